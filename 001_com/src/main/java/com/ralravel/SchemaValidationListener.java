/*
 * Reacts to changes on a SchemaSourcePanel. Whenever its xsdButton is selected, it sets the
 * XMLSource's schema validation type to 0. Changes while it is unselected do nothing.
 */
package com.ralravel;

import com.dd.xml.sources.XMLSource;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SchemaValidationListener implements ChangeListener {
    private SchemaSourcePanel options;
    private final XMLSource source;

    SchemaValidationListener(SchemaSourcePanel options, XMLSource source) {
        this.options = options;
        this.source = source;
    }

    public final void stateChanged(ChangeEvent ce) {
        if (this.options.xsdButton.isSelected()) {
            this.source.setSchemaValidationType(0);
        }
    }
}
