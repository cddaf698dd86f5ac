package com.ralravel;

import com.dd.resources.images.ImageResourceLoader;
import com.dd.xml.sources.XMLSource;
import com.ralravel.xmlspear.Preferences;

import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * Action to assign a schema or DTD file to a XML Source
 */
public final class AssignSchemaAction extends AbstractAction {
	/** the XMLSource we use */
	private XMLSource xmlSource;

	/** the file of the schema */
	private File schemaFile;

	/**
	 * Constructs an action which assigns the specified schema file to the xml source
	 * 
	 * @param xmlSource
	 *            the xml source the schema is assigned to
	 * @param schemaFile
	 *            the schema file
	 */
	public AssignSchemaAction(XMLSource xmlSource, File schemaFile) {
		super("Assign Schema");
		this.xmlSource = xmlSource;
		this.schemaFile = schemaFile;

		URL url = null;
		if ((url = ImageResourceLoader.class.getResource("fileopenschema.png")) != null) {
			putValue(SMALL_ICON, new ImageIcon(url));
		}

		putValue(SHORT_DESCRIPTION, "Assign a xml schema");
	}

	/**
	 * assigns the schema file and validates when autovalidating
	 * 
	 * @param e
	 *            ignored
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		// The type is derived from the file only while it is still unset (-1). An existing type is
		// kept even if this file is of the other kind.
		if (xmlSource.getSchemaValidationType() == -1) {
			switch (XMLSource.determineSchemaType(schemaFile)) {
			// 0 and 1 match the schema and DTD labels used in isEnabled. Any other result leaves
			// the type unset.
			case 0:
				xmlSource.setSchemaValidationType(0);
				break;
			case 1:
				xmlSource.setSchemaValidationType(1);
				break;
			default:
				break;
			}
		}
		// The schema is loaded and recorded in the history before validation runs, so validation
		// sees it.
		AddMappingAction.loadSchemaFromFile(xmlSource, schemaFile);
		Preferences.setHistorySchemaFile(schemaFile.getAbsolutePath());

		if (xmlSource.isAutoValidating()) {
			xmlSource.validateXML();
		}
	}

	/**
	 * Checks if this action is enabled
	 * 
	 * @return true if enabled
	 */
	@Override
	public final boolean isEnabled() {
		if (xmlSource != null) {
			// Besides answering, this relabels the action for the file type. Other types keep the
			// previous name and description, yet the action is still enabled.
			switch (XMLSource.determineSchemaType(schemaFile)) {
			case 0:
				putValue(NAME, "assign schema");
				putValue(SHORT_DESCRIPTION, "Use this schema when validating the xml");
				break;
			case 1:
				putValue(NAME, "assign this DTD");
				putValue(SHORT_DESCRIPTION, "Use this DTD when validating the xml");
				break;
			}
			return true;
		} else {
			return false;
		}
	}
}
