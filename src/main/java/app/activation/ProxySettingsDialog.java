package app.activation;

import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Proxy server settings dialog.
 */
public class ProxySettingsDialog extends JDialog {

	/**
	 * Load localization
	 */
	static ResourceBundle bundle = ResourceBundle.getBundle("resources/activation");
	
	/**
	 * Reference to the registration dialog.
	 */
	protected RegistrationDialog parent;

	private static String osName = System.getProperty("os.name");

	/**
	 * Apply button
	 */
	protected JButton applyButton;

	/**
	 * Cancel button
	 */
	protected JButton cancelButton;

	/**
	 * Proxy host name input field
	 */
	protected JTextField hostField;

	/**
	 * Proxy host name label
	 */
	protected JLabel hostLabel;

	/**
	 * Proxy port label
	 */
	protected JLabel portLabel;

	/**
	 * Proxy port input field
	 */
	protected JTextField portField;

	/**
	 * Content pane
	 */
	protected Panel panel;

	/**
	 * Create and initialize ProxySettingsDialog.
	 *
	 * @param parent reference to owner frame
	 * @param modal denotes modal dialog behavior
	 */
	public ProxySettingsDialog(RegistrationDialog parent, boolean modal) {
		super(parent);
		this.parent = parent;
		initComponents();

		if (osName.toLowerCase().startsWith("mac")) {
			//macosx
			applyButton.setBounds(210, 108, 83, 26);
			cancelButton.setBounds(117, 108, 83, 26);
		}

	}

	/**
	 * Create and initialize dialog components.
	 */
	private void initComponents() {
		panel = new Panel();
		hostLabel = new JLabel();
		portLabel = new JLabel();

		hostField = new JTextField();
		portField = new JTextField();

		applyButton = new JButton();
		cancelButton = new JButton();
		ProxyDialogListener listener = new ProxyDialogListener();

		getContentPane().setLayout(new GridLayout(1, 0));
		setTitle("Proxy Server");
		addWindowListener(listener);
		panel.setLayout(null);
		panel.setBackground(SystemColor.control);
		hostLabel.setHorizontalAlignment(4);
		hostLabel.setText("Proxy Host:");
		hostLabel.setFocusable(false);
		panel.add(hostLabel);
		hostLabel.setBounds(18, 35, 82, 15);
		portLabel.setHorizontalAlignment(4);
		portLabel.setText("Proxy Port:");
		panel.add(portLabel);
		portLabel.setBounds(18, 58, 82, 15);
		panel.add(hostField);
		hostField.setBounds(104, 35, 190, 20);
		panel.add(portField);
		portField.setBounds(104, 58, 81, 20);

		applyButton.setLabel(bundle.getString("Button_OK"));
		applyButton.addActionListener(listener);
		panel.add(applyButton);
		applyButton.setBounds(117, 108, 83, 26);

		cancelButton.setLabel(bundle.getString("Button_Cancel"));
		cancelButton.addActionListener(listener);
		panel.add(cancelButton);
		cancelButton.setBounds(210, 108, 83, 26);

		getContentPane().add(panel);
		setBounds(0, 0, 316, 174);
	}

	/**
	 * Discard all settings made so far and
	 * close dialog.
	 *
	 * @param e invoking action event
	 */
	private void onCancel(ActionEvent e) {
		Properties props = System.getProperties();
		props.put("http.proxyHost", "");
		props.put("http.proxyPort", "");
		parent.unselectProxy(false);
		close((WindowEvent)null);
	}

	/**
	 * Apply made settings and close dialog.
	 *
	 * @param e invoking action event
	 */
	private void onApply(ActionEvent e) {
		String host = hostField.getText();
		String port = portField.getText();

		if (host != null) {
			System.setProperty("http.proxyHost", host);
			//set port only if host is available
			if (port != null) System.setProperty("http.proxyPort", port);
			//remove proxy if host is empty
			if (host.length() == 0) parent.unselectProxy(false);
		}

		close((WindowEvent)null);
	}

	/**
	 * Close dialog and destroy allocated resources.
	 * @param e window event
	 */
	private void close(WindowEvent e) {
		this.setVisible(false);
		this.dispose();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setVisible(boolean status) {
		if (status == true) {
			Rectangle bounds = parent.getBounds();
			Rectangle sbs = this.getBounds();
			setLocation(bounds.x + (bounds.width - sbs.width) / 2, bounds.y + (bounds.height - sbs.height) / 2);
		}
		super.setVisible(status);
	}

	/**
	 * Event listeners used for triggering dialog actions.
	 *
	 */
	private class ProxyDialogListener implements ActionListener, WindowListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == applyButton) onApply(e);
			else if (e.getSource() == cancelButton) onCancel(e);
		}

		@Override
		public void windowActivated(WindowEvent e) {
		}

		@Override
		public void windowClosed(WindowEvent e) {
		}

		@Override
		public void windowClosing(WindowEvent e) {
			if (e.getSource() == ProxySettingsDialog.this) close(e);
		}

		@Override
		public void windowDeactivated(WindowEvent e) {
		}

		@Override
		public void windowDeiconified(WindowEvent e) {
		}

		@Override
		public void windowIconified(WindowEvent e) {
		}

		@Override
		public void windowOpened(WindowEvent e) {
		}
	}
}
