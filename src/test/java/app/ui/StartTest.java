/*
 * Starts the program through PdfContext.main and checks the first window, the error log, saving
 * preferences on quit, and how Mac application events reach the window's methods. The last two
 * tests build their own MainFrame instances, so quitting and the recorded calls act on those
 * instead of the shared window.
 */
package app.ui;

import static org.junit.Assert.*;

import app.macos.MacAppHandler;
import app.pdf.form.SettingsStore;
import com.apple.eawt.ApplicationEvent;
import java.awt.Frame;
import java.io.File;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import javax.swing.SwingUtilities;
import org.junit.BeforeClass;
import org.junit.Test;

/** The program's start as PdfContext.main runs it, and the window's own menus (run under Xvfb). */
public class StartTest
{
    static MainFrame frame;

    @BeforeClass
    public static void start() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> PdfContext.main(new String[0]));
        // Keeps the last MainFrame that Frame.getFrames lists, visible or not.
        for (Frame f : Frame.getFrames())
            if (f instanceof MainFrame)
                frame = (MainFrame) f;
    }

    @Test
    public void opensTheWindowWithOneEmptyA4Page()
    {
        assertTrue(frame.isVisible());
        assertTrue(frame.splash.isDemoMode());
        assertEquals(1, frame.document.getPageCount());
        assertSame(frame.pageView, frame.document.getPage(0));
        // 595 by 842 points is the A4 page size.
        assertEquals(595, frame.pageView.size.width);
        assertEquals(842, frame.pageView.size.height);
        assertEquals(0, frame.pageView.fields.size());
        assertTrue(frame.getJMenuBar().getMenuCount() > 0);
    }

    @Test
    public void errorLogShowsWhatWasLogged()
    {
        // The log shows this line only if text printed to System.err after the start reaches the
        // log area; the dialog is built after the print.
        System.err.println("log entry 4711");
        assertTrue(new ErrorLogDialog(frame).logArea.getText().contains("log entry 4711"));
    }

    @Test
    public void preferencesAreSavedOnQuitAndReadBack() throws Exception
    {
        MainFrame window = new MainFrame(null, new String[0]);
        PdfOptionsDialog options = new PdfOptionsDialog(window);
        boolean antiAlias = !options.antiAliasCheckBox.isSelected();
        options.antiAliasCheckBox.setSelected(antiAlias);
        options.okayButton.doClick();
        assertEquals(antiAlias, window.antiAlias);

        // checkPermission allows everything, including the later reset to null; checkExit turns
        // System.exit into a SecurityException, so quit's exit status can be read without ending
        // the test run.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) {
            }
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            window.quit();
            fail("quit ends the program");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // Quit removes the window's temp directory and saves the setting: overwriting it in memory
        // with unknown and then reloading the defaults gives back on or off as saved.
        assertFalse(new File(window.tempDir).exists());
        SettingsStore.setProperty("antiAlias", "unknown");
        SettingsStore.loadDefaultProperties();
        assertEquals(antiAlias ? "on" : "off", SettingsStore.getProperty("antiAlias"));
    }

    @Test
    public void macApplicationEventsReachTheWindow() throws Exception
    {
        List<String> calls = new ArrayList<>();
        // The overrides record each call instead of acting on it.
        MainFrame window = new MainFrame(null, new String[0]) {
            public void showAbout() { calls.add("about"); }
            public void showPreferences() { calls.add("preferences"); }
            public void openFile(String path) { calls.add("open " + path); }
            public void quit() { calls.add("quit"); }
        };
        MacAppHandler handler = new MacAppHandler(window);
        handler.handleAbout(new ApplicationEvent(null));
        handler.handlePreferences(new ApplicationEvent(null));
        handler.handleOpenFile(new ApplicationEvent("form.pdf"));
        // An open event with an empty path makes no call, as the expected list shows.
        handler.handleOpenFile(new ApplicationEvent(""));
        handler.handleQuit(new ApplicationEvent(null));
        assertEquals(List.of("about", "preferences", "open form.pdf", "quit"), calls);
    }
}
