// Stands in for the PDF library the code was written against, over OpenPDF.
package pdf.stream;

/** One page of a PageSource. */
public class PageHandle {
    private final PageSource source;
    private final int page;

    PageHandle(PageSource source, int page) {
        this.source = source;
        this.page = page;
    }

    public int getPageNumber() { return page; }

    public PageSource getSource() { return source; }
}
