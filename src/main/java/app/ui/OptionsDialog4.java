package app.ui;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Non-modal dialog that edits the border flags of the selected boxes.
 *
 */
public class OptionsDialog4 extends JDialog {
	/** The owner of this dialog. */
	private MainFrame owner;

	/** The settings of the current selection, used to update the user interface. */
	private GraphicBox settings = null;

	/** The locale-sensitive resources of the user interface. */
	private final static ResourceBundle bundle = ResourceBundle.getBundle("resources/options");

	protected JButton bottomButton;
	/** Closes the dialog without applying the changes made in the dialog. */
	protected JButton cancelButton;
	/** The titled pane holding the border buttons. */
	protected JPanel borderPanel;
	protected JButton leftButton;
	protected JButton diagonal1Button;
	protected JPanel mainPanel;
	/** Applies the changes made in the dialog to the selection. */
	protected JButton okButton;
	protected JButton rightButton;
	protected JButton diagonal2Button;
	protected TitledBorder titledBorder;
	protected JButton topButton;
	
	/**
		Creates a non-modal dialog that allows the user to edit the
		border flags of <code>settings</code>.

		@param frame The main frame that owns the dialog.
		@param settings The box whose flags are edited.
	*/
	public OptionsDialog4(MainFrame frame, Object settings) {
		// The dialog is non-modal, so the main frame stays usable and its selection can change
		// while the dialog is open. setSettings exists to resync the buttons after such a change.
		super(JOptionPane.getFrameForComponent(frame), "", false);
		this.owner = frame;
		
		initComponents();

		// Requires owner.osName to be non-null. The two local names are crossed on purpose:
		// cancelBounds starts as the OK button's rectangle and okBounds as the Cancel button's, so
		// each button takes the other's width.
		if (owner.osName.startsWith("Mac")) {
			// On Mac the Cancel button takes the left place and the OK button moves to the right.
			Rectangle cancelBounds = okButton.getBounds();
			Rectangle okBounds = cancelButton.getBounds();
			okBounds.x = cancelBounds.x;
			// OK keeps its width of 70 and moves to x=118, so its right edge is 188. That matches
			// Cancel's right edge (87 + 101) in the default layout, while Cancel moves to x=10.
			cancelBounds.x = 118;
			okButton.setBounds(cancelBounds);
			cancelButton.setBounds(okBounds);
		}

		// The argument must be a non-null GraphicBox. Any other type throws ClassCastException,
		// and null fails at the getFlag calls below.
		this.settings = (GraphicBox)settings;

		// Flag indices 1 to 6 mean bottom, left, top, right, first diagonal and second diagonal.
		// The same mapping is used in onOkay and setSettings and must stay identical in all three.
		bottomButton.setSelected(this.settings.getFlag(1));
		leftButton.setSelected(this.settings.getFlag(2));
		topButton.setSelected(this.settings.getFlag(3));
		rightButton.setSelected(this.settings.getFlag(4));
		diagonal1Button.setSelected(this.settings.getFlag(5));
		diagonal2Button.setSelected(this.settings.getFlag(6));
		setLocationRelativeTo(this.settings.getParentComponent());

		mainPanel.setBorder(new EtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow));
		borderPanel.setBorder(titledBorder);
		this.setTitle(bundle.getString("options"));
		// This goes through the overridden setVisible, and with false it skips the repositioning.
		// The dialog stays hidden until the caller shows it.
		setVisible(false);
		// Enter presses OK. The border buttons are not default-capable, so they never take this
		// role.
		getRootPane().setDefaultButton(okButton);

		if (JDialog.isDefaultLookAndFeelDecorated()) {
			boolean supportsWindowDecorations = UIManager.getLookAndFeel().getSupportsWindowDecorations();
			if (supportsWindowDecorations) {
				getRootPane().setWindowDecorationStyle(JRootPane.PLAIN_DIALOG);
			}
		}
	}

	private void initComponents() {
		// The locale-sensitive resources.
		ResourceBundle bundle = ResourceBundle.getBundle("resources/options");
		titledBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow), bundle.getString("Settings"));
		
		mainPanel = new JPanel();
		borderPanel = new JPanel();
		bottomButton = new JButton();
		leftButton = new JButton();
		topButton = new JButton();
		rightButton = new JButton();
		diagonal1Button = new JButton();
		diagonal2Button = new JButton();
		okButton = new JButton();
		cancelButton = new JButton();

		EventHandler eventHandler = new EventHandler();


		// Closing the window must go through windowClosing and onClose, which also clears
		// owner.borderDialog. The default close behaviour would skip that.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		setTitle(bundle.getString("options"));
		setBackground(SystemColor.control);
		setResizable(false);
		addWindowListener(eventHandler);
		getContentPane().setLayout(new GridLayout(1,1));

		mainPanel.setBackground(SystemColor.control);
		mainPanel.setBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow));
		// With no layout manager, every child needs explicit setBounds. Otherwise it has zero size
		// and does not appear.
		mainPanel.setLayout(null);

		borderPanel.setBorder(titledBorder);
		borderPanel.setOpaque(false);
		borderPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 3));


		bottomButton.setBackground(SystemColor.control);
		bottomButton.setFont(new Font("Dialog", 0, 8));
		// The plain icon shows the cleared state and the selected icon shows the set state.
		// JButton has no toggle behaviour of its own, so toggleButton flips the selected state on
		// each click.
		bottomButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/bBorderD.gif")));
		bottomButton.setAlignmentX(0.5f);
		// Keeps the border buttons from becoming the Enter target, which is reserved for OK.
		bottomButton.setDefaultCapable(false);
		bottomButton.setFocusPainted(false);
		bottomButton.setHorizontalTextPosition(SwingConstants.CENTER);
		bottomButton.setIconTextGap(0);
		bottomButton.setMargin(new Insets(0, 0, 0, 0));
		bottomButton.setMaximumSize(new Dimension(21, 21));
		bottomButton.setMinimumSize(new Dimension(16, 16));
		bottomButton.setPreferredSize(new Dimension(22, 20));
		bottomButton.setSelectedIcon(new ImageIcon(getClass().getResource("/resources/images/bBorder.gif")));
		bottomButton.setVerticalTextPosition(SwingConstants.TOP);
		bottomButton.addActionListener(eventHandler);
		borderPanel.add(bottomButton);

		leftButton.setBackground(SystemColor.control);
		leftButton.setFont(new Font("Dialog", 0, 8));
		leftButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/lBorderD.gif")));
		leftButton.setAlignmentX(0.5f);
		leftButton.setDefaultCapable(false);
		leftButton.setFocusPainted(false);
		leftButton.setHorizontalTextPosition(SwingConstants.CENTER);
		leftButton.setIconTextGap(0);
		leftButton.setMargin(new Insets(0, 0, 0, 0));
		leftButton.setMaximumSize(new Dimension(21, 21));
		leftButton.setMinimumSize(new Dimension(16, 16));
		leftButton.setPreferredSize(new Dimension(22, 20));
		leftButton.setSelectedIcon(new ImageIcon(getClass().getResource("/resources/images/lBorder.gif")));
		leftButton.setVerticalTextPosition(SwingConstants.TOP);
		leftButton.addActionListener(eventHandler);
		borderPanel.add(leftButton);

		topButton.setBackground(SystemColor.control);
		topButton.setFont(new Font("Dialog", 0, 8));
		topButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/tBorderD.gif")));
		topButton.setAlignmentX(0.5f);
		topButton.setDefaultCapable(false);
		topButton.setFocusPainted(false);
		topButton.setHorizontalTextPosition(SwingConstants.CENTER);
		topButton.setIconTextGap(0);
		topButton.setMargin(new Insets(0, 0, 0, 0));
		topButton.setMaximumSize(new Dimension(21, 21));
		topButton.setMinimumSize(new Dimension(16, 16));
		topButton.setPreferredSize(new Dimension(22, 20));
		topButton.setSelectedIcon(new ImageIcon(getClass().getResource("/resources/images/tBorder.gif")));
		topButton.setVerticalTextPosition(SwingConstants.TOP);
		topButton.addActionListener(eventHandler);
		borderPanel.add(topButton);

		rightButton.setBackground(SystemColor.control);
		rightButton.setFont(new Font("Dialog", 0, 8));
		rightButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/rBorderD.gif")));
		rightButton.setAlignmentX(0.5f);
		rightButton.setDefaultCapable(false);
		rightButton.setFocusPainted(false);
		rightButton.setHorizontalTextPosition(SwingConstants.CENTER);
		rightButton.setIconTextGap(0);
		rightButton.setMargin(new Insets(0, 0, 0, 0));
		rightButton.setMaximumSize(new Dimension(21, 21));
		rightButton.setMinimumSize(new Dimension(16, 16));
		rightButton.setPreferredSize(new Dimension(22, 20));
		rightButton.setSelectedIcon(new ImageIcon(getClass().getResource("/resources/images/rBorder.gif")));
		rightButton.setVerticalTextPosition(SwingConstants.TOP);
		rightButton.addActionListener(eventHandler);
		borderPanel.add(rightButton);

		diagonal1Button.setBackground(SystemColor.control);
		diagonal1Button.setFont(new Font("Dialog", 0, 8));
		diagonal1Button.setIcon(new ImageIcon(getClass().getResource("/resources/images/d1BorderD.gif")));
		diagonal1Button.setAlignmentX(0.5f);
		diagonal1Button.setDefaultCapable(false);
		diagonal1Button.setFocusPainted(false);
		diagonal1Button.setHorizontalTextPosition(SwingConstants.CENTER);
		diagonal1Button.setIconTextGap(0);
		diagonal1Button.setMargin(new Insets(0, 0, 0, 0));
		diagonal1Button.setMaximumSize(new Dimension(21, 21));
		diagonal1Button.setMinimumSize(new Dimension(16, 16));
		diagonal1Button.setPreferredSize(new Dimension(22, 20));
		diagonal1Button.setSelectedIcon(new ImageIcon(getClass().getResource("/resources/images/d1Border.gif")));
		diagonal1Button.setVerticalTextPosition(SwingConstants.TOP);
		diagonal1Button.addActionListener(eventHandler);
		borderPanel.add(diagonal1Button);

		diagonal2Button.setBackground(SystemColor.control);
		diagonal2Button.setFont(new Font("Dialog", 0, 8));
		diagonal2Button.setIcon(new ImageIcon(getClass().getResource("/resources/images/d2BorderD.gif")));
		diagonal2Button.setAlignmentX(0.5f);
		diagonal2Button.setDefaultCapable(false);
		diagonal2Button.setFocusPainted(false);
		diagonal2Button.setHorizontalTextPosition(SwingConstants.CENTER);
		diagonal2Button.setIconTextGap(0);
		diagonal2Button.setMargin(new Insets(0, 0, 0, 0));
		diagonal2Button.setMaximumSize(new Dimension(21, 21));
		diagonal2Button.setMinimumSize(new Dimension(16, 16));
		diagonal2Button.setPreferredSize(new Dimension(22, 20));
		diagonal2Button.setSelectedIcon(new ImageIcon(getClass().getResource("/resources/images/d2Border.gif")));
		diagonal2Button.setVerticalTextPosition(SwingConstants.TOP);
		diagonal2Button.addActionListener(eventHandler);
		borderPanel.add(diagonal2Button);

		mainPanel.add(borderPanel);
		// Six 22-pixel buttons with 5-pixel gaps need 6*22 + 7*5 = 167 pixels across. They stay on
		// one row as long as the titled border's insets leave that much of the 181.
		borderPanel.setBounds(9, 6, 181, 57);

		okButton.setText(bundle.getString("Okay"));
		okButton.setFocusPainted(false);
		okButton.setMaximumSize(new Dimension(85, 26));
		okButton.setMinimumSize(new Dimension(85, 26));
		okButton.setPreferredSize(new Dimension(85, 26));
		okButton.addActionListener(eventHandler);

		mainPanel.add(okButton);
		okButton.setBounds(10, 67, 70, 26);

		cancelButton.setText(bundle.getString("Cancel"));
		cancelButton.setFocusPainted(false);
		cancelButton.setMaximumSize(new Dimension(85, 26));
		cancelButton.setMinimumSize(new Dimension(85, 26));
		cancelButton.setPreferredSize(new Dimension(85, 26));
		cancelButton.addActionListener(eventHandler);

		mainPanel.add(cancelButton);
		cancelButton.setBounds(87, 67, 101, 26);

		getContentPane().add(mainPanel);

		// The size covers the border panel (x 9 to 190) and the buttons (y 67 to 93), plus the
		// window decorations.
		setSize(new Dimension(205, 126));
	}

	@SuppressWarnings("unused")
	private class EventHandler implements ActionListener, WindowListener {
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == bottomButton) {
				toggleBottom(e);
			} else if (e.getSource() == leftButton) {
				toggleLeft(e);
			} else if (e.getSource() == topButton) {
				toggleTop(e);
			} else if (e.getSource() == rightButton) {
				toggleRight(e);
			} else if (e.getSource() == okButton) {
				onOkay(e);
			} else if (e.getSource() == cancelButton) {
				onCancel(e);
			} else if (e.getSource() == diagonal1Button) {
				toggleDiagonal1(e);
			} else if (e.getSource() == diagonal2Button) {
				toggleDiagonal2(e);
			}
		}
		public void windowActivated(WindowEvent e) {
		}
		public void windowClosed(WindowEvent e) {
		}
		public void windowClosing(WindowEvent e) {
			// Reacts only to this dialog's own closing event.
			if (e.getSource() == OptionsDialog4.this) {
				onClose(e);
			}
		}
		public void windowDeactivated(WindowEvent e) {
		}
		public void windowDeiconified(WindowEvent e) {
		}
		public void windowIconified(WindowEvent e) {
		}
		public void windowOpened(WindowEvent e) {
		}
	}

	/**
		Depending on its current state, toggles the button that represents
		the right border on or off.
		@param	e The action event.
	*/

	private void toggleRight(ActionEvent e) {
		toggleButton(rightButton);
	}

	/**
		Depending on its current state, toggles the button that represents
		the top border on or off.
		@param	e The action event.
	*/

	private void toggleTop(ActionEvent e) {
		toggleButton(topButton);
	}

	/**
		Depending on its current state, toggles the button that represents
		the left border on or off.
		@param	e The action event.
	*/

	private void toggleLeft(ActionEvent e) {
		toggleButton(leftButton);
	}

	/**
		Depending on its current state, toggles the button that represents
		the bottom border on or off.
		@param	e The action event.
	*/

	private void toggleBottom(ActionEvent e) {
		toggleButton(bottomButton);
	}

	/**
		Called whenever user closes the dialog directly.
		@param	e The window event.
	*/

	private void onClose(WindowEvent e) {
		// Clearing the owner's reference before disposing makes the owner build a new dialog next
		// time instead of reusing a disposed one.
		this.owner.borderDialog = null;
		hide();
		dispose();
	}

	/**
		Called whenever the user presses the "Cancel" button.
		@param	e The action event.
	*/

	private void onCancel(ActionEvent e) {
		this.owner.borderDialog = null;
		hide();
		dispose();
	}

	/**
		Depending on its current state, toggles the button.
		@param	button The button that needs to be toggled.
	*/

	private void toggleButton(JButton button) {
		button.setSelected(button.isSelected() ? false : true);
	}

	/**
		Called whenever the user presses the "OK" button.
		@param	e The action event.
	*/

	private void onOkay(ActionEvent e) {
		// The flags go to the owner's current selection, not to the settings field. Every element
		// must be a GraphicBox or null, or the cast throws ClassCastException.
		Vector settingsList = this.owner.graphicPanel.selectedItems;
		for (int i = 0; i < settingsList.size(); i ++) {
			GraphicBox f = (GraphicBox)settingsList.elementAt(i);
			// Null entries and boxes whose kind is other than 0 or 1 are left unchanged.
			if (f != null && (f.getKind() == 0 || f.getKind() == 1)) {
				// OK does not close the dialog, so the user can apply the same flags again after
				// changing the selection.
				f.setFlag(1, bottomButton.isSelected());
				f.setFlag(2, leftButton.isSelected());
				f.setFlag(3, topButton.isSelected());
				f.setFlag(4, rightButton.isSelected());
				f.setFlag(5, diagonal1Button.isSelected());
				f.setFlag(6, diagonal2Button.isSelected());
			}
		}
	}

	/**
		Depending on its current state, toggles the button that represents
		the first diagonal border on or off.
		@param	e	The action event.
	*/

	private void toggleDiagonal1(ActionEvent e) {
		toggleButton(diagonal1Button);
	}

	/**
		Depending on its current state, toggles the button that represents
		the second diagonal border on or off.
		@param	e	The action event.
	*/

	private void toggleDiagonal2(ActionEvent e) {
		toggleButton(diagonal2Button);
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible) {

			//--- Setup the dialog position.
			Rectangle bounds = getBounds();
			int within = 0;
			// The dialog moves right of its current position by half its width, half the dialog
			// offset, and 10. For example, x=300, width=205 and offset 40 give 300 + 102 + 20 + 10
			// = 432. Each show starts from the current bounds, so repeated shows move it further
			// each time. settings must be non-null here.
			int refX = bounds.x + ((bounds.width / 2) + (int)settings.getDialogOffset() / 2) + 10;
			int refY = bounds.y;
			setBounds(refX, refY, bounds.width, bounds.height);
		}
		super.setVisible(visible);
	}

	/**
	 	Used to update the user interface.

		@param	settings The object associated with the current selection.
	*/

	public void setSettings(Object settings) {
		// Reloads all six buttons from the new settings, which discards any toggles not yet
		// applied with OK. The same GraphicBox cast rule applies as in the constructor.
		this.settings = (GraphicBox)settings;

		// Setting different buttons.
		bottomButton.setSelected(this.settings.getFlag(1));
		leftButton.setSelected(this.settings.getFlag(2));
		topButton.setSelected(this.settings.getFlag(3));
		rightButton.setSelected(this.settings.getFlag(4));
		diagonal1Button.setSelected(this.settings.getFlag(5));
		diagonal2Button.setSelected(this.settings.getFlag(6));
	}
}
