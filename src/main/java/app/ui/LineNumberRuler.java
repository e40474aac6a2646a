/*
 * Draws a gutter of line numbers beside a JTextPane, one number per paragraph element of its
 * document. Caret moves and pane resizes call update, which revalidates and repaints, so the
 * gutter's width and numbers follow the text.
 */
package app.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;

/**
 * The line numbers beside the text of the script editor (the row header of its scroll pane).
 */
public class LineNumberRuler extends JComponent {

	JTextPane pane;

	public LineNumberRuler(JTextPane pane) {
		this.pane = pane;
		pane.addCaretListener(e -> update());
		pane.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				update();
			}
		});
	}

	void update() {
		revalidate();
		repaint();
	}

	public Dimension getPreferredSize() {
		FontMetrics metrics = getFontMetrics(pane.getFont());
		int lines = pane.getDocument().getDefaultRootElement().getElementCount();
		// The width fits a space plus the digits of the highest line number, plus 8 pixels; for
		// 120 lines that is the width of " 120" plus 8. The height matches the pane's so both
		// scroll together.
		return new Dimension(metrics.stringWidth(" " + lines) + 8, pane.getPreferredSize().height);
	}

	protected void paintComponent(Graphics g) {
		Rectangle clip = g.getClipBounds();
		g.setColor(new Color(235, 235, 235));
		g.fillRect(clip.x, clip.y, clip.width, clip.height);
		g.setColor(Color.gray);
		g.setFont(pane.getFont());
		FontMetrics metrics = g.getFontMetrics();
		Element root = pane.getDocument().getDefaultRootElement();
		for (int i = 0; i < root.getElementCount(); i++) {
			try {
				Rectangle line = pane.modelToView(root.getElement(i).getStartOffset());
				// Lines below the clip need no drawing, and the loop stops at the first one; null
				// means the pane has no layout yet.
				if (line == null || line.y > clip.y + clip.height)
					break;
				String number = String.valueOf(i + 1);
				// Numbers are right-aligned 4 pixels from the edge, on the baseline of their text
				// line.
				g.drawString(number, getWidth() - 4 - metrics.stringWidth(number), line.y + line.height - metrics.getDescent());
			} catch (BadLocationException e) {
				break;
			}
		}
	}
}
