package app.wmf.render;

import com.lowagie.text.pdf.codec.wmf.MetaPen;
import java.io.IOException;

/** Despite its name the pen of a WMF file (style, width, colour); WmfPen holds the brush. */
public class WmfBrush extends MetaPen {
    /**
     * Reads the pen record at the stream's current position.
     */
    public void read(WmfInputStream in) throws IOException { init(in); }
}
