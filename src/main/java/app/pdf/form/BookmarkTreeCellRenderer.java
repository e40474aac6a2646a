/*
 * Renders each bookmark tree row as a label showing the node's text, tooltip, colour and font
 * style, with one icon for selected rows and another for the rest. The tree calls
 * getTreeCellRendererComponent for every row; that call configures this one label and records
 * whether the row is selected. paint then uses that flag to fill the background behind the text
 * before the label draws itself.
 */
package app.pdf.form;

import app.ui.StyleNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.SystemColor;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * A convenience tree cell renderer that uses the StyleNode's color and style
 * to display the tree node.
 */
public class BookmarkTreeCellRenderer extends JLabel implements TreeCellRenderer {

    /**
     * Icons are loaded from the classpath each time a renderer is created; selected rows show
     * activeIcon, other rows show inactiveIcon.
     */
    protected ImageIcon inactiveIcon = new ImageIcon(getClass().getResource("/resources/images/bm-inaktiv.gif"));
    protected ImageIcon activeIcon = new ImageIcon(getClass().getResource("/resources/images/bm-aktiv.gif"));


    /**
     * Selection state of the row configured last, read by paint to choose the fill colour.
     */
    protected boolean selected;

    protected boolean highlighted;

    public static String osName = System.getProperty("os.name");


    /**
     * Shared by all renderer instances and built by the first constructor call, with wider padding
     * on Windows XP and Vista.
     */
    protected static Border cellBorder;

    boolean isWindowsXp = osName.startsWith("Windows XP");
    boolean isWindowsVista = osName.startsWith("Windows Vista");
    boolean isMac = osName.startsWith("Mac");

    public BookmarkTreeCellRenderer() {

        if (cellBorder == null) {
            // create cell renderer border depending on platform look and feel
            if (isWindowsXp || isWindowsVista) {
                cellBorder = new EmptyBorder(0, 2, 1, 4);
            }
            else {
                cellBorder = new EmptyBorder(0, 2, 0, 1);
            }
        }
        setBorder(cellBorder);

    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree,
                                                 Object value,
                                                 boolean sel,
                                                 boolean expanded,
                                                 boolean leaf,
                                                 int row,
                                                 boolean hasFocus) {

        String stringValue = tree.convertValueToText(value, sel,
                expanded, leaf, row, hasFocus);

        setText(stringValue);

        setToolTipText(stringValue);

        if (sel) {
            setIcon(activeIcon);
        } else {
            setBackground(tree.getBackground());
            setIcon(inactiveIcon);
        }

        // The node is looked up from the row rather than taken from value, and the cast throws
        // ClassCastException unless the last path component is a StyleNode.
        TreePath path = tree.getPathForRow(row);
        if (path != null) {
            StyleNode node = (StyleNode) path.getLastPathComponent();
            setForeground(node.getColor());
            setFont(getFont().deriveFont((node.getFontStyleCode())));
            super.validate();
        }

        selected = sel;

        return this;

    }

    @Override
    public void paint(Graphics g) {
        Icon icon = getIcon();
        Color bColor = selected ? isMac ? SystemColor.textHighlight : SystemColor.inactiveCaption : getBackground();
        g.setColor(bColor);
        int offset = 0;
        // slightly smaller rectangle, shifted down by one pixel, on Mac
        int height = getHeight();
        if (isMac) {
            height--;
            offset = 1;
        }
        // The fill skips the icon and the gap: with a 16-pixel icon, a 4-pixel gap and a 100-pixel
        // width, a left-to-right row fills from x 20 with width 79, while a right-to-left row
        // fills from x 0 with width 80.
        if (icon != null && getText() != null) {
            int offs = (icon.getIconWidth() + getIconTextGap());
            if (getComponentOrientation().isLeftToRight()) {
                g.fillRect(offs, offset, getWidth() - 1 - offs, height);
            } else {
                g.fillRect(0, offset, getWidth() - offs, height);
            }
        } else {
            g.fillRect(0, offset, getWidth(), height);
        }
        // The label paints its icon and text on top of the fill drawn above.
        super.paint(g);
    }
}
