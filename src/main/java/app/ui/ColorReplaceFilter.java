package app.ui;

import java.awt.Color;
import java.awt.SystemColor;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.RGBImageFilter;

/**
 * <p>This filter called on an image replaces every pixel of the grey color
 * (192, 192, 192) with a replacement color. The replacement color defaults
 * to the background color of the GUI but can be set using a constructor.</p>
 */
 
public class ColorReplaceFilter extends RGBImageFilter {
	/** The color that replaces the grey pixels. */
	Color replaceColor;
	/** Red component of the replacement color. */
	int replaceRed;
	/** Green component of the replacement color. */
	int replaceGreen;
	/** Blue component of the replacement color. */
	int replaceBlue;
	
	/**
	 * <p>Our default constructor sets the replacement color to the
	 * default background system color.</p>
	 */
	
	public ColorReplaceFilter() {
		// we can use index color model
		canFilterIndexColorModel = true;
		// the replacement color
		replaceColor = SystemColor.control;
		// The components are cached once here so that filterRGB does no color lookups per pixel.
		replaceRed   = replaceColor.getRed();
		replaceGreen = replaceColor.getGreen();
		replaceBlue  = replaceColor.getBlue();
	}
	
	/**
	 * <p>This constructor allows us to specify the color that
	 * replaces the grey pixels.</p>
	 */
	 
	public ColorReplaceFilter(Color replaceColor) {
		// we can use index color model
		canFilterIndexColorModel = true;
		// the replacement color
		this.replaceColor = replaceColor;
		replaceRed   = this.replaceColor.getRed();
		replaceGreen = this.replaceColor.getGreen();
		replaceBlue  = this.replaceColor.getBlue();
	}
	
	/**
	 * <p>Filters a single pixel, as required by RGBImageFilter.</p>
	 */

	public int filterRGB(int x, int y, int rgb) {
		DirectColorModel colorModel;
		int alpha, red, green, blue;
		// filterRGB receives pixels in the default ARGB layout, so the default model's getters
		// pull each 0 to 255 component out of that int.
		colorModel = (DirectColorModel) ColorModel.getRGBdefault();
		alpha      = colorModel.getAlpha(rgb);
		red        = colorModel.getRed(rgb);
		green      = colorModel.getGreen(rgb);
		blue       = colorModel.getBlue(rgb);
		// check the color we have against the fixed grey
		if ((red == 192) && (green == 192) && (blue == 192)) {
			red   = replaceRed;
			green = replaceGreen;
			blue  = replaceBlue;
		}
		// The alpha is kept as it was, so a translucent grey pixel becomes equally translucent in
		// the replacement color.
		return((alpha << 24) | (red << 16) | (green << 8) | blue);
	}
}
