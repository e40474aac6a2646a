package app.geometry;

import pdf.stream.PdfWriter;
import pdf.Response;
import pdf.ProcessingException;

public interface Processor {

	/**
	 * Process data and print it to the specified PDF writer.
	 *
	 * @param w PDF writer
	 * @param res response
	 * @exception ProcessingException if an error occurred while processing the data
	 */
	public void process(PdfWriter w, Response res) throws ProcessingException;

}
