// Stand-in for the macOS host's com.apple.eawt.ApplicationEvent: the file an open event names, and whether it was handled.
package com.apple.eawt;

public class ApplicationEvent {

	final String filename;
	boolean handled;

	public ApplicationEvent(String filename) {
		this.filename = filename;
	}

	public String getFilename() {
		return filename;
	}

	/**
	 * Nothing reads this here; in Apple's class it lets a quit proceed.
	 */
	public void setHandled(boolean handled) {
		this.handled = handled;
	}

}
