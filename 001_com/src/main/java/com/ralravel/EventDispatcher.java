package com.ralravel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The central event dispatcher.
 *
 */
public class EventDispatcher {
/**
 * Maps each event class to its list of registered EventHandler objects; a list is created the
 * first time its class is registered.
 */
protected NamedValueMap listeners = new NamedValueMap();
protected boolean handlingEvent;

/**
 * Adds an event listener
 */
public void addEventListener(Class[] eventTypes, EventHandler listener) {
	for (int i = 0; i < eventTypes.length; i++) {
		Class eventType = eventTypes[i];
		if (!listeners.map.containsKey(eventType))
			listeners.map.put(eventType, new ArrayList());
		List list = (List) listeners.map.get(eventType);
		// A handler already in the list is not added again, so it is called once per event for
		// that class.
		if (!list.contains(listener))
			list.add(listener);
	}
}

/**
 * Removes an event listener
 */
public void removeEventListener(Class[] eventTypes, EventHandler listener) {
	for (int i = 0; i < eventTypes.length; i++) {
		Class eventType = eventTypes[i];
		List list = (List) listeners.map.get(eventType);
		// Removing from a class that never had a handler does nothing.
		if (list != null)
			list.remove(listener);
	}
}

/**
 * Notifies the listeners in reverse order, skipping the event's own source;
 * events fired while another one is handled are dropped.
 */
public void fireEvent(DeclarationIndex event) {
			EventHandler[] obj;
		// Events fired while a handler is running are dropped, not queued.
		if (handlingEvent)
			return;
		else
			handlingEvent = true;

		// Lookup uses the exact runtime class, so handlers registered for a superclass are not
		// called.
		List list = (List) listeners.map.get(event.getClass());
		if (list == null)
			list = Collections.EMPTY_LIST;
		// Copying to an array lets handlers add or remove listeners during dispatch without
		// touching the list being walked.
		obj = ((EventHandler[])list.toArray(new EventHandler[list.size()]));
		// Handlers registered last are called first.
		for (int i = obj.length - 1; i >= 0; i--)
			if (obj[i] != event.declaration)
				try {
					obj[i].handleEvent(event);
				} catch (Exception error) {
					error.printStackTrace();
				} catch (Throwable error) {
					error.printStackTrace();
				}
		// Handler exceptions are caught, so the flag is always cleared after dispatch.
		handlingEvent = false;
}

}
