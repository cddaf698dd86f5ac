/*
 * Runs a background task's computation on the calling thread and stores its result. It then clears
 * the worker's thread reference and queues the callback onto the Swing event thread.
 */
package com.ralravel;

import javax.swing.SwingUtilities;

final class BackgroundTaskRunnable implements Runnable
{
	private BackgroundTask task;
	private final Runnable callback;
	
	BackgroundTaskRunnable(final BackgroundTask task, final Runnable callback)
	{
		this.task = task;
		this.callback = callback;
	}
	
	public final void run()
	{
		try
		{
			
			final Object result = task.compute();
			task.setResult(result);
		}
		finally
		{
			task.worker.clearThread();
		}		
		
		// Reached only when compute and setResult finish normally; an exception skips the
		// callback.
		SwingUtilities.invokeLater(callback);
	}
}
