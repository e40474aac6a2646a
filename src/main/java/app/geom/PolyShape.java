/*
 * Holds a polyline as its own copy of parallel integer x and y arrays and exposes it as a Java2D
 * Shape. Bounds come from a min/max scan of the vertices, and rectangle hit tests check each
 * consecutive segment. Drawing goes through PolyPathIterator, which reads these fields directly.
 * Containment queries report false in every form.
 */
package app.geom;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * An instance of class <code>PolyShape</code> represents the polyline
 * through n vertices, indicated by two parallel arrays, the first
 * containing the x coords and the second the y coords.
 */
public class PolyShape implements Shape
{
    protected int[] xs, ys;
    /**
     * Number of vertices; both arrays are sized exactly to it.
     */
    protected int count;

    public PolyShape(int[] xs, int[] ys, int count)
    {
        // Only the first count entries are copied, so later changes to the caller's arrays do not
        // affect the shape. A count larger than either array makes arraycopy throw, and a negative
        // one fails at allocation.
        this.count = count;
        this.xs = new int[this.count];
        this.ys = new int[this.count];
        System.arraycopy(xs, 0, this.xs, 0, this.count);
        System.arraycopy(ys, 0, this.ys, 0, this.count);
    }

    @Override
    public Rectangle2D getBounds2D()
    {
        int[] b = computeBounds();
        return (b == null) ? null : new Rectangle2D.Double(b[0], b[1], b[2], b[3]);
    }

    @Override
    public Rectangle getBounds()
    {
        Rectangle2D b = getBounds2D();
        // An empty shape yields null from getBounds2D, so this falls back to an empty Rectangle at
        // the origin.
        return (b == null) ? new Rectangle() : b.getBounds();
    }

    private int[] computeBounds()
    {
        if (count == 0)
        {
            return null;
        }
        // Tracks the minimum in x0/y0 and the maximum in x1/y1. The else-if suffices because a
        // value below the minimum cannot also lie above the maximum. For example,
        // (3,5),(1,8),(4,2) gives x0=1, x1=4, y0=2, y1=8 and returns {1, 2, 3, 6} as x, y, width,
        // height.
        int x0 = xs[0],  y0 = ys[0],  x1 = xs[0],  y1 = ys[0];
        for (int i = 1; i < count; ++i)
        {
            if (xs[i] < x0)
            {
                x0 = xs[i];
            }
            else if (xs[i] > x1)
            {
                x1 = xs[i];
            }
            if (ys[i] < y0)
            {
                y0 = ys[i];
            }
            else if (ys[i] > y1)
            {
                y1 = ys[i];
            }
        }
        return new int[] { x0, y0, x1 - x0, y1 - y0 };
    }

    @Override
    public boolean contains(double x, double y)
    {
        return false;
    }

    @Override
    public boolean contains(Point2D p)
    {
        return false;
    }

    @Override
    public boolean contains(double x, double y, double w, double h)
    {
        return false;
    }

    @Override
    public boolean contains(Rectangle2D r)
    {
        return false;
    }

    @Override
    public boolean intersects(double x, double y, double w, double h)
    {
        return intersects(new Rectangle2D.Double(x, y, w, h));
    }

    @Override
    public boolean intersects(Rectangle2D r)
    {
        if (count == 0)
        {
            return false;
        }
        // One Line2D is reused for every segment. A single vertex forms no segment, so the loop
        // never runs and the result is false.
        Line2D line = new Line2D.Double(xs[0], ys[0], xs[0], ys[0]);
        for (int i = 1; i < count; ++i)
        {
            line.setLine(xs[i - 1], ys[i - 1], xs[i], ys[i]);
            if (line.intersects(r))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public PathIterator getPathIterator(AffineTransform transform)
    {
        return new PolyPathIterator(this, transform);
    }

    @Override
    public PathIterator getPathIterator(AffineTransform transform, double flatness)
    {
        // Flatness is ignored because every segment is already a straight line.
        return new PolyPathIterator(this, transform);
    }
}
