/*
 * Runnable that calls the task's onFinished hook when it runs.
 */
package com.ralravel;

final class TaskStartRunnable implements Runnable
{
	private BackgroundTask task;
	
	TaskStartRunnable(final BackgroundTask task)
	{
		this.task = task;
	}
	
	public final void run()
	{
		task.onFinished();
	}
}
