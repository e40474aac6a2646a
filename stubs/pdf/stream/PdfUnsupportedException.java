// Stands in for the PDF library the code was written against, over OpenPDF.
package pdf.stream;

/** A PDF feature that cannot be written here. */
public class PdfUnsupportedException extends com.lowagie.text.DocumentException {
    public PdfUnsupportedException(String message) { super(message); }
}
