// Stands in for the PDF library the code was written against, over OpenPDF.
package pdf.stream;

/** An object written under its own indirect reference. */
public interface ReferencedObject {
    PdfFont2 getRootRef();

    PdfObject asObject();
}
