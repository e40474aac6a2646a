/*
 * Edits the paragraph attributes of a RichTextPane in a modal dialog and writes them back on OK.
 * The constructor reads the current attributes and fills six number fields and an alignment box,
 * and any edit in them repaints the preview. OK builds a new attribute set from the parsed fields
 * and merges it into the pane. Line spacing is left out of that set and passed to the pane's
 * reflow instead, and the dialog then closes. Cancel closes it without touching the pane.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.text.DecimalFormat;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Paragraph format of a text block (points): space above and below, line spacing,
 * indents and alignment of the paragraphs at the caret, with a preview.
 */
public class PageLayoutForm extends JDialog {

	JTextField topMarginField = new JTextField(6), bottomMarginField = new JTextField(6), lineSpacingField = new JTextField(6),
			firstIndentField = new JTextField(6), leftIndentField = new JTextField(6), rightIndentField = new JTextField(6);
	JComboBox alignmentBox = new JComboBox(new String[] { "Left", "Center", "Right", "Justified" });
	PreviewPanel preview = new PreviewPanel(this);
	/**
	 * Shows at most two decimals with no trailing zeros, so 12.5f becomes "12.5" and 3.0f becomes
	 * "3".
	 */
	DecimalFormat format = new DecimalFormat("0.##");

	public PageLayoutForm(MainFrame frame, RichTextPane pane) {
		super(frame, "Paragraph", true);
		AttributeSet a = pane.getParagraphAttributes();
		float spacing = StyleConstants.getLineSpacing(a);
		JTextField[] fields = { topMarginField, bottomMarginField, lineSpacingField, firstIndentField, leftIndentField, rightIndentField };
		// These values pair by index with fields and labels. An unset line spacing reads as 0 and
		// is shown as 1.
		float[] values = { StyleConstants.getSpaceAbove(a), StyleConstants.getSpaceBelow(a), spacing == 0f ? 1f : spacing,
				StyleConstants.getFirstLineIndent(a), StyleConstants.getLeftIndent(a), StyleConstants.getRightIndent(a) };
		String[] labels = { "Space above", "Space below", "Line spacing", "First line", "Left indent", "Right indent" };
		// Zero rows lets the grid grow one row per label and field pair.
		JPanel form = new JPanel(new GridLayout(0, 2, 6, 4));
		DocumentListener update = new DocumentListener() {
			public void insertUpdate(DocumentEvent e) { preview.repaint(); }
			public void removeUpdate(DocumentEvent e) { preview.repaint(); }
			public void changedUpdate(DocumentEvent e) { preview.repaint(); }
		};
		for (int i = 0; i < fields.length; i++) {
			fields[i].setText(formatNumber(values[i]));
			fields[i].getDocument().addDocumentListener(update);
			form.add(new JLabel(labels[i]));
			form.add(fields[i]);
		}
		// Combo indexes 0 to 3 follow the StyleConstants ALIGN_LEFT to ALIGN_JUSTIFIED values, so
		// the attribute selects its entry directly. A negative value falls back to Left.
		alignmentBox.setSelectedIndex(Math.max(0, StyleConstants.getAlignment(a)));
		alignmentBox.addActionListener(e -> preview.repaint());
		form.add(new JLabel("Alignment"));
		form.add(alignmentBox);
		JButton ok = new JButton("OK"), cancel = new JButton("Cancel");
		ok.addActionListener(e -> {
			SimpleAttributeSet s = new SimpleAttributeSet();
			StyleConstants.setSpaceAbove(s, parseNumber(topMarginField.getText()));
			StyleConstants.setSpaceBelow(s, parseNumber(bottomMarginField.getText()));
			StyleConstants.setFirstLineIndent(s, parseNumber(firstIndentField.getText()));
			StyleConstants.setLeftIndent(s, parseNumber(leftIndentField.getText()));
			StyleConstants.setRightIndent(s, parseNumber(rightIndentField.getText()));
			StyleConstants.setAlignment(s, getAlignment());
			// Passing false merges these values into the paragraphs at the caret and keeps their
			// other attributes.
			pane.setParagraphAttributes(s, false);
			pane.reflow(parseNumber(lineSpacingField.getText()));
			dispose();
		});
		cancel.addActionListener(e -> dispose());
		JPanel buttons = new JPanel();
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(form, BorderLayout.WEST);
		getContentPane().add(preview, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(frame);
	}

	public String formatNumber(float value) {
		return format.format(value);
	}

	/** the number in the text, 0 if it is none */
	public float parseNumber(String text) {
		try {
			// Replacing the comma accepts input like "1,5" as 1.5, which suits locales where the
			// formatter writes a decimal comma.
			return Float.parseFloat(text.trim().replace(',', '.'));
		} catch (NumberFormatException e) {
			// An empty or unreadable field becomes 0 rather than an error.
			return 0f;
		}
	}

	public int getAlignment() {
		return alignmentBox.getSelectedIndex();
	}
}
