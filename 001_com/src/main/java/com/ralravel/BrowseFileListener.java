/*
 * Opens a file-only chooser over the schema dialog and, when the user approves, copies the chosen
 * file's absolute path into the dialog's path field. If the base URI field holds an existing local
 * path, the chooser starts with that file selected.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

/**
 *  Dialog callback to show file browser dialog
 */

final class BrowseFileListener implements ActionListener
{
  private SchemaInfoDialog dialog;

  BrowseFileListener( final SchemaInfoDialog dialog)
  {
    super();
    this.dialog = dialog;
  }

  public final void actionPerformed( ActionEvent e)
  {
    final JFileChooser dialog = new JFileChooser();

    dialog.setDialogTitle( "Choose document");
    dialog.setFileSelectionMode( JFileChooser.FILES_ONLY);

    try
    {
      // Values starting with "http" in any letter case are not treated as local paths. Any
      // exception from reading the field or probing the file is swallowed, so the chooser still
      // opens.
      if( this.dialog.baseUriField.getText() != null && 
          this.dialog.baseUriField.getText().trim().length() > 0 && 
          ! this.dialog.baseUriField.getText().toLowerCase().startsWith( "http"))
      {
        File baseFile = new File( this.dialog.baseUriField.getText());

        if( baseFile.exists())
        {
          dialog.setSelectedFile( baseFile);
        }
        else
        {
          System.out.println( "file " + baseFile.getAbsolutePath() + "does not exits");
        }
      }
    }
    catch( Exception ex)
    {

    }

    int result = dialog.showOpenDialog( this.dialog);

    // Cancel or error results leave pathField unchanged.
    switch( result)
    {
      case JFileChooser.APPROVE_OPTION:
        this.dialog.pathField.setText( dialog.getSelectedFile().getAbsolutePath());
        break;
      default:
        break;

    }
  }
}
