/*
 * Non-modal dialog with four toggle buttons for the bottom, left, top and right border sides,
 * numbered 1 to 4 in that order. The constructor or setTarget copies the sides of one target into
 * the buttons' selected state: a FormField3 through getAccess, or a TextBlock through
 * isBorderSide. Clicks flip the buttons. OK writes the chosen sides to every qualifying field and
 * text box in editor.document, not only to the target, and leaves the dialog open. Cancel and the
 * window's close button both clear editor.optionsDialog and dispose the dialog.
 */
package app.ui;

import java.awt.Dimension;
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
import javax.swing.JRootPane;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class PropertiesDialog extends JDialog{
	/**
	 * Supplies document.fields and document.boxes for onOk; its optionsDialog reference is cleared
	 * when this dialog closes.
	 */
	private MainFrame editor;
	/**
	 * Current targets. setVisible uses the width of whichever one is set, checking element first.
	 */
	private FormField3 element = null;
	private TextBlock segment = null;

	private static final ResourceBundle optionsBundle = ResourceBundle.getBundle("resources/options");

	public PropertiesDialog(MainFrame editor, Object target)
	{
		// Passing false makes the dialog non-modal, so the editor stays usable while it is open.
		super(JOptionPane.getFrameForComponent(editor), "", false);
		this.editor = editor;
		initComponents();
		// On Mac, the two buttons trade places: Cancel takes OK's x and OK moves to x 118. With
		// the bounds from initComponents, Cancel moves from x 87 to 10 and ends at 111. OK moves
		// from x 10 to 118 and ends at 188.
		if (MainFrame.osName.startsWith("Mac")) {
			Rectangle r1 = okButton.getBounds();
			Rectangle r2 = cancelButton.getBounds();
			r2.x = r1.x;
			r1.x = 118;
			okButton.setBounds(r1);
			cancelButton.setBounds(r2);
		}

		// Any other target type leaves all four buttons unselected and the location unchanged.
		if (target instanceof FormField3) {
			element = (FormField3)target;
			bottomButton.setSelected(element.getAccess(1));
			leftButton.setSelected(element.getAccess(2));
			topButton.setSelected(element.getAccess(3));
			rightButton.setSelected(element.getAccess(4));
			// Centres the dialog over the target's component; setVisible(true) later shifts it to
			// the right of the target.
			this.setLocationRelativeTo(element.getComponent());
		} else if (target instanceof TextBlock) {
			segment = (TextBlock)target;
			bottomButton.setSelected(segment.isBorderSide(1));
			leftButton.setSelected(segment.isBorderSide(2));
			topButton.setSelected(segment.isBorderSide(3));
			rightButton.setSelected(segment.isBorderSide(4));
			this.setLocationRelativeTo(segment.getPanel());
		}

		mainPanel.setBorder(new EtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow));
		sidesPanel.setBorder(settingsBorder);

		setTitle(optionsBundle.getString("options"));
		// Passing false skips the repositioning that the overridden setVisible does only when
		// showing.
		this.setVisible(false);
		// Pressing Enter triggers OK; the side buttons opt out of this with
		// setDefaultCapable(false).
		getRootPane().setDefaultButton(okButton);
		if (isDefaultLookAndFeelDecorated()) {
			boolean supportsWindowDecorations = UIManager.getLookAndFeel().getSupportsWindowDecorations();
			if (supportsWindowDecorations) {
				getRootPane().setWindowDecorationStyle(JRootPane.PLAIN_DIALOG);
			}
		}
	}

	/**
	 * Builds a fixed window of 205 by 126 pixels. The main panel has a null layout, so its
	 * children sit where setBounds puts them. Only the sides panel uses a FlowLayout, which lays
	 * the four buttons out in a row in the order bottom, left, top, right.
	 */
	private void initComponents() {
		ResourceBundle bundle = ResourceBundle.getBundle("resources/options");
		settingsBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight,
		      SystemColor.controlShadow), bundle.getString("Settings"));

		mainPanel = new javax.swing.JPanel();
		sidesPanel = new javax.swing.JPanel();
		bottomButton = new javax.swing.JButton();
		leftButton = new javax.swing.JButton();
		topButton = new javax.swing.JButton();
		rightButton = new javax.swing.JButton();
		okButton = new javax.swing.JButton();
		cancelButton = new javax.swing.JButton();

		DialogListener dialogListener = new DialogListener();

		// The close button does nothing by itself. DialogListener.windowClosing calls onClose
		// instead, so the editor reference is cleared just as with Cancel.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		setTitle(bundle.getString("options"));
		setBackground(SystemColor.control);
		setResizable(false);
		addWindowListener(dialogListener);
		getContentPane().setLayout(new java.awt.GridLayout(1, 1));

		mainPanel.setBackground(SystemColor.control);
		mainPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight,
		      SystemColor.controlShadow));
		mainPanel.setLayout(null);

		sidesPanel.setBorder(settingsBorder);
		sidesPanel.setOpaque(false);
		sidesPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 12, 3));

		bottomButton.setBackground(SystemColor.control);
		bottomButton.setFont(new java.awt.Font("Dialog", 0, 8));
		// Each side button shows its D image while unselected and its selectedIcon once
		// setSelected(true) is called, so the picture tells which sides are on. getResource
		// returns null when an image is not on the classpath.
		bottomButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/images/bBorderD.gif")));
		bottomButton.setAlignmentX(0.5F);
		bottomButton.setDefaultCapable(false);
		bottomButton.setFocusPainted(false);
		bottomButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		bottomButton.setIconTextGap(0);
		bottomButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
		bottomButton.setMaximumSize(new Dimension(21, 21));
		bottomButton.setMinimumSize(new Dimension(16, 16));
		bottomButton.setPreferredSize(new Dimension(22, 20));
		bottomButton.setSelectedIcon(new ImageIcon(getClass().getResource("/resources/images/bBorder.gif")));
		bottomButton.setVerticalTextPosition(javax.swing.SwingConstants.TOP);
		bottomButton.addActionListener(dialogListener);
		sidesPanel.add(bottomButton);

		leftButton.setBackground(SystemColor.control);
		leftButton.setFont(new java.awt.Font("Dialog", 0, 8));
		leftButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/images/lBorderD.gif")));
		leftButton.setAlignmentX(0.5F);
		leftButton.setDefaultCapable(false);
		leftButton.setFocusPainted(false);
		leftButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		leftButton.setIconTextGap(0);
		leftButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
		leftButton.setMaximumSize(new Dimension(21, 21));
		leftButton.setMinimumSize(new Dimension(16, 16));
		leftButton.setPreferredSize(new Dimension(22, 20));
		leftButton.setSelectedIcon(new ImageIcon(getClass().getResource("/resources/images/lBorder.gif")));
		leftButton.setVerticalTextPosition(javax.swing.SwingConstants.TOP);
		leftButton.addActionListener(dialogListener);
		sidesPanel.add(leftButton);

		topButton.setBackground(SystemColor.control);
		topButton.setFont(new java.awt.Font("Dialog", 0, 8));
		topButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/images/tBorderD.gif")));
		topButton.setAlignmentX(0.5F);
		topButton.setDefaultCapable(false);
		topButton.setFocusPainted(false);
		topButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		topButton.setIconTextGap(0);
		topButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
		topButton.setMaximumSize(new Dimension(21, 21));
		topButton.setMinimumSize(new Dimension(16, 16));
		topButton.setPreferredSize(new Dimension(22, 20));
		topButton.setSelectedIcon(new ImageIcon(getClass().getResource("/resources/images/tBorder.gif")));
		topButton.setVerticalTextPosition(javax.swing.SwingConstants.TOP);
		topButton.addActionListener(dialogListener);
		sidesPanel.add(topButton);

		rightButton.setBackground(SystemColor.control);
		rightButton.setFont(new java.awt.Font("Dialog", 0, 8));
		rightButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/images/rBorderD.gif")));
		rightButton.setAlignmentX(0.5F);
		rightButton.setDefaultCapable(false);
		rightButton.setFocusPainted(false);
		rightButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		rightButton.setIconTextGap(0);
		rightButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
		rightButton.setMaximumSize(new Dimension(21, 21));
		rightButton.setMinimumSize(new Dimension(16, 16));
		rightButton.setPreferredSize(new Dimension(22, 20));
		rightButton.setSelectedIcon(new ImageIcon(getClass().getResource("/resources/images/rBorder.gif")));
		rightButton.setVerticalTextPosition(javax.swing.SwingConstants.TOP);
		rightButton.addActionListener(dialogListener);
		sidesPanel.add(rightButton);

		mainPanel.add(sidesPanel);
		sidesPanel.setBounds(9, 6, 181, 57);

		okButton.setText(bundle.getString("Okay"));
		okButton.setFocusPainted(false);
		okButton.setMaximumSize(new Dimension(85, 26));
		okButton.setMinimumSize(new Dimension(85, 26));
		okButton.setPreferredSize(new Dimension(85, 26));
		okButton.addActionListener(dialogListener);
		mainPanel.add(okButton);
		okButton.setBounds(10, 67, 70, 26);

		cancelButton.setText(bundle.getString("Cancel"));
		cancelButton.setFocusPainted(false);
		cancelButton.setMaximumSize(new Dimension(85, 26));
		cancelButton.setMinimumSize(new Dimension(85, 26));
		cancelButton.setPreferredSize(new Dimension(85, 26));
		cancelButton.addActionListener(dialogListener);
		mainPanel.add(cancelButton);
		cancelButton.setBounds(87, 67, 101, 26);

		getContentPane().add(mainPanel);
		setSize(new java.awt.Dimension(205, 126));

	}

	private void toggleRight(ActionEvent event) {
		toggle(rightButton);
	}

	private void toggleTop(ActionEvent event) {
		toggle(topButton);
	}

	private void toggleLeft(ActionEvent event) {
		toggle(leftButton);
	}

	private void toggleBottom(ActionEvent event) {
		toggle(bottomButton);
	}

	/**
	 * Does the same as onCancel, reached through the window's close button.
	 */
	private void onClose(WindowEvent event) {
		editor.optionsDialog = null;
		this.hide();
		dispose();
	}

	/**
	 * Nothing has been written to any target, because only onOk writes. Discarding the dialog
	 * therefore drops the toggled state.
	 */
	private void onCancel(ActionEvent event) {
		editor.optionsDialog = null;
		this.hide();
		dispose();
	}

	/**
	 * A JButton does not flip its own selected state when clicked, so each click is flipped here.
	 * The state lasts until the next click or until setTarget reloads it.
	 */
	private void toggle(JButton button) {
		button.setSelected(!button.isSelected());
	}

	// Applies the selected border sides to all eligible items and text boxes
	private void onOk(ActionEvent event) {
		// Null entries are skipped, as are fields of type 3 or 4 and fields whose rotation is
		// neither 0 nor 1. Every other field gets all four sides from the buttons, overwriting the
		// sides it had.
		Vector elems = editor.document.fields;
		for (int i = 0; i < elems.size(); i++) {
			FormField3 element = (FormField3)elems.elementAt(i);
			if (element != null) {
				if (element.type != 3 && element.type != 4
			           && (element.getRotation() == 0 || element.getRotation() == 1)) {
					element.setAccess(1, bottomButton.isSelected());
					element.setAccess(2, leftButton.isSelected());
					element.setAccess(3, topButton.isSelected());
					element.setAccess(4, rightButton.isSelected());
				}
			}
		}
		// A text box qualifies only with border style 0 or 1 and, like a field, has all four sides
		// overwritten.
		elems = editor.document.boxes;
		for (int i = 0; i < elems.size(); i++) {
			TextBlock tb = (TextBlock) elems.elementAt(i);
			if (tb != null && (tb.getBorderStyle()== 0 || tb.getBorderStyle()== 1))
			 {
				tb.setBorderSide(1, bottomButton.isSelected());
				tb.setBorderSide(2, leftButton.isSelected());
				tb.setBorderSide(3, topButton.isSelected());
				tb.setBorderSide(4, rightButton.isSelected());
			}
		}

	}
	/**
	 * One listener serves the six buttons and the window. actionPerformed dispatches on the event
	 * source, and sources that match no button are ignored. The empty window methods are there
	 * only to satisfy WindowListener.
	 */
	private class DialogListener implements ActionListener, WindowListener {
		DialogListener(){
		}
		public void actionPerformed(ActionEvent event){
			if (event.getSource() == bottomButton)
				toggleBottom(event);
			else if (event.getSource() == leftButton)
				toggleLeft(event);
			else if (event.getSource() == topButton)
				toggleTop(event);
			else if (event.getSource() == rightButton)
				toggleRight(event);
			else if (event.getSource() == okButton)
				onOk(event);
			else if (event.getSource() == cancelButton)
				onCancel(event);
		}

		public void windowActivated(WindowEvent event){
		}

		public void windowClosed(WindowEvent event) {
		}
		public void windowClosing(WindowEvent event) {
			// onClose runs only when this dialog itself is closing.
			if (event.getSource() == PropertiesDialog.this) {
				PropertiesDialog.this.onClose(event);
			}
		}
		public void windowDeactivated(WindowEvent event) {
		}
		public void windowDeiconified(WindowEvent event) {
		}
		public void windowIconified(WindowEvent event) {
		}
		public void windowOpened(WindowEvent event) {
		}
	}

	/**
	 * When shown, moves the dialog right by half its own width plus half the target's width plus
	 * 10, using integer division. If the dialog was centred over the target, this puts its left
	 * edge 10 pixels past the target's right edge. For example, a dialog at x 400 with width 205
	 * and a target width of 100 gives 400 + 102 + 50 + 10 = 562. With no target, w stays 0.
	 */
	@Override
	public void setVisible(boolean v) {
		if (v) {
			Rectangle r2 = getBounds();
			int w = 0;
			if (element != null)
				w = (int)element.getWidth();
			else if (segment != null)
				w = (int)segment.getWidth();
			setBounds(r2.x + r2.width / 2 + w / 2 + 10,
							r2.y,
							r2.width,
							r2.height);
		}
		super.setVisible(v);
	}

	/**
	 * Loads a new target's sides into the buttons without moving the dialog. A target of the other
	 * type set earlier stays stored, and a target of any other type changes nothing.
	 */
	public void setTarget(Object target) {
		if (target instanceof FormField3) {
			element = (FormField3)target;
			bottomButton.setSelected(element.getAccess(1));
			leftButton.setSelected(element.getAccess(2));
			topButton.setSelected(element.getAccess(3));
			rightButton.setSelected(element.getAccess(4));
		} else if (target instanceof TextBlock) {
			segment = (TextBlock)target;
			bottomButton.setSelected(segment.isBorderSide(1));
			leftButton.setSelected(segment.isBorderSide(2));
			topButton.setSelected(segment.isBorderSide(3));
			rightButton.setSelected(segment.isBorderSide(4));
		}
	}

	/**
	 * Titled border shared by sidesPanel, with its title taken from the options bundle.
	 */
	protected TitledBorder settingsBorder;

	// Variables declaration
	protected javax.swing.JButton bottomButton;
	protected javax.swing.JButton cancelButton;
	protected javax.swing.JPanel sidesPanel;
	protected javax.swing.JButton leftButton;
	protected javax.swing.JPanel mainPanel;
	protected javax.swing.JButton okButton;
	protected javax.swing.JButton rightButton;
	protected javax.swing.JButton topButton;
	// End of variables declaration
}
