/*
 * Empty class holding only an empty main method; nothing else defined.
 */
package com.dd.resources.xml;

public class XMLResourceLoader {
	public static void main(String[] args) {
	}
}
