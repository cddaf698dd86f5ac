/*
 * Builds an XML instance document from a schema and opens it in the xml editor. Because schemaFile
 * stays null, actionPerformed shows a ContentDialog prefilled with the last schema, and it stops
 * unless the data reports confirmation. An .xsd schema goes straight to generate. Any other schema
 * is first translated into a temporary XSD with the RELAX NG translator Driver, and that temp file
 * is deleted in the finally block.
 */
package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.handler.ContentHandler;
import com.dd.handler.PlugInManager;
import com.dd.resources.images.ImageResourceLoader;
import com.dd.xml.sources.XMLSource;
import com.thaiopensource.relaxng.translate.Driver;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.TitledBorder;

import org.apache.xerces.xni.grammars.XSGrammar;
import org.apache.xerces.xs.XSModel;
import org.w3c.dom.Document;

/**
 * An action for schema to xml instance functionality.
 */
public final class GenerateInstanceAction extends AbstractAction {
    private File schemaFile;

    /**
     * Remembers the schema picked in the dialog so that the next invocation prefills the input
     * field with it.
     */
    private File lastSchemaFile = null;

    public GenerateInstanceAction(File file) {
        super("Schema to XML instance");
        // schemaFile is set to null, not to the file argument, so the dialog branch of
        // actionPerformed always runs.
        schemaFile = null;
        URL imgUrl = ImageResourceLoader.class.getResource("schema2xml.png");
        if (imgUrl != null) {
            putValue(Action.SMALL_ICON, new ImageIcon(imgUrl));
        }
        putValue(Action.SHORT_DESCRIPTION, "Create an XML instance from a schema");
    }

	@Override
	public final void actionPerformed(ActionEvent e) {
        File schema = schemaFile;
        boolean tempCreated = false;
        File tempFile = null;
        if (schema == null) {
            InstanceGenerationData data = new InstanceGenerationData();
            File file = lastSchemaFile;
			data.targetFile = file;
            if (lastSchemaFile != null) {
				File file2 = lastSchemaFile;
				data.file = file2;
            }
            String label = "Here you can generate an XML instance from a schema."
                + "\n" + "The input schema should be from type xsd, dtd or Relax NG"
                + "\n" + "Use the browse button to choose the input schema"
                + "\n" + "The generated xml will be opened in the editor";
			data.label = label;
            ContentDialog d = new ContentDialog(Frame.getInstance(),
                    "Schema to XML instance", true, data);
            JPanel center = new JPanel();
            center.setPreferredSize(new Dimension(600, 200));
            
            JPanel field = new JPanel(new RowColumnLayout());
            
            // create the information component and set the message
            JTextPane info = new JTextPane();
            info.setText(d.settings.label);
            info.setPreferredSize(new Dimension(580, 110));
            info.setEditable(false);
            info.setBackground((new JLabel()).getBackground());
            info.setBorder(new TitledBorder("Information"));
            center.add(info);
            
            // first label
            JLabel label2 = new JLabel("Input schema");
            field.add(label2, RowColumnLayout.LEADING);
            
            d.valueField = new JTextField(35);
            if (d.settings.targetFile != null) {
                d.valueField.setText(d.settings.targetFile.getAbsolutePath());
            }
            field.add(d.valueField);
            
            // create the button component
            JButton button = new JButton("..");
            button.setPreferredSize(new Dimension(20, 25));
            field.add(button);
            button.addActionListener(new SchemaBrowseListener(d));
            center.add(field);
            d.setCenter(center);
            
            d.addOkActionListener(new SchemaOkListener2(d));
            d.addCancelActionListener(new SchemaCancelListener(d));
            d.center();
            d.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
            d.getRootPane().setDefaultButton(d.btOk);
            d.setVisible(true);
            // Without confirmation nothing is generated and lastSchemaFile stays unchanged.
            if (!data.isActionOk()) {
                return;
            }
            schema = data.file;
            lastSchemaFile = schema;
        }
        try {
            // An .xsd file needs no translation, so it is both the grammar source and the input
            // schema. The early return still passes through finally, where tempCreated is false.
            if (schema.getName().endsWith(".xsd")) {
                generate(schema, schema);
                return;
            }
            ArrayList parms = null;
            // create a temp xsd schema
            tempFile = File.createTempFile("xmlspear", "xsd");
			tempCreated = true;
            Driver driver = new Driver();
            parms = new ArrayList();
            // -O selects xsd as the output format; the input path and then the output path follow.
            parms.add("-O");
            parms.add("xsd");
            parms.add(schema.getAbsolutePath());
            parms.add(tempFile.getAbsolutePath());
            int code = driver.run((String[])parms.toArray(new String[4]));
            // A zero exit code means the translation succeeded. The temp XSD then feeds the
            // grammar, while the original schema decides in generate how the result is reloaded.
            if (code == 0) {
                generate(tempFile, schema);
            } else {
                JOptionPane.showMessageDialog(Frame.getInstance(),
                        "generation failed; see console to determine cause",
                        "Generation Failed",
                        JOptionPane.ERROR_MESSAGE);
            }
        } catch (Throwable t) {
            // Any Throwable from the translator or the generator is reported in a dialog and
            // printed to the console.
            JOptionPane.showMessageDialog(Frame.getInstance(),
                    "generation failed; see console to determine cause",
                    "Generation Failed", JOptionPane.ERROR_MESSAGE);
            t.printStackTrace();
        } finally {
            if (tempCreated) {
                deleteTempFile(tempFile);
            }
        }
    }
    
    /**
     * Loads xsdFile as a grammar and builds the root document. It then carries the text over by
     * the original schema's extension: xsd keeps the loaded source, dtd gets a fresh source with
     * validation type 1 and the DTD loaded, and anything else gets a fresh source with no schema.
     */
    private void generate(File xsdFile, File inputSchema) {
        XMLSource source = new XMLSource();
        source.setContents("");
        source.setSchemaValidationType(0);
        
        // load schema
        XSGrammar grammar = (XSGrammar)AddMappingAction.loadSchemaFromFile(source, xsdFile);
        if (grammar != null) {
            XSModel model = grammar.toXSModel();
            XMLInstanceGenerator ins = new XMLInstanceGenerator(Frame.getInstance());
            Document doc = ins.createRootDocument(model);
            source.setDocument(doc);
        }
        
        // If the grammar did not load, no document is set and nothing is opened.
        if (source.getDocument() != null) {
            JEditorPane edit = new JEditorPane();
            edit.setDocument(new TagEditDocument(edit));
            source.setEditor(edit);
            // The text is captured here because the source may be replaced below.
            String xml = source.getContents();
			String shortName = "";
            if (inputSchema != null) {
                String name = inputSchema.getName();
                // The extension is taken after the last dot only if it has at least two
                // characters. For "a.xsd" the index is 1 and 1 < 3, giving "xsd". For "a.x" the
                // index is 1, which is not < 1, so the extension stays empty.
                int index = name.lastIndexOf('.');
                if (index > 0 && index < name.length()-2) {
                    shortName = name.substring(index+1);
                }
            }
            if (!shortName.equals("xsd")) {
                source = new XMLSource();
                if (shortName.equals("dtd")) {
                    source.setSchemaValidationType(1);
                    AddMappingAction.loadSchemaFromFile(source, inputSchema);
                }
            }
            source.setContents(xml);
            PlugInManager pm = PlugInManager.getInstance();
            ContentHandler handler = pm.getContentHandler("xml");
            if (handler != null) {
                handler.open(source);
            }
        }
    }
    
    /**
     * Called from finally, so exceptions from delete are printed rather than thrown. A file that
     * no longer exists is skipped.
     */
    private static void deleteTempFile(File file) {
        if (file != null && file.exists()) {
            try {
                file.delete();
            } catch (Exception ex) {
                System.out.println("Error deleting temp file"+file.getAbsolutePath());
                System.out.println(ex.getMessage());
            }
        }
    }
}
