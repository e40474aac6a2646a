// Stands in for the PDF library the code was written against, over OpenPDF.
package pdf.stream;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.BaseField;
import com.lowagie.text.pdf.PushbuttonField;
import com.lowagie.text.pdf.RadioCheckField;
import com.lowagie.text.pdf.TextField;
import java.io.IOException;
import java.util.ArrayList;
import pdf.FloatRect;

/**
 * Builds every kind of form field from one set of properties: text and choice fields directly (it is a TextField),
 * check boxes, radio buttons and push buttons through a RadioCheckField or PushbuttonField given the same properties.
 */
public class FormFieldBuilder extends TextField {
    private String checkSymbol = "4", onValue = "On";
    private boolean checked, proportionalIcon = true;
    private int layout = PushbuttonField.LAYOUT_LABEL_ONLY, scaleIcon = PushbuttonField.SCALE_ICON_ALWAYS;

    public FormFieldBuilder(PdfWriter writer, FloatRect box, String name) { super(writer.writer, box, name); }

    public void setFont(PdfFont font) { setFont(font == null ? null : font.font); }

    /** The library's option bits 1, 2, 4, ... 512 in this order, as OpenPDF's BaseField options. */
    private static final int[] OPTIONS = {READ_ONLY, REQUIRED, MULTILINE, DO_NOT_SCROLL, PASSWORD, FILE_SELECTION, DO_NOT_SPELL_CHECK, EDIT, MULTISELECT, COMB};

    /** Options: 1 read-only, 2 required, 4 multi-line, 8 no scroll, 16 password, 32 file, 64 no spell check, 128 editable, 256 multi-select, 512 comb. */
    public void setFieldFlags(int options) {
        int o = 0;
        for (int i = 0; i < OPTIONS.length; i++) if ((options & 1 << i) != 0) o |= OPTIONS[i];
        setOptions(o);
    }

    public int getFieldFlags() {
        int f = 0;
        for (int i = 0; i < OPTIONS.length; i++) if ((getOptions() & OPTIONS[i]) != 0) f |= 1 << i;
        return f;
    }

    /** Type 4 is a multi-line text field. */
    public void setFieldType(int type) {
        if (type == 4) setOptions(getOptions() | MULTILINE);
    }

    public void setMaxLength(int length) { setMaxCharacterLength(length); }

    public void setDefaultValue(String text) { setDefaultText(text); }

    /** The options as {export, display} pairs. */
    public String[][] getChoiceOptions() {
        String[] display = getChoices(), export = getChoiceExports();
        String[][] options = new String[display.length][];
        for (int i = 0; i < display.length; i++)
            options[i] = new String[] {export != null && i < export.length && export[i] != null ? export[i] : display[i], display[i]};
        return options;
    }

    public static ArrayList<String> splitLines(String text) { return new ArrayList<>(getAllHardBreaks(text)); }

    public static ArrayList<String> wrapLines(ArrayList<String> lines, PdfFont font, float size, float width) {
        return new ArrayList<>(breakLines(lines, font.font, size, width));
    }

    /** The mark of check boxes and radio buttons, a ZapfDingbats character: 4 check, l circle, 8 cross, u diamond, n square, H star. */
    public void setCheckSymbol(String symbol) { checkSymbol = symbol; }

    public void setOnValue(String value) { onValue = value; }

    public void setChecked(boolean checked) { this.checked = checked; }

    /** Push-button layout (PushbuttonField.LAYOUT_*). */
    public void setLayout(int layout) { this.layout = layout; }

    /** When the push-button icon is scaled (PushbuttonField.SCALE_ICON_*). */
    public void setScaleMode(int scaleIcon) { this.scaleIcon = scaleIcon; }

    /** Types 1 and 4 stretch the icon over the button, as the editor draws it; others keep its proportions. */
    public void setIconScaleType(int type) { proportionalIcon = type != 1 && type != 4; }

    /** A text field, or a combo box once choices are set. */
    public ElementWriter createField() throws IOException, DocumentException {
        return new ElementWriter(getChoices() != null ? getComboField() : getTextField());
    }

    /** As createField; a kid is a widget without a name of its own. */
    public ElementWriter createWidget(boolean kid) throws IOException, DocumentException {
        String name = fieldName;
        if (kid) fieldName = null;
        try { return createField(); } finally { fieldName = name; }
    }

    /** A list box; one without items gets an empty option list (OpenPDF needs at least one to build it). */
    public ElementWriter createListField() throws IOException, DocumentException {
        if (getChoices() != null && getChoices().length > 0) return new ElementWriter(getListField());
        setChoices(new String[] {""});
        com.lowagie.text.pdf.PdfFormField list = getListField();
        list.put(com.lowagie.text.pdf.PdfName.OPT, new com.lowagie.text.pdf.PdfArray());
        setChoices(null);
        return new ElementWriter(list);
    }

    /** As createListField; a kid is a widget without a name of its own. */
    public ElementWriter build(boolean kid) throws IOException, DocumentException {
        String name = fieldName;
        if (kid) fieldName = null;
        try { return createListField(); } finally { fieldName = name; }
    }

    private <T extends BaseField> T copyTo(T f) {
        f.setBorderWidth(borderWidth);
        f.setBorderStyle(borderStyle);
        f.setBorderColor(borderColor);
        f.setBackgroundColor(backgroundColor);
        f.setTextColor(textColor);
        f.setFont(font);
        f.setFontSize(fontSize);
        f.setAlignment(alignment);
        f.setText(text);
        f.setRotation(rotation);
        f.setVisibility(visibility);
        f.setOptions(options);
        return f;
    }

    /** A check box or radio button: the full field, or a kid widget of a group. */
    public ElementWriter createElement(boolean kid) throws IOException, DocumentException {
        RadioCheckField f = copyTo(new RadioCheckField(writer, box, fieldName, onValue));
        f.setCheckType(1 + "4l8unH".indexOf(checkSymbol));
        f.setChecked(checked);
        return new ElementWriter(kid ? f.getKidField() : f.getFullField());
    }

    public ElementWriter createCheckBox() throws IOException, DocumentException { return createElement(false); }

    /** A radio-button widget for the group; the caller adds it to the group. */
    public ElementWriter createRadioItem(ElementWriter group, int unused) throws IOException, DocumentException {
        return createElement(true);
    }

    /** A check-box or radio-button widget, added to the group. */
    public ElementWriter attach(ElementWriter group, int unused) throws IOException, DocumentException {
        ElementWriter kid = createElement(true);
        group.addKid(kid);
        return kid;
    }

    /**
     * A push button with the caption set by setText and the action of the kind given: 1 submit the form to the
     * target URL (html: as HTML form data), 2 import the data file target, 3 reset the form, 6 open the URL target,
     * 7 launch the file target, 8 import the data file target and reset; others none.
     */
    public ElementWriter createField(int action, String target, boolean html, pdf.PdfImage icon) throws IOException, DocumentException {
        PushbuttonField f = copyTo(new PushbuttonField(writer, box, fieldName));
        f.setLayout(layout);
        if (icon != null) f.setImage(icon.image);
        f.setScaleIcon(scaleIcon);
        f.setProportionalIcon(proportionalIcon);
        com.lowagie.text.pdf.PdfFormField button = f.getField();
        com.lowagie.text.pdf.PdfAction a = action == 1 ? com.lowagie.text.pdf.PdfAction.createSubmitForm(target, null, html ? com.lowagie.text.pdf.PdfAction.SUBMIT_HTML_FORMAT : 0)
            : action == 2 || action == 8 ? com.lowagie.text.pdf.PdfAction.createImportData(target)
            : action == 3 ? com.lowagie.text.pdf.PdfAction.createResetForm(null, 0)
            : action == 6 ? new com.lowagie.text.pdf.PdfAction(target)
            : action == 7 ? new com.lowagie.text.pdf.PdfAction(target, null, null, null) : null;
        if (action == 8) a.next(com.lowagie.text.pdf.PdfAction.createResetForm(null, 0));
        if (a != null) button.setAction(a);
        return new ElementWriter(button);
    }
}
