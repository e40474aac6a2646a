package app.pdf.form;

import org.apache.commons.codec.digest.UnixCrypt;

/** Hashes a text with the traditional crypt(3) and the given two-character salt. */
public class NameMixer {
	/**
	 * The salt comes first here, while UnixCrypt.crypt takes the text first.
	 */
	public static String encode(String salt, String text) {
		return UnixCrypt.crypt(text, salt);
	}
}
