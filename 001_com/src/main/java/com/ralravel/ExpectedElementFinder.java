package com.ralravel;

import java.util.Collections;
import java.util.Vector;

import org.apache.xerces.xs.ElementPSVI;
import org.apache.xerces.xs.XSComplexTypeDefinition;
import org.apache.xerces.xs.XSConstants;
import org.apache.xerces.xs.XSElementDeclaration;
import org.apache.xerces.xs.XSModel;
import org.apache.xerces.xs.XSModelGroup;
import org.apache.xerces.xs.XSObjectList;
import org.apache.xerces.xs.XSParticle;
import org.apache.xerces.xs.XSTypeDefinition;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class tries to determine all available child elements of the specified node
 * based on the information in the schema
 */
public final class ExpectedElementFinder {
	/** the elements found by this finder */
	private Vector expectedElements = new Vector();

	/** a stackelement to contain our particles */
	private Vector particleStack = new Vector();

	/** the schemamodel which describes our nodes */
	private XSModel schemaModel = null;

	/**
	 * adds a specified element declaration
	 * 
	 * @param node
	 *            the node
	 * @param element
	 *            the element
	 * @param depth
	 *            the depth
	 */
	private void addElementDeclaration(Node node, XSElementDeclaration element, int depth) {

		// Abstract declarations are never offered themselves, but the members of their
		// substitution group still are.
		if (!element.getAbstract()) {
			int minCount, maxCount;
			maxCount = 1;

			// determine the maxCount for this entry
			for (int t = 0; t < particleStack.size(); t++) {
				// A negative maxOccurs means unbounded, and the product over the stack gives the
				// allowed count, e.g. 1, 3 and 2 give 6. The sign is flipped first so that two
				// unbounded factors stay negative: 1 * -1 = -1.
				if (((XSParticle) particleStack.get(t)).getMaxOccurs() < 0 && maxCount < 0) {
					maxCount = -maxCount;
				}

				maxCount *= ((XSParticle) particleStack.get(t)).getMaxOccurs();
			}

			// negative mean "unbounded"
			if (maxCount < 0) {
				expectedElements.add(new ElementDeclarationItem(element));
			} else {
				// determine the count
				NodeList nl = node.getChildNodes();
				// Counts the existing children with the same local name and namespace. A null
				// namespace only matches a null namespace. The element is offered only while this
				// count is below maxCount.
				minCount = 0;
				for (int t = 0; t < nl.getLength(); t++) {
					if (nl.item(t).getNodeType() == org.w3c.dom.Node.ELEMENT_NODE
							&& nl.item(t).getLocalName().equals(element.getName())) {
						if (nl.item(t).getNamespaceURI() == null) {
							if (element.getNamespace() == null) {

								minCount++;
							}
						} else if (element.getNamespace() != null
								&& nl.item(t).getNamespaceURI().equals(element.getNamespace())) {

							minCount++;
						}
					}
				}

				// if our maxcount is bigger than our mincount add it
				// to our list of available elements
				if (maxCount > minCount) {
					expectedElements.add(new ElementDeclarationItem(element));
				}
			}
		}

		// we do some extra work for groups
		// search if we have a substitution group of this element
		// and add its substitutions
		if (schemaModel != null) {
			// Members of the substitution group are added recursively against the same node.
			XSObjectList group = schemaModel.getSubstitutionGroup(element);
			if (group != null) {
				for (int t = 0; t < group.getLength(); t++) {
					if (group.item(t) instanceof XSElementDeclaration) {
						addElementDeclaration(node, (XSElementDeclaration) group.item(t), depth);
					}
				}
				return;
			}
		}
	}

	/**
	 * adds a specified particle
	 * 
	 * @param node
	 *            the node
	 * @param particle
	 *            the particles
	 * @param depth
	 *            the depth
	 */
	private void addParticle(Node node, XSParticle particle, int depth) {
		// our particleStack is used to determine count
		particleStack.add(particle);
		depth++;

		// this is just a run prohibitor, we should allways be able to
		// find a schema definition before we start matching
		if (particle == null) {
			return;
		}

		// determind what particle we are dealing with
		switch (particle.getTerm().getType()) {
		case XSConstants.ELEMENT_DECLARATION:
			addElementDeclaration(node, (XSElementDeclaration) particle.getTerm(), depth);
			break;
		case XSConstants.MODEL_GROUP:
			XSModelGroup mg = (XSModelGroup) particle.getTerm();
			addModelGroup(node, particle, mg, depth);
			break;
		case XSConstants.WILDCARD:
			break;
		default:
		}

		// This pop must match the push above, so that sibling particles see only their own
		// ancestors on the stack.
		particleStack.remove(particleStack.size() - 1);
	}

	/**
	 * adds the specified model group
	 * 
	 * @param node
	 *            the node
	 * @param parent
	 *            the parent particle
	 * @param mg
	 *            the model group
	 * @param depth
	 *            the depth
	 */
	private void addModelGroup(Node node, XSParticle parent, XSModelGroup mg, int depth) {
		// what we do here depends on our modelgroup
		switch (mg.getCompositor()) {
		case XSModelGroup.COMPOSITOR_ALL:
		case XSModelGroup.COMPOSITOR_SEQUENCE:
		case XSModelGroup.COMPOSITOR_CHOICE:
		default:
			// All compositors are handled alike: every particle of the group is visited, whatever
			// the sequence order or the choice already made.
			XSObjectList xl = mg.getParticles();
			for (int t = 0; t < xl.getLength(); t++) {
				addParticle(node, (XSParticle) xl.item(t), depth);
			}
			break;
		}
	}

	/**
	 * Tries to find all expected elements for the specified node
	 * 
	 * @param node
	 *            the node to base the suggestions on
	 * @return a vector with ElementDeclarationItems, representing all elements that are expected
	 */
	public Vector getExpectedElements(Node node) {
		// Only schema-validated elements produce suggestions. Results pile up in one field list
		// and are never cleared, so each lookup needs a fresh finder.
		if (node instanceof ElementPSVI) {
			schemaModel = DocumentSerializer.getSchemaModel(node);

			// extract some schemaproperties
			ElementPSVI psvi = (ElementPSVI) node;
			if (psvi.getElementDeclaration() != null) {
				XSElementDeclaration ed = psvi.getElementDeclaration();
				int depth = 0;

				// determine our particle
				XSParticle particle = null;
				// Simple types have no particle, so no child elements are expected for them.
				if (ed.getTypeDefinition().getTypeCategory() == XSTypeDefinition.COMPLEX_TYPE) {
					XSComplexTypeDefinition ctd = (XSComplexTypeDefinition) ed.getTypeDefinition();
					if ((particle = ctd.getParticle()) != null) {
						addParticle(node, particle, 0);
					}
				}
			}
		}

		// Returns the finder's own Vector, not a copy.
		Collections.sort(expectedElements, new PluginNameComparator(this));

		return expectedElements;
	}
}
