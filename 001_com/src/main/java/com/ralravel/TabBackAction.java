/*
 * Rebinds the Left and Up keys of a table to the action key already bound to shift-tab, and keeps
 * that shift-tab action in backAction. actionPerformed runs it and then, if the selection lands in
 * column 0 of any row but the first, moves to column 1 of the previous row.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;

/**
 * Back action used for moving one cell back; the left and up arrow keys are
 * bound to the same action as shift-tab.
 */
public final class TabBackAction extends AbstractAction
{


    private Action backAction = null;

    public TabBackAction(JTable theTable)
    {
        super("Tab back");
        final InputMap inputMap = theTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        // Modifier 1 is the value of InputEvent.SHIFT_MASK, so this keystroke is shift-tab.
        KeyStroke tabBack = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 1);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), inputMap.get(tabBack));
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), inputMap.get(tabBack));
        backAction = theTable.getActionMap().get(inputMap.get(tabBack));
    }

    public final void actionPerformed(ActionEvent e)
    {
        JTable table = (JTable) e.getSource();

        int currentRow = table.getSelectedRow();
        int currentColumn = table.getSelectedColumn();
        backAction.actionPerformed(e);
        int row = table.getSelectedRow();
        int column = table.getSelectedColumn();
        // For example, stepping back from row 3 column 1 into row 3 column 0 moves the selection
        // to row 2 column 1 instead.
        if (column == 0 && row > 0)
        {
            column++;
            row--;
            table.changeSelection(row, column, false, false);
            table.getSelectionModel().setSelectionInterval(row, row);
        }
        table.requestFocus();
    }
}
