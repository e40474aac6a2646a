package app.rtf;

import javax.swing.text.ViewFactory;
import javax.swing.text.rtf.RTFEditorKit;

import app.ui.RtfViewFactory;

/**
 * The editor kit of a text block: reads and writes RTF and lays the text out
 * with the views of its own RtfViewFactory, which keeps the rotatable root view.
 */
public class InputAttributeTracker extends RTFEditorKit {

	private final ViewFactory factory = new RtfViewFactory();

	public ViewFactory getViewFactory() {
		return factory;
	}
}
