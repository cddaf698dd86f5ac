package com.ralravel;

import com.dd.gui.components.Frame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Stores the chosen output action of the transformer dialog and shows the fields it needs. The
 * system editor choice is refused on Java 1.5, and the previous choice is restored.
 */
final class OutputChoiceListener implements ActionListener
{
    FileNameDialog dialog;

    OutputChoiceListener(FileNameDialog theDialog)
    {
        dialog = theDialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        JComboBox box = (JComboBox) e.getSource();
        int index = box.getSelectedIndex();
        if (index == dialog.options.systemEditorChoice && System.getProperty("java.version").startsWith("1.5"))
        {
            JOptionPane.showMessageDialog(Frame.getInstance(), "Sorry to use this option you must install java verion 1.6 or later", "Java Version too old",
                    JOptionPane.ERROR_MESSAGE);
            SwingUtilities.invokeLater(new ComboBoxSelectionUpdater(this, box));
            return;
        }
        dialog.dialogMode = index;
        dialog.options.outputChoice = index;
        dialog.updateVisibility(index);
    }
}
