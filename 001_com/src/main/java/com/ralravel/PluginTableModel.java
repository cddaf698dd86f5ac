/*
 * Table model that shows a list of PlugIn objects as rows with five fixed columns: provider, name,
 * version, version date and implementing class name.
 */
package com.ralravel;

import com.dd.pluggins.PlugIn;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public final class PluginTableModel extends AbstractTableModel
{

   //~ Instance fields --------------------------------------------------------

   private final String[] columnNames =
      {
         "Provider", "PlugIn Name", "Version", "Version Date", "Id"
      };

   /**
    * Stored as given by the constructor; row count and cell values are read from it on every call,
    * and null means an empty table.
    */
   private ArrayList plugins;

   //~ Constructors -----------------------------------------------------------

   /**
    *Creates a new PluginTableModel object.
    */
   public PluginTableModel(ArrayList plugins)
   {
      this.plugins = plugins;
   }

   //~ Methods ----------------------------------------------------------------

   @Override
   public final int getRowCount()
   {

      if (plugins != null)
      {
         return plugins.size();
      }
      else
      {
         return 0;
      }
   }

   /**
    *This returns the number of columns.
    *
    *@return the number of columns in the table
    */
   @Override
   public final int getColumnCount()
   {
      // Always 5, the length of columnNames.
      return columnNames.length;
   }

   @Override
   public final String getColumnName(int col)
   {
      // A column index outside 0 to 4 throws ArrayIndexOutOfBoundsException here.
      return columnNames[col];
   }

   @Override
   public final Object getValueAt(int row, int col)
   {

      // Every list element must be a PlugIn, or this cast throws ClassCastException.
      PlugIn plugin = (PlugIn) plugins.get(row);

      switch (col)
      {

         case 0:
            return plugin.getProvider();

         case 1:
            return plugin.getName();

         case 2:
            return plugin.getVersion();

         case 3:
            return plugin.getVersionDate();

         case 4:
            // The Id column shows the fully qualified class name of the plugin, e.g. an instance
            // of a.b.MyPlugIn shows "a.b.MyPlugIn".
            return plugin.getClass()
                         .getName();

         default:
            // Any other column index yields an empty string instead of failing.
            return "";
      }
   }
}
