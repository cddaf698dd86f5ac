package com.ralravel;

/**
 * BackgroundTask - A BackgroundTask contains a "worker thread" that can start a
 * background task and returns their result.
 * 
 * The "client" code only has to overwrite the compute method. This can be done
 * extending BackgroundTask or in an anonymous inner class
 * 
 * The "client" then call startTask , and awaitResult will return the result of
 * the background task
 */
public abstract class BackgroundTask {

	private Object result;

	/**
	 * Both accessors lock this task, so a result set on the worker thread is visible to the thread
	 * that reads it.
	 */
	private synchronized Object getResult() {
		return result;
	}

	synchronized void setResult(Object result) {
		this.result = result;
	}

	public abstract Object compute();

	public void onFinished() {
	}

	/**
	 * Blocks until the worker thread ends. If interrupted, it restores the flag and returns null,
	 * the same value as a null result.
	 */
	public final Object awaitResult() {

		Thread thread = null;
		try {
			do {
				thread = worker.getThread();

				if (thread != null) {
					thread.join();
				}
			} while (thread != null);

		} catch (InterruptedException ie) {
			Thread.currentThread().interrupt();
			return null;
		}

		return getResult();

	}

	public BackgroundTask() {
		TaskStartRunnable startrunnable = new TaskStartRunnable(this);
		BackgroundTaskRunnable taskrunnable = new BackgroundTaskRunnable(this,
				startrunnable);
		Thread t = new Thread(taskrunnable);
		DoctypeHelper thread = new DoctypeHelper(t);
		worker = thread;
	}

	DoctypeHelper worker;

	/**
	 * Thread.start throws IllegalThreadStateException if the returned thread was already started.
	 */
	public final void startTask() {

		Thread t = null;

		t = worker.getThread();
		if (t != null) {
			t.start();
		}
	}

}
