/*
 * Drives a CodecEngine that is set up once in the constructor from the input, a dictionary and a
 * deflate switch, and returns its output as byte arrays. Callers feed ranges through compressSlice
 * and then call finish for the rest, or use compressAll for a single pass.
 */
package app.zip;

/**
 * Feeds byte slices through a {@link CodecEngine} and drains the
 * remaining engine output once all input has been supplied.
 */
public class ZipCodec
{
    private CodecEngine engine;
    private OutputBuffer buffer;

    public ZipCodec(boolean isDeflate, byte[] input, byte[] dictionary)
    {
        // The engine is built around a BufferAdapter over a new Store and configured here, so
        // every later call uses this setup.
        Store out = new Store();
        this.buffer = new BufferAdapter(out);
        this.engine = new CodecEngine(buffer);
        InputSource src = new InputSource(input);
        CodecOptions opts = new CodecOptions(src, dictionary);
        engine.configure(isDeflate, opts);
    }

    public byte[] compressSlice(byte[] data, int start, int len)
    {
        int bound = engine.bound(len);
        // Stays null when the engine reports a bound of zero or less; run then gets a null output
        // buffer, and null is returned.
        byte[] buf = null;
        if (bound > 0)
        {
            buf = new byte[bound];
        }
        engine.run(data, start, len, buf, 0);
        return buf;
    }

    public byte[] finish()
    {
        byte[] buf = new byte[engine.maxFlush(0)];
        int count = 0;
        try
        {
            count = engine.drain(buf, 0);
        }
        catch (Exception e)
        {
            return buf;
        }
        // Trims to the count that drain reports, copying only when it differs from the allocated
        // size.
        if (count != buf.length)
        {
            byte[] tmp = new byte[count];
            System.arraycopy(buf, 0, tmp, 0, tmp.length);
            return tmp;
        }
        return buf;
    }

    /**
     * Processes the whole input and drains the engine in one call.
     */
    public byte[] compressAll(byte[] src)
    {
        byte[] dst = new byte[engine.maxFlush(src.length)];
        // The result of run is used as the output length so that drain appends right after it. The
        // returned array is cut to both parts together.
        int len = engine.run(src, 0, src.length, dst, 0);
        int newLen;
        try
        {
            newLen = engine.drain(dst, len);
        }
        catch (Exception e)
        {
            return dst;
        }
        byte[] result = new byte[len + newLen];
        System.arraycopy(dst, 0, result, 0, result.length);
        return result;
    }
}
