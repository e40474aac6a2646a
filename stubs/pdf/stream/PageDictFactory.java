// Stands in for the PDF library the code was written against, over OpenPDF.
package pdf.stream;

/** Makes the catalog of a copied document (the document side of PdfObjectCopier). */
public class PageDictFactory {
    private PdfWriter writer;

    public void setWriter(PdfWriter writer) { this.writer = writer; }

    public void close() { writer = null; }

    public PdfDictionary createPageDict(PdfFont2 pages) {
        PdfDictionary catalog = new PdfDictionary(new PdfName("Catalog"));
        catalog.put(PdfName.PAGES, pages);
        return catalog;
    }
}
