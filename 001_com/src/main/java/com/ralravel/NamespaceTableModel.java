/*
 * Table model that shows a NamespaceMap in two columns, prefix and namespace, with one row per
 * entry in the map's bindings, no editable cells and zero rows when the map is null.
 */
package com.ralravel;

import javax.swing.table.AbstractTableModel;

public final class NamespaceTableModel extends AbstractTableModel {
	private	String[] columnNames={"prefix","namespace"};
	private NamespaceMap	namespaces;
	public NamespaceTableModel(ValuePopup popup,NamespaceMap map) {
		this.namespaces = map;
	}
    public final int getColumnCount() {
	return columnNames.length;
    }
    
    public final int getRowCount() {
	if(namespaces == null)
	    return 0;
	return namespaces.bindings.size();
    }
    
    public final String getColumnName(int col) {
	return columnNames[col];
    }
    
    public final boolean isCellEditable(int row, int col)
    {
	return false;
    }
    
    public final  Class	getColumnClass(int col)  {
	return NamespaceMap.class;
    }
    
    /**
     * Every cell returns the same NamespaceMap object whatever the row or column, matching the
     * class that getColumnClass reports.
     */
    public final Object getValueAt(int row, int col) {
	return namespaces;	
    }
    
}
