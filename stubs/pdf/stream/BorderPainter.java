// Stands in for the PDF library the code was written against, over OpenPDF.
package pdf.stream;

import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import java.awt.Color;
import pdf.FloatRect;

/** Draws a border and background on the page where a widget's own border cannot (some sides off, comb cells). */
public class BorderPainter {
    /** The sides drawn: left, top, right, bottom. */
    public boolean allowView = true, allowPrint = true, allowEdit = true, allowExport = true;
    /** Comb fields: dividers between combCount cells. */
    public boolean comb;
    public int combCount;
    private final Rectangle box;
    private Color lineColor, fillColor;
    private float lineWidth = 1;
    private int style;

    public BorderPainter(PdfWriter writer, FloatRect box) { this.box = box; }

    BorderPainter(Rectangle box) { this.box = box; }

    public void setLineColor(Color c) { lineColor = c; }

    public void setLineWidth(float w) { lineWidth = w; }

    /** 0 solid, 1 dashed, 4 underline (bottom side only); beveled (2) and inset (3) are drawn solid. */
    public void setStyle(int style) { this.style = style; }

    public void setFillColor(Color c) { fillColor = c; }

    public void paint(PageContext pc) {
        PdfContentByte cb = pc.cb;
        float l = box.getLeft(), b = box.getBottom(), r = box.getRight(), t = box.getTop(), h = lineWidth / 2;
        cb.saveState();
        if (fillColor != null) {
            cb.setColorFill(fillColor);
            cb.rectangle(l, b, r - l, t - b);
            cb.fill();
        }
        if (lineColor != null && lineWidth > 0) {
            cb.setColorStroke(lineColor);
            cb.setLineWidth(lineWidth);
            if (style == 1) cb.setLineDash(3, 0);
            if (style == 4) line(cb, l, b + h, r, b + h);
            else {
                if (allowView) line(cb, l + h, b, l + h, t);
                if (allowPrint) line(cb, l, t - h, r, t - h);
                if (allowEdit) line(cb, r - h, b, r - h, t);
                if (allowExport) line(cb, l, b + h, r, b + h);
            }
            for (int i = 1; comb && i < combCount; i++) line(cb, l + (r - l) * i / combCount, b, l + (r - l) * i / combCount, t);
            cb.stroke();
        }
        cb.restoreState();
    }

    private static void line(PdfContentByte cb, float x1, float y1, float x2, float y2) {
        cb.moveTo(x1, y1);
        cb.lineTo(x2, y2);
    }
}
