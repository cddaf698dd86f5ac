/*
 * Tab panel showing the source's schema mapping table model in a JTable, with a toolbar of add,
 * remove, edit, schema tree, zoom and remove-all actions, all built once in the constructor and
 * stored in the inherited component field. Model changes and row selection are passed to listeners
 * that receive this panel. Whenever the tab becomes current, the columns are sized to their
 * contents, falling back to fixed widths when the table is empty. The node, validation and problem
 * callbacks of NodeEventHandler do nothing here.
 */
package com.ralravel;

import com.dd.xml.sources.XMLSource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Enumeration;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.w3c.dom.Node;

public final class MappingTablePanel extends NodeEventHandler {
	/**
	 * Shared with the sizing methods, which read its column model and renderers.
	 */
	JTable table;    
    private JToolBar toolBar = new JToolBar();
    
    /**
     * A panel for selection of links which are available as schemamappings.
     * 
     * @param windowTitle String
     * @param source XMLSource
     */
    public MappingTablePanel(String windowTitle, XMLSource source) {
        super(windowTitle, false);
        table = new JTable(source.getMappingTableModel());
        // The listener receives this panel, so it can react to any change in the shared mapping
        // model.
        source.getMappingTableModel().addTableModelListener(new EmptyTableModelListener(this));
        table.setShowGrid(true);
        table.setGridColor(new Color(234, 234, 234));
        resetColumnWidths();
		table.getSelectionModel().addListSelectionListener(new SelectedRowListener(this));
		toolBar.addSeparator(new Dimension(16, 24));
		TableColumnModel model = table.getColumnModel();
		// Each of the first three columns gets its own renderer instance; the model is expected to
		// have at least three columns.
		model.getColumn(0).setCellRenderer(new SchemaSourceCellRenderer(this, false));    			
		model.getColumn(1).setCellRenderer(new SchemaSourceCellRenderer(this, false));
		model.getColumn(2).setCellRenderer(new SchemaSourceCellRenderer(this, false));
		toolBar.add(new AddMappingAction(table, source));
		toolBar.add(new RemoveMappingAction(table, source));
		toolBar.add(new EditMappingAction(table, source));
		toolBar.add(new SchemaTreeAction(table, source));
		toolBar.addSeparator();
		toolBar.add(new ZoomAction(table));
        // The glue pushes the remove-all action to the far end of the toolbar, away from the
        // others.
        toolBar.add(Box.createHorizontalGlue());
        toolBar.add(new RemoveAllMappingsAction(table, source));
        JPanel basePanel = new JPanel(new BorderLayout());
		basePanel.add(toolBar, BorderLayout.NORTH);
        basePanel.add(new JScrollPane(table), BorderLayout.CENTER);
        // The inherited component field is what the parent shows for this panel.
        component = basePanel;
    }
    /**
     * Fixed preferred widths of 300, 300 and 20 pixels, used initially and whenever the table has
     * no rows.
     */
    private void resetColumnWidths() {
        TableColumnModel model = table.getColumnModel();
        model.getColumn(0).setPreferredWidth(300);
        model.getColumn(1).setPreferredWidth(300);
        model.getColumn(2).setPreferredWidth(20);
    }
	
	/**
	 * Resizes the table columns to yield the smallest width possible for displaying the 
	 * contents of the table.
	 */
	private void resizeColumnsToContent() {
	    if (table == null) return;
		JTableHeader header = table.getTableHeader();
		int rows = table.getRowCount();
	    // With no rows only the header would count, so the fixed widths are used instead.
	    if (rows == 0) {
	        resetColumnWidths();
	        return;
		}
	    Enumeration columns = table.getColumnModel().getColumns();
		while (columns.hasMoreElements()) {
			TableColumn column = (TableColumn)columns.nextElement();
			// The view index of the column, which the renderers and getValueAt below expect.
			int col = header.getColumnModel().getColumnIndex(column.getIdentifier());
			TableCellRenderer renderer =
			table.getTableHeader().getDefaultRenderer();
			TableCellRenderer tmpRenderer = null;
			// render the header
			Component comp =
			renderer.getTableCellRendererComponent(table, column.getIdentifier(), false, false, -1, col);
			// The width starts at the header's width and grows to the widest cell; header 40 px
			// and cells 120 and 90 px give 120 plus the intercell spacing.
			int width = (int)comp.getPreferredSize().getWidth();
			// check the renderer of every cell in the column
			for (int row = 0; row < rows; row++) {
				tmpRenderer = table.getCellRenderer(row, col);
	            comp = tmpRenderer.getTableCellRendererComponent(table, table.getValueAt(row, col), false, false, row, col);
				width = Math.max(width, (int)comp.getPreferredSize().getWidth());
			}
			// Marks this column as the one being resized, which JTable's layout uses when
			// distributing the new width.
			header.setResizingColumn(column);
	        column.setWidth(width + table.getIntercellSpacing().width);
		}
	}
    
	/**
	 * callback-notification of this panel becoming current by a tabposition change
	 * in the parent tabbedpane component. 
	 */
	@Override
	public final void onTabSelected() {
        System.out.println(getClass() + " tabSelected");
        resizeColumnsToContent();
	}
    
	@Override
	public final void reset() {}
	@Override
	public final void refresh() {}
	@Override
	public final void onValidated() {}
	@Override
	public final void loadNode(Node domNode) {}
	@Override
	public final void onNodeRemoved(Node domNode, Node parentDomNode, int index) {}
	@Override
	public final void updateNode(Node domNode) {}
	@Override
	public final void onNodeInserted(Node domNode) {}
	@Override
	public final void onProblemSelected(XmlProblem newDomError) {}
	@Override
	public final void onNodeModified(Node domNode) {}
	@Override
    public final Action[] getMenuActions(Object source) {
        // No menu actions are offered for any source object.
        return null;
    }
	@Override
    public final Action[] getToolbarActions() {
        // An empty array rather than null, so callers can iterate it without a check.
        return new Action[0];
    }
    
	@Override
	public final void setIndex(int newIndex) {}
}
