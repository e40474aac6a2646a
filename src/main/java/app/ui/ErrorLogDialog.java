/*
 * Shows a modal dialog with the contents of ofd_error.log from the owner frame's logDir, a label
 * carrying the file's path, and an OK button. The constructor builds the components, reads the
 * file line by line into a read-only text area, and keeps the owner so the path can be rebuilt
 * later. One inner handler serves both button and mouse: OK disposes the dialog, and releasing the
 * mouse over the label starts an outside program on the file.
 */
package app.ui;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * 错误日志对话框
 *
 */
public class ErrorLogDialog extends JDialog {
	String logPath = null;
	MainFrame owner;
	public static String separator = File.separator;

	/**
	 * Resource bundle.
	 */
	protected static final ResourceBundle bundle = 
			ResourceBundle.getBundle("resources/document");

	// Components
	public JPanel buttonPanel;
	public JScrollPane scrollPane;
	public JButton okButton;
	public JLabel pathLabel;
	public JTextArea logArea;

	// Instantiation...
	public ErrorLogDialog(MainFrame parent) {
		super(JOptionPane.getFrameForComponent(parent), "", true);

		initComponents();
		// Runs after initComponents, so centring uses the 564 by 706 size that initComponents
		// sets.
		setLocationRelativeTo(parent);

		owner = parent;
		// The html text only makes the path look like a link; a JLabel does not follow it, and the
		// mouse handler opens the file instead.
		pathLabel.setText(String.format("<html><a href=\"file:///%s\">%s</a>",
				parent.logDir + separator + "ofd_error.log",
				parent.logDir + separator + "ofd_error.log"));
		// A missing or unreadable file is ignored, leaving the area empty or holding the lines
		// read before the failure.
		try {
			FileReader in = new FileReader(parent.logDir + separator + "ofd_error.log");
			BufferedReader br = new BufferedReader(in);
			String line = null;
			while ((line = br.readLine())!=null) {
				logArea.append(line + "\n");
			}
			br.close();
		} catch (IOException e1) {
		}
	}

	// 创建组件（行为）
	private void initComponents() {
		scrollPane = new JScrollPane();
		logArea = new JTextArea();
		buttonPanel = new JPanel();
		pathLabel = new JLabel();
		okButton = new JButton();

		EventHandler eventHandler = new EventHandler();

		//======== this ========
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setTitle(bundle.getString("error_log"));
		setLocationByPlatform(true);
		setMinimumSize(new Dimension(200, 200));
		Container contentPane = getContentPane();
		contentPane.setLayout(new GridBagLayout());

		//======== scrollPane ========
		{
			scrollPane.setMinimumSize(new Dimension(100, 100));

			//---- logArea ----
			logArea.setColumns(20);
			logArea.setEditable(false);
			logArea.setRows(5);
			logArea.setTabSize(4);
			scrollPane.setViewportView(logArea);
		}
		contentPane.add(scrollPane, new GridBagConstraints(0, 0, 1, 1, 1, 1,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));

		//======== buttonPanel ========
		{
			buttonPanel.setMaximumSize(new Dimension(32767, 35));
			buttonPanel.setMinimumSize(new Dimension(100, 35));
			buttonPanel.setPreferredSize(new Dimension(100, 35));
			buttonPanel.setLayout(new GridBagLayout());

			//---- pathLabel ----
			pathLabel.setToolTipText(bundle.getString("default_editor"));
			pathLabel.setMaximumSize(new Dimension(800, 14));
			pathLabel.setMinimumSize(new Dimension(50, 14));
			pathLabel.setPreferredSize(new Dimension(500, 14));
			pathLabel.addMouseListener(eventHandler);
			buttonPanel.add(pathLabel, new GridBagConstraints(0, 0, 1, 1, 1, 0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					new Insets(0, 5, 0, 5), 0, 0));

			//---- okButton ----
			okButton.setText("OK");
			okButton.setMaximumSize(new Dimension(80, 26));
			okButton.setMinimumSize(new Dimension(80, 26));
			okButton.setPreferredSize(new Dimension(80, 26));
			okButton.addActionListener(eventHandler);
			// Gridwidth 0 is REMAINDER, so the button ends its row, while the label's weightx of 1
			// gives the label all spare width.
			buttonPanel.add(okButton, new GridBagConstraints(1, 0, 0, 1, 0, 0,
					GridBagConstraints.EAST, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 4), 0, 0));
		}
		contentPane.add(buttonPanel, new GridBagConstraints(0, 1, 1, 1, 1, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		setBounds(0, 0, 564, 706);
	}

	private void closeDialog(ActionEvent e) {
		dispose();
	}

	private void openLogFile(MouseEvent e) {
		String logPath = owner.logDir + separator + "ofd_error.log";
		String cmd = "open";
		// On Windows the file opens in notepad.exe; on any other system the open command is used.
		if(MainFrame.osName.startsWith("Windows")) {
			cmd = "notepad.exe";
		}
		try {
			// Passing an array skips shell parsing, so a path with spaces stays one argument; a
			// failure to start the program is ignored.
			Runtime.getRuntime().exec(new String[] {cmd, logPath});
		} catch (IOException e1) {
		}
	}

	/**
	 * 事件处理程序
	 *
	 */
	private class EventHandler implements ActionListener, MouseListener {
		public void actionPerformed(ActionEvent e) {
			if(e.getSource() == okButton) {
				closeDialog(e);
			}
		}
		public void mouseClicked(MouseEvent e) {
		}
		public void mouseEntered(MouseEvent e) {
		}
		public void mouseExited(MouseEvent e) {
		}
		public void mousePressed(MouseEvent e) {
		}
		/**
		 * Acts on release, which is delivered even when the pointer moved after the press, unlike
		 * mouseClicked.
		 */
		public void mouseReleased(MouseEvent e) {
			if(e.getSource() == pathLabel) {
				openLogFile(e);
			}
		}
	}
}
