/*
 * Combo box model backed by its own copy of the supplied list. Each insertion and removal is
 * reported to listeners through AbstractListModel's interval events, and the selected item is kept
 * in a separate field.
 */
package com.ralravel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.MutableComboBoxModel;

public final class ComboListModel extends AbstractListModel implements MutableComboBoxModel {

    private List items;

    private Object selectedItem;

    public ComboListModel(final List items) {
        // Copying means later changes to the caller's list do not show in the model, and changes
        // here do not reach the caller's list.
        this.items = new ArrayList(items);
    }

    public final int getSize() {
        return items.size();
    }

    public final Object getElementAt(final int index) {
        return items.get(index);
    }

    public final Object getSelectedItem() {
        return selectedItem;
    }

    public final void setSelectedItem(final Object selectedItem) {
        // The selected item is stored apart from the list and need not be one of its items.
        this.selectedItem = selectedItem;
    }

    public final void addElement(final Object object) {

        items.add(object);

        int size = getSize();

        // The new element sits at index size - 1; for example, adding to three items reports index
        // 3.
        fireIntervalAdded(this, size - 1, size - 1);

    }

    public final void insertElementAt(final Object object, final int index) {

        items.add(index, object);

        fireIntervalAdded(this, index, index);

    }

    public final void removeElement(final Object object) {

        int index;

        // Only the first equal element is removed, and the index found before removal is the one
        // reported. An absent object changes nothing.
        if ((index = items.indexOf(object)) != -1) {

            items.remove(object);

            fireIntervalRemoved(this, index, index);

        }

    }

    public final void removeElementAt(final int index) {

        if (getSize() >= index) {

            items.remove(index);

            fireIntervalRemoved(this, index, index);

        }

    }
}
