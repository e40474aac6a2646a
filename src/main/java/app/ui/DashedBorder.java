/*
 * Paints a dashed outline in the inherited line colour, either as one rectangle or as separate
 * lines for each enabled side, and reports insets that add per-side margins to the thickness.
 * paintBorder picks a dash stroke from the thickness, saves the Graphics colour and stroke before
 * drawing and restores them after, and reuses the two static shapes on every draw.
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

/**
 * A dashed border with configurable margins.
 */
public class DashedBorder extends ShapeBorder {

    /**
     * A one-element dash array repeats, so dashes and gaps are both 3 units long along the path.
     */
    static final float[] dashes = new float[]{3.0f};

    static final BasicStroke thinStroke =
            new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, dashes, 0.0f);

    static final BasicStroke mediumStroke =
            new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, dashes, 0.0f);

    static final BasicStroke thickStroke =
            new BasicStroke(3, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, dashes, 0.0f);

    /**
     * This rectangle and the line below are shared by all instances and overwritten on each draw.
     */
    static final Rectangle2D rectangle = new Rectangle2D.Double();

    static final Line2D line = new Line2D.Double();

    /**
     * Margins default to 2 on the left and right and 0 on the top and bottom, until setMargins
     * replaces all four together.
     */
    private int leftMargin = 2;
    private int rightMargin = 2;
    private int topMargin = 0;
    private int bottomMargin = 0;

    public DashedBorder(Color color, int thickness) {
        super(color, thickness);
    }

    public void setMargins(int ml, int mr, int mt, int mb) {
        leftMargin = ml;
        rightMargin = mr;
        topMargin = mt;
        bottomMargin = mb;
    }

    public Insets getBorderInsets(Component c) {
        // Insets takes top, left, bottom and right in that order, which differs from the
        // setMargins order; for example, thickness 1 with the default margins gives top 1, left 3,
        // bottom 1 and right 3.
        return new Insets(thickness + topMargin, thickness + leftMargin,
                thickness + bottomMargin, thickness + rightMargin);
    }

    public Insets getBorderInsets(Component c, Insets insets) {
        insets.left = thickness + leftMargin;
        insets.top = thickness + topMargin;
        insets.right = thickness + rightMargin;
        insets.bottom = thickness + bottomMargin;

        return insets;
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Graphics2D g2 = (Graphics2D) g;

        Color oldColor = g2.getColor();
        Stroke oldStroke = g2.getStroke();

        g2.setColor(this.lineColor);

        // Thicknesses 1 to 3 use the cached strokes; any other value builds a new stroke from
        // lineWidth on each paint.
        if (thickness == 1) {
            g2.setStroke(thinStroke);
        } else if (thickness == 2) {
            g2.setStroke(mediumStroke);
        } else if (thickness == 3) {
            g2.setStroke(thickStroke);
        } else {
            BasicStroke stroke = new BasicStroke(lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, dashes, 0.0f);
            g2.setStroke(stroke);
        }

        float border = lineWidth;

        // Each edge is moved in by half the line width so the centred stroke stays inside the
        // component; with lineWidth 2, x 0, y 0, width 100 and height 50, this gives lx 1, ty 1, w
        // 98 and h 48.
        float lx = x + border / 2f;
        float ty = y + border / 2f;
        float rx = width - border / 2f;
        float by = height - border / 2f;

        float w = width - border;
        float h = height - border;

        // all four sides: draw one rectangle, otherwise each enabled side as a line
        if (isSide(1) && isSide(2) && isSide(3) && isSide(4)) {
            rectangle.setRect(lx, ty, w, h);
            g2.draw(rectangle);
        } else {
            // Side 1 is the bottom edge, 2 the left, 3 the top and 4 the right.
            if (isSide(1)) {
                line.setLine(lx, ty + h, lx + w, ty + h);
                g2.draw(line);
            }

            if (isSide(2)) {
                line.setLine(lx, ty, lx, ty + h);
                g2.draw(line);
            }

            if (isSide(3)) {
                line.setLine(lx, ty, lx + w, ty);
                g2.draw(line);
            }

            if (isSide(4)) {
                line.setLine(lx + w, ty, lx + w, ty + h);
                g2.draw(line);
            }
        }

        // Restoring the saved stroke and colour hands the Graphics back to the caller unchanged.
        g2.setStroke(oldStroke);
        g2.setColor(oldColor);
    }
}
