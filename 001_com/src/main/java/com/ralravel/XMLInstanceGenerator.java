/*
 * Builds a sample XML instance document from a Xerces XSModel: the user picks a global element and
 * generation limits in a popup, and the document element is then filled by walking the schema's
 * particles. createRootDocument starts each run by storing schema and resetting firstElement.
 * appendComplexContent, appendParticle and appendElement then recurse into one another;
 * appendElement adds the elements and appendAttributes their attributes. Recursion is bounded by
 * maxDepth, counted as same-named ancestors, and by maxRepeats per particle, while
 * compositorCounters rotates choice alternatives across calls. Without a schema, the user instead
 * types a namespace and root name and gets a document holding only that root.
 */
package com.ralravel;

import com.dd.gui.components.Frame;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.dom.NodeImpl;
import org.apache.xerces.impl.xs.XSAttributeDecl;
import org.apache.xerces.impl.xs.XSAttributeUseImpl;
import org.apache.xerces.xs.XSComplexTypeDefinition;
import org.apache.xerces.xs.XSConstants;
import org.apache.xerces.xs.XSElementDeclaration;
import org.apache.xerces.xs.XSModel;
import org.apache.xerces.xs.XSModelGroup;
import org.apache.xerces.xs.XSNamedMap;
import org.apache.xerces.xs.XSObjectList;
import org.apache.xerces.xs.XSParticle;
import org.apache.xerces.xs.XSTypeDefinition;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.bootstrap.DOMImplementationRegistry;

public final class XMLInstanceGenerator {

    /**
     * Limit on the same-named ancestors counted by countMatchingAncestors; with 1, an element is
     * skipped as soon as one such ancestor exists.
     */
    public int maxDepth = 1;

    /**
     * Upper bound on the copies generated per particle; it is also used when maxOccurs is negative
     * (unbounded).
     */
    public int maxRepeats = 2;

    /**
     * When false, particles with minOccurs 0 are skipped entirely.
     */
    public boolean includeOptional = true;

    /**
     * When false, only attribute uses marked as required are written.
     */
    public boolean includeOptionalAttributes = true;

    /**
     * Maps a choice group's toString plus its nesting level to the next alternative index.
     * createRootDocument does not clear it, so rotation continues across documents built by the
     * same instance.
     */
    private Hashtable compositorCounters =  new Hashtable();

    /**
     * First element created by appendElement in the current run. The ancestor walk stops there, so
     * it and anything above it are never counted.
     */
    public Node firstElement = null;

    public JFrame parentFrame = null;

    public Vector elements;

    /**
     * Set by createRootDocument and used to resolve substitution groups and derived complex types.
     */
    public XSModel schema = null;

                                                                                                                                                                                                        /* Class constructor */
    public XMLInstanceGenerator(JFrame parentFrame) {
        super();

        // Only parentFrame is set; schema stays null until createRootDocument runs.
        this.parentFrame = parentFrame;

    }

                                                                                         /* recursively count ancestors with the same local name */
    public int countMatchingAncestors(Node node, XSElementDeclaration elementDeclaration, int count) {

        // Counts node itself and each parent up to, but not including, firstElement; a null parent
        // also ends the walk. Example: firstElement x with path x > b > c, appending b under c: c
        // does not match, b gives 1, x stops the walk; with maxDepth 1 the new b is skipped.
        if ((node == null) || (node == firstElement)) return(count);

        // Before any element exists in a run the count stays 0, so the first appendElement call
        // passes the depth check unless maxDepth is 0 or less.
        if (firstElement == null) return(count);

        // Only local names are compared, so a same-named element from another namespace also
        // counts.
        if ((node.getLocalName() != null) && (node.getLocalName().equals(elementDeclaration.getName()))) ++count;

        Node parentNode = node.getParentNode();

                                                                                                                /* Treat node as next parentNode */
        node = parentNode;

        XSElementDeclaration matchingElementDeclaration = elementDeclaration;

        return(countMatchingAncestors(node, matchingElementDeclaration, count));

    }

                                                                      /* append an element for the declaration below node, limited by maxDepth */
    public void appendElement(Node node, XSElementDeclaration elementDeclaration, int level) {

        // level plays no part in this depth check. It is only forwarded to appendParticle, where
        // it forms the choice-rotation keys.
        if (countMatchingAncestors(node, elementDeclaration, 0) >= this.maxDepth) return;

        // The first member of the substitution group that is an element declaration is generated
        // in place of an abstract element. If there is no such member, nothing is added.
        if (elementDeclaration.getAbstract()) {

            if (this.schema == null) return;

            XSObjectList substitutions = schema.getSubstitutionGroup(elementDeclaration);

            if (substitutions == null) return;

            for (int i=0; i< substitutions.getLength(); i++) {

                if (substitutions.item(i) instanceof XSElementDeclaration) {

                    elementDeclaration = (XSElementDeclaration) substitutions.item(i);

                    this.appendElement(node, elementDeclaration, level);

                    return;

                }

            }

        } else {

            // The element is created in the document obtained from node but is not attached yet.
            Document document = DocumentSerializer.toDocument(node);

            NamespaceInfo namespaceInfo = DocumentSerializer.lookupNamespaceDecl(node, elementDeclaration.getNamespace(), false);

            String qName;

            Element element;

            // An empty or null prefix from the lookup gives an unprefixed name such as item;
            // otherwise the name becomes p:item.
            if ((namespaceInfo.prefix == null) || (namespaceInfo.prefix.equals(""))) {

                qName = elementDeclaration.getName();

                element = document.createElementNS(elementDeclaration.getNamespace(), qName);

            } else {

                qName = namespaceInfo.prefix + ":" + elementDeclaration.getName();

                element = document.createElementNS(elementDeclaration.getNamespace(), qName);

            }

            // When the lookup reports ELEMENT_NODE, declareNamespace is called on the new element
            // itself.
            if (namespaceInfo.nodeType == Node.ELEMENT_NODE) {

                DocumentSerializer.declareNamespace(element, namespaceInfo.prefix, elementDeclaration.getNamespace());

            }

            // The first element created in a run becomes the boundary for ancestor counting.
            if (firstElement == null) firstElement = element;

            NodeImpl elementImpl = (NodeImpl) element;

            // Fixed and default values are both written as text content; other elements start
            // empty.
            switch (elementDeclaration.getConstraintType()) {

                case XSConstants.VC_FIXED:

                                                                                                                       /* append value */
                    elementImpl.setTextContent(elementDeclaration.getConstraintValue());

                    break;

                case XSConstants.VC_DEFAULT:

                                                                                                                       /* append value */
                    elementImpl.setTextContent(elementDeclaration.getConstraintValue());

                    break;

                default:


            }

            if (elementDeclaration.getTypeDefinition().getTypeCategory() == XSTypeDefinition.COMPLEX_TYPE) {

                XSComplexTypeDefinition complexDefinition = (XSComplexTypeDefinition)elementDeclaration.getTypeDefinition();

                // An abstract complex type is replaced by the first complex type in the schema
                // whose direct base type is this one, and that choice is recorded with xsi:type.
                // Types derived further down are not searched.
                if (complexDefinition.getAbstract()) {

                    XSNamedMap definitions = this.schema.getComponents(XSTypeDefinition.COMPLEX_TYPE);

                    if (definitions == null) return;

                    for (int i=0; i< definitions.getLength(); i++) {

                        XSComplexTypeDefinition substitutedefinition = (XSComplexTypeDefinition) definitions.item(i);

                        if ((substitutedefinition.getBaseType() != null) && (substitutedefinition.getBaseType() == complexDefinition)) {

                            setXsiType(element, substitutedefinition.getName());

                            this.appendAttributes(element, substitutedefinition);

                            // The element is attached before its particle is expanded, so
                            // countMatchingAncestors can walk from its children up through it to
                            // node.
                            node.appendChild(element);

                            XSParticle particle;

                            if ((particle = substitutedefinition.getParticle()) != null) {

                                this.appendParticle(element, particle, level);

                            }

                            return;

                        }

                    }

                    // No derived type was found, so the element is never attached and must not
                    // remain the ancestor-count boundary.
                    if (firstElement == element) firstElement = null;

                } else {

                                                                                                          /* add element and child */
                    this.appendAttributes(element, complexDefinition);

                    // Attaching before the particle is expanded keeps the ancestor walk intact, as
                    // in the abstract branch.
                    node.appendChild(element);

                    XSParticle particle;

                    if ((particle = complexDefinition.getParticle()) != null) {

                        this.appendParticle(element, particle, level);

                    }

                }

            } else {

                                                                                                          /* add element and child */
                node.appendChild(element);

                                                                            /* No substantive value, handled above or left blank */

            }

        }

    }

        /*
        Convenience method to add complex content directly to element
        */
    private void appendComplexContent(Node node, XSElementDeclaration elementDeclaration, int level) {

        // Fills an existing element, here the generated document element, instead of creating one.
        // A non-complex type adds nothing, and an abstract type with no derived type leaves the
        // node untouched.
        if (elementDeclaration.getTypeDefinition().getTypeCategory() == XSTypeDefinition.COMPLEX_TYPE) {

            XSComplexTypeDefinition complexDefinition = (XSComplexTypeDefinition) elementDeclaration.getTypeDefinition();

            if (complexDefinition.getAbstract()) {

                XSNamedMap definitions = this.schema.getComponents(XSTypeDefinition.COMPLEX_TYPE);

                if (definitions == null) return;

                for (int i=0; i< definitions.getLength(); i++) {

                    XSComplexTypeDefinition substitutedefinition = (XSComplexTypeDefinition) definitions.item(i);

                    if ((substitutedefinition.getBaseType() != null) && (substitutedefinition.getBaseType() == complexDefinition)) {

                        setXsiType(node, substitutedefinition.getName());

                        this.appendAttributes(node, substitutedefinition);

                        XSParticle particle;

                        if ((particle = substitutedefinition.getParticle()) != null) {

                            // Particles start at level 0 here, so appendParticle numbers the top
                            // particle level 1.
                            this.appendParticle(node, particle, 0);

                        }

                        return;

                    }

                }

            } else {

                this.appendAttributes(node, complexDefinition);

                XSParticle particle;

                if ((particle = complexDefinition.getParticle()) != null) {

                    this.appendParticle(node, particle, 0);

                }

            }

        }

    }

    public static void setXsiType(Node node, String type) {

        Document document = ((node instanceof Document) ? (Document) node : node.getOwnerDocument());

        // node must be an Element; a Document or other node fails this cast with
        // ClassCastException.
        Element element = (Element) node;

        // The attribute goes into the XML Schema instance namespace, named p:type when the lookup
        // returns a prefix and plain type otherwise.
        NamespaceInfo namespaceInfo = DocumentSerializer.lookupNamespaceDecl(element, "http://www.w3.org/2001/XMLSchema-instance", true);

        if ((namespaceInfo.prefix == null) || (namespaceInfo.prefix.equals(""))) {

            element.setAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "type", type);

        } else {

            String qName = namespaceInfo.prefix + ":" + "type";

            element.setAttributeNS("http://www.w3.org/2001/XMLSchema-instance", qName, type);

        }

        // When the lookup reports ELEMENT_NODE, the declaration is placed on the element, as in
        // appendElement.
        if (namespaceInfo.nodeType == Node.ELEMENT_NODE) {

            DocumentSerializer.declareNamespace(element, namespaceInfo.prefix, "http://www.w3.org/2001/XMLSchema-instance");

        }

    }

    public void appendAttributes(Node node, XSComplexTypeDefinition definition) {

        // A type with no attribute uses adds no attributes.
        if (definition.getAttributeUses() == null) return;

        for (int j=0; j< definition.getAttributeUses().getLength(); j++) {

            // These casts require Xerces' implementation classes for attribute uses and
            // declarations.
            XSAttributeUseImpl attributeUse = (XSAttributeUseImpl) definition.getAttributeUses().item(j);

            // Required attributes are always written; optional ones are written only when
            // includeOptionalAttributes is true.
            if (attributeUse.getRequired() || includeOptionalAttributes) {

                XSAttributeDecl attributeDeclaration = (XSAttributeDecl) attributeUse.getAttrDeclaration();

                // Starts empty, so an attribute with no constraint is still written, with an empty
                // value.
                String value = "";

                switch (attributeDeclaration.getConstraintType()) {

                    case XSConstants.VC_FIXED: value = attributeDeclaration.getConstraintValue(); break;

                    case XSConstants.VC_DEFAULT: value = attributeDeclaration.getConstraintValue(); break;

                    default: ;

                }

                // A constraint on the use overrides one on the declaration; for example,
                // declaration default a with use fixed b gives b.
                switch (attributeUse.getConstraintType()) {

                    case XSConstants.VC_FIXED: value = attributeUse.getConstraintValue(); break;

                    case XSConstants.VC_DEFAULT: value = attributeUse.getConstraintValue(); break;

                    default: ;

                }

                Document document = ((node instanceof Document) ? (Document) node : node.getOwnerDocument());

                Element element = (Element) node;

                NamespaceInfo namespaceInfo = DocumentSerializer.lookupNamespaceDecl(element, attributeDeclaration.getNamespace(), true);

                if ((namespaceInfo.prefix == null) || namespaceInfo.prefix.equals("")) {

                    element.setAttributeNS(attributeDeclaration.getNamespace(), attributeDeclaration.getName(), value);

                } else {

                    String qName = namespaceInfo.prefix + ":" + attributeDeclaration.getName();

                    element.setAttributeNS(attributeDeclaration.getNamespace(), qName, value);

                }

                // When the lookup reports ELEMENT_NODE, the attribute's namespace is declared on
                // the same element.
                if (namespaceInfo.nodeType == Node.ELEMENT_NODE) {

                    DocumentSerializer.declareNamespace(element, namespaceInfo.prefix, attributeDeclaration.getNamespace());

                }

            }

        }

    }

    /*
    Append a particle beneith the specified node
    */
    public void appendParticle(Node node, XSParticle particle, int level) {

        // level counts particle nesting and is raised first, so each nested group gets its own
        // choice-rotation key.
        ++level;

        if (particle == null) return;

        // When includeOptional is false, an optional particle is dropped as a whole, even if it
        // repeats.
        if ((particle.getMinOccurs() == 0) && (!this.includeOptional)) return;

        int maxOccurs = particle.getMaxOccurs();

        // Example with maxRepeats 2: a negative maxOccurs becomes 2, maxOccurs 5 becomes 2, and 1
        // stays 1. minOccurs is not a lower bound, so maxRepeats 0 generates nothing.
        if (maxOccurs < 0) maxOccurs = this.maxRepeats;

        if (maxOccurs > this.maxRepeats) maxOccurs = this.maxRepeats;

        // Each repetition evaluates the term again, so a choice group moves to its next
        // alternative on every repetition.
        for (int loop=0; loop< maxOccurs; loop++) {

            /*
             term types: 2 = element declaration, 7 = model group, 9 = wildcard
            */
            switch (particle.getTerm().getType()) {

                case 2: /* Element Declaration */

                    appendElement(node, (XSElementDeclaration) particle.getTerm(), level);

                    break;


                case 9: /* Wildcard */

                    // Wildcards generate no content.
                    break;
                case 7:
                default:

                    // Sequence and all groups expand every child particle in order; only choice
                    // groups narrow the range to one child.
                    if (particle.getTerm().getType() == 7) {

                        XSModelGroup modelGroup = (XSModelGroup) particle.getTerm();

                        XSObjectList particles = modelGroup.getParticles();

                        int startCount = 0;

                        int endCount = particles.getLength();

                        // The key combines the group's toString with level, so the same group
                        // rotates separately at each nesting level.
                        String identifierModelGroup = modelGroup.toString() + level;

                        switch (modelGroup.getCompositor()) {/* count to keep compositor choices different */

                            case XSModelGroup.COMPOSITOR_CHOICE:

                                // Example with three alternatives: the first call picks index 0
                                // and stores 1, then 1 storing 2, then 2 storing 3. Since 3 is not
                                // below 3, the next call wraps to 0 and stores 1.
                                if (compositorCounters.containsKey(identifierModelGroup)) {

                                    Integer integer = (Integer) compositorCounters.get(identifierModelGroup);

                                    compositorCounters.remove(identifierModelGroup);

                                    startCount = integer.intValue();

                                    if (startCount < particles.getLength()) {

                                        endCount = startCount + 1;

                                    } else {

                                        startCount = 0;

                                        endCount = 1;

                                    }

                                } else {

                                    startCount = 0;

                                    endCount = 1;

                                }

                                compositorCounters.put(identifierModelGroup, new Integer(endCount));

                                break;


                            default:

                        }

                        for (int loop2=startCount; loop2< endCount; loop2++) {

                            // Each child is expanded with the already raised level and applies its
                            // own occurrence and optional rules.
                            XSParticle checkParticle = (XSParticle) particles.item(loop2);

                            appendParticle(node, checkParticle, level);

                        }

                    } else {
                        // A model-group type that is not a model group only logs to standard
                        // output.
                        System.out.println("particle is unknown type");
                    }

            }

        }

    }

    /*
    Create a root Document
    */
    public final Document createRootDocument(XSModel schema) {

        // Returns null when the user cancels, the element list is empty, the name is blank, or
        // creation fails before the document exists.
        Node retNode = null;

        // Stored for the substitution and derived-type lookups; firstElement is reset so depth
        // limits start fresh for this document.
        this.schema = schema;

        firstElement = null;

        if (schema != null) {

            // Each global element is wrapped, and its count is set to the top-level particle count
            // when its type is complex with content. That particle's term is cast to a model
            // group.
            Vector schemaElements = new Vector();/* list of all top-level defined elements */

            XSNamedMap namedMap = this.schema.getComponents(XSConstants.ELEMENT_DECLARATION);

            for (int i=0; i< namedMap.getLength(); i++) {

                XSElementDeclaration elementDeclaration = (XSElementDeclaration) namedMap.item(i);
                XSComplexTypeDefinition complexDefinition;
                XSParticle particle;

                RootElementItem item = new RootElementItem(elementDeclaration);

                                                                                                                /* store the number of top-level particles */
                if (elementDeclaration.getTypeDefinition().getTypeCategory() == XSTypeDefinition.COMPLEX_TYPE) {

                    complexDefinition = (XSComplexTypeDefinition) elementDeclaration.getTypeDefinition();

                    if ((particle = complexDefinition.getParticle()) != null) {

                        XSModelGroup modelGroup;

                        int count = 0;

                        modelGroup = (XSModelGroup) particle.getTerm();

                        count = modelGroup.getParticles().getLength();/* get top level count */

                        item.count = count;

                    }

                }

                schemaElements.add(item);

            }

            // Sorted before display, so options.selectedIndex refers to the sorted order.
            Collections.sort(schemaElements, new NameComparator(this));

            for (Iterator it = schemaElements.iterator(); it.hasNext(); ) {

                it.next();

            }

            // options carries the element list into the popup and the user's choices back out.
            PopupOptions options = new PopupOptions();

            options.items = schemaElements;

            options.enabledFlag = true;

            InsertParamsPopup action = new InsertParamsPopup(parentFrame, "Create root element", true, options);

            action.showParameters();

            if ((schemaElements.size() > 0) && options.isActionOk()) {

                // spacingY becomes maxRepeats, spacingX becomes maxDepth, visibleFlag becomes
                // includeOptional and modalFlag becomes includeOptionalAttributes.
                this.maxRepeats = options.spacingY;
                this.maxDepth = options.spacingX;

                this.includeOptional = options.visibleFlag;
                this.includeOptionalAttributes = options.modalFlag;

                RootElementItem wrapper = (RootElementItem) schemaElements.get(options.selectedIndex);

                XSElementDeclaration elementDeclaration = wrapper.declaration;

                String qName;

                // The prefix is resolved before the document exists, so a prefixed root is created
                // as p:name.
                NamespaceInfo namespaceInfo = DocumentSerializer.lookupNamespaceDecl((Node) null, elementDeclaration.getNamespace(), false);

                if ((namespaceInfo.prefix == null) || (namespaceInfo.prefix.equals(""))) {

                    qName = elementDeclaration.getName();

                } else {

                    qName = namespaceInfo.prefix + ":" + elementDeclaration.getName();

                }

                try {

                    Document document = createDocument(elementDeclaration.getNamespace(), qName);

                    // retNode is set before content is added, so an exception in
                    // appendComplexContent still returns the partly filled document after the
                    // error dialog.
                    retNode = document;

                    // When the lookup reports ELEMENT_NODE, the namespace is declared on the root.
                    if (namespaceInfo.nodeType == Node.ELEMENT_NODE) {

                        DocumentSerializer.declareNamespace(document.getDocumentElement(), namespaceInfo.prefix, elementDeclaration.getNamespace());

                    }

                                                                        /* add attributes and content to the document element */
                    appendComplexContent(document.getDocumentElement(), elementDeclaration, 0);

                } catch (Exception exception) {

                    JOptionPane.showMessageDialog(Frame.getInstance(), exception.toString(), "Creation of new root Failed", JOptionPane.ERROR_MESSAGE);

                }

            }

        } else {

            // Without a schema, the user supplies the namespace and the qualified root name;
            // voList.currentDirectory carries the namespace and voList.message the name.
            MessagePopupVO voList = new MessagePopupVO();

            String[] namespaces = DocumentSerializer.collectNamespaces(null, true);

            voList.mode = 0;

            voList.options = namespaces;

            voList.selectedIndex = 1;

            voList.node = null;

            StringBuffer message = new StringBuffer();

            message.append("Type or select a namespace from the list and give a name for the new root. ");

            message.append("\n");

            message.append("\nThe root name should be fully quallified, ");

            message.append("this means you can specify a prefix.");

            voList.title = message.toString();

            NamespacePopup popup = new NamespacePopup(Frame.getInstance(), "Create Root element", true, voList);

            popup.showDialog();

            if ((voList.message != null) && voList.isActionOk()) {

                // A blank name creates nothing.
                if (voList.message.trim().length() > 0) {

                    try {

                        Document document = createDocument(voList.currentDirectory, voList.message);

                        // Given a namespace, it is declared on the root with the prefix taken from
                        // the entered name.
                        if (voList.currentDirectory != null) {

                            DocumentSerializer.declareNamespace(document.getDocumentElement(), document.getDocumentElement().getPrefix(), voList.currentDirectory);

                        }

                        retNode = document;

                    } catch (Exception exception) {

                        JOptionPane.showMessageDialog(Frame.getInstance(), exception.toString(), "Creation of new root Failed", JOptionPane.ERROR_MESSAGE);

                    }

                }

            }

        }

        // retNode is only ever a Document or null at this point.
        return ((retNode instanceof Document) ? (Document)retNode : null);

    }

    /*
    Create an empty document with the given root through the Xerces PSVI implementation
    */
    private static Document createDocument(String namespace, String qualifiedName) throws Exception {

        // Sets a JVM-wide system property so that DOMImplementationRegistry uses the Xerces XS
        // source; every later registry lookup in the process sees it.
        System.setProperty("org.w3c.dom.DOMImplementationSourceList", "org.apache.xerces.dom.DOMXSImplementationSourceImpl");

        DOMImplementationRegistry registry = DOMImplementationRegistry.newInstance();

        // Requests an implementation that supports the psvi feature.
        DOMImplementation domImplementation = registry.getDOMImplementation("psvi");

        // The null doctype means the new document holds only its root element.
        Document document = domImplementation.createDocument(namespace, qualifiedName, null);

        // The XML encoding is set to UTF-8 only for Xerces DocumentImpl documents.
        if (document instanceof DocumentImpl) {

            ((DocumentImpl) document).setXmlEncoding("UTF-8");

        }

        return document;

    }

}
