package com.ralravel;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.DocumentType;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Maintains the settings for the xmlDoctype behaviour.<br/>
 * This class can insert a doctype in a string.<br/>
 * This class can also parse a document to get its root element reference.<br/>
 * 
 */
public class DoctypeHelper
{
   /**
    * The thread handed in by the creator
    */
   private Thread thread;
   
   DoctypeHelper(Thread caller)
   {
     thread = caller;
   }
   
   /**
    * The getter and clearThread are synchronized, so a caller on another thread sees the cleared
    * null.
    */
   final synchronized Thread getThread()
   {
      return thread;   
   }
   
   final synchronized void clearThread()
   {
      thread = null;
   }
   
   public DoctypeHelper()
   {
   }

   /**
    * Scans the string to insert a doctype or return the full string.<br/>
    * This method is tricky, it scans for the end of the comments and or pi's.<br/>
    * xmldecl is finished after PI or XMLDecl's is finished.<br/>
    * After those the doctype is inserted.<br/>
    * If a DOCTYPE is found then it is allready present and the oldString will be returned.<br/>
    * Note that only the start of a ROOT elemement can be found accurately, since the Start of DTD is
    * approximated as the first occurrance of <.
    * If the doctype string is empty, only the doctype name is inserted.
    * 
    * @param input
    * @param type
    * @param lineSeparator
    * @return String with doctype or inputstring
    */
   public static String insertDoctype(String input,DocumentType type,String lineSeparator)
   {
      //states of the scan
      final int FOUND = 4;
      // found moves from 0 to XMLDECL or COMMENT, and to FOUND once a pi or comment closes. FOUND
      // is only tested as being not COMMENT.
      final int XMLDECL = 1;
      final int COMMENT = 2;
          
      //tracks whether the scan is inside a comment or past a pi or comment
      int found = 0;
      
      // No '<' in the input, including empty input, returns the input unchanged.
      for(int i=0;i<input.length();i++)
      {
         switch(input.charAt(i))
         {
            // While inside a comment, '<' is ignored. In any other state the first '<' that is not
            // a comment, pi or DOCTYPE start gets the doctype inserted before it.
            case '<':
               //comments for ignore
               if(found != COMMENT)
               {
                  //<!--
                  if(input.substring(i).startsWith("<!--"))
                  {
                     // Jumps to the last '-' of "<!--". The loop's i++ then moves past it.
                     i += 3;
                     found = COMMENT;
                     break;
                  }
                  //have to check if there is a pi
                  if(input.substring(i).startsWith("<?"))
                  {
                     i++;
                     found = XMLDECL;
                     break;
                  }
                  
                  //shoudnt get here if it is a doctype allready !!, used the first found <
                  if(input.substring(i).startsWith("<!DOCTYPE"))
                  {
                     // An existing DOCTYPE is left alone and the input is returned unchanged.
                     return input;
                  }
                  
                  //after any character required to start a doctype
                  //check if there should be quotes added, first check doctypetostring
                  if(DocumentSerializer.doctypeToString(type).length() > 0)
                  {
                     // Example: with input "<?xml version=\"1.0\"?><root/>" and type name "root",
                     // the result is the pi, then "<!DOCTYPE root ...>" and the separator, then
                     // "<root/>".
                     return input.substring(0, i) + "<!DOCTYPE "+type.getName()+" "+DocumentSerializer.doctypeToString(type)+">"+lineSeparator + input.substring(i);
                  }
                  else
                  {
                     return input.substring(0, i) + "<!DOCTYPE "+type.getName()+">"+lineSeparator + input.substring(i);
                  }
               }
               break;
            case '>':
               //it can be that we get '--' and '>' on the border
               if(found == COMMENT)
               {
                  // A comment ends only at a '>' directly preceded by "--".
                  if(input.substring(0, i).endsWith("--"))
                  {
                     found = FOUND;
                  }
                  break;
               }
               // A '>' right after '?' closes a pi or XML declaration.
               if(input.substring(0, i).endsWith("?"))
               {
                  found = FOUND;
               }
               break;
            default:
               break;
         }
      }
      return input;
   }
   
   /**
    * Parses the content until the filter stops the parse and returns the two values it collected.
    * 
    * @param content
    * @return {rootUri, rootLocalName} of the filter, or null when the parse was not stopped by the filter
    */
   public static String[] parseDoctype(String content)
   {
      RootTrackerFilter listener = new RootTrackerFilter();
      try
      {
         SAXParserFactory factory = null;
         factory = SAXParserFactory.newInstance();
         // Namespace awareness is needed so the root's namespace URI and local name are reported.
         factory.setNamespaceAware(true);
         SAXParser saxParser = factory.newSAXParser();
         // The filter is also the lexical handler, so it receives comment and DTD events.
         saxParser.setProperty("http://xml.org/sax/properties/lexical-handler", listener);
         NamespaceMap map = new NamespaceMap();
         listener.namespaceHandler = map;
         listener.setParent(saxParser.getXMLReader());
         // External DTDs are resolved through DoctypeEmptyDtdResolver instead of the parser's default
         // resolution.
         listener.setEntityResolver(new DoctypeEmptyDtdResolver());

         //used for parsing xml
         listener.parse(new InputSource(new StringReader(content)));
      }
      catch (SAXException ex)
      {
         //expected
         if(listener.namespaceHandler != null)
         {
           // Any SAXException after setup returns the values collected so far, whether the filter
           // stopped the parse or the document had an error. Either value can be null.
           return new String[]{listener.rootUri,listener.rootLocalName};
         }
      }
      catch (ParserConfigurationException ex)
      {
         ex.printStackTrace();
      }
      catch (IOException ex)
      {
         ex.printStackTrace();
      }
      // A parse that runs to the end without a SAXException also returns null.
      return null;
   }
}
