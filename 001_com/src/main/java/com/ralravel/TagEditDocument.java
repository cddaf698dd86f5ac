/*
 * Plain-text XML editor document that, unless rawMode is set, rewrites certain single typed
 * characters. A '>' ending an open start tag gets the matching end tag, '=' after an attribute
 * name gets a pair of quotes, '"' typed before an existing closing quote steps over it, '-' after
 * '<!-' completes a comment, and Enter copies the line's leading whitespace plus an indent.
 * isUnclosedTag scans from the last '<' and leaves the tag name, last quote character and parse
 * fields that insertString reads. Text staged with appendText and newLine replaces the whole
 * content on flushBuffer.
 */
package com.ralravel;

import javax.swing.JEditorPane;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.GapContent;
import javax.swing.text.PlainDocument;

/** Editor document that closes tags, adds attribute quotes and indents new lines while XML is typed. */

public final class TagEditDocument extends PlainDocument {
	private JEditorPane editorPane=null;
	
	/**
	 * Staging text that reaches the document only through flushBuffer.
	 */
	StringBuilder outputBuffer=new StringBuilder(8192);
	private int quoteChar='"'; //quote character of the attribute value last seen while parsing a tag
	private StringBuffer openTagName=new StringBuffer();
	public boolean rawMode=false;
	/**
	 * Outputs of the last isUnclosedTag scan; only the quote branch of insertString reads them
	 * after the call.
	 */
	private int parseFlag=-1;
	private int parseState=-1;
	
	public final void newLine()
	{
		outputBuffer.append("\n");
	}
	
	public final void appendText(String text)
	{
		outputBuffer.append(text);
	}
	
	public final void appendLiteral(String text)
	{
		appendText(text);
	}
	
	public final void flushBuffer() throws BadLocationException
	{
		// Replaces the entire content; insertString special-cases only the exact strings '>', '=',
		// '"', '-' and a newline, so longer buffered text goes in unchanged.
		this.remove(0,getLength());
		this.insertString(0,outputBuffer.toString(),null);
		outputBuffer.setLength(0);
	}
	
	public TagEditDocument(JEditorPane editorPane) {
			super(new GapContent(1024));
			// Sets the end-of-line property to a bare newline and a tab size of 3, matching the
			// default three-space indent.
			super.putProperty("__EndOfLine__","\n");
			super.putProperty("tabSize",3); 
			this.editorPane=editorPane;
	}

	/** Insert a tag according to xml rules into document. */
	public final void insertString(int offset,String str,AttributeSet set) throws BadLocationException 
	{
		// Reset so that the quote branch never reads a stale result from an earlier scan.
		parseFlag=-1;
		parseState=-1;
		//handle raw mode case otherwise we erase user mods
		if (rawMode) 
		{
			super.insertString(offset, str, set);
			return;
		}
		
		
		//handle nice autocorrecting >
		if (str.equals(">")) 
		{
			// Example: with the text '<item', typing '>' scans '<item>', which ends in state 6
			// with openTagName 'item', so '></item>' is inserted and the caret is set just past
			// the typed '>', between the two tags.
			int mark=editorPane.getCaret().getDot();
			StringBuffer buf=new StringBuffer(str);
			String content=getText(0,offset);
			/* Check before the caret is next "<" */
			int p=content.lastIndexOf('<',offset);
			if (p>=0 && p<content.length()-1) 
			{
				String sub=content.substring(p,content.length());
				char innertag_char=sub.charAt(1);
				if (isUnclosedTag(sub+">",0)) 
				{
					char endchar=sub.charAt(sub.length()-1);
					// Don't insert a close tag if the last character is '-' or '/', the latter should be added by the user
					if (endchar!='/' && endchar!='-' && openTagName.length()>0) {
						buf.append("</").append(openTagName).append(">"); //close the tag with a newly added >
					}
				}
			}
			super.insertString(offset, buf.toString(), set);
			editorPane.getCaret().setDot(mark+1);
			return;
		}
		else if (str.equals("="))
		{
			// Example: with '<a href', typing '=' ends the scan in state 10 with a name read, so
			// '=""' is inserted; only that three-character result moves the caret between the
			// quotes.
			int mark=editorPane.getCaret().getDot();
			StringBuffer buf=new StringBuffer(str);
			String content=getText(0,offset);
			
			//Find tagName
			int p=content.lastIndexOf('<',offset);
			if (p>=0 && p<content.length()-1) 
			{
				String sub=content.substring(p,content.length());
				char innertag_char=sub.charAt(1);
				if (isUnclosedTag(sub+"=",1)) 
				{
					char endchar=sub.charAt(sub.length()-1);
					// Don't insert a pair of "" quotes if the last character is '-' or '/'
					if (endchar!='/' && endchar!='-') {
						buf.append("\"\"");
					}
				}
			}
			str=buf.toString();
			super.insertString(offset, str, set);
			if (str.length()==3) editorPane.getCaret().setDot(mark+2);
			return;
		}
		else if (str.equals("\""))
		{
			// The buffer is emptied only when the next character is '"' and the tag up to the
			// caret ends inside an attribute value opened with '"' (flag 1, state 11). Inserting
			// the empty string adds nothing, and the caret steps over the existing quote unless
			// the character before the caret is also a quote.
			int mark=editorPane.getCaret().getDot();
			StringBuffer buf=new StringBuffer(str);
			//Insert one ", but not when an extra " is pressed.
			if (getLength()>offset) 
			{
				String restContent=getText(0,offset+1);
				if (restContent.endsWith("\"")) {
					int p=restContent.lastIndexOf('<',offset);
					if (p>=0 && p<restContent.length()-2) {
						String sub=restContent.substring(p,restContent.length()-1);
						isUnclosedTag(sub,11);
						if (parseFlag==1 && parseState==11) {
							if (restContent.charAt(restContent.length()-1)=='"') {
								if (quoteChar==34) { //"
									buf.setLength(0);
									if (!sub.endsWith("\"")) editorPane.getCaret().setDot(mark+1);
								}
							}
						}
					}
				}
			}
			str=buf.toString();
		}
		else if (str.equals("-"))
		{
			// Example: with '<!-', typing '-' inserts '--->', giving '<!---->' with the caret
			// between '<!--' and '-->'.
			int mark=editorPane.getCaret().getDot();
			StringBuffer buf=new StringBuffer(str);
			String content=getText(0,offset);
			/* Check before the caret is next "<" */
			int p=content.lastIndexOf('<',offset);
			if (p>=0 && p<content.length()-1) 
			{
				String sub=content.substring(p,content.length());
				if (sub.equals("<!-")) {
					buf.append("-->");
				} 
			}
			super.insertString(offset, buf.toString(), set);
			editorPane.getCaret().setDot(mark+1);
			return;
		}
		//Handle enter formatting
		else if (str.equals("\n")) { 
			// Example: on the line '   <item>', Enter inserts a newline, the three leading spaces
			// and one indent step; a line with no '<' or '>' only keeps its leading whitespace.
			StringBuffer edtBuf=new StringBuffer(str);
			
			Element rootLine=getDefaultRootElement();
			Element line=rootLine.getElement(rootLine.getElementIndex(offset));
			int startOffset=line.getStartOffset();
			int endOffset=line.getEndOffset();
			
			String subContent=getText(startOffset,offset-startOffset); //until caret offset
			//get preceding white spaces if there are
			boolean endWhitespaceSequence=false;
			for (int i=0;i<subContent.length() && !endWhitespaceSequence;i++) 
			{ 
				char c=subContent.charAt(i);
				if (c!='\n' && c!='\f' && c!='\r' && Character.isWhitespace(c)) 
				{
					edtBuf.append(c);
				}
				else 
				{
					endWhitespaceSequence=true;
				}
			}
			
			//fillin tabs preceding enter
			int unclosedStartTagsNr=subContent.lastIndexOf("<");
			int unclosedEndTagsNr=subContent.lastIndexOf(">");
			// The last '<' lying after the last '>' means Enter was pressed inside an unfinished
			// tag: inside '<!--' the continuation gets four spaces, otherwise one indent step.
			if (unclosedEndTagsNr< unclosedStartTagsNr) 
			{
				if (subContent.lastIndexOf("<!--")==unclosedStartTagsNr) {
					edtBuf.append("    ");
				}
				else 
				{
					edtBuf.append(getIndentString());
				}
			} 
			else if (subContent.lastIndexOf("<!--")!=unclosedStartTagsNr && subContent.lastIndexOf("-->")!=unclosedEndTagsNr) //no indent after an inline comment -->
			{
				int unclosedStartTagsEndNr=subContent.lastIndexOf("</");
				int startElementTagsNr=subContent.lastIndexOf("/>"); //geen idee of startElementsTagsNr error catching voldoende..
				// No extra indent follows a line whose last tag is an end tag '</...>' or
				// self-closing '.../>'.
				if (unclosedStartTagsEndNr != unclosedStartTagsNr && startElementTagsNr+1!=unclosedEndTagsNr) {
					edtBuf.append(getIndentString());
				} 
			}
			str=edtBuf.toString();;
		}
		super.insertString(offset, str, set);
	}
	
	/**
	 * The default is three spaces; an EditorSettings under the 'formatOptions' client property
	 * switches to one tab when wrapLines is 1, also setting the document tab size to indentSize,
	 * and otherwise to indentSize spaces.
	 */
	private String getIndentString() {
		String indentString="   ";
		if (editorPane!=null && editorPane.getClientProperty("formatOptions") instanceof EditorSettings) {
			EditorSettings options=(EditorSettings)editorPane.getClientProperty("formatOptions");
			if (options.wrapLines==1) {
				indentString="\t";
				super.putProperty("tabSize",options.indentSize);
			} else {
				StringBuffer indString=new StringBuffer();
				for (int i=0;i<options.indentSize;i++) {
					indString.append(" ");
				}
				indentString=indString.toString();
			}
		}
		return indentString;
	}
	
	/**
	 * Returns true only when the final character ends the scan at the requested stop: a '>' in
	 * state 6 for stop state 0, or an '=' after an attribute name in state 10 for stop state 1.
	 * Any other stop state always yields false but still leaves the parse fields set. State 6
	 * reads the tag name, 10 the gap between attributes and 11 an attribute value; content needs
	 * at least two characters.
	 */
	private boolean isUnclosedTag(String content, int parseState_stopState) {
		openTagName.setLength(0);
		char tmpstr1=content.charAt(1);
		// End tags, comments, declarations, processing instructions and the empty '<>' are never
		// reported as unclosed.
		if (tmpstr1!='/' && tmpstr1!='!' && tmpstr1!='?') {
			if (tmpstr1=='>')
				return false;
			parseFlag=0;
			parseState=6;
			int p=1; //start parsing at position> 0
			while (p<content.length()) {
				char c=content.charAt(p);
				switch (parseState) {
					case 6 :
						if (c=='>') {
							if (p==content.length()-1 && parseState_stopState==0) return true;
							return false;
						}
						else if (c=='/') {
							return false; //we assume if we have '/', we don't have to close the tag, eg. <name />
						} else  {
							// Whitespace right after '<' means there is no tag name, so nothing is
							// reported.
							if (parseFlag==0) {
								if (c=='\n' || c=='\r' || c=='\t' || c==' ') return false;
									openTagName.append(c);
									parseFlag=1;
							}
							else {
								if (c=='\n' || c=='\r' || c=='\t' || c==' ') {
									parseState=10;
									parseFlag=0;
								}
								else openTagName.append(c);
							}
						}
					break;
					case 10 :
						if (c=='=' && parseFlag==1) {
							if (p==content.length()-1 && parseState_stopState==1) return true;
							parseFlag=0;
							parseState=11;
						}
						else if (c=='\n' || c=='\r' || c=='\t' || c==' ') {} //skip
						else if (c=='"' || c=='\'') {
							quoteChar=c;
							parseFlag=1;
							parseState=11;
						}
						else if (c=='>')
							return false;
						else {
							parseFlag=1;
						}
					break;
					case 11 :
						if (parseFlag==0) {
							if (c=='\n' || c=='\r' || c=='\t' || c==' ') {}
							else if (c=='"' || c=='\'') {
								quoteChar=c;
								parseFlag=1;
							}
							else parseFlag=1;
						}
						else {
							// Only the quote character that opened the value closes it, returning
							// to state 6 with flag 1 so that a following '>' or whitespace is
							// handled there.
							if (c==quoteChar) {
								parseFlag=1;
								parseState=6;
							}
						} 
				}
				p++;
			}
			return false;
		}
		else { 
			return false;
		}
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.text.AbstractDocument#removeUpdate(javax.swing.text.AbstractDocument.DefaultDocumentEvent)
	 */
	protected final void removeUpdate(AbstractDocument.DefaultDocumentEvent event) 
	{
		super.removeUpdate(event);
	}
}
