/*
 * Re-styles whole lines after each insert or remove: every touched line is reset to plain, then
 * each word found in the keyword list is set bold and blue. The styling calls run with colouring
 * set, so fireUndoableEditUpdate drops their undo events and only the user's own edits reach undo
 * listeners.
 */
package app.ui;

import java.awt.Color;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.event.UndoableEditEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * The text of the script editor: the keywords of the script language are drawn
 * bold and blue while the user types.
 */
public class KeywordDocument extends DefaultStyledDocument {

	static final Pattern WORD = Pattern.compile("\\w+");

	/**
	 * Matched words are tested with contains, so a keyword counts only as an exact, case-sensitive
	 * string.
	 */
	Vector keywords = new Vector();
	SimpleAttributeSet plain = new SimpleAttributeSet(), keyword = new SimpleAttributeSet();
	boolean colouring;

	public KeywordDocument() {
		StyleConstants.setForeground(keyword, Color.blue);
		StyleConstants.setBold(keyword, true);
	}

	public void setKeywords(Vector keywords) {
		this.keywords = keywords;
		// A new list recolours the whole text, not just the lines edited since.
		colour(0, getLength());
	}

	public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
		super.insertString(offset, text, attributes);
		colour(offset, text.length());
	}

	public void remove(int offset, int length) throws BadLocationException {
		super.remove(offset, length);
		// Length 0 because the removed text is gone; the line now holding offset may be two lines
		// joined, so it is recoloured.
		colour(offset, 0);
	}

	/** colouring is no edit the user can undo */
	protected void fireUndoableEditUpdate(UndoableEditEvent e) {
		if (!colouring)
			super.fireUndoableEditUpdate(e);
	}

	/** colours the whole lines from offset to offset + length */
	void colour(int offset, int length) {
		Element root = getDefaultRootElement();
		int start = root.getElement(root.getElementIndex(offset)).getStartOffset();
		// The last line's end offset lies one past the document's length, so it is clamped.
		// Example: for text "ab" the only line ends at 3, and min gives 2.
		int end = Math.min(root.getElement(root.getElementIndex(offset + length)).getEndOffset(), getLength());
		colouring = true;
		try {
			// Resetting to plain first lets a word that is no longer a keyword lose its style.
			setCharacterAttributes(start, end - start, plain, true);
			Matcher words = WORD.matcher(getText(start, end - start));
			while (words.find())
				if (keywords.contains(words.group()))
					setCharacterAttributes(start + words.start(), words.end() - words.start(), keyword, true);
		} catch (BadLocationException e) {
		} finally {
			colouring = false;
		}
	}
}
