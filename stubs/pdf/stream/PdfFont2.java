// Stands in for the PDF library the code was written against, over OpenPDF.
package pdf.stream;

/** An indirect reference (object number and generation). */
public class PdfFont2 extends PdfObject {
    private final int number, generation;

    public PdfFont2(int number, int generation) {
        super(10, number + " " + generation + " R");
        this.number = number;
        this.generation = generation;
    }

    public int getObjectNumber() { return number; }

    public int getGeneration() { return generation; }
}
