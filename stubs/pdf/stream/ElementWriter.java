// Stands in for the PDF library the code was written against, over OpenPDF.
package pdf.stream;

import com.lowagie.text.pdf.PdfAnnotation;
import com.lowagie.text.pdf.PdfFormField;
import com.lowagie.text.pdf.PdfNumber;

/** A form field or one of its widgets. */
public class ElementWriter extends LinkAnnotation {
    /** Keys of the additional actions (mouse, focus and JavaScript events). */
    public static final com.lowagie.text.pdf.PdfName ACTION_ENTER = PdfAnnotation.AA_ENTER, ACTION_EXIT = PdfAnnotation.AA_EXIT,
        ACTION_DOWN = PdfAnnotation.AA_DOWN, ACTION_UP = PdfAnnotation.AA_UP, ACTION_FOCUS = PdfAnnotation.AA_FOCUS,
        ACTION_BLUR = PdfAnnotation.AA_BLUR, KEYSTROKE = PdfAnnotation.AA_JS_KEY, FORMAT = PdfAnnotation.AA_JS_FORMAT,
        CALCULATE = PdfAnnotation.AA_JS_OTHER_CHANGE, VALIDATE = PdfAnnotation.AA_JS_CHANGE;

    ElementWriter(PdfFormField field) { super(field); }

    PdfFormField field() { return (PdfFormField) annotation; }

    /** A field without a type: the parent of widgets or of named kids. */
    public static ElementWriter create(PdfWriter w) { return new ElementWriter(PdfFormField.createEmpty(w.writer)); }

    /** A radio-button group. */
    public static ElementWriter create(PdfWriter w, boolean noToggleToOff) {
        return new ElementWriter(PdfFormField.createRadioButton(w.writer, noToggleToOff));
    }

    public static ElementWriter create(PdfWriter w, boolean multiline, boolean password, int maxLength) {
        return new ElementWriter(PdfFormField.createTextField(w.writer, multiline, password, maxLength));
    }

    /** A list box; options are {export, display} pairs. */
    public static ElementWriter create(PdfWriter w, String[][] options, int topIndex) {
        return new ElementWriter(PdfFormField.createList(w.writer, options, topIndex));
    }

    public static ElementWriter createComboField(PdfWriter w, boolean editable, String[][] options, int topIndex) {
        return new ElementWriter(PdfFormField.createCombo(w.writer, editable, options, topIndex));
    }

    public void addKid(ElementWriter kid) { field().addKid(kid.field()); }

    /** Leaves only the widget: removes the partial name. */
    public void markAsWidget() { annotation.remove(com.lowagie.text.pdf.PdfName.T); }

    /** Nothing is left to do once a kid is attached: OpenPDF writes it with its parent. */
    public void finish() {}

    public void setFieldName(String name) { field().setFieldName(name); }

    public String getFieldName() {
        com.lowagie.text.pdf.PdfString t = annotation.getAsString(com.lowagie.text.pdf.PdfName.T);
        return t == null ? null : t.toUnicodeString();
    }

    private boolean isButton() {
        return com.lowagie.text.pdf.PdfName.BTN.equals(annotation.get(com.lowagie.text.pdf.PdfName.FT))
            || annotation.get(com.lowagie.text.pdf.PdfName.AS) != null;
    }

    /** The value: a name for buttons (check boxes, radio groups), a string otherwise; null leaves it unset. */
    public void setValue(String value) {
        if (value == null) return;
        if (isButton()) field().setValueAsName(value);
        else field().setValueAsString(value);
    }

    public void setDefaultValue(String value) {
        if (isButton()) field().setDefaultValueAsName(value);
        else field().setDefaultValueAsString(value);
    }

    /** The on-state of the selected kid of a button group: the group's value and default value. */
    public void setSelectedValue(String state) {
        field().setValueAsName(state);
        field().setDefaultValueAsName(state);
    }

    /** A group has no on-value of its own: each kid carries it in its appearance states. */
    public void setOnValue(String state) {}

    public void setAppearanceState(String state) { annotation.setAppearanceState(state); }

    public void setToolTip(String text) { field().setUserName(text); }

    public PdfObject get(PdfName key) { return PdfObject.of(annotation.get(new com.lowagie.text.pdf.PdfName(key.toString().substring(1)))); }

    /** Adds field flags (/Ff: 1 read-only, 2 required, 4096 multi-line, ...). */
    public void setFieldFlags(int flags) { field().setFieldFlags(flags); }

    /** Sets the annotation flags (/F: 4 print, 2 hidden, 32 no view, ...). */
    public void setFlags(int flags) { annotation.setFlags(flags); }

    public void setPage(int page) { annotation.setPage(page); }

    /** PDF has no tab order per widget (only per page), so there is nothing to write. */
    public void setTabIndex(int index) {}

    public void setStructParent(int key) { annotation.put(com.lowagie.text.pdf.PdfName.STRUCTPARENT, new PdfNumber(key)); }

    public void setAction(LinkAction action) { annotation.setAction(action); }

    public void setAdditionalAction(com.lowagie.text.pdf.PdfName key, LinkAction action) { annotation.setAdditionalActions(key, action); }
}
