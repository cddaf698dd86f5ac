/*
 * Toolbar toggle for validating an XMLSource. While the source's validation type is -1, it first
 * tries to identify XSL stylesheets and XSD schemas from the root element and its namespace. If
 * the type stays -1, it shows a popup offering XSD or DTD validation, and the item actions receive
 * this action. Otherwise each click toggles auto-validation, validating at once when switching it
 * on.
 */
package com.ralravel;

import com.dd.resources.images.ImageResourceLoader;
import com.dd.xml.sources.XMLSource;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Action to force validation.
 */
public final class ValidateAction
    extends AbstractAction {

    /**
     * the xmlsource to be validated.
     */
    XMLSource source;

    /**
     * @param s the xmlsource
     */
    public ValidateAction(final XMLSource s) {
        super("Validate");
        this.source = s;
        final URL url = ImageResourceLoader.class.getResource("valid.gif");
        if (url != null) {
            putValue(SMALL_ICON, new ImageIcon(url));
        }
        putValue(SHORT_DESCRIPTION, "start validation");
    }

    /**
     *{@inheritDoc}
     */
    @Override
    public final void actionPerformed(final ActionEvent e) {
        
        // initially if unknown type (-1), try to better identify
        if (this.source.getSchemaValidationType() == -1) {
            // getRoot supplies the namespace at index 0 and the root name at index 1, and either
            // may be null.
            final String[] type = this.source.getRoot();
            if (type != null) {
                 
                final String nameSpace = type[0];
                final String rootName = type[1];
                if (rootName != null) {
                    // A root named stylesheet whose namespace ends in XSL/Transform becomes type 0
                    // with extension xsl, and a root named schema whose namespace ends in
                    // XMLSchema becomes type 0 with extension xsd; any other root leaves the type
                    // at -1.
                    if (rootName.equals("stylesheet")) {
                        if (nameSpace != null && nameSpace.endsWith("XSL/Transform")) {
                            this.source.setExtensionNew("xsl");
                            this.source.setSchemaValidationType(0);
                        }
                    } else if (rootName.equals("schema")) {
                        if (nameSpace != null && nameSpace.endsWith("XMLSchema")) {
                            this.source.setExtensionNew("xsd");
                            this.source.setSchemaValidationType(0);
                        }
                    }
                }
            }
        }
 
        // if still unknown supply choice box
        if (this.source.getSchemaValidationType() == -1) {

            // if still unknown ask for validation type, currently by popupmenu
            firePropertyChange("selected", false, true);
            
            final JMenuItem menuItemXsd = new JMenuItem("XSD");
            menuItemXsd.setToolTipText("validate against XSD schema");
            menuItemXsd.addActionListener(new ValidateXsdAction(this));

            final JMenuItem menuItemDtd = new JMenuItem("DTD");
            menuItemDtd.setToolTipText("validate against DTD");
            menuItemDtd.addActionListener(new ValidateXmlAction(this));
            
            final JPopupMenu popupMenu = new JPopupMenu();
            popupMenu.add(menuItemXsd);
            popupMenu.add(menuItemDtd);
            
            final Component component = (Component) e.getSource();
            // The event source must be a Component, and the menu opens just below it at its left
            // edge.
            popupMenu.show((Component) e.getSource(), 0, component.getHeight());

        } else {

            // as this is the toggle button, if old setting, toggle the state
            if (this.source.isAutoValidating()) {
                this.source.setAutoValidating(false);
                // The old and new values always differ, so each toggle notifies the listeners of
                // selected whatever the new state is.
                firePropertyChange("selected", false, true);
            } else {
                this.source.setAutoValidating(true);
                firePropertyChange("selected", false, true);
                // Only switching on triggers an immediate validateXML call.
                this.source.validateXML();                
            }

        }
        
    }

    /**
     * Public, so the XSD / DTD popup items can report the toggle state.
     */
    @Override
    public void firePropertyChange(final String propertyName, final Object oldValue, final Object newValue) {
        // Delegates to AbstractAction, which notifies the registered property change listeners.
        super.firePropertyChange(propertyName, oldValue, newValue);
    }


}
