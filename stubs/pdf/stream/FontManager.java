// Stands in for the PDF library the code was written against, over OpenPDF.
package pdf.stream;

import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.DefaultFontMapper;
import java.awt.Font;

/** The fonts of a directory, and the mapping of AWT fonts to PDF fonts. */
public class FontManager extends DefaultFontMapper {
    private String encoding;

    /** Registers the fonts in the directory; null registers none. */
    public void setFontDirectory(String dir) {
        if (dir != null) insertDirectory(dir);
    }

    /** The encoding the fonts of the directory are mapped with from now on. */
    public void setEncoding(String encoding) { this.encoding = encoding; }

    @Override
    public BaseFont awtToPdf(Font font) {
        BaseFontParameters p = getBaseFontParameters(font.getFontName());
        if (p != null && encoding != null) p.encoding = encoding;
        return super.awtToPdf(font);
    }

    public PdfFont toPdfFont(Font font) { return new PdfFont(awtToPdf(font)); }
}
