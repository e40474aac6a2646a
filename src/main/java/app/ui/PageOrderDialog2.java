package app.ui;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import app.pdf.form.ArraySorter;

// ====================================================================
//  A dialog box for ordering pages.
// ====================================================================

public class PageOrderDialog2 extends JDialog
{
   // ==========================================
   //  Private member variables
   // ==========================================

   /** A reference to the application's main frame. */
   private MainFrame owner;

   /** A reference to the assembly's pages. */
   private Context pages;

   /** An array that keeps track of page names. */
   private DefaultListModel pageNames;

   /** Index of the currently-selected page. */
   private int selectedIndex = -1;

   /** Internal array of references to the page entries. */
   private Vector pageEntries;

   /** When true, list selection events are ignored. */
   private boolean updating = false;
  
   /** Resources read from a localized properties file. */
   private static final ResourceBundle messages =
      ResourceBundle.getBundle("resources/options");

   // ==========================================
   //  Constructor(s)
   // ==========================================

   /**
    * Creates the dialog box for ordering PDF assembly pages.
    *
    * @param frame Reference to my parent owner (the main frame)
    * @param assembly Reference to the assembly (the pages object)
    */
   public PageOrderDialog2(MainFrame frame, Context assembly)
   {
      // The dialog is modal and owned by the frame that holds the main frame. Its title is set
      // later from the resource bundle.
      super(JOptionPane.getFrameForComponent(frame), "", true);

      // This must be assigned before initComponents runs, because that method reads owner.uiFont.
      owner = frame;
      pages = assembly;

      // Create GUI components.

      initComponents();
      if (frame.osName.startsWith("Mac")) {
         // No Mac-specific adjustments.
      }

      // Initialize the list of pages.

      loadPages(assembly);

      // Initialize the GUI.

      contentPanel.setBorder(new EtchedBorder(
         SystemColor.controlLtHighlight, SystemColor.controlShadow));
      // This replaces settingsBorder, which initComponents set, so the list panel shows the
      // item-list title.
      listPanel.setBorder(listBorder);
      // This replaces the title that initComponents set.
      setTitle(messages.getString("pagesTitle"));

      // Center the dialog on the main frame and activate.

      setLocationRelativeTo(frame);
      // The dialog is left hidden, and the caller must show it. Because the dialog is modal,
      // showing it blocks until the dialog is disposed.
      setVisible(false);
      // Pressing Enter triggers OK, which runs confirm.
      getRootPane().setDefaultButton(okButton);
      
      // The frame style is applied only when decorated dialogs are the default and the current
      // look and feel can draw them.
      if (JDialog.isDefaultLookAndFeelDecorated())
      {
         boolean supportsWindowDecorations =
            UIManager.getLookAndFeel().getSupportsWindowDecorations();
         if (supportsWindowDecorations)
         {
            getRootPane().setWindowDecorationStyle(JRootPane.FRAME);
         }
      }
   }

   // ==========================================
   //  Private method(s)
   // ==========================================

   /**
    *	Swaps the bounds of the cancel and ok buttons.
    *
    */
   public void swapButtonBounds() {
      // This has effect only because buttonPanel uses a null layout, which leaves the set bounds
      // in place. OK moves from x 150 to 43, and Cancel moves from 43 to 150.
      Rectangle okBounds = okButton.getBounds();
      Rectangle cancelBounds = cancelButton.getBounds();
      cancelButton.setBounds(okBounds);
      okButton.setBounds(cancelBounds);
   }
   
   /** Initializes visual components of the GUI. */
   private void initComponents()
   {
      // Titled borders for the list panel.
      
      settingsBorder = BorderFactory.createTitledBorder(
         BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight,
         SystemColor.controlShadow), messages.getString("itemSettings"));
      listBorder = BorderFactory.createTitledBorder(
         BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight,
         SystemColor.controlShadow), messages.getString("itemList"));

      // Create references to instantiated GUI components.
      contentPanel = new JPanel();
      listPanel = new JPanel();
      listScroll = new JScrollPane();
      itemList = new JList();
      arrowPanel = new JPanel();
      upButton = new JButton();
      downButton = new JButton();
      buttonPanel = new JPanel();
      okButton = new JButton();
      cancelButton = new JButton();

      // A single handler serves button, window and list events, and it dispatches on the event
      // source.
      EventHandler handler = new EventHandler();

      settingsBorder.setTitleFont(owner.uiFont);
      listBorder.setTitleFont(owner.uiFont);
      
      // General dialog settings.

      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      setTitle(messages.getString("listItems"));
      setBackground(SystemColor.control);
      addWindowListener(handler);

      // Start setting up the GUI in the dialog's content pane.

      Container dialogContentPane = getContentPane();
      // A 1 x 1 grid stretches the content panel over the whole dialog.
      dialogContentPane.setLayout(new GridLayout(1, 1));

      // Content panel.
         
      contentPanel.setBackground(SystemColor.control);
      contentPanel.setBorder(BorderFactory.createEtchedBorder(
         SystemColor.controlLtHighlight, SystemColor.controlShadow));
      GridBagLayout contentLayout = new GridBagLayout();
      contentPanel.setLayout(contentLayout);

      // Settings panel.
      
      listPanel.setBorder(settingsBorder);
      listPanel.setOpaque(false);
      GridBagLayout listLayout = new GridBagLayout();
      listPanel.setLayout(listLayout);

      // List of all items.

      itemList.setFont(itemList.getFont().deriveFont(
         itemList.getFont().getSize() - 1.0f));
      itemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      itemList.setDragEnabled(true);
      // Fixed cell sizes mean the list does not have to measure each entry to lay itself out.
      itemList.setFixedCellHeight(14);
      itemList.setFixedCellWidth(14);
      itemList.addListSelectionListener(handler);
      listScroll.setViewportView(itemList);
      GridBagConstraints listScrollConstraints = new GridBagConstraints();
      listScrollConstraints.gridx = 0;  listScrollConstraints.gridy = 0;
      listScrollConstraints.fill = GridBagConstraints.BOTH;
      listScrollConstraints.anchor = GridBagConstraints.NORTHEAST;
      listScrollConstraints.weightx = 1.0;
      listScrollConstraints.weighty = 1.0;
      listScrollConstraints.insets = new Insets(6, 6, 6, 6);
      listPanel.add(listScroll, listScrollConstraints);

      // Arrow button panel.

      arrowPanel.setMaximumSize(new Dimension(120, 100));
      arrowPanel.setMinimumSize(new Dimension(120, 100));
      arrowPanel.setPreferredSize(new Dimension(120, 100));
      // With no layout manager, the buttons are placed by setBounds. The fixed 120 x 100 size
      // gives the grid bag a size to reserve. Up sits at y 44 to 70 and Down at y 74 to 100, so
      // Down ends at the panel's bottom edge.
      arrowPanel.setLayout(null);

      // Up arrow button.

      upButton.setFont(upButton.getFont().deriveFont(
         upButton.getFont().getSize() - 1.0f));
      upButton.setText(messages.getString("up"));
      upButton.setEnabled(false);
      upButton.setFocusPainted(false);
      upButton.setMargin(new Insets(2, 5, 2, 5));
      upButton.addActionListener(handler);
      arrowPanel.add(upButton);
      upButton.setBounds(0, 44, 120, 26);

      // Down arrow button.

      downButton.setFont(downButton.getFont().deriveFont(
         downButton.getFont().getSize() - 1.0f));
      downButton.setText(messages.getString("down"));
      downButton.setEnabled(false);
      downButton.setFocusPainted(false);
      downButton.setMargin(new Insets(2, 5, 2, 5));
      downButton.addActionListener(handler);
      arrowPanel.add(downButton);
      downButton.setBounds(0, 74, 120, 26);

      GridBagConstraints arrowPanelConstraints = new GridBagConstraints();
      arrowPanelConstraints.gridx = 1;  arrowPanelConstraints.gridy = 0;
      arrowPanelConstraints.anchor = GridBagConstraints.SOUTHEAST;
      arrowPanelConstraints.insets = new Insets(6, 6, 6, 6);
      listPanel.add(arrowPanel, arrowPanelConstraints);

      // Layout the content panel.

      GridBagConstraints panelConstraints = new GridBagConstraints();
      panelConstraints.gridx = 0;  panelConstraints.gridy = 0;
      panelConstraints.fill = GridBagConstraints.BOTH;
      panelConstraints.anchor = GridBagConstraints.NORTHWEST;
      panelConstraints.weightx = 1.0;
      panelConstraints.weighty = 1.0;
      panelConstraints.insets = new Insets(10, 10, 10, 10);
      contentPanel.add(listPanel, panelConstraints);

      // Panel with OK and Cancel buttons.

      buttonPanel.setMinimumSize(new Dimension(260, 40));
      buttonPanel.setPreferredSize(new Dimension(260, 40));
      // The buttons are placed absolutely within 260 x 40. Cancel spans x 43 to 143 and OK spans x
      // 150 to 250, leaving a 7 pixel gap between them and 10 pixels on the right.
      buttonPanel.setLayout(null);

      // OK button.

      okButton.setFont(owner.uiFont);
      okButton.setText(messages.getString("Okay"));
      okButton.setFocusPainted(false);
      okButton.addActionListener(handler);
      buttonPanel.add(okButton);
      okButton.setBounds(150, 7, 100, 26);

      // Cancel button.

      cancelButton.setFont(owner.uiFont);
      cancelButton.setText(messages.getString("Cancel"));
      cancelButton.setFocusPainted(false);
      cancelButton.addActionListener(handler);
      buttonPanel.add(cancelButton);
      cancelButton.setBounds(43, 7, 100, 26);

      GridBagConstraints bpConstraints = new GridBagConstraints();
      bpConstraints.gridx = 0;  bpConstraints.gridy = 1;
      bpConstraints.anchor = GridBagConstraints.EAST;
      bpConstraints.insets = new Insets(12, 12, 12, 12);
      contentPanel.add(buttonPanel, bpConstraints);

      // Lay out the dialog's content pane.

      dialogContentPane.add(contentPanel);
      // This fixed size overrides any packing, so the list panel absorbs all the extra space.
      setSize(new Dimension(313, 434));
   }

   /** Invoked when the window is closing. */
   private void closeDialog(WindowEvent e)
   {
      // Closing from the window frame behaves like Cancel: nothing is written back to pages.
      hide();
      dispose();
   }

   /** Invoked when the list selection changes. */
   private void onSelectionChanged(ListSelectionEvent e)
   {
      // Don't do anything if we're still dragging the mouse.

      if (e.getValueIsAdjusting()) return;
      if (updating) return;

      // Enable the arrow buttons and show the selected page.

      int i = itemList.getSelectedIndex();
      // Row -1 means nothing is selected. Both arrows are enabled for any selected row, including
      // the first and last, and the move methods check the bounds themselves.
      if (i == -1)
      {
         upButton.setEnabled(false);
         downButton.setEnabled(false);
      }
      else
      {
         upButton.setEnabled(true);
         downButton.setEnabled(true);
         // pageEntries runs parallel to pageNames, so the same row index refers to the same page
         // in both.
         PageView pv = (PageView)pageEntries.get(i);
         // This passes the page's fieldFlags as it was before confirm, which is not the row index.
         owner.selectPage(pv.fieldFlags);
         // This is remembered for confirm, which reselects the page after renumbering.
         selectedIndex = i;
      }
   }

   /** Method for moving pages down by one (invoked by listener). */
   private void moveDown(ActionEvent e)
   {
      // Get currently-selected index value.

      int idx = itemList.getSelectedIndex();

      // If the page selected isn't the last page, then move it down.

      if (idx != pageNames.getSize() - 1)
      {
         swapPages(idx, idx + 1);
         // The selection follows the moved page, so repeated presses keep moving the same page.
         // Setting the selection also fires onSelectionChanged.
         itemList.setSelectedIndex(idx + 1);
         itemList.ensureIndexIsVisible(idx + 1);
      }
   }

   /** Method for moving pages up by one (invoked by listener). */
   private void moveUp(ActionEvent e)
   {
      // Get currently-selected index value.

      int idx = itemList.getSelectedIndex();

      // If the page selected isn't the first page, then move it up.

      if (idx != 0)
      {
         swapPages(idx, idx - 1);
         itemList.setSelectedIndex(idx - 1);
         itemList.ensureIndexIsVisible(idx - 1);
      }
   }

   /** Method for swapping two pages in the list. */
   private void swapPages(int idx, int swp)
   {
      // Swap positions of selected and swapped pages, both in the
      // array of page names, as well as an internal array of page
      // references maintained by this class.

      Object pgnm = pageNames.getElementAt(idx);
      Object swnm = pageNames.getElementAt(swp);
      // Both lists are swapped together so that their rows stay aligned.
      pageNames.set(idx, swnm);
      pageNames.set(swp, pgnm);
      Object pgfc = pageEntries.elementAt(idx);
      Object swfc = pageEntries.elementAt(swp);
      pageEntries.set(idx, swfc);
      pageEntries.set(swp, pgfc);
   }
   
   /** Method for sorting the page names. */
   private void sortNames()
   {
      // Get the number of objects in the internal array.
      
      int cnt = pageNames.getSize();

      // If there are less than two objects then there's nothing to do.
      
      if (cnt > 1)
      {
         // Create a temporary array to hold the page names.
         
         String names[] = new String[cnt];
         
         // Copy the page names from our array of names to the temp array.
               
         for (int i = 0; i < cnt; i++)
         {
            names[i] = (String)pageNames.getElementAt(i);
         }
         
         // Sort the array of page names.

         ArraySorter.sort(names, 0, cnt);
         
         // Copy sorted page names back into the list component.

         for (int i = 0; i < cnt; i++)
         {
            pageNames.set(i, names[i]);
         }
      }
   }

   /** Method for canceling out of this dialog box. */
   private void cancel(ActionEvent e)
   {
      hide();
      dispose();
   }

   /** Method for OK-ing this dialog box. */
   private void confirm(ActionEvent e)
   {
      // Clear the page order, then re-add each page in list order
      // with its new page number.

      boolean order_changed = false;
      int order = pageNames.getSize();
      // The page order is rebuilt from scratch in list order. Any page not in pageEntries is
      // dropped from pages.
      pages.getPages().removeAllElements();
      for (int i = 0; i < order; i++)
      {
         PageView pgvw = (PageView)pageEntries.get(i);
         // The old number is kept in selectedIndex before fieldFlags takes the new position. For
         // example, a page moved from 2 to the top gets selectedIndex 2 and fieldFlags 0.
         pgvw.selectedIndex = pgvw.fieldFlags;
         pgvw.fieldFlags = i;
         pages.addPage(pgvw);
         pgvw.updatePage();
         if (pgvw.isMoved())
         {
            order_changed = true;
         }
      }

      // If any page has moved then record the new order.

      if (order_changed == true)
      {
         // An undo step is recorded only when at least one page reports that it moved.
         owner.undoHistory.record(pages);
      }

      // Validation and update run whether or not any page moved.
      pages.validatePages();
      pages.updatePages();

      // Re-build the pages and show the selected page.

      pages.setModified(true, "");
      // After renumbering, row i carries fieldFlags i, so the last selected row is also the page
      // number. The value is -1 if no row was ever selected.
      owner.selectPage(selectedIndex);

      // Get rid of the page order dialog box.

      hide();
      dispose();
   }

   // ==========================================
   //  Public method(s)
   // ==========================================

   /** Method for displaying (making the dialog visible). */
   public void setVisible(boolean b)
   {
      super.setVisible(b);
   }

   /**
    * Method for loading up all the pages upon startup.
    *
    * @param pages Reference to the assembly's pages object
    */
   public void loadPages(Context pages)
   {
      // Assign field references.

      this.pages = pages;

      // Set up a list of pages in the assembly.

      pageNames = new DefaultListModel();
      pageEntries = new Vector();

      // Null pages are skipped, but labels keep their original position. For example, if page 1 is
      // null, the rows are labelled with 1 and 3. The number of rows can therefore be less than
      // getPageCount.
      for (int i = 0; i < this.pages.getPageCount(); i++)
      {
         PageView pgvw = this.pages.getPage(i);
         if (pgvw != null)
         {
            pageNames.addElement(messages.getString("page") + (i + 1));
            pageEntries.addElement(pgvw);
         }
      }
      // itemList must already exist, so this is called only after initComponents.
      itemList.setModel(pageNames);
   }

   // ==========================================
   //  Initialize elements
   // ==========================================

   /** Content panel. */
   protected JPanel contentPanel;

   /** Panel that contains a list of all pages. */
   protected JPanel listPanel;

   /** Contains the list of all pages. */
   protected JList itemList;

   /** Scroll pane for the list of all pages. */
   protected JScrollPane listScroll;

   /** Panel containing up and down "shift" arrow buttons. */
   protected JPanel arrowPanel;

   /** Up arrow button. */
   protected JButton upButton;

   /** Down arrow button. */
   protected JButton downButton;

   /** Titled border for the item settings. */
   protected TitledBorder settingsBorder;

   /** Titled border around the list panel. */
   protected TitledBorder listBorder;

   /** Panel that contains OK and Cancel buttons. */
   protected JPanel buttonPanel;

   /** The OK button. */
   protected JButton okButton;

   /** The Cancel button. */
   protected JButton cancelButton;

   // ==========================================
   //  Listener class used for event delegation
   // ==========================================

   private class EventHandler implements ActionListener,
      WindowListener, ListSelectionListener
   {
      public void actionPerformed(ActionEvent ae)
      {
         if (ae.getSource() == upButton) {
            moveUp(ae);
         } else if (ae.getSource() == downButton) {
            moveDown(ae);
         } else if (ae.getSource() == okButton) {
            confirm(ae);
         } else if (ae.getSource() == cancelButton) {
            cancel(ae);
         }
      }

      public void windowActivated(WindowEvent we)
      {
         // Do nothing!
      }

      public void windowClosed(WindowEvent we)
      {
         // Do nothing!
      }

      public void windowClosing(WindowEvent we)
      {
         // Only closing events from this dialog are acted on.
         if (we.getSource() == PageOrderDialog2.this) {
            closeDialog(we);
         }
      }

      public void windowDeactivated(WindowEvent we)
      {
         // Do nothing!
      }

      public void windowDeiconified(WindowEvent we)
      {
         // Do nothing!
      }

      public void windowIconified(WindowEvent we)
      {
         // Do nothing!
      }

      public void windowOpened(WindowEvent we)
      {
         // Do nothing!
      }

      public void valueChanged(ListSelectionEvent le)
      {
         // Only selection events from the page list are handled.
         if (le.getSource() == itemList) {
            onSelectionChanged(le);
         }
      }
   }
}
