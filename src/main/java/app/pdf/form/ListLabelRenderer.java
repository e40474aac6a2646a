package app.pdf.form;

import java.awt.Component;
import java.awt.Rectangle;
import java.io.Serializable;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Renders every JList cell with this one opaque label, copying the list's colors, font,
 * orientation and enabled state and showing the value as an icon or as text. Because the same
 * label is reused for each cell, validate, revalidate, both repaint overloads and the primitive
 * firePropertyChange overloads do nothing, and the Object overload passes on only "text" changes.
 * A cell border shared by all instances is chosen once from the OS name. While a cell has focus,
 * the look and feel's focus border replaces it.
 */
public class ListLabelRenderer extends JLabel implements ListCellRenderer, Serializable {
	/**
	 * Read once at class load; only its "Windows XP" prefix is tested.
	 */
	public static String osName = System.getProperty("os.name");

	/**
	 * DefaultListCellRenderer marked as a UIResource, which Swing uses to tell
	 * look-and-feel-installed values from those set by the application.
	 */
	public static class DefaultResourceRenderer
			extends DefaultListCellRenderer implements javax.swing.plaf.UIResource {
	}

	/**
	 * The border used when the cell has no focus.
	 */
	protected static Border cellBorder;

	public ListLabelRenderer() {
        boolean isWinXP = osName.startsWith("Windows XP");
        // cellBorder is static, so the first instance picks the border for every later one.
        if (cellBorder == null) {
                if (isWinXP)
                    cellBorder = new EmptyBorder(1, 4, 1, 1); // wider left inset on Windows XP
                else
                    cellBorder = new EmptyBorder(1, 1, 1, 1);
        }
        setOpaque(true);
        setBorder(cellBorder);
    }

	@Override
	public Component getListCellRendererComponent(
		JList list,
		Object value,
		int index,
		boolean isSelected,
		boolean cellHasFocus) {
		setComponentOrientation(list.getComponentOrientation());
		if (isSelected) {
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
		}
		else {
			setBackground(list.getBackground());
			setForeground(list.getForeground());
		}
		// An Icon value is shown without text; anything else is shown by toString, and null as an
		// empty label.
		if (value instanceof Icon) {
			setIcon((Icon)value);
			setText("");
		}
		else {
			setIcon(null);
			setText((value == null) ? "" : value.toString());
		}
		setEnabled(list.isEnabled());
		setFont(list.getFont());
		Border border = null;
		if (cellHasFocus) {
			// If the look and feel defines no such border, getBorder returns null and the focused
			// cell shows none.
			border = UIManager.getBorder("List.focusCellHighlightBorder");
		}
		else {
			border = cellBorder;
		}
		setBorder(border);
		// The same label is returned for every cell, so every property that varies per cell must
		// be reset on each call, as done above.
		return this;
	}


	// The following methods are overridden so that no update is queued
	// and no property change is fired when the label updates.

	@Override
	public void validate() {
	}

	@Override
	public void revalidate() {
	}

	@Override
	public void repaint(long tm, int x, int y, int width, int height) {
	}

	@Override
	public void repaint(Rectangle r) {
	}

	/** Only fires changes of the "text" property.
	 */
	@Override
	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		// Strings get interned...
		if (propertyName == "text") {
			// The reference comparison matches the literal "text" that JLabel.setText passes; an
			// equal string built at run time would not match.
			super.firePropertyChange(propertyName, oldValue, newValue);
		}
	}

	/** Does nothing.
	 */
	@Override
	public void firePropertyChange(String propertyName, byte oldValue, byte newValue) {
	}

	/** Does nothing.
	 */
	@Override
	public void firePropertyChange(String propertyName, char oldValue, char newValue) {
	}

	/** Does nothing.
	 */
	@Override
	public void firePropertyChange(String propertyName, short oldValue, short newValue) {
	}

	/** Does nothing.
	 */
	@Override
	public void firePropertyChange(String propertyName, int oldValue, int newValue) {
	}

	/** Does nothing.
	 */
	@Override
	public void firePropertyChange(String propertyName, long oldValue, long newValue) {
	}

	/** Does nothing.
	 */
	@Override
	public void firePropertyChange(String propertyName, float oldValue, float newValue) {
	}

	/** Does nothing.
	 */
	@Override
	public void firePropertyChange(String propertyName, double oldValue, double newValue) {
	}

	/** Does nothing.
	 */
	@Override
	public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
	}
}
