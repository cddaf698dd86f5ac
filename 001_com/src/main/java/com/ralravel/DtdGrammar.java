package com.ralravel;

import java.util.ArrayList;

import org.apache.xerces.impl.dtd.DTDGrammar;
import org.apache.xerces.impl.dtd.XMLAttributeDecl;
import org.apache.xerces.impl.dtd.XMLContentSpec;
import org.apache.xerces.impl.dtd.XMLElementDecl;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Wraps a DTD grammar: finds element declarations, the elements a parent may hold and the
 * attributes an element may still get.
 */
public final class DtdGrammar {

	/**
	 * the wrapped grammar, may be null
	 */
	public DTDGrammar xmlGrammar = null;

	public DtdGrammar(DTDGrammar grammar) {
		xmlGrammar = grammar;
	}

	/**
	 * Returns the index of the element declaration with the given name, or -1.
	 */
	public final int findElementIndex(String localName) {
		if (xmlGrammar == null || localName == null) {
			return -1;
		}
		XMLElementDecl decl = new XMLElementDecl();
		for (int i = xmlGrammar.getFirstElementDeclIndex(); i >= 0 && xmlGrammar.getElementDecl(i, decl); i = xmlGrammar
				.getNextElementDeclIndex(i)) {
			if (localName.equals(decl.name.localpart)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Lists the elements the content model of parent allows as children. Below the document, and
	 * for content ANY, every declared element is offered.
	 */
	public final DtdElementItem[] getAllowedElements(Node parent) {
		ArrayList names = new ArrayList();
		if (xmlGrammar == null || parent == null) {
			return new DtdElementItem[0];
		}
		if (parent.getNodeType() == Node.ELEMENT_NODE) {
			int index = findElementIndex(nameOf(parent));
			if (index < 0) {
				return new DtdElementItem[0];
			}
			XMLElementDecl decl = new XMLElementDecl();
			xmlGrammar.getElementDecl(index, decl);
			switch (decl.type) {
			case XMLElementDecl.TYPE_ANY:
				addAllElements(names);
				break;
			case XMLElementDecl.TYPE_MIXED:
			case XMLElementDecl.TYPE_CHILDREN:
				addContentNames(xmlGrammar.getContentSpecIndex(index), names);
				break;
			default:
				break;
			}
		} else if (parent.getNodeType() == Node.DOCUMENT_NODE) {
			addAllElements(names);
		}

		ArrayList items = new ArrayList();
		for (int i = 0; i < names.size(); i++) {
			int index = findElementIndex((String) names.get(i));
			if (index >= 0) {
				XMLElementDecl decl = new XMLElementDecl();
				xmlGrammar.getElementDecl(index, decl);
				items.add(new DtdElementItem(decl));
			}
		}
		return (DtdElementItem[]) items.toArray(new DtdElementItem[items.size()]);
	}

	public final DtdElementItem[] getElementItems(Node parent) {
		return getAllowedElements(parent);
	}

	/**
	 * Lists the attributes declared for element that it does not carry yet.
	 */
	public final DtdAttributeDeclWrapper[] getAttributeDecls(Node element) {
		ArrayList result = new ArrayList();
		int index;
		if (xmlGrammar == null || element == null || (index = findElementIndex(nameOf(element))) < 0) {
			return new DtdAttributeDeclWrapper[0];
		}
		NamedNodeMap attributes = element.getAttributes();
		XMLAttributeDecl decl = new XMLAttributeDecl();
		for (int i = xmlGrammar.getFirstAttributeDeclIndex(index); i >= 0 && xmlGrammar.getAttributeDecl(i, decl); i = xmlGrammar
				.getNextAttributeDeclIndex(i)) {
			if (attributes == null || attributes.getNamedItem(decl.name.rawname) == null) {
				result.add(new DtdAttributeDeclWrapper(decl));
			}
			decl = new XMLAttributeDecl();
		}
		return (DtdAttributeDeclWrapper[]) result.toArray(new DtdAttributeDeclWrapper[result.size()]);
	}

	private void addAllElements(ArrayList names) {
		XMLElementDecl decl = new XMLElementDecl();
		for (int i = xmlGrammar.getFirstElementDeclIndex(); i >= 0 && xmlGrammar.getElementDecl(i, decl); i = xmlGrammar
				.getNextElementDeclIndex(i)) {
			if (!names.contains(decl.name.localpart)) {
				names.add(decl.name.localpart);
			}
		}
	}

	/**
	 * Collects the element names of the leaves of a content model.
	 */
	private void addContentNames(int specIndex, ArrayList names) {
		if (specIndex < 0) {
			return;
		}
		XMLContentSpec spec = new XMLContentSpec();
		if (!xmlGrammar.getContentSpec(specIndex, spec)) {
			return;
		}
		switch (spec.type & 0x0f) {
		case XMLContentSpec.CONTENTSPECNODE_LEAF:
			// a null name is #PCDATA
			if (spec.value != null && !names.contains(spec.value)) {
				names.add(spec.value);
			}
			break;
		case XMLContentSpec.CONTENTSPECNODE_ZERO_OR_ONE:
		case XMLContentSpec.CONTENTSPECNODE_ZERO_OR_MORE:
		case XMLContentSpec.CONTENTSPECNODE_ONE_OR_MORE:
			addContentNames(((int[]) spec.value)[0], names);
			break;
		case XMLContentSpec.CONTENTSPECNODE_CHOICE:
		case XMLContentSpec.CONTENTSPECNODE_SEQ:
			addContentNames(((int[]) spec.value)[0], names);
			addContentNames(((int[]) spec.otherValue)[0], names);
			break;
		default:
			break;
		}
	}

	private static String nameOf(Node node) {
		return (node.getLocalName() != null) ? node.getLocalName() : node.getNodeName();
	}
}
