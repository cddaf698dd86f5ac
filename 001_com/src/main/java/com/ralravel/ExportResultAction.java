/*
 * Exports the rows of an XPathPanel's table as delimited text. actionPerformed shows a save
 * chooser that starts in the remembered last directory and carries an output options button. The
 * OutputOptionsAction behind that button is created on first use and kept, so its options persist
 * between exports. If the file exists, the user must confirm replacing it. writeTable then writes
 * the rows, and on success the file's parent directory is stored as the new last directory.
 */
package com.ralravel;

import com.dd.resources.images.ImageResourceLoader;
import com.ralravel.xmlspear.Preferences;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Menu callback to export result table
 */
 
public final class ExportResultAction extends AbstractAction
{
  private XPathPanel table;
  /**
   * Stays null until the first actionPerformed. writeTable reads its options, so it relies on
   * actionPerformed having created it.
   */
  private OutputOptionsAction accessory=  null;

  public ExportResultAction( XPathPanel table)
  {
    super("Export result table");
    this.table = table;
    URL  url = ImageResourceLoader.class.getResource("floppy_blue.png");
    if( url != null)
    {
      this.putValue( Action.SMALL_ICON, new ImageIcon( url));
    }
    this.putValue(Action.SHORT_DESCRIPTION, "Export the resul table to a delimited text file");

  }


  public final void actionPerformed(ActionEvent e)
  {
    final OverwriteFileChooser dialog = new OverwriteFileChooser();

    dialog.setDialogTitle( "Save As...");
    dialog.setFileSelectionMode(JFileChooser.FILES_ONLY);
    dialog.addChoosableFileFilter( new TextFileFilter());

    // A last directory that is missing, unreadable or fails to load is ignored, and the chooser
    // keeps its default location.
    if( Preferences.getLastDirectory() != null)
    {
      try
      {
        File last = new File( Preferences.getLastDirectory());
        if( last.exists() && last.canRead())
        {
          dialog.setCurrentDirectory( (File)last);
        }
      }
      catch( Exception ex)
      {
      }
      finally
      {
      }
    }


    final JPanel acc = new JPanel( new BorderLayout());
    if( this.accessory == null)
    {
      this.accessory = new OutputOptionsAction();
    }
    acc.add( new JButton( this.accessory), BorderLayout.SOUTH);
    acc.add( new JPanel(), BorderLayout.CENTER);
    dialog.setAccessory( acc);

    int result = dialog.showSaveDialog( com.dd.gui.components.Frame.getInstance());

    if( result == JFileChooser.APPROVE_OPTION && dialog.getSelectedFile() != null)
    {
      if( dialog.getSelectedFile().exists())
      {
        // Index 0 is Cancel and 1 is Replace. Closing the dialog without choosing returns -1,
        // which also aborts the export.
        final Object[] options = {"Cancel", "Replace"};
        int proceed = javax.swing.JOptionPane.showOptionDialog( 
          com.dd.gui.components.Frame.getInstance(), 
          "A file with the same name already exists. If you choose to replace it, the contents will be overwritten",
          "Replace alert",
          javax.swing.JOptionPane.YES_NO_CANCEL_OPTION,
          javax.swing.JOptionPane.WARNING_MESSAGE,
          null,
          options,
          options[1]);
        // only the "Replace" option (index 1) may overwrite the file
        if( proceed != 1 )
        {
          return;
        }
      }

      boolean success = writeTable( dialog.getSelectedFile());
      // The directory is remembered only after a successful write, and only when the selected file
      // has a parent.
      if( success && dialog.getSelectedFile().getParentFile() != null)
      {
                  Preferences.setLastDirectory( dialog.getSelectedFile().getParentFile().getAbsolutePath());
      }
    }
  }

  /**
   * Writes one line per table row: the rendered text of column 0, the separator, the rendered text
   * of column 1, then the chosen line separator. Text comes from each cell's renderer, so the file
   * matches what the table displays, and the renderers must return JLabel components. Returns
   * false when writing or closing the writer throws an IOException.
   */
  private boolean writeTable( File file)
  {
    FileOutputStream out = null;
    BufferedWriter writer = null;
    boolean success = true;
    try
    {
      out = new FileOutputStream( file);

      //check for utf-8 BOM ...
      if( this.accessory.options.writeBom && this.accessory.options.encoding.equals( "UTF-8"))
      {
        System.out.println( this.getClass() + " write BOM in output");
        // These three bytes go straight to the stream before the writer wraps it. They are written
        // only when the encoding name equals "UTF-8" exactly, so a lowercase "utf-8" gets no byte
        // order mark.
        out.write( new byte[]{ (byte)0xEF, (byte)0xBB, (byte)0xBF});
      }

      // An unsupported encoding name throws UnsupportedEncodingException, which is an IOException,
      // so the export returns false.
      writer = new BufferedWriter(
                 new OutputStreamWriter( out, this.accessory.options.encoding));

      String sep = this.accessory.options.columnSeparator;

      // An empty table yields a file holding nothing, or only the byte order mark.
      for( int i=0; i < this.table.table.getRowCount(); i++)
      {
       String key = ((JLabel)this.table.table.getCellRenderer( i, 0).
          getTableCellRendererComponent( 
            this.table.table, 
            this.table.table.getValueAt( i, 0), 
            false, 
            false, 
            i,  0)).getText();
        String value = ((JLabel)this.table.table.getCellRenderer( i, 1).
          getTableCellRendererComponent( 
            this.table.table, 
            this.table.table.getValueAt( i, 1), 
            false, 
            false, 
            i,  1)).getText();
        writer.write( key + sep + value);
        writer.write( this.accessory.options.lineSeparator);
      }
    }
    catch( IOException ex) 
    {
      ex.printStackTrace();
      success = false;
    }
    finally
    {
      // A failed writer close marks the export as failed; other close errors are swallowed. If the
      // writer was never created, its close fails silently and the stream is still closed directly.
      try{ writer.close();}
      catch( IOException e){ e.printStackTrace(); success = false;}
      catch( Exception e){}
      try{ out.close();}
      catch( Exception e){}
    }

    return success;
  }

}
