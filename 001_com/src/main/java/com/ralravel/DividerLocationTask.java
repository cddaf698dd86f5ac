/*
 * Moves the ProjectPanel split-pane divider to 200 pixels above the pane's bottom edge, so a pane
 * 600 high gets 400.
 */
package com.ralravel;

final class DividerLocationTask implements Runnable
{
    private ProjectPanel window;

    DividerLocationTask( final ProjectPanel window )
    {
        this.window = window;
    }

    public final void run()
    {
        this.window.splitPane.setDividerLocation( (int) ( window.splitPane.getSize().getHeight() - 200 ) );
    }
}
