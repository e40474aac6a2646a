// Stand-in for the macOS host's com.apple.eawt.ApplicationAdapter: the handlers do nothing until overridden.
package com.apple.eawt;

public class ApplicationAdapter {

	public void handleAbout(ApplicationEvent event) {
	}

	public void handleQuit(ApplicationEvent event) {
	}

	public void handleOpenFile(ApplicationEvent event) {
	}

	public void handlePreferences(ApplicationEvent event) {
	}
}
