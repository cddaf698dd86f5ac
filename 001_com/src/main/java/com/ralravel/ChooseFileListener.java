/*
 * Opens a file chooser for an AssignDtdDialog and writes the absolute path of the chosen file into
 * the dialog's pathField. When the dialog's baseUriField holds non-blank text that does not start
 * with "http", that text is tried as a local path and preselected in the chooser if the file
 * exists.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

final class ChooseFileListener implements ActionListener
{
    private AssignDtdDialog panel;

    ChooseFileListener( final AssignDtdDialog panel )
    {
        super();
        this.panel = panel;
    }

    public final void actionPerformed( final ActionEvent event )
    {
        final JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle( "Choose document" );
        chooser.setFileSelectionMode( JFileChooser.FILES_ONLY );
        // set current directory to new file
        File file = null;

        try
        {
            // Any exception raised while preselecting is caught below and ignored, so the chooser
            // still opens with no preselection.
            if( ( panel.baseUriField.getText().trim().length() > 0 ) && ( panel.baseUriField.getText() != null ) )
            {
                if( !panel.baseUriField.getText().toLowerCase().startsWith( "http" ) )
                {
                    file = new File( panel.baseUriField.getText() );

                    if( file.exists() )
                    {
                        chooser.setSelectedFile( file );
                    }
                    else
                    {
                        System.out.println( "file " + file.getAbsolutePath() + "does not exits" );
                    }
                }
            }
        }
        catch( final Exception e )
        {
        }

        // Blocks until the user closes the chooser; the dialog panel is its parent.
        int result = chooser.showOpenDialog( panel );

        switch( result )
        {
            // Only an approved choice touches pathField; cancel or an error result leaves the
            // field as it was.
            case JFileChooser.APPROVE_OPTION:
                file = chooser.getSelectedFile();
                panel.pathField.setText( file.getAbsolutePath() );

                break;

            default:
                break;
        }
    }
}
