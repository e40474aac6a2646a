/*
 * Non-modal Swing dialog that edits, for one form field, six per-event scripts listed on its first
 * tab and one selection-change script on its second tab. setVisible(true) copies the scripts out
 * of currentItem into the String fields and rebuilds the list and radio states from them. The
 * handlers then change only those fields and widgets, and applyOptions writes them back to the
 * items in mainWindow.selection. A single EventRouter receives every listener callback and
 * forwards it to an on* handler chosen by event source. The selected tab index is stored under the
 * liTab key in SettingsStore when the dialog opens, changes tab or closes, and when several items
 * are selected it decides which half applyOptions writes.
 */
package app.ui;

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
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import app.pdf.form.SettingsStore;

public class FormatOptionsDialog2 extends JDialog {
  /**
   * Supplies the form model, the current selection and the optionsDialog reference that every
   * closing path sets to null.
   */
  private MainFrame mainWindow; // "parent" or creator of this object
  /**
   * currentItem is the field that setVisible loads and that single-item applies write to;
   * initialItem is what onReset restores, and setItem sets it to the previous currentItem.
   */
  protected FormField3 currentItem, initialItem;
  /**
   * Holds the row labels (the *Label strings) of events that have a script, in list order; edit
   * and delete map a row back to its script by comparing it with those labels.
   */
  private DefaultListModel selectedActions;

  /**
   * Set only when the constructor restores the stored tab; later tab changes go to SettingsStore,
   * not here.
   */
  protected int selectedTab = 0;
  protected String pendingScript = "", draftText = "";
  /**
   * Working copies of the item's scripts, which may be null after a load. mouseUpScript maps to
   * jsName, mouseDownScript to fieldAlias, mouseEnterScript to borderColorName, mouseExitScript to
   * borderName, onFocusScript to tooltipText, onBlurScript to linkUrl and scriptText to
   * fontItalic.
   */
  protected String scriptText = "", mouseEnterScript = "", mouseExitScript = "", mouseDownScript = "", mouseUpScript = "", onFocusScript = "", onBlurScript = "";

  protected boolean applied = false;

  protected boolean ready = false, changed = false, locked = false, shown = false, autoClose = false;
  /**
   * Loaded once when the class initialises; a missing bundle or key throws
   * MissingResourceException, so every key read in this class must exist.
   */
  private static final ResourceBundle resourceBundle = ResourceBundle.getBundle("resources/formoptions");

  /**
   * Row labels for the six events. They must differ from one another, because onEditAction and
   * onDeleteAction act on the first label equal to the selected row. They come from
   * formatOptionsWin keys, while the radio captions come from listPropertiesMac keys.
   */
  protected String mouseUpLabel = resourceBundle.getString("formatOptionsWin.mouseUp.text");
  protected String mouseDownLabel = resourceBundle.getString("formatOptionsWin.mouseDown.text");
  protected String mouseEnterLabel = resourceBundle.getString("formatOptionsWin.mouseEnter.text");
  protected String mouseExitLabel = resourceBundle.getString("formatOptionsWin.mouseExit.text");
  protected String onFocusLabel = resourceBundle.getString("formatOptionsWin.onFocus.text");
  protected String onBlurLabel = resourceBundle.getString("formatOptionsWin.onBlur.text");

  boolean ignoreEvents = false;

  // GUI variable declarations
  private JButton editChangeButton;
  private JList actionList;
  private JPanel actionsPanel;
  private JButton applyButton;
  private JButton addActionButton;
  private ButtonGroup unusedGroup;
  /**
   * Makes doNothingRadio and executeScriptRadio mutually exclusive; the six event radios are in no
   * group, and onRadioSelected unchecks the others instead.
   */
  private ButtonGroup changeGroup;
  private ButtonGroup actionGroup;
  private JButton cancelButton;
  private JButton deleteActionButton;
  private JButton editActionButton;
  private JLabel selectionLabel;
  private JPanel mouseActionsPanel;
  private JPanel listPanel;
  private JPanel buttonPanel;
  private JScrollPane changeScroll;
  private JScrollPane listScroll;
  private JPanel contentPanel;
  private JRadioButton mouseDownRadio;
  private JRadioButton mouseEnterRadio;
  private JRadioButton mouseExitRadio;
  private JRadioButton mouseUpRadio;
  private JButton okButton;
  private JRadioButton onBlurRadio;
  private JRadioButton onFocusRadio;
  private JRadioButton doNothingRadio;
  private JRadioButton executeScriptRadio;
  private JButton resetButton;
  /**
   * Shows the selection-change script and stays disabled; its text is set by setVisible and handed
   * to the ScriptEditor that onEditChange opens.
   */
  private JTextArea scriptArea;
  private JPanel changesPanel;
  /**
   * Never added to a container; it carries one event script into and out of the ScriptEditor in
   * onEditAction.
   */
  private JTextArea editArea;
  /**
   * Tab 0 holds the action list and tab 1 the selection-change script; applyOptions and
   * onTabChanged depend on this order.
   */
  private JTabbedPane tabs;
  private javax.swing.border.TitledBorder optionsBorder;
  private javax.swing.border.TitledBorder numberBorder;
  private javax.swing.border.TitledBorder dateBorder;
  private javax.swing.border.TitledBorder timeBorder;
  private javax.swing.border.TitledBorder percentBorder;
  private javax.swing.border.TitledBorder userBorder;
  private javax.swing.border.TitledBorder mouseBorder;
  private javax.swing.border.TitledBorder listBorder;
  // End of GUI variable declarations

  public FormatOptionsDialog2(MainFrame mainWindow, FormField3 item) {
    // Non-modal dialog owned by the Frame found for mainWindow, so the main window stays usable
    // while it is open.
    super(JOptionPane.getFrameForComponent(mainWindow), "", false);

    this.mainWindow = mainWindow;

    // Both start as the given item, so onReset has nothing different to restore until setItem
    // replaces currentItem; resetButton also stays disabled until then.
    currentItem = item;
    initialItem = item;

    // Instantiate and initialize the presentation components
    buildLayout();

    contentPanel.setBorder(new javax.swing.border.EtchedBorder(javax.swing.border.EtchedBorder.LOWERED, SystemColor.controlLtHighlight, SystemColor.controlShadow));

    // setVisible(true) empties and refills this model each time the dialog is shown.
    selectedActions = new DefaultListModel();
    actionList.setModel(selectedActions);

    String tabSetting = "";
    int tab = 0;

    // A null setting means no tab was ever stored, so "0" is written and the first tab stays
    // selected. An empty string keeps tab 0. Other text goes through parseInt, so non-numeric text
    // throws NumberFormatException, and a number other than -1, 0 or 1 makes setSelectedIndex
    // throw IndexOutOfBoundsException.
    tabSetting = SettingsStore.getProperty("liTab");

    if (tabSetting == null) {
      SettingsStore.setProperty("liTab", "0");
    } else {
      if (!tabSetting.equals("")) {
        tab = Integer.parseInt(tabSetting);
      }

      // The change listener is already attached, so moving to tab 1 here runs onTabChanged, which
      // stores the index again and hides resetButton.
      tabs.setSelectedIndex(tab);
      selectedTab = tabs.getSelectedIndex();
    }

    // Replaces the plain title set in buildLayout; for an item named Total the title is the
    // options text followed by " <Total>".
    this.setTitle(resourceBundle.getString ("options") + " <" + item.getName() + ">");
    setLocationRelativeTo(mainWindow);
    // Goes through the override with false, which skips loading the item; the controls are filled
    // only when a caller shows the dialog.
    setVisible(false);

    // Support keyboard gestures
    this.getRootPane().setDefaultButton(okButton);

    // Under L&F that support decorations, let window system style the form
    if (JDialog.isDefaultLookAndFeelDecorated() && UIManager.getLookAndFeel().getSupportsWindowDecorations()) {
      this.getRootPane().setWindowDecorationStyle(JRootPane.PLAIN_DIALOG);
    }
  }

  /*
     * Build the dialog's presentation components
   */
  private void buildLayout() {
    // Instantiate titled borders
    optionsBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.LOWERED, SystemColor.controlLtHighlight, SystemColor.controlShadow), resourceBundle.getString("options"));
    numberBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.LOWERED, SystemColor.controlLtHighlight, SystemColor.controlShadow), resourceBundle.getString("number_options"));
    dateBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.LOWERED, SystemColor.controlLtHighlight, SystemColor.controlShadow), resourceBundle.getString("date_options"));
    timeBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.LOWERED, SystemColor.controlLtHighlight, SystemColor.controlShadow), resourceBundle.getString("time_options"));
    percentBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.LOWERED, SystemColor.controlLtHighlight, SystemColor.controlShadow), resourceBundle.getString("percent_options"));
    userBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.LOWERED, SystemColor.controlLtHighlight, SystemColor.controlShadow), resourceBundle.getString("user_options"));
    mouseBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.LOWERED, SystemColor.controlLtHighlight, SystemColor.controlShadow), resourceBundle.getString("listPropertiesMac.titledBorder6.title"));
    listBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.LOWERED, SystemColor.controlLtHighlight, SystemColor.controlShadow), resourceBundle.getString("listPropertiesMac.titledBorder7.title"));

    // Instantiate the button group components
    unusedGroup = new ButtonGroup();
    changeGroup = new ButtonGroup();
    actionGroup = new ButtonGroup();

    editArea = new JTextArea();

    // Instantiate the layout containers
    contentPanel = new JPanel();
    tabs = new JTabbedPane();
    actionsPanel = new JPanel();
    mouseActionsPanel = new JPanel();
    mouseUpRadio = new JRadioButton();
    mouseDownRadio = new JRadioButton();
    mouseEnterRadio = new JRadioButton();
    mouseExitRadio = new JRadioButton();
    onFocusRadio = new JRadioButton();
    onBlurRadio = new JRadioButton();
    listPanel = new JPanel();
    listScroll = new JScrollPane();
    actionList = new JList();
    editActionButton = new JButton();
    deleteActionButton = new JButton();
    addActionButton = new JButton();
    changesPanel = new JPanel();
    selectionLabel = new JLabel();
    doNothingRadio = new JRadioButton();
    executeScriptRadio = new JRadioButton();
    changeScroll = new JScrollPane();
    scriptArea = new JTextArea();
    editChangeButton = new JButton();
    buttonPanel = new JPanel();
    resetButton = new JButton();
    okButton = new JButton();
    cancelButton = new JButton();
    applyButton = new JButton();

    // Create sort of a "router" to reduce the number of event listeners that we need
    EventRouter r = new EventRouter();

    // Configure the hidden text area used by the script editor
    editArea.setColumns(20);
    editArea.setRows(5);

    // Configure the dialog window
    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setTitle(resourceBundle.getString ("options"));
    setBackground(SystemColor.control);
    // The size is fixed to match the absolute bounds given to every control below.
    setResizable(false);
    // Through this listener onWindowClosed runs after dispose, whether the dialog closes by OK,
    // Cancel or the title bar close box.
    addWindowListener(r);

    // A 1 by 1 grid stretches contentPanel over the whole content pane.
    getContentPane().setLayout(new GridLayout(1, 1));

    contentPanel.setBorder(BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.LOWERED, SystemColor.controlLtHighlight, SystemColor.controlShadow));
    contentPanel.setDoubleBuffered(false);
    contentPanel.setMinimumSize(new Dimension(395, 340));
    contentPanel.setPreferredSize(new Dimension(395, 340));
    contentPanel.setLayout(new GridBagLayout());

    tabs.setMaximumSize(new Dimension(420, 280));
    tabs.setMinimumSize(new Dimension(420, 280));
    tabs.setPreferredSize(new Dimension(420, 280));
    // Each tab switch runs onTabChanged, which stores the index and shows resetButton only on tab
    // 0.
    tabs.addChangeListener(r);

    // This panel and the inner panels have no layout manager, so each child sits where its
    // setBounds call puts it; moving or resizing a control means editing those coordinates.
    actionsPanel.setLayout(null);

    mouseActionsPanel.setBorder(mouseBorder);
    mouseActionsPanel.setLayout(null);

    // The six event radios sit in a 3 by 2 grid of fixed bounds, with columns at x 10, 143 and 249
    // and rows at y 19 and 43, each with a font one point smaller than its default.
    mouseUpRadio.setFont(mouseUpRadio.getFont().deriveFont(mouseUpRadio.getFont().getSize() - 1.0F));
    mouseUpRadio.setText(resourceBundle.getString("listPropertiesMac.mouseUp.text"));
    // Each click goes through the router to onRadioSelected, which unchecks the other five event
    // radios.
    mouseUpRadio.addActionListener(r);
    mouseActionsPanel.add(mouseUpRadio);
    mouseUpRadio.setBounds(10, 19, 136, 23);

    mouseDownRadio.setFont(mouseDownRadio.getFont().deriveFont(mouseDownRadio.getFont().getSize() - 1.0F));
    mouseDownRadio.setText(resourceBundle.getString("listPropertiesMac.mouseDown.text"));
    mouseDownRadio.addActionListener(r);
    mouseActionsPanel.add(mouseDownRadio);
    mouseDownRadio.setBounds(10, 43, 136, 23);

    mouseEnterRadio.setFont(mouseEnterRadio.getFont().deriveFont(mouseEnterRadio.getFont().getSize() - 1.0F));
    mouseEnterRadio.setText(resourceBundle.getString("listPropertiesMac.mouseEnter.text"));
    mouseEnterRadio.addActionListener(r);
    mouseActionsPanel.add(mouseEnterRadio);
    mouseEnterRadio.setBounds(143, 19, 106, 23);

    mouseExitRadio.setFont(mouseExitRadio.getFont().deriveFont(mouseExitRadio.getFont().getSize() - 1.0F));
    mouseExitRadio.setText(resourceBundle.getString("listPropertiesMac.mouseExit.text"));
    mouseExitRadio.addActionListener(r);
    mouseActionsPanel.add(mouseExitRadio);
    mouseExitRadio.setBounds(143, 43, 107, 23);

    onFocusRadio.setFont(onFocusRadio.getFont().deriveFont(onFocusRadio.getFont().getSize() - 1.0F));
    onFocusRadio.setText(resourceBundle.getString("listPropertiesMac.onFocus.text"));
    onFocusRadio.addActionListener(r);
    mouseActionsPanel.add(onFocusRadio);
    onFocusRadio.setBounds(249, 19, 105, 23);

    onBlurRadio.setFont(onBlurRadio.getFont().deriveFont(onBlurRadio.getFont().getSize() - 1.0F));
    onBlurRadio.setText(resourceBundle.getString("listPropertiesMac.onBlur.text"));
    onBlurRadio.addActionListener(r);
    mouseActionsPanel.add(onBlurRadio);
    onBlurRadio.setBounds(249, 43, 110, 23);

    actionsPanel.add(mouseActionsPanel);
    mouseActionsPanel.setBounds(8, 7, 383, 74);

    listPanel.setBorder(listBorder);
    listPanel.setLayout(null);

    // Selection events reach onSelectionChanged, which does nothing; the edit and delete buttons
    // are enabled by onAddAction, onDeleteAction and setVisible instead.
    actionList.addListSelectionListener(r);
    listScroll.setViewportView(actionList);

    listPanel.add(listScroll);
    listScroll.setBounds(11, 19, 358, 100);

    editActionButton.setText(resourceBundle.getString("listPropertiesMac.editAction.text"));
    // Edit and delete start disabled and are enabled only while the list has entries.
    editActionButton.setEnabled(false);
    editActionButton.addActionListener(r);
    listPanel.add(editActionButton);
    editActionButton.setBounds(4, 126, 94, 23);

    deleteActionButton.setText(resourceBundle.getString("listPropertiesMac.deleteAction.text"));
    deleteActionButton.setEnabled(false);
    deleteActionButton.setMaximumSize(new Dimension(90, 26));
    deleteActionButton.setMinimumSize(new Dimension(90, 26));
    deleteActionButton.setPreferredSize(new Dimension(90, 26));
    deleteActionButton.addActionListener(r);
    listPanel.add(deleteActionButton);
    deleteActionButton.setBounds(110, 126, 94, 23);

    // The caption comes from the applyAction key, but the button runs onAddAction.
    addActionButton.setText(resourceBundle.getString("listPropertiesMac.applyAction.text"));
    addActionButton.setMaximumSize(new Dimension(100, 26));
    addActionButton.setMinimumSize(new Dimension(100, 26));
    addActionButton.setPreferredSize(new Dimension(100, 26));
    addActionButton.addActionListener(r);
    listPanel.add(addActionButton);
    addActionButton.setBounds(262, 126, 113, 23);

    actionsPanel.add(listPanel);
    listPanel.setBounds(8, 84, 383, 162);

    // Added first, so this tab has index 0.
    tabs.addTab(resourceBundle.getString("actionTab"), actionsPanel);

    changesPanel.setLayout(null);

    selectionLabel.setText(resourceBundle.getString("selectionChanges"));
    changesPanel.add(selectionLabel);
    selectionLabel.setBounds(28, 19, 317, 16);

    // doNothingRadio is selected by default, meaning no selection-change script; setVisible
    // selects it again on every show.
    changeGroup.add(doNothingRadio);
    doNothingRadio.setSelected(true);
    doNothingRadio.setText(resourceBundle.getString("doNothing"));
    doNothingRadio.setFocusPainted(false);
    doNothingRadio.setMargin(new Insets(0, 0, 0, 0));
    // Item events go to onItemChanged, which does nothing, so choosing executeScriptRadio neither
    // enables scriptArea nor opens the editor.
    doNothingRadio.addItemListener(r);
    changesPanel.add(doNothingRadio);
    doNothingRadio.setBounds(26, 43, 148, 23);

    changeGroup.add(executeScriptRadio);
    executeScriptRadio.setText(resourceBundle.getString("executeScript"));
    executeScriptRadio.setFocusPainted(false);
    executeScriptRadio.setMargin(new Insets(0, 0, 0, 0));
    executeScriptRadio.addItemListener(r);
    changesPanel.add(executeScriptRadio);
    executeScriptRadio.setBounds(26, 68, 262, 23);

    scriptArea.setLineWrap(true);
    scriptArea.setTabSize(2);
    scriptArea.setWrapStyleWord(true);
    scriptArea.setEnabled(false);
    changeScroll.setViewportView(scriptArea);

    changesPanel.add(changeScroll);
    changeScroll.setBounds(43, 99, 303, 130);

    editChangeButton.setText(resourceBundle.getString("edit"));
    editChangeButton.setToolTipText(resourceBundle.getString("edit"));
    editChangeButton.setFocusPainted(false);
    editChangeButton.setMaximumSize(new Dimension(80, 24));
    editChangeButton.setMinimumSize(new Dimension(80, 24));
    editChangeButton.setPreferredSize(new Dimension(80, 24));
    editChangeButton.addActionListener(r);
    changesPanel.add(editChangeButton);
    // Without a layout manager only these bounds count, so the button is 31 pixels wide at the
    // right end of executeScriptRadio's row.
    editChangeButton.setBounds(315, 68, 31, 23);

    // Added second, so it has index 1; for selections of two or more items, applyOptions writes
    // only the selection-change script when this tab is showing.
    tabs.addTab(resourceBundle.getString("selectChange"), changesPanel);

    GridBagConstraints gridBagConstraints;

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.insets = new Insets(6, 6, 0, 5);
    contentPanel.add(tabs, gridBagConstraints);

    buttonPanel.setLayout(null);

    resetButton.setText(resourceBundle.getString ("reset"));
    // Starts disabled; setItem enables it once an item other than the previous one has been
    // loaded.
    resetButton.setEnabled(false);
    resetButton.setMaximumSize(new Dimension(57, 26));
    resetButton.setMinimumSize(new Dimension(57, 26));
    resetButton.setPreferredSize(new Dimension(57, 26));
    resetButton.addActionListener(r);
    buttonPanel.add(resetButton);
    resetButton.setBounds(2, 5, 75, 26);

    // Also the root pane's default button, so pressing Enter applies the options and closes the
    // dialog.
    okButton.setText(resourceBundle.getString("Okay"));
    okButton.addActionListener(r);
    buttonPanel.add(okButton);
    okButton.setBounds(111, 5, 75, 26);

    cancelButton.setText(resourceBundle.getString ("Cancel"));
    cancelButton.setMaximumSize(new Dimension(90, 26));
    cancelButton.setMinimumSize(new Dimension(90, 26));
    cancelButton.setPreferredSize(new Dimension(90, 26));
    cancelButton.addActionListener(r);
    buttonPanel.add(cancelButton);
    cancelButton.setBounds(199, 5, 85, 26);

    applyButton.setText(resourceBundle.getString("apply"));
    applyButton.setMaximumSize(new Dimension(100, 26));
    applyButton.setMinimumSize(new Dimension(100, 26));
    applyButton.setPreferredSize(new Dimension(100, 26));
    applyButton.addActionListener(r);
    buttonPanel.add(applyButton);
    applyButton.setBounds(302, 5, 115, 26);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.gridwidth = 2;
    // ipadx and ipady add 416 by 34 pixels to the panel's preferred size, which gives the
    // absolutely placed buttons room inside it.
    gridBagConstraints.ipadx = 416;
    gridBagConstraints.ipady = 34;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.insets = new Insets(8, 4, 7, 5);
    contentPanel.add(buttonPanel, gridBagConstraints);

    getContentPane().add(contentPanel);

    // With setResizable(false) set above, the dialog stays at 436 by 375.
    setSize(new Dimension(436, 375));
  }

  /**
   * Receives state changes of doNothingRadio and executeScriptRadio; its body is empty, so the
   * choice is read only when applyOptions runs.
   */
  private void onItemChanged(ItemEvent evt) {}

  /**
   * Stores the new tab index under liTab and shows resetButton only while tab 0 is selected.
   */
  private void onTabChanged(javax.swing.event.ChangeEvent evt) {
    int index = tabs.getSelectedIndex();

    SettingsStore.setProperty("liTab", "" + index);

    if (index != 0) {
      resetButton.setVisible(false);
    } else {
      resetButton.setVisible(true);
    }
  }

  /**
   * Restores the item that was loaded before the last setItem and reloads every control from it
   * through setVisible(true), discarding dialog edits that were not applied. Nothing happens while
   * initialItem is null.
   */
  private void onReset(ActionEvent evt) {
    if (initialItem != null) {
      currentItem = initialItem;
      setVisible(true);
    }
  }

  /**
   * Writes the dialog's values to the selection and leaves the dialog open.
   */
  private void onApply(ActionEvent evt) {
    applyOptions();
  }

  /**
   * Closes without applying: the main window's optionsDialog reference is cleared and the tab
   * index stored. dispose then fires windowClosed, so onWindowClosed repeats these two writes.
   */
  private void onCancel(ActionEvent evt) {
    mainWindow.optionsDialog = null;

    int index = tabs.getSelectedIndex();

    SettingsStore.setProperty("liTab", "" + index);

    hide();
    dispose();
  }

  /**
   * Applies before releasing the dialog, so the values are written while the controls still hold
   * them; the rest of the steps match onCancel.
   */
  private void onOk(ActionEvent evt) {
    applyOptions();
    mainWindow.optionsDialog = null;

    int index = tabs.getSelectedIndex();

    SettingsStore.setProperty("liTab", "" + index);

    hide();
    dispose();
  }

  /**
   * Opens a ScriptEditor on scriptArea itself; whatever text is left there is written by
   * applyOptions as the selection-change script while executeScriptRadio is selected.
   */
  private void onEditChange(ActionEvent evt) {
    new ScriptEditor(mainWindow, mainWindow.formModel, scriptArea).setVisible(true);
  }

  /**
   * Runs once the dialog is disposed by OK, Cancel or the close box. A close-box close writes
   * nothing to the item; it only clears the main window's reference and stores the tab.
   */
  private void onWindowClosed(WindowEvent evt) {
    mainWindow.optionsDialog = null;

    int index = tabs.getSelectedIndex();

    SettingsStore.setProperty("liTab", "" + index);

    hide();
  }

  /**
   * Puts the selected row's script into the off-screen editArea, opens a ScriptEditor on it and
   * copies editArea's text back into the matching field as soon as setVisible returns. An empty
   * list or no selected row (index -1) does nothing.
   */
  private void onEditAction(ActionEvent evt) {
    if (selectedActions.getSize() > 0) {
      int index = actionList.getSelectedIndex();
      if (index >= 0) {
        // The row label picks the script field; for example, selecting mouseUpLabel edits
        // mouseUpScript, which applyOptions later stores in jsName.
        String action = (String) selectedActions.getElementAt(index);

        if (action.equals(mouseDownLabel)) {
          editArea.setText(mouseDownScript);
          new ScriptEditor(mainWindow, mainWindow.formModel, editArea).setVisible(true);
          mouseDownScript = editArea.getText();
        } else if (action.equals(mouseUpLabel)) {
          editArea.setText(mouseUpScript);
          new ScriptEditor(mainWindow, mainWindow.formModel, editArea).setVisible(true);
          mouseUpScript = editArea.getText();
        } else if (action.equals(mouseEnterLabel)) {
          editArea.setText(mouseEnterScript);
          new ScriptEditor(mainWindow, mainWindow.formModel, editArea).setVisible(true);
          mouseEnterScript = editArea.getText();
        } else if (action.equals(mouseExitLabel)) {
          editArea.setText(mouseExitScript);
          new ScriptEditor(mainWindow, mainWindow.formModel, editArea).setVisible(true);
          mouseExitScript = editArea.getText();
        } else if (action.equals(onFocusLabel)) {
          editArea.setText(onFocusScript);
          new ScriptEditor(mainWindow, mainWindow.formModel, editArea).setVisible(true);
          onFocusScript = editArea.getText();
        } else if (action.equals(onBlurLabel)) {
          editArea.setText(onBlurScript);
          new ScriptEditor(mainWindow, mainWindow.formModel, editArea).setVisible(true);
          onBlurScript = editArea.getText();
        }
      }
    }
  }

  /**
   * Sets the selected event's script to "" and enables its radio again so the event can be
   * re-added; applyOptions then writes null for that event.
   */
  private void onDeleteAction(ActionEvent evt) {
    if (selectedActions.getSize() > 0) {
      int index = actionList.getSelectedIndex();
      if (index >= 0) {
        String action = (String) selectedActions.getElementAt(index);

        if (action.equals(mouseDownLabel)) {
          mouseDownRadio.setEnabled(true);
          mouseDownScript = "";
        } else if (action.equals(mouseUpLabel)) {
          mouseUpRadio.setEnabled(true);
          mouseUpScript = "";
        } else if (action.equals(mouseEnterLabel)) {
          mouseEnterRadio.setEnabled(true);
          mouseEnterScript = "";
        } else if (action.equals(mouseExitLabel)) {
          mouseExitRadio.setEnabled(true);
          mouseExitScript = "";
        } else if (action.equals(onFocusLabel)) {
          onFocusRadio.setEnabled(true);
          onFocusScript = "";
        } else if (action.equals(onBlurLabel)) {
          onBlurRadio.setEnabled(true);
          onBlurScript = "";
        }

        selectedActions.removeElementAt(index);
      }

      // Edit and delete are disabled only once the list is empty, and this check also runs when no
      // row was selected.
      if (selectedActions.getSize() == 0) {
        editActionButton.setEnabled(false);
        deleteActionButton.setEnabled(false);
      }
    }
  }

  /**
   * Adds the label of the checked event radio, then unchecks and disables that radio, so each
   * event appears at most once; the contains test keeps the same rule. Adding creates no script,
   * and the field stays empty or null. An added event left unedited is therefore written as null
   * by applyOptions and is absent from the list the next time setVisible runs.
   */
  private void onAddAction(ActionEvent evt) {
    int size = selectedActions.getSize();

    if (mouseUpRadio.isSelected() && !selectedActions.contains(mouseUpLabel)) {
      selectedActions.addElement(mouseUpLabel);
      mouseUpRadio.setSelected(false);
      mouseUpRadio.setEnabled(false);
    } else if (mouseDownRadio.isSelected() && !selectedActions.contains(mouseDownLabel)) {
      selectedActions.addElement(mouseDownLabel);
      mouseDownRadio.setSelected(false);
      mouseDownRadio.setEnabled(false);
    } else if (mouseEnterRadio.isSelected() && !selectedActions.contains(mouseEnterLabel)) {
      selectedActions.addElement(mouseEnterLabel);
      mouseEnterRadio.setSelected(false);
      mouseEnterRadio.setEnabled(false);
    } else if (mouseExitRadio.isSelected() && !selectedActions.contains(mouseExitLabel)) {
      selectedActions.addElement(mouseExitLabel);
      mouseExitRadio.setSelected(false);
      mouseExitRadio.setEnabled(false);
    } else if (onFocusRadio.isSelected() && !selectedActions.contains(onFocusLabel)) {
      selectedActions.addElement(onFocusLabel);
      onFocusRadio.setSelected(false);
      onFocusRadio.setEnabled(false);
    } else if (onBlurRadio.isSelected() && !selectedActions.contains(onBlurLabel)) {
      selectedActions.addElement(onBlurLabel);
      onBlurRadio.setSelected(false);
      onBlurRadio.setEnabled(false);
    }

    // The last row is selected after every click, even when nothing was added, so the edit button
    // then acts on the newest entry.
    size = selectedActions.getSize();

    if (size > 0) {
      actionList.setSelectedIndex(size - 1);
      editActionButton.setEnabled(true);
      deleteActionButton.setEnabled(true);
    }
  }

  /**
   * Empty; a change of list selection has no effect beyond the JList itself.
   */
  private void onSelectionChanged(ListSelectionEvent evt) {}

  /**
   * Keeps at most one of the six event radios checked: when the clicked radio ends up checked, the
   * other five are unchecked. A click that unchecks a radio changes nothing else and leaves none
   * checked, so onAddAction then adds nothing.
   */
  private void onRadioSelected(ActionEvent evt) {
    JRadioButton current = (JRadioButton) evt.getSource();


    if (current.isSelected()) {
      if (current.equals(mouseUpRadio)) {
        mouseDownRadio.setSelected(false);
        mouseEnterRadio.setSelected(false);
        mouseExitRadio.setSelected(false);
        onFocusRadio.setSelected(false);
        onBlurRadio.setSelected(false);
      } else if (current.equals(mouseDownRadio)) {
        mouseUpRadio.setSelected(false);
        mouseEnterRadio.setSelected(false);
        mouseExitRadio.setSelected(false);
        onFocusRadio.setSelected(false);
        onBlurRadio.setSelected(false);
      } else if (current.equals(mouseEnterRadio)) {
        mouseUpRadio.setSelected(false);
        mouseDownRadio.setSelected(false);
        mouseExitRadio.setSelected(false);
        onFocusRadio.setSelected(false);
        onBlurRadio.setSelected(false);
      } else if (current.equals(mouseExitRadio)) {
        mouseUpRadio.setSelected(false);
        mouseDownRadio.setSelected(false);
        mouseEnterRadio.setSelected(false);
        onFocusRadio.setSelected(false);
        onBlurRadio.setSelected(false);
      } else if (current.equals(onFocusRadio)) {
        mouseUpRadio.setSelected(false);
        mouseDownRadio.setSelected(false);
        mouseEnterRadio.setSelected(false);
        mouseExitRadio.setSelected(false);
        onBlurRadio.setSelected(false);
      } else if (current.equals(onBlurRadio)) {
        mouseUpRadio.setSelected(false);
        mouseDownRadio.setSelected(false);
        mouseEnterRadio.setSelected(false);
        mouseExitRadio.setSelected(false);
        onFocusRadio.setSelected(false);
      }
    }
  }

  // Writes the edited scripts back to the selected items (or the current item when only one is selected)
  public void applyOptions() {
    FormField3 item;
    // The tab index decides what is written when two or more items are selected: tab 0 writes the
    // six event scripts and tab 1 the selection-change script. With one item both parts are
    // written.
    int flag = tabs.getSelectedIndex();
    // Each element of the main window's selection is visited in order; an empty selection writes
    // nothing.
    Vector<FormField3> itemVector = mainWindow.selection.items;
    double minVal = 0;
    String val = null;

    // Opens a change on the form model before any item is touched; markChanged is then called once
    // for each non-null selection entry, with that entry's name.
    mainWindow.formModel.beginChange(true, "");

    for (int i = 0; i < itemVector.size(); i++) {
      item = itemVector.elementAt(i);

      if (item != null) {
        mainWindow.formModel.markChanged(item.getName());

        // Example: three items selected on tab 0 all receive the same six scripts, while the same
        // three on tab 1 keep their event scripts. With a single selected item, currentItem
        // receives the scripts instead of the selection entry.
        if (flag == 0 || itemVector.size() < 2) {
          if (itemVector.size() < 2) {
            item = currentItem;
          }

          // Empty and null are both stored as null, so an item never holds an empty event script.
          if((mouseUpScript != null) && (mouseUpScript.length() > 0))
            item.jsName = mouseUpScript;
          else
            item.jsName = null;

          if((mouseDownScript != null) && (mouseDownScript.length() > 0))
            item.fieldAlias = mouseDownScript;
          else
            item.fieldAlias = null;

          if((mouseEnterScript != null) && (mouseEnterScript.length() > 0))
            item.borderColorName = mouseEnterScript;
          else
            item.borderColorName = null;

          if((mouseExitScript != null) && (mouseExitScript.length() > 0))
            item.borderName = mouseExitScript;
          else
            item.borderName = null;

          if((onFocusScript != null) && (onFocusScript.length() > 0))
            item.tooltipText = onFocusScript;
          else
            item.tooltipText = null;

          if((onBlurScript != null) && (onBlurScript.length() > 0))
            item.linkUrl = onBlurScript;
          else
            item.linkUrl = null;
        }

        // Only items whose type is 6 take the selection-change script. With one selected item, the
        // branch above has already pointed item at currentItem, so its type is the one tested.
        if ((flag == 1 || itemVector.size() < 2) && item.type == 6) {
          if (itemVector.size() < 2) {
            item = currentItem;
          }

          // When selected, scriptArea's text goes to fontItalic and align is set to 9; otherwise
          // fontItalic becomes null and align keeps its value.
          if (executeScriptRadio.isSelected()) {
            item.fontItalic = scriptArea.getText();
            item.align = 9;
          } else {
            item.fontItalic = null;
          }
        }
      }
    }
  }

  /**
   * Moves the dialog to another item: the old currentItem becomes initialItem, resetButton is
   * enabled when the new item is not equal to it, and setVisible(true) reloads every control from
   * the new item. A null argument still copies currentItem into initialItem but leaves the dialog
   * as it was.
   */
  public void setItem(FormField3 i) {
    initialItem = currentItem;

    if (i != null) {
      if (!initialItem.equals(i)) {
        resetButton.setEnabled(true);
      }

      currentItem = i;

      setSize(getSize());
      // Uses the same title format as the constructor, with the new item's name.
      setTitle(resourceBundle.getString ("options") + " <" + currentItem.getName() + ">");
      setVisible(true);
    }
  }

  /**
   * With true, rebuilds all controls from currentItem before showing: it copies the seven scripts,
   * empties the list, and unchecks and enables every event radio; each non-empty script then adds
   * its label and disables its radio. With false it only hides. Edits that were not applied are
   * lost each time the dialog is shown again.
   */
  @Override
  public void setVisible(boolean state) {
    if (state) {
      mouseEnterScript = currentItem.borderColorName;
      mouseExitScript = currentItem.borderName;
      mouseDownScript = currentItem.fieldAlias;
      mouseUpScript = currentItem.jsName;
      onFocusScript = currentItem.tooltipText;
      onBlurScript = currentItem.linkUrl;

      scriptText = currentItem.fontItalic;
      // Emptying the list first keeps rows from an earlier show from building up.
      selectedActions.removeAllElements();

      // doNothing and an empty script area are the defaults; they change below only when the item
      // has a non-empty selection-change script.
      doNothingRadio.setSelected(true);
      scriptArea.setText("");

      mouseUpRadio.setSelected(false);
      mouseUpRadio.setEnabled(true);
      mouseDownRadio.setSelected(false);
      mouseDownRadio.setEnabled(true);
      mouseEnterRadio.setSelected(false);
      mouseEnterRadio.setEnabled(true);
      mouseExitRadio.setSelected(false);
      mouseExitRadio.setEnabled(true);
      onFocusRadio.setSelected(false);
      onFocusRadio.setEnabled(true);
      onBlurRadio.setSelected(false);
      onBlurRadio.setEnabled(true);

      editActionButton.setEnabled(false);
      deleteActionButton.setEnabled(false);

      if ((scriptText != null) && (scriptText.length() > 0)) {
        scriptArea.setText(scriptText);
        executeScriptRadio.setSelected(true);
      }

      // Rows are added in a fixed order: up, down, enter, exit, focus, blur. For example, an item
      // with jsName and linkUrl set gets the rows mouseUpLabel and onBlurLabel, with those two
      // radios disabled and the other four usable.
      if ((mouseUpScript != null) && (mouseUpScript.length() > 0)) {
        selectedActions.addElement(mouseUpLabel);
        mouseUpRadio.setEnabled(false);
      }

      if ((mouseDownScript != null) && (mouseDownScript.length() > 0)) {
        selectedActions.addElement(mouseDownLabel);
        mouseDownRadio.setEnabled(false);
      }

      if ((mouseEnterScript != null) && (mouseEnterScript.length() > 0)) {
        selectedActions.addElement(mouseEnterLabel);
        mouseEnterRadio.setEnabled(false);
      }

      if ((mouseExitScript != null) && (mouseExitScript.length() > 0)) {
        selectedActions.addElement(mouseExitLabel);
        mouseExitRadio.setEnabled(false);
      }

      if ((onFocusScript != null) && (onFocusScript.length() > 0)) {
        selectedActions.addElement(onFocusLabel);
        onFocusRadio.setEnabled(false);
      }

      if ((onBlurScript != null) && (onBlurScript.length() > 0)) {
        selectedActions.addElement(onBlurLabel);
        onBlurRadio.setEnabled(false);
      }

      if (selectedActions.getSize() > 0) {
        editActionButton.setEnabled(true);
        deleteActionButton.setEnabled(true);
      }
    }

    // Also reached with false, so hiding does not touch the fields.
    super.setVisible(state);
  }

  // This class is used to combine multiple listeners into one that forwards calls
  // to the appropriate handler method
  private class EventRouter implements ActionListener, ItemListener, WindowListener, ChangeListener, ListSelectionListener {
    /**
     * Registered on every control and on the dialog itself. Each callback compares the event
     * source by identity and forwards to the matching on* handler; sources not listed are ignored.
     */
    EventRouter() {}

    @Override
    public void actionPerformed(ActionEvent evt) {
      // Handle events coming from radio buttons
      if (evt.getSource() == mouseUpRadio) {
        FormatOptionsDialog2.this.onRadioSelected(evt);
      } else if (evt.getSource() == mouseDownRadio) {
        FormatOptionsDialog2.this.onRadioSelected(evt);
      } else if (evt.getSource() == mouseEnterRadio) {
        FormatOptionsDialog2.this.onRadioSelected(evt);
      } else if (evt.getSource() == mouseExitRadio) {
        FormatOptionsDialog2.this.onRadioSelected(evt);
      } else if (evt.getSource() == onFocusRadio) {
        FormatOptionsDialog2.this.onRadioSelected(evt);
      } else if (evt.getSource() == onBlurRadio) {
        FormatOptionsDialog2.this.onRadioSelected(evt);
        // Handle events coming from buttons
      } else if (evt.getSource() == editActionButton) {
        FormatOptionsDialog2.this.onEditAction(evt);
      } else if (evt.getSource() == deleteActionButton) {
        FormatOptionsDialog2.this.onDeleteAction(evt);
      } else if (evt.getSource() == addActionButton) {
        FormatOptionsDialog2.this.onAddAction(evt);
      } else if (evt.getSource() == editChangeButton) {
        FormatOptionsDialog2.this.onEditChange(evt);
      } else if (evt.getSource() == resetButton) {
        FormatOptionsDialog2.this.onReset(evt);
      } else if (evt.getSource() == okButton) {
        FormatOptionsDialog2.this.onOk(evt);
      } else if (evt.getSource() == cancelButton) {
        FormatOptionsDialog2.this.onCancel(evt);
      } else if (evt.getSource() == applyButton) {
        FormatOptionsDialog2.this.onApply(evt);}
    }

    @Override
    public void itemStateChanged(ItemEvent evt) {
      // Handle events coming from the change radio buttons
      if (evt.getSource() == doNothingRadio) {
        FormatOptionsDialog2.this.onItemChanged(evt);
      } else if (evt.getSource() == executeScriptRadio) {
        FormatOptionsDialog2.this.onItemChanged(evt);}
    }

    /**
     * The other window events need no handling.
     */
    @Override
    public void windowActivated(WindowEvent evt) {}

    @Override
    public void windowClosed(WindowEvent evt) {
      // Forwards the dialog's own close to onWindowClosed.
      if (evt.getSource() == FormatOptionsDialog2.this) {
        FormatOptionsDialog2.this.onWindowClosed(evt);}
    }

    @Override
    public void windowClosing(WindowEvent evt) {}

    @Override
    public void windowDeactivated(WindowEvent evt) {}

    @Override
    public void windowDeiconified(WindowEvent evt) {}

    @Override
    public void windowIconified(WindowEvent evt) {}

    @Override
    public void windowOpened(WindowEvent evt) {}

    @Override
    public void stateChanged(ChangeEvent evt) {
      // Sent from tabs
      if (evt.getSource() == FormatOptionsDialog2.this.tabs) {
        FormatOptionsDialog2.this.onTabChanged(evt);}
    }

    @Override
    public void valueChanged(ListSelectionEvent evt) {
      // Sent from actionList
      if (evt.getSource() == FormatOptionsDialog2.this.actionList) {
        FormatOptionsDialog2.this.onSelectionChanged(evt);
      }
    }
  }
}
