// Stands in for the PDF library the code was written against, over OpenPDF.
package pdf.stream;

import com.lowagie.text.DocumentException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/** Adds content, fields and annotations to an existing PDF. */
public class PdfStamper {
    public final com.lowagie.text.pdf.PdfStamper stamper;
    private final PdfWriter writer;

    public PdfStamper(PdfReader reader, OutputStream out) throws DocumentException, IOException {
        stamper = new com.lowagie.text.pdf.PdfStamper(reader.reader, out);
        writer = new PdfWriter(stamper.getWriter(), stamper);
    }

    public PdfWriter getWriter() { return writer; }

    /** The content drawn over the page (1-based). */
    public PageContext getPageContext(int page) { return new PageContext(stamper.getOverContent(page)); }

    public void addAnnotation(LinkAnnotation annotation, int page) { stamper.addAnnotation(annotation.annotation, page); }

    public void setInfo(PdfDictionary info) {
        Map<String, String> map = new HashMap<>();
        for (PdfName key : info.keySet()) map.put(key.toString().substring(1), String.valueOf(info.get(key)));
        stamper.setInfoDictionary(map);
    }

    public FormFields getFormFields() { return new FormFields(); }

    public void close() throws DocumentException, IOException { stamper.close(); }

    /** The form of the stamped document. */
    public class FormFields {
        /** Has the appearances of a form the document already has generated from their values (no /NeedAppearances). */
        public void prepare() {
            if (stamper.getReader().getCatalog().get(com.lowagie.text.pdf.PdfName.ACROFORM) != null)
                stamper.getAcroFields().setGenerateAppearances(true);
        }
    }
}
