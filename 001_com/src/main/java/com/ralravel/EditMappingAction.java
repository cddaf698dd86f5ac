/*
 * Edits the schema mapping selected in a table by filling a ResolveRequest from that mapping and
 * showing it in a modal SchemaInfoDialog. On approval it stores the result as the mapping's new
 * literal source. The action is enabled only while the selected row maps to an entry with an
 * expanded source, and isEnabled computes this from the table each time it is asked. After a
 * change the row is updated, the source's grammar pool is cleared and the document is validated
 * again if auto-validation is on.
 */
package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.resources.images.ImageResourceLoader;
import com.dd.xml.schema.mapping.SchemaSource;
import com.dd.xml.sources.XMLSource;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JTable;

public final class EditMappingAction extends AbstractAction {

    private XMLSource source;
    private JTable table;

  public EditMappingAction(JTable table, XMLSource source) {
      super("Edit mapping");
      this.source = source;
      this.table = table;

      // Model changes are reported to TableChangeListener, as selection changes are to
      // EditMappingSelectionListener below.
      table.getModel().addTableModelListener(new TableChangeListener(this));

      URL imgURL = ImageResourceLoader.class.getResource("edit.png");
      if (imgURL != null) {
        putValue(SMALL_ICON, new ImageIcon(imgURL));
      }

      putValue(SHORT_DESCRIPTION, "Edit the selected mapping");

      // Because isEnabled is overridden, this stores the state computed from the table's selection
      // at construction time.
      setEnabled(isEnabled());
      table.getSelectionModel()
        .addListSelectionListener(new EditMappingSelectionListener(this));
  }

  @Override
  public void actionPerformed(ActionEvent e) {
      SchemaTableModel model = (SchemaTableModel) table.getModel();

      // Assumes a row is selected; this method itself does not check for -1 or a null mapping.
      SchemaEntry mapping = model.mappings.getMappingAt(table.getSelectedRow());

      ResolveRequest request = new ResolveRequest();
      request.message = "";

      request.schemaType = mapping.expandedSource.getType();
      request.namespace = mapping.expandedSource.getNamespace();
      request.publicId = mapping.expandedSource.getPublicId();
      request.literalSystemId = mapping.expandedSource.getLiteralSystemId();
      request.baseUri = mapping.expandedSource.getBaseSystemId();
      request.expandedSystemId = mapping.expandedSource.getExpandedSystemId();


      // The system id comes from the literal source when one is set, and otherwise from the
      // expanded source's literal id.
      if (mapping.literalSource == null) {
          request.systemId = mapping.expandedSource.getLiteralSystemId();
      } else {
          request.systemId = mapping.literalSource.getLiteralSystemId();
      }

      SchemaInfoDialog dialog = new SchemaInfoDialog(Frame.getInstance(),
          "Resolve Enity", true, request);

      dialog.showDialog();

      // When the dialog is not approved, the mapping, the table and the source are left unchanged.
      if (request.isActionOk()) {

          // Index -1 and the placeholder strings fill fields the dialog does not supply; only the
          // system id and the loaded bytes come from the request.
          SchemaSource expandedSource = new SchemaSource(-1, "not determined",
                  "not determined",
                  request.systemId, null, null);

          expandedSource.setByteArray(request.content);

          mapping.literalSource = expandedSource;
          mapping.index = 2;
          mapping.selectable = true;

          model.updateRow(mapping);

          source.clearGrammarPool();

          if (source.isAutoValidating()) {
              source.validateXML();
          }
      }

  }

  @Override
  public boolean isEnabled() {

      if(table.getSelectedRow() < 0){
        return false;
      }else{
          SchemaTableModel model = (SchemaTableModel) table.getModel();
          SchemaEntry mapping = model.mappings.getMappingAt(table.getSelectedRow());

          if(mapping == null){
            return false;
          }else{
              if(mapping.expandedSource != null){
                return true;
              }else{
                return false;
              }
          }
      }
  }
}
