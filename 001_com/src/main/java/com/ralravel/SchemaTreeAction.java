/*
 * Opens an outline view of the XSD schema selected in a schema mapping table. The constructor
 * registers listeners built on this action for model changes and selection changes, and isEnabled
 * decides from the selected SchemaEntry whether the action applies. actionPerformed picks the
 * literal or the expanded system id and rejects the XSLT namespace. loadSchema then fetches the
 * bytes and preparses them with Xerces into an XSModel, which ParticleParent turns into a DOM
 * Document for SchemaOutlineView.
 */
package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.resources.images.ImageResourceLoader;
import com.dd.xml.sources.XMLSource;

import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.apache.xerces.util.XMLGrammarPoolImpl;
import org.apache.xerces.xni.grammars.Grammar;
import org.apache.xerces.xni.grammars.XSGrammar;
import org.apache.xerces.xni.parser.XMLInputSource;
import org.apache.xerces.xs.XSModel;
import org.w3c.dom.Document;

/**
 * Used for browsing schema in tree form.
 */
public final class SchemaTreeAction extends AbstractAction
{

    private XMLSource source;
    private JTable table;


    public SchemaTreeAction(JTable theTable, XMLSource prepSource)
    {
        super("Show schema in tree");
        source = prepSource;
        table = theTable;
        table.getModel().addTableModelListener(new TableChangeRefresher(this));
        final URL imgURL = ImageResourceLoader.class.getResource("schematree.png");
        if (imgURL != null)
        {
            putValue(SMALL_ICON, new ImageIcon(imgURL));
        }
        this.putValue(SHORT_DESCRIPTION, "show the selected xsd schema in tree form, dtd is not suported by this function");
        // The overridden isEnabled is computed from the current selection, and setEnabled stores
        // that result and fires a property change when it differs.
        this.setEnabled(isEnabled());
        table.getSelectionModel().addListSelectionListener(new SelectionChangeRefresher(this));
    }

    public final void actionPerformed(ActionEvent e)
    {
        final SchemaTableModel model = (SchemaTableModel) table.getModel();
        // This relies on a selected row, which is the first condition isEnabled checks.
        SchemaEntry entry = model.mappings.getMappingAt(table.getSelectedRow());
        final String schemaLocation;
        // XSLT stylesheets cannot be shown as a schema tree
        if (entry.literalSource == null)
        {
            // The expanded system id is used only when there is no literal source; a literal
            // source, when present, takes precedence.
            schemaLocation = entry.expandedSource.getExpandedSystemId();
            String namespace = entry.expandedSource.getNamespace();
            if (namespace != null)
            {
                if (namespace.equals("http://www.w3.org/1999/XSL/Transform"))
                {
                    JOptionPane.showMessageDialog(Frame.getInstance(), "This schema cannot be loaded in the treeview", "Tree view not loaded", JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
            }
        }
        else
        {
            schemaLocation = entry.literalSource.getLiteralSystemId();
            String namespace = entry.literalSource.getNamespace();
            if (namespace != null)
                if (namespace.equals("http://www.w3.org/1999/XSL/Transform"))
                {
                    JOptionPane.showMessageDialog(Frame.getInstance(), "This schema cannot be loaded in the treeview", "Tree view not loaded", JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
        }

        Document document;

        final ParticleParent part = new ParticleParent(loadSchema(schemaLocation, source), Frame.getInstance());

        document = part.getDocument();
        // When ParticleParent yields no document, no view is opened.
        if (document != null)
        {
            final SchemaOutlineView cmpView = new SchemaOutlineView("Schema Outline", schemaLocation, document);
            Frame.getInstance().getComponentManager().addComponentAt(cmpView, 4);
            cmpView.expandAll();
        }


    }

    /**
     * Enabled only when the selected entry is selectable and of schema type.
     */
    public final boolean isEnabled()
    {
        // With no row selected the action is disabled.
        if (table.getSelectedRow() < 0)
        {
            return false;
        }
        final SchemaTableModel model = (SchemaTableModel) table.getModel();

        SchemaEntry entry = model.mappings.getMappingAt(table.getSelectedRow());

        if (entry == null)
            return false;
        if (!entry.selectable)
            return false;

        // The expanded source decides the type when it is present, and the literal source is
        // checked only otherwise. An entry with neither source is disabled.
        if (entry.expandedSource != null)
        {
            if (entry.expandedSource.getType() != 0)
                return false;
        }
        else
        {
            if (entry.literalSource == null)
                return false;
            if (entry.literalSource.getType() != 0)
                return false;
        }

        return true;
    }

    /**
     * Loads the schema at the given location and preparses it into a model.
     *
     * @return the schema model, or null when loading or parsing failed
     */
    public final static XSModel loadSchema(String schemaLocation, XMLSource prepSource)
    {
        byte[] myBA;
        try
        {
            // A null result is turned into an exception, so both kinds of failure share the one
            // catch, which logs the location and returns null.
            myBA = FileUtils.fetchWithProgress(FileUtils.toUrl(schemaLocation), Frame.getInstance(), "URL Connection", "Loading DTD/Schema from " + FileUtils.toUrl(schemaLocation).getHost(), true);

            if (myBA == null)
            {
                throw new Exception("Null byteArray");
            }
        } catch (Exception e)
        {
            System.err.println("Could not load assigned schema/dtd " + schemaLocation + " : " + e.toString());
            return null;
        }

        // The fetched bytes are supplied as the byte stream while schemaLocation stays the system
        // id, which Xerces uses as the base for resolving relative references.
        final XMLInputSource inputSource = new XMLInputSource(null, schemaLocation, null);
        inputSource.setByteStream(new ByteArrayInputStream(myBA));
        // Each call starts with a new, empty grammar pool.
        final GrammarTableModel grammarModel = new GrammarTableModel(new XMLGrammarPoolImpl());
        final SchemaEntityResolver resolver = new SchemaEntityResolver(5, prepSource.getMappingTableModel(), grammarModel, false, false);
        GrammarPreparser preparser;
        Grammar grammar;

        // A failed preparse gives null, and then null is returned. A grammar that is returned is
        // cast to XSGrammar to build the model.
        if ((grammar = (preparser = new GrammarPreparser(resolver, grammarModel.grammarPool, false)).preparse(inputSource)) != null)
        {
            final XSModel model = ((XSGrammar) grammar).toXSModel();
            return model;
        }
        else
            return null;
    }

}
