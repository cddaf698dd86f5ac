/*
 * Static helpers for the editor that suggest allowed values and create elements or attributes from
 * the active grammar. Most of them read the current source from the Frame singleton and branch on
 * its validation type. Type 0 reads the XML Schema post-validation info attached to DOM nodes, and
 * type 1 looks declarations up in a DTD grammar from getDtdGrammar. getSchemaEnumerations prefers
 * a fixed value, then falls back to getTypeEnumerations, which climbs a simple type's base chain
 * through getFacetEnumerations. The creation helpers fill a MessagePopupVO, show a NamespacePopup,
 * read the chosen namespace and name back from the same object, and build the node in the target's
 * document.
 */
package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.xml.sources.XMLSource;

import java.util.ArrayList;

import javax.swing.JOptionPane;

import org.apache.xerces.impl.dtd.XMLAttributeDecl;
import org.apache.xerces.impl.dtd.XMLElementDecl;
import org.apache.xerces.impl.dv.xs.XSSimpleTypeDecl;
import org.apache.xerces.impl.xs.XSAttributeGroupDecl;
import org.apache.xerces.impl.xs.XSAttributeUseImpl;
import org.apache.xerces.impl.xs.XSComplexTypeDecl;
import org.apache.xerces.xs.AttributePSVI;
import org.apache.xerces.xs.ElementPSVI;
import org.apache.xerces.xs.StringList;
import org.apache.xerces.xs.XSAttributeDeclaration;
import org.apache.xerces.xs.XSElementDeclaration;
import org.apache.xerces.xs.XSMultiValueFacet;
import org.apache.xerces.xs.XSObjectList;
import org.apache.xerces.xs.XSSimpleTypeDefinition;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class SchemaNodeUtils {
  /**
   * Set only by the two-argument constructor; the boolean argument is not stored.
   */
  public String text;

  public SchemaNodeUtils(String text, boolean flag) {
    this.text = text;
  }

  public SchemaNodeUtils() {
  }

  /**
   * Returns null when auto-validation is off, when the validation type is neither 0 nor 1, or when
   * the DTD branch gets a non-attribute node.
   */
  public static String[] getSchemaEnumerations(Node node) {
    XMLSource source;
    if ((source = (XMLSource)Frame.getInstance().getComponentManager().getSource()).isAutoValidating() == true) {
      if (source.getSchemaValidationType() == 0) {
        String value = null;
        // For an attribute, the owner element's complex type is searched for the attribute use
        // whose declaration is the very same object (compared with ==) as the attribute's own
        // declaration.
        if ((node instanceof AttributePSVI)) {
          AttributePSVI attributePsvi = (AttributePSVI)node;
          Element ownerElement;

          if (((ownerElement = ((Attr)node).getOwnerElement()) instanceof ElementPSVI)) {
            ElementPSVI elementPsvi;
            if (((elementPsvi = (ElementPSVI)ownerElement).getTypeDefinition() instanceof XSComplexTypeDecl)) {
              XSComplexTypeDecl complexType;
              if ((complexType = (XSComplexTypeDecl)elementPsvi.getTypeDefinition()) != null) {
                XSAttributeGroupDecl attributeGroup;
                if ((attributeGroup = complexType.getAttrGrp()) != null) {
                  XSObjectList attributeUses = attributeGroup.getAttributeUses();
                  for (int i = 0; i < attributeUses.getLength(); i++) {
                    XSAttributeUseImpl attributeUse = (XSAttributeUseImpl)complexType.getAttributeUses().item(i);

                    if (attributeUse
                      .getAttrDeclaration() == 
                      attributePsvi.getAttributeDeclaration())
                    {
                      // constraint type 2 is a fixed value; the use's value wins over the declaration's
                      switch (attributePsvi.getAttributeDeclaration().getConstraintType()) {
                      case 2:
                        value = attributePsvi.getAttributeDeclaration().getConstraintValue();
                      // Constraint types other than 2 leave value as it was; falling into the
                      // empty case 1 does nothing.
                      case 1:
                      }

                      // Runs after the declaration check, so a fixed value on the use replaces one
                      // taken from the declaration.
                      switch (attributeUse.getConstraintType()) {
                      case 2:
                        value = attributeUse.getConstraintValue();
                      case 1:
                      }
                    }
                  }
                }
              }
            }
          }
        }
        else
        {
          XSElementDeclaration elementDeclaration;
          // Elements take a fixed value only from their own declaration.
          if ((node instanceof ElementPSVI)) {
            ElementPSVI elementPsvi = (ElementPSVI)node;
            if ((elementDeclaration = elementPsvi.getElementDeclaration()) != null) {
              switch (elementDeclaration.getConstraintType()) {
              case 2:
                value = elementDeclaration.getConstraintValue();
              case 1:
              }
            }
          }
        }
        // A fixed value is the only legal value, so it is offered alone instead of the type's
        // enumeration.
        if (value != null)
        {
          return new String[] { value };
        }

        return getTypeEnumerations(node);
      }
      else if (source.getSchemaValidationType() == 1)
      {
        if ((node instanceof Attr)) {
          DtdGrammar grammar = getDtdGrammar();
          // A missing DTD grammar yields null.
          if (grammar.xmlGrammar != null)
          {
            if ((node instanceof Attr)) {
              Attr attr = (Attr)node;
              XMLAttributeDecl attributeDecl = null;
              int elementIndex;

              // The owner element is looked up by local name, then its attribute declarations are
              // walked from the first index until getAttributeDecl reports no more.
              if ((grammar.xmlGrammar != null) && 
                (
                (elementIndex = grammar.findElementIndex(
                attr.getOwnerElement().getLocalName())) >= 0))
              {
                int i = grammar.xmlGrammar.getFirstAttributeDeclIndex(elementIndex);
                XMLAttributeDecl candidate = new XMLAttributeDecl();
                while (grammar.xmlGrammar.getAttributeDecl(i, candidate)) {
                  // Matching uses the local part only, so namespaces are not compared.
                  if (candidate.name.localpart.equals(attr.getLocalName())) {
                    attributeDecl = candidate;
                    break;
                  }
                  // A new holder per step keeps a matched declaration from being overwritten when
                  // the next index is filled.
                  i = grammar.xmlGrammar.getNextAttributeDeclIndex(i); candidate = new XMLAttributeDecl();
                }

              }

              if ((attributeDecl != null) && 
                (
                attributeDecl.simpleType != null)) {
                return attributeDecl.simpleType.enumeration;
              }
            }
            else {
              Element element = (Element)node;
              int elementIndex;
              XMLElementDecl elementDecl = null;

              if ((grammar.xmlGrammar != null) && 
                (
                (elementIndex = grammar.findElementIndex(element
                .getLocalName())) >= 0))
              {
                elementDecl = new XMLElementDecl();
                grammar.xmlGrammar.getElementDecl(elementIndex, 
                  elementDecl);
              }

              if ((elementDecl != null) && 
                (
                elementDecl.simpleType != null)) {
                return elementDecl.simpleType.enumeration;
              }
            }
          }
          // Reached when no matching declaration or simple type was found.
          return null;
        }
      }
    }
    return null;
  }

  /**
   * A boolean type gets a fixed list of four literals. Otherwise the type and then its ancestors
   * are checked for an enumeration facet, and the first one found wins. Any exception during the
   * lookup is printed to standard error and turns into null.
   */
  public static String[] getTypeEnumerations(Node node)
  {
    try
    {
      if ((node instanceof ElementPSVI))
      {
        ElementPSVI elementPsvi;
        if ((elementPsvi = (ElementPSVI)node)
          .getTypeDefinition() instanceof XSSimpleTypeDefinition) {
          XSSimpleTypeDefinition type = (XSSimpleTypeDefinition)elementPsvi
            .getTypeDefinition();
          // built-in kind 3 is boolean
          if (type.getBuiltInKind() == 3)
          {
            return new String[] { "true", "false", "1", "0" };
          }
          // The climb stops before the type whose base is anySimpleType or anyType. Example: a
          // restriction of xs:string is checked, but xs:string itself, whose base is
          // anySimpleType, is not, so a plain string yields null.
          for (; (type.getBaseType() != null) && 
            (!"anySimpleType"
            .equals(type.getBaseType()
            .getName())) && 
            (!"anyType"
            .equals(type.getBaseType()
            .getName())); type = (XSSimpleTypeDecl)type.getBaseType()) {
            String[] values;
            if ((values = getFacetEnumerations(type)) != null) {
              return values;
            }
          }
          return null;
        }
        return null;
      }
      AttributePSVI attributePsvi;
      // Attributes follow the same boolean and base-chain logic as elements.
      if (((node instanceof AttributePSVI)) && ((
        (attributePsvi = (AttributePSVI)node)
        .getTypeDefinition() instanceof XSSimpleTypeDefinition))) {
        XSSimpleTypeDefinition type = (XSSimpleTypeDefinition)attributePsvi
          .getTypeDefinition();
        // built-in kind 3 is boolean
        if (type.getBuiltInKind() == 3)
        {
          return new String[] { "true", "false", "1", "0" };
        }
        for (; (type.getBaseType() != null) && 
          (!"anySimpleType"
          .equals(type.getBaseType()
          .getName())) && 
          (!"anyType"
          .equals(type.getBaseType()
          .getName())); type = (XSSimpleTypeDecl)type.getBaseType()) {
          String[] values;
          if ((values = getFacetEnumerations(type)) != null) {
            return values;
          }
        }
        return null;
      }
      return null;
    }
    catch (Exception exception) {
      System.err.println("Could not determine enumerations : " + exception.toString());
      return null;
    }
  }

  /**
   * Returns the lexical values of the first enumeration facet, in declared order; null when there
   * are no multi-value facets or none of them is an enumeration.
   */
  public static String[] getFacetEnumerations(XSSimpleTypeDefinition definition)
  {
    XSObjectList facets;
    if ((facets = definition.getMultiValueFacets()) != null) {
      for (int i = 0; i < facets.getLength(); i++) {
        XSMultiValueFacet facet;
        StringList facetValues = (facet = (XSMultiValueFacet)facets.item(i)).getLexicalFacetValues();
        // facet kind 2048 is the enumeration facet
        if (facet.getFacetKind() == 2048)
        {
          String[] values = new String[facetValues.getLength()];

          for (int j = 0; j < facetValues.getLength(); j++) {
            values[j] = facetValues.item(j);
          }
          return values;
        }
      }
      return null;
    }
    return null;
  }

  /**
   * The choices must be DtdElementItem instances or the cast fails. The new element is created in
   * the node's document from the declaration's namespace and local part, but it is not inserted; a
   * cancelled dialog returns null.
   */
  public static Element chooseNewElement(Object[] choices, Node node, String title)
  {
    DtdElementItem item;
    if ((item = (DtdElementItem)JOptionPane.showInputDialog(
      Frame.getInstance(), 
      "ELement name", 
      title, 
      -1, 
      null, 
      choices, 
      null)) != null)
    {
      XMLElementDecl elementDecl = item.declaration;

      Document document = DocumentSerializer.toDocument(node);
      return document.createElementNS(elementDecl.name.uri, elementDecl.name.localpart);
    }
    return null;
  }

  /**
   * Wraps the grammar loaded by the current document model's validator; the wrapper's xmlGrammar
   * field can be null, which callers check before use.
   */
  public static DtdGrammar getDtdGrammar()
  {
    XMLSource source;
    DocumentEditor documentModel;
    (documentModel = (source = (XMLSource)Frame.getInstance()
      .getComponentManager().getSource())
      .getDocumentModel()).validator
      .loadDtdGrammar();

    DocumentEditor currentModel = source.getDocumentModel();
    return new DtdGrammar(currentModel.validator
      .loadDtdGrammar());
  }

  public static Element createElementByDialog(Node node, String title)
  {
    MessagePopupVO popup = new MessagePopupVO();
    String[] namespaces = DocumentSerializer.collectNamespaces(node, true);
    int index;
    // The namespace resolved for the node is preselected; when it is not in the collected list,
    // the first entry is used.
    if ((index = DocumentSerializer.indexOfString(namespaces, 
      DocumentSerializer.resolveNamespace(node, 1))) >= 0) {
      popup.mode = index;
    }
    else
    {
      popup.mode = 0;
    }
    popup.options = namespaces;
    // selectedIndex 1 marks an element and matches the argument given to resolveNamespace.
    // createAttributeByDialog uses 2.
    popup.selectedIndex = 1;
    popup.node = node;

    StringBuffer buffer;
    (buffer = new StringBuffer())
      .append("Type or select a namespace from the list and give a name for the new element. ");

    buffer.append("\nThe element name should be fully quallified, ");

    buffer.append("this means you can specify a prefix.");

    buffer
      .append("\nThe proposed prefix is automatically added,");
    buffer.append("everytime you type or select a namespace from the list.");

    buffer.append("\nThe most likely namespace is initially selected.");

    String help = buffer.toString();
    // The help text travels to the dialog in the popup's title field.
    popup.title = help;

    new NamespacePopup(
      Frame.getInstance(), 
      title, 
      true, 
      popup).showDialog();

    // Results are read back from the same popup object after showDialog returns: message holds the
    // typed name and currentDirectory the namespace URI.
    if ((popup.message != null) && 
      (popup.isActionOk())) {
      Document document = DocumentSerializer.toDocument(node);
      try {
        // createElementNS throws a DOMException for an illegal name or a prefix without a
        // namespace; the error is shown to the user and null is returned.
        return document
          .createElementNS(popup.currentDirectory, 
          popup.message); } catch (Exception exception) {
        JOptionPane.showMessageDialog(Frame.getInstance(), 
          exception.toString(), 
          "Creation of new element Failed", 
          0);
        return null; } }
    return null;
  }

  /**
   * Same flow as createElementByDialog with selectedIndex 2. Creates an attribute without attaching it.
   */
  public static Attr createAttributeByDialog(Node node, String title) {
    MessagePopupVO popup = new MessagePopupVO();
    String[] namespaces = DocumentSerializer.collectNamespaces(node, true);
    int index;
    if ((index = DocumentSerializer.indexOfString(namespaces, 
      DocumentSerializer.resolveNamespace(node, 2))) >= 0) {
      popup.mode = index;
    }
    else
    {
      popup.mode = 0;
    }
    popup.options = namespaces;
    popup.selectedIndex = 2;
    popup.node = node;

    StringBuffer buffer;
    (buffer = new StringBuffer())
      .append("Type or select a namespace from the list and give a name for the new attribute.");

    buffer
      .append("\nThe attribute name should be fully quallified, ");

    buffer.append("this means you can specify a prefix.");

    buffer
      .append("\nThe proposed prefix is automatically added,");
    buffer.append("everytime you type or select a namespace from the list.");

    buffer.append("\nThe most likely namespace is initially selected.");

    String help = buffer.toString();
    popup.title = help;

    new NamespacePopup(
      Frame.getInstance(), 
      title, 
      true, 
      popup).showDialog();

    if ((popup.message != null) && 
      (popup.isActionOk())) {
      Document document = DocumentSerializer.toDocument(node);
      try {
        return document
          .createAttributeNS(popup.currentDirectory, 
          popup.message); } catch (Exception exception) {
        JOptionPane.showMessageDialog(Frame.getInstance(), 
          exception.toString(), 
          "Creation of new attribute Failed", 
          0);
        return null; } }
    return null;
  }

  /**
   * Returns the new attribute, or null when the user cancels. With auto-validation off, the
   * free-form dialog is used directly.
   */
  public static Attr addMissingAttribute(Node node) {
    Attr attr = null;
    XMLSource source;
    if ((source = (XMLSource)Frame.getInstance().getComponentManager().getSource()).isAutoValidating() == true)
    {
      ElementPSVI elementPsvi;
      if (source.getSchemaValidationType() == 0)
      {
        Object[] choices = null;

        XSComplexTypeDecl complexType = null;
        XSAttributeGroupDecl attributeGroup;
        // Only a schema-typed element with a complex type and an attribute group gets a list of
        // declared attributes that are not yet present.
        if (((node instanceof ElementPSVI)) && 
          (((elementPsvi = (ElementPSVI)node).getTypeDefinition() instanceof XSComplexTypeDecl)) && 
          ((complexType = (XSComplexTypeDecl)elementPsvi.getTypeDefinition()) != null) && 
          ((attributeGroup = complexType.getAttrGrp()) != null))
        {
          ArrayList missing;
          missing = new ArrayList();

          XSObjectList attributeUses = attributeGroup.getAttributeUses();
          NamedNodeMap attributes = node.getAttributes();
          for (int i = 0; i < attributeUses.getLength(); i++) {
            XSAttributeUseImpl attributeUse = (XSAttributeUseImpl)attributeUses.item(i);
            int present = 0;
            // Presence compares each existing attribute's local name and namespace with the
            // declaration's unprefixed name and namespace.
            for (int k = 0; k < attributes.getLength(); k++) {
              Node existing = attributes.item(k);
              // Attributes created without a namespace have a null local name in DOM, so the node
              // name stands in for the comparison.
              String localName = existing.getLocalName() != null ? existing.getLocalName() : existing.getNodeName();
              String namespace = attributeUse.getAttrDeclaration().getNamespace();
              if (localName
                .equals(
                attributeUse
                .getAttrDeclaration()
                .getName()) && 
                (namespace == null ? existing.getNamespaceURI() == null : namespace.equals(existing.getNamespaceURI()))) {
                present = 1;
                break;
              }
            }
            if (present == 0) {
              missing.add(new AttributeDeclWrapper(
                attributeUse
                .getAttrDeclaration()));
            }
          }
          choices = missing.toArray();
        }

        AttributeDeclWrapper selected = null;
        String prefix = null;
        // With no candidates, either because the element is not schema-typed or because every
        // declared attribute is already set, a free-form dialog creates the attribute, gives it an
        // empty value and sets it on the node. That step casts the node to Element.
        if ((choices == null) || 
          (
          choices.length == 0))
        {
          if ((attr = createAttributeByDialog(node, "Insert Attribute  -- " + 
            "no valid attributes found in schema --")) != null) {
            attr.setNodeValue("");
            ((Element)node).setAttributeNodeNS(attr);
          }
        }
        else {
          // The selected entry is cast back to the wrapper type that filled the choice list.
          if ((selected = (AttributeDeclWrapper)JOptionPane.showInputDialog(Frame.getInstance(), "Attribute name", "Add Attribute", 
            -1, 
            null, 
            choices, 
            null)) != null)
          {
            XSAttributeDeclaration attributeDeclaration = selected.attribute;
            NamespaceInfo namespaceInfo;
            prefix = (namespaceInfo = DocumentSerializer.lookupNamespaceDecl(node, attributeDeclaration
              .getNamespace(), 
              true)).prefix;
            String name = attributeDeclaration.getName();
            if (prefix != null && prefix.length() > 0) {
              new StringBuilder(String.valueOf(prefix)).append(":").append(name).toString();
            }
            source.getDocumentModel();

            // Declared attributes are created through DocumentEditor with the declaration's namespace,
            // unprefixed name and an empty value.
            attr = DocumentEditor.createAttribute(node, 
              attributeDeclaration
              .getNamespace(), 
              attributeDeclaration
              .getName(), "");
          }
        }
      }
      else if (source.getSchemaValidationType() == 1)
      {
        // DTD candidates come from the grammar wrapper for this node, and creation uses the
        // declaration's URI and raw name.
        DtdGrammar grammar = getDtdGrammar();
        DtdAttributeDeclWrapper[] choices = grammar.getAttributeDecls(node);
        if ((choices == null) || 
          (
          choices.length == 0)) {
          if ((attr = createAttributeByDialog(node, "Insert Attribute" + 
            " -- no valid attributes found in dtd --")) != null) {
            attr.setNodeValue("");
            ((Element)node).setAttributeNodeNS(attr);
          }

        }
        else {
          DtdAttributeDeclWrapper selected;
          if ((selected = (DtdAttributeDeclWrapper)JOptionPane.showInputDialog(Frame.getInstance(), "Attribute name", "Add Attribute", 
            -1, 
            null, 
            choices, 
            null)) != null)
          {
            XMLAttributeDecl attributeDecl = selected.attributeDecl;
            source.getDocumentModel();

            attr = DocumentEditor.createAttribute(node, attributeDecl.name.uri, 
              attributeDecl.name.rawname, 
              "");
          }
        }
      } } else if ((attr = 
      createAttributeByDialog(node, "Insert Attribute")) != null) {
      attr.setNodeValue("");
      ((Element)node).setAttributeNodeNS(attr);
    }

    return attr;
  }
}
