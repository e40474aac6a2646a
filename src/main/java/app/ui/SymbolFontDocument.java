/*
 * Rewrites inserted text according to a name taken from the style's font family or from the
 * field's text. Symbol fonts receive private-use code points and other fonts receive single-byte
 * characters. When scaling is enabled or no name is found, text is inserted unchanged.
 */
package app.ui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class SymbolFontDocument extends PlainDocument {

	TextBlock style = null;
	FormField3 item = null;
	String fontName = null;

	public SymbolFontDocument(TextBlock style) {
		this.style = style;
	}

	public SymbolFontDocument(FormField3 item) {
		this.item = item;
	}

	public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {

		String fontName = null;
		if (style != null)
			fontName = style.getFontFamily();
		else if (item != null)
			fontName = item.getText();

		if(!Defaults.scaleEnabled && fontName != null) {
			
			// Names are matched by prefix, so 'Wingdings 2' is treated as a symbol font.
			if (fontName.startsWith("Wingdings") || fontName.startsWith("Webdings") || fontName.startsWith("Symbol")
					|| fontName.startsWith("Code")) {
				// map glyphs to the private use area in the Unicode table (0xf000 - 0xf0ff)
				StringBuilder convstr = new StringBuilder(str.length());
				for (int i = 0; i < str.length(); ++i) {
					char ch = str.charAt(i);
					// Characters below 0xff are moved into the private-use block, so 0x41 becomes
					// 0xf041; 0xff itself is left as is in both branches.
					if (ch < 0x00ff)
						convstr.append((char) (ch | 0xf000));
					else
						convstr.append(ch);
				}
	
				super.insertString(offset, convstr.toString(), a);
			} else {
				// map glyphs above 0x00ff back into the 0x00 - 0xff range
				StringBuilder convstr = new StringBuilder(str.length());
				for (int i = 0; i < str.length(); ++i) {
					char ch = str.charAt(i);
					// Only the low byte is kept, so 0xf041 becomes 0x41.
					if (ch > 0x00ff)
						convstr.append((char) (ch & 0x00ff));
					else
						convstr.append(ch);
				}
	
				super.insertString(offset, convstr.toString(), a);
			}
		} else {
			super.insertString(offset, str, a);
		}

	}

}
