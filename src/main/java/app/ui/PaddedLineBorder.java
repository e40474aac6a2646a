/*
 * Draws a bottom rule, thickness pixels tall, in the inherited line color, and reports insets that
 * leave room for it below the margins. When filled is set and cornerRadius exceeds 1, it also
 * draws two side edges and short vertical separators in the lower quarter of the area.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

public class PaddedLineBorder extends ShapeBorder
{
    /**
     * Default padding is two pixels left and right and none above or below; the bottom inset
     * always adds thickness to bottomMargin.
     */
    private int leftMargin = 2, rightMargin = 2, topMargin = 0, bottomMargin = 0;
    
    public PaddedLineBorder(Color lineColor, int thickness)
    {
        super(lineColor, thickness);
    }

    @Override
    public void setMargins(int left, int right, int top, int bottom)
    {
        leftMargin = left;
        rightMargin = right;
        topMargin = top;
        bottomMargin = bottom;
    }
    
    @Override
    public Insets getBorderInsets(Component c)
    {
        return new Insets(topMargin, leftMargin, thickness + bottomMargin, rightMargin); 
    }

    @Override
    public Insets getBorderInsets(Component c, Insets insets)
    {
        insets.left = leftMargin;
        insets.top = topMargin;
        insets.right = rightMargin;
        insets.bottom = thickness + bottomMargin;
        return insets;
    }
    
    @Override
    public void paintBorder(Component c, Graphics g, int x, int y,
        int width, int height)
    {
        Color oldColor = g.getColor();
		float w = width;
		float h = height;
        g.setColor(lineColor);
		// Each pass draws one pixel row, moving up from the bottom row, so a thickness of 3 fills
		// rows height-1, height-2 and height-3.
		for (int n = 0; n < thickness; n++)
		{
            g.drawLine(0, height - n - 1, width, height - n - 1);
		}
        
		// paint the side edges and the column separators
		if (filled && cornerRadius > 1)
		{
			// cornerRadius works as a column count here: width 200 with cornerRadius 4 gives a
			// step of 50, so separators fall at x 50, 100 and 150.
			float radius = w / cornerRadius;
			float left = lineWidth / 2.0F;
			float right = h - lineWidth / 2.0F;
			
			// left edge
	        g.drawLine(0, (int)(left), 0, (int)(right));
	        
			// right edge
	        g.drawLine(width - thickness, (int)(left), width - thickness, (int)(right));
			
			// Separators start three quarters of the way down; a height of 40 gives 40 - 10 = 30.
			float a = height - height / 4;

			for (int n = 1; n < cornerRadius; n++)
			{
				float x2 = radius * n; // increases left to right
				
		        g.drawLine((int)x2, (int)a, (int)x2, (int)right);
			}
		}
        
		g.setColor(oldColor);
    }

}
