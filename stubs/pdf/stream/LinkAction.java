// Stands in for the PDF library the code was written against, over OpenPDF.
package pdf.stream;

import com.lowagie.text.pdf.PdfAction;

/** An action: go to a URL or a page, or run JavaScript. */
public class LinkAction extends PdfAction {
    public LinkAction(String url) { super(url); }

    private LinkAction(PdfAction action) { putAll(action); }

    /** A JavaScript action. */
    public static LinkAction create(String script, PdfWriter writer) { return new LinkAction(PdfAction.javaScript(script, writer.writer)); }

    public static LinkAction forPage(int page, Destination destination, PdfWriter writer) {
        return new LinkAction(PdfAction.gotoLocalPage(page, destination, writer.writer));
    }
}
