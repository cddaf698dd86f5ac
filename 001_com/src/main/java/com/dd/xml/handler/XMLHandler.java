/*
 * Implements the XML content editor: it creates new XML, XSD or XSL documents from bundled
 * templates, opens files after a size check and an encoding dialog, and saves, saves-as or reloads
 * the source held by the frame's current component manager. Each XMLSource is wired into a
 * SourceComponentManager that carries schema, problems, mapping and XPath panels. Every save goes
 * through writeToFile, which writes either the DOM or the text document depending on the source's
 * leading-source flag. Binary property lists are edited as a UTF-8 XML file and converted back to
 * the path kept in the source's "origin" property. The catalog resolver and schema directory are
 * static and shared by all instances.
 */
package com.dd.xml.handler;

import com.dd.XMLSpear;
import com.dd.gui.components.Frame;
import com.dd.gui.components.SourceComponentManager;
import com.dd.handler.ContentEditor;
import com.dd.resources.html.HTMLResourceLoader;
import com.dd.resources.images.ImageResourceLoader;
import com.dd.resources.xml.XMLResourceLoader;
import com.dd.sources.Source;
import com.dd.xml.sources.XMLSource;
import com.ralravel.SchemaSourcePanel;
import com.ralravel.FileUtils;
import com.ralravel.XmlBaseNode;
import com.ralravel.DocumentSettings;
import com.ralravel.SaveOptionsAction;
import com.ralravel.NodeSchemaSource;
import com.ralravel.MappingTablePanel;
import com.ralravel.IndexedDataPopup;
import com.ralravel.ProblemsPanel;
import com.ralravel.DocumentEditor;
import com.ralravel.EncodingPreviewDialog;
import com.ralravel.XPathPanel;
import com.ralravel.XmlFileFilter;
import com.ralravel.Settings;
import com.ralravel.DocumentSerializer;
import com.ralravel.EditorTab;
import com.ralravel.OverwriteFileChooser;
import com.ralravel.xmlspear.Preferences;

import java.awt.BorderLayout;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.net.URL;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.text.Document;

import org.apache.xerces.dom.CoreDocumentImpl;
import org.apache.xerces.util.XMLCatalogResolver;

/**
 * The extension arrays and the metadata getters describe what this editor handles. All document
 * work acts on XMLSource instances, and save, saveAs and reload find the current one through
 * Frame.getInstance().getComponentManager().
 */
public class XMLHandler extends com.dd.handler.ContentEditor {
 
    /**
     * Static but not final, unlike the other metadata fields; getProvider returns whatever value
     * it holds at call time.
     */
    public static String provider = "ExampleWorks";
    public static final String name = "XML Editor";
    public static final String version = "3.22";
    public static final String versionDate = "2016/01/26";
    /**
     * The open list is wider than the new-document list below: plist, jnlp, dict, gpx and xslt
     * files can be opened, but only xml, xsl and xsd can be created through newDoc.
     */
    public final String[] handledExtensions = new String[] {"xml", "xsd", "xsl", "xslt", "plist", "jnlp", "dict", "gpx"};
    public final String[] handledNewExtensions = new String[] {"xml", "xsl", "xsd"};
    /**
     * Set by setUpCatalog and read through getDtdDir; it stays null until that runs or if no local
     * schema directory could be obtained.
     */
    private static File dtdDir = null;
    /**
     * Built once on the first call to getXMLCatalogResolver and then reused, so catalog properties
     * added later are not picked up.
     */
    private static XMLCatalogResolver catalogResolver;
 

    public XMLHandler(Frame frame) {
        super(frame);
    }

    // Copies the bundled schemas and DTDs into the local schema directory
    private void setUpCatalog()  {
        // The assignment inside the condition stores the directory in the static field even when
        // it is null, so getDtdDir also reports null after a failure. Each file is copied only
        // when it is absent, so local edits to these schemas survive.
        if ((dtdDir = FileUtils.getLocalSchemasDir()) != null) {
            
            prepareLocalSchemas(dtdDir,  "PropertyList-1.0.dtd");
            prepareLocalSchemas(dtdDir, "XMLSchema.dtd");
            prepareLocalSchemas(dtdDir, "XMLSchema.xsd");
            prepareLocalSchemas(dtdDir, "datatypes.dtd");
            prepareLocalSchemas(dtdDir, "xml.xsd");
            prepareLocalSchemas(dtdDir, "xslt20.xsd");
            
        }
        else {
            
            JOptionPane.showMessageDialog(Frame.getInstance(), "Could not create direcory for local schemas", "Create directory failed", JOptionPane.ERROR_MESSAGE);
        
        }
    }
    
    
   
   /**
    * Reads the keys catalog[0], catalog[1] and so on, stopping at the first missing index. With
    * catalog[0] and catalog[2] set but no catalog[1], only catalog[0] is used, because the loop
    * ends as soon as getProperty returns null.
    */
   public static XMLCatalogResolver getXMLCatalogResolver() {
       
       if (catalogResolver == null) {
            catalogResolver = new XMLCatalogResolver();

            // control var
            boolean exists = true;
            // List to store and finally fill the catalogs in
            java.util.ArrayList<String> cat = new java.util.ArrayList<String>();
            // Properties may list more than one catalog
            Properties props = XMLSpear.getProperties();
            // When no properties are available the list stays empty and the resolver gets an empty
            // catalog array.
            if (props != null) {
                // catalog key
                int fnum = 0;
                // while catalogs exist
                while (exists) {
                    String tmp = props.getProperty("catalog[" + fnum + "]");
                    if (tmp == null) {
                        exists = false;
                    } else {
                        cat.add(tmp);
                    }
                    // The index is incremented even on the terminating miss; only the existence
                    // flag ends the loop.
                    fnum++;
                }
            }
           // convert List to Array
            String[] catTmp = new String[cat.size()];
            for (int i = 0; i < cat.size(); i++) {
                catTmp[i] = cat.get(i);
            }
            // An empty list yields a zero-length array, so the resolver has no catalogs rather
            // than a null list.
            catalogResolver.setCatalogList(catTmp);
        }
        return catalogResolver;
    }
   
    
    /**
     * Looks the resource up relative to XMLResourceLoader's package and copies it into schemaDir
     * under its last path segment only. For example, "sub/xml.xsd" becomes schemaDir/xml.xsd,
     * while a name with no slash gives lastIndexOf -1 and substring(0) keeps the whole name. A
     * missing resource is skipped silently.
     */
    public void prepareLocalSchemas(java.io.File schemaDir, String name) {
        
        URL resourceUrl;
        
        try {
            
            if ((resourceUrl = XMLResourceLoader.class.getResource(name)) != null) {
                int index = name.lastIndexOf("/");
                File localFile = new File(schemaDir, name.substring(index+1));
                // An existing local file is never replaced, so a bundled update does not reach a
                // directory that already holds the file.
                if (!localFile.exists()) {
                    com.ralravel.FileUtils.copyUrlToFileIfAbsent(resourceUrl, localFile, false);
                }
            }
            
        }
        catch (Exception e) {
            
            // Any failure in lookup or copy is logged and shown to the user but not rethrown, so
            // setUpCatalog goes on to the next file.
            e.printStackTrace();
            String errMsg = "Could create local resource " + name + " in folder " + schemaDir;
            JOptionPane.showMessageDialog(Frame.getInstance(), errMsg, "Local resource failed", JOptionPane.ERROR_MESSAGE);
        
        }
    }

    @Override
    public void newDoc(String extension) {
        
        System.out.println("Create new xml document");
        // The source starts with empty contents. A template only replaces them when its resource
        // could be read, so a missing template still opens a blank tab.
        XMLSource source = new XMLSource();
        source.setContents("");
        source.setExtensionNew(extension);  
               
        // Matching uses endsWith, and the three checks are independent. An extension that matches
        // none of them, or a null extension, keeps the empty contents, and only the xsd and xsl
        // branches set schema validation type 0.
        if (extension != null && extension.endsWith("xsd")) {
            
            String contents = FileUtils.readUrlContent(XMLResourceLoader.class.getResource("new.xsd"), "UTF-8");
            if (contents != null) source.setContents(contents);
            source.setSchemaValidationType(0);       
            
        }
        
        if (extension != null && extension.endsWith("xsl")) {
            String contents = FileUtils.readUrlContent(XMLResourceLoader.class.getResource("new.xsl"), "UTF-8");
            if (contents != null) source.setContents(contents);
            source.setSchemaValidationType(0);
                 
        }
        
        if (extension != null && extension.endsWith("xml")) {
            String contents = FileUtils.readUrlContent(XMLResourceLoader.class.getResource("new.xml"), "UTF-8");
            if (contents != null) source.setContents(contents);
        }
        
        // New documents take the same registration path as opened files, so they get the same set
        // of panels.
        setupTabbedFrame(source);
    }
    
    
    
    /**
     * Returns true when the caller may proceed. A null file, or one no larger than
     * Settings.maxXmlFileSize, passes without a prompt.
     */
    public boolean checkSize(File file) {
        Object[] options = { "Stop", "Continue" };
        boolean yes_answer = true;
        if (file != null) {
            if (file.length()>Settings.maxXmlFileSize) {

                StringBuffer sb = new StringBuffer();

                // The length is scaled to 2 decimals, and the divisions below keep that scale with
                // half-up rounding. For example, 1,572,864 bytes falls into the megabyte branch
                // and prints as "1.50 MB (1572864 bytes)".
                BigDecimal decFileSize = new java.math.BigDecimal(file.length()).setScale(2, BigDecimal.ROUND_HALF_UP);

                // This formatting only runs once the file already exceeds Settings.maxXmlFileSize,
                // so the plain-bytes branch shows only when that limit is below 1024.
                if (file.length() < 1024) {
                    sb.append(file.length())
                    ;sb.append(" bytes");
                }
                else if (file.length() < 1024*1024) {
                    sb.append(decFileSize.divide(new java.math.BigDecimal(1024), 4));
                    sb.append(" KB");
                    sb.append(" (");
                    sb.append(file.length());
                 ;   sb.append(" bytes");
                    sb.append(")");
                }
                else if (file.length() < 1024*1024*1024) {
                    sb.append(decFileSize.divide(new java.math.BigDecimal(1024*1024), 4));
                    sb.append(" MB");
                    sb.append(" (");
                    sb.append(file.length());
                    sb.append(" bytes");
                    sb.append(")");
                }
                else {
                    sb.append(decFileSize.divide(new java.math.BigDecimal(1024*1024*1024), 4));
                    sb.append(" GB");
                    sb.append(" (");
                    sb.append(file.length());
                    sb.append(" bytes");
                    sb.append(")");
                }

                StringBuilder  question = new StringBuilder();
                question.append("\n");
                question.append("XMLSpear is not capable for handling very big files.");
                question.append("\n");
                question.append("This file is ");
                question.append(sb);
                question.append(", which is greater than the maximum size");
                question.append("\n");
                question.append("specified in the configuration (" + Settings.maxXmlFileSize + " bytes).");
                question.append("\n");
                question.append("Opening of this file may (but not necessary) be slow or freeze the GUI.");
                question.append("\n");
                question.append("If there are any unsaved changes within XMLSpear then save them first!!");
                question.append("\n");
                question.append(" ");
                question.append("\n");
                question.append("By the way:");
                question.append("\n");
                question.append("You can change the maximum filesize settings in the XMLSpear.properties.");
                question.append("\n");
                question.append("This file is located in the XMLSpear application folder");

                // The default button is "Stop", so pressing Enter on the prompt cancels the open.
                int n = JOptionPane.showOptionDialog(Frame.getInstance(),
                    question.toString(), 
                    "Confirm reload",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null,
                    options,
                    options[0]);
                // "Stop" (index 0) and closing the dialog (-1) return false. Only "Continue" lets
                // the open go ahead.
                yes_answer = (n != 0 && n != JOptionPane.CLOSED_OPTION);
            }
        }
        return yes_answer;
    }

    @Override
    public void open(File file) {
        
        // The size check comes before anything is built, so a refused file creates no source and
        // shows no encoding dialog.
        if (!this.checkSize(file)) return;

        XMLSource source = new XMLSource(file);
        DocumentSettings options = new DocumentSettings();
        ArrayList enc = new ArrayList(); 
        enc.add("System default ("+System.getProperty("file.encoding")+")");
        enc.add("UTF-8");
        // The binary property list choice is added as the third entry only when the mrj.version
        // system property is set. Its exact label is compared again after the dialog and in
        // saveAs.
        if (System.getProperty("mrj.version") != null) //MacOS only
        enc.add("Binary Proprty List");
        enc.add("UTF-16");
        enc.add("UTF-16BE");
        enc.add("UTF-16LE");
        enc.add("ISO-8859-1");
        enc.add("ISO-8859-2");
        enc.add("ISO-8859-3");
        enc.add("ISO-8859-4");
        enc.add("ISO-8859-5");
        enc.add("ISO-8859-6");
        enc.add("ISO-8859-7");
        enc.add("ISO-8859-8");
        enc.add("ISO-8859-9");
        enc.add("US-ASCII");
        // The settings object passes inputs to the dialog through reused fields: bookmarks holds
        // the encoding list, mimeType the platform line separator, and encoding the file's
        // absolute path. After the dialog, the results come back in other fields that are read
        // below.
        options.autoSave = com.ralravel.Settings.xmlShowEncoding;
        options.bookmarks = enc;
        options.tabSize = 1;
        options.mimeType = System.getProperty("line.separator");
        options.encoding = file.getAbsolutePath();
        EncodingPreviewDialog fileCoder = new EncodingPreviewDialog(Frame.getInstance(), "File Encoding Chooser", true, options);
        fileCoder.showDialog();
        
        // A cancelled dialog leaves the method without opening anything.
        if (options.isActionOk()) {
            // The chosen file encoding comes back in lineSeparator, the declared XML encoding in
            // defaultText, the BOM flag in writeBom, and the line separator in mimeType.
            source.setFileEncoding(options.lineSeparator);
            source.setFileXMLEncoding(options.defaultText);
            source.setFileBOM(options.writeBom);
            System.out.println("Used encoding "+source.getFileEncoding());
            source.setEndOfLineString(options.mimeType);
            // For a binary property list the editor works on options.file, which replaces the
            // source's file, and decoding is forced to UTF-8. The user's original file is stored
            // as "origin" and shown as the tab's name and tooltip, so save and saveAs know where
            // to convert back to.
            if (source.getFileEncoding().equals("Binary Proprty List")) {
                source.setFileEncoding("UTF-8");
                source.setBinaryPist(true);
                source.setFile(options.file);
                source.addProperty("origin", file);
                source.setName(file.getName());
                source.setToolTip(file.getAbsolutePath());
            }
            // A plist, or a converted binary plist, whose content has the plist doctype is given
            // validation type 1.
            if ((source.getFile().getAbsolutePath().endsWith(".plist") || source.isBinaryPist())&& FileUtils.hasPlistDoctype(source.getFile()))  
                source.setSchemaValidationType(1);
            try {
                // When files do not open in the source pane, the DOM is parsed now. A parse
                // failure is only logged, and the tab still opens, with no initial document event.
                if (!Settings.openXmlInSourcePane) {
                    DocumentEditor d = source.getDocumentModel();
                    d.validator.parseFile(source.getFile().getAbsolutePath());   
                }
            }
            catch (Exception ex) {
                System.out.println("DomHandler read failed reason "+ex.toString());
            }   
        
            // XSD and XSL sources get validation type 0, overriding any type set above.
            if (source.getUrl() != null && source.getUrl().toString().endsWith("xsd"))
                source.setSchemaValidationType(0);   
            if (source.getUrl() != null && source.getUrl().toString().endsWith("xsl"))
                source.setSchemaValidationType(0); 
            setupTabbedFrame(source);  
        }
        
    }


    @Override
    public void open(Source s) {
        // getContents is called for its side effect, and any exception is ignored. The cast that
        // follows requires s to be an XMLSource.
        try {
            s.getContents();
        } catch (Exception ex) {
        }
        XMLSource source = (XMLSource) s;
        setupTabbedFrame(source);  
    }

    /**
     * Sets the manager as the document model's event target before creating panels, so events
     * raised by the panels reach it. The schema panel goes into slot 1, and the problems, mapping
     * and XPath panels all go into slot 3.
     */
    public void setupTabbedFrame(XMLSource source) {
        // setup and register the source
        SourceComponentManager sm = new SourceComponentManager(this, source);
        DocumentEditor d = source.getDocumentModel();
        d.eventSource = sm;

        SchemaSourcePanel schemaSourcePanel = new SchemaSourcePanel(sm, source);
        sm.addComponentAt(schemaSourcePanel, 1);

        ProblemsPanel problemsPanel = new ProblemsPanel("Problems", source);
        sm.addComponentAt(problemsPanel, 3);

        // Problems is selected as the initial south tab even though two more tabs are added to the
        // same slot after it.
        sm.setSouthSelectedComponent(sm.getNamedComponent("Problems", 3));

        MappingTablePanel mappingTablePanel = new MappingTablePanel("SchemaMappings", source);
        sm.addComponentAt(mappingTablePanel, 3);

        XPathPanel xpathPanel = new XPathPanel("Xpath", source);
        sm.addComponentAt(xpathPanel, 3);

        Frame.getInstance().addComponentManager(sm);

        // The root node event is fired only when a DOM exists, for example not for a file opened
        // in the source pane or one that failed to parse.
        if (source.getDocument() != null) {
            sm.fireEvent(new XmlBaseNode(sm, source.getDocument()));
        }      
    }


    /**
     * Sources not backed by a file go to saveAs. Otherwise the declared XML encoding is compared
     * with the one recorded at load time, and a warning text is built when they diverge.
     */
    @Override
    public void save() {
        SourceComponentManager sm = Frame.getInstance().getComponentManager();
        XMLSource source = (XMLSource) sm.getSource();
        if (!source.isFile()) {
            saveAs();
        }
        else {
            String changes = null; 
            System.out.println(this.getClass()+" source.getCurrentXMLEncoding() "+source.getCurrentXMLEncoding());
            System.out.println(this.getClass()+" source.getFileXMLEncoding() "+source.getFileXMLEncoding());    
            // No declaration existed at load time. A warning is raised only when one now exists
            // and is not exactly equal, case-sensitively, to the file encoding. For example, a
            // file read as UTF-8 that now declares ISO-8859-1 triggers it, and the message shows
            // "null" as the old value.
            if (source.getFileXMLEncoding() == null) {
                if (source.getCurrentXMLEncoding() == null || (source.getCurrentXMLEncoding().equals(source.getFileEncoding())))
                    changes = null;
                else {

                    StringBuilder sb = new StringBuilder();
                    sb.append("XML Encoding changed from ");
                    sb.append(source.getFileXMLEncoding());
                    sb.append(" to ");
                    sb.append(source.getCurrentXMLEncoding());
                    sb.append(".");
                    sb.append("\n");
                    sb.append("The current FileEncoding is ");
                    sb.append(source.getFileEncoding());
                    sb.append(".");
                    sb.append("\n");
                    sb.append("It is recommended to use the encoding mentioned in the XML.");
                    sb.append("\n");
                    sb.append("To do so, press the Option button in the sava-as dialog.");
                    sb.append("\n");
                    changes = sb.toString();
                }
            }
            else {
                // The declaration was removed. XML without a declaration is read as UTF-8 or
                // UTF-16, so a warning is raised unless the file encoding is exactly "UTF-8".
                if (source.getCurrentXMLEncoding() == null) {
                    if (!"UTF-8".equals(source.getFileEncoding())) {

                        StringBuilder sb = new StringBuilder();
                        sb.append("XML Encoding changed from ");
                        sb.append(source.getFileXMLEncoding());
                        sb.append(" to ");
                        sb.append(source.getCurrentXMLEncoding());
                        sb.append(".");
                        sb.append("\n");
                        sb.append("The current FileEncoding is ");
                        sb.append(source.getFileEncoding());
                        sb.append(".");
                        sb.append("\n");
                        sb.append("In this case it is recommended to use UTF-8.");
                        sb.append("\n");
                        sb.append("To do so, press the Option button in the sava-as dialog.");
                        sb.append("\n");
                        changes = sb.toString();
                    }
                    else changes = null;
                }
                else {
                    // Both declarations exist, and a warning is raised only if the current one
                    // differs, ignoring case, from both the loaded declaration and the file
                    // encoding. Loaded "utf-8" with a UTF-8 file and now "UTF-8" gives no warning,
                    // while now "ISO-8859-1" does.
                    if (!source.getCurrentXMLEncoding().equalsIgnoreCase(source.getFileXMLEncoding())&& !source.getCurrentXMLEncoding().equalsIgnoreCase(source.getFileEncoding())) {

                        StringBuilder sb = new StringBuilder();
                        sb.append("XML Encoding changed from ");
                        sb.append(source.getFileXMLEncoding());
                        sb.append(" to ");
                        sb.append(source.getCurrentXMLEncoding());
                        sb.append(".");
                        sb.append("\n");
                        sb.append("The current FileEncoding is ");
                        sb.append(source.getFileEncoding());
                        sb.append(".");
                        sb.append("\n");
                        sb.append("It is recommended to use the encoding mentioned in the XML.");
                        sb.append("\n");
                        sb.append("To do so, press the Option button in the sava-as dialog.");
                        sb.append("\n");
                        changes = sb.toString();
                    }
                    else changes = null;
                }
            }

            if (changes != null) {
                // The default button is "Show saveAs". Index 2 switches to saveAs and index 0
                // cancels. "Save anyway" (1) and closing the dialog (-1) both continue with the
                // save.
                Object[] options = { "Cancel save", "Save anyway", "Show saveAs" };
                int n = JOptionPane.showOptionDialog(
                    Frame.getInstance(),
                    changes, 
                    "Save alert",
                    JOptionPane.YES_NO_CANCEL_OPTION,
                    JOptionPane.WARNING_MESSAGE,
                    null,
                    options,
                    options[2]);
                if (n == 2) {
                    saveAs();
                    return;
                }
                else if (n == 0) return; 
            }
            // Writes with the encoding, BOM and line separator stored on the source, not the newly
            // declared encoding.
            if (this.writeToFile(source, source.getFile(), source.getFileEncoding(), source.isFileBOM(), source.getEndOfLineString())) {

                // After a successful write, the current declaration becomes the baseline, so the
                // next save does not repeat the warning.
                source.setFileXMLEncoding(source.getCurrentXMLEncoding());
                // For a binary plist, the file just written is the UTF-8 XML working copy, which
                // is then converted to the origin path. The changed flag is cleared only when that
                // conversion succeeds.
                if (source.isBinaryPist()) {

                    File origin = (File)source.getProperty("origin");
                    boolean ok = FileUtils.convertToBinaryPlist(source.getFile(), origin);
                    if (ok) {

                        String successMsg = "File " + origin.getAbsolutePath() + " successfully saved";
                        System.out.println(successMsg);
                        source.setChanged(false);
                    
                    }
                    else {

                        String errMsg = "Preference file was not save due to error";
                        JOptionPane.showMessageDialog(Frame.getInstance(), errMsg, "Save Failed", JOptionPane.ERROR_MESSAGE);
                    
                    }

                } // end if (source.isBinaryPist()...
                else {

                    String successMsg = "File " + source.getFile().getAbsolutePath() + " successfully saved";
                    System.out.println(successMsg);
                    source.setChanged(false);
                
                } // end else (source.isBinaryPist()...

            } // end if (this.writeToFile(...

        }
    }

    @Override
    public void saveAs() {
        // Saves the current source to a path chosen by the user and, on success, repoints the
        // source, its DOM and its mapping table at that path and records the options chosen in the
        // dialog.
        SourceComponentManager sm = Frame.getInstance().getComponentManager();
        XMLSource source = (XMLSource)sm.getSource();
        OverwriteFileChooser chooser = new OverwriteFileChooser();

        String dlgTitle = "Save As...";
        chooser.setDialogTitle(dlgTitle);

        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        XmlFileFilter xmlFileFilter = new XmlFileFilter();
        chooser.addChoosableFileFilter(xmlFileFilter);
        // The chooser is preset to the origin path for binary plists and to the source file
        // otherwise. A never-saved document starts in the last used directory when it is readable,
        // and any error reading it is ignored.
        if (source.getFile() != null) {
            if (source.isBinaryPist()) {
                File f = (File) source.getProperty("origin");
                if (f != null) chooser.setSelectedFile(f);
            }
            else chooser.setSelectedFile(source.getFile());
        }
        else if (com.ralravel.xmlspear.Preferences.getLastDirectory() != null) {
            try {
                File lastDir = new File(com.ralravel.xmlspear.Preferences.getLastDirectory());
                if (lastDir.exists() && lastDir.canRead()) {
                    chooser.setCurrentDirectory(lastDir);
                }
            }
            catch (Exception ex) {}
            catch (Throwable t) {}
        }
        // The accessory button's SaveOptionsAction holds the encoding, BOM and line-separator
        // choices in action.options. They are read after the dialog returns.
        JPanel option = new JPanel(new BorderLayout());

        
        SaveOptionsAction action = new SaveOptionsAction(source);
        option.add(new JButton(action), BorderLayout.SOUTH);
        option.add(new JPanel(), BorderLayout.CENTER);
        chooser.setAccessory(option);
        int returnVal = chooser.showSaveDialog(Frame.getInstance());
        if(returnVal == JFileChooser.APPROVE_OPTION) {
            if (chooser.getSelectedFile() != null) {
                // The overwrite prompt appears only for an existing file other than the source's
                // own file. "Cancel" (0) aborts, while "Replace" and closing the dialog continue.
                if (chooser.getSelectedFile().exists() && 
                    (source.getFile() == null || 
                   !source.getFile().getAbsolutePath().equals(chooser.getSelectedFile().getAbsolutePath()))) {

                    String replaceMsg = "A file with the same name already exists. If you choose to replace it, the contents will be overwritten";
                    Object[] options = { "Cancel", "Replace" };
                    int n = JOptionPane.showOptionDialog(Frame.getInstance(),
                        replaceMsg,
                        "Replace alert",
                        JOptionPane.YES_NO_CANCEL_OPTION,
                        JOptionPane.WARNING_MESSAGE,
                        null,
                        options,
                        options[1]);
                    if (n == 0) return;
                }
                if (chooser.getSelectedFile().getParentFile() != null)
                    com.ralravel.xmlspear.Preferences.setLastDirectory(chooser.getSelectedFile().getParentFile().getAbsolutePath());
            }

            File f = chooser.getSelectedFile();
            boolean binary = false;

            // For a binary plist, the XML is written in UTF-8 to a temp file deleted at JVM exit
            // and then converted to the chosen path. Rewriting options.encoding makes the source
            // record UTF-8.
            if (action.options.encoding.equals("Binary Proprty List")) {
                action.options.encoding = "UTF-8";
                binary = true;
                source.isBinaryPist();
                try {
                    f = File.createTempFile(chooser.getSelectedFile().getName(), ".xml");
                    f.deleteOnExit();
                }
                catch (IOException ex) {
                    String errMsg = "Creation of temporary file failed";
                    JOptionPane.showMessageDialog(Frame.getInstance(), errMsg, "Save Failed", JOptionPane.ERROR_MESSAGE);
                    ex.printStackTrace();
                    return;
                }

            } // end if (action.options.encoding...

            // In the action's options, writeHeader carries the BOM flag and outputPath carries the
            // line separator.
            if (this.writeToFile(source, f, action.options.encoding, action.options.writeHeader, action.options.outputPath)) {
                if (binary) {

                    boolean ok = FileUtils.convertToBinaryPlist(f, chooser.getSelectedFile());
                    if (ok) {
                        
                        // From here the source edits the temp XML file, and later saves convert it
                        // to the chosen path stored as "origin".
                        source.setSourceFile(f);
                        source.addProperty("origin", chooser.getSelectedFile());
                        source.setFileEncoding(action.options.encoding);
                        source.setFileBOM(action.options.writeHeader);
                        source.setEndOfLineString(action.options.outputPath);
                        source.setFileXMLEncoding(source.getCurrentXMLEncoding());
                        
                        String successMsg = chooser.getSelectedFile().getAbsolutePath() + " succesfully saved";
                        System.out.println(this.getClass()+" saveAs");
                        System.out.println(successMsg);
                        source.setChanged(false);
                        source.setBinaryPist(true);
                        printFileProps(source);
                        // The tab in slot 1 is retitled with the chosen file's name and path.
                        EditorTab tab = sm.getSelectedComponent(1);
                        source.setName(chooser.getSelectedFile().getName());
                        source.setToolTip(chooser.getSelectedFile().getAbsolutePath());
                        tab.setTitle(source.getName());
                        tab.setDescription(source.getToolTip());
                    
                    }
                    else {

                        String errMsg = "Preference file was not save due to error";
                        JOptionPane.showMessageDialog(Frame.getInstance(), errMsg, "Save Failed", JOptionPane.ERROR_MESSAGE);
                    
                    }

                } // end if (binary...
                else {

                    // The old location, as a file URI or URL, is rebased to the new file URI in
                    // the mapping table. It stays null when the source had neither a file nor a
                    // URL.
                    String url = null;
                    if (source.isFile()) url = FileUtils.getFileUri(source.getFile());
                    else if (source.getUrl() != null) url = source.getUrl().toString();

                    source.getMappingTableModel().replaceBaseSystemId(url, FileUtils.getFileUri(chooser.getSelectedFile()));
                    source.setSourceFile(chooser.getSelectedFile());

                    // Updates the DOM's document URI so relative references resolve against the
                    // new location. The cast requires the Xerces DOM implementation.
                    if (source.getDocument() != null) {

                        CoreDocumentImpl d = (CoreDocumentImpl) source.getDocument();
                        d.setDocumentURI(FileUtils.getFileUri(chooser.getSelectedFile()));

                    }

                    source.setFileEncoding(action.options.encoding);
                    source.setFileBOM(action.options.writeHeader);
                    source.setEndOfLineString(action.options.outputPath);      
                    source.setFileXMLEncoding(source.getCurrentXMLEncoding());
                    String successMsg = chooser.getSelectedFile().getAbsolutePath() + " succesfully saved";
                    System.out.println(this.getClass()+" saveAs");
                    System.out.println(successMsg);
                    source.setChanged(false);
                    source.setBinaryPist(false);
                    printFileProps(source);
                    EditorTab tab = sm.getSelectedComponent(1);
                    // Name and tooltip are cleared before the tab title and description are read
                    // back from the source.
                    source.setName(null);
                    source.setToolTip(null);
                    tab.setTitle(source.getName());
                    tab.setDescription(source.getToolTip());

                } // end else (binary...

           } // end if (this.writeToFile(source...

        }
    }
    
    /**
     * Logs the file settings. CRLF is tested before LF because "\r\n" also ends with "\n", and a
     * separator matching none of the three prints nothing.
     */
    private void printFileProps(XMLSource source) {
        System.out.println("encoding  + "+source.getFileEncoding());
        String useMsg = "BOM used = ";
        System.out.println(useMsg+source.isFileBOM());
        String sepString = "lineseparator  = ";
        if (source.getEndOfLineString().endsWith("\r\n")) System.out.println(sepString+"CRLF");
        else if (source.getEndOfLineString().endsWith("\n")) System.out.println(sepString+"LF");
        else if (source.getEndOfLineString().endsWith("\r")) System.out.println(sepString+"CR");
    }

    /**
     * A leading source of 1 writes the DOM, and any other value writes the text document. When the
     * chosen one is null, an alert is shown and false is returned.
     */
    private boolean writeToFile(XMLSource source, File file, String encoding, boolean writeHeader, String endOfLineString) {
        boolean success = false;
        
        if (source.getLeadingSource() == 1) {
            if (source.getDocument() != null) {
                return (this.writeDomToFile(file, source.getDocument(), encoding, writeHeader, endOfLineString, source));
            }
            else {

                String alertMsg = "Nothing to save";
                JOptionPane.showMessageDialog(Frame.getInstance(), alertMsg, "Save alert", JOptionPane.ERROR_MESSAGE);
            
            }
        }
        else {
            if (source.getTextDocument() != null) {
                return writeTextToFile(file, source.getTextDocument(), encoding, writeHeader, endOfLineString);
            }
            else {
                
                String alertMsg = "Nothing to save";
                JOptionPane.showMessageDialog(Frame.getInstance(), alertMsg, "Save alert", JOptionPane.ERROR_MESSAGE);
            
            }
        }
        return success;
    }

    /**
     * Writes the Swing text document through a throwaway JEditorPane, whose editor kit outputs the
     * text. The three BOM bytes go straight to the stream before the writer exists, and only for
     * an encoding spelled exactly "UTF-8".
     */
    private boolean writeTextToFile(File file, Document document, 
                                String encoding, boolean writeHeader, String endOfLineString) {
        
        boolean is_success = true;

        JEditorPane editor = new JEditorPane();
        editor.setDocument(document);
        
        FileOutputStream fo = null; 
        BufferedWriter bo = null;
        try {
            fo = new FileOutputStream(file);
            
            if (writeHeader && encoding.equals("UTF-8")) {
                
                System.out.println(this.getClass()+" write BOM in output");
                fo.write(new byte[] {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF});
                
            }
            bo = new BufferedWriter(new OutputStreamWriter(fo, encoding));
            // the editor kit writes lines with this separator
            document.putProperty("__EndOfLine__", endOfLineString);
            editor.write(bo);
        }
        catch (IOException ioe) {

            ioe.printStackTrace();
            is_success = false;
        
        }
        finally {

            // Restores the "\n" line separator and gives the pane a fresh document, so the shared
            // text document is not left with this save's separator or attached to the temporary
            // editor.
            document.putProperty("__EndOfLine__", "\n");
            editor.setDocument(editor.getEditorKit().createDefaultDocument());

            // The buffered writer is closed before the underlying stream. Exceptions while closing
            // are ignored here, so the result reflects only failures raised before the finally
            // block.
            if (bo != null) {

                try { 
                    
                    bo.close(); 
                
                } 
                catch (Exception ex) { 
                
                }
            }

            if (fo != null) {

                try { 
                    
                    fo.close(); 
                
                } 
                catch (Exception ex) {
                
                }
            
            }
        }
        return is_success;
    }

    /**
     * Serializes the DOM to a string with the requested line separator. The stream is written in
     * the given encoding, which may differ from the declaration written into the text, as save
     * warns.
     */
    public boolean writeDomToFile(File file, org.w3c.dom.Document document, 
                                  String encoding, boolean writeHeader, String endOfLineString, XMLSource source) {
        
        boolean is_success = true;

        String xmlText = DocumentSerializer.serializeToString(document, endOfLineString, true);

        FileOutputStream fo = null; 
        BufferedWriter bo = null;

        try {

            fo = new FileOutputStream(file);

            if (writeHeader && encoding.equals("UTF-8")) {
        
                System.out.println(this.getClass()+" write BOM in output");
                fo.write(new byte[] {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF});
        
            }

            bo = new BufferedWriter(new OutputStreamWriter(fo, encoding));

            // The serialized text is expected to carry an encoding="UTF-16" label. It is swapped
            // for the current declared encoding, so a current value of ISO-8859-1 produces
            // encoding="ISO-8859-1", or it is dropped when no encoding is declared.
            if (source.getCurrentXMLEncoding() != null) {

                // replace the serializer's UTF-16 declaration with the current XML encoding
                int posStart = xmlText.indexOf("encoding=\"UTF-16\"");

                // First print till the encoding label
                bo.write(xmlText.substring(0, posStart));

                // then print the encoding label with substitute
                bo.write("encoding=\"" + source.getCurrentXMLEncoding() + "\"");

                // then write the rest
                bo.write(xmlText.substring(posStart + "encoding=\"UTF-16\"".length()));

            }
            else {

                // remove the serializer's UTF-16 declaration
                int posStart = xmlText.indexOf("encoding=\"UTF-16\"");

                // First print to the start
                bo.write(xmlText.substring(0, posStart));

                // then the rest
                bo.write(xmlText.substring(posStart + "encoding=\"UTF-16\"".length()));

            }
        
        }
        catch (IOException ioe) {

            ioe.printStackTrace();
            is_success = false;

        }
        finally {

            // Unlike the text writer, an IOException while closing, which is when buffered text is
            // flushed, marks this write as failed.
            if (bo != null) {

                try { 
                    
                    bo.close(); 
                
                } 
                catch (IOException ex) {
                    ex.printStackTrace();
                    is_success = false;
                }
                catch (Exception ex) { 
                
                }
            }

            if (fo != null) {

                try { 
                    
                    fo.close(); 
                
                } 
                catch (Exception ex) {
                
                }
            
            }
        }

        return is_success;
    }

    /**
     * Keeps the path when the name has a dot that is neither first nor last, and otherwise appends
     * the extension. "data.xml" is unchanged, "data" becomes "data.xml", ".hidden" becomes
     * ".hidden.xml", and "data." becomes "data..xml".
     */
    private String setExtension(File file, String ext) {
        String filePath = file.getPath();
        String s = file.getName();
        int i = s.lastIndexOf('.');
        if (i > 0 &&  i < s.length() - 1) {
            return filePath;
        }
        return filePath + "." + ext;
    }

    @Override
    public String getName() {
        return name;
    }
 
    @Override
    public String getVersion() {
        return version;
    }
 
    @Override
    public String getVersionDate() {
        return versionDate;
    }
 
    @Override
    public String getProvider() {
        return provider;
    }
 
    @Override
    public URL getMoreInfo() {
        return HTMLResourceLoader.class.getResource("XMLHandler.html");
    }
 
    /**
     * Matching uses endsWith, so "xslt" and the other handled extensions such as plist get an
     * empty description.
     */
    @Override
    public String getExtensionDescription(String extension) {
        if (extension == null) return "";
        if (extension.endsWith("xml")) return "XML File";
        if (extension.endsWith("xsd")) return "W3C XML Schema";
        if (extension.endsWith("xsl")) return "XSLT stylesheet";
        return "";
    }
 
    @Override
    public String[] getHandledExtensions() {
        return handledExtensions;
    }

    @Override
    public String[] getHandeldNewExtensions() {
        return handledNewExtensions;
    }

    @Override
    public ImageIcon getContentIcon() {
        return new ImageIcon(ImageResourceLoader.class.getResource("spear.png"));
    }
    
    @Override
    public Source getSource() {
        // Returns a fresh empty source each time, not the one being edited.
        return new XMLSource();
    }


    public static File getDtdDir() {
        return dtdDir;
    }
    
    /**
     * Acts only when a component manager is open and its source has a URL. Confirmation is asked
     * only for changed sources: "No" (1) aborts, and "Yes" or closing the dialog reloads.
     */
    @Override
    public void reload() {
        if (Frame.getInstance().getComponentManager() != null) {
            SourceComponentManager sm = Frame.getInstance().getComponentManager();

            Source s = sm.getSource();
            if (s.getUrl() != null) {
                Object[] options =new Object[2];
                if (s.isChanged()) {
                    options[0] = "Yes";
                    options[1] = "No";

                    int n = JOptionPane.showOptionDialog(Frame.getInstance(),
                        "Reload document from " + s.getUrl() + ". \nAll changes will be lost!!", 
                        "Confirm reload",
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE,
                        null,
                        options,
                        options[0]);
                    if (n == 1) return;
                }
                // In DOM mode, the schema view is cleared first, the source is marked unloaded and
                // the file is parsed again. Parse errors are only logged, and when no DOM results
                // an IndexedDataPopup event with null is fired.
                if (((XMLSource)s).getLeadingSource() == 1) {
                    Frame.getInstance().getComponentManager().fireEvent(new NodeSchemaSource(null, 0));
                    ((XMLSource)s).setLoaded(false);

                    try {   
                        DocumentEditor d = ((XMLSource)s).getDocumentModel();
                        d.validator.parseFile(s.getFile().getAbsolutePath());
                    }
                    catch (Exception ex) {
                        System.out.println("DomHandler read failed reason "+ex.toString());
                    } 

                    if (((XMLSource)s).getDocument() == null) {
                        Frame.getInstance().getComponentManager().fireEvent(new IndexedDataPopup(null, 0));
                    }
                    
                }
                
                // In text mode, the schema view is cleared and the text is revalidated rather than
                // reread.
                if (((XMLSource)s).getLeadingSource() == 0) {
                    Frame.getInstance().getComponentManager().fireEvent(new NodeSchemaSource(null, 0));
                    ((XMLSource)s).validateXML();
                }
                // The changed flag is cleared even when reparsing failed.
                s.setChanged(false);
                
            }
        }
    }

    @Override
    public String getContentTypeDescription() {
        return "XML";
    }


    /**
     * Uses the same endsWith matching as getExtensionDescription and returns null for any other or
     * null extension.
     */
    @Override
    public ImageIcon getExtensionIcon(String extension) {
        if (extension == null) return null;
        if (extension.endsWith("xml")) return new ImageIcon(ImageResourceLoader.class.getResource("document_xml16.png"));
        if (extension.endsWith("xsd")) return new ImageIcon(ImageResourceLoader.class.getResource("document_xsd16.png"));
        if (extension.endsWith("xsl")) return new ImageIcon(ImageResourceLoader.class.getResource("document_xsl16.png"));
        return null;
    }
}
