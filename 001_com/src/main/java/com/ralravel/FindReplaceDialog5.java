/*
 * Non-resizable search dialog for a TreeTable: the user picks a column, types text and sets case,
 * whole-word and direction options. Find Next walks the DOM nodes behind the table from the
 * current node, then selects and scrolls to the first node whose text in that column contains the
 * search text. openForTable fills the column list, hides the replace controls and shows the
 * dialog; it must run before any search, since the search reads tableView. Every button reports to
 * actionPerformed, which records the choice in lastAction, but only Find Next searches, and
 * findMatch offers a single wrap-around to the other end.
 */
package com.ralravel;

import com.dd.gui.components.Frame;

import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.tree.TreePath;

import org.w3c.dom.Node;

public final class FindReplaceDialog5 extends JDialog implements ActionListener
{
	/**
	 * One shared 5-pixel padding instance, used by the row panels and by the content pane.
	 */
	private static final Border emptyBorder = new EmptyBorder(5, 5, 5, 5);

	private JLabel findLabel;
	private JLabel replaceLabel;
	private JComboBox columnCombo;
	private JLabel columnLabel;
	JTextField findField;
	private JTextField replaceField;
	private JCheckBox matchCaseBox;
	private JCheckBox matchWordBox;
	private JRadioButton searchUpButton;
	private JRadioButton searchDownButton;
	JButton findNextButton;
	private JButton closeButton;
	JButton replaceButton;
	JButton replaceFindButton;
	JButton replaceAllButton;
	JButton markAllButton;
	private JButton unmarkAllButton;
	private JPanel columnPanel;
	private JPanel findPanel;
	private JPanel replacePanel;
	private JPanel optionsPanel;
	private JPanel actionPanel;
	private JPanel markPanel;
	private JPanel closePanel;
	/**
	 * The table being searched. openForTable sets it and hideDialog clears it, so Find Next works
	 * only between those two calls.
	 */
	private TreeTable tableView;
	/**
	 * Cleared at each Find Next and set once the downward wrap prompt has been shown. While it is
	 * set, a pass that ends without a match reports No matches instead of asking again.
	 */
	private boolean wrapped;

	/**
	 * 0 = findNext, 1 = replace, 2 = replace/find, 3 = replaceAll, 4 = markAll, 5 = unmarkAll
	 */
	private int lastAction = -1;

	/**
	 * Construct a new find/replace dialog
	 * 
	 * @param parent the parent frame
	 */
	public FindReplaceDialog5(final Frame parent)
	{
		super(parent);
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		setResizable(false);
		// --------Components
		// Find text field
		findField = new JTextField(30);
		// Capping the maximum size at the preferred size stops BoxLayout from stretching the
		// field. The combo box and the replace field reuse this size, so the three inputs line up.
		findField.setMaximumSize(findField.getPreferredSize());
		findLabel = new JLabel("Find what:");
		findLabel.setDisplayedMnemonic('N');
		findLabel.setLabelFor(findField);
		findPanel = new JPanel();
		findPanel.setBorder(emptyBorder);
		findPanel.setLayout(new BoxLayout(findPanel, BoxLayout.X_AXIS));
		findPanel.add(findLabel);
		// The glue pushes the field to the right edge, and the strut keeps at least 10 pixels
		// between label and field.
		findPanel.add(Box.createHorizontalGlue());
		findPanel.add(Box.createHorizontalStrut(10));
		findPanel.add(findField);
		// Column selector
		columnCombo = new JComboBox();
		columnCombo.setPreferredSize(findField.getPreferredSize());
		columnCombo.setMaximumSize(findField.getPreferredSize());
		columnLabel = new JLabel("In column:");
		columnLabel.setDisplayedMnemonic('C');
		columnLabel.setLabelFor(columnCombo);
		columnPanel = new JPanel();
		columnPanel.setBorder(emptyBorder);
		columnPanel.setLayout(new BoxLayout(columnPanel, BoxLayout.X_AXIS));
		columnPanel.add(columnLabel);
		columnPanel.add(Box.createHorizontalGlue());
		columnPanel.add(Box.createHorizontalStrut(10));
		columnPanel.add(columnCombo);
		// Replace text field
		replaceField = new JTextField(30);
		replaceField.setMaximumSize(findField.getPreferredSize());
		replaceLabel = new JLabel("Replace with:");
		replaceLabel.setDisplayedMnemonic('P');
		replaceLabel.setLabelFor(replaceField);
		replacePanel = new JPanel();
		replacePanel.setBorder(emptyBorder);
		replacePanel.setLayout(new BoxLayout(replacePanel, BoxLayout.X_AXIS));
		replacePanel.add(replaceLabel);
		replacePanel.add(Box.createHorizontalGlue());
		replacePanel.add(Box.createHorizontalStrut(10));
		replacePanel.add(replaceField);
		// Match case and word checkboxes
		final var leftPanel = new JPanel();
		leftPanel.setLayout(new GridLayout(2, 1));
		matchCaseBox = new JCheckBox("Match case");
		matchCaseBox.setMnemonic('C');
		matchWordBox = new JCheckBox("Match word");
		matchWordBox.setMnemonic('W');
		leftPanel.add(matchCaseBox);
		leftPanel.add(matchWordBox);
		// Search directions
		final var rightPanel = new JPanel();
		rightPanel.setLayout(new GridLayout(2, 1));
		searchDownButton = new JRadioButton("Search Down");
		searchDownButton.setMnemonic('D');
		searchDownButton.setSelected(true);
		searchUpButton = new JRadioButton("Search Up");
		searchUpButton.setMnemonic('U');
		rightPanel.add(searchDownButton);
		rightPanel.add(searchUpButton);
		// Grouping makes the two direction buttons mutually exclusive, with Search Down selected
		// at start.
		ButtonGroup group = new ButtonGroup();
		group.add(searchDownButton);
		group.add(searchUpButton);
		// Panel with the options(leftpanel, rightpanel)
		optionsPanel = new JPanel();
		optionsPanel.setLayout(new GridLayout(1, 2));
		optionsPanel.setBorder(new TitledBorder("Options"));
		optionsPanel.add(leftPanel);
		optionsPanel.add(rightPanel);
		// Buttons
		markPanel = new JPanel();
		markPanel.setLayout(new GridLayout(1, 4));
		// createButton returns disabled buttons. Only UnMark all and Close are explicitly enabled
		// in this constructor.
		markAllButton = createButton(markPanel, "Mark all", 'M');
		unmarkAllButton = createButton(markPanel, "UnMark all", 'm');
		unmarkAllButton.setEnabled(true);
		var spacer1 = new JPanel();
		spacer1.setPreferredSize(markAllButton.getPreferredSize());
		markPanel.add(spacer1);
		final var spacer2 = new JPanel();
		spacer2.setPreferredSize(markAllButton.getPreferredSize());
		markPanel.add(spacer2);
		actionPanel = new JPanel();
		actionPanel.setLayout(new GridLayout(1, 4));
		findNextButton = createButton(actionPanel, "Find Next", 'F');
		replaceButton = createButton(actionPanel, "Replace", 'R');
		replaceFindButton = createButton(actionPanel, "Replace/Find", 'P');
		replaceAllButton = createButton(actionPanel, "Replace All", 'a');
		closePanel = new JPanel();
		closePanel.setLayout(new GridLayout(1, 4));
		var spacer4 = new JPanel();
		spacer1.setPreferredSize(markAllButton.getPreferredSize());
		closePanel.add(spacer4);
		var spacer5 = new JPanel();
		spacer2.setPreferredSize(markAllButton.getPreferredSize());
		closePanel.add(spacer5);
		var spacer3 = new JPanel();
		spacer2.setPreferredSize(markAllButton.getPreferredSize());
		closePanel.add(spacer3);
		closeButton = createButton(closePanel, "Close", ' ');
		closeButton.setEnabled(true);
		final var content = new JPanel();
		content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
		content.setBorder(emptyBorder);
		content.add(columnPanel);
		content.add(findPanel);
		content.add(replacePanel);
		content.add(optionsPanel);
		content.add(actionPanel);
		content.add(closePanel);
		setContentPane(content);
		// Enter in the dialog triggers Find Next as the default button, provided that button is
		// enabled.
		getRootPane().setDefaultButton(findNextButton);
		new FindFocusListener(this);
		findField.addKeyListener(new FindKeyReleaseListener(this));
		// Escape window
		var escKeystroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		// Escape is bound in the root pane's WHEN_IN_FOCUSED_WINDOW map, so it reaches this
		// FindNextAction instance from any focused child of the dialog.
		var escapeAction = new FindNextAction(this);
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escKeystroke,
			"ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", escapeAction);
	}

	/**
	 * Show dialog for the tree
	 * 
	 * @param treeView TreeTable
	 */
	public final void openForTable(final TreeTable treeView)
	{
		setTitle("Table Search");
		final var table = treeView;
		this.tableView = table;
		// Set up the column selection
		this.columnCombo.removeAllItems();
		// The combo gets one entry per column, in order, so the selected combo index equals the
		// column index that findMatch passes to getNodeDisplay.
		for (var i = 0; i < table.getColumnCount(); i++)
		{
			this.columnCombo.addItem(table.getColumnName(i));
		}
		// Index 1 is preselected. A table with fewer than two columns therefore makes
		// setSelectedIndex throw IllegalArgumentException.
		columnCombo.setSelectedIndex(1);
		// The replace row and replace buttons are hidden before pack, so the dialog is sized for
		// the search controls only.
		replacePanel.setVisible(false);
		replaceButton.setVisible(false);
		replaceFindButton.setVisible(false);
		replaceAllButton.setVisible(false);
		pack();
		addComponentListener(new FindFocusListener(this));
		setLocationRelativeTo(Frame.getInstance());
		setVisible(true);
	}

	/**
	 * Called when a button is clicked, or in this case when the Find Next button is used.
	 */
	@Override
	public final void actionPerformed(final ActionEvent e)
	{
		Object source = null;
		if ((source = e.getSource()) == closeButton)
		{
			hideDialog();
		}
		else if (source == findNextButton)
		{
			// Each Find Next starts fresh: clearing wrapped lets the end-of-table prompt appear
			// again.
			lastAction = 0;
			wrapped = false;
			final var searchColumn = this.columnCombo.getSelectedIndex();
			final var searchText = findField.getText();
			var row = tableView.getSelectedRow();
			Node foundNode = null;
			var startNode =
				(Node) tableView.getTree().getLastSelectedPathComponent();
			// With no selected row the start is row 0's node. Because the step below moves one
			// node before searching, the start node itself is never tested.
			if (row == -1)
			{
				startNode = (Node) tableView.getTree().getPathForRow(0).getLastPathComponent();
			}
			var nextNode = startNode;
			boolean searchDown = isSearchDown();
			if (searchDown)
			{
				nextNode = DocumentSerializer.getNextNode(nextNode);
			}
			else
			{
				nextNode = DocumentSerializer.getPreviousNode(nextNode);
			}
			foundNode = findMatch(searchText, nextNode, searchColumn);
			if (foundNode != null)
			{
				var tree = tableView.getTree();
				if (tree != null)
				{
					// The found node becomes a TreePath built from domModel.getChildNodes.
					// Selecting that path in the tree moves the table's selected row to it.
					TreeViewModel model = (TreeViewModel) tableView.getModel();
					DomTreeModel2 domModel = (DomTreeModel2) model.nodeModel;
					var pathList = domModel.getChildNodes(foundNode);
					var path = new TreePath(pathList);
					tree.scrollPathToVisible(path);
					tree.setSelectionPath(path);
					var table = tableView;
					// The rectangle is one table width wide at the selected row. For example, row
					// 5 with a row height of 16 and column 0 gives x 0 and y 80, and
					// scrollRectToVisible brings that row into view.
					var width = table.getWidth();
					var viewRect = new Rectangle(table.getSelectedColumn() * width,
						table.getSelectedRow() * table.getRowHeight(), width,
						table.getRowHeight());
					table.scrollRectToVisible(viewRect);
				}
			}
		}
		else if (source == replaceButton)
		{
			// The remaining buttons only record lastAction. The value still matters, because
			// isSearchDown and findMatch read it.
			lastAction = 1;
		}
		else if (source == replaceFindButton)
		{
			lastAction = 2;
		}
		else if (source == replaceAllButton)
		{
			lastAction = 3;
		}
		else if (source == markAllButton)
		{
			lastAction = 4;
		}
		else if (source == unmarkAllButton)
		{
			lastAction = 5;
		}
	}

	/**
	 * Add a button to the specified panel with the given text and mnemonic
	 */
	private JButton createButton(final JPanel panel, final String text,
		final char mnemonic)
	{
		// Registering the dialog as the listener routes every button through actionPerformed,
		// which tells them apart by event source.
		var button = new JButton(text);
		button.setMnemonic(mnemonic);
		button.setEnabled(false);
		button.addActionListener(this);
		panel.add(button);
		return button;
	}

	/**
	 * @return true if the search is going down, otherwise false
	 */
	private boolean isSearchDown()
	{
		// Replace All (3) and Mark All (4) always search downward. For example, lastAction 3 with
		// Search Up selected still returns true.
		return lastAction == 3 || lastAction == 4 || searchDownButton
			.isSelected();
	}

	/**
	 * Find the next node, starting at the given node, whose text in the given column contains
	 * the string. When the end of the table is reached the user may continue from the other end.
	 */
	private Node findMatch(final String findText, Node node, final int column)
	{
		var startNode = node;
		// The casts require the table's model to be a TreeViewModel wrapping a DomTreeModel2; any
		// other model throws ClassCastException.
		TreeViewModel model = (TreeViewModel) tableView.getModel();
		DomTreeModel2 domModel = (DomTreeModel2) model.nodeModel;
		var searchDown = isSearchDown();
		// Text nodes are tested only when the model shows text nodes. Otherwise their text is set
		// to null below, and they are skipped.
		var ignoreWhiteSpace = domModel.isShowTextNodes();
		while (true)
		{
			// startPoint is where a wrapped pass begins: the root when searching down, and the
			// root's last descendant when searching up.
			Node startPoint = null;
			if (searchDown)
			{
				startPoint = (Node) domModel.getRoot();
			}
			else
			{
				startPoint = DocumentSerializer.getLastDescendant(
					(Node) domModel.getRoot());
			}
			var firstNode = startNode;
			// Search document, starting at firstNode, till it ends
			var text = "";
			while (startNode != null)
			{
				if ((startNode.getNodeType() == Node.TEXT_NODE) && !ignoreWhiteSpace)
				{
					text = null;
				}
				else
				{
					text = DomTreeModel2.getNodeDisplay(startNode, column);
				}
				if (text != null)
				{
					// Without Match case both strings are lower-cased, so searching Abc in xABCx
					// matches at index 1.
					int match = -1;
					if (!matchCaseBox.isSelected())
					{
						match = text.toLowerCase().indexOf(findText.toLowerCase());
						// With Match word, the hit also needs a boundary on both sides, as checked
						// by matchesWholeWord.
						if (match >= 0 && (!matchWordBox.isSelected() || matchesWholeWord(
							text, match, findText.length())))
						{
							return startNode;
						}
					}
					else
					{
						match = text.indexOf(findText);
						if (match >= 0 && (!matchWordBox.isSelected() || matchesWholeWord(
							text, match, findText.length())))
						{
							return startNode;
						}
					}
				}
				// The traversal follows DocumentSerializer's node order in either direction. It
				// ends when that order returns null at the end of the document.
				if (searchDown)
				{
					startNode = DocumentSerializer.getNextNode(startNode);
				}
				else
				{
					startNode = DocumentSerializer.getPreviousNode(startNode);
				}
			}
			// Only Find Next (0) and Replace/Find (2) may wrap. Any other action returns null at
			// the document end without a message.
			var findAll = lastAction == 0 || lastAction == 2;
			if (!findAll)
			{
				return null;
			}
			// If a wrap already happened, or this pass began exactly at the start point, the whole
			// document has been covered, so No matches is reported.
			if (wrapped || firstNode == startPoint)
			{
				JOptionPane.showMessageDialog(this, "No matches", "Find",
					JOptionPane.INFORMATION_MESSAGE);
				return null;
			}
			else
			{
				int ret = JOptionPane.CANCEL_OPTION;
				if (searchDown)
				{
					ret = JOptionPane.showConfirmDialog(this,
						"Finished searching the table.\nContinue the search from the top of the table ?",
						"Search from start", JOptionPane.YES_NO_OPTION);
					wrapped = true;
				}
				else
				{
					ret = JOptionPane.showConfirmDialog(this,
						"Finished searching the table.\nContinue the search back from the end of the table ?",
						"Search from start", JOptionPane.YES_NO_OPTION);
				}
				// YES_NO dialogs return YES_OPTION, which has the same value, 0, as OK_OPTION.
				// Answering Yes therefore restarts the outer loop from startPoint.
				if (ret == JOptionPane.OK_OPTION)
				{
					startNode = startPoint;
				}
				else
				{
					return null;
				}
			}
		}
	}

	private boolean matchesWholeWord(final String text, final int position,
		final int length)
	{
		// Checks the characters just before and just after the hit. For example, in foo bar,
		// position 4 with length 3 checks index 3 (a space) and index 7 (past the end); both are
		// boundaries, so the result is true.
		if (isWordBoundary(text, position - 1) && //
			isWordBoundary(text, position + length))
		{
			return true;
		}
		return false;
	}

	private static boolean isWordBoundary(final String s, final int pos)
	{
		// Positions outside the string count as boundaries, so hits at the very start or end of
		// the text qualify.
		if (pos < 0 || pos >= s.length())
		{
			return true;
		}
		return !Character.isLetterOrDigit(s.charAt(pos));
	}

	final void hideDialog()
	{
		// Dropping the table means openForTable must run again before the next search. The dialog
		// is only hidden, not disposed, so it is reused.
		tableView = null;
		setVisible(false);
	}
}
