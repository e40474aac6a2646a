// Stands in for the PDF library the code was written against, over OpenPDF.
package pdf.stream;

import com.lowagie.text.pdf.PdfGState;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfNumber;

/** An extended graphics state. */
public class GraphicsState extends PdfGState {
    public void setLineWidth(float width) { put(new PdfName("LW"), new PdfNumber(width)); }
}
