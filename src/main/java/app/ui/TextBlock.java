/*
 * Holds one editable text box on a page. Its model position and size (x, y, width, height) are
 * kept in unscaled units and mirrored onto two components: a null-layout JPanel that carries the
 * RichTextPane, and a non-opaque JLabel that draws the focus frame and receives mouse and key
 * input. Setters store the model values, multiply them by main.scale to get the Swing bounds, and
 * call updateLayout to fit the text pane inside the border and padding. MouseHandler and
 * KeyHandler select, move and resize blocks while clamping them to the page, and ActionHandler
 * serves both popup menus. exportRtf and exportText write the block to a PDF page and add a link
 * annotation when a link is set.
 */
package app.ui;

import app.pdf.form.TextUiDelegate;
import app.rtf.InputAttributeTracker;
import pdf.FloatRect;
import pdf.stream.BorderPainter;
import pdf.stream.CheckBoxBuilder;
import pdf.stream.Destination;
import pdf.stream.PdfWriter;
import pdf.stream.PdfFont;
import pdf.stream.LinkAction;
import pdf.stream.LinkAnnotation;
import pdf.stream.PageContext;
import pdf.stream.PdfGraphics;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ResourceBundle;
import java.util.UUID;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.TabSet;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

public class TextBlock {
    public UUID uuid;
    /**
     * Group id. When it is non-null, setExtraMenuItems acts, isLinked and editLinked look for a
     * table whose groupId is this same value (compared with ==), and setRotation only relays out
     * the block instead of swapping its size.
     */
    public UUID blockId;
	public String note = "";
    /**
     * PDF rectangle of the block, rebuilt from the model bounds by each export method.
     */
    FloatRect bounds;
	/**
	 * Font mapped from the text pane's font during exportRtf.
	 */
	PdfFont pdfFont;
	LinkAction link;

	/**
	 * Menu shown by showPopup when the page view is editable. The constructor fills indices 0 to 3
	 * with tabItem, a separator, moveBackItem and moveFrontItem; setBorderStyle and
	 * setExtraMenuItems append to it later.
	 */
	protected JPopupMenu contextMenu = new JPopupMenu();
	protected JMenuItem propertiesItem = new JMenuItem();
	protected JMenuItem borderItem = new JMenuItem();
	/**
	 * True while setBorderStyle has appended a separator and borderItem to contextMenu, so the
	 * pair is added once and removed once.
	 */
	protected boolean menuAdded = false;

	/**
	 * Menu shown by showPopup when the page view is not editable. It holds undo, cut, copy, paste,
	 * delete and one item per rotation angle.
	 */
	protected JPopupMenu popupMenu = new JPopupMenu();
	protected JMenuItem undoItem = new JMenuItem();
	protected JMenuItem cutItem = new JMenuItem();
	protected JMenuItem copyItem = new JMenuItem();
	protected JMenuItem pasteItem = new JMenuItem();
	protected JMenuItem deleteItem = new JMenuItem();
	protected JMenuItem moveBackItem = new JMenuItem();
	protected JMenuItem moveFrontItem = new JMenuItem();
	protected JMenuItem tabItem = new JMenuItem();
	protected JMenuItem tabDialogItem = new JMenuItem();
	protected JSeparator separator = new JPopupMenu.Separator();
	protected MainFrame main;

	/**
	 * Container set by addToLayer and null until then. storePositions, both export methods,
	 * mousePressed and the move menu items all read it.
	 */
	protected PageView layers;
	protected SelectionOverlay3 pageView;
	/**
	 * Model coordinates and size, unscaled. Swing bounds are these values times main.scale; for
	 * example, width 150 at scale 2 gives a 300 pixel panel.
	 */
	protected double x = 0;
	protected double y = 0;
	protected double width = 150;
	protected double height = 20;
 	Insets margin = new Insets(0, 0, 0, 0);
    protected double zoom = 1.0d;
    /**
     * Rotation in degrees. setRotation keeps only 0, 90 and 270, and exportRtf also maps -90 to
     * 270.
     */
    public double rotation = 0d;
  	int unusedCount = 0;
 	/**
 	 * Border that setBorderStyle sets on the panel. Null means no border; getBorderWidth then
 	 * reports -1, which updateLayout treats as no offset.
 	 */
 	public ShapeBorder border;
 	/**
 	 * Frame on the label. setSelected switches its resize handles on and off, and setForeground
 	 * and setBorderRadius change its color and thickness.
 	 */
 	public FrameBorder focusBorder;
 	public FrameBorder selectBorder;
    /**
     * Starts at -2, a value the setBorderStyle switch never assigns, so a first call with any
     * style from -1 to 4 takes the rebuilding branch.
     */
    protected int borderType = -2;  // -1: none; 0: solid; 1: dashed; 2, 3: 3D; 4: padded
    /**
     * Per-side visibility. It is passed to solid and dashed borders, and to the PDF exporters for
     * those two styles only.
     */
    protected boolean showTop = true;
    protected boolean showLeft = true;
    protected boolean showRight = true;
    protected boolean showBottom = true;
	/**
	 * A press that prepares a move or resize sets dragging, and release clears it. pressPending
	 * marks that no drag event has come since the press. In mouseDragged the handle branch sets
	 * moved and the move branch sets resized; mouseReleased treats either flag as a real drag.
	 */
	boolean dragging = false;
	boolean skipDrag = false;
	boolean pressPending = false;
	boolean moved = false;
	boolean resized = false;
	/**
	 * KeyHandler sets keyMoving while arrow keys move the selection. keyGrouped is set when
	 * several blocks move together, and both are cleared on key release.
	 */
	boolean keyMoving = false;
	/**
	 * True while a press on an already selected block drags the whole multi-block selection.
	 */
	boolean groupMode = false;
	boolean keyGrouped = false;
	/**
	 * When false, setAutoSize centres one line by computing the left padding from the block size.
	 */
	boolean autoSize = true;
	boolean pressing = false;  // prevents a loop while forwarding a press to a sibling
    /**
     * Last pointer position in page pixels (label origin plus event point). mouseDragged uses it
     * to turn each drag event into an incremental offset.
     */
    int dragStartX;
    int dragStartY;
    int spareFirst;
    int spareSecond;
    /**
     * Padding in model units; updateLayout multiplies each value by main.scale before using it.
     */
    int paddingLeft;
    int paddingTop;
    int paddingRight;
    int paddingBottom;
	/**
	 * Point size returned by getFontSize and written to the PDF field in exportRtf.
	 */
	int fontSize = 10;
    /**
     * Border width in model units; setBorderWidth and setBorderStyle scale it for the Swing
     * border.
     */
    int borderWidth;
	/**
	 * When disabled is true, setVisible and setLabelVisible ignore calls, and mousePressed never
	 * forwards a press to this block.
	 */
	public boolean hidden = false;
	public boolean selected = false;
	public boolean disabled = false;
    public boolean vertical = false;
    public boolean focused = false;
    /**
     * Makes setEnabled2 disable the pane and updateEditable make it non-editable.
     */
    public boolean readOnly = false;
    /**
     * Handle grabbed for resizing, set by mouseMoved. 0 means none; 1 to 8 go clockwise from top
     * left: 1 top-left, 2 top, 3 top-right, 4 right, 5 bottom-right, 6 bottom, 7 bottom-left, 8
     * left.
     */
    public int resizeHandle = 0;
    Rectangle startBounds = null;  // bounds at mouse down
    /**
     * Layer positions of panel and label, recorded by storePositions and by the move menu items.
     */
    int layerPos = 0;
    int labelLayerPos = 0;
    int spareThird = 0;
	protected Color defaultBorderColor = new Color(0X99, 0X66, 0X33);
	/**
	 * Panel background set through setBackground; null keeps the panel transparent. In fill mode,
	 * mousePressed inverts this color and mouseReleased restores it.
	 */
	public Color backgroundColor = null;
	public Color textColor = null;

	public JPanel panel;
	public RichTextPane textPane;
	public JLabel label;
	/**
	 * Page link of the form "#n". setLinkTarget stores only values starting with "#"; web and mail
	 * links live in the text pane's tool tip instead.
	 */
	String linkTarget;
	/**
	 * Painter for border and fill, created anew by exportText on each export.
	 */
	BorderPainter htmlWriter;
	MouseHandler mouseHandler;
	TextBlock parent = null;

    Cursor cursorDefault = new Cursor(Cursor.DEFAULT_CURSOR);
  	Cursor cursorHand = new Cursor(Cursor.HAND_CURSOR);
 	/**
 	 * Installed as the label's UI in the constructor; setRotation switches its rotated and
 	 * reversed flags.
 	 */
 	TextUiDelegate uiDelegate = new TextUiDelegate();
    KeyHandler keyHandler = new KeyHandler();
	protected UndoableEditListener undoListener = new UndoListener();
    /**
     * Holds edits for this block only; UndoListener adds to it only while main.mode is 3.
     */
    protected UndoManager undoManager = new UndoManager();
    protected UndoAction undoAction;
    protected RedoAction redoAction = new RedoAction();
 	private static final ResourceBundle bundle = ResourceBundle.getBundle("resources/main");
	/**
	 * Ctrl+T accelerator shown on tabItem; keyReleased also opens the tab dialog on Ctrl+T.
	 */
	KeyStroke ctrlTKey = KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.CTRL_MASK);

	/**
	 * Builds the text pane, the label and the popup menus
	 * @param m reference to MainFrame
	 * @param p reference to the selection overlay
	 */
	public TextBlock(MainFrame m, SelectionOverlay3 p) {
		main = m;
		pageView = p;
		// The pane gets this block as its owner. The empty insert and caret reset leave it ready
		// for typing at position 0.
		textPane = new RichTextPane(m, this);
   		textPane.insertAtStart("");
   		textPane.setCaretPosition(0);
   		textPane.setMargin(margin);
   		textPane.setTabWidth(1);
		label = new JLabel();
		label.setText("");
  		panel = new JPanel();

  		uuid = UUID.randomUUID();
		// The delegate first becomes the label's UI and then receives this block through install.
		label.setUI(uiDelegate);
 		uiDelegate.install(this);

		// The focus frame draws resize handles until setSelected changes them; the red selection
		// frame is set never to draw them.
		focusBorder = new FrameBorder(defaultBorderColor, 1);
		selectBorder = new FrameBorder(Color.red, 1);
		focusBorder.setDrawHandles(true);
		selectBorder.setDrawHandles(false);

		// Both components stay transparent so the panel's own background shows through; only
		// setBackground makes the panel opaque.
		label.setOpaque(false);
		textPane.setOpaque(false);
   		label.setForeground(defaultBorderColor);
		label.setHorizontalAlignment(SwingConstants.CENTER);
   		label.setText("");
   		label.setBorder(focusBorder);
   		label.setVisible(true);

		mouseHandler = new MouseHandler();
		ActionHandler actionHandler = new ActionHandler();

  		// Panel and pane receive presses and releases. Only the label also receives motion events,
  		// so resize-handle hovering and dragging are seen on the label. Key events reach the same
  		// handler from both the pane and the label.
  		panel.addMouseListener(mouseHandler);
		textPane.addMouseListener(mouseHandler);
		textPane.addKeyListener(keyHandler);
 		textPane.revalidate();
		label.addKeyListener(keyHandler);
		label.addMouseListener(mouseHandler);
		label.addMouseMotionListener(mouseHandler);
		undoItem.setText(bundle.getString("Undo"));
		popupMenu.add(undoItem);
		popupMenu.addSeparator();
		cutItem.setText(bundle.getString("Cut"));
		popupMenu.add(cutItem);
		copyItem.setText(bundle.getString("Copy"));
		popupMenu.add(copyItem);
		pasteItem.setText(bundle.getString("Paste"));
		popupMenu.add(pasteItem);
		deleteItem.setText(bundle.getString("Delete"));
		popupMenu.add(deleteItem);
		popupMenu.addSeparator();
		for (int angle : new int[] { 0, 90, 270 }) { // rotation of the block
			// Item labels come from main.document. Each lambda captures its own angle, so choosing
			// an item calls setRotation with 0, 90 or 270.
			JMenuItem rotateItem = new JMenuItem(main.document.getString("Rotation" + angle));
			rotateItem.addActionListener(e -> setRotation(angle));
			popupMenu.add(rotateItem);
		}
		moveBackItem.setText(bundle.getString("MoveBack"));
		tabItem.setText(bundle.getString("tabMenu"));
		tabItem.setAccelerator(ctrlTKey);
		tabItem.setMnemonic('T');
		// The contextMenu order becomes tabItem, separator, moveBackItem, moveFrontItem.
		// setBorderStyle relies on this order when it removes index 4.
		contextMenu.add(tabItem);
 		contextMenu.addSeparator();
		contextMenu.add(moveBackItem);
		moveFrontItem.setText(bundle.getString("MoveFront"));
		contextMenu.add(moveFrontItem);
		// tabDialogItem gets its listener here but joins the menus only through setExtraMenuItems;
		// borderItem joins only through setBorderStyle.
		tabDialogItem.setText(bundle.getString("itemEditTable.text"));
		tabDialogItem.addActionListener(actionHandler);
		borderItem.setText(main.document.getString("extraBorder"));
		this.undoItem.addActionListener(actionHandler);
		this.cutItem.addActionListener(actionHandler);
		this.copyItem.addActionListener(actionHandler);
	   	this.pasteItem.addActionListener(actionHandler);
		this.deleteItem.addActionListener(actionHandler);
		this.moveFrontItem.addActionListener(actionHandler);
		this.moveBackItem.addActionListener(actionHandler);
		this.tabItem.addActionListener(actionHandler);
		this.borderItem.addActionListener(actionHandler);
		// UndoAction's constructor disables main.undoItem when main.mode is 3, so enabling it
		// right after leaves the main menu item enabled.
		this.undoAction = new UndoAction(m);

   		// Every undoable edit of the pane's document passes through UndoListener.
   		textPane.getDocument().addUndoableEditListener(undoListener);
   		main.undoItem.setEnabled(true);

		// Necessary adjustments for LayerPane/JLayeredPane
  		panel.setLayout(null);
  		// With a null layout the pane is placed only by the explicit setBounds in updateLayout.
  		panel.add(textPane);
	}

	/**
	 * Alternate constructor along with size
	 */
	public TextBlock(MainFrame m, SelectionOverlay3 p, double x1, double y1, double w1, double h1) {
		// Converts the ruler values with setFromUnits, then passes the resulting model fields to
		// setBounds, which applies the scale for the screen bounds.
		this(m, p);
	    setFromUnits(x1, y1, w1, h1);
		setBounds(x, y, width, height);
	}

	/**
	 * Get the mouse handler instance for this Blocks
	 */
	public MouseHandler getMouseHandler() {
		return this.mouseHandler;
	}

	/**
	 * Adds components to a container, usually a layered pane
	 * @param layers input container
	 * @param position new layer in container
	 */
	public void addToLayer(PageView layers, Integer position) {
        // Panel and label go into the same layer position, and the container is kept for later
        // layer queries.
        layers.add(panel, position);
        layers.add(label, position);
        this.layers = layers;
    }

	/**
	 * Remembers the currently set layers for this Block
	 */
	public void storePositions() {
		// Needs the container from addToLayer; before that layers is null.
		this.layerPos = layers.getPosition(this.panel);
		this.labelLayerPos = layers.getPosition(this.label);
	}

	/*
	 * Creates new nested boxes to keep RichTextPane centered
	 */
	public void layoutContent() {
		// Removes every child, the text pane included, and re-adds the pane inside a Box whose
		// maximum size is the panel's current size. A vertical block gets a horizontal box with
		// leading glue; otherwise glue above and below the pane centres it vertically.
		this.panel.removeAll();
		Rectangle r = this.panel.getBounds();
		if (vertical) {
			System.out.println("Horizontal Layout");
			Box box = Box.createHorizontalBox();
			box.add(Box.createHorizontalGlue());
			textPane.setMaximumSize(new Dimension(r.width, r.height));
			box.add(textPane);
			this.panel.add(box, BorderLayout.CENTER);
			box.revalidate();
			}
		else {
			System.out.println("Vertical Layout");
			Box box = Box.createVerticalBox();
			box.add(Box.createVerticalGlue());
			textPane.setMaximumSize(new Dimension(r.width, r.height));
			box.add(textPane);
			box.add(Box.createVerticalGlue());
			this.panel.add(box, BorderLayout.CENTER);
			box.revalidate();
			}
		this.panel.revalidate();
		this.panel.repaint();
		}

	/**
	 * Set the layer within a JLayeredPane
	 * @param layers input container
	 * @param c1 layer for panel and label
	 * @param c2 unused
	 */
	public void setLayerIndex(PageView layers, int c1, int c2) {
		// Both components move to layer c1.
		layers.setLayer(panel, c1);
        layers.setLayer(label, c1);
	}

	/**
	 * Shortcut to the text pane's kit
	 * @return the kit
	 */
	public InputAttributeTracker getModel() {
		return textPane.getKit();
	}

	/**
	 * Get the current Document model
	 * @return the document of the text pane
	 */
	public Document getDocument() {
		return textPane.getDocument();
	}

	/**
	 * Toggles menu items
	 * @param onOff
	 */
	public void setExtraMenuItems(boolean onOff) {
   		// Only blocks with a blockId get the separator and tab dialog item. onOff true appends
   		// both to the two menus; false removes them.
   		if (this.blockId != null) {
			if (onOff) {
	   			this.popupMenu.add(this.separator);
	   			this.popupMenu.add(this.tabDialogItem);
	   			this.contextMenu.add(this.separator);
	   			this.contextMenu.add(this.tabDialogItem);
				}
			else {
				this.popupMenu.remove(this.separator);
	   			this.popupMenu.remove(this.tabDialogItem);
	   			this.contextMenu.remove(this.separator);
				this.contextMenu.remove(this.tabDialogItem);
				}
			}
		}

	/**
	 * Checks whether the Block Group is linked to External data
	 * @return flag
	 */
	public boolean isLinked() {
   		// Scans main.pageView.tables in order and stops at the first TableLayout whose groupId is
   		// the same object as blockId. A null blockId or an empty list gives false.
   		if (this.blockId != null && this.main.pageView.tables.size() > 0) {
			for (int i = 0; i < this.main.pageView.tables.size(); i++) {
	   			if (((TableLayout) this.main.pageView.tables.get(i)).groupId == this.blockId) {
	   				return true;
			   		}
				}
			}
		return false;
		}

	/**
	 * Launches an external table editor
	 */
	public void editLinked() {
   		// Runs the same search as isLinked. The first matching table opens in a TableEditor, then
   		// the page view is refreshed and the search ends.
   		if (this.blockId != null && this.main.pageView.tables.size() > 0) {
			for (int i = 0; i < this.main.pageView.tables.size(); i++) {
	   			TableLayout ca1 = (TableLayout) this.main.pageView.tables.get(i);
		   		if (ca1.groupId == this.blockId) {
		   			TableEditor ad1 = new TableEditor(this.main, true);
		   			ad1.setTable(ca1);
		   			ad1.setVisible(true);
		   			this.main.pageView.refresh();
		   			return;
		   			}
	   			}
   			}
   		}

	/**
	 * Stores model coordinates according to the main model's unit system,
	 * converted to points unless the ruler unit is 3 or above
	 * @param x1 from main's ruler
	 * @param y1 from main's ruler
	 * @param w1 from main's ruler
	 * @param h1 from main's ruler
	 */
	protected void setFromUnits(double x1, double y1, double w1, double h1) {
   		// Unit 1 values are divided by the first factor and multiplied by the second, units 0 and
   		// 2 are only multiplied, and unit 3 or above is stored unchanged. For example, at unit 2 a
   		// width of 2 becomes 143.9336212004; at unit 3 it stays 2.
   		if (this.main.unit < 3) {
	   		if (this.main.unit == 1) {
		   		this.x = x1 / 2.5400049686431885 * 71.9668106002;
		   		this.y = y1 / 2.5400049686431885 * 71.9668106002;
		   		this.width = w1 / 2.5400049686431885 * 71.9668106002;
		   		this.height = h1 / 2.5400049686431885 * 71.9668106002;
   				}
	   		else {
		   		this.x = x1 * 71.9668106002;
		   		this.y = y1 * 71.9668106002;
		   		this.width = w1 * 71.9668106002;
		   		this.height = h1 * 71.9668106002;
	   			}
   			}
	   	else {
	   		this.x = x1;
	   		this.y = y1;
	   		this.width = w1;
	   		this.height = h1;
   			}
		}

	/**
	 * Sets the position along the horizontal axis
	 * @param x1 absolute position
	 */
	public void setLeft(double x1) {
		// setBounds rescales the screen bounds from the new model value, showBounds reports the
		// model values to the main frame, and then the overlay repaints. The other three position
		// and size setters follow the same order.
		this.setBounds(x1, this.y, this.width, this.height);
		this.main.showBounds(this.x, this.y, this.width, this.height);
		this.pageView.repaint();
	}

	/**
	 * Gets the absolute position along the X axis
	 * @return left position
	 */
	public double getLeft() {
        return this.x;
    }

	/**
	 * Sets the position along the vertical axis
	 * @param y1 top position
	 */
	public void setTop(double y1) {
		this.setBounds(this.x, y1, this.width, this.height);
		this.main.showBounds(this.x, this.y, this.width, this.height);
		this.pageView.repaint();
	}

	/**
	 * Gets the absolute position along the Y axis
	 * @return top position
	 */
	public double getTop() {
        return this.y;
    }

	/**
	 * Sets the width of the drawing area
	 * @param w1 width
	 */
	public void setWidth(double w1) {
		this.setBounds(this.x, this.y, w1, this.height);
		this.main.showBounds(this.x, this.y, this.width, this.height);
		this.pageView.repaint();
	}

	/**
	 * Gets the width of the drawing area
	 * @return width
	 */
	public double getWidth() {
        return this.width;
    }

	/**
	 * Sets the height of the drawing area
	 * @param h2 height
	 */
	public void setHeight(double h2) {
		this.setBounds(this.x, this.y, this.width, h2);
		this.main.showBounds(this.x, this.y, this.width, this.height);
		this.pageView.repaint();
	}

	/**
	 * Model height, the counterpart of getWidth.
	 */
	public double getHeight2() {
        return this.height;
    }

	/**
	 * Places the text pane inside the panel, leaving room for border and padding
	 */
	public void updateLayout() {
		// Border width counts once per side, twice for styles 2 and 3. getBorderWidth returns -1
		// without a border, which the > 0 test treats as no offset.
		int borderOffset = 0;
	    if (this.getBorderWidth() > 0) {
	    	borderOffset = this.getBorderWidth();
	    	if (this.borderType == 2 || this.borderType == 3) {
	    		borderOffset *= 2;
	    		}
	    	}
	    Rectangle r = this.panel.getBounds();
	   	int pl = this.paddingLeft;
	   	int pt = this.paddingTop;
	   	int pr = this.paddingRight;
	   	int pb = this.paddingBottom;

     	// Compound assignment on an int truncates the scaled value; for example, padding 3 at
     	// scale 1.5 gives 4, not 4.5.
     	borderOffset *= this.main.scale;
   		pl *= this.main.scale;
    	pt *= this.main.scale;
   		pr *= this.main.scale;
    	pb *= this.main.scale;

	   	// Unrotated, the top padding offsets the pane horizontally and the left padding offsets it
	   	// vertically, and top plus bottom padding come off the width. Example: panel 200 by 40,
	   	// border 1 of style 0, scale 1, padding left 2, top 3, right 4, bottom 5 puts the pane at
	   	// (4, 3) with size 190 by 32.
	   	int marginLeft = borderOffset + pt;
       	int marginTop = borderOffset + pl;
	   	int w = r.width - borderOffset*2 - pt - pb;
	   	int h = r.height - borderOffset*2 - pl - pr;
	    // For a vertical block, rotation 90 offsets by left and bottom padding, and 270 by right
	    // and top; any other rotation keeps the unrotated offsets. In every vertical case, left
	    // plus right padding come off the width and top plus bottom off the height.
	    if (this.vertical) {
	    	if (this.rotation == 90d) {
		       	marginLeft = borderOffset + pl;
		       	marginTop = borderOffset + pb;
				}
	    	else if (rotation == 270d) {
		       	marginLeft = borderOffset + pr;
		       	marginTop = borderOffset + pt;
				}
		   	w = r.width - borderOffset*2 - pl - pr;
		   	h = r.height - borderOffset*2 - pt - pb;
	    	}
        // Coordinates are relative to the panel, which has no layout manager.
        this.textPane.setBounds(marginLeft, marginTop, w, h);
        this.panel.repaint();
	}

	/**
	 * Sets the left padding
	 * @param pL left padding in model scale
	 */
	public void setPaddingLeft(int pL) {
       	// Each single-side setter stores its value and relays out at once; setAutoSize relies on
       	// this one.
       	this.paddingLeft = pL;
       	this.updateLayout();
	}

	/**
	 * Sets the top padding
	 * @param pT top padding in model scale
	 */
	public void setPaddingTop(int pT) {
       	this.paddingTop = pT;
       	this.updateLayout();
	}

	/**
	 * Sets the right padding
	 * @param pR right padding in model scale
	 */
	public void setPaddingRight(int pR) {
       	this.paddingRight = pR;
       	this.updateLayout();
	}

	/**
	 * Sets the bottom padding
	 * @param pB bottom padding in model scale
	 */
	public void setPaddingBottom(int pB) {
       	this.paddingBottom = pB;
       	this.updateLayout();
	}

	/**
	 * Sets all four padding values at once
	 * @param pl left padding
	 * @param pt top padding
	 * @param pr right padding
	 * @param pb bottom padding
	 */
	public void setPadding(int pl, int pt, int pr, int pb) {
       	// All four values are stored before a single updateLayout call.
       	this.paddingLeft = pl;
       	this.paddingTop = pt;
       	this.paddingRight = pr;
       	this.paddingBottom = pb;
       	this.updateLayout();
	}

	/**
	 * Requests the margin of the text pane
	 * @return Insets object containing all four values
	 */
	public Insets getMargin() {
        return this.textPane.getMargin();
	}

	/**
	 * Sets the zoom factor of the text pane
	 */
	public void setFontSize(double zoomFactor) {
    	// Screen bounds are recomputed from the model first, then the pane zoom is set, and
    	// finally the border thickness is rescaled with the current main.scale.
    	this.setBounds(this.x, this.y, this.width, this.height);
    	this.textPane.setZoom(zoomFactor);
    	this.setBorderWidth(this.borderWidth);
	}

	/**
	 * Turn auto-size On/Off. Recomputes the padding and reports it to the main frame.
	 * @param onOff true: set padding to 0
	 */
	public void setAutoSize(boolean onOff) {
		// Turning auto-size on resets only the left padding, and only when it was off before,
		// because autoSize is updated at the very end. setBounds calls this with the current flag,
		// so an auto-size block keeps its padding while a fixed block has it recomputed for the
		// new size.
		if (onOff) {
			if (!this.autoSize) {
				this.setPaddingLeft(0);
				}
			}
		else {
			// The left padding becomes half the space that one line leaves free. Block height 40,
			// border width 1 (counted as 2) and line spacing 14 give (40 - 2 - 14) / 2 = 12. A
			// vertical block uses its width instead. updateLayout uses the left padding as the
			// vertical offset of an unrotated pane, which centres the line.
			double fontHt1 = this.textPane.getLineSpacing();
			double borderW = 0;
	        if (this.border != null) {
	        	borderW = this.getBorderWidth() * 2;
		        }
			double d = this.height;
			if (vertical) {
				d = this.width;
			}
			int pad = (int) ((d-borderW-fontHt1)/2d);
			this.setPaddingLeft(pad);
			this.panel.repaint();
			}
		// The main frame receives all four padding values after either branch.
		this.main.setPadding(this.paddingLeft, this.paddingTop, this.paddingRight, this.paddingBottom);
		this.autoSize = onOff;
		}

	public void checkTextFits(boolean scrollable) {
		boolean hscroll = this.autoSize;
		if (!scrollable) {
			// When the pane has no graphics yet, a 1 by 1 image supplies one; if even that yields
			// none, the method returns.
			Graphics2D g = (Graphics2D) this.textPane.getGraphics();
			if (g == null) {
				g = (Graphics2D) new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).getGraphics();
				if (g == null) {
					return;
					}
				}
			// An empty or unreadable document is measured with a fixed sample string instead.
			String test = this.getPlainText();
			if (test == null) {
				test = "Wg)|";
				}
			else if (test.length() == 0) {
				test = "Wg)|";
				}
			// Height of the text's string bounds in the pane's current font.
			double fontHt = g.getFontMetrics(this.textPane.getCurrentFont()).getStringBounds(test, g).getHeight();
			double borderW = 0;
	        if (this.border != null) {
	        	borderW = this.getBorderWidth() * 2;
		        }
	        double dimension = this.height;
	        if (this.vertical) {
	        	dimension = this.width;
		        }
			// Half the free space, as in setAutoSize. When the text does not fit, the shortfall is
			// doubled instead: size 20, border 2 and text height 24 give -12 rather than -3.
			double remaining = (dimension-borderW-fontHt)/2d;
	       	if (remaining < 0) {
	       		remaining = (dimension-borderW-fontHt)*2d;
	       		}
		}
	}

	public void setTabs(TabSet ts) {
		this.textPane.setTabs(ts);
	}

	/**
	 * Inserts the given string into the text pane and shows it in the label.
	 * An RTF form of the string is prepared but not used.
	 * @param s input string
	 */
	public void setText(String s) {
		// A non-empty string is inserted at the start of the pane, before any existing text, and
		// the caret returns to 0; null or empty leaves the document as it is. The label receives
		// the HTML form in every case, empty HTML for null.
		this.textPane.setVisible(true);
    	if (s != null && s.length() > 0) {
			char[] sa = s.toCharArray();
			String rtf = "{\\rtf1\\ansi";
			for (char c : sa) {
				if (c == '\r' || c == '\n') {
					rtf += "\\par";
					}
				else {
					rtf += c;
					}
				}
			rtf += "}";
	    	char term = '\0';
	    	rtf += term;
	      	this.textPane.insertAtStart(s);
	      	this.textPane.setCaretPosition(0);
			}
		this.label.setText(toHtml(s != null ? s : ""));
	}

	/**
	 * Wraps the text in html tags and turns every carriage return or line feed into a break, so
	 * "a\r\nb" becomes "<html>a<br><br>b</html>". Other characters are copied as they are. Expects
	 * a non-null string; setText passes "" for null.
	 */
	public String toHtml(String s) {
		char[] sa = s.toCharArray();
		String html = "<html>";
		for (char c : sa) {
			if (c == '\r' || c == '\n') {
				html += "<br>";
				}
			else {
				html += c;
				}
			}
		html += "</html>";
		return html;
		}

	/**
	 * Obtains a String containing the currently stored information
	 * @return String containing all the document contents, can be null
	 */
	public String getPlainText() {
		// Returns the whole document text. Any exception makes the result null, which
		// checkTextFits replaces with sample text.
		try {
			return this.textPane.getDocument().getText(0, this.textPane.getDocument().getLength());
			}
		catch (Exception e) {
			return null;
			}
		}

	public void setLinkTarget(String link) {
		// Prefix checks are case-sensitive. Web and mail links become the pane's tool tip, where
		// hasLink, getLinkTarget and the exporters read them. A "#" link is stored in linkTarget
		// and clears the tool tip. Any other string, or null, clears the tool tip and leaves
		// linkTarget unchanged.
		if (link != null) {
			if (!link.startsWith("http") && !link.startsWith("ftp") && !link.startsWith("mailto")) {
				if (link.startsWith("#")) {
					// link to a page of this document
					this.linkTarget = link;
					this.textPane.setToolTipText(null);
	    	    	}
	    	    else {
	    			this.textPane.setToolTipText(null);
	    	    	}
				}
			else {
				this.textPane.setToolTipText(link);
				}
			}
		else {
			this.textPane.setToolTipText(null);
			}
		}

	public String getLinkTarget() {
       	// A stored page link takes precedence over the tool tip text.
       	if (this.linkTarget != null) {
       		return this.linkTarget;
          	}
        return this.textPane.getToolTipText();
		}

	/**
	 * Sets any Swing border directly. The border field and borderType keep their old values, so
	 * updateLayout still uses the previous width.
	 */
	public void setBorder(Border border) {
		this.panel.setBorder(border);
		this.updateLayout();
		}

	public void setBorderStyle(int style, Color background, int width) {
		// A new style rebuilds the border with the width scaled and truncated to whole pixels; the
		// same style only updates color and width on the existing border. Unknown styles, -1
		// included, leave no border and set borderType to -1.
		if (style != this.borderType) {
			this.borderWidth = width;
			int border = (int)(width * this.main.scale);
	        this.border = null;
			this.borderType = style;

			switch (style) {
				case 0:
					this.border = new FrameBorder(background, border);
					// Only solid and dashed borders take per-side visibility.
					this.border.setSides(this.showTop, this.showLeft, this.showRight, this.showBottom);
					break;
				case 1:
					this.border = new DashedBorder(background, border);
					this.border.setSides(this.showTop, this.showLeft, this.showRight, this.showBottom);
					break;
				case 2:
					this.border = new ArrowBorder(2, background, border);
					break;
				case 3:
					this.border = new ArrowBorder(3, background, border);
					break;
				case 4:
					this.border = new PaddedLineBorder(background, border);
					break;
				default:
					this.border = null;
					this.borderType = -1;
					break;
				}
			if (this.border != null) {
				// Zero border margins let updateLayout alone decide where the pane sits.
				this.border.setMargins(0, 0, 0, 0);
				}
			this.panel.setBorder(this.border);
			this.updateLayout();
			this.panel.revalidate();
			this.panel.repaint();
            }
		else {
			this.setBorderColor(background);
			this.setBorderWidth(width);
			this.updateLayout();
			this.panel.repaint();
            }
		// the extra border menu item is offered for solid and dashed borders only
		if (this.border != null && (this.borderType == 0 || this.borderType == 1)) {
			if (!this.menuAdded) {
				this.contextMenu.addSeparator();
				this.contextMenu.add(this.borderItem);
			    this.menuAdded = true;
		       	}
			}
		else if (this.menuAdded) {
	    	// With the constructor's four items at indices 0 to 3, index 4 is the separator added
	    	// just before borderItem, so the pair leaves together.
	    	if (this.contextMenu.getComponentCount() > 4) {
	    		this.contextMenu.remove(4);
	    		}
			this.contextMenu.remove(this.borderItem);
		    this.menuAdded = false;
			}
		}

	/**
	 * Shows or hides a side of the border; 0 means all sides
	 */
	public void setBorderSide(int startSide, boolean change) {
		// Side 0 sets all four flags, and 1 to 4 set top, left, right and bottom. Other values
		// change no flag but are still passed on to the border.
		switch (startSide) {
			case 0:
				this.showTop = change;
				this.showLeft = change;
				this.showRight = change;
				this.showBottom = change;
				break;
			case 1:
				this.showTop = change;
				break;
			case 2:
				this.showLeft = change;
				break;
			case 3:
				this.showRight = change;
				break;
			case 4:
				this.showBottom = change;
				break;
			default:
				break;
			}
	    if (this.border != null) {
	    	this.border.setSide(startSide, change);
	    	}
		this.pageView.repaint();
	   	}

	/**
	 * Get whether or not the side is set for the current border
	 * @param startSide
	 * @return boolean
	 */
	public boolean isBorderSide(int startSide) {
		// Side 0 and unknown sides report true whatever the flags are.
		switch (startSide) {
			case 1:
				return this.showTop;
			case 2:
				return this.showLeft;
			case 3:
				return this.showRight;
			case 4:
				return this.showBottom;
			default:
				return true;
				}
		}

	/**
	 * Changes the Text color at the cursor position
	 * @param tc
	 */
	public void setTextColor(Color tc) {
		// The false flag applies the color at the caret or selection, while setTextColorAll passes
		// true for the whole document; both record textColor.
		this.textColor = tc;
    	this.textPane.applyForeground(tc, false);
		}

	/**
	 * Changes the Text Background at the cursor position
	 */
	public void setTextBackground(Color tc) {
		this.textPane.applyBackground(tc, false);
		}

	/**
	 * Changes the Text color globally for the entire document
	 * @param tc
	 */
	public void setTextColorAll(Color tc) {
		this.textColor = tc;
		this.textPane.applyForeground(tc, true);
		}

	public Color getTextColor() {
        return this.textColor;
		}

	/**
	 * The model width is stored even without a border. The Swing thickness is truncated after
	 * scaling while the line width keeps the fraction, so width 3 at scale 1.5 gives thickness 4
	 * and line width 4.5.
	 */
	public void setBorderWidth(int w) {
		this.borderWidth = w;
		int scaled = (int)(w * this.main.scale);
		if (this.border != null) {
			this.border.setThickness(scaled);
			this.border.setLineWidth((float)(this.borderWidth * this.main.scale));
			this.updateLayout();
			}
		}

	public int getBorderWidth() {
		// The -1 result tells updateLayout that there is no border to leave room for.
		if (this.border != null) {
    		return this.borderWidth;
  			}
		return -1;
		}

	public void setBorderColor(Color bc) {
		if (this.border != null) {
			this.border.setLineColor(bc);
			}
		}

	public Color getBorderColor() {
		if (this.border != null) {
			return this.border.getLineColor();
  			}
  		return null;
		}

	public int getBorderStyle() {
		return this.borderType;
  		}

	/**
	 * Null makes the panel transparent; getBackground2 then returns null, so a null background
	 * round-trips.
	 */
	public void setBackground(Color c) {
  		this.backgroundColor = c;
   		if (c == null) {
   			this.panel.setOpaque(false);
  			}
     	else {
     		this.panel.setOpaque(true);
     		this.panel.setBackground(c);
  			}
  		this.panel.repaint();
    	}

   	public Color getBackground2() {
   		if (panel.isOpaque()) {
   			return panel.getBackground();
  			}
		return null;
   		}

    /**
     * Offset from view origin, size reflects normal view settings at 72 DPI
     */
    public void setBounds(double x1, double y1, double width1, double height1) {
		// The model keeps the unscaled arguments, and each screen value is rounded after scaling;
		// for example, x 10.4 at scale 2 gives 21.
		this.x = x1;
		this.y = y1;
        this.width = width1;
        this.height = height1;
       // Get scaling factor
       double sc = this.main.scale;
       // Scale the values
       x1 *= sc;
       y1 *= sc;
       width1 *= sc;
       height1 *= sc;
       panel.setBounds((int) Math.round(x1), (int) Math.round(y1), (int) Math.round(width1), (int) Math.round(height1));
       if (this.vertical) {
    	   Rectangle r = this.panel.getBounds();
    	   int w = r.width;
    	   r.x += w;
    	   r.y = r.y + r.height - w;
    	   r.width = r.height;
    	   r.height = w;
    	   }
       else {
    	   this.panel.setBounds((int) Math.round(x1), (int) Math.round(y1), (int) Math.round(width1), (int) Math.round(height1));
           }
	   // The label overlays the panel with identical bounds.
	   this.label.setBounds((int) Math.round(x1), (int) Math.round(y1), (int) Math.round(width1), (int) Math.round(height1));
       // updateLayout fits the pane; setAutoSize may then recompute the left padding from the new
       // size and lay out again.
       this.updateLayout();
       this.setAutoSize(this.autoSize);
   	}

    /**
     * Raw values from the UI, no scaling applied
     * @param x1
     * @param y1
     * @param width1
     * @param height1
     */
    public void setIntBounds(int x1, int y1, int width1, int height1) {
		// The model fields receive the same integers as the screen bounds, with no division by
		// main.scale.
		this.x = x1;
		this.y = y1;
        this.width = width1;
        this.height = height1;
        this.panel.setBounds(x1, y1, width1, height1);
	    this.label.setBounds(x1, y1, width1, height1);
        this.setAutoSize(this.autoSize);
        this.updateLayout();
   	}

    /**
     * Sets screen bounds and derives the model bounds by removing the scale
     */
    public void setScreenBounds(int x1, int y1, int width1, int height1) {
   		// Model values are the screen values divided by the scale, so a width of 300 at scale 1.5
   		// becomes 200.
   		this.panel.setBounds(x1, y1, width1, height1);
	    this.label.setBounds(x1, y1, width1, height1);
	    this.setAutoSize(this.autoSize);
	    this.updateLayout();
	    x = x1;
	    y = y1;
	    width = width1;
	    height = height1;
	    x /= this.main.scale;
	    y /= this.main.scale;
	    width /= this.main.scale;
	    height /= this.main.scale;
    	}

    public Rectangle getPanelBounds() {
        return this.panel.getBounds();
    	}

    public Rectangle getLabelBounds() {
        return this.label.getBounds();
    	}

    /**
	 * Shows or hides panel and text pane together, unless the block is disabled
	 */
    public void setVisible(boolean b) {
    	// Label visibility is handled separately by setLabelVisible; a disabled block ignores both
    	// methods.
    	if (!this.disabled) {
    		this.panel.setVisible(b);
         	this.textPane.setVisible(b);
         	}
     	}

	public void setLabelVisible(boolean b) {
	   	if (!this.disabled) {
         	this.label.setVisible(b);
         	// Showing the label refreshes its HTML from the current document text.
         	if (b) {
         		this.label.setText(toHtml(this.getPlainText()));
		       	}
         	}
	   	}

	public void setEnabled2(boolean b) {
		// readOnly overrides an enable request.
		this.textPane.setEnabled(b);
      	if (this.readOnly) {
      		this.textPane.setEnabled(false);
      		}
		}

	public void updateEditable() {
		// The pane is editable and focusable only outside fill mode and when the block is not
		// read-only.
		if (!this.main.fillMode && !this.readOnly) {
	      	this.textPane.setEditable(true);
	      	this.textPane.setFocusable(true);
			}
		else {
	      	this.textPane.setEditable(false);
	      	this.textPane.setFocusable(false);
			}
		}

    /**
     * Marks the block as selected; leaving the selection ends group mode
	 */
	public void setSelected(boolean flag) {
		// Leaving selection ends group mode and collapses the text selection; the frame's handles
		// follow the flag.
		if (!flag && this.selected) {
			this.groupMode = false;
	   		this.textPane.select(0, 0);
			}
		this.selected = flag;
		this.focusBorder.setDrawHandles(flag);
	}

	public boolean isSelected() {
		return this.selected;
	}

	public Component getPanel() {
		return this.panel;
	}

	public Component getLabel() {
		return this.label;
	}

	public void setFont(String name, int style, int size) {
		// Stores the size that getFontSize returns and the exporters use.
		this.fontSize = size;
		double scaledSize = this.fontSize * this.main.scale;
		new Font(name, style, this.fontSize);
		}

	public void clearSelection() {
		this.textPane.applyStyle();
		}

	/**
	 * The family applies at the caret. Auto-size padding is then recomputed, because setAutoSize
	 * reads the pane's line spacing.
	 */
	public void setFontFamily(String name) {
		this.setFont(name, this.textPane.getFont().getStyle(), this.fontSize);
       	this.textPane.setFontFamily(name, false);
    	this.setAutoSize(this.autoSize);
		}

	public void setFontFamilyAll(String name) {
		// Document-wide variant. It also records the family on the pane but does not recompute
		// padding.
		this.textPane.setFontFamily(name, true);
		this.setFont(name, this.textPane.getFont().getStyle(), this.fontSize);
   		this.textPane.fontFamily = name;
        }

    public String getFontFamily() {
		return this.textPane.getFont().getFamily();
    	}

	public void setFontPointSize(int size) {
		// Sizes of zero or below are ignored.
		if (size > 0) {
			Font f = this.textPane.getFont();
			this.setFont(f.getFamily(), f.getStyle(), size);
   			this.textPane.setFontSize(size, false);
  			this.setAutoSize(this.autoSize);
	        }
		}

	public void setFontPointSizeAll(int size) {
		if (size > 0) {
			Font f = this.textPane.getFont();
			this.setFont(f.getFamily(), f.getStyle(), size);
   			this.textPane.setFontSize(size, true);
			// The document-wide variant also records the size on the block and on the pane.
			this.fontSize = size;
			this.textPane.fontSize = size;
	        }
		}

    public int getFontSize() {
    	return this.fontSize;
    	}

	public void setFontStyle(int style) {
		this.setFont(this.textPane.getFont().getFamily(), style, this.fontSize);
        // Font.PLAIN, BOLD, ITALIC and their combination 3 map to bold and italic at the caret;
        // any other value changes neither.
        switch (style) {
        	case Font.PLAIN:
   				this.textPane.setBold(false, false);
   				this.textPane.setItalic(false, false);
            	break;
        	case Font.BOLD:
       			this.textPane.setBold(true, false);
       			this.textPane.setItalic(false, false);
            	break;
        	case Font.ITALIC:
        		this.textPane.setBold(false, false);
        		this.textPane.setItalic(true, false);
            	break;
        	case (Font.BOLD | Font.ITALIC):
       			this.textPane.setBold(true, false);
       			this.textPane.setItalic(true, false);
            	break;
        	default:
        		break;
        	}
		}

	public void setFontStyleAll(int style) {
		this.setFont(this.textPane.getFont().getFamily(), style, this.fontSize);
        // Same mapping applied to the whole document, also stored in the pane's bold and italic
        // fields.
        switch (style) {
	        case Font.PLAIN:
	   			this.textPane.setBold(false, true);
	   			this.textPane.setItalic(false, true);
	   			this.textPane.bold = false;
	   			this.textPane.italic = false;
            	break;
	        case Font.BOLD:
	   			this.textPane.setBold(true, true);
	   			this.textPane.setItalic(false, true);
	   			this.textPane.bold = true;
	   			this.textPane.italic = false;
            	break;
	        case Font.ITALIC:
	   			this.textPane.setBold(false, true);
	   			this.textPane.setItalic(true, true);
	   			this.textPane.bold = false;
	   			this.textPane.italic = true;
           		break;
	        case (Font.BOLD | Font.ITALIC):
	   			this.textPane.setBold(true, true);
	   			this.textPane.setItalic(true, true);
	   			this.textPane.bold = true;
	   			this.textPane.italic = true;
           		break;
	        default:
	        	break;
        	}
		}

    public int getFontStyle() {
		return this.textPane.getFont().getStyle();
    	}

	/**
	 * Sets the paragraph alignment (StyleConstants values: 0 left, 1 center,
	 * 2 right, 3 justified). The matching Swing alignment is computed but not used.
	 */
	public void setAlignment(int alignment) {
		int hAlignment = alignment;
		if (alignment == StyleConstants.ALIGN_LEFT) {
			hAlignment = SwingConstants.LEFT;
			}
		else if (alignment == StyleConstants.ALIGN_CENTER) {
			hAlignment = SwingConstants.CENTER;
			}
		else if (alignment == StyleConstants.ALIGN_RIGHT) {
			hAlignment = SwingConstants.RIGHT;
			}
		else if (alignment == StyleConstants.ALIGN_JUSTIFIED) {
			hAlignment = SwingConstants.CENTER;
			}
        this.textPane.setAlignment(alignment);
		}

	public int getAlignment() {
		return this.textPane.getAlignment();
		}

	public void refreshAlignment() {
        // Reapplies the alignment of the paragraph at the caret to the pane.
        this.setAlignment(this.textPane.getParagraphAlignment());
		}

	public void setForeground(Color fg) {
		// Frame and label text share the color.
		this.focusBorder.setLineColor(fg);
		this.label.setForeground(fg);
		}

	public void setBorderRadius(int oval) {
		// The focus frame's thickness takes the given value.
		this.focusBorder.setThickness(oval);
		}

	public void setCursor(Cursor c) {
		this.label.setCursor(c);
		}

	/*
	 * Allows to move the label independent of the panel
	 */
	public void setLabelBounds(int x1, int y1, int width1, int height1) {
		this.label.setBounds(x1, y1, width1, height1);
		}

	/**
	 * Notifies the MainFrame to switch the Inspector to this TextBlock.
	 */
	protected void selectBlock() {
        this.main.showProperties(this);
    	}

	public void showTabDialog() {
		// Loads the pane's current tab stops into a new dialog and shows it. Afterwards the dialog
		// is disposed, a window-closing event is both dispatched and posted for it, and garbage
		// collection and finalization are requested.
		TabSet ts = this.textPane.getTabs();
		TabDialog td = new TabDialog(this.main, this);
		td.loadTabs(ts);
		td.setVisible(true);
		td.dispose();
    	Runtime r = Runtime.getRuntime();
    	WindowEvent wev = new WindowEvent(td, WindowEvent.WINDOW_CLOSING);
    	td.dispatchEvent(wev);
    	Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(wev);
    	r.gc();
    	r.runFinalization();
		}

	/**
	 * Render a graphic representation of the component to a graphics context.
	 * @param g2 Graphics context
	 * @param text true: panel, false: JLabel
	 */
	public void printComponent(Graphics2D g2, boolean text) {
   		// Translates by the component's position in its parent so printAll draws it at its page
   		// location, then restores the caller's transform.
   		Component c = null;
   		if (text) {
   			c = this.getPanel();
   			}
   		else {
   			c = this.getLabel();
   			}
   		if (c != null) {
	        AffineTransform at = g2.getTransform();
			g2.translate(c.getBounds().getX(), c.getBounds().getY());
            c.printAll(g2);
            g2.setTransform(at);
	   		}
	    }

	/**
	 * Export to PDF as a form text field
	 */
	public void exportRtf(PdfWriter writer, PageContext cc, Dimension d) {
		LinkAction link = null;
		try {
			// PDF coordinates grow upward, so y is flipped against the page height and the layer
			// offsets are removed. Page height 842, y 100, height 20 and zero offsets give y1 722
			// and y2 742.
			float x1 = (float) this.x - (float) this.layers.offsetX;
			float y1 = (float) d.height - (float) this.y - (float) this.layers.offsetY - (float) this.height;
			float x2 = x1 + (float) this.width;
			float y2 = y1 + (float) this.height;
			Color tc = null;
			int bw = 0;
			int bs = 0;
			this.bounds = new FloatRect(x1, y1, x2, y2);

			CheckBoxBuilder cb = new CheckBoxBuilder(writer, this.bounds, this.getPlainText());
			// The pane background is passed when the pane is opaque or its background is null.
			if (this.textPane.isOpaque() || this.textPane.getBackground() == null) {
			    cb.setBackgroundColor(this.textPane.getBackground());
				}
		    cb.setTextColor(this.textPane.getForeground());
			Font font = this.textPane.getFont();
			this.pdfFont = MainFrame.fontMapper.toPdfFont(font);
			cb.setFont(this.pdfFont);
			cb.setFontSize(this.fontSize);

			String text = this.getPlainText();
			if (this.autoSize) {
				text = this.getPlainText();
				}
			char[] ca = text.toCharArray();
			int len = ca.length;
			StringBuffer sb = new StringBuffer();
			// line breaks become '\r'
			for (int i = 0; i < len; i++) {
				char c = ca[i];
				// A CR-LF pair collapses into one CR and a lone LF becomes CR, so "a\r\nb\nc"
				// becomes "a\rb\rc".
				if (c == '\r') {
					if (i + 1 < len && ca[i+1] == '\n') {
	    				i++;
					    }
					sb.append(c);
					}
				else if (c == '\n') {
					sb.append('\r');
					}
				else {
					sb.append(c);
					}
				}
			cb.setText(sb.toString());
			cb.wrap = this.autoSize;
			// The border is read from the text pane here, unlike exportText, which reads the
			// panel's border. A border that is not a ShapeBorder ends in the catch below.
			ShapeBorder slb = (ShapeBorder) this.textPane.getBorder();
			if (slb != null && this.borderType >= 0) {
    			tc = slb.getLineColor();
		    	bw = this.borderWidth;
			    bs = this.borderType;
			    // Styles 2 and 3 swap numbers for the PDF builder, and the side flags are passed
			    // only for solid and dashed borders.
			    if (this.borderType == 2) {
			    	bs = 3;
			    	}
			    else if (this.borderType == 3) {
			    	bs = 2;
			    	}
	    		if (this.borderType == 0 || this.borderType == 1) {
			    	cb.showTop = this.showTop;
			    	cb.showLeft = this.showLeft;
			    	cb.showRight = this.showRight;
			    	cb.showBottom = this.showBottom;
			    	}
		    	}
			// Without a border the builder gets a null color, width 0 and style 0.
			cb.setBorderColor(tc);
			cb.setBorderWidth((float) bw);
			cb.setBorderStyle(bs);

			int align = this.textPane.getAlignment();
			// Justified text leads to no setAlignment call on the builder.
			if (align == StyleConstants.ALIGN_CENTER) {
				cb.setAlignment(StyleConstants.ALIGN_CENTER);
				}
			else if (align == StyleConstants.ALIGN_LEFT) {
				cb.setAlignment(StyleConstants.ALIGN_LEFT);
				}
			else if (align == StyleConstants.ALIGN_RIGHT) {
				cb.setAlignment(StyleConstants.ALIGN_RIGHT);
				}
			// Only a vertical block is rotated; -90 and 270 both give 270.
			if (this.vertical) {
				if (this.rotation == 90d) {
					cb.setRotation(90);
					}
				if (this.rotation == -90d || this.rotation == 270d) {
					cb.setRotation(270);
					}
				}

			cb.paint(cc);

			// A web or mail link in the tool tip wins. Otherwise a "#n" target links to page n,
			// and a non-numeric suffix adds no link. Either annotation covers the block's
			// rectangle.
			if (this.textPane.getToolTipText() != null) {
		    	String link2 = this.textPane.getToolTipText();
		    	if (link2.startsWith("http") || link2.startsWith("ftp") || link2.startsWith("mailto")) {
					link = new LinkAction(link2);
					writer.addAnnotation(new LinkAnnotation(writer, x1, y1, x2, y2, link));
			    	}
			   	}
			else if (this.linkTarget != null && this.linkTarget.startsWith("#")) {
		    	Destination dest2 = new Destination(0, -1f, -1f, 0f);
		    	try {
					link = LinkAction.forPage(Integer.parseInt(this.linkTarget.substring(1)), dest2, writer);
					writer.addAnnotation(new LinkAnnotation(writer, x1, y1, x2, y2, link));
	    	    	}
		    	catch (NumberFormatException nfe) {
		    		}
			    }
			}
		catch (Exception ex) {
			// Any failure is printed and the method returns, so one block does not abort the
			// caller's export loop.
			System.out.println(ex);
			}
		}

	/**
	 * Paints border and background, then prints the text pane into the page
	 */
	public void exportText(PdfWriter writer, PageContext cc, Dimension d) {
		LinkAction link = null;
		try {
			// Same vertical flip as exportRtf, but without subtracting the layer offsets.
			float x1 = (float) this.x;
			float y1 = (float) d.height - (float) this.y - (float) this.height;
			float x2 = x1 + (float) this.width;
			float y2 = y1 + (float) this.height;
			Color tc = null;
			int border = 0;
			int bs = 0;
			this.bounds = new FloatRect(x1, y1, x2, y2);
		    this.htmlWriter = new BorderPainter(writer, this.bounds);
		    ShapeBorder slb = (ShapeBorder) this.panel.getBorder();
			if (slb != null && this.borderType >= 0) {
    			tc = slb.getLineColor();
		    	border = this.borderWidth;
			    bs = this.borderType;
			    if (this.borderType == 2) {
			    	bs = 3;
			    	}
			    else if (this.borderType == 3) {
			    	bs = 2;
			    	}
	    		if (this.borderType == 0 || this.borderType == 1) {
			    	// For solid and dashed borders the side flags go into the painter's
			    	// allowPrint, allowView, allowEdit and allowExport fields, in the order top,
			    	// left, right, bottom.
			    	this.htmlWriter.allowPrint = this.showTop;
			    	this.htmlWriter.allowView = this.showLeft;
			    	this.htmlWriter.allowEdit = this.showRight;
			    	this.htmlWriter.allowExport = this.showBottom;
			    	}
		    	}
	    	this.htmlWriter.setLineColor(tc);
	    	this.htmlWriter.setLineWidth((float) border);
	    	this.htmlWriter.setStyle(bs);
			// A transparent panel gives a null fill color.
			this.htmlWriter.setFillColor(this.getBackground2());
			this.htmlWriter.paint(cc);
	        // Page-sized graphics are clipped to the pane's rectangle offset by the block origin.
	        // The clip and transform are restored and the graphics disposed after printing.
	        PdfGraphics g2d = (PdfGraphics) cc.createGraphics(d.width, d.height, MainFrame.fontMapper);
            Shape clip = g2d.getClip();
            Rectangle panelBounds = this.textPane.getBounds();
            int left = (int) (x1 + panelBounds.x);
            int top = (int) ((float) this.y + panelBounds.y);
            g2d.clipRect(left, top, panelBounds.width, panelBounds.height);
            int pdfLength = this.textPane.getDocument().getLength();
       	 	cc.transform(1f, 0f, 0f, 1f, 0f, 0f);
            AffineTransform at = g2d.getTransform();
            // Outside mode 3 the pane is enabled just for printing and then set disabled, whatever
            // its earlier state was.
            if (this.main.mode != 3) {
            	this.textPane.setEnabled(true);
       	 		}
            g2d.translate(left, top);
          	this.textPane.printAll(g2d);
            if (this.main.mode != 3) {
            	this.textPane.setEnabled(false);
       	 		}
            g2d.setTransform(at);
          	g2d.setClip(clip);
           	g2d.dispose();

			if (this.textPane.getToolTipText() != null) {
		    	String link2 = this.textPane.getToolTipText();
		    	if (link2.startsWith("http") || link2.startsWith("ftp") || link2.startsWith("mailto")) {
					link = new LinkAction(link2);
					writer.addAnnotation(new LinkAnnotation(writer, x1, y1, x2, y2, link));
			    	}
			   	}
			else if (this.linkTarget != null && this.linkTarget.startsWith("#")) {
		    	Destination dest2 = new Destination(0, -1f, -1f, 0f);
		    	try {
					link = LinkAction.forPage(Integer.parseInt(this.linkTarget.substring(1)), dest2, writer);
					writer.addAnnotation(new LinkAnnotation(writer, x1, y1, x2, y2, link));
	    	    	}
		    	catch (NumberFormatException nfe) {
		    		}
				}
			}
		catch (Exception ex) {
			System.out.println(ex);
			}
		}

	/**
	 * @param c is input Color
	 * @return c as inverted color
	 */
	public Color invertColor(Color c) {
		// Each channel is subtracted from 255 and alpha is dropped, so (0, 128, 255) becomes (255,
		// 127, 0); null stays null.
		if (c != null) {
			int r = c.getRed();
			int g = c.getGreen();
			int b = c.getBlue();
			return new Color(255-r, 255-g, 255-b);
			}
		return null;
		}

	/**
	 * Rotates the block to 0, 90 or 270 degrees; other angles are rejected
	 */
	void setRotation(double rotationAngle) {
		// An angle of 90 makes the block vertical and unreversed, and 270 makes it vertical and
		// reversed. Any other non-zero angle restores the old rotation, shows it in
		// main.rotationLabel and returns.
		double oldRotation = this.rotation;
		this.rotation = rotationAngle;
	    Rectangle r = this.panel.getBounds();
 	    if (this.rotation != 0d) {
 		    if (this.rotation == 90d) {
 			    this.vertical = true;
 			    this.uiDelegate.setReversed(false);
 			    this.uiDelegate.setRotated(true);
 			    this.textPane.setOrientation(90);
 			    }
 		    else {
 		    	if (this.rotation != 270d) {
	 			    this.rotation = oldRotation;
	   		   	    this.main.rotationLabel.setText("" + (int) this.rotation);
	   		   	    return;
 		    		}
 			    this.vertical = true;
 			    this.uiDelegate.setReversed(true);
 			    this.uiDelegate.setRotated(true);
 			    this.textPane.setOrientation(270);
 			    }
	    	if (this.vertical) {
	     	    // Blocks in a group only relay out, without swapping their size.
	     	    if (this.blockId != null) {
	     		    this.updateLayout();
		  		    this.panel.repaint();
		  		    this.label.repaint();
		    	    return;
		    	    }
	    		// Turning from 0 swaps width and height of panel, label and model, so 150 by 20
	    		// becomes 20 by 150. The block is deselected if it was selected and is then
	    		// selected again in either case. Between 90 and 270 the bounds are reapplied
	    		// unchanged.
	    		if (oldRotation == 0d) {
	  	    	    if (this.selected) {
	   					this.pageView.deselect(this);
	   				    }
		    		int w = r.width;
	    		   	r.width = r.height;
	    		   	r.height = w;
					this.panel.setBounds(r.x, r.y, r.width, r.height);
					this.label.setBounds(r.x, r.y, r.width, r.height);
					double t = this.height;
					this.height = this.width;
					this.width = t;
		   			this.pageView.select(this);
		   			this.pageView.repaint();
	    			}
	    		else {
					this.panel.setBounds(r.x, r.y, r.width, r.height);
					this.label.setBounds(r.x, r.y, r.width, r.height);
	    			}
	    		}
	    	this.updateLayout();
    		this.panel.repaint();
    		this.label.repaint();
			}
 	    else {
 	    	// Back at 0, the delegate and pane lose their rotation and the block becomes
 	    	// horizontal; a grouped block only relays out.
 	    	this.uiDelegate.setRotated(false);
 		    this.textPane.setOrientation(0);
 		    this.vertical = false;
       	    if (this.blockId != null) {
       		    this.updateLayout();
	  		    this.panel.repaint();
	  		    this.label.repaint();
	    	    return;
	    	    }
 		    // Returning from 90 or 270 swaps the size back the same way.
 		    if (oldRotation != 0d) {
 	    	    if (this.selected) {
  					this.pageView.deselect(this);
  				    }
 			    int w = r.width;
 		   	    r.width = r.height;
 		   	    r.height = w;
 		   	    this.panel.setBounds(r.x, r.y, r.width, r.height);
			    this.label.setBounds(r.x, r.y, r.width, r.height);
			    double t = this.height;
			    this.height = this.width;
			    this.width = t;
  				this.pageView.select(this);
  				this.pageView.repaint();
  			    }
 		    this.updateLayout();
  		    this.panel.repaint();
  		    this.label.repaint();
	        }
		}

	/**
	 * Does nothing; ActionHandler sends propertiesItem here.
	 */
	private void onPlaceholderAction(ActionEvent e) {}

	/**
	 * Creates a new properties dialog for this block
	 */
	private void onOpenDialog(ActionEvent e) {
		// Opens a properties dialog only in an editable page view and only while
		// main.optionsDialog is null. Storing the new dialog there keeps a second one from
		// opening.
		if (main.pageView.editable && main.optionsDialog == null) {
			PropertiesDialog propertiesDialog = new PropertiesDialog(main, this);
			propertiesDialog.setVisible(true);
			main.optionsDialog = propertiesDialog;
			}
		}

	/**
	 * Method for showing Context Menu
	 */
	private void showPopup(MouseEvent e) {
		// Called from both press and release, because the platform decides on which one
		// isPopupTrigger is true. The menu appears only in mode 3 on a selected block: contextMenu
		// when the view is editable, popupMenu otherwise.
		if (e.isPopupTrigger() && main.mode == 3 && selected) {
  			if (main.pageView.editable) {
				this.contextMenu.show(e.getComponent(), e.getX(), e.getY());
				}
			else {
				popupMenu.show(e.getComponent(), e.getX(), e.getY());
				}
			}
	  	}

	/**
	 * Forwards a mouse press from a sibling block
	 */
	public void forwardPress(MouseEvent e) {
		// The pressing flag stops the receiving block from searching its own siblings and
		// forwarding the press again.
		this.pressing = true;
		this.mouseHandler.mousePressed(e);
		this.pressing = false;
		}

	public void forwardRelease(MouseEvent e) {
		this.mouseHandler.mouseReleased(e);
		}

	/**
	 * Method to check if block is a link
	 */
	public boolean hasLink() {
  		// Uses the same precedence as the exporters: a web or mail tool tip first, otherwise a "#"
  		// page target.
  		if (this.textPane.getToolTipText() != null) {
	    	String link = this.textPane.getToolTipText();
	    	if (link.startsWith("http") || link.startsWith("ftp") || link.startsWith("mailto")) {
	    		return true;
		    	}
		   	}
		else if (this.linkTarget != null && this.linkTarget.startsWith("#")) {
    		return true;
			}
		return false;
    	}

	/**
	 * Mouse handling: selection, links in preview mode, moving and resizing
	 */
	public class MouseHandler extends MouseInputAdapter {
		public MouseHandler() {
			}

		@Override
		public void mousePressed(MouseEvent e) {
			boolean ctrlDown = e.isControlDown();
			boolean altDown = e.isAltDown();
			// A plain press on a selected block with a visible pane is left to the text pane,
			// apart from the popup.
			if (textPane.isVisible() && isSelected() && !ctrlDown) {
				showPopup(e);
				return;
			}
  			// In fill mode a web or mail link is highlighted until release, with inverted colors,
  			// or light gray when the panel is transparent. A page link "#n" selects page index n -
  			// 1, so "#2" selects index 1. Anything else moves focus to the canvas. No selection or
  			// drag happens in fill mode.
  			if (main.fillMode) {
				if (textPane.getToolTipText() != null) {
			    	String link = textPane.getToolTipText();
			    	if (link.startsWith("http") || link.startsWith("ftp") || link.startsWith("mailto")) {
			    		if (backgroundColor != null) {
			       			panel.setBackground(invertColor(backgroundColor));
			       			panel.setForeground(invertColor(textColor));
			       			}
			       		else {
			       			panel.setOpaque(true);
			       			panel.setBackground(Color.LIGHT_GRAY);
				    		}
				    	}
				   	}
				else if (linkTarget != null && linkTarget.startsWith("#")) {
		    		try {
		    			int page = Integer.parseInt(linkTarget.substring(1));
			    	   	main.selectPage(page - 1);
		    	    	}
		    		catch (NumberFormatException nfe) {
		    			}
					}
	     		else {
     	   	   		main.pageView.canvas.requestFocusInWindow();
	     			}
				return;
				}
	        // On Mac the Meta key plays the role of Ctrl from here on.
	        if (MainFrame.osName.startsWith("Mac")) {
		  		ctrlDown = e.isMetaDown();
	        	}
   			if (main.mode == 3 && e.getButton() == MouseEvent.BUTTON1) {
		   		// Alt-click moves the selection overlay to position 0 in its layer and stops.
		   		if (altDown) {
		   			layers.setPosition(pageView, 0);
		   			return;
		   			}
				// a smaller sibling under the pointer takes the press
				if (!pressing) {
					// Areas use model sizes, and the press point is converted to page pixels with
					// this block's origin. The first sibling in textBoxes order that is enabled,
					// contains the point and is smaller receives the same event.
					double area = getWidth() * getHeight2();
					startBounds = getPanelBounds();
					int absoluteX = startBounds.x + e.getX();
					int absoluteY = startBounds.y + e.getY();
				   	for (int i = 0; i < layers.textBoxes.size(); i++) {
				   		TextBlock sib = (TextBlock) layers.textBoxes.elementAt(i);
			   			if (sib != null && sib != TextBlock.this && !sib.disabled
			   					&& sib.getPanel().getBounds().contains(absoluteX, absoluteY)
			   					&& sib.getWidth() * sib.getHeight2() < area) {
			   				sib.forwardPress(e);
			   				return;
					   		}
				   		}
				   	}
   				// The label takes focus so that arrow keys reach KeyHandler.
   				label.requestFocus();
    			pageView.dragRect = null;
    			// Ctrl toggles this block in the selection. Without Ctrl, a press on a block in a
    			// multiple selection starts group mode; any other press replaces the selection
    			// with this block.
    			if (ctrlDown) {
    				if (isSelected()) {
	    				pageView.deselect(TextBlock.this);
    					}
	    			else {
	    				pageView.select(TextBlock.this);
	    				}
    	     		}
    	   		else {
	    	    	if (isSelected() && pageView.selectedCount() > 1) {
	    	    		groupMode = true;
	    	    		pageView.updateUnionBounds();
	    	    		}
		    	    if (!groupMode || !isSelected()) {
	    	    		pageView.clearSelection();
   						pageView.select(TextBlock.this);
		    			pageView.hoverItem = TextBlock.this;
		    	    	}
    		   		}
    			pageView.repaint();
				// inspect
	    		if (main.pageView.editable) {
		    		// In an editable view the inspector shows the first selected block, or this
		    		// one when none is selected. Otherwise only the first selected block's bounds
		    		// are reported.
		    		TextBlock selectedBlock = pageView.getSelected(0);
		    		if (selectedBlock != null) {
		    			main.showProperties(selectedBlock);
		    			}
		    		else {
		    			selectBlock();
		    			}
	    	   		}
    	   		else {
	    			TextBlock selectedBlock = pageView.getSelected(0);
		    		if (selectedBlock != null) {
    					main.showBounds(selectedBlock.getLeft(), selectedBlock.getTop(), selectedBlock.getWidth(), selectedBlock.getHeight2());
		    			}
		    		else {
    					main.showBounds(x, y, width, height);
    					}
	    	       	}
	    		main.setStatus("");
	    		// prepare dragging
    	   		if (!main.pageView.editable && !isLinked()) {
				    // Drags are prepared only in a non-editable view and for blocks not linked to
				    // a table. With a handle from mouseMoved, the overlay cursor is saved and
				    // replaced; otherwise the press point is stored in page pixels.
				    dragging = true;
				    pressPending = true;
	    			startBounds = label.getBounds();
	    			if (resizeHandle != 0) {
	    				pageView.currentCursor = pageView.getCursor();
						pageView.setCursor(label.getCursor());
	    				}
	    			else {
			    		dragStartX = startBounds.x + e.getX();
				        dragStartY = startBounds.y + e.getY();
	    				}
	    			}
				}
			// An open options dialog switches to this block.
			if (main.optionsDialog != null) {
				main.optionsDialog.setTarget(TextBlock.this);
				}
			if (main.mode == 3 && !dragging && main.pageView.editable) {
				panel.setCursor(textPane.activeCursor);
				textPane.setCursor(textPane.activeCursor);
				}
			showPopup(e);
			}

		@Override
		public void mouseExited(MouseEvent e) {
			// Fill mode restores the default cursor over links and stops.
			if (main.fillMode) {
				if (textPane.getToolTipText() != null) {
			    	String link = textPane.getToolTipText();
			    	if (link.startsWith("http") || link.startsWith("ftp") || link.startsWith("mailto")) {
				       	panel.setCursor(cursorDefault);
				    	textPane.setCursor(cursorDefault);
				    	}
				   	}
				else if (linkTarget != null && linkTarget.startsWith("#")) {
			       	panel.setCursor(cursorDefault);
				    textPane.setCursor(cursorDefault);
					}
				return;
				}
			// Leaving during a resize runs one drag with skipDrag set, which only marks the press
			// as moved and clears skipDrag. Outside a drag the handle is reset.
			if (dragging) {
	    	   	if (resizeHandle != 0) {
	    	   		skipDrag = true;
	    	   		mouseDragged(e);
	    	   		}
			    }
    	   	else {
    	   		resizeHandle = 0;
    			label.setCursor(cursorDefault);
			    }
			if (main.mode == 3 && !dragging && main.pageView.editable) {
				if (selected) {
    				panel.setCursor(textPane.activeCursor);
    				textPane.setCursor(textPane.activeCursor);
    				}
    			else {
					panel.setCursor(cursorDefault);
    				textPane.setCursor(cursorDefault);
    			 	}
				}
			// Drag and Drop
			if (main.activeDrag != null) {
    	   		// While a drag and drop is active, leaving clears the selection and the hover
    	   		// item.
    	   		pageView.clearSelection();
				pageView.hoverItem = null;
	    		pageView.repaint();
				}
			}

		@Override
		public void mouseEntered(MouseEvent e) {
			// Fill mode shows the hand cursor over a web or mail tool tip or over any stored page
			// target.
			if (main.fillMode) {
				if (textPane.getToolTipText() != null) {
			    	String link = textPane.getToolTipText();
			    	if (link.startsWith("http") || link.startsWith("ftp") || link.startsWith("mailto")) {
			    		panel.setCursor(cursorHand);
			    		textPane.setCursor(cursorHand);
				    	}
					}
				else if (linkTarget != null) {
		    		panel.setCursor(cursorHand);
		    		textPane.setCursor(cursorHand);
				    }
				return;
		    	}
			if (main.mode == 3 && !dragging && main.pageView.editable) {
			    if (selected) {
			    	panel.setCursor(textPane.activeCursor);
			    	textPane.setCursor(textPane.activeCursor);
	    			}
    			else {
	 				panel.setCursor(cursorDefault);
    				textPane.setCursor(cursorDefault);
			    	}
	    		}
			// Drag and Drop
			if (main.activeDrag != null) {
    	   		// While a drag and drop is active, the entered block becomes the hover item.
    	   		pageView.clearSelection();
				pageView.hoverItem = TextBlock.this;
	    		pageView.repaint();
				}
			if (main.mode != 3) {
				}
			}

		/**
		 * Resizes the block at the grabbed handle or moves it
		 */
		@Override
		public void mouseDragged(MouseEvent e) {
			// Nothing moves while the text pane is visible, while Ctrl (Meta on Mac) is held, or
			// when no drag was prepared.
			if (textPane.isVisible()) {
				return;
				}
	        boolean ctrlDown = e.isControlDown();
	        if (MainFrame.osName.startsWith("Mac")) {
		  		ctrlDown = e.isMetaDown();
	        	}
			if (!dragging || ctrlDown) {
		        return;
				}
	    	if (resizeHandle != 0) {
		    	if (pressPending) {
	    			moved = true;
		    		pressPending = false;
		    		}
			    Rectangle r = label.getBounds();
			    if (!skipDrag) {
					// new position, constrained to the page margins
			    	int px = r.x + e.getX();
			    	int py = r.y + e.getY();
					// The dragged point is clamped to the page minus its margins.
					Insets pageInset = main.pageView.getScaledMargins();
				    int pageWidth = main.pageView.getScaledWidth();
				    int pageHeight = main.pageView.getScaledHeight();
				    if (px < pageInset.left) {
				    	px = pageInset.left;
				    	}
				    if (px > pageWidth - pageInset.right) {
				    	px = pageWidth - pageInset.right;
				    	}
				    if (py < pageInset.top) {
				    	py = pageInset.top;
				    	}
				    if (py > pageHeight - pageInset.bottom) {
				    	py = pageHeight - pageInset.bottom;
				    	}
				    int oldY = r.y;
				    int oldX = r.x;
				    int oldBottom = r.y + r.height;
				    int oldRight = r.x + r.width;
					// Example for handle 5 at scale 1: bounds (100, 100, 50, 20) and an event at
					// (60, 25) give px 160 and py 125, so width grows by 10 to 60 and height by 5
					// to 25. The edges not being dragged keep their place.
					switch (resizeHandle) {
						case 1: // top left
						    r.x = px;
						    r.y = py;
						    r.width += oldX - px;
						    r.height += oldY - py;
						    // Model values are rounded screen values over the scale; for example,
						    // 31 at scale 1.5 gives 21.
						    x = Math.round(r.x / main.scale);
						    y = Math.round(r.y / main.scale);
						    width = Math.round(r.width / main.scale);
						    height = Math.round(r.height / main.scale);
							break;
						case 2: // top
							r.y = py;
							r.height += oldY - py;
						    y = Math.round(r.y / main.scale);
						    height = Math.round(r.height / main.scale);
							break;
						case 3: // top right
						    r.y = py;
						    r.width += px - oldRight;
						    r.height += oldY - py;
						    y = Math.round(r.y / main.scale);
						    width = Math.round(r.width / main.scale);
						    height = Math.round(r.height / main.scale);
							break;
						case 4: // right
						    r.width += px - oldRight;
						    width = Math.round(r.width / main.scale);
							break;
						case 5: // bottom right
						    r.width += px - oldRight;
						    r.height += py - oldBottom;
						    width = Math.round(r.width / main.scale);
						    height = Math.round(r.height / main.scale);
							break;
						case 6: // bottom
						    r.height += py - oldBottom;
						    height = Math.round(r.height / main.scale);
							break;
						case 7: // bottom left
						    r.x = px;
						    r.width += oldX - px;
						    r.height += py - oldBottom;
						    x = Math.round(r.x / main.scale);
						    width = Math.round(r.width / main.scale);
						    height = Math.round(r.height / main.scale);
							break;
						case 8: // left
						    r.x = px;
						    r.width += oldX - px;
						    x = Math.round(r.x / main.scale);
						    width = Math.round(r.width / main.scale);
							break;
						default:
							break;
						}
					// The 2 pixel minimum applies to the screen rectangle after the model values
					// above were computed.
					if (r.width < 2) {
						r.width = 2;
						}
					if (r.height < 2) {
						r.height = 2;
						}
					label.setBounds(r.x, r.y, r.width, r.height);
					panel.setBounds(r.x, r.y, r.width, r.height);
				    updateLayout();
					// Update the inspector
					main.showBounds(x, y, width, height);
					// The document is marked modified on every resize step; the move branch below
					// does not do so.
					main.document.setModified(true, "");
		            }
				else {
					skipDrag = false;
					}
	        	}
	        else {
	         	// The move branch marks the first drag event and shows the hand cursor.
	         	if (pressPending) {
	        		resized = true;
		    		label.setCursor(cursorHand);
		    		pressPending = false;
		    		}
	    		if (!skipDrag) {
			    	Rectangle r = label.getBounds();
			    	int px = r.x + e.getX();
			    	int py = r.y + e.getY();
			    	// Offsets are taken from the previous drag point, which is updated below, so
			    	// each event moves by its own increment.
			    	int dX = px - dragStartX;
			    	int dY = py - dragStartY;
				    if (groupMode) {
		        		// A group moves through the overlay, which handles every selected block.
		        		pageView.moveGroup(null, dX, dY);
				    	}
				    else {
					    r.x += dX;
					    r.y += dY;
						int pageWidth = main.pageView.getScaledWidth();
						int pageHeight = main.pageView.getScaledHeight();
					    // A single block is kept inside the full page, not inside its margins.
					    if (r.x < 0) {
				    		r.x = 0;
			    			}
					    if (r.x + r.width > pageWidth) {
					    	r.x = pageWidth - r.width;
			    			}
					    if (r.y < 0) {
				    		r.y = 0;
			    			}
					    if (r.y + r.height > pageHeight) {
					    	r.y = pageHeight - r.height;
			    			}
					    x = Math.round(r.x / main.scale);
					    y = Math.round(r.y / main.scale);
					    panel.setBounds(r.x, r.y, r.width, r.height);
		                updateLayout();
					    label.setBounds(r.x, r.y, r.width, r.height);
						main.showBounds(x, y, width, height);
				    	}
			    	dragStartX = px;
			    	dragStartY = py;
            		}
        		else {
        			skipDrag = false;
        			}
	         	}
		    }

		@Override
		public void mouseReleased(MouseEvent e) {
			// In fill mode a web or mail link gets its colors back and is handed as a separate
			// argument to the browser command, or to "open" on Mac. Nothing launches without
			// main.browserPath. Every fill-mode release is consumed.
			if (main.fillMode) {
				if (textPane.getToolTipText() != null) {
			    	String link = textPane.getToolTipText();
			    	if (link.startsWith("http") || link.startsWith("ftp") || link.startsWith("mailto")) {
		    			if (backgroundColor == null) {
		    				panel.setOpaque(false);
			    			}
	       				panel.setBackground(backgroundColor);
	       				panel.setForeground(textColor);
						try {
							if (main.browserPath != null) {
								String cmd = main.browserPath;
								String cmd2 = link;
						        if (MainFrame.osName.startsWith("Mac")) {
						        	cmd = "open";
						        	}
								Runtime.getRuntime().exec(new String[]{cmd, cmd2});
								}
							}
						catch (IOException ioe) {
							ioe.printStackTrace();
					    	}
				    	}
				   	}
				e.consume();
				return;
				}
			// With the pane visible only the popup is handled.
			if (textPane.isVisible()) {
				showPopup(e);
				return;
				}
			if (main.mode == 3 && e.getButton() == MouseEvent.BUTTON1 && main.pageView.editable) {
				// Example of the vertical case: panel (100, 50, 20, 150) becomes (120, 180, 150,
				// 20), and moves left by 170 if it would cross the page width. Non-vertical bounds
				// are reassigned as they are.
				Rectangle r = panel.getBounds();
				if (vertical) {
		    		int pageWidth = main.pageView.getPageWidth();
					int w = r.width;
			    	r.x += w;
			    	r.y = r.y + r.height - w;
			    	r.width = r.height;
			    	r.height = w;
				    if (r.x + r.width > pageWidth) {
				    	r.x -= w + r.width;
						}
			    	}
				panel.setBounds(r);
				}
	    	if (dragging && e.getButton() == MouseEvent.BUTTON1) {
		    	dragging = false;
				// A click without movement in group mode ends the group and leaves only this block
				// selected.
				if (!moved && !resized) {
					if (groupMode) {
						pageView.clearSelection();
						pageView.select(TextBlock.this);
						pageView.hoverItem = TextBlock.this;
						groupMode = false;
						}
					}
				else {
			    	moved = false;
			    	resized = false;
	    			Rectangle r = label.getBounds();
		    		// After a real drag a single block snaps to the grid in model units and both
		    		// components follow. A group instead syncs every model position from the
		    		// screen.
		    		if (main.snapToGrid && !groupMode) {
						double xx = 0;
						double yy = 0;
						xx = main.document.snapX(x);
						yy = main.document.snapY(y);
						x = xx;
						y = yy;
						panel.setBounds((int) Math.round(xx * main.scale), (int) Math.round(yy * main.scale), r.width, r.height);
						updateLayout();
						label.setBounds((int) Math.round(xx * main.scale), (int) Math.round(yy * main.scale), r.width, r.height);
						main.showBounds(x, y, width, height);
			        	}
		    		if (groupMode) {
		    			groupMode = false;
				    	pageView.syncModelPositions(TextBlock.this);
		    			}
					}
		    	// Restores the label cursor, or the overlay cursor saved at press time when a
		    	// handle was used.
		    	if (resizeHandle == 0) {
		    		label.setCursor(cursorDefault);
		    		}
		    	else {
					pageView.setCursor(pageView.currentCursor);
		    		}
				}
	    	showPopup(e);
	        }

		/**
		 * Sets the resize handle and cursor from the pointer position near the edges
		 */
		@Override
		public void mouseMoved(MouseEvent e) {
			// Handles are detected only in mode 3, on a selected block, outside a drag and in a
			// non-editable view.
			if (main.mode == 3 && selected && !dragging && !main.pageView.editable) {
	        	int x = e.getX();
	        	int y = e.getY();
   	    	   	Rectangle r = panel.getBounds();
   	    	   	int width = r.width;
   	    	   	int height = r.height;
   	    	   	// The edges have 5 pixel bands. Middle handles span the open interval from half
   	    	   	// the size minus 3 to that value plus 6, so width 150 hits for x from 73 to 77.
   	    	   	// Tests run in order: top-left, top and bottom, top-right, left and right,
   	    	   	// bottom-right, bottom-left.
   	    	   	int margin = 5;
   	    	   	int corner = 0;
   	    	   	int endNearX = width - margin;
   	    	   	int endNearY = height - margin;
   	    	   	int startMidX = (width/2) - 3;
   	    	   	int endMidX = startMidX + margin + 1;
   	    	   	int startMidY = (height/2) - 3;
   	    	   	int endMidY = startMidY + margin + 1;
	        	if (x < corner + margin && y < corner + margin) {
	        		resizeHandle = 1;
					label.setCursor(pageView.nwCursor);
					}
	        	else if (x > startMidX && x < endMidX) {
		        	if (y < corner + margin) {
		        		resizeHandle = 2;
						label.setCursor(pageView.nCursor);
						}
		        	else if (y > endNearY) {
		        		resizeHandle = 6;
						label.setCursor(pageView.sCursor);
						}
		        	else {
		        		resizeHandle = 0;
						label.setCursor(cursorDefault);
						}
					}
	        	else if (x > endNearX && y < corner + margin) {
					resizeHandle = 3;
		    		label.setCursor(pageView.neCursor);
					}
	        	else if (y > startMidY && y < endMidY) {
		        	if (x < corner + margin) {
		        		resizeHandle = 8;
						label.setCursor(pageView.wCursor);
						}
		        	else if (x > endNearX) {
		        		resizeHandle = 4;
						label.setCursor(pageView.eCursor);
						}
		        	else {
		        		resizeHandle = 0;
						label.setCursor(cursorDefault);
						}
					}
	        	else if (x > endNearX && y > endNearY) {
		        	resizeHandle = 5;
					label.setCursor(pageView.seCursor);
					}
	        	else if (x < corner + margin && y > endNearY) {
		        	resizeHandle = 7;
					label.setCursor(pageView.swCursor);
		    		}
        		else {
	        		resizeHandle = 0;
					label.setCursor(cursorDefault);
        			}
				}
			}
	    }

	/**
	 * The handler class for key events
	 */
	private class KeyHandler implements KeyListener {
		/**
		 * keyTyped reads lastKeyCode, which keyPressed records for every key.
		 */
		int lastKeyCode = 0;
		int caretPos = 0;
		float pendingIndent = 0f;

		@Override
		public void keyPressed(KeyEvent e) {
	   		// Fill mode swallows every key.
	   		if (main.fillMode) {
		    	e.consume();
	    		return;
		    	}
			int keyCode = e.getKeyCode();
			this.caretPos = textPane.getCaretPosition();
			this.lastKeyCode = keyCode;
			// Alt/Shift + arrow keys move the selection
			if ((e.isAltDown() || e.isShiftDown())
					&& (keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_DOWN
						|| keyCode == KeyEvent.VK_LEFT || keyCode == KeyEvent.VK_RIGHT)
					&& !main.pageView.editable && pageView.selectedCount() > 0) {
				// A block that is not selected hands the key to the first selected block.
				if (!selected) {
					pageView.getSelected(0).keyHandler.keyPressed(e);
					return;
					}
				// The first key of a move sequence decides whether the whole selection moves
				// together.
				if (!keyMoving) {
		    		if (pageView.selectedCount() > 1) {
				    	pageView.updateUnionBounds();
				    	keyGrouped = true;
		    			}
		    		keyMoving = true;
					}
				boolean move = false;
			    label.getBounds();
			    int deltaX = 0;
			    int deltaY = 0;
				// Shift gives steps of 10 pixels and Alt alone steps of 1; Shift wins when both
				// are held.
				if (keyCode == KeyEvent.VK_UP) {
					deltaX = 0;
					deltaY = -1;
		          	if (e.isShiftDown()) {
						deltaY = -10;
		               	}
					move = true;
		   			}
				else if (keyCode == KeyEvent.VK_DOWN) {
					deltaX = 0;
					deltaY = 1;
		          	if (e.isShiftDown()) {
						deltaY = 10;
		               	}
					move = true;
		   			}
				else if (keyCode == KeyEvent.VK_LEFT) {
					deltaX = -1;
					deltaY = 0;
		          	if (e.isShiftDown()) {
						deltaX = -10;
		               	}
					move = true;
		    		}
				else if (keyCode == KeyEvent.VK_RIGHT) {
					deltaX = 1;
					deltaY = 0;
		          	if (e.isShiftDown()) {
						deltaX = 10;
		               	}
					move = true;
		    		}
		       	if (move) {
		    	    if (keyGrouped) {
				    	pageView.moveGroup(null, deltaX, deltaY);
				    	}
				    else {
				    	Rectangle r = label.getBounds();
					    r.x += deltaX;
					    r.y += deltaY;
						Insets pageInset = main.pageView.getScaledMargins();
					    int pageWidth = main.pageView.getScaledWidth();
					    int pageHeight = main.pageView.getScaledHeight();
					    // The block stays inside the page margins; for example, a left inset of 10
					    // lifts r.x from 5 to 10.
					    if (r.x < pageInset.left) {
				    		r.x = pageInset.left;
			    			}
					    if (r.x + r.width > pageWidth - pageInset.right) {
					    	r.x = pageWidth - pageInset.right - r.width;
			    			}
					    if (r.y < pageInset.top) {
				    		r.y = pageInset.top;
			    			}
					    if (r.y + r.height > pageHeight - pageInset.bottom) {
					    	r.y = pageHeight - pageInset.bottom - r.height;
			    			}
					    x = Math.round(r.x / main.scale);
					    y = Math.round(r.y / main.scale);
					    panel.setBounds(r.x, r.y, r.width, r.height);
					    updateLayout();
					    label.setBounds(r.x, r.y, r.width, r.height);
						main.showBounds(x, y, width, height);
					    main.document.setModified(true, "");
		    			}
					}
				}
			}

		@Override
	   	public void keyReleased(KeyEvent e) {
	   		if (main.fillMode) {
		    	e.consume();
	    		return;
		    	}
			// Any key release ends a key move; grouped moves then sync their model positions.
			if (keyMoving) {
       		   	if (keyGrouped) {
		    	   	pageView.syncModelPositions(null);
			    	}
	    	   	keyGrouped = false;
	    	   	keyMoving = false;
				}
	   		if (main.pageView.editable) {
				int keyCode = e.getKeyCode();
				// Ctrl+T opens the tab dialog in an editable view.
				if (e.isControlDown() && keyCode == KeyEvent.VK_T) {
					showTabDialog();
					}
				}
			}

		@Override
		public void keyTyped(KeyEvent e) {
	   		if (main.fillMode) {
		    	e.consume();
	    		return;
		    	}
			// Runs after Enter was pressed in an editable view and the paragraph at the caret has
			// attributes.
			if (main.pageView.editable && lastKeyCode == KeyEvent.VK_ENTER) {
	    		int pos = textPane.getCaretPosition();
	    		AttributeSet paraStyle = textPane.getParagraphAttributes();
	    		if (paraStyle != null) {
	    			// Shift+Enter inserts a line feed at the caret. If the paragraph's first-line
	    			// indent is negative, it is set to 0 and the original is kept in the org first
	    			// indent attribute.
	    			if (e.isShiftDown()) {
						textPane.insertText(pos, "\n", null);
			    		float indent = StyleConstants.getFirstLineIndent(paraStyle);
			    		Float fo = IndentAttributes.getOrgFirstIndent(paraStyle);
			    		if (indent < 0) {
			    			SimpleAttributeSet sas = new SimpleAttributeSet();
			    			StyleConstants.setFirstLineIndent(sas, 0f);
			    			IndentAttributes.setOrgFirstIndent(sas, indent);
			    			textPane.setParagraphAttributes(sas, false);
			    			main.document.setModified(true, "");
			    			}
		    			}
	    			else if (pendingIndent < 0) {
		    			// Otherwise a negative pendingIndent is applied once and reset, or a
		    			// stored negative original first-line indent is restored for the new
		    			// paragraph.
		    			SimpleAttributeSet sas = new SimpleAttributeSet();
		    			StyleConstants.setFirstLineIndent(sas, pendingIndent);
		    			textPane.setParagraphAttributes(sas, false);
		    			main.document.setModified(true, "");
						pendingIndent = 0f;
		    			}
	    			else if (IndentAttributes.getOrgFirstIndent(paraStyle) != null) {
		    			float indent = IndentAttributes.getOrgFirstIndent(paraStyle);
		    			if (indent < 0) {
			    			SimpleAttributeSet sas = new SimpleAttributeSet();
			    			StyleConstants.setFirstLineIndent(sas, indent);
			    			textPane.setParagraphAttributes(sas, false);
			    			main.document.setModified(true, "");
			    			}
	    				}
		    		}
		    	}
	    	}
	    }

	/**
	 * The handler class for the popup menu items
	 */
	private class ActionHandler implements ActionListener {
		public ActionHandler() {
			}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Menu items are matched by the identity of the event source.
			if (e.getSource() == propertiesItem) {
				TextBlock.this.onPlaceholderAction(e);
	    	   	}
			else if (e.getSource() == borderItem) {
				TextBlock.this.onOpenDialog(e);
	    	   	}
			else if (e.getSource() == undoItem) {
				TextBlock.this.main.undo(e);
	    	   	}
			else if (e.getSource() == cutItem) {
				TextBlock.this.main.cut(e);
	    	   	}
			else if (e.getSource() == copyItem) {
				TextBlock.this.main.copy(e);
	    	   	}
			else if (e.getSource() == pasteItem) {
				TextBlock.this.main.paste(e);
	    	   	}
			else if (e.getSource() == deleteItem) {
				TextBlock.this.main.delete(e);
	    	   	}
			else if (e.getSource() == tabItem) {
				TextBlock.this.showTabDialog();
	    	   	}
			else if (e.getSource() == moveBackItem) {
				// Moving back sends both components to the back of their layer, records the
				// positions, and moves the block to the end of textBoxes; moving to front puts it
				// at index 0 instead. mousePressed searches siblings in this textBoxes order.
				TextBlock.this.layers.moveToBack(TextBlock.this.panel);
				TextBlock.this.layers.moveToBack(TextBlock.this.label);
				TextBlock.this.labelLayerPos = TextBlock.this.layers.getPosition(TextBlock.this.label);
				TextBlock.this.layerPos = TextBlock.this.layers.getPosition(TextBlock.this.panel);
				TextBlock.this.layers.textBoxes.remove(TextBlock.this);
				TextBlock.this.layers.textBoxes.add(TextBlock.this);
				TextBlock.this.main.document.setModified(true, "");
	    	   	}
			else if (e.getSource() == moveFrontItem) {
				TextBlock.this.labelLayerPos = TextBlock.this.main.pageView.getPosition(TextBlock.this.label);
				TextBlock.this.layers.moveToFront(TextBlock.this.panel);
				TextBlock.this.layers.moveToFront(TextBlock.this.label);
				TextBlock.this.labelLayerPos = TextBlock.this.layers.getPosition(TextBlock.this.label);
				TextBlock.this.layerPos = TextBlock.this.layers.getPosition(TextBlock.this.panel);
				TextBlock.this.layers.textBoxes.removeElement(TextBlock.this);
				TextBlock.this.layers.textBoxes.add(0, TextBlock.this);
				TextBlock.this.main.document.setModified(true, "");
	    	   	}
			else if (e.getSource() == tabDialogItem) {
				TextBlock.this.editLinked();
				}
			}
		}

	class UndoListener implements UndoableEditListener {
		@Override
		public void undoableEditHappened(UndoableEditEvent e) {
			// Edits are recorded only while main.mode is 3; other edits never reach this manager.
			if (TextBlock.this.main.mode == 3) {
        		TextBlock.this.undoManager.addEdit(e.getEdit());
				TextBlock.this.undoAction.updateState();
        		TextBlock.this.redoAction.updateState();
        		}
	   		}
		}

	class UndoAction extends AbstractAction {
		MainFrame frame;

	    public UndoAction(MainFrame m) {
	        super("Undo");
	        this.frame = m;
	        // The action starts disabled; in mode 3 the main menu's undo item is disabled too.
	        setEnabled(false);
	        if (this.frame.mode == 3) {
		        this.frame.undoItem.setEnabled(false);
	        	}
	   		}

		@Override
		public void actionPerformed(ActionEvent e) {
	        // A failed undo is ignored, and both actions refresh their state afterwards.
	        try {
	            TextBlock.this.undoManager.undo();
	        	}
	        catch (CannotUndoException ex) {
	        	}
		    updateState();
		    TextBlock.this.redoAction.updateState();
	    	}

		/**
		 * Mirrors canUndo onto this action and main.undoItem. The name is the manager's
		 * presentation name, or "Undo" when nothing remains.
		 */
		protected void updateState() {
		    if (TextBlock.this.undoManager.canUndo()) {
		        setEnabled(true);
		        this.frame.undoItem.setEnabled(true);
		        putValue(Action.NAME, TextBlock.this.undoManager.getUndoPresentationName());
		    	}
		    else {
		        setEnabled(false);
		        this.frame.undoItem.setEnabled(false);
		        putValue(Action.NAME, "Undo");
		    	}
			}
		}

	class RedoAction extends AbstractAction {
	    public RedoAction() {
	        super("Redo");
	        setEnabled(false);
	        }

		@Override
	    public void actionPerformed(ActionEvent evnt) {
			// Same pattern as undo; RedoAction leaves the main menu untouched.
			try {
			    TextBlock.this.undoManager.redo();
			    }
			catch (CannotRedoException e) {
			    }
			updateState();
		    TextBlock.this.undoAction.updateState();
			}

		protected void updateState() {
		    if (TextBlock.this.undoManager.canRedo()) {
		        setEnabled(true);
		        putValue(Action.NAME, TextBlock.this.undoManager.getRedoPresentationName());
		        }
		    else {
		        setEnabled(false);
		        putValue(Action.NAME, "Redo");
		        }
		    }
		}

    protected void resetUndo() {
        // Drops all edits and then disables both actions through their state refresh.
        this.undoManager.discardAllEdits();
        this.undoAction.updateState();
        this.redoAction.updateState();
		}

    /**
     * A JLabel that paints its own background when opaque, brighter when disabled.
     */
    @SuppressWarnings("serial")
	public class BackgroundLabel extends JLabel {
		@Override
	    public void paintComponent(Graphics g) {
			// Fills the whole label area with the background, brighter when disabled, restores the
			// previous color, then lets JLabel paint text and icon.
			Color bc = this.getBackground();
			if (bc != null && isOpaque()) {
				Rectangle r = this.getBounds();
				Color c = g.getColor();
				if (this.isEnabled()) {
					g.setColor(bc);
				    }
				else {
					g.setColor(bc.brighter());
				    }
				g.fillRect(0, 0, r.width, r.height);
				g.setColor(c);
				}
			super.paintComponent(g);
	        }
		}
}
