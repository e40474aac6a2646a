// Stands in for the PDF library the code was written against, over OpenPDF.
package pdf.stream;

import com.lowagie.text.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import javax.imageio.ImageIO;

/** Reads the BMP images (DIBs) of WMF records; OpenPDF has no BMP reader, so ImageIO reads them. */
public class WmfImageLoader {
    /** Reads size bytes; noHeader: a DIB without the 14-byte BITMAPFILEHEADER, which is then put in front. */
    public static pdf.PdfImage load(InputStream in, boolean noHeader, int size) throws IOException, com.lowagie.text.BadElementException {
        byte[] data = in.readNBytes(size);
        if (noHeader) {
            ByteBuffer dib = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            int headerSize = dib.getInt(0), core = headerSize == 12 ? 1 : 0;
            int bits = dib.getShort(core == 1 ? 10 : 14), colors = core == 1 ? 0 : dib.getInt(32);
            if (colors == 0 && bits <= 8) colors = 1 << bits;
            ByteBuffer file = ByteBuffer.allocate(14 + data.length).order(ByteOrder.LITTLE_ENDIAN);
            file.put((byte) 'B').put((byte) 'M').putInt(14 + data.length).putInt(0).putInt(14 + headerSize + colors * (4 - core)).put(data);
            data = file.array();
        }
        BufferedImage awt = ImageIO.read(new ByteArrayInputStream(data));
        if (awt == null) throw new IOException("unsupported bitmap");
        Image image = Image.getInstance(awt, null);
        image.setOriginalType(Image.ORIGINAL_BMP);
        image.setOriginalData(data);
        return new pdf.PdfImage(image);
    }
}
