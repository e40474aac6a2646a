package app.pdf.form;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Runs an action when the user has changed the value of a table cell. The action's
 * event comes from this object, which tells the row and the new value.
 */
public class TableActionButton implements PropertyChangeListener {

	JTable table;
	Action action;
	int row, column;
	Object oldValue, value;

	public TableActionButton(JTable table, Action action) {
		this.table = table;
		this.action = action;
		// The editor property changes when editing starts and again when it stops. Each change
		// calls propertyChange.
		table.addPropertyChangeListener("tableCellEditor", this);
	}

	/** the row of the table model whose cell was changed */
	public int getRow() {
		return row;
	}

	public Object getValue() {
		return value;
	}

	public void propertyChange(PropertyChangeEvent e) {
		if (table.isEditing()) {
			// the table sets the editing row and column after the editor
			SwingUtilities.invokeLater(() -> {
				// Converted to model indexes, so sorting or moved columns do not change which cell
				// is read.
				row = table.convertRowIndexToModel(table.getEditingRow());
				column = table.convertColumnIndexToModel(table.getEditingColumn());
				oldValue = table.getModel().getValueAt(row, column);
			});
		} else {
			// Editing has stopped, so the remembered cell is compared with the value read when
			// editing began. A null or unchanged value fires nothing.
			value = table.getModel().getValueAt(row, column);
			if (value != null && !value.equals(oldValue))
				action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
		}
	}
}
