package app.ui;

/**
 * Follows the selection on the pages, e.g. a form wizard that outlines the item
 * its current step is about. The main window's selectionListener is null when none runs.
 */
public interface SelectionListener {

	/** a form field was selected */
	void notifySelected(Object item);

	/** the selected graphic changed from oldItem to newItem */
	void selectionChanged(Object oldItem, Object newItem);

	/** a text block was selected; area is the part to outline, null for all of it */
	void highlightItem(Object item, Object area);
}
