/*
 * Paints a Swing border as a rectangle outline in the line color, plus a bevel of one-pixel lines
 * along each edge. The top-left and bottom-right sides of the bevel use contrasting grays, chosen
 * by the style value. Insets reserve twice the thickness plus per-side margins set through
 * setMargins. paintBorder draws inside the rectangle it is given and restores the caller's color
 * and stroke afterwards.
 */
package app.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

public class ArrowBorder extends ShapeBorder {
	/**
	 * Style 2 draws the top and left bevel in shadowColor and the bottom and right bevel in light
	 * gray; any other value uses white for top and left and shadowColor for bottom and right.
	 */
	protected int style = 2;

	protected Color shadowColor;
	
	final static float UNIT_WIDTH = 1.0f;
	/**
	 * Cached strokes that paintBorder reuses when thickness and lineWidth agree on 1, 2 or 3
	 * within 0.05.
	 */
	final static BasicStroke THIN_STROKE = new BasicStroke(UNIT_WIDTH),
			MEDIUM_STROKE = new BasicStroke(2 * UNIT_WIDTH),
			THICK_STROKE = new BasicStroke(3 * UNIT_WIDTH);
	
	/**
	 * Shared by all instances and reset before each draw, so no shape object is allocated per
	 * paint.
	 */
	static final Rectangle2D rectBuffer = new Rectangle2D.Double();
	static final Line2D lineBuffer = new Line2D.Double();
	
	private int leftInset = 2, rightInset = 2, topInset = 0, bottomInset = 0;
	
	public ArrowBorder(Color cl, int bw) {
		super(cl, bw);
		
		this.shadowColor = new Color(129, 129, 129);
	}
	
	public ArrowBorder(int style, Color cl, int bw) {
		super(cl, bw);
		
		this.style = style;
		this.shadowColor = new Color(129, 129, 129);
	}
	
	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
	}
	
	@Override
	public void setMargins(int left, int right, int top, int bottom) {
		this.leftInset=left;
		this.rightInset=right;
		this.topInset=top;
		this.bottomInset=bottom;
	}
	
	@Override
	public Insets getBorderInsets(Component c) {
		// Each side is twice the thickness plus its margin; with thickness 2 and the default
		// margins this gives top 4, left 6, bottom 4 and right 6.
		return new Insets(thickness*2+topInset, thickness*2+leftInset, thickness*2+bottomInset, thickness*2+rightInset);
	}
	
	@Override
	public Insets getBorderInsets(Component c, Insets insets) {
		insets.left=thickness*2+leftInset;
		insets.top=thickness*2+topInset;
		insets.right=thickness*2+rightInset;
		insets.bottom=thickness*2+bottomInset;

		return insets;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Graphics2D g2 = (Graphics2D) g;
		Color oldColor = g2.getColor();
		Stroke oldStroke = g2.getStroke();

		// Example: thickness 2 with lineWidth 1.5 matches no cached stroke, so a new stroke 1.5
		// wide is made.
		float lw=UNIT_WIDTH*lineWidth;
		if (thickness == 1 && lineWidth < UNIT_WIDTH+.05f) {
			g2.setStroke(THIN_STROKE);
		} else if (thickness == 2 && lineWidth > 1.95f*UNIT_WIDTH && lineWidth < 2.05f*UNIT_WIDTH) {
			g2.setStroke(MEDIUM_STROKE);
		} else if (thickness == 3 && lineWidth > 2.95f*UNIT_WIDTH && lineWidth < 3.05f*UNIT_WIDTH) {
			g2.setStroke(THICK_STROKE);
		} else {
			g2.setStroke(new BasicStroke(lw));
		}
		
		// Offsetting by half the stroke width keeps the outer edge of the outline on the given
		// bounds.
		float x1=x+lw/2;
		float y1=y+lw/2;
		float x2=x1+width-lw;
		float y2=y1+height-lw;
		float w=width-lw;
		float h=height-lw;

		
		if (lineColor != null) {
			g2.setColor(lineColor);
			rectBuffer.setRect(x1, y1, w, h);
			g2.draw(rectBuffer);
		}
		
		if (style == 2) {
			g2.setColor(shadowColor);
		} else {
			g2.setColor(Color.white);
		}
		
		g2.setStroke(THIN_STROKE);
		// Moves the bevel inside the outline. With lineWidth 2 the margin is 1.399, and Math.round
		// gives two bevel lines per side, each one pixel further in.
		float margin=UNIT_WIDTH*lineWidth/2+.399f;
		x1+=margin;
		y1+=margin;
		x2-=margin;
		y2-=margin;
		
		float x3=x1;
		float y3=y1;
		float x4=x2;
		float y4=y2;
		
		//top and left edges, one line per unit of width
		int margin2=Math.round(lineWidth);
		for(int i=0;i<margin2;i++) {
			lineBuffer.setLine(x1,y1, x1, y2);
			g2.draw(lineBuffer);

			lineBuffer.setLine(x1,y1, x2, y1);
			g2.draw(lineBuffer);
			
			x1++;
			y1++;
			x2--;
			y2--;
		}
		
		if (style == 2) {
			g2.setColor(Color.lightGray);
		} else {
			g2.setColor(shadowColor);
		}
		
		// Resets to the corners saved before the first loop, so the bottom and right lines start
		// from the same outer position.
		x1=x3;
		y1=y3;
		x2=x4;
		y2=y4;
		
		//bottom and right edges
		for(int i=0;i<margin2;i++) {
			lineBuffer.setLine(x1,y2, x2, y2);
			g2.draw(lineBuffer); 
			lineBuffer.setLine(x2,y1, x2, y2);
			g2.draw(lineBuffer);
			
			x1++;
			y1++;
			x2--;
			y2--;
		}
		
		// Restoring the caller's color and stroke keeps this border's settings out of later
		// painting.
		g2.setColor(oldColor);
		g2.setStroke(oldStroke);
	}
	
}
