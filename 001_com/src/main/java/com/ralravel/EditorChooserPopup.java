/*
 * Lets the user pick one editor from a chooser model. chooseEditor builds a label and a combo box
 * over the model's items and starts at the model's selected index. It wires the OK, Cancel and
 * selection listeners to this popup, shows it, and then returns the same model object that was
 * passed to the constructor.
 */
package com.ralravel;

import com.dd.gui.popup.Popup;
import com.dd.gui.popup.PopupVO;
import com.dd.resources.images.ImageResourceLoader;

import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A popup showing choice about editors.
 */
public final class EditorChooserPopup extends Popup
{
    //#################################################
    //                                         variables  
    //#################################################

    ChooserDialogModel editorChoice = null;

    //#################################################
    //                                           methods
    //#################################################

    /**
     * CTor.
     */
    public EditorChooserPopup(JFrame parent, String title, boolean modal, ChooserDialogModel editorChoice)
    {
        // The parent frame argument is not used; the popup is created with no owner and modal set
        // to true.
        super((JFrame) null, title, true);
        this.editorChoice = editorChoice;
        setNorth(ImageResourceLoader.class.getResource("popup.gif"));
    } // end constructor

    /**
     * Do choose the editor. 
     *
     * @return the editor model
     */
    public final PopupVO chooseEditor()
    {
        JPanel panel = new JPanel();
        panel.setPreferredSize(new Dimension(380, 100));
        JLabel label = new JLabel("Choose an Editor");
        // Widths come from the 380 pixel panel with integer division: the label gets 380 / 3 = 126
        // and the combo 126 * 2 = 252.
        label.setPreferredSize(new Dimension(panel.getPreferredSize().width / 3, 25));
        panel.add(label);
        JComboBox combo = new JComboBox(new ComboListModel(this.editorChoice.items));
        combo.setRenderer(new ActionListCellRenderer(this));
        combo.setPreferredSize(new Dimension(panel.getPreferredSize().width / 3 * 2, 25));
        combo.setSelectedIndex(this.editorChoice.selectedIndex);
        combo.addActionListener(new SettingSelectionListener(this));
        panel.add(combo);
        setCenter(panel);

        addOkActionListener(new AcceptDialogListener(this));
        addCancelActionListener(new EditorChooserCancelListener(this));
        center();
        // Closing the window does nothing by itself, so the buttons must dismiss the popup; Enter
        // presses OK.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        getRootPane().setDefaultButton(this.btOk);
        setVisible(true);
        return this.editorChoice;
    } // end chooseEditor();
} // end class EditorChooserPopup
