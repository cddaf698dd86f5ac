package com.ralravel;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

/**
 * A JDialog that implements find and replace.  
 */

public final class FindReplaceDialog4 extends JDialog 
	implements ActionListener {

  /* GUI Components */
  private static final Border dialogBorder = new EmptyBorder(5,5,5,5);
  private JLabel findLabel;
  private JLabel replaceLabel;
  JTextField findField;
  private JTextField replaceField;
  private JCheckBox matchCaseBox;
  private JCheckBox matchWordBox;
  private JRadioButton searchUpButton;
  private JRadioButton searchDownButton;
  JButton findNextButton;
  private JButton closeButton;
  private JButton replaceButton;
  private JButton replaceFindButton;
  private JButton replaceAllButton;
  private JButton markAllButton;
  private JButton clearMarksButton;
  private JPanel findRow;
  private JPanel replaceRow;
  private JPanel optionsPanel;
  private JPanel replaceButtonRow;
  private JPanel markButtonRow;
  private JPanel closeRow;
  private JTextComponent targetComponent;
  private String searchText;
  private StringBuffer searchBuffer;
  private boolean wrapPrompted;
  
  // Indicates the last search action 
  private int lastAction = -1;  
  static final int FIND_NEXT = 0;
  static final int REPLACE = 1; 
  static final int REPLACE_FIND = 2; 
  static final int REPLACE_ALL = 3; 
  static final int MARK_ALL = 4; 
  static final int CLEAR_MARKS = 5; 

  private Highlighter.HighlightPainter markPainter = new ColoredHighlightPainter(Color.yellow);

  /**
   * Builds all rows once per dialog. Every button except Close and Clear marks starts disabled
   * until updateButtonStates or open enables it.
   */
  public FindReplaceDialog4(final Dialog dialog) {
    super(dialog);
    setDefaultCloseOperation(HIDE_ON_CLOSE);
    setResizable(false);
    findField = new JTextField(20);
    // Caps the field at its preferred size so the X-axis BoxLayout does not stretch it across the
    // row.
    findField.setMaximumSize(findField.getPreferredSize());
    findLabel = new JLabel("Find what:");
    findLabel.setDisplayedMnemonic('N');
    findLabel.setLabelFor(findField);
    // setup the find row
    findRow = new JPanel();
    findRow.setBorder(dialogBorder);
    findRow.setLayout(new BoxLayout(findRow, BoxLayout.X_AXIS));
    findRow.add(findLabel);
    findRow.add(Box.createHorizontalGlue());
    findRow.add(Box.createHorizontalStrut(10));
    findRow.add(findField);

    // setup the replace row
    replaceField = new JTextField(20);
    // Uses the find field's preferred size so both text fields line up at the same width.
    replaceField.setMaximumSize(findField.getPreferredSize());
    replaceLabel = new JLabel("Replace with:");
    replaceLabel.setDisplayedMnemonic('P');
    replaceLabel.setLabelFor(replaceField);
    replaceRow = new JPanel();
    replaceRow.setBorder(dialogBorder);
    replaceRow.setLayout(new BoxLayout(replaceRow, BoxLayout.X_AXIS));
    replaceRow.add(replaceLabel);
    replaceRow.add(Box.createHorizontalGlue());
    replaceRow.add(Box.createHorizontalStrut(10));
    replaceRow.add(replaceField);

    // setup match case/whole word options
    JPanel matchPanel = new JPanel();
    matchPanel.setLayout(new GridLayout(2, 1));
    matchCaseBox = new JCheckBox("Match case");
    matchCaseBox.setMnemonic('C');
    matchWordBox = new JCheckBox("Match word");
    matchWordBox.setMnemonic('W');
    matchPanel.add(matchCaseBox);
    matchPanel.add(matchWordBox);

    // setup search direction options
    JPanel directionPanel = new JPanel();
    directionPanel.setLayout(new GridLayout(2, 1));
    searchDownButton = new JRadioButton("Search Down");
    searchDownButton.setMnemonic('D');
    searchDownButton.setSelected(true);
    searchUpButton = new JRadioButton("Search Up");
    searchUpButton.setMnemonic('U');
    directionPanel.add(searchDownButton);
    directionPanel.add(searchUpButton);
    ButtonGroup directionGroup = new ButtonGroup();
    directionGroup.add(searchDownButton);
    directionGroup.add(searchUpButton);

    optionsPanel = new JPanel();
    optionsPanel.setLayout(new GridLayout(1, 2));
    optionsPanel.setBorder(new TitledBorder("Options"));
    optionsPanel.add(matchPanel);
    optionsPanel.add(directionPanel);

    markButtonRow = new JPanel();
    markButtonRow.setLayout(new GridLayout(1, 4));
    markAllButton = createButton(markButtonRow, "Mark all", 'M');
    clearMarksButton = createButton(markButtonRow, "Clear marks", 'm');
    clearMarksButton.setToolTipText("remove all marks");
    clearMarksButton.setEnabled(true);
    // Two empty panels fill the third and fourth cells, so the mark buttons line up with the
    // four-column button row below.
    JPanel buffer = new JPanel();
    buffer.setPreferredSize(markAllButton.getPreferredSize());
    markButtonRow.add(buffer);
    JPanel buffer2 = new JPanel();
    buffer2.setPreferredSize(markAllButton.getPreferredSize());
    markButtonRow.add(buffer2);

    replaceButtonRow = new JPanel();
    replaceButtonRow.setLayout(new GridLayout(1, 4));
    findNextButton = createButton(replaceButtonRow, "Find Next", 'F');
    replaceButton = createButton(replaceButtonRow, "Replace", 'R');
    replaceFindButton = createButton(replaceButtonRow, "Replace/Find", 'P');
    replaceAllButton = createButton(replaceButtonRow, "Replace All", 'a');

    closeRow = new JPanel();
    closeRow.setLayout(new GridLayout(1, 4));
    // Three spacer panels push Close into the fourth column, under Replace All.
    JPanel spacer = new JPanel();
    buffer.setPreferredSize(markAllButton.getPreferredSize());
    closeRow.add(spacer);
    spacer = new JPanel();
    buffer2.setPreferredSize(markAllButton.getPreferredSize());
    closeRow.add(spacer);
    spacer = new JPanel();
    buffer2.setPreferredSize(markAllButton.getPreferredSize());
    closeRow.add(spacer);
    closeButton = createButton(closeRow, "Close", ' ');
    closeButton.setEnabled(true);

    // setup the top-level panel
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    panel.setBorder(dialogBorder);
    panel.add(findRow);

    panel.add(replaceRow);

    panel.add(optionsPanel);
    panel.add(markButtonRow);
    panel.add(replaceButtonRow);
    panel.add(closeRow);

    setContentPane(panel);

    // Pressing Enter anywhere in the dialog runs Find Next.
    getRootPane().setDefaultButton(findNextButton);
		new DefaultButtonRestoreOnFocusLost(this);
		

    findField.addKeyListener(new NonEnterKeyAdapter(this));
		// Bound with WHEN_IN_FOCUSED_WINDOW so Escape works whichever child has focus.
		KeyStroke key = KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0, false);
		final OwnedFindReplaceHideAction action = new OwnedFindReplaceHideAction(this);
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(key, "ESCAPE");
		this.getRootPane().getActionMap().put("ESCAPE", action);
  }

  /**
   * The search buttons are enabled only while the find field holds at least one character. Close
   * and Clear marks are left as they are.
   */
  public final void updateButtonStates() {
    boolean enabled = findField.getDocument().getLength() > 0;
    findNextButton.setEnabled(enabled);
    markAllButton.setEnabled(enabled);
    replaceButton.setEnabled(enabled);
    replaceFindButton.setEnabled(enabled);
    replaceAllButton.setEnabled(enabled);
  }

  /**
   * Records the target component, seeds the find field from its selection, then lays out and shows
   * the dialog.
   */
  public final void open(final JTextComponent target) {
    setTitle("Find and Replace");

    final JTextComponent text = target;

    targetComponent = text;

    if (text.isEditable()) {
      this.setReplaceVisible(true);
    } else {
      this.setReplaceVisible(false);
    }

    // get the current selection and place it in the 'find' field
    // Saved here and put back below, so the document's own end-of-line property survives the read.
    Object saveEOF = this.targetComponent.getDocument().getProperty("__EndOfLine__");
    // read the selection with plain newlines so only its first line is used
    this.targetComponent.getDocument().putProperty("__EndOfLine__", "\n");
    String s = this.targetComponent.getSelectedText();
    if (s != null) {
      // Only the first line of a multi-line selection is used. For example, "foo\nbar" gives
      // "foo". A selection starting with a newline gives "".
      String[] fields = s.split("\\n");
      this.findField.setText(fields[0]);
      this.findField.selectAll();
      // Needed because setText alone does not re-enable the search buttons.
      this.updateButtonStates();
    }
    this.targetComponent.getDocument().putProperty("__EndOfLine__", saveEOF);


    // do the layout
    pack();
    // add the shown listener
		addComponentListener(new ShownFocusRequester(this));
    // show the dialog
    setVisible(true);
  }

  /**
   * Hides the replace row and the three replace buttons. Find Next and the mark buttons stay
   * visible.
   */
  private void setReplaceVisible(final boolean visible) {
    replaceRow.setVisible(visible);
    replaceButton.setVisible(visible);
    replaceFindButton.setVisible(visible);
    replaceAllButton.setVisible(visible);
  }

  @Override
  public final void actionPerformed(final ActionEvent e) {
    final Object source = e.getSource();

    // Close returns before the target is touched, since dismiss sets targetComponent to null.
    if (source == closeButton) {
      dismiss();
      return;
    }

    // The end-of-line property and searchBuffer are both reset in the finally block, even if an
    // action throws.
    Object saveEOF = targetComponent.getDocument().getProperty("__EndOfLine__");
    try {

      // use plain newlines while reading the text
      targetComponent.getDocument().putProperty("__EndOfLine__", "\n");

      // grab the current text in the JTextComponent
      if (!matchCaseBox.isSelected()) {
        // if not case sensitive, ignore case by comparing against lowercase
        searchBuffer = new StringBuffer(targetComponent.getText().toLowerCase());
        searchText = findField.getText().toLowerCase();
      } else {
        searchBuffer = new StringBuffer(targetComponent.getText());
        searchText = findField.getText();
      }

      // perform the selected action
      if (source == findNextButton) {
        lastAction = FIND_NEXT;
        findNext();
      } else if (source == replaceButton) {
        // Replaces only when the current selection equals the find text, using the case rule
        // chosen in Options. Otherwise nothing changes.
        lastAction = REPLACE;
        // replace the selection if it matches the search field

        // grab the search field text, and replace field text
        String searchText = this.findField.getText();
        String replaceText = this.replaceField.getText();
        String selectedText = this.targetComponent.getSelectedText();
        int start = this.targetComponent.getSelectionStart();
        int end = this.targetComponent.getSelectionEnd();
              	// if case matching then exact compare
              	// if not case matching then compare against lowercase
             	if (this.matchCaseBox.isSelected() && searchText.equals(selectedText)) {
                // Only a KeyAwareEditorPane supplies an undo manager. For other components the
                // edit runs without one.
                TextUndoManager undoMan = (this.targetComponent instanceof KeyAwareEditorPane ?
                    ((KeyAwareEditorPane)(this.targetComponent)).getOwner() : null);
                if (undoMan != null) {
                  undoMan.endCompoundEdit();
                  undoMan.setMerging(true);
                }
                // update the search buffer
                this.searchBuffer.replace(start, end, replaceText);

                // update the target component
                this.targetComponent.replaceSelection(replaceText);

                // update the highlight
                this.targetComponent.select(start, start + replaceText.length());
                undoMan = (this.targetComponent instanceof KeyAwareEditorPane ?
                    ((KeyAwareEditorPane)(this.targetComponent)).getOwner() : null);
                if (undoMan != null) {
                  undoMan.setMerging(false);
                  undoMan.endCompoundEdit();
                }
            } else if (!this.matchCaseBox.isSelected() && searchText.equalsIgnoreCase(selectedText)) {
               TextUndoManager undoMan = (this.targetComponent instanceof KeyAwareEditorPane ?
                    ((KeyAwareEditorPane)(this.targetComponent)).getOwner() : null);
                if (undoMan != null) {
                  undoMan.endCompoundEdit();
                  undoMan.setMerging(true);
                }

              // update the search buffer
              this.searchBuffer.replace(start, end, replaceText);

              // update the target component
              this.targetComponent.replaceSelection(replaceText);

              // update the highlight
              this.targetComponent.select(start, start + replaceText.length());
               undoMan = (this.targetComponent instanceof KeyAwareEditorPane ?
                    ((KeyAwareEditorPane)(this.targetComponent)).getOwner() : null);
               if (undoMan != null) {
                  undoMan.setMerging(false);
                  undoMan.endCompoundEdit();
                }
            }

      } else if (source == replaceFindButton) {
        // Same selection check as Replace, but the search then moves on to the next match.
        lastAction = REPLACE_FIND;
        // replace the selection if it matches the search field

        // grab the search field text, and replace field text
        String searchText = this.findField.getText();
        String replaceText = this.replaceField.getText();
        String selectedText = this.targetComponent.getSelectedText();
        int start = this.targetComponent.getSelectionStart();
        int end = this.targetComponent.getSelectionEnd();
        // if case matching then exact compare
        // if not case matching then compare against lowercase
        if (this.matchCaseBox.isSelected() && searchText.equals(selectedText)) {
          TextUndoManager undoMan = (this.targetComponent instanceof KeyAwareEditorPane ?
              ((KeyAwareEditorPane)(this.targetComponent)).getOwner() : null);
          if (undoMan != null) {
             undoMan.endCompoundEdit();
            undoMan.setMerging(true);
          }
          // update the search buffer
          this.searchBuffer.replace(start, end, replaceText);

          // update the target component
          this.targetComponent.replaceSelection(replaceText);

          undoMan = (this.targetComponent instanceof KeyAwareEditorPane ?
              ((KeyAwareEditorPane)(this.targetComponent)).getOwner() : null);
          if (undoMan != null) {
             undoMan.setMerging(false);
            undoMan.endCompoundEdit();
          }
        } else if (!this.matchCaseBox.isSelected() && searchText.equalsIgnoreCase(selectedText)) {
           TextUndoManager undoMan = (this.targetComponent instanceof KeyAwareEditorPane ?
              ((KeyAwareEditorPane)(this.targetComponent)).getOwner() : null);
          if (undoMan != null) {
             undoMan.endCompoundEdit();
             undoMan.setMerging(true);
          }
          // update the search buffer
          this.searchBuffer.replace(start, end, replaceText);

          // update the target component
          this.targetComponent.replaceSelection(replaceText);

          undoMan = (this.targetComponent instanceof KeyAwareEditorPane ?
              ((KeyAwareEditorPane)(this.targetComponent)).getOwner() : null);
          if (undoMan != null) {
            undoMan.setMerging(false);
            undoMan.endCompoundEdit();
          }
        }
        // Runs whether or not a replacement happened. Because lastAction is REPLACE_FIND, the
        // search starts at the selection end.
        findNext();
      } else if (source == replaceAllButton) {
        lastAction = REPLACE_ALL;
        replaceAll();
      } else if (source == markAllButton) {
        lastAction = MARK_ALL;
        markAll();
      } else if (source == clearMarksButton) {
        lastAction = CLEAR_MARKS;
        clearMarks(targetComponent);
      }
    } finally {
      // Emptied after every action, so no stale text carries over to the next one.
      searchBuffer.setLength(0);
      targetComponent.getDocument().putProperty("__EndOfLine__", saveEOF);
    }
  }

  /**
   * Every button starts disabled and reports its clicks to this dialog.
   */
  private JButton createButton(final JPanel panel,
                               final String text,
                               final char mnemonic) {

    JButton button = new JButton(text);
    button.setMnemonic(mnemonic);
    button.setEnabled(false);
    button.addActionListener(this);
    panel.add(button);
    return button;
  }

  /**
   * Selects the next match of searchText, starting from the current
   * selection of targetComponent.
   */
  private boolean findNext() {

    // Reset on each call, so each Find Next may ask about wrapping at most once.
    wrapPrompted = false;

    int matchStart;
    int start = targetComponent.getSelectionStart();
    int end = targetComponent.getSelectionEnd();
    if (isSearchDown()) {
      // searching down
      matchStart = start;
      // search down
      if (end > start) {
        // After a replacement or a bulk action, the search resumes past the current selection so
        // the same match is not found again. For a plain Find Next it resumes one character on, so
        // overlapping matches are still found. For example, with "aaa" and "aa" selected at 0-2,
        // the next match is 1-3.
        if (lastAction == REPLACE_FIND || lastAction == REPLACE_ALL || lastAction == MARK_ALL) {
          matchStart = end;
        } else  {
          matchStart = start + 1;
        }
      }
    } else {
      // searching up
      matchStart = start - 1;
    }
    if ((matchStart = indexOfMatch(searchText, searchBuffer, matchStart)) != -1) {
      targetComponent.setSelectionStart(matchStart);
      // The selection length comes from the search text. This assumes the match in searchBuffer
      // has the same length.
      targetComponent.setSelectionEnd(matchStart + searchText.length());
      return true;
    }

    return false;
  }

  /**
   * True for searching down, false for searching up.
   */
  private boolean isSearchDown() {
    // Replace All and Mark All always scan downward, whatever the direction buttons say.
    if (lastAction == REPLACE_ALL || lastAction == MARK_ALL) {
      return true;
    }
    return searchDownButton.isSelected();
  }

  /**
   * Finds the next match of the search string, considering
   * whole/partial word matches, search direction, and wrapping.
   */
  private int indexOfMatch(final String searchText,
                           final StringBuffer searchBuffer,
                           int matchStart) {

    // Returns the start offset of the match, or -1 when there is none.
    int matchEnd;
    while (true) {
      // holds the end of the buffer if searching up, or the beginning if
      // searching down
      int wrapLimit;

      // find the next match
      if (isSearchDown()) {
        wrapLimit = 0;
        matchEnd = searchBuffer.indexOf(searchText, matchStart);
      } else {
        // searching up
        wrapLimit = searchBuffer.length();
        matchEnd = searchBuffer.lastIndexOf(searchText, matchStart);
      }

      if (matchEnd == -1) {
        // Only Find Next and Replace/Find prompt or report. Bulk actions get -1 silently, which
        // ends their loops.
        boolean interactiveFind = (lastAction == FIND_NEXT || lastAction == REPLACE_FIND);
        if (!interactiveFind) {
          // bulk actions neither prompt nor wrap
          return matchEnd;
        }
        // Asks only once per call, and not when the search already began at the wrap limit, where
        // nothing is left to search.
        if (!wrapPrompted && matchStart != wrapLimit) {
          int result = 0;
          if (isSearchDown()) {
            // wrapping when searching down
            result = JOptionPane.showConfirmDialog(FindReplaceDialog4.this,
                "Finished searching the document.\nContinue the search from the top of the document ?",
                "Search from start",
                JOptionPane.YES_NO_OPTION);
            wrapPrompted = true;
          } else {
            // wrapping when searching up
            result = JOptionPane.showConfirmDialog(FindReplaceDialog4.this,
                "Finished searching the document.\nContinue the search back from the end of the document ?",
                "Search from start",
                JOptionPane.YES_NO_OPTION);
            wrapPrompted = true;
          }
          if (result == JOptionPane.YES_OPTION) {
            // Restarts at offset 0 going down, or at the buffer length going up.
            matchStart = wrapLimit;
            continue;
          } else {
            break;
          }
        } else {
          // Shown when the user was already asked or the search began at the limit. matchEnd stays
          // -1.
          JOptionPane.showMessageDialog(FindReplaceDialog4.this, "No matches", "Find", JOptionPane.INFORMATION_MESSAGE);
          break;
        }
      }
      if (!matchWordBox.isSelected()) {
        // we don't care about matching whole words
        break;
      }

      int end = matchEnd + searchText.length();
      // Checks the characters just before and just after the match. Positions outside the buffer
      // count as boundaries. For example, "cat" matches at 0 in "cat scatter" but not at 5,
      // because 's' precedes it.
      if (isWordBoundary(searchBuffer, matchEnd - 1) && isWordBoundary(searchBuffer, end)) {
        // the string has word boundaries on either side
        break;
      }

      // prepare the next search
      if (isSearchDown()) {
        // Steps one character past a rejected match so that a later match inside the same word can
        // still be found.
        matchStart = matchEnd + 1;
      } else {
        // searching up
        matchStart = matchEnd - 1;
      }
    }

    return matchEnd;
  }

  /**
   * Returns true if the given character is at a word boundary.
   */
  private static boolean isWordBoundary(final StringBuffer buffer,
                                        final int index) {

    // The edges of the text count as boundaries, so a match at the very start or end can still be
    // a whole word.
    if (index < 0 || index >= buffer.length()) {
      return true;
    }

    char c = buffer.charAt(index);
    // Any character that is not a letter or digit, including underscore, ends a word.
    if (Character.isLetterOrDigit(c)) {
      return false;
    }
    return true;
  }

  /**
   * Marks the currently selected item and selects the next match.
   */
  private boolean markNext() {
    try {
      Highlighter highlighter = targetComponent.getHighlighter();
      String searchText = findField.getText();
      replaceField.getText();
      String selectedText = targetComponent.getSelectedText();
      if (targetComponent.getSelectionEnd() > targetComponent.getSelectionStart()) {
        // if case matching then exact compare
        // if not case matching then compare against lowercase
        if (matchCaseBox.isSelected() && searchText.equals(selectedText)) {

          highlighter.addHighlight(
              targetComponent.getSelectionStart(),
              targetComponent.getSelectionEnd(),
              markPainter);
        }
        if (!matchCaseBox.isSelected() && searchText.equalsIgnoreCase(selectedText)) {
          highlighter.addHighlight(
              targetComponent.getSelectionStart(),
              targetComponent.getSelectionEnd(),
              markPainter);
        }
      }
      return findNext();
    } catch (BadLocationException ble) {
    }
    return false;
  }

  /**
   * Starts from offset 0 and replaces every match, reporting the count. Each search resumes after
   * the inserted text, so replacing "a" with "aa" does not match its own output.
   */
  private void replaceAll() {
    JViewport viewPort = null;
    Point point = null;
    Container parent = targetComponent.getParent();
    if (parent instanceof JViewport) {
      viewPort = (JViewport) parent;
      point = viewPort.getViewPosition();
    }
    targetComponent.select(0,0);
    int count = 0;
    TextUndoManager undoMan = (targetComponent instanceof KeyAwareEditorPane ?
        ((KeyAwareEditorPane)targetComponent).getOwner() : null);
    // Set once around the whole loop, not per match.
    if (undoMan != null) {
      undoMan.endCompoundEdit();
      undoMan.setMerging(true);
    }
    while (findNext()) {
      // replace the selection if it matches the search field

      // grab the search field text, and replace field text
      String searchText = this.findField.getText();
      String replaceText = this.replaceField.getText();
      String selectedText = this.targetComponent.getSelectedText();
      int start = this.targetComponent.getSelectionStart();
      int end = this.targetComponent.getSelectionEnd();
      // if case matching then exact compare
      // if not case matching then compare against lowercase
      if (this.matchCaseBox.isSelected() && searchText.equals(selectedText)) {
        // update the search buffer
        this.searchBuffer.replace(start, end, replaceText);
        // update the target component
        this.targetComponent.replaceSelection(replaceText);
        // update the highlight
        this.targetComponent.select(start, start + replaceText.length());
      } else if (!this.matchCaseBox.isSelected() && searchText.equalsIgnoreCase(selectedText)) {
        // update the search buffer
        this.searchBuffer.replace(start, end, replaceText);
        // update the target component
        this.targetComponent.replaceSelection(replaceText);
        // update the highlight
        this.targetComponent.select(start, start + replaceText.length());
      }
      // Counts every match that findNext returns, whether or not the selection check passed.
      count++;
    }
    undoMan = (targetComponent instanceof KeyAwareEditorPane ?
        ((KeyAwareEditorPane)targetComponent).getOwner() : null);
    if (undoMan != null) {
      undoMan.setMerging(false);
      undoMan.endCompoundEdit();
    }
    JOptionPane.showMessageDialog(this,""+ count + " items replaced");
  }

  /**
   * Highlights every match from the top, puts the caret at the first match, and restores the
   * scroll position.
   */
  private void markAll() {
    JViewport viewPort = null;
    Point point = null;
    Container parent = targetComponent.getParent();
    if (parent instanceof JViewport) {
      viewPort = (JViewport) parent;
      point = viewPort.getViewPosition();
    }
    targetComponent.select(0, 0);
    int count = 0;
    int start = -1;
    // On the first pass the selection is empty, so nothing is marked; that pass only finds the
    // first match.
    while (markNext()) {
      count++;
      if (count == 1) {
        start = targetComponent.getSelectionStart();
      }
    }
    if (count  > 0) {
      // Collapses the selection so the last match is not left selected.
      targetComponent.setSelectionEnd(targetComponent.getSelectionStart());
      targetComponent.setCaretPosition(start);
    }
    if (parent instanceof JViewport) {
      // Restores the view position saved above, so marking does not scroll the view.
      viewPort.setViewPosition(point);
    }
    JOptionPane.showMessageDialog(this, "" + count + " items marked");
  }

  /**
   * Drops the target component. open must run again before any action other than Close.
   */
  final void dismiss() {
    targetComponent = null;
    setVisible(false);
  }

  /**
   * Removes only highlights drawn by ColoredHighlightPainter, leaving other highlighters' marks in
   * place.
   */
  private static void clearMarks(final JTextComponent text) {
    Highlighter highlighter = text.getHighlighter();
    Highlighter.Highlight[] marks = highlighter.getHighlights();
    for (int i = 0; i < marks.length; i++) {
      if (marks[i].getPainter() instanceof ColoredHighlightPainter) {
        highlighter.removeHighlight(marks[i]);
      }
    }
  }
}
