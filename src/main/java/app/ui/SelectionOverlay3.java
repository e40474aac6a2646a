package app.ui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.UUID;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.event.MouseInputAdapter;

// A transparent layer placed over a page.  It draws the selection and wizard highlight
// rectangles, keeps the list of selected TextBlock objects and handles the mouse for
// rubber-band placement of new boxes and control-drag selection of existing ones.
public class SelectionOverlay3 extends JLabel { 

   MainFrame editor;     // top level editor for storage references
   PageView page;   // the page that this panel is attached to
   Context popupHost;  // provides the popup menu
   Insets insets;          // page margins used while painting and selecting
   boolean dragging, moving, raised, pending, modified=false;
   Rectangle selectionBounds = null;
   Rectangle dragRect = null;
   Cursor defaultCursor, crosshairCursor, moveCursor;
   Cursor swCursor, seCursor, nwCursor, neCursor, nCursor, sCursor, wCursor, eCursor, currentCursor=null;
   Vector selected;       // list of selected objects, used for dragging and resizing
   Rectangle unionBounds = new Rectangle();  // storage for the bounding rect of all selected items
   Rectangle groupBounds = new Rectangle();  // the bounding rect of ONLY the selected items
   Rectangle highlightBounds = new Rectangle(); // the bounding rect or set of rects visible for the current
                             // selected step in the wizard
   TextBlock hoverItem = null;    // item outlined in green while the wizard is running

//==============================================================================================
   // Constructor
   public SelectionOverlay3(MainFrame def, PageView page)
   {
      // Bind the frame owner and the form page into the SelectionOverlay editor.
      editor = def;
      this.page = page;
      popupHost = editor.document;
      setOpaque(false);

      // Create the selection cursors.
      defaultCursor   = new Cursor(Cursor.DEFAULT_CURSOR);
      crosshairCursor = new Cursor(Cursor.CROSSHAIR_CURSOR);
      moveCursor      = new Cursor(Cursor.MOVE_CURSOR);
      swCursor        = new Cursor(Cursor.SW_RESIZE_CURSOR);
      seCursor        = new Cursor(Cursor.SE_RESIZE_CURSOR);
      nwCursor        = new Cursor(Cursor.NW_RESIZE_CURSOR);
      neCursor        = new Cursor(Cursor.NE_RESIZE_CURSOR);
      nCursor         = new Cursor(Cursor.N_RESIZE_CURSOR);
      sCursor         = new Cursor(Cursor.S_RESIZE_CURSOR);
      wCursor         = new Cursor(Cursor.W_RESIZE_CURSOR);
      eCursor         = new Cursor(Cursor.E_RESIZE_CURSOR);
      currentCursor   = null;

      // Set the minimum size of the panel to 10 by 10.
      this.setMinimumSize(new Dimension(10,10));
      
      // Attach the listeners for dragging and clicking operations.
      MouseHandler handler = new MouseHandler();
      this.addMouseListener(handler);
      this.addMouseMotionListener(handler);
      selected = new Vector();     
   }

   // This method will return the TextBlock with the given UUID or null if it is not found.
   public TextBlock findById(UUID uuid)
   {
      TextBlock textBox = null;
      UUID uuidElement = null;
      for(int i = 0; i < page.textBoxes.size(); i++)
      {
         textBox = (TextBlock)page.textBoxes.elementAt(i);
         if(textBox != null && textBox.disabled == false)
         {
            uuidElement = textBox.uuid;
            // uuid must not be null, because equals is called on it. Disabled boxes are never
            // returned, and the first enabled match wins.
            if(uuid.equals(uuidElement))
               return textBox;
         }
      }
      return null;
   }

   // Add the given TextBlock to the group of selected items on the page.  The newest item
   // is tinted red; once there are several, the first item in the group is tinted blue.
   public void select(TextBlock item)
   {
      // The item is appended even when null; Vector accepts null, so selectedCount includes it. An
      // item already in the list is added again.
      selected.addElement(item);
      if(item != null)
      {
         item.setSelected(true);
         // Colour rule: the first item in the list is blue once there are two or more, and the
         // newest is red. With a single item, that item is both first and newest, so it stays red.
         if(selected.size() > 1)
            ((TextBlock)getSelected(0)).setForeground(Color.blue);
         item.setForeground(Color.red);
         if (editor.selectionListener!= null)
         {
            editor.selectionListener.highlightItem(item,null);  // In case we are running the wizard for this page.
         }
      }
   }

   // Remove the given item off the selected list and restore its default look.  The first
   // remaining item is tinted blue if several are left, red if exactly one is left.
   public void deselect(TextBlock item)
   {
      // removeElement drops only the first occurrence of the item.
      selected.removeElement(item);
      if(item != null)
      {
         item.setSelected(false);
         if(selected.size() >= 1)
         {
            TextBlock master = (TextBlock)getSelected(0);
            if(selected.size() > 1)
               master.setForeground(Color.blue);
            else
               master.setForeground(Color.red);
         }   // end if at least 1 item left in list
         item.setForeground(item.defaultBorderColor);
         item.setCursor(item.cursorDefault);
      }   // end if item not null
   }

   // Selects every enabled text box on the page.
   public void selectAll()
   {
      // Clearing first keeps selectAll from adding boxes that were already selected a second time.
      clearSelection();
      TextBlock obj = null;
      for(int i = 0; i < page.textBoxes.size(); i++)
      {
         obj = (TextBlock)page.textBoxes.elementAt(i);
         if(obj != null && obj.disabled == false)
            select(obj);
      }
   }
   
   // Restores the default look of every selected item and empties the selection.
   public void clearSelection()
   {
      TextBlock obj = null;
      for(int i = 0; i < selected.size(); i++)  // for each selected button on page
      {
         obj = (TextBlock)selected.elementAt(i);  //  get the button from the list
         if(obj != null)
         {
            obj.setSelected(false);
            obj.setForeground(obj.defaultBorderColor);
            // Each cleared item also gets a border radius of 1.
            obj.setBorderRadius(1);   // reset the border radius
         }
      }
      selected.removeAllElements();
   }

   // This method will return the selected object or null if it is out of range.
   public TextBlock getSelected(int i)
   {
      // Out-of-range indexes, including any index on an empty selection, give null instead of
      // throwing.
      if(i < 0 || i >= selected.size())
         return null;
      return (TextBlock)selected.elementAt(i);
   }

   // This method will set the text of all enabled selected items to the given txt.
   public void setLabelText(String txt)
   {
      TextBlock tb = null;
      for(int i = 0; i < selected.size(); i++)
      {
         tb = (TextBlock)selected.elementAt(i);
         // Disabled items keep their text.
         if(tb != null && tb.disabled == false)
            tb.setText(txt);
      }
   }

   // This method will return the number of objects that are selected.
   public int selectedCount()
   {
      return selected.size();
   }

   // This method will return the index of the given button (object) in the selected list or -1 otherwise.
   public int indexOfSelected(TextBlock obj)
   {
      return selected.indexOf(obj);
   }

   // This method will shift all of the selected objects except the one that is driving the
   // move, and it clamps the offset so that the group stays inside the page margins.
   public void moveGroup(TextBlock exclude, int xOff, int yOff)
   {
      TextBlock obj = null;
      Rectangle r;
      Insets insets = editor.pageView.getMargins();
      int pageWidth = editor.pageView.getPageWidth();
      int pageHeight = editor.pageView.getPageHeight();
      // groupBounds must already hold the group's current position, normally set by
      // updateUnionBounds. The offset is corrected so the group's edges stop at the margins. For
      // example, with x=10, xOff=-20 and left inset 5, the requested left edge is -10, so xOff
      // becomes -5 and the group lands at x=5.
      int groupLeft = groupBounds.x + xOff;   // requested left edge before clamping
      int groupTop = groupBounds.y + yOff;    // requested top edge before clamping
      if(groupLeft < insets.left)
         xOff += (insets.left - groupLeft); 
      if(groupLeft + groupBounds.width > pageWidth - insets.right)
         xOff -= ((groupLeft + groupBounds.width) - (pageWidth - insets.right)); 
      if(groupTop < insets.top)
         yOff += (insets.top - groupTop); 
      if(groupTop + groupBounds.height > pageHeight - insets.bottom)
         yOff -= ((groupTop + groupBounds.height) - (pageHeight - insets.bottom)); 
      // When called, groupBounds should contain the last recorded position of the
      // bounding rectangle.  Since the user has requested movement, add xOff and yOff
      // to the group bounds, then adjust each of the objects simultaneously.
      groupBounds.x += xOff;
      groupBounds.y += yOff;
      for(int i = 0; i < selected.size(); i++)  // for each selected button on page
      {
         obj = (TextBlock)selected.elementAt(i);  //  get the button from the list
         // The excluded item is the one driving the move and has already been placed, so shifting
         // it again would move it twice.
         if(obj != null && obj != exclude)
         {
            r = obj.getLabelBounds();  // Grab the bounding rectangle for this item.
            r.x += xOff;         // Take that bounding rectangle and add the offset.
            r.y += yOff;
            obj.setLabelBounds(r.x, r.y, r.width, r.height);  // Assign the bounding rectangle.
         }
      }
      return;
   }

   // This method stores the position of all the selected items in the list, converted
   // from screen pixels by the editor's zoom factor.
   public void syncModelPositions(TextBlock exclude)
   {
      TextBlock obj = null;
      Rectangle r;
      double pageWidth = 0.0;
      double pageHeight = 0.0;
      for(int i = 0; i < selected.size(); i++)  // for each selected button on page
      {
         obj = (TextBlock)selected.elementAt(i);  //  get the button from the list
         if(obj != null)
         {
            r = obj.getLabelBounds();  // Grab the bounding rectangle for this item.
            // Screen pixels are divided by the zoom factor to get page units. At a scale of 2.0,
            // an item at x=150 is stored with a left of 75.
            double f = r.x / editor.scale;
            double f2 = r.y / editor.scale;
            obj.setLeft(f);
            obj.setTop(f2);
            // make sure to reflect the new move in screen coordinates
            obj.setLabelBounds(r.x, r.y, r.width, r.height);
         }
      }
      return;
   }

   // Same as moveGroup, but clamps the group against the print margins.
   public void moveGroupWithMargins(TextBlock exclude, int xOff, int yOff)
   {
      TextBlock obj = null;
      Rectangle r;
      Insets insets = editor.pageView.getMargins();
      int pageWidth = editor.pageView.getPageWidth();
      int pageHeight = editor.pageView.getPageHeight();
      // The same clamping rules apply as in moveGroup. The edges are tested before groupBounds is
      // updated.
      int groupLeft = groupBounds.x + xOff;   // requested left edge before clamping
      int groupTop = groupBounds.y + yOff;    // requested top edge before clamping
      if(groupLeft < insets.left)
         xOff += (insets.left - groupLeft); 
      if(groupLeft + groupBounds.width > pageWidth - insets.right)
         xOff -= ((groupLeft + groupBounds.width) - (pageWidth - insets.right)); 
      if(groupTop < insets.top)
         yOff += (insets.top - groupTop); 
      if(groupTop + groupBounds.height > pageHeight - insets.bottom)
         yOff -= ((groupTop + groupBounds.height) - (pageHeight - insets.bottom)); 
      // When called, groupBounds should contain the last recorded position of the
      // bounding rectangle.  Since the user has requested movement, add xOff and yOff
      // to the group bounds, then adjust each of the objects simultaneously.
      groupBounds.x += xOff;
      groupBounds.y += yOff;
      for(int i = 0; i < selected.size(); i++)  // for each selected button on page
      {
         obj = (TextBlock)selected.elementAt(i);  //  get the button from the list
         if(obj != null && obj != exclude)
         {
            r = obj.getLabelBounds();  // Grab the bounding rectangle for this item.
            r.x += xOff;         // Take that bounding rectangle and add the offset.
            r.y += yOff;
            obj.setLabelBounds(r.x, r.y, r.width, r.height);  // Assign the bounding rectangle.
         }
      }
      return;
   }

   // This method should be called whenever a selection group has changed.
   // It will retrieve the combined bounds of the group.
   public void updateUnionBounds()
   {
      TextBlock obj = null;
      Rectangle r;
      for(int i = 0; i < selected.size(); i++)  // for each selected button on page
      {
         obj = (TextBlock)selected.elementAt(i);
         if(obj != null)
         {
            r = obj.getLabelBounds();  // Grab the bounding rectangle for this item.
            // Index 0 seeds both rectangles, and every later item grows them. An empty selection
            // leaves both unchanged from their previous values.
            if(i == 0)  // If this is the first one, it will be the seed.
            {
               unionBounds.x = (int)r.x;
               unionBounds.y = (int)r.y;
               unionBounds.width = (int)r.width;
               unionBounds.height = (int)r.height;
               // groupBounds is replaced by a new Rectangle rather than updated in place. Any
               // reference to the old object taken elsewhere stops tracking the group.
               groupBounds = new Rectangle(unionBounds);
            }
            else     // Otherwise, add it to the collective.
            {
               groupBounds = unionBounds.union(r);
               unionBounds.x = (int)groupBounds.x;
               unionBounds.y = (int)groupBounds.y;
               unionBounds.width = (int)groupBounds.width;
               unionBounds.height = (int)groupBounds.height;
            }
         }
      }
      return;
   }

   // This method is used to set the selection rectangle.
   public void setSelectionBounds(Rectangle r)
   {
      this.selectionBounds = r;
      return;
   }
   
   private void showPopup(MouseEvent event)
   {
      if(editor.busy == true)
         return;

      if(event.isPopupTrigger() == false)
         return;
      popupHost = editor.document;
      popupHost.popupMenu.show(event.getComponent(),event.getX(), event.getY());
   }
      
   // This method sets the area that is traced around while the wizard is running;
   // null clears it.
   public void setHighlightBounds(Rectangle r)
   {
      // setBounds copies the values, so later changes to the caller's rectangle do not move the
      // highlight. A zero-size rectangle is never drawn, because paintComponent requires a width
      // and height above 1.
      if(r == null)
         highlightBounds.setBounds(0,0,0,0);
      else
         highlightBounds.setBounds(r);  // this should make both have same width, etc.
   }

//==============================================================================================
   @Override
   public void paintComponent(Graphics g)
   {
      // While busy, nothing is painted, not even the label itself, because super.paintComponent is
      // skipped.
      if(editor.busy == true)
         return;
      super.paintComponent(g);
      // Box bounds are in page pixels that include the scaled margins, while this layer starts at
      // the margin. The margins are subtracted before drawing.
      insets = page.getScaledMargins();  // This 'instance' is used in the methods below it.
      if(selected.size() > 0 && page.editable == true)
      {
         g.setColor(Color.red);
         for(int i = 0; i < selected.size(); i++)
         {
            TextBlock textBox = (TextBlock)selected.elementAt(i);
            if(textBox != null)
            {
               Rectangle r = textBox.getPanelBounds();
               // Starting one pixel up and left and adding 1 to the size draws the outline just
               // outside the box, leaving the box edge itself uncovered.
               g.drawRect((int)r.x-1-insets.left,(int)(r.y-1-insets.top),r.width+1,r.height+1);
            }
         }
      }
      // This will occur only during wizard rendering
      if (editor.selectionListener!= null)
      {
         g.setColor(Color.red);
         // Grab a copy of the local highlight rect.
         Rectangle rect2 = highlightBounds.getBounds();
         if(rect2.width > 1 && rect2.height > 1)
            g.drawRect(rect2.x-1-insets.left,rect2.y-1-insets.top,rect2.width+1,rect2.height+1);
         if(hoverItem != null)
         {
            g.setColor(Color.green);
            Rectangle r = hoverItem.getPanelBounds();
            g.drawRect((int)r.x-1-insets.left,(int)(r.y-1-insets.top),r.width+1,r.height+1);
         }
      }

      // if there is a drag box being drawn by user, draw it in blue now
      if(dragRect != null)
      {  // draw the drag box in blue here since we need it visible.
         g.setColor(Color.blue);
         // drawRect covers width+1 pixels, so 1 is taken off to keep the outline inside
         // selectionBounds.
         g.drawRect(selectionBounds.x,selectionBounds.y,selectionBounds.width-1,selectionBounds.height-1);
         
         double pixelLeft = (double)selectionBounds.x;
         double pixelTop = (double)selectionBounds.y;
         double pixelWidth =  (double)selectionBounds.width;
         double pixelHeight =  (double)selectionBounds.height;
         // The drag bounds are reported in page units. At a scale of 2.0, a pixel left of 40 is
         // reported as 20 plus the unscaled left margin.
         if(editor.scale != 1.0)
         {  // adjust the values according to scalemode
            pixelLeft /= (double)editor.scale;
            pixelTop /= (double)editor.scale;
            pixelWidth /= (double)editor.scale;
            pixelHeight /= (double)editor.scale;
         }
         // The insets field now holds unscaled margins instead of the scaled ones set above.
         // Anything that reads the field afterwards gets page units.
         insets = page.getMargins();
         editor.showDragBounds(pixelLeft + insets.left, pixelTop + insets.top,
                                     pixelWidth, pixelHeight);
      }
      return;
   }

   // This method will ensure that the rectangle selected by the user remains within the confines of
   // the page area.  It will correct for conditions where the user drags off the edge of the page,
   // as well as dragging ahead of the start point and over the edge.
   void clampDragRect(int pageWidth, int pageHeight)
   {
      // The rectangle is normalized before clamping. A drag to the left or up leaves a negative
      // size, so the box is flipped to start at the pointer. For example, x=100 and width=-30
      // become x=71 and width=30. If the flipped left edge falls below 0, the overhang is taken
      // off the width: x=-5, w=30 becomes x=0, w=25.
      int x = dragRect.x;     // left boundary of dragRect bounds
      int y = dragRect.y;     // top boundary
      int w = dragRect.width;
      int h = dragRect.height;
      if(w < 0)  // base point is dragging up to high left
      {
         w = 0-w;
         x = x - w + 1;
         if(x < 0)
         {
            w += x; // make it one smaller
            x = 0;
         }
      }
      if(h < 0)  // base point is dragging up to high left
      {
         h = 0-h;
         y = y - h + 1;
         if(y < 0)
         {
            h += y; // make it one smaller
            y = 0;
         }
      }
      // Right and bottom edges are cut back to the panel size after the flip, so the result never
      // extends past pageWidth or pageHeight.
      if((x + w) > pageWidth)
         w = pageWidth-x;
      if((y + h) > pageHeight)
         h = pageHeight-y;
      // The old selection bounds are copied into unionBounds before being overwritten, so
      // updateDrag can repaint the old outline and erase it. This means unionBounds does not
      // always hold the union of the selection.
      if(selectionBounds != null)  // if object already exists, use it instead of creating new object
      {  // remember the previous bounds so that the old area can be repainted
         unionBounds.setBounds(selectionBounds.x, selectionBounds.y,selectionBounds.width, selectionBounds.height);
         selectionBounds.setBounds(x,y,w,h);
      }
      else
         selectionBounds = new Rectangle(x, y, w, h);
   }

//==============================================================================================
   // Handles placement, selection and the drag rectangle for text boxes on the surface of the control
   class MouseHandler extends MouseInputAdapter
   {
      SelectionOverlay3 owner = SelectionOverlay3.this;

      // event handler for mouse move over selection layer, common to all text boxes
      @Override
      public void mouseMoved(MouseEvent evt)
      {
         // The pointer position is turned into page units: margin plus pixel divided by the zoom.
         // At a scale of 2.0 and a left margin of 36, x=100 shows as 86. The value in brackets is
         // the distance up from the bottom of the page.
         double pixeledWidth = page.getMargins().left + evt.getX() / editor.scale;
         double pixeledHeight = page.getMargins().top + evt.getY() / editor.scale;
         editor.positionLabel.setText("P: " + (int)pixeledWidth + " / " + (int)pixeledHeight +
                " (" + (int)(page.size.height - pixeledHeight) + ")");
         return;
      }

      // Starts a drag rectangle; with control held the rectangle toggles the selection,
      // otherwise it is used to place a new text box.
      @Override
      public void mousePressed(MouseEvent evt)
      {
         // When selected, request focus so that we can use up/down/left/right for arrow movements.
         requestFocus();
         
         // Capture whether the control key was pressed.
         boolean controlDown = evt.isControlDown();

         // While busy, a press only clears the selection and never starts a drag.
         if(editor.busy == true)
         {  // In this mode a click only clears the selection.
            clearSelection();
            repaint();    // Redraw the selection layer to remove the common rectangle.
            return;
         }

         // If running on the Apple (Macintosh) operating system, make sure that evt.isMetaDown()
         // is used to virtually simulate the WIN/LINUX control key.
         if(MainFrame.osName.startsWith("Mac") == true)
            controlDown = evt.isMetaDown();

         // Reset the modified flag.
         modified = false;   // This will be modified once a drag operation occurs.
         
         // ALWAYS dragging a drag rectangle.
         if(editor.mode == 3 && evt.getButton() == MouseEvent.BUTTON1)  // if placement mode
         {
            // With control (or meta on a Mac) held, the current selection is kept and the
            // rectangle is used to toggle boxes on release.
            if(controlDown)  // if user is dragging entire block
            {
               moving = true;
            }
            else
            {  // user is starting a drag to add an object
               if(evt.isShiftDown() == true)
               {
                  // With shift held and a nonzero entered width and height, those values become
                  // the remembered size for new boxes.
                  if(((int)editor.getEnteredWidth() != 0) && ((int)editor.getEnteredHeight() != 0))
                  {  // if shift is down and W and H are nonzero, use as defaults for new objects
                     // Update the LAST used object size.
                     editor.lastWidth = editor.getEnteredWidth();
                     editor.lastHeight = editor.getEnteredHeight();
                  }
               }
               clearSelection();
               editor.clearSelection();   // unselect all text boxes
            }
            dragging = true;
            int x = evt.getX(), y = evt.getY();
            // The rectangle starts with zero size at the press point. Clamping it here creates
            // selectionBounds, which mouseDragged and mouseReleased read without a null check.
            dragRect = new Rectangle(x,y,0,0);
            clampDragRect(getWidth(), getHeight());
            repaint();
         }
         // Called on every press because some platforms report the popup trigger on press and
         // others on release. showPopup ignores events that are not triggers.
         showPopup(evt);  // This will only show if the properties menu is applicable
      }

      // user is dragging, update the drag rectangle
      @Override
      public void mouseDragged(MouseEvent evt)
      {
         if(editor.busy)
            return; // no drag of selection with cutter mode
         if(dragging)
         {
            modified = true;

            // Once a placement drag is larger than 2 by 2 pixels, placement mode is switched off
            // and the page is marked as awaiting placement. A plain click on release switches it
            // back on.
            if(page.editable == true && moving == false && selectionBounds.width > 2 && selectionBounds.height > 2)
            {
               editor.setPlacementMode(false);
               page.awaitingPlacement = true;
            }

            // Raise this layer to the top of the page.
            if(raised == false)
            {                          
               page.moveToFront(owner);
               raised = true;
            }
            updateDrag(evt);   // Update the drag rectangle and repaint it.
         }   // endif area currently being dragged
      }   // end of mouseDragged event handler

      // user has released the mouse button, process placement or selection
      @Override
      public void mouseReleased(MouseEvent evt)
      {
         if(editor.busy)
            return;   // no release of selection with cutter mode

         // If in place mode and NOT left button, show the popup menu.
         if(editor.mode == 3 && (evt.getButton() == MouseEvent.BUTTON2 ||
            evt.getButton() == MouseEvent.BUTTON3))
         {
            showPopup(evt);   // This will only show if the properties menu is applicable
         }

         if(dragging)
         {  // a drag rectangle was active
            dragging = false; // turn off the feedback, we are not using it anymore beyond this drop
            if(moving == false)  // placement mode
            {
               if(page.editable == false)
               {  // if area is large enough to be the size of a standard object, add one
                  // Only a rectangle larger than 5 by 5 pixels makes a box of the dragged size.
                  // Smaller drags count as clicks.
                  if(selectionBounds.width > 5 && selectionBounds.height > 5)
                  {
                     // Remember this size as the last used width and height.
                     editor.lastWidth = (int)selectionBounds.width;
                     editor.lastHeight = (int)selectionBounds.height;

                     // This region originated on the form.  Pass a width/height of the
                     // object, rectangle is passed to give it a specific x,y point.
                     page.addTextBox(true, selectionBounds.x, selectionBounds.y,
                                     selectionBounds.width, selectionBounds.height);
                  }  // end if resizing operation
                  else
                  {
                     // There was a point-click operation on the screen.
                     if(evt.isShiftDown() == true)
                     {
                        // A shift-click adds a box with false as the first argument, unlike the
                        // sized box above.
                        page.addTextBox(false, selectionBounds.x, selectionBounds.y,
                                    selectionBounds.width, selectionBounds.height);
                     }
                     else
                     {
                        if(page.awaitingPlacement == true)
                        {
                           editor.setPlacementMode(true);
                           page.awaitingPlacement = false;
                        }
                        dragRect = null;  // remove the dragging rectangle mark
                        editor.setStatus("");
                     }
                  }
               }
               else
                  dragRect = null;  // normal drag-event clearing (flush) of the dragging rectangle

               raised = false;
               page.setPosition(owner,-1);
            }   // end if not moving
            else  // control-drag: toggle the selection of the boxes inside the rectangle
            {
               moving = false;
               raised = false;
               dragRect = null;
               Vector textBoxes = page.textBoxes;
               TextBlock textBox = null;
               Rectangle r = null;

               // selectionBounds is in layer pixels while the box panels include the scaled
               // margins, so the rectangle is shifted into panel coordinates. This changes
               // selectionBounds itself.
               insets = page.getScaledMargins();
               selectionBounds.x += insets.left;
               selectionBounds.y += insets.top;
               for(int i = 0; i < textBoxes.size(); i++)  // reselect items inside drag rectangle
               {
                  textBox = (TextBlock)textBoxes.elementAt(i);  // get next object
                  if(textBox != null)
                  {
                     r = textBox.getPanel().getBounds();
                     // Only boxes lying wholly inside the rectangle are toggled. A box crossing
                     // its edge keeps its current state.
                     if(selectionBounds.contains(r))
                     {  // if object is inside selection area
                        if(textBox.isSelected())
                           deselect(textBox);    // if already in list, yank it
                        else
                           select(textBox);         // if not in list already, throw it in there
                     }   // end if button is within drag area
                  }  // end if the object exists.
               }   // end for each button in vector
               // The selection may have become empty if every box inside the rectangle was already
               // selected.
               if(selected.size() > 0)   // give focus to the first selected item
               {
                  TextBlock firstItem = (TextBlock)selected.elementAt(0);
                  if(page.editable)
                     firstItem.getPanel().requestFocus();
                  else
                     firstItem.getLabel().requestFocus();
               }

               // Show the properties of the first selected TextBlock.
               if(this.owner.page.editable == true)
               {
                  TextBlock firstItem = (TextBlock)getSelected(0);
                  if(firstItem != null)
                     editor.showProperties(firstItem);
               }
               else
               {
                  TextBlock firstItem = (TextBlock)getSelected(0);
                  if(firstItem != null)
                     editor.showBounds(firstItem.getLeft(),firstItem.getTop(),
                                 firstItem.getWidth(),firstItem.getHeight2());
               }

               page.setPosition(owner,-1);
               repaint();
            }
         }   // endif area currently being dragged
         return;
      }   // end of mouseReleased event handler

      void updateDrag(MouseEvent evt)
      {
         // Get the new corner coordinates
         int _x2 = evt.getX();
         int _y2 = evt.getY();
         // The origin stays at the press point and only the size follows the pointer. The size
         // goes negative when the pointer moves left of or above the origin; clampDragRect undoes
         // that.
         dragRect.setSize(_x2-dragRect.x,_y2-dragRect.y);
                        
         // Make sure that the new rectangle stays inside the panel, correct if not.
         clampDragRect(getWidth(), getHeight());
         // repaint both the old and the new area of the rectangle
         Rectangle _union = selectionBounds.union(unionBounds);
         repaint(_union.x,_union.y,_union.width, _union.height);
         return;
      } 
   }   //end of mouse event handler
}
