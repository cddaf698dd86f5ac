package com.ralravel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Shape;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Segment;
import javax.swing.text.Utilities;
import javax.swing.text.WrappedPlainView;

/**
 *  Custom plain view to handle line wrapping. Uses a tagedit editor pane
 *  
 */

final class XmlWrappedPlainView extends WrappedPlainView
{


  /** The legal xml token scanner */
  private XmlTokenizer scanner;

  /** True if the document has been scanned already */
  private boolean scanned;


  /** Pointer to tag editor */
  private XmlStyleContext editor;

  /**
   * Constructor
   * @param editor Target editor
   * @param elem Element being editor
   */
  XmlWrappedPlainView( XmlStyleContext editor, Element elem)
  {
    // True turns on wrapping at word boundaries.
    super( elem, true);
    this.editor = editor;
    // The element's document must be a TagEditDocument, or this cast fails.
    final TagEditDocument doc = (TagEditDocument) getDocument();
    NewlineNormalizingReader reader = new NewlineNormalizingReader( new DocumentReader( doc));
    this.scanner = new XmlTokenizer( reader);
    this.scanned = false;
  }

  /**
   * Overrides to mark the document as not scanned.
   * @param g Graphics to paint to
   * @param allocation Bounds to paint to
   */
  public final void paint( Graphics g, Shape allocation) 
  {
    super.paint( g, allocation);
    // Clearing the flag after each paint makes the next paint rescan from a safe start instead of
    // continuing the old token stream.
    this.scanned = false;
  }


  /** 
   *  Paints the unselected text. If within a range the value is paint with the tag color otherwise text color
   *  
   *  @param g Graphics to paint to
   *  @param x Start x to paint to
   *  @param y Start y to paint to
   *  @param p0 Begining position
   *  @param p1 Ending position
   */
  protected final int drawUnselectedText( 
    Graphics g, 
    int x, 
    int y,
    int p0, 
    int p1) throws BadLocationException 
  {
    boolean skip = false;
    // If the previous token's mode is still beyond p0, the first step reuses it, because the
    // scanner has already moved past it.
    if( this.scanned && this.editor.owner.mode > p0)
    {
      skip = true;
    }

    final Document doc = getDocument();
    Color current = null;
    // start of the run of text not yet drawn
    int mark = p0;
    int p = p0;

    while( p < p1) 
    {
      if( ! skip)
      {
        XmlToken token = nextToken( p);
        if( token == null)
        {
          break;
        }
        this.editor.owner = token;
      }
      else
      {
        skip = false;
      }
      // The run extends to the token's mode, clipped to p1. If that is not beyond p, the rest of
      // the range is taken in one step so the loop cannot stall.
      int len = Math.min( this.editor.owner.mode, p1);
      if( len <= p)
      {
        len = p1;
      }
      Color c = this.editor.getColor( this.editor.owner.count);
      // Text is drawn only when the colour changes. Example: tokens with modes 5, 9 and 12 in
      // colours A, A, B, with p0=0 and p1=12. The draw here covers 0 to 9, and the final draw
      // covers 9 to 12.
      if( c != current && current != null) 
      {
        g.setColor( current);
        Segment segment = getLineBuffer();
        doc.getText( mark, p - mark, segment);
        x = Utilities.drawTabbedText( segment, x, y, g, this, mark);
        mark = p;
      }
      current = c;
      p = len;
    }
    // The last run is always drawn, in the last colour seen.
    if( current != null)
    {
      g.setColor( current);
    }
    Segment segment = getLineBuffer();
    doc.getText( mark, p1 - mark, segment);
    x = Utilities.drawTabbedText( segment, x, y, g, this, mark);
    return x;
  }

  /**
   * Fetches the token represented by the character at position p.
   *
   * @param p The desired position to get the token for
   * @return Instruction corresponding to p
   */
  private XmlToken nextToken( int p) 
  {
    // On the first call after a paint, scanning restarts from findSafeStart and runs to the end of
    // the document. Tokens are then read until one's mode exceeds p. Errors are printed and null
    // is returned.
    XmlToken nextToken = null;
    try
    {
      if( ! this.scanned)
      {
        final TagEditDocument doc = (TagEditDocument) getDocument();
        int start = findSafeStart( doc, p);
        int end = doc.getLength();
        this.scanner.reset( doc, start, end);
        this.scanned = true;
      }

      nextToken = this.scanner.nextToken();
      while( nextToken.mode <= p)
      {
        nextToken = this.scanner.nextToken();
     	}
    }
    catch( Throwable ex)
    {
      ex.printStackTrace();
    }
    return nextToken;
  }

  /**
   * Computes a safe starting location to start scanning the token stream.
   * This is done by finding the last opening tag and comment tag.
   *
   * @param doc Document to be scanned
   * @param p0 offset to start at
   * @return offset to start scanning from
   */
  private static int findSafeStart( final Document doc, int p0) 
  {
    // Returns the last '>' before p0, or the last one before an unclosed CDATA or comment opening,
    // so scanning starts outside it. Returns 0 when no '>' exists or the text cannot be read.
    int safe = 0;
    if( p0 > 0) 
    {

      try
      {
        String content = doc.getText( 0, p0);

        int cdATAOpen = content.lastIndexOf( "<![CDATA[");
        int cdATAClose = content.lastIndexOf( "]]>");
        // An opening counts only if no close marker follows it in the text before p0.
        if( cdATAOpen < 0 || cdATAOpen <= cdATAClose)
        {
          cdATAOpen = -1;
        }

        int commentOpen = content.lastIndexOf( "<!--");
        int commentClose = content.lastIndexOf( "-->");
        if( commentOpen < 0 || commentOpen <= commentClose)
        {
          commentOpen = -1;
        }

        int openingChar = Math.max( cdATAOpen, commentOpen);
        if( openingChar >= 0)
        {
          // Example: for text "<a>x<!-- y" the comment opens at 4, and the '>' at 2 becomes the
          // safe start.
          safe = content.lastIndexOf( ">", openingChar);
        }
        else
        {
          safe = content.lastIndexOf( ">");
        }

        if( safe == -1)
        {
          safe = 0;
        }
      } 
      catch( BadLocationException e) 
      {
        safe = 0;
      }
    }
    return safe;
  }
}
