/*
 * Shows the validation problems of an XMLSource in a table, with a toolbar holding two mutually
 * exclusive view toggles. When the model's filter is enabled the table lists every problem of the
 * source; otherwise it lists problems loaded from one node. loadNode records the node last
 * selected, and reload rebuilds the rows from whichever mode is active. Validation and node
 * updates trigger reload, while refresh turns off the node view when the source's leading source
 * is 0. Insertions, removals and modifications of nodes are ignored.
 */
package com.ralravel;

import com.dd.xml.sources.XMLSource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.table.TableColumnModel;

import org.w3c.dom.Node;

public final class ProblemsPanel extends NodeEventHandler {

   /**
    * Its model is an ErrorTableModel, and the methods below cast to it.
    */
   public NodeTable table;

   private JToolBar toolBar = new JToolBar();

   public XMLSource source;

   /**
    * Last node given to loadNode; reload uses it, or the document element when it is null.
    */
   public Node selectedNode;
   private JToggleButton treeToggle;
   private JToggleButton listToggle;

   public ProblemsPanel(String visualName, XMLSource source){
      super(visualName, false);

      this.source = source;
      // Filled with every problem of the source up front, before any node is selected.
      ErrorTableModel model = new ErrorTableModel();
      model.setErrors(source.getProblems());

      table = new NodeTable(model);

      table.getSelectionModel().addListSelectionListener(new ProblemSelectionListener(this));

      table.setShowGrid(true);
      table.setGridColor(new Color(234, 234, 234));

      treeToggle = new JToggleButton(new ViewSourceAction(this));
      // The text is cleared so the toggles show only their actions' icons.
      treeToggle.setText(null);
      treeToggle.setSelected(true);
      toolBar.add(treeToggle);
      listToggle = new JToggleButton(new NodeViewAction(this));
      listToggle.setText(null);
      toolBar.add(listToggle);

      // The group keeps at most one toggle selected; the tree toggle starts selected.
      ButtonGroup group = new ButtonGroup();
      group.add(treeToggle);
      group.add(listToggle);

      toolBar.addSeparator(new Dimension(16, 24));

      // Columns 0 to 3 get widths 30, 600, 150 and 200, so the model must provide at least four
      // columns.
      TableColumnModel tcModel = table.getColumnModel();
      tcModel.getColumn(0).setPreferredWidth(30);
      tcModel.getColumn(1).setPreferredWidth(600);
      tcModel.getColumn(2).setPreferredWidth(150);
      tcModel.getColumn(3).setPreferredWidth(200);

      // Column 0 only renders severity and gets no editor; columns 1 to 3 wrap their text and use
      // a text cell editor.
      table.getColumnModel().getColumn(0).setCellRenderer(new SeverityCellRenderer());
      table.getColumnModel().getColumn(1).setCellRenderer(new WrappingTextCellRenderer());
      table.getColumnModel().getColumn(1).setCellEditor(new TableTextCellEditor(table));
      table.getColumnModel().getColumn(2).setCellRenderer(new WrappingTextCellRenderer());
      table.getColumnModel().getColumn(2).setCellEditor(new TableTextCellEditor(table));
      table.getColumnModel().getColumn(3).setCellRenderer(new WrappingTextCellRenderer());
      table.getColumnModel().getColumn(3).setCellEditor(new TableTextCellEditor(table));

      JPanel editPanel = new JPanel(new BorderLayout());
      editPanel.add(toolBar, BorderLayout.NORTH);
      JScrollPane scrollPane = new JScrollPane(table);
      editPanel.add(scrollPane, BorderLayout.CENTER);

      component = editPanel;
   }

   /**
    * Turns on the model's filter and reloads every problem of the source.
    */
   public final void showAllProblems() {
      ErrorTableModel model1 = (ErrorTableModel) table.getModel();
      model1.setFilterEnabled(true);
      model1.setErrors(source.getProblems());
   }

   private void reload() {
      ErrorTableModel model = (ErrorTableModel) this.table.getModel();
      // Any active cell edit is stopped before the rows are replaced.
      if (table.isEditing() && table.getCellEditor() != null) {
         table.getCellEditor().stopCellEditing();
      }

      if (model.getFilterEnabled()) {
         model.setErrors(source.getProblems());
      } else {
         if (selectedNode != null) {
            model.loadFromNode(selectedNode);
         } else {
            // With no node selected and no document, the rows are left as they are.
            if (source.getDocument() != null) {
               model.loadFromNode(source.getDocument().getDocumentElement());
            }
         }
      }
   }

   @Override
   public final void loadNode(Node node) {
      selectedNode = node;

      ErrorTableModel model = (ErrorTableModel) this.table.getModel();
      // While the filter is on, the node is only remembered; its problems are loaded by a later
      // reload once the filter is off.
      if (!model.getFilterEnabled()) {
         model.loadFromNode(node);
      }

   }

   @Override
   final public void onNodeModified(Node node) {

   }

   @Override
   final public Action[] getToolbarActions() {
      // Returns an empty array, whereas getMenuActions returns null.
      Action[] actions = {};
      return actions;
   }

   @Override
   final public void onNodeInserted(Node node) {
      //do nothing

   }

   @Override
   final public void onNodeRemoved(Node node, Node parentNode, int index2) {
      //do nothing
   }

   @Override
   final public void updateNode(Node node2) {

      reload();

   }

   @Override
   final public void setIndex(int i) {
   }

   @Override
   final public void reset() {

   }

   @Override
   final public void onValidated() {
      reload();
   }

   @Override
   final public void refresh() {

      // When the leading source is 0 and the list toggle is selected, the panel first switches
      // back to all problems and selects the tree toggle. Only then is the list toggle disabled,
      // so it is never left both selected and disabled.
      if (source.getLeadingSource() == 0) {
         if (listToggle.isSelected()) {
            showAllProblems();
            treeToggle.setSelected(true);
         }

         listToggle.setEnabled(false);
      } else {
         listToggle.setEnabled(true);
      }
   }

   @Override
   final public void onProblemSelected(XmlProblem problem) {

   }

   @Override
   public final Action[] getMenuActions(Object node) {
      return null;
   }
}
