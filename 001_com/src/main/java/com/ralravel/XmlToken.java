package com.ralravel;

/**
 * A token of the XML syntax scanner: its kind, the style it is drawn in and the document position
 * where it ends. XmlTokenizer reuses one instance for every token it returns.
 */
public final class XmlToken {

  /** Token kind; -1 when no token has been read. */
  public int index;

  /** Style number, as accepted by XmlStyleContext.getColor. */
  public int count;

  public int start;

  public String text;

  /** Position just past the token's last character. */
  public int mode;

  public int length;

  public XmlToken(int index, int count, int start, String text, int mode, int length) {
    this.index = index;
    this.count = count;
    this.start = start;
    this.text = text;
    this.mode = mode;
    this.length = length;
  }
}
