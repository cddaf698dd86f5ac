/*
 * Parses XML from the source's file or from a string into a DOM with one shared Xerces LSParser,
 * and validates the stored document either as an XML Schema or as an instance against a DTD or
 * schema. Each entry point resets problems and maxSeverity, configures the parser or the
 * document's DOMConfiguration with this object as error handler, and runs. It then clears DTD
 * grammars from the source's pool model and hands the problem list to the source. All reported
 * errors flow through handleError, which raises maxSeverity and attaches the problem to the
 * related node and its ancestors under the current timestamp. loadDtdGrammar swaps the pool and
 * problem list for one internal reparse and restores them in its finally block.
 */
package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.xml.schema.mapping.SchemaSource;
import com.dd.xml.sources.XMLSource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.xerces.dom.DOMInputImpl;
import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.dom.NodeImpl;
import org.apache.xerces.impl.dtd.DTDGrammar;
import org.apache.xerces.util.DOMInputSource;
import org.apache.xerces.util.XMLGrammarPoolImpl;
import org.apache.xerces.xni.grammars.Grammar;
import org.w3c.dom.DOMConfiguration;
import org.w3c.dom.DOMError;
import org.w3c.dom.DOMErrorHandler;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.bootstrap.DOMImplementationRegistry;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSInput;
import org.w3c.dom.ls.LSParser;

public final class DomValidator implements DOMErrorHandler {
	/**
	 * Holds a unique (systemtime based) id that is placed as user data on
	 * the nodes carrying errors. The id is used to match the errors of the
	 * current validation run.
	 */
	private String timestamp;
	
	/**
	 * Highest DOMError severity of the current run, 0 meaning none; reset by each entry point and
	 * raised only by handleError or a caught exception.
	 */
	public short maxSeverity;
	/**
	 * XmlProblem list of the current run; each entry point starts a new list and passes that same
	 * list object to source.setProblems.
	 */
	public ArrayList problems;
	public XMLSource source;
	private DOMImplementationLS implementation = null;
	public LSParser parser = null;
    
	/**
	 * Formats the time shown in the "No problems found" messages of validateSchema and
	 * validateDocument.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss");
    
	public DomValidator(XMLSource source) {
    	this.source = source;
        // Sets a JVM-wide property so the registry below looks up the Xerces implementation source
        // that answers to the "psvi" feature.
        System.setProperty(DOMImplementationRegistry.PROPERTY,"org.apache.xerces.dom.DOMXSImplementationSourceImpl");
    	DOMImplementationRegistry reg;
        try {
			reg = DOMImplementationRegistry.newInstance();
			// If the returned implementation is not a DOMImplementationLS, the ClassCastException
			// is caught and implementation and parser stay null, which the parse methods rely on
			// being set.
			implementation = (DOMImplementationLS)reg.getDOMImplementation("psvi");
        	// A synchronous parser with no schema type; every parse method reconfigures it, so
        	// settings from one call carry over unless overwritten.
        	parser = implementation.createLSParser(DOMImplementationLS.MODE_SYNCHRONOUS, null);
        } catch (ClassCastException e) {
            e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
    }

    /**
     * Synchronously parses the contents of the source file and generates a DOM tree.
     * The given system id is assigned to the parser input.
     * @param systemID String
     */
    public final void parseFile(String systemID) {
        // The list is replaced, not cleared, so a list already handed to the source keeps its
        // contents.
        problems = new ArrayList();
        maxSeverity = 0;
        Document newDoc = null;
        Throwable problem = null;

        DOMConfiguration config = parser.getDomConfig();
        try {
            config.setParameter("datatype-normalization", Boolean.FALSE);
            config.setParameter("error-handler", this);
            config.setParameter("validate", Boolean.FALSE);
            config.setParameter("psvi", Boolean.TRUE);
            // A new resolver is built per parse so it gets the current isValidationEnabled result
            // and the source's current mapping and grammar-pool models.
            config.setParameter("http://apache.org/xml/properties/internal/entity-resolver", new SchemaEntityResolver(1, source.getMappingTableModel(), source.getGrammarPoolTableModel(), isValidationEnabled(), false));
            config.setParameter("http://apache.org/xml/features/dom/create-entity-ref-nodes", Boolean.TRUE); 
            // loadDtdGrammar replaces this pool with a temporary one and puts this one back before
            // it returns.
            config.setParameter("http://apache.org/xml/properties/internal/grammar-pool", source.getGrammarPool());
            config.setParameter("cdata-sections", Boolean.TRUE);
        } catch (Exception e) {
        	e.printStackTrace();
        	// A rejected parameter means the Xerces library in use does not support these
        	// settings; after the dialog the JVM exits.
        	JOptionPane.showMessageDialog(new JFrame(), "XMLSpear Error DH1: invalid xerces library", "Configuration error", JOptionPane.ERROR_MESSAGE);
            System.exit(0);
        }        
        BufferedReader reader = null;
        try {
            LSInput input = implementation.createLSInput();
            input.setSystemId(systemID);
            reader = FileUtils.newReader(source.getFile(), source.getFileEncoding());
            // When the file has a BOM and is UTF-8, one char is read and discarded so the mark
            // does not reach the parser ahead of the XML.
            if (source.isFileBOM() && source.getFileEncoding().equals("UTF-8")) {
                //skip the byte order mark
                char[] buff = new char[1];
                reader.read(buff);
            }
            input.setCharacterStream(reader);
            // Errors the handler accepts arrive through handleError; an exception instead is kept
            // in problem so the source is still updated before it is rethrown.
            newDoc = parser.parse(input);
        } catch (Exception e) {
            problem = e;
            System.out.println(e);
        } finally {
            try {
                // Runs on success and failure alike, so the file reader is closed in both cases.
                if (reader != null) reader.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        source.getGrammarPoolTableModel().removeDtdGrammars();
        // The source receives the problem list and the document, which is null when parsing
        // failed, before any exception leaves this method.
        source.setProblems(problems);
        source.setDocument(newDoc);
        // sneakyThrow rethrows the original exception unwrapped, checked or not; the throw keyword
        // only satisfies the compiler.
        if (problem != null) throw sneakyThrow(problem);
    }

    /**
     * Synchronously parse the supplied contents and generate a DOM tree. Constructs a new DOMInputImpl
     * as parser input.
     * 
     * @param contents String
     */
    public final void parseString(String contents) {
        StringReader strReader = new StringReader(contents);
        problems = new ArrayList();
        maxSeverity = 0;
        Document newDoc = null;
        Throwable problem = null;

        DOMInputImpl input = new DOMInputImpl();
        // With no file the input has no system id, so relative references in the contents have no
        // file path to resolve against.
        if (source.getFile() != null) input.setSystemId(source.getFile().getAbsolutePath());
        input.setCharacterStream(strReader);
        DOMConfiguration config = parser.getDomConfig();
        try {
            config.setParameter("datatype-normalization", Boolean.FALSE);
            config.setParameter("error-handler", this);
            config.setParameter("validate", Boolean.FALSE);
            config.setParameter("psvi", Boolean.TRUE);
            // Unlike parseFile, no grammar-pool parameter is set here, so the parser keeps the
            // pool from its last configuration.
            config.setParameter("http://apache.org/xml/properties/internal/entity-resolver", new SchemaEntityResolver(0, source.getMappingTableModel(), source.getGrammarPoolTableModel(), isValidationEnabled(), false));
            config.setParameter("cdata-sections", Boolean.TRUE); 
            config.setParameter("http://apache.org/xml/features/dom/create-entity-ref-nodes", Boolean.TRUE);
        } catch (Exception e) {
        	e.printStackTrace();
        	JOptionPane.showMessageDialog(new JFrame(), "XMLSpear Error DH2: invalid xerces library", "Configuration error", JOptionPane.ERROR_MESSAGE);
            System.exit(0);
        }        
        try {
            // Only the exception is kept; the source is still given the problem list and a
            // possibly null document below.
            newDoc = parser.parse(input);
        } catch (Exception e) {
            problem = e;
            System.out.println(e);
        }
        source.getGrammarPoolTableModel().removeDtdGrammars();
        GrammarTableModel model = source.getGrammarPoolTableModel();
        // Notifies listeners of the grammar table after DTD grammars are removed, so views of the
        // pool refresh.
        model.fireTableDataChanged();
        source.setProblems(problems);
        source.setDocument(newDoc);
        if (problem != null) throw sneakyThrow(problem);
    }

    /**
     * Reparses the serialized document with a temporary grammar pool and returns the first
     * grammar found in that pool as a DTD grammar. Returns null if no grammar is found or
     * parsing fails.
     * @return DTDGrammar
     */
    public final DTDGrammar loadDtdGrammar() {
        GrammarTableModel tempModel;
        // A fresh pool collects only the grammars loaded by this reparse, which tempModel then
        // reports.
        XMLGrammarPoolImpl tempPool = new XMLGrammarPoolImpl();
        // The shown problem list and severity are saved so errors from this internal reparse do
        // not replace them; the finally block restores both.
        ArrayList shownProblems = problems;
        short shownSeverity = maxSeverity;
        problems = new ArrayList();
        tempModel = new GrammarTableModel(tempPool); 
        try {
            DOMConfiguration config = parser.getDomConfig();
            config.setParameter("datatype-normalization", Boolean.FALSE);
            config.setParameter("error-handler", this);
            config.setParameter("validate", Boolean.FALSE);
            config.setParameter("psvi", Boolean.TRUE);
            // The source's pool is set back on the shared parser before return.
            config.setParameter("http://apache.org/xml/properties/internal/grammar-pool", tempPool);
            boolean isAutoValidationDetection = true;
            // An internal DTD turns off auto detection for this resolver, matching the
            // internal-DTD rule in isValidationEnabled.
            if (source.hasInternalDTD()) isAutoValidationDetection = false;
            config.setParameter("http://apache.org/xml/properties/internal/entity-resolver", new SchemaEntityResolver(0, source.getMappingTableModel(), tempModel, isAutoValidationDetection, false));
            config.setParameter("cdata-sections", Boolean.TRUE); 
            config.setParameter("http://apache.org/xml/features/dom/create-entity-ref-nodes", Boolean.TRUE);
        } catch (Exception e) {
        	e.printStackTrace();
        	JOptionPane.showMessageDialog(new JFrame(), "XMLSpear Error DH2: invalid xerces library", "Configuration error", JOptionPane.ERROR_MESSAGE);
            System.exit(0);
        }        
        try {
            DOMInputImpl input = new DOMInputImpl();
            if (source.getFile() != null) input.setSystemId(source.getFile().getAbsolutePath());
            // Reparses the in-memory document, serialized with "\n" line breaks, so unsaved edits
            // are reflected rather than the file on disk.
            String data = DocumentSerializer.serializeToString(source.getDocument(), "\n", false);
            StringReader strReader = new StringReader(data);
            input.setCharacterStream(strReader);
            parser.parse(input);
            Grammar [] grammars;
            grammars = tempModel.getGrammars(true);
            if (grammars.length > 1) System.out.println(getClass() + " getDTDGrammar() found more than 1 grammar !!!"); 
            // A grammar that is not a DTDGrammar makes this cast throw; the catch below then
            // yields null.
            if (grammars.length > 0) return (DTDGrammar) grammars[0]; 
            return null;
        } catch (Exception e) {
            System.out.println(e);
        } finally {
            problems = shownProblems;
            maxSeverity = shownSeverity;
            // The finally block also runs after the return above, so the shared parser always gets
            // the source's grammar pool back.
            parser.getDomConfig().setParameter("http://apache.org/xml/properties/internal/grammar-pool", source.getGrammarPool());
        }
    	// Reached only after an exception was caught.
    	return null;
    }
    
    /**
     * Starts XML schema welformedness checking. Note that a DOM based contextual check for
     * attribute values does place user data on the document nodes based on the unique systemtime. 
     *
     */
    public final int validateSchema() {
        problems = new ArrayList();
        maxSeverity = 0;
        Document newDoc = source.getDocument();

        // The current time in milliseconds as text identifies this run, so handleError can tell
        // error lists of this run from lists left on nodes by earlier runs.
        timestamp = Calendar.getInstance().getTimeInMillis()+"";
        ((NodeImpl)newDoc).setUserData("systime", timestamp, null);
        //The preparser will only generate exceptions, not DOMErrors
        try {
            // The preparser reports problems by exceptions, so errors are bridged to this handler
            // and exceptions are caught below.
            GrammarPreparser preparser = new GrammarPreparser(new SchemaEntityResolver(2, source.getMappingTableModel(), source.getGrammarPoolTableModel(), isValidationEnabled(), false), null, false);
            // DomErrorBridge routes preparser errors into handleError, where they join problems
            // and raise maxSeverity.
            preparser.preparser.setErrorHandler(new DomErrorBridge(this));
       		// Preparses the in-memory document itself as an XML Schema grammar.
       		preparser.preparser.preparseGrammar("http://www.w3.org/2001/XMLSchema", new DOMInputSource(source.getDocument()));
        } catch(Exception ex) {
            ex.printStackTrace();
            // Any exception marks the run fatal and adds one problem carrying the exception text.
            maxSeverity = DOMError.SEVERITY_FATAL_ERROR;
            XmlProblem problem = new XmlProblem(source, ex.toString(), maxSeverity);
            problems.add(problem);
        }
    	source.getGrammarPoolTableModel().removeDtdGrammars();
        // Only a run with no reported severity above 0 gets the success entry, so even a warning
        // suppresses it.
        if (maxSeverity == 0) {
            XmlProblem problem;
            problem = new XmlProblem(source, "No problems found in schema at "+dateFormat.format(new Date()), maxSeverity);
            problems.add(problem);
        }
        source.setProblems(problems);
        // Returns the highest DOMError severity, e.g. 0 when clean, SEVERITY_FATAL_ERROR after an
        // exception.
        return maxSeverity;
    }

    /**
     * Starts XML welformedness (doctype or schema) checking. Note that a DOM based contextual check for
     * attribute values does place user data on the document nodes based on the unique systemtime. 
     * 
     * Return value: DOMError severity, 0 = no errors
     */
    public final int validateDocument() {
        problems = new ArrayList();
        maxSeverity = 0;

        Document newDoc = source.getDocument();
        boolean popupShown = false;

        timestamp = Calendar.getInstance().getTimeInMillis()+"";
        try {
        	//depends on the xerces DOM implementation
            DocumentImpl retainDoc = (DocumentImpl)newDoc;
            DOMConfiguration config = retainDoc.getDomConfig();
            config.setParameter("error-handler", this);
            config.setParameter("validate", Boolean.TRUE);
            // Clears a schema-location left from an earlier run; only the DTD branch sets it
            // again.
            config.setParameter("schema-location", null);
            // Validation type 1 selects DTD validation; any other value selects XML Schema.
            if (source.getSchemaValidationType() != 1) {
	            String schemaType = "http://www.w3.org/2001/XMLSchema";
	            config.setParameter("schema-type", schemaType);
	            config.setParameter("psvi", Boolean.TRUE);
            } else {
	            String schemaType = "http://www.w3.org/TR/REC-xml";
	            config.setParameter("schema-type", schemaType);
	            config.setParameter("psvi", Boolean.TRUE);
	            //do mapping when we have a dtd and there is no doctype
	            if (newDoc.getDoctype() == null) {
	            	popupShown = true;
			        SchemaEntry map = new SchemaEntry();
	            	// Describes this document by its base URI and root element name, the key
	            	// findMapping uses.
	            	DtdSchemaSource expanded = new DtdSchemaSource(1, null, null, null, newDoc.getBaseURI(), null, newDoc.getDocumentElement().getLocalName());
	            	map.expandedSource = expanded;
		            SchemaTableModel mappings = source.getMappingTableModel();
	            	boolean foundPublicLiteral = false;
		            SchemaEntry [] availableDtds = mappings.mappings.getMappingsOfType(1);
		            SchemaMappingList dtds = mappings.mappings;
	            	// Every type-1 mapping without an expanded source is bound to this document.
	            	// schema-location is the first one's, the mapping findMapping finds on later runs.
	            	for (int i = 0; i < availableDtds.length; i++) {
	            		SchemaEntry entry = availableDtds[i];
	            		// Entries that already have an expanded source stay bound to their
	            		// documents.
	            		if (entry.expandedSource != null) continue;
	            		
	            		// Before the first binding only, an existing mapping for this document is
	            		// removed, so the document does not end up with two mappings.
	            		SchemaEntry oldExp = dtds.findMapping(expanded);
	            		if (oldExp != null && !foundPublicLiteral) {
	            			System.out.println("Dom ReValidation pooled mapping replaces old mapping");
	            			mappings.removeRow(oldExp);
	            		}
	            		
                        availableDtds[i].expandedSource = expanded;
                        mappings.updateRow(availableDtds[i]);
                        if (!foundPublicLiteral) config.setParameter("schema-location", availableDtds[i].literalSource.getLiteralSystemId());
                        foundPublicLiteral = true;
	            	}
	            	// No free DTD mapping was found, so an existing mapping for this document is
	            	// looked up instead.
	            	if (!foundPublicLiteral) {
	            		SchemaEntry findMe = dtds.findMapping(expanded);
	            		if (findMe != null) {
		            		// An existing mapping with index -1 leaves schema-location unset.
		            		if (findMe.index != -1) {
			            		//literalList does contain source at this index so it is used
			            		if (findMe.literalSource != null) {
			            			if (findMe.literalSource.getLiteralSystemId() != null) config.setParameter("schema-location", findMe.literalSource.getLiteralSystemId());
					            } else {
					            	System.out.println("Mapping bestaat al maar is null");
					            }
	            			}
	            		} else {
				            // No mapping exists: the new row is added first, then the user is
				            // asked for a DTD in a modal dialog.
				            mappings.addRow(map);
				            AssignDtdRequest request = new AssignDtdRequest();
				            request.message = SchemaEntityResolver.dtdMissingMessage(newDoc.getDocumentElement().getLocalName(), false);
				            request.rootName = newDoc.getDocumentElement().getLocalName();
				            request.baseUri = newDoc.getBaseURI();
				            AssignDtdDialog popup = new AssignDtdDialog(Frame.getInstance(), "Assign a DTD", true, request);
	            			// Blocks until the modal dialog is closed.
	            			popup.showDialog();
	            			if (request.isActionOk()) {
	            				// On OK the chosen system id and its content become the mapping's
	            				// literal source and that system id becomes the schema location.
	            				SchemaSource literal = new SchemaSource(-1, "not determined", "not determined", request.systemId, null, null);
					        	literal.setByteArray(request.content);
					        	map.literalSource = literal;
					        	map.index = 2;
	            				map.selectable = true;
	            				mappings.updateRow(map);            					
					            config.setParameter("schema-location", request.systemId);
	            			} else {
	            				// On cancel the added row keeps no literal source and
	            				// schema-location stays null.
	            				System.out.println("popup gecanceled, opgegeven niet bereikbare locatie wordt gebruikt");
	            			}
	            		}
	            	}
	            }
            }
            config.setParameter("datatype-normalization", Boolean.FALSE);
            config.setParameter("http://apache.org/xml/properties/internal/grammar-pool", source.getGrammarPool());         
            // popupShown is true whenever the no-doctype branch ran, also when no dialog was
            // opened.
            config.setParameter("http://apache.org/xml/properties/internal/entity-resolver", new SchemaEntityResolver(2, source.getMappingTableModel(), source.getGrammarPoolTableModel(), isValidationEnabled(), popupShown));
            ((NodeImpl)newDoc).setUserData("systime", timestamp, null);
            // Validates the DOM in place; every error reaches handleError, which compares node
            // stamps with this run's timestamp.
            retainDoc.normalizeDocument();
        } catch(Exception ex) {
            ex.printStackTrace();
            maxSeverity = DOMError.SEVERITY_FATAL_ERROR;
            XmlProblem problem = new XmlProblem(source, ex.toString(), maxSeverity);
            problems.add(problem);
        }
		// Done after every run, whatever its outcome, as in the parse methods.
		source.getGrammarPoolTableModel().removeDtdGrammars();
        if (maxSeverity == 0) {
            XmlProblem problem;
            problem = new XmlProblem(source, "No problems found in XML at "+dateFormat.format(new Date()), maxSeverity);
            problems.add(problem);
        }
        source.setProblems(problems);
        return maxSeverity;
    }
 
    /**
     * DOMErrorHandler interface method implementation. Each occurring error is wrapped into an XmlProblem
     * and added to the current problem list. The problem is also placed as user data on the related node
     * and its ancestors, marked with the current systemtime id.
     * 
     * @param error DOMError
     * @return bool
     */
    @Override
    public final boolean handleError(DOMError error) {
        // maxSeverity only rises, so it ends as the highest severity seen in the run.
        if (error.getSeverity() >  maxSeverity) maxSeverity = error.getSeverity();
        XmlProblem problem = new XmlProblem(source, error);
        problems.add(problem);
        // Assumes every error carries a location; a related node that is not a NodeImpl is
        // recorded in problems only.
        Node node = error.getLocation().getRelatedNode();
        if (node instanceof NodeImpl) {
            NodeImpl parent = (NodeImpl)error.getLocation().getRelatedNode();
            if (parent == null) parent = (NodeImpl)((DocumentImpl)source.getDocument()).getDocumentElement();
			// Walks from the related node up to, but not including, the document node; an error on
			// b in a inside root adds the problem to the lists of b, a and root.
			while (parent != null && parent != parent.getOwnerDocument()) {
                // A node's list is reused only when its stamp equals this run's timestamp;
                // otherwise the earlier run's list is replaced, and contains keeps one problem
                // from being added twice.
                if ((parent.getUserData("systime") != null) && (parent.getUserData("systime").equals(timestamp)) && (parent.getUserData("error") != null)) {
                    ArrayList msgs = (ArrayList)parent.getUserData("error");
                    if (!msgs.contains(problem)) msgs.add(problem);
                } else {
                    parent.setUserData("systime", timestamp, null);
                    ArrayList msgs = new ArrayList();
                    msgs.add(problem);
                    parent.setUserData("error", msgs, null);
                }
                parent = (NodeImpl)parent.getParentNode();
            }
        }
        // Returning true tells the parser or normalizer to continue, so all errors of a run are
        // collected.
        return true;
    }

    /**
     * True only when auto validation is on, the source has no internal DTD and validation type 1
     * (DTD) is chosen; every entry point passes this result to its entity resolver.
     */
    public final boolean isValidationEnabled() {
        if (!source.isAutoValidating()) {
            //autovalidation is turned off
            return false;
        }
        if (source.hasInternalDTD()) {
            //the source declares an internal DTD
            return false;
        }
        if (source.getSchemaValidationType() != 1) {
            //schema based validation is chosen
            return false;
        }
        return true;
    }

    /**
     * Rethrows the given throwable unchanged, also when it is a checked exception.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the throwable is thrown unchanged;
        // the RuntimeException return type lets callers write "throw sneakyThrow(e)".
        throw (T) thrown;
    }
    
}
