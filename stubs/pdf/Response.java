// Stands in for the PDF library the code was written against, over OpenPDF.
package pdf;

import com.lowagie.text.DocListener;

/** The document being written. */
public class Response extends com.lowagie.text.Document {
    /** Registers a listener (a DocListener) that follows the document's events. */
    public void attach(Object listener) { addDocListener((DocListener) listener); }
}
