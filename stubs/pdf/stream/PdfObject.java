// Stands in for the PDF library the code was written against, over OpenPDF.
package pdf.stream;

/**
 * Base of the library's own PDF object model (kept because its callers subclass and cast it):
 * type 1 boolean, 2 number, 3 string, 4 name, 5 array, 6 dictionary, 7 stream, 8 null, 10 reference, negative literal.
 */
public class PdfObject {
    public int type;
    private String text;

    public PdfObject(int type) { this.type = type; }

    public PdfObject(int type, String text) { this.type = type; this.text = text; }

    protected void setText(String text) { this.text = text; }

    public int getType() { return type; }

    public boolean isName() { return type == 4; }

    public boolean isDictionary() { return type == 6; }

    public boolean isReference() { return type == 10; }

    @Override
    public String toString() { return text; }

    /** Converts an OpenPDF object; references keep pointing into their reader. */
    static PdfObject of(com.lowagie.text.pdf.PdfObject o) {
        if (o == null) return null;
        if (o instanceof com.lowagie.text.pdf.PRIndirectReference) return new PdfImage((com.lowagie.text.pdf.PRIndirectReference) o);
        if (o.isBoolean()) return ((com.lowagie.text.pdf.PdfBoolean) o).booleanValue() ? LiteralValue.TRUE : LiteralValue.FALSE;
        if (o.isString()) return new PdfString(((com.lowagie.text.pdf.PdfString) o).toUnicodeString());
        if (o.isName()) return new PdfName(com.lowagie.text.pdf.PdfName.decodeName(o.toString()));
        if (o.isArray()) {
            ColorValue a = new ColorValue();
            for (com.lowagie.text.pdf.PdfObject item : ((com.lowagie.text.pdf.PdfArray) o).getElements()) a.add(of(item));
            return a;
        }
        if (o.isDictionary() || o.isStream()) {
            com.lowagie.text.pdf.PdfDictionary d = (com.lowagie.text.pdf.PdfDictionary) o;
            PdfDictionary c = o instanceof com.lowagie.text.pdf.PRStream ? new PdfStream((com.lowagie.text.pdf.PRStream) o) : new PdfDictionary();
            for (com.lowagie.text.pdf.PdfName k : d.getKeys()) c.put((PdfName) of(k), of(d.get(k)));
            return c;
        }
        return new PdfObject(o.type(), o.toString());
    }

    /** The OpenPDF object to write for o: references, names, strings, arrays, dictionaries; others (booleans, numbers) as their text. */
    static com.lowagie.text.pdf.PdfObject toOpenPdf(PdfObject o) {
        if (o instanceof PdfFont2) return ((PdfFont2) o).ref;
        if (o instanceof PdfName) return new com.lowagie.text.pdf.PdfName(o.toString().substring(1));
        if (o instanceof PdfString) return new com.lowagie.text.pdf.PdfString(o.toString(), com.lowagie.text.pdf.PdfObject.TEXT_UNICODE);
        if (o instanceof ColorValue) {
            com.lowagie.text.pdf.PdfArray a = new com.lowagie.text.pdf.PdfArray();
            for (PdfObject item : ((ColorValue) o).getItems()) a.add(toOpenPdf(item));
            return a;
        }
        if (o instanceof PdfDictionary) {
            com.lowagie.text.pdf.PdfDictionary d = new com.lowagie.text.pdf.PdfDictionary();
            for (PdfName k : ((PdfDictionary) o).keySet()) d.put((com.lowagie.text.pdf.PdfName) toOpenPdf(k), toOpenPdf(((PdfDictionary) o).get(k)));
            return d;
        }
        return new com.lowagie.text.pdf.PdfLiteral(o.toString());
    }
}
