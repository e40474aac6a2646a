/*
 * A dialog for editing a TableLayout's row count, default row height and, per column, the name,
 * width and padding held in that column's RulerSettings. setTable loads the table, puts one combo
 * entry per column and records the column names as they stood in oldNames. Choosing a combo entry
 * first writes the entries into the column shown and then loads the chosen column, so edits made
 * before switching columns are kept. OK writes the last column, resizes the row heights to the
 * spinner's count and hands the dialog and oldNames to the table's applyLayout.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * The table dialog: edits a table of fields (TableLayout): its number of rows, the row
 * height and, for each column, the field name, the width and the cell padding
 * (InsetsDialog). OK lays the table's fields out again.
 */
public class TableEditor extends JDialog {

	/**
	 * Loaded once for the class; every label and button text below is looked up here by key.
	 */
	static ResourceBundle bundle = ResourceBundle.getBundle("resources/TableDialog");

	public MainFrame frame;
	/** the padding dialog opens over it */
	public Component anchorComponent;
	/** the cell padding "top,left,bottom,right" of the column shown */
	public JTextField valueField = new JTextField(10);
	/** keep the borders of the fields instead of applying the columns' format */
	public boolean keepFormat;

	/**
	 * Null until setTable; showColumn, applyChanges and confirm all read it.
	 */
	TableLayout table;
	Vector oldNames = new Vector();
	/**
	 * -1 means no column has been shown yet, so applyChanges has nothing to write.
	 */
	int column = -1;
	/**
	 * Row count: starts at 1, limited to 1..999.
	 */
	JSpinner rowsSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 999, 1));
	/**
	 * Default row height: starts at 20, limited to 4..999.
	 */
	JSpinner heightSpinner = new JSpinner(new SpinnerNumberModel(20, 4, 999, 1));
	JComboBox columnBox = new JComboBox();
	JTextField nameField = new JTextField(10), widthField = new JTextField(10);
	JCheckBox keepBox = new JCheckBox(bundle.getString("TableDialog.keepFormat.text"));

	public TableEditor(MainFrame frame, boolean modal) {
		super(frame, bundle.getString("TableDialog.title"), modal);
		this.frame = frame;
		JButton insetsButton = new JButton("...");
		anchorComponent = insetsButton;
		// The padding dialog is handed this editor and the padding text shown at that moment.
		insetsButton.addActionListener(e -> new InsetsDialog(this, valueField.getText()).setVisible(true));
		columnBox.addActionListener(e -> showColumn(columnBox.getSelectedIndex()));
		JPanel insets = new JPanel(new BorderLayout());
		insets.add(valueField);
		insets.add(insetsButton, BorderLayout.EAST);

		JPanel panel = new JPanel(new GridLayout(0, 2, 5, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		// Paired with labels by index; the loop runs over rows.length, so both arrays need the
		// same length.
		Component[] rows = { rowsSpinner, heightSpinner, columnBox, nameField, widthField, insets };
		String[] labels = { "rowsLabel", "rowHeightLabel", "columnLabel", "nameLabel", "widthLabel", "ffLabelX3" };
		for (int i = 0; i < rows.length; i++) {
			panel.add(new JLabel(bundle.getString("TableDialog." + labels[i] + ".text")));
			panel.add(rows[i]);
		}
		// With two grid columns this takes the left cell of a seventh row.
		panel.add(keepBox);

		JButton okButton = new JButton(bundle.getString("TableDialog.okButton.text"));
		JButton cancelButton = new JButton(bundle.getString("TableDialog.cancelButton.text"));
		okButton.addActionListener(e -> confirm());
		// Cancel writes nothing more, but columns already left through the combo box keep the
		// values written when the user switched away from them.
		cancelButton.addActionListener(e -> dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(okButton);
		buttons.add(cancelButton);
		getContentPane().add(panel);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(okButton);
		pack();
		setLocationRelativeTo(frame);
	}

	/**
	 * table is assigned before the combo entries are added, because selecting an entry calls
	 * showColumn, which reads table.
	 */
	public void setTable(TableLayout table) {
		this.table = table;
		rowsSpinner.setValue(table.rowCount);
		heightSpinner.setValue(table.defaultRowHeight);
		for (int i = 0; i < table.columnCount; i++) {
			RulerSettings cell = (RulerSettings) table.cells.get(i);
			oldNames.add(cell.fontName);
			// Entries are numbered from 1: index 0 with name "Price" reads "1: Price".
			columnBox.addItem((i + 1) + ": " + cell.fontName);
		}
	}

	/** keeps the entries for the column shown, then shows those of the column index */
	void showColumn(int index) {
		// Runs while column still points at the previous column, so its entries are saved there
		// and not in the new one.
		applyChanges();
		column = index;
		RulerSettings cell = (RulerSettings) table.cells.get(index);
		nameField.setText(cell.fontName);
		// The width field shows and edits indentFirst.
		widthField.setText("" + cell.indentFirst);
		valueField.setText(cell.formatTabValues());
	}

	/** writes the name, width and padding entries into the column shown */
	public void applyChanges() {
		if (column < 0)
			return;
		RulerSettings cell = (RulerSettings) table.cells.get(column);
		cell.fontName = nameField.getText();
		try {
			// The name is already stored at this point; if the width does not parse, the padding
			// is skipped as well.
			cell.indentFirst = Integer.parseInt(widthField.getText().trim());
			String[] padding = valueField.getText().split(",");
			// At most four parts are used and extra parts are ignored. "12, 3,4" sets tabValues 0
			// to 2 to 12, 3 and 4 and leaves tabValues[3] as it was; a part that fails to parse
			// stops the loop after the earlier parts have been stored.
			for (int i = 0; i < 4 && i < padding.length; i++)
				cell.tabValues[i] = Integer.parseInt(padding[i].trim());
		} catch (NumberFormatException e) {
			// The only feedback on bad input; entries that did not parse leave the cell's old
			// values.
			Toolkit.getDefaultToolkit().beep();
		}
	}

	void confirm() {
		// Saves the column shown before anything else, so its last edits reach the table.
		applyChanges();
		keepFormat = keepBox.isSelected();
		int rows = (Integer) rowsSpinner.getValue();
		int[] heights = new int[rows];
		// Keeps as many old heights as fit. With 5 old rows, a count of 3 keeps the first 3, and a
		// count of 7 copies 5 and leaves the last 2 at 0.
		System.arraycopy(table.rowHeights, 0, heights, 0, Math.min(rows, table.rowHeights.length));
		table.setRowHeights(heights);
		table.rowCount = rows;
		table.defaultRowHeight = (Integer) heightSpinner.getValue();
		// keepFormat is assigned above, so it already holds the checkbox state when this dialog is
		// passed in.
		table.applyLayout(this, true, oldNames);
		dispose();
	}
}
