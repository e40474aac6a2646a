// Stands in for the PDF library the code was written against, over OpenPDF.
package pdf.stream;

/** One page of a reader. */
public class PageHandle {
    private final PageSource source;

    PageHandle(PageSource source) { this.source = source; }

    public int getPageNumber() { return source.page; }

    /** The reader's pages, naming this page: a copier copying the page makes this its current source. */
    public PageSource getSource() { return source; }
}
