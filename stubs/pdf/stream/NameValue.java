// Stands in for the PDF library the code was written against, over OpenPDF.
package pdf.stream;

/** A PDF number. */
public class NameValue extends PdfObject {
    public NameValue(int value) { super(2, String.valueOf(value)); }
}
