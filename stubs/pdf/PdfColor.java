// Stands in for the PDF library the code was written against, over OpenPDF.
package pdf;

import java.awt.Color;

/** An RGB colour. */
public class PdfColor extends Color {
    public static final PdfColor BLACK = new PdfColor(0, 0, 0);

    public PdfColor(int r, int g, int b) { super(r, g, b); }

    /** The colour as a plain java.awt.Color. */
    public Color toRgb() { return this; }
}
