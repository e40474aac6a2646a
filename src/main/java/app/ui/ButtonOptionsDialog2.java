/*
 * Lets the user set what a form button does when pressed, which image it shows, and which scripts
 * run on its mouse, focus and blur events, then writes those choices back to the button's field.
 * The constructor builds the widgets, then loads the field's stored mode, value string, image name
 * and six event scripts into the controls and into fields of the dialog. One inner router class
 * sends every widget event to a handler method. The toggle handlers keep the action radios and
 * their text fields consistent with selectedMode. The action-list handlers edit the per-event
 * script strings. save copies all of this onto the field, or onto the document's group of the same
 * name, and closes unless a required text was left empty.
 */
package app.ui;

import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.AreaAveragingScaleFilter;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ButtonOptionsDialog2 extends JDialog {

	/**
	 * Supplies tempDir, which holds button images, and the file filter for the image chooser. It
	 * also holds the document that save looks up and marks modified.
	 */
	private MainFrame owner; 
	
	/**
	 * save replaces this with the document's ComponentGroup of the same name when one exists, so
	 * from then on writes go to that group and not to the item that was passed in.
	 */
	private FormField3 field;
	
	/**
	 * Holds the label strings of events that have a script. The label text is the only link from
	 * an entry back to its script field, so editAction and deleteAction depend on the six labels
	 * being distinct.
	 */
	private DefaultListModel actionListModel;

	/** 1 = submit, 2 = import, 3 = reset 6 = www, 7 = program, 8=import_reset */
	private int selectedMode = 0;
	
	private String submitScript="";

	/**
	 * Value shown in importField when import is chosen. The constructor loads it from the field's
	 * toolTip for modes 2 and 8.
	 */
	private String importValue="";

	private String passValue="";
	
	/**
	 * Per-mode values loaded from toolTip in the constructor. The toggle methods refill the
	 * matching text field from these and never from typed text.
	 */
	private String submitUrl="";
	private String wwwUrl="";
	private String progPath="";

	/**
	 * File name relative to owner.tempDir, or null for no image. save writes it to
	 * field.imageName, or clears the image when it is null.
	 */
	private String imagePath = null;
	/**
	 * Script text for each event, loaded from field properties in the constructor and written back
	 * by save. A null or empty string means the event has no entry in the action list.
	 */
	protected String mouseEnterAction ="";
	protected String mouseExitAction ="";
	protected String mouseDownAction ="";
	protected String mouseUpAction ="";
	protected String focusAction ="";
	protected String blurAction ="";

	/**
	 * Loaded once for the class. ResourceBundle.getBundle and getString throw
	 * MissingResourceException for a missing bundle or key, so the labels below fail at
	 * construction if a key is absent.
	 */
	private static final ResourceBundle
	buttonBundle = ResourceBundle.getBundle("resources/buttonoptions"),
			mainBundle = ResourceBundle.getBundle("resources/main");

	/**
	 * These strings also label the event radios. editAction, deleteAction and addAction identify
	 * events by equals against them.
	 */
	protected String mouseUpLabel = buttonBundle.getString("buttonOptionsWin.mouseUp.text");
	protected String mouseDownLabel = buttonBundle.getString("buttonOptionsWin.mouseDown.text");
	protected String mouseEnterLabel = buttonBundle.getString("buttonOptionsWin.mouseEnter.text");
	protected String mouseExitLabel = buttonBundle.getString("buttonOptionsWin.mouseExit.text");
	protected String onFocusLabel = buttonBundle.getString("buttonOptionsWin.onFocus.text");
	protected String onBlurLabel = buttonBundle.getString("buttonOptionsWin.onBlur.text");

	private JList actionList;
	private JButton applyButton;
	private ButtonGroup buttonGroup;
	private JButton cancelButton;
	private JButton chooseImageButton;
	private JButton deleteButton;
	private JButton editButton;
	private JRadioButton importRadio;
	private JRadioButton importResetRadio;
	private JTextField importField;
	private JPanel actionsPanel;
	private JPanel imagePanel;
	private JPanel actionListPanel;
	private JPanel eventsPanel;
	private JScrollPane actionScrollPane;
	private JPanel contentPanel;
	private JRadioButton mouseDownRadio;
	private JRadioButton mouseEnterRadio;
	private JRadioButton mouseExitRadio;
	private JRadioButton mouseUpRadio;
	private JButton okButton;
	private JRadioButton onBlurRadio;
	private JRadioButton onFocusRadio;
	private JRadioButton startProgRadio;
	private JTextField progField;
	private JButton removeImageButton;
	private JRadioButton resetRadio;
	private JLabel imageLabel;
	/**
	 * Never added to any panel. It is the shared buffer passed to ScriptEditorDialog3 to carry a
	 * script in and out.
	 */
	private JTextArea textArea;
	private JRadioButton submitRadio;
	private TitledBorder eventsBorder;
	private TitledBorder actionListBorder;
	private JTextField submitField;
	private JRadioButton wwwRadio;
	private JTextField wwwField;



	/**
	 * Builds the widgets first, then restores the field's saved mode, image and event scripts into
	 * the controls. It leaves the dialog hidden for the caller to show.
	 */
	public ButtonOptionsDialog2(MainFrame frame, FormField3 item) {
		// Modal, and owned by the Frame that contains the main window. The empty title is replaced
		// further down.
		super(JOptionPane.getFrameForComponent(frame), "" , true);
		
		this.owner = frame;
		this.field = item;

		// Must come first, because every later step touches widgets it creates.
		initComponents();
		
		// Overrides the base title set in initComponents by appending the field name in angle
		// brackets.
		setTitle(buttonBundle.getString("title")+" <"+item.getName()+">");
		
		submitScript="var fd = this.getField('"+field.getName()+"_FS');\r"+
		 	"var sScriptURL;\r"+
		 	"if(fd.value != '')\r{\r"+
		 	"sScriptURL='http://127.0.0.1:8008/'+fd.value+'.fdf#FDF';\r}"+
		 	"else\r{\r"+
		 	"sScriptURL='http://127.0.0.1:8008/$DIALOG$#FDF';\r}"+
		 	"this.submitForm(sScriptURL,true, true);\r";

		actionListModel = new DefaultListModel();
		actionList.setModel(actionListModel);
		
		// Clears the action radios so that only the case matching the stored mode turns one on.
		submitField.setEnabled(false);
		resetRadio.setSelected(false);
		importRadio.setSelected(false);
		submitRadio.setSelected(false);

		// The stored mode comes from the field's offset and also seeds selectedMode, so the toggle
		// methods start from it. Its value string comes from toolTip. Modes 4 and 5 only load a
		// string and select no radio. Any unlisted number, such as 0, leaves every action off.
		switch (selectedMode = field.getOffset()) {
		case 1:
			submitRadio.setSelected(true);
			submitField.setEnabled(true);
			submitUrl = field.toolTip;
			submitField.setText(submitUrl);
			break;
		case 2:
			importRadio.setSelected(true);
			importResetRadio.setSelected(false);
			importField.setEnabled(true);
			importValue = field.toolTip;
			importField.setText(importValue);
			break;
		case 3:
			resetRadio.setSelected(true);
			break;
		case 4:
			submitScript = field.toolTip;
			break;
		case 5:
			passValue = field.toolTip;
			break;
		case 6:
			wwwRadio.setSelected(true);
			wwwField.setEnabled(true);
			wwwUrl = field.toolTip;
			wwwField.setText(wwwUrl);
			break;
		case 7:
			startProgRadio.setSelected(true);
			progField.setEnabled(true);
			progPath=field.toolTip;
			progField.setText(progPath);
			break;
			// Import plus reset: both import radios are turned on and the reset option is enabled,
			// whereas mode 2 leaves it unselected.
			case 8:
				importRadio.setSelected(true);
				importResetRadio.setSelected(true);
				importResetRadio.setEnabled(true);
				importField.setEnabled(true);
				importValue = field.toolTip;
				importField.setText(importValue);
				break;
		}

		// imageName is relative to the owner's temp directory. If the file is missing or
		// unreadable, no icon is shown and imagePath keeps the stored name.
		if (field.imageName != null) {
			ImageIcon anImage = null;
			File imageFile;
			String imagePathName = owner.tempDir + MainFrame.separator + field.imageName;
			
			imagePath = field.imageName;
			imageFile = new File(imagePathName);
			
			if (imageFile.exists() && imageFile.canRead()) {
			// GIF and PNG are loaded through ImageIcon. Other types go through ImageIO.read, which
			// returns null when no reader handles the format, leaving anImage null.
			if (imagePathName.toLowerCase().endsWith("gif") ||
					imagePathName.toLowerCase().endsWith("png")) {
				
				ImageIcon img = new ImageIcon(imagePathName);
				if (img != null) {
					anImage = img;
				}
			} else {
				try {
					BufferedImage img = ImageIO.read(imageFile);
					if (img!=null) {
						anImage = new ImageIcon(img);
					}
				} catch (Exception exec) {
					exec.printStackTrace();
				}
			}
			// If loading gave no icon, the else branch clears imagePath so that save drops the
			// image from the field.
			if (anImage != null) {
				
				Image img = anImage.getImage();
				
				Rectangle viewRect = imageLabel.getBounds();
				
				int imgWidth = img.getWidth(imageLabel);
				int imgHeight = img.getHeight(imageLabel);
				
				// ratio is the larger of the width and height ratios, so the image fits within the
				// label bounds set in initComponents (200 by 103) and keeps its aspect ratio.
				// Example: 400 by 150 gives ratios 2.0 and about 1.46, so ratio is 2.0 and the
				// result is 200 by 75. A 100 by 50 image gives ratio 0.5 and is enlarged to 200 by
				// 100.
				if (viewRect.width != imgWidth || viewRect.height != imgHeight) {
					double ratio = Math.max((double) imgWidth / (double) viewRect.width,
							(double) imgHeight / (double) viewRect.height);
					Image scaledImg = imageLabel.createImage(new FilteredImageSource(img.getSource(),
							new AreaAveragingScaleFilter((int) (imgWidth / ratio), (int) (imgHeight / ratio))));
					
					// If no scaled image comes back, the unscaled icon is shown instead.
					if (scaledImg != null) {
						anImage = new ImageIcon(scaledImg);
					}
				}
				
				imageLabel.setIcon(anImage);
			} else {
				// it failed, clear the image path
				imagePath = null;
			}
			}

		}
		
		
		// Event scripts live in field properties under this mapping, which save mirrors: mouse
		// enter in borderColorName, exit in borderName, down in fieldAlias, up in jsName, focus in
		// tooltipText and blur in linkUrl.
		mouseEnterAction = field.borderColorName;
		mouseExitAction = field.borderName;
		mouseDownAction = field.fieldAlias;
		mouseUpAction = field.jsName;
		focusAction = field.tooltipText;
		blurAction = field.linkUrl;

		// build the action list
		if (mouseUpAction!=null && mouseUpAction .length() > 0) {
			// List order is fixed here as up, down, enter, exit, focus, blur. Disabling each
			// listed event's radio stops addAction from listing the same event twice.
			actionListModel.addElement(mouseUpLabel);
			mouseUpRadio.setEnabled(false);
		}
		if (mouseDownAction!=null && mouseDownAction .length() > 0) {
			actionListModel.addElement(mouseDownLabel);
			mouseDownRadio.setEnabled(false);
		}
		if (mouseEnterAction!=null && mouseEnterAction .length() > 0) {
			actionListModel.addElement(mouseEnterLabel);
			mouseEnterRadio.setEnabled(false);
		}
		if (mouseExitAction!=null && mouseExitAction .length() > 0) {
			actionListModel.addElement(mouseExitLabel);
			mouseExitRadio.setEnabled(false);
		}
		if (focusAction!=null && focusAction .length() > 0) {
			actionListModel.addElement(onFocusLabel);
			onFocusRadio.setEnabled(false);
		}
		if (blurAction!=null && blurAction .length() > 0) {
			actionListModel.addElement(onBlurLabel);
			onBlurRadio.setEnabled(false);
		}
		
		// Edit and delete start disabled in initComponents and are enabled only when at least one
		// entry exists.
		if (actionListModel.getSize() > 0) {
			editButton.setEnabled(true);
			deleteButton.setEnabled(true);
		}
		
		contentPanel.setBorder(new EtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow));
		
		setLocationRelativeTo(frame);
		// Left hidden here. Because the dialog is modal, the caller's setVisible(true) blocks
		// until save or cancel disposes it.
		setVisible(false);
		
		// use the look and feel's window decorations for the dialog
		if (JDialog.isDefaultLookAndFeelDecorated()) {
			// When the look and feel draws window decorations and supports them, the dialog gets
			// its plain dialog frame style.
			boolean supportsWindowDecorations =
					UIManager.getLookAndFeel().getSupportsWindowDecorations();
			if (supportsWindowDecorations) {
				getRootPane().setWindowDecorationStyle(JRootPane.PLAIN_DIALOG);
			}
		}

	}

	

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents()
	{
		// Every panel uses a null layout, so each widget's place and size come from setBounds. The
		// minimum, maximum and preferred sizes set below do not affect placement.
		buttonGroup = new ButtonGroup();
		eventsBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder()
		, buttonBundle.getString("buttonOptionsWin.titledBorder6.title")
		);
		actionListBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder()
		, buttonBundle.getString("buttonOptionsWin.titledBorder7.title")
		);
		textArea = new javax.swing.JTextArea();
		contentPanel = new JPanel();
		okButton = new javax.swing.JButton();
		cancelButton = new javax.swing.JButton();
		actionsPanel = new javax.swing.JPanel();
		importRadio = new javax.swing.JRadioButton();
		importField = new javax.swing.JTextField();
		submitRadio = new javax.swing.JRadioButton();
		submitField = new javax.swing.JTextField();
		wwwRadio = new javax.swing.JRadioButton();
		wwwField = new javax.swing.JTextField();
		startProgRadio = new javax.swing.JRadioButton();
		progField = new javax.swing.JTextField();
		resetRadio = new javax.swing.JRadioButton();
		importResetRadio = new javax.swing.JRadioButton();
		imagePanel = new javax.swing.JPanel();
		imageLabel = new javax.swing.JLabel();
		chooseImageButton = new javax.swing.JButton();
		removeImageButton = new javax.swing.JButton();
		actionListPanel = new javax.swing.JPanel();
		actionScrollPane = new javax.swing.JScrollPane();
		actionList = new javax.swing.JList();
		editButton = new javax.swing.JButton();
		deleteButton = new javax.swing.JButton();
		applyButton = new javax.swing.JButton();
		eventsPanel = new javax.swing.JPanel();
		mouseUpRadio = new javax.swing.JRadioButton();
		mouseDownRadio = new javax.swing.JRadioButton();
		mouseEnterRadio = new javax.swing.JRadioButton();
		mouseExitRadio = new javax.swing.JRadioButton();
		onFocusRadio = new javax.swing.JRadioButton();
		onBlurRadio = new javax.swing.JRadioButton();

		// One router instance receives every button, radio and list event and dispatches on the
		// event source.
		ButtonEventRouter eventRouter = new ButtonEventRouter();

		textArea.setColumns(20);
		textArea.setRows(5);

		setTitle(buttonBundle.getString("title"));
		setBackground(SystemColor.control);
		// Style 1 is Font.BOLD.
		setFont(new Font("Dialog", 1, 12));
		setModal(true);
		setResizable(false);
		// A 1 by 1 grid makes contentPanel fill the whole content area.
		getContentPane().setLayout(new java.awt.GridLayout(1, 1));

		contentPanel.setLayout(null);

		okButton.setText(buttonBundle.getString("Okay"));
		okButton.setFocusPainted(false);
		okButton.setMaximumSize(new java.awt.Dimension(85, 26));
		okButton.setMinimumSize(new java.awt.Dimension(85, 26));
		okButton.setPreferredSize(new java.awt.Dimension(85, 26));
		okButton.addActionListener(eventRouter);

		contentPanel.add(okButton);
		// Panels stack from top to bottom: actions at y 12, events at 156, action list at 231 and
		// image at 398, with OK and Cancel at 551.
		okButton.setBounds(192, 551, 85, 26);

		cancelButton.setText(buttonBundle.getString("Cancel"));
		cancelButton.setFocusPainted(false);
		cancelButton.setMaximumSize(new java.awt.Dimension(80, 24));
		cancelButton.setMinimumSize(new java.awt.Dimension(80, 24));
		cancelButton.setPreferredSize(new java.awt.Dimension(80, 24));
		cancelButton.addActionListener(eventRouter);

		contentPanel.add(cancelButton);
		cancelButton.setBounds(288, 551, 85, 26);

		actionsPanel.setBorder(BorderFactory.createTitledBorder(
						BorderFactory.createEtchedBorder(), buttonBundle.getString("actions")));
		actionsPanel.setOpaque(false);
		actionsPanel.setLayout(null);

		importRadio.setText(buttonBundle.getString("Import"));
		importRadio.setFocusPainted(false);
		importRadio.setOpaque(false);
		importRadio.addActionListener(eventRouter);

		actionsPanel.add(importRadio);
		importRadio.setBounds(20, 22, 103, 20);

		// The four action text fields start disabled. The constructor and the toggle methods
		// enable only the one matching the chosen mode.
		importField.setEnabled(false);
		importField.setFocusCycleRoot(true);

		actionsPanel.add(importField);
		importField.setBounds(124, 22, 226, 20);

		submitRadio.setText(buttonBundle.getString("submit"));
		submitRadio.setFocusPainted(false);
		submitRadio.setOpaque(false);
		submitRadio.addActionListener(eventRouter);

		actionsPanel.add(submitRadio);
		submitRadio.setBounds(20, 44, 103, 20);

		submitField.setEnabled(false);
		submitField.setFocusCycleRoot(true);

		actionsPanel.add(submitField);
		submitField.setBounds(124, 44, 226, 20);

		wwwRadio.setText(buttonBundle.getString("www"));
		wwwRadio.setFocusPainted(false);
		wwwRadio.setOpaque(false);
		wwwRadio.addActionListener(eventRouter);

		actionsPanel.add(wwwRadio);
		wwwRadio.setBounds(20, 66, 103, 20);

		// This bundle default text stays only until mode 6 is loaded or toggleWww runs. Both
		// replace it with wwwUrl, which is empty unless the field was in mode 6.
		wwwField.setText(buttonBundle.getString("buttonOptionsWin.wwwText.text"));
		wwwField.setEnabled(false);
		wwwField.setFocusCycleRoot(true);

		actionsPanel.add(wwwField);
		wwwField.setBounds(124, 66, 226, 20);

		startProgRadio.setText(buttonBundle.getString("startProg"));
		startProgRadio.setFocusPainted(false);
		startProgRadio.setOpaque(false);
		startProgRadio.addActionListener(eventRouter);

		actionsPanel.add(startProgRadio);
		startProgRadio.setBounds(20, 88, 104, 20);

		progField.setEnabled(false);
		progField.setFocusCycleRoot(true);

		actionsPanel.add(progField);
		progField.setBounds(124, 88, 226, 20);

		resetRadio.setText(buttonBundle.getString("reset"));
		resetRadio.setFocusPainted(false);
		resetRadio.setOpaque(false);
		resetRadio.addActionListener(eventRouter);

		actionsPanel.add(resetRadio);
		resetRadio.setBounds(20, 110, 146, 20);

		// Has no listener. Its selected state is read only by toggleImport, to choose mode 8 over
		// 2, and by save.
		importResetRadio.setText(buttonBundle.getString("Import_reset"));
		importResetRadio.setFocusPainted(false);
		importResetRadio.setOpaque(false);

		actionsPanel.add(importResetRadio);
		importResetRadio.setBounds(180, 110, 168, 20);

		contentPanel.add(actionsPanel);
		actionsPanel.setBounds(11, 12, 364, 141);

		imagePanel.setBorder(BorderFactory.createTitledBorder(
						BorderFactory.createEtchedBorder(), buttonBundle.getString("image")));
		imagePanel.setOpaque(false);
		imagePanel.setLayout(null);

		// The white background shows only because the label is also made opaque below.
		imageLabel.setBackground(new java.awt.Color(255, 255, 255));
		imageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		imageLabel.setAlignmentX(1.0F);
		imageLabel.setAutoscrolls(true);
		imageLabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		imageLabel.setIconTextGap(0);
		imageLabel.setMaximumSize(new java.awt.Dimension(145, 100));
		imageLabel.setMinimumSize(new java.awt.Dimension(145, 100));
		imageLabel.setOpaque(true);
		imageLabel.setPreferredSize(new java.awt.Dimension(145, 100));

		imagePanel.add(imageLabel);
		// These 200 by 103 bounds are what both image scaling blocks fit to.
		imageLabel.setBounds(12, 25, 200, 103);

		chooseImageButton.setText(buttonBundle.getString("choose_image"));
		chooseImageButton.setFocusPainted(false);
		chooseImageButton.setMaximumSize(new java.awt.Dimension(80, 24));
		chooseImageButton.setMinimumSize(new java.awt.Dimension(80, 24));
		chooseImageButton.setPreferredSize(new java.awt.Dimension(80, 24));
		chooseImageButton.addActionListener(eventRouter);

		imagePanel.add(chooseImageButton);
		chooseImageButton.setBounds(220, 72, 132, 26);

		removeImageButton.setText(buttonBundle.getString("remove_image"));
		removeImageButton.setFocusPainted(false);
		removeImageButton.setMaximumSize(new java.awt.Dimension(80, 24));
		removeImageButton.setMinimumSize(new java.awt.Dimension(80, 24));
		removeImageButton.setPreferredSize(new java.awt.Dimension(80, 24));
		removeImageButton.addActionListener(eventRouter);

		imagePanel.add(removeImageButton);
		removeImageButton.setBounds(220, 103, 132, 26);

		contentPanel.add(imagePanel);
		imagePanel.setBounds(11, 398, 364, 147);

		actionListPanel.setBorder(actionListBorder);
		actionListPanel.setLayout(null);

		// Selection changes reach onActionSelected through the router.
		actionList.addListSelectionListener(eventRouter);
		actionScrollPane.setViewportView(actionList);

		actionListPanel.add(actionScrollPane);
		actionScrollPane.setBounds(13, 19, 337, 100);

		editButton.setText(buttonBundle.getString("buttonOptionsWin.editAction.text"));
		// Disabled until the list has an entry. The constructor, addAction and deleteAction switch
		// it together with the delete button.
		editButton.setEnabled(false);
		editButton.addActionListener(eventRouter);

		actionListPanel.add(editButton);
		editButton.setBounds(12, 126, 94, 23);

		deleteButton.setText(buttonBundle.getString("buttonOptionsWin.deleteAction.text"));
		deleteButton.setEnabled(false);
		deleteButton.setMaximumSize(new java.awt.Dimension(90, 26));
		deleteButton.setMinimumSize(new java.awt.Dimension(90, 26));
		deleteButton.setPreferredSize(new java.awt.Dimension(90, 26));
		deleteButton.addActionListener(eventRouter);

		actionListPanel.add(deleteButton);
		deleteButton.setBounds(112, 126, 94, 23);

		applyButton.setText(buttonBundle.getString("buttonOptionsWin.applyAction.text"));
		applyButton.setMaximumSize(new java.awt.Dimension(100, 26));
		applyButton.setMinimumSize(new java.awt.Dimension(100, 26));
		applyButton.setPreferredSize(new java.awt.Dimension(100, 26));
		applyButton.addActionListener(eventRouter);

		actionListPanel.add(applyButton);
		applyButton.setBounds(257, 126, 94, 23);

		contentPanel.add(actionListPanel);
		actionListPanel.setBounds(11, 231, 364, 162);

		eventsPanel.setBorder(eventsBorder);
		eventsPanel.setLayout(null);

		// Each event radio's text comes from the same bundle key as its matching label field,
		// which addAction relies on when it adds that label.
		mouseUpRadio.setText(buttonBundle.getString("buttonOptionsWin.mouseUp.text"));
		mouseUpRadio.addActionListener(eventRouter);

		eventsPanel.add(mouseUpRadio);
		mouseUpRadio.setBounds(10, 19, 123, 20);

		mouseDownRadio.setText(buttonBundle.getString("buttonOptionsWin.mouseDown.text"));
		mouseDownRadio.addActionListener(eventRouter);

		eventsPanel.add(mouseDownRadio);
		mouseDownRadio.setBounds(10, 41, 118, 20);

		mouseEnterRadio.setText(buttonBundle.getString("buttonOptionsWin.mouseEnter.text"));
		mouseEnterRadio.addActionListener(eventRouter);

		eventsPanel.add(mouseEnterRadio);
		mouseEnterRadio.setBounds(133, 19, 96, 20);

		mouseExitRadio.setText(buttonBundle.getString("buttonOptionsWin.mouseExit.text"));
		mouseExitRadio.addActionListener(eventRouter);

		eventsPanel.add(mouseExitRadio);
		mouseExitRadio.setBounds(133, 41, 95, 20);

		onFocusRadio.setText(buttonBundle.getString("buttonOptionsWin.onFocus.text"));
		onFocusRadio.addActionListener(eventRouter);

		eventsPanel.add(onFocusRadio);
		onFocusRadio.setBounds(241, 19, 105, 20);

		onBlurRadio.setText(buttonBundle.getString("buttonOptionsWin.onBlur.text"));
		onBlurRadio.addActionListener(eventRouter);

		eventsPanel.add(onBlurRadio);
		onBlurRadio.setBounds(241, 41, 110, 20);

		contentPanel.add(eventsPanel);
		eventsPanel.setBounds(11, 156, 364, 74);

		getContentPane().add(contentPanel);

		// Fixed at 390 by 610 to hold the absolute layout, with resizing turned off earlier.
		setSize(new java.awt.Dimension(390, 610));
	}



	/**
	 * Compares each event source by reference against the dialog's widgets. Sources not listed are
	 * ignored, and the six event radios share radioSelected.
	 */
	private class ButtonEventRouter implements ActionListener, ListSelectionListener {

		ButtonEventRouter() {
		}


		/** Invoked when the list selection changes. */
		@Override
		public void valueChanged(ListSelectionEvent event) {

			// Only the action list registers for selection events, but the source is still checked
			// before forwarding.
			Object source = event.getSource();

			if (source == actionList) {
				onActionSelected(event);
			}
		}

		/** Invoked when an action occurs on a button. */
		@Override
		public void actionPerformed(ActionEvent event) {

			Object source = event.getSource();

			if (source == okButton) {
				save(event);
			} else if (source == cancelButton) {
				cancel(event);
			} else if (source == importRadio) {
				toggleImport(event);
			} else if (source == submitRadio) {
				toggleSubmit(event);
			} else if (source == wwwRadio) {
				toggleWww(event);
			} else if (source == startProgRadio) {
				toggleProgram(event);
			} else if (source == resetRadio) {
				toggleReset(event);
			} else if (source == chooseImageButton) {
				chooseImage(event);
			} else if (source == removeImageButton) {
				removeImage(event);
			} else if (source == editButton) {
				editAction(event);
			} else if (source == deleteButton) {
				deleteAction(event);
			} else if (source == applyButton) {
				addAction(event);
			} else if (source == mouseUpRadio) {
				radioSelected(event);
			} else if (source == mouseDownRadio) {
				radioSelected(event);
			} else if (source == mouseEnterRadio) {
				radioSelected(event);
			} else if (source == mouseExitRadio) {
				radioSelected(event);
			} else if (source == onFocusRadio) {
				radioSelected(event);
			} else if (source == onBlurRadio) {
				radioSelected(event);
			}

		}
	}

	/**
	 * Only clears the dialog's state and preview. The field loses its image when save later finds
	 * imagePath null.
	 */
	private void removeImage(ActionEvent event) {
		
		imagePath = null;
		imageLabel.setIcon(null);
	}

	/**
	 * Choose an image for a button
	 * @param event
	 */
	private void chooseImage(ActionEvent event)
	{
		// Copies the chosen file into owner.tempDir under a new name that starts with btimg and
		// keeps the extension, and records that name in imagePath. It then loads and scales a
		// preview from the original file.
		File imageFile, outFile;
		FileOutputStream outStream;
		FileInputStream inStream;
		int nread;
		byte buf[] = new byte[8192];
		ImageIcon anImage=null;
		try
		{
			JFileChooser fc = new JFileChooser();
			fc.setFileFilter(owner.fileFilter);
			fc.setSelectedFile(new File(""));
			fc.setDialogTitle(mainBundle.getString("load_image"));
			int result = fc.showOpenDialog(this);
			// Cancel or error returns here with the current image and imagePath unchanged.
			if(result != JFileChooser.APPROVE_OPTION) {
				return;
			}
			if(result == JFileChooser.APPROVE_OPTION)
			{
				imageFile = fc.getSelectedFile();
				if(!imageFile.exists()) {
					return;
				}
				// The preview is read from the chosen file's own location, not from the temp copy.
				String filename = imageFile.getParent() + MainFrame.separator + imageFile.getName();
				outFile = new File(owner.tempDir);
				// The suffix includes the dot, so photo.JPG gives .JPG. A name without a dot makes
				// lastIndexOf return -1 and substring throw. The outer catch reports that, and
				// because anImage stays null, imagePath is cleared at the end.
				String suffix = imageFile.getName().substring(imageFile.getName().lastIndexOf("."));
				// createTempFile adds a unique part between prefix and suffix, so repeated choices
				// of the same file do not overwrite each other.
				File tempImage = File.createTempFile("btimg", suffix,outFile);
				outStream = new FileOutputStream(tempImage);
				inStream = new FileInputStream(imageFile);
				// Copies in 8 KB blocks until read returns -1 at end of file.
				while((nread = inStream.read(buf)) > 0)
					outStream.write(buf,0,nread);
				outStream.close();
				inStream.close();
				// Only the bare name is kept, because the constructor resolves it against tempDir
				// when the dialog next opens.
				imagePath = tempImage.getName();

				// The comparison ignores case, so .PNG loads through ImageIcon the same way .png
				// does.
				if (suffix.compareToIgnoreCase(".gif") == 0 ||
					suffix.compareToIgnoreCase(".png") == 0) {
					ImageIcon img = new ImageIcon(filename);
					if (img != null) {
						anImage = img;
					}
				} else {
					try {
						BufferedImage img = ImageIO.read(new File(filename));
						if (img!=null) {
							anImage = new ImageIcon(img);
						}
					} catch (Exception exec) {
						exec.printStackTrace();
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// Same fit-to-label scaling as in the constructor. No preview means imagePath is cleared.
		if (anImage != null) {
			
			Image img = anImage.getImage();
			
			Rectangle viewRect = imageLabel.getBounds();
			
			int imgWidth = img.getWidth(imageLabel);
			int imgHeight = img.getHeight(imageLabel);
			
			if (viewRect.width != imgWidth || viewRect.height != imgHeight) {
				double ratio = Math.max((double) imgWidth / (double) viewRect.width,
						(double) imgHeight / (double) viewRect.height);
				Image scaledImg = imageLabel.createImage(new FilteredImageSource(img.getSource(),
						new AreaAveragingScaleFilter((int) (imgWidth / ratio), (int) (imgHeight / ratio))));
				
				if (scaledImg != null) {
					anImage = new ImageIcon(scaledImg);
				}
			}
			
			imageLabel.setIcon(anImage);
		} else {
			// it failed, clear the image path
			imagePath = null;
		}

	}
	
	/**
	 * The action radios form one exclusive group managed by hand. Clicking the active radio again
	 * sets selectedMode back to 0 and disables its field. Clicking another radio sets the mode,
	 * clears the other radios, disables the other fields and enables only this one, refilled from
	 * progPath.
	 */
	private void toggleProgram(ActionEvent event) {
		if (this.selectedMode == 7) {
			this.selectedMode = 0;
			progField.setEnabled(false);
		} else {
			this.selectedMode = 7;
			this.importRadio.setSelected(false);
			this.importResetRadio.setSelected(false);
			this.resetRadio.setSelected(false);
			this.wwwRadio.setSelected(false);
			this.submitRadio.setSelected(false);
			this.importField.setEnabled(false);
			this.importResetRadio.setEnabled(false);
			this.wwwField.setEnabled(false);
			this.submitField.setEnabled(false);
			this.progField.setEnabled(true);

			this.progField.setText(this.progPath);
		}
	}

	/**
	 * Same pattern as toggleProgram, for mode 6 and wwwField refilled from wwwUrl.
	 */
	private void toggleWww(ActionEvent event) {
		if (this.selectedMode == 6) {
			this.selectedMode = 0;
			this.wwwField.setEnabled(false);
		} else {
			this.selectedMode = 6;
			this.importRadio.setSelected(false);
			this.importResetRadio.setSelected(false);
			this.resetRadio.setSelected(false);
			this.startProgRadio.setSelected(false);
			this.submitRadio.setSelected(false);
			this.importField.setEnabled(false);
			this.importResetRadio.setEnabled(false);
			this.progField.setEnabled(false);
			this.submitField.setEnabled(false);
			this.wwwField.setEnabled(true);

			this.wwwField.setText(this.wwwUrl);
		}
	}

	/**
	 * Same pattern for mode 1, with submitField refilled from submitUrl.
	 */
	private void toggleSubmit(ActionEvent event) {
		if (this.selectedMode == 1) {
			this.selectedMode = 0;
			this.submitField.setEnabled(false);
		} else {
			this.selectedMode = 1;
			this.importRadio.setSelected(false);
			this.importResetRadio.setSelected(false);
			this.resetRadio.setSelected(false);
			this.startProgRadio.setSelected(false);
			this.wwwRadio.setSelected(false);
			this.importField.setEnabled(false);
			this.importResetRadio.setEnabled(false);
			this.progField.setEnabled(false);
			this.wwwField.setEnabled(false);
			this.submitField.setEnabled(true);

			this.submitField.setText(this.submitUrl);
		}
	}
	
	/**
	 * Modes 2 and 8 count as the same active choice. On activation, the import-reset radio's
	 * current state picks 8 or 2, and the submit text is emptied.
	 */
	private void toggleImport(ActionEvent event) {
		if (this.selectedMode == 2 || this.selectedMode == 8) {
			this.selectedMode = 0;
			this.importField.setEnabled(false);
			this.importResetRadio.setEnabled(false);
			this.importResetRadio.setSelected(false);
		} else {
			if (importResetRadio.isSelected()) {
				this.selectedMode = 8;
			} else {
				this.selectedMode = 2;
			}
			this.resetRadio.setSelected(false);
			this.startProgRadio.setSelected(false);
			this.wwwRadio.setSelected(false);
			this.submitRadio.setSelected(false);
			this.submitField.setText("");
			this.submitField.setEnabled(false);
			this.progField.setEnabled(false);
			this.wwwField.setEnabled(false);
			this.importField.setEnabled(true);
			this.importResetRadio.setEnabled(true);

			this.importField.setText(this.importValue);
		}
	}
	
	/**
	 * Reset has no text field. Activating it disables all four fields and empties the import and
	 * submit texts.
	 */
	private void toggleReset(ActionEvent event) {
		if (this.selectedMode == 3) {
			this.selectedMode = 0;
			this.submitField.setEnabled(false);
		} else {
			this.selectedMode = 3;
			this.importRadio.setSelected(false);
			this.importResetRadio.setSelected(false);
			this.startProgRadio.setSelected(false);
			this.wwwRadio.setSelected(false);
			this.submitRadio.setSelected(false);
			this.importField.setText("");
			this.submitField.setText("");
			this.importField.setEnabled(false);
			this.submitField.setEnabled(false);
			this.progField.setEnabled(false);
			this.wwwField.setEnabled(false);
		}
	}

	/**
	 * Closes without touching the field, so everything edited in this dialog is discarded.
	 */
	private void cancel(ActionEvent event) {

		this.hide();
		this.dispose();
	}

	/**
	 * Save the settings to the field; close the dialog if the data is complete.
	 * @param event
	 */
	private void save(ActionEvent event) {
		// Set when a required text is empty. The alert is shown and the dialog stays open for
		// correction.
		boolean badData = false;

		// get actual FormField3 object
		ComponentGroup fr = this.owner.document.getFieldRecord(this.field.getName());

		// When the document has a group with this name, it becomes the target for mode, value,
		// image and scripts. fr stays null otherwise, and that null later decides how the image is
		// applied.
		if (fr != null) {
			this.field = fr;
		}

		// Radios are checked in the order submit, import, reset, www, program. The toggles leave
		// at most one of them selected. The mode number goes through setSize, and its string goes
		// into toolTip.
		if (this.submitRadio.isSelected()) {
			String sumbitUrl = this.submitField.getText();
			if (sumbitUrl.length() == 0) {
				JOptionPane.showMessageDialog(this,
						buttonBundle.getString("urlAlert"),
						buttonBundle.getString("urlAlertTitle"),
						JOptionPane.ERROR_MESSAGE);
				badData = true;
			} else {
				this.field.setSize(1);
				this.field.toolTip = sumbitUrl;
			}
		} else if (importRadio.isSelected()) {
			String importFile;
			// An empty import path is replaced by a fixed placeholder path rather than rejected.
			if (this.importField.getText().length()==0) {
				importFile = "x:/xyz/xyz.fdf";
				this.field.toolTip = importFile;
			} else {
				importFile = this.importField.getText();
				this.field.toolTip = importFile;
			}
			if(importResetRadio.isSelected()) {
				this.field.setSize(8);
			} else {
				this.field.setSize(2);
			}
		} else if (resetRadio.isSelected()) {
			// Reset stores only the mode, and toolTip keeps whatever it already held.
			this.field.setSize(3);
 		} else if (wwwRadio.isSelected()) {
			String wwwUrl = this.wwwField.getText();
			if (wwwUrl.length() == 0) {
				JOptionPane.showMessageDialog(this,
						buttonBundle.getString("urlAlert"),
						buttonBundle.getString("urlAlertTitle"),
						JOptionPane.ERROR_MESSAGE);
				badData = true;
			} else {
				this.field.toolTip = wwwUrl;
				this.field.setSize(6);
			}
		} else if (this.startProgRadio.isSelected()) {
			String progArg = progField.getText();
			if (progArg.length() == 0) {
				JOptionPane.showMessageDialog(this,
						buttonBundle.getString("progAlert"), buttonBundle.getString("progAlertTitle"),
						JOptionPane.ERROR_MESSAGE);
				badData = true;
			} else {
				this.field.toolTip = progArg;
				this.field.setSize(7);
			}
		} else {
			// no action selected
			field.toolTip = null;
			// With no action chosen, the mode becomes 0 and toolTip null.
			field.setSize(0);
		}

		// For a group (fr not null), the image name is pushed to its children and they are
		// refreshed, or resynced when there is no image. A lone field must be an IconField here,
		// and its own rescale or clear is called.
		if (imagePath != null) {
			this.field.imageName = imagePath;
			if (fr == null) {
				((IconField) this.field).rescaleImage();
			} else {
				fr.setImageNameOnChildren(imagePath);
				fr.refreshChildren();
			}
		} else {
			if (fr == null) {
				((IconField) this.field).clearImage();
			} else {
				fr.syncChildren();
			}
		}


		// Empty scripts are stored as null, so the constructor treats the event as absent next
		// time. The property mapping mirrors the constructor's.
		if (this.mouseUpAction !=null && this.mouseUpAction.length() > 0) {
			this.field.jsName = this.mouseUpAction;
		} else {
			this.field.jsName = null;
		}
		if (this.mouseDownAction !=null && this.mouseDownAction.length() > 0) {
			this.field.fieldAlias = this.mouseDownAction;
		} else {
			this.field.fieldAlias = null;
		}
		if (this.mouseEnterAction !=null && this.mouseEnterAction.length() > 0) {
			this.field.borderColorName = this.mouseEnterAction;
		} else {
			this.field.borderColorName = null;
		}
		if (this.mouseExitAction !=null && this.mouseExitAction.length() > 0) {
			this.field.borderName = this.mouseExitAction;
		} else {
			this.field.borderName = null;
		}
		if (this.focusAction !=null && this.focusAction.length() > 0) {
			this.field.tooltipText = this.focusAction;
		} else {
			this.field.tooltipText = null;
		}
		if (this.blurAction !=null && this.blurAction.length() > 0) {
			this.field.linkUrl = this.blurAction;
		} else {
			this.field.linkUrl = null;
		}

		// Runs before the badData check, so a rejected entry still leaves the other field and
		// event changes applied and the document marked modified.
		this.owner.document.setModified(true, "");

		if (badData==false) {
			this.hide();
			this.dispose();
		}
	}

	private void onActionSelected(ListSelectionEvent event) {
	}

	/** Edit the script associated with the selected event */
	private void editAction(ActionEvent event) {

		// Finds the event by comparing the selected label with the six label strings, and copies
		// its script into textArea. It then opens ScriptEditorDialog3 on textArea and reads
		// textArea back after setVisible returns. With no selection (index -1), nothing happens.
		if (actionListModel.getSize()>0) {
			int actionIndex = actionList.getSelectedIndex();

			if (actionIndex>=0) {
				String actionName = (String) actionListModel.getElementAt(actionIndex);

				if (actionName.equals(mouseDownLabel)) {
					textArea.setText(mouseDownAction);
					new ScriptEditorDialog3(owner, owner.document, textArea).setVisible(true);
					mouseDownAction = textArea.getText();
				} else if (actionName.equals(mouseUpLabel)) {
					textArea.setText(mouseUpAction);
					new ScriptEditorDialog3(owner, owner.document, textArea).setVisible(true);
					mouseUpAction= textArea.getText();
				} else if (actionName.equals(mouseEnterLabel)) {
					textArea.setText(mouseEnterAction);
					new ScriptEditorDialog3(owner, owner.document, textArea).setVisible(true);
					mouseEnterAction = textArea.getText();
				} else if (actionName.equals(mouseExitLabel)) {
					textArea.setText(mouseExitAction);
					new ScriptEditorDialog3(owner, owner.document, textArea).setVisible(true);
					mouseExitAction = textArea.getText();
				} else if (actionName.equals(onFocusLabel)) {
					textArea.setText(focusAction);
					new ScriptEditorDialog3(owner, owner.document, textArea).setVisible(true);
					focusAction= textArea.getText();
				} else if (actionName.equals(onBlurLabel)) {
					textArea.setText(blurAction);
					new ScriptEditorDialog3(owner, owner.document, textArea).setVisible(true);
					blurAction = textArea.getText();
				} 
			}
		}
	}

	/** remove the selected event */
	private void deleteAction(ActionEvent event) {

		// Sets the event's script to an empty string, which save stores as null. Re-enables the
		// event's radio so the event can be added again.
		if (actionListModel.getSize()>0) {
			int actionIndex = actionList.getSelectedIndex();

			if (actionIndex>=0) {
				String actionName = (String) actionListModel.getElementAt(actionIndex);

				if (actionName.equals(mouseDownLabel)) {
					mouseDownRadio.setEnabled(true);
					mouseDownAction = "";
				} else if (actionName.equals(mouseUpLabel)) {
					mouseUpRadio.setEnabled(true);
					mouseUpAction = "";
				} else if (actionName.equals(mouseEnterLabel)) {
					mouseEnterRadio.setEnabled(true);
					mouseEnterAction = "";
				} else if (actionName.equals(mouseExitLabel)) {
					mouseExitRadio.setEnabled(true);
					mouseExitAction = "";
				} else if (actionName.equals(onFocusLabel)) {
					onFocusRadio.setEnabled(true);
					focusAction = "";
				} else if (actionName.equals(onBlurLabel)) {
					onBlurRadio.setEnabled(true);
					blurAction = "";
				} 
				// Removed by the index read above, which still matches the label that was looked
				// up.
				actionListModel.removeElementAt(actionIndex);
			} 

			// Once the list is empty, edit and delete are disabled again, as they are at start.
			if (actionListModel.getSize()==0) {
				editButton.setEnabled(false);
				deleteButton.setEnabled(false);
			}
		}
	}

	/** 
	 * Add the selected event to the actions list, if it is not already there.
	 * @param event - the Apply button event
	 */
	private void addAction(ActionEvent event) {

		int actionCount = actionListModel.getSize();

		// Only the first selected radio in this fixed order is added, and only if its label is not
		// listed yet. The added radio is cleared and disabled until its entry is deleted. A new
		// entry has an empty script, so unless it is edited, save stores null and the entry is
		// gone on reopen.
		if (mouseUpRadio.isSelected() && !actionListModel.contains(mouseUpLabel)) {
			actionListModel.addElement(mouseUpLabel);
			mouseUpRadio.setSelected(false);
			mouseUpRadio.setEnabled(false);
		} else if (mouseDownRadio.isSelected() && ! actionListModel.contains(mouseDownLabel)) {
			actionListModel.addElement(mouseDownLabel);
			mouseDownRadio.setSelected(false);
			mouseDownRadio.setEnabled(false);
		} else if (mouseEnterRadio.isSelected() && !actionListModel.contains(mouseEnterLabel)) {
			actionListModel.addElement(mouseEnterLabel);
			mouseEnterRadio.setSelected(false);
			mouseEnterRadio.setEnabled(false);
		} else if (mouseExitRadio.isSelected()&& ! actionListModel.contains(mouseExitLabel)) {
			actionListModel.addElement(mouseExitLabel);
			mouseExitRadio.setSelected(false);
			mouseExitRadio.setEnabled(false);
		} else if (onFocusRadio.isSelected() && !actionListModel.contains(onFocusLabel)) {
			actionListModel.addElement(onFocusLabel);
			onFocusRadio.setSelected(false);
			onFocusRadio.setEnabled(false);
		} else if (onBlurRadio.isSelected() &&  !actionListModel.contains(onBlurLabel)) {
			actionListModel.addElement(onBlurLabel);
			onBlurRadio.setSelected(false);
			onBlurRadio.setEnabled(false);
		}

		// Selects the last entry, which is the one just added when an add happened, so Edit acts
		// on it.
		actionCount = actionListModel.getSize();

		if (actionCount>0) {
			actionList.setSelectedIndex(actionCount -1);

			editButton.setEnabled(true);
			deleteButton.setEnabled(true);
		}

	}


	/** 
	 * Allow only one event selected for each button. 
	 * When an event is clicked, deselect all other events
	 * @param event
	 */
	private void radioSelected(ActionEvent event) {

		// The router sends only the six event radios here, so the cast holds. Unselecting a radio
		// changes nothing else.
		JRadioButton but = (JRadioButton) event.getSource();

		if (but.isSelected()) {

			if (but.equals(mouseUpRadio)) {
				mouseDownRadio.setSelected(false);
				mouseEnterRadio.setSelected(false);
				mouseExitRadio.setSelected(false);
				onFocusRadio.setSelected(false);
				onBlurRadio.setSelected(false);
			} else if (but.equals(mouseDownRadio)) {
				mouseUpRadio.setSelected(false);
				mouseEnterRadio.setSelected(false);
				mouseExitRadio.setSelected(false);
				onFocusRadio.setSelected(false);
				onBlurRadio.setSelected(false);
			} else if (but.equals(mouseEnterRadio)) {
				mouseUpRadio.setSelected(false);
				mouseDownRadio.setSelected(false);
				mouseExitRadio.setSelected(false);
				onFocusRadio.setSelected(false);
				onBlurRadio.setSelected(false);
			} else if (but.equals(mouseExitRadio)) {
				mouseUpRadio.setSelected(false);
				mouseDownRadio.setSelected(false);
				mouseEnterRadio.setSelected(false);
				onFocusRadio.setSelected(false);
				onBlurRadio.setSelected(false);
			} else if (but.equals(onFocusRadio)) {
				mouseUpRadio.setSelected(false);
				mouseDownRadio.setSelected(false);
				mouseEnterRadio.setSelected(false);
				mouseExitRadio.setSelected(false);
				onBlurRadio.setSelected(false);
			} else if (but.equals(onBlurRadio)) {
				mouseUpRadio.setSelected(false);
				mouseDownRadio.setSelected(false);
				mouseEnterRadio.setSelected(false);
				mouseExitRadio.setSelected(false);
				onFocusRadio.setSelected(false);
			}
		}
	}

	/**
	 * Shows or hides the dialog
	 */
	@Override
	public void setVisible(boolean show) {
		// Delegates unchanged. Since the dialog is modal, showing it blocks the caller until the
		// dialog is disposed.
		super.setVisible(show);
	}


}
