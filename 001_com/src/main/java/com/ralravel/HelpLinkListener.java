/*
 * Handles hyperlinks in the TextEditPopup's HTML pane. Frame-targeted links are applied inside the
 * pane's HTMLDocument. An activated link described as #version opens an HtmlPopup on the bundled
 * XMLSpear.html page. #plugins builds and shows a table dialog of the popup content's plugin
 * items. Any other activated link goes to an external browser, chosen by platform, settings and
 * Java version.
 */
package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.html.LaunchBrowser;
import com.dd.resources.html.HTMLResourceLoader;

import java.awt.Dimension;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.table.TableColumnModel;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

public final class HelpLinkListener implements HyperlinkListener {
	
	private TextEditPopup dialog;

	public HelpLinkListener(TextEditPopup dialog) {
		this.dialog = dialog;
	}

	public final void hyperlinkUpdate(HyperlinkEvent evt) {

		// process internal click
		if (evt instanceof HTMLFrameHyperlinkEvent) {
			// Frame links are processed by the document itself and never open a browser.
			HTMLFrameHyperlinkEvent event = (HTMLFrameHyperlinkEvent) evt;
			HTMLDocument htmlDoc = (HTMLDocument) dialog.editorPane.getDocument();
			htmlDoc.processHTMLFrameHyperlinkEvent(event);
		} else if (evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {

			// Descriptions are compared exactly, so "#Version" falls through to the browser
			// branch.
			if (evt.getDescription() != null
					&& evt.getDescription().equals("#version")) {
				UrlPopupVO content = new UrlPopupVO();
				URL url = HTMLResourceLoader.class.getResource("XMLSpear.html");
				content.url = url;
				HtmlPopup htmlPopup = new HtmlPopup(Frame.getInstance(),
						"XMLSpear Version Information", true, content);
				htmlPopup.display();
			} else if (evt.getDescription() != null
					&& evt.getDescription().equals("#plugins")) {
				PluginListVO pluginInfo = new PluginListVO();
				pluginInfo.items = dialog.content.items;
				// The table is built after the dialog exists, from the same items list, and it
				// gets a double-click listener before it is placed in a scroll pane.
				PluginTableDialog ptd = new PluginTableDialog(Frame.getInstance(),
						"Installed plugins", true, pluginInfo);
				JPanel jp = new JPanel();
				ptd.table = new NodeTable(new PluginTableModel(
						ptd.pluginInfo.items));
				ptd.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				ptd.table.addMouseListener(new PlugInDoubleClickListener(ptd));
				TableColumnModel tcm = ptd.table.getColumnModel();
				// Setting widths on columns 0 to 4 requires PluginTableModel to supply at least
				// five columns.
				tcm.getColumn(0).setPreferredWidth(200);
				tcm.getColumn(1).setPreferredWidth(200);
				tcm.getColumn(2).setPreferredWidth(200);
				tcm.getColumn(3).setPreferredWidth(200);
				tcm.getColumn(4).setPreferredWidth(300);
				JScrollPane sp = new JScrollPane(ptd.table);
				sp.setPreferredSize(new Dimension(600, 200));
				jp.add(sp);
				ptd.setCenter(jp);
				ptd.addOkActionListener(new DialogCloseListener(ptd));
				ptd.addCancelActionListener(new PluginTableCancelListener(ptd));
				ptd.center();
				ptd.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

				// Pressing Enter in the dialog triggers the OK button.
				ptd.getRootPane().setDefaultButton(ptd.btOk);

				ptd.setVisible(true);
			} else {
				// Except on Windows and Mac, DocumentEditor.openBrowser is always used. On those
				// two it is used only when Settings.preferDesktopLauncher is set and the Java
				// version does not start with 1.5. Otherwise LaunchBrowser.openURL receives the
				// URL as a string.
				if (!Platform.isWindows() && !Platform.isMac())
					try {
						DocumentEditor.openBrowser(evt.getURL().toURI());
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				else if (Settings.preferDesktopLauncher
						&& !System.getProperty("java.version").startsWith("1.5"))
					try {
						DocumentEditor.openBrowser(evt.getURL().toURI());
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				else
					LaunchBrowser.openURL(evt.getURL().toString());
			}

		}

	}

}
