/*
 * Paints a loaded image icon with its transparent pixels filled by a settable background color,
 * which is black until setColor changes it.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * An image icon drawn over a settable background color.
 *
 */
public class ColorIcon extends ImageIcon {
    Color color = Color.BLACK;

    public ColorIcon(URL url) {
        super(url);
    }

    public synchronized void paintIcon(Component c, Graphics g, int x, int y) {
        // The color argument fills the transparent pixels, and the component acts as the image
        // observer while the image loads.
        g.drawImage(this.getImage(), x,y,color,c);
    }

    public void setColor(Color color) {
       this.color = color;
    }
}
