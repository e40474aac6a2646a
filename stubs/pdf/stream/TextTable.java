// Stands in for the PDF library the code was written against, over OpenPDF.
package pdf.stream;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfPTable;
import pdf.TextChunk;

/** A table of text cells written at a position (the demo header and footer). */
public class TextTable extends PdfPTable {
    public TextTable(int columns) {
        super(columns);
        defaultCell = new TableStyle();
    }

    /** The cell every added chunk copies its style from. */
    public TableStyle getStyle() { return (TableStyle) defaultCell; }

    public void addChunk(TextChunk chunk) { addCell(chunk); }

    public void setColumnWidths(int[] relativeWidths) throws DocumentException { setWidths(relativeWidths); }

    public void setTableWidth(float width) { setTotalWidth(width); }

    /** Writes rows r0 to r1 (-1 = to the end) with the top left corner at x, y; returns the y below them. */
    public float drawCell(int r0, int r1, float x, float y, PageContext pc) { return writeSelectedRows(r0, r1, x, y, pc.cb); }

    public float getHeight() { return getTotalHeight(); }
}
