/*
 * On a double click in the plug-in dialog's table, looks up the PlugIn at the selected row and
 * opens an HtmlPopup on its more-info URL, titled with its name; other clicks do nothing.
 */
package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.pluggins.PlugIn;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

final class PlugInDoubleClickListener extends MouseAdapter {
    private PluginTableDialog dialog;

    PlugInDoubleClickListener(PluginTableDialog d) {
        dialog = d;
    }

    /**
     * @param e the mouse event
     */
    public final void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            if (dialog.table.getSelectedRowCount() > 0) {
                // The table row index is used directly as the list index, so rows must stay in the
                // list's order.
                PlugIn plugIn = (PlugIn) dialog.pluginInfo.items.get(dialog.table.getSelectedRow());
                URL configUrl = plugIn.getMoreInfo();
                UrlPopupVO url = new UrlPopupVO();
                url.url = configUrl;

                HtmlPopup popup =
                    new HtmlPopup(Frame.getInstance(), "Plug-In " + plugIn.getName(), true, url);
                popup.display();
            }
        }

    }
}
