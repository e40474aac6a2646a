package app.wmf.render;

import com.lowagie.text.pdf.codec.wmf.MetaObject;
import com.lowagie.text.pdf.codec.wmf.MetaState;
import java.awt.Color;
import java.awt.Point;
import pdf.PdfColor;
import pdf.stream.PageContext;

/**
 * The drawing state of a WMF file: mapping to PDF points, colours, modes, the object table and the saved states.
 * The pen is a WmfBrush and the brush a WmfPen (their names are swapped).
 */
public class WmfState extends MetaState {
    /**
     * Holds the current brush. MetaState keeps only the pen and the font, so setMetaState copies
     * the brush separately.
     */
    private WmfPen pen;

    public WmfState() {
        // These subclasses are installed so that the casts in getBrush and getFont hold.
        currentPen = new WmfBrush();
        currentFont = new WmfFont();
        pen = new WmfPen();
    }

    private WmfState(WmfState state) { super(state); }

    @Override
    public void setMetaState(MetaState state) {
        super.setMetaState(state);
        // Restoring a saved WmfState brings its brush back too.
        if (state instanceof WmfState) pen = ((WmfState) state).pen;
    }

    /** Width and height of the picture in PDF points. */
    public void setWidthPt(float w) { setScalingX(w); }

    public void setHeightPt(float h) { setScalingY(h); }

    /** Window origin and extent in logical units. */
    public void setOriginX(int x) { setOffsetWx(x); }

    public void setOriginY(int y) { setOffsetWy(y); }

    public void setWidthPx(int w) { setExtentWx(w); }

    public void setHeightPx(int h) { setExtentWy(h); }

    public float toPdfX(int x) { return transformX(x); }

    public float toPdfY(int y) { return transformY(y); }

    /** The angle (radians) as seen through the mapping's flips. */
    public float toRadians(float angle) { return transformAngle(angle); }

    public void setBkMode(int mode) { setBackgroundMode(mode); }

    /** The background mode: 2 opaque, 1 transparent. */
    public int getRop2() { return getBackgroundMode(); }

    public void setBkColor(PdfColor c) { setCurrentBackgroundColor(c); }

    public PdfColor getBkColor() { return pdfColor(getCurrentBackgroundColor()); }

    public void setTextColor(PdfColor c) { setCurrentTextColor(c); }

    public PdfColor getTextColor() { return pdfColor(getCurrentTextColor()); }

    private static PdfColor pdfColor(Color c) { return new PdfColor(c.getRed(), c.getGreen(), c.getBlue()); }

    @Override
    public WmfPoint getCurrentPoint() {
        Point p = super.getCurrentPoint();
        return new WmfPoint(p.x, p.y);
    }

    public void setCurrentPoint(WmfPoint p) { super.setCurrentPoint(p); }

    public void addObject(MetaObject o) { addMetaObject(o); }

    public void deleteObject(int index) { deleteMetaObject(index); }

    /** Selects an object of the table: the brush (a WmfPen) here, pens and fonts as MetaState does. */
    public void selectObject(int index, PageContext pc) {
        // An index outside the object table throws.
        Object o = MetaObjects.get(index);
        // Pens and fonts go to MetaState, which sets them on the content byte.
        if (!(o instanceof WmfPen)) {
            selectMetaObject(index, pc.cb);
            return;
        }
        pen = (WmfPen) o;
        // A solid brush fills with its own colour and a dotted one with the background colour.
        // Other styles leave the fill colour as it was.
        if (pen.getStyle() == WmfPen.STYLE_SOLID) pc.cb.setColorFill(pen.getColor());
        else if (pen.getStyle() == WmfPen.STYLE_DOT) pc.cb.setColorFill(getCurrentBackgroundColor());
    }

    /**
     * Pens put in the object table must be WmfBrush, or this cast fails once one is selected.
     */
    public WmfBrush getBrush() { return (WmfBrush) getCurrentPen(); }

    public WmfPen getPen() { return pen; }

    public WmfFont getFont() { return (WmfFont) getCurrentFont(); }

    public boolean isNullPen() { return getLineNeutral(); }

    public void applyPen(PageContext pc) { setLineJoinPolygon(pc.cb); }

    public void applyBrush(PageContext pc) { setLineJoinRectangle(pc.cb); }

    @Override
    public void saveState(com.lowagie.text.pdf.PdfContentByte cb) {
        // The PDF graphics state and the WMF state are pushed together, so a restore pops both in
        // step.
        cb.saveState();
        // A WmfState copy is stored so that a restored state keeps its brush.
        savedStates.push(new WmfState(this));
    }

    public void saveDc(PageContext pc) { saveState(pc.cb); }

    /** Restores saved state index (negative: that many back). */
    public void setPixel(int index, PageContext pc) { restoreState(index, pc.cb); }

    public void finish(PageContext pc) { cleanup(pc.cb); }
}
