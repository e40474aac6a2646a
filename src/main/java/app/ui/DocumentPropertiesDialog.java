/*
 * Presents a modal two-tab dialog for editing a document's metadata, encryption and permissions,
 * and the view and window settings it opens with. Each time the dialog is shown, setVisible copies
 * the values held by frame.document into the controls. Pressing OK runs onOkay, which requires a
 * user password when encryption is on, writes the controls back to the document and disposes the
 * dialog. One EventHandler sends button clicks to onOkay or onCancel and encryption combo changes
 * to onEncryptionChanged, which sets encryptionLevel and switches the permission checkboxes
 * through setSecurityEnabled. When the frame is read-only, most editing controls are disabled and
 * the OK button is hidden.
 */
package app.ui;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.UIManager;

public class DocumentPropertiesDialog extends JDialog {

    /**
     * Loaded once when the class is initialised and shared by every instance; each label and
     * option text below is looked up in it by key, and ResourceBundle throws
     * MissingResourceException for a key it lacks.
     */
    private static final java.util.ResourceBundle bundle =
            java.util.ResourceBundle.getBundle("resources/doc");

    // Encryption level
    private int encryptionLevel;

    /**
     * The order is a contract: onEncryptionChanged maps indices 0 to 4 to levels 0, 40, 128, 129
     * and 256, and setVisible maps those levels back to the same indices, so reordering or
     * inserting entries breaks both directions.
     */
    private String[] encryptionOptions = { bundle.getString("No_Encryption"),
            bundle.getString("40-bit"), bundle.getString("128-bit"),
            bundle.getString("128-bitAES"), bundle.getString("256-bitAES")
    };
    /** List of page layout options. */
    private String[] layoutOptions = { bundle.getString("pl_default"),
            bundle.getString("pl_singlePage"), bundle.getString("pl_continuous"),
            bundle.getString("pl_continuousFacing") };
    /**
     * Ten fixed percentages take indices 0 to 9 and the four bundle-named fit modes take 10 to 13;
     * the selected index, not the text, is stored as document.zoomIndex, so the constructor's
     * index 13 picks the last fit entry.
     */
    private String[] zoomOptions = {
            "1600%", "800%", "400%", "200%", "150%", "125%", "100%",
            "75%", "50%", "25%", bundle.getString("fit_window"),
            bundle.getString("fit_width"), bundle.getString("fit_visible"),
            bundle.getString("fit_default") };
    /**
     * Source of the read-only flag, OS name, dialog font and the document whose properties are
     * edited; it must be set before initComponents runs, because layout reads frame.dialogFont.
     */
    private MainFrame frame;
    /** GUI components. */
    protected JTextField authorField;
    /**
     * Groups the three initial-view radio buttons so at most one is selected at a time.
     */
    protected javax.swing.ButtonGroup viewGroup;
    protected JButton cancelButton;
    protected JCheckBox centerWindowCheck;
    protected JCheckBox noContentCopyingCheck;
    protected JCheckBox displayTitleCheck;
    protected JCheckBox noAddingChangingCheck;
    protected JCheckBox noChangingCheck;
    protected JCheckBox windowControlCheck;
    protected JCheckBox menuBarCheck;
    protected JCheckBox toolBarCheck;
    protected JLabel titleLabel;
    protected JLabel keywordsLabel;
    protected JLabel subjectLabel;
    protected JLabel authorLabel;
    protected JLabel userPasswordLabel;
    protected JLabel masterPasswordLabel;
    protected JLabel encryptionLabel;
    protected JLabel pageLayoutLabel;
    protected JLabel pageNumberLabel;
    protected JLabel magnificationLabel;
    protected JPanel documentPanel;
    protected JPanel securityPanel;
    protected JPanel initialViewPanel;
    protected JPanel windowOptionsPanel;
    protected JPanel buttonPanel;
    protected JScrollPane keywordsScrollPane;
    protected JTextPane keywordsPane;
    protected JComboBox encryptionCombo;
    protected JComboBox zoomCombo;
    protected JPanel generalPanel;
    protected JPanel tabContentPanel;
    protected JButton okButton;
    protected JCheckBox windowOpenCheck;
    protected JRadioButton bookmarksRadio;
    protected JComboBox layoutCombo;
    protected JTextField pageNumberField;
    protected JRadioButton pageViewRadio;
    protected JRadioButton thumbnailsRadio;
    protected JLabel ofLabel;
    protected JPasswordField userPasswordField;
    protected JCheckBox noPrintingCheck;
    protected JCheckBox windowResizeCheck;
    protected JTabbedPane tabbedPane;
    protected JTextField subjectField;
    protected JTextField titleField;
    protected javax.swing.border.TitledBorder settingsBorder;
    protected javax.swing.border.TitledBorder securityBorder;
    protected javax.swing.border.TitledBorder initialViewBorder;
    protected javax.swing.border.TitledBorder windowOptionsBorder;
    protected JPasswordField masterPasswordField;
    protected JPanel viewPanel;

    /** Creates a modal document properties dialog. */
    public DocumentPropertiesDialog(MainFrame parent) {
        // Passing true makes the dialog modal; getFrameForComponent supplies the Frame that owns
        // parent, which JDialog needs as its owner.
        super(JOptionPane.getFrameForComponent(parent), "", true);
        this.frame = parent;
        // Creates every component; all the setEnabled calls below would fail on null fields if
        // they ran first.
        this.initComponents();
        boolean isEnabled = true;
        if (this.frame.readOnly) {
        	isEnabled = false;
        }
        // A read-only frame hides OK and leaves only Cancel, so no path through the buttons writes
        // back to the document; setVisible repeats this check on each showing.
        this.okButton.setVisible(isEnabled);
        this.titleField.setEnabled(isEnabled);
        this.subjectField.setEnabled(isEnabled);
        this.authorField.setEnabled(isEnabled);
        this.encryptionCombo.setEnabled(isEnabled);
        this.keywordsPane.setEnabled(isEnabled);
        this.userPasswordField.setEnabled(isEnabled);
        this.masterPasswordField.setEnabled(isEnabled);
        this.pageViewRadio.setEnabled(isEnabled);
        this.bookmarksRadio.setEnabled(isEnabled);
        this.thumbnailsRadio.setEnabled(isEnabled);
        this.pageNumberField.setEnabled(isEnabled);
        this.zoomCombo.setEnabled(isEnabled);
        this.layoutCombo.setEnabled(isEnabled);
        this.windowResizeCheck.setEnabled(isEnabled);
        this.windowOpenCheck.setEnabled(isEnabled);
        this.centerWindowCheck.setEnabled(isEnabled);
        this.displayTitleCheck.setEnabled(isEnabled);
        this.menuBarCheck.setEnabled(isEnabled);
        this.toolBarCheck.setEnabled(isEnabled);
        this.windowControlCheck.setEnabled(isEnabled);
        if (parent.osName.startsWith("Mac")) {
        }
        this.documentPanel.setBorder(this.settingsBorder);
        this.securityPanel.setBorder(this.securityBorder);
        this.initialViewPanel.setBorder(this.initialViewBorder);
        this.windowOptionsPanel.setBorder(this.windowOptionsBorder);
        // Index 13 is the last zoom entry, the default fit mode, used until setVisible loads the
        // document's own zoomIndex.
        this.zoomCombo.setSelectedIndex(13);
        this.setTitle(bundle.getString("Document_Properties"));
        this.setLocationRelativeTo(parent);
        // Calls the overridden setVisible with false, which skips the document refresh and only
        // reaches JDialog.setVisible.
        this.setVisible(false);
        // When decorated dialogs are requested and the current look and feel can draw its own
        // frame, the plain dialog style is used for the title bar.
        if (JDialog.isDefaultLookAndFeelDecorated()) {
            boolean supportsWindowDecorations =
                    UIManager.getLookAndFeel().getSupportsWindowDecorations();
            if (supportsWindowDecorations) {
                this.getRootPane().setWindowDecorationStyle(JRootPane.PLAIN_DIALOG);
            }
        }
    }

    /**
     * Exchanges the current on-screen rectangles of the OK and Cancel buttons; the order in which
     * they were added to buttonPanel stays as it was.
     */
    public void swapButtonBounds() {
        Rectangle okRect = this.okButton.getBounds();
        Rectangle cancelRect = this.cancelButton.getBounds();
        this.cancelButton.setBounds(okRect);
        this.okButton.setBounds(cancelRect);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        // The four titled etched borders are built first because the panels created below are
        // given them while being laid out.
        settingsBorder = BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(java.awt.SystemColor.controlLtHighlight, java.awt.SystemColor.controlShadow), bundle.getString("Settings"));
        securityBorder = BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(java.awt.SystemColor.controlLtHighlight, java.awt.SystemColor.controlShadow), bundle.getString("Security_Permissions"));
        viewGroup = new javax.swing.ButtonGroup();
        initialViewBorder = BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(java.awt.SystemColor.controlLtHighlight, java.awt.SystemColor.controlShadow), bundle.getString("initialView"));
        windowOptionsBorder = BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(java.awt.SystemColor.controlLtHighlight, java.awt.SystemColor.controlShadow), bundle.getString("window_options"));
        tabContentPanel = new JPanel();
        tabbedPane = new javax.swing.JTabbedPane();
        generalPanel = new javax.swing.JPanel();
        documentPanel = new javax.swing.JPanel();
        titleLabel = new javax.swing.JLabel();
        titleField = new javax.swing.JTextField();
        subjectLabel = new javax.swing.JLabel();
        subjectField = new javax.swing.JTextField();
        authorLabel = new javax.swing.JLabel();
        authorField = new javax.swing.JTextField();
        keywordsLabel = new javax.swing.JLabel();
        keywordsScrollPane = new javax.swing.JScrollPane();
        keywordsPane = new javax.swing.JTextPane();
        securityPanel = new javax.swing.JPanel();
        encryptionLabel = new javax.swing.JLabel();
        encryptionCombo = new javax.swing.JComboBox<>();
        noPrintingCheck = new javax.swing.JCheckBox();
        noChangingCheck = new javax.swing.JCheckBox();
        noContentCopyingCheck = new javax.swing.JCheckBox();
        noAddingChangingCheck = new javax.swing.JCheckBox();
        userPasswordLabel = new javax.swing.JLabel();
        masterPasswordField = new javax.swing.JPasswordField();
        masterPasswordLabel = new javax.swing.JLabel();
        userPasswordField = new javax.swing.JPasswordField();

        viewPanel = new javax.swing.JPanel();
        initialViewPanel = new javax.swing.JPanel();
        pageViewRadio = new javax.swing.JRadioButton();
        bookmarksRadio = new javax.swing.JRadioButton();
        thumbnailsRadio = new javax.swing.JRadioButton();
        pageNumberLabel = new javax.swing.JLabel();
        pageNumberField = new javax.swing.JTextField();
        ofLabel = new javax.swing.JLabel();
        magnificationLabel = new javax.swing.JLabel();
        zoomCombo = new javax.swing.JComboBox<>();
        pageLayoutLabel = new javax.swing.JLabel();
        layoutCombo = new javax.swing.JComboBox<>();
        windowOptionsPanel = new javax.swing.JPanel();
        windowResizeCheck = new javax.swing.JCheckBox();
        centerWindowCheck = new javax.swing.JCheckBox();
        windowOpenCheck = new javax.swing.JCheckBox();
        displayTitleCheck = new javax.swing.JCheckBox();
        menuBarCheck = new javax.swing.JCheckBox();
        toolBarCheck = new javax.swing.JCheckBox();
        windowControlCheck = new javax.swing.JCheckBox();
        buttonPanel = new javax.swing.JPanel();
        cancelButton = new javax.swing.JButton();
        okButton = new javax.swing.JButton();

        // add event handling
        EventHandler eventHandler = new EventHandler();

        // Loads the same "resources/doc" bundle into a local that shadows the static field for the
        // rest of this method.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("resources/doc");
        setTitle(bundle.getString("Document_Properties"));
        setBackground(java.awt.SystemColor.control);
        setModal(true);
        setResizable(false);
        // A one-row grid with any number of columns lets the single tabContentPanel fill the whole
        // content pane.
        getContentPane().setLayout(new java.awt.GridLayout(1, 0));

        // With no layout manager, every child from here on is placed only by its explicit
        // setBounds call, in pixels.
        tabContentPanel.setLayout(null);

        tabbedPane.setMaximumSize(new java.awt.Dimension(32767, 426));
        tabbedPane.setMinimumSize(new java.awt.Dimension(36, 426));
        tabbedPane.setPreferredSize(new java.awt.Dimension(360, 350));

        generalPanel.setMaximumSize(new java.awt.Dimension(350, 350));
        generalPanel.setPreferredSize(new java.awt.Dimension(350, 350));
        generalPanel.setLayout(null);

        documentPanel.setBorder(settingsBorder);
        documentPanel.setFont(frame.dialogFont);
        documentPanel.setOpaque(false);
        documentPanel.setLayout(null);

        // Each label and field derives a font one point smaller than its default; the permission
        // checkboxes further down use two points smaller.
        titleLabel.setFont(titleLabel.getFont().deriveFont(titleLabel.getFont().getSize()-1f));
        titleLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        titleLabel.setText(bundle.getString("Title"));
        titleLabel.setAlignmentX(1.0F);
        documentPanel.add(titleLabel);
        titleLabel.setBounds(12, 20, 62, 20);

        titleField.setFont(titleField.getFont().deriveFont(titleField.getFont().getSize()-1f));
        titleField.setFocusCycleRoot(true);
        documentPanel.add(titleField);
        titleField.setBounds(74, 17, 237, 27);

        subjectLabel.setFont(subjectLabel.getFont().deriveFont(subjectLabel.getFont().getSize()-1f));
        subjectLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        subjectLabel.setText(bundle.getString("Subject"));
        subjectLabel.setAlignmentX(1.0F);
        documentPanel.add(subjectLabel);
        subjectLabel.setBounds(12, 42, 62, 20);

        subjectField.setFont(subjectField.getFont().deriveFont(subjectField.getFont().getSize()-1f));
        documentPanel.add(subjectField);
        subjectField.setBounds(74, 39, 237, 27);

        authorLabel.setFont(authorLabel.getFont().deriveFont(authorLabel.getFont().getSize()-1f));
        authorLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        authorLabel.setText(bundle.getString("Author"));
        authorLabel.setAlignmentX(1.0F);
        documentPanel.add(authorLabel);
        authorLabel.setBounds(12, 64, 62, 20);

        authorField.setFont(authorField.getFont().deriveFont(authorField.getFont().getSize()-1f));
        documentPanel.add(authorField);
        authorField.setBounds(74, 61, 237, 27);

        keywordsLabel.setFont(keywordsLabel.getFont().deriveFont(keywordsLabel.getFont().getSize()-1f));
        keywordsLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        keywordsLabel.setText(bundle.getString("Keywords"));
        keywordsLabel.setAlignmentX(1.0F);
        documentPanel.add(keywordsLabel);
        keywordsLabel.setBounds(8, 88, 66, 15);

        // With horizontal scrolling off, the keywords pane is kept to the viewport width, so long
        // keyword text wraps within the 231-pixel box and only scrolls vertically.
        keywordsScrollPane.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        keywordsScrollPane.setAutoscrolls(true);
        keywordsScrollPane.setFocusable(false);

        keywordsScrollPane.setMaximumSize(new java.awt.Dimension(230, 47));
        keywordsScrollPane.setMinimumSize(new java.awt.Dimension(230, 47));
        keywordsScrollPane.setPreferredSize(new java.awt.Dimension(230, 47));
        keywordsPane.setFont(keywordsPane.getFont().deriveFont(keywordsPane.getFont().getSize()-1f));
        keywordsScrollPane.setViewportView(keywordsPane);

        documentPanel.add(keywordsScrollPane);
        keywordsScrollPane.setBounds(77, 88, 231, 47);

        generalPanel.add(documentPanel);
        documentPanel.setBounds(14, 13, 330, 146);

        securityPanel.setBorder(securityBorder);
        securityPanel.setFont(frame.dialogFont);
        securityPanel.setOpaque(false);
        securityPanel.setLayout(null);

        encryptionLabel.setFont(encryptionLabel.getFont().deriveFont(encryptionLabel.getFont().getSize()-1f));
        encryptionLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        encryptionLabel.setText(bundle.getString("Encryption_Level"));
        encryptionLabel.setAlignmentX(1.0F);
        securityPanel.add(encryptionLabel);
        encryptionLabel.setBounds(4, 22, 114, 15);

        encryptionCombo.setFont(encryptionCombo.getFont().deriveFont(encryptionCombo.getFont().getSize()-1f));
        // Builds the combo model from encryptionOptions, so index 0 (no encryption) is selected at
        // start, which matches the permission checkboxes starting disabled.
        encryptionCombo.setModel(new javax.swing.DefaultComboBoxModel<>(this.encryptionOptions));

        encryptionCombo.setMaximumSize(new java.awt.Dimension(32767, 21));
        encryptionCombo.setMinimumSize(new java.awt.Dimension(31, 21));
        encryptionCombo.setPreferredSize(new java.awt.Dimension(31, 21));
        // Only this combo gets the item listener; changing its selection, whether by the user or
        // by setSelectedIndex in code, runs onEncryptionChanged.
        encryptionCombo.addItemListener(eventHandler);
        securityPanel.add(encryptionCombo);
        encryptionCombo.setBounds(124, 19, 186, 23);

        noPrintingCheck.setFont(noPrintingCheck.getFont().deriveFont(noPrintingCheck.getFont().getSize()-2f));
        noPrintingCheck.setText(bundle.getString("No_Printing"));
        // Starts disabled because no encryption is selected at first; setSecurityEnabled(true)
        // turns these four checkboxes on once an encryption level is chosen.
        noPrintingCheck.setEnabled(false);
        securityPanel.add(noPrintingCheck);
        noPrintingCheck.setBounds(18, 46, 296, 23);

        noChangingCheck.setFont(noChangingCheck.getFont().deriveFont(noChangingCheck.getFont().getSize()-2f));
        noChangingCheck.setText(bundle.getString("No_Changing"));
        noChangingCheck.setEnabled(false);
        securityPanel.add(noChangingCheck);
        noChangingCheck.setBounds(18, 70, 297, 23);

        noContentCopyingCheck.setFont(noContentCopyingCheck.getFont().deriveFont(noContentCopyingCheck.getFont().getSize()-2f));
        noContentCopyingCheck.setText(bundle.getString("No_Content_Copying"));
        noContentCopyingCheck.setEnabled(false);
        securityPanel.add(noContentCopyingCheck);
        noContentCopyingCheck.setBounds(18, 94, 299, 23);

        noAddingChangingCheck.setFont(noAddingChangingCheck.getFont().deriveFont(noAddingChangingCheck.getFont().getSize()-2f));
        noAddingChangingCheck.setText(bundle.getString("No_Adding_or_Changing"));
        noAddingChangingCheck.setEnabled(false);
        securityPanel.add(noAddingChangingCheck);
        noAddingChangingCheck.setBounds(18, 118, 313, 23);

        userPasswordLabel.setFont(userPasswordLabel.getFont().deriveFont(userPasswordLabel.getFont().getSize()-1f));
        userPasswordLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        userPasswordLabel.setText(bundle.getString("User_Password"));
        // The tooltips separate the two passwords: the user password is needed to open the
        // document, the master password to change permissions and passwords.
        userPasswordLabel.setToolTipText(bundle.getString("Password_Required_to_Open"));
        userPasswordLabel.setAlignmentX(1.0F);
        securityPanel.add(userPasswordLabel);
        userPasswordLabel.setBounds(5, 156, 127, 15);

        masterPasswordField.setFont(masterPasswordField.getFont().deriveFont(masterPasswordField.getFont().getSize()-1f));
        securityPanel.add(masterPasswordField);
        masterPasswordField.setBounds(134, 150, 176, 27);

        masterPasswordLabel.setFont(masterPasswordLabel.getFont().deriveFont(masterPasswordLabel.getFont().getSize()-1f));
        masterPasswordLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        masterPasswordLabel.setText(bundle.getString("Master_Password"));
        masterPasswordLabel.setToolTipText(bundle.getString("Password_Required_to_Change_Permissions_and_Passwords"));
        masterPasswordLabel.setAlignmentX(1.0F);
        securityPanel.add(masterPasswordLabel);
        masterPasswordLabel.setBounds(5, 179, 127, 15);

        userPasswordField.setFont(userPasswordField.getFont().deriveFont(userPasswordField.getFont().getSize()-1f));
        securityPanel.add(userPasswordField);
        userPasswordField.setBounds(134, 174, 176, 27);

        // The General tab stacks the metadata panel at y 13 and the security panel at y 164 inside
        // generalPanel's 350-pixel preferred size.
        generalPanel.add(securityPanel);
        securityPanel.setBounds(14, 164, 330, 215);

        tabbedPane.addTab(bundle.getString("General"), generalPanel);

        viewPanel.setDoubleBuffered(false);
        viewPanel.setMaximumSize(new java.awt.Dimension(355, 426));
        viewPanel.setMinimumSize(new java.awt.Dimension(355, 426));
        viewPanel.setLayout(null);

        initialViewPanel.setBorder(initialViewBorder);
        initialViewPanel.setFont(frame.dialogFont);
        initialViewPanel.setOpaque(false);
        initialViewPanel.setLayout(null);

        // Each radio joins viewGroup before display, so selecting one clears the other two.
        viewGroup.add(pageViewRadio);
        pageViewRadio.setFont(pageViewRadio.getFont().deriveFont(pageViewRadio.getFont().getSize()-1f));
        pageViewRadio.setText(bundle.getString("iv_page"));
        pageViewRadio.setFocusPainted(false);
        initialViewPanel.add(pageViewRadio);
        pageViewRadio.setBounds(20, 21, 258, 24);

        viewGroup.add(bookmarksRadio);
        bookmarksRadio.setFont(bookmarksRadio.getFont().deriveFont(bookmarksRadio.getFont().getSize()-1f));
        bookmarksRadio.setText(bundle.getString("iv_bookmarks"));
        bookmarksRadio.setFocusPainted(false);
        initialViewPanel.add(bookmarksRadio);
        bookmarksRadio.setBounds(20, 45, 258, 24);

        viewGroup.add(thumbnailsRadio);
        thumbnailsRadio.setFont(thumbnailsRadio.getFont().deriveFont(thumbnailsRadio.getFont().getSize()-1f));
        thumbnailsRadio.setText(bundle.getString("iv_thumbs"));
        thumbnailsRadio.setFocusPainted(false);
        initialViewPanel.add(thumbnailsRadio);
        thumbnailsRadio.setBounds(20, 69, 257, 23);

        pageNumberLabel.setFont(pageNumberLabel.getFont().deriveFont(pageNumberLabel.getFont().getSize()-1f));
        pageNumberLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        pageNumberLabel.setText(bundle.getString("page_number"));
        pageNumberLabel.setAlignmentX(1.0F);
        initialViewPanel.add(pageNumberLabel);
        pageNumberLabel.setBounds(2, 99, 135, 19);

        pageNumberField.setFont(frame.dialogFont);
        // Placeholder text from the bundle; setVisible replaces it with the document's initialPage
        // each time the dialog opens.
        pageNumberField.setText(bundle.getString("docPropertiesMac.pageNumber.text"));
        initialViewPanel.add(pageNumberField);
        pageNumberField.setBounds(140, 94, 80, 28);

        ofLabel.setFont(ofLabel.getFont().deriveFont(ofLabel.getFont().getSize()-1f));
        ofLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        // Only the base "of" text; setVisible appends the page count, so a 12-page document shows
        // that text followed by 12.
        ofLabel.setText(bundle.getString("of"));
        ofLabel.setAlignmentX(1.0F);
        initialViewPanel.add(ofLabel);
        ofLabel.setBounds(222, 99, 74, 19);

        magnificationLabel.setFont(magnificationLabel.getFont().deriveFont(magnificationLabel.getFont().getSize()-1f));
        magnificationLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        magnificationLabel.setText(bundle.getString("magnification"));
        magnificationLabel.setAlignmentX(1.0F);
        initialViewPanel.add(magnificationLabel);
        magnificationLabel.setBounds(3, 123, 135, 19);

        zoomCombo.setFont(zoomCombo.getFont().deriveFont(zoomCombo.getFont().getSize()-1f));
        // The zoom and layout combos share the same size constraints and fixed bounds width of 169
        // pixels, with a 26-pixel step between their rows.
        zoomCombo.setModel(new javax.swing.DefaultComboBoxModel<>(this.zoomOptions));

        zoomCombo.setMaximumSize(new java.awt.Dimension(32767, 21));
        zoomCombo.setMinimumSize(new java.awt.Dimension(31, 21));
        zoomCombo.setPreferredSize(new java.awt.Dimension(31, 21));
        initialViewPanel.add(zoomCombo);
        zoomCombo.setBounds(137, 121, 169, 24);

        pageLayoutLabel.setFont(pageLayoutLabel.getFont().deriveFont(pageLayoutLabel.getFont().getSize()-1f));
        pageLayoutLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        pageLayoutLabel.setText(bundle.getString("Page_Layout"));
        pageLayoutLabel.setAlignmentX(1.0F);
        initialViewPanel.add(pageLayoutLabel);
        pageLayoutLabel.setBounds(3, 149, 135, 19);

        layoutCombo.setFont(layoutCombo.getFont().deriveFont(layoutCombo.getFont().getSize()-1f));
        layoutCombo.setModel(new javax.swing.DefaultComboBoxModel<>(this.layoutOptions));

        layoutCombo.setMaximumSize(new java.awt.Dimension(32767, 21));
        layoutCombo.setMinimumSize(new java.awt.Dimension(31, 21));
        layoutCombo.setPreferredSize(new java.awt.Dimension(31, 21));
        initialViewPanel.add(layoutCombo);
        layoutCombo.setBounds(137, 147, 169, 24);

        viewPanel.add(initialViewPanel);
        initialViewPanel.setBounds(14, 13, 330, 182);

        windowOptionsPanel.setBorder(windowOptionsBorder);
        windowOptionsPanel.setFont(frame.dialogFont);
        windowOptionsPanel.setOpaque(false);
        windowOptionsPanel.setLayout(null);

        windowResizeCheck.setFont(windowResizeCheck.getFont().deriveFont(windowResizeCheck.getFont().getSize()-1f));
        windowResizeCheck.setText(bundle.getString("win_resize"));

        // Only this checkbox sets size hints; under the null layout its setBounds width of 283 is
        // what actually applies.
        windowResizeCheck.setMaximumSize(new java.awt.Dimension(180, 24));
        windowResizeCheck.setMinimumSize(new java.awt.Dimension(180, 24));
        windowResizeCheck.setPreferredSize(new java.awt.Dimension(180, 24));
        windowOptionsPanel.add(windowResizeCheck);
        windowResizeCheck.setBounds(20, 24, 283, 20);

        centerWindowCheck.setFont(centerWindowCheck.getFont().deriveFont(centerWindowCheck.getFont().getSize()-1f));
        centerWindowCheck.setText(bundle.getString("win_center"));
        windowOptionsPanel.add(centerWindowCheck);
        centerWindowCheck.setBounds(20, 45, 283, 20);

        windowOpenCheck.setFont(windowOpenCheck.getFont().deriveFont(windowOpenCheck.getFont().getSize()-1f));
        windowOpenCheck.setText(bundle.getString("win_open"));
        windowOptionsPanel.add(windowOpenCheck);
        windowOpenCheck.setBounds(20, 66, 283, 20);

        displayTitleCheck.setFont(displayTitleCheck.getFont().deriveFont(displayTitleCheck.getFont().getSize()-1f));
        displayTitleCheck.setText(bundle.getString("win_display"));
        windowOptionsPanel.add(displayTitleCheck);
        displayTitleCheck.setBounds(20, 87, 283, 20);

        menuBarCheck.setFont(menuBarCheck.getFont().deriveFont(menuBarCheck.getFont().getSize()-1f));
        menuBarCheck.setText(bundle.getString("ui_menubar"));
        windowOptionsPanel.add(menuBarCheck);
        menuBarCheck.setBounds(20, 108, 283, 20);

        toolBarCheck.setFont(toolBarCheck.getFont().deriveFont(toolBarCheck.getFont().getSize()-1f));
        toolBarCheck.setText(bundle.getString("ui_toolbar"));
        windowOptionsPanel.add(toolBarCheck);
        toolBarCheck.setBounds(20, 129, 283, 20);

        windowControlCheck.setFont(windowControlCheck.getFont().deriveFont(windowControlCheck.getFont().getSize()-1f));
        windowControlCheck.setText(bundle.getString("ui_winControl"));
        windowOptionsPanel.add(windowControlCheck);
        windowControlCheck.setBounds(20, 150, 283, 20);

        viewPanel.add(windowOptionsPanel);
        windowOptionsPanel.setBounds(14, 197, 330, 182);

        // The View tab holds the initial-view panel at y 13 and the window-options panel at y 197.
        tabbedPane.addTab(bundle.getString("View"), viewPanel);

        tabContentPanel.add(tabbedPane);
        tabbedPane.setBounds(7, 6, 379, 432);

        buttonPanel.setMinimumSize(new java.awt.Dimension(0, 0));
        // Right-aligned flow with Cancel added before OK, so OK ends up at the far right of the
        // row.
        buttonPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        cancelButton.setText(bundle.getString("Cancel"));
        cancelButton.setFocusPainted(false);

        cancelButton.setMaximumSize(new java.awt.Dimension(100, 26));
        cancelButton.setMinimumSize(new java.awt.Dimension(100, 26));
        cancelButton.setPreferredSize(new java.awt.Dimension(100, 26));
        // Both buttons share the one eventHandler, which tells them apart by event source.
        cancelButton.addActionListener(eventHandler);
        buttonPanel.add(cancelButton);

        okButton.setText(bundle.getString("Okay"));
        okButton.setFocusPainted(false);

        okButton.setMaximumSize(new java.awt.Dimension(75, 26));
        okButton.setMinimumSize(new java.awt.Dimension(75, 26));
        okButton.setPreferredSize(new java.awt.Dimension(75, 26));
        okButton.addActionListener(eventHandler);
        buttonPanel.add(okButton);

        tabContentPanel.add(buttonPanel);
        buttonPanel.setBounds(0, 426, 371, 40);

        getContentPane().add(tabContentPanel);

        // Fixed size matching the absolute bounds above; setResizable(false) earlier keeps the
        // user from changing it.
        setSize(new java.awt.Dimension(393, 499));
    }

    /**
     * Action by user to change the encryption algorithm.
     * @param evt user interaction
     */
    private void onEncryptionChanged(java.awt.event.ItemEvent evt) {
        // A selection change fires one DESELECTED event for the old item and one SELECTED event
        // for the new, so acting only on SELECTED handles each change once.
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            int encrypt = this.encryptionCombo.getSelectedIndex();
            // Worked case: choosing index 2 sets encryptionLevel to 128, relabels the fourth
            // checkbox with the form-field text, and enables the permission checkboxes and user
            // password field.
            if (encrypt == 0) {
                // Index 0 means no encryption; setSecurityEnabled(false) also clears any selected
                // permission restrictions, so none are saved with an unencrypted document.
                this.encryptionLevel = 0;
                // The fourth checkbox's text depends on the level: index 0 and the 40-bit choice
                // use the adding-or-changing text, while indices 2 to 4 use the form-field text.
                this.noAddingChangingCheck.setText(bundle.getString(
                        "No_Adding_or_Changing"));
                this.setSecurityEnabled(false);
            }
            else if (encrypt == 1) {
                this.encryptionLevel = 40;
                this.noAddingChangingCheck.setText(bundle.getString(
                        "No_Adding_or_Changing"));
                this.setSecurityEnabled(true);
            }
            else if (encrypt == 2) {
                this.encryptionLevel = 128;
                this.noAddingChangingCheck.setText(bundle.getString(
                        "No_Form_Field"));
                this.setSecurityEnabled(true);
            }
            else if (encrypt == 3) {
                // Index 3 is stored as 129, a value distinct from index 2's 128, so setVisible can
                // bring back the exact combo entry from the document's level.
                this.encryptionLevel = 129;
                this.noAddingChangingCheck.setText(bundle.getString(
                        "No_Form_Field"));
                this.setSecurityEnabled(true);
            }
            else {
                // Any index from 4 up falls here and is stored as 256.
                this.encryptionLevel = 256;
                this.noAddingChangingCheck.setText(bundle.getString(
                        "No_Form_Field"));
                this.setSecurityEnabled(true);
            }
        }
    }

    /**
     *  Set security options enabled or disabled.
     */
    private void setSecurityEnabled(boolean enabled) {
        // Selections are cleared only when disabling; enabling again keeps whatever the checkboxes
        // already held, such as permissions loaded by setVisible.
        if (!enabled) {
            noPrintingCheck.setSelected(enabled);
            noChangingCheck.setSelected(enabled);
            noContentCopyingCheck.setSelected(enabled);
            noAddingChangingCheck.setSelected(enabled);
        }
        this.noPrintingCheck.setEnabled(enabled);
        this.noChangingCheck.setEnabled(enabled);
        this.noContentCopyingCheck.setEnabled(enabled);
        this.noAddingChangingCheck.setEnabled(enabled);
        // Only the user password field is toggled here; the master password field keeps its
        // enabled state.
        this.userPasswordField.setEnabled(enabled);
    }

    /**
     * Action by user to dismiss this form.
     */
    private void onCancel(java.awt.event.ActionEvent evt) {
        // Closes the dialog without writing anything to the document; edits left in the controls
        // are overwritten by setVisible on the next showing.
        this.dispose();
    }

    /**
     * Action by user to dismiss this form, with confirmed changes.
     */
    private void onOkay(java.awt.event.ActionEvent evt) {
        if (this.frame.readOnly) {
            onCancel(null);
        }
        // With any encryption level above 0, an empty user password stops OK: a warning is shown
        // and the method returns before any document value is written, leaving the dialog open.
        if (this.encryptionLevel > 0) {
            if (this.userPasswordField.getText() == null ||
                this.userPasswordField.getText().length() == 0) {
                JOptionPane.showMessageDialog(this, bundle.getString(
                        "noPassword"), bundle.getString("noPasswordTitle"),
                        JOptionPane.WARNING_MESSAGE);
                this.repaint();
                return;
            }
        }
        // From here on every control is copied into frame.document unconditionally, so fields the
        // user did not touch are also written back with their current values.
        this.frame.document.setAuthor(this.authorField.getText());
        this.frame.document.setTitle(this.titleField.getText());
        this.frame.document.setSubject(this.subjectField.getText());
        this.frame.document.setKeywords(this.keywordsPane.getText());
        this.frame.document.setUserPassword(this.userPasswordField.getText());
        this.frame.document.setMasterPassword(this.masterPasswordField.getText());
        // Each permission value is 1 when allowed and 0 when its "No ..." checkbox is selected;
        // setVisible reads the array in the same print, change, copy, add order.
        int printAccess = (this.noPrintingCheck.isSelected()) ? 0 : 1;
        int changeAccess = (this.noChangingCheck.isSelected()) ? 0 : 1;
        int copyAccess = (this.noContentCopyingCheck.isSelected()) ? 0 : 1;
        int addAccess = (this.noAddingChangingCheck.isSelected()) ? 0 : 1;
        this.frame.document.setPermissions(printAccess, changeAccess, copyAccess, addAccess);
        this.frame.document.setEncryptionLevel(this.encryptionLevel);
        // viewGroup makes these three flags mutually exclusive, so at most one of them is stored
        // as true.
        this.frame.document.showPageOnly = this.pageViewRadio.isSelected();
        this.frame.document.showBookmarks = this.bookmarksRadio.isSelected();
        this.frame.document.showThumbnails = this.thumbnailsRadio.isSelected();
        // Stored as the raw combo index, whose meaning comes from the order of layoutOptions.
        this.frame.document.pageLayout = this.layoutCombo.getSelectedIndex();
        this.frame.document.fitWindow = this.windowResizeCheck.isSelected();
        this.frame.document.centerWindow = this.centerWindowCheck.isSelected();
        this.frame.document.openWindow = this.windowOpenCheck.isSelected();
        this.frame.document.displayDocTitle = this.displayTitleCheck.isSelected();
        this.frame.document.hideMenuBar = this.menuBarCheck.isSelected();
        this.frame.document.hideToolBar = this.toolBarCheck.isSelected();
        this.frame.document.hideWindowControls = this.windowControlCheck.isSelected();
        // Worked cases: empty text gives page 1, text that is not a number gives 1, and 50 in a
        // 20-page document is capped to 20.
        int pageNum = 1;
        String pageNumText = this.pageNumberField.getText();
        if (pageNumText != null && pageNumText.length() > 0 ) {
            try {
                pageNum = Integer.parseInt(pageNumText);
                int pageCount = this.frame.document.getPageCount();
                if (pageNum > pageCount) {
                    pageNum = pageCount;
                }
            }
            catch (NumberFormatException e) {
                pageNum = 1;
            }
        }
        this.frame.document.initialPage = pageNum;
        // Stored as the raw zoom index; for example "100%" is index 6 and the last fit mode is 13.
        this.frame.document.zoomIndex = this.zoomCombo.getSelectedIndex();
        this.dispose();
    }

    /**
     * Set whether this dialog is visible or not.
     *
     * <p>When set to visible, the properties are updated to
     * those of the current document context.
     *
     * @param vis true for visible; false for invisible.
     */
        @Override
    public void setVisible(boolean vis) {
        // Only showing triggers a refresh from the document; hiding goes straight to
        // JDialog.setVisible.
        if (vis)
        {
            if (this.frame.readOnly) {
                this.okButton.setVisible(false);
            }
            else {
                this.okButton.setVisible(true);
            }
            this.authorField.setText(this.frame.document.getAuthor());
            this.titleField.setText(this.frame.document.getTitle());
            this.subjectField.setText(this.frame.document.getSubject());
            this.keywordsPane.setText(this.frame.document.getKeywords());
            this.userPasswordField.setText(this.frame.document.getUserPassword());
            this.masterPasswordField.setText(this.frame.document.getMasterPassword());
            // Resetting to index 0 first fires onEncryptionChanged when the combo was elsewhere,
            // which clears and disables the permission checkboxes; a level that matches a branch
            // below then selects its index and enables them again.
            this.encryptionCombo.setSelectedIndex(0);
            // Read after the reset above because the reset's event handler overwrites
            // encryptionLevel with 0; a level matching none of the branches leaves the combo at
            // index 0 while this field keeps the document's value.
            this.encryptionLevel = this.frame.document.getEncryptionLevel();
            if (this.encryptionLevel == 40) {
                this.noAddingChangingCheck.setText(bundle.getString(
                        "No_Adding_or_Changing"));
                this.encryptionCombo.setSelectedIndex(1);
            }
            else if (this.encryptionLevel == 128) {
                this.noAddingChangingCheck.setText(bundle.getString(
                        "No_Form_Field"));
                this.encryptionCombo.setSelectedIndex(2);
            }
            else if (this.encryptionLevel == 129) {
                this.noAddingChangingCheck.setText(bundle.getString(
                        "No_Form_Field"));
                this.encryptionCombo.setSelectedIndex(3);
            }
            else if (this.encryptionLevel == 256) {
                this.noAddingChangingCheck.setText(bundle.getString(
                        "No_Form_Field"));
                this.encryptionCombo.setSelectedIndex(4);
            }
            // Permissions are applied only after the combo steps above, because those steps may
            // clear the checkboxes through setSecurityEnabled(false).
            this.noPrintingCheck.setSelected(false);
            this.noChangingCheck.setSelected(false);
            this.noContentCopyingCheck.setSelected(false);
            this.noAddingChangingCheck.setSelected(false);
            // Mirror of onOkay: an entry of 0 means the right is denied, so its "No ..." checkbox
            // is selected; for example {1, 0, 1, 1} selects only the no-changing checkbox.
            int[] security = this.frame.document.getPermissions();
            if (security[0] == 0) {
                this.noPrintingCheck.setSelected(true);
            }
            if (security[1] == 0) {
                this.noChangingCheck.setSelected(true);
            }
            if (security[2] == 0) {
                this.noContentCopyingCheck.setSelected(true);
            }
            if (security[3] == 0) {
                this.noAddingChangingCheck.setSelected(true);
            }
            this.pageViewRadio.setSelected(this.frame.document.showPageOnly);
            this.bookmarksRadio.setSelected(this.frame.document.showBookmarks);
            this.thumbnailsRadio.setSelected(this.frame.document.showThumbnails);
            // JComboBox.setSelectedIndex throws IllegalArgumentException for an index outside the
            // list, so pageLayout must be 0 to 3 and zoomIndex 0 to 13.
            this.layoutCombo.setSelectedIndex(this.frame.document.pageLayout);
            this.windowResizeCheck.setSelected(this.frame.document.fitWindow);
            this.centerWindowCheck.setSelected(this.frame.document.centerWindow);
            this.windowOpenCheck.setSelected(this.frame.document.openWindow);
            this.displayTitleCheck.setSelected(this.frame.document.displayDocTitle);
            this.menuBarCheck.setSelected(this.frame.document.hideMenuBar);
            this.toolBarCheck.setSelected(this.frame.document.hideToolBar);
            this.windowControlCheck.setSelected(this.frame.document.hideWindowControls);
            // Concatenating with "" turns the int page number into the field's text.
            this.pageNumberField.setText(this.frame.document.initialPage + "");
            this.zoomCombo.setSelectedIndex(this.frame.document.zoomIndex);
            this.ofLabel.setText(bundle.getString("of") +
                    this.frame.document.getPageCount());
        }
        // Called for both true and false, after the controls are filled, so the modal dialog opens
        // already showing the document's values.
        super.setVisible(vis);
    }
     /**
      * One instance serves as the ActionListener for both buttons and the ItemListener for the
      * encryption combo, dispatching by comparing the event source with the fields.
      */
     private class EventHandler implements ActionListener, ItemListener
    {
        public void actionPerformed(ActionEvent e) {
            // Sources other than the two buttons are ignored.
            if (e.getSource() == cancelButton) {
                onCancel(e);
            } else
            if (e.getSource() == okButton) {
                onOkay(e);
            }
        }

        public void itemStateChanged( ItemEvent evt ) {
            // Item events from any other component are ignored; only encryptionCombo is registered
            // with this listener.
            if ( evt.getSource() == encryptionCombo )
            {
                onEncryptionChanged( evt );
            }
        }
    }



}
