/*
 * Implements java.util.prefs.Preferences over an in-memory DOM document in the Java preferences
 * XML layout. The constructor parses an XML string, by default an almost empty tree, with the DOM
 * Load and Save parser, then finds the map element under the user root's xmlspear node. The
 * string, int and boolean getters and puts, and remove, find an entry element by key through XPath
 * below that map, then read or change its value attribute. exportSubtree serializes the whole
 * document to a stream, and readFileText is a static helper that reads a file into one string.
 */
package com.ralravel;

import com.dd.xml.xpath.XPathWrapper;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.prefs.NodeChangeListener;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMConfiguration;
import org.w3c.dom.DOMError;
import org.w3c.dom.DOMErrorHandler;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.bootstrap.DOMImplementationRegistry;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSInput;
import org.w3c.dom.ls.LSParser;

public final class XmlPreferences extends Preferences implements DOMErrorHandler
{

	/**
	 * Returning true tells the parser to keep processing after printing the error.
	 */
	@Override
	public boolean handleError(DOMError error) {
		System.out.println("Parsen van Preference file mislukt");
		System.out.println(error.getMessage());
		return true;
	}

	/**
	 * The map element under which every entry is read and written; it is found once in the
	 * constructor and is non-null once construction succeeds.
	 */
	private Node prefsNode;
	/**
	 * The parsed DOM. The put methods and remove change it in memory, and exportSubtree writes it
	 * out.
	 */
	public Document document;
	
	public XmlPreferences()
	{
		// The default document has an empty user root map and a node named xmlspear with an empty
		// map, which is where every key then lives.
		this("<?xml version=\"1.0\" encoding=\"UTF-8\"?><preferences EXTERNAL_XML_VERSION=\"1.0\"><root type=\"user\"><map /><node name=\"xmlspear\"><map/></node></root></preferences>");
	}
	
    public XmlPreferences(String xmlDocAsString) {
	
		try {
			// This sets a JVM-wide system property, so every later DOMImplementationRegistry
			// lookup in the process also picks the Xerces source.
			System.setProperty(DOMImplementationRegistry.PROPERTY,  
						    "org.apache.xerces.dom.DOMImplementationSourceImpl");
			DOMImplementationRegistry registry = DOMImplementationRegistry.newInstance();
			// The "LS" feature yields the Load and Save interface used below to create the parser
			// and its input.
			DOMImplementationLS impl = (DOMImplementationLS)registry.getDOMImplementation("LS");
		
			LSParser builder = impl.createLSParser(DOMImplementationLS.MODE_SYNCHRONOUS, null);
			DOMConfiguration config = builder.getDomConfig();
			// Parses without validation or PSVI, keeps well-formedness checks on, and reports
			// errors to handleError.
			config.setParameter("validate", Boolean.FALSE);
			config.setParameter("psvi", Boolean.FALSE);
			config.setParameter("error-handler", this);
			config.setParameter("well-formed", Boolean.TRUE); 
			// getBytes encodes the string with the platform default charset.
			ByteArrayInputStream bais = new ByteArrayInputStream(xmlDocAsString.getBytes());
		
			LSInput lsinput = impl.createLSInput();
			lsinput.setByteStream(bais);
			document = builder.parse(lsinput);
		
			// All lookups are relative to this map; in the default document it is the empty map
			// inside node xmlspear.
			String path = "preferences/root[@type=\"user\"]/node[@name=\"xmlspear\"]/map";
			try {
				prefsNode=XPathWrapper.selectSingleNode(document, path);
				// A missing map is printed and construction fails.
				if (prefsNode == null)
						throw new TransformerException("Preference File has invalid format");
			} catch (TransformerException e) {
				System.out.println("setContextNode Errr : " + e.toString());
				e.printStackTrace();
				// This IllegalArgumentException is itself caught by the outer catch below and
				// wrapped again in an IllegalStateException.
				throw new IllegalArgumentException(e.toString(), e);
			}
			return;
		}
		catch (Exception e)
		{
			// Any setup or parse failure is printed and then thrown, so no object is built without
			// a document and node.
			System.out.println("caugth " +e);
			throw new IllegalStateException("Preferences document could not be loaded", e);
		}
	}

	/**
	 * Reads with the platform default charset and joins lines with nothing between them, so a file
	 * holding "a", newline, "b" yields "ab".
	 */
	final static public String readFileText(File file)
    throws java.io.IOException
    {
	    String content = null;
	    StringBuffer out = new StringBuffer();
	    BufferedReader reader = new BufferedReader( new InputStreamReader( new FileInputStream( file ) ) );
	    try {
	    while( (content = reader.readLine()) != null) {
	        out.append(content.toString()); 
	    }
	    } finally {
	    reader.close();
	    }
	    return out.toString();
    }

	@Override
	public final boolean getBoolean(String key, boolean def) {
		// Entries are entry elements with key and value attributes under the map; for key x the
		// path is entry[@key="x"].
		String path = "entry[@key=\"" + key + "\"]";
		try {
			Node node = XPathWrapper.selectSingleNode(prefsNode, path);
			// A missing entry, a missing value attribute or an XPath error all fall back to def.
			if (node == null)
				return def;
			Element prefNode = (Element) node;
			Attr attrnode = prefNode.getAttributeNode("value");
			if (attrnode != null) {
				// Boolean.valueOf is true only for "true" in any letter case; "yes" or "1" give
				// false.
				Boolean newval = Boolean.valueOf(attrnode.getValue());
				return newval;
			}
		} catch (TransformerException e1) {
			e1.printStackTrace();
		}
		return def;
	}

	@Override
	public final int getInt(String key, int def) {
		String path = "entry[@key=\"" + key + "\"]";
		try {
			Node node = XPathWrapper.selectSingleNode(prefsNode, path);
			if (node == null)
				return def;
			Element prefNode = (Element) node;
			Attr attrnode = prefNode.getAttributeNode("value");
			if (attrnode != null) {
				// A value that is not a decimal int, such as "1.5", throws NumberFormatException,
				// which is not caught here.
				int newval = Integer.parseInt(attrnode.getValue());
				return newval;
			}
		} catch (TransformerException e1) {
			e1.printStackTrace();
		}
		return def;
	}

	@Override
	public final String get(String key, String def) {
		String path = "entry[@key=\"" + key + "\"]";
		try {
			Node node = XPathWrapper.selectSingleNode(prefsNode, path);
			if (node == null)
				return def;
			Element prefNode = (Element) node;
			Attr attrnode = prefNode.getAttributeNode("value");
			if (attrnode != null) {
				// Values are trimmed on read, so " a " comes back as "a"; put stores them as
				// given.
				String newval = attrnode.getValue().trim();
				return newval;
			}
		} catch (TransformerException e) {
			e.printStackTrace();
		} 
		return def;
	}

	@Override
	public final void clear() {
		// TODO impl

	}

	@Override
	public final void flush() {
		// TODO impl

	}

	@Override
	public final void removeNode() {
		// TODO impl

	}

	@Override
	public final void sync() {
		// TODO impl

	}

	/**
	 * Reports a user node, matching the type="user" root that the map is read from.
	 */
	@Override
	public final boolean isUserNode() {

		return true;
	}

	@Override
	public final void exportNode(OutputStream out) {
		// TODO impl

	}

	@Override
	public final void exportSubtree(OutputStream out) {
		System.out.println("exportSubtree XMLPreferences ");
		// Passes the whole document, not only the map, to DocumentSerializer.writeToStream.
		DocumentSerializer.writeToStream(document, out);

	}

	@Override
	public final String absolutePath() {
		// TODO impl
		return null;
	}

	@Override
	public final String name() {
		// TODO impl
		return null;
	}

	@Override
	public final String toString() {
		// TODO impl
		return null;
	}

	@Override
	public final String[] childrenNames() {
		// TODO impl
		return null;
	}

	@Override
	public final String[] keys() {
		// TODO impl
		return null;
	}

	@Override
	public final void remove(String key) {
		String path = "entry[@key=\"" + key + "\"]";
		try {
			Node node = XPathWrapper.selectSingleNode(prefsNode, path);
			if (node == null)
				return;
			// Detaches the entry from the map; an absent key returns above without changing
			// anything.
			prefsNode.removeChild(node);
		} catch (TransformerException e1) {
			e1.printStackTrace();
		}

	}

	@Override
	public final boolean nodeExists(String pathName) {
		// TODO impl
		return false;
	}

	@Override
	public final double getDouble(String key, double def) {
		// TODO impl
		return 0;
	}

	@Override
	public final void putDouble(String key, double value) {
		// TODO impl

	}

	@Override
	public final float getFloat(String key, float def) {
		// TODO impl
		return 0;
	}

	@Override
	public final void putFloat(String key, float value) {
		// TODO impl

	}

	@Override
	public final void putInt(String key, int value) {
		String strValue = Integer.toString(value);
		String path = "entry[@key=\"" + key + "\"]";
		try {
			Node node = XPathWrapper.selectSingleNode(prefsNode, path);
			if (node == null) {
				// A new key appends a namespace-less entry element at the end of the map with key
				// and value attributes; an existing key only has its value attribute replaced.
				Element prefNode = (Element) prefsNode.appendChild(document
						.createElementNS(null, "entry"));
				prefNode.setAttribute("key", key);
				prefNode.setAttribute("value", strValue);
			} else {
				Element prefNode = (Element) node;
				Attr attrnode = prefNode.getAttributeNode("value");
				attrnode.setValue(strValue);
			}
		} catch (TransformerException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final long getLong(String key, long def) {
		// TODO impl
		return 0;
	}

	@Override
	public final void putLong(String key, long value) {
		// TODO impl

	}

	@Override
	public final void putBoolean(String key, boolean value) {
		// Booleans are stored as the strings "true" or "false", which getBoolean reads back
		// through Boolean.valueOf.
		String booleanStr = "false";
		if (value)
			booleanStr = "true";
		String path = "entry[@key=\"" + key + "\"]";
		try {
			Node node = XPathWrapper.selectSingleNode(prefsNode, path);
			if (node == null) {
				Element prefNode = (Element) prefsNode.appendChild(document
						.createElementNS(null, "entry"));
				prefNode.setAttribute("key", key);
				prefNode.setAttribute("value", booleanStr);
			} else {

				Element prefNode = (Element) node;
				System.out.println("attr " + key + " bestaat");
				Attr attrnode = prefNode.getAttributeNode("value");
				System.out.println("set value " + booleanStr);
				attrnode.setValue(booleanStr);

			}
		} catch (TransformerException e) {
			e.printStackTrace();
		}

	}

	@Override
	public final void putByteArray(String key, byte[] value) {
		// TODO impl
	}

	@Override
	public final byte[] getByteArray(String key, byte[] def) {
		// TODO impl
		return null;
	}

	@Override
	public final void addNodeChangeListener(NodeChangeListener ncl) {
		// TODO impl

	}

	@Override
	public final void removeNodeChangeListener(NodeChangeListener ncl) {
		// TODO impl

	}

	@Override
	public final void addPreferenceChangeListener(PreferenceChangeListener pcl) {
		// TODO impl

	}

	@Override
	public final void removePreferenceChangeListener(PreferenceChangeListener pcl) {
		// TODO impl

	}

	@Override
	public final Preferences node(String pathName) {
		// TODO impl
		return null;
	}

	@Override
	public final Preferences parent() {
		// TODO impl
		return null;
	}

	@Override
	public final void put(String key, String value) {
		// Uses the same find-or-append steps as putInt and putBoolean, storing the string exactly
		// as given.
		String path = "entry[@key=\"" + key + "\"]";
		try {
			Node node = XPathWrapper.selectSingleNode(prefsNode, path);
			if (node == null) {
				Element prefNode = (Element) prefsNode.appendChild(document
						.createElementNS(null, "entry"));
				prefNode.setAttribute("key", key);
				prefNode.setAttribute("value", value);
			} else {
				Element prefNode = (Element) node;
				Attr attrnode = prefNode.getAttributeNode("value");
				attrnode.setValue(value);
			}
		} catch (TransformerException e1) {
			e1.printStackTrace();
		}

	}
}
