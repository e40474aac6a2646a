/*
 * Walks the vertices of a PolyShape as an open path: the first vertex is a move-to, every later
 * vertex a line-to, and no close segment is emitted. Each point may be mapped through an affine
 * transform. The iterator reads the shape's arrays and count on every call rather than copying
 * them.
 */
package app.geom;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.util.NoSuchElementException;

public class PolyPathIterator implements PathIterator
{
    protected PolyShape shape;
    protected AffineTransform transform;
    /**
     * Index of the current vertex, starting at the default 0. Iteration is done once it reaches
     * the shape's count, so an empty shape is done at once.
     */
    protected int segmentIndex;

    PolyPathIterator(PolyShape shape, AffineTransform transform)
    {
        this.shape = shape;
        this.transform = transform;
    }

    @Override
    public int getWindingRule()
    {
        return PathIterator.WIND_NON_ZERO;
    }

    @Override
    public boolean isDone()
    {
        return (segmentIndex >= shape.count);
    }

    @Override
    public void next()
    {
        ++segmentIndex;
    }

    @Override
    public int currentSegment(float[] coords)
    {
        if (isDone())
        {
            throw new NoSuchElementException("Dokumentfehler");
        }
        int type;
        // Vertex 0 starts the subpath and each later vertex connects to the previous one, giving
        // count-1 lines.
        if (segmentIndex == 0)
        {
            type = PathIterator.SEG_MOVETO;
        }
        else
        {
            type = PathIterator.SEG_LINETO;
        }
        coords[0] = shape.xs[segmentIndex];
        coords[1] = shape.ys[segmentIndex];
        if (transform != null)
        {
            // Maps the single point in place; a null transform leaves the integer coordinates
            // unchanged.
            transform.transform(coords, 0, coords, 0, 1);
        }
        return type;
    }

    @Override
    public int currentSegment(double[] coords)
    {
        if (isDone())
        {
            throw new NoSuchElementException("Dokumentfehler");
        }
        int type;
        if (segmentIndex == 0)
        {
            type = PathIterator.SEG_MOVETO;
        }
        else
        {
            type = PathIterator.SEG_LINETO;
        }
        // Same selection as the float variant, but the int coordinates widen to double without
        // rounding.
        coords[0] = shape.xs[segmentIndex];
        coords[1] = shape.ys[segmentIndex];
        if (transform != null)
        {
            transform.transform(coords, 0, coords, 0, 1);
        }
        return type;
    }
}
