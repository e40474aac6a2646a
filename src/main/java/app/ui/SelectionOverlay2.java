/*
 * Puts a see-through Swing label over the page view and handles selecting, rubber-band dragging
 * and resize-handle cursors there. The selected GraphicBox objects live in a Vector. Entry 0 is
 * the pivot: it gets a blue border once more than one item is selected. Mouse events go to one
 * SelectionMouseHandler. In mode 5, a press selects the item under the pointer or starts a drag
 * rectangle. Dragging grows that rectangle through updateDragRect and normalizeDragRect. Release
 * then either creates a new graphic box from the rectangle or toggles every item wholly inside it.
 * paintComponent draws outlines and handles from the same shared state, and reports the drag
 * rectangle to the editor in page units.
 */
package app.ui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.event.MouseInputAdapter;

// Transparent label laid over the canvas that handles item selection,
// rubber-band dragging and the resize handle cursors.
public class SelectionOverlay2 extends JLabel
{
    /**
     * Raw drag rectangle in overlay coordinates, anchored at the press point; width and height go
     * negative when the pointer moves up or left. While it is non-null, paintComponent draws the
     * drag outline, and release may create a box from it.
     */
    Rectangle dragArea           = null;
    /**
     * Normalized, clipped form of dragArea, rewritten in place by normalizeDragRect. Its width and
     * height are never negative after that call.
     */
    Rectangle selectionBounds    = null;
    /**
     * Shared by two uses: computeSelectionBounds builds the union of the selected items here, and
     * normalizeDragRect keeps the previous selectionBounds here so the old outline can be
     * repainted away.
     */
    Rectangle groupBounds        = new Rectangle();
    /**
     * Group rectangle that moveSelection and moveItemsWithin clamp to the page and then shift by
     * the clamped delta.
     */
    Rectangle moveBounds         = new Rectangle();
    /**
     * Red outline drawn only while a selection listener is set; an empty rectangle suppresses it.
     */
    Rectangle targetBounds       = new Rectangle();
    /**
     * One rectangle reused for every 4x4 handle fill, so painting allocates nothing per handle.
     */
    Rectangle2D handleRect       = new Rectangle2D.Double();

    MainFrame editor;

    PageView canvas;

    Context popupHolder;

    /**
     * Scaled page margins, subtracted when drawing and added in hit tests. Only paintComponent,
     * mouseMoved and mouseReleased assign it, so one of them must run before itemAtPoint is used.
     */
    Insets canvasInsets;
    /**
     * Zero insets, so moveItemsWithin clamps to the full scaled page rather than to its margins.
     */
    Insets margin;

    boolean dragging  = false;
    boolean rubberBand= false;
    boolean raised    = false;
    boolean enabled   = false;
    boolean moved     = false;

    /**
     * One plus one per axis that normalizeDragRect had to flip, so it ranges from 1 to 3.
     */
    int flipCount = 1;

    Cursor defaultCursor   = new Cursor(Cursor.DEFAULT_CURSOR);
    Cursor crosshairCursor = new Cursor(Cursor.CROSSHAIR_CURSOR);
    Cursor moveCursor      = new Cursor(Cursor.MOVE_CURSOR);
    Cursor swResizeCursor  = new Cursor(Cursor.SW_RESIZE_CURSOR);
    Cursor seResizeCursor  = new Cursor(Cursor.SE_RESIZE_CURSOR);
    Cursor nwResizeCursor  = new Cursor(Cursor.NW_RESIZE_CURSOR);
    Cursor neResizeCursor  = new Cursor(Cursor.NE_RESIZE_CURSOR);
    Cursor nResizeCursor   = new Cursor(Cursor.N_RESIZE_CURSOR);
    Cursor sResizeCursor   = new Cursor(Cursor.S_RESIZE_CURSOR);
    Cursor wResizeCursor   = new Cursor(Cursor.W_RESIZE_CURSOR);
    Cursor eResizeCursor   = new Cursor(Cursor.E_RESIZE_CURSOR);
    Cursor customCursor    = null;

    /**
     * Raw Vector of GraphicBox; index 0 is the pivot item.
     */
    Vector selectedItems;

    /**
     * When non-null and a selection listener exists, outlined in green by paintComponent.
     */
    GraphicBox hoverItem         = null;

    /**
     * Stores the editor and canvas and takes the popup context from the editor's document. One
     * handler instance serves both click and motion events.
     */
    public SelectionOverlay2(MainFrame editor,PageView canvas)
    {
        super();
        this.editor = editor;
        this.canvas = canvas;
        popupHolder = this.editor.document;

        this.margin = new Insets(0,0,0,0);

        // Non-opaque so the canvas underneath shows through everywhere except the drawn outlines.
        setOpaque(false);
        setMinimumSize(new Dimension(10,10));

        selectedItems = new Vector();
        SelectionMouseHandler mouseHandler = new SelectionMouseHandler();

        addMouseListener(mouseHandler);
        addMouseMotionListener(mouseHandler);
    }

    /**
     * Appends c before the null test, so a null argument is still stored but gets no border or
     * listener work; every loop over selectedItems skips null entries. Border trace: add A gives A
     * red; add B gives A blue and B red; add C gives C red, and B stays red because nothing resets
     * it.
     */
    public void addSelection(GraphicBox c)
    {
        selectedItems.addElement(c);
        if (c != null) {
            c.setSelected(true);

            if (selectedItems.size()>1) {
                itemAt(0).setBorderColor(Color.blue);
            }
            c.setBorderColor(Color.red);

            if (editor.selectionListener != null) {
                editor.selectionListener.selectionChanged(null,c);
            }
        }
    }

    /**
     * Drops the first occurrence of c and recolours the pivot: blue while two or more items
     * remain, red when one remains. Unlike clearSelection, it also restores the item's default
     * border, not just its colour.
     */
    public void removeSelection(GraphicBox c)
    {
        selectedItems.removeElement(c);
        if (c != null) {
            c.setSelected(false);
            if (selectedItems.size() >= 1) {
                GraphicBox pivot = itemAt(0);
                if (selectedItems.size()>1) {
                    pivot.setBorderColor(Color.blue);
                } else {
                    pivot.setBorderColor(Color.red);
                }
            }
            c.setBorderColor(c.defaultBorderColor);
            c.setBorder(c.defaultBorder);
        }
    }

    /**
     * Adds boxes in canvas order, so the first visible box becomes the pivot and the listener
     * fires once per box added.
     */
    public void selectAll()
    {
        clearSelection();
        for (int i=0; i<canvas.graphicBoxes.size(); i++) {
            GraphicBox box = (GraphicBox)canvas.graphicBoxes.elementAt(i);
            if (box != null && !box.hidden) {
                addSelection(box);
            }
        }
    }

    /**
     * Resets only the selected flag and border colour, not the border itself, and does not notify
     * the selection listener.
     */
    public void clearSelection()
    {
        for (int i=0; i<selectedItems.size(); i++) {
            GraphicBox container = (GraphicBox)selectedItems.elementAt(i);
            if (container != null) {
                container.setSelected(false);
                container.setBorderColor(container.defaultBorderColor);
            }
        }
        selectedItems.removeAllElements();
    }

    /**
     * Returns null for any index outside the vector instead of throwing, so callers can test
     * itemAt(0) on an empty selection.
     */
    public GraphicBox itemAt(int pos)
    {
        if (pos >= 0 && pos < selectedItems.size()) {
            return (GraphicBox)selectedItems.elementAt(pos);
        } else {
            return null;
        }
    }

    /**
     * Adds the scaled margins to turn overlay coordinates into component coordinates. Only visible
     * boxes of kind 1 are tested, and the first hit in canvas order wins on overlaps. Example: a
     * component at (100,50,40,20) grows to (95,45,50,30), so x 95..144 and y 45..74 hit.
     */
    public GraphicBox itemAtPoint(int x,int y)
    {
        GraphicBox box;

        int px = x + canvasInsets.left;
        int py = y + canvasInsets.top;

        for (int i=0; i<canvas.graphicBoxes.size(); i++) {
            box = (GraphicBox)canvas.graphicBoxes.elementAt(i);

            if (box == null || box.hidden ||
                    box.kind != 1) {
                continue;
            }
            // We use a slightly larger hot zone than the actual item bounds
            Rectangle bounds = box.getComponent().getBounds();
            bounds.x -= 5;
            bounds.y -= 5;
            bounds.width  += 10;
            bounds.height += 10;

            if (bounds.contains(px,py)) {
                return box;
            }
        }
        return null;
    }

    public int getSelectionCount()
    {
        return selectedItems.size();
    }

    public int indexOfItem(GraphicBox cc)
    {
        return selectedItems.indexOf(cc);
    }

    /**
     * Clamps dx and dy so moveBounds stays on the scaled page. With this zero margin,
     * moveBounds.x=3 and dx=-10 gives newX=-7, so dx becomes -3 and the group lands at 0. Every
     * other selected item then shifts by the clamped delta, and source is left where it is.
     */
    public void moveItemsWithin(GraphicBox source,int dx,int dy)
    {
        GraphicBox container;

        Insets margins  = this.margin;
        int bw = editor.pageView.getScaledWidth();
        int bh = editor.pageView.getScaledHeight();
        int x = moveBounds.x;
        int y = moveBounds.y;
        int newX = x + dx;
        int newY = y + dy;
        if (newX < margins.left) {
            dx += margins.left-newX;
        }
        // Right edge: width 50, page width 200 and newX 170 overshoot by 20, so dx shrinks by 20.
        if ((newX+moveBounds.width) > (bw-margins.right)) {
            dx -= (newX+moveBounds.width) - (bw-margins.right);
        }
        if (newY < margins.top) {
            dy += margins.top-newY;
        }
        if ((newY+moveBounds.height) > (bh-margins.bottom)) {
            dy -= (newY+moveBounds.height) - (bh-margins.bottom);
        }
        moveBounds.x += dx;
        moveBounds.y += dy;

        for (int i=0; i<selectedItems.size(); i++) {
            container = (GraphicBox)selectedItems.elementAt(i);
            if (container == null || container == source) continue;

            Rectangle bounds   = container.getPixelBounds();
            Rectangle realBounds = container.getPageBounds();
            bounds.x += dx;
            bounds.y += dy;
            realBounds.x += dx;
            realBounds.y += dy;

            container.setBounds(bounds.x,bounds.y,bounds.width,bounds.height);
        }
    }

    /**
     * Converts each selected item's pixel position to page units by dividing by the editor scale.
     * For example, x=150 at scale 1.5 stores a page x of 100.0.
     */
    public void scaleItemPositions(GraphicBox source)
    {
        double sx = 0.0;
        double sy = 0.0;

        GraphicBox container;
        for (int i=0; i<selectedItems.size(); i++) {
            container = (GraphicBox)selectedItems.elementAt(i);
            if (container != null) {
                Rectangle bounds = container.getPixelBounds();

                sx = (double)bounds.x / editor.scale;
                sy = (double)bounds.y / editor.scale;
                container.setPageX(sx);
                container.setPageY(sy);
            }
        }
    }

    /**
     * Same clamping as moveItemsWithin, but against the page view's real margins. moveBounds must
     * already hold the group rectangle, because the clamp is measured from it.
     */
    public void moveSelection(GraphicBox source,int dx,int dy)
    {
        GraphicBox container;

        Insets margins  = this.editor.pageView.getMargins();
        int bw = this.editor.pageView.getScaledWidth();
        int bh = this.editor.pageView.getScaledHeight();
        int x = moveBounds.x;
        int y = moveBounds.y;
        int newX = x + dx;
        int newY = y + dy;
        if (newX < margins.left) {
            dx += margins.left-newX;
        }
        if ((newX+moveBounds.width) > (bw-margins.right)) {
            dx -= (newX+moveBounds.width) - (bw-margins.right);
        }
        if (newY < margins.top) {
            dy += margins.top-newY;
        }
        if ((newY+moveBounds.height) > (bh-margins.bottom)) {
            dy -= (newY+moveBounds.height) - (bh-margins.bottom);
        }
        moveBounds.x += dx;
        moveBounds.y += dy;

        for (int i=0; i<selectedItems.size(); i++) {
            container = (GraphicBox)selectedItems.elementAt(i);
            if (container == null || container == source) continue;

            Rectangle bounds = container.getPixelBounds();
            bounds.x += dx;
            bounds.y += dy;

            container.setBounds(bounds.x,bounds.y,bounds.width,bounds.height);
        }
    }

    /**
     * Builds the union of the pixel bounds of the selected items. For example, (10,10,20,20) and
     * (50,5,10,10) give (10,5,50,25).
     */
    public void computeSelectionBounds()
    {
        GraphicBox item;
        for (int i=0; i<selectedItems.size(); i++) {
            item = (GraphicBox)selectedItems.elementAt(i);
            if (item != null) {
                Rectangle bounds = item.getPixelBounds();

                if (i == 0) {
                    groupBounds.x      = bounds.x;
                    groupBounds.y      = bounds.y;
                    groupBounds.width  = bounds.width;
                    groupBounds.height = bounds.height;
                } else {
                    // union returns a new Rectangle, so moveBounds is reassigned only from the
                    // second entry onward. With a single item, moveBounds keeps its previous value
                    // and only groupBounds tracks that item.
                    moveBounds = groupBounds.union(bounds);
                    groupBounds.x      = moveBounds.x;
                    groupBounds.y      = moveBounds.y;
                    groupBounds.width  = moveBounds.width;
                    groupBounds.height = moveBounds.height;
                }
            }
        }
    }

    /**
     * Keeps the caller's Rectangle itself; normalizeDragRect later rewrites that same object
     * through setBounds.
     */
    public void setSelectionBounds(Rectangle rect)
    {
        selectionBounds = rect;
    }

    /**
     * Does nothing while the editor is busy or when the event is not the platform popup trigger.
     * The context is re-read from the editor each time, so the menu comes from the current
     * document.
     */
    private void handlePopup(MouseEvent m)
    {
        if (editor.busy) return;
        if (m.isPopupTrigger()) {
            popupHolder = this.editor.document;
            popupHolder.popupMenu.show(m.getComponent(),m.getX(),m.getY());
        }
    }

    /**
     * Paints at once through getGraphics rather than in paintComponent, so the fill lasts only
     * until that area is next repainted.
     */
    public void fillShape(Rectangle2D shape,Color color)
    {
        Graphics2D g2 = (Graphics2D)getGraphics();
        g2.setColor(color);
        g2.fill(shape);
    }

    /**
     * Copies into the existing rectangle. null resets it to 0x0, which the width and height test
     * in paintComponent then skips.
     */
    public void setTargetBounds(Rectangle target)
    {
        if (target != null) {
            targetBounds.setBounds(target);
        } else {
            targetBounds.setBounds(0,0,0,0);
        }
    }

    /**
     * Returns before painting anything while busy. Coordinates of items are page-view pixels, so
     * the scaled margins are subtracted to draw in overlay space.
     */
    public void paintComponent(Graphics g)
    {
        if (editor.busy) return;

        Graphics2D g2 = (Graphics2D)g;
        Rectangle r;
        GraphicBox box;
        int x,y;
        int rx,ry,rw,rh;

        super.paintComponent(g);

        canvasInsets = this.canvas.getScaledMargins();

        if (selectedItems.size() > 0) {
            g2.setColor(Color.red);

            for (int i=0; i<selectedItems.size(); i++) {
                box = (GraphicBox)selectedItems.elementAt(i);

                if (box != null) {
                    Rectangle bounds = box.getPixelBounds();

                    if (this.canvas.editable) {
                        // Editable canvas: a one-pixel frame just outside each item.
                        g2.drawRect(bounds.x-1-canvasInsets.left,
                                bounds.y-1-canvasInsets.top,
                                bounds.width+1,
                                bounds.height+1);
                    } else {
                        // Otherwise, only kinds 1 and 4 at a scale under 1.5 on some axis get
                        // handles. Trace: bounds (100,50,40,20) with margins 10,10 give rx=90,
                        // ry=38, rw=126, rh=54, x=108, y=46.
                        if ((box.kind == 1 || box.kind == 4) &&
                                (box.scaleX < 1.5 || box.scaleY < 1.5)) {
                            // Draw small resize handles
                            rx = bounds.x-canvasInsets.left;
                            ry = bounds.y-canvasInsets.top-2;
                            rw = rx+bounds.width-4;
                            rh = ry+bounds.height-4;
                            x  = rx + bounds.width/2-2;
                            y  = ry + bounds.height/2-2;

                            // Both scales under 1.5 move the first handle to (110,48) in that
                            // example.
                            if (box.scaleX < 1.5 && bounds.width > 1) {
                                rx += bounds.width/2;
                            }
                            if (box.scaleY < 1.5 && bounds.height > 1) {
                                ry += bounds.height/2;
                            }
                            handleRect.setRect(rx,ry,4,4);
                            g2.fill(handleRect);

                            if (box.scaleY < 1.5) {
                                handleRect.setRect(x,ry,4,4);
                                g2.fill(handleRect);
                                handleRect.setRect(rw,ry,4,4);
                                g2.fill(handleRect);
                            } else if (box.scaleX < 1.5) {
                                handleRect.setRect(rx,y,4,4);
                                g2.fill(handleRect);
                                handleRect.setRect(rx,rh,4,4);
                                g2.fill(handleRect);
                            }
                        }
                    }
                }
            }
        }

        // Target and hover outlines are drawn only while a selection listener is set.
        if (editor.selectionListener != null) {
            g.setColor(Color.red);
            r = targetBounds.getBounds();
            if (r.width > 1 && r.height > 1) {
                g.drawRect(r.x-1-canvasInsets.left,
                        r.y-1-canvasInsets.top,
                        r.width+1,
                        r.height+1);
            }

            if (hoverItem != null) {
                g.setColor(Color.GREEN);
                r = hoverItem.getPixelBounds();
                g.drawRect(r.x-1-canvasInsets.left,
                        r.y-1-canvasInsets.top,
                        r.width+1,
                        r.height+1);
            }
        }

        if (dragArea != null) {
            g.setColor(Color.blue);
            // drawRect covers width+1 pixels, so one is subtracted to outline exactly the selected
            // area.
            g.drawRect(selectionBounds.x,selectionBounds.y,
                    selectionBounds.width-1,selectionBounds.height-1);

            double dx,dy,dw,dh;

            dx = selectionBounds.x;
            dy = selectionBounds.y;
            dw = selectionBounds.width;
            dh = selectionBounds.height;

            // Turns overlay pixels into page units. Example: (60,30,90,45) at scale 1.5 with
            // margins 20,20 is reported as (60,40,60,30).
            if (editor.scale != 1.0) {
                dx /= editor.scale;
                dy /= editor.scale;
                dw /= editor.scale;
                dh /= editor.scale;
            }

            // Overwrites canvasInsets with unscaled margins; the scaled value comes back on the
            // next paint or mouse move.
            canvasInsets = this.canvas.getMargins();
            editor.showDragBounds(dx+canvasInsets.left,dy+canvasInsets.top,dw,dh);
        }
    }

    /**
     * Flips a negative width or height so the rectangle keeps the press point as one corner, then
     * clips to 0 and to maxWidth and maxHeight. Example: (100,80,-30,20) becomes x=71, w=30,
     * flipCount=2, covering pixels 71..100.
     */
    void normalizeDragRect(int maxWidth,int maxHeight)
    {
        int x = dragArea.x;
        int y = dragArea.y;
        int w = dragArea.width;
        int h = dragArea.height;

        flipCount = 1;
        if (w < 0) {
            flipCount++;
            w = 0-w;
            x = x-w+1;
            // A left edge past 0 is cut back: x=-5 shrinks w by 5 and sets x to 0.
            if (x < 0) {
                w += x;
                x = 0;
            }
        }
        if (h < 0) {
            flipCount++;
            h = 0-h;
            y = y-h+1;
            if (y < 0) {
                h += y;
                y = 0;
            }
        }
        if (x+w > maxWidth)  w = maxWidth-x;
        if (y+h > maxHeight) h = maxHeight-y;

        // Saves the old rectangle in groupBounds before overwriting it, so updateDragRect can
        // repaint the union and erase the stale outline.
        if (selectionBounds != null) {
            groupBounds.setBounds(selectionBounds.x,selectionBounds.y,
                    selectionBounds.width,selectionBounds.height);
            selectionBounds.setBounds(x,y,w,h);
        } else {
            this.selectionBounds =  new Rectangle(x,y,w,h);
        }
    }

    /**
     * owner is the overlay itself, passed to the canvas when raising it and resetting its stacking
     * position.
     */
    class SelectionMouseHandler extends MouseInputAdapter
    {
        SelectionOverlay2 owner;

        public SelectionMouseHandler()
        {
            super();
            this.owner = SelectionOverlay2.this;
        }

        /**
         * Takes focus first. While busy, the press only clears the selection and is consumed, so
         * no other listener sees it.
         */
        public void mousePressed(MouseEvent m)
        {
            GraphicBox item = null;

            SelectionOverlay2.this.requestFocus();
            if (editor.busy) {
                clearSelection();
                repaint();
                m.consume();
                return;
            }

            boolean altMode   = m.isAltDown();
            boolean ctrlMode  = m.isControlDown();
            boolean shiftMode = m.isShiftDown();
            // On macOS, Meta plays the role that Control plays elsewhere.
            if (MainFrame.osName.startsWith("Mac")) {
                ctrlMode = m.isMetaDown();
            }

            // Cleared on every press; only a drag sets it again.
            moved = false;

            if (editor.mode == 5) {
                if (m.getButton() == MouseEvent.BUTTON1) {
                    if (ctrlMode) {
                        // This is a defined "drag" so set rubberBand mode
                        rubberBand = true;
                    } else if (shiftMode) {
                        // Keep the last mouse position as the anchor when one is known
                        if ((int)editor.getEnteredWidth() != 0 && (int)editor.getEnteredHeight() != 0) {
                            // Copies the entered size only when both values truncate to nonzero
                            // integers. For example, a width of 0.6 truncates to 0 and keeps the
                            // earlier size.
                            editor.lastWidth = editor.getEnteredWidth();
                            editor.lastHeight = editor.getEnteredHeight();
                        }

                        // If not in ctrl rubber band mode, clear all selections
                        clearSelection();
                    } else {
                        // A plain click keeps only the item under the pointer, or clears both this
                        // and the editor's selection when nothing is hit.
                        item = itemAtPoint(m.getX(),m.getY());
                        if (item != null) {
                            clearSelection();
                            addSelection(item);
                            item.setSelected(true);
                            item.activate();
                        } else {
                            clearSelection();
                            editor.clearSelection();
                        }
                    }
                    // Shift presses also get here, because item stays null on that path.
                    if (ctrlMode || item == null) {
                        // Start out with a selection of no size at the press point
                        dragging = true;
                        int x = m.getX();
                        int y = m.getY();
                        dragArea = new Rectangle(x,y,0,0);
                        normalizeDragRect(getWidth(),getHeight());
                        repaint();
                    }
                }
            }
            // Runs for every press, since on some platforms the popup trigger arrives on press
            // rather than on release.
            handlePopup(m);
        }

        /**
         * Ignored unless a drag began on press. The overlay is brought to the front once per drag,
         * and raised stays true until release.
         */
        public void mouseDragged(MouseEvent m)
        {
            if (editor.busy) return;

            if (dragging) {
                moved = true;
                // A plain drag on an editable canvas that exceeds 2x2 pixels leaves placement mode
                // and marks the canvas as waiting.
                if (canvas.editable && !rubberBand && selectionBounds.width > 2 && selectionBounds.height > 2) {
                    editor.setPlacementMode(false);
                    canvas.awaitingPlacement = true;
                }

                if (!raised) {
                    canvas.moveToFront(owner);
                    raised = true;
                }
                updateDragRect(m);
            }
        }

        public void mouseMoved(MouseEvent m)
        {
            double mx,my;
            // Page coordinates are margin plus pixel divided by scale. The bracketed figure counts
            // from the bottom: y=300 at scale 2 with top margin 10 gives 160, and with height 800
            // it shows 640.
            mx = canvas.getMargins().left + m.getX()/editor.scale;
            my = canvas.getMargins().top  + m.getY()/editor.scale;

            // Update the coordinate indicator
            editor.positionLabel.setText("P: " + (int)mx + " / " + (int)(my) + " (" + (int)(canvas.size.height-my) + ")");

            // Nothing else to do while the editor is busy
            if (editor.busy) return;
            canvasInsets = SelectionOverlay2.this.canvas.getScaledMargins();

            // See if this point intercepts any selected (only) items
            GraphicBox item = itemAtPoint(m.getX(),m.getY());

            // Only selected kind-1 items scaled under 1.5 on some axis get handle cursors. Their
            // handle code stays on the item for later use.
            if (item != null && item.isSelected() && item.kind == 1 &&
                    (item.scaleX < 1.5 || item.scaleY < 1.5)) {
                // We have a selection point, so look at the resizable handles
                Rectangle bounds = item.component.getBounds();

                // Pointer position relative to the item's component. It can reach -5 because the
                // hit zone extends 5 pixels past the bounds.
                int mappedX = m.getX()-bounds.x+canvasInsets.left;
                int mappedY = m.getY()-bounds.y+canvasInsets.top;

                int w = bounds.width;
                int h = bounds.height;
                int r = w-5;
                int b = h-5;

                // Extent of the centre handles
                int centreLeft   = (w/2)-3;
                int centreRight  = centreLeft+6;
                int centreTop    = (h/2)-3;
                int centreBottom = centreTop+6;

                // Branch order matters: the top-left corner is tested before the centre band. The
                // centre test here looks at x alone, so any point in that column matches.
                if (item.scaleY < 1.5) {
                    if (mappedX < 5 && mappedY < 5) {
                        item.handle = 8;
                        item.component.setCursor(wResizeCursor);
                    } else if (mappedX > centreLeft && mappedX < centreRight) {
                        item.handle = 2;
                        item.component.setCursor(nResizeCursor);
                    } else if (mappedX > r && mappedY < 5) {
                        item.handle = 4;
                        item.component.setCursor(eResizeCursor);
                    } else {
                        item.handle = 0;
                        item.component.setCursor(defaultCursor);
                    }
                } else if (item.scaleX < 1.5) {
                    if (mappedX < 5 && mappedY < 5) {
                        item.handle = 2;
                        item.component.setCursor(nResizeCursor);
                    } else if (mappedY > centreTop && mappedY < centreBottom) {
                        item.handle = 8;
                        item.component.setCursor(wResizeCursor);
                    } else if (mappedX < 5 && mappedY > b) {
                        item.handle = 6;
                        item.component.setCursor(sResizeCursor);
                    } else {
                        item.handle = 0;
                        item.component.setCursor(defaultCursor);
                    }
                }
            }
        }

        /**
         * Ends a drag in either of two ways. A plain drag on a non-editable canvas turns a
         * rectangle larger than 2x2 into a new graphic box. A Ctrl or Meta drag toggles every item
         * lying wholly inside the rectangle.
         */
        public void mouseReleased(MouseEvent m)
        {
            if (editor.busy) return;

            if (editor.mode == 5) {
                if (
                        (m.getButton() == MouseEvent.BUTTON2 ||
                                m.getButton() == MouseEvent.BUTTON3)) {
                    handlePopup(m);
                }
            }
            dragging = false;
            if (!rubberBand) {
                if (!canvas.editable) {
                    // dragArea is null after a press that selected an item, so a click alone never
                    // creates a box.
                    if (dragArea != null && selectionBounds.width > 2 && selectionBounds.height > 2)
                        canvas.addGraphicBox(selectionBounds.x,selectionBounds.y,selectionBounds.width,selectionBounds.height);
                    // See if we should return to the placement tool
                    if (canvas.awaitingPlacement) {
                        editor.setPlacementMode(true);
                        canvas.awaitingPlacement = false;
                    }
                    dragArea = null;

                    // Clear the hint
                    editor.setStatus("");
                } else {
                    dragArea = null;
                }
                raised = false;
                // -1 resets the overlay's stacking position after moveToFront raised it during the
                // drag.
                canvas.setPosition(owner,-1);
            } else {

                rubberBand = false;
                raised     = false;
                dragArea   = null;

                Vector items = canvas.graphicBoxes;
                GraphicBox item;
                canvasInsets = canvas.getScaledMargins();
                // Shifts into the same coordinate space as item pixel bounds. This changes
                // selectionBounds in place.
                selectionBounds.x += canvasInsets.left;
                selectionBounds.y += canvasInsets.top;

                // contains(Rectangle) needs the whole item inside, so partly covered items are
                // left unchanged. Unlike selectAll, hidden boxes are not excluded here.
                for (int i=0; i<items.size(); i++) {
                    item = (GraphicBox)items.elementAt(i);
                    if (item == null) continue;

                    Rectangle r = item.getPixelBounds();
                    if (selectionBounds.contains(r)) {
                        if (item.isSelected()) {
                            removeSelection(item);
                        } else {
                            addSelection(item);
                        }
                    }
                }

                // Focus and the properties or bounds display follow the pivot, entry 0.
                if (selectedItems.size() > 0) {
                    item = (GraphicBox)selectedItems.elementAt(0);
                    if (canvas.editable) {
                        item.getLabelComponent().requestFocus();
                    } else {
                        item.getComponent().requestFocus();
                    }
                }
                if (canvas.editable) {
                    item = itemAt(0);
                    if (item != null) {
                        editor.showProperties(item);
                    }
                } else {
                    item = itemAt(0);
                    if (item != null) {
                        editor.showBounds(item.getX(),item.getY(),
                                item.getSizeValue(),item.getHeight());
                    }
                }
                canvas.setPosition(owner,-1);
                repaint();
            }
        }

        /**
         * Size is pointer minus anchor and may be negative until normalizeDragRect flips it.
         * Repainting the union of new and previous bounds erases the old outline: previous
         * (10,10,50,50) and new (10,10,30,30) repaint (10,10,50,50).
         */
        void updateDragRect(MouseEvent m)
        {
            int mx = m.getX();
            int my = m.getY();
            int ow,oh;

            dragArea.setSize(mx-dragArea.x,my-dragArea.y);

            ow = getWidth();
            oh = getHeight();
            normalizeDragRect(ow,oh);
            Rectangle r = selectionBounds.union(groupBounds);

            repaint(r.x,r.y,r.width,r.height);
        }
    }
}
