package app.ui;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;

/**
 * Paragraph attributes that keep a paragraph's original indents while the
 * indents in force are changed, e.g. the negative first-line indent of a
 * paragraph continued after a line break.
 */
public class IndentAttributes {

	/**
	 * Plain string keys. The getters give null when a key is absent, and the value must be a Float
	 * or the cast fails.
	 */
	static final Object ORG_LEFT_INDENT = "orgLeftIndent";
	static final Object ORG_RIGHT_INDENT = "orgRightIndent";
	static final Object ORG_FIRST_INDENT = "orgFirstIndent";

	/** the original left indent, or null if none is kept */
	public static Float getOrgLeftIndent(AttributeSet a) {
		return (Float) a.getAttribute(ORG_LEFT_INDENT);
	}

	public static Float getOrgRightIndent(AttributeSet a) {
		return (Float) a.getAttribute(ORG_RIGHT_INDENT);
	}

	public static Float getOrgFirstIndent(AttributeSet a) {
		return (Float) a.getAttribute(ORG_FIRST_INDENT);
	}

	public static void setOrgFirstIndent(MutableAttributeSet a, float indent) {
		a.addAttribute(ORG_FIRST_INDENT, Float.valueOf(indent));
	}
}
