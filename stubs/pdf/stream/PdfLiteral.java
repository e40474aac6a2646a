// Stands in for the PDF library the code was written against, over OpenPDF.
package pdf.stream;

/** Raw PDF syntax written as it is (literals have a negative type). */
public class PdfLiteral extends PdfObject {
    public PdfLiteral(String text) { super(-1, text); }
}
