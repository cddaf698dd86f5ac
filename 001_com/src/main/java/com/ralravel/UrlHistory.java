package com.ralravel;

import java.net.URL;
import java.util.ArrayList;
import java.util.EventListener;

import javax.swing.event.EventListenerList;

/**
 * Objects that maintain an appropriate history of URL objects refering to
 * history state. All tracked objects must be URLs
 * 
 * 
 */
public final class UrlHistory
{
    /**
     * Stack of browser locations accessed
     */
    ArrayList history = new ArrayList();

    /**
     * Index in current browsing history
     */
    int position;

    /**
     * Listeners to the page list and the navigation buttons
     */
    EventListenerList listeners = new EventListenerList();

    /**
     * pos is stored as given, and listeners are notified even if it is unchanged.
     */
    public final void setPosition(int pos)
    {
        this.position = pos;
        fireChanged();
    }

    /**
     * Adds a new URL to the browsing history
     * 
     * @param url
     *                 url to add to the history list
     */
    public final void addUrl(URL url)
    {
        // Entries after the current position are dropped before adding. For example, with [a, b,
        // c] at position 0, adding d gives [a, d] at position 1.
        for (int i = history.size() - 1; i > position; i--)
        {
            history.remove(i);
        }

        history.add(url);
        position = history.size() - 1;
        fireChanged();
    }

    /**
     * Notifies the listeners that has a change in the url history has
     * occurred.
     */
    private void fireChanged()
    {
        // Only listeners registered under SourceChangeListener.class are notified.
        EventListener[] list = listeners.getListeners(SourceChangeListener.class);

        for (int i = 0; i < list.length; i++)
        {
            if (list[i] instanceof SourceChangeListener)
            {
                SourceChangeListener sl = (SourceChangeListener) list[i];
                sl.notifyChanged();
            }
        }
    }
}
