package app.zip;

/**
 * The first input of a codec and its preset dictionary (null for none).
 */
public class CodecOptions
{
	private InputSource input;
	private byte[] dictionary;

	/**
	 * A dictionary is set on a deflater at once, and on an inflater only when the stream asks for
	 * one.
	 */
	public CodecOptions(InputSource input, byte[] dictionary)
	{
		this.input = input;
		this.dictionary = dictionary;
	}

	public InputSource getInput()
	{
		return input;
	}

	public byte[] getDictionary()
	{
		return dictionary;
	}
}
