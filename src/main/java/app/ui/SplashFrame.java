/*
 * Builds an undecorated, fixed-size splash window and, along the way, sets a group of shared
 * static fonts, decides a demo flag from several LicenseManager results and fills a version label
 * from a jar manifest. The constructor's order matters: fonts come first because initComponents
 * reads designFont, then the license decision, then the components, then label visibility from
 * demoMode, then the manifest lookup. Callers can set a parent frame so that showing the window
 * centres it on that frame, and can push user and detail text afterwards. Pressing the mouse on
 * any of six labels hides and disposes the window.
 */
package app.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.InputStream;
import java.util.ResourceBundle;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.SwingConstants;

import app.activation.LicenseManager;

/**
 * Splash screen
 */
public class SplashFrame extends JFrame {

    /**
     * Loaded at class initialization and read for the userLabel and compLabel keys; getBundle
     * throws MissingResourceException if the bundle is absent, which stops the class from loading.
     */
    private static final ResourceBundle bundle = ResourceBundle.getBundle("resources/info");
    public static String userDir = System.getProperty("user.dir");
    public static String fileSeparator = File.separator;
    public static String osName = System.getProperty("os.name");

    /**
     * Shared statics that every construction overwrites; they stay null until the first
     * SplashFrame is built.
     */
    public static java.awt.Font MenuFont, defaultFont, boldFont, smallFont, smallBoldFont,designFont;

    public static java.awt.Font getDefaultFont() {
        return defaultFont;
    }
    /**
     * When set, setVisible centres the splash over this frame instead of the screen.
     */
    public MainFrame parent = null;

    public void setParent(MainFrame frame) {
        parent = frame;
    }
    public String getUserDir() {
        return userDir;
    }

    /**
     * Starts true and is cleared only by specific LicenseManager results in the constructor.
     */
    private boolean demoMode = true;

    public boolean isDemoMode() {
        return demoMode;
    }

    public SplashFrame() {
        JMenuItem mn = new javax.swing.JMenuItem();
        JLabel l = new JLabel();
        // Fonts come from fresh Swing components so they follow the current look-and-feel
        // defaults.
        MenuFont = mn.getFont();
        defaultFont = l.getFont();

        // With a default size of 12, the small fonts are 11; on macOS the default and bold fonts
        // become 11 and the small ones 10.
        int size = defaultFont.getSize();
        boldFont = l.getFont().deriveFont(java.awt.Font.BOLD);
        smallFont = l.getFont().deriveFont(java.awt.Font.PLAIN, size - 1);
        smallBoldFont = l.getFont().deriveFont(java.awt.Font.BOLD, size - 1);
        if (osName.startsWith("Mac")) {
            java.awt.Font f = l.getFont().deriveFont(java.awt.Font.PLAIN, size - 1);
            defaultFont = f;
            boldFont = l.getFont().deriveFont(java.awt.Font.BOLD, size - 1);
            smallFont = defaultFont.deriveFont(java.awt.Font.PLAIN, size - 2);
            smallBoldFont = defaultFont.deriveFont(java.awt.Font.BOLD, size - 2);
        }
        // If the resource is missing or unreadable, createFont fails, the exception is printed and
        // designFont keeps its earlier value, which is null on the first construction.
        InputStream dRegular = this.getClass().getResourceAsStream("/resources/design.ttf");
        try {
            designFont = java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT,dRegular).deriveFont(java.awt.Font.PLAIN,18);
        } catch (Exception e) {e.printStackTrace();}
        
        String demo = "";
        // Demo mode is cleared when the first check returns "alert0". Otherwise the second result
        // decides: "alert0" clears it, "alert1" clears it only if the third check returns
        // "alert0", and "alert3" or "alert4" let the third check decide while always marking
        // PdfContext.licenseStateChecked. Any other result leaves demoMode true.
        if (LicenseManager.checkLicense(42, 14).equals("alert0")) {
            demoMode = false;
        } else {
            demo = LicenseManager.checkLicense(28, 14);
            if (demo.equals("alert1")) {
                demoMode = true;
                if (LicenseManager.checkLicense(57, 14).equals("alert0")) {
                    demoMode = false;
                    PdfContext.licenseStateChecked = true;
                }

            } else if (demo.equals("alert0")) {
                demoMode = false;
            } else if (demo.equals("alert3") || demo.equals("alert4")) {
                if (LicenseManager.checkLicense(57, 14).equals("alert0")) {
                    demoMode = false;
                    PdfContext.licenseStateChecked = true;
                } else {
                    demoMode = true;
                    PdfContext.licenseStateChecked = true;

                }

            }

        }

        // Must run before the visibility calls below, because the label fields are null until
        // initComponents creates them.
        initComponents();
        // In demo mode the Demo image is shown where the user value and detail labels sit, so both
        // are hidden.
        demoLabel.setVisible(false);
        if (demoMode) {
            demoLabel.setVisible(true);
            userValueLabel.setVisible(false);
            detailLabel.setVisible(false);
        }

        // A fully transparent background (alpha 0) on the undecorated frame.
        setBackground(new Color(255, 255, 255, 0));
        try {
            // The jar is looked for in this order: on macOS only inside the app bundle; elsewhere
            // lib/ofd.jar, then lib/ofd. If nothing matches, jar stays null, getManifest throws,
            // and the empty catch keeps the default version text. Any other failure here has the
            // same result.
            JarFile jar = null;
            if (osName.startsWith("Mac")) {
                jar = new JarFile(userDir + fileSeparator + "pdf-Office.app" + fileSeparator + "Contents" + fileSeparator + "Resources" + fileSeparator + "Java" + fileSeparator + "ofd.jar");
            } else if (new File(userDir + fileSeparator + "lib" + fileSeparator + "ofd.jar").exists()) {
                jar = new JarFile(userDir + fileSeparator + "lib" + fileSeparator + "ofd.jar");
            } else if (new File(userDir + fileSeparator + "lib" + fileSeparator + "ofd").exists()) {
                jar = new JarFile(userDir + fileSeparator + "lib" + fileSeparator + "ofd");
            }
            Manifest mf = jar.getManifest();
            if (mf != null) {
                Attributes mainAttributes = mf.getMainAttributes();

                String version = (String) mainAttributes.getValue("Implementation-Version");
                if (version != null) {
                    versionLabel.setText(version);
                }
            }

        } catch (Exception e) {

        }

    }

    /**
     * Uses a null layout with absolute bounds inside a 480x382 frame. logoLabel is added last and
     * covers the whole area; Swing paints later-added children underneath, so it acts as the
     * backdrop for the other labels.
     */
    private void initComponents() {

        userLabel = new JLabel();
        userValueLabel = new JLabel();
        demoLabel = new JLabel();
        detailLabel = new JLabel();
        companyLabel = new JLabel();
        versionLabel = new JLabel();
        logoLabel = new JLabel();

        // One shared handler serves every label except demoLabel, which gets no mouse listener.
        ClickHandler handler = new ClickHandler();

        setUndecorated(true);
        getContentPane().setLayout(null);

        userLabel.setBackground(new Color(255, 255, 0));
        // ORing BOLD into the existing style keeps any italic already present.
        userLabel.setFont(userLabel.getFont().deriveFont(userLabel.getFont().getStyle() | Font.BOLD));
        userLabel.setForeground(new Color(242, 252, 252));
        userLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        userLabel.setText(bundle.getString("userLabel"));
        userLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        userLabel.setIconTextGap(0);
        userLabel.addMouseListener(handler);
        getContentPane().add(userLabel);
        userLabel.setBounds(144, 214, 87, 21);

        userValueLabel.setBackground(new Color(255, 255, 0));
        userValueLabel.setFont(userValueLabel.getFont().deriveFont(userValueLabel.getFont().getStyle() | Font.BOLD));
        userValueLabel.setForeground(new Color(242, 252, 252));
        userValueLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        userValueLabel.setIconTextGap(0);
        userValueLabel.addMouseListener(handler);
        getContentPane().add(userValueLabel);
        userValueLabel.setBounds(237, 214, 232, 21);

        demoLabel.setIcon(new ImageIcon(getClass().getResource("/resources/images/Demo.png")));
        getContentPane().add(demoLabel);
        demoLabel.setBounds(279, 215, 140, 40);

        detailLabel.setBackground(new Color(255, 255, 0));
        detailLabel.setFont(detailLabel.getFont().deriveFont(detailLabel.getFont().getStyle() | Font.BOLD));
        detailLabel.setForeground(new Color(242, 252, 252));
        detailLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        detailLabel.setIconTextGap(0);
        detailLabel.addMouseListener(handler);
        getContentPane().add(detailLabel);
        detailLabel.setBounds(237, 234, 232, 21);

        companyLabel.setBackground(new Color(255, 255, 0));
        companyLabel.setFont(companyLabel.getFont().deriveFont(companyLabel.getFont().getStyle() | Font.BOLD));
        companyLabel.setForeground(new Color(242, 252, 252));
        companyLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        companyLabel.setText(bundle.getString("compLabel"));
        companyLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        companyLabel.setIconTextGap(0);
        companyLabel.addMouseListener(handler);
        getContentPane().add(companyLabel);
        companyLabel.setBounds(144, 234, 87, 21);

        versionLabel.setBackground(new Color(255, 255, 0));
        // If designFont failed to load and is null, the label inherits its parent's font.
        versionLabel.setFont(designFont);
        versionLabel.setForeground(new Color(242, 252, 252));
        versionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        // Fallback text, replaced by the manifest's Implementation-Version when the constructor
        // can read it.
        versionLabel.setText("10.3.2");
        versionLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        versionLabel.setIconTextGap(0);
        versionLabel.addMouseListener(handler);
        getContentPane().add(versionLabel);
        versionLabel.setBounds(395, 337, 50, 21);

        logoLabel.setForeground(new Color(255, 255, 255));
        logoLabel.setIcon(new ImageIcon(getClass().getResource("/resources/images/NewLogo.png")));
        logoLabel.setVerticalAlignment(SwingConstants.TOP);
        logoLabel.setIconTextGap(0);
        logoLabel.addMouseListener(handler);
        getContentPane().add(logoLabel);
        logoLabel.setBounds(0, 0, 480, 382);

        // Centres the splash on screen; on a 1920x1080 screen this gives x = (1920-480)/2 = 720
        // and y = (1080-382)/2 = 349.
        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        setBounds((screenSize.width - 480) / 2, (screenSize.height - 382) / 2, 480, 382);
    }

    private JLabel logoLabel;
    private JLabel companyLabel;
    private JLabel detailLabel;
    private JLabel demoLabel;
    private JLabel userLabel;
    private JLabel userValueLabel;
    private JLabel versionLabel;

    /**
     * Only mousePressed acts; a press on any of the six registered labels closes the splash.
     */
    private class ClickHandler implements java.awt.event.MouseListener {

        public void mouseClicked(java.awt.event.MouseEvent evt) {
        }

        public void mouseEntered(java.awt.event.MouseEvent evt) {
        }

        public void mouseExited(java.awt.event.MouseEvent evt) {
        }

        public void mousePressed(java.awt.event.MouseEvent evt) {
            if (evt.getSource() == userLabel) {
                closeOnClick(evt);
            } else if (evt.getSource() == userValueLabel) {
                closeOnClick(evt);
            } else if (evt.getSource() == detailLabel) {
                closeOnClick(evt);
            } else if (evt.getSource() == companyLabel) {
                closeOnClick(evt);
            } else if (evt.getSource() == versionLabel) {
                closeOnClick(evt);
            } else if (evt.getSource() == logoLabel) {
                closeOnClick(evt);
            }
        }

        public void mouseReleased(java.awt.event.MouseEvent evt) {
        }
    }
        private void closeOnClick(MouseEvent evt) {
        close();
    }

    /**
     * The call to setVisible(false) goes through the override below, which skips centring when
     * hiding.
     */
    public void close() {
        this.setVisible(false);
        dispose();
    }

    /**
     * The argument must be non-null. "-" hides both the company and detail labels; any other value
     * only sets the text and does not show labels that were hidden earlier.
     */
    public void setDetail(String detail) {
        if (detail.equals("-")) {
            companyLabel.setVisible(false);
            detailLabel.setVisible(false);
        } else {
            detailLabel.setText(detail);
        }
    }

    public void setUserValue(String userValue) {
        userValueLabel.setText(userValue);

    }

    /**
     * Each show re-centres over the parent, replacing the screen centring from initComponents; the
     * local parent shadows the field. For a parent at (100,50) sized 1000x800, the location is
     * (100+260, 50+209) = (360,259).
     */
    public void setVisible(boolean s) {
        if (s && parent != null) {
            Rectangle parent = this.parent.getBounds();
            Rectangle inner = this.getBounds();
            this.setLocation(parent.x + (parent.width - inner.width) / 2,
                    parent.y + (parent.height - inner.height) / 2);
        }
        super.setVisible(s);
    }

   /**
    * The text antialiasing hint is set before the children paint, so label text is drawn with it.
    */
   public void paint(Graphics g){
      Graphics2D g2 = (Graphics2D) g;
      g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      super.paint(g2);
    }
}
