// Stands in for the PDF library the code was written against, over OpenPDF.
package pdf.stream;

import com.lowagie.text.pdf.PdfDestination;

/** Where a go-to action shows its page (type 0 = XYZ; -1 keeps the current position). */
public class Destination extends PdfDestination {
    public Destination(int type, float left, float top, float zoom) { super(type, left, top, zoom); }
}
