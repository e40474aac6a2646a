/*
 * Implements a list-box form field for a page designer, built from a bordered name label and a
 * scroll pane holding a JList, both kept at the same bounds, with only the label visible at
 * construction. Each row has a display text in itemModel and an export value at the same index in
 * options, and the insert and delete methods change both together. Border, color and font setters
 * turn stored unscaled values into scaled Swing settings, while onLayout and applyLayout write the
 * field, its choices, scripts and border edges to a PDF. The nested handlers drive selection,
 * arrow-key and mouse moving and resizing, focus styling and fill-mode change scripts.
 * onMouseReleased and onMouseClicked save and restore the field's state through a temporary file
 * and must read and write in the same order.
 */
package app.ui;

import pdf.stream.BorderPainter;
import pdf.stream.ElementWriter;
import pdf.stream.FormFieldBuilder;
import pdf.stream.LinkAction;
import pdf.stream.PageContext;
import pdf.stream.PdfWriter;
import pdf.FloatRect;
import app.pdf.form.MultiLineToolTipUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import javax.script.ScriptException;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;

import org.mozilla.javascript.NativeArray;

/**
 * Several fields used here come from FormField3; in this class maxLength holds the border style
 * code, listener the current border, borderWidth the unscaled line width, borderWidthCode the
 * unscaled font size, and autoScroll whether the field is selected in the view.
 */
public class ListField extends FormField3 {

	/** List component used to display items. */
	public JList list;
	/** Scroll pane used to display list items. */
	public JScrollPane scrollPane;
	/** Data model storing list items. */
	public DefaultListModel  itemModel;
	/** Renderer used by list component to display items. */
	public ItemRenderer renderer;
	/**
	 * Rebuilt on every onLayout call from the current geometry, so it only describes the most
	 * recent PDF export.
	 */
	FormFieldBuilder textRenderer;
	/** Indicates that list item management is in progress. */
    public boolean updatingItems = false;
	/**
	 * Set by onMouseReleased to a new temporary file and read by onMouseClicked, so it stays null
	 * until the first save.
	 */
	private String tempFilePath;
	/**
	 * Text of the last row handled in fill mode; valueChanged returns early when the same text is
	 * selected again, so the change script runs once per distinct choice.
	 */
	private String lastSelectedText;
	/** the item selected while designing */
	String selectedText;
	/**
	 * One handler instance is registered on both the list and the label, so presses on either
	 * start selection and dragging.
	 */
	ItemMouseHandler mouseHandler5;
	/**
	 * Acts as action, key, focus and list-selection listener at once; the constructor attaches it
	 * to the menu items, the list, the scroll pane and the label.
	 */
	ItemEventHandler eventHandler;
	protected JMenuItem propertiesItem = new JMenuItem();
	protected JMenuItem editItem = new JMenuItem();
	Object disabledForeground = UIManager.get("ComboBox.disabledForeground");


	
	/** Sets up shared properties of list field. */
	public ListField(MainFrame parent, SelectionOverlay5 theView) {
		// context is assigned first because the menu setup below reads context.uiFont and
		// context.document.
		context = parent;
		view = theView;
		type = 6;
		buildPopupMenu();
		
		
		// The list sits in a scroll pane whose scroll bars start hidden; focusGained and
		// setVerticalScrollEnabled switch the vertical bar to as-needed later.
		scrollPane = new JScrollPane();
		list = new JList();
		itemModel = new DefaultListModel();
		list.setModel(itemModel);
		renderer = new ItemRenderer();
		list.setCellRenderer(renderer);
		scrollPane.setViewportView(list);
		// A transparent scroll pane and viewport let the list's own opacity, set by the fill-color
		// and focus-style methods, decide whether the page shows through.
		scrollPane.setOpaque(false);
		scrollPane.getViewport().setOpaque(false);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		label = new JLabel();

		// Border of the design-mode label with zero margins; setExportable toggles its handles,
		// and setFillColor and setTextSize change its color and thickness.
		frameBorder = new FrameBorder(Color.gray, 1);
		frameBorder.setMargins(0, 0, 0, 0);
		
		list.setCursor(arrowCursor);
		label.setOpaque(false);
		list.setOpaque(true);
		label.setBackground(Color.white);
		label.setHorizontalAlignment(JLabel.CENTER);
		label.setText("name");
		label.setBorder(frameBorder);
        label.setFont(context.uiFont);
		// Only the name label is visible at first; setVisibleFlag decides later whether the scroll
		// pane is shown.
		scrollPane.setVisible(false);
		label.setVisible(true);
		
		mouseHandler5 = new ItemMouseHandler();
		eventHandler = new ItemEventHandler();
		list.addMouseListener(mouseHandler5);
		list.addKeyListener(eventHandler);
		list.addListSelectionListener(eventHandler);
		list.addFocusListener(eventHandler);
		scrollPane.addFocusListener(eventHandler);
		label.addKeyListener(eventHandler);
		label.addMouseListener(mouseHandler5);
		label.addMouseMotionListener(mouseHandler5);
        // undoItem gets the same label text as editItem and both open the item dialog in
        // actionPerformed; undoItem and propertiesItem go into contextMenu, used by showPopup on
        // an editable page, while editItem goes into popupMenu.
        undoItem.setText(context.document.getString("editItems"));
        undoItem.setFont(context.uiFont);
        undoItem.addActionListener(eventHandler);
        contextMenu.add(undoItem);
        propertiesItem.setText(context.document.getString("Properties"));
        propertiesItem.setFont(context.uiFont);
        propertiesItem.addActionListener(eventHandler);
        contextMenu.add(propertiesItem);
        popupMenu.addSeparator();
        editItem.setText(context.document.getString("editItems"));
		editItem.addActionListener(eventHandler);
        editItem.setFont(context.uiFont);
        popupMenu.add(editItem);
        // redoItem opens the border dialog; the edit items below are routed to the matching
        // context actions by actionPerformed.
        redoItem.setText(context.document.getString("extraBorder"));
        redoItem.setFont(context.uiFont);
	    redoItem.addActionListener(eventHandler);
        undoMenuItem.addActionListener(eventHandler);
	    cutItem.addActionListener(eventHandler);
	    copyItem.addActionListener(eventHandler);
	    pasteItem.addActionListener(eventHandler);
	    deleteItem.addActionListener(eventHandler);
	    undoMenuItem.setFont(context.uiFont);
	    cutItem.setFont(context.uiFont);
	    copyItem.setFont(context.uiFont);
	    pasteItem.setFont(context.uiFont);
	    deleteItem.setFont(context.uiFont);
	    
	    // options holds the export value for each row at the same index as itemModel; every item
	    // method reads it, so it must exist before any items are added.
	    options = new Vector<String>();
	}
	
	/** Sets up list field and initializes geometry. */
    public ListField(MainFrame parent, SelectionOverlay5 theView,
                     double left, double top, double width, double height) {
        // Runs the shared constructor first, so components, listeners and options exist before the
        // geometry is applied.
        this(parent, theView);

        this.setScaledBounds(left, top, width, height);
        // applyGeometry copies the stored fields back and pushes the scaled bounds to the scroll
        // pane and the label.
        this.applyGeometry(this.left, this.top, this.width, this.height);

    }
	
	/** Inserts component and label into given page view. */
	@Override
	public void onItemChanged(PageView newPage, Integer index) {
		// Both components go on the same layer index; page is kept because applyGeometry reads its
		// height to flip coordinates.
		newPage.add(scrollPane, index);
		newPage.add(label, index);
		page = newPage;
	}

	/** Moves list field to given index in page view. */
	@Override
    public void onItemIndexChanged(PageView newPage, int index) {
		// Moves each component to the new layer while keeping its current position inside that
		// layer.
		newPage.setLayer(scrollPane,index, newPage.getPosition(scrollPane));
		newPage.setLayer(label,index, newPage.getPosition(label));
	}

	/** Sets component name. */
	@Override
	public void setName(String name) {
		// The name goes to three places: the field's own name, the list name that getName returns
		// and onLayout uses as PDF field name, and the label text shown in design mode.
		this.name = name;
		list.setName(name);
		label.setText(name);
	}
	
	/** Gets component name. */
	@Override
	public String getName() {
		// Reads back the list name, so it matches whatever setName last stored.
		return list.getName();
	}

	public ListField.ItemEventHandler getEventHandler() {
		return eventHandler;
	}
	
	/** Sets user name of field and shows it as tooltip. */
	@Override
	public void setValueString(String userName) {
		// A null or empty user name clears the tooltip; otherwise the text is wrapped by
		// MultiLineToolTipUI at the current fontSize. onLayout later copies this tooltip to the
		// PDF field.
		String tooltip = null;
        if (userName != null && userName.length() > 0) {
            tooltip = MultiLineToolTipUI.wrapText(userName, fontSize);
        }
		list.setToolTipText(tooltip);
		this.userName = userName;
	}
	
	/** Gets user name of field. */
	@Override
	public String getTextValue() {
		return userName;
	}
    
	/** Gets item text at given index. */
	@Override
    public String getItemText(int index) { 
    	// Casts the model element directly; an index outside 0 to getRowCount()-1 throws from the
    	// model, whereas getItemAt returns null for it.
    	return (String)itemModel.getElementAt(index);
    }
    
    /** Gets item value at given index. */
	@Override
    public String getItemAt(int index) {
    	return getItemAt(index, true);
    }
	
    /** Gets item at given index. Value is returned if useValue is true and a value exists. Otherwise text is returned. */
	@Override
	public String getItemAt(int index, boolean useValue) {
		// Out-of-range indexes yield null. With useValue a null export value falls back to the row
		// text: a row shown as "Red" with export "R" returns "R", and one with no export value
		// returns "Red".
		if (index >= 0 && index < getRowCount()) {
			if (useValue) {
				if(options.elementAt(index) != null) {
					return (String)options.elementAt(index);
				}
				return (String)itemModel.getElementAt(index);
			}
			return (String)itemModel.getElementAt(index);
		}
		return null;
	}
    
    /** Gets item count. */
	@Override
    public int getRowCount() {
    	return itemModel.getSize();
    }

	/** Returns true if list contains item with specified value or text. */
	public boolean containsItem(Object item, boolean useValue) {
		// Walks all rows once; with useValue only export values are compared, otherwise only
		// display texts, both with equals on the stored element, so a null item never matches.
		int count = getRowCount();
		Object element = null;
		Object optionElement = null;
		if (count > 0) { 
			for (int i=0; i<count; i++) {
				element = itemModel.getElementAt(i);
				if(options.size() > i)
					optionElement = options.elementAt(i);
				if (useValue) {
					if (optionElement != null && optionElement.equals(item))
					return true;
				} else if (element.equals(item)) {
					return true;
				}
			}	
		}
		return false;
	}

	/** Appends item text to list. */
	@Override
    public void onNameChanged(String item) {
		// Appends the text only and leaves options unchanged, so a caller must add the matching
		// export value itself, as onMouseClicked does just before each call.
		itemModel.addElement(item);
		numItems = getRowCount();
	}


	/** Sets list items from an array. */ 
	@Override
    public void setItems(Object items) {
		// Clears both stores and the selection before loading. A non-null argument must be a
		// NativeArray, else the cast throws; each entry is either a two-element array of display
		// text and export value, or a plain string used as both.
		options.removeAllElements();
		this.refresh();
		setMinHeight(-1);
		if (items == null) return;
		// While set, valueChanged skips its fill-mode change handling, so filling the list runs no
		// change scripts.
		updatingItems = true;
		String userName;
		String itemValue;
		NativeArray nativeArray = (NativeArray)items;
		for (int i=0; i<nativeArray.getLength(); i++) {
			Object obj = nativeArray.get(i, null);
			if (obj instanceof NativeArray) {
				NativeArray pair = (NativeArray)obj;
				// The export value is converted with the script context's toString, so numbers
				// become strings; a missing second element leaves a null export value, which
				// getItemAt then replaces with the text.
				itemValue = pair.get(1, null) == null ? null : org.mozilla.javascript.Context.toString(pair.get(1, null));
				options.addElement(itemValue);
				userName = (String)pair.get(0, null);
 				itemModel.addElement(userName);
			} else {
				itemValue = (String)obj;
				options.addElement(itemValue);
 				itemModel.addElement(itemValue);
			}
			setMinHeight(-1);
		}

		updatingItems = false;
		numItems = getRowCount();
		// After loading the last row is selected: three entries select index 2, while an empty
		// array leaves count 0 and selects -1, which clears the selection.
		setMinHeight(numItems-1);
	}
	
	/**  Adds item at beginning of list. */
	public void addItemFirst(String item) {
		// Duplicates are detected by display text only; an existing text leaves the list
		// unchanged. The new row's text doubles as its export value and the selection is not
		// touched.
		if (!containsItem(item, false)) {	
			options.add(0, item);
			itemModel.insertElementAt(item, 0);
			numItems = getRowCount();	
		}
	}
	
	/** Inserts item at beginning of list. */
	@Override
    public void insertItemAt(String item) {
		// Like addItemFirst, then selects the last row; with two rows present, inserting gives
		// three rows and selects index 2.
		if (!containsItem(item, false)) {
			options.add(0, item);
			itemModel.insertElementAt(item, 0);
			numItems = getRowCount();	
			setMinHeight(numItems-1);
		}
	}

	/** Inserts item at given list position. If item already exists does nothing. */ 
	@Override
    public void insertItemAt(String item, int index) {
		// Skipped when the text already exists. An index of -1 appends; any other index must lie
		// in 0 to getRowCount(), since Vector.add and insertElementAt throw for positions outside
		// that range.
		if (!containsItem(item, false)) {
			if (index == -1) {
				options.add(item);
				itemModel.addElement(item);	
			} else {
				options.add(index, item);
				itemModel.insertElementAt(item, index);
			}
			numItems = getRowCount();	
			setMinHeight(numItems-1);
		}
	}
	
	/** Adds item at beginning of list. */ 
	public void addItemWithValue(String userName, String itemValue) {
		// Inserts at the top with a separate export value; only the display text is checked for
		// duplicates, so two rows may share an export value.
		if (!containsItem(userName, false)) {
			options.add(0, itemValue);
			itemModel.insertElementAt(userName, 0);
			numItems = getRowCount();	
			setMinHeight(numItems-1);
		}
	}
	
	/** Inserts item at given list position. If item already exists does nothing. */ 
	public void insertItemWithValue(String userName, String itemValue, int index) {
		// Same positioning rules as insertItemAt with an index; the selection is cleared first and
		// then set to the last row.
		if (!containsItem(userName, false)) {
			if (index == -1) {
				options.add(itemValue);
				itemModel.addElement(userName);
			} else {
				options.add(index, itemValue);
				itemModel.insertElementAt(userName, index);
			}
			numItems = getRowCount();
			setMinHeight(-1);
			setMinHeight(numItems-1);
		}
	}

	/** Safely deletes item from list. */
	@Override
    public void deleteItemAt(int index) {
		// Only the upper bound is checked: an index at or past the row count is ignored, while a
		// negative index reaches removeElementAt and throws. The row count is refreshed either
		// way.
		if (index < getRowCount()) {
			itemModel.removeElementAt(index);
			options.remove(index);
		}
		numItems = getRowCount();
	}

	/** Removes elements from list.*/
	@Override
    public void refresh() {
		// Empties only the display texts and leaves options as they are; callers that replace all
		// items clear options first, as setItems and clearItems do.
		itemModel.removeAllElements();
		numItems = getRowCount();
	}

	/** Removes all items and elements from list. */
	@Override
    public void clearItems() {
		// Clearing options before refresh leaves both stores empty and the same length.
		options.removeAllElements();
		refresh();
	}

	/** Selects item at given index. */
	@Override
    public void setMinHeight(int index) {
		// Selects the row at index, with -1 clearing the selection, and records it in
		// currentValueIndices and selectedIndex; setItems, setCaption, applyDefaultValue and
		// onMouseClicked select rows through it.
		list.setSelectedIndex(index);
		currentValueIndices = index;
		currentValueIndices = index;
		selectedIndex = index;
	}

	/**
	 * Selects item whose text equals caption, otherwise
	 * the item at the index given by caption.
	 * If caption is null nothing is selected.
	 */
	@Override
    public void setCaption(String caption) {
		// With no rows nothing changes, even for a null caption.
		int count = getRowCount();
		boolean valueFound = false;
		int itemIndex = -1;
		if (count <= 0) return;
		if (caption != null) {
			// An exact text match wins over an index: for rows "1" and "2", caption "1" selects
			// row 0 by its text.
			for (int i=0; i<count; i++) {
				if(((String)itemModel.getElementAt(i)).equals(caption)) {
					setMinHeight(i);
					itemIndex = i;
					valueFound = true;
					break;
				}
			}
			if (!valueFound) {
				// attempt string to integer conversion
				try {
					// Fallback reading the caption as an index: for rows "A" and "B", "1" selects
					// row 1 and "5" is ignored, while "-1" passes the check, clears the selection
					// and leaves itemIndex at -1. Non-numeric text throws NumberFormatException,
					// which is swallowed.
					int index = Integer.parseInt(caption);
					if (index < count) {
						setMinHeight(index);
						itemIndex = index;
					}
				} catch(Exception e) { }
			}
			// Only a real selection updates value and valueEx, both set to the row's export value,
			// which may be null.
			if (itemIndex >= 0) {
				valueEx = options.elementAt(itemIndex);
				value = valueEx;
			}
		} else {
			setMinHeight(-1);
		}
	}

	/** Selects list entry using default value. */
	@Override
    public void applyDefaultValue() {
		// Selects the first row whose display text or export value equals the current value; when
		// none matches the selection stays as it was.
		int count = getRowCount();
		String element;
		Object elementEx;
		if (count > 0) {
			for (int i=0; i<count; i++) {
				element = (String)itemModel.getElementAt(i);
				elementEx = options.elementAt(i);
				if(element.equals(value) || elementEx.equals(value)) {
					setMinHeight(i);
					return;
				}
			}
		}
	}
	
	/** Switches between multiple and single selection. */
	@Override
	public void setLocked(boolean value) {
		// When locked the list accepts several ranges, otherwise one row; onLayout also passes the
		// locked state to the PDF field as a flag.
		locked = value;
		if (locked) {
			list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		} else {
			list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}
	}

	@Override
    public void applyBorder(Border border) {
		// Sets the scroll pane border only; maxLength, listener and borderWidth keep their values.
		scrollPane.setBorder(border);
	}
	
	/** Saves line width and updates border. */
	@Override
    public void applyBorderStyle(int type, Color c, int zoom) {
		// A style code different from the stored one builds a new border; the same code only
		// updates color and width. Codes 0 and 1 also receive the four access flags as the sides
		// to draw, and any code outside 0 to 4 removes the border and stores -1.
		if (type != maxLength) { // style changed
			borderWidth = zoom;
			// Pixel thickness is the unscaled width times the view scale, truncated: width 2 at
			// scale 1.5 gives 3.
			int z = (int)(zoom * context.scale);
			listener = null;
			maxLength = type;
			strokeColor = c;
			switch (type) {
				case 0: 
					listener = new FrameBorder(c, z);
					listener.setSides(allowViewAccess, allowPrintAccess, allowEditAccess, allowExportAccess);
				break;
				case 1:
					listener = new DashedBorder(c, z);
					listener.setSides(allowViewAccess, allowPrintAccess, allowEditAccess, allowExportAccess);
				break;
				case 2: 
					listener = new ArrowBorder(2, c, z);
				break;
				case 3: 
					listener = new ArrowBorder(3, c, z);
				break;
				case 4: 
					listener = new PaddedLineBorder(c, z);
				break;
				default:
					listener = null;
					maxLength = -1;
				break;
			}
			// Every newly built border gets the same fixed margins.
			if (listener != null) 
				listener.setMargins(2, 0, 0, 0);
			scrollPane.setBorder(listener);
			list.revalidate();
			scrollPane.repaint();
		} else { // update thickness and color only
			// setStrokeColor and setRotation keep the existing border object and change only its
			// color and width.
			setStrokeColor(c);
			setRotation(zoom);
			list.revalidate();
			scrollPane.repaint();
		}
	}

	/** Sets text color. */
	@Override
    public void setTextColorValue(Color value) {
		// Stored on the list, which getTextColor reads back, and in textColor.
		list.setForeground(value);
		textColor = value;
	}

	/** Returns text color. */
	@Override
	public Color getTextColor() {
		return list.getForeground();
	}

	/** Saves and sets line width. */
	@Override
    public void setRotation(int zoom) {
		// Keeps the unscaled width for getZoom and export; the border gets a scaled int thickness
		// and a scaled float line width, so width 1 at scale 1.25 gives thickness 1 and line width
		// 1.25.
		borderWidth = zoom;
		int size = (int)(zoom * context.scale);
		if (listener != null) {
			listener.setThickness(size);
			listener.setLineWidth((float)(borderWidth * context.scale));
		}
		list.revalidate();
		scrollPane.repaint();
	}

	/** Gets border line width, or -1 without border. */
	@Override
    public int getZoom() {
		// The unscaled width is returned only while a border exists; without one -1 is returned
		// whatever borderWidth holds.
		if (listener != null) return borderWidth;
		return -1;
	}
	
	/** Sets stroke color. */
	@Override
	public void setStrokeColor(Color value) {
		// Stored in strokeColor even when there is no border to recolor.
		if (listener != null) listener.setLineColor(value);
		list.revalidate();
		scrollPane.repaint();
		strokeColor = value;
	}
	
	/** Gets border line color. */
	@Override
	public Color getFillColor() {
		// Read from the border itself, so null whenever no border is set.
		if (listener != null) return listener.getLineColor();
		return null;
	}

	/** Returns border style. */
	@Override
	public int getRotation() {
		// -1 after applyBorderStyle received a code outside 0 to 4.
		return maxLength;
	}

	/** Sets fill style to transparent when field receives focus. */
	@Override
    public void setTextFocusStyle(boolean value) {
		// True makes list and renderer transparent and sets colorSaved; false acts only if
		// colorSaved was set, and uses defaultColor to choose: without one the fill is cleared
		// through setTextColor(null) and the list stays transparent, otherwise both become opaque.
		if (value) {
			list.setOpaque(false);
			renderer.setOpaque(false);
			colorSaved = true;
		} else {
			if (colorSaved)  {
				if (defaultColor == null) {
					setTextColor(null);
					list.setOpaque(false);
					renderer.setOpaque(false);
				} else {
					list.setOpaque(true);
					renderer.setOpaque(true);
				}
			}
			colorSaved = false;
		}
		list.repaint();
		renderer.repaint();
	}

	/** Sets fill style to transparent when field receives focus. */
	@Override
    public void setFocusStyle(boolean value) {
		// Used by the focus handlers: true makes the list transparent and sets colorSaved; false
		// makes it opaque again only when setTextColor stored a fill color. colorSaved is cleared
		// in either case.
		if (value) {
			list.setOpaque(false);
			renderer.setOpaque(false);
			colorSaved = true;
		} else {
			if (colorSaved && fillColor != null) {
				list.setOpaque(true);
				renderer.setOpaque(true);
			}
			colorSaved = false;
		}
		scrollPane.repaint();
		renderer.repaint();
	}
	
	/** Sets component fill color. */
	@Override
	public void setTextColor(Color color) {
		// Null means no fill and turns the list transparent; a color becomes the list background
		// and turns it opaque. While colorSaved is set the opacity is left alone for the
		// focus-style methods to restore later.
		if (color == null) {
			if (!colorSaved) {
				list.setOpaque(false);
				renderer.setOpaque(false);
			}
		} else {
			list.setBackground(color);
			if (!colorSaved) {
				renderer.setOpaque(true);
				list.setOpaque(true);
			}
		}
		list.repaint();
		fillColor = color;
	}

	/** Returns fill color. */
	@Override
	public Color getStrokeColor() {
		// Returns defaultColor, which onMouseClicked sets from the saved fill color and onLayout
		// uses as the PDF background.
		return defaultColor;
	}

	/** Updates component geometry and bounds. */
	@Override
    public void applyGeometry(double left2, double top2, double width2, double height2) {
		// Stores the geometry in unscaled units and derives screen pixels by multiplying with the
		// scale and rounding: left 50 and width 200 at scale 1.5 become x 75 and width 300.
		left = left2;
		top = top2;
		width = width2;
		height = height2;
		double tempLeft = left * context.scale;
		double tempTop = top * context.scale;
		double tempWidth = width * context.scale;
		double tempHeight = height * context.scale;
		
		scrollPane.setBounds( (int)Math.round(tempLeft),
							  (int)Math.round(tempTop),
							  (int)Math.round(tempWidth),
							  (int)Math.round(tempHeight) );
		label.setBounds( (int)Math.round(tempLeft),
						 (int)Math.round(tempTop),
						 (int)Math.round(tempWidth),
						 (int)Math.round(tempHeight) );
		// rect holds PDF coordinates with y flipped against the page height: pageHeight 792, left
		// 50, top 100, width 200 and height 20 give [50, 692, 250, 672], so rect[3] lies below
		// rect[1].
		rect[0] = (int)Math.round(left);
		rect[1] = page.pageHeight - (int)Math.round(top);
		rect[2] = rect[0] + (int)Math.round(width);
		rect[3] = rect[1] - (int)Math.round(height);
	}

	/** Sets field position and size and applies them as screen bounds. */
	@Override
    public void setRect(int parm1, int parm2, int parm3, int parm4) {
		// Unlike applyGeometry no scale is applied: the same integers go to the stored geometry
		// and to both components.
		left = parm1;
		top = parm2;
		width = parm3;
		height = parm4;
		scrollPane.setBounds(parm1, parm2, parm3, parm4);
		label.setBounds(parm1, parm2, parm3, parm4);
	}

	/** Applies bounds and updates screen position. */
	@Override
    public void setBounds2(int left2, int top2, int width2, int height2) {
		// Inverse of applyGeometry: pixel bounds are divided by the scale, so 150 pixels at scale
		// 1.5 store 100.
		scrollPane.setBounds(left2, top2, width2, height2);
		label.setBounds(left2, top2, width2, height2);
		double tempLeft = left2;
		double tempTop = top2;
		double tempWidth = width2;
		double tempHeight = height2;
		left = tempLeft / context.scale;
		top = tempTop / context.scale;
		width = tempWidth / context.scale;
		height = tempHeight / context.scale;
	}

	/** Returns field bounds. */
	@Override
    public java.awt.Rectangle getBounds3() {
		// Scroll pane and label normally share bounds, so this and getRect agree unless only one
		// was moved, as applyRect does for the label.
		return scrollPane.getBounds();
	}

	/** Returns field screen position. */
	@Override
    public java.awt.Rectangle getRect() {
		return label.getBounds();
	}

	/** 
	 * Sets vertical scroll bar policy.
	 * True hides the vertical scroll bar. Otherwise it is shown as needed.
	 */
	public void setVerticalScrollEnabled(boolean value) {
		if (sizeLocked) return;
		if (value) {
			scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
			if (context.fillMode && readonly) {
			}
		} else {
			scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			if (context.fillMode && readonly) {
			}
			
		}
		scrollPane.repaint();
	}

	/** Shows or hides list component. */
	@Override
    public void setVisibleFlag(boolean value) {
		// In fill mode the visible field decides rather than the argument; sizeLocked blocks any
		// change in design mode and blocks showing the scroll pane in fill mode.
		if (context.fillMode) {
			// don't display hidden fields
			if (!visible) {
				scrollPane.setVisible(false);
			} else {
				if (!sizeLocked) scrollPane.setVisible(true);
			}
		} else {
			if (!sizeLocked) scrollPane.setVisible(value);
		}
	}

	/** Shows or hides name label. */
	@Override
    public void setPrintable(boolean value) {
		// sizeLocked freezes the label's visibility as well.
		if (sizeLocked) return;
		label.setVisible(value);
	}

	/** Sets editable state. */
	@Override
    public void setEditable(boolean value) {
		// Editability maps to the list's enabled state, which the renderer copies to every cell.
		list.setEnabled(value);
	}

	/** Sets selected state of field. */
	@Override
    public void setExportable(boolean value) {
		// Deselecting a selected field puts its label back at the layer position recorded by
		// mousePressed and ends a pending group drag; the label border draws handles only while
		// selected.
		if (!value && autoScroll) {
			context.pageView.setPosition(label, dragY);
			pressed = false;
		}
		autoScroll = value;
		frameBorder.setDrawHandles(value);
	}

	/** Returns true if field is selected. */
    @Override
	public boolean isHidden() {
		// autoScroll serves as the selected flag; mousePressed and mouseMoved read it through this
		// method.
		return autoScroll;
	}

	/** Gets reference to Java form control. */
	@Override
    public java.awt.Component getComponent() {
		java.awt.Component rv = null;
		// Design mode gets the scroll pane; fill mode, or a missing scroll pane, gets the list
		// itself.
		if (scrollPane != null && !context.fillMode) {
			rv = scrollPane;
		} else {
			rv = list;
		}
		return rv;
	}

	/** Returns scroll pane component. */
	@Override
	public Component getDisplayComponent() {
		return scrollPane;
	}

	/** Returns label component. */
	@Override
    public java.awt.Component getExportComponent() {
		return label;
	}

	/** Returns list component. */
	@Override
	public Component getPrintComponent() {
		return list;
	}

	/** Sets list font. */
	@Override
    public void applyFont(String familyName, int type2, int size) {
		// borderWidthCode keeps the unscaled point size and the font is derived at size times
		// scale, so 10 at scale 1.5 renders at 15 while getCount still returns 10.
		borderWidthCode = size;
		double z = borderWidthCode * context.scale;
		Font aFont = new Font(familyName, type2, borderWidthCode);
		aFont = aFont.deriveFont(type2, (float)z);
		list.setFont(aFont);
		list.repaint();
	}

	/** Sets font family. */
	@Override
    public void applyText(String text) {
		// Uses the stored unscaled size instead of the list font size, which is already scaled, so
		// changing the family does not multiply the size by the scale again.
		int type2 = list.getFont().getStyle();
		applyFont(text, type2, borderWidthCode);
	}
	
	/** Returns font family name. */
	@Override
    public String getText() {
		return list.getFont().getFamily();
	}

	/** Sets font size. */
	@Override
    public void setPageValue(int type2) {
		// Keeps family and style from the current font and replaces only the size.
		Font aFont = list.getFont();
		applyFont(aFont.getFamily(), aFont.getStyle(), type2);
	}

	/** Returns font size. */
	@Override
    public int getCount() {
		return borderWidthCode;
	}

	/** Sets font style. */
	@Override
    public void removeAt(int type2) {
		// Keeps family and stored unscaled size; type2 is a java.awt.Font style constant.
		applyFont(list.getFont().getFamily(), type2, borderWidthCode);
	}
	
	/** Returns font style. */
	@Override
    public int getSize() {
		return list.getFont().getStyle();
	}

	/** Sets label border and text color. */
	@Override
	public void setFillColor(Color value) {
		// Colors the design-mode label: both its border and its text.
		frameBorder.setLineColor(value);
		label.setForeground(value);
	}

	/** Sets label border thickness. */
	@Override
    public void setTextSize(int size) {
		frameBorder.setThickness(size);
	}
	
	/** Sets label cursor. */
	@Override
    public void applyCursor(Cursor value) {
		label.setCursor(value);
	}
	
	/** Sets label bounds. 
	 * 
	 * @param l left
	 * @param t top
	 * @param w width
	 * @param h height
	 */
	@Override
    public void applyRect(int l, int t, int w, int h) {
		label.setBounds(l, t, w, h);
	}

	/** Selects this field in main frame. */
	@Override
	protected void select() {
			context.showProperties(this);
	}
	
	/** Draws partial border edges using BorderPainter. */
	@Override
    public void applyLayout(PdfWriter writer, PageContext dc, Dimension mediaBox) {
		// Expects any scroll pane border to be a ShapeBorder; with no border or a style code below
		// 0 nothing is drawn.
		ShapeBorder action = (ShapeBorder)scrollPane.getBorder();
		if (action == null || maxLength < 0) return;
		float left2 = (float)left;
		// Converts top-left geometry to PDF bottom-left coordinates: a media box 792 high with top
		// 100 and height 20 gives bottom 672 and top 692.
		float bottom = mediaBox.height - (float)top - (float)height;
		float right = left2 + (float)width;
		float top2 = bottom + (float)height;
		Color color = action.getLineColor();
		int thickness = this.borderWidth;
		int border;
		// Style codes 2 and 3 are swapped when passed to the PDF side; other codes pass unchanged.
		if (maxLength == 2) {
			border = 3;
		} else if (maxLength == 3) {
			border = 2;
		} else {
			border = maxLength;			
		}
        
    	// Edges are painted here only for styles 0 and 1 when at least one access flag is false,
    	// the same case in which onLayout gives the widget no border; painting failures are
    	// ignored.
    	if ((!allowViewAccess || !allowPrintAccess || !allowEditAccess || !allowExportAccess)
    			&& (maxLength == 0 || maxLength == 1)) { // draw edges
        	try {
        		mouseHandler = new FloatRect(left2, bottom, right, top2);
        		BorderPainter akBorder = new BorderPainter(writer, mouseHandler);
        		akBorder.allowView = allowViewAccess;
        		akBorder.allowPrint = allowPrintAccess;
        		akBorder.allowEdit = allowEditAccess;
        		akBorder.allowExport = allowExportAccess;
        		akBorder.setLineColor( color );
        		akBorder.setLineWidth( (float)thickness );
        		akBorder.setStyle( border );
        		akBorder.setFillColor( defaultColor );
        		akBorder.paint(dc);
        	} catch(Exception err) { }
    	}			
			
    }
	
	/** Creates or merges form field using FormFieldBuilder. */
	@Override
	public void onLayout(PdfWriter writer, PageContext dc, Dimension mediaBox) {
		// Builds the PDF list field from the same geometry as applyLayout, then creates a
		// standalone field or attaches this widget to a group shared by fields of the same name.
		boolean created = false;
		ComponentGroup group = null;
		ElementWriter absField = null;
		try {
			float left2 = (float)left;
			float bottom = mediaBox.height - (float)top - (float)height;
			float right = left2 + (float)width;
			float top2 = bottom + (float)height;
			// mouseHandler receives the field rectangle in PDF coordinates.
			mouseHandler = new FloatRect(left2, bottom, right, top2);
			textRenderer = new FormFieldBuilder(writer, mouseHandler, list.getName());
			ShapeBorder action = (ShapeBorder)scrollPane.getBorder();
			if (action != null && maxLength >= 0) {
				Color c = action.getLineColor();
				int thickness = this.borderWidth;
				int border;
				if (maxLength == 2) {
					border = 3;
				} else if (maxLength == 3) {
					border = 2;
				} else {
					border = maxLength;			
				}
	        
		    	// Same condition under which applyLayout paints partial edges, so the widget
		    	// border is left out to avoid drawing it twice; otherwise the widget gets the full
		    	// border and the background.
		    	if (!(allowViewAccess && allowPrintAccess && allowEditAccess && allowExportAccess)
		    			&& (maxLength == 0 || maxLength == 1)) { // edges are drawn separately
		    		textRenderer.setBorderColor( (Color)null );
		    	} else {
		        	textRenderer.setBorderColor( c );
		        	textRenderer.setBorderWidth( thickness );
		        	textRenderer.setBorderStyle( border );
		    		textRenderer.setBackgroundColor( defaultColor );
		    	}
			} else {
				textRenderer.setBackgroundColor( defaultColor );
			}
			textRenderer.setTextColor( list.getForeground() );
			
        	// The list font is mapped to a PDF font, but the size is the unscaled point size, not
        	// the zoomed Swing size.
        	focusHandler = MainFrame.fontMapper.toPdfFont(list.getFont());
			textRenderer.setFont( focusHandler );
			textRenderer.setFontSize( (float)borderWidthCode );
			int count = getRowCount();
			if (count > 0) {
				// Display texts become the choices and options the export values, index by index,
				// so options needs at least as many entries as itemModel. The list selection is
				// kept in topIndex and becomes the PDF selection.
				String[] caption = new String[count];
				String[] valueStr = new String[count];
				for (int j=0; j<count; j++) {
					caption[j] = (String)itemModel.getElementAt(j);
					valueStr[j] = (String)options.elementAt(j);
				}
				textRenderer.setChoices(caption);
				textRenderer.setChoiceExports(valueStr);
				topIndex = list.getSelectedIndex();
				textRenderer.setChoiceSelection(topIndex);
			}
			// Each combination of visible and enabled picks its own visibility code for the
			// builder.
			if (this.visible) {
				if (this.enabled) {
					textRenderer.setVisibility( 0 );
				} else {
					textRenderer.setVisibility( 2 );
				}
			} else {
				if (this.enabled) {
					textRenderer.setVisibility( 3 );
				} else {
					textRenderer.setVisibility( 1 );
				}
			}
			// Fields sharing a name with a group member share one parent: the first widget
			// exported for a group that is not dirty2 creates the parent writer with the choice
			// options and selection and stores it on the group; later ones reuse it and only build
			// their widget.
			if (context.document.isGroupMember(this.getName(), this)) {
				group = context.document.getFieldRecord(this.getName());
				if (group != null && !group.dirty2) {
					keyHandler = group.getFieldWriter();
					if (keyHandler == null) {
						int pn = topIndex;
						keyHandler = ElementWriter.create(writer, textRenderer.getChoiceOptions(), pn);
						keyHandler.setFieldName( getName() );
						created = true;
						absField = textRenderer.build(true);
						group.setFieldWriter(keyHandler);
					} else {
						absField = textRenderer.build(true);
						created = false;
					}
				}
			} else {
				// A field outside any group becomes a standalone list field.
				keyHandler = textRenderer.createListField();
			}
			// A reused group parent only gains this widget as a kid on the 1-based page pageIndex
			// + 1; flags, tooltip and actions are set only on the branch that creates the parent
			// or owns a standalone field.
			if (group != null && !created) {
				if (keyHandler != null) {
					keyHandler.addKid(absField);
					absField.setPage(pageIndex + 1);
				}
			} else {
                // Each set property among required, readonly and locked makes its own
                // setFieldFlags call.
                if (required) keyHandler.setFieldFlags(2);
                if (readonly) keyHandler.setFieldFlags(1);                        
				if (locked) keyHandler.setFieldFlags(2097152);
				keyHandler.setToolTip( list.getToolTipText() );
				// Each non-empty script string becomes an action from LinkAction on one trigger;
				// the keystroke action uses fontItalic and is added only when align is 9, the same
				// condition valueChanged checks before running that script in fill mode.
				if (align == 9 && fontItalic != null && fontItalic.length() > 0 ) {
					menuHandler = LinkAction.create(fontItalic, writer);
					keyHandler.setAdditionalAction(ElementWriter.KEYSTROKE, menuHandler);
				}
				// borderColorName and borderName are also the scripts mouseEntered and mouseExited
				// run in fill mode.
				if (borderColorName != null && borderColorName.length() > 0 ) {
					menuHandler = LinkAction.create(borderColorName, writer);
					keyHandler.setAdditionalAction(ElementWriter.ACTION_ENTER, menuHandler);
				}
				if (borderName != null && borderName.length() > 0 ) {
					menuHandler = LinkAction.create(borderName, writer);
					keyHandler.setAdditionalAction(ElementWriter.ACTION_EXIT, menuHandler);
				}
				if (fieldAlias != null && fieldAlias.length() > 0 ) {
					menuHandler = LinkAction.create(fieldAlias, writer);
					keyHandler.setAdditionalAction(ElementWriter.ACTION_DOWN, menuHandler);
				}
				if (jsName != null && jsName.length() > 0 ) {
					menuHandler = LinkAction.create(jsName, writer);
					keyHandler.setAdditionalAction(ElementWriter.ACTION_UP, menuHandler);
				}
				if (tooltipText != null && tooltipText.length() > 0 ) {
					menuHandler = LinkAction.create(tooltipText, writer);
					keyHandler.setAdditionalAction(ElementWriter.ACTION_FOCUS, menuHandler);
				}
				if (linkUrl != null && linkUrl.length() > 0 ) {
					menuHandler = LinkAction.create(linkUrl, writer);
					keyHandler.setAdditionalAction(ElementWriter.ACTION_BLUR, menuHandler);
				}
				// A standalone field is added to the writer directly; a newly created group parent
				// gets this widget as a kid instead.
				if (!created) {
					writer.addField( keyHandler );
				} else {
					if (keyHandler != null) {
						keyHandler.addKid(absField);
						absField.setPage(pageIndex + 1);
					}
				}
			}
		}
		catch(Exception err) {
			// Any failure ends the export of this field and is only printed.
			System.out.println(err);
		}
	}
	
	/** Refreshes scripted elements. Updates selected index of record associated with field name. */
	@Override
	public void onFocusGained() {
		// topIndex, which onLayout and mouseReleased set from the list selection, is copied to the
		// group record for this name; in fill mode the page's field scripts run afterwards.
		getValue();
		if (context.document == null) return;
		ComponentGroup group = context.document.getFieldRecord(getName());
		if (group != null) {
			group.setMinHeight(topIndex);
		}
		if (context.fillMode)
			context.pageView.runFieldScripts(true);
	}
	
	/** Shows properties dialog. */
	private void showEditDialog(java.awt.event.ActionEvent event) {
        // One format dialog exists at a time: it is created only while context.macFormatDialog is
        // null and then stored there; mousePressed retargets it to the clicked field.
        if (!context.fillMode) {
        	if ( MainFrame.osName.startsWith("Mac") ) {
	            if (context.macFormatDialog == null) {
	                FormatOptionsDialog3 dlg = new FormatOptionsDialog3(context, this);
	                dlg.setVisible(true);
	                context.macFormatDialog = dlg;
	            }
        	} else {
	            if (context.macFormatDialog == null) {
	            	FormatOptionsDialog3 dlg = new FormatOptionsDialog3(context, this);
	                dlg.setVisible(true);
	                context.macFormatDialog = dlg;
	            }
        	}
        }
	}
	
	/** Shows item dialog. */
	private void showItemDialog(java.awt.event.ActionEvent event) {
        // A new item dialog is created on every request in design mode.
        if (!context.fillMode) {
    		if ( MainFrame.osName.startsWith("Mac") ) { 
                ListItemsDialog2 dlg = new ListItemsDialog2(context, this);
                dlg.setVisible(true);
    		} else {
                ListItemsDialog2 dlg = new ListItemsDialog2(context, this);
                dlg.setVisible(true);
    		}
        }
	}
	
	/** Shows border dialog. */
	private void showExtraDialog(java.awt.event.ActionEvent event) {
		// Opens only when type is 1, a border exists and no options dialog is already stored on
		// the context.
		if (type == 1 && listener != null && context.optionsDialog == null) {
			PropertiesDialog dlg = new PropertiesDialog(context, this);
			dlg.setVisible(true);
			context.optionsDialog = dlg;
		}
	}

	/** Escapes quotes, backslashes and line breaks for use inside a script string literal. */
	private static String escapeScript(Object text) {
		// Backslashes are escaped first so the ones added for quotes and line breaks are not
		// doubled: it's becomes it\'s and a line break becomes \n. A null argument becomes the
		// text null.
		return String.valueOf(text).replace("\\", "\\\\").replace("'", "\\'")
				.replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
	}
	
	/** Saves component state to temporary file. */
	@Override
    public void onMouseReleased() {
		try {
			// Writes a fixed sequence that onMouseClicked reads back in exactly this order;
			// adding, removing or reordering a write needs the same change there. Each call
			// creates a new temporary file.
			tempFilePath = File.createTempFile("img", ".tmp").getPath();
			FileOutputStream fileOutputStream = new FileOutputStream(tempFilePath);    
			ObjectOutputStream out = new ObjectOutputStream(fileOutputStream);
			out.writeObject(getName());
			out.writeObject(getDefaultCaption());
			out.writeObject(getTextValue());
			out.writeObject(getText());
			out.writeInt(borderWidthCode);
			out.writeInt(getSize());
			out.writeInt(getIndex());
			out.writeObject(getTextColor());
			out.writeObject(getStrokeColor());
			// Style code and unscaled width, -1 meaning no border, then the border's line color;
			// onMouseClicked passes all three to applyBorderStyle.
			out.writeInt(getRotation());
			out.writeInt(getZoom());
			out.writeObject(getFillColor());
			out.writeBoolean(allowViewAccess);
			out.writeBoolean(allowPrintAccess);
			out.writeBoolean(allowEditAccess);
			out.writeBoolean(allowExportAccess);
			out.writeBoolean(required);
			out.writeBoolean(readonly);
			out.writeBoolean(visible);
			out.writeBoolean(enabled);
			out.writeBoolean(valueChanged);			
			out.writeBoolean(multiline);
			out.writeBoolean(pendingUpdate);
			out.writeDouble(getLeft());
			out.writeDouble(getTop());
			out.writeDouble(getWidth());
			out.writeDouble(getHeight());
			out.writeObject(borderColorName);
			out.writeObject(borderName);
			out.writeObject(fieldAlias);
			out.writeObject(jsName);
			out.writeObject(tooltipText);
			out.writeObject(linkUrl);
			out.writeInt(align);
			out.writeInt(flags);
			out.writeInt(textSize);
			out.writeInt(columns);
			out.writeInt(rows);
			out.writeObject(fontName);
			out.writeBoolean(fontBold);
			out.writeObject(fontItalic);
			out.writeInt(tabIndex);
			out.writeObject(caption);
			out.writeInt(maxRows);
			out.writeObject(submitName);
			out.writeObject(resetName);
			out.writeObject(actionScript);
			out.writeBoolean(locked);
			// Rows are written as pairs of export value then display text, followed by the
			// selected index.
			int count = getRowCount();
			out.writeInt(count);
            if (count > 0) {
                for (int i=0; i<count; i++) {
                    out.writeObject(options.elementAt(i));
                    out.writeObject(getItemText(i));
                }
            }
			out.writeInt(selectedIndex);
			// An IOException stops the save silently.
			out.close();
		} catch(IOException err) { }
	}

	/** Restores component state from temporary file. */
	@Override
    public void onMouseClicked() {
		try {
			// Needs an earlier onMouseReleased: with no saved file tempFilePath is null, opening
			// fails and the exception is only printed.
			FileInputStream fileInputStream = new FileInputStream(tempFilePath);
			ObjectInputStream in = new ObjectInputStream(fileInputStream);
			setName( (String)in.readObject() );
			// The default caption is read only to keep the stream in step and is discarded.
			in.readObject();
			setValueString((String)in.readObject());
			// On Mac the font family name is localized by the context before use.
			if (MainFrame.osName.startsWith("Mac")) {
				applyText(context.localize((String)in.readObject()));
			} else {
				applyText((String)in.readObject());
			}
			int size = in.readInt();
			// A stored size below 1 becomes 11; it goes into borderWidthCode before removeAt so
			// the style change rebuilds the font at that size.
			if (size < 1) size = 11;
			borderWidthCode = size;
			removeAt( in.readInt() );
			// The saved index is kept in tabOrder and applied through selectAt.
			tabOrder = in.readInt();
			selectAt(tabOrder);
			setTextColorValue( (Color)in.readObject() ); 
			// The saved fill color sets the list background and also becomes defaultColor for
			// export.
			Object tfillcolor = in.readObject();
			setTextColor( (Color)tfillcolor);
			defaultColor = (Color)tfillcolor;
			// Style code and width are read first but applied only after the four access flags,
			// because applyBorderStyle hands those flags to styles 0 and 1 as the sides to draw.
			int expandFlag = in.readInt();
			int zoom = in.readInt();
			Color strokeColor = (Color)in.readObject();
			allowViewAccess = in.readBoolean();
			allowPrintAccess = in.readBoolean();
			allowEditAccess = in.readBoolean();
			allowExportAccess = in.readBoolean();
			applyBorderStyle(expandFlag, strokeColor, zoom);
			required = in.readBoolean();
			setReadonly(in.readBoolean());
			visible = in.readBoolean();
			enabled = in.readBoolean();
			valueChanged = in.readBoolean();
			setValueChanged(valueChanged);
			multiline = in.readBoolean();
			pendingUpdate = in.readBoolean();
			// Absolute values keep the geometry non-negative; it is only stored here, not pushed
			// to the components.
			left = Math.abs( in.readDouble() );
			top = Math.abs( in.readDouble() );
			width = Math.abs( in.readDouble() );
			height = Math.abs( in.readDouble() );
			borderColorName = (String)in.readObject();
			borderName = (String)in.readObject();
			fieldAlias = (String)in.readObject();
			jsName = (String)in.readObject();
			tooltipText = (String)in.readObject();
			linkUrl = (String)in.readObject();
			align = in.readInt();
			flags = in.readInt();
			textSize = in.readInt();
			columns = in.readInt();
			rows = in.readInt();
			fontName = (String)in.readObject();
			fontBold = in.readBoolean();
			fontItalic = (String)in.readObject();
			tabIndex = in.readInt();
			caption = (String)in.readObject();
			maxRows = in.readInt();
			submitName = (String)in.readObject();
			resetName = (String)in.readObject();
			actionScript = (String)in.readObject();
			setLocked(in.readBoolean());
			int count = in.readInt();
			// Both stores are emptied, then each pair restores the export value into options and
			// appends the text, keeping indexes aligned; the selection is applied last so it
			// refers to the restored rows.
			options.removeAllElements();
			refresh();
	        if (count > 0) {
	            for (int i=0; i<count; i++) {
	                options.addElement((String)in.readObject());
	                onNameChanged((String)in.readObject());
	            }
	        }
	        setMinHeight(in.readInt());
			in.close();
		} catch(Exception err) { 
			err.printStackTrace();
		}
	}

	/** Listens for and processes menu, key, focus and list selection events. */
    public class ItemEventHandler implements ActionListener,
    KeyListener, FocusListener, ListSelectionListener {

    	@Override
    	public void actionPerformed(java.awt.event.ActionEvent event) {
    		// Dispatch by source: undoItem and editItem open the item dialog, propertiesItem the
    		// format dialog, redoItem the border dialog, and the edit items call the matching
    		// context action.
    		if (event.getSource() == undoItem) {
    			showItemDialog(event);
    		} else if (event.getSource() == propertiesItem) {    			
    			showEditDialog(event);
    		} else if (event.getSource() == editItem) {
    			showItemDialog(event);
    		} else if (event.getSource() == redoItem) {
    			showExtraDialog(event);
    		} else if (event.getSource() == undoMenuItem) {
    			context.undo(event);
    		} else if (event.getSource() == cutItem) {
    			context.cut(event);
    		} else if (event.getSource() == copyItem) {
    			context.copy(event);
    		} else if (event.getSource() == pasteItem) {
    			context.paste(event);
    		} else if (event.getSource() == deleteItem) {
    			context.delete(event);
    		}
		}

    	/** Updates immediate value. */
		@Override
        public void valueChanged(ListSelectionEvent e) {
            // On an editable page in design mode the selected text is recorded; the fill-mode part
            // below turns the selection into the field value.
            int selectedIndex = list.getSelectedIndex();
			if (context.pageView != null && context.pageView.editable 
						&& !context.fillMode) {
    			if (selectedIndex == -1) {
                    selectedText = null;
    			} else {
                    selectedText = (String)itemModel.getElementAt(selectedIndex);
    			}
    		}
			if (context.fillMode) {
				if (selectedIndex == -1) {
					// value first becomes the selected row's export value, or null with no
					// selection; for an editable field it is then replaced below.
					value = null;
				} else {
					value = options.get(selectedIndex);
				}
				if (!readonly && !updatingItems && selectedIndex >= 0) {
					String currentItem = (String)itemModel.getElementAt(selectedIndex);
					// Repeated notifications for the same row stop here, so the change script runs
					// once per new choice; a read-only field never updates lastSelectedText.
					if (currentItem.equals(lastSelectedText))
						return;
					lastSelectedText = currentItem;
					// The export value is used when options has an entry for the row, else the row
					// text.
					if(selectedIndex >= 0 && options.size() > selectedIndex) {
						valueEx = options.elementAt(selectedIndex);
					} else {
						valueEx = currentItem;
					}
					if (valueEx instanceof String) {
						String aValue = (String)valueEx;
						try {
							// Numeric strings become a Double, with a comma taken as decimal
							// separator: "3,5" gives 3.5, while "abc" stays a string. A null
							// export value is not a String, so value becomes null.
							Double aDouble = new Double(Double.parseDouble(aValue.replace(',', '.')));
							value = aDouble;
						} catch (NumberFormatException nfe1) {
							value = valueEx;
						}
					} else {
						value = valueEx;
					}
					// The change script in fontItalic runs only when align is 9. The target and
					// event fields are set through the script engine first, each text passed
					// through escapeScript so quotes and line breaks cannot end the literal early.
					if (align == 9 && fontItalic != null 
							&& fontItalic.length() > 0) { // onChange
						try {
						    context.document.scriptEngine.eval( "setTarget(\"" + escapeScript(getName()) + "\");" );
							context.document.scriptEngine.eval( "event.change = '" + escapeScript(currentItem) + "';" );
							context.document.scriptEngine.eval( "event.changeEx = '" + escapeScript(valueEx) + "';" );
							context.document.scriptEngine.eval( "event.willCommit=false;" );
							context.document.scriptEngine.eval( fontItalic );
							context.document.scriptExecuted(ListField.this);
						} catch (ScriptException spe) {
							context.document.reportScriptError(spe, getName());
						} catch (NullPointerException en) {
							// A NullPointerException during evaluation is reported only on the
							// console.
							System.out.println("Script does not exist.");
						}

					}
				}
				// Focus returns to the view after each fill-mode selection.
				view.requestFocus();
			}
		}

		@Override
        public void keyPressed(KeyEvent event) {
		    // Acts on Alt or Shift with an arrow key when the page is not editable and the view
		    // has a selection.
		    int aCode = event.getKeyCode();
		    // move area with arrow keys
				if (( event.isAltDown() || event.isShiftDown() ) &&
		            ( aCode == KeyEvent.VK_UP ||
			          aCode == KeyEvent.VK_DOWN ||
			          aCode == KeyEvent.VK_LEFT ||
			          aCode == KeyEvent.VK_RIGHT ) && !context.pageView.editable && view.getSelectionCount() > 0) {
			             	// If this field is not selected the key goes to the first selected
			             	// field, which handles the move itself.
			             	if (!autoScroll) {
			             		FormField3 tempField = view.getSelected(0);
		     					tempField.dispatchKeyEvent(event); // let first selected field handle the key
			             		return;
			             	}
			                    // armed marks the first press of a key sequence; with several
			                    // fields selected their union is computed once and resizing makes
			                    // the whole selection move together until keyReleased.
			                    if (!armed) {
			             		   if (view.getSelectionCount() > 1) {
			             		     view.computeUnionBounds();
			             		     resizing = true; } // move all selected fields together
			                        armed = true;
			                    }
			                    boolean gotKey = false;
			                    int moveX = 0, moveY = 0;
			                    Rectangle newBounds = label.getBounds();
			                    // Alt moves one pixel, Shift ten.
			                    if (aCode == KeyEvent.VK_UP) {
									moveX = 0; moveY = -1;
									if (event.isShiftDown())
										moveY = -10;
									gotKey = true;
			                    } else if (aCode == KeyEvent.VK_DOWN) {
									moveX = 0; moveY = 1;
									if (event.isShiftDown())
										moveY = 10;
									gotKey = true;
			                    } else if (aCode == KeyEvent.VK_LEFT) {
			                    	moveX = -1; moveY = 0;
			                    	if (event.isShiftDown())
										moveX = -10;
									gotKey = true;
			                    } else if (aCode == KeyEvent.VK_RIGHT) {
			                    	moveX = 1; moveY = 0;
			                    	if (event.isShiftDown())
										moveX = 10;
									gotKey = true;
			                    }
			                    if (gotKey) {
			                    	if (resizing) {
					                    view.moveSelection(null, moveX, moveY);
			                    	} else {
					                    // A single field is clamped inside the page margins: with
					                    // a scaled width of 600, right margin 20 and field width
					                    // 100, x can reach at most 480.
					                    newBounds.x += moveX; newBounds.y += moveY;
										Insets aMargins = context.pageView.getScaledMargins();
										int rightBoundary = context.pageView.getScaledWidth();
										int bottomBoundary = context.pageView.getScaledHeight();
										if (newBounds.x < aMargins.left)
											newBounds.x = aMargins.left;
										if (newBounds.x+newBounds.width > rightBoundary - aMargins.right)
											newBounds.x = rightBoundary - aMargins.right - newBounds.width;
										if (newBounds.y < aMargins.top)
											newBounds.y = aMargins.top;
										if (newBounds.y+newBounds.height > bottomBoundary - aMargins.bottom)
											newBounds.y = bottomBoundary - aMargins.bottom - newBounds.height;
										// The model position is the pixel position divided by
										// scale and rounded to a whole unit.
										left = Math.round(newBounds.x / context.scale);
										top = Math.round(newBounds.y / context.scale);
										scrollPane.setBounds(newBounds.x, newBounds.y, newBounds.width, newBounds.height);
										label.setBounds(newBounds.x, newBounds.y, newBounds.width, newBounds.height);
										context.showBounds(left, top, width, height);
										shiftBounds(moveX, moveY);
			                    	}
			                    }
			        }
		}

		@Override
        public void keyReleased(KeyEvent event) {
			// Ends a key move: a group move writes the new bounds to the model once, then both
			// flags are cleared for the next sequence.
			if (armed) {
				if (resizing) {
         			view.updateModelBounds(null);
				}
				resizing = false;
				armed = false;
			}
		}
		
		@Override
        public void keyTyped( KeyEvent event ) {
			return;
		}
		
		/** Refreshes field state and shows vertical scroll bar as needed when field gains focus. */	
		@Override
		public void focusGained( FocusEvent event ) {
			// Read-only fields in fill mode get no focus handling at all.
			if (context.fillMode && readonly) return;
			onFocusGained();
			if (context.fillMode && context.pageView != null) {
                
				// With field marking on, a focused editable field regains its opaque fill through
				// setFocusStyle(false) and is flagged as selected; the vertical scroll bar appears
				// as needed until focusLost hides it.
				if (!readonly) {
					if (context.markFields) {
						autoScroll = true;
						setFocusStyle(false);
					}
					scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
				}
				return;
			}
			if (context.pageView.editable) {
				scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			}
		}

		/** Restores unfocused style and hides vertical scroll bar when field loses focus. */
		@Override
		public void focusLost(FocusEvent event) {
			// Reverses focusGained: marked fields turn transparent and lose the selected flag, and
			// the vertical scroll bar is hidden.
			if (context.fillMode && context.pageView != null) {
				if (context.markFields) {
					autoScroll = false;
					setFocusStyle(true);
				}
				scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
			}
			if (context.pageView.editable) {
				scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);				
			}
		}
    }
	
	/** Listens for and processes list field mouse events. */
    class ItemMouseHandler extends MouseInputAdapter {

		@Override
        public void mousePressed(java.awt.event.MouseEvent event) {
			// Presses are ignored in fill mode; on Mac the Meta key acts as Control.
			if (context.fillMode) return;
            boolean isControlDown = event.isControlDown();
    		if ( MainFrame.osName.startsWith("Mac") ) { 
    			isControlDown = event.isMetaDown();
    		}
			getExportComponent().requestFocus();
			view.dragRect = null;
			// Selection runs only in mode 4 with the left button. Control toggles this field; a
			// plain press on a field already selected among others arms a group drag through
			// pressed, otherwise the field becomes the only selection and the anchor.
			if (context.mode == 4 && 
					event.getButton() == MouseEvent.BUTTON1) {
				if (isControlDown) {
					if (isHidden()) {
						view.deselect(ListField.this);
					} else {
						view.select(ListField.this);
					}
				} else {
					if (isHidden() && view.getSelectionCount() > 1) {
						pressed = true;
						view.computeUnionBounds();
					}
					if (!pressed) {
						view.clearSelection();
						view.select(ListField.this);
						view.anchor = ListField.this;
					}
					// The label's layer position is kept so setExportable can restore it when the
					// field is deselected.
					dragX = context.pageView.getPosition(scrollPane);
					dragY = context.pageView.getPosition(label);
				}
				view.repaint();
				// On an editable page the properties of the first selected field are shown;
				// otherwise only its bounds, name and type.
				if (context.pageView.editable) {
					FormField3 selectedItem = view.getSelected(0);
					if (selectedItem != null) {
						context.showProperties( selectedItem );
					} else {
						select();
					}
				} else {
					FormField3 selectedItem = view.getSelected(0);
					if (selectedItem != null) {
						context.showBounds(selectedItem.getLeft(), selectedItem.getTop(), selectedItem.getWidth(), selectedItem.getHeight());
						context.nameField.setText(selectedItem.getName());
						context.showType(selectedItem.getType(), true);
					} else {
						context.showBounds(left, top, width, height);
						context.nameField.setText(getName());
						context.showType(getType(), true);						
					}
				}
				context.setStatus("");
				// A drag starts only when the page is not editable and the field is not
				// table-linked. zOrder, set by mouseMoved, is non-zero over a resize handle;
				// otherwise the press point in page pixels becomes the move anchor.
				if (!context.pageView.editable && !isTableLinked()) {
					dragging = true;
					focusable = true;
					bounds = scrollPane.getBounds();
					label.setOpaque(false);
					
					if (zOrder != 0) { // an edge is selected, so resize instead of moving
						view.customCursor = view.getCursor();
						view.setCursor(label.getCursor());
					} else {
						anchorX = bounds.x + event.getX();
						anchorY = bounds.y + event.getY();
					}
				}
			}
    		// Open dialogs are retargeted so they edit the field just clicked.
    		if ( MainFrame.osName.startsWith("Mac") ) { 
            	if (context.macFormatDialog != null) {
            		context.macFormatDialog.setTarget(ListField.this);
    			}
    		} else if (context.macFormatDialog != null) {
			    context.macFormatDialog.setTarget( ListField.this );
			}
			if (context.optionsDialog != null)
				context.optionsDialog.setTarget( ListField.this );
            showPopup(event);
		}

		@Override
        public void mouseEntered( java.awt.event.MouseEvent event ) {
			if (context.fillMode) {
				if (readonly) {
					list.setEnabled(false);
				} else {
					// In fill mode entering runs the borderColorName script and leaving runs
					// borderName, the scripts onLayout exports as enter and exit actions;
					// read-only fields instead disable the list while the mouse is over it.
					if (borderColorName != null && borderColorName.length() > 0) {
						try {
					        context.document.scriptEngine.eval(borderColorName);
							context.document.scriptExecuted(ListField.this);
						} catch (ScriptException spe) {
							context.document.reportScriptError(spe, getName());
						} catch (NullPointerException en) {
							System.out.println("Script does not exist.");
						}
					}
				}
			}
		}

		@Override
        public void mouseExited( java.awt.event.MouseEvent event ) {
			if (context.fillMode) {
				if (readonly) {
					list.setEnabled(true);
				} else {
					if (borderName != null && borderName.length() > 0) {
						try {
							context.document.scriptEngine.eval(borderName);
							context.document.scriptExecuted(ListField.this);
						} catch (ScriptException spe) {
							context.document.reportScriptError(spe, getName());
						} catch (NullPointerException en) {
							System.out.println("Script does not exist.");
						}
					}
				}
			} else {
		        // Leaving during a resize sets dirty and calls mouseDragged, which then only
		        // clears dirty and skips that event; leaving without a drag resets the handle zone
		        // and cursor.
		        if (dragging) {
		        	if (zOrder != 0) {
		                dirty = true;
	                    mouseDragged(event);
		        	}
		        } else {
		        	zOrder = 0;
	        		label.setCursor( arrowCursor );
		        }
			}
		}
		
		@Override
        public void mouseDragged(java.awt.event.MouseEvent event) { 
            boolean isControlDown = event.isControlDown();
            if ( MainFrame.osName.startsWith("Mac") ) { 
                isControlDown = event.isMetaDown();
            }
			// Dragging with Control held does nothing, so the press only toggles selection.
			if (dragging && !isControlDown) {
				if (zOrder != 0) { // redimension
					// The first resize event sets drawn so mouseReleased knows the field changed.
					if (focusable) {
						drawn = true;
						focusable = false;
					}
					
					int x = event.getX();
					int y = event.getY();
					Rectangle newBounds = label.getBounds();
					if (!dirty) {
			            // The mouse point is converted from label-relative to page pixels and
			            // clamped inside the margins.
			            int aNewX = newBounds.x + event.getX();
			            int aNewY = newBounds.y + event.getY();
						Insets aMargins = context.pageView.getScaledMargins();
						int rightBoundary = context.pageView.getScaledWidth();
						int bottomBoundary = context.pageView.getScaledHeight();
						if (aNewX < aMargins.left)
							aNewX = aMargins.left;
						if (aNewX > rightBoundary - aMargins.right)
							aNewX = rightBoundary - aMargins.right;
						if (aNewY < aMargins.top)
							aNewY = aMargins.top;
						if (aNewY > bottomBoundary - aMargins.bottom)
							aNewY = bottomBoundary - aMargins.bottom;
					
						int newY = newBounds.y;
						int newX = newBounds.x;
						int newHeight = newBounds.y + newBounds.height;
						int newWidth = newBounds.x + newBounds.width;
						// zOrder picks the handle set by mouseMoved: 1 north-west, 2 north, 3
						// north-east, 4 east, 5 south-east, 6 south, 7 south-west, 8 west. East
						// cases grow width by the distance past the old right edge: x 100, width
						// 50 and the mouse at 170 give width 70.
						switch (zOrder) {
							case 1: 
								newBounds.x = aNewX;
								newBounds.y = aNewY;
								newBounds.width += newX - aNewX;
								newBounds.height += newY - aNewY;
								left = Math.round( newBounds.x / context.scale );
								top = Math.round( newBounds.y / context.scale );
								width = Math.round( newBounds.width / context.scale );
								height = Math.round( newBounds.height / context.scale );
								break;
							case 2: 
								newBounds.y = aNewY;
								newBounds.height += newY - aNewY;
								top = Math.round( newBounds.y / context.scale );
								height = Math.round( newBounds.height / context.scale );
								break;
							case 3: 
								
								newBounds.y = aNewY;
								newBounds.width += aNewX - newWidth;
								newBounds.height += newY - aNewY;
								top = Math.round( newBounds.y / context.scale );
								width = Math.round( newBounds.width / context.scale );
								height = Math.round( newBounds.height / context.scale );
								break;
							case 4: 
								newBounds.width += aNewX - newWidth;
								width = Math.round( newBounds.width / context.scale );
								break;
							case 5: 
								newBounds.width += aNewX - newWidth;
								newBounds.height += aNewY - newHeight;
								width = Math.round( newBounds.width / context.scale );
								height = Math.round( newBounds.height / context.scale );
								break;
							case 6: 
								newBounds.height += aNewY - newHeight;
								height = Math.round( newBounds.height / context.scale );
								break;
							case 7: 
								newBounds.x = aNewX;
								newBounds.width += newX - aNewX;
								newBounds.height += aNewY - newHeight;
								left = Math.round( newBounds.x / context.scale );
								width = Math.round( newBounds.width / context.scale );
								height = Math.round( newBounds.height / context.scale );
								break;
							case 8: 
								newBounds.x = aNewX;
								newBounds.width += newX - aNewX;
								left = Math.round( newBounds.x / context.scale );
								width = Math.round( newBounds.width / context.scale );
								break;
						}
						// Pixel width and height never drop below 10, and the model value is
						// recomputed from that minimum.
						if (newBounds.width < 10) {
							newBounds.width = 10;
							width = Math.round( newBounds.width / context.scale );
						}
						if (newBounds.height < 10) {
							newBounds.height = 10;
							height = Math.round( newBounds.height / context.scale );
						}
						label.setBounds( newBounds.x,
										  newBounds.y,
										  newBounds.width,
										  newBounds.height );
						scrollPane.setBounds(	newBounds.x,
												newBounds.y,
												newBounds.width,
												newBounds.height );
						context.showBounds(left, top, width, height);
					} else {
						dirty = false;
					}

				} else { // move item
					// The first move event sets hovered and the move cursor.
					if (focusable) {
						hovered = true;
						label.setCursor(view.moveCursor);
						focusable = false;
					}
					if (!dirty) {
					
						Rectangle newBounds = label.getBounds();
			            int aNewX = newBounds.x + event.getX();
			            int aNewY = newBounds.y + event.getY();
			            // The offset is measured from the previous mouse point, not the press
			            // point, because the anchor is updated after every event.
			            int xOffset = aNewX - anchorX;
			            int yOffset = aNewY - anchorY;
						// A group drag moves every selected field through the view; a single field
						// is clamped to the margins.
						if (pressed) {
							view.moveSelection(null, xOffset, yOffset);
						} else {

							newBounds.x += xOffset;
							newBounds.y += yOffset;
	
							Insets aMargins = context.pageView.getScaledMargins();
							int rightBoundary = context.pageView.getScaledWidth();
							int bottomBoundary = context.pageView.getScaledHeight();
							if (newBounds.x < aMargins.left)
								newBounds.x = aMargins.left;
							if (newBounds.x+newBounds.width > rightBoundary - aMargins.right)
								newBounds.x = rightBoundary - aMargins.right - newBounds.width;
							if (newBounds.y < aMargins.top)
								newBounds.y = aMargins.top;
							if (newBounds.y+newBounds.height > bottomBoundary - aMargins.bottom)
								newBounds.y = bottomBoundary - aMargins.bottom - newBounds.height; 
											
														
							left = Math.round(newBounds.x / context.scale);
							top = Math.round(newBounds.y / context.scale);
							scrollPane.setBounds(newBounds.x, newBounds.y, newBounds.width, newBounds.height);
							label.setBounds(newBounds.x, newBounds.y, newBounds.width, newBounds.height);
							context.showBounds(left, top, width, height);
							shiftBounds(xOffset, yOffset);
						}
		                anchorX = aNewX;
		                anchorY = aNewY;
					} else {
						dirty = false;
					}
				}
			}
		}

		@Override
        public void mouseReleased(java.awt.event.MouseEvent event) {
			if (context.fillMode && readonly) return;
			if (dragging && event.getButton() == MouseEvent.BUTTON1) {
				dragging = false;
				// A click without drag on a field of a group selection collapses the selection to
				// this field.
				if (!drawn && !hovered) {
					if (pressed) {
						view.clearSelection();
						view.select(ListField.this);
						view.anchor = ListField.this;
						pressed = false;
					}
				} else {
					drawn = false;
					hovered = false;
					// After a single-field drag with snapping on, the stored position is snapped,
					// the components follow at scaled pixels, and translatePosition receives the
					// snap offset in model units.
					if (context.snapToGrid && !pressed) { // snap position to grid
						Rectangle newBounds = label.getBounds();
						double snappedLeft = context.document.snapX(left);
						double snappedTop = context.document.snapY(top);
						double deltaX = snappedLeft - left;
						double deltaY = snappedTop - top;
						left = snappedLeft;
						top = snappedTop;
						scrollPane.setBounds((int)Math.round(snappedLeft * context.scale),
								(int)Math.round(snappedTop * context.scale), newBounds.width, newBounds.height);
						label.setBounds((int)Math.round(snappedLeft * context.scale),
								(int)Math.round(snappedTop * context.scale), newBounds.width, newBounds.height);
						context.showBounds(left, top, width, height);
						translatePosition(deltaX, deltaY);
					}
					// A group drag writes the final bounds of the moved fields to the model once.
					if (pressed) {
						pressed = false;
						view.updateModelBounds(ListField.this);
					}
				}
				if (zOrder == 0) {
					label.setCursor(arrowCursor);
				} else {
					view.setCursor(view.customCursor);
				}
			}
			// Every release stores the list selection in topIndex and hands it to the group
			// through onFocusGained.
			topIndex = list.getSelectedIndex();
			onFocusGained();
			showPopup(event);
		}

		@Override
        public void mouseMoved(java.awt.event.MouseEvent event) {
			// Handle zones are tracked only on a selected field, not during a drag and not on an
			// editable page.
			if (!isHidden() || dragging || context.pageView.editable) return;
            int x = event.getX();
            int y = event.getY();
            Rectangle bounds = label.getBounds();
            int width = bounds.width;
            int height = bounds.height;
            // edge zones are 5 pixels deep, middle handles 6 pixels wide
            int rightEdge = width - 5;
            // Edge zones are 5 pixels deep and middle handles 5 pixels wide; for a 100 by 40
            // label, x 50 and y 2 give zOrder 2, and x 98 and y 38 give 5. The north-west corner
            // is tested first and the middle column before the north-east corner, so on very
            // narrow labels this order decides overlapping zones.
            int bottomEdge = height - 5;
            int midLeft = width / 2 - 3;
            int midRight = midLeft + 6;
            int midTop = height / 2 - 3;
            int midBottom = midTop + 6;
            // nw
        	if (x < 5 && y < 5) {
                zOrder = 1;
                label.setCursor(view.nwCursor);
            } else if (x > midLeft && x < midRight) {
            	if (y < 5) {
                    zOrder = 2;
                    label.setCursor(view.nCursor);
                } else if (y > bottomEdge) {
                    zOrder = 6;
                    label.setCursor(view.sCursor);
                } else {
                    zOrder = 0;
                    label.setCursor(arrowCursor);
                }
            	//ne
            } else if (x > rightEdge && y < 5) {
                zOrder = 3;
                label.setCursor(view.neCursor);
            } else if (y > midTop && y < midBottom) {
            	if (x < 5) {
                    zOrder = 8;
                    label.setCursor(view.wCursor);
            	} else if (x > rightEdge) {
                    zOrder = 4;
                    label.setCursor(view.eCursor);
                } else {
                    zOrder = 0;
                    label.setCursor(arrowCursor);
                }
            	//se
            } else if (x > rightEdge && y > bottomEdge) {
                zOrder = 5;
                label.setCursor(view.seCursor);
            } else if (x < 5 && y > bottomEdge) { //sw
            	zOrder = 7;
            	label.setCursor(view.swCursor);
            } else {
                zOrder = 0;
            	label.setCursor(arrowCursor);
            }

		}
		
	    /**
	     * Shows the field's pop up menu in design mode;
	     * consumes the event in runtime mode.
	     */
	    private void showPopup(java.awt.event.MouseEvent event) {
			// In fill mode the event is consumed and no menu appears; in design mode the menu
			// shows only for the popup trigger on a selected field in mode 4: contextMenu on an
			// editable page, popupMenu otherwise.
			if (context.fillMode) {
				event.consume();
			} else {
	    		if (event.isPopupTrigger()) {
			        if (context.mode == 4 && autoScroll) {
	    		        if (context.pageView.editable) {
	    		            contextMenu.show(event.getComponent(), event.getX(), event.getY());
	    		        } else {
	    		            popupMenu.show(event.getComponent(), event.getX(), event.getY());
	    		        }
			        }
	    		}
	    	}
	    }
    }

	/** Renderer for list items using the list's font and colors. */
	public class ItemRenderer extends DefaultListCellRenderer {
	    /**
	     * Padding used for cells without focus.
	     */
	    Border emptyBorder = new EmptyBorder(1, 1, 1, 1);
	
	    /** Called to render items. */
	    @Override
	    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)	    {
	    	this.setComponentOrientation(list.getComponentOrientation());	
	    	Color bg = null;
	        Color fg = null;
	    	
	        // A drop target row is drawn as selected, using the look-and-feel drop colors.
	        JList.DropLocation dropLocation = list.getDropLocation();
	        if (dropLocation != null
	                && !dropLocation.isInsert()
	                && dropLocation.getIndex() == index) {
	            bg = UIManager.getColor("List.dropCellBackground");
	            fg = UIManager.getColor("List.dropCellForeground");
	            isSelected = true;
	        }
	        
	    	// When the list is transparent, selected cells turn opaque so the highlight shows, and
	    	// other cells stay transparent so the field's background shows through.
	    	if (isSelected) {
	            if (!list.isOpaque()) {
	                setOpaque(true);
	            }
	            setBackground(bg == null ? list.getSelectionBackground() : bg);
	            setForeground(fg == null ? list.getSelectionForeground() : fg);
	        }
	        else {
	            if (!list.isOpaque()) {
	                setOpaque(false);
	            }
	            setBackground(list.getBackground());
	            setForeground(list.getForeground());
	        }
	
	        if (value instanceof Icon) {
	            setIcon((Icon) value);
	            setText("");
	        }
	        else {
	            setIcon(null);
	            // Non-icon values are shown through toString, null as an empty string.
	            setText((value == null) ? "" : value.toString());
	        }
	
	        setEnabled(list.isEnabled());
	        setFont(list.getFont());
	
	        Border border = null;
	        // Focused cells take the selected-focus border, falling back to the plain focus
	        // border; unfocused cells get the empty border.
	        if (cellHasFocus) {
	            if (isSelected) {
	                border = UIManager.getBorder("List.focusSelectedCellHighlightBorder");
	            }
	            if (border == null) {
	                border = UIManager.getBorder("List.focusCellHighlightBorder");
	            }
	        }
	        else {
	            border = emptyBorder;
	        }
	        setBorder(border);
	
	        return this;
	    }
	}

}
