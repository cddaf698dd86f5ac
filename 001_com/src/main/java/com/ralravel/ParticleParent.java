package com.ralravel;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import javax.swing.JOptionPane;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.xs.XSAttributeDeclaration;
import org.apache.xerces.xs.XSAttributeUse;
import org.apache.xerces.xs.XSComplexTypeDefinition;
import org.apache.xerces.xs.XSConstants;
import org.apache.xerces.xs.XSElementDeclaration;
import org.apache.xerces.xs.XSModel;
import org.apache.xerces.xs.XSModelGroup;
import org.apache.xerces.xs.XSNamedMap;
import org.apache.xerces.xs.XSObjectList;
import org.apache.xerces.xs.XSParticle;
import org.apache.xerces.xs.XSTerm;
import org.apache.xerces.xs.XSTypeDefinition;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds the Schema Outline: a DOM tree of one global element of a schema model, whose nodes
 * carry the schema components as user data for SchemaTreeCellRenderer. "type" is "element",
 * "attribute" or "modelgroup"; "element", "modelgroup", "particle", "substitute" and "xsitype"
 * hold the components.
 */
public final class ParticleParent
{
    private XSModel model;

    private Document document = null;

    /** Global element declarations whose content has been added once already. */
    private HashSet expandedGlobals = new HashSet();

    /**
     * Builds the outline of the global element with the most top-level particles. When the schema
     * has several global elements the user chooses the root; cancelling builds nothing.
     *
     * @param model the schema model, may be null
     * @param owner parent of the root chooser
     */
    public ParticleParent(XSModel model, Component owner)
    {
        this.model = model;
        if (model == null)
            return;

        XSNamedMap namedMap = model.getComponents(XSConstants.ELEMENT_DECLARATION);
        ArrayList items = new ArrayList();
        for (int i = 0; i < namedMap.getLength(); i++)
        {
            XSElementDeclaration declaration = (XSElementDeclaration) namedMap.item(i);
            RootElementItem item = new RootElementItem(declaration);
            if (declaration.getTypeDefinition().getTypeCategory() == XSTypeDefinition.COMPLEX_TYPE)
            {
                XSParticle particle = ((XSComplexTypeDefinition) declaration.getTypeDefinition()).getParticle();
                if (particle != null && particle.getTerm() instanceof XSModelGroup)
                    item.count = ((XSModelGroup) particle.getTerm()).getParticles().getLength();
            }
            items.add(item);
        }
        if (items.size() == 0)
            return;
        Collections.sort(items, new DescendingComparator(this));

        RootElementItem root = (RootElementItem) items.get(0);
        if (items.size() > 1)
        {
            Object[] choices = items.toArray();
            root = (RootElementItem) JOptionPane.showInputDialog(owner, "Choose the root element", "Schema Outline", JOptionPane.QUESTION_MESSAGE, null, choices, choices[0]);
            if (root == null)
                return;
        }

        DocumentImpl doc = new DocumentImpl();
        doc.setErrorChecking(false);
        document = doc;
        Element rootNode = createElementNode(root.declaration, new ParticleImpl(this, 1, 1));
        document.appendChild(rootNode);
        expandedGlobals.add(root.declaration);
        addContent(rootNode, root.declaration.getTypeDefinition(), new ArrayList());
    }

    /**
     * @return the outline document, or null when nothing was built
     */
    public final Document getDocument()
    {
        return document;
    }

    private Element createElementNode(XSElementDeclaration declaration, XSParticle particle)
    {
        Element node = document.createElementNS(declaration.getNamespace(), declaration.getName());
        node.setUserData("type", "element", null);
        node.setUserData("element", declaration, null);
        node.setUserData("particle", particle, null);
        return node;
    }

    /**
     * Adds the attributes and the content model of a type below node. Types already on the path
     * (ancestorTypes) are not expanded again, so recursive schemas end.
     */
    private void addContent(Element node, XSTypeDefinition type, ArrayList ancestorTypes)
    {
        if (type == null || type.getTypeCategory() != XSTypeDefinition.COMPLEX_TYPE)
            return;
        if (ancestorTypes.contains(type))
            return;
        XSComplexTypeDefinition complexType = (XSComplexTypeDefinition) type;
        ancestorTypes.add(type);

        XSObjectList attributeUses = complexType.getAttributeUses();
        for (int i = 0; i < attributeUses.getLength(); i++)
        {
            XSAttributeUse use = (XSAttributeUse) attributeUses.item(i);
            XSAttributeDeclaration attribute = use.getAttrDeclaration();
            Element attributeNode = document.createElementNS(attribute.getNamespace(), attribute.getName());
            attributeNode.setUserData("type", "attribute", null);
            attributeNode.setUserData("particle", new ParticleImpl(this, use.getRequired() ? 1 : 0, 1), null);
            node.appendChild(attributeNode);
        }

        if (complexType.getParticle() != null)
            addParticle(node, complexType.getParticle(), ancestorTypes);

        ancestorTypes.remove(ancestorTypes.size() - 1);
    }

    private void addParticle(Element parent, XSParticle particle, ArrayList ancestorTypes)
    {
        XSTerm term = particle.getTerm();
        if (term instanceof XSModelGroup)
        {
            XSModelGroup group = (XSModelGroup) term;
            Element groupNode = document.createElement("modelgroup");
            groupNode.setUserData("type", "modelgroup", null);
            groupNode.setUserData("modelgroup", group, null);
            groupNode.setUserData("particle", particle, null);
            parent.appendChild(groupNode);
            XSObjectList particles = group.getParticles();
            for (int i = 0; i < particles.getLength(); i++)
                addParticle(groupNode, (XSParticle) particles.item(i), ancestorTypes);
        }
        else if (term instanceof XSElementDeclaration)
        {
            XSElementDeclaration declaration = (XSElementDeclaration) term;
            addElement(parent, declaration, particle, null, declaration.getTypeDefinition(), ancestorTypes);

            // elements of the substitution group may stand in the place of this one
            XSObjectList substitutes = model.getSubstitutionGroup(declaration);
            if (substitutes != null)
            {
                for (int i = 0; i < substitutes.getLength(); i++)
                {
                    XSElementDeclaration substitute = (XSElementDeclaration) substitutes.item(i);
                    Element node = addElement(parent, substitute, particle, null, substitute.getTypeDefinition(), ancestorTypes);
                    node.setUserData("substitute", declaration, null);
                }
            }

            // complex types derived from the declared type may be chosen with xsi:type
            XSTypeDefinition declaredType = declaration.getTypeDefinition();
            if (declaredType.getTypeCategory() == XSTypeDefinition.COMPLEX_TYPE && declaredType.getName() != null)
            {
                XSNamedMap types = model.getComponents(XSConstants.TYPE_DEFINITION);
                for (int i = 0; i < types.getLength(); i++)
                {
                    XSTypeDefinition derived = (XSTypeDefinition) types.item(i);
                    if (derived == declaredType || derived.getTypeCategory() != XSTypeDefinition.COMPLEX_TYPE)
                        continue;
                    if (((XSComplexTypeDefinition) derived).getAbstract())
                        continue;
                    if (derived.derivedFromType(declaredType, (short) (XSConstants.DERIVATION_EXTENSION | XSConstants.DERIVATION_RESTRICTION)))
                        addElement(parent, declaration, particle, (XSComplexTypeDefinition) derived, derived, ancestorTypes);
                }
            }
        }
    }

    /**
     * Adds an element node and its content. A global element is expanded only at its first
     * occurrence in the outline.
     */
    private Element addElement(Element parent, XSElementDeclaration declaration, XSParticle particle, XSComplexTypeDefinition xsiType, XSTypeDefinition contentType, ArrayList ancestorTypes)
    {
        Element node = createElementNode(declaration, particle);
        if (xsiType != null)
            node.setUserData("xsitype", xsiType, null);
        parent.appendChild(node);
        if (declaration.getScope() == XSConstants.SCOPE_GLOBAL && xsiType == null)
        {
            if (expandedGlobals.contains(declaration))
                return node;
            expandedGlobals.add(declaration);
        }
        addContent(node, contentType, ancestorTypes);
        return node;
    }
}
