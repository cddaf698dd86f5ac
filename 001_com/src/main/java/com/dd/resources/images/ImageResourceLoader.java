/*
 * Empty class whose package anchors TextHandler's icon resource lookups.
 */
package com.dd.resources.images;

public class ImageResourceLoader{
	public static void main(String[] args){
	}
}
