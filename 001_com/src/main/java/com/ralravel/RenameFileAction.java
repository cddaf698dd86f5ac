/*
 * Tree action that renames the selected file. It opens a dialog filled in with the file's name and
 * reads the chosen target from the dialog's FilePopupData after the dialog closes. It then calls
 * File.renameTo and shows an error box if the source is gone or the rename fails. On success it
 * updates the tree: it builds a new model if the root was renamed, and otherwise refreshes the
 * visible parent and selects the new path.
 */
package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.resources.images.ImageResourceLoader;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.tree.TreePath;

public final class RenameFileAction extends AbstractAction {
  private JTree tree;

  public RenameFileAction(JTree tree) {
    super("ReName");
    this.tree = tree;
    URL url = ImageResourceLoader.class.getResource("empty16.png");
    if (url != null) {
      this.putValue("SmallIcon", new ImageIcon(url));
    }

  }

  public final void actionPerformed(ActionEvent e) {
    TreePath initialPath = this.tree.getSelectionPath();
    if (initialPath == null) {
      return;
    }
    File initialSelection = (File) initialPath.getLastPathComponent();
    File initialFile = initialSelection;
    initialSelection.isDirectory();
    // Row 0 is the root row; this value is how a rename of the root is detected later.
    int selectedLevel = this.tree.getRowForPath(initialPath);
    FilePopupData settings = new FilePopupData();
    settings.inputFile = initialSelection;
    ConnectionDialog dialog = new ConnectionDialog(Frame.getInstance(), "Rename File", true, settings);
    JPanel panel = new JPanel();
    panel.setPreferredSize(new Dimension(380, 100));
    dialog.nameField = new JTextField();
    // The field is four fifths of the panel's width: 380 / 5 = 76, and 76 shifted left by 2 is 304
    // pixels.
    dialog.nameField.setPreferredSize(new Dimension(panel.getPreferredSize().width / 5 << 2, 25));
    if (dialog.settings.inputFile != null) {
      dialog.nameField.setText(dialog.settings.inputFile.getName());
    } else {
      dialog.nameField.setText("");
    }

    panel.add(dialog.nameField);
    dialog.setCenter(panel);
    dialog.addOkActionListener(new RenameFileListener(dialog));
    dialog.addCancelActionListener(new ConnectionCancelListener(dialog));
    dialog.center();
    // The close button does nothing by itself, so the dialog can end only through OK, Cancel or
    // Enter on the default button.
    dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    dialog.getRootPane().setDefaultButton(dialog.btOk);
    dialog.setVisible(true);
    // The settings are read after setVisible returns, and only an accepted dialog leads to a
    // rename.
    FilePopupData settings2 = (FilePopupData) dialog.settings;
    if (settings2.isActionOk()) {
      // The file is checked again because it may have been removed while the dialog was open.
      if (!initialFile.exists()) {
        System.out.println("File to rename does not exist anymore" + initialFile.getAbsolutePath());
        JOptionPane.showMessageDialog(Frame.getInstance(), "File does not exists anymore", "Rename Error",
            JOptionPane.ERROR_MESSAGE);
      } else {
        FilePopupData data = settings2;
        File newFile = settings2.outputFile;
        boolean success = initialFile.renameTo(newFile);
        if (!success) {
          System.out.println("File could not be renamed " + initialFile.getAbsolutePath());
          JOptionPane.showMessageDialog(Frame.getInstance(), "Rename failed", "Rename Error",
              JOptionPane.ERROR_MESSAGE);
        } else if (selectedLevel == 0) {
          this.tree.setModel(new FileSystemTreeModel(newFile));
        } else {
          FileSystemTreeModel model = (FileSystemTreeModel) this.tree.getModel();
          TreePath newPath;
          // Refreshes the nearest visible parent of the current selection; if that path differs
          // from the original one, the renamed file's path is rebuilt from the root, then scrolled
          // to, selected and expanded.
          model.refresh((File)
              (newPath = model.findVisibleParent(this.tree, this.tree.getSelectionPath())).getLastPathComponent());
          if (!initialPath.equals(newPath)) {
            newPath = new TreePath(model.getPathFromRoot(newFile));
            this.tree.scrollPathToVisible(newPath);
            this.tree.setSelectionPath(newPath);
            this.tree.expandPath(newPath);
          }

        }
      }
    }
  }
}
