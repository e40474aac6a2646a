// Stands in for the PDF library the code was written against, over OpenPDF.
package pdf.stream;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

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

    static PdfFont2 ref(com.lowagie.text.pdf.PdfIndirectReference r) { return new PdfFont2(r.getNumber(), r.getGeneration()); }

    // What follows is the page-copying machinery PdfObjectCopier extends (iText's PdfCopy). It needs OpenPDF's
    // package-private page tree and body, so it cannot be built on OpenPDF: use com.lowagie.text.pdf.PdfCopy.

    static UnsupportedOperationException copyOnly() {
        return new UnsupportedOperationException("copying pages is not supported: use com.lowagie.text.pdf.PdfCopy");
    }

    protected PageDictFactory outputListener;
    protected Object pageFactory;
    protected PageTree pageTree;
    protected PageSource currentSource;
    protected List<PdfFont2> pageRefs;
    protected int pageCount;
    protected boolean opened;

    protected PdfWriter(PageDictFactory factory, OutputStream out) { throw copyOnly(); }

    public void open() { throw copyOnly(); }

    public PageHandle selectPage(PdfReader reader, int page) { throw copyOnly(); }

    protected PdfDictionary buildPageDict(PdfFont2 pages) { throw copyOnly(); }

    public synchronized void closeDocument() { throw copyOnly(); }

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
