package com.ralravel;

import com.dd.xml.schema.mapping.SchemaSource;

/**
 * schema entry will be instantiated, to be used in the translation table.
 */
public final class SchemaEntry
{
    /** Public accessable instance field, link to an expanded source */
    public SchemaSource expandedSource;

    /** Public accessable instance field, link to an literal source. */
    public SchemaSource literalSource;

    /** Public accessable instance field. */
    public int index = -1;

    /** Public accessable instance field. */
    public boolean selectable = false;

}
