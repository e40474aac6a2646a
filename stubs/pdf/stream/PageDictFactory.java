// Stands in for the PDF library the code was written against, over OpenPDF.
package pdf.stream;

/**
 * The document side of PdfObjectCopier: the document its PdfCopy follows, itself following the caller's document
 * (Response.attach). It also makes a copy's catalog.
 */
public class PageDictFactory extends com.lowagie.text.Document {
    private PdfWriter writer;

    public void setWriter(PdfWriter writer) { this.writer = writer; }

    /** Opens the PdfCopy, then the copier. */
    @Override
    public void open() {
        super.open();
        writer.open();
    }

    /** Closes the copier, which closes this document again: then the PdfCopy writes the file. */
    @Override
    public void close() {
        PdfWriter w = writer;
        writer = null;
        if (w != null) w.closeDocument();
        else super.close();
    }

    public PdfDictionary createPageDict(PdfFont2 pages) {
        PdfDictionary catalog = new PdfDictionary(new PdfName("Catalog"));
        catalog.put(PdfName.PAGES, pages);
        return catalog;
    }
}
