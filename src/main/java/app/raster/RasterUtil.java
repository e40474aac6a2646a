package app.raster;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;

/**
 * Turns the raw raster of an image that ImageIO cannot convert itself (CMYK JPEG) into an RGB image.
 */
public class RasterUtil {

	/**
	 * @param raster 1 band grey, 3 bands RGB or 4 bands CMYK
	 * @param inverted 1 when the CMYK samples are stored inverted (Adobe), else 0
	 */
	public static BufferedImage toImage(Raster raster, int inverted) {
		int w = raster.getWidth(), h = raster.getHeight(), bands = raster.getNumBands();
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int[] p = new int[bands];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				raster.getPixel(raster.getMinX() + x, raster.getMinY() + y, p);
				// Inverting applies to every band, not only CMYK.
				if (inverted == 1)
					for (int b = 0; b < bands; b++)
						p[b] = 255 - p[b];
				// With fewer than 3 bands, the first band gives grey.
				int r = p[0], g = p[0], bl = p[0];
				if (bands >= 3) {
					g = p[1];
					bl = p[2];
				}
				if (bands == 4) {
					// Samples are taken as 0..255. Example: C = 0, K = 128 gives r = 255 * 127 /
					// 255 = 127.
					r = (255 - r) * (255 - p[3]) / 255;
					g = (255 - g) * (255 - p[3]) / 255;
					bl = (255 - bl) * (255 - p[3]) / 255;
				}
				image.setRGB(x, y, (r << 16) | (g << 8) | bl);
			}
		return image;
	}
}
