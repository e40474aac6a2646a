// Stands in for the PDF library the code was written against, over OpenPDF.
package pdf.stream;

import java.io.Closeable;

/** The pages of one reader, as a copier sees them. */
public class PageSource {
    private final PdfReader reader;

    PageSource(PdfReader reader) { this.reader = reader; }

    public PdfReader getReader() { return reader; }

    public Closeable getInput() { return reader.reader::close; }

    public PageHandle getPage(int page) { return new PageHandle(this, page); }
}
