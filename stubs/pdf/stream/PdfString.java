// Stands in for the PDF library the code was written against, over OpenPDF.
package pdf.stream;

/** A PDF text string. */
public class PdfString extends PdfObject {
    public PdfString(String value) { super(3, value); }
}
