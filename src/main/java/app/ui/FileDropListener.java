/*
 * Handles files dragged onto the main window. Drags are accepted as copies. On drop, the first
 * file of a file-list transfer is either placed as an image on the page view at the drop point or
 * passed to the window to open. The window's mode, edit flag and page view are read at drop time,
 * and success or failure is reported back to the drop context.
 */
package app.ui;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;
import java.util.List;

public class FileDropListener implements DropTargetListener {

	MainFrame window;

	public FileDropListener(MainFrame window) {
		this.window = window;
	}

	public void dragEnter(DropTargetDragEvent e) {
		// Each enter and over event is accepted as a copy, so the drag stays a copy wherever it
		// moves over the target.
		e.acceptDrag(DnDConstants.ACTION_COPY);
	}

	public void dragOver(DropTargetDragEvent e) {
		e.acceptDrag(DnDConstants.ACTION_COPY);
	}

	public void dragExit(DropTargetEvent e) {
	}

	public void dragIgnored(DropTargetDragEvent e) {
	}

	public void dropActionChanged(DropTargetDragEvent e) {
		System.err.println("[Target] dropActionChanged");
	}

	public void drop(DropTargetDropEvent e) {
		DropTargetContext context = e.getDropTargetContext();

		// A source that offers copy or move is accepted as a copy; a source that offers only link
		// is rejected, and nothing more is done.
		if ((e.getSourceActions() & DnDConstants.ACTION_COPY_OR_MOVE) != 0) {
			e.acceptDrop(DnDConstants.ACTION_COPY);
		} else {
			e.rejectDrop();
			return;
		}

		// Get file
		DataFlavor chosen = null;
		DataFlavor fileFlavor = DataFlavor.javaFileListFlavor;
		DataFlavor[] flavors = e.getCurrentDataFlavors();

		// Only the standard file-list flavor is used; if the transfer lacks it, the method returns
		// without reading the data.
		for (int i = 0; i < flavors.length; ++i) {
			if (fileFlavor.equals(flavors[i])) {
				chosen = flavors[i];
				break;
			}
		}
		if (chosen == null)
			return;

		Transferable transferable = e.getTransferable();
		try {
			List list = (List) transferable.getTransferData(chosen);
			// Only the first dropped file is used, and a file that does not exist ends the drop
			// here.
			File file = (File) list.get(0);
			if (!file.exists()) {
				return;
			}

			window.toFront();

			String fpath = file.getParent() + File.separator + file.getName();
			String name = file.getName().toLowerCase();
			// Extensions are matched as suffixes of the lower-cased name, with no dot required, so
			// 'Photo.PNG' counts as an image.
			if (name.endsWith("bmp") || name.endsWith("fpx") || name.endsWith("gif") || name.endsWith("jpg")
					|| name.endsWith("png") || name.endsWith("pnm") || name.endsWith("tif") || name.endsWith("tiff")
					|| name.endsWith("svg")) {
				// images are placed at the drop location
				if (window.mode == 2 && window.editEnabled && window.pageView != null) {
					// Images are inserted only in mode 2 with editing on and a page view present;
					// otherwise the drop still completes with nothing inserted.
					Point dropPoint = e.getLocation();
					// An image that is still awaiting placement is flagged for deactivation before
					// the new one is inserted at the drop point.
					if (window.pageView.awaitingPlacement) {
						window.pageView.deactivate = true;
					}
					window.pageView.insertImage(file, true, dropPoint.x, dropPoint.y, 0, 0);
				}

			} else
				window.openFile(fpath);

			context.dropComplete(true);

		} catch (IOException io) {
			// A failure to read the transfer data is reported back, so the source sees the drop as
			// unsuccessful.
			context.dropComplete(false);
			return;
		} catch (UnsupportedFlavorException ufe) {
			context.dropComplete(false);
			return;
		}
		return;

	}

}
