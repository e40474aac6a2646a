/*
 * A modal dialog for editing the option items of a form field whose type is 5 or 6, each item
 * being a label and an export value. Labels live in a DefaultListModel shown by the JList, and
 * export values live in the parallel Vector values. Each add, change, delete, move and sort edits
 * both at the same index so the pairs stay aligned. EventRouter, InputFieldListener and
 * DeleteListener turn button, text and key events into these edits, and valueChanged keeps the
 * text fields and item buttons in step with the selection. OK writes the result into the edited
 * field and into every hidden field of type 5 or 6 in the owner's document; Cancel discards it.
 */
package app.ui;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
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
 * Registers itself on its own list, so each selection change reaches valueChanged.
 */
public class ListItemsDialog2 extends JDialog implements ListSelectionListener {

	/**
	 * Supplies document.fields, which the constructor and confirm both scan.
	 */
	private MainFrame owner;
    /**
     * The field being edited; its options, check box states and selected index are overwritten
     * only in confirm.
     */
    private FormField3 item;
    /**
     * Item labels; the label at index i pairs with values.elementAt(i).
     */
    private DefaultListModel listModel;
    private int selectionIndex = -1;
    /**
     * Export values, a working copy of item.options, so edits reach the field only on OK.
     */
    private Vector values;

    /**
     * Loaded once for the class; every visible text comes from keys in this bundle.
     */
    private static final ResourceBundle messages =
        ResourceBundle.getBundle("resources/options");

    protected JButton addButton;
    protected JButton cancelButton;
    protected JButton deleteButton;
    protected JButton downButton;
    protected JButton changeButton;
    protected JCheckBox editableCheckBox;
    protected JTextField itemField;
    protected JTextField valueField;
    protected JLabel itemLabel;
    protected JLabel valueLabel;
    protected JLabel defaultLabel;
    protected JPanel itemSettingsPanel;
    protected JPanel itemListPanel;
    protected JScrollPane listScroll;
    protected JList list;
    protected JPanel contentPanel;
    protected JButton okButton;
    protected JCheckBox sortCheckBox;
    protected TitledBorder itemSettingsBorder;
    protected TitledBorder itemListBorder;
    protected JButton upButton;

    
    /**
     * Expects owner.document.fields to hold only FormField3 objects, because both field scans cast
     * each element.
     */
    public ListItemsDialog2(MainFrame owner,
                           FormField3 item) {
        // Modal with an empty title; the real title is set further down once the hidden fields are
        // counted.
        super(JOptionPane.getFrameForComponent(owner), "", true);
        this.owner = owner;
        this.item = item;

        // Must come first, because every listener registration below dereferences the components
        // that initComponents creates.
        initComponents();
        // For type 6 the same check box is labelled as multi select, but confirm still stores it
        // through setLocked.
        if (this.item.getType() == 6) {
            editableCheckBox.setText(messages.getString("multiSelect"));
        }
        
        values = new Vector(this.item.options);
        // Create a GUI listener and register it for object events
        InputFieldListener listener = new InputFieldListener(addButton);
        addButton.addActionListener(listener);
        deleteButton.addActionListener(new DeleteListener());
        // Registered before the model is filled, so the setSelectedIndex call below runs
        // valueChanged, which copies the selected pair into the text fields and enables the item
        // buttons.
        list.addListSelectionListener(this);
        itemField.addActionListener(listener);
        itemField.getDocument().addDocumentListener(listener);
        valueField.addActionListener(listener);
        valueField.getDocument().addDocumentListener(listener);

        // Create a list model and initialize list
        listModel = new DefaultListModel();
        // Labels come from getItemText, while values was copied from options; the dialog's edits
        // then keep the two at the same indices.
        int itemCount = this.item.getRowCount();

        if (itemCount > 0) {
            for (int i = 0; i < itemCount; i++) {
                listModel.addElement(this.item.getItemText(i));
            }
        }
        list.setModel(listModel);

        if (itemCount > 0) {
            // Restores the field's stored default selection in the list.
            list.setSelectedIndex(this.item.selectedIndex);
        }
        
        // Display state check boxes
        editableCheckBox.setSelected(this.item.isLocked());
        sortCheckBox.setSelected(this.item.isSelectedState());

        // Set border styles and labels
        contentPanel.setBorder(new EtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow));
        itemSettingsPanel.setBorder(itemSettingsBorder);
        itemListPanel.setBorder(itemListBorder);

        // Count the hidden list and combo items; if more than one is
        // edited at once the title says so.
        int count = 0;

        // Uses the same filter that confirm uses to choose which fields receive the edits. For
        // example, two hidden list fields give the title "<name> + <multi>", and one gives
        // "<name>" alone.
        for(int i = 0; i < this.owner.document.fields.size(); i++) {
            FormField3 currentItem = (FormField3)this.owner.document.fields.get(i);

            if ((currentItem.type == 5 ||
                    currentItem.type == 6) &&
                        currentItem.isHidden()) {
                count += 1;
            }
        }

        if (count > 1) {
            setTitle(messages.getString("listItems") + " <" +
                this.item.getName() + ">" + " + <multi>");
        }
        else {
            setTitle(messages.getString("listItems") + " <" +
                this.item.getName() + ">");
        }

        setLocationRelativeTo(owner);
        setVisible(false);
        // Makes OK the dialog's default button.
        getRootPane().setDefaultButton(okButton);

        // Lets the look and feel draw the frame only when decorated dialogs are enabled and it
        // supports them.
        if ((isDefaultLookAndFeelDecorated() == true) &&
                UIManager.getLookAndFeel().getSupportsWindowDecorations()) {
            getRootPane().setWindowDecorationStyle(JRootPane.FRAME);
        }
	}
	
    /**
     * Builds all widgets with null layouts, so each position and size comes only from setBounds.
     * The preferred, minimum and maximum sizes set here have no effect on placement.
     */
    private void initComponents()
    {
        itemSettingsBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow), messages.getString("itemSettings"));
        itemListBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow), messages.getString("itemList"));
        contentPanel = new JPanel();
        itemSettingsPanel = new JPanel();
        itemLabel = new JLabel();
        itemField = new JTextField();
        valueLabel = new JLabel();
        valueField = new JTextField();
        addButton = new JButton();
        changeButton = new JButton();
        okButton = new JButton();
        cancelButton = new JButton();
        itemListPanel = new JPanel();
        listScroll = new JScrollPane();
        list = new JList<String>();
        defaultLabel = new JLabel();
        upButton = new JButton();
        downButton = new JButton();
        sortCheckBox = new JCheckBox();
        editableCheckBox = new JCheckBox();
        deleteButton = new JButton();

        // One router handles the Change, OK, Cancel, Up and Down buttons, the sort box and the Tab
        // key in both fields. Add and Delete are wired in the constructor instead.
        EventRouter router = new EventRouter();

        setTitle(messages.getString("listItems"));
        setBackground(SystemColor.control);
        setModal(true);
        setResizable(false);
        // A one-cell grid stretches contentPanel over the whole content pane.
        getContentPane().setLayout(new GridLayout(1, 1));

        contentPanel.setBackground(SystemColor.control);
        contentPanel.setBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow));
        contentPanel.setLayout(null);

        itemSettingsPanel.setBorder(itemSettingsBorder);
        itemSettingsPanel.setOpaque(false);
        itemSettingsPanel.setLayout(null);

        itemLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        itemLabel.setText(messages.getString("item"));
        itemLabel.setAlignmentX(1.0F);
        itemSettingsPanel.add(itemLabel);
        itemLabel.setBounds(10, 26, 79, 14);

        // Focus moves back and forth between the two fields; EventRouter.keyReleased also moves
        // focus on Tab.
        itemField.setFocusCycleRoot(true);
        itemField.setNextFocusableComponent(valueField);
        itemField.setPreferredSize(new Dimension(190, 21));
        itemField.addKeyListener(router);
        itemSettingsPanel.add(itemField);
        itemField.setBounds(95, 24, 190, 21);

        valueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        valueLabel.setText(messages.getString("exportValue"));
        valueLabel.setAlignmentX(1.0F);
        itemSettingsPanel.add(valueLabel);
        valueLabel.setBounds(10, 52, 79, 14);

        valueField.setFocusCycleRoot(true);
        valueField.setNextFocusableComponent(itemField);
        valueField.addKeyListener(router);
        itemSettingsPanel.add(valueField);
        valueField.setBounds(95, 50, 190, 21);

        addButton.setText(messages.getString("add"));
        // Stays disabled until typing into either field fires InputFieldListener.insertUpdate.
        addButton.setEnabled(false);
        addButton.setFocusPainted(false);
        addButton.setMargin(new Insets(2, 5, 2, 5));
        addButton.setMaximumSize(new Dimension(83, 26));
        addButton.setMinimumSize(new Dimension(83, 26));
        addButton.setOpaque(false);
        addButton.setPreferredSize(new Dimension(83, 26));
        itemSettingsPanel.add(addButton);
        addButton.setBounds(293, 22, 83, 26);

        changeButton.setText(messages.getString("change"));
        // Change, Up, Down and Delete start disabled, and valueChanged enables them only while a
        // row is selected.
        changeButton.setEnabled(false);
        changeButton.setFocusPainted(false);
        changeButton.setMargin(new Insets(2, 5, 2, 5));
        changeButton.setMaximumSize(new Dimension(83, 26));
        changeButton.setMinimumSize(new Dimension(83, 26));
        changeButton.setOpaque(false);
        changeButton.setPreferredSize(new Dimension(83, 26));
        changeButton.addActionListener(router);
        itemSettingsPanel.add(changeButton);
        changeButton.setBounds(293, 48, 83, 26);

        contentPanel.add(itemSettingsPanel);
        itemSettingsPanel.setBounds(14, 12, 386, 84);

        okButton.setText(messages.getString("Okay"));
        okButton.setFocusPainted(false);
        okButton.setMaximumSize(new Dimension(85, 26));
        okButton.setMinimumSize(new Dimension(85, 26));
        okButton.setPreferredSize(new Dimension(85, 26));
        okButton.addActionListener(router);
        contentPanel.add(okButton);
        okButton.setBounds(236, 330, 75, 26);

        cancelButton.setText(messages.getString("Cancel"));
        cancelButton.setFocusPainted(false);
        cancelButton.setMaximumSize(new Dimension(85, 26));
        cancelButton.setMinimumSize(new Dimension(85, 26));
        cancelButton.setPreferredSize(new Dimension(85, 26));
        cancelButton.addActionListener(router);
        contentPanel.add(cancelButton);
        cancelButton.setBounds(323, 330, 75, 26);

        itemListPanel.setBorder(itemListBorder);
        itemListPanel.setOpaque(false);
        itemListPanel.setLayout(null);

        // With single selection, getSelectedIndex names the one row that every edit acts on.
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setDragEnabled(true);
        listScroll.setViewportView(list);
        
        itemListPanel.add(listScroll);
        listScroll.setBounds(140, 18, 145, 149);

        defaultLabel.setHorizontalAlignment(SwingConstants.LEFT);
        defaultLabel.setText(messages.getString("selectedDefault"));
        defaultLabel.setAlignmentX(1.0F);
        itemListPanel.add(defaultLabel);
        defaultLabel.setBounds(140, 175, 222, 14);

        upButton.setText(messages.getString("up"));
        upButton.setEnabled(false);
        upButton.setFocusPainted(false);
        upButton.setMargin(new Insets(2, 5, 2, 5));
        upButton.setMaximumSize(new Dimension(83, 26));
        upButton.setMinimumSize(new Dimension(83, 26));
        upButton.setOpaque(false);
        upButton.setPreferredSize(new Dimension(83, 26));
        upButton.addActionListener(router);
        itemListPanel.add(upButton);
        upButton.setBounds(293, 114, 83, 26);

        downButton.setText(messages.getString("down"));
        downButton.setEnabled(false);
        downButton.setFocusPainted(false);
        downButton.setMargin(new Insets(2, 5, 2, 5));
        downButton.setMaximumSize(new Dimension(83, 26));
        downButton.setMinimumSize(new Dimension(83, 26));
        downButton.setOpaque(false);
        downButton.setPreferredSize(new Dimension(83, 26));
        downButton.addActionListener(router);
        itemListPanel.add(downButton);
        downButton.setBounds(293, 142, 83, 26);

        sortCheckBox.setText(messages.getString("sortItems"));
        // The sort box reacts at once; the editable box has no listener and is only read in
        // confirm.
        sortCheckBox.addItemListener(router);
        itemListPanel.add(sortCheckBox);
        sortCheckBox.setBounds(10, 120, 129, 23);

        editableCheckBox.setText(messages.getString("editable"));
        itemListPanel.add(editableCheckBox);
        editableCheckBox.setBounds(10, 145, 129, 23);

        deleteButton.setText(messages.getString("delete"));
        deleteButton.setEnabled(false);
        deleteButton.setFocusPainted(false);
        deleteButton.setMargin(new Insets(2, 5, 2, 5));
        deleteButton.setMaximumSize(new Dimension(83, 26));
        deleteButton.setMinimumSize(new Dimension(83, 26));
        deleteButton.setOpaque(false);
        deleteButton.setPreferredSize(new Dimension(83, 26));
        itemListPanel.add(deleteButton);
        deleteButton.setBounds(293, 19, 83, 26);

        contentPanel.add(itemListPanel);
        itemListPanel.setBounds(14, 111, 386, 204);

        getContentPane().add(contentPanel);

        // Sized to fit the list panel, which ends at 111 + 204 = 315, and the OK and Cancel row,
        // which ends at 330 + 26 = 356.
        setSize(new Dimension(417, 396));
    }

    /**
     * Runs on key release in valueField; only Tab acts. It moves focus to the item field and
     * selects its text, so typing replaces it.
     */
    private void focusItemField(KeyEvent event) {
    	if (event.getKeyCode() == KeyEvent.VK_TAB) {
            // Give focus to the item field.
            itemField.requestFocusInWindow();
            // Select its contents.
            itemField.selectAll();
        }
	}

    /**
     * The mirror of focusItemField: Tab released in itemField moves focus to the value field and
     * selects its contents.
     */
    private void focusValueField(KeyEvent event) {
    	if (event.getKeyCode() == KeyEvent.VK_TAB) {
	        // Give focus to the value field.
	        valueField.requestFocusInWindow();
	        // Select its contents.
	        valueField.selectAll();
        }
	}
    
    /**
     * Overwrites the label and value at the selected row with the fields' text. The selection does
     * not change, so the fields stay cleared afterwards, and clearing them disables Add through
     * removeUpdate.
     */
    private void replaceSelectedItem(ActionEvent event) {
    	int index = list.getSelectedIndex();
        if (index >= 0) {	
	        // Replace the item label and value in list model and Vector.
	        listModel.set(index, itemField.getText());
	        values.set(index, valueField.getText());
	        // Reset the text fields on the item settings panel.
	        itemField.requestFocusInWindow();
	        itemField.setText("");
	        valueField.setText("");
        }
    }
    
    /**
     * Checking the box sorts once; unchecking it leaves the current order in place.
     */
    private void onSortToggled(ItemEvent event) {
		if (sortCheckBox.isSelected() == true) {
            sortItems();
        }
	}
	
    /**
     * The button is enabled only with a selection, so index is at least 0. The last row stays put:
     * with 3 rows, index 2 equals size - 1. With index 0, rows 0 and 1 swap and row 1 is selected,
     * which fires valueChanged and refreshes the fields.
     */
    private void moveDown(ActionEvent event) {
		int index = list.getSelectedIndex();
        if (index != listModel.getSize() - 1) {
            // Swap the current row with the next row.
    		swapItems(index, index + 1);
            // Restore selection of current item.
            list.setSelectedIndex(index + 1);
            list.ensureIndexIsVisible(index + 1);
        }
	}

	/**
	 * The first row stays put; otherwise the row swaps with the one above and the selection
	 * follows it.
	 */
	private void moveUp(ActionEvent event) {
		int index = list.getSelectedIndex();
        if (index != 0) {
            // Swap the current row with the previous row.
    		swapItems(index, index - 1);
            // Restore selection of current item.
            list.setSelectedIndex(index - 1);
            list.ensureIndexIsVisible(index - 1);
        }
	}
    
    /**
     * Both indices must be valid in listModel and values. The label and the value are swapped
     * together so each pair keeps the same index.
     */
    private void swapItems(int itemIndex1, int itemIndex2) {
        // Flip list items.
        // Copy of the first item label.
        Object o1 = listModel.getElementAt(itemIndex1);
        // Copy of the second item label.
        Object o2 = listModel.getElementAt(itemIndex2);
        // Put item label on new row.        
        listModel.set(itemIndex1, o2);
        // Put saved item label on old row.
        listModel.set(itemIndex2, o1);
        // Flip Vector values.
        // Get value of current row.
        Object v1 = values.elementAt(itemIndex1);
        // Copy of value.
        Object v2 = values.elementAt(itemIndex2);
        // Put value on new row.        
        values.set(itemIndex1, v2);
        // Put saved value on old row.
        values.set(itemIndex2, v1);
	}

    /**
     * Sorts only when there are at least two rows. Every element of both containers must be a
     * String, or the casts throw ClassCastException.
     */
    private void sortItems() {
        int size = listModel.getSize();
        if (size > 1) {
            int selected = list.getSelectedIndex();
            // The label is saved before reordering, because the selected index no longer points to
            // it after the sort.
            Object selectedLabel = selected >= 0 ? listModel.getElementAt(selected) : null;
            String[] aryList = new String[size];
            String[] aryValues = new String[size];
            // Build array list and array values.
            for (int i = 0; i < size; i++) {
                aryList[i] = (String)listModel.getElementAt(i);
                aryValues[i] = (String)values.elementAt(i);
            }

            // Whatever order ArraySorter.sort leaves in the two arrays is written back to
            // listModel and values at the same indices.
            ArraySorter.sort(aryList, aryValues, 0, size);

            // Now copy the two arrays to the list object and Vector object.
            for (int i = 0; i < size; i++) {
                listModel.set(i, aryList[i]);
                values.set(i, aryValues[i]);
            }

            // Keep the same item selected after reordering.
            if (selectedLabel != null) {
                // Finds the row by its label. Add rejects duplicate labels, so this normally finds
                // the same item.
                int newIndex = listModel.indexOf(selectedLabel);
                list.setSelectedIndex(newIndex);
                list.ensureIndexIsVisible(newIndex);
            }
        }
    }


    /**
     * Inner class that shares the dialog's list, model, values and text fields. Its
     * actionPerformed validates the text and inserts a new pair, and its document methods switch
     * the Add button.
     */
    class InputFieldListener implements ActionListener, DocumentListener {
        /**
         * While true, enableAddButton leaves the Add button alone; handleEmptyField resets it.
         */
        private boolean addDisabled = false;
        // Event listener is associated with add button.
        private JButton addButton;

        // GUI event listener constructor.
        public InputFieldListener(JButton addButton) {
            this.addButton = addButton;
        }
    
    	// Adds item in the item input area to the JList component.
        public void actionPerformed(ActionEvent e) {
    		String item = itemField.getText();
    		
    		// Check if item label is empty or one with the same name
    		// already exists.
    		if (item.equals("") || isLabelUsed(item)) {
    			Toolkit.getDefaultToolkit().beep();
    			itemField.requestFocusInWindow();
                itemField.selectAll();
    		}
    		else { // Item label is valid. Check the value.
    			item = valueField.getText();
    			// Check if the value is empty or the same value
    			// already exists.
    			if (item.equals("") || isValueUsed(item)) {
    				Toolkit.getDefaultToolkit().beep();
    				valueField.requestFocusInWindow();					
        		}
    			else { // Value is also valid.
	    			// 1. Get the row selected in the JList component.
	    			int index = list.getSelectedIndex(); // -1 if none
	                
	    			// With no selection the item goes first; otherwise it goes just below the
	    			// selection. For example, with row 2 selected it is inserted at 3.
	    			if (index == -1) { // No selection made.
	    				index = 0;
	    			}
	    			else { // An item is selected.
	    				index++;
	    			}
	    			
	    			// 2. Insert new item below the selected item or
	    			// if none is selected, then at the beginning of the list.
	                // A listDataIntervalAdded event will be fired.
	    			listModel.insertElementAt(itemField.getText(), index);
	    			// Inserted at the same index as the label to keep the pair aligned.
	    			values.insertElementAt(valueField.getText(), index);
	    			
	    			// 3. Reset the input fields.
	    			itemField.requestFocusInWindow();			
	    			// Clearing the fields fires removeUpdate, which disables Add.
	    			itemField.setText("");
	    			valueField.setText("");
	    			
	    			// Select the new row.
	                list.setSelectedIndex(index);
	                list.ensureIndexIsVisible(index);
    			}
    		}
    	}
    	
    	// Returns true if a label with the same name exists in the JList
    	// component; returns false otherwise.
    	protected boolean isLabelUsed(String name) {
    		// An exact, case-sensitive equals match against the labels already in the list.
    		return listModel.contains(name);
    	}
    	
    	/**
    	 * Rejects a value equal to any export value already held, so export values stay unique
    	 * when added here.
    	 */
    	protected boolean isValueUsed(String name) {
    		return values.contains(name);
    	}
        
        // Processes document (text-box) events such as text insertion, removal
        // and update events. This event listener is associated with the
        // Add button and the item and value text-boxes.
        public void insertUpdate(DocumentEvent e) {
	        // Enable add button on insert event.
            enableAddButton();
        }
            
        /**
         * Deleting the last character of either field disables Add, even if the other field still
         * holds text.
         */
        public void removeUpdate(DocumentEvent e) {
	        // Disable the Add button if the text-box became empty.
            handleEmptyField(e);
        }
        
        /**
         * Enables Add unless the changed document is now empty.
         */
        public void changedUpdate(DocumentEvent e) {
        	if (!(handleEmptyField(e))) {
                enableAddButton();
            }
        }
            
        private void enableAddButton() {
            // Enable Add button unless adding is disabled.
            if (!addDisabled) {
                addButton.setEnabled(true);
            }
        }
        
        /**
         * Returns true and disables Add when the changed document has length 0. For example,
         * typing "a" enables Add, and deleting that "a" disables it again.
         */
        private boolean handleEmptyField(DocumentEvent e) {
            Document doc = e.getDocument();
            
            // Disable Add button if text-box is empty.
	        if (doc.getLength() <= 0) {
	            addButton.setEnabled(false);
	            addDisabled = false;
                return true;
	        }
	        return false;
        }
        
    }
    
    
    /**
     * Processes GUI events on this dialog's delete button.
     */
    class DeleteListener implements ActionListener {
    
        /** Deletes the selected JList component item. */
        public void actionPerformed(ActionEvent e) {
            // Delete item from list component and value from the corresponding
            // Vector.            
            int index = list.getSelectedIndex();
            // Delete is enabled only with a selection, so index is a valid row in both the model
            // and values.
            listModel.remove(index);
            values.removeElementAt(index);
            int size = listModel.getSize();

            // With nothing left, the button is disabled and no row is selected.
            if (size == 0) { // Nothing is left, disable delete button.
                deleteButton.setEnabled(false);
            } 
            else {
                // Adjust the selection.
                if (index == listModel.getSize()) {
                    // Removed item in last position.
                    index--;
                }

                // Restore selection based on index.
                list.setSelectedIndex(index);
                // Deleting the last row selects the new last row: with 3 rows, removing index 2
                // selects 1. Any other deletion selects the row that moved up into the same index.
                list.ensureIndexIsVisible(index);
            }
        }
        
    }

    

    /**
     * Runs on every selection change, including the ones the dialog causes itself by calling
     * setSelectedIndex.
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Set the text box contents based on the currently
        // selected item.
        if (e.getValueIsAdjusting()) {
            // Ignores intermediate events during a mouse drag and acts only on the final
            // selection.
            return;
        }

        if (list.getSelectedIndex() == -1) {
            // No selection, disable the item buttons.
            deleteButton.setEnabled(false);
            changeButton.setEnabled(false);
            upButton.setEnabled(false);
            downButton.setEnabled(false);
        }
        else {
            // Selection, enable the item buttons.
            deleteButton.setEnabled(true);
            // All four buttons are enabled for any selection; moveUp and moveDown treat the first
            // and last rows as no-ops.
            changeButton.setEnabled(true);
            upButton.setEnabled(true);
            downButton.setEnabled(true);
            // Setting the text fires document events, so Add becomes enabled whenever the copied
            // text is not empty.
            itemField.setText((String)listModel.getElementAt(list.getSelectedIndex()));
            valueField.setText((String)values.elementAt(list.getSelectedIndex()));
        }            		
	}
    
    @Override
    public void setVisible(boolean showFlag) {
        // Both branches pass the flag straight to JDialog; because the dialog is modal, showing it
        // blocks the caller until it is hidden.
        if (showFlag == true) {
            super.setVisible(showFlag);
        }
        else {
            super.setVisible(showFlag);
        }
    }

    /**
     * Routes each event by comparing its source with the dialog's components.
     */
    private class EventRouter implements ActionListener, ItemListener,
    	KeyListener {
    	
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == changeButton) {
    			replaceSelectedItem(e);
    		}
			else if (e.getSource() == okButton) {
				confirm(e);
			}
			else if (e.getSource() == cancelButton) {
				cancelDialog(e);
			}
			else if (e.getSource() == upButton) {
				moveUp(e);
			}
			else if(e.getSource() == downButton) {
				moveDown(e);
			}
		}

		public void itemStateChanged(ItemEvent e) {
			if (e.getSource() == sortCheckBox) {
				onSortToggled(e);
			}
		}

		public void keyPressed(KeyEvent e) {}

		/**
		 * Acts on key release, so it follows the field's own handling of the key press.
		 */
		public void keyReleased(KeyEvent e) {
			if (e.getSource() == itemField) {
				focusValueField(e);
			}
			else if (e.getSource() == valueField) {
				focusItemField(e);
			}
		}

		public void keyTyped(KeyEvent e) {}    	
    }

	/**
	 * Closes without touching item; the working model and values are dropped with the dialog.
	 */
	private void cancelDialog(ActionEvent e) {
		hide();
		dispose();
	}

    /**
     * Hides the window first, then commits. The edited field's own options list is emptied and
     * refilled from values, so the same list object is kept.
     */
    private void confirm(ActionEvent e) {
        hide(); // Hide dialog window first!

        this.item.options.clear();
        this.item.options.addAll(values);

        int count = listModel.getSize();

        for (int i = 0; i < owner.document.fields.size(); i++) {
            FormField3 currentItem = (FormField3)owner.document.fields.get(i);

            // Every hidden field of type 5 or 6 is updated, which can include item itself, with
            // the same labels, check box states and selection.
            if ((currentItem.type == 5 ||
                    currentItem.type == 6) &&
                        currentItem.isHidden()) {

                currentItem.refresh();
                if (currentItem.options.size() == 0) {
                    // Fields with no options get their own copy of values, so later edits to one
                    // field's vector do not change another's.
                    currentItem.options = new Vector(values);
                }

                for (int j = 0; j < count; j++) {
                    // Passes each label in list order to onNameChanged.
                    currentItem.onNameChanged((String)listModel.getElementAt(j));

                    // Pads options only when values is shorter than the label list, and never for
                    // item itself. For example, with 4 labels and 3 values, j = 3 appends "3".
                    if (values.size() < count) {
                        if (currentItem != this.item && j >= values.size()) {
                            currentItem.options.add(new String("" + j));
                        }
                    }
                }

                currentItem.setSelected(sortCheckBox.isSelected());
                currentItem.setLocked(editableCheckBox.isSelected());
                // The list's selected index, -1 if none, goes to both setMinHeight and
                // selectedIndex.
                currentItem.setMinHeight(list.getSelectedIndex());
                currentItem.selectedIndex = list.getSelectedIndex();
            }
        }

        // Releases the dialog's native resources once every field has been updated.
        dispose();        
    }

}
