/*
 * A NodeList with no items: its length is zero and every index returns null.
 */
package com.ralravel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class EmptyNodeList implements NodeList {
	EmptyNodeList(XPathPanel p) {
	}

	@Override
	public int getLength() {
		return 0;
	}

	@Override
	public Node item(int arg0) {
		return null;
	}
}
