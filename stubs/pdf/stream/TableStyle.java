// Stands in for the PDF library the code was written against, over OpenPDF.
package pdf.stream;

import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;

/** The style of a table's cells. */
public class TableStyle extends PdfPCell {
    TableStyle() { super((Phrase) null); }

    public void setAlignment(int alignment) { setHorizontalAlignment(alignment); }
}
