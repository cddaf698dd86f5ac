package com.ralravel;

import java.io.IOException;
import java.io.Reader;

import javax.swing.text.BadLocationException;

/**
 * Pretty-prints XML one character at a time through a state machine and writes the result to the
 * TagEditDocument given at construction. format sets only charIndex, wrapping and indentString at
 * the start. depth, state, firstTag, buffer and the flags keep their values from any earlier call.
 */
public class XmlFormatter
{
	
    private TagEditDocument output;
    /**
     * Starts true, so the very first breakLine call emits no newline and the output does not begin
     * with an empty line.
     */
    private boolean newlinePending = true;
    /**
     * Stays true until the first ordinary element is opened. That element does not raise depth, so
     * the root sits at depth 0 and its children at depth 1.
     */
    private boolean firstTag = true;
    private int depth = 0;
    /**
     * Spaces per nesting level, used only when indentMode is not 1. Mode 1 indents with one tab
     * per level instead. With 3, depth 2 gives six spaces.
     */
    public int indentSize = 3;
    public int indentMode = 0;
    private String indentString = " ";
    /**
     * An attribute moves to a new line once the current line already holds this many characters.
     * With 65, a line of 65 characters wraps and a line of 64 gets a single space.
     */
    public int wrapColumn = 65;

    /**
     * Construct a pretty-printer instance.
     */
    public XmlFormatter (TagEditDocument output)
    {
        this.output = output;
    }

    // The pretty printer is implemented as a state machine.  These are the states.

    /** Text: This state is used whenever we're not in a tag. */
    @SuppressWarnings("hiding")
	private static final int TEXT = 1;

    /** Tag: This is our initial state when we see a '<' */
    private static final int TAG = 2;

    /** Beginning of a comment: We go in here if we see '<!' */
    private static final int COMMENT_BEGIN = 3;

    /** Beginning of a comment: We go in here if we see '<!-' */
    private static final int COMMENT2_BEGIN = 4;

    /** Content: We go in here after the '>' of an opening tag and stay until we see the next '<' */
    private static final int SCRIPT = 5;

    /** Tag Name: We're reading the tag name */
    private static final int TAG_NAME = 6;

    /** Closing tag: We're reading a tag that starts with '</' */
    private static final int CLOSING_TAG = 7;

    /** Comment: We're reading a comment */
    private static final int COMMENT = 8;

    /** Processing Instruction: We're in here when we see '<?' and stay until we see '?>' */
    private static final int PI_TAG = 9;

    /** Tag Attribute: We're reading an attribute name and stay here until we see '=' */
    private static final int TAG_ATTRIBUTE = 10;

    /** Tag Value: We enter here when we see '=' in TAG_ATTRIBUTE */
    private static final int TAG_VALUE = 11;

    /** DocType: We're reading a doctype section */
    private static final int DOCTYPE = 12;

    /** CDATA: We're reading a CDATA section */
    private static final int CDATA = 13;
    
    /** Unquoted Value: We're reading an attribute value that didn't start with a quote */
    private static final int TAG_VALUE_NAME = 99;
    // This buffer is used to accumulate the contents of the current token.

    private StringBuilder buffer = new StringBuilder();

    // This indicates the current state.
    private int state = TEXT;

    // This indicates a sub-state while we're inside a state.
    private int subState = 0;

    // This holds either a single or double quote character.
    private int quoteChar = '"';

    // Variable used to keep track of nesting depth for processing DocType sections.
    private int nestDepth = 0;

    // The last character read.
    private int currentChar;

    // The index of the current character being read in.
    private int charIndex;

    // This indicates that false until we emit a token, then it's true until we read in a token.
    private boolean atBoundary = true;

    // Indicates that we've seen a linefeed while in the TEXT state and need to make
    // a decision about whether or not to include it in the output.
    private boolean pendingLinefeed = false;

    // Since it is important to know if we're in an element or not, we use this flag
    // to remember if we're in an open element or not.
    private boolean inElement = false;

    // This indicates whether or not word wrapping should be used.
    private boolean wrapping = true;

    // A counter used to keep track of the number of attributes on a single line.
    private int attrCount = 0;

    // A counter used to keep track of number of lines that an element has been wrapped into.
    private int lineWrapCount = 0;

    /**
     * This method emits the linefeeds accumulated while in the TEXT state, once
     * we know that they have to be kept in the output.
     */
    private void flushLinefeeds()
    {
        System.out.println("flushing linefeeds");
        // Each '\n' and each '\r' becomes its own newLine call, so a "\r\n" pair yields two line
        // breaks. Spaces and tabs are copied unchanged.
        for (int i = 0; i < buffer.length(); i++)
        {
            if ((buffer.charAt(i) == '\n') || (buffer.charAt(i) == '\r'))
            {
                output.newLine();
            }
            else
            {
            output.appendLiteral(String.valueOf(buffer.charAt(i)));
            }
        }
        buffer.setLength(0);
        pendingLinefeed = false;
    }


    /**
     * Every call to format returns this same instance. A field whose selection index is never
     * reached keeps its earlier value.
     */
    private IntPair result = new IntPair();

    /**
     * This is the method that does all the work.  It reads in the raw XML
     * from a reader, writes the formatted text to the output document, and
     * returns the selected range as positions in the formatted output.
     */
    public final IntPair format (Reader input, boolean wrap, IntPair selectedRange) throws IOException, BadLocationException
    {
        // Copy this into an instance variable so it can be referenced from within the methods.
        this.wrapping = wrap;

        // if the indentMode is set to use tabs them just use a tab, otherwise use indentSize * spaces.

        if (indentMode != 1)
        {
            StringBuffer indentBuffer = new StringBuffer();
            for (int i = 0; i < indentSize; i++)
            {
                indentBuffer.append(" ");
            }
            indentString = indentBuffer.toString();
        }
        else
        {
            indentString = "\t";
        }

        // Start at character zero.

        charIndex = 0;

        // Start reading the characters.

        while ((currentChar = input.read()) != -1)
        {

            /*
             * Before handling the character, we test the character index to see if
             * it is the start or the end of the selected range, and if so we record
             * the matching position in the output.
             */

            if (charIndex == selectedRange.first)
            {
                // Characters still held in the buffer are counted as though they will be written
                // out.
                result.first = output.outputBuffer.length() + buffer.length();
            }

            // This is checked separately rather than as an else, so an empty selection with first
            // equal to second maps both ends to the same output position.
            if (charIndex == selectedRange.second)
            {
                result.second = output.outputBuffer.length() + buffer.length();
            }

            /*
             * Since the pretty printer doesn't do a strict look-ahead, it can't quite
             * decide how to handle a whitespace character until it sees the first
             * character after the whitespace.  Until then, each character is just
             * stuck on the buffer.
             */

            switch (state)
            {

                /*
                 * In this state, we're in between tags.  When we next see a '<', we go
                 * into the TAG state and start accumulating into the buffer.
                 */

                case TEXT:
                    // Held text is written only if it contained a non-whitespace character. A run
                    // of pure whitespace between tags is discarded, and the formatter supplies its
                    // own line breaks.
                    if (currentChar == '<')
                    {
                        if (buffer.length() > 0)
                        {
                            if (!atBoundary)
                            {
                                output.appendLiteral(buffer.toString());
                            }
                            buffer.setLength(0);
                        }
                        buffer.append((char)currentChar);
                        state = TAG;
                    }
                    else if (currentChar == '>')
                    {
                        if (buffer.length() > 0)
                        {
                            if (pendingLinefeed)
                            {
                                flushLinefeeds();
                            }
                            else
                            {
                                output.appendLiteral(buffer.toString());
                                buffer.setLength(0);
                            }
                        }

                        buffer.append((char)currentChar);
                        output.appendLiteral(buffer.toString());
                        buffer.setLength(0);
                    }
                    else if ((currentChar == '\n') || (currentChar == '\r') || (currentChar == '\t') || (currentChar == ' '))
                    {
                        if ((currentChar == '\n') || (currentChar == '\r'))
                        {
                            // A linefeed that follows real text is kept immediately. A linefeed
                            // seen while only whitespace has been read since the last tag is held,
                            // and is written only if more text follows.
                            if (!atBoundary)
                            {
                                output.appendLiteral(buffer.toString());
                                buffer.setLength(0);
                                output.newLine();
                            }
                            else
                            {
                                pendingLinefeed = true;
                                buffer.append((char)currentChar);
                            }
                        }
                        else
                        {
                            buffer.append((char)currentChar);
                        }
                    }
                    else
                    {
                        // Any other non-space character sets the boundary state to "no".
                        atBoundary = false;

                        // If we though we might be at the end of a paragraph, this
                        // proves it isn't so, and we dump the accumulated linefeeds.
                        if (pendingLinefeed)
                        {
                            flushLinefeeds();
                            pendingLinefeed = false;
                        }
                        
                        buffer.append((char)currentChar);
                    }
                    break;

                /*
                 * We're in the first tag state to see different cases based on the
                 * second character.  A '/' indicates a closing tag, a '?' indicates
                 * a processing instruction, a '>' indicates it's a plain tag without
                 * any attributes, and a '!' indicates that this is a comment.
                 */

                case TAG:
                    // The buffer can hold whitespace from the SCRIPT state ahead of the '<'. Only
                    // the '<' is kept. The whitespace is written only when it precedes a closing
                    // tag inside an open element, and is dropped otherwise.
                    if (buffer.length() > 1)
                    {
                        char temp = buffer.charAt(buffer.length() - 1);
                        buffer.setLength(buffer.length() - 1);
                        if (inElement)
                        {
                            if (currentChar == '/')
                            {
                                output.appendLiteral(buffer.toString());
                            }
                        }
                        buffer.setLength(0);
                        buffer.append(temp);
                    }

                    if (currentChar == '/')
                    {
                        buffer.append((char)currentChar);
                        if (buffer.toString().equals("</"))
                        {
                            // A closing tag goes on its own line after child elements, or when its
                            // opening tag wrapped attributes. Otherwise it stays right after the
                            // element's text, as in <a>text</a>.
                            if ((!inElement) || (lineWrapCount > 0))
                            {
                                breakAndIndent(depth);
                            }
                            output.appendLiteral(buffer.toString());
                            buffer.setLength(0);
                            state = CLOSING_TAG;
                        }
                        else
                        {
                            System.err.println("Unxpected-1 xml " + buffer);
                        }
                    }
                    else if (currentChar == '?')
                    {
                        buffer.append((char)currentChar);
                        if (buffer.toString().equals("<?"))
                        {
                            // A processing instruction is indented one level deeper than the
                            // current depth. The matching decrement at its '>' leaves depth
                            // unchanged overall.
                            depth++;
                            breakAndIndent(depth);
                            output.appendLiteral(buffer.toString());
                            buffer.setLength(0);
                            state = PI_TAG;
                        }
                        else
                        {
                            System.err.println("Unxpected-2 xml " + buffer);
                        }
                    }
                    else if (currentChar == '!')
                    {
                        buffer.append((char)currentChar);
                        if (buffer.toString().equals("<!"))
                        {
                            state = COMMENT_BEGIN;
                        }
                        else
                        {
                            System.err.println("Unxpected-3 xml " + buffer);
                        }
                    }
                    else
                    {
                        if (buffer.toString().equals("<"))
                        {
                            // Every opening tag after the first raises depth, and the matching
                            // closing tag or '/>' lowers it again.
                            if (!firstTag)
                            {
                                depth++;
                            }
                            else
                            {
                                firstTag = false;
                            }
                            breakAndIndent(depth);
                            inElement = true;

                            output.appendLiteral(buffer.toString());
                            buffer.setLength(0);

                            // An empty tag "<>" is closed at once. Depth goes back down but never
                            // below zero.
                            if (currentChar == '>')
                            {
                                output.appendLiteral(">");
                                atBoundary = true;
                                pendingLinefeed = false;
                                if (depth > 0)
                                {
                                	depth--;
                                }
                                state = TEXT;
                            }
                            else
                            {
                                buffer.append((char)currentChar);
                                subState = 0;
                                state = TAG_NAME;
                            }
                        }
                        else
                        {
                            System.err.println("Unxpected-4 xml " + buffer);
                        }
                    }
                    break;

                /*
                 * In the COMMENT_BEGIN state, we're waiting to see if we have a comment.
                 */

                case COMMENT_BEGIN:
                    if (currentChar == '-')
                    {
                        buffer.append((char)currentChar);
                        if (buffer.toString().equals("<!-"))
                        {
                            state = COMMENT2_BEGIN;
                        }
                        else
                        {
                            System.err.println("Unxpected-5 xml " + buffer);
                        }
                    }
                    else if (currentChar == '[')
                    {
                        // Anything starting with "<![" is treated as CDATA. The "<![" stays in the
                        // buffer and is written together with the section once "]]>" is read.
                        inElement = false;
                        depth++;
                        breakAndIndent(depth);
                        buffer.append((char)currentChar);
                        state = CDATA;
                    }
                    else
                    {
                        // Any other "<!" form, such as a doctype, is read by the DOCTYPE state,
                        // which tracks nested '<' and '>' with nestDepth starting from zero.
                        if (buffer.toString().equals("<!"))
                        {
                            depth++;
                            breakAndIndent(depth);
                            output.appendLiteral(buffer.toString());
                            buffer.setLength(0);
                            if (currentChar == '>')
                            {
                                output.appendLiteral(">");
                                atBoundary = true;
                                pendingLinefeed = false;
                                depth--;
                                state = TEXT;
                            }
                            else
                            {
                                buffer.append((char)currentChar);
                                nestDepth = 0;
                                subState = 0;
                                atBoundary = false;
                                state = DOCTYPE;
                            }
                        }
                        else
                        {
                            System.err.println("Unxpected-6 xml " + buffer);
                        }
                    }
                    break;

                /*
                 * In the COMMENT2_BEGIN state, we've seen '<!-' so there's just one more
                 * character to go if we're really going into a comment.  This state should
                 * be entered only if the tag name was exactly '<!-'.
                 */

                case COMMENT2_BEGIN:
                    // Depth is raised and a line is started before the fourth character is known.
                    // Every exit from here or from COMMENT lowers depth again.
                    depth++;
                    breakAndIndent(depth);
                    if (currentChar == '-')
                    {
                        buffer.append((char)currentChar);
                        if (buffer.toString().equals("<!--"))
                        {
                            output.appendLiteral(buffer.toString());
                            buffer.setLength(0);
                            state = COMMENT;
                        }
                        else
                        {
                            System.err.println("COMMENT_BEGIN Unxpected-1 xml " + buffer);
                        }
                    }
                    else
                    {
                        // "<!-" not followed by '-' is written as is. The rest is read as a
                        // comment and ends only at "-->".
                        output.appendLiteral(buffer.toString());
                        buffer.setLength(0);
                        if (currentChar == '>')
                        {
                            output.appendLiteral(">");
                            depth--;
                            atBoundary = true;
                            pendingLinefeed = false;
                            state = TEXT;
                        }
                        else
                        {
                            buffer.append((char)currentChar);
                            state = COMMENT;
                        }
                    }
                    break;

                /*
                 * This state holds the content after an opening tag.  Once we see
                 * a '<', we leave it in the buffer and switch to the TAG state.
                 */

                case SCRIPT:
                    // Unlike TEXT, whitespace seen before the '<' stays in the buffer, so the TAG
                    // state can decide whether to keep it.
                    if (currentChar == '<')
                    {
                        if (buffer.length() > 0)
                        {
                            if (!atBoundary)
                            {
                                output.appendLiteral(buffer.toString());
                                buffer.setLength(0);
                            }
                        }
                        buffer.append((char)currentChar);
                        state = TAG;
                    }
                    else if (currentChar == '>')
                    {
                        if (buffer.length() > 0)
                        {
                            output.appendLiteral(buffer.toString());
                            buffer.setLength(0);
                        }
                        output.appendLiteral(">");
                    }
                    else if ((currentChar == '\n') || (currentChar == '\r') || (currentChar == '\t') || (currentChar == ' '))
                    {
                        buffer.append((char)currentChar);
                    }
                    else
                    {
                        atBoundary = false;
                        buffer.append((char)currentChar);
                    }
                    break;

                /*
                 * We read the tag name in this state until we see whitespace, which
                 * starts the attributes, or the '>' that ends the tag.  An empty
                 * element ('/>') returns to the TEXT state, any other tag goes on to
                 * the SCRIPT state.
                 */

                case TAG_NAME:
                    // subState 0 marks a freshly started tag name, so the wrap counters reset
                    // here. The attribute states come back with subState 1, so the counters
                    // survive until the closing tag checks lineWrapCount.
                    if (subState == 0)
                    {
                        lineWrapCount = 0;
                        attrCount = 0;
                    }
                    if (currentChar == '/')
                    {
                        if (buffer.length() > 0)
                        {
                            output.appendLiteral(buffer.toString());
                            buffer.setLength(0);
                        }
                        buffer.append((char)currentChar);
                    }
                    else if (currentChar == '>')
                    {
                        // A '/' just before '>' closes an empty element. The text before the '/'
                        // is written only if it is not blank, so "<a  />" comes out as "<a/>".
                        if (buffer.toString().endsWith("/"))
                        {
                            if (buffer.length() > 1)
                            {
                                if (!isBlank(buffer, 0, buffer.length() - 1))
                                {
                                    buffer.setLength(buffer.length() - 1);
                                    output.appendLiteral(buffer.toString());
                                }
                            }
                            output.appendLiteral("/>");
                            state = TEXT;
                            pendingLinefeed = false;
                            atBoundary = true;
                            inElement = false;
                            depth--;
                        }
                        else
                        {
                            if (buffer.length() > 0)
                            {
                                output.appendLiteral(buffer.toString());
                                buffer.setLength(0);
                                inElement = true;
                            }
                            output.appendLiteral(">");
                            atBoundary = true;
                            state = SCRIPT;
                        }
                        buffer.setLength(0);
                    }
                    else if ((currentChar == '\n') || (currentChar == '\r') || (currentChar == '\t') || (currentChar == ' '))
                    {
                        // Whitespace after the name is held rather than written, so the attribute
                        // state can replace it with a single space or a wrapped line.
                        if (buffer.length() > 0)
                        {
                            output.appendLiteral(buffer.toString());
                            buffer.setLength(0);
                        }
                        buffer.append((char)currentChar);
                        atBoundary = true;
                        state = TAG_ATTRIBUTE;
                        subState = 0;
                    }
                    else if (currentChar == ':')
                    {
                        if (buffer.length() > 0)
                        {
                            output.appendLiteral(buffer.toString());
                            buffer.setLength(0);
                            output.appendLiteral(":");
                        }
                        else
                        {
                            output.appendLiteral(":");
                        }
                    }
                    else
                    {
                        buffer.append((char)currentChar);
                    }
                    break;

                /*
                 * We enter this state after we've seen the '</' characters to start a
                 * closing tag.  We sit in here until we see the remainder of the
                 * element's name and the ending '>' character, then we go to the
                 * TEXT state.
                 */

                case CLOSING_TAG:
                    if (currentChar == '/')
                    {
                        if (buffer.length() > 0)
                        {
                            output.appendLiteral(buffer.toString());
                            buffer.setLength(0);
                        }
                        output.appendLiteral("/");
                    }
                    else if (currentChar == '>')
                    {
                        if (buffer.length() > 0)
                        {
                            output.appendLiteral(buffer.toString());
                            buffer.setLength(0);
                            inElement = false;
                        }
                        output.appendLiteral(">");
                        depth--;
                        atBoundary = true;
                        pendingLinefeed = false;
                        state = TEXT;
                    }
                    else if (currentChar == '<')
                    {
                        if (buffer.length() > 0)
                        {
                            output.appendLiteral(buffer.toString());
                            buffer.setLength(0);
                        }
                        buffer.append("<");
                        depth--;
                        inElement = false;
                        state = TAG;
                    }
                    else if (currentChar == ':')
                    {
                        if (buffer.length() > 0)
                        {
                            output.appendLiteral(buffer.toString());
                            buffer.setLength(0);
                            output.appendLiteral(":");
                        }
                        else
                        {
                            output.appendLiteral(":");
                        }
                    }
                    else
                    {
                        buffer.append((char)currentChar);
                    }
                    break;

                /*
                 * The COMMENT state is where we come to after seeing '<!--' and we stay
                 * here until we see '-->', which puts us back in the TEXT state.
                 */

                case COMMENT:
                    if (currentChar == '>')
                    {
                        // The comment ends only at "-->". A '>' without "--" before it stays in
                        // the comment text, and the body is written unchanged.
                        if (buffer.toString().endsWith("--"))
                        {
                            buffer.setLength(buffer.length() - 2);
                            if (buffer.length() > 0)
                            {
                                output.appendLiteral(buffer.toString());
                                buffer.setLength(0);
                            }
                            output.appendLiteral("-->");
                            depth--;
                            atBoundary = true;
                            pendingLinefeed = false;
                            state = TEXT;
                        }
                        else
                        {
                            buffer.append((char)currentChar);
                        }
                    }
                    else
                    {
                        buffer.append((char)currentChar);
                    }
                    break;

                /*
                 * The PI_TAG state starts when we see "<?" and ends when we see "?>".
                 * The contents of the tag are passed on unchanged.
                 */

                case PI_TAG:
                    if (currentChar == '>')
                    {
                        // The instruction ends at the first '>', whether or not a '?' comes before
                        // it. Both paths lower depth.
                        if (buffer.toString().endsWith("?"))
                        {
                            buffer.setLength(buffer.length() - 1);
                            if (buffer.length() > 0)
                            {
                                output.appendLiteral(buffer.toString());
                                buffer.setLength(0);
                            }
                            output.appendLiteral("?>");
                            atBoundary = true;
                            pendingLinefeed = false;
                            depth--;
                            state = TEXT;
                        }
                        else
                        {
                            if (buffer.length() > 0)
                            {
                                output.appendLiteral(buffer.toString());
                                buffer.setLength(0);
                            }
                            output.appendLiteral(">");
                            atBoundary = true;
                            pendingLinefeed = false;
                            depth--;
                            state = TEXT;
                        }
                    }
                    else
                    {
                        buffer.append((char)currentChar);
                    }
                    break;

                /*
                 * After seeing a space in the tag state, we transition into the
                 * tag attribute state.
                 */

                case TAG_ATTRIBUTE:
                    if (currentChar == '=')
                    {
                        // subState 1 means a name has started, so whitespace between the name and
                        // '=' is trimmed away. Before any name, the buffer is written unchanged.
                        if (subState == 1)
                        {
                            output.appendLiteral(buffer.toString().trim());
                        }
                        else
                        {
                            output.appendLiteral(buffer.toString());
                        }
                        buffer.setLength(0);
                        output.appendLiteral("=");
                        state = TAG_VALUE;
                        subState = 0;
                        atBoundary = true;
                    }
                    else if ((currentChar == '\n') || (currentChar == '\r') || (currentChar == '\t') || (currentChar == ' '))
                    {
                        if (subState == 0)
                        {
                            buffer.append((char)currentChar);
                        }
                        else
                        {
                            buffer.append((char)currentChar);
                        }
                    }
                    else if (currentChar == '>')
                    {
                        if (buffer.length() > 0)
                        {
                            // Whitespace alone before '>' is dropped, so "<a  >" becomes "<a>".
                            if ((subState != 0) || (!isBlank(buffer, 0, buffer.length())))
                            {
                                output.appendLiteral(buffer.toString());
                            }
                            buffer.setLength(0);
                        }
                        output.appendLiteral(">");
                        atBoundary = true;
                        state = SCRIPT;
                    }
                    else if ((currentChar == '/') && (subState == 0) && (isBlank(buffer, 0, buffer.length())))
                    {
                        buffer.append((char)currentChar);
                        atBoundary = false;
                        state = TAG_NAME;
                        subState = 1;
                    }
                    else if (currentChar == ':')
                    {
                        if (buffer.length() > 0)
                        {
                            output.appendLiteral(buffer.toString());
                            buffer.setLength(0);
                            output.appendLiteral(":");
                            atBoundary = true;
                            subState = 1;
                        }
                        else
                        {
                            output.appendLiteral(":");
                            subState = 1;
                        }
                    }
                    else
                    {
                    	
                        // The first character of a new attribute decides its line. The held
                        // whitespace is replaced either by one space or by a line break plus
                        // indentation one level deeper than the tag. With wrapping off, the space
                        // is always used.
                        if (subState == 0)
                        {
                            boolean fitsLine = true;
                            if (wrapping)
                            {
                                // Wrap once the current line is already longer than the wrap column.
                                int lastIndex = output.outputBuffer.lastIndexOf("\n");
                                // lastIndexOf gives -1 when there is no newline yet, so in both
                                // cases the difference is the current line's length plus one. For
                                // a '\n' at index 10 and a length of 76, the difference is 66,
                                // which exceeds 65; the line holds 65 characters.
                                if ((output.outputBuffer.length() - lastIndex) > wrapColumn)
                                {
                                    fitsLine = false;
                                }
                                else
                                {
                                    fitsLine = true;
                                }
                            }
                            if (!fitsLine)
                            {
                                breakLine();
                                indent(depth + 1);
                                buffer.setLength(0);
                                lineWrapCount++;
                            }
                            else
                            {
                                output.appendLiteral(" ");
                                buffer.setLength(0);
                            }
                            attrCount++;
                        }
                        buffer.append((char)currentChar);
                        subState = 1;
                        atBoundary = false;
                    }
                    break;

                /*
                 * The TAG_VALUE state is entered once we've seen the '=' character
                 * while we're in the TAG_ATTRIBUTE state.  This state will complete
                 * once we see the beginning of a value, which is typically a single
                 * or double quote.  We then transition into the TAG_NAME state to
                 * consume the remainder of the tag.
                 */

                case TAG_VALUE:

                    if (subState == 0)
                    {
                        if ((currentChar == '\n') || (currentChar == '\r') || (currentChar == '\t') || (currentChar == ' '))
                        {
                            buffer.append((char)currentChar);
                        }
                        else if ((currentChar == '"') || (currentChar == '\''))
                        {
                            // atBoundary was set at the '=', and whitespace does not clear it.
                            if (atBoundary)
                            {
                                // Discard any whitespace between the '=' and the quote.
                                buffer.setLength(0);

                                // Remember the quote character.
                                quoteChar = currentChar;
                                output.appendLiteral(String.valueOf((char)quoteChar));

                                // From now on we're hunting for the closing quote.
                                subState = 1;
                            }
                            else
                            {
                                // Otherwise treat the quote as the start of an unquoted
                                // value and transition into the unquoted value state.
                                if (buffer.length() > 0)
                                {
                                    output.appendLiteral(buffer.toString());
                                    buffer.setLength(0);
                                }
                                buffer.append((char)currentChar);
                                atBoundary = false;
                                state = TAG_VALUE_NAME;
                            }

                        }
                        else
                        {
                            // This character is just like any other, so accumulate
                            // it and switch to the state that reads an unquoted value.
                            if (buffer.length() > 0)
                            {
                                output.appendLiteral(buffer.toString());
                                buffer.setLength(0);
                            }
                            buffer.append((char)currentChar);
                            atBoundary = false;
                            state = TAG_VALUE_NAME;
                        }
                    }
                    else
                        // In this sub-state, we're hunting for the end of the attribute
                        // value.  We just accumulate values until we find a matching
                        // quote character, then we move back into the TAG_NAME state to handle
                        // the remaining tag characters so that we can see if it's a
                        // terminating tag character or a whitespace character.
                        if (currentChar == quoteChar)
                        {
                            if (buffer.length() > 0)
                            {
                                output.appendLiteral(buffer.toString());
                                buffer.setLength(0);
                            }
                            output.appendLiteral(String.valueOf((char)currentChar));
                            state = TAG_NAME;
                            subState = 1;
                        }
                        else
                            // If we see a '<' while waiting for the end quote, it's an error
                            // so we transition into the TAG state and hope for the best.
                            if (currentChar == '<')
                            {
                                if (buffer.length() > 0)
                                {
                                    output.appendLiteral(buffer.toString());
                                    buffer.setLength(0);
                                }
                                buffer.append((char)currentChar);
                                atBoundary = true;
                                state = TAG;
                            }
                            else
                            {
                                // This is just some random character, so accumulate and
                                // continue looking for the end quote.
                                buffer.append((char)currentChar);
                            }
                    break;

                /*
                 * The DOCTYPE state looks for the end of the doctype tag.  We just try
                 * to handle it in a general fashion by just accumulating text and
                 * sort of ignoring the fact that it's not the standard "tag" form
                 */

                case DOCTYPE:
                    // Each '<' inside the doctype, as in an internal subset, starts a new line and
                    // raises nestDepth. Whitespace held just before it is dropped.
                    if (currentChar == '<')
                    {
                        // Just like in the TEXT state, we may end up not emitting
                        // this, but if we know that we have to, then we add it.
                        if (atBoundary)
                        {
                            buffer.setLength(0);
                        }
                        else
                        {
                            output.appendLiteral(buffer.toString());
                            buffer.setLength(0);
                            atBoundary = true;
                        }
                        subState = 1;
                        breakLine();
                        nestDepth++;
                        buffer.append((char)currentChar);
                        output.appendLiteral(buffer.toString());
                        buffer.setLength(0);
                        atBoundary = false;
                    }
                    else if (currentChar == '>')
                    {
                        // The doctype ends at the '>' that takes nestDepth below zero. For
                        // "<!DOCTYPE a [<!ELEMENT a ANY>]>", the inner '>' brings it back to 0 and
                        // the final '>' takes it to -1.
                        nestDepth--;
                        if (nestDepth < 0)
                        {
                            // subState becomes 1 at any inner '<' or '>', so the closing '>' gets
                            // its own line only for doctypes that contain such markup.
                            if (subState != 0)
                            {
                                if (atBoundary)
                                {
                                    buffer.setLength(0);
                                }
                                else
                                {
                                    output.appendLiteral(buffer.toString());
                                    buffer.setLength(0);
                                    atBoundary = true;
                                }
                                breakLine();
                            }

                            buffer.append((char)currentChar);
                            output.appendLiteral(buffer.toString());
                            subState = 1;
                            buffer.setLength(0);
                            atBoundary = true;
                            pendingLinefeed = false;
                            depth--;
                            state = TEXT;
                        }
                        else
                        {
                            if (atBoundary)
                            {
                                buffer.setLength(0);
                            }
                            buffer.append((char)currentChar);
                            output.appendLiteral(buffer.toString());
                            subState = 1;
                            buffer.setLength(0);
                            atBoundary = true;
                        }
                    }
                    else if ((currentChar == '\n') || (currentChar == '\r') || (currentChar == '\t') || (currentChar == ' '))
                    {
                        buffer.append((char)currentChar);
                    }
                    else
                    {
                        // Whitespace is held until the next character and then written with it.
                        // Whitespace directly before '<' or '>' is dropped.
                        buffer.append((char)currentChar);
                        output.appendLiteral(buffer.toString());
                        buffer.setLength(0);
                        atBoundary = true;
                    }
                    break;

                /*
                 * The CDATA state simply waits until we find a terminating ]]>
                 * before it passes on the characters without filtering them.
                 */

                case CDATA:
                    // Characters pass through unchanged, and the section ends at the first "]]>".
                    buffer.append((char)currentChar);
                    if (buffer.toString().endsWith("]]>"))
                    {
                        output.appendLiteral(buffer.toString());
                        buffer.setLength(0);
                        atBoundary = true;
                        pendingLinefeed = false;
                        depth--;
                        state = TEXT;
                    }
                    break;
                    
                    case TAG_VALUE_NAME:
                    	if (currentChar == '<')
                        {
                            if (buffer.length() > 0)
                            {
                                output.appendLiteral(buffer.toString());
                                buffer.setLength(0);
                            }
                            buffer.append((char)currentChar);
                            state = TAG;
                        }
                        else if ((currentChar == '\n') || (currentChar == '\r') || (currentChar == '\t') || (currentChar == ' '))
                        {
                            if (buffer.length() > 0)
                            {
                                output.appendLiteral(buffer.toString());
                                buffer.setLength(0);
                            }
                            buffer.append((char)currentChar);
                            atBoundary = true;
                            state = TAG_ATTRIBUTE;
                            subState = 0;
                        }
                        else if (currentChar == '>')
                        {
                            if (buffer.length() > 0)
                            {
                                output.appendLiteral(buffer.toString());
                                buffer.setLength(0);
                            }
                            output.appendLiteral(">");
                            atBoundary = true;
                            state = SCRIPT;
                        }
                        else if (currentChar == '/')
                        {
                            if (buffer.length() > 0)
                            {
                                output.appendLiteral(buffer.toString());
                                buffer.setLength(0);
                            }
                            buffer.append((char)currentChar);
                            atBoundary = false;
                            state = TAG_NAME;
                            subState = 1;
                        }
                        else
                        {
                            buffer.append((char)currentChar);
                        }
                    	break;

            } // End of switch

            // Keep track of the position of the current character in the overall stream.

            charIndex++;

        } // End of while

        if (charIndex == selectedRange.first)
        {
            result.first = output.outputBuffer.length() + buffer.length();
        }
        if (charIndex == selectedRange.second)
        {
            result.second = output.outputBuffer.length() + buffer.length();
        }

        // If there's anything left in the output buffer, we dump it out.
        // All of the intermediate states take care of dumping the buffer
        // properly, but the TEXT state waits until it knows what to do.

        if (buffer.length() > 0)
        {
            output.appendLiteral(buffer.toString());
            buffer.setLength(0);
        }
        
        output.flushBuffer();

        return result;
    } // Name: format 

    /**
     * Returns "true" if the buffer contains nothing but whitespace characters.
     *
     * @param buffer The StringBuilder we're scanning.
     * @param start Not used; scanning always begins at the first character.
     * @param end The position in the buffer to stop scanning at.  This is the
     * first character that is NOT scanned in.
     */
    private static boolean isBlank (StringBuilder buffer, int start, int end)
    {
        // An end of 0 checks nothing and returns true.
        for (int i = 0; i < end; i++)
        {
            char ch = buffer.charAt(i);
            if ((ch == '\n') || (ch == '\r') || (ch == '\t') || (ch == ' '))
            {
                /* This is OK */
            }
            else
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Do a line break, unless the immediately preceding thing emitted to the
     * output was a linefeed.
     */
    private void breakLine ()
    {
        // With wrapping off, this does nothing and newlinePending keeps its value.
        if (wrapping)
        {
            if (!newlinePending)
            {
                output.newLine();
            }
            newlinePending = false;
        }
    }

    /**
     * Make a new line, and indent to the proper level.
     *
     * @param level The nesting depth.
     */
    private void breakAndIndent (int level)
    {
        if (wrapping)
        {
            if (output.outputBuffer.length() > 0)
            {
                // A break is made only right after a '>', so a tag that follows text stays on the
                // same line, as with <b/> in "<a>text<b/>".
                if (output.outputBuffer.charAt(output.outputBuffer.length() - 1) == '>')
                {
                    breakLine();

                    // Items before the first element, such as a comment after a leading processing
                    // instruction, get a line break but no indentation.
                    if (!firstTag)
                    {
                        indent(level);
                    }
                }
            }
            // This is cleared even when no break was made, so a later breakLine will emit a
            // newline.
            newlinePending = false;
        }
    }

    /**
     * Insert enough indentation for a given depth.
     *
     * @param count The nesting depth.
     */
    private void indent (int count)
    {
        if (wrapping)
        {
            for (int n = 0; n < count; n++)
            {
                output.appendText(indentString);
            }
        }
    }
   
}
