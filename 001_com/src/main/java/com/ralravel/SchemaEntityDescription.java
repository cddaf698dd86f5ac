/*
 * A SchemaSource that also serves as a Xerces entity description. The first six constructor
 * arguments go to SchemaSource, and the seventh becomes the name returned by getEntityName.
 */
package com.ralravel;

import com.dd.xml.schema.mapping.SchemaSource;

import org.apache.xerces.impl.XMLEntityDescription;

/**
 * An entity description class that also retrieves the entity name.
 */
public final class SchemaEntityDescription extends SchemaSource implements XMLEntityDescription {
    private String entityName = null;

    public SchemaEntityDescription(int type, String name, String id, String id2, String id3, String id4, String name2) {
        super(type, name, id, id2, id3, id4);
        entityName = name2;
    }

    @Override
	public final String getEntityName() {
        return entityName;
    }

    public final void setEntityName(String name) {
        entityName = name;
    }

}
