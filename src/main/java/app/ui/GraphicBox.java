package app.ui;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.UUID;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.Border;
import javax.swing.event.MouseInputAdapter;

/**
 * A vector shape on the graphics layer (mode 5) of a page: a rectangle whose sides and
 * diagonals can be switched on and off, an ellipse or a pie arc, with fill, stroke and
 * caption. Tables use them as cell backgrounds. Geometry is kept in page points.
 */
public class GraphicBox {

	/** the painted shape: the label inside the frame panel */
	public class ShapePanel extends JLabel {

		/** repaints the shape after the box moved or changed; a box thinner than 1.5 strokes is a line */
		public void update() {
			// Size in stroke widths. Example: width 2.5 with stroke 2 gives 1.25, below 1.5, so
			// the box counts as a line: mouseMoved gives it no edge handles.
			scaleX = width / strokeWidth;
			scaleY = height / strokeWidth;
			revalidate();
			repaint();
		}

		@Override
		protected void paintComponent(Graphics g) {
			Graphics2D g2 = (Graphics2D) g.create();
			// Example: a 50 point wide box on a 101 pixel label is scaled by 2. The pixel taken
			// off keeps the right and bottom strokes inside.
			g2.scale((getWidth() - 1) / width, (getHeight() - 1) / height); // the whole shape inside the frame's border
			draw(g2);
			g2.dispose();
		}
	}

	MainFrame host;
	SelectionOverlay2 overlay;
	PageView page;

	/** page coordinates in points */
	public double x, y, width = 50, height = 20;
	/** the frame panel on the page: carries the selection border and the cursors */
	public JComponent component = new JPanel(new BorderLayout());
	/**
	 * Field initializers run before the constructor body, so shape, component and menu exist when
	 * the constructor wires them.
	 */
	public ShapePanel shape = new ShapePanel();
	/** 1: a box the graphics overlay picks, moves and resizes */
	public int kind = 1;
	/** 1 ellipse, 3 pie arc of angle degrees, otherwise a rectangle drawn by its border flags */
	public int shapeType = 2;
	/** width and height in stroke widths: below 1.5 the box is a line and gets end handles */
	public double scaleX, scaleY;
	/** resize handle under the mouse: 0 none (move), 2 top, 4 right, 6 bottom, 8 left */
	public int handle = 0;
	/**
	 * removed is set by MainFrame.deleteElements and cleared by undo; dragged tells mouseReleased
	 * whether a drag took place.
	 */
	public boolean hidden, removed, visible = true, printable = true, exportable = true, selectable = true,
			movable = true, sticky, keepAspect, anchored, clipped, dragged, transparent;
	public Color strokeColor = Color.black, fillColor = Color.white;
	/** colour and border of the frame when the box is not selected */
	public Color defaultBorderColor = new Color(0, true);
	public Border defaultBorder;
	/** thickness of the frame border */
	public int borderWidth = 1;
	/** rotation of the drawing and sweep of the pie arc, in degrees */
	public double rotation, angle = 90;
	/** line width, fill opacity (0 to 1) and caption font size */
	public float strokeWidth = 1, opacity = 1, size = 10;
	public String name = "", panelName = "", caption = "";
	/** the table the box belongs to */
	public UUID groupId;
	public int layer, layerPos;

	boolean selected;
	FrameBorder frame;
	Color borderColor;
	/** border flags 1 to 6: bottom, left, top, right, diagonal down, diagonal up */
	boolean[] flags = { false, true, true, true, true, false, false };

	public GraphicBox(MainFrame host, SelectionOverlay2 overlay) {
		this.host = host;
		this.overlay = overlay;
		frame = new FrameBorder(defaultBorderColor, borderWidth);
		frame.setMargins(0, 0, 0, 0);
		defaultBorder = frame;
		borderColor = defaultBorderColor;
		component.setOpaque(false);
		component.setBorder(frame);
		component.add(shape);
		shape.setFocusable(true);
		DragHandler handler = new DragHandler();
		shape.addMouseListener(handler);
		shape.addMouseMotionListener(handler);
		String[] keys = { "fillColor", "strokeColor", "lineWidth", "extraBorder" };
		for (int i = 0; i < keys.length; i++) {
			// The menu order must follow keys, because menuAction finds the item's title by its
			// index in the menu.
			int item = i;
			JMenuItem menuItem = new JMenuItem(MainFrame.menuBundle.getString(keys[i]));
			menuItem.setFont(MainFrame.uiFont);
			menuItem.addActionListener(e -> menuAction(item));
			menu.add(menuItem);
		}
	}

	/** the right-click menu of the box */
	public JPopupMenu menu = new JPopupMenu();

	/** an item of the right-click menu: 0 fill colour, 1 line colour, 2 line width, 3 border sides (OptionsDialog4) */
	void menuAction(int item) {
		String title = ((JMenuItem) menu.getComponent(item)).getText();
		if (item < 2) {
			// A null colour means the chooser was cancelled and nothing changes.
			Color color = host.selectionManager.chooseColor(host, title, item == 0 ? fillColor : strokeColor);
			if (color != null && item == 0)
				setFillColor(color);
			else if (color != null)
				setStrokeColor(color);
		} else if (item == 2) {
			String width = JOptionPane.showInputDialog(host, title, "" + strokeWidth);
			try {
				// A comma is taken as the decimal point ("1,5" gives 1.5). Cancel gives null; the
				// exception that follows is caught, and the width stays.
				setStrokeWidth(Float.parseFloat(width.trim().replace(',', '.')));
			} catch (RuntimeException e) { // cancelled or not a number
			}
		} else if (host.borderDialog == null) {
			host.borderDialog = new OptionsDialog4(host, this);
			host.borderDialog.setVisible(true);
		}
		host.document.setModified(true, "");
	}

	/** draws the shape at the origin in points; the page view and the PDF export call it */
	public void draw(Graphics2D g) {
		// Rotates about the centre of the box before anything is drawn, so fill, lines and caption
		// turn together.
		g.rotate(Math.toRadians(rotation), width / 2, height / 2);
		Shape s = shapeType == 1 ? new Ellipse2D.Double(0, 0, width, height)
				: shapeType == 3 ? new Arc2D.Double(0, 0, width, height, 0, angle, Arc2D.PIE)
						: new Rectangle2D.Double(0, 0, width, height);
		if (fillColor != null && !transparent) {
			// Opacity applies to the fill only; the composite is reset before the stroke so that
			// lines and caption stay opaque.
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));
			g.setColor(fillColor);
			g.fill(s);
			g.setComposite(AlphaComposite.SrcOver);
		}
		g.setColor(strokeColor);
		g.setStroke(new BasicStroke(strokeWidth));
		if (shapeType == 1 || shapeType == 3)
			g.draw(s);
		else {
			// Row i holds x1, y1, x2, y2 of border flag i, in the order of the flags array.
			double[][] lines = { {}, { 0, height, width, height }, { 0, 0, 0, height }, { 0, 0, width, 0 },
					{ width, 0, width, height }, { 0, 0, width, height }, { 0, height, width, 0 } };
			for (int i = 1; i < lines.length; i++)
				if (flags[i])
					g.draw(new Line2D.Double(lines[i][0], lines[i][1], lines[i][2], lines[i][3]));
		}
		if (caption != null && caption.length() > 0) {
			g.setFont(MainFrame.uiFont.deriveFont(size));
			Rectangle2D r = g.getFontMetrics().getStringBounds(caption, g);
			// r.getY() is minus the ascent, so subtracting it moves the baseline down into the
			// centre. Example: height 20, text height 12, y -9 gives (20 - 12) / 2 + 9 = 13.
			g.drawString(caption, (float) ((width - r.getWidth()) / 2),
					(float) ((height - r.getHeight()) / 2 - r.getY()));
		}
	}

	/** adds the box to a page layer */
	public void attachTo(PageView page, Integer layer) {
		this.page = page;
		this.layer = layer.intValue();
		page.add(component, layer);
		// Gives the component its pixel bounds at the current zoom.
		setZoom(host.scale);
	}

	public void setLayer(int layer) {
		this.layer = layer;
		if (page != null)
			page.setLayer(component, layer);
	}

	/** lays the box out for the zoom factor */
	public void setZoom(double zoom) {
		// Points times zoom, each value rounded on its own. Example: x 10.4 at zoom 1.5 is pixel
		// 16.
		component.setBounds((int) Math.round(x * zoom), (int) Math.round(y * zoom), (int) Math.round(width * zoom),
				(int) Math.round(height * zoom));
		shape.update();
	}

	public void setGeometry(double x, double y, double width, double height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		setZoom(host.scale);
	}

	/** places the box at pixel bounds and takes its page geometry from them */
	public void setBounds(int x, int y, int width, int height) {
		component.setBounds(x, y, width, height);
		// The inverse of setZoom. Pixels divided by scale give points, so the pixel grid decides
		// the new geometry.
		this.x = x / host.scale;
		this.y = y / host.scale;
		this.width = width / host.scale;
		this.height = height / host.scale;
		shape.update();
	}

	public Rectangle getPixelBounds() {
		return component.getBounds();
	}

	/** the geometry in page points */
	public Rectangle getPageBounds() {
		return new Rectangle((int) Math.round(x), (int) Math.round(y), (int) Math.round(width),
				(int) Math.round(height));
	}

	/** sets the page position without moving the component (it has been moved in pixels) */
	public void setPageX(double x) {
		this.x = x;
	}

	public void setPageY(double y) {
		this.y = y;
	}

	public void setX(double x) {
		// x is the parameter here; y, width and height are the fields. The same holds for the
		// other single-value setters below.
		setGeometry(x, y, width, height);
	}

	public void setY(double y) {
		setGeometry(x, y, width, height);
	}

	/** the width (its getter is getSizeValue) */
	public void setSize(double width) {
		setGeometry(x, y, width, height);
	}

	public void setHeight(double height) {
		setGeometry(x, y, width, height);
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getSizeValue() {
		return width;
	}

	public double getHeight() {
		return height;
	}

	public JComponent getComponent() {
		return component;
	}

	public JComponent getLabelComponent() {
		return shape;
	}

	/** the page holding the box: the border dialog is centred on it */
	public Component getParentComponent() {
		return component.getParent();
	}

	/** the pixel width of the box, which the border dialog keeps clear of */
	public double getDialogOffset() {
		// Pixel width of the box at the current zoom.
		return width * host.scale;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
		frame.setDrawHandles(selected);
		component.repaint();
	}

	public boolean isSelected() {
		return selected;
	}

	/** makes the box the inspector's item */
	public void activate() {
		shape.requestFocus();
		host.showProperties(this);
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		component.setVisible(visible);
	}

	/** a hidden box is left out of the overlay's picking and selection */
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public void setBorder(Border border) {
		component.setBorder(border);
	}

	public void setBorderColor(Color color) {
		borderColor = color;
		frame.setLineColor(color);
		component.repaint();
	}

	public Color getBorderColor() {
		return borderColor;
	}

	public void setBorderWidth(int width) {
		borderWidth = width;
		frame.setThickness(width);
		component.repaint();
	}

	public int getKind() {
		return kind;
	}

	/** border flag 1 bottom, 2 left, 3 top, 4 right, 5 and 6 the diagonals */
	public boolean getFlag(int which) {
		return flags[which];
	}

	public void setFlag(int which, boolean on) {
		flags[which] = on;
		shape.update();
	}

	public void setShapeType(int shapeType) {
		this.shapeType = shapeType;
		shape.update();
	}

	public void setStrokeColor(Color color) {
		strokeColor = color;
		shape.update();
	}

	public Color getStrokeColor() {
		return strokeColor;
	}

	public void setStrokeWidth(float width) {
		strokeWidth = width;
		shape.update();
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}

	public void setFillColor(Color color) {
		fillColor = color;
		shape.update();
	}

	public Color getFillColor() {
		return fillColor;
	}

	public void setOpacity(float opacity) {
		this.opacity = opacity;
		shape.update();
	}

	public float getOpacity() {
		return opacity;
	}

	public void setRotation(double rotation) {
		this.rotation = rotation;
		shape.update();
	}

	/** the sweep of the pie arc in degrees */
	public void setAngle(double angle) {
		this.angle = angle;
		shape.update();
	}

	public double getAngle() {
		return angle;
	}

	public void setCaption(String caption) {
		this.caption = caption;
		shape.update();
	}

	public String getCaption() {
		return caption;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** selects the box on a press and moves it (and the other selected boxes) or resizes it by its handle */
	class DragHandler extends MouseInputAdapter {
		int lastX, lastY;

		public void mousePressed(MouseEvent e) {
			// Only the graphics tool (mode 5) picks boxes, and only selectable ones.
			if (host.mode != 5 || !selectable)
				return;
			// A press on an unselected box makes it the only selection. A press on a selected one
			// keeps the others, so that a drag moves them all.
			if (!selected) {
				handle = 0;
				overlay.clearSelection();
				overlay.addSelection(GraphicBox.this);
			}
			overlay.computeSelectionBounds();
			overlay.repaint();
			activate();
			// Screen coordinates keep the deltas right while the box moves under the mouse.
			lastX = e.getXOnScreen();
			lastY = e.getYOnScreen();
			// The popup trigger is checked here and in mouseReleased, since platforms report it on
			// press or on release.
			if (e.isPopupTrigger())
				menu.show(shape, e.getX(), e.getY());
		}

		/** the edges of a selected box are its resize handles (a line's come from the overlay) */
		public void mouseMoved(MouseEvent e) {
			// Lines keep the handle they had; their end handles come from the overlay.
			if (host.mode != 5 || !selected || scaleX < 1.5 || scaleY < 1.5)
				return;
			int x = e.getX(), y = e.getY();
			// Right edge first, then bottom, left, top, within 4 pixels. A corner counts as right
			// or bottom.
			handle = x >= shape.getWidth() - 4 ? 4 : y >= shape.getHeight() - 4 ? 6 : x < 4 ? 8 : y < 4 ? 2 : 0;
			shape.setCursor(Cursor.getPredefinedCursor(handle == 0 ? Cursor.DEFAULT_CURSOR : handle == 4 ? Cursor.E_RESIZE_CURSOR
					: handle == 6 ? Cursor.S_RESIZE_CURSOR : handle == 8 ? Cursor.W_RESIZE_CURSOR : Cursor.N_RESIZE_CURSOR));
		}

		public void mouseDragged(MouseEvent e) {
			if (host.mode != 5 || !selected || !movable)
				return;
			int dx = e.getXOnScreen() - lastX, dy = e.getYOnScreen() - lastY;
			lastX += dx;
			lastY += dy;
			dragged = true;
			Rectangle r = component.getBounds();
			if (handle == 0) {
				// The overlay moves the other selected boxes; this box moves by its own bounds
				// below.
				overlay.moveSelection(GraphicBox.this, dx, dy);
				r.translate(dx, dy);
			} else if (handle == 2) {
				r.y += dy;
				r.height -= dy;
			} else if (handle == 4)
				r.width += dx;
			else if (handle == 6)
				r.height += dy;
			else if (handle == 8) {
				r.x += dx;
				r.width -= dx;
			}
			// At least 1 pixel either way, so dragging an edge past the opposite one never gives
			// an empty box.
			setBounds(r.x, r.y, Math.max(r.width, 1), Math.max(r.height, 1));
			overlay.repaint();
		}

		public void mouseReleased(MouseEvent e) {
			if (e.isPopupTrigger() && host.mode == 5)
				menu.show(shape, e.getX(), e.getY());
			if (!dragged)
				return;
			dragged = false;
			// Only after a real drag are positions rescaled, the bounds shown and the document
			// marked changed.
			overlay.scaleItemPositions(GraphicBox.this);
			host.showBounds(x, y, width, height);
			host.document.setModified(true, "");
		}
	}
}
