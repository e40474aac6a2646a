// Stands in for the PDF library the code was written against, over OpenPDF.
package pdf.stream;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.BaseFont;
import java.io.IOException;

/** A PDF font. */
public class PdfFont {
    public final BaseFont font;

    public PdfFont(BaseFont font) { this.font = font; }

    public static PdfFont createFont(String name, String encoding, boolean embedded) throws DocumentException, IOException {
        return new PdfFont(BaseFont.createFont(name, encoding, embedded));
    }

    public float stringWidth(String text, float size) { return font.getWidthPoint(text, size); }

    /** A font metric scaled to size; keys as BaseFont (1 ASCENT, 3 DESCENT, 6 BBOXLLY, 8 BBOXURY, ...). */
    public float getMetric(int key, float size) { return font.getFontDescriptor(key, size); }
}
