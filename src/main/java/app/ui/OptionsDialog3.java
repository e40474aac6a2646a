/*
 * A modeless dialog edits an export value and a default flag for form items held in the owner's
 * model. The constructor builds a fixed-position layout, fills the fields from the given item and
 * leaves the dialog hidden. OK and Apply copy the export text into fontItalic and value, and the
 * checkbox state into fileSelect, for every item in owner.model.items whose type is 3 or 4 and
 * which reports isHidden(). Cancel, OK and the window close box all set owner.optionsDialog to
 * null before disposing, and one shared handler routes both button and window events.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class OptionsDialog3 extends JDialog {

	/**
	 * Shared with the owning frame: its model.items list is read and written by the apply paths,
	 * and its optionsDialog field is cleared whenever this dialog closes.
	 */
	private MainFrame owner;
	/**
	 * Supplies only the initial field contents, here and in setItem; the apply paths write to the
	 * matching model items, not to this one.
	 */
	private FormField3 item;
	
	private static final ResourceBundle messages;
	
	/** Initialize ResourceBundle object */
	static {
		// Loaded once when the class initialises, so a missing bundle makes the class itself fail
		// to load rather than a single dialog.
		messages = ResourceBundle.getBundle("resources/options");
	}
	
	
	/** UI furniture */
	protected JButton applyButton;
	protected JButton cancelButton;
	protected JCheckBox defaultCheckBox;
	protected JTextField nameField;
	protected JTextField exportValueField;
	protected JLabel nameLabel;
	protected JLabel exportValueLabel;
	protected JPanel settingsPanel;
	protected JPanel contentPanel;
	protected JButton okButton;
	protected TitledBorder settingsBorder;
	//	End of variables declaration
	
	public OptionsDialog3(MainFrame theOwner, FormField3 theItem){

		// The parent frame is found from the owner component, and false makes the dialog modeless
		// so the main window stays usable while it is open.
		super(JOptionPane.getFrameForComponent(theOwner), "", false);
		
		owner = theOwner;
		item = theItem;
		
		buildUI();
		
		// Overrides the label that buildUI sets: type 4 gets the setDefaultC text and any other
		// type gets setDefaultR.
		if (theItem.type == 4)defaultCheckBox.setText(messages.getString("setDefaultC"));
		else defaultCheckBox.setText(messages.getString("setDefaultR"));
		
		// set values
		int count = 0;
		// Uses the same filter as the apply paths (type 3 or 4 and hidden), so count is the number
		// of items an apply would change.
		for (int c = 0; c < owner.model.items.size(); c++) {
			FormField3 thedata = (FormField3) owner.model.items.get(c);
			if (thedata.type == 3 || thedata.type == 4) {
				if (thedata.isHidden()) count++;
			}
		}
		
		if (count > 1) {
		nameField.setText("<" + theItem.getName() + "> + <multi>");
		}
		else {
			nameField.setText(theItem.getName());
		}
		nameField.setText(theItem.getName());
		// The fields start from the values that an apply writes back, so reopening on an item
		// shows what was last stored.
		exportValueField.setText(theItem.fontItalic);
		defaultCheckBox.setSelected(theItem.fileSelect);
		
		// finish
		contentPanel.setBorder(new EtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow));
		settingsPanel.setBorder(settingsBorder);
		setTitle(messages.getString("options"));
		setLocationRelativeTo(theOwner);
		// The dialog is left hidden, so the caller must show it.
		setVisible(false);
		// Enter runs Apply rather than OK, so pressing it stores the values and keeps the dialog
		// open.
		getRootPane().setDefaultButton(applyButton);
		
		// The plain decoration style is set only when decorated dialogs are enabled and the
		// current look and feel can draw them.
		if (JDialog.isDefaultLookAndFeelDecorated()) {
			if (UIManager.getLookAndFeel().getSupportsWindowDecorations()) getRootPane().setWindowDecorationStyle(JRootPane.PLAIN_DIALOG);
		}
		
	}
	
	/**
	 * Initialize UI
	 */
	private void buildUI(){
		
		// This local bundle hides the static field but loads the same base name.
		ResourceBundle messages = ResourceBundle.getBundle("resources/options");
		settingsBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow), messages.getString("Settings"));
		
		/** Initialize variables */
		contentPanel = new JPanel();
		settingsPanel = new JPanel();
		nameLabel = new JLabel();
		exportValueLabel = new JLabel();
		nameField = new JTextField();
		exportValueField = new JTextField();
		defaultCheckBox = new JCheckBox();
		okButton = new JButton();
		cancelButton = new JButton();
		applyButton = new JButton();
		WindowActionHandler handler = new WindowActionHandler();
		
		/** Create components */
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		setTitle(messages.getString("setExportValue"));
		setBackground(SystemColor.control);
		setResizable(false);
		addWindowListener(handler);
		// A 1×1 grid makes contentPanel fill the whole content pane.
		getContentPane().setLayout(new GridLayout(1, 1));
		contentPanel.setBackground(SystemColor.control);
		contentPanel.setBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow));
		// With null layouts every child is placed only by its setBounds call, so any resize or new
		// control needs its coordinates worked out by hand.
		contentPanel.setLayout(null);
		settingsPanel.setBorder(settingsBorder);
		
		settingsPanel.setOpaque(false);
		settingsPanel.setLayout(null);
		nameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		nameLabel.setText(messages.getString("name"));
		nameLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
		settingsPanel.add(nameLabel);
		nameLabel.setBounds(10, 26, 94, 16);
		exportValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		exportValueLabel.setText(messages.getString("exportValue"));
		exportValueLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
		settingsPanel.add(exportValueLabel);
		exportValueLabel.setBounds(10, 50, 94, 16);
		// The name is shown for reference only; only the export value and checkbox can be edited.
		nameField.setEditable(false);
		nameField.setDisabledTextColor(new Color(0,0,0));
		nameField.setFocusCycleRoot(true);
		settingsPanel.add(nameField);
		nameField.setBounds(108, 24, 196, 21);
		exportValueField.setFocusCycleRoot(true);
		settingsPanel.add(exportValueField);
		exportValueField.setBounds(108, 48, 196, 21);
		// Derives a font one point smaller than the checkbox's current font.
		defaultCheckBox.setFont(defaultCheckBox.getFont().deriveFont(defaultCheckBox.getFont().getSize() - 1.0f));
		defaultCheckBox.setText(messages.getString("setDefaultC"));
		defaultCheckBox.setHorizontalAlignment(SwingConstants.RIGHT);
		settingsPanel.add(defaultCheckBox);
		defaultCheckBox.setBounds(6, 79, 299, 23);
		contentPanel.add(settingsPanel);
		settingsPanel.setBounds(20, 24, 313, 115);
		okButton.setText(messages.getString("Okay"));
		okButton.setFocusPainted(false);
		okButton.setMaximumSize(new Dimension(85, 26));
		okButton.setMinimumSize(new Dimension(85, 26));
		okButton.setPreferredSize(new Dimension(85, 26));
		okButton.addActionListener(handler);
		contentPanel.add(okButton);
		okButton.setBounds(261, 152, 75, 26);
		cancelButton.setText(messages.getString("Cancel"));
		cancelButton.setFocusPainted(false);
		cancelButton.setMaximumSize(new Dimension(85, 26));
		cancelButton.setMinimumSize(new Dimension(85, 26));
		cancelButton.setPreferredSize(new Dimension(85, 26));
		cancelButton.addActionListener(handler);
		contentPanel.add(cancelButton);
		cancelButton.setBounds(172, 152, 85, 26);
		applyButton.setText(messages.getString("Apply"));
		applyButton.setFocusPainted(false);
		applyButton.addActionListener(handler);
		contentPanel.add(applyButton);
		applyButton.setBounds(15, 152, 111, 26);
		getContentPane().add(contentPanel);

		// The fixed 358×223 size is chosen to hold the absolute bounds above, and the dialog is
		// set not resizable so they stay valid.
		setSize(new Dimension(358, 223));
	}
	
	/**
	 * Same teardown as cancel, reached from the window close box.
	 */
	private void closeWindow(WindowEvent theEvent){
		owner.optionsDialog = null;
		hide();
		dispose();
	}
	
	/**
	 * Writes to every hidden item of type 3 or 4, not just item; with three such items and the
	 * text "Yes", all three get fontItalic and value "Yes" and the same fileSelect. Empty text
	 * writes nothing, beeps and returns focus to the field, and the dialog stays open either way.
	 */
	private void applyChanges(ActionEvent theEvent){
		String tmpString = exportValueField.getText();
		if (tmpString.length() > 0) {
			for (int c = 0; c < owner.model.items.size(); c++) {
				FormField3 thedata = (FormField3) owner.model.items.get(c);
				if ((thedata.type == 3 || thedata.type == 4) && thedata.isHidden()) {
					thedata.fontItalic = tmpString; // store export value
					thedata.value = tmpString;
					thedata.fileSelect = defaultCheckBox.isSelected(); // set default setting selected
				}
			}
		}
		else {
			Toolkit.getDefaultToolkit().beep();
			exportValueField.requestFocusInWindow();
		} 
	}
	
	private void cancel(ActionEvent theEvent){
		owner.optionsDialog = null;
		hide();
		dispose();
	}
	
	/**
	 * Same writes and empty-text check as applyChanges, but it closes only after a successful
	 * write; on empty text the dialog stays open.
	 */
	private void saveAndClose(ActionEvent theEvent){
		String tmpString = exportValueField.getText();
		if (tmpString.length() > 0) {
			for (int c = 0; c < owner.model.items.size(); c++) {
				FormField3 thedata = (FormField3) owner.model.items.get(c);
				if ((thedata.type == 3 || thedata.type == 4) && thedata.isHidden()) {
					thedata.fontItalic = tmpString; // store export value
					thedata.value = tmpString;
					thedata.fileSelect = defaultCheckBox.isSelected(); // set default setting selected
				}
			}
			owner.optionsDialog = null;
			hide();
			dispose();
		}
		else {
			Toolkit.getDefaultToolkit().beep();
			exportValueField.requestFocusInWindow();
		}
	}
	
    @Override
    public void setVisible(boolean theFlag) {
        super.setVisible(theFlag);
    }
	
	/**
	 * A null item is ignored; otherwise the fields and checkbox label are refreshed in place
	 * without rebuilding the UI.
	 */
	public void setItem(FormField3 theItem) {
		if (theItem != null) {
			item = theItem;
			nameField.setText(item.getName());
			exportValueField.setText(item.fontItalic);
			defaultCheckBox.setSelected(item.fileSelect);
			if (item.type == 4) defaultCheckBox.setText(messages.getString("setDefaultC"));
			else defaultCheckBox.setText(messages.getString("setDefaultR"));
		}
	}
	
	/**
	 * One instance is registered as the action listener on all three buttons and as the dialog's
	 * window listener.
	 */
	private class WindowActionHandler implements ActionListener, WindowListener{
		
		WindowActionHandler(){
		}
		
		public void actionPerformed(ActionEvent event){
			// Dispatch is by component identity, so a button not listed here does nothing.
			if (event.getSource() == okButton) saveAndClose(event);
			else if (event.getSource() == cancelButton) cancel(event);
			else if (event.getSource() == applyButton) applyChanges(event);
		}
		
		public void windowActivated(WindowEvent event){
		}
		
		public void windowClosed(WindowEvent event){
		}
		
		public void windowClosing(WindowEvent event){
			// Only a close request on this dialog is handled.
			if (event.getSource() == OptionsDialog3.this) closeWindow(event);
		}
		
		public void windowDeactivated(WindowEvent event){
		}
		
		public void windowDeiconified(WindowEvent event){
		}
		
		public void windowIconified(WindowEvent event){
		}
		
		public void windowOpened(WindowEvent event){
		}
		
	}
	
}
