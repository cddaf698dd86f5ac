package com.ralravel;

import javax.swing.JEditorPane;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.ViewFactory;

/**
 * An editor kit that can be used to edit XML in a JEditorPane. This kit is
 * responsible for providing document instances, and maintains a set of view
 * mappings.
 * <p>
 * The View is the piece of code that knows how to turn the model (ie. the
 * document) into a visual representation. The View is typically 1-1 with an
 * Element in the document, and is typically implemented in terms or a subclass
 * of it. The View of an entire document is set into a ViewFactory, which can
 * then be used to provide views on demand for the individual models (ie.
 * Elements) of the document.
 * 
 * 
 * 
 */
public final class XmlEditorKit extends DefaultEditorKit
{
    /**
     * Editor pane for creating documents
     */
    private JEditorPane editorPane = null;

    /**
     * ViewFactory maintains a mapping between the Element structure of a
     * document and the colouring scheme.
     */
    private XmlStyleContext viewFactory;

    /**
     * Gets the MIME type handled by this editor kit (ie. text/xml)
     * 
     * @return the MIME type
     */
    @Override
    public final String getContentType()
    {
        return "text/xml";
    }

    /**
     * Fetches a factory that is suitable for producing views of any models that
     * are produced by this kit. The factory is created lazily.
     * 
     * @return the factory
     * @see DefaultEditorKit#getViewFactory
     */
    @Override
    public final ViewFactory getViewFactory()
    {
        if (viewFactory == null)
        {
            // Created on first use and then reused for every view request.
            viewFactory = new XmlStyleContext();
        }

        return viewFactory;
    }

    /**
     * Create a copy of the object this is cloned from, shallow copying any
     * properties.
     * 
     * @return the copy
     */
    @Override
    public final Object clone()
    {
        XmlEditorKit xk = new XmlEditorKit();
        // The copy shares this view factory but not editorPane; it has no pane until it is
        // installed.
        xk.viewFactory = viewFactory;
        return xk;
    }

    /**
     * Called when the kit is being installed into a JEditorPane
     * 
     * @param c
     *                 JEditorPane that this {@link XmlEditorKit} is being
     *                 installed into.
     */
    @Override
    public final void install(JEditorPane c)
    {
        super.install(c);
        // Stored after the superclass install; later documents are tied to the pane most recently
        // installed into.
        editorPane = c;
    }

    /**
     * Creates a text storage model that is appropriate for this kit.
     * 
     * @return the model
     */
    @Override
    public final Document createDefaultDocument()
    {
        // Before any install, editorPane is null and the document is created with a null pane.
        return new TagEditDocument(editorPane);
    }

}
