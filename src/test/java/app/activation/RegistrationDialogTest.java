package app.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.util.ResourceBundle;
import javax.swing.SwingUtilities;
import org.junit.After;
import org.junit.Test;

/** The registration window as RegistrationDialog.main opens it, driven on the event thread (run under Xvfb). */
public class RegistrationDialogTest {
  private final ResourceBundle texts = ResourceBundle.getBundle("resources/activation");
  private RegistrationDialog dialog;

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

  @After
  public void close() throws Exception {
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
    assertFalse(dialog.okButton.isEnabled());
  }
}
