package com.ralravel;

import com.dd.xml.schema.mapping.SchemaSource;

import org.apache.xerces.xni.grammars.XMLDTDDescription;
import org.apache.xerces.xni.grammars.XMLGrammarDescription;

/**
 * A DTD description that also holds the name of the root element.
 */
public final class DtdSchemaSource extends SchemaSource implements XMLDTDDescription {
    /**
     * Root element name kept apart from the SchemaSource fields; getRootName reports it.
     */
    private String rootName = null;

    public DtdSchemaSource(int type, String namespace, String publicId, String literalSystemId, String baseSystemId, String expandedSystemId) {
        super(type, namespace, publicId, literalSystemId, baseSystemId, expandedSystemId);
    }

    /**
     * rootName becomes the root element name; the other arguments pass unchanged to SchemaSource.
     */
    public DtdSchemaSource(int type, String namespace, String publicId, String literalSystemId, String baseSystemId, String expandedSystemId, String rootName) {
        super(type, namespace, publicId, literalSystemId, baseSystemId, expandedSystemId);
        this.rootName = rootName;
    }

    @Override
    public final String getGrammarType() {
        return XMLGrammarDescription.XML_DTD;
    }

    @Override
    public final String getRootName() {
        return rootName;
    }

}
