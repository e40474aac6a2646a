/*
 * Edits one bookmark node's title text, colour, font style and target page in a non-modal dialog,
 * and writes the values back to the node only on OK or Apply. The constructor builds a fixed-pixel
 * layout, loads the node and places the dialog beside the main window's anchor component;
 * setBookmark reloads the widgets for another node. Every button, the style combo box and the
 * window itself report to one EventRouter, which picks a handler by comparing the event source
 * with each component field. The colour is held in two ColorIcon swatches that every handler
 * updates together, one on the palette button and one on the "other" button, and applyChanges
 * reads it from iconSwatch. OK, Cancel and the windowClosed handler hide the dialog and clear the
 * main window's dialogOpen flag.
 */
package app.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowListener;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.UIManager;
import javax.swing.tree.TreePath;

/**
 * A dialog for editing the title, color, font style and target page
 * of a bookmark node.
 */
public class StyleDialog extends JDialog {

    // Defines the font style descriptions for the bookmark style combo box.
    final String[] styleNames = {
        bundle.getString("plain"), 
        bundle.getString("bold"),
        bundle.getString("italic"),
        bundle.getString("bolditalic")
    };

    // Reference to the top-level frame.
    private MainFrame mainWindow;
    // Current bookmark node being edited by this dialog.
    private StyleNode bookmark;
    // Selected icon indicates selected color in palette.
    private ImageIcon selectedIcon =
        new ImageIcon(getClass().getResource("/resources/images/colorIcon.gif"));
    // The swatch icon for the palette button.
    private ColorIcon iconSwatch =
        new ColorIcon(getClass().getResource("/resources/images/colorIcon.gif"));
    // The swatch icon for the "other" button.
    private ColorIcon colorSwatch =
        new ColorIcon(getClass().getResource("/resources/images/colorIcon.gif"));

    // Creates a new StyleDialog. 
    public StyleDialog(MainFrame parent, StyleNode n) {
        
	// The owner is the frame that holds the parent component, found by
	// JOptionPane.getFrameForComponent. The false argument makes the dialog non-modal, so the main
	// window stays usable while it is open. The blank title is replaced from the bundle in
	// initComponents.
	super(JOptionPane.getFrameForComponent(parent),
                "", false);
        // Stored first: the node loading below reads its page count, the placement reads its
        // anchor, and the handlers later use its tree, its selectionManager and its dialogOpen
        // flag.
        mainWindow = parent;

	// Has to run before any widget access below, because every component field stays null until
	// initComponents creates it. It also attaches the EventRouter, so the setSelectedIndex call
	// further down already reaches onStyleChanged.
	initComponents();

	// The colour palette starts hidden. It overlaps the style and page panels and only the palette
	// button opens it, through showPalette.
	palettePanel.setVisible(false);

	// Initialize dialog with the text and style information
	// for the specified bookmark node. 
	if (n != null) {
	    
	    // Loading follows the same steps as setBookmark. A null node leaves every widget at its
	    // initComponents default and leaves bookmark unset, and applyChanges writes to bookmark,
	    // so a node has to be loaded before OK or Apply is used.
	    titleField.setText(n.getText());
	    // The title text is drawn in the node's colour, which gives a live preview of the colour
	    // choice.
	    titleField.setForeground(n.getColor());
	 
	    Font aFont = titleField.getFont();
	    // Keeps the family and size set in initComponents (one point below the default) and swaps
	    // only the style. The node's style code goes straight to Font, which expects 0 to 3 for
	    // Font.PLAIN, BOLD, ITALIC and BOLD|ITALIC.
	    titleField.setFont(
		new Font(
		aFont.getFamily(), n.getFontStyleCode(), aFont.getSize()));

	    // String concatenation turns the int offset into its decimal text; an offset of 7 shows as
	    // 7.
	    pageField.setText("" + n.getOffset());
	    int t = mainWindow.pages.getPageCount();
	    // The bundle's "of" text gets the total page count appended with no separator added here,
	    // so a 12-page document appends 12. applyChanges uses the same count as the upper bound
	    // for the page field.
	    ofLabel.setText(bundle.getString("of") + t);
	  
	    // Both swatches take the node colour, so the palette button and the other button agree.
	    // iconSwatch is the one applyChanges and showPalette read; colorSwatch is the starting
	    // colour onChooseColor passes to the chooser.
	    colorSwatch.setColor(n.getColor());
	    iconSwatch.setColor(n.getColor());
	    // The combo index equals the font style code because styleNames lists plain, bold, italic
	    // and bold italic in Font's 0 to 3 order. JComboBox.setSelectedIndex throws
	    // IllegalArgumentException for a code below -1 or above 3.
	    styleCombo.setSelectedIndex(n.getFontStyleCode());
		
	    // Set after all widgets are filled; from here on applyChanges writes to this node.
	    bookmark = n;
	}
	
	// Place the dialog to the right of the anchor component
	// of the main window.
	setLocationRelativeTo(mainWindow.anchor);
	// setLocationRelativeTo has just centred the dialog over the anchor. The shift below moves it
	// right by half the anchor's width plus half its own width, which puts the dialog's left edge
	// on the anchor's right edge when the centring was not clamped. Example: anchor 200 wide,
	// dialog 352 wide, offset 100 + 176 = 276, and the centred left edge, 176 left of the anchor
	// centre, moves to 100 right of it.
	Rectangle anchorRect = mainWindow.anchor.getBounds();
	Rectangle dialogRect = getBounds();
	int xOffset = anchorRect.width / 2 + dialogRect.width / 2;
	dialogRect.x += xOffset;
	// Only x changes; y and the size from initComponents stay as they are.
	setBounds(dialogRect);
	// Construction leaves the dialog hidden; it appears only when a caller shows it.
	setVisible(false);
	
	// Let "enter" activate the OK button.
	getRootPane().setDefaultButton(okButton);	
	
	// On supported platforms, tell the look and feel to
	// decorate the window.
	if (JDialog.isDefaultLookAndFeelDecorated()) {
	    // Decoration is requested only when JDialog was told to use look-and-feel decorations and
	    // the current look and feel can supply them. In that case the look and feel draws a plain
	    // dialog frame instead of the native one.
	    boolean decorate =
                UIManager.getLookAndFeel().getSupportsWindowDecorations();
	    if (decorate) {
            getRootPane().setWindowDecorationStyle(JRootPane.PLAIN_DIALOG);
	    }
	}
	
    }
    
    /**
     * Builds every widget with absolute pixel bounds inside a null-layout content pane, so a
     * longer label or larger font moves nothing. The palette panel is the only container with a
     * managed layout, and the order of its children matters: showPalette and onPaletteSelect reach
     * the colour buttons by index 0 to 39. One EventRouter instance is registered on all buttons,
     * on the combo box and on the window.
     */
    private void initComponents() {
        palettePanel = new javax.swing.JPanel();
        blackButton = new javax.swing.JButton();
        brownButton = new javax.swing.JButton();
        darkOliveButton = new javax.swing.JButton();
        darkGreenButton = new javax.swing.JButton();
        darkTealButton = new javax.swing.JButton();
        navyButton = new javax.swing.JButton();
        slateButton = new javax.swing.JButton();
        darkGrayButton = new javax.swing.JButton();
        maroonButton = new javax.swing.JButton();
        orangeButton = new javax.swing.JButton();
        oliveButton = new javax.swing.JButton();
        greenButton = new javax.swing.JButton();
        tealButton = new javax.swing.JButton();
        blueButton = new javax.swing.JButton();
        steelBlueButton = new javax.swing.JButton();
        grayButton = new javax.swing.JButton();
        redButton = new javax.swing.JButton();
        amberButton = new javax.swing.JButton();
        limeButton = new javax.swing.JButton();
        mintButton = new javax.swing.JButton();
        aquaButton = new javax.swing.JButton();
        cornflowerButton = new javax.swing.JButton();
        purpleButton = new javax.swing.JButton();
        silverButton = new javax.swing.JButton();
        magentaButton = new javax.swing.JButton();
        goldButton = new javax.swing.JButton();
        yellowButton = new javax.swing.JButton();
        brightGreenButton = new javax.swing.JButton();
        cyanButton = new javax.swing.JButton();
        skyBlueButton = new javax.swing.JButton();
        roseButton = new javax.swing.JButton();
        lightGrayButton = new javax.swing.JButton();
        pinkButton = new javax.swing.JButton();
        peachButton = new javax.swing.JButton();
        lightYellowButton = new javax.swing.JButton();
        paleGreenButton = new javax.swing.JButton();
        paleCyanButton = new javax.swing.JButton();
        paleBlueButton = new javax.swing.JButton();
        lavenderButton = new javax.swing.JButton();
        whiteButton = new javax.swing.JButton();
        // Created after the 40 colour buttons and added to the palette after them, which makes it
        // component 40, just past the range the palette loops scan.
        otherButton = new javax.swing.JButton();
        stylePanel = new javax.swing.JPanel();
        titleLabel = new javax.swing.JLabel();
        titleField = new javax.swing.JTextField();
        styleLabel = new javax.swing.JLabel();
        styleCombo = new javax.swing.JComboBox();
        colorLabel = new javax.swing.JLabel();
        paletteButton = new javax.swing.JButton();
        pagePanel = new javax.swing.JPanel();
        gotoLabel = new javax.swing.JLabel();
        pageLabel = new javax.swing.JLabel();
        pageField = new javax.swing.JTextField();
        ofLabel = new javax.swing.JLabel();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        applyButton = new javax.swing.JButton();

	// A single router serves every source and tells them apart by reference comparison with the
	// component fields, so each listener call below has to pass this same instance.
	EventRouter router = new EventRouter();

        // The title comes from the bundle's title key and replaces the blank one given to the
        // superclass.
        setTitle(bundle.getString("title"));
        // The constructor later sets an explicit location with setLocationRelativeTo and
        // setBounds.
        setLocationByPlatform(true);
        // Not resizable because every child has fixed pixel bounds that would not follow a new
        // window size.
        setResizable(false);
        addWindowListener(router);
        // With a null layout each component's setBounds call fixes its place. Maximum, minimum and
        // preferred sizes only take effect inside the palette panel, whose FlowLayout reads
        // preferred sizes.
        getContentPane().setLayout(null);

        // The raised bevel border marks the palette as a pop-up lying over the panels beneath it.
        palettePanel.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        palettePanel.setMaximumSize(new java.awt.Dimension(123, 100));
        palettePanel.setMinimumSize(new java.awt.Dimension(100, 17));
        palettePanel.setPreferredSize(new java.awt.Dimension(123, 100));
        // The FlowLayout with 3-pixel gaps wraps the 13 by 13 colour buttons into rows in the
        // order they are added.
        palettePanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 3, 3));

        // Each colour button is a plain swatch. Content-area filling is off but the button is
        // opaque, so it paints only its background colour, and onPaletteSelect later reads that
        // background as the chosen colour.
        blackButton.setBackground(new java.awt.Color(0, 0, 0));
        blackButton.setBorderPainted(false);
        blackButton.setContentAreaFilled(false);
        // Not default-capable, so pressing Enter never triggers a swatch; the root pane's default
        // button stays OK.
        blackButton.setDefaultCapable(false);
        blackButton.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        // A zero icon gap and zero margin let the selectedIcon marker that showPalette and
        // onPaletteSelect place fill the small swatch without offset.
        blackButton.setIconTextGap(0);
        blackButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        blackButton.setMaximumSize(new java.awt.Dimension(13, 13));
        blackButton.setMinimumSize(new java.awt.Dimension(13, 13));
        blackButton.setOpaque(true);
        blackButton.setPreferredSize(new java.awt.Dimension(13, 13));
        blackButton.setRequestFocusEnabled(false);
        // Only black starts with the selected flag. The visible mark of the current colour is the
        // selectedIcon placed by showPalette and onPaletteSelect; this flag is also set by
        // showPalette on a match.
        blackButton.setSelected(true);
	blackButton.addActionListener(router);
        // Add order fixes component order: black is index 0, and the 40 colour buttons fill
        // indices 0 to 39 in the order of the add calls below.
        palettePanel.add(blackButton);

        // Same swatch setup as black, differing only in background colour; the colour value itself
        // is what a click passes on to onPaletteSelect.
        brownButton.setBackground(new java.awt.Color(170, 64, 0));
        brownButton.setBorderPainted(false);
        brownButton.setContentAreaFilled(false);
        brownButton.setDefaultCapable(false);
        brownButton.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        brownButton.setIconTextGap(0);
        brownButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        brownButton.setMaximumSize(new java.awt.Dimension(13, 13));
        brownButton.setMinimumSize(new java.awt.Dimension(13, 13));
        brownButton.setOpaque(true);
        brownButton.setPreferredSize(new java.awt.Dimension(13, 13));
        brownButton.addActionListener(router);
        palettePanel.add(brownButton);

        darkOliveButton.setBackground(new java.awt.Color(64, 64, 0));
        darkOliveButton.setBorderPainted(false);
        darkOliveButton.setContentAreaFilled(false);
        darkOliveButton.setDefaultCapable(false);
        darkOliveButton.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        darkOliveButton.setIconTextGap(0);
        darkOliveButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        darkOliveButton.setMaximumSize(new java.awt.Dimension(13, 13));
        darkOliveButton.setMinimumSize(new java.awt.Dimension(13, 13));
        darkOliveButton.setOpaque(true);
        darkOliveButton.setPreferredSize(new java.awt.Dimension(13, 13));
        darkOliveButton.addActionListener(router);
        palettePanel.add(darkOliveButton);

        darkGreenButton.setBackground(new java.awt.Color(0, 64, 0));
        darkGreenButton.setBorderPainted(false);
        darkGreenButton.setContentAreaFilled(false);
        darkGreenButton.setDefaultCapable(false);
        darkGreenButton.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        darkGreenButton.setIconTextGap(0);
        darkGreenButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        darkGreenButton.setMaximumSize(new java.awt.Dimension(13, 13));
        darkGreenButton.setMinimumSize(new java.awt.Dimension(13, 13));
        darkGreenButton.setOpaque(true);
        darkGreenButton.setPreferredSize(new java.awt.Dimension(13, 13));
        darkGreenButton.addActionListener(router);
        palettePanel.add(darkGreenButton);

        darkTealButton.setBackground(new java.awt.Color(0, 64, 85));
        darkTealButton.setBorderPainted(false);
        darkTealButton.setContentAreaFilled(false);
        darkTealButton.setDefaultCapable(false);
        darkTealButton.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        darkTealButton.setIconTextGap(0);
        darkTealButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        darkTealButton.setMaximumSize(new java.awt.Dimension(13, 13));
        darkTealButton.setMinimumSize(new java.awt.Dimension(13, 13));
        darkTealButton.setOpaque(true);
        darkTealButton.setPreferredSize(new java.awt.Dimension(13, 13));
        darkTealButton.addActionListener(router);
        palettePanel.add(darkTealButton);

        // Navy sits at index 5; a node colour of (0, 0, 128) is matched to this button by
        // showPalette's equals check.
        navyButton.setBackground(new java.awt.Color(0, 0, 128));
        navyButton.setBorderPainted(false);
        navyButton.setContentAreaFilled(false);
        navyButton.setDefaultCapable(false);
        navyButton.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        navyButton.setIconTextGap(0);
        navyButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        navyButton.setMaximumSize(new java.awt.Dimension(13, 13));
        navyButton.setMinimumSize(new java.awt.Dimension(13, 13));
        navyButton.setOpaque(true);
        navyButton.setPreferredSize(new java.awt.Dimension(13, 13));
        navyButton.addActionListener(router);
        palettePanel.add(navyButton);

        slateButton.setBackground(new java.awt.Color(64, 64, 170));
        slateButton.setBorderPainted(false);
        slateButton.setContentAreaFilled(false);
        slateButton.setDefaultCapable(false);
        slateButton.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        slateButton.setIconTextGap(0);
        slateButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        slateButton.setMaximumSize(new java.awt.Dimension(13, 13));
        slateButton.setMinimumSize(new java.awt.Dimension(13, 13));
        slateButton.setOpaque(true);
        slateButton.setPreferredSize(new java.awt.Dimension(13, 13));
        slateButton.addActionListener(router);
        palettePanel.add(slateButton);

        darkGrayButton.setBackground(new java.awt.Color(64, 64, 64));
        darkGrayButton.setBorderPainted(false);
        darkGrayButton.setContentAreaFilled(false);
        darkGrayButton.setDefaultCapable(false);
        darkGrayButton.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        darkGrayButton.setIconTextGap(0);
        darkGrayButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        darkGrayButton.setMaximumSize(new java.awt.Dimension(13, 13));
        darkGrayButton.setMinimumSize(new java.awt.Dimension(13, 13));
        darkGrayButton.setOpaque(true);
        darkGrayButton.setPreferredSize(new java.awt.Dimension(13, 13));
        darkGrayButton.addActionListener(router);
        palettePanel.add(darkGrayButton);

        maroonButton.setBackground(new java.awt.Color(128, 0, 0));
        maroonButton.setBorderPainted(false);
        maroonButton.setContentAreaFilled(false);
        maroonButton.setDefaultCapable(false);
        maroonButton.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        maroonButton.setIconTextGap(0);
        maroonButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        maroonButton.setMaximumSize(new java.awt.Dimension(13, 13));
        maroonButton.setMinimumSize(new java.awt.Dimension(13, 13));
        maroonButton.setOpaque(true);
        maroonButton.setPreferredSize(new java.awt.Dimension(13, 13));
        maroonButton.addActionListener(router);
        palettePanel.add(maroonButton);

        orangeButton.setBackground(new java.awt.Color(255, 85, 0));
        orangeButton.setBorderPainted(false);
        orangeButton.setContentAreaFilled(false);
        orangeButton.setDefaultCapable(false);
        orangeButton.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        orangeButton.setIconTextGap(0);
        orangeButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        orangeButton.setMaximumSize(new java.awt.Dimension(13, 13));
        orangeButton.setMinimumSize(new java.awt.Dimension(13, 13));
        orangeButton.setOpaque(true);
        orangeButton.setPreferredSize(new java.awt.Dimension(13, 13));
        orangeButton.addActionListener(router);
        palettePanel.add(orangeButton);

        oliveButton.setBackground(new java.awt.Color(128, 128, 0));
        oliveButton.setBorderPainted(false);
        oliveButton.setContentAreaFilled(false);
        oliveButton.setDefaultCapable(false);
        oliveButton.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        oliveButton.setIconTextGap(0);
        oliveButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        oliveButton.setMaximumSize(new java.awt.Dimension(13, 13));
        oliveButton.setMinimumSize(new java.awt.Dimension(13, 13));
        oliveButton.setOpaque(true);
        oliveButton.setPreferredSize(new java.awt.Dimension(13, 13));
        oliveButton.addActionListener(router);
        palettePanel.add(oliveButton);

        greenButton.setBackground(new java.awt.Color(0, 170, 0));
        greenButton.setBorderPainted(false);
        greenButton.setContentAreaFilled(false);
        greenButton.setDefaultCapable(false);
        greenButton.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        greenButton.setIconTextGap(0);
        greenButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        greenButton.setMaximumSize(new java.awt.Dimension(13, 13));
        greenButton.setMinimumSize(new java.awt.Dimension(13, 13));
        greenButton.setOpaque(true);
        greenButton.setPreferredSize(new java.awt.Dimension(13, 13));
        greenButton.addActionListener(router);
        palettePanel.add(greenButton);

        tealButton.setBackground(new java.awt.Color(0, 128, 128));
        tealButton.setBorderPainted(false);
        tealButton.setContentAreaFilled(false);
        tealButton.setDefaultCapable(false);
        tealButton.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        tealButton.setIconTextGap(0);
        tealButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        tealButton.setMaximumSize(new java.awt.Dimension(13, 13));
        tealButton.setMinimumSize(new java.awt.Dimension(13, 13));
        tealButton.setOpaque(true);
        tealButton.setPreferredSize(new java.awt.Dimension(13, 13));
        tealButton.addActionListener(router);
        palettePanel.add(tealButton);

        blueButton.setBackground(new java.awt.Color(0, 0, 255));
        blueButton.setBorderPainted(false);
        blueButton.setContentAreaFilled(false);
        blueButton.setDefaultCapable(false);
        blueButton.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        blueButton.setIconTextGap(0);
        blueButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        blueButton.setMaximumSize(new java.awt.Dimension(13, 13));
        blueButton.setMinimumSize(new java.awt.Dimension(13, 13));
        blueButton.setOpaque(true);
        blueButton.setPreferredSize(new java.awt.Dimension(13, 13));
        blueButton.addActionListener(router);
        palettePanel.add(blueButton);

        steelBlueButton.setBackground(new java.awt.Color(85, 85, 170));
        steelBlueButton.setBorderPainted(false);
        steelBlueButton.setContentAreaFilled(false);
        steelBlueButton.setDefaultCapable(false);
        steelBlueButton.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        steelBlueButton.setIconTextGap(0);
        steelBlueButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        steelBlueButton.setMaximumSize(new java.awt.Dimension(13, 13));
        steelBlueButton.setMinimumSize(new java.awt.Dimension(13, 13));
        steelBlueButton.setOpaque(true);
        steelBlueButton.setPreferredSize(new java.awt.Dimension(13, 13));
        steelBlueButton.addActionListener(router);
	palettePanel.add(steelBlueButton);

        grayButton.setBackground(new java.awt.Color(128, 128, 128));
        grayButton.setBorderPainted(false);
        grayButton.setContentAreaFilled(false);
        grayButton.setDefaultCapable(false);
        grayButton.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        grayButton.setIconTextGap(0);
        grayButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        grayButton.setMaximumSize(new java.awt.Dimension(13, 13));
        grayButton.setMinimumSize(new java.awt.Dimension(13, 13));
        grayButton.setOpaque(true);
        grayButton.setPreferredSize(new java.awt.Dimension(13, 13));
        grayButton.addActionListener(router);
        palettePanel.add(grayButton);

        // Red sits at index 16, at the start of the third group of eight colour buttons in add
        // order.
        redButton.setBackground(new java.awt.Color(255, 0, 0));
        redButton.setBorderPainted(false);
        redButton.setContentAreaFilled(false);
        redButton.setDefaultCapable(false);
        redButton.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        redButton.setIconTextGap(0);
        redButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        redButton.setMaximumSize(new java.awt.Dimension(13, 13));
        redButton.setMinimumSize(new java.awt.Dimension(13, 13));
        redButton.setOpaque(true);
        redButton.setPreferredSize(new java.awt.Dimension(13, 13));
        redButton.addActionListener(router);
        palettePanel.add(redButton);

        amberButton.setBackground(new java.awt.Color(255, 170, 0));
        amberButton.setBorderPainted(false);
        amberButton.setContentAreaFilled(false);
        amberButton.setDefaultCapable(false);
        amberButton.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        amberButton.setIconTextGap(0);
        amberButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        amberButton.setMaximumSize(new java.awt.Dimension(13, 13));
        amberButton.setMinimumSize(new java.awt.Dimension(13, 13));
        amberButton.setOpaque(true);
        amberButton.setPreferredSize(new java.awt.Dimension(13, 13));
        amberButton.addActionListener(router);
        palettePanel.add(amberButton);

        limeButton.setBackground(new java.awt.Color(170, 191, 0));
        limeButton.setBorderPainted(false);
        limeButton.setContentAreaFilled(false);
        limeButton.setDefaultCapable(false);
        limeButton.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        limeButton.setIconTextGap(0);
        limeButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        limeButton.setMaximumSize(new java.awt.Dimension(13, 13));
        limeButton.setMinimumSize(new java.awt.Dimension(13, 13));
        limeButton.setOpaque(true);
        limeButton.setPreferredSize(new java.awt.Dimension(13, 13));
        limeButton.addActionListener(router);
        palettePanel.add(limeButton);

        mintButton.setBackground(new java.awt.Color(64, 170, 85));
        mintButton.setBorderPainted(false);
        mintButton.setContentAreaFilled(false);
        mintButton.setDefaultCapable(false);
        mintButton.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        mintButton.setIconTextGap(0);
        mintButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        mintButton.setMaximumSize(new java.awt.Dimension(13, 13));
        mintButton.setMinimumSize(new java.awt.Dimension(13, 13));
        mintButton.setOpaque(true);
        mintButton.setPreferredSize(new java.awt.Dimension(13, 13));
        mintButton.addActionListener(router);
        palettePanel.add(mintButton);

        aquaButton.setBackground(new java.awt.Color(64, 191, 191));
        aquaButton.setBorderPainted(false);
        aquaButton.setContentAreaFilled(false);
        aquaButton.setDefaultCapable(false);
        aquaButton.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        aquaButton.setIconTextGap(0);
        aquaButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        aquaButton.setMaximumSize(new java.awt.Dimension(13, 13));
        aquaButton.setMinimumSize(new java.awt.Dimension(13, 13));
        aquaButton.setOpaque(true);
        aquaButton.setPreferredSize(new java.awt.Dimension(13, 13));
        aquaButton.addActionListener(router);
        palettePanel.add(aquaButton);

        cornflowerButton.setBackground(new java.awt.Color(64, 85, 255));
        cornflowerButton.setBorderPainted(false);
        cornflowerButton.setContentAreaFilled(false);
        cornflowerButton.setDefaultCapable(false);
        cornflowerButton.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        cornflowerButton.setIconTextGap(0);
        cornflowerButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        cornflowerButton.setMaximumSize(new java.awt.Dimension(13, 13));
        cornflowerButton.setMinimumSize(new java.awt.Dimension(13, 13));
        cornflowerButton.setOpaque(true);
        cornflowerButton.setPreferredSize(new java.awt.Dimension(13, 13));
        cornflowerButton.addActionListener(router);
        palettePanel.add(cornflowerButton);

        purpleButton.setBackground(new java.awt.Color(128, 0, 128));
        purpleButton.setBorderPainted(false);
        purpleButton.setContentAreaFilled(false);
        purpleButton.setDefaultCapable(false);
        purpleButton.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        purpleButton.setIconTextGap(0);
        purpleButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        purpleButton.setMaximumSize(new java.awt.Dimension(13, 13));
        purpleButton.setMinimumSize(new java.awt.Dimension(13, 13));
        purpleButton.setOpaque(true);
        purpleButton.setPreferredSize(new java.awt.Dimension(13, 13));
        purpleButton.addActionListener(router);
        palettePanel.add(purpleButton);

        silverButton.setBackground(new java.awt.Color(170, 170, 170));
        silverButton.setBorderPainted(false);
        silverButton.setContentAreaFilled(false);
        silverButton.setDefaultCapable(false);
        silverButton.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        silverButton.setIconTextGap(0);
        silverButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        silverButton.setMaximumSize(new java.awt.Dimension(13, 13));
        silverButton.setMinimumSize(new java.awt.Dimension(13, 13));
        silverButton.setOpaque(true);
        silverButton.setPreferredSize(new java.awt.Dimension(13, 13));
        silverButton.addActionListener(router);
        palettePanel.add(silverButton);

        magentaButton.setBackground(new java.awt.Color(255, 0, 255));
        magentaButton.setBorderPainted(false);
        magentaButton.setContentAreaFilled(false);
        magentaButton.setDefaultCapable(false);
        magentaButton.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        magentaButton.setIconTextGap(0);
        magentaButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        magentaButton.setMaximumSize(new java.awt.Dimension(13, 13));
        magentaButton.setMinimumSize(new java.awt.Dimension(13, 13));
        magentaButton.setOpaque(true);
        magentaButton.setPreferredSize(new java.awt.Dimension(13, 13));
        magentaButton.addActionListener(router);
        palettePanel.add(magentaButton);

        goldButton.setBackground(new java.awt.Color(255, 191, 0));
        goldButton.setBorderPainted(false);
        goldButton.setContentAreaFilled(false);
        goldButton.setDefaultCapable(false);
        goldButton.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        goldButton.setIconTextGap(0);
        goldButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        goldButton.setMaximumSize(new java.awt.Dimension(13, 13));
        goldButton.setMinimumSize(new java.awt.Dimension(13, 13));
        goldButton.setOpaque(true);
        goldButton.setPreferredSize(new java.awt.Dimension(13, 13));
        goldButton.addActionListener(router);
        palettePanel.add(goldButton);

        yellowButton.setBackground(new java.awt.Color(255, 255, 0));
        yellowButton.setBorderPainted(false);
        yellowButton.setContentAreaFilled(false);
        yellowButton.setDefaultCapable(false);
        yellowButton.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        yellowButton.setIconTextGap(0);
        yellowButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        yellowButton.setMaximumSize(new java.awt.Dimension(13, 13));
        yellowButton.setMinimumSize(new java.awt.Dimension(13, 13));
        yellowButton.setOpaque(true);
        yellowButton.setPreferredSize(new java.awt.Dimension(13, 13));
        yellowButton.addActionListener(router);
        palettePanel.add(yellowButton);

        brightGreenButton.setBackground(new java.awt.Color(0, 255, 0));
        brightGreenButton.setBorderPainted(false);
        brightGreenButton.setContentAreaFilled(false);
        brightGreenButton.setDefaultCapable(false);
        brightGreenButton.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        brightGreenButton.setIconTextGap(0);
        brightGreenButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        brightGreenButton.setMaximumSize(new java.awt.Dimension(13, 13));
        brightGreenButton.setMinimumSize(new java.awt.Dimension(13, 13));
        brightGreenButton.setOpaque(true);
        brightGreenButton.setPreferredSize(new java.awt.Dimension(13, 13));
        brightGreenButton.addActionListener(router);
        palettePanel.add(brightGreenButton);

        cyanButton.setBackground(new java.awt.Color(0, 255, 255));
        cyanButton.setBorderPainted(false);
        cyanButton.setContentAreaFilled(false);
        cyanButton.setDefaultCapable(false);
        cyanButton.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        cyanButton.setIconTextGap(0);
        cyanButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        cyanButton.setMaximumSize(new java.awt.Dimension(13, 13));
        cyanButton.setMinimumSize(new java.awt.Dimension(13, 13));
        cyanButton.setOpaque(true);
        cyanButton.setPreferredSize(new java.awt.Dimension(13, 13));
        cyanButton.addActionListener(router);
        palettePanel.add(cyanButton);

        skyBlueButton.setBackground(new java.awt.Color(0, 191, 255));
        skyBlueButton.setBorderPainted(false);
        skyBlueButton.setContentAreaFilled(false);
        skyBlueButton.setDefaultCapable(false);
        skyBlueButton.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        skyBlueButton.setIconTextGap(0);
        skyBlueButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        skyBlueButton.setMaximumSize(new java.awt.Dimension(13, 13));
        skyBlueButton.setMinimumSize(new java.awt.Dimension(13, 13));
        skyBlueButton.setOpaque(true);
        skyBlueButton.setPreferredSize(new java.awt.Dimension(13, 13));
        skyBlueButton.addActionListener(router);
        palettePanel.add(skyBlueButton);

        roseButton.setBackground(new java.awt.Color(170, 64, 85));
        roseButton.setBorderPainted(false);
        roseButton.setContentAreaFilled(false);
        roseButton.setDefaultCapable(false);
        roseButton.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        roseButton.setIconTextGap(0);
        roseButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        roseButton.setMaximumSize(new java.awt.Dimension(13, 13));
        roseButton.setMinimumSize(new java.awt.Dimension(13, 13));
        roseButton.setOpaque(true);
        roseButton.setPreferredSize(new java.awt.Dimension(13, 13));
        roseButton.addActionListener(router);
        palettePanel.add(roseButton);

        lightGrayButton.setBackground(new java.awt.Color(191, 191, 191));
        lightGrayButton.setBorderPainted(false);
        lightGrayButton.setContentAreaFilled(false);
        lightGrayButton.setDefaultCapable(false);
        lightGrayButton.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        lightGrayButton.setIconTextGap(0);
        lightGrayButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        lightGrayButton.setMaximumSize(new java.awt.Dimension(13, 13));
        lightGrayButton.setMinimumSize(new java.awt.Dimension(13, 13));
        lightGrayButton.setOpaque(true);
        lightGrayButton.setPreferredSize(new java.awt.Dimension(13, 13));
        lightGrayButton.addActionListener(router);
        palettePanel.add(lightGrayButton);

        pinkButton.setBackground(new java.awt.Color(255, 170, 191));
        pinkButton.setBorderPainted(false);
        pinkButton.setContentAreaFilled(false);
        pinkButton.setDefaultCapable(false);
        pinkButton.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        pinkButton.setIconTextGap(0);
        pinkButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        pinkButton.setMaximumSize(new java.awt.Dimension(13, 13));
        pinkButton.setMinimumSize(new java.awt.Dimension(13, 13));
        pinkButton.setOpaque(true);
        pinkButton.setPreferredSize(new java.awt.Dimension(13, 13));
        pinkButton.addActionListener(router);
        palettePanel.add(pinkButton);

        peachButton.setBackground(new java.awt.Color(255, 191, 170));
        peachButton.setBorderPainted(false);
        peachButton.setContentAreaFilled(false);
        peachButton.setDefaultCapable(false);
        peachButton.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        peachButton.setIconTextGap(0);
        peachButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        peachButton.setMaximumSize(new java.awt.Dimension(13, 13));
        peachButton.setMinimumSize(new java.awt.Dimension(13, 13));
        peachButton.setOpaque(true);
        peachButton.setPreferredSize(new java.awt.Dimension(13, 13));
        peachButton.addActionListener(router);
        palettePanel.add(peachButton);

        lightYellowButton.setBackground(new java.awt.Color(255, 255, 170));
        lightYellowButton.setBorderPainted(false);
        lightYellowButton.setContentAreaFilled(false);
        lightYellowButton.setDefaultCapable(false);
        lightYellowButton.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        lightYellowButton.setIconTextGap(0);
        lightYellowButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        lightYellowButton.setMaximumSize(new java.awt.Dimension(13, 13));
        lightYellowButton.setMinimumSize(new java.awt.Dimension(13, 13));
        lightYellowButton.setOpaque(true);
        lightYellowButton.setPreferredSize(new java.awt.Dimension(13, 13));
        lightYellowButton.addActionListener(router);
        palettePanel.add(lightYellowButton);

        paleGreenButton.setBackground(new java.awt.Color(191, 255, 191));
        paleGreenButton.setBorderPainted(false);
        paleGreenButton.setContentAreaFilled(false);
        paleGreenButton.setDefaultCapable(false);
        paleGreenButton.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        paleGreenButton.setIconTextGap(0);
        paleGreenButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        paleGreenButton.setMaximumSize(new java.awt.Dimension(13, 13));
        paleGreenButton.setMinimumSize(new java.awt.Dimension(13, 13));
        paleGreenButton.setOpaque(true);
        paleGreenButton.setPreferredSize(new java.awt.Dimension(13, 13));
        paleGreenButton.addActionListener(router);
        palettePanel.add(paleGreenButton);

        paleCyanButton.setBackground(new java.awt.Color(191, 255, 255));
        paleCyanButton.setBorderPainted(false);
        paleCyanButton.setContentAreaFilled(false);
        paleCyanButton.setDefaultCapable(false);
        paleCyanButton.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        paleCyanButton.setIconTextGap(0);
        paleCyanButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        paleCyanButton.setMaximumSize(new java.awt.Dimension(13, 13));
        paleCyanButton.setMinimumSize(new java.awt.Dimension(13, 13));
        paleCyanButton.setOpaque(true);
        paleCyanButton.setPreferredSize(new java.awt.Dimension(13, 13));
        paleCyanButton.addActionListener(router);
        palettePanel.add(paleCyanButton);

        paleBlueButton.setBackground(new java.awt.Color(170, 191, 255));
        paleBlueButton.setBorderPainted(false);
        paleBlueButton.setContentAreaFilled(false);
        paleBlueButton.setDefaultCapable(false);
        paleBlueButton.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        paleBlueButton.setIconTextGap(0);
        paleBlueButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        paleBlueButton.setMaximumSize(new java.awt.Dimension(13, 13));
        paleBlueButton.setMinimumSize(new java.awt.Dimension(13, 13));
        paleBlueButton.setOpaque(true);
        paleBlueButton.setPreferredSize(new java.awt.Dimension(13, 13));
        paleBlueButton.addActionListener(router);
        palettePanel.add(paleBlueButton);

        lavenderButton.setBackground(new java.awt.Color(191, 170, 255));
        lavenderButton.setBorderPainted(false);
        lavenderButton.setContentAreaFilled(false);
        lavenderButton.setDefaultCapable(false);
        lavenderButton.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        lavenderButton.setIconTextGap(0);
        lavenderButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        lavenderButton.setMaximumSize(new java.awt.Dimension(13, 13));
        lavenderButton.setMinimumSize(new java.awt.Dimension(13, 13));
        lavenderButton.setOpaque(true);
        lavenderButton.setPreferredSize(new java.awt.Dimension(13, 13));
        lavenderButton.addActionListener(router);
        palettePanel.add(lavenderButton);

        // White is the last colour button, index 39; the palette loops stop at i < 40, directly
        // after it.
        whiteButton.setBackground(new java.awt.Color(255, 255, 255));
        whiteButton.setBorderPainted(false);
        whiteButton.setContentAreaFilled(false);
        whiteButton.setDefaultCapable(false);
        whiteButton.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        whiteButton.setIconTextGap(0);
        whiteButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        whiteButton.setMaximumSize(new java.awt.Dimension(13, 13));
        whiteButton.setMinimumSize(new java.awt.Dimension(13, 13));
        whiteButton.setOpaque(true);
        whiteButton.setPreferredSize(new java.awt.Dimension(13, 13));
        whiteButton.addActionListener(router);
        palettePanel.add(whiteButton);

        // Font 4 points below the default, text to the left of the colorSwatch icon, so the button
        // shows the current colour. A click goes to onChooseColor, not onPaletteSelect.
        otherButton.setFont(otherButton.getFont().deriveFont(otherButton.getFont().getSize()-4f));
        otherButton.setIcon(colorSwatch);
        otherButton.setText(bundle.getString("other"));
        otherButton.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
        otherButton.setPreferredSize(new java.awt.Dimension(130, 26));
        otherButton.addActionListener(router);
        palettePanel.add(otherButton);

        // Added to the content pane before stylePanel and pagePanel. Swing paints the child with
        // the lowest index on top, so the palette, whose bounds overlap both panels, covers them
        // when it is shown.
        getContentPane().add(palettePanel);
        palettePanel.setBounds(195, 85, 140, 113);

        stylePanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        stylePanel.setMaximumSize(new java.awt.Dimension(32767, 100));
        // Transparent, so the content pane background shows through the style panel.
        stylePanel.setOpaque(false);
        stylePanel.setLayout(null);

        titleLabel.setFont(titleLabel.getFont().deriveFont(titleLabel.getFont().getSize()-1f));
        titleLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        titleLabel.setText(bundle.getString("labelTitle"));
        stylePanel.add(titleLabel);
        titleLabel.setBounds(4, 18, 50, 15);

        // The font is derived one point smaller here; the constructor, setBookmark and
        // onStyleChanged keep its family and size and change only the style.
        titleField.setFont(titleField.getFont().deriveFont(titleField.getFont().getSize()-1f));
        titleField.setMaximumSize(new java.awt.Dimension(280, 21));
        titleField.setMinimumSize(new java.awt.Dimension(6, 21));
        titleField.setPreferredSize(new java.awt.Dimension(6, 21));
        stylePanel.add(titleField);
        titleField.setBounds(55, 15, 236, 21);

        styleLabel.setFont(styleLabel.getFont().deriveFont(styleLabel.getFont().getSize()-1f));
        styleLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        styleLabel.setText(bundle.getString("labelStyle"));
        stylePanel.add(styleLabel);
        styleLabel.setBounds(4, 56, 50, 15);

        styleCombo.setFont(styleCombo.getFont().deriveFont(styleCombo.getFont().getSize()-1f));
        // The model holds styleNames, whose index order is the Font style code order used by
        // onStyleChanged and applyChanges.
        styleCombo.setModel(new javax.swing.DefaultComboBoxModel(styleNames));
        styleCombo.setMinimumSize(new java.awt.Dimension(23, 23));
        styleCombo.setPreferredSize(new java.awt.Dimension(28, 23));
        // Item events reach onStyleChanged through the router, including those caused by
        // setSelectedIndex in the constructor and in setBookmark.
        styleCombo.addItemListener(router);
        stylePanel.add(styleCombo);
        styleCombo.setBounds(55, 52, 105, 23);

        colorLabel.setFont(colorLabel.getFont().deriveFont(colorLabel.getFont().getSize()-1f));
        colorLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        colorLabel.setText(bundle.getString("color"));
        stylePanel.add(colorLabel);
        colorLabel.setBounds(168, 56, 51, 15);

        // The icon is iconSwatch, so this small button shows the current colour; a click opens the
        // palette through showPalette.
        paletteButton.setIcon(iconSwatch);
        paletteButton.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        paletteButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        paletteButton.setMaximumSize(new java.awt.Dimension(17, 17));
        paletteButton.setMinimumSize(new java.awt.Dimension(17, 17));
        paletteButton.setPreferredSize(new java.awt.Dimension(17, 17));
	paletteButton.addActionListener(router);
        stylePanel.add(paletteButton);
        // These 21 by 21 bounds win over the 17 by 17 sizes above because stylePanel has a null
        // layout.
        paletteButton.setBounds(223, 53, 21, 21);

        getContentPane().add(stylePanel);
        stylePanel.setBounds(10, 10, 326, 96);

        pagePanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        pagePanel.setLayout(null);

        gotoLabel.setFont(gotoLabel.getFont().deriveFont(gotoLabel.getFont().getSize()-1f));
        gotoLabel.setText(bundle.getString("gotoPageLabel"));
        pagePanel.add(gotoLabel);
        gotoLabel.setBounds(22, 16, 287, 15);

        pageLabel.setFont(pageLabel.getFont().deriveFont(pageLabel.getFont().getSize()-1f));
        pageLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        pageLabel.setText(bundle.getString("page"));
        pagePanel.add(pageLabel);
        pageLabel.setBounds(4, 48, 50, 15);

        pageField.setFont(pageField.getFont().deriveFont(pageField.getFont().getSize()-1f));
        pagePanel.add(pageField);
        // The page field accepts any text; applyChanges parses it and checks its range.
        pageField.setBounds(55, 43, 46, 27);

        ofLabel.setFont(ofLabel.getFont().deriveFont(ofLabel.getFont().getSize()-1f));
        ofLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        // Placeholder text. The constructor and setBookmark replace it with the same text followed
        // by the page count.
        ofLabel.setText(bundle.getString("of"));
        pagePanel.add(ofLabel);
        ofLabel.setBounds(109, 48, 119, 15);

        getContentPane().add(pagePanel);
        pagePanel.setBounds(11, 117, 325, 82);

        // The constructor also makes this the root pane's default button, so Enter in the text
        // fields runs onOk.
        okButton.setText(bundle.getString("ok"));
        okButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        okButton.setMaximumSize(new java.awt.Dimension(120, 26));
        okButton.setMinimumSize(new java.awt.Dimension(85, 26));
        okButton.setPreferredSize(new java.awt.Dimension(95, 26));
        okButton.addActionListener(router);
        getContentPane().add(okButton);
        okButton.setBounds(247, 206, 95, 26);

        cancelButton.setText(bundle.getString("cancel"));
        cancelButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        cancelButton.setMaximumSize(new java.awt.Dimension(120, 26));
        cancelButton.setMinimumSize(new java.awt.Dimension(85, 26));
        cancelButton.setPreferredSize(new java.awt.Dimension(95, 26));
        cancelButton.addActionListener(router);
        getContentPane().add(cancelButton);
        cancelButton.setBounds(151, 206, 95, 26);

        applyButton.setText(bundle.getString("apply"));
        applyButton.setMaximumSize(new java.awt.Dimension(100, 26));
        applyButton.setMinimumSize(new java.awt.Dimension(100, 26));
        applyButton.setPreferredSize(new java.awt.Dimension(100, 26));
	applyButton.addActionListener(router);
        getContentPane().add(applyButton);
        // The 130-pixel bounds override the 100-pixel sizes above. Apply writes the changes
        // without closing the dialog.
        applyButton.setBounds(5, 206, 130, 26);

        // Overall size in pixels; the constructor's placement uses this width to compute its
        // offset.
        setSize(new java.awt.Dimension(352, 268));
    }     


    /**
     * The components are public fields, so code outside the dialog can reach them; the router
     * compares event sources with these same references.
     */
    public javax.swing.JButton applyButton;
    public javax.swing.JButton blackButton;
    public javax.swing.JButton brownButton;
    public javax.swing.JButton oliveButton;
    public javax.swing.JButton greenButton;
    public javax.swing.JButton tealButton;
    public javax.swing.JButton blueButton;
    public javax.swing.JButton steelBlueButton;
    public javax.swing.JButton grayButton;
    public javax.swing.JButton redButton;
    public javax.swing.JButton amberButton;
    public javax.swing.JButton limeButton;
    public javax.swing.JButton mintButton;
    public javax.swing.JButton darkOliveButton;
    public javax.swing.JButton aquaButton;
    public javax.swing.JButton cornflowerButton;
    public javax.swing.JButton purpleButton;
    public javax.swing.JButton silverButton;
    public javax.swing.JButton magentaButton;
    public javax.swing.JButton goldButton;
    public javax.swing.JButton yellowButton;
    public javax.swing.JButton brightGreenButton;
    public javax.swing.JButton cyanButton;
    public javax.swing.JButton skyBlueButton;
    public javax.swing.JButton roseButton;
    public javax.swing.JButton lightGrayButton;
    public javax.swing.JButton pinkButton;
    public javax.swing.JButton peachButton;
    public javax.swing.JButton lightYellowButton;
    public javax.swing.JButton paleGreenButton;
    public javax.swing.JButton paleCyanButton;
    public javax.swing.JButton paleBlueButton;
    public javax.swing.JButton lavenderButton;
    public javax.swing.JButton whiteButton;
    public javax.swing.JButton otherButton;
    public javax.swing.JButton darkGreenButton;
    public javax.swing.JButton darkTealButton;
    public javax.swing.JButton navyButton;
    public javax.swing.JButton slateButton;
    public javax.swing.JButton darkGrayButton;
    public javax.swing.JButton maroonButton;
    public javax.swing.JButton orangeButton;
    public javax.swing.JButton cancelButton;
    public javax.swing.JButton paletteButton;
    /**
     * Child order in this panel is significant: indices 0 to 39 are the colour buttons and index
     * 40 is the other button.
     */
    public javax.swing.JPanel palettePanel;
    public javax.swing.JLabel titleLabel;
    public javax.swing.JLabel styleLabel;
    public javax.swing.JLabel colorLabel;
    public javax.swing.JLabel gotoLabel;
    public javax.swing.JLabel pageLabel;
    public javax.swing.JPanel stylePanel;
    public javax.swing.JPanel pagePanel;
    public javax.swing.JButton okButton;
    public javax.swing.JTextField pageField;
    public javax.swing.JLabel ofLabel;
    /**
     * Its selected index doubles as the Font style code.
     */
    public javax.swing.JComboBox styleCombo;
    
    /**
     * Holds the title text and also the live preview of colour and font style; applyChanges reads
     * only its text.
     */
    public javax.swing.JTextField titleField;


    // Show the palette panel.
    private void showPalette(java.awt.event.ActionEvent evt) {                                          
	// Marks the palette button whose colour equals the current one. Example: a navy colour (0, 0,
	// 128) matches at index 5, so indices 0 to 4 lose any marker, index 5 gets selectedIcon and is
	// set selected, and the loop stops.
	Color selected = iconSwatch.color;
	JButton current = null;
	
	// Turn on selected indicator in palette
	// corresponding to selected color. Ignore swatch button.
	for (int i = 0; i < 40; i++) {
	    // The cast holds because indices 0 to 39 are all colour buttons; the bound of 40 leaves
	    // out the other button.
	    current = (JButton) palettePanel.getComponent(i);		
	    if (current != null) {
		// Color.equals compares the packed RGBA value, so a custom colour from onChooseColor that
		// differs in any channel matches nothing, and the loop then clears the icon of all 40
		// buttons.
		if (current.getBackground().equals(selected)) {
		    current.setIcon(selectedIcon);
		    current.setSelected(true);
		    // Buttons after the match are not visited, so their icons stay as they were.
		    break;
		} else {
		    current.setIcon(null);
		}
	    }
	}
	
	// Shown last, so the marker is already in place when the palette appears on top of the panels.
	palettePanel.setVisible(true);
    }
    
    // Hide the dialog when Cancel is pressed.
    private void closeDialog(java.awt.event.ActionEvent evt) {                             
	// Hides rather than disposes, so the same instance can be loaded again with setBookmark and
	// shown. Nothing is written to the node, but edits stay in the widgets until the next load.
	setVisible(false);
	// Reset so the main window knows no style dialog is open.
	mainWindow.dialogOpen = false;
    }

    // Apply the changes and hide the dialog.
    private void onOk(java.awt.event.ActionEvent evt) {
	// Writes to the node first and then hides; an exception from applyChanges would leave the
	// dialog visible and dialogOpen unchanged.
	applyChanges();
	setVisible(false);
	mainWindow.dialogOpen = false;
    }
    
    // Transfer new color choice to variables and swatch icon.
    private void onPaletteSelect(java.awt.event.ActionEvent evt) {
	// The source is the clicked swatch, and its background is the chosen colour, so the palette
	// needs no separate table of colour values.
	JButton source = (JButton) evt.getSource();
	Color selected = source.getBackground();
	// All three views of the colour move together: the palette button's swatch, the other button's
	// swatch and the title preview.
	iconSwatch.setColor(selected);
	colorSwatch.setColor(selected);
	titleField.setForeground(selected);

	JButton current = null;
	// Clears the marker from all 40 colour buttons before marking the source, so only the clicked
	// swatch carries it afterwards.
	for (int i = 0; i < 40; i++) {
	    current = (JButton) palettePanel.getComponent(i);		
	    if (current!= null) {
		current.setIcon(null);
	    }
	}
    
	source.setIcon(selectedIcon);
	// The palette closes after a pick. The repaint makes the palette button redraw its ColorIcon,
	// whose colour changed without any change to the button itself.
	palettePanel.setVisible(false);
	paletteButton.repaint();
    }   
    
    
    // Ask for a custom color.
    private void onChooseColor(java.awt.event.ActionEvent evt) {
        // The chooser starts at colorSwatch's colour, which every handler keeps equal to
        // iconSwatch's.
        Color current = colorSwatch.color;
	// Choosing is handed to the main window's selectionManager with this dialog as parent and the
	// bundle's chooseColor text as title; a null result is treated as no choice.
	Color newColor = mainWindow.selectionManager.chooseColor(
	    this,
	    bundle.getString("chooseColor"),
	    current);

	// Only a non-null colour changes anything. Palette markers are left alone here; showPalette
	// re-marks them by colour equality the next time the palette opens.
	if (newColor != null) {
	    titleField.setForeground(newColor);
	    iconSwatch.setColor(newColor);
	    colorSwatch.setColor(newColor);
	} 

	// Runs in both cases, so the palette closes whether or not a colour was chosen.
	palettePanel.setVisible(false);
	paletteButton.repaint();
    }    

    // Apply the changes.
    private void onApply(java.awt.event.ActionEvent evt) { 
	// Writes the changes but leaves the dialog open and dialogOpen untouched.
	applyChanges();    
    }

    // Show the selected font style in the title field.
    private void onStyleChanged(java.awt.event.ItemEvent evt) { 
	// The combo index is used as the Font style: 0 plain, 1 bold, 2 italic, 3 bold italic,
	// matching Font.PLAIN, BOLD, ITALIC and BOLD|ITALIC. JComboBox fires one event for the
	// deselected item and one for the selected item, and both rebuild the same font. An index of
	// -1 would reach Font, which treats an unknown style as plain.
	int fontStyle = styleCombo.getSelectedIndex(); 
	Font aFont = titleField.getFont();
	titleField.setFont(new Font(aFont.getFamily(), fontStyle,
                    aFont.getSize()));
    }

    // Close the dialog if its window is closed.
    private void onWindowClosed(java.awt.event.WindowEvent evt) { 
	// Same cleanup as Cancel. It is reached only through windowClosed, which Swing delivers after
	// the dialog is disposed, not when it is merely hidden.
	setVisible(false);
	mainWindow.dialogOpen = false;
    }

    // Apply the changes in the dialog to the bookmark node being edited.
    public void applyChanges() {

	// Title, colour and style are written every time: the colour from iconSwatch and the style
	// from the combo index. bookmark has to be set by the constructor or setBookmark first.
	bookmark.setText(titleField.getText());
	bookmark.setColor(iconSwatch.color);
	bookmark.setFontStyleCode(styleCombo.getSelectedIndex());
	// The page changes only for a number that parses and lies from 1 to the page count. With 12
	// pages, "7" sets offset 7, while "0", "13", "-2" and "abc" keep the old offset and show no
	// message.
	if (pageField.getText() != null && pageField.getText().length() > 0) {
	    try {
		// Integer.parseInt rejects surrounding spaces and values outside int range with
		// NumberFormatException, which the empty catch below absorbs.
		int pageNumber = Integer.parseInt(pageField.getText());
		if (pageNumber > 0 && 
		    pageNumber <= (mainWindow.pages.getPageCount())) {
		    bookmark.setOffset(pageNumber);
		}
	    } catch (Exception e) {}
	}	

	// Builds a TreePath from the array bookmark.getPath() returns, so the main window's tree can
	// address this node.
	TreePath path = new TreePath(bookmark.getPath());
	// Starting and at once cancelling an edit on the path runs the tree's editing cycle for that
	// node without committing any value. The selection is then cleared and the row scrolled into
	// view, so the updated node is on screen.
	mainWindow.tree.startEditingAtPath(path);
	mainWindow.tree.cancelEditing();
	mainWindow.tree.clearSelection();
	mainWindow.tree.scrollPathToVisible(path);
    }

    // Load the settings of the given bookmark node into the dialog.
    public void setBookmark(StyleNode n) {
	// Reloads every widget from another node, with the same steps as the constructor plus a
	// repaint of the palette button. A null node changes nothing and keeps the previous bookmark.
	if (n != null) {
	
	    titleField.setText(n.getText());
	    titleField.setForeground(n.getColor());
	    Font aFont = titleField.getFont();
	    titleField.setFont(new Font(aFont.getFamily(), 
		n.getFontStyleCode(), aFont.getSize()));
	    // Overwrites the page text left from the previous node, so an edit that was never applied
	    // is dropped here.
	    pageField.setText("" + n.getOffset());
	    int t = mainWindow.pages.getPageCount();
	    ofLabel.setText(bundle.getString("of") + t);
	  
	    colorSwatch.setColor(n.getColor());
	    iconSwatch.setColor(n.getColor());
	    // The repaint is needed because the swatch colour changed inside the icon while the dialog
	    // may already be on screen; the constructor skips it because the dialog is not shown yet.
	    paletteButton.repaint();
	    // Fires onStyleChanged when the index differs, which rebuilds the font already set above.
	    styleCombo.setSelectedIndex(n.getFontStyleCode());
	    // From here Apply and OK write to n; the palette's visibility is left as it was.
	    bookmark = n;
	} 
    }

    // This inner class implements event listeners for the
    // dialog's UI components.     
    private class EventRouter 
	implements ActionListener, ItemListener, WindowListener {

	// Build the event router. 
	EventRouter() {}

	// Event Dispatcher for ActionEvent.
	public void actionPerformed(ActionEvent evt) {
	    // Reference comparison against each component field, tested in order. All 40 colour
	    // buttons go to onPaletteSelect, which reads the colour from the source itself, and a
	    // source matching no field is ignored.
	    if ( (evt.getSource()) == blackButton) {
		onPaletteSelect(evt);
	    } else if ( (evt.getSource()) == brownButton) {
		onPaletteSelect(evt);
	    } else if ( (evt.getSource()) == darkOliveButton) {
		onPaletteSelect(evt);
	    } else if ( (evt.getSource()) == darkGreenButton) {
		onPaletteSelect(evt);
	    } else if ( (evt.getSource()) == darkTealButton) {
		onPaletteSelect(evt);
	    } else if ( (evt.getSource()) == navyButton) {
		onPaletteSelect(evt);
	    } else if ( (evt.getSource()) == slateButton) {
		onPaletteSelect(evt);
	    } else if ( (evt.getSource()) == darkGrayButton) {
		onPaletteSelect(evt);
	    } else if ( (evt.getSource()) == maroonButton) {
		onPaletteSelect(evt);
	    } else if ( (evt.getSource()) == orangeButton) {
		onPaletteSelect(evt);
	    } else if ( (evt.getSource()) == oliveButton) {
		onPaletteSelect(evt);
	    } else if ( (evt.getSource()) == greenButton) {
		onPaletteSelect(evt);
	    } else if ( (evt.getSource()) == tealButton) {
		onPaletteSelect(evt);
	    } else if ( (evt.getSource()) == blueButton) {
		onPaletteSelect(evt);
	    } else if ( (evt.getSource()) == steelBlueButton) {
		onPaletteSelect(evt);
	    } else if ( (evt.getSource()) == grayButton) {
		onPaletteSelect(evt);
	    } else if ( (evt.getSource()) == redButton) {
		onPaletteSelect(evt);
	    } else if ( (evt.getSource()) == amberButton) {
		onPaletteSelect(evt);
	    } else if ( (evt.getSource()) == limeButton) {
		onPaletteSelect(evt);
	    } else if ( (evt.getSource()) == mintButton) {
		onPaletteSelect(evt);
	    } else if ( (evt.getSource()) == aquaButton) {
		onPaletteSelect(evt);
	    } else if ( (evt.getSource()) == cornflowerButton) {
		onPaletteSelect(evt);
	    } else if ( (evt.getSource()) == purpleButton) {
		onPaletteSelect(evt);
	    } else if ( (evt.getSource()) == silverButton) {
		onPaletteSelect(evt);
	    } else if ( (evt.getSource()) == magentaButton) {
		onPaletteSelect(evt);
	    } else if ( (evt.getSource()) == goldButton) {
		onPaletteSelect(evt);
	    } else if ( (evt.getSource()) == yellowButton) {
		onPaletteSelect(evt);
	    } else if ( (evt.getSource()) == brightGreenButton) {
		onPaletteSelect(evt);
	    } else if ( (evt.getSource()) == cyanButton) {
		onPaletteSelect(evt);
	    } else if ( (evt.getSource()) == skyBlueButton) {
		onPaletteSelect(evt);
	    } else if ( (evt.getSource()) == roseButton) {
		onPaletteSelect(evt);
	    } else if ( (evt.getSource()) == lightGrayButton) {
		onPaletteSelect(evt);
	    } else if ( (evt.getSource()) == pinkButton) {
		onPaletteSelect(evt);
	    } else if ( (evt.getSource()) == peachButton) {
		onPaletteSelect(evt);
	    } else if ( (evt.getSource()) == lightYellowButton) {
		onPaletteSelect(evt);
	    } else if ( (evt.getSource()) == paleGreenButton) {
		onPaletteSelect(evt);
	    } else if ( (evt.getSource()) == paleCyanButton) {
		onPaletteSelect(evt);
	    } else if ( (evt.getSource()) == paleBlueButton) {
		onPaletteSelect(evt);
	    } else if ( (evt.getSource()) == lavenderButton) {
		onPaletteSelect(evt);
	    } else if ( (evt.getSource()) == whiteButton) {
		onPaletteSelect(evt);
	    } else if ( (evt.getSource()) == otherButton) {
		// The other button opens a colour chooser instead of picking a fixed swatch.
		onChooseColor(evt);
	    } else if ( (evt.getSource()) == paletteButton) {
		// The palette button only opens the palette; the colour changes when a swatch or the other
		// button is clicked.
		showPalette(evt);
	    } else if ( (evt.getSource()) == okButton) {
		// OK writes and hides; Cancel only hides; Apply only writes.
		onOk(evt);
	    } else if ( (evt.getSource()) == cancelButton) {
		closeDialog(evt);
	    } else if ( (evt.getSource()) == applyButton) {
		onApply(evt);
	    }
	}

	// Event dispatcher for ItemEvent.
	public void itemStateChanged(ItemEvent evt) {
	    // Only the style combo is registered for item events, but the source is still checked
	    // before dispatch.
	    if ( (evt.getSource()) == styleCombo) {
		onStyleChanged(evt);
	    }

	}

	 // Event dispatcher for WindowEvent.
        public void windowActivated(java.awt.event.WindowEvent evt) { }
        /**
         * windowClosed arrives after the dialog is disposed; the source check ties the handler to
         * this dialog instance.
         */
        public void windowClosed(java.awt.event.WindowEvent evt) {
            if ( (evt.getSource()) == StyleDialog.this) {
                onWindowClosed(evt);
            }
        }
        
        public void windowClosing(java.awt.event.WindowEvent evt) { }
        public void windowDeactivated(java.awt.event.WindowEvent evt) { }
        public void windowDeiconified(java.awt.event.WindowEvent evt) { }
        public void windowIconified(java.awt.event.WindowEvent evt) { }
        public void windowOpened(java.awt.event.WindowEvent evt) { }

    }

    /**
     * Static, so it is loaded when the class is initialised, before any instance initialiser runs.
     * That is why the styleNames field declared above can call bundle.getString although this
     * declaration comes last. getBundle throws MissingResourceException when no bundle exists for
     * this base name, and getString throws the same for any missing key.
     */
    private static final ResourceBundle bundle = 
	ResourceBundle.getBundle("resources/bookmark");

}
