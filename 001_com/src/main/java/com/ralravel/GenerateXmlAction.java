/*
 * Creates a new XML document from a schema file and opens it in the application's xml content
 * handler. actionPerformed loads the grammar into an empty XMLSource with
 * AddMappingAction.loadSchemaFromFile. It then asks XMLInstanceGenerator to build a root document
 * from the grammar's XSModel and passes the source to the handler. Nothing opens if the grammar,
 * the handler or the generated document is null.
 */
package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.handler.ContentHandler;
import com.dd.handler.PlugInManager;
import com.dd.resources.images.ImageResourceLoader;
import com.dd.xml.sources.XMLSource;

import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

import org.apache.xerces.xni.grammars.XSGrammar;

public final class GenerateXmlAction extends AbstractAction {
    private File schemaFile;

    public GenerateXmlAction(File schemaFile) {
        super("Generate XML");
        this.schemaFile = schemaFile;

        URL url = ImageResourceLoader.class.getResource("new.png");
        if(url!=null)
            this.putValue(Action.SMALL_ICON, new ImageIcon(url));
        this.putValue(Action.SHORT_DESCRIPTION, "Create an XML instance from this schema");
    }

    public final void actionPerformed(ActionEvent e) {
        XMLSource xmlSource=new XMLSource();
        xmlSource.setContents("");
        xmlSource.setSchemaValidationType(0);
        // The loader's result is cast to XSGrammar, so the load must yield that type; a null
        // result ends the action.
        XSGrammar grammar=(XSGrammar)AddMappingAction.loadSchemaFromFile(xmlSource, this.schemaFile);
        if(grammar !=null) {
            XMLInstanceGenerator inserter = new XMLInstanceGenerator(Frame.getInstance());
            PlugInManager plugInManager = PlugInManager.getInstance();
            ContentHandler openhandler = plugInManager.getContentHandler("xml");
            if(openhandler!=null) {
                xmlSource.setDocument(inserter.createRootDocument(grammar.toXSModel()));
                // A null document from the generator means the handler is never asked to open
                // anything.
                if(xmlSource.getDocument() !=null)
                    openhandler.open(xmlSource);
            }
        }
    }
}
