// Stands in for the PDF library the code was written against, over OpenPDF.
package pdf.stream;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.FontMapper;
import com.lowagie.text.pdf.PdfContentByte;
import java.awt.Color;
import java.util.ArrayList;

/** A canvas: the content of a page or of a template. */
public class PageContext {
    public final PdfContentByte cb;

    public PageContext(PdfContentByte cb) { this.cb = cb; }

    public void saveState() { cb.saveState(); }

    public void restoreState() { cb.restoreState(); }

    public void applyState(GraphicsState state) { cb.setGState(state); }

    public void setFillColor(Color c) { cb.setColorFill(c); }

    public void setLineWidth(float w) { cb.setLineWidth(w); }

    public void setLineCap(int cap) { cb.setLineCap(cap); }

    /** Concatenates the matrix to the current transformation. */
    public void transform(float a, float b, float c, float d, float e, float f) { cb.concatCTM(a, b, c, d, e, f); }

    public void moveTo(float x, float y) { cb.moveTo(x, y); }

    public void lineTo(float x, float y) { cb.lineTo(x, y); }

    public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) { cb.curveTo(x1, y1, x2, y2, x3, y3); }

    public void rect(float x, float y, float w, float h) { cb.rectangle(x, y, w, h); }

    public void roundRect(float x, float y, float w, float h, float r) { cb.roundRectangle(x, y, w, h, r); }

    /** An elliptic arc in the box (x1,y1)-(x2,y2), from startAngle over extent degrees. */
    public void arcTo(float x1, float y1, float x2, float y2, float startAngle, float extent) {
        cb.arc(x1, y1, x2, y2, startAngle, extent);
    }

    /** The Bezier curves of an arc, each float[8] {x0,y0,x1,y1,x2,y2,x3,y3}. */
    public static ArrayList<float[]> buildArcCurves(float x1, float y1, float x2, float y2, float startAngle, float extent) {
        return new ArrayList<>(PdfContentByte.bezierArc(x1, y1, x2, y2, startAngle, extent));
    }

    /** Ends a line drawn with the pen: strokes it (the path stays open). */
    public void closePath() { cb.stroke(); }

    /** Closes the current subpath before it is filled. */
    public void prepareFill() { cb.closePath(); }

    public void fillPath() { cb.fill(); }

    public void fillEvenOddPath() { cb.eoFill(); }

    public void fillStrokePath() { cb.closePathFillStroke(); }

    public void fillEvenOddStrokePath() { cb.closePathEoFillStroke(); }

    public void strokePath() { cb.closePathStroke(); }

    /** Clips to the current path (nonzero winding). */
    public void clipPath() { cb.clip(); }

    /** Clips to the current path (even-odd rule), as a clip rectangle. */
    public void clipRect() { cb.eoClip(); }

    public void endPath() { cb.newPath(); }

    public void beginText() { cb.beginText(); }

    public void endText() { cb.endText(); }

    public void moveText(float x, float y) { cb.moveText(x, y); }

    public void showText(String text) { cb.showText(text); }

    public void setFont(PdfFont font, float size) { cb.setFontAndSize(font.font, size); }

    /** The text matrix; only between beginText and endText. */
    public void setTextMatrix(float a, float b, float c, float d, float e, float f) { cb.setTextMatrix(a, b, c, d, e, f); }

    public void drawImage(pdf.PdfImage image) throws DocumentException { cb.addImage(image.image); }

    public PdfContent createContent(float w, float h) { return new PdfContent(cb.createTemplate(w, h)); }

    public void addContent(PdfContent content, float x, float y) { cb.addTemplate(content.template(), x, y); }

    public PdfGraphics createGraphics(float w, float h, FontMapper fonts) { return new PdfGraphics(this, w, h, fonts, false, false, 0); }
}
