package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.xml.sources.XMLSource;

import java.lang.reflect.Method;
import java.net.URI;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.bootstrap.DOMImplementationRegistry;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

/**
 * Editing operations on a DOM document. Each change reports an event to the dispatcher and reruns
 * validation.
 */
public class DocumentEditor {
    public Document document;

    public com.dd.xml.sources.XMLSource source; // reference to data structure

    /**
     * Static, so every call to the XMLSource constructor replaces it with a new document. It stays
     * null if creation fails.
     */
    public static Document notWellFormedDocument;

    public DomValidator validator = null;

    /**
     * True only during the attribute removal in removeAttribute.
     */
    boolean suppressEvents = false;

    /**
     * Together with attrIndex, holds the owner and position of the last attribute passed to
     * removeAttribute. The index is -1 when the attribute was not found.
     */
    Node attrOwner = null; // to store deleted attributes

    int attrIndex = 0;

    /**
     * Re-entry guard. Notifications raised during a validation run do not start another one.
     */
    boolean inValidation = false;

    boolean initialized = false;

    /**
     * Replaced at the start of each validation run. restoreAttributes removes any attributes
     * listed here once the run ends.
     */
    ArrayList pendingAttrs;

    public EventListener attrListener;

    public EventDispatcher eventSource;

    public DocumentEditor( XMLSource xmlsource ) {

        pendingAttrs = new ArrayList();
        attrListener = new DomChangeListener( this );
        this.source = xmlsource;
        this.validator = new DomValidator( xmlsource );
        notWellFormedDocument = createDocument2( null, "XML_not_Wellformed_switch_to_sourceview" );
    }

    /**
     * Leaves source, validator, pendingAttrs and attrListener null, so validation and attribute
     * handling need the other constructor.
     */
    public DocumentEditor() {

    }

    /**
     * Sets the text content of an Element or non-element node. Setting an
     * attribute's text sets its value. Setting a processor instruction's text
     * sets the data. For text, CDATA and comment nodes the text is the node's
     * value. Other node types are left unchanged.
     */
    public final void setNodeText( Node node, String text ) {

        switch ( node.getNodeType() ) {
            case Node.PROCESSING_INSTRUCTION_NODE: {
                node.setNodeValue( text );

                break;
            }

            case Node.CDATA_SECTION_NODE:
            case Node.COMMENT_NODE:
            case Node.ATTRIBUTE_NODE:
            case Node.TEXT_NODE: {
                node.setNodeValue( text );

                break;
            }

            // Only direct TEXT_NODE children count; CDATA and element children are left alone. For
            // example, setting "z" on <a>x<b/>y</a> gives <a>z<b/></a>.
            case Node.ELEMENT_NODE: {
                Node element = node;

                ArrayList list = new ArrayList();
                NodeList nlist = element.getChildNodes();

                for ( int i = 0; i < nlist.getLength(); i++ ) {
                    if ( nlist.item( i ).getNodeType() == Node.TEXT_NODE ) {
                        list.add( nlist.item( i ) );
                    }
                }

                if ( list.size() == 0 ) {

                    // With no text child, the new text node becomes the first child.
                    if ( node.getFirstChild() == null ) {
                        node.appendChild( node.getOwnerDocument().createTextNode( text ) );
                    } else {
                        node.insertBefore( node.getOwnerDocument().createTextNode( text ), node
                                .getFirstChild() );
                    }

                } else {

                    Node tnode = (Node)list.get( 0 );

                    tnode.setNodeValue( text );

                    if ( list.size() > 1 ) {
                        // Removal walks the snapshot list, not the live NodeList, so the indexes
                        // do not shift while nodes are removed.
                        for ( int i = 1; i < list.size(); i++ ) {
                            node.removeChild( (Node)list.get( i ) );
                        }
                    }

                }

                break;
            }

        }
    }

    public final void renameElement( Node o, String newNamespace, String name ) {

        Document doc = DocumentSerializer.toDocument( o );

        doc.renameNode( o, newNamespace, name );

        // Sends a modification notification for the renamed node, which also triggers validation.
        notifyNodeModified( null, o );

    }

    public final void insertBeforeNode( EventDispatcher source, Node newNode, Node node ) {

        Node parent = node.getParentNode();

        // A node without a parent gets nothing inserted and no notification.
        if ( parent == null ) {
            return;
        }

        ArrayList list = childList( parent );
        Node nref = node;
        int cidx = list.indexOf( nref );

        do_insertChildAt( newNode, parent, cidx );

    }

    public final void insertAfterNode( EventDispatcher source, Node newNode, Node node ) {

        Node parent = node.getParentNode();

        if ( parent == null ) {
            return;
        }

        ArrayList list = childList( parent );
        Node nref = node;
        int cidx = list.indexOf( nref );
        // Inserting after the last child gives cidx == size, and do_insertChildAt then appends.
        cidx++;
        do_insertChildAt( newNode, parent, cidx );
    }

    private void do_insertChildAt( Node node, Node parent, int cidx ) {

        ArrayList list = childList( parent );

        // An index of -1 (reference not found) or one past the end appends. For example, with 3
        // children, cidx 3 appends.
        if ( cidx == -1 || list.size() <= cidx ) {
            parent.appendChild( node );
        } else {
            Node nref2 = (Node)list.get( cidx );
            parent.insertBefore( node, nref2 );

        }

    }

    public static Attr createAttribute( Node parent, String namespaceUri, String qualifiedName, String value ) {

        // parent must be an Element.
        Attr attr = parent.getOwnerDocument().createAttributeNS( namespaceUri, qualifiedName );

        attr.setNodeValue( value );

        ( (Element)parent ).setAttributeNodeNS( attr );

        return attr;

    }

    public static void removeNode( Node o ) {

        Node p = o.getParentNode();

        // A parentless node is rejected with IllegalArgumentException.
        if ( p == null ) {
            throw new java.lang.IllegalArgumentException( "node does not have a parent." );
        }

        if ( p != null ) {
            p.removeChild( o );
        }

    }

    public final void removeAttribute( Attr a ) {

        // a must be attached to an element; otherwise attrOwner is null and the next line fails.
        attrOwner = a.getOwnerElement();

        NamedNodeMap namedNodeMap = attrOwner.getAttributes();
        attrIndex = -1;

        for ( int i = 0; i < namedNodeMap.getLength(); i++ ) {
            System.out.println( namedNodeMap.item( i ) );
            // Matches by identity. If the attribute is not found, attrIndex stays -1.
            if ( a == namedNodeMap.item( i ) ) {
                attrIndex = i;
            }
        }

        suppressEvents = true;
        ( (Element)attrOwner ).removeAttributeNode( a );
        suppressEvents = false;

    }

    /**
     * Returns a list of all child nodes of the given node.
     */
    public static ArrayList childList( Node parent ) {
        // Returns a snapshot that is never null and is empty for a leaf node.
        ArrayList list = new ArrayList();
        if ( parent.hasChildNodes() ) {
            NodeList nlist = parent.getChildNodes();
            for ( int i = 0; i < nlist.getLength(); i++ ) {
                nlist.item( i ).getNodeType();
                list.add( nlist.item( i ) );
            }
            return list;
        }
        return list;
    }

    /**
     * Returns the given source, or the default event source when it is null.
     */
    private EventDispatcher resolveSource( EventDispatcher source ) {
        return ( source != null ? source : eventSource );
    }

    /**
     * Utility method used to fire node based events.
     */
    private void fireEvent( NodeItem nitem ) {
        // Events are dropped silently when no dispatcher is set.
        if ( eventSource != null ) {
            eventSource.fireEvent( nitem );
        }
    }

    /** Used when a Node has been inserted into a parent */
    public final void notifyNodeInserted( EventDispatcher source, Node node ) {
        fireEvent( new TypedNodeItem( resolveSource( source ), node ) );

        // Skipped during validation, so that validation's own changes do not recurse.
        if ( !inValidation ) {
            validateDocument();
        }

    }

    /** Used when a Node has been renamed */
    public final void notifyNodeRenamed( EventDispatcher source, Node node ) {
        fireEvent( new XmlNodeWrapper( resolveSource( source ), node ) );
    }

    /** Used when a Child Node has been removed from a parent */
    public final void notifyNodeRemoved( EventDispatcher source, Node parent, Node child, int index ) {
        // A null parent or child produces neither an event nor validation.
        if ( parent == null || child == null ) {
            return;
        }
        fireEvent( new DomNodeItem( resolveSource( source ), child, parent, index ) );

        if ( !inValidation ) {
            validateDocument();
        }
    }

    /** Used when a Node has been changed */
    public final void notifyNodeChanged( EventDispatcher source, Node node ) {
        fireEvent( new XmlNodeWrapper( resolveSource( source ), node ) );

        if ( !inValidation ) {
            validateDocument();
        }
    }

    /** Used when the value or name of a Node has been modified */
    public final void notifyNodeModified( EventDispatcher source, Node node ) {
        fireEvent( new NodeWrapper( resolveSource( source ), node ) );

        if ( !inValidation ) {
            validateDocument();
        }
    }

    /**
     * Used when the editor text must follow the given document. Only the tracked document is
     * written into the editor; the placeholder for a missing document leaves the text alone.
     */
    public final void fireTextChanged( EventDispatcher target, Document doc ) {
        if ( doc != null && doc == document && source.getEditor() != null ) {
            source.writeDoc();
        }
    }

    /** Runs validation on the document a single time */
    public final void validateDocument() {

        // The whole run is skipped while one is already in progress. Because Throwable is caught
        // below, the flag is always cleared at the end.
        if ( !inValidation ) {
            pendingAttrs = new ArrayList();
            inValidation = true; // validate only once and at the correct time

            try {
                if ( source.isAutoValidating() ) {
                	if ( source.getDocument() == null ) {
                        System.err.println("document = null");
                    } else {
                        validator.validateDocument();
                        // A document is also validated as a grammar when the source says it is an
                        // XSD. Otherwise this happens when its root is "schema" in a namespace
                        // ending in "XMLSchema".
                        if ( validator.source.isXsd() ) {
                            // we have an xsd document so treat as a grammar.
                            validator.validateSchema();
                        } else {
                            String[] root;
                            if ( ( root = validator.source.getRoot() ) != null ) {
                                String namespace = root[0];
                                String localName = root[1];

                                if ( localName != null
                                        && localName.equals( "schema" )
                                        && namespace != null
                                        && namespace
                                                .endsWith( "XMLSchema" ) ) {
                                    // we have an xsd document so treat as a
                                    // grammar.
                                    validator.validateSchema();
                                }
                            }
                        }
                        // After each completed pass, the grammar table is refreshed and a
                        // whole-document event is sent.
                        GrammarTableModel gm = source
                                .getGrammarPoolTableModel();
                        gm.fireTableDataChanged();
                        
                        fireEvent( new XmlNodeElement( eventSource, document ) );
                    }
                }
            } catch ( Throwable e ) {
                // place holder to catch validation errors
                System.err.println( "Error in validation loc X20" );
                // Errors as well as exceptions are logged here, so that restoreAttributes and the
                // flag reset still run.
                e.printStackTrace();
            }
            // Runs under the same conditions that let validation run.
            if ( source.isAutoValidating() ) {
                if ( source.getDocument() != null ) {
                    restoreAttributes();
                }
            }

            inValidation = false;
        }
    }

    /**
     * Unless default attributes are kept, removes each pending attribute that is still attached.
     * The listener is detached during the removals so they are not reported as edits.
     */
    private void restoreAttributes() {
        if ( !Settings.insertDefaultAttributes ) {
            EventTarget eventping = (EventTarget)document;
            eventping.removeEventListener( "DOMAttrModified", attrListener,
                    false );

            for ( int i = 0; i < pendingAttrs.size(); i++ ) {
                Attr attr = (Attr)pendingAttrs.get( i );

                Node owner = attr.getOwnerElement();
                if ( attr != null && owner != null ) {

                    NamedNodeMap namedNodeMap = owner.getAttributes();

                    int pos = -1;
                    for ( int j = 0; j < namedNodeMap.getLength(); j++ ) {

                        if ( attr == namedNodeMap.item( j ) ) {
                            pos = j;
                            break;
                        }
                    }

                    if ( pos >= 0 ) {
                        ( (Element)owner ).removeAttributeNode( attr );
                    }

                }

            }
            eventping.addEventListener( "DOMAttrModified", attrListener, false );
        }
    }

    /**
     * Creates an empty document with the given root element name using the
     * Xerces PSVI DOM implementation.
     * 
     * @param namespace
     *            not used
     * @param localName
     *            The root element name for this XML document.
     * @return the new Document, or null if it could not be created.
     */
    private static Document createDocument2( String namespace, String localName ) {
        Document dtoc = null;

        // Sets a JVM-wide property, which affects every later DOMImplementationRegistry lookup in
        // the process.
        System.setProperty(
                "org.w3c.dom.DOMImplementationSourceList",
                "org.apache.xerces.dom.DOMXSImplementationSourceImpl" );

        try {

            // get DOM Implementation using DOM Registry
            DOMImplementationRegistry registry = DOMImplementationRegistry
                    .newInstance();
            // Returns null when no registered implementation supports the "psvi" feature.
            DOMImplementation impl = registry.getDOMImplementation( "psvi" );

            dtoc = impl.createDocument( null, localName, null );
        } catch ( ClassNotFoundException cfe ) {
            cfe.printStackTrace();
        } catch ( InstantiationException ie ) {
            ie.printStackTrace();
        } catch ( IllegalAccessException iae ) {
            iae.printStackTrace();
        } catch ( ClassCastException ce ) {
            ce.printStackTrace();
        }

        return dtoc;

    }

    /**
     * Use a Java 5/6 compatible launch of the platforms default browser to open
     * a web page
     * 
     * @param uri
     *            the location of the webpage to open
     */
    public static void openBrowser( URI uri ) {

        System.out.println( "java.version = " + System.getProperty( "java.version" ) );

        String version = System.getProperty( "java.version" );

        // Same version check and reflective loading as launchDefaultApp.
        if ( !version.startsWith( "1.5" ) ) {
            try {
                Class cl = Class.forName( "com.dd.desktop.DesktopBrowser" );
                Object ob = cl.newInstance();
                Method method = cl.getDeclaredMethod( "launch",
                        new Class[] { URI.class } );
                if ( method == null ) {
                    return;
                }
                method.invoke( ob, uri );
            } catch ( Exception e ) {
                JOptionPane.showMessageDialog( Frame.getInstance(),
                        "Could not launch default browser", "Open failed",
                        JOptionPane.ERROR_MESSAGE );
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
