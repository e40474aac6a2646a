// Stands in for the PDF library the code was written against, over OpenPDF.
package pdf.stream;

import java.awt.Color;
import pdf.FloatRect;
import pdf.PdfColor;

/** A barcode drawn on a canvas or rendered as an AWT image. */
public abstract class BarcodeBase {
    /** Distance between bars, bar width, tall and short bar heights, and the ink spreading taken off each bar. */
    protected float barPitch, barWidth, tallBarHeight, shortBarHeight, barWidthReduction;
    protected int barcodeType;
    protected String text;

    public abstract FloatRect measure();

    public abstract FloatRect draw(PageContext pc, PdfColor barColor, PdfColor spaceColor);

    public abstract java.awt.Image render(Color barColor, Color spaceColor);
}
