package app.pdf.form;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

import javax.swing.JColorChooser;

/**
 * A simple ActionListener that stores the color chooser's current color
 * whenever an action is performed, so it can be retrieved later.
 */
class ColorSelectionHandler implements ActionListener, Serializable {

    JColorChooser chooser;
    /**
     * Null until the first action, and updated only when an action fires, not on later chooser
     * changes.
     */
    Color selectedColor;

    public ColorSelectionHandler(JColorChooser chooser) {
        this.chooser = chooser;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        selectedColor = chooser.getColor();
    }

    public Color getSelectedColor() {
        return selectedColor;
    }
}
