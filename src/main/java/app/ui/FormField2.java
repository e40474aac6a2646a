/*
 * Runs a form text field in a page editor through three Swing components kept at the same bounds.
 * textField edits the text and holds the typed value, labelView paints the text when the field is
 * rotated or split into cells, and label carries the name, the outline and the move and resize
 * handling. configure and onFocusLost turn align, flags, textSize, columns and rows into number or
 * date formatters; commitValue and onFocusGained parse the value, recolour negatives and
 * range-check it. In fill mode the handlers run the field's scripts through
 * context.document.scriptEngine. onLayout calls onFocusGained first, then writes the widget, its
 * parent, its flags and its scripts.
 */
package app.ui;

import pdf.FloatRect;
import pdf.stream.BorderPainter;
import pdf.stream.ElementWriter;
import pdf.stream.FormFieldBuilder;
import pdf.stream.LinkAction;
import pdf.stream.PageContext;
import pdf.stream.PdfName;
import pdf.stream.PdfWriter;

import app.pdf.form.TextUiDelegate;
import app.pdf.form.MultiLineToolTipUI;
import app.pdf.form.calendar.CalendarDay;
import app.pdf.form.calendar.CalendarPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.script.ScriptException;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.MouseInputAdapter;
import javax.swing.text.DateFormatter;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * Each of the three components gets the same MouseHandler and is moved and resized together with
 * the others. Which of textField and labelView is visible follows the rotated and scrollable
 * flags, while label serves as the design-time outline.
 */
public class FormField2 extends FormField3 {

  /**
   * Holds both the shown text and the parsed value: a Double under a number format, a Date under a
   * date format. getName reads the field name back from this component.
   */
  public JFormattedTextField textField;

  /**
   * Painted instead of textField whenever rotated or scrollable is set. OverlayLabel copies
   * textField's text or bounds at paint time.
   */
  public OverlayLabel labelView;

  /**
   * Builder for the PDF widget, used only during one onLayout call and reset to null at the end of
   * a successful write.
   */
  FormFieldBuilder pdfText;
  MouseHandler mouseHandler4;
  InputHandler inputHandler;

  // number formatters
  private NumberFormatter editNumberFormatter = new NumberFormatter();
  /**
   * The edit formatter parses with the plain pattern kept in numberPattern, and the display
   * formatter shows the pattern onFocusLost builds. In an English default locale a field may
   * therefore show 1,234.50 at rest and 1234.5 while it is edited.
   */
  private NumberFormatter displayNumberFormatter = new NumberFormatter();

  // date formatters
  private DateFormatter displayDateFormatter = new DateFormatter();
  private DateFormatter editDateFormatter = new DateFormatter();
  /**
   * Taken from textField when it already has one and created otherwise, so the same factory is
   * re-pointed at number or date formatters each time onFocusLost runs.
   */
  private DefaultFormatterFactory formatterFactory;

  /**
   * Used only by setValue for plain and custom fields, with grouping turned off, so a number
   * stored in such a field shows as 1234.5 rather than 1,234.5.
   */
  private NumberFormat plainNumberFormat;
  /**
   * Display format for numbers. onFocusLost changes its symbols, its negative prefix and suffix
   * and its pattern on this same instance each time it runs.
   */
  private DecimalFormat numberFormat;
  private DecimalFormat editNumberFormat;
  private SimpleDateFormat displayDateFormat;
  /**
   * displayDateFormat takes the pattern held in fontItalic and editDateFormat the one loaded from
   * resources. onLayout also uses editDateFormat to write a Date value as PDF text.
   */
  private SimpleDateFormat editDateFormat;

  // save color for highlighted negative numbers
  private Color savedTextColor;
  /**
   * Disabled text colour of a fresh JFormattedTextField, captured in the constructor so onRefresh
   * can put it back after a read-only field borrowed its foreground colour.
   */
  private Color disabledTextColor;
  /**
   * Set while negative numbers are painted red. savedTextColor holds the colour to restore and is
   * captured only while this flag is false, so a second highlight does not save red as the
   * original colour.
   */
  private boolean negativeHighlighted = false;

  // edit pattern of the formatted field
  public String numberPattern;

  /**
   * Rotation menu items. setOpacity leaves exactly one of the four selected after each call.
   */
  protected JCheckBoxMenuItem rotate0Item = new JCheckBoxMenuItem();
  protected JCheckBoxMenuItem rotate90Item = new JCheckBoxMenuItem();
  protected JCheckBoxMenuItem rotate180Item = new JCheckBoxMenuItem();
  protected JCheckBoxMenuItem rotate270Item = new JCheckBoxMenuItem();
  /**
   * Added to popupMenu, which showPopup opens when the page view is not editable. It opens the
   * format options dialog.
   */
  protected JMenuItem propertiesItem = new JMenuItem();

  TextUiDelegate ui = new TextUiDelegate();

  PdfWriter pdfWriter;
  /**
   * True for 90 and 270 degree rotation. It makes labelView the display component and swaps width
   * and height in applyFont and when mouseReleased places textField for editing.
   */
  public boolean rotated = false;
  public boolean multiline2 = false;
  /**
   * When set together with rotated, pressing Enter in the editable page view copies the caption
   * into labelView.
   */
  public boolean commitOnKeyRelease = false;
  public FrameBorder focusBorder;
  /**
   * Text snapshot taken in every keyPressed before the key is applied. keyReleased and keyTyped
   * write it back when the text overflows the box, exceeds the length limit, or a keystroke script
   * rejects the key.
   */
  String lastText = "";
  /**
   * Written into the PDF by onLayout when rotated is set. setOpacity accepts only 0, 90 and 270
   * here and restores the previous value for any other angle.
   */
  double rotationAngle = 0;
  /**
   * Caption last typed while the page view is editable outside fill mode. setCaption commits again
   * when it is handed this same text.
   */
  String committedValue;
  /**
   * Group record refreshed at the end of every onFocusGained, so the group shares this field's
   * caption and value. onLayout declares a local with the same name.
   */
  ComponentGroup fields2;

  /**
   * The calendar panel and its modal dialog exist only between showSelectionDialog and the
   * SelectionListener callback, which disposes the dialog and clears the reference.
   */
  CalendarPanel listPanel = null;
  JDialog selectionDialog = null;
  /**
   * Screen colour sampled under the mouse in mousePressed; its inverse becomes the caret colour
   * when textField is transparent.
   */
  Color pixelColor;

  /**
   * Construct a default editable text field.
   */
  public FormField2(MainFrame context, SelectionOverlay5 view) {

    super();

    // The context is stored before the document check. Without a document the constructor returns
    // early, and every component, listener and menu item below is left unset.
    this.context = context;
    if(this.context.document==null)
      return;
    this.view = view;
    type=1;

    buildPopupMenu();
    textField = new JFormattedTextField();
    labelView = new OverlayLabel();
    label = new JLabel();
    labelView.setUI(ui);

    // style preview components
    frameBorder = new FrameBorder(Color.gray, 1);
    frameBorder.setMargins(0, 0, 0, 0);
    focusBorder = new FrameBorder(Color.red,1);
    focusBorder.setDrawHandles(false);
    textField.setCursor(arrowCursor);

    // With no margin and no border set here, the frame comes only from applyBorder or
    // applyBorderStyle, and the text starts at the component edge.
    textField.setMargin(new Insets(0,0,0,0));
    textField.setBorder(null);
    labelView.setBorder(null);

    label.setOpaque(false);
    label.setHorizontalAlignment(SwingConstants.CENTER);
    label.setText("name");
    label.setBorder(frameBorder);
    label.setFont(MainFrame.uiFont);
    // Only label is visible at first. setVisibleState, setEditing, setOpacity and the mouse
    // handlers later choose between textField and labelView.
    textField.setVisible(false);
    disabledTextColor = textField.getDisabledTextColor();
    labelView.setVisible(false);
    label.setVisible(true);

    // view event listeners
    mouseHandler4 = new MouseHandler();
    // InputHandler receives keys from textField and label and focus events from textField and
    // labelView. It is also the action listener of every menu item.
    inputHandler = new InputHandler();
    textField.addKeyListener(inputHandler);
    textField.addFocusListener(inputHandler);
    labelView.addFocusListener(inputHandler);
    label.addKeyListener(inputHandler);
    textField.addMouseListener(mouseHandler4);
    labelView.addMouseListener(mouseHandler4);
    label.addMouseListener(mouseHandler4);
    label.addMouseMotionListener(mouseHandler4);

    // Menu texts come from the document's string table, so the context must hold a document by
    // this point; the early return above ensures that.
    rotate0Item.setText(context.document.getString("Rotation0"));
    rotate0Item.addActionListener(inputHandler);
    rotate0Item.setFont(MainFrame.uiFont);
    contextMenu.add(rotate0Item);

    rotate90Item.setText(context.document.getString("Rotation90"));
    rotate90Item.addActionListener(inputHandler);
    rotate90Item.setFont(MainFrame.uiFont);
    contextMenu.add(rotate90Item);

    rotate270Item.setText(context.document.getString("Rotation270"));
    rotate270Item.addActionListener(inputHandler);
    rotate270Item.setFont(MainFrame.uiFont);
    contextMenu.add(rotate270Item);

    contextMenu.addSeparator();

    // undoItem gets the Properties text and, like propertiesItem, opens showPropertiesDialog
    // through InputHandler.actionPerformed.
    undoItem.setText(context.document.getString("Properties"));
    undoItem.addActionListener(inputHandler);
    undoItem.setFont(MainFrame.uiFont);
    contextMenu.add(undoItem);

    // popupMenu serves the non-editable page view and contextMenu the editable one; showPopup
    // picks between them.
    popupMenu.addSeparator();

    propertiesItem.setText(context.document.getString("Properties"));
    propertiesItem.addActionListener(inputHandler);
    propertiesItem.setFont(MainFrame.uiFont);
    popupMenu.add(propertiesItem);

    // The edit commands only forward to the main frame's undo, cut, copy, paste and delete
    // handlers.
    undoMenuItem.addActionListener(inputHandler);
    cutItem.addActionListener(inputHandler);
    copyItem.addActionListener(inputHandler);
    pasteItem.addActionListener(inputHandler);
    deleteItem.addActionListener(inputHandler);
    undoMenuItem.setFont(MainFrame.uiFont);
    cutItem.setFont(MainFrame.uiFont);
    copyItem.setFont(MainFrame.uiFont);
    pasteItem.setFont(MainFrame.uiFont);
    deleteItem.setFont(MainFrame.uiFont);

    // All five formats start from the default locale. onFocusLost later overrides separators and
    // patterns, so only settings it leaves alone keep the locale's values.
    plainNumberFormat = NumberFormat.getNumberInstance();
    numberFormat = (DecimalFormat)NumberFormat.getNumberInstance();
    editNumberFormat = (DecimalFormat)NumberFormat.getNumberInstance();
    displayDateFormat = new SimpleDateFormat();
    editDateFormat = new SimpleDateFormat();

    // redoItem opens the border options dialog. applyBorderStyle adds it to contextMenu only while
    // a solid or dashed border is set.
    redoItem.setText(context.document.getString("extraBorder"));
    redoItem.setFont(MainFrame.uiFont);
    redoItem.addActionListener(inputHandler);

    rotate0Item.setSelected(true);
  }


  public FormField2(MainFrame context, SelectionOverlay5 view, double left, double top, double width, double height) {

    this(context, view);

    setScaledBounds(left, top, width, height);
    // applyGeometry receives the fields this.left, this.top, this.width and this.height, so it
    // uses whatever setScaledBounds stored there rather than the raw arguments.
    applyGeometry(this.left, this.top, this.width, this.height);

  }

  // accessors
  public FormField2.MouseHandler getMouseHandler() {
    return mouseHandler4;
  }

  public FormField2.InputHandler getInputHandler() {
    return inputHandler;
  }


  /**
   * All three components join the page view at the same layer. The view is kept in page, which
   * applyGeometry needs for the page height and applyFont checks before selecting.
   */
  @Override
  public void onItemChanged(PageView view, Integer layer) {

    view.add(labelView, layer);
    view.add(textField, layer);
    view.add(label, layer);
    page = view;

  }

  /**
   * Passes each component's current position along with the new layer, so the three components
   * keep their relative order.
   */
  @Override
  public void onItemIndexChanged(PageView view, int index) {

    view.setLayer(labelView, index, view.getPosition(labelView));
    view.setLayer(textField, index, view.getPosition(textField));
    view.setLayer(label, index, view.getPosition(label));
  }

  /**
   * The calls run label, textField, labelView in that order, so labelView is the last one brought
   * to the front.
   */
  @Override
  public void onCreated() {

    page.moveToFront(label);
    page.moveToFront(textField);
    page.moveToFront(labelView);
  }


  /**
   * The name is stored in four places. getName reads it back from textField, and label shows it as
   * text in design mode.
   */
  @Override
  public void setName(String name) {

    this.name = name;
    labelView.setName(name);
    textField.setName(name);
    label.setText(name);
  }

  @Override
  public String getName() {
    return textField.getName();
  }


  /**
   * Only a plain field (align 0) takes the caption as its value at once. Formatted fields keep
   * their value until commitValue parses the text.
   */
  @Override
  public void setCaption(String caption) {

    defaultCaption = caption;
    textField.setText(defaultCaption);
    if(align==0) {
      this.value = caption;
      this.valueAsString = caption;
    }

    // commit again when the committed value is set once more
    if(caption!=null && committedValue!=null&& caption.equals(committedValue)) {
      commitValue();
    }
  }


  /**
   * Reads the live text rather than the stored caption, caches it in defaultCaption and turns null
   * into an empty string, so callers can take its length without a null check.
   */
  @Override
  public String getDefaultCaption() {
    defaultCaption = textField.getText();
    if(defaultCaption==null)
      defaultCaption="";
    return defaultCaption;

  }


  @Override
  public void onRefresh() {

    if(type==3 || type==4) {
      textField.setEditable(false);
    }

    if(context.fillMode) {
      // A read-only field in fill mode is disabled, and its disabled text colour is set to the
      // foreground so the text keeps its normal colour instead of the greyed default. An editable
      // field gets the captured default back.
      if(readonly) {
        textField.setEditable(false);
        textField.setEnabled(false);
        textField.setDisabledTextColor(textField.getForeground());
      }
      else {
        textField.setEditable(true);
        textField.setEnabled(true);
        textField.setDisabledTextColor(disabledTextColor);
      }
    }
    else
      textField.setEditable(true);

    textField.repaint();
  }


  /**
   * Parameters are stored under the field names that the formatters read. separator goes into
   * fontName, or into fontItalic for align 2 and 3, and align 2 uses it as the date display
   * pattern. currencyBeforeYn goes into fontBold. commitValue runs before onFocusLost, so the
   * current text is parsed with the old formatter before the new one is installed.
   */
  @Override
  public void configure(int align, int flags, int textSize, int columns, int rows, String separator, boolean currencyBeforeYn) {

    this.align = align;
    this.flags = flags;
    this.textSize = textSize;
    this.columns = columns;
    this.rows = rows;
    if(this.align!=2 && this.align!=3)
      fontName = separator;
    else
      fontItalic = separator;
    this.fontBold = currencyBeforeYn;
    commitValue();
    onFocusLost();
  }


  /**
   * Rebuilds the formatter factory from align, flags, textSize, columns and rows and applies it to
   * the current value. Numbers (align 1) and dates (align 2) get display and edit formatters.
   * Plain and custom fields (align 0 and 9) lose the formatter and have their number settings
   * reset. Other align values change only the focus-lost behaviour.
   */
  @Override
  public void onFocusLost() {

    //set format again to update styles
    Object valueObject = textField.getValue();
    String text = null;
    if(valueObject!=null)
      text = valueObject.toString();

    numberPattern = null;
    // set number format
    if(align!=0 && align!=9) {
      if(align==1) {

        // A value whose text is not a number, such as a Date left from an earlier date format, is
        // cleared before number formatters are attached.
        try {
          // check text
          if(text!=null)
            Double.parseDouble(text);
        } catch(NumberFormatException ex) {
          textField.setValue(null);
          textField.setText("");
          this.value = "";
          this.valueAsString = getDefaultCaption();
        }

        // getDecimalFormatSymbols returns a copy, so the separator and currency changes below take
        // effect only when setDecimalFormatSymbols installs it further down.
        DecimalFormatSymbols format = numberFormat.getDecimalFormatSymbols();
        fontItalic = "";
        // Edit pattern without grouping and with up to ten fraction digits, so while editing
        // 1234.5 appears as typed, without separators.
        numberPattern = "#.##########";
        // fontItalic is built here as the display pattern. It starts with the currency placeholder
        // when fontName holds a symbol and fontBold asks for the symbol in front.
        if(fontBold&&fontName!=null) {
          // currency symbol before the number
          fontItalic += "\u00A4";
          format.setCurrencySymbol( fontName );
        }
        // textSize picks the separator style: 0 gives comma grouping with dot decimals, 1 dot
        // decimals without grouping, 2 dot grouping with comma decimals, and 3 comma decimals
        // without grouping. When rows is above 0, one fraction digit is added here and the loop
        // below adds the rest. For example, textSize 0, rows 2 and a leading currency give the
        // pattern ¤#,##0.00, which shows 1234.5 as $1,234.50 when fontName is $.
        switch(textSize) {
          case 0:
            format.setGroupingSeparator(',');
            format.setDecimalSeparator('.');
            format.setMonetaryDecimalSeparator('.');
            fontItalic += "#,##0";
            if(rows>0) {
              fontItalic += ".0";
            }
            break;
          case 1:
            format.setGroupingSeparator(',');
            format.setDecimalSeparator('.');
            format.setMonetaryDecimalSeparator('.');
            fontItalic += "#";
            if(rows>0) {
              fontItalic += ".0";
            }
            break;
          case 2:
            format.setGroupingSeparator('.');
            format.setDecimalSeparator(',');
            format.setMonetaryDecimalSeparator(',');
            fontItalic += "#,##0";
            if(rows>0) {
              fontItalic += ".0";
            }
            break;
          case 3:
            format.setGroupingSeparator('.');
            format.setDecimalSeparator(',');
            format.setMonetaryDecimalSeparator(',');
            fontItalic += "#";
            if(rows>0) {
              fontItalic += ".0";
            }
            break;
          default:
            break;
        }
        if(rows==0)
          // no decimal separator for integer values
          numberFormat.setDecimalSeparatorAlwaysShown(false);
        else {
          numberFormat.setDecimalSeparatorAlwaysShown(true);

          // add the remaining decimal places
          for(int i= 1; i<rows;i++) {
            fontItalic += "0";
          }
        }

        // currency symbol after the number
        if(!fontBold&&fontName!=null) {
          fontItalic += "\u00A4";
          format.setCurrencySymbol( fontName );
        }
        // add percentage
        if(flags==99)
          fontItalic += "%";

        // negative number style
        switch(columns) {
          // columns selects the negative style. 0 keeps a minus sign. 1 adds a negative subpattern
          // that starts with a space, so negatives show a space where the minus would be. 2 and 3
          // wrap negatives in parentheses. With textSize 1 and rows 2, columns 2 gives
          // #.00;(#.00). Columns 1 and 3 also turn negatives red further down.
          case 0:
            numberFormat.setNegativePrefix("-");
            break;
          case 1:
            numberFormat.setNegativePrefix("");
            fontItalic+="; "+fontItalic;
            break;
          case 2:
          case 3:
            numberFormat.setNegativePrefix("(");
            numberFormat.setNegativeSuffix(")");
            fontItalic+=";("+fontItalic+")";
            break;
          default:
            break;
        }
        // The edited copy of the symbols is installed before applyPattern. By this point a flags
        // value of 99 has added a percent sign, which makes DecimalFormat multiply by 100, so 0.25
        // shows as 25%.
        numberFormat.setDecimalFormatSymbols(format);
        editNumberFormat.applyPattern(numberPattern);
        editNumberFormatter.setFormat(editNumberFormat);
        numberFormat.applyPattern(fontItalic);
        displayNumberFormatter.setFormat(numberFormat);
        // The factory is reused when present, so the field keeps one factory and only its three
        // formatters are swapped. The default and display slots both use the display formatter.
        formatterFactory = (DefaultFormatterFactory) textField.getFormatterFactory();
        if(formatterFactory == null) {
          formatterFactory =
            // default, display and edit formatters
            new DefaultFormatterFactory(displayNumberFormatter, displayNumberFormatter, editNumberFormatter);
        } else {
          formatterFactory.setDefaultFormatter(displayNumberFormatter);
          formatterFactory.setDisplayFormatter(displayNumberFormatter);
          formatterFactory.setEditFormatter(editNumberFormatter);
        }
        textField.setFormatterFactory(formatterFactory);

        // colour negative numbers
        if(text!=null&&text.length()!=0) {
          char firstChar = text.charAt(0);
          if(firstChar=='-') {
            if (columns==1||columns==3) {
              if (!this.negativeHighlighted) {
                // save text color
                this.savedTextColor = getTextColor();
                // turn on red
                setTextColorValue(Color.red);
                negativeHighlighted = true;
              }
            }
            // turn off red
            else {
              // restore saved color
              if(this.negativeHighlighted) {
                setTextColorValue(this.savedTextColor);
                this.negativeHighlighted = false;
              }
            }
          }

          // turn off red
          else {
            // restore saved color
            if(this.negativeHighlighted) {
              setTextColorValue(this.savedTextColor);
              this.negativeHighlighted = false;
            }
          }
        }

      }

      // set date format
      else if(align==2)
      {

        // flags above 30 select a time pattern, and flags 33 or 34 its long variant, both read
        // from resources; lower flags use the date pattern. The display side uses the pattern in
        // fontItalic, set through configure.
        try {
          if(flags>30) {
            numberPattern = resources.getString("time");
            if ((flags == 33) || (flags == 34))
              numberPattern = resources.getString("time_long");
          } else {
            numberPattern = resources.getString("date");
          }

          // set template for format and edit pattern
          displayDateFormat.applyPattern(fontItalic);

          editDateFormat.applyPattern(numberPattern);

          // apply pattern
          displayDateFormatter.setFormat(displayDateFormat);
          editDateFormatter.setFormat(editDateFormat);
          formatterFactory = (DefaultFormatterFactory) textField.getFormatterFactory();
          if(formatterFactory == null) {
            formatterFactory =
              // default, display and edit formatters
              new DefaultFormatterFactory(displayDateFormatter, displayDateFormatter, editDateFormatter);
          } else {
            formatterFactory.setDefaultFormatter(displayDateFormatter);
            formatterFactory.setDisplayFormatter(displayDateFormatter);
            formatterFactory.setEditFormatter(editDateFormatter);
          }

          // reset date if style has changed and a date object exists
          textField.setValue(null);
          textField.setFormatterFactory(formatterFactory);
          if(valueObject!=null) {
            // throws if the value is no date
            displayDateFormat.format(valueObject);
            textField.setValue(valueObject);
            this.value = valueObject;
            this.valueAsString = getDefaultCaption();
          }
        }
        catch (Exception ex) {
          // Any failure, including a value that is not a Date or a missing resource entry, leaves
          // the field empty with value set to the empty string.
          textField.setValue(null);
          textField.setText("");
          this.value = "";
          this.valueAsString = getDefaultCaption();

        }
      }
    }
    // remove number format
    else {
      // Plain and custom fields drop the formatter, so text is stored as typed. Only plain fields
      // clear fontName and fontItalic, because custom fields keep their format and keystroke
      // scripts in those two fields.
      textField.setFormatterFactory(null);
      if(this.negativeHighlighted) {
        setTextColorValue(this.savedTextColor);
        this.negativeHighlighted = false;
      }
      flags = 0;
      textSize = 0;
      columns=0;
      rows = 0;

      if(align==0){
        fontItalic="";
        fontName="";
        textField.setValue(null);
      }
      fontBold=true;

      this.value = textField.getText();
      this.valueAsString = getDefaultCaption();

    }

    // COMMIT_OR_REVERT puts the last valid value back when the text does not parse on focus loss.
    // Plain fields commit whatever was typed.
    if(align!=0)
      textField.setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
    else
      textField.setFocusLostBehavior(JFormattedTextField.COMMIT);
  }

  /**
   * Commits the typed text on mouse exit. Text that does not parse stays in the field uncommitted,
   * because the exception is ignored.
   */
  @Override
  public void onMouseExit() {
    try
    {
      // check entered number
      textField.commitEdit();
    }
    catch (ParseException ex) {
    }

  }

  /**
   * Turns the caption into value and valueAsString, and an empty caption clears all three.
   * Otherwise commitEdit runs first. When that leaves no value, numbers retry with commas turned
   * into dots, so 3,5 becomes 3.5 and 1,234 becomes 1.234. Dates retry with the default locale's
   * short date or time format. Any failure clears the field.
   */
  @Override
  public void commitValue() {

    if(getDefaultCaption()!= null) {

      this.valueAsString = getDefaultCaption();

      if(getDefaultCaption().length()>0) {
        try {
          //validate field value and get date object
          try {
            textField.commitEdit();
          } catch (ParseException exi) {  }

          value = textField.getValue();
          if(value==null||value.equals("")) {
            if(align!=0&&align!=9) {
              if(align==1) {
                // change decimal separator to dot
                String newDefaultCaption = getDefaultCaption().replace(',','.');
                // reset value to text to number
                try {
                  textField.setValue(new Double(Double.parseDouble(newDefaultCaption)));
                  this.value = textField.getValue();
                } catch(NumberFormatException ex) {
                  textField.setText("");
                  textField.setValue(null);
                  this.value = "";
                }
              }
              else if(align==2) {
                // change decimal separator to dot
                String newDefaultCaption = getDefaultCaption().replace(',','.');
                // reset value to text date
                try {
                  // flags below 31 parse a short date. Otherwise a short time is parsed with a
                  // ParsePosition, which returns null instead of throwing, so an unreadable time
                  // leaves the value null.
                  if(flags < 31) {
                    DateFormat formatter = DateFormat.getDateInstance(DateFormat.SHORT);
                    textField.setValue(formatter.parse(newDefaultCaption));
                    this.value = textField.getValue();
                  } else {
                    DateFormat formatter = DateFormat.getTimeInstance(DateFormat.SHORT);
                    textField.setValue(formatter.parse(newDefaultCaption,new ParsePosition(0)));
                    this.value = textField.getValue();
                  }
                } catch( Exception ex) {
                  textField.setText("");
                  textField.setValue(null);
                  this.value = "";
                }
              }
            } else {
              // Plain and custom fields take the text itself as their value when commitEdit
              // produced none.
              this.value =  getDefaultCaption();
            }
          }
        } catch(Exception ex) {
          textField.setText("");
          textField.setValue(null);
          this.value = "";
          this.valueAsString =  "";
        }
      } else {
        // empty value if no caption is given
        textField.setText("");
        textField.setValue(null);
        this.value = "";
        this.valueAsString =  "";
      }

    }
  }

  /**
   * For plain and custom fields, when the installed formatter is a NumberFormatter, its format is
   * replaced with plainNumberFormat so a number appears without grouping.
   */
  @Override
  public void setValue(Object value) {

    textField.setValue(value);

    if(this.align==0 || this.align==9) {
      JFormattedTextField.AbstractFormatter f = textField.getFormatter();
      if(f instanceof NumberFormatter) {
        plainNumberFormat.setGroupingUsed(false);
        ((NumberFormatter)f).setFormat(plainNumberFormat);
      }
    }
    this.value = value;
    this.valueAsString = getDefaultCaption();

  }

  @Override
  public Object getValue() {
    return textField.getValue();
  }

  /**
   * Returns the raw value as text, for example 1234.5 or 1.0E7 for a Double, or null when there is
   * no value. onFocusGained and onMouseEnter read the sign and parse ranges from it because it
   * ignores the display pattern.
   */
  public String getTextValue2() {

    Object value2 = textField.getValue();
    String result = null;
    if (value2!=null)
      result = value2.toString();
    return result;
  }

  /**
   * The text is kept in userName, which onLayout writes as the PDF tooltip. It is also shown as a
   * tooltip on both display components, wrapped to the current fontSize.
   */
  @Override
  public void setValueString(String text) {

    String toolTip = null;
    if(text!=null&&text.length()>0) {
      toolTip = MultiLineToolTipUI.wrapText(text, fontSize);
    }

    // store shown text string as tooltip
    textField.setToolTipText(toolTip);
    labelView.setToolTipText(toolTip);
    this.userName = text;

  }

  @Override
  public String getTextValue() {
    return userName;
  }

  /**
   * Applies the border to both content components but not to label, which keeps frameBorder.
   */
  @Override
  public void applyBorder(Border border) {
    textField.setBorder(border);
    labelView.setBorder(border);
  }


  /**
   * maxLength holds the border style (0 solid, 1 dashed, 2 and 3 the two ArrowBorder kinds, 4
   * padded line, -1 none), and borderWidth holds the width in model units. A new style builds a
   * fresh border at the scaled width; for example, width 2 at scale 1.5 gives 3 pixels. The same
   * style only recolours and rescales through setStrokeColor and setRotation.
   */
  @Override
  public void applyBorderStyle(int listIndex, Color color, int zoom) {

    // new border type
    if(listIndex!=this.maxLength) {

      borderWidth = zoom;
      zoom = (int)(zoom*context.scale);

      listener = null;
      this.maxLength = listIndex;
      this.strokeColor = color;

      switch(listIndex) {

        case 0:
          // Only the solid and dashed borders receive the four access flags through setSides.
          // applyLayout and onLayout treat these two styles as the ones whose sides can be
          // switched off.
          listener = new FrameBorder(color ,zoom);
          listener.setSides(allowViewAccess,allowPrintAccess,allowEditAccess,allowExportAccess);
          break;

        case 1:
          listener = new DashedBorder(color,zoom);
          listener.setSides(allowViewAccess,allowPrintAccess,allowEditAccess,allowExportAccess);
          break;

        case 2:
          listener = new ArrowBorder(2,color, zoom);
          break;

        case 3:
          listener = new ArrowBorder(3,color, zoom);
          break;

        case 4:
          listener = new PaddedLineBorder(color,zoom);
          break;

        // no border
        default:
          // Any other index builds a colourless frame and stores -1, which applyLayout and
          // onLayout read as no border.
          listener = new FrameBorder(null,1);
          this.maxLength = -1;
          break;
      }

      textField.setBorder(listener);
      labelView.setBorder(listener);
      // With drawBars set, a scrollable field's border is filled and given subIndex as its corner
      // radius.
      if(context.drawBars&&scrollable) {
        listener.filled=true;
        listener.setCornerRadius(subIndex);
      }
    }
    // same border type
    else {

      // change color and width without changing border type
      setStrokeColor(color);

      setRotation(zoom);

      textField.repaint();
      labelView.repaint();

    }
    // offer the extra border dialog only for solid and dashed borders
    if(listener!=null&& (this.maxLength==0 || this.maxLength==1)) {

      // editable records whether redoItem is currently in contextMenu, so the item is added or
      // removed only when that state changes.
      if(!editable) {
        contextMenu.add(redoItem);
        editable=true;
      }
    } else {
      if(editable) {
        contextMenu.remove(redoItem);
        editable=false;
      }
    }
  }

  /**
   * Reapplies the cell look. With subIndex above 0 the border is filled when drawBars is on and
   * gets subIndex as its corner radius; otherwise it is unfilled with radius 0.
   */
  @Override
  public void onSelectionChanged() {
    if(listener!=null) {
      if(subIndex>0) {
        listener.filled=context.drawBars;
        listener.setCornerRadius(subIndex);
      } else {
        listener.filled=false;
        listener.setCornerRadius(0);
      }
      textField.repaint();
      labelView.repaint();
    }
  }

  /**
   * Sets the text colour on both content components and keeps it in textColor. The negative
   * highlighting also goes through this method.
   */
  @Override
  public void setTextColorValue(Color color) {

    textField.setForeground(color);
    labelView.setForeground(color);

    this.textColor = color;

  }

  @Override
  public Color getTextColor() {
    return textField.getForeground();
  }

  /**
   * Despite the name, sets the border width. borderWidth keeps the model value, the thickness gets
   * the scaled value truncated to int, and the line width gets the exact scaled value, so width 1
   * at scale 1.5 gives thickness 1 and line width 1.5. Without a border it only gives textField a
   * two-pixel left margin.
   */
  @Override
  public void setRotation(int zoom)
  {
    if(listener!=null ) {
      borderWidth = zoom;
      zoom = (int) (zoom*context.scale);
      listener.setThickness(zoom);

      listener.setLineWidth((float)(borderWidth*context.scale));
      onSelectionChanged();
    } else {
      textField.setMargin(new Insets(0,2,0,0));
    }
  }

  /**
   * Returns the border width in model units, or -1 without a border. keyReleased reserves room for
   * the border only when this is above 0.
   */
  @Override
  public int getZoom() {
    if(listener!=null) {
      return borderWidth;
    } else
      return -1;
  }

  @Override
  public void setStrokeColor(Color color) {

    if(listener!=null) {
      listener.setLineColor(color);
      onSelectionChanged();
      textField.repaint();
      labelView.repaint();
    }

    this.strokeColor = color;
  }

  /**
   * Returns the border's line colour, or null when there is no border.
   */
  @Override
  public Color getFillColor() {
    if(listener!=null)
      return listener.getLineColor();
    else
      return null;
  }

  /**
   * Returns the border style index kept in maxLength, where -1 means no border.
   */
  @Override
  public int getRotation() {
    return this.maxLength;
  }


  /**
   * true makes both content components transparent. false makes them opaque again only if they
   * were transparent. When defaultColor is null, setTextColor(null) runs while transparent is
   * still set, so it only clears fillColor, and opacity is switched off here instead.
   */
  @Override
  public void setTextFocusStyle(boolean requiredField)
  {

    if(requiredField) {
      textField.setOpaque(false);
      labelView.setOpaque(false);
      transparent=true;
    }
    // change style if transparent
    else {
      if(transparent) {
        if(defaultColor==null) {
          setTextColor(null);
          textField.setOpaque(false);
          labelView.setOpaque(false);

        }
        else {
          textField.setOpaque(true);
          labelView.setOpaque(true);
        }
      }
      transparent=false;
    }

    textField.repaint();
    labelView.repaint();


  }

  /**
   * InputHandler calls this with false on focus and true on focus loss when markFields is on. A
   * field becomes opaque again only when it has a fillColor to show.
   */
  @Override
  public void setFocusStyle(boolean readOnlyField) {

    if(readOnlyField) {
      textField.setOpaque(false);
      labelView.setOpaque(false);
      transparent=true;
    }
    // change style if transparent
    else {
      if(transparent&&this.fillColor!=null) {
        textField.setOpaque(true);
        labelView.setOpaque(true);
      }
      transparent=false;
    }

    textField.repaint();
    labelView.repaint();

  }

  /**
   * Sets the background colour. Opacity changes only when the field is not marked transparent, so
   * a transparent highlight keeps its state while the colour is remembered in fillColor. The caret
   * takes the inverse colour so it stays visible, for example black on white.
   */
  @Override
  public void setTextColor(Color color)
  {

    if(color==null) {

      if(!transparent) {
        textField.setOpaque(false);
        labelView.setOpaque(false);

        textField.repaint();
        labelView.repaint();
      }
    }
    else {

      textField.setBackground(color);
      labelView.setBackground(color);
      if(!transparent) {
        textField.setOpaque(true);
        labelView.setOpaque(true);
      }

      textField.repaint();
      labelView.repaint();

      // set caret color for text editing
      textField.setCaretColor(invertColor(color));


    }
    this.fillColor = color;
  }

  @Override
  public Color getStrokeColor() {
    return this.defaultColor;
  }

  /**
   * Stores the model bounds, scales and rounds them onto all three components, and reapplies the
   * font through onMousePressed so an auto-sized text follows the new box. It then fills rect in
   * PDF orientation: left 50, top 100, width 200, height 20 and page height 842 give 50, 742, 250,
   * 722. page must already be set by onItemChanged.
   */
  @Override
  public void applyGeometry(double left, double top, double width, double height) {

    this.left = left;
    this.top = top;
    this.width = width;
    this.height = height;

    // convert model coordinates to screen coordinates
    double screenLeft = this.left * context.scale;
    double screenTop = this.top *  context.scale;
    double widthScr = this.width  * context.scale;
    double heightScr = this.height  * context.scale;

    textField.setBounds((int)Math.round(screenLeft), (int)Math.round(screenTop),
        (int)Math.round(widthScr), (int)Math.round(heightScr));
    labelView.setBounds((int)Math.round(screenLeft), (int)Math.round(screenTop),
        (int)Math.round(widthScr), (int)Math.round(heightScr));
    label.setBounds((int)Math.round(screenLeft), (int)Math.round(screenTop),
        (int)Math.round(widthScr), (int)Math.round(heightScr));

    onMousePressed();

    // transfer bounds to pdf coordinates
    rect[0]=(int)Math.round(this.left);
    rect[1]=page.pageHeight-(int)Math.round(this.top);
    rect[2]=rect[0]+(int)Math.round(this.width);
    rect[3]=rect[1]-(int)Math.round(this.height);

  }

  /**
   * The same numbers serve as model values and as screen bounds, with no division by context.scale
   * as setBounds2 does.
   */
  @Override
  public void setRect(int x, int y, int width, int height) {
    left = x;
    top = y;
    this.width = width;
    this.height = height;
    textField.setBounds(x, y, width, height);
    labelView.setBounds(x, y, width, height);
    label.setBounds(x, y, width, height);

    onMousePressed();
  }

  /**
   * Inverse of applyGeometry for the model fields: screen bounds are divided by context.scale, so
   * x 150 at scale 1.5 gives left 100. rect is not updated here.
   */
  @Override
  public void setBounds2(int x, int y, int width, int height) {

    textField.setBounds(x, y, width, height);
    labelView.setBounds(x, y, width, height);
    label.setBounds(x, y, width, height);

    // convert screen coordinates to model coordinates
    double left = x;
    double top = y;
    double widthCm = width;
    double heightCm = height;

    this.left = left / context.scale;
    this.top = top /  context.scale;
    this.width = widthCm  / context.scale;
    this.height = heightCm / context.scale;

    onMousePressed();

  }

  /**
   * Returns the bounds of whichever content component the rotated flag selects.
   */
  @Override
  public Rectangle getBounds3() {
    if(rotated)
      return labelView.getBounds();
    else
      return textField.getBounds();

  }

  @Override
  public Rectangle getRect()
  {
    return label.getBounds();
  }

  /**
   * sizeLocked hides both content components. Otherwise only the component chosen by scrollable,
   * rotated and autoScroll is shown or hidden, and the other keeps its current visibility.
   */
  @Override
  public void setVisibleState(boolean val) {
    visible = val;

    if(!sizeLocked) {
      if(!scrollable&&!rotated) {
        textField.setVisible(val);
      } else {
        if(autoScroll)
          textField.setVisible(val);
        else
          labelView.setVisible(val);
      }
    }
    // hide annotations if view is locked
    else {
      textField.setVisible(false);
      labelView.setVisible(false);
    }
  }

  /**
   * Makes the same choice as setVisibleState, except that in fill mode a field whose visible flag
   * is off stays hidden whatever flag is passed.
   */
  @Override
  public void setVisibleFlag( boolean bible) {

    if(!sizeLocked) {
      if(context.fillMode) {
        if(!visible) {
          textField.setVisible(false);
          labelView.setVisible(false);
        }
        else {
          if(!scrollable&&!rotated) {
            textField.setVisible(bible);
          }
          else {
            if(autoScroll)
              textField.setVisible(bible);
            else
              labelView.setVisible(bible);
          }
        }
      }else {
        if(!scrollable&&!rotated) {
          textField.setVisible(bible);
        }
        else {
          if(autoScroll)
            textField.setVisible(bible);
          else
            labelView.setVisible(bible);
        }


      }
    }

    // hide annotations if view is locked
    else {
      textField.setVisible(false);
      labelView.setVisible(false);
    }
  }

  @Override
  public void setPrintable(boolean printable) {

    if(!sizeLocked) {
      label.setVisible(printable);
    }
    else {
      label.setVisible(false);
    }
  }

  /**
   * Switching editing on hides the content component and shows label; switching it off does the
   * reverse. Both are skipped while sizeLocked is set.
   */
  public void setEditing(boolean active)
  {
    if(!sizeLocked) {
      if (active) {

        if(!scrollable&&!rotated){
          textField.setVisible(false);
        }else {
          labelView.setVisible(false);
        }
        // show navigation border
        label.setVisible(true);
      }

      else {
        // hide navigation border
        label.setVisible(false);
        if(!scrollable&&!rotated){
          textField.setVisible(true);
        }else {
          labelView.setVisible(true);
        }
      }
      label.repaint();
      if(!scrollable&&!rotated){
        textField.repaint();
      }else {
        labelView.repaint();
      }

    }
  }

  /**
   * valueChanged also becomes a PDF field flag in onLayout. In keyReleased it turns on the check
   * that rolls back text wider than the box.
   */
  @Override
  public void setValueChanged(boolean flag) {
    valueChanged = flag;

    if(flag) {
      textField.setAutoscrolls(false);
    }
    else {
      textField.setAutoscrolls(true);
    }

  }


  @Override
  public void setEditable(boolean flag) {
    textField.setEnabled(flag);
  }

  /**
   * Toggles the selected state kept in autoScroll, which isHidden returns. Leaving that state
   * restores label to the layer position saved in dragY by mousePressed, ends a group move, and
   * shows labelView for rotated or scrollable fields in the editable view. Entering it shows
   * textField and focuses textField or label. frameBorder draws handles only while the field is
   * selected.
   */
  @Override
  public void setExportable(boolean autoScroll) {

    if(!autoScroll&&this.autoScroll) {

      context.pageView.setPosition(label,dragY);
      this.pressed = false;

      if((scrollable||rotated||align!=0) && context.pageView.editable) {

        if(context.pageView.editable&&(scrollable||rotated))
        {
          labelView.setVisible(true);
          textField.setVisible(false);
        }
      }

      view.requestFocus();

    } else {

      if((scrollable||rotated)&&context.pageView.editable)
      {
        labelView.setVisible(false);
        textField.setVisible(true);

      }

      if(context.pageView.editable)
        textField.requestFocus();
      else
        label.requestFocus();

    }
    this.autoScroll = autoScroll;

    frameBorder.setDrawHandles(autoScroll);
  }



  @Override
  public boolean isHidden() {
    return this.autoScroll;
  }

  @Override
  public Component getComponent() {

    if(labelView.isVisible())
      return labelView;
    else
      return textField;

  }

  /**
   * Picks the component by the rotated and scrollable flags rather than by current visibility,
   * unlike getComponent.
   */
  @Override
  public Component getDisplayComponent() {

    if(!scrollable&&!rotated)
      return textField;
    else
      return labelView;

  }

  @Override
  public Component getExportComponent()
  {
    return label;

  }

  /**
   * Despite the name, sets the text rotation. An accepted angle sets rotated, updates the menu
   * checks and swaps labelView in. Any other nonzero angle restores the previous angle and returns
   * before any component changes.
   */
  @Override
  public void setOpacity(double rotation) {

    double rotationOld = rotationAngle;
    rotationAngle = rotation;

    textField.getBounds();

    // 180 degrees is treated as no rotation
    if(this.rotationAngle==180) {
      this.rotationAngle=0;
    }

    // rotate text component for preview
    if(this.rotationAngle!=0) {

      // rotate 90 degrees
      if(this.rotationAngle==90) {
        rotated = true;
        ui.setReversed(false);
        ui.setRotated(true);
        ui.setUpsideDown(false);
        rotate0Item.setSelected(false);
        rotate90Item.setSelected(true);
        rotate180Item.setSelected(false);
        rotate270Item.setSelected(false);

      }
      // rotate 180 degrees
      else if(this.rotationAngle==180) {
        rotated = true;
        ui.setReversed(false);
        ui.setRotated(true);
        ui.setUpsideDown(true);
        rotate0Item.setSelected(false);
        rotate90Item.setSelected(false);
        rotate180Item.setSelected(true);
        rotate270Item.setSelected(false);
      }
      // rotate 270 degrees
      else if(this.rotationAngle==270) {
        rotated = true;
        ui.setReversed(true );
        ui.setRotated(true);
        ui.setUpsideDown(false);

        rotate0Item.setSelected(false);
        rotate90Item.setSelected(false);
        rotate180Item.setSelected(false);
        rotate270Item.setSelected(true);
      }
      // rotation not allowed
      else {
        this.rotationAngle=rotationOld;
        rotate0Item.setSelected(true);
        rotate90Item.setSelected(false);
        rotate180Item.setSelected(false);
        rotate270Item.setSelected(false);

        // stop processing
        return;
      }
      textField.setVisible(false);
      labelView.setVisible(true);



      labelView.repaint();
      label.repaint();
    }
    // no rotation
    else {

      rotate0Item.setSelected(true);
      rotate90Item.setSelected(false);
      rotate180Item.setSelected(false);
      rotate270Item.setSelected(false);

      // Turning off the rotation of a selected field deselects it. Scrollable fields keep
      // labelView, because their cell layout is painted there.
      if(rotationOld!=0 && autoScroll) {
        view.deselect(this);
      }
      rotated = false;
      ui.setRotated(false);
      ui.setUpsideDown(false);



      if(!scrollable) {
        // change visible ui component
        textField.setVisible(true);
        labelView.setVisible(false);

      }
      labelView.repaint();
      label.repaint();
    }
  }

  /**
   * subIndex is the character limit. onLayout writes it as the maximum length, OverlayLabel splits
   * a scrollable field into that many cells, and keyReleased cuts longer text in fill mode.
   */
  @Override
  public void setSubIndex(int val) {
    this.subIndex = val;

  }

  /**
   * borderWidthCode holds the requested font size, and a value of 0 or less asks for automatic
   * sizing. The available area is the model box minus four border widths, minus four more for
   * styles 2 and 3, with width and height swapped when the field is rotated. The chosen size is
   * multiplied by context.scale for the screen, while onLayout writes borderWidthCode itself.
   */
  @Override
  public void applyFont(String fontName, int fontStyle, int fontSize)
  {

    float oldZoom = borderWidthCode;
    borderWidthCode = fontSize;
    fontSize = borderWidthCode;

    double newSizeView = fontSize;

    // get available area from model
    float height = (float)this.height - (4*(this.borderWidth));
    float width = (float)this.width - (4*(this.borderWidth));
    if (maxLength==2||maxLength==3) {
      // 3D borders need more space
      height-=(4*(this.borderWidth));
      width-=(4*(this.borderWidth));
    }

    // apply rotation
    if (rotated) {
      // switch width and height when rotated
      float memory = height;
      height = width;
      width = memory;
    }

    Font newFont = new Font(fontName, fontStyle, 10);

    // autoscale text in text fields
    if(fontSize<=0) {

      // create font focusHandler cache if not found
      if(MainFrame.fontMapper==null)
        context.initFontMetrics();

      // context.initFontMetrics is called while MainFrame.fontMapper is still null. maxWidth here
      // is the size that fits the height, found by dividing the height by the difference of two
      // metrics of the PDF font; maxHeight is the caption width at size 1. The smaller limit wins,
      // with a floor of 4, minus 0.3. For an area of 200 by 20, a metric difference of 1.0 and a
      // caption 25 units wide, the limits are 20 and 8, giving 7.7.
      focusHandler = MainFrame.fontMapper.toPdfFont(newFont);

      // maximum font size for the height
      float maxWidth = height / ( focusHandler.getMetric(8,1.0F)- focusHandler.getMetric(6,1.0F)  );
      // text width at size 1
      float maxHeight = focusHandler.stringWidth(this.getDefaultCaption(),1.0F);
      float maxSize;

      // An empty caption has width 0, so only the height limit applies.
      if( maxHeight==0)
        maxSize = maxWidth;
      else
      {
        // maximum font size for the width
        maxSize = width / maxHeight ;
      }

      // compare width related value with height value
      if(maxSize>maxWidth)
        maxSize = maxWidth;

      if(maxSize<4)
        maxSize=4;


      maxSize -= 0.3F;

      borderWidthCode = fontSize;
      newSizeView = maxSize;

    }

    // apply zoomed font
    newFont = newFont.deriveFont(fontStyle,(float)(newSizeView*context.scale));

    textField.setFont(newFont);
    labelView.setFont(newFont);

    // After auto-sizing, valueChanged is cleared. Outside fill mode, and with a page set, the
    // properties view is opened for this field.
    if(fontSize <=0) {
      setValueChanged(false);
      if(page!=null&&!context.fillMode)
        select();
    }

    textField.repaint();
    labelView.repaint();


  }

  /**
   * Changes only the font family; the style and the size code stay as they are.
   */
  @Override
  public void applyText(String font)
  {
    applyFont(font, textField.getFont().getStyle(), borderWidthCode);
  }

  @Override
  public String getText()
  {
    return textField.getFont().getFamily();
  }

  /**
   * Sets the size code; 0 or less switches to automatic sizing.
   */
  @Override
  public void setPageValue(int value)
  {
    Font oldFont = textField.getFont();
    applyFont(oldFont.getFamily(), oldFont.getStyle(), value);
  }

  @Override
  public int getCount()
  {
    return borderWidthCode;
  }

  /**
   * Despite the name, sets the font style while keeping the family and the size code.
   */
  @Override
  public void removeAt(int val)
  {
    applyFont(textField.getFont().getFamily(), val, borderWidthCode) ;
  }

  /**
   * Returns the current font style.
   */
  @Override
  public int getSize()
  {
    return textField.getFont().getStyle();
  }

  /**
   * Reapplies the current font with the stored size code, so an automatic size is recomputed for
   * the current box and caption. The geometry setters and the key and focus handlers call it after
   * changes.
   */
  @Override
  public void onMousePressed()
  {
    // apply font size
    Font f = textField.getFont();
    applyFont(f.getFamily(), f.getStyle(), borderWidthCode);

  }

  /**
   * Indexes 0, 1 and 2 map to left, centre and right. Any other index is passed to Swing unchanged
   * as an alignment constant.
   */
  @Override
  public void selectAt(int index)
  {
    int align = index;

    // map field alignment to swing alignment
    if(index==0) {
      align=SwingConstants.LEFT;
    }
    else if(index==1) {
      align=SwingConstants.CENTER;
    }
    else if(index==2) {
      align=SwingConstants.RIGHT;
    }

    textField.setHorizontalAlignment(align);
    labelView.setHorizontalAlignment(align);


  }

  /**
   * Reverse of selectAt. Alignments other than left, centre and right come back as the raw Swing
   * constant.
   */
  @Override
  public int getIndex()
  {
    int align = textField.getHorizontalAlignment();

    // map swing alignment to field alignment
    if(align==SwingConstants.LEFT) {
      align=0;
    }
    else if(align==SwingConstants.CENTER) {
      align=1;
    }
    else if(align==SwingConstants.RIGHT) {
      align=2;
    }
    return align;
  }

  /**
   * Recolours the design outline and the name text on label, not the field content.
   */
  @Override
  public void setFillColor(Color color)
  {
    frameBorder.setLineColor(color);
    label.setForeground(color);
  }

  /**
   * Sets the thickness of label's outline frame.
   */
  @Override
  public void setTextSize(int size)
  {
    frameBorder.setThickness(size);
  }

  @Override
  public void applyCursor(Cursor cursor)
  {
    label.setCursor(cursor);
  }

  @Override
  public void applyRect(int x, int y, int width, int height)
  {
    label.setBounds(x,y,width,height);
  }

  @Override
  public void select()
  {

    context.showProperties(this);
  }

  /**
   * Save border and background to pdf
   */
  @Override
  public void applyLayout(PdfWriter writer, PageContext model, Dimension pageSize) {

    // Paints a border through BorderPainter when the widget will not draw it: a solid or dashed
    // border with at least one side switched off, or a padded-line border (style 4) on cells with
    // drawBars on. The box is flipped to PDF orientation, so page height 842, top 100 and height
    // 20 give a lower edge at 722 and an upper edge at 742. Styles 2 and 3 swap numbers for the
    // PDF, and any exception while painting is dropped.
    boolean comb = false;

    ShapeBorder border = (ShapeBorder)labelView.getBorder();

    if(border!=null&&this.maxLength>=0) {
      float pdfDistance = (float)this.left;
      float pdfY = (float)pageSize.height-(float)this.top-(float)this.height;
      float pdfX2 = pdfDistance+(float)this.width;
      float pdfY2 = pdfY+(float)this.height;

      Color borderColor = border.getLineColor();
      int borderWidth = this.borderWidth;

      // 3D styles are swapped in pdf
      int style = this.maxLength;
      if(this.maxLength==2)
        style = 3;
      else if(this.maxLength==3)
        style = 2;

      // comb is set only for more than one cell and only while drawBars is on.
      if(getSubIndex()>1)
        comb = context.drawBars;

      // paint borders that the widget cannot show itself
      if (( !(allowViewAccess&&allowPrintAccess&&allowEditAccess&&allowExportAccess)
          && (this.maxLength==0||this.maxLength==1)) ||
            (comb && this.maxLength==4)) {
        try {
          mouseHandler = new FloatRect(pdfDistance, pdfY, pdfX2, pdfY2);
          BorderPainter skibe = new BorderPainter(writer, mouseHandler);
          skibe.allowView = allowViewAccess;
          skibe.allowPrint = allowPrintAccess;
          skibe.allowEdit = allowEditAccess;
          skibe.allowExport = allowExportAccess;

          skibe.comb=comb;

          skibe.combCount=getSubIndex();
          skibe.setLineColor(borderColor);
          skibe.setLineWidth((float)(borderWidth));
          skibe.setStyle(style);
          skibe.setFillColor(this.defaultColor);

          // save background & border to canvas
          skibe.paint(model);

        } catch (Exception bgEx) {}
      }
    }



  }

  @Override
  public void onLayout(PdfWriter writer, PageContext model, Dimension pageSize) {

    // Writes this field into the PDF; onFocusGained runs first so the committed, validated value
    // is written. The widget then takes one of three paths: into a parent shared by fields of the
    // same name through the document's field record, into a module parent named by the part before
    // the last dot, or as a field of its own. A later member of an existing group only adds its
    // widget as a kid.
    ComponentGroup fields2=null;

    // set when a new kid of a group or a module is written
    boolean groupKid = false;
    boolean moduleKid = false;

    ElementWriter xObject2 = null;
    ElementWriter parent =null;

    try {
      onFocusGained();

      // transfer bounds to pdf coordinates
      float pdfDistance = (float)this.left;

      // top-down to bottom-up coordinates
      float pdfY = (float)pageSize.height-(float)this.top-(float)this.height;
      // With page height 842, top 100 and height 20, the widget spans y 722 to 742.
      float pdfX2 = pdfDistance+(float)this.width;
      float pdfY2 = pdfY+(float)this.height;

      mouseHandler = new FloatRect(pdfDistance, pdfY, pdfX2, pdfY2);

      // apply name to component
      pdfText = new FormFieldBuilder(writer, mouseHandler, this.textField.getName());

      ShapeBorder border = (ShapeBorder)labelView.getBorder();

      if(border!=null&&this.maxLength>=0) {

        Color borderColor = border.getLineColor();
        int borderWidth = this.borderWidth;
        int style = this.maxLength;
        if(this.maxLength==2)
          style = 3;
        else if(this.maxLength==3)
          style = 2;
        // The widget draws its own border when all four sides are on or the style is neither solid
        // nor dashed. Otherwise its border colour is cleared and applyLayout paints the border. A
        // cell field with drawBars on also loses its border and background here.
        if(    (allowViewAccess&&allowPrintAccess&&allowEditAccess&&allowExportAccess)
            || (this.maxLength!=0&&this.maxLength!=1)) {
          pdfText.setBorderColor(borderColor);
          pdfText.setBorderWidth(borderWidth);
          pdfText.setBorderStyle(style);
          pdfText.setBackgroundColor(defaultColor);
        } else {
          // border is painted separately
          pdfText.setBorderColor((Color)null);
        }

        if( getSubIndex()>1&&context.drawBars) {
          pdfText.setBorderColor((Color)null);
          pdfText.setBackgroundColor(null);
        }
      }
      else {
        pdfText.setBackgroundColor(defaultColor);
      }

      if(rotated)
      {
        pdfText.setRotation((int)(rotationAngle));
      }

      pdfText.setTextColor(this.labelView.getForeground());
      // The PDF font is derived from labelView's font, which applyFont keeps equal to textField's.
      focusHandler = MainFrame.fontMapper.toPdfFont(this.labelView.getFont());
      pdfText.setFont(focusHandler);

      // The PDF gets the size code itself, not the scaled screen size, so an auto-sized field
      // writes a size of 0 or less.
      pdfText.setFontSize((float)borderWidthCode);

      pdfText.setMaxLength(getSubIndex());
      // comb flag
      if(scrollable&&getSubIndex()>0)
        pdfText.setFieldFlags(pdfText.getFieldFlags()|0x200);

      // TEXT ALIGNMENT
      int align = textField.getHorizontalAlignment();

      if(align==SwingConstants.CENTER)
        pdfText.setAlignment(1);
      else if(align==SwingConstants.LEFT)
        pdfText.setAlignment(0);
      else if(align==SwingConstants.RIGHT)
        pdfText.setAlignment(2);

      // VISIBILITY
      if(this.visible) {
        // Visible and enabled give visibility 0, visible but disabled 2, hidden but enabled 3, and
        // hidden and disabled 1.
        if(enabled) {
          pdfText.setVisibility(0);
        }
        else {
          pdfText.setVisibility(2);
        }
      }
      else if( enabled) {
        pdfText.setVisibility(3);
      }
      else {
        pdfText.setVisibility(1);
      }

      // save default value for being reset
      pdfText.setDefaultValue(defaultValue);

      // The shown text becomes the widget text; a later group member below replaces it with the
      // group's value.
      pdfText.setText(textField.getText());

      // find last dot
      int lastDot = getName().lastIndexOf('.');

      // For a field shared by several widgets, the first member creates the parent writer with
      // name, value and default value and stores it in the field record. Later members reuse that
      // writer and show its current value.
      if(context.document.isGroupMember(getName(),this))
      {

        fields2 = context.document.getFieldRecord(getName());
        if(fields2!=null&&!fields2.dirty2) {

          keyHandler = fields2.getFieldWriter();

          // create the group field
          if(keyHandler==null) {

            keyHandler = ElementWriter.create(writer, false, false, getSubIndex());

            keyHandler.setFieldName(getName());
            keyHandler.setValue(textField.getText());
            keyHandler.setDefaultValue(defaultValue);

            if(scrollable&&getSubIndex()>0)
              keyHandler.setFieldFlags(16777216);

            groupKid = true;

            xObject2 = pdfText.createWidget(true);

            fields2.setFieldWriter(keyHandler);

          }
          else {
            // use the value of the group
            String val = keyHandler.get(PdfName.VALUE).toString();
            pdfText.setText(val);
            xObject2 = pdfText.createWidget(true);

            groupKid = false;
          }
        }
      }


      // put to module field structure otherwise
      else if(context.document.findModuleField(this.getName())!=null&&lastDot!=-1)
      {
        // For a name such as order.total, referenceName is order and submitName is total. The
        // module parent is created once and stored with setLayout, and each field adds a kid named
        // by its last part.
        String referenceName = getName().substring(0,lastDot);
        String submitName = getName().substring(lastDot+1);

        Module module = context.document.getModule(referenceName);

        if(module!=null&&!module.dirty) {
          parent = module.getLayout();

          // create parent
          if(parent==null) {

            parent = ElementWriter.create(writer);
            parent.setFieldName(referenceName);
            moduleKid = true;

            // create kid
            keyHandler = pdfText.createWidget(true);

            keyHandler.setFieldName(submitName);
            keyHandler.setValue(textField.getText());
            keyHandler.setDefaultValue(defaultValue);

            if(scrollable&&getSubIndex()>0)
              keyHandler.setFieldFlags(16777216);

            module.setLayout(parent);
          }
          // use existing parent
          else {
            keyHandler = pdfText.createWidget(true);

            keyHandler.setFieldName(submitName);

            keyHandler.setValue(textField.getText());
            keyHandler.setDefaultValue(defaultValue);
            moduleKid = true;

          }
        }
      }
      // use widget only
      else {
        // Neither group nor module: the builder produces a complete field of its own.
        keyHandler = pdfText.createField();
      }

      // add further widget of an existing group
      if(fields2!=null&&!groupKid&&!moduleKid) {

        // A later group member only attaches its widget to the shared parent, using the 1-based
        // page number. The flags and scripts were written with the first member.
        if(keyHandler!=null) {
          keyHandler.addKid(xObject2);

          // set page
          xObject2.setPage(this.pageIndex+1);
        }

      } else {

        // Each of these states is passed through its own setFieldFlags call.
        if(required)
          keyHandler.setFieldFlags(2);
        if(readonly)
          keyHandler.setFieldFlags(1);
        if(multiline)
          keyHandler.setFieldFlags(4194304);
        if(valueChanged)
          keyHandler.setFieldFlags(8388608);

        // userName, set through setValueString, becomes the field's tooltip.
        keyHandler.setToolTip(userName);

        // toolTip holds a script that becomes the field's action. The following fields hold the
        // enter, exit, down, up, focus and blur scripts, and each is written only when non-empty.
        if(this.toolTip!=null&&this.toolTip.length()>0) {
          menuHandler = LinkAction.create( this.toolTip, writer);
          keyHandler.setAction(menuHandler);
        }

        // mouse enter script
        if(this.borderColorName!=null&&this.borderColorName.length()>0) {
          menuHandler = LinkAction.create( this.borderColorName, writer);
          keyHandler.setAdditionalAction(ElementWriter.ACTION_ENTER, menuHandler);
        }

        // mouse exit script
        if(this.borderName!=null&&this.borderName.length()>0) {
          menuHandler = LinkAction.create( this.borderName, writer);
          keyHandler.setAdditionalAction(ElementWriter.ACTION_EXIT, menuHandler);
        }

        // mouse down script
        if(this.fieldAlias!=null&&this.fieldAlias.length()>0) {
          menuHandler = LinkAction.create( this.fieldAlias, writer);
          keyHandler.setAdditionalAction(ElementWriter.ACTION_DOWN, menuHandler);
        }

        // mouse up script
        if(this.jsName!=null&&this.jsName.length()>0) {
          menuHandler = LinkAction.create( this.jsName, writer);
          keyHandler.setAdditionalAction(ElementWriter.ACTION_UP, menuHandler);
        }

        // focus script
        if(this.tooltipText!=null&&this.tooltipText.length()>0) {
          menuHandler = LinkAction.create( this.tooltipText, writer);
          keyHandler.setAdditionalAction(ElementWriter.ACTION_FOCUS, menuHandler);
        }
        // blur script
        if(this.linkUrl!=null&&this.linkUrl.length()>0) {
          menuHandler = LinkAction.create( this.linkUrl, writer);
          keyHandler.setAdditionalAction(ElementWriter.ACTION_BLUR, menuHandler);
        }

        // keystroke and format scripts
        if(this.align>0) {
          // Format and keystroke scripts are written only for formatted fields; plain fields
          // (align 0) get none.
          String number = "";
          String separators = "";
          String decimals = "";

          if(this.align==1) {
            Object valueObject = textField.getValue();
            String text = textField.getText();
            if(valueObject!=null&&text.length()!=0)
            {
              // A number is written with its raw toString and turned into comma decimals for
              // textSize 2 and 3, so 3.5 becomes 3,5. The result is used as both value and default
              // value.
              String numberText = valueObject.toString();

              // use comma as decimal separator
              if(this.textSize==2||this.textSize==3)
              {
                numberText = numberText.replace('.',',');
              }

              keyHandler.setValue(numberText);
              keyHandler.setDefaultValue(numberText);
            }

            // flags 0 means a number format. The arguments are rows as decimals, textSize,
            // columns, 0, the currency text, and whether the currency leads. With rows 2, textSize
            // 0, columns 1, fontBold false and a fontName of CHF, which is not in the list below,
            // the format call becomes AFNumber_Format(2, 0, 1, 0, "CHF", false); Known symbols in
            // the list overwrite fontBold with their fixed placement, and that change stays in the
            // field.
            if(this.flags==0) {
              separators = "AFNumber_Keystroke(";
              decimals = "AFNumber_Format(";
              // decimals, separator style, negative style, currency style
              number = ""+this.rows+", "+this.textSize+", "+this.columns+", 0, \"";

              // currency symbol
              if(this.fontName!=null) {

                // Dollar sign
                if (this.fontName.equals("$")) {
                  // place currency before
                  fontBold=true;

                  number+="\\u0024";
                }
                // Deutsche Mark
                else if (this.fontName.equals("DM")) {
                  // place currency after
                  fontBold=false;

                  number+="\\u0020\\u0044\\u004d";
                }
                // Euro
                else if (this.fontName.equals("\u0080")) {
                  // place currency before
                  fontBold=true;

                  number+="\\u20ac";
                }
                // Florin sign
                else if (this.fontName.equals("fl")) {
                  // place currency before
                  fontBold=true;

                  number+="\\u0066\\u006c";
                }
                // French Franc sign
                else if (this.fontName.equals("F")) {
                  // place currency after
                  fontBold=false;

                  number+="\\u0020\\u0046";
                }
                // Krona sign
                else if (this.fontName.equals("kr")) {
                  // place currency after
                  fontBold=false;

                  number+="\\u0020\\u006b\\u0072";
                }
                // Italian Lira sign
                else if (this.fontName.equals("L.")) {
                  // place currency before
                  fontBold=true;

                  number+="\\u004c\\u002e\\u0020";
                }
                // Peseta sign
                else if (this.fontName.equals("Pts")) {
                  // place currency after
                  fontBold=false;

                  number+="\\u0020\\u0050\\u0074\\u0073";
                }
                // UK Pound sign
                else if (this.fontName.equals("\u00A3")) {
                  // place currency before
                  fontBold=true;

                  number+="\\u00a3";
                }
                // Yen sign
                else if (this.fontName.equals("\u00A5")) {
                  // place currency before
                  fontBold=true;

                  number+="\\u00a5";
                }
                // Euro with leading space
                else if (this.fontName.equals( " \u0080")) {
                  // place currency after
                  fontBold=false;

                  number+="\\u0020\\u20ac";
                }
                // Euro with trailing space
                else if (this.fontName.equals( "\u0080 ")) {
                  // place currency before
                  fontBold=true;

                  number+="\\u20ac\\u0020";
                } else {
                  number+=fontName;
                }
              }

              // currency before (true) or after (false)
              number += "\", ";
              if(this.fontBold)
                number += "true);";
              else
                number += "false);";

            }
            // percent format
            else if(this.flags==99) {
              // Percent fields pass only the decimals and the separator style, so rows 1 and
              // textSize 2 give AFPercent_Format(1, 2);
              separators = "AFPercent_Keystroke(";
              decimals = "AFPercent_Format(";
              // decimals and separator style
              number = ""+this.rows+", "+this.textSize+");";
            }
          } // format date
          else if(this.align==2) {
            Object valueObject = textField.getValue();
            String text = textField.getText();
            if(valueObject!=null&&text.length()!=0) {
              // A date value is written with the edit pattern, the same text the field shows while
              // being edited.
              String dateText = editDateFormat.format((Date)getValue());
              keyHandler.setValue(dateText);
              keyHandler.setDefaultValue(dateText);
            }

            if(this.flags>30) {
              // use time format
              separators = "AFTime_Keystroke(";
              decimals = "AFTime_Format(";
              // The time style is flags minus 31, so flags 31 gives 0 and flags 34 gives 3.
              int style = this.flags-31;

              number = ""+style+");";
            } else {
              // use date format
              separators = "AFDate_KeystrokeEx(";
              decimals = "AFDate_FormatEx(";
              // Dates pass the display pattern in lower case, so dd.MM.yyyy becomes dd.mm.yyyy.
              number = "\""+this.fontItalic.toLowerCase()+"\");";
            }

          }

          // custom keystroke and format scripts
          if(this.align==9) {
            // Custom fields pass their own scripts unchanged: fontName as the format script and
            // fontItalic as the keystroke script.
            decimals = this.fontName;
            separators = this.fontItalic;
            number="";
          }

          // add keystroke script
          if(separators!=null&&separators.length()>0) {
            menuHandler = LinkAction.create( separators+number, writer );
            keyHandler.setAdditionalAction(ElementWriter.KEYSTROKE, menuHandler);
          }

          // add format script
          if(decimals!=null&&decimals.length()>0) {
            menuHandler = LinkAction.create( decimals+number, writer );
            keyHandler.setAdditionalAction(ElementWriter.FORMAT, menuHandler);
          }
        }

        // save calculation
        if(this.tabIndex>0) {
          // tabIndex 1 to 5 build an AFSimple_Calculate call over the names in caption, so SUM
          // with caption "a", "b" gives AFSimple_Calculate("SUM", new Array("a", "b")); tabIndex 6
          // uses caption as a complete script. The field is also added to the writer's calculation
          // order.
          String separators = "AFSimple_Calculate(";
          String decimals = null;

          switch(this.tabIndex) {
            case 1:
              decimals = "\"SUM\"";
              break;
            case 2:
              decimals = "\"PRD\"";
              break;
            case 3:
              decimals = "\"AVG\"";
              break;
            case 4:
              decimals = "\"MIN\"";
              break;
            case 5:
              decimals = "\"MAX\"";
              break;
            // custom script
            case 6:
              separators = "";
              decimals = caption;
              break;
            default:
              break;
          }

          if(decimals!=null) {

            // custom script is used as it is
            if (tabIndex!=6) {
              decimals += ", new Array(";
              decimals+=caption+"));";
            }
            menuHandler = LinkAction.create( separators+decimals, writer );
            keyHandler.setAdditionalAction(ElementWriter.CALCULATE, menuHandler);
            writer.addCalculationOrder(keyHandler);

          }
        }

        // range checking
        if(maxRows>0) {

          // maxRows picks the range check: 1 a minimum from submitName, 2 a maximum from
          // resetName, 3 both, and 4 the custom actionScript. Bounds follow the separator style.
          // For textSize 2 or 3 a bound with a decimal gets a comma and quotes, so 1.5 becomes
          // '1,5'; for 0 or 1 commas become dots. A minimum of 1.5 with textSize 2 gives
          // AFRange_Validate(true, '1,5', false, 0);
          String separators = "AFRange_Validate(";
          String decimals = null;
          String greaterEqualValue = submitName;
          String lessEqualsValue = resetName;

          if(textSize==2||textSize==3) {

            // use comma as decimal separator instead dot
            if(greaterEqualValue.length()>0) {
              String commaValue=greaterEqualValue.replace('.',',');
              if(commaValue.indexOf(",")>=0)
                greaterEqualValue="'"+commaValue+"'";
            }
            if(lessEqualsValue.length()>0) {
              String commaValue=lessEqualsValue.replace('.',',');
              if(commaValue.indexOf(",")>=0)
                lessEqualsValue="'"+commaValue+"'";
            }
          }
          else if(textSize==0||textSize==1) {
            if(greaterEqualValue.length()>0)
              greaterEqualValue=greaterEqualValue.replace(',','.');
            if(lessEqualsValue.length()>0)
              lessEqualsValue=lessEqualsValue.replace(',','.');
          }

          if(maxRows==1) {
            decimals = "true, "+greaterEqualValue+", false, 0);";
          }
          else if(maxRows==2) {
            decimals="false, 0, true, "+lessEqualsValue+");";
          }
          else if(maxRows==3) {
            decimals="true, "+greaterEqualValue+", true, "+lessEqualsValue+");";
          }
          else if(maxRows==4) {
            separators = "";
            decimals = this.actionScript;
          }

          // add range check action
          if(decimals!=null)
          {
            menuHandler = LinkAction.create( separators
                +decimals, writer );
            keyHandler.setAdditionalAction(ElementWriter.VALIDATE, menuHandler);
          }

        }

        // A standalone field goes to the writer. A new group parent gets this widget as its kid,
        // and a module parent gets this kid field, both with the 1-based page number.
        if(!groupKid&&!moduleKid) {
          writer.addField(keyHandler);
        }
        else if(groupKid&&keyHandler!=null) {
          keyHandler.addKid(xObject2);

          // set page
          xObject2.setPage(this.pageIndex+1);
        }
        else if(moduleKid&&parent!=null) {
          parent.addKid(keyHandler);

          // set page
          keyHandler.setPage(this.pageIndex+1);
        }
      }

      pdfText = null;

    }  catch( Exception ex ) {
      // Any exception is printed, and the rest of this field's output is skipped.
      ex.printStackTrace();
    }


  }

  /**
   * Commit and validate the entered value.
   */
  @Override
  public void onFocusGained() {

    // Runs on focus loss and before export: it commits the caption, fills in missing numbers,
    // clears emptied fields and recolours negatives. It then range-checks through onMouseEnter,
    // runs a custom format script in fill mode, and shares the result with the group record.
    commitValue();

    Object valueObject = getValue();
    String value = getTextValue2();
    String defaultValue = textField.getText();

    if(valueObject==null && this.align==1) {
      // Calculated fields (tabIndex 1 to 5) with no value show 0. Other number fields try one more
      // commit and, if the text does not parse, are emptied with a beep.
      if(this.tabIndex>0 && this.tabIndex<6) {
        // calculated fields default to 0
        textField.setValue(new Double(0));
      }
      else {

        if (defaultValue.length() > 0) {
          try {
            textField.commitEdit();
            this.value = textField.getValue();
          } catch (ParseException exi) {
            //invalid form input
            textField.setText("");
            Toolkit.getDefaultToolkit().beep();
          }
        }
        else {
          textField.setText("");
        }
      }
    }

    // set field to empty if the text was removed
    if(valueObject!=null && defaultValue.length()==0 && (this.align==1
        || this.align==2 )) {

      // Text removed by the user also clears the stored value of number and date fields.
      textField.setValue(null);
      textField.setText("");
    }
    else if(valueObject!=null && defaultValue.length()!=0 &&
        this.align==1) {
      // value here is the raw toString, so -12.5 starts with '-' whatever the display pattern
      // shows.
      char firstChar = value.charAt(0);

      if(firstChar=='-') {
        if (this.columns==1||this.columns==3) {
          if (!this.negativeHighlighted) {
            // save text color
            this.savedTextColor = getTextColor();
            // turn on red
            setTextColorValue(Color.red);
            negativeHighlighted = true;
          }
        }
        // turn off red
        else {
          // restore saved color
          if(this.negativeHighlighted) {
            setTextColorValue(this.savedTextColor);
            this.negativeHighlighted = false;
          }
        }
      }

      // turn off red
      else {
        // restore saved color
        if(this.negativeHighlighted) {
          setTextColorValue(this.savedTextColor);
          this.negativeHighlighted = false;
        }
      }
    }

    // validate range
    onMouseEnter();
    // The range check may have clamped the value, so value is read back afterwards.
    if(textField.getValue()!=null)
      this.value = textField.getValue(); // the value the validation let through

    // run the custom format script in fill mode
    if(context.fillMode&&this.align==9&&this.fontName!=null &&this.fontName.length()>0) {

      // The format script sees the unformatted value as event.value, and its result replaces only
      // the shown text. value keeps the unformatted content, which focusGained puts back through
      // setCaption.
      try {
        // go to target
        context.document.scriptEngine.eval(
            "setTarget(\""+escapeScript(getName())+"\");");

        getValue();
        Object oldValue = this.value;
        context.document.scriptEngine.eval("event.value = '"+escapeScript(oldValue)+"';");
        context.document.scriptEngine.eval(this.fontName);

        Object result =  context.document.scriptEngine.eval(
            "event.value;");
        // The result is shown only if value still equals the copy taken before the script and the
        // result differs from it; a null old value is compared as the empty string.
        if((this.value!=null&&this.value.equals(oldValue))||this.value==null&&oldValue==null) {

          if(oldValue==null) oldValue="";
          if(!oldValue.equals(result)&&result!=null) {

            defaultCaption = String.valueOf(result);

            textField.setText(defaultCaption.trim());
            this.updating = true;
          }
        }
      }
      catch (ScriptException ex) {
        context.document.reportScriptError(ex, getName());
      }
      catch(NullPointerException nex)  {
        System.out.println("Script does not exist.");
      }

    }

    if(context.document!=null) {

      // All widgets sharing this name see the same caption and value through the field record. In
      // fill mode the page is marked changed unless rendering is set.
      fields2 =  context.document.getFieldRecord(this.getName());

      if(fields2 !=null) {
        fields2.setCaptionAndValue(this.textField.getText(),this.textField.getValue());
      }
      if( context.fillMode&&!rendering)
        context.pageView.setChanged(true);
    }

  }

  @Override
  public void onMouseEnter()
  {
    // Despite the name, validates the range. The value is parsed from its raw text, and the bounds
    // from submitName and resetName with commas turned into dots. A minimum of 1,5 with an entry
    // of 0.7 in fill mode shows the error and sets 1.5. The combined range clamps in any mode but
    // reports only in fill mode, and the custom script (maxRows 4) runs only in fill mode.
    Object valueObject = getValue();
    String value = getTextValue2();
    String defaultValue = textField.getText();

    // validate range
    if(valueObject!=null&&defaultValue.length()!=0) {

      if(this.maxRows==1 ) {

        // The instanceof check keeps text values away from Double.parseDouble.
        if(submitName.length()>0 && getValue() instanceof Number) {

          // check entered number
          double entered = Double.parseDouble(value);
          double minimum = Double.parseDouble(submitName.replace(',','.'));
          if( entered<minimum && context.fillMode) {

            // inform user about minimum number
            String error = Context.messages.getString("validationError2")+submitName;
            JOptionPane.showMessageDialog(context,
                error,Context.messages.getString("validationTitle"),
                JOptionPane.ERROR_MESSAGE);
            textField.setValue(new Double(submitName.replace(',','.')));
          }
        }
      }
      else if(this.maxRows==2 ) {
        if( resetName.length()>0 && getValue() instanceof Number) {
          // check entered number
          double entered = Double.parseDouble(value);
          double maximum = Double.parseDouble(resetName.replace(',','.'));
          if(entered > maximum && context.fillMode) {

            // inform user about maximum number
            String error = Context.messages.getString("validationError1") +resetName;
            JOptionPane.showMessageDialog(context,
                error,Context.messages.getString("validationTitle"),
                JOptionPane.ERROR_MESSAGE);
            textField.setValue(new Double(resetName.replace(',','.')));
          }
        }
      }

      else if (this.maxRows==3) {
        if(submitName.length()>0 && resetName.length()>0&& getValue()
            instanceof Number) {

          // check entered number
          double entered = Double.parseDouble(value);
          double minimum = Double.parseDouble(submitName.replace(',','.'));
          double maximum = Double.parseDouble(resetName.replace(',','.'));
          if ( entered<minimum) {
            textField.setValue(new Double(submitName.replace(',','.')));
          }
          else if (entered>maximum) {
            textField.setValue(new Double(resetName.replace(',','.')));
          }

          if((entered< minimum|| entered > maximum)&& context.fillMode){

            // inform user about the range
            String error = Context.messages.getString(
                "validationError3_1")+submitName +" "
                +Context.messages.getString("validationError3_2")+resetName;
            JOptionPane.showMessageDialog(context,
                error,Context.messages.getString("validationTitle"),
                JOptionPane.ERROR_MESSAGE);
          }
        }
      }
    }

    // run custom validation script
    if(this.maxRows==4&&context.fillMode&&this.actionScript!=null&&this.actionScript.length()>0) {

      try {

        // go to target
        context.document.scriptEngine.eval(
            "setTarget(\""+escapeScript(getName())+"\");");

        Object currentValue = getValue();
        Object oldValue = this.value;

        // Numbers go into event.value as a bare literal, anything else as the escaped caption in
        // quotes. A changed String result becomes the caption; any other result becomes the value.
        if(this.align==1&&currentValue!=null) {
          context.document.scriptEngine.eval("event.value = "+currentValue+";");
        }
        else {
          context.document.scriptEngine.eval("event.value = '"+escapeScript(getDefaultCaption())+"';");
        }
        // run script with target field context
        context.document.scriptEngine.eval(this.actionScript);

        Object result =  context.document.scriptEngine.eval(
            "event.value;");
        if((this.value!=null&&this.value.equals(oldValue))||this.value==null&&oldValue==null) {

          if(oldValue==null) oldValue="";
          if(!oldValue.equals(result)&&result!=null) {

            if(result instanceof String)
            {
              setCaption((String)result);
              this.valueAsString = getDefaultCaption();
            }
            else {
              setValue(result);
            }
          }
        }

      }
      catch (ScriptException ex) {
        context.document.reportScriptError(ex, getName());
      }
      catch(NullPointerException nex)  {
        System.out.println("Script does not exist.");
      }
    }
  }

  /**
   * Show field properties dialog as called from context menu
   */
  private void showPropertiesDialog(ActionEvent e) {

    // Opens the format options dialog only outside fill mode and only when none is open. The
    // dialog is kept in context.formatDialog, so mousePressed can retarget it.
    if(MainFrame.osName.startsWith("Mac")) {
      if(!context.fillMode&&context.formatDialog==null) {
        FormatOptionsDialog formatDialog = new FormatOptionsDialog(context, this);
        formatDialog.setVisible(true);
        context.formatDialog = formatDialog;
      }
    } else {
      if(!context.fillMode&&context.formatDialog==null) {
        FormatOptionsDialog formatDialog = new FormatOptionsDialog(context, this);
        formatDialog.setVisible(true);
        context.formatDialog = formatDialog;
      }
    }
  }

  /**
   * Show border options dialog as called from context menu
   */
  private void showScriptDialog(ActionEvent e) {

    // The border dialog needs the editable page view and an existing border. Only one is kept in
    // context.optionsDialog, which mousePressed retargets.
    if(context.pageView.editable&&listener!=null&&context.optionsDialog==null) {

      PropertiesDialog optionsDialog = new PropertiesDialog(context, this);
      optionsDialog.setVisible(true);
      context.optionsDialog = optionsDialog;
    }
  }

  /**
   * Rotate current component to 0 degrees
   */
  private void rotateTo0(ActionEvent e) {
    // The rotate methods only pass the angle to setOpacity, which also updates the menu checks.
    setOpacity(0);
  }

  /**
   * Rotate current component to 90 degrees
   */
  private void rotateTo90(ActionEvent e) {
    setOpacity(90);
  }

  /**
   * Rotate current component to 180 degrees
   */
  private void rotateTo180(ActionEvent e) {
    setOpacity(180);
  }

  /**
   * Rotate current component to 270 degrees
   */
  private void rotateTo270(ActionEvent e) {
    setOpacity(270);
  }

  /**
   * Show date selection dialog
   */
  public void showSelectionDialog() {

    // The dialog is modal, so setVisible below blocks until SelectionListener hides it after a day
    // is picked.
    selectionDialog = new JDialog(context, true);
    selectionDialog.setResizable(false);

    JPanel panel = new JPanel();

    listPanel = new CalendarPanel();
    listPanel.addSelectionListener(new SelectionListener());
    listPanel.setMarkColor(1,Color.red);
    listPanel.setGridColor(Color.gray);
    listPanel.setFont(MainFrame.uiFont);

    listPanel.setCompact(true);

    panel.add(listPanel);
    selectionDialog.add(panel);
    selectionDialog.pack();
    selectionDialog.setLocationRelativeTo(textField);
    selectionDialog.setVisible(true);

  }

  /**
   * Show popup menu if trigger occurs on a selected field
   */
  private void showPopup(MouseEvent m) {

    // do nothing in fill mode
    if(context.fillMode) {
      // Design-time menus do not open in fill mode, and the event is consumed there.
      m.consume();
      return;
    }
    // showPopup is called on both press and release, because platforms report the popup trigger on
    // different events. The menu opens only in mode 4 and only on a selected field.
    if(m.isPopupTrigger()&&context.mode==4&&autoScroll) {

      if(context.pageView.editable) {
        contextMenu.show(m.getComponent(), m.getX(),
            m.getY());
      }
      else {
        popupMenu.show(m.getComponent(), m.getX(), m.getY());
      }
    }
  }

  /**
   * Invert a java color
   */
  public Color invertColor(Color inputColor) {

    // Inverts each channel and drops alpha, so 200, 100, 50 becomes 55, 155, 205; null gives null.
    Color color = null;
    if(inputColor!=null) {

      // get values
      int cr = inputColor.getRed();
      int cg = inputColor.getGreen();
      int cb = inputColor.getBlue();

      // invert it
      color = new Color(255-cr,255-cg,255-cb);

    }

    return color;
  }

  public Color intToInvertedColor(int val)
  {
    // Reads red, green and blue from a packed RGB int and inverts them, so 0x336699 gives 204,
    // 153, 102. Bits above the low 24 are ignored.
    int red = (val&0xFF0000)>>16;
    int green = (val&0xFF00)>>8;
    int blue = (val&0xFF);

    return new Color(255-red,255-green,255-blue);
  }

  /**
   * Escape text for a quoted script string literal.
   */
  private static String escapeScript(Object text) {
    // String.valueOf turns null into the text null. Backslash, both quote marks, line feed and
    // carriage return get a backslash escape, so the text fits into a single- or double-quoted
    // script literal; for example, it's becomes it\'s.
    String source = String.valueOf(text);
    StringBuilder escaped = new StringBuilder(source.length());
    for(int i = 0; i<source.length(); i++) {
      char c = source.charAt(i);
      switch(c) {
        case '\\':
          escaped.append("\\\\");
          break;
        case '\'':
          escaped.append("\\'");
          break;
        case '"':
          escaped.append("\\\"");
          break;
        case '\n':
          escaped.append("\\n");
          break;
        case '\r':
          escaped.append("\\r");
          break;
        default:
          escaped.append(c);
          break;
      }
    }
    return escaped.toString();
  }

  /**
   * Label showing the field text when the text field is not shown
   */
  public class OverlayLabel extends JLabel {

    /**
     * In fill mode a hidden field paints nothing. A scrollable field copies textField's bounds;
     * when it has cells and text, it clears its own text so the superclass paints only background
     * and border, then draws up to subIndex characters centred in equal cells. Otherwise it
     * mirrors textField's text on label's bounds.
     */
    @Override
    public void paintComponent(Graphics g) {

      // do not paint label if component is not visible
      if(context.fillMode&&!FormField2.this.visible)
        return;

      Graphics2D g2D = (Graphics2D) g;

      if(scrollable) {

        String val = textField.getText();
        Rectangle rect = textField.getBounds();
        this.setBounds(rect);

        // characters are drawn manually into the cells
        if(val.length()!=0&&subIndex>0)
          setText("");

        super.paintComponent(g2D);

        if(val.length()!=0&&subIndex>0) {

          FontMetrics focusHandler = g2D.getFontMetrics(getFont());

          int len =  Math.min(subIndex,val.length());

          // Cell centres start at half a cell plus one pixel, so a 100-pixel box with 5 cells
          // centres characters at 11, 31, 51, 71 and 91. The baseline centres the font height
          // vertically, using integer division.
          float colW = (float)rect.width/subIndex;
          float posHF = colW/2.0F+1.0F;
          float posL = (rect.height - focusHandler.getHeight())/2
            +focusHandler.getMaxAscent();

          // draw every character in the middle of its cell
          for(int i = 0;  i<len; i++ ){

            String character = val.substring(i,i+1);
            g2D.drawString(character, posHF-focusHandler.stringWidth(character)/2.0F, posL);
            posHF+=colW;
          }
        }
      }

      else {
        this.setText(textField.getText());
        this.setBounds(label.getBounds());
        super.paintComponent(g2D);
      }
    }
  }

  /**
   * Handle mouse events on the field.
   */
  public class MouseHandler extends MouseInputAdapter  {

    @Override
    public void mousePressed (MouseEvent t) {

      // A read-only field in fill mode passes focus to the view and ignores the click.
      if(context.fillMode&&readonly) {
        view.requestFocusInWindow();
        return;
      }

      // A transparent field has no background of its own for the caret, so the screen pixel under
      // the mouse is sampled and inverted.
      if(!textField.isOpaque()&&textField.isVisible()) {
        pixelColor = context.robot.getPixelColor(t.getXOnScreen(),t.getYOnScreen());
        textField.setCaretColor(invertColor(pixelColor));
      }

      // show text component for editing
      if(context.mode==4
          && t.getButton()==MouseEvent.BUTTON1
          &&context.pageView.editable
          &&(scrollable||rotated)
          )
      {
        // A left click in mode 4 on an editable rotated or scrollable field swaps labelView for
        // textField so the text can be edited.
        labelView.setVisible(false);
        textField.setVisible(true);

        textField.requestFocus();
      }
      // fill mode
      if(context.fillMode) {

        if(scrollable||rotated)
        {
          labelView.setVisible(false);
          textField.setVisible(true);

          textField.requestFocus();
        }

        if(readonly) {
          t.consume();
        }

        // run mouse down script
        else if(fieldAlias!=null&&fieldAlias.length()>0) {

          // The mouse-down script gets this field as its target and event.value as a number
          // literal or a quoted caption before it runs. Fill mode handling ends after this block.
          try {

            context.document.scriptEngine.eval(
                "setTarget(\""+escapeScript(getName())+"\");");

            // set event value
            if(value!=null&&align>0&&getValue() instanceof Number) {
              context.document.scriptEngine.eval(
                  "event.value = "+ getValue()+";");
            }
            else if(getDefaultCaption()!=null) {
              context.document.scriptEngine.eval(
                  "event.value = '"+escapeScript(getDefaultCaption())+"';");
            }

            // run script
            context.document.scriptEngine.eval(fieldAlias);

            context.document.scriptExecuted(FormField2.this);

          }

          catch (ScriptException ex) {
            context.document.reportScriptError(ex, getName());
          }
          catch(NullPointerException nex)  {
            System.out.println("Script does not exist.");
          }

        }
        return;
      }

      // Control, or Command on Mac, toggles this field in the selection. Otherwise a click on a
      // field that is already part of a multi-selection arms a group move, and any other click
      // selects only this field and makes it the anchor.
      boolean ctrlOrShiftDown = t.isControlDown();
      if (MainFrame.osName.startsWith("Mac"))
      {
        ctrlOrShiftDown = t.isMetaDown();
      }
      getExportComponent().requestFocus();

      view.dragRect = null;

      if(context.mode == 4
          && t.getButton()==MouseEvent.BUTTON1)
      {

        // add current component to selection or remove component
        if(ctrlOrShiftDown )
        {
          if(isHidden())
            view.deselect(FormField2.this);
          else
            view.select(FormField2.this);

        } else {
          // move the whole selection
          if(isHidden()&&view.getSelectionCount()>1) {

            pressed=true;
            view.computeUnionBounds();
          }
          if(!pressed) {
            view.clearSelection();

            view.select(FormField2.this);

            view.anchor = FormField2.this;
          }


          // save current position
          dragX = context.pageView.getPosition(
              textField);
          // The layer positions saved here let setExportable put label back in place when the
          // field is deselected.
          dragY = context.pageView.getPosition(label);
        }
        view.repaint();

        // The editable view shows the properties of the first selected field; the other view shows
        // its bounds, name and type.
        if(context.pageView.editable) {
          FormField3 fde = view.getSelected(0);
          if(fde!=null) {
            context.showProperties(fde);
          } else {
            select();
          }

        } else {
          FormField3 fde = view.getSelected(0);
          if(fde!=null) {

            context.showBounds(fde.getLeft(), fde.getTop(),fde.getWidth(),fde.getHeight());

            context.nameField.setText( fde.getName());
            context.showType(fde.getType(), true);


          } else {

            context.showBounds(left, top,width,height);

            context.nameField.setText( getName() );
            context.showType(getType(), true);

          }

        }

        context.setStatus("");

        // prepare dragging
        if(!context.pageView.editable &&
            !isTableLinked()) {

          // Dragging is prepared only in the non-editable view and only for fields not linked to a
          // table. focusable marks the first drag event. zOrder from mouseMoved decides between a
          // resize, which gives the view label's resize cursor, and a move, which stores the press
          // point in parent coordinates.
          dragging = true;
          focusable = true;

          // get control bounds
          bounds = textField.getBounds();

          label.setOpaque(false);

          // resize
          if(zOrder!=0) {

            view.customCursor = view.getCursor();

            view.setCursor(label.getCursor());
          }
          // move
          else {
            // For label at x 100 and a click 25 pixels in, anchorX becomes 125; mouseDragged
            // measures each step from there.
            anchorX = bounds.x + t.getX();
            anchorY = bounds.y + t.getY();


          }

        }

      }

      // update format dialog
      if(MainFrame.osName.startsWith("Mac")) {

        // Any open format or border dialog is switched to show this field.
        if(context.formatDialog!=null)
          context.formatDialog.showField(FormField2.this);
      }
      else {
        if(context.formatDialog!=null)
          context.formatDialog.showField(FormField2.this);

      }

      // update border dialog
      if(context.optionsDialog!=null)
        context.optionsDialog.setTarget(FormField2.this);

      showPopup(t);
    }

    @Override
    public void mouseEntered(MouseEvent e) {

      // In fill mode editable fields show a hand cursor, and the mouse-enter script runs with this
      // field as its target.
      if(context.fillMode) {
        if(!readonly) {

          textField.setCursor(handCursor);
          labelView.setCursor(handCursor);
        }

        // run mouse enter script
        if(borderColorName!=null&&borderColorName.length()>0) {
          try {
            context.document.scriptEngine.eval(
                "setTarget(\""+escapeScript(getName())+"\");");

            if(value!=null&&align>0&&getValue() instanceof Number) {

              context.document.scriptEngine.eval(
                  "event.value = "+getValue()+";");
            }
            else if(getDefaultCaption()!=null) {
              context.document.scriptEngine.eval(
                  "event.value = '"+escapeScript(value)+"';");
            }
            // run script
            context.document.scriptEngine.eval(borderColorName);

            context.document.scriptExecuted(FormField2.this);
          }
          catch (ScriptException ex) {
            context.document.reportScriptError(ex, getName());
          }
          catch(NullPointerException nex)  {
            System.out.println("Script does not exist.");
          }
        }
      }
    }

    @Override
    public void mouseExited(MouseEvent e) {

      // In fill mode the cursors go back to the arrow, and the mouse-exit script runs without
      // setting a target or event.value.
      if(context.fillMode) {
        textField.setCursor(arrowCursor);
        labelView.setCursor(arrowCursor);

        // run mouse exit script
        if(borderName!=null&&borderName.length()>0) {

          try {

            context.document.scriptEngine.eval(borderName);

            context.document.scriptExecuted(FormField2.this);

          }
          catch (ScriptException ex) {
            context.document.reportScriptError(ex, getName());
          }
          catch(NullPointerException nex)  {
            System.out.println("Script does not exist.");
          }
        }
        return;
      }
      // mouse left the field while dragging
      if(dragging) {

        // When the pointer leaves during a resize, dirty is set and mouseDragged runs with it,
        // which only clears dirty again. Outside a drag, zOrder and the resize cursor are reset.
        if(zOrder!=0) {

          dirty = true;

          mouseDragged(e);
        }
      }
      else {
        // reset to arrow cursor from resize cursor
        zOrder = 0;
        label.setCursor(arrowCursor);
      }
    }

    @Override
    public void mouseDragged(MouseEvent t) {

      boolean ctrlOrShiftDown = t.isControlDown();
      if (MainFrame.osName.startsWith("Mac"))
      {
        ctrlOrShiftDown = t.isMetaDown();
      }

      // Control or Command stops dragging. zOrder codes 1 to 8 run clockwise from the top-left
      // corner and move the matching edges; any other value moves the field.
      if(dragging&&!ctrlOrShiftDown)
      {

        // resize
        if(zOrder!=0) {

          // The first resize event sets drawn, so mouseReleased knows the field changed and snaps
          // it to the grid.
          if(focusable) {
            drawn =true;
            focusable = false;
          }

          // get mouse coordinates
          int localX = t.getX();
          int localY = t.getY();

          // get the current label bounds
          Rectangle bounds = label.getBounds();

          // skip event once
          if(!dirty) {
            // The pointer is clamped to the page minus its margins, so an edge cannot be dragged
            // off the page.
            int mouseX = bounds.x+localX;
            int mouseY = bounds.y+localY;

            // constraint to page bounds
            Insets in = context.pageView.getScaledMargins();
            int maxWidth = context.pageView.getScaledWidth();
            int maxHeight = context.pageView.getScaledHeight();
            if(mouseX<in.left)
              mouseX = in.left;
            if(mouseX>maxWidth-in.right)
              mouseX = maxWidth-in.right;
            if(mouseY<in.top)
              mouseY = in.top;
            if(mouseY>maxHeight-in.bottom)
              mouseY = maxHeight-in.bottom;

            int y1 = bounds.y;
            int x1 = bounds.x;
            int y2 = bounds.y + bounds.height;
            int x2 = bounds.x + bounds.width;

            // Each case moves only its own edges and rounds the affected model values. For case 5
            // with bounds 100, 100, 50, 20 and the pointer at 170, 130, the size becomes 70 by 30
            // pixels, stored as those numbers divided by context.scale and rounded.
            switch(zOrder) {

              // resize left top
              case 1:

                bounds.x = mouseX;
                bounds.y = mouseY;
                bounds.width +=  x1-mouseX;
                bounds.height += y1-mouseY;

                left = Math.round(bounds.x/context.scale);
                top = Math.round(bounds.y/context.scale);
                width = Math.round(bounds.width/context.scale);
                height = Math.round(bounds.height/context.scale);

                break;

              // resize top middle
              case 2:

                bounds.y = mouseY;
                bounds.height += y1-mouseY;

                top = Math.round(bounds.y/context.scale);
                height = Math.round(bounds.height/context.scale);

                break;

              // resize right top
              case 3:

                bounds.y = mouseY;
                bounds.width +=  mouseX-x2;
                bounds.height += y1-mouseY;

                top = Math.round(bounds.y/context.scale);
                width = Math.round(bounds.width/context.scale);
                height = Math.round(bounds.height/context.scale);

                break;

              // resize right middle
              case 4:

                bounds.width +=  mouseX-x2;

                width = Math.round(bounds.width/context.scale);

                break;

              // resize right bottom
              case 5:

                bounds.width +=  mouseX-x2;
                bounds.height += mouseY-y2;

                width = Math.round(bounds.width/context.scale);
                height = Math.round(bounds.height/context.scale);

                break;

              // resize bottom middle
              case 6:

                bounds.height += mouseY-y2;

                height = Math.round(bounds.height/context.scale);

                break;

              // resize left bottom
              case 7:

                bounds.x = mouseX;
                bounds.width +=  x1-mouseX;
                bounds.height += mouseY-y2;

                left = Math.round(bounds.x/context.scale);
                width = Math.round(bounds.width/context.scale);
                height = Math.round(bounds.height/context.scale);
                break;

              // resize left middle
              case 8:

                bounds.x = mouseX;
                bounds.width +=  x1-mouseX;
                left = Math.round(bounds.x/context.scale);
                width = Math.round(bounds.width/context.scale);
                break;

              default:
                break;
            }


            // ensure minimum dims
            if(bounds.width < 10) { bounds.width = 10; width = Math.round(bounds.width/context.scale); }
            // Height, like width above, is kept at 10 pixels or more, and the model value is
            // recomputed from the clamped pixels.
            if(bounds.height < 10) { bounds.height = 10; height = Math.round(bounds.height/context.scale); }

            label.setBounds(bounds.x,
                bounds.y, bounds.width, bounds.height);
            textField.setBounds(bounds.x,
                bounds.y, bounds.width, bounds.height);
            labelView.setBounds(bounds.x,
                bounds.y, bounds.width, bounds.height);

            context.showBounds( left, top, width, height);

            // Every applied resize step marks the document modified.
            context.document.setModified(true, "");
          }

          else {
            // With dirty set, the event is skipped and the flag cleared, so exactly one event is
            // dropped.
            dirty = false;
          }
        }
        // move
        else {

          // The first move event switches label to the move cursor and sets hovered for
          // mouseReleased.
          if(focusable) {
            hovered =true;

            label.setCursor(view.moveCursor);
            focusable = false;
          }

          if(!dirty) {

            Rectangle bounds = label.getBounds();
            int mouseX = bounds.x + t.getX();
            int mouseY = bounds.y + t.getY();

            // drag delta
            int oldX = mouseX - anchorX;
            // The delta is measured in parent coordinates from the previous pointer position. With
            // anchorX 125 and the pointer now at 130, the field moves 5 pixels.
            int oldY = mouseY - anchorY ;

            // A group move hands the delta to the view. A single field is clamped inside the page
            // margins, gets new rounded model coordinates, and passes the delta to shiftBounds.
            if(pressed)
              view.moveSelection( null,  oldX, oldY);

            // move single component
            else {

              bounds.x += oldX;
              bounds.y += oldY;

              // constraint to page bounds
              Insets in = context.pageView.getScaledMargins();
              int maxWidth = context.pageView.getScaledWidth();
              int maxHeight = context.pageView.getScaledHeight();
              if(bounds.x<in.left)
                bounds.x = in.left;
              if(bounds.x+bounds.width>maxWidth-in.right)
                bounds.x = maxWidth-in.right - bounds.width;
              if(bounds.y<in.top)
                bounds.y = in.top;
              if(bounds.y+bounds.height>maxHeight-in.bottom)
                bounds.y = maxHeight-in.bottom - bounds.height;

              left = Math.round(bounds.x/context.scale);
              top = Math.round(bounds.y/context.scale);

              textField.setBounds(bounds.x,
                  bounds.y, bounds.width, bounds.height);

              label.setBounds(bounds.x,bounds.y,
                  bounds.width, bounds.height);
              labelView.setBounds(bounds.x,bounds.y,
                  bounds.width, bounds.height);

              context.showBounds(left, top, width, height);

              shiftBounds(oldX,oldY);
            }
            // The anchor follows the pointer, so each event applies only the movement since the
            // last one.
            anchorX = mouseX;
            anchorY = mouseY;

          }


          // ignore redundant events
          else {
            dirty = false;
          }
        }
      }
    }

    @Override
    public void mouseReleased(MouseEvent t) {

      // The selection is read before anything below changes textField, so it can be restored after
      // the field is shown again for editing.
      int caretPosition = textField.getSelectionStart();
      int markPosition = textField.getSelectionEnd();


      if(context.fillMode)
      {
        if(readonly) {

          return;
        }

        // run mouse up script
        if(jsName!=null&&jsName.length()>0) {

          try {

            context.document.scriptEngine.eval(
                "setTarget(\""+escapeScript(getName())+"\");");

            if(value!=null&&align>0&&getValue() instanceof Number) {
              context.document.scriptEngine.eval(
                  "event.value = "+getValue()+";");

            }
            else if(getDefaultCaption()!=null) {
              context.document.scriptEngine.eval(
                  "event.value = '"+escapeScript(getDefaultCaption())+"';");
            }
            // run script
            context.document.scriptEngine.eval(jsName);

            // get changed value
            if(jsName.contains("event.value")) {
              // The mouse-up script can change event.value; when its text mentions event.value,
              // the result is read back into value.
              value = context.document.scriptEngine.eval("event.value;");
            }

            if(context.document!=null)
              context.document.scriptExecuted(FormField2.this);

          }

          catch (ScriptException ex) {
            context.document.reportScriptError(ex, getName());
          }
          catch(NullPointerException nex)  {
            System.out.println("Script does not exist.");
          }

        }
        // show date selection dialog
        else if(context.showCalendar&&align==2&&
            flags<31) {

          // Date fields (flags below 31) without a mouse-up script open the calendar when
          // context.showCalendar is on.
          showSelectionDialog();


        }


      }
      if(context.mode == 4
          && t.getButton()==MouseEvent.BUTTON1
          &&context.pageView.editable
          )
      {

        // A left release in mode 4 on the editable view places textField over the field for
        // typing. A rotated field is edited horizontally: width and height swap, and the box sits
        // right of the label and bottom-aligned, or to its left when it would pass the page width.
        // Bounds 100, 200, 20, 80 give 120, 260, 80, 20.
        Rectangle bounds = labelView.getBounds();
        if(rotated) {

          int zoom = context.pageView.getPageWidth();
          int width = bounds.width;

          // edit rotated text horizontally
          bounds.x +=  width;
          bounds.y = bounds.y+bounds.height-width;

          bounds.width = bounds.height;
          bounds.height = width;
          if(bounds.x+bounds.width>zoom) {
            bounds.x-=width+bounds.width;
          }

          if(!context.fillMode)
            context.pageView.moveToFront(textField);
        }
        else
          textField.setBorder(labelView.getBorder());

        textField.setBounds(bounds);
        textField.setFont(textField.getFont());
        textField.setText(textField.getText());
        // The selection captured at the start is restored before focus moves to textField.
        textField.setSelectionStart(caretPosition);
        textField.setSelectionEnd(markPosition);
        textField.setVisible(true);
        textField.requestFocus();

      }

      if(context.fillMode) return;

      t.isControlDown();
      if (MainFrame.osName.startsWith("Mac"))
      {
        t.isMetaDown();
      }


      // finish dragging
      if(dragging&&t.getButton()==MouseEvent.BUTTON1 ) {
        // At the end of a drag, a moved single field snaps to the grid and a moved group updates
        // its model bounds. A press on a group member without movement selects only that member.
        dragging = false;

        if(drawn||hovered) {
          drawn = hovered = false;

          // snap to grid
          if(context.snapToGrid&&!pressed) {

            Rectangle bounds = label.getBounds();

            // snapX and snapY return grid positions in model units. The difference goes to
            // translatePosition, and all three components move to the snapped place at their
            // current pixel size.
            double newLeft =  context.document.snapX(left);
            double newTop =  context.document.snapY(top);

            double deltaX = (newLeft- left);
            double deltaY = (newTop- top);

            left = newLeft;
            top = newTop;

            textField.setBounds(
                (int)Math.round(newLeft*context.scale),(int)Math.round(newTop*context.scale),
                bounds.width, bounds.height);
            label.setBounds((int)Math.round(newLeft*context.scale),(int)Math.round(newTop*context.scale),
                bounds.width, bounds.height);
            labelView.setBounds((int)Math.round(newLeft*context.scale),(int)Math.round(newTop*context.scale),
                bounds.width, bounds.height);

            context.showBounds(left, top, width, height);

            translatePosition(deltaX,deltaY);
          }


          if(pressed) {
            pressed = false;

            view.updateModelBounds(FormField2.this);
          }
        }

        // select only this component if it was not moved
        else if(pressed){

          view.clearSelection();
          view.select(FormField2.this);
          view.anchor = FormField2.this;

          pressed = false;

        }

        // A resize gave the view label's cursor, so the saved view cursor is put back; a move only
        // resets label's cursor.
        if(zOrder == 0) {
          label.setCursor(arrowCursor);
        } else {
          view.setCursor(view.customCursor);
        }
      }

      showPopup(t);
    }

    @Override
    public void mouseMoved(MouseEvent t) {
      // Hot spots are looked for only on a selected field in the non-editable view and not during
      // a drag.
      if(!isHidden()||dragging||context.pageView.editable)
        return;

      // get mouse position
      int x = t.getX();
      int y = t.getY();

      // get label dimensions
      Rectangle bounds = label.getBounds();
      int width = bounds.width;
      int height = bounds.height;

      // compute anchor points for resize border
      int x2 = width-5;
      // Corner zones are 5 pixels deep and the edge centre zones 6 pixels wide. For a 100 by 40
      // label, the north and south spots span x 48 to 52, the east and west spots span y 18 to 22,
      // and the right and bottom zones start past 95 and 35.
      int y2 = height-5;
      int centerXNorth = width/2 - 3;
      int centerXSouth = centerXNorth  + 6;
      int centerYWest = height/2 - 3;
      int centerYEast = centerYWest  + 6;

      // resize component left top
      if(x<5 && y <5) {
        // The zOrder set here selects the edges that mouseDragged moves.
        zOrder = 1;
        label.setCursor(view.nwCursor);

      } else if(  (x>centerXNorth) && (x < centerXSouth)) {
        if(y<5) {
          zOrder = 2;
          label.setCursor(view.nCursor);
        } else if(y>y2)  {
          zOrder = 6;
          label.setCursor(view.sCursor);
        } else {
          zOrder = 0;
          label.setCursor(arrowCursor);
        }

        // resize component right top
      } else if(x>x2&&y<5) {
        zOrder = 3;
        label.setCursor(view.neCursor);

      } else if (  (y > centerYWest) && (y < centerYEast ) ) {
        if(x<5) {
          zOrder = 8;
          label.setCursor(view.wCursor);
        } else if(x>x2)  {
          zOrder = 4;
          label.setCursor(view.eCursor);
        } else {
          zOrder = 0;
          label.setCursor(arrowCursor);
        }

        // resize component right bottom
      } else if(x>x2 && y>y2) {
        zOrder = 5;
        label.setCursor(view.seCursor);
      }
      // resize component left bottom
      else if(x<5 && y>y2) {
        zOrder = 7;
        label.setCursor(view.swCursor);
      }
      // move component
      else {
        zOrder = 0;
        label.setCursor(arrowCursor);

      }

    }

  }

  /**
   * Handle menu, keyboard and focus events
   */
  public class InputHandler implements ActionListener, KeyListener , FocusListener {

    /**
     * Set when a keystroke script rejects a key, and cleared by every keyPressed.
     */
    boolean consumed = false;

    @Override
    public void actionPerformed(ActionEvent e) {

      // Dispatches by menu item source; undoItem and propertiesItem both open the format options
      // dialog.
      if(e.getSource()==undoItem) {

        // show field properties dialog
        showPropertiesDialog(e);

      }
      if (e.getSource() == propertiesItem) {

        // show field properties dialog
        showPropertiesDialog(e);

      }

      // rotate object to 0 degrees
      else if(e.getSource() == rotate0Item) {

        rotateTo0(e);
      }

      // rotate object to 90 degrees
      else if(e.getSource() == rotate90Item) {

        rotateTo90(e);
      }
      // rotate object to 180 degrees
      else if(e.getSource() == rotate180Item) {

        rotateTo180(e);
      }
      // rotate object to 270 degrees
      else if(e.getSource() == rotate270Item) {

        rotateTo270(e);
      }
      else if(e.getSource() == redoItem) {

        showScriptDialog(e);

      }
      else if(e.getSource() == undoMenuItem) {

        context.undo(e);
      }
      else if(e.getSource() == cutItem) {

        context.cut(e);
      }
      else if(e.getSource() == copyItem) {

        context.copy(e);
      }
      else if(e.getSource() == pasteItem) {

        context.paste(e);
      }
      else if(e.getSource() == deleteItem) {

        context.delete(e);
      }
      else if(e.getSource() == deleteItem) {

        context.delete(e);
      }
    }

    /**
     * Move fields with the arrow keys.
     */
    @Override
    public void keyPressed(KeyEvent t) {

      consumed = false;

      int keyCode = t.getKeyCode();

      // The text before this key is applied becomes lastText, the rollback point for keyReleased
      // and keyTyped.
      lastText = textField.getText();

      if(context.pageView.editable) {

        // Enter in the editable view moves focus to the view, which ends editing and triggers
        // focusLost with its commit.
        if(keyCode==KeyEvent.VK_ENTER) {
          view.requestFocusInWindow();
        }
      }
      // Keyboard moves belong to design time, so fill mode stops here.
      if(context.fillMode) {
        return;
      }

      if((t.isAltDown()||t.isShiftDown())&&
          (keyCode == KeyEvent.VK_UP
          || keyCode == KeyEvent.VK_DOWN
          || keyCode == KeyEvent.VK_LEFT
          || keyCode == KeyEvent.VK_RIGHT)
          &&!context.pageView.editable
          &&view.getSelectionCount()>0) {

        // When this field is not selected, the key goes to the first selected field.
        if(!autoScroll) {

          // pass the event to the selected field
          FormField3 focusedComponent = view.getSelected(0);
          focusedComponent.dispatchKeyEvent(t);
          return;
        }

        // armed marks the start of a key-driven move. With several fields selected, the union
        // bounds are packed once and resizing marks a group move; keyReleased clears both flags.
        if(!armed) {
          // pack position before moving any object
          if(view.getSelectionCount()>1) {
            view.computeUnionBounds();
            resizing = true;
          }
          armed = true;
        }

        boolean forward = false;

        label.getBounds();

        int dx = 0;
        int dy = 0;

        // Arrow keys step one pixel, or ten with Shift; with Alt alone the step is one pixel.
        if (keyCode == KeyEvent.VK_UP) {

          dx = 0;
          dy = -1;

          // larger step
          if(t.isShiftDown())
            dy= -10;
          forward = true;
        }
        else if (keyCode == KeyEvent.VK_DOWN) {

          dx = 0;
          dy = 1;

          // larger step
          if(t.isShiftDown())
            dy= 10;
          forward = true;
        }
        else if (keyCode == KeyEvent.VK_LEFT) {

          dx = -1;
          dy = 0;

          // larger step
          if(t.isShiftDown())
            dx= -10;
          forward = true;
        }
        else if (keyCode == KeyEvent.VK_RIGHT) {

          dx = 1;
          dy = 0;

          // larger step
          if(t.isShiftDown())
            dx= 10;
          forward = true;
        }

        // move component
        if(forward) {

          if(resizing) {

            view.moveSelection( null,  dx, dy);
          }

          // move single field
          else {

            // A single field is clamped to the page margins like a mouse move, and the delta goes
            // on to shiftBounds.
            Rectangle bounds = label.getBounds();
            bounds.x += dx;
            bounds.y += dy;

            // constraint to page bounds
            Insets in = context.pageView.getScaledMargins();
            int maxWidth = context.pageView.getScaledWidth();
            int maxHeight = context.pageView.getScaledHeight();
            if(bounds.x<in.left)
              bounds.x = in.left;
            if(bounds.x+bounds.width>maxWidth-in.right)
              bounds.x = maxWidth-in.right - bounds.width;
            if(bounds.y<in.top)
              bounds.y = in.top;
            if(bounds.y+bounds.height>maxHeight-in.bottom)
              bounds.y = maxHeight-in.bottom - bounds.height;

            left = Math.round(bounds.x/context.scale);
            top = Math.round(bounds.y/context.scale);

            // set new bounds
            textField.setBounds(bounds.x,bounds.y, bounds.width,
                bounds.height);
            label.setBounds(bounds.x,bounds.y, bounds.width,
                bounds.height);

            context.showBounds(left, top, width, height);

            shiftBounds(dx,dy);

          }
        }
      }

    }

    /**
     * Update value, limit text length and finish keyboard moves.
     */
    @Override
    public void keyReleased(KeyEvent t) {

      int keyCode = t.getKeyCode();

      // In the editable design view the caption is remembered, so setCaption can recommit it.
      if(context.pageView.editable &&!context.fillMode) {
        committedValue = getDefaultCaption();
      }


      // Plain and custom fields in fill mode keep value equal to the text after every key.
      if(context.fillMode&& (align==0||align==9)) {

        value = getDefaultCaption();
        valueAsString = getDefaultCaption();
      }


      if(context.pageView.editable&&keyCode==KeyEvent.VK_ENTER) {

        // Enter writes that value back through setValue for plain and custom fields before focus
        // leaves.
        if(context.fillMode&&(align==0||align==9)) {
          textField.setValue(value);
        }

        // update the label of a rotated field
        if(rotated&&commitOnKeyRelease) {
          labelView.setText(getDefaultCaption());
        }
        view.requestFocusInWindow();
      }

      // keep text inside the field when scrolling is off
      if(context.pageView.editable &&valueChanged) {

        // With valueChanged on, text is rolled back to lastText when it is as wide as the box
        // minus twice the border width and two pixels, with two more border widths taken off for
        // styles 2 and 3. With border width 1, a 100-pixel field rolls back text 96 pixels or
        // wider.
        String text = textField.getText();
        Graphics2D g2D = (Graphics2D) textField.getGraphics();
        FontMetrics textMetrics = g2D.getFontMetrics(
            (textField.getFont()));
        int width = textMetrics.stringWidth(text);

        int zoom = getZoom()>0 ? getZoom()*2 : 0;

        textField.getMargin();
        Rectangle bounds = textField.getBounds();
        bounds.width -= (zoom+2);

        if(maxLength==2||maxLength==3)
          bounds.width -= zoom;

        if(width>=bounds.width) {
          textField.setValue(lastText);
          textField.setCaretPosition(lastText.length());
        }
      }

      // limit text length in fill mode
      if(context.fillMode&& (subIndex>0)) {

        // Custom formatted fields cut the stored value to subIndex characters. Other fields
        // restore lastText once the caption is longer, so with subIndex 5 a sixth character is
        // undone.
        if( (align==9)  &&
            (fontName!=null&&fontName.length()>0)) {

          String currentValue = (String) value;

          if(value!=null&&currentValue.length()>subIndex) {
            value = currentValue.substring(0,subIndex);
          }
        }
        else if(getDefaultCaption().length()>subIndex) {

          setCaption(lastText);

        }

      }

      // Auto-sized fields recompute their font as the text changes.
      if(context.pageView.editable &&borderWidthCode<1) {

        onMousePressed();
      }

      // finish keyboard moves
      if(armed) {

        // A keyboard group move is written to the model when the key is released.
        if(resizing) {
          view.updateModelBounds( null);
        }
        resizing = false;
        armed = false;

      }
    }


    /**
     * Run the custom keystroke script.
     */
    @Override
    public void keyTyped(KeyEvent keyEvent) {

      keyEvent.getKeyCode();

      // Runs the custom keystroke script kept in fontItalic for custom fields in fill mode.
      // Backspace, delete, Enter and Tab skip the script.
      if(context.fillMode &&(align==9) && (fontItalic!=null&&fontItalic.length()>0)) {

        if(keyEvent.getKeyChar()=='\b'||
            keyEvent.getKeyChar()=='\u007f'||
            keyEvent.getKeyChar()=='\n'||
            keyEvent.getKeyChar()=='\t')  {

          return;
        }

        try {

          textField.getText();
          char charHit = keyEvent.getKeyChar();

          // The script sees the text before the key as event.value and the typed character as
          // event.change, with willCommit and rc set to true. An rc of false restores lastText and
          // consumes the key.
          context.document.scriptEngine.eval(
              "event.value ='"+escapeScript(lastText)+"';");

          context.document.scriptEngine.eval(
              "event.change='"+escapeScript(String.valueOf(charHit))+"';");

          context.document.scriptEngine.eval("event.willCommit=true;");
          context.document.scriptEngine.eval("event.rc=true;");
          context.document.scriptEngine.eval(fontItalic);

          // reject the key if the script says so
          if (!(Boolean)context.document.scriptEngine.eval(
              "event.rc")) {

            textField.setText(lastText);
            textField.setValue(lastText);
            textField.setCaretPosition(lastText.length());

            value= lastText;
            consumed = true;
            keyEvent.consume();
            return;
          }
        }

        catch (ScriptException ex) {
          context.document.reportScriptError(ex, getName());
        }
        catch(NullPointerException nex)  {
          System.out.println("Script does not exist.");
        }

        context.document.scriptExecuted(FormField2.this);

      }
    }

    /**
     * Run the focus script in fill mode.
     */
    @Override
    public void focusGained(FocusEvent fe ) {

      if(context.fillMode&&context.pageView!=null&&!readonly) {

        // select all text when coming from another text field
        Component oppositeComponent = fe.getOppositeComponent();

        // Coming from another formatted field selects the whole text.
        if(oppositeComponent!=null&&(oppositeComponent instanceof JFormattedTextField)) {

          textField.selectAll();
        }

        // highlight focused field
        if(context.markFields) {

          // With markFields on, the field becomes opaque with its fill colour and autoScroll is
          // set before the view repaints.
          setFocusStyle(false);

          autoScroll=true;
          view.repaint();
        }

        // restore unformatted value
        if(align==9 &&
            (fontName!=null&&fontName.length()>0)) {

          // value holds the unformatted text of a custom formatted field while the shown text is
          // the format script's output, so gaining focus puts the raw text back for editing.
          setCaption((String)value);
        }
        // run focus script
        if(tooltipText!=null&&tooltipText.length()>0) {

          // The focus script runs with this field as its target and event.value set the same way
          // as in the other handlers.
          try {

            context.document.scriptEngine.eval(
                "setTarget(\""+escapeScript(getName())+"\");");

            if(value!=null&&align>0&&getValue() instanceof Number) {

              context.document.scriptEngine.eval("event.value="+getValue()+";");
            }
            else if(getDefaultCaption()!=null) {
              context.document.scriptEngine.eval("event.value='"+escapeScript(getDefaultCaption())+
              "';");
            }

            context.document.scriptEngine.eval(tooltipText);

            context.document.scriptExecuted(FormField2.this);

          }
          catch (ScriptException ex) {
            context.document.reportScriptError(ex, getName());
          }
          catch(NullPointerException nex)  {
            System.out.println("Script does not exist.");
          }
        }
      }

      // Auto-sized fields recompute their font when they gain focus in the editable view.
      if (context.document!=null&&context.pageView.editable &&borderWidthCode<1) {

        onMousePressed();
      }
    }

    /**
     * Validate the value and run the blur script in fill mode.
     */
    @Override
    public void focusLost(FocusEvent fe) {

      // onFocusGained commits, validates and formats first, so the blur script sees the final
      // value.
      onFocusGained();

      if(context.fillMode&&
          context.pageView!=null&&
          !readonly) {

        if(context.markFields) {

          // Marking is undone by making the field transparent and clearing autoScroll.
          setFocusStyle(true);

          autoScroll = false;

        }

        // run blur script
        if(linkUrl!=null&&linkUrl.length()>0) {

          try {

            context.document.scriptEngine.eval(
                "setTarget(\""+escapeScript(getName())+"\");");

            if(value!=null&&align>0&&getValue() instanceof Number) {

              context.document.scriptEngine.eval("event.value = "+getValue()+";");
            }
            else if(getDefaultCaption()!=null) {
              context.document.scriptEngine.eval("event.value = '"+escapeScript(getDefaultCaption())+
              "';");
            }

            context.document.scriptEngine.eval(linkUrl);
            context.document.scriptExecuted(FormField2.this);

          }
          catch (ScriptException ex) {
            context.document.reportScriptError(ex, getName());
          }
          catch(NullPointerException nex)  {
            System.out.println("Script does not exist.");
          }
        }
      }

      // Rotated and scrollable fields go back to labelView, and textField takes labelView's border
      // again.
      if(scrollable||rotated) {

        // restore label after editing
        textField.setVisible(false);
        textField.setBorder(labelView.getBorder());
        labelView.setVisible(true);

      }
    }
  }

  /**
   * Take over the date chosen in the selection dialog.
   */
  public class SelectionListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent e) {
      // Only the selectionChanged command closes the dialog. Clearing the reference lets the next
      // showSelectionDialog build a new one, and the picked day's Date becomes the value before
      // focus returns to the view.
      if (e.getActionCommand().equals("selectionChanged")) {

        selectionDialog.setVisible(false);
        selectionDialog.dispose();
        selectionDialog = null;

        CalendarDay objectEntry = listPanel.getSelection();
        textField.setValue(objectEntry.getDate());
        view.requestFocusInWindow();
      }
    }
  }
}
