/*
 * An XmlPanelBase subclass that adds no members of its own.
 */
package com.ralravel;

public class DefaultOptionsBase extends XmlPanelBase {
}
