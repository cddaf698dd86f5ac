/*
 * Provides one shared find-and-replace window for text components. showFor attaches it to a
 * target. Each button press goes through actionPerformed, which copies the target's text into
 * documentText (lower-cased when case is ignored), takes the selection as the current match and
 * sets searchMode. It then calls findNext, replaceCurrent, markAll or clearMarks. Searches run on
 * the copy, while edits and selections on the component are queued to the event thread and the
 * copy is kept in step. Replace all runs behind a progress dialog through the static replaceAll
 * loop, which tracks how far component offsets have shifted.
 */
package com.ralravel;

import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

public final class FindReplaceDialog extends JDialog implements ActionListener, HierarchyListener
{
  private static final Border dialogBorder = new EmptyBorder(5, 5, 5, 5);
  /**
   * Single shared dialog, created on the first getInstance call.
   */
  private static FindReplaceDialog instance;
  private JLabel           findLabel;
  private JLabel           replaceLabel;
  private JTextField       findField;
  private JTextField       replaceField;
  private JCheckBox        matchCaseBox;
  private JCheckBox        matchWordBox;
  private JRadioButton     searchUpButton;
  private JRadioButton     searchDownButton;
  JButton                  findNextButton;
  private JButton          closeButton;
  private JButton          replaceButton;  
  private JButton          replaceFindButton;
  private JButton          replaceAllButton;
  private JButton          markAllButton;
  private JButton          clearMarksButton;
  private JPanel           findPanel;
  private JPanel           replacePanel;
  private JPanel           optionsPanel;
  private JPanel           findButtonPanel;
  private JPanel           markButtonPanel;
  private JPanel           closePanel;
  JTextComponent           targetComponent;
  /**
   * Current match as offsets into documentText; actionPerformed starts it at the selection, and
   * each find or replace moves it.
   */
  int                      matchStart;
  int                      matchEnd;
  /**
   * During replace all the component is edited but documentText is not, so this running sum of
   * replacement length minus search length turns copy offsets into component offsets.
   */
  private int              replaceOffset;
  /**
   * Set once the wrap-around question has been asked in a findNext call, so find asks at most once
   * per call.
   */
  private boolean          wrapPrompted;
  private String           searchText;
  /**
   * Working copy of the target text that all searches run on; lower-cased when Match case is off
   * and emptied after each action.
   */
  StringBuffer             documentText;
  // 0 find next, 1 replace, 2 replace/find, 3 replace all, 4 mark all, 5 clear marks
  private int              searchMode = -1;
  /**
   * clearMarks removes every highlight drawn by a ColoredHighlightPainter, so highlights painted
   * with this yellow painter are removed by Clear marks.
   */
  Highlighter.HighlightPainter markPainter = new ColoredHighlightPainter(Color.yellow);
  ProgressDialog           progressDialog;
  /**
   * Last percentage pushed to the progress dialog; replaceAll raises it in steps of ten.
   */
  int lastProgress = 0;
  /**
   * Checked by the replaceAll loop before each match; reset to false at the start of every replace
   * all.
   */
  boolean cancelled = false;

  private FindReplaceDialog(Frame dialogParent)
  {
    super(dialogParent);
    // Hiding instead of disposing keeps the single instance reusable for later showFor calls.
    this.setDefaultCloseOperation(HIDE_ON_CLOSE);
    this.setResizable(false);
    
    findField = new JTextField(20);
    // Capping the maximum size at the preferred size keeps BoxLayout from stretching the field
    // across the row.
    findField.setMaximumSize(findField.getPreferredSize());
    findLabel = new JLabel("Find what:");
    findLabel.setDisplayedMnemonic('N');
    findLabel.setLabelFor(findField);
    findPanel = new JPanel();
    findPanel.setBorder(dialogBorder);
    findPanel.setLayout(new BoxLayout(findPanel, BoxLayout.X_AXIS));
    findPanel.add(findLabel);
    findPanel.add(Box.createHorizontalGlue());
    findPanel.add(Box.createHorizontalStrut(10));
    findPanel.add(findField);
    
    replaceField = new JTextField(20);
    // Uses the find field's size, so both fields end up the same width.
    replaceField.setMaximumSize(findField.getPreferredSize());
    replaceLabel = new JLabel("Replace with:");
    replaceLabel.setDisplayedMnemonic('P');
    replaceLabel.setLabelFor(replaceField);
    replacePanel = new JPanel();
    replacePanel.setBorder(dialogBorder);
    replacePanel.setLayout(new BoxLayout(replacePanel, BoxLayout.X_AXIS));
    replacePanel.add(replaceLabel);
    replacePanel.add(Box.createHorizontalGlue());
    replacePanel.add(Box.createHorizontalStrut(10));
    replacePanel.add(replaceField);

    // Create second layer for the options panel
    JPanel subpanel = new JPanel();
    subpanel.setLayout(new GridLayout(2, 1));
    matchCaseBox = new JCheckBox("Match case");
    matchCaseBox.setMnemonic('C');
    matchWordBox = new JCheckBox("Match word");
    matchWordBox.setMnemonic('W');
    subpanel.add(matchCaseBox);
    subpanel.add(matchWordBox);
    
    JPanel directionPanel = new JPanel();
    directionPanel.setLayout(new GridLayout(2, 1));
    searchDownButton = new JRadioButton("Search Down");
    searchDownButton.setMnemonic('D');
    searchDownButton.setSelected(true);
    searchUpButton = new JRadioButton("Search Up");
    searchUpButton.setMnemonic('U');
    directionPanel.add(searchDownButton);
    directionPanel.add(searchUpButton);
    ButtonGroup buttonGroup = new ButtonGroup();
    buttonGroup.add(searchDownButton);
    buttonGroup.add(searchUpButton);
    
    optionsPanel = new JPanel();
    optionsPanel.setLayout(new GridLayout(1, 2));
    optionsPanel.setBorder(new TitledBorder("Options"));
    optionsPanel.add(subpanel);
    optionsPanel.add(directionPanel);

    markButtonPanel = new JPanel();
    markButtonPanel.setLayout(new GridLayout(1, 4));
    // createButton leaves buttons disabled; clear marks and close are enabled right away, while
    // the search buttons wait for updateButtons to see text in the find field.
    markAllButton    = createButton(markButtonPanel, "Mark all",     'M');
    clearMarksButton = createButton(markButtonPanel, "Clear marks", 'm');
    clearMarksButton.setToolTipText("remove all marks");
    clearMarksButton.setEnabled(true);
    // Two empty panels fill the remaining cells of the four-column grid, so the two mark buttons
    // line up above the first two search buttons.
    JPanel filler = new JPanel();
    filler.setPreferredSize(markAllButton.getPreferredSize());
    markButtonPanel.add(filler);
    JPanel filler2 = new JPanel();
    filler2.setPreferredSize(markAllButton.getPreferredSize());
    markButtonPanel.add(filler2);
    
    findButtonPanel  = new JPanel();
    findButtonPanel.setLayout(new GridLayout(1, 4));
    findNextButton   = createButton(findButtonPanel, "Find Next",   'F');
    replaceButton    = createButton(findButtonPanel, "Replace",     'R');
    replaceFindButton= createButton(findButtonPanel, "Replace/Find",'P');
    replaceAllButton = createButton(findButtonPanel, "Replace All", 'a');

    closePanel = new JPanel();
    closePanel.setLayout(new GridLayout(1, 4));
    // Three empty panels take the first three columns, which puts the close button in the fourth.
    JPanel closeFiller = new JPanel();
    filler.setPreferredSize(markAllButton.getPreferredSize());
    closePanel.add(closeFiller);
    closeFiller = new JPanel();
    filler2.setPreferredSize(markAllButton.getPreferredSize());
    closePanel.add(closeFiller);
    closeFiller = new JPanel();
    filler2.setPreferredSize(markAllButton.getPreferredSize());
    closePanel.add(closeFiller);
    closeButton = createButton(closePanel, "Close",' ');
    closeButton.setEnabled(true);
    
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    panel.setBorder(dialogBorder);
    panel.add(findPanel);
    panel.add(replacePanel);
    panel.add(optionsPanel);
    panel.add(markButtonPanel);
    panel.add(findButtonPanel);
    panel.add(closePanel);
    setContentPane(panel);

    getRootPane().setDefaultButton(findNextButton);
    new DefaultButtonFocusListener(this);
    
    findField.addKeyListener(new OwnerKeyReleaseListener(this));
    
    // Escape is bound at window level, so the hide action runs whichever control in the dialog has
    // focus.
    KeyStroke escapeStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
    final Action escapeAction = new FindReplaceHideAction(this);
    getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeStroke, "ESCAPE");
    getRootPane().getActionMap().put("ESCAPE",escapeAction);
  }
  
  /** 
   * updateButtons: activate/deactivate when empty.
   */
  public final void updateButtons()
  {
    // One or more characters in the find field turn on the search, replace and mark-all buttons;
    // clear marks and close are never changed here.
    boolean on = (findField.getDocument().getLength()>0);
    findNextButton.setEnabled(on);
    markAllButton.setEnabled(on);
    replaceButton.setEnabled(on);
    replaceFindButton.setEnabled(on);
    replaceAllButton.setEnabled(on);    
  }
  
  /**
   * getInstance - static method that returns a singleton instance of this dialog
   */
  public static FindReplaceDialog getInstance(Frame parent)
  {
    // Only the first call creates the dialog and places it relative to its parent; later parents
    // are ignored and the existing window is returned wherever it was left.
    if (instance == null) {
      instance = new FindReplaceDialog(parent);
      instance.setLocationRelativeTo(parent);
    }
    return instance;
  }

  /** 
   * showFor - Changes the target component for this dialog, and displays it.
   */
  public final void showFor(JTextComponent newTargetComponent)
  {
    setTitle("Find and Replace");
    // check if new component is OK
    if ((newTargetComponent != replaceField) && (newTargetComponent != findField) && (targetComponent != newTargetComponent)) {
      if (targetComponent != null) {
        targetComponent.removeHierarchyListener(this);
      }
      // HTML editor panes are refused: the dialog hides and drops its target instead of showing.
      if ((newTargetComponent instanceof JEditorPane) && ((JEditorPane)newTargetComponent).getContentType().equals("text/html")) {
        hideDialog();
        return;
      } else {
        targetComponent = newTargetComponent;
        if (newTargetComponent.isEditable()) {
          setReplaceVisible(true);
        } else {
          setReplaceVisible(false);
        }
        // Registered so hierarchyChanged can hide the dialog when the target stops or starts
        // showing.
        newTargetComponent.addHierarchyListener(this);
      }
    }
    setReplaceVisible(targetComponent.isEditable());
    // take out the EOL property
    Object eol = targetComponent.getDocument().getProperty("__EndOfLine__");
    targetComponent.getDocument().putProperty("__EndOfLine__","\n");
    String selection = targetComponent.getSelectedText();
    if (selection != null) {
      // Only the first line of a selection goes into the find field, e.g. a selection of foo,
      // newline, bar fills in foo.
      String[] singleLines = selection.split("\\n"); 
      findField.setText(singleLines[0]);
      findField.selectAll();
      updateButtons();
    }
    // re-instate the EOL property
    targetComponent.getDocument().putProperty("__EndOfLine__", eol);
    pack();
    setVisible(true);
    findField.requestFocus();
  }

  private void setReplaceVisible (boolean isVisible)
  {
    replacePanel.setVisible(isVisible);
    replaceButton.setVisible(isVisible);
    replaceFindButton.setVisible(isVisible);
    replaceAllButton.setVisible(isVisible);
  }

  /**
   * actionPerformed: Called when any button is pressed
   */
  @Override
  public final void actionPerformed(ActionEvent event)
  {
    System.currentTimeMillis();

    // Close needs no target; every other button reads targetComponent, so showFor must have set
    // one.
    if (event.getSource() == closeButton) {
      hideDialog();
    } else {
      Object eol = targetComponent.getDocument().getProperty("__EndOfLine__");
    // The old end-of-line value is restored in the finally block, even when a search or replace
    // throws.
    try {
      // set to nl before processing
      targetComponent.getDocument().putProperty("__EndOfLine__", "\n");
      // The replace-all offset starts again from zero on every button press.
      replaceOffset = 0;    
      String selection, replacement, pattern;
  
      // Get matchCase, document text in lower case if match case false
      if (!matchCaseBox.isSelected()) {
        documentText = new StringBuffer(targetComponent.getText().toLowerCase());
        searchText = findField.getText().toLowerCase();
      } else {
        documentText = new StringBuffer(targetComponent.getText());
        searchText = findField.getText();
      }
      
      // The selection becomes the starting match, so Find Next continues from the user's position
      // and Replace acts on the selected text.
      matchStart = targetComponent.getSelectionStart();
      matchEnd   = targetComponent.getSelectionEnd();
      if (event.getSource() == findNextButton) {
        searchMode = 0;
        findNext();
      } else if (event.getSource() == replaceButton) {
        searchMode = 1;
        replaceCurrent();
      } else if (event.getSource() == replaceFindButton) {
        searchMode = 2;
  
        replacement = replaceField.getText();
        pattern = searchText;
        // The selection is replaced only when it equals the pattern; matchEnd then moves to the
        // end of the inserted text, so findNext searches on after it. With any other selection
        // this simply finds the next match.
        selection = documentText.substring(matchStart, matchEnd);
        if (pattern.equals(selection)) {
          documentText.replace(matchStart, matchEnd, replacement);
  
          final int mStart = matchStart;
          final int mEnd   = matchEnd;
          final String repl     = replacement;
          Runnable runnable = new ReplaceSelectionTask(this,mStart,mEnd,repl);
          javax.swing.SwingUtilities.invokeLater(runnable);
          matchEnd = matchStart + replacement.length();
        }
        findNext();
      } else if (event.getSource() == replaceAllButton) {
        searchMode = 3;
        // Resets the cancel flag and progress and starts the task. The progress dialog is shown
        // unless the task already reports done, and an error the task recorded is shown
        // afterwards.
        progressDialog = ProgressDialog.create(this,"Text Repace",true,"processing .....");
        cancelled = false;
        lastProgress = 0;
        ReplaceAllTask replaceAll = new ReplaceAllTask(this);
        replaceAll.startTask();
        progressDialog.addCancelListener(new EnableFlagListener(this));
        if (!progressDialog.done) {progressDialog.setVisible(true);}
        if (progressDialog.error != null) {
          JOptionPane.showMessageDialog(null, progressDialog.error.toString(),"Replace failed",JOptionPane.ERROR_MESSAGE);
        }
      } else if (event.getSource() == markAllButton) {
        searchMode = 4;
        markAll();
      } else if (event.getSource() == clearMarksButton) {
        searchMode = 5;
        clearMarks(targetComponent);
      }
    } finally {
      // The copy is emptied after every action, so each press rebuilds it from the component.
      documentText.setLength(0);
      targetComponent.getDocument().putProperty("__EndOfLine__", eol); //instate the old eol
    }
    }
  }
  
  /**
   * createButton - creates the necessary button on behalf of the constructor
   */
  private JButton createButton(JPanel buttonPanel, String label, char mnemonic)
  {
    // Every button reports to this dialog's actionPerformed and starts disabled.
    JButton button = new JButton(label);
    button.setMnemonic (mnemonic);
    button.setEnabled(false);
    button.addActionListener (this);
    buttonPanel.add(button);
    return button;
  }

  /**
   * findNext - called when find next button is pressed
   */
  final boolean findNext()
  {
    wrapPrompted = false;
    // Searching down with a non-empty match, replace/find, replace all and mark all resume at
    // matchEnd, so replaced or marked text is skipped. Find next moves one character and may
    // overlap: in aaa with aa at 0..2, it finds 1, while mark all finds nothing more. Searching up
    // starts one before matchStart, so lastIndexOf cannot return the current match.
    int start = matchStart;
    int pos = start;
    if (isSearchDown()) {
      if (matchEnd > matchStart) {
        if ((searchMode == 2) || (searchMode == 3) || (searchMode == 4)) {
          pos = matchEnd;
        } else {
          pos ++;
        }
      }
    } else {
      pos--;
    }
    pos = find(searchText, documentText, pos);
    if (pos == -1) {
      return false;
    }
    matchStart = pos;
    // The new range always spans the search text length.
    matchEnd = pos + searchText.length();

    // don't select the text in the component if find is called by
    // replacement routines
    final int mStart = matchStart;
    final int mEnd   = matchEnd;
    // Only find next and replace/find move the visible selection; the other modes use findNext
    // just to advance the range.
    if ((searchMode == 0) || (searchMode == 2)) {
      Runnable runnable = new SelectionRunnable(this,mStart,mEnd);
      javax.swing.SwingUtilities.invokeLater(runnable);
    }
    return true;
  }

  /**
   * calculates the direction of the search; when replacing all or marking all occurrences, the direction is always down
   */
  private boolean isSearchDown()
  {
    if ((searchMode == 3) ||  (searchMode == 4)) return true;     
    return searchDownButton.isSelected();
  }

  /**
   * find - tries to find the next occurrence
   */
  private int find(String findText, StringBuffer documentText, int startPos)
  {
    int foundAt;
    int eofPos;
    // Only find next and replace/find ask about wrapping or report no matches; the other modes
    // just get -1.
    boolean multiOp = (searchMode == 0 || searchMode == 2);
    // Determine start position and search direction
    // and search to end-of-file (in the direction of search)
    while (true) {
      if (isSearchDown()) {
        // eofPos is where a wrapped search restarts: the top when searching down, the end when
        // searching up.
        eofPos = 0;
        foundAt = documentText.indexOf(findText, startPos);
      } else {
        eofPos = documentText.length();
        foundAt = documentText.lastIndexOf(findText, startPos);
      }
  
      if (foundAt == -1) {
        if (multiOp) {
          // No wrap question when the search already began at the restart point. Answering no
          // returns -1 without a message, and a miss after wrapping shows No matches.
          if (!wrapPrompted && startPos != eofPos) {
            int response;
            if (isSearchDown()) {
              response = JOptionPane.showConfirmDialog(this,
                "Finished searching the document.\nContinue the search from the top of the document ?",
                "Search from start", JOptionPane.YES_NO_OPTION);
              wrapPrompted = true;
            } else {
              response = JOptionPane.showConfirmDialog(this,
                "Finished searching the document.\nContinue the search back from the end of the document ?",
                "Search from start",JOptionPane.YES_NO_OPTION);
              wrapPrompted = true;
            }
            if (response == JOptionPane.YES_OPTION) {
              startPos = eofPos;
              continue;
            }
          } else {
            JOptionPane.showMessageDialog(this, "No matches","Find", JOptionPane.INFORMATION_MESSAGE);
          }
        } 
        return foundAt;
      } else {
        //Match found; if 'match word' is off, OK
        if (!matchWordBox.isSelected()) {
          return foundAt;
        }
        // Match found; if 'match word' is on, then make sure foundAt is a word boundary
        {
          int findLen = findText.length();
          // With Match word on, the characters just before and after the hit must both be
          // boundaries; e.g. cat inside concat fails because of the n, and the search retries one
          // character further in its direction.
          if (isWordBoundary(documentText, foundAt - 1) && isWordBoundary(documentText,foundAt + findLen)) { 
            return foundAt;
          }
          // foundAt is not a word boundary; skip to next match
          if (isSearchDown()) {
            startPos = foundAt + 1;
          } else {
            startPos = foundAt - 1;
          }
        }
      }
    }
  }
  
  /**
   * isWordBoundary - helper method for find
   */
  private static boolean isWordBoundary(StringBuffer text, int pos)
  {
    // Edge is a word boundary
    if (pos < 0 || pos >= text.length()) {
      // Positions outside the text, such as -1 before a hit at 0, count as boundaries.
      return true;
    }
    // Check if non-alphanumeric
    if (Character.isLetterOrDigit(text.charAt(pos))) {
      // Letters and digits join a word; spaces, punctuation and underscores end it.
      return false;
    }
    return true;
  }

  /**
   * replaceCurrent - called when replace button is pressed
   */
  final boolean replaceCurrent()
  {
    String replacement = replaceField.getText();
    String pattern     = searchText;
    String selection   = documentText.substring(matchStart,matchEnd);
    // Nothing is replaced unless the range still holds the search text, so any other selection
    // returns false and leaves the text alone.
    if (pattern.equals(selection)) {
      if (searchMode == 3) {
        // Replace all edits only the component, at shifted offsets: replacing ab with xyz, a match
        // at 0 edits 0..2 and raises the offset to 1. A following match at 5 in the copy then
        // edits 6..8 in the component.
        final int mStart = matchStart + replaceOffset;
        final int mEnd   = matchEnd   + replaceOffset;
        final String repl     = replacement;
        Runnable runnable = new TextReplaceTask(this,mStart,mEnd,repl);
        javax.swing.SwingUtilities.invokeLater(runnable);
        replaceOffset += replacement.length() - searchText.length();
        // matchEnd stays at the match end in the unchanged copy, so findNext resumes right after
        // it.
        matchEnd = matchStart + searchText.length();
      } else {
        // Other modes edit the copy as well and move matchEnd past the inserted text, so copy and
        // component offsets stay equal.
        documentText.replace(matchStart, matchEnd, replacement);

        final int mStart = matchStart;
        final int mEnd   = matchEnd;
        final String repl     = replacement;
        Runnable runnable = new ReplaceSelectionRunnable(this, mStart, mEnd, repl);
        javax.swing.SwingUtilities.invokeLater(runnable);
        matchEnd = matchStart + replacement.length();
      }
        return true;
    }
    return false;
  }
  
  /**
   * markAll - marks all occurrences that match the find string
   */
  private void markAll() 
  {
    // The scroll position is saved so it can be restored after marking, despite the caret move at
    // the end.
    JViewport viewport = null;
    Point viewPos = null;
    Container cont = targetComponent.getParent();
    if (cont instanceof JViewport) {
      viewport = (JViewport) cont;
      viewPos = viewport.getViewPosition();
    }
    // Starts from an empty range at the top; each pass highlights the range left by the previous
    // findNext, so a match gets its highlight on the pass after it is found.
    matchStart = 0;
    matchEnd   = 0;
    int counter = 0;
    int firstPosition = -1;          
    while (true) {
      Highlighter highlighter = targetComponent.getHighlighter();
      String pattern   = searchText;
      String selection = documentText.substring(matchStart, matchEnd);
      if (pattern.equals(selection)) {
          final Highlighter high  = highlighter;
          final int mStart = matchStart;
          final int mEnd   = matchEnd;
          Runnable runnable = new AddHighlightTask(this,high,mStart,mEnd);
          javax.swing.SwingUtilities.invokeLater(runnable);
      }
      if (findNext() == false) {
        break;
      }
    // Counts successful findNext calls, one per highlighted match; the first match start is kept
    // for the caret.
    counter ++;
      if (counter == 1) {
        firstPosition = matchStart;
      }
    }
    if (counter > 0) {
      // Collapses the selection and puts the caret on the first mark.
      targetComponent.setSelectionEnd(targetComponent.getSelectionStart()) ;
      targetComponent.setCaretPosition(firstPosition);
    }
    if (cont instanceof JViewport) {
      viewport.setViewPosition(viewPos);
    }
    JOptionPane.showMessageDialog(this, counter + " items marked");
  }

  /**
   * hideDialog - sets visible to false
   */
  final void hideDialog()
  {
    // Dropping the listener and the target means the next showFor registers its target from
    // scratch.
    if (targetComponent != null) {
      targetComponent.removeHierarchyListener(this);
    }
    targetComponent = null;
    setVisible(false);
  }
  
  /**
   * clearMarks - removes all highlights made by mark all
   */
  private static void clearMarks(JTextComponent target)
  {
    Highlighter high = target.getHighlighter();
    Highlighter.Highlight [] hilit = high.getHighlights();
    for (int k = 0;k < hilit.length;k++){
      // Only highlights drawn by a ColoredHighlightPainter are removed; the selection highlight
      // and any others stay.
      if (hilit[k].getPainter() instanceof ColoredHighlightPainter){
        high.removeHighlight(hilit[k]);
      }
    }
  }

  /**
   * hierarchyChanged: Used to check if the component in question is not hidden
   */
  @Override
  public final void hierarchyChanged(HierarchyEvent he)
  {
    // A change in the target's showing state either way, hidden or shown, hides the dialog.
    if (HierarchyEvent.SHOWING_CHANGED == (he.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED)) {
      hideDialog();
    }
  }

  /**
   * replaceAll - replaces every occurrence, reporting progress in steps of ten percent
   */
  static void replaceAll(FindReplaceDialog dialog)
  {
    Container cont = dialog.targetComponent.getParent();
    if (cont instanceof JViewport) {
      JViewport viewport = (JViewport) cont;
      viewport.getViewPosition();
    }
    // Starts from an empty range at the top; with searchMode 3, findNext searches down, never
    // prompts and resumes after each match.
    dialog.matchStart = 0;
    dialog.matchEnd   = 0;
    int counter = 0;
    while (dialog.findNext() && !dialog.cancelled) {
      dialog.replaceCurrent();
      counter ++;
      // Progress is the match start over the unchanged copy length, and lastProgress rises by at
      // most ten per match. With 1000 characters, a match at 250 gives 25, so lastProgress goes
      // from 0 to 10; a match at 260 then gives 26 and raises it to 20.
      float percent = (float) dialog.matchStart / dialog.documentText.length() * 100.0F;
      if (percent - dialog.lastProgress > 10.0F) {
        dialog.lastProgress += 10;
        final int progress = dialog.lastProgress;
        try {
          // invokeAndWait blocks until the progress update has run and throws an Error if called
          // on the event dispatch thread, so this loop must run off it.
          SwingUtilities.invokeAndWait(new ProgressUpdateTask(dialog, progress));
        } catch (InterruptedException e) {
          e.printStackTrace();
        } catch (InvocationTargetException e) {
          e.printStackTrace();
        }
      }
    }
    // The replacement count is reported when the loop ends, whether it ran out of matches or was
    // cancelled.
    SwingUtilities.invokeLater(new ReplacedItemsMessage(dialog, counter));
  }
}
