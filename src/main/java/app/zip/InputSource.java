package app.zip;

/**
 * The first input of a codec.
 */
public class InputSource
{
	private byte[] bytes;

	/**
	 * The array is held, not copied; configure reads its length, so it must be non-null.
	 */
	public InputSource(byte[] bytes)
	{
		this.bytes = bytes;
	}

	public byte[] getBytes()
	{
		return bytes;
	}
}
