package app.io.stream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtils
{
    /**
     * This is the buffer size used by each read in every method here.
     */
    private static int bufferSize = 512;

    /**
     * Read all bytes from an InputStream until it returns -1.
     * 
     * @param inputStream an InputStream to be read
     * @throws IOException when it occurs.
     */
    public static void drain(InputStream inputStream)
    throws IOException 
    {
        // The stream is read and discarded until read returns -1; a read of 0 bytes just loops
        // again.
        byte[] buffer = new byte[bufferSize];
        while (inputStream.read(buffer, 0, buffer.length) >= 0);
    }
    
    /**
     * Return byte array from the InputStream.
     * 
     * @param inputStream an InputStream to be read
     * @return a byte array
     * @throws IOException when it occurs.
     * */
    public static byte[] readAllBytes(InputStream inputStream)
    throws IOException
    {
        // There is no size cap; use readAllBytesLimited for input of unbounded length.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        copy(inputStream, baos);
        
        return baos.toByteArray();        
    }    
    
    /** 
     * Read all bytes from an InputStream and throws an exception 
     * when the bytes read exceed the limit.
     * 
     * @param inputStream an InputStream to be read
     * @param limit maximum number of bytes to read
     * @throws DataOverflowException when the bytes read exceed the limit.
     * @throws IOException when occurs.
     * */
    public static byte[] readAllBytesLimited(InputStream inputStream, int limit)
    throws IOException 
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Exactly limit bytes is accepted; one byte more throws DataOverflowException.
        copyLimited(inputStream, limit, baos);
        
        return baos.toByteArray();
    }
    
    /** 
     * Read bytes from an InputStream until the array is full or the stream ends.
     * 
     * @param inputStream an InputStream to be read
     * @param target a byte array
     * @return number of bytes read
     * @throws IOException when occurs.
     * */
    public static int readFully(InputStream inputStream, byte[] target)
	throws IOException 
	{
	    return readFullyAt(inputStream, target, 0, target.length);
	}
	
	/**
	 * Read up to length bytes from an InputStream into an array (beginning at offset),
	 * stopping early when the stream ends.
	 * 
	 * @param inputStream an InputStream to be read
	 * @param buffer a byte array
	 * @param offset offset
	 * @param length max bytes to read
	 * @return bytes read
	 * @throws IOException
	 */
	public static int readFullyAt(InputStream inputStream, byte[] buffer, int offset, int length)
    throws IOException
    {
        int bytesRead = 0;
        
        // A single read may return fewer bytes than asked, so this loops. Less than length is
        // returned only at end of stream.
        while (bytesRead < length)
        {
            int count = inputStream.read(buffer, offset+bytesRead, length-bytesRead);
            if(count < 0) 
                break;
            bytesRead += count;
        }
        
        return bytesRead;
    }
    
	public static void copy(InputStream in, OutputStream out) throws IOException
	{
		int bytesRead;
		byte[] buffer = new byte[bufferSize];
		
		// The copy ends only at -1; the output stream is neither flushed nor closed.
		while ((bytesRead = in.read(buffer, 0, buffer.length)) >= 0)
			out.write(buffer, 0, bytesRead);
	}
	
    /**
	 * Copy data from the input stream and throw exception
	 * when bytes read > limit.
	 * 
	 * @param in
	 * @param out
	 * @param limitBytes bytes read limited to it.
	 * @return the total number of bytes copied
	 * @throws DataOverflowException
	 * @throws IOException
	 */
	public static long copyLimited(InputStream in, long limitBytes, OutputStream out)
    throws IOException
    {
        int bytesRead;
        byte[] buffer = new byte[bufferSize];
        long totalBytesRead = 0;
        
        while ((bytesRead = in.read(buffer, 0, buffer.length)) >= 0)
        {
            totalBytesRead += bytesRead;
            // The check comes before the write, so the chunk that crosses the limit is never
            // written. With limit 1000 and full 512-byte reads, 512 bytes are written, then 1024 >
            // 1000 throws.
            if(totalBytesRead > limitBytes)
                throw new DataOverflowException("Data Overflow");
            
            out.write(buffer, 0, bytesRead);
        }
        
        return totalBytesRead;
    }
}
