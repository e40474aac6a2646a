// Stands in for the PDF library the code was written against, over OpenPDF.
package pdf;

/** A run of text in one font. */
public class TextChunk extends com.lowagie.text.Phrase {
    public TextChunk(String text, StyledFont font) { super(text, font); }
}
