/*
 * A non-modal Swing dialog that edits four kinds of settings on form items: display format,
 * validation, calculation and event scripts, each on its own tab. setVisible(true) copies the
 * target item's settings into the dialog's fields and controls. The control listeners, routed
 * through EventHandler, update those fields as the user works. applyChanges writes the fields back
 * to the items in owner.selection, and format and default value go to a ComponentGroup of the same
 * name when the document has one. showFor points the same dialog instance at another item and
 * rebuilds the tab set for that item's type, and the chosen tab index is kept in SettingsStore
 * between openings.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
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

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.ListCellRenderer;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import app.pdf.form.SettingsStore;

public class FormatOptionsDialog4 extends JDialog implements ListSelectionListener
	{
	/**
	 * Main frame that supplies the selection, the document and the optionsDialog reference, which
	 * is cleared when the dialog closes.
	 */
	private MainFrame owner;
	//	The item whose formatting options are displayed
	protected FormField3 target;
	/**
	 * Item that was shown before the latest showFor call; resetPressed reloads the dialog from it.
	 */
	protected FormField3 originalTarget;
	/**
	 * Holds the category names in the fixed order that the category indices in valueChanged and
	 * setVisible depend on.
	 */
	private DefaultListModel typeListModel;
	/**
	 * Holds the labels of the events that have a script; edit and delete find the script by
	 * comparing an entry with the label fields below.
	 */
	private DefaultListModel actionListModel;
	/**
	 * Tab index selected again when showFor brings back tabs that an earlier item had removed.
	 */
	protected int savedTabIndex = 0;
	//	Format type: 0 = none, 1 = number or percentage, 2 = date or time, 9 = user defined
	protected int formatKind = 0;
	protected int calcMode = 0;			//	Calculation mode chosen on the calculate tab
	protected int calcOperation = 0;		//	calcChoice index + 1, or 6 for a calculation script
	protected int spareCounter = 0;			//	Not used
	protected int lowerValid = 0;			//	1 when the first validation bound is a number
	protected int upperValid = 0;			//	1 when the second validation bound is a number
	protected int dateStyle = 0;			//	1-24 = date patterns, 31-34 = time patterns, 99 = percentage
	/**
	 * Number of decimal places, equal to the selected index of either decimal combo box (0 to 10);
	 * the number and percentage panels share it.
	 */
	protected int decimalPlaces = 0;
	/**
	 * Separator style 0 to 3, the index into either separator sample box; the number and
	 * percentage panels share it.
	 */
	protected int separatorStyle = 0;
	/**
	 * Negative-number style 0 to 3, the row index of numberList that NumberSampleRenderer draws.
	 */
	protected int negativeStyle = 0;
	/**
	 * True puts currencySymbol before the number, false puts it after the number and any sign or
	 * brackets.
	 */
	protected boolean showPrefix = true;
	//	These are used to save the data that has been entered using
	//	the dialog so that it's saved accross calls
	protected String currencySymbol = "";
	/**
	 * Pattern that updateDatePattern derives from dateStyle and that applyChanges passes to
	 * setFormat for dates and times.
	 */
	protected String datePattern = "";
	protected String lastCalcValue = "";
	protected String calcRange = "";		//	The range field text
	protected String spareText = "";		//	Not used
	protected String keystrokeScript = "";
	protected String formatScript = "";
	/**
	 * Event scripts, one per action-list label: setVisible loads them from target,
	 * editActionPressed changes them, and applyChanges writes them back, storing null when a
	 * script is empty.
	 */
	protected String mouseEnterScript = "";
	protected String mouseExitScript = "";
	protected String mouseDownScript = "";
	protected String mouseUpScript = "";
	protected String onFocusScript = "";
	protected String onBlurScript = "";
	protected boolean changed = false;
	protected boolean ready = false;
	protected boolean busy = false;
	protected boolean closing = false;
	protected boolean dirty = false;
	protected boolean visible = false;
	/**
	 * Localized texts for every label, list entry and help area. The field is static, so the
	 * bundle is loaded once and shared by all instances.
	 */
	private static final ResourceBundle bundle = ResourceBundle.getBundle("resources/formoptions");
	//	Entries shown in the action list for each event
	protected String mouseUpLabel = bundle.getString("formatOptionsWin.mouseUp.text");
	protected String mouseDownLabel = bundle.getString("formatOptionsWin.mouseDown.text");
	protected String mouseEnterLabel = bundle.getString("formatOptionsWin.mouseEnter.text");
	protected String mouseExitLabel = bundle.getString("formatOptionsWin.mouseExit.text");
	protected String onFocusLabel = bundle.getString("formatOptionsWin.onFocus.text");
	protected String onBlurLabel = bundle.getString("formatOptionsWin.onBlur.text");
	/**
	 * Set once the first selected item's calculation has been loaded for a selection; setVisible
	 * clears it only when fewer than two items are selected.
	 */
	boolean calcFound = false;
	private javax.swing.JButton editCalcButton;
	private javax.swing.JButton editFormatButton;
	private javax.swing.JButton editKeystrokeButton;
	private javax.swing.JButton editValidateButton;
	private javax.swing.JList actionList;
	private javax.swing.JPanel actionPanel;
	private javax.swing.JButton applyButton;
	private javax.swing.JButton applyActionButton;
	private javax.swing.ButtonGroup validateGroup;
	private javax.swing.ButtonGroup calcGroup;
	private javax.swing.ButtonGroup formatGroup;
	private javax.swing.JComboBox calcChoice;
	private javax.swing.JTextField calcRangeField;
	private javax.swing.JPanel calculatePanel;
	private javax.swing.JButton cancelButton;
	private javax.swing.JTextField currencyField;
	private javax.swing.JList dateList;
	private javax.swing.JPanel datePanel;
	private javax.swing.JComboBox decimalPlacesBox;
	private javax.swing.JComboBox percentDecimalsBox;
	private javax.swing.JTextArea defaultValueArea;
	private javax.swing.JButton deleteActionButton;
	private javax.swing.JButton editActionButton;
	private javax.swing.JLabel calcLabel;
	private javax.swing.JLabel fieldName1Label;
	private javax.swing.JLabel fieldName2Label;
	private javax.swing.JLabel validateLabel;
	private javax.swing.JTextArea formatScriptArea;
	private javax.swing.JPanel formatPanel;
	private javax.swing.JButton addFieldButton;
	private javax.swing.JTextField lessThanField;
	private javax.swing.JPanel helpPanel;
	private javax.swing.JTextArea helpArea;
	private javax.swing.JLabel decimalPlacesLabel;
	private javax.swing.JLabel sampleLabel;
	private javax.swing.JLabel noneLabel;
	private javax.swing.JLabel keystrokeScriptLabel;
	private javax.swing.JLabel separatorStyleLabel;
	private javax.swing.JLabel currencyLabel;
	private javax.swing.JLabel negativeNumbersLabel;
	private javax.swing.JLabel percentDecimalsLabel;
	private javax.swing.JLabel categoryLabel;
	private javax.swing.JLabel percentSeparatorLabel;
	private javax.swing.JLabel formatScriptLabel;
	private javax.swing.JLabel calcCheck2aLabel;

	private javax.swing.JPanel calcOptionsPanel;
	private javax.swing.JPanel eventPanel;
	private javax.swing.JPanel actionListPanel;
	private javax.swing.JPanel buttonPanel;
	private javax.swing.JPanel fieldsPanel;
	private javax.swing.JScrollPane categoryScroll;
	private javax.swing.JScrollPane fieldsScroll;
	private javax.swing.JScrollPane numberListScroll;
	private javax.swing.JScrollPane dateScroll;
	private javax.swing.JScrollPane timeScroll;
	private javax.swing.JScrollPane calcScroll;
	private javax.swing.JScrollPane validateScroll;
	private javax.swing.JScrollPane keystrokeScroll;
	private javax.swing.JScrollPane formatScroll;
	private javax.swing.JScrollPane actionScroll;
	private javax.swing.JTextField greaterThanField;
	private javax.swing.JList categoryList;
	private javax.swing.JPanel mainPanel;
	private javax.swing.JRadioButton mouseDownRadio;
	private javax.swing.JRadioButton mouseEnterRadio;
	private javax.swing.JRadioButton mouseExitRadio;
	private javax.swing.JRadioButton mouseUpRadio;
	private javax.swing.JList numberList;
	private javax.swing.JPanel nonePanel;
	private javax.swing.JPanel numberPanel;
	private javax.swing.JButton okButton;
	private javax.swing.JRadioButton onBlurRadio;
	private javax.swing.JRadioButton onFocusRadio;
	private javax.swing.JPanel percentPanel;
	private javax.swing.JCheckBox prependCheckBox;
	private javax.swing.JRadioButton calcCheck2Radio;
	private javax.swing.JRadioButton calcCheck1Radio;
	private javax.swing.JRadioButton valCheck1Radio;
	private javax.swing.JRadioButton calcCheck3Radio;
	private javax.swing.JRadioButton valCheck3Radio;
	private javax.swing.JRadioButton valCheck2Radio;
	private javax.swing.JLabel lessThanLabel;
	private javax.swing.JLabel greaterThanLabel;
	private javax.swing.JButton resetButton;
	private javax.swing.JLabel percentSampleLabel;
	private javax.swing.JTextArea calcTextArea;
	private javax.swing.JTextArea validateTextArea;
	private javax.swing.JComboBox separatorStyleBox;
	private javax.swing.JComboBox percentSeparatorBox;
	/**
	 * This area is never added to a panel. It serves as the edit buffer when an event script is
	 * opened in the script editor.
	 */
	private javax.swing.JTextArea editTextArea;
	private javax.swing.JTabbedPane tabbedPane;
	private javax.swing.JTextArea keystrokeScriptArea;
	private javax.swing.JList timeList;
	private javax.swing.JPanel timePanel;
	private javax.swing.border.TitledBorder optionsBorder;
	private javax.swing.border.TitledBorder numberBorder;
	private javax.swing.border.TitledBorder dateBorder;
	private javax.swing.border.TitledBorder timeBorder;
	private javax.swing.border.TitledBorder percentBorder;
	private javax.swing.border.TitledBorder userBorder;
	private javax.swing.border.TitledBorder eventBorder;
	private javax.swing.border.TitledBorder actionBorder;
	private javax.swing.JPanel userPanel, validatePanel;

	/**
	 * Shows the formatting, validation, calculation and action options of a form item.
	 * @param owner The main frame
	 * @param item The item whose options are edited
	 */
	public FormatOptionsDialog4(final MainFrame owner, final FormField3 item)
		{
		// Parents the dialog to the frame that contains owner and makes it non-modal. The empty
		// title is replaced further down once the item's name is known.
		super(JOptionPane.getFrameForComponent(owner), "", false);
		this.owner = owner;
		target = item;
		// target and originalTarget start equal; showFor later moves the old target into
		// originalTarget so that Reset can go back to it.
		originalTarget = item;
		// Must run before everything below, because each following statement uses controls that
		// initComponents creates.
		initComponents();
		mainPanel.setBorder(new EtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow));
		helpPanel.setBorder(new EtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow));
		nonePanel.setBorder(optionsBorder);
		numberPanel.setBorder(numberBorder);
		datePanel.setBorder(dateBorder);
		timePanel.setBorder(timeBorder);
		percentPanel.setBorder(percentBorder);
		userPanel.setBorder(userBorder);
		// The dialog itself listens to both lists, and its valueChanged reads only categoryList,
		// whichever list fired. actionList also reports to the EventHandler that initComponents
		// attaches.
		categoryList.addListSelectionListener(this);
		actionList.addListSelectionListener(this);
		// The order of these six entries fixes the category indices: 0 none, 1 number, 2 date, 3
		// time, 4 percentage, 5 user defined.
		typeListModel = new DefaultListModel();
		actionListModel = new DefaultListModel();
		typeListModel.addElement(bundle.getString("none"));
		typeListModel.addElement(bundle.getString("number"));
		typeListModel.addElement(bundle.getString("date"));
		typeListModel.addElement(bundle.getString("time"));
		typeListModel.addElement(bundle.getString("percentage"));
		typeListModel.addElement(bundle.getString("userdefined"));
		categoryList.setModel(typeListModel);
		actionList.setModel(actionListModel);
		// Entry index i becomes calculation code i + 1 in calcChoiceChanged and applyChanges, so
		// this order must match the codes 1 to 5 stored in an item's calcMode.
		calcChoice.setModel(new javax.swing.DefaultComboBoxModel(new String[] { bundle.getString("calcSum"),
			bundle.getString("calcProduct"),
			bundle.getString("calcAverage"), bundle.getString("calcMin"), bundle.getString("calcMax") }));

		// The renderer builds each negative-style row from the dialog's current currency,
		// separator and decimal fields, not from the list's own values.
		numberList.setCellRenderer(new NumberSampleRenderer());
		//	Restore the previously selected tab
		String savedTab = "";
		int savedIndex = 0;
		// A missing "foTab" setting is created as "0" and leaves the first tab selected; an empty
		// value also selects tab 0. The index is restored while all four tabs still exist, so
		// savedTabIndex refers to the full layout that showFor rebuilds.
		savedTab = SettingsStore.getProperty("foTab");
		if (savedTab == null)
			SettingsStore.setProperty("foTab", "0");
		else
			{
			if (!savedTab.equals(""))
				savedIndex = Integer.parseInt(savedTab);
			tabbedPane.setSelectedIndex(savedIndex);
			savedTabIndex = tabbedPane.getSelectedIndex();
			}
		//	Other item types only get the tabs that apply to them
		if (!(item instanceof FormField2) && !(item instanceof ComboField))
			{
			// Items that are neither FormField2 nor ComboField lose the format and validate tabs.
			// A FormTextField keeps the calculate tab, and any other type keeps only the action
			// tab.
			tabbedPane.remove(formatPanel);
			tabbedPane.remove(validatePanel);
			if (!(item instanceof FormTextField))
				tabbedPane.remove(calculatePanel);
			}
		// The default-value strip is shown for FormField2 and FormTextField. Other types hide it,
		// and the dialog shrinks to a height of 372 so that no empty gap is left.
		if ((item instanceof FormField2) || (item instanceof FormTextField))
			fieldsPanel.setVisible(true);
		else
			{
			fieldsPanel.setVisible(false);
			Dimension dim = getSize();		// Using shorter height listed below
			dim.height = 372;
			setSize(dim);
			}
		// Starts the radio label with the suffix of calcChoice entry 0, matching case 0 of
		// calcChoiceChanged.
		calcCheck2Radio.setText(bundle.getString("calcCheck2") + bundle.getString("die"));
		//	Set the dialog title to include the field's name
		setTitle(bundle.getString("options") + " <" + item.getName() + ">");
		setLocationRelativeTo(owner);
		// Hides four of the six stacked option panels; valueChanged later shows the panel for the
		// item's category and hides the rest, userPanel included.
		numberPanel.hide();
		datePanel.hide();
		timePanel.hide();
		percentPanel.hide();
		// This goes through the override with false, which skips the loading step and only
		// forwards to JDialog.
		setVisible(false);
		// Pressing Enter anywhere in the dialog triggers okPressed.
		getRootPane().setDefaultButton(okButton);
		// The plain dialog decoration is requested only when the look and feel draws its own
		// window frames.
		if ((javax.swing.JDialog.isDefaultLookAndFeelDecorated()) &&
			(javax.swing.UIManager.getLookAndFeel().getSupportsWindowDecorations()))
			getRootPane().setWindowDecorationStyle(javax.swing.JRootPane.PLAIN_DIALOG);
		}


	/**
	 * Builds every control, attaches a single EventHandler to them and lays them out, mostly with
	 * absolute bounds on null-layout panels. It also sets the starting choices that setVisible and
	 * showCategoryOptions later replace with the item's settings where its category uses them: two
	 * decimal places, negative style 0, symbol in front, no validation and no calculation.
	 */
	private void initComponents()
		{
		// Creates titled etched borders for each stacked option panel and for the two boxes on the
		// action tab; the constructor assigns them to the same panels again.
		optionsBorder = javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight,
				SystemColor.controlShadow), (bundle.getString("options")));
		numberBorder = javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight,
				SystemColor.controlShadow), bundle.getString("number_options"));
		dateBorder = javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight,
				SystemColor.controlShadow), bundle.getString("date_options"));
		timeBorder = javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight,
				SystemColor.controlShadow), bundle.getString("time_options"));
		percentBorder = javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight,
				SystemColor.controlShadow), bundle.getString("percent_options"));
		userBorder = javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight,
				SystemColor.controlShadow), bundle.getString("user_options"));
		eventBorder = javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight,
				SystemColor.controlShadow), bundle.getString("formatOptionsWin.titledBorder6.title"));
		actionBorder = javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight,
				SystemColor.controlShadow), bundle.getString("formatOptionsWin.titledBorder7.title"));
		validateGroup = new javax.swing.ButtonGroup();
		calcGroup = new javax.swing.ButtonGroup();
		formatGroup = new javax.swing.ButtonGroup();
		editTextArea = new javax.swing.JTextArea();
		mainPanel = new javax.swing.JPanel();
		tabbedPane = new javax.swing.JTabbedPane();
		formatPanel = new javax.swing.JPanel();
		categoryLabel = new javax.swing.JLabel();
		categoryScroll = new javax.swing.JScrollPane();
		categoryList = new javax.swing.JList();
		nonePanel = new javax.swing.JPanel();
		noneLabel = new javax.swing.JLabel();
		numberPanel = new javax.swing.JPanel();
		decimalPlacesBox = new javax.swing.JComboBox();
		separatorStyleBox = new javax.swing.JComboBox();
		decimalPlacesLabel = new javax.swing.JLabel();
		separatorStyleLabel = new javax.swing.JLabel();
		currencyLabel = new javax.swing.JLabel();
		currencyField = new javax.swing.JTextField();
		prependCheckBox = new javax.swing.JCheckBox();
		numberListScroll = new javax.swing.JScrollPane();
		numberList = new javax.swing.JList();
		negativeNumbersLabel = new javax.swing.JLabel();
		percentPanel = new javax.swing.JPanel();
		percentDecimalsBox = new javax.swing.JComboBox();
		percentSeparatorBox = new javax.swing.JComboBox();
		percentDecimalsLabel = new javax.swing.JLabel();
		percentSeparatorLabel = new javax.swing.JLabel();
		sampleLabel = new javax.swing.JLabel();
		percentSampleLabel = new javax.swing.JLabel();
		datePanel = new javax.swing.JPanel();
		dateScroll = new javax.swing.JScrollPane();
		dateList = new javax.swing.JList();
		timePanel = new javax.swing.JPanel();
		timeScroll = new javax.swing.JScrollPane();
		timeList = new javax.swing.JList();
		userPanel = new javax.swing.JPanel();
		formatScriptLabel = new javax.swing.JLabel();
		formatScroll = new javax.swing.JScrollPane();
		formatScriptArea = new javax.swing.JTextArea();
		keystrokeScriptLabel = new javax.swing.JLabel();
		keystrokeScroll = new javax.swing.JScrollPane();
		keystrokeScriptArea = new javax.swing.JTextArea();
		editKeystrokeButton = new javax.swing.JButton();
		editFormatButton = new javax.swing.JButton();
		helpPanel = new javax.swing.JPanel();
		helpArea = new javax.swing.JTextArea();
		validatePanel = new javax.swing.JPanel();
		validateLabel = new javax.swing.JLabel();
		valCheck1Radio = new javax.swing.JRadioButton();
		valCheck2Radio = new javax.swing.JRadioButton();
		lessThanField = new javax.swing.JTextField();
		lessThanLabel = new javax.swing.JLabel();
		greaterThanField = new javax.swing.JTextField();
		valCheck3Radio = new javax.swing.JRadioButton();
		validateScroll = new javax.swing.JScrollPane();
		validateTextArea = new javax.swing.JTextArea();
		greaterThanLabel = new javax.swing.JLabel();
		editValidateButton = new javax.swing.JButton();
		calculatePanel = new javax.swing.JPanel();
		calcLabel = new javax.swing.JLabel();
		calcCheck1Radio = new javax.swing.JRadioButton();
		calcOptionsPanel = new javax.swing.JPanel();
		calcCheck2Radio = new javax.swing.JRadioButton();
		calcChoice = new javax.swing.JComboBox();
		calcCheck2aLabel = new javax.swing.JLabel();
		calcRangeField = new javax.swing.JTextField();
		calcCheck3Radio = new javax.swing.JRadioButton();
		calcScroll = new javax.swing.JScrollPane();
		calcTextArea = new javax.swing.JTextArea();
		editCalcButton = new javax.swing.JButton();
		actionPanel = new javax.swing.JPanel();
		eventPanel = new javax.swing.JPanel();
		mouseUpRadio = new javax.swing.JRadioButton();
		mouseDownRadio = new javax.swing.JRadioButton();
		mouseEnterRadio = new javax.swing.JRadioButton();
		mouseExitRadio = new javax.swing.JRadioButton();
		onFocusRadio = new javax.swing.JRadioButton();
		onBlurRadio = new javax.swing.JRadioButton();
		actionListPanel = new javax.swing.JPanel();
		actionScroll = new javax.swing.JScrollPane();
		actionList = new javax.swing.JList();
		editActionButton = new javax.swing.JButton();
		deleteActionButton = new javax.swing.JButton();
		applyActionButton = new javax.swing.JButton();
		buttonPanel = new javax.swing.JPanel();
		resetButton = new javax.swing.JButton();
		cancelButton = new javax.swing.JButton();
		okButton = new javax.swing.JButton();
		applyButton = new javax.swing.JButton();
		fieldsPanel = new javax.swing.JPanel();
		fieldsScroll = new javax.swing.JScrollPane();
		defaultValueArea = new javax.swing.JTextArea();
		fieldName1Label = new javax.swing.JLabel();
		addFieldButton = new javax.swing.JButton();
		fieldName2Label = new javax.swing.JLabel();

		// One handler instance acts as action, item, key, window, change and list-selection
		// listener for the whole dialog and dispatches by event source.
		EventHandler handler = new EventHandler();
		editTextArea.setColumns(20);
		editTextArea.setRows(5);

		// Closing from the title bar disposes the window, which fires windowClosed and so runs
		// dialogClosed through the handler.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle(bundle.getString("options"));
		setBackground(SystemColor.control);
		setResizable(false);
		addWindowListener(handler);

		// A 1x1 grid lets mainPanel fill the whole content pane.
		getContentPane().setLayout(new java.awt.GridLayout(1, 1));

		mainPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight,
				SystemColor.controlShadow));
		mainPanel.setDoubleBuffered(false);
		mainPanel.setMinimumSize(new java.awt.Dimension(395, 340));
		mainPanel.setPreferredSize(new java.awt.Dimension(395, 340));
		mainPanel.setLayout(new java.awt.GridBagLayout());

		tabbedPane.setMaximumSize(new java.awt.Dimension(420, 300));
		tabbedPane.setMinimumSize(new java.awt.Dimension(380, 300));
		tabbedPane.setPreferredSize(new java.awt.Dimension(420, 300));
		// Tab switches reach tabChanged, which hides the Reset button on every tab except the
		// format tab.
		tabbedPane.addChangeListener(handler);

		formatPanel.setDoubleBuffered(false);
		formatPanel.setFocusable(false);
		formatPanel.setMaximumSize(new java.awt.Dimension(420, 300));
		formatPanel.setMinimumSize(new java.awt.Dimension(380, 280));
		formatPanel.setPreferredSize(new java.awt.Dimension(420, 300));
		// With a null layout, every child below is placed by setBounds, so positions and sizes are
		// absolute pixels and the preferred sizes set on the children have no effect here.
		formatPanel.setLayout(null);

		categoryLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		categoryLabel.setText(bundle.getString("category"));
		categoryLabel.setAlignmentX(1.0F);
		formatPanel.add(categoryLabel);
		categoryLabel.setBounds(14, 12, 141, 14);

		categoryList.setFont(MainFrame.defaultFont);
		categoryList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		categoryList.setDragEnabled(true);
		categoryList.setFixedCellHeight(14);
		categoryScroll.setViewportView(categoryList);

		formatPanel.add(categoryScroll);
		categoryScroll.setBounds(13, 32, 133, 161);

		nonePanel.setBorder(optionsBorder);
		nonePanel.setDoubleBuffered(false);
		nonePanel.setMaximumSize(new java.awt.Dimension(202, 182));
		nonePanel.setMinimumSize(new java.awt.Dimension(202, 182));
		nonePanel.setPreferredSize(new java.awt.Dimension(202, 182));
		nonePanel.setLayout(new java.awt.GridLayout(1, 0));

		noneLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		noneLabel.setText(bundle.getString("none"));
		noneLabel.setEnabled(false);
		noneLabel.setPreferredSize(new java.awt.Dimension(91, 19));
		nonePanel.add(noneLabel);

		formatPanel.add(nonePanel);
		// nonePanel, numberPanel, percentPanel, datePanel, timePanel and userPanel all get these
		// same bounds and sit on top of each other; valueChanged shows one of them at a time.
		nonePanel.setBounds(160, 14, 230, 182);

		numberPanel.setBorder(numberBorder);
		numberPanel.setDoubleBuffered(false);
		numberPanel.setMaximumSize(new java.awt.Dimension(202, 182));
		numberPanel.setLayout(null);

		// The entries run "0" to "10" in order, so the selected index equals the number of decimal
		// places; index 2 preselects two places.
		decimalPlacesBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "0", "1", "2", "3", "4", "5",
			"6", "7", "8", "9", "10" }));
		decimalPlacesBox.setSelectedIndex(2);
		decimalPlacesBox.setMaximumSize(new java.awt.Dimension(40, 23));
		decimalPlacesBox.setMinimumSize(new java.awt.Dimension(40, 23));
		decimalPlacesBox.setPreferredSize(new java.awt.Dimension(40, 23));
		decimalPlacesBox.addItemListener(handler);
		numberPanel.add(decimalPlacesBox);
		decimalPlacesBox.setBounds(119, 17, 61, 23);

		// The index 0 to 3 of these samples is stored as separatorStyle: 0 comma grouping with
		// point decimals, 1 no grouping with point, 2 point grouping with comma decimals, 3 no
		// grouping with comma.
		separatorStyleBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "1,234.56", "1234.56", "1.234,56", "1234,56" }));
		separatorStyleBox.setMaximumSize(new java.awt.Dimension(80, 23));
		separatorStyleBox.setMinimumSize(new java.awt.Dimension(80, 23));
		separatorStyleBox.setPreferredSize(new java.awt.Dimension(80, 23));
		separatorStyleBox.addItemListener(handler);
		numberPanel.add(separatorStyleBox);
		separatorStyleBox.setBounds(119, 42, 108, 23);

		decimalPlacesLabel.setFont(decimalPlacesLabel.getFont().deriveFont(decimalPlacesLabel.getFont().getSize() - 1.0F));
		decimalPlacesLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		decimalPlacesLabel.setText(bundle.getString("decimal_places"));
		decimalPlacesLabel.setPreferredSize(new java.awt.Dimension(91, 19));
		numberPanel.add(decimalPlacesLabel);
		decimalPlacesLabel.setBounds(5, 20, 111, 19);

		separatorStyleLabel.setFont(separatorStyleLabel.getFont().deriveFont(separatorStyleLabel.getFont().getSize() - 1.0F));
		separatorStyleLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		separatorStyleLabel.setText(bundle.getString("separator_style"));
		separatorStyleLabel.setPreferredSize(new java.awt.Dimension(91, 19));
		numberPanel.add(separatorStyleLabel);
		separatorStyleLabel.setBounds(5, 44, 111, 19);

		currencyLabel.setFont(currencyLabel.getFont().deriveFont(currencyLabel.getFont().getSize() - 1.0F));
		currencyLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		currencyLabel.setText(bundle.getString("currency_symbol"));
		currencyLabel.setPreferredSize(new java.awt.Dimension(91, 19));
		numberPanel.add(currencyLabel);
		currencyLabel.setBounds(5, 68, 111, 19);

		currencyField.setToolTipText(bundle.getString("tt_currency1"));
		currencyField.setMaximumSize(new java.awt.Dimension(39, 22));
		currencyField.setMinimumSize(new java.awt.Dimension(39, 22));
		currencyField.setPreferredSize(new java.awt.Dimension(39, 22));
		// Key releases, not presses, update currencySymbol, so the field's text already contains
		// the typed character when it is read.
		currencyField.addKeyListener(handler);
		numberPanel.add(currencyField);
		currencyField.setBounds(119, 67, 39, 22);

		// Selected by default, so the currency symbol starts out placed before the number.
		prependCheckBox.setSelected(true);
		prependCheckBox.setText(bundle.getString("formatOptionsWin.prepend.text"));
		prependCheckBox.setToolTipText(bundle.getString("tt_currency2"));
		prependCheckBox.setFocusPainted(false);
		prependCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
		prependCheckBox.setMaximumSize(new java.awt.Dimension(45, 19));
		prependCheckBox.setMinimumSize(new java.awt.Dimension(45, 19));
		prependCheckBox.setPreferredSize(new java.awt.Dimension(45, 19));
		prependCheckBox.addItemListener(handler);
		numberPanel.add(prependCheckBox);
		prependCheckBox.setBounds(158, 68, 66, 19);

		numberListScroll.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		numberListScroll.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		// These four model values are placeholders. NumberSampleRenderer ignores them and builds
		// each row from its index, which is the negative style 0 to 3.
		numberList.setModel(new javax.swing.AbstractListModel()
			{
			String[] items = { "1", "2", "3", "4" };

			public int getSize() { return items.length; }
			public Object getElementAt(int i) { return items[i]; }
			});
		numberList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		numberList.setDragEnabled(true);
		numberList.setFixedCellHeight(14);
		numberList.setFixedCellWidth(20);
		numberList.setMaximumSize(new java.awt.Dimension(100, 100));
		numberList.setMinimumSize(new java.awt.Dimension(100, 100));
		numberList.setPreferredSize(new java.awt.Dimension(180, 53));
		// Preselects style 0, the same as negativeStyle's starting value.
		numberList.setSelectedIndex(0);
		numberList.setVisibleRowCount(4);
		numberList.addListSelectionListener(handler);
		numberListScroll.setViewportView(numberList);

		numberPanel.add(numberListScroll);
		numberListScroll.setBounds(10, 114, 210, 59);

		negativeNumbersLabel.setFont(negativeNumbersLabel.getFont().deriveFont(negativeNumbersLabel.getFont().getSize() - 1.0F));
		negativeNumbersLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		negativeNumbersLabel.setText(bundle.getString("negative_numbers"));
		negativeNumbersLabel.setPreferredSize(new java.awt.Dimension(91, 19));
		numberPanel.add(negativeNumbersLabel);
		negativeNumbersLabel.setBounds(11, 94, 179, 19);

		formatPanel.add(numberPanel);
		numberPanel.setBounds(160, 14, 230, 182);

		percentPanel.setBorder(percentBorder);
		percentPanel.setDoubleBuffered(false);
		percentPanel.setMaximumSize(new java.awt.Dimension(202, 182));
		// Starts hidden; valueChanged shows it only for the percentage category.
		percentPanel.setVisible(false);
		percentPanel.setLayout(null);

		percentDecimalsBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "0", "1", "2", "3", "4",
			"5", "6", "7", "8", "9", "10" }));
		percentDecimalsBox.setMaximumSize(new java.awt.Dimension(40, 23));
		percentDecimalsBox.setMinimumSize(new java.awt.Dimension(40, 23));
		percentDecimalsBox.setPreferredSize(new java.awt.Dimension(40, 23));
		percentDecimalsBox.addItemListener(handler);
		percentPanel.add(percentDecimalsBox);
		percentDecimalsBox.setBounds(111, 17, 64, 23);

		percentSeparatorBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "1,234.56", "1234.56", "1.234,56", "1234,56" }));
		percentSeparatorBox.setMaximumSize(new java.awt.Dimension(80, 23));
		percentSeparatorBox.setMinimumSize(new java.awt.Dimension(80, 23));
		percentSeparatorBox.setPreferredSize(new java.awt.Dimension(80, 23));
		percentSeparatorBox.addItemListener(handler);
		percentPanel.add(percentSeparatorBox);
		percentSeparatorBox.setBounds(111, 42, 109, 23);

		percentDecimalsLabel.setFont(percentDecimalsLabel.getFont().deriveFont(percentDecimalsLabel.getFont().getSize() - 1.0F));
		percentDecimalsLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		percentDecimalsLabel.setText(bundle.getString("decimal_places"));
		percentDecimalsLabel.setPreferredSize(new java.awt.Dimension(91, 19));
		percentPanel.add(percentDecimalsLabel);
		percentDecimalsLabel.setBounds(5, 20, 100, 19);

		percentSeparatorLabel.setFont(percentSeparatorLabel.getFont().deriveFont(percentSeparatorLabel.getFont().getSize() - 1.0F));
		percentSeparatorLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		percentSeparatorLabel.setText(bundle.getString("separator_style"));
		percentSeparatorLabel.setPreferredSize(new java.awt.Dimension(91, 19));
		percentPanel.add(percentSeparatorLabel);
		percentSeparatorLabel.setBounds(5, 44, 100, 19);

		sampleLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		sampleLabel.setText(bundle.getString("sample"));
		sampleLabel.setPreferredSize(new java.awt.Dimension(91, 19));
		percentPanel.add(sampleLabel);
		sampleLabel.setBounds(5, 85, 61, 19);

		percentSampleLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		percentSampleLabel.setPreferredSize(new java.awt.Dimension(91, 19));
		percentPanel.add(percentSampleLabel);
		// Left empty here; updatePercentSample fills it whenever the percentage options change.
		percentSampleLabel.setBounds(70, 85, 118, 19);

		formatPanel.add(percentPanel);
		percentPanel.setBounds(160, 14, 230, 182);

		datePanel.setBorder(dateBorder);
		datePanel.setDoubleBuffered(false);
		datePanel.setMaximumSize(new java.awt.Dimension(202, 182));
		percentPanel.setVisible(false);
		datePanel.setLayout(null);

		dateList.setModel(new javax.swing.AbstractListModel()
			{
			// The 24 samples follow the order of cases 1 to 24 in updateDatePattern. List index i
			// becomes dateStyle i + 1, so index 6, "03.04.03", gives style 7 and the pattern
			// "dd.MM.yy".
			String[] items = { "3.4.03 (28.4.03)", "3.4.2003 (28.4.2003)", "3. Apr. 03", "3. Apr. 2003",
				"3. April 03", "3. April 2003", "03.04.03",
				"03.04.2003", "03. Apr. 03",
				"03. Apr. 2003", "03. April 03",
				"03. April 2003", "4/3/03 (4/28/03)",
				"4/3/2003 (4/28/2003)", "Apr 3, 03",
				"Apr 3, 2003", "April 3, 03", "April 3, 2003",
				"04/03/03", "04/03/2003", "Apr 03, 03", "Apr 03, 2003",
				"April 03, 03", "April 03, 2003" };

			public int getSize() { return items.length; }
			public Object getElementAt(int i) { return items[i]; }
			});
		dateList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		dateList.setDragEnabled(true);
		dateList.setFixedCellHeight(14);
		dateList.addListSelectionListener(handler);
		dateScroll.setViewportView(dateList);

		datePanel.add(dateScroll);
		dateScroll.setBounds(15, 25, 202, 133);

		formatPanel.add(datePanel);
		datePanel.setBounds(160, 14, 230, 182);

		timePanel.setBorder(timeBorder);
		timePanel.setDoubleBuffered(false);
		timePanel.setMaximumSize(new java.awt.Dimension(202, 182));
		percentPanel.setVisible(false);
		timePanel.setLayout(null);

		timeList.setModel(new javax.swing.AbstractListModel()
			{
			// List index i maps to dateStyle 31 + i; for example, index 1, "2:30 pm", gives style
			// 32 and the pattern "h:mm a".
			String[] items = { "14:30", "2:30 pm", "14:30:15", "2:30:15 pm" };

			public int getSize() { return items.length; }
			public Object getElementAt(int i) { return items[i]; }
			});
		timeList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		timeList.setDragEnabled(true);
		timeList.setFixedCellHeight(14);
		timeList.addListSelectionListener(handler);
		timeScroll.setViewportView(timeList);

		timePanel.add(timeScroll);
		timeScroll.setBounds(15, 25, 202, 133);

		formatPanel.add(timePanel);
		timePanel.setBounds(160, 14, 230, 182);

		userPanel.setBorder(userBorder);
		userPanel.setDoubleBuffered(false);
		userPanel.setMaximumSize(new java.awt.Dimension(202, 182));
		userPanel.setMinimumSize(new java.awt.Dimension(202, 182));
		userPanel.setPreferredSize(new java.awt.Dimension(202, 182));
		userPanel.setLayout(null);

		formatScriptLabel.setFont(formatScriptLabel.getFont().deriveFont(formatScriptLabel.getFont().getSize() - 2.0F));
		formatScriptLabel.setText(bundle.getString("format_script"));
		userPanel.add(formatScriptLabel);
		formatScriptLabel.setBounds(12, 16, 156, 11);

		formatScriptArea.setFont(formatScriptArea.getFont().deriveFont(formatScriptArea.getFont().getSize() - 2.0F));
		formatScriptArea.setLineWrap(true);
		formatScriptArea.setTabSize(2);
		formatScriptArea.setWrapStyleWord(true);
		formatScriptArea.setMargin(new java.awt.Insets(3, 3, 3, 3));
		formatScriptArea.setMaximumSize(new java.awt.Dimension(106, 23));
		formatScriptArea.setMinimumSize(new java.awt.Dimension(106, 23));
		formatScriptArea.setPreferredSize(new java.awt.Dimension(106, 23));
		// This area's text becomes formatScript and the item's formatText when applyChanges runs
		// with the user-defined category selected.
		formatScroll.setViewportView(formatScriptArea);

		userPanel.add(formatScroll);
		formatScroll.setBounds(11, 32, 209, 61);

		keystrokeScriptLabel.setFont(keystrokeScriptLabel.getFont().deriveFont(keystrokeScriptLabel.getFont().getSize() - 2.0F));
		keystrokeScriptLabel.setText(bundle.getString("keystroke_script"));
		userPanel.add(keystrokeScriptLabel);
		keystrokeScriptLabel.setBounds(12, 96, 157, 11);

		keystrokeScriptArea.setFont(keystrokeScriptArea.getFont().deriveFont(keystrokeScriptArea.getFont().getSize() - 2.0F));
		keystrokeScriptArea.setLineWrap(true);
		keystrokeScriptArea.setTabSize(2);
		keystrokeScriptArea.setWrapStyleWord(true);
		keystrokeScriptArea.setMargin(new java.awt.Insets(3, 3, 3, 3));
		keystrokeScriptArea.setMaximumSize(new java.awt.Dimension(106, 23));
		keystrokeScriptArea.setMinimumSize(new java.awt.Dimension(106, 23));
		keystrokeScriptArea.setPreferredSize(new java.awt.Dimension(106, 23));
		keystrokeScroll.setViewportView(keystrokeScriptArea);

		userPanel.add(keystrokeScroll);
		keystrokeScroll.setBounds(11, 112, 209, 61);

		// Each small edit button opens the script editor on the text area beside it; this one
		// calls editKeystrokeScript, and editFormatButton below calls editFormatScript.
		editKeystrokeButton.setText(bundle.getString("formatOptionsWin.EditScriptKey.text"));
		editKeystrokeButton.setToolTipText(bundle.getString("formatOptionsWin.EditScriptKey.toolTipText"));
		editKeystrokeButton.setFocusPainted(false);
		editKeystrokeButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
		editKeystrokeButton.setMaximumSize(new java.awt.Dimension(18, 18));
		editKeystrokeButton.setMinimumSize(new java.awt.Dimension(18, 18));
		editKeystrokeButton.setPreferredSize(new java.awt.Dimension(18, 18));
		editKeystrokeButton.addActionListener(handler);
		userPanel.add(editKeystrokeButton);
		editKeystrokeButton.setBounds(202, 93, 18, 18);

		editFormatButton.setText(bundle.getString("formatOptionsWin.EditScriptFormat.text"));
		editFormatButton.setToolTipText(bundle.getString("formatOptionsWin.EditScriptFormat.toolTipText"));
		editFormatButton.setFocusPainted(false);
		editFormatButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
		editFormatButton.setMaximumSize(new java.awt.Dimension(18, 18));
		editFormatButton.setMinimumSize(new java.awt.Dimension(18, 18));
		editFormatButton.setPreferredSize(new java.awt.Dimension(18, 18));
		editFormatButton.addActionListener(handler);
		userPanel.add(editFormatButton);
		editFormatButton.setBounds(202, 13, 18, 18);

		formatPanel.add(userPanel);
		userPanel.setBounds(160, 14, 230, 182);

		helpPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
		helpPanel.setDoubleBuffered(false);
		helpPanel.setFocusable(false);
		helpPanel.setOpaque(false);
		helpPanel.setLayout(new java.awt.GridLayout(1, 0));

		helpArea.setBackground(SystemColor.control);
		helpArea.setEditable(false);
		helpArea.setFont(helpArea.getFont().deriveFont(helpArea.getFont().getSize() - 1.0F));
		helpArea.setLineWrap(true);
		helpArea.setTabSize(0);
		// Starts with the help text for the none category; valueChanged swaps in the text for each
		// category.
		helpArea.setText(bundle.getString("none_help"));
		helpArea.setWrapStyleWord(true);
		helpArea.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 3, 0, 3));
		// The caret is painted in the background colour and focus is disabled, so the read-only
		// help text shows no cursor.
		helpArea.setCaretColor(SystemColor.control);
		helpArea.setDisabledTextColor(new java.awt.Color(0, 0, 0));
		helpArea.setFocusable(false);
		helpArea.setMargin(new java.awt.Insets(0, 3, 0, 3));
		helpArea.setMaximumSize(new java.awt.Dimension(100, 16));
		helpPanel.add(helpArea);

		formatPanel.add(helpPanel);
		helpPanel.setBounds(14, 205, 374, 35);

		// Tab order is format 0, validate 1, calculate 2, actions 3. tabChanged, applyChanges and
		// showFor rely on these indices.
		tabbedPane.addTab(bundle.getString("format"), formatPanel);

		validatePanel.setDoubleBuffered(false);
		validatePanel.setLayout(null);

		validateLabel.setText(bundle.getString("calcLabel1"));
		validatePanel.add(validateLabel);
		validateLabel.setBounds(24, 19, 359, 14);

		// validateGroup makes valCheck1Radio (no validation), valCheck2Radio (numeric range) and
		// valCheck3Radio (script) exclusive; each change runs validateModeChanged.
		validateGroup.add(valCheck1Radio);
		valCheck1Radio.setSelected(true);
		valCheck1Radio.setText(bundle.getString("valCheck1"));
		valCheck1Radio.setFocusPainted(false);
		valCheck1Radio.setMargin(new java.awt.Insets(0, 0, 0, 0));
		valCheck1Radio.addItemListener(handler);
		validatePanel.add(valCheck1Radio);
		valCheck1Radio.setBounds(17, 43, 169, 23);

		validateGroup.add(valCheck2Radio);
		valCheck2Radio.setText(bundle.getString("valCheck2"));
		valCheck2Radio.setFocusPainted(false);
		valCheck2Radio.setMargin(new java.awt.Insets(0, 0, 0, 0));
		valCheck2Radio.setMaximumSize(new java.awt.Dimension(100, 23));
		valCheck2Radio.setMinimumSize(new java.awt.Dimension(63, 23));
		valCheck2Radio.setPreferredSize(new java.awt.Dimension(63, 23));
		valCheck2Radio.addItemListener(handler);
		validatePanel.add(valCheck2Radio);
		valCheck2Radio.setBounds(17, 67, 88, 23);

		// Disabled until the range option is chosen; applyChanges stores its text as validateMin.
		lessThanField.setEnabled(false);
		validatePanel.add(lessThanField);
		lessThanField.setBounds(285, 64, 103, 20);

		lessThanLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		lessThanLabel.setText(bundle.getString("valLabelLess"));
		validatePanel.add(lessThanLabel);
		lessThanLabel.setBounds(45, 93, 229, 14);

		// Disabled until the range option is chosen; applyChanges stores its text as validateMax.
		greaterThanField.setEnabled(false);
		validatePanel.add(greaterThanField);
		greaterThanField.setBounds(285, 87, 103, 20);

		validateGroup.add(valCheck3Radio);
		valCheck3Radio.setText(bundle.getString("valCheck3"));
		valCheck3Radio.setFocusPainted(false);
		valCheck3Radio.setMargin(new java.awt.Insets(0, 0, 0, 0));
		valCheck3Radio.addItemListener(handler);
		validatePanel.add(valCheck3Radio);
		valCheck3Radio.setBounds(17, 124, 274, 23);

		validateScroll.setPreferredSize(new java.awt.Dimension(300, 20));
		validateTextArea.setLineWrap(true);
		validateTextArea.setTabSize(2);
		validateTextArea.setWrapStyleWord(true);
		// Enabled only while valCheck3Radio is chosen; applyChanges stores its text as
		// validateScript.
		validateTextArea.setEnabled(false);
		validateScroll.setViewportView(validateTextArea);

		validatePanel.add(validateScroll);
		validateScroll.setBounds(43, 149, 344, 90);

		greaterThanLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		greaterThanLabel.setText(bundle.getString("valLabelGreater"));
		validatePanel.add(greaterThanLabel);
		greaterThanLabel.setBounds(95, 67, 179, 23);

		editValidateButton.setFont(editValidateButton.getFont().deriveFont(editValidateButton.getFont().getSize() - 2.0F));
		editValidateButton.setText(bundle.getString("formatOptionsMac.EditScriptVal.text_1"));
		editValidateButton.setToolTipText(bundle.getString("edit"));
		editValidateButton.setFocusPainted(false);
		editValidateButton.setMaximumSize(new java.awt.Dimension(80, 24));
		editValidateButton.setMinimumSize(new java.awt.Dimension(80, 24));
		editValidateButton.setPreferredSize(new java.awt.Dimension(80, 24));
		editValidateButton.addActionListener(handler);
		validatePanel.add(editValidateButton);
		editValidateButton.setBounds(361, 124, 26, 23);

		tabbedPane.addTab(bundle.getString("validate"), validatePanel);

		calculatePanel.setLayout(null);

		calcLabel.setText(bundle.getString("calcLabel1"));
		calculatePanel.add(calcLabel);
		calcLabel.setBounds(24, 19, 334, 14);

		// calcGroup keeps one of three calculation options selected: calcCheck1Radio for none,
		// calcCheck2Radio for a built-in operation over a range of fields, and calcCheck3Radio for
		// a script.
		calcGroup.add(calcCheck1Radio);
		calcCheck1Radio.setSelected(true);
		calcCheck1Radio.setText(bundle.getString("calcCheck1"));
		calcCheck1Radio.setFocusPainted(false);
		calcCheck1Radio.setMargin(new java.awt.Insets(0, 0, 0, 0));
		calcCheck1Radio.addItemListener(handler);
		calculatePanel.add(calcCheck1Radio);
		calcCheck1Radio.setBounds(17, 43, 214, 23);

		// The FlowLayout keeps the radio button, the operation box and the trailing label on one
		// line and lets the localized texts vary in width.
		calcOptionsPanel.setOpaque(false);
		calcOptionsPanel.setPreferredSize(new java.awt.Dimension(23, 330));
		calcOptionsPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 5, 0));

		calcGroup.add(calcCheck2Radio);
		calcCheck2Radio.setText(bundle.getString("calcCheck2"));
		calcCheck2Radio.setFocusPainted(false);
		calcCheck2Radio.setMargin(new java.awt.Insets(0, 5, 0, 0));
		calcCheck2Radio.setMaximumSize(new java.awt.Dimension(100, 23));
		calcCheck2Radio.setMinimumSize(new java.awt.Dimension(63, 23));
		calcCheck2Radio.setPreferredSize(new java.awt.Dimension(75, 23));
		calcCheck2Radio.addItemListener(handler);
		calcOptionsPanel.add(calcCheck2Radio);

		calcChoice.setMaximumRowCount(5);
		// Stays disabled until the range option is chosen and the item's category allows range
		// operations.
		calcChoice.setEnabled(false);
		calcChoice.setMaximumSize(new java.awt.Dimension(100, 23));
		calcChoice.setMinimumSize(new java.awt.Dimension(85, 23));
		calcChoice.setPreferredSize(new java.awt.Dimension(130, 23));
		calcChoice.addItemListener(handler);
		calcOptionsPanel.add(calcChoice);

		calcCheck2aLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		calcCheck2aLabel.setText(bundle.getString("calcCheck2a"));
		calcCheck2aLabel.setMaximumSize(new java.awt.Dimension(250, 22));
		calcCheck2aLabel.setPreferredSize(new java.awt.Dimension(150, 19));
		calcOptionsPanel.add(calcCheck2aLabel);

		calculatePanel.add(calcOptionsPanel);
		calcOptionsPanel.setBounds(7, 67, 383, 24);

		// Holds the quoted names of the fields to combine, which setVisible fills from the
		// selection.
		calcRangeField.setEnabled(false);
		calcRangeField.setMaximumSize(new java.awt.Dimension(303, 20));
		calcRangeField.setMinimumSize(new java.awt.Dimension(303, 20));
		calcRangeField.setPreferredSize(new java.awt.Dimension(303, 20));
		calculatePanel.add(calcRangeField);
		calcRangeField.setBounds(40, 95, 349, 20);

		calcGroup.add(calcCheck3Radio);
		calcCheck3Radio.setText(bundle.getString("calcCheck3"));
		calcCheck3Radio.setFocusPainted(false);
		calcCheck3Radio.setMargin(new java.awt.Insets(0, 0, 0, 0));
		calcCheck3Radio.addItemListener(handler);
		calculatePanel.add(calcCheck3Radio);
		calcCheck3Radio.setBounds(17, 124, 276, 23);

		calcTextArea.setLineWrap(true);
		calcTextArea.setTabSize(2);
		calcTextArea.setWrapStyleWord(true);
		calcTextArea.setEnabled(false);
		calcScroll.setViewportView(calcTextArea);

		calculatePanel.add(calcScroll);
		calcScroll.setBounds(43, 149, 344, 90);

		editCalcButton.setFont(editCalcButton.getFont().deriveFont(editCalcButton.getFont().getSize() - 2.0F));
		editCalcButton.setText(bundle.getString("formatOptionsMac.EditScriptCalc.text_1"));
		editCalcButton.setToolTipText(bundle.getString("edit"));
		editCalcButton.setFocusPainted(false);
		editCalcButton.setMaximumSize(new java.awt.Dimension(80, 24));
		editCalcButton.setMinimumSize(new java.awt.Dimension(80, 24));
		editCalcButton.setPreferredSize(new java.awt.Dimension(80, 24));
		editCalcButton.addActionListener(handler);
		calculatePanel.add(editCalcButton);
		editCalcButton.setBounds(361, 124, 26, 23);

		tabbedPane.addTab(bundle.getString("calculate"), calculatePanel);

		actionPanel.setLayout(null);

		eventPanel.setBorder(eventBorder);
		eventPanel.setLayout(null);

		// The six event radio buttons belong to no ButtonGroup. eventRadioPressed clears the
		// others by hand, and a selected button can be clicked off, which leaves none chosen.
		mouseUpRadio.setFont(mouseUpRadio.getFont().deriveFont(mouseUpRadio.getFont().getSize() - 2.0F));
		mouseUpRadio.setText(bundle.getString("formatOptionsWin.mouseUp.text"));
		mouseUpRadio.setToolTipText(bundle.getString("formatOptionsWin.mouseUp.text"));
		mouseUpRadio.setOpaque(false);
		mouseUpRadio.addActionListener(handler);
		eventPanel.add(mouseUpRadio);
		mouseUpRadio.setBounds(5, 19, 160, 21);

		mouseDownRadio.setFont(mouseDownRadio.getFont().deriveFont(mouseDownRadio.getFont().getSize() - 2.0F));
		mouseDownRadio.setText(bundle.getString("formatOptionsWin.mouseDown.text"));
		mouseDownRadio.setToolTipText(bundle.getString("formatOptionsWin.mouseDown.text"));
		mouseDownRadio.setOpaque(false);
		mouseDownRadio.addActionListener(handler);
		eventPanel.add(mouseDownRadio);
		mouseDownRadio.setBounds(5, 43, 160, 21);

		mouseEnterRadio.setFont(mouseEnterRadio.getFont().deriveFont(mouseEnterRadio.getFont().getSize() - 2.0F));
		mouseEnterRadio.setText(bundle.getString("formatOptionsWin.mouseEnter.text"));
		mouseEnterRadio.setOpaque(false);
		mouseEnterRadio.addActionListener(handler);
		eventPanel.add(mouseEnterRadio);
		mouseEnterRadio.setBounds(138, 19, 110, 21);

		mouseExitRadio.setFont(mouseExitRadio.getFont().deriveFont(mouseExitRadio.getFont().getSize() - 2.0F));
		mouseExitRadio.setText(bundle.getString("formatOptionsWin.mouseExit.text"));
		mouseExitRadio.setOpaque(false);
		mouseExitRadio.addActionListener(handler);
		eventPanel.add(mouseExitRadio);
		mouseExitRadio.setBounds(138, 43, 109, 21);

		onFocusRadio.setFont(onFocusRadio.getFont().deriveFont(onFocusRadio.getFont().getSize() - 2.0F));
		onFocusRadio.setText(bundle.getString("formatOptionsWin.onFocus.text"));
		onFocusRadio.setOpaque(false);
		onFocusRadio.addActionListener(handler);
		eventPanel.add(onFocusRadio);
		onFocusRadio.setBounds(251, 19, 120, 21);

		onBlurRadio.setFont(onBlurRadio.getFont().deriveFont(onBlurRadio.getFont().getSize() - 2.0F));
		onBlurRadio.setText(bundle.getString("formatOptionsWin.onBlur.text"));
		onBlurRadio.setOpaque(false);
		onBlurRadio.addActionListener(handler);
		eventPanel.add(onBlurRadio);
		onBlurRadio.setBounds(251, 43, 120, 21);

		actionPanel.add(eventPanel);
		eventPanel.setBounds(8, 7, 383, 74);

		actionListPanel.setBorder(actionBorder);
		actionListPanel.setLayout(null);

		// actionSelected does nothing. The selection only matters to the Edit and Delete buttons,
		// which read the selected index when they are pressed.
		actionList.addListSelectionListener(handler);
		actionScroll.setViewportView(actionList);

		actionListPanel.add(actionScroll);
		actionScroll.setBounds(11, 19, 358, 100);

		editActionButton.setText(bundle.getString("formatOptionsWin.editAction.text"));
		// Edit and Delete start disabled and are enabled once the list holds an entry.
		editActionButton.setEnabled(false);
		editActionButton.addActionListener(handler);
		actionListPanel.add(editActionButton);
		editActionButton.setBounds(4, 126, 94, 23);

		deleteActionButton.setText(bundle.getString("formatOptionsWin.deleteAction.text"));
		deleteActionButton.setEnabled(false);
		deleteActionButton.setMaximumSize(new java.awt.Dimension(90, 26));
		deleteActionButton.setMinimumSize(new java.awt.Dimension(90, 26));
		deleteActionButton.setPreferredSize(new java.awt.Dimension(90, 26));
		deleteActionButton.addActionListener(handler);
		actionListPanel.add(deleteActionButton);
		deleteActionButton.setBounds(110, 126, 94, 23);

		applyActionButton.setText(bundle.getString("formatOptionsWin.applyAction.text"));
		applyActionButton.setMaximumSize(new java.awt.Dimension(100, 26));
		applyActionButton.setMinimumSize(new java.awt.Dimension(100, 26));
		applyActionButton.setPreferredSize(new java.awt.Dimension(100, 26));
		applyActionButton.addActionListener(handler);
		actionListPanel.add(applyActionButton);
		applyActionButton.setBounds(262, 126, 113, 23);

		actionPanel.add(actionListPanel);
		actionListPanel.setBounds(8, 84, 383, 162);

		tabbedPane.addTab(bundle.getString("actionTab"), actionPanel);

		// Places the tab pane in row 0 across two columns; the fields strip goes in row 1 and the
		// button row in row 2.
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.ipadx = 39;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.insets = new Insets(6, 6, 0, 5);
		mainPanel.add(tabbedPane, gridBagConstraints1);

		buttonPanel.setLayout(null);

		resetButton.setText(bundle.getString("reset"));
		// Only showFor enables this button, when the dialog is moved to a different item and so
		// has an earlier item to return to.
		resetButton.setEnabled(false);
		resetButton.setMaximumSize(new java.awt.Dimension(57, 26));
		resetButton.setMinimumSize(new java.awt.Dimension(57, 26));
		resetButton.setPreferredSize(new java.awt.Dimension(57, 26));
		resetButton.addActionListener(handler);
		buttonPanel.add(resetButton);
		resetButton.setBounds(2, 5, 75, 26);

		cancelButton.setText(bundle.getString("Cancel"));
		cancelButton.setMaximumSize(new java.awt.Dimension(90, 26));
		cancelButton.setMinimumSize(new java.awt.Dimension(90, 26));
		cancelButton.setPreferredSize(new java.awt.Dimension(90, 26));
		cancelButton.addActionListener(handler);
		buttonPanel.add(cancelButton);
		cancelButton.setBounds(199, 5, 85, 26);

		okButton.setText(bundle.getString("Okay"));
		okButton.addActionListener(handler);
		buttonPanel.add(okButton);
		okButton.setBounds(111, 5, 75, 26);

		applyButton.setText(bundle.getString("apply"));
		applyButton.setMaximumSize(new java.awt.Dimension(100, 26));
		applyButton.setMinimumSize(new java.awt.Dimension(100, 26));
		applyButton.setPreferredSize(new java.awt.Dimension(100, 26));
		applyButton.addActionListener(handler);
		buttonPanel.add(applyButton);
		applyButton.setBounds(302, 5, 115, 26);

		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 2;
		gridBagConstraints2.gridwidth = 2;
		gridBagConstraints2.ipadx = 416;
		gridBagConstraints2.ipady = 34;
		gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints2.insets = new Insets(8, 4, 7, 5);
		mainPanel.add(buttonPanel, gridBagConstraints2);

		fieldsPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
		fieldsPanel.setLayout(null);

		fieldsScroll.setMaximumSize(new java.awt.Dimension(303, 62));
		fieldsScroll.setPreferredSize(new java.awt.Dimension(166, 24));
		defaultValueArea.setColumns(20);
		defaultValueArea.setFont(MainFrame.defaultFont);
		defaultValueArea.setRows(1);
		defaultValueArea.setTabSize(2);
		defaultValueArea.setMaximumSize(new java.awt.Dimension(303, 62));
		fieldsScroll.setViewportView(defaultValueArea);

		fieldsPanel.add(fieldsScroll);
		fieldsScroll.setBounds(16, 22, 374, 41);

		fieldName1Label.setText(bundle.getString("formatOptionsWin.fieldName1.text"));
		fieldsPanel.add(fieldName1Label);
		fieldName1Label.setBounds(17, 5, 166, 14);

		// Its handler, addFieldPressed, copies the target's current value text into the
		// default-value area.
		addFieldButton.setText("+");
		addFieldButton.setFocusPainted(false);
		addFieldButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
		addFieldButton.setMaximumSize(new java.awt.Dimension(18, 18));
		addFieldButton.setMinimumSize(new java.awt.Dimension(18, 18));
		addFieldButton.setPreferredSize(new java.awt.Dimension(18, 18));
		addFieldButton.addActionListener(handler);
		fieldsPanel.add(addFieldButton);
		addFieldButton.setBounds(372, 3, 18, 18);

		fieldName2Label.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		fieldName2Label.setText(bundle.getString("formatOptionsWin.fieldName2.text"));
		fieldsPanel.add(fieldName2Label);
		fieldName2Label.setBounds(200, 5, 166, 14);

		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.gridy = 1;
		gridBagConstraints3.ipadx = 403;
		gridBagConstraints3.ipady = 74;
		gridBagConstraints3.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints3.insets = new Insets(7, 14, 0, 0);
		mainPanel.add(fieldsPanel, gridBagConstraints3);

		getContentPane().add(mainPanel);

		// This is the full height with the default-value strip shown; the constructor and showFor
		// shrink the dialog to 372 when the strip is hidden.
		setSize(new java.awt.Dimension(436, 468));
		}

	/**
	 * Runs for both the deselected and the newly selected radio, so it reads the current selection
	 * instead of the event. The range fields are editable only for valCheck2Radio, and the script
	 * area and its edit button only for valCheck3Radio. lowerValid and upperValid go back to 0
	 * each time until applyChanges parses the bounds again.
	 */
	private void validateModeChanged(ItemEvent evt)
		{
		if (valCheck1Radio.isSelected())
			{
			validateTextArea.setEnabled(false);
			editValidateButton.setEnabled(false);
			lessThanField.setEnabled(false);
			greaterThanField.setEnabled(false);
			lowerValid = 0;
			upperValid = 0;
			}
		else if (valCheck2Radio.isSelected())
			{
			validateTextArea.setEnabled(false);
			editValidateButton.setEnabled(false);
			lessThanField.setEnabled(true);
			greaterThanField.setEnabled(true);
			lowerValid = 0;
			upperValid = 0;
			}
		else if (valCheck3Radio.isSelected())
			{
			validateTextArea.setEnabled(true);
			editValidateButton.setEnabled(true);
			lessThanField.setEnabled(false);
			greaterThanField.setEnabled(false);
			lowerValid = 0;
			upperValid = 0;
			}
		}

	/**
	 * Enables the controls of the chosen calculation mode. The range option puts back the last
	 * range text from calcRange. The script option sets calcOperation to 6, the script code.
	 */
	private void calcModeChanged(ItemEvent evt)
		{
		if (calcCheck1Radio.isSelected())
			{
			calcChoice.setEnabled(false);
			calcTextArea.setEnabled(false);
			editCalcButton.setEnabled(false);
			calcMode = 0;
			}
		else if (calcCheck2Radio.isSelected())
			{
			calcChoice.setEnabled(true);
			calcTextArea.setEnabled(false);
			editCalcButton.setEnabled(false);
			calcRangeField.setText(calcRange);
			calcMode = 1;
			}
		else if (calcCheck3Radio.isSelected())
			{
			calcChoice.setEnabled(false);
			calcTextArea.setEnabled(true);
			editCalcButton.setEnabled(true);
			calcMode = 1;
			calcOperation = 6;
			}
		}

	/**
	 * Maps the selected operation index to calcOperation = index + 1, so index 2 gives 3. It also
	 * rebuilds the label of calcCheck2Radio from "calcCheck2" plus a suffix string chosen per
	 * entry. Index -1, set when a script is loaded, falls to the default case and changes nothing.
	 */
	private void calcChoiceChanged(ItemEvent evt)
		{
		switch (calcChoice.getSelectedIndex())
			{
			case 0:
				calcCheck2Radio.setText(bundle.getString("calcCheck2") + bundle.getString("die"));
				calcOperation = 1;
				break;
			case 1:
				calcCheck2Radio.setText(bundle.getString("calcCheck2") + bundle.getString("das"));
				calcOperation = 2;
				break;
			case 2:
				calcCheck2Radio.setText(bundle.getString("calcCheck2") + bundle.getString("der"));
				calcOperation = 3;
				break;
			case 3:
				calcCheck2Radio.setText(bundle.getString("calcCheck2") + bundle.getString("das"));
				calcOperation = 4;
				break;
			case 4:
				calcCheck2Radio.setText(bundle.getString("calcCheck2") + bundle.getString("das"));
				calcOperation = 5;
				break;
			default:
				break;
			}
		}

	/**
	 * Stores the new tab index in the settings store and shows the Reset button only on tab 0, the
	 * format tab.
	 */
	private void tabChanged(ChangeEvent evt)
		{
		int selectedIndex = tabbedPane.getSelectedIndex();
		SettingsStore.setProperty("FO_Tab", "" + selectedIndex);
		//	The reset button only applies to the format tab
		if (selectedIndex != 0)
			resetButton.setVisible(false);
		else
			resetButton.setVisible(true);
		}

	/**
	 * Points the dialog back at the item shown before the last showFor and reloads every control
	 * from it through setVisible(true); nothing is written to either item.
	 */
	private void resetPressed(ActionEvent evt)
		{
		if (originalTarget != null)
			{
			target = originalTarget;
			setVisible(true);
			}
		}

	/**
	 * Writes the settings to the selection and leaves the dialog open.
	 */
	private void applyPressed(ActionEvent evt)
		{
		applyChanges();
		}

	/**
	 * A time style is the list index plus 31, so index 2 gives 33 and "HH:mm:ss". An empty
	 * selection gives index -1 and so style 30, which matches no case in updateDatePattern and
	 * leaves datePattern unchanged.
	 */
	private void timeSelected(ListSelectionEvent evt)
		{
		dateStyle = timeList.getSelectedIndex() + 31;
		updateDatePattern();
		}

	/**
	 * An empty selection gives index -1 and so style 0, which matches no date pattern.
	 */
	private void dateSelected(ListSelectionEvent evt)
		{
		dateStyle = dateList.getSelectedIndex() + 1;
		updateDatePattern();
		}

	/**
	 * The percentage panel writes the same separatorStyle and decimalPlaces fields as the number
	 * panel, so the panel used last decides the values that are stored.
	 */
	private void percentSeparatorChanged(ItemEvent evt)
		{
		separatorStyle = percentSeparatorBox.getSelectedIndex();
		updatePercentSample();
		}

	private void percentDecimalsChanged(ItemEvent evt)
		{
		decimalPlaces = percentDecimalsBox.getSelectedIndex();
		updatePercentSample();
		}

	//	Show a sample percentage using the chosen separator and decimal places
	private void updatePercentSample()
		{
		// The grouping part is built first: styles 1 and 3 have no grouping, style 0 gives "1,234"
		// and style 2 gives "1.234".
		String sample = "1234";
		if (separatorStyle != 1 && separatorStyle != 3)
			{
			if (separatorStyle == 0)
				sample = "1,234";
			else if (separatorStyle == 2)
				sample = "1.234";
			}
		else
			sample = "1234";
		// Styles 2 and 3 use a comma before the decimals and the others a point. The decimal
		// digits are simply 0, 1, 2 and so on in order, so style 2 with 3 places gives
		// "1.234,012%" and style 0 with no places gives "1,234%".
		if (decimalPlaces > 0)
			{
			if (separatorStyle != 0 && separatorStyle != 1)
				sample = sample + ",";
			else
				sample = sample + ".";
			for (int i = 0; i < decimalPlaces; i++)
				sample = sample + i;
			}
		String text = sample + "%";
		percentSampleLabel.setText(text);
		}

	/**
	 * The index 0 to 3 is the style that NumberSampleRenderer draws; an empty selection stores -1.
	 */
	private void negativeStyleSelected(ListSelectionEvent evt)
		{
		negativeStyle = numberList.getSelectedIndex();
		}

	/**
	 * Repaints the sample list so the symbol moves between front and back at once.
	 */
	private void prependChanged(ItemEvent evt)
		{
		if (prependCheckBox.isSelected())
			showPrefix = true;
		else
			showPrefix = false;
		numberList.repaint();
		}

	/**
	 * Stores the whole field text, so a symbol of several characters also works, and repaints the
	 * samples that show it.
	 */
	private void currencyTyped(KeyEvent evt)
		{
		currencySymbol = currencyField.getText();
		numberList.repaint();
		}

	/**
	 * This handler and decimalPlacesChanged only update a shared field and repaint; the renderer
	 * reads the fields while it paints.
	 */
	private void separatorStyleChanged(ItemEvent evt)
		{
		separatorStyle = separatorStyleBox.getSelectedIndex();
		numberList.repaint();
		}

	private void decimalPlacesChanged(ItemEvent evt)
		{
		decimalPlaces = decimalPlacesBox.getSelectedIndex();
		numberList.repaint();
		}

	/**
	 * Clears owner.optionsDialog and saves the tab index under "foTab", the key the constructor
	 * reads. It then hides and disposes the dialog without writing any setting back.
	 */
	private void cancelPressed(ActionEvent evt)
		{
		owner.optionsDialog = null;
		int selectedIndex = tabbedPane.getSelectedIndex();
		SettingsStore.setProperty("foTab", "" + selectedIndex);
		hide();
		dispose();
		}

	/**
	 * Performs the same closing steps as cancelPressed, but calls applyChanges first so the
	 * settings reach the selected items before the dialog goes away.
	 */
	private void okPressed(ActionEvent evt)
		{
		applyChanges();
		owner.optionsDialog = null;
		int selectedIndex = tabbedPane.getSelectedIndex();
		SettingsStore.setProperty("foTab", "" + selectedIndex);
		hide();
		dispose();
		}

	/**
	 * The script editor gets the text area itself, so edits land in validateTextArea, which
	 * applyChanges reads later. editCalcScript, editFormatScript and editKeystrokeScript work the
	 * same way on their own areas.
	 */
	private void editValidateScript(ActionEvent evt)
		{
		new ScriptEditorDialog3(owner, owner.document, validateTextArea).setVisible(true);
		}

	private void editCalcScript(ActionEvent evt)
		{
		new ScriptEditorDialog3(owner, owner.document, calcTextArea).setVisible(true);
		}

	/**
	 * Reached through windowClosed, both after a close from the title bar and after cancelPressed
	 * or okPressed dispose the dialog; in the second case it repeats their writes.
	 */
	private void dialogClosed(WindowEvent evt)
		{
		owner.optionsDialog = null;
		int selectedIndex = tabbedPane.getSelectedIndex();
		SettingsStore.setProperty("foTab", "" + selectedIndex);
		hide();
		}

	private void editFormatScript(ActionEvent evt)
		{
		new ScriptEditorDialog3(owner, owner.document, formatScriptArea).setVisible(true);
		}

	private void editKeystrokeScript(ActionEvent evt)
		{
		new ScriptEditorDialog3(owner, owner.document, keystrokeScriptArea).setVisible(true);
		}

	/**
	 * Finds which event the selected entry stands for by comparing it with the six label strings,
	 * so those labels must all differ. The script passes through the shared editTextArea: it is
	 * loaded into the area, the editor opens on the area, and the area's text is copied back into
	 * the matching field once setVisible returns.
	 */
	private void editActionPressed(ActionEvent evt)
		{
		if (actionListModel.getSize() > 0)
			{
			int selectedIndex = actionList.getSelectedIndex();
			if (selectedIndex >= 0)
				{
				String entry = (String) actionListModel.getElementAt(selectedIndex);
				if (entry.equals(mouseDownLabel))
					{
					editTextArea.setText(mouseDownScript);
					new ScriptEditorDialog3(owner, owner.document, editTextArea).setVisible(true);
					mouseDownScript = editTextArea.getText();
					}
				else if (entry.equals(mouseUpLabel))
					{
					editTextArea.setText(mouseUpScript);
					new ScriptEditorDialog3(owner, owner.document, editTextArea).setVisible(true);
					mouseUpScript = editTextArea.getText();
					}
				else if (entry.equals(mouseEnterLabel))
					{
					editTextArea.setText(mouseEnterScript);
					new ScriptEditorDialog3(owner, owner.document, editTextArea).setVisible(true);
					mouseEnterScript = editTextArea.getText();
					}
				else if (entry.equals(mouseExitLabel))
					{
					editTextArea.setText(mouseExitScript);
					new ScriptEditorDialog3(owner, owner.document, editTextArea).setVisible(true);
					mouseExitScript = editTextArea.getText();
					}
				else if (entry.equals(onFocusLabel))
					{
					editTextArea.setText(onFocusScript);
					new ScriptEditorDialog3(owner, owner.document, editTextArea).setVisible(true);
					onFocusScript = editTextArea.getText();
					}
				else if (entry.equals(onBlurLabel))
					{
					editTextArea.setText(onBlurScript);
					new ScriptEditorDialog3(owner, owner.document, editTextArea).setVisible(true);
					onBlurScript = editTextArea.getText();
					}
				}
			}
		}

	/**
	 * Clears the matching script and enables its radio button again so the event can be added
	 * anew; applyChanges then stores null for that event, since it treats empty scripts as absent.
	 */
	private void deleteActionPressed(ActionEvent evt)
		{
		if (actionListModel.getSize() > 0)
			{
			int selectedIndex = actionList.getSelectedIndex();
			if (selectedIndex >= 0)
				{
				String entry = (String) actionListModel.getElementAt(selectedIndex);
				if (entry.equals(mouseDownLabel))
					{
					mouseDownRadio.setEnabled(true);
					mouseDownScript = "";
					}
				else if (entry.equals(mouseUpLabel))
					{
					mouseUpRadio.setEnabled(true);
					mouseUpScript = "";
					}
				else if (entry.equals(mouseEnterLabel))
					{
					mouseEnterRadio.setEnabled(true);
					mouseEnterScript = "";
					}
				else if (entry.equals(mouseExitLabel))
					{
					mouseExitRadio.setEnabled(true);
					mouseExitScript = "";
					}
				else if (entry.equals(onFocusLabel))
					{
					onFocusRadio.setEnabled(true);
					onFocusScript = "";
					}
				else if (entry.equals(onBlurLabel))
					{
					onBlurRadio.setEnabled(true);
					onBlurScript = "";
					}
				actionListModel.removeElementAt(selectedIndex);
				}
			// Once the list is empty, nothing is left to edit or delete.
			if (actionListModel.getSize() == 0)
				{
				editActionButton.setEnabled(false);
				deleteActionButton.setEnabled(false);
				}
			}
		}

	/**
	 * Adds only the first selected event whose label is not yet listed, checked in the order mouse
	 * up, down, enter, exit, focus, blur. The radio button is cleared and disabled so that the
	 * event cannot be added a second time. The new entry has no script until it is edited, and
	 * applyChanges stores null for an empty script.
	 */
	private void applyActionPressed(ActionEvent evt)
		{
		actionListModel.getSize();
		if (mouseUpRadio.isSelected() && !actionListModel.contains(mouseUpLabel))
			{
			actionListModel.addElement(mouseUpLabel);
			mouseUpRadio.setSelected(false);
			mouseUpRadio.setEnabled(false);
			}
		else if (mouseDownRadio.isSelected() && !actionListModel.contains(mouseDownLabel))
			{
			actionListModel.addElement(mouseDownLabel);
			mouseDownRadio.setSelected(false);
			mouseDownRadio.setEnabled(false);
			}
		else if (mouseEnterRadio.isSelected() && !actionListModel.contains(mouseEnterLabel))
			{
			actionListModel.addElement(mouseEnterLabel);
			mouseEnterRadio.setSelected(false);
			mouseEnterRadio.setEnabled(false);
			}
		else if (mouseExitRadio.isSelected() && !actionListModel.contains(mouseExitLabel))
			{
			actionListModel.addElement(mouseExitLabel);
			mouseExitRadio.setSelected(false);
			mouseExitRadio.setEnabled(false);
			}
		else if (onFocusRadio.isSelected() && !actionListModel.contains(onFocusLabel))
			{
			actionListModel.addElement(onFocusLabel);
			onFocusRadio.setSelected(false);
			onFocusRadio.setEnabled(false);
			}
		else if (onBlurRadio.isSelected() && !actionListModel.contains(onBlurLabel))
			{
			actionListModel.addElement(onBlurLabel);
			onBlurRadio.setSelected(false);
			onBlurRadio.setEnabled(false);
			}
		// Selects the last entry, which is the one just added when an event was added, so that
		// Edit can open it straight away.
		int size = actionListModel.getSize();
		if (size > 0)
			{
			actionList.setSelectedIndex(size - 1);
			editActionButton.setEnabled(true);
			deleteActionButton.setEnabled(true);
			}
		}

	private void actionSelected(ListSelectionEvent evt)
		{
		}

	//	Only one event radio button may be selected at a time
	private void eventRadioPressed(ActionEvent evt)
		{
		// The source is one of the six event radio buttons, since only those route here from
		// actionPerformed. Clicking a selected button off leaves the other buttons as they are.
		JRadioButton source = (JRadioButton) evt.getSource();
		if (source.isSelected())
			{
			if (source.equals(mouseUpRadio))
				{
				mouseDownRadio.setSelected(false);
				mouseEnterRadio.setSelected(false);
				mouseExitRadio.setSelected(false);
				onFocusRadio.setSelected(false);
				onBlurRadio.setSelected(false);
				}
			else if (source.equals(mouseDownRadio))
				{
				mouseUpRadio.setSelected(false);
				mouseEnterRadio.setSelected(false);
				mouseExitRadio.setSelected(false);
				onFocusRadio.setSelected(false);
				onBlurRadio.setSelected(false);
				}
			else if (source.equals(mouseEnterRadio))
				{
				mouseUpRadio.setSelected(false);
				mouseDownRadio.setSelected(false);
				mouseExitRadio.setSelected(false);
				onFocusRadio.setSelected(false);
				onBlurRadio.setSelected(false);
				}
			else if (source.equals(mouseExitRadio))
				{
				mouseUpRadio.setSelected(false);
				mouseDownRadio.setSelected(false);
				mouseEnterRadio.setSelected(false);
				onFocusRadio.setSelected(false);
				onBlurRadio.setSelected(false);
				}
			else if (source.equals(onFocusRadio))
				{
				mouseUpRadio.setSelected(false);
				mouseDownRadio.setSelected(false);
				mouseEnterRadio.setSelected(false);
				mouseExitRadio.setSelected(false);
				onBlurRadio.setSelected(false);
				}
			else if (source.equals(onBlurRadio))
				{
				mouseUpRadio.setSelected(false);
				mouseDownRadio.setSelected(false);
				mouseEnterRadio.setSelected(false);
				mouseExitRadio.setSelected(false);
				onFocusRadio.setSelected(false);
				}
			}
		}

	/**
	 * Replaces the default-value text with the target's value text instead of appending to it.
	 */
	private void addFieldPressed(ActionEvent evt)
		{
		defaultValueArea.setText(target.getValueText());
		}

	//	Copy the dialog settings to the selected items
	public void applyChanges()
		{
		// The tab index decides what a selection of several items receives: only the settings of
		// the visible tab. With fewer than two items selected, every section applies.
		int selectedIndex = tabbedPane.getSelectedIndex();
		Vector items = owner.selection.items;
		double d = 0.0;
		Object o = null;
		// Marks the document modified before any item is touched, even when the selection is
		// empty.
		owner.document.setModified(true, "");
		for (int i = 0; i < items.size(); i++)
			{
			FormField3 item = (FormField3) items.elementAt(i);
			if (item != null)
				{
				// When a ComponentGroup with the item's name exists, format and default value go
				// to the group instead of the item; validation, calculation and actions go to the
				// item itself.
				ComponentGroup element = owner.document.findElement(item.getName());
				// Item types 1 and 8 carry a default value, and every selected item of those types
				// gets the same text.
				if (item.itemType == 1 || item.itemType == 8)
					{
					if (element != null)
						element.defaultValue = defaultValueArea.getText();
					else
						item.defaultValue = defaultValueArea.getText();
					}
				// Only item types 1 and 5 take a format. The setFormat arguments follow the order
				// kind, style, separator, negative style, decimals, text, prefix flag.
				if ((selectedIndex == 0 || items.size() < 2) && (item.itemType == 1 || item.itemType == 5))
					{
					switch (formatKind)
						{
						// Kind 0 clears every format parameter.
						case 0:
							if (element != null)
								{
								element.setFormat(0, 0, 0, 0, 0, null, false);
								break;
								}
							item.setFormat(0, 0, 0, 0, 0, null, false);
							break;
						case 1:
							// Kind 1 covers both number and percentage. dateStyle 0 means a number
							// with separator, negative style, decimals and currency. Any other
							// dateStyle, which the percentage category sets to 99, stores style 99
							// with separator and decimals only.
							if (dateStyle == 0)
								{
								if (element != null)
									{
									element.setFormat(formatKind, 0, separatorStyle, negativeStyle, decimalPlaces, currencySymbol, showPrefix);
									break;
									}
								item.setFormat(formatKind, 0, separatorStyle, negativeStyle, decimalPlaces, currencySymbol, showPrefix);
								break;
								}
							if (element != null)
								{
								element.setFormat(formatKind, 99, separatorStyle, 0, decimalPlaces, null, false);
								break;
								}
							item.setFormat(formatKind, 99, separatorStyle, 0, decimalPlaces, null, false);
							break;
						// Date and time share kind 2; dateStyle (1 to 24 for dates, 31 to 34 for
						// times) is stored together with the pattern that updateDatePattern
						// derived from it.
						case 2:
							if (element != null)
								{
								element.setFormat(formatKind, dateStyle, 0, 0, 0, datePattern, false);
								break;
								}
							item.setFormat(formatKind, dateStyle, 0, 0, 0, datePattern, false);
							break;
						// For a user-defined format, the two script areas are copied into the
						// dialog's fields and onto the group or item.
						case 9:
							if (element != null)
								{
								element.formatText = formatScript = formatScriptArea.getText();
								element.keystrokeText = keystrokeScript = keystrokeScriptArea.getText();
								element.setFormat(formatKind, 0, 0, 0, 0, null, false);
								break;
								}
							item.setFormat(formatKind, 0, 0, 0, 0, null, false);
							item.formatText = formatScript = formatScriptArea.getText();
							item.keystrokeText = keystrokeScript = keystrokeScriptArea.getText();
							break;
						default:
							break;
						}
					}
				if (selectedIndex == 1 || items.size() < 2)
					{
					// With a single item selected, the validation goes to target, which can differ
					// from the selected item.
					if (items.size() < 2)
						item = target;
					if (valCheck1Radio.isSelected())
						{
						item.validateMode = 0;
						item.validateMin = "";
						item.validateMax = "";
						item.validateScript = "";
						}
					else if (valCheck3Radio.isSelected())
						{
						item.validateMode = 4;
						item.validateMin = "";
						item.validateMax = "";
						item.validateScript = validateTextArea.getText();
						}
					else if (valCheck2Radio.isSelected())
						{
						// This branch builds mode 1 for a lower bound only, 2 for an upper bound
						// only and 3 for both. A bound counts as numeric if it parses after commas
						// become points, so "1,5" is accepted and stored as typed, while "abc" is
						// cleared to empty.
						lowerValid = 0;
						upperValid = 0;
						item.validateScript = "";
						String minText = lessThanField.getText();
						item.validateMin = minText;
						String s = "";
						if (minText.length() > 0)
							{
							String normalizedMin = minText.replace(',', '.');
							try
								{
								Double.parseDouble(normalizedMin);
								item.validateMin = lessThanField.getText();
								item.validateMode = 1;
								lowerValid = 1;
								}
							catch (NumberFormatException ex)
								{
								item.validateMin = "";
								lowerValid = 0;
								}
							}
						String maxText = greaterThanField.getText();
						item.validateMax = maxText;
						String s1 = "";
						if (maxText.length() > 0)
							{
							String normalizedMax = maxText.replace(',', '.');
							try
								{
								Double.parseDouble(normalizedMax);
								item.validateMax = greaterThanField.getText();
								upperValid = 1;
								if (lowerValid == 1)
									item.validateMode = 3;
								else if (lowerValid == 0)
									item.validateMode = 2;
								}
							catch (NumberFormatException ex)
								{
								item.validateMax = "";
								upperValid = 0;
								}
							}
						}
					if (valCheck3Radio.isSelected())
						{
						item.validateMode = 4;
						item.validateMin = "";
						item.validateMax = "";
						item.validateScript = validateTextArea.getText();
						}
					}
				if (selectedIndex == 2 || items.size() < 2)
					{
					if (items.size() < 2)
						item = target;
					// Here calcMode only tells whether any calculation is on; the code stored on
					// the item is set below.
					if (calcCheck1Radio.isSelected())
						calcMode = 0;
					else
						calcMode = 1;
					// Only the first selected item receives the range operation; the range text
					// that setVisible builds names the other selected items. A calculation script
					// is written to every selected item.
					if (i == 0)
						{
						item.calcMode = calcMode;
						item.calcText = "";
						if (calcMode != 0)
							{
							// The operation code is the combo box index plus 1, so the third entry
							// gives 3, stored with the range text; a script is stored as code 6
							// with its text.
							calcOperation = calcChoice.getSelectedIndex() + 1;
							if (calcCheck3Radio.isSelected())
								{
								item.calcText = calcTextArea.getText();
								item.calcMode = 6;
								}
							else
								{
								item.calcText = calcRangeField.getText();
								item.calcMode = calcOperation;
								}
							}
						}
					else if (calcMode != 0 && calcCheck3Radio.isSelected())
						{
						item.calcText = calcTextArea.getText();
						item.calcMode = 6;
						}
					if (calcCheck3Radio.isSelected())
						{
						item.calcText = calcTextArea.getText();
						item.calcMode = 6;
						}
					}
				if (selectedIndex == 3 || items.size() < 2)
					{
					if (items.size() < 2)
						item = target;
					// Empty or null scripts are stored as null, so the item carries no action for
					// that event.
					if (mouseUpScript != null && mouseUpScript.length() > 0)
						item.mouseUpAction = mouseUpScript;
					else
						item.mouseUpAction = null;
					if (mouseDownScript != null && mouseDownScript.length() > 0)
						item.mouseDownAction = mouseDownScript;
					else
						item.mouseDownAction = null;
					if (mouseEnterScript != null && mouseEnterScript.length() > 0)
						item.mouseEnterAction = mouseEnterScript;
					else
						item.mouseEnterAction = null;
					if (mouseExitScript != null && mouseExitScript.length() > 0)
						item.mouseExitAction = mouseExitScript;
					else
						item.mouseExitAction = null;
					if (onFocusScript != null && onFocusScript.length() > 0)
						item.focusAction = onFocusScript;
					else
						item.focusAction = null;
					if (onBlurScript != null && onBlurScript.length() > 0)
						item.blurAction = onBlurScript;
					else
						item.blurAction = null;
					}
				}
			}
		}

	//	Show the dialog for another item, restoring the tabs that apply to it
	public void showFor(FormField3 item)
		{
		// The current target becomes the destination of Reset before the dialog switches items.
		originalTarget = target;
		if (item != null)
			{
			// Reset is enabled only when moving to a different item, and it stays enabled from
			// then on.
			if (!originalTarget.equals(item))
				resetButton.setEnabled(true);
			target = item;
			if (!(item instanceof FormField2) && !(item instanceof ComboField))
				{
				// The index is saved before the tabs are removed so that it can be selected again
				// when an item that has all tabs brings them back.
				savedTabIndex = tabbedPane.getSelectedIndex();
				tabbedPane.remove(formatPanel);
				tabbedPane.remove(validatePanel);
				if (!(item instanceof FormTextField))
					tabbedPane.remove(calculatePanel);
				}
			else if (tabbedPane.getTabCount() < 4)
				{
				// Fewer than four tabs means an earlier item had some removed. actionPanel is
				// taken out and added back last, which restores the order format 0, validate 1,
				// calculate 2, actions 3.
				tabbedPane.remove(actionPanel);
				tabbedPane.add(formatPanel, bundle.getString("format"), 0);
				tabbedPane.add(validatePanel, bundle.getString("validate"), 1);
				tabbedPane.add(calculatePanel, bundle.getString("calculate"), 2);
				tabbedPane.add(actionPanel, bundle.getString("actionTab"), 3);
				tabbedPane.setSelectedIndex(savedTabIndex);
				}
			Dimension dim = getSize();
			// The height is 454 with the default-value strip for FormField2 and FormTextField and
			// 372 without it.
			if (!(item instanceof FormField2) && !(item instanceof FormTextField))
				{
				fieldsPanel.setVisible(false);
				dim.height = 372;
				}
			else
				{
				fieldsPanel.setVisible(true);
				dim.height = 454;
				}
			setSize(dim);
			setTitle(bundle.getString("options") + " <" + target.getName() + ">");
			// Reloads all controls from the new target.
			setVisible(true);
			}
		}

	/**
	 * Showing the dialog reloads it from target in a fixed order: first the fields, then the
	 * category panel, then the calculation, validation and action tabs, each reading fields set
	 * before it. Hiding only passes the call through.
	 */
	@Override
	public void setVisible(boolean makeVisible)
		{
		if (makeVisible)
			{
			// formatStyle holds the date or time style, or 99 for percentage. formatText serves as
			// the currency symbol here and as the format script for kind 9.
			formatKind = target.formatType;
			dateStyle = target.formatStyle;
			decimalPlaces = target.decimals;
			separatorStyle = target.separatorStyle;
			negativeStyle = target.negativeStyle;
			showPrefix = target.currencyPrepend;
			currencySymbol = target.formatText;
			calcMode = target.calcMode;
			mouseEnterScript = target.mouseEnterAction;
			mouseExitScript = target.mouseExitAction;
			mouseDownScript = target.mouseDownAction;
			mouseUpScript = target.mouseUpAction;
			onFocusScript = target.focusAction;
			onBlurScript = target.blurAction;
			if (target.itemType == 1 || target.itemType == 8)
				defaultValueArea.setText(target.defaultValue);
			// The action list and the event radio buttons are rebuilt from scratch below, so
			// entries of a previous item do not carry over.
			actionListModel.removeAllElements();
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
			// A null symbol becomes empty so that the renderer's currencySymbol.length() calls
			// work.
			if (currencySymbol == null)
				currencySymbol = "";
			//	Select the category that matches the item's format
			if (target.formatType == 1 && target.formatStyle == 0)
				{
				// valueChanged is called directly because setSelectedIndex fires no selection
				// event when the index is already selected, and the panels must still match the
				// new item. For example, formatType 2 with formatStyle 32 selects category 3, the
				// time list.
				categoryList.setSelectedIndex(1);
				valueChanged(null);
				}
			else if (target.formatType == 2 && target.formatStyle < 31)
				{
				categoryList.setSelectedIndex(2);
				valueChanged(null);
				}
			else if (target.formatType == 2 && target.formatStyle > 30)
				{
				categoryList.setSelectedIndex(3);
				valueChanged(null);
				}
			else if (target.formatType == 1 && target.formatStyle == 99)
				{
				categoryList.setSelectedIndex(4);
				valueChanged(null);
				}
			else if (target.formatType == 9)
				{
				categoryList.setSelectedIndex(5);
				// The scripts are loaded before valueChanged runs, so that showCategoryOptions(9)
				// puts them into the script areas.
				formatScript = target.formatText;
				keystrokeScript = target.keystrokeText;
				valueChanged(null);
				}
			else
				{
				categoryList.setSelectedIndex(0);
				valueChanged(null);
				}
			// Range calculations and numeric validation are offered only for the number (1) and
			// percentage (4) categories. Other categories disable them and load only the none or
			// script options.
			if (categoryList.getSelectedIndex() != 1 && categoryList.getSelectedIndex() != 4)
				{
				calcOperation = target.calcMode;
				calcLabel.setText(bundle.getString("calcLabel1") + "\"" + target.getName() + "\"");
				calcCheck2Radio.setEnabled(false);
				calcChoice.setEnabled(false);
				calcRangeField.setEnabled(false);
				if (calcOperation == 0)
					calcCheck1Radio.setSelected(true);
				else if (calcOperation == 6)
					{
					// Code 6 is a calculation script; its text fills both the area and
					// lastCalcValue.
					calcCheck3Radio.setSelected(true);
					calcChoice.setSelectedIndex(-1);
					calcTextArea.setText(target.calcText);
					lastCalcValue = target.calcText;
					calcRange = "";
					calcMode = 2;
					}
				}
			else
				{
				// For number and percentage items the whole selection is scanned: item 0 supplies
				// the operation and the other items become the quoted range.
				Vector items = owner.selection.items;
				// calcFound is cleared only when fewer than two items are selected, so with
				// several items selected the first item's calculation is loaded once and kept on
				// later calls.
				if (items.size() < 2)
					calcFound = false;
				String rangeText = "";
				calcMode = 0;
				calcCheck2Radio.setEnabled(true);
				calcChoice.setEnabled(true);
				calcRangeField.setEnabled(true);
				for (int i = 0; i < items.size(); i++)
					{
					FormField3 item = (FormField3) items.elementAt(i);
					if (item != null)
						{
						if (i == 0)
							{
							if (!calcFound)
								{
								calcOperation = item.calcMode;
								calcLabel.setText(bundle.getString("calcLabel1") + "\"" + item.getName() + "\"");
								// Codes 1 to 5 select calcChoice entry code - 1, so code 3 selects
								// index 2; for a single item, its own calcText is the range.
								if (calcOperation > 0 && calcOperation < 6)
									{
									calcCheck2Radio.setSelected(true);
									calcChoice.setSelectedIndex(calcOperation - 1);
									if (items.size() < 2)
										rangeText = item.calcText;
									calcTextArea.setText("");
									calcRange = rangeText;
									calcMode = 1;
									}
								else if (calcOperation == 6)
									{
									calcCheck3Radio.setSelected(true);
									calcChoice.setSelectedIndex(-1);
									calcTextArea.setText(item.calcText);
									lastCalcValue = item.calcText;
									calcRange = "";
									calcMode = 2;
									}
								else
									{
									calcCheck1Radio.setSelected(true);
									calcRange = "";
									calcMode = 0;
									}
								calcFound = true;
								}
							}
						else
							{
							// Names of the items after the first are quoted and joined with
							// commas, so with A, B and C selected the range becomes "B", "C".
							rangeText = rangeText + "\"" + item.getName() + "\"";
							if (i < items.size() - 1)
								rangeText = rangeText + ", ";
							}
						}
					}
				// This is written even for a single selection, where rangeText holds the item's
				// calcText or stays empty.
				calcRangeField.setText(rangeText);
				calcRange = rangeText;
				}
			// Applies the same category split as the calculation tab, this time to the validation
			// tab.
			if (categoryList.getSelectedIndex() != 1 && categoryList.getSelectedIndex() != 4)
				{
				validateLabel.setText(bundle.getString("calcLabel1") + "\"" + target.getName() + "\"");
				valCheck2Radio.setEnabled(false);
				lessThanField.setEnabled(false);
				greaterThanField.setEnabled(false);
				lessThanLabel.setEnabled(false);
				greaterThanLabel.setEnabled(false);
				// These categories show only modes 0 and 4, and the range bounds stay disabled.
				if (target.validateMode == 0)
					valCheck1Radio.setSelected(true);
				else if (target.validateMode == 4)
					{
					valCheck3Radio.setSelected(true);
					validateTextArea.setText(target.validateScript);
					}
				}
			else
				{
				valCheck2Radio.setEnabled(true);
				lessThanField.setEnabled(true);
				greaterThanField.setEnabled(true);
				lessThanLabel.setEnabled(true);
				greaterThanLabel.setEnabled(true);
				validateLabel.setText(bundle.getString("calcLabel1") + "\"" + target.getName() + "\"");
				if (target.validateMode == 0)
					{
					valCheck1Radio.setSelected(true);
					lessThanField.setEnabled(false);
					greaterThanField.setEnabled(false);
					lessThanLabel.setEnabled(false);
					greaterThanLabel.setEnabled(false);
					}
				else if (target.validateMode == 4)
					{
					valCheck3Radio.setSelected(true);
					validateTextArea.setText(target.validateScript);
					}
				else
					{
					// Any other mode is a numeric range, and both saved bounds are placed in their
					// fields.
					valCheck2Radio.setSelected(true);
					lessThanField.setText(target.validateMin);
					greaterThanField.setText(target.validateMax);
					}
				}
			// Each event with a non-empty script is listed by its label and its radio button
			// disabled, mirroring applyActionPressed.
			if (mouseUpScript != null && mouseUpScript.length() > 0)
				{
				actionListModel.addElement(mouseUpLabel);
				mouseUpRadio.setEnabled(false);
				}
			if (mouseDownScript != null && mouseDownScript.length() > 0)
				{
				actionListModel.addElement(mouseDownLabel);
				mouseDownRadio.setEnabled(false);
				}
			if (mouseEnterScript != null && mouseEnterScript.length() > 0)
				{
				actionListModel.addElement(mouseEnterLabel);
				mouseEnterRadio.setEnabled(false);
				}
			if (mouseExitScript != null && mouseExitScript.length() > 0)
				{
				actionListModel.addElement(mouseExitLabel);
				mouseExitRadio.setEnabled(false);
				}
			if (onFocusScript != null && onFocusScript.length() > 0)
				{
				actionListModel.addElement(onFocusLabel);
				onFocusRadio.setEnabled(false);
				}
			if (onBlurScript != null && onBlurScript.length() > 0)
				{
				actionListModel.addElement(onBlurLabel);
				onBlurRadio.setEnabled(false);
				}
			if (actionListModel.getSize() > 0)
				{
				editActionButton.setEnabled(true);
				deleteActionButton.setEnabled(true);
				}
			}
		// The base class is called in both cases; when showing, the call comes after the reload.
		super.setVisible(makeVisible);
		}

	//	Fill the controls of a category panel from the saved settings
	public void showCategoryOptions(int category)
		{
		// Setting combo and list selections here fires their listeners, which write the same
		// values back into the shared fields.
		switch (category)
			{
			case 1:
				decimalPlacesBox.setSelectedIndex(decimalPlaces);
				separatorStyleBox.setSelectedIndex(separatorStyle);
				currencyField.setText(currencySymbol);
				numberList.setSelectedIndex(negativeStyle);
				prependCheckBox.setSelected(showPrefix);
				break;
			case 2:
				// Date styles outside 1 to 24, such as 0 for a newly created item, fall back to
				// the first entry. dateStyle is then read back from the list so that it names a
				// listed style.
				if (dateStyle > 0 && dateStyle < 25)
					dateList.setSelectedIndex(dateStyle - 1);
				else
					dateList.setSelectedIndex(0);
				dateStyle = dateList.getSelectedIndex() + 1;
				updateDatePattern();
				break;
			case 3:
				// Styles above 30 select time entry style - 31, so 34 gives index 3; any other
				// style selects the first entry.
				if (dateStyle > 30)
					timeList.setSelectedIndex(dateStyle - 31);
				else
					timeList.setSelectedIndex(0);
				updateDatePattern();
				break;
			case 4:
				// The percentage panel reuses decimalPlaces and separatorStyle, then refreshes the
				// sample label.
				percentDecimalsBox.setSelectedIndex(decimalPlaces);
				percentSeparatorBox.setSelectedIndex(separatorStyle);
				updatePercentSample();
				break;
			case 9:
				formatScriptArea.setText(formatScript);
				keystrokeScriptArea.setText(keystrokeScript);
				break;
			default:
				break;
			}
		}

	/**
	 * Switches the format tab to the selected category: it hides the other stacked panels, shows
	 * the category's own panel, sets formatKind and fills the controls through
	 * showCategoryOptions. It also enables the range calculation and numeric validation controls
	 * only for number and percentage.
	 */
	@Override
	public void valueChanged(ListSelectionEvent evt)
		{
		// With no selection, the range controls are disabled and formatKind and the panels are
		// left as they are.
		if (categoryList.getSelectedIndex() == -1)
			{
			calcCheck2Radio.setEnabled(false);
			calcChoice.setEnabled(false);
			calcRangeField.setEnabled(false);
			valCheck2Radio.setEnabled(false);
			lessThanField.setEnabled(false);
			greaterThanField.setEnabled(false);
			lessThanLabel.setEnabled(false);
			greaterThanLabel.setEnabled(false);
			}
		else
			{
			if (categoryList.getSelectedIndex() == 0)
				{
				numberPanel.hide();
				percentPanel.hide();
				datePanel.hide();
				timePanel.hide();
				userPanel.hide();
				nonePanel.show();
				helpArea.setText(bundle.getString("none_help"));
				// Kind 0 is what applyChanges turns into a cleared format.
				formatKind = 0;
				calcCheck2Radio.setEnabled(false);
				calcChoice.setEnabled(false);
				calcRangeField.setEnabled(false);
				valCheck2Radio.setEnabled(false);
				lessThanField.setEnabled(false);
				greaterThanField.setEnabled(false);
				lessThanLabel.setEnabled(false);
				greaterThanLabel.setEnabled(false);
				}
			if (categoryList.getSelectedIndex() == 1)
				{
				nonePanel.hide();
				percentPanel.hide();
				datePanel.hide();
				timePanel.hide();
				numberPanel.show();
				userPanel.hide();
				helpArea.setText(bundle.getString("number_help"));
				formatKind = 1;
				// A dateStyle of 0 is how applyChanges tells a number from a percentage, since
				// both use kind 1.
				dateStyle = 0;
				showCategoryOptions(1);
				calcCheck2Radio.setEnabled(true);
				calcChoice.setEnabled(true);
				calcRangeField.setEnabled(true);
				valCheck2Radio.setEnabled(true);
				lessThanField.setEnabled(true);
				greaterThanField.setEnabled(true);
				lessThanLabel.setEnabled(true);
				greaterThanLabel.setEnabled(true);
				repaint();
				}
			else if (categoryList.getSelectedIndex() == 2)
				{
				nonePanel.hide();
				numberPanel.hide();
				percentPanel.hide();
				timePanel.hide();
				userPanel.hide();
				datePanel.show();
				helpArea.setText(bundle.getString("date_help"));
				formatKind = 2;
				showCategoryOptions(2);
				calcCheck2Radio.setEnabled(false);
				calcChoice.setEnabled(false);
				calcRangeField.setEnabled(false);
				valCheck2Radio.setEnabled(false);
				lessThanField.setEnabled(false);
				greaterThanField.setEnabled(false);
				lessThanLabel.setEnabled(false);
				greaterThanLabel.setEnabled(false);
				repaint();
				}
			else if (categoryList.getSelectedIndex() == 3)
				{
				nonePanel.hide();
				numberPanel.hide();
				percentPanel.hide();
				datePanel.hide();
				userPanel.hide();
				timePanel.show();
				helpArea.setText(bundle.getString("time_help"));
				// Time uses the same kind 2 as date; the style number (31 to 34) tells the two
				// apart.
				formatKind = 2;
				showCategoryOptions(3);
				calcCheck2Radio.setEnabled(false);
				calcChoice.setEnabled(false);
				calcRangeField.setEnabled(false);
				valCheck2Radio.setEnabled(false);
				lessThanField.setEnabled(false);
				greaterThanField.setEnabled(false);
				lessThanLabel.setEnabled(false);
				greaterThanLabel.setEnabled(false);
				repaint();
				}
			else if (categoryList.getSelectedIndex() == 4)
				{
				nonePanel.hide();
				numberPanel.hide();
				datePanel.hide();
				timePanel.hide();
				userPanel.hide();
				percentPanel.show();
				helpArea.setText(bundle.getString("percentage_help"));
				formatKind = 1;
				// The value 99 marks a percentage for applyChanges and for setVisible's category
				// choice.
				dateStyle = 99;
				showCategoryOptions(4);
				calcCheck2Radio.setEnabled(true);
				calcChoice.setEnabled(true);
				calcRangeField.setEnabled(true);
				valCheck2Radio.setEnabled(true);
				lessThanField.setEnabled(true);
				greaterThanField.setEnabled(true);
				lessThanLabel.setEnabled(true);
				greaterThanLabel.setEnabled(true);
				repaint();
				}
			else if (categoryList.getSelectedIndex() == 5)
				{
				nonePanel.hide();
				numberPanel.hide();
				datePanel.hide();
				timePanel.hide();
				percentPanel.hide();
				userPanel.show();
				helpArea.setText(bundle.getString("user_help"));
				// Kind 9 is the user-defined script format, whose scripts showCategoryOptions(9)
				// loads into the areas.
				formatKind = 9;
				showCategoryOptions(9);
				calcCheck2Radio.setEnabled(false);
				calcChoice.setEnabled(false);
				calcRangeField.setEnabled(false);
				valCheck2Radio.setEnabled(false);
				lessThanField.setEnabled(false);
				greaterThanField.setEnabled(false);
				lessThanLabel.setEnabled(false);
				greaterThanLabel.setEnabled(false);
				repaint();
				}
			}
		}

	//	Map the selected date or time style to its pattern
	protected void updateDatePattern()
		{
		// Styles 25 to 30 and any other value match no case and leave datePattern unchanged; one
		// such value is the style 30 produced by an empty time selection.
		switch (dateStyle)
			{
			case 1:
				datePattern = "d.M.yy";
				break;
			case 2:
				datePattern = "d.M.yyyy";
				break;
			case 3:
				datePattern = "d. MMM. yy";
				break;
			case 4:
				datePattern = "d. MMM. yyyy";
				break;
			case 5:
				datePattern = "d. MMMM yy";
				break;
			case 6:
				datePattern = "d. MMMM yyyy";
				break;
			case 7:
				datePattern = "dd.MM.yy";
				break;
			case 8:
				datePattern = "dd.MM.yyyy";
				break;
			case 9:
				datePattern = "dd. MMM. yy";
				break;
			case 10:
				datePattern = "dd. MMM. yyyy";
				break;
			case 11:
				datePattern = "dd. MMMM yy";
				break;
			case 12:
				datePattern = "dd. MMMM yyyy";
				break;
			case 13:
				datePattern = "M/d/yy";
				break;
			case 14:
				datePattern = "M/d/yyyy";
				break;
			case 15:
				datePattern = "MMM d, yy";
				break;
			case 16:
				datePattern = "MMM d, yyyy";
				break;
			case 17:
				datePattern = "MMMM d, yy";
				break;
			case 18:
				datePattern = "MMMM d, yyyy";
				break;
			case 19:
				datePattern = "MM/dd/yy";
				break;
			case 20:
				datePattern = "MM/dd/yyyy";
				break;
			case 21:
				datePattern = "MMM dd, yy";
				break;
			case 22:
				datePattern = "MMM dd, yyyy";
				break;
			case 23:
				datePattern = "MMMM dd, yy";
				break;
			case 24:
				datePattern = "MMMM dd, yyyy";
				break;
			// Styles 31 to 34 follow the order of the time list: 24-hour and 12-hour, each without
			// and then with seconds.
			case 31:
				datePattern = "HH:mm";
				break;
			case 32:
				datePattern = "h:mm a";
				break;
			case 33:
				datePattern = "HH:mm:ss";
				break;
			case 34:
				datePattern = "h:mm:ss a";
				break;
			default:
				break;
			}
		}

	//	Renders a sample number for each negative number style; styles 1 and 3 are shown in red
	class NumberSampleRenderer extends JLabel implements ListCellRenderer
		{
		/**
		 * The label is made opaque so that the selection background it sets is actually painted.
		 */
		public NumberSampleRenderer()
			{
			setOpaque(true);
			setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
			setVerticalAlignment(javax.swing.SwingConstants.CENTER);
			}

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
			{
			// The row index is the negative style; the list's value is not used.
			int style = index;
			if (isSelected)
				{
				setBackground(list.getSelectionBackground());
				// Selected rows of styles 1 and 3 keep their red text; only the background
				// changes.
				if (style != 1 && style != 3)
					setForeground(list.getSelectionForeground());
				else
					setForeground(Color.red);
				}
			else
				{
				setBackground(list.getBackground());
				if (style != 1 && style != 3)
					setForeground(list.getForeground());
				else
					setForeground(Color.red);
				}
			setFont(list.getFont());
			String sample = "";
			// The symbol goes in front only when showPrefix is set; otherwise it is appended after
			// the sign or brackets are applied below.
			if (currencySymbol.length() > 0 && showPrefix)
				sample = currencySymbol;
			// The number part is built the same way as in updatePercentSample; with "$", prefix
			// on, separator 0 and 2 places it becomes "$1,234.01".
			if (separatorStyle != 1 && separatorStyle != 3)
				{
				if (separatorStyle == 0)
					sample = sample + "1,234";
				else if (separatorStyle == 2)
					sample = sample + "1.234";
				}
			else
				sample = sample + "1234";
			if (decimalPlaces > 0)
				{
				if (separatorStyle != 0 && separatorStyle != 1)
					sample = sample + ",";
				else
					sample = sample + ".";
				for (int i = 0; i < decimalPlaces; i++)
					sample = sample + i;
				}
			String text = "";
			// Style 0 adds a minus sign, style 1 shows the bare number, and styles 2 and 3 wrap it
			// in brackets, so style 2 of the example gives "($1,234.01)". With the prefix off, the
			// symbol follows, as in "-1,234.01$".
			switch (style)
				{
				case 0:
					text = "-" + sample;
					break;
				case 1:
					text = sample;
					break;
				case 2:
				case 3:
					text = "(" + sample + ")";
					break;
				default:
					break;
				}
			if (currencySymbol.length() > 0 && !showPrefix)
				text = text + currencySymbol;
			setText(text);
			// The same label instance is returned for every row and set up again on each call.
			return this;
			}
		}

	/**
	 * Routes each listener callback to the dialog method for the event's source; events from
	 * sources not listed are ignored.
	 */
	private class EventHandler implements ActionListener, ItemListener, KeyListener, WindowListener, ChangeListener,
			ListSelectionListener
		{
		@Override
		public void actionPerformed(ActionEvent evt)
			{
			if (evt.getSource() == editKeystrokeButton)
				editKeystrokeScript(evt);
			else if (evt.getSource() == editFormatButton)
				editFormatScript(evt);
			else if (evt.getSource() == editValidateButton)
				editValidateScript(evt);
			else if (evt.getSource() == editCalcButton)
				editCalcScript(evt);
			else if (evt.getSource() == mouseUpRadio)
				eventRadioPressed(evt);
			else if (evt.getSource() == mouseDownRadio)
				eventRadioPressed(evt);
			else if (evt.getSource() == mouseEnterRadio)
				eventRadioPressed(evt);
			else if (evt.getSource() == mouseExitRadio)
				eventRadioPressed(evt);
			else if (evt.getSource() == onFocusRadio)
				eventRadioPressed(evt);
			else if (evt.getSource() == onBlurRadio)
				eventRadioPressed(evt);
			else if (evt.getSource() == editActionButton)
				editActionPressed(evt);
			else if (evt.getSource() == deleteActionButton)
				deleteActionPressed(evt);
			else if (evt.getSource() == applyActionButton)
				applyActionPressed(evt);
			else if (evt.getSource() == resetButton)
				resetPressed(evt);
			else if (evt.getSource() == cancelButton)
				cancelPressed(evt);
			else if (evt.getSource() == okButton)
				okPressed(evt);
			else if (evt.getSource() == applyButton)
				applyPressed(evt);
			else if (evt.getSource() == addFieldButton)
				addFieldPressed(evt);
			}

		@Override
		public void itemStateChanged(ItemEvent evt)
			{
			// Item events arrive for both the deselected and the selected entry of a radio group
			// or combo box, so a handler can run twice for one click. The handlers read the
			// current selection, so both runs give the same result.
			if (evt.getSource() == decimalPlacesBox)
				decimalPlacesChanged(evt);
			else if (evt.getSource() == separatorStyleBox)
				separatorStyleChanged(evt);
			else if (evt.getSource() == prependCheckBox)
				prependChanged(evt);
			else if (evt.getSource() == percentDecimalsBox)
				percentDecimalsChanged(evt);
			else if (evt.getSource() == percentSeparatorBox)
				percentSeparatorChanged(evt);
			else if (evt.getSource() == valCheck1Radio)
				validateModeChanged(evt);
			else if (evt.getSource() == valCheck2Radio)
				validateModeChanged(evt);
			else if (evt.getSource() == valCheck3Radio)
				validateModeChanged(evt);
			else if (evt.getSource() == calcCheck1Radio)
				calcModeChanged(evt);
			else if (evt.getSource() == calcCheck2Radio)
				calcModeChanged(evt);
			else if (evt.getSource() == calcChoice)
				calcChoiceChanged(evt);
			else if (evt.getSource() == calcCheck3Radio)
				calcModeChanged(evt);
			}

		@Override
		public void keyPressed(KeyEvent evt)
			{
			}

		@Override
		public void keyReleased(KeyEvent evt)
			{
			// The currency field is the only component that registers for key events.
			if (evt.getSource() == currencyField)
				currencyTyped(evt);
			}

		@Override
		public void keyTyped(KeyEvent evt)
			{
			}

		@Override
		public void windowActivated(WindowEvent evt)
			{
			}

		@Override
		public void windowClosed(WindowEvent evt)
			{
			// Closing is handled on windowClosed, after the window has been disposed, and not on
			// windowClosing.
			if (evt.getSource() == FormatOptionsDialog4.this)
				dialogClosed(evt);
			}

		@Override
		public void windowClosing(WindowEvent evt)
			{
			}

		@Override
		public void windowDeactivated(WindowEvent evt)
			{
			}

		@Override
		public void windowDeiconified(WindowEvent evt)
			{
			}

		@Override
		public void windowIconified(WindowEvent evt)
			{
			}

		@Override
		public void windowOpened(WindowEvent evt)
			{
			}

		@Override
		public void stateChanged(ChangeEvent evt)
			{
			if (evt.getSource() == tabbedPane)
				tabChanged(evt);
			}

		@Override
		public void valueChanged(ListSelectionEvent evt)
			{
			// categoryList is not handled here; the dialog's own valueChanged handles it.
			if (evt.getSource() == numberList)
				negativeStyleSelected(evt);
			else if (evt.getSource() == dateList)
				dateSelected(evt);
			else if (evt.getSource() == timeList)
				timeSelected(evt);
			else if (evt.getSource() == actionList)
				actionSelected(evt);
			}
		}
	}
