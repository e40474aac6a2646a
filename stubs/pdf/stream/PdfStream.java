// Stands in for the PDF library the code was written against, over OpenPDF.
package pdf.stream;

/** A stream read from a PDF file. */
public class PdfStream extends PdfStreamBase {
    PdfStream(com.lowagie.text.pdf.PRStream s) {
        try { bytes = com.lowagie.text.pdf.PdfReader.getStreamBytesRaw(s); } catch (java.io.IOException e) { throw new pdf.PdfParseException(e); }
    }

    /** A copy of the stream's data with the entries of dict (or of the stream when dict is null). */
    public PdfStream(PdfStream stream, PdfDictionary dict) {
        bytes = stream.bytes;
        PdfDictionary from = dict == null ? stream : dict;
        for (PdfName k : from.keySet()) put(k, from.get(k));
    }
}
