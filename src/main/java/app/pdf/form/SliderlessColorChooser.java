/*
 * Shows a Swing color chooser in a modal dialog and reports the color chosen there. Both dialog
 * methods set the starting color, create a new ColorSelectionHandler in dialogModel and pass it as
 * the dialog's OK listener, so the chosen color is read back from that handler. The no-argument
 * constructor also uses reflection to disable one slider and spinner in several chooser panels.
 */
package app.pdf.form;

import java.awt.Color;
import java.awt.Component;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.colorchooser.AbstractColorChooserPanel;

public class SliderlessColorChooser extends JColorChooser
{

    public SliderlessColorChooser()
    {
        super(Color.white);
        // If any reflective lookup fails, the exception is dropped and the chooser still works
        // with all controls enabled.
        try
        {
            disableSliderSpinners();
        }
        catch(Exception e) { }
    }

    /**
     * Unlike the no-argument constructor, this leaves every slider and spinner enabled.
     */
    public SliderlessColorChooser(Color color)
    {
        super(color);
    }

    public JDialog createChooserDialog(Component component, String title, Color color)
    {
        setColor(color);
        dialogModel = new ColorSelectionHandler(this);
        return createDialog(component, title, true, this, dialogModel, null);
    }

    public Color showChooser(Component component, String title, Color color)
    {
        setColor(color);
        dialogModel = new ColorSelectionHandler(this);
        JDialog dialog = createDialog(component, title, true, this, dialogModel, null);
        // The dialog is modal, so this returns only after the user closes it.
        dialog.show();
        color = dialogModel.getSelectedColor();
        return color;
    }

    /**
     * Call this only after createChooserDialog or showChooser, because dialogModel is null until
     * one of them runs.
     */
    public Color getChosenColor()
    {
        return dialogModel.getSelectedColor();
    }

    // Disables one slider/spinner pair per panel (index 4 on the last panel, 3 on the others) via reflection
    public void disableSliderSpinners()
        throws Exception
    {
        AbstractColorChooserPanel panels[] = getChooserPanels();
        // Starts at index 1, so the first panel is left untouched.
        for(int i = 1; i < panels.length; i++)
        {
            AbstractColorChooserPanel panel = panels[i];
            Field field = panel.getClass().getDeclaredField("panel");
            field.setAccessible(true);
            Object obj = field.get(panel);
            field = obj.getClass().getDeclaredField("spinners");
            field.setAccessible(true);
            Object spinners = field.get(obj);
            // Each panel except the last uses entry 3, and the last panel overrides that with
            // entry 4.
            obj = Array.get(spinners, 3);
            if(i == panels.length - 1)
                obj = Array.get(spinners, 4);
            field = obj.getClass().getDeclaredField("slider");
            field.setAccessible(true);
            JSlider slider = (JSlider)field.get(obj);
            slider.setEnabled(false);
            field = obj.getClass().getDeclaredField("spinner");
            field.setAccessible(true);
            JSpinner spinner = (JSpinner)field.get(obj);
            spinner.setEnabled(false);
        }

    }

    ColorSelectionHandler dialogModel;
}
