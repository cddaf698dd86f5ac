/*
 * Runnable that shows a message box over the owning FindReplaceDialog reporting how many items
 * were replaced, e.g. "5 items replaced".
 */
package com.ralravel;

import javax.swing.JOptionPane;

final class ReplacedItemsMessage implements Runnable {

	private FindReplaceDialog owner;
	private final int count;

	ReplacedItemsMessage(final FindReplaceDialog owner, final int count) {
		super();
		this.owner = owner;
		this.count = count;
	}

	@Override
	public final void run() {
		JOptionPane.showMessageDialog(owner, count + " items replaced");
	}

}
