package app.ui;

import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import app.pdf.form.ArraySorter;

/**
 * Order Pages Dialog
 */
public class PageOrderDialog extends JDialog {
    /**
     * Document containing pages
     */
    private MainFrame document;
    /**
     * Page set being reordered.
     */
    private Context pageSet;
    /**
     * List model
     */
    private DefaultListModel listModel;    // List model
    /**
     * List index of the last real selection. After applyChanges renumbers the pages it equals that
     * page's new fieldFlags. It stays -1 if nothing was ever selected.
     */
    private int lastSelected = -1;
    /**
     * Runs parallel to listModel: the same index holds the PageView behind each label.
     */
    private Vector items;
    private boolean suppressSelection = false;
    private static final ResourceBundle messages = ResourceBundle.getBundle("resources/options");

    /**
     * Pages Dialog.
     */
    public PageOrderDialog(MainFrame frame, Context pages) {
        // Modal, and owned by the frame that contains the given component. The empty title is
        // replaced below.
        super(JOptionPane.getFrameForComponent(frame), "", true);
        document = frame;
        pageSet = pages;

        initComponents();

        // Must follow initComponents because it sets the model on itemList.
        loadPages(pages);

        // These replace the borders set in initComponents; listPanel ends up titled "itemList"
        // rather than "itemSettings".
        contentPanel.setBorder(new EtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow));
        listPanel.setBorder(itemListBorder);
        this.setTitle(messages.getString("pagesTitle"));

        setLocationRelativeTo(frame);
        // The dialog is left hidden, and the caller decides when to show it.
        setVisible(false);
        getRootPane().setDefaultButton(okButton);

        if (JDialog.isDefaultLookAndFeelDecorated()) {
            boolean supportsWindowDecorations =
                    javax.swing.UIManager.getLookAndFeel().getSupportsWindowDecorations();
            if (supportsWindowDecorations) {
                this.getRootPane().setWindowDecorationStyle(JRootPane.FRAME);
            }
        }
    }

    protected TitledBorder itemSettingsBorder;
    protected javax.swing.JPanel arrowPanel;
    protected javax.swing.JButton okButton;
    protected javax.swing.JPanel contentPanel;
    protected javax.swing.JButton upButton;
    protected javax.swing.JPanel listPanel;
    protected javax.swing.JScrollPane scrollPane;
    protected javax.swing.JList itemList;
    protected TitledBorder itemListBorder;
    protected javax.swing.JButton cancelButton;
    protected javax.swing.JPanel buttonPanel;
    protected javax.swing.JButton downButton;


    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        itemSettingsBorder = javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow), messages.getString("itemSettings"));
        itemListBorder = javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow), messages.getString("itemList"));
        contentPanel = new javax.swing.JPanel();
        listPanel = new javax.swing.JPanel();
        scrollPane = new javax.swing.JScrollPane();
        itemList = new javax.swing.JList();
        arrowPanel = new javax.swing.JPanel();
        upButton = new javax.swing.JButton();
        downButton = new javax.swing.JButton();
        buttonPanel = new javax.swing.JPanel();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        DialogEventHandler handler = new DialogEventHandler();

        itemSettingsBorder.setTitleFont(MainFrame.uiFont);
        itemListBorder.setTitleFont(MainFrame.uiFont);

        // Closing is also handled in windowClosing, which hides and disposes explicitly.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(messages.getString("listItems"));
        setBackground(SystemColor.control);
        addWindowListener(handler);

        getContentPane().setLayout(new java.awt.GridLayout(1, 1));

        contentPanel.setBackground(SystemColor.control);
        contentPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow));
        contentPanel.setLayout(new java.awt.GridBagLayout());

        listPanel.setBorder(itemSettingsBorder);
        listPanel.setOpaque(false);
        listPanel.setLayout(new java.awt.GridBagLayout());

        itemList.setFont(MainFrame.uiFont);
        itemList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        itemList.setDragEnabled(true);
        itemList.setFixedCellHeight(14);
        itemList.setFixedCellWidth(14);
        itemList.addListSelectionListener(handler);

        scrollPane.setViewportView(itemList);

        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHEAST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(6, 6, 6, 6);
        listPanel.add(scrollPane, gridBagConstraints1);

        arrowPanel.setMaximumSize(new java.awt.Dimension(90, 100));
        arrowPanel.setMinimumSize(new java.awt.Dimension(90, 100));
        arrowPanel.setPreferredSize(new java.awt.Dimension(90, 100));
        // Null layout: the buttons keep their setBounds positions. Up spans y 44 to 70 and down
        // spans 74 to 100, filling the bottom of the fixed 100-high panel.
        arrowPanel.setLayout(null);

        upButton.setFont(MainFrame.uiFont);
        upButton.setText(messages.getString("up"));
        // Both move buttons stay off until an item is selected.
        upButton.setEnabled(false);
        upButton.setFocusPainted(false);
        upButton.setMargin(new java.awt.Insets(2, 5, 2, 5));
        upButton.setOpaque(false);
        upButton.addActionListener(handler);

        arrowPanel.add(upButton);
        upButton.setBounds(2, 44, 86, 26);

        downButton.setFont(MainFrame.uiFont);
        downButton.setText(messages.getString("down"));
        downButton.setEnabled(false);
        downButton.setFocusPainted(false);
        downButton.setMargin(new java.awt.Insets(2, 5, 2, 5));
        downButton.setOpaque(false);
        downButton.addActionListener(handler);

        arrowPanel.add(downButton);
        downButton.setBounds(3, 74, 85, 26);

        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.anchor = java.awt.GridBagConstraints.SOUTHEAST;
        gridBagConstraints2.insets = new java.awt.Insets(6, 6, 6, 6);
        listPanel.add(arrowPanel, gridBagConstraints2);

        java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 0;
        gridBagConstraints3.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints3.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints3.weightx = 1.0;
        gridBagConstraints3.weighty = 1.0;
        gridBagConstraints3.insets = new java.awt.Insets(10, 10, 10, 10);
        contentPanel.add(listPanel, gridBagConstraints3);

        buttonPanel.setMinimumSize(new java.awt.Dimension(260, 40));
        buttonPanel.setPreferredSize(new java.awt.Dimension(260, 40));
        // Null layout: OK covers x 60 to 145 and Cancel covers 151 to 251, inside the 260-wide
        // panel.
        buttonPanel.setLayout(null);

        okButton.setFont(MainFrame.uiFont);
        okButton.setText(messages.getString("Okay"));
        okButton.setFocusPainted(false);
        okButton.addActionListener(handler);

        buttonPanel.add(okButton);
        okButton.setBounds(60, 7, 85, 26);

        cancelButton.setFont(MainFrame.uiFont);
        cancelButton.setText(messages.getString("Cancel"));
        cancelButton.setFocusPainted(false);
        cancelButton.addActionListener(handler);

        buttonPanel.add(cancelButton);
        cancelButton.setBounds(151, 7, 100, 26);

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(12, 12, 12, 12);
        contentPanel.add(buttonPanel, gridBagConstraints);

        getContentPane().add(contentPanel);

        setSize(new java.awt.Dimension(296, 434));
    }

    /**
     * Closes the current dialog.
     */
    private void closeDialog(WindowEvent e) {
        hide();
        dispose();
    }

    /**
     * Handle selection.
     */
    private void selectionChanged(ListSelectionEvent e) {
        // Intermediate events during a drag are ignored. Clearing the selection disables the
        // buttons but keeps lastSelected.
        if (!e.getValueIsAdjusting() && !suppressSelection) {
            int item = itemList.getSelectedIndex();
            if (item == -1) {
                upButton.setEnabled(false);
                downButton.setEnabled(false);
            } else {
                upButton.setEnabled(true);
                downButton.setEnabled(true);
                PageView doc = (PageView) items.get(item);
                // This passes the page's current document index, which differs from the list index
                // once pages have been moved.
                document.selectPage(doc.fieldFlags);
                lastSelected = item;
            }
        }
    }

    /**
     * Move selected field down.
     */
    private void moveDown(ActionEvent evt) {
        int index = itemList.getSelectedIndex();
        // A selection is required, since -1 with a non-empty list would reach swapItems. The last
        // item cannot move down.
        if (index != listModel.getSize() - 1) {
            swapItems(index, index + 1);
            // The new selection fires selectionChanged, which updates lastSelected and selects the
            // moved page.
            itemList.setSelectedIndex(index + 1);
            itemList.ensureIndexIsVisible(index + 1);
        }
    }

    /**
     * Move selected field up.
     */
    private void moveUp(ActionEvent evt) {
        int index = itemList.getSelectedIndex();
        // The first item cannot move up.
        if (index != 0) {
            swapItems(index, index - 1);
            itemList.setSelectedIndex(index - 1);
            itemList.ensureIndexIsVisible(index - 1);
        }
    }

    /**
     * Swap items in list.
     */
    private void swapItems(int a, int b) {
        // The label and the PageView are swapped together to keep both lists aligned. Labels keep
        // their original page numbers after a move.
        Object s = listModel.getElementAt(a);
        Object t = listModel.getElementAt(b);
        listModel.set(a, t);
        listModel.set(b, s);

        s = items.elementAt(a);
        t = items.elementAt(b);
        items.set(a, t);
        items.set(b, s);

    }

    /**
     * Sort list entries by name.
     */
    private void sortItemNames() {
        int count = listModel.getSize();

        if (count > 1) {
            String[] names = new String[count];
            for (int i = 0; i < count; i++) {
                names[i] = (String) listModel.getElementAt(i);
            }
            ArraySorter.sort(names, 0, count);

            for (int i = 0; i < count; i++) {
                listModel.set(i, names[i]);
            }
        }
    }

    /**
     * @param evt Action Event.
     */
    private void onCancel(ActionEvent evt) {
        hide();
        dispose();
    }

    /**
     * Save changes!
     */
    private void applyChanges(ActionEvent evt) {
        // set new indexes
        int count = listModel.getSize();
        // The page set is rebuilt in list order. Pages skipped as null in loadPages are not added
        // back.
        pageSet.getPages().removeAllElements();
        int index = 0;
        boolean isLocked = false;
        for (int i = 0; i < count; i++) {
            PageView doc = (PageView) items.get(i);
            // selectedIndex keeps the old position and fieldFlags becomes the new one. A page
            // moved from 2 to the top gets selectedIndex 2 and fieldFlags 0.
            doc.selectedIndex = doc.fieldFlags;
            doc.fieldFlags = i;
            pageSet.addPage(doc);
            doc.applyFieldFlags();
            if (doc.isLocked())
                isLocked = true;
        }

        document.pageManager.update(pageSet);
        pageSet.refreshFields();
        pageSet.commit();
        pageSet.setChanged(true, "");
        document.selectPage(lastSelected);

        // close dialog
        hide();
        dispose();
    }

    /**
     * One handler serves buttons, window events and list selection, dispatching on the event
     * source.
     */
    private class DialogEventHandler implements ActionListener, WindowListener, ListSelectionListener {
        /**
         * Handle action events from button.
         */
        public void actionPerformed(ActionEvent event) {
            if (event.getSource() == upButton)
                moveUp(event);
            else if (event.getSource() == downButton)
                moveDown(event);
            else if (event.getSource() == okButton)
                applyChanges(event);
            else if (event.getSource() == cancelButton)
                onCancel(event);
        }

        /**
         * Invoked the first time a window is made visible.
         */
        public void windowOpened(WindowEvent event) {
        }

        /**
         * Invoked when the user attempts to close the window
         * from the window's system menu.  If the program does not
         * explicitly hide or dispose the window while processing
         * this event, the window close operation will be cancelled.
         */
        public void windowClosing(WindowEvent event) {
            // Only closing of this dialog itself is acted on.
            if (event.getSource() == PageOrderDialog.this)
                closeDialog(event);
        }

        /**
         * Invoked when a window has been closed as the result
         * of calling dispose on the window.
         */
        public void windowClosed(WindowEvent event) {
        }

        /**
         * Invoked when a window is changed from a normal to a
         * minimized state. For many platforms, a minimized window
         * is displayed as the icon specified in the window's
         * iconImage property.
         *
         * @see java.awt.Frame#setIconImage
         */
        public void windowIconified(WindowEvent event) {
        }

        /**
         * Invoked when a window is changed from a minimized
         * to a normal state.
         */
        public void windowDeiconified(WindowEvent event) {
        }

        /**
         * Invoked when the Window is set to be the active Window. Only a Frame or
         * a Dialog can be the active Window. The native windowing system may
         * denote the active Window or its children with special decorations, such
         * as a highlighted title bar. The active Window is always either the
         * focused Window, or the first Frame or Dialog that is an owner of the
         * focused Window.
         */
        public void windowActivated(WindowEvent event) {
        }

        /**
         * Invoked when a Window is no longer the active Window. Only a Frame or a
         * Dialog can be the active Window. The native windowing system may denote
         * the active Window or its children with special decorations, such as a
         * highlighted title bar. The active Window is always either the focused
         * Window, or the first Frame or Dialog that is an owner of the focused
         * Window.
         */
        public void windowDeactivated(WindowEvent event) {
        }

        /**
         * Called when a list selection value changes.
         */
        public void valueChanged(ListSelectionEvent event) {
            if (event.getSource() == itemList)
                selectionChanged(event);
        }
    }

    /**
     * @param b whether dialog is visible.
     */
    public void setVisible(boolean b) {
        super.setVisible(b);
    }

    /**
     * Load document pages into page list.
     */
    public void loadPages(Context pages) {
        pageSet = pages;
        listModel = new DefaultListModel();
        items = new Vector();
        // Null pages are skipped, so the list index can differ from the page index. Labels use the
        // document position plus one, so the third page reads "page" followed by 3.
        for (int i = 0; i < pageSet.getPageCount(); i++) {
            PageView field = pageSet.getPage(i);

            if (field != null) {
                listModel.addElement(messages.getString("page") + (i + 1));
                items.addElement(field);
            }
        }

        itemList.setModel(listModel);
    }

}
