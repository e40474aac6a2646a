/*
 * Modal editor for script text. It loads text from a given text area, or from the script store
 * when none is given, into a keyword document with line numbers, its own tab stops and an undo
 * history. On Insert it writes the edited text back to the same source and flags the main frame's
 * document as modified. The constructor builds the widgets first, then replaces the Enter and Tab
 * actions with auto-indent and block-indent versions, restores the saved window size and loads the
 * text. loadContent can run again after an encoding conversion, replacing the document while
 * reusing the shared undo manager and actions.
 */
package app.ui;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;
import javax.swing.text.TextAction;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

import app.pdf.form.SettingsStore;
import sun.tools.native2ascii.Main;

public class ScriptEditorDialog3 extends JDialog {
    /**
     * The undo manager and both actions are created by field initializers, so they already exist
     * when the edit handler built inside loadContent refreshes them. This manager is shared by
     * every document loaded into the editor.
     */
    protected UndoManager undoManager = new UndoManager();
    protected Action undoAction = new UndoAction();
    protected Action redoAction = new RedoAction();
    /**
     * Supplies the initial text and receives the edited script on Insert, but only when sourceArea
     * is null.
     */
    protected Context scriptStore;
    protected JTextArea sourceArea ;
    protected KeywordDocument document;
    MainFrame mainFrame;
    /**
     * Last tab width, in characters, applied from the width field. It is restored into the field
     * when the typed value does not parse, and reapplied after a conversion reload because
     * loadContent resets tabs to 2.
     */
    int tabWidth = 2;
    private static ResourceBundle messages = ResourceBundle.getBundle("resources/scriptEditor");
    private JButton cancelButton;
    private JButton convertButton;
    private JButton insertButton;
    private JMenuItem copyItem;
    private JMenuItem cutItem;
    JPopupMenu popupMenu;
    private JLabel promptLabel;
    private JPanel buttonPanel;
    private JPanel mainPanel;
    private JPanel positionPanel;
    private JPanel convertPanel;
    private JScrollPane scrollPane;
    private JSeparator separator;
    JTextField tabWidthField;
    JTextPane editorPane;
    private JMenuItem pasteItem;
    private JLabel positionLabel;
    private JMenuItem redoItem;
    JMenuItem undoItem;

public ScriptEditorDialog3(MainFrame mainFrame, Context scriptStore, JTextArea sourceArea) {
    super(JOptionPane.getFrameForComponent(mainFrame), "", true);
    this.mainFrame = mainFrame;
    this.scriptStore = scriptStore;
    this.sourceArea = sourceArea;
    String title = "";
    // Must run first: editorPane and scrollPane used below are created here, and it sets the 519
    // by 453 default size that is read next.
    buildComponents();
    // Replacing these two entries in the pane's own action map changes what Enter and Tab do in
    // this editor only.
    ActionMap actionMap = editorPane.getActionMap();
    actionMap.put("insert-break", new InsertBreakAction());
    actionMap.put("insert-tab", new InsertTabAction());
    LineNumberRuler lineNumberRuler = new LineNumberRuler(editorPane);
    scrollPane.setRowHeaderView(lineNumberRuler);
    // Starts from the default size and overrides each dimension only when a saved value exists. A
    // saved value that is not a number makes parseInt throw, and the dialog is not built.
    Dimension dim = getSize();
    String w = SettingsStore.getProperty("SEwinW");
    if (w != null && !w.equals("")) dim.width = Integer.parseInt(w);
    String h = SettingsStore.getProperty("SEwinH");
    if (h != null && !h.equals("")) dim.height = Integer.parseInt(h);
    setSize(dim);
    setLocationRelativeTo(mainFrame);
    // A null initial text means the text comes from sourceArea, or from the script store when
    // sourceArea is null.
    loadContent(sourceArea, null);
}

/**
 * Builds a fresh keyword document on each call, so the old document and the listener attached to
 * it are replaced together.
 */
protected void loadContent(JTextArea sourceArea, String initialContent) {
    document = new KeywordDocument();
    document.addUndoableEditListener(new UndoableEditHandler());
    // Words handed to the keyword document through setKeywords.
    Vector keywords = new Vector();
    keywords.addElement("abstract");
    keywords.addElement("boolean");
    keywords.addElement("break");
    keywords.addElement("byte");
    keywords.addElement("case");
    keywords.addElement("catch");
    keywords.addElement("char");
    keywords.addElement("class");
    keywords.addElement("const");
    keywords.addElement("continue");
    keywords.addElement("default");
    keywords.addElement("delete");
    keywords.addElement("do");
    keywords.addElement("double");
    keywords.addElement("else");
    keywords.addElement("export");
    keywords.addElement("extends");
    keywords.addElement("false");
    keywords.addElement("final");
    keywords.addElement("finally");
    keywords.addElement("float");
    keywords.addElement("for");
    keywords.addElement("function");
    keywords.addElement("goto");
    keywords.addElement("if");
    keywords.addElement("implements");
    keywords.addElement("in");
    keywords.addElement("instanceof");
    keywords.addElement("int");
    keywords.addElement("long");
    keywords.addElement("native");
    keywords.addElement("new");
    keywords.addElement("null");
    keywords.addElement("package");
    keywords.addElement("private");
    keywords.addElement("protected");
    keywords.addElement("public");
    keywords.addElement("return");
    keywords.addElement("short");
    keywords.addElement("static");
    keywords.addElement("super");
    keywords.addElement("switch");
    keywords.addElement("synchronized");
    keywords.addElement("this");
    keywords.addElement("throw");
    keywords.addElement("throws");
    keywords.addElement("transient");
    keywords.addElement("true");
    keywords.addElement("try");
    keywords.addElement("typeof");
    keywords.addElement("try");
    keywords.addElement("undefined");
    keywords.addElement("var");
    keywords.addElement("void");
    keywords.addElement("while");
    keywords.addElement("with");
    document.setKeywords(keywords);
    editorPane.setDocument(document);
    // Resets tabs to 2 characters whatever the tabWidth field holds. Callers that want another
    // width reapply it afterwards, as convertToUtf8 does.
    setTabWidth(2);
    // Order of sources for the text: sourceArea when given, otherwise the explicit initialContent,
    // otherwise the script store.
    if (sourceArea == null) {
        if(initialContent != null) {
			editorPane.setText(initialContent);
        }
        else {
			editorPane.setText(scriptStore.getScript());
        }
    }
    else {
		editorPane.setText(sourceArea.getText());
    }
    // Uses the plain dialog decoration only when the look and feel draws its own window
    // decorations.
    if(JDialog.isDefaultLookAndFeelDecorated() && UIManager.getLookAndFeel().getSupportsWindowDecorations())
        getRootPane().setWindowDecorationStyle(JRootPane.PLAIN_DIALOG);
}

/**
 * Tab stops are measured in pixels, so the width of 'w' in the current font approximates one
 * character. Example: with 'w' 7 px wide and tabw 2, stops fall at 14, 28, up to 140 px; only ten
 * stops are defined. Passing true replaces all paragraph attributes over the whole text, so the
 * typewriter family is written again on each call.
 */
public void setTabWidth(int tabw) {
    FontMetrics fm = editorPane.getFontMetrics(editorPane.getFont());
    int charWidth = fm.charWidth('w');
    // This local shadows the field of the same name; the field is not changed here.
    int tabWidth = charWidth * tabw;
    TabStop[] tabs = new TabStop[10];
    for(int j = 0; j < tabs.length; j++)
        tabs[j] = new TabStop((j + 1) * tabWidth);
    TabSet tabSet = new TabSet(tabs);
    SimpleAttributeSet attributes = new SimpleAttributeSet();
    StyleConstants.setTabSet(attributes, tabSet);
    StyleConstants.setFontFamily(attributes, "Lucida Sans Typewriter");
    int length = editorPane.getDocument().getLength();
    editorPane.getStyledDocument().setParagraphAttributes(0, length, attributes, true);
}

/**
 * Normalises line breaks in one pass. With unix true, \r\n, \n\r and a lone \r each become one \n;
 * otherwise \r\n and a lone \n each become \r. Null input gives an empty string. Example: unix
 * true turns a\r\nb\rc into a\nb\nc.
 */
String convertLineEndings(boolean unix, String text) {
    if(text == null) return "";
    char input[] = text.toCharArray();
    int length = input.length;
    StringBuffer stringbuffer = new StringBuffer();
    if(unix) {
        for(int i = 0; i < length; i++) {
            char ch = input[i];
            if(ch == '\n') {
                // Skipping the following \r folds a \n\r pair into the single \n appended below.
                if(i + 1 < length && input[i + 1] == '\r') i++;
                stringbuffer.append(ch);
            }
            else if(ch == '\r') {
                if(i + 1 < length && input[i + 1] == '\n') i++;
                stringbuffer.append('\n');
            }
            else stringbuffer.append(ch);
        }
    }
    else {
        for(int i = 0; i < length; i++) {
            char ch = input[i];
            if(ch == '\r') {
                if(i + 1 < length && input[i + 1] == '\n') i++;
                stringbuffer.append(ch);
            }
            else if(ch == '\n') stringbuffer.append('\r');
            else stringbuffer.append(ch);
        }
    }
    return stringbuffer.toString();
}

// Writes the text to a temporary file, runs it through native2ascii and reloads the result.
public void convertToUtf8() {
    // Texts of ten characters or fewer are left unconverted.
    String content = editorPane.getText();
    if(content != null && content.length() > 10) {
        try {
            File temp = File.createTempFile("convert", ".js");
            // The text is written as UTF-8 to match the utf8 input encoding passed to the
            // converter below.
            Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(temp), "UTF8"));
            editorPane.write(writer);
            writer.close();
            Main programConverter = new Main();
            String args[] = { "-encoding", "utf8", temp.getPath(), temp.getParent() + File.separator + "convert_utf8.js" };
            programConverter.convert(args);
            FileReader reader = new FileReader(temp.getParent() + File.separator + "convert_utf8.js");
            // Reading into the pane replaces its document. loadContent then rebuilds the keyword
            // document and undo handler around the converted text, and the saved tab width is
            // reapplied because loadContent resets it to 2.
            editorPane.read(reader, new String());
            loadContent(null, editorPane.getText());
            setTabWidth(tabWidth);
	    }
        catch(IOException e) {}
    }
}

/**
 * Creates each widget, wires its events to the matching on… handler and lays them out. It ends by
 * setting the 519 by 453 default size, which the constructor may then override.
 */
private void buildComponents() {
    popupMenu = new JPopupMenu();
    copyItem = new JMenuItem();
    cutItem = new JMenuItem();
    pasteItem = new JMenuItem();
    separator = new JSeparator();
    undoItem = new JMenuItem();
    redoItem = new JMenuItem();
    mainPanel = new JPanel();
    scrollPane = new JScrollPane();
    editorPane = new JTextPane();
    positionPanel = new JPanel();
    promptLabel = new JLabel();
    tabWidthField = new JTextField();
    positionLabel = new JLabel();
    convertPanel = new JPanel();
    convertButton = new JButton();
    buttonPanel = new JPanel();
    insertButton = new JButton();
    cancelButton = new JButton();
    // Key code 67 is VK_C and modifier 2 is CTRL_MASK, giving Ctrl+C. Cut and paste below use 88
    // (X) and 86 (V), and undo uses 90 (Z).
    copyItem.setAccelerator(KeyStroke.getKeyStroke(67, 2));
    copyItem.setText(messages.getString("copy"));
    copyItem.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
            onCopy(e);
        }
    });
    popupMenu.add(copyItem);
    cutItem.setAccelerator(KeyStroke.getKeyStroke(88, 2));
    cutItem.setText(messages.getString("cut"));
    cutItem.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
            onCut(e);
        }
    });
    popupMenu.add(cutItem);
    pasteItem.setAccelerator(KeyStroke.getKeyStroke(86, 2));
    pasteItem.setText(messages.getString("paste"));
    pasteItem.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
            onPaste(e);
        }
    });
    popupMenu.add(pasteItem);
    popupMenu.add(separator);
    // With the action set first, later Name changes from updateUndoRedoState update the item's
    // label. The redo item gets no accelerator.
    undoItem.setAction(undoAction);
    undoItem.setAccelerator(KeyStroke.getKeyStroke(90, 2));
    undoItem.setText(messages.getString("undo"));
    popupMenu.add(undoItem);
    redoItem.setAction(redoAction);
    popupMenu.add(redoItem);
    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setTitle(messages.getString("title"));
    // A one-row grid makes mainPanel fill the whole content pane.
    getContentPane().setLayout(new GridLayout(1, 0, 2, 2));
    mainPanel.setLayout(new GridBagLayout());
    scrollPane.setAutoscrolls(true);
    // Style 0 is Font.PLAIN. setTabWidth measures its tab stops with this font.
    editorPane.setFont(new Font("Lucida Sans Typewriter", 0, 11));
    editorPane.addMouseListener(new java.awt.event.MouseAdapter() {
        public void mouseReleased(MouseEvent e) {
            onMouseReleased(e);
        }
    });
    editorPane.addCaretListener(new javax.swing.event.CaretListener() {
        public void caretUpdate(CaretEvent e) {
            onCaretUpdate(e);
        }
    });
    scrollPane.setViewportView(editorPane);
    GridBagConstraints gridBagConstraints;
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    // Row 0: the editor spans all three columns and takes all extra width and height.
    mainPanel.add(scrollPane, gridBagConstraints);
    positionPanel.setMaximumSize(new Dimension(32767, 35));
    positionPanel.setMinimumSize(new Dimension(35, 35));
    positionPanel.setPreferredSize(new Dimension(500, 35));
    // FlowLayout alignment 0 is LEFT.
    positionPanel.setLayout(new FlowLayout(0, 8, 5));
    promptLabel.setText(messages.getString("ScriptEditorDialogWin.jLabel1.text"));
    positionPanel.add(promptLabel);
    tabWidthField.setHorizontalAlignment(JTextField.CENTER);
    tabWidthField.setText(messages.getString("ScriptEditorDialogWin.jTextField1.text"));
    tabWidthField.setPreferredSize(new Dimension(23, 23));
    // The width is applied only when Enter is pressed in this field; see onTabWidthKey.
    tabWidthField.addKeyListener(new java.awt.event.KeyAdapter() {
        public void keyPressed(KeyEvent e) {
            onTabWidthKey(e);
        }
    });
    positionPanel.add(tabWidthField);
    positionLabel.setHorizontalAlignment(SwingConstants.LEFT);
    // Matches what updatePositionLabel shows for the caret at the start of the text.
    positionLabel.setText(" Position:  1,1");
    // 2 is SwingConstants.LEFT.
    positionLabel.setHorizontalTextPosition(2);
    positionLabel.setMaximumSize(new Dimension(150, 14));
    positionLabel.setMinimumSize(new Dimension(150, 14));
    positionLabel.setPreferredSize(new Dimension(150, 14));
    positionPanel.add(positionLabel);
    // Row 1 holds three equally weighted cells: position info, the convert button, and the Insert
    // and Cancel buttons.
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0;
    mainPanel.add(positionPanel, gridBagConstraints);
    convertPanel.setMaximumSize(new Dimension(32767, 35));
    convertPanel.setMinimumSize(new Dimension(35, 35));
    convertPanel.setPreferredSize(new Dimension(500, 35));
    convertButton.setText(messages.getString("ScriptEditorDialogWin.buttonConvert.text"));
    convertButton.setToolTipText(messages.getString("ScriptEditorDialogWin.buttonConvert.tooltip"));
    convertButton.setMaximumSize(new Dimension(110, 26));
    convertButton.setMinimumSize(new Dimension(75, 23));
    convertButton.setPreferredSize(new Dimension(100, 26));
    convertButton.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
            onConvert(e);
        }
    });
    convertPanel.add(convertButton);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    mainPanel.add(convertPanel, gridBagConstraints);
    buttonPanel.setMaximumSize(new Dimension(32767, 35));
    buttonPanel.setMinimumSize(new Dimension(35, 35));
    buttonPanel.setPreferredSize(new Dimension(500, 35));
    // FlowLayout alignment 2 is RIGHT, which keeps the buttons at the right edge.
    buttonPanel.setLayout(new FlowLayout(2));
    insertButton.setText(messages.getString("insert"));
    insertButton.setMaximumSize(new Dimension(150, 26));
    insertButton.setMinimumSize(new Dimension(100, 23));
    insertButton.setPreferredSize(new Dimension(85, 26));
    insertButton.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
            onInsert(e);
        }
    });
    buttonPanel.add(insertButton);
    cancelButton.setText(messages.getString("cancel"));
    cancelButton.setMaximumSize(new Dimension(75, 23));
    cancelButton.setMinimumSize(new Dimension(75, 23));
    cancelButton.setPreferredSize(new Dimension(75, 26));
    cancelButton.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
            onCancel(e);
        }
    });
    buttonPanel.add(cancelButton);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.weightx = 1.0;
    mainPanel.add(buttonPanel, gridBagConstraints);
    getContentPane().add(mainPanel);
    setSize(new Dimension(519, 453));
}

private void onMouseReleased(MouseEvent e) {
    showPopup(e);
}

/**
 * Closing without Insert still saves the window size, so the next dialog opens at the same size.
 */
private void onCancel(ActionEvent e) {
    Dimension size = getSize();
    SettingsStore.setProperty("SEwinW", "" + size.width);
    SettingsStore.setProperty("SEwinH", "" + size.height);
    SettingsStore.saveDefaultProperties();
    dispose();
}

private void onPaste(ActionEvent e) {
    editorPane.paste();
}

private void onCut(ActionEvent e) {
    editorPane.cut();
}

private void onCopy(ActionEvent e) {
    editorPane.copy();
}

/**
 * Writes back to the same source the text was loaded from and marks the main frame's document
 * modified. It then saves the window size and closes.
 */
private void onInsert(ActionEvent e) {
    if(sourceArea == null) {
		scriptStore.setScript(editorPane.getText());
    }
    else {
		sourceArea.setText(editorPane.getText());
    }
    mainFrame.document.setModified(true, "");
    Dimension size = getSize();
    SettingsStore.setProperty("SEwinW", "" + size.width);
    SettingsStore.setProperty("SEwinH", "" + size.height);
    SettingsStore.saveDefaultProperties();
    dispose();
}

/**
 * Only Enter (key code 10, VK_ENTER) applies the value; other keys just edit the field. Example:
 * typing 4 then Enter sets stops at four 'w' widths and records 4. Typing x then Enter puts the
 * last good width back in the field.
 */
private void onTabWidthKey(KeyEvent e) {
    String text = tabWidthField.getText();
    if(e.getKeyCode() == 10)
		try {
			if(text != null) {
				int width = Integer.parseInt(text);
				setTabWidth(width);
				// Stored only after setTabWidth returns, so the field value matches the stops last
				// applied.
				tabWidth = width;
			}
		}
		    catch(NumberFormatException ne) {
				tabWidthField.setText("" + tabWidth);
		    }
}

private void onCaretUpdate(CaretEvent e) {
    updatePositionLabel();
}

private void onConvert(ActionEvent e) {
    convertToUtf8();
}

/**
 * Called on every caret move; shows a 1-based line and column.
 */
public void updatePositionLabel() {
    positionLabel.setText(" Position:  " + getLineNumber(editorPane) + "," + getColumn(editorPane));
}

/**
 * Column is the caret offset minus the start offset of the caret's line, plus 1. Example: a line
 * starting at offset 10 with the caret at 13 gives column 4.
 */
public static int getColumn(JTextComponent editor) {
    int pos = editor.getCaretPosition();
    Element root = editor.getDocument().getDefaultRootElement();
    return pos - root.getElement(root.getElementIndex(pos)).getStartOffset() + 1;
}

/**
 * The root element's children are the lines, so the index of the child holding the caret offset,
 * plus 1, is the line number.
 */
public static int getLineNumber(JTextComponent editor) {
    int pos = editor.getCaretPosition();
    return editor.getDocument().getDefaultRootElement().getElementIndex(pos) + 1;
}

private void showPopup(MouseEvent me) {
    // Checked only on mouse release, so the menu opens on platforms where the release is the popup
    // trigger.
    if(me.isPopupTrigger()) popupMenu.show(me.getComponent(), me.getX(), me.getY());
}

/**
 * Enables each action only when the manager can perform it. The Name key, which drives the menu
 * item's text, shows the manager's presentation name, or the plain bundle label when the action is
 * disabled.
 */
protected void updateUndoRedoState() {
    if(undoManager.canUndo()) {
        undoAction.setEnabled(true);
        undoAction.putValue("Name", undoManager.getUndoPresentationName());
    }
    else {
        undoAction.setEnabled(false);
        undoAction.putValue("Name", messages.getString("undo"));
    }
    if(undoManager.canRedo()) {
        redoAction.setEnabled(true);
        redoAction.putValue("Name", undoManager.getRedoPresentationName());
    }
    else {
        redoAction.setEnabled(false);
        redoAction.putValue("Name", messages.getString("redo"));
    }
}

/**
 * Listens on the current document; loadContent creates one handler per call.
 */
class UndoableEditHandler implements UndoableEditListener {

    public UndoableEditHandler() {
		// Runs when loadContent attaches a new document. The shared manager's die() kills the
		// edits it holds from an earlier document before the new document's edits arrive.
		undoManager.die();
		updateUndoRedoState();
    }

    public void undoableEditHappened(UndoableEditEvent uee) {
		UndoableEdit ue = uee.getEdit();
		// Each document edit is added as its own undo step, and the labels are refreshed after
		// every edit.
		undoManager.addEdit(uee.getEdit());
		updateUndoRedoState();
    }
}

class UndoAction extends AbstractAction {

    public UndoAction() {
		// Initial name; updateUndoRedoState replaces it as soon as the first handler is built.
		super("Undo");
    }

    public void actionPerformed(ActionEvent evt) {
		try {
			// A failed undo is ignored, but the state is refreshed either way.
			undoManager.undo();
		}
		    catch(CannotUndoException ex) {}
			updateUndoRedoState();
    }
}

class RedoAction extends AbstractAction {

    public RedoAction() {
		super("Redo");
    }

    public void actionPerformed(ActionEvent evt) {
		try {
			// A failed redo is ignored, but the state is refreshed either way.
			undoManager.redo();
		}
		    catch(CannotRedoException ex) {}
			updateUndoRedoState();
    }
}

// Starts the new line with the leading whitespace of the current line.
public static class InsertBreakAction extends TextAction {

        public InsertBreakAction() {
			super("insert-break");
        }

        public void actionPerformed(ActionEvent actionevent) {
			// Takes the event's source if it is a text component, otherwise the focused one;
			// nothing happens when there is none.
			JTextComponent jtextcomponent = getTextComponent(actionevent);
			if(jtextcomponent == null) return;
			if(jtextcomponent.isEditable() && jtextcomponent.isEnabled())
				try {
					Document doc = jtextcomponent.getDocument();
					Element root = doc.getDefaultRootElement();
					int start = jtextcomponent.getSelectionStart();
					// The line holding the selection start decides the indent; any selected text
					// is replaced by the break.
					int mark = root.getElementIndex(start);
					int lineStart = root.getElement(mark).getStartOffset();
					// The end offset lies past the line's newline, so the copied text includes it;
					// the scan below stops there like at any other non-blank character.
					int lineEnd = root.getElement(mark).getEndOffset();
					int length = lineEnd - lineStart;
					String line = doc.getText(lineStart, length);
					// Counts leading spaces and tabs. Example: for a line of four spaces followed
					// by foo, i ends at 4.
					int i = 0;
					for( ; 
							i < length; 
							i++) {
						char ch = line.charAt(i);
						if(ch != ' ' && ch != '\t') break;
					}

					// The indent is copied only when the caret is past the leading whitespace.
					// With the caret after four spaces and fo, 6 > 4, so a newline plus four
					// spaces is inserted; with the caret inside the indent, only a newline is
					// inserted.
					if(start - lineStart > i) jtextcomponent.replaceSelection("\n" + line.substring(0, i));
					else jtextcomponent.replaceSelection("\n");
				}
			    catch(BadLocationException e) {
						return;
	}
			else UIManager.getLookAndFeel().provideErrorFeedback(jtextcomponent);
	}
}

// Indents every line touched by the selection with a tab.
public static class InsertTabAction extends TextAction {

        public InsertTabAction() {
			super("insert-tab");
        }

        public void actionPerformed(ActionEvent actionevent) {
			JTextComponent jtextcomponent = getTextComponent(actionevent);
			// The else belongs to the inner if, so a null component does nothing and an uneditable
			// or disabled one gets error feedback.
			if(jtextcomponent != null) if(!jtextcomponent.isEditable() || !jtextcomponent.isEnabled()) UIManager.getLookAndFeel().provideErrorFeedback(jtextcomponent);
			else {
				int start = jtextcomponent.getSelectionStart();
				int end = jtextcomponent.getSelectionEnd();
				Document doc = jtextcomponent.getDocument();
				Element root = doc.getDefaultRootElement();
				// Every line from the selection start line to the selection end line gets a tab.
				// With an empty selection, the tab goes at the start of the caret's line, not at
				// the caret.
				int startElement = root.getElementIndex(start);
				int endElement = root.getElementIndex(end);
				for(int k = startElement; k <= endElement; k++) {
					// Each line's start is read after the earlier inserts. A tab adds no newline,
					// so the line indices stay valid.
					int n = root.getElement(k).getStartOffset();
					try {
						doc.insertString(n, "\t", null);
					}
						catch(BadLocationException e) {}
				}
				jtextcomponent.setSelectionStart(start + 1);
				jtextcomponent.setSelectionEnd((end + endElement - startElement) + 1);
				jtextcomponent.requestFocusInWindow();
			}
		}
}
}
