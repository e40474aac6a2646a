// Stands in for the PDF library the code was written against, over OpenPDF.
package pdf.stream;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.TextField;
import java.awt.Color;
import java.io.IOException;
import pdf.FloatRect;

/** A static text box (a label) drawn on the page: a text field's appearance, no form field. */
public class CheckBoxBuilder extends TextField {
    /** wrap: lines wrap; autoSize: the font size fits the box; the show flags pick the border sides. */
    public boolean wrap, autoSize, showTop = true, showLeft = true, showRight = true, showBottom = true;

    public CheckBoxBuilder(PdfWriter writer, FloatRect box, String text) {
        super(writer.writer, box, null);
        setText(text);
    }

    public void setFont(PdfFont font) { setFont(font == null ? null : font.font); }

    public void paint(PageContext pc) throws IOException, DocumentException {
        if (wrap) setOptions(getOptions() | MULTILINE);
        if (autoSize) setFontSize(0);
        boolean allSides = showTop && showLeft && showRight && showBottom;
        Color border = getBorderColor();
        if (!allSides) setBorderColor(null);
        pc.cb.addTemplate(getAppearance(), box.getLeft(), box.getBottom());
        setBorderColor(border);
        if (!allSides && border != null) {
            BorderPainter sides = new BorderPainter(box);
            sides.allowView = showLeft;
            sides.allowPrint = showTop;
            sides.allowEdit = showRight;
            sides.allowExport = showBottom;
            sides.setLineColor(border);
            sides.setLineWidth(getBorderWidth());
            sides.setStyle(getBorderStyle());
            sides.paint(pc);
        }
    }
}
