/*
 * A modal Swing dialog that shows and edits a document's description, security settings and
 * initial-view options, reading from and writing to the document held by the owning MainFrame. The
 * constructor builds a fixed, absolutely positioned two-tab layout and disables the inputs when
 * the frame is read-only. Each call to setVisible(true) reloads the controls from the document
 * before the dialog appears. A single ControlEventHandler routes encryption combo changes to
 * encryptionSelectionChanged, which keeps encryptionLevel and the permission controls in step with
 * the selection. It also routes the buttons to applyChanges, which checks the user password when
 * encrypting, copies the controls into the document and disposes the dialog, or to cancelDialog,
 * which only disposes it.
 */
package app.ui;

import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class DocumentPropertiesDialog2 extends JDialog {
    /**
     * Bundle with base name "resources/doc" that supplies every visible label, tooltip and option
     * string, so the option arrays below are filled when each instance is created.
     */
    private static final ResourceBundle messages =
            ResourceBundle.getBundle("resources/doc");
    /**
     * Owning frame. Its readOnly flag decides whether edits are allowed, and its document field is
     * both the source read in setVisible and the target written in applyChanges.
     */
    private MainFrame viewer;

    /**
     * Encryption code for the current combo selection: 0, 40, 128, 129 or 256, as assigned in
     * encryptionSelectionChanged. applyChanges writes it to the document and uses any value above
     * 0 to require a user password.
     */
    private int encryptionLevel;

    /**
     * Order matters: encryptionSelectionChanged maps index 0..4 to levels 0, 40, 128, 129 and 256,
     * and setVisible maps those levels back to the same indices. Inserting or reordering entries
     * would break both mappings.
     */
    private String[] encryptionOptions = {
            messages.getString("No_Encryption"), messages.getString("40-bit"),
            messages.getString("128-bit"), messages.getString("128-bitAES"),
            messages.getString("256-bitAES")
    };

    /**
     * The selected index, not the text, is stored as document.pageLayout and restored by index, so
     * this order defines the meaning of the stored number.
     */
    private String[] pageLayoutOptions = {
            messages.getString("pl_default"), messages.getString("pl_singlePage"),
            messages.getString("pl_continuous"), messages.getString("pl_continuousFacing")
    };

    /**
     * Fourteen entries: ten fixed percentages from 1600% down to 25%, then four fit modes at
     * indices 10 to 13. The selected index is stored as document.zoomIndex, so reordering changes
     * what saved values mean.
     */
    private String[] zoomOptions = {
            "1600%", "800%", "400%", "200%", "150%", "125%", "100%", "75%",
            "50%", "25%",
            messages.getString("fit_window"), messages.getString("fit_width"),
            messages.getString("fit_visible"), messages.getString("fit_default")
    };

    /**
     * Controls are protected fields created in initComponents. Every one must exist before the
     * constructor touches them.
     */
    protected javax.swing.JTextField authorField;
    protected javax.swing.ButtonGroup initialViewGroup;
    protected javax.swing.JButton cancelButton;
    protected javax.swing.JCheckBox centerWindowCheckBox;
    protected javax.swing.JCheckBox noCopyingCheckBox;
    protected javax.swing.JCheckBox displayTitleCheckBox;
    protected javax.swing.JCheckBox noAnnotationCheckBox;
    protected javax.swing.JCheckBox noChangingCheckBox;
    protected javax.swing.JCheckBox windowControlCheckBox;
    protected javax.swing.JCheckBox menuBarCheckBox;
    protected javax.swing.JCheckBox toolBarCheckBox;
    protected javax.swing.JLabel titleLabel;
    protected javax.swing.JLabel keywordsLabel;
    protected javax.swing.JLabel subjectLabel;
    protected javax.swing.JLabel authorLabel;
    protected javax.swing.JLabel userPasswordLabel;
    protected javax.swing.JLabel masterPasswordLabel;
    protected javax.swing.JLabel encryptionLevelLabel;
    protected javax.swing.JLabel pageLayoutLabel;
    protected javax.swing.JLabel pageNumberLabel;
    protected javax.swing.JLabel magnificationLabel;
    protected javax.swing.JPanel descriptionPanel;
    protected javax.swing.JPanel securityPanel;
    protected javax.swing.JPanel initialViewPanel;
    protected javax.swing.JPanel windowOptionsPanel;
    protected javax.swing.JPanel buttonPanel;
    protected javax.swing.JScrollPane keywordsScrollPane;
    protected javax.swing.JTextPane keywordsPane;
    protected javax.swing.JComboBox encryptionComboBox;
    protected javax.swing.JComboBox zoomComboBox;
    protected javax.swing.JPanel generalPanel;
    protected javax.swing.JPanel mainPanel;
    protected javax.swing.JButton okayButton;
    protected javax.swing.JCheckBox openWindowCheckBox;
    protected javax.swing.JRadioButton bookmarksRadioButton;
    protected javax.swing.JComboBox pageLayoutComboBox;
    protected javax.swing.JTextField pageNumberField;
    protected javax.swing.JRadioButton pageRadioButton;
    protected javax.swing.JRadioButton thumbsRadioButton;
    protected javax.swing.JLabel ofLabel;
    protected javax.swing.JPasswordField userPasswordField;
    protected javax.swing.JCheckBox noPrintingCheckBox;
    protected javax.swing.JCheckBox resizeWindowCheckBox;
    protected javax.swing.JTabbedPane tabbedPane;
    protected javax.swing.JTextField subjectField;
    protected javax.swing.JTextField titleField;
    protected javax.swing.border.TitledBorder settingsBorder;
    protected javax.swing.border.TitledBorder securityBorder;
    protected javax.swing.border.TitledBorder initialViewBorder;
    protected javax.swing.border.TitledBorder windowOptionsBorder;
    protected javax.swing.JPasswordField masterPasswordField;
    protected javax.swing.JPanel viewPanel;

    /**
     * Builds the dialog for the given frame, then applies the frame's read-only state. When
     * read-only, the OK button is hidden and the description, password, encryption and view inputs
     * are disabled; the permission checkboxes are already disabled by initComponents. The zoom
     * combo defaults to index 13, the last fit entry, until setVisible loads the document's own
     * value.
     */
    public DocumentPropertiesDialog2(MainFrame viewen) {
        // Uses the Frame that contains the viewer as owner, an empty title that is replaced below,
        // and true for modal, so showing the dialog blocks input to that frame.
        super(JOptionPane.getFrameForComponent(viewen), "", true);

        this.viewer = viewen;
        this.initComponents();

        // Only the frame's readOnly flag decides editability; the same flag is checked again in
        // setVisible and applyChanges.
        boolean editable = true;
        if (this.viewer.readOnly)
            editable = false;

        okayButton.setVisible(editable);
        titleField.setEnabled(editable);
        subjectField.setEnabled(editable);
        authorField.setEnabled(editable);

        encryptionComboBox.setEnabled(editable);
        keywordsPane.setEnabled(editable);
        userPasswordField.setEnabled(editable);
        masterPasswordField.setEnabled(editable);

        pageRadioButton.setEnabled(editable);
        bookmarksRadioButton.setEnabled(editable);
        thumbsRadioButton.setEnabled(editable);

        pageNumberField.setEnabled(editable);
        zoomComboBox.setEnabled(editable);
        pageLayoutComboBox.setEnabled(editable);
        resizeWindowCheckBox.setEnabled(editable);
        openWindowCheckBox.setEnabled(editable);
        centerWindowCheckBox.setEnabled(editable);
        displayTitleCheckBox.setEnabled(editable);
        menuBarCheckBox.setEnabled(editable);
        toolBarCheckBox.setEnabled(editable);
        windowControlCheckBox.setEnabled(editable);

        // general panel 
        this.descriptionPanel.setBorder(this.settingsBorder);
        // These borders were already set in initComponents; setting the same instances again
        // leaves the look unchanged.
        this.securityPanel.setBorder(this.securityBorder);

        // view panel
        this.initialViewPanel.setBorder(this.initialViewBorder);
        this.windowOptionsPanel.setBorder(this.windowOptionsBorder);

        // default zoom option
        zoomComboBox.setSelectedIndex(13);

        // Title and centring over the viewer are set after the components exist. setVisible(false)
        // goes through the override below, which skips loading from the document when passed
        // false.
        setTitle(messages.getString("Document_Properties"));
        setLocationRelativeTo(viewen);
        setVisible(false);

        // Only when the look and feel draws its own window frames is the root pane given the plain
        // dialog decoration style; otherwise the platform's native frame is kept.
        if (JDialog.isDefaultLookAndFeelDecorated()) {
            boolean supportsWindowDecorations =
                    UIManager.getLookAndFeel().getSupportsWindowDecorations();
            if (supportsWindowDecorations) {
                getRootPane().setWindowDecorationStyle(JRootPane.PLAIN_DIALOG);
            }
        }

    }

    /**
     * Creates and lays out every control with null layouts and hard-coded bounds. The dialog is
     * 386 by 504; the tab pane sits at (10, 6) with size 360 by 420, and the button strip starts
     * at y 426, just below it. Any new control needs explicit setBounds, or it will not be
     * visible.
     */
    private void initComponents()
    {
        // The four titled etched borders are built first because the panels that use them are
        // configured further down.
        settingsBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow), messages.getString("Settings"));
        securityBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow), messages.getString("Security_Permissions"));
        // Groups the three initial-view radio buttons so that selecting one deselects the others.
        initialViewGroup = new ButtonGroup();
        initialViewBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow), messages.getString("initialView"));
        windowOptionsBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow), messages.getString("window_options"));
        mainPanel = new javax.swing.JPanel();
        tabbedPane = new javax.swing.JTabbedPane();
        generalPanel = new javax.swing.JPanel();
        descriptionPanel = new javax.swing.JPanel();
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
        encryptionLevelLabel = new javax.swing.JLabel();
        encryptionComboBox = new javax.swing.JComboBox();
        noPrintingCheckBox = new javax.swing.JCheckBox();
        noChangingCheckBox = new javax.swing.JCheckBox();
        noCopyingCheckBox = new javax.swing.JCheckBox();
        noAnnotationCheckBox = new javax.swing.JCheckBox();
        userPasswordLabel = new javax.swing.JLabel();
        userPasswordField = new javax.swing.JPasswordField();
        masterPasswordLabel = new javax.swing.JLabel();
        masterPasswordField = new javax.swing.JPasswordField();
        viewPanel = new javax.swing.JPanel();
        initialViewPanel = new javax.swing.JPanel();
        pageRadioButton = new javax.swing.JRadioButton();
        bookmarksRadioButton = new javax.swing.JRadioButton();
        thumbsRadioButton = new javax.swing.JRadioButton();
        pageNumberLabel = new javax.swing.JLabel();
        pageNumberField = new javax.swing.JTextField();
        ofLabel = new javax.swing.JLabel();
        magnificationLabel = new javax.swing.JLabel();
        zoomComboBox = new javax.swing.JComboBox();
        pageLayoutLabel = new javax.swing.JLabel();
        pageLayoutComboBox = new javax.swing.JComboBox();
        windowOptionsPanel = new javax.swing.JPanel();
        resizeWindowCheckBox = new javax.swing.JCheckBox();
        centerWindowCheckBox = new javax.swing.JCheckBox();
        openWindowCheckBox = new javax.swing.JCheckBox();
        displayTitleCheckBox = new javax.swing.JCheckBox();
        menuBarCheckBox = new javax.swing.JCheckBox();
        toolBarCheckBox = new javax.swing.JCheckBox();
        windowControlCheckBox = new javax.swing.JCheckBox();
        buttonPanel = new javax.swing.JPanel();
        okayButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();

        // One handler instance serves the encryption combo and both buttons, telling them apart by
        // event source.
        ControlEventHandler eventHandler = new ControlEventHandler();
        // This local shadows the static messages field but loads the same base name, so both
        // resolve the same keys.
        ResourceBundle messages =
                ResourceBundle.getBundle("resources/doc");
        setTitle(messages.getString("Document_Properties"));
        setBackground(SystemColor.control);
        setModal(true);
        setResizable(false);
        // A GridLayout of one row makes mainPanel, the only child added, fill the whole content
        // pane.
        getContentPane().setLayout(new java.awt.GridLayout(1, 0));

        // Null layout: children of mainPanel are placed only by their setBounds calls.
        mainPanel.setLayout(null);

        // These size hints have no effect inside mainPanel's null layout; the setBounds call later
        // in this method decides the tab pane's real size.
        tabbedPane.setMaximumSize(new java.awt.Dimension(32767, 426));
        tabbedPane.setMinimumSize(new java.awt.Dimension(36, 426));
        tabbedPane.setPreferredSize(new java.awt.Dimension(360, 350));
        generalPanel.setMaximumSize(new java.awt.Dimension(350, 350));
        generalPanel.setPreferredSize(new java.awt.Dimension(350, 350));
        generalPanel.setLayout(null);

        // The description panel is laid out as a label column at x 10 (60 wide) and a field column
        // at x 74 (237 wide), with rows 22 pixels apart at y 17, 39, 61 and 83.
        descriptionPanel.setBorder(settingsBorder);
        descriptionPanel.setFont(MainFrame.uiFont);
        descriptionPanel.setOpaque(false);
        descriptionPanel.setLayout(null);

        titleLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        titleLabel.setText(messages.getString("Title"));
        titleLabel.setAlignmentX(1.0F);
        descriptionPanel.add(titleLabel);
        titleLabel.setBounds(10, 17, 60, 20);

        titleField.setFocusCycleRoot(true);
        descriptionPanel.add(titleField);
        titleField.setBounds(74, 17, 237, 20);

        subjectLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        subjectLabel.setText(messages.getString("Subject"));
        subjectLabel.setAlignmentX(1.0F);
        descriptionPanel.add(subjectLabel);
        subjectLabel.setBounds(10, 39, 60, 20);

        descriptionPanel.add(subjectField);
        subjectField.setBounds(74, 39, 237, 20);

        authorLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        authorLabel.setText(messages.getString("Author"));
        authorLabel.setAlignmentX(1.0F);
        descriptionPanel.add(authorLabel);
        authorLabel.setBounds(10, 61, 60, 20);

        descriptionPanel.add(authorField);
        authorField.setBounds(74, 61, 237, 20);

        keywordsLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        keywordsLabel.setText(messages.getString("Keywords"));
        keywordsLabel.setAlignmentX(1.0F);
        descriptionPanel.add(keywordsLabel);
        keywordsLabel.setBounds(10, 83, 60, 14);

        // The keywords pane never scrolls sideways, so long text wraps and only a vertical scroll
        // bar can appear inside its 47-pixel height.
        keywordsScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        keywordsScrollPane.setAutoscrolls(true);
        keywordsScrollPane.setFocusable(false);
        keywordsScrollPane.setMaximumSize(new java.awt.Dimension(230, 47));
        keywordsScrollPane.setMinimumSize(new java.awt.Dimension(230, 47));
        keywordsScrollPane.setPreferredSize(new java.awt.Dimension(230, 47));
        keywordsPane.setDragEnabled(true);
        keywordsScrollPane.setViewportView(keywordsPane);

        descriptionPanel.add(keywordsScrollPane);
        keywordsScrollPane.setBounds(74, 83, 237, 47);

        // The description panel spans y 13 to 155 in the General tab; the security panel below
        // starts at y 164.
        generalPanel.add(descriptionPanel);
        descriptionPanel.setBounds(14, 13, 330, 142);

        securityPanel.setBorder(securityBorder);
        securityPanel.setFont(MainFrame.uiFont);
        securityPanel.setOpaque(false);
        securityPanel.setLayout(null);

        encryptionLevelLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        encryptionLevelLabel.setText(messages.getString("Encryption_Level"));
        encryptionLevelLabel.setToolTipText(messages.getString("docPropertiesWin.jLabel6.toolTipText"));
        encryptionLevelLabel.setAlignmentX(1.0F);
        securityPanel.add(encryptionLevelLabel);
        encryptionLevelLabel.setBounds(4, 22, 114, 14);

        // The model wraps encryptionOptions, so the combo index lines up with the index-to-level
        // mapping in encryptionSelectionChanged.
        encryptionComboBox.setModel(new DefaultComboBoxModel(encryptionOptions));
        encryptionComboBox.setMaximumSize(new java.awt.Dimension(32767, 21));
        encryptionComboBox.setMinimumSize(new java.awt.Dimension(31, 21));
        encryptionComboBox.setPreferredSize(new java.awt.Dimension(31, 21));
        // Adding the item listener after the model is set means the initial selection of index 0
        // fires no event; the permission checkboxes keep the disabled state set just below.
        encryptionComboBox.addItemListener(eventHandler);
        securityPanel.add(encryptionComboBox);
        encryptionComboBox.setBounds(124, 19, 186, 23);

        noPrintingCheckBox.setText(messages.getString("No_Printing"));
        noPrintingCheckBox.setToolTipText(messages.getString("docPropertiesWin.print.toolTipText"));
        // All four permission checkboxes start disabled, matching the initial "no encryption"
        // selection. setPermissionsEnabled(true) turns them on when a level is chosen.
        noPrintingCheckBox.setEnabled(false);
        noPrintingCheckBox.setOpaque(false);
        securityPanel.add(noPrintingCheckBox);
        noPrintingCheckBox.setBounds(20, 46, 286, 23);

        noChangingCheckBox.setText(messages.getString("No_Changing"));
        noChangingCheckBox.setEnabled(false);
        noChangingCheckBox.setOpaque(false);
        securityPanel.add(noChangingCheckBox);
        noChangingCheckBox.setBounds(20, 70, 280, 23);

        noCopyingCheckBox.setText(messages.getString("No_Content_Copying"));
        noCopyingCheckBox.setEnabled(false);
        noCopyingCheckBox.setOpaque(false);
        securityPanel.add(noCopyingCheckBox);
        noCopyingCheckBox.setBounds(20, 94, 280, 23);

        noAnnotationCheckBox.setText(messages.getString("No_Adding_or_Changing"));
        noAnnotationCheckBox.setEnabled(false);
        noAnnotationCheckBox.setOpaque(false);
        securityPanel.add(noAnnotationCheckBox);
        noAnnotationCheckBox.setBounds(20, 118, 290, 23);

        userPasswordLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        userPasswordLabel.setText(messages.getString("User_Password"));
        userPasswordLabel.setToolTipText(messages.getString("Password_Required_to_Open"));
        userPasswordLabel.setAlignmentX(1.0F);
        securityPanel.add(userPasswordLabel);
        userPasswordLabel.setBounds(5, 151, 114, 14);

        // Password rows use the same right-aligned label column ending near x 119 and a field
        // column at x 124, with the user row at y 150 and the master row at y 174.
        securityPanel.add(masterPasswordField);
        masterPasswordField.setBounds(124, 174, 186, 20);

        masterPasswordLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        masterPasswordLabel.setText(messages.getString("Master_Password"));
        masterPasswordLabel.setToolTipText(messages.getString("Password_Required_to_Change_Permissions_and_Passwords"));
        masterPasswordLabel.setAlignmentX(1.0F);
        securityPanel.add(masterPasswordLabel);
        masterPasswordLabel.setBounds(9, 174, 110, 14);

        securityPanel.add(userPasswordField);
        userPasswordField.setBounds(124, 150, 186, 20);

        // The security panel occupies y 164 to 379, which fits inside the 420-pixel tab pane.
        generalPanel.add(securityPanel);
        securityPanel.setBounds(14, 164, 330, 215);

        // Tab order is General first, then View, as the two addTab calls run.
        tabbedPane.addTab(messages.getString("General"), generalPanel);

        viewPanel.setDoubleBuffered(false);
        viewPanel.setMaximumSize(new java.awt.Dimension(355, 426));
        viewPanel.setMinimumSize(new java.awt.Dimension(355, 426));
        viewPanel.setLayout(null);

        initialViewPanel.setBorder(initialViewBorder);
        initialViewPanel.setFont(MainFrame.uiFont);
        initialViewPanel.setOpaque(false);
        initialViewPanel.setLayout(null);

        // Each radio button joins initialViewGroup before being placed, so at most one
        // initial-view choice is selected at a time.
        initialViewGroup.add(pageRadioButton);
        pageRadioButton.setText(messages.getString("iv_page"));
        pageRadioButton.setFocusPainted(false);
        pageRadioButton.setOpaque(false);
        initialViewPanel.add(pageRadioButton);
        pageRadioButton.setBounds(20, 21, 258, 24);

        initialViewGroup.add(bookmarksRadioButton);
        bookmarksRadioButton.setText(messages.getString("iv_bookmarks"));
        bookmarksRadioButton.setFocusPainted(false);
        bookmarksRadioButton.setOpaque(false);
        initialViewPanel.add(bookmarksRadioButton);
        bookmarksRadioButton.setBounds(20, 45, 258, 24);

        initialViewGroup.add(thumbsRadioButton);
        thumbsRadioButton.setText(messages.getString("iv_thumbs"));
        thumbsRadioButton.setFocusPainted(false);
        thumbsRadioButton.setOpaque(false);
        initialViewPanel.add(thumbsRadioButton);
        thumbsRadioButton.setBounds(20, 69, 257, 22);

        pageNumberLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        pageNumberLabel.setText(messages.getString("page_number"));
        pageNumberLabel.setAlignmentX(1.0F);
        initialViewPanel.add(pageNumberLabel);
        pageNumberLabel.setBounds(3, 99, 127, 19);

        // Placeholder text from the bundle; setVisible replaces it with the document's stored page
        // number before the dialog is shown.
        pageNumberField.setText(messages.getString("docPropertiesWin.pageNumber.text"));
        initialViewPanel.add(pageNumberField);
        pageNumberField.setBounds(137, 98, 80, 20);

        ofLabel.setHorizontalAlignment(SwingConstants.LEFT);
        ofLabel.setText(messages.getString("of"));
        ofLabel.setAlignmentX(1.0F);
        initialViewPanel.add(ofLabel);
        ofLabel.setBounds(220, 99, 57, 19);

        magnificationLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        magnificationLabel.setText(messages.getString("magnification"));
        magnificationLabel.setAlignmentX(1.0F);
        initialViewPanel.add(magnificationLabel);
        magnificationLabel.setBounds(3, 123, 127, 19);

        // Sharing the index scheme of zoomOptions, the selected index here is what applyChanges
        // stores as zoomIndex.
        zoomComboBox.setModel(new DefaultComboBoxModel(zoomOptions));
        zoomComboBox.setMaximumSize(new java.awt.Dimension(32767, 21));
        zoomComboBox.setMinimumSize(new java.awt.Dimension(31, 21));
        zoomComboBox.setOpaque(false);
        zoomComboBox.setPreferredSize(new java.awt.Dimension(31, 21));
        initialViewPanel.add(zoomComboBox);
        zoomComboBox.setBounds(137, 121, 140, 23);

        pageLayoutLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        pageLayoutLabel.setText(messages.getString("Page_Layout"));
        pageLayoutLabel.setAlignmentX(1.0F);
        initialViewPanel.add(pageLayoutLabel);
        pageLayoutLabel.setBounds(3, 149, 127, 19);

        // pageLayoutComboBox index values are what applyChanges writes to document.pageLayout.
        pageLayoutComboBox.setModel(new DefaultComboBoxModel(pageLayoutOptions));
        pageLayoutComboBox.setMaximumSize(new java.awt.Dimension(32767, 21));
        pageLayoutComboBox.setMinimumSize(new java.awt.Dimension(31, 21));
        pageLayoutComboBox.setOpaque(false);
        pageLayoutComboBox.setPreferredSize(new java.awt.Dimension(31, 21));
        initialViewPanel.add(pageLayoutComboBox);
        pageLayoutComboBox.setBounds(137, 147, 140, 23);

        // The initial-view panel covers y 13 to 195 and the window-options panel below starts at y
        // 197, both 330 wide.
        viewPanel.add(initialViewPanel);
        initialViewPanel.setBounds(14, 13, 330, 182);

        windowOptionsPanel.setBorder(windowOptionsBorder);
        windowOptionsPanel.setFont(MainFrame.uiFont);
        windowOptionsPanel.setOpaque(false);
        windowOptionsPanel.setLayout(null);

        resizeWindowCheckBox.setText(messages.getString("win_resize"));
        resizeWindowCheckBox.setMaximumSize(new java.awt.Dimension(180, 24));
        resizeWindowCheckBox.setMinimumSize(new java.awt.Dimension(180, 24));
        resizeWindowCheckBox.setOpaque(false);
        resizeWindowCheckBox.setPreferredSize(new java.awt.Dimension(180, 24));
        windowOptionsPanel.add(resizeWindowCheckBox);
        resizeWindowCheckBox.setBounds(20, 24, 283, 20);

        centerWindowCheckBox.setText(messages.getString("win_center"));
        centerWindowCheckBox.setOpaque(false);
        windowOptionsPanel.add(centerWindowCheckBox);
        centerWindowCheckBox.setBounds(20, 45, 283, 20);

        openWindowCheckBox.setText(messages.getString("win_open"));
        openWindowCheckBox.setOpaque(false);
        windowOptionsPanel.add(openWindowCheckBox);
        openWindowCheckBox.setBounds(20, 66, 283, 20);

        displayTitleCheckBox.setText(messages.getString("win_display"));
        displayTitleCheckBox.setOpaque(false);
        windowOptionsPanel.add(displayTitleCheckBox);
        displayTitleCheckBox.setBounds(20, 87, 283, 20);

        menuBarCheckBox.setText(messages.getString("ui_menubar"));

        menuBarCheckBox.setOpaque(false);
        windowOptionsPanel.add(menuBarCheckBox);
        menuBarCheckBox.setBounds(20, 108, 283, 20);

        toolBarCheckBox.setText(messages.getString("ui_toolbar"));
        toolBarCheckBox.setOpaque(false);
        windowOptionsPanel.add(toolBarCheckBox);
        toolBarCheckBox.setBounds(20, 129, 283, 20);

        windowControlCheckBox.setText(messages.getString("ui_winControl"));
        windowControlCheckBox.setOpaque(false);
        windowOptionsPanel.add(windowControlCheckBox);
        windowControlCheckBox.setBounds(20, 150, 283, 20);

        viewPanel.add(windowOptionsPanel);
        windowOptionsPanel.setBounds(14, 197, 330, 182);

        // The View tab reuses the same panel arrangement as General: two bordered panels stacked
        // at x 14.
        tabbedPane.addTab(messages.getString("View"), viewPanel);

        mainPanel.add(tabbedPane);
        // These bounds set the tab pane's real size: 360 by 420 at (10, 6) in the null-layout main
        // panel.
        tabbedPane.setBounds(10, 6, 360, 420);

        buttonPanel.setMinimumSize(new java.awt.Dimension(0, 0));
        buttonPanel.setLayout(null);

        okayButton.setText(messages.getString("Okay"));
        okayButton.setFocusPainted(false);
        okayButton.setMaximumSize(new java.awt.Dimension(85, 26));
        okayButton.setMinimumSize(new java.awt.Dimension(85, 26));
        okayButton.setPreferredSize(new java.awt.Dimension(85, 26));
        // OK and Cancel share the one event handler; actionPerformed compares the source against
        // these two fields.
        okayButton.addActionListener(eventHandler);
        buttonPanel.add(okayButton);
        okayButton.setBounds(206, 14, 75, 26);

        cancelButton.setText(messages.getString("Cancel"));
        cancelButton.setFocusPainted(false);
        cancelButton.setMaximumSize(new java.awt.Dimension(85, 26));
        cancelButton.setMinimumSize(new java.awt.Dimension(85, 26));
        cancelButton.setPreferredSize(new java.awt.Dimension(85, 26));
        cancelButton.addActionListener(eventHandler);
        buttonPanel.add(cancelButton);
        cancelButton.setBounds(293, 14, 75, 26);

        mainPanel.add(buttonPanel);
        // The 376-wide button strip holds OK at x 206 to 281 and Cancel at x 293 to 368,
        // right-aligned with a 12-pixel gap.
        buttonPanel.setBounds(0, 426, 376, 52);

        getContentPane().add(mainPanel);

        // The fixed size includes room for window decorations around the 478 pixels used by the
        // tab pane and button strip; setResizable(false) above keeps it unchanged.
        setSize(new java.awt.Dimension(386, 504));
    }

    /**
     * Reacts only to SELECTED events, ignoring the DESELECTED event fired for the old item. Index
     * 0 sets level 0 and disables and clears the permissions. Index 1 sets 40, index 2 sets 128,
     * index 3 sets 129, and any other index sets 256, each enabling them. Levels 0 and 40 label
     * the last checkbox "No_Adding_or_Changing"; the higher levels use "No_Form_Field". setVisible
     * mirrors this mapping, so both must change together.
     */
    private void encryptionSelectionChanged(ItemEvent evt) {
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            int index = encryptionComboBox.getSelectedIndex();

            if (index == 0) {
                encryptionLevel = 0;
                noAnnotationCheckBox.setText(messages.getString("No_Adding_or_Changing"));
                setPermissionsEnabled(false);
            } else if (index == 1) {
                encryptionLevel = 40;
                noAnnotationCheckBox.setText(messages.getString("No_Adding_or_Changing"));
                setPermissionsEnabled(true);
            } else if (index == 2) {
                encryptionLevel = 128;
                noAnnotationCheckBox.setText(messages.getString("No_Form_Field"));
                setPermissionsEnabled(true);
            } else if (index == 3) {
                // 129 marks 128-bit AES
                encryptionLevel = 129;
                noAnnotationCheckBox.setText(messages.getString("No_Form_Field"));
                setPermissionsEnabled(true);
            } else {
                // The final else covers index 4 and any larger index, so adding a sixth option
                // would also map to 256 unless a branch is added.
                encryptionLevel = 256;
                noAnnotationCheckBox.setText(messages.getString("No_Form_Field"));
                setPermissionsEnabled(true);
            }
        }
    }

    /**
     * When disabling, the four permission checkboxes are cleared before being greyed out, so
     * applyChanges then reads every permission as allowed (1). Enabling keeps the current
     * selections. The user password field follows the same enabled state.
     */
    private void setPermissionsEnabled(boolean enable) {
        if (enable == false) {
            noPrintingCheckBox.setSelected(enable);
            noChangingCheckBox.setSelected(enable);
            noCopyingCheckBox.setSelected(enable);
            noAnnotationCheckBox.setSelected(enable);
        }

        // Enabling is applied after any clearing, so a cleared box never stays enabled while the
        // level is 0.
        noPrintingCheckBox.setEnabled(enable);
        noChangingCheckBox.setEnabled(enable);
        noCopyingCheckBox.setEnabled(enable);
        noAnnotationCheckBox.setEnabled(enable);
        userPasswordField.setEnabled(enable);
    }

    /**
     * Closes the dialog without touching the document. The event argument is not read, so callers
     * may pass null.
     */
    private void cancelDialog(ActionEvent evt) {
        this.dispose();
    }

    /**
     * Copies the dialog state into the viewer's document, then disposes the dialog. When
     * encrypting with an empty user password, it warns and returns early, leaving the dialog open
     * and the document unchanged.
     */
    private void applyChanges(ActionEvent evt) {
        //if only viewing document close the dialog
        if (this.viewer.readOnly)
            cancelDialog(null);


        //Check for password if encrypting
        if (encryptionLevel > 0 && (userPasswordField.getText() == null ||
                userPasswordField.getText().length() == 0)) {
            // Returning here keeps every entered value in place, so the user can add a password
            // and press OK again.
            JOptionPane.showMessageDialog(this, messages.getString("noPassword"), messages.getString("noPasswordTitle"), JOptionPane.WARNING_MESSAGE);
            this.repaint();
            return;
        }

        // Description and password fields are written first, exactly as typed; empty fields are
        // stored as empty strings.
        this.viewer.document.setAuthor(authorField.getText());
        this.viewer.document.setTitle(titleField.getText());
        this.viewer.document.setSubject(subjectField.getText());
        this.viewer.document.setKeywords(keywordsPane.getText());
        this.viewer.document.setUserPassword(userPasswordField.getText());
        this.viewer.document.setMasterPassword(masterPasswordField.getText());

        // Each permission is encoded as 0 when its "no ..." checkbox is ticked and 1 otherwise.
        // The argument order is printing, changing, copying, annotation, which matches indices 0
        // to 3 of getPermissions as read in setVisible. For example, only "No_Printing" ticked
        // gives 0, 1, 1, 1.
        int printing, changing, copying, annotation;

        printing = noPrintingCheckBox.isSelected() ? 0 : 1;
        changing = noChangingCheckBox.isSelected() ? 0 : 1;
        copying = noCopyingCheckBox.isSelected() ? 0 : 1;
        annotation = noAnnotationCheckBox.isSelected() ? 0 : 1;
        this.viewer.document.setPermissions(printing, changing, copying, annotation);

        // The level comes from the field kept by encryptionSelectionChanged, not from reading the
        // combo box here.
        this.viewer.document.setEncryptionLevel(encryptionLevel);

        // The three flags mirror the radio group, so at most one of them is true after this runs.
        this.viewer.document.showPage = pageRadioButton.isSelected();
        this.viewer.document.showBookmarks = bookmarksRadioButton.isSelected();
        this.viewer.document.showThumbs = thumbsRadioButton.isSelected();

        // Page layout is stored as the combo index into pageLayoutOptions.
        this.viewer.document.pageLayout = pageLayoutComboBox.getSelectedIndex();
        this.viewer.document.resizeWindow = resizeWindowCheckBox.isSelected();
        this.viewer.document.centerWindow = centerWindowCheckBox.isSelected();
        this.viewer.document.openWindow = openWindowCheckBox.isSelected();
        this.viewer.document.displayTitle = displayTitleCheckBox.isSelected();

        this.viewer.document.menuBar = menuBarCheckBox.isSelected();
        this.viewer.document.toolBar = toolBarCheckBox.isSelected();
        this.viewer.document.windowControl = windowControlCheckBox.isSelected();

        // Resolves the starting page from the text field. Empty or null text gives 1, and text
        // that is not an integer gives 1. A number above the page count is reduced to the count;
        // for example, "50" on a 12-page document gives 12. Only that upper limit is applied here.
        int page = 1;
        String numString = pageNumberField.getText();
        if (numString != null && numString.length() > 0) {
            try {
                page = Integer.parseInt(numString);

                // The page count is looked up only after a successful parse, so the catch below
                // covers just the parse failure.
                int maxPage = this.viewer.document.getPageCount();
                if (page > maxPage)
                    page = maxPage;
            } catch (NumberFormatException err) {
                page = 1;
            }
        }

        // The page and zoom index are written last, after all other document fields.
        this.viewer.document.pageNumber = page;
        this.viewer.document.zoomIndex = zoomComboBox.getSelectedIndex();

        // The dialog is disposed only on this success path; the password warning above returns
        // before reaching it.
        dispose();
    }

    /**
     * Passing true first reloads every control from the viewer's document, then shows the dialog.
     * Because the dialog is modal, the super call blocks until it is disposed. Passing false skips
     * the reload and only hides the dialog.
     */
    @Override
    public void setVisible(boolean pressed) {
        // The OK button is shown or hidden on every showing, so a change to readOnly between
        // showings is respected.
        if (pressed) {
            if (this.viewer.readOnly) //don't allow changes
                okayButton.setVisible(false);
            else
                okayButton.setVisible(true);

            // Text fields take the document's current values, discarding any edits left from an
            // earlier cancelled showing.
            this.authorField.setText(this.viewer.document.getAuthor());
            this.titleField.setText(this.viewer.document.getTitle());
            this.subjectField.setText(this.viewer.document.getSubject());
            this.keywordsPane.setText(this.viewer.document.getKeywords());
            this.userPasswordField.setText(this.viewer.document.getUserPassword());
            this.masterPasswordField.setText(this.viewer.document.getMasterPassword());

            //set the document encryption level
            encryptionComboBox.setSelectedIndex(0);
            // The reset to index 0 just above forces a SELECTED event if the combo was elsewhere.
            // That event clears and disables the permissions and sets the level to 0. This line
            // then loads the document's level, and the branches below select the matching index.
            // That selection fires a new event, which re-enables the permissions. With level 0 or
            // an unlisted value, the combo stays at index 0.
            encryptionLevel = this.viewer.document.getEncryptionLevel();
            // Levels 40, 128, 129 and 256 map to indices 1 to 4, the reverse of
            // encryptionSelectionChanged, with the same label choice for the last checkbox.
            if (encryptionLevel == 40) {
                noAnnotationCheckBox.setText(messages.getString("No_Adding_or_Changing"));
                encryptionComboBox.setSelectedIndex(1);
            } else if (encryptionLevel == 128) {
                noAnnotationCheckBox.setText(messages.getString("No_Form_Field"));
                encryptionComboBox.setSelectedIndex(2);
            } else if (encryptionLevel == 129) {
                noAnnotationCheckBox.setText(messages.getString("No_Form_Field"));
                encryptionComboBox.setSelectedIndex(3);
            } else if (encryptionLevel == 256) {
                noAnnotationCheckBox.setText(messages.getString("No_Form_Field"));
                encryptionComboBox.setSelectedIndex(4);
            }
            //set the documents permissions
            noPrintingCheckBox.setSelected(false);
            // Permissions are reloaded only after the encryption selection is settled. Otherwise
            // the index-0 event above would clear the ticks set here. All four are cleared first
            // so that earlier ticks do not survive.
            noChangingCheckBox.setSelected(false);
            noCopyingCheckBox.setSelected(false);
            noAnnotationCheckBox.setSelected(false);

            // A 0 at index 0, 1, 2 or 3 means printing, changing, copying or annotation is denied,
            // which ticks the matching "no ..." checkbox. This is the inverse of the encoding used
            // in applyChanges.
            int[] permissions = this.viewer.document.getPermissions();

            if (permissions[0] == 0)
                noPrintingCheckBox.setSelected(true);
            if (permissions[1] == 0)
                noChangingCheckBox.setSelected(true);
            if (permissions[2] == 0)
                noCopyingCheckBox.setSelected(true);
            if (permissions[3] == 0)
                noAnnotationCheckBox.setSelected(true);

            // Each radio button takes its document flag; the ButtonGroup keeps at most one
            // selected.
            this.pageRadioButton.setSelected(this.viewer.document.showPage);
            this.bookmarksRadioButton.setSelected(this.viewer.document.showBookmarks);
            this.thumbsRadioButton.setSelected(this.viewer.document.showThumbs);

            // pageLayout and zoomIndex are used directly as combo indices, so they must lie within
            // the four layout options and the fourteen zoom options.
            pageLayoutComboBox.setSelectedIndex(this.viewer.document.pageLayout);
            resizeWindowCheckBox.setSelected(this.viewer.document.resizeWindow);
            centerWindowCheckBox.setSelected(this.viewer.document.centerWindow);
            openWindowCheckBox.setSelected(this.viewer.document.openWindow);
            displayTitleCheckBox.setSelected(this.viewer.document.displayTitle);

            menuBarCheckBox.setSelected(this.viewer.document.menuBar);
            toolBarCheckBox.setSelected(this.viewer.document.toolBar);
            windowControlCheckBox.setSelected(this.viewer.document.windowControl);

            // The int page number is turned into text by string concatenation; applyChanges parses
            // it back.
            pageNumberField.setText("" + this.viewer.document.pageNumber);
            zoomComboBox.setSelectedIndex(this.viewer.document.zoomIndex);
            // The page count is appended directly to the "of" text, with no separator added here;
            // for example, a 12-page document shows the bundle's "of" string followed by 12.
            ofLabel.setText(messages.getString("of") + this.viewer.document.getPageCount());
        }

        // Called last, so that the dialog appears only after every control reflects the document.
        super.setVisible(pressed);
    }

    // ------------------------------------
    //      Event Handler Class
    // ------------------------------------
    private class ControlEventHandler implements ActionListener, ItemListener {
        /**
         * Dispatches by identity against the OK and Cancel fields; clicks from any other source
         * are ignored.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == okayButton)
                applyChanges(e);
            else if (e.getSource() == cancelButton)
                cancelDialog(e);
        }

        /**
         * Only events from the encryption combo are forwarded; this includes both the DESELECTED
         * and SELECTED events of one change, and encryptionSelectionChanged discards the first.
         */
        @Override
        public void itemStateChanged(ItemEvent evt) {
            if (evt.getSource() == encryptionComboBox)
                encryptionSelectionChanged(evt);
        }
    }

}
