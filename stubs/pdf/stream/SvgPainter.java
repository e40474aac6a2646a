// Stands in for the PDF library the code was written against, over OpenPDF.
package pdf.stream;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PushbuttonField;
import java.awt.Color;
import java.io.IOException;
import pdf.FloatRect;

/** An image box drawn on the page, with background and border: a push button's appearance, no form field. */
public class SvgPainter extends PushbuttonField {
    public SvgPainter(PdfWriter writer, FloatRect box, pdf.PdfImage image) {
        super(writer.writer, box, null);
        setLayout(LAYOUT_ICON_ONLY);
        setImage(image.image);
    }

    public void setBackground(Color c) { setBackgroundColor(c); }

    public void setSize(float width, float height) {
        setBox(new Rectangle(box.getLeft(), box.getBottom(), box.getLeft() + width, box.getBottom() + height));
    }

    public void drawTo(PageContext pc) throws IOException, DocumentException {
        pc.cb.addTemplate(getAppearance(), box.getLeft(), box.getBottom());
    }
}
