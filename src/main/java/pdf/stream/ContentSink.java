/*
 * Receives objects through write and reports through isFinished whether it is done.
 */
package pdf.stream;

interface ContentSink {
    void write(PdfFont2 pobj);

    boolean isFinished();
}
