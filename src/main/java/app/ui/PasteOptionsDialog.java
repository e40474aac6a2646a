/*
 * Shows a modal dialog where the user picks a paste direction (horizontal or vertical) and an
 * integer offset for the owning MainFrame. The constructor copies the owner's pasteOffset and
 * pasteMode into the controls and into this dialog's own fields. One ActionHandler receives every
 * event and passes it, by source, to the matching on* method. Those methods update the local
 * fields, and only onOkClicked writes them back to the owner and sets the owner's
 * pasteModeIndicator icon. Cancel, Escape-free window closing and OK all end with dispose.
 */
package app.ui;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

public class PasteOptionsDialog extends JDialog {
    /**
     * Target of the OK action; its pasteOffset, pasteMode and pasteModeIndicator are read here and
     * written by onOkClicked.
     */
    private MainFrame owner;
    int pasteOffset;
    /**
     * Working copy of the mode: 2 means horizontal, 1 is set when vertical is chosen, and any
     * other value copied from the owner is kept until a radio button is selected.
     */
    int pasteMode;
    private static final ResourceBundle messages =
            ResourceBundle.getBundle("resources/main");
protected ButtonGroup modeGroup;
    protected JButton cancelButton;
    protected JPanel offsetPanel;
    protected JPanel mainPanel;
    protected JTextField offsetField;
    protected JLabel offsetLabel;
    protected JButton okButton;    
    protected JLabel horizontalArrowLabel;
    protected JLabel verticalArrowLabel;
    protected JRadioButton horizontalRadio;
    protected JRadioButton verticalRadio;
    protected TitledBorder titledBorder;


    public PasteOptionsDialog(MainFrame owner) {
    	// Modal dialog parented to the frame that contains the owner; the title is set later in
    	// initComponents.
    	super(JOptionPane.getFrameForComponent(owner), "", true);        
        this.owner = owner;
        {   
        	// Must run before the lines below, which use offsetField and the radio buttons it
        	// creates.
        	initComponents();
        }                 

        pasteOffset = this.owner.pasteOffset;
        offsetField.setText("" + pasteOffset);

        // paste mode 2 is horizontal, anything else vertical
        if (this.owner.pasteMode == 2) {
            // Selecting a radio button here already fires itemStateChanged through the handler, so
            // pasteMode may change during this step. For example, an owner mode of 0 selects
            // vertical, which sets pasteMode to 1.
            horizontalRadio.setSelected(true);
        } else {
            verticalRadio.setSelected(true);
        }

        // Overwrites whatever the radio events set, so pasteMode starts as the owner's exact
        // value. In the example above it ends as 0 again.
        pasteMode = this.owner.pasteMode;

		// The dialog is left hidden, so the caller must make it visible.
		setVisible(false);
		// Lets the Enter key activate OK through the root pane.
		getRootPane().setDefaultButton(okButton);
		if (JDialog.isDefaultLookAndFeelDecorated()
		&& UIManager.getLookAndFeel().getSupportsWindowDecorations()) {
			// Uses a plain dialog frame only when decorated windows are enabled and the current
			// look and feel can draw them.
			getRootPane().setWindowDecorationStyle(JRootPane.PLAIN_DIALOG);
		}
        setLocationRelativeTo(this.owner);
    }

    /**
     * Builds and lays out every control once and registers the shared handler. The resulting grid
     * is: the arrow icons in column 0, the radio buttons spanning columns 1–2, the offset label in
     * row 2 and the field in column 2. The OK and Cancel buttons stack in a column to the right of
     * the options panel.
     */
    private void initComponents() {
    	ResourceBundle messages =
            ResourceBundle.getBundle("resources/main");
    	titledBorder = BorderFactory.createTitledBorder(
    		BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow), messages.getString("Properties"));
    	
    	modeGroup = new ButtonGroup();
    	mainPanel = new JPanel();
    	offsetPanel = new JPanel();
    	horizontalArrowLabel = new JLabel();
    	horizontalRadio = new JRadioButton();
    	verticalArrowLabel = new JLabel();
    	verticalRadio = new JRadioButton();
    	offsetLabel = new JLabel();
    	offsetField = new JTextField();
    	okButton = new JButton();
    	cancelButton = new JButton();
    	// One handler instance serves as action, item, key and window listener for all controls.
    	ActionHandler handler = new ActionHandler();
    
    	//======== this ========
    	setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    	setTitle(messages.getString("fdGui.menuPasteOptions.text"));
    	setBackground(SystemColor.control);
    	setModal(true);
    	setResizable(false);
    	addWindowListener(handler);
    	Container contentPane = getContentPane();
    	// A 1x1 grid makes mainPanel fill the whole content pane.
    	contentPane.setLayout(new GridLayout(1, 1));
    
    	//======== mainPanel ========
    	{
    		mainPanel.setBackground(SystemColor.control);
    		mainPanel.setBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow));
    		mainPanel.setLayout(new GridBagLayout());
    
    		//======== offsetPanel ========
    		{
    			offsetPanel.setBorder(titledBorder);
    			offsetPanel.setMaximumSize(new Dimension(125, 100));
    			offsetPanel.setMinimumSize(new Dimension(125, 100));
    			offsetPanel.setOpaque(false);
    			// Fixed 125x100 size, so the titled group does not change size with its contents.
    			offsetPanel.setPreferredSize(new Dimension(125, 100));
    			offsetPanel.setLayout(new GridBagLayout());
    
    			//---- horizontalArrowLabel ----
    			horizontalArrowLabel.setHorizontalAlignment(SwingConstants.LEFT);
    			// The image is loaded from the classpath. If getResource finds nothing, a null URL
    			// reaches ImageIcon and construction fails.
    			horizontalArrowLabel.setIcon(new ImageIcon(getClass().getResource("/resources/images/Arrow-right.png")));
    			horizontalArrowLabel.setMaximumSize(new Dimension(20, 20));
    			horizontalArrowLabel.setMinimumSize(new Dimension(20, 20));
    			horizontalArrowLabel.setPreferredSize(new Dimension(20, 20));
    			horizontalArrowLabel.setRequestFocusEnabled(false);
    			offsetPanel.add(horizontalArrowLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
    				GridBagConstraints.WEST, GridBagConstraints.NONE,
    				new Insets(0, 4, 0, 0), 0, 0));
    
    			//---- horizontalRadio ----
    			modeGroup.add(horizontalRadio);
    			// Gives the group an initial selection; the constructor then replaces it with the
    			// owner's mode.
    			horizontalRadio.setSelected(true);
    			horizontalRadio.setText(messages.getString("fdGui.itemPasteHorizontal.text"));
    			horizontalRadio.setHorizontalAlignment(SwingConstants.LEFT);
    			horizontalRadio.addItemListener(handler);
    			// A relative x and y places the button right after the arrow label in row 0,
    			// spanning two columns.
    			offsetPanel.add(horizontalRadio, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 2, 1, 0.0, 0.0,
    				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
    				new Insets(0, 0, 0, 0), 0, 0));
    
    			//---- verticalArrowLabel ----
    			verticalArrowLabel.setHorizontalAlignment(SwingConstants.LEFT);
    			verticalArrowLabel.setIcon(new ImageIcon(getClass().getResource("/resources/images/Arrow-down.png")));
    			verticalArrowLabel.setMaximumSize(new Dimension(20, 20));
    			verticalArrowLabel.setMinimumSize(new Dimension(20, 20));
    			verticalArrowLabel.setPreferredSize(new Dimension(20, 20));
    			verticalArrowLabel.setRequestFocusEnabled(false);
    			offsetPanel.add(verticalArrowLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
    				GridBagConstraints.WEST, GridBagConstraints.NONE,
    				new Insets(0, 4, 0, 0), 0, 0));
    
    			//---- verticalRadio ----
    			modeGroup.add(verticalRadio);
    			verticalRadio.setText(messages.getString("fdGui.itemPasteVertical.text"));
    			verticalRadio.setHorizontalAlignment(SwingConstants.LEFT);
    			verticalRadio.addItemListener(handler);
    			offsetPanel.add(verticalRadio, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0,
    				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
    				new Insets(0, 0, 0, 0), 0, 0));
    
    			//---- offsetLabel ----
    			offsetLabel.setHorizontalAlignment(SwingConstants.LEFT);
    			offsetLabel.setText(messages.getString("Offset"));
    			offsetLabel.setMaximumSize(new Dimension(100, 20));
    			offsetLabel.setMinimumSize(new Dimension(65, 20));
    			offsetLabel.setPreferredSize(new Dimension(100, 20));
    			offsetLabel.setRequestFocusEnabled(false);
    			offsetPanel.add(offsetLabel, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
    				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
    				new Insets(0, 4, 3, 1), 0, 0));
    
    			//---- offsetField ----
    			offsetField.setText("0");
    			offsetField.setMaximumSize(new Dimension(50, 20));
    			offsetField.setMinimumSize(new Dimension(30, 20));
    			offsetField.setPreferredSize(new Dimension(40, 20));
    			offsetField.addKeyListener(handler);
    			// weightx of 1.0 makes the field take any extra width in its row.
    			offsetPanel.add(offsetField, new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0,
    				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
    				new Insets(0, 0, 3, 3), 0, 0));
    		}
    		mainPanel.add(offsetPanel, new GridBagConstraints(0, 0, 1, 2, 1.0, 0.0,
    			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
    			new Insets(6, 6, 6, 6), 0, 0));
    
    		//---- okButton ----
    		okButton.setText("OK");
    		okButton.setFocusPainted(false);
    		okButton.setMaximumSize(new Dimension(85, 26));
    		okButton.setMinimumSize(new Dimension(85, 26));
    		okButton.setPreferredSize(new Dimension(85, 26));
    		okButton.addActionListener(handler);
    		// Relative placement puts OK in column 1, row 0. Its weighty of 1.0 with SOUTH
    		// anchoring pushes it down, directly above Cancel.
    		mainPanel.add(okButton, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0, 1.0,
    			GridBagConstraints.SOUTH, GridBagConstraints.NONE,
    			new Insets(0, 0, 0, 10), 0, 0));
    
    		//---- cancelButton ----
    		cancelButton.setText(messages.getString("Cancel"));
    		cancelButton.setFocusPainted(false);
    		cancelButton.setMaximumSize(new Dimension(85, 26));
    		cancelButton.setMinimumSize(new Dimension(85, 26));
    		cancelButton.setPreferredSize(new Dimension(85, 26));
    		cancelButton.addActionListener(handler);
    		mainPanel.add(cancelButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
    			GridBagConstraints.SOUTH, GridBagConstraints.NONE,
    			new Insets(5, 0, 10, 10), 0, 0));
    	}
    	contentPane.add(mainPanel);
    	// Sizes the dialog to the preferred sizes set above.
    	pack();
    }
    /**
     * Dispatches each event by comparing its source with the fields. Callbacks that need no action
     * stay empty.
     */
    private class ActionHandler implements ActionListener,
    	ItemListener, KeyListener, WindowListener {

    	@Override
		public void actionPerformed(ActionEvent e) {
    		if (e.getSource() == okButton) {
    			onOkClicked(e);
    		} else if (e.getSource() == cancelButton) {
    			onCancel(e);
    		}
    	}

    	@Override
		public void itemStateChanged(ItemEvent e) {
    		if (e.getSource() == horizontalRadio) {
    			onHorizontalSelected(e);
    		} else if (e.getSource() == verticalRadio) {
    			onVerticalSelected(e);
    		}
    	}

    	@Override
		public void keyPressed(KeyEvent e) {
    		if (e.getSource() == offsetField) {
    			onOffsetKeyPressed(e);
    		}
    	}

    	@Override
		public void windowActivated(WindowEvent e) {
    	}

    	@Override
		public void windowClosed(WindowEvent e) {
    	}

    	@Override
		public void windowClosing(WindowEvent e) {
    		if (e.getSource() == PasteOptionsDialog.this) {
    			onClose(e);
    		}
    	}
		public void windowDeactivated(WindowEvent e) {
		}
		public void windowDeiconified(WindowEvent e) {
		}
		public void windowIconified(WindowEvent e) {
		}
		public void windowOpened(WindowEvent e) {
		}
    	@Override
		public void keyReleased(KeyEvent e) {
    	}
    	@Override
		public void keyTyped(KeyEvent e) {
    	}
    };                                  

    /**
     * Reached only through windowClosing; the owner is left unchanged.
     */
    private void onClose(WindowEvent event) {
        dispose();
    }

    /**
     * Discards every change made in the dialog, because nothing is copied to the owner.
     */
    private void onCancel(ActionEvent event) {
        dispose(); // we are done, close dialog
    }

    /**
     * Reparses the field instead of trusting the value stored on Enter. Any parse failure gives 0:
     * "12a" → 0, " 5" → 0 because parseInt does not trim, "" → 0, while "-3" → -3.
     */
    private void onOkClicked(ActionEvent event) {
        String text = offsetField.getText();

        try {
            pasteOffset = Integer.parseInt(text);
        } catch (Exception e) {
            pasteOffset = 0;
        }

        owner.pasteOffset = pasteOffset;
        owner.pasteMode = pasteMode;

        // Reuses the arrow label icons so the owner's indicator matches the chosen direction. Mode
        // 2 shows the right arrow; every other mode shows the down arrow.
        if (pasteMode == 2) {
            owner.pasteModeIndicator.setIcon(horizontalArrowLabel.getIcon());
        } else {
            owner.pasteModeIndicator.setIcon(verticalArrowLabel.getIcon());
        }

        dispose();
    }

    /**
     * Only Enter is handled. Valid text updates the local pasteOffset, and invalid text resets
     * both the field and the value to 0. Nothing reaches the owner until OK.
     */
    private void onOffsetKeyPressed(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.VK_ENTER) {
            String text = offsetField.getText();

            try {
                pasteOffset = Integer.parseInt(text);
            } catch (Exception e) {
                offsetField.setText("0");
                pasteOffset = 0;
            }
        }
    }

    private void onHorizontalSelected(ItemEvent event) {
        // The group also fires DESELECTED on the button being cleared, so only SELECTED events
        // change the mode.
        if (event.getStateChange() == ItemEvent.SELECTED) {
            pasteMode = 2;
        }
    }

    private void onVerticalSelected(ItemEvent event) {
        if (event.getStateChange() == ItemEvent.SELECTED) {
            pasteMode = 1;
        }
    }

    /**
     * Only passes the call on to JDialog.
     */
    @Override
	public void setVisible(boolean show) {
        super.setVisible(show);
    }
}
