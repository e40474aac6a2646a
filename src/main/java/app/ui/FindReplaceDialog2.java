/*
 * A two-tab find and replace dialog that searches the text panes of the parent frame's current
 * page and can move on to other text blocks and pages. Both tabs share one search-text Document
 * and the same option ButtonModels, so search reads one set of inputs whichever tab is shown. One
 * DialogListener sends button clicks to findNext, replaceNext and replaceAll, and window
 * activation points the search at the page the frame is showing. search keeps a copy of the pane's
 * text in searchText, with searchCaret as the document offset the copy was taken from. It returns
 * a code the handlers use to decide whether to turn the page.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import app.pdf.form.SpacedFlowLayout;

public class FindReplaceDialog2 extends JDialog {
  private static final ResourceBundle bundle = ResourceBundle
      .getBundle("resources/FindDialog");

  /**
   * Taken from findField and also installed into replaceFindField, so typing in either tab edits
   * the same target text.
   */
  protected Document findDocument;
  protected Document replaceDocument;
  /**
   * The four option models come from the find-tab controls and are set onto the replace-tab
   * controls, so an option checked on one tab is checked on the other.
   */
  protected ButtonModel wordModel;
  protected ButtonModel caseModel;
  protected ButtonModel upModel;
  protected ButtonModel downModel;
  /**
   * Document offset at which searchText was copied, or -1 when the copy must be retaken on the
   * next search. For a downward search the copy starts here, so copy indexes plus searchCaret give
   * document offsets.
   */
  protected int searchCaret = -1;
  /**
   * Direction and case in force when the copy was taken. search compares them with the option
   * models and retakes the copy when either has changed.
   */
  protected boolean searchUp = false;
  /**
   * Copy of the text above the caret (upward) or from the caret to the end (downward), lowercased
   * when case is ignored.
   */
  protected String searchText;
  protected JTextPane textPane;
  protected MainFrame parent;
  protected PageView page;
  /**
   * Set after findNext or replaceNext turned the page, so the next click first moves the caret to
   * the start of the new pane, or to its end for an upward search.
   */
  protected boolean searchActive = false;
  private boolean searchCase = false;

  public ButtonGroup directionGroup;
  public ButtonGroup replaceDirectionGroup;
  public JButton findCloseButton;
  public JButton findButton;
  public JButton replaceButton;
  public JPanel findButtonPanel;
  public JPanel replaceButtonPanel;
  public JButton replaceAllButton;
  public JButton replaceCloseButton;
  public JCheckBox caseCheck;
  public JCheckBox replaceCaseCheck;
  public JCheckBox wordCheck;
  public JCheckBox replaceWordCheck;
  public SpacedFlowLayout spacingHelper;
  public JLabel findLabel;
  public JLabel replaceFindLabel;
  public JTabbedPane tabs;
  public JTextField findField;
  public JTextField replaceFindField;
  public JPanel findSidePanel;
  public JPanel findTab;
  public JPanel replaceTab;
  public JPanel replaceSidePanel;
  public JPanel replaceInputPanel;
  public JPanel findCenterPanel;
  public JPanel replaceCenterPanel;
  public JPanel findInputPanel;
  public JPanel findOptionsPanel;
  public JPanel replaceOptionsPanel;
  public JRadioButton downRadio;
  public JRadioButton replaceDownRadio;
  public JRadioButton upRadio;
  public JRadioButton replaceUpRadio;
  public JLabel replaceLabel;
  public JTextField replaceField;

  /**
   * The frame is kept as parent because searches read its pageView and document and call its
   * page-turning methods.
   */
  public FindReplaceDialog2(MainFrame frame, boolean modal) {
    super(frame, modal);

    parent = frame;

    initComponents();
  }

  private void initComponents() {
    DialogListener listener = null;

    spacingHelper = new SpacedFlowLayout();
    directionGroup = new ButtonGroup();
    replaceDirectionGroup = new ButtonGroup();
    tabs = new JTabbedPane();
    findTab = new JPanel();
    findCenterPanel = new JPanel();
    findInputPanel = new JPanel();
    findLabel = new JLabel();
    findField = new JTextField();
    findOptionsPanel = new JPanel();
    wordCheck = new JCheckBox();
    upRadio = new JRadioButton();
    caseCheck = new JCheckBox();
    downRadio = new JRadioButton();
    findSidePanel = new JPanel();
    findButtonPanel = new JPanel();
    findButton = new JButton();
    findCloseButton = new JButton();
    replaceTab = new JPanel();
    replaceCenterPanel = new JPanel();
    replaceInputPanel = new JPanel();
    replaceFindLabel = new JLabel();
    replaceFindField = new JTextField();
    replaceLabel = new JLabel();
    replaceField = new JTextField();
    replaceOptionsPanel = new JPanel();
    replaceWordCheck = new JCheckBox();
    replaceUpRadio = new JRadioButton();
    replaceCaseCheck = new JCheckBox();
    replaceDownRadio = new JRadioButton();
    replaceSidePanel = new JPanel();
    replaceButtonPanel = new JPanel();
    replaceButton = new JButton();
    replaceAllButton = new JButton();
    replaceCloseButton = new JButton();

    listener = new DialogListener();

    // Closing through the window frame disposes the dialog, while the Close buttons only hide it
    // (see hideDialog).
    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setTitle(bundle.getString("title"));
    setLocationByPlatform(true);
    setResizable(false);
    addWindowListener(listener);

    // Settings for Content Pane
    getContentPane().setLayout(new FlowLayout());

    // container for Findtab
    findTab.setLayout(new BorderLayout());

    findCenterPanel.setLayout(new BorderLayout());

    findInputPanel.setBorder(BorderFactory.createEmptyBorder(8, 5, 8, 4));

    findInputPanel.setLayout(new SpacedFlowLayout(20, 5));

    findLabel.setText(bundle.getString("findLabel.text"));
    findInputPanel.add(findLabel);

    findDocument = findField.getDocument();
    findInputPanel.add(findField);

    findCenterPanel.add(findInputPanel);

    findOptionsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
        .createEtchedBorder(), bundle.getString("Options")));

    // The two-by-two grid fills row by row: word and up on the first row, case and down on the
    // second.
    findOptionsPanel.setLayout(new GridLayout(2, 2, 8, 2));

    wordCheck.setMnemonic('w');
    wordCheck.setText(bundle.getString("chkWord.text"));
    wordModel = wordCheck.getModel();
    findOptionsPanel.add(wordCheck);

    directionGroup.add(upRadio);
    upRadio.setMnemonic('u');
    upRadio.setText(bundle.getString("rdUp.text"));
    upModel = upRadio.getModel();
    findOptionsPanel.add(upRadio);

    caseCheck.setMnemonic('c');
    caseCheck.setText(bundle.getString("chkCase.text"));
    caseModel = caseCheck.getModel();
    findOptionsPanel.add(caseCheck);

    directionGroup.add(downRadio);
    downRadio.setMnemonic('d');
    // Downward is the default direction; the replace tab shares this model, so it needs no default
    // of its own.
    downRadio.setSelected(true);
    downRadio.setText(bundle.getString("rdDown.text"));
    downModel = downRadio.getModel();
    findOptionsPanel.add(downRadio);

    findCenterPanel.add(findOptionsPanel, BorderLayout.SOUTH);

    findTab.add(findCenterPanel, BorderLayout.CENTER);

    findSidePanel.setMinimumSize(new Dimension(120, 60));
    findSidePanel.setPreferredSize(new Dimension(120, 60));

    findButtonPanel.setLayout(new GridLayout(2, 1, 2, 4));

    findButton.setMnemonic('f');
    findButton.setText(bundle.getString("btFind.text"));
    findButton.addActionListener(listener);
    findButtonPanel.add(findButton);

    findCloseButton.setMnemonic('f');
    findCloseButton.setText(bundle.getString("btClose.text"));
    findCloseButton.addActionListener(listener);
    findButtonPanel.add(findCloseButton);

    findSidePanel.add(findButtonPanel);

    findTab.add(findSidePanel, BorderLayout.EAST);

    tabs.addTab(
        bundle.getString("p1.tabTitle"),
        new ImageIcon(getClass().getResource("/resources/images/find.gif")),
        findTab);

    // container for Replace Tab
    replaceTab.setLayout(new BorderLayout());

    replaceCenterPanel.setLayout(new BorderLayout());

    replaceInputPanel.setBorder(BorderFactory.createEmptyBorder(8, 5, 8, 4));

    replaceInputPanel.setLayout(new SpacedFlowLayout(20, 5));

    replaceFindLabel.setText(bundle.getString("findLabel.text"));
    replaceInputPanel.add(replaceFindLabel);

    replaceFindField.setDocument(findDocument);
    replaceInputPanel.add(replaceFindField);

    replaceLabel.setText(bundle.getString("replaceLabel.text"));
    replaceInputPanel.add(replaceLabel);

    replaceDocument = replaceField.getDocument();
    replaceInputPanel.add(replaceField);
    replaceCenterPanel.add(replaceInputPanel, BorderLayout.CENTER);

    replaceOptionsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
        .createEtchedBorder(), bundle.getString("Options")));

    replaceOptionsPanel.setLayout(new GridLayout(2, 2, 8, 2));

    replaceWordCheck.setMnemonic('w');
    replaceWordCheck.setText(bundle.getString("chkWord.text"));
    replaceWordCheck.setModel(wordModel);
    replaceOptionsPanel.add(replaceWordCheck);

    // replaceDirectionGroup.add sets its group on the radio's own model, which setModel then
    // replaces. The shared up and down models stay in directionGroup, and that group keeps the two
    // directions exclusive on both tabs.
    replaceDirectionGroup.add(replaceUpRadio);
    replaceUpRadio.setMnemonic('u');
    replaceUpRadio.setText(bundle.getString("rdUp.text"));
    replaceUpRadio.setModel(upModel);
    replaceOptionsPanel.add(replaceUpRadio);

    replaceCaseCheck.setMnemonic('c');
    replaceCaseCheck.setText(bundle.getString("chkCase.text"));
    replaceCaseCheck.setModel(caseModel);
    replaceOptionsPanel.add(replaceCaseCheck);

    replaceDirectionGroup.add(replaceDownRadio);
    replaceDownRadio.setMnemonic('d');
    replaceDownRadio.setText(bundle.getString("rdDown.text"));
    replaceDownRadio.setModel(downModel);
    replaceOptionsPanel.add(replaceDownRadio);

    replaceCenterPanel.add(replaceOptionsPanel, BorderLayout.SOUTH);

    replaceTab.add(replaceCenterPanel, BorderLayout.CENTER);

    replaceSidePanel.setMinimumSize(new Dimension(120, 60));
    replaceSidePanel.setPreferredSize(new Dimension(120, 60));

    // Three rows, for Replace, Replace All and Close, against two rows on the find tab.
    replaceButtonPanel.setLayout(new GridLayout(3, 1, 2, 4));

    replaceButton.setMnemonic('r');
    replaceButton.setText(bundle.getString("btReplace.text"));
    replaceButton.addActionListener(listener);
    replaceButtonPanel.add(replaceButton);

    replaceAllButton.setMnemonic('a');
    replaceAllButton.setText(bundle.getString("btReplaceAll.text"));
    replaceAllButton.addActionListener(listener);
    replaceButtonPanel.add(replaceAllButton);

    replaceCloseButton.setMnemonic('f');
    replaceCloseButton.setText(bundle.getString("btClose.text"));
    replaceCloseButton.addActionListener(listener);
    replaceButtonPanel.add(replaceCloseButton);

    replaceSidePanel.add(replaceButtonPanel);

    replaceTab.add(replaceSidePanel, BorderLayout.EAST);

    tabs.addTab(
        bundle.getString("p2.tabTitle"),
        replaceTab);

    getContentPane().add(tabs);

    // Sized once from the preferred sizes; setResizable(false) keeps that size.
    pack();
  }

  /* START Action Handlers */
  private class DialogListener implements ActionListener, WindowListener {
    DialogListener() {
    }

    /**
     * Branches on the identity of the source object; any other source is ignored.
     */
    public void actionPerformed(ActionEvent evt) {
      if (evt.getSource() == findButton)
        findNext(evt);
      else if (evt.getSource() == findCloseButton)
        hideDialog(evt);
      else if (evt.getSource() == replaceButton)
        replaceNext(evt);
      else if (evt.getSource() == replaceAllButton)
        replaceAll(evt);
      else if (evt.getSource() == replaceCloseButton)
        hideDialog(evt);
    }

    /**
     * Each activation reloads page and text pane from the frame and drops the copy. A search
     * started after working in the main window then uses the page and text showing at that moment.
     */
    public void windowActivated(WindowEvent evt) {
      if (evt.getSource() == FindReplaceDialog2.this)
        focusActivePage(evt);
    }

    public void windowClosed(WindowEvent evt) {
    }

    public void windowClosing(WindowEvent evt) {
    }

    /**
     * Drops the text copy on deactivation. The next activation also resets searchCaret, so search
     * rebuilds the copy before reading it.
     */
    public void windowDeactivated(WindowEvent evt) {
      if (evt.getSource() == FindReplaceDialog2.this)
        clearSearchText(evt);
    }

    public void windowDeiconified(WindowEvent evt) {
    }

    public void windowIconified(WindowEvent evt) {
    }

    public void windowOpened(WindowEvent evt) {
    }
  }

  /**
   * Runs one find with page turning on. Result codes 2 and 3 from search only turn the page: the
   * frame moves, the dialog picks up the new page's text pane, and searchActive makes the next
   * click start at that pane's edge. No match is looked for on the new page during this click.
   */
  private void findNext(ActionEvent evt) {
    int searchResult = 0;

    // Upward searches start from the end of the pane, downward ones from offset 0.
    if (searchActive) {
      textPane.grabFocus();
      textPane.setCaretPosition(upModel.isSelected() ? textPane.getDocument().getLength() : 0);
    }

    searchResult = search(false, true);

    if (searchResult == 2 || searchResult == 3) {
      // end of the page reached: jump to the other text-page
      if (searchResult == 2)
        parent.nextPage(null);
      else if (searchResult == 3)
        parent.previousPage(null);

      // The old copy belongs to the previous page's text, so it is discarded.
      searchCaret = -1;
      page = parent.pageView;
      textPane = page.getTextPane();

      // Focus goes back to the search field on the visible tab so the user can press the button
      // again.
      if (tabs.getSelectedIndex() == 0)
        findField.grabFocus();
      else
        replaceFindField.grabFocus();

      searchActive = true;

    } else {
      // A match, no result or an error leaves the next click to continue from the current caret.
      searchActive = false;
    }
  }

  /**
   * Only hides the dialog, so the fields, options and search state remain until it is shown again.
   */
  private void hideDialog(ActionEvent evt) {
    setVisible(false);
  }

  private void focusActivePage(WindowEvent evt) {
    searchCaret = -1;
    page = parent.pageView;
    textPane = page.getTextPane();

    if (tabs.getSelectedIndex() == 0)
      findField.grabFocus();
    else
      replaceFindField.grabFocus();
  }

  private void clearSearchText(WindowEvent evt) {
    searchText = null;
  }

  /**
   * Same flow as findNext, except that search replaces the match it finds with the replace field's
   * text.
   */
  private void replaceNext(ActionEvent evt) {
    int searchResult = 0;

    if (searchActive) {
      textPane.grabFocus();
      textPane.setCaretPosition(upModel.isSelected() ? textPane.getDocument().getLength() : 0);
    }

    searchResult = search(true, true);
    if (searchResult == 2 || searchResult == 3) {
      // end of the page reached: jump to the other text-page
      if (searchResult == 2)
        parent.nextPage(null);
      else if (searchResult == 3)
        parent.previousPage(null);

      searchCaret = -1;
      page = parent.pageView;
      textPane = page.getTextPane();

      if (tabs.getSelectedIndex() == 0)
        findField.grabFocus();
      else
        replaceFindField.grabFocus();

      searchActive = true;

    } else {
      searchActive = false;
    }
  }

  /**
   * Works on the current page only: with multiPages false, search can return only -1, 0 or 1. Each
   * 1 counts one replacement. After every replacement search resets searchCaret and leaves the
   * caret after the new text (downward) or before it (upward), so the next round does not match
   * inside the inserted text. On -1 search has already shown its own message and no count follows.
   * On 0 the count is shown, e.g. 3 followed by the infoReplace text.
   */
  private void replaceAll(ActionEvent evt) {
    int count = 0;

    while (true) {
      // replaces every found occurence 1 page only
      int result = search(true, false);

      if (result < 0) {
        return;
      } else if (result == 0 || result > 1) {
        JOptionPane.showMessageDialog(this, count
            + bundle.getString("infoReplace"), "Info",
            JOptionPane.INFORMATION_MESSAGE);
        return;
      }

      count++;
    }
  }

  /* END Action Handlers */

  public void setTextPane(JTextPane textPane) {
    // Sets only the pane; page stays as it was, and search uses page to find neighbouring panes.
    this.textPane = textPane;
  }

  /**
   * Keeps page and its current pane in step; search dereferences both.
   */
  public void setPage(PageView page) {
    this.page = page;
    this.textPane = this.page.getTextPane();
  }

  /**
   * searchCaret is reset so the next search takes a fresh copy from the caret.
   */
  public void showTab(int tab) {
    tabs.setSelectedIndex(tab);
    setVisible(true);
    searchCaret = -1;
  }

  /**
   * Looks for the target from the pane's caret in the chosen direction, then selects the first
   * match, or replaces it when replace is set. Returns -1 when the input is unusable or the text
   * can't be read, after showing a message; 1 for a match; 0 when nothing more is found. Only with
   * multiPages does it return 2 to ask for the next page or 3 for the previous one. When the pane
   * has no further match, the page's next text pane in that direction is tried by recursion.
   */
  public int search(boolean replace, boolean multiPages) {
    String target;
    String newText;
    int caret = textPane.getCaretPosition();
    int index1 = -1;
    int index2 = -1;
    boolean found = false;

    // A changed direction or case option makes the old copy unusable, so it is retaken.
    if (upModel.isSelected() != searchUp) {
      searchUp = upModel.isSelected();
      searchCaret = -1;
    }

    if (caseModel.isSelected() != searchCase) {
      searchCase = caseModel.isSelected();
      searchCaret = -1;
    }

    // Upward, the copy is the text from 0 to the caret, so its indexes equal document offsets.
    // Downward, it runs from the caret to the end and is relative to searchCaret. Example: caret
    // 10 in a 50-character pane gives a 40-character copy with searchCaret 10.
    if (searchCaret == -1) {
      try {
        Document document = textPane.getDocument();
        if (searchUp)
          searchText = document.getText(0, caret);
        else
          searchText = document.getText(caret, document.getLength() - caret);
        searchCaret = caret;

      } catch (BadLocationException exc) {
        showInfo(exc.toString());
        return -1;
      }
    }

    try {
      target = findDocument.getText(0, findDocument.getLength());
    } catch (BadLocationException exc) {
      target = "";
    }

    if (target.length() == 0) {
      showInfo(bundle.getString("enterTarget"));
      return -1;
    } else if (!caseModel.isSelected()) {
      searchText = searchText.toLowerCase();
      target = target.toLowerCase();
    }

    // A whole-word target may not contain a delimiter, since the word check looks only at the
    // characters just outside the match.
    if (wordModel.isSelected()) {
      for (int i = 0; i < TextUtil.delimiters.length; i++) {
        if (target.indexOf(TextUtil.delimiters[i]) >= 0) {
          showInfo(bundle.getString("illegalChar") + "'"
              + TextUtil.delimiters[i] + "'");
          return -1;
        }
      }
    }

    if (replace) {
      try {
        newText = replaceDocument.getText(0, replaceDocument.getLength());

      } catch (BadLocationException exc) {
        newText = "";
      }
    } else {
      newText = "";
    }

    // Each pass tests one candidate. Upward, lastIndexOf from caret - 1 finds the nearest match
    // starting before the caret. Downward, caret - searchCaret turns the document caret into a
    // copy index: with the copy taken at 10 and a match selected up to 18, the next call starts at
    // index 8.
    while (true) {
      if (searchUp) // search for target in searchText above caret
        index1 = searchText.lastIndexOf(target, caret - 1);
      else
        // search for target in searchText below caret
        index1 = searchText.indexOf(target, caret - searchCaret);

      // The page's next pane is tried before any page change. The old pane's selection is hidden
      // and search restarts in the new pane with a fresh copy.
      if (index1 < 0) // target not found
      {
        JTextPane next = page.getNextTextPane(textPane, searchUp);
        if (next != null) { // go on in the page's next text block
          textPane.getCaret().setSelectionVisible(false);
          textPane = next;
          textPane.setCaretPosition(searchUp ? next.getDocument().getLength() : 0);
          searchCaret = -1;
          return search(replace, multiPages);
        }
        // Going up, 3 is returned when an earlier page exists; going down, 2 is returned when a
        // later one exists. At the first or last page the user is told there is no more text.
        if (multiPages) // multi-page search: move to other text-page
        {
          int pageCount = parent.document.getPageCount();
          int currentPage = parent.document.indexOf(page);

          if (searchUp) {
            if (currentPage > 0) {
              return 3;
            }
          } else {
            if (++currentPage < pageCount) {
              return 2;
            }
          }
          showInfo(bundle.getString("noMoreText"));
        }
        return 0;
      }

      index2 = index1 + target.length();

      if (wordModel.isSelected()) // whole word searched
      {
        // wordStartOk and wordEndOk are true when the neighbouring character is not a delimiter,
        // meaning the match continues a longer word. A match at the very start or end of the copy
        // counts as bounded on that side. Example: target "cat" in "cats" has wordEndOk true, so
        // it is not a whole word.
        boolean wordStart = index1 > 0;
        boolean wordStartOk = wordStart
            && !TextUtil.isDelimiter(searchText.charAt(index1 - 1));
        boolean wordEnd = index2 < searchText.length();
        boolean wordEndOk = wordEnd
            && !TextUtil.isDelimiter(searchText.charAt(index2));

        if (!wordStartOk && !wordEndOk) // found whole word
        {
          found = true;
        } else { // "found" word only part of a "bigger" word
          // The search continues past this candidate: upward the caret becomes its start, downward
          // the document offset just after it.
          if (searchUp && wordStart) {
            caret = index1; // continue with part, might still fit
          } else if (!searchUp && wordEnd) {
            caret = index2 + searchCaret; // continue with part, might still fit
          } else { // end of text reached; no more fitting words
            // multi-page search: move to other text-page
            if (multiPages) {
              // The candidate touches the end of the copy in the search direction (index1 is 0
              // upward, index2 is the copy length downward), so no further match can follow in
              // this pane. Without multiPages the caret moves to 0 or past the end, so the next
              // pass finds nothing and takes the not-found path.
              found = false;
              int pageCount = parent.document.getPageCount();
              int currentPage = parent.document.indexOf(page);

              if (searchUp) {
                if (currentPage > 0) {
                  return 3;
                }
              } else {
                if (++currentPage < pageCount) {
                  return 2;
                }
              }
              if (found == false) {
                showInfo(bundle.getString("noMoreText"));
                return 0;
              }
            }
            // single page: continue past the partial match at the end of the text
            caret = searchUp ? index1 : index2 + searchCaret;
          }
        }
      } else { // fragment of word ok
        found = true;
      }

      if (found) {
        // increase index with last caret-position to get text-position
        if (!searchUp) {
          // Downward indexes are relative to the copy; adding searchCaret gives document offsets,
          // e.g. 5 + 10 = 15.
          index1 += searchCaret;
          index2 += searchCaret;
        }

        // After replaceSelection the inserted text is selected, which leaves the caret after it
        // downward or before it upward.
        if (replace) {
          selectRange(index1, index2, searchUp);
          textPane.replaceSelection(newText);
          selectRange(index1, index1 + newText.length(), searchUp);

          // force a reset of the search caret, the replacement changed the text
          searchCaret = -1;
        } else
          selectRange(index1, index2, searchUp);

        return 1;
      }
    }
  }

  /**
   * With reverse, the caret is set at end and dragged to start, so it rests on the match start,
   * where the next upward search continues. Otherwise select leaves the caret at end. The
   * resulting selection bounds are copied into page.counter and page.pasteMode.
   */
  public void selectRange(int start, int end, boolean reverse) {
    if (reverse) {
      textPane.setCaretPosition(end);
      textPane.moveCaretPosition(start);
    } else {
      textPane.select(start, end);
    }

    page.counter = textPane.getSelectionStart();
    page.pasteMode = textPane.getSelectionEnd();
    textPane.getCaret().setSelectionVisible(true); // shown while the dialog has the focus
  }

  protected void showInfo(String msg) {
    JOptionPane.showMessageDialog(this, msg, "Info",
        JOptionPane.INFORMATION_MESSAGE);
  }

  /**
   * Word-boundary helpers for the search, plus string helpers.
   */
  static class TextUtil {
    /**
     * Characters that end a word for whole-word search; a whole-word target may not contain any of
     * them.
     */
    public static final char[] delimiters = {' ', '\t', '\n', '\r', '\f', '.',
        ',', ':', '-', '(', ')', '[', ']', '{', '}', '<', '>', '/', '|', '\\',
        '\'', '"'};

    /**
     * Linear scan over the delimiter table.
     */
    public static boolean isDelimiter(char c) {
      for (int i = 0; i < delimiters.length; i++) {
        if (c == delimiters[i]) {
          return true;
        }
      }

      return false;
    }

    /**
     * Builds a four-character code. The first character is kept unchanged. Each later lowercase
     * consonant adds its group digit unless the previous character had the same group. Vowels,
     * other letters and uppercase map to '*' and add nothing, but they break a run of equal
     * groups. Empty places are filled with '0'. Example: "robert" gives r, then b=1, r=6, t=3, so
     * "r163"; "ab" gives "a100". An empty source throws from charAt(0).
     */
    public static String soundex(String source) {
      char[] word = new char[4];
      word[0] = source.charAt(0);
      int count = 1;
      int prev = '*';

      for (int i = 1; i < source.length(); i++) {
        char c = source.charAt(i);
        int group = ' ';

        switch (c) {
        case 'b':
        case 'f':
        case 'p':
        case 'v':
          group = '1';
          break;

        case 'c':
        case 'g':
        case 'j':
        case 'k':
        case 'q':
        case 's':
        case 'x':
        case 'z':
          group = '2';
          break;

        case 'd':
        case 't':
          group = '3';
          break;

        case 'l':
          group = '4';
          break;

        case 'm':
        case 'n':
          group = '5';
          break;

        case 'r':
          group = '6';
          break;

        default:
          group = '*';
        }

        if (group == prev)
          group = '*';

        prev = group;

        if (group != '*') {
          word[count++] = (char) group;

          // Stops once three digits are stored, since word holds four characters.
          if (count > 3)
            break;
        }
      }

      for (int i = count; i < 4; i++)
        word[i] = '0';

      return new String(word);
    }

    /**
     * Scans from the second character on, so a digit only in first position gives false.
     */
    public static boolean containsDigit(String str) {
      for (int i = 1; i < str.length(); i++) {
        if (Character.isDigit(str.charAt(i))) {
          return true;
        }
      }

      return false;
    }

    /**
     * Upper-cases the first character; an empty string throws from charAt(0).
     */
    public static String capitalize(String str) {
      return Character.toUpperCase(str.charAt(0)) + str.substring(1);
    }
  }

}
