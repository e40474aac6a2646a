// Stands in for the PDF library the code was written against, over OpenPDF.
package pdf.stream;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** A PDF dictionary. */
public class PdfDictionary extends PdfObject {
    private final Map<PdfName, PdfObject> map = new LinkedHashMap<>();

    public PdfDictionary() { super(6); }

    public PdfDictionary(PdfName type) { this(); put(PdfName.TYPE, type); }

    PdfDictionary(int type) { super(type); }

    public PdfObject get(PdfName key) { return map.get(key); }

    public void put(PdfName key, PdfObject value) { map.put(key, value); }

    public Set<PdfName> keySet() { return map.keySet(); }

    public int size() { return map.size(); }

    public void clearKey(PdfName key) { map.remove(key); }

    @Override
    public String toString() { return map.toString(); }
}
