/*
 * Shows the program options and keeps them in step across three places: the SettingsStore
 * key/value store, the Swing widgets, and public fields on the MainFrame owner, which holds
 * lengths in points. The options are the measurement unit, grid spacing and start offsets, the
 * grid and mark colours, the display toggles, the project and PDF folders, the font encoding and
 * font embedding. The constructor and loadSettings fill the widgets and the owner from the store.
 * okay copies the widgets into both the owner and the store, and cancel rebuilds the widgets from
 * the owner and the store. The load and save buttons move settings between the widgets and a
 * chosen properties file. Any code that selects a unit radio must set the updating flag first, so
 * the unit listener does not reinterpret the number fields' text.
 */
package app.ui;

import java.awt.Color;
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
import java.io.FilenameFilter;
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
 * A modal dialog that reads and writes many public fields of its owner directly. The owner's state
 * therefore changes at construction (folders), on each number field's focus (grid lengths) and on
 * Okay, not only when the user confirms.
 */
public class PdfOptionsDialog extends JDialog {

	/**
	 * The frame whose settings this dialog edits; most methods read or assign its public fields.
	 */
	private MainFrame owner;
	/**
	 * Supplies every label and tooltip, plus the default grid spacing text under "grid_xy", which
	 * is used when the store has no grid value.
	 */
	private static final ResourceBundle bundle = ResourceBundle.getBundle("resources/progoptions");
	/**
	 * Copy of the owner's project path, taken once at construction.
	 */
	private String projectDir = "";
	/**
	 * These two hold the owner's browser and reader paths, copied at the end of loadSettings.
	 */
	private String lastTarget = "";
	private String lastName = "";
	/**
	 * One formatter shared by all ten number fields through formatterFactory; each unit change
	 * gives it a new pattern.
	 */
	private NumberFormatter numberFormatter = new NumberFormatter();
	/**
	 * Comes from the default locale's number format, so displayed separators follow the locale;
	 * parseNumber and parseLength accept a comma as the decimal point for that reason.
	 */
	private DecimalFormat decimalFormat;
	/**
	 * Rebuilt on every unit change and set on all ten number fields, so they always format alike.
	 */
	private DefaultFormatterFactory formatterFactory;
	/**
	 * The dialog's own copies of the four grid spacings per axis and the start offsets, in points;
	 * the owner keeps separate copies that okay and readFieldsToState update.
	 */
	double gridX1, gridY1, gridX2, gridY2, gridX3, gridY3, gridX4, gridY4, startX, startY;
	/**
	 * The flags mirror the display and font checkboxes. Their initial values are the defaults,
	 * because loadSettings only changes a flag when the store holds one particular value (for
	 * example "on").
	 */
	boolean antiAlias = false;
	boolean markFields = false;
	boolean gridBars = false;
	boolean calendar = false;
	/**
	 * Starts true to match fieldNameCheckBox, which initComponents preselects.
	 */
	boolean fieldNameDialog = true;
	boolean tables = false;
	/**
	 * Starts true to match embedFontsCheckBox, which is preselected; only a stored "false" clears
	 * it.
	 */
	boolean embedded = true;
	boolean subset = false;
	/**
	 * 1 selects centimetres, 2 inches, and any other value points. toPoints and fromPoints read
	 * it, so it must describe the unit of the field text at the moment that text is parsed.
	 */
	int unitIndex = 1;
	/**
	 * While true, onUnitChanged keeps the field text as it is instead of converting it to the new
	 * unit; it is set around every programmatic radio selection.
	 */
	boolean updating = false;

	static String userHome = System.getProperty("user.home");
    public static String fileSeparator = File.separator;
    /**
     * The properties file the load and save dialogs open beside; it starts under the user's home
     * folder and becomes the last file loaded or saved.
     */
    public String propertiesPath;
	
	/**
	 * The hint window opened by okay when subsetting is checked; it gets this dialog as its
	 * parent.
	 */
	HintSubsetDialog subsetDialog = null;

	/**
	 * Builds the widgets, then reads the unit, folders, encoding and remaining settings from
	 * SettingsStore into the widgets and the owner. The dialog is left hidden for the caller to
	 * show.
	 */
	public PdfOptionsDialog(MainFrame owner) {
		// Modal on the frame that contains the owner; the empty title is replaced in
		// initComponents from the bundle.
		super(JOptionPane.getFrameForComponent(owner), "", true);
		this.owner = owner;
		// All widgets are created here, and every later line of the constructor uses them.
		initComponents();

		// Must be assigned before the radio selection below, because selecting a radio fires
		// onUnitChanged, which configures this format.
		decimalFormat = (DecimalFormat)NumberFormat.getNumberInstance();

		// Default settings file under the user's home folder; only its parent folder is used, as
		// the start folder of the load and save dialogs.
		propertiesPath = userHome + fileSeparator + ".Examplesoft" + fileSeparator + "pdfOffice.properties";

		parseNumber(bundle.getString("grid_xy"));
		parseNumber("0");
		parseNumber("0");

		String pattern = "";
		String defaultValue = "";

		// An empty value keeps unitIndex at its default of 1 (centimetres).
		String unit = SettingsStore.getProperty("unit");
		if (!unit.equals(""))
			unitIndex = Integer.parseInt(unit);

		// Stops onUnitChanged, fired by setSelected below, from converting field text before any
		// values are loaded.
		updating = true;
		// Centimetres and inches show fractions while points show whole numbers. For example, a
		// value of 0.5 in centimetres displays as "0.5", and 14.17 in points displays as "14".
		if (unitIndex == 1) {
			centimeterRadio.setSelected(true);
			decimalFormat.setMaximumFractionDigits(8);
			decimalFormat.setMinimumFractionDigits(0);
			defaultValue = "0.5";
			pattern = "#.####";
		} else if (unitIndex == 2) {
			inchesRadio.setSelected(true);
			decimalFormat.setMaximumFractionDigits(8);
			decimalFormat.setMinimumFractionDigits(0);
			defaultValue = "0.2";
			pattern = "#.####";
		} else {
			pointsRadio.setSelected(true);
			decimalFormat.setMaximumFractionDigits(0);
			decimalFormat.setMinimumFractionDigits(0);
			defaultValue = "14";
			pattern = "#";
		}
		// The pattern is applied before the format is handed to the formatter, so the factory
		// built next formats with it.
		decimalFormat.applyPattern(pattern);
		numberFormatter.setFormat(decimalFormat);

		// One factory for all ten number fields keeps their display identical.
		formatterFactory = new DefaultFormatterFactory(numberFormatter);
		gridX1Field.setFormatterFactory(formatterFactory);
		gridY1Field.setFormatterFactory(formatterFactory);
		gridX2Field.setFormatterFactory(formatterFactory);
		gridY2Field.setFormatterFactory(formatterFactory);
		gridX3Field.setFormatterFactory(formatterFactory);
		gridY3Field.setFormatterFactory(formatterFactory);
		gridX4Field.setFormatterFactory(formatterFactory);
		gridY4Field.setFormatterFactory(formatterFactory);
		startXField.setFormatterFactory(formatterFactory);
		startYField.setFormatterFactory(formatterFactory);

		// A stored PDF folder wins; otherwise the owner's default folder is used. Either way the
		// owner's pdfPath is assigned here, before the dialog is shown.
		String sin = SettingsStore.getProperty("pdfPath");
		if (!sin.equals(""))
			this.owner.pdfPath = sin;
		else
			this.owner.pdfPath = this.owner.defaultDir;

		// With no stored project folder, the default is the owner's default folder plus a
		// "pdf-Office" subfolder.
		String projectDirStr = SettingsStore.getProperty("projectPath");
		if (!projectDirStr.equals(""))
			this.owner.projectPath=  projectDirStr;
		else
			this.owner.projectPath = this.owner.defaultDir+File.separatorChar+"pdf-Office";
		projectDir = this.owner.projectPath;
		projectDirField.setText(this.owner.projectPath);
		pdfDirField.setText(this.owner.pdfPath);
		
		// Maps the stored encoding name to a combo index. The order must match the combo model
		// built in initComponents and the index-to-name switches in saveSettings and okay. An
		// unrecognised name leaves the current selection unchanged.
		String encoding = SettingsStore.getProperty("encoding");
		if (encoding != null && !encoding.equals("default")) {
			if (encoding.equals("cp1250"))
				charsetComboBox.setSelectedIndex(1);
			else if (encoding.equals("cp1251"))
				charsetComboBox.setSelectedIndex(2);
			else if (encoding.equals("cp1252"))
				charsetComboBox.setSelectedIndex(3);
			else if (encoding.equals("cp1253"))
				charsetComboBox.setSelectedIndex(4);
			else if (encoding.equals("cp1254"))
				charsetComboBox.setSelectedIndex(5);
			else if (encoding.equals("cp1255"))
				charsetComboBox.setSelectedIndex(6);
			else if (encoding.equals("cp1256"))
				charsetComboBox.setSelectedIndex(7);
			else if (encoding.equals("cp1257"))
				charsetComboBox.setSelectedIndex(8);
			else if (encoding.equals("cp1258"))
				charsetComboBox.setSelectedIndex(9);
			else if (encoding.equals("UniJIS-UCS2-H"))
				charsetComboBox.setSelectedIndex(10);
			else if (encoding.equals("UniGB-UCS2-H"))
				charsetComboBox.setSelectedIndex(11);
			else if (encoding.equals("UniCNS-UCS2-H"))
				charsetComboBox.setSelectedIndex(12);
			else if (encoding.equals("UniKS-UCS2-H"))
				charsetComboBox.setSelectedIndex(13);
			else if (encoding.equals("Identity-H"))
				charsetComboBox.setSelectedIndex(14);
		} else {
			// A missing encoding or "default" selects the first entry, which saveSettings and okay
			// write back as "default".
			charsetComboBox.setSelectedItem("System");
		}
		// Still runs under updating, since loadSettings fills the number fields directly.
		loadSettings();
		updating = false;

		contentPanel.setBorder(new EtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow));

		// Centres the dialog on the owner; it is constructed hidden.
		setLocationRelativeTo(owner);
		setVisible(false);

		if (JDialog.isDefaultLookAndFeelDecorated()) {
			// Need to query L&F since it might deny window decorations
			if (UIManager.getLookAndFeel().getSupportsWindowDecorations())
				getRootPane().setWindowDecorationStyle(JRootPane.PLAIN_DIALOG);
		}
	}

	/**
	 * Rebuilds the unit radios, the formatter and the ten number fields from the owner's unit and
	 * point values. Selecting a radio fires onUnitChanged, so callers such as cancel set updating
	 * first; otherwise the current field text would be converted before being overwritten.
	 */
	public void refreshFromConfig() {
		String pattern = "";
		if (owner.unit == 1) {
			centimeterRadio.setSelected(true);
			decimalFormat.setMaximumFractionDigits(8);
			decimalFormat.setMinimumFractionDigits(0);
			pattern = "#.####";
		} else if (owner.unit == 2) {
			inchesRadio.setSelected(true);
			decimalFormat.setMaximumFractionDigits(8);
			decimalFormat.setMinimumFractionDigits(0);
			pattern = "#.####";
		} else {
			pointsRadio.setSelected(true);
			decimalFormat.setMaximumFractionDigits(0);
			decimalFormat.setMinimumFractionDigits(0);
			pattern = "#";
		}
		// fromPoints reads unitIndex, so it has to equal the owner's unit before the fields are
		// filled below.
		unitIndex = owner.unit;
		decimalFormat.applyPattern(pattern);
		numberFormatter.setFormat(decimalFormat);

		// The new factory makes the fields format in the owner's unit before their values are set.
		formatterFactory = new DefaultFormatterFactory(numberFormatter);
		gridX1Field.setFormatterFactory(formatterFactory);
		gridY1Field.setFormatterFactory(formatterFactory);
		gridX2Field.setFormatterFactory(formatterFactory);
		gridY2Field.setFormatterFactory(formatterFactory);
		gridX3Field.setFormatterFactory(formatterFactory);
		gridY3Field.setFormatterFactory(formatterFactory);
		gridX4Field.setFormatterFactory(formatterFactory);
		gridY4Field.setFormatterFactory(formatterFactory);
		startXField.setFormatterFactory(formatterFactory);
		startYField.setFormatterFactory(formatterFactory);

		// Example: owner.startX of 14.1667 points with unit 1 becomes 14.1667 / 71.9668106002 *
		// 2.540005 ≈ 0.5, shown as "0.5".
		startXField.setValue(new Double(fromPoints(owner.startX)));
		startYField.setValue(new Double(fromPoints(owner.startY)));
		gridX1Field.setValue(new Double(fromPoints(owner.gridX1)));
		gridY1Field.setValue(new Double(fromPoints(owner.gridY1)));
		gridX2Field.setValue(new Double(fromPoints(owner.gridX2)));
		gridY2Field.setValue(new Double(fromPoints(owner.gridY2)));
		gridX3Field.setValue(new Double(fromPoints(owner.gridX3)));
		gridY3Field.setValue(new Double(fromPoints(owner.gridY3)));
		gridX4Field.setValue(new Double(fromPoints(owner.gridX4)));
		gridY4Field.setValue(new Double(fromPoints(owner.gridY4)));
	}

	/**
	 * Copies stored colours, grid lengths and flags into the widgets and the owner, writing
	 * defaults back to the store for some missing or empty keys. Grid lengths are loaded only when
	 * the owner has no document; the flags and colours are loaded every time. Both the constructor
	 * and cancel call it.
	 */
	protected void loadSettings() {
		String defaultValue = "";
		// Defaults for grid spacing (bundle text) and for the start offsets ("0"), parsed in the
		// unit currently selected.
		String gridXY = bundle.getString("grid_xy");
		double num = parseNumber(gridXY);
		String start = "0";
		double startNum = parseNumber(start);
		String startYDefault = "0";
		double startYNum = parseNumber(startYDefault);
		
		// Load the currently defined settings from the properties file
		String gridColorStr = SettingsStore.getProperty("gridColor");
		// A missing key stores the owner's current colour so the key exists afterwards; an empty
		// value leaves the owner's colour unchanged.
		if (gridColorStr != null) {
			if (!gridColorStr.equals(""))
				owner.gridColor = new Color(Integer.parseInt(gridColorStr));
		} else {
			int rgb = owner.gridColor.getRGB();
			SettingsStore.setProperty("gridColor", ""+rgb);
		}
		gridColorPanel.setBackground(owner.gridColor);
		
		// The panel shows the stored colour opaque, while the owner receives the same RGB with
		// alpha 140 of 255; okay uses the same split.
		String markColorStr = SettingsStore.getProperty("markColor");
		Color markColorVal = owner.markColor;
		if (markColorStr != null) {
			if (!markColorStr.equals("")) {
				markColorVal = new Color(Integer.parseInt(markColorStr));
				owner.markColor = new Color(markColorVal.getRed(), markColorVal.getGreen(), markColorVal.getBlue(), 140);
			}
		} else {
			int rgb = owner.markColor.getRGB();
			SettingsStore.setProperty("markColor", ""+rgb);
		}
		markColorPanel.setBackground(markColorVal);
		
		// With a document open, the fields and the owner's lengths are left as they are.
		if (owner.document == null) {
			// num is shared by all eight grid keys. A missing or empty key leaves num at the value
			// parsed for the previous key, or at the bundle default for the first key. An empty
			// key also writes the bundle default text back to the store. For example, if gridX1 is
			// "1" and gridY1 is empty, the gridY1 field shows 1.
			String gridX1Str = SettingsStore.getProperty("gridX1");
			if (gridX1Str != null) {
				if (!gridX1Str.equals("")) {
					num = parseNumber(gridX1Str);
				} else {
					SettingsStore.setProperty("gridX1", gridXY);
				}
			}
			gridX1Field.setValue(new Double(num));
			// The stored text is in the selected unit, so it is converted to points for both the
			// owner and the dialog's copy.
			owner.gridX1 = gridX1 = toPoints(num);
			
			String gridY1Str = SettingsStore.getProperty("gridY1");
			if (gridY1Str != null) {
				if (!gridY1Str.equals("")) {
					num = parseNumber(gridY1Str);
				} else {
					SettingsStore.setProperty("gridY1", gridXY);
				}
			}
			gridY1Field.setValue(new Double(num));
			owner.gridY1 = gridY1 = toPoints(num);
			
			String gridX2Str = SettingsStore.getProperty("gridX2");
			if (gridX2Str != null) {
				if (!gridX2Str.equals("")) {
					num = parseNumber(gridX2Str);
				} else {
					SettingsStore.setProperty("gridX2", gridXY);
				}
			}
			gridX2Field.setValue(new Double(num));
			owner.gridX2 = gridX2 = toPoints(num);
			
			String gridY2Str = SettingsStore.getProperty("gridY2");
			if (gridY2Str != null) {
				if (!gridY2Str.equals("")) {
					num = parseNumber(gridY2Str);
				} else {
					SettingsStore.setProperty("gridY2", gridXY);
				}
			}
			gridY2Field.setValue(new Double(num));
			owner.gridY2 = gridY2 = toPoints(num);
			
			String gridX3Str = SettingsStore.getProperty("gridX3");
			if (gridX3Str != null) {
				if (!gridX3Str.equals("")) {
					num = parseNumber(gridX3Str);
				} else {
					SettingsStore.setProperty("gridX3", gridXY);
				}
			}
			gridX3Field.setValue(new Double(num));
			owner.gridX3 = gridX3 = toPoints(num);
			
			String gridY3Str = SettingsStore.getProperty("gridY3");
			if (gridY3Str != null) {
				if (!gridY3Str.equals("")) {
					num = parseNumber(gridY3Str);
				} else {
					SettingsStore.setProperty("gridY3", gridXY);
				}
			}
			gridY3Field.setValue(new Double(num));
			owner.gridY3 = gridY3 = toPoints(num);
			
			String gridX4Str = SettingsStore.getProperty("gridX4");
			if (gridX4Str != null) {
				if (!gridX4Str.equals("")) {
					num = parseNumber(gridX4Str);
				} else {
					SettingsStore.setProperty("gridX4", gridXY);
				}
			}
			gridX4Field.setValue(new Double(num));
			owner.gridX4 = gridX4 = toPoints(num);
			
			String gridY4Str = SettingsStore.getProperty("gridY4");
			if (gridY4Str != null) {
				if (!gridY4Str.equals("")) {
					num = parseNumber(gridY4Str);
				} else {
					SettingsStore.setProperty("gridY4", gridXY);
				}
			}
			gridY4Field.setValue(new Double(num));
			owner.gridY4 = gridY4 = toPoints(num);
			
			// The start offsets use their own defaults, so grid values never carry over into them.
			String startXStr = SettingsStore.getProperty("startX");
			if (startXStr != null) {
				if (!startXStr.equals("")) {
					startNum = parseNumber(startXStr);
				} else {
					SettingsStore.setProperty("startX", start);
				}
			}
			startXField.setValue(new Double(startNum));
			owner.startX = startX = toPoints(startNum);
			
			String startYStr = SettingsStore.getProperty("startY");
			if (startYStr != null) {
				if (!startYStr.equals("")) {
					startYNum = parseNumber(startYStr);
				} else {
					SettingsStore.setProperty("startY", startYDefault);
				}
			}
			startYField.setValue(new Double(startYNum));
			owner.startY = startY = toPoints(startYNum);
		}
		
		// Only "on" sets the flag. Any other value keeps the flag's current value, which is false
		// on the first load.
		String gridAliasStr = SettingsStore.getProperty("antiAlias");
		if (gridAliasStr != null) {
			if (gridAliasStr.equals("on"))
				antiAlias = true;
		}
		owner.antiAlias = antiAlias;
		antiAliasCheckBox.setSelected(antiAlias);
		
		String gridMarkStr = SettingsStore.getProperty("mark");
		if (gridMarkStr != null) {
			if (gridMarkStr.equals("on"))
				markFields = true;
		}
		owner.markFields = markFields;
		markFieldsCheckBox.setSelected(markFields);
		
		// The "kammFeld" key drives the draw-bars checkbox and the owner's drawBars.
		String gridBarsStr = SettingsStore.getProperty("kammFeld");
		if (gridBarsStr != null) {
			if (gridBarsStr.equals("on"))
				gridBars = true;
		}
		owner.drawBars = gridBars;
		drawBarsCheckBox.setSelected(gridBars);
		
		// With a document open, the owner's current choice wins over the store.
		if (owner.document == null) {
			String fieldNameDialogStr = SettingsStore.getProperty("fndialog");
			// Unlike the other flags, any stored value other than "on" turns this one off.
			if (fieldNameDialogStr != null) {
				if (fieldNameDialogStr.equals("on"))
					fieldNameDialog = true;
				else
					fieldNameDialog = false;
			}
		} else
			fieldNameDialog = owner.showFieldNameDialog;
		owner.showFieldNameDialog = fieldNameDialog;
		fieldNameCheckBox.setSelected(fieldNameDialog);
		
		// The "kalender" key drives the calendar checkbox.
		String calendarStr = SettingsStore.getProperty("kalender");
		if (calendarStr != null) {
			if (calendarStr.equals("on"))
				calendar = true;
		}
		owner.showCalendar = calendar;
		calendarCheckBox.setSelected(calendar);
		
		String tablesStr = SettingsStore.getProperty("tables");
		if (tablesStr != null) {
			if (tablesStr.equals("on"))
				tables = true;
		}
		owner.showTables = tables;
		tablesCheckBox.setSelected(tables);

		// Embedding is on by default; only a stored "false" turns it off.
		String embeddedStr = SettingsStore.getProperty("embedded");
		if (embeddedStr != null) {
			if (embeddedStr.equals("false"))
				embedded = false;
		}
		owner.embedFonts = embedded;
		embedFontsCheckBox.setSelected(embedded);

		// Subsetting is off by default; only a stored "true" turns it on.
		String subsetStr = SettingsStore.getProperty("subset");
		if (subsetStr != null) {
			if (subsetStr.equals("true"))
				subset = true;
		}
		owner.subsetFonts = subset;
		subsetCheckBox.setSelected(subset);

		// Copies the owner's reader and browser paths into this dialog.
		lastName = owner.pdfReaderPath;
		lastTarget = owner.browserPath;
	}

	/**
	 * Writes every widget's value to the store and saves the store to propsPath. Unlike okay, it
	 * does not touch the owner, so saving a file changes nothing on screen.
	 */
	protected void saveSettings(String propsPath) {
		
		// The same 1/2/3 numbering as unitIndex and owner.unit.
		int unit = 1;
		if (centimeterRadio.isSelected()) unit = 1;
		else if (inchesRadio.isSelected()) unit = 2;
		else unit = 3;
		
		// Write current settings to the properties file
		SettingsStore.setProperty("unit", ""+unit);

		String projectDirStr = projectDirField.getText();
		String pdfDirStr = pdfDirField.getText();
		SettingsStore.setProperty("projectPath", projectDirStr);
		SettingsStore.setProperty("pdfPath", pdfDirStr);
		// Colours are stored as signed decimal ARGB integers, which is what loadSettings and
		// applySettings parse.
		int rgb = gridColorPanel.getBackground().getRGB();
		SettingsStore.setProperty("gridColor", ""+rgb);

		// The displayed text is stored as is, in the selected unit (for example "0.5" with
		// centimetres); a file therefore has to be read with its own "unit" value, as
		// applySettings does.
		SettingsStore.setProperty("startX", startXField.getText());
		SettingsStore.setProperty("startY", startYField.getText());

		SettingsStore.setProperty("gridX1", gridX1Field.getText());
		SettingsStore.setProperty("gridY1", gridY1Field.getText());
		SettingsStore.setProperty("gridX2", gridX2Field.getText());
		SettingsStore.setProperty("gridY2", gridY2Field.getText());
		SettingsStore.setProperty("gridX3", gridX3Field.getText());
		SettingsStore.setProperty("gridY3", gridY3Field.getText());
		SettingsStore.setProperty("gridX4", gridX4Field.getText());
		SettingsStore.setProperty("gridY4", gridY4Field.getText());
		
		// Flags are written as "on"/"off" or "true"/"false", matching what the loaders test for
		// each key.
		antiAlias = antiAliasCheckBox.isSelected();
		if (antiAlias)
			SettingsStore.setProperty("antiAlias", "on");
		else
			SettingsStore.setProperty("antiAlias", "off");
		
		int rgb2 = markColorPanel.getBackground().getRGB();
		SettingsStore.setProperty("markColor", ""+rgb2);
		markFields = markFieldsCheckBox.isSelected();
		if (markFields)
			SettingsStore.setProperty("mark", "on");
		else
			SettingsStore.setProperty("mark", "off");

		gridBars = drawBarsCheckBox.isSelected();
		if (gridBars)
			SettingsStore.setProperty("kammFeld", "on");
		else
			SettingsStore.setProperty("kammFeld", "off");

		fieldNameDialog = fieldNameCheckBox.isSelected();
		if (fieldNameDialog)
			SettingsStore.setProperty("fndialog", "on");
		else
			SettingsStore.setProperty("fndialog", "off");

		calendar = calendarCheckBox.isSelected();
		if (calendar)
			SettingsStore.setProperty("kalender", "on");
		else
			SettingsStore.setProperty("kalender", "off");

		tables = tablesCheckBox.isSelected();
		if (tables)
			SettingsStore.setProperty("tables", "on");
		else
			SettingsStore.setProperty("tables", "off");

		embedded = embedFontsCheckBox.isSelected();
		if (embedded)
			SettingsStore.setProperty("embedded", "true");
		else
			SettingsStore.setProperty("embedded", "false");

		subset = subsetCheckBox.isSelected();
		if (subset)
			SettingsStore.setProperty("subset", "true");
		else
			SettingsStore.setProperty("subset", "false");

		// The inverse of the name-to-index mapping in the constructor and applySettings: index 0
		// ("System") is stored as "default". An index with no case, such as -1, leaves the stored
		// encoding unchanged.
		int charsetIndex = charsetComboBox.getSelectedIndex();
		switch (charsetIndex) {
			case 0 : SettingsStore.setProperty("encoding", "default");    break;
			case 1 : SettingsStore.setProperty("encoding", "cp1250");     break;
			case 2 : SettingsStore.setProperty("encoding", "cp1251");     break;
			case 3 : SettingsStore.setProperty("encoding", "cp1252");     break;
			case 4 : SettingsStore.setProperty("encoding", "cp1253");     break;
			case 5 : SettingsStore.setProperty("encoding", "cp1254");     break;
			case 6 : SettingsStore.setProperty("encoding", "cp1255");     break;
			case 7 : SettingsStore.setProperty("encoding", "cp1256");     break;
			case 8 : SettingsStore.setProperty("encoding", "cp1257");     break;
			case 9 : SettingsStore.setProperty("encoding", "cp1258");     break;
			case 10: SettingsStore.setProperty("encoding", "UniJIS-UCS2-H");  break;
			case 11: SettingsStore.setProperty("encoding", "UniGB-UCS2-H");   break;
			case 12: SettingsStore.setProperty("encoding", "UniCNS-UCS2-H");  break;
			case 13: SettingsStore.setProperty("encoding", "UniKS-UCS2-H");   break;
			case 14: SettingsStore.setProperty("encoding", "Identity-H");     break;
			
		}

		// Writes the whole store to the chosen path.
		SettingsStore.saveProperties(propsPath);
	}
	
	/**
	 * Loads a properties file into the store and mirrors it into the widgets; nothing changes if
	 * loadProperties returns false. Grid lengths go only to the fields and the dialog's copies.
	 * Colours and folders go only to the widgets. Several display flags and the font flags are
	 * also pushed to the owner at once.
	 */
	protected void applySettings(String propPath) {
		if (!SettingsStore.loadProperties(propPath)) return;
		
		String pattern = "";
		String defaultValue = "";
		String gridXY = bundle.getString("grid_xy");
		double num = parseNumber(gridXY);
		String start = "0";
		double startNum = parseNumber(start);
		Color color = null;
		
		// The file's unit is applied first so that toPoints below interprets the file's grid text
		// in that unit.
		String unit = SettingsStore.getProperty("unit");
		if (!unit.equals(""))
			unitIndex = Integer.parseInt(unit);

		// Keeps onUnitChanged from converting the old field text when the radios switch to the
		// file's unit.
		updating = true;
		if (unitIndex == 1) {
			centimeterRadio.setSelected(true);
			decimalFormat.setMaximumFractionDigits(8);
			decimalFormat.setMinimumFractionDigits(0);
			defaultValue = "0.5";
			pattern = "#.####";
		} else if (unitIndex == 2) {
			inchesRadio.setSelected(true);
			decimalFormat.setMaximumFractionDigits(8);
			decimalFormat.setMinimumFractionDigits(0);
			defaultValue = "0.2";
			pattern = "#.####";
		} else {
			pointsRadio.setSelected(true);
			decimalFormat.setMaximumFractionDigits(0);
			decimalFormat.setMinimumFractionDigits(0);
			defaultValue = "14";
			pattern = "#";
		}
		decimalFormat.applyPattern(pattern);
		numberFormatter.setFormat(decimalFormat);

		// The fields must format in the file's unit before their values are set.
		formatterFactory = new DefaultFormatterFactory(numberFormatter);
		gridX1Field.setFormatterFactory(formatterFactory);
		gridY1Field.setFormatterFactory(formatterFactory);
		gridX2Field.setFormatterFactory(formatterFactory);
		gridY2Field.setFormatterFactory(formatterFactory);
		gridX3Field.setFormatterFactory(formatterFactory);
		gridY3Field.setFormatterFactory(formatterFactory);
		gridX4Field.setFormatterFactory(formatterFactory);
		gridY4Field.setFormatterFactory(formatterFactory);
		startXField.setFormatterFactory(formatterFactory);
		startYField.setFormatterFactory(formatterFactory);
		
		// Only the swatch panels change; the owner's colours change on Okay.
		String gridColorStr = SettingsStore.getProperty("gridColor");
		if (gridColorStr != null && !"".equals(gridColorStr)) {
			color = new Color(Integer.parseInt(gridColorStr));
			gridColorPanel.setBackground(color);
		}
		String markColorStr = SettingsStore.getProperty("markColor");
		if (markColorStr != null && !"".equals(markColorStr)) {
			color = new Color(Integer.parseInt(markColorStr));
			markColorPanel.setBackground(color);
		}
		
		// Unlike loadSettings, a missing or empty key leaves the field unchanged and writes no
		// default back.
		String gridX1Str = SettingsStore.getProperty("gridX1");
		if (gridX1Str != null && !"".equals(gridX1Str)) {
			num = parseNumber(gridX1Str);
			gridX1Field.setValue(new Double(num));
			// Example: gridX1 "0.2" with unit 2 is stored here as 0.2 * 71.9668106002 ≈ 14.39
			// points.
			gridX1 = toPoints(num);
		}
		
		String gridY1Str = SettingsStore.getProperty("gridY1");
		if (gridY1Str != null && !"".equals(gridY1Str)) {
			num = parseNumber(gridY1Str);
			gridY1Field.setValue(new Double(num));
			gridY1 = toPoints(num);
		}
			
		String gridX2Str = SettingsStore.getProperty("gridX2");
		if (gridX2Str != null && !"".equals(gridX2Str)) {
			num = parseNumber(gridX2Str);
			gridX2Field.setValue(new Double(num));
			gridX2 = toPoints(num);
		}
		
		String gridY2Str = SettingsStore.getProperty("gridY2");
		if (gridY2Str != null && !"".equals(gridY2Str)) {
			num = parseNumber(gridY2Str);
			gridY2Field.setValue(new Double(num));
			gridY2 = toPoints(num);
		}
			
		String gridX3Str = SettingsStore.getProperty("gridX3");
		if (gridX3Str != null && !"".equals(gridX3Str)) {
			num = parseNumber(gridX3Str);
			gridX3Field.setValue(new Double(num));
			gridX3 = toPoints(num);
		}

		String gridY3Str = SettingsStore.getProperty("gridY3");
		if (gridY3Str != null && !"".equals(gridY3Str)) {
			num = parseNumber(gridY3Str);
			gridY3Field.setValue(new Double(num));
			gridY3 = toPoints(num);
		}
			
		String gridX4Str = SettingsStore.getProperty("gridX4");
		if (gridX4Str != null && !"".equals(gridX4Str)) {
			num = parseNumber(gridX4Str);
			gridX4Field.setValue(new Double(num));
			gridX4 = toPoints(num);
		}
		
		String gridY4Str = SettingsStore.getProperty("gridY4");
		if (gridY4Str != null && !"".equals(gridY4Str)) {
			num = parseNumber(gridY4Str);
			gridY4Field.setValue(new Double(num));
			gridY4 = toPoints(num);
		}
		
		String startXStr = SettingsStore.getProperty("startX");
		if (startXStr != null && !"".equals(startXStr)) {
			startNum = parseNumber(startXStr);
			startXField.setValue(new Double(startNum));
			startX = toPoints(startNum);
		}
		
		String startYStr = SettingsStore.getProperty("startY");
		if (startYStr != null && !"".equals(startYStr)) {
			startNum = parseNumber(startYStr);
			startYField.setValue(new Double(startNum));
			startY = toPoints(startNum);
		}

		// Here both "on" and other non-empty values are applied, so a file can turn a flag off; a
		// missing or empty key leaves the checkbox unchanged.
		String gridAliasStr = SettingsStore.getProperty("antiAlias");
		if (gridAliasStr != null && !"".equals(gridAliasStr)) {
			if (gridAliasStr.equals("on"))
				antiAlias = true;
			else
				antiAlias = false;
			antiAliasCheckBox.setSelected(antiAlias);
		}
		
		String gridMarkStr = SettingsStore.getProperty("mark");
		if (gridMarkStr != null && !"".equals(gridMarkStr)) {
			if (gridMarkStr.equals("on"))
				markFields = true;
			else
				markFields = false;
			markFieldsCheckBox.setSelected(markFields);
		}
		
		String gridBarsStr = SettingsStore.getProperty("kammFeld");
		if (gridBarsStr != null && !"".equals(gridBarsStr)) {
			if (gridBarsStr.equals("on"))
				gridBars = true;
			else
				gridBars = false;
			drawBarsCheckBox.setSelected(gridBars);
		}

		// These flags are applied to the owner at once, not just to the checkboxes.
		String fieldNameDialogStr = SettingsStore.getProperty("fndialog");
		if (fieldNameDialogStr != null) {
			if (fieldNameDialogStr.equals("on"))
				fieldNameDialog = true;
			else
				fieldNameDialog = false;
		}
		owner.showFieldNameDialog = fieldNameDialog;
		fieldNameCheckBox.setSelected(fieldNameDialog);
		
		String calendarStr = SettingsStore.getProperty("kalender");
		if (calendarStr != null) {
			if (calendarStr.equals("on"))
				calendar = true;
			else
				calendar = false;
		}
		owner.showCalendar = calendar;
		calendarCheckBox.setSelected(calendar);
		
		String tablesStr = SettingsStore.getProperty("tables");
		if (tablesStr != null) {
			if (tablesStr.equals("on"))
				tables = true;
			else
				tables = false;
		}
		owner.showTables = tables;
		tablesCheckBox.setSelected(tables);

		// Only "false" turns embedding off; any other present value turns it on.
		String embeddedStr = SettingsStore.getProperty("embedded");
		if (embeddedStr != null) {
			if (embeddedStr.equals("false"))
				embedded = false;
			else
				embedded = true;
		}
		owner.embedFonts = embedded;
		embedFontsCheckBox.setSelected(embedded);

		String subsetStr = SettingsStore.getProperty("subset");
		if (subsetStr != null) {
			if (subsetStr.equals("true"))
				subset = true;
			else
				subset = false;
		}
		owner.subsetFonts = subset;
		subsetCheckBox.setSelected(subset);

		// Folder values reach only the text fields; okay copies them to the owner.
		String pdfDir = SettingsStore.getProperty("pdfPath");
		if (pdfDir != null && !"".equals(pdfDir))
			pdfDirField.setText(pdfDir);
		String projectDir = SettingsStore.getProperty("projectPath");
		if (projectDir != null && !"".equals(projectDir))
			projectDirField.setText(projectDir);

		// The same name-to-index mapping as in the constructor, so the combo order must stay in
		// step with it.
		String encoding = SettingsStore.getProperty("encoding");
		if (encoding != null && !encoding.equals("default")) {
			if (encoding.equals("cp1250"))
				charsetComboBox.setSelectedIndex(1);
			else if (encoding.equals("cp1251"))
				charsetComboBox.setSelectedIndex(2);
			else if (encoding.equals("cp1252"))
				charsetComboBox.setSelectedIndex(3);
			else if (encoding.equals("cp1253"))
				charsetComboBox.setSelectedIndex(4);
			else if (encoding.equals("cp1254"))
				charsetComboBox.setSelectedIndex(5);
			else if (encoding.equals("cp1255"))
				charsetComboBox.setSelectedIndex(6);
			else if (encoding.equals("cp1256"))
				charsetComboBox.setSelectedIndex(7);
			else if (encoding.equals("cp1257"))
				charsetComboBox.setSelectedIndex(8);
			else if (encoding.equals("cp1258"))
				charsetComboBox.setSelectedIndex(9);
			else if (encoding.equals("UniJIS-UCS2-H"))
				charsetComboBox.setSelectedIndex(10);
			else if (encoding.equals("UniGB-UCS2-H"))
				charsetComboBox.setSelectedIndex(11);
			else if (encoding.equals("UniCNS-UCS2-H"))
				charsetComboBox.setSelectedIndex(12);
			else if (encoding.equals("UniKS-UCS2-H"))
				charsetComboBox.setSelectedIndex(13);
			else if (encoding.equals("Identity-H"))
				charsetComboBox.setSelectedIndex(14);
		} else {
			charsetComboBox.setSelectedItem("System");
		}
		// Ends the conversion suppression that started before the unit radios were selected.
		updating = false;
	}
	
	/**
	 * Creates the widgets and lays them out. The content panel uses GridBagLayout, while each
	 * section panel uses absolute positions from setBounds. One DialogListener receives every
	 * event and dispatches on the source.
	 */
	private void initComponents() {

		unitGroup = new ButtonGroup();
		contentPanel = new JPanel();
		unitPanel = new JPanel();
		pointsRadio = new JRadioButton();
		inchesRadio = new JRadioButton();
		centimeterRadio = new JRadioButton();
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
		projectPanel = new JPanel();
		projectDirLabel = new JLabel();
		projectDirField = new JTextField();
		projectBrowseButton = new JButton();
		pdfDirLabel = new JLabel();
		pdfDirField = new JTextField();
		pdfBrowseButton = new JButton();
		displayPanel = new JPanel();
		displayLabel = new JLabel();
		drawBarsCheckBox = new JCheckBox();
		markFieldsCheckBox = new JCheckBox();
		markColorLabel = new JLabel();
		markColorPanel = new JPanel();
		markColorButton = new JButton();
		antiAliasCheckBox = new JCheckBox();
		fieldNameCheckBox = new JCheckBox();
		calendarCheckBox = new JCheckBox();
		tablesCheckBox = new JCheckBox();
		charsetPanel = new JPanel();
		charsetLabel = new JLabel();
		charsetComboBox = new JComboBox<>();
		subsetCheckBox = new JCheckBox();
		embedFontsCheckBox = new JCheckBox();
		cancelButton = new JButton();
		okayButton = new JButton();
		loadButton = new JButton();
		saveButton = new JButton();
		
		// A single listener instance serves every widget and tells them apart by event source.
		DialogListener dialogListener = new DialogListener();

		//======== this ========
		setTitle(bundle.getString("Prog_Properties"));
		setBackground(SystemColor.control);
		setModal(true);
		setResizable(false);
		// A one-cell grid lets the content panel fill the whole dialog.
		getContentPane().setLayout(new GridLayout(1, 0));

		//======== contentPanel ========
		{
			contentPanel.setBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow));
			contentPanel.setFont(new Font("Dialog", Font.BOLD, 12));
			contentPanel.setLayout(new GridBagLayout());

			//======== unitPanel ========
			{
				unitPanel.setBorder(BorderFactory.createEtchedBorder());
				unitPanel.setDoubleBuffered(false);
				unitPanel.setFont(new Font("Dialog", Font.BOLD, 12));
				unitPanel.setOpaque(false);
				// With no layout manager, each child appears only where its setBounds call places
				// it.
				unitPanel.setLayout(null);

				//---- pointsRadio ----
				unitGroup.add(pointsRadio);
				// The points label shrinks by two font points and the other two by one.
				pointsRadio.setFont(pointsRadio.getFont().deriveFont(pointsRadio.getFont().getSize() - 2f));
				pointsRadio.setText(bundle.getString("points"));
				pointsRadio.addItemListener(dialogListener);
				unitPanel.add(pointsRadio);
				pointsRadio.setBounds(80, 26, 105, 21);

				//---- inchesRadio ----
				unitGroup.add(inchesRadio);
				inchesRadio.setFont(inchesRadio.getFont().deriveFont(inchesRadio.getFont().getSize() - 1f));
				inchesRadio.setText(bundle.getString("inches"));
				inchesRadio.addItemListener(dialogListener);
				unitPanel.add(inchesRadio);
				inchesRadio.setBounds(80, 50, 104, 21);

				//---- centimeterRadio ----
				unitGroup.add(centimeterRadio);
				centimeterRadio.setFont(centimeterRadio.getFont().deriveFont(centimeterRadio.getFont().getSize() - 1f));
				centimeterRadio.setText(bundle.getString("centimeter"));
				centimeterRadio.addItemListener(dialogListener);
				unitPanel.add(centimeterRadio);
				centimeterRadio.setBounds(80, 74, 104, 21);

				//---- unitsLabel ----
				unitsLabel.setHorizontalAlignment(SwingConstants.RIGHT);
				unitsLabel.setText(bundle.getString("units"));
				unitsLabel.setAlignmentX(1.0F);
				unitPanel.add(unitsLabel);
				unitsLabel.setBounds(0, 0, 110, 24);
			}
			// Rows of the content grid: 0 is folders across four columns; 1 holds units in column
			// 0 and grid settings in columns 1-3; 2 is display options; 3 is charset; 4 is
			// buttons. The internal padding sets how much room each absolutely positioned panel
			// receives.
			GridBagConstraints c = new GridBagConstraints();
			c.gridx = 0;
			c.gridy = 1;
			c.fill = GridBagConstraints.BOTH;
			c.ipadx = 197;
			c.ipady = 102;
			c.anchor = GridBagConstraints.NORTHWEST;
			c.insets = new Insets(11, 10, 0, 0);
			contentPanel.add(unitPanel, c);

			//======== gridPanel ========
			{
				gridPanel.setBorder(BorderFactory.createEtchedBorder());
				gridPanel.setDoubleBuffered(false);
				gridPanel.setFont(new Font("Dialog", Font.BOLD, 12));
				gridPanel.setOpaque(false);
				gridPanel.setLayout(null);

				//---- gridLabel ----
				gridLabel.setHorizontalAlignment(SwingConstants.LEFT);
				gridLabel.setText(bundle.getString("grid"));
				gridLabel.setAlignmentX(1.0F);
				gridPanel.add(gridLabel);
				gridLabel.setBounds(24, 1, 59, 24);

				//======== gridColorPanel ========
				{
					// The panel's background is the recorded colour: chooseGridColor sets it, and
					// okay and saveSettings read it. The starting grey is replaced by
					// loadSettings.
					gridColorPanel.setBackground(new Color(245, 245, 245));
					gridColorPanel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
					gridColorPanel.setLayout(new GridLayout(1, 0));

					//---- gridColorButton ----
					gridColorButton.setBackground(Color.gray);
					gridColorButton.setFont(new Font("Dialog", Font.PLAIN, 8));
					gridColorButton.setToolTipText(bundle.getString("choose_color"));
					gridColorButton.setAlignmentX(0.5F);
					gridColorButton.setBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow));
					// With no painted border or filled content area, the button shows the panel
					// colour through it; the border appears only while the mouse is over it.
					gridColorButton.setBorderPainted(false);
					gridColorButton.setContentAreaFilled(false);
					gridColorButton.setDefaultCapable(false);
					gridColorButton.setFocusPainted(false);
					gridColorButton.setHorizontalTextPosition(SwingConstants.CENTER);
					gridColorButton.setIconTextGap(1);
					gridColorButton.setMargin(new Insets(0, 0, 0, 0));
					gridColorButton.setMaximumSize(new Dimension(16, 16));
					gridColorButton.setMinimumSize(new Dimension(10, 10));
					gridColorButton.setPreferredSize(new Dimension(13, 13));
					gridColorButton.setVerticalTextPosition(SwingConstants.TOP);
					// The mouse listener toggles the border on hover and the action listener opens
					// the colour chooser.
					gridColorButton.addMouseListener(dialogListener);
					gridColorButton.addActionListener(dialogListener);
					gridColorPanel.add(gridColorButton);
				}
				gridPanel.add(gridColorPanel);
				gridColorPanel.setBounds(168, 7, 13, 13);

				//---- xLabel ----
				xLabel.setFont(xLabel.getFont().deriveFont(xLabel.getFont().getSize() - 1f));
				xLabel.setHorizontalAlignment(SwingConstants.LEFT);
				xLabel.setText("X:");
				xLabel.setAlignmentX(1.0F);
				gridPanel.add(xLabel);
				xLabel.setBounds(10, 25, 17, 24);

				//---- yLabel ----
				yLabel.setFont(yLabel.getFont().deriveFont(yLabel.getFont().getSize() - 1f));
				yLabel.setHorizontalAlignment(SwingConstants.LEFT);
				yLabel.setText("Y:");
				yLabel.setAlignmentX(1.0F);
				gridPanel.add(yLabel);
				yLabel.setBounds(10, 49, 17, 24);

				//---- gridX1Field ----
				gridX1Field.setFont(gridX1Field.getFont().deriveFont(gridX1Field.getFont().getSize() - 1f));
				gridX1Field.setMargin(new Insets(0, 2, 0, 0));
				gridX1Field.setMaximumSize(new Dimension(32, 21));
				gridX1Field.setMinimumSize(new Dimension(32, 21));
				gridX1Field.setPreferredSize(new Dimension(32, 21));
				// Gaining focus pushes all ten fields to the owner, so grid changes are previewed
				// as the user moves between fields.
				gridX1Field.addFocusListener(dialogListener);
				gridPanel.add(gridX1Field);
				// The X spacings sit at x 24, 64, 104 and 144 in one row, and the Y spacings use
				// the same columns one row lower.
				gridX1Field.setBounds(24, 28, 38, 21);

				//---- gridX2Field ----
				gridX2Field.setFont(gridX2Field.getFont().deriveFont(gridX2Field.getFont().getSize() - 1f));
				gridX2Field.setMargin(new Insets(0, 2, 0, 0));
				gridX2Field.setMaximumSize(new Dimension(32, 21));
				gridX2Field.setMinimumSize(new Dimension(32, 21));
				gridX2Field.setPreferredSize(new Dimension(32, 21));
				gridX2Field.addFocusListener(dialogListener);
				gridPanel.add(gridX2Field);
				gridX2Field.setBounds(64, 28, 38, 21);

				//---- gridX3Field ----
				gridX3Field.setFont(gridX3Field.getFont().deriveFont(gridX3Field.getFont().getSize() - 1f));
				gridX3Field.setMargin(new Insets(0, 2, 0, 0));
				gridX3Field.setMaximumSize(new Dimension(32, 21));
				gridX3Field.setMinimumSize(new Dimension(32, 21));
				gridX3Field.setPreferredSize(new Dimension(32, 21));
				gridX3Field.addFocusListener(dialogListener);
				gridPanel.add(gridX3Field);
				gridX3Field.setBounds(104, 28, 38, 21);

				//---- gridX4Field ----
				gridX4Field.setFont(gridX4Field.getFont().deriveFont(gridX4Field.getFont().getSize() - 1f));
				gridX4Field.setMargin(new Insets(0, 2, 0, 0));
				gridX4Field.setMaximumSize(new Dimension(32, 21));
				gridX4Field.setMinimumSize(new Dimension(32, 21));
				gridX4Field.setPreferredSize(new Dimension(32, 21));
				gridX4Field.addFocusListener(dialogListener);
				gridPanel.add(gridX4Field);
				gridX4Field.setBounds(144, 28, 38, 21);

				//---- gridY1Field ----
				gridY1Field.setFont(gridY1Field.getFont().deriveFont(gridY1Field.getFont().getSize() - 1f));
				gridY1Field.setMargin(new Insets(0, 2, 0, 0));
				gridY1Field.setMaximumSize(new Dimension(32, 21));
				gridY1Field.setMinimumSize(new Dimension(32, 21));
				gridY1Field.setPreferredSize(new Dimension(32, 21));
				gridY1Field.addFocusListener(dialogListener);
				gridPanel.add(gridY1Field);
				gridY1Field.setBounds(24, 52, 38, 21);

				//---- gridY2Field ----
				gridY2Field.setFont(gridY2Field.getFont().deriveFont(gridY2Field.getFont().getSize() - 1f));
				gridY2Field.setMargin(new Insets(0, 2, 0, 0));
				gridY2Field.setMaximumSize(new Dimension(32, 21));
				gridY2Field.setMinimumSize(new Dimension(32, 21));
				gridY2Field.setPreferredSize(new Dimension(32, 21));
				gridY2Field.addFocusListener(dialogListener);
				gridPanel.add(gridY2Field);
				gridY2Field.setBounds(64, 52, 38, 21);

				//---- gridY3Field ----
				gridY3Field.setFont(gridY3Field.getFont().deriveFont(gridY3Field.getFont().getSize() - 1f));
				gridY3Field.setMargin(new Insets(0, 2, 0, 0));
				gridY3Field.setMaximumSize(new Dimension(32, 21));
				gridY3Field.setMinimumSize(new Dimension(32, 21));
				gridY3Field.setPreferredSize(new Dimension(32, 21));
				gridY3Field.addFocusListener(dialogListener);
				gridPanel.add(gridY3Field);
				gridY3Field.setBounds(104, 52, 38, 21);

				//---- gridY4Field ----
				gridY4Field.setFont(gridY4Field.getFont().deriveFont(gridY4Field.getFont().getSize() - 1f));
				gridY4Field.setMargin(new Insets(0, 2, 0, 0));
				gridY4Field.setMaximumSize(new Dimension(32, 21));
				gridY4Field.setMinimumSize(new Dimension(32, 21));
				gridY4Field.setPreferredSize(new Dimension(32, 21));
				gridY4Field.addFocusListener(dialogListener);
				gridPanel.add(gridY4Field);
				gridY4Field.setBounds(144, 52, 38, 21);

				//---- colorLabel ----
				colorLabel.setHorizontalAlignment(SwingConstants.RIGHT);
				colorLabel.setText(bundle.getString("color"));
				colorLabel.setAlignmentX(1.0F);
				gridPanel.add(colorLabel);
				colorLabel.setBounds(104, 1, 60, 24);

				//---- startLabel ----
				startLabel.setFont(startLabel.getFont().deriveFont(startLabel.getFont().getSize() - 1f));
				startLabel.setHorizontalAlignment(SwingConstants.LEFT);
				startLabel.setText("Start");
				startLabel.setAlignmentX(1.0F);
				gridPanel.add(startLabel);
				startLabel.setBounds(10, 74, 40, 24);

				//---- startXField ----
				startXField.setText("0");
				startXField.setFont(startXField.getFont().deriveFont(startXField.getFont().getSize() - 1f));
				startXField.setMargin(new Insets(0, 2, 0, 0));
				startXField.setMaximumSize(new Dimension(32, 21));
				startXField.setMinimumSize(new Dimension(32, 21));
				startXField.setPreferredSize(new Dimension(32, 21));
				startXField.addFocusListener(dialogListener);
				gridPanel.add(startXField);
				startXField.setBounds(64, 76, 38, 21);

				//---- startXLabel ----
				startXLabel.setFont(startXLabel.getFont().deriveFont(startXLabel.getFont().getSize() - 1f));
				startXLabel.setHorizontalAlignment(SwingConstants.LEFT);
				startXLabel.setText("X:");
				startXLabel.setAlignmentX(1.0F);
				gridPanel.add(startXLabel);
				startXLabel.setBounds(50, 74, 17, 24);

				//---- startYLabel ----
				startYLabel.setFont(startYLabel.getFont().deriveFont(startYLabel.getFont().getSize() - 1f));
				startYLabel.setHorizontalAlignment(SwingConstants.LEFT);
				startYLabel.setText("Y:");
				startYLabel.setAlignmentX(1.0F);
				gridPanel.add(startYLabel);
				startYLabel.setBounds(130, 74, 17, 24);

				//---- startYField ----
				startYField.setText("0");
				startYField.setFont(startYField.getFont().deriveFont(startYField.getFont().getSize() - 1f));
				startYField.setMargin(new Insets(0, 2, 0, 0));
				startYField.setMaximumSize(new Dimension(32, 21));
				startYField.setMinimumSize(new Dimension(32, 21));
				startYField.setPreferredSize(new Dimension(32, 21));
				startYField.addFocusListener(dialogListener);
				gridPanel.add(startYField);
				startYField.setBounds(144, 76, 38, 21);
			}
			c = new GridBagConstraints();
			c.gridx = 1;
			c.gridy = 1;
			c.gridwidth = 3;
			c.fill = GridBagConstraints.BOTH;
			c.ipadx = 194;
			c.ipady = 102;
			c.anchor = GridBagConstraints.NORTHWEST;
			c.insets = new Insets(11, 8, 0, 11);
			contentPanel.add(gridPanel, c);

			//======== projectPanel ========
			{
				projectPanel.setBorder(BorderFactory.createEtchedBorder());
				projectPanel.setDoubleBuffered(false);
				projectPanel.setFont(new Font("Dialog", Font.BOLD, 12));
				projectPanel.setOpaque(false);
				projectPanel.setLayout(null);

				//---- projectDirLabel ----
				projectDirLabel.setFont(projectDirLabel.getFont().deriveFont(projectDirLabel.getFont().getSize() - 2f));
				projectDirLabel.setHorizontalAlignment(SwingConstants.RIGHT);
				projectDirLabel.setText(bundle.getString("project_dir"));
				projectDirLabel.setToolTipText(bundle.getString("tooltip_project_dir"));
				projectDirLabel.setAlignmentX(1.0F);
				projectPanel.add(projectDirLabel);
				projectDirLabel.setBounds(1, 16, 115, 16);

				//---- projectDirField ----
				projectDirField.setFont(projectDirField.getFont().deriveFont(projectDirField.getFont().getSize() - 1f));
				projectDirField.setFocusCycleRoot(true);
				projectDirField.setMaximumSize(new Dimension(240, 21));
				projectDirField.setMinimumSize(new Dimension(240, 21));
				projectDirField.setPreferredSize(new Dimension(240, 21));
				projectPanel.add(projectDirField);
				projectDirField.setBounds(120, 13, 237, 21);

				//---- projectBrowseButton ----
				projectBrowseButton.setText("...");
				projectBrowseButton.setFocusPainted(false);
				projectBrowseButton.setMaximumSize(new Dimension(25, 21));
				projectBrowseButton.setMinimumSize(new Dimension(25, 21));
				projectBrowseButton.setPreferredSize(new Dimension(25, 21));
				// Opens a directory chooser at the path in the folder field.
				projectBrowseButton.addActionListener(dialogListener);
				projectPanel.add(projectBrowseButton);
				projectBrowseButton.setBounds(364, 13, 25, 21);

				//---- pdfDirLabel ----
				pdfDirLabel.setFont(pdfDirLabel.getFont().deriveFont(pdfDirLabel.getFont().getSize() - 2f));
				pdfDirLabel.setHorizontalAlignment(SwingConstants.RIGHT);
				pdfDirLabel.setText(bundle.getString("pdf_dir"));
				pdfDirLabel.setAlignmentX(1.0F);
				projectPanel.add(pdfDirLabel);
				pdfDirLabel.setBounds(1, 40, 115, 16);

				//---- pdfDirField ----
				pdfDirField.setFont(pdfDirField.getFont().deriveFont(pdfDirField.getFont().getSize() - 1f));
				pdfDirField.setMaximumSize(new Dimension(240, 21));
				pdfDirField.setMinimumSize(new Dimension(240, 21));
				pdfDirField.setPreferredSize(new Dimension(240, 21));
				projectPanel.add(pdfDirField);
				pdfDirField.setBounds(120, 37, 237, 21);

				//---- pdfBrowseButton ----
				pdfBrowseButton.setText("...");
				pdfBrowseButton.setFocusPainted(false);
				pdfBrowseButton.setMaximumSize(new Dimension(25, 21));
				pdfBrowseButton.setMinimumSize(new Dimension(25, 21));
				pdfBrowseButton.setPreferredSize(new Dimension(25, 21));
				pdfBrowseButton.addActionListener(dialogListener);
				projectPanel.add(pdfBrowseButton);
				pdfBrowseButton.setBounds(364, 37, 25, 21);
			}
			c = new GridBagConstraints();
			c.gridx = 0;
			c.gridy = 0;
			c.gridwidth = 4;
			c.fill = GridBagConstraints.BOTH;
			c.ipadx = 400;
			c.ipady = 71;
			c.anchor = GridBagConstraints.NORTHWEST;
			c.insets = new Insets(10, 10, 0, 11);
			contentPanel.add(projectPanel, c);

			//======== displayPanel ========
			{
				displayPanel.setBorder(BorderFactory.createEtchedBorder());
				// This panel is sized by its minimum and preferred size rather than by internal
				// padding.
				displayPanel.setMinimumSize(new Dimension(400, 122));
				displayPanel.setOpaque(false);
				displayPanel.setPreferredSize(new Dimension(400, 122));
				displayPanel.setLayout(null);

				//---- displayLabel ----
				displayLabel.setHorizontalAlignment(SwingConstants.RIGHT);
				displayLabel.setText(bundle.getString("display"));
				displayLabel.setAlignmentX(1.0F);
				displayPanel.add(displayLabel);
				displayLabel.setBounds(1, 3, 70, 24);

				//---- drawBarsCheckBox ----
				drawBarsCheckBox.setFont(drawBarsCheckBox.getFont().deriveFont(drawBarsCheckBox.getFont().getSize() - 2f));
				// The checkboxes have no listeners; their state is read only by okay and
				// saveSettings.
				drawBarsCheckBox.setText(bundle.getString("drawBars"));
				displayPanel.add(drawBarsCheckBox);
				drawBarsCheckBox.setBounds(80, 27, 315, 24);

				//---- markFieldsCheckBox ----
				markFieldsCheckBox.setFont(markFieldsCheckBox.getFont().deriveFont(markFieldsCheckBox.getFont().getSize() - 2f));
				markFieldsCheckBox.setText(bundle.getString("markFields"));
				displayPanel.add(markFieldsCheckBox);
				markFieldsCheckBox.setBounds(192, 3, 133, 24);

				//---- markColorLabel ----
				markColorLabel.setFont(markColorLabel.getFont().deriveFont(markColorLabel.getFont().getSize() - 2f));
				markColorLabel.setHorizontalAlignment(SwingConstants.RIGHT);
				markColorLabel.setText(bundle.getString("color"));
				markColorLabel.setAlignmentX(1.0F);
				displayPanel.add(markColorLabel);
				markColorLabel.setBounds(310, 3, 60, 24);

				//======== markColorPanel ========
				{
					markColorPanel.setBackground(new Color(245, 245, 245));
					markColorPanel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
					markColorPanel.setLayout(new GridLayout(1, 0));

					//---- markColorButton ----
					markColorButton.setBackground(Color.gray);
					markColorButton.setFont(new Font("Dialog", Font.PLAIN, 8));
					markColorButton.setToolTipText(bundle.getString("tooltip_markcolor"));
					markColorButton.setAlignmentX(0.5F);
					markColorButton.setBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow));
					markColorButton.setBorderPainted(false);
					markColorButton.setContentAreaFilled(false);
					markColorButton.setDefaultCapable(false);
					markColorButton.setFocusPainted(false);
					markColorButton.setHorizontalTextPosition(SwingConstants.CENTER);
					markColorButton.setIconTextGap(1);
					markColorButton.setMargin(new Insets(0, 0, 0, 0));
					markColorButton.setMaximumSize(new Dimension(16, 16));
					markColorButton.setMinimumSize(new Dimension(10, 10));
					markColorButton.setPreferredSize(new Dimension(13, 13));
					markColorButton.setVerticalTextPosition(SwingConstants.TOP);
					markColorButton.addMouseListener(dialogListener);
					markColorButton.addActionListener(dialogListener);
					markColorPanel.add(markColorButton);
				}
				displayPanel.add(markColorPanel);
				markColorPanel.setBounds(374, 8, 13, 13);

				//---- antiAliasCheckBox ----
				antiAliasCheckBox.setFont(antiAliasCheckBox.getFont().deriveFont(antiAliasCheckBox.getFont().getSize() - 2f));
				antiAliasCheckBox.setText(bundle.getString("antiAlias"));
				displayPanel.add(antiAliasCheckBox);
				antiAliasCheckBox.setBounds(80, 3, 111, 24);

				//---- fieldNameCheckBox ----
				fieldNameCheckBox.setFont(fieldNameCheckBox.getFont().deriveFont(fieldNameCheckBox.getFont().getSize() - 2f));
				// Preselected to match the fieldNameDialog default of true.
				fieldNameCheckBox.setSelected(true);
				fieldNameCheckBox.setText(bundle.getString("optionsWin.showFieldNameDialog.text"));
				displayPanel.add(fieldNameCheckBox);
				fieldNameCheckBox.setBounds(80, 50, 315, 24);

				//---- calendarCheckBox ----
				calendarCheckBox.setFont(calendarCheckBox.getFont().deriveFont(calendarCheckBox.getFont().getSize() - 2f));
				calendarCheckBox.setText(bundle.getString("showCalendar"));
				displayPanel.add(calendarCheckBox);
				calendarCheckBox.setBounds(80, 72, 315, 24);

				//---- tablesCheckBox ----
				tablesCheckBox.setFont(tablesCheckBox.getFont().deriveFont(tablesCheckBox.getFont().getSize() - 2f));
				tablesCheckBox.setText(bundle.getString("showTables.text"));
				displayPanel.add(tablesCheckBox);
				tablesCheckBox.setBounds(80, 94, 315, 24);
			}
			c = new GridBagConstraints();
			c.gridx = 0;
			c.gridy = 2;
			c.gridwidth = 4;
			c.fill = GridBagConstraints.BOTH;
			c.anchor = GridBagConstraints.NORTHWEST;
			c.insets = new Insets(7, 10, 0, 11);
			contentPanel.add(displayPanel, c);

			//======== charsetPanel ========
			{
				charsetPanel.setBorder(BorderFactory.createEtchedBorder());
				charsetPanel.setOpaque(false);
				charsetPanel.setLayout(null);

				//---- charsetLabel ----
				charsetLabel.setFont(charsetLabel.getFont().deriveFont(charsetLabel.getFont().getSize() - 2f));
				charsetLabel.setHorizontalAlignment(SwingConstants.RIGHT);
				charsetLabel.setText(bundle.getString("charset"));
				charsetLabel.setAlignmentX(1.0F);
				charsetPanel.add(charsetLabel);
				charsetLabel.setBounds(2, 5, 220, 24);

				//---- charsetComboBox ----
				charsetComboBox.setFont(charsetComboBox.getFont().deriveFont(charsetComboBox.getFont().getSize() - 1f));
				// Entry positions are the encoding indices used in the constructor, saveSettings,
				// applySettings and okay; inserting or reordering entries requires changing all
				// four mappings.
				charsetComboBox.setModel(new DefaultComboBoxModel<>(new String[] {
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
				charsetComboBox.setMinimumSize(new Dimension(24, 20));
				charsetComboBox.setPreferredSize(new Dimension(24, 20));
				charsetPanel.add(charsetComboBox);
				charsetComboBox.setBounds(229, 5, 160, 24);

				//---- subsetCheckBox ----
				subsetCheckBox.setFont(subsetCheckBox.getFont().deriveFont(subsetCheckBox.getFont().getSize() - 2f));
				subsetCheckBox.setText(bundle.getString("Subset"));
				subsetCheckBox.setOpaque(false);
				charsetPanel.add(subsetCheckBox);
				subsetCheckBox.setBounds(180, 35, 140, 24);

				//---- embedFontsCheckBox ----
				embedFontsCheckBox.setFont(embedFontsCheckBox.getFont().deriveFont(embedFontsCheckBox.getFont().getSize() - 2f));
				// Preselected to match the embedded default of true.
				embedFontsCheckBox.setSelected(true);
				embedFontsCheckBox.setText(bundle.getString("embeddFonts"));
				embedFontsCheckBox.setActionCommand("Embed Font");
				embedFontsCheckBox.setOpaque(false);
				charsetPanel.add(embedFontsCheckBox);
				embedFontsCheckBox.setBounds(72, 35, 110, 24);
			}
			c = new GridBagConstraints();
			c.gridx = 0;
			c.gridy = 3;
			c.gridwidth = 4;
			c.fill = GridBagConstraints.BOTH;
			c.ipadx = 400;
			c.ipady = 63;
			c.anchor = GridBagConstraints.NORTHWEST;
			c.insets = new Insets(8, 10, 0, 11);
			contentPanel.add(charsetPanel, c);

			//---- cancelButton ----
			cancelButton.setText(bundle.getString("Cancel"));
			cancelButton.setFocusPainted(false);
			cancelButton.setMaximumSize(new Dimension(85, 26));
			cancelButton.setMinimumSize(new Dimension(85, 26));
			cancelButton.setPreferredSize(new Dimension(85, 26));
			cancelButton.addActionListener(dialogListener);
			// Cancel and Okay share cell (2,4); left insets of 41 and 129 place them side by side.
			// Load and Save share cell (0,4) the same way, with insets of 8 and 95.
			c = new GridBagConstraints();
			c.gridx = 2;
			c.gridy = 4;
			c.anchor = GridBagConstraints.NORTHWEST;
			c.insets = new Insets(13, 41, 12, 0);
			contentPanel.add(cancelButton, c);

			//---- okayButton ----
			okayButton.setText(bundle.getString("Okay"));
			okayButton.setFocusPainted(false);
			okayButton.setMaximumSize(new Dimension(85, 26));
			okayButton.setMinimumSize(new Dimension(85, 26));
			okayButton.setPreferredSize(new Dimension(75, 26));
			okayButton.addActionListener(dialogListener);
			c = new GridBagConstraints();
			c.gridx = 2;
			c.gridy = 4;
			c.anchor = GridBagConstraints.NORTHWEST;
			c.insets = new Insets(13, 129, 12, 0);
			contentPanel.add(okayButton, c);

			//---- loadButton ----
			loadButton.setText(bundle.getString("load"));
			loadButton.setFocusPainted(false);
			loadButton.setMaximumSize(new Dimension(85, 26));
			loadButton.setMinimumSize(new Dimension(85, 26));
			loadButton.setPreferredSize(new Dimension(85, 26));
			loadButton.addActionListener(dialogListener);
			c = new GridBagConstraints();
			c.gridx = 0;
			c.gridy = 4;
			c.anchor = GridBagConstraints.NORTHWEST;
			c.insets = new Insets(13, 8, 12, 13);
			contentPanel.add(loadButton, c);

			//---- saveButton ----
			saveButton.setText(bundle.getString("save"));
			saveButton.setFocusPainted(false);
			saveButton.setMaximumSize(new Dimension(85, 26));
			saveButton.setMinimumSize(new Dimension(85, 26));
			saveButton.setPreferredSize(new Dimension(85, 26));
			saveButton.addActionListener(dialogListener);
			c = new GridBagConstraints();
			c.gridx = 0;
			c.gridy = 4;
			c.anchor = GridBagConstraints.NORTHWEST;
			c.insets = new Insets(13, 95, 12, 13);
			contentPanel.add(saveButton, c);
		}
		getContentPane().add(contentPanel);
		// Sizes the dialog to the layout; together with setResizable(false), this fixes the
		// dialog's size.
		pack();
	}
	
	/**
	 * Runs when any of the ten number fields gains focus. It selects the field's text for
	 * overwriting, then copies every field to the owner in points. When a document is open, the
	 * page is repainted so the new grid shows at once.
	 */
	private void onFieldFocus(FocusEvent e) {
		JFormattedTextField field = (JFormattedTextField)e.getSource();
		field.setText(field.getText());
		field.selectAll();
		readFieldsToState();
		if (owner.document != null)
			owner.pagePanel.repaint();
	}

	/**
	 * This and showButtonBorder give the grid colour button a hover border, except when it is
	 * disabled or selected.
	 */
	private void hideButtonBorder(MouseEvent e) {
		JButton button = (JButton)e.getSource();
		if (button.isEnabled() && !button.isSelected())
			button.setBorderPainted(false);
	}

	private void showButtonBorder(MouseEvent e) {
		JButton button = (JButton)e.getSource();
		if (button.isEnabled() && !button.isSelected())
			button.setBorderPainted(true);
	}

	/**
	 * Switches the number fields to a new unit. refreshFields runs before unitIndex changes, so
	 * parseLength still reads the text in the old unit and the fields are rewritten in the new
	 * one. When updating is set, the text is kept unchanged instead.
	 */
	private void onUnitChanged(ItemEvent e) {
		String pattern = "";
		// Example: a field shows "0.5" in centimetres and points are chosen. refreshFields(3)
		// parses 0.5 with unitIndex 1 into about 14.17 points, and the "#" pattern then displays
		// it as "14".
		if (e.getSource() == centimeterRadio) {
			decimalFormat.setMaximumFractionDigits(2);
			decimalFormat.setMinimumFractionDigits(0);
			pattern = "#.##";
			if (!updating)
				refreshFields(1);
			unitIndex = 1;
		} else if (e.getSource() == inchesRadio) {
			decimalFormat.setMaximumFractionDigits(2);
			decimalFormat.setMinimumFractionDigits(0);
			pattern = "#.##";
			if (!updating)
				refreshFields(2);
			unitIndex = 2;
		} else {
			decimalFormat.setMaximumFractionDigits(0);
			decimalFormat.setMinimumFractionDigits(0);
			pattern = "#";
			if (!updating)
				refreshFields(3);
			unitIndex = 3;
		}
		decimalFormat.applyPattern(pattern);
		numberFormatter.setFormat(decimalFormat);

		// The new factory is installed after the values are set, so the fields redisplay with the
		// new unit's pattern; here two fraction digits for centimetres and inches.
		formatterFactory = new DefaultFormatterFactory(numberFormatter);
		gridX1Field.setFormatterFactory(formatterFactory);
		gridY1Field.setFormatterFactory(formatterFactory);
		gridX2Field.setFormatterFactory(formatterFactory);
		gridY2Field.setFormatterFactory(formatterFactory);
		gridX3Field.setFormatterFactory(formatterFactory);
		gridY3Field.setFormatterFactory(formatterFactory);
		gridX4Field.setFormatterFactory(formatterFactory);
		gridY4Field.setFormatterFactory(formatterFactory);
		startXField.setFormatterFactory(formatterFactory);
		startYField.setFormatterFactory(formatterFactory);
	}
	
	/**
	 * Delegates to the owner's selectionManager, starting from the current swatch colour. A null
	 * result leaves the swatch unchanged. The colour is only recorded in the panel until Okay or
	 * Save.
	 */
	private void chooseGridColor(ActionEvent e) {
		Color initialColor = null;
		initialColor = gridColorPanel.getBackground();
		Color color = owner.selectionManager.chooseColor(this, bundle.getString("choose_color"), initialColor);
		if (color != null) 
			gridColorPanel.setBackground(color);
	}
	
	/**
	 * Lets the user choose a directory for the PDF folder, starting from the field's current path.
	 * The field changes only on approval (result 0) and only when the chosen directory exists; its
	 * text is rebuilt as parent, separator and name.
	 */
	private void browsePdfDir(ActionEvent evt) {

		File path = new File(pdfDirField.getText());

		JFileChooser fc = new JFileChooser();
		fc.setCurrentDirectory(path);
		// Clears any preselected entry so the chooser opens with nothing selected.
		fc.setSelectedFile(new File(""));
		fc.setDialogTitle(bundle.getString("pdf_dir"));
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		int n = fc.showOpenDialog(this);
		if (n == 0) {
			File f = fc.getSelectedFile();
			if (f.exists())
		        pdfDirField.setText(f.getParent()+File.separatorChar+f.getName());
		}
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
	}

	/**
	 * The same directory choice as browsePdfDir, applied to the project folder field.
	 */
	private void browseProjectDir(ActionEvent evt) {

		File path = new File(projectDirField.getText());

		JFileChooser fc = new JFileChooser();
		fc.setCurrentDirectory(path);
		fc.setSelectedFile(new File(""));
		fc.setDialogTitle(bundle.getString("project_dir"));
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		int n = fc.showOpenDialog(this);
		if (n == 0) {
			File f = fc.getSelectedFile();
			if (f.exists())
		        projectDirField.setText(f.getParent()+File.separatorChar+f.getName());
		}
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
	}

	/**
	 * Discards edits in the widgets. refreshFromConfig restores the unit and lengths from the
	 * owner, and loadSettings restores the flags and colours from the store, with grid values only
	 * when no document is open. Setting updating keeps the radio changes from converting field
	 * text.
	 */
	private void cancel(ActionEvent e) {
		updating = true;
		refreshFromConfig();
		loadSettings();
		updating = false;
		// Hides the dialog, then releases its native resources.
		hide();
		dispose();
    }

	/**
	 * Commits every widget value to both the owner and the store, refreshes the owner's view,
	 * applies the encoding to the open document's font mapper and, when subsetting is checked,
	 * shows the subset hint.
	 */
	private void okay(ActionEvent e) {
		
		// The unit is committed first, and owner.updateUnit runs, before any lengths are read.
		if (centimeterRadio.isSelected()) owner.unit = 1;
		else if (inchesRadio.isSelected()) owner.unit = 2;
		else owner.unit = 3;
		owner.updateUnit();
		SettingsStore.setProperty("unit", ""+owner.unit);

		owner.pdfPath = pdfDirField.getText();
		String projectDirStr = projectDirField.getText();
		owner.projectPath = projectDirStr;
		SettingsStore.setProperty("projectPath", owner.projectPath);
		SettingsStore.setProperty("pdfPath", owner.pdfPath);

		owner.gridColor = gridColorPanel.getBackground();

		int rgb = owner.gridColor.getRGB();
		SettingsStore.setProperty("gridColor", ""+rgb);

		// Converts the ten fields to points using the dialog's unitIndex, which onUnitChanged
		// keeps in step with the selected radio.
		readFieldsToState();
		SettingsStore.setProperty("startX", startXField.getText());
		SettingsStore.setProperty("startY", startYField.getText());
		SettingsStore.setProperty("gridX1", gridX1Field.getText());
		SettingsStore.setProperty("gridY1", gridY1Field.getText());
		SettingsStore.setProperty("gridX2", gridX2Field.getText());
		SettingsStore.setProperty("gridY2", gridY2Field.getText());
		SettingsStore.setProperty("gridX3", gridX3Field.getText());
		SettingsStore.setProperty("gridY3", gridY3Field.getText());
		SettingsStore.setProperty("gridX4", gridX4Field.getText());
		SettingsStore.setProperty("gridY4", gridY4Field.getText());
		
		antiAlias = antiAliasCheckBox.isSelected();
		if (antiAlias)
			SettingsStore.setProperty("antiAlias", "on");
		else
			SettingsStore.setProperty("antiAlias", "off");
		owner.antiAlias = antiAlias;

		// The store receives the opaque colour while the owner gets the same RGB with alpha 140,
		// the same split loadSettings makes.
		owner.markColor = markColorPanel.getBackground();
		int rgb2 = owner.markColor.getRGB();
		SettingsStore.setProperty("markColor", ""+rgb2);
		Color color = owner.markColor;
		owner.markColor = new Color(color.getRed(), color.getGreen(), color.getBlue(), 140);
		
		markFields = markFieldsCheckBox.isSelected();
		if (markFields)
			SettingsStore.setProperty("mark", "on");
		else
			SettingsStore.setProperty("mark", "off");
		owner.markFields = markFields;

		gridBars = drawBarsCheckBox.isSelected();
		if (gridBars)
			SettingsStore.setProperty("kammFeld", "on");
		else
			SettingsStore.setProperty("kammFeld", "off");
		owner.drawBars = gridBars;

		// Runs once colours and display flags are set; the flags below are assigned after this
		// refresh.
		owner.refreshView();
		
		fieldNameDialog = fieldNameCheckBox.isSelected();
		if (fieldNameDialog)
			SettingsStore.setProperty("fndialog", "on");
		else
			SettingsStore.setProperty("fndialog", "off");
		owner.showFieldNameDialog = fieldNameDialog;

		calendar = calendarCheckBox.isSelected();
		if (calendar)
			SettingsStore.setProperty("kalender", "on");
		else
			SettingsStore.setProperty("kalender", "off");
		owner.showCalendar = calendar;

		tables = tablesCheckBox.isSelected();
		if (tables)
			SettingsStore.setProperty("tables", "on");
		else
			SettingsStore.setProperty("tables", "off");
		owner.showTables = tables;

		embedded = embedFontsCheckBox.isSelected();
		if (embedded)
			SettingsStore.setProperty("embedded", "true");
		else
			SettingsStore.setProperty("embedded", "false");
		owner.embedFonts = embedded;

		subset = subsetCheckBox.isSelected();
		if (subset)
			SettingsStore.setProperty("subset", "true");
		else
			SettingsStore.setProperty("subset", "false");
		owner.subsetFonts = subset;
		
		int charsetIndex = charsetComboBox.getSelectedIndex();
		switch (charsetIndex) {
			case 0 : SettingsStore.setProperty("encoding", "default");    break;
			case 1 : SettingsStore.setProperty("encoding", "cp1250");     break;
			case 2 : SettingsStore.setProperty("encoding", "cp1251");     break;
			case 3 : SettingsStore.setProperty("encoding", "cp1252");     break;
			case 4 : SettingsStore.setProperty("encoding", "cp1253");     break;
			case 5 : SettingsStore.setProperty("encoding", "cp1254");     break;
			case 6 : SettingsStore.setProperty("encoding", "cp1255");     break;
			case 7 : SettingsStore.setProperty("encoding", "cp1256");     break;
			case 8 : SettingsStore.setProperty("encoding", "cp1257");     break;
			case 9 : SettingsStore.setProperty("encoding", "cp1258");     break;
			case 10: SettingsStore.setProperty("encoding", "UniJIS-UCS2-H");  break;
			case 11: SettingsStore.setProperty("encoding", "UniGB-UCS2-H");   break;
			case 12: SettingsStore.setProperty("encoding", "UniCNS-UCS2-H");  break;
			case 13: SettingsStore.setProperty("encoding", "UniKS-UCS2-H");   break;
			case 14: SettingsStore.setProperty("encoding", "Identity-H");     break;
			
		}
		// The encoding is read back from the store that was just written and is passed to the
		// shared font mapper only when the owner has a document.
		if (owner.hasDocument) {
			String enc = SettingsStore.getProperty("encoding");
			MainFrame.fontMapper.setEncoding(enc);
		}
		
		// Opens on every Okay while subsetting is checked, not only when the box was changed.
		if (subsetCheckBox.isSelected()) {
			subsetDialog = new HintSubsetDialog();
			subsetDialog.parent = this;
			subsetDialog.setVisible(true);
		}
		
		hide();
		dispose();
    }

	/**
	 * Shows the mark colour button's hover border unless the button is disabled or selected;
	 * hideMarkButtonBorder below removes it.
	 */
	private void showMarkButtonBorder(MouseEvent e) {
		JButton button = (JButton)e.getSource();
		if (button.isEnabled() && !button.isSelected())
			button.setBorderPainted(true);
	}

	private void hideMarkButtonBorder(MouseEvent e) {
		JButton button = (JButton)e.getSource();
		if (button.isEnabled() && !button.isSelected())
			button.setBorderPainted(false);
	}
	
	/**
	 * Same flow as chooseGridColor for the field mark colour, titled with the mark colour tooltip
	 * text.
	 */
	private void chooseMarkColor(ActionEvent e) {
		Color initialColor = null;
		initialColor = markColorPanel.getBackground();
		Color color = owner.selectionManager.chooseColor(this, bundle.getString("tooltip_markcolor"), initialColor);
		if (color != null)
			markColorPanel.setBackground(color);
	}

	/**
	 * Shows a native load dialog in the folder of the last properties file. A chosen file is
	 * passed to applySettings, and its path becomes the start folder for the next load or save. A
	 * cancelled dialog, which yields a null or empty directory or name, changes nothing.
	 */
	private void loadProperties(ActionEvent e) {

		FileDialog fileDialog = new FileDialog(owner);
		fileDialog.setTitle(bundle.getString("loadProps"));
		fileDialog.setDirectory(new File(propertiesPath).getParent());
		
		fileDialog.setMode(FileDialog.LOAD);
		fileDialog.setFilenameFilter(new PropertiesFileFilter());
		fileDialog.show();
		String path = fileDialog.getDirectory();
		String name = fileDialog.getFile();
		if (path != null && path.length() != 0 && name != null && name.length() != 0) {
			// The path is the plain concatenation of the directory and file name, as FileDialog
			// returns them.
			File file = new File(path+name);
			if (file != null) {
				applySettings(file.getPath());
				propertiesPath = file.getPath();
			}
		}
	}

	/**
	 * Shows a native save dialog and writes the widgets' settings through saveSettings. The
	 * extension check ignores case: "grid" becomes "grid.properties", while "A.PROPERTIES" is kept
	 * as it is.
	 */
	private void saveProperties(ActionEvent e) {

		FileDialog fd = new FileDialog(owner);
		fd.setTitle(bundle.getString("saveProps"));
		fd.setDirectory(new File(propertiesPath).getParent());
		
		fd.setMode(FileDialog.SAVE);
		fd.setFilenameFilter(new PropertiesFileFilter());
		fd.show();

		String path, name;
		path = fd.getDirectory();
		name = fd.getFile();
		if (path != null && path.length() != 0 && name != null && name.length() != 0) {
			if (!name.toLowerCase().endsWith(".properties"))
				name += ".properties";
			File file = new File(path+name);
			if (file != null) {
				saveSettings(file.getPath());
				propertiesPath = file.getPath();
			}
		}
	}

	/**
	 * Delegates to JDialog unchanged.
	 */
	@Override
	public void setVisible(boolean b) {
		super.setVisible(b);
	}

	/**
	 * Parses field text into points in the current unit. A comma becomes a dot, and text that does
	 * not parse gives 0. Example: "0,5" with unitIndex 1 gives 0.5 / 2.540005 * 71.9668106002 ≈
	 * 14.17.
	 */
	public double parseLength(String number) {
		double ret = 0.0;
		double size = 0.0;
        number = number.replace(',','.');
        try {
          ret = toPoints(Double.parseDouble(number));
        }
        catch (NumberFormatException nfe) {
          return 0;
        }
        return ret;
	}
	
	// converts a value in the selected unit to points
	public double toPoints(double value) {
		// unitIndex 1 divides by 2.540005 before scaling, 2 only scales, and any other value
		// passes through unchanged. For example, 1.0 with unitIndex 2 gives 71.9668106002.
		double retVal = 0.0;
		if (unitIndex < 3) {
			if (unitIndex == 1) {
				retVal = value / 2.540005 * 71.9668106002;
			} else
				retVal = value * 71.9668106002;
		} else
			retVal = value;
		return retVal;
	}
	
	// converts a value in points to the selected unit
	public double fromPoints(double value) {
		// The inverse of toPoints, so values round-trip. For example, 14.1667 points with
		// unitIndex 1 gives about 0.5, and 71.9668106002 points with unitIndex 2 gives 1.0.
		double retVal = 0.0;
		if (unitIndex < 3) {
			if (unitIndex == 1) {
				retVal = value / 71.9668106002 * 2.540005;
			} else
				retVal = value / 71.9668106002;
		} else
			retVal = value;
		return retVal;
	}
	
	/**
	 * Copies the grid colour and the ten lengths to the owner, converting the text from the
	 * current unit to points. Empty or unparseable text becomes 0. onFieldFocus and okay call it.
	 */
	public void readFieldsToState() {
		owner.gridColor = gridColorPanel.getBackground();
		owner.startX = parseLength(startXField.getText());
		owner.startY = parseLength(startYField.getText());
		owner.gridX1 = parseLength(gridX1Field.getText());
		owner.gridX1 = parseLength(gridX1Field.getText());
		owner.gridY1 = parseLength(gridY1Field.getText());
		owner.gridX2 = parseLength(gridX2Field.getText());
		owner.gridY2 = parseLength(gridY2Field.getText());
		owner.gridX3 = parseLength(gridX3Field.getText());
		owner.gridY3 = parseLength(gridY3Field.getText());
		owner.gridX4 = parseLength(gridX4Field.getText());
		owner.gridY4 = parseLength(gridY4Field.getText());
	}

	/**
	 * Rewrites the fields in the target unit. The text is parsed with the old unitIndex into the
	 * dialog's point copies, then written with the same factors fromPoints uses, but chosen by the
	 * argument. Callers must run it before changing unitIndex. Example: "1" in inches becomes
	 * 71.97 points, then 71.97 / 71.9668106002 * 2.540005 ≈ 2.54 in centimetres.
	 */
	public void refreshFields(int unit) {
		startX = parseLength(startXField.getText());
		startY = parseLength(startYField.getText());
		gridX1 = parseLength(gridX1Field.getText());
		gridY1 = parseLength(gridY1Field.getText());
		gridX2 = parseLength(gridX2Field.getText());
		gridY2 = parseLength(gridY2Field.getText());
		gridX3 = parseLength(gridX3Field.getText());
		gridY3 = parseLength(gridY3Field.getText());
		gridX4 = parseLength(gridX4Field.getText());
		gridY4 = parseLength(gridY4Field.getText());

		// 1 writes centimetres, 2 writes inches, and any other value writes points unchanged.
		if (unit < 3) {
			if (unit == 1) {
				startXField.setValue(new Double(startX / 71.9668106002 * 2.540005));
				startYField.setValue(new Double(startY / 71.9668106002 * 2.540005));
				gridX1Field.setValue(new Double(gridX1 / 71.9668106002 * 2.540005));
				gridY1Field.setValue(new Double(gridY1 / 71.9668106002 * 2.540005));
				gridX2Field.setValue(new Double(gridX2 / 71.9668106002 * 2.540005));
				gridY2Field.setValue(new Double(gridY2 / 71.9668106002 * 2.540005));
				gridX3Field.setValue(new Double(gridX3 / 71.9668106002 * 2.540005));
				gridY3Field.setValue(new Double(gridY3 / 71.9668106002 * 2.540005));
				gridX4Field.setValue(new Double(gridX4 / 71.9668106002 * 2.540005));
				gridY4Field.setValue(new Double(gridY4 / 71.9668106002 * 2.540005));
			} else {
				startXField.setValue(new Double(startX / 71.9668106002));
				startYField.setValue(new Double(startY / 71.9668106002));
				gridX1Field.setValue(new Double(gridX1 / 71.9668106002));
				gridY1Field.setValue(new Double(gridY1 / 71.9668106002));
				gridX2Field.setValue(new Double(gridX2 / 71.9668106002));
				gridY2Field.setValue(new Double(gridY2 / 71.9668106002));
				gridX3Field.setValue(new Double(gridX3 / 71.9668106002));
				gridY3Field.setValue(new Double(gridY3 / 71.9668106002));
				gridX4Field.setValue(new Double(gridX4 / 71.9668106002));
				gridY4Field.setValue(new Double(gridY4 / 71.9668106002));
			}
		} else {
			startXField.setValue(new Double(startX));
			startYField.setValue(new Double(startY));
			gridX1Field.setValue(new Double(gridX1));
			gridY1Field.setValue(new Double(gridY1));
			gridX2Field.setValue(new Double(gridX2));
			gridY2Field.setValue(new Double(gridY2));
			gridX3Field.setValue(new Double(gridX3));
			gridY3Field.setValue(new Double(gridY3));
			gridX4Field.setValue(new Double(gridX4));
			gridY4Field.setValue(new Double(gridY4));
		}
	}

	/**
	 * Parses stored or default text without any unit conversion. A comma becomes a dot, so "0,5"
	 * reads as 0.5; an empty or non-numeric string gives 0.
	 */
	public double parseNumber(String number) {
		double ret = 0.0;
        number = number.replace(',','.');
        try {
          ret = Double.parseDouble(number);
        }
        catch (NumberFormatException nfe) {
          return 0;
        }
        return ret;
	}

	/**
	 * The single event sink for the dialog. Each callback compares the event source with known
	 * widgets and forwards to the matching handler; events from any other source are ignored.
	 */
	private class DialogListener implements ActionListener, FocusListener, ItemListener, MouseListener
	{
		//---- constructor -------------------------------------------------------

		DialogListener() {
		}

		//---- ActionListener ----------------------------------------------------

		public void actionPerformed(ActionEvent e) {
			// Every button routes here: the two colour swatches, the two folder browsers, Cancel,
			// Okay, Load and Save.
			if (e.getSource() == gridColorButton)
				chooseGridColor(e);
			else if (e.getSource() == projectBrowseButton)
				browseProjectDir(e);
			else if (e.getSource() == pdfBrowseButton)
				browsePdfDir(e);
			else if (e.getSource() == markColorButton)
				chooseMarkColor(e);
			else if (e.getSource() == cancelButton)
				cancel(e);
			else if (e.getSource() == okayButton)
				okay(e);
			else if (e.getSource() == loadButton)
				loadProperties(e);
			else if (e.getSource() == saveButton)
				saveProperties(e);
		}

		/**
		 * All ten number fields share one handler, which reads every field, not just the focused
		 * one.
		 */
		public void focusGained(FocusEvent e) {
			if (e.getSource() ==	gridX1Field)
				onFieldFocus(e);
			else if (e.getSource() ==	gridX2Field)
				onFieldFocus(e);
			else if (e.getSource() ==	gridX3Field)
				onFieldFocus(e);
			else if (e.getSource() ==	gridX4Field)
				onFieldFocus(e);
			else if (e.getSource() ==	gridY1Field)
				onFieldFocus(e);
			else if (e.getSource() ==	gridY2Field)
				onFieldFocus(e);
			else if (e.getSource() ==	gridY3Field)
				onFieldFocus(e);
			else if (e.getSource() ==	gridY4Field)
				onFieldFocus(e);
			else if (e.getSource() ==	startXField)
				onFieldFocus(e);
			else if (e.getSource() ==	startYField)
				onFieldFocus(e);
		}

		/**
		 * Field values are read on focus gain and on Okay, so losing focus needs no action.
		 */
		public void focusLost(FocusEvent e) {
		}

		/**
		 * Each unit radio forwards to onUnitChanged, which works out the new unit from the source.
		 */
		public void itemStateChanged(ItemEvent e) {
			if (e.getSource() == pointsRadio)
				onUnitChanged(e);
			else if (e.getSource() == inchesRadio)
				onUnitChanged(e);
			else if (e.getSource() == centimeterRadio)
				onUnitChanged(e);
		}

		public void mouseClicked(MouseEvent e) {
		}

		/**
		 * Hover handling exists only for the two colour buttons, whose borders are otherwise
		 * hidden.
		 */
		public void mouseEntered(MouseEvent e) {
			if (e.getSource() == gridColorButton)
				showButtonBorder(e);
			else if (e.getSource() == markColorButton)
				showMarkButtonBorder(e);
		}

		public void mouseExited(MouseEvent e) {
			if (e.getSource() == gridColorButton)
				hideButtonBorder(e);
			else if (e.getSource() == markColorButton)
				hideMarkButtonBorder(e);
		}

		public void mousePressed(MouseEvent e) {
		}

		public void mouseReleased(MouseEvent e) {
		}
	}

	/**
	 * Accepts file names whose extension, ignoring case, is "app" or "exe".
	 */
	private class ExecutableFileFilter implements FilenameFilter {
	
		public boolean accept(File dir, String name) {
			String suffix = getExtension(name);
	
			if (suffix != null &&
				(suffix.equals("app") || suffix.equals("exe")) ) {
					return true;
			} 
			return false;
		}
		/**
		 * Returns the lower-cased text after the last dot, or null when there is no dot, the name
		 * starts with its only dot, or the name ends with a dot. For example, "a.b.EXE" gives
		 * "exe" and ".exe" gives null.
		 */
		public String getExtension(String s) {
			String ext = null;
			if (s != null) {
				int i = s.lastIndexOf('.');
		
				if (i>0 &&  i<s.length()-1) {
					ext = s.substring(i+1).toLowerCase();
				}
			}
			return ext;
		}
	}

	/**
	 * Accepts file names ending in ".properties" in any case; the load and save dialogs use it.
	 */
	private class PropertiesFileFilter implements FilenameFilter {
	
		public boolean accept(File dir, String name) {
			String suffix = getExtension(name);
	
			if (suffix != null && suffix.equals("properties")) {
				return true;
			} 
			return false;
		}
		/**
		 * Uses the same extension rule as ExecutableFileFilter: "Setup.PROPERTIES" gives
		 * "properties", while ".properties" gives null because its only dot is at index 0.
		 */
		public String getExtension(String s) {
			String ext = null;
			if (s != null) {
				int i = s.lastIndexOf('.');
		
				if (i>0 &&  i<s.length()-1) {
					ext = s.substring(i+1).toLowerCase();
				}
			}
			return ext;
		}
	}
	
	/**
	 * The widgets created in initComponents; every dialog method assumes they are non-null.
	 */
	protected JLabel startLabel;
	protected JCheckBox subsetCheckBox;
	protected JCheckBox antiAliasCheckBox;
	protected JButton pdfBrowseButton;
	protected JButton projectBrowseButton;
	protected ButtonGroup unitGroup;
	protected JButton cancelButton;
	/**
	 * These two panels' backgrounds hold the chosen grid and mark colours; okay and saveSettings
	 * read them from there.
	 */
	protected JPanel gridColorPanel;
	protected JPanel markColorPanel;
	protected JRadioButton centimeterRadio;
	protected JButton gridColorButton;
	protected JButton markColorButton;
	protected JCheckBox drawBarsCheckBox;
	protected JCheckBox embedFontsCheckBox;
	/**
	 * The entry order defines the encoding index mapping used in four places in this class.
	 */
	protected JComboBox charsetComboBox;
	protected JRadioButton inchesRadio;
	protected JLabel projectDirLabel;
	protected JLabel displayLabel;
	protected JLabel charsetLabel;
	protected JLabel markColorLabel;
	protected JLabel pdfDirLabel;
	protected JLabel unitsLabel;
	protected JLabel gridLabel;
	protected JLabel xLabel;
	protected JLabel yLabel;
	protected JLabel colorLabel;
	protected JLabel startXLabel;
	protected JLabel startYLabel;
	protected JPanel unitPanel;
	protected JPanel projectPanel;
	protected JPanel gridPanel;
	protected JPanel displayPanel;
	protected JPanel charsetPanel;
	protected JButton loadButton;
	protected JPanel contentPanel;
	protected JCheckBox markFieldsCheckBox;
	protected JButton okayButton;
	protected JTextField pdfDirField;
	protected JRadioButton pointsRadio;
	protected JTextField projectDirField;
	protected JButton saveButton;
	protected JCheckBox calendarCheckBox;
	protected JCheckBox fieldNameCheckBox;
	protected JCheckBox tablesCheckBox;
	/**
	 * The ten number fields share formatterFactory, and their text is always in the unit given by
	 * unitIndex.
	 */
	protected JFormattedTextField startXField;
	protected JFormattedTextField startYField;
	protected JFormattedTextField gridX1Field;
	protected JFormattedTextField gridX2Field;
	protected JFormattedTextField gridX3Field;
	protected JFormattedTextField gridX4Field;
	protected JFormattedTextField gridY1Field;
	protected JFormattedTextField gridY2Field;
	protected JFormattedTextField gridY3Field;
	protected JFormattedTextField gridY4Field;
}
