/*
 * Paints the closed combo box's selected value, choosing its colors by focus, popup visibility and
 * enabled state, and paints the value background only for opaque combo boxes. Each call to
 * createUI gives a combo box its own instance, which reads the disabled colors from UIManager when
 * it is created.
 */
package app.pdf.form;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicComboBoxUI;

/**
 * Provides the UI for a drop-down list of components.
 */
public class ThemedComboBoxUI extends BasicComboBoxUI
{
    /**
     * Read once per instance; paintCurrentValue casts both values to Color.
     */
    Object disabledForeground = UIManager.get("ComboBox.disabledForeground");
    Object disabledBackground = UIManager.get("ComboBox.disabledBackground");

    public static ComponentUI createUI(JComponent c)
    {
        return new ThemedComboBoxUI();
    }

    @Override
    public void paintCurrentValue(Graphics g, Rectangle bounds, boolean hasFocus)
    {
        Component c;

        ListCellRenderer renderer = comboBox.getRenderer();

        // Index -1 asks the renderer for the value shown in the closed box rather than a list row;
        // it renders as selected only while focused with the popup closed.
        if (hasFocus && !isPopupVisible(comboBox))
            c = renderer.getListCellRendererComponent(
                    listBox, comboBox.getSelectedItem(), -1, true, false);
        else
        {
            c = renderer.getListCellRendererComponent(
                    listBox, comboBox.getSelectedItem(), -1, false, false);
            c.setBackground(UIManager.getColor("ComboBox.background"));
        }
        c.setFont(comboBox.getFont());
        // Focused with the popup closed takes the list's selection colors; otherwise the enabled
        // state chooses between the combo box's own colors and the disabled colors.
        if (hasFocus && !isPopupVisible(comboBox))
        {
            c.setForeground(listBox.getSelectionForeground());
            c.setBackground(listBox.getSelectionBackground());
        }
        else
        {
            if (comboBox.isEnabled())
            {
                c.setForeground(comboBox.getForeground());
                c.setBackground(comboBox.getBackground());
            }
            else
            {
                c.setForeground((Color)disabledForeground);
                c.setBackground((Color)disabledBackground);
            }

        }
        // A JPanel renderer is validated so its child components are laid out before they are
        // painted.
        boolean shouldValidate = false;
        if (c instanceof JPanel)
            shouldValidate = true;

        currentValuePane.paintComponent(g, c, comboBox, bounds.x, bounds.y,
                bounds.width, bounds.height, shouldValidate);
    }


    @Override
    public void paintCurrentValueBackground(Graphics g, Rectangle bounds,
            boolean hasFocus)
    {
        // When the combo box is not opaque, no background is painted, so whatever lies behind it
        // shows through.
        if (comboBox.isOpaque())
            super.paintCurrentValueBackground(g, bounds, hasFocus);
    }



}
