/*
 * Shows an undecorated, fixed-size window with a background image and an RTF hint, loaded from a
 * resource path named in a resource bundle. Beneath it is a text pane of bundle text with a Select
 * All / Copy popup, and an OK button that closes the window. One inner listener routes button,
 * menu, focus and mouse events by their source. The parent field must be set before the window is
 * shown, because setVisible(true) centres the window on it.
 */
package app.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;
import javax.swing.text.rtf.RTFEditorKit;

public class HintSubsetDialog extends JFrame {
    /**
     * Supplies the menu and button labels, the subset text and the file name of the RTF hint under
     * the "hint" key.
     */
    private static final ResourceBundle strings = ResourceBundle.getBundle("resources/HintSubset");
    /**
     * Must be non-null before setVisible(true); its screen location and bounds are used for
     * centering.
     */
    public JDialog parent = null;
    public static String osName = System.getProperty("os.name");
    RTFEditorKit rtfKit = null;
    private ImageIcon logoIcon,
                      icon16 = new ImageIcon(getClass().getResource("/resources/images/Icon-16-2.png")),
                      icon32 = new ImageIcon(getClass().getResource("/resources/images/Icon-32-2.png")),
                      icon64 = new ImageIcon(getClass().getResource("/resources/images/Icon-64-2.png")),
                      icon128 = new ImageIcon(getClass().getResource("/resources/images/Icon-128-2.png"));
    private ArrayList iconImages;
    /**
     * Ctrl-based defaults; the constructor swaps them for Meta-based strokes on Mac before
     * assigning them to the menu items.
     */
    KeyStroke copyKeyStroke    = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK),
              selectAllKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK);
    /**
     * Static, so each new dialog overwrites the font for all instances.
     */
    public static Font textFont;
    private JMenuItem copyItem;
    private JEditorPane rtfPane;
    private JTextPane subsetPane;
    private JButton okButton;
    private JLabel backgroundLabel;
    private JPopupMenu popupMenu;
    private JMenuItem selectAllItem;

    /**
     * textFont and rtfKit must exist before initComponents, which applies the font to subsetPane
     * and the kit to rtfPane. The accelerators set afterwards replace the Ctrl-A that
     * initComponents assigns.
     */
    public HintSubsetDialog() {
        logoIcon = new ImageIcon(getClass().getResource("/resources/images/mandant.gif"));
        iconImages  = new ArrayList();
        iconImages.add(icon16.getImage());
        iconImages.add(icon32.getImage());
        iconImages.add(icon64.getImage());
        iconImages.add(icon128.getImage());
        JLabel label = new JLabel();
        textFont     = label.getFont();
        int fontSize = textFont.getSize();
        // The font shrinks by 2 points, or by 3 on Mac; for example, a 13-point label font gives
        // 11, or 10 on Mac.
        textFont     = label.getFont().deriveFont(Font.PLAIN, fontSize - 2);
        if (osName.startsWith("Mac")) {
            textFont = label.getFont().deriveFont(Font.PLAIN, fontSize - 3);
            copyKeyStroke      = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.META_MASK);
            selectAllKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.META_MASK);
        }
        InputStream rtfStream = getClass().getResourceAsStream("/resources/" + strings.getString("hint"));
        rtfKit = new RTFEditorKit();
        initComponents();
        selectAllItem.setAccelerator(selectAllKeyStroke);
        copyItem.setAccelerator(copyKeyStroke);
        // The fully transparent colour relies on initComponents having already made the frame
        // undecorated.
        setBackground(new Color(255, 255, 255, 0));
        StyledDocument doc = new DefaultStyledDocument(new StyleContext());
        rtfPane.setDocument(doc);
        // A failed or missing RTF resource is only printed; the window still opens with an empty
        // hint area.
        try {
            rtfKit.read(rtfStream, doc, 0);
        } catch (Exception fe) {
            fe.printStackTrace();
        }
        // Centres every paragraph of the subset text that initComponents placed in the pane.
        StyledDocument doc2 = subsetPane.getStyledDocument();
        SimpleAttributeSet centerAttr = new SimpleAttributeSet();
        StyleConstants.setAlignment(centerAttr, StyleConstants.ALIGN_CENTER);
        doc2.setParagraphAttributes(0, doc2.getLength(), centerAttr, false);
    }


    /**
     * Returns the logo, while setIconImages receives the four sized icons from getIconImages.
     */
    public Image getIconImage() {
        return logoIcon.getImage();
    }


    public ArrayList getIconImages() {
        return iconImages;
    }


    /**
     * Uses absolute positioning with hard-coded bounds. backgroundLabel is added last so it is
     * painted beneath the panes and button, which are added earlier.
     */
    private void initComponents() {
        popupMenu = new JPopupMenu();
        selectAllItem = new JMenuItem();
        copyItem = new JMenuItem();
        rtfPane = new JEditorPane();
        subsetPane = new JTextPane();
        okButton = new JButton();
        backgroundLabel = new JLabel();
        DialogEventListener defaultListener = new DialogEventListener();
        popupMenu.setInvoker(subsetPane);
        popupMenu.addFocusListener(defaultListener);
        selectAllItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK));
        selectAllItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/Actions-insert-text-icon-16.png"))); // NOI18N
        selectAllItem.setText(strings.getString("selectAll"));
        selectAllItem.addActionListener(defaultListener);
        popupMenu.add(selectAllItem);
        copyItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/copy.gif"))); // NOI18N
        copyItem.setText(strings.getString("copy"));
        // Copy stays disabled until a selection is detected by selectAllText, a mouse release or
        // popup focus.
        copyItem.setEnabled(false);
        copyItem.addActionListener(defaultListener);
        popupMenu.add(copyItem);
        setDefaultCloseOperation(HintSubsetDialog.DISPOSE_ON_CLOSE);
        setIconImages(getIconImages());
        setUndecorated(true);
        getContentPane().setLayout(null);
        rtfPane.setBorder(null);
        rtfPane.setEditable(false);
        rtfPane.setEditorKit(rtfKit);
        rtfPane.setOpaque(false);
        getContentPane().add(rtfPane);
        rtfPane.setBounds(83, 192, 364, 205);
        subsetPane.setBorder(BorderFactory.createEtchedBorder());
        subsetPane.setFont(textFont);
        subsetPane.setText(strings.getString("subsetChars"));
        subsetPane.setAutoscrolls(false);
        subsetPane.setComponentPopupMenu(popupMenu);
        subsetPane.setOpaque(false);
        subsetPane.addMouseListener(defaultListener);
        getContentPane().add(subsetPane);
        subsetPane.setBounds(82, 408, 366, 42);
        okButton.setBackground(new Color(0, 0, 0));
        okButton.setText(strings.getString("OK"));
        okButton.addActionListener(defaultListener);
        getContentPane().add(okButton);
        okButton.setBounds(231, 477, 73, 24);
        backgroundLabel.setForeground(new Color(255, 255, 255));
        backgroundLabel.setIcon(new ImageIcon(getClass().getResource("/resources/images/Image-Subset.png"))); // NOI18N
        backgroundLabel.setVerticalAlignment(SwingConstants.TOP);
        backgroundLabel.setIconTextGap(0);
        getContentPane().add(backgroundLabel);
        backgroundLabel.setBounds(0, 0, 500, 540);
        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        // Initially centres a 500 by 539 window on the screen; setVisible(true) later recentres it
        // on parent.
        setBounds((screenSize.width - 500) / 2, (screenSize.height - 539) / 2, 500, 539);
    }


    private void onOkAction(ActionEvent generatedEvent) {
        close();
    }


    private void copySelection(ActionEvent generatedEvent) {
        subsetPane.copy();
    }


    /**
     * Focus is requested first so the whole-text selection is shown, and Copy is enabled without
     * checking the text's length.
     */
    private void selectAllText(ActionEvent generatedEvent) {
        subsetPane.requestFocusInWindow();
        subsetPane.selectAll();
        subsetPane.repaint();
        copyItem.setEnabled(true);
    }


    private void updateCopyEnabledOnMouse(MouseEvent generatedEvent) {
        // Copy is enabled only for a non-empty selection; after a mouse release that leaves
        // nothing selected, it is disabled.
        if (subsetPane.getSelectedText() != null && subsetPane.getSelectedText().length() > 0) copyItem.setEnabled(true);
        else copyItem.setEnabled(false);
    }


    private void refreshPopupOnFocus(FocusEvent generatedEvent) {
        if (subsetPane.getSelectedText() != null && subsetPane.getSelectedText().length() > 0) copyItem.setEnabled(true);
        else copyItem.setEnabled(false);
        // Repaints so the menu shows the updated enabled state of Copy.
        popupMenu.repaint();
    }


    public void close() {
        // Hiding first goes through the overridden setVisible with false, which skips centering.
        setVisible(false);
        dispose();
    }
    //Following code will set location to parent component center when set visible it 


    public void setVisible(boolean arg0) {
        // Centers on parent; with parent at (100, 100) sized 600 by 700 and this window 500 by
        // 539, the location is (150, 180).
        if (arg0) {
            Point point = parent.getLocationOnScreen();
            Rectangle r = parent.getBounds();
            Rectangle r2 = getBounds();
            setLocation(point.x + (r.width - r2.width) / 2, point.y + (r.height - r2.height) / 2);
        }
        // Applied on every call, including hiding.
        this.setAlwaysOnTop(true);
        toFront();
        super.setVisible(arg0);
    }


    public void paint(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        // Turns on text antialiasing before the children, including the RTF text, are painted.
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        super.paint(g2);
    }


    /**
     * A single instance serves every component; the handlers compare the event source by identity
     * to pick the action.
     */
    private class DialogEventListener implements ActionListener, FocusListener, MouseListener {

        DialogEventListener() {
        }


        public void actionPerformed(ActionEvent evt) {
            if (evt.getSource() == okButton) HintSubsetDialog.this.onOkAction(evt);
            else if (evt.getSource() == selectAllItem) HintSubsetDialog.this.selectAllText(evt);
            else if (evt.getSource() == copyItem) HintSubsetDialog.this.copySelection(evt);
        }


        public void focusGained(FocusEvent evt) {
            // Only the popup menu's focus events are acted on.
            if (evt.getSource() == popupMenu) HintSubsetDialog.this.refreshPopupOnFocus(evt);
        }


        public void focusLost(FocusEvent evt) {
        }


        public void mouseClicked(MouseEvent evt) {
        }


        public void mouseEntered(MouseEvent evt) {
        }


        public void mouseExited(MouseEvent evt) {
        }


        public void mousePressed(MouseEvent evt) {
        }


        public void mouseReleased(MouseEvent evt) {
            // Only releases on subsetPane update the Copy state, so drag selections are checked
            // once the button is let go.
            if (evt.getSource() == subsetPane) HintSubsetDialog.this.updateCopyEnabledOnMouse(evt);
        }
    }
}
