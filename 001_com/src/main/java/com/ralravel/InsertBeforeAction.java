/*
 * Adds a new element as the previous sibling of the node selected in the XML tree, then selects
 * it. An auto-validating XML Schema source lists the elements allowed under the parent and lets
 * the user set generation limits; XMLInstanceGenerator then builds the chosen element with
 * attributes and content. A DTD source offers its grammar's allowed elements. Otherwise, or when
 * nothing is allowed, the user names an element in a dialog. The inserted node is kept in pos, and
 * only a non-null pos moves the tree selection.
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
 * Inserts a new node before the supplied node
 *
 */
final class InsertBeforeAction implements ActionListener {
    /* the selected node in the tree */
    private final Node node;
    /* the tree with selected node */
    private final JTree tree;
    /* the owning tree editor */
    private XmlTreeEditor owner;

    /**
     * Create a new instance of InsertBeforeAction.
     *
     * @param node the selected node in the tree
     * @param tree the tree with selected node
     */
    InsertBeforeAction(XmlTreeEditor owner, Node node, JTree tree) {
        // The owner and tree are used only for the final XmlTreeEditor.selectNode call; node is
        // the reference point for every insert.
        this.owner = owner;
        this.node = node;
        this.tree = tree;
    }

     /**
     * Invoked when an action occurs.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
       // Each insertion uses insertBefore(newNode, selectedNode) on the parent, so selectedNode
       // must have a parent.
       Node selectedNode = node;

       // Insert element before selected node
       Node pos = null;

       // Auto-validating sources get schema- or DTD-driven choices; other sources go straight to
       // the free-form dialog.
       XMLSource source = (XMLSource) Frame.getInstance().getComponentManager().getSource();

       // If auto-validating then use special insert dialog
       if (source.isAutoValidating()) {
          // Get the source type
          int schemavalidationtype = source.getSchemaValidationType();

          // if source is Xml Schema (0) else a DTD (1)
          if (schemavalidationtype == 0) {
             // The generator holds the shared state for this branch; clearing firstElement lets it
             // mark the node to select afterwards.
             XMLInstanceGenerator inserter = new XMLInstanceGenerator(Frame.getInstance());
             inserter.schema = DocumentSerializer.getSchemaModel(selectedNode);
             inserter.firstElement = null;
             // Candidates come from the parent, because the new element shares the parent's
             // content with selectedNode.
             inserter.elements = new ExpectedElementFinder().getExpectedElements(selectedNode.getParentNode());

             // Let the user choose the element and the insert options
             PopupOptions options = new PopupOptions();
             Vector candidates = inserter.elements;
             options.items = candidates;
             // The dialog is shown only if there is at least one candidate; an empty list leads to
             // the fallback dialog below.
             InsertParamsPopup dialog = new InsertParamsPopup(inserter.parentFrame, "Insert element before", true, options);
             if (inserter.elements.size() > 0) {
                dialog.showParameters();
                if (options.isActionOk()) {
                   // The dialog's spacing fields become the generation limits: spacingY sets the
                   // repeat limit and spacingX the depth limit.
                   inserter.maxRepeats = options.spacingY;
                   inserter.maxDepth = options.spacingX;
                   inserter.includeOptional = options.visibleFlag;
                   inserter.includeOptionalAttributes = options.modalFlag;

                   // selectedIndex indexes the same vector that was handed to the dialog as
                   // options.items.
                   XSElementDeclaration declaration =
                     ((ElementDeclarationItem) inserter.elements.get(options.selectedIndex)).element;

                   // The insert proceeds only while the count for selectedNode and the declaration
                   // is below maxDepth. For example, a count of 3 with maxDepth 3 inserts nothing
                   // and leaves pos null.
                   if (inserter.countMatchingAncestors(selectedNode, declaration, 0) < inserter.maxDepth) {
                      if (!declaration.getAbstract()) {
                         Document document = DocumentSerializer.toDocument(selectedNode);
                         // The namespace prefix is looked up from the parent, the new element's
                         // future context.
                         NamespaceInfo prefixInfo = DocumentSerializer.lookupNamespaceDecl(selectedNode.getParentNode(), declaration.getNamespace(), false);
                         String prefix = prefixInfo.prefix;

                         // Create the element, qualified if a prefix is known
                         Element newElement;
                         // A null or empty prefix gives an unqualified name in the declaration's
                         // namespace.
                         if (prefix != null && !prefix.equals(""))
                           newElement = document.createElementNS(declaration.getNamespace(), prefix + ":" + declaration.getName());
                         else
                           newElement = document.createElementNS(declaration.getNamespace(), declaration.getName());

                         // For nodeType 1 the prefix binding is also declared on the new element.
                         if (prefixInfo.nodeType == 1)
                           DocumentSerializer.declareNamespace(newElement, prefix, declaration.getNamespace());

                         // firstElement was cleared above, so it now names this element as the
                         // node to select afterwards.
                         if (inserter.firstElement == null)
                           inserter.firstElement = newElement;

                         // Apply a default (1) or fixed (2) value
                         NodeImpl impl = (NodeImpl) newElement;
                         // Default and fixed constraints both become the element's text content,
                         // set before any child content is generated.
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
                            // An abstract complex type is replaced by the first type in the
                            // schema's complex-type map whose base type is this exact definition,
                            // recorded through xsi:type.
                            if (typeDefinition.getAbstract()) {
                               // Use the first type derived from the abstract type
                               XSNamedMap components = inserter.schema.getComponents((short) 15);
                               if (components != null) {
                                  for (int i = 0; i < components.getLength(); i++) {
                                     XSComplexTypeDefinition definition = (XSComplexTypeDefinition) components.item(i);
                                     if (definition.getBaseType() != null && definition.getBaseType() == typeDefinition) {
                                        XMLInstanceGenerator.setXsiType(newElement, definition.getName());
                                        inserter.appendAttributes(newElement, definition);
                                        // The element is attached in front of selectedNode before
                                        // its particle content is generated.
                                        selectedNode.getParentNode().insertBefore(newElement, selectedNode);
                                        XSParticle particle = definition.getParticle();
                                        if (particle != null)
                                          inserter.appendParticle(newElement, particle, 0);
                                        break;
                                     }
                                  }
                               }
                               // No derived type was found, so the element is unattached; clearing
                               // firstElement prevents selecting a detached node.
                               if (newElement.getParentNode() == null)
                                 inserter.firstElement = null;
                            }
                            else {
                               // For a concrete complex type: attributes first, then placement
                               // before selectedNode, then content from the type's particle.
                               inserter.appendAttributes(newElement, typeDefinition);
                               selectedNode.getParentNode().insertBefore(newElement, selectedNode);
                               XSParticle particle = typeDefinition.getParticle();
                               if (particle != null)
                                 inserter.appendParticle(newElement, particle, 0);
                            }
                         }
                         else {
                            // A non-complex type is inserted with only its constraint text.
                            selectedNode.getParentNode().insertBefore(newElement, selectedNode);
                         }
                      }
                      else {
                         // Abstract element: insert the first member of its substitution group
                         XSObjectList substitutionGroup;
                         // An abstract element is replaced by the first XSElementDeclaration in
                         // its substitution group; without a schema or group, nothing is inserted.
                         if (inserter.schema != null
                             && (substitutionGroup = inserter.schema.getSubstitutionGroup(declaration)) != null) {
                            for (int i = 0; i < substitutionGroup.getLength(); i++) {
                               if (substitutionGroup.item(i) instanceof XSElementDeclaration) {
                                  Node parent = selectedNode.getParentNode();
                                  // appendElement adds to the end of the parent, so everything
                                  // after the old last child is new.
                                  Node last = parent.getLastChild();
                                  inserter.appendElement(parent, (XSElementDeclaration) substitutionGroup.item(i), 0);
                                  Node added;
                                  // Each new node is moved in front of selectedNode in turn, which
                                  // keeps their order. The loop stops once last is the final child
                                  // again.
                                  while ((added = last.getNextSibling()) != null)
                                    parent.insertBefore(added, selectedNode);
                                  break;
                               }
                            }
                         }
                      }
                   }
                }
             }
             // pos is null when the user cancelled, the depth check failed or no derived type
             // existed.
             pos = inserter.firstElement;

             // No elements allowed by the schema, let the user enter one
             if (inserter.elements == null || inserter.elements.size() == 0) {
                // With no schema candidates the user enters an element by hand; a null result
                // inserts nothing.
                Element newNode = SchemaNodeUtils.createElementByDialog(selectedNode.getParentNode(), "Insert Element Before -- no valid elements found in schema --");
                if (newNode != null)
                  pos = selectedNode.getParentNode().insertBefore(newNode, selectedNode);
             }
          }
          else 
          if (schemavalidationtype == 1) {
            // DTD route: the grammar lists the elements allowed under the parent, and a null or
            // empty list leads to the free-form dialog.
            DtdGrammar dtd = SchemaNodeUtils.getDtdGrammar();

            DtdElementItem[] elements = dtd.getAllowedElements(selectedNode.getParentNode());
            if ((elements == null) || (elements.length == 0)) {
                 Element newNode = SchemaNodeUtils.createElementByDialog(selectedNode.getParentNode(), "Insert Element Before -- no valid elements found in dtd --");
                 if (newNode != null)
                   pos = selectedNode.getParentNode().insertBefore(newNode, selectedNode);
            }
            else {
              // The user chooses from the allowed elements; a null result leaves pos null and the
              // selection unchanged.
              Element newNode = SchemaNodeUtils.chooseNewElement(elements, selectedNode.getParentNode(), "Insert Element Before");
              if (newNode != null)
                pos = selectedNode.getParentNode().insertBefore(newNode, selectedNode);
            }
          }
       } 
       else {
         // Get new element
         Element newNode = SchemaNodeUtils.createElementByDialog(selectedNode.getParentNode(), "Insert Element Before");
         // Non-validating source: a null result from the dialog means nothing is inserted or
         // selected.
         if (newNode != null)
           pos = selectedNode.getParentNode().insertBefore(newNode, selectedNode);
       }

       // Select the new node if added
       if (pos != null)
         XmlTreeEditor.selectNode(owner, tree, pos);
    }
}
