/*
 * Helpers over a Xerces DOM that turn documents into text, read node content, resolve namespace
 * declarations and build positional XPath strings. Serialization uses DOM Level 3 LS serializers:
 * writeToFile wraps writeToStream, while serializeToString first marks every attribute as
 * specified and then uses a Xerces serializer with the shared whitespace filter. The namespace
 * helpers walk from a node up through its ancestors, reading xmlns attributes. buildXPath recurses
 * to the root and binds prefixes into a caller-supplied NamespaceMap as it goes. getNextNode,
 * getPreviousNode and getLastDescendant share one traversal order in which an element's attributes
 * come right after the element and before its children; several methods cast to Xerces DOM classes
 * and so expect documents built by that implementation.
 */
package com.ralravel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.xerces.dom.AttrImpl;
import org.apache.xerces.dom.NodeImpl;
import org.apache.xerces.dom.PSVIElementNSImpl;
import org.apache.xerces.xs.ElementPSVI;
import org.apache.xerces.xs.XSModel;
import org.apache.xml.serialize.DOMSerializerImpl;
import org.w3c.dom.Attr;
import org.w3c.dom.DOMStringList;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSOutput;
import org.w3c.dom.ls.LSSerializer;
import org.w3c.dom.ls.LSSerializerFilter;
import org.w3c.dom.traversal.DocumentTraversal;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.NodeIterator;
import org.w3c.dom.traversal.TreeWalker;

public final class DocumentSerializer {
	
	
	/**
	 * Shared by every serializeToString call: it is the filter handed to the serializer there,
	 * since the local filter variable in that method is scoped to its first block.
	 */
	private static LSSerializerFilter filter = new WhitespaceNodeFilter();
	
	
	/**
	 * Returns false only for a PSVI element whose validation outcome is invalid; elements with
	 * valid or not-known validity, and every non-PSVI node, count as not invalid.
	 */
	public static boolean isNotInvalid(Node node) {
		
		if(node instanceof PSVIElementNSImpl) {
			PSVIElementNSImpl elem = (PSVIElementNSImpl)node;
			if(elem.getValidity() != ElementPSVI.VALIDITY_INVALID) return true;
			else return false;
		} else return true;
	}
	
	/**
	 * Renders a doctype's external identifier and internal subset, without the DOCTYPE keyword or
	 * root name. Example: public id P and system id S give PUBLIC "P" "S" and a newline; a system
	 * id alone gives SYSTEM "S" and a newline; an internal subset is then appended as "[", a
	 * newline, the subset text and "]".
	 */
	public static String doctypeToString(DocumentType doctype) {
		StringBuffer buffer = new StringBuffer();
		if(doctype.getPublicId() != null) {
			buffer.append("PUBLIC \"" + doctype.getPublicId() + "\"");
			if(doctype.getSystemId() != null) {
				buffer.append(" " + "\"" + doctype.getSystemId() + "\"");
			}
			buffer.append("\n");
		} else if(doctype.getSystemId() != null) {
			buffer.append("SYSTEM \"" + doctype.getSystemId() + "\"");
			buffer.append("\n");
		}
		if(doctype.getInternalSubset() != null) {
			buffer.append("[");
			buffer.append("\n");
			buffer.append(doctype.getInternalSubset());
			buffer.append("]");
		}
		return buffer.toString();
	}
	
	/**
	 * Builds only the pseudo-attributes of the declaration, not the surrounding markup. For
	 * version 1.0, encoding UTF-8 and standalone false, the result is version="1.0"
	 * encoding="UTF-8" with a trailing space; standalone appears only when it is true.
	 */
	public static String xmlDeclToString(Document doc) {
		StringBuffer buffer = new StringBuffer();
		//<?xml version="1.0" encoding="" standalone=""?>
		if(doc.getXmlVersion() != null) {
			buffer.append("version=\"" + doc.getXmlVersion() + "\" ");
		}
		if(doc.getXmlEncoding() != null) {
			buffer.append("encoding=\"" + doc.getXmlEncoding() + "\" ");
		}
		if(doc.getXmlStandalone() != false) {
			buffer.append("standalone=\"yes\"");
		}
		return buffer.toString();
	}
	/**
	 * A FileNotFoundException from opening the file propagates while stream is still null, so
	 * nothing is closed; an IOException on close is only printed, not rethrown.
	 */
	public static void writeToFile(Document doc, String filename) throws FileNotFoundException {
		FileOutputStream stream = null;
		try {
			// Assigning the stream inside the call lets the finally block close it even when
			// writeToStream throws.
			writeToStream(doc, stream = new FileOutputStream(new File(filename)));
		} finally {
			if(stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * The document's implementation must support DOMImplementationLS, or the cast throws
	 * ClassCastException. The caller keeps ownership of the stream: it is written to but not
	 * closed here.
	 */
	public static void writeToStream(Document doc, OutputStream stream) {
		DOMImplementationLS dom;
		LSSerializer serializer;
		serializer = (dom = (DOMImplementationLS)doc.getImplementation()).createLSSerializer();

		DOMStringList names = serializer.getDomConfig().getParameterNames();
		for (int i = 0; i < names.getLength(); i++) {
		}
		// Pretty printing is turned on only when the serializer's configuration accepts it, so
		// setParameter cannot reject the value.
		if(serializer.getDomConfig().canSetParameter("format-pretty-print",Boolean.TRUE)){
		     System.out.println("pretty-print works now!!");
		     serializer.getDomConfig().setParameter("format-pretty-print",Boolean.TRUE);
		}
		LSOutput output;
		(output = dom.createLSOutput()).setByteStream(stream);
		// Reusing the encoding declared by the parsed document keeps the output's declaration and
		// byte encoding in step; a document with no declared encoding is written as UTF-8.
		if(doc.getXmlEncoding() != null) {
			output.setEncoding(doc.getXmlEncoding());
		} else output.setEncoding("UTF-8");
		serializer.write(doc, output);
	}
	/**
	 * Returns the document as a string that uses nl as the line separator, pretty-printed only
	 * when prettyPrint is true and the serializer supports it. The call changes the document:
	 * defaulted attributes become specified and stay that way afterwards.
	 */
	public static String serializeToString(Document doc, String nl, boolean prettyPrint) {
		Document thedoc = doc;
		if(thedoc != null) {
	        DocumentTraversal traversal = (DocumentTraversal) thedoc;
			NodeFilter filter = null;
			boolean expandEntityRef = true;
			NodeIterator iterator = traversal.createNodeIterator(thedoc,NodeFilter.SHOW_ELEMENT,filter,expandEntityRef); 
			NodeImpl n;
			
			// Under DOM LS the default discard-default-content setting drops attributes whose
			// specified flag is false, so setting the flag makes attributes defaulted by a DTD or
			// schema appear in the output. The casts to NodeImpl and AttrImpl need a Xerces DOM.
			while ((n = (NodeImpl) iterator.nextNode()) != null) {
				NamedNodeMap nm;
				if((nm = n.getAttributes()) != null) {
					for (int i=0; i< nm.getLength(); i++) {
						AttrImpl a;
						if(!(a=(AttrImpl)nm.item(i)).getSpecified()) a.setSpecified(true);
					}
				}
			}
		}
		
		doc.getImplementation();
		LSSerializer serializer;
		serializer = new DOMSerializerImpl();
		
		// This refers to the static field, not to the null local filter declared in the block
		// above.
		serializer.setFilter(filter);

		DOMStringList names = serializer.getDomConfig().getParameterNames();
		for (int i = 0; i < names.getLength(); i++) {
		}
		if(serializer.getDomConfig().canSetParameter("format-pretty-print",Boolean.TRUE) && prettyPrint){
		     serializer.getDomConfig().setParameter("format-pretty-print",Boolean.TRUE);
		}
		serializer.setNewLine(nl);
		// A doctype without a system id goes through DoctypeHelper.insertDoctype with the
		// serialized text, the doctype and the separator; every other document is returned exactly
		// as the serializer wrote it.
		if(doc.getDoctype() != null && doc.getDoctype().getSystemId() == null) {
			return DoctypeHelper.insertDoctype(serializer.writeToString(doc),doc.getDoctype(),nl);
		} else return serializer.writeToString(doc);
	}
	/**
	 * Changes doc in place, visiting every element in document order; a null document is ignored.
	 */
	public static void removeWhitespaceNodes(Document doc) {
		if(doc == null) return;
	    DocumentTraversal traversal = (DocumentTraversal) doc;
		NodeFilter filter = null;
		boolean expandEntityRef = true;
		NodeIterator iterator = traversal.createNodeIterator(doc,NodeFilter.SHOW_ELEMENT,filter,expandEntityRef); 
		NodeImpl n;
		
		while ((n = (NodeImpl) iterator.nextNode()) != null) {
			Node node;
			int nodeType;
			// Blank text nodes are removed only inside mixed-content elements whose text is all
			// blank. Elements holding only text, or also non-blank text, keep their whitespace.
			if(hasMixedContent((node=n)) && !hasNonBlankText(node)) {
				if (node != null && (nodeType = node.getNodeType()) == Node.ELEMENT_NODE) {
					NodeList children = node.getChildNodes();
					for (int i=0; i<children.getLength(); i++) {
						if(children.item(i).getNodeType() == Node.TEXT_NODE) {
							Node w = children.item(i);
							// Example: in <a>\n  <b/>\n</a> both newline-and-indent text children
							// are blank, so both are removed and <a> is left holding only <b/>.
							if(w.getNodeValue().trim().length() == 0) node.removeChild(w);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Checks only direct TEXT_NODE children; CDATA sections and text inside child elements are not
	 * counted.
	 */
	static boolean hasNonBlankText(Node node) {
		for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling()) {
			if(c.getNodeType() == Node.TEXT_NODE && c.getNodeValue().trim().length() > 0) return true;
		}
		return false;
	}
	
	/**
	 * True as soon as a text child and a non-text child (element, comment, CDATA, processing
	 * instruction and so on) have both been seen, in either order. Example: text then element
	 * returns true at the second child. Only elements, only text, a non-element node or null all
	 * give false.
	 */
	public static boolean hasMixedContent(Node node) {
		if(node == null) return false;
		switch (node.getNodeType()) {
			case Node.ELEMENT_NODE:
			{
				int ncount = 0;
				int ecount = 0;
				NodeList children = node.getChildNodes();
				for (int i=0; i<children.getLength(); i++) {
					int nodeType = children.item(i).getNodeType();
					if(nodeType == Node.TEXT_NODE) {
						if(ecount > 0) return true;
						ncount++;
					} else {
						if(ncount > 0) return true;
						ecount++;
					}
				}
				return false;
			}
			default:
				return false;
		}
	}
	
	/**
	 * For elements, the result depends on where the direct text children sit and whether they are
	 * blank; every other node type returns true.
	 */
	public static boolean isCompactText(Node node) {
		switch (node.getNodeType()) {
		case Node.ELEMENT_NODE: {
			boolean hasOtherContent = false;
			int text_node_count = 0;
			int first_whitespace = -1;
			int last_text_node = -1;
			StringBuffer sb_text_first = new StringBuffer();
			StringBuffer sb_text_last  = new StringBuffer();
			NodeList children = node.getChildNodes();
			// The first text child is kept apart in sb_text_first and all later text children are
			// joined in sb_text_last, so the tests below can treat leading text differently from
			// the text after it.
			for (int i=0; i<children.getLength(); i++) {
				int nodeType = children.item(i).getNodeType();
				if(nodeType == Node.TEXT_NODE) {
					if(text_node_count ==0) {
						first_whitespace = i;
						sb_text_first.append(children.item(i).getNodeValue());
					}
					else {
						sb_text_last.append(children.item(i).getNodeValue());
					}
					text_node_count++;
					last_text_node = i;
				} 

			}
			
			// The element counts as compact when it has only text children or no children, has no
			// text, has its only text as its first child, has only blank text, starts with text
			// followed only by blank text, or has text nodes forming one unbroken run from the
			// first child. Example: text "x", element, text "y" fails every test (the run spans 3
			// positions for 2 text nodes) and gives false; element then text " " is all blank and
			// gives true.
			if(text_node_count<children.getLength()) hasOtherContent = true;
			if(!hasOtherContent) return true;
			if(text_node_count==0) return true;
			if(last_text_node==0) return true;
			if(sb_text_first.toString().trim().length()==0 && sb_text_last.toString().trim().length()==0) return true;
			if(first_whitespace==0 && sb_text_last.toString().trim().length()==0) return true;
			if(first_whitespace==0 && last_text_node-first_whitespace+1 == text_node_count) return true;
			if(text_node_count==1) return false;
			return false;
		}

		case Node.ATTRIBUTE_NODE:
			return true;
		case Node.TEXT_NODE:
			return true;
		case Node.CDATA_SECTION_NODE:
			return true;
		case Node.ENTITY_REFERENCE_NODE:
			return true;	
		case Node.ENTITY_NODE:
			return true;
		case Node.PROCESSING_INSTRUCTION_NODE:
			return true;
		case Node.COMMENT_NODE:
			return true;
		case Node.DOCUMENT_NODE:
			return true;
		case Node.DOCUMENT_TYPE_NODE:
			return true;
		case Node.DOCUMENT_FRAGMENT_NODE:
			return true;
		case Node.NOTATION_NODE:
			return true;
		default: {
			return true;
		}
		}
	}
	
	/**
	 * An element's value joins its direct text children only, ignoring CDATA and text inside
	 * descendants. Example: <a>\n  <b/>\n</a> has other content and only blank text, so it gives
	 * ""; <a>x<b/>y</a> gives "xy".
	 */
	public static String getStringValue(Node node) {
		StringBuffer buffer = new StringBuffer();
		switch (node.getNodeType()) {
		case Node.ELEMENT_NODE: {
			boolean hasOtherContent = false;
			NodeList children = node.getChildNodes();
			for (int i=0; i<children.getLength(); i++) {
				int nodeType = children.item(i).getNodeType();
				if(nodeType == Node.TEXT_NODE) {
					buffer.append(children.item(i).getNodeValue());
				} 
				else {
					hasOtherContent = true;
				}
			}
			if((!(hasOtherContent)) || (buffer.toString().trim().length()!=0)) return buffer.toString();
			else buffer.setLength(0);
			return buffer.toString();
			}
		case Node.ATTRIBUTE_NODE:
			buffer.append(node.getNodeValue());
			return buffer.toString();
		case Node.TEXT_NODE:
			buffer.append(node.getNodeValue());
			return buffer.toString();
		case Node.CDATA_SECTION_NODE:
			buffer.append(node.getNodeValue());
			return buffer.toString();
		// Entity references also join only their direct text children, but their blank text is
		// kept.
		case Node.ENTITY_REFERENCE_NODE: {
			NodeList children = node.getChildNodes();
			for (int i=0; i<children.getLength(); i++) {
				int nodeType = children.item(i).getNodeType();
				if(nodeType == Node.TEXT_NODE) {
					buffer.append(children.item(i).getNodeValue());
				} 
			}
			return buffer.toString();
		}
		case Node.PROCESSING_INSTRUCTION_NODE:
			buffer.append(node.getNodeValue());
			return buffer.toString();
		case Node.COMMENT_NODE:
			buffer.append(node.getNodeValue());
			return buffer.toString();
		case Node.DOCUMENT_NODE:
			buffer.append("");
			return buffer.toString();
		case Node.DOCUMENT_TYPE_NODE:
			buffer.append(doctypeToString((DocumentType)node));
			return buffer.toString();
		case Node.ENTITY_NODE:
		case Node.DOCUMENT_FRAGMENT_NODE:
		case Node.NOTATION_NODE:

		default:
			buffer.append(node.getNodeValue());
			return buffer.toString();
		}
	}
	
	/**
	 * Elements, attributes, text, CDATA, processing instructions and comments count as content;
	 * entity references, entities, documents, doctypes, fragments and notations do not.
	 */
	public static boolean isContentNode(Node node) {
		switch (node.getNodeType()) {
			case Node.ELEMENT_NODE:
				return true;
			case Node.ATTRIBUTE_NODE:
				return true;
			case Node.TEXT_NODE:
				return true;
			case Node.CDATA_SECTION_NODE:
				return true;
			case Node.ENTITY_REFERENCE_NODE:
				return false;
			case Node.ENTITY_NODE:
				return false;
			case Node.PROCESSING_INSTRUCTION_NODE:
				return true;
			case Node.COMMENT_NODE:
				return true;
			case Node.DOCUMENT_NODE:
				return false;
			case Node.DOCUMENT_TYPE_NODE:
				return false;
			case Node.DOCUMENT_FRAGMENT_NODE:
				return false;
			case Node.NOTATION_NODE:
				return false;
			default:
				return false;
		}
	}
	
	/**
	 * Returns false for a null document or one without a doctype.
	 */
	public static boolean hasInternalSubset(Document doc) {
		DocumentType dtype;
		if(doc != null && (dtype=doc.getDoctype()) !=null && dtype.getInternalSubset() != null) return true;
		else return false;
	}
	
	/**
	 * Looks for the in-scope declaration of ns_name, starting at node and moving up through its
	 * ancestors; a blank ns_name is treated as null. Each attribute map is read without a null
	 * check, so node and every ancestor below the document must be elements. The first
	 * NamespaceInfo argument depends on the outcome: 2 for a matching declaration, 0 or 5 for the
	 * no-namespace case, and 1 for a generated prefix.
	 */
	public static NamespaceInfo lookupNamespaceDecl(Node node, String ns_name, boolean default_ns_excluded) {
		Node n = node;
		String  namespace_name = ns_name;
		Hashtable<String,NamespaceInfo> table =  new Hashtable<String,NamespaceInfo>();
		boolean default_ns_set = false;
		
		if(namespace_name != null && namespace_name.trim().equals("")) namespace_name = null;
		
		// The walk stops at the document node, or at null once a detached tree runs out of
		// parents.
		while(n!=null && n.getNodeType() != Node.DOCUMENT_NODE) {
			NamedNodeMap nm = n.getAttributes();
			for(int i=0; i< nm.getLength(); i++) {
				Node an = nm.item(i);
				if(!(an.getNodeName().startsWith("xmlns:") || an.getNodeName().equals("xmlns"))) continue;
		        String aval  = an.getNodeValue();
		        int index;
		        String prefix = ((index=an.getNodeName().indexOf(":")) < 0) ? "" : an.getLocalName();
		        // Nearer declarations are read first, so a prefix already in the table shadows the
		        // same prefix declared higher up.
		        if(table.containsKey(prefix))continue;
		        
		        NamespaceInfo ni = new NamespaceInfo(2, aval, prefix);
		        table.put(prefix, ni);
		        // default_ns_set records that the nearest default declaration, including xmlns="",
		        // is in scope and not excluded.
		        if(ni.name != null && ni.prefix.equals("") && !default_ns_excluded) default_ns_set = true;
		        // Returns the nearest declaration whose value equals the wanted namespace. With
		        // default_ns_excluded set, a matching default declaration (empty prefix) is passed
		        // over so that a prefixed one further up can be found.
		        if(ni.name != null && ni.name.equals(namespace_name)) {
		        	       if(!default_ns_excluded || ni.prefix != "") {
		        	return ni;
		        	       }
		        	
		        }
				
			}
			n = n.getParentNode();
		}
		// For no namespace, the result carries prefix "" with code 5 when a default declaration is
		// in scope, or code 0 when none is.
		if(namespace_name == null) {
			if(default_ns_set) {
				System.out.println("Existing default namespace should be unbounded");
				return new NamespaceInfo(5,namespace_name, "");
			}
			return new NamespaceInfo(0,namespace_name, "");
		}
		
		// n is null or the document node here, so this loop is not entered
		while(n!=null && n.getNodeType() != Node.DOCUMENT_NODE) {
			String prefix;
			if((prefix=n.getPrefix()) == null) prefix = "";
			String ns_uri = n.getNamespaceURI();
			if(table.containsKey(prefix)) continue;
			
			NamespaceInfo ni = new NamespaceInfo(3, ns_uri, prefix);
			table.put(prefix, ni);
			
            if(ni.name == null) {
            	       if(namespace_name == null) {
            	return ni;
            	       }
            }
		    else if(ni.name.equals(namespace_name)){
        	       if(!default_ns_excluded || ni.prefix != "") {
		        return ni;
		        
        	       }
		    }
		}
		
		
		if(namespace_name == null && !table.containsKey("")){
			NamespaceInfo ni;
			table.put("", (ni = new NamespaceInfo(0,namespace_name, "")));
			return ni;
		}
		
		// Falls back to a fresh prefix ns1, ns2 and so on: the first one not declared on the path.
		// Example: with ns1 taken, the loop tests ns1 (index becomes 2) and ns2 (index becomes 3)
		// and stops, and --index gives ns2. The table is local, so this method adds no declaration
		// to the tree.
		String dummy = "ns";
		int index=1;
		while(table.containsKey(dummy+(index++)));
		
		NamespaceInfo ni = new NamespaceInfo(1, namespace_name, dummy+(--index));
		table.put(dummy+index, ni);
		return ni;
	}
	
	/**
	 * Returns the distinct namespace names visible from node, nearest first, with null (no
	 * namespace) always at index 0. At each element it adds the declared xmlns values, counting
	 * blank ones as null, and then the element's own namespace. Example: from b in <a xmlns="u"><b
	 * xmlns:p="v"/></a> the result is null, "v", "u". Attribute maps are read without a null
	 * check, so the walk must stay on elements.
	 */
	public static String[] collectNamespaces(Node node,boolean isAttributeTree) {
		
		ArrayList<String> ns_array = new ArrayList<String>();
		ns_array.add(null);
		Node n = node;
		while(n != null && n.getNodeType() != Node.DOCUMENT_NODE) {
			NamedNodeMap nm = n.getAttributes();
			for (int i = 0; i < nm.getLength(); i++) {
				Node a = nm.item(i);
				if((a.getNodeName().startsWith("xmlns:")) || (a.getNodeName().equals("xmlns"))) {
					String ns=a.getNodeValue();
					if(ns.trim().equals("")) ns = null;
					ArrayList<String> array;
					if(indexOfValue((array=ns_array),ns) < 0) {
						array.add(ns);
					}
				}
			}
			
			String ns;
			ArrayList<String> array;
			if(indexOfValue((array=ns_array),(ns=n.getNamespaceURI())) < 0) {
				array.add(ns);
			}
			
			n = n.getParentNode();
		}
		
		return ns_array.toArray((new String[ns_array.size()]));
	}
	
	
	/**
	 * Gives the index of the first entry equal to value, where null matches only a null entry;
	 * gives -1 when there is no match or the list is null.
	 */
	private static int indexOfValue(ArrayList<String> list, String value) {
		if(list == null) return -1;
		
		for (int i=0; i<list.size();i++) {
			if(list.get(i)!=null) {
				if(list.get(i).toString().equals(value)) return i;
			} else if (value==null) return i;
		}
		return -1;
	}

	/**
	 * Same null-aware search, over an array.
	 */
	public static int indexOfString(String[] list, String value) {
		if(list == null) return -1;
		
		for (int i=0; i<list.length;i++) {
			if(list[i]!=null) {
				if(list[i].equals(value)) return i;
			} else if (value==null) return i;
		}
		
		return -1;
	}
	
	/**
	 * nodeType, not the node's own type, picks the rule. Element rule: the node's namespace is
	 * returned when any child element shares it; otherwise the result is null if some child
	 * element has no namespace, and else the node's namespace only when its parent has the same
	 * one. Any other nodeType returns the node's namespace only when one of its attributes shares
	 * it. Example: p:a with child p:b, both in "u", gives "u".
	 */
	public static String resolveNamespace(Node node, int nodeType) {
		if(node == null) return null;
		if(nodeType == Node.ELEMENT_NODE) {
			if(node.getNamespaceURI() == null) return null;
			boolean found_null_ns = false;
			NodeList children = node.getChildNodes();
			for (int i=0;i<children.getLength(); i++) {
				Node n = children.item(i);
				if(n instanceof Element) {
					Element el = (Element)n;
					if(node.getNamespaceURI().equals(el.getNamespaceURI())) return node.getNamespaceURI();
					else if(el.getNamespaceURI() == null) found_null_ns = true;
				}
			}
			if(found_null_ns) return null;
			else {
				if(node.getParentNode() != null) {
					// A document parent has no namespace URI, so a root element with no matching
					// child element gives null.
					if(node.getNamespaceURI().equals(node.getParentNode().getNamespaceURI())) 
						return node.getNamespaceURI();
					else return null;
				} else return null;
			}
		} else {
			if(node.getNamespaceURI() == null) return null;
			boolean found_null_ns = false;
			NamedNodeMap attrs = node.getAttributes();
			for (int i=0;i<attrs.getLength(); i++) {
				Node a = attrs.item(i);
				if(node.getNamespaceURI().equals(a.getNamespaceURI())) return node.getNamespaceURI();
				else if(a.getNamespaceURI() == null) found_null_ns = true;
			}
			
			if(found_null_ns) return null;
			else return null;
		} 
	}
	
	
	/**
	 * Adds xmlns (when prefix is null) or xmlns:prefix to node, which must be an Element, in the
	 * XMLNS namespace that declarations require.
	 */
	public static void declareNamespace(Node node, String prefix, String ns) {
		if(node == null) return;
		Element el = (Element) node;
		if(prefix==null || prefix==null) el.setAttributeNS("http://www.w3.org/2000/xmlns/","xmlns", ns);
		else el.setAttributeNS("http://www.w3.org/2000/xmlns/","xmlns:" + prefix, ns);
	}
	/**
	 * Returns the node itself when it is a Document, otherwise its owner document; null for null.
	 */
	public static Document toDocument(Node root) {
		Document d = null;
		
		if(root != null) {
			if(root instanceof Document) {
				System.out.println("document Node");
				d = (Document)root;
			}
			else d=root.getOwnerDocument();
		}
		return d;
	}
	
	/**
	 * Searches only node's own attributes, not its ancestors, for a declaration whose value is the
	 * namespace, and returns that attribute's qualified name. A null or blank namespace matches a
	 * declaration with an empty value. Example: with xmlns:p="u" on node, "u" gives "xmlns:p".
	 * When nothing matches, or node is null, "xmlns:xsi" is returned.
	 */
	public static String getNamespaceAttrName(Node node, String namespace) {
		if(node == null) return "xmlns:xsi";
		String  namespace_name = namespace;
		
		if(namespace_name != null && namespace_name.trim().equals("")) namespace_name = null;
		
		NamedNodeMap nm = node.getAttributes();
		for(int i=0; i< nm.getLength(); i++) {
			Node an = nm.item(i);
			if(!(an.getNodeName().startsWith("xmlns:")) && !an.getNodeName().equals("xmlns")) continue;
			
	        String aval  = an.getNodeValue();
	        
	        if(namespace_name == null) {
	        	if(aval==null) return an.getNodeName();
	        	else if(aval.trim().equals("")) return an.getNodeName();
	        } else if (namespace_name.equals(aval))return an.getNodeName();
			
		}
		return "xmlns:xsi";
	}
	

	/**
	 * Returns the document element's namespace URI followed by its local name, or null when there
	 * is no document or no root.
	 */
	public static String[] getRootElementName(Document document) {
		if(document != null) {
			Element root = document.getDocumentElement();
			if(root != null) {
				String[] info = new String[2];
				info[0] = root.getNamespaceURI();
				info[1] = root.getLocalName();
				return info;
			}
		}
		return null;
	}

	
	/**
	 * Walks elements in document order and passes each xmlns or xmlns:p declaration that has a
	 * non-empty value to bindNamespace, the default one under prefix ""; xmlns="" is skipped. A
	 * null document gives an empty map. The AttrImpl cast needs a Xerces DOM.
	 */
	public static NamespaceMap collectPrefixes(Document document) {
        NamespaceMap nm = new NamespaceMap();
        if(document == null) return nm;
        
        DocumentTraversal traversal = (DocumentTraversal) document;
        NodeFilter filter = null;
        //create a tree walker to walk the elements in document order
        TreeWalker walker = traversal.createTreeWalker(document,
                          NodeFilter.SHOW_ELEMENT, filter, true);
        //traverse the tree
        NodeImpl n = null;
		NamedNodeMap nmp;
        while ((n = (NodeImpl) walker.nextNode()) != null) {
			getPrefixOf(n);
			if((nmp=n.getAttributes()) != null) {
				for(int i=0; i < nmp.getLength(); i++) {
					AttrImpl a;
					if(((a=(AttrImpl)nmp.item(i)).getNodeName().startsWith("xmlns:") || a.getNodeName().equals("xmlns")) && ((Attr)a).getNodeValue() != null && ((Attr)a).getNodeValue().length() > 0) {
						if(a.getNodeName().equals("xmlns")) nm.bindNamespace("", a.getNodeValue());
						else nm.bindNamespace(a.getLocalName(), a.getNodeValue());
					} else if(!a.getNodeName().startsWith("xmlns:") && !a.getNodeName().equals("xmlns")) {
						getPrefixOf(a);
					}
				}
			}
			
		
        } 
        
        return nm;
	}
	
	/**
	 * Builds the path from the root by first recursing on the owner element (for attributes) or
	 * the parent, then appending this node's step. Namespaced steps bind the node's own prefix
	 * into nm and then print whatever prefix nm returns for the URI. Example: in
	 * <r><a/><a><b/></a></r>, b gives /r[1]/a[2]/b[1], with the document parent adding nothing
	 * above r.
	 */
	public static String buildXPath(Node n, NamespaceMap nm) {
		String xpath = "";
		
		if(n==null) return null;
        Node pn;
        if(n instanceof Attr) pn = ((Attr)n).getOwnerElement(); 
        else pn = n.getParentNode();
        // Only an element parent contributes a path, so the root element and top-level comments
        // start from an empty string.
        if (pn instanceof Element) {
        	xpath = buildXPath((Element)pn, nm);
        } 
        
        switch(n.getNodeType()) {
        case Node.ATTRIBUTE_NODE:
        	String p;
        	if((p=getPrefixOf(n)) != null) {
        		nm.bindNamespace(p,n.getNamespaceURI());
        		xpath = xpath + "/@" + nm.getPrefix(n.getNamespaceURI())+":"+n.getLocalName();
        	} else {
        		xpath = xpath + "/@" + n.getLocalName();
        	}
        	break;
        case Node.TEXT_NODE:
        	xpath = xpath+"/text()";
        	if(pn instanceof Element) {
            	xpath = xpath+"[" + getSiblingIndex(n) +"]";
            }
        	break;
        case Node.CDATA_SECTION_NODE:
        	xpath = xpath+"/text()";
        	if(pn instanceof Element) {
            	xpath = xpath+"[" + getSiblingIndex(n) +"]";
            }
        	break;
        case Node.PROCESSING_INSTRUCTION_NODE:
        	xpath = xpath+"/processing-instruction()";
        	if(pn instanceof Element) {
            	xpath = xpath+"[" + getSiblingIndex(n) +"]";
            }
        	break;
        case Node.COMMENT_NODE:
        	xpath = xpath+"/comment()";
        	// Comments, unlike text and processing instructions, also get a position when their
        	// parent is the document.
        	if((pn instanceof Element) || (pn instanceof Document)) {
            	xpath = xpath+"[" + getSiblingIndex(n) +"]";
            }
        	break;
        case Node.DOCUMENT_NODE:
        	xpath=xpath+"/"; 
        	break;
        case Node.DOCUMENT_TYPE_NODE:
        	break;
        default:
        	String s;
        	if((p=getPrefixOf(n)) != null) {
        		nm.bindNamespace(p,n.getNamespaceURI());
        		s = xpath+"/"+nm.getPrefix(n.getNamespaceURI())+":"+n.getLocalName();
        	} else {
        		s = xpath+"/"+n.getLocalName();
        	}
        	// Elements always get a position, even the root, which is one reason getSiblingIndex
        	// skips the doctype.
        	xpath = s + "[" + getSiblingIndex(n) +"]";
        	break;
        }
        
        return xpath;
	}
	
	/**
	 * Returns null for a node with no namespace, the part of the qualified name before the colon
	 * when there is one (so "p:a" gives "p"), and "" for a namespaced name without a prefix.
	 */
	private static String getPrefixOf(Node n) {
		if(n.getNamespaceURI() == null) return null;
		int index;
		if((index=n.getNodeName().indexOf(":")) >= 0) {
			return n.getNodeName().substring(0,index);
		}
		else return "";
	}
	
	/**
	 * Gives a one-based position among preceding siblings with the same node name. Because the
	 * qualified name is compared, p:a and q:a are counted apart even within one namespace. The
	 * doctype is skipped because its name normally equals the root element's, which would
	 * otherwise make the root [2].
	 */
	private static int getSiblingIndex(Node n) {
		Node sn;
		int i = 1;
		for(sn=n.getPreviousSibling(); sn != null; sn=sn.getPreviousSibling()) {
			if(sn.getNodeType() != Node.DOCUMENT_TYPE_NODE && sn.getNodeName().equals(n.getNodeName())){
				i++;
			}
		}
		return i;
	}

	/**
	 * Returns the next node in an order where an element is followed by its attributes, in
	 * attribute-map order, and then by its children. From an attribute it returns the owner's next
	 * attribute, or after the last one the owner's first child. Otherwise it returns the first
	 * child, the next sibling or the next sibling of the nearest ancestor that has one, and null
	 * past the end. Example: in <a x="1"><b/></a>, a gives x, x gives b, and b gives null.
	 */
	public static Node getNextNode(Node n) {
		if(n==null) return null;
		if(n.getNodeType() == Node.ATTRIBUTE_NODE) {
			boolean found = false;
			Attr  a = (Attr) n;
			n = a.getOwnerElement();
			NamedNodeMap nmp = n.getAttributes();
			for(int i=0; i < nmp.getLength(); i++) {
				if(found) return nmp.item(i);
				if(nmp.item(i)==a)found = true;
			}
		} else {
			// A non-attribute node with attributes steps into its first attribute before any
			// child.
			if(n.hasAttributes()) return n.getAttributes().item(0);
		}
		if(n.getFirstChild() != null) return n.getFirstChild();
		if(n.getNextSibling() != null) return n.getNextSibling();
		while(true) {
			if( (n=n.getParentNode()) == null) return null;
			if(n.getNextSibling()!= null) return n.getNextSibling(); 
		}
	}
	
	/**
	 * Inverse of getNextNode. An attribute steps to the previous attribute or to its owner
	 * element; a first child steps to its parent's last attribute, or to the parent when it has
	 * none. Otherwise the result is the deepest last descendant of the previous sibling, or that
	 * node's last attribute. Example: in <a x="1"><b/></a>, b gives x and x gives a.
	 */
	public static Node getPreviousNode(Node n) {
		if(n == null) return null;
		if(n.getNodeType() == Node.ATTRIBUTE_NODE) {
			boolean found = false;
			Attr  a = (Attr) n;
			Element el = a.getOwnerElement();
			NamedNodeMap nmp = el.getAttributes();
			for(int i=nmp.getLength()-1; i >= 0; i--) {
				if(found) return nmp.item(i);
				if(nmp.item(i)==a)found = true;
			}
			return el;
		} 
		
		if(n.getPreviousSibling() == null) {
			if(n.getParentNode() != null && n.getParentNode().hasAttributes()) {
				int count = n.getParentNode().getAttributes().getLength();
				return n.getParentNode().getAttributes().item(count-1);
			} else return n.getParentNode();
		}
		
		
		
		Node sn = n.getPreviousSibling();
		while(true) {
			if(sn.getLastChild() != null) sn = sn.getLastChild();
			else break;
		}
		if(sn != null && sn.hasAttributes()) {
			int count = sn.getAttributes().getLength();
			return sn.getAttributes().item(count-1);
		} else return sn;
	}

	/**
	 * Returns the last node getNextNode reaches inside n's subtree: the deepest last child, or
	 * that node's last attribute when it has any. A childless node with attributes gives its last
	 * attribute.
	 */
	public static Node getLastDescendant(Node n) {
		if(n == null) return null;
		while(true) {
			if(n.getLastChild() == null) break;
			else n = n.getLastChild();
		}
		if(n.hasAttributes()) {
			int count = n.getAttributes().getLength();
			return n.getAttributes().item(count-1);
		} else return n;
	}
	
	/**
	 * Returns the schema model from the PSVI of the document element, or null when there is no
	 * owner document, no root element, or the DOM holds no PSVI.
	 */
	public static  XSModel getSchemaModel(Node n) {
		Document dom;
		if((dom=toDocument(n)) == null) return null;
		Element root;
		if((root=dom.getDocumentElement()) == null) return null;
		if(root instanceof ElementPSVI) {
			ElementPSVI psvi;
			return (psvi=(ElementPSVI)root).getSchemaInformation();
		} return null;
	}
	
}
