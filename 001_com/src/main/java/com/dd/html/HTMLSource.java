package com.dd.html;

import com.dd.sources.Source;

import java.io.File;
import java.net.URL;

/**
 * Adds no behaviour; its distinct type is what lets HTMLHandler.open(Source) cast it.
 */
public class HTMLSource extends Source {
	
	public HTMLSource() {
		super();
	}//end HTMLSource()

	public HTMLSource(File _sourceFile) {
		super(_sourceFile);
	}//end HTMLSource()
  
  public HTMLSource(URL _url) {
    super(_url);
  }//end HTMLSource()  
  
}//end class HTMLSource
