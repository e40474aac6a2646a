// Stands in for the PDF library the code was written against, over OpenPDF.
package pdf.stream;

/** An optional content group (a layer). */
public interface OptionalContentGroup extends ReferencedObject {}
