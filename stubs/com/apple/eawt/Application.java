// Stand-in for the macOS host's com.apple.eawt.Application (absent from JDK 17): forwards the
// application-menu events to java.awt.Desktop where the platform supports them.
package com.apple.eawt;

import java.awt.Desktop;
import java.util.ArrayList;
import java.util.List;

public class Application {

	final List<ApplicationAdapter> listeners = new ArrayList<>();
	boolean preferencesEnabled;

	public void addApplicationListener(ApplicationAdapter listener) {
		listeners.add(listener);
		if (!Desktop.isDesktopSupported())
			return;
		Desktop d = Desktop.getDesktop();
		if (d.isSupported(Desktop.Action.APP_ABOUT))
			d.setAboutHandler(e -> listener.handleAbout(new ApplicationEvent(null)));
		if (d.isSupported(Desktop.Action.APP_QUIT_HANDLER))
			d.setQuitHandler((e, r) -> listener.handleQuit(new ApplicationEvent(null)));
		if (d.isSupported(Desktop.Action.APP_OPEN_FILE))
			d.setOpenFileHandler(e -> e.getFiles().forEach(f -> listener.handleOpenFile(new ApplicationEvent(f.getPath()))));
		if (d.isSupported(Desktop.Action.APP_PREFERENCES))
			d.setPreferencesHandler(e -> listener.handlePreferences(new ApplicationEvent(null)));
	}

	/**
	 * Only records the flag; the macOS com.apple.eawt class enabled or disabled the Preferences
	 * menu item itself.
	 */
	public void setEnabledPreferencesMenu(boolean enabled) {
		preferencesEnabled = enabled;
	}
}
