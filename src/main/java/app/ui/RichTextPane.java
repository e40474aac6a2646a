package app.ui;

import app.rtf.ClipboardTransfer;
import app.rtf.InputAttributeTracker;
import app.rtf.RtfDocument;
import pdf.stream.PdfGraphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.swing.JTextPane;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;

public class RichTextPane extends JTextPane {


	protected InputAttributeTracker kit = new InputAttributeTracker();
	protected StyleContext styleContext;
	Style defaultStyle = null;
	static final BasicStroke stroke = new BasicStroke(1);


	/** Editor frame that owns this panel. */
	public MainFrame settings;

	/** TextBlock object for this panel. */
	public TextBlock layout;

	/** A float to store the line spacing */
	public float lineSpacing = 0f;

	/** The zoom factor for onscreen display. */
	public double zoom = 1.0;

	Cursor verticalCursor;
	Cursor defaultCursor = new Cursor(Cursor.TEXT_CURSOR);
	Cursor activeCursor = defaultCursor;

	String fontFamily;
	int fontSize;
	boolean bold;
	boolean italic;

	public static String fileSeparator = File.separator;

	/**
	 * Constructor of this class.
	 *
	 * @param settings the owning editor frame
	 * @param layout a TextBlock object
	 */
	public RichTextPane(MainFrame settings, TextBlock layout) {

		this.settings = settings;
		this.layout = layout;

		CaretTracker caretTracker = new CaretTracker();

		setAutoscrolls(false);

		styleContext = new StyleContext();

		setEditorKit(kit);
		setDocument(new DefaultStyledDocument(styleContext));
		// The default style comes from the same StyleContext as the document, so applyStyle edits
		// a style the document really uses.
		defaultStyle = styleContext.getStyle(StyleContext.DEFAULT_STYLE);

		addCaretListener(caretTracker);

		// The cursor's hotspot is at (8,8) of the cursor icon image.
		verticalCursor = Toolkit.getDefaultToolkit().createCustomCursor(settings.cursorIcon.getImage(), new Point(8,8), "VerticalText");
	}


	/**
	 * Getter method.
	 *
	 * @return an InputAttributeTracker object
	 */
	public InputAttributeTracker getKit() {
		return kit;
	}

	/**
	 * Apply the stored font settings to the default style and
	 * use it for the selected text.
	 */
	public void applyStyle() {

		// This edits the shared default style itself, not a copy, so text that takes its
		// attributes from that style is affected as well.
		StyleConstants.setFontFamily(defaultStyle, fontFamily);
		StyleConstants.setFontSize(defaultStyle, fontSize);
		StyleConstants.setBold(defaultStyle, bold);
		StyleConstants.setItalic(defaultStyle, italic);
		// With replace true, the selection's other character attributes are dropped in favour of
		// the default style.
		this.setCharacterAttributes(defaultStyle, true);

	}

	/**
	 * Setter method.
	 *
	 * @param value the amount to set the zoom factor to
	 */
	public void setZoom(double value) {
		zoom = value;
	}



	/**
	 * Set the spacing for tabs in the window.
	 *
	 * @param count - the number of 'w' characters per tab stop
	 */
	public void setTabWidth(int count) {

		int i;
		// get the width of 1 'w' character
		FontMetrics fm = getFontMetrics(getFont());
		int charWidth = fm.charWidth('w');
		// For example, count 4 with an 11-pixel 'w' gives tabWidth 44 and stops at 44, 88, up to
		// 440.
		int tabWidth = count * charWidth;

		// set the tab stops
		int maxTabs = 10;
		// Only ten stops are created, all measured with the pane's component font rather than the
		// document's text attributes.
		TabStop ts[] = new TabStop[maxTabs];
		for (i = 0; i < ts.length; i++) {
			ts[i] = new TabStop( (i + 1) * tabWidth);
		}
		// load the tab stops into a TabSet
		TabSet tabset = new TabSet(ts);
		// create an AttributeSet to set the TabSet
		SimpleAttributeSet att = new SimpleAttributeSet();
		StyleConstants.setTabSet(att, tabset);
		// apply the tabs to the entire document
		int len = getDocument().getLength();
		// Replace false merges the tab set with each paragraph's other paragraph attributes.
		getStyledDocument().setParagraphAttributes(0, len, att, false);

	}

	/**
	 * Apply a tab set to the selected paragraphs.
	 *
	 * @param tabset the tab set to apply; ignored if null
	 */
	public void setTabs(TabSet tabset) {

		if (tabset == null) {
			return;
		}

		// create an AttributeSet to set the TabSet
		SimpleAttributeSet att = new SimpleAttributeSet();
		StyleConstants.setTabSet(att, tabset);
		// apply the tabs to the selected paragraphs
		this.setParagraphAttributes(att, false);

	}

	/**
	 * Returns the tab set of the paragraph at the caret.
	 *
	 * @return TabSet
	 */
	public TabSet getTabs() {

		SimpleAttributeSet att = new SimpleAttributeSet();
		AttributeSet paraEl;
		StyledDocument doc = (StyledDocument) this.getDocument();
		Element para;

		TabSet tabset = null;

		int pos = this.getCaretPosition();
		para = doc.getParagraphElement(pos);
		paraEl = para.getAttributes();
		if (paraEl != null) {
			// This is null when the caret's paragraph has no tab set.
			tabset = StyleConstants.getTabSet(paraEl);
		}

		return tabset;

	}

	/** The text alignment for the text */
    private int alignment = StyleConstants.ALIGN_LEFT;

	/**
	 * Apply block alignment to the whole document.
	 *
	 * @param alignment an int specifying the alignment mode
	 */
	public void setAlignment(int alignment) {

		this.alignment = alignment;

		// steal the focus
		requestFocus();

		// set text attributes
		float lineSpacing = 0f;

		SimpleAttributeSet attr = new SimpleAttributeSet();

		 // set block alignment
		StyleConstants.setAlignment(attr, this.alignment);

		// get the current line spacing
		AttributeSet paraEl = getParagraphAttributes();
		if (paraEl != null) {
			lineSpacing = StyleConstants.getLineSpacing(paraEl);
			// A spacing of 0 means no spacing was set and is passed on to reflow as 1.
			if (lineSpacing == 0f) {
				lineSpacing = 1f;
			}
		}

		layout.getBorderWidth();

		// get a reference to the document
		StyledDocument doc = (StyledDocument) this.getDocument();

		// apply the text attributes to the document
		doc.setParagraphAttributes(0, doc.getLength(), attr, false);

		// reload the document
		reflow(lineSpacing);

		// revalidate and repaint
		invalidate();
		repaint();
	}

	/**
	 * Returns the alignment last set with setAlignment.
	 */
	public int getAlignment( ) {
		return alignment;
	}
	/**
	 * Returns the block alignment for the first paragraph.
	 */
	public int getParagraphAlignment( ) {
		int answer = StyleConstants.ALIGN_LEFT;
		SimpleAttributeSet att = new SimpleAttributeSet();
		AttributeSet paraEl;
		StyledDocument doc = (StyledDocument) getDocument();
		Element para;
		int pos = 0;
		para = doc.getParagraphElement(pos);
		paraEl = para.getAttributes();
		if (paraEl != null) {
			answer = StyleConstants.getAlignment(paraEl);
			// A negative alignment falls back to left.
			if (answer < 0 ) {
				answer = StyleConstants.ALIGN_LEFT;
			}
		}
		return answer;
	}

	/** True if there's unsaved data. */
	private boolean dirty = false;
	/**
	 * Setter method.
	 *
	 * @param value the new dirty status
	 */
    public void setDirty(boolean value) {
		dirty = value;
	}
	/**
	 * Check to see if there are unsaved changes.
	 */
	public boolean isDirty() {
		return dirty;
	}

	/**
	 * Return the width available for text in this pane.
	 *
	 * @return width of the text in the pane
	 */
	public float getTextWidth() {
		return (float) this.layout.getHeight2() - this.layout.borderWidth * 2;
	}

	/**
	 * Setter method.
	 *
	 * @param lineSpacing new value
	 */
	public void setLineSpacing(float lineSpacing) {
		this.lineSpacing = lineSpacing;
	}
	/**
	 * Getter method.
	 */
	public float getLineSpacing() {
		return this.lineSpacing;
	}
	/**
	 * Returns the border width of the layout, or 0 if it has no border.
	 *
	 * @return the border width
	 */
	public float getTextLength() {
		float answer = 0;
		if (this.layout.border != null) {
			answer = this.layout.getBorderWidth();
		}
		return answer;
	}

	/**
	 * Add a string of text to the front of the document
	 *
	 * @param text - the text to add
	 */
	public void insertAtStart(String text) {
		try {
			// Null attributes and a failed insert both leave the document as it was, and nothing
			// is reported.
			this.getDocument().insertString(0, text, null);
		}
		catch (Exception e) {
		}
	}

	/**
	 * Add a string of text to the document, at the specified location
	 *
	 * @param offset - the location to insert
	 * @param text - the text to add
	 * @param atts - the formatting for the text
	 */
	public void insertText(int offset, String text, AttributeSet atts) {
		try {
			this.getDocument().insertString(offset, text, atts);
		}
		catch (Exception e) {
		}
	}

	/**
	 * Moves the caret to the start of the document and returns a Font
	 * with the characteristics of the style there. Returns null if no
	 * style exists there.
	 *
	 * @return the font, or null
	 */
	public Font getCurrentFont() {
		int offset = 0;

		// move the caret to the specified location
		setCaretPosition(offset);

		// specify a text attribute set to store the results in
		AttributeSet attrs = getCharacterAttributes();

		if (attrs != null) {
			// extract any useful information
			String fontFamily = StyleConstants.getFontFamily(attrs);
			int fontSize = StyleConstants.getFontSize(attrs);
			boolean bold = StyleConstants.isBold(attrs);
			boolean italic = StyleConstants.isItalic(attrs);

			// figure out the font style
			int fontStyle = Font.PLAIN;
			if (bold && italic) {
				// Bold plus italic is 1 + 2 = 3.
				fontStyle = Font.BOLD + Font.ITALIC;
			}
			else if (bold && !italic) {
				fontStyle = Font.BOLD;
			}
			else if (italic && !bold) {
				fontStyle = Font.ITALIC;
			}

			// create a Font
			Font font = new Font(fontFamily, fontStyle, fontSize);
			return font;
		}
		return null;
	}

	/**
	 * Apply the specified font family to the selected text.
	 *
	 * @param family a String specifying a font family
	 * @param whole true if whole file is affected
	 */
	public void setFontFamily(String family, boolean whole) {

		// steal the focus
		requestFocus();

		// specify a text attribute set to store the new value in
		SimpleAttributeSet attr = new SimpleAttributeSet();

		// store the selected font family in the attribute set
		StyleConstants.setFontFamily(attr, family);

		// apply the attribute set to the selected text
		StyledDocument doc = (StyledDocument) this.getDocument();
		if (whole) {
			doc.setCharacterAttributes(0, doc.getLength(), attr, false);
		}
		else {
			this.setCharacterAttributes(attr, false);
		}
	}
	/**
	 * Apply the specified font size to the selected text.
	 *
	 * @param size an int specifying a font size
	 * @param whole true if whole file is affected
	 */
	public  void setFontSize(int size, boolean whole) {

		// steal the focus
		requestFocus();

		// specify a text attribute set to store the new value in
		SimpleAttributeSet attr = new SimpleAttributeSet();

		// store the selected font size in the attribute set
		StyleConstants.setFontSize(attr, size);

		// apply the attribute set to the selected text
		StyledDocument doc = (StyledDocument) this.getDocument();
		if (whole) {
			doc.setCharacterAttributes(0, doc.getLength(), attr, false);
		}
		else {
			this.setCharacterAttributes(attr, false);
		}

	}

	/**
	 * Apply bold to the selected text.
	 *
	 * @param bold true or false
	 * @param whole true if whole file is affected
	 */
	public  void setBold(boolean bold, boolean whole) {

		// steal the focus
		requestFocus();

		// specify a text attribute set to store the new value in
		SimpleAttributeSet attr = new SimpleAttributeSet();

		// store the bold flag in the attribute set
		StyleConstants.setBold(attr, bold);

		// apply the attribute set to the selected text
		StyledDocument doc = (StyledDocument) this.getDocument();
		if (whole) {
			doc.setCharacterAttributes(0, doc.getLength(), attr, false);
		}
		else {
			this.setCharacterAttributes(attr, false);
		}

	}
	/**
	 * Apply italic to the selected text.
	 *
	 * @param italic true or false
	 * @param whole true if whole file is affected
	 */
	public  void setItalic(boolean italic, boolean whole) {

		// steal the focus
		requestFocus();

		// specify a text attribute set to store the new value in
		SimpleAttributeSet attr = new SimpleAttributeSet();

		// store the italic flag in the attribute set
		StyleConstants.setItalic(attr, italic);

		// apply the attribute set to the selected text
		StyledDocument doc = (StyledDocument) this.getDocument();
		if (whole) {
			doc.setCharacterAttributes(0, doc.getLength(), attr, false);
		}
		else {
			this.setCharacterAttributes(attr, false);
		}

	}

	/**
	 * Apply underline to the selected text.
	 *
	 * @param status true or false
	 * @param whole true if whole file is affected
	 */
	public  void setUnderline(boolean status, boolean whole) {

		// steal the focus
		requestFocus();

		// specify a text attribute set to store the new value in
		SimpleAttributeSet attr = new SimpleAttributeSet();

		// store the underline flag in the attribute set
		StyleConstants.setUnderline(attr, status);

		StyledDocument doc = (StyledDocument) this.getDocument();

		// apply the attribute set to the text
		if (whole) {
			doc.setCharacterAttributes(0, doc.getLength(), attr, false);
		}
		else {
			this.setCharacterAttributes(attr, false);
		}
	}
	/**
	 * Apply foreground text color to the selected text.
	 *
	 * @param c Color object
	 * @param whole true if whole file is affected
	 */
	public void applyForeground(Color c, boolean whole) {

		// steal the focus
		requestFocus();

		// specify a text attribute set to store the new value in
		SimpleAttributeSet attr = new SimpleAttributeSet();

		StyleConstants.setForeground(attr, c);

		StyledDocument doc = (StyledDocument) this.getDocument();

		// apply the attribute set to the text
		if (whole) {
			doc.setCharacterAttributes(0, doc.getLength(), attr, false);
		}
		else {
			this.setCharacterAttributes(attr, false);
		}
	}
	/**
	 * Apply background text color to the selected text.
	 *
	 * @param c Color object, or null to remove the background
	 * @param whole true if whole file is affected
	 */
	public void applyBackground(Color c, boolean whole) {

		// steal the focus
		requestFocus();

		// specify a text attribute set to store the new value in
		SimpleAttributeSet attr = new SimpleAttributeSet();
		if (c != null) {
			StyleConstants.setBackground(attr, c);
			this.setCharacterAttributes(attr, false);
		}
		else { // color is null, so user wants to remove highlighting
			// get user's current selection
			int start = this.getSelectionStart();
			int end = this.getSelectionEnd();
			if (start == end) {
				// do nothing
			}
			else {
					AttributeSet attSet = null;
					StyledDocument doc = this.getStyledDocument();
					Element element = doc.getCharacterElement(start);
					if (null != element) {
						attSet = element.getAttributes();
					}
					if (null != attSet) {
						MutableAttributeSet asCopy = new SimpleAttributeSet(attSet);
						asCopy.removeAttribute(StyleConstants.Background);
						// With replace true, the selection gets exactly the first character's
						// attributes minus Background.
						doc.setCharacterAttributes(start, end - start, asCopy, true);
					}
				}
			}
		return;
	}


	public void deleteLastChar() {
		StyledDocument doc = (StyledDocument) this.getDocument();
        try {
			// An empty document gives offset -1; the remove then throws and the pane beeps.
			doc.remove(doc.getLength() - 1, 1);
		 }
		  catch (Exception e) {
			// could not delete the last character
			this.getToolkit().beep();
			return;
		}

	}


	/**
	 * Get the total length of all text in the pane.
	 *
	 * @return an int containing the length of the document
	 */
	public int getDocLength() {
		StyledDocument doc = (StyledDocument) this.getDocument();
		return doc.getLength();
	}
	/**
	 * Sets the amount of space to be added above all paragraphs.
	 *
	 * @param value a float representing the amount of space
	 */
	public void setSpaceAbove(float value) {

		requestFocus();

		// specify a text attribute set to store the new value in
		SimpleAttributeSet attr = new SimpleAttributeSet();

		// store the new value in the attribute set
		StyleConstants.setSpaceAbove(attr, value);

		// apply the attribute set to the whole document
		StyledDocument doc = (StyledDocument) this.getDocument();
		doc.setParagraphAttributes(0, doc.getLength(), attr, false);
	}
	/**
	 * Set line spacing, then reload the document through a temporary RTF file.
	 *
	 *@param spacing float
	 */
	public void reflow(float spacing) {

		requestFocus();

		int caret = this.getCaretPosition();

		// specify a text attribute set to store the new value in
		SimpleAttributeSet attr = new SimpleAttributeSet();

		// store the new value in the attribute set
		StyleConstants.setLineSpacing(attr, spacing);

		// apply the attribute set to the selected text
		this.setParagraphAttributes(attr, false);

		// The round trip goes through a fixed file name in the frame's temp directory, so each
		// call overwrites the last one.
		String rtffile = this.settings.tempDir + fileSeparator + "tb.rtf";
		// This snapshot is taken before anything is removed, so it can restore the text; it is
		// null if the snapshot failed.
		RtfDocument backup = getRtfContent();
		boolean removed = false;
		try {
			// get the FileOutputStream
			FileOutputStream out = new FileOutputStream(rtffile);
			kit.write(out, this.getDocument(), 0, this.getDocument().getLength());
			out.close();
			this.getDocument().remove(0, this.getDocument().getLength());
			// removed is true only while the document is empty and the reload has not yet
			// finished. The catch uses it to restore the snapshot.
			removed = true;
			// get the FileInputStream
			FileInputStream in = new FileInputStream(rtffile);
			kit.read(in, this.getDocument(), 0);
			in.close();
			// One character at the end is dropped after the reload.
			this.getDocument().remove(this.getDocument().getLength() - 1, 1);
			// From here on a failure no longer restores the snapshot, because the reload is
			// complete.
			removed = false;

			// If the reloaded text is shorter than the old caret offset this throws, and since
			// removed is already false the snapshot is not inserted.
			this.setCaretPosition(caret);
		}
		catch (Exception ex) {
			if (removed && backup != null) {
				try {
					this.getDocument().remove(0, this.getDocument().getLength());
				}
				catch (BadLocationException ble) {
				}
				// The document is empty at this point, so inserting at 0 rebuilds it whole.
				insertRtf(backup);
			}
		}

		// reset the document
		this.invalidate();
		this.validate();
		this.repaint();
	}

	/**
	 * Sets the display of the box to the specified orientation.
	 *
	 * <p>Only 0, 90, and 270 are valid values.
	 *
	 */
	public void setOrientation(int degrees) {

		// The first child of the root view must be a RotatedBoxView, or this cast throws.
		RotatedBoxView rbv = (RotatedBoxView) getUI().getRootView(this).getView(0);
		if (degrees == 0) {
			// Rotation codes are 0 for 0 degrees, 1 for 90 and 2 for 270. Any other angle leaves
			// the rotation and cursor as they were.
			rbv.rotation = 0;
			this.setCursor(defaultCursor);
		}
		else if (degrees == 90) {
			rbv.rotation = 1;
			this.setCursor(verticalCursor);
		}
		else if (degrees == 270) {
			rbv.rotation = 2;
			this.setCursor(verticalCursor);
		}
		// The resulting cursor is recorded even when the angle was not accepted.
		activeCursor = this.getCursor();

		// reset the document
		this.invalidate();
		this.validate();
		this.repaint();
	}

	/**
	 * Only transfers that offer this exact flavor take the RTF path in paste.
	 */
	private DataFlavor rtfFlavor =	new DataFlavor(RtfDocument.class, "RTFText");
	public DataFlavor getRtfFlavor() {
		return rtfFlavor;
	}

	/** True if the last copy reached the clipboard. */
	private boolean copyOk = false;

	/**
	 * Copy the currently selected text to the system clipboard
	 * and remove it from the document.
	 */
	public void cut() {

		if (isEditable() && isEnabled()) {
			// perform copy
			this.copy();
			// delete the selection
			if (copyOk) {
				this.replaceSelection("");
			}
		}
	}
	/**
	 * Copy the currently selected text to the system clipboard.
	 */
	public void copy() {

		// Reset first so that a failed copy leaves cut with false.
		copyOk = false;
		try {

			// specify the RTF document to store the selection in
			RtfDocument buffer = new RtfDocument();
			buffer.fillFromRange(this, getSelectionStart(), getSelectionEnd());
			// wrap a transferable around the buffer
			ClipboardTransfer cbt = new ClipboardTransfer(buffer);

			// get a reference to the clipboard
			Clipboard cp = this.getToolkit().getSystemClipboard();

			// place the transferable in the system clipboard
			cp.setContents(cbt, clipboardOwner);
			copyOk = true;

		}
		catch (Exception ex) {
			this.getToolkit().beep();
			return;
		}
	}

	public RtfDocument getRtfContent() {
		try {
		  DefaultStyledDocument doc = (DefaultStyledDocument)this.getDocument();
		  RtfDocument buffer = new RtfDocument();
		  buffer.fillFromRange(this, 0, doc.getLength());
		  return buffer;

		}
		catch (Exception ex) {
			this.getToolkit().beep();
			// Callers get null on failure; reflow then skips its restore.
			return null;
		}

	}

	/**
	 * Copy the currently selected text to the system clipboard
	 * as plain text.
	 */
	public void copyPlainText() {

		try {
			String selected = getSelectedText();
			StringSelection ssel = new StringSelection(selected);

			// get a reference to the clipboard
			Clipboard cp = getToolkit().getSystemClipboard();

			// place the selection in the system clipboard
			cp.setContents(ssel, clipboardOwner);

		}
		catch (Exception e) {
			getToolkit().beep();
		}
	}

	/**
	 * Inserts pasted text into the document at the current caret.
	 */
	public void paste() {

		// get a reference to the system clipboard
		Clipboard cp = this.getToolkit().getSystemClipboard();

		// get the current data from the clipboard
		Transferable data = cp.getContents(this);


		// clipboard data might not yet be available
		if (data != null) {


			try {

				// ask the Transferable for an RTF format
				if (data.isDataFlavorSupported(rtfFlavor)) {
					// if rtf available, get the RTF data and add to the document
					RtfDocument rtfDoc = (RtfDocument) data.getTransferData(rtfFlavor);
					this.replaceSelectionWithRtf(rtfDoc);
				}

				else {
					// use standard paste to add the text to the document
					super.paste();

					// remove any hyphenation points from the text
					removeHyphens();
				}

			}

			// beep and finish if there was an error
			catch (Exception e) {
				this.getToolkit().beep();
				return;
			}

		}

		// or else just use the Swing default
		else {
			super.paste();
		}

	}



	/**
	 * Remove all hyphenation points (U+2027) from the text.
	 */
	public void removeHyphens() {

		// The hyphenation point character U+2027 is removed.
		replaceAllText(new String("\u2027"), "");

	}

	private int searchPos = 0;

	/**
	 * Replace all instances of a string with another string.
	 *
	 * @param original - the string to remove
	 * @param replacement - the string to replace it with
	 */
	public void replaceAllText(String original, String replacement) {

		// initialize utility variables
		int desotPos = 0;

		Document doc = this.getDocument();
		StringBuffer textBuffer = new StringBuffer( "" );
		searchPos = 0;
		try {
			// search through all the text
			while (desotPos >= 0) {
				// The text is read again on every pass because each replacement shifts the later
				// offsets.
				String text = doc.getText(0, doc.getLength());
				desotPos = indexOfFrom(text, original, searchPos);
				if (desotPos >= 0) {
					this.grabFocus();
					this.setSelectionStart(desotPos);
					this.setSelectionEnd(desotPos + original.length());
					this.replaceSelection(replacement);
					// continue after the inserted text
					searchPos = desotPos + (replacement == null ? 0 : replacement.length());
				}
			}
		}
		catch (BadLocationException e) {
		}
	}

	public int indexOfFrom(String search, String original, int index){
		// Returns -1 when the start index is at or past the end of the text, which ends the loop
		// in replaceAllText.
		if(search != null && original != null && index < search.length() )
			return search.indexOf(original, index);
		else
			return -1;
	}

	/**
	 * Inserts the supplied RtfDocument at document position 0
	 *
	 * @param doc
	 */
	public void insertRtf(RtfDocument doc) {

		// get a reference to the document associated with this pane
		DefaultStyledDocument myDoc = (DefaultStyledDocument)this.getDocument();

		// add the RTF content to the document
		try {
			if (doc != null) {
				// A null document inserts nothing.
				doc.insertIntoDocument(myDoc, 0);
			}
		}
		catch (Exception ex) {
			this.getToolkit().beep();
			return;
		}
	}

	/**
	 * Enables editing; when false, only input methods are disabled.
	 *
	 * @param value true or false
	 */
    public void setEditable(boolean value) {
		if (value == true) {
			super.setEditable(value);
		}
		else {
			enableInputMethods(value);
			repaint();
		}

	}


	/**
	 * Normalize "Times Roman" font family names for the current platform.
	 *
	 */
	public void fixFontFamilies() {

		StyledDocument doc = this.getStyledDocument();

		// first, get the length of document since all other indices will be compared to it
		int length = doc.getLength();

		// to store the element
		AttributeSet att = null;

		// set variable to compare adjacent elements
		String lastFontFamily = "";

		// last start position
		int lastStart = -1;

		// loop through all index positions of document and compare style elements
		// as we go
		for (int i = 0; i < length; i++) {


			// get element at this index position
			Element el = doc.getCharacterElement(i);
			if (null != el) {
				att = el.getAttributes();
				if (null != att) {
					String fontFamily = StyleConstants.getFontFamily(att);

					// special flag for first position
					if (i == 0) {
						lastStart = 0;
						lastFontFamily = fontFamily;
					}

					// if different from lastFontFamily or we are on very last character,
					// it's time to do some work
					if ( (!fontFamily.equals(lastFontFamily)) ||
						  (i == length - 1)) {
						// don't want any zero length selections
						if (i > (lastStart)) {
								// so far so good, make a SimpleAttributeSet
								SimpleAttributeSet attr = new SimpleAttributeSet();
								int selStart = lastStart;
								int selLength = i - lastStart;

								// don't forget the last character
								if (i == (length - 1)) {
									selLength++;
								}
								// for Mac, will be Times-Roman
								if (MainFrame.osName.startsWith("Mac")) {
									if (lastFontFamily.equals("Times Roman") || lastFontFamily.equals("Serif")) {
										StyleConstants.setFontFamily(attr, "Times-Roman");
										// Replace false changes only the family and keeps the
										// run's other attributes.
										doc.setCharacterAttributes(selStart, selLength, attr, false);
									}
								}
								// otherwise, will be Serif
								else {
									if (lastFontFamily.equals("Times Roman") || lastFontFamily.equals("Times-Roman")) {
										StyleConstants.setFontFamily(attr, "Serif");
										doc.setCharacterAttributes(selStart, selLength, attr, false);
									}

								}
						}

						lastStart = i;
						lastFontFamily = fontFamily;
					}
				}
			}

		}
	}

	/**
	 * Walk all document elements and read their font families;
	 * the document is not changed.
	 *
	 */
	public void scanFonts() throws Exception {

		Document doc = this.getDocument();
		ElementIterator ei = new ElementIterator(doc);
		Element el;

		while ((el = ei.next()) != null) {
			Object obj = el.getAttributes().getAttribute(StyleConstants.FontFamily);
			if (obj != null && !((String) obj).equals("Times Roman")) {
				if (((String) obj).equals("Times-Roman")) {
				}
			}

			int k = el.getElementCount();
			for (int j = 0; j < k; j++) {
				Element child = el.getElement(j);
				AttributeSet atts = child.getAttributes();
			}
		}
	}

	public RotatedBoxView getRootView2() {
		RtfViewFactory factory = (RtfViewFactory) this.kit.getViewFactory();
		return factory.getRootView();
	}

	/**
	 * Replaces the current selection with RTF data from the specified
	 * RtfDocument object.
	 *
	 * @param rtfDoc The RtfDocument object to place in the selection
	 */
	public void replaceSelectionWithRtf(RtfDocument rtfDoc) {

		// get a reference to the document associated with this pane
		DefaultStyledDocument myDoc = (DefaultStyledDocument)this.getDocument();

		// delete the selection first, if it exists
		Caret caret = getCaret();
		int selectStart = 0;
		int selectEnd = 0;

		// get the position of the start of the selection
		if (myDoc != null) {
			try {
				// Dot and mark are put in order because the mark can be after the dot.
				selectStart = Math.min(caret.getDot(), caret.getMark());
				selectEnd = Math.max(caret.getDot(), caret.getMark());
				if (selectStart != selectEnd) {
					myDoc.remove(selectStart, selectEnd - selectStart);
				}

			// With a null rtfDoc the selection is still deleted.
			if (rtfDoc != null) {
				rtfDoc.insertIntoDocument(myDoc, selectStart);
			}
	  }
	  catch (Exception ex) {
		  this.getToolkit().beep();
		  return;
	  }
	}
  }

	public void paint(Graphics g) {
		// PDF output skips the Graphics2D cast and the antialias hint; any other Graphics must be
		// a Graphics2D.
		if (g instanceof PdfGraphics) {
			super.paint(g);
		}
		else {
			Graphics2D g2 = (Graphics2D)g;
			if (settings.antiAlias) {
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
									RenderingHints.VALUE_ANTIALIAS_ON);
			}
			super.paint(g2);

		}
	}

	public void repaint(int x, int y, int width, int height) {
		// Every partial repaint request is widened to the whole pane.
		super.repaint(0, 0, getWidth(), getHeight());
	}


	/** Last caret position without a selection. */
	private int caretPos = 0;

	/**
	 * A caret listener that shows the formatting at the caret in the editor frame.
	 */
	private class CaretTracker implements CaretListener {
		public void caretUpdate(CaretEvent ce) {
			// The toolbar is updated only while the frame is in mode 3.
			if (settings.mode != 3) {
				return;
			}
			settings.caretUpdating = true;
			int dot = ce.getDot();
			int mark = ce.getMark();
			// only when nothing is selected and the caret is not at the end of the document
			int docLength = getDocument().getLength();
			// The toolbar is left alone when there is a selection or when the caret is at the end
			// of the document.
			if ((dot == mark) && (dot != docLength)) {

				caretPos = dot;

				// display the font information in the formatting toolbar

			AttributeSet att = getCharacterAttributes();
			if (att != null) {
				StyleConstants.getSpaceAbove(att);

				// get the font family
				String style = StyleConstants.getFontFamily(att);
				settings.showFontFamily(style);

				// get the font size
				int size = StyleConstants.getFontSize(att);
				settings.showFontSize(size);

				// get the block alignment
				int align = StyleConstants.getAlignment(att);
				settings.showAlignment(align);

				// get the foreground text color
				Color foreground = StyleConstants.getForeground(att);
				settings.showForeground(foreground);

				// get the background text color
				Color background = StyleConstants.getBackground(att);
				// An unset background reads as black, so black is shown as no highlight.
				if (!background.equals(Color.BLACK)) {
					settings.showBackground(background);
				}
				else {
					settings.showBackground(null);
				}

				// get the font weight
				boolean boldvar = StyleConstants.isBold(att);
				settings.showBold(boldvar);

				// get the font posture
				boolean italicvar = StyleConstants.isItalic(att);
				settings.showItalic(italicvar);

				// get the underline flag
				boolean underlinevar = StyleConstants.isUnderline(att);
				settings.showUnderline(underlinevar);
			}


			att = getParagraphAttributes();
			if (att != null) {
				// get the left indent
				double leftIndent = StyleConstants.getLeftIndent(att);
				// A stored original indent value, when present, is shown in place of the standard
				// one.
				if (IndentAttributes.getOrgLeftIndent(att) != null){
					leftIndent = IndentAttributes.getOrgLeftIndent(att).floatValue();
				}
				settings.showLeftIndent(leftIndent);

				// get the right indent
				double rightIndent = StyleConstants.getRightIndent(att);
				if (IndentAttributes.getOrgRightIndent(att) != null){
					rightIndent = IndentAttributes.getOrgRightIndent(att).floatValue();
				}
				settings.showRightIndent(rightIndent);

				// get the first line indent
				double firstIndent = StyleConstants.getFirstLineIndent(att);
				if (IndentAttributes.getOrgFirstIndent(att) != null){
					firstIndent = IndentAttributes.getOrgFirstIndent(att).floatValue();
				}
				settings.showFirstIndent(firstIndent);

				// get the space above
				float space = StyleConstants.getSpaceAbove(att);
				settings.showSpaceAbove(space);

				// get the space below
				float space2 = StyleConstants.getSpaceBelow(att);
				settings.showSpaceBelow(space2);

				// get the line spacing
				double space3 = StyleConstants.getLineSpacing(att);
				// A spacing of 0 is shown as 1, the same rule setAlignment uses.
				if (space3 == 0.0) {
					space3 = 1.0;
				}
				settings.showLineSpacing(space3);
			}

			settings.caretUpdating = false;
			if (settings.updatePending) {
			}
		}
		// The flag is also cleared when the update was skipped, so it never stays true after the
		// listener returns.
		settings.caretUpdating = false;
	  }
	}

	static class NoopClipboardOwner implements ClipboardOwner {
		public void lostOwnership(Clipboard c, Transferable t) {
			// do nothing
		}
	}

	/**
	 * One shared owner serves every copy; losing clipboard ownership has no effect.
	 */
	private static ClipboardOwner clipboardOwner = new NoopClipboardOwner();

}
