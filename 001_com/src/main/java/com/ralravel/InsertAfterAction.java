/*
 * Adds a new element as the next sibling of the node selected in the XML tree, then selects it.
 * The route depends on the frame's current source. An auto-validating XML Schema source offers the
 * elements ExpectedElementFinder allows under the parent, collects generation options through
 * InsertParamsPopup, and builds the element, its attributes and its content with
 * XMLInstanceGenerator. A DTD source offers the elements the DtdGrammar allows. A non-validating
 * source, or a grammar that offers nothing, falls back to a dialog where the user names the
 * element. The inserted node is kept in pos, and the tree selection moves only when pos is
 * non-null.
 */
package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.xml.sources.XMLSource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JTree;

import org.apache.xerces.dom.NodeImpl;
import org.apache.xerces.xs.XSComplexTypeDefinition;
import org.apache.xerces.xs.XSElementDeclaration;
import org.apache.xerces.xs.XSNamedMap;
import org.apache.xerces.xs.XSObjectList;
import org.apache.xerces.xs.XSParticle;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Inserts a new node after the supplied node
 *
 */
final class InsertAfterAction implements ActionListener {
    /* the selected node in the tree */
    private final Node node;
    /* the tree with selected node */
    private final JTree tree;
    /* the owning tree editor */
    private XmlTreeEditor owner;

    /**
     * Create a new instance of InsertAfterAction.
     *
     * @param node the selected node in the tree
     * @param tree the tree with selected node
     */
    InsertAfterAction(XmlTreeEditor owner, Node node, JTree tree) {
        // The owner is only passed on to XmlTreeEditor.selectNode after an insert; node and tree
        // are fixed at construction, so each action serves one selection.
        this.owner = owner;
        this.node = node;
        this.tree = tree;
    }

     /**
     * Invoked when an action occurs.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
       // The new element becomes a sibling of this node, so every insertion below goes through
       // selectedNode.getParentNode(), which must exist.
       Node selectedNode = node;

       // Insert element after selected node
       Node pos = null;

       // The current source decides the route: auto-validating sources get schema- or DTD-driven
       // choices, others the free-form dialog.
       XMLSource source = (XMLSource) Frame.getInstance().getComponentManager().getSource();

       // If auto-validating then use special insert dialog
       if (source.isAutoValidating()) {
          // Get the source type
          int schemavalidationtype = source.getSchemaValidationType();

          // if source is Xml Schema (0) else a DTD (1)
          if (schemavalidationtype == 0) {
             // The generator carries the state this branch shares: schema model, candidate list,
             // user limits and firstElement, which later becomes pos.
             XMLInstanceGenerator inserter = new XMLInstanceGenerator(Frame.getInstance());
             inserter.schema = DocumentSerializer.getSchemaModel(selectedNode);
             inserter.firstElement = null;
             // Candidates are taken from the parent, because a sibling after selectedNode sits in
             // the parent's content.
             inserter.elements = new ExpectedElementFinder().getExpectedElements(selectedNode.getParentNode());

             // Let the user choose the element and the insert options
             PopupOptions options = new PopupOptions();
             Vector candidates = inserter.elements;
             options.items = candidates;
             // The dialog is built before the size check but shown only when there is at least one
             // candidate; with none, the fallback dialog further down runs instead.
             InsertParamsPopup dialog = new InsertParamsPopup(inserter.parentFrame, "Insert element after", true, options);
             if (inserter.elements.size() > 0) {
                dialog.showParameters();
                if (options.isActionOk()) {
                   // The dialog's spacing fields carry the generation limits: spacingY becomes the
                   // repeat limit and spacingX the depth limit.
                   inserter.maxRepeats = options.spacingY;
                   inserter.maxDepth = options.spacingX;
                   inserter.includeOptional = options.visibleFlag;
                   inserter.includeOptionalAttributes = options.modalFlag;

                   // selectedIndex indexes the same vector that was handed to the dialog as
                   // options.items.
                   XSElementDeclaration declaration =
                     ((ElementDeclarationItem) inserter.elements.get(options.selectedIndex)).element;

                   // The insert only goes ahead while the count for selectedNode and the chosen
                   // declaration stays below maxDepth. For example, with maxDepth 2 a count of 2
                   // skips the insert, firstElement stays null and nothing is selected.
                   if (inserter.countMatchingAncestors(selectedNode, declaration, 0) < inserter.maxDepth) {
                      if (!declaration.getAbstract()) {
                         Document document = DocumentSerializer.toDocument(selectedNode);
                         // The lookup starts at the parent, where the new element will live, to
                         // find a prefix for the declaration's namespace.
                         NamespaceInfo prefixInfo = DocumentSerializer.lookupNamespaceDecl(selectedNode.getParentNode(), declaration.getNamespace(), false);
                         String prefix = prefixInfo.prefix;

                         // Create the element, qualified if a prefix is known
                         Element newElement;
                         // A null or empty prefix gives an unqualified name in the declaration's
                         // namespace. For example, prefix "ns" and name "item" give "ns:item".
                         if (prefix != null && !prefix.equals(""))
                           newElement = document.createElementNS(declaration.getNamespace(), prefix + ":" + declaration.getName());
                         else
                           newElement = document.createElementNS(declaration.getNamespace(), declaration.getName());

                         // When the lookup reports nodeType 1, the prefix and namespace are also
                         // declared on the new element itself.
                         if (prefixInfo.nodeType == 1)
                           DocumentSerializer.declareNamespace(newElement, prefix, declaration.getNamespace());

                         // firstElement was cleared above, so it now names this element as the
                         // node to select afterwards.
                         if (inserter.firstElement == null)
                           inserter.firstElement = newElement;

                         // Apply a default (1) or fixed (2) value
                         NodeImpl impl = (NodeImpl) newElement;
                         // Both constraint kinds set the same text, so the declaration's
                         // constraint value becomes the element's content before any child content
                         // is generated.
                         switch (declaration.getConstraintType()) {
                            case 1:
                              impl.setTextContent(declaration.getConstraintValue());
                              break;
                            case 2:
                              impl.setTextContent(declaration.getConstraintValue());
                              break;
                            default:
                              break;
                         }

                         // Complex type (15)
                         if (declaration.getTypeDefinition().getTypeCategory() == 15) {
                            XSComplexTypeDefinition typeDefinition = (XSComplexTypeDefinition) declaration.getTypeDefinition();
                            // An abstract type cannot be used directly, so a concrete type derived
                            // from it is named through xsi:type and used to build the content.
                            if (typeDefinition.getAbstract()) {
                               // Use the first type derived from the abstract type
                               XSNamedMap components = inserter.schema.getComponents((short) 15);
                               if (components != null) {
                                  for (int i = 0; i < components.getLength(); i++) {
                                     XSComplexTypeDefinition definition = (XSComplexTypeDefinition) components.item(i);
                                     // Base types are compared by identity, so only types whose
                                     // base is this exact definition match; the first match in the
                                     // map's order wins.
                                     if (definition.getBaseType() != null && definition.getBaseType() == typeDefinition) {
                                        XMLInstanceGenerator.setXsiType(newElement, definition.getName());
                                        inserter.appendAttributes(newElement, definition);
                                        // The element is placed before its particle content is
                                        // generated. Inserting before the next sibling, or
                                        // appending when selectedNode is last, both put it
                                        // directly after selectedNode.
                                        if (selectedNode.getNextSibling() != null) {
                                          selectedNode.getParentNode().insertBefore(newElement, selectedNode.getNextSibling());
                                        }
                                        else {
                                          selectedNode.getParentNode().appendChild(newElement);
                                        }
                                        XSParticle particle = definition.getParticle();
                                        if (particle != null)
                                          inserter.appendParticle(newElement, particle, 0);
                                        break;
                                     }
                                  }
                               }
                               // No derived type matched, so the element was never attached;
                               // clearing firstElement keeps pos null and nothing is selected.
                               if (newElement.getParentNode() == null)
                                 inserter.firstElement = null;
                            }
                            else {
                               // For a concrete complex type the order is the same as for a
                               // derived type: attributes, then placement after selectedNode, then
                               // child content from the particle.
                               inserter.appendAttributes(newElement, typeDefinition);
                               if (selectedNode.getNextSibling() != null) {
                                 selectedNode.getParentNode().insertBefore(newElement, selectedNode.getNextSibling());
                               }
                               else {
                                 selectedNode.getParentNode().appendChild(newElement);
                               }
                               XSParticle particle = typeDefinition.getParticle();
                               if (particle != null)
                                 inserter.appendParticle(newElement, particle, 0);
                            }
                         }
                         else if (selectedNode.getNextSibling() != null) {
                            // A non-complex type gets only the constraint text set above, with no
                            // attributes or children.
                            selectedNode.getParentNode().insertBefore(newElement, selectedNode.getNextSibling());
                         }
                         else {
                            selectedNode.getParentNode().appendChild(newElement);
                         }
                      }
                      else {
                         // Abstract element: insert the first member of its substitution group
                         XSObjectList substitutionGroup;
                         // An abstract element is replaced by the first XSElementDeclaration in
                         // its substitution group. With no schema or no group, nothing is
                         // inserted.
                         if (inserter.schema != null
                             && (substitutionGroup = inserter.schema.getSubstitutionGroup(declaration)) != null) {
                            for (int i = 0; i < substitutionGroup.getLength(); i++) {
                               if (substitutionGroup.item(i) instanceof XSElementDeclaration) {
                                  Node parent = selectedNode.getParentNode();
                                  // last and next are taken before appendElement runs, so the
                                  // nodes it appends can be found afterwards as everything
                                  // following last.
                                  Node last = parent.getLastChild();
                                  Node next = selectedNode.getNextSibling();
                                  inserter.appendElement(parent, (XSElementDeclaration) substitutionGroup.item(i), 0);
                                  // Move what was appended so it sits directly after the selected node
                                  if (next != null) {
                                    // Each pass moves the node now following last in front of
                                    // next, until last is the final child again. When next is
                                    // null, selectedNode was the last child and the appended nodes
                                    // already follow it.
                                    for (Node added; (added = last.getNextSibling()) != null; )
                                      parent.insertBefore(added, next);
                                  }
                                  break;
                               }
                            }
                         }
                      }
                   }
                }
             }
             // firstElement is still null if the dialog was cancelled, the depth check failed or
             // no derived type was found, so no selection follows.
             pos = inserter.firstElement;

             // No elements allowed by the schema, let the user enter one
             if (inserter.elements == null || inserter.elements.size() == 0) {
                // With no schema candidates the user names an element by hand; the title tells
                // them the schema offered none.
                Element newNode = SchemaNodeUtils.createElementByDialog(selectedNode.getParentNode(), "Insert Element After -- no valid elements found in schema --");
                if (newNode != null) {
                  if (selectedNode.getNextSibling() != null) {
                    pos = selectedNode.getParentNode().insertBefore(newNode, selectedNode.getNextSibling());
                  }
                  else {
                    pos = selectedNode.getParentNode().appendChild(newNode);
                  }
                }
             }
          }
          else
          if (schemavalidationtype == 1) {
            // DTD route: a null or empty list of allowed elements falls back to the free-form
            // dialog; otherwise the user picks from the list.
            DtdGrammar dtd = SchemaNodeUtils.getDtdGrammar();

            DtdElementItem[] elements = dtd.getAllowedElements(selectedNode.getParentNode());
            if ((elements == null) || (elements.length == 0)) {
                 Element newNode = SchemaNodeUtils.createElementByDialog(selectedNode.getParentNode(), "Insert Element After -- no valid elements found in dtd --");
                 if (newNode != null) {
                   if (selectedNode.getNextSibling() != null) {
                     pos = selectedNode.getParentNode().insertBefore(newNode, selectedNode.getNextSibling());
                   }
                   else {
                     pos = selectedNode.getParentNode().appendChild(newNode);
                   }
                 }
            }
            else {
              // A null result leaves pos null and the tree selection unchanged.
              Element newNode = SchemaNodeUtils.chooseNewElement(elements, selectedNode.getParentNode(), "Insert Element After");
              if (newNode != null) {
                if (selectedNode.getNextSibling() != null) {
                  pos = selectedNode.getParentNode().insertBefore(newNode, selectedNode.getNextSibling());
                }
                else {
                  pos = selectedNode.getParentNode().appendChild(newNode);
                }
              }
            }
          }
       }
       else {
         // Get new element
         Element newNode = SchemaNodeUtils.createElementByDialog(selectedNode.getParentNode(), "Insert Element After");
         // Non-validating source: there is no candidate list, and a null result from the dialog
         // means nothing is inserted.
         if (newNode != null) {
           if (selectedNode.getNextSibling() != null) {
            // Insert at a valid position
             pos = selectedNode.getParentNode().insertBefore(newNode,selectedNode.getNextSibling());
           }
           else {
            // Just append to parent.
             pos = selectedNode.getParentNode().appendChild(newNode);
           }
         }
       }

       // Select the new node if added
       if (pos != null)
         XmlTreeEditor.selectNode(owner, tree, pos);
    }
}
