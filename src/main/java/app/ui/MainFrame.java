package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Robot;
import java.awt.FlowLayout;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.BoxLayout;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.apache.pdfbox.pdmodel.interactive.form.*;
import com.lowagie.text.pdf.PdfAction;
import com.lowagie.text.pdf.PdfDestination;
import com.lowagie.text.pdf.PdfOutline;

import app.pdf.form.SettingsStore;
import pdf.Response;
import pdf.stream.FontManager;
import pdf.stream.PageContext;
import pdf.stream.PdfReader;
import pdf.stream.PdfStamper;
import pdf.stream.PdfWriter;

/**
 * The main window: one open document (Context) of pages (PageView), the inspector,
 * the status bar and the settings that the pages, items and dialogs read.
 */
public class MainFrame extends JFrame {

	public static String osName = System.getProperty("os.name");
	/** small font of labels, popup items and dialog panels */
	public static Font uiFont = new JMenuItem().getFont().deriveFont(Font.PLAIN, 11.0f);
	public static String separator = File.separator;
	/** maps AWT fonts to PDF fonts on export */
	public static FontManager fontMapper;

	public SplashFrame splash;
	public SelectionManager selectionManager;
	/** the open document, null when none is open */
	public Context document;
	/** the page shown and edited */
	public PageView pageView;
	/** the layers of the current page that new items are placed on */
	public SelectionOverlay5 fieldCanvas;
	public SelectionOverlay3 textPanel;
	public SelectionOverlay2 graphicPanel;
	public SelectionOverlay shapePanel;

	/** zoom: page points times scale gives pixels */
	public double scale = 1.0;
	/** tool layer: 2 images, 3 text blocks, 4 form fields, 5 graphics */
	public int mode = 4;
	public int subToolMode = 0;
	/** fill-in mode: the fields behave as a live form */
	public boolean fillMode = false;
	public boolean busy = false;
	public boolean snapToGrid = false;
	public boolean batchMode = false;
	public boolean hasDocument = false;
	public boolean readOnly = false;
	public boolean editEnabled = true;

	/** settings, loaded by the preferences dialog */
	public int unit = 1;
	public boolean markFields, drawBars, showCalendar, antiAlias, showTables, showFieldNameDialog, embedFonts, subsetFonts;
	public Color markColor = new Color(255, 255, 0, 140), gridColor = Color.lightGray;
	public double gridX1, gridX2, gridX3, gridX4, gridY1, gridY2, gridY3, gridY4, startX, startY;
	public double lastWidth, lastHeight;
	public int pasteMode = 1, pasteOffset = 10;

	public String tempDir, defaultDir = System.getProperty("user.home"), logDir, fontDir;
	public String pdfPath, projectPath, pdfReaderPath, browserPath;

	public Robot robot;
	public ImageIcon cursorIcon;
	public JTextField nameField = new JTextField(12);
	public JLabel positionLabel = new JLabel(" ");
	public JLabel rotationLabel = new JLabel(" ");
	public JMenuItem undoItem;
	public JTree bookmarkTree;
	public JScrollPane viewPanel;
	public FileDropListener dropTarget;

	String[] args;

	public MainFrame(SplashFrame splash, String[] args) {
		this.splash = splash;
		this.args = args;
		if (splash != null)
			splash.setParent(this);
		logDir = System.getProperty("user.home") + separator + ".Ovis";
		// The log folder sits under the user's home directory.
		new File(logDir).mkdirs();
		try {
			// From here on stderr, and with it every printStackTrace, is appended to the log file,
			// flushed on each line.
			System.setErr(new PrintStream(new FileOutputStream(logDir + separator + "ofd_error.log", true), true));
			// A temporary file is made only to get an unused name; it is deleted below and a
			// folder of that name made.
			File tempFile = File.createTempFile("ofd", null, null);
			tempDir = tempFile.getPath();
			tempFile.delete(); // a directory of the same name
			new File(tempDir).mkdir();
			// A failure at any step of this block skips the steps after it.
			robot = new Robot();
		} catch (Exception e) {
			e.printStackTrace();
		}
		initFontMetrics();
		fontDir = PdfContext.fontDir;
		cursorIcon = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
		dropTarget = new FileDropListener(this);
		new DropTarget(this, dropTarget);
		// Every mouse event of the application comes here. On a press, the parents of the source
		// are walked up to a PageView of this window.
		java.awt.Toolkit.getDefaultToolkit().addAWTEventListener(e -> { // a press on a page, its layers or items makes it the current page
			for (java.awt.Component c = (java.awt.Component) e.getSource(); e.getID() == java.awt.event.MouseEvent.MOUSE_PRESSED && c != null; c = c.getParent())
				if (c instanceof PageView && ((PageView) c).host == this)
					setCurrentPage((PageView) c);
		}, java.awt.AWTEvent.MOUSE_EVENT_MASK);
		// Only the unit is read from the settings dialog here; the other settings are loaded into
		// this window by its constructor.
		PdfOptionsDialog settings = new PdfOptionsDialog(this); // loads the settings
		unit = settings.unitIndex;
		settings.dispose();
		setJMenuBar(createMenuBar());
		getContentPane().setLayout(new BorderLayout());
		// pagePanel is a field initializer, so it already exists here.
		viewPanel = new JScrollPane(pagePanel);
		ruler = new RulerPanel(this);
		JPanel center = new JPanel(new BorderLayout());
		center.add(ruler, BorderLayout.NORTH);
		center.add(viewPanel, BorderLayout.CENTER);
		getContentPane().add(center, BorderLayout.CENTER);
		bookmarkTree = createBookmarkTree();
		JScrollPane marks = new JScrollPane(bookmarkTree);
		marks.setPreferredSize(new Dimension(160, 0));
		getContentPane().add(marks, BorderLayout.WEST);
		getContentPane().add(textToolBar, BorderLayout.NORTH);
		JPanel status = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JComponent[] items = { nameField, typeLabel, widthField, heightField, positionLabel, rotationLabel, paddingLabel, pasteModeIndicator, altHintPanel };
		for (int i = 0; i < items.length; i++)
			status.add(items[i]);
		getContentPane().add(status, BorderLayout.SOUTH);
		setTitle("DocSuite");
		setSize(900, 700);
		// Closing the window goes through quit, which saves the settings and removes the temporary
		// folder.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				quit();
			}
		});
		if (splash != null)
			splash.close();
	}

	public void setSelectionManager(SelectionManager selectionManager) {
		this.selectionManager = selectionManager;
		// The selection manager works on the page shown; setCurrentPage keeps this in step.
		selectionManager.document = pageView;
	}

	/** the page points the inspector shows for the selected item */
	public void showBounds(double x, double y, double w, double h) {
		positionLabel.setText(Math.round(x) + " / " + Math.round(y));
		widthField.setText("" + Math.round(w));
		heightField.setText("" + Math.round(h));
	}

	public void setStatus(String text) {
		positionLabel.setText(text);
	}

	public void setModified(boolean modified) {
		document.setModified(modified, "");
	}
	/** repaints a layer of the page (4 fields, 5 graphics) after a table changed */
	public void refreshView(int layer) {
		pageView.repaint();
	}

	/** the AWT-to-PDF font mapper the fields measure their text with: PdfContext's, over the system font folder */
	public void initFontMetrics() {
		PdfContext.initFonts();
		fontMapper = PdfContext.fontMapper;
	}

	/** the open format dialog, null when closed */
	public FormatOptionsDialog formatDialog;
	/** the open properties (border sides, scripts) dialog, null when closed */
	public PropertiesDialog optionsDialog;
	/** the open export-value dialog of check boxes, null when closed */
	public ExportOptionsDialog exportOptionsDialog;
	/** border and fill of a new companion field of a push button */
	public int defaultBorderStyle = 0, defaultBorderWidth = 1;
	public Color defaultBorderColor = Color.black, defaultFillColor;
	/** the type of the selected field, for the status bar */
	public JLabel typeLabel = new JLabel(" ");
	/**
	 * The index is the field type code (1 text to 8 multi-line), the same codes as fieldTypes.
	 */
	static String[] fieldTypeNames = { " ", "Text", "Button", "Radio button", "Check box", "Combo box", "List box", "Password", "Multi-line text" };

	public void showType(int type, boolean selected) {
		// Codes outside 1 to 8, or no selection, show a blank.
		typeLabel.setText(selected && type > 0 && type < fieldTypeNames.length ? fieldTypeNames[type] : " ");
	}

	/** the field becomes the inspector's target */
	public void showProperties(FormField3 field) {
		showBounds(field.getLeft(), field.getTop(), field.getWidth(), field.getHeight());
		nameField.setText(field.getName());
		showType(field.getType(), true);
		if (optionsDialog != null)
			optionsDialog.setTarget(field);
	}

	/** Edit > Copy: copies of the selected fields of the page go to the clipboard */
	public void copy(ActionEvent e) {
		// The tool decides: text tool text blocks, then images, graphics and links (copyElements),
		// else form fields.
		if (mode == 3) {
			copyTextBlocks();
			return;
		}
		if (copyElements())
			return;
		SelectionOverlay5 canvas = pageView.canvas;
		if (canvas.getSelectionCount() == 0)
			return;
		selectionManager.clearItems();
		for (int i = 0; i < canvas.getSelectionCount(); i++)
			selectionManager.addItem(selectionManager.copyField(this, canvas.getSelected(i)));
	}

	public void cut(ActionEvent e) {
		copy(e);
		delete(e);
	}

	/** Edit > Paste: new copies of the clipboard fields, shifted by pasteOffset (pasteMode 2: right, else down) */
	public void paste(ActionEvent e) {
		// Paste goes by the type of the first clipboard item, not by the tool.
		if (selectionManager.getItem(0) instanceof TextBlock) {
			pasteTextBlocks();
			return;
		}
		if (pasteElements())
			return;
		SelectionOverlay5 canvas = pageView.canvas;
		canvas.clearSelection();
		for (int i = 0; i < selectionManager.itemCount(); i++) {
			FormField3 item = (FormField3) selectionManager.getItem(i);
			double dx = pasteMode == 2 ? pasteOffset : 0, dy = pasteMode == 2 ? 0 : pasteOffset;
			// The clipboard item itself is shifted before it is copied, so repeated pastes step
			// on. With pasteOffset 10, the first paste lands 10 down, the next 20.
			item.applyGeometry(item.getLeft() + dx, item.getTop() + dy, item.getWidth(), item.getHeight());
			FormField3 f = selectionManager.copyField(this, item);
			f.onItemChanged(pageView, pageView.fieldLayer);
			// Geometry is applied again after the field joins the field layer.
			f.applyGeometry(item.getLeft(), item.getTop(), item.getWidth(), item.getHeight());
			f.setPageIndex(document.getPages().indexOf(pageView));
			if (f.getType() == 3 && document.findGroup(f.getName()) != null) { // a pasted radio button joins the group of its name
				f.setGroup(document.findGroup(f.getName()));
				f.getGroup().addField((GroupedItem) f);
			}
			pageView.fields.addElement(f);
			canvas.select(f);
		}
		canvas.repaint();
		document.setModified(true, "");
	}

	/** Edit > Delete: hides the selected fields; undo() brings them back */
	public void delete(ActionEvent e) {
		if (mode == 3) {
			deleteTextBlocks();
			return;
		}
		if (deleteElements())
			return;
		SelectionOverlay5 canvas = pageView.canvas;
		// Index 0 is taken each time, since deselect removes it from the selection.
		while (canvas.getSelectionCount() > 0) {
			FormField3 f = canvas.getSelected(0);
			canvas.deselect(f);
			f.setVisibleFlag(false);
			f.setPrintable(false);
			// Deleted fields stay in page.fields. sizeLocked marks them, and lookups, submit and
			// export skip them.
			f.sizeLocked = true;
			selectionManager.addSelected(f);
		}
		canvas.repaint();
		document.setModified(true, "");
	}

	public void undo(ActionEvent e) {
		for (int i = 0; i < selectionManager.selectedCount(); i++)
			if (selectionManager.getSelected(i) instanceof GraphicBox) { // a deleted shape (the selection manager keeps no shapes)
				GraphicBox box = (GraphicBox) selectionManager.getSelected(i);
				box.removed = false;
				box.attachTo(box.page, box.page.defaultTab); // on the page it was deleted from
				box.page.graphicBoxes.add(box);
			}
		selectionManager.mode = SelectionManager.MODE_UNDO;
		selectionManager.updateSelection();
	}

	/** Edit > Copy with the text tool: copies of the selected text blocks go to the clipboard */
	void copyTextBlocks() {
		// A snapshot of the selection, since copying changes it (a turned copy selects itself).
		Object[] blocks = textPanel.selected.toArray();
		if (blocks.length == 0)
			return;
		selectionManager.clearItems();
		for (int i = 0; i < blocks.length; i++) {
			TextBlock copy = selectionManager.copyTextField(this, (TextBlock) blocks[i]);
			textPanel.deselect(copy); // a turned copy selects itself
			selectionManager.addItem(copy);
		}
	}

	/** Edit > Paste of text blocks: new copies on the page shown, shifted by pasteOffset (pasteMode 2: right, else down) */
	void pasteTextBlocks() {
		textPanel.clearSelection();
		for (int i = 0; i < selectionManager.itemCount(); i++) {
			TextBlock item = (TextBlock) selectionManager.getItem(i);
			double dx = pasteMode == 2 ? pasteOffset : 0, dy = pasteMode == 2 ? 0 : pasteOffset;
			// As with fields, the clipboard block itself is shifted, so repeated pastes step on.
			item.setBounds(item.getLeft() + dx, item.getTop() + dy, item.getWidth(), item.getHeight2());
			TextBlock b = selectionManager.copyTextField(this, item);
			b.addToLayer(pageView, pageView.checkBoxLayer);
			b.setVisible(pageView.editable);
			b.setLabelVisible(true);
			pageView.textBoxes.add(b);
			if (!b.isSelected())
				textPanel.select(b);
		}
		textPanel.repaint();
		document.setModified(true, "");
	}

	/** Edit > Delete with the text tool: hides the selected text blocks; undo() brings them back */
	void deleteTextBlocks() {
		while (textPanel.selectedCount() > 0) {
			TextBlock b = textPanel.getSelected(0);
			textPanel.deselect(b);
			b.setVisible(false);
			b.setLabelVisible(false);
			b.disabled = true;
			selectionManager.addSelected(b);
		}
		textPanel.repaint();
		document.setModified(true, "");
	}

	/**
	 * The text tool's two states: the blocks show their editors and take typing, or (Select text blocks,
	 * sub-tool 1) they show their frames and are selected, moved and resized like fields. The editors
	 * take input with the text tool only (exportText enables them for printing and disables them again).
	 */
	void showTextEditors(boolean on) {
		setPlacementMode(on);
		// Every page of the document follows, not just the one shown.
		for (int i = 0; document != null && i < document.getPageCount(); i++) {
			PageView page = document.getPage(i);
			page.editable = on;
			for (int j = 0; j < page.textBoxes.size(); j++) {
				TextBlock block = (TextBlock) page.textBoxes.elementAt(j);
				block.setVisible(on);
				block.setLabelVisible(true);
				// The editors take typing with the text tool only.
				block.setEnabled2(mode == 3);
			}
		}
	}

	/** writes the page's text blocks (deleted ones left out, the back ones first) by their own export, with border and background */
	void exportTextBlocks(PageView page, PdfWriter writer, PageContext content) {
		for (int j = page.textBoxes.size() - 1; j >= 0; j--) {
			TextBlock block = (TextBlock) page.textBoxes.elementAt(j);
			if (block.disabled)
				continue;
			boolean shown = block.textPane.isVisible(); // the editor prints only while it is shown
			block.setVisible(true);
			block.exportText(writer, content, page.size);
			block.setVisible(shown);
		}
	}

	/** Edit > Find/Replace text: searches the text blocks from the page shown on */
	void findText() {
		FindReplaceDialog2 dialog = new FindReplaceDialog2(this, false);
		dialog.setPage(pageView);
		dialog.showTab(0);
	}

	/** opens a URL in the browser (browserPath, "open" on Mac, else the desktop's browser) */
	public void startBrowser(String url) {
		try {
			if (browserPath != null && browserPath.length() > 0)
				Runtime.getRuntime().exec(new String[] { browserPath, url });
			else if (osName.startsWith("Mac"))
				Runtime.getRuntime().exec(new String[] { "open", url });
			else
				java.awt.Desktop.getDesktop().browse(new java.net.URI(url));
		} catch (Exception e) {
			setStatus(e.getMessage());
		}
	}

	/** opens a file or URL with the program the system has for it */
	public void openTarget(String target) {
		if (target.indexOf(":/") > 0) {
			startBrowser(target);
			return;
		}
		try {
			java.awt.Desktop.getDesktop().open(new File(target));
		} catch (Exception e) {
			setStatus(e.getMessage());
		}
	}

	/** optional tool windows that follow the field selection; null when none is shown */
	public interface Toolbox {
		void setToolboxActive(boolean active);
	}
	public interface ItemListener {
		void onItemSelected(ItemGroup group);
	}
	public Toolbox toolbox, macToolbox;
	public ItemListener itemListener, macItemListener;
	/** glass mode (busy): the field layer outlines the fields; panOnly: the right button does not open the popup */
	public boolean drawOutlines = true, panOnly;
	public Color outlineColor = new Color(0, 0, 255, 60);
	/** hint shown while Alt is held on the field layer */
	public JLabel altHintPanel = new JLabel(" ");
	/** size (points) of a field placed by a click: fixed for sub-tools 3 and 4 (check box, radio), else the default */
	public double fixedWidth = 12, fixedHeight = 12, defaultWidth = 150, defaultHeight = 20;

	/** the installed font family a stored font name means (Mac font names differ in case) */
	public String localize(String fontName) {
		String[] families = java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		// The first family that matches, ignoring case, wins. A name with no match comes back
		// unchanged.
		for (int i = 0; i < families.length; i++)
			if (families[i].equalsIgnoreCase(fontName))
				return families[i];
		return fontName;
	}

	/** follows the selection (a form wizard); null when none runs */
	public SelectionListener selectionListener;
	/** the text block being edited: target of the text-format toolbar and of the tab and paragraph dialogs */
	public TextBlock activeTextBox;
	/** true while a text pane shows its caret attributes in the toolbar, which then must not apply them */
	public boolean caretUpdating, updatePending;
	/** non-null while a drag and drop is in progress */
	public Object activeDrag;
	/** ruler origin: the page's offset in the ruler row and the offset of the unit axis */
	public double pageOffset;
	public int unitOffset;
	/** inspector: width and height typed for new items, padding of the selected text block */
	public JTextField widthField = new JTextField(5), heightField = new JTextField(5);
	public JLabel paddingLabel = new JLabel(" "), paragraphLabel = new JLabel(" ");
	/** text-format toolbar; its values also style new table cells */
	public String fontName = "Helvetica";
	public int fontSize = 10;
	public Color textColor = Color.black;
	public javax.swing.JComboBox fontBox = new javax.swing.JComboBox(java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
	public javax.swing.JComboBox sizeBox = new javax.swing.JComboBox(new Integer[] { 6, 7, 8, 9, 10, 11, 12, 14, 16, 18, 20, 24, 28, 36, 48, 72 });
	public javax.swing.JComboBox alignBox = new javax.swing.JComboBox(new String[] { "Left", "Center", "Right", "Justified" });
	public javax.swing.JToggleButton boldButton = new javax.swing.JToggleButton("B"), italicButton = new javax.swing.JToggleButton("I"),
			underlineButton = new javax.swing.JToggleButton("U");
	public javax.swing.JButton colorButton = new javax.swing.JButton(" A "), backgroundButton = new javax.swing.JButton("   ");
	/**
	 * This runs as a field initializer. The combo boxes and buttons it wires are declared above it
	 * and so already exist.
	 */
	public javax.swing.JToolBar textToolBar = createTextToolBar();

	javax.swing.JToolBar createTextToolBar() {
		javax.swing.JToolBar bar = new javax.swing.JToolBar();
		// While caretUpdating, the box only shows the caret's font, so it is not applied back to
		// the text. fontName still follows for new table cells.
		fontBox.addActionListener(e -> { if (!caretUpdating && activeTextBox != null) activeTextBox.setFontFamily((String) fontBox.getSelectedItem()); fontName = (String) fontBox.getSelectedItem(); });
		sizeBox.addActionListener(e -> { fontSize = ((Number) sizeBox.getSelectedItem()).intValue(); if (!caretUpdating && activeTextBox != null) activeTextBox.setFontPointSize(fontSize); });
		boldButton.addActionListener(e -> { if (activeTextBox != null) activeTextBox.textPane.setBold(boldButton.isSelected(), false); });
		italicButton.addActionListener(e -> { if (activeTextBox != null) activeTextBox.textPane.setItalic(italicButton.isSelected(), false); });
		underlineButton.addActionListener(e -> { if (activeTextBox != null) activeTextBox.textPane.setUnderline(underlineButton.isSelected(), false); });
		alignBox.addActionListener(e -> { if (!caretUpdating && activeTextBox != null) activeTextBox.setAlignment(alignBox.getSelectedIndex()); });
		colorButton.addActionListener(e -> {
			Color c = javax.swing.JColorChooser.showDialog(this, null, textColor);
			if (c != null && activeTextBox != null)
				activeTextBox.setTextColor(c);
			if (c != null)
				showForeground(c);
		});
		backgroundButton.addActionListener(e -> {
			Color c = javax.swing.JColorChooser.showDialog(this, null, backgroundButton.getBackground());
			if (c != null && activeTextBox != null)
				activeTextBox.setTextBackground(c);
			showBackground(c);
		});
		javax.swing.JButton tabs = new javax.swing.JButton("Tabs"), paragraph = new javax.swing.JButton("Paragraph");
		tabs.addActionListener(e -> { if (activeTextBox != null) { TabDialog d = new TabDialog(this, this); d.loadTabs(activeTextBox.textPane.getTabs()); d.setVisible(true); } });
		paragraph.addActionListener(e -> { if (activeTextBox != null) new PageLayoutForm(this, activeTextBox.textPane).setVisible(true); });
		java.awt.Component[] items = { fontBox, sizeBox, boldButton, italicButton, underlineButton, alignBox, colorButton, backgroundButton, tabs, paragraph, paragraphLabel };
		for (java.awt.Component c : items) {
			c.setFont(uiFont);
			bar.add(c);
		}
		return bar;
	}

	public int getFontStyle() {
		// Underline has no AWT font style and is left out.
		return (boldButton.isSelected() ? Font.BOLD : 0) | (italicButton.isSelected() ? Font.ITALIC : 0);
	}

	public void showFontFamily(String family) {
		fontBox.setSelectedItem(family);
	}

	public void showFontSize(int size) {
		sizeBox.setSelectedItem(size);
	}

	public void showAlignment(int alignment) {
		// A negative alignment shows as Left.
		alignBox.setSelectedIndex(Math.max(0, alignment));
	}

	public void showForeground(Color color) {
		textColor = color;
		colorButton.setForeground(color);
	}

	/** @param color the text background, null for none */
	public void showBackground(Color color) {
		backgroundButton.setBackground(color);
	}

	public void showBold(boolean on) {
		boldButton.setSelected(on);
	}

	public void showItalic(boolean on) {
		italicButton.setSelected(on);
	}

	public void showUnderline(boolean on) {
		underlineButton.setSelected(on);
	}

	double[] paragraph = new double[6];

	/** indents, spacing (points) and line spacing of the paragraph at the caret */
	void showParagraph(int index, double value) {
		paragraph[index] = value;
		// Left, right and first-line indent, space above and below, with no decimals; line spacing
		// with one. Example: 18, 0, -18, 6, 6 and 1.5 show as "←18 →0 ↳-18 ↑6 ↓6 ↕1.5".
		paragraphLabel.setText(String.format("\u2190%.0f \u2192%.0f \u21b3%.0f \u2191%.0f \u2193%.0f \u2195%.1f", paragraph[0], paragraph[1], paragraph[2],
				paragraph[3], paragraph[4], paragraph[5]));
	}

	public void showLeftIndent(double indent) {
		showParagraph(0, indent);
	}

	public void showRightIndent(double indent) {
		showParagraph(1, indent);
	}

	public void showFirstIndent(double indent) {
		showParagraph(2, indent);
	}

	public void showSpaceAbove(float space) {
		showParagraph(3, space);
	}

	public void showSpaceBelow(float space) {
		showParagraph(4, space);
	}

	public void showLineSpacing(double spacing) {
		showParagraph(5, spacing);
	}

	/** the text block becomes the inspector's and the text toolbar's target */
	public void showProperties(TextBlock block) {
		activeTextBox = block;
		showBounds(block.getLeft(), block.getTop(), block.getWidth(), block.getHeight2());
		setPadding(block.paddingLeft, block.paddingTop, block.paddingRight, block.paddingBottom);
		rotationLabel.setText("" + (int) block.rotation);
		if (optionsDialog != null)
			optionsDialog.setTarget(block);
	}

	public void setPadding(int left, int top, int right, int bottom) {
		paddingLabel.setText(left + " " + top + " " + right + " " + bottom);
	}

	/** the size typed into the inspector (points), 0 if none */
	public double getEnteredWidth() {
		return parseEntered(widthField);
	}

	public double getEnteredHeight() {
		return parseEntered(heightField);
	}

	double parseEntered(JTextField field) {
		try {
			// A comma counts as the decimal point ("12,5" gives 12.5); anything unreadable gives
			// 0.
			return Double.parseDouble(field.getText().trim().replace(',', '.'));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** deselects the items of every layer of the page and clears the inspector */
	public void clearSelection() {
		fieldCanvas.clearSelection();
		textPanel.clearSelection();
		graphicPanel.clearSelection();
		shapePanel.clearSelection();
		activeTextBox = null;
		nameField.setText("");
		pageView.repaint();
	}

	/** false while a rubber band of the insert tool is dragged: the page's overlay places an item on release */
	public void setPlacementMode(boolean on) {
		if (pageView != null)
			pageView.editable = on;
	}

	/** shows a rubber band being dragged (page points) */
	public void showDragBounds(double x, double y, double w, double h) {
		showBounds(x, y, w, h);
	}

	/** shows the page at index (0 = first) */
	public void selectPage(int index) {
		PageView page = document.getPage(index);
		setCurrentPage(page);
		// The rectangle is in the page's own coordinates, so the whole page is scrolled into view.
		page.scrollRectToVisible(new java.awt.Rectangle(page.getSize()));
	}

	public void nextPage(ActionEvent e) {
		int index = document.indexOf(pageView);
		if (index + 1 < document.getPageCount())
			selectPage(index + 1);
	}

	public void previousPage(ActionEvent e) {
		int index = document.indexOf(pageView);
		if (index > 0)
			selectPage(index - 1);
	}

	/** SVG export: a scale above 0 divides the rendering; rasterizeSvg paints the canvas instead of the vector tree */
	public double exportScale = 0;
	public boolean rasterizeSvg = false;
	/** the open border-sides dialog of the graphic boxes, null when closed */
	public OptionsDialog4 borderDialog;

	/** the image becomes the inspector's target */
	public void showProperties(ImageBox box) {
		showBounds(box.getX2(), box.getY2(), box.getWidth(), box.getHeight());
		nameField.setText(box.fileName);
		rotationLabel.setText("" + box.rotation);
	}

	/** the graphic box becomes the inspector's and the border dialog's target */
	public void showProperties(GraphicBox box) {
		showBounds(box.x, box.y, box.width, box.height);
		nameField.setText(box.name);
		rotationLabel.setText("" + (int) box.rotation);
		if (borderDialog != null)
			borderDialog.setSettings(box);
	}

	/** image popup > Properties: the link of the selected image */
	public void propertiesAction(ActionEvent e) {
		ImageBox box = shapePanel.getItem(0);
		if (box == null)
			return;
		String link = javax.swing.JOptionPane.showInputDialog(this, "Link", box.getLink());
		if (link != null) {
			box.setLink(link);
			document.setModified(true, "");
		}
	}

	/** Edit > Copy with the images, graphics or links tool: copies of the selected images or shapes go to the clipboard (links have no copy) */
	boolean copyElements() {
		if (mode != 2 && mode != 5 && mode != 6)
			return false;
		// Links count 0: nothing is copied and the clipboard is kept. True is still returned, so
		// no field copy follows.
		int count = mode == 2 ? shapePanel.getSelectionCount() : mode == 5 ? graphicPanel.getSelectionCount() : 0;
		if (count > 0)
			selectionManager.clearItems();
		for (int i = 0; i < count; i++)
			selectionManager.addItem(mode == 2 ? selectionManager.copyLineField(this, shapePanel.getItem(i)) : selectionManager.copyBoxField(this, graphicPanel.itemAt(i)));
		return true;
	}

	/** Edit > Paste of copied images or shapes: new copies on the page, shifted by pasteOffset like the fields */
	boolean pasteElements() {
		// The first clipboard item decides whether images and shapes are pasted here.
		if (!(selectionManager.getItem(0) instanceof ImageBox || selectionManager.getItem(0) instanceof GraphicBox))
			return false;
		double dx = pasteMode == 2 ? pasteOffset : 0, dy = pasteMode == 2 ? 0 : pasteOffset;
		shapePanel.clearSelection();
		graphicPanel.clearSelection();
		for (int i = 0; i < selectionManager.itemCount(); i++)
			if (selectionManager.getItem(i) instanceof ImageBox) {
				ImageBox item = (ImageBox) selectionManager.getItem(i);
				// The clipboard item is shifted before copying, so repeated pastes step on.
				item.setBounds(item.getX2() + dx, item.getY2() + dy, item.getWidth(), item.getHeight());
				ImageBox box = selectionManager.copyLineField(this, item);
				box.addToLayers(pageView, pageView.imageLayer);
				box.setVisible(true);
				pageView.imageBoxes.add(box);
				shapePanel.addToSelection(box);
			} else {
				GraphicBox item = (GraphicBox) selectionManager.getItem(i);
				item.setGeometry(item.x + dx, item.y + dy, item.width, item.height);
				GraphicBox box = selectionManager.copyBoxField(this, item);
				box.attachTo(pageView, pageView.defaultTab);
				pageView.graphicBoxes.add(box);
				graphicPanel.addSelection(box);
			}
		pageView.repaint();
		document.setModified(true, "");
		return true;
	}

	/** Edit > Delete with the images, graphics or links tool: images and links are hidden until undo(), shapes removed */
	boolean deleteElements() {
		if (mode == 2)
			while (shapePanel.getSelectionCount() > 0) {
				ImageBox box = shapePanel.getItem(0);
				shapePanel.removeFromSelection(box);
				box.setVisible(false);
				box.setPanelVisible(false);
				box.locked = true;
				selectionManager.addSelected(box);
			}
		else if (mode == 5) {
			// All selected shapes are marked first, then the page removes them together.
			for (int i = 0; i < graphicPanel.getSelectionCount(); i++) {
				graphicPanel.itemAt(i).removed = true;
				selectionManager.addSelected(graphicPanel.itemAt(i)); // undo() attaches it again
			}
			graphicPanel.clearSelection();
			pageView.removeMarkedGraphics();
		} else if (mode == 6) {
			for (int i = 0; i < pageView.connectors.size(); i++) {
				LinkArea link = (LinkArea) pageView.connectors.elementAt(i);
				if (link.selected && link.visible) {
					pageView.linkPanel.removeLink(link);
					selectionManager.addSelected(link);
				}
			}
		} else
			return false;
		pageView.repaint();
		document.setModified(true, "");
		return true;
	}

	/** export of a page's images (ImageBox.exportTo), shapes (GraphicBox.draw) and links (LinkArea.addToPage) */
	void exportElements(PdfWriter writer, PageContext content, PageView page) {
		for (int j = 0; j < page.imageBoxes.size(); j++) {
			ImageBox box = (ImageBox) page.imageBoxes.elementAt(j);
			if (box.getPanel().isVisible()) // a deleted image is hidden
				box.exportTo(writer, content, page.size);
		}
		for (int j = 0; j < page.graphicBoxes.size(); j++) {
			GraphicBox box = (GraphicBox) page.graphicBoxes.elementAt(j);
			// Each box gets its own PdfGraphics, so its translate and rotate do not carry over to
			// the next box.
			java.awt.Graphics2D g = new pdf.stream.PdfGraphics(content, page.size.width, page.size.height, fontMapper, false, false, 0);
			// The box draws at the origin, so it is moved to its page position in points.
			g.translate(box.x, box.y);
			box.draw(g);
			g.dispose();
		}
		for (int j = 0; j < page.connectors.size(); j++) {
			LinkArea link = (LinkArea) page.connectors.elementAt(j);
			if (link.visible)
				link.addToPage(writer, content, page.size);
		}
	}

	/** the open list-field options, tab order and field-name dialogs, null when closed */
	public FormatOptionsDialog3 macFormatDialog;
	public ItemListDialog itemListDialog;
	public FindReplaceDialog findDialog;
	/** image files, for the button image chooser */
	public javax.swing.filechooser.FileFilter fileFilter = new ExtensionFileFilter(new String[] { "gif", "jpg", "jpeg", "png", "svg" }, "Images");
	/** the bookmark dialog is open */
	public boolean dialogOpen;
	/** shows the paste direction (PasteOptionsDialog) */
	public JLabel pasteModeIndicator = new JLabel();
	public UndoHistory undoHistory = new UndoHistory();

	/** after the unit changed: the rulers and the inspector show the new unit */
	public void updateUnit() {
		repaint();
	}

	/** after the grid, mark or comb settings changed */
	public void refreshView() {
		repaint();
	}

	/** gives the page shown the size width x height (points) */
	public void setCustomSize(double width, double height) {
		// The page size is kept in whole points.
		pageView.size = new Dimension((int) Math.round(width), (int) Math.round(height));
		pageView.pageHeight = pageView.size.height;
		pageView.setZoom(scale);
		document.setModified(true, "");
	}

	static ResourceBundle menuBundle = ResourceBundle.getBundle("resources/main");
	/** the pages of the document, one under the other */
	JPanel pagePanel = new JPanel();
	RulerPanel ruler;

	JMenuBar createMenuBar() {
		JMenuBar bar = new JMenuBar();
		JMenu file = menu(bar, "file");
		item(file, "open", e -> chooseFile());
		item(file, "quit", e -> quit());
		item(file, "exportPdf", e -> chooseExportFile());
		item(file, "documentProperties", e -> new DocumentPropertiesDialog2(this).setVisible(true));
		JMenu edit = menu(bar, "edit");
		undoItem = item(edit, "undo", e -> undo(e));
		item(edit, "Cut", e -> cut(e));
		item(edit, "Copy", e -> copy(e));
		item(edit, "Paste", e -> paste(e));
		item(edit, "Delete", e -> delete(e)).setAccelerator(javax.swing.KeyStroke.getKeyStroke("DELETE"));
		item(edit, "renameFields", e -> {
			if (findDialog == null)
				(findDialog = new FindReplaceDialog(this, pageView)).setVisible(true);
		});
		item(edit, "fdGui.menuPasteOptions.text", e -> new PasteOptionsDialog(this).setVisible(true));
		JMenu pages = menu(bar, "pages");
		// The new page gets the size of the page shown.
		item(pages, "addPage", e -> { addPage(new Dimension(pageView.size)); document.setModified(true, ""); });
		item(pages, "removePage", e -> removePage());
		item(pages, "pageSize", e -> new CustomSizeDialog2(this, pageView.size.width, pageView.size.height).setVisible(true));
		item(pages, "pageOrder", e -> showPageOrder());
		// Steps of 1.25: from 1 to 1.25, then to 1.5625.
		item(pages, "zoomIn", e -> setZoom(scale * 1.25));
		item(pages, "zoomOut", e -> setZoom(scale / 1.25));
		item(pages, "nextPage", e -> nextPage(e));
		item(pages, "previousPage", e -> previousPage(e));
		javax.swing.JCheckBoxMenuItem snap = new javax.swing.JCheckBoxMenuItem(menuBundle.getString("snapToGrid"));
		snap.addActionListener(e -> { snapToGrid = snap.isSelected(); repaint(); });
		pages.add(snap);
		JMenu marks = menu(bar, "bookmarks");
		item(marks, "addBookmark", e -> addBookmark());
		item(marks, "editBookmark", e -> editBookmark());
		item(marks, "removeBookmark", e -> removeBookmark());
		item(edit, "findText", e -> findText());
		JMenu tools = menu(bar, "tools");
		for (int i = 0; i < fieldTools.length; i++) {
			// Copied into a local so that the lambda keeps this item's type.
			int type = fieldTypes[i];
			item(tools, fieldTools[i], e -> setMode(4, type));
		}
		tools.addSeparator();
		for (int i = 0; i < otherTools.length; i++) {
			// Images 2, text 3, select 4, graphics 5, links 6, following the order of otherTools.
			int mode = i + 2;
			item(tools, otherTools[i], e -> setMode(mode, 0));
		}
		item(tools, "table", e -> insertTable());
		item(tools, "tabOrder", e -> {
			if (itemListDialog == null)
				(itemListDialog = new ItemListDialog(this, pageView)).setVisible(true);
		});
		for (int i = 0; i < shapeTools.length; i++) {
			int shape = shapeTypes[i];
			item(tools, shapeTools[i], e -> setMode(5, shape));
		}
		item(tools, "selectTextTool", e -> setMode(3, 1));
		tools.addSeparator();
		javax.swing.JCheckBoxMenuItem preview = new javax.swing.JCheckBoxMenuItem(menuBundle.getString("preview")), fill = new javax.swing.JCheckBoxMenuItem(menuBundle.getString("fillMode"));
		preview.addActionListener(e -> setPreview(preview.isSelected()));
		tools.add(preview);
		fill.addActionListener(e -> setFillMode(fill.isSelected()));
		tools.add(fill);
		JMenu extras = menu(bar, "extras");
		item(extras, "preferences", e -> showPreferences());
		JMenu help = menu(bar, "help");
		item(help, "errorLog", e -> new ErrorLogDialog(this).setVisible(true));
		item(help, "register", e -> new app.activation.RegistrationDialog(this, true, 28, 14).setVisible(true));
		item(help, "checkUpdate", e -> checkForUpdate());
		item(help, "about", e -> showAbout());
		return bar;
	}

	/** the Tools menu: field types (PageView.createField codes), then images 2, text 3, fields 4, graphics 5, links 6 */
	static String[] fieldTools = { "textField", "multiLineField", "passwordField", "checkBox", "radioButton", "comboBox", "listBox", "button" };
	/**
	 * PageView.createField codes at the same index as fieldTools.
	 */
	static int[] fieldTypes = { 1, 8, 7, 4, 3, 5, 6, 2 };
	static String[] otherTools = { "imageTool", "textTool", "selectTool", "graphicsTool", "linkTool" };
	/** the graphics tool's other shapes (GraphicBox.shapeType; "Graphics" places rectangles) */
	static String[] shapeTools = { "ellipseTool", "pieTool" };
	static int[] shapeTypes = { 1, 3 };

	/** the tool: its layer goes to the top of every page (just under its items) so that it gets the mouse */
	public void setMode(int mode, int subToolMode) {
		this.mode = mode;
		this.subToolMode = subToolMode;
		for (int i = 0; document != null && i < document.getPageCount(); i++)
			raiseToolLayer(document.getPage(i));
		// With the text tool the editors show in sub-tool 0 only. The other tools follow the
		// preview setting.
		showTextEditors(mode == 3 ? subToolMode == 0 : preview);
	}

	void raiseToolLayer(PageView page) {
		JComponent[] overlays = { page.imagePanel, page.annotationLayer, page.textLayer, page.canvas, page.linkPanel };
		// The active tool's overlay goes one layer under its items' layer (for links, 300); the
		// others go to 100 plus their index in this list.
		int[] modes = { 2, 5, 3, 4, 6 }, below = { page.imageLayer - 1, page.defaultTab - 1, page.checkBoxLayer - 1, page.fieldLayer - 1, 300 };
		for (int i = 0; i < overlays.length; i++)
			page.setLayer(overlays[i], mode == modes[i] ? below[i] : 100 + i);
	}

	/** Tools > Table: a table of text fields, two columns of three rows at the page's top left, set up in the table dialog */
	public void insertTable() {
		TableLayout table = new TableLayout();
		table.host = pageView;
		table.originX = table.originY = 40;
		table.rowCount = 3;
		table.columnCount = 2;
		table.defaultRowHeight = 20;
		table.rowHeights = new int[table.rowCount];
		table.cells = new Vector();
		for (int i = 0; i < table.columnCount; i++) {
			RulerSettings cell = new RulerSettings();
			cell.indentRight = 2; // the cells' field type in TableLayout's codes: text
			cell.fontName = "Column" + (i + 1);
			cell.indentFirst = 100; // width
			table.cells.add(cell);
		}
		pageView.tables.add(table);
		TableEditor editor = new TableEditor(this, true);
		editor.setTable(table);
		editor.setVisible(true);
		pageView.refresh();
	}

	/** the pages' preview (PageView.editable) outside the text tool */
	boolean preview;

	public void setPreview(boolean on) {
		preview = on;
		setMode(mode, subToolMode); // sets the pages' editable
		// A document must be open.
		for (int i = 0; i < document.getPageCount(); i++) {
			document.getPage(i).canvas.clearSelection();
			document.getPage(i).repaint();
		}
	}

	/** fill-in mode: the fields take input instead of being edited */
	public void setFillMode(boolean on) {
		fillMode = on;
		for (int i = 0; i < document.getPageCount(); i++) {
			PageView page = document.getPage(i);
			page.canvas.clearSelection();
			for (int j = 0; j < page.fields.size(); j++) {
				FormField3 f = (FormField3) page.fields.elementAt(j);
				f.setPrintable(!on); // the design frame with the name
				f.setVisibleFlag(true);
				f.onRefresh();
			}
			page.repaint();
		}
	}

	JMenu menu(JMenuBar bar, String key) {
		JMenu menu = new JMenu(menuBundle.getString(key));
		bar.add(menu);
		return menu;
	}

	JMenuItem item(JMenu menu, String key, ActionListener action) {
		JMenuItem item = new JMenuItem(menuBundle.getString(key));
		if (action != null)
			item.addActionListener(action);
		menu.add(item);
		return item;
	}

	/** Help > Check for updates: the update folder named by the setting updateUrl, against the version in resources/info */
	void checkForUpdate() {
		app.core.update.UpdateDialog update = new app.core.update.UpdateDialog(this, true);
		update.setCurrentVersion(ResourceBundle.getBundle("resources/info").getString("version"));
		// The installed jar is looked up in the lib folder; the remote jar is found by appending
		// its name to updateUrl.
		if (update.checkForUpdate("lib" + separator, "ofd.jar", SettingsStore.getProperty("updateUrl") + "ofd.jar"))
			update.setVisible(true);
	}

	/** a new document of one empty A4 page, or the file named on the command line */
	public void showWelcome() {
		if (args != null && args.length > 0)
			openFile(args[0]);
		else
			newDocument(new Dimension(595, 842), 1);
	}

	public void newDocument(Dimension pageSize, int pages) {
		document = new Context();
		// openInput calls this with 0 pages, and then pageSize is not used.
		pagePanel.removeAll();
		pagePanel.setLayout(new BoxLayout(pagePanel, BoxLayout.Y_AXIS));
		for (int i = 0; i < pages; i++)
			addPage(pageSize);
		hasDocument = true;
		bookmarks.removeAllChildren();
		((javax.swing.tree.DefaultTreeModel) bookmarkTree.getModel()).reload();
	}

	public PageView addPage(Dimension size) {
		PageView page = new PageView(this, size);
		// The count before adding is the new page's index.
		page.fieldFlags = document.getPageCount();
		document.addPage(page);
		pagePanel.add(page);
		// A new page gets the layer order of the current tool.
		raiseToolLayer(page);
		setCurrentPage(page);
		pagePanel.revalidate();
		return page;
	}

	public void setCurrentPage(PageView page) {
		pageView = page;
		fieldCanvas = page.canvas;
		textPanel = page.textLayer;
		graphicPanel = page.annotationLayer;
		shapePanel = page.imagePanel;
		// The document's selection lists are the current page's overlay selections themselves.
		document.fields = page.canvas.selected;
		document.boxes = page.textLayer.selected;
		if (selectionManager != null)
			selectionManager.document = page;
	}

	public void showAbout() {
		splash.setParent(this);
		splash.setVisible(true);
	}

	public void showPreferences() {
		PdfOptionsDialog dialog = new PdfOptionsDialog(this);
		dialog.refreshFromConfig(); // the current settings
		dialog.setVisible(true);
	}

	void chooseFile() {
		JFileChooser chooser = new JFileChooser(pdfPath);
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
			openFile(chooser.getSelectedFile().getPath());
	}

	/** File > Export PDF: asks for the file, starting in pdfPath */
	void chooseExportFile() {
		JFileChooser chooser = new JFileChooser(pdfPath);
		chooser.setFileFilter(new ExtensionFileFilter(new String[] { "pdf" }, "PDF"));
		if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
			return;
		String path = chooser.getSelectedFile().getPath();
		try {
			// ".pdf" is added unless the name already ends with it, in any case.
			exportPdf(path.toLowerCase().endsWith(".pdf") ? path : path + ".pdf");
		} catch (Exception e) {
			e.printStackTrace();
			javax.swing.JOptionPane.showMessageDialog(this, e.toString());
		}
	}

	/**
	 * Writes the document as PDF: one page per page at its size, each element by its own export code;
	 * while the program is a demo (PdfContext.enabled) the demo stamps go on every page.
	 */
	public void exportPdf(String path) throws Exception {
		// A demo writes to a temporary file first, and the stamped copy goes to path.
		File written = PdfContext.enabled ? new File(tempDir, "export.pdf") : new File(path);
		Response pdf = new Response();
		com.lowagie.text.pdf.PdfWriter out = com.lowagie.text.pdf.PdfWriter.getInstance(pdf, new FileOutputStream(written));
		PdfWriter writer = new PdfWriter(out);
		document.fieldRecords.clear(); // the groups of fields sharing a name or a dotted parent are made anew
		document.modules.clear();
		java.util.HashSet groups = new java.util.HashSet(); // each group is written once, with all its fields
		writeProperties(out, pdf);
		for (int i = 0; i < document.getPageCount(); i++) {
			PageView page = document.getPage(i);
			// The page size is set before open or newPage, which start the next page with it.
			pdf.setPageSize(new com.lowagie.text.Rectangle(page.size.width, page.size.height));
			if (i == 0)
				pdf.open();
			else
				pdf.newPage();
			// Marked not empty so that a page with no content still gets written.
			out.setPageEmpty(false);
			PageContext content = new PageContext(out.getDirectContent());
			exportElements(writer, content, page);
			for (int j = 0; j < page.fields.size(); j++) {
				FormField3 f = (FormField3) page.fields.elementAt(j);
				if (f.sizeLocked) // deleted
					continue;
				// Every field lays out its own widget, even one that a group writes.
				f.applyLayout(writer, content, page.size);
				// Radio buttons go with their ItemGroup, shared names with a ComponentGroup,
				// dotted names with their Module; null means the field stands alone.
				Object group = f.getType() == 3 ? f.getGroup()
						: document.isGroupMember(f.getName(), f) ? document.getFieldRecord(f.getName()) : document.findModuleField(f.getName());
				if (group == null)
					f.onLayout(writer, content, page.size);
				else if (!groups.add(group))
					continue;
				else if (group instanceof ItemGroup)
					((ItemGroup) group).writeAppearance(writer, content, page.size);
				else if (group instanceof ComponentGroup)
					((ComponentGroup) group).onLayout(writer, content, page.size);
				else
					((Module) group).layoutItems(writer, content, page.size);
			}
			exportTextBlocks(page, writer, content);
		}
		writeNavigation(out);
		pdf.close();
		if (PdfContext.enabled) {
			// The demo path reads the temporary file back and stamps it. Encryption happens here
			// instead of in writeProperties.
			PdfReader reader = new PdfReader(written.getPath());
			PdfStamper stamper = new PdfStamper(reader, new FileOutputStream(path));
			encrypt(stamper.stamper);
			PdfContext.addStamps(stamper, reader);
			stamper.close();
		}
	}

	public void openFile(String path) {
		openInput(path);
		toFront();
	}

	/**
	 * Opens a PDF as a new document: one page per PDF page at its size, the page's rendering (without its
	 * form fields) as a locked background image, its AcroForm fields as editor fields of their type with
	 * their name, rectangle and value. A file that is not a readable PDF leaves the document as it is.
	 */
	public void openInput(String path) {
		// The PDF is closed at the end, even on an error.
		try (org.apache.pdfbox.pdmodel.PDDocument pdf = org.apache.pdfbox.Loader.loadPDF(new File(path))) {
			org.apache.pdfbox.rendering.PDFRenderer renderer = new org.apache.pdfbox.rendering.PDFRenderer(pdf);
			// Widgets are left out of the rendering, because they become editor fields.
			renderer.setAnnotationsFilter(a -> !(a instanceof org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget));
			java.util.Map<Object, PDTerminalField> owners = new java.util.HashMap<>();
			PDAcroForm form = pdf.getDocumentCatalog().getAcroForm();
			// Maps each widget's dictionary to its terminal field, so a page's annotations can be
			// matched to fields. A file without a form gives no fields.
			for (PDField f : form == null ? java.util.List.<PDField>of() : form.getFieldTree())
				for (int i = 0; f instanceof PDTerminalField && i < f.getWidgets().size(); i++)
					owners.put(f.getWidgets().get(i).getCOSObject(), (PDTerminalField) f);
			newDocument(null, 0);
			// openField changes subToolMode to pick the field type, so it is saved here and
			// restored after the loop.
			int tool = subToolMode;
			for (int i = 0; i < pdf.getNumberOfPages(); i++) {
				org.apache.pdfbox.pdmodel.common.PDRectangle crop = pdf.getPage(i).getCropBox();
				// The page size is the crop box, rounded to whole points.
				PageView page = addPage(new Dimension(Math.round(crop.getWidth()), Math.round(crop.getHeight())));
				File image = File.createTempFile("page" + (i + 1) + "-", ".png", new File(tempDir)); // a new name: ImageIcon reuses the image of a name
				// Scale 1 renders at 72 dpi, one pixel per point, so the image matches the page
				// size.
				javax.imageio.ImageIO.write(renderer.renderImage(i, 1, org.apache.pdfbox.rendering.ImageType.ARGB), "png", image); // transparent: the page and its grid show through
				ImageBox background = new ImageBox(this, page.imagePanel);
				// The background goes on layer 2 and is locked below, so it does not move with
				// edits.
				background.addToLayers(page, Integer.valueOf(2));
				background.fileName = image.getName();
				background.loadRaster(image.getPath());
				background.setBounds(0, 0, page.size.width, page.size.height);
				background.setVisible(true);
				background.locked = true;
				page.imageBoxes.add(background);
				for (org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation a : pdf.getPage(i).getAnnotations())
					if (owners.get(a.getCOSObject()) != null)
						openField(page, owners.get(a.getCOSObject()), a, crop);
				page.canvas.clearSelection();
			}
			subToolMode = tool;
			selectPage(0);
			clearSelection();
			setTitle("DocSuite - " + new File(path).getName());
			// A document just opened counts as unchanged.
			document.setModified(false, "");
		} catch (java.io.IOException e) {
			e.printStackTrace();
			javax.swing.JOptionPane.showMessageDialog(this, path + ": " + e.getMessage());
		}
	}

	/** an editor field of the type of the PDF field at the widget's rectangle (page points, top down), with its value */
	void openField(PageView page, PDTerminalField field, org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation widget,
			org.apache.pdfbox.pdmodel.common.PDRectangle crop) {
		PDTextField text = field instanceof PDTextField ? (PDTextField) field : null;
		// PDF field classes mapped to the editor's type codes, as in fieldTypes.
		subToolMode = text != null ? text.isMultiline() ? 8 : text.isPassword() ? 7 : 1 : field instanceof PDCheckBox ? 4 : field instanceof PDRadioButton ? 3
				: field instanceof PDComboBox ? 5 : field instanceof PDListBox ? 6 : field instanceof PDPushButton ? 2 : 0;
		if (subToolMode == 0) // signatures
			return;
		org.apache.pdfbox.pdmodel.common.PDRectangle r = widget.getRectangle();
		// PDF y runs up from the bottom, the editor's down from the top. Example: crop top 842 and
		// widget top 800 give y 42. Both are taken relative to the crop box.
		double x = r.getLowerLeftX() - crop.getLowerLeftX(), y = crop.getUpperRightY() - r.getUpperRightY(), s = scale;
		// Pixel bounds at the current scale place the field; the exact point geometry is applied
		// after.
		FormField3 f = page.createField(true, (int) (x * s), (int) (y * s), (int) (r.getWidth() * s), (int) (r.getHeight() * s));
		f.applyGeometry(x, y, r.getWidth(), r.getHeight());
		document.groups.remove(f.getName()); // the group createField started for a radio button
		String name = field.getFullyQualifiedName(), value = field.getValueAsString();
		f.setName(name);
		if (f.getType() == 3) { // the radio buttons of one name share a group
			if (document.findGroup(name) == null)
				document.addGroup(new ItemGroup(name, page));
			f.setGroup(document.findGroup(name));
			f.getGroup().addField((GroupedItem) f);
		}
		if (field instanceof PDButton && widget.getAppearance() != null && widget.getAppearance().getNormalAppearance().isSubDictionary()) { // check box, radio button: its on state, shown or not
			for (org.apache.pdfbox.cos.COSName state : widget.getAppearance().getNormalAppearance().getSubDictionary().keySet())
				if (!state.getName().equals("Off"))
					f.fontItalic = state.getName();
			// The on state is the appearance name that is not "Off". The box is checked when the
			// widget's state has that name.
			f.fileSelect = widget.getAppearanceState() != null && widget.getAppearanceState().getName().equals(f.fontItalic);
			f.setChecked(f.fileSelect);
		} else if (field instanceof PDChoice) {
			for (String option : ((PDChoice) field).getOptionsDisplayValues())
				f.insertItemAt(option, -1);
			// The first selected value.
			f.applyObjectValue(((PDChoice) field).getValue().stream().findFirst().orElse(null)); // its value, not the list form
		} else if (text != null)
			f.applyObjectValue(value);
	}

	/** the document properties and viewer preferences (DocumentPropertiesDialog2); the file gets encrypted here unless the demo stamper writes it */
	void writeProperties(com.lowagie.text.pdf.PdfWriter out, Response pdf) throws Exception {
		Context d = document;
		pdf.addTitle(d.getTitle());
		pdf.addAuthor(d.getAuthor());
		pdf.addSubject(d.getSubject());
		pdf.addKeywords(d.getKeywords());
		int[] layouts = { 0, com.lowagie.text.pdf.PdfWriter.PageLayoutSinglePage, com.lowagie.text.pdf.PdfWriter.PageLayoutOneColumn, com.lowagie.text.pdf.PdfWriter.PageLayoutTwoColumnLeft };
		// pageLayout indexes this list, with 0 for none. For the page mode, bookmarks win over
		// thumbnails.
		out.setViewerPreferences(layouts[d.pageLayout] | (d.showBookmarks ? com.lowagie.text.pdf.PdfWriter.PageModeUseOutlines : d.showThumbs ? com.lowagie.text.pdf.PdfWriter.PageModeUseThumbs : 0)
				| (d.openWindow ? com.lowagie.text.pdf.PdfWriter.PageModeFullScreen : 0) | (d.resizeWindow ? com.lowagie.text.pdf.PdfWriter.FitWindow : 0)
				| (d.centerWindow ? com.lowagie.text.pdf.PdfWriter.CenterWindow : 0) | (d.displayTitle ? com.lowagie.text.pdf.PdfWriter.DisplayDocTitle : 0)
				| (d.menuBar ? com.lowagie.text.pdf.PdfWriter.HideMenubar : 0) | (d.toolBar ? com.lowagie.text.pdf.PdfWriter.HideToolbar : 0)
				| (d.windowControl ? com.lowagie.text.pdf.PdfWriter.HideWindowUI : 0));
		// Encryption is done once: here, or by the stamper in a demo.
		if (!PdfContext.enabled)
			encrypt(out);
	}

	/** encrypts with the document's passwords and permissions at its encryption level (0: none) */
	void encrypt(com.lowagie.text.pdf.interfaces.PdfEncryptionSettings target) throws Exception {
		Context d = document;
		// Same order as Context.permissions. The annotations permission also allows filling in.
		int[] allow = { com.lowagie.text.pdf.PdfWriter.ALLOW_PRINTING, com.lowagie.text.pdf.PdfWriter.ALLOW_MODIFY_CONTENTS, com.lowagie.text.pdf.PdfWriter.ALLOW_COPY,
				com.lowagie.text.pdf.PdfWriter.ALLOW_MODIFY_ANNOTATIONS | com.lowagie.text.pdf.PdfWriter.ALLOW_FILL_IN };
		int permissions = 0, level = d.getEncryptionLevel();
		for (int i = 0; i < allow.length; i++)
			permissions |= d.getPermissions()[i] == 1 ? allow[i] : 0;
		// 40 and 128 mean RC4, 129 AES 128, and any other level above 0 AES 256.
		if (level > 0)
			target.setEncryption(d.getUserPassword().getBytes(), d.getMasterPassword().getBytes(), permissions,
					level == 40 ? com.lowagie.text.pdf.PdfWriter.STANDARD_ENCRYPTION_40 : level == 128 ? com.lowagie.text.pdf.PdfWriter.STANDARD_ENCRYPTION_128
							: level == 129 ? com.lowagie.text.pdf.PdfWriter.ENCRYPTION_AES_128 : com.lowagie.text.pdf.PdfWriter.ENCRYPTION_AES_256_V3);
	}

	/** after the pages: the page and zoom the PDF opens at (DocumentPropertiesDialog2), the bookmarks as outlines */
	void writeNavigation(com.lowagie.text.pdf.PdfWriter out) {
		Context d = document;
		float[] zooms = { 16, 8, 4, 2, 1.5f, 1.25f, 1, .75f, .5f, .25f }; // the zoom list of the dialog, then fit window, width, visible, default
		// Indexes 0 to 9 pick a zoom from the list, 10 is fit window, 11 fit width, 12 fit
		// visible. Any higher index gives zoom 0, which leaves the viewer's zoom.
		int zoom = d.zoomIndex, type = zoom == 10 ? PdfDestination.FIT : zoom == 12 ? PdfDestination.FITB : 0;
		PdfDestination view = type > 0 ? new PdfDestination(type)
				: zoom == 11 ? new PdfDestination(PdfDestination.FITH, 10000)
				: new PdfDestination(PdfDestination.XYZ, -1, -1, zoom < 10 ? zooms[zoom] : 0);
		// The page number is clamped to the last page.
		out.setOpenAction(PdfAction.gotoLocalPage(Math.min(d.pageNumber, d.getPageCount()), view, out));
		writeOutlines(out, out.getRootOutline(), bookmarks);
	}

	/** the bookmarks under node as outlines of parent, each to its page (offset, 1 = first) in its colour and style */
	void writeOutlines(com.lowagie.text.pdf.PdfWriter out, PdfOutline parent, StyleNode node) {
		for (int i = 0; i < node.getChildCount(); i++) {
			StyleNode mark = (StyleNode) node.getChildAt(i);
			PdfDestination target = new PdfDestination(PdfDestination.FIT);
			// Bookmark pages count from 1 and are clamped to the last page.
			target.addPage(out.getPageReference(Math.min(mark.getOffset(), document.getPageCount())));
			PdfOutline outline = new PdfOutline(parent, target, mark.getText());
			outline.setColor(mark.getColor());
			outline.setStyle(mark.getFontStyleCode());
			writeOutlines(out, outline, mark);
		}
	}

	/** the bookmarks of the document: StyleNode items (title, style, colour, target page) beside the pages */
	StyleNode bookmarks = new StyleNode("", 0);

	JTree createBookmarkTree() {
		JTree tree = new JTree(new javax.swing.tree.DefaultTreeModel(bookmarks));
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.setCellRenderer(new app.pdf.form.BookmarkTreeCellRenderer());
		tree.setEditable(true); // the bookmark dialog shows an edited bookmark anew by starting and cancelling its editing
		tree.setCellEditor(new javax.swing.DefaultCellEditor(new JTextField()) {
			// Only a null event allows editing, so the dialog can start it in code but no click
			// can.
			public boolean isCellEditable(java.util.EventObject e) {
				return e == null;
			}
		});
		tree.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent e) {
				if (e.getClickCount() == 2)
					editBookmark();
			}
		});
		return tree;
	}

	/** Bookmarks > Add: a bookmark to the page shown, opened in the bookmark dialog */
	public void addBookmark() {
		// Page numbers count from 1.
		int page = document.indexOf(pageView) + 1;
		StyleNode mark = new StyleNode("Page " + page, page);
		((javax.swing.tree.DefaultTreeModel) bookmarkTree.getModel()).insertNodeInto(mark, bookmarks, bookmarks.getChildCount());
		bookmarkTree.setSelectionPath(new javax.swing.tree.TreePath(mark.getPath()));
		editBookmark();
	}

	/** Bookmarks > Edit (or a double click): the selected bookmark in the bookmark dialog */
	public void editBookmark() {
		javax.swing.tree.TreePath path = bookmarkTree.getSelectionPath();
		if (path == null)
			return;
		dialogOpen = true;
		new BookmarkDialog(this, (StyleNode) path.getLastPathComponent()).setVisible(true);
	}

	public void removeBookmark() {
		javax.swing.tree.TreePath path = bookmarkTree.getSelectionPath();
		if (path != null)
			((javax.swing.tree.DefaultTreeModel) bookmarkTree.getModel()).removeNodeFromParent((StyleNode) path.getLastPathComponent());
	}

	/** Pages > Remove page: the page shown goes (not the only one), the pages after it move up */
	public void removePage() {
		int index = document.indexOf(pageView);
		// The only page cannot be removed.
		if (document.getPageCount() < 2)
			return;
		// Radio groups drop the buttons of the page while its old index is still valid.
		for (Object group : document.groups.values())
			((ItemGroup) group).removeFieldsOnPage(index);
		document.getPages().remove(pageView);
		pagePanel.remove(pageView);
		// Renumbered before each page updates, so the pages see their new indexes.
		document.validatePages();
		for (int i = 0; i < document.getPageCount(); i++)
			document.getPage(i).updatePage();
		// The page before the removed one is shown, or the first.
		selectPage(Math.max(0, index - 1));
		pagePanel.revalidate();
		pagePanel.repaint();
		document.setModified(true, "");
	}

	/** Pages > Page order: the dialog starts at the page shown */
	public void showPageOrder() {
		PageOrderDialog2 dialog = new PageOrderDialog2(this, document);
		dialog.itemList.setSelectedIndex(document.indexOf(pageView));
		dialog.setVisible(true);
	}

	/** Pages > Zoom in / out: the pages and their items at the scale, the ruler follows */
	public void setZoom(double scale) {
		this.scale = scale;
		for (int i = 0; i < document.getPageCount(); i++)
			document.getPage(i).setZoom(scale);
		ruler.repaint();
	}

	/** saves the settings, removes the temporary folder and ends the program */
	public void quit() {
		SettingsStore.saveDefaultProperties();
		// Only files directly in the temporary folder are deleted, then the folder itself.
		File[] files = new File(tempDir).listFiles();
		for (int i = 0; files != null && i < files.length; i++)
			files[i].delete();
		new File(tempDir).delete();
		dispose();
		System.exit(0);
	}
}
