/*
 * Tests UpdateDialog's update check and download against a local HttpServer. The server answers
 * 404 when served is null, otherwise the version line for paths ending in .txt and the 3000-byte
 * jar for every other path. Each test sets served and chunked, then calls check(). check() runs
 * checkForUpdate on the event thread, closes any message dialog it shows, and reports that
 * dialog's title. download() stalls the server halfway through the jar so the disabled button can
 * be seen mid-transfer, then compares the saved file with the served bytes. hold is volatile
 * because the handler thread polls it during a transfer.
 */
package app.core.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ResourceBundle;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.locks.LockSupport;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The update check as the Help menu runs it, against an update folder served on 127.0.0.1 (run under Xvfb). */
public class UpdateDialogTest {
  private final ResourceBundle texts = ResourceBundle.getBundle("resources/updater");
  private final byte[] jar = new byte[3000];
  private String served;   // the version in ofd.jar.txt, null: not found
  private boolean chunked;  // the jar is sent without its length
  private volatile boolean hold; // the jar's second half waits while set
  private HttpServer server;
  private String url;
  private File dir;
  private UpdateDialog dialog;

  @Before
  public void start() throws Exception {
    // Port 0 lets the system choose a free port, which the url built below reads back.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      if (served == null) {
        exchange.sendResponseHeaders(404, -1);
        exchange.close();
        return;
      }
      byte[] body = exchange.getRequestURI().getPath().endsWith(".txt") ? (served + "\n").getBytes() : jar;
      // A length of 0 makes HttpServer send the body chunked, with no Content-Length header; -1
      // above means no body at all.
      exchange.sendResponseHeaders(200, chunked ? 0 : body.length);
      // The first half is flushed before hold is polled, so the client is already receiving; for
      // the 3000-byte jar, 1500 bytes go out, then the rest once hold clears.
      exchange.getResponseBody().write(body, 0, body.length / 2);
      exchange.getResponseBody().flush();
      while (hold) LockSupport.parkNanos(1000000);
      exchange.getResponseBody().write(body, body.length / 2, body.length - body.length / 2);
      exchange.close();
    });
    server.start();
    url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ofd.jar";
    dir = Files.createTempDirectory("update").toFile();
    SwingUtilities.invokeAndWait(() -> {
      dialog = new UpdateDialog(new Frame(), false);
      dialog.setCurrentVersion("10.3.2");
    });
  }

  @After
  public void stop() throws Exception {
    server.stop(0);
    SwingUtilities.invokeAndWait(dialog::dispose);
    for (File f : dir.listFiles()) f.delete();
    dir.delete();
  }

  /** Runs the check on the event thread as the menu does; closes the message it shows and returns its title, or "update". */
  private String check() throws Exception {
    CompletableFuture<Boolean> found = new CompletableFuture<>();
    // invokeLater keeps the test thread free to find and dispose any message the check shows while
    // the event thread is inside checkForUpdate.
    SwingUtilities.invokeLater(() -> found.complete(dialog.checkForUpdate(dir.getPath() + File.separator, "ofd.jar", url)));
    String[] title = {null};
    // Every 50 ms, each showing JDialog other than the update dialog has its title recorded and is
    // disposed, until checkForUpdate returns.
    while (!found.isDone()) {
      Thread.sleep(50);
      SwingUtilities.invokeAndWait(() -> {
        for (Window w : Window.getWindows())
          if (w instanceof JDialog && w != dialog && w.isShowing()) {
            title[0] = ((JDialog) w).getTitle();
            w.dispose();
          }
      });
    }
    // When the check returns false, the result is the last message title seen, or null if none
    // appeared.
    return found.get() ? "update" : title[0];
  }

  /** Download pressed in the shown dialog; the button stays disabled until the download ends */
  private void download() throws Exception {
    // hold is set before the click so the server stalls at 1500 bytes and the download is still
    // running when the button state is asserted.
    hold = true;
    SwingUtilities.invokeAndWait(() -> {
      dialog.setVisible(true);
      dialog.downloadButton.doClick();
    });
    assertFalse(dialog.downloadButton.isEnabled());
    hold = false;
    while (dialog.cancelButton.getText().equals("Stop")) Thread.sleep(50);
    assertEquals(texts.getString("complete"), dialog.headerLabel.getText());
    // The downloaded bytes are expected in the update folder under the jar name plus .dl.
    assertArrayEquals(jar, Files.readAllBytes(new File(dir, "ofd.jar.dl").toPath()));
  }

  @Test(timeout = 20000)
  public void newerVersionShowsTheDialogAndDownloadsIt() throws Exception {
    served = "10.3.3";
    assertEquals("update", check());
    assertTrue(dialog.statusLabel.getText().startsWith("10.3.2 10.3.3 ("));
    download();
  }

  @Test(timeout = 20000)
  public void downloadOfUnknownSizeIsKept() throws Exception {
    served = "10.3.3";
    chunked = true;
    assertEquals("update", check());
    download();
  }

  @Test(timeout = 20000)
  public void versionsAreComparedNumberByNumberAndAJarWithoutOneHasTheProgramsVersion() throws Exception {
    // Versions compare number by number: 10.4 beats 10.3.2 at the second number (4 > 3), while
    // 10.2.10 loses there (2 < 3) despite its larger third number.
    served = "10.4";
    assertEquals("update", check());
    served = "10.2.10";
    assertEquals(texts.getString("no_update"), check());
    Manifest mf = new Manifest();
    mf.getMainAttributes().putValue("Manifest-Version", "1.0");
    // Writes an ofd.jar whose manifest holds only Manifest-Version; the test expects 10.3.3 still
    // to count as newer.
    new JarOutputStream(Files.newOutputStream(new File(dir, "ofd.jar").toPath()), mf).close();
    served = "10.3.3";
    assertEquals("update", check());
  }

  @Test(timeout = 20000)
  public void sameVersionSaysItIsCurrent() throws Exception {
    served = "10.3.2";
    assertEquals(texts.getString("no_update"), check());
  }

  @Test(timeout = 20000)
  public void unreadableVersionAndUnreachableServerTakeTheErrorPaths() throws Exception {
    served = null;
    assertEquals(texts.getString("error"), check());
    // With the server stopped, the connection fails and the no_connection message is expected
    // instead of the error message.
    server.stop(0);
    assertEquals(texts.getString("no_connection"), check());
  }
}
