/*
 * Passes reads through to a source stream and writes each byte it returns to a sink, so the data
 * is copied as the consumer reads it.
 */
package app.io.stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TeeInputStream extends InputStream {

  private final InputStream source;
  private final OutputStream sink;

  public TeeInputStream(InputStream source, OutputStream sink) {
    this.source = source;
    this.sink = sink;
  }

  @Override
  public int read(byte[] b) throws IOException {
    return read(b, 0, b.length);
  }

  @Override
  public int read(byte[] bytes, int off, int len) throws IOException {
    int read = source.read(bytes, off, len);
    // Only positive counts are copied, so end of stream (-1) and zero-length reads write nothing.
    if (read > 0) {
      sink.write(bytes, off, read);
    }
    return read;
  }

  @Override
  public int read() throws IOException {
    int read = source.read();
    if (read >= 0) {
      sink.write(read);
    }
    return read;
  }

  @Override
  public void close() throws IOException {
    source.close();
    sink.close();
  }

  public OutputStream getSink() {
    return sink;
  }
}
