/*
 * A modal dialog for entering a custom width and height. It shows and accepts values in the owning
 * frame's unit, while the frame works in pixel-scale values. The constructor lays out the widgets,
 * sets up a number format and the unit labels from frame.unit, and can pre-fill the fields through
 * setValues. One shared listener sends OK to onOk, which converts the text back and passes it to
 * frame.setCustomSize. Cancel simply disposes the dialog.
 */
package app.ui;

import java.awt.Dimension;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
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

public class CustomSizeDialog2 extends JDialog {
	/**
	 * Owning frame; its unit field picks the conversion in setValues and onOk, and it receives the
	 * result.
	 */
	private MainFrame frame;
	private static final ResourceBundle messages = ResourceBundle.getBundle("resources/custom");
	public static final double PIXELS_PER_INCH = 71.9668106002;
	/**
	 * Set up in the constructor to match the unit, then used only by setValues; it uses the
	 * default locale, so it may print a comma as the decimal separator.
	 */
	private NumberFormat format;
	protected JTextField widthField;
	protected JButton cancelButton;
	protected JTextField heightField;
	protected JPanel sizePanel;
	protected JLabel widthLabel;
	protected JLabel heightLabel;
	protected JPanel mainPanel;
	protected JButton okButton;
	protected JLabel unitLabel1;
	protected JLabel unitLabel2;

	public CustomSizeDialog2(MainFrame frame) {
		super(JOptionPane.getFrameForComponent(frame), "", true);
		this.frame = frame;
		// Must run first: it creates the unit labels and fields that the lines below set up, and
		// the unit branch then replaces the label texts initComponents read from the bundle.
		initComponents();
		format = NumberFormat.getNumberInstance();
		// Grouping is turned off so a value such as 1234.5 is not shown as "1,234.5", which onOk
		// could not parse back.
		format.setGroupingUsed(false);

		// units: 1 = centimetres, 2 = inches, 3 = points
		if (this.frame.unit == 1) {
			format.setMinimumFractionDigits(3);
			format.setMaximumFractionDigits(3);
			unitLabel1.setText("cm");
			unitLabel2.setText("cm");
		} else if (this.frame.unit == 2) {
			format.setMinimumFractionDigits(3);
			format.setMaximumFractionDigits(3);
			unitLabel1.setText("inch");
			unitLabel2.setText("inch");
		} else if (this.frame.unit == 3) {
			// Points are shown as whole numbers, so 612.4 is displayed as "612".
			format.setMinimumFractionDigits(0);
			format.setMaximumFractionDigits(0);
			unitLabel1.setText(messages.getString("point"));
			unitLabel2.setText(messages.getString("point"));
		}

		// Replaces the screen-centred bounds set in initComponents with a position relative to the
		// frame.
		setLocationRelativeTo(frame);
		setVisible(false);
		if (JDialog.isDefaultLookAndFeelDecorated()) {
			if (UIManager.getLookAndFeel().getSupportsWindowDecorations()) {
				getRootPane().setWindowDecorationStyle(JRootPane.PLAIN_DIALOG);
			}
		}
	}

	public CustomSizeDialog2(MainFrame frame, int width, int height) {
		// Delegating first ensures the format and fields exist before setValues fills them; the
		// int values widen to the double overload.
		this(frame);
		setValues(width, height);
	}

	public CustomSizeDialog2(MainFrame frame, double width, double height) {
		this(frame);
		setValues(width, height);
	}

	private void initComponents() {
		mainPanel = new JPanel();
		okButton = new JButton();
		cancelButton = new JButton();
		sizePanel = new JPanel();
		widthField = new JTextField();
		heightField = new JTextField();
		widthLabel = new JLabel();
		heightLabel = new JLabel();
		unitLabel1 = new JLabel();
		unitLabel2 = new JLabel();
		// A single listener serves both buttons and tells them apart by event source.
		ButtonActionListener listener = new ButtonActionListener();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle(messages.getString("boxTitle"));
		setBackground(SystemColor.control);
		setFont(new java.awt.Font("Dialog", 1, 12));
		setModal(true);
		setResizable(false);
		getContentPane().setLayout(new java.awt.GridLayout(1, 1));

		mainPanel.setBackground(SystemColor.control);
		mainPanel.setBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow));
		// A null layout means every child is placed by the absolute setBounds calls that follow.
		mainPanel.setLayout(null);

		okButton.setText(messages.getString("customWin.okay.text"));
		okButton.setFocusPainted(false);
		okButton.setMaximumSize(new Dimension(85, 26));
		okButton.setMinimumSize(new Dimension(85, 26));
		okButton.setPreferredSize(new Dimension(85, 26));
		okButton.addActionListener(listener);
		mainPanel.add(okButton);
		okButton.setBounds(44, 112, 75, 26);

		ResourceBundle bundle = ResourceBundle.getBundle("resources/custom");

		cancelButton.setText(bundle.getString("Cancel"));
		cancelButton.setFocusPainted(false);
		cancelButton.setMaximumSize(new Dimension(85, 26));
		cancelButton.setMinimumSize(new Dimension(85, 26));
		cancelButton.setPreferredSize(new Dimension(85, 26));
		cancelButton.addActionListener(listener);
		mainPanel.add(cancelButton);
		cancelButton.setBounds(126, 112, 75, 26);

		sizePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), bundle.getString("labelText")));
		sizePanel.setOpaque(false);
		sizePanel.setLayout(null);

		widthField.setFont(MainFrame.uiFont);
		widthField.setFocusCycleRoot(true);
		sizePanel.add(widthField);
		widthField.setBounds(86, 28, 53, 20);

		heightField.setFont(MainFrame.uiFont);
		heightField.setFocusCycleRoot(true);
		sizePanel.add(heightField);
		heightField.setBounds(86, 52, 53, 20);

		widthLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		widthLabel.setText(bundle.getString("width"));
		sizePanel.add(widthLabel);
		widthLabel.setBounds(19, 28, 61, 20);

		heightLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		heightLabel.setText(bundle.getString("height"));
		sizePanel.add(heightLabel);
		heightLabel.setBounds(19, 52, 61, 20);

		unitLabel1.setHorizontalAlignment(SwingConstants.LEFT);
		unitLabel1.setText(bundle.getString("customWin.unit1.text"));
		sizePanel.add(unitLabel1);
		unitLabel1.setBounds(143, 52, 37, 20);

		unitLabel2.setHorizontalAlignment(SwingConstants.LEFT);
		unitLabel2.setText(bundle.getString("customWin.unit2.text"));
		sizePanel.add(unitLabel2);
		unitLabel2.setBounds(143, 28, 37, 20);

		mainPanel.add(sizePanel);
		sizePanel.setBounds(11, 12, 192, 85);

		getContentPane().add(mainPanel);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the fixed 215×178 window on the screen.
		setBounds((screenSize.width - 215) / 2, (screenSize.height - 178) / 2, 215, 178);

	}

	private void onCancel(ActionEvent event) {
		hide();
		dispose();
	}

	private void onOk(ActionEvent event) {
		// If a field fails to parse, its value stays 0 but is never used, because error blocks the
		// call to setCustomSize.
		double width = 0, height = 0;
		String widthInput = widthField.getText();
		String heightInput = heightField.getText();
		// Commas become dots so text that the locale format wrote with a comma, such as "2,541",
		// still parses; text with both separators, such as "1.234,5", becomes "1.234.5" and is
		// rejected.
		String s = widthInput.replace(',', '.');
		String s1 = heightInput.replace(',', '.');
		boolean error = false;
		try {
			double parseDouble = Double.parseDouble(s);
			if (frame.unit < 3) {
				if (frame.unit == 1) {
					// Centimetres are divided by 2.540005 and then scaled, so 2.540005 cm gives 1
					// × 71.9668 ≈ 71.97.
					width = (parseDouble / 2.540005 * PIXELS_PER_INCH);
				} else {
					width = (parseDouble * PIXELS_PER_INCH);
				}
			} else {
				width = parseDouble;
			}
		} catch (NumberFormatException e) {
			Toolkit.getDefaultToolkit().beep();
			widthField.setText("");
			error = true;
		}
		// Height is parsed in its own try block, so both bad fields are cleared and beep in a
		// single press rather than only the first.
		try {
			double parseDouble = Double.parseDouble(s1);
			if (frame.unit < 3) {
				if (frame.unit == 1) {
					height = (parseDouble / 2.540005 * PIXELS_PER_INCH);
				} else {
					height = (parseDouble * PIXELS_PER_INCH);
				}
			} else {
				height = parseDouble;
			}
		} catch (NumberFormatException e) {
			Toolkit.getDefaultToolkit().beep();
			heightField.setText("");
			error = true;
		}

		// On any error the dialog stays open with the bad field emptied; an empty field also lands
		// here, since parseDouble throws on it.
		if (!error) {
			frame.setCustomSize(width, height);
			hide();
			dispose();
		}
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
	}

	/**
	 * Reverses the conversion in onOk for display; for example, in centimetres 72 becomes 72 /
	 * 71.9668 × 2.540005 ≈ 2.541 and is shown as "2.541".
	 */
	protected void setValues(double width, double height) {
		String s = "";
		if (frame.unit < 3) {
			if (frame.unit == 1) {
				String widthText = format.format(width / PIXELS_PER_INCH * 2.540005);
				widthField.setText(widthText);
				String heightText = format.format(height / PIXELS_PER_INCH * 2.540005);
				heightField.setText(heightText);
			} else {
				String widthText = format.format(width / PIXELS_PER_INCH);
				widthField.setText(widthText);
				String heightText = format.format(height / PIXELS_PER_INCH);
				heightField.setText(heightText);
			}
		} else {
			// Point values are shown unconverted and only rounded by the zero-digit format.
			String widthText = format.format(width);
			widthField.setText(widthText);
			String heightText = format.format(height);
			heightField.setText(heightText);
		}
	}

	private class ButtonActionListener implements ActionListener {
		ButtonActionListener() {
		}

		public void actionPerformed(ActionEvent event) {
			// Reference comparison against the two button fields; events from any other source are
			// ignored.
			if (event.getSource() == okButton) {
				onOk(event);
			} else if (event.getSource() == cancelButton) {
				onCancel(event);
			}
		}
	}
}
