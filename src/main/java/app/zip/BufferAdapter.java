/*
 * Adapts a ByteArrayOutputStream Store to OutputBuffer: writes append, take copies everything
 * waiting and empties it.
 */
package app.zip;

/**
 * An {@link OutputBuffer} kept in a {@link Store}.
 */
public class BufferAdapter implements OutputBuffer
{
	private Store store;

	public BufferAdapter(Store store)
	{
		this.store = store;
	}

	public void write(byte[] b, int off, int len)
	{
		store.write(b, off, len);
	}

	public int size()
	{
		return store.size();
	}

	public int take(byte[] dst, int off)
	{
		int n = store.size();
		if (n > 0)
		{
			// dst needs room for n bytes from off.
			System.arraycopy(store.toByteArray(), 0, dst, off, n);
			store.reset();
		}
		return n;
	}
}
