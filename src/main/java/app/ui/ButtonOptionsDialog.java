/*
 * Edits how one button field behaves, in a modal dialog: its click action with a target text, an
 * optional face image, and up to six event scripts. The constructor reads the action code from
 * field.getOffset() and the target from field.toolTip, loads any stored image from the owner's
 * temp folder, and fills the event list from six field attributes. Radio handlers keep actionMode
 * and the enabled text fields in step, and the list buttons change script strings held in this
 * object. Nothing reaches the field until OK runs applyChanges, which writes the action, image and
 * scripts back and asks the owner's field store to update the document.
 */
package app.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.AreaAveragingScaleFilter;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ButtonOptionsDialog extends JDialog
{
    /**
     * Supplies tempDir, the image file filter and fieldStore, which applyChanges uses to look up
     * the record by name and to update the document.
     */
    private MainFrame  					owner;
    /**
     * The field being edited. applyChanges may replace it with the record that
     * owner.fieldStore.findRecord returns for the same name, and from then on every write goes to
     * that record.
     */
    private FormField3     					field;
    private DefaultListModel             	actionListModel;
    /**
     * Action code in the form the field stores it through setSize and getOffset: 0 none, 1 submit,
     * 2 import, 3 reset, 6 web address, 7 start program, 8 import with reset. The select handlers
     * compare against it to tell a second click on the same radio (back to 0) from a switch to
     * another action. applyChanges builds the code from the radio states, not from this value.
     */
    private int          					actionMode = 0;
    private String       					jsScript = "";
    /**
     * importPath, submitUrl, wwwUrl and progPath are filled only from field.toolTip in the
     * constructor. Text the user types is not copied back into them, so choosing a radio again
     * puts the loaded value back into its text field.
     */
    private String       					importPath = "";
    private String       					pendingValue = "";
    private String      					submitUrl = "";
    private String       					wwwUrl = "";
    private String       					progPath = "";
    /**
     * Image file name relative to owner.tempDir, or null for no image. It is reset to null
     * whenever the picture cannot be decoded, so applyChanges never stores a name it could not
     * show.
     */
    private String       					imageFileName = null;
    /**
     * Event scripts being edited; an empty string means no script. Each one is read from and
     * written back to one field attribute: enter to borderColorName, exit to borderName, down to
     * fieldAlias, up to jsName, focus to tooltipText, blur to linkUrl.
     */
    protected String     					mouseEnterScript = "";
    protected String     					mouseExitScript = "";
    protected String     					mouseDownScript = "";
    protected String     					mouseUpScript = "";
    protected String     					onFocusScript = "";
    protected String     					onBlurScript = "";
    private static final ResourceBundle 	buttonBundle = ResourceBundle.getBundle("resources/buttonoptions");
    private static final ResourceBundle 	mainBundle = ResourceBundle.getBundle("resources/main");
    /**
     * List labels come from the same bundle keys as the event radio texts. editAction and
     * deleteAction find which script a list entry stands for by comparing the entry's text with
     * these strings.
     */
    protected String     					mouseUpLabel = buttonBundle.getString("buttonOptionsWin.mouseUp.text");
    protected String     					mouseDownLabel = buttonBundle.getString("buttonOptionsWin.mouseDown.text");
    protected String     					mouseEnterLabel = buttonBundle.getString("buttonOptionsWin.mouseEnter.text");
    protected String     					mouseExitLabel = buttonBundle.getString("buttonOptionsWin.mouseExit.text");
    protected String     					onFocusLabel = buttonBundle.getString("buttonOptionsWin.onFocus.text");
    protected String     					onBlurLabel = buttonBundle.getString("buttonOptionsWin.onBlur.text");

    public ButtonOptionsDialog(MainFrame owner, FormField3 field)
    {
        // Modal dialog whose parent is the frame that contains owner. The title starts empty and
        // is filled in once initComponents has run.
        super(JOptionPane.getFrameForComponent(owner), "", true);
        this.owner = owner;
        this.field = field;
        // Must run before anything below: every later step uses components it creates, and the
        // image scaling reads the imageLabel bounds it sets.
        initComponents();
        setTitle(buttonBundle.getString("title") + " <" + field.getName() + ">");
        // Default script that submits the form data to the local FDF handler
        jsScript = "var fd = this.getField('" + this.field.getName() + "_FS');\r";
        jsScript += "var sScriptURL;\r";
        jsScript += "if(fd.value != '')\r";
        jsScript += "{\r";
        jsScript += "sScriptURL='http://127.0.0.1:8008/'+fd.value+'.fdf#FDF';\r";
        jsScript += "}";
        jsScript += "else\r";
        jsScript += "{\r";
        jsScript += "sScriptURL='http://127.0.0.1:8008/$DIALOG$#FDF';\r";
        jsScript += "}";
        jsScript += "this.submitForm(sScriptURL,true, true);\r";
        actionListModel = new DefaultListModel();
        actionList.setModel(actionListModel);
        submitField.setEnabled(false);
        resetRadio.setSelected(false);
        importRadio.setSelected(false);
        submitRadio.setSelected(false);
        // The stored code decides which radio starts selected and which text field receives
        // toolTip. Codes 4 and 5 only copy toolTip into a string and select no radio. Any other
        // value leaves every action radio unselected, so pressing OK without changes writes code
        // 0.
        actionMode = this.field.getOffset();

        switch (actionMode)
        {
            case 1:
                submitRadio.setSelected(true);
                submitField.setEnabled(true);
                submitUrl = this.field.toolTip;
                submitField.setText(submitUrl);
                break;
            case 2:
                importRadio.setSelected(true);
                importResetRadio.setSelected(false);
                importField.setEnabled(true);
                importPath = this.field.toolTip;
                importField.setText(importPath);
                break;
            case 3:
                resetRadio.setSelected(true);
                break;
            case 4:
                jsScript = this.field.toolTip;
                break;
            case 5:
                pendingValue = this.field.toolTip;
                break;
            case 6:
                wwwRadio.setSelected(true);
                wwwField.setEnabled(true);
                wwwUrl = this.field.toolTip;
                wwwField.setText(wwwUrl);
                break;
            case 7:
                programRadio.setSelected(true);
                programField.setEnabled(true);
                progPath = this.field.toolTip;
                programField.setText(progPath);
                break;
            // Code 8 loads like code 2, but also ticks and enables the reset option.
            case 8:
                importRadio.setSelected(true);
                importResetRadio.setSelected(true);
                importResetRadio.setEnabled(true);
                importField.setEnabled(true);
                importPath = this.field.toolTip;
                importField.setText(importPath);
                break;
        }

        // The stored path is relative and is joined to owner.tempDir, where chooseImage copies
        // picked files.
        if (this.field.imagePath != null)
        {

            ImageIcon icon = null;
            String imagePath = this.owner.tempDir + MainFrame.separator + this.field.imagePath;
            imageFileName = this.field.imagePath;
            File imageFile = new File(imagePath);

            if (imageFile.exists() && imageFile.canRead())
            {
            // Paths ending in gif or png go straight to ImageIcon. Every other path goes through
            // ImageIO, which returns null for a format it cannot read, and icon then stays null.
            if (imagePath.toLowerCase().endsWith("gif") || imagePath.toLowerCase().endsWith("png"))
                icon = new ImageIcon(imagePath);
            else
            {
                try
                {
                    BufferedImage bi = javax.imageio.ImageIO.read(imageFile);
                    icon = bi != null ? new ImageIcon(bi) : null;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            // Nothing was decoded, so the name is dropped and OK will clear the image rather than
            // keep a file that cannot be shown.
            if (icon == null)
            {
                imageFileName = null;
            }
            else
            {
                Image im = icon.getImage();
                Rectangle r = imageLabel.getBounds();
                int na = im.getWidth(imageLabel);
                int ma = im.getHeight(imageLabel);
                // Fits the image into imageLabel's 200x103 bounds while keeping its aspect ratio:
                // f is the larger of the width and height ratios. A 400x150 image gives f =
                // max(2.0, 1.456) = 2.0, so 200x75. A 100x50 image gives f = max(0.5, 0.485) =
                // 0.5, so 200x100, which means small images are enlarged. Scaling is skipped only
                // when the image is exactly the label's size.
                if (r.width != na || r.height != ma)
                {
                    double f = Math.max((double) na / (double) r.width, (double) ma / (double) r.height);
                    na = (int) ((double) na / f);
                    ma = (int) ((double) ma / f);
                    ImageFilter filter = new AreaAveragingScaleFilter(na, ma);
                    ImageProducer producer = new FilteredImageSource(im.getSource(), filter);
                    Image outImg = imageLabel.createImage(producer);

                    // If no scaled image is produced, the unscaled icon is shown instead.
                    if (outImg != null)
                        icon = new ImageIcon(outImg);
                }

                imageLabel.setIcon(icon);

            }
            }
        }

        // Loads the six event scripts. The list entries below are then added in a fixed order: up,
        // down, enter, exit, focus, blur.
        mouseEnterScript = this.field.borderColorName;
        mouseExitScript = this.field.borderName;
        mouseDownScript = this.field.fieldAlias;
        mouseUpScript = this.field.jsName;
        onFocusScript = this.field.tooltipText;
        onBlurScript = this.field.linkUrl;

        // Each non-empty script gets a list entry, and its radio is disabled so applyAction cannot
        // add the same event a second time.
        if (mouseUpScript != null && mouseUpScript.length() > 0)
        {
            actionListModel.addElement(mouseUpLabel);
            mouseUpRadio.setEnabled(false);
        }
        if (mouseDownScript != null && mouseDownScript.length() > 0)
        {
            actionListModel.addElement(mouseDownLabel);
            mouseDownRadio.setEnabled(false);
        }
        if (mouseEnterScript != null && mouseEnterScript.length() > 0)
        {
            actionListModel.addElement(mouseEnterLabel);
            mouseEnterRadio.setEnabled(false);
        }
        if (mouseExitScript != null && mouseExitScript.length() > 0)
        {
            actionListModel.addElement(mouseExitLabel);
            mouseExitRadio.setEnabled(false);
        }
        if (onFocusScript != null && onFocusScript.length() > 0)
        {
            actionListModel.addElement(onFocusLabel);
            onFocusRadio.setEnabled(false);
        }
        if (onBlurScript != null && onBlurScript.length() > 0)
        {
            actionListModel.addElement(onBlurLabel);
            onBlurRadio.setEnabled(false);
        }
        // Edit and Delete start disabled and are enabled only when at least one entry exists.
        if (actionListModel.getSize() > 0)
        {
            editButton.setEnabled(true);
            deleteButton.setEnabled(true);
        }

        mainPanel.setBorder(new EtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow));
        // Centring has to come after initComponents has set the 405x610 size, because the position
        // depends on the size. The dialog is left hidden; the caller shows it, and because it is
        // modal that call blocks until cancel or applyChanges disposes it.
        setLocationRelativeTo(owner);
        setVisible(false);

        // Asks for plain dialog decorations only when default decorations are on and the current
        // look and feel supports them.
        if (JDialog.isDefaultLookAndFeelDecorated())
        {
            boolean supportsWindowDecorations = UIManager.getLookAndFeel().getSupportsWindowDecorations();

            if (supportsWindowDecorations)
                getRootPane().setWindowDecorationStyle(JRootPane.PLAIN_DIALOG);
        }
    }

    /**
     * Builds every component with absolute bounds inside null layouts, and mainPanel fills the
     * content pane through a 1x1 grid. The window is 405x610 and cannot be resized, so moving or
     * adding a control means changing the setBounds values by hand. One ActionHandler serves all
     * buttons and radios as well as list selection.
     */
    private void initComponents()
    {
        buttonGroup = new ButtonGroup();
        eventBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), buttonBundle.getString("buttonOptionsWin.titledBorder6.title"));
        listBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), buttonBundle.getString("buttonOptionsWin.titledBorder7.title"));
        scriptArea = new JTextArea();
        mainPanel = new JPanel();
        cancelButton = new JButton();
        okButton = new JButton();
        actionsPanel = new JPanel();
        importRadio = new JRadioButton();
        importField = new JTextField();
        submitRadio = new JRadioButton();
        submitField = new JTextField();
        wwwRadio = new JRadioButton();
        wwwField = new JTextField();
        programRadio = new JRadioButton();
        programField = new JTextField();
        resetRadio = new JRadioButton();
        importResetRadio = new JRadioButton();
        imagePanel = new JPanel();
        imageLabel = new JLabel();
        chooseImageButton = new JButton();
        removeImageButton = new JButton();
        actionEditPanel = new JPanel();
        listScroll = new JScrollPane();
        actionList = new JList();
        editButton = new JButton();
        deleteButton = new JButton();
        applyButton = new JButton();
        eventPanel = new JPanel();
        mouseUpRadio = new JRadioButton();
        mouseDownRadio = new JRadioButton();
        mouseEnterRadio = new JRadioButton();
        mouseExitRadio = new JRadioButton();
        onFocusRadio = new JRadioButton();
        onBlurRadio = new JRadioButton();

        // Shared listener; it decides what to do by comparing the event source with the component
        // fields, so each new control needs a branch there.
        ActionHandler actionHandler = new ActionHandler();

        scriptArea.setColumns(20);
        scriptArea.setRows(5);

        setTitle(buttonBundle.getString("title"));
        setBackground(SystemColor.control);
        setFont(new Font("Dialog", 1, 12));
        setModal(true);
        setResizable(false);
        getContentPane().setLayout(new GridLayout(1, 1));

        // With no layout manager, the setBounds call after each add is the only thing that places
        // and sizes a child. The preferred, minimum and maximum sizes set here have no effect on
        // that.
        mainPanel.setLayout(null);

        cancelButton.setText(buttonBundle.getString("Cancel"));
        cancelButton.setFocusPainted(false);
        cancelButton.setMaximumSize(new Dimension(80, 24));
        cancelButton.setMinimumSize(new Dimension(80, 24));
        cancelButton.setPreferredSize(new Dimension(80, 24));
        cancelButton.addActionListener(actionHandler);
        mainPanel.add(cancelButton);
        cancelButton.setBounds(219, 550, 85, 26);

        okButton.setText(buttonBundle.getString("Okay"));
        okButton.setFocusPainted(false);
        okButton.setMaximumSize(new Dimension(85, 26));
        okButton.setMinimumSize(new Dimension(85, 26));
        okButton.setPreferredSize(new Dimension(85, 26));
        okButton.addActionListener(actionHandler);
        mainPanel.add(okButton);
        okButton.setBounds(304, 550, 85, 26);

        actionsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), buttonBundle.getString("actions")));
        actionsPanel.setOpaque(false);
        actionsPanel.setLayout(null);

        importRadio.setFont(importRadio.getFont().deriveFont(importRadio.getFont().getSize() - 2f));
        importRadio.setText(buttonBundle.getString("Import"));
        importRadio.setFocusPainted(false);
        importRadio.addActionListener(actionHandler);
        actionsPanel.add(importRadio);
        importRadio.setBounds(20, 22, 103, 20);

        // The action text fields start disabled; the select handlers and the constructor enable
        // only the one that belongs to the chosen action.
        importField.setEnabled(false);
        importField.setFocusCycleRoot(true);
        actionsPanel.add(importField);
        importField.setBounds(123, 19, 244, 20);

        submitRadio.setFont(submitRadio.getFont().deriveFont(submitRadio.getFont().getSize() - 2f));
        submitRadio.setText(buttonBundle.getString("submit"));
        submitRadio.setFocusPainted(false);
        submitRadio.addActionListener(actionHandler);
        actionsPanel.add(submitRadio);
        submitRadio.setBounds(20, 44, 103, 20);

        submitField.setEnabled(false);
        submitField.setFocusCycleRoot(true);
        actionsPanel.add(submitField);
        submitField.setBounds(123, 37, 244, 28);

        wwwRadio.setFont(wwwRadio.getFont().deriveFont(wwwRadio.getFont().getSize() - 2f));
        wwwRadio.setText(buttonBundle.getString("www"));
        wwwRadio.setFocusPainted(false);
        wwwRadio.addActionListener(actionHandler);
        actionsPanel.add(wwwRadio);
        wwwRadio.setBounds(20, 66, 103, 20);

        wwwField.setText(buttonBundle.getString("buttonOptionsWin.wwwText.text"));
        wwwField.setEnabled(false);
        wwwField.setFocusCycleRoot(true);
        actionsPanel.add(wwwField);
        wwwField.setBounds(123, 60, 244, 28);

        programRadio.setFont(programRadio.getFont().deriveFont(programRadio.getFont().getSize() - 2f));
        programRadio.setText(buttonBundle.getString("startProg"));
        programRadio.setFocusPainted(false);
        programRadio.addActionListener(actionHandler);
        actionsPanel.add(programRadio);
        programRadio.setBounds(20, 88, 104, 20);

        programField.setEnabled(false);
        programField.setFocusCycleRoot(true);
        actionsPanel.add(programField);
        programField.setBounds(123, 83, 244, 28);

        resetRadio.setFont(resetRadio.getFont().deriveFont(resetRadio.getFont().getSize() - 2f));
        resetRadio.setText(buttonBundle.getString("reset"));
        resetRadio.setFocusPainted(false);
        resetRadio.addActionListener(actionHandler);
        actionsPanel.add(resetRadio);
        resetRadio.setBounds(20, 110, 146, 20);

        // Has no listener. Its state is read only by selectImport and applyChanges, to choose code
        // 8 over code 2.
        importResetRadio.setFont(importResetRadio.getFont().deriveFont(importResetRadio.getFont().getSize() - 2f));
        importResetRadio.setText(buttonBundle.getString("Import_reset"));
        importResetRadio.setFocusPainted(false);
        actionsPanel.add(importResetRadio);
        importResetRadio.setBounds(183, 110, 180, 20);

        mainPanel.add(actionsPanel);
        actionsPanel.setBounds(11, 12, 385, 141);

        imagePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), buttonBundle.getString("image")));
        imagePanel.setOpaque(false);
        imagePanel.setLayout(null);

        imageLabel.setBackground(new Color(255, 255, 255));
        imageLabel.setHorizontalAlignment(SwingConstants.CENTER);
        imageLabel.setAlignmentX(1f);
        imageLabel.setAutoscrolls(true);
        imageLabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        imageLabel.setIconTextGap(0);
        imageLabel.setMaximumSize(new Dimension(145, 100));
        imageLabel.setMinimumSize(new Dimension(145, 100));
        imageLabel.setOpaque(true);
        imageLabel.setPreferredSize(new Dimension(145, 100));
        imagePanel.add(imageLabel);
        // These 200x103 bounds are what the image scaling fits against, in both the constructor
        // and chooseImage.
        imageLabel.setBounds(12, 25, 200, 103);

        chooseImageButton.setText(buttonBundle.getString("choose_image"));
        chooseImageButton.setFocusPainted(false);
        chooseImageButton.setMaximumSize(new Dimension(80, 24));
        chooseImageButton.setMinimumSize(new Dimension(80, 24));
        chooseImageButton.setPreferredSize(new Dimension(80, 24));
        chooseImageButton.addActionListener(actionHandler);
        imagePanel.add(chooseImageButton);
        chooseImageButton.setBounds(220, 72, 158, 26);

        removeImageButton.setText(buttonBundle.getString("remove_image"));
        removeImageButton.setFocusPainted(false);
        removeImageButton.setMaximumSize(new Dimension(80, 24));
        removeImageButton.setMinimumSize(new Dimension(80, 24));
        removeImageButton.setPreferredSize(new Dimension(80, 24));
        removeImageButton.addActionListener(actionHandler);
        imagePanel.add(removeImageButton);
        removeImageButton.setBounds(220, 103, 159, 26);

        mainPanel.add(imagePanel);
        imagePanel.setBounds(11, 398, 385, 147);

        actionEditPanel.setBorder(listBorder);
        actionEditPanel.setLayout(null);

        // Selection changes go to ActionHandler.valueChanged.
        actionList.addListSelectionListener(actionHandler);
        listScroll.setViewportView(actionList);

        actionEditPanel.add(listScroll);
        listScroll.setBounds(13, 19, 352, 100);

        editButton.setText(buttonBundle.getString("buttonOptionsWin.editAction.text"));
        editButton.setEnabled(false);
        editButton.addActionListener(actionHandler);
        actionEditPanel.add(editButton);
        editButton.setBounds(12, 126, 94, 23);

        deleteButton.setText(buttonBundle.getString("buttonOptionsWin.deleteAction.text"));
        deleteButton.setEnabled(false);
        deleteButton.setMaximumSize(new Dimension(90, 26));
        deleteButton.setMinimumSize(new Dimension(90, 26));
        deleteButton.setPreferredSize(new Dimension(90, 26));
        deleteButton.addActionListener(actionHandler);
        actionEditPanel.add(deleteButton);
        deleteButton.setBounds(112, 126, 94, 23);

        applyButton.setText(buttonBundle.getString("buttonOptionsWin.applyAction.text"));
        applyButton.setMaximumSize(new Dimension(100, 26));
        applyButton.setMinimumSize(new Dimension(100, 26));
        applyButton.setPreferredSize(new Dimension(100, 26));
        applyButton.addActionListener(actionHandler);
        actionEditPanel.add(applyButton);
        applyButton.setBounds(257, 126, 113, 23);

        mainPanel.add(actionEditPanel);
        actionEditPanel.setBounds(11, 231, 385, 162);

        eventPanel.setBorder(eventBorder);
        eventPanel.setLayout(null);

        // The event radios belong to no ButtonGroup. onRadioChanged clears the others by hand so
        // that at most one stays selected.
        mouseUpRadio.setFont(mouseUpRadio.getFont().deriveFont(mouseUpRadio.getFont().getSize() - 2f));
        mouseUpRadio.setText(buttonBundle.getString("buttonOptionsWin.mouseUp.text"));
        mouseUpRadio.addActionListener(actionHandler);
        eventPanel.add(mouseUpRadio);
        mouseUpRadio.setBounds(10, 19, 140, 20);

        mouseDownRadio.setFont(mouseDownRadio.getFont().deriveFont(mouseDownRadio.getFont().getSize() - 2f));
        mouseDownRadio.setText(buttonBundle.getString("buttonOptionsWin.mouseDown.text"));
        mouseDownRadio.addActionListener(actionHandler);
        eventPanel.add(mouseDownRadio);
        mouseDownRadio.setBounds(10, 41, 136, 20);

        mouseEnterRadio.setFont(mouseEnterRadio.getFont().deriveFont(mouseEnterRadio.getFont().getSize() - 2f));
        mouseEnterRadio.setText(buttonBundle.getString("buttonOptionsWin.mouseEnter.text"));
        mouseEnterRadio.addActionListener(actionHandler);
        eventPanel.add(mouseEnterRadio);
        mouseEnterRadio.setBounds(145, 19, 101, 20);

        mouseExitRadio.setFont(mouseExitRadio.getFont().deriveFont(mouseExitRadio.getFont().getSize() - 2f));
        mouseExitRadio.setText(buttonBundle.getString("buttonOptionsWin.mouseExit.text"));
        mouseExitRadio.addActionListener(actionHandler);
        eventPanel.add(mouseExitRadio);
        mouseExitRadio.setBounds(145, 41, 108, 20);

        onFocusRadio.setFont(onFocusRadio.getFont().deriveFont(onFocusRadio.getFont().getSize() - 2f));
        onFocusRadio.setText(buttonBundle.getString("buttonOptionsWin.onFocus.text"));
        onFocusRadio.addActionListener(actionHandler);
        eventPanel.add(onFocusRadio);
        onFocusRadio.setBounds(253, 19, 120, 20);

        onBlurRadio.setFont(onBlurRadio.getFont().deriveFont(onBlurRadio.getFont().getSize() - 2f));
        onBlurRadio.setText(buttonBundle.getString("buttonOptionsWin.onBlur.text"));
        onBlurRadio.addActionListener(actionHandler);
        eventPanel.add(onBlurRadio);
        onBlurRadio.setBounds(253, 41, 124, 20);

        mainPanel.add(eventPanel);
        eventPanel.setBounds(11, 156, 385, 74);

        getContentPane().add(mainPanel);
        setSize(new Dimension(405, 610));
    }

    /**
     * Clears only the dialog's state and preview. The field loses its image when OK runs
     * applyChanges with a null name.
     */
    private void removeImage(ActionEvent evt)
    {
        imageFileName = null;
        imageLabel.setIcon(null);
    }

    /**
     * Copies the chosen file into owner.tempDir under a new name that starts with btimg and keeps
     * the original extension, and records that name. The preview, though, is decoded from the
     * original file. Cancelling the chooser returns early and keeps the previous image. Any
     * exception is printed and leaves icon null, which drops the image name. One example is a file
     * name without a dot, where substring(-1) throws.
     */
    private void chooseImage(ActionEvent evt)
    {
        ImageIcon icon = null;

        try
        {
            JFileChooser fc = new JFileChooser();
            fc.setFileFilter(owner.fileFilter);
            fc.setSelectedFile(new File(""));
            fc.setDialogTitle(mainBundle.getString("load_image"));

            int result = fc.showOpenDialog(this);
            if (result != JFileChooser.APPROVE_OPTION)
                return;
            if (result == JFileChooser.APPROVE_OPTION)
            {
                File selectedImageFile = fc.getSelectedFile();

                if (!selectedImageFile.exists())
                    return;

                // Full path of the original file, used only for the preview.
                String imagePath = selectedImageFile.getParent() + MainFrame.separator + selectedImageFile.getName();
                File   dir = new File(owner.tempDir);
                // The extension includes the dot; for example photo.JPG gives .JPG. It is kept as
                // the temp file suffix and is compared case-insensitively below.
                String extension = selectedImageFile.getName().substring(selectedImageFile.getName().lastIndexOf("."));
                // createTempFile puts generated characters between prefix and suffix, so picking
                // the same file twice gives two separate copies.
                File   tempImageFile = File.createTempFile("btimg", extension, dir);
                FileOutputStream fos = new FileOutputStream(tempImageFile);
                FileInputStream  fis = new FileInputStream(selectedImageFile);

                int count;
                byte[] b = new byte[8192];

                // Copies in 8 KB blocks until read returns -1 at end of file; count limits each
                // write to the bytes actually read.
                while ((count = fis.read(b)) > 0)
                    fos.write(b, 0, count);

                fos.close();
                fis.close();
                // Only the bare name is kept, because the constructor rebuilds the full path as
                // tempDir plus separator plus name.
                imageFileName = tempImageFile.getName();

                if (extension.compareToIgnoreCase(".gif") == 0 || extension.compareToIgnoreCase(".png") == 0)
                {
                    ImageIcon iim = new ImageIcon(imagePath);

                    if (iim != null)
                        icon = iim;
                }
                else
                {
                    try
                    {
                        BufferedImage bi = javax.imageio.ImageIO.read(new File(imagePath));
                        icon = bi != null ? new ImageIcon(bi) : null;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Same rule as the constructor: an image that cannot be decoded is not recorded.
        if (icon == null)
        {
            imageFileName = null;
        }
        else
        {
            Image imi = icon.getImage();
            Rectangle r = imageLabel.getBounds();
            int na = imi.getWidth(imageLabel);
            int ma = imi.getHeight(imageLabel);
            // Same fit-to-label scaling as in the constructor; for example, a 600x300 picture
            // gives f = max(3.0, 2.91) = 3.0 and is shown at 200x100.
            if (r.width != na || r.height != ma)
            {
                double f = Math.max((double) na / (double) r.width, (double) ma / (double) r.height);
                na = (int) ((double) na / f);
                ma = (int) ((double) ma / f);
                ImageFilter filter = new AreaAveragingScaleFilter(na, ma);
                ImageProducer producer = new FilteredImageSource(imi.getSource(), filter);
                Image outImg = imageLabel.createImage(producer);
                if (outImg != null)
                    icon = new ImageIcon(outImg);
            }

            imageLabel.setIcon(icon);
        }
    }

    /**
     * A click while the mode is already 7 turns it off and disables the path field, matching the
     * radio toggling itself off. Otherwise it switches to mode 7, unticks the other action radios,
     * disables their fields and puts progPath back into the program field.
     */
    private void selectProgram(ActionEvent evt)
    {
        if (actionMode == 7)
        {
            actionMode = 0;
            programField.setEnabled(false);
        }
        else
        {
            actionMode = 7;
            importRadio.setSelected(false);
            importResetRadio.setSelected(false);
            resetRadio.setSelected(false);
            wwwRadio.setSelected(false);
            submitRadio.setSelected(false);
            importField.setEnabled(false);
            importResetRadio.setEnabled(false);
            wwwField.setEnabled(false);
            submitField.setEnabled(false);
            programField.setEnabled(true);
            programField.setText(progPath);
        }
    }

    /**
     * Works like selectProgram, for code 6. Choosing it replaces the wwwField text set from the
     * bundle with wwwUrl, which stays empty unless the field was loaded with code 6.
     */
    private void selectWww(ActionEvent evt)
    {
        if (actionMode == 6)
        {
            actionMode = 0;
            wwwField.setEnabled(false);
        }
        else
        {
            actionMode = 6;
            importRadio.setSelected(false);
            importResetRadio.setSelected(false);
            resetRadio.setSelected(false);
            programRadio.setSelected(false);
            submitRadio.setSelected(false);
            importField.setEnabled(false);
            importResetRadio.setEnabled(false);
            programField.setEnabled(false);
            submitField.setEnabled(false);
            wwwField.setEnabled(true);
            wwwField.setText(wwwUrl);
        }
    }

    /**
     * Works like selectProgram, for code 1 and the submit URL.
     */
    private void selectSubmit(ActionEvent evt)
    {
        if (actionMode == 1)
        {
            actionMode = 0;
            submitField.setEnabled(false);
        }
        else
        {
            actionMode = 1;
            importRadio.setSelected(false);
            importResetRadio.setSelected(false);
            resetRadio.setSelected(false);
            programRadio.setSelected(false);
            wwwRadio.setSelected(false);
            importField.setEnabled(false);
            importResetRadio.setEnabled(false);
            programField.setEnabled(false);
            wwwField.setEnabled(false);
            submitField.setEnabled(true);
            submitField.setText(submitUrl);
        }
    }

    /**
     * Codes 2 and 8 both count as import being on, so a second click turns either one off and also
     * clears the reset option. When switching to import, the reset option's current tick decides
     * between 8 and 2, and the submit text is also emptied.
     */
    private void selectImport(ActionEvent evt)
    {
        if (actionMode == 2 || actionMode == 8)
        {
            actionMode = 0;
            importField.setEnabled(false);
            importResetRadio.setEnabled(false);
            importResetRadio.setSelected(false);
        }
        else
        {
            if (importResetRadio.isSelected())
                actionMode = 8;
            else
                actionMode = 2;
            resetRadio.setSelected(false);
            programRadio.setSelected(false);
            wwwRadio.setSelected(false);
            submitRadio.setSelected(false);
            submitField.setText("");
            submitField.setEnabled(false);
            programField.setEnabled(false);
            wwwField.setEnabled(false);
            importField.setEnabled(true);
            importResetRadio.setEnabled(true);
            importField.setText(importPath);
        }
    }

    /**
     * Reset has no text field. Switching to it unticks the other action radios and empties the
     * import and submit texts.
     */
    private void selectReset(ActionEvent evt)
    {
        if (actionMode == 3)
        {
            actionMode = 0;
            submitField.setEnabled(false);
        }
        else
        {
            actionMode = 3;
            importRadio.setSelected(false);
            importResetRadio.setSelected(false);
            programRadio.setSelected(false);
            wwwRadio.setSelected(false);
            submitRadio.setSelected(false);
            importField.setText("");
            submitField.setText("");
            importField.setEnabled(false);
            submitField.setEnabled(false);
            programField.setEnabled(false);
            wwwField.setEnabled(false);
        }
    }

    /**
     * Closes without writing anything to the field: the action, image and script changes made in
     * the dialog are all discarded.
     */
    private void cancel(ActionEvent evt)
    {
        this.hide();
        this.dispose();
    }

    /**
     * Writes the dialog state to the field, or to the matching store record, in this order: action
     * code and target, then image, then the six scripts, then a document update. A missing URL or
     * program path shows a message and keeps the dialog open, but everything else is still
     * written.
     */
    private void applyChanges(ActionEvent evt)
    {
        String url;
        boolean errDetected = false;
        // When the store has a record under the field's name, that record becomes the write
        // target, and the image step below uses its child methods instead of casting.
        ComponentGroup fr = owner.fieldStore.findRecord(field.getName());

        if (fr != null)
            field = fr;

        // Only the first ticked radio in the order submit, import, reset, web address, program
        // counts. The handlers normally leave at most one ticked.
        if (submitRadio.isSelected())
        {

            url = submitField.getText();
            if (url.length() == 0)
            {
                // With an empty URL the field's action code and target stay as they were;
                // errDetected only keeps the dialog open at the end.
                JOptionPane.showMessageDialog(this, buttonBundle.getString("urlAlert"), buttonBundle.getString("urlAlertTitle"), JOptionPane.ERROR_MESSAGE);
                errDetected = true;
            }
            else
            {
                field.setSize(1);
                field.toolTip = url;
            }
        }
        else if (importRadio.isSelected())
        {

            // An empty import path is replaced with the fixed default path shown here.
            if (importField.getText().length() == 0)
                field.toolTip = "x:/xyz/xyz.fdf";
            else
                field.toolTip = importField.getText();
            if (importResetRadio.isSelected())
                field.setSize(8);
            else
                field.setSize(2);
        }
        else if (resetRadio.isSelected())
        {

            // Reset keeps whatever toolTip the field already held; only the code changes.
            field.setSize(3);
        }
        else if (wwwRadio.isSelected())
        {

            url = wwwField.getText();
            if (url.length() == 0)
            {
                JOptionPane.showMessageDialog(this, buttonBundle.getString("urlAlert"), buttonBundle.getString("urlAlertTitle"), JOptionPane.ERROR_MESSAGE);
                errDetected = true;
            }
            else
            {
                field.toolTip = url;
                field.setSize(6);
            }
        }
        else if (programRadio.isSelected())
        {

            String path = programField.getText();
            if (path.length() == 0)
            {
                JOptionPane.showMessageDialog(this, buttonBundle.getString("progAlert"), buttonBundle.getString("progAlertTitle"), JOptionPane.ERROR_MESSAGE);
                errDetected = true;
            }
            else
            {
                field.toolTip = path;
                field.setSize(7);
            }
        }
        else
        {
            // No action radio is ticked, so the action is cleared: code 0 and a null target.
            field.toolTip = null;
            field.setSize(0);
        }
        // Without a store record, field has to be an IconField, or the cast throws
        // ClassCastException. With a record, the image name is pushed to its children and they are
        // refreshed or synced.
        if (imageFileName != null)
        {
            field.imagePath = imageFileName;
            if (fr == null)
                ((IconField) field).rescaleImage();
            else
            {
                fr.setROnChildren(imageFileName);
                fr.refreshChildren();
            }
        }
        else
        {
            if (fr == null)
                ((IconField) field).clearImage();
            else
                fr.syncChildren();
        }

        // Empty strings, such as those left by deleteAction, and nulls are both stored as null, so
        // a removed event clears its attribute.
        if (mouseUpScript != null && mouseUpScript.length() > 0)
            field.jsName = mouseUpScript;
        else
            field.jsName = null;

        if (mouseDownScript != null && mouseDownScript.length() > 0)
            field.fieldAlias = mouseDownScript;
        else
            field.fieldAlias = null;

        if (mouseEnterScript != null && mouseEnterScript.length() > 0)
            field.borderColorName = mouseEnterScript;
        else
            field.borderColorName = null;

        if (mouseExitScript != null && mouseExitScript.length() > 0)
            field.borderName = mouseExitScript;
        else
            field.borderName = null;

        if (onFocusScript != null && onFocusScript.length() > 0)
            field.tooltipText = onFocusScript;
        else
            field.tooltipText = null;

        if (onBlurScript != null && onBlurScript.length() > 0)
            field.linkUrl = onBlurScript;
        else
            field.linkUrl = null;

        // Runs even when errDetected is set, so the valid parts take effect; the dialog closes
        // only when there was no error.
        owner.fieldStore.updateDocument(true, "");

        if (!errDetected)
        {
            hide();
            dispose();
        }
    }

    private void onListSelection(ListSelectionEvent evt)
    {

    }

    /**
     * Loads the selected entry's script into the shared scriptArea, opens a ScriptEditor on it and
     * reads the text back. Reading right after setVisible(true) assumes that call returns only
     * once the editor has closed. Nothing happens when no entry is selected.
     */
    private void editAction(ActionEvent evt)
    {
        if (actionListModel.getSize() > 0)
        {
            int pos = actionList.getSelectedIndex();
            String str;

            if (pos >= 0)
            {
                str = (String) actionListModel.getElementAt(pos);
                if (str.equals(mouseDownLabel))
                {
                    scriptArea.setText(mouseDownScript);
                    new ScriptEditor(owner, owner.fieldStore, scriptArea).setVisible(true);
                    mouseDownScript = scriptArea.getText();
                }
                else if (str.equals(mouseUpLabel))
                {
                    scriptArea.setText(mouseUpScript);
                    new ScriptEditor(owner, owner.fieldStore, scriptArea).setVisible(true);
                    mouseUpScript = scriptArea.getText();
                }
                else if (str.equals(mouseEnterLabel))
                {
                    scriptArea.setText(mouseEnterScript);
                    new ScriptEditor(owner, owner.fieldStore, scriptArea).setVisible(true);
                    mouseEnterScript = scriptArea.getText();
                }
                else if (str.equals(mouseExitLabel))
                {
                    scriptArea.setText(mouseExitScript);
                    new ScriptEditor(owner, owner.fieldStore, scriptArea).setVisible(true);
                    mouseExitScript = scriptArea.getText();
                }
                else if (str.equals(onFocusLabel))
                {
                    scriptArea.setText(onFocusScript);
                    new ScriptEditor(owner, owner.fieldStore, scriptArea).setVisible(true);
                    onFocusScript = scriptArea.getText();
                }
                else if (str.equals(onBlurLabel))
                {
                    scriptArea.setText(onBlurScript);
                    new ScriptEditor(owner, owner.fieldStore, scriptArea).setVisible(true);
                    onBlurScript = scriptArea.getText();
                }
            }
        }
    }

    /**
     * Empties the selected entry's script and enables its radio again so the event can be
     * re-added, then removes the entry. Edit and Delete are disabled once the list is empty. With
     * no selection nothing is removed.
     */
    private void deleteAction(ActionEvent evt)
    {
        if (actionListModel.getSize() > 0)
        {
            int pos = actionList.getSelectedIndex();
            String str;

            if (pos >= 0)
            {
                str = (String) actionListModel.getElementAt(pos);
                if (str.equals(mouseDownLabel))
                {
                    mouseDownRadio.setEnabled(true);
                    mouseDownScript = "";
                }
                else if (str.equals(mouseUpLabel))
                {
                    mouseUpRadio.setEnabled(true);
                    mouseUpScript = "";
                }
                else if (str.equals(mouseEnterLabel))
                {
                    mouseEnterRadio.setEnabled(true);
                    mouseEnterScript = "";
                }
                else if (str.equals(mouseExitLabel))
                {
                    mouseExitRadio.setEnabled(true);
                    mouseExitScript = "";
                }
                else if (str.equals(onFocusLabel))
                {
                    onFocusRadio.setEnabled(true);
                    onFocusScript = "";
                }
                else if (str.equals(onBlurLabel))
                {
                    onBlurRadio.setEnabled(true);
                    onBlurScript = "";
                }
                actionListModel.removeElementAt(pos);
            }
            if (actionListModel.getSize() == 0)
            {
                editButton.setEnabled(false);
                deleteButton.setEnabled(false);
            }
        }
    }

    /**
     * Adds the ticked event to the list unless it is already there, then unticks and disables its
     * radio. Only the first match in the order up, down, enter, exit, focus, blur is taken. The
     * new entry keeps whatever script string the event already held, which is empty after a
     * delete, until it is edited.
     */
    private void applyAction(ActionEvent evt)
    {
        int _pos = actionListModel.getSize();

        if (mouseUpRadio.isSelected() && !actionListModel.contains(mouseUpLabel))
        {
            actionListModel.addElement(mouseUpLabel);
            mouseUpRadio.setSelected(false);
            mouseUpRadio.setEnabled(false);
        }
        else if (mouseDownRadio.isSelected() && !actionListModel.contains(mouseDownLabel))
        {
            actionListModel.addElement(mouseDownLabel);
            mouseDownRadio.setSelected(false);
            mouseDownRadio.setEnabled(false);
        }
        else if (mouseEnterRadio.isSelected() && !actionListModel.contains(mouseEnterLabel))
        {
            actionListModel.addElement(mouseEnterLabel);
            mouseEnterRadio.setSelected(false);
            mouseEnterRadio.setEnabled(false);
        }
        else if (mouseExitRadio.isSelected() && !actionListModel.contains(mouseExitLabel))
        {
            actionListModel.addElement(mouseExitLabel);
            mouseExitRadio.setSelected(false);
            mouseExitRadio.setEnabled(false);
        }
        else if (onFocusRadio.isSelected() && !actionListModel.contains(onFocusLabel))
        {
            actionListModel.addElement(onFocusLabel);
            onFocusRadio.setSelected(false);
            onFocusRadio.setEnabled(false);
        }
        else if (onBlurRadio.isSelected() && !actionListModel.contains(onBlurLabel))
        {
            actionListModel.addElement(onBlurLabel);
            onBlurRadio.setSelected(false);
            onBlurRadio.setEnabled(false);
        }
        // Selects the last entry, which is the one just appended, so Edit acts on it at once. For
        // example, adding to two entries gives size 3 and selects index 2.
        _pos = actionListModel.getSize();
        if (_pos > 0)
        {
            actionList.setSelectedIndex(_pos - 1);
            editButton.setEnabled(true);
            deleteButton.setEnabled(true);
        }
    }

    /**
     * Keeps the six event radios mutually exclusive by hand: selecting one unticks the other five.
     * Unticking a radio leaves none selected. Disabled radios, whose events are already listed,
     * cannot raise this event.
     */
    private void onRadioChanged(ActionEvent evt)
    {
        JRadioButton r = (JRadioButton) evt.getSource();

        if (r.isSelected())
        {
            if (r.equals(mouseUpRadio))
            {
                mouseDownRadio.setSelected(false);
                mouseEnterRadio.setSelected(false);
                mouseExitRadio.setSelected(false);
                onFocusRadio.setSelected(false);
                onBlurRadio.setSelected(false);
            }
            else if (r.equals(mouseDownRadio))
            {
                mouseUpRadio.setSelected(false);
                mouseEnterRadio.setSelected(false);
                mouseExitRadio.setSelected(false);
                onFocusRadio.setSelected(false);
                onBlurRadio.setSelected(false);
            }
            else if (r.equals(mouseEnterRadio))
            {
                mouseUpRadio.setSelected(false);
                mouseDownRadio.setSelected(false);
                mouseExitRadio.setSelected(false);
                onFocusRadio.setSelected(false);
                onBlurRadio.setSelected(false);
            }
            else if (r.equals(mouseExitRadio))
            {
                mouseUpRadio.setSelected(false);
                mouseDownRadio.setSelected(false);
                mouseEnterRadio.setSelected(false);
                onFocusRadio.setSelected(false);
                onBlurRadio.setSelected(false);
            }
            else if (r.equals(onFocusRadio))
            {
                mouseUpRadio.setSelected(false);
                mouseDownRadio.setSelected(false);
                mouseEnterRadio.setSelected(false);
                mouseExitRadio.setSelected(false);
                onBlurRadio.setSelected(false);
            }
            else if (r.equals(onBlurRadio))
            {
                mouseUpRadio.setSelected(false);
                mouseDownRadio.setSelected(false);
                mouseEnterRadio.setSelected(false);
                mouseExitRadio.setSelected(false);
                onFocusRadio.setSelected(false);
            }
        }
    }

    @Override
    public void setVisible(boolean visible)
    {
        super.setVisible(visible);
    }

    private ButtonGroup buttonGroup;
    private TitledBorder eventBorder;
    private TitledBorder listBorder;
    private JPanel actionEditPanel;
    private JList actionList;
    private JPanel actionsPanel;
    private JButton applyButton;
    private JButton cancelButton;
    private JButton chooseImageButton;
    private JButton deleteButton;
    private JButton editButton;
    private JPanel eventPanel;
    private JLabel imageLabel;
    private JPanel imagePanel;
    private JTextField importField;
    private JRadioButton importRadio;
    private JRadioButton importResetRadio;
    private JScrollPane listScroll;
    private JPanel mainPanel;
    private JRadioButton mouseDownRadio;
    private JRadioButton mouseEnterRadio;
    private JRadioButton mouseExitRadio;
    private JRadioButton mouseUpRadio;
    private JButton okButton;
    private JRadioButton onBlurRadio;
    private JRadioButton onFocusRadio;
    private JRadioButton programRadio;
    private JTextField programField;
    private JButton removeImageButton;
    private JRadioButton resetRadio;
    /**
     * Never added to any panel. It only carries script text to and from ScriptEditor in
     * editAction.
     */
    private JTextArea scriptArea;
    private JRadioButton submitRadio;
    private JTextField submitField;
    private JRadioButton wwwRadio;
    private JTextField wwwField;

    /**
     * Routes every button, radio and list event to its handler method by comparing identity with
     * the component fields; a source with no matching branch is ignored.
     */
    private class ActionHandler implements ActionListener, ListSelectionListener
    {
        public void actionPerformed(ActionEvent evt)
        {
            if (evt.getSource() == okButton)
                applyChanges(evt);
            else if (evt.getSource() == cancelButton)
                cancel(evt);
            else if (evt.getSource() == importRadio)
                selectImport(evt);
            else if (evt.getSource() == submitRadio)
                selectSubmit(evt);
            else if (evt.getSource() == wwwRadio)
                selectWww(evt);
            else if (evt.getSource() == programRadio)
                selectProgram(evt);
            else if (evt.getSource() == resetRadio)
                selectReset(evt);
            else if (evt.getSource() == chooseImageButton)
                chooseImage(evt);
            else if (evt.getSource() == removeImageButton)
                removeImage(evt);
            else if (evt.getSource() == editButton)
                editAction(evt);
            else if (evt.getSource() == deleteButton)
                deleteAction(evt);
            else if (evt.getSource() == applyButton)
                applyAction(evt);
            else if (evt.getSource() == mouseUpRadio)
                onRadioChanged(evt);
            else if (evt.getSource() == mouseDownRadio)
                onRadioChanged(evt);
            else if (evt.getSource() == mouseEnterRadio)
                onRadioChanged(evt);
            else if (evt.getSource() == mouseExitRadio)
                onRadioChanged(evt);
            else if (evt.getSource() == onFocusRadio)
                onRadioChanged(evt);
            else if (evt.getSource() == onBlurRadio)
                onRadioChanged(evt);
        }

        /**
         * Passes on only selection changes from actionList.
         */
        public void valueChanged(ListSelectionEvent evt)
        {
            if (evt.getSource() == actionList)
                onListSelection(evt);
        }
    }
}
