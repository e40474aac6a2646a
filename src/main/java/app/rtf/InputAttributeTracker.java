package app.rtf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;
import javax.swing.text.ViewFactory;
import javax.swing.text.rtf.RTFEditorKit;

import app.ui.RtfViewFactory;

/**
 * The editor kit of a text block: reads and writes RTF and lays the text out
 * with the views of its own RtfViewFactory, which keeps the rotatable root view.
 * The paragraphs' tab stops and line spacing go through the RTF as \tx and \sl,
 * and the pane's getText/setText carry the same RTF as text.
 */
public class InputAttributeTracker extends RTFEditorKit {

	private final ViewFactory factory = new RtfViewFactory();
	/** the paragraph attribute under which the RTF reader and writer keep tab stops */
	static final String TABS = "tabs";

	public ViewFactory getViewFactory() {
		return factory;
	}

	public void write(OutputStream out, Document doc, int pos, int len) throws IOException, BadLocationException {
		// The RTF is written from a copy, leaving the edited document unchanged. Offsets in copy
		// are shifted by pos.
		StyledDocument from = (StyledDocument) doc, copy = new DefaultStyledDocument();
		for (int i = pos; i < pos + len;) { // the text runs, each with the line spacing of its paragraph
			Element run = from.getCharacterElement(i);
			// A run can reach past the requested range, so it is cut at pos + len.
			int end = Math.min(run.getEndOffset(), pos + len);
			SimpleAttributeSet a = new SimpleAttributeSet(run.getAttributes());
			StyleConstants.setLineSpacing(a, StyleConstants.getLineSpacing(from.getParagraphElement(i).getAttributes()));
			copy.insertString(i - pos, from.getText(i, end - i), a);
			i = end;
		}
		// Tab stops go under TABS as a TabStop array, which is empty when the paragraph has none.
		for (int i = pos; i < pos + len; i = from.getParagraphElement(i).getEndOffset()) {
			SimpleAttributeSet p = new SimpleAttributeSet(from.getParagraphElement(i).getAttributes());
			TabSet tabs = StyleConstants.getTabSet(p);
			TabStop[] stops = new TabStop[tabs == null ? 0 : tabs.getTabCount()];
			for (int j = 0; j < stops.length; j++)
				stops[j] = tabs.getTab(j);
			p.addAttribute(TABS, stops);
			// Length 0 with replace false merges into the paragraph holding offset i - pos.
			copy.setParagraphAttributes(i - pos, 0, p, false);
		}
		super.write(out, copy, 0, copy.getLength());
	}

	public void read(InputStream in, Document doc, int pos) throws IOException, BadLocationException {
		StyledDocument to = (StyledDocument) doc;
		// Only paragraphs from the old end of the document onward are adjusted.
		int start = doc.getLength();
		super.read(in, doc, pos);
		for (int i = start; i < doc.getLength(); i = to.getParagraphElement(i).getEndOffset()) {
			Object stops = to.getParagraphElement(i).getAttributes().getAttribute(TABS);
			AttributeSet run = to.getCharacterElement(i).getAttributes();
			SimpleAttributeSet p = new SimpleAttributeSet();
			// An empty array sets no TabSet.
			if (stops instanceof TabStop[] && ((TabStop[]) stops).length > 0)
				StyleConstants.setTabSet(p, new TabSet((TabStop[]) stops));
			// Line spacing comes back from the first run of each paragraph and is set on the
			// paragraph.
			StyleConstants.setLineSpacing(p, StyleConstants.getLineSpacing(run));
			to.setParagraphAttributes(i, 0, p, false);
		}
	}

	/** the RTF as text, for JTextPane.getText */
	public void write(Writer out, Document doc, int pos, int len) throws IOException, BadLocationException {
		ByteArrayOutputStream rtf = new ByteArrayOutputStream();
		write(rtf, doc, pos, len);
		// ISO-8859-1 maps each byte to one char, so the bytes come back unchanged in read(Reader).
		out.write(rtf.toString(StandardCharsets.ISO_8859_1));
	}

	/** reads RTF text, for JTextPane.setText */
	public void read(Reader in, Document doc, int pos) throws IOException, BadLocationException {
		StringWriter rtf = new StringWriter();
		in.transferTo(rtf);
		// Characters above 255 cannot be encoded in ISO-8859-1 and become '?'.
		read(new ByteArrayInputStream(rtf.toString().getBytes(StandardCharsets.ISO_8859_1)), doc, pos);
		if (doc.getLength() > 0 && doc.getText(doc.getLength() - 1, 1).equals("\n"))
			doc.remove(doc.getLength() - 1, 1); // the paragraph mark the RTF reader adds
	}
}
