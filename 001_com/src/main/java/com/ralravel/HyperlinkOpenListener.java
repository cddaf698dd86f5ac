/*
 * Handles hyperlink events from the HtmlPopup's editor pane. Frame-targeted links are loaded
 * inside the pane's own HTML document, and other links open in an outside browser once activated.
 */
package com.ralravel;

import com.dd.html.LaunchBrowser;

import java.net.URISyntaxException;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

/**
 * Listener for hyperlinks in popups.
 */
final class HyperlinkOpenListener
    implements HyperlinkListener {

    /**
     * The popup frame.
     */
    private HtmlPopup dialog;

    /**
     * @param d the popup
     */
    HyperlinkOpenListener(final HtmlPopup d) {
        this.dialog = d;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public final void hyperlinkUpdate(final HyperlinkEvent evt) {
        if (evt instanceof HTMLFrameHyperlinkEvent) {
            final HTMLFrameHyperlinkEvent e = (HTMLFrameHyperlinkEvent) evt;
            final HTMLDocument doc = (HTMLDocument) this.dialog.editorPane.getDocument();
            doc.processHTMLFrameHyperlinkEvent(e);
        } else {
            // Only activation, a click, opens a browser; hover entry and exit events are ignored.
            if (evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                jdOpenURL(evt, this.dialog);
            }
        }
    }

    /**
     * @param evt the event
     * @param d  the html dialog
     */
    private static void jdOpenURL(final HyperlinkEvent evt, final HtmlPopup d) {
        // On Mac and Windows the LaunchBrowser helper is used unless the desktop launcher is
        // preferred and the running Java version does not start with 1.5; every other platform
        // goes through DocumentEditor.openBrowser.
        if(Platform.isMac() || Platform.isWindows()) {
            if (!Settings.preferDesktopLauncher || System.getProperty("java.version").startsWith("1.5")) {
                LaunchBrowser.openURL(evt.getURL().toString());
            } else {
               // A URL that cannot be converted to a URI only prints the stack trace and opens
               // nothing.
               try {
                  DocumentEditor.openBrowser(evt.getURL().toURI());
               } catch (final URISyntaxException usex) {
                  usex.printStackTrace();
               }
            }
        } else {
           try {
             DocumentEditor.openBrowser(evt.getURL().toURI());
           } catch (final URISyntaxException usex) {
              usex.printStackTrace();
           }                   
        }
    }
}
