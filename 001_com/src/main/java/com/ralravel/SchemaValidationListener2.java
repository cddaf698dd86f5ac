/*
 * Change listener that sets the XML source's schema validation type to 1 whenever the panel's DTD
 * button is selected; otherwise it leaves the source unchanged.
 */
package com.ralravel;

import com.dd.xml.sources.XMLSource;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SchemaValidationListener2 implements ChangeListener {
  private SchemaSourcePanel panel;
  private final XMLSource source;

  SchemaValidationListener2(SchemaSourcePanel panel, XMLSource source) {
    this.panel = panel;
    this.source = source;
  }

  public final void stateChanged(ChangeEvent e) {
    if (this.panel.dtdButton.isSelected()) {
      this.source.setSchemaValidationType(1);
    }

  }
}
