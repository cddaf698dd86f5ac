package com.ralravel;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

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
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;

 /**
  * Single shared find/replace dialog. It is hidden rather than disposed on close, so field
  * contents and options persist between uses.
  */
 public final class FindReplaceDialog3 extends JDialog implements ActionListener
{
	/** Border having the width of the dialog borders */
	private static final Border panelBorder = new EmptyBorder(5, 5, 5, 5);

	/** Single instance of the dialog */
	private static FindReplaceDialog3 instance;

	/** The labels */
	private JLabel findLabel, replaceLabel;
	JTextField findField;
	/** The replacement text field */
	private JTextField replaceField;
	/** The checkbox indicate the search type */
	private JCheckBox matchCaseBox, matchWordBox;
	/** The radio buttons indicating the search direction */
	private JRadioButton searchUpButton, searchDownButton;
	/** The buttons */
	JButton findNextButton;
	private JButton closeButton;
	JButton replaceFindButton;
	JButton replaceAllButton;
	/** The panels */
	private JPanel findPanel, replacePanel, optionsPanel, buttonPanel;

	private JTextComponent textComponent;
	/** Where in the document to start searching */
	private Position searchStart;
	/** Whether the search location has wrapped */
	private boolean wrapped;

	/**
	 * Creates a new find/replace dialog
	 * 
	 * @param owner
	 *            the frame the dialog belongs to
	 */
	private FindReplaceDialog3(Frame owner) {
		super(owner);
		buildUi();
	}

	/** Create the GUI components and add them to the dialog */
	private void buildUi()
	{
		// Hiding keeps the shared instance alive for getInstance to return again.
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		this.setResizable(false);

		// Create the first text field and set up its label
		this.findField = new JTextField(20);
		this.findField.setMaximumSize(this.findField.getPreferredSize());
		this.findLabel = new JLabel("Find what:");
		this.findLabel.setDisplayedMnemonic('N');
		this.findLabel.setLabelFor(this.findField);

		// Create the Find panel, add the label
		// and field to it
		this.findPanel = new JPanel();
		this.findPanel.setBorder(FindReplaceDialog3.panelBorder);
		this.findPanel.setLayout(new BoxLayout(this.findPanel,
				BoxLayout.X_AXIS));
		this.findPanel.add(this.findLabel);
		this.findPanel.add(Box.createHorizontalGlue());
		this.findPanel.add(Box.createHorizontalStrut(10));
		this.findPanel.add(this.findField);

		// Create the text field and label for
		// the replacement text
		this.replaceField = new JTextField(20);
		// Uses the find field's preferred size, so both 20-column fields line up at the same
		// width.
		this.replaceField.setMaximumSize(this.findField.getPreferredSize());
		this.replaceLabel = new JLabel("Replace with:");
		this.replaceLabel.setDisplayedMnemonic('P');
		this.replaceLabel.setLabelFor(this.replaceField);

		// Create the panel that holds the label and
		// text field
		this.replacePanel = new JPanel();
		this.replacePanel.setBorder(FindReplaceDialog3.panelBorder);
		this.replacePanel.setLayout(new BoxLayout(this.replacePanel,
				BoxLayout.X_AXIS));
		this.replacePanel.add(this.replaceLabel);
		this.replacePanel.add(Box.createHorizontalGlue());
		this.replacePanel.add(Box.createHorizontalStrut(10));
		this.replacePanel.add(this.replaceField);

		// Create the panel to hold the check boxes that indicate the search
		// type
		JPanel p = new JPanel();
		p.setLayout(new java.awt.GridLayout(2, 1));
		this.matchCaseBox = new JCheckBox("Match case");
		this.matchCaseBox.setMnemonic('C');
		this.matchWordBox = new JCheckBox("Match word");
		this.matchWordBox.setMnemonic('W');
		p.add(this.matchCaseBox);
		p.add(this.matchWordBox);

		// Create the radio buttons that indicate the search
		// direction and add them to a panel
		JPanel p2 = new JPanel();
		p2.setLayout(new java.awt.GridLayout(2, 1));
		this.searchDownButton = new JRadioButton("Search Down");
		this.searchDownButton.setMnemonic('D');
		// Down is the default direction. The ButtonGroup keeps the two directions exclusive.
		this.searchDownButton.setSelected(true);
		this.searchUpButton = new JRadioButton("Search Up");
		this.searchUpButton.setMnemonic('U');
		p2.add(this.searchDownButton);
		p2.add(this.searchUpButton);
		ButtonGroup bg = new ButtonGroup();
		bg.add(this.searchDownButton);
		bg.add(this.searchUpButton);

		// Create the panel to hold the search options
		this.optionsPanel = new JPanel();
		this.optionsPanel.setLayout(new GridLayout(1, 2));
		this.optionsPanel.setBorder(new TitledBorder("Options"));
		this.optionsPanel.add(p);
		this.optionsPanel.add(p2);

		// Create the buttons and add them to a panel.
		// Only the close button starts out enabled.
		this.buttonPanel = new JPanel();

		// createButton leaves every button disabled; only Close is enabled here.
		this.findNextButton = createButton(this.buttonPanel, "Find Next", 'F');

		this.replaceFindButton = createButton(this.buttonPanel, "Replace/Find",
				'R');

		this.replaceAllButton = createButton(this.buttonPanel, "Replace All",
				'a');

		this.closeButton = createButton(this.buttonPanel, "Close", ' ');
		this.closeButton.setEnabled(true);

		// Create the JPanel that will constitute
		// the dialog's content pane and add the
		// four, previously constructed panels to it
		JPanel p3 = new JPanel();
		p3.setLayout(new BoxLayout(p3, BoxLayout.Y_AXIS));
		p3.setBorder(FindReplaceDialog3.panelBorder);
		p3.add(this.findPanel);
		p3.add(this.replacePanel);
		p3.add(this.optionsPanel);
		p3.add(this.buttonPanel);

		// Make the JPanel constructed above the content
		// pane of the dialog
		setContentPane(p3);

		new DefaultButtonRestorer(this);

		this.findField.addKeyListener(new SearchFieldKeyAdapter(this));

		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,
				0, false);

		DelegatingAction escapeAction = new DelegatingAction(this);
		// WHEN_IN_FOCUSED_WINDOW lets Escape fire whichever component in the dialog has focus.
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke,"ESCAPE");
		this.getRootPane().getActionMap().put("ESCAPE", escapeAction);
	}

	/**
	 * The owner is used only on the first call. Later calls return the existing dialog without
	 * moving it.
	 */
	public static FindReplaceDialog3 getInstance(Frame owner)
	{
		if (FindReplaceDialog3.instance == null)
		{
			instance = new FindReplaceDialog3(owner);
			instance.setLocationRelativeTo(owner);
		}
		return instance;
	}

  /**
	 * Listen for button presses and respond appropriately
   */
  @Override
  public final void actionPerformed(ActionEvent ev) {
    Object source = ev.getSource();
    // Making Find Next the default button lets Enter repeat the search.
    if (source == this.findNextButton) {
      // The find next button has been pressed
      this.findNextButton.setDefaultCapable(true);
      this.getRootPane().setDefaultButton(this.findNextButton);
			findNext();
     }
    if (source == this.replaceFindButton) {

      // The replace & find button has been pressed
			replaceCurrent();

      this.replaceFindButton.setDefaultCapable(true);
      this.getRootPane().setDefaultButton(this.replaceFindButton);
    }
    if (source == this.replaceAllButton) {

      // The replace all button has been pressed
			// Start replacing at the current selection
			resetSearchStart();
			// Attempt to preserve the viewport scroll position
			Container cont = this.textComponent.getParent();
			JViewport viewport = null;
			Point viewPosition = null;
			if (cont instanceof JViewport) {
				viewport = (JViewport) cont;
				viewPosition = viewport.getViewPosition();
      }

			// Loop through and replace all the occurrences
			boolean replaced;
			// Each call replaces the current selection if it matches, then moves to the next
			// match. The loop ends when findNext reports no match, which also shows the finished
			// message.
			do {
				replaced = replaceCurrent();
			} while (replaced);
			// Reset the view position
			if (cont instanceof JViewport)
				viewport.setViewPosition(viewPosition);
    }
    if (source == this.closeButton) {

      // The close button has been pressed
			closeDialog();
    }
  }

  /** Convenience method to standardize the buttons' properties */
	private JButton createButton(JPanel panel, String text, char mnemonic)
	{
		JButton b = new JButton(text);
		b.setMnemonic(mnemonic);
		b.setEnabled(false);
		b.addActionListener(this);
		panel.add(b);
		return b;
	}

	/**
	 * Find the next occurrence using the current search information
	 * 
	 * @return boolean True if a match was found, false otherwise
	 */
	private boolean findNext()
	{
		// Get the search text
		String text = this.findField.getText();
		// Get the text in the component
		String content = this.textComponent.getText();

		// The search starts at the selection start, and the selection is then collapsed to that
		// point.
		int start = this.textComponent.getSelectionStart();

		// Get the currently selected text
		String selection = this.textComponent.getSelectedText();
		// Update the selections start location
		this.textComponent.setSelectionEnd(start);

		// If case-insensitive, amend the search text
		// and the content to match
		if (!matchCaseBox.isSelected()) {
			// Both strings are lowercased, so match offsets found in content are used directly as
			// document offsets.
			content = content.toLowerCase();
			text = text.toLowerCase();
		}

		// If the currently selected text is what
		// they're looking for, move the start
		// location past it so that pressing "Find Next"
		// repeatedly iterates over the matches
		if (text.equalsIgnoreCase(selection)) {
			if (searchDownButton.isSelected()) {
				// Stepping one character past the current match keeps it from being found again.
				// When searching up, lastIndexOf then starts just before it.
				start++;
			} else {
				start--;
			}
		}

		// Attempt to find the text
		int loc = findIndex(text, content, start);
		// Check to see if the text was found
		if (loc == -1)
		{
			// It wasn't
			JOptionPane.showMessageDialog(this, "Finished searching the document.", "Find", JOptionPane.INFORMATION_MESSAGE);
			// When nothing is found, the wrap state is cleared and the caret and search start go
			// to offset 0 for either direction.
			try
			{
				this.wrapped = false;
				this.textComponent.setSelectionStart(0);
				this.textComponent.setSelectionEnd(0);
				searchStart = this.textComponent.getDocument().createPosition(textComponent.getSelectionStart());
			}
			catch (BadLocationException exc)
			{
				System.out.println(exc);
			}
			return false;
		}
		// Move the selection to the text that was found
		this.textComponent.setSelectionStart(loc);
		this.textComponent.setSelectionEnd(loc + text.length());
		return true;
	}

	/**
	 * Locate the text matching search critera
	 * 
	 * @return the location of the match
	 * @param find
	 *            the text to find
	 * @param content
	 *            the content to search
	 * @param start
	 *            the location at which to start the search
	 */
	private int findIndex(String find, String content, int start) {
		// Loop until we've run out of text to look at
		do {
			// wrapStart is where scanning resumes after running off one end: 0 going down, the
			// content length going up.
			int wrapStart;
			// Set up the wrap location and
			// look for the text
			if (searchDownButton.isSelected()) {
				wrapStart = 0;
				start = content.indexOf(find, start);
			} else {
				wrapStart = content.length();
				start = content.lastIndexOf(find, start);
			}

			// Check to see if the text was found
			if (start != -1) {
				// Check to see if we've passed the location
				// at which the search started when
				// the search location was wrapped
				if (wrapped) {
					// If the location at which the text
					// was found is past the location
					// at which the search started, then
					// no match can be found, since
					// it would have already been found
					if (searchDownButton.isSelected()) {
						// After wrapping, a downward match at or past the search start has already
						// been visited. With start offset 10, a match at 10 ends the search.
						if (start - searchStart.getOffset() >= 0) {
							return -1;
						}
					} else {
						// Upward case: this is true when the match is before the search start.
						// With start offset 10, a match at 9 ends the search and a match at 10
						// does not.
						if (searchStart.getOffset() - start - 1 >= 0) {
							return -1;
						}
					}
				}

				// If matching whole words,
				// check the word boundaries
				if (matchWordBox.isSelected()) {
					// A match must have no letter or digit immediately before or after it. The
					// text ends count as boundaries.
					if (isWordBoundary(content, start - 1)
							&& isWordBoundary(content, start + find.length())) {
						// A match has been found
						break;
					} else {
						// Update the start location and
						// start the loop again
						start = searchDownButton.isSelected() ? start + 1
								: start - 1;
						// Retries one character further in the search direction. continue
						// re-enters this do/while(true) loop.
						continue;
					}
				}
				// If we've reached here, we have a
				// match
				break;
			}
			// If the search location has not been
			// wrapped, continue from the other
			// end of text
			if (!wrapped) {
				// The search wraps only once per search start. A second miss falls through to
				// return -1.
				wrapped = true;
				start = wrapStart;
				continue;
			}
			break;
		} while (true);

		return start;
	}

	/** Determine whether the location is at the boundary of a word */
	private static boolean isWordBoundary(String content, int loc) {
		// Positions outside the text count as boundaries, so matches at the very start or end of
		// the text qualify.
		if (loc < 0 || loc >= content.length())
			return true;

		char l = content.charAt(loc);
		return !Character.isLetterOrDigit(l);
	}

	/** Replace the current item shown as selected with the replacement text */
	private boolean replaceCurrent() {
		// Replaces only when the selection equals the find text under the current case rule. It
		// always searches onward and returns that result.
		String replace = this.replaceField.getText();
		String find = this.findField.getText();
		String selection = this.textComponent.getSelectedText();

		// If case-sensitive, ensure that the current
		// selection is what they want to find
		if ((this.matchCaseBox.isSelected()) && (find.equals(selection))) {
			// It is, so replace it
			this.textComponent.replaceSelection(replace);
		}

		if ((!this.matchCaseBox.isSelected())
				&& (find.equalsIgnoreCase(selection))) {
			// What they typed and the text in the document
			// are the same if case is ignored, so replace
			// it
			this.textComponent.replaceSelection(replace);
		}

		// Find the next location
		return findNext();
	}

  /** Close the dialog */
  final void closeDialog() {
    // Clear out the text component
		this.textComponent = null;
		// Once cleared, textComponent must be set again before any search runs.
		setVisible(false);
  }


  /** Sets the search start location to the current selection start */
  final void resetSearchStart()
  {
    try
		{
			// Clearing wrapped allows one more wrap. A document Position shifts with edits, so the
			// stop point stays valid while text is replaced.
			wrapped = false;
			searchStart = this.textComponent.getDocument().createPosition(this.textComponent.getSelectionStart());
		}
		catch (BadLocationException exc)
		{
      System.out.println(exc);
    }
  }
}
