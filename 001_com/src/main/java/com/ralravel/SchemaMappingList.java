/*
 * Keeps SchemaEntry objects in a public untyped list, with access by index and lookups by expanded
 * source or by literal source type.
 */
package com.ralravel;

import com.dd.xml.schema.mapping.SchemaSource;

import java.util.ArrayList;

public final class SchemaMappingList
{
	public ArrayList mappings = new ArrayList();
	
	public final void removeMapping(SchemaEntry mapping)
	{
		this.mappings.remove(mapping);
	}
	
	public final void removeMappingAt(int index)
	{
		// An index at or beyond the size only logs a message and prints a stack trace; it does not
		// throw.
		if (index < this.mappings.size())
			this.mappings.remove(index);
		else
		{
			System.err.println("removeSchemaMapping : " + index + " >= " + this.mappings.size());
			Throwable t = new Throwable();
			t.printStackTrace();
		}
	}
	
	public final SchemaEntry getMappingAt(int index)
	{
		// Returns null instead of failing for an index at or beyond the size.
		if (index < this.mappings.size())
			return (SchemaEntry) this.mappings.get(index);
		else
			return null;
	}
	
	/**
	 * Returns the first entry whose expandedSource equals item. An entry with a null
	 * expandedSource matches only a null item, so findMapping(null) returns the first such entry.
	 */
	public final SchemaEntry findMapping(SchemaSource item)
	{
		for (int i = 0; i < this.mappings.size(); i++)
		{
			if (this.getMappingAt(i).expandedSource != null)
			{
				if (this.getMappingAt(i).expandedSource.equals(item))
				{
					return this.getMappingAt(i);
				}
			}
			else if (item == null)
				return this.getMappingAt(i);
		}
		return null;
	}
	
	/**
	 * Keeps, in list order, only entries that have a literalSource, have index equal to 3, and
	 * whose literal source type equals newSchemaType.
	 */
	public final SchemaEntry[] getMappingsOfType(int newSchemaType)
	{
		ArrayList temp = new ArrayList();
		for (int i = 0; i < this.mappings.size(); i++)
		{
			if (this.getMappingAt(i).literalSource != null)
			{
				if (this.getMappingAt(i).index == 3)
				{
					if (this.getMappingAt(i).literalSource.getType() == newSchemaType)
						temp.add(this.getMappingAt(i));
				}
			}
		}
		// When nothing matches, the result is an empty array, not null.
		SchemaEntry[] result = new SchemaEntry[temp.size()];
		for (int i = 0; i < temp.size(); i++)
		{
			result[i] = (SchemaEntry) temp.get(i); 
		}
		return result;
	}

	public final int indexOfMapping(SchemaEntry item)
	{
		return this.mappings.indexOf(item);
	}

}
