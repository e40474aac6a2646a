/*
 * Paints a rectangular border around a component in the inherited line color and width. It draws
 * either a full rectangle or only the selected sides, plus optional 4-pixel handles at the corners
 * and edge midpoints. The insets reserve the line thickness plus adjustable margins, and they drop
 * the top and bottom space when no line color is set. Painting saves and restores the graphics
 * color and stroke, so the caller's state is left unchanged.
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

public class FrameBorder extends ShapeBorder {

	private boolean drawHandles = false;
	private boolean plain = false;
	private boolean midHandles = true;

	/**
	 * The preset strokes for widths 1, 2 and 3 share butt caps, miter joins and a miter limit of
	 * 10, each scaled by unit.
	 */
	static final float unit = 1f;
	static final BasicStroke thinStroke = new BasicStroke(1f * unit, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
			10f * unit, null, 0f * unit);
	static final BasicStroke mediumStroke = new BasicStroke(2f * unit, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
			10f * unit, null, 0f * unit);
	static final BasicStroke thickStroke = new BasicStroke(3f * unit, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
			10f * unit, null, 0f * unit);

	/**
	 * These shapes are shared by all instances, and each paint call resets them before drawing.
	 */
	static final Rectangle2D rectShape = new Rectangle2D.Double();
	static final Line2D lineShape = new Line2D.Double();

	private int insetLeft = 1;
	private int insetRight = 1;
	private int insetTop = 0;
	private int insetBottom = 0;

	public FrameBorder(Color color, int thickness) {
		this(color, thickness, true);

	}

	public FrameBorder(Color color, int thickness, boolean midHandles) {
		super(color, thickness);
		this.midHandles = midHandles;
	}

	public void setDrawHandles(boolean b) {
		drawHandles = b;
	}

	public void setPlain(boolean b) {
		plain = b;
	}

	@Override
	public void setMargins(int left, int right, int top, int bottom) {
		insetLeft = left;
		insetRight = right;
		insetTop = top;
		insetBottom = bottom;
	}

	/**
	 * With thickness 2 and the default margins, a colored border yields Insets(2, 3, 2, 3), and a
	 * border with no color yields Insets(0, 3, 0, 3).
	 */
	public Insets getBorderInsets(Component c) {
		if (lineColor != null)
			return new Insets(thickness + insetTop, thickness + insetLeft, thickness + insetBottom, thickness
					+ insetRight);
		else
			return new Insets(0, thickness + insetLeft, 0, thickness + insetRight);
	}

	public Insets getBorderInsets(Component c, Insets insets) {
		insets.left = thickness + insetLeft;
		if (lineColor != null)
			insets.top = thickness + insetTop;
		else
			insets.top = 0;
		insets.right = thickness + insetRight;
		if (lineColor != null)
			insets.bottom = thickness + insetBottom;
		else
			insets.bottom = 0;
		return insets;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		if (lineColor == null)
			return;

		final Graphics2D g2 = (Graphics2D) g;
		final Color oldColor = g2.getColor();
		final Stroke oldStroke = g2.getStroke();

		g2.setColor(lineColor);

		float stroke = lineWidth;
		// A preset stroke is used only when the line width is within 0.05 of the thickness; any
		// other pair builds a square-capped stroke of the exact line width.
		if (thickness == 1 && lineWidth < 1.05f)
			g2.setStroke(thinStroke);
		else if (thickness == 2 && lineWidth > 1.95f && lineWidth < 2.05f)
			g2.setStroke(mediumStroke);
		else if (thickness == 3 && lineWidth > 2.95f && lineWidth < 3.05f)
			g2.setStroke(thickStroke);
		else
			g2.setStroke(new BasicStroke(stroke, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10f, null, 0f));

		// Strokes are centred on their path, so moving in by half the width keeps the line inside
		// the box: with width 100 and stroke 2, x1 is x + 1 and w is 98.
		float x1 = x + stroke / 2;
		float y1 = y + stroke / 2;
		float x2 = width - stroke / 2;
		float y2 = height - stroke / 2;
		float w = width - stroke;
		float h = height - stroke;
		
		// thin lines start on the pixel itself
		if (thickness == 1 && lineWidth < 1.05f)
		{
			x1 = x;
			y1 = y;
		}

		// A plain border is always drawn as a full rectangle; otherwise sides 1 to 4 are drawn as
		// the bottom, left, top and right lines.
		if (plain || (isSide(1) && isSide(2) && isSide(3) && isSide(4))) {
			rectShape.setRect(x1, y1, w, h);
			g2.draw(rectShape);
			if (!plain && this.filled && cornerRadius > 1) {
				// A filled shape whose cornerRadius is above 1 gets cornerRadius - 1 evenly spaced
				// vertical lines; with w 98 and cornerRadius 4 they fall at 24.5, 49 and 73.5.
				float d = w / cornerRadius;
				float sy1 = stroke / 2, sy2 = h - stroke / 2;
				for (int i = 1; i < cornerRadius; i++) {
					float sx = d * i;
					lineShape.setLine(sx, sy1, sx, sy2);
					g2.draw(lineShape);
				}
			}
		} else {

			if (isSide(1)) {
				lineShape.setLine(x1, y1 + h, x1 + w, y1 + h);
				g2.draw(lineShape);
			}
			if (isSide(2)) {
				lineShape.setLine(x1, y1, x1, y1 + h);
				g2.draw(lineShape);
			}
			if (isSide(3)) {
				lineShape.setLine(x1, y1, x1 + w, y1);
				g2.draw(lineShape);
			}
			if (isSide(4)) {
				lineShape.setLine(x1 + w, y1, x1 + w, y1 + h);
				g2.draw(lineShape);
			}

		}

		if (drawHandles || plain) {

			// Handles are 4-pixel squares. With x 0 and width 100, the right-edge handles start at
			// 96 and the middle ones at 48. Without midHandles, only the four corner handles are
			// filled.
			int w1 = x + width - 4;
			int h1 = y + height - 4;
			int w2 = x + width / 2 - 2;
			int h2 = y + height / 2 - 2;

			g2.fillRect(x, y, 4, 4);
			if (midHandles)
				g2.fillRect(w2, y, 4, 4);
			g2.fillRect(w1, y, 4, 4);
			if (midHandles)
				g2.fillRect(w1, h2, 4, 4);
			g2.fillRect(w1, h1, 4, 4);
			if (midHandles)
				g2.fillRect(w2, h1, 4, 4);
			g2.fillRect(x, h1, 4, 4);
			if (midHandles)
				g2.fillRect(x, h2, 4, 4);
		}

		g2.setStroke(oldStroke);
		g2.setColor(oldColor);
	}

}
