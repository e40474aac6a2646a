// Stands in for the PDF library the code was written against, over OpenPDF.
package pdf.stream;

import com.lowagie.text.DocumentException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import pdf.PdfParseException;

/** The writer every export method receives: an OpenPDF writer, or the writer of a PdfStamper. */
public class PdfWriter {
    public final com.lowagie.text.pdf.PdfWriter writer;
    private final com.lowagie.text.pdf.PdfStamper stamper;

    public PdfWriter(com.lowagie.text.pdf.PdfWriter writer) { this(writer, null); }

    PdfWriter(com.lowagie.text.pdf.PdfWriter writer, com.lowagie.text.pdf.PdfStamper stamper) {
        this.writer = writer;
        this.stamper = stamper;
    }

    public void addAnnotation(LinkAnnotation annotation) { writer.addAnnotation(annotation.annotation); }

    /** Adds the annotation to the given page (1-based); a plain writer puts it on the page being written. */
    public void addAnnotation(LinkAnnotation annotation, int page) {
        if (stamper != null) stamper.addAnnotation(annotation.annotation, page);
        else writer.addAnnotation(annotation.annotation);
    }

    /** Adds a form field (OpenPDF files it in the AcroForm with its widgets). */
    public void addField(ElementWriter field) { addAnnotation(field); }

    public void addCalculationOrder(ElementWriter field) { writer.addCalculationOrder(field.field()); }

    public PdfFont2 createReference() { return ref(writer.getPdfIndirectReference()); }

    public PdfFont2 getPageReference(int page) { return ref(writer.getPageReference(page)); }

    static PdfFont2 ref(com.lowagie.text.pdf.PdfIndirectReference r) { return new PdfFont2(r); }

    /** Writes an object of the library's model under a reference made by createReference (e.g. a layer membership). */
    public void addToBody(PdfObject object, PdfFont2 ref) throws IOException { writer.addToBody(PdfObject.toOpenPdf(object), ref.ref); }

    /** Puts the entries of dict into the catalog (e.g. the page layout and viewer preferences of StyleSet.writeTo). */
    public void addToCatalog(PdfDictionary dict) {
        writer.getExtraCatalog().merge((com.lowagie.text.pdf.PdfDictionary) PdfObject.toOpenPdf(dict));
    }

    // What follows is the page-copying machinery PdfObjectCopier extends (iText's PdfCopy), done by OpenPDF's PdfCopy:
    // the copier walks the objects of each page it copies, then its page tree adds the page through PdfCopy, which
    // writes the page with the objects it uses. PdfCopy keeps its body, catalog and outlines to itself, so the members
    // that would write into them directly are not backed.

    static UnsupportedOperationException copyOnly() {
        return new UnsupportedOperationException("PdfCopy writes the body, catalog and outlines of a copy itself");
    }

    protected PageDictFactory outputListener;
    protected Object pageFactory;
    protected PageTree pageTree;
    protected PageSource currentSource;
    protected List<PdfFont2> pageRefs;
    protected int pageCount;
    protected boolean opened;

    /** A copying writer: its PdfCopy follows the factory, which follows the caller's document. */
    protected PdfWriter(PageDictFactory factory, OutputStream out) {
        com.lowagie.text.pdf.PdfCopy copy;
        try { copy = new com.lowagie.text.pdf.PdfCopy(factory, out); } catch (DocumentException e) { throw new PdfParseException(e); }
        writer = copy;
        stamper = null;
        outputListener = factory;
        pageFactory = factory;
        pageRefs = new ArrayList<>();
        pageTree = new PageTree() {
            /** PdfCopy makes the root of its page tree itself. */
            public void setRoot(PdfFont2 root) {}

            /** Adds the page being copied: the page of the current source (see PageHandle.getSource). */
            public void addPage(PdfFont2 page) {
                try { copy.addPage(copy.getImportedPage(currentSource.getReader().reader, currentSource.page)); }
                catch (IOException | DocumentException e) { throw new PdfParseException(e); }
            }
        };
    }

    /** Called when the copy's document opens (its PdfCopy is open by then). */
    public void open() { opened = true; }

    public PageHandle selectPage(PdfReader reader, int page) { return reader.createPageSource(this).getPage(page); }

    protected PdfDictionary buildPageDict(PdfFont2 pages) { throw copyOnly(); }

    /** Called when the copy's document closes: PdfCopy has written the file. */
    public synchronized void closeDocument() { opened = false; }

    public void handleEvent(LinkAnnotation annotation) { throw copyOnly(); }

    PdfFont2 convertAnnotation(Annotation annotation) throws PdfUnsupportedException { throw copyOnly(); }

    PdfFont2 convertPattern(PdfPattern pattern, BrushMap map) throws PdfUnsupportedException { throw copyOnly(); }

    protected void writeObject(PdfDictionary object, PdfFont2 ref) throws IOException { throw copyOnly(); }

    public BodyEntry lookup(PdfFont2 ref) { throw copyOnly(); }

    public interface PageTree {
        void setRoot(PdfFont2 root);

        void addPage(PdfFont2 page);
    }

    public interface BodyEntry {
        PdfFont2 getReference();
    }

    public interface Annotation {}

    public interface PdfColorSpace {}

    public interface PdfPattern {}

    public interface BrushMap {}

    /** Writes an outline tree (iText's SimpleBookmark.iterateOutlines): first, last and count. */
    public static class OverlayWriter {
        public static Object[] write(PdfWriter w, PdfFont2 parent, List<?> outlines, boolean named) throws IOException {
            throw copyOnly();
        }
    }
}
