// Stands in for the PDF library the code was written against, over OpenPDF.
package pdf.stream;

import com.lowagie.text.pdf.PdfAnnotation;

/** An annotation; a link when made from an action. */
public class LinkAnnotation {
    public final PdfAnnotation annotation;

    public LinkAnnotation(PdfWriter writer, float llx, float lly, float urx, float ury, LinkAction action) {
        this(new PdfAnnotation(writer.writer, llx, lly, urx, ury, action));
    }

    LinkAnnotation(PdfAnnotation annotation) { this.annotation = annotation; }
}
