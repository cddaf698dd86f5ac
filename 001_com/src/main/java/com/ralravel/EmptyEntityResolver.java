/*
 * Resolves every external entity a Xerces parser asks for to an empty byte stream, so parsing goes
 * on without reading any referenced DTD or entity content.
 */
package com.ralravel;

import java.io.ByteArrayInputStream;

import org.apache.xerces.xni.XMLResourceIdentifier;
import org.apache.xerces.xni.parser.XMLEntityResolver;
import org.apache.xerces.xni.parser.XMLInputSource;

public final class EmptyEntityResolver implements XMLEntityResolver
{
	public final XMLInputSource resolveEntity(XMLResourceIdentifier arg0)
	{
		// The identifiers stay null; only the empty stream gives the parser its input.
		XMLInputSource source = new XMLInputSource(null, null, null);
		ByteArrayInputStream input = new ByteArrayInputStream(new byte[0]);
		source.setByteStream(input);
		return source;
	}

}
