/*
 * Checks the schema location typed into a TextInputPopup when OK is pressed. It first offers to
 * switch the schema type index when the text ends in dtd or xsd against the chosen type, then
 * resolves the text as a file: URI, an http: URL or a path expanded against the popup's file URI.
 * Only when the content loads through FileUtils.fetchWithProgress are the schema path and accepted
 * action stored and the popup closed; failures are reported in message dialogs and leave it open.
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
 * Listens to the ok action of the Ok action button.<br/>
 * 'Okaction' consists of cheking if the url is allowed.<br/> 
 * This Listener first check the url or prt/file path.
 */
public final class SchemaOkListener implements ActionListener
{
   private TextInputPopup dialog;
   
   public SchemaOkListener(TextInputPopup dialog)
   {
      this.dialog = dialog;
   }
   
   public final void actionPerformed(ActionEvent e)
   {
      System.out.println("Ok pressed");
      // Index 0 is treated as the xsd type and 1 as dtd here; the suffix check ignores case and
      // surrounding spaces, e.g. " a.DTD " matches.
      if ((dialog.data.schemaTypeIndex == 0) && dialog.textField.getText().trim().toLowerCase().endsWith("dtd"))
      {
         int result = JOptionPane.showConfirmDialog(dialog, "Looks like a dtd, change the schematype to dtd ?", "Change schematype", JOptionPane.YES_NO_OPTION);
         if (result == JOptionPane.YES_OPTION)
         {
            dialog.data.schemaTypeIndex = 1;
         }
      }
      else if ((dialog.data.schemaTypeIndex == 1) && dialog.textField.getText().trim().toLowerCase().endsWith("xsd"))
      {
         int result = JOptionPane.showConfirmDialog(dialog, "Looks like a xsd, change the schematype to xsd ?", "Change schematype", JOptionPane.YES_NO_OPTION);
         if (result == JOptionPane.YES_OPTION)
         {
            dialog.data.schemaTypeIndex = 0;
         }
      }

      try
      {
         String txt = dialog.textField.getText();
         // Blank text is rejected before any parsing; the popup stays open.
         if (dialog.textField.getText().trim().length() == 0)
         {
            JOptionPane.showMessageDialog(dialog, "Please give a file or http location", "Input error", JOptionPane.ERROR_MESSAGE);
            return;
         }
         //check if the url is legal
         //check if the file is ok
         if (dialog.textField.getText().toLowerCase().startsWith("file:"))
         {
            //just use it !!, excude the expansion
            URI u = new URI(dialog.textField.getText());
            // A file: URI is converted straight to a File and not expanded against the document
            // location.
            File tmp = FileUtils.uriToFile(u);
            if (!tmp.exists())
            {
               throw new FileNotFoundException(tmp.getAbsolutePath() + " does not exist");
            }
            else if (!tmp.canRead())
            {
               throw new IOException(tmp.getAbsolutePath() + " does not exist");
            }
            // A null result from the fetch leaves the popup open, and this code shows no message
            // of its own for it.
            byte[] content = FileUtils.fetchWithProgress(tmp.toURI().toURL(), dialog, "File Connection", "Loading DTD/Schema " + tmp.getName(), true);
            if (content != null)
            {
               dialog.data.schemaPath = tmp.getAbsolutePath();
               dialog.data.setAction(true);
               dialog.dispose();
            }
            return;
         }
         //same for http://
         if (dialog.textField.getText().toLowerCase().startsWith("http:"))
         {
            //just use it
            URL url = new URL(dialog.textField.getText());
            // For http: the location is stored as typed, not as a file path, and no existence
            // check is made before fetching.
            byte[] content = FileUtils.fetchWithProgress(url, dialog, "Http Connection", "Loading DTD/Schema " + new URL(dialog.textField.getText()).getHost(), true);
            if (content == null)
            {
               return;
            }
            dialog.data.schemaPath = dialog.textField.getText();
            dialog.data.setAction(true);
            dialog.dispose();
            return;
         }

         //probaly a relative path...
         String p = XMLEntityManager.expandSystemId(dialog.textField.getText(), dialog.data.fileUri, false);
         System.out.println("Expanded user uri " + p);
         File tmp = null;
         // When expansion yields null, the raw text is used as a plain file path; an expanded
         // file: result is turned into a File through its URI.
         if (p != null)
         {
            if (p.toLowerCase().startsWith("file:"))
            {
               URI u = new URI(p);
               tmp = FileUtils.uriToFile(u);
            }
            else
            {
               tmp = new File(p);
            }
         }
         else
         {
            tmp = new File(dialog.textField.getText());
         }
         // Existence and readability are checked here so the user gets a specific file error
         // rather than a fetch failure.
         if (!tmp.exists())
         {
            throw new FileNotFoundException(tmp.getAbsolutePath() + " does not exist");
         }
         else
         {
            if (!tmp.canRead())
            {
               throw new IOException(tmp.getAbsolutePath() + " does not exist");
            }
            byte[] content = FileUtils.fetchWithProgress(tmp.toURI().toURL(), dialog, "File Connection", "Loading DTD/Schema " + tmp.getName(), true);
            if (content != null)
            {
               dialog.data.schemaPath = tmp.getAbsolutePath();
               dialog.data.setAction(true);
               dialog.dispose();
            }
            return;
         }
      }
      catch (FileNotFoundException ex)
      {
         // FileNotFoundException is a subclass of IOException, so its handler must come before the
         // IOException one to give its own message.
         JOptionPane.showMessageDialog(dialog, "Specfy an existing file", "File Path Error", JOptionPane.ERROR_MESSAGE);
      }
      catch (MalformedURIException ex)
      {
         JOptionPane.showMessageDialog(dialog, ex.toString(), "File syntax error", JOptionPane.ERROR_MESSAGE);
      }
      catch (IOException ex)
      {
         JOptionPane.showMessageDialog(dialog, ex.toString(), "File IO Error", JOptionPane.ERROR_MESSAGE);
      }
      catch (URISyntaxException ex)
      {
         JOptionPane.showMessageDialog(dialog, ex.toString(), "File syntax error", JOptionPane.ERROR_MESSAGE);
      }
      catch (Exception ex)
      {
         // Any other exception, such as a runtime error from the fetch, is shown with its text
         // instead of escaping the listener.
         JOptionPane.showMessageDialog(dialog, ex.toString(), "IO Error", JOptionPane.ERROR_MESSAGE);
      }
   }
}
