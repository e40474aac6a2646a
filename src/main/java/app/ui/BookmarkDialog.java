/*
 * Builds a non-modal Swing dialog that edits one bookmark tree node's title text, font style, text
 * color and target page, then writes those values back to the node. The constructor creates
 * fixed-position controls, fills them from the node, places the dialog beside the owner's view
 * panel and leaves it hidden for the caller to show. One inner handler receives every button,
 * combo and window event and forwards each one by its source to a private method. A color is
 * chosen from a hidden swatch panel or from a custom chooser, and it is held in the color button's
 * icon until it is saved. Save and Apply copy the field values into the node and refresh the
 * owner's tree; OK, Cancel and window closing hide the dialog and clear the owner's dialogOpen
 * flag, and loadBookmark refills the same dialog for another node.
 */
package app.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.tree.TreePath;

// 书签编辑对话框。用于设置书签的标题文字、
// 文字样式（普通、加粗、斜体、加粗斜体）、文字颜色，以及输入跳转目标页码。
public class BookmarkDialog extends JDialog {

    /**
     * Display names for the style combo. The position of each entry is its style code, because the
     * combo's selected index is passed straight to Font.deriveFont and stored on the node, so 0 to
     * 3 line up with Font.PLAIN, BOLD, ITALIC and BOLD|ITALIC. Reordering this array would change
     * which style each name applies. The static bundle declared below is already loaded when this
     * instance initializer runs.
     */
    final String[] styleNames = {
        bundle.getString("plain"),       // 普通
        bundle.getString("bold"),        // 加粗
        bundle.getString("italic"),      // 斜体
        bundle.getString("bolditalic")   // 加粗斜体
    };

    /**
     * Main window that supplies the document page count, the bookmark tree, the color chooser and
     * the dialogOpen flag that every close path resets.
     */
    private MainFrame owner;
    /**
     * Node being edited. It is set only when the constructor or loadBookmark receives a non-null
     * node, and saveBookmark writes into it.
     */
    private StyleNode bookmark;

    /**
     * Marker icon for the swatch that matches the current color. All swatches share this one
     * instance, and the code moves it between buttons by setting and clearing the icon.
     */
    private ImageIcon selectedIcon = new ImageIcon(getClass().getResource("/resources/images/colorIcon.gif"));
    /**
     * Icon on the color button. Its color field is the pending color that saveBookmark writes to
     * the node, so every color change must update it.
     */
    private ColorIcon colorButtonIcon = new ColorIcon(getClass().getResource("/resources/images/colorIcon.gif"));
    /**
     * Icon on the Other button. It is kept in step with the color button icon and gives the custom
     * color chooser its starting value.
     */
    private ColorIcon otherColorIcon = new ColorIcon(getClass().getResource("/resources/images/colorIcon.gif"));

    public JButton applyButton; //应用
    public JButton blackSwatch; //黑色色板
    public JButton brownSwatch; //棕色色板
    public JButton oliveSwatch; //橄榄绿色板
    public JButton darkGreenSwatch; //深绿色板
    public JButton darkTealSwatch; //深青色板
    public JButton navySwatch; //海军蓝色板
    public JButton slateBlueSwatch; //板岩蓝色板
    public JButton darkGraySwatch; //深灰色板
    public JButton maroonSwatch; //栗色色板
    public JButton orangeSwatch; //橙色色板
    public JButton darkYellowSwatch; //深黄色色板
    public JButton greenSwatch; //绿色色板
    public JButton tealSwatch; //青色色板
    public JButton blueSwatch; //蓝色色板
    public JButton slateGraySwatch; //板岩灰色板
    public JButton graySwatch; //灰色色板
    public JButton redSwatch; //红色色板
    public JButton amberSwatch; //琥珀色色板
    public JButton yellowGreenSwatch; //黄绿色板
    public JButton seaGreenSwatch; //海水绿色板
    public JButton aquaSwatch; //水蓝色板
    public JButton cornflowerSwatch; //矢车菊蓝色板
    public JButton purpleSwatch; //紫色色板
    public JButton silverSwatch; //银色色板
    public JButton magentaSwatch; //品红色板
    public JButton goldSwatch; //金色色板
    public JButton yellowSwatch; //黄色色板
    public JButton limeSwatch; //酸橙色板
    public JButton cyanSwatch; //青绿色板
    public JButton skyBlueSwatch; //天蓝色板
    public JButton roseSwatch; //玫瑰色板
    public JButton lightGraySwatch; //浅灰色板
    public JButton pinkSwatch; //粉色色板
    public JButton peachSwatch; //桃红色板
    public JButton lightYellowSwatch; //浅黄色板
    public JButton lightGreenSwatch; //浅绿色板
    public JButton lightCyanSwatch; //浅青色板
    public JButton lavenderSwatch; //薰衣草色板
    public JButton violetSwatch; //紫罗兰色板
    public JButton whiteSwatch; //白色色板
    /**
     * Added after the 40 swatches, so it is child index 40 of the swatch panel and lies outside
     * the loops that treat indexes 0 to 39 as swatch buttons.
     */
    public JButton otherButton; //其他颜色按钮

    /**
     * Palette that the color button shows and that any swatch pick or custom pick hides again. Its
     * child order is relied on by index in showPalette and pickSwatch.
     */
    public JPanel swatchPanel; //色板面板

    public JLabel titleLabel;
    public JLabel styleLabel;
    public JLabel colorLabel;
    public JLabel gotoPageLabel;
    public JLabel pageLabel;
    public JPanel stylePanel;
    public JPanel gotoPanel;
    public JButton okButton;
    public JButton cancelButton;
    /**
     * Free-text page number. saveBookmark accepts it only when it parses to a value from 1 to the
     * page count.
     */
    public JTextField pageField;
    /**
     * Shows the localized "of" text, followed by the document page count once a node is loaded.
     */
    public JLabel pageCountLabel;
    /**
     * Its selected index doubles as the font style code written to the node.
     */
    public JComboBox styleCombo;
    /**
     * Holds the title text and previews the chosen color and style through its own foreground and
     * font.
     */
    public JTextField title; //书签标题
    /**
     * Opens the swatch palette; its icon shows the pending color.
     */
    public JButton colorButton; //颜色按钮

    /**
     * Localized strings for every label and button. It is static, so the instance field styleNames
     * can read it while the object is being built.
     */
    private static final ResourceBundle bundle =
        ResourceBundle.getBundle("resources/bookmark");

    /**
     * Builds the controls, fills them from the node when one is given, and moves the dialog to the
     * right of the owner's view panel. A null node leaves the fields at their initial values and
     * the bookmark field null.
     */
    public BookmarkDialog(MainFrame owner, StyleNode bookmark) {
        // The false argument makes the dialog non-modal, so showing it does not block the caller.
        // The frame found for the owner becomes the parent. The empty title is replaced in
        // initComponents.
        super(JOptionPane.getFrameForComponent(owner), "", false);
        this.owner = owner;
        initComponents();
        //色板初始不可见
        swatchPanel.setVisible(false);

        // Same fill steps as loadBookmark, minus the color button repaint, because the dialog is
        // not on screen yet.
        if(bookmark != null) {
            //设置标题
            title.setText(bookmark.getText());
            //设置颜色
            title.setForeground(bookmark.getColor());
            //设置样式
            Font f = title.getFont();
            // The stored style code is used directly as the Font style argument, so the title
            // field previews the bookmark's style. f.getSize() keeps the field's current point
            // size.
            title.setFont(f.deriveFont(bookmark.getFontStyleCode(), f.getSize()));
            //设置跳转页码
            pageField.setText("" + bookmark.getOffset());
            // The page count is read from the owner's document at this moment, so the label
            // reflects the document as it was when the node was loaded.
            int pageCount = this.owner.document.getPageCount();
            pageCountLabel.setText(bundle.getString("of") + pageCount);
            otherColorIcon.setColor(bookmark.getColor());
            colorButtonIcon.setColor(bookmark.getColor());
            // This fires the combo's item listener, which derives the title font again from the
            // same index, so the preview stays consistent. JComboBox throws
            // IllegalArgumentException for an index outside -1 to 3, so the node's code must be in
            // range.
            styleCombo.setSelectedIndex(bookmark.getFontStyleCode());
            // Assigned after all the fields are filled.
            this.bookmark = bookmark;
        }
        //设置对话框位置（相对于父容器）
        setLocationRelativeTo(owner.viewPanel);
        //将对话框向右平移
        Rectangle bounds = owner.viewPanel.getBounds();
        // Read after setLocationRelativeTo, so its x is the centered position.
        Rectangle dialogBounds = getBounds();
        // Adding half the panel width and half the dialog width moves the dialog from centered
        // over the panel to having its left edge at the panel's right edge. For an 800-wide panel
        // and the 352-wide dialog, width is 400 + 176 = 576, and a dialog centered at panel x +
        // 224 moves to panel x + 800.
        int width = bounds.width / 2 + dialogBounds.width / 2;
        dialogBounds.x += width;
        // Only x has changed, so the dialog keeps its size.
        setBounds(dialogBounds);
        // Left hidden; the caller decides when to show it.
        setVisible(false);
        // Enter pressed in the dialog triggers OK, which saves and then hides.
        getRootPane().setDefaultButton(okButton);
        // Requests the plain dialog frame style only when the look and feel draws its own window
        // decorations. Natively decorated windows are left alone.
        if (JDialog.isDefaultLookAndFeelDecorated() &&
            UIManager.getLookAndFeel().getSupportsWindowDecorations()) {
            getRootPane().setWindowDecorationStyle(JRootPane.PLAIN_DIALOG);
        }
    }

    /**
     * Creates every control, wires them all to one shared EventHandler, and places each one with
     * absolute bounds, because the content pane and both inner panels use no layout manager. It
     * must run before the constructor reads any control field.
     */
    private void initComponents() {
        // 获取事件处理器
        EventHandler eventHandler = new EventHandler();

        // 控件初始化
        swatchPanel = new JPanel(); //色板面板
        // Each swatch is a plain JButton with no text. Its color is set later through
        // setBackground, and the handler identifies it by its field.
        blackSwatch = new JButton(); //黑色色板
        brownSwatch = new JButton(); //棕色色板
        oliveSwatch = new JButton(); //橄榄绿色板
        darkGreenSwatch = new JButton(); //深绿色板
        darkTealSwatch = new JButton(); //深青色板
        navySwatch = new JButton(); //海军蓝色板
        slateBlueSwatch = new JButton(); //板岩蓝色板
        darkGraySwatch = new JButton(); //深灰色板
        maroonSwatch = new JButton(); //栗色色板
        orangeSwatch = new JButton(); //橙色色板
        darkYellowSwatch = new JButton(); //深黄色色板
        greenSwatch = new JButton(); //绿色色板
        tealSwatch = new JButton(); //青色色板
        blueSwatch = new JButton(); //蓝色色板
        slateGraySwatch = new JButton(); //板岩灰色板
        graySwatch = new JButton(); //灰色色板
        redSwatch = new JButton(); //红色色板
        amberSwatch = new JButton(); //琥珀色色板
        yellowGreenSwatch = new JButton(); //黄绿色板
        seaGreenSwatch = new JButton(); //海水绿色板
        aquaSwatch = new JButton(); //水蓝色板
        cornflowerSwatch = new JButton(); //矢车菊蓝色板
        purpleSwatch = new JButton(); //紫色色板
        silverSwatch = new JButton(); //银色色板
        magentaSwatch = new JButton(); //品红色板
        goldSwatch = new JButton(); //金色色板
        yellowSwatch = new JButton(); //黄色色板
        limeSwatch = new JButton(); //酸橙色板
        cyanSwatch = new JButton(); //青绿色板
        skyBlueSwatch = new JButton(); //天蓝色板
        roseSwatch = new JButton(); //玫瑰色板
        lightGraySwatch = new JButton(); //浅灰色板
        pinkSwatch = new JButton(); //粉色色板
        peachSwatch = new JButton(); //桃红色板
        lightYellowSwatch = new JButton(); //浅黄色板
        lightGreenSwatch = new JButton(); //浅绿色板
        lightCyanSwatch = new JButton(); //浅青色板
        lavenderSwatch = new JButton(); //薰衣草色板
        violetSwatch = new JButton(); //紫罗兰色板
        whiteSwatch = new JButton(); //白色色板
        // The other color button is created along with the swatches but is configured separately,
        // with text and an icon instead of a background chip.
        otherButton = new JButton(); //其他颜色按钮
        stylePanel = new JPanel();
        titleLabel = new JLabel();
        title = new JTextField();
        styleLabel = new JLabel();
        // Raw combo whose items are the styleNames strings set further down.
        styleCombo = new JComboBox<>();
        colorLabel = new JLabel();
        colorButton = new JButton();
        gotoPanel = new JPanel();
        gotoPageLabel = new JLabel();
        pageLabel = new JLabel();
        pageField = new JTextField();
        pageCountLabel = new JLabel();
        okButton = new JButton();
        cancelButton = new JButton();
        // Every control exists before any is configured or wired, because the handler compares
        // event sources against these fields.
        applyButton = new JButton();

        //设置对话框的标题
        setTitle(bundle.getString("title"));
        //设置对话框的大小和位置
        setBounds(new Rectangle(0, 0, 500, 400));
        //是否根据当前平台的默认位置渲染窗口
        setLocationByPlatform(true);
        //禁止改变对话框大小
        setResizable(false);
        //添加窗口监听器
        addWindowListener(eventHandler);
        // With a null layout, every child added below needs an explicit setBounds, or it has zero
        // size and does not appear.
        getContentPane().setLayout(null);

        // 色板面板设置
        swatchPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        // Size hints only; the content pane has no layout manager, so the setBounds call after the
        // swatches decides the real size.
        swatchPanel.setMaximumSize(new Dimension(123, 100));
        swatchPanel.setMinimumSize(new Dimension(100, 17));
        swatchPanel.setPreferredSize(new Dimension(123, 100));
        //面板布局
        swatchPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 3, 3));

        // 黑色色板设置
        blackSwatch.setBackground(new Color(0, 0, 0));
        // With the content area fill off and opaque on, the button paints only its background
        // color, so the button itself is the color chip. The same settings repeat for each swatch
        // below.
        blackSwatch.setContentAreaFilled(false);
        // The black swatch alone also gets these extra settings and the right text position. It
        // starts in the selected state as well, but the marker icon set by showPalette and
        // pickSwatch is what shows the current swatch.
        blackSwatch.setDefaultCapable(false);
        blackSwatch.setHorizontalTextPosition(SwingConstants.RIGHT);
        blackSwatch.setIconTextGap(0);
        blackSwatch.setMargin(new Insets(0, 0, 0, 0));
        blackSwatch.setMaximumSize(new Dimension(13, 13));
        blackSwatch.setMinimumSize(new Dimension(13, 13));
        blackSwatch.setOpaque(true);
        blackSwatch.setPreferredSize(new Dimension(13, 13));
        blackSwatch.setRequestFocusEnabled(false);
        blackSwatch.setSelected(true);
        //加载到色板面板
        blackSwatch.addActionListener(eventHandler);
        // The order of adding fixes the swatch indexes 0 to 39 that showPalette and pickSwatch
        // walk; black is index 0.
        swatchPanel.add(blackSwatch);

        // 棕色色板设置
        brownSwatch.setBackground(new Color(170, 64, 0));
        // The background set just above is the color pickSwatch reads back, so the palette's color
        // list exists only in these setBackground calls.
        brownSwatch.setContentAreaFilled(false);
        brownSwatch.setIconTextGap(0);
        brownSwatch.setMargin(new Insets(0, 0, 0, 0));
        brownSwatch.setMaximumSize(new Dimension(13, 13));
        brownSwatch.setMinimumSize(new Dimension(13, 13));
        brownSwatch.setOpaque(true);
        brownSwatch.setPreferredSize(new Dimension(13, 13));
        //加载到色板面板
        brownSwatch.addActionListener(eventHandler);
        swatchPanel.add(brownSwatch);

        // 橄榄绿色板设置
        oliveSwatch.setBackground(new Color(64, 64, 0));
        oliveSwatch.setContentAreaFilled(false);
        oliveSwatch.setIconTextGap(0);
        oliveSwatch.setMargin(new Insets(0, 0, 0, 0));
        oliveSwatch.setMaximumSize(new Dimension(13, 13));
        oliveSwatch.setMinimumSize(new Dimension(13, 13));
        oliveSwatch.setOpaque(true);
        oliveSwatch.setPreferredSize(new Dimension(13, 13));
        //加载到色板面板
        oliveSwatch.addActionListener(eventHandler);
        // Olive is index 2; each swatch added below takes the next index in the same way.
        swatchPanel.add(oliveSwatch);

        // 深绿色板设置
        darkGreenSwatch.setBackground(new Color(0, 64, 0));
        darkGreenSwatch.setContentAreaFilled(false);
        darkGreenSwatch.setIconTextGap(0);
        darkGreenSwatch.setMargin(new Insets(0, 0, 0, 0));
        darkGreenSwatch.setMaximumSize(new Dimension(13, 13));
        darkGreenSwatch.setMinimumSize(new Dimension(13, 13));
        darkGreenSwatch.setOpaque(true);
        darkGreenSwatch.setPreferredSize(new Dimension(13, 13));
        //加载到色板面板
        darkGreenSwatch.addActionListener(eventHandler);
        swatchPanel.add(darkGreenSwatch);

        // 深青色板设置
        darkTealSwatch.setBackground(new Color(0, 64, 85));
        darkTealSwatch.setContentAreaFilled(false);
        darkTealSwatch.setIconTextGap(0);
        darkTealSwatch.setMargin(new Insets(0, 0, 0, 0));
        darkTealSwatch.setMaximumSize(new Dimension(13, 13));
        darkTealSwatch.setMinimumSize(new Dimension(13, 13));
        darkTealSwatch.setOpaque(true);
        darkTealSwatch.setPreferredSize(new Dimension(13, 13));
        //加载到色板面板
        darkTealSwatch.addActionListener(eventHandler);
        swatchPanel.add(darkTealSwatch);

        // 海军蓝色板设置
        navySwatch.setBackground(new Color(0, 0, 128));
        navySwatch.setContentAreaFilled(false);
        navySwatch.setIconTextGap(0);
        navySwatch.setMargin(new Insets(0, 0, 0, 0));
        navySwatch.setMaximumSize(new Dimension(13, 13));
        navySwatch.setMinimumSize(new Dimension(13, 13));
        navySwatch.setOpaque(true);
        navySwatch.setPreferredSize(new Dimension(13, 13));
        //加载到色板面板
        navySwatch.addActionListener(eventHandler);
        swatchPanel.add(navySwatch);

        // 板岩蓝色板设置
        slateBlueSwatch.setBackground(new Color(64, 64, 170));
        slateBlueSwatch.setContentAreaFilled(false);
        slateBlueSwatch.setIconTextGap(0);
        slateBlueSwatch.setMargin(new Insets(0, 0, 0, 0));
        slateBlueSwatch.setMaximumSize(new Dimension(13, 13));
        slateBlueSwatch.setMinimumSize(new Dimension(13, 13));
        slateBlueSwatch.setOpaque(true);
        slateBlueSwatch.setPreferredSize(new Dimension(13, 13));
        //加载到色板面板
        slateBlueSwatch.addActionListener(eventHandler);
        swatchPanel.add(slateBlueSwatch);

        // 深灰色板设置
        darkGraySwatch.setBackground(new Color(64, 64, 64));
        darkGraySwatch.setContentAreaFilled(false);
        darkGraySwatch.setIconTextGap(0);
        darkGraySwatch.setMargin(new Insets(0, 0, 0, 0));
        darkGraySwatch.setMaximumSize(new Dimension(13, 13));
        darkGraySwatch.setMinimumSize(new Dimension(13, 13));
        darkGraySwatch.setOpaque(true);
        darkGraySwatch.setPreferredSize(new Dimension(13, 13));
        //加载到色板面板
        darkGraySwatch.addActionListener(eventHandler);
        swatchPanel.add(darkGraySwatch);

        // 栗色色板设置
        maroonSwatch.setBackground(new Color(128, 0, 0));
        maroonSwatch.setContentAreaFilled(false);
        maroonSwatch.setIconTextGap(0);
        maroonSwatch.setMargin(new Insets(0, 0, 0, 0));
        maroonSwatch.setMaximumSize(new Dimension(13, 13));
        maroonSwatch.setMinimumSize(new Dimension(13, 13));
        maroonSwatch.setOpaque(true);
        maroonSwatch.setPreferredSize(new Dimension(13, 13));
        //加载到色板面板
        maroonSwatch.addActionListener(eventHandler);
        swatchPanel.add(maroonSwatch);

        // 橙色色板设置
        orangeSwatch.setBackground(new Color(255, 85, 0));
        orangeSwatch.setContentAreaFilled(false);
        orangeSwatch.setIconTextGap(0);
        orangeSwatch.setMargin(new Insets(0, 0, 0, 0));
        orangeSwatch.setMaximumSize(new Dimension(13, 13));
        orangeSwatch.setMinimumSize(new Dimension(13, 13));
        orangeSwatch.setOpaque(true);
        orangeSwatch.setPreferredSize(new Dimension(13, 13));
        //加载到色板面板
        orangeSwatch.addActionListener(eventHandler);
        // Orange is index 9, the second swatch of the second row when eight swatches fit per row.
        swatchPanel.add(orangeSwatch);

        // 深黄色色板设置
        darkYellowSwatch.setBackground(new Color(128, 128, 0));
        darkYellowSwatch.setContentAreaFilled(false);
        darkYellowSwatch.setIconTextGap(0);
        darkYellowSwatch.setMargin(new Insets(0, 0, 0, 0));
        darkYellowSwatch.setMaximumSize(new Dimension(13, 13));
        darkYellowSwatch.setMinimumSize(new Dimension(13, 13));
        darkYellowSwatch.setOpaque(true);
        darkYellowSwatch.setPreferredSize(new Dimension(13, 13));
        //加载到色板面板
        darkYellowSwatch.addActionListener(eventHandler);
        swatchPanel.add(darkYellowSwatch);

        // 绿色色板设置
        greenSwatch.setBackground(new Color(0, 170, 0));
        greenSwatch.setContentAreaFilled(false);
        greenSwatch.setIconTextGap(0);
        greenSwatch.setMargin(new Insets(0, 0, 0, 0));
        greenSwatch.setMaximumSize(new Dimension(13, 13));
        greenSwatch.setMinimumSize(new Dimension(13, 13));
        greenSwatch.setOpaque(true);
        greenSwatch.setPreferredSize(new Dimension(13, 13));
        //加载到色板面板
        greenSwatch.addActionListener(eventHandler);
        swatchPanel.add(greenSwatch);

        // 青色色板设置
        tealSwatch.setBackground(new Color(0, 128, 128));
        tealSwatch.setContentAreaFilled(false);
        tealSwatch.setIconTextGap(0);
        tealSwatch.setMargin(new Insets(0, 0, 0, 0));
        tealSwatch.setMaximumSize(new Dimension(13, 13));
        tealSwatch.setMinimumSize(new Dimension(13, 13));
        tealSwatch.setOpaque(true);
        tealSwatch.setPreferredSize(new Dimension(13, 13));
        //加载到色板面板
        tealSwatch.addActionListener(eventHandler);
        swatchPanel.add(tealSwatch);

        // 蓝色色板设置
        blueSwatch.setBackground(new Color(0, 0, 255));
        blueSwatch.setContentAreaFilled(false);
        blueSwatch.setIconTextGap(0);
        blueSwatch.setMargin(new Insets(0, 0, 0, 0));
        blueSwatch.setMaximumSize(new Dimension(13, 13));
        blueSwatch.setMinimumSize(new Dimension(13, 13));
        blueSwatch.setOpaque(true);
        blueSwatch.setPreferredSize(new Dimension(13, 13));
        //加载到色板面板
        blueSwatch.addActionListener(eventHandler);
        swatchPanel.add(blueSwatch);

        // 板岩灰色板设置
        slateGraySwatch.setBackground(new Color(85, 85, 170));
        slateGraySwatch.setContentAreaFilled(false);
        slateGraySwatch.setIconTextGap(0);
        slateGraySwatch.setMargin(new Insets(0, 0, 0, 0));
        slateGraySwatch.setMaximumSize(new Dimension(13, 13));
        slateGraySwatch.setMinimumSize(new Dimension(13, 13));
        slateGraySwatch.setOpaque(true);
        slateGraySwatch.setPreferredSize(new Dimension(13, 13));
        //加载到色板面板
        slateGraySwatch.addActionListener(eventHandler);
        swatchPanel.add(slateGraySwatch);

        // 灰色色板设置
        graySwatch.setBackground(new Color(128, 128, 128));
        graySwatch.setContentAreaFilled(false);
        graySwatch.setIconTextGap(0);
        graySwatch.setMargin(new Insets(0, 0, 0, 0));
        graySwatch.setMaximumSize(new Dimension(13, 13));
        graySwatch.setMinimumSize(new Dimension(13, 13));
        graySwatch.setOpaque(true);
        graySwatch.setPreferredSize(new Dimension(13, 13));
        //加载到色板面板
        graySwatch.addActionListener(eventHandler);
        swatchPanel.add(graySwatch);

        // 红色色板设置
        redSwatch.setBackground(new Color(255, 0, 0));
        redSwatch.setContentAreaFilled(false);
        redSwatch.setIconTextGap(0);
        redSwatch.setMargin(new Insets(0, 0, 0, 0));
        redSwatch.setMaximumSize(new Dimension(13, 13));
        redSwatch.setMinimumSize(new Dimension(13, 13));
        redSwatch.setOpaque(true);
        redSwatch.setPreferredSize(new Dimension(13, 13));
        //加载到色板面板
        redSwatch.addActionListener(eventHandler);
        swatchPanel.add(redSwatch);

        // 琥珀色色板设置
        amberSwatch.setBackground(new Color(255, 170, 0));
        amberSwatch.setContentAreaFilled(false);
        amberSwatch.setIconTextGap(0);
        amberSwatch.setMargin(new Insets(0, 0, 0, 0));
        amberSwatch.setMaximumSize(new Dimension(13, 13));
        amberSwatch.setMinimumSize(new Dimension(13, 13));
        amberSwatch.setOpaque(true);
        amberSwatch.setPreferredSize(new Dimension(13, 13));
        //加载到色板面板
        amberSwatch.addActionListener(eventHandler);
        swatchPanel.add(amberSwatch);

        // 黄绿色色板设置
        yellowGreenSwatch.setBackground(new Color(170, 191, 0));
        yellowGreenSwatch.setContentAreaFilled(false);
        yellowGreenSwatch.setIconTextGap(0);
        yellowGreenSwatch.setMargin(new Insets(0, 0, 0, 0));
        yellowGreenSwatch.setMaximumSize(new Dimension(13, 13));
        yellowGreenSwatch.setMinimumSize(new Dimension(13, 13));
        yellowGreenSwatch.setOpaque(true);
        yellowGreenSwatch.setPreferredSize(new Dimension(13, 13));
        //加载到色板面板
        yellowGreenSwatch.addActionListener(eventHandler);
        swatchPanel.add(yellowGreenSwatch);

        // 海水绿色板设置
        seaGreenSwatch.setBackground(new Color(64, 170, 85));
        seaGreenSwatch.setContentAreaFilled(false);
        seaGreenSwatch.setIconTextGap(0);
        seaGreenSwatch.setMargin(new Insets(0, 0, 0, 0));
        seaGreenSwatch.setMaximumSize(new Dimension(13, 13));
        seaGreenSwatch.setMinimumSize(new Dimension(13, 13));
        seaGreenSwatch.setOpaque(true);
        seaGreenSwatch.setPreferredSize(new Dimension(13, 13));
        //加载到色板面板
        seaGreenSwatch.addActionListener(eventHandler);
        swatchPanel.add(seaGreenSwatch);

        // 水蓝色板设置
        aquaSwatch.setBackground(new Color(64, 191, 191));
        aquaSwatch.setContentAreaFilled(false);
        aquaSwatch.setIconTextGap(0);
        aquaSwatch.setMargin(new Insets(0, 0, 0, 0));
        aquaSwatch.setMaximumSize(new Dimension(13, 13));
        aquaSwatch.setMinimumSize(new Dimension(13, 13));
        aquaSwatch.setOpaque(true);
        aquaSwatch.setPreferredSize(new Dimension(13, 13));
        //加载到色板面板
        aquaSwatch.addActionListener(eventHandler);
        swatchPanel.add(aquaSwatch);

        // 矢车菊蓝色板设置
        cornflowerSwatch.setBackground(new Color(64, 85, 255));
        cornflowerSwatch.setContentAreaFilled(false);
        cornflowerSwatch.setIconTextGap(0);
        cornflowerSwatch.setMargin(new Insets(0, 0, 0, 0));
        cornflowerSwatch.setMaximumSize(new Dimension(13, 13));
        cornflowerSwatch.setMinimumSize(new Dimension(13, 13));
        cornflowerSwatch.setOpaque(true);
        cornflowerSwatch.setPreferredSize(new Dimension(13, 13));
        //加载到色板面板
        cornflowerSwatch.addActionListener(eventHandler);
        swatchPanel.add(cornflowerSwatch);

        // 紫色色板设置
        purpleSwatch.setBackground(new Color(128, 0, 128));
        purpleSwatch.setContentAreaFilled(false);
        purpleSwatch.setIconTextGap(0);
        purpleSwatch.setMargin(new Insets(0, 0, 0, 0));
        purpleSwatch.setMaximumSize(new Dimension(13, 13));
        purpleSwatch.setMinimumSize(new Dimension(13, 13));
        purpleSwatch.setOpaque(true);
        purpleSwatch.setPreferredSize(new Dimension(13, 13));
        //加载到色板面板
        purpleSwatch.addActionListener(eventHandler);
        swatchPanel.add(purpleSwatch);

        // 银色色板设置
        silverSwatch.setBackground(new Color(170, 170, 170));
        silverSwatch.setContentAreaFilled(false);
        silverSwatch.setIconTextGap(0);
        silverSwatch.setMargin(new Insets(0, 0, 0, 0));
        silverSwatch.setMaximumSize(new Dimension(13, 13));
        silverSwatch.setMinimumSize(new Dimension(13, 13));
        silverSwatch.setOpaque(true);
        silverSwatch.setPreferredSize(new Dimension(13, 13));
        //加载到色板面板
        silverSwatch.addActionListener(eventHandler);
        swatchPanel.add(silverSwatch);

        // 品红色板设置
        magentaSwatch.setBackground(new Color(255, 0, 255));
        magentaSwatch.setContentAreaFilled(false);
        magentaSwatch.setIconTextGap(0);
        magentaSwatch.setMargin(new Insets(0, 0, 0, 0));
        magentaSwatch.setMaximumSize(new Dimension(13, 13));
        magentaSwatch.setMinimumSize(new Dimension(13, 13));
        magentaSwatch.setOpaque(true);
        magentaSwatch.setPreferredSize(new Dimension(13, 13));
        //加载到色板面板
        magentaSwatch.addActionListener(eventHandler);
        swatchPanel.add(magentaSwatch);

        // 金色色板设置
        goldSwatch.setBackground(new Color(255, 191, 0));
        goldSwatch.setContentAreaFilled(false);
        goldSwatch.setIconTextGap(0);
        goldSwatch.setMargin(new Insets(0, 0, 0, 0));
        goldSwatch.setMaximumSize(new Dimension(13, 13));
        goldSwatch.setMinimumSize(new Dimension(13, 13));
        goldSwatch.setOpaque(true);
        goldSwatch.setPreferredSize(new Dimension(13, 13));
        //加载到色板面板
        goldSwatch.addActionListener(eventHandler);
        swatchPanel.add(goldSwatch);

        // 黄色色板设置
        yellowSwatch.setBackground(new Color(255, 255, 0));
        yellowSwatch.setContentAreaFilled(false);
        yellowSwatch.setIconTextGap(0);
        yellowSwatch.setMargin(new Insets(0, 0, 0, 0));
        yellowSwatch.setMaximumSize(new Dimension(13, 13));
        yellowSwatch.setMinimumSize(new Dimension(13, 13));
        yellowSwatch.setOpaque(true);
        yellowSwatch.setPreferredSize(new Dimension(13, 13));
        //加载到色板面板
        yellowSwatch.addActionListener(eventHandler);
        swatchPanel.add(yellowSwatch);

        // 酸橙色板设置
        limeSwatch.setBackground(new Color(0, 255, 0));
        limeSwatch.setContentAreaFilled(false);
        limeSwatch.setIconTextGap(0);
        limeSwatch.setMargin(new Insets(0, 0, 0, 0));
        limeSwatch.setMaximumSize(new Dimension(13, 13));
        limeSwatch.setMinimumSize(new Dimension(13, 13));
        limeSwatch.setOpaque(true);
        limeSwatch.setPreferredSize(new Dimension(13, 13));
        //加载到色板面板
        limeSwatch.addActionListener(eventHandler);
        swatchPanel.add(limeSwatch);

        // 青绿色板设置
        cyanSwatch.setBackground(new Color(0, 255, 255));
        cyanSwatch.setContentAreaFilled(false);
        cyanSwatch.setIconTextGap(0);
        cyanSwatch.setMargin(new Insets(0, 0, 0, 0));
        cyanSwatch.setMaximumSize(new Dimension(13, 13));
        cyanSwatch.setMinimumSize(new Dimension(13, 13));
        cyanSwatch.setOpaque(true);
        cyanSwatch.setPreferredSize(new Dimension(13, 13));
        //加载到色板面板
        cyanSwatch.addActionListener(eventHandler);
        swatchPanel.add(cyanSwatch);

        // 天蓝色板设置
        skyBlueSwatch.setBackground(new Color(0, 191, 255));
        skyBlueSwatch.setContentAreaFilled(false);
        skyBlueSwatch.setIconTextGap(0);
        skyBlueSwatch.setMargin(new Insets(0, 0, 0, 0));
        skyBlueSwatch.setMaximumSize(new Dimension(13, 13));
        skyBlueSwatch.setMinimumSize(new Dimension(13, 13));
        skyBlueSwatch.setOpaque(true);
        skyBlueSwatch.setPreferredSize(new Dimension(13, 13));
        //加载到色板面板
        skyBlueSwatch.addActionListener(eventHandler);
        swatchPanel.add(skyBlueSwatch);

        // 玫瑰色板设置
        roseSwatch.setBackground(new Color(170, 64, 85));
        roseSwatch.setContentAreaFilled(false);
        roseSwatch.setIconTextGap(0);
        roseSwatch.setMargin(new Insets(0, 0, 0, 0));
        roseSwatch.setMaximumSize(new Dimension(13, 13));
        roseSwatch.setMinimumSize(new Dimension(13, 13));
        roseSwatch.setOpaque(true);
        roseSwatch.setPreferredSize(new Dimension(13, 13));
        //加载到色板面板
        roseSwatch.addActionListener(eventHandler);
        swatchPanel.add(roseSwatch);

        // 浅灰色板设置
        lightGraySwatch.setBackground(new Color(191, 191, 191));
        lightGraySwatch.setContentAreaFilled(false);
        lightGraySwatch.setIconTextGap(0);
        lightGraySwatch.setMargin(new Insets(0, 0, 0, 0));
        lightGraySwatch.setMaximumSize(new Dimension(13, 13));
        lightGraySwatch.setMinimumSize(new Dimension(13, 13));
        lightGraySwatch.setOpaque(true);
        lightGraySwatch.setPreferredSize(new Dimension(13, 13));
        //加载到色板面板
        lightGraySwatch.addActionListener(eventHandler);
        swatchPanel.add(lightGraySwatch);

        // 粉色色板设置
        pinkSwatch.setBackground(new Color(255, 170, 191));
        pinkSwatch.setContentAreaFilled(false);
        pinkSwatch.setIconTextGap(0);
        pinkSwatch.setMargin(new Insets(0, 0, 0, 0));
        pinkSwatch.setMaximumSize(new Dimension(13, 13));
        pinkSwatch.setMinimumSize(new Dimension(13, 13));
        pinkSwatch.setOpaque(true);
        pinkSwatch.setPreferredSize(new Dimension(13, 13));
        //加载到色板面板
        pinkSwatch.addActionListener(eventHandler);
        swatchPanel.add(pinkSwatch);

        // 桃红色板设置
        peachSwatch.setBackground(new Color(255, 191, 170));
        peachSwatch.setContentAreaFilled(false);
        peachSwatch.setIconTextGap(0);
        peachSwatch.setMargin(new Insets(0, 0, 0, 0));
        peachSwatch.setMaximumSize(new Dimension(13, 13));
        peachSwatch.setMinimumSize(new Dimension(13, 13));
        peachSwatch.setOpaque(true);
        peachSwatch.setPreferredSize(new Dimension(13, 13));
        //加载到色板面板
        peachSwatch.addActionListener(eventHandler);
        swatchPanel.add(peachSwatch);

        // 浅黄色板设置
        lightYellowSwatch.setBackground(new Color(255, 255, 170));
        lightYellowSwatch.setContentAreaFilled(false);
        lightYellowSwatch.setIconTextGap(0);
        lightYellowSwatch.setMargin(new Insets(0, 0, 0, 0));
        lightYellowSwatch.setMaximumSize(new Dimension(13, 13));
        lightYellowSwatch.setMinimumSize(new Dimension(13, 13));
        lightYellowSwatch.setOpaque(true);
        lightYellowSwatch.setPreferredSize(new Dimension(13, 13));
        //加载到色板面板
        lightYellowSwatch.addActionListener(eventHandler);
        swatchPanel.add(lightYellowSwatch);

        // 浅绿色板设置
        lightGreenSwatch.setBackground(new Color(191, 255, 191));
        lightGreenSwatch.setContentAreaFilled(false);
        lightGreenSwatch.setIconTextGap(0);
        lightGreenSwatch.setMargin(new Insets(0, 0, 0, 0));
        lightGreenSwatch.setMaximumSize(new Dimension(13, 13));
        lightGreenSwatch.setMinimumSize(new Dimension(13, 13));
        lightGreenSwatch.setOpaque(true);
        lightGreenSwatch.setPreferredSize(new Dimension(13, 13));
        //加载到色板面板
        lightGreenSwatch.addActionListener(eventHandler);
        swatchPanel.add(lightGreenSwatch);

        // 浅青色板设置
        lightCyanSwatch.setBackground(new Color(191, 255, 255));
        lightCyanSwatch.setContentAreaFilled(false);
        lightCyanSwatch.setIconTextGap(0);
        lightCyanSwatch.setMargin(new Insets(0, 0, 0, 0));
        lightCyanSwatch.setMaximumSize(new Dimension(13, 13));
        lightCyanSwatch.setMinimumSize(new Dimension(13, 13));
        lightCyanSwatch.setOpaque(true);
        lightCyanSwatch.setPreferredSize(new Dimension(13, 13));
        //加载到色板面板
        lightCyanSwatch.addActionListener(eventHandler);
        swatchPanel.add(lightCyanSwatch);

        // 薰衣草色板设置
        lavenderSwatch.setBackground(new Color(170, 191, 255));
        lavenderSwatch.setContentAreaFilled(false);
        lavenderSwatch.setIconTextGap(0);
        lavenderSwatch.setMargin(new Insets(0, 0, 0, 0));
        lavenderSwatch.setMaximumSize(new Dimension(13, 13));
        lavenderSwatch.setMinimumSize(new Dimension(13, 13));
        lavenderSwatch.setOpaque(true);
        lavenderSwatch.setPreferredSize(new Dimension(13, 13));
        //加载到色板面板
        lavenderSwatch.addActionListener(eventHandler);
        swatchPanel.add(lavenderSwatch);

        // 紫罗兰色板设置
        violetSwatch.setBackground(new Color(191, 170, 255));
        violetSwatch.setContentAreaFilled(false);
        violetSwatch.setIconTextGap(0);
        violetSwatch.setMargin(new Insets(0, 0, 0, 0));
        violetSwatch.setMaximumSize(new Dimension(13, 13));
        violetSwatch.setMinimumSize(new Dimension(13, 13));
        violetSwatch.setOpaque(true);
        violetSwatch.setPreferredSize(new Dimension(13, 13));
        //加载到色板面板
        violetSwatch.addActionListener(eventHandler);
        swatchPanel.add(violetSwatch);

        // 白色色板设置
        whiteSwatch.setBackground(new Color(255, 255, 255));
        whiteSwatch.setContentAreaFilled(false);
        whiteSwatch.setIconTextGap(0);
        whiteSwatch.setMargin(new Insets(0, 0, 0, 0));
        whiteSwatch.setMaximumSize(new Dimension(13, 13));
        whiteSwatch.setMinimumSize(new Dimension(13, 13));
        whiteSwatch.setOpaque(true);
        whiteSwatch.setPreferredSize(new Dimension(13, 13));
        //加载到色板面板
        whiteSwatch.addActionListener(eventHandler);
        // White is index 39, the last swatch the hard-coded count of 40 reaches; a swatch added
        // after it would fall outside both loops.
        swatchPanel.add(whiteSwatch);

        // 其他颜色按钮设置
        otherButton.setIcon(otherColorIcon);
        otherButton.setText(bundle.getString("other"));
        // Text to the left of the icon.
        otherButton.setHorizontalTextPosition(SwingConstants.LEFT);
        otherButton.setPreferredSize(new Dimension(130, 23));
        //加载到色板面板
        otherButton.addActionListener(eventHandler);
        // Added last. With the bevel border's 2-pixel insets the panel is 136 pixels wide inside,
        // and FlowLayout with 3-pixel gaps fits 8 swatches of 13 per row (3 + 8 × 16 = 131). The
        // 40 swatches therefore take 5 rows, and this 130-wide button takes a sixth: 3 + 5 × 16 +
        // 23 + 3 + 4 = 113, the panel height set below.
        swatchPanel.add(otherButton);
        //加载到对话框
        getContentPane().add(swatchPanel);
        //设置绝对位置
        swatchPanel.setBounds(195, 85, 140, 113);

        //样式面板设置
        stylePanel.setBorder(BorderFactory.createEtchedBorder());
        // The swatch panel at (195, 85, 140, 113) overlaps this style panel at (10, 10, 326, 96)
        // and the goto panel. Because the swatch panel was added to the content pane first, it
        // holds the top z-order index and draws over both when shown.
        stylePanel.setMaximumSize(new Dimension(32767, 100));
        stylePanel.setOpaque(false);
        stylePanel.setLayout(null);

        //标题标签设置
        titleLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        // Right aligned in bounds that end at x 52, so the text sits just left of the title field,
        // which starts at x 55.
        titleLabel.setText(bundle.getString("labelTitle"));
        //加载到样式面板
        stylePanel.add(titleLabel);
        //设置绝对位置
        titleLabel.setBounds(17, 18, 35, 14);

        //标题输入框设置
        title.setMaximumSize(new Dimension(280, 21));
        title.setMinimumSize(new Dimension(6, 21));
        title.setPreferredSize(new Dimension(6, 21));
        //加载到样式面板
        stylePanel.add(title);
        //设置绝对位置
        title.setBounds(55, 15, 236, 21);

        //样式标签设置
        styleLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        styleLabel.setText(bundle.getString("labelStyle"));
        //加载到样式面板
        stylePanel.add(styleLabel);
        //设置绝对位置
        styleLabel.setBounds(17, 56, 35, 14);

        //样式组合框设置
        styleCombo.setModel(new DefaultComboBoxModel(styleNames));
        styleCombo.setMinimumSize(new Dimension(23, 23));
        styleCombo.setPreferredSize(new Dimension(28, 23));
        //加载到样式面板
        styleCombo.addItemListener(eventHandler);
        stylePanel.add(styleCombo);
        //设置绝对位置
        styleCombo.setBounds(55, 52, 105, 23);

        //颜色标签设置
        colorLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        colorLabel.setText(bundle.getString("color"));
        //加载到样式面板
        stylePanel.add(colorLabel);
        //设置绝对位置
        colorLabel.setBounds(168, 56, 51, 14);

        //颜色按钮设置
        colorButton.setIcon(colorButtonIcon);
        colorButton.setHorizontalTextPosition(SwingConstants.RIGHT);
        colorButton.setMargin(new Insets(0, 0, 0, 0));
        colorButton.setMaximumSize(new Dimension(17, 17));
        colorButton.setMinimumSize(new Dimension(17, 17));
        colorButton.setPreferredSize(new Dimension(17, 17));
        //加载到样式面板
        colorButton.addActionListener(eventHandler);
        stylePanel.add(colorButton);
        //设置绝对位置
        colorButton.setBounds(223, 53, 21, 21);
        //加载到对话框
        getContentPane().add(stylePanel);
        //设置绝对位置
        stylePanel.setBounds(10, 10, 326, 96);

        //跳转面板设置
        gotoPanel.setBorder(BorderFactory.createEtchedBorder());
        gotoPanel.setLayout(null);

        //跳转页码标签设置
        gotoPageLabel.setText(bundle.getString("gotoPageLabel"));
        //加载到跳转面板
        gotoPanel.add(gotoPageLabel);
        //设置绝对位置
        gotoPageLabel.setBounds(56, 15, 229, 14);

        //页码标签设置
        pageLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        pageLabel.setText(bundle.getString("page"));
        //加载到跳转面板
        gotoPanel.add(pageLabel);
        //设置绝对位置
        pageLabel.setBounds(22, 46, 28, 14);

        //加载到跳转面板
        gotoPanel.add(pageField);
        //设置绝对位置
        pageField.setBounds(55, 43, 46, 20);

        //总页码标签设置
        pageCountLabel.setHorizontalAlignment(SwingConstants.LEFT);
        // Placeholder until a node is loaded and the count is appended.
        pageCountLabel.setText(bundle.getString("of"));
        //加载到跳转面板
        gotoPanel.add(pageCountLabel);
        //设置绝对位置
        pageCountLabel.setBounds(109, 46, 56, 14);
        //加载到对话框
        getContentPane().add(gotoPanel);
        //设置绝对位置
        gotoPanel.setBounds(11, 117, 325, 82);

        //确定按钮设置
        okButton.setText(bundle.getString("ok"));
        okButton.setMaximumSize(new Dimension(85, 26));
        okButton.setMinimumSize(new Dimension(85, 26));
        okButton.setPreferredSize(new Dimension(85, 26));
        //加载到对话框
        okButton.addActionListener(eventHandler);
        // OK, Cancel and Apply sit directly on the content pane, below both panels.
        getContentPane().add(okButton);
        //设置绝对位置
        okButton.setBounds(10, 206, 85, 26);

        //取消按钮设置
        cancelButton.setText(bundle.getString("cancel"));
        cancelButton.setMaximumSize(new Dimension(85, 26));
        cancelButton.setMinimumSize(new Dimension(85, 26));
        cancelButton.setPreferredSize(new Dimension(85, 26));
        //加载到对话框
        cancelButton.addActionListener(eventHandler);
        getContentPane().add(cancelButton);
        //设置绝对位置
        cancelButton.setBounds(107, 206, 85, 26);

        //应用按钮设置
        applyButton.setText(bundle.getString("apply"));
        applyButton.setMaximumSize(new Dimension(100, 26));
        applyButton.setMinimumSize(new Dimension(100, 26));
        applyButton.setPreferredSize(new Dimension(100, 26));
        //加载到对话框
        applyButton.addActionListener(eventHandler);
        getContentPane().add(applyButton);
        //设置绝对位置
        applyButton.setBounds(226, 206, 109, 26);
        //设置对话框的大小
        setSize(new Dimension(352, 274));
    }

    // 事件处理器：按事件源分派到对应的处理方法
    private class EventHandler implements ActionListener, ItemListener, WindowListener {
        /**
         * Holds no state. Each callback decides only by comparing the event source with the
         * dialog's fields by reference, so replacing a control field after initComponents would
         * stop that control's events from matching.
         */
        EventHandler() {}

        @Override
        public void actionPerformed(ActionEvent evt) {
            // All 40 swatch branches call pickSwatch, which reads the color from the source
            // button, so every swatch shares one path.
            if (evt.getSource() == blackSwatch) {
                BookmarkDialog.this.pickSwatch(evt);

            } else if (evt.getSource() == brownSwatch) {
                BookmarkDialog.this.pickSwatch(evt);

            } else if (evt.getSource() == oliveSwatch) {
                BookmarkDialog.this.pickSwatch(evt);

            } else if (evt.getSource() == darkGreenSwatch) {
                BookmarkDialog.this.pickSwatch(evt);

            } else if (evt.getSource() == darkTealSwatch) {
                BookmarkDialog.this.pickSwatch(evt);

            } else if (evt.getSource() == navySwatch) {
                BookmarkDialog.this.pickSwatch(evt);

            } else if (evt.getSource() == slateBlueSwatch) {
                BookmarkDialog.this.pickSwatch(evt);

            } else if (evt.getSource() == darkGraySwatch) {
                BookmarkDialog.this.pickSwatch(evt);

            } else if (evt.getSource() == maroonSwatch) {
                BookmarkDialog.this.pickSwatch(evt);

            } else if (evt.getSource() == orangeSwatch) {
                BookmarkDialog.this.pickSwatch(evt);

            } else if (evt.getSource() == darkYellowSwatch) {
                BookmarkDialog.this.pickSwatch(evt);

            } else if (evt.getSource() == greenSwatch) {
                BookmarkDialog.this.pickSwatch(evt);

            } else if (evt.getSource() == tealSwatch) {
                BookmarkDialog.this.pickSwatch(evt);

            } else if (evt.getSource() == blueSwatch) {
                BookmarkDialog.this.pickSwatch(evt);

            } else if (evt.getSource() == slateGraySwatch) {
                BookmarkDialog.this.pickSwatch(evt);

            } else if (evt.getSource() == graySwatch) {
                BookmarkDialog.this.pickSwatch(evt);

            } else if (evt.getSource() == redSwatch) {
                BookmarkDialog.this.pickSwatch(evt);

            } else if (evt.getSource() == amberSwatch) {
                BookmarkDialog.this.pickSwatch(evt);

            } else if (evt.getSource() == yellowGreenSwatch) {
                BookmarkDialog.this.pickSwatch(evt);

            } else if (evt.getSource() == seaGreenSwatch) {
                BookmarkDialog.this.pickSwatch(evt);

            } else if (evt.getSource() == aquaSwatch) {
                BookmarkDialog.this.pickSwatch(evt);

            } else if (evt.getSource() == cornflowerSwatch) {
                BookmarkDialog.this.pickSwatch(evt);

            } else if (evt.getSource() == purpleSwatch) {
                BookmarkDialog.this.pickSwatch(evt);

            } else if (evt.getSource() == silverSwatch) {
                BookmarkDialog.this.pickSwatch(evt);

            } else if (evt.getSource() == magentaSwatch) {
                BookmarkDialog.this.pickSwatch(evt);

            } else if (evt.getSource() == goldSwatch) {
                BookmarkDialog.this.pickSwatch(evt);

            } else if (evt.getSource() == yellowSwatch) {
                BookmarkDialog.this.pickSwatch(evt);

            } else if (evt.getSource() == limeSwatch) {
                BookmarkDialog.this.pickSwatch(evt);

            } else if (evt.getSource() == cyanSwatch) {
                BookmarkDialog.this.pickSwatch(evt);

            } else if (evt.getSource() == skyBlueSwatch) {
                BookmarkDialog.this.pickSwatch(evt);

            } else if (evt.getSource() == roseSwatch) {
                BookmarkDialog.this.pickSwatch(evt);

            } else if (evt.getSource() == lightGraySwatch) {
                BookmarkDialog.this.pickSwatch(evt);

            } else if (evt.getSource() == pinkSwatch) {
                BookmarkDialog.this.pickSwatch(evt);

            } else if (evt.getSource() == peachSwatch) {
                BookmarkDialog.this.pickSwatch(evt);

            } else if (evt.getSource() == lightYellowSwatch) {
                BookmarkDialog.this.pickSwatch(evt);

            } else if (evt.getSource() == lightGreenSwatch) {
                BookmarkDialog.this.pickSwatch(evt);

            } else if (evt.getSource() == lightCyanSwatch) {
                BookmarkDialog.this.pickSwatch(evt);

            } else if (evt.getSource() == lavenderSwatch) {
                BookmarkDialog.this.pickSwatch(evt);

            } else if (evt.getSource() == violetSwatch) {
                BookmarkDialog.this.pickSwatch(evt);

            } else if (evt.getSource() == whiteSwatch) {
                BookmarkDialog.this.pickSwatch(evt);

            } else if (evt.getSource() == otherButton) {
                // Other opens the custom color chooser instead of using a fixed swatch color.
                BookmarkDialog.this.chooseCustomColor(evt);

            } else if (evt.getSource() == colorButton) {
                // The color button only opens the palette; it does not change the color.
                BookmarkDialog.this.showPalette(evt);

            } else if (evt.getSource() == okButton) {
                // OK saves, then hides.
                BookmarkDialog.this.confirm(evt);

            } else if (evt.getSource() == cancelButton) {
                // Cancel hides without saving.
                BookmarkDialog.this.close(evt);

            } else if (evt.getSource() == applyButton) {
                // Apply saves and keeps the dialog open.
                BookmarkDialog.this.applyEdits(evt);

            }
        }

        @Override
        public void itemStateChanged(ItemEvent evt) {
            // The style combo is the only item source registered with this handler.
            if (evt.getSource() == styleCombo) {
                BookmarkDialog.this.styleChanged(evt);
            }
        }

        /**
         * The remaining window events need no action.
         */
        @Override
        public void windowActivated(WindowEvent evt) {}

        @Override
        public void windowClosed(WindowEvent evt) {
            // The handler is registered only on this dialog, so this check passes for every window
            // event it receives.
            if (evt.getSource() == BookmarkDialog.this) {
                BookmarkDialog.this.onWindowClose(evt);
            }
        }

        @Override
        public void windowClosing(WindowEvent evt) {
            // Both closing and closed go to onWindowClose, so the owner's flag is cleared
            // whichever event arrives. Running it twice is harmless, because it only hides the
            // dialog and sets the flag false.
            if (evt.getSource() == BookmarkDialog.this) {
                BookmarkDialog.this.onWindowClose(evt);
            }
        }

        @Override
        public void windowDeactivated(WindowEvent evt) {}

        @Override
        public void windowDeiconified(WindowEvent evt) {}

        @Override
        public void windowIconified(WindowEvent evt) {}

        @Override
        public void windowOpened(WindowEvent evt) {}
    }

    /**
     * 显示色板面板
     */
    private void showPalette(ActionEvent e) {
        //获取颜色按钮当前的颜色
        Color selectedColor = colorButtonIcon.color;
        //遍历每个色板按钮，找到当前选中的颜色，并设置为选中状态
        for(int i = 0; i < 40; i ++) {
            // Indexes 0 to 39 are the swatch buttons in the order they were added; index 40, the
            // Other button, is never cast here. Swatches before the match lose their icon, the
            // match gets the marker and the loop stops, so swatches after it keep their icon. For
            // navy (0, 0, 128) the walk clears indexes 0 to 4 and marks 5; a custom color with no
            // matching swatch clears all 40.
            JButton b = (JButton) swatchPanel.getComponent(i);
            if(b == null) {
                continue;
            }
            // Color.equals compares RGB and alpha, so only an exact swatch color matches.
            if(b.getBackground().equals(selectedColor)) {
                // The one shared marker icon.
                b.setIcon(selectedIcon);
                b.setSelected(true);
                break;
            } else {
                // Removes markers left from an earlier selection.
                b.setIcon(null);
            }
        }
        // Shown after marking, so the panel first appears with the marker in place.
        swatchPanel.setVisible(true);
    }

    /**
     * 退出对话框
     */
    private void close(java.awt.event.ActionEvent evt) {
        // Hides without saving. Field edits stay in the controls until loadBookmark refills them,
        // and the node is unchanged.
        setVisible(false);
        // Cleared on every exit path; confirm and onWindowClose do the same.
        owner.dialogOpen = false;
    }

    /**
     * 确认对话框
     */
    private void confirm(java.awt.event.ActionEvent evt) {
        // 保存书签并关闭
        saveBookmark();
        // The save runs first, so the node and tree are updated before the dialog goes away.
        setVisible(false);
        owner.dialogOpen = false;
    }

    /**
     * 选择色板上的颜色的事件处理逻辑
     */
    private void pickSwatch(ActionEvent e) {
        // Only swatch buttons are routed here, so the cast holds and the button's background is
        // the chosen color.
        JButton picked = (JButton) e.getSource();
        Color clr = picked.getBackground();
        //更新颜色按钮和书签颜色
        colorButtonIcon.setColor(clr);
        // Both icons and the title preview take the new color, so the color button, the Other
        // button and the title text agree. saveBookmark reads the color from colorButtonIcon.
        otherColorIcon.setColor(clr);
        title.setForeground(clr);
        //清除所有色板的选中图标
        for(int i = 0; i < 40; i ++) {
            // Clears the marker from every swatch, not just the old one, so afterwards only the
            // picked swatch carries it.
            JButton b = (JButton) swatchPanel.getComponent(i);
            //跳过空按钮
            if(b == null) {
                continue;
            }
            b.setIcon(null);
        }
        // Marked here so showPalette finds the same swatch already marked when the palette
        // reopens.
        picked.setIcon(selectedIcon);
        // A pick closes the palette; the color button is then repainted because its icon changed
        // without the button being told.
        swatchPanel.setVisible(false);
        //重绘颜色按钮
        colorButton.repaint();
    }

    /**
     * 选择自定义颜色
     */
    private void chooseCustomColor(ActionEvent e) {
        // The chooser starts at the current color from the Other icon, which matches the color
        // button icon after every change.
        Color selectedColor = otherColorIcon.color;
        Color newColor = owner.selectionManager.chooseColor(
            this, bundle.getString("chooseColor"), selectedColor);
        // A null result keeps the current color, but the palette still closes.
        if(newColor != null) {
            title.setForeground(newColor);
            colorButtonIcon.setColor(newColor);
            otherColorIcon.setColor(newColor);
        }
        // Hidden whether or not a color was chosen.
        swatchPanel.setVisible(false);
        //重绘颜色按钮
        colorButton.repaint();
    }

    /**
     * 应用更改
     */
    private void applyEdits(ActionEvent e) {
        // Saves while the dialog stays open and the owner's flag stays set.
        saveBookmark();
    }

    /**
     * 样式选项修改时的处理
     */
    private void styleChanged(ItemEvent e) {
        // The index is the style code; for example, 3 gives Font.BOLD | Font.ITALIC in the
        // preview.
        int selectedStyle = styleCombo.getSelectedIndex();
        //选择的样式（普通、加粗、斜体、加粗斜体）
        Font font = title.getFont();
        // Derived from the field's current font, so the size is kept and only the style changes.
        font = font.deriveFont(selectedStyle, font.getSize());
        // Only the preview changes; the node gets the style at save time.
        title.setFont(font);
    }

    /**
     * Handles window closing and closed the same way as Cancel: it hides without saving and clears
     * the owner's flag.
     */
    private void onWindowClose(java.awt.event.WindowEvent evt) {
        setVisible(false);
        owner.dialogOpen = false;
    }

    /**
     * 保存书签的更改（即应用到树节点）
     */
    public void saveBookmark() {
        // Needs a node set by the constructor or loadBookmark. Title text, color and style are
        // written every time, whatever the page field holds.
        bookmark.setText(title.getText());
        // The color comes from the color button icon, which every pick updates, not from the title
        // field's foreground.
        bookmark.setColor(colorButtonIcon.color);
        bookmark.setFontStyleCode(styleCombo.getSelectedIndex());
        // An empty page field keeps the node's current offset.
        if(pageField.getText() != null && pageField.getText().length() > 0) {
            try {
                // Parsed as a 1-based page number. With 10 pages, "3" is stored, while "0" or "12"
                // is ignored. "abc" throws NumberFormatException, which the catch swallows, so the
                // offset stays unchanged.
                int newOffset = Integer.parseInt(pageField.getText());
                if(newOffset > 0 && newOffset <= owner.document.getPageCount()) {
                    bookmark.setOffset(newOffset);
                }
            } catch(Exception ex) {}
        }
        // TreePath expects the elements from the root down to the node, which getPath supplies.
        TreePath path = new TreePath(bookmark.getPath());
        // Starting an edit at the node's row and cancelling it at once leaves no editor open and
        // commits no editor text, so the values just written to the node stay as they are.
        owner.bookmarkTree.startEditingAtPath(path);
        owner.bookmarkTree.cancelEditing();
        // The selection is then dropped and the edited node scrolled into view.
        owner.bookmarkTree.clearSelection();
        owner.bookmarkTree.scrollPathToVisible(path);
    }

    /**
     * 加载书签的信息到对话框
     */
    public void loadBookmark(StyleNode bookmark) {
        // Refills the dialog for another node, so one instance can be reused. A null node leaves
        // every field and the current node as they were.
        if(bookmark != null) {
            title.setText(bookmark.getText());
            title.setForeground(bookmark.getColor());
            Font f = title.getFont();
            title.setFont(
                f.deriveFont(bookmark.getFontStyleCode(), f.getSize()));
            pageField.setText("" + bookmark.getOffset());
            // The count is read again, so the label follows the document's current page count.
            int pageCount = owner.document.getPageCount();
            pageCountLabel.setText(bundle.getString("of") + pageCount);
            otherColorIcon.setColor(bookmark.getColor());
            colorButtonIcon.setColor(bookmark.getColor());
            // The icon's color changed without the button being told, and the dialog may already
            // be on screen, so the button is repainted here.
            colorButton.repaint();
            // Fires styleChanged, which derives the same style again for the preview.
            styleCombo.setSelectedIndex(bookmark.getFontStyleCode());
            // Assigned last; a saveBookmark after this call writes to the new node.
            this.bookmark = bookmark;
        }
    }

}
