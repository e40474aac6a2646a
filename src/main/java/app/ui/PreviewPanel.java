/*
 * Paints a small sample page whose margins, indents, line spacing and alignment come from the text
 * fields of a PageLayoutForm parent. paintComponent turns those values into pixel offsets and
 * draws grey lines of placeholder words, with a light-grey line above and below for neighbouring
 * text. The placeholder words come from a Random reseeded on every paint, so each repaint lays out
 * the same words. It also holds a text property that fires SAMPLE_PROPERTY change events.
 */
package app.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.Random;

import javax.swing.JPanel;
import javax.swing.border.LineBorder;
import javax.swing.text.StyleConstants;

/**
 * A sample area to show the consequences of various layout
 * choices.
 */

public class PreviewPanel extends JPanel implements Serializable {
    public static final String SAMPLE_PROPERTY = "sampleProperty";

/**
 * Tiny font so several sample lines fit in the 56-pixel-high panel.
 */
protected Font font     = new Font("Monospace", Font.PLAIN, 6);
    /**
     * Each placeholder word is a prefix of this string, 1 to 10 characters long.
     */
    protected String alphabet = "abcdefghjklm";
    /**
     * Multiplier that turns indent values into preview pixels.
     */
    protected float scale     = 0.25F;
    /**
     * Multiplier that turns the top and bottom margin values into preview pixels.
     */
    protected float spacing   = 0.25F;
    protected Random random   = new Random();
    /**
     * Source of every layout value. While it is null, nothing is painted.
     */
    PageLayoutForm parent = null;
        
    private String text;

    private PropertyChangeSupport changeSupport;


    public void setParent(PageLayoutForm parent) {
    	this.parent = parent;
	}

    /**
     * Creates the panel without a parent, so it stays blank until setParent is called.
     */
    public PreviewPanel() {
        changeSupport = new PropertyChangeSupport(this);
        setBackground(Color.white);
        setForeground(Color.black);
        setOpaque(true);
        setBorder(new LineBorder(Color.black));
        setPreferredSize(new Dimension(120, 56));
    }
    
    public PreviewPanel(PageLayoutForm parent) {
    	this.parent = parent;
         changeSupport = new PropertyChangeSupport(this);
        setBackground(Color.white);
        setForeground(Color.black);
        setOpaque(true);
        setBorder(new LineBorder(Color.black));
        setPreferredSize(new Dimension(120, 56));
    }

    @Override
	public void paintComponent(Graphics g) 
    {
    	// Returns before the superclass paint, so not even the white background is drawn without a
    	// parent.
    	if (parent == null)
    		return;	

    	super.paintComponent(g);

    	float leftMargin = 0;
    	float rightMargin = 0;
    	float status = 0;    	
    	float pageWidth = 0;
    	float actualMargin = 0;
    	float lineSpacing = 0;

    	try {
    		// A decimal comma is accepted ("1,5" → 1.5). Unparsable text leaves the value at 0.
    		leftMargin = Float.parseFloat(parent.topMarginField.getText().replace(',', '.'));	
    	} catch (NumberFormatException nfe) {
    	}

    	try {
    		rightMargin = Float.parseFloat(parent.bottomMarginField.getText().replace(',', '.'));	
    	} catch (NumberFormatException nfe) {
    	}

    	try {
    		lineSpacing = Float.parseFloat(parent.lineSpacingField.getText().replace(',', '.'));
    		// Line spacing below 1 is raised to 1, and the form's field is rewritten to show it.
    		if (lineSpacing < 1.0)
    		{
    			lineSpacing = 1;
    			parent.lineSpacingField.setText(parent.formatNumber(1.0F));
    		}
    	} catch (NumberFormatException nfe) {
    	}
    	pageWidth = parent.parseNumber(parent.firstIndentField.getText().replace(',', '.'));
    	actualMargin = parent.parseNumber(parent.leftIndentField.getText().replace(',', '.'));
    	status = parent.parseNumber(parent.rightIndentField.getText().replace(',', '.'));

    	int maxLines;
    	int y;
    	// A fixed seed makes every repaint produce the same word lengths, so the preview does not
    	// change when only repainted.
    	random.setSeed(1959);

    	g.setFont(font);
    	FontMetrics fm = g.getFontMetrics();
    	int height     = fm.getAscent();
    	// Rounds to the nearest pixel with a minimum of 1: spacing 1.5 → 2, while 1.4 → 1.
    	int vspace     = Math.max((int) (lineSpacing + 0.5F), 1);
    // 	Top margin in preview
    	int tmargin    = Math.max((int)(leftMargin * spacing),   0) + vspace;
    // 	Bottom margin in preview
    	int bmargin    = Math.max((int)(rightMargin * spacing),  0) + vspace;
    // 	Left margin in preview
    	int basemargin = 20;
    	// Start of the first line: (left indent + first indent) * 0.25 + 20, at least 3. For
    	// example, 0 and 40 give 30.
    	int tab1       = Math.max((int)((actualMargin + pageWidth) * scale) + basemargin, 3); 
    	int tab2       = Math.max((int)(actualMargin * scale) + basemargin, 3); 
    	int ragged     = Math.max((int)(status * scale) + basemargin, 3); 
    	int rmargin    = getWidth()  - basemargin;
    	// Lines end short of the right edge by the scaled right indent.
    	int stopragged = getWidth()  - ragged;
    	int starttab1  = tab1;
    	int starttab2  = tab2;


    	/* Calculate maximum # of lines */
    	maxLines = (getHeight() - 2 * height - tmargin - bmargin+vspace-10) / (height + vspace);
    	maxLines = Math.max(maxLines, 1);

    	/* Draw top field */
    	g.setColor(Color.lightGray);
    	// The top field spans the full width, and alignment 0 is StyleConstants.ALIGN_LEFT.
    	drawWrappedText(g, basemargin, height + 5, rmargin, rmargin, fm, 0);

    	/* Draw text */
    	int alignment = parent.getAlignment();
    	y = height + 5 + height + tmargin;
    	g.setColor(Color.gray);
    	for (int i = 0; i < maxLines; ++i) {
    		int start;
    		int stop;

    		start = (i == 0) ? starttab1 : starttab2;
    		stop  = stopragged;

    		// The last line of a justified paragraph is drawn left-aligned instead of stretched.
    		if ((i == (maxLines - 1)) && (alignment == StyleConstants.ALIGN_JUSTIFIED))
    			alignment = StyleConstants.ALIGN_LEFT;
    		if (i == (maxLines - 1)) {
    			// The last line stops halfway across to mimic a paragraph's closing line.
    			stop  = stopragged / 2;
    		}

    		drawWrappedText(g, start, y, stopragged, stop, fm, alignment);
    		y += height + vspace;
    	}

    	/* Draw bottom field */
    	y += bmargin - vspace;
    	g.setColor(Color.lightGray);
    	int startx = basemargin;
    	drawWrappedText(g, startx, y, rmargin, rmargin, fm, 0);
    }

    protected void drawWrappedText(Graphics g, int x1, int y, int right,
    		int maxX, FontMetrics fm,
    		int alignment) {
    	// Lines whose baseline falls within 3 pixels of the bottom edge are skipped.
    	if (y > getHeight() - 3) {
    		return;
    	}

    	StringBuffer line  = new StringBuffer();
    	int          sw    = 0;        /* String width */
    	int          cw    = x1;       /* Cumulative width */

    	// Adds random words until the next one would reach maxX. Widths are counted from x1, so
    	// the line fits between x1 and maxX.
    	while (true) {
    		int l  = random.nextInt(10) + 1;
    		String t = alphabet.substring(0, l);
    		t += " ";
    		sw = fm.stringWidth(t);
    		if (cw+sw >= maxX) {
    			break;
    		}
    		cw += sw;
    		line = line.append(t);
    	}
    	String s = line.toString();
    	switch( alignment )
    	{
    	case StyleConstants.ALIGN_LEFT: 
    		g.drawString(s, x1, y);
    		break;
    	case StyleConstants.ALIGN_CENTER:
    		// Centres the text between x1 and right.
    		int middle = (right+x1 - fm.stringWidth(s)) / 2;
    		g.drawString(s, middle, y);
    		break;
    	case StyleConstants.ALIGN_RIGHT:
    		int right_x = right - fm.stringWidth(s);
    		g.drawString(s, right_x, y);
    		break;
    	case StyleConstants.ALIGN_JUSTIFIED:
    		// Pads the line with "a" until it reaches the right limit. An alignment value outside
    		// the four cases draws nothing.
    		while(x1 + fm.stringWidth(s) < right)
    			s = s + "a";
    		g.drawString(s, x1, y);
    		break;
    	}
    }
    
    public String getText() {
		return text;
	}

	/**
	 * Component.firePropertyChange sends no event when the old and new values are equal and not
	 * null.
	 */
	public void setText(String text) {
		String oldValue = this.text;
		this.text = text;
		firePropertyChange(SAMPLE_PROPERTY, oldValue, this.text);
	}


	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
        super.addPropertyChangeListener(listener);
    }

    @Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
        super.removePropertyChangeListener(listener);
    }

    
}
