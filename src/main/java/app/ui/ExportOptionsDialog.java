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

/**
 * Modeless dialog that edits the export value and default selection. Apply and OK write them to
 * every hidden field of type 3 or 4, not just to the field it was opened for.
 */
public class ExportOptionsDialog extends JDialog {
	private MainFrame parentFrame;
	private FormField3 option;
	
	private static final ResourceBundle bundle = ResourceBundle.getBundle("resources/options");
	
	/**
	 * Creates a new option dialog.
	 * @param owner the parent frame the dialog is associated with.
	 * @param option the field whose options are shown.
	 */
	
	public ExportOptionsDialog(MainFrame owner, FormField3 option) {
		// Passing false keeps the dialog modeless, and the owner is the frame that contains the
		// given component.
		super(JOptionPane.getFrameForComponent(owner), "", false);
		
		// store the owner and option, then build the UI components
		parentFrame = owner;
		this.option = option;
		int count = 0;
		
		// Builds every component, so it must run before the setters below touch them.
		initComponents();
		
		// set our checkbox message based on the field type
		
		if (option.type == 4) {
			defaultCheckBox.setText(bundle.getString("setDefaultC"));
		}
		
		else {
			defaultCheckBox.setText(bundle.getString("setDefaultR"));
		}
		
		// count the hidden fields of type 3 or 4
		
		for (int i = 0; i < parentFrame.document.fields.size(); ++i) {
			FormField3 field = (FormField3) parentFrame.document.fields.get(i);
			if ((field.type == 3) || (field.type == 4)) {
				if (field.isHidden()) {
					++count;
				}
			}
		}
		
		// With two or more hidden fields of type 3 or 4, the suffix shows that the value applies
		// to all of them. The count includes the option itself if it is hidden.
		if (count > 1) {
			nameField.setText("<" + option.getName() + "> + <multi>");
		}
		
		else {
			nameField.setText(option.getName());
		}
		
		// The export value is read from fontItalic and the default flag from fileSelect.
		// applyChanges and confirm write the new values back to those same members.
		exportValueField.setText(option.fontItalic);
		defaultCheckBox.setSelected(option.fileSelect);
		contentPanel.setBorder(new EtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow));
		fieldPanel.setBorder(settingsBorder);
		// Replaces the "setExportValue" title set in initComponents.
		setTitle(bundle.getString("options"));
		setLocationRelativeTo(parentFrame);
		// The constructor never shows the dialog, so the caller has to make it visible.
		setVisible(false);
		// Enter triggers Apply rather than OK, so the dialog stays open.
		getRootPane().setDefaultButton(applyButton);
		
		// The plain dialog style applies only when the look and feel draws its own window
		// decorations.
		if (isDefaultLookAndFeelDecorated() && UIManager.getLookAndFeel().getSupportsWindowDecorations()) {
			getRootPane().setWindowDecorationStyle(JRootPane.PLAIN_DIALOG);
		}
	}
	
	/** Our border for the field properties panel. */
	protected TitledBorder settingsBorder;
	/** The content pane on which we place our UI components. */
	protected JPanel contentPanel;
	/** Panel that displays and holds our field settings controls. */
	protected JPanel fieldPanel;
	/** Label for the field name. */
	protected JLabel nameLabel;
	/** Label for the field export value. */
	protected JLabel exportValueLabel;
	/** Read-only text field showing the field name. */
	protected JTextField nameField;
	/** Editable text field for specifying field export value. */
	protected JTextField exportValueField;
	/** Check box for specifying the default selection status of the field. */
	protected JCheckBox defaultCheckBox;
	/** Button to accept changes and close the dialog. */
	protected JButton okButton;
	/** Button to cancel changes and close the dialog. */
	protected JButton cancelButton; 
	/** Button to accept changes without closing the dialog. */
	protected JButton applyButton;
	
	/**
	 * Internal routine for creating and laying out the graphic
	 * components in our dialog.
	 */
	
	private void initComponents() {
		// This local bundle shadows the static one and loads the same resource.
		ResourceBundle bundle = ResourceBundle.getBundle("resources/options");
		settingsBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow), bundle.getString("Settings"));
		
		// create the components
		contentPanel       = new JPanel();
		fieldPanel         = new JPanel();
		nameLabel          = new JLabel();
		exportValueLabel   = new JLabel();
		nameField          = new JTextField();
		exportValueField   = new JTextField();
		defaultCheckBox    = new JCheckBox();
		okButton           = new JButton();
		cancelButton       = new JButton();
		applyButton        = new JButton();
		EventHandler eventHandler = new EventHandler();
		
		// and lay them out...
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		// DO_NOTHING_ON_CLOSE sends the window close through windowClosing and closeDialog, which
		// also clears the frame's reference to this dialog.
		setTitle(bundle.getString("setExportValue"));
		setBackground(SystemColor.control);
		setResizable(false);
		addWindowListener(eventHandler);
		getContentPane().setLayout(new GridLayout(1, 1));
		
		contentPanel.setBackground(SystemColor.control);
		contentPanel.setBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow));
		// Uses a null layout, so every child is placed with setBounds in pixels. The dialog is not
		// resizable, and 358 by 223 has to hold the buttons that end at y 178.
		contentPanel.setLayout(null);
		
		fieldPanel.setBorder(settingsBorder);
		fieldPanel.setOpaque(false);
		fieldPanel.setLayout(null);
		
		nameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		nameLabel.setText(bundle.getString("name"));
		nameLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
		fieldPanel.add(nameLabel);
		nameLabel.setBounds(10, 26, 79, 16);
		
		exportValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		exportValueLabel.setText(bundle.getString("exportValue"));
		exportValueLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
		fieldPanel.add(exportValueLabel);
		exportValueLabel.setBounds(10, 50, 79, 16);
		
		nameField.setEditable(false);
		// Black disabled text keeps the name readable if the field is ever disabled. Here it is
		// only made read-only.
		nameField.setDisabledTextColor(new Color(0, 0, 0));
		nameField.setFocusCycleRoot(true);
		fieldPanel.add(nameField);
		nameField.setBounds(95, 24, 190, 21);
		
		exportValueField.setFocusCycleRoot(true);
		fieldPanel.add(exportValueField);
		exportValueField.setBounds(95, 48, 190, 21);
		
		defaultCheckBox.setText(bundle.getString("setDefaultC"));
		defaultCheckBox.setOpaque(false);
		fieldPanel.add(defaultCheckBox);
		defaultCheckBox.setBounds(26, 79, 265, 23);
		
		contentPanel.add(fieldPanel);
		fieldPanel.setBounds(20, 24, 313, 115);
		
		okButton.setText(bundle.getString("Okay"));
		okButton.setFocusPainted(false);
		okButton.setMaximumSize(new Dimension(85, 26));
		okButton.setMinimumSize(new Dimension(85, 26));
		okButton.setOpaque(false);
		okButton.setPreferredSize(new Dimension(85, 26));
		okButton.addActionListener(eventHandler);
		contentPanel.add(okButton);
		okButton.setBounds(65, 152, 75, 26);
		
		cancelButton.setText(bundle.getString("Cancel"));
		cancelButton.setFocusPainted(false);
		cancelButton.setMaximumSize(new Dimension(85, 26));
		cancelButton.setMinimumSize(new Dimension(85, 26));
		cancelButton.setOpaque(false);
		cancelButton.setPreferredSize(new Dimension(85, 26));
		cancelButton.addActionListener(eventHandler);
		contentPanel.add(cancelButton);
		cancelButton.setBounds(149, 152, 75, 26);
		
		applyButton.setText(bundle.getString("Apply"));
		applyButton.setFocusPainted(false);
		applyButton.setOpaque(false);
		applyButton.addActionListener(eventHandler);
		contentPanel.add(applyButton);
		applyButton.setBounds(233, 152, 99, 26);
		
		getContentPane().add(contentPanel);
		// The fixed size has to cover fieldPanel (20 + 313 = 333 wide) and the button row, plus
		// the window borders.
		setSize(new Dimension(358, 223));
	}
	
	/**
	 * Internal routine that is called when the dialog window is being
	 * closed. It removes the dialog from view without applying changes.
	 */
	
	private void closeDialog(WindowEvent event) {
		// Clearing the frame's reference first means the frame has to build a new dialog next
		// time. dispose then releases the window's native resources.
		parentFrame.exportOptionsDialog = null;
		hide();
		dispose();
	}
	
	/**
	 * Internal routine called when the options dialog is modified
	 * and the changes should be applied to the associated object
	 * but the dialog should not be dismissed.
	 */
	 
	private void applyChanges(ActionEvent event) {
		// An empty value is refused with a beep and refocus, and no field is changed. A value of
		// only spaces still counts as non-empty.
		String value = exportValueField.getText();
		if (value.length() > 0) {
			// Updates every hidden field of type 3 or 4 in the document. The current option is
			// changed only if it is one of them.
			for (int i = 0; i < parentFrame.document.fields.size(); ++i) {
				FormField3 field = (FormField3) parentFrame.document.fields.get(i);
				if ((field.type == 3) || (field.type == 4)) {
					if (field.isHidden()) {
						field.fontItalic = value;
						// The field's value is set to the same text as the export value.
						field.value = value;
						field.fileSelect = defaultCheckBox.isSelected();
					}
				}
			}
		}
			
		else {
			Toolkit.getDefaultToolkit().beep();
			exportValueField.requestFocusInWindow();
		}
	}
	
	/**
	 * Internal routine used when the cancel button is pressed on
	 * the options dialog.  This routine simply removes us from
	 * view and does not apply any dialog changes.
	 */
	
	private void cancel(ActionEvent event) {
		parentFrame.exportOptionsDialog = null;
		hide();
		dispose();
	}
	
	/**
	 * Internal routine used to confirm the options dialog and
	 * close the modeless panel.
	 */
	
	private void confirm(ActionEvent event) {
		String value = exportValueField.getText();
		if (value.length() > 0) {
			for (int i = 0; i < parentFrame.document.fields.size(); ++i) {
				FormField3 field = (FormField3) parentFrame.document.fields.get(i);
				if ((field.type == 3) || (field.type == 4)) {
					if (field.isHidden()) {
						field.fontItalic = value;
						field.value = value;
						field.fileSelect = defaultCheckBox.isSelected();
					}
				}
			}
			// The dialog closes only after a non-empty value has been applied. On an empty value
			// it stays open.
			parentFrame.exportOptionsDialog = null;
			hide();
			dispose();
		}
		else {
			Toolkit.getDefaultToolkit().beep();
			exportValueField.requestFocusInWindow();
		}
	}
	
	/**
	 * Sets our visibility status.
	 */
	
	public void setVisible(boolean visible) {
		super.setVisible(visible);
	}
	
	/**
	 * Call to update the dialog to show options for another field.
	 */
	
	public void setOption(FormField3 option) {
		// A null option is ignored and the dialog keeps showing the previous field. Unlike the
		// constructor, the name is shown without the "<multi>" suffix.
		if (option != null) {
			this.option = option;
			nameField.setText(option.getName());
			exportValueField.setText(option.fontItalic);
			defaultCheckBox.setSelected(option.fileSelect);
			if (option.type == 4) {
				defaultCheckBox.setText(bundle.getString("setDefaultC"));
			}
			else {
				defaultCheckBox.setText(bundle.getString("setDefaultR"));
			}
		}
	}
	
	/**
	 * Combined listener class for routing events.
	 */
	
	private class EventHandler implements ActionListener, WindowListener {
		EventHandler() {}
		
		/**
		 * Invoked when an action occurs.
		 */
		
		public void actionPerformed(ActionEvent event) {
			// Events are routed by the identity of the source button, so any other source is
			// ignored.
			if (event.getSource() == okButton) {
				confirm(event);
			}
			
			else if (event.getSource() == cancelButton) {
				cancel(event);
			}
			
			else if (event.getSource() == applyButton) {
				applyChanges(event);
			}
		}
		
		/**
		 * Invoked when a window is activated.
		 *
		 * @param e A WindowEvent object describing the event source
		 *          and the window.
		 */
		 
		public void windowActivated(WindowEvent e) {}
		
		/**
		 * Invoked when a window has been closed.
		 *
		 * @param e A WindowEvent object describing the event source
		 *          and the window.
		 */
		
		public void windowClosed(WindowEvent e) {}
		
		/**
		 * Invoked when a window is in the process of being closed.
		 *
		 * @param e A WindowEvent object describing the event source
		 *          and the window.
		 */
		
		public void windowClosing(WindowEvent e) {
			// Only a close of this dialog itself is handled.
			if (e.getSource() == app.ui.ExportOptionsDialog.this)
				closeDialog(e);
		}
		
		/**
		 * Invoked when a window is de-activated.
		 *
		 * @param e A WindowEvent object describing the event source
		 *          and the window.
		 */
		
		public void windowDeactivated(WindowEvent e) {}
		
		/**
		 * Invoked when a window is de-iconified.
		 *
		 * @param e A WindowEvent object describing the event source
		 *          and the window.
		 */
		
		public void windowDeiconified(WindowEvent e) {}
		
		/**
		 * Invoked when a window is iconified.
		 *
		 * @param e A WindowEvent object describing the event source
		 *          and the window.
		 */
		
		public void windowIconified(WindowEvent e) {}
		
    	/**
		 * Invoked when a window has been opened.
		 *
		 * @param e A WindowEvent object describing the event source
		 *          and the window.
		 */
		
		public void windowOpened(WindowEvent e) {}
	}
}
