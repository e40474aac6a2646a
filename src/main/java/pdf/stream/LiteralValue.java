/*
 * Boolean PDF literal that keeps its true or false value together with the matching text, with
 * shared TRUE and FALSE instances.
 */
package pdf.stream;

public class LiteralValue extends PdfObject {
	public static final LiteralValue TRUE = new LiteralValue(true);
	public static final LiteralValue FALSE = new LiteralValue(false);

	public final static String TRUE_TEXT = "true";

	public final static String FALSE_TEXT = "false";

	private boolean value;

	public LiteralValue(boolean value) {
		super(1);

		if (value)
			setText(TRUE_TEXT);
		else
			setText(FALSE_TEXT);
		this.value = value;
	}

	/**
	 * Only the exact lowercase texts are accepted; anything else, such as "True", throws
	 * PdfSyntaxException after the superclass has taken the text.
	 */
	public LiteralValue(String text) throws PdfSyntaxException {
		super(1, text);

		if (text.equals(TRUE_TEXT))
			value = true;
		else if (text.equals(FALSE_TEXT))
			value = false;
		else
			throw new PdfSyntaxException("'true' oder 'false' wird erwartet.");
	}

	/**
	 * Liefert den Wahrheitswert (true/false).
	 */
	public boolean getValue() {
		return value;
	}
}
