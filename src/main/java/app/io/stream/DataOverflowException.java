/*
 * IOException thrown by StreamUtils.copyLimited when bytes read exceed the limit.
 */
package app.io.stream;

import java.io.IOException;

@SuppressWarnings("serial")
public class DataOverflowException extends IOException {

	public DataOverflowException(String msg) {
		super(msg);
	}
}
