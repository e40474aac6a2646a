// Stands in for the PDF library the code was written against, over OpenPDF.
package pdf;

import com.lowagie.text.Image;
import java.awt.Color;
import java.net.URL;

/** A raster image for a PDF page. */
public class PdfImage {
    public final Image image;

    public PdfImage(Image image) { this.image = image; }

    public static PdfImage load(String path) throws Exception { return new PdfImage(Image.getInstance(path)); }

    public static PdfImage fromImage(java.awt.Image awt, Color transparent) throws Exception {
        return new PdfImage(Image.getInstance(awt, transparent));
    }

    public float getWidth() { return image.getWidth(); }

    public float getHeight() { return image.getHeight(); }

    public float getScaledWidth() { return image.getScaledWidth(); }

    public float getScaledHeight() { return image.getScaledHeight(); }

    public void scaleTo(float width, float height) { image.scaleAbsolute(width, height); }

    /** Alignment bits of com.lowagie.text.Image (e.g. 9 = UNDERLYING | MIDDLE). */
    public void setScaleMode(int alignment) { image.setAlignment(alignment); }

    public void translate(float x, float y) { image.setAbsolutePosition(x, y); }

    /** The type of the data the image was read from (Image.ORIGINAL_BMP = 4, ...). */
    public int getType() { return image.getOriginalType(); }

    public byte[] getData() { return image.getOriginalData(); }

    public URL getUrl() { return image.getUrl(); }
}
