package com.ralravel;

import com.dd.xml.sources.XMLSource;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.text.Document;

import org.apache.xerces.parsers.SAXParser;
import org.apache.xerces.xni.parser.XMLParseException;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

/**
 * Checks the text of a source for well-formedness without building a DOM. Every parser message
 * becomes an XmlProblem in the source's problem list; severity holds the worst level reported
 * (1 warning, 2 error, 3 fatal error, 0 none).
 */
public final class XmlValidationReporter
{
    public short severity;

    private XMLSource source;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss");

    public XmlValidationReporter(XMLSource source)
    {
        this.source = source;
    }

    /**
     * Parses the text and replaces the source's problems with the messages found.
     *
     * @return the worst severity reported, 3 when the text is not well-formed
     */
    public final int check(Document textDocument)
    {
        severity = 0;
        source.setProblems(new ArrayList());
        try
        {
            String text = textDocument.getText(0, textDocument.getLength());
            SAXParser parser = new SAXParser();
            parser.setFeature("http://xml.org/sax/features/validation", false);
            parser.setProperty("http://apache.org/xml/properties/internal/error-handler", new ParseErrorHandler(this));
            parser.setProperty("http://apache.org/xml/properties/internal/entity-resolver", new SchemaEntityResolver(0, source.getMappingTableModel(), source.getGrammarPoolTableModel(), false, false));
            InputSource input = new InputSource(new StringReader(text));
            if (source.getFile() != null) input.setSystemId(source.getFile().getAbsolutePath());
            parser.parse(input);
        }
        catch (Exception e)
        {
            // A fatal error has already been reported before the parser stops with it; anything
            // else ends the check without a message, so it is listed here.
            if (severity < 3)
            {
                severity = 3;
                source.getProblems().add(new XmlProblem(source, e.toString(), severity));
            }
        }
        if (severity == 0)
        {
            source.getProblems().add(new XmlProblem(source, "No wellformedness problems found at " + dateFormat.format(new Date()), (short) -1));
        }
        if (source.getSourceComponentManager() != null)
            source.getSourceComponentManager().fireEvent(new XmlNodeElement(source.getSourceComponentManager(), null));
        return severity;
    }

    public final void report(XMLParseException exception, short level)
    {
        source.getProblems().add(new XmlProblem(source, exception, level));
    }

    public final void report(SAXParseException exception, short level)
    {
        source.getProblems().add(new XmlProblem(source, exception, level));
    }
}
