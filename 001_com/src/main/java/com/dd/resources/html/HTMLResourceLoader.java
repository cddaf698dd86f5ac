/*
 * Empty class whose package anchors TextHandler's help page resource lookup.
 */
package com.dd.resources.html;

public class HTMLResourceLoader {
	public static void main(String[] args) {
	}
}
