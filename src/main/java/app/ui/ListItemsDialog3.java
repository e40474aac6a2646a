/*
 * Lets the user reorder the form fields of a page in a non-modal dialog and writes the new order
 * back to the page's field list on OK. load copies the page's fields into a list model of names
 * and two parallel vectors, and the up and down buttons swap entries in the model and the display
 * vector together. Changing the list selection selects the same fields on the page canvas and
 * shows the first one in the editor. The updating flag stops selection changes made by the code
 * from reaching the canvas. OK rebuilds radio groups, replaces the page's fields in the new order
 * and chains keyboard focus; OK, Cancel and closing the window all clear the editor's reference
 * and dispose the dialog.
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

import app.pdf.form.ArraySorter;

/**
 * A dialog that allows re-ordering the display order of form controls
 * on the form.
 */
public
class ListItemsDialog3 extends JDialog
{
 private MainFrame editor;
  private PageView document;
 private FormField3 currentItem;
  private DefaultListModel listModel;
  /**
   * displayedItems holds the fields in the order shown, index for index with listModel, so a list
   * index can be used directly on it.
   */
  private int lastIndex = -1;
 private Vector pendingItems;

    private Vector displayedItems;
    /**
     * allItems keeps the fields in the order load found them; onOk uses it to remove them from the
     * page and to restore that order.
     */
    private Vector allItems;
    /**
     * Indexed by a field's type number; slot 0 is never filled, and an icon whose resource is
     * missing stays null.
     */
    ImageIcon typeIcons[];
    /**
     * True while moveUp, moveDown or updateSelection change the selection, so onSelectionChanged
     * ignores the events those changes fire.
     */
    private boolean updating = false;
    private static final ResourceBundle messages = ResourceBundle.getBundle("resources/options");

 public
    ListItemsDialog3( MainFrame parent,  PageView document)
    {
        // getFrameForComponent finds the frame that owns the editor, and false makes the dialog
        // non-modal, so the editor can be used while it is open.
        super(JOptionPane.getFrameForComponent(parent), "", false);

        editor = parent;
        this.document = document;

		// icons indexed by field type
		typeIcons = new ImageIcon[9];
		typeIcons[1] = loadIcon( "/resources/images/Text.gif" );
		typeIcons[2] = loadIcon( "/resources/images/Button.gif" );
		typeIcons[3] = loadIcon( "/resources/images/Radio.gif" );
		typeIcons[4] = loadIcon( "/resources/images/Checkbox.gif" );
		typeIcons[5] = loadIcon( "/resources/images/Choice.gif" );
		typeIcons[6] = loadIcon( "/resources/images/List.gif" );
		typeIcons[7] = loadIcon( "/resources/images/Password.gif" );
		typeIcons[8] = loadIcon( "/resources/images/Multiline.gif" );


		// buildUi must run before load, because load installs its model on the list that buildUi
		// creates.
		buildUi();
		load( document );

		// The borders buildUi already set are replaced with the same kind built from the same
		// colours.
		contentPanel.setBorder(new EtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow));
		listPanel.setBorder( titledBorder );

		// This title overrides the one set in buildUi.
		setTitle(messages.getString("tabTitle"));
		setLocationRelativeTo(parent);
		// The dialog starts hidden; the caller shows it.
		setVisible(false);
		// Pressing Enter in the dialog triggers the OK button.
		getRootPane().setDefaultButton(okButton);
		if( JDialog.isDefaultLookAndFeelDecorated() )
		{
			boolean supportsWindowDecorations =
			    UIManager.getLookAndFeel().getSupportsWindowDecorations();
			if (supportsWindowDecorations) {
				getRootPane().setWindowDecorationStyle(JRootPane.FRAME);
			}
		}
	}


    /**
     * Creates and lays out every component and registers one DialogEventHandler as window,
     * selection and button listener. The list and arrow buttons sit in a titled panel on the top
     * row, and the OK and Cancel buttons sit on the bottom row, anchored right.
     */
    private void buildUi()
    {
        titledBorder = BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow),
            messages.getString("itemList"));

		contentPanel = new JPanel();
		listPanel = new JPanel();
		listScroll = new JScrollPane();
		list = new JList();
		arrowPanel = new JPanel();
		upButton = new JButton();
		downButton = new JButton();
		buttonPanel = new JPanel();
		okButton = new JButton();
		cancelButton = new JButton();

		DialogEventHandler handler = new DialogEventHandler();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle(messages.getString("listItems"));
		setBackground(java.awt.SystemColor.control);
		addWindowListener(handler);
		getContentPane().setLayout(new GridLayout(1,1));
		contentPanel.setBackground(java.awt.SystemColor.control);
		contentPanel.setBorder(BorderFactory.createEtchedBorder(java.awt.SystemColor.controlLtHighlight,java.awt.SystemColor.controlShadow));
		contentPanel.setLayout(new GridBagLayout());
		listPanel.setBorder(titledBorder);
		listPanel.setOpaque(false);
		listPanel.setLayout(new GridBagLayout());
		list.setCellRenderer (new ItemCellRenderer());
		list.setDragEnabled(true);
		// Every row is 20 pixels high, so the renderer's icon and label must fit that height.
		list.setFixedCellHeight (20);
		list.setFixedCellWidth(22);
		list.addListSelectionListener(handler);

		listScroll.setViewportView(list);
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.NORTHEAST;
		c.weightx = 1.0;
		c.weighty = 1.0d;
		c.insets = new Insets(6, 6, 6, 6);
		listPanel.add(listScroll, c);
		arrowPanel.setMaximumSize(new Dimension(90, 100));
		arrowPanel.setMinimumSize(new Dimension(90, 100));
		arrowPanel.setPreferredSize(new Dimension(85, 100));
		// With no layout manager, the arrow buttons are placed only by the setBounds calls that
		// follow.
		arrowPanel.setLayout(null);
		upButton.setText(messages.getString("up"));
		upButton.setToolTipText(messages.getString("up_tt"));
		// The arrow buttons start disabled because nothing is selected yet; selection handlers
		// enable them.
		upButton.setEnabled(false);
		upButton.setFocusPainted(false);
		upButton.setMargin(new Insets(2, 5, 2, 5));
		upButton.setMaximumSize(new Dimension(85, 26));
		upButton.setMinimumSize(new Dimension(85, 26));
		upButton.setOpaque(false);
		upButton.setPreferredSize(new Dimension(85, 26));
		upButton.addActionListener(handler);
		arrowPanel.add(upButton);
		upButton.setBounds(4, 46, 75, 26);
		downButton.setText(messages.getString("down"));
		downButton.setToolTipText(messages.getString("down_tt"));
		downButton.setEnabled(false);
		downButton.setFocusPainted(false);
		downButton.setMargin(new Insets(2, 5, 2, 5));
		downButton.setMaximumSize(new Dimension(85, 26));
		downButton.setMinimumSize(new Dimension(85, 26));
		downButton.setOpaque(false);
		downButton.setPreferredSize(new Dimension(85, 26));
		downButton.addActionListener(handler);
		arrowPanel.add(downButton);
		downButton.setBounds(4, 75, 75, 26);
		GridBagConstraints c1 = new GridBagConstraints();
		c1.gridx = 1;
		c1.gridy = 0;
		c1.anchor = GridBagConstraints.SOUTHEAST;
		c1.insets = new Insets(6, 0, 6, 0);
		listPanel.add(arrowPanel, c1);
		GridBagConstraints c2 = new GridBagConstraints();
		c2.gridx = 0;
		c2.gridy = 0;
		c2.fill = GridBagConstraints.BOTH;
		c2.anchor = GridBagConstraints.NORTHWEST;
		c2.weightx = 1.0;
		c2.weighty = 1.0d;
		c2.insets = new Insets(10, 10, 10, 10);
		contentPanel.add(listPanel, c2);
		buttonPanel.setMinimumSize(new Dimension(260, 40));
		buttonPanel.setPreferredSize(new Dimension(180, 40));
		// As in the arrow panel, setBounds alone places OK and Cancel.
		buttonPanel.setLayout(null);
		okButton.setText(messages.getString("Okay"));
		okButton.setFocusPainted(false);
		okButton.setMaximumSize(new Dimension(85, 26));
		okButton.setMinimumSize(new Dimension(85, 26));
		okButton.setPreferredSize(new Dimension(85, 26));
		okButton.addActionListener(handler);
		buttonPanel.add(okButton);
		okButton.setBounds(10, 7, 75, 26);
		cancelButton.setText(messages.getString("Cancel"));
		cancelButton.setFocusPainted(false);
		cancelButton.setMaximumSize(new Dimension(85, 26));
		cancelButton.setMinimumSize(new Dimension(85, 26));
		cancelButton.setPreferredSize(new Dimension(85, 26));
		cancelButton.addActionListener(handler);
		buttonPanel.add(cancelButton);
		cancelButton.setBounds(95, 7, 75, 26);
		GridBagConstraints c3 = new GridBagConstraints();
		c3.gridx = 0;
		c3.gridy = 1;
		c3.anchor = GridBagConstraints.EAST;
		c3.insets = new Insets(12, 12, 12, 12);
		contentPanel.add(buttonPanel, c3);
		getContentPane().add(contentPanel);
		setSize(new Dimension(333, 434));
	}


	protected JButton cancelButton;
	protected JButton downButton;
	protected JPanel buttonPanel;
	protected JPanel listPanel;
	protected JPanel arrowPanel;
	protected JScrollPane listScroll;
	protected JList list;
	protected JPanel contentPanel;
	protected JButton okButton;
	protected TitledBorder titledBorder;
	protected JButton upButton;



    /**
     * Clears the editor's reference so that it will build a new dialog next time, then disposes
     * this one.
     */
    private void onWindowClosing( WindowEvent event )
    {
        editor.itemsDialog = null;
        this.hide();
        this.dispose();
    }


    /**
     * Mirrors the list selection onto the page canvas. Events are skipped while the selection is
     * still adjusting, or while updating is set by code in this dialog. canvas.updatingSelection
     * is held true during the changes, and the lowest selected index becomes the canvas's current
     * field, whose bounds and name go to the editor.
     */
    private void onSelectionChanged( ListSelectionEvent event )
    {
        if( !event.getValueIsAdjusting() && !updating )
        {
            int[] indices = list.getSelectedIndices();
            document.canvas.updatingSelection = true;
            if( indices.length == 0 )
            {
                upButton.setEnabled(false);
                downButton.setEnabled(false);
                document.canvas.clearSelection();
                document.canvas.repaint();
           }
            else
            {
                upButton.setEnabled(true);
                downButton.setEnabled(true);
                document.canvas.clearSelection();
                for (int i = 0; i < indices.length; i++) {
                    FormField3 bi = (FormField3) displayedItems.elementAt(indices[i]);

                    document.canvas.addToSelection(bi);
                }
                FormField3 bi = (FormField3) displayedItems.elementAt( indices[ 0 ] );
                document.canvas.currentField = bi;
                bi.select();

                 editor.showFieldBounds(bi.getLeft(), bi.getTop(), bi.getWidth(), bi.getHeight());
                editor.fieldNameField.setText(bi.getName());

                document.canvas.repaint();
            }
            document.canvas.updatingSelection = false;
            // Focus returns to the list so that keyboard moves keep working after the canvas has
            // been updated.
            list.requestFocus();
        }
    }


    /**
     * Moves the selected rows down: one step for a plain click, up to 10 steps with Ctrl, and to
     * the bottom with Alt. getSelectedIndices is ascending, so the loop works from the lowest row
     * on screen upward, and each moved row frees the slot the one above it needs. Nothing moves if
     * the last selected row is already at the bottom.
     */
    private void moveDown( ActionEvent event )
    {
        int[] indices = list.getSelectedIndices();

        int length = indices.length;
        int index = length - 1;
        if (indices[ index ] >= listModel.getSize() - 1) return;
        updating = true;
        for (int i = length - 1; i >= 0; i--) {
            if ((event.getModifiers() & ActionEvent.ALT_MASK) != 0) {
                int last = indices[ i ];
                // n counts this row and the selected rows below it, so the row may go no lower
                // than size minus n and leaves room for them. For example, with 10 rows and {3,7}
                // selected, Alt gives 7→9, then 3→8.
                int n = length - i;
                for (int j = last; j < listModel.getSize() - n; j++) {
                    swap( j, j + 1 );
                    indices[ i ] = j + 1;
                }
            } else if ((event.getModifiers() & ActionEvent.CTRL_MASK) != 0) {
                int last = indices[ i ];
                int n = length - i;
                int j = last;
                // Ctrl allows at most 10 swaps, stopping early at the same size minus n limit that
                // Alt uses.
                for (j = last; j < last + 10; j++) {
                    if (j != listModel.getSize() - n) {
                        swap( j, j + 1 );
                        indices[ i ] = j + 1;
                    } else {
                        break;
                    }
                }
            } else {
                // index is the position of the last selected entry in the array, not a row number.
                // The early return already ensures the lowest selected row is above the bottom, so
                // each row moves one step.
                if (index != listModel.getSize() - 1) {
                    int last = indices[ i ];
                    swap( last, last + 1 );
                    indices[ i ] = last + 1;
                }
            }
            // The selection follows the moved rows. The updating flag keeps this call from
            // reaching the canvas, where the same fields are still selected.
            list.setSelectedIndices( indices );
            list.ensureIndexIsVisible( indices[ index ] );
        }
        updating = false;
    }


    /**
     * Moves the selected rows up, the mirror of moveDown: one step for a plain click, up to 10
     * with Ctrl, and to the top with Alt. The loop starts with the top selected row, and nothing
     * moves if that row is already at row 0.
     */
    private void moveUp( ActionEvent event )
    {
        int[] indices = list.getSelectedIndices();

        int length = indices.length;
        if (indices[ 0 ] <= 0) return;
        updating = true;
        for (int i = 0; i < length; i++) {
            if ((event.getModifiers() & ActionEvent.ALT_MASK) != 0) {
                int last = indices[ i ];
                int j = i;
                // Row i of the selection can rise no higher than row i, so the selected rows keep
                // their order at the top. For example, {3,7} with Alt gives 3→0, then 7→1.
                for (j = last; j > i; j--) {
                    swap( j, j - 1 );
                    indices[ i ] = j - 1;
                }
            } else if ((event.getModifiers() & ActionEvent.CTRL_MASK) != 0) {
                int last = indices[ i ];
                int j = i;
                // Ctrl allows at most 10 swaps and stops on reaching row i.
                for (j = last; j > last - 10; j--) {
                    if (j != i) {
                        swap( j, j - 1 );
                        indices[ i ] = j - 1;
                    } else {
                        break;
                    }
                }
            } else {
                if (indices[ i ] != 0) {
                    int last = indices[ i ];
                    swap( last, last - 1 );
                    indices[ i ] = last - 1;
                }
            }
            list.setSelectedIndices( indices );
            list.ensureIndexIsVisible( indices[ 0 ] );
        }
        updating = false;
    }


    /**
     * Swaps the two positions in both listModel and displayedItems, keeping the name at each index
     * paired with its field. The renderer and onOk depend on that pairing.
     */
    private void swap( int a, int b )
    {
        Object aObject = listModel.getElementAt( a );
        Object bObject = listModel.getElementAt( b );
        listModel.set( a, bObject );
        listModel.set( b, aObject );
        Object aItem = displayedItems.elementAt( a );
        Object bItem = displayedItems.elementAt( b );
        displayedItems.set( a, bItem );
        displayedItems.set( b, aItem );
    }


    private void sortItems()
    {
        int length = listModel.getSize();
        if( length > 1 )
        {
            String[] sortList = new String[ length ];
            for( int i = 0; i < length; i++ )
                sortList[ i ] = (String) listModel.getElementAt( i );
            ArraySorter.sort( sortList, 0, length );
            for( int i = 0; i < length; i++ )
                listModel.set( i, sortList[ i ] );
        }
    }


    private void onCancel( ActionEvent event )
    {
        editor.itemsDialog = null;
        this.hide();
        this.dispose();
    }


    /**
     * Commits the displayed order in two passes. The first pass rebuilds each radio group once,
     * with its members in display order. The second replaces the page's fields with the displayed
     * ones in order and links keyboard focus from each field to the next.
     */
    private void onOk( ActionEvent event )
    {
        int i,j;
        FormField3 bi;
        Object [] elements = null;
        Object [] fieldarray = null;
        Object [] temp = null;
        Object [] fields = null;
        Vector groups = new Vector();
        ItemGroup group = null;
        boolean mismatch = false;

        int m = listModel.getSize();
        for( i=0; i<m; i++)
        {
            bi = (FormField3) displayedItems.elementAt(i);
            if(bi!=null){

            // type 3 is a radio button
            if( bi.type == 3 )
            {
                group = bi.getGroup();
                if(groups.isEmpty() || groups.contains( group ) == false ){
                    group.clearFields();
                    FormField3 field;
                    groups.addElement(group);
                    for( j=i; j<m; j++)
                    {
                        field = (FormField3) displayedItems.elementAt(j);
                        if( field.type == 3 && field.getGroup().equals(group)  ){
                            group.addField((GroupedItem) field);
                        }
                    }

                } 
            }
        }
        }
        temp = null;
        fieldarray = null;
        fields = null;
        temp = null;
        // Only the fields load collected are removed. Because add appends, any size-locked fields
        // left in the list come before the reordered ones.
        document.fields.removeAll( allItems );
        int n = 0;
        FormField3 next_item = null;
        for( i = 0; i < m; i++ )
        {
            // n is always i + 1, the index of the following row, and wraps to row 0 for the last
            // field, so focus cycles.
            n++;

            bi = (FormField3) displayedItems.elementAt(i);
            if(bi!=null){
             if ( n < m) {
                next_item = (FormField3) displayedItems.elementAt( n );
            }
            else
                next_item = (FormField3) displayedItems.elementAt( 0 );
             if(next_item!=null)
            {
                // A field is given no next focus target when the following field is read-only or
                // hidden; it keeps whatever it had before.
                if (!next_item.readonly && next_item.visible)
                    ((JComponent) bi.getComponent()).setNextFocusableComponent( next_item.getComponent() );
            }
            document.fields.add( bi );
               document.moveToFront(bi.getComponent());

               bi.onCreated();
        }
        else
                mismatch = true;
        }
                // If any displayed entry was null, the page's fields are put back in the order
                // load found them, in place of the new order.
                if (mismatch) {
                    document.fields.removeAll( allItems );
                    int k = 0;
                    for  (k = 0; k < m; k++) {
                        document.fields.addElement(allItems.elementAt(k));
                    }
                }

        editor.itemsDialog = null;
        this.hide();
        this.dispose();
    }


    @Override
    public  void setVisible( boolean show )
    {
        super.setVisible(show);
    }


	/**
	 * Rebuilds the model and both vectors from the page's fields, skipping null and size-locked
	 * ones. Each vector then holds the same fields in page order, and the new model replaces the
	 * list's old one, which also clears its selection.
	 */
	public
	void load(PageView document)
	{
		this.document = document;

		listModel = new DefaultListModel();
		displayedItems = new Vector();
		allItems = new Vector();

		for (int i = 0; i < this.document.fields.size(); i++)
		{
			FormField3 bi = (FormField3) this.document.fields.elementAt(i);
			if( bi == null || bi.sizeLocked ) continue;
			listModel.addElement(bi.getName());
			displayedItems.addElement(bi);
			allItems.addElement( bi );
		}

		list.setModel( listModel );
	}


	/**
	 * Clears the list selection, and when triggerHidden is true selects every hidden field and
	 * scrolls to it. The arrow buttons are enabled only if something ends up selected. Because
	 * updating is set, these changes never reach the canvas. With one row or none it does nothing
	 * at all.
	 */
	public void updateSelection( boolean triggerHidden )
	{
		int length = listModel.getSize();
		if( length <= 1 ) return;

              updating = true;

		list.clearSelection();

		if( triggerHidden )
		    for (int i = 0; i < length; i++)
		    {
              FormField3 field = (FormField3) displayedItems.elementAt(i);
              if( field != null )
                  if( field.isHidden() )
                  {
                      list.addSelectionInterval(i, i);
                      list.ensureIndexIsVisible(i);
                  }
		    }

		if( list.getSelectedIndices().length == 0)
		{
			upButton.setEnabled(false);
			downButton.setEnabled(false);
        }
		else
		{
			upButton.setEnabled(true);
			downButton.setEnabled(true);
        }


		updating = false;
	}


    /**
     * Resolves the path against the class's resources; a missing resource gives null, which leaves
     * that type without an icon.
     */
    protected ImageIcon loadIcon( String path )
    {
        URL resource = getClass().getResource( path );
        if( resource != null )
            return new ImageIcon( resource );
        return null;
    }


    /**
     * One label serves as the renderer for every row, so each property is set again on every call.
     */
    class ItemCellRenderer extends JLabel implements ListCellRenderer
    {
        public String osName = System.getProperty("os.name");
        protected Border itemBorder;


        public ItemCellRenderer()
        {
            boolean winXP = false;
            // On Windows XP the left padding is 4 pixels instead of 1.
            if (osName.startsWith("Windows XP")) {
                winXP = true;
            }
            if( itemBorder == null )
            {
                if (winXP) {
                    itemBorder = new EmptyBorder(1, 4, 1, 1);
                } else {
                    itemBorder = new EmptyBorder(1, 1, 1, 1);
                }
            }
            setOpaque(true);
            setBorder(itemBorder);
            setIconTextGap(8);
        }


        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
           
            int i = index;

            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            // The icon comes from displayedItems at the same index, which relies on swap keeping
            // it parallel to the model. A type of 0 shows no icon, and a type above 8 indexes past
            // the array.
            FormField3 bi = (FormField3) displayedItems.elementAt(i);
            setIcon(typeIcons[ bi.type ]);
            setText((value == null) ? "" : value.toString());
            setEnabled(list.isEnabled());
            setFont(list.getFont());
            // The focused cell uses the look and feel's focus border; the rest keep the padding
            // border.
            setBorder((cellHasFocus) ?
                                    UIManager.getBorder("List.focusCellHighlightBorder") :
                                    itemBorder);
            return this;
        }

    }


    /**
     * Sends each event to the dialog method that handles it, checking the source so that only this
     * dialog's buttons, window and list are acted on.
     */
    private
    class DialogEventHandler implements ActionListener, WindowListener, ListSelectionListener
    {
        DialogEventHandler()
        {
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            if (event.getSource() == upButton) {
                moveUp(event);
            } else if (event.getSource() == downButton) {
                moveDown(event);
            } else if (event.getSource() == okButton) {
                onOk(event);
            } else if (event.getSource() == cancelButton) {
                onCancel(event);
            }
        } // actionPerformed

        @Override
        public void windowActivated(WindowEvent event) {
        }

        @Override
        public void windowClosed(WindowEvent event) {
        }

        /**
         * Needed because the default close operation disposes the window without clearing the
         * editor's reference.
         */
        @Override
        public void windowClosing(WindowEvent event) {
            if (event.getSource() == ListItemsDialog3.this) {
                onWindowClosing(event);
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
            if (event.getSource() == list) {
                onSelectionChanged(event);
            }
        } // valueChanged

    } // DialogEventHandler

}
