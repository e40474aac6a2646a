/*
 * Offers a single flavour and, for it, returns the very document object it was built with; any
 * other flavour throws UnsupportedFlavorException.
 */
package app.rtf;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Puts an RtfDocument on the clipboard, where text blocks paste it with its styles.
 */
public class ClipboardTransfer implements Transferable {

	/**
	 * Built from the class, so RtfDocument is the representation class; "RTFText" is only the
	 * readable name.
	 */
	static final DataFlavor rtfFlavor = new DataFlavor(RtfDocument.class, "RTFText");
	private final RtfDocument content;

	public ClipboardTransfer(RtfDocument content) {
		this.content = content;
	}

	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { rtfFlavor };
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return rtfFlavor.equals(flavor);
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (!isDataFlavorSupported(flavor))
			throw new UnsupportedFlavorException(flavor);
		return content;
	}
}
