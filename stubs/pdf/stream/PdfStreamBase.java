// Stands in for the PDF library the code was written against, over OpenPDF.
package pdf.stream;

/** A PDF stream: a dictionary with data. */
public class PdfStreamBase extends PdfDictionary {
    protected byte[] bytes;

    PdfStreamBase() { super(7); }
}
