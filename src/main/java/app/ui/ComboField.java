/*
 * Provides a choice form field that is edited in a page designer and exported as a PDF combo box.
 * Three Swing components share one set of bounds: a label with a frame border for design mode, a
 * JComboBox holding the captions, and a JFormattedTextField that shows the value under number,
 * date or time formatting. setEditMode and setVisibleFlag decide which of them is shown. A Vector
 * of export values runs parallel to the combo items, so index i holds the export value of caption
 * i. The format settings in align, flags, textSize, columns, rows, fontName, fontBold and
 * fontItalic drive both the Swing formatters rebuilt in onFocusLost and the form scripts that
 * onLayout writes, while DragHandler and FieldListener route mouse, key, focus and menu events
 * into these methods.
 */
package app.ui;

import pdf.FloatRect;
import pdf.stream.BorderPainter;
import pdf.stream.ElementWriter;
import pdf.stream.FormFieldBuilder;
import pdf.stream.LinkAction;
import pdf.stream.PageContext;
import pdf.stream.PdfWriter;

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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.script.ScriptException;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.MouseInputAdapter;
import javax.swing.text.DateFormatter;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import app.pdf.form.ThemedComboBoxUI;
import app.pdf.form.MultiLineToolTipUI;
import org.mozilla.javascript.NativeArray;

/**
 * Keeps part of its state in inherited fields: the box in page units (left, top, width, height),
 * the options vector, the current border in listener, the format settings and the selection
 * trackers selectedIndex, currentValueIndices and valueIndex.
 */
public class ComboField extends FormField3 {
    /**
     * Shows the captions. The item methods keep its items at the same indices as the export values
     * in options, and its font and foreground carry the field's font and text color.
     */
    public JComboBox comboBox;
    /**
     * Shows and edits the formatted value. It starts read-only and hidden, and onFocusLost and the
     * cell renderer rebuild its formatter factory from the format settings.
     */
    public JFormattedTextField textField;
    /**
     * Assigned anew on each export in onLayout. It collects the border, colors, font and choices
     * before the PDF field or widget is created from it.
     */
    FormFieldBuilder appearance;

    /**
     * Edit formatter for numbers, fed decimalEditFormat with a plain pattern, so a focused field
     * shows the bare digits without currency or grouping.
     */
    private NumberFormatter numberEditFormatter = new NumberFormatter();
    /**
     * Display and default formatter for numbers, fed decimalFormat with the full pattern that
     * onFocusLost builds in fontItalic.
     */
    private NumberFormatter numberFormatter = new NumberFormatter();
    /**
     * Display formatter for dates, using dateFormat, whose pattern comes from fontItalic.
     */
    private DateFormatter dateFormatter = new DateFormatter();
    /**
     * Edit formatter for dates, using dateEditPattern, whose pattern comes from the "date", "time"
     * or "time_long" resource.
     */
    private DateFormatter dateEditFormatter = new DateFormatter();

    /**
     * Reused across rebuilds. When the text field already has a DefaultFormatterFactory, its three
     * formatters are swapped in place instead of creating a new factory.
     */
    private DefaultFormatterFactory formatterFactory;
    /**
     * Display format. Its symbols and negative prefix and suffix are set for each number style
     * before the pattern is applied.
     */
    private DecimalFormat decimalFormat;
    private DecimalFormat decimalEditFormat;
    private SimpleDateFormat dateFormat;
    /**
     * Short date format of the default locale, used by the cell renderer to parse item text into a
     * Date.
     */
    private SimpleDateFormat dateParseFormat;
    private SimpleDateFormat dateEditPattern;

    /**
     * Text color in effect before a negative value turned the text red. It is restored once the
     * value is no longer negative or the style has no red.
     */
    private Color savedTextColor;
    private Color backgroundColor;
    private Color disabledTextColor;

    /**
     * True while the red negative color is applied. It makes sure savedTextColor is captured only
     * once, so a second negative value cannot save red as the original color.
     */
    private boolean negativeColorApplied = false;
    /**
     * Set while setItems or setItemsFromArray fills the combo box, so itemStateChanged ignores the
     * selection events those additions fire.
     */
    private boolean updatingItems = false;

    /**
     * Edit pattern of the current format. It is null when the field has no number or date format.
     */
    public String pattern;
    /**
     * Caption last handled in fill mode. itemStateChanged returns early when the same caption is
     * selected again.
     */
    private String lastItem;
    /** the item selected while designing */
    String currentItem;

    /**
     * Context menu entry that opens the format dialog through openDialog.
     */
    protected JMenuItem propertiesItem = new JMenuItem();
    /**
     * Popup menu entry that opens the item list editor, which works only in design mode.
     */
    protected JMenuItem editItemsMenuItem = new JMenuItem();

    /**
     * Mouse handler shared by the combo box and the label. It does the moving and resizing in
     * design mode.
     */
    DragHandler dragHandler;
    /**
     * Receives action, key, focus and item events from the components and from every menu entry of
     * this field.
     */
    FieldListener listener2;

    /**
     * Renderer that formats each list entry the same way the text field formats its value.
     */
    CellRenderer renderer = new CellRenderer();
    ThemedComboBoxUI comboUi = new ThemedComboBoxUI();

    /**
     * Path of the temp file that onMouseReleased writes and onMouseClicked reads back. It is null
     * until the first write.
     */
    private String tempFilePath;

    /**
     * Builds the three components with only the label visible, so a new field starts in the design
     * look. The export value vector starts empty.
     */
    public ComboField(MainFrame context, SelectionOverlay5 view) {
        this.context = context;
        this.view = view;
        type = 5;
        buildPopupMenu();
        comboBox = new JComboBox();
        comboBox.setUI(comboUi);
        comboBox.setRenderer(renderer);
        label = new JLabel();
        textField = new JFormattedTextField();
        // The text field only shows values until setEditMode makes it editable in fill mode.
        textField.setEditable(false);
        // Kept so that setEditMode can restore the normal disabled color after lending the
        // foreground color to read-only fields.
        disabledTextColor = textField.getDisabledTextColor();
        frameBorder = new FrameBorder(Color.gray, 1);
        frameBorder.setMargins(0, 0, 0, 0);
        comboBox.setCursor(arrowCursor);
        label.setOpaque(false);
        label.setHorizontalAlignment(JLabel.CENTER);
        label.setText("name");
        label.setBorder(frameBorder);
        label.setFont(MainFrame.uiFont);
        textField.setVisible(false);
        comboBox.setVisible(false);
        label.setVisible(true);

        dragHandler = new DragHandler();
        listener2 = new FieldListener();

        // The label also gets motion events, because resize zones and dragging are tracked on it;
        // the combo box gets presses, releases and the listener's events.
        comboBox.addMouseListener(dragHandler);
        comboBox.addKeyListener(listener2);
        comboBox.addActionListener(listener2);
        comboBox.addFocusListener(listener2);
        comboBox.addItemListener(listener2);
        label.addKeyListener(listener2);
        label.addMouseListener(dragHandler);
        label.addMouseMotionListener(dragHandler);

        // All menu entries share one listener, and actionPerformed tells them apart by their event
        // source.
        undoItem.setText(context.document.getString("editItems"));
        undoItem.setFont(MainFrame.uiFont);
        undoItem.addActionListener(listener2);
        contextMenu.add(undoItem);

        propertiesItem.setText(context.document.getString("Properties"));
        propertiesItem.setFont(MainFrame.uiFont);
        propertiesItem.addActionListener(listener2);
        contextMenu.add(propertiesItem);

        popupMenu.addSeparator();
        editItemsMenuItem.setText(context.document.getString("editItems"));
        editItemsMenuItem.addActionListener(listener2);
        editItemsMenuItem.setFont(MainFrame.uiFont);
        popupMenu.add(editItemsMenuItem);

        // redoItem opens the script dialog through actionPerformed.
        redoItem.setText(context.document.getString("extraBorder"));
        redoItem.setFont(MainFrame.uiFont);
        redoItem.addActionListener(listener2);

        undoMenuItem.addActionListener(listener2);
        cutItem.addActionListener(listener2);
        copyItem.addActionListener(listener2);
        pasteItem.addActionListener(listener2);
        deleteItem.addActionListener(listener2);

        undoMenuItem.setFont(MainFrame.uiFont);
        cutItem.setFont(MainFrame.uiFont);
        copyItem.setFont(MainFrame.uiFont);
        pasteItem.setFont(MainFrame.uiFont);
        deleteItem.setFont(MainFrame.uiFont);

        // Number formats start from the default locale; onFocusLost then replaces their symbols
        // and patterns.
        decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance();
        decimalEditFormat = (DecimalFormat) NumberFormat.getNumberInstance();
        dateFormat = new SimpleDateFormat();
        dateParseFormat = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT);
        dateEditPattern = new SimpleDateFormat();

        // options starts empty and grows together with comboBox through the item methods.
        options = new Vector<Object>();
    }

    public ComboField(MainFrame context, SelectionOverlay5 view, double left, double top, double width, double height) {
        // Builds the components first, then places them. applyGeometry receives the box as
        // setScaledBounds leaves it in the fields.
        this(context, view);
        setScaledBounds(left, top, width, height);
        applyGeometry(this.left, this.top, this.width, this.height);
    }

    @Override
    public void onItemChanged(PageView document, Integer index) {
        // All three components go into the same layer so that they stack in one place. The page
        // stored here is also the one applyGeometry reads pageHeight from.
        document.add(comboBox, index);
        document.add(textField, index);
        document.add(label, index);
        page = document;
    }

    @Override
    public void onItemIndexChanged(PageView document, int index) {
        // Moves each component to the new layer while keeping its position within the layer.
        document.setLayer(comboBox, index, document.getPosition(comboBox));
        document.setLayer(textField, index, document.getPosition(textField));
        document.setLayer(label, index, document.getPosition(label));
    }

    @Override
    public void setName(String name) {
        // The name goes to both value components and becomes the label text, so the design view
        // shows the field name. getName reads it back from the combo box.
        this.name = name;
        comboBox.setName(name);
        textField.setName(name);
        label.setText(name);
    }

    @Override
    public String getName() {
        return comboBox.getName();
    }

    @Override
    public void setValueString(String userName) {
        // Null or empty text clears both tool tips. Any other text is wrapped by
        // MultiLineToolTipUI to fontSize and stored as userName, which getTextValue returns.
        if (userName == null || userName.length() <= 0) {
            comboBox.setToolTipText(null);
            textField.setToolTipText(null);
        } else {
            String uName = MultiLineToolTipUI.wrapText(userName, fontSize);
            comboBox.setToolTipText(uName);
            textField.setToolTipText(uName);
        }
        this.userName = userName;
    }

    @Override
    public String getTextValue() {
        return userName;
    }

    @Override
    public void configure(int align, int flags, int textSize, int columns, int rows, String text, boolean fontBold) {
        // Stores the format settings and reapplies them to the current value.
        this.align = align;
        this.flags = flags;
        this.textSize = textSize;
        this.columns = columns;
        this.rows = rows;
        // For align 2 or 3 the text becomes the date pattern in fontItalic. Otherwise it goes to
        // fontName, which number formats use as the currency symbol and align 9 uses as its format
        // script.
        if (this.align == 2 || this.align == 3)
            this.fontItalic = text;
        else
            this.fontName = text;
        this.fontBold = fontBold;
        // commitValue runs first so that text typed under the old formatter becomes a value.
        // onFocusLost then rebuilds the formatters and shows that value under the new settings.
        commitValue();
        onFocusLost();
    }

    /**
     * Rebuilds the text field's formatters from the format settings and reapplies them to the
     * current value; in this class configure calls it after each change of settings. It also sets
     * the focus-lost behaviour of the text field.
     */
    @Override
    public void onFocusLost() {
        Object value = textField.getValue();
        // text is the toString of the value, such as -12.5 for a Double. It serves the numeric
        // check and the negative test below.
        String text = null;
        if (value != null) {
            text = value.toString();
        }
        pattern = null;
        // Plain (0) and custom-script (9) fields drop all formatting and reset the number
        // settings. Only plain fields also clear fontItalic and fontName, because align 9 keeps
        // its keystroke and format scripts there.
        if (align == 0 || align == 9) {
            textField.setFormatterFactory(null);
            if (negativeColorApplied) {
                setTextColorValue(savedTextColor);
                negativeColorApplied = false;
            }
            flags = 0;
            textSize = 0;
            columns = 0;
            rows = 0;
            if (align == 0) {
                fontItalic = "";
                fontName = "";
            }
            fontBold = true;
            textField.setValue(null);
        } else if (align == 1) {
            // A value whose text is not a number is cleared, so only numeric values stay in place
            // when the number formatter is installed.
            try {
                if (text != null) {
                    Double.parseDouble(text);
                }
            } catch (NumberFormatException nfe) {
                textField.setValue(null);
                textField.setText("");
            }
            DecimalFormatSymbols dfl = decimalFormat.getDecimalFormatSymbols();
            fontItalic = "";
            // The edit pattern allows up to ten fraction digits with no grouping or currency, so
            // editing works on the plain number.
            pattern = "#.##########";
            // fontBold true puts the currency sign before the digits. fontBold false adds it after
            // the digits further down.
            if (fontBold && fontName != null) {
                fontItalic += "\u00A4";
                dfl.setCurrencySymbol(fontName);
            }
            // textSize picks the separators: 0 and 1 use ',' grouping and '.' decimals, 2 and 3
            // the reverse. 0 and 2 group thousands with #,##0, while 1 and 3 use a bare #.
            // Example: fontBold true, fontName $, textSize 0 and rows 2 give the sign, then #,##0,
            // then .0, then one more 0 from the rows loop, so fontItalic becomes ¤#,##0.00 and
            // 1234.5 shows as $1,234.50.
            switch (textSize) {
                case 0:
                    dfl.setGroupingSeparator(',');
                    dfl.setDecimalSeparator('.');
                    dfl.setMonetaryDecimalSeparator('.');
                    fontItalic += "#,##0";
                    if (rows > 0) {
                        fontItalic += ".0";
                    }
                    break;
                case 1:
                    dfl.setGroupingSeparator(',');
                    dfl.setDecimalSeparator('.');
                    dfl.setMonetaryDecimalSeparator('.');
                    fontItalic += "#";
                    if (rows > 0) {
                        fontItalic += ".0";
                    }
                    break;
                case 2:
                    dfl.setGroupingSeparator('.');
                    dfl.setDecimalSeparator(',');
                    dfl.setMonetaryDecimalSeparator(',');
                    fontItalic += "#,##0";
                    if (rows > 0) {
                        fontItalic += ".0";
                    }
                    break;
                case 3:
                    dfl.setGroupingSeparator('.');
                    dfl.setDecimalSeparator(',');
                    dfl.setMonetaryDecimalSeparator(',');
                    fontItalic += "#";
                    if (rows > 0) {
                        fontItalic += ".0";
                    }
                    break;
            }
            // rows is the number of decimal places. The .0 added above is one place and the loop
            // adds rows - 1 more zeros; with rows 0 the decimal point is not shown.
            if (rows == 0) {
                decimalFormat.setDecimalSeparatorAlwaysShown(false);
            } else {
                decimalFormat.setDecimalSeparatorAlwaysShown(true);
                for (int i = 1; i < rows; i++) {
                    fontItalic += "0";
                }
            }
            if (!fontBold && fontName != null) {
                fontItalic += "\u00A4";
                dfl.setCurrencySymbol(fontName);
            }
            // flags 99 marks a percent format. The % suffix makes DecimalFormat multiply by 100,
            // so 0.25 shows as 25%.
            if (flags == 99) {
                fontItalic += "%";
            }
            // columns picks the negative style. 1 adds a negative subpattern with a leading space
            // and no minus, while 2 and 3 wrap negatives in parentheses; styles 1 and 3 also turn
            // negative values red further down. Example: pattern #,##0 with columns 2 becomes
            // #,##0;(#,##0), so -5 shows as (5).
            switch (columns) {
                case 0:
                    decimalFormat.setNegativePrefix("-");
                    break;
                case 1:
                    decimalFormat.setNegativePrefix("");
                    fontItalic += "; " + fontItalic;
                    break;
                case 2:
                case 3:
                    decimalFormat.setNegativePrefix("(");
                    decimalFormat.setNegativeSuffix(")");
                    fontItalic += ";(" + fontItalic + ")";
                    break;
            }
            // The pattern always uses the standard ',' and '.' characters, and the symbols set
            // here decide what is printed. With style 2, the same #,##0.00 pattern prints 1234.5
            // as 1.234,50.
            decimalFormat.setDecimalFormatSymbols(dfl);
            decimalEditFormat.applyPattern(pattern);
            numberEditFormatter.setFormat(decimalEditFormat);
            decimalFormat.applyPattern(fontItalic);
            numberFormatter.setFormat(decimalFormat);
            // The existing factory is reused when there is one, so only its three formatters
            // change.
            formatterFactory = (DefaultFormatterFactory) textField.getFormatterFactory();
            if (formatterFactory == null) {
                formatterFactory = new DefaultFormatterFactory(numberFormatter, numberFormatter, numberEditFormatter);
            } else {
                formatterFactory.setDefaultFormatter(numberFormatter);
                formatterFactory.setDisplayFormatter(numberFormatter);
                formatterFactory.setEditFormatter(numberEditFormatter);
            }
            textField.setFormatterFactory(formatterFactory);
            // Only a value whose text begins with '-' counts as negative. The color is saved once
            // and restored when the value becomes non-negative or the style has no red.
            if (text != null && text.length() != 0) {
                // negative values are shown in red for the red negative styles
                if (text.charAt(0) == '-') {
                    if (columns == 1 || columns == 3) {
                        if (!negativeColorApplied) {
                            savedTextColor = getTextColor();
                            setTextColorValue(Color.red);
                            negativeColorApplied = true;
                        }
                    } else if (negativeColorApplied) {
                        setTextColorValue(savedTextColor);
                        negativeColorApplied = false;
                    }
                } else {
                    if (negativeColorApplied) {
                        setTextColorValue(savedTextColor);
                        negativeColorApplied = false;
                    }
                }
            }
        } else if (align == 2) {
            try {
                // flags above 30 are times. 33 and 34 use the "time_long" resource as the edit
                // pattern, other times use "time", and 30 or below uses "date".
                if (flags > 30) {
                    pattern = FormField3.resources.getString("time");
                    if (flags == 33 || flags == 34) {
                        pattern = FormField3.resources.getString("time_long");
                    }
                } else {
                    pattern = FormField3.resources.getString("date");
                }
                // The display pattern comes from fontItalic, while editing uses the resource
                // pattern. An invalid fontItalic pattern throws, and the catch then clears the
                // field.
                dateFormat.applyPattern(fontItalic);
                dateEditPattern.applyPattern(pattern);
                dateFormatter.setFormat(dateFormat);
                dateEditFormatter.setFormat(dateEditPattern);
                formatterFactory = (DefaultFormatterFactory) textField.getFormatterFactory();
                if (formatterFactory == null) {
                    formatterFactory = new DefaultFormatterFactory(dateFormatter, dateFormatter, dateEditFormatter);
                } else {
                    formatterFactory.setDefaultFormatter(dateFormatter);
                    formatterFactory.setDisplayFormatter(dateFormatter);
                    formatterFactory.setEditFormatter(dateEditFormatter);
                }
                // The value is cleared while the factory changes and then set again, so the new
                // date formatter is the one that displays it.
                textField.setValue(null);
                textField.setFormatterFactory(formatterFactory);
                if (value != null) {
                    // Formatting once beforehand makes a value that the display format cannot
                    // handle throw here, before it is stored, so the catch clears the field.
                    dateFormat.format(value);
                    textField.setValue(value);
                }
            } catch (Exception pEx) {
                textField.setValue(null);
                textField.setText("");
            }
        }
        // Formatted fields revert text that does not parse when focus leaves. Plain fields commit
        // whatever was typed.
        if (align != 0) {
            textField.setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
        } else {
            textField.setFocusLostBehavior(JFormattedTextField.COMMIT);
        }
    }

    @Override
    public String getItemText(int i) {
        return (String) comboBox.getItemAt(i);
    }

    /**
     * Without a flag the export value is returned when there is one.
     */
    @Override
    public String getItemAt(int i) {
        return getItemAt(i, true);
    }

    /**
     * With hasKey the export value is returned when one exists, otherwise the caption.
     * Out-of-range indices return null. Example: an item Yes with export value 1 gives 1 from
     * getItemAt(0) and Yes from getItemAt(0, false).
     */
    @Override
    public String getItemAt(int i, boolean hasKey) {
        if (i < 0 || i >= getRowCount()) {
            return null;
        }
        if (hasKey) {
            if (options.elementAt(i) != null) {
                return (String) options.elementAt(i);
            }
            return (String) comboBox.getItemAt(i);
        }
        return (String) comboBox.getItemAt(i);
    }

    @Override
    public void commitValue() {
        // getText in this class returns the family name of the combo box font, so this guard tests
        // that name. An empty family only clears the text.
        if (getText() != null) {
            if (getText().length() > 0) {
                try {
                    // commitEdit parses the text with the current formatter. If the value is still
                    // null afterwards, the text is parsed by hand: numbers after ',' becomes '.',
                    // so 3,5 becomes 3.5; dates with the short date format when flags is below 31;
                    // times with the short time format, whose ParsePosition form returns null
                    // instead of throwing.
                    textField.commitEdit();
                    if (textField.getValue() == null) {
                        if (align == 0) {
                            getText();
                        } else if (align == 1) {
                            String s = textField.getText().replace(',', '.');
                            try {
                                textField.setValue(new Double(Double.parseDouble(s)));
                            } catch (java.lang.NumberFormatException ex) {
                                textField.setText("");
                                textField.setValue(null);
                            }
                        } else if (align == 2) {
                            String s = textField.getText().replace(',', '.');
                            try {
                                DateFormat dateFormat;
                                if (flags < 31) {
                                    dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
                                    textField.setValue(dateFormat.parse(s));
                                } else {
                                    dateFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
                                    textField.setValue(dateFormat.parse(s, new ParsePosition(0)));
                                }
                            } catch (Exception pEx) {
                                textField.setText("");
                                textField.setValue(null);
                            }
                        }
                    }
                } catch (ParseException pEx) {
                    textField.setText("");
                    textField.setValue(null);
                }
            } else {
                textField.setText("");
            }
        }
    }

    @Override
    public void setValue(Object value) {
        // Keeps the text field value and the inherited value in step. getValue reads the value
        // back from the text field.
        textField.setValue(value);
        this.value = value;
    }

    @Override
    public void setCaption(String caption) {
        // Selects the item whose caption equals caption; if none matches, a numeric caption is
        // used as an index. Example: items A, B, C and caption 2 select C. A match stores the
        // export value in value and valueEx and the index in currentValueIndices. Null clears the
        // selection, and an empty list changes nothing.
        int count = getRowCount();
        int selectedIndex = -1;
        boolean found = false;
        if (count > 0) {
            if (caption != null) {
                for (int i = 0; i < count; i++) {
                    if (((String) comboBox.getItemAt(i)).equals(caption)) {
                        comboBox.setSelectedIndex(i);
                        selectedIndex = i;
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    // the caption may also be an item index
                    try {
                        // An index below the count is selected. -1 clears the selection and
                        // records nothing. Indices below -1 make setSelectedIndex throw, and the
                        // empty catch ignores that, just as it ignores non-numeric text.
                        int ix = Integer.parseInt(caption);
                        if (ix < count) {
                            comboBox.setSelectedIndex(ix);
                            selectedIndex = ix;
                        }
                    } catch (Exception pEx) {
                    }
                }
                if (selectedIndex >= 0) {
                    valueEx = options.elementAt(selectedIndex);
                    value = valueEx;
                    currentValueIndices = selectedIndex;
                }
            } else {
                comboBox.setSelectedIndex(-1);
            }
        }
    }

    @Override
    public void applyDefaultValue() {
        // When valueIndex and currentValueIndices agree, selects the first item whose caption or
        // export value equals value and stores its index in both. When currentValueIndices is a
        // script array, selects the index held in its first element and copies the array into
        // valueIndex.
        int count;
        Object option = null;
        if (valueIndex.equals(currentValueIndices)) {
            if ((count = getRowCount()) > 0) {
                for (int i = 0; i < count; i++) {
                    Object item = comboBox.getItemAt(i);
                    if (options.size() > i) {
                        option = options.elementAt(i);
                    }
                    // A null export value ends the search without changing the selection.
                    if (option == null) {
                        return;
                    }
                    if (item.equals(value) || option.equals(value)) {
                        comboBox.setSelectedIndex(i);
                        currentValueIndices = i;
                        valueIndex = i;
                        break;
                    }
                }
            }
        } else if (currentValueIndices instanceof NativeArray) {
            NativeArray array = (NativeArray) currentValueIndices;
            int length = (int) array.getLength();
            if (length > 0) {
                // Script arrays hold numbers. intValue truncates them, so 1.0 selects index 1.
                Number dIndex = (Number) array.get(0, null);
                int index = dIndex.intValue();
                comboBox.setSelectedIndex(index);
                valueIndex = currentValueIndices;
            }
        }
    }

    @Override
    public Object getValue() {
        return textField.getValue();
    }

    public String getTextValue3() {
        // Returns the text of the current value, or null when there is no value.
        Object value = textField.getValue();
        Object option = null;
        if (value != null) {
            return value.toString();
        }
        return null;
    }

    @Override
    public int getRowCount() {
        return comboBox.getItemCount();
    }

    /**
     * With hasKey true, compares export values; otherwise compares captions. The insert methods
     * use the caption form, so they never add a second item with an existing caption.
     */
    public boolean containsItem(Object value, boolean hasKey) {
        int count = getRowCount();
        Object option = null;
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                Object item = comboBox.getItemAt(i);
                if (options.size() > i) {
                    option = options.elementAt(i);
                }
                if (hasKey) {
                    if (option != null && option.equals(value)) {
                        return true;
                    }
                } else if (item.equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onNameChanged(String displayValue) {
        // Adds a caption to the combo box only. Callers must add the matching export value to
        // options themselves, as setItemsFromArray and onMouseClicked do.
        comboBox.addItem(displayValue);
        numItems = getRowCount();
    }

    @Override
    public void setItems(Object value) {
        // Replaces all items from a script array. Each entry is either a caption string, which is
        // also its export value, or a two-element array of caption and export value; entries with
        // a null or empty caption are skipped. Example: Red and [Green, 2] give captions Red and
        // Green with export values Red and 2. Afterwards the last item is selected; a null
        // argument leaves the list empty with no selection.
        options.removeAllElements();
        refresh();
        setMinHeight(-1);
        if (value == null) {
            return;
        }
        updatingItems = true;
        String caption = "";
        Object option = "";
        NativeArray array = (NativeArray) value;
        int length = (int) array.getLength();
        for (int i = 0; i < length; i++) {
            Object obj = array.get(i, null);
            // an entry is either a caption or a [caption, export value] pair
            if (obj instanceof NativeArray) {
                NativeArray subArray = (NativeArray) obj;
                String key = (String) subArray.get(0, null);
                Object val = subArray.get(1, null);
                if (key != null && key.length() > 0) {
                    options.addElement(val);
                    comboBox.addItem(key);
                }
            } else {
                caption = (String) obj;
                if (caption != null && caption.length() > 0) {
                    options.addElement(caption);
                    comboBox.addItem(caption);
                }
            }
            // Each pass clears the selection again, because addItem on an empty JComboBox selects
            // the first item it receives.
            setMinHeight(-1);
        }
        updatingItems = false;
        numItems = getRowCount();
        // With n items this selects index n - 1, the last one. With no items it selects -1.
        setMinHeight(numItems - 1);
    }

    public void setItemsFromArray(String[] values) {
        // Replaces all items from strings. An entry with a comma after its first character is
        // split at the first comma into caption and export value, so Yes,1 gives caption Yes with
        // export value 1, and a,b,c gives a and b,c. An entry starting with a comma, like any
        // entry without one, is its own export value.
        refresh();
        options.removeAllElements();
        setMinHeight(-1);
        if (values == null) {
            return;
        }
        updatingItems = true;
        String item = "";

        for (int i = 0; i < values.length; i++) {
            item = values[i];
            if (item != null && item.length() > 0) {
                try {
                    // "caption,value" entries carry their own export value
                    if (item.indexOf(',') > 0) {
                        comboBox.addItem(item.substring(0, item.indexOf(',')));
                        options.addElement(item.substring(item.indexOf(',') + 1));
                    } else {
                        comboBox.addItem(item);
                        options.addElement(item);
                    }
                } catch (Exception pEx) {
                    pEx.printStackTrace();
                }
            } else {
                // Null or empty entries still add an empty caption and an empty export value, so
                // indices keep matching the array.
                onNameChanged("");
                options.addElement("");
            }
            setMinHeight(-1);
        }
        updatingItems = false;
        // Selects the first item. With no items, setMinHeight returns without any change.
        setMinHeight(0);
    }

    private Object wrapString(final String text) {
        return new Object() {
            @Override
            public String toString() {
                return text;
            }
        };
    }

    public void addItemFirst(String value) {
        // Puts a caption at the front, with itself as export value, unless an equal caption
        // already exists. Unlike insertItemAt(String) it leaves the selection unchanged.
        if (!containsItem(value, false)) {
            comboBox.insertItemAt(value, 0);
            options.add(0, value);
            numItems = getRowCount();
        }
    }

    @Override
    public void insertItemAt(String value) {
        // Adds the caption at the front, with itself as export value, unless the caption already
        // exists, then selects the last item through setMinHeight.
        if (!containsItem(value, false)) {
            options.add(0, value);
            comboBox.insertItemAt(value, 0);
            numItems = getRowCount();
            setMinHeight(numItems - 1);
        }
    }

    @Override
    public void insertItemAt(String value, int index) {
        if (!containsItem(value, false)) {
            // Index -1 or beyond the item count appends; an index equal to the count also ends up
            // last through insertItemAt. Example: with 3 items, index 5 appends as item 3 and
            // index 1 puts the value second. The last item is selected afterwards.
            if (index == -1 || index > getRowCount()) {
                options.add(value);
                comboBox.addItem(value);
            } else {
                options.add(index, value);
                comboBox.insertItemAt(value, index);
            }
            numItems = getRowCount();
            setMinHeight(numItems - 1);
        }
    }

    @Override
    public void applyKeyValue(final String caption, Object value) {
        // Adds a caption with its own export value at the front. The duplicate check compares
        // captions only, so a new export value for an existing caption is ignored.
        if (!containsItem(caption, false)) {
            options.add(0, value);
            comboBox.insertItemAt(caption, 0);
            numItems = getRowCount();
            setMinHeight(numItems - 1);
        }
    }

    @Override
    public void applyKeyValueAt(final String caption, Object value, int index) {
        // Same placement rules as insertItemAt(String, int). Here the selection is cleared before
        // the last item is selected.
        if (!containsItem(caption, false)) {
            if (index == -1 || index > getRowCount()) {
                options.add(value);
                comboBox.addItem(caption);
            } else {
                options.add(index, value);
                comboBox.insertItemAt(caption, index);
            }
            numItems = getRowCount();
            setMinHeight(-1);
            setMinHeight(numItems - 1);
        }
    }

    @Override
    public void deleteItemAt(int index) {
        // Removes both the caption and its export value. An index at or past the count removes
        // nothing.
        if (index < getRowCount()) {
            comboBox.removeItemAt(index);
            options.remove(index);
        }
        numItems = getRowCount();
    }

    @Override
    public void refresh() {
        // Empties only the combo box and leaves options as it is. Callers that replace the items
        // clear options as well, as clearItems, setItems and setItemsFromArray do.
        comboBox.removeAllItems();
        numItems = getRowCount();
    }

    @Override
    public void clearItems() {
        options.removeAllElements();
        refresh();
    }

    @Override
    public void setMinHeight(int index) {
        // Selects index and records it in selectedIndex, currentValueIndices and valueIndex. An
        // index past the last item is ignored and -1 clears the selection. Example: with 3 items,
        // 2 selects the last item and 3 does nothing.
        if (comboBox.getItemCount() - 1 < index) {
            return;
        }
        selectedIndex = index;
        comboBox.setSelectedIndex(index);
        currentValueIndices = index;
        valueIndex = currentValueIndices;
    }

    public int readSelectedIndex() {
        // Copies the combo selection into selectedIndex and currentValueIndices. onFocusGained
        // passes the result on to the group record.
        selectedIndex = comboBox.getSelectedIndex();
        currentValueIndices = selectedIndex;
        return selectedIndex;
    }

    @Override
    public void setLocked(boolean locked) {
        // locked makes the combo box editable, so typed text becomes its selected item.
        // getDisplayComponent and the combo action then copy that text to the text field, and
        // onLayout exports a locked field with no selected choice.
        this.locked = locked;
        comboBox.setEditable(locked);
    }

    @Override
    public void applyBorder(Border border) {
        comboBox.setBorder(border);
        textField.setBorder(border);
    }

    @Override
    public void applyBorderStyle(int style, Color color, int thickness) {
        // A new style builds a new border with the thickness scaled to the screen; thickness 2 at
        // scale 1.5 gives 3 pixels. Repeating the current style only updates color and thickness.
        // Only styles 0 and 1 take the four side flags, so only they can draw partial frames.
        if (style != borderStyle) {
            borderWidth = thickness;
            int t = (int) (thickness * context.scale);
            listener = null;
            borderStyle = style;
            switch (style) {
                case 0:
                    listener = new FrameBorder(color, t);
                    listener.setSides(allowViewAccess, allowPrintAccess, allowEditAccess, allowExportAccess);
                    break;
                case 1:
                    listener = new DashedBorder(color, t);
                    listener.setSides(allowViewAccess, allowPrintAccess, allowEditAccess, allowExportAccess);
                    break;
                case 2:
                    listener = new ArrowBorder(2, color, t);
                    break;
                case 3:
                    listener = new ArrowBorder(3, color, t);
                    break;
                case 4:
                    listener = new PaddedLineBorder(color, t);
                    break;
                default:
                    // Unknown styles fall back to a 2-pixel frame with no color and record style
                    // -1.
                    listener = new FrameBorder(null, 2);
                    borderStyle = -1;
                    break;
            }
            if (listener != null) {
                if (MainFrame.osName.startsWith("Mac")) {
                    listener.setMargins(0, 0, 0, 0);
                } else {
                    listener.setMargins(0, 0, 0, 0);
                }
            }
            comboBox.setBorder(listener);
            textField.setBorder(listener);
            textField.repaint();
            comboBox.repaint();
        } else {
            // Style -1 keeps its fixed 2-pixel frame with no color when it is applied again.
            if (borderStyle == -1) {
                thickness = 2;
                color = null;
            }
            setStrokeColor(color);
            // setRotation sets the border thickness.
            setRotation(thickness);
            comboBox.repaint();
            textField.repaint();
        }
    }

    @Override
    public void setTextColorValue(Color color) {
        // Sets the text color of both value components. getTextColor reads it back from the combo
        // box.
        comboBox.setForeground(color);
        textField.setForeground(color);
        textColor = color;
    }

    @Override
    public Color getTextColor() {
        return comboBox.getForeground();
    }

    @Override
    public void setRotation(int thickness) {
        // borderWidth keeps the unscaled thickness, and the border draws at that thickness times
        // scale. Without a border only the repaint happens.
        if (listener != null) {
            borderWidth = thickness;
            int t = (int) (thickness * context.scale);
            listener.setThickness(t);
            listener.setLineWidth((float) (borderWidth * context.scale));
        }
        comboBox.repaint();
        textField.repaint();
    }

    @Override
    public int getZoom() {
        // Returns the unscaled border width, or -1 when there is no border.
        if (listener != null) {
            return borderWidth;
        } else {
            return -1;
        }
    }

    @Override
    public void setStrokeColor(Color color) {
        // Sets the border line color if a border exists, and always stores the color in
        // strokeColor.
        if (listener != null) {
            listener.setLineColor(color);
        }
        comboBox.repaint();
        textField.repaint();
        strokeColor = color;
    }

    @Override
    public Color getFillColor() {
        // Returns the border's line color, or null when there is no border.
        if (listener != null) {
            return listener.getLineColor();
        } else {
            return null;
        }
    }

    @Override
    public int getRotation() {
        // Returns the border style, -1 for the fallback frame.
        return borderStyle;
    }

    @Override
    public void setTextFocusStyle(boolean hasFocus) {
        // true makes the editor, the combo box and the text field transparent and records that in
        // colorSaved. false acts only after such a call: with no defaultColor the field stays
        // transparent, otherwise defaultColor is painted as an opaque background.
        if (hasFocus) {
            ((JTextField) comboBox.getEditor().getEditorComponent()).setOpaque(false);
            comboBox.setBackground(new Color(0, true));
            comboBox.setOpaque(false);
            textField.setOpaque(false);
            colorSaved = true;
        } else {
            if (colorSaved) {
                if (defaultColor == null) {
                    ((JTextField) comboBox.getEditor().getEditorComponent()).setOpaque(false);
                    comboBox.setOpaque(false);
                    textField.setOpaque(false);
                    comboBox.setBackground(new Color(0, true));
                } else {
                    comboBox.setBackground(defaultColor);
                    comboBox.setOpaque(true);
                    textField.setOpaque(true);
                }
            }
            colorSaved = false;
        }
        comboBox.repaint();
        textField.repaint();
    }

    @Override
    public void setFocusStyle(boolean hasFocus) {
        // true makes the field transparent. false, after a true call, restores fillColor as an
        // opaque background when there is one. The focus listener passes true when a marked field
        // loses focus in fill mode, and false when it gains focus or is pressed.
        if (hasFocus) {
            ((JTextField) comboBox.getEditor().getEditorComponent()).setOpaque(false);
            comboBox.setOpaque(false);
            textField.setOpaque(false);
            comboBox.setBackground(new Color(0, true));
            colorSaved = true;
        } else {
            if (colorSaved && fillColor != null) {
                comboBox.setBackground((Color) fillColor);
                comboBox.setOpaque(true);
                textField.setOpaque(true);
            }
            colorSaved = false;
        }
        comboBox.repaint();
        textField.repaint();
    }

    @Override
    public void setTextColor(Color color) {
        // Sets the background color, with null meaning transparent. It is applied at once only
        // when no transparent focus look is active, but it is stored in backgroundColor and
        // fillColor either way, so setFocusStyle(false) can restore it later.
        if (color == null) {
            if (!colorSaved) {
                ((JTextField) comboBox.getEditor().getEditorComponent()).setOpaque(false);
                comboBox.setOpaque(false);
                textField.setOpaque(false);
                comboBox.setBackground(new Color(0, true));
            }
        } else {
            if (!colorSaved) {
                comboBox.setBackground(color);
                textField.setBackground(color);
                comboBox.setOpaque(true);
                textField.setOpaque(true);
            }
        }
        backgroundColor = color;
        comboBox.repaint();
        textField.repaint();
        fillColor = color;
    }

    @Override
    public void applyColor(Color color) {
        if (backgroundColor == null) {

        }
    }

    @Override
    public Color getStrokeColor() {
        // Returns defaultColor, the background that onMouseClicked restores. Exports use it as the
        // fill, and the cell renderer uses it as the background of unselected rows.
        return defaultColor;
    }

    @Override
    public void applyGeometry(double left, double top, double width, double height) {
        // Stores the box in page units and places all three components at that box times scale,
        // rounded. rect gets PDF-style corners with y measured from the page bottom: left 72, top
        // 100, width 150 and height 20 on a page 792 high give 72, 692, 222, 672.
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        double l = (double) left * context.scale;
        double t = (double) top * context.scale;
        double w = (double) width * context.scale;
        double h = (double) height * context.scale;
        comboBox.setBounds((int) Math.round(l), (int) Math.round(t), (int) Math.round(w), (int) Math.round(h));
        textField.setBounds((int) Math.round(l), (int) Math.round(t), (int) Math.round(w), (int) Math.round(h));
        label.setBounds((int) Math.round(l), (int) Math.round(t), (int) Math.round(w), (int) Math.round(h));
        comboBox.repaint();
        rect[0] = (int) Math.round(this.left);
        rect[1] = page.pageHeight - (int) Math.round(this.top);
        rect[2] = rect[0] + (int) Math.round(this.width);
        rect[3] = rect[1] - (int) Math.round(this.height);
    }

    @Override
    public void setRect(int x, int y, int width, int height) {
        // Places all three components at pixel bounds and stores the same numbers as left, top,
        // width and height, with no division by scale.
        left = x;
        top = y;
        this.width = width;
        this.height = height;
        comboBox.setBounds(x, y, width, height);
        textField.setBounds(x, y, width, height);
        label.setBounds(x, y, width, height);
        comboBox.repaint();
    }

    @Override
    public void setBounds2(int x, int y, int width, int height) {
        // Places the components at pixel bounds and converts those bounds back to page units; at
        // scale 2, x 200 stores left 100.
        textField.setBounds(x, y, width, height);
        comboBox.setBounds(x, y, width, height);
        label.setBounds(x, y, width, height);
        double w = (double) x;
        double h = (double) y;
        double l = (double) width;
        double t = (double) height;
        left = w / context.scale;
        top = h / context.scale;
        this.width = l / context.scale;
        this.height = t / context.scale;
    }

    @Override
    public Rectangle getBounds3() {
        return comboBox.getBounds();
    }

    @Override
    public Rectangle getRect() {
        return label.getBounds();
    }

    @Override
    public void setVisibleFlag(boolean visible) {
        // When sizeLocked is set, both value components stay hidden. In fill mode a hidden field
        // hides both, a read-only field shows the text field and other fields show the combo box;
        // in design mode only the combo box follows the argument.
        if (!sizeLocked) {
            if (context.fillMode) {
                if (!this.visible) {
                    comboBox.setVisible(false);
                    textField.setVisible(false);
                } else if (readonly) {
                    textField.setVisible(visible);
                } else {
                    comboBox.setVisible(visible);
                }
            } else {
                comboBox.setVisible(visible);
            }
        } else {
            comboBox.setVisible(false);
            textField.setVisible(false);
        }
    }

    @Override
    public void setPrintable(boolean print) {
        // Shows or hides the design label unless sizeLocked is set.
        if (!sizeLocked) {
            label.setVisible(print);
        }
    }

    public void setEditMode(boolean isEditing) {
        // true shows the text field instead of the combo box, false the reverse. In fill mode a
        // visible read-only field disables its text field but paints the disabled text in the
        // combo foreground, so it still looks like normal text. A hidden field hides both, and
        // other fields get an enabled, editable text field with the normal disabled color back.
        if (!sizeLocked) {
            if (isEditing) {
                comboBox.setVisible(false);
                textField.setVisible(true);
            } else {
                textField.setVisible(false);
                comboBox.setVisible(true);
            }
            if (context.fillMode) {
                if (readonly && this.visible) {
                    textField.setEditable(false);
                    textField.setEnabled(false);
                    textField.setDisabledTextColor(comboBox.getForeground());
                } else if (!this.visible) {
                    textField.setVisible(false);
                    comboBox.setVisible(false);
                } else {
                    textField.setEditable(true);
                    textField.setEnabled(true);
                    textField.setDisabledTextColor(disabledTextColor);
                }
            }
            comboBox.getSelectedIndex();
            textField.repaint();
            comboBox.repaint();
        }
    }

    @Override
    public void setEditable(boolean editable) {
        comboBox.setEnabled(editable);
    }

    @Override
    public void setExportable(boolean ba1) {
        // autoScroll is the flag that the mouse and key handlers treat as this field being
        // selected, and the label's resize handles follow it. Leaving that state puts the label
        // back at layer position dragY, which mousePressed recorded, and clears selected.
        if (!ba1 && autoScroll) {
            context.pageView.setPosition(label, dragY);
            selected = false;
        }
        autoScroll = ba1;
        frameBorder.setDrawHandles(autoScroll);
    }

    @Override
    public boolean isHidden() {
        return autoScroll;
    }

    @Override
    public Component getComponent() {
        return comboBox;
    }

    @Override
    public Component getExportComponent() {
        return label;
    }

    @Override
    public Component getDisplayComponent() {
        // For a locked field, copies the current combo text into the text field before returning
        // it.
        if (locked) {
            String data = (String) comboBox.getSelectedItem();
            textField.setText(data);
        }
        return textField;
    }

    public DragHandler getDragHandler() {
        return dragHandler;
    }

    public FieldListener getListener() {
        return listener2;
    }

    @Override
    public void applyFont(String name, int style, int size) {
        // Keeps the unscaled size in borderWidthCode and gives both components the font at size
        // times scale; size 10 at scale 1.5 gives a 15-point font. applyText, setPageValue and
        // removeAt change only the family, the size or the style and reuse the other two, while
        // getText, getCount and getSize read them back.
        borderWidthCode = size;
        size = borderWidthCode;
        double sz = (double) size * context.scale;
        Font font = new Font(name, style, size).deriveFont(style, (float) sz);
        Object icon = null;
        comboBox.setFont(font);
        comboBox.repaint();
        textField.setFont(font);
        textField.repaint();
    }

    @Override
    public void applyText(String data) {
        applyFont(data, comboBox.getFont().getStyle(), borderWidthCode);
        Object icon = null;
    }

    @Override
    public String getText() {
        return comboBox.getFont().getFamily();
    }

    @Override
    public void setPageValue(int data) {
        Font font = comboBox.getFont();
        applyFont(font.getFamily(), font.getStyle(), data);
        Object icon = null;
    }

    @Override
    public int getCount() {
        return borderWidthCode;
    }

    @Override
    public void removeAt(int data) {
        applyFont(comboBox.getFont().getFamily(), data, borderWidthCode);
        Object icon = null;
    }

    @Override
    public int getSize() {
        return comboBox.getFont().getStyle();
    }

    @Override
    public void setFillColor(Color fillColor) {
        // Colors the design label and its frame. The field's own colors are not touched.
        frameBorder.setLineColor(fillColor);
        label.setForeground(fillColor);
    }

    @Override
    public void setTextSize(int textSize) {
        // Sets the thickness of the design label's frame.
        frameBorder.setThickness(textSize);
    }

    @Override
    public void applyCursor(Cursor cursor) {
        label.setCursor(cursor);
    }

    @Override
    public void applyRect(int x, int y, int width, int height) {
        label.setBounds(x, y, width, height);
    }

    @Override
    public void select() {
        context.showProperties(this);
    }

    // Draws partial frames, which the PDF field border cannot express, directly on the page.
    @Override
    public void applyLayout(PdfWriter writer, PageContext pageContext, Dimension pageRect) {
        // Painting happens only for styles 0 and 1 with at least one side turned off; onLayout
        // leaves such fields without a PDF border. The box is converted to page coordinates
        // measured from the bottom and shifted by the page offsets, with x and y the lower-left
        // corner and w and h the upper-right corner. Painting errors are ignored and the export
        // goes on without that frame.
        ShapeBorder b = (ShapeBorder) comboBox.getBorder();
        if (b != null && borderStyle >= 0) {
            float x = (float) left - page.offsetX;
            float y = (float) pageRect.height - (float) top - page.offsetY - (float) height;
            float w = x + (float) width;
            float h = y + (float) height;
            int ddOffset = 0, ddCount = 0;

            Color c = b.getLineColor();
            int t1 = borderWidth;
            int f = borderStyle;
            // Styles 2 and 3 are swapped for the PDF side, the same mapping that onLayout uses.
            if (this.borderStyle == 2) {
                f = 3;
            } else if (this.borderStyle == 3) {
                f = 2;
            }

            if ((!allowViewAccess || !allowPrintAccess || !allowEditAccess || !allowExportAccess) && (borderStyle == 0 || borderStyle == 1)) {
                try {
                    mouseHandler = new FloatRect(x, y, w, h);
                    BorderPainter painter = new BorderPainter(writer, mouseHandler);
                    painter.allowPrint = allowViewAccess;
                    painter.allowView = allowPrintAccess;
                    painter.allowExport = allowEditAccess;
                    painter.allowEdit = allowExportAccess;
                    painter.setLineColor(c);
                    painter.setLineWidth((float) t1);
                    painter.setStyle(f);
                    painter.setFillColor(getStrokeColor());
                    painter.paint(pageContext);
                } catch (Exception ex) {
                }
            }
        }
    }

    // Writes this combo box as a PDF choice field.
    @Override
    public void onLayout(PdfWriter writer, PageContext pageContext, Dimension pageRect) {
        int ddOffset = 0, ddCount = 0;
        ComponentGroup fieldRecord = null;
        boolean isNewID = false;
        boolean isNewParent = false;
        ElementWriter parentElement = null;
        ElementWriter widgetElement = null;

        try {
            // x and y are the lower-left corner with y measured from the page bottom, and w and h
            // are the upper-right corner, not sizes: left 72, top 100, width 150 and height 20 on
            // a page 792 high give 72, 672, 222, 692.
            float x = (float) left;
            float y = (float) pageRect.height - (float) top - (float) height;
            float w = x + (float) width;
            float h = y + (float) height;

            mouseHandler = new FloatRect(x, y, w, h);
            appearance = new FormFieldBuilder(writer, mouseHandler, comboBox.getName());
            ShapeBorder b = (ShapeBorder) comboBox.getBorder();
            // A full border goes into the field appearance when all four sides are on or the style
            // has no side flags. Otherwise the appearance gets no border color and applyLayout
            // paints the partial frame. With no border at all, the background is set when the
            // combo box is opaque.
            if (b != null && borderStyle >= 0) {
                Color c = b.getLineColor();
                int t1 = borderWidth;
                int f = borderStyle;
                if (this.borderStyle == 2) {
                    f = 3;
                } else if (this.borderStyle == 3) {
                    f = 2;
                }

                if (allowViewAccess && allowPrintAccess && allowEditAccess && allowExportAccess || borderStyle != 0 && borderStyle != 1) {
                    appearance.setBorderColor(c);
                    appearance.setBorderWidth(t1);
                    appearance.setBorderStyle(f);
                    appearance.setBackgroundColor(getStrokeColor());
                } else {
                    // partial frames are drawn by applyLayout
                    appearance.setBorderColor((Color) null);
                }
            } else if (comboBox.isOpaque() || comboBox.getBackground() == null) {
                appearance.setBackgroundColor(getStrokeColor());
            }
            appearance.setTextColor(comboBox.getForeground());
            // The Swing font is mapped to a PDF font. The size written is the unscaled
            // borderWidthCode, not the screen size.
            focusHandler = MainFrame.fontMapper.toPdfFont(comboBox.getFont());
            appearance.setFont(focusHandler);
            appearance.setFontSize((float) borderWidthCode);

            int count = getRowCount();
            if (count > 0) {
                // Captions and export values are passed as parallel arrays. Export values go
                // through Rhino's toString, so values from scripts become strings, and a null
                // export value stays null. Locked fields are exported with no selected choice.
                String[] objects = new String[count];
                String[] strings = new String[count];
                for (int i = 0; i < count; i++) {
                    objects[i] = (String) comboBox.getItemAt(i);
                    strings[i] = options.elementAt(i) == null ? null : org.mozilla.javascript.Context.toString(options.elementAt(i));
                }
                appearance.setChoices(objects);
                appearance.setChoiceExports(strings);
                selectedIndex = comboBox.getSelectedIndex();
                if (locked) {
                    appearance.setChoiceSelection(-1);
                } else {
                    appearance.setChoiceSelection(selectedIndex);
                }
            }
            if (visible) {
                if (printable) {
                    appearance.setVisibility(0);
                } else {
                    appearance.setVisibility(2);
                }
            } else {
                if (printable) {
                    appearance.setVisibility(3);
                } else {
                    appearance.setVisibility(1);
                }
            }

            if (locked) {
                int f = appearance.getFieldFlags();
                appearance.setFieldFlags(f | 0x80);
            }

            // Three cases decide the PDF structure. A name shared by a group makes one parent
            // field with a widget for each member; the first member to export finds no writer on
            // the group record, creates the parent with the choices and the selection, and stores
            // it on the record. A dotted name with a module field puts a widget named after the
            // last part under a parent named after the part before the last dot, so order.size
            // gives parent order and widget size. Any other name becomes a field on its own.
            int dot = getName().lastIndexOf('.');
            if (context.document.isGroupMember(getName(), this)) {
                fieldRecord = context.document.getFieldRecord(getName());
                if (fieldRecord != null && !fieldRecord.dirty2) {
                    keyHandler = fieldRecord.getFieldWriter();

                    if (keyHandler == null) {
                        // first member of the group creates the shared parent field
                        int index = selectedIndex;
                        // A locked field creates the parent with index 0 instead of the current
                        // selection.
                        if (locked) {
                            index = 0;
                        }
                        keyHandler = ElementWriter.createComboField(writer, locked, appearance.getChoiceOptions(), index);
                        keyHandler.setFieldName(getName());
                        String value = (String) comboBox.getSelectedItem();
                        keyHandler.setValue(value);
                        keyHandler.setDefaultValue(value);
                        isNewParent = true;
                        widgetElement = appearance.createWidget(true);
                        fieldRecord.setFieldWriter(keyHandler);
                    } else {
                        widgetElement = appearance.createWidget(true);
                        isNewParent = false;
                    }
                }
            } else if (context.document.findModuleField(getName()) != null && dot != -1) {
                String root = getName().substring(0, dot);
                String key = getName().substring(dot + 1);
                Module module = context.document.getModule(root);
                if (module != null && !module.dirty) {
                    parentElement = module.getLayout();

                    if (parentElement == null) {
                        parentElement = ElementWriter.create(writer);
                        parentElement.setFieldName(root);
                        isNewID = true;
                        keyHandler = appearance.createWidget(true);
                        keyHandler.setFieldName(key);
                        String value = (String) comboBox.getSelectedItem();
                        keyHandler.setValue(value);
                        keyHandler.setDefaultValue(value);
                        module.setLayout(parentElement);
                    } else {
                        keyHandler = appearance.createWidget(true);
                        keyHandler.setFieldName(key);
                        String value = (String) comboBox.getSelectedItem();
                        keyHandler.setValue(value);
                        keyHandler.setDefaultValue(value);
                        isNewID = true;
                    }
                }
            } else {
                keyHandler = appearance.createField();
            }

            // Later group members only attach their widget to the shared parent and stop here, so
            // flags, actions and scripts come from the first member's settings.
            if (fieldRecord != null && !isNewParent && !isNewID) {
                if (keyHandler != null) {
                    keyHandler.addKid(widgetElement);
                    widgetElement.setTabIndex(zOrder + 1);
                }
                return;
            }

            if (required) {
                keyHandler.setFieldFlags(2);
            }
            if (readonly) {
                keyHandler.setFieldFlags(1);
            }
            // A locked field exports its typed or selected combo text as both value and default
            // value, and the text field is updated to match.
            if (locked) {
                String value = (String) comboBox.getSelectedItem();
                textField.setText(value);
                keyHandler.setValue(value);
                keyHandler.setDefaultValue(value);
            }

            // Each non-empty script string becomes a JavaScript action: toolTip the main action,
            // borderColorName on enter, borderName on exit, fieldAlias on mouse down, jsName on
            // mouse up, tooltipText on focus and linkUrl on blur. In fill mode mouseEntered and
            // mouseExited run the enter and exit scripts directly.
            keyHandler.setToolTip(comboBox.getToolTipText());
            if (toolTip != null && toolTip.length() > 0) {
                menuHandler = LinkAction.create(toolTip, writer);
                keyHandler.setAction(menuHandler);
            }
            if (borderColorName != null && borderColorName.length() > 0) {
                menuHandler = LinkAction.create(borderColorName, writer);
                keyHandler.setAdditionalAction(ElementWriter.ACTION_ENTER, menuHandler);
            }
            if (borderName != null && borderName.length() > 0) {
                menuHandler = LinkAction.create(borderName, writer);
                keyHandler.setAdditionalAction(ElementWriter.ACTION_EXIT, menuHandler);
            }
            if (fieldAlias != null && fieldAlias.length() > 0) {
                menuHandler = LinkAction.create(fieldAlias, writer);
                keyHandler.setAdditionalAction(ElementWriter.ACTION_DOWN, menuHandler);
            }
            if (jsName != null && jsName.length() > 0) {
                menuHandler = LinkAction.create(jsName, writer);
                keyHandler.setAdditionalAction(ElementWriter.ACTION_UP, menuHandler);
            }
            if (this.tooltipText != null && this.tooltipText.length() > 0) {
                menuHandler = LinkAction.create(this.tooltipText, writer);
                keyHandler.setAdditionalAction(ElementWriter.ACTION_FOCUS, menuHandler);
            }
            if (linkUrl != null && linkUrl.length() > 0) {
                menuHandler = LinkAction.create(linkUrl, writer);
                keyHandler.setAdditionalAction(ElementWriter.ACTION_BLUR, menuHandler);
            }
            // Keystroke and format scripts depend on align: 1 numbers or percent, 2 dates or
            // times, 9 custom scripts. The shared argument text in s is appended to both function
            // names.
            if (align > 0) {
                String s = "";
                String s1 = "";
                String s2 = "";
                if (align == 1) {
                    if (flags == 0) {
                        s1 = "AFNumber_Keystroke(";
                        s2 = "AFNumber_Format(";
                        s = "" + rows + ", " + textSize + ", " + columns + ", 0, \"";

                        // Known currency symbols are written as JavaScript escapes and also set
                        // fontBold, which decides the final true or false argument; this
                        // overwrites the field's own fontBold. Any other symbol is copied as it
                        // is.
                        if (fontName != null) {
                            if (fontName.equals("$")) {
                                fontBold = true;
                                s += "\\u0024";
                            } else if (fontName.equals("DM")) {
                                fontBold = false;
                                s += "\\u0020\\u0044\\u004d";
                            } else if (fontName.equals("\u0080")) {
                                fontBold = true;
                                s += "\\u20ac";
                            } else if (fontName.equals("fl")) {
                                fontBold = true;
                                s += "\\u0066\\u006c";
                            } else if (fontName.equals("F")) {
                                fontBold = false;
                                s += "\\u0020\\u0046";
                            } else if (fontName.equals("kr")) {
                                fontBold = false;
                                s += "\\u0020\\u006b\\u0072";
                            } else if (fontName.equals("L.")) {
                                fontBold = true;
                                s += "\\u004c\\u002e\\u0020";
                            } else if (fontName.equals("Pts")) {
                                fontBold = false;
                                s += "\\u0020\\u0050\\u0074\\u0073";
                            } else if (fontName.equals("\u00a3")) {
                                fontBold = true;
                                s += "\\u00a3";
                            } else if (fontName.equals("\u00a5")) {
                                fontBold = true;
                                s += "\\u00a5";
                            } else if (fontName.equals(" \u0080")) {
                                fontBold = false;
                                s += "\\u0020\\u20ac";
                            } else if (fontName.equals("\u0080 ")) {
                                fontBold = true;
                                s += "\\u20ac\\u0020";
                            } else {
                                s += fontName;
                            }
                        }

                        s += "\", ";
                        if (fontBold) {
                            s += "true);";
                        } else {
                            s += "false);";
                        }
                    } else if (flags == 99) {
                        s1 = "AFPercent_Keystroke(";
                        s2 = "AFPercent_Format(";
                        // Percent scripts pass rows and textSize only.
                        s = "" + rows + ", " + textSize + ");";
                    }
                } else if (align == 2) {
                    if (flags > 30) {
                        s1 = "AFTime_Keystroke(";
                        s2 = "AFTime_Format(";
                        // Time scripts pass flags minus 31, so flags 33 becomes 2.
                        int iflag = flags - 31;
                        s = "" + iflag + ");";
                    } else {
                        s1 = "AFDate_KeystrokeEx(";
                        s2 = "AFDate_FormatEx(";
                        // Date scripts pass the display pattern in lower case, so MM/dd/yyyy
                        // becomes mm/dd/yyyy.
                        s = "\"" + (fontItalic).toLowerCase() + "\");";
                    }
                } else if (align == 9) {
                    // Custom formats use fontName as the format script and fontItalic as the
                    // keystroke script, both as given.
                    s2 = fontName;
                    s1 = fontItalic;
                    s = "";
                }

                if (s1 != null && s1.length() > 0) {
                    menuHandler = LinkAction.create(s1 + s, writer);
                    keyHandler.setAdditionalAction(ElementWriter.KEYSTROKE, menuHandler);
                }
                if (s2 != null && s2.length() > 0) {
                    menuHandler = LinkAction.create(s2 + s, writer);
                    keyHandler.setAdditionalAction(ElementWriter.FORMAT, menuHandler);
                }
            }

            // tabIndex 1 to 5 pick a simple calculation over the fields listed in caption, which
            // is inserted as written: tabIndex 1 with caption "a","b" gives
            // AFSimple_Calculate("SUM", new Array("a","b"));. tabIndex 6 uses caption as the whole
            // calculation script. In both cases the field joins the writer's calculation order.
            if (tabIndex > 0) {
                String pre = "AFSimple_Calculate(";
                String post = null;
                switch (tabIndex) {
                    case 1:
                        post = "\"SUM\"";
                        break;
                    case 2:
                        post = "\"PRD\"";
                        break;
                    case 3:
                        post = "\"AVG\"";
                        break;
                    case 4:
                        post = "\"MIN\"";
                        break;
                    case 5:
                        post = "\"MAX\"";
                        break;
                    case 6:
                        pre = "";
                        post = caption;
                        break;
                }
                if (post != null) {
                    if (tabIndex != 6) {
                        post += ", new Array(";
                        post += caption;
                        post += "));";
                    }
                    menuHandler = LinkAction.create(pre + post, writer);
                    keyHandler.setAdditionalAction(ElementWriter.CALCULATE, menuHandler);
                    writer.addCalculationOrder(keyHandler);
                }
            }
            // maxRows picks the range check: 1 a minimum only, from submitName; 2 a maximum only,
            // from resetName; 3 both; 4 the script in actionScript. Other values add no
            // validation.
            if (maxRows > 0) {
                String pre = "AFRange_Validate(";
                String post = null;
                String f1 = submitName;
                String f2 = resetName;
                // For the comma-decimal styles 2 and 3, the bounds are written with commas and
                // quoted when they contain one, so 1.5 becomes '1,5'. Styles 0 and 1 turn commas
                // into dots, so 1,5 becomes 1.5. Example: maxRows 3 with bounds 0 and 100 gives
                // AFRange_Validate(true, 0, true, 100);.
                if (textSize == 2 || textSize == 3) {
                    if (f1.length() > 0) {
                        String f3 = f1.replace('.', ',');
                        if (f3.indexOf(",") >= 0) {
                            f1 = "'" + f3 + "'";
                        }
                    }
                    if (f2.length() > 0) {
                        String f3 = f2.replace('.', ',');
                        if (f3.indexOf(",") >= 0) {
                            f2 = "'" + f3 + "'";
                        }
                    }
                } else if (textSize == 0 || textSize == 1) {
                    if (f1.length() > 0) {
                        f1 = f1.replace(',', '.');
                    }
                    if (f2.length() > 0) {
                        f2 = f2.replace(',', '.');
                    }
                }
                if (maxRows == 1) {
                    post = "true, " + f1 + ", false, 0);";
                } else if (maxRows == 2) {
                    post = "false, 0, true, " + f2 + ");";
                } else if (maxRows == 3) {
                    post = "true, " + f1 + ", true, " + f2 + ");";
                } else if (maxRows == 4) {
                    pre = "";
                    post = actionScript;
                }
                if (post != null) {
                    menuHandler = LinkAction.create(pre + post, writer);
                    keyHandler.setAdditionalAction(ElementWriter.VALIDATE, menuHandler);
                }
            }

            // A field on its own goes to the writer's field list. A newly made group parent gets
            // this widget as a kid, and a module widget joins its parent; each widget gets tab
            // index zOrder + 1.
            if (!isNewParent && !isNewID) {
                writer.addField(keyHandler);
            } else if (isNewParent && keyHandler != null) {
                keyHandler.addKid(widgetElement);
                widgetElement.setTabIndex(zOrder + 1);
            } else if (isNewID && parentElement != null) {
                parentElement.addKid(keyHandler);
                keyHandler.setTabIndex(zOrder + 1);
            }
        } catch (Exception ex) {
            // Any failure is printed, and the rest of this field's export is skipped.
            System.out.println(ex);
        }
    }

    @Override
    public void onFocusGained() {
        // Commits, normalizes and validates the value after editing, then passes it on to the
        // group record; the focus listener calls it when focus is lost. Number fields used in a
        // calculation (tabIndex 1 to 5) with no value get 0.0. Other number fields without a value
        // commit their text, or clear it when it does not parse.
        Object value = getValue();
        String s = getTextValue3();
        String tf = textField.getText();

        if (value == null && align == 1) {
            if (tabIndex > 0 && tabIndex < 6) {
                textField.setValue(new Double(0.0));
            } else {
                if (tf.length() > 0) {
                    try {
                        textField.commitEdit();
                    } catch (java.text.ParseException pe) {
                        textField.setText("");
                    }
                } else {
                    textField.setText("");
                }
            }
        }

        // A number or date field whose text was erased loses its value.
        if (value != null && tf.length() == 0 && (align == 1 || align == 2)) {
            textField.setValue(null);
            textField.setText("");
        } else if (value != null && tf.length() != 0 && align == 1) {
            // Negative values turn red for columns 1 and 3 under the same rule as in onFocusLost.
            if (s.charAt(0) == '-') {
                if (columns == 1 || columns == 3) {
                    if (!negativeColorApplied) {
                        savedTextColor = getTextColor();
                        setTextColorValue(Color.red);
                        negativeColorApplied = true;
                    }
                } else if (negativeColorApplied) {
                    setTextColorValue(savedTextColor);
                    negativeColorApplied = false;
                }
            } else {
                if (negativeColorApplied) {
                    setTextColorValue(savedTextColor);
                    negativeColorApplied = false;
                }
            }
            // Range checks in fill mode: a value below the submitName minimum shows an error and
            // is set to the minimum, and a value above the resetName maximum shows an error and is
            // set to the maximum; the bounds may use a comma as decimal separator. Example: bounds
            // 0 and 100 with 150 entered under maxRows 3 set 100. Under maxRows 3 the value is
            // clamped in design mode too, and only the message needs fill mode.
            if (maxRows == 1) {
                if (submitName.length() > 0) {
                    if (value instanceof Number) {
                        if (Double.parseDouble(s) < Double.parseDouble(submitName.replace(',', '.'))) {
                            if (context.fillMode) {
                                JOptionPane.showMessageDialog(context, Context.messages.getString("validationError2") + submitName, Context.messages.getString("validationTitle"), JOptionPane.ERROR_MESSAGE);
                                textField.setValue(new Double(submitName.replace(',', '.')));
                            }
                        }
                    }
                }
            } else if (maxRows == 2) {
                if (resetName.length() > 0) {
                    if (value instanceof Number) {
                        if (Double.parseDouble(s) > Double.parseDouble(resetName.replace(',', '.'))) {
                            if (context.fillMode) {
                                JOptionPane.showMessageDialog(context, Context.messages.getString("validationError1") + resetName, Context.messages.getString("validationTitle"), JOptionPane.ERROR_MESSAGE);
                                textField.setValue(new Double(resetName.replace(',', '.')));
                            }
                        }
                    }
                }
            } else if (maxRows == 3) {
                if (submitName.length() > 0 && resetName.length() > 0) {
                    if (value instanceof Number) {
                        double num = Double.parseDouble(s);
                        double lo = Double.parseDouble(submitName.replace(',', '.'));
                        double hi = Double.parseDouble(resetName.replace(',', '.'));
                        if (num < lo) {
                            textField.setValue(new Double(submitName.replace(',', '.')));
                        } else if (num > hi) {
                            textField.setValue(new Double(resetName.replace(',', '.')));
                        }
                        if (num < lo || num > hi) {
                            if (context.fillMode) {
                                JOptionPane.showMessageDialog(context,
                                        Context.messages.getString("validationError3_1") + submitName + " "
                                                + Context.messages.getString("validationError3_2") + resetName,
                                        Context.messages.getString("validationTitle"), JOptionPane.ERROR_MESSAGE);
                            }
                        }
                    }
                }
            }
        }
        // Group members share caption, value and selection through the group record. In fill mode
        // the page is also marked changed.
        if (context.document != null) {
            ComponentGroup fieldRecord = context.document.getFieldRecord(getName());
            if (fieldRecord != null) {
                fieldRecord.setCaptionAndValue(textField.getText(), textField.getValue());
                fieldRecord.setMinHeight(readSelectedIndex());
            }
            if (context.fillMode) {
                context.pageView.setChanged(true);
            }
        }
    }

    private void openDialog(ActionEvent e) {
        // Opens at most one FormatOptionsDialog: nothing happens while context.formatDialog is set
        // or the page view is not editable.
        if (MainFrame.osName.startsWith("Mac")) {
            if (context.pageView.editable && context.formatDialog == null) {
                FormatOptionsDialog editor = new FormatOptionsDialog(context, this);
                editor.setVisible(true);
                context.formatDialog = editor;
            }
        } else {
            if (context.pageView.editable && context.formatDialog == null) {
                FormatOptionsDialog dialog = new FormatOptionsDialog(context, this);
                dialog.setVisible(true);
                context.formatDialog = dialog;
            }
        }
    }

    private void openPropertyEditor(ActionEvent e) {
        // Opens the item list editor, in design mode only.
        if (!context.fillMode) {
            if (MainFrame.osName.startsWith("Mac")) {
                ListItemsDialog2 dialog = new ListItemsDialog2(context, this);
                dialog.setVisible(true);
            } else {
                ListItemsDialog2 dialog = new ListItemsDialog2(context, this);
                dialog.setVisible(true);
            }
        }
    }

    private void openScriptDialog(ActionEvent e) {
        // Opens the properties dialog only when type is 1, a border exists, the page view is
        // editable and no options dialog is open.
        if (type == 1 && listener != null && context.pageView.editable && context.optionsDialog == null) {
            PropertiesDialog dialog = new PropertiesDialog(context, this);
            dialog.setVisible(true);
            context.optionsDialog = dialog;
        }
    }

    // Saves the field state to a temporary file so it can be restored later.
    @Override
    public void onMouseReleased() {
        try {
            // State is written in a fixed order that onMouseClicked reads back one value at a
            // time, so any change here must be mirrored there. Items follow their count as pairs
            // of export value and caption, and the selected index comes last. Write errors are
            // ignored.
            tempFilePath = File.createTempFile("img", ".tmp").getPath();
            FileOutputStream fileOut = new FileOutputStream(tempFilePath);
            ObjectOutputStream out = new ObjectOutputStream(fileOut);
            out.writeObject(getName());
            out.writeObject(getText());
            out.writeObject(getTextValue());
            out.writeObject(getText());
            out.writeInt(borderWidthCode);
            out.writeInt(getSize());
            out.writeInt(getIndex());
            out.writeObject(getTextColor());

            out.writeObject(getStrokeColor());
            // Border style, width and color come right after the background. onMouseClicked reads
            // the side flags before it applies them.
            out.writeInt(getRotation()); // border style
            out.writeInt(getZoom()); // border width
            out.writeObject(getFillColor());

            out.writeBoolean(allowViewAccess);
            out.writeBoolean(allowPrintAccess);
            out.writeBoolean(allowEditAccess);
            out.writeBoolean(allowExportAccess);

            out.writeBoolean(required);
            out.writeBoolean(readonly);
            out.writeBoolean(visible);
            out.writeBoolean(printable);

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
            int i = getRowCount();
            out.writeInt(i);
            if (i > 0) {
                for (int x = 0; x < i; x++) {
                    out.writeObject(options.elementAt(x));
                    out.writeObject(getItemText(x));
                }
            }
            out.writeInt(selectedIndex);
            out.close();
        } catch (IOException ioe) {
        }
    }

    // Restores the field state written by onMouseReleased.
    @Override
    public void onMouseClicked() {
        try {
            // Needs an earlier onMouseReleased to have set tempFilePath. Values are read in the
            // order they were written; the second value, a font family, is skipped, and the family
            // is taken from the fourth value, which is localized on Mac.
            FileInputStream fileIn = new FileInputStream(tempFilePath);
            ObjectInputStream in = new ObjectInputStream(fileIn);
            setName((String) in.readObject());
            in.readObject();
            setValueString((String) in.readObject());
            if (MainFrame.osName.startsWith("Mac")) {
                applyText(context.localize((String) in.readObject()));
            } else {
                applyText((String) in.readObject());
            }
            if (in.readInt() < 1) {
                int size = 11;
            }
            removeAt(in.readInt());
            tabOrder = in.readInt();
            selectAt(tabOrder);
            setTextColorValue((Color) in.readObject());
            Color background = (Color) in.readObject();
            setTextColor(background);
            // The background goes to the component colors and also to defaultColor, which
            // getStrokeColor returns.
            defaultColor = background;

            int style = in.readInt();
            int thickness = in.readInt();
            Color c = (Color) in.readObject();
            // The side flags are read before applyBorderStyle, so a border built for a changed
            // style takes them.
            allowViewAccess = in.readBoolean();
            allowPrintAccess = in.readBoolean();
            allowEditAccess = in.readBoolean();
            allowExportAccess = in.readBoolean();
            applyBorderStyle(style, c, thickness);
            required = in.readBoolean();
            setReadonly(in.readBoolean());
            visible = in.readBoolean();
            printable = in.readBoolean();

            valueChanged = in.readBoolean();
            setValueChanged(valueChanged);
            multiline = in.readBoolean();
            pendingUpdate = in.readBoolean();

            // Coordinates are taken as absolute values. Only the fields change here; the
            // components keep their current bounds.
            this.left = Math.abs(in.readDouble());
            this.top = Math.abs(in.readDouble());
            this.width = Math.abs(in.readDouble());
            this.height = Math.abs(in.readDouble());

            borderColorName = (String) in.readObject();
            borderName = (String) in.readObject();
            fieldAlias = (String) in.readObject();
            jsName = (String) in.readObject();

            tooltipText = (String) in.readObject();
            linkUrl = (String) in.readObject();

            align = in.readInt();
            this.flags = in.readInt();
            this.textSize = in.readInt();
            this.columns = in.readInt();
            this.rows = in.readInt();
            this.fontName = (String) in.readObject();
            this.fontBold = in.readBoolean();
            this.fontItalic = (String) in.readObject();

            this.tabIndex = in.readInt();
            this.caption = (String) in.readObject();
            this.maxRows = in.readInt();
            this.submitName = (String) in.readObject();
            this.resetName = (String) in.readObject();
            this.actionScript = (String) in.readObject();

            setLocked(in.readBoolean());
            int itemCount = in.readInt();
            // Both lists are cleared before the items are rebuilt. Each export value goes to
            // options and its caption goes in through onNameChanged, then the saved selection is
            // applied.
            options.removeAllElements();
            refresh();
            if (itemCount > 0) {
                for (int x = 0; x < itemCount; x++) {
                    options.addElement((String) in.readObject());
                    onNameChanged((String) in.readObject());
                }
            }
            setMinHeight(in.readInt());
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Escapes text for use inside a quoted script string literal.
    private static String escapeScript(String text) {
        // Backslashes are doubled first, so the backslashes added for quotes and line breaks are
        // not doubled again: it's becomes it\'s, and a\b becomes a\\b. Null stays null.
        if (text == null) {
            return null;
        }
        return text.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Draws each list entry as a label and, for formatted fields, shows the entry through the text
     * field's formatter. It repeats the formatter rebuild of onFocusLost and writes the text
     * field's value and the shared format fields on every call, so rendering the list changes that
     * state.
     */
    class CellRenderer extends JLabel implements ListCellRenderer {
        protected Border border = new EmptyBorder(1, 1, 1, 1);

        public CellRenderer() {
            super();
            setOpaque(true);
            setBorder(border);
            setHorizontalAlignment(JLabel.LEFT);
            setVerticalAlignment(JLabel.CENTER);
        }

        @Override
        public Component getListCellRendererComponent(JList list,
                                                      Object obj, int idx, boolean isSel, boolean cellHasFocus) {
            int row = idx;
            // Selected rows use the list's selection colors. Other rows use the field background
            // from getStrokeColor and the field's text color.
            if (isSel) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(getStrokeColor());
                setForeground(getTextColor());
            }

            String value = (obj == null) ? "" : obj.toString();
            setFont(list.getFont());

            pattern = null;
            // Plain and custom-script fields show the item text unchanged.
            if (align == 0 || align == 9) {
                textField.setFormatterFactory(null);
                if (negativeColorApplied) {
                    setTextColorValue(savedTextColor);
                    negativeColorApplied = false;
                }
                ComboField.this.flags = 0;
                textSize = 0;
                columns = 0;
                rows = 0;
                if (align == 0) {
                    fontItalic = "";
                    fontName = "";
                }
                fontBold = true;
                textField.setValue(null);
                textField.setText(value);
                setText(value);
                return this;
            } else if (align == 1) {
                // Number items are parsed after ',' becomes '.', so 1234,5 becomes 1234.5, which
                // the pattern from onFocusLost's example shows as $1,234.50. A non-numeric item
                // leaves the value null and is shown as written.
                try {
                    if (value != null) {
                        String s = value.replace(',', '.');
                        textField.setValue(new Double(s));
                    }
                } catch (NumberFormatException nfe) {
                    textField.setValue(null);
                    textField.setText(value);
                    setText(value);
                }
                DecimalFormatSymbols dfl = decimalFormat.getDecimalFormatSymbols();
                fontItalic = "";
                pattern = "#.##########";
                if (fontBold && fontName != null) {
                    fontItalic += "\u00A4";
                    dfl.setCurrencySymbol(fontName);
                }
                switch (textSize) {
                    case 0:
                        dfl.setGroupingSeparator(',');
                        dfl.setDecimalSeparator('.');
                        dfl.setMonetaryDecimalSeparator('.');
                        fontItalic += "#,##0";
                        if (rows > 0) {
                            fontItalic += ".0";
                        }
                        break;
                    case 1:
                        dfl.setGroupingSeparator(',');
                        dfl.setDecimalSeparator('.');
                        dfl.setMonetaryDecimalSeparator('.');
                        fontItalic += "#";
                        if (rows > 0) {
                            fontItalic += ".0";
                        }
                        break;
                    case 2:
                        dfl.setGroupingSeparator('.');
                        dfl.setDecimalSeparator(',');
                        dfl.setMonetaryDecimalSeparator(',');
                        fontItalic += "#,##0";
                        if (rows > 0) {
                            fontItalic += ".0";
                        }
                        break;
                    case 3:
                        dfl.setGroupingSeparator('.');
                        dfl.setDecimalSeparator(',');
                        dfl.setMonetaryDecimalSeparator(',');
                        fontItalic += "#";
                        if (rows > 0) {
                            fontItalic += ".0";
                        }
                        break;
                }
                if (rows == 0) {
                    decimalFormat.setDecimalSeparatorAlwaysShown(false);
                } else {
                    decimalFormat.setDecimalSeparatorAlwaysShown(true);
                    for (int i = 1; i < rows; i++) {
                        fontItalic += "0";
                    }
                }
                if (!fontBold && fontName != null) {
                    fontItalic += "\u00A4";
                    dfl.setCurrencySymbol(fontName);
                }
                if (ComboField.this.flags == 99) {
                    fontItalic += "%";
                }
                switch (columns) {
                    case 0:
                        decimalFormat.setNegativePrefix("-");
                        break;
                    case 1:
                        decimalFormat.setNegativePrefix("");
                        fontItalic += "; " + fontItalic;
                        break;
                    case 2:
                    case 3:
                        decimalFormat.setNegativePrefix("(");
                        decimalFormat.setNegativeSuffix(")");
                        fontItalic += ";(" + fontItalic + ")";
                        break;
                }
                decimalFormat.setDecimalFormatSymbols(dfl);
                decimalEditFormat.applyPattern(pattern);
                numberEditFormatter.setFormat(decimalEditFormat);
                decimalFormat.applyPattern(fontItalic);
                numberFormatter.setFormat(decimalFormat);
                formatterFactory = (DefaultFormatterFactory) textField.getFormatterFactory();
                if (formatterFactory == null) {
                    formatterFactory = new DefaultFormatterFactory(numberFormatter, numberFormatter, numberEditFormatter);
                } else {
                    formatterFactory.setDefaultFormatter(numberFormatter);
                    formatterFactory.setDisplayFormatter(numberFormatter);
                    formatterFactory.setEditFormatter(numberEditFormatter);
                }
                textField.setFormatterFactory(formatterFactory);
                // Negative items make only this cell red, through the renderer's own foreground,
                // while sharing negativeColorApplied and savedTextColor with onFocusLost.
                if (value != null && value.length() != 0) {
                    if (value.charAt(0) == '-') {
                        if (columns == 1 || columns == 3) {
                            if (!negativeColorApplied) {
                                savedTextColor = getTextColor();
                                setForeground(Color.red);
                                negativeColorApplied = true;
                            }
                        } else if (negativeColorApplied) {
                            setForeground(savedTextColor);
                            negativeColorApplied = false;
                        }
                    } else {
                        if (negativeColorApplied) {
                            setForeground(savedTextColor);
                            negativeColorApplied = false;
                        }
                    }
                }
            } else if (align == 2) {
                // Date items are parsed with the short date format and shown by the date
                // formatter. Items that fail to parse are shown as written.
                try {
                    textField.setText(value);
                    if (ComboField.this.flags > 30) {
                        pattern = FormField3.resources.getString("time");
                        if (ComboField.this.flags == 33 || ComboField.this.flags == 34) {
                            pattern = FormField3.resources.getString("time_long");
                        }
                    } else {
                        pattern = FormField3.resources.getString("date");
                    }
                    dateFormat.applyPattern(fontItalic);
                    dateEditPattern.applyPattern(pattern);
                    dateFormatter.setFormat(dateFormat);
                    dateEditFormatter.setFormat(dateEditPattern);
                    formatterFactory = (DefaultFormatterFactory) textField.getFormatterFactory();
                    if (formatterFactory == null) {
                        formatterFactory = new DefaultFormatterFactory(dateFormatter, dateFormatter, dateEditFormatter);
                    } else {
                        formatterFactory.setDefaultFormatter(dateFormatter);
                        formatterFactory.setDisplayFormatter(dateFormatter);
                        formatterFactory.setEditFormatter(dateEditFormatter);
                    }
                    textField.setFormatterFactory(formatterFactory);
                    if (value != null) {
                        Date d = dateParseFormat.parse(value);
                        if (d != null) {
                            textField.setValue(d);
                        }
                    }
                } catch (Exception pEx) {
                    textField.setValue(null);
                    textField.setText(value);
                    setText(value);
                }
            }
            // For formatted fields the cell shows the text field's text, which is the value as
            // written by the display formatter.
            if (align != 0) {
                textField.setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
                setText(textField.getText());
            } else {
                textField.setFocusLostBehavior(JFormattedTextField.COMMIT);
            }
            // In fill mode every render marks the page changed.
            if (context.fillMode) {
                context.pageView.setChanged(true);
            }
            return this;
        }
    }

    /**
     * Handles pressing, dragging and releasing on the label and the combo box in design mode,
     * which moves or resizes the field, and runs the enter and exit scripts in fill mode. zOrder
     * holds the resize zone picked by mouseMoved, with 0 meaning move.
     */
    class DragHandler extends MouseInputAdapter {

        @Override
        public void mousePressed(MouseEvent e) {
            // In fill mode a press only restores the look of marked editable fields.
            if (context.fillMode) {
                if (!readonly && context.markFields) {
                    setFocusStyle(false);
                }
                return;
            }
            boolean controlDown = e.isControlDown();
            // On Mac the Meta key takes the place of Control.
            if (MainFrame.osName.startsWith("Mac")) {
                controlDown = e.isMetaDown();
            }
            getExportComponent().requestFocus();
            view.dragRect = null;
            if (context.mode == 4) {
                if (e.getButton() == MouseEvent.BUTTON1) {
                    // A press with Control toggles the field: a selected field is removed from the
                    // selection and any other field is added. Without Control, a press on an
                    // unselected field makes it the only selection and the anchor, while a press
                    // on one of several selected fields keeps the group and marks it for a group
                    // move.
                    if (controlDown) {
                        if (isHidden()) {
                            view.deselect(ComboField.this);
                        } else {
                            view.select(ComboField.this);
                        }
                    } else {
                        if (isHidden() && view.getSelectionCount() > 1) {
                            selected = true;
                            view.computeUnionBounds();
                        }
                        if (!selected) {
                            view.clearSelection();
                            view.select(ComboField.this);
                            view.anchor = ComboField.this;
                        }
                        // Records the layer positions of the combo box and the label;
                        // setExportable uses dragY to put the label back.
                        dragX = context.pageView.getPosition(comboBox);
                        dragY = context.pageView.getPosition(label);
                    }
                    view.repaint();
                    // With an editable page view, the property panel shows the first selected
                    // field. Otherwise the bounds, name and page of the first selected field, or
                    // of this field, go to the status fields.
                    if (context.pageView.editable) {
                        FormField3 b = view.getSelected(0);
                        if (b != null) {
                            context.showProperties(b);
                        } else {
                            select();
                        }

                    } else {
                        FormField3 b = view.getSelected(0);
                        if (b != null) {
                            context.showBounds(b.getLeft(), b.getTop(),
                                    b.getWidth(), b.getHeight());
                            context.nameField.setText(b.getName());
                            context.showType(b.getPageIndex(), true);
                        } else {
                            context.showBounds(left, top, width, height);
                            context.nameField.setText(getName());
                            context.showType(getPageIndex(), true);
                        }
                    }

                    context.setStatus("");

                    // Dragging starts only when the page view is not editable and the field is not
                    // table-linked. In a resize zone the view borrows the label's resize cursor;
                    // in the move zone the press point in parent coordinates becomes the anchor
                    // for moving.
                    if (!context.pageView.editable && !isTableLinked()) {
                        dragging = true;
                        focusable = true;
                        bounds = comboBox.getBounds();
                        label.setOpaque(false);
                        if (zOrder != 0) {
                            view.customCursor = view.getCursor();
                            view.setCursor(label.getCursor());
                        } else {
                            anchorX = bounds.x + e.getX();
                            anchorY = bounds.y + e.getY();
                        }
                    }
                }
            }
            // An open format dialog or options dialog switches to this field.
            if (MainFrame.osName.startsWith("Mac")) {
                if (context.formatDialog != null) {
                    context.formatDialog.showField(ComboField.this);
                }
            } else {
                if (context.formatDialog != null) {
                    context.formatDialog.showField(ComboField.this);
                }
            }
            if (context.optionsDialog != null) {
                context.optionsDialog.setTarget(ComboField.this);
            }
            handlePopup(e);
        }

        @Override
        public void mouseEntered(MouseEvent e) {
            // In fill mode, runs the enter script in borderColorName unless the field is
            // read-only, and reports script errors. A read-only field disables its text field
            // while the pointer is over it, and mouseExited enables it again.
            if (context.fillMode) {
                if (readonly) {
                    textField.setEnabled(false);
                } else {
                    if (borderColorName != null && borderColorName.length() > 0) {
                        try {
                            context.document.scriptEngine.eval(borderColorName);
                            context.document.scriptExecuted(ComboField.this);
                        } catch (ScriptException se) {
                            context.document.reportScriptError(se, getName());
                        } catch (java.lang.NullPointerException npe) {
                            System.out.println("Script does not exist.");
                        }
                    }

                }
                return;
            }
        }

        @Override
        public void mouseExited(MouseEvent e) {
            // In fill mode, runs the exit script in borderName unless the field is read-only, and
            // re-enables the text field of a read-only field.
            if (context.fillMode) {
                if (readonly) {
                    textField.setEnabled(true);
                } else {
                    if (borderName != null && borderName.length() > 0) {
                        try {
                            context.document.scriptEngine.eval(borderName);
                            context.document.scriptExecuted(ComboField.this);
                        } catch (ScriptException se) {
                            context.document.reportScriptError(se, getName());
                        } catch (java.lang.NullPointerException npe) {
                            System.out.println("Script does not exist.");
                        }
                    }
                }
                return;
            }
            // Leaving during a resize forwards the event with dirty set, so mouseDragged only
            // clears the flag and moves nothing. Leaving without a drag resets the zone to move.
            if (dragging) {
                if (zOrder != 0) {
                    dirty = true;
                    mouseDragged(e);
                }
            } else {
                zOrder = 0;
                label.setCursor(arrowCursor);
            }
        }

        @Override
        public void mouseDragged(MouseEvent e) {

            boolean controlDown = e.isControlDown();
            if (MainFrame.osName.startsWith("Mac")) {
                controlDown = e.isMetaDown();
            }
            // Holding Control, or Meta on Mac, stops the drag from moving anything.
            if (dragging && !controlDown) {
                Rectangle b, k;
                int dx, dy;
                int dragPoint_x, dragPoint_y;

                // Resize: the pointer, in parent coordinates and clamped to the page margins,
                // becomes the new place of the dragged edge or corner. The zones run 1 top-left, 2
                // top, 3 top-right, 4 right, 5 bottom-right, 6 bottom, 7 bottom-left, 8 left.
                if (zOrder != 0) {
                    // The first resize step sets drawn, so mouseReleased treats the gesture as a
                    // resize and not as a click.
                    if (focusable) {
                        drawn = true;
                        focusable = false;
                    }
                    dragPoint_x = e.getX();
                    dragPoint_y = e.getY();
                    b = label.getBounds();

                    if (dirty) {
                        dirty = false;
                    } else {
                        dx = b.x + e.getX();
                        dy = b.y + e.getY();
                        Insets insets = context.pageView.getScaledMargins();
                        int maxX = context.pageView.getScaledWidth();
                        int maxY = context.pageView.getScaledHeight();
                        if (dx < insets.left) {
                            dx = insets.left;
                        }
                        if (dx > maxX - insets.right) {
                            dx = maxX - insets.right;
                        }
                        if (dy < insets.top) {
                            dy = insets.top;
                        }
                        if (dy > maxY - insets.bottom) {
                            dy = maxY - insets.bottom;
                        }
                        // Example for zone 4: bounds x 100 and width 50 with the pointer at x 70
                        // in the label give dx 170, so the width grows by 170 - 150 to 70. Page
                        // units are pixels divided by scale and rounded.
                        k = new Rectangle(b.x, b.y, b.width, b.height);
                        switch (zOrder) {
                            case 1:
                                b.x = dx;
                                b.y = dy;
                                b.width += k.x - dx;
                                b.height += k.y - dy;
                                left = Math.round(b.x / context.scale);
                                top = Math.round(b.y / context.scale);
                                width = Math.round(b.width / context.scale);
                                height = Math.round(b.height / context.scale);
                                break;
                            case 2:
                                b.y = dy;
                                b.height += k.y - dy;
                                top = Math.round(b.y / context.scale);
                                height = Math.round(b.height / context.scale);
                                break;
                            case 3:
                                b.y = dy;
                                b.width += dx - (k.x + k.width);
                                b.height += k.y - dy;
                                top = Math.round(b.y / context.scale);
                                width = Math.round(b.width / context.scale);
                                height = Math.round(b.height / context.scale);
                                break;
                            case 4:
                                b.width += dx - (k.x + k.width);
                                width = Math.round(b.width / context.scale);
                                break;
                            case 5:
                                b.width += dx - (k.x + k.width);
                                b.height += dy - (k.y + k.height);
                                width = Math.round(b.width / context.scale);
                                height = Math.round(b.height / context.scale);
                                break;
                            case 6:
                                b.height += dy - (k.y + k.height);
                                height = Math.round(b.height / context.scale);
                                break;
                            case 7:
                                b.x = dx;
                                b.width += k.x - dx;
                                b.height += dy - (k.y + k.height);
                                left = Math.round(b.x / context.scale);
                                width = Math.round(b.width / context.scale);
                                height = Math.round(b.height / context.scale);
                                break;
                            case 8:
                                b.x = dx;
                                b.width += k.x - dx;
                                left = Math.round(b.x / context.scale);
                                width = Math.round(b.width / context.scale);
                                break;
                        }
                        // Resizing never leaves the width or height below 10 pixels.
                        if (b.width < 10) {
                            b.width = 10;
                            width = Math.round(b.width / context.scale);
                        }
                        if (b.height < 10) {
                            b.height = 10;
                            height = Math.round(b.height / context.scale);
                        }
                        label.setBounds(b.x, b.y, b.width, b.height);
                        comboBox.setBounds(b.x, b.y, b.width, b.height);
                        textField.setBounds(b.x, b.y, b.width, b.height);
                        context.showBounds(left, top, width, height);
                    }
                } else {
                    // Move: the shift since the last anchor moves this field, clamped so the whole
                    // box stays inside the margins, or moves the whole selection during a group
                    // move; the anchor then follows the pointer. Example: anchor x 150 and pointer
                    // x 155 move the field by 5 pixels.
                    if (focusable) {
                        hovered = true;
                        label.setCursor(view.moveCursor);
                        focusable = false;
                    }
                    if (dirty) {
                        dirty = false;
                    } else {
                        b = label.getBounds();
                        dx = b.x + e.getX();
                        dy = b.y + e.getY();
                        int shiftX = dx - anchorX;
                        int shiftY = dy - anchorY;
                        if (selected) {
                            view.moveSelection(null, shiftX, shiftY);
                        } else {
                            b.x += shiftX;
                            b.y += shiftY;
                            Insets insets = context.pageView.getScaledMargins();
                            int maxX = context.pageView.getScaledWidth();
                            int maxY = context.pageView.getScaledHeight();
                            if (b.x < insets.left) {
                                b.x = insets.left;
                            }
                            if (b.x + b.width > maxX - insets.right) {
                                b.x = maxX - insets.right - b.width;
                            }
                            if (b.y < insets.top) {
                                b.y = insets.top;
                            }
                            if (b.y + b.height > maxY - insets.bottom) {
                                b.y = maxY - insets.bottom - b.height;
                            }
                            left = Math.round(b.x / context.scale);
                            top = Math.round(b.y / context.scale);
                            comboBox.setBounds(b.x, b.y, b.width, b.height);
                            textField.setBounds(b.x, b.y, b.width, b.height);
                            label.setBounds(b.x, b.y, b.width, b.height);
                            context.showBounds(left, top, width, height);
                            shiftBounds(shiftX, shiftY);
                        }
                        anchorX = dx;
                        anchorY = dy;
                    }
                }
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            if (context.fillMode && readonly) return;
            Rectangle rect;
            double dx, dy;
            if (dragging && e.getButton() == MouseEvent.BUTTON1) {
                dragging = false;
                // A press and release with no move or resize on a field of a multiple selection
                // reduces the selection to this field.
                if (!drawn && !hovered) {
                    if (selected) {
                        view.clearSelection();
                        view.select(ComboField.this);
                        view.anchor = ComboField.this;
                        selected = false;
                    }
                } else {
                    drawn = false;
                    hovered = false;
                    // Snap to grid moves a single field's top-left corner to the snapped page
                    // position, keeps its pixel size and passes the snap offset to
                    // translatePosition. A group move is finished by updateModelBounds instead.
                    if (context.snapToGrid) {
                        if (!selected) {
                            rect = label.getBounds();
                            double snapX = context.document.snapX(left);
                            double snapY = context.document.snapY(top);
                            dx = snapX - left;
                            dy = snapY - top;
                            left = snapX;
                            top = snapY;
                            comboBox.setBounds((int) (Math.round(left * context.scale)),
                                    (int) (Math.round(top * context.scale)),
                                    rect.width, rect.height);
                            textField.setBounds((int) (Math.round(left * context.scale)),
                                    (int) (Math.round(top * context.scale)),
                                    rect.width, rect.height);
                            label.setBounds((int) (Math.round(left * context.scale)),
                                    (int) (Math.round(top * context.scale)),
                                    rect.width, rect.height);
                            context.showBounds(left, top, width, height);
                            translatePosition(dx, dy);
                        }
                    }
                    if (selected) {
                        selected = false;
                        view.updateModelBounds(ComboField.this);
                    }
                }
                // Restores the label cursor after a move, or the view cursor after a resize.
                if (zOrder == 0) {
                    label.setCursor(arrowCursor);
                } else {
                    view.setCursor(view.customCursor);
                }
            }
            handlePopup(e);
        }

        // Picks the resize zone and cursor for the pointer position on the label border.
        @Override
        public void mouseMoved(MouseEvent e) {
            // Works only on a selected field that is not being dragged, while the page view is not
            // editable. Edges are 5 pixels deep, and the middle handles span a few pixels around
            // the center: for a width of 100, cpX is 47 and bpX is 53, so x from 48 to 52 counts.
            // The tests run top-left corner, middle column, top-right, middle row, bottom-right,
            // bottom-left, and any other point means move.
            if (!isHidden() || dragging || context.pageView.editable) return;
            int x = e.getX();
            int y = e.getY();
            Rectangle b = label.getBounds();
            int borderDepth = 5;
            int maxX = b.width;
            int maxY = b.height;
            int endX = maxX - borderDepth;
            int endY = maxY - borderDepth;
            int cpX = maxX / 2 - 3;
            int bpX = cpX + borderDepth + 1;
            int cpY = maxY / 2 - 3;
            int bpY = cpY + borderDepth + 1;
            if (x < borderDepth && y < borderDepth) {
                zOrder = 1;
                label.setCursor(view.nwCursor);
            } else if (x > cpX && x < bpX) {
                if (y < borderDepth) {
                    zOrder = 2;
                    label.setCursor(view.nCursor);
                } else if (y > endY) {
                    zOrder = 6;
                    label.setCursor(view.sCursor);
                } else {
                    zOrder = 0;
                    label.setCursor(arrowCursor);
                }
            } else if (x > endX && y < borderDepth) {
                zOrder = 3;
                label.setCursor(view.neCursor);
            } else if (y > cpY && y < bpY) {
                if (x < borderDepth) {
                    zOrder = 8;
                    label.setCursor(view.wCursor);
                } else if (x > endX) {
                    zOrder = 4;
                    label.setCursor(view.eCursor);
                } else {
                    zOrder = 0;
                    label.setCursor(arrowCursor);
                }
            } else if (x > endX && y > endY) {
                zOrder = 5;
                label.setCursor(view.seCursor);
            } else if (x < borderDepth && y > endY) {
                zOrder = 7;
                label.setCursor(view.swCursor);
            } else {
                zOrder = 0;
                label.setCursor(arrowCursor);
            }
        }

        private void handlePopup(MouseEvent e) {
            // Fill mode consumes the event, so no menu appears. In design mode 4, a popup trigger
            // on a selected field opens contextMenu when the page view is editable and popupMenu
            // otherwise.
            if (context.fillMode) {
                e.consume();
                return;
            }
            if (e.isPopupTrigger()) {
                if (context.mode == 4) {
                    if (autoScroll) {
                        if (context.pageView.editable) {
                            contextMenu.show(e.getComponent(), e.getX(), e.getY());
                        } else {
                            popupMenu.show(e.getComponent(), e.getX(), e.getY());
                        }
                    }
                }
            }
        }
    }

    /**
     * Receives action, key, focus and item events for the field and its menus, and turns them into
     * calls on the outer field.
     */
    public class FieldListener implements ActionListener, KeyListener, FocusListener, ItemListener {

        FieldListener() {
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // undoItem and editItemsMenuItem both open the item editor, propertiesItem opens the
            // format dialog and redoItem the script dialog. The remaining entries go to the main
            // frame's edit commands. A selection in a locked combo box copies its text into the
            // text field.
            if (e.getSource() == undoItem) {
                openPropertyEditor(e);
            } else if (e.getSource() == propertiesItem) {
                openDialog(e);
            } else if (e.getSource() == editItemsMenuItem) {
                openPropertyEditor(e);
            } else if (e.getSource() == redoItem) {
                openScriptDialog(e);
            } else if (e.getSource() == undoMenuItem) {
                context.undo(e);
            } else if (e.getSource() == cutItem) {
                context.cut(e);
            } else if (e.getSource() == copyItem) {
                context.copy(e);
            } else if (e.getSource() == pasteItem) {
                context.paste(e);
            } else if (e.getSource() == deleteItem) {
                context.delete(e);
            } else if (e.getSource() == comboBox && locked) {
                String data = (String) comboBox.getSelectedItem();
                textField.setText(data);
            }
        }

        @Override
        public void itemStateChanged(ItemEvent evt) {

            if (evt.getSource() == comboBox) {
                if (evt.getStateChange() == ItemEvent.SELECTED) {
                    // In design mode the selected caption is kept in currentItem.
                    if (context.pageView != null && context.pageView.editable && !context.fillMode) {
                        currentItem = (String) evt.getItem();
                    }
                    if (context.fillMode && context.pageView != null) {
                        // In fill mode a new selection, outside item loading and not on a
                        // read-only field, sets valueEx to its export value, or to the caption
                        // when options has no entry at that index. value becomes that as a Double
                        // when it reads as a number after ',' becomes '.', so export 1,5 gives 1.5
                        // while abc stays text.
                        if (!readonly && !updatingItems) {
                            String item = (String) evt.getItem();
                            if (item.equals(lastItem)) {
                                return;
                            }
                            int index = comboBox.getSelectedIndex();
                            lastItem = item;
                            if (!(index < 0 || options.size() <= index)) {
                                valueEx = (options.elementAt(index));
                            } else {
                                valueEx = item;
                            }
                            if (valueEx instanceof String) {
                                String svalue = (String) valueEx;
                                try {
                                    Double d = new Double(Double.parseDouble(svalue.replace(',', '.')));
                                    value = d;
                                } catch (NumberFormatException nfe) {
                                    value = valueEx;
                                }
                            } else {
                                value = valueEx;
                            }

                            // run the custom keystroke script with the change as event data
                            if (align == 9) {
                                if (fontItalic != null && fontItalic.length() > 0) {
                                    try {
                                        context.document.scriptEngine.eval("setTarget(\"" + escapeScript(getName()) + "\");");
                                        context.document.scriptEngine.eval("event.change = '" + escapeScript(item) + "';");
                                        context.document.scriptEngine.eval("event.changeEx = '" + escapeScript(String.valueOf(valueEx)) + "';");
                                        context.document.scriptEngine.eval("event.willCommit=false;");
                                        context.document.scriptEngine.eval(fontItalic);
                                        context.document.scriptExecuted(ComboField.this);
                                    } catch (ScriptException se) {
                                        context.document.reportScriptError(se, getName());
                                    } catch (java.lang.NullPointerException npe) {
                                        System.out.println("Script does not exist.");
                                    }
                                }
                            }
                        }
                        // Focus returns to the view after every fill-mode selection.
                        view.requestFocus();
                    }
                }
            }
        }

        @Override
        public void keyPressed(KeyEvent e) {
            // Alt or Shift with an arrow key nudges the field by 1 pixel, or by 10 with Shift,
            // when the page view is not editable and something is selected. If this field is not
            // selected, the event goes to the first selected field. The first press of a sequence
            // arms the nudge, and with several fields selected it computes their union and moves
            // them as a group until keyReleased.
            int command = e.getKeyCode();
            if (e.isAltDown() || e.isShiftDown()) {
                if (command == KeyEvent.VK_UP || command == KeyEvent.VK_DOWN
                        || command == KeyEvent.VK_LEFT || command == KeyEvent.VK_RIGHT) {
                    if (context.pageView.editable || view.getSelectionCount() <= 0) return;
                    if (!autoScroll) {
                        FormField3 b = view.getSelected(0);
                        b.dispatchKeyEvent(e);
                        return;
                    }
                    if (!armed) {
                        if (view.getSelectionCount() > 1) {
                            view.computeUnionBounds();
                            resizing = true;
                        }
                        armed = true;
                    }

                    int increment_x = 0;
                    int increment_y = 0;
                    boolean moved = false;
                    Rectangle b = label.getBounds();
                    if (command == KeyEvent.VK_UP) {
                        increment_x = 0;
                        increment_y = -1;
                        if (e.isShiftDown()) {
                            increment_y = -10;
                        }
                        moved = true;
                    } else if (command == KeyEvent.VK_DOWN) {
                        increment_x = 0;
                        increment_y = 1;
                        if (e.isShiftDown()) {
                            increment_y = 10;
                        }
                        moved = true;
                    } else if (command == KeyEvent.VK_LEFT) {
                        increment_x = -1;
                        increment_y = 0;
                        if (e.isShiftDown()) {
                            increment_x = -10;
                        }
                        moved = true;
                    } else if (command == KeyEvent.VK_RIGHT) {
                        increment_x = 1;
                        increment_y = 0;
                        if (e.isShiftDown()) {
                            increment_x = 10;
                        }
                        moved = true;
                    }

                    if (moved) {
                        if (resizing) {
                            view.moveSelection(null, increment_x, increment_y);
                        } else {
                            // A single-field nudge is clamped to the margins just like a mouse
                            // move.
                            b.x += increment_x;
                            b.y += increment_y;
                            Insets insets = context.pageView.getScaledMargins();
                            int maxX = context.pageView.getScaledWidth();
                            int maxY = context.pageView.getScaledHeight();
                            if (b.x < insets.left) {
                                b.x = insets.left;
                            }
                            if (b.x + b.width > maxX - insets.right) {
                                b.x = maxX - insets.right - b.width;
                            }
                            if (b.y < insets.top) {
                                b.y = insets.top;
                            }
                            if (b.y + b.height > maxY - insets.bottom) {
                                b.y = maxY - insets.bottom - b.height;
                            }
                            left = Math.round(b.x / context.scale);
                            top = Math.round(b.y / context.scale);
                            comboBox.setBounds(b.x, b.y, b.width, b.height);
                            textField.setBounds(b.x, b.y, b.width, b.height);
                            label.setBounds(b.x, b.y, b.width, b.height);
                            context.showBounds(left, top, width, height);
                            shiftBounds(increment_x, increment_y);
                        }
                    }
                }
            }
        }

        @Override
        public void keyReleased(KeyEvent e) {
            // Ends an armed nudge. A group move is committed through updateModelBounds.
            if (!armed) return;
            if (resizing) {
                view.updateModelBounds(null);
            }
            resizing = false;
            armed = false;
        }

        @Override
        public void keyTyped(KeyEvent e) {
        }

        @Override
        public void focusGained(FocusEvent e) {
            // In fill mode a marked editable field counts as selected while it has focus and loses
            // its transparent look.
            if (context.fillMode && context.pageView != null) {
                if (!readonly && context.markFields) {
                    autoScroll = true;
                    setFocusStyle(false);
                }
                return;
            }
        }

        @Override
        public void focusLost(FocusEvent e) {
            // Commits and validates through onFocusGained, except for read-only fields in fill
            // mode. In fill mode, marked fields then get the transparent look back.
            if (context.fillMode && readonly) return;
            onFocusGained();
            if (context.fillMode && context.pageView != null && context.markFields) {
                autoScroll = false;
                setFocusStyle(true);
            }
        }
    }
}
