// Stands in for the PDF library the code was written against, over OpenPDF.
package pdf.stream;

/** Not an image: an indirect reference read from a PdfReader (pdf.PdfImage is the image). */
public class PdfImage extends PdfFont2 {
    PdfImage(com.lowagie.text.pdf.PRIndirectReference ref) { super(ref); }

    /** A reference for an object a copier copies. PdfCopy numbers the copies when it writes them (see assign). */
    public static PdfFont2 newReference() { return new PdfFont2(0, 0); }

    /** Nothing to write here: PdfCopy writes each copied page with the objects it uses (PdfWriter's page tree). */
    public static void assign(PdfObject obj, PdfFont2 ref) {}
}
