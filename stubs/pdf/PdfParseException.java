// Stands in for the PDF library the code was written against, over OpenPDF.
package pdf;

/** Unchecked wrapper of an error met while building PDF objects. */
public class PdfParseException extends com.lowagie.text.ExceptionConverter {
    public PdfParseException(Exception cause) { super(cause); }
}
