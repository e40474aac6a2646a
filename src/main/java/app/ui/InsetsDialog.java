/*
 * Modal dialog that edits four integer insets (top, left, bottom, right) for a TableEditor and
 * writes them back as one comma-separated string. The constructor builds the widgets, fills the
 * fields from the initial string and places the dialog near the owner's anchor component. One
 * DialogListener instance receives button clicks, key presses in the four fields and the
 * window-closing event, and dispatches each by its source. Enter or Tab in a field moves focus
 * around the cycle top, left, bottom, right, back to top, but only if the field's text parses as
 * an int; otherwise that field is cleared. OK hands the joined values to the owner and disposes;
 * Cancel and the window close button only dispose.
 */
package app.ui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Collections;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

public class InsetsDialog extends JDialog{
	/**
	 * Editor that receives the result in valueField on OK; its anchorComponent also positions the
	 * dialog.
	 */
	private TableEditor owner = null;
	/**
	 * Holds the text passed in until confirm replaces it with the joined "top,left,bottom,right"
	 * string.
	 */
	String initialValue;
	private static final ResourceBundle bundle = ResourceBundle.getBundle("resources/TableDialog");
	protected JTextField bottomField;
	protected JLabel bottomLabel;
	protected JButton cancelButton;
	protected JPanel insetsPanel; 
	protected JPanel buttonPanel;
	protected JTextField leftField;
	protected JLabel leftLabel;
	protected JPanel mainPanel;
	protected JButton okButton;
	protected JTextField rightField;
	protected JLabel rightLabel;
	protected TitledBorder titledBorder;
	protected JTextField topField;
	protected JLabel topLabel;
	/**
	 * Expects a non-null owner, since owner.frame and owner.anchorComponent are read.
	 * initComponents must run first because every later step uses the fields it creates.
	 */
	public InsetsDialog(TableEditor owner, String initialValue) {
		super(JOptionPane.getFrameForComponent(owner), "", true);
		this.owner = owner;
		this.initialValue = initialValue;
		initComponents();
		// Removing the forward traversal keys keeps the focus manager from consuming Tab, so
		// keyPressed sees VK_TAB and can check the number before focus moves.
		topField.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET);
		leftField.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET);
		bottomField.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET);
		rightField.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET);
		MainFrame frame = this.owner.frame;
		// swap the button order on macOS
		if (MainFrame.osName.startsWith("Mac")) {
			// The buttons sit in a null-layout panel, so their order is swapped by editing bounds.
			// From OK at x=7 (width 50) and Cancel at x=65 (width 85), Cancel moves to x=7 and OK
			// to 7+85+8=100, ending at 150, the panel width.
			Rectangle bounds = okButton.getBounds();
			Rectangle bounds1 = cancelButton.getBounds();
			bounds1.x = bounds.x;
			bounds.x = bounds1.x+bounds1.width+8;
			okButton.setBounds(bounds);
			cancelButton.setBounds(bounds1);
		}
		// Comma-separated parts fill top, left, bottom, right in that order, and missing parts
		// become 0, so "4,2" gives 4, 2, 0, 0; parts past the fourth are ignored. A part that
		// fails to parse throws and ends the loop: fields already set keep their values and the
		// rest keep the "0" set in initComponents.
		if (initialValue != null && initialValue.length() > 0) {
			int index = 0;
			try {
				if (initialValue.contains(",")) {
					String[] parts = initialValue.split(",");
					for (int i=0;i<4;i++) {
						int x = 0;
						if (i < parts.length){ 
							x = Integer.parseInt(parts[i].trim());
						}
						switch(i) {
						case 0:{
							topField.setText(""+x);
							break;
						}
						case 1:{
							leftField.setText(""+x);
							break;
						}
						case 2:{
							bottomField.setText(""+x);
							break;
						}
						case 3:{
							rightField.setText(""+x);
							break;
						}
						default:break;
						}	
					}
				} else {
					// A value with no comma sets only the top field.
					index = Integer.parseInt(initialValue);
					topField.setText(""+index);
				}
			} catch(Exception e) {}
		}		
		setVisible(false);
		// Registers okButton as the root pane's default button.
		this.getRootPane().setDefaultButton(okButton);
		// Plain dialog decoration is applied only when decorated dialogs are enabled and the
		// current look and feel can draw them.
		if (JDialog.isDefaultLookAndFeelDecorated()) {
			boolean supportsWindowDecorations = 
					UIManager.getLookAndFeel().getSupportsWindowDecorations();
			if (supportsWindowDecorations) {
				this.getRootPane().setWindowDecorationStyle(JRootPane.PLAIN_DIALOG);
			}
		}		
		// Runs after pack in initComponents, so the dialog's final size is known when it is
		// centred.
		this.setLocationRelativeTo(owner.anchorComponent);
	}

	/**
	 * Builds the widget tree: a GridBag insets panel with labels in column 0 and fields in column
	 * 1, in rows 0 to 3 for top, left, bottom, right, above a null-layout button panel. It ends
	 * with pack, which the constructor's positioning relies on.
	 */
	private void initComponents() {
		ResourceBundle bundle = ResourceBundle.getBundle("resources/TableDialog");
		DialogListener handler = new DialogListener();
		titledBorder = BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(
						SystemColor.controlLtHighlight,
						SystemColor.controlShadow),
						bundle.getString("TableDialog.ffLabelX3.text"));

		mainPanel = new JPanel();
		insetsPanel = new JPanel();
		topLabel = new JLabel();
		topField = new JTextField();
		leftLabel = new JLabel();
		leftField = new JTextField();
		bottomLabel = new JLabel();
		bottomField = new JTextField();
		rightLabel = new JLabel();
		rightField = new JTextField();
		buttonPanel = new JPanel();
		okButton = new JButton();
		cancelButton = new JButton();

		// The close box is handled by the window listener, whose windowClosing calls closeDialog.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setBackground(SystemColor.control);
		setModal(true);
		setResizable(false);
		addWindowListener(handler);
		// A one-cell grid makes mainPanel fill the whole content pane.
		getContentPane().setLayout(new GridLayout(1, 1));
		mainPanel.setBackground(SystemColor.control);
		mainPanel.setBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight,SystemColor.controlShadow));
		mainPanel.setLayout(new GridBagLayout());
		insetsPanel.setBorder(titledBorder);
		// Fixed 145x120 size for the titled insets box.
		insetsPanel.setMaximumSize(new Dimension(145, 120));
		insetsPanel.setMinimumSize(new Dimension(145, 120));
		insetsPanel.setOpaque(false);
		insetsPanel.setPreferredSize(new Dimension(145, 120));
		insetsPanel.setLayout(new GridBagLayout());

		topLabel.setHorizontalAlignment(SwingConstants.LEFT);
		topLabel.setText(bundle.getString("InsetsDialog.topLabel.text"));
		topLabel.setMaximumSize(new Dimension(36, 20));
		topLabel.setMinimumSize(new Dimension(36, 20));
		topLabel.setPreferredSize(new Dimension(36, 20));
		topLabel.setRequestFocusEnabled(false);
		// Label cells fill and take all extra width (weightx 1); field cells do not fill, so
		// fields keep their 50x20 size.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(0, 3, 3, 1);
		insetsPanel.add(topLabel, gridBagConstraints);

		// Stays "0" when no initial value is given or parsing stops before this field.
		topField.setText("0");
		topField.setMaximumSize(new Dimension(50, 20));
		topField.setMinimumSize(new Dimension(50, 20));
		topField.setPreferredSize(new Dimension(50, 20));
		// Enter and Tab here are routed through the handler to moveFocusFromTop.
		topField.addKeyListener(handler);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 0, 3, 1);
		insetsPanel.add(topField, gridBagConstraints);

		leftLabel.setHorizontalAlignment(SwingConstants.LEFT);
		leftLabel.setText(bundle.getString("InsetsDialog.leftLabel.text"));
		leftLabel.setMaximumSize(new Dimension(36, 20));
		leftLabel.setMinimumSize(new Dimension(36, 20));
		leftLabel.setPreferredSize(new Dimension(36, 20));
		leftLabel.setRequestFocusEnabled(false);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(0, 3, 3, 1);
		insetsPanel.add(leftLabel, gridBagConstraints);

		leftField.setText("0");
		leftField.setMaximumSize(new Dimension(50, 20));
		leftField.setMinimumSize(new Dimension(50, 20));
		leftField.setPreferredSize(new Dimension(50, 20));
		leftField.addKeyListener(handler);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 0, 3, 1);
		insetsPanel.add(leftField, gridBagConstraints);

		bottomLabel.setHorizontalAlignment(SwingConstants.LEFT);
		bottomLabel.setText(bundle.getString("InsetsDialog.bottomLabel.text"));
		bottomLabel.setMaximumSize(new Dimension(36, 20));
		bottomLabel.setMinimumSize(new Dimension(36, 20));
		bottomLabel.setPreferredSize(new Dimension(36, 20));
		bottomLabel.setRequestFocusEnabled(false);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(0, 3, 3, 1);
		insetsPanel.add(bottomLabel, gridBagConstraints);

		bottomField.setText("0");
		bottomField.setMaximumSize(new Dimension(50, 20));
		bottomField.setMinimumSize(new Dimension(50, 20));
		bottomField.setPreferredSize(new Dimension(50, 20));
		bottomField.addKeyListener(handler);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 0, 3, 1);
		insetsPanel.add(bottomField, gridBagConstraints);

		rightLabel.setHorizontalAlignment(SwingConstants.LEFT);
		rightLabel.setText(bundle.getString("InsetsDialog.rightLabel.text"));
		rightLabel.setMaximumSize(new Dimension(36, 20));
		rightLabel.setMinimumSize(new Dimension(36, 20));
		rightLabel.setPreferredSize(new Dimension(36, 20));
		rightLabel.setRequestFocusEnabled(false);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(0, 3, 3, 1);
		insetsPanel.add(rightLabel, gridBagConstraints);

		rightField.setText("0");
		rightField.setMaximumSize(new Dimension(50, 20));
		rightField.setMinimumSize(new Dimension(50, 20));
		rightField.setPreferredSize(new Dimension(50, 20));
		rightField.addKeyListener(handler);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 0, 3, 1);
		insetsPanel.add(rightField, gridBagConstraints);

		// The insets box takes row 0 of mainPanel and the button panel row 1.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(6, 6, 6, 6);
		mainPanel.add(insetsPanel, gridBagConstraints);

		buttonPanel.setMaximumSize(new Dimension(150, 40));
		buttonPanel.setMinimumSize(new Dimension(150, 40));
		buttonPanel.setOpaque(false);
		buttonPanel.setPreferredSize(new Dimension(150, 40));
		// With no layout manager, the buttons are placed only by the setBounds calls below, which
		// the macOS swap also relies on.
		buttonPanel.setLayout(null);

		okButton.setText("OK");
		okButton.setFocusPainted(false);
		okButton.setMaximumSize(new Dimension(50, 26));
		okButton.setMinimumSize(new Dimension(50, 26));
		okButton.setPreferredSize(new Dimension(50, 26));
		okButton.addActionListener(handler);
		buttonPanel.add(okButton);
		// Bounds are set after add: OK covers x 7 to 57 and Cancel 65 to 150, leaving an 8-pixel
		// gap.
		okButton.setBounds(7, 3, 50, 26);

		cancelButton.setText(bundle.getString("TableDialog.cancelButton.text"));
		cancelButton.setFocusPainted(false);
		cancelButton.setMaximumSize(new Dimension(85, 26));
		cancelButton.setMinimumSize(new Dimension(85, 26));
		cancelButton.setPreferredSize(new Dimension(85, 26));
		cancelButton.addActionListener(handler);
		buttonPanel.add(cancelButton);
		cancelButton.setBounds(65, 3, 85, 26);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		mainPanel.add(buttonPanel, gridBagConstraints);

		getContentPane().add(mainPanel);

		pack();
	}

	/**
	 * Disposes without calling the owner, just like cancel.
	 */
	private void closeDialog(WindowEvent e) {
		dispose();
	}

	private void cancel(ActionEvent e) {
		dispose();
	}

	/**
	 * Field texts are joined exactly as they stand, so a field cleared by a failed check gives an
	 * empty entry: top 4 with left cleared yields "4,,0,0". The owner gets the string and
	 * applyChanges runs before dispose.
	 */
	private void confirm(ActionEvent e) {
		initialValue = topField.getText()+","+leftField.getText()+","+bottomField.getText()+","+rightField.getText();
		owner.valueField.setText(initialValue);
		owner.applyChanges();
		dispose();
	}

	/**
	 * Closes the cycle back to top. Integer.parseInt accepts a sign, such as "-3", but rejects ""
	 * and values outside the int range, such as "3000000000". On rejection the field is cleared
	 * and focus stays put, because Tab is no longer a traversal key.
	 */
	private void moveFocusFromRight(KeyEvent e) {
		if(e.getKeyCode()==KeyEvent.VK_ENTER||e.getKeyCode()==KeyEvent.VK_TAB) {
			String text = rightField.getText();
			try {
				Integer.parseInt(text);
				topField.grabFocus();
				topField.selectAll();
			} catch(Exception ex) {
				rightField.setText("");
			}
		}
	}

	/**
	 * Same check as the other fields, moving on to right.
	 */
	private void moveFocusFromBottom(KeyEvent e) {
		if(e.getKeyCode()==KeyEvent.VK_ENTER||e.getKeyCode()==KeyEvent.VK_TAB) {
			String text = bottomField.getText();
			try {
				Integer.parseInt(text);
				rightField.grabFocus();
				rightField.selectAll();
			} catch(Exception ex) {
				bottomField.setText("");
			}
		}
	}

	/**
	 * Same check, moving on to bottom.
	 */
	private void moveFocusFromLeft(KeyEvent e) {
		if(e.getKeyCode()==KeyEvent.VK_ENTER||e.getKeyCode()==KeyEvent.VK_TAB) {
			String text = leftField.getText();
			try {
				Integer.parseInt(text);
				bottomField.grabFocus();
				bottomField.selectAll();
			} catch(Exception ex) {
				leftField.setText("");
			}
		}
	}

	/**
	 * Same check, moving on to left.
	 */
	private void moveFocusFromTop(KeyEvent e) {
		if(e.getKeyCode()==KeyEvent.VK_ENTER||e.getKeyCode()==KeyEvent.VK_TAB) {
			String text = topField.getText();
			try {
				Integer.parseInt(text);
				leftField.grabFocus();
				leftField.selectAll();
			} catch(Exception ex) {
				topField.setText("");
			}
		}
	}

	/**
	 * For this modal dialog, setVisible(true) blocks the caller until the dialog is hidden or
	 * disposed.
	 */
	public void setVisible(boolean b) {
		super.setVisible(b);
	}

	/**
	 * Handles events for both buttons, all four fields and the dialog window, telling them apart
	 * by comparing references to the event source.
	 */
	private class DialogListener implements WindowListener, KeyListener, ActionListener {

		DialogListener() {}

		@Override
		public void actionPerformed(ActionEvent e) {
			if(e.getSource() == okButton) {
				confirm(e);
			}  else if(e.getSource() == cancelButton) {
				cancel(e);
			} 
		}

		/**
		 * Only key presses are used; a field that is not one of the four is ignored.
		 */
		@Override
		public void keyPressed(KeyEvent e) {
			if(e.getSource()==topField) {
				moveFocusFromTop(e);
			} else if(e.getSource()==leftField) {
				moveFocusFromLeft(e);
			} else if(e.getSource()==bottomField) {
				moveFocusFromBottom(e);
			} else if(e.getSource()==rightField) {
				moveFocusFromRight(e);
			}
		}

		@Override
		public void keyReleased(KeyEvent e) {}

		@Override
		public void keyTyped(KeyEvent e) {}

		@Override
		public void windowActivated(WindowEvent e) {}

		@Override
		public void windowClosed(WindowEvent e) {}

		/**
		 * The close box behaves like Cancel: nothing is written to the owner.
		 */
		@Override
		public void windowClosing(WindowEvent e) {
			if(e.getSource()==InsetsDialog.this) {
				closeDialog(e);
			}
		}

		@Override
		public void windowDeactivated(WindowEvent e) {}

		@Override
		public void windowDeiconified(WindowEvent e) {}

		@Override
		public void windowIconified(WindowEvent e) {}

		@Override
		public void windowOpened(WindowEvent e) {}

	}
}
