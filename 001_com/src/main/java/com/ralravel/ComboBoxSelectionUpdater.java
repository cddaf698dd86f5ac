package com.ralravel;

import javax.swing.JComboBox;

/**
 * Synchronizes the selection in the combo box with the selection held by the
 * owning listener.
 * 
 * @see OutputChoiceListener
 * 
 */
final class ComboBoxSelectionUpdater implements Runnable
{
    private OutputChoiceListener owner;
    private final JComboBox comboBox;

    /**
     * Constructor for cbsu
     * 
     * @param owner
     *                  listener that created this
     * @param comboBox
     *                 combo box to refresh
     */
    ComboBoxSelectionUpdater(OutputChoiceListener owner,
            final JComboBox comboBox)
    {
        this.owner = owner;
        this.comboBox = comboBox;
    }

    /**
     * Updates the selected index of the combo box
     */
    @Override
    public final void run()
    {
        // The index is read from the owner at run time, not at construction, so the latest value
        // is applied. JComboBox throws IllegalArgumentException for an index below -1 or not less
        // than the item count.
        comboBox.setSelectedIndex(owner.dialog.dialogMode);
    }
}
