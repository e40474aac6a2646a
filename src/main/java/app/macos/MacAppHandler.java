/*
 * Routes the macOS application menu's About, Quit, Open File and Preferences events to a MainFrame
 * controller through the com.apple.eawt Application. A static install call creates one shared
 * Application and handler and registers the handler as its listener.
 */
package app.macos;

import app.ui.MainFrame;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;

//specific to Mac OS.

public class MacAppHandler extends ApplicationAdapter {

    /**
     * Created by the first install call and kept, so the controller passed on that first call is
     * the one every later event reaches.
     */
    private static MacAppHandler instance;
    private static Application application;
    private MainFrame controller;

    public MacAppHandler(final MainFrame controller) {
        this.controller = controller;
    }

    @Override
    public void handleAbout(final ApplicationEvent event) {
        event.setHandled(true);
        controller.showAbout();
    }

    @Override
    public void handleQuit(final ApplicationEvent event) {
        if (controller != null) {
            // leave the event unhandled; the controller decides whether to quit
            event.setHandled(false);
            controller.quit();
        }
    }

    @Override
    public void handleOpenFile(final ApplicationEvent event) {
        final String filename = event.getFilename();
        // A null or empty filename leaves the event unhandled and opens nothing.
        if ((filename != null) && (filename.length() > 0)) {
            event.setHandled(true);
            controller.openFile(filename);
        }
    }

    @Override
    public void handlePreferences(final ApplicationEvent event) {
        event.setHandled(true);
        controller.showPreferences();
    }

    public static void install(final MainFrame controller) {
        if (application == null) {
            application = new Application();
        }

        if (instance == null) {
            instance = new MacAppHandler(controller);
        }

        // Registration runs on every install call, and each call re-enables the Preferences menu
        // item.
        application.addApplicationListener(instance);
        application.setEnabledPreferencesMenu(true);
    }

    public static void setPreferencesMenuEnabled(final boolean enabled) {
        // Before install runs there is no Application, so this call does nothing.
        if (application == null) {
            return;
        }
        application.setEnabledPreferencesMenu(enabled);
    }

}
