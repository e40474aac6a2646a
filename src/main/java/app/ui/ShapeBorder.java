package app.ui;

import java.awt.Color;

import javax.swing.border.LineBorder;

/**
 * A line border that also holds side, color, rounding, fill and
 * line width settings.
 */

public class ShapeBorder extends LineBorder {
	/** Our top and left line colors. */
	protected Color topColor = null;
	/** Our bottom and right line colors. */
	protected Color bottomColor = null;
	/** Whether the border should be rounded. */
	protected boolean rounded = false;
	
	/** Whether the top line should be drawn. */
	protected boolean topSide = true;
	/** Whether the left line should be drawn. */
	protected boolean leftSide = true;
	/** Whether the bottom line should be drawn. */
	protected boolean bottomSide = true;
	/** Whether the right side line should be drawn. */
	protected boolean rightSide = true;
	
	/** Stroke width of the line to render. */
	protected float lineWidth = 1;
	/** Whether we should fill in shape. */
	protected boolean filled = false;
	/** How much corner rounding to display. Zero is rectilinear corner. */
	protected int cornerRadius = 0;
	
	/**
	 * Creates a non-rounded line border.
	 * @param lineColor the line color.
	 * @param thickness the border thickness, also used as line width.
	 */
	 
	public ShapeBorder(Color lineColor, int thickness) {
		// false means LineBorder's own corners are never rounded. The rounded flag here is kept
		// separately.
		super(lineColor, thickness, false);
		// the line width starts out as the thickness
		lineWidth = thickness;
	}
	
	/**
	 * Switch the main line color.
	 */
	 
	public void setLineColor(Color lineColor) {
		// lineColor and thickness are LineBorder's protected fields, so changing them changes what
		// LineBorder paints.
		this.lineColor = lineColor;
    }
    
    /**
	 * Switch the color of just the top and left lines.
	 */
	 
	public void setTopColor(Color topColor) {
		this.topColor = topColor;
    }
	
	/**
	 * Switch the color of just the bottom and right lines.
	 */
	 
	public void setBottomColor(Color bottomColor) {
		this.bottomColor = bottomColor;
	}
	
	/**
	 * Change the lineThickness of the LineBorder.
	 */
	 
	public void setThickness(int thickness) {
		// The thickness is also LineBorder's inset, so the bordered component may need a new
		// layout.
		this.thickness = thickness;
    }
    
    /**
	 * Sets the rendered line width.
	 */
	 
	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
    }
    
    /**
	 * Sets the border as filled shape or just outline.
	 */
	 
	public void setFilled(boolean filled) {
		this.filled = filled;
	}
	
	public void setCornerRadius(int cornerRadius) {
		this.cornerRadius = cornerRadius;
	}
	
	/**
	 * Call to mark or unmark any or all the sides
	 * of the border.
	 * @param which 1 top, 2 left, 3 bottom, 4 right,
	 *        or 0 for all sides.
	 * @param value Whether the border line is
	 *        to be drawn or not.
	 */
	 
	public void setSide(int which, boolean value) {
		// Values other than 0 to 4 change nothing.
		switch (which) {
		case 0:
			topSide = value;
			leftSide = value;
			bottomSide = value;
			rightSide = value;
			break;
			
		case 1:
			topSide = value;
			break;
			
		case 2:
			leftSide = value;
			break;
			
		case 3:
			bottomSide = value;
			break;
			
		case 4:
			rightSide = value;
			break;
		}
	}
	
	/**
	 * Individually inform us which sides to draw and which not.
	 */
	 
	public void setSides(boolean top, boolean left, boolean bottom, boolean right) {
		topSide = top;
		leftSide = left;
		bottomSide = bottom;
		rightSide = right;
	}
	
	/**
	 * Query whether a particular side is currently enabled.
	 */
	 
	public boolean isSide(int which) {
		// Unlike setSide, 0 does not mean all sides here: it returns false, as any unknown value
		// does.
		switch (which) {
		case 1:
			return(topSide);
			
		case 2:
			return (leftSide);
			
		case 3:
			return (bottomSide);
			
		case 4:
			return (rightSide);
			
		default:
			return (false);
		}
	}
	
	/**
	 * Called to indicate that the border should be rounded.
	 */
	 
	public void setRounded(boolean rounded) {
		this.rounded = rounded;
	}
	
	/**
	 * Does nothing.
	 */
	
	public void setMargins(int top, int left, int bottom, int right) {}
}
