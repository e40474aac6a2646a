package app.dialogs.color;

import app.ui.MainFrame;

/**
 * Creates the colour dialog that the selection manager shares between all windows.
 */
public class DialogFactory {

	/**
	 * Every call makes a new dialog; any sharing is left to the caller.
	 */
	public ColorDialog createColorDialog(MainFrame owner) {
		return new ColorDialog(owner);
	}
}
