/*
 * A non-modal dialog lists a page's form fields by name with a type icon, lets the user reorder
 * them, and on OK writes that order back to the page's field list. `load` fills two parallel
 * vectors, `listModel` with names and `items` with the fields, and `swapItems` keeps them aligned
 * while the up and down buttons reorder them. Selecting rows in the list also selects the matching
 * fields on the page canvas. The `updating` flag stops that sync while the dialog changes the
 * selection itself. Every close path (OK, Cancel, window close) clears `owner.itemListDialog` and
 * disposes the dialog.
 */
package app.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ItemListDialog extends JDialog {

    private MainFrame owner;
    private PageView document;
    private FormField3 item;
    private DefaultListModel listModel;
    private int lastIndex = -1;
    private Vector allItems;
    private Vector items;
    private Vector originalItems;
    /**
     * Indexed directly by a field's `type`; slots 1 to 8 are loaded in the constructor and slot 0
     * stays null, so a type-0 field is drawn without an icon.
     */
    ImageIcon[] typeIcons;
    /**
     * True while the dialog changes the list selection itself, so `onSelectionChanged` ignores
     * those events and the canvas selection is left untouched.
     */
    private boolean updating = false;

    private final static ResourceBundle bundle =
            ResourceBundle.getBundle("resources/options");
    protected JButton cancelButton;
    protected JButton downButton;
    protected JPanel buttonPanel;
    protected JPanel listPanel;
    protected JPanel moveButtonPanel;
    protected JScrollPane listScroll;
    protected JList list;
    protected JPanel mainPanel;
    protected JButton okButton;
    protected TitledBorder titledBorder;
    protected JButton upButton;

    /** Creates new form ItemListDialog */
    public ItemListDialog(MainFrame owner, PageView doc) {
        super(JOptionPane.getFrameForComponent(owner), "", false);
        this.owner = owner;
        document = doc;
        typeIcons = new ImageIcon[9];
        typeIcons[1] =
                loadIcon("/resources/images/Text.gif");
        typeIcons[2] =
                loadIcon("/resources/images/Button.gif");
        typeIcons[3] =
                loadIcon("/resources/images/Radio.gif");
        typeIcons[4] =
                loadIcon("/resources/images/Checkbox.gif");
        typeIcons[5] =
                loadIcon("/resources/images/Choice.gif");
        typeIcons[6] =
                loadIcon("/resources/images/List.gif");
        typeIcons[7] =
                loadIcon("/resources/images/Password.gif");
        typeIcons[8] =
                loadIcon("/resources/images/Multiline.gif");
        // Must run before `load`, because `load` sets the model on the `JList` that
        // `initComponents` creates.
        initComponents();
        load(doc);
        mainPanel.setBorder(new EtchedBorder(SystemColor.controlLtHighlight,
                SystemColor.controlShadow));
        listPanel.setBorder(titledBorder);
        // Replaces the title set in `initComponents`, so "tabTitle" is the one shown.
        setTitle(bundle.getString("tabTitle"));
        setLocationRelativeTo(owner);
        // The constructor leaves the dialog hidden; the caller has to show it.
        setVisible(false);
        // Pressing Enter in the dialog triggers OK, which runs `accept`.
        getRootPane().setDefaultButton(okButton);
        // The root pane's frame decoration is used only when decorated dialogs are switched on
        // globally and the current look and feel supports them.
        if (JDialog.isDefaultLookAndFeelDecorated()) {
            boolean supportsWindowDecorations =
                    UIManager.getLookAndFeel().getSupportsWindowDecorations();
            if (supportsWindowDecorations) {
                getRootPane().setWindowDecorationStyle(JRootPane.FRAME);
            }
        }
    }

    private void initComponents() {
        titledBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(
                SystemColor.controlLtHighlight,
                SystemColor.controlShadow),
                bundle.getString("itemList"));
        mainPanel = new JPanel();
        listPanel = new JPanel();
        listScroll = new JScrollPane();
        list = new JList();
        moveButtonPanel = new JPanel();
        upButton = new JButton();
        downButton = new JButton();
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();

        // One listener handles the buttons, the window events and the list selection, and tells
        // them apart by event source.
        DialogListener listener = new DialogListener();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(bundle.getString("listItems"));
        setBackground(SystemColor.control);
        addWindowListener(listener);
        // A 1x1 grid makes `mainPanel` fill the whole content pane.
        getContentPane().setLayout(new java.awt.GridLayout(1, 1));

        mainPanel.setBackground(SystemColor.control);
        mainPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder(
                SystemColor.controlLtHighlight,
                SystemColor.controlShadow));
        mainPanel.setLayout(new GridBagLayout());

        listPanel.setBorder(titledBorder);
        listPanel.setOpaque(false);
        listPanel.setLayout(new GridBagLayout());

        list.setCellRenderer(new ItemCellRenderer());
        list.setDragEnabled(true);
        // A fixed cell height spares the list from asking the renderer for each row's size.
        list.setFixedCellHeight(20);
        list.setFixedCellWidth(22);
        list.addListSelectionListener(listener);
        listScroll.setViewportView(list);
        GridBagConstraints  gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(6, 6, 6, 6);
        listPanel.add(listScroll, gridBagConstraints);

        moveButtonPanel.setMaximumSize(new Dimension(120, 100));
        moveButtonPanel.setMinimumSize(new Dimension(120, 100));
        moveButtonPanel.setPreferredSize(new Dimension(120, 100));
        // With no layout manager, the `setBounds` calls below place the buttons, so the preferred
        // 85-pixel widths give way to the 120-pixel bounds.
        moveButtonPanel.setLayout(null);

        upButton.setFont(upButton.getFont().deriveFont(
                upButton.getFont().getSize()-1f));
        upButton.setText(bundle.getString("up"));
        upButton.setToolTipText(bundle.getString("up_tt"));
        upButton.setEnabled(false);
        upButton.setFocusPainted(false);
        upButton.setMargin(new java.awt.Insets(2, 5, 2, 5));
        upButton.setMaximumSize(new Dimension(85, 26));
        upButton.setMinimumSize(new Dimension(85, 26));
        upButton.setPreferredSize(new Dimension(85, 26));
        upButton.addActionListener(listener);
        moveButtonPanel.add(upButton);
        upButton.setBounds(0, 46, 120, 26);

        downButton.setFont(downButton.getFont().deriveFont(
                downButton.getFont().getSize()-1f));
        downButton.setText(bundle.getString("down"));
        downButton.setToolTipText(bundle.getString("down_tt"));
        downButton.setEnabled(false);
        downButton.setFocusPainted(false);
        downButton.setMargin(new java.awt.Insets(2, 5, 2, 5));
        downButton.setMaximumSize(new Dimension(85, 26));
        downButton.setMinimumSize(new Dimension(85, 26));
        downButton.setPreferredSize(new Dimension(85, 26));
        downButton.addActionListener(listener);
        moveButtonPanel.add(downButton);
        downButton.setBounds(0, 75, 120, 26);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHEAST;
        gridBagConstraints.insets = new Insets(6, 0, 6, 0);
        listPanel.add(moveButtonPanel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        mainPanel.add(listPanel, gridBagConstraints);

        buttonPanel.setMinimumSize(new Dimension(300, 40));
        buttonPanel.setPreferredSize(new Dimension(250, 40));
        // Absolute layout again: Cancel sits at x 41 and OK at x 146, each 100 pixels wide, so OK
        // is the right-hand button.
        buttonPanel.setLayout(null);

        okButton.setText(bundle.getString("Okay"));
        okButton.setFocusPainted(false);
        okButton.setMaximumSize(new Dimension(85, 26));
        okButton.setMinimumSize(new Dimension(85, 26));
        okButton.setPreferredSize(new Dimension(85, 26));
        okButton.addActionListener(listener);
        buttonPanel.add(okButton);
        okButton.setBounds(146, 6, 100, 26);

        cancelButton.setText(bundle.getString("Cancel"));
        cancelButton.setFocusPainted(false);
        cancelButton.setMaximumSize(new Dimension(85, 26));
        cancelButton.setMinimumSize(new Dimension(85, 26));
        cancelButton.setPreferredSize(new Dimension(85, 26));
        cancelButton.addActionListener(listener);
        buttonPanel.add(cancelButton);
        cancelButton.setBounds(41, 6, 100, 26);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Row 1 of `mainPanel` sits under the list panel and is anchored east, so the buttons hug
        // the right edge.
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 12, 12, 12);
        mainPanel.add(buttonPanel, gridBagConstraints);

        getContentPane().add(mainPanel);

        setSize(new Dimension(345, 434));
    }

    /**
     * Closing from the title bar does the same as Cancel: nothing is written back to the page.
     */
    private void onClosing(WindowEvent event) {
        owner.itemListDialog = null;
        hide();
        dispose();
    }

    private void onSelectionChanged(ListSelectionEvent event) {
        // Skips events from a drag still in progress and those raised while `updating` is true.
        if (!event.getValueIsAdjusting() && !updating) {
            int[] indices = list.getSelectedIndices();
            FormField3 item;
            // `silent` stays set while the canvas selection is rebuilt and is reset before the
            // method returns.
            document.canvas.silent = true;
            if (indices.length == 0) {
                upButton.setEnabled(false);
                downButton.setEnabled(false);

                document.canvas.clearSelection();
                document.canvas.repaint();
            }
            else {
                upButton.setEnabled(true);
                downButton.setEnabled(true);

                // The canvas selection is cleared and then rebuilt from every selected row, so it
                // always matches the list.
                document.canvas.clearSelection();

                for (int i = 0; i < indices.length; i++) {
                    item = (FormField3)items.elementAt(indices[i]);
                    document.canvas.select(item);
                }

                // The first selected row, the lowest index, becomes the canvas anchor, and its
                // bounds and name fill the owner's fields.
                item = (FormField3)items.elementAt(indices[0]);
                document.canvas.anchor = item;
                item.select();
                owner.showBounds(item.getLeft(), item.getTop(),
                          item.getWidth(), item.getHeight());
                owner.nameField.setText(
                        item.getName());
                document.canvas.repaint();
            }
            document.canvas.silent = false;
            // Gives focus back to the list after the canvas and owner fields have been updated.
            list.requestFocus();
        }
    }

    /**
     * Shifts the selected rows down: a plain click moves them one step, Ctrl up to ten steps, and
     * Alt packs them at the bottom of the list in their order. Alt is tested first, so Alt+Ctrl
     * acts as Alt. A selection must exist; the up and down buttons are only enabled when one does.
     */
    private void moveDown(ActionEvent event) {
        int[] indices = list.getSelectedIndices();
        int count = indices.length;
        
        // Nothing moves once the lowest selected row is already the last row.
        if (indices[count - 1] >= listModel.getSize() - 1) return;

        updating = true;
        // Rows are handled from the bottom up, so each one moves into space already freed by the
        // row below it.
        for (int i = count - 1; i >= 0; i--) {
            if ((event.getModifiers() &
                    ActionEvent.ALT_MASK) != 0) {

                int a = indices[i];
                // `b` is the row's rank counted from the end of the selection, so it stops at
                // position `size - b`. Example with size 5 and selection {1, 3}: row 3 (b = 1)
                // goes to 4, then row 1 (b = 2) goes to 3, giving {3, 4}.
                int b = count - i;
                for (int x = a; x < listModel.getSize() - b; x++) {
                    swapItems(x, x + 1);
                    indices[i] = x + 1;
                }
            } else if ((event.getModifiers() &
                    ActionEvent.CTRL_MASK) != 0) {

                int a = indices[i];
                int b = count - i;
                // Stops after ten swaps or at `size - b`, whichever comes first. Example with size
                // 30 and a single row at 0: it ends at 10.
                for (int x = a; x < a + 10 && x != listModel.getSize() - b; x++) {
                    swapItems(x, x + 1);
                    indices[i] = x + 1;
                }
            } else {
                if (count - 1 != listModel.getSize() - 1) {
                    int a = indices[i];
                    swapItems(a, a + 1);
                    indices[i] = a + 1;
                }
            }
            // Reselects the moved rows while `updating` is still true, so the canvas keeps its
            // current selection.
            list.setSelectedIndices(indices);
            list.ensureIndexIsVisible(indices[count - 1]);
        }
        updating = false;
    }

    /**
     * Mirror of `moveDown`: a plain click moves the selected rows up one step, Ctrl up to ten
     * steps, and Alt packs them at the top.
     */
    private void moveUp(ActionEvent event) {
        int[] indices = list.getSelectedIndices();
        int count = indices.length;

        // Nothing moves once the highest selected row is already at the top.
        if (indices[0] <= 0) return;

        updating = true;
        // Rows are handled from the top down; row `i` of the selection can climb no higher than
        // position `i`. Example with selection {2, 4} under Alt: 2 goes to 0 and 4 goes to 1.
        for (int i = 0; i < count; i++) {
            if ((event.getModifiers() &
                    ActionEvent.ALT_MASK) != 0) {
                
                int a = indices[i];
                for (int x = a; x > i; x--) {
                    swapItems(x, x - 1);
                    indices[i] = x - 1;
                }
            } else if ((event.getModifiers() &
                    ActionEvent.CTRL_MASK) != 0) {

                int a = indices[i];
                int b = i;
                for (int x = a; x > a - 10 && x != b; x--) {
                    swapItems(x, x - 1);
                    indices[i] = x - 1;
                }
            } else {
                if (indices[i] != 0) {
                    int a = indices[i];
                    swapItems(a, a - 1);
                    indices[i] = a - 1;
                }
            }
            list.setSelectedIndices(indices);
            list.ensureIndexIsVisible(indices[0]);
        }
        updating = false;
    }

    /**
     * Swaps the two positions in both the name model and `items`. The renderer and `accept` read
     * fields by list index, so both must change together.
     */
    private void swapItems(int a, int b) {
        Object value1 = listModel.getElementAt(a);
        Object value2 = listModel.getElementAt(b);
        listModel.set(a, value2);
        listModel.set(b, value1);

        value1 = items.elementAt(a);
        value2 = items.elementAt(b);
        items.set(a, value2);
        items.set(b, value1);
    }
    
    /**
     * Copies the names out, sorts them with `ArraySorter` over the range 0 to `size`, and writes
     * them back by position. One or no names are left as they are.
     */
    private void sortItems() {
        int size = listModel.getSize();
        if (size > 1) {
            String[] items = new String[size];
            for (int i = 0; i < size; i++) {
                items[i] = (String)listModel.getElementAt(i);
            }
            
            app.pdf.form.ArraySorter.sort(items, 0, size);
            for (int i = 0; i < size; i++) {
                listModel.set(i, items[i]);
            }
        }
    }

    /**
     * Reordering only touched the dialog's own vectors, so dropping the dialog leaves the page's
     * field order unchanged.
     */
    private void cancel(ActionEvent event) {
        owner.itemListDialog = null;
        hide();
        dispose();
    }

    /**
     * Applies the new order in two passes. First each group of type-3 fields is rebuilt in list
     * order. Then the listed fields are removed from `document.fields`, appended again in the new
     * order, and chained for focus traversal.
     */
    private void accept(ActionEvent event) {
        Object component = null;
        Object groupedItem = null;
        Object password = null;
        Object listItem = null;

        Vector modifiedGroups = new Vector();
        boolean resetItems = false;
        int len = listModel.getSize();

        for (int i = 0; i < len; i++) {
            FormField3 item = (FormField3)items.elementAt(i);
            if (item != null && item.type == 3) {
                ItemGroup group = item.getGroup();
                // `modifiedGroups` makes each group rebuild once, at the first member found. Its
                // members can only appear from `i` onward, so the inner scan starts there.
                if (modifiedGroups.isEmpty() ||
                        !modifiedGroups.contains(group)) {

                    group.clearFields();
                    modifiedGroups.addElement(group);
                    for (int y = i; y < len; y++) {
                        FormField3 current = (FormField3)items.elementAt(y);
                        if (current.type == 3) {
                            ItemGroup currGroup = current.getGroup();
                            if (currGroup.equals(group)) {
                                group.addField((GroupedItem)current);
                            }
                        }
                    }
                }
            }
        }

        FormField3 item = null;
        FormField3 nextItem = null;
        int position = 0;
        // Only the fields this dialog listed are removed, so size-locked fields keep their places
        // and the reordered ones are appended after them.
        document.fields.removeAll(originalItems);
        for (int i = 0; i < len; i++) {
            // `position` is always `i + 1`, the index of the following row.
            position++;
            item = (FormField3)items.elementAt(i);

            if (item != null) {
                nextItem = null;
                // The last row points back to the first, so focus cycles. Example with 3 rows: 0
                // to 1, 1 to 2, 2 to 0.
                if (position < len) {
                    nextItem = (FormField3)items.elementAt(position);
                }
                else { //Last item's next focusable is the first one
                    nextItem = (FormField3)items.elementAt(0);
                }

                // A field's next focus target is set only when the following field is visible and
                // not read-only; otherwise it keeps its current one.
                if (nextItem != null && !nextItem.readonly && nextItem.visible) {
                    JComponent jc = (JComponent)item.getComponent();
                    Component c = nextItem.getComponent();

                    jc.setNextFocusableComponent(c);
                }

                document.fields.add(item);
                // Each field is raised in list order, so later rows end up in front of earlier
                // ones on the page.
                document.moveToFront(item.getComponent());
                item.onCreated();
            }
            else {
                resetItems = true;
            }
        }

        // If any slot held null, the new order is dropped: the original fields are removed again
        // and appended back in the order `load` read them.
        if (resetItems) {
            document.fields.removeAll(originalItems);
            for (int i = 0; i < len; i++) {
                item = (FormField3)originalItems.elementAt(i);
                document.fields.addElement(item);
            }
        }

        owner.itemListDialog = null;
        hide();
        dispose();
    }

    @Override
    public void setVisible(boolean b) {
        super.setVisible(b);
    }

    /**
     * Rebuilds both parallel vectors and a new model from the page's fields, skipping null and
     * size-locked ones. `originalItems` keeps the loaded order for `accept`. Setting a new model
     * also clears the list selection.
     */
    public void load(PageView doc) {
        document = doc;
        listModel = new DefaultListModel();
        items = new Vector();
        originalItems = new Vector();
        FormField3 item;
        for (int i = 0; i < document.fields.size(); i++) {
            item = (FormField3)document.fields.elementAt(i);
            if (item != null && !item.sizeLocked) {
                listModel.addElement(item.getName());
                items.addElement(item);
                originalItems.addElement(item);
            }
        }

        list.setModel(listModel);
    }

    /**
     * With `true`, selects every listed field whose `isHidden()` returns true; with `false`, just
     * clears the selection. Lists of zero or one row are left untouched. `updating` keeps these
     * changes from reaching the canvas.
     */
    public void updateSelection(boolean unselectedPrevious) {
        int size = listModel.getSize();
        FormField3 item;
        
        if (size > 1) {
            updating = true;
            list.clearSelection();
            if (unselectedPrevious) {
                for (int i = 0; i < size; i++) {
                    item = (FormField3)items.elementAt(i);
                    if (item != null && item.isHidden()) {
                        list.addSelectionInterval(i, i);
                        list.ensureIndexIsVisible(i);
                    }
                }
            }

            // The move buttons are enabled only while at least one row is selected, the same rule
            // `onSelectionChanged` follows.
            if (list.getSelectedIndices().length == 0) {
                upButton.setEnabled(false);
                downButton.setEnabled(false);
            }
            else {
                upButton.setEnabled(true);
                downButton.setEnabled(true);
            }
            updating = false;
        }
    }

    /**
     * Looks the path up as a classpath resource and returns null when it is not found, so the
     * matching type shows no icon.
     */
    protected ImageIcon loadIcon(String path) {
        ImageIcon icon = null;
        URL url = getClass().getResource(path);
        if (url != null) {
            icon = new ImageIcon(url);
        }
        return icon;
    }

    private class DialogListener implements ActionListener, WindowListener,
                                            ListSelectionListener {
        DialogListener() {
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            if (event.getSource() == upButton) {
                moveUp(event);
            }
            else if (event.getSource() == downButton) {
                moveDown(event);
            }
            else if (event.getSource() == okButton) {
                accept(event);
            }
            else if (event.getSource() == cancelButton) {
                cancel(event);
            }
        }

        @Override
        public void windowActivated(WindowEvent event) {
        }

        @Override
        public void windowClosed(WindowEvent event) {
        }

        @Override
        public void windowClosing(WindowEvent event) {
            // Only closing of this dialog is handled; the other window events are ignored.
            if (event.getSource() == ItemListDialog.this) {
                onClosing(event);
            }
        }

        @Override
        public void windowDeactivated(WindowEvent event) {
        }

        @Override
        public void windowDeiconified(WindowEvent event) {
        }

        @Override
        public void windowIconified(WindowEvent event) {
        }

        @Override
        public void windowOpened(WindowEvent event) {
        }

        @Override
        public void valueChanged(ListSelectionEvent event) {
            // Ignores selection events from any source other than the dialog's list.
            if (event.getSource() == list) {
                onSelectionChanged(event);
            }
        }
    }

    /**
     * One label is reused to paint every row: a type icon from `typeIcons`, the field name, and a
     * selection or focus look.
     */
    class ItemCellRenderer extends JLabel implements ListCellRenderer {

        public String osName = System.getProperty("os.name");
        protected Border cellBorder;

        public ItemCellRenderer() {
            // On Windows XP the cell gets a 4-pixel left inset instead of 1 pixel.
            boolean isXp = osName.startsWith("Windows XP");
            if (cellBorder == null) {
                if (isXp) {
                    cellBorder = new EmptyBorder(1, 4, 1, 1);
                }
                else {
                    cellBorder = new EmptyBorder(1, 1, 1, 1);
                }
            }

            setOpaque(true);
            setBorder(cellBorder);
            setIconTextGap(8);
        }

        @Override
        public Component getListCellRendererComponent(JList list,
                                                        Object value, // value to display
                                                        int index, // cell index
                                                        boolean isSelected, // is the cell selected
                                                        boolean cellHasFocus) // the list and the cell have the focus
        {
            int itemIndex = index;

            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            }
            else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            // The icon comes from the field at the same index in `items`, which is why `swapItems`
            // must keep `items` in step with the model.
            FormField3 item = (FormField3)items.elementAt(itemIndex);
            setIcon(typeIcons[item.type]);

            setText((value == null) ? "" : value.toString());
            setEnabled(list.isEnabled());
            setFont(list.getFont());
            // The focused cell uses the look-and-feel's focus border; other cells keep the padding
            // border set in the constructor.
            setBorder((cellHasFocus) ?
                UIManager.getBorder("List.focusCellHighlightBorder") : cellBorder);

            return this;
        }
    }

}
