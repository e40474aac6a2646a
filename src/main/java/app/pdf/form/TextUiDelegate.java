/*
 * Paints a label normally unless rotated is set. When rotated, it lays the icon and text out with
 * the label's own routine and then paints them through a rotated copy of the graphics. For a
 * quarter turn the layout box has width and height swapped; upsideDown overrides reversed. Nothing
 * is painted while the owning block's text pane is visible.
 */
package app.pdf.form;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.plaf.basic.BasicLabelUI;
import javax.swing.text.View;

import app.ui.TextBlock;

/**
 * Label UI that paints the label's text turned by 90 degrees (reading upwards, as the block's
 * editor shows it), 270 degrees (reversed, reading downwards) or 180 degrees (upside down).
 */
public class TextUiDelegate extends BasicLabelUI {

	boolean rotated, reversed, upsideDown;
	TextBlock block;

	/** the label belongs to this text block; it shows no text while the block's editor is shown */
	public void install(TextBlock block) {
		this.block = block;
	}

	public void setRotated(boolean rotated) {
		this.rotated = rotated;
	}

	public void setReversed(boolean reversed) {
		this.reversed = reversed;
	}

	public void setUpsideDown(boolean upsideDown) {
		this.upsideDown = upsideDown;
	}

	public void paint(Graphics g, JComponent c) {
		if (block != null && block.textPane.isVisible())
			return;
		if (!rotated) {
			super.paint(g, c);
			return;
		}
		JLabel label = (JLabel) c;
		boolean turned = !upsideDown;
		// For a quarter turn the layout area swaps the sides; for example, a 20 wide, 120 high
		// label is laid out as 120 wide and 20 high.
		int w = turned ? c.getHeight() : c.getWidth();
		int h = turned ? c.getWidth() : c.getHeight();
		Insets in = c.getInsets();
		Rectangle viewR = new Rectangle(in.left, in.top, w - in.left - in.right, h - in.top - in.bottom);
		Rectangle iconR = new Rectangle(), textR = new Rectangle();
		FontMetrics fm = label.getFontMetrics(label.getFont());
		Icon icon = label.isEnabled() ? label.getIcon() : label.getDisabledIcon();
		String text = layoutCL(label, fm, label.getText(), icon, viewR, iconR, textR);
		Graphics2D g2 = (Graphics2D) g.create();
		if (upsideDown) {
			g2.rotate(Math.PI, c.getWidth() / 2.0, c.getHeight() / 2.0);
		} else if (!reversed) {
			// Moving down by the height and rotating by -90 degrees maps the layout's top-left
			// corner to the label's bottom-left, so the text reads upwards.
			g2.translate(0, c.getHeight());
			g2.rotate(-Math.PI / 2);
		} else {
			// Moving right by the width and rotating by +90 degrees maps the layout's top-left
			// corner to the label's top-right, so the text reads downwards.
			g2.translate(c.getWidth(), 0);
			g2.rotate(Math.PI / 2);
		}
		if (icon != null)
			icon.paintIcon(c, g2, iconR.x, iconR.y);
		// An HTML label keeps a View under this key that paints itself into textR. Plain text is
		// drawn at textR's top plus the ascent, because paintEnabledText takes a baseline.
		View html = (View) c.getClientProperty(BasicHTML.propertyKey);
		if (html != null)
			html.paint(g2, textR);
		else if (text != null)
			paintEnabledText(label, g2, text, textR.x, textR.y + fm.getAscent());
		g2.dispose();
	}
}
