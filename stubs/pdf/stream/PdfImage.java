// Stands in for the PDF library the code was written against, over OpenPDF.
package pdf.stream;

/** Not an image: an indirect reference read from a PdfReader (pdf.PdfImage is the image). */
public class PdfImage extends PdfFont2 {
    final com.lowagie.text.pdf.PRIndirectReference ref;

    PdfImage(com.lowagie.text.pdf.PRIndirectReference ref) {
        super(ref.getNumber(), ref.getGeneration());
        this.ref = ref;
    }

    /** A new reference in a written document's body (PdfCopy's job). */
    public static PdfFont2 newReference() { throw PdfWriter.copyOnly(); }

    /** Writes obj as the body object of ref (PdfCopy's job). */
    public static void assign(PdfObject obj, PdfFont2 ref) { throw PdfWriter.copyOnly(); }
}
