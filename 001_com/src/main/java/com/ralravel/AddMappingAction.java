/*
 * Shows a popup where the user chooses xsd or dtd and a path, then on OK loads that grammar into
 * the XML source's mapping and grammar tables and revalidates if the source validates
 * automatically. loadSchema fetches the bytes with a progress dialog, preparses them into a
 * temporary pool and then branches on the type. For 0 it replaces any cached grammar with the same
 * namespace and adds the main mapping plus every mapping discovered during preparsing. For 1 it
 * first drops all cached DTD grammars and DTD mappings. loadSchemaFromFile reaches the same path
 * for a file whose type is derived from the file.
 */
package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.resources.images.ImageResourceLoader;
import com.dd.xml.schema.mapping.SchemaSource;
import com.dd.xml.sources.XMLSource;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;

import org.apache.xerces.util.XMLGrammarPoolImpl;
import org.apache.xerces.xni.grammars.Grammar;
import org.apache.xerces.xni.grammars.XMLDTDDescription;
import org.apache.xerces.xni.grammars.XSGrammar;
import org.apache.xerces.xni.parser.XMLInputSource;

/**Shows dialog to specify a schema and adds the schema to the source schemas grammar pool and mappings per file using it
 */

public final class AddMappingAction extends AbstractAction {
	private XMLSource xmlSource;
	
	public AddMappingAction(JTable documentPanel,XMLSource xmlSource) {
		super("Add mapping");
		this.xmlSource=xmlSource;
		
	    URL icon16url =ImageResourceLoader.class.getResource("list-add.png");
		if (icon16url != null) {
		  this.putValue(SMALL_ICON, new ImageIcon(icon16url));
		}
		this.putValue(SHORT_DESCRIPTION,"Add a mapping");
	}
	
	
	public final void actionPerformed(final ActionEvent event) 
	{
		SchemaMappingVO vo = new SchemaMappingVO();
		// Validation types are 0 for xsd, 1 for dtd and -1 for none yet, so a DTD-validated source
		// opens with dtd preselected.
		if (xmlSource.getSchemaValidationType()==1) {
			vo.schemaTypeIndex=1;
		}
		// Only local file URLs seed fileUri; a path that is not a valid URI prints the stack trace
		// and leaves fileUri null.
		if (xmlSource.getUrl()!=null && xmlSource.getUrl().getProtocol().equals("file")) {
			try {
				vo.fileUri=new URI(xmlSource.getUrl().getFile()).toString();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}
		
		TextInputPopup popup = new TextInputPopup(Frame.getInstance(), "Specify a schema or DTD", true,vo); 
		JPanel panel=new JPanel();
		panel.setPreferredSize(new Dimension(380,100));
		JLabel label=new JLabel("Schema type");
		// Widths are fractions of the 380-pixel panel: label 95 and combo 380/4*3 = 285, then text
		// field (380/5)<<2 = 304 and Browse button 76.
		label.setPreferredSize(new Dimension(panel.getPreferredSize().width/4,25));
		panel.add(label);
		JComboBox dtdTypeCombo=new JComboBox(popup.data.schemaTypes);
		dtdTypeCombo.setPreferredSize(new Dimension(panel.getPreferredSize().width/4*3,25));
		dtdTypeCombo.setSelectedIndex(popup.data.schemaTypeIndex);
		dtdTypeCombo.addActionListener(new SchemaTypeComboListener(popup));
		panel.add(dtdTypeCombo);
		popup.textField.setPreferredSize(new Dimension((panel.getPreferredSize().width/5)<<2,25));
		if (popup.data.schemaPath!=null) popup.textField.setText(popup.data.schemaPath.toString());
		else popup.textField.setText("");
		panel.add(popup.textField);
		JButton browseBtn=new JButton("Browse");
		browseBtn.setPreferredSize(new Dimension(panel.getPreferredSize().width/5,25));
		browseBtn.addActionListener(new BrowseSchemaDirectoryListener(popup));
		panel.add(browseBtn);
		popup.setCenter(panel);
		popup.addOkActionListener(new SchemaOkListener(popup));
		popup.addCancelActionListener(new CancelActionListener(popup));
		popup.center();
		popup.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
	    popup.getRootPane().setDefaultButton(popup.btOk); //ok is default button when the user presses enter inside the dialog
		popup.setVisible(true);
		SchemaMappingVO popupVO=popup.data;
		
		// Only an OK close changes the source; a source with no validation type yet (-1) adopts
		// the chosen type, while an already set type is kept.
		if (vo.isActionOk()) {
			if (vo.schemaTypeIndex==0) { //schema
				if (xmlSource.getSchemaValidationType()==-1)
					xmlSource.setSchemaValidationType(0);
				loadSchema(xmlSource,vo.schemaPath, 0); //xsd
			} else { //dtd
				if (xmlSource.getSchemaValidationType()==-1)
					xmlSource.setSchemaValidationType(1);
				loadSchema(xmlSource, vo.schemaPath, 1); //dtd
			}
			// Revalidates right away only when the source is set to validate automatically.
			if (xmlSource.isAutoValidating()) {
				xmlSource.validateXML();
			}
		} //popup ok clicked
	}
	
	/**
	 * The schema type is derived from the file itself; returns null, as loadSchema does, when the
	 * file can't be fetched.
	 */
	public static Grammar loadSchemaFromFile(XMLSource xmlSource,File file) {
		return AddMappingAction.loadSchema(xmlSource, file.getAbsolutePath(),XMLSource.determineSchemaType(file));
	}
	
	/**
	 * Returns the preparsed grammar, or null when fetching fails, preparsing yields nothing, or
	 * schemaType is neither 0 nor 1.
	 */
	private static Grammar loadSchema(XMLSource xmlSource,String path,int schemaType) {
		byte[] systemBytes=null;
		
		try {
			URL url=FileUtils.toUrl(path);
			systemBytes=FileUtils.fetchWithProgress(url, Frame.getInstance(), "URL Connection", "Loading DTD/Schema from "+FileUtils.toUrl(path).getHost(),true);
			// A null fetch result is turned into a failure, so the catch below logs it and returns
			// null.
			if (systemBytes==null) {
				throw new Exception("Null byteArray");
			}
		} catch (Throwable e) {
			System.err.println("Could not load assigned schema/dtd "+path+" : "+e.toString());
			return null;
		}
		
		// The fetched bytes are parsed, while path stays the system id of the input.
		XMLInputSource input=new XMLInputSource(null,path,null);
		input.setByteStream(new ByteArrayInputStream(systemBytes));
		
		// A fresh pool per call: preparsing fills this pool and the discovered-mapping table, and
		// only the selected results are copied into xmlSource's models.
		XMLGrammarPoolImpl xmlGrammarPoolImpl = new XMLGrammarPoolImpl();
		GrammarTableModel grammarPool=new GrammarTableModel(xmlGrammarPoolImpl);
		
		/*Collects the mappings discovered while preparsing*/
		SchemaEntry mapping=new SchemaEntry();
		SchemaMappingList keys=new SchemaMappingList();
		SchemaTableModel descoveredGrammar_Description=new SchemaTableModel(keys);
		Grammar grammar=null;
		
		SchemaEntityResolver entityResolver ;
		GrammarPreparser schemaHandler;
		switch (schemaType) {
			case 0: {
				entityResolver = new SchemaEntityResolver(5,descoveredGrammar_Description,grammarPool,false,false);
				schemaHandler=new GrammarPreparser(entityResolver,grammarPool.grammarPool,false);
				grammar=schemaHandler.preparse(input);
				grammarPool.fireTableDataChanged();
				if (grammar!=null) {
					// Looks up an already cached grammar by the new grammar's namespace; if found,
					// the user is told and the old one is removed before the new mapping is added.
					XSGrammar findGrammar= (XSGrammar) xmlSource.getGrammarPoolTableModel().findGrammar(grammar.getGrammarDescription().getNamespace());
					if (findGrammar!=null) {
						JOptionPane.showMessageDialog(Frame.getInstance(), "Already a schema with namespace "+findGrammar.getGrammarDescription().getNamespace()+" in cache\n Old schema will be removed", "Schema already present", JOptionPane.INFORMATION_MESSAGE);
						xmlSource.getGrammarPoolTableModel().removeGrammar(findGrammar);
					}
					// The mapping key records type 0, the grammar's namespace and public id, the
					// given path and the grammar's base and expanded system ids, and carries the
					// fetched bytes.
					SchemaGrammarDescription finalKey=new SchemaGrammarDescription(0,
							grammar.getGrammarDescription().getNamespace(),
							grammar.getGrammarDescription().getPublicId(),
							path,
							grammar.getGrammarDescription().getBaseSystemId(),
							grammar.getGrammarDescription().getExpandedSystemId()
					);
					((SchemaSource)finalKey).setByteArray(systemBytes);
					mapping.literalSource=finalKey;
					mapping.index=3;
					mapping.selectable=true;
					
					xmlSource.getMappingTableModel().addRow(mapping);
					/*Add all descovered namespaces*/
					for (int i=0;i<descoveredGrammar_Description.getRowCount();i++) {
						// Every mapping collected during preparsing is added after the main one.
						SchemaEntry gr=descoveredGrammar_Description.mappings.getMappingAt(i);
						xmlSource.getMappingTableModel().addRow(gr);
					}
				}
				break;
			}
			case 1: {
				entityResolver = new SchemaEntityResolver(5,descoveredGrammar_Description,grammarPool,false,false);
				// Same setup as the schema branch, except that the preparser's third argument is
				// true.
				schemaHandler=new GrammarPreparser(entityResolver,grammarPool.grammarPool,true);
				grammar=schemaHandler.preparse(input);
				grammarPool.fireTableDataChanged();
				if (grammar!=null) {
					// A source keeps a single DTD: all cached DTD grammars and all type-1 mappings
					// are removed before the new one is added.
					xmlSource.getGrammarPoolTableModel().removeDtdGrammars(); //remove all cached dtds
					SchemaEntry[] dtdMappings=xmlSource.getMappingTableModel().mappings.getMappingsOfType(1);
					for (int i=0;i<dtdMappings.length;i++) {
						xmlSource.getMappingTableModel().removeRow(dtdMappings[i]);
					}
					DtdSchemaSource finalKey=new DtdSchemaSource(1,
							grammar.getGrammarDescription().getNamespace(),
							grammar.getGrammarDescription().getPublicId(),
							path,
							grammar.getGrammarDescription().getBaseSystemId(),
							grammar.getGrammarDescription().getExpandedSystemId(),
							((XMLDTDDescription) grammar.getGrammarDescription()).getRootName()
					);
					((SchemaSource)finalKey).setByteArray(systemBytes);
					mapping.literalSource=finalKey;
					mapping.index=3;
					mapping.selectable=true;
					xmlSource.getMappingTableModel().addRow(mapping);
					xmlSource.getGrammarPoolTableModel().fireTableDataChanged();
				}
				break;
			}
		}
		return grammar;
	}
	
}
