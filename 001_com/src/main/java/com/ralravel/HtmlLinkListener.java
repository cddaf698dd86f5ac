/*
 * Routes hyperlink events from a HelpDialog's HTML pane. Frame-target events go to the pane's
 * HTMLDocument, and other links go to HelpDialog.openLink, but only when they are activated, so
 * hover enter and exit events are ignored.
 */
package com.ralravel;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

final class HtmlLinkListener
		implements HyperlinkListener {
	private HelpDialog owner;

	HtmlLinkListener(final HelpDialog owner) {
		this.owner = owner;
		return;
	}

	@Override
	public final void hyperlinkUpdate(final HyperlinkEvent evt) {
		final HTMLDocument doc;

		// Frame events are processed whatever their event type. The pane's document must be an
		// HTMLDocument, or the cast throws.
		if (evt instanceof HTMLFrameHyperlinkEvent) {
			doc = (HTMLDocument) owner.helpPane.getDocument();
			doc.processHTMLFrameHyperlinkEvent((HTMLFrameHyperlinkEvent) evt);

		} else {

			if (evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
				HelpDialog.openLink(evt);
			}
		}
		return;
	}

}
