// Stands in for the PDF library the code was written against, over OpenPDF.
package pdf;

/** A rectangle in PDF points. */
public class FloatRect extends com.lowagie.text.Rectangle {
    public FloatRect(float llx, float lly, float urx, float ury) { super(llx, lly, urx, ury); }

    public FloatRect(float width, float height) { super(width, height); }
}
