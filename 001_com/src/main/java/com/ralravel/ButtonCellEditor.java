package com.ralravel;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Table editor callback to respond to click to expande or contrac root tree node
 */
 
public final class ButtonCellEditor extends NullCellEditor implements TableCellEditor 
{
  private TreeTable table;

  public ButtonCellEditor( final TreeTable table)
  {
    super();
    this.table = table;
  }
  public final Component getTableCellEditorComponent(
    JTable table,
    Object value,
    boolean isSelected,
    int row,
    int column) 
  {

    // Every cell edits with the shared tree component, whatever the row or value.
    return this.table.tree;     
  }

  /**
   * Editing never starts. A mouse event is forwarded to the tree instead, and false is always
   * returned.
   */
  public final boolean isCellEditable(EventObject ev) 
  {
    if( ev instanceof MouseEvent) 
    {
      // Searches from the last column for one whose class is TreeTableModel, and uses only the
      // first match.
      for( int i=this.table.getColumnCount()-1; i >= 0; i--)
      {
        if( this.table.getColumnClass(i) == TreeTableModel.class)
        {
          MouseEvent me = (MouseEvent)ev;
          // x is shifted by that column's left edge and y is passed unchanged. A click at x=130 on
          // a column starting at 100 reaches the tree at x=30.
          MouseEvent newEvent = new MouseEvent(
            this.table.tree,
            MouseEvent.MOUSE_PRESSED,
            me.getWhen(),
            me.getModifiers(),
            me.getX() - this.table.getCellRect( 0, i, true).x,
            me.getY(),
            me.getClickCount(),
            me.isPopupTrigger());

          // Both a press and a matching release are sent, each with the original time, modifiers
          // and click count.
          this.table.tree.dispatchEvent( newEvent);


          // Redispatch to tree to display the pushed button ...

          newEvent = new MouseEvent(
            this.table.tree,
            MouseEvent.MOUSE_RELEASED,
            me.getWhen(),
            me.getModifiers(),
            me.getX() - this.table.getCellRect( 0, i, true).x,
            me.getY(),
            me.getClickCount(),
            me.isPopupTrigger());

          this.table.tree.dispatchEvent( newEvent);
          break;
        }
      }
    }
    return false;
  }
}
