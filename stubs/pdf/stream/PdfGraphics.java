// Stands in for the PDF library the code was written against, over OpenPDF.
package pdf.stream;

import com.lowagie.text.pdf.FontMapper;
import com.lowagie.text.pdf.PdfGraphics2D;

/** Java2D drawing onto a canvas. */
public class PdfGraphics extends PdfGraphics2D {
    public PdfGraphics(PageContext canvas, float width, float height, FontMapper fonts, boolean onlyShapes,
                       boolean imagesAsJpeg, float quality) {
        super(canvas.cb, width, height, fonts, onlyShapes, imagesAsJpeg, quality);
    }
}
