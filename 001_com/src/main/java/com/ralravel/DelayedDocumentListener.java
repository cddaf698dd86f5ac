/*
 * Coalesces bursts of document edits. Every insert, remove or change restarts a Swing timer and
 * replaces the pending event. When the timer fires after the given quiet delay, only that last
 * event is forwarded to the delegate, chosen by its type, so earlier events in a burst are never
 * delivered.
 */
package com.ralravel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Listens to document changed an fires updates after a certain inactivity threshold
 *
 */
public final class DelayedDocumentListener implements ActionListener, DocumentListener {
    private Timer timer = null;
    private DocumentEvent pendingEvent;
    private DocumentListener delegate;


public DelayedDocumentListener(DocumentListener delegate, int delayInactivity) {
	this.delegate = delegate;
	// The timer delay is the given inactivity threshold.
	timer = new Timer(delayInactivity, this);
}

private void scheduleUpdate(DocumentEvent evt) {
	timer.restart();
	pendingEvent = evt;
}
public final void changedUpdate(DocumentEvent e) {
	scheduleUpdate(e);
}

public final void insertUpdate(DocumentEvent e) {
	scheduleUpdate(e);
}

public final void removeUpdate(DocumentEvent e) {
	scheduleUpdate(e);
}

public final void actionPerformed(ActionEvent evt) {
	// A Swing Timer repeats by default, so stopping it here gives one delegate call per pause.
	if (timer.isRunning())
		timer.stop();
	DocumentEvent.EventType type = pendingEvent.getType();
	if (type == DocumentEvent.EventType.INSERT)
		delegate.insertUpdate(pendingEvent);
	else if (type == DocumentEvent.EventType.REMOVE)
		delegate.removeUpdate(pendingEvent);
	if (type == DocumentEvent.EventType.CHANGE)
		delegate.changedUpdate(pendingEvent);
}

}
