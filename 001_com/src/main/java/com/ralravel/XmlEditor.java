/*
 * Declares an editor type that adds nothing to XmlPanelBase.
 */
package com.ralravel;

public class XmlEditor extends XmlPanelBase{

}
