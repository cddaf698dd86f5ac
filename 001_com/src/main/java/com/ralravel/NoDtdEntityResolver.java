package com.ralravel;

import java.io.ByteArrayInputStream;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

final class NoDtdEntityResolver implements EntityResolver {	
    NoDtdEntityResolver(CopyXpathAction parser) {
    }

    @Override
	public final InputSource resolveEntity(String publicId, String systemId) {
        // DTDs resolve to an empty stream so they are not loaded
        if (systemId.endsWith(".dtd")) {
            // An empty stream stands in for any DTD, so no external DTD file is read.
            return new InputSource(new ByteArrayInputStream(new byte[0]));
        }
        // Null lets the parser resolve other entities the default way.
        return null;
    }
}
