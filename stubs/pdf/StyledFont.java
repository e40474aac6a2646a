// Stands in for the PDF library the code was written against, over OpenPDF.
package pdf;

import java.awt.Color;

/** A font with size, style and colour for table text. */
public class StyledFont extends com.lowagie.text.Font {
    public StyledFont(int family, float size, int style, Color color) { super(family, size, style, color); }
}
