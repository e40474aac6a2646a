/*
 * Base class for a form field on the design page. It holds the field's geometry, flags, colours,
 * access rights and context menus. Many behaviour methods here are empty or return null, 0 or -1,
 * and the class's own logic (setLeft, refreshLayout, restoreDefaults, setFocusMode,
 * paintComponent2) calls them so that subclasses can supply the real work. Position setters first
 * call applyGeometry, then context.showBounds, then move the attached childField and childWidget
 * by the same delta, then repaint the view. Script colours arrive either as java.awt.Color or as a
 * Rhino NativeArray, and toColor converts the array form.
 */
package app.ui;

import pdf.stream.ElementWriter;
import pdf.stream.LinkAction;
import pdf.stream.PageContext;
import pdf.stream.PdfFont;
import pdf.stream.PdfWriter;

import pdf.FloatRect;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.beans.PropertyChangeEvent;
import java.util.ResourceBundle;
import java.util.UUID;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.border.Border;

import org.mozilla.javascript.NativeArray;

/**
 * Most methods that touch the editor go through context and view, so an instance needs both set
 * before it is used.
 */
public class FormField3
{
	/**
	 * These type codes are plain non-final statics, while dispatchKeyEvent switches on the literal
	 * numbers 1 to 8, so the two must keep the same values.
	 */
	public static int TYPE_UNKNOWN = 0;
	public static int TYPE_TEXT = 1;
	public static int TYPE_CHECKBOX = 2;
	public static int TYPE_RADIO = 3;
	public static int TYPE_LIST = 4;
	public static int TYPE_COMBO = 5;
	public static int TYPE_BUTTON = 6;
	public static int TYPE_SIGNATURE = 7;
	public static int TYPE_TABLE = 8;
	
	// display flags
	public static int DISPLAY_VISIBLE = 1;
	public static int DISPLAY_HIDDEN = 2;
	public static int DISPLAY_NO_VIEW = 3;
	public static int DISPLAY_NO_PRINT = 4;
	public static int DISPLAY_ALL = 5;
	public static int DISPLAY_NONE = 6;
	
	/**
	 * Starts as TYPE_TEXT, but the two-argument constructor overwrites it with TYPE_UNKNOWN.
	 */
	protected int type = TYPE_TEXT;
	/**
	 * Alignment codes are stored in align, and getFormat and setFormat read and write that same
	 * field.
	 */
	public static int ALIGN_LEFT = 0;
	public static int ALIGN_CENTER = 2;
	public static int ALIGN_RIGHT = 4;
	
	/**
	 * State flags read by updateDisplay, updateRadioState, paintComponent2 and the focus-style
	 * methods.
	 */
	public boolean required = false;
	public boolean readonly = false;
	public boolean visible = true;
	public boolean isAutoFit = false;
	public boolean enabled = true;
	public boolean locked = false;
	public boolean valueChanged = false;
	public boolean multiline = false;
	public boolean checked = false;
	public boolean selected = false;
	public boolean scrollable = false;
	public boolean hasBorder = false;
	public boolean readOnlyFlag = false;
	public boolean printable = true;
	public boolean exportable = true;
	public boolean hidden = false;
	public boolean sorted = false;
	public boolean comb = false;
	public boolean password = false;
	public boolean fileSelect = false;
	public boolean multiSelect = false;
	boolean pendingFlag = false;
	boolean inEditMode = false;
	public int subIndex = 0;
	public int rotation = 2;
	public int zoom = 1;
	public int topIndex = -1;
	public int selectedIndex = -1;
	/**
	 * Typed Object, so the -1 initialiser is stored as a boxed Integer.
	 */
	public Object currentValueIndices = -1;
	public Object valueIndex = -1;
	public int numItems = 0;
	/**
	 * setFocusMode compares this against DISPLAY_HIDDEN to choose the circle border styles for
	 * radio fields.
	 */
	int pageMode = DISPLAY_VISIBLE;
	int tabOrder = 0;
	int lineCount = 0;
	
	public ItemGroup parent;
	/**
	 * Field geometry in page units, either written directly or converted from context.unit by
	 * setScaledBounds.
	 */
	protected double left = 0;
	protected double top = 0;
	protected double width = 150;
	protected double height = 20;
	public double scaleValue;
	protected transient MainFrame context;
	public Context doc;
	protected transient SelectionOverlay5 view;
	public JLabel label;
	public int pageIndex;
	public PageView page;
	public PageView pageView;
	/**
	 * Border that setAccess notifies with the raw access code; setFocusMode saves it in
	 * previousListener before it swaps in a focus border.
	 */
	public ShapeBorder listener;
	public FrameBorder frameBorder;
	
	/**
	 * Starts at -2. getMaxLength returns it, and setJsBorder compares borderStyle against it to
	 * decide whether the colour and width checks apply.
	 */
	protected int maxLength = -2;
	/**
	 * Four access rights written by setAccess and read by getAccess; access code 0 sets all of
	 * them together.
	 */
	protected boolean allowViewAccess = true;
	protected boolean allowPrintAccess = true;
	protected boolean allowEditAccess = true;
	protected boolean allowExportAccess = true;
	
	boolean dirty = false;
	boolean focusable = false;
	boolean drawn = false;
	boolean hovered = false;
	boolean pressed = false;
	boolean armed = false;
	boolean resizing = false;
	boolean moving = false;
	boolean dragging = false;
	int anchorX;
	int anchorY;
	int anchorWidth;
	int anchorHeight;
	public boolean autoScroll = false;
	public boolean sizeLocked = false;
	public boolean updating = false;
	public boolean rendering = false;
	public int zOrder = 0;
	Rectangle bounds = null;
	int dragX = 0;
	int dragY = 0;
	
	ElementWriter keyHandler;
	FloatRect mouseHandler;
	PdfFont focusHandler;
	LinkAction menuHandler;
	/**
	 * setMenuItemsShown adds the table items to this menu as well as to popupMenu.
	 */
	protected JPopupMenu contextMenu = new JPopupMenu();
	protected JMenuItem undoItem = new JMenuItem();
	protected JMenuItem redoItem = new JMenuItem();
	protected boolean editable = false;
	
	/**
	 * Filled by buildPopupMenu with the cut, copy, paste and delete items.
	 */
	protected JPopupMenu popupMenu = new JPopupMenu();
	protected JMenuItem undoMenuItem = new JMenuItem();
	protected JMenuItem cutItem = new JMenuItem();
	protected JMenuItem copyItem = new JMenuItem();
	protected JMenuItem pasteItem = new JMenuItem();
	protected JMenuItem deleteItem = new JMenuItem();
	/**
	 * Each menu gets its own item instances because a Swing component has only one parent, so
	 * adding one item to a second menu would take it out of the first.
	 */
	protected JMenuItem editTableItem = new JMenuItem();
	protected JMenuItem copyTableItem = new JMenuItem();
	protected JSeparator menuSeparator = new JPopupMenu.Separator();
	protected JMenuItem contextEditTableItem = new JMenuItem();
	protected JMenuItem contextCopyTableItem = new JMenuItem();
	protected JSeparator contextMenuSeparator = new JPopupMenu.Separator();

	public String name = "";
	public String defaultCaption = "";
	public String userName;
	public String valueAsString = "";
	/**
	 * getValue falls back to defaultCaption while this is null.
	 */
	public Object value;
	public Object valueEx;
	public String initialCaption = "";
	public String defaultValue = "";
	public Vector options;
	public Vector exportValues;
	public ImageIcon icon = null;
	public String extraText;
	public Image image;
	public String toolTip;
	public FormField3 sibling = null;
	public int align;
	public int flags;
	public int textSize;
	public int columns;
	public int rows;
	public int fontSize = 45;
	public String fontName;
	public boolean fontBold;
	public String fontItalic;
	public int tabIndex = 0;
	public String caption = "";

    public int maxRows = 0;
    public String submitName = "";
    public String resetName = "";
    public String actionScript = "";
    public String borderColorName = null;
    public String borderName = null;
    public String fieldAlias = null;
    public String jsName = null;
    public String tooltipText = null;
    public String linkUrl = null;
    
	/**
	 * refreshLayout passes borderWidthCode to setPageValue and borderWidth to setRotation.
	 * setJsBorder replaces a negative borderWidth with 1.
	 */
	int borderWidthCode = 11;
	int borderWidth = 1;
	
	/**
	 * restoreDefaults reapplies defaultColor, borderColor and fillColorValue. savedColor keeps the
	 * stroke colour while a focus style is active.
	 */
	Color borderColor;
	Color fillColorValue;
	Color savedColor;
	Color defaultColor;
	/**
	 * The four borders setFocusMode chooses from: frame borders for most fields, circle borders
	 * for radio fields whose pageMode is DISPLAY_HIDDEN.
	 */
	FrameBorder focusBorderStyle = new FrameBorder(Color.red, 2);
	FrameBorder hoverBorderStyle = new FrameBorder(Color.green, 2);
	CircleBorder2 pressBorderStyle = new CircleBorder2(Color.red, 2);
	CircleBorder2 disabledBorderStyle = new CircleBorder2(Color.green, 2);
	
	// layout settings
	public Object fillColor;
	public Object strokeColor;
	public Object textColor;
	/**
	 * Code 0 to 3 that updateDisplay derives from visible and enabled and that updateVisibility
	 * turns back into the two flags.
	 */
	public int display;
	public int borderStyle;
	
	public boolean visibleChanged2 = false;
	
	/**
	 * Border put back by setFocusMode when focus ends.
	 */
	ShapeBorder previousListener = null;
	boolean colorSaved = false;
	
	Cursor arrowCursor = new Cursor(Cursor.DEFAULT_CURSOR);
	Cursor handCursor = new Cursor(Cursor.TEXT_CURSOR);
	Cursor waitCursor = new Cursor(Cursor.HAND_CURSOR);
	
	/**
	 * Script rectangle as four ints, read by setJsRect as x1, y1 from the bottom, x2, y2 from the
	 * bottom.
	 */
	public int rect[] = new int[4];
	/** no fill colour: the field's background is not painted */
	public boolean transparent = false;

	/**
	 * Loaded once when the class initialises; if the bundle is missing, the class fails to load
	 * with a MissingResourceException.
	 */
	protected static final ResourceBundle resources = ResourceBundle.getBundle("resources/main");
	/**
	 * Attached elements that shiftBounds and translatePosition move together with the field.
	 */
	TextBlock childField = null;
	GraphicBox childWidget = null;
	/**
	 * tableId is matched against TableLayout.groupId to find the table this field belongs to.
	 */
	public UUID parentId = null;
	public UUID groupId = null;
	public UUID tableId = null;

	/**
	 * Tells the menus apart by the identity of the event source, so the popup item and the context
	 * item for the same action both lead to the same method of the owning field.
	 */
	public class MenuActionHandler implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
			if(e.getSource() == editTableItem || e.getSource() == contextEditTableItem)
			{
				editTable();
			}
			else if(e.getSource() == copyTableItem || e.getSource() == contextCopyTableItem)
			{
				copyTable();
			}
		}
	}
	
	/**
	 * Leaves context and view null, so any method that reaches them fails until they are set.
	 */
	public FormField3()
	{
	}

	/**
	 * Type becomes TYPE_UNKNOWN, which matches no case in dispatchKeyEvent until setType is
	 * called.
	 */
	public FormField3(MainFrame context, SelectionOverlay5 view)
	{
		this.context = context;
		this.view = view;
		this.type = TYPE_UNKNOWN;
	}
	
	/**
	 * Needs context for uiFont. The table items get their labels and listeners here but only
	 * appear in a menu through setMenuItemsShown. Each call adds another separator and another
	 * listener per table item, so it should run once per field.
	 */
	protected void buildPopupMenu()
	{
		undoMenuItem.setText(resources.getString("Undo"));

		cutItem.setText(resources.getString("Cut"));
		popupMenu.add(cutItem);

		copyItem.setText(resources.getString("Copy"));
		popupMenu.add(copyItem);

		pasteItem.setText(resources.getString("Paste"));
		popupMenu.add(pasteItem);
		
		popupMenu.addSeparator();

		deleteItem.setText(resources.getString("Delete"));
		popupMenu.add(deleteItem);

		editTableItem.setText(resources.getString("itemEditTable.text"));
		editTableItem.setFont(context.uiFont);
		editTableItem.addActionListener(new MenuActionHandler());

		copyTableItem.setText(resources.getString("itemCopyTable.text"));
		copyTableItem.setFont(context.uiFont);
		copyTableItem.addActionListener(new MenuActionHandler());

		contextEditTableItem.setText(resources.getString("itemEditTable.text"));
		contextEditTableItem.setFont(context.uiFont);
		contextEditTableItem.addActionListener(new MenuActionHandler());

		contextCopyTableItem.setText(resources.getString("itemCopyTable.text"));
		contextCopyTableItem.setFont(context.uiFont);
		contextCopyTableItem.addActionListener(new MenuActionHandler());
	}
	
	public void setPageIndex(int pageIndex)
	{
		this.pageIndex = pageIndex;
	}

	public int getPageIndex()
	{
		return pageIndex;
	}

	public void setType(int value)
	{
		type = value;
	}
	
	public int getType()
	{
		return type;
	}
	
	/**
	 * dx is taken before applyGeometry so children move by the requested distance. For example,
	 * left 100 and x 130 give dx 30, so childField and childWidget shift 30 to the right.
	 * showBounds reads the fields after applyGeometry has run.
	 */
	public void setLeft(double x)
	{
		double dx = x - left;

		applyGeometry(x, top, width, height);
		context.showBounds(left, top, width, height);
		
		translatePosition(dx, 0);
		view.repaint();
	}

	public double getLeft()
	{
		return left;
	}
	
	/**
	 * Same sequence as setLeft, along the vertical axis.
	 */
	public void setTop(double y)
	{
		double dy = y - top;

		applyGeometry(left, y, width, height);
		context.showBounds(left, top, width, height);
		
		translatePosition(0, dy);
		view.repaint();
	}

	public double getTop()
	{
		return top;
	}

	/**
	 * Only the size changes, so the attached children are not moved.
	 */
	public void setWidth(double value)
	{
		applyGeometry(left, top, value, height);
		context.showBounds(left, top, width, height);

		view.repaint();
	}

	public double getWidth()
	{
		return width;
	}
	
	public void setHeight(double value)
	{
		applyGeometry(left, top, width, value);
		context.showBounds(left, top, width, height);
		
		view.repaint();
	}

	public double getHeight()
	{
		return height;
	}
	
	/**
	 * Sets both read-only flags but, unlike setReadOnlyState, does not change editability or the
	 * marking style.
	 */
	public void setReadonly(boolean value)
	{
		readonly = value;		
		readOnlyFlag = value;
	}

	/**
	 * Depends on a subclass overriding getComponent, since the base version returns null.
	 */
	public void setFocus()
	{
		getComponent().requestFocusInWindow();
	}
	
	/**
	 * Each case casts this to the subclass that owns that code, so the type code must match the
	 * runtime class or the cast throws ClassCastException. For example, type 1 goes to
	 * FormField2's input handler. Type 0 and any other unlisted code are ignored.
	 */
	public void dispatchKeyEvent(KeyEvent e)
	{
		switch(getType())
		{
			case 1:
				((FormField2)this).getInputHandler().keyPressed(e);
				break;
			case 5:
				((ComboField)this).getListener().keyPressed(e);
				break;
			case 3:
				((GroupedItem)this).getInputHandler().keyPressed(e);
				break;
			case 2:
				((IconField)this).getInputHandler().keyPressed(e);
				break;
			case 4:
				((CheckField)this).getInputHandler().keyPressed(e);
				break;
			case 7:
				((TextFieldElement)this).getInputHandler().keyPressed(e);
				break;
			case 6:
				((ListField)this).getEventHandler().keyPressed(e);
				break;
			case 8:
				((FormTextField)this).getEventHandler().keyPressed(e);
				break;
		}
	}

	/**
	 * Reapplies the current geometry and then replays the two border values through their hooks.
	 */
	public void refreshLayout(double oldZoom)
	{
		applyGeometry(left, top, width, height);
		setPageValue(borderWidthCode);
		setRotation(borderWidth);
	}

	// updates the view on set
	public void setAccess(int access, boolean enabled)
	{
		switch(access)
		{
			case 0:
				allowViewAccess = enabled;
				allowPrintAccess = enabled;
				allowEditAccess = enabled;
				allowExportAccess = enabled;
				break;
			case 1:
				allowViewAccess = enabled;
				break;
			case 2:
				allowPrintAccess = enabled;
				break;
			case 3:
				allowEditAccess = enabled;
				break;
			case 4:
				allowExportAccess = enabled;
				break;
		}
		
		if(listener != null)
		{
			listener.setSide(access, enabled);
		}
		
		view.repaint();
	}

	/**
	 * Code 0 and unknown codes return true rather than a combined state.
	 */
	public boolean getAccess(int access)
	{
		switch(access)
		{
		case 1:
			return allowViewAccess;
		case 2:
			return allowPrintAccess;
		case 3:
			return allowEditAccess;
		case 4:
			return allowExportAccess;
		}
		
		return true;
	}

	/**
	 * Does nothing unless tableId is set. Swing ignores removing a component that is not in the
	 * menu, so hiding twice is harmless.
	 */
	public void setMenuItemsShown(boolean value)
	{
		if(tableId != null)
		{
			if(value)
			{
				popupMenu.add(menuSeparator);
				popupMenu.add(editTableItem);
				popupMenu.add(copyTableItem);
				contextMenu.add(contextMenuSeparator);
				contextMenu.add(contextEditTableItem);
				contextMenu.add(contextCopyTableItem);
			}
			else
			{
				popupMenu.remove(menuSeparator);
				popupMenu.remove(editTableItem);
				popupMenu.remove(copyTableItem);
				contextMenu.remove(contextMenuSeparator);
				contextMenu.remove(contextEditTableItem);
				contextMenu.remove(contextCopyTableItem);
			}
		}
	}

	/**
	 * Linear search of context.pageView.tables that returns true at the first table whose groupId
	 * equals tableId.
	 */
	public boolean isTableLinked()
	{
		if(tableId != null && context.pageView.tables.size() > 0)
		{
			for(int i=0;i<context.pageView.tables.size();i++)
			{
				TableLayout table = (TableLayout)context.pageView.tables.get(i);
				if(tableId.equals(table.groupId))
					return true;
			}
		}
		
		return false;
	}
	
	/**
	 * The loop sets table back to null at the end of each non-matching pass, so after the loop
	 * table is non-null only when a match was found. The refreshes and the modified flags run
	 * after setVisible returns.
	 */
	public void editTable()
	{
		if(tableId != null && context.pageView.tables.size() > 0)
		{
			TableLayout table = null;
			
			for(int i=0;i<context.pageView.tables.size();i++)
			{
				table = (TableLayout)context.pageView.tables.get(i);
				
				if(tableId.equals(table.groupId))
				{
					break;
				}
				
				table = null;
			}
			
			if(table != null)
			{
				TableEditor d = new TableEditor(context, true);
				d.setTable(table);
				d.setVisible(true);
				
				// draw it
				context.refreshView(5);
				context.refreshView(4);
				context.setModified(true);
				context.document.setModified(true, "table");
				
				context.pageView.refresh();
			}
		}
	}
		
	/**
	 * Uses the same search as editTable and hands the matched table to pageView.copyTable; nothing
	 * happens when there is no match.
	 */
	public void copyTable()
	{
		if(tableId != null && context.pageView.tables.size() > 0)
		{
			TableLayout table = null;
			
			for(int i=0;i<context.pageView.tables.size();i++)
			{
				table = (TableLayout)context.pageView.tables.get(i);
				
				if(tableId.equals(table.groupId))
				{
					break;
				}
				
				table = null;
			}
			
			if(table != null)
			{
				context.pageView.copyTable(table);
			}
		}
	}
	
	public void setSubIndex(int i)
	{
		subIndex = i;
	}
	
	public int getSubIndex()
	{
		return subIndex;
	}

	/**
	 * From here on, many methods are empty hooks or return null, 0 or -1; subclasses override
	 * them, and the concrete methods of this class call them.
	 */
	public void onItemChanged(PageView pageView, Integer index)
	{
	}

	public void onItemIndexChanged(PageView pageView, int index)
	{
	}

	public void onCreated()
	{
	}

	public void applyBorder(Border b)
	{
	}

	public int getRotation()
	{
		return -1;
	}

	public void setRotation(int value)
	{
	}

	public int getZoom()
	{
		return -1;
	}

	public void setStrokeColor(Color value)
	{
	}
	
	public Color getFillColor()
	{
		return null;
	}

	public void setFillColor(Color c)
	{
	}

	public void setTextSize(int i)
	{
	}

	public void setTextColor(Color value)
	{
	}

	public void applyColor(Color c)
	{
	}

	public void setTextColorValue(Color c)
	{
	}

	public void applyCursor(Cursor cursor)
	{
	}

	public void applyBorderStyle(int style, Color color, int border)
	{
	}

	public Color getStrokeColor()
	{
		return null;
	}
	
	public Color getTextColor()
	{
		return null;
	}

	public void setName(String value)
	{
		name = value;
	}

	public String getName()
	{
		return name;
	}
	
	public void setCaption(String s)
	{
	}
	
	public String getDefaultCaption()
	{
		return defaultCaption;
	}
	
	public void configure(int page, int x, int y, int w, int h, String name, boolean modeOnly)
	{
	}

	public void onFocusLost()
	{
	}
	
	public void onFocusGained()
	{
	}

	public void onMouseEnter()
	{
	}
	
	public void onMouseExit()
	{
	}
	
	public void setToolTip(String s)
	{
	}
	
	public ImageIcon getIcon()
	{
		return null;
	}
	
	public String getImageName()
	{
		return null;
	}

	public void setValueString(String s)
	{
	}
	
	public String getTextValue()
	{
		return null;
	}

	public void applyRect(int x1, int y1, int x2, int y2)
	{
	}
	
	public Rectangle getRect()
	{
		return null;
	}
	
	public void setRect(int x1, int y1, int x2, int y2)
	{
	}

	public void setBounds2(int x1, int y1, int x2, int y2)
	{
	}

	public Rectangle getBounds3()
	{
		return null;
	}
	
	/**
	 * Empty here, so setLeft and the other position setters change left, top, width and height
	 * only through a subclass override.
	 */
	public void applyGeometry(double x, double y, double w, double h)
	{
	}
	
	public void setOpacity(double value)
	{
	}

	public void setVisibleFlag(boolean value)
	{
	}

	public void setPrintable(boolean value)
	{
	}

	public void setEditable(boolean value)
	{
	}

	public void setExportable(boolean value)
	{
	}

	public void setChecked(boolean value)
	{
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void setGroup(ItemGroup value)
	{
	}

	public ItemGroup getGroup()
	{
		return null;
	}

	public void setMaxLength(int value)
	{
	}

	public void setMinWidth(int width)
	{
	}
	
	public void setMinHeight(int height)
	{
	}
	
	public boolean isHidden()
	{
		return false;
	}

	/**
	 * Writes checked, not selected; isSelectedState reads the same field, while isSelected reads
	 * selected.
	 */
	public void setSelected(boolean value)
	{
		checked = value;
	}

	public void onUpdate()
	{
	}

	public boolean isSelectedState()
	{
		return checked;
	}

	public void setLocked(boolean locked)
	{
		this.locked = locked;
	}
	
	public boolean isLocked()
	{
		return locked;
	}
	
	public boolean isInRange(int start, int end)
	{
		return false;
	}
	
	public void applyFont(String fontName, int fontStyle, int fontSize)
	{
	}
	
	public void applyText(String s)
	{
	}
	
	public String getText()
	{
		return null;
	}

	public void setPageValue(int value)
	{
	}
	
	public int getCount()
	{
		return 0;
	}

	public void removeAt(int i)
	{
	}
	
	public int getSize()
	{
		return 0;
	}

	public void selectAt(int i)
	{
	}
	
	public int getIndex()
	{
		return 0;
	}

	public int getRowCount()
	{
		return 0;
	}
	
	public String getItemText(int index)
	{
		return null;
	}

	public void onNameChanged(String name)
	{
	}
	
	public void applyValue(Object value)
	{
	}
	
	public void refresh()
	{
	}
	
	public void setSize(int w)
	{
	}

	public int getOffset()
	{
		return 0;
	}
	
	public Component getComponent()
	{
		return null;
	}
	
	public Component getPrintComponent()
	{
		return null;
	}

	public Component getExportComponent()
	{
		return null;
	}

	public void dispatchMouseEvent(MouseEvent e)
	{
	}

	public void onMousePressed()
	{
	}

	public void onMouseReleased()
	{
	}

	public void onMouseClicked()
	{
	}

	public void setItems(Object items)
	{
	}
	
	public void clearItems()
	{
	}
	
	public void insertItemAt(String s)
	{
	}
	
	public void insertItemAt(String s, int index)
	{
	}
	
	public void applyKeyValue(String s, Object key)
	{
	}

	public void applyKeyValueAt(String s, Object key, int index)
	{
	}

	public String getItemAt(int index)
	{
		return null;
	}
	
	public String getItemAt(int index, boolean Ex)
	{
		return null;
	}
	
	public void deleteItemAt(int index)
	{
	}
	
	/**
	 * context.unit 1 divides by 2.5400049686431885 and then multiplies by 71.9668106002. Any other
	 * unit below 3 only multiplies, and 3 or above stores the values unchanged. For example, unit
	 * 2 and left 1 give 71.9668106002, and unit 1 and left 2.5400049686431885 give the same
	 * result.
	 */
	protected void setScaledBounds(double left, double top, double width, double height)
	{
		if(context.unit < 3)
		{
			if(context.unit == 1) // centimetres
			{
				this.left = (left / 2.5400049686431885) * 71.9668106002;
				this.top = (top / 2.5400049686431885) * 71.9668106002;
				this.width = (width / 2.5400049686431885) * 71.9668106002;
				this.height = (height / 2.5400049686431885) * 71.9668106002;
			}
			else // inches
			{
				this.left = left * 71.9668106002;
				this.top = top * 71.9668106002;
				this.width = width * 71.9668106002;
				this.height = height * 71.9668106002;
			}
		}
		else
		{
			this.left = left;
			this.top = top;
			this.width = width;
			this.height = height;
		}
	}
	
	/**
	 * Deltas are in screen pixels. childField's model position is its pixel position divided by
	 * context.scale; for example, scale 2 and r.x 200 give setLeft(100). Its model position is set
	 * before its screen bounds.
	 */
	protected void shiftBounds(int dx, int dy)
	{
		if(childField != null)
		{
			Rectangle r = childField.getPanelBounds();
			r.x += dx;
			r.y += dy;
			childField.setLeft(r.x / context.scale);
			childField.setTop(r.y / context.scale);
			childField.setScreenBounds(r.x, r.y, r.width, r.height);
		}
		
		if(childWidget != null)
		{
			Rectangle r = childWidget.getPixelBounds();
			r.x += dx;
			r.y += dy;
			childWidget.setBounds(r.x, r.y, r.width, r.height);
			childWidget.shape.update();
		}
	}

	/**
	 * Deltas are in model units; both children keep their width and height.
	 */
	protected void translatePosition(double dx, double dy)
	{
		if(childField != null)
		{
			double x = childField.x + dx;
			double y = childField.y + dy;
			double w = childField.width;
			double h = childField.height;
			childField.setBounds(x, y, w, h);
		}
		
		if(childWidget != null)
		{
			double x = childWidget.x + dx;
			double y = childWidget.y + dy;
			double w = childWidget.width;
			double h = childWidget.height;
			childWidget.setGeometry(x, y, w, h);
		}
	}

	/**
	 * Makes this field the target of the properties view, the same as select.
	 */
	protected void register()
	{
		context.showProperties(this);
	}
	
	public void setTabIndex(int value)
	{
		tabIndex = value;
	}
	
	public int getTabIndex()
	{
		return tabIndex;
	}
	
	public void setCaptionValue(String s)
	{
		caption = s;
	}
	
	public String getCaptionValue()
	{
		return caption;
	}
	
	public void commitValue()
	{
	}

	public void setValue(Object value)
	{
	}

	/**
	 * Maps defaultColor to setTextColor, borderColor to setStrokeColor and fillColorValue to
	 * setTextColorValue.
	 */
	public void restoreDefaults()
	{
		setCaption(initialCaption);
		setTextColor(defaultColor);
		setStrokeColor(borderColor);
		setTextColorValue(fillColorValue);
	}
	
	public Object getValue()
	{
		if(value == null)
			return getDefaultCaption();
		
		return value;
	}

	/**
	 * Does nothing while updating is set or value is null. A String value becomes the caption; any
	 * other value goes to setValue.
	 */
	public void applyDefaultValue()
	{
		if(updating)
			return;

		if(value != null)
		{
			if(value instanceof String)
			{
				setCaption((String)value);
			}
			else
			{
				setValue(value);
			}
		}
	}
	
	/**
	 * Only String values are applied; the instanceof test already rules out null.
	 */
	public void applyObjectValue(Object value)
	{
		if(updating)
			return;
		
		if(value != null && value instanceof String)
			setCaption((String)value);
	}
	
	/**
	 * Passes userName, which may be null, to the setValueString hook.
	 */
	public void resetValue()
	{
		setValueString(userName);
	}
	
	public void setValueChanged(boolean flag)
	{
		valueChanged = flag;
	}
	
	public void onRefresh()
	{
	}
	
	/**
	 * On focus it saves the listener field, not the border currently shown, and applies a red
	 * style for BUTTON1 or a green style for any other mode. On loss of focus it reapplies
	 * previousListener, which is null if focus was never gained.
	 */
	public void setFocusMode(boolean focus, int mode)
	{
		if(focus)
		{
			previousListener = listener;

			if(mode == MouseEvent.BUTTON1)
			{
				if(this.type == TYPE_RADIO && pageMode == DISPLAY_HIDDEN)
				{
					applyBorder(pressBorderStyle); // red
				}
				else
				{
					applyBorder(focusBorderStyle); // red
				}
			}
			else
			{
				if(this.type == TYPE_RADIO && pageMode == DISPLAY_HIDDEN)
				{
					applyBorder(disabledBorderStyle); // green
				}
				else
				{
					applyBorder(hoverBorderStyle); // green
				}
			}
		}
		else
		{
			applyBorder(previousListener);			
		}
	}

	/**
	 * Checkbox fields are skipped. Gaining focus stores the stroke colour and clears the text
	 * colour. Losing focus restores defaultColor, and only if a save happened first, so an
	 * unpaired loss of focus changes nothing.
	 */
	public void setTextFocusStyle(boolean focus)
	{
		if(type == TYPE_CHECKBOX)
			return;
		
		if(focus)
		{
			Color c = getStrokeColor();
			savedColor = getStrokeColor();
			setTextColor(null);
			colorSaved = true;
		}
		else
		{
			if(colorSaved)
			{
				setTextColor(defaultColor);
				colorSaved = false;
			}
		}
	}
	
	/**
	 * Does nothing on focus when the stroke colour already equals context.markColor. Losing focus
	 * restores savedColor, or the page background when savedColor is null.
	 */
	public void setFocusStyle(boolean focus)
	{
		if(type == TYPE_CHECKBOX)
			return;

		if(focus)
		{
			Color c = getStrokeColor();
			if(c != null && c.equals(context.markColor))
				return;
			
			savedColor = getStrokeColor();
			setTextColor(null);
			colorSaved = true;
		}
		else
		{
			if(colorSaved)
			{
				if(savedColor == null)
					setTextColor(context.pageView.getBackgroundColor());
				else
					setTextColor(savedColor);
				
				colorSaved = false;
			}
		}
	}

	public Component getDisplayComponent()
	{
		return getComponent();
	}
	
	/**
	 * Screen painting uses the display component and skips disabled fields in fill mode; other
	 * painting uses the export component. The component is enabled for printAll so it draws its
	 * enabled look, and then its previous state is restored. The transform is restored too, so
	 * later painting is not offset. Checkboxes paint the print component first, at the same
	 * offset.
	 */
	public void paintComponent2(Graphics2D g, boolean screenPrint)
	{
		Component c = null;
		
		if(screenPrint)
		{
			if(context.fillMode && !enabled)
				return;

			c = getDisplayComponent();
		}
		else
		{
			c = getExportComponent();
		}
		
		if(c != null)
		{
			boolean isEnabled = c.isEnabled();
			c.setEnabled(true);
			
			if(context.fillMode && context.markFields && readonly != true && this.type != TYPE_CHECKBOX && screenPrint)
			{
			}

			AffineTransform originalTransform = g.getTransform();
			g.translate(c.getBounds().getX(), c.getBounds().getY());
			
			if(this.type == TYPE_CHECKBOX)
			{
				getPrintComponent().printAll(g);
			}
			
			c.printAll(g);
			
			g.setTransform(originalTransform);
			c.setEnabled(isEnabled);

			if(context.fillMode && context.markFields && readonly != true && this.type != TYPE_CHECKBOX && screenPrint)
			{
			}
		}
	}

	public void onLayout(PdfWriter writer, PageContext pageContext, Dimension d)
	{
	}

	public void applyLayout(PdfWriter writer, PageContext pageContext, Dimension d)
	{
	}
	
	/**
	 * A null fillColor clears the colour through setTextColor(null); any other type that is
	 * neither Color nor NativeArray is ignored.
	 */
	public void applyFillColor()
	{
		if(fillColor instanceof Color)
		{
			setTextColor((Color)fillColor);
		}
		else if(fillColor instanceof NativeArray)
		{
			setTextColor(toColor((NativeArray)fillColor));
		}
		else if(fillColor == null)
		{
			setTextColor(null);
		}
	}

	/**
	 * Unlike applyFillColor, a null or unrecognised value leaves the colour unchanged.
	 */
	public void applyStrokeColor()
	{
		if(strokeColor instanceof Color)
		{
			setStrokeColor((Color)strokeColor);
		}
		else if(strokeColor instanceof NativeArray)
		{
			setStrokeColor(toColor((NativeArray)strokeColor));
		}
	}

	public void applyTextColor()
	{
		if(textColor instanceof Color)
		{
			setTextColorValue((Color)textColor);
		}
		else if(textColor instanceof NativeArray)
		{
			setTextColorValue(toColor((NativeArray)textColor));
		}
	}

	/**
	 * Element 0 names the colour space. G uses element 1 for all three channels. In RGB, a channel
	 * above 1 is scaled from 0–255, so ["RGB", 255, 128, 0] gives 1.0, about 0.502 and 0, while a
	 * value of exactly 1 stays 1. For CMYK, ["CMYK", 0.2, 0, 0, 0.5] gives red 0.3, green 0.5 and
	 * blue 0.5. An unknown space returns null, and a float channel outside 0 to 1 makes the Color
	 * constructor throw IllegalArgumentException.
	 */
	public Color toColor(NativeArray a)
	{
		float r = 0;
		float g = 0;
		float b = 0;
		float opacity = 1;
		Color c = null;
		
		String space = (String)a.get(0, a);
		if(space.equals("G"))
		{
			r = ((Number)a.get(1, a)).floatValue();
			c = new Color(r, r, r);
		}
		else if(space.equals("RGB"))
		{
			r = ((Number)a.get(1, a)).floatValue();
			if(r > 1)
				r = r / 255f;
			
			g = ((Number)a.get(2, a)).floatValue();
			if(g > 1)
				g = g / 255f;

			b = ((Number)a.get(3, a)).floatValue();
			if(b > 1)
				b = b / 255f;
			
			c = new Color(r, g, b);
		}
		else if(space.equals("CMYK"))
		{
			float cy = ((Number)a.get(1, a)).floatValue();
            float m = ((Number)a.get(2, a)).floatValue();
            float ye = ((Number)a.get(3, a)).floatValue();
            float bk = ((Number)a.get(4, a)).floatValue();

			r = 1 - (Math.min(1, cy + bk));
			g = 1 - (Math.min(1, m + bk));
			b = 1 - (Math.min(1, ye + bk));
			c = new Color(r, g, b);
		}
		
		return c;
	}

	/**
	 * Codes: 0 for visible and enabled, 1 for neither, 2 for visible but disabled, 3 for hidden
	 * but enabled. The branches cover all four combinations, and updateVisibility reverses the
	 * mapping. An unselected radio field also has its value cleared.
	 */
	public void updateDisplay()
	{
		if(visible && enabled)
		{
			display = 0;
		}
		else if(!visible && !enabled)
		{
			display = 1;
		}
		else if(visible && !enabled)
		{
			display = 2;
		}
		else if(!visible && enabled)
		{
			display = 3;
		}
		
		if(this.type == TYPE_RADIO)
		{
			if(!selected)
				value = "";
		}
	}

	/**
	 * Counts the group members whose flag is false. A count of length - 1 sets the flag true;
	 * otherwise a count of 1 sets it false; any other count leaves it as it is. For example, in a
	 * group of 3 with two members not required, the count is 2, so required becomes true. The
	 * result is then pushed to the whole group. Only radio fields in fill mode with a group take
	 * part.
	 */
	public void updateRadioState()
	{
		if(context.fillMode)
		{
			if(this.type == TYPE_RADIO)
			{
				ItemGroup group = getGroup();
				if(group != null)
				{
					int length = group.cells.size();
					int countRequired = 0;
					int countReadonly = 0;
					int countVisible = 0;
					int countEnabled = 0;
					
					for(int i=0;i<length;i++)
					{
						GroupedItem w = group.getField(i);
						if(!w.required) 
							++countRequired;
						
						if(!w.readonly)
							++countReadonly;
						
						if(!w.visible)
							++countVisible;
						
						if(!w.enabled)
							++countEnabled;
					}

					if(countRequired == length - 1)
						required = true;
					else if(countRequired == 1)
						required = false;
					
					if(countReadonly == length - 1)
						readonly = true;
					else if(countReadonly == 1)
						readonly = false;
					
					if(countVisible == length - 1)
						visible = true;
					else if(countVisible == 1)
						visible = false;
					
					if(countEnabled == length - 1)
						enabled = true;
					else if(countEnabled == 1)
						enabled = false;
					
					group.setReadonlyFlags(required, readonly, visible, enabled);
				}
			}
			else if(this.type == TYPE_COMBO)
			{
			}
			else if(this.type == TYPE_BUTTON)
			{
			}
		}
	}
	
	/**
	 * Code 0 or any unknown code means visible and enabled. The flags are applied only in fill
	 * mode, and the marking style follows visibility.
	 */
	public void updateVisibility()
	{
		boolean visible = true;
		boolean enabled = true;
		
		switch(display)
		{
		case 1:
			visible = false;
			enabled = false;
			break;
		case 2:
			visible = true;
			enabled = false;
			break;
		case 3:
			visible = false;
			enabled = true;
			break;
		}
		
		if(context.fillMode)
		{
			setVisibleState(visible);
			setEnabledState(enabled);
			
			if(context.markFields && this.type != TYPE_CHECKBOX)
				setTextFocusStyle(visible);
		}
	}
	
	public void setVisibleState(boolean value)
	{
		visible = value;
		setVisibleFlag(value);
	}
	
	public void setEnabledState(boolean value)
	{
		enabled = value;
	}

	/**
	 * Editability is always the opposite of readonly, and marking is cleared only when the field
	 * becomes read-only.
	 */
	public void setReadOnlyState(boolean value)
	{
		readonly = value;
		setEditable(!value);
		if(context.markFields && this.type != TYPE_CHECKBOX && value)
			setTextFocusStyle(false);
	}
	
	/**
	 * When borderStyle differs from maxLength, a null strokeColor stops the method and a negative
	 * width becomes 1. The border is then drawn with borderColor, not strokeColor.
	 */
	public void setJsBorder()
	{
		if(borderStyle != maxLength)
		{
			if(strokeColor == null)
				return;
			
			if(borderWidth < 0)
				borderWidth = 1;
		}
		
		applyBorderStyle(borderStyle, borderColor, borderWidth);
	}
	
	public void setJsRect()
	{
		// Turns the script rectangle into a top-left box. For example, rect {10, 700, 110, 680}
		// with pageHeight 792 gives x 10, y 92, width 100 and height 20.
		applyGeometry(rect[0], page.pageHeight - rect[1], rect[2] - rect[0], rect[1] - rect[3]);
	}
	
	/**
	 * Only checkbox fields take the caption; other types ignore it.
	 */
	public void buttonSetCaption(String value)
	{
		if(this.type == TYPE_CHECKBOX)
		{
			setCaption(value);	
		}
	}
	
	public void checkBox(int i)
	{
		checkThisBox(i, true);
	}
	
	/**
	 * List fields look up their siblings with getFieldRecord and childAt; radio fields use
	 * findGroup and getField, both keyed by getName(). Without a group, only index 0 reaches this
	 * field. Other types are ignored.
	 */
	public void checkThisBox(int i, boolean value)
	{
		if(this.type == TYPE_LIST)
		{
			FormField3 f = null;
			ComponentGroup group = context.document.getFieldRecord(getName());
			if(group != null)
			{
				f = group.childAt(i);
				if(f != null)
					f.setChecked(value);
			}
			else
			{
				if(i == 0)
				{
					setChecked(value);
				}
			}
		}
		else if(this.type == TYPE_RADIO)
		{
			FormField3 f = null;
			ItemGroup group = context.document.findGroup(getName());
			if(group != null)
			{
				f = group.getField(i);
				if(f != null)
					f.setChecked(value);
			}
			else
			{
				if(i == 0)
				{
					setChecked(value);
				}
			}
		}
	}
	
	/**
	 * Reports the target's selected flag, following the same lookup as checkThisBox. A missing
	 * target or any other type gives false.
	 */
	public boolean isBoxChecked(int i)
	{
		if(this.type == TYPE_LIST)
		{
			FormField3 f = null;
			ComponentGroup group = context.document.getFieldRecord(getName());
			if(group != null)
			{
				f = group.childAt(i);
				if(f != null)
					return f.selected;
			}
			else
			{
				if(i == 0)
				{
					if(selected)
						return true;
				}
			}
		}
		else if(this.type == TYPE_RADIO)
		{
			FormField3 f = null;
			ItemGroup group = context.document.findGroup(getName());
			if(group != null)
			{
				f = group.getField(i);
				if(f != null)
					return f.selected;
			}
			else
			{
				if(i == 0)
				{
					if(selected)
						return true;
				}
			}
		}
		
		return false;
	}
	
	public String buttonGetCaption()
	{
		return getDefaultCaption();
	}
	
	/**
	 * faceIndex is ignored; every face returns the default caption.
	 */
	public String buttonGetCaption(int faceIndex)
	{
		return buttonGetCaption();
	}

	public void onPropertyChanged(PropertyChangeEvent e)
	{
		if(e.getNewValue() instanceof Font)
		{
		}
	}
	/** the comb or border setting of the field changed */
	public void onSelectionChanged()
	{
	}

	/** file name of a button's image in the document folder */
	public String imageName;
	/** the value set while designing, which applyStoredValue() restores */
	String storedValue;

	/**
	 * A null storedValue leaves the caption unchanged.
	 */
	public void applyStoredValue()
	{
		if(storedValue != null)
			setCaption(storedValue);
	}

	/** the field becomes the inspector's target */
	protected void select()
	{
		context.showProperties(this);
	}

	/** a flag of list and combo boxes, kept with their copies and serialized state */
	public boolean pendingUpdate = false;
	/** copied with the field by SelectionManager */
	int textRowCount, fieldState;

	/** the format kind of a text field */
	public int getFormat() {
		// The format shares align with the alignment codes, so setting either one changes the
		// other.
		return align;
	}

	public void setFormat(int format) {
		align = format;
	}

	public int getMaxLength() {
		return maxLength;
	}

	/**
	 * Stores the width first, so later setJsBorder calls use it, then redraws with the current
	 * style and borderColor.
	 */
	public void applyBorderWidth(int width) {
		borderWidth = width;
		applyBorderStyle(borderStyle, borderColor, width);
	}
}
