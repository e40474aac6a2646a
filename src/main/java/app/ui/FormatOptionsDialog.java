/*
 * Runs a modeless options dialog that edits how form fields are formatted, validated and
 * calculated, and which event scripts they carry. setVisible(true) copies the current field's
 * properties into the dialog's int and String state and into the widgets. Widget events pass
 * through one EventRouter and update that state, and saveFormatToFields writes it back to the
 * fields of the owner's document or to their ComponentGroup records. Six format sub-panels share
 * one spot, and valueChanged shows one of them for the chosen category. Several field properties
 * are reused to hold these settings, so the encodings on the fields below must match on both the
 * read side and the write side.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import app.pdf.form.SettingsStore;

/**
 * Optionen-Dialog für Formularfelder: Format, Validierung, Berechnung und Aktionen.
 */
@SuppressWarnings({"serial","deprecation"})
public class FormatOptionsDialog extends javax.swing.JDialog implements ListSelectionListener {

	// Referenzen
	private MainFrame owner;
	// The field being edited. setVisible(true) loads every setting from it, and saveFormatToFields
	// writes to it directly when the document holds fewer than two fields.
	protected FormField3 field;
	// The field that was current before the last showField call, or the constructor's field at
	// first. restoreOriginal makes it current again and reloads the dialog from it.
	protected FormField3 savedField;
	
	// Listen-Modelle
	private DefaultListModel categoryModel;
	// Holds the localized labels of the event scripts that are currently set. editAction and
	// deleteAction find the script to change by comparing the selected entry with mouseUpLabel and
	// the other label fields, so those six bundle texts must differ from each other.
	private DefaultListModel actionModel;

	// Dialogzustand
	protected int lastTabIndex = 0;
	// Format kind: 0 none, 1 number or percentage, 2 date or time, 9 user-defined scripts.
	// setVisible reads it from field.align, and saveFormatToFields passes it as the first
	// configure argument.
	protected int formatType = 0;   	// Formatierungskategorie
	// Loaded from field.tabIndex. 0 means no calculation; calcModeChanged uses 1 for either active
	// mode, and setVisible uses 2 when a script calculation is loaded.
	protected int calcMode = 0;     	// Berechnungsmodus
	// 0 for none, 1 to 5 for the calcOptionCombo entries sum, product, average, minimum and
	// maximum (combo index plus one), and 6 for a custom script. The value ends up in the first
	// field's tabIndex.
	protected int calcOption = 0;   	// gewählte Berechnungsfunktion
	protected int spareCounter = 0; 	// Platzhalter
	// Set to 1 by saveFormatToFields when the greater-than bound parses as a number, and to 0
	// otherwise. negativeValid works the same way for the less-than bound, and the two flags
	// together decide maxRows 1, 2 or 3.
	protected int positiveValid = 0; 	// Grenzwert "größer als" gültig
	protected int negativeValid = 0;
	// Loaded from field.flags. 0 means number and 99 means percentage; 1 to 24 pick a dateList row
	// and 31 to 34 a timeList row. updateDatePattern turns the date and time codes into
	// dateFormatPattern.
	protected int formatCode = 0;		// Datums-/Uhrzeitformat-Code
	// Loaded from field.rows. It equals the selected index of both decimal combos, because their
	// items run from "0" to "10".
	protected int decimalPlaces = 0;	//Nachkommastellen
	// Loaded from field.textSize. It is an index into the separator combos: 0 "1,234.56", 1
	// "1234.56", 2 "1.234,56", 3 "1234,56". The percent sample and the negative-number renderer
	// both read it.
	protected int separatorStyle = 0;	// Trennzeichenstil
	// Loaded from field.columns. It is the numberList row: 0 leading minus, 1 red, 2 parentheses,
	// 3 red in parentheses.
	protected int negativeStyle = 0;	// Darstellung negativer Zahlen
	// Loaded from field.fontBold. true puts the currency symbol before the number in the preview;
	// false appends it after.
	protected boolean prependCurrency = true;	//Prefix/Postfix Symbols
	// Loaded from field.fontName, which the user-defined category also uses for its format script.
	// The renderer calls length() on it, so setVisible replaces null with "".
	protected String currencySymbol = "";
	// Filled by updateDatePattern from formatCode. saveFormatToFields passes it to configure for
	// dates and times.
	protected String dateFormatPattern = "";
	// The calculation script taken from field.caption when a script calculation is loaded.
	protected String savedCalcText = "";	// gespeichertes Berechnungsskript
	// Comma-separated list of quoted field names built in setVisible. calcModeChanged copies it
	// back into calcTextField when function mode is chosen.
	protected String calcText = "";
	protected String spareText = "";	// Platzhalter
	// The keystroke and format scripts of the user-defined category, kept in field.fontItalic and
	// field.fontName.
	protected String keystrokeScript = "";
	protected String formatScript = "";
	// Event scripts, loaded in setVisible: mouse enter from borderColorName, mouse exit from
	// borderName, mouse down from fieldAlias, mouse up from jsName, focus from tooltipText and
	// blur from linkUrl. saveFormatToFields writes them back to the same properties.
	protected String mouseEnterScript = "";
	protected String mouseExitScript = "";
	protected String mouseDownScript = "";
	protected String mouseUpScript = "";
	protected String onFocusScript = "";
	protected String onBlurScript = "";
	protected boolean spareFlagA = false;
	protected boolean spareFlagB = false;
	protected boolean spareFlagC = false;
	protected boolean spareFlagD = false;
	protected boolean spareFlagE = false;
	protected boolean spareFlagF = false;
	
	// Aktionsbezeichnungen (aus dem Ressourcenbündel)
	private static final ResourceBundle messages = ResourceBundle.getBundle("resources/formoptions");
	// These labels come from the same bundle keys as the event radio texts, so a list entry shows
	// exactly the text of its radio.
	protected String mouseUpLabel = messages.getString("formatOptionsWin.mouseUp.text");
	protected String mouseDownLabel = messages.getString("formatOptionsWin.mouseDown.text");
	protected String mouseEnterLabel = messages.getString("formatOptionsWin.mouseEnter.text");
	protected String mouseExitLabel = messages.getString("formatOptionsWin.mouseExit.text");
	protected String onFocusLabel = messages.getString("formatOptionsWin.onFocus.text");
	protected String onBlurLabel = messages.getString("formatOptionsWin.onBlur.text");
	
	// Schriftarten
	protected Font labelFont = MainFrame.uiFont;

	// Boolsche (boolean)
	boolean categoryLoaded = false;
	
	// Fenster Komponenten
	private JButton calcEditButton;
    private JButton editFormatButton;
    private JButton editKeyButton;
    private JButton validateEditButton;
    private JList actionList;
    private JPanel actionPanel;
    private JButton applyButton;
    private JButton applyActionButton;
    // calcGroup and validateGroup make their radios mutually exclusive. The six event radios are
    // added to no group, so mouseEventRadioClicked clears the other radios itself.
    private ButtonGroup calcGroup;
    private ButtonGroup spareGroup;
    private ButtonGroup validateGroup;
    // Entries run in the order sum, product, average, minimum, maximum; the selected index plus
    // one is calcOption.
    private JComboBox calcOptionCombo;
    private JTextField calcTextField;
    private JPanel calculatePanel;
    private JButton cancelButton;
    private JTextField currencyField;
    private JPanel datePanel;
    private JComboBox decimalPlacesCombo;
    private JComboBox percentDecimalCombo;
    private JTextArea fieldNameArea;
    private JButton deleteActionButton;
    private JButton editActionButton;
    private JLabel calcLabel;
    private JLabel fieldNameLabel1;
    private JLabel fieldNameLabel2;
    private JLabel validateLabel;
    private JTextArea formatScriptArea;
    private JPanel formatPanel;
    private JButton addFieldButton;
    // Text of the greater-than bound, stored in field.submitName. lessValueField holds the
    // less-than bound, stored in field.resetName.
    private JTextField greaterValueField;
    private JPanel helpPanel;
    private JTextArea helpArea;
    private JLabel decimalPlacesLabel;
    private JLabel sampleLabel;
    private JLabel noneLabel;
    private JLabel keystrokeScriptLabel;
    private JLabel separatorStyleLabel;
    private JLabel currencySymbolLabel;
    private JLabel negativeNumbersLabel;
    private JLabel percentDecimalLabel;
    private JLabel categoryLabel;
    private JLabel percentSeparatorLabel;
    private JLabel formatScriptLabel;
    private JLabel calcCheckLabel;
    private JPanel calcOptionsPanel;
    private JPanel mouseEventsPanel;
    private JPanel actionEditPanel;
    private JPanel buttonPanel;
    private JPanel fieldNamePanel;
    private JScrollPane categoryScroll;
    private JScrollPane fieldNameScroll;
    private JScrollPane negativeScroll;
    private JScrollPane dateScroll;
    private JScrollPane timeScroll;
    private JScrollPane calcScroll;
    private JScrollPane validateScroll;
    private JScrollPane keystrokeScroll;
    private JScrollPane formatScroll;
    private JScrollPane actionScroll;
    private JTextField lessValueField;
    private JList categoryList;
    private JPanel mainPanel;
    private JRadioButton mouseDownRadio;
    private JRadioButton mouseEnterRadio;
    private JRadioButton mouseExitRadio;
    private JRadioButton mouseUpRadio;
    private JList numberList;
    private JPanel categoryPanel;
    private JPanel numberPanel;
    private JButton okButton;
    private JRadioButton onBlurRadio;
    private JRadioButton onFocusRadio;
    private JPanel percentPanel;
    private JCheckBox prependCheck;
    private JRadioButton calcFunctionRadio;
    private JRadioButton calcNoneRadio;
    private JRadioButton validateAnyRadio;
    private JRadioButton calcScriptRadio;
    private JRadioButton validateCustomRadio;
    private JRadioButton validateGreaterRadio;
    private JLabel greaterLabel;
    private JLabel lessLabel;
    private JButton resetButton;
    private JLabel sampleValueLabel;
    private JTextArea calcScriptArea;
    private JTextArea validateTextArea;
    private JComboBox separatorCombo;
    private JComboBox percentSeparatorCombo;
    // Scratch text area given to the script editor for event scripts. Those scripts live in String
    // fields, not in any visible text area.
    private JTextArea tempArea;
    private JTabbedPane tabbedPane;
    private JTextArea keystrokeArea;
    private JList timeList;
    private JPanel timePanel;
    // Titled borders built in initComponents with bundle titles. The constructor attaches them to
    // the category sub-panels.
    private TitledBorder optionsBorder;
    private TitledBorder numberBorder;
    private TitledBorder dateBorder;
    private TitledBorder timeBorder;
    private TitledBorder percentBorder;
    private TitledBorder userBorder;
    private TitledBorder mouseBorder;
    private TitledBorder actionBorder;
    private JPanel userPanel;
	private JPanel validatePanel;
    
    // Konstruktor
    public FormatOptionsDialog(MainFrame parent, FormField3 field) {
    	// Creates a modeless dialog owned by the frame that contains the owner. The title is set
    	// later from the field name.
    	super(JOptionPane.getFrameForComponent(parent), "", false);
    	owner = parent;
    	this.field = field;
    	// Reset goes back to savedField, so it starts as the field the dialog was opened for.
    	savedField = field;
    	// Must run before anything below, since every later step uses widgets created there.
    	initComponents();
    	mainPanel.setBorder(new EtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow));
    	helpPanel.setBorder(new EtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow));
    	categoryPanel.setBorder(optionsBorder);
        numberPanel.setBorder(numberBorder);
        datePanel.setBorder(dateBorder);
        timePanel.setBorder(timeBorder);
        percentPanel.setBorder(percentBorder);
        userPanel.setBorder(userBorder);
        // Listener für Listen
        categoryList.addListSelectionListener(this);
        actionList.addListSelectionListener(this);
        // Listen mit Selektionszeichen/Begriff erstellen
        categoryModel = new DefaultListModel();
        actionModel = new DefaultListModel();
    	// The order of these six entries fixes the indices 0 none, 1 number, 2 date, 3 time, 4
    	// percentage and 5 user-defined, which valueChanged and setVisible test for.
    	categoryModel.addElement(messages.getString("none"));
    	categoryModel.addElement(messages.getString("number"));
    	categoryModel.addElement(messages.getString("date"));
    	categoryModel.addElement(messages.getString("time"));
    	categoryModel.addElement(messages.getString("percentage"));
    	categoryModel.addElement(messages.getString("userdefined"));
    	categoryList.setModel(categoryModel);
    	actionList.setModel(actionModel);
        // Optionen hinzufügen
        calcOptionCombo.setModel
        (new DefaultComboBoxModel(new String[] {
        		messages.getString("calcSum"), messages.getString("calcProduct"),
        		messages.getString("calcAverage"), messages.getString("calcMin"),
        		messages.getString("calcMax") }));
        // Darstellung der negativen Zahlen
        CategoryCellRenderer renderer = new CategoryCellRenderer();
        numberList.setCellRenderer(renderer);    	
        // History vom Dialogtab wiederherstellen
        int currentTab = 0;
        String categoryTab = SettingsStore.getProperty("foTab");
        if (categoryTab == null) {
        	SettingsStore.setProperty("foTab", "0");
        } else {
            if (!categoryTab.equals("")) {
            	currentTab = Integer.parseInt(categoryTab);
            }
            // lastTabIndex keeps this choice so showField can select it again after re-adding
            // removed tabs.
            tabbedPane.setSelectedIndex(currentTab);
            lastTabIndex = tabbedPane.getSelectedIndex();
        }
        // Tabs entfernen, wenn der Feldtyp sie nicht unterstützt
        if ( (field instanceof FormField2) || (field instanceof ComboField) ) {
        } else {
	        // FormField2 and ComboField keep all four tabs. FormTextField keeps calculate and
	        // actions, and other fields keep only actions, so the remaining tabs move to lower
	        // indices.
	        tabbedPane.remove(formatPanel);
	        tabbedPane.remove(validatePanel);
	        if ( (field instanceof FormTextField)){
	        } else {
	            tabbedPane.remove(calculatePanel);
	        }
        }
        // The field-name panel is shown only for FormField2 and FormTextField. Otherwise the
        // height drops from the 454 set in initComponents to 372, removing that panel's space.
        if ( (field instanceof FormField2) || (field instanceof FormTextField) ) {
        	fieldNamePanel.setVisible(true);
        } else {
        	fieldNamePanel.setVisible(false);
        	Dimension tempDimension = getSize();
        	tempDimension.height = 372;
        	setSize(tempDimension);
        }
        // Radio text with the article for calcOptionCombo index 0. calcFunctionChanged replaces it
        // when another function is chosen.
        calcFunctionRadio.setText(messages.getString("calcCheck2") + messages.getString("die"));
        // Title in the form options <name>; field must not be null here.
        setTitle(messages.getString("options") + " <" + field.getName() + ">");
        setLocationRelativeTo(owner); 
        // All format sub-panels start hidden until a category is chosen. hide() and show() are
        // deprecated Component methods, which is why the class suppresses deprecation warnings.
        numberPanel.hide();
        datePanel.hide();
        timePanel.hide();
        percentPanel.hide();
        // Goes through the overridden setVisible. With false it skips loading the field and only
        // delegates to the superclass.
        setVisible(false);
        // Pressing Enter in the dialog triggers OK, which saves and closes.
        getRootPane().setDefaultButton(okButton);
        // Under a look and feel that draws its own window decorations, uses the plain dialog frame
        // style.
        if (isDefaultLookAndFeelDecorated() && UIManager.getLookAndFeel().getSupportsWindowDecorations()) {
            getRootPane().setWindowDecorationStyle(JRootPane.PLAIN_DIALOG);
        }
    }

	// Creates all widgets, places them by absolute bounds inside null-layout panels, and registers
	// one EventRouter on them. Tabs are added in the order format, validate, calculate, actions,
	// which fixes indices 0 to 3 for saveFormatToFields and tabChanged.
	private void initComponents() {
        optionsBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow), messages.getString("options"));
        numberBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow), messages.getString("number_options"));
        dateBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow), messages.getString("date_options"));
        timeBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow), messages.getString("time_options"));
        percentBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow), messages.getString("percent_options"));
        userBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow), messages.getString("user_options"));
        mouseBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow), messages.getString("formatOptionsWin.titledBorder6.title"));
        actionBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow), messages.getString("formatOptionsWin.titledBorder7.title"));
        // validateGroup and calcGroup receive their radios below; spareGroup gets no buttons.
        validateGroup = new ButtonGroup();
        calcGroup = new ButtonGroup();
        spareGroup = new ButtonGroup();
        // 20 columns by 5 rows; the area is never added to a panel and only carries text to and
        // from the script editor.
        tempArea = new JTextArea();
        GridBagConstraints gridBagConstraints;

        mainPanel = new JPanel();
        tabbedPane = new JTabbedPane();
        formatPanel = new JPanel();
        categoryLabel = new JLabel();
        categoryScroll = new JScrollPane();
        categoryList = new JList();
        userPanel = new JPanel();
        formatScriptLabel = new JLabel();
        formatScroll = new JScrollPane();
        formatScriptArea = new JTextArea();
        keystrokeScriptLabel = new JLabel();
        keystrokeScroll = new JScrollPane();
        keystrokeArea = new JTextArea();
        editKeyButton = new JButton();
        editFormatButton = new JButton();
        categoryPanel = new JPanel();
        noneLabel = new JLabel();
        numberPanel = new JPanel();
        decimalPlacesCombo = new JComboBox();
        separatorCombo = new JComboBox();
        decimalPlacesLabel = new JLabel();
        separatorStyleLabel = new JLabel();
        currencySymbolLabel = new JLabel();
        currencyField = new JTextField();
        prependCheck = new JCheckBox();
        negativeScroll = new JScrollPane();
        numberList = new JList();
        negativeNumbersLabel = new JLabel();
        datePanel = new JPanel();
        dateScroll = new JScrollPane();
        dateList = new JList();
        timePanel = new JPanel();
        timeScroll = new JScrollPane();
        timeList = new JList();
        percentPanel = new JPanel();
        percentDecimalCombo = new JComboBox();
        percentSeparatorCombo = new JComboBox();
        percentDecimalLabel = new JLabel();
        percentSeparatorLabel = new JLabel();
        sampleLabel = new JLabel();
        sampleValueLabel = new JLabel();
        helpPanel = new JPanel();
        helpArea = new JTextArea();
        validatePanel = new JPanel();
        validateLabel = new JLabel();
        validateAnyRadio = new JRadioButton();
        validateGreaterRadio = new JRadioButton();
        greaterValueField = new JTextField();
        greaterLabel = new JLabel();
        lessValueField = new JTextField();
        validateCustomRadio = new JRadioButton();
        validateScroll = new JScrollPane();
        validateTextArea = new JTextArea();
        lessLabel = new JLabel();
        validateEditButton = new JButton();
        calculatePanel = new JPanel();
        calcLabel = new JLabel();
        calcNoneRadio = new JRadioButton();
        calcOptionsPanel = new JPanel();
        calcFunctionRadio = new JRadioButton();
        calcOptionCombo = new JComboBox();
        calcCheckLabel = new JLabel();
        calcTextField = new JTextField();
        calcScriptRadio = new JRadioButton();
        calcScroll = new JScrollPane();
        calcScriptArea = new JTextArea();
        calcEditButton = new JButton();
        actionPanel = new JPanel();
        mouseEventsPanel = new JPanel();
        mouseUpRadio = new JRadioButton();
        mouseDownRadio = new JRadioButton();
        mouseEnterRadio = new JRadioButton();
        mouseExitRadio = new JRadioButton();
        onFocusRadio = new JRadioButton();
        onBlurRadio = new JRadioButton();
        actionEditPanel = new JPanel();
        actionScroll = new JScrollPane();
        actionList = new JList();
        editActionButton = new JButton();
        deleteActionButton = new JButton();
        applyActionButton = new JButton();
        buttonPanel = new JPanel();
        resetButton = new JButton();
        okButton = new JButton();
        cancelButton = new JButton();
        applyButton = new JButton();
        fieldNamePanel = new JPanel();
        fieldNameScroll = new JScrollPane();
        fieldNameArea = new JTextArea();
        fieldNameLabel1 = new JLabel();
        addFieldButton = new JButton();
        fieldNameLabel2 = new JLabel();
		// One router handles every listener interface. It dispatches by comparing
		// event.getSource() with each widget field, so a new widget needs a matching branch there.
		EventRouter router = new EventRouter();

		tempArea.setColumns(20);
		tempArea.setRows(5);

		// DISPOSE_ON_CLOSE makes closing the window fire windowClosed, which the router sends to
		// onClose.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle(messages.getString("options"));
        setBackground(SystemColor.control);
        setResizable(false);
        addWindowListener(router);
        // A 1x1 GridLayout makes mainPanel fill the whole content pane.
        getContentPane().setLayout(new GridLayout(1, 1));
        mainPanel.setBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow));
        mainPanel.setDoubleBuffered(false);
        mainPanel.setMinimumSize(new Dimension(395, 340));
        mainPanel.setPreferredSize(new Dimension(395, 340));
        // GridBag rows: row 0 the tabbed pane, row 1 the field-name panel, row 2 the OK, Cancel,
        // Apply and Reset buttons.
        mainPanel.setLayout(new GridBagLayout());

        tabbedPane.setMaximumSize(new Dimension(380, 280));
        tabbedPane.setMinimumSize(new Dimension(380, 280));
        tabbedPane.setPreferredSize(new Dimension(380, 280));
        tabbedPane.addChangeListener(router);
        formatPanel.setDoubleBuffered(false);
        formatPanel.setFocusable(false);
        formatPanel.setMaximumSize(new Dimension(380, 280));
        formatPanel.setMinimumSize(new Dimension(380, 280));
        formatPanel.setPreferredSize(new Dimension(380, 280));
        // Null layout. The category, user, number, date, time and percentage panels all get the
        // bounds 160,14,202,182 and overlap, so only their visibility decides which one shows.
        formatPanel.setLayout(null);

        categoryLabel.setHorizontalAlignment(SwingConstants.LEFT);
        categoryLabel.setText(messages.getString("category"));
        categoryLabel.setAlignmentX(JLabel.RIGHT_ALIGNMENT);
        formatPanel.add(categoryLabel);
        categoryLabel.setBounds(14, 12, 141, 14);

        categoryList.setFont(MainFrame.uiFont);
        categoryList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        categoryList.setDragEnabled(true);
        categoryList.setFixedCellHeight(14);
        categoryScroll.setViewportView(categoryList);
        formatPanel.add(categoryScroll);
        categoryScroll.setBounds(13, 32, 133, 161);

        userPanel.setBorder(userBorder);
        userPanel.setDoubleBuffered(false);
        userPanel.setMaximumSize(new Dimension(202, 182));
        userPanel.setMinimumSize(new Dimension(202, 182));
        userPanel.setPreferredSize(new Dimension(202, 182));
        userPanel.setLayout(null);

        formatScriptLabel.setText(messages.getString("format_script"));
        userPanel.add(formatScriptLabel);
        formatScriptLabel.setBounds(12, 16, 156, 14);

        // Script text is drawn two points smaller than the area's default font.
        formatScriptArea.setFont(formatScriptArea.getFont().deriveFont(formatScriptArea.getFont().getSize()-2f));
        formatScriptArea.setLineWrap(true);
        formatScriptArea.setTabSize(2);
        formatScriptArea.setWrapStyleWord(true);
        formatScriptArea.setDragEnabled(true);
        formatScriptArea.setMargin(new Insets(3, 3, 3, 3));
        formatScriptArea.setMaximumSize(new Dimension(106, 23));
        formatScriptArea.setMinimumSize(new Dimension(106, 23));
        formatScriptArea.setPreferredSize(new Dimension(106, 23));
        formatScroll.setViewportView(formatScriptArea);
        userPanel.add(formatScroll);
        formatScroll.setBounds(11, 32, 181, 61);

        keystrokeScriptLabel.setText(messages.getString("keystroke_script"));
        userPanel.add(keystrokeScriptLabel);
        keystrokeScriptLabel.setBounds(12, 96, 157, 14);

        keystrokeArea.setFont(keystrokeArea.getFont().deriveFont(keystrokeArea.getFont().getSize()-2f));
        keystrokeArea.setLineWrap(true);
        keystrokeArea.setTabSize(2);
        keystrokeArea.setWrapStyleWord(true);
        keystrokeArea.setDragEnabled(true);
        keystrokeArea.setMargin(new Insets(3, 3, 3, 3));
        keystrokeArea.setMaximumSize(new Dimension(106, 23));
        keystrokeArea.setMinimumSize(new Dimension(106, 23));
        keystrokeArea.setPreferredSize(new Dimension(106, 23));
        keystrokeScroll.setViewportView(keystrokeArea);
        userPanel.add(keystrokeScroll);
        keystrokeScroll.setBounds(11, 112, 181, 61);
        
        // These 18-pixel buttons open the script editor on the text area next to them.
        editKeyButton.setText(messages.getString("formatOptionsWin.EditScriptKey.text"));
        editKeyButton.setToolTipText(messages.getString("formatOptionsWin.EditScriptKey.toolTipText"));
        editKeyButton.setFocusPainted(false);
        editKeyButton.setMargin(new Insets(0, 0, 0, 0));
        editKeyButton.setMaximumSize(new Dimension(18, 18));
        editKeyButton.setMinimumSize(new Dimension(18, 18));
        editKeyButton.setPreferredSize(new Dimension(18, 18));
        editKeyButton.addActionListener(router);
        userPanel.add(editKeyButton);
        editKeyButton.setBounds(175, 94, 18, 18);

        editFormatButton.setText(messages.getString("formatOptionsWin.EditScriptFormat.text"));
        editFormatButton.setToolTipText(messages.getString("formatOptionsWin.EditScriptFormat.toolTipText"));
        editFormatButton.setFocusPainted(false);
        editFormatButton.setMargin(new Insets(0, 0, 0, 0));
        editFormatButton.setMaximumSize(new Dimension(18, 18));
        editFormatButton.setMinimumSize(new Dimension(18, 18));
        editFormatButton.setPreferredSize(new Dimension(18, 18));
        editFormatButton.addActionListener(router);
        userPanel.add(editFormatButton);
        editFormatButton.setBounds(175, 14, 18, 18);
        formatPanel.add(userPanel);
        userPanel.setBounds(160, 14, 202, 182);

        categoryPanel.setBorder(optionsBorder);
        categoryPanel.setDoubleBuffered(false);
        categoryPanel.setMaximumSize(new Dimension(202, 182));
        categoryPanel.setMinimumSize(new Dimension(202, 182));
        categoryPanel.setPreferredSize(new Dimension(202, 182));
        categoryPanel.setLayout(new GridLayout(1, 0));

        noneLabel.setHorizontalAlignment(SwingConstants.CENTER);
        noneLabel.setText(messages.getString("none"));
        noneLabel.setEnabled(false);
        noneLabel.setPreferredSize(new Dimension(91, 19));
        categoryPanel.add(noneLabel);
        formatPanel.add(categoryPanel);
        categoryPanel.setBounds(160, 14, 202, 182);

        numberPanel.setBorder(numberBorder);
        numberPanel.setDoubleBuffered(false);
        numberPanel.setMaximumSize(new Dimension(202, 182));
        numberPanel.setLayout(null);

        decimalPlacesCombo.setModel(new DefaultComboBoxModel(
        		new String[] {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"}));
        // Two decimal places stay selected until loadCategory puts the field's value in.
        decimalPlacesCombo.setSelectedIndex(2);
        decimalPlacesCombo.setMaximumSize(new Dimension(40, 23));
        decimalPlacesCombo.setMinimumSize(new Dimension(40, 23));
        decimalPlacesCombo.setOpaque(false);
        decimalPlacesCombo.setPreferredSize(new Dimension(40, 23));
        decimalPlacesCombo.addItemListener(router);
        numberPanel.add(decimalPlacesCombo);
        decimalPlacesCombo.setBounds(111, 17, 40, 23);

        // Item order must match separatorStyle 0 to 3, because both the renderer and
        // updatePercentSample interpret the selected index.
        separatorCombo.setModel(new DefaultComboBoxModel(new String[] {"1,234.56", "1234.56", "1.234,56", "1234,56"}));
        separatorCombo.setMaximumSize(new Dimension(80, 23));
        separatorCombo.setMinimumSize(new Dimension(80, 23));
        separatorCombo.setOpaque(false);
        separatorCombo.setPreferredSize(new Dimension(80, 23));
        separatorCombo.addItemListener(router);
        numberPanel.add(separatorCombo);
        separatorCombo.setBounds(111, 42, 80, 23);

        decimalPlacesLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        decimalPlacesLabel.setText(messages.getString("decimal_places"));
        decimalPlacesLabel.setPreferredSize(new Dimension(91, 19));
        numberPanel.add(decimalPlacesLabel);
        decimalPlacesLabel.setBounds(5, 20, 100, 19);

        separatorStyleLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        separatorStyleLabel.setText(messages.getString("separator_style"));
        separatorStyleLabel.setPreferredSize(new Dimension(91, 19));
        numberPanel.add(separatorStyleLabel);
        separatorStyleLabel.setBounds(5, 44, 100, 19);

        currencySymbolLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        currencySymbolLabel.setText(messages.getString("currency_symbol"));
        currencySymbolLabel.setPreferredSize(new Dimension(91, 19));
        numberPanel.add(currencySymbolLabel);
        currencySymbolLabel.setBounds(5, 68, 100, 19);

        currencyField.setToolTipText(messages.getString("tt_currency1"));
        currencyField.setMaximumSize(new Dimension(39, 22));
        currencyField.setMinimumSize(new Dimension(39, 22));
        currencyField.setPreferredSize(new Dimension(39, 22));
        // The currency field is read on every key release, so the negative-number preview follows
        // each keystroke.
        currencyField.addKeyListener(router);
        numberPanel.add(currencyField);
        currencyField.setBounds(111, 67, 39, 22);

        // Checked by default, matching the initial prependCurrency of true.
        prependCheck.setSelected(true);
        prependCheck.setText(messages.getString("formatOptionsWin.prepend.text"));
        prependCheck.setToolTipText(messages.getString("tt_currency2"));
        prependCheck.setFocusPainted(false);
        prependCheck.setMargin(new Insets(0, 0, 0, 0));
        prependCheck.setMaximumSize(new Dimension(45, 19));
        prependCheck.setMinimumSize(new Dimension(45, 19));
        prependCheck.setPreferredSize(new Dimension(45, 19));
        prependCheck.addItemListener(router);
        numberPanel.add(prependCheck);
        prependCheck.setBounds(150, 68, 41, 19);

        // No scrollbars. Four rows of fixed height 14 fit the visible row count of 4.
        negativeScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        negativeScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        // Placeholder items. CategoryCellRenderer ignores the value and builds each row from its
        // index.
        numberList.setModel(new javax.swing.AbstractListModel() {
            String[] items = { "1", "2", "3", "4" };
            public int getSize() { return items.length; }
            public Object getElementAt(int i) { return items[i]; }
        });
        numberList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        numberList.setDragEnabled(true);
        numberList.setFixedCellHeight(14);
        numberList.setFixedCellWidth(20);
        numberList.setMaximumSize(new Dimension(100, 100));
        numberList.setMinimumSize(new Dimension(100, 100));
        numberList.setPreferredSize(new Dimension(180, 53));
        numberList.setSelectedIndex(0);
        numberList.setVisibleRowCount(4);
        numberList.addListSelectionListener(router);
        negativeScroll.setViewportView(numberList);
        numberPanel.add(negativeScroll);
        negativeScroll.setBounds(10, 114, 180, 59);

        negativeNumbersLabel.setHorizontalAlignment(SwingConstants.LEFT);
        negativeNumbersLabel.setText(messages.getString("negative_numbers"));
        negativeNumbersLabel.setPreferredSize(new Dimension(91, 19));
        numberPanel.add(negativeNumbersLabel);
        negativeNumbersLabel.setBounds(11, 94, 179, 19);
        formatPanel.add(numberPanel);
        numberPanel.setBounds(160, 14, 202, 182);

        datePanel.setBorder(dateBorder);
        datePanel.setDoubleBuffered(false);
        datePanel.setMaximumSize(new Dimension(202, 182));
        percentPanel.setVisible(false);
        datePanel.setLayout(null);
        // 24 date formats. Row index plus one gives formatCode 1 to 24, and updateDatePattern has
        // a case for each.
        dateList.setModel(new javax.swing.AbstractListModel() {
            String[] items = { "3.4.03 (28.4.03)", "3.4.2003 (28.4.2003)", "3. Apr. 03", "3. Apr. 2003", "3. April 03", "3. April 2003", 
  				           "03.04.03", "03.04.2003", "03. Apr. 03", "03. Apr. 2003", "03. April 03", "03. April 2003", 
						   "4/3/03 (4/28/03)", "4/3/2003 (4/28/2003)", 
                           "Apr 3, 03", "Apr 3, 2003", 
                           "April 3, 03", "April 3, 2003", 
						   "04/03/03", "04/03/2003", 
                           "Apr 03, 03", "Apr 03, 2003",
                           "April 03, 03", "April 03, 2003" };
            public int getSize() { return items.length; }
            public Object getElementAt(int i) { return items[i]; }
        });
        dateList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        dateList.setDragEnabled(true);
        dateList.setFixedCellHeight(14);
        dateList.addListSelectionListener(router);
        dateScroll.setViewportView(dateList);
        datePanel.add(dateScroll);
        dateScroll.setBounds(15, 25, 170, 133);
        formatPanel.add(datePanel);
        datePanel.setBounds(160, 14, 202, 182);

        timePanel.setBorder(timeBorder);
        timePanel.setDoubleBuffered(false);
        timePanel.setMaximumSize(new Dimension(202, 182));
        percentPanel.setVisible(false);
        timePanel.setLayout(null);
        timeList.setModel(new javax.swing.AbstractListModel() {
            // Four time formats. Row index plus 31 gives formatCode 31 to 34.
            String[] items = { "14:30", "2:30 pm", "14:30:15", "2:30:15 pm"};
            public int getSize() { return items.length; }
            public Object getElementAt(int i) { return items[i]; }
        });
        timeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        timeList.setDragEnabled(true);
        timeList.setFixedCellHeight(14);
        timeList.addListSelectionListener(router);
        timeScroll.setViewportView(timeList);
        timePanel.add(timeScroll);
        timeScroll.setBounds(15, 25, 170, 133);
        formatPanel.add(timePanel);
        timePanel.setBounds(160, 14, 202, 182);

        percentPanel.setBorder(percentBorder);
        percentPanel.setDoubleBuffered(false);
        percentPanel.setMaximumSize(new Dimension(202, 182));
        percentPanel.setVisible(false);
        percentPanel.setLayout(null);

        percentDecimalCombo.setModel(new DefaultComboBoxModel(
        		new String[] {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"}));
        percentDecimalCombo.setMaximumSize(new Dimension(40, 23));
        percentDecimalCombo.setMinimumSize(new Dimension(40, 23));
        percentDecimalCombo.setOpaque(false);
        percentDecimalCombo.setPreferredSize(new Dimension(40, 23));
        percentDecimalCombo.addItemListener(router);
        percentPanel.add(percentDecimalCombo);
        percentDecimalCombo.setBounds(111, 17, 40, 23);

        percentSeparatorCombo.setModel(new DefaultComboBoxModel(new String[] {"1,234.56", "1234.56", "1.234,56", "1234,56"}));
        percentSeparatorCombo.setMaximumSize(new Dimension(80, 23));
        percentSeparatorCombo.setMinimumSize(new Dimension(80, 23));
        percentSeparatorCombo.setOpaque(false);
        percentSeparatorCombo.setPreferredSize(new Dimension(80, 23));
        percentSeparatorCombo.addItemListener(router);
        percentPanel.add(percentSeparatorCombo);
        percentSeparatorCombo.setBounds(111, 42, 80, 23);

        percentDecimalLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        percentDecimalLabel.setText(messages.getString("decimal_places"));
        percentDecimalLabel.setPreferredSize(new Dimension(91, 19));
        percentPanel.add(percentDecimalLabel);
        percentDecimalLabel.setBounds(5, 20, 100, 19);

        percentSeparatorLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        percentSeparatorLabel.setText(messages.getString("separator_style"));
        percentSeparatorLabel.setPreferredSize(new Dimension(91, 19));
        percentPanel.add(percentSeparatorLabel);
        percentSeparatorLabel.setBounds(5, 44, 100, 19);

        // The sample label is filled by updatePercentSample.
        sampleLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        sampleLabel.setText(messages.getString("sample"));
        sampleLabel.setPreferredSize(new Dimension(91, 19));
        percentPanel.add(sampleLabel);
        sampleLabel.setBounds(5, 85, 61, 19);

        sampleValueLabel.setHorizontalAlignment(SwingConstants.LEFT);
        sampleValueLabel.setPreferredSize(new Dimension(91, 19));
        percentPanel.add(sampleValueLabel);
        sampleValueLabel.setBounds(70, 85, 118, 19);
        formatPanel.add(percentPanel);
        percentPanel.setBounds(160, 14, 202, 182);

        // The help text under the category list is replaced by valueChanged for each category.
        helpPanel.setBorder(BorderFactory.createEtchedBorder());
        helpPanel.setDoubleBuffered(false);
        helpPanel.setFocusable(false);
        helpPanel.setOpaque(false);
        helpPanel.setLayout(new GridLayout(1, 0));
        helpArea.setBackground(SystemColor.control);
        helpArea.setEditable(false);
        helpArea.setFont(MainFrame.uiFont);
        helpArea.setLineWrap(true);
        helpArea.setTabSize(0);
        helpArea.setText(messages.getString("none_help"));
        helpArea.setWrapStyleWord(true);
        helpArea.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
        helpArea.setCaretColor(SystemColor.control);
        helpArea.setDisabledTextColor(new Color(0, 0, 0));
        helpArea.setFocusable(false);
        helpArea.setMargin(new Insets(0, 3, 0, 3));
        helpArea.setMaximumSize(new Dimension(100, 16));
        helpPanel.add(helpArea);
        formatPanel.add(helpPanel);
        helpPanel.setBounds(14, 205, 347, 35);

        // Format is tab 0 when all tabs are present.
        tabbedPane.addTab(messages.getString("format"), formatPanel);
        validatePanel.setDoubleBuffered(false);
        validatePanel.setLayout(null);
        validateLabel.setText(messages.getString("calcLabel1"));
        validatePanel.add(validateLabel);
        validateLabel.setBounds(28, 19, 317, 14);
        validateGroup.add(validateAnyRadio);
        // No validation is the default until setVisible loads the field's maxRows.
        validateAnyRadio.setSelected(true);
        validateAnyRadio.setText(messages.getString("valCheck1"));
        validateAnyRadio.setFocusPainted(false);
        validateAnyRadio.setMargin(new Insets(0, 0, 0, 0));
        validateAnyRadio.setOpaque(false);
        validateAnyRadio.addItemListener(router);
        validatePanel.add(validateAnyRadio);
        validateAnyRadio.setBounds(26, 43, 148, 23);
        validateGroup.add(validateGreaterRadio);
        validateGreaterRadio.setText(messages.getString("valCheck2"));
        validateGreaterRadio.setFocusPainted(false);
        validateGreaterRadio.setMargin(new Insets(0, 0, 0, 0));
        validateGreaterRadio.setMaximumSize(new Dimension(100, 23));
        validateGreaterRadio.setMinimumSize(new Dimension(63, 23));
        validateGreaterRadio.setOpaque(false);
        validateGreaterRadio.setPreferredSize(new Dimension(63, 23));
        validateGreaterRadio.addItemListener(router);
        validatePanel.add(validateGreaterRadio);
        validateGreaterRadio.setBounds(26, 67, 76, 23);
        // Both bound fields start disabled. validateModeChanged and the number or percentage
        // categories enable them.
        greaterValueField.setEnabled(false);
        validatePanel.add(greaterValueField);
        greaterValueField.setBounds(247, 69, 96, 20);
        greaterLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        greaterLabel.setText(messages.getString("valLabelLess"));
        validatePanel.add(greaterLabel);
        greaterLabel.setBounds(45, 93, 183, 14);
        lessValueField.setEnabled(false);
        validatePanel.add(lessValueField);
        lessValueField.setBounds(247, 92, 96, 20);
        validateGroup.add(validateCustomRadio);
        validateCustomRadio.setText(messages.getString("valCheck3"));
        validateCustomRadio.setFocusPainted(false);
        validateCustomRadio.setMargin(new Insets(0, 0, 0, 0));
        validateCustomRadio.setOpaque(false);
        validateCustomRadio.addItemListener(router);
        validatePanel.add(validateCustomRadio);
        validateCustomRadio.setBounds(26, 124, 274, 23);
        validateTextArea.setLineWrap(true);
        validateTextArea.setTabSize(2);
        validateTextArea.setWrapStyleWord(true);
        validateTextArea.setEnabled(false);
        validateScroll.setViewportView(validateTextArea);
        validatePanel.add(validateScroll);
        validateScroll.setBounds(43, 149, 303, 80);
        lessLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        lessLabel.setText(messages.getString("valLabelGreater"));
        validatePanel.add(lessLabel);
        lessLabel.setBounds(95, 67, 133, 23);
        validateEditButton.setFont(MainFrame.uiFont);
        validateEditButton.setText(messages.getString("edit"));
        validateEditButton.setToolTipText(messages.getString("edit"));
        validateEditButton.setFocusPainted(false);
        validateEditButton.setMaximumSize(new Dimension(80, 24));
        validateEditButton.setMinimumSize(new Dimension(80, 24));
        validateEditButton.setPreferredSize(new Dimension(80, 24));
        validateEditButton.addActionListener(router);
        validatePanel.add(validateEditButton);
        validateEditButton.setBounds(315, 124, 31, 23);
        // Validate is tab 1 when all tabs are present.
        tabbedPane.addTab(messages.getString("validate"), validatePanel);
        calculatePanel.setLayout(null);
        calcLabel.setText(messages.getString("calcLabel1"));
        calculatePanel.add(calcLabel);
        calcLabel.setBounds(28, 19, 317, 14);
        calcGroup.add(calcNoneRadio);
        // No calculation is the default until setVisible loads the field's calculation mode.
        calcNoneRadio.setSelected(true);
        calcNoneRadio.setText(messages.getString("calcCheck1"));
        calcNoneRadio.setFocusPainted(false);
        calcNoneRadio.setMargin(new Insets(0, 0, 0, 0));
        calcNoneRadio.setOpaque(false);
        calcNoneRadio.addItemListener(router);
        calculatePanel.add(calcNoneRadio);
        calcNoneRadio.setBounds(26, 43, 148, 23);
        calcOptionsPanel.setOpaque(false);
        calcOptionsPanel.setPreferredSize(new Dimension(23, 330));
        // A left FlowLayout puts the function radio, the combo and the trailing label on one row.
        calcOptionsPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
        calcGroup.add(calcFunctionRadio);
        calcFunctionRadio.setText(messages.getString("calcCheck2"));
        calcFunctionRadio.setFocusPainted(false);
        calcFunctionRadio.setMargin(new Insets(0, 5, 0, 0));
        calcFunctionRadio.setMaximumSize(new Dimension(100, 23));
        calcFunctionRadio.setMinimumSize(new Dimension(63, 23));
        calcFunctionRadio.setOpaque(false);
        calcFunctionRadio.setPreferredSize(new Dimension(63, 23));
        calcFunctionRadio.addItemListener(router);
        calcOptionsPanel.add(calcFunctionRadio);
        calcOptionCombo.setMaximumRowCount(5);
        calcOptionCombo.setEnabled(false);
        calcOptionCombo.setMaximumSize(new java.awt.Dimension(100, 23));
        calcOptionCombo.setMinimumSize(new java.awt.Dimension(85, 23));
        calcOptionCombo.setOpaque(false);
        calcOptionCombo.setPreferredSize(new java.awt.Dimension(100, 23));
        calcOptionCombo.addItemListener(router);
        calcOptionsPanel.add(calcOptionCombo);
        calcCheckLabel.setHorizontalAlignment(SwingConstants.LEFT);
        calcCheckLabel.setText(messages.getString("calcCheck2a"));
        calcCheckLabel.setMaximumSize(new Dimension(250, 22));
        calcCheckLabel.setPreferredSize(new Dimension(150, 19));
        calcOptionsPanel.add(calcCheckLabel);
        calculatePanel.add(calcOptionsPanel);
        calcOptionsPanel.setBounds(16, 67, 329, 24);
        calcTextField.setEnabled(false);
        calcTextField.setMaximumSize(new Dimension(303, 20));
        calcTextField.setMinimumSize(new Dimension(303, 20));
        calcTextField.setPreferredSize(new Dimension(303, 20));
        calculatePanel.add(calcTextField);
        calcTextField.setBounds(43, 95, 303, 20);
        calcGroup.add(calcScriptRadio);
        calcScriptRadio.setText(messages.getString("calcCheck3"));
        calcScriptRadio.setFocusPainted(false);
        calcScriptRadio.setMargin(new Insets(0, 0, 0, 0));
        calcScriptRadio.setOpaque(false);
        calcScriptRadio.addItemListener(router);
        calculatePanel.add(calcScriptRadio);
        calcScriptRadio.setBounds(26, 124, 262, 23);
        calcScriptArea.setLineWrap(true);
        calcScriptArea.setTabSize(2);
        calcScriptArea.setWrapStyleWord(true);
        calcScriptArea.setEnabled(false);
        calcScroll.setViewportView(calcScriptArea);
        calculatePanel.add(calcScroll);
        calcScroll.setBounds(43, 149, 303, 80);
        calcEditButton.setText(messages.getString("edit"));
        calcEditButton.setToolTipText(messages.getString("edit"));
        calcEditButton.setFocusPainted(false);
        calcEditButton.setMaximumSize(new Dimension(80, 24));
        calcEditButton.setMinimumSize(new Dimension(80, 24));
        calcEditButton.setPreferredSize(new Dimension(80, 24));
        calcEditButton.addActionListener(router);
        calculatePanel.add(calcEditButton);
        calcEditButton.setBounds(315, 124, 31, 23);
        // Calculate is tab 2 when all tabs are present.
        tabbedPane.addTab(messages.getString("calculate"), calculatePanel);
        actionPanel.setLayout(null);
        mouseEventsPanel.setBorder(mouseBorder);
        mouseEventsPanel.setLayout(null);
        // The event radios use action listeners. AbstractButton.setSelected fires no ActionEvent,
        // so only user clicks reach mouseEventRadioClicked, not the resets in setVisible or
        // addAction.
        mouseUpRadio.setFont(mouseUpRadio.getFont().deriveFont(mouseUpRadio.getFont().getSize()-1f));
        mouseUpRadio.setText(messages.getString("formatOptionsWin.mouseUp.text"));
        mouseUpRadio.addActionListener(router);
        mouseEventsPanel.add(mouseUpRadio);
        mouseUpRadio.setBounds(5, 19, 130, 21);
        mouseDownRadio.setFont(mouseDownRadio.getFont().deriveFont(mouseDownRadio.getFont().getSize()-1f));
        mouseDownRadio.setText(messages.getString("formatOptionsWin.mouseDown.text"));
        mouseDownRadio.addActionListener(router);
        mouseEventsPanel.add(mouseDownRadio);
        mouseDownRadio.setBounds(5, 43, 130, 21);
        mouseEnterRadio.setFont(mouseEnterRadio.getFont().deriveFont(mouseEnterRadio.getFont().getSize()-1f));
        mouseEnterRadio.setText(messages.getString("formatOptionsWin.mouseEnter.text"));
        mouseEnterRadio.addActionListener(router);
        mouseEventsPanel.add(mouseEnterRadio);
        mouseEnterRadio.setBounds(133, 19, 115, 21);
        mouseExitRadio.setFont(mouseExitRadio.getFont().deriveFont(mouseExitRadio.getFont().getSize()-1f));
        mouseExitRadio.setText(messages.getString("formatOptionsWin.mouseExit.text"));
        mouseExitRadio.addActionListener(router);
        mouseEventsPanel.add(mouseExitRadio);
        mouseExitRadio.setBounds(133, 43, 113, 21);
        onFocusRadio.setFont(onFocusRadio.getFont().deriveFont(onFocusRadio.getFont().getSize()-1f));
        onFocusRadio.setText(messages.getString("formatOptionsWin.onFocus.text"));
        onFocusRadio.setOpaque(false);
        onFocusRadio.addActionListener(router);
        mouseEventsPanel.add(onFocusRadio);
        onFocusRadio.setBounds(245, 19, 105, 21);
        onBlurRadio.setFont(onBlurRadio.getFont().deriveFont(onBlurRadio.getFont().getSize()-1f));
        onBlurRadio.setText(messages.getString("formatOptionsWin.onBlur.text"));
        onBlurRadio.setOpaque(false);
        onBlurRadio.addActionListener(router);
        mouseEventsPanel.add(onBlurRadio);
        onBlurRadio.setBounds(245, 43, 108, 21);
        actionPanel.add(mouseEventsPanel);
        mouseEventsPanel.setBounds(8, 7, 359, 74);
        actionEditPanel.setBorder(actionBorder);
        actionEditPanel.setLayout(null);
        // The router also listens here, but actionSelectionChanged does nothing.
        actionList.addListSelectionListener(router);
        actionScroll.setViewportView(actionList);
        actionEditPanel.add(actionScroll);
        actionScroll.setBounds(11, 19, 335, 100);
        editActionButton.setText(messages.getString("formatOptionsWin.editAction.text"));
        // Edit and delete stay disabled until the action list has entries.
        editActionButton.setEnabled(false);
        editActionButton.addActionListener(router);
        actionEditPanel.add(editActionButton);
        editActionButton.setBounds(10, 126, 94, 23);
        deleteActionButton.setText(messages.getString("formatOptionsWin.deleteAction.text"));
        deleteActionButton.setEnabled(false);
        deleteActionButton.setMaximumSize(new Dimension(90, 26));
        deleteActionButton.setMinimumSize(new Dimension(90, 26));
        deleteActionButton.setPreferredSize(new Dimension(90, 26));
        deleteActionButton.addActionListener(router);
        actionEditPanel.add(deleteActionButton);
        deleteActionButton.setBounds(110, 126, 94, 23);
        applyActionButton.setText(messages.getString("formatOptionsWin.applyAction.text"));
        applyActionButton.setMaximumSize(new Dimension(100, 26));
        applyActionButton.setMinimumSize(new Dimension(100, 26));
        applyActionButton.setPreferredSize(new Dimension(100, 26));
        applyActionButton.addActionListener(router);
        actionEditPanel.add(applyActionButton);
        applyActionButton.setBounds(253, 126, 94, 23);
        actionPanel.add(actionEditPanel);
        actionEditPanel.setBounds(8, 84, 359, 162);
        // Actions is tab 3 when all tabs are present and the only tab for field types without
        // format tabs.
        tabbedPane.addTab(messages.getString("actionTab"), actionPanel);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(6, 6, 0, 5);
        mainPanel.add(tabbedPane, gridBagConstraints);

        buttonPanel.setLayout(null);
        resetButton.setText(messages.getString("reset"));
        // Reset stays disabled until showField switches to a different field.
        resetButton.setEnabled(false);
        resetButton.setMaximumSize(new Dimension(57, 26));
        resetButton.setMinimumSize(new Dimension(57, 26));
        resetButton.setPreferredSize(new Dimension(57, 26));
        resetButton.addActionListener(router);
        buttonPanel.add(resetButton);
        resetButton.setBounds(2, 5, 75, 26);
        okButton.setText(messages.getString("Okay"));
        okButton.addActionListener(router);
        buttonPanel.add(okButton);
        okButton.setBounds(111, 5, 75, 26);
        cancelButton.setText(messages.getString("Cancel"));
        cancelButton.setMaximumSize(new Dimension(90, 26));
        cancelButton.setMinimumSize(new Dimension(90, 26));
        cancelButton.setPreferredSize(new Dimension(90, 26));
        cancelButton.addActionListener(router);
        buttonPanel.add(cancelButton);
        cancelButton.setBounds(199, 5, 75, 26);
        applyButton.setText(messages.getString("apply"));
        applyButton.setMaximumSize(new Dimension(100, 26));
        applyButton.setMinimumSize(new Dimension(100, 26));
        applyButton.setPreferredSize(new Dimension(100, 26));
        applyButton.addActionListener(router);
        buttonPanel.add(applyButton);
        applyButton.setBounds(287, 5, 94, 26);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        // Internal padding stretches the button row to the dialog width.
        gridBagConstraints.ipadx = 381;
        gridBagConstraints.ipady = 34;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(8, 4, 7, 5);
        mainPanel.add(buttonPanel, gridBagConstraints);

        fieldNamePanel.setBorder(BorderFactory.createEtchedBorder());
        fieldNamePanel.setLayout(null);
        fieldNameScroll.setMaximumSize(new Dimension(303, 62));
        fieldNameScroll.setPreferredSize(new Dimension(166, 24));
        fieldNameArea.setColumns(20);
        fieldNameArea.setFont(MainFrame.uiFont);
        fieldNameArea.setRows(1);
        fieldNameArea.setTabSize(2);
        fieldNameArea.setMaximumSize(new Dimension(303, 62));
        fieldNameScroll.setViewportView(fieldNameArea);
        fieldNamePanel.add(fieldNameScroll);
        fieldNameScroll.setBounds(16, 22, 345, 41);
        fieldNameLabel1.setText(messages.getString("formatOptionsWin.fieldName1.text"));
        fieldNamePanel.add(fieldNameLabel1);
        fieldNameLabel1.setBounds(17, 5, 166, 14);
        // Clicking + copies field.getDefaultCaption() into the field-name area.
        addFieldButton.setText("+");
        addFieldButton.setFocusPainted(false);
        addFieldButton.setMargin(new Insets(0, 0, 0, 0));
        addFieldButton.setMaximumSize(new Dimension(18, 18));
        addFieldButton.setMinimumSize(new Dimension(18, 18));
        addFieldButton.setPreferredSize(new Dimension(18, 18));
        addFieldButton.addActionListener(router);
        fieldNamePanel.add(addFieldButton);
        addFieldButton.setBounds(343, 2, 18, 18);
        fieldNameLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
        fieldNameLabel2.setText(messages.getString("formatOptionsWin.fieldName2.text"));
        fieldNamePanel.add(fieldNameLabel2);
        fieldNameLabel2.setBounds(200, 5, 139, 14);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.ipadx = 378;
        gridBagConstraints.ipady = 74;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(7, 6, 0, 0);
        mainPanel.add(fieldNamePanel, gridBagConstraints);
        getContentPane().add(mainPanel);
        // Full height with the field-name panel. The constructor and showField reduce it to 372
        // when that panel is hidden.
        setSize(new Dimension(407, 454));
    }
    
    // Validierungsmodus geändert
    private void validateModeChanged(ItemEvent event) {
    	   // Enables the widgets for the chosen mode: bounds only for greater/less, text area and
    	   // edit button only for a custom script. A ButtonGroup switch fires item events for both
    	   // the old and the new radio, so this runs twice; it reads the radios, not the event,
    	   // and both runs give the same result.
    	   if(validateAnyRadio.isSelected()) {
    		   validateTextArea.setEnabled(false);
        	   validateEditButton.setEnabled(false);
        	   greaterValueField.setEnabled(false);
        	   lessValueField.setEnabled(false);
    		   positiveValid = 0;
    		   negativeValid = 0;
    	   }
    	   else if(validateGreaterRadio.isSelected()) {
    		   validateTextArea.setEnabled(false);
        	   validateEditButton.setEnabled(false);
        	   greaterValueField.setEnabled(true);
        	   lessValueField.setEnabled(true);
    		   positiveValid = 0;
    		   negativeValid = 0;
    	   } 
    	   else if (validateCustomRadio.isSelected()) {
    		   validateTextArea.setEnabled(true);
        	   validateEditButton.setEnabled(true);
        	   greaterValueField.setEnabled(false);
        	   lessValueField.setEnabled(false);
    		   positiveValid = 0;
    		   negativeValid = 0;
    	   } 
    }
    
    // Berechnungsmodus geändert
    private void calcModeChanged(ItemEvent event) {
    	   // Sets calcMode to 0 for none and 1 for either active mode. Function mode puts calcText
    	   // back into calcTextField; script mode also sets calcOption to 6.
    	   if(calcNoneRadio.isSelected()) {
    		   calcOptionCombo.setEnabled(false);
        	   calcScriptArea.setEnabled(false);
        	   calcEditButton.setEnabled(false);
    		   calcMode = 0;
    	   }
    	   else if(calcFunctionRadio.isSelected()) {
    		   calcOptionCombo.setEnabled(true);
        	   calcScriptArea.setEnabled(false);
        	   calcEditButton.setEnabled(false);
        	   calcTextField.setText(calcText);
    		   calcMode = 1;
    	   } 
    	   else if (calcScriptRadio.isSelected()) {
    		   calcOptionCombo.setEnabled(false);
        	   calcScriptArea.setEnabled(true);
        	   calcEditButton.setEnabled(true);
    		   calcMode = 1;
    		   calcOption = 6;
    	   } 
    }
    	
    // Berechnungsfunktionen geändert
    private void calcFunctionChanged(ItemEvent event) {
    	// Maps combo index to calcOption and appends the matching article key to the radio text.
    	// For example, index 2 gives calcOption 3 and the suffix "der". Index -1, set by
    	// setVisible for scripts, matches no case and changes nothing.
    	switch (calcOptionCombo.getSelectedIndex()) {
    	case 0:
     	    calcFunctionRadio.setText(messages.getString("calcCheck2") + messages.getString("die"));
     	    calcOption = 1;
     	    break;
    	case 1:
     	    calcFunctionRadio.setText(messages.getString("calcCheck2") + messages.getString("das"));
    	    calcOption = 2;
    	    break;
    	case 2:
     	    calcFunctionRadio.setText(messages.getString("calcCheck2") + messages.getString("der"));
    	    calcOption = 3;
    	    break;
    	case 3:
     	    calcFunctionRadio.setText(messages.getString("calcCheck2") + messages.getString("das"));
    	    calcOption = 4;
    	    break;
    	case 4:
     	    calcFunctionRadio.setText(messages.getString("calcCheck2") + messages.getString("das"));
    	    calcOption = 5;
    	    break;
    	}
    }
    	
    // Tab geändert
    private void tabChanged(ChangeEvent event) {
        int currentTab = tabbedPane.getSelectedIndex();
        SettingsStore.setProperty("FO_Tab", currentTab + ""); //als String
        // The reset button is visible only while the first tab is selected.
        if(currentTab != 0) {
        	resetButton.setVisible(false); 
        } 
        else {
        	resetButton.setVisible(true);
        }
    }
    
    // Zurücksetzen
    private void restoreOriginal(ActionEvent event) {
    	// Makes savedField current and calls setVisible(true), which reloads every setting from
    	// it. Edits not yet saved are discarded from the dialog, but anything already written by
    	// Apply stays on the fields.
    	if(savedField != null) {
    		field = savedField;
    		setVisible(true);
    	}
    }
    
    // Übernehmen
    private void onApply(ActionEvent event) {
    	// Writes the settings without closing, so the dialog stays open for further edits.
    	saveFormatToFields();
    }
    
    // Uhrzeitsliste geändert
    private void timeListChanged(ListSelectionEvent event) {
    	// Time rows 0 to 3 become codes 31 to 34. For example, row 1 gives 32 and the pattern
    	// "h:mm a". A cleared selection gives 30, which matches no case in updateDatePattern.
    	formatCode = (timeList.getSelectedIndex() + 31);
    	updateDatePattern();
    }
    
    // Datumsliste geändert
    private void dateListChanged(ListSelectionEvent event) {	
    	// Date row 0 gives code 1 and the pattern "d.M.yy". A cleared selection gives 0, which
    	// updateDatePattern ignores.
    	formatCode = (dateList.getSelectedIndex() + 1);
    	updateDatePattern();
    }
    
    // Prozentzahlen-Komma-Trennzeichen geändert
    private void percentSeparatorChanged(ItemEvent event) {
    	// The percentage combos write the same separatorStyle and decimalPlaces fields as the
    	// number combos.
    	separatorStyle = percentSeparatorCombo.getSelectedIndex();
    	updatePercentSample();
    }
    
    // Prozentzahlen-Dezimalstellen geändert
    private void percentDecimalsChanged(ItemEvent event) {
    	decimalPlaces = percentDecimalCombo.getSelectedIndex();
    	updatePercentSample();
    }
    
    // Prozentzahlen Vorschau
    private void updatePercentSample() {
    	// Example: separatorStyle 2 and 3 decimal places give "1.234", then ",", then the digits
    	// 0,1,2, then "%", which is "1.234,012%". With ten decimals the digits are "0123456789".
    	String sampleText = "1234";
      	if (separatorStyle == 1 || separatorStyle == 3) {
        	sampleText = "1234";
    	}
    	else if (separatorStyle == 0) {
        	sampleText = "1,234";
    	}
    	else if (separatorStyle == 2) {
        	sampleText = "1.234";
    	}
    	if (decimalPlaces > 0) {
    		// Styles 0 and 1 use a decimal point; styles 2 and 3 use a comma.
    		if (separatorStyle == 0 || separatorStyle == 1) {
    			sampleText = sampleText + ".";
    		}
    		else {
    			sampleText = sampleText + ",";
    		}
    		for (int i = 0; i < decimalPlaces; i++) {
    		    	sampleText = sampleText + i;
    		}
    	}
    	String percentText = sampleText + "%";
    	sampleValueLabel.setText(percentText);
    }
    
	// Zahlenliste geändert
    private void numberListChanged(ListSelectionEvent event) {
    	// Stores the chosen row; a cleared selection stores -1.
    	negativeStyle = numberList.getSelectedIndex();
    }
    
    // Vorsetzen geändert
    private void prependChanged(ItemEvent event) {
    	// Repaints numberList so the renderer redraws every row with the symbol before or after
    	// the number.
    	if (prependCheck.isSelected()) {
    		prependCurrency = true;
    	}
    	else {
    		prependCurrency = false;
    	}
    	numberList.repaint();
    }
    
    // Währungssymbol geändert
    private void currencyTyped(KeyEvent event) {
    	// Takes the whole text of the field, not only the typed key.
    	currencySymbol = currencyField.getText();
    	numberList.repaint();
    }
    
    // Zahl Komma-Trennzeichen geändert
    private void numberSeparatorChanged(ItemEvent event) {
    	separatorStyle = separatorCombo.getSelectedIndex();
    	numberList.repaint();
    }
    
    // Zahl Dezimalstellen geändert
    private void numberDecimalsChanged(ItemEvent event) {
    	decimalPlaces = decimalPlacesCombo.getSelectedIndex();
    	numberList.repaint();
    }
    
    // Abbruch geklickt
    private void cancelClicked(ActionEvent event) {  	
    	// Clears the owner's formatDialog reference, stores the current tab under "foTab", then
    	// hides and disposes without saving. dispose fires windowClosed, so onClose runs as well.
    	owner.formatDialog = null;
        int currentTab = tabbedPane.getSelectedIndex();
        SettingsStore.setProperty("foTab", currentTab + "");
        hide(); 	
        dispose();
    }
    
    // OK geklickt
    private void okClicked(ActionEvent event) {
    	// Saves first, then follows the same closing steps as cancel.
    	saveFormatToFields();   	
    	owner.formatDialog = null;
        int currentTab = tabbedPane.getSelectedIndex();
        SettingsStore.setProperty("foTab", currentTab + "");
        hide();
        dispose();
    }
    
    // Validierungsskript bearbeiten geklickt
    private void editValidateText(ActionEvent event) {
    	// The editor gets the owner, the owner's document and the text area whose text it edits.
    	ScriptEditorDialog3 dlg = new ScriptEditorDialog3(owner, owner.document, validateTextArea);
    	dlg.setVisible(true);
    }
    
    // Berechnungsskript bearbeiten geklickt
    private void editCalcScript(ActionEvent event) {
    	ScriptEditorDialog3 dlg = new ScriptEditorDialog3(owner, owner.document, calcScriptArea);
    	dlg.setVisible(true);
    }
    
    // Fenster schließen
    private void onClose(WindowEvent event) {
 	   	// Reached through windowClosed, so closing by the window frame also clears the owner
 	   	// reference and stores the tab.
 	   	owner.formatDialog = null;
        int currentTab = tabbedPane.getSelectedIndex();
        SettingsStore.setProperty("foTab", currentTab + "");
        hide();
    }
    
    // Formatierungsskript bearbeiten geklickt
    private void editFormatScript(ActionEvent event) {
    	ScriptEditorDialog3 dlg = new ScriptEditorDialog3(owner, owner.document, formatScriptArea);
    	dlg.setVisible(true);
    }
    
    // Tastendruckskript bearbeiten geklickt
    private void editKeystrokeScript(ActionEvent event) {
    	ScriptEditorDialog3 dlg = new ScriptEditorDialog3(owner, owner.document, keystrokeArea);
    	dlg.setVisible(true);
    }
    
    // Aktion bearbeiten geklickt
    private void editAction(ActionEvent event) {
    	// Finds the script that matches the selected label, copies it into tempArea, and opens the
    	// editor on that area. It reads the text back into the script field right after the
    	// editor's setVisible returns. Nothing happens when the list is empty or nothing is
    	// selected.
    	if(actionModel.getSize() > 0) {
    		int selectedIndex = actionList.getSelectedIndex();
    		if(selectedIndex >= 0) {
        	   String action = (String)actionModel.getElementAt(selectedIndex);
        	   if(action.equals(mouseDownLabel)) {
        		   tempArea.setText(mouseDownScript);
        		   ScriptEditorDialog3 dlg = new ScriptEditorDialog3(owner, owner.document, tempArea);
        		   dlg.setVisible(true);
        		   mouseDownScript = tempArea.getText();
        	   } else if(action.equals(mouseUpLabel)) {
        		   tempArea.setText(mouseUpScript);
        		   ScriptEditorDialog3 dlg = new ScriptEditorDialog3(owner, owner.document, tempArea);
        		   dlg.setVisible(true);
        		   mouseUpScript = tempArea.getText();
        	   } else if(action.equals(mouseEnterLabel)) {
        		   tempArea.setText(mouseEnterScript);
        		   ScriptEditorDialog3 dlg = new ScriptEditorDialog3(owner, owner.document, tempArea);
        		   dlg.setVisible(true);
        		   mouseEnterScript = tempArea.getText();
        	   } else if(action.equals(mouseExitLabel)) {
        		   tempArea.setText(mouseExitScript);
        		   ScriptEditorDialog3 dlg = new ScriptEditorDialog3(owner, owner.document, tempArea);
        		   dlg.setVisible(true);
        		   mouseExitScript = tempArea.getText();
        	   } else if(action.equals(onFocusLabel)) {
        		   tempArea.setText(onFocusScript);
        		   ScriptEditorDialog3 dlg = new ScriptEditorDialog3(owner, owner.document, tempArea);
        		   dlg.setVisible(true);
        		   onFocusScript = tempArea.getText();
        	   } else if(action.equals(onBlurLabel)) {
        		   tempArea.setText(onBlurScript);
        		   ScriptEditorDialog3 dlg = new ScriptEditorDialog3(owner, owner.document, tempArea);
        		   dlg.setVisible(true);
        		   onBlurScript = tempArea.getText();
        	   }
    		}
    	}
    }
    
    // Aktion löschen geklickt
    private void deleteAction(ActionEvent event) {
      	// Clears the selected script and enables its radio again so the event can be added once
      	// more. It then removes the entry and disables edit and delete once the list is empty.
      	if(actionModel.getSize() > 0) {
    		int selectedIndex = actionList.getSelectedIndex();
     		if(selectedIndex >= 0) {
      		   String action = (String)actionModel.getElementAt(selectedIndex);
      		   if(action.equals(mouseDownLabel)) {
      			   mouseDownRadio.setEnabled(true);
      			   mouseDownScript = "";
              } else if(action.equals(mouseUpLabel)) {
       		   mouseUpRadio.setEnabled(true);
       		   mouseUpScript = "";
              } else if(action.equals(mouseEnterLabel)) {
            	  mouseEnterRadio.setEnabled(true);
            	  mouseEnterScript = "";
              } else if(action.equals(mouseExitLabel)) {
            	  mouseExitRadio.setEnabled(true);
            	  mouseExitScript = "";
              } else if(action.equals(onFocusLabel)) {
            	  onFocusRadio.setEnabled(true);
            	  onFocusScript = "";
              } else if(action.equals(onBlurLabel)) {
            	  onBlurRadio.setEnabled(true);
            	  onBlurScript = "";
              }
      		   actionModel.removeElementAt(selectedIndex);
      		}
      		// Checked even when nothing was selected, so the buttons follow the list size.
      		if(actionModel.getSize() == 0) {
      			editActionButton.setEnabled(false);
      			deleteActionButton.setEnabled(false);
      		}
      	}
    }
    
    // Aktion hinzufügen geklickt
    private void addAction(ActionEvent event) {
	   // Adds at most one entry: the first selected radio, in the order up, down, enter, exit,
	   // focus, blur, whose label is not already listed. That radio is cleared and disabled.
	   // Adding creates no script; an entry stays empty until editAction fills it.
	   int count = actionModel.getSize();
	   if(mouseUpRadio.isSelected() && !(actionModel.contains(mouseUpLabel))) {
		   actionModel.addElement(mouseUpLabel);
		   mouseUpRadio.setSelected(false);
		   mouseUpRadio.setEnabled(false);
	   }
	   else if(mouseDownRadio.isSelected() && !(actionModel.contains(mouseDownLabel))) {
		   actionModel.addElement(mouseDownLabel);
		   mouseDownRadio.setSelected(false);
		   mouseDownRadio.setEnabled(false);
	   }
	   else if(mouseEnterRadio.isSelected() && !(actionModel.contains(mouseEnterLabel))) {
		   actionModel.addElement(mouseEnterLabel);
		   mouseEnterRadio.setSelected(false);
		   mouseEnterRadio.setEnabled(false);
	   }
	   else if(mouseExitRadio.isSelected() && !(actionModel.contains(mouseExitLabel))) {
		   actionModel.addElement(mouseExitLabel);
		   mouseExitRadio.setSelected(false);
		   mouseExitRadio.setEnabled(false);
	   }
	   else if(onFocusRadio.isSelected() && !(actionModel.contains(onFocusLabel))) {
		   actionModel.addElement(onFocusLabel);
		   onFocusRadio.setSelected(false);
		   onFocusRadio.setEnabled(false);
	   }
	   else if(onBlurRadio.isSelected() && !(actionModel.contains(onBlurLabel))) {
		   actionModel.addElement(onBlurLabel);
		   onBlurRadio.setSelected(false);
		   onBlurRadio.setEnabled(false);
	   }
	   // Re-reads the size and selects the last entry. This also happens when nothing was added
	   // but the list already has entries.
	   count = actionModel.getSize();
	   if(count > 0) {
		   actionList.setSelectedIndex(count - 1);
		   editActionButton.setEnabled(true);
		   deleteActionButton.setEnabled(true);
	   }
    }
    
    // Befehlsliste geändert
    private void actionSelectionChanged(ListSelectionEvent event) {
    }
    
    // Mausereignis geklickt
    private void mouseEventRadioClicked(ActionEvent event) {
    	// Keeps the six event radios exclusive by hand, since they share no ButtonGroup. Clicking
    	// a selected radio unselects it, and then this method does nothing.
    	JRadioButton tempButton = (JRadioButton)event.getSource();
    	if(tempButton.isSelected()) {
    		//there can only be one
    		if(tempButton.equals(mouseUpRadio)) {
    			mouseDownRadio.setSelected(false);
    			mouseEnterRadio.setSelected(false);
    			mouseExitRadio.setSelected(false);
    			onFocusRadio.setSelected(false);
    			onBlurRadio.setSelected(false);
    		}
    		else if(tempButton.equals(mouseDownRadio)) {
    			mouseUpRadio.setSelected(false);
    			mouseEnterRadio.setSelected(false);
    			mouseExitRadio.setSelected(false);
    			onFocusRadio.setSelected(false);
    			onBlurRadio.setSelected(false);
    		}
    		else if(tempButton.equals(mouseEnterRadio)) {
    			mouseUpRadio.setSelected(false);
    			mouseDownRadio.setSelected(false);
    			mouseExitRadio.setSelected(false);
    			onFocusRadio.setSelected(false);
    			onBlurRadio.setSelected(false);
    		}
    		else if(tempButton.equals(mouseExitRadio)) {
    			mouseUpRadio.setSelected(false);
    			mouseDownRadio.setSelected(false);
    			mouseEnterRadio.setSelected(false);
    			onFocusRadio.setSelected(false);
    			onBlurRadio.setSelected(false);
    		}
    		else if(tempButton.equals(onFocusRadio)) {
    			mouseUpRadio.setSelected(false);
    			mouseDownRadio.setSelected(false);
    			mouseEnterRadio.setSelected(false);
    			mouseExitRadio.setSelected(false);
    			onBlurRadio.setSelected(false);
    		}
    		else if(tempButton.equals(onBlurRadio)) {
    			mouseUpRadio.setSelected(false);
    			mouseDownRadio.setSelected(false);
    			mouseEnterRadio.setSelected(false);
    			mouseExitRadio.setSelected(false);
    			onFocusRadio.setSelected(false);
    		}
    	}
    }
    
    // Feldname (Bezeichnung) hinzufügen
    private void addFieldName(ActionEvent event) {
    	// Fills the field-name area with the field's default caption; it is saved on Apply or OK.
    	fieldNameArea.setText(field.getDefaultCaption());
    }
    
    // Format an Felder übergeben
    public void saveFormatToFields() {
    	// Each section runs only for the tab selected: format on tab 0, validation on 1,
    	// calculation on 2, actions on 3. With fewer than two fields in the document, every
    	// section runs and the non-format sections write to this.field instead of the list entry.
    	int currentTab = tabbedPane.getSelectedIndex();
    	Vector fieldList = owner.document.fields;
    	FormField3 tempField;
    	//adjust fields
    	owner.document.setModified(true, "");
    	for (int i = 0; i < fieldList.size(); i++) {
    		tempField = (FormField3)fieldList.elementAt(i);
    		if (tempField != null) {
            	// If the document has a ComponentGroup record under the field's name, the default
            	// value, format and user scripts go to that record; otherwise they go to the
            	// field.
            	ComponentGroup group = owner.document.getFieldRecord(tempField.getName());
    	    	// Types 1 and 8 take the field-name text as default value; setVisible loads it for
    	    	// the same two types.
    	    	if((tempField.type == 1) || (tempField.type == 8)) {
    	    		if (group != null) {
    	    			group.defaultValue = fieldNameArea.getText();
    	    		}
    	    		else {
    	    			tempField.defaultValue = fieldNameArea.getText();
    	    		}
    	    	}
    	    	// Format settings go only to field types 1 and 5.
    	    	if(((currentTab == 0) || (fieldList.size() < 2)) && ((tempField.type == 1) || (tempField.type == 5)) ) {
    		    	switch(formatType) {
    		    	// configure receives formatType, format code, separator style, negative style,
    		    	// decimal places, a string and the prepend flag; case 0 sets everything to
    		    	// zero and null.
    		    	case 0: //none
    	    	    		if (group != null) {
    	    	    			group.configure(0, 0, 0, 0, 0, null, false);
    	    	    		}
    	    	    		else {
    	    	    			tempField.configure(0, 0, 0, 0, 0, null, false);
    	    	    		}
    	    			    break;
    		    	case 1:
    	    	    		// Code 0 is a plain number and keeps all number settings. Any other
    	    	    		// code is stored as percentage code 99 with no negative style and no
    	    	    		// currency symbol.
    	    	    		if (formatCode == 0) {
    	     	    			if (group != null) {
    	     		    			group.configure(formatType, 0, separatorStyle,
    	     	    					negativeStyle, decimalPlaces, currencySymbol, prependCurrency);
    	     		    		}
    	     		    		else {
    	     		    			tempField.configure(formatType, 0, separatorStyle, 
    	     		    					negativeStyle, decimalPlaces, currencySymbol, prependCurrency);
    	     		    		}
    	    	    		}
    	    	    		else {
    	     	    			if (group != null) {
    	    			    		group.configure(formatType, 99, separatorStyle, 
    	    		    					0, decimalPlaces, null, false);
    	    			    	}
    	    			    	else {
    	    			    		tempField.configure(formatType, 99, separatorStyle, 
    	    		    					0, decimalPlaces, null, false);
    	    			    	}
    	    	    		}
    			        	break;
    		    	case 2:
        	    			// Date and time both use formatType 2. They differ only by formatCode,
        	    			// 1 to 24 or 31 to 34, and the pattern string passed along.
        	    			if (group != null) {
        			    		group.configure(formatType, formatCode, 0, 
        		    					0, 0, dateFormatPattern, false);
        			    	}
        			    	else {
        			    		tempField.configure(formatType, formatCode, 0, 
        		    					0, 0,dateFormatPattern, false);
        			    	}
    			    	    break;
    		    	// User-defined format: the format script goes to fontName and the keystroke
    		    	// script to fontItalic. It is copied into formatScript and keystrokeScript
    		    	// too, so setVisible and loadCategory see the same text.
    		    	case 9: //benutzerdefiniert - Hinzufügen von Skripten
    		    		if (group != null) {
    		    			group.fontName = formatScript = formatScriptArea.getText();
    		    			group.fontItalic = keystrokeScript = keystrokeArea.getText();
    		    			group.configure(formatType, 0, 0, 0, 0, null, false);
    		    		}
    		    		else {
    		    			tempField.configure(formatType, 0, 0, 0, 0, null, false);
    		    			tempField.fontName = formatScript = formatScriptArea.getText();
    		    			tempField.fontItalic = keystrokeScript = keystrokeArea.getText();
    		    		}
    		    		break;
      		    	}
    		    } 		
    			if((currentTab == 1) || (fieldList.size() < 2)) {
    		   		if (fieldList.size() < 2) {
    					// With fewer than two fields, validation goes to the dialog's field, not
    					// the list entry.
    					tempField = field;
    		   		}
    		   		FormField3 targetField = tempField;
	    		    // maxRows encodes the mode: 0 none, 1 greater only, 2 less only, 3 both
	    		    // bounds, 4 custom script. submitName and resetName hold the bounds, and
	    		    // actionScript holds the custom script.
	    		    if(validateAnyRadio.isSelected()) { //no validation
	    		    	targetField.maxRows = 0;
	    		    	targetField.submitName = "";
	    		    	targetField.resetName = "";
	    		    	targetField.actionScript = "";
	    		    }
	    		    else if(validateCustomRadio.isSelected()) { //custom script
	    		    	targetField.maxRows = 4;
	    		    	targetField.submitName = "";
	    		    	targetField.resetName = "";
	    		    	targetField.actionScript = validateTextArea.getText();
	    		    }
	    		    else if(validateGreaterRadio.isSelected()) { //Greater / Less
	    		    	positiveValid = 0;
	    		    	negativeValid = 0;
	    		    	targetField.actionScript = "";
	    		    	// The comma is changed to a point only for the parse test; the stored text
	    		    	// stays as typed. For example, "2,5" parses as 2.5, so submitName becomes
	    		    	// "2,5" and maxRows 1. "abc" clears submitName. An empty bound is stored
	    		    	// as "" and this branch leaves maxRows as it was.
	    		    	String numString = greaterValueField.getText();
	    		    	targetField.submitName = numString;
	    				if (numString.length() > 0) {
	    					numString = numString.replace(',', '.'); 
	    				    try {
	    				    	Double.parseDouble(numString);
	    				    	targetField.submitName = greaterValueField.getText();
	    				    	targetField.maxRows = 1; //Greater List
	    				    	positiveValid = 1;
	    				    } 
	    					catch (NumberFormatException e) {
	    						targetField.submitName = "";
	           		    		positiveValid = 0;
	    					}	 
	    				}
	    		    	// A valid less bound gives maxRows 3 if the greater bound was valid,
	    		    	// otherwise 2. For example, "10" and "" give 1, "" and "5" give 2, and
	    		    	// "10" and "5" give 3.
	    		    	numString = lessValueField.getText();
	    		    	targetField.resetName = numString;
	    				if (numString.length() > 0) {
	    					numString = numString.replace(',', '.'); 
	    				    try {
	    				    	Double.parseDouble(numString);
	    				    	targetField.resetName = lessValueField.getText();
	       		    			negativeValid = 1;
	    				    	if(positiveValid == 1) {
		    				    	targetField.maxRows = 3; //Greater & Less List
	    				    	}
	    				    	else if(positiveValid == 0) {
		    				    	targetField.maxRows = 2; //Less List only 
	    				    	}
	    				    } 
	    					catch (NumberFormatException e) {
	    						targetField.resetName = "";
	           		    		negativeValid = 0;
	    					}	 
	    				}
	    		    }
   	    		    // Sets the custom-script values again after the chain; this gives the same
   	    		    // result as the branch above.
   	    		    if(validateCustomRadio.isSelected()) {
	    		    	targetField.maxRows = 4;
	    		    	targetField.submitName = "";
	    		    	targetField.resetName = "";
	    		    	targetField.actionScript = validateTextArea.getText();
		    		}
    			}	
    			if((currentTab == 2) || (fieldList.size() < 2)) {
    				//calculate
    		   		if (fieldList.size() < 2) {
    					tempField = field;
    		   		}
	    		   	// Both function and script mode count as calcMode 1 when saving.
	    		   	if(calcNoneRadio.isSelected()) {
	    		   		calcMode = 0;
	    		   	}
	    		   	else {
	    		   		calcMode = 1;
	    		   	}
    		   		// Only the first list entry, or this.field with fewer than two fields, gets
    		   		// the calculation. tabIndex becomes 0, 1 to 5 or 6, and caption the field-name
    		   		// list or the script. For example, product (combo index 1) gives tabIndex 2
    		   		// and caption the calcTextField text.
    		   		if(i == 0) {
    		   			//first field
	        	   		tempField.tabIndex = calcMode;
	    	   			tempField.caption = "";
	        	   		if( calcMode != 0) {
	        		   		// Re-read from the combo; index -1, set for scripts, gives 0.
	        		   		calcOption = calcOptionCombo.getSelectedIndex() + 1;
	        	    	   	if (calcScriptRadio.isSelected()) {
	        	    		   	//keep scripts in field caption
	    	        	   		tempField.caption = calcScriptArea.getText();
	    		  			   	tempField.tabIndex = 6;
	        	    	   	} 
	        	    	   	else {
	        	    	   		tempField.caption = calcTextField.getText();
	    	        	   		tempField.tabIndex = calcOption;
	        	    	   	}
	        	    	} 
    		   		} 
    		   		else {
    		   			//other fields
    		   			if (calcMode != 0) {
    		   				// Later fields get only a script calculation, not the function list.
    		   				if (calcScriptRadio.isSelected()) { //scripts for fields 2+
	    	        	   		tempField.caption = calcScriptArea.getText();
		  			   			tempField.tabIndex = 6;
    		   				}
    	        	   	} 
    	        	}
    	        	// In script mode every processed field, including the first, ends with the
    	        	// script in caption and tabIndex 6.
    	        	if(calcScriptRadio.isSelected()) { //scripts for all fields
    		    		tempField.caption = calcScriptArea.getText();
    		   			tempField.tabIndex = 6;
    		   		}
    			}
	    	   	// Actions: each non-empty script is stored in its property, and an empty or null
	    	   	// script stores null. setVisible treats null as no action, so empty entries
	    	   	// disappear from the list the next time it loads.
	    	   	if((currentTab == 3) || (fieldList.size() < 2)) {
		    		// actions
		    		if (fieldList.size() < 2) {
		    			tempField = field;
		    		}
    				if (mouseUpScript != null && mouseUpScript.length() > 0) {
    					tempField.jsName = mouseUpScript;
    				}
    				else {
    					tempField.jsName = null;
    				}
    				if (mouseDownScript != null && mouseDownScript.length() > 0) {
    					tempField.fieldAlias = mouseDownScript;
    				}
    				else {
    					tempField.fieldAlias = null;
    				}
    				if (mouseEnterScript != null && mouseEnterScript.length() > 0) {
    					tempField.borderColorName = mouseEnterScript;
    				}
    				else {
    					tempField.borderColorName = null;
    				}
    				if (mouseExitScript != null && mouseExitScript.length() > 0) {
    					tempField.borderName = mouseExitScript;
    				}
    				else {
    					tempField.borderName = null;
    				}
    				if (onFocusScript != null && onFocusScript.length() > 0) {
    					tempField.tooltipText = onFocusScript;
    				}
    				else {
    					tempField.tooltipText = null;
    				}
    				if (onBlurScript != null && onBlurScript.length() > 0) {
    					tempField.linkUrl = onBlurScript;
    				}
    				else {
    					tempField.linkUrl = null;
    				}
	    		}
    		}
    	}
    }
    
    // Formatfeld anzeigen
    public void showField(FormField3 newField) {
    	// Remembers the current field as savedField and enables reset when a different field
    	// arrives. A null newField leaves the dialog unchanged and does not show it.
    	savedField = field;
    	if(newField != null) {
    		if(!savedField.equals(newField)) {
    			resetButton.setEnabled(true);
    		}
    		field = newField;
    		// Fewer than four tabs means a previous field removed the format tabs. Actions is
    		// removed and all four tabs are re-added at 0 to 3 to restore their order, then
    		// lastTabIndex is selected again.
    		if( (field instanceof FormField2) || (field instanceof ComboField) ) {
    			//field can have format tabs
    			if(tabbedPane.getTabCount() < 4) {
    				//used just for actions, so remove tab
    				tabbedPane.remove(actionPanel);
    				//add others back in order
    				tabbedPane.add(formatPanel, messages.getString("format"), 0);
    				tabbedPane.add(validatePanel, messages.getString("validate"), 1);
    				tabbedPane.add(calculatePanel, messages.getString("calculate"), 2);
    				tabbedPane.add(actionPanel, messages.getString("actionTab"), 3);
    				//try to remember last selected tab
    	    		tabbedPane.setSelectedIndex(lastTabIndex);
    			}
    			//else it's already present
    		}
    		else {
    			//remove unusable tabs
    			lastTabIndex = tabbedPane.getSelectedIndex();
    			// lastTabIndex was stored just before these removals so the tab can be restored
    			// later. Removing a tab that is already gone has no effect.
    			tabbedPane.remove(formatPanel);
    			tabbedPane.remove(validatePanel);
    			if ( (field instanceof FormTextField)){
    			}
    			else {
    				tabbedPane.remove(calculatePanel);
    			}
    		}
    		// Height 454 with the field-name panel, 372 without.
    		Dimension tempDimension = getSize();
    		if ( (field instanceof FormField2) || (field instanceof FormTextField)){
    			fieldNamePanel.setVisible(true);
    			tempDimension.height = 454;
    		} 
    		else {
    			fieldNamePanel.setVisible(false);
    			tempDimension.height = 372;
    		}
    		setSize(tempDimension);
    		setTitle(messages.getString("options") + " <" + field.getName() + ">");
    		// Reloads all settings from the new field and shows the dialog.
    		setVisible(true);
    	}
    }
   
    // Formatfensterteile anzeigen
    @Override
    public void setVisible(boolean value) {
   	   // On true, loads state from the field before showing. The state fields must be filled
   	   // before the category is selected, because valueChanged calls loadCategory, which puts them
   	   // into the widgets.
   	   if(value) {
     		formatType = field.align;
     		formatCode = field.flags;
     		decimalPlaces = field.rows;
     		separatorStyle = field.textSize;
     		negativeStyle = field.columns;
     		prependCurrency = field.fontBold;
     		currencySymbol = field.fontName;
     		calcMode = field.tabIndex;
     		mouseEnterScript = field.borderColorName;
     		mouseExitScript = field.borderName;
     		mouseDownScript = field.fieldAlias;
     		mouseUpScript = field.jsName;
    		onFocusScript = field.tooltipText;
    		onBlurScript = field.linkUrl;
     		
        	// Only types 1 and 8 show a default value in the field-name area.
        	if((field.type == 1) || (field.type == 8)) {
        		fieldNameArea.setText(field.defaultValue);
        	}
    		// Clears the action list and re-enables all event radios; both are rebuilt below from
    		// the scripts just loaded.
    		actionModel.removeAllElements();
    		mouseUpRadio.setSelected(false);
    		mouseUpRadio.setEnabled(true);
    		mouseDownRadio.setSelected(false);
    		mouseDownRadio.setEnabled(true);
    		mouseEnterRadio.setSelected(false);
    		mouseEnterRadio.setEnabled(true);
    		mouseExitRadio.setSelected(false);
    		mouseExitRadio.setEnabled(true);
    		onFocusRadio.setSelected(false);
    		onFocusRadio.setEnabled(true);
    		onBlurRadio.setSelected(false);
    		onBlurRadio.setEnabled(true);
    		editActionButton.setEnabled(false);
    		deleteActionButton.setEnabled(false);
         	// The negative-number renderer calls currencySymbol.length(), so it must not be null.
         	if(currencySymbol == null) {
        		currencySymbol = "";
        	}
   		// Chooses the category from align and flags. For example, align 2 with flags 33 selects
   		// time (index 3), and loadCategory(3) then selects timeList row 2. align 1 with flags
   		// other than 0 or 99 falls through to none.
   		if (field.align == 1 && field.flags == 0) {
        		categoryList.setSelectedIndex(1);
        		// setSelectedIndex notifies listeners only when the selection changes, so the
        		// direct call refreshes the panels even when the index is unchanged. valueChanged
        		// ignores its argument, so null works.
        		valueChanged(null);
        	}
        	else if (field.align == 2 && field.flags < 31) {
        		categoryList.setSelectedIndex(2);
        		valueChanged(null);
        	}
        	else if (field.align == 2 && field.flags > 30) {
        		categoryList.setSelectedIndex(3);
        		valueChanged(null);
        	}
        	else if (field.align == 1 && field.flags == 99) {
        		categoryList.setSelectedIndex(4);
        		valueChanged(null);
        	}
        	else if (field.align == 9) {
        		categoryList.setSelectedIndex(5);
        	    // Scripts are loaded before valueChanged, so loadCategory(9) can put them into the
        	    // text areas.
        	    formatScript = field.fontName;
        		keystrokeScript = field.fontItalic;
        		valueChanged(null);
    		}
    		else {
    			categoryList.setSelectedIndex(0);
    	   		valueChanged(null);
    		}
   		  	// Outside the number and percentage categories, the function radio, combo and field
   		  	// list are disabled; only none or a script can be chosen.
   		  	if((categoryList.getSelectedIndex() != 1) && (categoryList.getSelectedIndex() != 4)) {
   		  		//only number fields can have multiple fields
        		calcOption = field.tabIndex;
        		calcLabel.setText(messages.getString("calcLabel1") + "\"" + field.getName() + "\"");
        		calcFunctionRadio.setEnabled(false);
        		calcOptionCombo.setEnabled(false);
        		calcTextField.setEnabled(false);
        		// tabIndex 0 selects none, and 6 selects script with field.caption as text. Values
        		// 1 to 5 leave the radios as they were.
        		if(calcOption == 0) {
        			calcNoneRadio.setSelected(true);
        		}
        		else if(calcOption == 6) {
        			calcScriptRadio.setSelected(true);
        			calcOptionCombo.setSelectedIndex(-1);
        			calcScriptArea.setText(field.caption);
        			savedCalcText = field.caption;
            		calcText = "";
            		calcMode = 2;        			
        		}
   		  	}
   		  	else {
   	        	// For number and percentage, the first document field supplies the calculation
   	        	// mode and the other fields supply the names. For example, fields X, Y and Z take
   	        	// their settings from X and build the list "Y", "Z".
   	        	Vector fieldList = owner.document.fields;
   	        	// categoryLoaded is reset only when the document has fewer than two fields. With
   	        	// more, the first field's calculation settings are loaded once, and later calls
   	        	// skip that block.
   	        	if(fieldList.size() < 2) {
   	        		categoryLoaded = false;
   	        	}
       			String tempStr = "";
       			FormField3 tempField;
       			calcMode = 0;         			
        		calcFunctionRadio.setEnabled(true);
        		calcOptionCombo.setEnabled(true);
        		calcTextField.setEnabled(true);
   	    		for (int i = 0; i < fieldList.size(); i++) {
   	    			tempField = (FormField3)fieldList.elementAt(i);
   	    			if (tempField != null) {
   	    				if (i == 0) {
       	    				// With a single field, tempStr starts as that field's caption instead
       	    				// of a list of other field names.
       	    				if (!categoryLoaded) {
     	    					calcOption = tempField.tabIndex;
    	   						calcLabel.setText(messages.getString("calcLabel1") + "\"" + tempField.getName() + "\"");
   	    						if(calcOption > 0 && calcOption < 6) {
   	    		    			calcFunctionRadio.setSelected(true);
   	    		    			calcOptionCombo.setSelectedIndex(calcOption - 1);
   	    		    			if(fieldList.size() < 2) {
   	    		    				tempStr = tempField.caption;
   	    		    			}
   	    		    			calcScriptArea.setText("");
   	    		            	calcText = tempStr;
   	    		        		calcMode = 1;
    	   	    				} 
   	    	    				else if (calcOption == 6) {
   	    		    			calcScriptRadio.setSelected(true);
   	    		    			calcOptionCombo.setSelectedIndex(-1);
   	    		    			calcScriptArea.setText(tempField.caption);
   	    		    			savedCalcText = tempField.caption;
   	    		        		calcText = "";
   	    		        		calcMode = 2;
   	    	    				}
   	    	    				else {
   	    	    					calcNoneRadio.setSelected(true);
   	    	    					calcText = "";
   	    	    					calcMode = 0;
   	    	    				}
   	    	    				categoryLoaded = true;
   	    	    			}
   	    	    		}
   	   					else {
   	   						// Each later field name is quoted; a comma and space follow every name
   	   						// except the last list entry.
   	   						tempStr += "\"" + tempField.getName() + "\"";
   	   						if(i < (fieldList.size() - 1)) {
   	   							tempStr += ", ";
   	   						}
   	   					}
   	    	    	}
   	    	    }
   	    	    // Replaces calcTextField and calcText with the list built above.
   	    	    calcTextField.setText(tempStr);
   	            calcText = tempStr;
   	    	}
 		  	
   	    	// Validation: outside number and percentage the greater/less option is disabled.
   	    	// maxRows 0 selects none and 4 selects the custom script; other values keep the
   	    	// current radio.
   	    	if((categoryList.getSelectedIndex() != 1) && (categoryList.getSelectedIndex() != 4)) {
    	    	validateLabel.setText(messages.getString("calcLabel1") + "\"" + field.getName() + "\"");
    			validateGreaterRadio.setEnabled(false);
    			greaterValueField.setEnabled(false);
    			lessValueField.setEnabled(false);
    			greaterLabel.setEnabled(false);
    			lessLabel.setEnabled(false);
    			if(field.maxRows == 0) {
    				validateAnyRadio.setSelected(true);
    			}
    			else if(field.maxRows == 4) {
    				validateCustomRadio.setSelected(true);
    				validateTextArea.setText(field.actionScript);
    			}
   	    	}
    	    else {
    	    	validateGreaterRadio.setEnabled(true);
    			greaterValueField.setEnabled(true);
    			lessValueField.setEnabled(true);
    			greaterLabel.setEnabled(true);
    			lessLabel.setEnabled(true);
    	    	validateLabel.setText(messages.getString("calcLabel1") + "\"" + field.getName() + "\"");
    			// For number or percentage, maxRows 0 selects none with bounds disabled, 4 selects
    			// the custom script, and any other value selects greater/less with bounds from
    			// submitName and resetName.
    			if(field.maxRows == 0) {
    				validateAnyRadio.setSelected(true);
    				greaterValueField.setEnabled(false);
    				lessValueField.setEnabled(false);
    				greaterLabel.setEnabled(false);
    				lessLabel.setEnabled(false);
    			}
    			else if(field.maxRows == 4) {
    				validateCustomRadio.setSelected(true);
    				validateTextArea.setText(field.actionScript);
    			}
    			else {
					validateGreaterRadio.setSelected(true);
	    			greaterValueField.setText(field.submitName);
	    			lessValueField.setText(field.resetName);
    			}
    	    }  		  	

			//actions
    		if(mouseUpScript != null && mouseUpScript.length() > 0) {
    			// Rebuilds the action list in a fixed order from non-empty scripts. Each listed
    			// event's radio is disabled so the event cannot be added twice.
    			actionModel.addElement(mouseUpLabel);
    			mouseUpRadio.setEnabled(false);
    		}
       		if(mouseDownScript != null && mouseDownScript.length() > 0) {
    			actionModel.addElement(mouseDownLabel);
    			mouseDownRadio.setEnabled(false);
       		}            	
       		if(mouseEnterScript != null && mouseEnterScript.length() > 0) {
    			actionModel.addElement(mouseEnterLabel);
    			mouseEnterRadio.setEnabled(false);
       		}            	
       		if(mouseExitScript != null && mouseExitScript.length() > 0) {
    			actionModel.addElement(mouseExitLabel);
    			mouseExitRadio.setEnabled(false);
       		}            	
       		if(onFocusScript != null && onFocusScript.length() > 0) {
    			actionModel.addElement(onFocusLabel);
    			onFocusRadio.setEnabled(false);
       		}            	
       		if(onBlurScript != null && onBlurScript.length() > 0) {
    			actionModel.addElement(onBlurLabel);
    			onBlurRadio.setEnabled(false);
       		}    
       		// Edit and delete are enabled only if at least one script is listed.
       		if(actionModel.getSize() > 0) {
    			editActionButton.setEnabled(true);
    			deleteActionButton.setEnabled(true);
       		}    
    	}
    	// Shows or hides the dialog only after all state and widgets are loaded.
    	super.setVisible(value);
    }

    //Kategorie laden
    public void loadCategory(int selectedCategory) {
    	// Puts the dialog state into the widgets of one category. Changing a widget fires the
    	// router, which writes the same value back; combo and list listeners fire only when the
    	// selection actually changes.
    	switch(selectedCategory) {
    	case 1:
    	    // The number panel shows decimals, separator, currency, negative style and prefix
    	    // choice from the loaded state.
    	    decimalPlacesCombo.setSelectedIndex(decimalPlaces);
       	    separatorCombo.setSelectedIndex(separatorStyle);
            currencyField.setText(currencySymbol);
        	numberList.setSelectedIndex(negativeStyle);
        	prependCheck.setSelected(prependCurrency);
    		break;
    	case 2:
	    	// Date codes 1 to 24 select row code minus 1; for example, code 5 selects "3. April
	    	// 03". Any other code selects row 0.
	    	if (formatCode > 0 && formatCode < 25) {
    	       	dateList.setSelectedIndex(formatCode - 1);
	    	}
	    	else {
    	       	dateList.setSelectedIndex(0);
	    	}
	    	// Re-derives formatCode from the selected row, so a value that was not a date code
	    	// becomes 1.
	    	formatCode = dateList.getSelectedIndex() + 1;
    		updateDatePattern();
    		break;
    	case 3:
	    	// Time codes above 30 select row code minus 31; for example, 34 selects "2:30:15 pm".
	    	// Otherwise row 0 is selected.
	    	if (formatCode > 30) {
    	       	timeList.setSelectedIndex(formatCode - 31);
	    	}
	    	else {
    	       	timeList.setSelectedIndex(0);
	    	}
    		updateDatePattern();
    		break;
    	case 4:
    		// The percentage panel reads the same decimalPlaces and separatorStyle as the number
    		// panel and then refreshes the sample.
    		percentDecimalCombo.setSelectedIndex(decimalPlaces);
    		percentSeparatorCombo.setSelectedIndex(separatorStyle);
    		updatePercentSample();
    		break;
    	case 9:
    		// Puts the user-defined scripts into their text areas.
    		formatScriptArea.setText(formatScript);
    		keystrokeArea.setText(keystrokeScript);
    		break;
    	}
    }
    
    // Liste geändert
    @Override
    public void valueChanged(ListSelectionEvent event) {
    	//blank
    	if(categoryList.getSelectedIndex() == -1) { 
    		// With no category selected, disables the calculation and validation widgets that only
    		// numbers use; panel visibility stays as it is.
    		calcFunctionRadio.setEnabled(false);
    		calcOptionCombo.setEnabled(false);
    		calcTextField.setEnabled(false);
			validateGreaterRadio.setEnabled(false);
			greaterValueField.setEnabled(false);
			lessValueField.setEnabled(false);
			greaterLabel.setEnabled(false);
			lessLabel.setEnabled(false);
    	}
    	else {
	    	//None category
	    	if(categoryList.getSelectedIndex() == 0) { 
	    		// None: shows the empty category panel and sets formatType 0.
	    		numberPanel.hide();
	    		percentPanel.hide();
	    		datePanel.hide();
	   	    	timePanel.hide();
	   	    	userPanel.hide();
	   	    	categoryPanel.show();
	   	    	helpArea.setText(messages.getString("none_help"));
	   	    	formatType = 0;
	    		calcFunctionRadio.setEnabled(false);
	    		calcOptionCombo.setEnabled(false);
	    		calcTextField.setEnabled(false);
				validateGreaterRadio.setEnabled(false);
				greaterValueField.setEnabled(false);
				lessValueField.setEnabled(false);
				greaterLabel.setEnabled(false);
				lessLabel.setEnabled(false);
	    	}
	    	//Number category
	    	if(categoryList.getSelectedIndex() == 1) { 
	    		// Number: formatType 1 with code 0, then loads the number widgets. This is one of
	    		// two categories that enable function calculation and greater/less validation.
	    		categoryPanel.hide();
	    		percentPanel.hide();
	    		datePanel.hide();
	   	    	timePanel.hide();
	   	    	numberPanel.show();
	   	    	userPanel.hide();
	    	 	helpArea.setText(messages.getString("number_help"));
	    	 	formatType = 1;
	    	 	formatCode = 0;
	    	    loadCategory(1);
	    		calcFunctionRadio.setEnabled(true);
	    		calcOptionCombo.setEnabled(true);
	    		calcTextField.setEnabled(true);
				validateGreaterRadio.setEnabled(true);
				greaterValueField.setEnabled(true);
				lessValueField.setEnabled(true);
				greaterLabel.setEnabled(true);
				lessLabel.setEnabled(true);
	    	 	repaint();
	    	}
	    	else if(categoryList.getSelectedIndex() == 2) { //Datum-Kategorie
	    		// Date: formatType 2. loadCategory(2) forces formatCode into 1 to 24 and updates
	    		// the pattern.
	    		categoryPanel.hide();
	    		numberPanel.hide();
	    		percentPanel.hide();
	    		timePanel.hide();
	   	    	userPanel.hide();
	   	    	datePanel.show();
	   	    	helpArea.setText(messages.getString("date_help"));
	    	 	formatType = 2;
	    	    loadCategory(2);
	    		calcFunctionRadio.setEnabled(false);
	    		calcOptionCombo.setEnabled(false);
	    		calcTextField.setEnabled(false);
				validateGreaterRadio.setEnabled(false);
				greaterValueField.setEnabled(false);
				lessValueField.setEnabled(false);
				greaterLabel.setEnabled(false);
				lessLabel.setEnabled(false);
	    	 	repaint();
	    	}
	    	else if(categoryList.getSelectedIndex() == 3) { //Uhrzeit-Kategorie
	    		// Time also uses formatType 2; only formatCode 31 to 34 tells it apart from date.
	    		categoryPanel.hide();
	    		numberPanel.hide();
	    		percentPanel.hide();
	    		datePanel.hide();
	   	    	userPanel.hide();
	   	    	timePanel.show();
	   	    	helpArea.setText(messages.getString("time_help"));
	    	 	formatType = 2;
	    	    loadCategory(3);
	    		calcFunctionRadio.setEnabled(false);
	    		calcOptionCombo.setEnabled(false);
	    		calcTextField.setEnabled(false);
				validateGreaterRadio.setEnabled(false);
				greaterValueField.setEnabled(false);
				lessValueField.setEnabled(false);
				greaterLabel.setEnabled(false);
				lessLabel.setEnabled(false);
	    	 	repaint();
	    	}
	    	else if(categoryList.getSelectedIndex() == 4) { //Prozentzahlen-Kategorie
	    		// Percentage: formatType 1 with code 99, the same type as number. Calculation and
	    		// greater/less validation stay enabled.
	    		categoryPanel.hide();
	    		numberPanel.hide();
	    		datePanel.hide();
	   	    	timePanel.hide();
	   	    	userPanel.hide();
	   	    	percentPanel.show();
	   	    	helpArea.setText(messages.getString("percentage_help"));
	    	 	formatType = 1;
	    	 	formatCode = 99;
	    	    loadCategory(4);
	    		calcFunctionRadio.setEnabled(true);
	    		calcOptionCombo.setEnabled(true);
	    		calcTextField.setEnabled(true);
				validateGreaterRadio.setEnabled(true);
				greaterValueField.setEnabled(true);
				lessValueField.setEnabled(true);
				greaterLabel.setEnabled(true);
				lessLabel.setEnabled(true);
	    	 	repaint();
	    	}
	    	else if(categoryList.getSelectedIndex() == 5) { //Benutzerdefinierte Kategorie
	    		// User-defined: formatType 9, with the format and keystroke scripts shown for
	    		// editing.
	    		categoryPanel.hide();
	    		numberPanel.hide();
	    		datePanel.hide();
	   	    	timePanel.hide();
	    		percentPanel.hide();
	   	    	userPanel.show();
	    		helpArea.setText(messages.getString("user_help"));
	    	 	formatType = 9;
	    	    loadCategory(9);
	    		calcFunctionRadio.setEnabled(false);
	    		calcOptionCombo.setEnabled(false);
	    		calcTextField.setEnabled(false);
				validateGreaterRadio.setEnabled(false);
				greaterValueField.setEnabled(false);
				lessValueField.setEnabled(false);
				greaterLabel.setEnabled(false);
				lessLabel.setEnabled(false);
	    	 	repaint();
	    	}
    	}
    }
    
    // Datums-Muster - updaten
    protected void updateDatePattern() {
    	// Turns formatCode into the stored pattern string. Codes 1 to 24 follow the dateList rows
    	// and 31 to 34 the timeList rows; any other code leaves dateFormatPattern unchanged.
    	switch(formatCode) {
    	case 1:
    	   	//dd.mm.yy => d.M.yy
			dateFormatPattern = "d.M.yy";
    		break;
    	case 2:
    	   	//dd.mm.yyyy => d.M.yyyy
			dateFormatPattern = "d.M.yyyy";
    		break;
    	case 3:
    		//day. month. (abbr) year => d. MMM. yy
			dateFormatPattern = "d. MMM. yy";
    		break;
    	case 4:
    		//day. month. (abbr) 20year => d. MMM. yyyy
			dateFormatPattern = "d. MMM. yyyy";
    		break;
    	case 5:
    		//day. month year => d. MMMM yy
			dateFormatPattern = "d. MMMM yy";
    		break;
    	case 6:
    		//day. month 20year => d. MMMM yyyy
			dateFormatPattern = "d. MMMM yyyy";
    		break;
    	case 7:
    		//dd.mm.yy => dd.MM.yy
			dateFormatPattern = "dd.MM.yy";
    		break;
    	case 8:
    		//dd.mm.20yy => dd.MM.yyyy
			dateFormatPattern = "dd.MM.yyyy";
    		break;
    	case 9:
    		//dd. month (abbr) year => dd. MMM. yy
			dateFormatPattern = "dd. MMM. yy";
    		break;
    	case 10:
    		//dd. month (abbr) 20year => dd. MMM. yyyy
			dateFormatPattern = "dd. MMM. yyyy";
    		break;
    	case 11:
    		//dd. month year => dd. MMMM yy
			dateFormatPattern = "dd. MMMM yy";
    		break;
    	case 12:
    		//dd. month 20year => dd. MMMM yyyy
			dateFormatPattern = "dd. MMMM yyyy";
    		break;
    	case 13:
    		//mm/dd/yy => M/d/yy
			dateFormatPattern = "M/d/yy";
    		break;
    	case 14:
    		//mm/dd/20yy => M/d/yyyy
			dateFormatPattern = "M/d/yyyy";
    		break;
    	case 15:
    		//month dd, year => MMM d, yy
			dateFormatPattern = "MMM d, yy";
    		break;
    	case 16:
    		//month dd, 20year => MMM d, yyyy
			dateFormatPattern = "MMM d, yyyy";
    		break;
    	case 17:
    		//month dd, year => MMMM d, yy
			dateFormatPattern = "MMMM d, yy";
    		break;
    	case 18:
    		//month dd, 20year => MMMM d, yyyy
			dateFormatPattern = "MMMM d, yyyy";
    		break;
    	case 19:
    		//mm/dd/yy => MM/dd/yy
			dateFormatPattern = "MM/dd/yy";
    		break;
    	case 20:
    		//mm/dd/20yy => MM/dd/yyyy
			dateFormatPattern = "MM/dd/yyyy";
    		break;
    	case 21:
    		//month dd, year => MMM dd, yy
			dateFormatPattern = "MMM dd, yy";
    		break;
    	case 22:
    		//month dd, 20year => MMM dd, yyyy
			dateFormatPattern = "MMM dd, yyyy";
    		break;
    	case 23:
    		//month dd, year => MMMM dd, yy
			dateFormatPattern = "MMMM dd, yy";
    		break;
    	case 24:
    		//month dd, 20year => MMMM dd, yyyy
			dateFormatPattern = "MMMM dd, yyyy";
    		break;
    	case 31:
    		//14:30 => HH:mm
			dateFormatPattern = "HH:mm";
    		break;
    	case 32:
    		//2:30 pm => h:mm a
			dateFormatPattern = "h:mm a";
    		break;
    	case 33:
    		//14:30:15 => HH:mm:ss
			dateFormatPattern = "HH:mm:ss";
    		break;
    	case 34:
    		//2:30:15 pm => h:mm:ss a
			dateFormatPattern = "h:mm:ss a";
    		break;
    	}
    }
    
    // Darstellung negativer Zahlen als Vorschau
    class CategoryCellRenderer extends JLabel implements ListCellRenderer {
	
    	public CategoryCellRenderer() {
			// Opaque so the background colors set for each row are painted.
			setOpaque(true);
			setHorizontalAlignment(SwingConstants.LEFT);
			setVerticalAlignment(SwingConstants.CENTER);
    	}
	
    	/**
    	 * Builds each preview row from the dialog's current number settings. For example, symbol
    	 * "$" in front, separator 0, 2 decimals and row 2 give "($1,234.01)"; row 0 gives
    	 * "-$1,234.01".
    	 */
    	public Component getListCellRendererComponent(JList list, Object value,
    			int index, boolean isSelected, boolean cellHasFocus) {
    		// The row index, not the list value, decides the negative style.
    		int tmpSelectedIndex = index;
    		if (isSelected) {
    			setBackground(list.getSelectionBackground());
    			// Rows 1 and 3 are drawn red both when selected and when not.
    			if (tmpSelectedIndex == 1 || tmpSelectedIndex == 3) {
  				setForeground(Color.red);
    			}
    			else {
  				setForeground(list.getSelectionForeground());
    			}
    		} else {
    			setBackground(list.getBackground());
    			if (tmpSelectedIndex == 1 || tmpSelectedIndex == 3) {
    			setForeground(Color.red);
    			}
    			else {
   				setForeground(list.getForeground());
    			}
    		}
    		setFont(list.getFont());
    		String strLabel = "";
    		
    	    // The symbol goes in front only when it is non-empty and prepend is chosen.
    	    if ((currencySymbol.length() > 0) && (prependCurrency == true)) {
    	    	strLabel = currencySymbol;
    	    }
    	   	// Separator styles 1 and 3 show no grouping; 0 groups with a comma, 2 with a point.
    	   	if (separatorStyle == 1 || separatorStyle == 3) {
    	    	strLabel += "1234";
    		}
    		else if (separatorStyle == 0) {
    	    	strLabel += "1,234";
    		}
    		else if (separatorStyle == 2) {
        	    strLabel += "1.234";
    		}
    	    // Decimal digits are the loop counter, so 3 decimals add "012" after the point or
    	    // comma.
    	    if (decimalPlaces > 0) {
        		if (separatorStyle == 0 || separatorStyle == 1) {
        	    	strLabel += ".";
        		}
        		else {
            	    strLabel += ",";
        		}
	    		for (int i = 0; i < decimalPlaces; i++) {
			    	strLabel += i;
	    		}
   		    }
		    String finalLabel = "";
		    
			// Row 0 puts a minus in front, row 1 shows the number unsigned (red by color), and
			// rows 2 and 3 wrap it in parentheses.
			switch (tmpSelectedIndex) {
			case 0:
				finalLabel = "-" + strLabel;
				break;
			case 1:
				finalLabel = strLabel;
				break;
			case 2:
				finalLabel = "(" + strLabel + ")";
				break;
			case 3:
				finalLabel = "(" + strLabel + ")";
				break;
			}
			
    	    // With prepend off, the symbol is added after the whole label, including a closing
    	    // parenthesis.
    	    if ((currencySymbol.length() > 0) && (prependCurrency == false)) {
			    finalLabel += currencySymbol;
    	    }
    		setText(finalLabel);
    		// The same label instance is returned for every row and only carries the last text
    		// set.
    		return this;
    	}
    }
    
    // Event Router
    private class EventRouter implements ActionListener, ItemListener, 
        KeyListener, WindowListener, ChangeListener,
        ListSelectionListener {
    	
    	EventRouter() {
    	}
    	
    	/**
    	 * Finds the target by identity of the event source. All six event radios share
    	 * mouseEventRadioClicked.
    	 */
    	public void actionPerformed(ActionEvent event) {
    		if (event.getSource() == editKeyButton) {
    			editKeystrokeScript(event);
    		}
    		else if (event.getSource() == editFormatButton) {
    			editFormatScript(event);
    		}
    		else if (event.getSource() == validateEditButton) {
    			editValidateText(event);
    		}
    		else if (event.getSource() == calcEditButton) {
    			editCalcScript(event);
    		}
    		else if (event.getSource() == mouseUpRadio) {
    			mouseEventRadioClicked(event);
    		}
    		else if (event.getSource() == mouseDownRadio) {
    			mouseEventRadioClicked(event);
    		}
    		else if (event.getSource() == mouseEnterRadio) {
    			mouseEventRadioClicked(event);
    		}
    		else if (event.getSource() == mouseExitRadio) {
    			mouseEventRadioClicked(event);
    		}
    		else if (event.getSource() == onFocusRadio) {
    			mouseEventRadioClicked(event);
    		}
    		else if (event.getSource() == onBlurRadio) {
    			mouseEventRadioClicked(event);
    		}   		
    	    else if (event.getSource() == editActionButton) {
    			editAction(event);
    		}
    	    else if (event.getSource() == deleteActionButton) {
    			deleteAction(event);
    		}
    	    else if (event.getSource() == applyActionButton) {
    			addAction(event);
    		} 		
    		else if (event.getSource() == resetButton) {
    			restoreOriginal(event);
    		}
    	    else if (event.getSource() == okButton) {
    			okClicked(event);
    		}
    	    else if (event.getSource() == cancelButton) {
    			cancelClicked(event);
    		}
    	    else if (event.getSource() == applyButton) {
    			onApply(event);
    		}
    	    else if (event.getSource() == addFieldButton) {
    			addFieldName(event);
    		}  			
    	}
        
        /**
         * Item events arrive for both deselection and selection. Every handler reads the widget,
         * not the event, so the two calls agree.
         */
        public void itemStateChanged(ItemEvent event) {
    		if (event.getSource() == decimalPlacesCombo) {
    			numberDecimalsChanged(event);
    		}
    		else if (event.getSource() == separatorCombo) {
    			numberSeparatorChanged(event);
    		}
    		else if (event.getSource() == prependCheck) {
    			prependChanged(event);
    		}
    		else if (event.getSource() == percentDecimalCombo) {
    			percentDecimalsChanged(event);
    		}
    		else if (event.getSource() == percentSeparatorCombo) {
    			percentSeparatorChanged(event);
    		}
    		else if (event.getSource() == validateAnyRadio) {
    			validateModeChanged(event);
    		}
    		else if (event.getSource() == validateGreaterRadio) {
    			validateModeChanged(event);
    		}
    		else if (event.getSource() == validateCustomRadio) {
    			validateModeChanged(event);
    		}  		
    		else if (event.getSource() == calcNoneRadio) {
    			calcModeChanged(event);
    		}
    		else if (event.getSource() == calcFunctionRadio) {
    			calcModeChanged(event);
    		}
    		else if (event.getSource() == calcOptionCombo) {
    			calcFunctionChanged(event);
    		}
    		else if (event.getSource() == calcScriptRadio) {
    			calcModeChanged(event);
    		}
    	}

    	public void keyPressed(KeyEvent event) {
    	}

    	/**
    	 * Uses key release so the field's text already contains the typed character.
    	 */
    	public void keyReleased(KeyEvent event) {
    		if (event.getSource() == currencyField) {
    			currencyTyped(event);
    		}
    	}
        
    	public void keyTyped(KeyEvent event) {
    	}

    	public void windowActivated(WindowEvent event) {
    	}

    	/**
    	 * Fired after dispose, from Cancel, OK or the window close button under DISPOSE_ON_CLOSE.
    	 */
    	public void windowClosed(WindowEvent event) {
    		if (event.getSource() == FormatOptionsDialog.this) {
    			onClose(event);
    		}
    	}

    	public void windowClosing(WindowEvent event) {
    	}

    	public void windowDeactivated(WindowEvent event) {
    	}

    	public void windowDeiconified(WindowEvent event) {
    	}

    	public void windowIconified(WindowEvent event) {
    	}

    	public void windowOpened(WindowEvent event) {
    	}

    	/**
    	 * Tab changes go to tabChanged, which shows the reset button only on the first tab.
    	 */
    	public void stateChanged(ChangeEvent event) {
    		if (event.getSource() == tabbedPane) {
    			tabChanged(event);
    		}
    	}

    	/**
    	 * Selections in numberList, dateList, timeList and actionList each go to their own
    	 * handler. categoryList is not routed here; the dialog listens to it directly.
    	 */
    	public void valueChanged(ListSelectionEvent event) {
    		if (event.getSource() == numberList) {
    			numberListChanged(event);
    		}
    		else if (event.getSource() == dateList) {
    			dateListChanged(event);
    		}
    		else if (event.getSource() == timeList) {
    			timeListChanged(event);
    		}
    		else if (event.getSource() == actionList) {
    			actionSelectionChanged(event);
    		}
    	}
    }

	// Created in initComponents like the other widgets. Its row index plus one is formatCode 1 to
	// 24.
	private JList dateList; // Datumsliste
}
