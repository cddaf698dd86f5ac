package com.ralravel;

public class ElementEntry extends NodeItem {
	/** the problem represented by this entry */
	public XmlProblem element;

	/**
	 * Constructs an entry for the specified problem
	 * 
	 * @param eventDispatcher
	 *            the eventDispatcher used
	 * @param element
	 *            the problem to represent
	 */
	public ElementEntry(EventDispatcher eventDispatcher, XmlProblem element) {
		// A null problem throws a NullPointerException here, because relatedNode is read before
		// the field is set.
		super(eventDispatcher, 20, element.relatedNode);

		this.element = element;
	}
}
