/*
 * Paints a component's border as a circle fitted to its shorter side: an optional filled disc, a
 * dashed outline, and, when rounded is set, a smaller solid disc in the middle. No insets are
 * reserved, so the drawing lies over the component's own area, and paintBorder puts back the
 * caller's colour and stroke when done.
 */
package app.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;

/**
 * Circle Border
 */
public class CircleBorder extends ShapeBorder {
	static final float dashPattern[] = new float[] {3};
	static final BasicStroke thinStroke = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, dashPattern, 0);
	static final BasicStroke mediumStroke = new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, dashPattern, 0);
	static final BasicStroke thickStroke = new BasicStroke(3, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, dashPattern, 0);

	public CircleBorder(Color lineColor, int lineWidth) {
		super(lineColor, lineWidth);
	}

	@Override
	public Insets getBorderInsets(Component c) {
		return new Insets(0, 0, 0, 0);
	}

	@Override
	public Insets getBorderInsets(Component c, Insets insets) {
		insets.left = 0;
		insets.top = 0;
		insets.right = 0;
		insets.bottom = 0;

		return insets;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Graphics2D g2 = (Graphics2D)g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		Color savedColor = g2.getColor();
		Stroke savedStroke = g2.getStroke();
		// The stroke is chosen by the inherited thickness; any value other than 1 to 3 builds a
		// new dashed stroke from lineWidth instead.
		if(thickness == 1) {
			g2.setStroke(thinStroke);
		} else if(thickness == 2) {
			g2.setStroke(mediumStroke);
		} else if(thickness == 3) {
			g2.setStroke(thickStroke);
		} else {
			g2.setStroke(new BasicStroke((float)lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, dashPattern, 0));
		}

		float w = width, h = height;
		float cx = w/2f, cy = h/2f;
		// Squares the box on its shorter side, for example 60 by 40 moves x by 10 and sets w to
		// 40, while cx and cy come from width and height alone.
		if(width > height) {
			x += (width-height)/2;
			w = height;
		} else if(height > width) {
			y += (height-width)/2;
			h = width;
		}

		if(topColor != null) {
			g2.setColor(topColor);
			g2.fillOval(x, y, (int)w, (int)h);
		}
		float lw = lineWidth;
		float d = w - lw - 0.01f;
		float r = d/2f;
		if(lineColor != null) {
			g2.setColor(lineColor);
			g2.draw(new Ellipse2D.Double(cx - r, cy - r, d, d));
		}
		if(rounded) {
			if(bottomColor != null) g.setColor(bottomColor);
			// Reduces to w/2 - 2*lw, so w 40 and lw 2 give 40 - (16 + 8) = 16; when bottomColor is
			// null the disc takes the colour set last.
			float inner = w - ((w/4f - lw)*2 + lw + lw + lw + lw);
			float innerR = inner/2f;
			g2.fill(new Ellipse2D.Double(cx - innerR, cy - innerR, inner, inner));
		}

		g2.setColor(savedColor);
		g2.setStroke(savedStroke);
	}
}
