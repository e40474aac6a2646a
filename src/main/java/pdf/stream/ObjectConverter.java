package pdf.stream;

/**
 * Wird von anderen Klassen implementiert, um für diese PDF-Objekte anzulegen.
 */
public interface ObjectConverter
{
  @Override
  public boolean equals(Object wert);

  @Override
  public int hashCode();

  /**
   * Creates the PDF object for this value within the given writer.
   */
  public PdfObject convert(PdfWriter schreiber);
}
