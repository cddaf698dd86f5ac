/*
 * One shared find-and-replace dialog that works on a target text component. For each button press,
 * `actionPerformed` copies the target's text into `textBuffer` and the find text into
 * `searchText`, lower-casing both when match case is off. It then sets `mode` and dispatches to
 * find, replace, replace/find, replace all, mark all or unmark all, and afterwards clears the
 * buffer and restores the document's end-of-line property. `findNext` turns the current selection
 * into a start offset and calls `search` on the buffer, then selects the hit in the target.
 * Replacements edit the buffer and the target at the same offsets so the two stay aligned. `mode`
 * decides search direction and whether wrap prompts appear, and every action except Close needs a
 * non-null target.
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

import javax.swing.Action;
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
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

public final class FindReplaceDialog2 extends JDialog implements ActionListener, HierarchyListener {
	/**
	 * Shared 5-pixel padding for each row and for the content panel.
	 */
	private static final Border emptyBorder = new EmptyBorder(5,5,5,5);
	/**
	 * Created lazily by `getInstance`; later calls return it and ignore their parent argument.
	 */
	private static FindReplaceDialog2 sharedInstance;
	private JLabel findLabel;
	private JTextField findField;
	private JLabel replaceLabel;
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
	private JButton unmarkAllButton;
	private JPanel findPanel;
	private JPanel replacePanel;
	private JPanel optionsPanel;
	private JPanel buttonPanel;
	private JPanel markPanel;
	private JPanel closePanel;
	/**
	 * Text component being searched; `hideDialog` sets it to null.
	 */
	private JTextComponent target;
	/**
	 * Reset at the start of each findNext, so the wrap question is asked at most once per search.
	 */
	private boolean wrapAsked;
	/**
	 * Pattern for the current action, lower-cased when match case is off so that it matches
	 * against the lower-cased `textBuffer`.
	 */
	private String searchText;
	/**
	 * Snapshot of the target's text for one action. Offsets into it must equal target offsets,
	 * which is why replacements are applied to both.
	 */
	private StringBuffer textBuffer;
	// 0 find next, 1 replace, 2 replace/find, 3 replace all, 4 mark all, 5 unmark all
	private int mode = -1;

	/**
	 * Painter for Mark all; `removeHighlights` drops only highlights drawn by a
	 * `ColoredHighlightPainter`, so other highlights survive.
	 */
	private Highlighter.HighlightPainter highlightPainter = new ColoredHighlightPainter(Color.yellow);

	/**
	 * Builds the rows top to bottom: find, replace, options, mark, action buttons and close.
	 * Buttons from `createButton` start disabled until the find field gets text.
	 */
	private FindReplaceDialog2(Frame parent) {
		super(parent);
		
		// Hiding instead of disposing keeps the shared instance reusable for the next
		// `getInstance` call.
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		setResizable(false);

		findField = new JTextField(20);
		// Capping the maximum size at the preferred size stops `BoxLayout` from stretching the
		// field across the row.
		findField.setMaximumSize(findField.getPreferredSize());
		findLabel = new JLabel("Find what:");
		findLabel.setDisplayedMnemonic('N');
		findLabel.setLabelFor(findField);

		findPanel = new JPanel();
		findPanel.setBorder(emptyBorder);
		findPanel.setLayout(new BoxLayout(findPanel,BoxLayout.X_AXIS));
		findPanel.add(findLabel);
		findPanel.add(Box.createHorizontalGlue());
		findPanel.add(Box.createHorizontalStrut(10));
		findPanel.add(findField);

		replaceField = new JTextField(20);
		// Sized from the find field so both text fields get the same width.
		replaceField.setMaximumSize(findField.getPreferredSize());
		replaceLabel = new JLabel("Replace with:");
		replaceLabel.setDisplayedMnemonic('P');
		replaceLabel.setLabelFor(replaceField);

		replacePanel = new JPanel();
		replacePanel.setBorder(emptyBorder);
		replacePanel.setLayout(new BoxLayout(replacePanel,BoxLayout.X_AXIS));
		replacePanel.add(replaceLabel);
		replacePanel.add(Box.createHorizontalGlue());
		replacePanel.add(Box.createHorizontalStrut(10));
		replacePanel.add(replaceField);
		
		JPanel matchPanel = new JPanel();
		matchPanel.setLayout(new GridLayout(2,1));
		matchCaseBox = new JCheckBox("Match case");
		matchCaseBox.setMnemonic('C');
		matchWordBox = new JCheckBox("Match word");
		matchWordBox.setMnemonic('W');
		matchPanel.add(matchCaseBox);
		matchPanel.add(matchWordBox);
		
		JPanel directionPanel = new JPanel();
		directionPanel.setLayout(new GridLayout(2,1));
		searchDownButton = new JRadioButton("Search Down");
		searchDownButton.setMnemonic('D');
		searchDownButton.setSelected(true);
		searchUpButton = new JRadioButton("Search Up");
		searchUpButton.setMnemonic('U');
		directionPanel.add(searchDownButton);
		directionPanel.add(searchUpButton);
		// The group makes the two directions mutually exclusive, with down preselected.
		ButtonGroup directionGroup = new ButtonGroup();
		directionGroup.add(searchDownButton);
		directionGroup.add(searchUpButton);
		
		optionsPanel = new JPanel();
		optionsPanel.setLayout(new GridLayout(1,2));
		optionsPanel.setBorder(new TitledBorder("Options"));
		optionsPanel.add(matchPanel);
		optionsPanel.add(directionPanel);
		
		markPanel = new JPanel();
		markPanel.setLayout(new GridLayout(1,4));
		markAllButton = createButton(markPanel,"Mark all",'M');
		unmarkAllButton = createButton(markPanel,"UnMark all",'m');
		// Unmark all and Close need no find text, so they are enabled straight away.
		unmarkAllButton.setEnabled(true);
		JPanel spacer;
		JPanel firstSpacer;
		JPanel secondSpacer;

		firstSpacer = new JPanel();
		firstSpacer.setPreferredSize(markAllButton.getPreferredSize());
		markPanel.add(firstSpacer);
		
		secondSpacer = new JPanel();
		secondSpacer.setPreferredSize(markAllButton.getPreferredSize());
		markPanel.add(secondSpacer);
		
		buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridLayout(1,4));
		findNextButton = createButton(buttonPanel,"Find Next",'F');
		replaceButton = createButton(buttonPanel,"Replace",'R');
		replaceFindButton = createButton(buttonPanel,"Replace/Find",'P');
		replaceAllButton = createButton(buttonPanel,"Replace All",'a');
		
		closePanel = new JPanel();
		closePanel.setLayout(new GridLayout(1,4));
		spacer = new JPanel();
		firstSpacer.setPreferredSize(markAllButton.getPreferredSize());
		closePanel.add(spacer);
		
		spacer = new JPanel();
		secondSpacer.setPreferredSize(markAllButton.getPreferredSize());
		closePanel.add(spacer);
		
		spacer = new JPanel();
		secondSpacer.setPreferredSize(markAllButton.getPreferredSize());
		closePanel.add(spacer);
		
		closeButton = createButton(closePanel,"Close",' ');
		closeButton.setEnabled(true);
		
		
		JPanel contentPanel = new JPanel();
		contentPanel.setLayout(new BoxLayout(contentPanel,BoxLayout.Y_AXIS));
		contentPanel.setBorder(emptyBorder);
		contentPanel.add(findPanel);
		contentPanel.add(replacePanel);
		contentPanel.add(optionsPanel);
		contentPanel.add(markPanel);
		contentPanel.add(buttonPanel);
		contentPanel.add(closePanel);
		setContentPane(contentPanel);
		// Enter anywhere in the dialog presses Find Next.
		getRootPane().setDefaultButton(findNextButton);

		// Built only for its effect on this dialog; the reference is not kept.
		new MarkingFindReplaceButtonRestorer(this);
		findField.addKeyListener(new KeyReleaseListener(this));
		
		// Escape, pressed while the dialog's window has focus, runs the hide action through the
		// root pane's input and action maps.
		KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0,false);
		
		Action escapeAction = new MarkingFindReplaceHideAction(this);
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(key,"ESCAPE");
		getRootPane().getActionMap().put("ESCAPE",escapeAction);

	}

	/**
	 * Same rule as the key listener: the five search buttons are usable only while the find field
	 * is not empty.
	 */
	public final void updateButtons() {
		boolean enabled = findField.getDocument().getLength() > 0;

		findNextButton.setEnabled(enabled);
		markAllButton.setEnabled(enabled);
		replaceButton.setEnabled(enabled);
		replaceFindButton.setEnabled(enabled);
		replaceAllButton.setEnabled(enabled);	
	}

	/**
	 * Only the first call creates the dialog and centres it relative to its parent.
	 */
	public static FindReplaceDialog2 getInstance(Frame parent){
		if (sharedInstance == null) {
			sharedInstance = new FindReplaceDialog2(parent);
			sharedInstance.setLocationRelativeTo(parent);
		}

		return sharedInstance;
	}

	@Override
	public final void actionPerformed(ActionEvent ev) {      
		Object source = ev.getSource();
		// Close is handled before the text snapshot because it needs no target.
		if (source == closeButton) {
			hideDialog();
			return;
		}

		if (!matchCaseBox.isSelected()) {
			textBuffer = new StringBuffer(target.getText().toLowerCase());
			searchText = findField.getText().toLowerCase();
		} else {
			textBuffer  = new StringBuffer(target.getText());
			searchText = findField.getText();
		}

		// The property is swapped to "\n" only for the length of one action, and the saved value
		// is put back after dispatch.
		Object savedEOL = target.getDocument().getProperty(DefaultEditorKit.EndOfLineStringProperty);
		target.getDocument().putProperty(DefaultEditorKit.EndOfLineStringProperty,"\n");

		if (source == findNextButton) {
			mode = 0;
			findNext();

		} else if (source == replaceButton) {
			mode = 1;
			replaceCurrent();

		} else if (source == replaceFindButton) {
			mode = 2;
			replaceFind(this);
			
		} else if (source == replaceAllButton) {
			mode = 3;
			replaceAll();

		} else if (source == markAllButton) {
			mode = 4;
			markAll();

		} else if (source == unmarkAllButton) {
			mode = 5;
			removeHighlights(target);
		}
		
		// Emptied after each action; the next action takes a fresh snapshot.
		textBuffer.setLength(0);
		target.getDocument().putProperty(DefaultEditorKit.EndOfLineStringProperty,savedEOL);
	}

	/**
	 * Every button routes to `actionPerformed`, which tells them apart by source identity.
	 */
	private JButton createButton(JPanel parent, String text, char mnemonic) {
		JButton button = new JButton(text);
		button.setMnemonic(mnemonic);
		button.setEnabled(false);
		button.addActionListener(this);
		parent.add(button);

		return button;
	}

	/**
	 * Going down with a selection, find next and replace start one past the selection start.
	 * Replace/find, replace all and mark all start at the selection end instead, so the text just
	 * handled is skipped. With selection 10..13, find next starts at 11 and mark all at 13. Going
	 * up starts one before the selection start. Returns false on no match, which ends the
	 * `replaceAll` and `markAll` loops.
	 */
	private boolean findNext() {
		wrapAsked = false;

		int start = target.getSelectionStart();
		int end = target.getSelectionEnd();

		int offset = start;
		int pattStart;

		if (isSearchDown()) {
			if (end > start) {
				offset = (mode == 2 || mode == 3 || mode == 4) ? end : offset + 1;
			}

		} else {
			offset--;
		}

		pattStart = search(searchText,textBuffer,offset);
		if (pattStart == -1) {
			return false;
		}

		target.setSelectionStart(pattStart);
		target.setSelectionEnd(pattStart + searchText.length());

		return true;	
	}
	
	/**
	 * Replace all and mark all always run downward, whatever the radio button says, because they
	 * start from offset 0.
	 */
	private boolean isSearchDown() {
		if (mode == 3 || mode == 4) {
			return true;
		}

		return searchDownButton.isSelected();
	}
	
	/**
	 * Loops until a hit is accepted or the search gives up. `scanLimit` is the wrap point: 0 going
	 * down, the text length going up. With match word on, a hit counts only if the characters on
	 * both sides are not letters or digits; otherwise the search resumes one step past the hit.
	 * For "cat" in "concat cat", the hit at 3 follows 'n' and is rejected, and the search from 4
	 * finds 7 and accepts it.
	 */
	private int search(String patt,StringBuffer text,int start) {
		int scanLimit;
		int result = -1;
		int offset = start;
		boolean isSearchDown = isSearchDown();
		do {
			if (isSearchDown) {
				scanLimit = 0;
				result = text.indexOf(patt,offset);
			} else {
				scanLimit = text.length();
				result = text.lastIndexOf(patt,offset);
			}
			if (result == -1) {
				// Only find next and replace/find prompt the user; replace all and mark all stop
				// silently at the end of the text.
				boolean askToWrap = (mode == 0 || mode == 2);
				if (askToWrap) {
					// A wrap is offered only once per `findNext`, and not when the search already
					// started at the wrap point. A later miss shows "No matches", while answering
					// no ends the search with -1 and no message.
					if (!wrapAsked && offset != scanLimit) {
						int ans;
						if (isSearchDown) {
							ans = JOptionPane.showConfirmDialog(this,"Finished searching the document.\nContinue the search from the top of the document ?","Search from start",JOptionPane.YES_NO_OPTION);
							wrapAsked = true;
						} else {
							ans = JOptionPane.showConfirmDialog(this,"Finished searching the document.\nContinue the search back from the end of the document ?","Search from start",JOptionPane.YES_NO_OPTION);
							wrapAsked = true;
						}
						if (ans == JOptionPane.YES_OPTION) {
							offset = scanLimit;
							continue;
						}
						
					} else {
						JOptionPane.showMessageDialog(this,"No matches","Find",JOptionPane.INFORMATION_MESSAGE);
					}
				}

				break;
			}

			if (!matchWordBox.isSelected()) {
				break;
			}

			int l = patt.length();
			boolean before = isWordBoundary(text,result-1);
			boolean after = isWordBoundary(text,result+l);
			if (before && after) {
				break;
			} else {
				if (isSearchDown()) {
					offset = result + 1;

				} else {
					offset = result - 1;
				}
			}
		} while (true);

		return result;
	}

	/**
	 * Positions outside the buffer count as boundaries, so a match at the very start or end of the
	 * text passes the whole-word test.
	 */
	private static boolean isWordBoundary(StringBuffer text,int position) {
		if (position < 0 || position >= text.length()) {
			return true;
		} else {
			if (Character.isLetterOrDigit(text.charAt(position))) {
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * Replaces only when the selection equals the find text (ignoring case when match case is
	 * off), so an unrelated selection is untouched. The inserted text is then reselected, so in
	 * replace all the next search starts after it. Replacing "a" with "aa" therefore never matches
	 * its own output.
	 */
	private boolean replaceCurrent() {
		String patt = findField.getText();
		String replacement = replaceField.getText();
		String selectedText = target.getSelectedText();
		int i = target.getSelectionStart();
		int j = target.getSelectionEnd();
		if (matchCaseBox.isSelected() && patt.equals(selectedText)) {
			textBuffer.replace(i,j,replacement);
			target.replaceSelection(replacement);
			target.select(i,i + replacement.length());
			return true;

		} else if (!matchCaseBox.isSelected() && patt.equalsIgnoreCase(selectedText)) {
			textBuffer.replace(i,j,replacement);
			target.replaceSelection(replacement);
			target.select(i,i + replacement.length());
			return true;
		}

		return false;
	}
	
	/**
	 * Replaces the selection if it matches under the current case setting, then finds the next
	 * match. After `replaceSelection` the selection is empty, so `findNext` searches from the
	 * caret at the end of the inserted text.
	 */
	private boolean replaceFind(FindReplaceDialog2 toolbar) {
		String patt = toolbar.findField.getText();
		String replacement = toolbar.replaceField.getText();
		String selectedText = toolbar.target.getSelectedText();
		int i = toolbar.target.getSelectionStart();
		int j = toolbar.target.getSelectionEnd();
		if (toolbar.matchCaseBox.isSelected() && patt.equals(selectedText)) {
			toolbar.textBuffer.replace(i,j,replacement);
			System.out.println("hay " + toolbar.textBuffer);
			toolbar.target.replaceSelection(replacement);
		}
		
		if (!toolbar.matchCaseBox.isSelected() && patt.equalsIgnoreCase(selectedText)) {
			toolbar.textBuffer.replace(i,j,replacement);
			toolbar.target.replaceSelection(replacement);
		}
						
		return toolbar.findNext();
	}
	
	/**
	 * Highlights the current selection if it matches, then advances to the next match. The first
	 * call from `markAll` has an empty selection and only finds the first match. A
	 * `BadLocationException` ends marking as if nothing remained.
	 */
	private boolean markNext() {
		try {
			Highlighter highlighter = target.getHighlighter();
			String patt = findField.getText();
			replaceField.getText();
			String selectedText = target.getSelectedText();
			if (target.getSelectionEnd() > target.getSelectionStart()) {
				if (matchCaseBox.isSelected() && patt.equals(selectedText)) {
					highlighter.addHighlight(target.getSelectionStart(),target.getSelectionEnd(),highlightPainter);
				}
										
				if (!matchCaseBox.isSelected() && patt.equalsIgnoreCase(selectedText)) {
					highlighter.addHighlight(target.getSelectionStart(),target.getSelectionEnd(),highlightPainter);
				}
			}

			return findNext();

		} catch (BadLocationException badloc) {
			return false;
		}
	}
	
	/**
	 * Starts at offset 0 and alternates `findNext` and `replaceCurrent`. Mode 3 searches down
	 * without wrap prompts, so the loop stops after the last match, and the count shown equals the
	 * matches found.
	 */
	private void replaceAll() {
		Container parent = target.getParent();
		Point pt = null;
		if (parent instanceof JViewport) {
			pt = ((JViewport) parent).getViewPosition();
		}

		target.select(0,0);
		int count = 0;
		while (findNext()) {
			replaceCurrent();
			count++;
		}

		JOptionPane.showMessageDialog(this,count + " items replaced");
	}
			
	/**
	 * Each `markNext` call highlights the match found by the previous call. With three matches it
	 * runs four times, the last call highlighting the third match and returning false, so the
	 * count is 3. Afterwards the selection collapses, the caret moves to the first match, and the
	 * saved scroll position is restored.
	 */
	private void markAll() {
		Container parent = target.getParent();
		Point pt = null;
		if (parent instanceof JViewport) {
			JViewport viewport = (JViewport)parent;
			pt = viewport.getViewPosition();
		}

		target.select(0,0);
		int count = 0;
		int actionStart = -1;
		while (markNext()) {
			count++;
			if (count == 1) {
				actionStart = target.getSelectionStart();
			}
		}
		
		if (count > 0) {
			target.setSelectionEnd(target.getSelectionStart());
			target.setCaretPosition(actionStart);
		}
		
		if (parent instanceof JViewport) {
			JViewport viewport = (JViewport) parent;
			viewport.setViewPosition(pt);
		}
		
		JOptionPane.showMessageDialog(this,count + " items marked");
	}
	
	/**
	 * Focus moving into the dialog's own fields is ignored; focus on any other non-null text
	 * component hides the dialog, and null does nothing.
	 */
	public final void handleFocusChange(JTextComponent target) {
		if (target == replaceField || target == findField) {
			return;
		}

		if (target != null) {
			hideDialog();
		}
	}

	/**
	 * The target is cleared along with hiding, so it stays null until assigned again.
	 */
	final void hideDialog() {
		this.target = null;
		setVisible(false);
	}
	
	/**
	 * Highlights are copied into an array before removal, so removing them does not disturb the
	 * loop; only `ColoredHighlightPainter` highlights go.
	 */
	private static void removeHighlights(JTextComponent target) {
		Highlighter highlighter = target.getHighlighter();
		Highlighter.Highlight[] hilites = highlighter.getHighlights();
		for (int i = 0; i < hilites.length; i++) {
			if (hilites[i].getPainter() instanceof ColoredHighlightPainter) {
				highlighter.removeHighlight(hilites[i]);
			}
		}
	}

	/**
	 * Any showing-state change, whether becoming shown or hidden, hides the dialog.
	 */
	@Override
	public final void hierarchyChanged(HierarchyEvent e) {
		if (HierarchyEvent.SHOWING_CHANGED == (e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED)) {
			hideDialog();
		}
	}
}
