/*
 * Transparent Swing label laid over a page view that turns mouse input into rubber-band selection
 * and keeps an ordered list of selected image boxes. A press in mode 2 records the drag origin in
 * dragRect. Each drag resizes it, and clampSelectionRect normalises it into selectionRect. The
 * release either asks the page to choose an image for that area or, when Control (Command on Mac)
 * was held at the press, toggles every box the rectangle fully contains. paintComponent reads the
 * same shared rectangles and the selection list to draw red item outlines and the blue drag
 * outline. Other code calls moveSelection, unscaleSelection and updateItemsBounds to keep selected
 * boxes moving together and to store their positions unzoomed.
 */
package app.ui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.dnd.DropTarget;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.event.MouseInputAdapter;

// SelectionOverlay

// Transparent label laid over a page.  It tracks the mouse, draws the
// rubber-band selection rectangle and keeps the list of selected shapes.

public class SelectionOverlay extends JLabel {

// ----------------------------------------------------------------------
  MainFrame editor;                     // reference to the application frame
  PageView page;                        // reference to our page container
  /**
   * Reassigned from editor.document on every popup, so a replaced document's menu is used.
   */
  Context popupHost;       // supplies the popup menu

  /**
   * Set only by a left-button press in mode 2 and cleared on release; mouseDragged does nothing
   * while it is false.
   */
  boolean dragging = false;             // true if we are dragging selection box to select image box
  /**
   * Remembers that Control/Command was held at the press, so the release toggles the contained
   * boxes instead of choosing an image.
   */
  boolean ctrlDown = false;
  /**
   * Makes page.moveToFront run once per drag; reset on release.
   */
  boolean raised = false;
  boolean dirty = false;

  /**
   * Raw drag rectangle: origin is the press point and width/height may be negative when dragging
   * up or left. Non-null means a drag outline should be painted.
   */
  Rectangle dragRect = null;            // last location/size of mouse drag rectangle
  /**
   * Normalised copy of dragRect with non-negative size, limited to the overlay's size.
   */
  Rectangle selectionRect = null;       // clamped rectangle used when updating selections
  /**
   * Used two ways: clampSelectionRect stores the previous selectionRect here for repainting, and
   * updateItemsBounds stores the union of the selected panels here.
   */
  Rectangle itemsBounds = new Rectangle();        // previous selection rectangle, used for painting
  /**
   * Read by moveSelection as the group's outer bounds; updateItemsBounds reassigns it only when a
   * second selected item is unioned in.
   */
  Rectangle groupBounds = new Rectangle();        // used for handling multiple-selection moves

  /**
   * Holds scaled margins in paintComponent and mouseReleased but unscaled margins after the
   * drag-bounds report, so read it only right after it is set.
   */
  Insets pageMargins;     // adjust position of selected item panels

  Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
  Cursor crosshairCursor = new Cursor(Cursor.CROSSHAIR_CURSOR);
  Cursor moveCursor = new Cursor(Cursor.MOVE_CURSOR);
  Cursor swResizeCursor = new Cursor(Cursor.SW_RESIZE_CURSOR);
  Cursor seResizeCursor = new Cursor(Cursor.SE_RESIZE_CURSOR);
  Cursor nwResizeCursor = new Cursor(Cursor.NW_RESIZE_CURSOR);
  Cursor neResizeCursor = new Cursor(Cursor.NE_RESIZE_CURSOR);
  Cursor nResizeCursor = new Cursor(Cursor.N_RESIZE_CURSOR);
  Cursor sResizeCursor = new Cursor(Cursor.S_RESIZE_CURSOR);
  Cursor wResizeCursor = new Cursor(Cursor.W_RESIZE_CURSOR);
  Cursor eResizeCursor = new Cursor(Cursor.E_RESIZE_CURSOR);
  Cursor currentCursor = null;

  /**
   * Ordered ImageBox list; index 0 is the primary item used for focus, properties and frame
   * colours.
   */
  Vector selected;                      // The set of currently selected things
  /**
   * In the shown code it is only ever cleared, in removeImageBox.
   */
  ImageBox focused = null;

// ----------------------------------------------------------------------
//    ctor
// ----------------------------------------------------------------------
  public SelectionOverlay (MainFrame editor, PageView page) {
    super();

    this.editor = editor;
    this.page = page;

    // Uses the document as the initial popup-menu source.
    popupHost = this.editor.document;

// This will make us transparent
    setOpaque (false);

// Give the label a small minimum size
    setMinimumSize (new Dimension(10, 10));

// List of the selected shapes
    selected = new Vector();

// Set up our use of the mouse
    SelectionMouseHandler mouseHandler = new SelectionMouseHandler();
    // One handler instance serves both press/release and move/drag events, so its drag state is
    // shared.
    addMouseListener (mouseHandler);
    addMouseMotionListener (mouseHandler);

// Use the editor's drop target listener for drops onto this overlay
    setDropTarget (new DropTarget (this, editor.dropTarget));
  }

// ----------------------------------------------------------------------
//    addToSelection
// ----------------------------------------------------------------------
  public void addToSelection (ImageBox shape) {
    // The shape is appended even when null; the frame updates below run only for a real shape.
    selected.addElement (shape);
    if (shape != null) {
      shape.setSelected (true);
      // With more than one entry the first item is reframed blue, and the newly added shape is
      // then framed red.
      if (selected.size() > 1) {
        ((ImageBox) getItem(0)).setFrameColor (Color.blue);
      }
      shape.setFrameColor (Color.red);
    }
  }

// ----------------------------------------------------------------------
//    removeFromSelection
// ----------------------------------------------------------------------
  public void removeFromSelection (ImageBox shape) {
    // Vector.removeElement drops only the first matching entry and does nothing when the shape is
    // absent.
    selected.removeElement (shape);
    if (shape != null) {
      shape.setSelected (false);
      // Recolours the new first item: blue if several remain, red if it is now the only one. The
      // removed shape goes back to gray with its default cursor.
      if (selected.size() >= 1) {
        ImageBox item = (ImageBox) getItem(0);
        if (selected.size() > 1) {
          item.setFrameColor (Color.blue);
        } else {
          item.setFrameColor (Color.red);
        }
      }
      shape.setFrameColor (Color.gray);
      shape.setCursor (shape.defaultCursor);
    }
  }

// ----------------------------------------------------------------------
//    selectAll
// ----------------------------------------------------------------------
  public void selectAll() {
    clearSelection();
    // Starts from an empty selection and adds every non-null, unlocked box in page order, so the
    // first unlocked box becomes the primary item.
    for (int index = 0; index < page.imageBoxes.size(); index++) {
      ImageBox next = (ImageBox) page.imageBoxes.elementAt(index);
      if (next != null  &&  !next.locked) {
        addToSelection (next);
      }
    }
  }

// ----------------------------------------------------------------------
//    clearSelection
// ----------------------------------------------------------------------
  public void clearSelection() {
    ImageBox item;
    // Resets each box's frame to gray, width 1, before the list is emptied, so no box is left
    // drawn as selected.
    for (int i = 0; i < selected.size(); i++) {
      item = (ImageBox) selected.elementAt(i);
      if (item != null) {
        item.setSelected (false);
        item.setFrameColor (Color.gray);
        item.setFrameWidth (1);
      }
    }

    selected.removeAllElements();
  }

// ----------------------------------------------------------------------
//    getItem
// ----------------------------------------------------------------------
  public ImageBox getItem (int which) {
    // Returns null instead of throwing for an index outside 0..size-1, which callers such as
    // mouseReleased test for.
    if (which < 0  ||  which >= selected.size()) {
      return null;       // out of range
    } else {
      return (ImageBox) selected.elementAt(which);
    }
  }

// ----------------------------------------------------------------------
//    getSelectionCount
// ----------------------------------------------------------------------
  public int getSelectionCount() {
    return selected.size();
  }

// ----------------------------------------------------------------------
//    indexOfItem
// ----------------------------------------------------------------------
  public int indexOfItem (ImageBox shape) {
    // Returns -1 when the shape is not selected.
    return selected.indexOf (shape);
  }

// ----------------------------------------------------------------------
//    removeImageBox: the image leaves the page, so it leaves the selection
// ----------------------------------------------------------------------
  public void removeImageBox (ImageBox shape) {
    // Also drops focus from the shape and repaints so its red outline disappears.
    removeFromSelection (shape);
    if (focused == shape) focused = null;
    repaint();
  }

// ----------------------------------------------------------------------
//    moveSelection
// ----------------------------------------------------------------------
  public void moveSelection (ImageBox shape, int dx, int dy) {
    // Limits come from the editor's page view, and the group rectangle is kept inside its insets.
    // Example: groupBounds.x 10, width 50, maxX 100, zero insets, dx 60 gives newX 70, whose right
    // edge 120 overshoots by 20, so dx becomes 40.
    Insets limits = editor.pageView.getInsets();
    int maxX = editor.pageView.getWidth();
    int maxY = editor.pageView.getHeight();
    int dx2, dy2;
    int xValue = groupBounds.x;
    int yValue = groupBounds.y;
    int newX = xValue + dx;
    int newY = yValue + dy;

// Keep selection bounds completely in view
    if (newX < limits.left) dx += limits.left - newX;
    if (newX + groupBounds.width > maxX - limits.right) {
      dx -= (newX + groupBounds.width) - (maxX - limits.right);
    }
    if (newY < limits.top) dy += limits.top - newY;
    if (newY + groupBounds.height > maxY - limits.bottom) {
      dy -= (newY + groupBounds.height) - (maxY - limits.bottom);
    }

// Update "group" selection bounds
    groupBounds.x += dx;
    groupBounds.y += dy;

// Move all other selected items
    ImageBox item;
    Rectangle panelBounds;

    for (int i = 0; i < selected.size(); i++) {
      item = (ImageBox) selected.elementAt(i);
      // The shape passed in is skipped; only the other selected items are shifted here.
      if (item != null  &&  item != shape) {
        panelBounds = item.getPanelBounds();
        dx2 = dx;
        dy2 = dy;
        panelBounds.x += dx2;
        panelBounds.y += dy2;
        item.setPanelBounds (panelBounds.x, panelBounds.y,
          panelBounds.width, panelBounds.height);
      }
    }
  }

// ----------------------------------------------------------------------
//    unscaleSelection
// ----------------------------------------------------------------------
// Stores each selected item's panel position in unzoomed page units.
  public void unscaleSelection (ImageBox shape) {
    double newX;
    double newY;
    Rectangle panelBounds;
    ImageBox item;

    for (int i = 0; i < selected.size(); i++) {
      item = (ImageBox) selected.elementAt(i);

      if (item != null) {
        panelBounds = item.getPanelBounds();
        // Divides the panel position by the zoom. Example: x 120 at scale 2.0 stores 60.
        newX = panelBounds.x / editor.scale;
        newY = panelBounds.y / editor.scale;

        item.setX (newX);
        item.setY (newY);

// Reapply the panel bounds
        item.setPanelBounds (panelBounds.x, panelBounds.y,
          panelBounds.width, panelBounds.height);
      }
    }
  }

// ----------------------------------------------------------------------
//    updateItemsBounds
// ----------------------------------------------------------------------
// Computes the union of the panel bounds of all selected items.
  public void updateItemsBounds() {
    // Leaves itemsBounds unchanged when the selection is empty. The first entry seeds the
    // rectangle and each later entry is unioned in.
    for (int index = 0; index < selected.size(); index++) {
      ImageBox item = (ImageBox) selected.elementAt(index);
      if (item != null) {
        Rectangle rect = item.getPanelBounds();
        if (index == 0) {
          itemsBounds.x = rect.x;
          itemsBounds.y = rect.y;
          itemsBounds.width = rect.width;
          itemsBounds.height = rect.height;
        } else {
          groupBounds = itemsBounds.union (rect);
          itemsBounds.x = groupBounds.x;
          itemsBounds.y = groupBounds.y;
          itemsBounds.width = groupBounds.width;
          itemsBounds.height = groupBounds.height;
        }
      }
    }
  }

// ----------------------------------------------------------------------
//    setSelectionRect
// ----------------------------------------------------------------------
  public void setSelectionRect (Rectangle rect) {
    selectionRect = rect;
  }

// ----------------------------------------------------------------------
//    showPopup
// ----------------------------------------------------------------------
  private void showPopup (MouseEvent mouse) {
    // isPopupTrigger is platform-dependent (press on some systems, release on others), which is
    // why this is called from both mousePressed and mouseReleased.
    if (editor.busy) return;
    if (mouse.isPopupTrigger()) {
      popupHost = editor.document;
      popupHost.popupMenu.show (mouse.getComponent(), mouse.getX(), mouse.getY());
    }
  }

// ----------------------------------------------------------------------
//    paintComponent
// ----------------------------------------------------------------------
  public void paintComponent (Graphics g) {
    // Nothing is painted while the editor is busy, not even the label's own background.
    if (editor.busy) return;
    super.paintComponent (g);

    // Item bounds are page coordinates; subtracting the scaled margins turns them into overlay
    // coordinates. The outline sits one pixel outside the box on every side.
    pageMargins = page.getScaledMargins();

    if (selected.size() > 0  &&  page.editable) {
      g.setColor (Color.red);
      for (int index = 0; index < selected.size(); index++) {
        ImageBox item = (ImageBox) selected.elementAt(index);
        if (item != null) {
          Rectangle rect = item.getBounds2();      // canvas bounds
          g.drawRect (rect.x - 1 - pageMargins.left, rect.y - 1 - pageMargins.top,
            rect.width + 1, rect.height + 1);
        }
      }
    }

// Draw the dragging selection outline in blue
    if (dragRect != null) {
      g.setColor (Color.blue);
      g.drawRect (selectionRect.x, selectionRect.y,
        selectionRect.width - 1, selectionRect.height - 1);

      double unscaled_left   = selectionRect.x;
      double unscaled_top    = selectionRect.y;
      double unscaled_width  = selectionRect.width;
      double unscaled_height = selectionRect.height;

      // Converts the on-screen rectangle to unzoomed units before reporting it. Example: scale
      // 2.0, x 100, left margin 36 gives 86.
      if (editor.scale != 1.0) {
        unscaled_left   /= editor.scale;
        unscaled_top    /= editor.scale;
        unscaled_width  /= editor.scale;
        unscaled_height /= editor.scale;
      }

      // Unscaled margins are added because the values above are already unzoomed.
      pageMargins = page.getMargins();
      editor.showDragBounds (unscaled_left  + pageMargins.left,
                            unscaled_top   + pageMargins.top,
                            unscaled_width, unscaled_height);
    }
  }

// ----------------------------------------------------------------------
//    clampSelectionRect
// ----------------------------------------------------------------------
// Make sure all coords are non-negative
  void clampSelectionRect (int maxX, int maxY) {
    // Works on copies so dragRect keeps its press-point origin for the next drag event.
    int testX = dragRect.x; int testY = dragRect.y;
    int testW = dragRect.width; int testH = dragRect.height;

    // Flips a leftward drag into a positive width. Example: x 50, width -20 gives width 20 and x
    // 31. From x 5, width -20 the x would be -14, so the width is cut to 6 and x set to 0.
    if (testW < 0) {
      testW = 0 - testW;
      testX = testX - testW + 1;
      if (testX < 0) {
        testW = testW + testX;      // since test width was positive
        testX = 0;
      }
    }

    if (testH < 0) {
      testH = 0 - testH;
      testY = testY - testH + 1;
      if (testY < 0) {
        testH = testH + testY;       // since test height was positive
        testY = 0;
      }
    }

// Keep the rectangle inside the given limits
    if (testX + testW > maxX) testW = maxX - testX;
    if (testY + testH > maxY) testH = maxY - testY;

// Remember the previous selectionRect, then store the clamped result in it
    if (selectionRect != null) {
      itemsBounds.setBounds (selectionRect.x, selectionRect.y,
        selectionRect.width, selectionRect.height);
      selectionRect.setBounds (testX, testY, testW, testH);
    } else {
      selectionRect = new Rectangle (testX, testY, testW, testH);
    }
  }          // end of clampSelectionRect

// ----------------------------------------------------------------------
//      MouseHandler Class
// ----------------------------------------------------------------------
  class SelectionMouseHandler extends MouseInputAdapter {
    /**
     * Lets the handler pass the overlay itself to page methods.
     */
    SelectionOverlay overlay = SelectionOverlay.this;

// ----------------------------------------------------------------------
//      mouseMoved (PageView)
// ----------------------------------------------------------------------
    public void mouseMoved (MouseEvent mouse) {
      // Converts the mouse point to unzoomed page coordinates including margins. The bracketed
      // value is the distance from the page's bottom edge. Example: scale 2, y 200, top margin 30
      // gives 130, and a height of 792 gives 662.
      double scaledWidth  = page.getMargins().left + mouse.getX() / editor.scale;
      double scaledHeight = page.getMargins().top  + mouse.getY() / editor.scale;

      editor.positionLabel.setText ("P: " + (int) scaledWidth + " / " + (int) scaledHeight
        + " (" + (int) (page.size.height - scaledHeight) + ")");
    }

// ----------------------------------------------------------------------
//      mousePressed
// ----------------------------------------------------------------------
// While the editor is busy, a press clears the selection and is consumed.

    public void mousePressed (MouseEvent mouse) {
      int x, y;

      // Taking focus first means even a press that is consumed while busy moves focus here.
      requestFocus();

      if (editor.busy) {
        clearSelection();
        repaint();
        mouse.consume();
        return;
      }

// On the Mac the Command key takes the place of Control
      boolean controlDown = mouse.isControlDown();
      // On Mac the meta flag replaces the control flag entirely.
      if ((MainFrame.osName).startsWith ("Mac")) {
        controlDown = mouse.isMetaDown();
      }

// In mode 2, a left-button press starts a selection rect.

      if (editor.mode == 2) {
        if (mouse.getButton() == MouseEvent.BUTTON1) {
          if (controlDown) {
            ctrlDown = true;
          } else {
            // Shift with a non-zero entered width and height copies those values into
            // lastWidth/lastHeight before the selection is cleared.
            if ((mouse.isShiftDown())
            &&  (int) editor.getEnteredWidth() != 0
            &&  (int) editor.getEnteredHeight() != 0)
            {
              editor.lastWidth = editor.getEnteredWidth();
              editor.lastHeight = editor.getEnteredHeight();
            }
            clearSelection();
          }

          dragging = true;
          x = mouse.getX(); y = mouse.getY();
          // A zero-size rectangle at the press point; clamping it creates or resets selectionRect,
          // which mouseDragged and mouseReleased read.
          dragRect = new Rectangle (x, y, 0, 0);
          clampSelectionRect (getWidth(), getHeight());
          repaint();
        }
      }
      showPopup (mouse);
    }           // end of mousePressed

// ----------------------------------------------------------------------
//      mouseDragged
// ----------------------------------------------------------------------
    public void mouseDragged (MouseEvent mouse) {
      if (editor.busy) return;

      if (dragging) {
        if (page.editable) {
          // Once a non-Control drag on an editable page grows past 2x2 pixels, placement mode is
          // switched off and awaitingPlacement is set.
          if (!ctrlDown  &&  selectionRect.width > 2
          &&  selectionRect.height > 2) {
            editor.setPlacementMode (false);
            page.awaitingPlacement = true;
          }
        }
        if (!raised) {        // bring the overlay to the front once per drag
          page.moveToFront (overlay);
          raised = true;
        }
           // The rectangle is resized on every drag event, and the 2x2 test above reads the size
           // left by the previous event.
           resizeDragRect (mouse);
      }
    }            // end of mouseDragged

// ----------------------------------------------------------------------
//      mouseReleased
// ----------------------------------------------------------------------
    public void mouseReleased (MouseEvent mouse) {
// ----------------------------------------------------------------------
      if (editor.busy) {
        return;
      }
// ----------------------------------------------------------------------

      if (editor.mode == 2) {
        // Popup only for middle/right buttons in mode 2, on platforms where the release is the
        // trigger.
        if (mouse.getButton() == MouseEvent.BUTTON2
        ||  mouse.getButton() == MouseEvent.BUTTON3) {
          showPopup (mouse);
        }
      }

      if (dragging) {       // stop rubber-band resizing if we started
        dragging = false;

        // Without Control, a drag on a non-editable page larger than 10x10 remembers its size and
        // passes the area to chooseImage(true, ...).
        if (!ctrlDown) {
          if (!page.editable) {
            if ((selectionRect.width > 10) && (selectionRect.height > 10)) {
              editor.lastWidth = selectionRect.width;
              editor.lastHeight = selectionRect.height;
              page.chooseImage (true, selectionRect.x, selectionRect.y,
                selectionRect.width, selectionRect.height);
            } else {
              // A small area with Shift still goes to chooseImage(false, ...). In both chooseImage
              // branches dragRect stays set, so the blue outline keeps painting.
              if (mouse.isShiftDown()) {
                page.chooseImage (false, selectionRect.x, selectionRect.y,
                  selectionRect.width, selectionRect.height);
              } else {
                // Otherwise a pending placement is restored, and the outline and status text are
                // cleared.
                if (page.awaitingPlacement) {
                  editor.setPlacementMode (true);
                  page.awaitingPlacement = false;
                }
                dragRect = null;
                editor.setStatus ("");
              }
            }
          } else {
            dragRect = null;
          }
          raised = false;
          // Called after every finished drag on both branches, after raised has been reset.
          page.setPosition (overlay, -1);
        } else {
          ctrlDown = false;
          raised = false;
          dragRect = null;
          // Control branch: clears drag state and toggles boxes against the final rectangle.
          Vector items = page.imageBoxes;

          pageMargins = page.getScaledMargins();
          // Shifts selectionRect by the scaled margins into the coordinates of the item canvases.
          // It is changed in place, and the next clamp overwrites it.
          selectionRect.x += pageMargins.left;
          selectionRect.y += pageMargins.top;

// Toggle the selection of every item inside the rectangle
          for (int i = 0; i < items.size(); i++) {
            ImageBox item = (ImageBox) items.elementAt(i);

            if (item != null) {
              Rectangle rect = item.getCanvas().getBounds();
              // Only boxes whose canvas lies wholly inside the rectangle are toggled; partly
              // covered boxes keep their state.
              if (selectionRect.contains(rect)) {
                if (item.isSelected()) {
                  removeFromSelection (item);
                } else {
                  addToSelection (item);
                }
              }
            }         // end of if item != null
          }           // end of for each item in captured vector

          // The primary item takes keyboard focus through its canvas when editable, otherwise
          // through its panel.
          if (selected.size() > 0) {
            ImageBox item = (ImageBox) selected.elementAt(0);
            if (page.editable) {
              item.getCanvas().requestFocus();
            } else {
              item.getPanel().requestFocus();
            }
          }

          // Reports the primary item's properties on editable pages and its bounds otherwise.
          // Nothing is shown when the selection ended up empty.
          if (page.editable) {
            ImageBox item = (ImageBox) getItem(0);
            if (item != null) {
              editor.showProperties (item);
            }
          } else {
            ImageBox item = (ImageBox) getItem(0);
            if (item != null) {
              editor.showBounds (item.getX2(), item.getY2(),
                item.getWidth(), item.getHeight());
            }
          }
          page.setPosition (overlay, -1);
          repaint();
        }         // end of if ctrlDown
      }           // end of if dragging
    }             // end of mouseReleased

// ----------------------------------------------------------------------
//        resizeDragRect
// ----------------------------------------------------------------------
// Adjust dragRect so that the mouse position becomes its opposite corner.

    void resizeDragRect(MouseEvent mouse) {
      int x = mouse.getX(); int y = mouse.getY();

      // The origin stays at the press point, so the size can go negative. Example: press at 50,
      // mouse at 30 gives width -20.
      dragRect.setSize (x - dragRect.x , y - dragRect.y);

      // Limits the rectangle to the overlay's current size.
      clampSelectionRect (getWidth(), getHeight());

// Repaint the area covering the former and the current rectangle
      Rectangle paintRect = selectionRect.union (itemsBounds);

      // The union with the previous rectangle erases the old outline while drawing the new one,
      // without repainting the whole overlay.
      repaint (paintRect.x, paintRect.y, paintRect.width, paintRect.height);
    }       // end of resizeDragRect

  }         // end of MouseHandler class
}
