package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.SystemColor;
import java.net.URL;

import javax.swing.ImageIcon;

class ColoredImageIcon extends ImageIcon {
	/** Our background color - defaults to system control color. */
	Color background = SystemColor.control;
	
	/**
	 * Creates an ImageIcon from the image. 
	 *
	 * @param image  the image
	 */
	 
	public ColoredImageIcon(Image image) {
		super(image);
	}
	
	/**
	 * Creates an ImageIcon from the image at the given URL.
	 */
	
	public ColoredImageIcon(URL url) {
		super(url);
	}
	
	/**
	 * The overriden method that renders the opaque background
	 * behind the transparent icon image.
	 */
	
	public synchronized void paintIcon(Component c, Graphics g, int x, int y) {
		// The background color fills the transparent pixels behind the image, and c observes the
		// image so the icon repaints once it has loaded.
		g.drawImage(getImage(), x, y, background, c);
	}
	
	/**
	 * Change the icon background color.
	 */
	
	public void setBackground(Color background) {
		// Takes effect at the next paintIcon, and no repaint is requested here.
		this.background = background;
	}
}
