package com.ralravel;

import org.apache.xerces.impl.dtd.DTDGrammar;
import org.apache.xerces.parsers.XMLGrammarPreparser;
import org.apache.xerces.util.SymbolTable;
import org.apache.xerces.util.XMLGrammarPoolImpl;
import org.apache.xerces.xni.grammars.Grammar;
import org.apache.xerces.xni.grammars.XMLGrammarPool;
import org.apache.xerces.xni.grammars.XSGrammar;
import org.apache.xerces.xni.parser.XMLEntityResolver;
import org.apache.xerces.xni.parser.XMLInputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Utility class that allows XML schema documents to be preparsed and written
 * to the Grammar pool for use by the general processing application
 * 
 */
public final class GrammarPreparser extends DefaultHandler
{
    /**
     * Grammar pool containing cached Grammar objects
     */
    private XMLGrammarPoolImpl grammarPool;

    /**
     * Symbol table containing strings representing code and processing
     * instructions.
     */
    private SymbolTable symbolTable;

    /**
     * Parser that reads schema documents and translates them to java objects
     * for cacheing in the grammar pool.
     */
    public XMLGrammarPreparser preparser;

    /**
     * Indicates that the parser is running in DTD validation mode.
     */
    private boolean isDtd = false;

    /**
     * Constructs a new Grammar preparser that resolves schema documents using
     * the specified entityResolver and adds the schema document to the
     * grammarPool.
     * 
     * @param entityResolver
     *                 resolves the physical location of schema documents
     * @param grammarPool
     *                 grammar pool to cache schema documents into.
     * @param isDtd
     *                 reads the type of schema documents the parser supports.
     */
    public GrammarPreparser(
        XMLEntityResolver entityResolver,
        XMLGrammarPool grammarPool, boolean isDtd)
    {
        this.isDtd = isDtd;

        symbolTable = new SymbolTable(2039);

        preparser = new XMLGrammarPreparser(symbolTable);

        // The pool must be an XMLGrammarPoolImpl; any other implementation makes this cast throw
        // ClassCastException at construction.
        this.grammarPool = (XMLGrammarPoolImpl) grammarPool;

        //register the DTD or the XML Schema preparser
        if (isDtd)
        {
            // Each instance registers only one grammar type, and preparse must use the same type
            // URI.
            preparser.registerPreparser(
                    "http://www.w3.org/TR/REC-xml", null);
        }
        else
        {
            preparser.registerPreparser(
                    "http://www.w3.org/2001/XMLSchema", null);
        }

        //configure the preparser
        preparser.setProperty(
                "http://apache.org/xml/properties/internal/grammar-pool",
                this.grammarPool);

        // Namespace support, validation, schema validation and full schema checking are all turned
        // on.
        preparser.setFeature(
                "http://xml.org/sax/features/namespaces", true);
        preparser.setFeature(
                "http://xml.org/sax/features/validation", true);
        preparser.setFeature(
                "http://apache.org/xml/features/validation/schema", true);
        preparser.setFeature(
                "http://apache.org/xml/features/validation/schema-full-checking",
                true);
        // Referenced schemas and entities are located through the supplied resolver.
        preparser.setEntityResolver(entityResolver);

    }

    /**
     * Preparse the supplied input source (representing an XML schema document
     * or DTD)
     * 
     * @param inputSource
     *                 input source representing the Schema document
     * @return the preparsed grammar, or null if preparsing failed
     */
    public final Grammar preparse(
            final XMLInputSource inputSource)
    {
        // Stays null if preparseGrammar throws, and null is then returned.
        Grammar g = null;
        try
        {
            if (isDtd)
            {
                // For DTDs, preparsing is the only step needed.
                if ((g = preparser.preparseGrammar(
                        "http://www.w3.org/TR/REC-xml", inputSource))
                                instanceof DTDGrammar)
                {
                    // nothing further to do for DTD grammars
                }
            }
            else
            {
                // toXSModel is called and its result discarded; if it throws, the grammar already
                // assigned to g is still returned.
                if ((g = preparser.preparseGrammar(
                        "http://www.w3.org/2001/XMLSchema", inputSource))
                                instanceof XSGrammar)
                {
                    ((XSGrammar) g).toXSModel();
                }
            }
        }
        catch (Exception e)
        {
            // Every exception is printed and swallowed here, so callers only see the null or
            // partial result.
            e.printStackTrace();
        }

        return g;
    }

}
