package app.pdf.form;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Recolors an image by copying it into an ARGB buffer. For each pixel whose hue and saturation
 * exactly equal those of a source color, it takes the hue and saturation of a replacement color
 * and keeps the pixel's own brightness and alpha. replaceColor drives the per-pixel loop.
 * isSimilarColor and blendHue both go through toHsbComponents, which splits a packed ARGB int with
 * toArgbComponents and passes only the RGB bytes to Color.RGBtoHSB.
 */
public class ColorReplacer {
	public static final int MODE_FIRST = 0;
	public static final int MODE_SECOND = 1;
	public static final int MODE_THIRD = 2;
	public static final int MODE_FOURTH = 3;
	public static final int LEVEL_FIRST = 0;
	public static final int LEVEL_SECOND = 1;
	public static final int LEVEL_THIRD = 2;
	public static final int LEVEL_ZERO = 0;

	public static BufferedImage replaceColor (BufferedImage img, Color source, Color replace) {
		// Drawing into a fresh TYPE_INT_ARGB image leaves the input untouched and gives
		// getRGB/setRGB a fixed packed ARGB layout whatever the input's type.
		BufferedImage modified = new BufferedImage (img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = modified.createGraphics();
		g2d.drawImage(img, null, 0, 0);
		g2d.dispose();
		int pixel, newPixel;
		for (int x = 0; x < modified.getWidth(); x++)
			for (int y = 0; y < modified.getHeight(); y++) {
				pixel = modified.getRGB(x, y);
				if (isSimilarColor(source.getRGB(), pixel)) {
					// HSBtoRGB returns an opaque color, so its alpha byte is masked off and the
					// pixel's own alpha is put back; a half-transparent pixel 0x80xxxxxx keeps
					// alpha 0x80.
					newPixel = (blendHue(replace.getRGB(), pixel) & 0x00ffffff) | (pixel & 0xff000000);
					modified.setRGB(x, y, newPixel);
				}
			}
		return modified;
	}

	/**
	 * Hue and saturation come from median and brightness from target, so the light and dark
	 * shading of the recolored area is kept.
	 */
	private static int blendHue(int median, int target) {
		float[] hsvTarget = toHsbComponents(target);
		float[] hsvMedian = toHsbComponents(median);
		return Color.HSBtoRGB(hsvMedian[0], hsvMedian[1], hsvTarget[2]);
	}

	private static boolean isSimilarColor(int median, int target) {
		float[] hsvMedian = toHsbComponents(median);
		float[] hsvTarget = toHsbComponents(target);
		// Exact float comparison means only pixels with exactly matching RGB ratios are picked;
		// grays, black and white all have hue 0 and saturation 0, so a gray source matches every
		// non-transparent gray pixel.
		if (hsvMedian[0] == hsvTarget[0] && //same hue and saturation, and the target pixel is not fully transparent
			hsvMedian[1] == hsvTarget[1] && toArgbComponents(target)[0] != 0) return true;
		return false;
	}

	private static int[] toArgbComponents(int rgb) {
		int[] components = new int[4];
		// Shift binds tighter than the mask, so each line shifts first and then keeps one byte;
		// index 0 is alpha, then red, green, blue.
		components[0] = rgb >> 24 & 0xff;
		components[1] = rgb >> 16 & 0xff;
		components[2] = rgb >> 8 & 0xff;
		components[3] = rgb & 0xff;
		return components;
	}

	private static float[] toHsbComponents(int rgb) {
		int[] temp = toArgbComponents(rgb);
		return Color.RGBtoHSB(temp[1], temp[2], temp[3], null);
	}

}
