package com.ralravel;

import com.dd.resources.images.ImageResourceLoader;
import com.dd.xml.sources.XMLSource;

import java.awt.event.ActionEvent;
import java.io.StringReader;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JTextField;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**
 * Copy the current xpath to the xpath expression field.
 */
public final class CopyXpathAction extends AbstractAction
{
    //#################################################
    //                                         variables  
    //#################################################

    /**
     * The xml source.
     */
    private XMLSource source;
    /**
     * The xpath expression field.
     */
    private JTextField xpathField;

    //#################################################
    //                                           methods
    //#################################################

    /**
     * CTor.
     *
     * @param source the xml source
     * @param xpathField the xpath expression field
     */
    public CopyXpathAction(XMLSource source, JTextField xpathField)
    {
        super("Copy current xpath");
        this.source = source;
        this.xpathField = xpathField;
        URL url = ImageResourceLoader.class.getResource("pin.png");
        if (url != null)
        {
            ImageIcon im = new ImageIcon(url);
            putValue(SMALL_ICON, im);
        } // endif; found image
        putValue(SHORT_DESCRIPTION, "Copy current xpath and paste it to xpath expression field");
    } // end constructor

    /**
     * Copy.
     *
     * @param e the fired event
     */
    public final void actionPerformed(ActionEvent e)
    {
        String path = "";
        // A leading source of 0 takes the path from the parsed text at the cursor; any other value
        // builds it from the selected node.
        if (this.source.getLeadingSource() == 0)
        {
            path = getCurrentXpath();
        } // endif; textual source
        else
        {
            path = DocumentSerializer.buildXPath(this.source.getSelectedNode(), new NamespaceMap());
        } // end else; visual source
        // A null path from either branch, for example after a failed parse, becomes an empty
        // insertion.
        if (path == null)
        {
            path = "";
        }
        // insert it to the field
        String content = this.xpathField.getText();
        if (content == null)
        {
            content = "";
        }
        this.xpathField.requestFocus();
        int caret = this.xpathField.getCaretPosition();
        // The path is inserted at the caret instead of replacing the field, then left selected:
        // content "ab", caret 1, path "/x" gives "a/xb" with offsets 1 to 3 selected.
        content = content.substring(0, caret) + path + content.substring(caret);
        this.xpathField.setText(content);
        this.xpathField.setSelectionStart(caret);
        this.xpathField.setSelectionEnd(caret + path.length());
        return;
    } // end actionPerformed( ActionEvent event );

    /**
     * Return the current xpath of the cursor position.
     */
    private String getCurrentXpath()
    {
        try
        {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);

            // Next, use the factory to create a SAX parser. We then pass the parser
            // an object. That object will generate the notification events that
            // make up the parse.
            SAXParser parser = factory.newSAXParser();
            XPathTrackingFilter filter = new XPathTrackingFilter();
            // The lexical-handler property also sends comment, CDATA and DTD events to the filter;
            // a parser that does not support it throws, which the catch below turns into null.
            parser.setProperty("http://xml.org/sax/properties/lexical-handler", filter);
            this.source.getEditor().getDocument().putProperty("__EndOfLine__", "\n");
            String content = this.source.getEditor().getText();
            filter.source = content;
            // The filter is chained onto the parser's XMLReader, so parsing through the filter
            // lets it see every event.
            filter.setParent(parser.getXMLReader());
            filter.setEntityResolver(new NoDtdEntityResolver(this));

            // we search for the current node under the cursor
            filter.targetOffset = this.source.getEditor().getSelectionStart();
            filter.namespaces = new NamespaceMap();
            // The parse() method can throw IOException or SAXException, so enclose
            // it in a try/catch block
            filter.parse(new InputSource(new StringReader(this.source.getEditor().getText())));
            // The collected namespaces become the xpath namespace context only after a parse that
            // did not throw.
            this.source.setXpathNamespaceContext(filter.namespaces);

            return filter.getPathAtCursor();
        } // end try
        catch (Exception e)
        {
            // Any configuration or parse failure is printed and gives null, which actionPerformed
            // turns into an empty insertion.
            e.printStackTrace();
            return null;
        } // end catch
    } // end getCurrentXpath( ... );	
} // end class CopyXpathAction
