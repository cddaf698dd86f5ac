package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.html.HTMLSource;
import com.dd.html.LaunchBrowser;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

/**
 * Editor tab that shows an HTMLSource. It loads by URL when the source has one, and otherwise
 * renders the source's own contents.
 */
public final class BrowserFrame extends EditorTab implements HyperlinkListener
{
    private HTMLSource source;

    private NoOpenEditorPane editorPane = new NoOpenEditorPane();

    UrlHistory history = new UrlHistory();

    private ReloadPageAction reloadAction = new ReloadPageAction( this );

    private boolean busy = false;

    boolean pointerOverLink = false;
    HyperlinkEvent hoveredLink;

    public BrowserFrame( final HTMLSource source )
    {
        super( "Browser", true );
        this.source = source;

        // Create the JEditorPane
        try
        {
            editorPane.setContentType( "text/html" );
            editorPane.addHyperlinkListener( this );
            editorPane.setEditable( false );

            // Only URL loads are recorded in the history. Inline contents are rendered without a
            // history entry.
            if( source.getUrl() != null )
            {
                editorPane.setPage( source.getUrl() );
                history.addUrl( source.getUrl() );
            }
            else
            {
                showContents( source );
            }
        }
        catch( MalformedURLException e )
        {
            e.printStackTrace();
        }
        catch( IOException e )
        {
            e.printStackTrace();
        }

        setDescription( source.getToolTip() );

        JPanel panel = new JPanel( new BorderLayout() );

        editorPane.addMouseListener( new BrowserChoiceMouseListener( this ) );

        // Put the JEditorPane into a scroll pane.
        JScrollPane scrollPane = new JScrollPane( editorPane );

        panel.add( scrollPane, "Center" );
        component = panel;
    }

    /**
     * Shows the contents of the source as HTML.
     *
     * @param source the source whose contents are shown
     */
    private void showContents( final HTMLSource source )
    {
        editorPane.setContentType( "text/html" );

        try
        {
            // Setting the base lets relative links and images in inline content resolve against
            // the source URL.
            if( source.getUrl() != null )
            {
                ( (HTMLDocument) editorPane.getDocument() ).setBase( source.getUrl() );
            }

            HTMLDocument doc = (HTMLDocument) editorPane.getDocument();
            HTMLEditorKit kit = (HTMLEditorKit) editorPane.getEditorKit();
            // Keeps a charset meta tag in the string content from interrupting the insert.
            doc.putProperty( "IgnoreCharsetDirective", Boolean.TRUE );
            // Earlier content is cleared so the new HTML replaces it rather than being appended.
            doc.remove( 0, doc.getLength() );

            // Null contents insert an empty string, leaving an empty document.
            if( source.getContents() == null )
            {
                kit.insertHTML( doc, doc.getLength(), "", 0, 0, null );
            }
            else
            {
                kit.insertHTML( doc, doc.getLength(), source.getContents(), 0, 0, null );
            }
        }
        catch( IOException e )
        {
            e.printStackTrace();
        }
        catch( BadLocationException e )
        {
            e.printStackTrace();
        }
    }

    public final void hyperlinkUpdate( final HyperlinkEvent hyperlinkEvent )
    {
        // Frame link events must be handled by the HTMLDocument to load the target frame. They
        // skip the hover tracking below.
        if( hyperlinkEvent instanceof HTMLFrameHyperlinkEvent )
        {
            System.out.println( getClass() + " HTMLFrameHyperlinkEvent :" + hyperlinkEvent );
            HTMLFrameHyperlinkEvent event = (HTMLFrameHyperlinkEvent) hyperlinkEvent;
            HTMLDocument doc = (HTMLDocument) editorPane.getDocument();
            doc.processHTMLFrameHyperlinkEvent( event );

            return;
        }

        // track whether the pointer is over a link
        if( hyperlinkEvent.getEventType() == HyperlinkEvent.EventType.ENTERED )
        {
            this.pointerOverLink = true;
            this.hoveredLink = hyperlinkEvent;
        }
        else if( hyperlinkEvent.getEventType() == HyperlinkEvent.EventType.EXITED )
        {
            this.pointerOverLink = false;
        }
        else
        {
            hyperlinkEvent.getEventType();
        }
    }

    /**
     * Displays the page at the given URL.
     *
     * @param url the URL to show
     * @return true if the page was loaded
     */
    public final boolean navigate( final URL url )
    {
        // The source is updated before loading, so if setPage fails it still holds the new URL
        // with null contents.
        boolean done = false;

        // show the busy cursor while loading
        editorPane.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );

        try
        {
            source.setUrl( url );
            source.setContents( null );
            // A synchronous start opens the stream here, so a missing page throws below.
            ( (AbstractDocument) editorPane.getDocument() ).setAsynchronousLoadPriority( -1 );
            editorPane.setPage( url );
            done = true;

            // update the tab title
            if( ( parentManager != null ) && ( parentManager instanceof EditorTab ) )
            {
                ( (EditorTab) parentManager ).setTitle( source.getName() );
                ( (EditorTab) parentManager ).setDescription( source.getToolTip() );
            }
        }
        catch( IOException e )
        {
            if( url != null )
            {
                showError( "Failed to open URL " + url.toExternalForm() + ": " + e );
            }
            else
            {
                showError( "Failed to open URL " + url + ": " + e );
            }
        }

        // The busy cursor is reset whether or not the load succeeded.
        editorPane.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );

        return done;
    }

    /**
     * Shows error to the user
     *
     * @param message message to show
     */
    private static void showError( final String message )
    {
        JOptionPane.showMessageDialog( Frame.getInstance(), message, "URL error", JOptionPane.ERROR_MESSAGE );
    }

    public final Action[] getToolbarActions()
    {
        return new Action[] { reloadAction };
    }

    public final void onTabSelected()
    {
    }

    public final Action[] getMenuActions( final Object source )
    {
        return null;
    }

    /**
     * Copies the superclass's event list and appends NodeSchemaSource, so 3 inherited entries
     * become 4.
     */
    public final Class[] getEvents()
    {
        Class[] array = super.getEvents();
        Class[] array2 = new Class[ array.length + 1 ];

        for( int i = 0; i < array.length; i++ )
        {
            array2[ i ] = array[ i ];
        }

        array2[ array.length ] = NodeSchemaSource.class;

        return array2;
    }

    /**
     * Drops any cached contents and reloads from the URL. Switching to text/plain first clears the
     * HTML document. A source without a URL is left showing an empty page.
     */
    public final void onSelect()
    {
        source.setContents( null );
        editorPane.setContentType( "text/plain" );
        editorPane.setText( "" );

        if( source.getUrl() != null )
        {
            try
            {
                editorPane.setContentType( "text/html" );
                // A synchronous start opens the stream here, so a missing page throws below.
                ( (AbstractDocument) editorPane.getDocument() ).setAsynchronousLoadPriority( -1 );
                editorPane.setPage( source.getUrl() );
            }
            catch( IOException e )
            {
                showError( "Failed to open URL " + source.getUrl().toExternalForm() + ": " + e );
            }
        }
    }

    /**
     * Shows the page of the link in this tab and records it in the history.
     *
     * @param event the hyperlink event
     */
    final void followLink( final HyperlinkEvent event )
    {
        if( navigate( event.getURL() ) )
        {
            history.addUrl( event.getURL() );
        }
    }

    /**
     * Opens the link of the event in an external browser.
     *
     * @param event the hyperlink event
     */
    final void openInExternalBrowser( final HyperlinkEvent event )
    {
        // Outside Windows and Mac, DocumentEditor.openBrowser is always used.
        if( !Platform.isWindows() && !Platform.isMac() )
        {
            try
            {
                DocumentEditor.openBrowser( event.getURL().toURI() );
            }
            catch( URISyntaxException e )
            {
                e.printStackTrace();
            }

            return;
        }

        // On Windows and Mac, DocumentEditor.openBrowser is used only when it is enabled in Settings and the
        // Java version does not start with "1.5". Otherwise LaunchBrowser opens the link.
        if( Settings.preferDesktopLauncher && !System.getProperty( "java.version" ).startsWith( "1.5" ) )
        {
            try
            {
                DocumentEditor.openBrowser( event.getURL().toURI() );
            }
            catch( URISyntaxException e )
            {
                e.printStackTrace();
            }

            return;
        }

        LaunchBrowser.openURL( event.getURL().toString() );
    }
}
