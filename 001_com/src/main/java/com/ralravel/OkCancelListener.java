package com.ralravel;

import java.util.EventListener;

/**
 * Enables functionality to be added to the Ok and Cancel 
 * buttons of a dialog.
 * Events that occur at index user selection are passed so
 * more complex operations can be used 
 */
public interface OkCancelListener extends EventListener {
	
	/**
	 * Invoked when the user selects the ok
	 * button on the dialog 
	 */
	public void	onOk();
	
	/**
	 * Invoked when the user selects the 
	 * cancel button on the dialog
	 */
	public void	onCancel();
	
	/**
	 * Invoked when the user selects an index name
	 * @param event The event object containing the selected index details
	 * @return A boolean defining whether the selection should be accepted or not
	 * true is close the dialog and accept the selection 
	 */
	public boolean accept(IndexEvent event);

}
