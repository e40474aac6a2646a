// Stands in for the PDF library the code was written against, over OpenPDF.
package pdf;

/** A document could not be processed. */
public class ProcessingException extends com.lowagie.text.DocumentException {
    public ProcessingException(String message) { super(message); }
}
