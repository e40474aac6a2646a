package app.wmf.render;

import java.awt.Point;

/** A point in WMF logical units. */
public class WmfPoint extends Point {
    /**
     * It is a java.awt.Point so that MetaState accepts it as the current point.
     */
    public WmfPoint(int x, int y) { super(x, y); }
}
