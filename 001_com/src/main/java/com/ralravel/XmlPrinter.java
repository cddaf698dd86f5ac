/*
 * Pretty-prints a DOM tree into a TagEditDocument. write accepts any node, writeNode recurses and
 * dispatches on the node type, and the output is flushed once at the end. Start tags, comments and
 * processing instructions begin on a new line, indented three spaces for each nesting level.
 * Attributes are written inline inside the open start tag, and text is trimmed, escaped and placed
 * directly between the tags. The indent counter and the pendingNewline flag carry state from one
 * recursive call to the next. A separate static helper opens a file in the platform's default
 * application through reflection.
 */
package com.ralravel;

import com.dd.gui.components.Frame;

import java.io.File;
import java.lang.reflect.Method;

import javax.swing.JOptionPane;
import javax.swing.text.BadLocationException;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlPrinter {
    /**
     * Nesting depth of the element being written; each level adds three spaces before start tags,
     * end tags, comments and processing instructions.
     */
    private int indent;
    /**
     * Set after a start tag's '>' and cleared when any element finishes; it decides whether an end
     * tag may stay on the same line as what came before it.
     */
    private boolean pendingNewline;
    private TagEditDocument output;

    public XmlPrinter( TagEditDocument output ) {
        this.output = output;
    }

    /**
     * Pretty-prints element to the output supplied in the constructor.
     * 
     * @param element
     *            The node that is to be pretty-printed. Any child nodes are
     *            also written to the output.
     */
    public final void write( Node element ) throws BadLocationException {
        // Any node may be passed in; for a Document the XML declaration is written first, with
        // nothing before it.
        writeNode( element );
        output.flushBuffer();
    }

    /**
     * Recursive method that does the actual pretty-printing for the write
     * method.
     * 
     * @param node
     *            The node to be written
     */
    private void writeNode( Node node ) {

        switch ( node.getNodeType() ) {
            
        case Node.DOCUMENT_TYPE_NODE:

            // The doctype starts a new line but takes no indentation.
            output.newLine();
            
            
            DocumentType doctype = ((DocumentType)node);
            
            output.appendLiteral( "<!DOCTYPE " + doctype.getName() +" " );

            String ret = DocumentSerializer.doctypeToString(doctype);          
            
            output.appendLiteral(ret);
            
            output.appendLiteral(">");
            break;

        case Node.ELEMENT_NODE:
            // At depth 2, six spaces are written before the '<'.
            output.newLine();
            for ( int i = 0; i < indent; i++ ) {
                output.appendText( "   " );
            }
            output.appendLiteral( "<" );
           int index;
            
           // A prefixed name such as xs:element is written as prefix, colon and local part, which
           // gives the same characters as the full node name.
           if ( ( index=node.getNodeName().indexOf( ":" ) ) != -1 ) {
               output.appendLiteral(node.getNodeName().substring( 0, index ));
               output.appendLiteral(":");
               
               if(DocumentSerializer.isNotInvalid(node)){                   
                   output.appendLiteral(node.getNodeName().substring( index + 1 ));                  
               }
               else{                   
                   output.appendLiteral(node.getNodeName().substring( index + 1 ));
               }
           }
           else{
               if (DocumentSerializer.isNotInvalid(node)){                   
                   output.appendLiteral(node.getNodeName());   
               }
               else{                   
                   output.appendLiteral(node.getNodeName());
               }
           }
           

            // Each attribute recurses into the ATTRIBUTE_NODE case, which appends ' name="value"'
            // inside the still-open start tag.
            if ( node.hasAttributes() ) {
                NamedNodeMap attrs = node.getAttributes();
                for ( int i = 0; i < attrs.getLength(); i++ ) {
                    writeNode( attrs.item( i ) );
                }
            }

            // Only an element with no child nodes at all is self-closed as <a/>; an element
            // holding only whitespace text gets "<a></a>", even though that text prints nothing.
            boolean closed = !node.hasChildNodes();
            
            if ( closed ) {
                output.appendLiteral( "/" );
            }

            output.appendLiteral( ">" );
            pendingNewline = true;
            // The depth rises only around the children, so their lines sit one level deeper, and
            // it falls again before the end tag is placed.
            indent++;
            if ( node.hasChildNodes() ) {
                NodeList children = node.getChildNodes();
                for ( int i = 0; i < children.getLength(); i++ ) {
                    writeNode( children.item( i ) );
                }
            }
            indent--;

            if ( node.hasChildNodes() ) {
                // The flag is still set only when no child element has finished, so "<a>hi</a>"
                // stays on one line, while "<a><b/></a>" puts "</a>" on its own indented line.
                if ( !pendingNewline ) {
                    output.newLine();
                    for ( int i = 0; i < indent; i++ ) {
                        output.appendText( "   " );
                    }
                }
                
                output.appendLiteral( "</" );
                
                int index2;
                if ( ( index2=node.getNodeName().indexOf( ":" ) ) != -1 ) {
                    output.appendLiteral(node.getNodeName().substring( 0, index2 ));
                    output.appendLiteral(":");
                    
                    if(DocumentSerializer.isNotInvalid(node)){
                        output.appendLiteral(node.getNodeName().substring( index2 + 1 ));
                    }
                    else{
                        output.appendLiteral(node.getNodeName().substring( index2 + 1 ));
                    }
                    
                }
                else{
                    if(DocumentSerializer.isNotInvalid(node)){
                        output.appendLiteral(node.getNodeName());
                        
                    }
                    else{
                        output.appendLiteral(node.getNodeName());
                    }                    
                }
                
                output.appendLiteral( ">" );
            }
            // Clearing the flag tells the enclosing element that a child element has ended, so its
            // end tag moves to a new line.
            pendingNewline = false;
            return;

        // The value is appended with '&', '<' and '"' escaped, between double quotes.
        case Node.ATTRIBUTE_NODE:
            // The leading space separates this attribute from the element name or from the
            // previous attribute.
            output.appendLiteral( " " );

            if(DocumentSerializer.isNotInvalid(node)){                
                output.appendLiteral(node.getNodeName());
            }
            else{               
                output.appendLiteral(node.getNodeName());
            }

            output.appendLiteral( "=\"" );
            if(DocumentSerializer.isNotInvalid(node)){               
                output.appendLiteral(escape(node.getNodeValue(), true));
            }
            else{              
                output.appendLiteral(escape(node.getNodeValue(), true));
            }
            output.appendLiteral( "\"" );
            break;

        // A comment does not touch pendingNewline, so in "<a><!--x--></a>" the "</a>" follows
        // "-->" on the same line.
        case Node.COMMENT_NODE:
            output.newLine();
            for ( int i = 0; i < indent; i++ ) {
                output.appendText( "   " );
            }
            output.appendLiteral( "<!--" );
            
            // The comment text is written exactly as stored, with no escaping.
            output.appendLiteral(node.getNodeValue());
            
            output.appendLiteral( "-->" );
            break;

        case Node.TEXT_NODE:
        	// if node is empty then don't save
        	if (!(node.getNodeValue().trim().equals(""))){
                
                if(DocumentSerializer.isNotInvalid(node)){
                    // Trimming removes the layout whitespace around the text, so "\n   hi  " is
                    // written as "hi" right after the start tag, while whitespace inside the text
                    // is kept.
                    output.appendLiteral(escape(node.getNodeValue().trim(), false));
                }
                else{
                    output.appendLiteral(escape(node.getNodeValue().trim(), false));
                }
        	}           
            break;        	

        case Node.DOCUMENT_NODE:
            
            // The declaration's inner text comes from xmlDeclToString; the children, such as the
            // doctype and the root element, then each start their own line.
            String declText = DocumentSerializer.xmlDeclToString((Document)node);
            output.appendLiteral("<?xml " + declText + "?>");        
            
            if ( node.hasChildNodes() ) {
                NodeList children = node.getChildNodes();
                for ( int i = 0; i < children.getLength(); i++ ) {
                    writeNode( children.item( i ) );
                }
            }
            break;
        case Node.CDATA_SECTION_NODE:
            // CDATA content is written inline and unescaped, with no newline or indentation.
            output.appendLiteral( "<![CDATA[" + node.getNodeValue() + "]]>" );
            break;

        case Node.PROCESSING_INSTRUCTION_NODE:
            // A processing instruction gets its own indented line, with its target and its data
            // separated by one space.
            output.newLine();
            for ( int i = 0; i < indent; i++ ) {
                output.appendText( "   " );
            }
            output.appendLiteral( "<?" + node.getNodeName() + " " + node.getNodeValue() + "?>" );
            break;

        // Other node types produce only their children's output. Types without children produce
        // nothing.
        default:
            if ( node.hasChildNodes() ) {
                NodeList children = node.getChildNodes();
                for ( int i = 0; i < children.getLength(); i++ ) {
                    writeNode( children.item( i ) );
                }
            }
            break;
        }
    }

    /**
     * Replaces '&' and '<' in both modes, and '"' only in attribute mode. For example, a<"b"&c
     * becomes a&lt;&quot;b&quot;&amp;c in an attribute and a&lt;"b"&amp;c in text. '>' and
     * apostrophes pass through unchanged.
     */
    private static String escape( String s, boolean attribute ) {
        StringBuilder sb = new StringBuilder();
        for ( char c : s.toCharArray() ) {
            if ( c == '&' ) {
                sb.append( "&amp;" );
            } else if ( c == '<' ) {
                sb.append( "&lt;" );
            } else if ( attribute && c == '"' ) {
                sb.append( "&quot;" );
            } else {
                sb.append( c );
            }
        }
        return sb.toString();
    }

    /**
     * Leaves output unset; the static launchDefaultApp needs no instance.
     */
    public XmlPrinter() {

    }

    /**
     * Use a Java 5/6 compatible launch of the platforms default application to
     * open this file
     * 
     * @param filePath
     *            the full path and file name of the file to be opened
     */
    public static void launchDefaultApp( File filePath ) {

        System.out.println( "java.version = " + System.getProperty( "java.version" ) );

        String version = System.getProperty( "java.version" );

        // Any version string that does not start with "1.5" counts as new enough, so "1.8.0_292"
        // and "17.0.1" both take the reflective path.
        if ( !version.startsWith( "1.5" ) ) {
            try {
                // Because the class is loaded by name, this class compiles without a reference to
                // it; a failure to load, construct or call it shows the error dialog below.
                Class cl = Class.forName( "com.dd.desktop.DesktopOpen" );
                Object ob = cl.newInstance();
                // getDeclaredMethod finds only a method declared on that class itself that takes
                // exactly one File parameter.
                Method method = cl.getDeclaredMethod( "launch", new Class[] { File.class } );
                if ( method == null ) {
                    return;
                }
                // An exception thrown inside launch arrives wrapped in an
                // InvocationTargetException and is handled by the catch below.
                method.invoke( ob, filePath );
            } catch ( Exception e ) {
                JOptionPane.showMessageDialog(
                        Frame.getInstance(),
                        "Could not launch default application",
                        "Open failed", JOptionPane.ERROR_MESSAGE );
                e.printStackTrace();
            }
        } else {
            JOptionPane
                    .showMessageDialog(
                            Frame.getInstance(),
                            "Sorry to use this option you must install java verion 1.6 or later",
                            "Java Version too old",
                            JOptionPane.ERROR_MESSAGE );
        }
    }
}
