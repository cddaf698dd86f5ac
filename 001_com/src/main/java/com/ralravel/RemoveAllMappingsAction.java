/*
 * Swing action that empties the schema mapping list behind a table and refreshes the table. It
 * then clears the XML source's grammar pool and revalidates when auto-validation is on.
 */
package com.ralravel;

import com.dd.resources.images.ImageResourceLoader;
import com.dd.xml.sources.XMLSource;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JTable;

public final class RemoveAllMappingsAction extends AbstractAction {

    private XMLSource source;

    private JTable table;

    public RemoveAllMappingsAction(final JTable table, final XMLSource source) {
        super("Remove all mappings");

        this.source = source;

        this.table = table;

        URL imageURL;

        // The trash icon is looked up beside ImageResourceLoader; when it is absent, the action
        // simply has no icon.
        if ((imageURL = ImageResourceLoader.class.getResource("trash.gif")) != null) {

            putValue(AbstractAction.SMALL_ICON, new ImageIcon(imageURL));

        }

        putValue(AbstractAction.SHORT_DESCRIPTION, "Remove all mappings");

    }

    public final void actionPerformed(final ActionEvent event) {

        // The table's model must be a SchemaTableModel; otherwise this cast throws.
        SchemaTableModel model = (SchemaTableModel) table.getModel();

        // Removes from the front until the list is empty, so an already empty list is left as it
        // is.
        for (SchemaMappingList mappingList = model.mappings; mappingList.mappings.size() > 0;) {
            mappingList.mappings.remove(0);
        }

        model.fireTableDataChanged();

        // Cleared before validateXML, so validation does not reuse grammars cached earlier.
        source.clearGrammarPool();

        if (source.isAutoValidating()) {
            source.validateXML();
        }

    }

}
