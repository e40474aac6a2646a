package app.ui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.event.MouseInputAdapter;

/**
 * Transparent overlay on the page view. It outlines the page's links, lets a pressed link be
 * dragged, and otherwise rubber-bands a selection.
 */
public class SelectionOverlay4 extends JLabel {
	MainFrame frame;
	PageView canvas;
	Context layer;
	Insets insets;
	
	/**
	 * dragRect keeps the press point and the signed drag size. pixelBounds is its normalized,
	 * clipped form.
	 */
	Rectangle dragRect     = null;
	Rectangle pixelBounds  = null;
	Rectangle previousBounds = new Rectangle();
	Rectangle tempBounds   = new Rectangle();
	
	// selection state
	boolean dragging   = false;
	boolean locked     = false;
	boolean raised     = false;
	boolean selecting  = false;
	boolean dragged    = false;
	// 1: positive, 2: both axes negative, 3: width negative, 4: height negative
	int dragDirection  = 1;
	/** the link pressed on: it is selected and the drag moves it */
	LinkArea movedLink;
	int lastX, lastY;
	
	Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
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
	Cursor resizeCursor = null;
	
	public SelectionOverlay4(MainFrame frame, PageView doc) {
		super();
		
		// set up our basic data
		this.frame = frame;
		canvas = doc;
		layer = this.frame.document;
		setOpaque(false);
		setMinimumSize(new Dimension(10, 10));
		// our mouse input handler
		SelectionMouseHandler handler = new SelectionMouseHandler();
		addMouseListener(handler);
		addMouseMotionListener(handler);
		// default setup
		setCursor(crosshairCursor);
	}
	
	// paint the current selection rectangle
	
	public void paintComponent(Graphics g) {
		insets = canvas.getScaledMargins();
		for (int i = 0; i < canvas.connectors.size(); i++) { // the page's links
			LinkArea link = (LinkArea) canvas.connectors.elementAt(i);
			link.updatePixelBounds();
			g.setColor(link.selected ? Color.red : Color.blue);
			if (link.visible)
				g.drawRect(link.pixelX, link.pixelY, link.pixelWidth - 1, link.pixelHeight - 1);
		}
		if (dragRect != null) {
			g.setColor(Color.blue);
			g.drawRect(pixelBounds.x, pixelBounds.y, pixelBounds.width - 1, pixelBounds.height - 1);
			// report the selection in unzoomed units
			double x = pixelBounds.x;
			double y = pixelBounds.y;
			double width = pixelBounds.width;
			double height = pixelBounds.height;
			// The result is in page units. At scale 2, pixel x 100 is reported as 50 plus the
			// unscaled left margin.
			if (frame.scale != 1.0) {
				x /= frame.scale;
				y /= frame.scale;
				width /= frame.scale;
				height /= frame.scale;
			}
			insets = canvas.getMargins();
			frame.showDragBounds(x + insets.left, y + insets.top, width, height);
		}
	}
	
	// show the document's popup menu (a click on a link in glass mode)
	
	public void showPopup(MouseEvent event) {
		layer = frame.document;
		layer.popupMenu.show(event.getComponent(), event.getX(), event.getY());
	}
	
	// a link leaves the page: it is no longer shown or selected
	
	public void removeLink(LinkArea link) {
		link.visible = false;
		link.selected = false;
		repaint();
	}
	
	// normalize the current selection into standard form and clip the
	// selection to the given width and height
	
	void normalizeSelection(int width, int height) {
		int x = dragRect.x;
		int y = dragRect.y;
		int w = dragRect.width;
		int h = dragRect.height;
		// see if we are negative in either axis
		dragDirection = 1;
		// A zero width or height leaves direction 1 even when the other axis is negative.
		if ((w < 0) && (h < 0)) {
			dragDirection = 2;
		}
		if ((w < 0) && (h > 0)) {
			dragDirection = 3;
		}
		if ((w > 0) && (h < 0)) {
			dragDirection = 4;
		}
		// flip negative width and height
		if (w < 0) {
			w = 0 - w;
			// Flipping keeps the press point inside the rectangle: with x 50 and width -10 the
			// result is x 41 and width 10, covering 41 to 50. The part left of 0 is then cut off.
			x = x - w + 1;
			if (x < 0) {
				w += x;
				x = 0;
			}
		}
		if (h < 0) {
			h = 0 - h;
			y = y - h + 1;
			if (y < 0) {
				h += y;
				y = 0;
			}
		}
		if ((x + w) > width) {
			w = width - x;
		}
		if ((y + h) > height) {
			h = height - y;
		}
		// The old bounds are kept so updateSelection can repaint the union and erase the previous
		// outline.
		if (pixelBounds != null) {
			previousBounds.setBounds(pixelBounds.x, pixelBounds.y, pixelBounds.width, pixelBounds.height);
			pixelBounds.setBounds(x, y, w, h);
		}
		else {
			pixelBounds = new Rectangle(x, y, w, h);
		}
	}
	
	// our custom, internal mouse handler class
	
	class SelectionMouseHandler extends MouseInputAdapter {
		SelectionOverlay4 owner = SelectionOverlay4.this;
		
		public void mousePressed(MouseEvent event) {
			dragged = false;
			for (int i = 0; i < canvas.connectors.size(); i++)
				((LinkArea) canvas.connectors.elementAt(i)).selected = false;
			movedLink = canvas.findImageAt(event.getX(), event.getY());
			// Pressing a visible link selects it and starts a move. Clearing dragRect stops the
			// selection outline from being painted.
			if (movedLink != null && movedLink.visible) {
				movedLink.selected = true;
				lastX = event.getX();
				lastY = event.getY();
				dragRect = null;
				repaint();
				return;
			}
			movedLink = null;
			if (event.isShiftDown()) {
				// A shift-press records the entered size as the last size, but only if both values
				// are non-zero once truncated to int.
				if (((int) frame.getEnteredWidth() != 0) && ((int) frame.getEnteredHeight() != 0)) {
					frame.lastWidth = frame.getEnteredWidth();
					frame.lastHeight = frame.getEnteredHeight();
				}
			}
			dragging = true;
			int x = event.getX();
			int y = event.getY();
			dragRect = new Rectangle(x, y, 0, 0);
			normalizeSelection(getWidth(), getHeight());
			repaint();
		}
		
		public void mouseDragged(MouseEvent event) {
			if (movedLink != null) {
				// Pixel movement is divided by the scale to get page units. Because lastX and
				// lastY are updated on every event, each step moves only by the new delta.
				movedLink.setBounds(movedLink.pageX + (event.getX() - lastX) / frame.scale, movedLink.pageY + (event.getY() - lastY) / frame.scale, movedLink.pageWidth, movedLink.pageHeight);
				lastX = event.getX();
				lastY = event.getY();
				frame.document.setModified(true, "");
				repaint();
			}
			if (dragging) {
				dragged = true;
				// A selection over 5 pixels on either axis of an editable, unlocked page ends
				// placement mode.
				if (canvas.editable && !locked && ((pixelBounds.width > 5) || (pixelBounds.height > 5))) {
					frame.setPlacementMode(false);
					canvas.awaitingPlacement = true;
				}
				// raised is never reset in this class, so moveToFront runs only on the first
				// selection drag.
				if (!raised) {
					canvas.moveToFront(owner);
					raised = true;
				}
				updateSelection(event);
			}
		}
		
		public void mouseReleased(MouseEvent event) {
			if (dragging) {
				dragging = false;
				if (!locked) {
					if (!canvas.editable) {
						// dispatch the selection if it is large enough,
						// or a small one on shift-click
						if ((pixelBounds.width > 5) || (pixelBounds.height > 5)) {
							frame.lastWidth = pixelBounds.width;
							frame.lastHeight = pixelBounds.height;
							canvas.dispatchMode(true, pixelBounds.x, pixelBounds.y, pixelBounds.width, pixelBounds.height);
						}
						else {
							if (event.isShiftDown()) {
								canvas.dispatchMode(false, pixelBounds.x, pixelBounds.y, pixelBounds.width, pixelBounds.height);
							}
						}
					}
					else {
						// On an editable page the selection outline is dropped once the mouse is
						// released.
						dragRect = null;	
					}
				}
			}
		}
		
		// called to edit the size of the current selection
		
		void updateSelection(MouseEvent event) {
			// set our selection rectangle and normalize it
			int mx = event.getX();
			int my = event.getY();
			// The size is measured from the press point and can be negative. normalizeSelection
			// then turns it into a positive rectangle.
			dragRect.setSize(mx - dragRect.x, my - dragRect.y);
			normalizeSelection(getWidth(), getHeight());
			// prepare and issue the repaint request
			Rectangle newFrame = pixelBounds.union(previousBounds);
			repaint(newFrame.x, newFrame.y, newFrame.width, newFrame.height);
		}
	}
}
