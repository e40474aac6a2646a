// Stands in for the PDF library the code was written against, over OpenPDF.
package pdf.stream;

/** An indirect reference (object number and generation), and the OpenPDF reference it was made from, if any. */
public class PdfFont2 extends PdfObject {
    private final int number, generation;
    final com.lowagie.text.pdf.PdfIndirectReference ref;

    public PdfFont2(int number, int generation) { this(number, generation, null); }

    PdfFont2(com.lowagie.text.pdf.PdfIndirectReference ref) { this(ref.getNumber(), ref.getGeneration(), ref); }

    private PdfFont2(int number, int generation, com.lowagie.text.pdf.PdfIndirectReference ref) {
        super(10, number + " " + generation + " R");
        this.number = number;
        this.generation = generation;
        this.ref = ref;
    }

    public int getObjectNumber() { return number; }

    public int getGeneration() { return generation; }
}
