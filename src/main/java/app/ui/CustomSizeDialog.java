/*
 * Modal dialog for entering a width and height in the editor's current unit, which is centimetres,
 * inches or points depending on editor.unitType. Sizes travel in points. Callers pass point values
 * to a constructor, and setValues converts and formats them into the two text fields. On OK, onOk
 * parses the fields, converts them back to points and hands them to editor.setCustomSize before
 * disposing the dialog. The constructors only build and configure the dialog, so the caller must
 * still call setVisible(true), which blocks until OK or Cancel because the dialog is modal.
 */
package app.ui;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.UIManager;

public class CustomSizeDialog extends javax.swing.JDialog {
	/**
	 * Receives the result. Its unitType is read again in onOk and setValues, so the unit chosen
	 * there decides each conversion as well as the labels set in the constructor.
	 */
	private MainFrame editor;
	/**
	 * Loaded once when the class is loaded. getString throws MissingResourceException if any key
	 * used in this class is absent from the bundle.
	 */
	private static final ResourceBundle customBundle = ResourceBundle.getBundle("resources/custom");
	// Points per inch used for unit conversion
	public static final double POINTS_PER_INCH = 71.9668106002;
	/**
	 * Formats values for the text fields in the default locale, so the decimal separator may be a
	 * comma; onOk turns commas back into periods before parsing.
	 */
	private NumberFormat numberFormat;

	public CustomSizeDialog(MainFrame editor)
	{
		super(JOptionPane.getFrameForComponent(editor), "", true);
		this.editor = editor;
		initComponents();
		numberFormat = NumberFormat.getNumberInstance();
		// With grouping on, 1234 inches would show as 1,234.000 in an English locale, which onOk
		// would turn into 1.234.000 and then reject.
		numberFormat.setGroupingUsed(false);
		// unitType 1 means centimetres, 2 inches and 3 points. Centimetres and inches show three
		// decimals and points show whole numbers. Any other value leaves the unit labels empty and
		// the format at its default fraction digits.
		if (this.editor.unitType == 1) {
			numberFormat.setMinimumFractionDigits(3);
			numberFormat.setMaximumFractionDigits(3);
			heightUnitLabel.setText("cm");
			widthUnitLabel.setText("cm");
		} else if (this.editor.unitType == 2) {
			numberFormat.setMinimumFractionDigits(3);
			numberFormat.setMaximumFractionDigits(3);
			heightUnitLabel.setText("inch");
			widthUnitLabel.setText("inch");
		} else if (this.editor.unitType == 3) {
			numberFormat.setMinimumFractionDigits(0);
			numberFormat.setMaximumFractionDigits(0);
			heightUnitLabel.setText(customBundle.getString("point"));
			widthUnitLabel.setText(customBundle.getString("point"));
		}
		// Replaces the screen-centred position set at the end of initComponents, so the dialog
		// opens over the editor.
		this.setLocationRelativeTo(editor);
		// The dialog stays hidden here; showing it is left to the caller.
		this.setVisible(false);
		// Under a look and feel that draws its own window frames, plain dialog decorations are
		// requested.
		if (isDefaultLookAndFeelDecorated()) {
			boolean supportsWindowDecorations = UIManager.getLookAndFeel().getSupportsWindowDecorations();
			if (supportsWindowDecorations) {
				getRootPane().setWindowDecorationStyle(JRootPane.PLAIN_DIALOG);
			}
		}
	}

	/**
	 * The int sizes widen to double and go through the same setValues as the double constructor,
	 * so both expect points.
	 */
	public CustomSizeDialog(MainFrame editor, int width, int height)
	{
		this(editor);
				setValues(width, height);
	}

	public CustomSizeDialog(MainFrame editor, double width, double height)
	{
		this(editor);
		setValues(width, height);
	}

	/**
	 * Builds a fixed, non-resizable window of 213 by 164 pixels. Every child is placed with
	 * setBounds, so moving or adding a control means editing these coordinates by hand.
	 */
	private void initComponents() {
		contentPanel = new javax.swing.JPanel();
		okButton = new javax.swing.JButton();
		cancelButton = new javax.swing.JButton();
		inputPanel = new javax.swing.JPanel();
		widthField = new javax.swing.JTextField();
		heightField = new javax.swing.JTextField();
		widthLabel = new javax.swing.JLabel();
		heightLabel = new javax.swing.JLabel();
		heightUnitLabel = new javax.swing.JLabel();
		widthUnitLabel = new javax.swing.JLabel();

		ButtonListener buttonListener = new ButtonListener();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle(customBundle.getString("boxTitle"));
		setBackground(java.awt.SystemColor.control);
		setFont(new java.awt.Font("Dialog", 1, 12));
		setModal(true);
		setResizable(false);
		getContentPane().setLayout(new java.awt.GridLayout(1, 1));

		contentPanel.setBackground(java.awt.SystemColor.control);
		contentPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder(java.awt.SystemColor.controlLtHighlight, java.awt.SystemColor.controlShadow));
		// With a null layout, the setBounds calls below are the only positioning the children get.
		contentPanel.setLayout(null);

		okButton.setText(customBundle.getString("customWin.okay.text"));
		okButton.setFocusPainted(false);
		okButton.setMaximumSize(new java.awt.Dimension(85, 26));
		okButton.setMinimumSize(new java.awt.Dimension(85, 26));
		okButton.setPreferredSize(new java.awt.Dimension(85, 26));
		okButton.addActionListener(buttonListener);
		contentPanel.add(okButton);
		okButton.setBounds(127, 105, 80, 26);

		ResourceBundle bundle = ResourceBundle.getBundle("resources/custom");
		cancelButton.setText(bundle.getString("Cancel"));
		cancelButton.setFocusPainted(false);
		cancelButton.setMaximumSize(new java.awt.Dimension(85, 26));
		cancelButton.setMinimumSize(new java.awt.Dimension(85, 26));
		cancelButton.setPreferredSize(new java.awt.Dimension(85, 26));
		cancelButton.addActionListener(buttonListener);
		contentPanel.add(cancelButton);
		cancelButton.setBounds(27, 105, 100, 26);

		inputPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(
		      javax.swing.BorderFactory.createEtchedBorder(),
		      bundle.getString("labelText")));
		inputPanel.setOpaque(false);
		inputPanel.setLayout(null);

		widthField.setFont(widthField.getFont().deriveFont(widthField.getFont().getSize() - 1f));
		widthField.setFocusCycleRoot(true);
		inputPanel.add(widthField);
		widthField.setBounds(86, 28, 53, 20);

		heightField.setFont(heightField.getFont().deriveFont(heightField.getFont().getSize() - 1f));
		heightField.setFocusCycleRoot(true);
		inputPanel.add(heightField);
		heightField.setBounds(86, 52, 53, 20);

		widthLabel.setFont(widthLabel.getFont().deriveFont(widthLabel.getFont().getSize() - 1f));
		widthLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		widthLabel.setText(bundle.getString("width"));
		inputPanel.add(widthLabel);
		widthLabel.setBounds(19, 28, 61, 20);

		heightLabel.setFont(heightLabel.getFont().deriveFont(heightLabel.getFont().getSize() - 1f));
		heightLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		heightLabel.setText(bundle.getString("height"));
		inputPanel.add(heightLabel);
		heightLabel.setBounds(19, 52, 61, 20);

		heightUnitLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		inputPanel.add(heightUnitLabel);
		heightUnitLabel.setBounds(143, 52, 37, 20);

		widthUnitLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		inputPanel.add(widthUnitLabel);
		widthUnitLabel.setBounds(143, 28, 37, 20);

		contentPanel.add(inputPanel);
		inputPanel.setBounds(11, 12, 192, 85);

		getContentPane().add(contentPanel);

		java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the window on the screen; the constructor afterwards moves it relative to the
		// editor.
		setBounds((screenSize.width - 213) / 2, (screenSize.height - 164) / 2, 213, 164);
	}

	private void onCancel(ActionEvent event)
	{
		// Closes without calling editor.setCustomSize, so the editor's size stays as it was.
		this.hide();
		dispose();
	}

	// Parses both fields, converts them to points and passes them to the editor
	private void onOk(ActionEvent event)
	{
		double wd = 0.0, hd = 0.0;
		boolean allOk = true;

		String width = widthField.getText();
		String height = heightField.getText();
		width = width.replace(',', '.');
		height = height.replace(',', '.');

		// Centimetres are divided by 2.540005 to get inches and then multiplied by
		// POINTS_PER_INCH. Inches are only multiplied, and a unitType of 3 or more is taken as
		// points unchanged. For example, 2.540005 cm becomes 1 inch and then 71.9668106002 points.
		// Any unitType below 3 other than 1 is treated as inches.
		try {
			double l = Double.parseDouble(width);
			if (editor.unitType < 3) {
				if (editor.unitType == 1)
					wd = (l / 2.540005) * POINTS_PER_INCH;
				else
					wd = l * CustomSizeDialog.POINTS_PER_INCH;
			} else
				wd = l;
		} catch (NumberFormatException e) {
			// An entry that does not parse, including an empty field, beeps and clears only that
			// field.
			Toolkit.getDefaultToolkit().beep();
			widthField.setText("");
			allOk = false;
		}

		// Height is parsed even when width has failed, so both bad fields are cleared by the same
		// click.
		try {
			double l = Double.parseDouble(height);
			if (editor.unitType < 3) {
				if (editor.unitType == 1)
					hd = (l / 2.540005) * POINTS_PER_INCH;
				else
					hd = l * CustomSizeDialog.POINTS_PER_INCH;
			} else
				hd = l;
		} catch (NumberFormatException e) {
			Toolkit.getDefaultToolkit().beep();
			heightField.setText("");
			allOk = false;
		}
		// The dialog stays open until both fields parse. Only then do the point sizes reach the
		// editor and the dialog is disposed.
		if (allOk) {
			editor.setCustomSize(wd, hd);
			this.hide();
			dispose();
		}
	}

	/**
	 * Sets the visible attribute of the CustomSizeDialog object
	 * @param b The new visible value
	 */
	public void setVisible(boolean b)
	{
		// Only passes through to JDialog. Because the dialog is modal, true blocks the caller
		// until onOk or onCancel disposes it.
		super.setVisible(b);
	}

	/**
	 * Reverses the conversion in onOk: points are divided by POINTS_PER_INCH and, for centimetres,
	 * multiplied by 2.540005, then formatted. For example, 71.9668106002 points shows as 1.000 in
	 * inches and 2.540 in centimetres, and in point mode 612.6 shows as 613.
	 */
	protected void setValues(double w, double h) {
		String s = "";
		if (editor.unitType < 3) {
			if (editor.unitType == 1) {
				s = numberFormat.format((w / CustomSizeDialog.POINTS_PER_INCH) * 2.540005);
				widthField.setText(s);
				s = numberFormat.format((h / CustomSizeDialog.POINTS_PER_INCH) * 2.540005);
				heightField.setText(s);
			} else {
				s = numberFormat.format(w / CustomSizeDialog.POINTS_PER_INCH);
				widthField.setText(s);
				s = numberFormat.format(h / CustomSizeDialog.POINTS_PER_INCH);
				heightField.setText(s);
			}
		} else {
			s = numberFormat.format(w);
			widthField.setText(s);
			s = numberFormat.format(h);
			heightField.setText(s);
		}
	}

	/**
	 * One instance serves both buttons, telling OK from Cancel by comparing the event source.
	 */
	private class ButtonListener implements ActionListener {
		ButtonListener(){
		}
		public void actionPerformed(ActionEvent event){
			if (event.getSource() == okButton)
				onOk(event);
			else if (event.getSource() == cancelButton)
				onCancel(event);
		}
	}

	// Variables declaration
	protected javax.swing.JButton cancelButton;
	protected javax.swing.JPanel contentPanel;
	protected javax.swing.JButton okButton;
	protected javax.swing.JPanel inputPanel;
	protected javax.swing.JTextField widthField;
	protected javax.swing.JTextField heightField;
	protected javax.swing.JLabel widthLabel;
	protected javax.swing.JLabel heightLabel;
	protected javax.swing.JLabel heightUnitLabel;
	protected javax.swing.JLabel widthUnitLabel;
	// End of variables declaration
}
