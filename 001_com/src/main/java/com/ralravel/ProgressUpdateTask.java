/*
 * Runnable that writes a percent-done message into the owning FindReplaceDialog's progress label,
 * e.g. 40 gives "processing ..... 40% procent done".
 */
package com.ralravel;

final class ProgressUpdateTask implements Runnable {

	private FindReplaceDialog owner;
	private final int percent;

	ProgressUpdateTask(final FindReplaceDialog owner, final int percent) {
		super();
		this.owner = owner;
		this.percent = percent;
	}

	@Override
	public final void run() {
		owner.progressDialog.messageLabel.setText("processing ..... "
				+ percent + "% procent done");
	}

}
