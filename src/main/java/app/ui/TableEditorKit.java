/*
 * Styled editor kit whose views all come from one static RtfViewFactory shared by every kit
 * instance.
 */
package app.ui;

import javax.swing.text.StyledEditorKit;
import javax.swing.text.ViewFactory;

class TableEditorKit extends StyledEditorKit {

    private final static ViewFactory factory = new RtfViewFactory();

    @Override
    public ViewFactory getViewFactory() {
        return factory;
    }
}
