package app.ui;

import javax.swing.text.Element;
import javax.swing.text.GlyphView;
import javax.swing.text.LabelView;

/**
 * LabelView that paints its text with a shared custom glyph painter.
 */
class PaintedLabelView extends LabelView {
    /**
     * One painter, created on first use, is shared by every instance.
     */
    static GlyphView.GlyphPainter defaultPainter;

    public PaintedLabelView(Element el) {
        super(el);
    }

    /**
     * @return Weight for break.
     */
    public int getBreakWeight(int axis, float pos, float len) {
        // 1000 equals View.GoodBreakWeight, so every position along the axis is rated a good place
        // to break.
        return 1000;
    }

    protected void checkPainter() {
        if (getGlyphPainter() == null) {
            if (defaultPainter == null) {
                defaultPainter = new TextGlyphPainter();
            }
            // Pass off ownership of the painter!
            setGlyphPainter(defaultPainter.getPainter(this,
                    getStartOffset(), getEndOffset()));
        }
    }
}
