/*
 * Text pane with no margin that can set evenly spaced tab stops from the font's character width,
 * and an alignment that is applied to every paragraph in the document.
 */
package app.ui;

import java.awt.BasicStroke;
import java.awt.FontMetrics;
import java.awt.Insets;

import javax.swing.JTextPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;

public class TabbedTextPane extends JTextPane {
	static final BasicStroke DEFAULT_STROKE = new BasicStroke(1);
	
	private int alignment = 0;
	
	public TabbedTextPane() {
		super();
		
		this.setMargin(new Insets(0, 0, 0, 0));
	}
	
	public void setTabSize(int tabSize) {
		FontMetrics fm = this.getFontMetrics(this.getFont());
		// The tab width is based on the width of 'w': with 'w' 8 pixels wide and tabSize 4, stops
		// fall at 32, 64 and so on up to 320.
		int charWidth = fm.charWidth('w');
		int tabWidth = charWidth * tabSize;

		// Set tabs
		int i=10;
		TabStop[] tabs = new TabStop[i];

		for (int j = 0; j < tabs.length; j++) {
			int pos2=((j+1)*tabWidth);
			tabs[j]=new TabStop(pos2);
		}

		TabSet tabSet = new TabSet(tabs);
		SimpleAttributeSet attributes = new SimpleAttributeSet();
		StyleConstants.setTabSet(attributes, tabSet);
	 
		// Set them
		int len=this.getDocument().getLength();
		// Passing false merges the tab set into each paragraph's existing attributes instead of
		// replacing them.
		this.getStyledDocument().setParagraphAttributes( 
				0,  // paragraph start
				len,  // paragraph end
				attributes,
				false );
	}
	
	public void setAlignment(int align) {
		int last=alignment;
		alignment=align;

		this.requestFocus();
		
		SimpleAttributeSet attributes=new SimpleAttributeSet();
		// The value is one of the StyleConstants alignment codes, from 0 for left to 3 for
		// justified, and it is applied to all paragraphs.
		StyleConstants.setAlignment(attributes, alignment);
		
		StyledDocument doc=(StyledDocument)this.getDocument();
		doc.setParagraphAttributes(0, doc.getLength(), attributes, false);
	}
	
	public int getAlignment() {
		return alignment;
	}
}
