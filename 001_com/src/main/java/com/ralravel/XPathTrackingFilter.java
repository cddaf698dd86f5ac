/*
 * Passes every SAX event on while mapping XPath-like paths to NodeSpan character offsets in the
 * raw text held in source. nodeStack holds one NameTracker per open level, from which currentPath
 * builds keys. offsetOf turns the locator's line and column into an index by walking source
 * forward, so source must be the parsed text and events must come in document order. namespaces
 * must be set before parsing, since prefix mappings and path steps use it. When targetOffset is
 * set, recordBest keeps the node that ends soonest after it, for getPathAtCursor. Comments and the
 * DOCTYPE arrive only when the filter is also the parser's lexical handler.
 */
package com.ralravel;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * A SAX2 filter to track the occurrence of each XPath
 * in a document.
 */
public final class XPathTrackingFilter extends XMLFilterImpl
  implements LexicalHandler {
  /**
   * The bottom entry serves the document; startElement pushes one entry per element and endElement
   * pops it, so the stack follows the open elements.
   */
  private final Stack      nodeStack = new Stack();
  /**
   * Keys are paths from currentPath, plus "/" for the document and "" for a DOCTYPE; a later node
   * with the same path replaces the earlier one.
   */
  public final Hashtable nodesByPath = new Hashtable();
  private int                   line = 0;
  private int                 column = -1;
  private int                 offset = -1;
  private int               lastLine = -1;
  private int             lastColumn = -11;
  private String            bestPath = null;
  private NodeSpan           bestNode = null;
  public int           targetOffset = -1;
  public NamespaceMap	namespaces;
  private Locator            locator;
  
  public	String	source;
  /**
   * A SAX ContentHandler callback
   * 
   */
  public final void setDocumentLocator(Locator locator) {
    this.locator = locator;
  }
  
  public final void ignorableWhitespace (char[] ch, int start,int length)  throws SAXException
  {
      super.ignorableWhitespace(ch,start,length);
  }
  
  public final void startPrefixMapping(String prefix, String uri) throws SAXException
  {
      super.startPrefixMapping(prefix,uri);
      namespaces.bindNamespace(prefix, uri);
  }
  
   public final void characters(char[] ch, int start, int length)
    throws SAXException
    {
	super.characters(ch,start,length);
    }
  public final void startDocument() throws SAXException {
    super.startDocument();
    nodeStack.clear();
    nodesByPath.clear();
    line = 0;
    column = -1;
    offset = -1;
    lastLine = -1;
    lastColumn = -1;
    bestPath = null;
    bestNode = null;
    nodeStack.push(new NameTracker());
   
   
    NodeSpan	p	=newNode(null,"#document","document");
    nodesByPath.put("/",p);
    locator.getColumnNumber();
    locator.getLineNumber();
    p.offset	=0;
    p.start	=0;
    p.end	=0;
  }

  public final void startElement(
    String uri,String localName, String qName, Attributes attrs)
    throws SAXException
  {
    
    super.startElement(uri, localName, qName, attrs);
    ((NameTracker)nodeStack.peek()).record(uri, localName, qName,1);
    // The element was just recorded in its parent's tracker, so currentPath ends with its own
    // step. elem.start comes from the locator at the start-tag event, and the attribute scan below
    // treats it as the end of the tag.
    NodeSpan elem = newNode(uri, localName, qName);
    nodesByPath.put(currentPath(), elem);
    nodeStack.push(new NameTracker());
    // Record the document offsets of each attribute
    for (int i = 0; i < attrs.getLength(); i++) {
      ((NameTracker)nodeStack.peek()).record(
        attrs.getURI(i), attrs.getLocalName(i), attrs.getQName(i),2);
      NodeSpan attr = newNode(attrs.getURI(i), attrs.getLocalName(i), attrs.getQName(i));
      locator.getColumnNumber();
      locator.getLineNumber();
      // The attribute name is looked for only between the tag's '<' and the element's offset, and
      // the first match standing as a name before '=', outside quoted values, is taken.
      int attPtr = findTagStart(elem.start);
      int nameStart  =
	findAttrName(attPtr, elem.start, attrs.getQName(i));
      attr.start = nameStart;
      attr.end   = attr.start;
      // Scans forward from the attribute name for its quoted value: the first quote opens it and
      // the next matching quote closes it. In <a id="x"> the name starts at 3 and the quotes sit
      // at 6 and 8, so offset becomes 9.
      int ptr =attr.end;
      int qptr=0;
      char quote=0;
      // stays at the name start when no closing quote is found
      int valueEnd = attr.end;
      while (ptr < elem.start) {
	 char ch = source.charAt(ptr);
	 if(qptr ==0)
	 {
	     if (ch == '"' || ch == '\'')
	     {
		 quote = ch; qptr=1;
	     }

        }else
        {
	    if (ch == quote)
	    {
		valueEnd = ptr + 1;
		break;
	    }
	}
	ptr++;
      }
       attr.offset=valueEnd;
       nodesByPath.put(currentPath(), attr);
       nodeStack.push(new NameTracker());
       nodeStack.pop();
      if (targetOffset >= 0) {
        recordBest(attr, currentPath());
      }
    }
  }
  public final void endElement(String uri, String localName,String qName)
     throws SAXException
  {
    super.endElement(uri, localName, qName);
    // Popping the child tracker first makes currentPath return this element's own path, the key
    // stored in startElement.
    nodeStack.pop();
    final NodeSpan	elem = (NodeSpan)nodesByPath.get((String)currentPath());
   
    locator.getColumnNumber();
    locator.getLineNumber();
   
     int offset = this.offsetOf(source, locator.getLineNumber(), locator.getColumnNumber());
     
     elem.offset=offset;
     
    if (targetOffset >= 0) {
      recordBest(elem, currentPath());
    }
  }

  /**
   * Create the xpath for the current node.
   * 
   */
    private String currentPath() {
    // Walks the trackers from bottom to top, which is Stack's iteration order, adding one step per
    // tracker whose prefix is set. depth selects the form: 8 gives comment()[count], 2 an @ step,
    // 9 only the slash, and anything else an element step with [count]. A step uses the map's
    // prefix for its URI when that prefix is non-empty, otherwise the tracker's prefix field as
    // the whole name.
    StringBuilder path = new StringBuilder();
    for (Iterator it = nodeStack.iterator(); it.hasNext();) {
      NameTracker t = (NameTracker)it.next();
      NamespaceMap	map	= this.namespaces;
      if (t.prefix != null) {
	path.append('/');
	switch (t.depth) {
	case 8: // comment
	  path.append("comment()");
	  path.append('[');
	  path.append(t.count);
	  path.append(']');
	  break;
	case 2: { // attribute
	    String prefix = map.getPrefix(t.namespaceUri); 
	    if (prefix != null && prefix.length() > 0)
		path.append( "@" + prefix + ":" + t.localName);
	    else
		path.append( "@" + t.prefix);
	 
	break;
	}
	case 9:
	    break;
	default: {
	    String prefix = map.getPrefix(t.namespaceUri); 
	    if (prefix != null && prefix.length() > 0)
		path.append(prefix + ":" + t.localName);
	    else
		path.append(t.prefix);
	    
	  path.append('[');
	  path.append(t.count);
	  path.append(']');
	}
        break;
	}
      }
    }
    return path.toString(); 
  }

  /**
   * Determine, for the offset, the path of the deepest node.
   * If the offset is in the wilderness, ascend until there
   * is an explicit node (or #document).
   */
  public final String getPathAtCursor() {
    // Starts from bestPath, the node ending soonest after the offset. The offset belongs to that
    // node when it is not before node.start. Otherwise it belongs there when it is at or past end,
    // for a node that has an end (the DOCTYPE), or when only text lies between it and node.start.
    int offset = targetOffset;
    String path = bestPath;
    if (path == null)
      return null;
    NodeSpan node = (NodeSpan)nodesByPath.get(path);
    if (node.start <= offset?true:false)
      return path;
    if (node.end >= 0  ? (offset >= node.end) : isTextBetween(offset, node.start))
      return path;
    // Ancestors are tried by stripping the last step. From a top-level path this reaches "", the
    // DOCTYPE key, and then "/", the document node starting at 0. Without a DOCTYPE the lookup of
    // "" fails and the method returns "/".
    for (path = parentPath(path);
	 (node = (NodeSpan)nodesByPath.get(path)) != null;
         path = parentPath(path)) {
      if (node.start <= offset?true:false)
        return path;
      if (isTextBetween(offset, node.start))
        return path;
    }
    return "/";
  }

  /**
   * Text range of the node recorded under the path, or null when the path was not seen: end holds
   * where the node begins (its tag's '<' when no start was recorded), offset where it ends.
   */
  public final NodeSpan getSycPosition(String path) {
    NodeSpan node = (NodeSpan)nodesByPath.get(path);
    if (node == null)
      return null;
    NodeSpan range = new NodeSpan();
    range.end = node.end >= 0 ? node.end : findTagStart(node.start);
    range.offset = node.offset;
    return range;
  }

  /** True when no '<' lies strictly between the two offsets. */
  private boolean isTextBetween(int offset, int start) {
    int tagAt = -1;
    for (int i = offset + 1; i < start; ++i) {
      if (source.charAt(i) == '<') {
        tagAt = i;
        break;
      }
    }
    if (tagAt >= offset)
      return false;
    return true;
  }

  public final int findTagStart(int offset) {
    int from = offset - 1;
    int i = from;
    while (i >= 0) {
      if (source.charAt(i) == '<')
        return i;
      --i;
    }
    return from;
  }

  private int findAttrName(int from, int to, String name) {
    char quote = 0;
    for (int i = from + 1; i < to; i++) {
      char ch = source.charAt(i);
      if (quote != 0) {
        if (ch == quote)
          quote = 0;
      } else if (ch == '"' || ch == '\'') {
        quote = ch;
      } else if (Character.isWhitespace(source.charAt(i - 1)) && source.startsWith(name, i)) {
        int j = i + name.length();
        while (j < to && Character.isWhitespace(source.charAt(j)))
          j++;
        if (j < to && source.charAt(j) == '=')
          return i;
      }
    }
    // Fallback when no name-before-'=' match exists: the first plain occurrence of name in the
    // range, or from - 1 when the name does not occur.
    return source.substring(from, to).indexOf(name) + from;
  }

  private void recordBest(NodeSpan position, String path) {
      // Only nodes ending after the target count; among them the smallest offset wins, and a tie
      // keeps the earlier node. With target 10, an attribute ending at 15 stays best when its
      // element's end at 40 is offered later.
      if (position.offset > targetOffset) {
      if (bestNode != null && bestNode.offset <= position.offset)
        return;
      bestNode = position;
      bestPath = path;
    }
  }

  private static String parentPath(String path) {
    int i = path.lastIndexOf("/");
    if (i == -1)
      return "/";
    return path.substring(0, i);
  }

  private NodeSpan	newNode(String uri,String localName,String qName)
  {   
      NodeSpan p	=new NodeSpan();
      locator.getColumnNumber();
      locator.getLineNumber();
      p.start	=offsetOf(this.source,locator.getLineNumber(),locator.getColumnNumber());
      p.end	=-1;
      NameTracker tracker =((NameTracker)nodeStack.peek());
      return p;
  }
  private int offsetOf(String s,int lineOffset,int colOffset) {
    if (lastLine == lineOffset && lastColumn == colOffset){
	}
    else 
    {
    if (s != null) {
    	do {
    		++offset;
            if (offset >= s.length())
            	break;
    		if (s.charAt(offset) == '\n'){
    			++line;
    			column = -1;
    		}
    		else{
    			++column;
    		}
    	}while(line <= lineOffset - 1
    		&& (line != lineOffset - 1 || column != colOffset - 1));
    }
    lastLine = lineOffset;
    lastColumn = colOffset;
 }
    return offset;
 
}

  
public void comment(char[] ch,int start, int length)
{
 
  NameTracker tracker =((NameTracker)nodeStack.peek());
  tracker.record(null,"#comment","comment",8);
  NodeSpan	p	=newNode(null,"#comment","comment");
  nodesByPath.put(currentPath(),p);
  locator.getColumnNumber();
  locator.getLineNumber();
 
  // If the offset comes out as 9, just past "<!--hi-->" starting at index 0, then start is 9 - 2 -
  // 3 = 4, the 'h'.
  p.offset	=offsetOf(this.source, locator.getLineNumber(), locator.getColumnNumber());
  // the comment text plus the closing "-->" lies before the end offset
  p.start=p.offset - length -3 ;
 
  nodeStack.push(new NameTracker());
  nodeStack.pop();
 
  String s	=new String(ch,start,length);
 
  if (targetOffset >= 0) {
      recordBest(p, currentPath());
    }
}


/* LexicalHandler (for comments and DTDs) */
public void 	endCDATA() {
}
public void 	endDTD() {
}
public void 	endEntity(String name) {
}
public void 	startCDATA() {
}
public void 	startDTD(String name, String publicId, String systemId)
{
   int	dtdStart= this.offsetOf(source, locator.getLineNumber(), locator.getColumnNumber());
   String s=source.substring(0,dtdStart);
   int start=s.lastIndexOf("<!DOCTYPE");
   if(start ==  -1)
   {
       System.err.println("Could not find start of DTD");
       return;
   }
   NodeSpan p=newNode(null,"#doctype","doctype");
   nodesByPath.put("",p);
   locator.getColumnNumber();
   locator.getLineNumber();
   // The repeated locator position hits the offsetOf cache, so offset is one past the first call's
   // result. end is the '<' of "<!DOCTYPE" and start the index just after its nine characters, for
   // example 0 and 9.
   p.offset	=this.offsetOf(source, locator.getLineNumber(), locator.getColumnNumber())+1;
   p.start	=start+9;
   p.end	=start;
   if(this.targetOffset>=0)
   {
       recordBest(p,"");
   }
}
public void 	startEntity(String name)
{
}

}
