/*
 * Answers any entity whose system id ends in ".dtd" with an empty stream, so no DTD content is
 * read; other entities get null, leaving the parser's default resolution.
 */
package com.ralravel;

import java.io.ByteArrayInputStream;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

final class EmptyDtdResolver implements EntityResolver {
	EmptyDtdResolver(XPathPanel p) {
	}

	@Override
	public InputSource resolveEntity(String arg0, String systemId) {
		String fileName = systemId;
		// The suffix test is case-sensitive, so ".DTD" is not matched.
		if (fileName.endsWith(".dtd"))
			return new InputSource(new ByteArrayInputStream(new byte[] {}));
		else
			return null;
	}
}
