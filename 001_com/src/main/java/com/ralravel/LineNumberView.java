package com.ralravel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.SizeSequence;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;

/**
 * Gutter that paints line numbers beside a text component. Per-line heights are kept in a
 * SizeSequence so taller or wrapped lines get their numbers at the right offset.
 */
public final class LineNumberView extends JComponent
{
    /* metrics for current font */
    private FontMetrics metrics;

    /* the text component this view is rendering numbers for */
    JTextComponent textComponent;

    /* the width of the characters and height of the text lines */
    private int charWidth;
    private int lineHeight;
    private int ascent;
    private int topInset;

    /* number of chars wide to make room for */
    int digits;

    /* the maximum width required for drawing numbers */
    int cachedWidth;

    /* a sequence of linesizes to support lines of variable heights */
    private SizeSequence sizes;

    /* minimum of dirty regions from document events */
    int dirtyLine = 0;

    /* dirty sizes */
    boolean sizesDirty = true;

    /* Color of the number view */
    private static final Color GUTTER_COLOR = new Color( 204, 204, 255 );

    /* create a line number view for text components */
    public LineNumberView( final JTextComponent textComponent )
    {
        super();

        if( textComponent == null )
        {
            throw new IllegalArgumentException( "Text component cannot be null" );
        }

        this.textComponent = textComponent;

        // Font metrics must be set before the first width computation, because charWidth feeds
        // computeWidth.
        updateFontMetrics();

        DocumentSyncListener w = new DocumentSyncListener( this );
        Document document = textComponent.getDocument();
        document.addDocumentListener( w );
        textComponent.addPropertyChangeListener( w );
        textComponent.addComponentListener( w );

        javax.swing.border.Border line = BorderFactory.createMatteBorder( 0, 0, 0, 1, GUTTER_COLOR );
        setBorder( line );
    }

    /*
     * compute the component width
     */
    private int computeWidth()
    {
        // A width of zero or less means recompute, which viewChanged forces on structural changes.
        // At least 3 digits are reserved: with charWidth 7 that gives 3*7+10 = 31 pixels, and a
        // 4-digit count gives 38.
        if( cachedWidth <= 0 )
        {
            if( digits <= 0 )
            {
                digits = Math.max( 3, String.valueOf( getLineCount() ).length() );
            }

            // the +10 is for the 5 pixels on each side
            cachedWidth = digits * charWidth + 10;
        }

        return cachedWidth;
    }

    /*
     * returns the line count of the view
     */
    private int getLineCount()
    {
        // Returns the number of root elements, so a three-line document yields 3.
        int lines = -1;

        Document doc;

        doc = textComponent.getDocument();
        if( doc != null )
        {
            final int len = doc.getLength();
            final Element map = doc.getDefaultRootElement();
            lines = map.getElementIndex( len ) + 1;
        }

        return lines;
    }

    /*
     * determine the height of the specified line number in the document
     */
    private int getLineHeight( final int line )
    {
        // compute y in text coordinates
        int textY = sizes.getPosition( line ) + topInset;
        int height = lineHeight;

        // determine the bounding box of the line and return its height
        try
        {
            Document document = textComponent.getDocument();
            Element root = document.getDefaultRootElement();

            // The end offset includes the line's newline, so one is subtracted to measure the last
            // visible character.
            int endOffs = root.getElement( line ).getEndOffset() - 1;

            Rectangle viewRect;
            int endY;

            viewRect = textComponent.modelToView( endOffs );
            endY = viewRect.y;
            height = endY - textY + viewRect.height;
        }
        catch( BadLocationException e )
        {
            e.printStackTrace();
        }

        return height;
    }

    /*
     * updates information about the font of the current component and updates the font metrics accordingly. Also updates the line
     * heights if lines have changed height
     */
    final void updateFontMetrics()
    {
        Font editorFont = textComponent.getFont();

        FontMetrics fm = getFontMetrics( editorFont );

        lineHeight = fm.getHeight();

        ascent = fm.getAscent();

        topInset = textComponent.getInsets().top;

        // create the font to use for the numbers
        Font font = getFont();

        boolean fontChanged = false;

        // With no font of its own, the view uses the look-and-feel label font.
        if( font == null )
        {
            font = UIManager.getFont( "Label.font" );
            fontChanged = true;
        }

        // derive the number font size from the parent component font size
        if( font.getSize() > editorFont.getSize() )
        {
            font = font.deriveFont( editorFont.getSize2D() );
            fontChanged = true;
        }

        this.metrics = getFontMetrics( font );
        charWidth = metrics.stringWidth( "0" );

        if( fontChanged )
        {
            // super.setFont is called directly because this class's setFont calls
            // updateFontMetrics again.
            super.setFont( font );
        }
    }

    /* returns the preferred width of the line number view */
    public final Dimension getPreferredSize()
    {
        return new Dimension( computeWidth(), textComponent.getHeight() );
    }

    /* set the font for the line number view */
    public final void setFont( final Font font )
    {
        super.setFont( font );
        updateFontMetrics();
    }

    /* paint the visible line numbers */
    public final void paintComponent( final Graphics graphics )
    {
        // A dirtyLine of -1 means the sizes are current. A structural change remeasures every
        // line; otherwise only dirtyLine is remeasured.
        if( dirtyLine >= 0 )
        {
            if( sizesDirty )
            {
                final int lineCount = getLineCount();
                sizes = new SizeSequence( lineCount );

                for( int i = 0; i < lineCount; i++ )
                {
                    sizes.setSize( i, getLineHeight( i ) );
                }

                sizesDirty = false;
            }
            else
            {
                if( sizes == null )
                {
                    sizes = new SizeSequence( 0 );
                }

                sizes.setSize( dirtyLine, getLineHeight( dirtyLine ) );
            }

            dirtyLine = -1;
        }

        final Rectangle clip = graphics.getClipBounds();
        graphics.setColor( new Color( 204, 204, 255 ) );
        graphics.fillRect( clip.x, clip.y, clip.width, clip.height );
        graphics.setColor( Color.black );

        // determine the line range we are rendering
        int line0 = sizes.getIndex( clip.y - topInset );
        int line1 = Math.min( sizes.getIndex( clip.y - topInset + clip.height ), getLineCount() - 1 );

        for( int line = line0; line <= line1; line++ )
        {
            final String number = String.valueOf( line + 1 );

            // Numbers are right-aligned with a 5-pixel margin, matching the 10 added in
            // computeWidth. The baseline is the line's top plus the font ascent.
            graphics.drawString( number, computeWidth() - 5 - metrics.stringWidth( number ), sizes.getPosition( line ) + ascent +
                            topInset );
        }
    }

    /* marks the view dirty from the given line on; a structure change also resets the cached width */
    final void viewChanged( final int line, final boolean structureChanged )
    {
        dirtyLine = line;
        sizesDirty = structureChanged;

        if( structureChanged )
        {
            digits = 0;
            cachedWidth = 0;
        }

        // revalidate lets the preferred width grow when the number of digits changes.
        revalidate();
        repaint();
    }
}
