/*
 * Writes the value chosen in a combo box into a DOM node through the document model of the frame's
 * current source. That model is looked up once, at construction, and the source must be an
 * XMLSource.
 */
package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.xml.sources.XMLSource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

import org.w3c.dom.Node;

public final class NodeValueComboListener implements ActionListener{
    private Node node;

  private DocumentEditor documentModel;

  private DomCellEditor cellEditor;

  private EditorTab manager;

  public NodeValueComboListener(EditorTab manager, Node node, DomCellEditor cellEditor){
      documentModel = ((XMLSource) Frame.getInstance().getComponentManager().getSource()).getDocumentModel();

      this.node = node;
      this.cellEditor = cellEditor;
      this.manager = manager;
  }

  public NodeValueComboListener(Node node){
      documentModel = ((XMLSource)Frame.getInstance().getComponentManager().getSource()).getDocumentModel();
      this.node = node;
  }

  @Override
  final public void actionPerformed(ActionEvent e2){
        JComboBox combo = (JComboBox)e2.getSource();

        // Index -1 means nothing is selected, and then nothing is written.
        if(combo.getSelectedIndex() >= 0){

          // Editing is stopped first, so the table is no longer editing when the node text
          // changes. Only the first constructor supplies an editor, so this step applies only to
          // listeners built with it.
          if(cellEditor != null){
            cellEditor.stopCellEditing();
          }

          documentModel.setNodeText(node,
              (String)combo.getSelectedItem());
        }
  }
}
