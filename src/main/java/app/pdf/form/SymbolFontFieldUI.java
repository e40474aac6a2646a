package app.pdf.form;

import app.ui.Defaults;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicTextFieldUI;

/**
 * Before each paint, remaps characters below 255 into the 0xF000 block when the graphics font is a
 * symbol font such as Wingdings, then paints as BasicTextFieldUI does. The remapping is skipped
 * while Defaults.scaleEnabled is set.
 */
public class SymbolFontFieldUI extends BasicTextFieldUI {
	@Override
	public void update(Graphics g, JComponent c) {
		JTextField field = (JTextField)c;
		String text = field.getText();

		if (!Defaults.scaleEnabled) {
			// symbol fonts map their glyphs into the Private Use Area
			String fontName = g.getFont().getFontName();
			if (fontName.startsWith("Wingdings") || fontName.startsWith("Webdings") || fontName.startsWith("Symbol") || fontName.startsWith("Code")) {
				StringBuilder alteredText = new StringBuilder(text.length());
				for (int i=0; i<text.length(); i++) {
					char ch = text.charAt(i);
					// ORing in 0xF000 turns 'A' (0x41) into 0xF041; characters at or above 255
					// stay as they are, so a second pass changes nothing.
					if (ch < 255) ch = (char) (ch | 0xF000);  //Private Use Area adjustment
					alteredText.append(ch);
				}
				text = alteredText.toString();
				// setText fires document events, so it runs only when something changed rather
				// than on every paint, and the caret is clamped to the new length.
				if (!text.equals(field.getText())) {
					int caret = field.getCaretPosition();
					field.setText(text);
					field.setCaretPosition(Math.min(caret, text.length()));
				}
			}
		}

		super.update(g, c);
	}
}
