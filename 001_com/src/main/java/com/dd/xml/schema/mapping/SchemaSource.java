/*
 * Identifies an XML grammar resource (XML Schema, DTD or entity) by a type code, namespace, public
 * ID and three system IDs, as a Xerces XMLResourceIdentifier, optionally carrying the resource's
 * raw bytes. determineSchemaType maps a Xerces description object to a type code, and
 * getSchemaTypeDescription turns a code into a display label. equals and hashCode use the type and
 * all five string fields, so instances can act as hash keys. Every field is mutable through
 * setters, and changing one after insertion into a hash collection changes the hash.
 */
package com.dd.xml.schema.mapping;

import org.apache.xerces.impl.XMLEntityDescription;
import org.apache.xerces.xni.XMLResourceIdentifier;
import org.apache.xerces.xni.grammars.XMLDTDDescription;
import org.apache.xerces.xni.grammars.XMLSchemaDescription;

public class SchemaSource implements XMLResourceIdentifier {

	/**
	 * Type codes used by the type field. UNKNOWN marks identifiers that determineSchemaType could
	 * not classify.
	 */
	public static final int UNKNOWN = -1;
	public static final int SCHEMA_TYPE_XSD = 0;
	public static final int SCHEMA_TYPE_DTD = 1;
	public static final int Entity = 2;

	public String publicId;
	public String baseSystemId;
	protected String expandedSystemId;
	protected String literalSystemId;
	public String namespace;

	/**
	 * Stored and returned as the same array reference; no copy is made.
	 */
	protected byte[] byteArray;

	private int type;

	public SchemaSource(int type, String namespace, String publicId, String literalSystemId, String baseSystemId, String expandedSystemId) {

		this.publicId = publicId;
		this.baseSystemId = baseSystemId;
		this.expandedSystemId = expandedSystemId;
		this.literalSystemId = literalSystemId;
		this.namespace = namespace;
		this.type = type;
	}

	@Override
	public String getBaseSystemId() {

		return baseSystemId;
	}

	public void setBaseSystemId(String baseSystemId) {

		this.baseSystemId = baseSystemId;
	}

	public String getExpandedSystemId() {

		return expandedSystemId;
	}

	public void setExpandedSystemId(String expandedSystemId) {

		this.expandedSystemId = expandedSystemId;
	}

	@Override
	public String getLiteralSystemId() {

		return literalSystemId;
	}

	public void setLiteralSystemId(String literalSystemId) {

		this.literalSystemId = literalSystemId;
	}

	@Override
	public String getNamespace() {

		return namespace;
	}

	public void setNamespace(String namespace) {

		this.namespace = namespace;
	}

	@Override
	public String getPublicId() {

		return publicId;
	}

	public void setPublicId(String publicId) {

		this.publicId = publicId;
	}

	public int getType() {

		return type;
	}

	public void setType(int type) {

		this.type = type;
	}

	/**
	 * The first matching instanceof check decides the code. Unrecognised classes get UNKNOWN and
	 * their class is printed to standard error. A null argument fails every check and throws
	 * NullPointerException at getClass.
	 */
	public static int determineSchemaType(XMLResourceIdentifier xmlResourceIdentifier) {

		int result;
		if (xmlResourceIdentifier instanceof XMLSchemaDescription) {
			result = SCHEMA_TYPE_XSD;
		} else if (xmlResourceIdentifier instanceof XMLDTDDescription) {
			result = SCHEMA_TYPE_DTD;
		} else if (xmlResourceIdentifier instanceof XMLEntityDescription) {
			result = Entity;
		} else {
			result = UNKNOWN;
			System.err.println("Unknown schema type " + xmlResourceIdentifier.getClass());
		}

		return result;
	}

	public String getSchemaTypeDescription() {

		return getSchemaTypeDescription(type);
	}

	/**
	 * Codes outside the four constants fall through to the generic label, e.g. 5 yields "? type =
	 * 5".
	 */
	public static String getSchemaTypeDescription(int i) {

		switch(i) {
			case UNKNOWN:
				return "Unkwown";
			case SCHEMA_TYPE_XSD:
				return "XML Schema";
			case SCHEMA_TYPE_DTD:
				return "DTD";
			case Entity:
				return "Entity";
		}

		return "? type = " + i;
	}

	@Override
	public boolean equals(Object o) {

		if (this == o) return true;
		// Comparing classes exactly means a subclass instance is never equal to a plain
		// SchemaSource, which keeps equality symmetric.
		if (o == null || o.getClass() != this.getClass()) return false;
		SchemaSource s2 = (SchemaSource)o;
		// Each string field matches when both refer to the same object, which includes both null,
		// or when the first is non-null and equals the second.
		if (type == s2.type &&
			(publicId == s2.publicId || (publicId != null && publicId.equals(s2.publicId))) &&
			(baseSystemId == s2.baseSystemId || (baseSystemId != null && baseSystemId.equals(s2.baseSystemId))) &&
			(expandedSystemId == s2.expandedSystemId || (expandedSystemId != null && expandedSystemId.equals(s2.expandedSystemId))) &&
			(namespace == s2.namespace || (namespace != null && namespace.equals(s2.namespace))) &&
			(literalSystemId == s2.literalSystemId || (literalSystemId != null && literalSystemId.equals(s2.literalSystemId)))) {
			return true;
		}
		return false;
	}

	/**
	 * Uses the same matching rule but skips expandedSystemId and literalSystemId. Two objects
	 * equal under this method can still have different hashCode values.
	 */
	public boolean equalsIgnoreSystemId(Object o) {

		if (this == o) return true;
		if (o == null || o.getClass() != this.getClass()) return false;
		SchemaSource s2 = (SchemaSource)o;
		if (type == s2.type &&
			(publicId == s2.publicId || (publicId != null && publicId.equals(s2.publicId))) &&
			(baseSystemId == s2.baseSystemId || (baseSystemId != null && baseSystemId.equals(s2.baseSystemId))) &&
			(namespace == s2.namespace || (namespace != null && namespace.equals(s2.namespace)))) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {

		// Combines the same fields as equals, with null fields counted as 0. For a DTD source the
		// first step gives 31 * 7 + 1 = 218.
		int result = 7;
		result = 31 * result + type;
		result = 31 * result + (publicId == null ? 0 : publicId.hashCode());
		result = 31 * result + (baseSystemId == null ? 0 : baseSystemId.hashCode());
		result = 31 * result + (expandedSystemId == null ? 0 : expandedSystemId.hashCode());
		result = 31 * result + (namespace == null ? 0 : namespace.hashCode());
		result = 31 * result + (literalSystemId == null ? 0 : literalSystemId.hashCode());
		return result;
	}

	/**
	 * Builds two DTD sources with identical fields and prints whether they compare equal, then
	 * prints both hash codes, which match.
	 */
	public static void main(String[] args) {

		SchemaSource s1, s2;

		s1 = new SchemaSource(SCHEMA_TYPE_DTD, null, "publicId", "literalSystemId", "baseSystemId", "expandedSystemId");
		s2 = new SchemaSource(SCHEMA_TYPE_DTD, null, "publicId", "literalSystemId", "baseSystemId", "expandedSystemId");

		System.out.println(s1.equals(s2) ? "een is gelijk aan twee " : "een is ongelijk aan twee");
		System.out.println("een hash = " + s1.hashCode());
		System.out.println("twee hash = " + s2.hashCode());
	}

	public byte[] getByteArray() {

		return byteArray;
	}

	public void setByteArray(byte[] byteArray) {

		this.byteArray = byteArray;
	}
}
