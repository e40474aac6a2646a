// Stands in for the PDF library the code was written against, over OpenPDF.
package pdf.stream;

import com.lowagie.text.pdf.PdfTemplate;

/** An off-page canvas (a form XObject) placed with PageContext.addContent. */
public class PdfContent extends PageContext {
    PdfContent(PdfTemplate template) { super(template); }

    PdfTemplate template() { return (PdfTemplate) cb; }
}
