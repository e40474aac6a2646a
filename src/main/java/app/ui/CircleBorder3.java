/*
 * Paints an antialiased circular border sized to the shorter side of the given area, and reserves
 * no insets. paintBorder saves the Graphics2D colour and stroke, then picks a stroke from the
 * thickness. It fills the disc with topColor and outlines it with lineColor, each only when that
 * colour is set. It then draws two inner half-arcs whose colours depend on style and, when rounded
 * is set, fills a centre dot, before restoring the colour and stroke. The thickness, lineWidth,
 * colour and rounded fields come from ShapeBorder.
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
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;

public class CircleBorder3 extends ShapeBorder {
    /**
     * With style 2 the upper-left half-arc is drawn in shade and the lower-right one in light
     * gray; any other value draws white and then shade.
     */
    protected int style = 2;
    protected Color shade = new Color(129, 129, 129);
    static final BasicStroke thinStroke = new BasicStroke(1.0F);
    static final BasicStroke mediumStroke = new BasicStroke(2.0F);
    static final BasicStroke thickStroke = new BasicStroke(3.0F);
    /**
     * Both arcs are static, so every instance shares them, and each paint overwrites their
     * geometry before drawing. The half arc uses the open closure type, so only its curved edge is
     * stroked.
     */
    static final Arc2D.Double fullArc = new Arc2D.Double(1);
    static final Arc2D.Double halfArc = new Arc2D.Double(0);

    public CircleBorder3(Color color, int thickness) {
       super(color, thickness);
    }

    public CircleBorder3(int style, Color color, int thickness) {
       super(color, thickness);
       this.style = style;
    }

    public int getStyle() {
       return this.style;
    }

    public void setStyle(int style) {
       this.style = style;
    }

    /**
     * Zero insets let the border draw over the component's content instead of reserving space
     * around it.
     */
    public Insets getBorderInsets(Component component) {
       return new Insets(0, 0, 0, 0);
    }

    public Insets getBorderInsets(Component component, Insets insets) {
       insets.left = 0;
       insets.top = 0;
       insets.right = 0;
       insets.bottom = 0;
       return insets;
    }

    public void paintBorder(Component component, Graphics graphics, int x, int y, int width, int height) {
       Graphics2D g2 = (Graphics2D)graphics;
       g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
       Color oldColor = g2.getColor();
       Stroke oldStroke = g2.getStroke();
       // Thicknesses 1 to 3 reuse the shared strokes; any other thickness builds a new stroke from
       // lineWidth on each paint.
       if (this.thickness == 1) {
          g2.setStroke(thinStroke);
       } else if (this.thickness == 2) {
          g2.setStroke(mediumStroke);
       } else if (this.thickness == 3) {
          g2.setStroke(thickStroke);
       } else {
          g2.setStroke(new BasicStroke(this.lineWidth));
       }

       int circleWidth = width;
       int circleHeight = height;
       // The centre comes from the raw width and height and ignores x and y, while the fill uses
       // the shifted x and y. For example, a 40x20 area gives a fill at x+10 with circleWidth 20,
       // and arcs centred on (20,10).
       float centerX = (float)width / 2.0F;
       float centerY = (float)height / 2.0F;
       // keep the circle square by centering it along the longer side
       if (width > height) {
          x += (width - height) / 2;
          circleWidth = height;
       } else if (height > width) {
          y += (height - width) / 2;
          circleHeight = width;
       }

       if (this.topColor != null) {
          g2.setColor(this.topColor);
          g2.fillOval(x, y, circleWidth, circleHeight);
       }

       float lineWidth = this.lineWidth;
       // The stroke is centred on its path, so subtracting lineWidth keeps the outline inside the
       // circle. For example, circleWidth 20 and lineWidth 2 give diameter 17.999 and radius
       // 8.9995.
       float diameter = circleWidth - lineWidth - 0.001F;
       float radius = diameter / 2.0F;
       float arcX = centerX - radius;
       float arcY = centerY - radius;
       if (this.lineColor != null) {
          g2.setColor(this.lineColor);
          fullArc.x = arcX;
          fullArc.y = arcY;
          fullArc.width = diameter;
          fullArc.height = diameter;
          fullArc.start = 0.0D;
          fullArc.extent = 360.0D;
          g2.draw(fullArc);
       }

       if (this.style == 2) {
          g2.setColor(this.shade);
       } else {
          g2.setColor(Color.white);
       }

       // The half-arcs sit one lineWidth inside the outline on every side; with the numbers above,
       // their width is 17.999 - 4 = 13.999.
       halfArc.x = arcX + lineWidth;
       halfArc.y = arcY + lineWidth;
       halfArc.width = diameter - lineWidth - lineWidth;
       halfArc.height = diameter - lineWidth - lineWidth;
       // Angles run counter-clockwise from three o'clock, so 45 to 225 degrees is the upper-left
       // half, and the second arc from 225 covers the lower-right half.
       halfArc.start = 45.0D;
       halfArc.extent = 180.0D;
       g2.draw(halfArc);
       if (this.style == 2) {
          g2.setColor(Color.lightGray);
       } else {
          g2.setColor(this.shade);
       }

       halfArc.start = 225.0D;
       halfArc.extent = 180.0D;
       g2.draw(halfArc);
       if (this.rounded) {
          if (this.bottomColor != null) {
             g2.setColor(this.bottomColor);
          } else if (this.lineColor != null) {
             g2.setColor(this.lineColor);
          }

          // This reduces to circleWidth/2 + 2*lineWidth, so the dot diameter becomes circleWidth/2
          // - 2*lineWidth. For example, circleWidth 20 and lineWidth 2 give 14, then a dot of 6
          // with radius 3.
          float dotDiameter = ((float)circleWidth / 4.0F - lineWidth) * 2.0F + lineWidth + lineWidth + lineWidth + lineWidth;
          dotDiameter = (float)circleWidth - dotDiameter;
          float dotRadius = dotDiameter / 2.0F;
          g2.fill(new Ellipse2D.Double((double)(centerX - dotRadius), (double)(centerY - dotRadius), (double)dotDiameter, (double)dotDiameter));
       }

       g2.setColor(oldColor);
       g2.setStroke(oldStroke);
    }
}
