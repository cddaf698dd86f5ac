/*
 * Background task that calls execute on an XslTransformer with a method id and arguments.
 * Afterwards it marks the ProgressDialog done and disposes it.
 */
package com.ralravel;

public final class TaskRunner
		extends BackgroundTask {
	private final XslTransformer target;

	private final int methodId;

	private final Object[] arguments;

	private final ProgressDialog dialog;

	public TaskRunner(
			final XslTransformer target,
			final int methodId,
			final Object[] arguments,
			final ProgressDialog dialog) {
		super();

		this.target = target;
		this.methodId = methodId;
		this.arguments = arguments;
		this.dialog = dialog;
		return;
	}

	@Override
	public final Object compute() {
		Object result;

		// On failure the exception is stored in dialog.error, the dialog is marked done and
		// disposed here, and null is returned.
		try {
			result = target.execute(
					methodId,
					arguments);
		} catch (final Exception e) {
			e.printStackTrace();
			dialog.error = e;
			dialog.done = true;
			dialog.dispose();
			result = null;
		}
		return result;
	}

	@Override
	public final void onFinished() {
		dialog.done = true;
		dialog.dispose();
		return;
	}
}
