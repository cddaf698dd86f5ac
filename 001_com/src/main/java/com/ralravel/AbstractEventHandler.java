/*
 * Adds three event classes to the inherited list. For NodeItem events, index 17 resets the handler
 * and index 21 moves it to the index2 of the event cast to IndexedDataPopup.
 */
package com.ralravel;

public abstract class AbstractEventHandler extends TabbedEditorPane implements SelectionCallback {
	
	public AbstractEventHandler(EventHandlerManager eventHandlerManager) {
		super(eventHandlerManager);
		
	}
	
	/**
	 * @return The events the handler is listening for.
	 */
	public Class[] getEvents() {
		Class[] superI = super.getEvents();
		// The new array is always exactly three longer than the inherited one, and the inherited
		// classes keep their positions.
		Class[] newI = new Class[superI.length+3];
		for(int i = 0; i < superI.length; i++)
			newI[i]=superI[i];
		
		newI[superI.length]=XmlBaseNode.class;
		newI[superI.length+1]=DefaultNodeItem.class;
		newI[superI.length+2]=IndexedDataPopup.class;
		
		return newI;
	}
	
	//Ereignishandling
	public void handleEvent(DeclarationIndex e) {
		super.handleEvent(e);
		// The flag is true only while this handler's own switch runs, after the superclass has
		// handled the event.
		handlingEvent = true;
		
		if(e instanceof NodeItem) {
		   switch(e.index) {
			case 17:
				reset();
			    break;
			case 21:
				setIndex(((IndexedDataPopup)e).index2);
			    break;
		    }
		}
		handlingEvent = false;
	}
	

	
}
