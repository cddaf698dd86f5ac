package com.ralravel;

import org.apache.xerces.impl.dtd.XMLElementDecl;

/**
 * this class wraps an XMLElementDecl for display; its string representation
 * is the local name of the declared element
 * 
 * 
 */
public final class DtdElementItem  {
	
	/**
	 * the wrapped element declaration
	 */
	public XMLElementDecl declaration = null;

	/**
	 * Constructor
	 * 
	 * @param dec
	 *            the XML Element Declaration
	 */
	public DtdElementItem(XMLElementDecl dec) {
		declaration = dec;
	}

	/**
	 * get a representation String
	 * 
	 * @return the local name of the declared element
	 * @see java.lang.Object#toString()
	 */
	@Override
	public final String toString() {
		// Throws if the declaration or its name is null. The local part omits any namespace
		// prefix.
		return declaration.name.localpart;
	}

}
