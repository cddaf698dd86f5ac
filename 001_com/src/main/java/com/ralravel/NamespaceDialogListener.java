/*
 * Checks the namespace and location typed into the edit dialog, loads the DTD or schema found
 * there, and on success stores both in the dialog's settings and closes the dialog. The location
 * takes one of three routes: a file: URI, an http: URL, or any other text, which is resolved
 * against the settings' base URI. Each route fetches the bytes with a progress display and commits
 * only when bytes come back. Every error becomes a message dialog and leaves the dialog open for
 * another try.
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

/**
 * Handles the Ok button of the namespace dialog.
 *
 */
public final class NamespaceDialogListener implements ActionListener {
  private EditDialog dialog;

    public NamespaceDialogListener(EditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {

        System.out.println("Ok pressed");

        String namespace = dialog.valueField.getText();

        if (namespace != null) {
            // The literal text "null", an empty field and a field of only spaces all mean no
            // namespace, which is rejected just below.
            if (namespace.equals("null")) { // set the string to null
                namespace = null;
            } else {
                if (namespace.trim().equals("")) {
                    namespace = null;
                }
            }
        }

        if (namespace == null) {
            JOptionPane.showMessageDialog(dialog,
                    "Specify a namespace", "NameSpace Error",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        // The namespace is stored before the location is checked, so it stays in the settings even
        // when the location then fails.
        this.dialog.settings.nameSpace = namespace.toString();

        try{

            if(dialog.nameField.getText().trim().length() == 0){
                JOptionPane.showMessageDialog(dialog,
                        "Please give a file or http location", "Input error",
                        JOptionPane.ERROR_MESSAGE);
                return;
            }


            // The prefix test ignores case, so "FILE:/tmp/a.xsd" also takes this branch.
            if(dialog.nameField.getText().toLowerCase().startsWith("file:")){

                URI uri = new URI(dialog.nameField.getText());
                File file = FileUtils.uriToFile(uri);

                if(!file.exists()){
                    throw new java.io.FileNotFoundException(file.getAbsolutePath() + " does not exist");
                }

                if(!file.canRead()){
                    throw new java.io.IOException(file.getAbsolutePath() + " does not exist");
                }

                // The fetched bytes serve only as proof that the location can be read; on a null
                // result this method shows no message and leaves the dialog open.
                byte[] bytes =  FileUtils.fetchWithProgress(file.toURI().toURL(),dialog,"File Connection","Loading DTD/Schema " + file.getName(),true);

                if(bytes != null){
                    dialog.settings.location = file.getAbsolutePath();
                    dialog.settings.setAction(true);
                    dialog.dispose();
                }
                return;
            }

            // Only "http:" is matched here; any other scheme, including "https:", falls through to
            // the general branch below.
            if(dialog.nameField.getText().toLowerCase().startsWith("http:")){

                URL url = new URL(dialog.nameField.getText());

                byte[] bytes =  FileUtils.fetchWithProgress(new URL(dialog.nameField.getText()),dialog,"Http Connection","Loading DTD/Schema " + url.getHost(),true);

                if(bytes != null){
                    // An http location is stored exactly as typed, while file locations are stored
                    // as absolute paths.
                    dialog.settings.location = dialog.nameField.getText();
                    dialog.settings.setAction(true);
                    dialog.dispose();
                }
                return;
            }

            // A relative name is resolved against the settings' base URI; the expanded form is
            // printed to the console for tracing.
            String uri = XMLEntityManager.expandSystemId(dialog.nameField.getText(), dialog.settings.baseUri, false);
            System.out.println("Expanded user uri " + uri);
            File file;
            // When expansion gives null, the raw text is used as a file path.
            if(uri != null){
                // An expanded file: URI is converted through FileUtils; any other result is used
                // directly as a path.
                if(uri.toLowerCase().startsWith("file:")){
                    URI uri1 = new URI(uri);
                    file = FileUtils.uriToFile(uri1);
                }
                else{
                    file = new File(uri);
                }
            }
            else{
                file = new File(dialog.nameField.getText());
            }

            if(!file.exists()){
                throw new java.io.FileNotFoundException(file.getAbsolutePath() + " does not exist");
            }

            if(!file.canRead()){
                throw new java.io.IOException(file.getAbsolutePath() + " does not exist");
            }

            byte[] bytes =  FileUtils.fetchWithProgress(file.toURI().toURL(),dialog,"File Connection","Loading DTD/Schema " + file.getName(),true);

            if(bytes != null){
                dialog.settings.location = file.getAbsolutePath();
                dialog.settings.setAction(true);
                dialog.dispose();
            }
        }
        catch(FileNotFoundException fe){
            // This catch must come before the IOException one, because FileNotFoundException is a
            // subclass of IOException.
            JOptionPane.showMessageDialog(dialog,
                    "Specfy an existing file", "File Path Error",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        catch(org.apache.xerces.util.URI.MalformedURIException me){
            // Thrown by expandSystemId when the typed text cannot be read as a URI.
            JOptionPane.showMessageDialog(dialog,
                    me.toString(), "File syntax error",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        catch (IOException ie){
            // Also receives MalformedURLException from new URL, because that is an IOException.
            JOptionPane.showMessageDialog(dialog,
                    ie.toString(), "File IO Error",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        catch (URISyntaxException ue){
            // Thrown by new URI when text starting with "file:" is not valid URI syntax.
            JOptionPane.showMessageDialog(dialog,
                    ue.toString(), "File syntax error",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        catch(Exception ie){
            // Any remaining exception ends here, shown with its own text so that the dialog stays
            // open.
            JOptionPane.showMessageDialog(dialog,
                    ie.toString(), "IO Error",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

    }


}
