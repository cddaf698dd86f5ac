package com.ralravel;

/**
 *
 * <b>Description:</b>
 * Gives the dialog the focus and puts it on the path field.
 *
 */
public final class FocusRequestTask implements Runnable
{
    private FileNameDialog dialog;

    public FocusRequestTask(FileNameDialog theDialog)
    {
        dialog = theDialog;
    }

    /**
     * Window focus is requested first so that the path field request can take effect.
     */
    public final void run()
    {
        dialog.requestFocusInWindow();
        dialog.pathField.requestFocus();
    }
}
