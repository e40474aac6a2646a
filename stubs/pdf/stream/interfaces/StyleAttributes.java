// Stands in for the PDF library the code was written against, over OpenPDF.
package pdf.stream.interfaces;

import pdf.stream.PdfName;
import pdf.stream.PdfObject;

/** Viewer preferences: page layout and mode flags, and the /ViewerPreferences entries. */
public interface StyleAttributes {
    void applyFlags(int flags);

    void setAttribute(PdfName key, PdfObject value);
}
