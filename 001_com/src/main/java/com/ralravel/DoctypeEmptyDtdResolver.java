package com.ralravel;

import java.io.ByteArrayInputStream;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**  Entity resolver that resolves any dtd to an empty stream */
public final class DoctypeEmptyDtdResolver implements EntityResolver {
	
	public final InputSource resolveEntity (String publicId, String systemId) {
		// Any system id ending in ".dtd" (case-sensitive) reads as empty; returning null leaves
		// other entities to default resolution.
		if (systemId.endsWith(".dtd")) {
			return new InputSource(new ByteArrayInputStream(new byte[] {}));
		}
		return null;
	}
	
}
