/*
 * Swing dialog that edits the scripts attached to one form field of the main window's document: up
 * to six per-event scripts on the first tab and one selection-change script on the second. Showing
 * it with setVisible(true) copies the target field's values into the String buffers and rebuilds
 * the list and radios from them. The buttons then change only those buffers, through the script
 * editor, add and delete. applyOptions writes the buffers back to the document's fields on Apply
 * or OK. Every component event goes through one EventRouter that dispatches by source. The last
 * selected tab is kept in SettingsStore under "liTab" so the next dialog reopens on it.
 */
package app.ui;

import app.pdf.form.SettingsStore;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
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
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FormatOptionsDialog3 extends JDialog{

  /**
   * Owning window; its document supplies the field list, and its macFormatDialog reference is
   * cleared when this dialog closes.
   */
  private MainFrame mainWindow;                        // Main window
  /**
   * Field that setVisible(true) loads from; it must be non-null whenever the dialog is shown,
   * since its name and script fields are read without checks.
   */
  protected FormField3 target = null;                    // current item
  /**
   * Field that was targeted before the last setTarget call; onReset switches back to it.
   */
  protected FormField3 previousTarget = null;            // previous item
  /**
   * Holds the labels (mouseUpLabel … onBlurLabel) of events that currently have a script. Entries
   * are matched back to events by string equality, and onAddAction and setVisible keep each label
   * at most once.
   */
  private DefaultListModel actionModel = null;
  protected int tabIndex = 0;
  protected String byteScript = "";
  protected String ifScript = "";
  /**
   * Selection-change script read from the target's fontItalic when the dialog is shown.
   */
  protected String savedText = "";
  /**
   * Per-event script buffers. Each is loaded from a field of target in setVisible(true), replaced
   * by the editor or cleared by delete, and written back only in applyOptions; null or empty means
   * the event has no script.
   */
  protected String mouseEnterScript = "";
  protected String mouseExitScript = "";
  protected String mouseDownScript = "";
  protected String mouseUpScript = "";
  protected String onFocusScript = "";
  protected String onBlurScript = "";
  protected boolean loaded = false;
  protected boolean ignoreChanges = false;
  protected boolean updating = false;
  protected boolean hasEntry = false;
  protected boolean changed = false;
  protected boolean scriptEnabled = false;

  /**
   * Loaded once for the class; a missing bundle or key throws MissingResourceException when the
   * class or the first dialog is created, because the label fields below are initialised before
   * the constructor body runs.
   */
  private static final ResourceBundle resources = ResourceBundle.getBundle("resources/formoptions");
  /**
   * List labels come from the formatOptionsWin keys, while the radio captions come from the
   * listPropertiesWin keys. Every label lookup uses these six strings, so if two of them resolve
   * to the same text, the earlier branch of each if-chain wins.
   */
  protected String mouseUpLabel = resources.getString("formatOptionsWin.mouseUp.text");
  protected String mouseDownLabel = resources.getString("formatOptionsWin.mouseDown.text");
  protected String mouseEnterLabel = resources.getString("formatOptionsWin.mouseEnter.text");
  protected String mouseExitLabel = resources.getString("formatOptionsWin.mouseExit.text");
  protected String onFocusLabel = resources.getString("formatOptionsWin.onFocus.text");
  protected String onBlurLabel = resources.getString("formatOptionsWin.onBlur.text");

  boolean suppressEvents = false;
  private JButton applyActionButton;
  private JButton applyButton;
  private JButton cancelButton;
  private JPanel contentPanel;
  private JButton deleteButton;
  private JButton editActionButton;
  private JButton editScriptButton;
  private JButton okButton;
  private JButton resetButton;
  private JPanel actionPanel;
  private JPanel buttonPanel;
  private JPanel selectionPanel;
  private JScrollPane listScroll;
  private JScrollPane scriptScroll;
  private JLabel selectionLabel;
  private JRadioButton doNothingRadio;
  private JRadioButton executeScriptRadio;
  private ButtonGroup selectionGroup;
  private ButtonGroup radioGroup;
  private ButtonGroup spareGroup;
  private TitledBorder optionsBorder;
  private TitledBorder numberBorder;
  private TitledBorder dateBorder;
  private TitledBorder timeBorder;
  private TitledBorder percentBorder;
  private TitledBorder userBorder;
  private TitledBorder actionBorder;
  private TitledBorder listBorder;
  private JTabbedPane tabbedPane;
  private JList actionList;
  private JPanel mouseEventsPanel;
  private JPanel listPanel;
  private JRadioButton mouseDownRadio;
  private JRadioButton mouseEnterRadio;
  private JRadioButton mouseExitRadio;
  private JRadioButton mouseUpRadio;
  private JRadioButton onBlurRadio;
  private JRadioButton onFocusRadio;
  private JTextArea scriptArea;
  private JTextArea textArea;

  // Constructors...
  public FormatOptionsDialog3(MainFrame mainWindow, FormField3 target) {
    // Non-modal dialog owned by the frame that contains mainWindow. target and previousTarget
    // start equal, so Reset stays disabled until setTarget brings a different field.
    super(JOptionPane.getFrameForComponent(mainWindow), "", false);
    this.mainWindow = mainWindow;                  // set main window reference
    this.target = target;
    this.previousTarget = target;

    initComponents();                              // initialize GUI components
    // Replaces the etched border set in initComponents with one of the same colours.
    contentPanel.setBorder(new EtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow));
    // The model can only be installed after initComponents, because actionList is created there.
    actionModel = new DefaultListModel();
    actionList.setModel(actionModel);
    String sTab = "";
    int liTab = 0;
    // Restores the last used tab. A missing key is created as "0", and an empty value leaves tab
    // 0. A non-numeric value makes parseInt throw NumberFormatException, and a number outside
    // -1..1 makes setSelectedIndex throw IndexOutOfBoundsException, since there are two tabs.
    // Moving to another tab fires onTabChanged, which writes the value back.
    sTab = SettingsStore.getProperty("liTab");
    if (sTab == null) {
      SettingsStore.setProperty("liTab", "0");
    }
    else {
      if (!sTab.equals("")) liTab = Integer.parseInt(sTab);
      tabbedPane.setSelectedIndex(liTab);
      tabIndex = tabbedPane.getSelectedIndex();
    }
    setTitle(resources.getString("options") + " <" + target.getName() + ">");
    setLocationRelativeTo(mainWindow);             // Position of popup menu
    // Goes through the override below with false, which skips the field loading and only hides the
    // window; the dialog is shown later through setVisible(true) or setTarget.
    setVisible(false);                             // Set visiblilty off
    getRootPane().setDefaultButton(okButton);      // set default button
    // Plain dialog decorations apply only when decorated dialogs are requested and the look and
    // feel can draw its own window decorations.
    if (isDefaultLookAndFeelDecorated() &&
        UIManager.getLookAndFeel().getSupportsWindowDecorations()) {
      getRootPane().setWindowDecorationStyle(JRootPane.PLAIN_DIALOG);
    }
  }

  /** This method is called from within the constructor to
    * initialize the form.
    * All Swing component initialization here.
    */
  private void initComponents(){
    // Builds every component and wires each to the same EventRouter. The tab pages and button row
    // use null layouts, so each child's place and size come only from its setBounds call.
    optionsBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight,SystemColor.controlShadow),resources.getString("options"));
    numberBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight,SystemColor.controlShadow),resources.getString("number_options"));
    dateBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight,SystemColor.controlShadow),resources.getString("date_options"));
    timeBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight,SystemColor.controlShadow),resources.getString("time_options"));
    percentBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight,SystemColor.controlShadow),resources.getString("percent_options"));
    userBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight,SystemColor.controlShadow),resources.getString("user_options"));
    actionBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight,SystemColor.controlShadow),resources.getString("listPropertiesWin.titledBorder6.title"));
    listBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight,SystemColor.controlShadow),resources.getString("listPropertiesWin.titledBorder7.title"));
    radioGroup = new ButtonGroup();
    selectionGroup = new ButtonGroup();
    spareGroup = new ButtonGroup();
    GridBagConstraints gridBagConstraints;
    // textArea is never added to a panel; onEditAction uses it as the buffer handed to the script
    // editor, one event at a time.
    textArea = new JTextArea();
    contentPanel = new JPanel();
    tabbedPane = new JTabbedPane();
    actionPanel = new JPanel();
    mouseEventsPanel = new JPanel();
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
    deleteButton = new JButton();
    applyActionButton = new JButton();
    selectionPanel = new JPanel();
    selectionLabel = new JLabel();
    doNothingRadio = new JRadioButton();
    executeScriptRadio = new JRadioButton();
    scriptScroll = new JScrollPane();
    scriptArea = new JTextArea();
    editScriptButton = new JButton();
    buttonPanel = new JPanel();
    resetButton = new JButton();
    okButton = new JButton();
    cancelButton = new JButton();
    applyButton = new JButton();

    // One router listens to every control and dispatches on the event source, so a new control
    // needs both a listener registration here and a branch in the router.
    EventRouter router = new EventRouter();

    textArea.setColumns(20);
    textArea.setRows(5);
    // DISPOSE_ON_CLOSE makes the title-bar close dispose the dialog, which fires windowClosed and
    // so onWindowClosed.
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    setTitle(resources.getString("options"));
    setBackground(SystemColor.control);
    setResizable(false);
    addWindowListener(router);
    getContentPane().setLayout(new java.awt.GridLayout(1, 1));

    contentPanel.setBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow));
    contentPanel.setDoubleBuffered(false);
    contentPanel.setMinimumSize(new Dimension(395, 340));
    contentPanel.setPreferredSize(new Dimension(395, 340));
    contentPanel.setLayout(new GridBagLayout());

    tabbedPane.setMaximumSize(new Dimension(380, 280));
    tabbedPane.setMinimumSize(new Dimension(380, 280));
    tabbedPane.setPreferredSize(new Dimension(380, 280));
    tabbedPane.addChangeListener(router);

    // With a null layout, the minimum, maximum and preferred sizes set on children of this and the
    // other null-layout panels do not affect placement; only setBounds does.
    actionPanel.setLayout((LayoutManager)null);

    mouseEventsPanel.setBorder(actionBorder);
    mouseEventsPanel.setLayout((LayoutManager)null);

    // The six event radios are not put in a ButtonGroup. onRadioSelected keeps at most one
    // selected by hand, and this also lets onAddAction and setVisible clear all of them at once.
    mouseUpRadio.setText(resources.getString("listPropertiesWin.mouseUp.text"));
    mouseUpRadio.addActionListener(router);

    mouseEventsPanel.add(mouseUpRadio);
    mouseUpRadio.setBounds(10, 19, 123, 23);

    mouseDownRadio.setText(resources.getString("listPropertiesWin.mouseDown.text"));
    mouseDownRadio.addActionListener(router);

    mouseEventsPanel.add(mouseDownRadio);
    mouseDownRadio.setBounds(10, 43, 118, 23);

    mouseEnterRadio.setText(resources.getString("listPropertiesWin.mouseEnter.text"));
    mouseEnterRadio.addActionListener(router);

    mouseEventsPanel.add(mouseEnterRadio);
    mouseEnterRadio.setBounds(133, 19, 96, 23);

    mouseExitRadio.setText(resources.getString("listPropertiesWin.mouseExit.text"));
    mouseExitRadio.addActionListener(router);

    mouseEventsPanel.add(mouseExitRadio);
    mouseExitRadio.setBounds(133, 43, 95, 23);

    onFocusRadio.setText(resources.getString("listPropertiesWin.onFocus.text"));
    onFocusRadio.addActionListener(router);

    mouseEventsPanel.add(onFocusRadio);
    onFocusRadio.setBounds(232, 19, 105, 23);

    onBlurRadio.setText(resources.getString("listPropertiesWin.onBlur.text"));
    onBlurRadio.addActionListener(router);

    mouseEventsPanel.add(onBlurRadio);
    onBlurRadio.setBounds(232, 43, 110, 23);

    actionPanel.add(mouseEventsPanel);
    mouseEventsPanel.setBounds(8, 7, 359, 74);

    listPanel.setBorder(listBorder);
    listPanel.setLayout((LayoutManager)null);

    actionList.addListSelectionListener(router);

    listScroll.setViewportView(actionList);
    listPanel.add(listScroll);

    listScroll.setBounds(11, 19, 335, 100);

    editActionButton.setText(resources.getString("listPropertiesWin.editAction.text"));
    // Edit and delete start disabled and are enabled only while the action list has entries (see
    // onAddAction, onDeleteAction and setVisible).
    editActionButton.setEnabled(false);
    editActionButton.addActionListener(router);

    listPanel.add(editActionButton);
    editActionButton.setBounds(10, 126, 94, 23);

    deleteButton.setText(resources.getString("listPropertiesWin.deleteAction.text"));
    deleteButton.setEnabled(false);
    deleteButton.setMaximumSize(new Dimension(90, 26));
    deleteButton.setMinimumSize(new Dimension(90, 26));
    deleteButton.setPreferredSize(new Dimension(90, 26));
    deleteButton.addActionListener(router);

    listPanel.add(deleteButton);
    deleteButton.setBounds(110, 126, 94, 23);

    applyActionButton.setText(resources.getString("listPropertiesWin.applyAction.text"));
    applyActionButton.setMaximumSize(new Dimension(100, 26));
    applyActionButton.setMinimumSize(new Dimension(100, 26));
    applyActionButton.setPreferredSize(new Dimension(100, 26));
    applyActionButton.addActionListener(router);

    listPanel.add(applyActionButton);
    applyActionButton.setBounds(253, 126, 94, 23);

    actionPanel.add(listPanel);
    listPanel.setBounds(8, 84, 359, 162);

    // The actions tab is index 0; applyOptions and onTabChanged depend on this order.
    tabbedPane.addTab(resources.getString("actionTab"), actionPanel);

    selectionPanel.setLayout((LayoutManager)null);

    selectionLabel.setText(resources.getString("selectionChanges"));
    selectionPanel.add(selectionLabel);
    selectionLabel.setBounds(15, 19, 330, 14);

    // The two selection radios share selectionGroup, so exactly one is selected; applyOptions
    // reads only executeScriptRadio.
    selectionGroup.add(doNothingRadio);
    doNothingRadio.setSelected(true);
    doNothingRadio.setText(resources.getString("doNothing"));
    doNothingRadio.setFocusPainted(false);
    doNothingRadio.setMargin(new Insets(0, 0, 0, 0));
    doNothingRadio.setOpaque(false);
    doNothingRadio.addItemListener(router);

    selectionPanel.add(doNothingRadio);
    doNothingRadio.setBounds(15, 43, 148, 23);

    selectionGroup.add(executeScriptRadio);
    executeScriptRadio.setText(resources.getString("executeScript"));
    executeScriptRadio.setFocusPainted(false);
    executeScriptRadio.setMargin(new Insets(0, 0, 0, 0));
    executeScriptRadio.setOpaque(false);
    executeScriptRadio.addItemListener(router);

    selectionPanel.add(executeScriptRadio);
    executeScriptRadio.setBounds(15, 68, 262, 23);

    scriptScroll.setPreferredSize(new Dimension(360, 24));

    scriptArea.setLineWrap(true);
    scriptArea.setTabSize(2);
    scriptArea.setWrapStyleWord(true);
    // The script area is disabled, so the selection script changes only through the editor opened
    // by editScriptButton.
    scriptArea.setEnabled(false);
    scriptScroll.setViewportView(scriptArea);

    selectionPanel.add(scriptScroll);
    scriptScroll.setBounds(32, 99, 330, 130);

    editScriptButton.setText(resources.getString("edit"));
    editScriptButton.setToolTipText(resources.getString("edit"));
    editScriptButton.setFocusPainted(false);
    editScriptButton.setMaximumSize(new Dimension(80, 24));
    editScriptButton.setMinimumSize(new Dimension(80, 24));
    editScriptButton.setPreferredSize(new Dimension(80, 24));
    editScriptButton.addActionListener(router);

    selectionPanel.add(editScriptButton);
    editScriptButton.setBounds(330, 67, 31, 23);

    // The selection-change tab is index 1.
    tabbedPane.addTab(resources.getString("selectChange"), selectionPanel);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.insets = new Insets(6, 6, 0, 5);
    contentPanel.add(tabbedPane, gridBagConstraints);

    buttonPanel.setLayout((LayoutManager)null);

    resetButton.setText(resources.getString("reset"));
    // Reset starts disabled; setTarget enables it once a different field is targeted.
    resetButton.setEnabled(false);
    resetButton.setMaximumSize(new Dimension(57, 26));
    resetButton.setMinimumSize(new Dimension(57, 26));
    resetButton.setPreferredSize(new Dimension(57, 26));
    resetButton.addActionListener(router);

    buttonPanel.add(resetButton);
    resetButton.setBounds(2, 5, 75, 26);

    okButton.setText(resources.getString("Okay"));
    okButton.addActionListener(router);
    buttonPanel.add(okButton);
    okButton.setBounds(111, 5, 75, 26);

    cancelButton.setText(resources.getString("Cancel"));
    cancelButton.setMaximumSize(new Dimension(90, 26));
    cancelButton.setMinimumSize(new Dimension(90, 26));
    cancelButton.setPreferredSize(new Dimension(90, 26));
    cancelButton.addActionListener(router);

    buttonPanel.add(cancelButton);
    cancelButton.setBounds(199, 5, 75, 26);

    applyButton.setText(resources.getString("apply"));
    applyButton.setMaximumSize(new Dimension(100, 26));
    applyButton.setMinimumSize(new Dimension(100, 26));
    applyButton.setPreferredSize(new Dimension(100, 26));
    applyButton.addActionListener(router);

    buttonPanel.add(applyButton);
    applyButton.setBounds(287, 5, 94, 26);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.gridwidth = 2;
    // buttonPanel's null layout derives no size from its buttons, so ipadx and ipady give it its
    // size in the grid: 381 wide reaches the Apply button's right edge at 287 + 94 = 381, and 34
    // tall covers the buttons' bottom at 5 + 26 = 31.
    gridBagConstraints.ipadx = 381;
    gridBagConstraints.ipady = 34;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.insets = new Insets(8, 4, 7, 5);
    contentPanel.add(buttonPanel, gridBagConstraints);

    getContentPane().add(contentPanel);
    // Fixed size, and the dialog is not resizable, so the absolute bounds above always fit.
    setSize(new Dimension(407, 375));
    }

    // Member methods...
    private void onItemStateChanged(ItemEvent evt) {

}

    /**
     * Saves the tab on every switch so the next dialog reopens on it. Reset is shown only on tab
     * 0.
     */
    private void onTabChanged(ChangeEvent evt) {
      int tabIndex = tabbedPane.getSelectedIndex();
      SettingsStore.setProperty("liTab", "" + tabIndex);
      if (tabIndex != 0) {
	resetButton.setVisible(false);
      }
      else {
        resetButton.setVisible(true);
      }
    }

    /**
     * Switches back to the field targeted before the last setTarget, then reloads every buffer and
     * control from it through setVisible(true). Unapplied edits are dropped, and the title is not
     * updated here.
     */
    private void onReset(ActionEvent evt) {
      if (previousTarget != null) {
        target = previousTarget;
        this.setVisible(true);
      }
    }

    /**
     * Writes the current buffers to the document without closing the dialog.
     */
    private void onApply(ActionEvent evt) {
      applyOptions();
    }

    /**
     * Closes without applying. dispose fires windowClosed, which runs onWindowClosed and repeats
     * the reference clearing and tab saving.
     */
    private void onCancel(ActionEvent evt) {
      mainWindow.macFormatDialog = null;
      int tabIndex = tabbedPane.getSelectedIndex();
      SettingsStore.setProperty("liTab", "" + tabIndex);
      hide();
      dispose();
    }

    /**
     * Same close sequence as onCancel, but applyOptions runs first so the edits reach the document
     * before the dialog is disposed.
     */
    private void onOkay(ActionEvent evt) {
      applyOptions();
      mainWindow.macFormatDialog = null;
      int tabIndex = tabbedPane.getSelectedIndex();
      SettingsStore.setProperty("liTab", "" + tabIndex);
      hide();
      dispose();
    }

    /**
     * The editor receives scriptArea itself, so whatever it writes there is what applyOptions
     * later copies to the field.
     */
    private void onEditScript(ActionEvent evt) {
      ScriptEditorDialog3 win2 = new ScriptEditorDialog3(mainWindow, mainWindow.document, scriptArea);
      win2.setVisible(true);
    }

    /**
     * Runs after dispose, including a title-bar close under DISPOSE_ON_CLOSE; it clears the main
     * window's reference and saves the tab, and it does not dispose again.
     */
    private void onWindowClosed(WindowEvent evt) {
      mainWindow.macFormatDialog = null;
      int tabIndex = tabbedPane.getSelectedIndex();
      SettingsStore.setProperty("liTab", "" + tabIndex);
      hide();

    }

  /**
   * Finds the event that the selected list entry names, loads that buffer into textArea, opens the
   * script editor on it and copies textArea back into the buffer. The copy runs as soon as the
   * editor's setVisible returns, so it captures edits only if that call blocks until the editor
   * closes. An empty list or no selection does nothing. Example: with list [mouseUp, onBlur] and
   * index 1 selected, onBlurScript is edited.
   */
  private void onEditAction(ActionEvent evt) {
    if (actionModel.getSize() > 0) {
      int index = actionList.getSelectedIndex();
      if (index >= 0) {
        String scriptType = (String)actionModel.getElementAt(index);
        if (scriptType.equals(mouseDownLabel)) {
          textArea.setText(mouseDownScript);
          ScriptEditorDialog3 win2 = new ScriptEditorDialog3(mainWindow, mainWindow.document, textArea);
          win2.setVisible(true);
          mouseDownScript = textArea.getText();
        }
        else if (scriptType.equals(mouseUpLabel)) {
          textArea.setText(mouseUpScript);
          ScriptEditorDialog3 win2 = new ScriptEditorDialog3(mainWindow, mainWindow.document, textArea);
          win2.setVisible(true);
          mouseUpScript = textArea.getText();
        }
        else if (scriptType.equals(mouseEnterLabel)) {
          textArea.setText(mouseEnterScript);
          ScriptEditorDialog3 win2 = new ScriptEditorDialog3(mainWindow, mainWindow.document, textArea);
          win2.setVisible(true);
          mouseEnterScript = textArea.getText();
        }
        else if (scriptType.equals(mouseExitLabel)) {
          textArea.setText(mouseExitScript);
          ScriptEditorDialog3 win2 = new ScriptEditorDialog3(mainWindow, mainWindow.document, textArea);
          win2.setVisible(true);
          mouseExitScript = textArea.getText();
        }
        else if (scriptType.equals(onFocusLabel)) {
          textArea.setText(onFocusScript);
          ScriptEditorDialog3 win2 = new ScriptEditorDialog3(mainWindow, mainWindow.document, textArea);
          win2.setVisible(true);
          onFocusScript = textArea.getText();
        }
        else if (scriptType.equals(onBlurLabel)) {
          textArea.setText(onBlurScript);
          ScriptEditorDialog3 win2 = new ScriptEditorDialog3(mainWindow, mainWindow.document, textArea);
          win2.setVisible(true);
          onBlurScript = textArea.getText();
        }
      }
    }
  }

  /**
   * Removes the selected entry, sets its buffer to "" and re-enables its radio so the event can be
   * added again. The field itself changes only in applyOptions, where "" is written as null. With
   * no selection nothing is removed. Once the list is empty, edit and delete are disabled.
   */
  private void onDeleteAction(ActionEvent evt) {
    if (actionModel.getSize() > 0) {
      int index = actionList.getSelectedIndex();
      if (index >= 0) {
        String scriptType = (String)actionModel.getElementAt(index);
        if (scriptType.equals(mouseDownLabel)) {
          mouseDownRadio.setEnabled(true);
          mouseDownScript = "";
        }
        else if (scriptType.equals(mouseUpLabel)) {
          mouseUpRadio.setEnabled(true);
          mouseUpScript = "";
        }
        else if (scriptType.equals(mouseEnterLabel)) {
          mouseEnterRadio.setEnabled(true);
          mouseEnterScript = "";
        }
        else if (scriptType.equals(mouseExitLabel)) {
          mouseExitRadio.setEnabled(true);
          mouseExitScript = "";
        }
        else if (scriptType.equals(onFocusLabel)) {
          onFocusRadio.setEnabled(true);
          onFocusScript = "";
        }
        else if (scriptType.equals(onBlurLabel)) {
          onBlurRadio.setEnabled(true);
          onBlurScript = "";
        }
        actionModel.removeElementAt(index);
      }
      if (actionModel.getSize() == 0) {
        editActionButton.setEnabled(false);
        deleteButton.setEnabled(false);
      }
    }
  }

  /**
   * Adds the first selected radio whose label is not yet listed, checked in the order mouseUp,
   * mouseDown, mouseEnter, mouseExit, onFocus, onBlur. That radio is then cleared and disabled, so
   * the same event cannot be added twice. No script is created here; the buffer keeps its value
   * until it is edited. Whether or not anything was added, a non-empty list gets its last entry
   * selected and edit and delete enabled. Example: list [mouseUp] plus a selected mouseExit gives
   * [mouseUp, mouseExit] with index 1 selected.
   */
  private void onAddAction(ActionEvent evt) {
    int limit = 0;
    limit = actionModel.getSize();
    if (mouseUpRadio.isSelected() && !actionModel.contains(mouseUpLabel) ) {
      actionModel.addElement(mouseUpLabel);
      mouseUpRadio.setSelected(false);
      mouseUpRadio.setEnabled(false);
    }
    else if (mouseDownRadio.isSelected() && !actionModel.contains(mouseDownLabel) ) {
      actionModel.addElement(mouseDownLabel);
      mouseDownRadio.setSelected(false);
      mouseDownRadio.setEnabled(false);
    }
    else if (mouseEnterRadio.isSelected() && !actionModel.contains(mouseEnterLabel) ) {
      actionModel.addElement(mouseEnterLabel);
      mouseEnterRadio.setSelected(false);
      mouseEnterRadio.setEnabled(false);
    }
    else if (mouseExitRadio.isSelected() && !actionModel.contains(mouseExitLabel) ) {
      actionModel.addElement(mouseExitLabel);
      mouseExitRadio.setSelected(false);
      mouseExitRadio.setEnabled(false);
    }
    else if (onFocusRadio.isSelected() && !actionModel.contains(onFocusLabel) ) {
      actionModel.addElement(onFocusLabel);
      onFocusRadio.setSelected(false);
      onFocusRadio.setEnabled(false);
    }
    else if (onBlurRadio.isSelected() && !actionModel.contains(onBlurLabel) ) {
      actionModel.addElement(onBlurLabel);
      onBlurRadio.setSelected(false);
      onBlurRadio.setEnabled(false);
    }
    int nextIndex = actionModel.getSize();
    if (nextIndex > 0) {
      actionList.setSelectedIndex(nextIndex-1);
      editActionButton.setEnabled(true);
      deleteButton.setEnabled(true);
    }
  }

  /**
   * No handling needed: onEditAction and onDeleteAction read the selected index at the moment they
   * are clicked.
   */
  private void onListSelectionChanged(ListSelectionEvent evt) {
  }

  /**
   * With no ButtonGroup, selecting one event radio clears the other five here. Clicking an already
   * selected radio deselects it; isSelected() is then false and nothing else changes.
   */
  private void onRadioSelected(ActionEvent evt) {
    JRadioButton radio = (JRadioButton)evt.getSource();
    if (radio.isSelected()) {
      if (radio.equals(mouseUpRadio) ) {
        mouseDownRadio.setSelected(false);
        mouseEnterRadio.setSelected(false);
        mouseExitRadio.setSelected(false);
        onFocusRadio.setSelected(false);
        onBlurRadio.setSelected(false);
      }
      else if (radio.equals(mouseDownRadio) ) {
        mouseUpRadio.setSelected(false);
        mouseEnterRadio.setSelected(false);
        mouseExitRadio.setSelected(false);
        onFocusRadio.setSelected(false);
        onBlurRadio.setSelected(false);
      }
      else if (radio.equals(mouseEnterRadio) ) {
        mouseUpRadio.setSelected(false);
        mouseDownRadio.setSelected(false);
        mouseExitRadio.setSelected(false);
        onFocusRadio.setSelected(false);
        onBlurRadio.setSelected(false);
      }
      else if (radio.equals(mouseExitRadio) ) {
        mouseUpRadio.setSelected(false);
        mouseDownRadio.setSelected(false);
        mouseEnterRadio.setSelected(false);
        onFocusRadio.setSelected(false);
        onBlurRadio.setSelected(false);
      }
      else if (radio.equals(onFocusRadio) ) {
        mouseUpRadio.setSelected(false);
        mouseDownRadio.setSelected(false);
        mouseEnterRadio.setSelected(false);
        mouseExitRadio.setSelected(false);
        onBlurRadio.setSelected(false);
      }
      else if (radio.equals(onBlurRadio) ) {
        mouseUpRadio.setSelected(false);
        mouseDownRadio.setSelected(false);
        mouseEnterRadio.setSelected(false);
        mouseExitRadio.setSelected(false);
        onFocusRadio.setSelected(false);
      }
    }
  }

    /**
     * Copies the buffers into the document's fields and marks the document modified. Tab 0 writes
     * the six event scripts and tab 1 the selection script. When the document has fewer than two
     * fields, both parts run and write to target. Empty or null buffers become null. Each non-null
     * field's name goes to addItem first. With no fields, only the modified flag changes.
     */
    public void applyOptions() {
      // This function deals with the options applied
      FormField3 d;
      int tabIndex = tabbedPane.getSelectedIndex();
      Vector items = mainWindow.document.fields;
      double xScale = 0;
      String sNum1 = null;
      mainWindow.document.setModified(true,"");

      for (int i = 0; i < items.size(); i++) {
        // get the FormField3 at the current position in the list
        d = (FormField3)items.elementAt(i);
        // if the item exists
        if (d != null) {

          mainWindow.document.addItem(d.getName());

          // action scripts
          if (tabIndex == 0 || items.size() < 2) {
            // With a single field in the list, target replaces it, so the values go to the field
            // this dialog was opened for.
            if (items.size() < 2) d = target;
            // this field wants javascript
            if (mouseUpScript != null && mouseUpScript.length() > 0) {
              d.jsName = mouseUpScript;
            }
            else {
              d.jsName = null;
            }
            // this field wants javascript
            if (mouseDownScript != null && mouseDownScript.length() > 0) {
              d.fieldAlias = mouseDownScript;
            }
            else {
              d.fieldAlias = null;
            }
            // this field wants javascript
            if (mouseEnterScript != null && mouseEnterScript.length() > 0) {
              d.borderColorName = mouseEnterScript;
            }
            else {
              d.borderColorName = null;
            }
            // this field wants javascript
            if (mouseExitScript != null && mouseExitScript.length() > 0) {
              d.borderName = mouseExitScript;
            }
            else {
              d.borderName = null;
            }
            // this field wants javascript
            if (onFocusScript != null && onFocusScript.length() > 0) {
              d.tooltipText = onFocusScript;
            }
            else {
              d.tooltipText = null;
            }
            // this field wants javascript
            if (onBlurScript != null && onBlurScript.length() > 0) {
              d.linkUrl = onBlurScript;
            }
            else {
              d.linkUrl = null;
            }
          }
          // selection change script
          if (tabIndex == 1 || items.size() < 2) {
            if (items.size() < 2) d = target;
            // Only fields whose type is 6 take the selection script. Choosing executeScript stores
            // the text in fontItalic and sets align to 9. Choosing doNothing clears fontItalic but
            // leaves align as it was.
            if (d.type == 6) {
              if (executeScriptRadio.isSelected()) {
                d.fontItalic = scriptArea.getText();
                d.align = 9;
              }
              else {
                d.fontItalic = null;
              }
            }
          }

        } // end if exists
      } // end loop through items
    } // end method


    /**
     * Retargets the dialog. previousTarget becomes the old target even when the argument is null,
     * and in that case nothing else happens. Reset is enabled when the new field differs from the
     * old one by equals; it is not disabled again when they match. The title, buffers and controls
     * are then refreshed from the new field.
     */
    public void setTarget(FormField3 target) {
       // Set global item
       this.previousTarget = this.target;
       if (target != null) {
         if (!this.previousTarget.equals(target)) {
           resetButton.setEnabled(true);
         }
         // Set global item
         this.target = target;
         // sets the size of form if necessary
         setSize(getSize());
         setTitle(resources.getString("options") + " <" + this.target.getName() + ">");
         // Show the setting dialog
         this.setVisible(true);
       }
    } // end method


  /**
   * On true, reloads every buffer from target and rebuilds the controls from scratch: the list is
   * emptied, all event radios are cleared and enabled, doNothing is selected and the script area
   * is emptied. Unapplied edits are therefore lost on every show; hiding skips all of this.
   */
  @Override
  public void setVisible(boolean b) {
    if(b){
      mouseEnterScript = target.borderColorName;
      mouseExitScript = target.borderName;
      mouseDownScript = target.fieldAlias;
      mouseUpScript = target.jsName;
      onFocusScript = target.tooltipText;
      onBlurScript = target.linkUrl;
      savedText = target.fontItalic;
      actionModel.removeAllElements();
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
      deleteButton.setEnabled(false);
      // A non-empty fontItalic selects executeScript and fills the script area; otherwise the
      // doNothing choice set above stays.
      if (savedText != null && savedText.length() > 0) {
        scriptArea.setText(savedText);
        executeScriptRadio.setSelected(true);
      }
      // Each event with a non-empty script is listed in the fixed order mouseUp, mouseDown,
      // mouseEnter, mouseExit, onFocus, onBlur, and its radio is disabled. Example: jsName "a" and
      // linkUrl "b" give [mouseUp label, onBlur label], with those two radios disabled and edit
      // and delete enabled.
      if (mouseUpScript != null && mouseUpScript.length() > 0) {
        actionModel.addElement(mouseUpLabel);
        mouseUpRadio.setEnabled(false);
      }
      if (mouseDownScript != null && mouseDownScript.length() > 0) {
        actionModel.addElement(mouseDownLabel);
        mouseDownRadio.setEnabled(false);
      }
      if (mouseEnterScript != null && mouseEnterScript.length() > 0) {
        actionModel.addElement(mouseEnterLabel);
        mouseEnterRadio.setEnabled(false);
      }
      if (mouseExitScript != null && mouseExitScript.length() > 0) {
        actionModel.addElement(mouseExitLabel);
        mouseExitRadio.setEnabled(false);
      }
      if (onFocusScript != null && onFocusScript.length() > 0) {
        actionModel.addElement(onFocusLabel);
        onFocusRadio.setEnabled(false);
      }
      if (onBlurScript != null && onBlurScript.length() > 0) {
        actionModel.addElement(onBlurLabel);
        onBlurRadio.setEnabled(false);
      }
      if (actionModel.getSize() > 0) {
        editActionButton.setEnabled(true);
        deleteButton.setEnabled(true);
      }
    }
    // Runs for both true and false, after any reload, so the controls are filled before the window
    // appears.
    super.setVisible(b);
  }


  // ----- Inner classes ------
  private class EventRouter implements ActionListener, ItemListener, WindowListener, ChangeListener, ListSelectionListener {
    EventRouter(){
    }

    /**
     * Matches the source by identity against each control. The six event radios share one handler,
     * and every other control maps to its own; events from any other source are ignored.
     */
    public void actionPerformed(ActionEvent evt) {
      if (evt.getSource() == mouseUpRadio) {
        onRadioSelected(evt);
      }
      else if (evt.getSource() == mouseDownRadio) {
        onRadioSelected(evt);
      }
      else if (evt.getSource() == mouseEnterRadio) {
        onRadioSelected(evt);
      }
      else if (evt.getSource() == mouseExitRadio) {
        onRadioSelected(evt);
      }
      else if (evt.getSource() == onFocusRadio) {
        onRadioSelected(evt);
      }
      else if (evt.getSource() == onBlurRadio) {
        onRadioSelected(evt);
      }
      else if (evt.getSource() == editActionButton) {
        onEditAction(evt);
      }
      else if (evt.getSource() == deleteButton) {
        onDeleteAction(evt);
      }
      else if (evt.getSource() == applyActionButton) {
        onAddAction(evt);
      }
      else if (evt.getSource() == editScriptButton) {
        onEditScript(evt);
      }
      else if (evt.getSource() == resetButton) {
        onReset(evt);
      }
      else if (evt.getSource() == okButton) {
        onOkay(evt);
      }
      else if (evt.getSource() == cancelButton) {
        onCancel(evt);
      }
      else if (evt.getSource() == applyButton) {
        onApply(evt);
      }
    }

    /**
     * Both selection radios go to onItemStateChanged; applyOptions reads their state directly when
     * applying.
     */
    public void itemStateChanged(ItemEvent evt) {
      if (evt.getSource() == doNothingRadio) {
        onItemStateChanged(evt);
      }
      else if (evt.getSource() == executeScriptRadio) {
        onItemStateChanged(evt);
      }
    }

    /**
     * Only windowClosed does any work; the other window callbacks are needed to satisfy
     * WindowListener.
     */
    public void windowActivated(WindowEvent evt) {
    }

    /**
     * The source check limits handling to this dialog's own close.
     */
    public void windowClosed(WindowEvent evt) {
      if (evt.getSource() == FormatOptionsDialog3.this) {
        onWindowClosed(evt);
      }
    }

    public void windowClosing(WindowEvent evt) {
    }

    public void windowDeactivated(WindowEvent evt) {
    }

    public void windowDeiconified(WindowEvent evt) {
    }

    public void windowIconified(WindowEvent evt) {
    }

    public void windowOpened(WindowEvent evt) {
    }

    /**
     * Tab switches persist the index through onTabChanged.
     */
    public void stateChanged(ChangeEvent evt) {
      if (evt.getSource() == tabbedPane) {
        onTabChanged(evt);
      }
    }

    /**
     * Only selections in the action list are forwarded.
     */
    public void valueChanged(ListSelectionEvent evt) {
      if (evt.getSource() == actionList) {
        onListSelectionChanged(evt);
      }
    }

  }

}
