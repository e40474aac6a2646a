// Stands in for the PDF library the code was written against, over OpenPDF.
package pdf.stream;

import java.io.Closeable;

/** The pages of one reader, as a copier sees them. The source of a PageHandle also names its page. */
public class PageSource {
    private final PdfReader reader;
    /** The page this source was handed out for (0: the whole reader). */
    final int page;

    PageSource(PdfReader reader, int page) {
        this.reader = reader;
        this.page = page;
    }

    public PdfReader getReader() { return reader; }

    public Closeable getInput() { return reader.reader::close; }

    public PageHandle getPage(int page) { return new PageHandle(new PageSource(reader, page)); }
}
