/*
 * A PolyShape of three points (0,0), (10,0) and (10,10); the count 3 leaves out the fourth pair
 * (99,99), as the 10 by 10 bounds show.
 */
package app.geom;

import static org.junit.Assert.*;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import org.junit.Test;

public class PolyShapeTest
{
    private final PolyShape line = new PolyShape(new int[] { 0, 10, 10, 99 }, new int[] { 0, 0, 10, 99 }, 3);

    @Test
    public void polylineContainsNothingButCrossesRectangles()
    {
        // (5,1) lies inside the triangle's area, yet a polyline contains no point.
        assertFalse(line.contains(5, 1));
        assertTrue(line.intersects(4, -1, 2, 2));
        // This square crosses the line from (10,10) back to (0,0) without being hit, so there is
        // no closing edge.
        assertFalse(line.intersects(2, 2, 3, 3));
        assertEquals(new Rectangle2D.Double(0, 0, 10, 10), line.getBounds2D());
    }

    @Test
    public void pathMovesThenDrawsTransformedVertices()
    {
        PathIterator it = line.getPathIterator(AffineTransform.getTranslateInstance(5, 1));
        float[] c = new float[6];
        assertEquals(PathIterator.SEG_MOVETO, it.currentSegment(c));
        assertEquals(5f, c[0], 0f);
        it.next();
        it.next();
        assertEquals(PathIterator.SEG_LINETO, it.currentSegment(c));
        // The third vertex (10,10), moved by (5,1).
        assertEquals(15f, c[0], 0f);
        assertEquals(11f, c[1], 0f);
        it.next();
        // Done after the third vertex: no close segment follows.
        assertTrue(it.isDone());
    }
}
