// Stand-in for the JDK tool sun.tools.native2ascii.Main (native2ascii, removed in Java 9): reads a text in
// the given encoding and writes it with every non-ASCII character as a \\uXXXX escape.
package sun.tools.native2ascii;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;

public class Main {

	/** argv: [-encoding enc] [inputfile [outputfile]], standard input and output when a file is left out */
	public synchronized boolean convert(String[] argv) {
		String encoding = Charset.defaultCharset().name();
		String in = null, out = null;
		for (int i = 0; i < argv.length; i++) {
			// Unlike the JDK tool, this stub has no -reverse; it becomes a file name.
			if (argv[i].equals("-encoding") && i + 1 < argv.length)
				encoding = argv[++i];
			else if (in == null)
				in = argv[i];
			else
				out = argv[i];
		}
		try {
			InputStream input = in == null ? System.in : new FileInputStream(in);
			OutputStream output = out == null ? System.out : new FileOutputStream(out);
			Reader reader = new InputStreamReader(input, encoding);
			Writer writer = new OutputStreamWriter(output, "US-ASCII");
			for (int c = reader.read(); c != -1; c = reader.read()) {
				if (c > 0x7f)
					writer.write(String.format("\\u%04x", c));
				else
					writer.write(c);
			}
			writer.flush();
			if (in != null)
				reader.close();
			if (out != null)
				writer.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
