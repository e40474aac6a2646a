/*
 * Sends each write, flush and close to two output streams, the first before the second. An
 * exception from the first stream ends the call before the second stream receives it.
 */
package app.io.stream;

import java.io.IOException;
import java.io.OutputStream;

public class TeeOutputStream extends OutputStream {
  private OutputStream firstStream; 
  private OutputStream secondStream;
  
  public TeeOutputStream(OutputStream firstStream, OutputStream secondStream) {
    this.firstStream = firstStream;
    this.secondStream = secondStream;
  }
  
  @Override
  public void write(byte[] b) throws IOException {
    firstStream.write(b);
    secondStream.write(b);
  }
  
  @Override
  public void write(byte[] b,int off,int len) throws IOException {
    firstStream.write(b, off, len);
    secondStream.write(b, off, len);
  }
  
	@Override
	public void write(int b) throws IOException {
	  firstStream.write(b);
	  secondStream.write(b);
	}
	
	@Override
	public void flush() throws IOException {
	  firstStream.flush();
	  secondStream.flush();
	}
	
	@Override
	public void close() throws IOException {
	  // If closing the first stream throws, the second stays open.
	  firstStream.close();
	  secondStream.close();
	}
}
