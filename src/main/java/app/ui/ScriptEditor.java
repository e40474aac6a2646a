/*
 * Edits a script in a modal dialog with a styled text pane, then writes the result back either to
 * a JTextArea or to a Context object. The constructor builds the widgets and replaces the Enter
 * and Tab actions with auto-indent and block-indent versions. It then restores the saved window
 * size and loads the text through setupDocument, which creates a fresh KeywordDocument with its
 * keyword list and undo listener. While editing, caret moves refresh the line/column label, the
 * tab-width field re-applies tab stops, and the popup menu drives clipboard and undo/redo actions
 * that share one UndoManager. Insert copies the text back to its target, and both Insert and
 * Cancel store the dialog size in SettingsStore before disposing.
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
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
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
import javax.swing.event.CaretListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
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

@SuppressWarnings("serial")
public class ScriptEditor extends JDialog {

    /**
     * Shared by UndoAction, RedoAction, UndoListener and updateUndoRedo; its history is cleared
     * whenever setupDocument attaches a new listener.
     */
    protected UndoManager undoManager = new UndoManager();
    /**
     * Field initializers run before the constructor body, so both actions exist before
     * setupDocument creates the UndoListener, whose constructor calls updateUndoRedo on them.
     */
    protected Action undoAction = new UndoAction();
    protected Action redoAction = new RedoAction();
    
	/**
	 * Receives the edited script when no target text area was given, and is then also the fallback
	 * source of the initial text.
	 */
	protected Context source;

	/**
	 * When non-null it both supplies the initial text and receives the result, taking precedence
	 * over source.
	 */
	protected JTextArea targetArea;
	protected KeywordDocument document;	
	MainFrame parent;	
	/**
	 * Last tab width, in characters, accepted from tabWidthField; convertEncoding re-applies it,
	 * and a bad entry in the field is reset to it.
	 */
	int tabWidth = 2;
	
	/** Resource bundles for name and descriptions */
	private static ResourceBundle bundle = ResourceBundle.getBundle("resources/scriptEditor");
		
	private JButton cancelButton;
    private JButton convertButton;
    private JButton insertButton;
    private JMenuItem copyItem;
    private JMenuItem cutItem;
    JPopupMenu popupMenu;
    private JLabel label;
    private JPanel buttonPanel;
    private JPanel mainPanel;
    private JPanel infoPanel;
    private JPanel convertPanel;
    private JScrollPane scrollPane;
    private JSeparator separator;
    JTextField tabWidthField;
    JTextPane editor;   
    private JMenuItem pasteItem;    
    private JLabel positionLabel;
	private JMenuItem redoItem;
	JMenuItem undoItem;

    /**
     * The dialog is modal and owned by the frame that contains parent. Order matters here:
     * initComponents must create editor and scrollPane before the action map and row header are
     * touched, and setupDocument runs last so the sized dialog shows the loaded text.
     */
    public ScriptEditor(MainFrame parent, Context source, JTextArea targetArea) {
    	super(JOptionPane.getFrameForComponent(parent), "", true);
    	this.parent = parent;
    	this.source = source;
    	this.targetArea = targetArea;
    	initComponents();

		// The default text keymaps bind Enter and Tab to these action names, so replacing the
		// entries changes what those keys do in this editor only.
		ActionMap actionMap = this.editor.getActionMap();
		actionMap.put("insert-break", new InsertBreakAction());
		actionMap.put("insert-tab", new InsertTabAction());
		
		// The ruler is built for this editor and placed as the scroll pane's row header, so it
		// scrolls vertically together with the text.
		LineNumberRuler lnr = new LineNumberRuler(editor);		
		scrollPane.setRowHeaderView(lnr);
		
		// Starts from the 608 x 546 size set in initComponents; each stored dimension overrides
		// its part only when present and non-empty, and it must parse as an integer.
		Dimension d = this.getSize();		
		String width = SettingsStore.getProperty("SEwinW");
		if(width != null && !width.equals("")) {
			d.width = Integer.parseInt(width);
		}
		String height = SettingsStore.getProperty("SEwinH");
	    if(height != null && !height.equals("")) {
	    	d.height = Integer.parseInt(height);
	    }	    
		this.setSize(d);
		// Placed after sizing so that the final size is used when centring on parent.
		this.setLocationRelativeTo(parent);
		setupDocument(targetArea, null);
    }
    
    /**
     * Setup script keywords for syntax highlighting and loads the script text.
     * 
     */
	protected void setupDocument(JTextArea targetArea, String code) {
		// A new document on every call; the UndoListener constructor empties the shared undo
		// history, so edits made to an earlier document cannot be undone into this one.
		document = new KeywordDocument();    
		document.addUndoableEditListener(new UndoListener());

		// Words handed to KeywordDocument for highlighting.
		Vector<String> keywords = new Vector<String>();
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
        // The document must be installed before tab stops are applied, because applyTabStops works
        // on editor.getStyledDocument().
        editor.setDocument(document);
        // Always width 2 here, matching the initial value of the tabWidth field, and applied while
        // the new document is still empty.
        applyTabStops(2);
        
        // Initial text priority is targetArea, then the code argument, then source.getScript();
        // the constructor passes null code, so code only matters for other callers.
        if(targetArea == null) {
        	if(code != null) {
        		editor.setText(code);
        	} else {
        		editor.setText(source.getScript());
        	}
        } else {
        	editor.setText(targetArea.getText());
        }
        
        // The plain-dialog frame style is set only when the look and feel draws its own window
        // decorations.
        if(JDialog.isDefaultLookAndFeelDecorated()) {
            boolean supportsWindowDecorations = 
            UIManager.getLookAndFeel().getSupportsWindowDecorations();
            if(supportsWindowDecorations) {
                getRootPane().
                setWindowDecorationStyle(JRootPane.PLAIN_DIALOG);
            }
        }
    }

	/**
	 * Applies tab stops of the given width (in characters) to the whole document.
	 * 
	 */
	public void applyTabStops(int tabwidth) {
		// Pixel width of one tab is the character count times the width of 'w' in the editor's
		// current font; e.g. tabwidth 4 with a 7-pixel 'w' gives 28 pixels, so the stops fall at
		// 28, 56, up to 280.
		FontMetrics fm = editor.getFontMetrics(editor.getFont());
		int charWidth = fm.charWidth('w');
		int tabWidth = tabwidth * charWidth;
		// Only ten stops are defined, covering the first ten tab positions on a line.
		TabStop[] tabs = new TabStop[10];
		for (int j = 0; j < tabs.length; j++) {
			int tab = j + 1;
			tabs[j] = new TabStop(tab * tabWidth);
		}
		TabSet tabSet = new TabSet(tabs);
		SimpleAttributeSet attributes = new SimpleAttributeSet();
		StyleConstants.setTabSet(attributes, tabSet);
		StyleConstants.setFontFamily(attributes, "Lucida Sans Typewriter");
		int length = editor.getDocument().getLength();
		// With replace set to true, the paragraphs over the whole current text get exactly this
		// tab set and font family, dropping any earlier paragraph attributes.
		editor.getStyledDocument().setParagraphAttributes(0, length, attributes, true);
    }
	
	/**
	 * Converts the line terminators of the given text.
	 * 
	 * @param toLF If true is specified, line terminators will be converted
	 * 	to LF. If true is not specified, line terminators will be 
	 * 	converted to CR.
	 * @param s The text to convert. 
	 * 
	 */
	String convertLineEndings(boolean toLF, String s) {
		// Null input yields an empty string rather than an exception.
		if (s == null) {
			return "";
		}
		char[] n = s.toCharArray();
		int nlen = n.length;
		StringBuffer buf = new StringBuffer();
		// LF mode: CR LF, LF CR and a lone CR each become one LF; e.g. a CR LF b CR c becomes a LF
		// b LF c.
		if (toLF) {
			for (int i = 0; i < nlen; i++) {
				char c = n[i];
				if (c == '\n') {
					// Skipping the following CR folds an LF CR pair into the single LF appended
					// below.
					if (i + 1 < nlen && n[i + 1] == '\r') {
						i++;
					}
					buf.append(c);
				} else if (c == '\r') {
					if (i + 1 < nlen && n[i + 1] == '\n') {
						i++;
					}
					buf.append('\n');
				} else {
					buf.append(c);
				}
			}
		} else {
			// CR mode: a CR LF pair keeps only its CR, and each lone LF becomes CR; e.g. a LF b CR
			// LF c becomes a CR b CR c.
			for (int i = 0; i < nlen; i++) {
				char c = n[i];
				if (c == '\r') {
					if (i + 1 < nlen && n[i + 1] == '\n') {
						i++;
					}
					buf.append(c);
				} else if (c == '\n') {
					buf.append('\r');
				} else {
					buf.append(c);
				}
			}
		}
		return buf.toString();
	}	
	
	/**
	 * Converts the script with native2ascii, a temp file is used.
	 * 
	 */
	public void convertEncoding() {
		// Runs only when the text is longer than ten characters, so shorter text is left
		// untouched. The text is written as UTF-8 to a temp file and passed through the JDK
		// native2ascii converter, and the converted file then replaces the document contents.
		String s = editor.getText();
		if (s != null && s.length() > 10) {
			// An I/O or position failure ends the conversion quietly; if it happens after the
			// remove below, the document keeps only what was read before the failure.
			try {
				File in = File.createTempFile("convert", ".js");
				OutputStream os = new FileOutputStream(in);
				Writer out = new BufferedWriter(new OutputStreamWriter(os, "UTF8"));
				// editor.write emits the document text through the UTF-8 writer, and closing it
				// flushes the bytes before the converter reads the file.
				editor.write(out);
				out.close();

				Main rv = new Main();

				String dir = in.getParent();
				// The output name is fixed and sits in the temp directory beside the input, so
				// every run writes to the same output path.
				String f = dir + File.separator + "convert_utf8.js";

				// The arguments declare utf8 as the input encoding, followed by the input and
				// output paths; native2ascii writes non-ASCII characters as backslash-u escapes.
				String args[] = new String[] { "-encoding", "utf8", in.getPath(),	f };
				rv.convert(args);
				// Now open the output file
				FileReader fr = new FileReader(f);

				// The whole document is cleared and then refilled through the editor kit, so the
				// previous text is replaced rather than appended to.
				document.remove(0, document.getLength());
				editor.getEditorKit().read(fr, document, 0);
				// Re-applies the last accepted tab width, not the fixed 2 used by setupDocument,
				// to the newly read text.
				applyTabStops(tabWidth);
				
			} catch (IOException exc) {
			} catch (BadLocationException exc) {
			}
		}
	}
	
	/**
	 * Creates and lays out every widget and wires each listener to its on-prefixed handler. The
	 * popup menu, the info row, the convert button and the Cancel/Insert buttons are built in that
	 * order.
	 */
	private void initComponents() {
        popupMenu = new JPopupMenu();
        copyItem = new JMenuItem();
        cutItem = new JMenuItem();
        pasteItem = new JMenuItem();
        separator = new JSeparator();
        undoItem = new JMenuItem();
        redoItem = new JMenuItem();
        mainPanel = new JPanel();
        scrollPane = new JScrollPane();
        editor = new JTextPane();
        infoPanel = new JPanel();
        label = new JLabel();
        tabWidthField = new JTextField();
        positionLabel = new JLabel();
        convertPanel = new JPanel();
        convertButton = new JButton();
        buttonPanel = new JPanel();
        cancelButton = new JButton();
        insertButton = new JButton();

        // Each clipboard item delegates to the JTextPane method of the same name, acting on the
        // current selection.
        copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
        copyItem.setText(bundle.getString("copy"));
        copyItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCopy(evt);
            }
        });
        popupMenu.add(copyItem);

        cutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK));
        cutItem.setText(bundle.getString("cut"));
        cutItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCut(evt);
            }
        });
        popupMenu.add(cutItem);

        pasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK));
        pasteItem.setText(bundle.getString("paste"));
        pasteItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onPaste(evt);
            }
        });
        popupMenu.add(pasteItem);
        popupMenu.add(separator);
        
        // The undo and redo items follow the enabled state and name of the shared actions, so
        // updateUndoRedo later replaces the text set here; redo has no accelerator.
        undoItem.setAction(undoAction);
        undoItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK));
        undoItem.setText(bundle.getString("undo"));
        popupMenu.add(undoItem);
        
        redoItem.setAction(redoAction);
        popupMenu.add(redoItem);

        // Closing through the window frame disposes the dialog without saving the size or writing
        // back the text; only the Cancel and Insert handlers save the size.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle(bundle.getString("title"));
        // A one-row grid, so mainPanel fills the whole content pane.
        getContentPane().setLayout(new GridLayout(1, 0, 2, 2));

        mainPanel.setPreferredSize(new Dimension(500, 63));
        mainPanel.setLayout(new GridBagLayout());

        scrollPane.setAutoscrolls(true);

        editor.setFont(new Font("Lucida Sans Typewriter", 0, 11));
        editor.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent evt) {
                onMouseReleased(evt);
            }
        });
        editor.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent evt) {
                onCaretUpdate(evt);
            }
        });
        scrollPane.setViewportView(editor);

        // Row 0: the scroll pane spans all three columns and takes all extra space in both
        // directions.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        mainPanel.add(scrollPane, gridBagConstraints);

        infoPanel.setMaximumSize(new Dimension(32767, 35));
        infoPanel.setMinimumSize(new Dimension(35, 35));
        infoPanel.setPreferredSize(new Dimension(500, 35));
        infoPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 8, 5));

        label.setText(bundle.getString("ScriptEditorDialogWin.jLabel1.text"));
        infoPanel.add(label);

        tabWidthField.setHorizontalAlignment(SwingConstants.CENTER);
        tabWidthField.setText(bundle.getString("ScriptEditorDialogWin.jTextField1.text"));
        tabWidthField.setPreferredSize(new Dimension(23, 23));
        tabWidthField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                onTabWidthKey(evt);
            }
        });
        infoPanel.add(tabWidthField);

        positionLabel.setHorizontalAlignment(SwingConstants.LEFT);
        positionLabel.setText( " Position:  1,1");
        positionLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        positionLabel.setMaximumSize(new Dimension(150, 14));
        positionLabel.setMinimumSize(new Dimension(150, 14));
        positionLabel.setPreferredSize(new Dimension(150, 14));
        infoPanel.add(positionLabel);

        // Row 1 holds three cells, with the info panel in column 0, the convert button in column 1
        // and Cancel/Insert in column 2; only columns 0 and 2 have horizontal weight.
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0;
        mainPanel.add(infoPanel, gridBagConstraints1);

        convertPanel.setMaximumSize(new Dimension(32767, 35));
        convertPanel.setMinimumSize(new Dimension(120, 35));
        convertPanel.setPreferredSize(new Dimension(500, 35));

        convertButton.setText(bundle.getString("ScriptEditorDialogMac.buttonConvert.text"));
        convertButton.setToolTipText( bundle.getString("ScriptEditorDialogMac.buttonConvert.toolTipText"));
        convertButton.setMaximumSize(new Dimension(120, 26));
        convertButton.setMinimumSize(new Dimension(120, 26));
        convertButton.setPreferredSize(new Dimension(120, 26));
        convertButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onConvert(evt);
            }
        });
        convertPanel.add(convertButton);

        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.fill = GridBagConstraints.VERTICAL;
        mainPanel.add(convertPanel, gridBagConstraints2);

        buttonPanel.setMaximumSize(new Dimension(32767, 35));
        buttonPanel.setMinimumSize(new Dimension(35, 35));
        buttonPanel.setPreferredSize(new Dimension(500, 35));
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        cancelButton.setText(bundle.getString("cancel"));
        cancelButton.setMaximumSize(new Dimension(75, 23));
        cancelButton.setMinimumSize(new Dimension(75, 23));
        cancelButton.setPreferredSize(new Dimension(85, 26));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCancel(evt);
            }
        });
        buttonPanel.add(cancelButton);

        insertButton.setText(bundle.getString("insert"));
        insertButton.setMaximumSize(new Dimension(150, 26));
        insertButton.setMinimumSize(new Dimension(100, 23));
        insertButton.setPreferredSize(new Dimension(100, 26));
        insertButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onInsert(evt);
            }
        });
        buttonPanel.add(insertButton);

        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 2;
        gridBagConstraints3.gridy = 1;
        gridBagConstraints3.fill = GridBagConstraints.BOTH;
        gridBagConstraints3.anchor = GridBagConstraints.EAST;
        gridBagConstraints3.weightx = 1.0;
        mainPanel.add(buttonPanel, gridBagConstraints3);

        getContentPane().add(mainPanel);

        // Default size; the constructor overrides either dimension with a stored value when one
        // exists.
        setSize(new Dimension(608, 546));
    }

    /**
     * Only release events are passed on, so the menu opens on platforms whose popup trigger is the
     * mouse release.
     */
    private void onMouseReleased(MouseEvent evt) {
    	showPopup(evt);
    }

    /**
     * Discards the edits but still stores the dialog size for the next time the editor opens.
     */
    private void onCancel(ActionEvent evt) {
    	Dimension d = this.getSize();
    	SettingsStore.setProperty("SEwinW", "" + d.width);
	    SettingsStore.setProperty("SEwinH", "" + d.height);
	    SettingsStore.saveDefaultProperties();
    	dispose();
    }

    private void onPaste(ActionEvent evt) {
    	editor.paste();
    }

    private void onCut(ActionEvent evt) {
    	editor.cut();
    }

    private void onCopy(ActionEvent evt) {
    	editor.copy();
    }


    /**
     * User has decided to insert the script into the application.
     * 
     * <p>The script is written back to its target, the window size is saved
     * and the dialog is closed.</p>
     *  
     * @param evt
     */
    private void onInsert(ActionEvent evt) {
    
    	// Writes to targetArea when one was given, otherwise to source, mirroring where
    	// setupDocument loaded the text from.
    	if(targetArea == null) {
			source.setScript(editor.getText());
    	} else {
    		targetArea.setText(editor.getText());
    	}
    	// Flags the parent's status as changed even when the text was not edited.
    	parent.status.setChanged(true, "");
    	Dimension d = this.getSize();
    	SettingsStore.setProperty("SEwinW", "" + d.width);
	    SettingsStore.setProperty("SEwinH", "" + d.height);
	    SettingsStore.saveDefaultProperties();
    	dispose();
    }

    /**
     * Only Enter is handled: the field text is parsed and applied, and a non-integer resets the
     * field to the last accepted width. E.g. typing 4 and pressing Enter sets stops every four 'w'
     * widths and stores 4.
     */
    private void onTabWidthKey(KeyEvent evt) {
    	String tabWidthText = tabWidthField.getText();
    	int keyCode = evt.getKeyCode();
    	if (keyCode == KeyEvent.VK_ENTER) {
			try {
				if (tabWidthText != null) {
					// This local shadows the field; the catch block below sees the field, which
					// still holds the previous width.
					int tabWidth = Integer.parseInt(tabWidthText);
					applyTabStops(tabWidth);
					// Stored only after applyTabStops returns, so convertEncoding later re-applies
					// the width that was actually applied.
					this.tabWidth = tabWidth;
				}
			} catch (NumberFormatException exc) {
				tabWidthField.setText("" + tabWidth);
			}
		}
    }

    private void onCaretUpdate(CaretEvent evt) {
    	updatePosition();
    }

    private void onConvert(ActionEvent evt) {
    	convertEncoding();
    }

    /**
     * Both the line and the column are one-based.
     */
    public void updatePosition() {
		positionLabel.setText(" Position:  " + getLine(editor) + "," + getColumn(editor));
	}


	/**
	 * The column is the caret offset minus the start offset of its line, plus one; e.g. a caret at
	 * offset 12 on a line starting at 10 gives column 3. A tab counts as one column.
	 */
	public static int getColumn(JTextComponent editor) {
		int pos = editor.getCaretPosition();
		Element root = editor.getDocument().getDefaultRootElement();
		return pos - root.getElement(root.getElementIndex(pos)).getStartOffset() + 1;
	}

	/**
	 * The root element's children are the lines, so the index of the child holding the caret, plus
	 * one, is the line number; e.g. a caret anywhere in the third line gives 3.
	 */
	public static int getLine(JTextComponent editor) {
		int pos = editor.getCaretPosition();
		return editor.getDocument().getDefaultRootElement().getElementIndex(pos) + 1;
	}


	/**
	 * Displays the popup menu when the mouse event is a popup trigger.
	 * 
	 * @param e
	 *          Mouse event that triggered this method.
	 */
	private void showPopup(MouseEvent e) {
		if (e.isPopupTrigger()) {
			popupMenu.show(e.getComponent(), e.getX(), e.getY());
		}
	}

	//-------------------------------------------------------------------------------------------
	
	class UndoAction extends AbstractAction {
        public UndoAction() {
            super("Undo");
        }

        /**
         * A refused undo is ignored, and the action states are refreshed either way.
         */
        public void actionPerformed(ActionEvent e) {
            try {
                undoManager.undo();
            } catch (CannotUndoException ex) {
            }
            updateUndoRedo();
        }
    }

    class RedoAction extends AbstractAction {
        public RedoAction() {
            super("Redo");
        }

        /**
         * Like UndoAction, a refused redo is ignored before the states are refreshed.
         */
        public void actionPerformed(ActionEvent e) {
            try {
                undoManager.redo();
            } catch (CannotRedoException ex) {
            }
            updateUndoRedo();
        }
    }

    class UndoListener implements UndoableEditListener {

        /**
         * Creating the listener discards all edits in the shared UndoManager and disables both
         * actions, so each new document starts with an empty history.
         */
        public UndoListener() {
            undoManager.die();
            updateUndoRedo();
        }

        public void undoableEditHappened(UndoableEditEvent e) {
            UndoableEdit edit = e.getEdit();
            // Every document edit is recorded before the labels update; adding an edit after an
            // undo drops the edits that could have been redone.
            undoManager.addEdit(e.getEdit());
            updateUndoRedo();
        }
    }
    
    /**
     * An available action is enabled and labelled with the UndoManager presentation name; an
     * unavailable one is disabled and reset to the bundle's plain label.
     */
    protected void updateUndoRedo() {
        if (undoManager.canUndo()) {
            undoAction.setEnabled(true);
            undoAction.putValue(Action.NAME, undoManager.getUndoPresentationName());
        } else {
            undoAction.setEnabled(false);
            undoAction.putValue(Action.NAME, bundle.getString("undo"));
        }

        if (undoManager.canRedo()) {
            redoAction.setEnabled(true);
            redoAction.putValue(Action.NAME, undoManager.getRedoPresentationName());
        } else {
            redoAction.setEnabled(false);
            redoAction.putValue(Action.NAME, bundle.getString("redo"));
        }
    }
	
	//-------------------------------------------------------------------------------------------
	
	public static class InsertBreakAction extends TextAction {

		/**
		 * Registered under the standard insert-break name, so it replaces what Enter does in the
		 * editor's action map.
		 */
		public InsertBreakAction() {
			super(DefaultEditorKit.insertBreakAction);
		}

		/**
		 * Starts the new line with the same leading spaces and tabs as the line holding the
		 * selection start, but only when that start lies past the indentation.
		 */
		public void actionPerformed(ActionEvent e) {
			JTextComponent target = getTextComponent(e);
			if (target == null) {
				return;
			}
			if (!target.isEditable() || !target.isEnabled()) {
				UIManager.getLookAndFeel().provideErrorFeedback(target);
				return;
			}
			try {
				Document doc = target.getDocument();
				Element para = doc.getDefaultRootElement();
				int caret = target.getSelectionStart();
				int line = para.getElementIndex(caret);
				int start = para.getElement(line).getStartOffset();
				int end = para.getElement(line).getEndOffset();
				int len = end - start;
				// The line text includes its trailing newline, which stops the whitespace scan
				// like any other non-blank character.
				String content = doc.getText(start, len);
				// Determine whitespace to start new line with.
				int whiteSpaceEnd = 0;
				while (whiteSpaceEnd < len) {
					char ch = content.charAt(whiteSpaceEnd);
					if (ch == ' ' || ch == '\t') {
						whiteSpaceEnd++;
					} else {
						break;
					}
				}
				// If the newline would be inserted within or before
				// the leading whitespace, don't insert any whitespace.
				if ((caret - start) > whiteSpaceEnd) {
					// E.g. for the line "  foo" with the caret after foo, caret - start is 5,
					// which is greater than 2, so the break is followed by two spaces; a caret at
					// offset 2 or less gets a bare newline. Any selection is replaced by the
					// break.
					target.replaceSelection("\n" + content.substring(0, whiteSpaceEnd));
				} else {
					target.replaceSelection("\n");
				}
			} catch (BadLocationException e2) {
			}
		}
	}
	
	//-------------------------------------------------------------------------------------------

	public static class InsertTabAction extends TextAction {

		/**
		 * Registered under the standard insert-tab name, so Tab indents whole lines instead of
		 * inserting a tab at the caret.
		 */
		public InsertTabAction() {
			super(DefaultEditorKit.insertTabAction);
		}

		public void actionPerformed(ActionEvent e) {
			JTextComponent target = getTextComponent(e);
			if (target == null) {
				return;
			}
			if (!target.isEditable() || !target.isEnabled()) {
				UIManager.getLookAndFeel().provideErrorFeedback(target);
				return;
			}
			// Each line touched by the selection, from the line of its start to the line of its
			// end, gets one tab at its start; with no selection only the caret's line is indented.
			int caret = target.getSelectionStart();
			int end = target.getSelectionEnd();
			Document doc = target.getDocument();
			Element para = doc.getDefaultRootElement();
			int linea = para.getElementIndex(caret);
			int endl = para.getElementIndex(end);
			for (int line = linea; line <= endl; ++line) {
				int start = para.getElement(line).getStartOffset();
				try {
					doc.insertString(start, "\t", null);
				} catch (BadLocationException e2) {
				}
			}
			target.setSelectionStart(caret + 1);
			target.setSelectionEnd(end + 1 + (endl - linea));
			// Gives focus back to the editor once the selection has been reset.
			target.requestFocusInWindow();
		}
	}

}
