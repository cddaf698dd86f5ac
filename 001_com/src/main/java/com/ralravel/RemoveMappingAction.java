/*
 * Swing action that deletes the selected row of a schema mapping table, then clears the XML
 * source's grammar pool and revalidates when auto validation is on. A listener on the table's
 * selection model is given this action.
 */
package com.ralravel;

import com.dd.resources.images.ImageResourceLoader;
import com.dd.xml.sources.XMLSource;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JTable;

/**
 * Removes a selected mapping from the table and the XMLSource
 *
 */
public final class RemoveMappingAction extends AbstractAction
{
   private JTable table;

   private XMLSource xmlSource;

   public RemoveMappingAction(JTable table, XMLSource xmlSource)
   {
      super("Remove mapping");
      this.xmlSource = xmlSource;
      this.table = table;

      URL url = ImageResourceLoader.class.getResource("list-remove.png");
      if (url != null)
      {
         putValue(SMALL_ICON, new ImageIcon(url));
      }
      putValue(SHORT_DESCRIPTION, "Remove the selected mapping");

      //should depend on the selection
      setEnabled(isEnabled());
      table.getSelectionModel().addListSelectionListener(new SelectionChangeListener(this));
   }

   public final void actionPerformed(ActionEvent e)
   {
      if (table.getSelectedRow() >= 0)
      {
         //remove the mapping from the table
         SchemaTableModel m = (SchemaTableModel) table.getModel();
         // The row is read once so the model removal and the deleted-rows event use the same
         // index.
         int row = table.getSelectedRow();
         m.mappings.removeMappingAt(row);
         m.fireTableRowsDeleted(row, row);
         // Cached grammars are cleared before any revalidation, so validation runs after the
         // mapping list has changed.
         xmlSource.clearGrammarPool();
         if (xmlSource.isAutoValidating())
         {
            xmlSource.validateXML();
         }
      }
   }

   /**
    * Overriden to be only true when there are selected rows.
    */
   public final boolean isEnabled()
   {
      // getSelectedRow returns -1 with no selection, so the action is enabled only while a row is
      // selected.
      if (table.getSelectedRow() >= 0)
      {
         return true;
      }
      return false;
   }
}
