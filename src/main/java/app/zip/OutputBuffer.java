package app.zip;

/**
 * Where a {@link CodecEngine} puts its output until it is handed out.
 */
public interface OutputBuffer
{
	void write(byte[] b, int off, int len);

	/** Number of bytes waiting. */
	int size();

	/** Copies the waiting bytes to dst at off and forgets them; returns their number. */
	int take(byte[] dst, int off);
}
