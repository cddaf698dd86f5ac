/*
 * Holds the schema type choices and index, file URI and schema path exchanged with the mapping
 * popup.
 */
package com.ralravel;

import com.dd.gui.popup.PopupVO;

public final class SchemaMappingVO extends PopupVO {

	public String[] schemaTypes={"xsd schema","dtd"};
	public int schemaTypeIndex=0; 
	public String fileUri=null;
	public String schemaPath=null;

}
