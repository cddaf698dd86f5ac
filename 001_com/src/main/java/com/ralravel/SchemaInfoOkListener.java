/*
 * Loads the DTD or schema named in the dialog's path field when OK is pressed. The text picks one
 * of three routes: a file: URI, any other text not starting with "http:" resolved against the
 * schema's base URI, or an http: URL fetched over the network. Each route that succeeds stores the
 * fetched bytes and a system id on the dialog's schema, passes true to setAction and disposes the
 * dialog. Failures are shown in message boxes and leave the dialog open for another attempt.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.JOptionPane;

import org.apache.xerces.impl.XMLEntityManager;
import org.apache.xerces.util.URI.MalformedURIException;

/**
 * Dailog callback to respond to oK event
 * in dialog
 */
final class SchemaInfoOkListener implements ActionListener
{
  private SchemaInfoDialog dialog;

  SchemaInfoOkListener( SchemaInfoDialog dialog)
  {
    super();
    this.dialog = dialog;
  }

  public final void actionPerformed( ActionEvent e)
  {
    System.out.println( "Ok pressed");
    try
    {
      String path = this.dialog.pathField.getText();
      // A blank or whitespace-only path is rejected before any parsing.
      if( this.dialog.pathField.getText().trim().length() == 0)
      {
        JOptionPane.showMessageDialog(
          this.dialog,
          "Please give a file or http location",
          "Input error",
          JOptionPane.ERROR_MESSAGE);

        return;
      }

      else if( this.dialog.pathField.getText().toLowerCase().startsWith( "file:"))
      {
        // Text starting with "file:" in any letter case is parsed as a URI. A malformed one raises
        // URISyntaxException, which is reported as a syntax error.
        URI uri = new URI( this.dialog.pathField.getText());
        File file = FileUtils.uriToFile( uri);

        if( ! file.exists())
        {
          throw new FileNotFoundException( file.getAbsolutePath() + " does not exist");
        } 
        if( ! file.canRead())
        {
          throw new IOException( file.getAbsolutePath() + " does not exist");
        }
        byte[] contents =
          FileUtils.fetchWithProgress(
            file.toURI().toURL(),
            this.dialog,
            "File Connection",
            "Loading DTD/Schema "  + file.getName(),
            true);

        // A null result ends the handler without touching the schema or closing the dialog.
        if( contents == null)
        {
          return;
        }
        this.dialog.schema.content = contents;
        // The system id is the local absolute path, not the URI as typed.
        this.dialog.schema.systemId = file.getAbsolutePath();
        this.dialog.schema.setAction( true);
        this.dialog.dispose();
      }
      else if( ! this.dialog.pathField.getText().toLowerCase().startsWith( "http:"))
      {
        // Relative paths are expanded against the schema's base URI, so they resolve next to the
        // referring document.
        String expandedPath = XMLEntityManager.expandSystemId(
          this.dialog.pathField.getText(),
          this.dialog.schema.baseUri,
          false);

        System.out.println( "Expanded user uri " + expandedPath); 

        File file = null;
        // If expansion returns null, the raw text is used as a file path. A "file:" result is
        // converted through a URI, and any other result is treated directly as a path.
        if( expandedPath != null)
        {
          if( expandedPath.toLowerCase().startsWith( "file:"))
          {
            URI uri = new URI( expandedPath);
            file = FileUtils.uriToFile( uri);   
          }
          else
          {
            file = new File( expandedPath);  
          }
        }
        else
        {
          file = new File( this.dialog.pathField.getText());
        }

        if( ! file.exists())
        {
          throw new FileNotFoundException( file.getAbsolutePath() + " does not exist");
        } 
        if( ! file.canRead())
        {
          throw new IOException( file.getAbsolutePath() + " does not exist");
        }
        byte[] contents =
          FileUtils.fetchWithProgress(
            file.toURI().toURL(),
            this.dialog,
            "File Connection",
            "Loading DTD/Schema "  + file.getName(),
            true);
        if( contents == null)
        {
          return;
        }
        this.dialog.schema.content = contents;
        this.dialog.schema.systemId = file.getAbsolutePath();
        this.dialog.schema.setAction( true);
        this.dialog.dispose();
      }
      else
      {
        // A malformed URL raises MalformedURLException, which is an IOException, so it is reported
        // as a file IO error.
        byte[] contents =
          FileUtils.fetchWithProgress(
            new URL( this.dialog.pathField.getText()),
            this.dialog,
            "Http Connection",
            "Loading DTD/Schema "  + (new URL( this.dialog.pathField.getText())).getHost(),
            true);

        if( contents == null)
        {
          return;
        }

        this.dialog.schema.content = contents;
        // For http locations, the system id is the text exactly as typed.
        this.dialog.schema.systemId = this.dialog.pathField.getText();
        this.dialog.schema.setAction( true);
        this.dialog.dispose();
      }
    }
    catch( java.io.FileNotFoundException fe)
    {
      // FileNotFoundException is caught before its parent IOException, so missing files get this
      // specific message.
      JOptionPane.showMessageDialog(
          this.dialog,
          "Specfy an existing file",
          "File Path Error",
          JOptionPane.ERROR_MESSAGE);
    }
    catch( MalformedURIException mal)
    {
      // Xerces raises this when expanding the system id against the base URI.
      JOptionPane.showMessageDialog(
          this.dialog,
          mal.toString(),
          "File syntax error",
          JOptionPane.ERROR_MESSAGE);
    }
    catch( IOException ie)
    {
      JOptionPane.showMessageDialog(
          this.dialog,
          ie.toString(),
          "File IO Error",
          JOptionPane.ERROR_MESSAGE);
    }
    catch( URISyntaxException ie)
    {
      JOptionPane.showMessageDialog(
          this.dialog,
          ie.toString(),
          "File syntax error",
          JOptionPane.ERROR_MESSAGE);
    }
    catch( Exception ie)
    {
      JOptionPane.showMessageDialog(
          this.dialog,
          ie.toString(),
          "IO Error",
          JOptionPane.ERROR_MESSAGE);
    }
  }
}
