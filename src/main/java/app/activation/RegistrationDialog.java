/*
 * Shows a modal Swing dialog that collects an e-mail address, password and host name, posts the
 * credentials with the product id and version over HTTPS to a registration service and, on
 * success, writes license files next to a native library. The constructor builds the
 * fixed-position layout through initComponents, reads the machine's host name and keeps it for the
 * later license key, while DialogEventHandler routes button, checkbox and window events to the on*
 * methods. onOkClicked checks the fields and calls submitRegistration, which parses the line-based
 * reply, derives an MD5 license key, writes user.properties and a zip archive, then sends a second
 * confirmation request. showPanel decides which overlay panel occupies the shared top area, and
 * the static DES and HMAC helpers each declare the same inline eight-byte key.
 */
package app.activation;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SealedObject;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class RegistrationDialog extends javax.swing.JDialog {

  /**
   * Every user-visible string and the header image path come from this bundle by key; it is
   * static, so it is loaded once when the class initialises and is shared by all instances.
   */
  static ResourceBundle messages = ResourceBundle.getBundle("resources/activation");

  /**
   * Sent to the server as id, then possibly overwritten by row 4 of the reply or by
   * defaultProductId on the upgrade retry, and finally mixed into the license key and
   * user.properties.
   */
  protected int productId = 0;
  /**
   * Product id that submitRegistration falls back to when the server answers error_8, before
   * retrying the whole registration.
   */
  protected int defaultProductId = 0;
  /**
   * Upgrade number sent as v; when greater than zero it is also appended to the license-key input
   * and selects the upgrade wording for error_5.
   */
  protected int version = 0;
  /**
   * Together with version > 0 this picks the error_10 message for error_5; the error_8 retry sets
   * it to true.
   */
  protected boolean upgradeAllowed = false;
  protected boolean enabled = true;
  protected String errorText = "";
  /**
   * These four fields are filled from the non-error rows of the registration reply in order: row 0
   * orderId, row 1 customerName, row 2 company, row 3 customerCompany.
   */
  protected String orderId = "";
  protected String customerName = "";
  protected String company = "";
  protected String customerCompany = "";
  /**
   * Set to true after the first connection opens and back to false when the reply has been read or
   * a handler resets it.
   */
  protected boolean connecting = false;
  /**
   * True only while user.properties and the archive are being written in submitRegistration.
   */
  protected boolean writingLicense = false;
  /**
   * Read once at class load; a value starting with "mac" (any case) moves the buttons and fields
   * in the constructor and switches the reply decoding to ISO-8859-1.
   */
  private static String osName = System.getProperty("os.name");
  /**
   * Static copy of the trimmed host name captured by the constructor; the license key uses this
   * value, not whatever the user later types into serialField.
   */
  private static String hostName = null;
  /**
   * Working directory of the JVM; "<userDir>/lib/" is the fallback target folder whenever
   * LicenseManager gives no usable lib directory.
   */
  private static String userDir = System.getProperty("user.dir");
  public static String fileSeparator = java.io.File.separator;
  /**
   * Assigned in the constructor before initComponents runs, because the info and field labels read
   * it as their foreground colour.
   */
  private static Color labelColor = null;

  /**
   * DES ciphertext that decryptDes turns into the archive file name written under the target
   * folder in submitRegistration.
   */
  protected byte[] encryptedFileName = {75, 47, 55, -22, 28, 73, -120, 3, 77, 9, -5, 4, 18, 33, 20, 24};
  /**
   * DES ciphertext that decryptDes turns into the name of the middle zip entry, the one holding
   * the serialized key.
   */
  protected byte[] encryptedEntryName = {89, -74, -53, -80, -69, 9, -98, -78, -36, -77, -96, -65, 106, -66, 126, 93, 122, 64, 52, 67, 33, -114, -75, -85, -86, -64, 70, -110, 106, -7, -8, -39};
  Frame parent;
  /**
   * These fonts are static and re-derived by every constructor call, so the last dialog built sets
   * them for all instances.
   */
  public static Font smallFont;
  public static Font smallBoldFont;
  public static Font regularFont;
  public static Font boldFont;
  public static Font titleFont;

  /**
   * Serialized by ObjectOutputStream directly before the license key in the archive's middle
   * entry.
   */
  protected static String licensePrefix = "\u00de\u00d3?J?}\u00d0\u00f2\u00b8N\u00e2\u00ee7\u00ed\u00b7\u00fb\u00d9l\u00bf\u00b2&m\u00datw\u00d36_c\u00db\u00ac\u00ce8!y\u00fao?\u00b97\u00e2\u007f7\u00e3?n\u00e5\u00eff\u00acuW\u00d7?\u00b7\u00d7\u00d5>YW\u00b1\u00cd\u00bc\u00b9\u00a2\u00a6\u00a6V4\u007f\u00b3\u00ca'\u00d5?\u00abk\u00cc\u00ff\u00e4\u00c3?\u00b1\u00f8?,^S\u00bd\u00d9?\u00edo\u00a7\u00d1n\u00e3\u00b8?\u00baX\u00ae\u00fc\u00bb\u00d5\u00f9#t'\u00cfH\u00d4??Jd+\u00c5\u00e1\u00ce\u00cb\u00cdg\u00c0\u00d4?\u00de\u00db\u00c7=\u00b1L?[!]o?\u00c5\u00be\u00e7?G\u00e7CK\u00e2H\u00d2K\u00df?U\u00a3s\u00a44I?\u00bc?Ls:5\u00ab\u00c4\u00e2\u00cb?\u00cc\u00c6\u00ef\u00fb\u00bc\u00fc\u00db\u00c8+\u00bb*\u00a5\u00a9\u00a9?g\u00a6?\u00d2\u00d0\u00d5\u00ac";

  /**
   * Serialized directly after the license key, so the entry holds three String objects in the
   * order prefix, key, suffix.
   */
  protected static String licenseSuffix = "\u00d3?\u00ca\u00dda\u00eaG\u00b9\u00bf\u00e8n\u00aaD3??N]\u00e0\u00afB\u00e4nd%1?\u00a3?\u00ab\u00bd+3?=\u00bdXu?\u00fe4\u00eb4\u00b0+?\u00c7\u00c9\u00b1f\u00cf'\u00e7\u00fd\u00bd1\u00de\u00b7X?Cfx\u00ae\u00bfF\u00de?/\u00e9\u00af\u00fflIk\u00cc?&?\u00d4\u00b9qC[r?\u00ad\u00d3W^ak\u00f6?\u00e0F??|?\u00f5\u00e8?\u00fe\u00fc\u00fc\u00c6]*\u00ac\u00c8\u00e5\u00b8`\u00b7D'\u00aax\u00df>\u00da\u00fd~v\u00b9?\u00b4\u00d3\u007f\u00e8e?Z7\u00e0\u00ed\u00e9f\u00ef\u00ee\u00f15+^&\u00de\u00a3\u00c3\u00b7?<\u00b5\u00ff\u00f7,???d\u00b3mzD?\u00a3ju5?06\u00e1\u00ddd\u00a7??'bF\u00ca`\u00bb?\u00d9?\u00f7,???d\u00b3mzD?\u00a3ju5?06\u00e1\u00ddd\u00a7??'bF\u00ca`\u00bb?\u00d9?";
  public javax.swing.JPanel errorContentPanel;
  public javax.swing.JPanel successContentPanel;
  public javax.swing.JPanel writeProtectContentPanel;
  public javax.swing.JPanel localhostContentPanel;
  public javax.swing.JButton cancelButton;
  public javax.swing.JButton okButton;
  public javax.swing.JLabel customerCompanyLabel;
  public javax.swing.JButton newActivationButton;
  public javax.swing.JLabel headerLabel;
  public javax.swing.JPanel headerPanel;
  public javax.swing.JLabel infoLabel1;
  public javax.swing.JLabel infoLabel2;
  public javax.swing.JLabel infoLabel3;
  public javax.swing.JLabel infoLabel4;
  public javax.swing.JLabel infoLabel5;
  public javax.swing.JLabel infoLabel6;
  public javax.swing.JLabel infoLabel7;
  public javax.swing.JLabel infoLabel8;
  public javax.swing.JLabel infoLabel9;
  public javax.swing.JLabel infoLabel10;
  public javax.swing.JLabel infoLabel11;
  public javax.swing.JLabel mailLabel;
  public javax.swing.JLabel passwordLabel;
  public javax.swing.JLabel serialLabel;
  public javax.swing.JLabel localhostTitleLabel;
  public javax.swing.JLabel localhostLine1Label;
  public javax.swing.JLabel localhostLine2Label;
  public javax.swing.JLabel localhostLine3Label;
  public javax.swing.JLabel localhostIconLabel;
  public javax.swing.JLabel writeProtectTitleLabel;
  public javax.swing.JLabel writeProtectLine1Label;
  public javax.swing.JLabel writeProtectLine2Label;
  public javax.swing.JLabel writeProtectLine3Label;
  public javax.swing.JLabel writeProtectIconLabel;
  public javax.swing.JLabel errorIconLabel;
  public javax.swing.JLabel errorTitleLabel;
  public javax.swing.JLabel errorLine1Label;
  public javax.swing.JLabel errorLine2Label;
  public javax.swing.JLabel errorLine3Label;
  public javax.swing.JLabel successTitleLabel;
  public javax.swing.JLabel successLine1Label;
  public javax.swing.JLabel orderIdLabel;
  public javax.swing.JLabel orderIdValue;
  public javax.swing.JLabel customerNameLabel;
  public javax.swing.JLabel customerNameValue;
  public javax.swing.JLabel customerCompanyValue;
  public javax.swing.JLabel successIconLabel;
  public javax.swing.JLabel connectionStatusLabel;
  /**
   * Null-layout panel below the header; every field, button and overlay panel is placed on it with
   * absolute bounds.
   */
  public javax.swing.JPanel contentPanel;
  public javax.swing.JPanel infoPanel;
  public javax.swing.JPanel errorPanel;
  public javax.swing.JPanel successPanel;
  public javax.swing.JPanel secureConnectionPanel;
  public javax.swing.JPanel writeProtectPanel;
  public javax.swing.JPanel localhostPanel;
  public javax.swing.JCheckBox proxyCheckBox;
  public javax.swing.JCheckBox showCharsCheckBox;
  public javax.swing.JTextField serialField;
  public javax.swing.JPasswordField passwordField;
  public javax.swing.JTextField emailField;

  /**
   * RegistrationDialog erzeugt ein neues RegistrationDialog Objekt.
   *
   * @param pParent Das Frame, von welchem aus der Dialog aufgerufen wird
   * @param pModal pModal=true besagt, dass bei Anzeige des Dialogs Fenster
   * außerhalb des Dialogs nicht angeklickt werden können
   * @param productId Die ID des Produktes, für das der Dialog gestartet
   * werden soll
   * @param version Das zu installierende Upgrade
   * @param upgradeAllowed Gibt an, ob ein Upgrade zulässig ist.
   * @param defaultPI Wenn das angegegebene Upgrade nicht installiert werden
   * kann, weil das Produkt noch nicht registriert ist, wird das Produkt
   * aktiviert.
   */
  public RegistrationDialog(Frame pParent, boolean pModal, int productId, int version, boolean upgradeAllowed, int defaultPI) {

    // The superclass call must come first; the dialog is later forced modal in initComponents
    // whatever pModal says.
    super(pParent, pModal);
    this.parent = pParent;

    this.version = version;
    this.productId = productId;
    this.upgradeAllowed = upgradeAllowed;
    this.defaultProductId = defaultPI;
    // Set before initComponents because that method applies labelColor to the labels it creates;
    // doing this later would leave them with a null foreground.
    labelColor = new Color(249, 254, 254);

    // A throwaway menu item supplies the look-and-feel default font, from which the 11, 12 and 16
    // point variants are derived.
    JMenuItem mi = new JMenuItem();
    smallFont = mi.getFont().deriveFont(Font.PLAIN, 11);
    smallBoldFont = mi.getFont().deriveFont(Font.BOLD, 11);
    regularFont = mi.getFont().deriveFont(Font.PLAIN, 12);
    boldFont = mi.getFont().deriveFont(Font.BOLD, 12);
    titleFont = mi.getFont().deriveFont(Font.BOLD, 16);

    this.setFont(smallFont);

    // Builds every component; the statements that follow rely on okButton, the panels and the
    // fields already existing.
    initComponents();

    // Makes Enter trigger okButton; okButton sits in the dialog's content pane, so this resolves
    // to the dialog's own root pane.
    SwingUtilities.getRootPane(okButton).setDefaultButton(okButton);

    String header = messages.getString("header");
    headerLabel.setIcon(new ImageIcon(getClass().getResource(header)));
    // All overlay panels share the same bounds as infoPanel, so only visibility decides which one
    // shows; they start hidden, leaving the info text in view.
    errorPanel.setVisible(false);
    successPanel.setVisible(false);
    writeProtectPanel.setVisible(false);
    localhostPanel.setVisible(false);
    newActivationButton.setVisible(false);

    // On macOS OK and Cancel swap places (OK moves to x 302, Cancel to x 203) and the three fields
    // move up a few pixels, for example email y 193 to 190 and serial y 251 to 246.
    if (osName.toLowerCase().startsWith("mac")) {
      cancelButton.setBounds(203, 300, 90, 26);
      okButton.setBounds(302, 300, 90, 26);
      Rectangle r = emailField.getBounds();
      emailField.setBounds(r.x, 190, r.width, r.height);
      r = passwordField.getBounds();
      passwordField.setBounds(r.x, 218, r.width, r.height);
      r = serialField.getBounds();
      serialField.setBounds(r.x, 246, r.width, r.height);
    }

    // getHostName2 may return null; trimming here strips stray whitespace such as a trailing space
    // from an environment variable.
    String host = getHostName2();

    if (host != null) {
      host = host.trim();
    }
    // Stored statically and printed to the console before the checks below, so even a rejected
    // value is kept in hostName.
    hostName = host;
    System.out.println(host);
    String m1 = "";
    String m2 = "";
    String m3 = "";
    String m4 = "";

    // Three outcomes: null shows the noHost messages, "localhost" shows the noLocalhost messages,
    // both in the error panel with OK disabled; an empty string enters this branch but matches
    // neither inner case, so nothing is shown and serialField stays empty until onOkClicked checks
    // it.
    if (host == null || host.length() <= 0 || host.equals("localhost")) {
      // Only this case re-enables Cancel explicitly; both cases report the connection as closed.
      if (host == null) {
        m1 = messages.getString("noHost1");
        m2 = messages.getString("noHost2");
        cancelButton.setEnabled(true);
        showPanel(3, m1, m2, m3, m4);
        this.connectionStatusLabel.setText(messages.getString("connection_closed"));
        this.okButton.setEnabled(false);
      } else if (host.equals("localhost")) {
        m1 = messages.getString("noLocalhost1");
        m2 = messages.getString("noLocalhost2");
        showPanel(3, m1, m2, m3, m4);
        this.connectionStatusLabel.setText(messages.getString("connection_closed"));
        this.okButton.setEnabled(false);
      }

    } else {
      // A usable name pre-fills serialField and is handed to LicenseManager so it knows the same
      // host as the one used for the key.
      this.serialField.setText(host);
      LicenseManager.setHostName(host);
    }
  }

  /**
   * Convenience form with upgradeAllowed false and productId as its own fallback, so an error_8
   * retry resubmits the same id.
   */
  public RegistrationDialog(Frame pParent, boolean pModal, int productId, int version) {
    this(pParent, pModal, productId, version, false, productId);
  }

  /**
   * Plain activation form: version 0 keeps the upgrade suffix out of the license key.
   */
  public RegistrationDialog(Frame pParent, boolean pModal, int productId) {
    this(pParent, pModal, productId, 0, false, productId);
  }

  /**
   * Centres the dialog over its parent before showing; for example a parent at x 100 and width 800
   * with the 425-wide dialog gives x = 100 + (800 - 425) / 2 = 287 under integer division.
   */
  @Override
  public void setVisible(boolean pVisible) {
    if (pVisible) {
      Rectangle bounds = getParent().getBounds();
      Rectangle size = getBounds();

      setLocation(bounds.x + (bounds.width - size.width) / 2, bounds.y + (bounds.height - size.height) / 2);
    }
    super.setVisible(pVisible);
  }

  /**
   * Creates every component first, then configures them; all panels inside contentPanel use null
   * layouts, so positions come only from the setBounds calls.
   */
  private void initComponents() {
    this.headerPanel = new javax.swing.JPanel();
    this.headerLabel = new javax.swing.JLabel();
    this.contentPanel = new javax.swing.JPanel();
    this.emailField = new javax.swing.JTextField();
    this.passwordField = new javax.swing.JPasswordField();
    this.proxyCheckBox = new javax.swing.JCheckBox();
    this.showCharsCheckBox = new javax.swing.JCheckBox();
    this.okButton = new javax.swing.JButton();
    this.cancelButton = new javax.swing.JButton();
    this.infoPanel = new javax.swing.JPanel();
    this.infoLabel1 = new javax.swing.JLabel();
    this.infoLabel2 = new javax.swing.JLabel();
    this.infoLabel3 = new javax.swing.JLabel();
    this.infoLabel4 = new javax.swing.JLabel();
    this.infoLabel5 = new javax.swing.JLabel();
    this.infoLabel6 = new javax.swing.JLabel();
    this.infoLabel7 = new javax.swing.JLabel();
    this.infoLabel8 = new javax.swing.JLabel();
    this.infoLabel9 = new javax.swing.JLabel();
    this.infoLabel10 = new javax.swing.JLabel();
    this.infoLabel11 = new javax.swing.JLabel();
    this.localhostPanel = new javax.swing.JPanel();
    this.localhostContentPanel = new javax.swing.JPanel();
    this.localhostIconLabel = new javax.swing.JLabel();
    this.localhostTitleLabel = new javax.swing.JLabel();
    this.localhostLine1Label = new javax.swing.JLabel();
    this.localhostLine2Label = new javax.swing.JLabel();
    this.localhostLine3Label = new javax.swing.JLabel();
    this.writeProtectPanel = new javax.swing.JPanel();
    this.writeProtectContentPanel = new javax.swing.JPanel();
    this.writeProtectIconLabel = new javax.swing.JLabel();
    this.writeProtectTitleLabel = new javax.swing.JLabel();
    this.writeProtectLine1Label = new javax.swing.JLabel();
    this.writeProtectLine2Label = new javax.swing.JLabel();
    this.writeProtectLine3Label = new javax.swing.JLabel();
    this.errorPanel = new javax.swing.JPanel();
    this.errorContentPanel = new javax.swing.JPanel();
    this.errorIconLabel = new javax.swing.JLabel();
    this.errorTitleLabel = new javax.swing.JLabel();
    this.errorLine1Label = new javax.swing.JLabel();
    this.errorLine2Label = new javax.swing.JLabel();
    this.errorLine3Label = new javax.swing.JLabel();
    this.newActivationButton = new javax.swing.JButton();
    this.successPanel = new javax.swing.JPanel();
    this.successContentPanel = new javax.swing.JPanel();
    this.successTitleLabel = new javax.swing.JLabel();
    this.successLine1Label = new javax.swing.JLabel();
    this.orderIdLabel = new javax.swing.JLabel();
    this.orderIdValue = new javax.swing.JLabel();
    this.customerNameLabel = new javax.swing.JLabel();
    this.customerNameValue = new javax.swing.JLabel();
    this.customerCompanyValue = new javax.swing.JLabel();
    this.customerCompanyLabel = new javax.swing.JLabel();
    this.successIconLabel = new javax.swing.JLabel();
    this.mailLabel = new javax.swing.JLabel();
    this.passwordLabel = new javax.swing.JLabel();
    this.secureConnectionPanel = new javax.swing.JPanel();
    this.connectionStatusLabel = new javax.swing.JLabel();
    this.serialLabel = new javax.swing.JLabel();
    this.serialField = new javax.swing.JTextField();

    // One handler instance serves as action, item and window listener and dispatches by event
    // source.
    DialogEventHandler handler = new DialogEventHandler();

    setTitle(messages.getString("DialogTitle"));
    // Forces modality here, independent of the pModal value the constructor passed to the
    // superclass.
    setModal(true);
    setResizable(false);
    this.addWindowListener(handler);

    // Two grid rows: the header image in the first and contentPanel in the second, which takes all
    // extra space because of its weights of 1.0.
    getContentPane().setLayout(new java.awt.GridBagLayout());

    this.headerPanel.setLayout(new java.awt.GridLayout(1, 0));

    this.headerLabel.setIconTextGap(0);
    this.headerLabel.setMaximumSize(new java.awt.Dimension(425, 86));
    this.headerLabel.setMinimumSize(new java.awt.Dimension(425, 86));
    this.headerLabel.setPreferredSize(new java.awt.Dimension(425, 86));
    this.headerPanel.add(this.headerLabel);

    java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;

    getContentPane().add(this.headerPanel, gridBagConstraints);

    this.contentPanel.setBackground(new java.awt.Color(114, 138, 197));
    // Null layout means each child needs explicit bounds; the overlay panels rely on this to stack
    // exactly on top of infoPanel.
    this.contentPanel.setLayout(null);

    this.emailField.setFont(smallFont);
    this.emailField.setMinimumSize(new java.awt.Dimension(2, 22));
    // Focus runs email to password to okButton, and separately serial to okButton; the checkboxes
    // and Cancel are not focusable.
    this.emailField.setNextFocusableComponent(this.passwordField);
    this.emailField.setPreferredSize(new java.awt.Dimension(2, 22));
    this.contentPanel.add(this.emailField);
    this.emailField.setBounds(125, 193, 153, 22);

    this.passwordField.setFont(smallFont);
    this.passwordField.setMinimumSize(new java.awt.Dimension(6, 22));
    this.passwordField.setNextFocusableComponent(this.okButton);
    this.passwordField.setPreferredSize(new java.awt.Dimension(6, 22));
    this.contentPanel.add(this.passwordField);
    this.passwordField.setBounds(125, 222, 153, 22);

    this.proxyCheckBox.setFont(smallBoldFont);
    this.proxyCheckBox.setForeground(new java.awt.Color(255, 255, 0));
    this.proxyCheckBox.setText(messages.getString("registerDialog.proxy.label"));
    this.proxyCheckBox.setFocusPainted(false);
    this.proxyCheckBox.setFocusable(false);
    this.proxyCheckBox.setHorizontalAlignment(SwingConstants.LEFT);
    this.proxyCheckBox.setHorizontalTextPosition(SwingConstants.RIGHT);
    this.proxyCheckBox.setIconTextGap(2);
    this.proxyCheckBox.setMaximumSize(new java.awt.Dimension(136, 23));
    this.proxyCheckBox.setMinimumSize(new java.awt.Dimension(136, 23));
    this.proxyCheckBox.setOpaque(false);
    this.proxyCheckBox.setPreferredSize(new java.awt.Dimension(136, 23));
    // Item events, not action events, so the proxy handler also runs when the selection changes
    // programmatically, as in unselectProxy.
    this.proxyCheckBox.addItemListener(handler);
    this.contentPanel.add(this.proxyCheckBox);
    this.proxyCheckBox.setBounds(280, 190, 136, 28);

    this.showCharsCheckBox.setFont(smallBoldFont);
    this.showCharsCheckBox.setForeground(new java.awt.Color(255, 255, 0));
    this.showCharsCheckBox.setText(messages.getString("registerDialog.showChars.label"));
    this.showCharsCheckBox.setActionCommand(messages.getString("registerDialog.proxy.label"));
    this.showCharsCheckBox.setFocusPainted(false);
    this.showCharsCheckBox.setFocusable(false);
    this.showCharsCheckBox.setHorizontalAlignment(SwingConstants.LEFT);
    this.showCharsCheckBox.setIconTextGap(2);
    this.showCharsCheckBox.setMaximumSize(new java.awt.Dimension(136, 23));
    this.showCharsCheckBox.setMinimumSize(new java.awt.Dimension(136, 23));
    this.showCharsCheckBox.setOpaque(false);
    this.showCharsCheckBox.setPreferredSize(new java.awt.Dimension(136, 23));
    this.showCharsCheckBox.addItemListener(handler);
    this.contentPanel.add(this.showCharsCheckBox);
    this.showCharsCheckBox.setBounds(280, 218, 136, 28);

    this.okButton.setBackground(new java.awt.Color(114, 138, 197));
    this.okButton.setFont(smallFont);
    this.okButton.setText(messages.getString("Button_OK"));
    this.okButton.setHorizontalTextPosition(SwingConstants.CENTER);
    this.okButton.setLabel(messages.getString("Button_OK"));
    this.okButton.setMaximumSize(new java.awt.Dimension(72, 24));
    this.okButton.setMinimumSize(new java.awt.Dimension(72, 24));
    this.okButton.setPreferredSize(new java.awt.Dimension(72, 24));
    this.okButton.addActionListener(handler);
    this.contentPanel.add(this.okButton);
    // Initial placement puts OK left of Cancel; the constructor swaps the x positions on macOS.
    this.okButton.setBounds(203, 300, 90, 26);

    this.cancelButton.setBackground(new java.awt.Color(114, 138, 197));
    this.cancelButton.setFont(smallFont);
    this.cancelButton.setText(messages.getString("Button_Cancel"));
    this.cancelButton.setDefaultCapable(false);
    this.cancelButton.setFocusPainted(false);
    this.cancelButton.setFocusable(false);
    this.cancelButton.setHorizontalTextPosition(SwingConstants.CENTER);
    this.cancelButton.setLabel(messages.getString("Button_Cancel"));
    this.cancelButton.setMaximumSize(new java.awt.Dimension(100, 24));
    this.cancelButton.setMinimumSize(new java.awt.Dimension(80, 24));
    this.cancelButton.setPreferredSize(new java.awt.Dimension(80, 24));
    this.cancelButton.addActionListener(handler);
    this.contentPanel.add(this.cancelButton);
    this.cancelButton.setBounds(302, 300, 90, 26);

    // Holds the eleven explanatory lines, spaced 15 pixels apart from y 8, and is the panel
    // visible when the dialog opens.
    this.infoPanel.setBackground(new java.awt.Color(114, 138, 197));
    this.infoPanel.setLayout(null);

    this.infoLabel1.setFont(smallFont);
    this.infoLabel1.setForeground(labelColor);
    this.infoLabel1.setText(messages.getString("Label_1"));
    this.infoPanel.add(this.infoLabel1);
    this.infoLabel1.setBounds(30, 8, 375, 18);

    this.infoLabel2.setFont(smallFont);
    this.infoLabel2.setForeground(labelColor);
    this.infoLabel2.setText(messages.getString("Label_2"));
    this.infoPanel.add(this.infoLabel2);
    this.infoLabel2.setBounds(30, 23, 375, 18);

    this.infoLabel3.setFont(smallFont);
    this.infoLabel3.setForeground(labelColor);
    this.infoLabel3.setText(messages.getString("Label_3"));
    this.infoPanel.add(this.infoLabel3);
    this.infoLabel3.setBounds(30, 38, 375, 18);

    this.infoLabel4.setFont(smallFont);
    this.infoLabel4.setForeground(labelColor);
    this.infoLabel4.setText(messages.getString("Label_4"));
    this.infoPanel.add(this.infoLabel4);
    this.infoLabel4.setBounds(30, 53, 375, 18);

    this.infoLabel5.setFont(smallFont);
    this.infoLabel5.setForeground(labelColor);
    this.infoLabel5.setText(messages.getString("Label_5"));
    this.infoPanel.add(this.infoLabel5);
    this.infoLabel5.setBounds(30, 68, 375, 18);

    this.infoLabel6.setFont(smallFont);
    this.infoLabel6.setForeground(labelColor);
    this.infoLabel6.setText(messages.getString("Label_6"));
    this.infoPanel.add(this.infoLabel6);
    this.infoLabel6.setBounds(30, 83, 375, 18);

    this.infoLabel7.setFont(smallFont);
    this.infoLabel7.setForeground(labelColor);
    this.infoLabel7.setText(messages.getString("Label_7"));
    this.infoPanel.add(this.infoLabel7);
    this.infoLabel7.setBounds(30, 98, 375, 18);

    this.infoLabel8.setFont(smallFont);
    this.infoLabel8.setForeground(labelColor);
    this.infoLabel8.setText(messages.getString("Label_8"));
    this.infoPanel.add(this.infoLabel8);
    this.infoLabel8.setBounds(30, 113, 375, 18);

    this.infoLabel9.setFont(smallFont);
    this.infoLabel9.setForeground(labelColor);
    this.infoLabel9.setText(messages.getString("Label_9"));
    this.infoPanel.add(this.infoLabel9);
    this.infoLabel9.setBounds(30, 128, 375, 18);

    this.infoLabel10.setFont(smallFont);
    this.infoLabel10.setForeground(labelColor);
    this.infoLabel10.setText(messages.getString("Label_10"));
    this.infoPanel.add(this.infoLabel10);
    this.infoLabel10.setBounds(30, 143, 375, 18);

    this.infoLabel11.setFont(smallFont);
    this.infoLabel11.setForeground(labelColor);
    this.infoLabel11.setText(messages.getString("Label_11"));
    this.infoPanel.add(this.infoLabel11);
    this.infoLabel11.setBounds(30, 158, 383, 18);

    this.contentPanel.add(this.infoPanel);
    // The same 416x183 rectangle is given to the localhost, write-protect, error and success
    // panels below, so exactly which is visible is managed by showPanel and the constructor.
    this.infoPanel.setBounds(0, 0, 416, 183);

    this.localhostPanel.setBackground(new java.awt.Color(114, 138, 197));
    this.localhostPanel.setLayout(null);

    this.localhostContentPanel.setBackground(new java.awt.Color(114, 138, 197));
    this.localhostContentPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
    this.localhostContentPanel.setLayout(null);

    // Icons load from the classpath root; getResource returns null for a missing image, and the
    // ImageIcon(URL) constructor then throws.
    this.localhostIconLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/warn.png")));
    this.localhostContentPanel.add(this.localhostIconLabel);
    this.localhostIconLabel.setBounds(10, 10, 34, 34);

    this.localhostTitleLabel.setFont(titleFont);
    this.localhostTitleLabel.setForeground(new java.awt.Color(249, 254, 254));
    this.localhostTitleLabel.setText(messages.getString("registerDialog.labelM14.text"));
    this.localhostContentPanel.add(this.localhostTitleLabel);
    this.localhostTitleLabel.setBounds(47, 22, 330, 23);

    this.localhostLine1Label.setFont(smallBoldFont);
    this.localhostLine1Label.setForeground(new java.awt.Color(249, 254, 254));
    this.localhostLine1Label.setText(messages.getString("registerDialog.labelM15.text"));
    this.localhostContentPanel.add(this.localhostLine1Label);
    this.localhostLine1Label.setBounds(10, 50, 360, 18);

    this.localhostLine3Label.setFont(smallBoldFont);
    this.localhostLine3Label.setForeground(new java.awt.Color(249, 254, 254));
    this.localhostLine3Label.setText(messages.getString("registerDialog.labelM17.text"));
    this.localhostContentPanel.add(this.localhostLine3Label);
    this.localhostLine3Label.setBounds(10, 79, 360, 18);

    this.localhostLine2Label.setFont(smallBoldFont);
    this.localhostLine2Label.setForeground(new java.awt.Color(249, 254, 254));
    this.localhostLine2Label.setText(messages.getString("registerDialog.labelM16.text"));
    this.localhostContentPanel.add(this.localhostLine2Label);
    this.localhostLine2Label.setBounds(10, 65, 360, 18);

    this.localhostPanel.add(this.localhostContentPanel);
    this.localhostContentPanel.setBounds(15, 30, 387, 128);

    this.contentPanel.add(this.localhostPanel);
    this.localhostPanel.setBounds(0, 0, 416, 183);

    this.writeProtectPanel.setBackground(new java.awt.Color(114, 138, 197));
    this.writeProtectPanel.setLayout(null);

    this.writeProtectContentPanel.setBackground(new java.awt.Color(114, 138, 197));
    this.writeProtectContentPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
    this.writeProtectContentPanel.setLayout(null);

    this.writeProtectIconLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/warn.png")));
    this.writeProtectContentPanel.add(this.writeProtectIconLabel);
    this.writeProtectIconLabel.setBounds(10, 10, 34, 34);

    this.writeProtectTitleLabel.setFont(titleFont);
    this.writeProtectTitleLabel.setForeground(new java.awt.Color(249, 254, 254));
    this.writeProtectTitleLabel.setText(messages.getString("writeProtectHeader"));
    this.writeProtectContentPanel.add(this.writeProtectTitleLabel);
    this.writeProtectTitleLabel.setBounds(47, 22, 330, 23);

    this.writeProtectLine1Label.setFont(smallBoldFont);
    this.writeProtectLine1Label.setForeground(new java.awt.Color(249, 254, 254));
    this.writeProtectLine1Label.setText(messages.getString("writeProtectText1"));
    this.writeProtectContentPanel.add(this.writeProtectLine1Label);
    this.writeProtectLine1Label.setBounds(10, 50, 360, 18);

    this.writeProtectLine2Label.setFont(smallBoldFont);
    this.writeProtectLine2Label.setForeground(new java.awt.Color(249, 254, 254));
    this.writeProtectLine2Label.setText(messages.getString("registerDialog.labelM12.text"));
    this.writeProtectContentPanel.add(this.writeProtectLine2Label);
    this.writeProtectLine2Label.setBounds(10, 65, 360, 18);

    this.writeProtectLine3Label.setFont(smallBoldFont);
    this.writeProtectLine3Label.setForeground(new java.awt.Color(249, 254, 254));
    this.writeProtectLine3Label.setText(messages.getString("registerDialog.labelM13.text"));
    this.writeProtectContentPanel.add(this.writeProtectLine3Label);
    this.writeProtectLine3Label.setBounds(10, 80, 360, 18);

    this.writeProtectPanel.add(this.writeProtectContentPanel);
    this.writeProtectContentPanel.setBounds(15, 30, 387, 128);

    this.contentPanel.add(this.writeProtectPanel);
    this.writeProtectPanel.setBounds(0, 0, 416, 183);

    this.errorPanel.setBackground(new java.awt.Color(114, 138, 197));
    this.errorPanel.setLayout(null);

    this.errorContentPanel.setBackground(new java.awt.Color(114, 138, 197));
    this.errorContentPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
    this.errorContentPanel.setLayout(null);

    this.errorIconLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/warn.png")));
    this.errorContentPanel.add(this.errorIconLabel);
    this.errorIconLabel.setBounds(10, 10, 34, 34);

    this.errorTitleLabel.setFont(titleFont);
    this.errorTitleLabel.setForeground(new java.awt.Color(249, 254, 254));
    this.errorTitleLabel.setText(messages.getString("error_title"));
    this.errorContentPanel.add(this.errorTitleLabel);
    this.errorTitleLabel.setBounds(47, 22, 240, 23);

    this.errorLine1Label.setFont(smallBoldFont);
    this.errorLine1Label.setForeground(new java.awt.Color(249, 254, 254));
    this.errorLine1Label.setText(messages.getString("error_2"));
    this.errorContentPanel.add(this.errorLine1Label);
    this.errorLine1Label.setBounds(10, 50, 360, 18);

    this.errorLine2Label.setFont(smallBoldFont);
    this.errorLine2Label.setForeground(new java.awt.Color(249, 254, 254));
    this.errorLine2Label.setText(messages.getString("try_later"));
    this.errorContentPanel.add(this.errorLine2Label);
    this.errorLine2Label.setBounds(10, 65, 360, 18);

    this.errorLine3Label.setFont(smallBoldFont);
    this.errorLine3Label.setForeground(new java.awt.Color(249, 254, 254));
    this.errorLine3Label.setText(messages.getString("try_later"));
    this.errorContentPanel.add(this.errorLine3Label);
    this.errorLine3Label.setBounds(10, 80, 360, 18);

    // Placed inside the error panel under the three message lines and hidden by the constructor.
    this.newActivationButton.setText(messages.getString("newActivation"));
    this.newActivationButton.setMaximumSize(new java.awt.Dimension(167, 24));
    this.newActivationButton.setMinimumSize(new java.awt.Dimension(167, 24));
    this.newActivationButton.setOpaque(false);
    this.newActivationButton.setPreferredSize(new java.awt.Dimension(167, 24));
    this.newActivationButton.addActionListener(handler);
    this.errorContentPanel.add(this.newActivationButton);
    this.newActivationButton.setBounds(9, 99, 368, 24);

    this.errorPanel.add(this.errorContentPanel);
    this.errorContentPanel.setBounds(15, 30, 387, 128);

    this.contentPanel.add(this.errorPanel);
    this.errorPanel.setBounds(0, 0, 416, 183);

    this.successPanel.setBackground(new java.awt.Color(114, 138, 197));
    this.successPanel.setLayout(null);

    this.successContentPanel.setBackground(new java.awt.Color(114, 138, 197));
    this.successContentPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
    this.successContentPanel.setLayout(null);

    this.successTitleLabel.setFont(titleFont);
    this.successTitleLabel.setForeground(new java.awt.Color(249, 254, 254));
    this.successTitleLabel.setText(messages.getString("success_header"));
    this.successContentPanel.add(this.successTitleLabel);
    this.successTitleLabel.setBounds(86, 16, 233, 23);

    this.successLine1Label.setFont(smallBoldFont);
    this.successLine1Label.setForeground(new java.awt.Color(249, 254, 254));
    this.successLine1Label.setText(messages.getString("success_1"));
    this.successContentPanel.add(this.successLine1Label);
    this.successLine1Label.setBounds(86, 36, 285, 18);

    this.orderIdLabel.setFont(smallBoldFont);
    this.orderIdLabel.setForeground(new java.awt.Color(249, 254, 254));
    this.orderIdLabel.setText(messages.getString("order_id"));
    this.successContentPanel.add(this.orderIdLabel);
    this.orderIdLabel.setBounds(86, 55, 70, 18);
    this.orderIdLabel.getAccessibleContext().setAccessibleName("");

    this.orderIdValue.setFont(smallBoldFont);
    this.orderIdValue.setForeground(new java.awt.Color(249, 254, 254));
    this.successContentPanel.add(this.orderIdValue);
    this.orderIdValue.setBounds(160, 55, 165, 18);

    this.customerNameLabel.setFont(smallBoldFont);
    this.customerNameLabel.setForeground(new java.awt.Color(249, 254, 254));
    this.customerNameLabel.setText(messages.getString("cust_name"));
    this.successContentPanel.add(this.customerNameLabel);
    this.customerNameLabel.setBounds(86, 70, 70, 18);

    this.customerNameValue.setFont(smallBoldFont);
    this.customerNameValue.setForeground(new java.awt.Color(249, 254, 254));
    this.successContentPanel.add(this.customerNameValue);
    this.customerNameValue.setBounds(160, 70, 200, 18);

    this.customerCompanyValue.setFont(smallBoldFont);
    this.customerCompanyValue.setForeground(new java.awt.Color(249, 254, 254));
    this.successContentPanel.add(this.customerCompanyValue);
    this.customerCompanyValue.setBounds(160, 85, 200, 18);

    this.customerCompanyLabel.setFont(smallBoldFont);
    this.customerCompanyLabel.setForeground(new java.awt.Color(249, 254, 254));
    this.customerCompanyLabel.setText(messages.getString("cust_comp"));
    this.successContentPanel.add(this.customerCompanyLabel);
    this.customerCompanyLabel.setBounds(86, 85, 70, 18);

    this.successIconLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/checked.gif")));
    this.successContentPanel.add(this.successIconLabel);
    this.successIconLabel.setBounds(19, 19, 56, 56);

    this.successPanel.add(this.successContentPanel);
    this.successContentPanel.setBounds(15, 30, 387, 128);

    this.contentPanel.add(this.successPanel);
    this.successPanel.setBounds(0, 0, 416, 183);

    this.mailLabel.setFont(smallBoldFont);
    this.mailLabel.setForeground(labelColor);
    this.mailLabel.setHorizontalAlignment(SwingConstants.TRAILING);
    this.mailLabel.setText(messages.getString("Label_Mail"));
    this.contentPanel.add(this.mailLabel);
    this.mailLabel.setBounds(19, 190, 105, 28);

    this.passwordLabel.setFont(smallBoldFont);
    this.passwordLabel.setForeground(labelColor);
    this.passwordLabel.setHorizontalAlignment(SwingConstants.TRAILING);
    this.passwordLabel.setText(messages.getString("Label_Pw"));
    this.passwordLabel.setMaximumSize(new java.awt.Dimension(60, 28));
    this.passwordLabel.setMinimumSize(new java.awt.Dimension(60, 28));
    this.passwordLabel.setPreferredSize(new java.awt.Dimension(60, 28));
    this.contentPanel.add(this.passwordLabel);
    this.passwordLabel.setBounds(19, 218, 105, 28);

    this.secureConnectionPanel.setBackground(new java.awt.Color(114, 138, 197));
    this.secureConnectionPanel.setLayout(null);

    this.connectionStatusLabel.setFont(smallBoldFont);
    this.connectionStatusLabel.setForeground(new java.awt.Color(255, 255, 0));
    // The label starts with the secure-connection text and icon; submitRegistration and the
    // constructor later replace only its text.
    this.connectionStatusLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/secure.png")));
    this.connectionStatusLabel.setText(messages.getString("secure-connectinon"));
    this.connectionStatusLabel.setFocusable(false);
    this.connectionStatusLabel.setRequestFocusEnabled(false);
    this.connectionStatusLabel.setVerifyInputWhenFocusTarget(false);
    this.connectionStatusLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
    this.secureConnectionPanel.add(this.connectionStatusLabel);
    this.connectionStatusLabel.setBounds(7, 2, 177, 20);

    this.contentPanel.add(this.secureConnectionPanel);
    this.secureConnectionPanel.setBounds(17, 300, 184, 23);

    this.serialLabel.setFont(smallBoldFont);
    this.serialLabel.setForeground(labelColor);
    this.serialLabel.setHorizontalAlignment(SwingConstants.TRAILING);
    this.serialLabel.setText(messages.getString("registerDialog.label15.text"));
    this.serialLabel.setMaximumSize(new java.awt.Dimension(60, 28));
    this.serialLabel.setMinimumSize(new java.awt.Dimension(60, 28));
    this.serialLabel.setPreferredSize(new java.awt.Dimension(60, 28));
    this.contentPanel.add(this.serialLabel);
    this.serialLabel.setBounds(19, 247, 105, 28);

    this.serialField.setFont(smallFont);
    this.serialField.setMinimumSize(new java.awt.Dimension(6, 22));
    this.serialField.setNextFocusableComponent(this.okButton);
    this.serialField.setPreferredSize(new java.awt.Dimension(6, 22));
    this.contentPanel.add(this.serialField);
    this.serialField.setBounds(125, 251, 153, 22);

    // Second grid row, anchored to the top and filling both directions.
    java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTH;
    gridBagConstraints1.weightx = 1.0;
    gridBagConstraints1.weighty = 1.0;
    getContentPane().add(this.contentPanel, gridBagConstraints1);

    // Fixed size matching the 425-pixel header width; the dialog is not resizable.
    setSize(new java.awt.Dimension(425, 469));
  }

  /**
   * The argument is not read; the box is always cleared, and if it was selected the resulting item
   * event makes onProxyToggled clear the proxy system properties.
   */
  public void unselectProxy(boolean pSelect) {
    this.proxyCheckBox.setSelected(false);
  }

  /**
   * Requires both e-mail and password to be non-empty; with either empty the click does nothing at
   * all.
   */
  private void onOkClicked(java.awt.event.ActionEvent pEvent) {
    String mess = null;

    if (emailField.getText() != null && passwordField.getText() != null && emailField.getText().length() > 0 && passwordField.getText().length() > 0) {
      // The host field must be non-empty and not "localhost" before anything is sent; otherwise
      // the field is cleared and the localhost panel is shown, which ignores the null message
      // arguments.
      if (this.serialField.getText() != null && this.serialField.getText().length() > 0 && !this.serialField.getText().equals("localhost")) {
        submitRegistration(emailField.getText(), passwordField.getText());
      } else {
        this.serialField.setText("");
        showPanel(6, mess, mess, mess, mess);
      }
    }
  }

  /**
   * Cancel is also relabelled "OK" after a successful registration and then simply closes the
   * dialog.
   */
  private void onCancelClicked(java.awt.event.ActionEvent pEvent) {
    closeDialog((WindowEvent) null);
  }

  /**
   * Hides and then disposes, releasing native window resources; the dialog cannot be shown again
   * afterwards.
   */
  private void closeDialog(WindowEvent pEvent) {
    setVisible(false);
    dispose();
  }

  /**
   * Echo char 0 makes the password field show plain text; unticking restores a black-circle echo
   * character.
   */
  private void onShowCharsChanged(java.awt.event.ItemEvent pEvent) {
    if (this.showCharsCheckBox.isSelected()) {
      this.passwordField.setEchoChar((char) 0);
    } else {
      this.passwordField.setEchoChar('\u25CF');
    }
  }

  /**
   * Ticking opens a modal proxy settings dialog owned by this one; unticking writes empty strings
   * into http.proxyHost and http.proxyPort for the whole JVM.
   */
  private void onProxyToggled(java.awt.event.ItemEvent pEvent) {
    if (this.proxyCheckBox.isSelected()) {
      new ProxySettingsDialog(this, true).setVisible(true);
    } else {
      Properties props = System.getProperties();

      props.put("http.proxyHost", "");
      props.put("http.proxyPort", "");
    }
  }

  private void onNewActivation(java.awt.event.ActionEvent pEvent) {

  }

  /**
   * Standalone entry point that opens the dialog for product 36 with a bare Frame as its parent.
   */
  public static void main(String[] pArgs) {
    new RegistrationDialog(new Frame(), true, 36).show();
  }

  /**
   * Runs on the calling thread, normally the event dispatch thread, so the window stays
   * unresponsive during both network requests and the file writes.
   */
  protected void submitRegistration(final String email, final String password) {
    String m1 = "";
    String m2 = "";
    String m3 = "";
    // m4 stays null except for error_7, where it becomes "new"; it reaches showPanel but only the
    // write-protect panel reads a fourth line.
    String m4 = null;

    // errorFound marks any empty or "error" line in the reply; upgrade is set only by error_8 and
    // triggers the retry instead of the error panel.
    int errorFound = 0;
    int upgrade = 0;

    // Both names are decrypted up front; decryptDes returns null on failure, which would then
    // become part of the file name and URL strings.
    String encryptedFileNameKey = decryptDes(this.encryptedFileName);
    String urlBase = decryptDes(new byte[]{-61, -69, -9, -122, 57, -102, 76, -6, -52, -47, -45, 85, 50, -104, -1, 4, -60, -72, -41, -62, -16, -72, 22,
      49, -15, -47, 53, -127, 78, -6, 29, 30, 16, 35, -61, -128, 95, -86, -16, -100});
    // The library folder is used only if it already holds a writable user.properties; otherwise
    // "<userDir>/lib/" is used, for example "/opt/app/lib/" when user.dir is /opt/app.
    String path = LicenseManager.getLibDir();

    if (path != null) {
      File f = new File(path + "user.properties");

      if (!f.exists() || !f.canWrite()) {
        path = userDir + fileSeparator + "lib" + fileSeparator;
      }
    } else {
      path = userDir + fileSeparator + "lib" + fileSeparator;
    }
    try {
      // The native library must exist in the chosen folder, since its bytes are copied into the
      // archive later; if it is absent OK is disabled and the install error is shown.
      if (!new File(path + "vbr2java.dll").exists()) {
        // Programm ist sehr wahrscheinlich unvollständig installiert --> Abbruch mit Fehlermeldung
        this.okButton.setEnabled(false);
        showPanel(3, messages.getString("file_not_found"), messages.getString("please_install"), "", m4);
        return;
      }
      // Cancel is disabled for the duration of the request; each failure path below decides
      // whether to enable it again.
      this.cancelButton.setEnabled(false);
      // Generic server-error messages are preset so that an unrecognised error line or a
      // MalformedURLException still shows sensible text.
      m1 = messages.getString("error_2");
      m2 = messages.getString("try_later");
      m3 = messages.getString("check_sorry");
      URL url = null;
      // The decrypted base URL must end with a path separator, since register.cgi is appended
      // directly; the cast assumes the URL uses https.
      url = new URL(urlBase + "register.cgi");
      HttpsURLConnection con = (HttpsURLConnection) url.openConnection();

      con.setDoOutput(true);
      con.setRequestMethod("POST");
      con.connect();
      connecting = true;

      PrintWriter pw = new PrintWriter(con.getOutputStream());

      // One form-encoded line with e-mail, password, product id and version; the values are
      // concatenated without URL encoding.
      pw.println("ea=" + email + "&pw=" + password + "&id=" + this.productId + "&v=" + this.version);
      pw.close();
      this.connectionStatusLabel.setText(messages.getString("connection"));

      // On macOS the reply is decoded as ISO-8859-1; elsewhere the platform default charset is
      // used, which affects non-ASCII customer names and therefore the license key.
      BufferedReader proxyResponse = null;
      if (osName.toLowerCase().startsWith("mac")) {
        proxyResponse = new BufferedReader(new InputStreamReader(con.getInputStream(), "ISO-8859-1"));
      } else {
        proxyResponse = new BufferedReader(new InputStreamReader(con.getInputStream()));
      }
      String responseLine;
      int row = 0;

      // Reads until end of stream; error lines never advance row, so data rows keep their
      // positions even if an error line comes first.
      while ((responseLine = proxyResponse.readLine()) != null) {
        // An empty line counts as a failure but leaves the preset messages unchanged.
        if (responseLine.length() == 0) {
          errorFound = 1;
        }
        // Any line starting with "error" sets errorFound; a code not listed below, such as
        // "error_9", keeps the preset generic messages.
        if (responseLine.startsWith("error")) {
          errorFound = 1;
          if (responseLine.equals("error_1")) {
            m1 = messages.getString("error_1");
            m2 = messages.getString("try_later");
            m3 = messages.getString("check_sorry");
          } else if (responseLine.equals("error_2")) {
            m1 = messages.getString("error_2");
            m2 = messages.getString("try_later");
            m3 = messages.getString("check_sorry");
          } else if (responseLine.equals("error_3")) {
            m1 = messages.getString("error_3");
            m2 = messages.getString("check_mail");
            m3 = "";
          } else if (responseLine.equals("error_4")) {
            m1 = messages.getString("error_4");
            m2 = messages.getString("check_pw");
            m3 = "";
          } else if (responseLine.equals("error_5")) {
            // Product already registered: with an upgrade in progress the upgrade wording is
            // shown, otherwise the plain error_5 text.
            if (this.version > 0 && this.upgradeAllowed) {
              m1 = messages.getString("error_10");
              m2 = messages.getString("upgrade_1");
              m3 = "";
            } else {
              m1 = messages.getString("error_5");
              m2 = "";
              m3 = "";
            }
            // For error_5 to error_8, OK is disabled so the same request cannot be resent from
            // this dialog.
            this.okButton.setEnabled(false);
          } else if (responseLine.equals("error_6")) {
            m1 = messages.getString("error_6");
            m2 = "";
            m3 = "";
            this.okButton.setEnabled(false);
          } else if (responseLine.equals("error_7")) {
            m1 = messages.getString("error_7");
            m2 = messages.getString("check_license");
            m3 = messages.getString("check_license_1");
            // The only place m4 is set; it is passed on to showPanel along with the other
            // messages.
            m4 = "new";
            this.okButton.setEnabled(false);
          } else if (responseLine.equals("error_8")) {
            // error_8 leads to an automatic retry with defaultProductId after the loop, not to an
            // error panel.
            upgrade = 1;
            m1 = messages.getString("error_11");
            m2 = messages.getString("upgrade_1");
            m3 = "";
            this.okButton.setEnabled(false);
          }
        } else {
          // Data rows map by position: 0 orderId, 1 customerName, 2 company, 3 customerCompany, 4
          // productId, 5 parsed and discarded.
          if (row == 0) {
            this.orderId = responseLine;
          } else if (row == 1) {
            this.customerName = responseLine;
          } else if (row == 2) {
            this.company = responseLine;
          } else if (row == 3) {
            this.customerCompany = responseLine;
          } else if (row == 4) {
            // The server can replace the product id; a non-numeric row becomes -1 through
            // parseIntOrDefault and then enters the key and properties.
            this.productId = parseIntOrDefault(responseLine);
          } else if (row == 5) {
            parseIntOrDefault(responseLine);
          }
          row++;
        }
      }
      proxyResponse.close();
      con.disconnect();
      connecting = false;

      if (errorFound == 0) {
        // The key input is name, host and product id concatenated; for example "Ann", "pc1" and 36
        // give "Annpc136", and with version 2 "Annpc1362", each hashed to a 16-character string.
        String lk = md5String(this.customerName + hostName + this.productId);

        if (this.version > 0) {
          lk = md5String(this.customerName + hostName + this.productId + this.version);
        }
        // Both target files are made writable first because a previous run leaves them read-only
        // and they are about to be overwritten.
        File ef = new File(path + encryptedFileNameKey);

        if (!ef.canWrite()) {
          ef.setWritable(true);
        }
        ef = new File(path + "vbr2java.dll");

        if (!ef.canWrite()) {
          ef.setWritable(true);
        }
        // Copies the library bytes into a new temporary file with prefix "vbr" in the default temp
        // directory; available() is taken as the whole file size for this local file.
        ef = File.createTempFile("vbr", null);
        ef.getParent();
        FileOutputStream fout = new FileOutputStream(ef);
        FileInputStream fin = new FileInputStream(path + "vbr2java.dll");

        byte[] bytes = new byte[fin.available()];

        fin.read(bytes);
        fout.write(bytes);
        fout.close();
        fin.close();

        // Properties.store writes the five keys with a "System Properties" comment header and
        // overwrites any existing file.
        this.writingLicense = true;
        Properties properties = new Properties();
        properties.setProperty("Name", this.customerName);
        properties.setProperty("Firma", this.company);
        properties.setProperty("Produkt", this.productId + "");
        properties.setProperty("User-Dir", userDir);
        properties.setProperty("OS-Name", osName);

        FileOutputStream fos2 = new FileOutputStream(path + "user.properties");
        properties.store(fos2, "System Properties");
        fos2.close();

        // The archive gets three entries in fixed order: the first 26308 library bytes, the
        // serialized prefix, key and suffix, then the remaining library bytes.
        fos2 = new FileOutputStream(path + encryptedFileNameKey);
        ZipOutputStream zos = new ZipOutputStream(fos2);
        FileInputStream dllIn = new FileInputStream(path + "vbr2java.dll");
        BufferedInputStream bin = new BufferedInputStream(dllIn);
        // Computed from available() before any read, so it equals the library size minus 26308;
        // the split assumes the library is at least that long.
        int remaining = dllIn.available() - 26308;

        // the library is split into two entries around the serialized license key
        zos.putNextEntry(new ZipEntry("resources/user.properties"));
        byte[] head = new byte[26308];
        bin.read(head, 0, 26308);
        zos.write(head);
        // ObjectOutputStream writes its stream header on construction, so this entry begins with
        // that header followed by the three String objects.
        zos.putNextEntry(new ZipEntry(decryptDes(this.encryptedEntryName)));
        ObjectOutputStream oos = new ObjectOutputStream(zos);
        oos.writeObject(licensePrefix);
        oos.writeObject(lk);
        oos.writeObject(licenseSuffix);
        // The tail bytes continue from where the head read stopped on the same buffered stream.
        zos.putNextEntry(new ZipEntry("resources/host.properties"));
        byte[] tail = new byte[remaining];
        bin.read(tail, 0, remaining);
        zos.write(tail);
        oos.close();
        zos.close();
        bin.close();
        // Both files end read-only, which is why the next run must first make them writable again.
        new File(path + encryptedFileNameKey).setReadOnly();
        new File(path + "vbr2java.dll").setReadOnly();

        this.writingLicense = false;
        // Second request to cnt.cgi, sent only after the files were written; it repeats the
        // credentials and adds the product and order ids.
        HttpsURLConnection unlicense = (HttpsURLConnection) new URL(urlBase + "cnt.cgi").openConnection();

        unlicense.setDoOutput(true);
        unlicense.setRequestMethod("POST");
        unlicense.connect();
        pw = new PrintWriter(unlicense.getOutputStream());
        pw.println("ea=" + email + "&pw=" + password + "&pi=" + this.productId + "&oi=" + this.orderId);
        pw.close();

        proxyResponse = new BufferedReader(new InputStreamReader(unlicense.getInputStream()));
        // The reply is drained and ignored; only an exception from this request changes the
        // outcome.
        while ((responseLine = proxyResponse.readLine()) != null) {
        }
        proxyResponse.close();
        unlicense.disconnect();

        // The success panel's third line shows company (reply row 2), not customerCompany.
        showPanel(4, this.orderId, this.customerName, this.company, m4);
        this.connectionStatusLabel.setText(messages.getString("connection_closed"));
        this.okButton.setEnabled(false);
        // Cancel becomes the only active button and is relabelled so it reads as closing a
        // finished dialog.
        this.cancelButton.setText("OK");
        this.cancelButton.setEnabled(true);
      } else if (upgrade == 0) {
        cancelButton.setEnabled(true);
        showPanel(3, m1, m2, m3, m4);
        this.connectionStatusLabel.setText(messages.getString("connection_closed"));
      } else {
        // Upgrade retry: switches to the fallback product, allows upgrades and repeats the full
        // request from the start.
        this.productId = this.defaultProductId;
        this.upgradeAllowed = true;
        submitRegistration(email, password);
      }
    } catch (MalformedURLException mue) {
      // Logged to the console; the preset or collected messages are shown.
      System.out.println(mue);
      this.connecting = false;
      this.connectionStatusLabel.setText(messages.getString("connection_closed"));
      showPanel(3, m1, m2, m3, m4);
      this.cancelButton.setEnabled(true);
    } catch (IllegalStateException ise) {
      // Shown with the error_9 and please_wait texts instead of the collected messages.
      System.out.println(ise);
      this.connecting = false;
      this.connectionStatusLabel.setText(messages.getString("connection_closed"));
      showPanel(3, messages.getString("error_9"), messages.getString("please_wait"), "", m4);
      this.cancelButton.setEnabled(true);
    } catch (UnknownHostException uhe) {
      // Name resolution failed, so the user is told to check the internet connection.
      System.out.println(uhe);
      this.connecting = false;
      this.connectionStatusLabel.setText(messages.getString("connection_closed"));
      showPanel(3, messages.getString("error_8"), messages.getString("check_internet"), "", m4);
      this.cancelButton.setEnabled(true);
    } catch (SSLException sslex) {
      // Caught ahead of IOException, of which it is a subclass; this branch only swaps in the
      // generic error panel and leaves connecting, the status label and Cancel as they were.
      showPanel(3, messages.getString("error_2"), messages.getString("try_later"), messages.getString("check_sorry"), m4);
    } catch (IOException ioe) {
      // Every other I/O failure, from the network or from writing the files, lands here.
      System.out.println(ioe);
      String msg = ioe.getMessage();

      this.connecting = false;
      this.connectionStatusLabel.setText(messages.getString("connection_closed"));
      cancelButton.setEnabled(true);

      // A message containing "500", as in the server-response text HttpURLConnection puts into its
      // IOException, is treated as a server error.
      if (msg != null && msg.length() > 0 && msg.contains("500")) {
        showPanel(3, messages.getString("error_2"), messages.getString("try_later"), messages.getString("check_sorry"), m4);
      } else {
        // Any other I/O failure is reported as a write-protected folder and names the folder, for
        // example "(/opt/app/lib/)".
        showPanel(5, messages.getString("writeProtectHeader"), messages.getString("writeProtectText1"), "(" + path + ")", messages.getString("writeProtectCorrect1"));
      }
    }
  }

  /**
   * Returns -1 for anything Integer.parseInt rejects; for example "36" gives 36, while "abc", ""
   * or null give -1.
   */
  private int parseIntOrDefault(String pValue) {
    int value = -1;

    try {
      value = Integer.parseInt(pValue);
    } catch (Exception e) {
    }
    return value;
  }

  private void copyRegistrationFile(final File pSource) {
    try {
      new Thread() {
        @Override
        public void run() {
          try {
            File f2 = new File(userDir + fileSeparator + "lib" + fileSeparator + "user.properties");

            if (!f2.canWrite()) {
              f2.setWritable(true);
            }
            Properties properties2 = new Properties();
            File f3 = new File(userDir + fileSeparator + "lib" + fileSeparator + "vbr2java.dll");
            File f = File.createTempFile("reg", null);
            FileInputStream fin = new FileInputStream(pSource);
            FileOutputStream fos = new FileOutputStream(f);
            int data;

            while ((data = fin.read()) != -1) {
              fos.write(data);
            }
            fos.close();
            fin.close();
            properties2.setProperty("Name", customerName);
            properties2.setProperty("Firma", company);
            properties2.setProperty("Produkt", productId + "");
            properties2.setProperty("User-Dir", userDir);
            properties2.setProperty("OS-Name", osName);

            FileOutputStream os = new FileOutputStream(userDir + fileSeparator + "lib" + fileSeparator + "user.properties");

            properties2.store(os, "System Properties");
            os.close();
            f.delete();
            pSource.delete();
            f2 = new File(userDir + fileSeparator + "lib" + fileSeparator + "user.properties");
            f2.setReadOnly();
          } catch (IOException ioex) {
            System.out.println(ioex);
          }
        }
      }.start();
    } catch (Exception e) {
    }
  }

  /**
   * Tries COMPUTERNAME, then HOSTNAME, then the output of the hostname command with CR and LF
   * removed; an exception from running the command returns null.
   */
  protected String getHostName2() {
    Map<String, String> env = System.getenv();
    try {
      // for MS Windows
      if (env.containsKey("COMPUTERNAME")) {
        return env.get("COMPUTERNAME");
      }
      // for Linux or Unix based
      if (env.containsKey("HOSTNAME")) {
        return env.get("HOSTNAME");
      }
      // execute the "hostname" command
      String computerName = runCommand("hostname");

      if (computerName != null) {
        return computerName.replace("\r", "").replace("\n", "");
      }
      // last attempt:
      try {
        // Resolves the local host through the system resolver; failure is only logged and the
        // method returns null.
        return InetAddress.getLocalHost().getHostName();
      } catch (UnknownHostException uhe) {
        System.out.println("No hostname");
      }
    } catch (Exception e) {
      // e.g. the "hostname" command could not be run
      return null;
    }
    return null;
  }

  /**
   * Runs the command directly without a shell and returns its whole standard output, for example
   * "pc1\n", or "" when it prints nothing.
   */
  public static String runCommand(String command) throws IOException {
    InputStream inputStream = Runtime.getRuntime().exec(command).getInputStream();
    // The "\A" delimiter matches only at the start of input, so the single token is the entire
    // stream.
    Scanner s = new Scanner(inputStream).useDelimiter("\\A");

    return s.hasNext() ? s.next() : "";
  }

  /**
   * Liefert die MD5-Prüfsumme als String, ein Zeichen je Byte.
   */
  protected static String md5String(String input) {
    // Returns "" if hashing fails; otherwise the result has one char per digest byte.
    String md5 = "";
    byte[] keyB = {'C', 'H', 'A', 'N', 'G', 'E', 'M', 'E'};

    try {
      MessageDigest digest = MessageDigest.getInstance("MD5");
      // Hashes the ASCII bytes of the input, so a character outside ASCII is encoded as '?' and
      // distinct names can hash alike.
      byte[] messageDigest = digest.digest(input.getBytes("ASCII"));
      StringBuffer hexString = new StringBuffer();
      String tmp = "";

      for (int i = 0; i < messageDigest.length; i++) {
        // Masking maps each signed byte to 0..255, so byte -1 becomes char U+00FF; the result is
        // 16 chars, not hexadecimal.
        hexString.append((char) (0xff & messageDigest[i]));
      }
      md5 = hexString.toString();
    } catch (UnsupportedEncodingException uee) {
    } catch (NoSuchAlgorithmException nsae) {
    }
    return md5;
  }

  /**
   * Decrypts with the inline key using the provider's default mode and padding for "DES"; any
   * failure, such as bad padding, yields null.
   */
  protected static String decryptDes(byte[] encryptedDes) {
    String decryptedString = null;
    byte[] keyB = {'C', 'H', 'A', 'N', 'G', 'E', 'M', 'E'};

    try {
      SecretKey key = new SecretKeySpec(keyB, "DES");
      Cipher cipher = Cipher.getInstance("DES");

      cipher.init(Cipher.DECRYPT_MODE, key);
      // Builds the text with the platform default charset.
      decryptedString = new String(cipher.doFinal(encryptedDes));
    } catch (Exception e) {
    }
    return decryptedString;
  }

  /**
   * Inverse of decryptDes: ASCII bytes in, ciphertext out, or null on any failure.
   */
  protected static byte[] encryptDes(String plainText) {
    byte[] key = {'C', 'H', 'A', 'N', 'G', 'E', 'M', 'E'};

    try {
      SecretKey secretKey = new SecretKeySpec(key, "DES");
      Cipher cipher = Cipher.getInstance("DES");

      cipher.init(Cipher.ENCRYPT_MODE, secretKey);
      return cipher.doFinal(plainText.getBytes("ASCII"));
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Wraps the array in a SealedObject encrypted with the same key; returns null after printing the
   * exception if setup fails.
   */
  protected static SealedObject sealDes(byte[] plainText) {
    SealedObject sealed = null;
    byte[] key = {'C', 'H', 'A', 'N', 'G', 'E', 'M', 'E'};

    try {
      SecretKey secretKey = new SecretKeySpec(key, "DES");
      Cipher cipher = Cipher.getInstance("DES");

      cipher.init(Cipher.ENCRYPT_MODE, secretKey);
      sealed = new SealedObject(plainText, cipher);
    } catch (Exception e) {
      System.out.println(e);
    }
    return sealed;
  }

  /**
   * Prints the ciphertext as a Java array literal, the same form as encryptedFileName and
   * encryptedEntryName.
   */
  protected static void printEncryptedBytes(String plainText) {
    byte[] key = {'C', 'H', 'A', 'N', 'G', 'E', 'M', 'E'};

    try {
      SecretKey secretKey = new SecretKeySpec(key, "DES");
      Cipher cipher = Cipher.getInstance("DES");

      cipher.init(Cipher.ENCRYPT_MODE, secretKey);
      byte[] encryptedBytes = cipher.doFinal(plainText.getBytes("ASCII"));
      // Starts with the first byte so that the loop can prefix each later byte with ", ".
      System.out.print("byte[] bArray = { " + encryptedBytes[0]);

      for (int i = 1; i < encryptedBytes.length; i++) {
        System.out.print(", " + encryptedBytes[i]);
      }
      System.out.println(" };");
    } catch (Exception e) {
      System.out.println(e);
    }
  }

  /**
   * Returns the HMAC-MD5 of the text as 32 lowercase hex digits, or "" if the key or algorithm is
   * rejected.
   */
  protected static String hmacMd5Hex(String plainText) {
    String md5 = "";
    byte[] key = {'C', 'H', 'A', 'N', 'G', 'E', 'M', 'E'};

    try {
      final SecretKeySpec signingKey = new SecretKeySpec(key, "HmacMD5");
      Mac mac = Mac.getInstance("HmacMD5");

      mac.init(signingKey);
      // Uses the platform default charset for the input bytes, unlike md5String, which uses ASCII.
      byte[] messageDigest = mac.doFinal(plainText.getBytes());
      StringBuffer hexString = new StringBuffer();
      String tmp = "";

      for (int i = 0; i < messageDigest.length; i++) {
        tmp = Integer.toHexString(0xFF & messageDigest[i]);
        // Pads single digits, so byte 0x0a becomes "0a" and every byte contributes exactly two
        // characters.
        if (tmp.length() == 1) {
          tmp = "0" + tmp;
        }
        hexString.append(tmp);
      }
      md5 = hexString.toString();
    } catch (InvalidKeyException ike) {
    } catch (NoSuchAlgorithmException nsae) {
    }
    return md5;
  }

  /**
   * Indexes: 2 info, 3 error with three lines, 4 success with order id, name and company, 5
   * write-protect with all four texts, 6 localhost; any other index changes nothing.
   */
  private void showPanel(int index, String m1, String m2, String m3, String m4) {
    switch (index) {
      case 2: {
        infoPanel.setVisible(true);
        successPanel.setVisible(false);
        errorPanel.setVisible(false);
        localhostPanel.setVisible(false);
        break;
      }
      // Only the error line texts change here; the title and icon keep their initial values.
      case 3: {
        errorLine1Label.setText(m1);
        errorLine2Label.setText(m2);
        errorLine3Label.setText(m3);

        infoPanel.setVisible(false);
        successPanel.setVisible(false);
        localhostPanel.setVisible(false);
        errorPanel.setVisible(true);
        break;
      }
      // m4 is ignored here; the three strings go into the value labels next to the fixed captions.
      case 4: {
        orderIdValue.setText(m1);
        customerNameValue.setText(m2);
        customerCompanyValue.setText(m3);

        infoPanel.setVisible(false);
        errorPanel.setVisible(false);
        successPanel.setVisible(true);
        localhostPanel.setVisible(false);
        break;
      }
      // Reuses the write-protect panel's title and lines for the caller's text.
      case 5: {
        writeProtectTitleLabel.setText(m1);
        writeProtectLine1Label.setText(m2);
        writeProtectLine2Label.setText(m3);
        writeProtectLine3Label.setText(m4);

        infoPanel.setVisible(false);
        errorPanel.setVisible(false);
        successPanel.setVisible(false);
        localhostPanel.setVisible(false);
        writeProtectPanel.setVisible(true);
        break;
      }
      // Shows the fixed localhost warning; all message arguments are ignored.
      case 6: {
        infoPanel.setVisible(false);
        errorPanel.setVisible(false);
        successPanel.setVisible(false);
        writeProtectPanel.setVisible(false);
        localhostPanel.setVisible(true);
        break;
      }

    }
  }

  /**
   * Single inner listener; it compares event sources by identity against the dialog's component
   * fields.
   */
  private class DialogEventHandler implements java.awt.event.ActionListener, java.awt.event.ItemListener, java.awt.event.WindowListener {

    DialogEventHandler() {
      super();
    }

    /**
     * Events from any other source are ignored.
     */
    public void actionPerformed(java.awt.event.ActionEvent pEvent) {
      if (pEvent.getSource() == okButton) {
        onOkClicked(pEvent);
      } else if (pEvent.getSource() == cancelButton) {
        onCancelClicked(pEvent);
      } else if (pEvent.getSource() == newActivationButton) {
        onNewActivation(pEvent);
      }
    }

    /**
     * Fires on both selection and deselection, so each handler reads the checkbox's current state
     * itself.
     */
    public void itemStateChanged(java.awt.event.ItemEvent pEvent) {
      if (pEvent.getSource() == proxyCheckBox) {
        onProxyToggled(pEvent);
      } else if (pEvent.getSource() == showCharsCheckBox) {
        onShowCharsChanged(pEvent);
      }
    }

    public void windowActivated(java.awt.event.WindowEvent pEvent) {
    }

    public void windowClosed(java.awt.event.WindowEvent pEvent) {
    }

    /**
     * Routes the window close button through closeDialog, so closing disposes the dialog just like
     * Cancel.
     */
    public void windowClosing(java.awt.event.WindowEvent pEvent) {
      if (pEvent.getSource() == RegistrationDialog.this) {
        closeDialog(pEvent);
      }
    }

    public void windowDeactivated(java.awt.event.WindowEvent pEvent) {
    }

    public void windowDeiconified(java.awt.event.WindowEvent pEvent) {
    }

    public void windowIconified(java.awt.event.WindowEvent pEvent) {
    }

    public void windowOpened(java.awt.event.WindowEvent pEvent) {
    }
  }

  /**
   * Changes the id used by the next submitRegistration call, both in the request and in the
   * license key.
   */
  public void setProductId(int productId) {
    this.productId = productId;
  }
}
