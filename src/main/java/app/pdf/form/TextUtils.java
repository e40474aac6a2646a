package app.pdf.form;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.View;

public class TextUtils implements SwingConstants {
	private static String lineSeparator = System.getProperty("line.separator");
	private static int lineSeparatorLength = lineSeparator.length();

	/**
	 * Returns an array of lines contained in the specified text.
	 *
	 * @param text the text to be parsed
	 * @return the text split in lines
	 */
	public static String[] splitLines(String text) {
		// Null text throws NullPointerException.
		int len = text.length();

		// Empty text yields one empty line, not an empty array.
		if (len == 0) {
			return new String[] { "" };
		}

		Vector lines = new Vector(10);

		int start = 0;
		int p = 0;
		while (p < len) {
			// The platform separator is tested first, so a Windows "\r\n" counts as one break; a
			// bare '\n' breaks on every platform. Example: "a\r\nb\nc" on Windows gives a, b, c.
			if (text.startsWith(lineSeparator, p)) {
				lines.addElement(text.substring(start, p));
				start = p + lineSeparatorLength;
				p = start;
			} else {
				if (text.charAt(p) == '\n') {
					lines.addElement(text.substring(start, p));
					start = p + 1;
					p = start;
				} else {
					p++;
				}
			}
		}

		// A trailing separator adds no empty last line: "a\n" gives one line, while "a\n\nb" gives
		// a, empty, b.
		if (start != len) {
			lines.addElement(text.substring(start));
		}
		String[] lineArray = new String[lines.size()];
		lines.copyInto(lineArray);
		return lineArray;
	}

	/**
	 * Computes the icon and text rectangles inside viewRect and returns the text,
	 * clipped with "..." when it does not fit and clipping is requested.
	 */
	public static String layoutText(JComponent component, FontMetrics metrics,
									String text, Icon icon, int verticalAlignment,
									int horizontalAlignment, int verticalTextPosition,
									int horizontalTextPosition, Rectangle viewRect,
									Rectangle iconRect, Rectangle textRect, int textIconGap,
									int height, boolean clip) {
		/* Initialize the icon bounds rectangle iconRect.
		 */
		if (icon != null) {
			// Text offsets below are relative to an icon at 0,0. iconRect.x and y are not reset
			// here, so callers pass them as 0.
			iconRect.width = icon.getIconWidth();
			iconRect.height = icon.getIconHeight();
		} else {
			iconRect.width = iconRect.height = 0;
		}
		/* Initialize the text bounds rectangle textRect.  If a null
		 * or an empty String was specified we substitute "" here
		 * and use 0,0 for the textRect dimensions.
		 */
		boolean textIsEmpty = (text == null) || text.equals("");
		View view = null;
		if (textIsEmpty) {
			textRect.width = textRect.height = 0;
			text = "";
		} else {
			// An HTML view stored under the "html" client property sizes the text instead of the
			// font metrics.
			view = (component != null) ?
						 (View)component.getClientProperty("html") : null;
			if (view != null) {
				textRect.width = (int)view.getPreferredSpan(View.X_AXIS);
				textRect.height = (int)view.getPreferredSpan(View.Y_AXIS);
			} else {
				textRect.width = SwingUtilities.computeStringWidth(metrics, text);
				// Plain text height comes from the height argument, not from the metrics.
				textRect.height = height;
			}
		}
		
		/* Unless both text and icon are non-null, we effectively ignore
		 * the value of textIconGap.
		 */
		int gap = (textIsEmpty || (icon == null)) ?
				  0 : textIconGap;
		if (!textIsEmpty) {
			int availableTextWidth;

			// Centered text may use the entire view width; otherwise the
			// icon and the gap are subtracted from it.

			if (horizontalTextPosition == CENTER) {
				availableTextWidth = viewRect.width;
			} else {
				availableTextWidth = viewRect.width -
									 (iconRect.width + gap);
			}

			// An HTML view is only narrowed, while plain text is cut and ends with "...".
			if (clip && (textRect.width > availableTextWidth)) {
				if (view != null) {
					textRect.width = availableTextWidth;
				} else {
					text = clipString(text, metrics, availableTextWidth);
					textRect.width = SwingUtilities.computeStringWidth(metrics, text);
				}
			}
		}

		// Position the text vertically according to verticalTextPosition.

		if (verticalTextPosition == TOP) {
			if (horizontalTextPosition != CENTER) {
				textRect.y = 0;  // text is at topmost position
			} else {
				// place the text above the icon
				textRect.y = -(textRect.height + gap);
			}
		} else if (verticalTextPosition == CENTER) {
			// Example: an icon 16 high and text 12 high give y = 8 - 6 = 2.
			textRect.y = (iconRect.height / 2) - (textRect.height / 2);
		} else { // (verticalTextPosition == BOTTOM)
			if (horizontalTextPosition != CENTER) {
				textRect.y = iconRect.height - textRect.height;
			} else {
				// place the text below the icon
				textRect.y = iconRect.height + gap;
			}
		}
		// Position the text horizontally according to horizontalTextPosition.
		if (horizontalTextPosition == LEFT) {
			textRect.x = - (textRect.width + gap);
		} else if (horizontalTextPosition == CENTER) {
			textRect.x = (iconRect.width / 2) - (textRect.width / 2);
		} else {
			textRect.x = iconRect.width + gap;
		}

		/* The bounding box of iconRect and textRect. */
		int minx = Math.min(iconRect.x, textRect.x);
		int maxx = Math.max(iconRect.x + iconRect.width, textRect.x + textRect.width);
		int miny = Math.min(iconRect.y, textRect.y);
		int maxy = Math.max(iconRect.y + iconRect.height, textRect.y + textRect.height);
		int labelWidth = maxx - minx;
		int labelHeight = maxy - miny;
		/* Align the bounding box as specified by the alignment properties.
		 */
		int deltax, deltay;
		// These deltas move the bounding box into viewRect, and integer division rounds centered
		// positions down. Example: viewRect x 10, width 100, label from 0 with width 40, centered:
		// deltax = 60 - 20 = 40.
		if (verticalAlignment == TOP) {
			deltay = (viewRect.y - miny);
		} else if (verticalAlignment == CENTER) {
			deltay = (viewRect.y + (viewRect.height / 2) - (miny + labelHeight / 2));
		} else { // (verticalAlignment == BOTTOM)
			deltay = ((viewRect.y + viewRect.height) - (miny + labelHeight));
		}
		if (horizontalAlignment == LEFT) {
			deltax = viewRect.x - minx;
		} else if (horizontalAlignment == RIGHT) {
			deltax = (viewRect.x + viewRect.width) - (minx + labelWidth);
		} else { // (horizontalAlignment == CENTER)
			deltax = (((viewRect.x + (viewRect.width / 2)) -
					  (minx + (labelWidth / 2))));
		}
		/* Translate the bounding box by deltax and deltay
		 */
		textRect.x += deltax;
		textRect.y += deltay;
		iconRect.x += deltax;
		iconRect.y += deltay;
		return text;
	}

	/**
	 * Clip the string so that it fits into the available width, followed by "...".
	 * This is used by layoutText.
	 */
	public static String clipString(String str, FontMetrics fontMetrics,
									int availTextWidth) {
		// The width of "..." is reserved first, so characters are kept while text plus ellipsis
		// fit. Example: "..." is 9 px, availTextWidth is 30, characters are 6 px: 15, 21, 27, then
		// 33 stops at 3 characters. The result always ends with "...", even when nothing is cut.
		String clipString = "...";
		int width = SwingUtilities.computeStringWidth(fontMetrics, clipString);
		int nChars;
		for (nChars = 0; nChars < str.length(); nChars++) {
			width += fontMetrics.charWidth(str.charAt(nChars));
			if (width > availTextWidth) {
				break;
			}
		}
		str = str.substring(0, nChars) + clipString;
		return str;
	}

	/**
	 * Returns true only when an underline was drawn.
	 */
	public static boolean drawStringUnderlined(Graphics graphics, String s, int mnemonic, int x, int y) {
		int mnemonicPosition = -1;
		// Mnemonic 0 means none; otherwise the earliest occurrence in either case is underlined.
		if (mnemonic != 0) {
			char upper = Character.toUpperCase((char)mnemonic);
			char lower = Character.toLowerCase((char)mnemonic);
			int upperFoundAt = s.indexOf(upper);
			int lowerFoundAt = s.indexOf(lower);

			if (upperFoundAt == -1) {
				mnemonicPosition = lowerFoundAt;
			} else if (lowerFoundAt == -1) {
				mnemonicPosition = upperFoundAt;
			} else {
				mnemonicPosition = (lowerFoundAt < upperFoundAt) ?
					lowerFoundAt : upperFoundAt;
			}
		}

		graphics.drawString(s, x, y);

		if (mnemonicPosition != -1) {
			FontMetrics fontMetrics = graphics.getFontMetrics();
			int lineX = x + fontMetrics.stringWidth(s.substring(0, mnemonicPosition));
			int lineY = y;
			int charWidth = fontMetrics.charWidth(s.charAt(mnemonicPosition));
			int descent = fontMetrics.getDescent();

			// A one-pixel line on the bottom row of the descent below baseline y.
			graphics.fillRect(lineX, lineY + descent - 1, charWidth, 1);
		}

		return mnemonicPosition != -1;
	}
}
