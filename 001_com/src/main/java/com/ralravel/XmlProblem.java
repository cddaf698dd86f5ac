/*
 * Holds one XML parse or validation problem for an XMLSource. It is built from a DOM error, a SAX
 * or Xerces parse exception, or a bare message, and records message, systemId, line, column,
 * severity and an optional node. isInSource tells whether the problem points into the source's own
 * document by comparing URI paths. getNodeLabel gives a label for the problem's node.
 */
package com.ralravel;

import com.dd.xml.sources.XMLSource;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.xerces.xni.parser.XMLParseException;
import org.w3c.dom.DOMError;
import org.w3c.dom.Node;
import org.xml.sax.SAXParseException;

public final class XmlProblem {
    private XMLSource source;
    public String message;
    public String systemId;
    public Node relatedNode;
    short severity;
    /**
     * -1 means unknown; the message-only constructor never sets line or column.
     */
    public int lineNumber = -1;
    public int columnNumber = -1;

    /**
     * Line and column come from the DOM locator when present, else both stay -1. A location URI,
     * when present, overrides the source URL as systemId.
     */
    public XmlProblem(XMLSource source, DOMError error) {
        this.source = source;
        this.message = error.getMessage();
        if (error.getLocation() != null) {
            this.relatedNode = error.getLocation().getRelatedNode();
            this.lineNumber = error.getLocation().getLineNumber();
            this.columnNumber = error.getLocation().getColumnNumber();
        }

        error.getRelatedData();
        error.getRelatedException();
        this.severity = error.getSeverity();
        if (source.getUrl() != null) {
            this.systemId = source.getUrl().toString();
        }

        if (error.getLocation() != null && error.getLocation().getUri() != null) {
            this.systemId = error.getLocation().getUri();
        }

        error.getType();
    }

    public XmlProblem(XMLSource source, SAXParseException exc, short severity) {
        this.source = source;
        this.lineNumber = exc.getLineNumber();
        this.columnNumber = exc.getColumnNumber();
        this.message = "[" + exc.getLineNumber() + ':' + exc.getColumnNumber() + "]: " + exc.getMessage();
        this.relatedNode = null;
        exc.getException();
        this.severity = severity;
        this.systemId = exc.getSystemId();
    }

    public XmlProblem(XMLSource source, XMLParseException exc, short severity) {
        this.source = source;
        this.lineNumber = exc.getLineNumber();
        this.columnNumber = exc.getColumnNumber();
        this.message = "[" + exc.getLineNumber() + ':' + exc.getColumnNumber() + "]: " + exc.getMessage();
        this.relatedNode = null;
        exc.getException();
        this.severity = severity;
        // Takes Xerces' expanded system id rather than the literal one.
        this.systemId = exc.getExpandedSystemId();
    }

    /**
     * systemId falls back to the source URL and stays null when that is absent.
     */
    public XmlProblem(XMLSource source, String message, short severity) {
        this.source = source;
        this.message = message;
        this.severity = severity;
        if (source.getUrl() != null) {
            this.systemId = source.getUrl().toString();
        }

    }

    public final boolean isInSource() {
        boolean isInSource = false;

        try {
            // Both the URL and systemId absent gives true, and exactly one absent gives false.
            // When both are present, they match if their URI paths are equal after systemId passes
            // through FileUtils.pathToFileUrlString, so scheme, host and query are ignored.
            if (this.source.getUrl() == null && this.systemId == null) {
                return true;
            }

            if (this.source.getUrl() != null && this.systemId != null) {
                URI url = new URI(FileUtils.pathToFileUrlString(this.systemId));
                URI sourceUrl = new URI(this.source.getUrl().toString());
                if (sourceUrl.getPath().equals(url.getPath())) {
                    isInSource = true;
                }
            }
        } catch (URISyntaxException e) {
            // Any exception, including the NullPointerException from an opaque source URL's null
            // path, is printed and leaves the result false.
            System.err.println(this.getClass() + " problemSelected error" + e);
        } catch (Exception e) {
            System.err.println(this.getClass() + " problemSelected error" + e);
        }

        return isInSource;
    }

    public final String getNodeLabel() {
        if (this.relatedNode != null) {
            return this.relatedNode.getNodeName();
        } else {
            // Without a node the label is empty when getLeadingSource() returns 0 and "????"
            // otherwise.
            return this.source.getLeadingSource() == 0 ? "" : "????";
        }
    }
}
