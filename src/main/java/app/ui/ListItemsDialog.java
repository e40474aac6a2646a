/*
 * Modal Swing dialog that edits the item texts and export values of a list-type FormField3 before
 * writing them back to it. Two parallel collections hold the state: listModel carries the display
 * texts shown in itemJList and values carries the export values at the same indexes, and every
 * add, delete, change, move and sort updates both at one index so each pair stays aligned. The
 * constructor builds the widgets through initComponents, copies the field's options, fills the
 * list and wires InputWatcher, DeleteListener, EventRouter and valueChanged. Okay writes the
 * pairs, the sort and editable flags and the selection to each hidden type 5 or 6 item in
 * program.itemHolder, while Cancel only disposes.
 */
package app.ui;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Document;

import app.pdf.form.ArraySorter;

/**
 * Acts as its own list selection listener, so selecting a row enables the row buttons and loads
 * that row's pair into the two text fields.
 */
public class ListItemsDialog extends JDialog implements ListSelectionListener {

	/**
	 * Main window, used as the dialog owner, for placement and to reach itemHolder.items.
	 */
	private MainFrame program;
	/**
	 * Field being edited; its options are replaced by the working values only on Okay.
	 */
	private FormField3 listItem;
	/**
	 * Display texts; index i here always belongs with index i of values.
	 */
	private DefaultListModel listModel;
	private int selectedIndex = -1;
	/**
	 * Working copy of listItem.options made by the Vector copy constructor, so Cancel leaves the
	 * field's own options untouched.
	 */
	private Vector values;

	/**
	 * Supplies every label and title; a missing bundle makes class initialization fail.
	 */
	private static final ResourceBundle messages = ResourceBundle.getBundle("resources/options");

	protected JButton addButton;
	protected JButton cancelButton;
	protected JButton deleteButton;
	protected JButton downButton;
	protected JButton changeButton;
	protected JCheckBox editableCheck;
	protected JTextField itemField;
	protected JTextField valueField;
	protected JLabel itemLabel;
	protected JLabel valueLabel;
	protected JLabel defaultLabel;
	protected JPanel itemSettingsPanel;
	protected JPanel itemListPanel;
	protected JScrollPane listScroll;
	protected JList itemJList;
	protected JPanel contentPanel;
	protected JButton okButton;
	protected JCheckBox sortCheck;
	protected TitledBorder settingsBorder;
	protected TitledBorder listBorder;
	protected JButton upButton;


	public ListItemsDialog(MainFrame program, final FormField3 listItem) {
		// Owner is the Frame ancestor of program; the empty title is replaced below, and true
		// makes the dialog modal.
		super(JOptionPane.getFrameForComponent(program), "", true);
		this.program = program;
		this.listItem = listItem;

		// Must run before anything else here, since every widget field is null until
		// initComponents creates it.
		initComponents();

		if (MainFrame.osName.startsWith("Mac")) {
		}

		// For type 6 the editable checkbox is relabelled with the "multiSelect" text instead of
		// "editable".
		if (listItem.getType() == 6) {
			editableCheck.setText(messages.getString("multiSelect"));
		}

		values = new Vector(listItem.options);

		// One watcher serves the add button and both text fields, so pressing Enter in either
		// field runs the same add logic as the button.
		InputWatcher watcher = new InputWatcher(addButton);
		addButton.addActionListener(watcher);
		deleteButton.addActionListener(new DeleteListener());
		itemJList.addListSelectionListener(this);
		itemField.addActionListener(watcher);
		itemField.getDocument().addDocumentListener(watcher);
		valueField.addActionListener(watcher);
		valueField.getDocument().addDocumentListener(watcher);

		listModel = new DefaultListModel();
		// Texts come from getItemText per row; with zero rows the list starts empty and nothing is
		// selected.
		int rows = listItem.getRowCount();
		if (rows > 0) {
			for (int i = 0; i < rows; i++) {
				listModel.addElement(listItem.getItemText(i));
			}
		}

		itemJList.setModel(listModel);
		if (rows > 0) {
			// Because this dialog was registered as selection listener above, this selection fires
			// valueChanged, which enables the row buttons and fills both fields; JList ignores an
			// index at or past the list's end.
			itemJList.setSelectedIndex(listItem.topIndex);
		}
		editableCheck.setSelected(listItem.isLocked());
		// sortCheck's item listener is already attached, so setting it true here fires
		// onSortToggled and sorts the list as soon as the dialog is built.
		sortCheck.setSelected(listItem.isSelectedState());

		contentPanel.setBorder(new EtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow));
		itemSettingsPanel.setBorder(settingsBorder);
		itemListPanel.setBorder(listBorder);

		/* Set the title for the given list user object. */
		int count = 0;
		// Counts hidden items of type 5 or 6; with two or more, the title gets " + <multi>"
		// appended, e.g. "<name> + <multi>".
		for (int i = 0; i < program.itemHolder.items.size(); i++) {
			FormField3 item = (FormField3) program.itemHolder.items.get(i);
			if (item.type == 5 || item.type == 6) {
				if (item.isHidden()) {
					count = count + 1;
				}
			}
		}

		if (count > 1) {
			setTitle(messages.getString("listItems") + " <" + listItem.getName() + ">" + " + " + "<multi>");
		} else {
			setTitle(messages.getString("listItems") + " <" + listItem.getName() + ">");
		}

		// Only positions the dialog; it stays hidden until a caller makes it visible.
		this.setLocationRelativeTo(program);
		setVisible(false);

		/* Make the okay button the default for the dialog. */
		this.getRootPane().setDefaultButton(okButton);

		// Frame decorations are used only when decorated dialogs are the default and the current
		// look and feel can draw them.
		if (JDialog.isDefaultLookAndFeelDecorated()) {
			if (UIManager.getLookAndFeel().getSupportsWindowDecorations()) {
				this.getRootPane().setWindowDecorationStyle(JRootPane.FRAME);
			}
		}
	}

	/**
	 * Builds every widget with absolute bounds inside null-layout panels on a fixed, non-resizable
	 * 446 by 396 dialog, so moving a widget means changing its setBounds numbers. Add and delete
	 * get their listeners in the constructor; the other buttons, sortCheck and the field key
	 * handling go through one shared EventRouter.
	 */
	private void initComponents() {

		/**
		 Borders.
		 */
		settingsBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow), messages.getString("itemSettings"));
		listBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow), messages.getString("itemList"));

		contentPanel = new JPanel();
		itemSettingsPanel = new JPanel();
		itemLabel = new JLabel();
		itemField = new JTextField();
		valueLabel = new JLabel();
		valueField = new JTextField();
		addButton = new JButton();
		changeButton = new JButton();
		cancelButton = new JButton();
		okButton = new JButton();
		itemListPanel = new JPanel();
		listScroll = new JScrollPane();
		itemJList = new JList();
		defaultLabel = new JLabel();
		upButton = new JButton();
		downButton = new JButton();
		sortCheck = new JCheckBox();
		editableCheck = new JCheckBox();
		deleteButton = new JButton();

		/* Listener for the various listlitem components. */
		final ListItemsDialog.EventRouter router = new EventRouter();

		setTitle(messages.getString("listItems"));
		setBackground(SystemColor.control);
		setModal(true);
		setResizable(false);
		// A 1 by 1 grid stretches contentPanel over the whole content pane.
		getContentPane().setLayout(new GridLayout(1, 1));
		contentPanel.setBackground(SystemColor.control);
		contentPanel.setBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow));
		// With a null layout, setBounds alone decides placement; the preferred, minimum and
		// maximum sizes set below do not move anything.
		contentPanel.setLayout(null);

		itemSettingsPanel.setBorder(settingsBorder);
		itemSettingsPanel.setOpaque(false);
		itemSettingsPanel.setLayout(null);

		// Each label and field uses a font one point smaller than the default, and the buttons use
		// one two points smaller.
		itemLabel.setFont(itemLabel.getFont().deriveFont(itemLabel.getFont().getSize() - 1.0F));
		itemLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		itemLabel.setText(messages.getString("item"));
		itemLabel.setAlignmentX(1.0F);
		itemSettingsPanel.add(itemLabel);
		itemLabel.setBounds(10, 26, 84, 15);

		itemField.setFont(itemField.getFont().deriveFont(itemField.getFont().getSize() - 1.0F));
		itemField.setFocusCycleRoot(true);
		itemField.setNextFocusableComponent(valueField);
		itemField.setPreferredSize(new Dimension(190, 21));
		// Lets EventRouter move focus to valueField when Tab is released here.
		itemField.addKeyListener(router);
		itemSettingsPanel.add(itemField);
		itemField.setBounds(95, 24, 214, 21);

		valueLabel.setFont(valueLabel.getFont().deriveFont(valueLabel.getFont().getSize() - 1.0F));
		valueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		valueLabel.setText(messages.getString("exportValue"));
		valueLabel.setAlignmentX(1.0F);
		itemSettingsPanel.add(valueLabel);
		valueLabel.setBounds(10, 52, 84, 15);

		valueField.setFont(valueField.getFont().deriveFont(valueField.getFont().getSize() - 1.0F));
		valueField.setFocusCycleRoot(true);
		valueField.setNextFocusableComponent(itemField);
		valueField.addKeyListener(router);
		itemSettingsPanel.add(valueField);
		valueField.setBounds(95, 50, 213, 21);

		addButton.setFont(addButton.getFont().deriveFont(addButton.getFont().getSize() - 2.0F));
		addButton.setText(messages.getString("add"));
		// Starts disabled; InputWatcher enables it once text is typed into either field.
		addButton.setEnabled(false);
		addButton.setFocusPainted(false);
		addButton.setMargin(new Insets(2, 5, 2, 5));
		addButton.setMaximumSize(new Dimension(83, 26));
		addButton.setMinimumSize(new Dimension(83, 26));
		addButton.setPreferredSize(new Dimension(83, 26));
		itemSettingsPanel.add(addButton);
		addButton.setBounds(310, 22, 100, 26);

		changeButton.setFont(changeButton.getFont().deriveFont(changeButton.getFont().getSize() - 2.0F));
		changeButton.setText(messages.getString("change"));
		changeButton.setEnabled(false);
		changeButton.setFocusPainted(false);
		changeButton.setMargin(new Insets(2, 5, 2, 5));
		changeButton.setMaximumSize(new Dimension(83, 26));
		changeButton.setMinimumSize(new Dimension(83, 26));
		changeButton.setPreferredSize(new Dimension(83, 26));
		// Change is routed through EventRouter, unlike add, whose listener is the InputWatcher
		// attached in the constructor.
		changeButton.addActionListener(router);
		itemSettingsPanel.add(changeButton);
		changeButton.setBounds(310, 48, 100, 26);

		contentPanel.add(itemSettingsPanel);
		itemSettingsPanel.setBounds(14, 12, 420, 84);

		cancelButton.setText(messages.getString("Cancel"));
		cancelButton.setFocusPainted(false);
		cancelButton.setMaximumSize(new Dimension(85, 26));
		cancelButton.setMinimumSize(new Dimension(85, 26));
		cancelButton.setPreferredSize(new Dimension(85, 26));
		cancelButton.addActionListener(router);
		contentPanel.add(cancelButton);
		cancelButton.setBounds(230, 332, 110, 26);

		okButton.setText(messages.getString("Okay"));
		okButton.setFocusPainted(false);
		okButton.setMaximumSize(new Dimension(85, 26));
		okButton.setMinimumSize(new Dimension(85, 26));
		okButton.setPreferredSize(new Dimension(85, 26));
		okButton.addActionListener(router);
		contentPanel.add(okButton);
		okButton.setBounds(352, 332, 86, 26);

		itemListPanel.setBorder(listBorder);
		itemListPanel.setOpaque(false);
		itemListPanel.setLayout(null);

		itemJList.setFont(itemJList.getFont().deriveFont(itemJList.getFont().getSize() - 1.0F));
		// Single selection keeps one index that all row actions read.
		itemJList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		itemJList.setDragEnabled(true);
		listScroll.setViewportView(itemJList);

		itemListPanel.add(listScroll);
		listScroll.setBounds(141, 18, 163, 149);

		defaultLabel.setFont(defaultLabel.getFont().deriveFont(defaultLabel.getFont().getSize() - 1.0F));
		defaultLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		defaultLabel.setText(messages.getString("selectedDefault"));
		defaultLabel.setAlignmentX(1.0F);
		itemListPanel.add(defaultLabel);
		defaultLabel.setBounds(68, 176, 222, 15);

		upButton.setFont(upButton.getFont().deriveFont(upButton.getFont().getSize() - 2.0F));
		upButton.setText(messages.getString("up"));
		upButton.setEnabled(false);
		upButton.setFocusPainted(false);
		upButton.setMargin(new Insets(2, 5, 2, 5));
		upButton.setMaximumSize(new Dimension(83, 26));
		upButton.setMinimumSize(new Dimension(83, 26));
		upButton.setPreferredSize(new Dimension(83, 26));
		upButton.addActionListener(router);
		itemListPanel.add(upButton);
		upButton.setBounds(310, 114, 100, 26);

		downButton.setFont(downButton.getFont().deriveFont(downButton.getFont().getSize() - 2.0F));
		downButton.setText(messages.getString("down"));
		downButton.setEnabled(false);
		downButton.setFocusPainted(false);
		downButton.setMargin(new Insets(2, 5, 2, 5));
		downButton.setMaximumSize(new Dimension(83, 26));
		downButton.setMinimumSize(new Dimension(83, 26));
		downButton.setPreferredSize(new Dimension(83, 26));
		downButton.addActionListener(router);
		itemListPanel.add(downButton);
		downButton.setBounds(310, 142, 100, 26);

		sortCheck.setFont(sortCheck.getFont().deriveFont(sortCheck.getFont().getSize() - 2.0F));
		sortCheck.setText(messages.getString("sortItems"));
		// Only turning the box on sorts; see onSortToggled.
		sortCheck.addItemListener(router);
		itemListPanel.add(sortCheck);
		sortCheck.setBounds(11, 120, 114, 23);

		editableCheck.setFont(editableCheck.getFont().deriveFont(editableCheck.getFont().getSize() - 2.0F));
		editableCheck.setText(messages.getString("editable"));
		itemListPanel.add(editableCheck);
		// No listener is attached; its state is read only when Okay is pressed.
		editableCheck.setBounds(11, 145, 127, 23);

		deleteButton.setFont(deleteButton.getFont().deriveFont(deleteButton.getFont().getSize() - 2.0F));
		deleteButton.setText(messages.getString("delete"));
		deleteButton.setEnabled(false);
		deleteButton.setFocusPainted(false);
		deleteButton.setMargin(new Insets(2, 5, 2, 5));
		deleteButton.setMaximumSize(new Dimension(83, 26));
		deleteButton.setMinimumSize(new Dimension(83, 26));
		deleteButton.setPreferredSize(new Dimension(83, 26));
		// Its DeleteListener is attached in the constructor.
		itemListPanel.add(deleteButton);
		deleteButton.setBounds(310, 19, 100, 26);

		contentPanel.add(itemListPanel);
		itemListPanel.setBounds(14, 111, 420, 204);

		getContentPane().add(contentPanel);
		setSize(new Dimension(446, 396));
	}


	/**
	 * Action listener for the delete button.
	 */
	class DeleteListener implements ActionListener {

		/**
		 * Action performed.
		 */
		public void actionPerformed(ActionEvent e) {
			// Relies on a selection existing; the delete button is enabled only while valueChanged
			// sees a selected row.
			int index = itemJList.getSelectedIndex();
			listModel.remove(index);
			// Removing at the same index from both collections keeps every remaining pair aligned.
			values.removeElementAt(index);

			int size = listModel.getSize();

			if (size == 0) { //Nothing's left, disable firing.
				deleteButton.setEnabled(false);

			} else { //Select an index.
				// Example: with 3 rows and row 2 deleted, size becomes 2, equal to index, so index
				// drops to 1, the new last row.
				if (index == listModel.getSize()) {
					//removed item in last position
					index--;
				}

				// Selecting fires valueChanged, which loads the now-selected pair into the text
				// fields.
				itemJList.setSelectedIndex(index);
				itemJList.ensureIndexIsVisible(index);
			}
		}
	}

	/**
	 * Listener used for the add/change text fields.
	 */
	class InputWatcher implements ActionListener, DocumentListener {

		private boolean suppressed = false;
		private JButton addButton;

		public InputWatcher(JButton addButton) {
			this.addButton = addButton;
		}

		/**
		 * Executed when the action of a component is performed.
		 */
		public void actionPerformed(ActionEvent e) {
			// An empty text or one already in the list is refused with a beep and the text is
			// selected for retyping; a row just loaded by selection is therefore refused until
			// edited.
			String itemName = itemField.getText();

			//Check if item contained in list
			if (itemName.equals("") || containsItem(itemName)) {
				Toolkit.getDefaultToolkit().beep();
				itemField.requestFocusInWindow();
				itemField.selectAll();
				return;
			}

			String exportName = valueField.getText();

			//Check if value is contained in list
			if (exportName.equals("") || containsValue(exportName)) {
				Toolkit.getDefaultToolkit().beep();
				valueField.requestFocusInWindow();
				return;
			}

			// New pairs go right after the selected row, or at the top when nothing is selected;
			// e.g. with row 2 selected the pair lands at index 3.
			int index = itemJList.getSelectedIndex(); //Get selected index

			if (index == -1) { //No selections made, place at beginning
				index = 0;
			} else { //Add after the selected item
				index++;
			}

			listModel.insertElementAt(itemField.getText(), index);
			values.insertElementAt(valueField.getText(), index);

			//Reset the text field
			itemField.requestFocusInWindow();
			// Emptying a field fires removeUpdate, which disables the add button again.
			itemField.setText("");
			valueField.setText("");

			//Select the new item and make it visible.
			itemJList.setSelectedIndex(index);
			itemJList.ensureIndexIsVisible(index);
		}

		/**
		 * Function returns if the list contains the item.
		 */
		protected boolean containsItem(String itemName) {
			// Exact, case-sensitive match through equals on the model's elements.
			return listModel.contains(itemName);
		}

		/**
		 * Function returns if the list contains the value.
		 */
		protected boolean containsValue(String exportName) {
			return values.contains(exportName);
		}

		/**
		 * Document insert update.
		 */
		public void insertUpdate(DocumentEvent e) {
			// Any typed or pasted text in either field enables adding.
			enableAddButton();
		}

		/**
		 * Document remove update.
		 */
		public void removeUpdate(DocumentEvent e) {
			// Deleting text disables adding only when the edited field becomes empty.
			disableIfEmpty(e);
		}

		/**
		 * The document changed update.
		 */
		public void changedUpdate(DocumentEvent e) {
			if (!disableIfEmpty(e))
				enableAddButton();
		}

		/**
		 * Enable the add button.
		 */
		private void enableAddButton() {
			// Enabling is skipped while suppressed is true; disableIfEmpty resets it to false.
			if (!suppressed)
				addButton.setEnabled(true);
		}

		/**
		 * Disable the add button if empty.
		 */
		private boolean disableIfEmpty(DocumentEvent e) {
			Document doc = e.getDocument();
			// Each field has its own document, so emptying either field disables the add button.
			if (doc.getLength() <= 0) {
				addButton.setEnabled(false);
				suppressed = false;
				return true;
			}
			return false;
		}
	}

	/**
	 * Listener used for the list selection model.
	 */
	public void valueChanged(ListSelectionEvent e) {
		// Skips interim events during a mouse drag, acting once the selection settles.
		if (!e.getValueIsAdjusting()) {
			if (itemJList.getSelectedIndex() == -1) { //no selection
				//disable remove
				deleteButton.setEnabled(false);
				changeButton.setEnabled(false);
				upButton.setEnabled(false);
				downButton.setEnabled(false);
			} else {
				//selection, enable remove button
				deleteButton.setEnabled(true);
				changeButton.setEnabled(true);
				upButton.setEnabled(true);
				downButton.setEnabled(true);
				// Setting these texts fires the watcher's document events, which also enables the
				// add button.
				itemField.setText((String) listModel.getElementAt(itemJList.getSelectedIndex()));
				valueField.setText((String) values.elementAt(itemJList.getSelectedIndex()));
			}
		}
	}

	/**
	 * Listener used for the various non-list components.
	 */
	private class EventRouter implements ActionListener, ItemListener, KeyListener {

		/**
		 * Action performed.
		 */
		public void actionPerformed(ActionEvent e) {
			// Dispatches on source identity; sources not listed here are ignored.
			if (e.getSource() == changeButton) {
				updateSelected(e);
			} else if (e.getSource() == cancelButton) {
				onCancel(e);
			} else if (e.getSource() == okButton) {
				onOkay(e);
			} else if (e.getSource() == upButton) {
				moveUp(e);
			} else if (e.getSource() == downButton) {
				moveDown(e);
			}
		}

		/**
		 * Item listener
		 */
		public void itemStateChanged(ItemEvent e) {
			if (e.getSource() == sortCheck) {
				onSortToggled(e);
			}
		}

		/**
		 * Key pressed listener
		 */
		public void keyPressed(KeyEvent e) {
		}

		/**
		 * Keyreleased.
		 */
		public void keyReleased(KeyEvent e) {
			// Tab released in the item field jumps to the value field and back, selecting all text
			// in the target.
			if (e.getSource() == itemField) {
				focusValueField(e);
			} else if (e.getSource() == valueField) {
				focusItemField(e);
			}
		}

		/**
		 * Key typed.
		 */
		public void keyTyped(KeyEvent e) {
		}
	}

	/**
	 * Focus on the item field text area.
	 */
	private void focusItemField(KeyEvent e) {
		int key = e.getKeyCode();
		if (key == KeyEvent.VK_TAB) {
			itemField.requestFocusInWindow();
			itemField.selectAll();
		}
	}

	/**
	 * Focus on the value field text area.
	 */
	private void focusValueField(KeyEvent e) {
		int key = e.getKeyCode();
		if (key == KeyEvent.VK_TAB) {
			valueField.requestFocusInWindow();
			valueField.selectAll();
		}
	}

	/**
	 * Function is triggered when the user changes the selected item.
	 */
	private void updateSelected(ActionEvent e) {
		// Overwrites the selected pair with the field texts and clears both fields; the selection
		// stays on the same row. Without a selection nothing happens.
		int index = itemJList.getSelectedIndex();
		if (index >= 0) {
			listModel.set(index, itemField.getText());
			values.set(index, valueField.getText());
			itemField.requestFocusInWindow();
			itemField.setText("");
			valueField.setText("");
		}
	}

	/**
	 * Action performed when sorting of items is checked/unchecked.
	 */
	private void onSortToggled(ItemEvent e) {
		// Only checking sorts; unchecking leaves the current order as it is.
		if (sortCheck.isSelected()) {
			sortItems();
		}
	}

	/**
	 * Function moves selected value/item pair down.
	 */
	private void moveDown(ActionEvent e) {
		int index = itemJList.getSelectedIndex();
		// The last row cannot move down; e.g. row 1 of 4 swaps with row 2, and row 2 becomes
		// selected.
		if (index != listModel.getSize() - 1) {
			swapItems(index, index + 1);

			// Select and ensure the item remains visible
			itemJList.setSelectedIndex(index + 1);
			itemJList.ensureIndexIsVisible(index + 1);
		}
	}

	/**
	 * Moves the selected item and value up.
	 */
	private void moveUp(ActionEvent e) {
		int index = itemJList.getSelectedIndex();
		// Row 0 cannot move up; otherwise the pair swaps with the one above and the selection
		// follows it.
		if (index != 0) {
			swapItems(index, index - 1);

			// Select and ensure the item remains visible
			itemJList.setSelectedIndex(index - 1);
			itemJList.ensureIndexIsVisible(index - 1);
		}
	}

	/**
	 * Function swaps the item/value pairs at the two given positions.
	 */
	private void swapItems(int firstIndex, int secondIndex) {
		// Swaps the display texts and then the export values at the same two indexes, so each pair
		// moves as a unit.
		Object temp1 = listModel.getElementAt(firstIndex);
		Object temp2 = listModel.getElementAt(secondIndex);

		// Swap the values
		listModel.set(firstIndex, temp2);
		listModel.set(secondIndex, temp1);

		Object exportTemp1 = values.elementAt(firstIndex);
		Object exportTemp2 = values.elementAt(secondIndex);

		// Swap the export values
		values.set(firstIndex, exportTemp2);
		values.set(secondIndex, exportTemp1);
	}

	/**
	 * Function sorts the given item/values.
	 * Sorts the items together with their export values, then
	 * writes the sorted pairs back into the list model and values.
	 */
	private void sortItems() {
		int listSize = listModel.getSize();
		// Lists of zero or one row are left unchanged.
		if (listSize > 1) {
			int selected = itemJList.getSelectedIndex();
			// The selected text is remembered because its index changes after the reorder.
			Object selectedLabel = selected >= 0 ? listModel.getElementAt(selected) : null;
			// Create new array + copy of items needed for sort
			String[] sortArray = new String[listSize];
			String[] sortedArray2 = new String[listSize];
			// Both arrays are filled from the same index so text and export value start aligned.
			for (int i = 0; i < listSize; i++) {
				sortArray[i] = (String) listModel.getElementAt(i);
				sortedArray2[i] = (String) values.elementAt(i);
			}

			// Sort the items and carry the export values along
			ArraySorter.sort(sortArray, sortedArray2, 0, listSize);

			// Write the sorted pairs back
			for (int i = 0; i < listSize; i++) {
				// Writing back by position replaces every element of both collections in the new
				// order.
				listModel.set(i, (String) sortArray[i]);
				values.set(i, (String) sortedArray2[i]);
			}

			// Keep the same item selected after reordering.
			if (selectedLabel != null) {
				// indexOf finds the first row equal to the remembered text.
				int newIndex = listModel.indexOf(selectedLabel);
				itemJList.setSelectedIndex(newIndex);
				itemJList.ensureIndexIsVisible(newIndex);
			}
		}
	}

	/**
	 * Function is triggered when the cancel button is pressed.
	 */
	private void onCancel(ActionEvent e) {
		// Discards all edits; listItem is never touched on this path.
		hide();
		dispose();
	}

	/**
	 * Function is triggered when the okay button is pressed.
	 * Update selected list formObject.
	 */
	private void onOkay(ActionEvent e) {
		hide();
		// Hands the working vector itself to listItem as its new options.
		listItem.options = values;
		int listSize = listModel.getSize();

		/* List Items. */
		for (int i = 0; i < program.itemHolder.items.size(); i++) {
			FormField3 item = (FormField3) program.itemHolder.items.get(i);
			if (item.type == 5 || item.type == 6) {
				if (item.isHidden()) {
					item.refresh();

					// An item with no options starts from its own copy of the edited export
					// values.
					if (item.options.size() == 0) {
						item.options = new Vector(values); //Export values
					}

					// Each display text is passed to onNameChanged in list order.
					for (int x = 0; x < listSize; x++) {
						item.onNameChanged((String) listModel.getElementAt(x));

						/* The option list is being updated but we must increase the size of the export array. */
						if ((values.size() < listSize) && (item != listItem)) {
							if (x >= values.size()) {
								item.options.add(new String("" + x));
							}
						}
					}

					item.setSelected(sortCheck.isSelected());
					item.setLocked(editableCheck.isSelected());
					// The selected row, or -1 when nothing is selected, is passed both to
					// setMinHeight and to selectedIndex.
					item.setMinHeight(itemJList.getSelectedIndex());
					item.selectedIndex = itemJList.getSelectedIndex();
				}
			}
		}

		dispose();
	}

	/**
	 * Override the default show method.
	 */
	public void setVisible(boolean visible) {
		// Delegates straight to JDialog.setVisible.
		super.setVisible(visible);
	}

	/**
	 * Function swaps the screen positions of the cancel and okay buttons.
	 */
	public void swapButtonBounds() {
		// Exchanges the two buttons' whole bounds, size included: with the bounds set in
		// initComponents, Cancel moves to x 352 with width 86 and Okay to x 230 with width 110.
		Rectangle okayBounds = okButton.getBounds();
		Rectangle cancelBounds = cancelButton.getBounds();

		cancelButton.setBounds(okayBounds);
		okButton.setBounds(cancelBounds);
	}
}
