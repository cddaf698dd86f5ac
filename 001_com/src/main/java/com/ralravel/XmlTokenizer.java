/*
 * Splits the characters of a Reader into XML-style tokens, one per call to nextToken. A state
 * machine does the work: the state field picks how each character is read (content, tag opening,
 * comment, processing instruction, declaration, CDATA, tag and attribute names, attribute values,
 * closing tags), and the text buffer holds the characters of the token being built. Tokens are not
 * allocated per call. The shared token and pendingToken objects are overwritten, and when one
 * character ends two tokens, the second waits in pendingToken for the next call. reset points the
 * tokenizer at a range of a Swing Document, and each emitted token's mode is set to the offset
 * just past its last character.
 */
package com.ralravel;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * <B>XmlTokenizer</B> tokenizes XML from a given <B>reader</B> object based on
 * the current state.
 */
public final class XmlTokenizer {
	/**
	 * Offset just past the last character read. reset seeds it with the range start and the loop
	 * adds one per character, so every mode value taken from it is a document offset.
	 */
	int position = 0;
	/**
	 * Last character read, or -1 once the reader is exhausted.
	 */
	private int currentChar;
	Reader reader;
	/**
	 * Holds one of the STATE_ constants and selects the case in nextToken that handles the next
	 * character.
	 */
	int state = STATE_CONTENT;

	/**
	 * The values only need to be distinct, since the switch in nextToken matches on them.
	 */
	static final int STATE_CONTENT = 1;
	static final int STATE_TAG_BR = 2;
	static final int STATE_ADL_BEGIN = 3;
	/**
	 * Its meaning depends on the state. In STATE_INST_ATR_VALUE, 0 means the opening quote has not
	 * been read. In STATE_INST_ATR, 0 means no non-blank attribute character has been read.
	 */
	int quoteOpen = 0;

	static final int STATE_COMMENT_BEGIN = 4;
	static final int STATE_COMMENT = 8;

	/**
	 * Reads the body of a "<!" declaration that is neither a comment nor CDATA, tracking nested
	 * angle brackets in nestDepth.
	 */
	static final int STATE_CDATA_NEST_BEGIN = 12;
	static final int STATE_CDATA_BEGIN = 13;
	static final int STATE_CDATA = 14;

	static final int STATE_INST_BEGIN = 9;
	static final int STATE_INST_NAME = 6;
	static final int STATE_INST_NAME_NS = 7;
	static final int STATE_INST_NAME_SPACE = 5;
	static final int STATE_INST_ATR = 10;
	static final int STATE_INST_ATR_VALUE = 11;
	/**
	 * Quote character that closes the current attribute value. It is taken from the opening quote.
	 */
	private int quoteChar = '\"';
	/**
	 * True while the buffered content holds only spaces, tabs, CR and LF. It decides whether
	 * content is emitted as index 3 or index 0, or is dropped in STATE_INST_NAME_SPACE.
	 */
	boolean whitespaceOnly = true;
	/**
	 * Count of unclosed '<' inside a declaration body. The declaration ends when a '>' takes it
	 * below zero.
	 */
	int nestDepth = 0;
	/**
	 * Characters of the token being built. It is cleared after each emit.
	 */
	StringBuffer text = new StringBuffer();
	/**
	 * Returned by nextToken and overwritten on the next call, so a caller must read its fields
	 * before calling again. index -1 means this call has not yet finished a token.
	 */
	XmlToken token = new XmlToken(0, 0, 0, "", -1, 0);
	/**
	 * Holds the second token when one character finishes two. hasPending makes the next call
	 * return it without reading.
	 */
	XmlToken pendingToken = new XmlToken(0, 0, 0, "", -1, 0);
	boolean hasPending = false;
	public XmlTokenizer(Reader reader) {
		// position stays 0, so offsets count from the reader's start until reset is called.
		this.reader = reader;
	}

	/**
	 * Restarts scanning in content state at offset start of the document, reading up to offset end.
	 * Token positions then count from start.
	 */
	public final void reset(Document doc, int start, int end) throws BadLocationException {
		// getText runs before any field changes, so a range outside the document throws
		// BadLocationException and leaves the tokenizer as it was.
		this.reader = new StringReader(doc.getText(start, end - start));
		this.position = start;
		this.state = STATE_CONTENT;
		this.text.setLength(0);
		this.whitespaceOnly = true;
		this.nestDepth = 0;
		this.quoteOpen = 0;
		// Clearing the flag stops a token left over from the previous range from being returned
		// first.
		this.hasPending = false;
	}

	/**
	 * Returns the pending token if there is one; otherwise it reads characters until a state sets
	 * token.index. Example: reset(doc, 0, 8) on "<a>x</a>" gives index 1 mode 1, index 2 mode 2,
	 * index 1 mode 3 (pending), index 3 mode 4, index 1 mode 6, index 2 mode 7, index 1 mode 8
	 * (pending), then index -1.
	 */
	public final XmlToken nextToken() throws IOException {
		if (this.hasPending) {
			this.hasPending = false;
			return this.pendingToken;
		}
		// Marks the token as empty, so the check after the switch can tell whether this character
		// finished one.
		token.index = -1;
		token.count = 0;
		while(((this.currentChar = this.reader.read()) != -1)) {
			// Incremented before the switch, so inside each case position - 1 is the current
			// character's offset and position is just past it.
			position++;
			switch (this.state) {
				case STATE_CONTENT: {
					if (this.currentChar == '<') {
						// A '<' ends any buffered content. Non-blank content becomes index 3 and
						// blank content index 0, both ending at the '<'.
						if (this.text.length() > 0) {
							if (!whitespaceOnly) {
								token.index = 3;
								token.count = 3;
								this.text.toString();
								token.mode=position - 1;
							} else {
								token.index = 0;
								token.count = 0;
								this.text.toString();
								token.mode=position - 1;
							}
							this.text.setLength(0);
						}
						// The '<' starts the tag buffer, and STATE_TAG_BR reads the next character
						// to tell which construct follows.
						this.text.append((char) this.currentChar);
						this.state = STATE_TAG_BR;
					} else if (this.currentChar == '>') {
						if (this.text.length() > 0) {

							if (!whitespaceOnly) {
								token.index = 3;
								token.count = 3;
								this.text.toString();
								token.mode=position - 1;
							} else {
								token.index = 0;
								token.count = 0;
								this.text.toString();
								token.mode=position - 1;
							}
							this.text.setLength(0);
							this.text.append((char) this.currentChar);
							pendingToken.index = 8;
							pendingToken.count = 8;
							this.text.toString();
							pendingToken.mode=position;
							this.hasPending = true;
							this.text.setLength(0);
						} else {
							this.text.append((char) this.currentChar);
							token.index = 8;
							token.count = 8;
							this.text.toString();
							token.mode=position;
							this.text.setLength(0);
						}
					} else if (this.currentChar != '\n'
							&& this.currentChar != '\r'
							&& this.currentChar != '\t'
							&& this.currentChar != ' ') {
						// One non-blank character marks the whole run as text rather than
						// whitespace.
						whitespaceOnly = false;
						this.text.append((char) this.currentChar);
					} else this.text.append((char) this.currentChar);
					break;
				}
				case STATE_TAG_BR: {
					// On entry the buffer holds exactly "<", because every state that moves here
					// clears it before appending. "</" becomes one index 1 token ending after the
					// '/' and leads to the closing-tag name.
					if (this.currentChar == '/') {
						this.text.append((char) this.currentChar);
						if (this.text.toString().equals("</")) {
							token.index = 1;
							token.count = 1;
							this.text.toString();
							token.mode=position;
							this.text.setLength(0);
							this.state = STATE_INST_NAME_NS;
						} else System.err.println("Unxpected-1 xml "+this.text);
					} else if (this.currentChar == '?') {
						this.text.append((char) this.currentChar);
						if (this.text.toString().equals("<?")) {
							token.index = 1;
							token.count = 1;
							this.text.toString();
							token.mode=position;
							this.text.setLength(0);
							this.state = STATE_INST_BEGIN;
						} else System.err.println("Unxpected-2 xml "+this.text);
					} else if (this.currentChar == '!') {
						this.text.append((char) this.currentChar);
						if (this.text.toString().equals("<!")) {
							this.state = STATE_ADL_BEGIN;
						} else System.err.println("Unxpected-3 xml "+this.text);
					} else {
						if (this.text.toString().equals("<")) {
							token.index = 1;
							token.count = 1;
							this.text.toString();
							token.mode=position - 1;
							this.text.setLength(0);
							if (this.currentChar == '>') {
								pendingToken.index = 8;
								pendingToken.count = 8;
								pendingToken.mode=position;
								this.hasPending = true;
								this.whitespaceOnly = true;
								this.state = STATE_CONTENT;
							} else {
								this.text.append((char) this.currentChar);
								this.quoteOpen = 0;
								this.state = STATE_INST_NAME;
							}
						} else {
							System.err.println("Unxpected-4 xml "+this.text);
						}
					}
					break;
				}
				case STATE_ADL_BEGIN: {
					// "<!-" waits for a second '-'.
					if (this.currentChar == '-') {
						this.text.append((char) this.currentChar);
						if (this.text.toString().equals("<!-")) {
							this.state = STATE_COMMENT_BEGIN;
						} else System.err.println("Unxpected-5 xml "+this.text);
					} else if (this.currentChar == '[') {
						this.text.append((char) this.currentChar);
						this.state = STATE_CDATA_BEGIN;
					} else {
						// Any other character starts a declaration. "<!" is emitted as index 10,
						// and the character begins the body with nestDepth 0.
						if (this.text.toString().equals("<!")) {
							token.index = 10;
							token.count = 6;
							this.text.toString();
							token.mode=position - 1;
							this.text.setLength(0);
							if (this.currentChar == '>') {
								pendingToken.index = 8;
								pendingToken.count = 8;
								pendingToken.mode=position;
								this.hasPending = true;
								this.whitespaceOnly = true;
								this.state = STATE_CONTENT;
							} else {
								this.text.append((char) this.currentChar);
								this.nestDepth = 0;
								this.quoteOpen = 0;
								this.state = STATE_CDATA_NEST_BEGIN;
							}
						} else {
							System.err.println("Unxpected-6 xml "+this.text);
						}
					}
					break;
				}
				case STATE_COMMENT_BEGIN: {
					// "<!--" becomes one index 1 token ending after the second '-'.
					if (this.currentChar == '-') {
						this.text.append((char) this.currentChar);
						if (this.text.toString().equals("<!--")) {
							token.index = 1;
							token.count = 1;
							this.text.toString();
							token.mode=position;
							this.text.setLength(0);
							this.state = STATE_COMMENT;
						} else System.err.println("COMMENT_BEGIN Unxpected-1 xml "+this.text);
					} else {
						token.index = 1;
						token.count = 1;
						this.text.toString();
						token.mode=position - 1;
						this.text.setLength(0);
						if (this.currentChar == '>') {
							pendingToken.index = 8;
							pendingToken.count = 8;
							pendingToken.mode=position;
							this.hasPending = true;
							this.whitespaceOnly = true;
							this.state = STATE_CONTENT;
						} else {
							this.text.append((char) this.currentChar);
							this.state = STATE_COMMENT;
						}
					}
					break;
				}
				case STATE_COMMENT: {
					// A comment ends only at "-->". A '>' not preceded by "--" stays in the body.
					if (this.currentChar == '>') {
						if (this.text.toString().endsWith("--")) {
							// Strips the "--" so only the body remains. The body ends at position
							// - 3, and "-->" follows as pending index 1. Example: for "<!--hi-->"
							// at offset 0, the '>' brings position to 9, the body ends at 6 and
							// the closer at 9.
							this.text.setLength(this.text.length() - 2);
							if (this.text.length() > 0) {
								token.index = 6;
								token.count = 6;
								this.text.toString();
								token.mode=position - 3;
								this.text.setLength(0);
								pendingToken.index = 1;
								pendingToken.count = 1;
								pendingToken.mode=position;
								this.hasPending = true;
							} else {
								token.index = 1;
								token.count = 1;
								token.mode=position;
							}
							this.whitespaceOnly = true;
							this.state = STATE_CONTENT;
						} else this.text.append((char) this.currentChar);
					} else {
						this.text.append((char) this.currentChar);
					}
					break;
				}
				case STATE_INST_BEGIN: {
					// The body runs to the first '>'. With "?>", the body ends at position - 2 and
					// "?>" is index 1 (count 8 when the body is empty). With a bare '>', the body
					// ends at position - 1 and the '>' is index 8.
					if (this.currentChar == '>') {
						if (this.text.toString().endsWith("?")) {
							this.text.setLength(this.text.length() - 1);
							if (this.text.length() > 0) {
								token.index = 5;
								token.count = 5;
								this.text.toString();
								token.mode=position - 2;
								this.text.setLength(0);
								pendingToken.index = 1;
								pendingToken.count = 1;
								pendingToken.mode=position;
								this.hasPending = true;
							} else {
								token.index = 1;
								token.count = 8;
								token.mode=position;
							}
							this.whitespaceOnly = true;
							this.state = STATE_CONTENT;
						} else {
							if (this.text.length() > 0) {
								token.index = 5;
								token.count = 5;
								this.text.toString();
								token.mode=position - 1;
								this.text.setLength(0);
								pendingToken.index = 8;
								pendingToken.count = 8;
								pendingToken.mode=position;
								this.hasPending = true;
							} else {
								token.index = 8;
								token.count = 8;
								token.mode=position;
							}
							this.whitespaceOnly = true;
							this.state = STATE_CONTENT;
						}
					} else {
						this.text.append((char) this.currentChar);
					}
					break;
				}
				case STATE_CDATA_NEST_BEGIN: {
					// Each '<' emits the text before it as index 10, even when that text is empty,
					// and raises nestDepth. Example: in "<!DOCTYPE a [<!ENTITY x 'y'>]>", "DOCTYPE
					// a [" is emitted at the inner '<'. The inner '>' brings nestDepth back to 0
					// and emits "<!ENTITY x 'y'>". The last '>' takes it to -1, emits "]>" and
					// returns to content.
					if (this.currentChar == '<') {
						token.index = 10;
						token.count = 6;
						this.text.toString();
						token.mode=position - 1;
						this.quoteOpen = 1;
						this.text.setLength(0);
						this.nestDepth++;
						this.text.append((char) this.currentChar);
					} else if (this.currentChar == '>') {
						this.nestDepth--;
						if (this.nestDepth < 0) {
							this.text.append((char) this.currentChar);
							token.index = 10;
							token.count = 6;
							this.text.toString();
							token.mode=position;
							this.quoteOpen = 1;
							this.text.setLength(0);
							this.whitespaceOnly = true;
							this.state = STATE_CONTENT;
						} else {
							this.text.append((char) this.currentChar);
							token.index = 10;
							token.count = 6;
							this.text.toString();
							token.mode=position;
							this.quoteOpen = 1;
							this.text.setLength(0);
						}
					} else {
						// CR, LF and tab are left out of the text, though position still advances
						// past them.
						if (this.currentChar != '\n'
								&& this.currentChar != '\r'
								&& this.currentChar != '\t') {
							this.text.append((char) this.currentChar);
						}
					}
					break;
				}
				case STATE_CDATA_BEGIN: {
					// Characters accumulate until the text is exactly "<![CDATA[". Text that stops
					// matching that prefix is read on as a declaration.
					this.text.append((char) this.currentChar);
					// On an exact match, the whole "<![CDATA[" is one index 1 token ending after
					// the second '['.
					if (this.text.toString().equals("<![CDATA["))
					{
						token.index = 1;
						token.count = 1;
						this.text.toString();
						token.mode=position;
						this.text.setLength(0);
						this.state = STATE_CDATA;
					} else if (!"<![CDATA[".startsWith(this.text.toString())) {
						// A '>' closes the declaration at once as index 10. Any other character
						// keeps the buffered text as the start of a body, with nestDepth 1 when
						// that character is a '<' that STATE_CDATA_NEST_BEGIN never saw.
						if (this.currentChar == '>') {
							token.index = 10;
							token.count = 6;
							token.mode=position;
							this.text.setLength(0);
							this.whitespaceOnly = true;
							this.state = STATE_CONTENT;
						} else {
							this.nestDepth = (this.currentChar == '<') ? 1 : 0;
							this.quoteOpen = 0;
							this.state = STATE_CDATA_NEST_BEGIN;
						}
					}
					break;
				}
				case STATE_CDATA: {
					// CDATA ends only at "]]>". The body ends at position - 3 and is index 11,
					// with "]]>" as pending index 1.
					if (this.currentChar == '>') {
						if (this.text.toString().endsWith("]]")) {
							this.text.setLength(this.text.length() - 2);
							if (this.text.length() > 0) {
								token.index = 11;
								token.count = 6;
								this.text.toString();
								token.mode=position - 3;
								this.text.setLength(0);
								pendingToken.index = 1;
								pendingToken.count = 1;
								pendingToken.mode=position;
								this.hasPending = true;
							} else {
								token.index = 1;
								token.count = 1;
								token.mode=position;
							}
							this.whitespaceOnly = true;
							this.state = STATE_CONTENT;
						} else this.text.append((char) this.currentChar);
					} else {
						this.text.append((char) this.currentChar);
					}
					break;
				}
				case STATE_INST_NAME: {
					// Tag names in an opening tag are read here, after '<' and again after an
					// attribute value or an attribute-area '/'. A '/' ends the name as index 2 and
					// is kept, so a following '>' can be seen as "/>".
					if (this.currentChar == '/') {
						if (this.text.length() > 0) {
							token.index = 2;
							token.count = 2;
							this.text.toString();
							token.mode=position - 1;
							this.text.setLength(0);
						}
						this.text.append((char) this.currentChar);
					} else if (this.currentChar == '>') {
						// "/>" closes an empty element as one index 1 token and returns to
						// content. A plain '>' emits the name and the '>', then moves to
						// STATE_INST_NAME_SPACE for the element's content.
						if (this.text.toString().endsWith("/")) {
							token.index = 1;
							token.count = 1;
							this.text.toString();
							token.mode=position;
							this.state = STATE_CONTENT;
							this.whitespaceOnly = true;
						} else {
							if (this.text.length() > 0) {
								token.index = 2;
								token.count = 2;
								this.text.toString();
								token.mode=position - 1;
								this.text.setLength(0);
								pendingToken.index = 1;
								pendingToken.count = 1;
								pendingToken.mode=position;
								this.hasPending = true;
							} else {
								token.index = 1;
								token.count = 1;
								token.mode=position;
							}
							this.whitespaceOnly = true;
							this.state = STATE_INST_NAME_SPACE;
						}
						// Clears the buffer in both branches, including the "/" left by the
						// empty-element case.
						this.text.setLength(0);
					} else if (this.currentChar == '\n'
							|| this.currentChar == '\r'
							|| this.currentChar == '\t'
							|| this.currentChar == ' ') {
						// Whitespace ends the name. The whitespace character is kept in text, so
						// it leads the next attribute token.
						if (this.text.length() > 0) {
							token.index = 2;
							token.count = 2;
							this.text.toString();
							token.mode=position - 1;
							this.text.setLength(0);
						}
						this.text.append((char) this.currentChar);
						this.state = STATE_INST_ATR;
						this.quoteOpen = 0;
					} else if (this.currentChar == ':')
					{
						// The part before the ':' is a prefix, index 7, with the ':' as pending
						// index 1. A ':' with nothing before it is index 8.
						if (this.text.length() > 0) {
							token.index = 7;
							token.count = 7;
							this.text.toString();
							token.mode=position - 1;
							this.text.setLength(0);
							pendingToken.index = 1;
							pendingToken.count = 1;
							pendingToken.mode=position;
							this.hasPending = true;
						} else {
							token.index = 8;
							token.count = 8;
							token.mode=position;
						}
					} else this.text.append((char) this.currentChar);
					break;
				}
				case STATE_INST_ATR: {
					// '=' ends the attribute name. The name is index 4, including the whitespace
					// kept from STATE_INST_NAME, and the '=' is pending index 1. quoteOpen 0 tells
					// the value state that no quote has been read.
					if (this.currentChar == '=') {
						token.index = 4;
						token.count = 4;
						this.text.toString();
						token.mode=position - 1;
						this.text.setLength(0);
						pendingToken.index = 1;
						pendingToken.count = 1;
						pendingToken.mode=position;
						this.hasPending = true;
						this.state = STATE_INST_ATR_VALUE;
						this.quoteOpen = 0;
					} else if (this.currentChar == '/' && this.quoteOpen == 0) {
						this.text.append((char) this.currentChar);
						this.whitespaceOnly = false;
						this.state = STATE_INST_NAME;
						this.quoteOpen = 1;
					} else if (this.currentChar == '\''
							|| this.currentChar == '\"') {
						// A quote with no '=' starts a value directly. The buffered text is index
						// 8 and the quote is pending index 1. quoteOpen 1 means the value state
						// begins inside the quotes.
						token.index = 8;
						token.count = 8;
						this.text.toString();
						token.mode=position - 1;
						this.text.setLength(0);
						pendingToken.index = 1;
						pendingToken.count = 1;
						new StringBuilder()
								.append((char) this.currentChar)
								.toString();
						pendingToken.mode=position;
						this.hasPending = true;
						this.quoteChar = this.currentChar;
						this.state = STATE_INST_ATR_VALUE;
						this.quoteOpen = 1;
					} else {
						if (this.currentChar != '\n'
								&& this.currentChar != '\r'
								&& this.currentChar != '\t'
								&& this.currentChar != ' ') {
							// '>' ends the tag. With no attribute text it is index 1; otherwise
							// the text and the '>' are both index 8. Either way, reading continues
							// in the element's content.
							if (this.currentChar == '>') {
								if (this.quoteOpen == 0) {
									token.index = 1;
									token.count = 1;
									token.mode=position;
								} else if (this.text.length() > 0) {
									token.index = 8;
									token.count = 8;
									this.text.toString();
									token.mode=position - 1;
									this.text.setLength(0);
									pendingToken.index = 8;
									pendingToken.count = 8;
									pendingToken.mode=position;
									this.hasPending = true;
								} else {
									token.index = 8;
									token.count = 8;
									token.mode=position;
								}
								this.whitespaceOnly = true;
								this.state = STATE_INST_NAME_SPACE;
								// This break leaves the switch and skips the ':' and
								// plain-character handling below.
								break;
							}
							if (this.currentChar == ':') {
								if (this.text.length() > 0) {
									token.index = 7;
									token.count = 7;
									this.text.toString();
									token.mode=position - 1;
									this.text.setLength(0);
									pendingToken.index = 1;
									pendingToken.count = 1;
									pendingToken.mode=position;
									this.hasPending = true;
									this.quoteOpen = 1;
								} else {
									token.index = 8;
									token.count = 8;
									token.mode=position;
									this.quoteOpen = 1;
								}
							} else {
								this.text.append((char) this.currentChar);
								this.quoteOpen = 1;
							}
						} else {
							// Whitespace after attribute text emits the text as index 4 and the
							// whitespace as pending index 8. Whitespace before any text is skipped
							// without a token.
							if (this.quoteOpen != 0) {
								token.index = 4;
								token.count = 4;
								this.text.toString();
								token.mode=position - 1;
								this.text.setLength(0);
								pendingToken.index = 8;
								pendingToken.count = 8;
								new StringBuilder()
										.append((char) this.currentChar)
										.toString();
								pendingToken.mode=position;
								this.hasPending = true;
							}
						}
						break;
					}
					break;
				}
				case STATE_INST_ATR_VALUE: {
					// Before the opening quote, whitespace is skipped without a token. A quote
					// becomes index 1 and sets quoteChar; any other character becomes index 8 and
					// is not added to the value.
					if (this.quoteOpen == 0) {
						if (this.currentChar == '\n'
								|| this.currentChar == '\r'
								|| this.currentChar == '\t'
								|| this.currentChar == ' ') {
							break;
						}
						if (this.currentChar == '\''
								|| this.currentChar == '\"') {
							this.quoteChar = this.currentChar;
							token.index = 1;
							token.count = 1;
							new StringBuilder()
									.append((char) this.currentChar)
									.toString();
							token.mode=position;
						} else {
							token.index = 8;
							token.count = 8;
							new StringBuilder()
									.append((char) this.currentChar)
									.toString();
							token.mode=position;
						}
						this.quoteOpen = 1;
					} else {
						// Only quoteChar closes the value, so the other quote kind may appear
						// inside it. The value is index 3 ending before the quote, the quote is
						// index 1, and STATE_INST_NAME then reads the rest of the tag.
						if (this.currentChar == this.quoteChar) {
							if (this.text.length() > 0) {
								token.index = 3;
								token.count = 3;
								this.text.toString();
								token.mode=position - 1;
								this.text.setLength(0);
								pendingToken.index = 1;
								pendingToken.count = 1;
								new StringBuilder()
										.append((char) this.currentChar)
										.toString();
								this.hasPending = true;
								pendingToken.mode=position;
							} else {
								token.index = 1;
								token.count = 1;
								new StringBuilder()
										.append((char) this.currentChar)
										.toString();
								token.mode=position;
							}
							this.state = STATE_INST_NAME;
							this.quoteOpen = 1;
						} else {
							this.text.append((char) this.currentChar);
						}
						break;
					}
					break;
				}
				case STATE_INST_NAME_SPACE: {
					// element content after an opening tag
					if (this.currentChar == '<') {
						// Works like STATE_CONTENT, except that blank text before '<' is dropped
						// without a token and '>' is kept as plain text.
						if (this.text.length() > 0) {
							if (!whitespaceOnly) {
								token.index = 3;
								token.count = 3;
								this.text.toString();
								token.mode=position - 1;
							}
							this.text.setLength(0);
						}
						this.text.append((char) this.currentChar);
						this.state = STATE_TAG_BR;
					} else {
						if (this.currentChar != '\n'
								&& this.currentChar != '\r'
								&& this.currentChar != '\t'
								&& this.currentChar != ' ') {
							whitespaceOnly = false;
						}
						this.text.append((char) this.currentChar);
					}
					break;
				}
				case STATE_INST_NAME_NS: {
					// Reads the closing-tag name after "</". '/' and ':' split the name. '>' emits
					// the name as index 2 and the '>' as index 1, then returns to content.
					if (this.currentChar == '/') {
						if (this.text.length() > 0) {
							token.index = 2;
							token.count = 2;
							this.text.toString();
							token.mode=position - 1;
							this.text.setLength(0);
							pendingToken.index = 8;
							pendingToken.count = 8;
							pendingToken.mode=position;
							this.hasPending = true;
						} else {
							token.index = 8;
							token.count = 8;
							token.mode=position;
						}
					} else if (this.currentChar == '>') {
						if (this.text.length() > 0) {
							token.index = 2;
							token.count = 2;
							this.text.toString();
							token.mode=position - 1;
							this.text.setLength(0);
							pendingToken.index = 1;
							pendingToken.count = 1;
							pendingToken.mode=position;
							this.hasPending = true;
						} else {
							token.index = 1;
							token.count = 1;
							token.mode=position;
						}
						this.whitespaceOnly = true;
						this.state = STATE_CONTENT;
					} else if (this.currentChar == '<') {
						// A '<' met before any '>' emits the buffered text as index 8 and starts a
						// new tag.
						if (this.text.length() > 0) {
							token.index = 8;
							token.count = 8;
							this.text.toString();
							token.mode=position - 1;
							this.text.setLength(0);
						}
						this.text.append("<");
						this.state = STATE_TAG_BR;
					} else {
						if (this.currentChar == ':') {
							if (this.text.length() > 0) {
								token.index = 7;
								token.count = 7;
								this.text.toString();
								token.mode=position - 1;
								this.text.setLength(0);
								pendingToken.index = 1;
								pendingToken.count = 1;
								pendingToken.mode=position;
								this.hasPending = true;
							} else {
								token.index = 8;
								token.count = 8;
								token.mode=position;
							}
						} else {
							this.text.append((char) this.currentChar);
						}

					}
					break;
				}
				default:
					break;
			}
			// The loop returns as soon as a character finishes a token. Characters that only
			// extend text keep it going.
			if (this.token.index != -1) return this.token;
		}
		// At end of input, leftover text is returned as index 6 ending at position. Otherwise
		// index -1 marks the end. Because position is bumped after mode is set, each further call
		// on the exhausted StringReader from reset reports a mode one higher.
		if (this.text.length() > 0) {
			token.index = 6;
			token.count = 6;
			this.text.toString();
			token.mode=position;
			this.text.setLength(0);
		} else {
			token.index = -1;
			token.count = 0;
			token.mode=position++;
		}
		return this.token;
	}

}
