// Stands in for the PDF library the code was written against, over OpenPDF.
package pdf.stream;

import com.lowagie.text.Rectangle;
import java.io.IOException;
import java.util.Map;
import pdf.FloatRect;

/** Reads a PDF file. */
public class PdfReader {
    public final com.lowagie.text.pdf.PdfReader reader;

    public PdfReader(String file) throws IOException { reader = new com.lowagie.text.pdf.PdfReader(file); }

    public int pageCount() { return reader.getNumberOfPages(); }

    /** Loads the dictionary of a page (1-based). */
    public void selectPage(int page) { reader.getPageN(page); }

    public FloatRect getPageSize(int page) { return rect(reader.getPageSize(page)); }

    /** The page size, turned by the page's rotation. */
    public FloatRect getPageRect(int page) { return rect(reader.getPageSizeWithRotation(page)); }

    private static FloatRect rect(Rectangle r) { return new FloatRect(r.getLeft(), r.getBottom(), r.getRight(), r.getTop()); }

    /** A copy of the document information; PdfStamper.setInfo writes it back. */
    public PdfDictionary getInfo() {
        PdfDictionary info = new PdfDictionary();
        for (Map.Entry<String, String> e : reader.getInfo().entrySet()) info.put(new PdfName(e.getKey()), new PdfString(e.getValue()));
        return info;
    }

    public PdfDictionary getCatalog() { return (PdfDictionary) PdfObject.of(reader.getCatalog()); }

    public PdfDictionary getPageDict(int page) { return (PdfDictionary) PdfObject.of(reader.getPageN(page)); }

    public PdfImage getPageRef(int page) { return (PdfImage) PdfObject.of(reader.getPageOrigRef(page)); }

    /** The object a reference read from a reader points to; any other object itself. */
    public static PdfObject resolve(PdfObject o) {
        return o instanceof PdfImage ? PdfObject.of(com.lowagie.text.pdf.PdfReader.getPdfObject(((PdfImage) o).ref)) : o;
    }

    public PageSource createPageSource(PdfWriter writer) { return new PageSource(this, 0); }
}
