/*
 * Drives HTML browser tabs of the running program the way a user does, using synthetic mouse
 * events and dialog buttons. Each test starts the shared fixture, writes small linked pages into a
 * folder under user.home, opens them through the File > Open chooser and then clicks links, popup
 * items, toolbar reload buttons and About buttons. Link clicks are built by event, which turns a
 * piece of visible text into window coordinates through modelToView2D; the browser's visited list
 * is read by reflection. Actions that pop up a modal error are started with AppFixture.later so
 * the test can find and dismiss the dialog.
 */
package com.dd.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Desktop;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;

import org.junit.Assume;
import org.junit.Test;

import com.dd.AppFixture;
import com.dd.gui.components.Frame;
import com.ralravel.BrowserFrame;
import com.ralravel.HelpDialog;
import com.ralravel.NoOpenEditorPane;
import com.ralravel.ReloadAction2;
import com.ralravel.ReloadPageAction;

/**
 * HTML pages as a user views them: File > Open into a browser tab, links, reload, history, the
 * link popup, the home page at start, and the About pages.
 */
public class HtmlTabTest {

    /** File > Open shows the page; a left click on a link opens it in the tab, into the history. */
    @Test
    public void openFollowLinkReloadAndHistory() throws Exception {
        // pages writes a.html and b.html, and open returns the pane of the tab that shows a.html.
        AppFixture.start();
        File a = pages("follow");
        final JEditorPane pane = open(a);
        waitForText(pane, "Page A");

        // Move, press and release over the link text act as one left click; the browser navigates
        // on this sequence.
        mouse(pane, "to B", MouseEvent.MOUSE_MOVED, 0);
        mouse(pane, "to B", MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1);
        mouse(pane, "to B", MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1);
        waitForText(pane, "Page B");
        // Two reflective steps: the browser's history field, then the list named history inside
        // that object, which must hold a.html then b.html.
        List history = (List) field(field(browser(pane), "history"), "history");
        assertEquals(2, history.size());
        assertTrue(history.get(0).toString().endsWith("a.html"));
        assertTrue(history.get(1).toString().endsWith("b.html"));

        // Rewriting b.html on disk before each reload proves both reload actions read the file
        // again rather than showing the loaded page.
        write(new File(a.getParentFile(), "b.html"), "<html><body><h1>Page B2</h1></body></html>");
        click(toolbarButton(ReloadPageAction.class));
        waitForText(pane, "Page B2");
        write(new File(a.getParentFile(), "b.html"), "<html><body><h1>Page B3</h1></body></html>");
        click(toolbarButton(ReloadAction2.class));
        waitForText(pane, "Page B3");
    }

    /** Right click on a link: "Open in this tab" navigates; a missing page gives the URL error. */
    @Test
    public void popupOpensInTabAndMissingPageShowsError() throws Exception {
        AppFixture.start();
        final JEditorPane pane = open(pages("popup"));
        waitForText(pane, "Page A");
        // popupItem closes the popup before returning the item, and clicking it still navigates in
        // this tab, adding a second history entry.
        click(popupItem(pane, "to B", "Open in this tab"));
        waitForText(pane, "Page B");
        assertEquals(2, ((List) field(field(browser(pane), "history"), "history")).size());

        mouse(pane, "to A", MouseEvent.MOUSE_MOVED, 0);
        mouse(pane, "to A", MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1);
        mouse(pane, "to A", MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1);
        waitForText(pane, "Page A");
        mouse(pane, "missing", MouseEvent.MOUSE_MOVED, 0);
        mouse(pane, "missing", MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1);
        // The release that opens the missing page is queued with later, so the test thread is not
        // held while the handler shows the modal URL error dialog.
        AppFixture.later(new Runnable() {
            public void run() {
                pane.dispatchEvent(event(pane, "missing", MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1));
            }
        });
        String message = optionMessage(AppFixture.window("URL error"));
        // The message must start with the failed-URL text and name missing.html.
        assertTrue(message, message.startsWith("Failed to open URL file:") && message.contains("missing.html"));
        AppFixture.click("URL error", "OK");
        assertEquals(3, ((List) field(field(browser(pane), "history"), "history")).size());

        // Waiting for the first dialog to close keeps the next window lookup from finding the old
        // URL error dialog.
        AppFixture.waitFor("URL error closed", new Callable<Boolean>() {
            public Boolean call() {
                return !AppFixture.isShowing("URL error");
            }
        });
        // Reloading after the failed link raises the same error for missing.html, so reload uses
        // the page that failed to load.
        final AbstractButton reload = toolbarButton(ReloadAction2.class);
        AppFixture.later(new Runnable() {
            public void run() {
                reload.doClick();
            }
        });
        message = optionMessage(AppFixture.window("URL error"));
        assertTrue(message, message.startsWith("Failed to open URL file:") && message.contains("missing.html"));
        AppFixture.click("URL error", "OK");
    }

    /**
     * "Open in WebBrowser" and the About link go on Linux through the desktop launcher. Where
     * java.awt.Desktop cannot browse (no gvfs) that is the launcher's own error.
     */
    @Test
    public void webBrowserChoiceGoesToDesktopLauncher() throws Exception {
        // Skipped where java.awt.Desktop can browse, since a real browser would open; elsewhere
        // the launcher's own error dialog is expected.
        Assume.assumeFalse("the desktop's real browser would open",
                Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE));
        AppFixture.start();
        final JEditorPane pane = open(pages("web"));
        waitForText(pane, "Page A");
        final AbstractButton web = popupItem(pane, "to B", "Open in WebBrowser");
        AppFixture.later(new Runnable() {
            public void run() {
                web.doClick();
            }
        });
        assertEquals("Desktop doesn't support the browse action (fatal)",
                optionMessage(AppFixture.window("Launch browser error")));
        AppFixture.click("Launch browser error", "OK");

        AppFixture.choose("Help", "About");
        final JFrame about = about();
        final JEditorPane help = AppFixture.all(about.getContentPane(), JEditorPane.class).get(0);
        AppFixture.later(new Runnable() {
            public void run() {
                // A click on the link text in the About help pane also goes to the launcher and
                // gives the same error dialog.
                help.dispatchEvent(event(help, "http://www.apache.org/", MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON1));
            }
        });
        AppFixture.window("Launch browser error");
        AppFixture.click("Launch browser error", "OK");
        // The About window is disposed so a later About lookup in the same JVM finds a fresh one.
        AppFixture.onEdt(new Runnable() {
            public void run() {
                about.dispose();
            }
        });
    }

    /** With load_browserpane on and no homepage key, the start shows the bundled intro.html. */
    @Test
    public void startShowsHomePage() throws Exception {
        AppFixture.start();
        JEditorPane intro = AppFixture.callEdt(new Callable<JEditorPane>() {
            public JEditorPane call() {
                // Finds the pane whose loaded page ends with /intro.html among all
                // NoOpenEditorPane instances in the frame.
                for (NoOpenEditorPane p : AppFixture.all(Frame.getInstance(), NoOpenEditorPane.class))
                    if (p.getPage() != null && p.getPage().toString().endsWith("/intro.html"))
                        return p;
                return null;
            }
        });
        assertTrue(intro != null);
        waitForText(intro, "Welcome");
    }

    /** About: Version Information shows the version page; a plug-in's More Info shows its page. */
    @Test
    public void aboutShowsVersionAndPluginPages() throws Exception {
        AppFixture.start();
        AppFixture.choose("Help", "About");
        final JFrame about = about();
        AppFixture.onEdt(new Runnable() {
            public void run() {
                AppFixture.button(about.getContentPane(), "Version Information").doClick();
            }
        });
        JFrame version = (JFrame) AppFixture.window("Version Information");
        // The version page is checked only for containing this fixed marker string.
        waitForText(AppFixture.all(version.getContentPane(), JEditorPane.class).get(0), "201601262330");

        AppFixture.onEdt(new Runnable() {
            public void run() {
                AppFixture.button(about.getContentPane(), "Plug-in Details").doClick();
            }
        });
        final JFrame info = (JFrame) AppFixture.window("PlugIn Information");
        final JTable table = AppFixture.all(info.getContentPane(), JTable.class).get(0);
        // Select the row of the HTML handler with a synthetic press, release and click 5 pixels
        // into its name cell at mid height, then More Info opens that plug-in's page.
        AppFixture.onEdt(new Runnable() {
            public void run() {
                for (int row = 0; row < table.getRowCount(); row++)
                    if (HTMLHandler.name.equals(table.getValueAt(row, 1))) {
                        Rectangle r = table.getCellRect(row, 1, true);
                        for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED})
                            table.dispatchEvent(new MouseEvent(table, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
                                    r.x + 5, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
                    }
                AppFixture.button(info.getContentPane(), "More Info").doClick();
            }
        });
        // The page window is titled "Plug-In " followed by the handler's name.
        JFrame more = (JFrame) AppFixture.window("Plug-In " + HTMLHandler.name);
        waitForText(AppFixture.all(more.getContentPane(), JEditorPane.class).get(0), "HTML");
        AppFixture.onEdt(new Runnable() {
            public void run() {
                // Every window except the main frame is disposed so no About or info windows leak
                // into other tests.
                for (Window w : Window.getWindows())
                    if (w != Frame.getInstance())
                        w.dispose();
            }
        });
    }

    /** Writes a.html (links to b.html and a missing page) and b.html into a new folder. */
    private static File pages(String name) throws Exception {
        // Each name gets its own folder under user.home; calling again with the same name rewrites
        // both pages.
        File dir = new File(System.getProperty("user.home"), "html-" + name);
        dir.mkdirs();
        File a = new File(dir, "a.html");
        write(a, "<html><head><title>A</title></head><body><h1>Page A</h1>"
                + "<p><a href=\"b.html\">to B</a></p><p><a href=\"missing.html\">missing</a></p></body></html>");
        write(new File(dir, "b.html"), "<html><body><h1>Page B</h1><p><a href=\"a.html\">to A</a></p></body></html>");
        return a;
    }

    private static void write(File f, String s) throws Exception {
        FileWriter w = new FileWriter(f);
        w.write(s);
        w.close();
    }

    /** File > Open of f; returns the browser pane of the new tab. */
    private static JEditorPane open(final File f) throws Exception {
        // Opens through the chooser, then waits until the showing pane's page path equals the
        // file's absolute path before returning that pane.
        AppFixture.choose("File", "Open");
        final Window dialog = AppFixture.window("Open");
        AppFixture.onEdt(new Runnable() {
            public void run() {
                JFileChooser fc = AppFixture.all(dialog, JFileChooser.class).get(0);
                fc.setSelectedFile(f);
                fc.approveSelection();
            }
        });
        AppFixture.waitFor("tab of " + f, new Callable<Boolean>() {
            public Boolean call() {
                JEditorPane p = showingPane();
                return p != null && p.getPage() != null && f.getAbsolutePath().equals(p.getPage().getPath());
            }
        });
        return AppFixture.callEdt(new Callable<JEditorPane>() {
            public JEditorPane call() {
                return showingPane();
            }
        });
    }

    private static void click(final AbstractButton b) throws Exception {
        AppFixture.onEdt(new Runnable() {
            public void run() {
                b.doClick();
            }
        });
    }

    /**
     * Waits for a showing HelpDialog and returns it as a JFrame.
     */
    private static JFrame about() throws Exception {
        AppFixture.waitFor("About", new Callable<Boolean>() {
            public Boolean call() {
                for (Window w : Window.getWindows())
                    if (w instanceof HelpDialog && w.isShowing())
                        return true;
                return false;
            }
        });
        return AppFixture.callEdt(new Callable<JFrame>() {
            public JFrame call() {
                for (Window w : Window.getWindows())
                    if (w instanceof HelpDialog && w.isShowing())
                        return (JFrame) w;
                return null;
            }
        });
    }

    /**
     * Only the pane in the selected tab is showing, so the first showing NoOpenEditorPane is the
     * current tab's pane, or null.
     */
    private static JEditorPane showingPane() {
        for (NoOpenEditorPane p : AppFixture.all(Frame.getInstance(), NoOpenEditorPane.class))
            if (p.isShowing())
                return p;
        return null;
    }

    /**
     * Polls the whole document text until it contains text, since pages load asynchronously.
     */
    private static void waitForText(final JEditorPane pane, final String text) throws Exception {
        AppFixture.waitFor("text " + text, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                Document d = pane.getDocument();
                return d.getText(0, d.getLength()).contains(text);
            }
        });
    }

    /** A mouse event of the given kind in the middle of the first occurrence of text. */
    private static MouseEvent event(JEditorPane pane, String text, int id, int button) {
        try {
            Document d = pane.getDocument();
            // The offset is the middle of the first match: for "to B" at index i it is i + 2; the
            // text must be present in the document.
            int at = d.getText(0, d.getLength()).indexOf(text) + text.length() / 2;
            Rectangle r = pane.modelToView2D(at).getBounds();
            // The modifier mask follows the button, and a right button press also marks the event
            // as a popup trigger.
            int mask = button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK
                    : button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : 0;
            // The point is 1 pixel right of that character's left edge at mid line height; click
            // count is 1 only for MOUSE_CLICKED.
            return new MouseEvent(pane, id, System.currentTimeMillis(), mask, r.x + 1, r.y + r.height / 2,
                    id == MouseEvent.MOUSE_CLICKED ? 1 : 0, button == MouseEvent.BUTTON3, button);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void mouse(final JEditorPane pane, final String text, final int id, final int button) throws Exception {
        AppFixture.onEdt(new Runnable() {
            public void run() {
                pane.dispatchEvent(event(pane, text, id, button));
            }
        });
    }

    /** Right-clicks the link text and returns the item of the popup that shows. */
    private static AbstractButton popupItem(final JEditorPane pane, String link, final String item) throws Exception {
        // Moves over the link and presses the right button, then finds the showing popup labelled
        // "Choose Browser" and hides it before returning the item; fails if no such popup shows.
        mouse(pane, link, MouseEvent.MOUSE_MOVED, 0);
        mouse(pane, link, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON3);
        return AppFixture.callEdt(new Callable<AbstractButton>() {
            public AbstractButton call() {
                for (Window w : Window.getWindows())
                    for (JPopupMenu m : AppFixture.all(w, JPopupMenu.class))
                        if (m.isShowing() && "Choose Browser".equals(m.getLabel())) {
                            AbstractButton b = AppFixture.button(m, item);
                            m.setVisible(false);
                            return b;
                        }
                throw new AssertionError("no link popup");
            }
        });
    }

    /**
     * Picks the first showing button in the frame whose action is an instance of the given class;
     * fails when there is none.
     */
    private static AbstractButton toolbarButton(final Class actionType) throws Exception {
        return AppFixture.callEdt(new Callable<AbstractButton>() {
            public AbstractButton call() {
                for (AbstractButton b : AppFixture.all(Frame.getInstance(), AbstractButton.class))
                    if (b.isShowing() && actionType.isInstance(b.getAction()))
                        return b;
                throw new AssertionError("no button for " + actionType);
            }
        });
    }

    /**
     * Message of the first JOptionPane inside the dialog, as a string.
     */
    private static String optionMessage(Window w) throws Exception {
        return String.valueOf(AppFixture.all(((JDialog) w).getContentPane(), JOptionPane.class).get(0).getMessage());
    }

    /**
     * The browser tab registers itself as a hyperlink listener of its pane, which is how the pane
     * leads back to it.
     */
    private static BrowserFrame browser(JEditorPane pane) {
        for (HyperlinkListener l : pane.getHyperlinkListeners())
            if (l instanceof BrowserFrame)
                return (BrowserFrame) l;
        throw new AssertionError("no browser tab");
    }

    /**
     * getDeclaredField only finds fields declared on the runtime class itself, not inherited ones.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
