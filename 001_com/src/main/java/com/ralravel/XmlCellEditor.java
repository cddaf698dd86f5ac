/*
 * Table cell editor that wraps another editor and adds one icon button beside its text field,
 * chosen by the kind of DOM node being edited. All editing calls go straight to the wrapped
 * editor. The table, row and column of the last editor built are kept so that a button click acts
 * on that cell. The multi-text button switches the DOM tree model to show text nodes; the other
 * buttons end inline editing and pass the cell to the subclass hooks onView or onEdit.
 */
package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.resources.images.ImageResourceLoader;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;
import javax.swing.text.JTextComponent;

import org.w3c.dom.Node;

public abstract class XmlCellEditor extends Object implements ActionListener, TableCellEditor
{
	private Icon crIcon = new ImageIcon(com.dd.resources.images.ImageResourceLoader.class.getResource("cr.png"));
	private Icon multiTextIcon = new ImageIcon(com.dd.resources.images.ImageResourceLoader.class.getResource("multitext.gif"));
	private Icon editorIcon = new ImageIcon(com.dd.resources.images.ImageResourceLoader.class.getResource("editor.gif"));
	private Icon viewIcon = new ImageIcon(com.dd.resources.images.ImageResourceLoader.class.getResource("view.gif"));

	/**
	 * All editing state lives in this wrapped editor; the four buttons are created once and reused
	 * for every cell.
	 */
	private TableCellEditor delegate;
	private JButton crButton = new JButton(crIcon);
	private JButton editButton = new JButton(editorIcon);
	private JButton viewButton = new JButton(viewIcon);
	private JButton multiTextButton = new JButton(multiTextIcon);

	private JTable table;
	private int row;
	private int column;

	public XmlCellEditor(TableCellEditor delegate)
	{
		super();
		this.delegate = delegate;
		crButton.addActionListener(this);
		editButton.addActionListener(this);
		viewButton.addActionListener(this);
		multiTextButton.addActionListener(this);

		// The buttons never take focus, so a click leaves focus in the editor component; the empty
		// border and zero margin keep each button only as large as its icon.
		crButton.setFocusable(false);
		crButton.setFocusPainted(false);
		crButton.setMargin(new Insets(0, 0, 0, 0));
		crButton.setBorder(BorderFactory.createEmptyBorder());

		editButton.setFocusable(false);
		editButton.setFocusPainted(false);
		editButton.setMargin(new Insets(0, 0, 0, 0));
		editButton.setBorder(BorderFactory.createEmptyBorder());

		viewButton.setFocusable(false);
		viewButton.setFocusPainted(false);
		viewButton.setMargin(new Insets(0, 0, 0, 0));
		viewButton.setBorder(BorderFactory.createEmptyBorder());

		multiTextButton.setFocusable(false);
		multiTextButton.setFocusPainted(false);
		multiTextButton.setMargin(new Insets(0, 0, 0, 0));
		multiTextButton.setBorder(BorderFactory.createEmptyBorder());
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		JComponent comp = (JComponent) this.delegate.getTableCellEditorComponent(table, value, isSelected, row, column);
		// The cell value must be a DOM Node; any other value makes this cast fail.
		Node node = (Node) value;

		JPanel p = new FocusForwardingPanel(this, new BorderLayout(), comp);
		p.add(comp);

		String nodeValue = DocumentSerializer.getStringValue(node);
		// Only text editors get a button, chosen in this order: a node that isn't content gets
		// view, an element whose text isn't compact gets multi-text, a value with a line break or
		// tab gets cr, and anything else gets edit; for example, a content text node holding
		// "a\nb" gets cr.
		if (comp instanceof JTextComponent)
		{
			if (!DocumentSerializer.isContentNode(node))
			{
				p.add(this.viewButton, BorderLayout.EAST);
			}
			else if (node.getNodeType() == Node.ELEMENT_NODE && !DocumentSerializer.isCompactText(node))
			{
				p.add(this.multiTextButton, BorderLayout.EAST);
			}
			else if (containsLineBreak(nodeValue))
			{
				p.add(this.crButton, BorderLayout.EAST);
			}
			else
			{
				p.add(this.editButton, BorderLayout.EAST);
			}
		}

		// These are recorded after the editor is built so that actionPerformed targets this cell;
		// only the latest cell is kept.
		this.table = table;
		this.row = row;
		this.column = column;

		return p;
	}

	// tabs count as well as line breaks
	private static boolean containsLineBreak(String nodeValue)
	{
		// Returns true at the first newline, carriage return or tab, and false for null or plain
		// text, so "ab" gives false.
		if (nodeValue == null)
		{
			return false;
		}
		else
		{
			for (int i = 0; i < nodeValue.length(); i++)
			{
				char ch = nodeValue.charAt(i);
				switch (ch)
				{
				case '\n':
				case '\r':
				case '\t':
					return true;
				}
			}

			return false;
		}
	}

	public Object getCellEditorValue()
	{
		return this.delegate.getCellEditorValue();
	}

	public boolean isCellEditable(EventObject anEvent)
	{
		return this.delegate.isCellEditable(anEvent);
	}

	public boolean shouldSelectCell(EventObject anEvent)
	{
		return this.delegate.shouldSelectCell(anEvent);
	}

	public boolean stopCellEditing()
	{
		return this.delegate.stopCellEditing();
	}

	public void cancelCellEditing()
	{
		this.delegate.cancelCellEditing();
	}

	public void addCellEditorListener(CellEditorListener l)
	{
		this.delegate.addCellEditorListener(l);
	}

	public void removeCellEditorListener(CellEditorListener l)
	{
		this.delegate.removeCellEditorListener(l);
	}

	public final void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == this.multiTextButton)
		{
			// The table model must be a TreeViewModel over a DomTreeModel2, and the table must be
			// a TreeTable, or these casts fail.
			TreeViewModel treeModel = (TreeViewModel) this.table.getModel();
			DomTreeModel2 domTreeModel = (DomTreeModel2) treeModel.nodeModel;
			// If text nodes are already shown, the user is told how to turn that mode off and
			// nothing changes.
			if(domTreeModel.isShowTextNodes())
			{
				JOptionPane.showMessageDialog(Frame.getInstance(), "To turn off textMode uncheck the Show textnodes located below the table", "Already in textMode", JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			domTreeModel.updateView((TreeTable) this.table, true);
		}
		else
		{
			// Inline editing is cancelled first, so uncommitted text is dropped before the hook
			// runs; the cr and edit buttons both lead to onEdit.
			this.delegate.cancelCellEditing();
			if (e.getSource() == this.viewButton) {
				this.onView(this.table, this.row, this.column);
			} else {
				this.onEdit(this.table, this.row, this.column);
			}
		}

	}

	protected abstract void onEdit(JTable table, int row, int column);

	protected abstract void onView(JTable table, int row, int column);
}
