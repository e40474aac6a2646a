// Stands in for the PDF library the code was written against, over OpenPDF.
package pdf.stream;

/** Malformed PDF syntax. */
public class PdfSyntaxException extends com.lowagie.text.DocumentException {
    public PdfSyntaxException(String message) { super(message); }
}
