/*
 * Paragraph view that supports a negative first-line indent by painting the first child itself
 * before the normal paint, then hiding that child from the superclass pass through a flag read in
 * paintChild. paint also records the tab base, which is the left edge plus the left inset and is
 * returned by getTabBase. The static block loads the decimal separator from a resource bundle into
 * the tab-and-decimal delimiter array.
 */
package app.ui;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.ResourceBundle;

import javax.swing.text.Element;
import javax.swing.text.ParagraphView;
import javax.swing.text.View;

/**
 * Indented ParagraphView.
 */
public class IndentedParagraphView extends ParagraphView {
    private static final ResourceBundle messages = ResourceBundle.getBundle("resources/main");
    static char[] tabChars = new char[1];
    static char[] tabAndDecimalChars;
    static String decimalSeparator = messages.getString("dec_sep");

    static {
        tabChars[0] = '\t';
        // If you add more delimeters, add them here.
        tabAndDecimalChars = new char[2];
        tabAndDecimalChars[0] = '\t';
        // Only the first character of the localised separator is used.
        tabAndDecimalChars[1] = decimalSeparator.charAt(0);
    }

    private int indent;

    /**
     * Constructor.
     */
    public IndentedParagraphView(Element e) {
        super(e);
    }

    /**
     * @param indent - Indentation width.
     */
    public void setIndent(int indent) {
        this.indent = indent;
    }

    /**
     * @return Position that tabs are measured from.
     */
    protected float getTabBase() {
        // Zero until the first paint sets it.
        return tabBase;
    }

    /**
     * Set false after paint draws child 0 itself, so the super.paint pass that follows skips it.
     * It is reset only in the non-negative-indent branch, so when child 0 is outside the clip the
     * value from the previous paint is kept.
     */
    private boolean firstChildVisible = true;
    private float tabBase;

    /**
     * Paint child at specified index.
     */
    protected void paintChild(Graphics g, Rectangle alloc, int index) {
        if (index == 0 && !firstChildVisible)
            return;

        super.paintChild(g, alloc, index);
    }

    public void paint(Graphics g, Shape allocation) {
        // With a negative first line indent, paint the first child
        // separately, shifted left, before the rest of the view
        Rectangle bounds = (allocation instanceof Rectangle) ?
                (Rectangle) allocation : allocation.getBounds();

        tabBase = bounds.x + getLeftInset();

        if (firstLineIndent < 0) {
            Shape childAlloc = getChildAllocation(0, allocation);
            if (childAlloc != null && childAlloc.intersects(bounds)) {
                // Trace: bounds.x 10, left inset 5, firstLineIndent -20 and child offset 0 give
                // r.x of -5, with the width widened by 20, for the clip test; r.x is then moved
                // back to 15 before painting.
                int x = bounds.x + getLeftInset() + firstLineIndent;
                int y = bounds.y + getTopInset();
                // Verify clipping
                Rectangle clip = g.getClipBounds();
                Rectangle r = new Rectangle();
                r.x = x + getOffset(View.X_AXIS, 0);
                r.y = y + getOffset(View.Y_AXIS, 0);
                r.width = getSpan(X_AXIS, 0) - firstLineIndent;
                r.height = getSpan(Y_AXIS, 0);

                if (r.intersects(clip)) {
                    r.x -= firstLineIndent;
                    firstChildVisible = true;
                    paintChild(g, r, 0);
                    firstChildVisible = false;
                }
            }
        } else {
            firstChildVisible = true;
        }

        super.paint(g, allocation);
    }
}
