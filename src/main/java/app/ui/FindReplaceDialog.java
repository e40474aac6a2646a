/*
 * Lists the form fields of a page in a two-column table (a type icon and an editable name) and
 * lets the user select, rename, find and bulk-replace fields by name. loadItems fills the table
 * and the visibleItems vector in step, so row i of the table always stands for element i of
 * visibleItems, and every handler relies on that. Clicking a row selects its field on the page
 * canvas. Find next and replace all search field names for the text in the find box. Editing a
 * name cell renames the field through a table action button. One inner dispatcher routes all
 * button, table mouse and window events.
 */
package app.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import app.pdf.form.TableActionButton;

public class FindReplaceDialog extends JDialog {
	private MainFrame editor;
	/**
	 * The page whose fields are listed; loadItems replaces it, and selection and repaint calls go
	 * to its canvas.
	 */
	private PageView document;
	/**
	 * Index of the row last chosen by a click, a find, a rename or a replace; -1 means no row, so
	 * the next find starts at row 0.
	 */
	private int selectedRow = -1;
	/**
	 * Fields shown in the table, in row order; it is rebuilt together with the table rows by
	 * loadItems.
	 */
	private Vector visibleItems;

	/**
	 * Each dialog loads its icons once; the type-column renderer picks one of them from the
	 * field's type code.
	 */
	private ImageIcon textIcon = new ImageIcon(getClass().getResource(
			"/resources/images/Text.gif"));
	private ImageIcon multilineIcon = new ImageIcon(getClass().getResource(
			"/resources/images/Multiline.gif"));
	private ImageIcon passwordIcon = new ImageIcon(getClass().getResource(
			"/resources/images/Password.gif"));
	private ImageIcon buttonIcon = new ImageIcon(getClass().getResource(
			"/resources/images/Button.gif"));
	private ImageIcon choiceIcon = new ImageIcon(getClass().getResource(
			"/resources/images/Choice.gif"));
	private ImageIcon listIcon = new ImageIcon(getClass().getResource(
			"/resources/images/List.gif"));
	private ImageIcon radioIcon = new ImageIcon(getClass().getResource(
			"/resources/images/Radio.gif"));
	private ImageIcon checkboxIcon = new ImageIcon(getClass().getResource(
			"/resources/images/Checkbox.gif"));
	private ImageIcon barcodeIcon = new ImageIcon(getClass().getResource(
			"/resources/images/Barcode.gif"));
	private ImageIcon barcodeMultiIcon = new ImageIcon(getClass().getResource(
			"/resources/images/Barcode-Multi.gif"));
	private ImageIcon penIcon = new ImageIcon(getClass().getResource(
			"/resources/images/pen.png"));

	private static final ResourceBundle optionsBundle = java.util.ResourceBundle
			.getBundle("resources/options");

	private static final ResourceBundle findBundle = java.util.ResourceBundle
			.getBundle("resources/FindDialog");

	/**
	 * The four empty starting rows are only placeholders, because loadItems clears all rows with
	 * setRowCount(0) before adding fields.
	 */
	protected DefaultTableModel tableModel = new DefaultTableModel(
			new Object[][] { { null, null }, { null, null }, { null, null },
					{ null, null }, }, new String[] { "T",
					optionsBundle.getString("formField") }) {

		// Declaring column 0 as Integer lets the renderer below cast the cell value to Integer.
		Class[] columnTypes = { java.lang.Integer.class, java.lang.String.class };

		// Only the name column accepts edits; the type column is display-only.
		boolean[] columnEditable = { false, true };

		public Class getColumnClass(int col) {
			return columnTypes[col];
		}

		public boolean isCellEditable(int row, int col) {
			return columnEditable[col];
		}
	};

	protected JButton findButton;

	protected JButton replaceAllButton;

	protected JTextField findField;

	protected JLabel findLabel;

	protected JLabel replaceLabel;

	protected JPanel buttonPanel;

	protected JPanel tablePanel;

	protected JPanel findPanel;

	protected JScrollPane tableScroll;

	protected JPanel mainPanel;

	protected JButton closeButton;

	protected JTextField replaceField;

	protected JTable table;

	protected TitledBorder itemListBorder;

	public FindReplaceDialog(MainFrame editor, PageView document) {

		// The owner is the frame that holds the editor, and false makes the dialog modeless so the
		// editor stays usable while it is open.
		super(JOptionPane.getFrameForComponent(editor), "", false);

		this.editor = editor;
		this.document = document;

		initComponents();

		// Pinning the preferred, minimum and maximum width to 30 pixels keeps the icon column
		// narrow, since header resizing is also turned off.
		TableColumn col = table.getColumnModel().getColumn(0);
		col.setPreferredWidth(30);
		col.setMaxWidth(30);
		col.setMinWidth(30);
		// ----------------------------------------------------------------------
		table.getColumnModel().getColumn(0).setCellRenderer(
				new DefaultTableCellRenderer() {

					public Component getTableCellRendererComponent(
							JTable table, Object value, boolean selected,
							boolean focused, int row, int column) {
						// The superclass call supplies the selection colours and returns one
						// shared label, so every branch below must set its own icon.
						JLabel cell = (JLabel) super
								.getTableCellRendererComponent(table, value,
										selected, focused, row, column);

						// Text is cleared so that only the icon shows; for example, a value of 4
						// shows the checkbox icon with no number beside it.
						if (value != null) {
							cell.setText("");
							cell.setHorizontalAlignment(JLabel.CENTER);
							cell.setIconTextGap(0);

							switch (((Integer) value).intValue()) {
							case 1: // text
								cell.setIcon(textIcon);
								break;

							case 2: // button
								cell.setIcon(buttonIcon);
								break;

							case 3: // radio
								cell.setIcon(radioIcon);
								break;

							case 4: // checkbox
								cell.setIcon(checkboxIcon);
								break;

							case 5: // choice
								cell.setIcon(choiceIcon);
								break;

							case 6: // list
								cell.setIcon(listIcon);
								break;

							case 7: // password
								cell.setIcon(passwordIcon);
								break;

							case 8: // multi-text
								cell.setIcon(multilineIcon);
								break;

							case 9: // pen
								cell.setIcon(penIcon);
								break;

							case 10: // barcode
								cell.setIcon(barcodeIcon);
								break;

							case 11: // multi-barcode
								cell.setIcon(barcodeMultiIcon);
								break;

							// Unknown type codes get no icon; without this, the reused label would
							// keep the icon from the last cell it drew.
							default:
								cell.setIcon(null);
							}
						} else {
							cell.setIcon(null);
						}

						return cell;
					}
				});

		// Rename action for the name column: it writes the edited value into the field for that
		// row, mirrors it in the editor's name box, makes that row current and clears the find
		// box.
		AbstractAction ap = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				TableActionButton tb = (TableActionButton) e.getSource();

				// The button's row indexes visibleItems directly, which is valid only because
				// table rows and visibleItems share one order.
				FormField3 item = (FormField3) visibleItems.get(tb.getRow());
				String stemp = (String) tb.getValue();
				item.setName(stemp);
				editor.nameField.setText(item.getName());
				selectedRow = tb.getRow();

				findField.setText("");
				// Sets the document's modified flag directly, unlike replaceAll, which calls
				// setModified.
				editor.document.modified = true;
			}
		};

		// The action button is built with the table and the rename action; no reference to it is
		// kept here.
		new TableActionButton(table, ap);
		// The table is filled once at construction; callers can call loadItems again to show
		// another page.
		loadItems(document);

		// Make border for mainPanel
		mainPanel.setBorder(new EtchedBorder(SystemColor.controlLtHighlight,
				SystemColor.controlShadow));

		// Make border for tablePanel
		tablePanel.setBorder(itemListBorder);

		// The dialog is centred on the editor but left hidden; the caller must make it visible.
		this.setLocationRelativeTo(editor);
		this.setVisible(false);

		// Making the find button the default means pressing Enter in the dialog runs find next.
		getRootPane().setDefaultButton(findButton);

		// Frame decorations are requested only when decorated dialogs are on and the current look
		// and feel can draw them.
		if (JDialog.isDefaultLookAndFeelDecorated()) {

			boolean supportsWindowDecorations = UIManager
					.getLookAndFeel().getSupportsWindowDecorations();

			if (supportsWindowDecorations) {
				getRootPane().setWindowDecorationStyle(JRootPane.FRAME);
			}
		}

	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {

		// The titled border is kept in a field so the constructor can apply it to the table panel
		// again.
		itemListBorder = BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight,
						SystemColor.controlShadow), optionsBundle.getString("itemList"));

		GridBagConstraints gridBagConstraints;

		mainPanel = new JPanel();
		tablePanel = new JPanel();
		tableScroll = new JScrollPane();
		table = new JTable();
		findPanel = new JPanel();
		findLabel = new JLabel();
		replaceLabel = new JLabel();
		findField = new JTextField();
		replaceField = new JTextField();
		findButton = new JButton();
		replaceAllButton = new JButton();
		buttonPanel = new JPanel();
		closeButton = new JButton();

		// One dispatcher serves as action, mouse and window listener, and tells sources apart by
		// identity.
		EventDispatcher eventDispatcher = new EventDispatcher();

		// The system close box disposes the dialog, and windowClosing also clears the editor's
		// reference to it.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle(optionsBundle.getString("listItems"));
		setBackground(SystemColor.control);
		addWindowListener(eventDispatcher);

		// A one-cell grid makes mainPanel fill the whole content pane.
		getContentPane().setLayout(new GridLayout(1, 1));

		mainPanel.setBackground(SystemColor.control);
		mainPanel.setBorder(BorderFactory.createEtchedBorder(
				SystemColor.controlLtHighlight, SystemColor.controlShadow));
		mainPanel.setLayout(new GridBagLayout());

		tablePanel.setBorder(itemListBorder);
		tablePanel.setMinimumSize(new Dimension(47, 456));
		tablePanel.setOpaque(false);
		tablePanel.setPreferredSize(new Dimension(476, 456));
		tablePanel.setLayout(new GridBagLayout());

		tableScroll.setAutoscrolls(true);
		tableScroll.setPreferredSize(new Dimension(452, 412));

		table.setModel(tableModel);
		table.setCellSelectionEnabled(true);
		table.setFillsViewportHeight(true);
		table.setIntercellSpacing(new Dimension(0, 0));
		// An 18 pixel row height fits the type icons.
		table.setRowHeight(18);

		table.setShowHorizontalLines(false);
		table.setShowVerticalLines(false);
		table.getTableHeader().setResizingAllowed(false);
		table.getTableHeader().setReorderingAllowed(false);
		table.setUpdateSelectionOnSort(false);
		// Row selection on the canvas is driven by mouse presses on the table.
		table.addMouseListener(eventDispatcher);
		tableScroll.setViewportView(table);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(6, 6, 6, 6);
		// The scroll pane takes all spare space in the table panel, with 6 pixel margins.
		tablePanel.add(tableScroll, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(10, 10, 10, 10);
		// The table panel sits in row 0 of mainPanel and gets all of its extra height.
		mainPanel.add(tablePanel, gridBagConstraints);

		findPanel.setBorder(BorderFactory.createEtchedBorder());
		findPanel.setMinimumSize(new Dimension(10, 85));
		findPanel.setLayout(new GridBagLayout());

		findLabel.setText(findBundle.getString("findLabel.text"));

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(4, 5, 3, 4);
		findPanel.add(findLabel, gridBagConstraints);

		replaceLabel.setText(findBundle.getString("replaceLabel.text"));

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(0, 5, 0, 4);
		findPanel.add(replaceLabel, gridBagConstraints);

		// The find field has no grid position set, so the default relative placement decides its
		// cell.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(4, 0, 3, 8);
		findPanel.add(findField, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(0, 0, 0, 8);
		findPanel.add(replaceField, gridBagConstraints);

		findButton.setText(findBundle.getString("btFind.text"));
		findButton.addActionListener(eventDispatcher);

		// The find button and the replace-all button share cell (1,2); the WEST and EAST anchors
		// put one at each end of it.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(4, 0, 4, 7);
		findPanel.add(findButton, gridBagConstraints);

		replaceAllButton.setText(findBundle.getString("btReplaceAll.text"));
		replaceAllButton.addActionListener(eventDispatcher);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(4, 0, 4, 7);
		findPanel.add(replaceAllButton, gridBagConstraints);

		// With no gridy set, the find panel is placed relative to the last component, below the
		// table panel.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.insets = new Insets(0, 12, 6, 12);
		mainPanel.add(findPanel, gridBagConstraints);

		buttonPanel.setMinimumSize(new Dimension(260, 30));
		buttonPanel.setPreferredSize(new Dimension(180, 30));
		// Right alignment puts the close button at the right edge.
		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 8, 2));

		closeButton.setText(findBundle.getString("btClose.text"));
		closeButton.setFocusPainted(false);
		closeButton.setMaximumSize(new Dimension(85, 26));
		closeButton.setMinimumSize(new Dimension(85, 26));
		closeButton.setPreferredSize(new Dimension(85, 26));
		closeButton.addActionListener(eventDispatcher);
		buttonPanel.add(closeButton);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(0, 12, 5, 12);
		mainPanel.add(buttonPanel, gridBagConstraints);

		getContentPane().add(mainPanel);

		// A fixed starting size replaces the size the layout would compute from the preferred
		// sizes above.
		setSize(new Dimension(333, 504));
	}

	/** Closes the dialog */

	private void closeDialog(java.awt.event.WindowEvent evt) {

		// Clears the editor's link to this dialog before disposing it, so the editor no longer
		// refers to a closed dialog.
		editor.findDialog = null;
		this.hide();
		this.dispose();
	}

	/** Closes the dialog */

	private void closeDialog(java.awt.event.ActionEvent evt) {

		// Does the same as the window-event version, for the close button.
		editor.findDialog = null;
		this.hide();
		this.dispose();
	}

	/**
	 * Called on mouse press: it takes the table's selected row, selects that field alone on the
	 * canvas, makes it the anchor, scrolls the page to its bounds and copies its name into both
	 * the editor's name box and the find box. A press outside any row (row -1) only clears the
	 * canvas selection.
	 */
	private void selectClickedRow(java.awt.event.MouseEvent evt) {
		int r = table.getSelectedRow();
		int c = table.getSelectedColumn();

		// Selection handles are turned on before the branch, so they are on even when nothing gets
		// selected.
		document.canvas.handlesVisible = true;
		selectedRow = r;

		if (r >= 0) {

			// Get data item from selected row
			FormField3 dataItem;
			// The row index maps straight into visibleItems.
			dataItem = (FormField3) visibleItems.get(r);

			// Unselect any other items
			document.canvas.clearSelection();

			// Select the item
			document.canvas.select(dataItem);
			document.canvas.anchor = dataItem;
			dataItem.select();

			// Make sure item is visible
			editor.showBounds(dataItem.getLeft(),
					dataItem.getTop(),
					dataItem.getWidth(),
					dataItem.getHeight());

			// Display item name
			editor.nameField.setText(dataItem.getName());

			// Display name in find field
			findField.setText(dataItem.getName());

			document.canvas.repaint();
		} else {
			document.canvas.clearSelection();
			document.canvas.repaint();
		}
	}

	/**
	 * Searches forward from the row after selectedRow for the first name containing the find text,
	 * and selects it the same way a click would. It does not wrap: with selectedRow at 3 and the
	 * only match at row 1, nothing happens. An empty find box does nothing.
	 */
	private void findNext(java.awt.event.ActionEvent evt) {
		int count = tableModel.getRowCount();
		String searchField = findField.getText();

		FormField3 item = null;

		if (searchField != null && searchField.length() > 0) {
			// The loop reads count from the table model and indexes visibleItems, which works only
			// while the two hold the same number of entries.
			for (int i = selectedRow + 1; i < count; i++) {

				item = (FormField3) visibleItems.get(i);

				if (item != null) {
					// The match is a case-sensitive substring test.
					if (item.getName().contains(searchField)) {
						// Unselect any other items
						document.canvas.clearSelection();

						// Select the item
						document.canvas.select(item);
						document.canvas.anchor = item;
						item.select();

						// Make sure item is visible
						editor.showBounds(item.getLeft(), item.getTop(),
								item.getWidth(), item.getHeight());

						// Display item name
						editor.nameField.setText(item.getName());

						document.canvas.repaint();

						// Selecting the row, storing it and scrolling to it keep the table in
						// step, and the next search starts at i + 1.
						this.table.setRowSelectionInterval(i, i);
						selectedRow = i;
						scrollToRow(selectedRow);
						requestFocus();

						break;
					}
				}
			}
		}
	}

	/**
	 * Renames every listed field whose name contains the find text, replacing every occurrence;
	 * for example, with find "addr" and replace "home", the name "addr_addr2" becomes
	 * "home_home2". The change is written to both the field and column 1 of its row.
	 */
	private void replaceAll(java.awt.event.ActionEvent evt) {
		int count = tableModel.getRowCount();
		String searchField = findField.getText();
		String replaceField = this.replaceField.getText();

		FormField3 item = null;

		if (searchField != null && searchField.length() > 0) {
			for (int i = 0; i < count; i++) {
				item = (FormField3) visibleItems.get(i);

				if (item != null) {
					if (item.getName().contains(searchField)) {
						// Change item name
						item.setName(item.getName().replace(searchField,
								replaceField));
						// After the loop, selectedRow holds the last row that was changed.
						selectedRow = i;

						tableModel.setValueAt(item.getName(), i, 1);
						// Marks the document modified once for each renamed field.
						editor.document.setModified(true, "ReplaceAction");
					}
				}
			}
		}
	}

	/** Shows or hides the dialog */
	public void setVisible(boolean visible) {
		super.setVisible(visible);
	}

	/**
	 * Rebuilds the table and visibleItems from the given page. Null fields and fields with
	 * sizeLocked set are left out, so row numbers need not match positions in the page's field
	 * list.
	 */
	public void loadItems(PageView document) {
		this.document = document;

		FormField3 item;
		visibleItems = new Vector();
		// Clearing the rows also removes the placeholder rows from the model's initial data.
		tableModel.setRowCount(0);

		if (this.document.fields.size() == 0)
			return;

		for (int i = 0; i < this.document.fields.size(); i++) {
			item = (FormField3) this.document.fields.elementAt(i);

			if (item != null && !item.sizeLocked) {
				int contentType = item.getType();
				// Column 0 gets the field's type code, which the renderer turns into an icon, and
				// column 1 gets its name.
				tableModel.addRow(new Object[] { new Integer(contentType),
						item.getName() });
				visibleItems.addElement(item);
			}
		}
	}

	/**
	 * Scrolls the table so the first cell of the given row comes into view.
	 */
	public void scrollToRow(int row) {
		// The cast holds because initComponents makes the table the viewport view of tableScroll.
		JViewport viewport = (JViewport) table.getParent();

		// This rectangle is relative to the table where the
		// northwest corner of cell (0,0) is always (0,0).
		Rectangle rect = table.getCellRect(row, 0, true);

		// The location of the viewport relative to the table
		Point pt = viewport.getViewPosition();
		// Translate the cell location so that it is relative
		// to the view, assuming the northwest corner of the
		// view is (0,0)
		rect.setLocation(rect.x - pt.x, rect.y - pt.y);

		// The table forwards the request to its viewport.
		table.scrollRectToVisible(rect);
	}

	// ----------------------------------------------------------------------
	// Various events are handled in this class
	// ----------------------------------------------------------------------

	private class EventDispatcher implements ActionListener, MouseListener,
			WindowListener {

		/**
		 * Routes each button to its handler; any other source is ignored.
		 */
		public void actionPerformed(java.awt.event.ActionEvent evt) {
			if (evt.getSource() == closeButton) {
				closeDialog(evt);

			} else if (evt.getSource() == findButton) {
				findNext(evt);

			} else if (evt.getSource() == replaceAllButton) {
				replaceAll(evt);
			}
		}

		// ----------------------------------------------------------------------
		public void mouseClicked(MouseEvent evt) {
		}

		// ----------------------------------------------------------------------
		public void mouseEntered(MouseEvent evt) {
		}

		// ----------------------------------------------------------------------
		public void mouseExited(MouseEvent evt) {
		}

		// ----------------------------------------------------------------------
		public void mousePressed(MouseEvent evt) {
			// Only presses on the table are handled, and the selection is read in
			// selectClickedRow.
			if (evt.getSource() == table) {
				selectClickedRow(evt);
			}
		}

		// ----------------------------------------------------------------------
		public void mouseReleased(MouseEvent evt) {
		}

		// ----------------------------------------------------------------------
		public void windowActivated(WindowEvent evt) {
		}

		// ----------------------------------------------------------------------
		public void windowClosed(WindowEvent evt) {
		}

		// ----------------------------------------------------------------------
		public void windowClosing(WindowEvent evt) {
			// Close me now
			if (evt.getSource() == FindReplaceDialog.this) {
				// Runs the same cleanup as the close button when the user closes the window.
				closeDialog(evt);
			}
		}

		// ----------------------------------------------------------------------
		public void windowDeactivated(WindowEvent evt) {
		}

		// ----------------------------------------------------------------------
		public void windowDeiconified(WindowEvent evt) {
		}

		// ----------------------------------------------------------------------
		public void windowIconified(WindowEvent evt) {
		}

		// ----------------------------------------------------------------------
		public void windowOpened(WindowEvent evt) {
		}
	}

}
