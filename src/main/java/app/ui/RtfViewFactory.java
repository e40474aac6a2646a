package app.ui;

import javax.swing.text.AbstractDocument;
import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.IconView;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * Views of a text block: a rotatable root box, paragraphs with tab stops and
 * text runs painted with the shared glyph painter. Keeps the root view it made.
 */
public class RtfViewFactory implements ViewFactory {

	private RotatedBoxView rootView;

	public View create(Element elem) {
		String kind = elem.getName();
		if (AbstractDocument.SectionElementName.equals(kind))
			return rootView = new RotatedBoxView(elem, View.Y_AXIS);
		if (AbstractDocument.ParagraphElementName.equals(kind))
			return new TabbedParagraphView(elem);
		if (StyleConstants.ComponentElementName.equals(kind))
			return new ComponentView(elem);
		if (StyleConstants.IconElementName.equals(kind))
			return new IconView(elem);
		// Any element not named above, content runs included, gets a painted label view.
		return new PaintedLabelView(elem);
	}

	RotatedBoxView getRootView() {
		return rootView;
	}
}
