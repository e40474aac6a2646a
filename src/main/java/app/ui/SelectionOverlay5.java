/*
 * Keeps a transparent Swing label above a page view that holds an ordered multi-selection of
 * FormField3 items and a rubber-band drag rectangle. The inner mouse handler drives it: a left
 * press in mode 4 stores the press point in dragRect, drags resize it, and constrainDragRect turns
 * it into a non-negative, clipped selectionRect. On release the rectangle either creates a field
 * or, when the ctrl modifier started the drag, selects every field fully inside it. While
 * editor.busy is set, presses and releases go to link blocks and painting only draws field
 * outlines. In the selection, index 0 is the primary item: it is blue while others are selected
 * and red when alone, and deselected items turn gray.
 */
package app.ui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.event.MouseInputAdapter;

public class SelectionOverlay5 extends JLabel {
  /**
   * Anchored at the mouse-press point for the whole drag; its width and height may go negative
   * while dragging upward or leftward, and null means no drag outline is painted.
   */
  Rectangle dragRect = null;
  /**
   * The normalized form of dragRect, set by constrainDragRect and then reused in place; it is
   * non-null whenever dragRect is non-null.
   */
  Rectangle selectionRect = null;
  /**
   * Shared by two jobs: computeUnionBounds builds the selection union here, and constrainDragRect
   * parks the previous selectionRect here so resizeDragRect can repaint both the old and the new
   * outline.
   */
  Rectangle itemsUnion = new Rectangle();
  /**
   * Read by moveSelection for margin clamping; computeUnionBounds replaces it only when the
   * selection has two or more items.
   */
  Rectangle groupRect = new Rectangle();
  /**
   * A zero-size value means nothing is drawn, because paintComponent needs a width and height
   * above 1.
   */
  Rectangle guideBounds = new Rectangle();
  Rectangle snapBounds = new Rectangle();
  
  MainFrame editor;
  PageView page;
  Context host;
  Insets viewInsets;
  
  /**
   * Set by a mode-4 left press that starts a drag and cleared at the start of the release
   * handling, so drag events outside that window are ignored.
   */
  boolean dragging = false;
  /**
   * True when the drag began with ctrl (meta on Mac); release then selects the contained fields
   * instead of creating one.
   */
  boolean copying = false;
  /**
   * Makes page.moveToFront run once per drag; release resets it.
   */
  boolean raised = false;
  boolean suppressed = false;
  /**
   * When true, select, deselect and clearSelection change the items but skip the toolbox
   * activation and listener calls.
   */
  boolean silent = false;
  boolean handlesVisible = false;
  
  Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
  Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);
  
  Cursor crosshairCursor = new Cursor(Cursor.CROSSHAIR_CURSOR);
  Cursor moveCursor = new Cursor(Cursor.MOVE_CURSOR);
  Cursor swCursor = new Cursor(Cursor.SW_RESIZE_CURSOR);
  Cursor seCursor = new Cursor(Cursor.SE_RESIZE_CURSOR);
  Cursor nwCursor = new Cursor(Cursor.NW_RESIZE_CURSOR);
  Cursor neCursor = new Cursor(Cursor.NE_RESIZE_CURSOR);
  Cursor nCursor = new Cursor(Cursor.N_RESIZE_CURSOR);
  Cursor sCursor = new Cursor(Cursor.S_RESIZE_CURSOR);
  Cursor wCursor = new Cursor(Cursor.W_RESIZE_CURSOR);
  Cursor eCursor = new Cursor(Cursor.E_RESIZE_CURSOR);
  Cursor customCursor = null;
  
  /**
   * Ordered list of FormField3; element 0 is the primary item. select adds its argument before the
   * null check, so null entries can occur and every loop skips them.
   */
  Vector selected;
  /**
   * Tracks the primary item after select or deselect; cleared by clearSelection.
   */
  FormField3 anchor = null;
  
  boolean locked = false;
  /**
   * Link block under the cursor in busy mode; the busy-mode release handler uses it to restore
   * that block's panel colors.
   */
  TextBlock activeSub = null;
  
  /**
   * One MouseHandler instance serves both the click and the motion listener, so press, drag and
   * release share the same instance state.
   */
  public SelectionOverlay5(MainFrame editor, PageView page) {
    this.editor = editor;
    this.page = page;
    host = editor.document;
    
    // Non-opaque so the page and its fields show through everywhere except what paintComponent
    // draws.
    setOpaque(false);
    setMinimumSize(new Dimension(10, 10));
    
    selected = new Vector();
    MouseHandler mh = new MouseHandler();
    addMouseListener(mh);
    addMouseMotionListener(mh);
  }
  
  //----------------------------------------------------------------------
  // Add an item to the selection and notify the toolboxes
  //----------------------------------------------------------------------
  
  public void select(FormField3 item) {
    // With two or more items, the first one is recolored blue and becomes the anchor, while the
    // newly added item is red. Example: select A gives A red; select B then gives A blue and B
    // red, with anchor A.
    selected.addElement(item);
    if (item != null) {
	  item.setExportable(true);
	  anchor = item;
	  if (selected.size() > 1) {
        FormField3 item0 = getSelected(0);
        item0.setFillColor(Color.blue);
        anchor = item0;
      }
	  item.setFillColor(Color.red);
      // Toolbox activation and the selection listener are skipped while silent; the platform name
      // picks which toolbox gets the call.
      if (!silent) {
        if (MainFrame.osName.startsWith("Mac")) {
	      if (editor.macToolbox != null) {
            editor.macToolbox.setToolboxActive(true);
          }
        }
        else {
	      if (editor.toolbox != null) {
            editor.toolbox.setToolboxActive(true);
          }
        }
        // Only select reports to the selection listener; deselect and clearSelection do not.
        if (editor.selectionListener != null) {
          editor.selectionListener.notifySelected(item);
        }
      }
    }
  }
  
  public void deselect(FormField3 item) {
    // removeElement drops only the first matching entry. The item is still recolored gray even if
    // it was not in the selection.
    selected.removeElement(item);
    if (item != null) {
      item.setExportable(false);
      anchor = item;
      // Recolors the remaining primary item: blue if more than one item is left, red if exactly
      // one. Example: with A,B,C, deselecting C leaves A blue, and deselecting B next makes A red.
      if (selected.size() >= 1) {
        FormField3 item0 = getSelected(0);
        if (selected.size() > 1) item0.setFillColor(Color.blue);
        else item0.setFillColor(Color.red);
        anchor = item0;
      }
      item.setFillColor(Color.gray);
      item.applyCursor(item.arrowCursor);
      if (!silent) {
        if (MainFrame.osName.startsWith("Mac")) {
	      if (editor.macToolbox != null) {
            editor.macToolbox.setToolboxActive(true);
          }
        }
        else {
	      if (editor.toolbox != null) {
            editor.toolbox.setToolboxActive(true);
          }
        }
      }
    }
  }
  
  public void clearSelection() {
    // Each item's visual state is reset while the vector still holds it; the vector is emptied
    // only after the notification step.
    for (int i = 0; i < selected.size(); i++) {
      FormField3 item = (FormField3) selected.elementAt(i);
      if (item != null) {
        item.setExportable(false);
        item.setFocusMode(false, 0);
        item.setFillColor(Color.gray);
        item.setTextSize(1);
      }
    }
    if (!silent) {
      if (MainFrame.osName.startsWith("Mac")) {
	    if (editor.macToolbox != null) {
          editor.macToolbox.setToolboxActive(true);
        }
      }
      else {
        if (editor.toolbox != null) {
          editor.toolbox.setToolboxActive(true);
        }
      }
    }
    selected.removeAllElements();
    anchor = null;
  }
  
  public void selectAll() {
    // Clearing first avoids duplicate entries. Each select call notifies the listener once per
    // field unless silent is set, and size-locked fields are skipped.
    clearSelection();
    for (int i = 0; i < page.fields.size(); i++) {
	  FormField3 item = (FormField3) page.fields.elementAt(i);
      if (item != null && !item.sizeLocked) {
        select(item);
      }
    }
  }
  
  public void printSelection() {
    for (int i = 0; i < selected.size(); i++) {
	  FormField3 item = (FormField3) selected.elementAt(i);
	  if (item != null) {
        System.out.println(i + ": " + item.getName());
      }
    }
  }
  
  public FormField3 getSelected(int i) {
    // Any index outside 0..size-1, such as -1, returns null instead of throwing, so callers can
    // ask for index 0 on an empty selection.
    if (i >= 0 && i < selected.size()) return (FormField3) selected.elementAt(i);
    else return null;
  }
  
  //----------------------------------------------------------------------
  // Retrieve the first unlocked page item that is flagged hidden
  //----------------------------------------------------------------------
  
  public FormField3 findSelectable() {
    FormField3 item;
    
    // Returns the first field in page order that is not size-locked and is hidden, or null if
    // there is none.
    for (int i = 0; i < page.fields.size(); i++) {
	  item = (FormField3) page.fields.elementAt(i);
      if (item != null && !item.sizeLocked && item.isHidden()) return item;
    }
    return null;
  }
  
  //----------------------------------------------------------------------
  // Retrieve the current state of the current multiple-selection context
  //----------------------------------------------------------------------
  
  public int getSelectionCount() {
    return selected.size();
  }
  
  public int indexOfSelected(FormField3 item) {
    // Returns -1 when the item is absent; matching uses equals.
    return selected.indexOf(item);
  }
  
  //----------------------------------------------------------------------
  // Propagate movement of dragged item to all selected components
  //----------------------------------------------------------------------
  
  public void moveSelection(FormField3 item, int xd, int yd) {
    FormField3 cell;
    Insets margins;
    Rectangle rect;
    int pageWidth, pageHeight;
    int gx, gy;
    
    // All values here are in scaled pixels, and groupRect must already hold the group bounds, for
    // example from computeUnionBounds.
    margins = editor.pageView.getScaledMargins();
    pageWidth = editor.pageView.getScaledWidth();
    pageHeight = editor.pageView.getScaledHeight();
    
    gx = groupRect.x;
    gy = groupRect.y;
    
    gx += xd;
    gy += yd;
    // Shrinks the delta so the group stays inside the page margins. Example: groupRect.x=30,
    // margins.left=20, xd=-15 gives gx=15, then xd=-15+5=-10, and the group stops at x=20.
    if (gx < margins.left) xd += (margins.left - gx);
    if (gx+groupRect.width > pageWidth-margins.right) xd -= ((gx+groupRect.width) - (pageWidth-margins.right));
    if (gy < margins.top) yd += (margins.top - gy);
    if (gy+groupRect.height > pageHeight-margins.bottom) yd -= ((gy+groupRect.height) - (pageHeight-margins.bottom));
    
    groupRect.x += xd;
    groupRect.y += yd;
    
    for (int i = 0; i < selected.size(); i++) {
      cell = (FormField3) selected.elementAt(i);
      // The item passed in is skipped; only the other selected items, with their label and widget
      // children, are shifted by the clamped delta.
      if (cell != null && cell != item) {
        rect = cell.getRect();
        rect.x += xd;
        rect.y += yd;
        cell.applyRect(rect.x, rect.y, rect.width, rect.height);
        
        if (cell.childField != null) {
          Rectangle lrect = cell.childField.getLabelBounds();
          lrect.x += xd;
          lrect.y += yd;
          cell.childField.setLabelBounds(lrect.x, lrect.y, lrect.width, lrect.height);
        }
        if (cell.childWidget != null) {
          Rectangle srect = cell.childWidget.getPixelBounds();
          srect.x += xd;
          srect.y += yd;
          cell.childWidget.setBounds(srect.x, srect.y, srect.width, srect.height);
        }
      }
    }
  }
  
  //----------------------------------------------------------------------
  // Update FormField3 models during resize/move of selected component
  //----------------------------------------------------------------------
  
  public void updateModelBounds(FormField3 item) {
    FormField3 selectedItem;
    Rectangle rect;
    double x = 0, y = 0;
    
    for (int i = 0; i < selected.size(); i++) {
      selectedItem = (FormField3) selected.elementAt(i);
      if (selectedItem != null) {
        // Converts each item's pixel position to model units by dividing by editor.scale. Example:
        // rect.x=150 at scale 1.5 gives left 100. The component and export component then get the
        // same pixel bounds.
        rect = selectedItem.getRect();
        x = rect.x / editor.scale;
        y = rect.y / editor.scale;
        selectedItem.setLeft(x);
        selectedItem.setTop(y);
        selectedItem.getComponent().setBounds(rect.x, rect.y, rect.width, rect.height);
        selectedItem.getExportComponent().setBounds(rect.x, rect.y, rect.width, rect.height);
		
        // The child label gets the same pixel-to-model conversion from its own label bounds.
        if (selectedItem.childField != null) {
          rect = selectedItem.childField.getLabelBounds();
          x = rect.x / editor.scale;
          y = rect.y / editor.scale;
          selectedItem.childField.setLeft(x);
          selectedItem.childField.setTop(y);
          selectedItem.childField.setLabelBounds(rect.x, rect.y, rect.width, rect.height);
        }
        if (selectedItem.childWidget != null) {
          Rectangle srect = selectedItem.childWidget.getPixelBounds();
          srect.x += x;
          srect.y += y;
          selectedItem.childWidget.setBounds(srect.x, srect.y, srect.width, srect.height);
        }
      }
    }
  }
  
  //----------------------------------------------------------------------
  // Calculate the bounding rectangle for any multiple selection set
  //----------------------------------------------------------------------
  
  public void computeUnionBounds() {
    // The first element seeds itemsUnion and each later one widens it. Example: A=(10,10,20,20)
    // and B=(50,5,10,10) give (10,5,50,25). With a single item, groupRect is left unchanged.
    for (int i = 0; i < selected.size(); i++) {
      FormField3 item = (FormField3) selected.elementAt(i);
      if (item != null) {
        Rectangle rect = item.getRect();
        if (i == 0) {
          itemsUnion.x = rect.x;
          itemsUnion.y = rect.y;
          itemsUnion.width = rect.width;
          itemsUnion.height = rect.height;
        }
        else {
          groupRect = itemsUnion.union(rect);
          itemsUnion.x = groupRect.x;
          itemsUnion.y = groupRect.y;
          itemsUnion.width = groupRect.width;
          itemsUnion.height = groupRect.height;
        }
      }
    }
  }
  
  //----------------------------------------------------------------------
  
  public void setSelectionRect(Rectangle selectionRect) {
    this.selectionRect = selectionRect;
  }
  
  private void maybeShowPopup(MouseEvent e) {
    // Popups are suppressed in busy mode. isPopupTrigger is true on press on some platforms and on
    // release on others, so both handlers call this.
    if (editor.busy) return;
    if (e.isPopupTrigger()) {
	  // Reads editor.document again so the popup comes from the current document rather than the
	  // one captured in the constructor.
	  host = editor.document;
	  host.popupMenu.show(e.getComponent(), e.getX(), e.getY());
    }
  }
  
  protected void notifyItemClicked(FormField3 item) {
    if (MainFrame.osName.startsWith("Mac")) {
      if (editor.macItemListener != null) {
        // Only type-1 items are forwarded, as their group, and the platform picks the listener.
        if (item.type == 1) {
          editor.macItemListener.onItemSelected(item.getGroup());
        }
      }
    }
    else {
      if (editor.itemListener != null) {
        if (item.type == 1) {
          editor.itemListener.onItemSelected(item.getGroup());
        }
      }
    }
  }
  
  public void setGuideBounds(Rectangle r) {
    // Copies into the field's own rectangle so the caller's object is not kept; null resets it to
    // zero size, which paintComponent skips.
    if (r != null) {
      guideBounds.setBounds(r);
    }
    else {
      guideBounds.setBounds(0, 0, 0, 0);
    }
  }
  
  public void setSnapBounds(Rectangle r) {
    // Same copy-or-zero rule as setGuideBounds.
    if (r != null) {
      snapBounds.setBounds(r);
    }
    else {
      snapBounds.setBounds(0, 0, 0, 0);
    }
  }
	
  //----------------------------------------------------------------------
  
  public void paintComponent(Graphics g) {
    // Busy mode paints only fill outlines, and only when handlesVisible and drawOutlines are set;
    // super.paintComponent is skipped either way.
    if (editor.busy && handlesVisible) {
      if (editor.drawOutlines) {
	    // Field bounds are in page coordinates, so the scaled margins are subtracted to land in
	    // overlay coordinates.
	    viewInsets = page.getScaledMargins();
        
        for (int i = 0; i < page.fields.size(); i++) {
	      FormField3 item = (FormField3) page.fields.elementAt(i);
          if (item != null) {
            if (!item.sizeLocked && !item.readonly && !item.autoScroll && item.type != 2) {
              if (item.visible || item.display == 0 || item.display == 2) {
                g.setColor(editor.outlineColor);
                Rectangle brect = item.getBounds3();
                // These fields are drawn as a circle of the smaller side, centered in the bounds.
                // Example: a 40x20 box gives w=20 and x+=10.
                if (item.type == 3 && item.pageMode == 2) {
                  int x, y, w, h;
                  x = brect.x;
                  y = brect.y;
                  w = brect.width;
                  h = brect.height;
                  if (brect.width > brect.height) {
                    w = brect.height;
                    x += (brect.width - brect.height) / 2;
                  }
                  else if (brect.height > brect.width) {
                    h = brect.width;
                    y += (brect.height - brect.width) / 2;
                  }
                  g.fillOval(x - viewInsets.left, y - viewInsets.top, w, h);
                }
                else {
                  g.fillRect(brect.x - viewInsets.left, brect.y - viewInsets.top, brect.width, brect.height);
                }
              }
            }
          }
        }
      }
      return;
    }
    else if (editor.busy) {
      // Busy mode without handles paints nothing at all.
      return;
    }
    
    super.paintComponent(g);
    
    viewInsets = page.getScaledMargins();
    
    // Focus mode is first cleared on every unlocked, non-auto-scroll field, then set on the
    // selection: the primary item gets mode 2 when several are selected, and every other case gets
    // mode 1.
    if (page.editable) {
      for (int i = 0; i < page.fields.size(); i++) {
       
	FormField3 item = (FormField3) page.fields.elementAt(i);
       
	if (item != null) {
	  if (!item.sizeLocked && !item.autoScroll) {
            item.setFocusMode(false, 0);
	  }
	}
      }
      
      if (selected.size() > 0) {       
	//----------------------------------------------------------------------
	// Highlight the actual bounds of the current selection(s)
	//----------------------------------------------------------------------
	 
	g.setColor(Color.red);
       
	for (int i = 0; i < selected.size(); i++) {
	  FormField3 item = (FormField3) selected.elementAt(i);
          if (item != null) {
            if (i == 0 && selected.size() > 1) {
	      item.setFocusMode(true, 2);
	    }
            else {
	      item.setFocusMode(true, 1);
	    }
          }
	}
      }
    }
    
    //----------------------------------------------------------------------
    // Apply standard rendering rules for "guiding" (greenish) bounds rect.
    //----------------------------------------------------------------------
    
    if (editor.selectionListener != null) {
      // Guide and snap rectangles are drawn only while a selection listener exists, one pixel
      // outside their bounds, and only when wider and taller than 1.
      g.setColor(Color.green);
      Rectangle bounds = guideBounds.getBounds();
      if (bounds.width > 1 && bounds.height > 1) {
	g.drawRect(bounds.x - 1 - viewInsets.left,
		   bounds.y - 1 - viewInsets.top,
                   bounds.width + 1,
                   bounds.height + 1);
      }
      bounds = snapBounds.getBounds();
      if (bounds.width > 1 && bounds.height > 1) {
	g.drawRect(bounds.x - 1 - viewInsets.left,
		   bounds.y - 1 - viewInsets.top,
                   bounds.width + 1,
                   bounds.height + 1);
      }
    }
    
    //----------------------------------------------------------------------
    // Apply standard rendering rules for dragging selection rect.
    //----------------------------------------------------------------------
    
    if (dragRect != null) {
      g.setColor(Color.blue);
      // Width and height are reduced by 1 so the stroke stays inside the selection area.
      g.drawRect(selectionRect.x, selectionRect.y, selectionRect.width - 1, selectionRect.height - 1);
      
      //----------------------------------------------------------------------
      // Compute the actual (unscaled) dimensions of the new selection area,
      // and pass this info to the tool panel for display to the user.
      //----------------------------------------------------------------------

      double x = selectionRect.x;
      double y = selectionRect.y;
      double w = selectionRect.width;
      double h = selectionRect.height;
      
      // Converts the pixel rectangle to model units and adds the unscaled margins. Example: x=60
      // at scale 2 with a left margin of 36 reports 30+36=66.
      if (editor.scale != 1.0) {
	x /= editor.scale;
	y /= editor.scale;
	w /= editor.scale;
	h /= editor.scale;
      }

      viewInsets = page.getMargins();
      
      editor.showDragBounds(x + viewInsets.left, y + viewInsets.top, w, h);
    }
  }
  
  //----------------------------------------------------------------------
  // Correct the initial drag start bounds and scale out-of-bounds drags.
  //----------------------------------------------------------------------
  
  void constrainDragRect(int maxWidth, int maxHeight) {
    // Reads dragRect without changing it, so the press point stays fixed while selectionRect gets
    // the normalized result.
    int x = dragRect.x;
    int y = dragRect.y;
    int w = dragRect.width;
    int h = dragRect.height;
    
    // A negative width flips the rectangle to the left of the press point. Example: x=100, w=-30
    // gives w=30, x=71. If that goes past 0, the excess is cut and x becomes 0.
    if (w < 0) {
      w = 0 - w;
      x = x - w + 1;
      if (x < 0) {
        w = w + x;
        x = 0;
      }
    }
    if (h < 0) {
      h = 0 - h;
      y = y - h + 1;
      if (y < 0) {
        h = h + y;
        y = 0;
      }
    }
    // Clips the right and bottom edges to the given limits. Example: maxWidth=200, x=180, w=50
    // gives w=20.
    if (x + w > maxWidth) w = maxWidth - x;
    if (y + h > maxHeight) h = maxHeight - y;
    
    // If an initial selectionRect exists, we are resizing it

    if (selectionRect != null) {    
      // The old selectionRect is saved before being overwritten so the repaint can also cover the
      // area it used to occupy.
      itemsUnion.setBounds(selectionRect.x, selectionRect.y,
			   selectionRect.width, selectionRect.height);
      selectionRect.setBounds(x, y, w, h);
    }
    else {
      selectionRect = new Rectangle(x, y, w, h);
    }
  }
  
  //----------------------------------------------------------------------
  // Mouse event handlers for item selection operations
  //----------------------------------------------------------------------
  
  class MouseHandler extends MouseInputAdapter {
   
    /**
     * Alias for the outer overlay, used when calling its methods.
     */
    SelectionOverlay5 view = SelectionOverlay5.this;
    
    public void mouseEntered (MouseEvent e) {
      // Outside busy mode the cursor is left as it is.
      if (editor.busy) {
        view.setCursor(defaultCursor);
      }
    }
    
    //----------------------------------------------------------------------
    // Detect and display any button or hypertext "link" under mouse cursor
    //----------------------------------------------------------------------
    
    public void mouseMoved (MouseEvent e) {
      TextBlock link;
      
      // In busy mode the hand cursor shows over a check-box block that has a link, or over an
      // image; a block without a link clears activeSub.
      if (editor.busy && page != null) {
        viewInsets = page.getScaledMargins();
        link = page.findCheckBoxAt(e.getX() + viewInsets.left, e.getY() + viewInsets.top);
        if (link != null) {
          if (link.hasLink()) {
            view.setCursor(handCursor);
            activeSub = link;
          }
          else {
            view.setCursor(defaultCursor);
            activeSub = null;
          }
        }
        else if (page.findImageAt(e.getX() + viewInsets.left, e.getY() + viewInsets.top) != null) {
          view.setCursor(handCursor);
        }
        else {
          view.setCursor(defaultCursor);
        }
      }
      
      double cx, cy;
      
      // Turns pixels into model coordinates. The third number counts from the page bottom.
      // Example: y=100, scale 2, top margin 36 gives cy=86, and a page height of 792 shows 706.
      cx = page.getMargins().left + (e.getX() / editor.scale);
      cy = page.getMargins().top + (e.getY() / editor.scale);
      editor.positionLabel.setText("P: " + (int) cx + " / " + (int) cy + " (" + (int) (page.size.height - cy) + ")");
    }
    
    public void mousePressed (MouseEvent e) {
      TextBlock link;

      
      // If glass mode is active, any click gets forwarded to the clicked child
      
      if (editor.busy) {
        viewInsets = page.getScaledMargins();
        view.clearSelection();
        link = page.findCheckBoxAt(e.getX() + viewInsets.left, e.getY() + viewInsets.top);
        if (link != null && link.hasLink()) {
          link.forwardPress(e);
          activeSub = link;
        }
        else {
          activeSub = null;
          view.requestFocusInWindow();
          view.repaint();
        }
        if (page.findImageAt(e.getX() + viewInsets.left, e.getY() + viewInsets.top) != null) {
          page.linkPanel.showPopup(e);
        }
        else {
          view.requestFocusInWindow();
          view.repaint();
        }
        return;
      }
      
      // Handle modifier keys and left-button clicks in select mode
      
      boolean ctrl = e.isControlDown();
      boolean alt = e.isAltDown();
      
      // Alt shows the hint panel and forwards the press to any check-box block, even one without a
      // link, then continues into the normal handling below.
      if (alt) {
        editor.altHintPanel.setVisible(true);
        viewInsets = page.getScaledMargins();
        view.clearSelection();
        link = page.findCheckBoxAt(e.getX() + viewInsets.left, e.getY() + viewInsets.top);
        if (link != null) {
          link.forwardPress(e);
          activeSub = link;
        }
        else {
          activeSub = null;
          view.requestFocusInWindow();
          view.repaint();
        }
      }
      
      view.requestFocusInWindow();
      
      // On Mac the meta key takes the role of ctrl for the copy-drag test below.
      if (MainFrame.osName.startsWith("Mac")) {
        ctrl = e.isMetaDown();
      }
      
      if (editor.mode == 4 && e.getButton() == MouseEvent.BUTTON1) {
        
        // Start drag-selecting unless sub-tool mode is 0 and no modifier is held
        
        if (editor.subToolMode != 0 || ctrl || alt) {
          if (ctrl) copying = true;
          else {
            
            // If shift-held, set new anchor X & Y
            
            if (e.isShiftDown() || e.getClickCount() == 2) {
              // Shift or double-click records the entered size as the last size, but only when
              // both values are nonzero after truncation to int.
              if ((int) editor.getEnteredWidth() != 0 && (int) editor.getEnteredHeight() != 0) {
                editor.lastWidth = editor.getEnteredWidth();
                editor.lastHeight = editor.getEnteredHeight();
              }
            }
            
            clearSelection();
          }
          
          dragging = true;
          
          int x = e.getX();
          int y = e.getY();
          
          // A zero-size rectangle at the press point makes constrainDragRect create or reset
          // selectionRect to that point.
          dragRect = new Rectangle(x, y, 0, 0);
          
          constrainDragRect(getWidth(), getHeight());
          repaint();
        }
        else {
          clearSelection();
          repaint();
        }
      }
      else if (editor.mode == 4 && (e.getButton() == MouseEvent.BUTTON2 || e.getButton() == MouseEvent.BUTTON3)) {
        // With buttons 2 or 3 the popup is offered here unless pan-only is set; the call after
        // this block runs for every press.
        if (!editor.panOnly) {
          maybeShowPopup(e);
        }
      }
      
      maybeShowPopup(e);
    }
     
    //----------------------------------------------------------------------
    // Drag (resize) the selection rectangle while the button is held down
    //----------------------------------------------------------------------
    
    public void mouseDragged (MouseEvent e) {
      
      // If glass pane is active, dragged events are ignored except to clear the current handles display.
      
      if (editor.busy) {
        // While busy, drags only clear the handles and repaint.
        view.clearSelection();
        view.requestFocus();
        repaint();
        return;
      }
      
      if (dragging) {
        // Once the rectangle is larger than 2x2 on an editable page without ctrl, placement mode
        // is turned off and the selection cleared; this repeats on every later drag event.
        if (page.editable && !copying && selectionRect.width > 2 && selectionRect.height > 2) {
          page.awaitingPlacement = true;
          editor.setPlacementMode(false);
          view.clearSelection();
        }
        
        if (!raised) {
          // Raised above sibling components once per drag so the outline is drawn over the fields.
          page.moveToFront(view);
          raised = true;
        }
        
        resizeDragRect(e);
      }
    }
    
    //----------------------------------------------------------------------
    // Create new field or select items when left button is released
    //----------------------------------------------------------------------
   
    public void mouseReleased (MouseEvent e) {
      FormField3 item;
      TextBlock link;
      
      // If glass pane is active, mouseReleased forwards release to clicked child
      
      if (editor.busy) {
        // Busy-mode releases go to a linked block; otherwise the block from the press gets its
        // panel colors restored, becoming non-opaque when it has no background color.
        viewInsets = page.getScaledMargins();
        link = page.findCheckBoxAt(e.getX() + viewInsets.left, e.getY() + viewInsets.top);
        if (link != null && link.hasLink()) {
          link.forwardRelease(e);
        }
        else if (activeSub != null) {
          if (activeSub.backgroundColor == null) {
            activeSub.panel.setOpaque(false);
          }
          activeSub.panel.setBackground(activeSub.backgroundColor);
          activeSub.panel.setForeground(activeSub.textColor);
        }
        return;
      }
      
      if (editor.mode == 4 && (e.getButton() == MouseEvent.BUTTON2 || e.getButton() == MouseEvent.BUTTON3)) {
        // In pan-only mode, a button 2 or 3 release creates a field from input instead of showing
        // the popup.
        if (editor.panOnly) {
          page.createFieldFromInput();
        }
        else {
          maybeShowPopup(e);
        }
      }
      else {
        maybeShowPopup(e);
      }
      
      if (dragging) {
        dragging = false;
       
        if (!copying) {
          if (!page.editable) {
            // On a non-editable page, a drag larger than 8x8 creates a field with the drawn
            // rectangle as its bounds.
            if (selectionRect.width > 8 && selectionRect.height > 8) {
              page.createField(true, selectionRect.x, selectionRect.y, selectionRect.width, selectionRect.height);
            }
            else {
              if (e.isShiftDown() || e.getClickCount() == 2) {
                // A shift or double-click release replaces the tiny drag with the fixed size
                // (sub-tool 3 or 4) or the default size, scaled to pixels and clipped again.
                // Example: default width 100 at scale 1.5 gives 150 pixels.
                if (editor.subToolMode == 3 || editor.subToolMode == 4) {
                  dragRect.width = (int) Math.round(editor.fixedWidth * editor.scale);
                  dragRect.height = (int) Math.round(editor.fixedHeight * editor.scale);
                  constrainDragRect(getWidth(), getHeight());
                  repaint();
                  page.createField(false, selectionRect.x, selectionRect.y, selectionRect.width, selectionRect.height);
                }
                else {      
                  dragRect.width = (int) Math.round(editor.defaultWidth * editor.scale);
                  dragRect.height = (int) Math.round(editor.defaultHeight * editor.scale);
                  constrainDragRect(getWidth(), getHeight());
                  repaint();
                  page.createField(false, selectionRect.x, selectionRect.y, selectionRect.width, selectionRect.height);
                }
              }
              else {
                // A plain small click ends the drag; placement mode returns only if the drag had
                // turned it off.
                if (page.awaitingPlacement) {
                  editor.setPlacementMode(true);
                  page.awaitingPlacement = false;
                }
                dragRect = null;
                editor.setStatus("");
              }
            }
          }
          else {
            dragRect = null;
          }
          
          raised = false;
          // Puts the overlay back to its stacking position after the raise done during the drag.
          page.setPosition(view, -1);
        } // Not CTRL key
        else {
          copying = false;
          raised = false;
          dragRect = null;
          
          Vector strm = page.fields;
          
          viewInsets = page.getScaledMargins();
          // Shifts selectionRect in place by the scaled margins so it matches the fields'
          // component coordinates; only fields fully contained in it are affected.
          selectionRect.x += viewInsets.left;
          selectionRect.y += viewInsets.top;
          
          for (int i = 0; i < strm.size(); i++) {
            item = (FormField3) strm.elementAt(i);
            if (item != null) {
              Rectangle bounds = item.getComponent().getBounds();
              if (selectionRect.contains(bounds)) {
                // Contained hidden fields are deselected and all other contained fields are
                // selected.
                if (item.isHidden()) {
                  deselect(item);
                }
                else {
                  select(item);
                }
              }
            }
          }
          
          if (selected.size() > 0) {
            item = (FormField3) selected.elementAt(0);
            // Focus goes to the primary item's edit component on editable pages and to its export
            // component otherwise.
            if (page.editable) item.getComponent().requestFocus();
            else item.getExportComponent().requestFocus();
          }
          
          // Hook to drive item-properties dialog
         
          if (page.editable) {
            item = getSelected(0);
            if (item != null) editor.showProperties(item);
          }
          else {
            item = getSelected(0);
            if (item != null) {
              editor.showBounds(item.getLeft(), item.getTop(), item.getWidth(), item.getHeight());
              editor.nameField.setText(item.getName());
            }
          }
        
          page.setPosition(view, -1);
          
          repaint();
        }
      } // End mouse-up while dragging
    }
   
    //----------------------------------------------------------------------
    // Resize the selection rectangle during a drag
    //----------------------------------------------------------------------
    
    void resizeDragRect(MouseEvent e) {
      
      // Compute the dimensions of the new selection rectangle
     
      int x = e.getX();
      int y = e.getY();
      
      // Put the new rect into a Rectangle object with its NW corner
      // at the initial mouse-press point
      
      dragRect.setSize(x - dragRect.x, y - dragRect.y);
      
      // Correct to off-canvas drag past bounds
      
      constrainDragRect(getWidth(), getHeight());
      
      // Repaints only the union of the new rectangle and the previous one saved in itemsUnion, so
      // the old outline is erased without redrawing the whole overlay.
      Rectangle bounds = selectionRect.union(itemsUnion);
      repaint(bounds.x, bounds.y, bounds.width, bounds.height);
    }
  }
}
