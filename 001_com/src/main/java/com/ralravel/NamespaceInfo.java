package com.ralravel;

/**
 * A wholly public model class holding a node type, a name and a namespace prefix.
 */
public final class NamespaceInfo {
	public int nodeType = 0;
	public String name = null;
	public String prefix = null;

	public NamespaceInfo(int nodeType, String name, String prefix) {
		this.nodeType = nodeType;
		this.name = name;
		// The name is trimmed. Only an exactly empty name becomes null; "  " stays as "".
		if(this.name != null) {
			this.name = this.name.trim();
			if(name.equals(""))
				this.name = null;
		}
			
		this.prefix = prefix;
		// A null prefix becomes "" so toString never starts with "null".
		if(this.prefix == null)
			this.prefix = "";
	}
	
	public NamespaceInfo() {
		
	}
	
	public final String toString() {
		// Joins prefix and name with no separator between them.
		return prefix+name;
	}


}
