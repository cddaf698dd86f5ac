/*
 * A File whose isDirectory answer can be overridden by two name patterns from Preferences, so that
 * matching directories are reported as plain files. The answer is computed once in each
 * constructor and cached in directoryFlag, so later file-system or preference changes are not
 * reflected; isRealDirectory still asks the file system.
 */
package com.ralravel;

import com.ralravel.xmlspear.Preferences;

import java.io.File;
import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Extended file class that supports the replacement of directories through files
 */
public final class FileTypeFile extends File{

  /**
   * directory state reported by isDirectory()
   */
  boolean directoryFlag = false;

  public FileTypeFile(File parent, String name){
    super(parent, name);
    resolveDirectoryFlag();
  }

  public FileTypeFile(URI uri){
    super(uri);
    resolveDirectoryFlag();
  }

  /**
   * The exclude pattern is tested first and wins: a name matching both patterns keeps its real
   * directory state. With the feature off, no pattern set, or no match, the real state is used.
   */
  private void resolveDirectoryFlag(){
    if(Preferences.isUseFileTypeExpression()){
      Pattern p = Preferences.getCompiledExcludeFileTypeExpression();
      if(p!=null){
        Matcher m = p.matcher(getName());
        if(m.matches()){
          directoryFlag = super.isDirectory();
          /* exclude directory case */
          return;
        }
      }
      p = Preferences.getCompiledFileTypeExpression();
      if(p!=null){
        Matcher m = p.matcher(getName());
        if(m.matches()){
          directoryFlag = false;
          /* include directory case */
          return;
        }
      }
    }
    directoryFlag = super.isDirectory();
  }

  public final boolean isDirectory(){
    return directoryFlag;
  }

  public final boolean isRealDirectory(){
    return super.isDirectory();
  }
}
