/*
 * Requests keyboard focus for a component as soon as it is added to a displayed component
 * hierarchy. By default the listener removes itself after the first addition, so focus is
 * requested only once.
 */
package app.pdf.form;

import javax.swing.JComponent;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

public class FieldFocusListener implements AncestorListener {
    private boolean removeOnAdd;

    public FieldFocusListener() {
        this(true);
    }

    public FieldFocusListener(boolean removeOnAdd) {
        this.removeOnAdd = removeOnAdd;
    }

    @Override
    public void ancestorAdded(AncestorEvent evt) {
        JComponent component = evt.getComponent();
        component.requestFocusInWindow();
        // Passing false to the constructor keeps the listener, so focus is requested again on
        // every later addition.
        if (removeOnAdd) {
            component.removeAncestorListener(this);
        }
    }

    @Override
    public void ancestorMoved(AncestorEvent event) {
        //only required to satisfy AncestorListener interface
    }

    @Override
    public void ancestorRemoved(AncestorEvent event) {
        //only required to satisfy AncestorListener interface
    }
}
