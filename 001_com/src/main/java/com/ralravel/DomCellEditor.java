package com.ralravel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;

import org.apache.xerces.xs.AttributePSVI;
import org.apache.xerces.xs.ElementPSVI;
import org.w3c.dom.Node;

/**
 * Implementation of the TableCellEditor interface for DOM nodes. The value
 * for the editor is always an instance of org.w3c.dom.Node.
 * <br>
 * Attributes and schema typed elements that have enumeration values defined
 * are edited in a JComboBox. Element, CDATA section, comment and processing
 * instruction values without a line break or tab are edited in a JTextField
 * backed by a NodeDocument. Values containing a line break or tab, elements
 * that are not compact text and all other node types are shown in a non
 * editable JTextField.
 */
public final class DomCellEditor implements TableCellEditor {

    /**
     * Created on the first notification and reused for every later stopped or canceled callback,
     * since the event carries only this editor as its source.
     */
    private transient ChangeEvent changeEvent;
    private EditorTab xmlModel;
    /**
     * Holds the component from the most recent getTableCellEditorComponent call.
     * getCellEditorValue reads from it, so it is always either a JComboBox or a JTextField.
     */
    private Component editorComponent;
    private EventListenerList listenerList;
    /**
     * With 1, any mouse click starts editing. See isCellEditable.
     */
    private int minClickCount;
    /**
     * The font for the editor, note that this can be an other font as the usual application font
     */
    private Font font;

    /**
     * Creates the cell editor.
     *
     * @param xmlModel EditorTab
     * @param font The font for the editor, note that this can be an other font
     *            as the usual application font
     */
    public DomCellEditor(final EditorTab xmlModel, final Font font) {
        this.changeEvent = null;
        this.listenerList = new EventListenerList();
        this.minClickCount = 1;
        this.font = null;
        this.xmlModel = xmlModel;
        this.font = font;
    }

    /**
     * Returns the component used for editing the cell, configured for the
     * type of the node.
     *
     * @param table the table containing the cell
     * @param value Object (a Node) the value of the cell
     * @param selected Boolean true if selected, false otherwise
     * @param row Integer the row of the cell to be edited
     * @param column Integer the column of the cell to be edited
     * @return Component the component for the cell
     */
    public final Component getTableCellEditorComponent(final JTable table,
            final Object value, final boolean selected,
            final int row, final int column) {

        // The value must be a Node. Any other type fails this cast.
        Node nd = (Node) value;
        String s;

        switch (nd.getNodeType()) {
            case Node.ATTRIBUTE_NODE:
                // Only a diagnostic is printed. Editing continues and the enumeration lookup gets
                // the plain node.
                if (!(nd instanceof AttributePSVI)) {
                    System.err.println("DomtableCellitor getTableCellEditorComponent");
                    System.err.println("Attribuut is not instanceof AttributePSVI");
                }
                s = DocumentSerializer.getStringValue(nd);

                // createComboEditor also assigns editorComponent. When there are no enumerations
                // it returns a JTextField, which the casts below rely on.
                editorComponent = createComboEditor(nd, s);
                if (editorComponent instanceof JComboBox) {
                    editorComponent.setFont(font);
                    return editorComponent;
                }

                // Attributes are always bound to a NodeDocument; their value is not checked for
                // line breaks as the other node types are.
                final NodeDocument docu = new NodeDocument(this.xmlModel, nd);
                ((JTextField) editorComponent).setDocument(docu);
                ((JTextField) editorComponent).setText(s);
                ((JTextField) editorComponent).setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY));
                editorComponent.setFont(font);

                return editorComponent;
            case Node.CDATA_SECTION_NODE:
                editorComponent = new JTextField();
                s = DocumentSerializer.getStringValue(nd);
                // Only values without CR, LF or tab get a NodeDocument. Others are shown read-only
                // with their text.
                if (!hasLineBreak(s)) {
                    // The NodeDocument must be installed before setText. Otherwise the text would
                    // go into the field's previous document and be lost with it.
                    final NodeDocument doc = new NodeDocument(this.xmlModel, nd);
                    ((JTextField) editorComponent).setDocument(doc);
                    ((JTextField) editorComponent).setText(s);
                    ((JTextField) editorComponent).setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY));
                } else {
                    ((JTextField) editorComponent).setText(s);
                    ((JTextField) editorComponent).setEditable(false);
                    ((JTextField) editorComponent).setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY));
                }
                break;
            case Node.COMMENT_NODE:
                editorComponent = new JTextField();
                s = DocumentSerializer.getStringValue(nd);
                if (!hasLineBreak(s)) {
                    NodeDocument doc = new NodeDocument(this.xmlModel, nd);
                    ((JTextField) editorComponent).setDocument(doc);
                    ((JTextField) editorComponent).setText(s);
                    ((JTextField) editorComponent).setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY));

                } else {
                    ((JTextField) editorComponent).setText(s);
                    ((JTextField) editorComponent).setEditable(false);
                    ((JTextField) editorComponent).setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY));
                }
                break;
            // Documents and fragments are always shown read-only.
            case Node.DOCUMENT_NODE:
            case Node.DOCUMENT_FRAGMENT_NODE:
                editorComponent = new JTextField();

                ((JTextField) editorComponent).setText(DocumentSerializer.getStringValue(nd));
                ((JTextField) editorComponent).setEditable(false);
                ((JTextField) editorComponent).setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY));
                break;
            case Node.DOCUMENT_TYPE_NODE:
                editorComponent = new JTextField();
                ((JTextField) editorComponent).setText(DocumentSerializer.getStringValue(nd));
                ((JTextField) editorComponent).setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY));

                ((JTextField) editorComponent).setEditable(false);
                break;
            case Node.ENTITY_NODE:
                editorComponent = new JTextField();
                ((JTextField) editorComponent).setEditable(false);
                ((JTextField) editorComponent).setText(DocumentSerializer.getStringValue(nd));
                ((JTextField) editorComponent).setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY));
                break;
            case Node.ELEMENT_NODE:
                // A non-compact element returns early with its own font and a
                // NotAdjacentTextClickListener. The common tail at the end is skipped.
                if (!DocumentSerializer.isCompactText(nd)) {
                  editorComponent = new JTextField();
                  // not compact text: show the value read-only
                  final String se = DocumentSerializer.getStringValue(nd);
                  ((JTextField) editorComponent).setText(se);
                  ((JTextField) editorComponent).setEditable(false);
                  ((JTextField) editorComponent).setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY));
                  editorComponent.setFont(font);
                  ((JTextField) editorComponent).addMouseListener(new NotAdjacentTextClickListener(this));
                  return editorComponent;
              }
              s = DocumentSerializer.getStringValue(nd);
              // Only ElementPSVI elements are looked up for schema enumerations. Other elements go
              // straight to a text field.
              if (nd instanceof ElementPSVI) {
                editorComponent = createComboEditor(nd, s);
                if (editorComponent instanceof JComboBox) {
                  editorComponent.setFont(font);
                  return editorComponent;
                }
              }
              // This replaces any JTextField that createComboEditor created above.
              editorComponent = new JTextField();

              final NodeDocument docu2 = new NodeDocument(this.xmlModel, nd);
              if (hasLineBreak(s)) {
                ((JTextField) editorComponent).setEditable(false);
                ((JTextField) editorComponent).setText(s);
                ((JTextField) editorComponent).setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY));
              } else {
                ((JTextField) editorComponent).setDocument(docu2);
                ((JTextField) editorComponent).setEditable(true);
                ((JTextField) editorComponent).setText(s);
                ((JTextField) editorComponent).setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY));
              }
              break;
            case Node.ENTITY_REFERENCE_NODE:
                editorComponent = new JTextField();

                ((JTextField) editorComponent).setText(DocumentSerializer.getStringValue(nd));
                ((JTextField) editorComponent).setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY));

                ((JTextField) editorComponent).setEditable(false);
                break;
            case Node.NOTATION_NODE:
                editorComponent = new JTextField();
                ((JTextField) editorComponent).setText(DocumentSerializer.getStringValue(nd));
                ((JTextField) editorComponent).setEditable(false);
                ((JTextField) editorComponent).setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY));

                break;
            case Node.PROCESSING_INSTRUCTION_NODE:
                editorComponent = new JTextField();
                s = DocumentSerializer.getStringValue(nd);
                if (!hasLineBreak(s)) {
                    NodeDocument doc = new NodeDocument(this.xmlModel, nd);
                    ((JTextField) editorComponent).setDocument(doc);
                    ((JTextField) editorComponent).setText(s);
                    ((JTextField) editorComponent).setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY));
                } else {
                    ((JTextField) editorComponent).setText(s);
                    ((JTextField) editorComponent).setEditable(false);
                    ((JTextField) editorComponent).setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY));
                }
                break;
            // Text nodes are always read-only here, whatever their content.
            case Node.TEXT_NODE:
                editorComponent = new JTextField();
                s = DocumentSerializer.getStringValue(nd);
                ((JTextField) editorComponent).setText(s);
                ((JTextField) editorComponent).setEditable(false);
                ((JTextField) editorComponent).setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY));
                break;
            default:
                editorComponent = new JTextField();
                ((JTextField) editorComponent).setText(DocumentSerializer.getStringValue(nd));
                ((JTextField) editorComponent).setEditable(false);
                ((JTextField) editorComponent).setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY));

                break;
        }
        // Shared tail for every case that breaks. The early-return paths set the font themselves.
        editorComponent.setFont(font);
       return editorComponent;
    }

    /**
     * Returns the value contained in the editor.
     *
     * @return Object the value contained in the editor
     */
    public final Object getCellEditorValue() {
        // Reads the component from the most recent getTableCellEditorComponent call.
        if (editorComponent instanceof JComboBox) {
            JComboBox combo = (JComboBox) editorComponent;
            return combo.getSelectedItem();
        } else {
            JTextField field = (JTextField) editorComponent;
            return field.getText();
        }
    }

    /**
     * Returns true if anEvent is not a MouseEvent. Otherwise, it returns true
     * if the necessary number of clicks have occurred, and returns false
     * otherwise.
     *
     * @param eo EventObject the event object
     * @return boolean true if cell is ready for editing, false otherwise
     */
    public final boolean isCellEditable(final EventObject eo) {
        // Non-mouse events, including null, always start editing. Mouse events need at least
        // minClickCount clicks.
        if ((eo != null) && eo instanceof MouseEvent) {
            if (((MouseEvent) eo).getClickCount() < this.minClickCount) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true to indicate that the editing cell may be selected.
     *
     * @param eo EventObject the event object
     * @return boolean true
     */
    public final boolean shouldSelectCell(final EventObject eo) {
        return true;
    }

    /**
     * Tells the editor to stop editing and accept any partially edited
     * value as the value of the editor. Notifies the listeners and always
     * returns true.
     *
     * @return boolean true
     */
    public final boolean stopCellEditing() {
        Object[] listeners = this.listenerList.getListenerList();
        // EventListenerList stores (class, listener) pairs. Starting at length - 2 and stepping by
        // 2 visits the pairs from the most recently added listener to the first.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == CellEditorListener.class) {
                if (this.changeEvent == null) {
                    this.changeEvent = new ChangeEvent(this);
                }
                ((CellEditorListener) listeners[i + 1]).editingStopped(
                        this.changeEvent);
            }
        }
        // Always true. The edited value is not checked here.
        return true;
    }

    /**
     * Tells the editor to cancel editing and not accept any partially
     * edited value.
     */
    public final void cancelCellEditing() {
        // Same pair walk and order as stopCellEditing.
        Object[] listeners = this.listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == CellEditorListener.class) {
                if (this.changeEvent == null) {
                    this.changeEvent = new ChangeEvent(this);
                }
                ((CellEditorListener) listeners[i + 1]).editingCanceled(
                        this.changeEvent);
            }
        }
    }

    /**
     * Adds a listener to the list that's notified when the editor stops, or
     * cancels editing.
     *
     * @param cel CellEditorListener the CellEditorListener
     */
    public final void addCellEditorListener(final CellEditorListener cel) {
        this.listenerList.add(CellEditorListener.class, cel);
    }

    /**
     * Removes a listener from the list that's notified.
     *
     * @param cel CellEditorListener the CellEditorListener
     */
    public final void removeCellEditorListener(final CellEditorListener cel) {
        this.listenerList.remove(CellEditorListener.class, cel);
    }

    /**
     * A tab counts as a line break here. Null yields false, so a null value takes the editable
     * path.
     */
    private static boolean hasLineBreak(final String s) {
      // true if the string contains a carriage return, line feed or tab
      if (s == null) {
        return false;
      }
      for (int i = 0; i < s.length(); i++) {
        switch (s.charAt(i)) {
          case '\r':
          case '\n':
          case '\t':
          return true;
          }
      }
      return false;
    }

    /**
     * Creates an editor for a combo-box in case the given node has enumeration values defined.
     *
     * @param nd nd node<br>
     * @param s - The selected String value
     * @return A newly created editor
     */
    private Component createComboEditor(
            final Node nd, final String s) {
        JComboBox combo = null;
        // Null or an empty array means no enumerations, and a plain text field is used.
        String[] possibleSchemaValues = SchemaNodeUtils.getSchemaEnumerations(nd);
        if ((possibleSchemaValues == null) || (possibleSchemaValues.length <= 0)) {
          editorComponent = new JTextField();
        } else {
          combo = new JComboBox();
          // The combo starts editable. It stays editable only when no enumeration equals s, and
          // the check after the loop reads that as "no match".
          combo.setEditable(true);
          for (int i = 0; i < possibleSchemaValues.length; i++) {
            combo.addItem(possibleSchemaValues[i]);
            // select the item matching the current text
            if (possibleSchemaValues[i].equals(s)) {
              combo.setSelectedIndex(i);
              // A match restricts the combo to its listed values.
              combo.setEditable(false);
            }
          }
          // No match: the current value is shown as read-only editor text, so a value outside the
          // list stays visible but cannot be typed over.
          if (combo.isEditable()) {
            // If no item selected, we simply set it as text
            JTextField field = (JTextField) combo.getEditor().getEditorComponent();
            field.setText(s);
            field.setEditable(false);
          }
          // Added after the items and selection are set, so populating the combo does not notify
          // this listener.
          combo.addActionListener(new NodeValueComboListener(this.xmlModel, nd, this));
          return combo;
        }
        // For all other cases, we have a text field editor
        editorComponent = new JTextField();
        return editorComponent;
    }
}
