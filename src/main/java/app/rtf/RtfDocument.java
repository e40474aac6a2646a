package app.rtf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Serializable;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.StyledDocument;
import javax.swing.text.rtf.RTFEditorKit;

import app.ui.RichTextPane;

/**
 * A piece of styled text kept as RTF: the clipboard content of a text block.
 */
public class RtfDocument implements Serializable {

	private byte[] rtf = new byte[0];

	/** keeps the text and character styles of the pane between start and end */
	public void fillFromRange(RichTextPane pane, int start, int end) throws Exception {
		// Only the chosen range is copied into a fresh document, so the RTF written below holds
		// just that text, starting at offset 0.
		DefaultStyledDocument part = new DefaultStyledDocument();
		copyRuns(pane.getStyledDocument(), start, end, part, 0);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new RTFEditorKit().write(out, part, 0, part.getLength());
		rtf = out.toByteArray();
	}

	/** inserts the kept text with its styles into doc at pos */
	public void insertIntoDocument(DefaultStyledDocument doc, int pos) throws Exception {
		DefaultStyledDocument part = new DefaultStyledDocument();
		new RTFEditorKit().read(new ByteArrayInputStream(rtf), part, 0);
		int end = part.getLength();
		if (end > 0 && part.getText(end - 1, 1).equals("\n"))
			end--; // the paragraph mark the RTF reader adds
		copyRuns(part, 0, end, doc, pos);
	}

	/**
	 * Copies one character run at a time so that each piece keeps its own attributes. The last run
	 * is cut at end. Text lands at pos + (i - start). Example: start 5, end 12 and a run ending at
	 * 9 insert 5..9 at pos, then 9..12 at pos + 4.
	 */
	static void copyRuns(StyledDocument from, int start, int end, StyledDocument to, int pos) throws BadLocationException {
		for (int i = start; i < end;) {
			Element run = from.getCharacterElement(i);
			int runEnd = Math.min(run.getEndOffset(), end);
			to.insertString(pos + i - start, from.getText(i, runEnd - i), run.getAttributes());
			i = runEnd;
		}
	}
}
