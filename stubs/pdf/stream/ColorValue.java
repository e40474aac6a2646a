// Stands in for the PDF library the code was written against, over OpenPDF.
package pdf.stream;

import java.util.ArrayList;
import java.util.List;

/** A PDF array. */
public class ColorValue extends PdfObject {
    private final List<PdfObject> items = new ArrayList<>();

    public ColorValue() { super(5); }

    public void add(PdfObject item) { items.add(item); }

    public List<PdfObject> getItems() { return items; }

    @Override
    public String toString() { return items.toString(); }
}
