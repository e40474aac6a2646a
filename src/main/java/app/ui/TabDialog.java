/*
 * Lets the user view and edit a list of tab stops in a modal dialog, then hands the result as a
 * TabSet to a TextBlock or to the main frame's active text box. The caller builds the dialog,
 * fills it with loadTabs and then shows it, since the constructor leaves it hidden. Two lists are
 * kept index-aligned: tabListModel holds each position as text in the current measure unit for
 * display, and tabStops holds the matching TabStop objects in points. Button, list and window
 * events all pass through one TabEventHandler; OK builds the TabSet from tabStops, while Cancel or
 * closing drops the edits.
 */
package app.ui;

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
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;

public class TabDialog extends JDialog {

    private MainFrame	app;
    /**
     * Stays null when the dialog is opened with anything other than a TextBlock; fromMainWindow is
     * then set and OK sends the tabs to the main frame's active text box instead.
     */
    private TextBlock		owner				= null;
    boolean				fromMainWindow		= false;
    private DefaultListModel  tabListModel;
    private NumberFormatter   numberFormatter		= new NumberFormatter();
    private DecimalFormat     decimalFormat;
    private DefaultFormatterFactory formatterFactory;
    private static Font       font				= MainFrame.uiFont;
    private static final long serialVersionUID		= 1L;
    /**
     * Index shared by the list, tabStops and tabListModel; clearTabs sets it to -1 when both lists
     * are emptied.
     */
    private int 			  selectedIndex		  = 0;
    /**
     * Set while code changes the list or the radio buttons itself, so onTabSelected ignores the
     * selection events this causes.
     */
    boolean 				  updating			  = false;
    /**
     * Holds TabStop objects in list order, one per entry of tabListModel at the same index; every
     * edit path changes both lists together to keep them aligned.
     */
    private ArrayList 		  tabStops			  = new ArrayList();
    protected static ResourceBundle messages		= ResourceBundle.getBundle("resources.TabDialog");

    public  JScrollPane       listScroll;
    public  JPanel            tabPanel;
    public  JLabel            alignmentLabel;
    public  JPanel            buttonPanel;
    public  JFormattedTextField  positionField;
    public  JButton           deleteButton;
    public  JList       	  tabList;
    public  JButton           deleteAllButton;
    public  JPanel            mainPanel;
    public  JRadioButton      leftRadio;
    public  JRadioButton      centerRadio;
    public  JRadioButton      rightRadio;
    public  JRadioButton      decimalRadio;
    public  JButton           setButton;
    public  ButtonGroup       alignmentGroup;
    public  JPanel            bottomPanel;
    public  JButton           okButton;
    public  JButton           cancelButton;

    public TabDialog (MainFrame f, Object owner) {

	super(f, true);
	app = f;
	// One formatter, set up here for the current unit, is used both to show list entries and to
	// parse the position field.
	decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance();

	// Measure unit: 1 = centimetres, 2 = inches, otherwise points
	String	formatPattern  = "";
	if (app.unit == 1) {
		decimalFormat.setMaximumFractionDigits(8);
		decimalFormat.setMinimumFractionDigits(0);
		// For centimetres and inches the pattern shows up to four fraction digits, so 2.54 appears
		// as "2.54" and 2 as "2".
		formatPattern 	= "#.####";
	} else if (app.unit == 2) {
		decimalFormat.setMaximumFractionDigits(8);
		decimalFormat.setMinimumFractionDigits(0);
		formatPattern 	= "#.####";
	} else {
		// Points are shown as whole numbers.
		decimalFormat.setMaximumFractionDigits(0);
		decimalFormat.setMinimumFractionDigits(0);
	}
	decimalFormat.applyPattern(formatPattern);

	numberFormatter.setFormat(decimalFormat);
	formatterFactory 	  = new DefaultFormatterFactory(numberFormatter);

	initComponents();

	// Must come after initComponents, which first gives the field a plain NumberFormatter; this
	// swaps in the unit-aware one.
	positionField.setFormatterFactory(formatterFactory);

	if (MainFrame.osName.startsWith("Mac")) {
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
		bottomPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
		// Removing and re-adding both buttons reverses their order to Cancel then OK on Mac. The
		// wider size set here also replaces the size set in initComponents.
		bottomPanel.remove(cancelButton);
		bottomPanel.remove(okButton);
		bottomPanel.add(cancelButton);
		bottomPanel.add(okButton);
		setSize(new Dimension(348, 258));
	} else {
		setSize(new Dimension(293, 258));
	}

	if (owner instanceof TextBlock) {
		this.owner = (TextBlock) owner;
		setLocationRelativeTo(this.owner.getPanel());
	} else {
		setLocationRelativeTo(app);
		fromMainWindow              = true;
	}

	setTitle(messages.getString("dialogTitle"));
	// The dialog stays hidden here so the caller can call loadTabs before showing it.
	setVisible(false);

	tabListModel = new DefaultListModel();
	tabList.setModel(tabListModel);

	// Enter in the dialog triggers Set rather than OK.
	getRootPane().setDefaultButton(setButton);

	// Window decorations
	if (this.isDefaultLookAndFeelDecorated()) {
	    if (UIManager.getLookAndFeel().getSupportsWindowDecorations()) {
		getRootPane().setWindowDecorationStyle(JRootPane.PLAIN_DIALOG);
	    }
	}
    }

    /**
     * Appends one list entry and one TabStop per tab in the set and does not clear first, so it
     * expects an empty dialog. Positions are converted from points to the display unit: in inches,
     * 143.9336212004 gives 143.9336212004 / 71.9668106002 = 2; in points, 100.7 is cut to 100. A
     * null or empty set leaves both lists unchanged.
     */
    public void loadTabs(TabSet ts) {
	if (ts != null) {
	    double 	tabPosition = 0.0f;
	    int	 	tc =ts.getTabCount();
	    if (tc > 0) {
	    	// Keeps selection events from the model fill out of onTabSelected.
	    	updating 		= true;
	    	for (int i = 0; i < tc; i++) {
	    		TabStop t     = (TabStop) ts.getTab(i);
	    		tabStops.add(t);
	    		float  x      = t.getPosition();
	    		if (app.unit == 1)
	    			tabPosition = (x/ 71.9668106002) * 2.540005;
	    		else if (app.unit == 2)
	    			tabPosition = x/ 71.9668106002;
	    		else
	    			tabPosition = (int) x;
	    		tabListModel.addElement(decimalFormat.format(tabPosition));
	    	}

	    	updating 	= false;
	    }
	}
    }

    /**
     * Applies an edit to tabStops only; callers change tabListModel first, so size already counts
     * the new entry or no longer counts a deleted one. Direction 1 inserts at selectedIndex, 0
     * replaces there and -1 removes there. When the model is empty nothing happens, which is why
     * onDeleteTab calls clearTabs instead for the last entry.
     */
    private void editTab(TabStop t, int direction) {

	int size = tabListModel.getSize();
	if (size > 0) {
	    // A model of exactly one entry after an insert means tabStops was empty, so appending puts
	    // the stop at index 0, matching the list.
	    if (size == 1 && direction == 1) {
		tabStops.add(t);
		return;
	    }

	    if (direction == 0)     { // Direction ZERO = replace
		tabStops.set(selectedIndex, t);
		return;
	    }

	    if (direction == 1)     {  // Direction == 1 = insert
		tabStops.add(selectedIndex, t);
	    } else if (direction == -1) {
		tabStops.remove(selectedIndex);  // -1 == delete
	    }
	}
    }

    private void clearTabs() {
	tabStops.clear();
	selectedIndex = -1;
    }

    /**
     * Turns text in the display unit into points. A comma is read as a decimal point, so "2,5" in
     * inches gives 2.5 * 71.9668106002 = 179.917; in centimetres the value is divided by 2.540005
     * first. Unit values of 3 or more return the number as is. Text that cannot be parsed gives 0.
     */
    public double toPoints(String  value) {
	double result = 0.0;
	double x      = 0.0;
	value = value.replace(',', '.');
	try {
	    x = Double.parseDouble(value) ;
	    if (app.unit < 3) {
		if (app.unit == 1) {
		    result = ((x/2.540005)* 71.9668106002);
		} else
		    result = x * 71.9668106002;
	    } else
		result = x;
	} catch (NumberFormatException e) { result = 0; };
	return result;
    }

    /**
     * Parses list text back into a number for the position field, reading "1,25" as 1.25;
     * unparsable text gives 0.0.
     */
    public double parseNumber(String  value) {

	double 	x      		= 0.0;
	value = value.replace(',', '.');
	try {
	    x = Double.parseDouble(value) ;
	}
	catch (NumberFormatException e) { };
	return x;
    }

    /**
     * Returns the index of the first stop strictly to the right of the given point position, or
     * the list size if none is. With stops at 36 and 72, position 50 gives 1 and 80 gives 2, which
     * callers treat as an append; an equal position goes after the existing stop.
     */
    private int findInsertIndex(float position)  {

	int 		tabStopCount = tabStops.size();
	TabStop 	tempTabStop;
	int			index 		 = 0;

	for (int i = 0; i < tabStopCount; i++) {
	    tempTabStop = (TabStop) tabStops.get(i);
	    if (tempTabStop.getPosition() > position) {
		index = i;
		return index;
	    }
	}

	return tabStopCount;
    }


    /**
     * Builds the layout: a titled panel with the position field and list on the left, the
     * alignment radios on the right and Set, Delete and Delete All below, then OK and Cancel under
     * it. One TabEventHandler is registered on every button, the list and the window.
     */
    private void initComponents() {

	alignmentGroup	= new ButtonGroup();
	mainPanel		= new JPanel();
	tabPanel		= new JPanel();
	positionField	= new JFormattedTextField();
	listScroll		= new JScrollPane();
	tabList			= new JList();
	alignmentLabel	= new JLabel();
	leftRadio		= new JRadioButton();
	centerRadio		= new JRadioButton();
	rightRadio		= new JRadioButton();
	decimalRadio	= new JRadioButton();
	buttonPanel		= new JPanel();
	setButton		= new JButton();
	deleteButton	= new JButton();
	deleteAllButton	= new JButton();
	bottomPanel		= new JPanel();
	okButton		= new JButton();
	cancelButton	= new JButton();

	TabEventHandler tabEventHandler = new TabEventHandler();

	getContentPane().setLayout(new GridLayout(1, 1));

	// Closing the window disposes the dialog, which is what makes windowClosed reach the handler.
	setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	setResizable(false);
	addWindowListener(tabEventHandler);

	mainPanel.setMinimumSize(new Dimension(200, 217));
	mainPanel.setPreferredSize(new Dimension(250, 253));
	mainPanel.setLayout(new GridBagLayout());

	tabPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), messages.getString("stopPosition")));
	tabPanel.setMinimumSize(new Dimension(312, 185));
	tabPanel.setPreferredSize(new Dimension(312, 185));
	tabPanel.setLayout(new GridBagLayout());

	positionField.setBorder(BorderFactory.createLineBorder(SystemColor.controlShadow));
	positionField.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new NumberFormatter()));

	positionField.setMaximumSize(new Dimension(120, 20));
	positionField.setMinimumSize(new Dimension(120, 20));
	positionField.setPreferredSize(new Dimension(120, 20));

	GridBagConstraints gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.gridx 		= 0;
	gridBagConstraints.gridy 		= 0;
	gridBagConstraints.fill 		= GridBagConstraints.HORIZONTAL;
	gridBagConstraints.anchor 		= GridBagConstraints.NORTHWEST;
	gridBagConstraints.insets 		= new Insets(0, 4, 0, 0);

	tabPanel.add(positionField, gridBagConstraints);

	listScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
	listScroll.setMaximumSize(new Dimension(120, 80));
	listScroll.setMinimumSize(new Dimension(120, 80));
	listScroll.setPreferredSize(new Dimension(120, 80));

	// Single selection keeps selectedIndex pointing at one entry in both lists.
	tabList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	tabList.addListSelectionListener(tabEventHandler);

	listScroll.setViewportView(tabList);

	gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.gridx 		= 0;
	gridBagConstraints.gridy 		= 1;
	gridBagConstraints.gridheight 	= 4;
	gridBagConstraints.fill 		= GridBagConstraints.BOTH;
	gridBagConstraints.anchor 		= GridBagConstraints.NORTHWEST;
	gridBagConstraints.insets 		= new Insets(1, 4, 0, 0);

	tabPanel.add(listScroll, gridBagConstraints);

	alignmentLabel.setText(messages.getString("alignment"));

	gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.gridx = 1;
	gridBagConstraints.gridy = 0;
	gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
	gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
	gridBagConstraints.insets = new Insets(4, 15, 0, 0);

	tabPanel.add(alignmentLabel, gridBagConstraints);

	alignmentGroup.add(leftRadio);
	// Left is preselected, so a new stop has an alignment even before the user picks one.
	leftRadio.setSelected(true);
	leftRadio.setText(messages.getString("radioLeft"));

	gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.gridx 		= 1;
	gridBagConstraints.gridy 		= 1;
	gridBagConstraints.fill 		= GridBagConstraints.HORIZONTAL;
	gridBagConstraints.anchor 		= GridBagConstraints.NORTHWEST;
	gridBagConstraints.insets 		= new Insets(4, 15, 0, 0);

	tabPanel.add(leftRadio, gridBagConstraints);

	alignmentGroup.add(centerRadio);
	centerRadio.setText(messages.getString("radioCenter"));

	gridBagConstraints 				= new GridBagConstraints();
	gridBagConstraints.gridx 		= 1;
	gridBagConstraints.gridy 		= 2;
	gridBagConstraints.fill 		= GridBagConstraints.HORIZONTAL;
	gridBagConstraints.anchor 		= GridBagConstraints.NORTHWEST;
	gridBagConstraints.insets 		= new Insets(0, 15, 0, 0);

	tabPanel.add(centerRadio, gridBagConstraints);

	alignmentGroup.add(rightRadio);
	rightRadio.setText(messages.getString("radioRight"));

	gridBagConstraints 				= new GridBagConstraints();
	gridBagConstraints.gridx 		= 1;
	gridBagConstraints.gridy 		= 3;
	gridBagConstraints.fill 		= GridBagConstraints.HORIZONTAL;
	gridBagConstraints.anchor 		= GridBagConstraints.NORTHWEST;
	gridBagConstraints.insets 		= new Insets(0, 15, 0, 0);

	tabPanel.add(rightRadio, gridBagConstraints);

	alignmentGroup.add(decimalRadio);
	decimalRadio.setText(messages.getString("radioDecimal"));

	gridBagConstraints 				= new GridBagConstraints();
	gridBagConstraints.gridx 		= 1;
	gridBagConstraints.gridy 		= 4;
	gridBagConstraints.fill 		= GridBagConstraints.HORIZONTAL;
	gridBagConstraints.anchor 		= GridBagConstraints.NORTHWEST;
	gridBagConstraints.insets 		= new Insets(0, 15, 0, 0);

	tabPanel.add(decimalRadio, gridBagConstraints);

	buttonPanel.setMaximumSize(new Dimension(500, 66));
	buttonPanel.setMinimumSize(new Dimension(300, 33));
	buttonPanel.setPreferredSize(new Dimension(300, 33));

	setButton.setFont(font);
	setButton.setText(messages.getString("buttonSet"));

	setButton.addActionListener(tabEventHandler);

	buttonPanel.add(setButton);

	deleteButton.setFont(font);
	deleteButton.setText(messages.getString("buttonDelete"));

	deleteButton.addActionListener(tabEventHandler);

	buttonPanel.add(deleteButton);

	deleteAllButton.setFont(font);
	deleteAllButton.setText(messages.getString("buttonDeleteAll"));

	deleteAllButton.addActionListener(tabEventHandler);

	buttonPanel.add(deleteAllButton);

	gridBagConstraints 					= new GridBagConstraints();
	gridBagConstraints.gridx 			= 0;
	gridBagConstraints.gridy 		 	= 5;
	gridBagConstraints.gridwidth 		= 2;
	gridBagConstraints.fill 			= GridBagConstraints.BOTH;
	gridBagConstraints.weightx 			= 1;
	gridBagConstraints.weighty 			= 1;
	gridBagConstraints.insets 			= new Insets(7, 0, 0, 0);

	tabPanel.add(buttonPanel, gridBagConstraints);

	gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 0;
	gridBagConstraints.fill = GridBagConstraints.BOTH;
	gridBagConstraints.anchor = GridBagConstraints.NORTH;
	gridBagConstraints.weightx = 1;
	gridBagConstraints.insets = new Insets(3, 3, 0, 3);

	mainPanel.add(tabPanel, gridBagConstraints);

	okButton.setText(messages.getString("buttonOk"));
	okButton.addActionListener(tabEventHandler);

	bottomPanel.add(okButton);

	cancelButton.setText(messages.getString("buttonCancel"));
	cancelButton.addActionListener(tabEventHandler);

	bottomPanel.add(cancelButton);

	gridBagConstraints 					= new GridBagConstraints();
	gridBagConstraints.gridx 			= 0;
	gridBagConstraints.gridy 			= 1;
	gridBagConstraints.fill 			= GridBagConstraints.BOTH;
	gridBagConstraints.weighty 			= 1;
	gridBagConstraints.insets 			= new Insets(4, 0, 0, 0);

	mainPanel.add(bottomPanel, gridBagConstraints);

	getContentPane().add(mainPanel);

	setSize(new Dimension(348, 258));
    }

    private void onWindowClosed(WindowEvent e) {

	closeDialog();
    }

    private void onCancel(ActionEvent e) {

	closeDialog();
    }

    /**
     * Shared by Cancel and window close; hides the dialog and removes its children without
     * touching the owner's tabs.
     */
    private void closeDialog() {

	setVisible(false);

	removeAll();

	tabList = null;
    }

    /**
     * Copies the selected stop into the controls. Selection events that are still adjusting or
     * raised while updating is set are ignored, and so is an empty selection. Radios are set with
     * updating on; the field gets the list text parsed back to a number, not a converted TabStop
     * position.
     */
    private void onTabSelected(ListSelectionEvent e) {
	if (e.getValueIsAdjusting() || updating) // Careful not to set the selected index more than once
		return;
	if (tabList.getSelectedIndex() < 0)
		return;

	selectedIndex       = tabList.getSelectedIndex();
	if (selectedIndex < tabStops.size()) {
		TabStop tempStop 	= (TabStop) tabStops.get(selectedIndex);
		int alignment    	= tempStop.getAlignment();
		updating    		= true;
		switch(alignment) {
			case TabStop.ALIGN_LEFT	  : leftRadio.setSelected(true); break;
			case TabStop.ALIGN_RIGHT  : rightRadio.setSelected(true); break;
			case TabStop.ALIGN_CENTER : centerRadio.setSelected(true); break;
			case TabStop.ALIGN_DECIMAL: decimalRadio.setSelected(true); break;
		} // switch
		updating    		= false;
		String position  	= (String) tabListModel.getElementAt(selectedIndex);
		positionField.setValue(parseNumber(position));
	}
    }

    /**
     * Reads the alignment from the radios and the position from the field. With a row selected and
     * different text, a new stop is inserted at its sorted place; with the same text, the selected
     * stop is replaced with the new alignment. With no row selected, text already present as an
     * entry is ignored.
     */
    private void onSetTab(ActionEvent e) {

    	int alignment			= 0;

    	if (leftRadio.isSelected())
    		alignment = TabStop.ALIGN_LEFT;
    	else if (rightRadio.isSelected())
    		alignment = TabStop.ALIGN_RIGHT;
    	else if (centerRadio.isSelected())
    		alignment = TabStop.ALIGN_CENTER;
    	else if (decimalRadio.isSelected())
    		alignment = TabStop.ALIGN_DECIMAL;

    	selectedIndex = tabList.getSelectedIndex();
    	if (positionField.getText() != null && positionField.getText().length() > 0) {
    		if (selectedIndex >= 0) {
    			String position  = (String) tabListModel.getElementAt(selectedIndex);
    			if (!position.equals(positionField.getText())) {
    				// The insert index comes from tabStops before the new stop is added, and the
    				// model and editTab both use it, so the two lists stay aligned. Example: stops
    				// at 36 and 72 and a new one at 50 go to index 1 in both.
    				float pts	 = (float) toPoints(positionField.getText());
    	    		TabStop t = new TabStop(pts, alignment, TabStop.LEAD_NONE);
    	    		int		localInsertIndex 	= findInsertIndex(pts);
    	    		if (localInsertIndex == tabListModel.getSize()) {
    	    			tabListModel.addElement(decimalFormat.format(positionField.getValue()));
    	    			selectedIndex 		= tabListModel.getSize() - 1;
    	    		} else {
    	    			tabListModel.add(localInsertIndex, decimalFormat.format(positionField.getValue()));
    	    			selectedIndex		= localInsertIndex;
    	    		}
    	    		editTab(t, 1);
    			} else {
    				// Same position: only the alignment changes, so the stop keeps its place.
    				float pts	 = (float) toPoints(position);
    				TabStop t = new TabStop(pts, alignment, TabStop.LEAD_NONE);
    				editTab(t, 0);
    			}
    		} else {
    			if (!tabListModel.contains(positionField.getText())) {
    				float pts	 = (float) toPoints(positionField.getText());
    				TabStop t = new TabStop(pts, alignment, TabStop.LEAD_NONE);
    				int		localInsertIndex 	= findInsertIndex(pts);
    	    		if (localInsertIndex == tabListModel.getSize()) {
    	    			tabListModel.addElement(decimalFormat.format(positionField.getValue()));
    	    			selectedIndex 		= tabListModel.getSize() - 1;
    	    		} else {
    	    			tabListModel.add(localInsertIndex, decimalFormat.format(positionField.getValue()));
    	    			selectedIndex		= localInsertIndex;
    	    		}
    	    		editTab(t, 1);
    			}
    		} // if
    	} // if
    }

    private void onDeleteTab(ActionEvent e) {

	// Removes the selected row from the model first, then from tabStops through editTab, then
	// moves the selection to a valid row. Deleting index 2 of three entries leaves two, so the
	// selection drops to 1; selecting it refills the field through onTabSelected.
	selectedIndex = tabList.getSelectedIndex();
	if (selectedIndex >= 0) {
	    tabListModel.remove(selectedIndex);
	    positionField.setText("");
	    if (tabListModel.getSize() > 0) {
		editTab(null, -1);
		if (selectedIndex >= tabListModel.getSize())
		    selectedIndex = tabListModel.getSize() - 1;
		tabList.setSelectedIndex(selectedIndex);
	    } else {
		// Deleting the last row goes through clearTabs, since editTab does nothing once the model
		// is empty.
		tabListModel.clear();
		positionField.setText("");
		clearTabs();
	    }
	}
    }

    /**
     * Empties both lists and the field and resets selectedIndex to -1.
     */
    private void onDeleteAll(ActionEvent e) {

	tabListModel.clear();
	positionField.setText("");
	clearTabs();
    }

    /**
     * Copies tabStops into an array in list order, wraps it in a TabSet and passes it to the
     * TextBlock owner or, when opened from the main window, to the active text box, then disposes
     * the dialog.
     */
    private void onOk(ActionEvent e) {

		if (tabStops != null) {
			TabStop[] ts   = new TabStop[tabStops.size()];
			for (int i = 0; i < tabStops.size(); i++)
				ts[i] = (TabStop) tabStops.get(i);
			TabSet tabSet = new TabSet(ts);
			if (!fromMainWindow)
				owner.setTabs(tabSet);
			else {
				app.activeTextBox.setTabs(tabSet);
			}
		}
		setVisible(false);
		dispose();
    }

    /**
     * One instance serves as the listener for all buttons, the list and the window, dispatching to
     * the dialog's handler methods by event source.
     */
    private class TabEventHandler implements ActionListener, WindowListener, ListSelectionListener {

		public void actionPerformed(ActionEvent e) {
	
			if (e.getSource() == setButton)
				onSetTab(e);
			else if (e.getSource() == deleteButton)
				onDeleteTab(e);
			else if (e.getSource() == deleteAllButton)
				onDeleteAll(e);
			else if (e.getSource() == okButton)
				onOk(e);
			else if (e.getSource() == cancelButton)
				onCancel(e);
		}
	
		public void windowActivated(WindowEvent e) {
		}
	
		/**
		 * Reacts only to closes of this dialog.
		 */
		public void windowClosed(WindowEvent e) {
			if (e.getSource() == TabDialog.this)
				onWindowClosed(e);
		}
	
		public void windowClosing(WindowEvent e) {
		}
	
		public void windowDeactivated(WindowEvent e) {
		}
	
		public void windowDeiconified(WindowEvent e) {
		}
	
		public void windowIconified(WindowEvent e) {
		}
	
		public void windowOpened(WindowEvent e) {
		}
	
		public void valueChanged(ListSelectionEvent e) {
	
			// Only selection changes in the tab list are passed on.
			if (e.getSource() == tabList)
				onTabSelected(e);
		}
    }
}
