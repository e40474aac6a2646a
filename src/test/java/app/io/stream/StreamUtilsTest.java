/*
 * Tests StreamUtils and the tee streams using data(n), whose bytes count up from 0 and wrap to
 * negative values after 127.
 */
package app.io.stream;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import org.junit.Test;

public class StreamUtilsTest
{
    private static byte[] data(int n)
    {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++)
            b[i] = (byte) i;
        return b;
    }

    @Test
    public void readsWholeStreamAcrossBuffers() throws Exception
    {
        byte[] in = data(1500);
        assertArrayEquals(in, StreamUtils.readAllBytes(new ByteArrayInputStream(in)));
        // A limit equal to the stream's length still reads everything; one byte fewer throws, as
        // the next test shows.
        assertArrayEquals(in, StreamUtils.readAllBytesLimited(new ByteArrayInputStream(in), 1500));
    }

    @Test(expected = DataOverflowException.class)
    public void limitedReadOverflows() throws Exception
    {
        StreamUtils.readAllBytesLimited(new ByteArrayInputStream(data(1500)), 1499);
    }

    @Test
    public void readFullyStopsAtEndOfStream() throws Exception
    {
        byte[] target = new byte[10];
        // Seven bytes are asked for at offset 3, but the stream holds 4, so the call returns 4.
        // The fourth byte, value 3, lands at index 3 + 3 = 6.
        assertEquals(4, StreamUtils.readFullyAt(new ByteArrayInputStream(data(4)), target, 3, 7));
        assertEquals(3, target[6]);
    }

    @Test
    public void teeStreamsCopyIntoSecondSink() throws Exception
    {
        byte[] in = data(700);
        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        assertArrayEquals(in, StreamUtils.readAllBytes(new TeeInputStream(new ByteArrayInputStream(in), copy)));
        assertArrayEquals(in, copy.toByteArray());

        ByteArrayOutputStream first = new ByteArrayOutputStream(), second = new ByteArrayOutputStream();
        TeeOutputStream tee = new TeeOutputStream(first, second);
        StreamUtils.copy(new ByteArrayInputStream(in), tee);
        // The single byte goes to both sinks: 700 copied plus 1 makes 701.
        tee.write(7);
        assertEquals(701, first.size());
        assertArrayEquals(first.toByteArray(), second.toByteArray());
    }
}
