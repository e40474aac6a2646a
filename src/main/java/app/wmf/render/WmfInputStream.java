package app.wmf.render;

import com.lowagie.text.pdf.codec.wmf.InputMeta;
import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import pdf.PdfColor;

/** Reads the little-endian words, shorts, ints and colours of a WMF file. */
public class WmfInputStream extends InputMeta {
    public WmfInputStream(InputStream in) { super(in); }

    /** Bytes read so far. */
    public int position() { return getLength(); }

    @Override
    public PdfColor readColor() throws IOException {
        // Only red, green and blue are carried over; alpha is dropped.
        Color c = super.readColor();
        return new PdfColor(c.getRed(), c.getGreen(), c.getBlue());
    }
}
