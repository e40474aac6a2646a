package app.ui;

import java.util.Vector;

/**
 * The document changes the main window keeps a record of: each new page order and each
 * field a table replaced when it was laid out again.
 */
public class UndoHistory {

	Vector steps = new Vector();

	/** records the order of the document's pages */
	public void record(Context document) {
		// The page list is copied, so later reordering does not alter this step.
		steps.add(new Vector(document.getPages()));
	}

	/** records that newField took the place of oldField */
	public void replaceField(FormField3 oldField, FormField3 newField, boolean undoing) {
		// The step is stored as the pair {old, new}.
		steps.add(new FormField3[] { oldField, newField });
	}
}
