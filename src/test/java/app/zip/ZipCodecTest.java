/*
 * Round-trips a repetitive text through ZipCodec in slices and checks what inflating yields from
 * damaged input; the boolean given to run picks deflating or inflating, and a dictionary used to
 * deflate is needed again to inflate.
 */
package app.zip;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import org.junit.Test;

public class ZipCodecTest
{
    private final byte[] data = "DocSuite page 1 of 3, field Name, value Smith. ".repeat(1500).getBytes();
    private final byte[] dict = "field Name, value".getBytes();

    /** Gives the first slice to the constructor, the others to compressSlice, then finishes. */
    private static byte[] run(boolean deflate, byte[] in, byte[] dict, int slice)
    {
        ZipCodec z = new ZipCodec(deflate, Arrays.copyOf(in, Math.min(slice, in.length)), dict);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = slice; i < in.length; i += slice)
        {
            byte[] b = z.compressSlice(in, i, Math.min(slice, in.length - i));
            // A null result for a slice adds nothing to the output.
            if (b != null)
                out.writeBytes(b);
        }
        out.writeBytes(z.finish());
        return out.toByteArray();
    }

    @Test
    public void deflatesInSlicesOrAtOnceAndInflatesBack()
    {
        byte[] packed = run(true, data, dict, 5000);
        assertTrue(packed.length < data.length / 20);
        assertArrayEquals(data, run(false, packed, dict, 50));
        byte[] all = new ZipCodec(true, new byte[0], null).compressAll(data);
        // 1 << 20 bytes is far more than the whole input, so all of it goes through the
        // constructor.
        assertArrayEquals(data, run(false, all, null, 1 << 20));
    }

    @Test
    public void damagedInputGivesOnlyTheOutputBeforeTheDamage()
    {
        assertEquals(0, run(false, "not deflated".getBytes(), null, 100).length);
        assertEquals(0, run(false, run(true, data, dict, 5000), null, 100).length); // dictionary missing
        byte[] packed = run(true, data, null, 5000);
        byte[] part = run(false, Arrays.copyOf(packed, packed.length / 2), null, 100);
        // Half the stream inflates to a proper prefix of the original, byte for byte.
        assertTrue(part.length > 0 && part.length < data.length);
        assertArrayEquals(Arrays.copyOf(data, part.length), part);
    }
}
