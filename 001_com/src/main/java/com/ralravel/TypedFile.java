/*
 * A FileComponent for one file, passing the dispatcher, the code 12 and the file to its
 * superclass.
 */
package com.ralravel;

import java.io.File;

public class TypedFile extends FileComponent
{

	public TypedFile(EventDispatcher eventDispatcher, File file)
	{
		super(eventDispatcher, 12, file);
	}
}
