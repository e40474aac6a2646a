package app.zip;

import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Deflates or inflates (zlib format) with java.util.zip. The output made from the input of one call is
 * handed out by the next call, so that {@link #bound} knows beforehand how many bytes {@link #run} hands out.
 */
public class CodecEngine
{
	private OutputBuffer out;
	private Deflater deflater;
	private Inflater inflater;
	private byte[] dictionary;
	private byte[] chunk = new byte[4096];
	private long totalIn;
	/**
	 * Counts every byte taken out; maxFlush subtracts it from the bound.
	 */
	private long handedOut;
	private DataFormatException failure;

	public CodecEngine(OutputBuffer out)
	{
		this.out = out;
	}

	/**
	 * Starts deflating (true) or inflating (false) the options' input, with the options' dictionary.
	 */
	public void configure(boolean deflate, CodecOptions options)
	{
		dictionary = options.getDictionary();
		if (deflate)
		{
			deflater = new Deflater();
			if (dictionary != null)
			{
				deflater.setDictionary(dictionary);
			}
		}
		else
		{
			inflater = new Inflater();
		}
		byte[] input = options.getInput().getBytes();
		// The first input is processed here, and its output waits for the first run.
		process(input, 0, input.length);
	}

	/**
	 * The number of bytes the next run hands out, whatever its input length.
	 */
	public int bound(int len)
	{
		// len is ignored because this call's input produces output only after the take.
		return out.size();
	}

	/**
	 * Hands out the waiting output to dst at dstOff (dst may be null when none waits), then takes the input.
	 */
	public int run(byte[] in, int off, int len, byte[] dst, int dstOff)
	{
		// The take must come before process, so the count returned equals what bound reported.
		int n = take(dst, dstOff);
		process(in, off, len);
		return n;
	}

	/**
	 * Room for all the output still to come when len more input bytes are given before drain: deflating,
	 * zlib's bound less what was handed out; inflating, the output waiting.
	 */
	public int maxFlush(int len)
	{
		if (deflater == null)
		{
			return out.size();
		}
		long n = totalIn + len;
		// For example, 1000 bytes in and 0 handed out give 1000 + 125 + 16 + 15 = 1156.
		return (int) (n + ((n + 7) >> 3) + ((n + 63) >> 6) + 15 - handedOut);
	}

	/**
	 * Ends the input and hands out all the output left to dst at off; returns its length. Inflating, it
	 * throws when the input was damaged or ended early, after handing out the output made before.
	 */
	public int drain(byte[] dst, int off) throws DataFormatException
	{
		if (deflater != null)
		{
			deflater.finish();
			deflate(true);
		}
		int n = take(dst, off);
		// The failure is thrown only after the take, so output made before the damage is still
		// handed out.
		if (failure != null)
		{
			throw failure;
		}
		if (inflater != null && !inflater.finished())
		{
			throw new DataFormatException("input ends early");
		}
		return n;
	}

	private int take(byte[] dst, int off)
	{
		int n = out.take(dst, off);
		handedOut += n;
		return n;
	}

	private void process(byte[] in, int off, int len)
	{
		totalIn += len;
		if (deflater != null)
		{
			deflater.setInput(in, off, len);
			deflate(false);
		}
		else if (failure == null)
		{
			inflater.setInput(in, off, len);
			try
			{
				inflate();
			}
			catch (DataFormatException e)
			{
				failure = e;
			}
		}
	}

	private void deflate(boolean end)
	{
		// Mid-stream, deflate until the input is used up; at the end, until the stream is
		// finished.
		while (end ? !deflater.finished() : !deflater.needsInput())
		{
			out.write(chunk, 0, deflater.deflate(chunk));
		}
	}

	private void inflate() throws DataFormatException
	{
		while (true)
		{
			int n = inflater.inflate(chunk);
			if (n > 0)
			{
				out.write(chunk, 0, n);
			}
			else if (inflater.needsDictionary() && dictionary != null)
			{
				inflater.setDictionary(dictionary);
			}
			else
			{
				return;
			}
		}
	}
}
