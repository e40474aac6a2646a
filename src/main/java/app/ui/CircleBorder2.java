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

// ====================================================================
//  A circular border that can be placed around a button.
// ====================================================================

public class CircleBorder2 extends ShapeBorder
{
   // ==========================================
   //  Member variables
   // ==========================================

   /**
    *  A flag (set by external entities) to indicate that the border
    *  is to be highlighted.
    */

   private boolean highlighted = false;

   /**
    *  Stroke values pre-defined for dynamic reference.
    */

   static final BasicStroke THIN_STROKE = new BasicStroke(1.0f);
   /**
    * Thickness values 1 to 3 reuse these shared strokes. Any other value makes a new stroke from
    * lineWidth on every paint.
    */
   static final BasicStroke MEDIUM_STROKE = new BasicStroke(2.0f);
   static final BasicStroke THICK_STROKE = new BasicStroke(3.0f);

   // ==========================================
   //  Constructor
   // ==========================================

   /**
    * Creates the border with specified border colors and thickness.
    *
    * @param lineColor The line color surrounding the border
    * @param thickness Line thickness (thin = 1, medium = 2, thick = 3)
    */

   public CircleBorder2(Color lineColor, int thickness)
   {
      super(lineColor, thickness);
   }

   // ==========================================
   //  Public method(s)
   // ==========================================

   /** Set to true if the border should be highlighted. */

   public void setHighlighted(boolean highlighted)
   {
      this.highlighted = highlighted;
   }

   // ==========================================
   //  Overridden method(s) from parent class
   // ==========================================

   /** Reports the insets of the border (always zero). */

   public Insets getBorderInsets(Component c)
   {
      // Zero insets keep the component's content area full size, so the circle is painted over the
      // component's own area.
      return new Insets(0, 0, 0, 0);
   }

   /** Reports the insets of the border (always zero). */

   public Insets getBorderInsets(Component c, Insets insets)
   {
      // Fills the caller's Insets object and returns that same object instead of allocating a new
      // one.
      insets.left = 0;
      insets.top = 0;
      insets.right = 0;
      insets.bottom = 0;
      return insets;
   }

   /** Repaints the border on the component using the specified Graphics object. */

   public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
   {
      Graphics2D g2 = (Graphics2D)g;
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      Color oldColor = g2.getColor();
      Stroke oldStroke = g2.getStroke();
      int jw = width;
      int jh = height;
      // The center comes from the full width and height, taken before the box is squared. For
      // example, 100 x 60 gives a center of (50, 30).
      float xf = (float)jw / 2.0f;
      float yf = (float)jh / 2.0f;
      if (thickness == 1) {
         g2.setStroke(THIN_STROKE);
      } else if (thickness == 2) {
         g2.setStroke(MEDIUM_STROKE);
      } else if (thickness == 3) {
         g2.setStroke(THICK_STROKE);
      } else {
         BasicStroke stroke = new BasicStroke(lineWidth);
         g2.setStroke(stroke);
      }
      // Squares the box to the shorter side and centers it on the longer side. For example, 100 x
      // 60 moves x by 20, and jw becomes 60.
      if (width > height) {
         x += ((width - height) / 2);
         jw = height;
      } else if (height > width) {
         y += ((height - width) / 2);
         jh = width;
      }
      if (topColor != null) {
         g2.setColor(topColor);
         g2.fillOval(x, y, jw, jh);
      }
      float linew = lineWidth;
      // The outline's diameter is reduced by the line width, so the stroke, which is centered on
      // the path, stays inside the square. For example, jw 60 with lineWidth 2 gives 57.99.
      float jx = (float)jw - linew - 0.01f;
      float innermostOval = jx / 2.0f;
      float innermostX = xf - innermostOval;
      float innermostY = yf - innermostOval;
      if (lineColor != null) {
         g2.setColor(lineColor);
         Ellipse2D.Double innermostdot = new Ellipse2D.Double
            (innermostX, innermostY, jx, jx);
         g2.draw(innermostdot);
      }
      if (rounded) {
         // When bottomColor is null, the dot uses whichever color was set last: lineColor,
         // topColor, or the caller's color.
         if (bottomColor != null) {
            g2.setColor(bottomColor);
         }
         jx = (float)jw;
         float jny = jx / 4.0f;
         // This reduces to jw/2 - 2*lineWidth. For example, jw 60 with lineWidth 2 gives jny 15
         // and a dot 26 across.
         jx -= ((jny - linew) * 2.0f + linew + linew + linew + linew);
         float innermostdia = jx / 2.0f;
         g2.fill(new Ellipse2D.Double(xf - innermostdia, yf - innermostdia, jx, jx));
      }
      // The caller's color and stroke are put back so later painting with this Graphics is
      // unaffected.
      g2.setColor(oldColor);
      g2.setStroke(oldStroke);
   }
}
