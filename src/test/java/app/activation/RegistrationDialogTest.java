package app.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.util.ResourceBundle;
import javax.swing.SwingUtilities;
import org.junit.After;
import org.junit.Test;

/** The registration window as RegistrationDialog.main opens it, driven on the event thread (run under Xvfb). */
public class RegistrationDialogTest {
  private final ResourceBundle texts = ResourceBundle.getBundle("resources/activation");
  private RegistrationDialog dialog;

  /**
   * invokeAndWait blocks until the event thread has run r, so the assertions that follow see the
   * state r left behind.
   */
  private void onEdt(Runnable r) throws Exception {
    SwingUtilities.invokeAndWait(r);
  }

  /** Fills the fields and presses OK, as a user does. */
  private void submit(String mail, String password, String host) throws Exception {
    onEdt(() -> {
      dialog.emailField.setText(mail);
      dialog.passwordField.setText(password);
      dialog.serialField.setText(host);
      dialog.okButton.doClick();
    });
  }

  /** Opens the window as the Help menu does (product 28, key variant 14), not modal so the test goes on. */
  private void open() throws Exception {
    onEdt(() -> {
      dialog = new RegistrationDialog(new Frame(), true, 28, 14);
      // On a modal dialog, setVisible would not return until the dialog closed, and invokeAndWait
      // would hang with it.
      dialog.setModal(false);
      dialog.setVisible(true);
    });
    // Without a readable host name the dialog disables OK, so the test is skipped here rather than
    // failed.
    assumeTrue(dialog.okButton.isEnabled());   // a host name is readable here
  }

  private ProxySettingsDialog proxyDialog() {
    // getOwnedWindows can still list a proxy dialog that has been closed, so only a showing one
    // counts; null means none is open, as after Apply or Cancel.
    for (Window w : dialog.getOwnedWindows())
      if (w instanceof ProxySettingsDialog && w.isShowing()) return (ProxySettingsDialog) w;
    return null;
  }

  @After
  public void close() throws Exception {
    // Null when the test failed before creating a dialog; JUnit makes a new instance per test, so
    // it never holds an earlier test's dialog.
    if (dialog != null) onEdt(dialog::dispose);
  }

  @Test
  public void showsBundleTextsAndChecksInput() throws Exception {
    onEdt(() -> {
      dialog = new RegistrationDialog(new Frame(), true, 36);
      dialog.setModal(false);          // main() shows it modal; the test must not block
      dialog.setVisible(true);
    });
    assertEquals(texts.getString("DialogTitle"), dialog.getTitle());
    assertEquals(texts.getString("Label_1"), dialog.infoLabel1.getText());
    assertEquals(texts.getString("Label_Mail"), dialog.mailLabel.getText());
    assertEquals(texts.getString("Button_OK"), dialog.okButton.getText());
    assertFalse(dialog.infoLabel1.getText().isEmpty());

    if (!dialog.okButton.isEnabled()) {  // no host name readable here: the dialog says so itself
      assertTrue(dialog.errorPanel.isVisible());
      assertEquals(texts.getString("noHost1"), dialog.errorLine1Label.getText());
      return;
    }

    // an empty e-mail or password: OK sends nothing and shows no message, the info text stays
    submit("", "secret", "testhost");
    submit("user@example.com", "", "testhost");
    // After both refused submits, the info panel is still the one showing and OK stays enabled for
    // another try.
    assertTrue(dialog.infoPanel.isVisible());
    assertFalse(dialog.errorPanel.isVisible());
    assertFalse(dialog.localhostPanel.isVisible());
    assertTrue(dialog.okButton.isEnabled());

    // an empty host name: the host-name panel
    submit("user@example.com", "secret", "");
    assertTrue(dialog.localhostPanel.isVisible());
    assertEquals(texts.getString("registerDialog.labelM14.text"), dialog.localhostTitleLabel.getText());

    // all filled in: refused before any connection, because lib/vbr2java.dll is not installed
    submit("user@example.com", "secret", "testhost");
    assertTrue(dialog.errorPanel.isVisible());
    assertEquals(texts.getString("file_not_found"), dialog.errorLine1Label.getText());
    assertEquals(texts.getString("please_install"), dialog.errorLine2Label.getText());
    // The refusal leaves OK disabled.
    assertFalse(dialog.okButton.isEnabled());
  }

  @Test
  public void proxyControlsSetAndClearTheProxy() throws Exception {
    open();
    // Ticking the box opens the proxy dialog, owned by this one.
    onEdt(() -> dialog.proxyCheckBox.doClick());
    ProxySettingsDialog proxy = proxyDialog();
    assertEquals(texts.getString("Button_OK"), proxy.applyButton.getText());
    onEdt(() -> {
      proxy.hostField.setText("proxy.example");
      proxy.portField.setText("3128");
      proxy.applyButton.doClick();
    });
    // Apply sets JVM-wide system properties, which stay set for any later test in the same JVM.
    assertEquals("proxy.example", System.getProperty("http.proxyHost"));
    assertEquals("3128", System.getProperty("http.proxyPort"));
    assertTrue(dialog.proxyCheckBox.isSelected());
    assertNull(proxyDialog());

    onEdt(() -> dialog.proxyCheckBox.doClick());   // unticked: no proxy
    // Unticking stores an empty host rather than removing the property, so getProperty gives ""
    // and not null.
    assertEquals("", System.getProperty("http.proxyHost"));
    onEdt(() -> dialog.proxyCheckBox.doClick());
    // Ticking again reopens the proxy dialog; its Cancel must leave the box unticked and the host
    // still empty.
    onEdt(() -> proxyDialog().cancelButton.doClick());   // Cancel unticks the box
    assertFalse(dialog.proxyCheckBox.isSelected());
    assertEquals("", System.getProperty("http.proxyHost"));
  }

  @Test
  public void installedProgramReachesNoServerAndStaysDemo() throws Exception {
    File dll = new File("lib", "vbr2java.dll");
    // createNewFile returns false when the file already exists; the test is then skipped, so the
    // finally block only deletes a file this test made.
    assumeTrue(dll.createNewFile());
    try {
      open();
      submit("user@example.com", "secret", "testhost");
      // the server address decrypts to nothing: the connection error, nothing written
      assertTrue(dialog.errorPanel.isVisible());
      assertEquals(texts.getString("check_sorry"), dialog.errorLine3Label.getText());
      assertEquals(texts.getString("connection_closed"), dialog.connectionStatusLabel.getText());
      assertTrue(dialog.cancelButton.isEnabled());
      // The failed connection writes no user.properties.
      assertFalse(new File("lib", "user.properties").exists());
      // Registration stays unfinished: checkLicense for the same product and variant still does
      // not return "alert0".
      assertNotEquals("alert0", LicenseManager.checkLicense(28, 14));
    } finally {
      dll.delete();
    }
  }
}
