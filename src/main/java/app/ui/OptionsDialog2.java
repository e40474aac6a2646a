package app.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import app.pdf.form.SettingsStore;

/**
 * Program options dialog.
 */
public class OptionsDialog2 extends JDialog {

  /**
   * Owning main window; the dialog reads and writes many of its public fields (unit, paths, grid
   * and start values in points, colors, flags) and borrows its fileChooser and colorChooser.
   */
  private MainFrame frame;

  /**
   * Resourcenbundle for localizing strings depending on locale
   */
  private final static ResourceBundle bundle
    = ResourceBundle.getBundle( "resources/progoptions" );

  /**
   * Set once in the constructor from frame.projectPath; saveToFile and okPressed read the text
   * field instead of this copy.
   */
  private String projectPath = "";

  /**
   * Browser program path shared between browseBrowser, which starts its file dialog in this path's
   * parent folder, and okPressed, which writes it to lib/browser.cfg and frame.browserPath;
   * readSettings loads it from the frame.
   */
  private String browserPath = "";

  /**
   * PDF reader path, handled like browserPath: browseReader starts from it, okPressed writes it to
   * lib/pdfOffice.cfg and frame.pdfReaderPath, readSettings loads it from the frame.
   */
  private String pdfReaderPath = "";

  // Decimal format for units
  private NumberFormatter numberFormatter = new NumberFormatter();

  /**
   * Locale number format obtained in the constructor; each unit setup mutates this one instance,
   * and the shared NumberFormatter built on it formats all ten numeric fields, so its pattern
   * decides the digits shown and its locale symbols decide whether the decimal separator is a dot
   * or a comma.
   */
  private DecimalFormat decimalFormat;

  /**
   * Rebuilt around numberFormatter on each unit setup and installed in each of the ten formatted
   * fields, so they all format alike.
   */
  private DefaultFormatterFactory formatterFactory;

  // visual component data
  double gridX1Value,
      gridY1,
      gridX2,
      gridY2,
      gridX3,
      gridY3,
      gridX4,
      gridY4,
      startX,
      startY;

  /**
   * Dialog-side copies of the display and font flags; readSettings, loadFromFile, saveToFile and
   * okPressed keep them in step with the checkboxes, the frame and the store, and the initial
   * values here act as defaults when the store has no entry.
   */
  boolean antiAlias = false;
  boolean markFields = false;
  boolean drawBars = false;
  boolean showCalendar = false;
  boolean showFieldNameDialog = true;
  boolean showTables = false;
  boolean embedFonts = true;
  boolean subset = false;
  /**
   * Unit of the text in the ten numeric fields. toPoints, fromPoints and parseFieldPoints read it:
   * 1 converts as centimeters, any other value below 3 as inches, and 3 or more passes through as
   * points; onUnitChanged sets it to 1, 2 or 3.
   */
  int unit = 1;// 1 = centimeters, 2 = inches, 3 = points

  // We need that for not updating units always
  // when loading properties
  boolean loading = false;

  /**
   * User directory in user.home
   */
  static String userHome = System.getProperty( "user.home" );

  /**
   * The OS file separator
   */
  public static String fileSeparator = File.separator;

  /**
   * Program Options properties file
   */
  public String propertiesPath;

  /**
   * Created by okPressed whenever the subset box is checked, given this dialog as its parent, and
   * shown.
   */
  HintSubsetDialog browserDialog = null;

  /**
   * Widgets created and placed by initComponents. The event handlers identify the firing widget by
   * comparing the event source with these fields, so each must stay the same object that
   * initComponents registered with the listener.
   */
  protected JLabel startLabel;
  protected JCheckBox subsetCheck;
  protected JCheckBox antiAliasCheck;
  protected JButton browserButton;
  protected JButton pdfDirButton;
  protected JButton projectDirButton;
  protected JButton pdfReaderButton;
  protected JTextField browserField;
  /**
   * Makes the three unit radios exclusive; a switch deselects one radio and selects another, and
   * both changes arrive in itemStateChanged.
   */
  protected ButtonGroup unitGroup;
  protected JButton cancelButton;
  /**
   * The background of this panel is the grid color value itself: readSettings and loadFromFile set
   * it, chooseGridColor changes it, and saveToFile, okPressed and storeFieldsToFrame read it back
   * with getBackground.
   */
  protected JPanel gridColorPanel;
  /**
   * Holds the mark color in opaque form; readSettings and okPressed give the frame a copy of it
   * with alpha 140.
   */
  protected JPanel markColorPanel;
  protected JRadioButton centimetersRadio;
  protected JButton gridColorButton;
  protected JButton markColorButton;
  protected JCheckBox drawBarsCheck;
  protected JCheckBox embedFontsCheck;
  /**
   * The entry index is tied to encoding names: the constructor and loadFromFile map names to
   * indices 1 to 14, and saveToFile and okPressed map indices 0 to 14 back to names, index 0
   * meaning the name default.
   */
  protected JComboBox<String> encodingCombo;
  protected JRadioButton inchesRadio;
  protected JLabel projectDirLabel;
  protected JLabel displayLabel;
  protected JLabel charsetLabel;
  protected JLabel pdfReaderLabel;
  protected JLabel browserLabel;
  protected JLabel markColorLabel;
  protected JLabel pdfDirLabel;
  protected JLabel unitsLabel;
  protected JLabel gridLabel;
  protected JLabel xLabel;
  protected JLabel yLabel;
  protected JLabel colorLabel;
  protected JLabel startXLabel;
  protected JLabel startYLabel;
  protected JPanel unitsPanel;
  protected JPanel pathsPanel;
  protected JPanel gridPanel;
  protected JPanel displayPanel;
  protected JPanel charsetPanel;
  protected JButton loadButton;
  protected JPanel contentPanel;
  protected JCheckBox markFieldsCheck;
  protected JButton okButton;
  protected JTextField pdfPathField;
  protected JRadioButton pointsRadio;
  protected JTextField projectPathField;
  protected JTextField readerPathField;
  protected JButton saveButton;
  protected JCheckBox calendarCheck;
  protected JCheckBox fieldNameCheck;
  protected JCheckBox tablesCheck;
  protected JFormattedTextField startXField;
  protected JFormattedTextField startYField;
  /**
   * Ten formatted fields holding grid and start values in the current unit; parseFieldPoints and
   * the store writers read their text, not their value object.
   */
  protected JFormattedTextField gridX1Field;
  protected JFormattedTextField gridX2Field;
  protected JFormattedTextField gridX3Field;
  protected JFormattedTextField gridX4Field;
  protected JFormattedTextField gridY1Field;
  protected JFormattedTextField gridY2Field;
  protected JFormattedTextField gridY3Field;
  protected JFormattedTextField gridY4Field;

  /**
   * Builds the widgets, then the locale number format, then reads unit, paths and encoding from
   * the store before readSettings fills in the rest. decimalFormat has to exist before the first
   * radio selection below, because that selection runs onUnitChanged, which mutates it.
   */
  public OptionsDialog2( MainFrame frame ) {

    // Modal on the window that contains the frame; the empty title is replaced by the localized
    // one in initComponents.
    super( JOptionPane.getFrameForComponent( frame ), "", true );// make modal

    this.frame = frame;

    // initComponents
    initComponents();

    // Get the locale's number format
    decimalFormat = (DecimalFormat)NumberFormat.getNumberInstance();

    // Default settings file in a .Ovis folder under the user's home; chooseLoadFile and
    // chooseSaveFile open their dialogs in its folder and replace it with the file chosen there.
    propertiesPath = userHome + fileSeparator + ".Ovis" + fileSeparator + 
		  "pdfOffice.properties";

    // Initialize start values
    double gridX1Value = parseNumber( bundle.getString( "grid_xy" ) );
    double startX = parseNumber( "0" );
    double startY = parseNumber( "0" );

    /* Read properties */

    // Read the unit setting
    String unitProp = "";
    String delim = "";
    unitProp = SettingsStore.getProperty( "unit" );
    // An empty entry keeps unit at its initial 1, centimeters; a non-numeric entry makes
    // Integer.parseInt throw NumberFormatException out of the constructor.
    if( ! unitProp.equals( "" ) ) unit = Integer.parseInt( unitProp );

    // Raised before any radio is selected so that the item event each setSelected call fires makes
    // onUnitChanged switch only the format and the unit field, without converting the field text.
    loading = true;
    String dformat;
    if( unit == 1 ) {
	// Selecting the radio runs onUnitChanged at once, which installs a two-digit format and sets
	// unit to 1; the format lines below run afterwards and replace that format.
	centimetersRadio.setSelected( true );
	// set max/min digits displayed
	decimalFormat.setMaximumFractionDigits( 8 );
	decimalFormat.setMinimumFractionDigits( 0 );
	dformat = "#.####";
	gridX1Value = 0.5;
    }
    else if( unit == 2 ) {
	inchesRadio.setSelected( true );
	// set max/min digits displayed
	decimalFormat.setMaximumFractionDigits( 8 );
	decimalFormat.setMinimumFractionDigits( 0 );
	dformat = "#.####";
	gridX1Value = 0.2;
    }
    else { //points
	// Reached for any stored unit other than 1 or 2; selecting pointsRadio here makes
	// onUnitChanged set unit to 3, so a stored 0 or 7 ends up as 3.
	pointsRadio.setSelected( true );
	// set max/min digits displayed
	decimalFormat.setMaximumFractionDigits( 0 );
	decimalFormat.setMinimumFractionDigits( 0 );
	dformat = "#";
	gridX1Value = 14;
    }
    // applyPattern also sets the digit limits from the pattern, so centimeters and inches end with
    // at most four fraction digits and points with none; e.g. 0.123456 shows as 0.1235, or 0,1235
    // where the locale uses a comma.
    decimalFormat.applyPattern( dformat );
    numberFormatter.setFormat( decimalFormat );
    // One formatter instance backs all ten fields, so every field displays with the same pattern.
    formatterFactory = new DefaultFormatterFactory( numberFormatter );
    gridX1Field.setFormatterFactory( formatterFactory );
    gridY1Field.setFormatterFactory( formatterFactory );
    gridX2Field.setFormatterFactory( formatterFactory );
    gridY2Field.setFormatterFactory( formatterFactory );
    gridX3Field.setFormatterFactory( formatterFactory );
    gridY3Field.setFormatterFactory( formatterFactory );
    gridX4Field.setFormatterFactory( formatterFactory );
    gridY4Field.setFormatterFactory( formatterFactory );
    startXField.setFormatterFactory( formatterFactory );
    startYField.setFormatterFactory( formatterFactory );

    String propValue = "";

    // Read the pdf path setting
    propValue = SettingsStore.getProperty( "pdfPath" );
    // An empty entry falls back to frame.baseDir.
    if( ! propValue.equals( "" ) ) frame.pdfPath = propValue;
    else frame.pdfPath = frame.baseDir;

    // Read the project path setting
    propValue = SettingsStore.getProperty( "projectPath" );
    // An empty entry falls back to a pdf-Office folder under frame.baseDir.
    if( ! propValue.equals( "" ) ) frame.projectPath = propValue;
    else frame.projectPath = frame.baseDir + File.separatorChar + "pdf-Office";
    // Dialog copy of the path; the text field set below is what later code reads.
    projectPath = frame.projectPath;

    projectPathField.setText( frame.projectPath );

    pdfPathField.setText( frame.pdfPath );

    // Read the encoding setting
    propValue = SettingsStore.getProperty( "encoding" );
    // The stored name selects its entry by position in the combo list built in initComponents;
    // null or "default" selects "System", and a name outside the list leaves the combo on its
    // first entry, also "System".
    if( (propValue != null) && (! propValue.equals( "default" )) ) {
      if( propValue.equals( "cp1250" ) ) encodingCombo.setSelectedIndex( 1 );
      else if( propValue.equals( "cp1251" ) )
	  encodingCombo.setSelectedIndex( 2 );
      else if( propValue.equals( "cp1252" ) )
	  encodingCombo.setSelectedIndex( 3 );
      else if( propValue.equals( "cp1253" ) )
	  encodingCombo.setSelectedIndex( 4 );
      else if( propValue.equals( "cp1254" ) )
	  encodingCombo.setSelectedIndex( 5 );
      else if( propValue.equals( "cp1255" ) )
	  encodingCombo.setSelectedIndex( 6 );
      else if( propValue.equals( "cp1256" ) )
	  encodingCombo.setSelectedIndex( 7 );
      else if( propValue.equals( "cp1257" ) )
	  encodingCombo.setSelectedIndex( 8 );
      else if( propValue.equals( "cp1258" ) )
	  encodingCombo.setSelectedIndex( 9 );
      else if( propValue.equals( "UniJIS-UCS2-H" ) )
	  encodingCombo.setSelectedIndex( 10 );
      else if( propValue.equals( "UniGB-UCS2-H" ) )
	  encodingCombo.setSelectedIndex( 11 );
      else if( propValue.equals( "UniCNS-UCS2-H" ) )
	  encodingCombo.setSelectedIndex( 12 );
      else if( propValue.equals( "UniKS-UCS2-H" ) )
	  encodingCombo.setSelectedIndex( 13 );
      else if( propValue.equals( "Identity-H" ) )
	  encodingCombo.setSelectedIndex( 14 );
    } else encodingCombo.setSelectedItem( "System" );

    // Read the prog options
    readSettings();

    // From here on a radio click by the user converts the field values into the new unit in
    // onUnitChanged.
    loading = false;

    contentPanel.setBorder( new EtchedBorder( SystemColor.controlLtHighlight,
	  SystemColor.controlShadow ) );

    // Centred on the frame and kept hidden; the caller decides when to show it.
    setLocationRelativeTo( frame );
    setVisible( false );

    // Use plain dialog decorations when the look and feel supports
    // window decorations.
    if( JDialog.isDefaultLookAndFeelDecorated()
	  && UIManager.getLookAndFeel().getSupportsWindowDecorations() ) {

      getRootPane().setWindowDecorationStyle( JRootPane.PLAIN_DIALOG );
    }
  }// PropertiesDialog constructor

  /**
   * Resets the unit and the numeric fields from the frame, whose grid and start values are in
   * points; cancel calls it with loading raised so that the radio selection does not convert the
   * fields it is about to overwrite.
   */
  public void refreshFromFrame() {
    // initialize
    String dformat = "";

    // Selecting a radio here fires onUnitChanged; with loading false it would first convert the
    // old field text, but the setValue calls below overwrite all ten fields afterwards.
    if( frame.unit == 1 ) {
      centimetersRadio.setSelected( true );
      // set max/min digits displayed
      decimalFormat.setMaximumFractionDigits( 8 );
      decimalFormat.setMinimumFractionDigits( 0 );
      dformat = "#.####";
    }
    else if( frame.unit == 2 ) {
      inchesRadio.setSelected( true );
      // set max/min digits displayed
      decimalFormat.setMaximumFractionDigits( 8 );
      decimalFormat.setMinimumFractionDigits( 0 );
      dformat = "#.####";
    }
    else { //points
      pointsRadio.setSelected( true );
      // set max/min digits displayed
      decimalFormat.setMaximumFractionDigits( 0 );
      decimalFormat.setMinimumFractionDigits( 0 );
      dformat = "#";
    }
    // unit has to change before the fromPoints calls below, which convert with this field; e.g.
    // frame.startX of 28.3333 points shows as 1 with unit 1 and as about 0.3937 with unit 2.
    unit = frame.unit;
    // As in the constructor, the pattern applied here gives the final digits: four fraction digits
    // for centimeters and inches, none for points.
    decimalFormat.applyPattern( dformat );
    numberFormatter.setFormat( decimalFormat );
    formatterFactory = new DefaultFormatterFactory( numberFormatter );
    gridX1Field.setFormatterFactory( formatterFactory );
    gridY1Field.setFormatterFactory( formatterFactory );
    gridX2Field.setFormatterFactory( formatterFactory );
    gridY2Field.setFormatterFactory( formatterFactory );
    gridX3Field.setFormatterFactory( formatterFactory );
    gridY3Field.setFormatterFactory( formatterFactory );
    gridX4Field.setFormatterFactory( formatterFactory );
    gridY4Field.setFormatterFactory( formatterFactory );
    startXField.setFormatterFactory( formatterFactory );
    startYField.setFormatterFactory( formatterFactory );

    startXField.setValue( new Double( fromPoints( frame.startX ) ) );
    startYField.setValue( new Double( fromPoints( frame.startY ) ) );
    gridX1Field.setValue( new Double( fromPoints( frame.gridX1) ) );
    gridY1Field.setValue( new Double( fromPoints( frame.gridY1 ) ) );
    gridX2Field.setValue( new Double( fromPoints( frame.gridX2 ) ) );
    gridY2Field.setValue( new Double( fromPoints( frame.gridY2 ) ) );
    gridX3Field.setValue( new Double( fromPoints( frame.gridX3 ) ) );
    gridY3Field.setValue( new Double( fromPoints( frame.gridY3 ) ) );
    gridX4Field.setValue( new Double( fromPoints( frame.gridX4 ) ) );
    gridY4Field.setValue( new Double( fromPoints( frame.gridY4 ) ) );
    return;
  }


  /**
   * Read the program options
   */
  protected void readSettings() {
    // Read the properties
    String propValue = "";

    // Variables for the default values
    /* read properties*/
    String defVal = bundle.getString( "grid_xy" );
    // readSettings copies colors, grid and start values and the display and font flags from the
    // store into both the widgets and the frame, and the reader and browser paths from the frame
    // into their text fields. defVal is the bundle's grid_xy text; parseNumber accepts a comma as
    // decimal separator and gives 0.0 for text it cannot parse.
    double xyValue = parseNumber( defVal );
    double startXValue = parseNumber( "0" );
    double startYValue = parseNumber( "0" );

    // read grid color setting
    String gridColor = SettingsStore.getProperty( "gridColor" );
    // Three cases: null (no entry) writes the frame's current color to the store so the key exists
    // afterwards; empty keeps the frame's color; other text is parsed as an int whose low 24 bits
    // give an opaque color, e.g. -65536 gives red. Non-integer text makes Integer.parseInt throw
    // NumberFormatException out of this method.
    if( gridColor != null ) {
      if( ! gridColor.equals( "" ) ) {
	frame.gridColor = new Color( Integer.parseInt( gridColor ) );
      }
    } else {
      int gcrgb = frame.gridColor.getRGB();
      SettingsStore.setProperty( "gridColor", "" + gcrgb );
    }
    // The swatch shows whatever frame.gridColor ended as, parsed or kept.
    gridColorPanel.setBackground( frame.gridColor );

    // read mark color setting
    String markColor = SettingsStore.getProperty( "markColor" );
    // mcolor starts as the frame's color so the swatch still gets a color when the entry is
    // missing or empty.
    Color mcolor = frame.markColor;
    if( markColor != null ) {
      if( ! markColor.equals( "" ) ) {
	mcolor = new Color( Integer.parseInt( markColor ) );
	// The swatch receives the opaque color, the frame a copy with alpha 140 of 255.
	frame.markColor = new Color( mcolor.getRed(), mcolor.getGreen(),
	  mcolor.getBlue(), 140 );
      }
    } else {
      // getRGB includes the alpha bits, but the Color(int) constructor used when reading ignores
      // them, so the stored value comes back as an opaque color.
      int mcorgb = frame.markColor.getRGB();
      SettingsStore.setProperty( "markColor", "" + mcorgb );
    }
    markColorPanel.setBackground( mcolor );

    // Grid and start values come from the store only while frame.currentForm is null; otherwise
    // the fields keep their text and the frame's values stay untouched.
    if( frame.currentForm == null ) {
      // read grid x1 setting
      propValue = SettingsStore.getProperty( "gridX1" );
      // xyValue carries over from key to key: a missing (null) entry reuses the previous key's
      // number, and an empty entry writes defVal to the store but still reuses that number; e.g.
      // gridX1 "0.5" with gridY1 missing gives 0.5 for both.
      if( propValue != null ) {
	if( ! propValue.equals( "" ) ) xyValue = parseNumber( propValue );
	else SettingsStore.setProperty( "gridX1", defVal );
      }
      // The field shows the stored number as is, in the current unit, while the frame and the
      // dialog field receive points: 0.5 with unit 1 becomes 0.5 / 2.540005 * 71.9668106002, about
      // 14.17.
      gridX1Field.setValue( new Double( xyValue ) );
      frame.gridX1 = gridX1Value = toPoints( xyValue );

      // read grid y1 setting
      propValue = SettingsStore.getProperty( "gridY1" );
      if( propValue != null ) {
	if( ! propValue.equals( "" ) ) xyValue = parseNumber( propValue );
	else SettingsStore.setProperty( "gridY1", defVal );
      }
      gridY1Field.setValue( new Double( xyValue ) );
      frame.gridY1 = gridY1 = toPoints( xyValue );

      // read grid x2 setting
      propValue = SettingsStore.getProperty( "gridX2" );
      if( propValue != null ) {
	if( ! propValue.equals( "" ) ) xyValue = parseNumber( propValue );
	else SettingsStore.setProperty( "gridX2", defVal );
      }
      gridX2Field.setValue( new Double( xyValue ) );
      frame.gridX2 = gridX2 = toPoints( xyValue );

      // read grid y2 setting
      propValue = SettingsStore.getProperty( "gridY2" );
      if( propValue != null ) {
	if( ! propValue.equals( "" ) ) xyValue = parseNumber( propValue );
	else SettingsStore.setProperty( "gridY2", defVal );
      }
      gridY2Field.setValue( new Double( xyValue ) );
      frame.gridY2 = gridY2 = toPoints( xyValue );

      // read grid x3 setting
      propValue = SettingsStore.getProperty( "gridX3" );
      if( propValue != null ) {
	if( ! propValue.equals( "" ) ) xyValue = parseNumber( propValue );
	else SettingsStore.setProperty( "gridX3", defVal );
      }
      gridX3Field.setValue( new Double( xyValue ) );
      frame.gridX3 = gridX3 = toPoints( xyValue );

      // read grid y3 setting
      propValue = SettingsStore.getProperty( "gridY3" );
      if( propValue != null ) {
	if( ! propValue.equals( "" ) ) xyValue = parseNumber( propValue );
	else SettingsStore.setProperty( "gridY3", defVal );
      }
      gridY3Field.setValue( new Double( xyValue ) );
      frame.gridY3 = gridY3 = toPoints( xyValue );

      // read grid x4 setting
      propValue = SettingsStore.getProperty( "gridX4" );
      if( propValue != null ) {
	if( ! propValue.equals( "" ) ) xyValue = parseNumber( propValue );
	else SettingsStore.setProperty( "gridX4", defVal );
      }
      gridX4Field.setValue( new Double( xyValue ) );
      frame.gridX4 = gridX4 = toPoints( xyValue );

      // read grid y4 setting
      propValue = SettingsStore.getProperty( "gridY4" );
      if( propValue != null ) {
	if( ! propValue.equals( "" ) ) xyValue = parseNumber( propValue );
	else SettingsStore.setProperty( "gridY4", defVal );
      }
      gridY4Field.setValue( new Double( xyValue ) );
      frame.gridY4 = gridY4 = toPoints( xyValue );

      // read start x field property
      propValue = SettingsStore.getProperty( "startX" );
      // Start offsets default to 0 rather than defVal, and a missing entry leaves startXValue at
      // 0.
      if( propValue != null ) {
	if( ! propValue.equals( "" ) ) startXValue = parseNumber( propValue );
	else SettingsStore.setProperty( "startX", "0" );
      }
      startXField.setValue( new Double( startXValue ) );
      frame.startX = startX = toPoints( startXValue );

      // read start y field setting
      propValue = SettingsStore.getProperty( "startY" );
      if( propValue != null ) {
	if( ! propValue.equals( "" ) ) startYValue = parseNumber( propValue );
	else SettingsStore.setProperty( "startY", "0" );
      }
      startYField.setValue( new Double( startYValue ) );
      frame.startY = startY = toPoints( startYValue );
    }

    // Read the antiAlias setting
    propValue = SettingsStore.getProperty( "antiAlias" );
    // Only the text "on" changes the flag, and only to true; "off", any other text or a missing
    // entry keeps the flag as it was, false unless set by an earlier call.
    if( propValue != null && propValue.equals( "on" ) ) antiAlias = true;
    frame.antiAlias = antiAlias;
    antiAliasCheck.setSelected( antiAlias );

    // read the mark field property
    propValue = SettingsStore.getProperty( "mark" );
    if( propValue != null && propValue.equals( "on" ) ) markFields = true;
    frame.markFields = markFields;
    markFieldsCheck.setSelected( markFields );

    // read the kammFeld property
    propValue = SettingsStore.getProperty( "kammFeld" );
    if( propValue != null && propValue.equals( "on" ) ) drawBars = true;
    frame.drawBars = drawBars;
    drawBarsCheck.setSelected( drawBars );

    // read the show field name dialog property
    if( frame.currentForm == null ) {
      // Read from the store only while frame.currentForm is null: "on" sets the flag, any other
      // text clears it and a missing entry keeps it; with a form present the frame's own value is
      // used.
      propValue = SettingsStore.getProperty( "fndialog" );
      if( propValue != null ) {
	if( propValue.equals( "on" ) ) showFieldNameDialog = true;
	else showFieldNameDialog = false;
      }
    } else showFieldNameDialog = frame.showFieldNameDialog;
    // Whichever source was used, the frame and the checkbox end with the same value.
    frame.showFieldNameDialog = showFieldNameDialog;
    fieldNameCheck.setSelected( showFieldNameDialog );

    // read the show calendar property
    propValue = SettingsStore.getProperty( "kalender" );
    if( propValue != null && propValue.equals( "on" ) ) showCalendar = true;
    frame.showCalendar = showCalendar;
    calendarCheck.setSelected( showCalendar );

    // read the show tables property
    propValue = SettingsStore.getProperty( "tables" );
    if( propValue != null && propValue.equals( "on" ) ) showTables = true;
    frame.showTables = showTables;
    tablesCheck.setSelected( showTables );

    // read the embedded fonts property
    propValue = SettingsStore.getProperty( "embedded" );
    // Inverted default: fonts stay embedded unless the entry is exactly "false".
    if( propValue != null && propValue.equals( "false" ) ) embedFonts = false;
    frame.embedFonts = embedFonts;
    embedFontsCheck.setSelected( embedFonts );

    // read the embedded fonts subsetting property
    propValue = SettingsStore.getProperty( "subset" );
    // Subsetting stays off unless the entry is exactly "true"; both font keys use true/false
    // rather than on/off.
    if( propValue != null && propValue.equals( "true" ) ) subset = true;
    frame.subsetFonts = subset;
    subsetCheck.setSelected(subset);

    // read the browser setting
    pdfReaderPath = frame.pdfReaderPath;
    // The two program paths come from the frame, not the store; okPressed writes them to cfg files
    // instead of SettingsStore.
    browserPath = frame.browserPath;

    readerPathField.setText( frame.pdfReaderPath );
    browserField.setText( frame.browserPath );
    
    return;
  } //readSettings


  /**
   * Save the program options
   */
  protected void saveToFile( String propertiesPath ) {
    // Save unit property
    int unit = 1;
    // saveToFile writes the widget state into SettingsStore and then saves the store to the given
    // path without touching the frame; the unit here is a local that shadows the field and follows
    // the radio state, 3 when neither of the first two radios is selected.
    if( centimetersRadio.isSelected() ) unit = 1;
    else if( inchesRadio.isSelected() ) unit = 2;
    else unit = 3;
    // Stored as text, later parsed with Integer.parseInt by the constructor and loadFromFile.
    SettingsStore.setProperty( "unit", "" + unit );

    // Save common properties

    // save project path property
    String projectPath = projectPathField.getText();

    // Paths are written as typed, so an empty field is stored as an empty entry, which the
    // constructor turns into its baseDir fallbacks on the next start.
    String pdfPath = pdfPathField.getText();
    SettingsStore.setProperty( "projectPath", projectPath );
    SettingsStore.setProperty( "pdfPath", pdfPath );

    // always save gridColor
    int gcrgb = gridColorPanel.getBackground().getRGB();
    // Colors are saved as getRGB ints including alpha, e.g. opaque black as -16777216; the readers
    // rebuild them with Color(int), which drops the alpha.
    SettingsStore.setProperty( "gridColor", "" + gcrgb );

    // Values are saved as the field text: in the current unit, rounded by the active pattern and
    // with the locale's decimal separator, e.g. "0,5" in a comma locale; parseNumber turns the
    // comma back into a dot when reading, and the unit key saved above tells the reader which unit
    // applies.
    SettingsStore.setProperty( "startX", startXField.getText() );
    SettingsStore.setProperty( "startY", startYField.getText() );
    SettingsStore.setProperty( "gridX1", gridX1Field.getText() );
    SettingsStore.setProperty( "gridY1", gridY1Field.getText() );
    SettingsStore.setProperty( "gridX2", gridX2Field.getText() );
    SettingsStore.setProperty( "gridY2", gridY2Field.getText() );
    SettingsStore.setProperty( "gridX3", gridX3Field.getText() );
    SettingsStore.setProperty( "gridY3", gridY3Field.getText() );
    SettingsStore.setProperty( "gridX4", gridX4Field.getText() );
    SettingsStore.setProperty( "gridY4", gridY4Field.getText() );

    // save the antiAlias property
    antiAlias = antiAliasCheck.isSelected();
    // Display flags are written as on/off while the two font keys below use true/false, matching
    // what readSettings and loadFromFile test for.
    if( antiAlias )
      SettingsStore.setProperty( "antiAlias", "on" );
    else
      SettingsStore.setProperty( "antiAlias", "off" );

    // save mark color
    int mcrgb = markColorPanel.getBackground().getRGB();
    SettingsStore.setProperty( "markColor", "" + mcrgb );

    // save the markFields property
    markFields = markFieldsCheck.isSelected();
    if( markFields )
      SettingsStore.setProperty( "mark", "on" );
    else
      SettingsStore.setProperty( "mark", "off" );

    // save the drawBars property
    drawBars = drawBarsCheck.isSelected();
    if( drawBars )
      SettingsStore.setProperty( "kammFeld", "on" );
    else
      SettingsStore.setProperty( "kammFeld", "off" );

    // save the show field name dialog property
    showFieldNameDialog = fieldNameCheck.isSelected();
    if( showFieldNameDialog )
      SettingsStore.setProperty( "fndialog", "on" );
    else
      SettingsStore.setProperty( "fndialog", "off" );

    // save the show calendar property
    showCalendar = calendarCheck.isSelected();
    if( showCalendar )
      SettingsStore.setProperty( "kalender", "on" );
    else
      SettingsStore.setProperty( "kalender", "off" );

     // save the show tables property
    showTables = tablesCheck.isSelected();
    if( showTables )
      SettingsStore.setProperty( "tables", "on" );
    else
      SettingsStore.setProperty( "tables", "off" );

     // save the embedded fonts property
    embedFonts = embedFontsCheck.isSelected();
    if( embedFonts )
      SettingsStore.setProperty( "embedded", "true" );
    else
      SettingsStore.setProperty( "embedded", "false" );

     // save the subset property
    subset = subsetCheck.isSelected();
    if( subset )
      SettingsStore.setProperty( "subset", "true" );
    else
      SettingsStore.setProperty( "subset", "false" );

    // save the encoding property
    switch( encodingCombo.getSelectedIndex() ) {
      // Positions match the combo entries from initComponents and the name chain in the
      // constructor; index -1, no selection, matches no case and leaves the encoding entry as it
      // was.
      case 0 : {
	SettingsStore.setProperty( "encoding", "default" );
	break;
      }
      case 1 : {
	SettingsStore.setProperty( "encoding", "cp1250" );
	break;
      }
      case 2 : {
	SettingsStore.setProperty( "encoding", "cp1251" );
	break;
      }
      case 3 : {
	SettingsStore.setProperty( "encoding", "cp1252" );
	break;
      }
      case 4 : {
	SettingsStore.setProperty( "encoding", "cp1253" );
	break;
      }
      case 5 : {
	SettingsStore.setProperty( "encoding", "cp1254" );
	break;
      }
      case 6 : {
	SettingsStore.setProperty( "encoding", "cp1255" );
	break;
      }
      case 7 : {
	SettingsStore.setProperty( "encoding", "cp1256" );
	break;
      }
      case 8 : {
	SettingsStore.setProperty( "encoding", "cp1257" );
	break;
      }
      case 9 : {
	SettingsStore.setProperty( "encoding", "cp1258" );
	break;
      }
      case 10 : {
	SettingsStore.setProperty( "encoding", "UniJIS-UCS2-H" );
	break;
      }
      case 11 : {
	SettingsStore.setProperty( "encoding", "UniGB-UCS2-H" );
	break;
      }
      case 12 : {
	SettingsStore.setProperty( "encoding", "UniCNS-UCS2-H" );
	break;
      }
      case 13 : {
	SettingsStore.setProperty( "encoding", "UniKS-UCS2-H" );
	break;
      }
      case 14 : {
	SettingsStore.setProperty( "encoding", "Identity-H" );
	break;
      }
    }// switch

    // The file path is used only here; the parameter shadows the propertiesPath field, which
    // chooseSaveFile updates after this call returns.
    SettingsStore.saveProperties( propertiesPath );

    return;
  } //saveToFile


  /**
   * Loads the program options
   */
  protected void loadFromFile( String propertiesPath ) {
    // load properties
    if( !SettingsStore.loadProperties( propertiesPath ) ) return;

    // Variables for the default values
    /* read properties*/
    // Initialize start values
    String dformat = "0";
    // loadFromFile returns at once when SettingsStore.loadProperties reports failure; otherwise it
    // shows the loaded values in the widgets. Unlike readSettings, it replaces a widget only for a
    // non-empty entry and gives grid, colors, paths and the anti-alias, mark and bar flags to the
    // dialog only, while the field-name, calendar, tables and font flags also reach the frame.
    String propValue = "0";
    double defaultGrid = parseNumber( bundle.getString( "grid_xy" ) );
    double defaultStartX = parseNumber( "0" );
    double defaultStartY = parseNumber( "0" );

    /* Read properties */

    // Read the unit setting
    String unitProp = null;
    String delim = "";
    unitProp = SettingsStore.getProperty( "unit" );
    // An empty entry keeps the current unit, and the radio selection below follows it.
    if( ! unitProp.equals( "" ) ) unit = Integer.parseInt( unitProp );

    // Raised so that selecting a different radio below only swaps the format; the fields are then
    // overwritten with the file's numbers, which are already in the file's unit. A field whose key
    // is missing keeps its old text, which from then on is read in the new unit.
    loading = true;
    if( unit == 1 ) {
	centimetersRadio.setSelected( true );
	// set max/min digits displayed
	decimalFormat.setMaximumFractionDigits( 8 );
	decimalFormat.setMinimumFractionDigits( 0 );
	dformat = "#.####";
	defaultGrid = 0.5;
    }
    else if( unit == 2 ) {
	inchesRadio.setSelected( true );
	// set max/min digits displayed
	decimalFormat.setMaximumFractionDigits( 8 );
	decimalFormat.setMinimumFractionDigits( 0 );
	dformat = "#.####";
	defaultGrid = 0.2;
    }
    else { //points
	pointsRadio.setSelected( true );
	// set max/min digits displayed
	decimalFormat.setMaximumFractionDigits( 0 );
	decimalFormat.setMinimumFractionDigits( 0 );
	dformat = "#";
	defaultGrid = 14;
    }
    // As in the constructor, this pattern is applied after the radio event and sets the final
    // digits.
    decimalFormat.applyPattern( dformat );
    numberFormatter.setFormat( decimalFormat );
    formatterFactory = new DefaultFormatterFactory( numberFormatter );
    gridX1Field.setFormatterFactory( formatterFactory );
    gridY1Field.setFormatterFactory( formatterFactory );
    gridX2Field.setFormatterFactory( formatterFactory );
    gridY2Field.setFormatterFactory( formatterFactory );
    gridX3Field.setFormatterFactory( formatterFactory );
    gridY3Field.setFormatterFactory( formatterFactory );
    gridX4Field.setFormatterFactory( formatterFactory );
    gridY4Field.setFormatterFactory( formatterFactory );
    startXField.setFormatterFactory( formatterFactory );
    startYField.setFormatterFactory( formatterFactory );

    // read grid color setting
    propValue = SettingsStore.getProperty( "gridColor" );
    // Colors go to the swatches only; okPressed passes both on to the frame, and
    // storeFieldsToFrame, run on each field focus, passes the grid color.
    if( (propValue != null) && (! "".equals( propValue )) ) {
      Color clr = new Color( Integer.parseInt( propValue ) );
      gridColorPanel.setBackground( clr );
    }

    // read mark color setting
    propValue = SettingsStore.getProperty( "markColor" );
    if( (propValue != null) && (! "".equals( propValue )) ) {
      Color crl = new Color( Integer.parseInt( propValue ) );
      markColorPanel.setBackground( crl );
    }

    // read grid x1 field setting
    propValue = SettingsStore.getProperty( "gridX1" );
    // The file's number goes into the field unchanged, while gridX1Value receives it in points
    // using the unit set above; e.g. 1 with unit 2 becomes 71.9668106002.
    if( (propValue != null) && (! "".equals( propValue )) ) {
      gridX1Value = parseNumber( propValue );
      gridX1Field.setValue( new Double( gridX1Value ) );
      gridX1Value = toPoints( gridX1Value );
    }

    // read grid y1 field setting
    propValue = SettingsStore.getProperty( "gridY1" );
    if( (propValue != null) && (! "".equals( propValue )) ) {
      gridY1 = parseNumber( propValue );
      gridY1Field.setValue( new Double( gridY1 ) );
      gridY1 = toPoints( gridY1 );
    }

    // read grid x2 field setting
    propValue = SettingsStore.getProperty( "gridX2" );
    if( (propValue != null) && (! "".equals( propValue )) ) {
      gridX2 = parseNumber( propValue );
      gridX2Field.setValue( new Double( gridX2 ) );
      gridX2 = toPoints( gridX2 );
    }

    // read grid y2 field setting
    propValue = SettingsStore.getProperty( "gridY2" );
    if( (propValue != null) && (! "".equals( propValue )) ) {
      gridY2 = parseNumber( propValue );
      gridY2Field.setValue( new Double( gridY2 ) );
      gridY2 = toPoints( gridY2 );
    }

    // read grid x3 field setting
    propValue = SettingsStore.getProperty( "gridX3" );
    if( (propValue != null) && (! "".equals( propValue )) ) {
      gridX3 = parseNumber( propValue );
      gridX3Field.setValue( new Double( gridX3 ) );
      gridX3 = toPoints( gridX3 );
    }

    // read grid y3 field setting
    propValue = SettingsStore.getProperty( "gridY3" );
    if( (propValue != null) && (! "".equals( propValue )) ) {
      gridY3 = parseNumber( propValue );
      gridY3Field.setValue( new Double( gridY3 ) );
      gridY3 = toPoints( gridY3 );
    }

    // read grid x4 field setting
    propValue = SettingsStore.getProperty( "gridX4" );
    if( (propValue != null) && (! "".equals( propValue )) ) {
      gridX4 = parseNumber( propValue );
      gridX4Field.setValue( new Double( gridX4 ) );
      gridX4 = toPoints( gridX4 );
    }

    // read grid y4 field setting
    propValue = SettingsStore.getProperty( "gridY4" );
    if( (propValue != null) && (! "".equals( propValue )) ) {
      gridY4 = parseNumber( propValue );
      gridY4Field.setValue( new Double( gridY4 ) );
      gridY4 = toPoints( gridY4 );
    }

    // read Start X field setting
    propValue = SettingsStore.getProperty( "startX" );
    if( (propValue != null) && (! "".equals( propValue )) ) {
      startX = parseNumber( propValue );
      startXField.setValue( new Double( startX ) );
      startX = toPoints( startX );
    }

    // read start Y field setting
    propValue = SettingsStore.getProperty( "startY" );
    if( (propValue != null) && (! "".equals( propValue )) ) {
      startY = parseNumber( propValue );
      startYField.setValue( new Double( startY ) );
      startY = toPoints( startY );
    }

    // read the antiAlias property
    propValue = SettingsStore.getProperty( "antiAlias" );
    // A non-empty entry other than "on" clears the flag here, whereas readSettings can only set
    // it.
    if( (propValue != null) && (! "".equals( propValue )) ) {
      if( propValue.equals( "on" ) ) antiAlias = true;
      else antiAlias = false;
      antiAliasCheck.setSelected( antiAlias );
    }

    // read the markFields property
    propValue = SettingsStore.getProperty( "mark" );
    if( (propValue != null) && (! "".equals( propValue )) ) {
      if( propValue.equals( "on" ) ) markFields = true;
      else markFields = false;
      markFieldsCheck.setSelected( markFields );
    }

    // read the drawBars property
    propValue = SettingsStore.getProperty( "kammFeld" );
    if( (propValue != null) && (! "".equals( propValue )) ) {
      if( propValue.equals( "on" ) ) drawBars = true;
      else drawBars = false;
      drawBarsCheck.setSelected( drawBars );
    }

    // read the show field name dialog property
    propValue = SettingsStore.getProperty( "fndialog" );
    // From here on the flags are also written to the frame; a missing entry keeps the current
    // flag.
    if( propValue != null ) {
      if( propValue.equals( "on" ) ) showFieldNameDialog = true;
      else showFieldNameDialog = false;
    }
    frame.showFieldNameDialog = showFieldNameDialog;
    fieldNameCheck.setSelected( showFieldNameDialog );

    // read the show calendar property
    propValue = SettingsStore.getProperty( "kalender" );
    if( propValue != null ) {
      if( propValue.equals( "on" ) ) showCalendar = true;
      else showCalendar = false;
    }
    frame.showCalendar = showCalendar;
    calendarCheck.setSelected( showCalendar );

    // read the show tables property
    propValue = SettingsStore.getProperty( "tables" );
    if( propValue != null ) {
      if( propValue.equals( "on" ) ) showTables = true;
      else showTables = false;
    }
    frame.showTables = showTables;
    tablesCheck.setSelected( showTables );

    // read the embedded fonts property
    propValue = SettingsStore.getProperty( "embedded" );
    // Any present entry other than "false" turns embedding on.
    if( propValue != null ) {
      if( propValue.equals( "false" ) ) embedFonts = false;
      else embedFonts = true;
    }
    frame.embedFonts = embedFonts;
    embedFontsCheck.setSelected( embedFonts );

    // read the embedded fonts subsetting property
    propValue = SettingsStore.getProperty( "subset" );
    if( propValue != null ) {
      if( propValue.equals( "true" ) ) subset = true;
      else subset = false;
    }
    frame.subsetFonts = subset;
    subsetCheck.setSelected( subset );

    // read the pdf path
    propValue = SettingsStore.getProperty( "pdfPath" );
    // Paths go to the text fields only; okPressed later copies them to the frame.
    if( (propValue != null) && (! "".equals( propValue )) ) {
      pdfPathField.setText( propValue );
    }

    // read the project path
    propValue = SettingsStore.getProperty( "projectPath" );
    if( (propValue != null) && (! "".equals( propValue )) )
	projectPathField.setText( propValue );

    // read the encoding
    propValue = SettingsStore.getProperty( "encoding" );
    // Same name-to-position mapping as in the constructor, with "System" for null or "default".
    if( (propValue != null) && (! propValue.equals( "default" )) ) {
      if( propValue.equals( "cp1250" ) ) encodingCombo.setSelectedIndex( 1 );
      else if( propValue.equals( "cp1251" ) )
	  encodingCombo.setSelectedIndex( 2 );
      else if( propValue.equals( "cp1252" ) )
	  encodingCombo.setSelectedIndex( 3 );
      else if( propValue.equals( "cp1253" ) )
	  encodingCombo.setSelectedIndex( 4 );
      else if( propValue.equals( "cp1254" ) )
	  encodingCombo.setSelectedIndex( 5 );
      else if( propValue.equals( "cp1255" ) )
	  encodingCombo.setSelectedIndex( 6 );
      else if( propValue.equals( "cp1256" ) )
	  encodingCombo.setSelectedIndex( 7 );
      else if( propValue.equals( "cp1257" ) )
	  encodingCombo.setSelectedIndex( 8 );
      else if( propValue.equals( "cp1258" ) )
	  encodingCombo.setSelectedIndex( 9 );
      else if( propValue.equals( "UniJIS-UCS2-H" ) )
	  encodingCombo.setSelectedIndex( 10 );
      else if( propValue.equals( "UniGB-UCS2-H" ) )
	  encodingCombo.setSelectedIndex( 11 );
      else if( propValue.equals( "UniCNS-UCS2-H" ) )
	  encodingCombo.setSelectedIndex( 12 );
      else if( propValue.equals( "UniKS-UCS2-H" ) )
	  encodingCombo.setSelectedIndex( 13 );
      else if( propValue.equals( "Identity-H" ) )
	  encodingCombo.setSelectedIndex( 14 );
    } else encodingCombo.setSelectedItem( "System" );

    // Cleared at the end so that later radio clicks convert the field values again.
    loading = false;

  } //loadFromFile


  /**
   * This method is called from within the constructor
   * to initialize the form.
   */
  private void initComponents() {
    // initComponents creates every widget first, then configures and places them. The five
    // sub-panels use absolute bounds, and contentPanel arranges them with GridBagLayout: paths in
    // row 0, units and grid side by side in row 1, display in row 2, charset in row 3 and the four
    // buttons in row 4.
    unitGroup = new ButtonGroup();
    contentPanel = new JPanel();
    unitsPanel = new JPanel();
    pointsRadio = new JRadioButton();
    inchesRadio = new JRadioButton();
    centimetersRadio = new JRadioButton();
    unitsLabel = new JLabel();
    gridPanel = new JPanel();
    gridLabel = new JLabel();
    gridColorPanel = new JPanel();
    gridColorButton = new JButton();
    xLabel = new JLabel();
    yLabel = new JLabel();
    gridX1Field = new JFormattedTextField();
    gridX2Field = new JFormattedTextField();
    gridX3Field = new JFormattedTextField();
    gridX4Field = new JFormattedTextField();
    gridY1Field = new JFormattedTextField();
    gridY2Field = new JFormattedTextField();
    gridY3Field = new JFormattedTextField();
    gridY4Field = new JFormattedTextField();
    colorLabel = new JLabel();
    startLabel = new JLabel();
    startXField = new JFormattedTextField();
    startXLabel = new JLabel();
    startYLabel = new JLabel();
    startYField = new JFormattedTextField();
    pathsPanel = new JPanel();
    projectDirLabel = new JLabel();
    projectPathField = new JTextField();
    projectDirButton = new JButton();
    pdfDirLabel = new JLabel();
    pdfPathField = new JTextField();
    pdfDirButton = new JButton();
    pdfReaderLabel = new JLabel();
    readerPathField = new JTextField();
    pdfReaderButton = new JButton();
    browserLabel = new JLabel();
    browserField = new JTextField();
    browserButton = new JButton();
    displayPanel = new JPanel();
    displayLabel = new JLabel();
    antiAliasCheck = new JCheckBox();
    markFieldsCheck = new JCheckBox();
    markColorLabel = new JLabel();
    markColorPanel = new JPanel();
    markColorButton = new JButton();
    drawBarsCheck = new JCheckBox();
    fieldNameCheck = new JCheckBox();
    calendarCheck = new JCheckBox();
    tablesCheck = new JCheckBox();
    charsetPanel = new JPanel();
    charsetLabel = new JLabel();
    encodingCombo = new JComboBox<>();
    embedFontsCheck = new JCheckBox();
    subsetCheck = new JCheckBox();
    okButton = new JButton();
    cancelButton = new JButton();
    loadButton = new JButton();
    saveButton = new JButton();

    //======== this ========
    EventDispatcher listener = new EventDispatcher();
    // The single EventDispatcher created above is registered on each interactive widget below and
    // tells the sources apart by identity.
    setTitle( bundle.getString( "Prog_Properties" ) );
    setBackground( SystemColor.control );
    setResizable( false );
    Container contentPane = getContentPane();
    // GridLayout(1, 0) lets contentPanel fill the whole content pane.
    contentPane.setLayout( new GridLayout( 1, 0 ) );

    //======== contentPanel ========
    {
      contentPanel.setBorder (BorderFactory.createEtchedBorder (SystemColor.controlLtHighlight, SystemColor.controlShadow));
      contentPanel.setFont (new Font ("Dialog", Font.BOLD, 12));
      contentPanel.setLayout (new GridBagLayout ());

      //======== unitsPanel ========
      {
        unitsPanel.setBorder (BorderFactory.createEtchedBorder ());
        unitsPanel.setDoubleBuffered (false);
        unitsPanel.setFont (new Font ("Dialog", Font.BOLD, 12));
        unitsPanel.setOpaque (false);
        // With a null layout each child keeps the pixel bounds given by setBounds; a longer
        // localized label text is not given more room.
        unitsPanel.setLayout (null);

        //---- pointsRadio ----
        unitGroup.add (pointsRadio);
        pointsRadio.setText (bundle.getString( "points" ));
        // Item events of all three radios reach onUnitChanged through itemStateChanged.
        pointsRadio.addItemListener (listener);
        unitsPanel.add (pointsRadio);
        pointsRadio.setBounds (72, 26, 105, 23);

        //---- inchesRadio ----
        unitGroup.add (inchesRadio);
        inchesRadio.setText (bundle.getString( "inches" ));
        inchesRadio.addItemListener (listener);
        unitsPanel.add (inchesRadio);
        inchesRadio.setBounds (72, 50, 104, 23);

        //---- centimetersRadio ----
        unitGroup.add (centimetersRadio);
        centimetersRadio.setText (bundle.getString( "centimeter" ));
        centimetersRadio.addItemListener (listener);
        unitsPanel.add (centimetersRadio);
        centimetersRadio.setBounds (72, 74, 104, 23);

        //---- unitsLabel ----
        unitsLabel.setHorizontalAlignment (SwingConstants.RIGHT);
        unitsLabel.setText (bundle.getString( "units" ));
        unitsLabel.setAlignmentX (1.0F);
        unitsPanel.add (unitsLabel);
        unitsLabel.setBounds (0, 0, 73, 24);
      }
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 1;
      constraints.fill = GridBagConstraints.BOTH;
      // ipadx and ipady enlarge the panel's preferred size by 197 by 102 pixels inside the grid
      // bag.
      constraints.ipadx = 197;
      constraints.ipady = 102;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.insets = new Insets (11, 10, 0, 0);
      contentPanel.add (unitsPanel, constraints);

      //======== gridPanel ========
      {
        gridPanel.setBorder (BorderFactory.createEtchedBorder ());
        gridPanel.setDoubleBuffered (false);
        gridPanel.setFont (new Font ("Dialog", Font.BOLD, 12));
        gridPanel.setOpaque (false);
        gridPanel.setLayout (null);

        //---- gridLabel ----
        gridLabel.setHorizontalAlignment (SwingConstants.LEFT);
        gridLabel.setText (bundle.getString( "grid" ));
        gridLabel.setAlignmentX (1.0F);
        gridPanel.add (gridLabel);
        gridLabel.setBounds (31, 0, 59, 24);

        //======== gridColorPanel ========
        {
          // Placeholder background; readSettings and loadFromFile replace it with the grid color.
          gridColorPanel.setBackground (new Color (245, 245, 245));
          gridColorPanel.setBorder (BorderFactory.createLineBorder (new Color (0, 0, 0)));
          gridColorPanel.setLayout (new GridLayout (1, 0));

          //---- gridColorButton ----
          gridColorButton.setBackground (Color.gray);
          gridColorButton.setFont (new Font ("Dialog", Font.PLAIN, 8));
          gridColorButton.setToolTipText (bundle.getString( "choose_color" ));
          gridColorButton.setAlignmentX (0.5F);
          gridColorButton.setBorder (BorderFactory.createEtchedBorder (SystemColor.controlLtHighlight, SystemColor.controlShadow));
          gridColorButton.setBorderPainted (false);
          // With the content area unfilled and the border hidden, the button paints nothing of its
          // own, so the panel's background, the chosen color, shows as the swatch.
          gridColorButton.setContentAreaFilled (false);
          gridColorButton.setDefaultCapable (false);
          gridColorButton.setFocusPainted (false);
          gridColorButton.setHorizontalTextPosition (SwingConstants.CENTER);
          gridColorButton.setIconTextGap (1);
          gridColorButton.setMargin (new Insets (0, 0, 0, 0));
          gridColorButton.setMaximumSize (new Dimension (16, 16));
          gridColorButton.setMinimumSize (new Dimension (10, 10));
          gridColorButton.setPreferredSize (new Dimension (13, 13));
          gridColorButton.setVerticalTextPosition (SwingConstants.TOP);
          // Mouse enter and exit toggle the border as a hover cue; the action opens the color
          // chooser.
          gridColorButton.addMouseListener (listener);
          gridColorButton.addActionListener (listener);
          gridColorPanel.add (gridColorButton);
        }
        gridPanel.add (gridColorPanel);
        // A 13 by 13 pixel swatch to the right of the color label inside gridPanel.
        gridColorPanel.setBounds (170, 6, 13, 13);

        //---- xLabel ----
        xLabel.setHorizontalAlignment (SwingConstants.LEFT);
        xLabel.setText ("X:");
        xLabel.setAlignmentX (1.0F);
        gridPanel.add (xLabel);
        xLabel.setBounds (31, 26, 17, 24);

        //---- yLabel ----
        yLabel.setHorizontalAlignment (SwingConstants.LEFT);
        yLabel.setText ("Y:");
        yLabel.setAlignmentX (1.0F);
        gridPanel.add (yLabel);
        yLabel.setBounds (31, 50, 17, 24);

        //---- gridX1Field ----
        gridX1Field.setMargin (new Insets (0, 2, 0, 0));
        gridX1Field.setMaximumSize (new Dimension (32, 21));
        gridX1Field.setMinimumSize (new Dimension (32, 21));
        gridX1Field.setPreferredSize (new Dimension (32, 21));
        // Gaining focus in any of the ten numeric fields runs onFieldFocus, which pushes every
        // field to the frame.
        gridX1Field.addFocusListener (listener);
        gridPanel.add (gridX1Field);
        gridX1Field.setBounds (47, 28, 32, 21);

        //---- gridX2Field ----
        gridX2Field.setMargin (new Insets (0, 2, 0, 0));
        gridX2Field.setMaximumSize (new Dimension (32, 21));
        gridX2Field.setMinimumSize (new Dimension (32, 21));
        gridX2Field.setPreferredSize (new Dimension (32, 21));
        gridX2Field.addFocusListener (listener);
        gridPanel.add (gridX2Field);
        gridX2Field.setBounds (82, 28, 32, 21);

        //---- gridX3Field ----
        gridX3Field.setMargin (new Insets (0, 2, 0, 0));
        gridX3Field.setMaximumSize (new Dimension (32, 21));
        gridX3Field.setMinimumSize (new Dimension (32, 21));
        gridX3Field.setPreferredSize (new Dimension (32, 21));
        gridX3Field.addFocusListener (listener);
        gridPanel.add (gridX3Field);
        gridX3Field.setBounds (117, 28, 32, 21);

        //---- gridX4Field ----
        gridX4Field.setMargin (new Insets (0, 2, 0, 0));
        gridX4Field.setMaximumSize (new Dimension (32, 21));
        gridX4Field.setMinimumSize (new Dimension (32, 21));
        gridX4Field.setPreferredSize (new Dimension (32, 21));
        gridX4Field.addFocusListener (listener);
        gridPanel.add (gridX4Field);
        gridX4Field.setBounds (151, 28, 32, 21);

        //---- gridY1Field ----
        gridY1Field.setMargin (new Insets (0, 2, 0, 0));
        gridY1Field.setMaximumSize (new Dimension (32, 21));
        gridY1Field.setMinimumSize (new Dimension (32, 21));
        gridY1Field.setPreferredSize (new Dimension (32, 21));
        gridY1Field.addFocusListener (listener);
        gridPanel.add (gridY1Field);
        gridY1Field.setBounds (47, 52, 32, 21);

        //---- gridY2Field ----
        gridY2Field.setMargin (new Insets (0, 2, 0, 0));
        gridY2Field.setMaximumSize (new Dimension (32, 21));
        gridY2Field.setMinimumSize (new Dimension (32, 21));
        gridY2Field.setPreferredSize (new Dimension (32, 21));
        gridY2Field.addFocusListener (listener);
        gridPanel.add (gridY2Field);
        gridY2Field.setBounds (82, 52, 32, 21);

        //---- gridY3Field ----
        gridY3Field.setMargin (new Insets (0, 2, 0, 0));
        gridY3Field.setMaximumSize (new Dimension (32, 21));
        gridY3Field.setMinimumSize (new Dimension (32, 21));
        gridY3Field.setPreferredSize (new Dimension (32, 21));
        gridY3Field.addFocusListener (listener);
        gridPanel.add (gridY3Field);
        gridY3Field.setBounds (117, 52, 32, 21);

        //---- gridY4Field ----
        gridY4Field.setMargin (new Insets (0, 2, 0, 0));
        gridY4Field.setMaximumSize (new Dimension (32, 21));
        gridY4Field.setMinimumSize (new Dimension (32, 21));
        gridY4Field.setPreferredSize (new Dimension (32, 21));
        gridY4Field.addFocusListener (listener);
        gridPanel.add (gridY4Field);
        gridY4Field.setBounds (151, 52, 32, 21);

        //---- colorLabel ----
        colorLabel.setHorizontalAlignment (SwingConstants.RIGHT);
        colorLabel.setText (bundle.getString( "color" ));
        colorLabel.setAlignmentX (1.0F);
        gridPanel.add (colorLabel);
        colorLabel.setBounds (108, 0, 59, 24);

        //---- startLabel ----
        startLabel.setHorizontalAlignment (SwingConstants.LEFT);
        startLabel.setText ("Start");
        startLabel.setAlignmentX (1.0F);
        gridPanel.add (startLabel);
        startLabel.setBounds (31, 74, 30, 24);

        //---- startXField ----
        startXField.setText ("0");
        startXField.setMargin (new Insets (0, 2, 0, 0));
        startXField.setMaximumSize (new Dimension (32, 21));
        startXField.setMinimumSize (new Dimension (32, 21));
        startXField.setPreferredSize (new Dimension (32, 21));
        startXField.addFocusListener (listener);
        gridPanel.add (startXField);
        startXField.setBounds (82, 76, 32, 21);

        //---- startXLabel ----
        startXLabel.setHorizontalAlignment (SwingConstants.LEFT);
        startXLabel.setText ("X:");
        startXLabel.setAlignmentX (1.0F);
        gridPanel.add (startXLabel);
        startXLabel.setBounds (65, 74, 17, 24);

        //---- startYLabel ----
        startYLabel.setHorizontalAlignment (SwingConstants.LEFT);
        startYLabel.setText ("Y:");
        startYLabel.setAlignmentX (1.0F);
        gridPanel.add (startYLabel);
        startYLabel.setBounds (134, 74, 17, 24);

        //---- startYField ----
        startYField.setText ("0");
        startYField.setMargin (new Insets (0, 2, 0, 0));
        startYField.setMaximumSize (new Dimension (32, 21));
        startYField.setMinimumSize (new Dimension (32, 21));
        startYField.setPreferredSize (new Dimension (32, 21));
        startYField.addFocusListener (listener);
        gridPanel.add (startYField);
        startYField.setBounds (151, 76, 32, 21);
      }
      GridBagConstraints constraints1 = new GridBagConstraints();
      constraints1.gridx = 1;
      constraints1.gridy = 1;
      // The grid panel spans columns 1 to 3 of row 1, beside the units panel in column 0.
      constraints1.gridwidth = 3;
      constraints1.fill = GridBagConstraints.BOTH;
      constraints1.ipadx = 194;
      constraints1.ipady = 102;
      constraints1.anchor = GridBagConstraints.NORTHWEST;
      constraints1.insets = new Insets (11, 8, 0, 11);
      contentPanel.add (gridPanel, constraints1);

      //======== pathsPanel ========
      {
        pathsPanel.setBorder (BorderFactory.createEtchedBorder ());
        pathsPanel.setDoubleBuffered (false);
        pathsPanel.setFont (new Font ("Dialog", Font.BOLD, 12));
        pathsPanel.setOpaque (false);
        pathsPanel.setLayout (null);

        //---- projectDirLabel ----
        projectDirLabel.setHorizontalAlignment (SwingConstants.RIGHT);
        projectDirLabel.setText (bundle.getString( "project_dir" ));
        projectDirLabel.setToolTipText (bundle.getString( "tooltip_project_dir" ));
        projectDirLabel.setAlignmentX (1.0F);
        pathsPanel.add (projectDirLabel);
        projectDirLabel.setBounds (2, 16, 118, 14);

        //---- projectPathField ----
        projectPathField.setFocusCycleRoot (true);
        projectPathField.setMaximumSize (new Dimension (240, 21));
        projectPathField.setMinimumSize (new Dimension (240, 21));
        projectPathField.setPreferredSize (new Dimension (240, 21));
        pathsPanel.add (projectPathField);
        projectPathField.setBounds (123, 13, 240, 21);

        //---- projectDirButton ----
        projectDirButton.setText ("...");
        projectDirButton.setFocusPainted (false);
        projectDirButton.setMaximumSize (new Dimension (25, 21));
        projectDirButton.setMinimumSize (new Dimension (25, 21));
        projectDirButton.setPreferredSize (new Dimension (25, 21));
        projectDirButton.addActionListener (listener);
        pathsPanel.add (projectDirButton);
        projectDirButton.setBounds (365, 13, 25, 21);

        //---- pdfDirLabel ----
        pdfDirLabel.setHorizontalAlignment (SwingConstants.RIGHT);
        pdfDirLabel.setText (bundle.getString( "pdf_dir" ));
        pdfDirLabel.setAlignmentX (1.0F);
        pathsPanel.add (pdfDirLabel);
        pdfDirLabel.setBounds (2, 40, 118, 14);

        //---- pdfPathField ----
        pdfPathField.setMaximumSize (new Dimension (240, 21));
        pdfPathField.setMinimumSize (new Dimension (240, 21));
        pdfPathField.setPreferredSize (new Dimension (240, 21));
        pathsPanel.add (pdfPathField);
        pdfPathField.setBounds (123, 37, 240, 21);

        //---- pdfDirButton ----
        pdfDirButton.setText ("...");
        pdfDirButton.setFocusPainted (false);
        pdfDirButton.setMaximumSize (new Dimension (25, 21));
        pdfDirButton.setMinimumSize (new Dimension (25, 21));
        pdfDirButton.setPreferredSize (new Dimension (25, 21));
        pdfDirButton.addActionListener (listener);
        pathsPanel.add (pdfDirButton);
        pdfDirButton.setBounds (365, 37, 25, 21);

        //---- pdfReaderLabel ----
        pdfReaderLabel.setHorizontalAlignment (SwingConstants.RIGHT);
        pdfReaderLabel.setText ("Pdf Reader:");
        pdfReaderLabel.setAlignmentX (1.0F);
        pathsPanel.add (pdfReaderLabel);
        pdfReaderLabel.setBounds (2, 80, 118, 14);

        //---- readerPathField ----
        readerPathField.setFocusCycleRoot (true);
        readerPathField.setMaximumSize (new Dimension (240, 21));
        readerPathField.setMinimumSize (new Dimension (240, 21));
        readerPathField.setPreferredSize (new Dimension (240, 21));
        pathsPanel.add (readerPathField);
        readerPathField.setBounds (123, 77, 240, 21);

        //---- pdfReaderButton ----
        pdfReaderButton.setText ("...");
        pdfReaderButton.setFocusPainted (false);
        pdfReaderButton.setMaximumSize (new Dimension (25, 21));
        pdfReaderButton.setMinimumSize (new Dimension (25, 21));
        pdfReaderButton.setPreferredSize (new Dimension (25, 21));
        pdfReaderButton.addActionListener (listener);
        pathsPanel.add (pdfReaderButton);
        pdfReaderButton.setBounds (365, 77, 25, 21);

        //---- browserLabel ----
        browserLabel.setHorizontalAlignment (SwingConstants.RIGHT);
        browserLabel.setText ("Web Browser:");
        browserLabel.setAlignmentX (1.0F);
        pathsPanel.add (browserLabel);
        browserLabel.setBounds (2, 104, 118, 14);

        //---- browserField ----
        browserField.setMaximumSize (new Dimension (240, 21));
        browserField.setMinimumSize (new Dimension (240, 21));
        browserField.setPreferredSize (new Dimension (240, 21));
        pathsPanel.add (browserField);
        browserField.setBounds (123, 101, 240, 21);

        //---- browserButton ----
        browserButton.setText ("...");
        browserButton.setFocusPainted (false);
        browserButton.setMaximumSize (new Dimension (25, 21));
        browserButton.setMinimumSize (new Dimension (25, 21));
        browserButton.setPreferredSize (new Dimension (25, 21));
        browserButton.addActionListener (listener);
        pathsPanel.add (browserButton);
        browserButton.setBounds (365, 101, 25, 21);
      }
      GridBagConstraints constraints2 = new GridBagConstraints();
      constraints2.gridx = 0;
      constraints2.gridy = 0;
      // Row 0, spanning all four columns.
      constraints2.gridwidth = 4;
      constraints2.fill = GridBagConstraints.BOTH;
      constraints2.ipadx = 400;
      constraints2.ipady = 134;
      constraints2.anchor = GridBagConstraints.NORTHWEST;
      constraints2.insets = new Insets (10, 10, 0, 11);
      contentPanel.add (pathsPanel, constraints2);

      //======== displayPanel ========
      {
        displayPanel.setBorder (BorderFactory.createEtchedBorder ());
        // displayPanel is sized by explicit minimum and preferred sizes; its constraints below set
        // no internal padding.
        displayPanel.setMinimumSize (new Dimension (400, 122));
        displayPanel.setOpaque (false);
        displayPanel.setPreferredSize (new Dimension (400, 122));
        displayPanel.setLayout (null);

        //---- displayLabel ----
        displayLabel.setHorizontalAlignment (SwingConstants.RIGHT);
        displayLabel.setText (bundle.getString( "display" ));
        displayLabel.setAlignmentX (1.0F);
        displayPanel.add (displayLabel);
        displayLabel.setBounds (1, 3, 73, 24);

        //---- antiAliasCheck ----
        antiAliasCheck.setText (bundle.getString( "antiAlias" ));
        displayPanel.add (antiAliasCheck);
        antiAliasCheck.setBounds (72, 3, 111, 24);

        //---- markFieldsCheck ----
        markFieldsCheck.setText (bundle.getString( "markFields" ));
        displayPanel.add (markFieldsCheck);
        markFieldsCheck.setBounds (180, 3, 140, 24);

        //---- markColorLabel ----
        markColorLabel.setHorizontalAlignment (SwingConstants.RIGHT);
        markColorLabel.setText (bundle.getString( "color" ));
        markColorLabel.setAlignmentX (1.0F);
        displayPanel.add (markColorLabel);
        markColorLabel.setBounds (330, 3, 43, 24);

        //======== markColorPanel ========
        {
          markColorPanel.setBackground (new Color (245, 245, 245));
          markColorPanel.setBorder (BorderFactory.createLineBorder (new Color (0, 0, 0)));
          markColorPanel.setLayout (new GridLayout (1, 0));

          //---- markColorButton ----
          markColorButton.setBackground (Color.gray);
          markColorButton.setFont (new Font ("Dialog", Font.PLAIN, 8));
          markColorButton.setToolTipText (bundle.getString( "tooltip_markcolor" ));
          markColorButton.setAlignmentX (0.5F);
          markColorButton.setBorder (BorderFactory.createEtchedBorder (SystemColor.controlLtHighlight, SystemColor.controlShadow));
          markColorButton.setBorderPainted (false);
          markColorButton.setContentAreaFilled (false);
          markColorButton.setDefaultCapable (false);
          markColorButton.setFocusPainted (false);
          markColorButton.setHorizontalTextPosition (SwingConstants.CENTER);
          markColorButton.setIconTextGap (1);
          markColorButton.setMargin (new Insets (0, 0, 0, 0));
          markColorButton.setMaximumSize (new Dimension (16, 16));
          markColorButton.setMinimumSize (new Dimension (10, 10));
          markColorButton.setPreferredSize (new Dimension (13, 13));
          markColorButton.setVerticalTextPosition (SwingConstants.TOP);
          markColorButton.addMouseListener (listener);
          markColorButton.addActionListener (listener);
          markColorPanel.add (markColorButton);
        }
        displayPanel.add (markColorPanel);
        markColorPanel.setBounds (376, 8, 13, 13);

        //---- drawBarsCheck ----
        drawBarsCheck.setText (bundle.getString( "drawBars" ));
        drawBarsCheck.setOpaque (false);
        displayPanel.add (drawBarsCheck);
        drawBarsCheck.setBounds (72, 27, 320, 24);

        //---- fieldNameCheck ----
        fieldNameCheck.setSelected (true);
        // Checked initially to match the showFieldNameDialog default of true; readSettings sets
        // the actual state.
        fieldNameCheck.setText (bundle.getString( "optionsWin.showFieldNameDialog.text" ));
        fieldNameCheck.setOpaque (false);
        displayPanel.add (fieldNameCheck);
        fieldNameCheck.setBounds (72, 50, 330, 24);

        //---- calendarCheck ----
        calendarCheck.setText (bundle.getString( "showCalendar" ));
        calendarCheck.setOpaque (false);
        displayPanel.add (calendarCheck);
        calendarCheck.setBounds (72, 72, 300, 24);

        //---- tablesCheck ----
        tablesCheck.setText (bundle.getString( "showTables.text" ));
        tablesCheck.setOpaque (false);
        displayPanel.add (tablesCheck);
        tablesCheck.setBounds (72, 94, 300, 24);
      }
      GridBagConstraints constraints3 = new GridBagConstraints();
      constraints3.gridx = 0;
      constraints3.gridy = 2;
      constraints3.gridwidth = 4;
      constraints3.fill = GridBagConstraints.BOTH;
      constraints3.anchor = GridBagConstraints.NORTHWEST;
      constraints3.insets = new Insets (7, 10, 0, 11);
      contentPanel.add (displayPanel, constraints3);

      //======== charsetPanel ========
      {
        charsetPanel.setBorder (BorderFactory.createEtchedBorder ());
        charsetPanel.setOpaque (false);
        charsetPanel.setLayout (null);

        //---- charsetLabel ----
        charsetLabel.setHorizontalAlignment (SwingConstants.RIGHT);
        charsetLabel.setText (bundle.getString( "charset" ));
        charsetLabel.setAlignmentX (1.0F);
        charsetPanel.add (charsetLabel);
        charsetLabel.setBounds (2, 5, 220, 24);

        //---- encodingCombo ----
        encodingCombo.setModel (new DefaultComboBoxModel<>(new String[] {
          "System",
          "Codepage 1250 (EE)",
          "Codepage 1251 (Cyrl)",
          "Codepage 1252 (ANSI)",
          "Codepage 1253 (Greek)",
          "Codepage 1254 (Turk)",
          "Codepage 1255 (Hebr)",
          "Codepage 1256 (Arab)",
          "Codepage 1257 (BaltRim)",
          "Codepage 1258 (Viet)",
          "UniJIS-UCS2-H (Japan)",
          "UniGB-UCS2-H (ChinaSim)",
          "UniCNS-UCS2-H (ChinaTr)",
          "UniKS-UCS2-H (Korea)",
          "Identity-H (Extended)"
        }));
        // The order of the entries above is part of the stored format: index 0 stands for the name
        // default and indices 1 to 14 for the names in the constructor, loadFromFile, saveToFile
        // and okPressed, so an entry can only be added or moved together with all four mappings.
        encodingCombo.setMinimumSize (new Dimension (24, 20));
        encodingCombo.setPreferredSize (new Dimension (24, 20));
        charsetPanel.add (encodingCombo);
        encodingCombo.setBounds (227, 5, 170, 24);

        //---- embedFontsCheck ----
        embedFontsCheck.setSelected (true);
        // Checked initially to match the embedFonts default of true.
        embedFontsCheck.setText (bundle.getString( "embeddFonts" ));
        embedFontsCheck.setOpaque (false);
        charsetPanel.add (embedFontsCheck);
        embedFontsCheck.setBounds (72, 35, 110, 24);

        //---- subsetCheck ----
        subsetCheck.setText (bundle.getString( "Subset" ));
        subsetCheck.setOpaque (false);
        charsetPanel.add (subsetCheck);
        subsetCheck.setBounds (180, 35, 140, 24);
      }
      GridBagConstraints constraints4 = new GridBagConstraints();
      constraints4.gridx = 0;
      constraints4.gridy = 3;
      constraints4.gridwidth = 4;
      constraints4.fill = GridBagConstraints.BOTH;
      constraints4.ipadx = 400;
      constraints4.ipady = 63;
      constraints4.anchor = GridBagConstraints.NORTHWEST;
      constraints4.insets = new Insets (8, 10, 0, 11);
      contentPanel.add (charsetPanel, constraints4);

      //---- okButton ----
      okButton.setText (bundle.getString( "Okay" ));
      okButton.setFocusPainted (false);
      okButton.setMaximumSize (new Dimension (85, 26));
      okButton.setMinimumSize (new Dimension (85, 26));
      okButton.setPreferredSize (new Dimension (75, 26));
      okButton.addActionListener (listener);
      GridBagConstraints constraints5 = new GridBagConstraints();
      constraints5.gridx = 1;
      constraints5.gridy = 4;
      constraints5.anchor = GridBagConstraints.NORTHWEST;
      // OK sits in column 1 and Cancel in column 2 of the button row.
      constraints5.insets = new Insets (13, 41, 12, 13);
      contentPanel.add (okButton, constraints5);

      //---- cancelButton ----
      cancelButton.setText (bundle.getString( "Cancel" ));
      cancelButton.setFocusPainted (false);
      cancelButton.setMaximumSize (new Dimension (85, 26));
      cancelButton.setMinimumSize (new Dimension (85, 26));
      cancelButton.setPreferredSize (new Dimension (75, 26));
      cancelButton.addActionListener (listener);
      GridBagConstraints constraints6 = new GridBagConstraints();
      constraints6.gridx = 2;
      constraints6.gridy = 4;
      constraints6.anchor = GridBagConstraints.NORTHWEST;
      constraints6.insets = new Insets (13, 0, 12, 0);
      contentPanel.add (cancelButton, constraints6);

      //---- loadButton ----
      loadButton.setText (bundle.getString( "load" ));
      loadButton.setFocusPainted (false);
      loadButton.setMaximumSize (new Dimension (85, 26));
      loadButton.setMinimumSize (new Dimension (85, 26));
      loadButton.setPreferredSize (new Dimension (75, 26));
      loadButton.addActionListener (listener);
      GridBagConstraints constraints7 = new GridBagConstraints();
      // Load and Save share cell (0, 4); their left insets, 9 and 95, place Save to the right of
      // Load within that cell.
      constraints7.gridx = 0;
      constraints7.gridy = 4;
      constraints7.anchor = GridBagConstraints.NORTHWEST;
      constraints7.insets = new Insets (13, 9, 12, 13);
      contentPanel.add (loadButton, constraints7);

      //---- saveButton ----
      saveButton.setText (bundle.getString( "save" ));
      saveButton.setFocusPainted (false);
      saveButton.setMaximumSize (new Dimension (85, 26));
      saveButton.setMinimumSize (new Dimension (85, 26));
      saveButton.setPreferredSize (new Dimension (85, 26));
      saveButton.addActionListener (listener);
      GridBagConstraints constraints8 = new GridBagConstraints();
      constraints8.gridx = 0;
      constraints8.gridy = 4;
      constraints8.anchor = GridBagConstraints.NORTHWEST;
      constraints8.insets = new Insets (13, 95, 12, 13);
      contentPanel.add (saveButton, constraints8);
    }
    contentPane.add (contentPanel);
    // pack sizes the dialog from the preferred sizes and padding set above, and
    // setResizable(false) keeps that size.
    pack();
  }// initComponents

  /**
   * Runs when a numeric field gains focus: the text is reset to itself and selected so typing
   * replaces it, then all fields are parsed into the frame, so moving from one field to the next
   * applies the text typed in the field just left.
   */
  private void onFieldFocus(FocusEvent e) {
    JFormattedTextField jft = ((JFormattedTextField)e.getSource());
    jft.setText( jft.getText() );
    jft.selectAll();
    storeFieldsToFrame();
    // The repaint is skipped while frame.currentForm is null.
    if( frame.currentForm != null ) frame.formView.repaint();
  }

  /**
   * Hides the border again when the pointer leaves the grid color button, unless the button is
   * disabled or selected.
   */
  private void onGridButtonExited(MouseEvent e) {
      JButton jb = (JButton)e.getSource();
	  if( jb.isEnabled() && (! jb.isSelected()) ) jb.setBorderPainted( false );
  }

  /**
   * Shows the border while the pointer is over the grid color button, marking the otherwise
   * borderless swatch as clickable.
   */
  private void onGridButtonEntered(MouseEvent e) {
       JButton jb = (JButton)e.getSource();
	   if( jb.isEnabled() && (! jb.isSelected()) ) jb.setBorderPainted( true );
  }

  /**
   * Handles item events from the three radios, deselections included since the state change is not
   * checked, so a user switch first runs the branch of the radio losing selection, which
   * re-expresses the fields in their current unit, and then the branch of the radio gaining it.
   * Each branch converts before assigning unit, because convertFieldsToUnit parses with the unit
   * field; with loading raised only the format and unit change.
   */
  private void onUnitChanged(ItemEvent e) {
    String dformat = "";
    if (e.getSource() == centimetersRadio) {
      // set max/min digits displayed
      decimalFormat.setMaximumFractionDigits( 2 );
      decimalFormat.setMinimumFractionDigits( 0 );
      dformat = "#.##";
      // Converting before unit = 1 makes parseFieldPoints read the text in the previous unit; e.g.
      // 14 shown in points becomes about 0.49 centimeters.
      if( ! loading ) convertFieldsToUnit( 1 );
      unit = 1;
    } else if (e.getSource() == inchesRadio) {
      // set max/min digits displayed
      decimalFormat.setMaximumFractionDigits( 2 );
      decimalFormat.setMinimumFractionDigits( 0 );
      dformat = "#.##";
      if( ! loading ) convertFieldsToUnit( 2 );
      unit = 2;
    } else { // points
      // set max/min digits displayed
      decimalFormat.setMaximumFractionDigits( 0 );
      decimalFormat.setMinimumFractionDigits( 0 );
      dformat = "#";
      if( ! loading ) convertFieldsToUnit( 3 );
      unit = 3;
    }
    // All ten fields receive a fresh factory around the same mutated formatter.
    decimalFormat.applyPattern( dformat );
    numberFormatter.setFormat( decimalFormat );
    formatterFactory = new DefaultFormatterFactory( numberFormatter );
    gridX1Field.setFormatterFactory( formatterFactory );
    gridY1Field.setFormatterFactory( formatterFactory );
    gridX2Field.setFormatterFactory( formatterFactory );
    gridY2Field.setFormatterFactory( formatterFactory );
    gridX3Field.setFormatterFactory( formatterFactory );
    gridY3Field.setFormatterFactory( formatterFactory );
    gridX4Field.setFormatterFactory( formatterFactory );
    gridY4Field.setFormatterFactory( formatterFactory );
    startXField.setFormatterFactory( formatterFactory );
    startYField.setFormatterFactory( formatterFactory );
  }

  /**
   * Opens the frame's color chooser at the current swatch color; a null result leaves the swatch
   * unchanged. Only the swatch changes here; the frame gets the color through okPressed or
   * storeFieldsToFrame.
   */
  private void chooseGridColor(ActionEvent e) {
    Color color = null;
    Color oldColor = gridColorPanel.getBackground();

    // call color chooser
    color = frame.colorChooser.chooseColor(
      OptionsDialog2.this, bundle.getString( "choose_color" ), oldColor );

    if( color != null ) gridColorPanel.setBackground( color );
   }

  /**
   * Lets the user pick the PDF folder with the frame's JFileChooser, starting at the folder now in
   * the text field; the chooser is set to directories only for this call and put back to files
   * only afterwards, so the next user of frame.fileChooser gets files-only mode.
   */
  private void browsePdfDir(ActionEvent e) {
     File dir = new File( pdfPathField.getText() );
     frame.fileChooser.setCurrentDirectory( dir );
     // Clearing the selected file keeps an earlier selection out of the name box.
     frame.fileChooser.setSelectedFile( new File( "" ) );
     frame.fileChooser.setDialogTitle( bundle.getString( "pdf_dir" ) );
     frame.fileChooser.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );
     if( frame.fileChooser.showOpenDialog( OptionsDialog2.this ) ==
         JFileChooser.APPROVE_OPTION ) {
     File file = frame.fileChooser.getSelectedFile();
     // Only an existing folder is taken, and its path is rebuilt from parent and name.
     if( file.exists() ) pdfPathField.setText( file.getParent() +
         File.separatorChar + file.getName() );
     }
     frame.fileChooser.setFileSelectionMode( JFileChooser.FILES_ONLY );
   }

  /**
   * Same flow as browsePdfDir, for the project folder field.
   */
  private void browseProjectDir(ActionEvent e) {
     File dir = new File( projectPathField.getText() );
     frame.fileChooser.setCurrentDirectory( dir );
     frame.fileChooser.setSelectedFile( new File( "" ) );
     frame.fileChooser.setDialogTitle( bundle.getString( "project_dir" ) );
     frame.fileChooser.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );
     if( frame.fileChooser.showOpenDialog( OptionsDialog2.this ) ==  
         JFileChooser.APPROVE_OPTION ) {
       File file = frame.fileChooser.getSelectedFile();
       if( file.exists() ) projectPathField.setText( file.getParent() +
         File.separatorChar + file.getName() );
       }
     frame.fileChooser.setFileSelectionMode( JFileChooser.FILES_ONLY );
   }

   /**
    * Discards the edits: with loading raised, refreshFromFrame restores the frame's unit and
    * values and readSettings rereads colors, flags and, while frame.currentForm is null, grid
    * values from the store, also writing those stored flags and colors back into the frame; then
    * the dialog is hidden and disposed.
    */
   private void cancel(ActionEvent e) {
     // reset settings
     loading = true;
     refreshFromFrame();
     readSettings();
     loading = false;
     hide();
     dispose();
   }


  /**
   * Applies the dialog: each setting goes from its widget into the frame and through setProperty
   * into SettingsStore, the two program paths go into cfg files under lib, and the font
   * configuration is updated when frame.fontConfigActive is set. No saveProperties call is made
   * here, unlike saveToFile.
   */
  private void okPressed(ActionEvent e) {
    // Save unit property
    if( centimetersRadio.isSelected() ) frame.unit = 1;
    else if( inchesRadio.isSelected() ) frame.unit = 2;
    else frame.unit = 3;

    // Set the program Options
    frame.unitChanged();

    // The unit key is written as 1, 2 or 3 from the radio state, after frame.unitChanged has run
    // with the new frame.unit.
    SettingsStore.setProperty( "unit", "" + frame.unit );

    frame.pdfPath = pdfPathField.getText();

    // save project path property
    String projectPath = projectPathField.getText();

    // The frame receives the project and PDF paths as typed, including empty ones.
    frame.projectPath = projectPath;
    SettingsStore.setProperty( "projectPath", frame.projectPath );
    SettingsStore.setProperty( "pdfPath", frame.pdfPath );

    // save the browser settings to the cfg file
    File browserConfig = null;
    try {
      browserPath = browserField.getText();
      // The relative path is resolved against the working directory, and FileWriter without append
      // replaces the file's contents with the single line printed below.
      browserConfig = new File( "lib" + File.separatorChar + "browser.cfg" );

      FileWriter fw = new FileWriter( browserConfig );
      PrintWriter pw = new PrintWriter( fw );
      pw.println(browserPath);
      pw.close();
      frame.browserPath = browserPath;
    } catch( IOException io ) {
	// On a write failure the error is printed, browserPath becomes null and frame.browserPath
	// keeps its old value.
	System.out.println( io );
	browserPath = null;
    }

    // save the PdfReader settings to the cfg file
    File pdfReaderConfig = null;
    try {
      pdfReaderPath = readerPathField.getText();
      // Same handling for the reader path in lib/pdfOffice.cfg.
      pdfReaderConfig = new File( "lib" + File.separatorChar + "pdfOffice.cfg" );

      FileWriter fw = new FileWriter( pdfReaderConfig );
      PrintWriter pw = new PrintWriter( fw );
      pw.println( pdfReaderPath );
      pw.close();
      frame.pdfReaderPath = pdfReaderPath;
    } catch( IOException io ) {
	// On failure frame.pdfReaderPath keeps its old value and the dialog copy becomes null.
	System.out.println( io );
	pdfReaderPath = null;
    }

    // always save gridColor
    Color gridClr = gridColorPanel.getBackground();
    frame.gridColor = gridClr;
    int gcrgb = frame.gridColor.getRGB();
    SettingsStore.setProperty( "gridColor", "" + gcrgb );

    // storeFieldsToFrame parses the ten fields in the current unit into frame points and sets
    // frame.gridColor again from the swatch.
    storeFieldsToFrame();

    // The store receives the field text in the selected unit, as saveToFile writes it.
    SettingsStore.setProperty( "startX", startXField.getText() );
    SettingsStore.setProperty( "startY", startYField.getText() );
    SettingsStore.setProperty( "gridX1", gridX1Field.getText() );
    SettingsStore.setProperty( "gridY1", gridY1Field.getText() );
    SettingsStore.setProperty( "gridX2", gridX2Field.getText() );
    SettingsStore.setProperty( "gridY2", gridY2Field.getText() );
    SettingsStore.setProperty( "gridX3", gridX3Field.getText() );
    SettingsStore.setProperty( "gridY3", gridY3Field.getText() );
    SettingsStore.setProperty( "gridX4", gridX4Field.getText() );
    SettingsStore.setProperty( "gridY4", gridY4Field.getText() );

    // save the antiAlias property
    antiAlias = antiAliasCheck.isSelected();
    if( antiAlias )
      SettingsStore.setProperty( "antiAlias", "on" );
    else
      SettingsStore.setProperty( "antiAlias", "off" );
    frame.antiAlias = antiAlias;

    // Save mark colors
    Color markClr = markColorPanel.getBackground();
    frame.markColor = markClr;
    // frame.markColor briefly holds the opaque color so that its int can be stored, then receives
    // the alpha-140 copy below.
    int mcrgb = frame.markColor.getRGB();
    SettingsStore.setProperty( "markColor", "" + mcrgb );

    // construct a new Color for fields mark
    frame.markColor = new Color( markClr.getRed(), markClr.getGreen(),
        markClr.getBlue(), 140 );

    markFields = markFieldsCheck.isSelected();
    if( markFields )
      SettingsStore.setProperty( "mark", "on" );
    else
      SettingsStore.setProperty( "mark", "off" );
    frame.markFields = markFields;

    drawBars = drawBarsCheck.isSelected();
    if( drawBars )
      SettingsStore.setProperty( "kammFeld", "on" );
    else
      SettingsStore.setProperty( "kammFeld", "off" );
    frame.drawBars = drawBars;

    // refreshView runs after unit, grid values, grid color, anti-alias, mark color and the mark
    // and bar flags reach the frame, but before the field-name, calendar, tables and font settings
    // below are copied.
    frame.refreshView();

    // save the show field name dialog property
    showFieldNameDialog = fieldNameCheck.isSelected();
    if( showFieldNameDialog )
      SettingsStore.setProperty( "fndialog", "on" );
    else
      SettingsStore.setProperty( "fndialog", "off" );
    frame.showFieldNameDialog = showFieldNameDialog;

    // save the show calendar property
    showCalendar = calendarCheck.isSelected();
    if( showCalendar )
      SettingsStore.setProperty( "kalender", "on" );
    else
      SettingsStore.setProperty( "kalender", "off" );
    frame.showCalendar = showCalendar;

     // save the show tables property
    showTables = tablesCheck.isSelected();
    if( showTables )
      SettingsStore.setProperty( "tables", "on" );
    else
      SettingsStore.setProperty( "tables", "off" );
    frame.showTables = showTables;

     // save the embedded fonts property
    embedFonts = embedFontsCheck.isSelected();
    if( embedFonts )
      SettingsStore.setProperty( "embedded", "true" );
    else
      SettingsStore.setProperty( "embedded", "false" );
    frame.embedFonts = embedFonts;

    // save the embedded fonts subsetting property
    subset = subsetCheck.isSelected();
    if( subset )
      SettingsStore.setProperty( "subset", "true" );
    else
      SettingsStore.setProperty( "subset", "false" );
    frame.subsetFonts = subset;

    // set embedd fonts  and subsetting
    if( frame.fontConfigActive ) {
      // The static font configuration on MainFrame is updated only while the frame reports it
      // active.
      MainFrame.fontConfig.setEmbedded( embedFonts );
      MainFrame.fontConfig.setSubset( subset );
    }

    // set the encoding property
    switch( encodingCombo.getSelectedIndex() ) {
      case 0 : {
	SettingsStore.setProperty( "encoding", "default" );
	break;
      }
      case 1 : {
	SettingsStore.setProperty( "encoding", "cp1250" );
	break;
      }
      case 2 : {
	SettingsStore.setProperty( "encoding", "cp1251" );
	break;
      }
      case 3 : {
	SettingsStore.setProperty( "encoding", "cp1252" );
	break;
      }
      case 4 : {
	SettingsStore.setProperty( "encoding", "cp1253" );
	break;
      }
      case 5 : {
	SettingsStore.setProperty( "encoding", "cp1254" );
	break;
      }
      case 6 : {
	SettingsStore.setProperty( "encoding", "cp1255" );
	break;
      }
      case 7 : {
	SettingsStore.setProperty( "encoding", "cp1256" );
	break;
      }
      case 8 : {
	SettingsStore.setProperty( "encoding", "cp1257" );
	break;
      }
      case 9 : {
	SettingsStore.setProperty( "encoding", "cp1258" );
	break;
      }
      case 10 : {
	SettingsStore.setProperty( "encoding", "UniJIS-UCS2-H" );
	break;
      }
      case 11 : {
	SettingsStore.setProperty( "encoding", "UniGB-UCS2-H" );
	break;
      }
      case 12 : {
	SettingsStore.setProperty( "encoding", "UniCNS-UCS2-H" );
	break;
      }
      case 13 : {
	SettingsStore.setProperty( "encoding", "UniKS-UCS2-H" );
	break;
      }
      case 14 : {
	SettingsStore.setProperty( "encoding", "Identity-H" );
	break;
      }
    }// switch

    // refresh the encoding
    if( frame.fontConfigActive ) {
      // The encoding name is read back from the store just written, so the font configuration gets
      // the same string the store holds.
      String enc = SettingsStore.getProperty( "encoding" );
      MainFrame.fontConfig.setEncoding( enc );
    }

    // Each OK with subsetting checked shows the HintSubsetDialog again, before this dialog is
    // closed.
    if( subsetCheck.isSelected() ) {
      browserDialog = new HintSubsetDialog();
      browserDialog.parent = this;
      browserDialog.setVisible( true );
    }

    hide();
    dispose();
  }

  /**
   * Picks the browser program with an AWT FileDialog filtered to .app and .exe names, starting in
   * the folder of the current browserPath; the chosen path goes into browserPath and the text
   * field, and reaches the frame and lib/browser.cfg only through okPressed.
   */
  private void browseBrowser(ActionEvent e) {
    FileDialog fdlg = new FileDialog( frame );
    fdlg.setTitle( "Web Browser..." );

    File f = new File( browserPath );
    fdlg.setDirectory( f.getParent() );

    fdlg.setMode( FileDialog.LOAD );
    fdlg.setFilenameFilter( new AppFileFilter() );
    fdlg.show();

    // A null or empty directory or file name counts as no selection and falls into the empty
    // branch, changing nothing.
    String dir = fdlg.getDirectory();
    String file = fdlg.getFile();

    // No selection made
    if( dir == null || dir.length() == 0
        || file == null || file.length() == 0 ) {
	}
    else {
      File dlgFile = new File( dir + file );
      if( dlgFile != null ) {
	// Set new Path
	browserPath = dlgFile.getPath();
	browserField.setText( browserPath );
      }
    }
  }

  /**
   * Same flow as browseBrowser, for the PDF reader path, which reaches lib/pdfOffice.cfg through
   * okPressed.
   */
  private void browseReader(ActionEvent e) {
    FileDialog fdlg = new FileDialog( frame );
    fdlg.setTitle( "Acrobat Reader..." );

    File f = new File( pdfReaderPath );
    fdlg.setDirectory( f.getParent() );

    fdlg.setMode( FileDialog.LOAD );
    fdlg.setFilenameFilter( new AppFileFilter() );
    fdlg.show();

    String dir = fdlg.getDirectory();
    String file = fdlg.getFile();

    // No selection made
    if( dir == null || dir.length() == 0
        || file == null || file.length() == 0 ) {
	}
    else {
      File dlgFile = new File( dir + file );
      if( dlgFile != null ) {
	// Set new Path
	pdfReaderPath = dlgFile.getPath();
	readerPathField.setText( pdfReaderPath );
      }
    }
  }


  /**
   * Hover cue for the mark color button, mirroring onGridButtonEntered.
   */
  private void onMarkButtonEntered(MouseEvent e) {
      JButton jb = (JButton)e.getSource();
      if( jb.isEnabled() && (! jb.isSelected()) )
	jb.setBorderPainted( true );
  }

  /**
   * Hides the mark button's border again on exit unless the button is disabled or selected.
   */
  private void onMarkButtonExited(MouseEvent e) {
	JButton jb = (JButton)e.getSource();
	if( jb.isEnabled() && (! jb.isSelected()) )
	  jb.setBorderPainted( false );
  }

  /**
   * Works like chooseGridColor for the mark swatch; the alpha-140 copy for the frame is made only
   * in okPressed and readSettings.
   */
  private void chooseMarkColor(ActionEvent e) {
    Color color = null;
    Color oldColor = markColorPanel.getBackground();

    // call color chooser
    color = frame.colorChooser.chooseColor( OptionsDialog2.this,
      bundle.getString( "tooltip_markcolor" ), oldColor );

    if( color != null ) markColorPanel.setBackground( color );
  }

  /**
   * Lets the user pick a .properties file, starting in the folder of propertiesPath, and loads it
   * through loadFromFile; propertiesPath takes the chosen path afterwards even when loadFromFile
   * returned early because loading failed, since it reports no result.
   */
  private void chooseLoadFile( ActionEvent e ) {
    FileDialog fdlg = new FileDialog( frame );
    fdlg.setTitle( bundle.getString( "loadProps" ) );

    File f = new File( propertiesPath );
    fdlg.setDirectory( f.getParent() );

    fdlg.setMode( FileDialog.LOAD );
    fdlg.setFilenameFilter( new PropsFileFilter() );
    fdlg.show();

    String dir = fdlg.getDirectory();
    String file = fdlg.getFile();

    // No selection made
    if( dir == null || dir.length() == 0
        || file == null || file.length() == 0 ) {
	}
    else {
      File dlgFile = new File( dir + file );
      if( dlgFile != null ) {
	// Load settings
	loadFromFile( dlgFile.getPath() );
	// Set new Path
	propertiesPath = dlgFile.getPath();
      }
    }
  }

  /**
   * Asks for a target file in save mode, starting in the folder of propertiesPath, and writes the
   * settings there with saveToFile.
   */
  private void chooseSaveFile( ActionEvent e ) {
    FileDialog fdlg = new FileDialog( frame );
    fdlg.setTitle( bundle.getString( "saveProps" ) );

    File f = new File( propertiesPath );
    fdlg.setDirectory( f.getParent() );

    fdlg.setMode( FileDialog.SAVE );
    fdlg.setFilenameFilter( new PropsFileFilter() );
    fdlg.show();

    String dir = fdlg.getDirectory();
    String file = fdlg.getFile();

    // No selection made
    if( dir == null || dir.length() == 0
	  || file == null || file.length() == 0 ) {
      }
    else {
      // Add extension
      if( ! file.toLowerCase().endsWith( ".properties" ) )
	file += ".properties";
      // After the check above "opts" has become "opts.properties", while "Opts.PROPERTIES" is kept
      // because the test ignores case.
      File dlgFile = new File( dir + file );
      if( dlgFile != null ) {
	// Save settings
	saveToFile( dlgFile.getPath() );
	// Set new Path
	propertiesPath = dlgFile.getPath();
      }
    }
  }

  /**
   * Passes straight to JDialog; for this modal dialog setVisible(true) blocks the caller until the
   * dialog is hidden.
   */
  @Override
  public void setVisible( boolean visible ) {
    super.setVisible( visible );
  }

  /**
   * Turns field text in the current unit into points: a comma becomes a dot so locale-formatted
   * text such as "0,5" parses, and text that Double.parseDouble rejects, an empty field included,
   * yields 0.0. With unit 1, "0,5" gives about 14.17 points.
   */
  public double parseFieldPoints( String value ) {
   double d = 0.0;// double to return
   double temp = 0.0; // double of value
   // replace , with . if there
   String val = value.replace( ',', '.' );
   try {
     // parse value in current unit
     temp = Double.parseDouble( val );
     // convert to points
     d = toPoints( temp );
   } catch( NumberFormatException nfe ) {
     // set value to default
     d = 0.0;
   }
    return d; // return value in points
  }

  /**
   * Converts a value in the current unit to points: centimeters are divided by 2.540005 and
   * multiplied by 71.9668106002, inches only multiplied, and unit 3 or higher passes through; e.g.
   * 1 centimeter gives about 28.33 and 0.2 inches about 14.39.
   */
  public double toPoints( double value ) {
     double val = 0.0;// val to return

     // if value displayed is not in points
     if( unit < 3 ) {
       // if value displayed is centimeters
       if( unit == 1 )  val = ((value/2.540005)*71.9668106002);
       // else inches
       else val = (value*71.9668106002);
    } else val = value;

    return val;
  }

  /**
   * Inverse of toPoints with the same factors: e.g. 14 points give about 0.494 with unit 1, about
   * 0.195 with unit 2, and stay 14 with unit 3.
   */
  public double fromPoints( double value ) {
    double val = 0.0;// val to return

    // if value displayed is not in points
    if( unit < 3 ) {
      // if value displayed is centimeters
      if( unit == 1 ) val = ((value/71.9668106002)*2.540005);
      // else inches
      else val = (value/71.9668106002);
    } else val = value;

    return val;
  }

  /**
   * Copies the grid color and all ten numeric fields into the frame, parsing each text in the
   * current unit into points, so the frame's values stay in points whatever unit the dialog shows;
   * onFieldFocus and okPressed call it.
   */
  public void storeFieldsToFrame() {
    // colors
    frame.gridColor = gridColorPanel.getBackground();
    // values always in points
    // start -> in points
    frame.startX = parseFieldPoints( startXField.getText() );
    frame.startY = parseFieldPoints( startYField.getText() );
    // grid xy -> in points
    frame.gridX1 = parseFieldPoints( gridX1Field.getText() );
    frame.gridX1 = parseFieldPoints( gridX1Field.getText() );
    frame.gridY1 = parseFieldPoints( gridY1Field.getText() );
    frame.gridX2 = parseFieldPoints( gridX2Field.getText() );
    frame.gridY2 = parseFieldPoints( gridY2Field.getText() );
    frame.gridX3 = parseFieldPoints( gridX3Field.getText() );
    frame.gridY3 = parseFieldPoints( gridY3Field.getText() );
    frame.gridX4 = parseFieldPoints( gridX4Field.getText() );
    frame.gridY4 = parseFieldPoints( gridY4Field.getText() );
  }


  /**
   * Re-expresses the ten fields in a new unit: each text is first parsed into points with the unit
   * field, which must still hold the old unit, and kept in the dialog's double fields; the
   * parameter, which shadows that field, then picks the formula for the new text. Because the text
   * is parsed, repeated switches start from the rounded digits shown.
   */
  public void convertFieldsToUnit( int unit ) {
    // for local value conversion from point
    double _value;
    // read prop value in points
    startX = parseFieldPoints( startXField.getText() );
    startY = parseFieldPoints( startYField.getText() );
    gridX1Value = parseFieldPoints( gridX1Field.getText() );
    gridY1 = parseFieldPoints( gridY1Field.getText() );
    gridX2 = parseFieldPoints( gridX2Field.getText() );
    gridY2 = parseFieldPoints( gridY2Field.getText() );
    gridX3 = parseFieldPoints( gridX3Field.getText() );
    gridY3 = parseFieldPoints( gridY3Field.getText() );
    gridX4 = parseFieldPoints( gridX4Field.getText() );
    gridY4 = parseFieldPoints( gridY4Field.getText() );

    // if other unit, convert all values from point to that unit
    if( unit < 3 ) {
      // if converted to centimeters
      if( unit == 1 ) {
	// start -> in centimeters
	_value = startX;
	startXField.setValue( new Double( (_value/71.9668106002)*2.540005 ) );
	_value = startY;
	startYField.setValue( new Double( (_value/71.9668106002)*2.540005 ) );
	// grid xy -> in centimeters
	_value = gridX1Value;
	gridX1Field.setValue( new Double( (_value/71.9668106002)*2.540005 ) );
	_value = gridY1;
	gridY1Field.setValue( new Double( (_value/71.9668106002)*2.540005 ) );
	_value = gridX2;
	gridX2Field.setValue( new Double( (_value/71.9668106002)*2.540005 ) );
	_value = gridY2;
	gridY2Field.setValue( new Double( (_value/71.9668106002)*2.540005 ) );
	_value = gridX3;
	gridX3Field.setValue( new Double( (_value/71.9668106002)*2.540005 ) );
	_value = gridY3;
	gridY3Field.setValue( new Double( (_value/71.9668106002)*2.540005 ) );
	_value = gridX4;
	gridX4Field.setValue( new Double( (_value/71.9668106002)*2.540005 ) );
	_value = gridY4;
	gridY4Field.setValue( new Double( (_value/71.9668106002)*2.540005 ) );
      }
      else {// else converted to inches
        // start -> in inches
	_value = startX;
	// Inches divide points by 71.9668106002, e.g. 14.17 gives about 0.197.
	startXField.setValue( new Double( _value/71.9668106002 ) );
	_value = startY;
	startYField.setValue( new Double( _value/71.9668106002 ) );
	// grid xy -> in inches
	_value = gridX1Value;
	gridX1Field.setValue( new Double( _value/71.9668106002 ) );
	_value = gridY1;
	gridY1Field.setValue( new Double( _value/71.9668106002 ) );
	_value = gridX2;
	gridX2Field.setValue( new Double( _value/71.9668106002 ) );
	_value = gridY2;
	gridY2Field.setValue( new Double( _value/71.9668106002 ) );
	_value = gridX3;
	gridX3Field.setValue( new Double( _value/71.9668106002 ) );
	_value = gridY3;
	gridY3Field.setValue( new Double( _value/71.9668106002 ) );
	_value = gridX4;
	gridX4Field.setValue( new Double( _value/71.9668106002 ) );
	_value = gridY4;
	gridY4Field.setValue( new Double( _value/71.9668106002 ) );
      }// else inches
    }// if other unit
    else {//else converted to points
      // start -> in points
      startXField.setValue( new Double( startX ) );
      // Points are shown unconverted; when called from onUnitChanged, which has already set zero
      // fraction digits, 14.17 displays as 14.
      startYField.setValue( new Double( startY ) );
      // grid xy -> in points
      gridX1Field.setValue( new Double( gridX1Value ) );
      gridY1Field.setValue( new Double( gridY1 ) );
      gridX2Field.setValue( new Double( gridX2 ) );
      gridY2Field.setValue( new Double( gridY2 ) );
      gridX3Field.setValue( new Double( gridX3 ) );
      gridY3Field.setValue( new Double( gridY3 ) );
      gridX4Field.setValue( new Double( gridX4 ) );
      gridY4Field.setValue( new Double( gridY4 ) );
    }// else points
  }


  /**
   * Same parsing as parseFieldPoints without the unit conversion: comma becomes dot, and
   * unparsable or empty text gives 0.0; used for stored values and bundle defaults, e.g. "0,5"
   * gives 0.5.
   */
  public double parseNumber( String value ) {
    double  d = 0.0;// double to return
    // replace , with . if there
    String val = value.replace( ',', '.' );
    try {
      // parse value in current unit
      d = Double.parseDouble( val );
    }
    catch( NumberFormatException nfe ) {
      // set value to default
      d = 0.0;
    }
    return d; // return value
  }

  /**
   * EventDispatcher class dispatches the dialog's component events
   */
  private class EventDispatcher
    implements ActionListener, FocusListener, ItemListener, MouseListener {
    /**
     * Action listener method
     */
    @Override
    public void actionPerformed( ActionEvent e ) {

      // One handler per button, chosen by identity of the event source; an event from any other
      // component passes every test and is ignored.
      if( e.getSource() == gridColorButton ) chooseGridColor( e );

      else if( e.getSource() == projectDirButton ) browseProjectDir( e );

      else if( e.getSource() == pdfDirButton ) browsePdfDir( e );

      else if( e.getSource() == pdfReaderButton ) browseReader( e );

      else if( e.getSource() == browserButton ) browseBrowser( e );

      else if( e.getSource() == markColorButton ) chooseMarkColor( e );

      else if( e.getSource() == okButton ) okPressed( e );

      else if( e.getSource() == cancelButton ) cancel( e );

      else if( e.getSource() == loadButton ) chooseLoadFile( e );

      else if( e.getSource() == saveButton ) chooseSaveFile( e );
    }

    /**
     * FocusListener method
     */
    @Override
    public void focusGained( FocusEvent e ) {
      // The ten numeric fields share onFieldFocus; focusLost below does nothing, and typed text
      // reaches the frame on the next focus gain or on OK.
      if( e.getSource() == gridX1Field ) onFieldFocus( e );

      else if( e.getSource() == gridX2Field ) onFieldFocus( e );
      else if( e.getSource() == gridX3Field ) onFieldFocus( e );
      else if( e.getSource() == gridX4Field ) onFieldFocus( e );

      else if( e.getSource() == gridY1Field ) onFieldFocus( e );
      else if( e.getSource() == gridY2Field ) onFieldFocus( e );
      else if( e.getSource() == gridY3Field ) onFieldFocus( e );
      else if( e.getSource() == gridY4Field ) onFieldFocus( e );

      else if( e.getSource() == startXField ) onFieldFocus( e );
      else if( e.getSource() == startYField ) onFieldFocus( e );
    }

    @Override
    public void focusLost( FocusEvent e ) {
    }

    @Override
    public void itemStateChanged( ItemEvent e ) {
      // Every radio event, selection or deselection, reaches onUnitChanged; the three tests
      // exclude any other source.
      if( e.getSource() == pointsRadio ) onUnitChanged( e );
      else if( e.getSource() == inchesRadio ) onUnitChanged( e );
      else if( e.getSource() == centimetersRadio ) onUnitChanged( e );
    }

    /**
     * MouseListener methods
     */
    @Override
    public void mouseClicked( MouseEvent e ) {

    }


    /**
     * Only the two color buttons react to the pointer; their clicks arrive as actions in
     * actionPerformed.
     */
    @Override
    public void mouseEntered( MouseEvent e ) {
      if( e.getSource() == gridColorButton ) onGridButtonEntered( e );
      else if( e.getSource() == markColorButton ) onMarkButtonEntered( e );
    }

    @Override
    public void mouseExited( MouseEvent e ) {
      if( e.getSource() == gridColorButton ) onGridButtonExited( e );
      else if( e.getSource() == markColorButton ) onMarkButtonExited( e );
    }

    @Override
    public void mousePressed( MouseEvent e ) {

    }

    @Override
    public void mouseReleased( MouseEvent e ) {

    }
  }

  /**
   * Accepts names whose extension, compared in lower case, is properties, e.g. opts.Properties.
   */
  private class PropsFileFilter implements FilenameFilter {

    @Override
    public boolean accept( File dir, String name ) {
      String ext = fileExtension( name );
      if( ext != null && ext.equals( "properties" ) ) return true;
      else return false;
    }


    /**
     * Returns the lower-cased text after the last dot, or null when there is no dot or the dot is
     * the first or last character: ".properties" and "opts." give null, "a.b.PROPERTIES" gives
     * properties.
     */
    public String fileExtension( String fileName ) {
      String ext = null; // extension to return
      int pos = 0;// position of extension
      if( fileName != null ) {
        pos = fileName.lastIndexOf( '.' );
        // found
        if( pos > 0 && pos < fileName.length() - 1 ) {
	  ext = fileName.substring( pos + 1 ).toLowerCase();
        }
      }
      return ext;
    }
  }

  /**
   * Accepts names ending in .app or .exe in any letter case, using the same extension rule as
   * PropsFileFilter.
   */
  private class AppFileFilter implements FilenameFilter {

    @Override
    public boolean accept( File dir, String name ) {
      String ext = fileExtension( name );
      if( ext != null &&
	(ext.equals( "app" ) || ext.equals( "exe" )) ) return true;
      else return false;
    }


    /**
     * Same rule as PropsFileFilter.fileExtension: e.g. "Browser.EXE" gives exe, while a bare "exe"
     * without a dot gives null.
     */
    public String fileExtension( String fileName ) {
      String ext = null; // extension to return
      int pos = 0;// position of extension
      if( fileName != null ) {
        pos = fileName.lastIndexOf( '.' );
        // found
        if( pos > 0 && pos < fileName.length() - 1 ) {
	  ext = fileName.substring( pos + 1 ).toLowerCase();
        }
      }
      return ext;
    }
  }




}
