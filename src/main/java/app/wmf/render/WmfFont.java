package app.wmf.render;

import com.lowagie.text.pdf.codec.wmf.MetaFont;
import java.io.IOException;
import pdf.stream.PdfFont;

/** A logical font of a WMF file. */
public class WmfFont extends MetaFont {
    public void read(WmfInputStream in) throws IOException { init(in); }

    /** The escapement angle in radians. */
    public float getEscapement() { return getAngle(); }

    /** The font size in PDF points. */
    public float getSize(WmfState state) { return getFontSize(state); }

    public boolean isStrikeOut() { return isStrikeout(); }

    /**
     * A new PdfFont is made on every call.
     */
    public PdfFont getPdfFont() { return new PdfFont(getFont()); }
}
