package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * OK handler for NamespacePopup. It checks the namespace and name pair and copies them into the
 * dialog model.
 */
final class NamespaceOkListener implements ActionListener {
    /* The owning dialog */
    private NamespacePopup dialog;

    /* Creates a new instance of NamespaceOkListener */
    NamespaceOkListener(NamespacePopup dialog) {
       this.dialog = dialog;
    }

    /**
     * Invoked when an action occurs.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
       // Set action
       dialog.model.setAction(true);

       // After trimming, typed text of "null" counts the same as an empty namespace.
       String namespace = null;

       // Get current namespace
       if ((namespace = dialog.namespaceBox.getEditor().getItem().toString().trim()) != null) {
          // if empty or 'null' set to null.
          if (namespace.equals("null") || namespace.equals(""))
            namespace = null;
       }

       // In the case of the null namespace then we should not have a prefix.
       if ((namespace == null) && (dialog.nameField.getText() != null) && (dialog.nameField.getText().indexOf(":") != -1)) {
          // Notify user of the error.
          JOptionPane.showMessageDialog(dialog, 
                                       "You can not specify a prefix for a null namespace",
                                       "NameSpace - Prefix Error",
                                       JOptionPane.ERROR_MESSAGE);

          // The dialog stays open so the name can be corrected. The model action was already set
          // to true before this check.
          return;
       }

       // Set result in dialog model
       dialog.model.currentDirectory = namespace;
       // The selected index is -1 when the namespace was typed rather than picked from the list.
       dialog.model.mode = dialog.namespaceBox.getSelectedIndex();
       dialog.model.message = dialog.nameField.getText();

       // Hide dialog
       dialog.dispose();
    }
}
