/*
 * Tests UpdateDialog.checkForUpdate against an HttpServer on 127.0.0.1. The server answers paths
 * ending in ".txt" with the version in served and every other path with 3000 zero bytes. Each test
 * sets served and runs the check on the event thread. Meanwhile the test thread closes any message
 * dialog that appears and records its title.
 */
package app.core.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ResourceBundle;
import java.util.concurrent.CompletableFuture;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The update check as the Help menu runs it, against an update folder served on 127.0.0.1 (run under Xvfb). */
public class UpdateDialogTest {
  private final ResourceBundle texts = ResourceBundle.getBundle("resources/updater");
  private final byte[] jar = new byte[3000];
  private String served;   // the version in ofd.jar.txt
  private HttpServer server;
  private String url;
  private File dir;
  private UpdateDialog dialog;

  @Before
  public void start() throws Exception {
    // Port 0 lets the system pick a free port; url reads the port actually bound.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      // served is read when the request arrives, so a test only has to set it before calling
      // check.
      byte[] body = exchange.getRequestURI().getPath().endsWith(".txt") ? (served + "\n").getBytes() : jar;
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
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
    // Only files directly in the folder are deleted before the folder itself.
    for (File f : dir.listFiles()) f.delete();
    dir.delete();
  }

  /** Runs the check on the event thread as the menu does; closes the message it shows and returns its title, or "update". */
  private String check() throws Exception {
    CompletableFuture<Boolean> found = new CompletableFuture<>();
    // invokeLater keeps this thread free to close the messages the check shows; waiting on the
    // event thread here could hang while a message is open.
    SwingUtilities.invokeLater(() -> found.complete(dialog.checkForUpdate(dir.getPath() + File.separator, "ofd.jar", url)));
    String[] title = {null};
    // Polls every 50 ms. The invokeAndWait below can still run while the check waits on a modal
    // message, because such a message keeps events flowing.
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
    // Returns null if the check returned false without showing a message.
    return found.get() ? "update" : title[0];
  }

  @Test(timeout = 20000)
  public void newerVersionShowsTheDialogAndDownloadsIt() throws Exception {
    served = "10.3.3";
    assertEquals("update", check());
    // The status line lists the current version, then the served one.
    assertTrue(dialog.statusLabel.getText().startsWith("10.3.2 10.3.3 ("));
    SwingUtilities.invokeAndWait(() -> {
      dialog.setVisible(true);
      dialog.downloadButton.doClick();
    });
    while (!texts.getString("complete").equals(dialog.headerLabel.getText())) Thread.sleep(50);
    // The download lands in the given folder under the jar name plus ".dl".
    assertArrayEquals(jar, Files.readAllBytes(new File(dir, "ofd.jar.dl").toPath()));
  }

  @Test(timeout = 20000)
  public void sameVersionSaysItIsCurrent() throws Exception {
    served = "10.3.2";
    assertEquals(texts.getString("no_update"), check());
  }

  @Test(timeout = 20000)
  public void unreachableServerTakesTheErrorPath() throws Exception {
    // With the server stopped before the check, the connection fails.
    server.stop(0);
    assertEquals(texts.getString("no_connection"), check());
  }
}
