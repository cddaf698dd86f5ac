package com.dd;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import com.dd.gui.components.Frame;

/**
 * Test helper: starts the program once per test JVM (surefire forks one per test class) through
 * its own main method with the root editor.properties, and drives Swing from the test thread.
 */
public final class AppFixture {

    private static XMLSpear app;

    private AppFixture() {
    }

    public static synchronized XMLSpear start() throws Exception {
        if (app == null) {
            // a home and preferences of its own, so no test class sees another one's trees or files
            java.io.File home = new java.io.File(System.getProperty("user.home"), "run-" + System.nanoTime());
            System.setProperty("user.home", home.getAbsolutePath());
            System.setProperty("java.util.prefs.userRoot", new java.io.File(home, "prefs").getAbsolutePath());
            XMLSpear.main(new String[] {"editor.properties"});
            waitFor("main window", new Callable<Boolean>() {
                public Boolean call() {
                    return XMLSpear.getCurrent() != null && Frame.getInstance().isShowing();
                }
            });
            onEdt(new Runnable() {
                public void run() {
                }
            });
            app = XMLSpear.getCurrent();
        }
        return app;
    }

    public static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    public static <T> T callEdt(final Callable<T> c) throws Exception {
        final AtomicReference<T> result = new AtomicReference<T>();
        final AtomicReference<Exception> error = new AtomicReference<Exception>();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    result.set(c.call());
                } catch (Exception e) {
                    error.set(e);
                }
            }
        });
        if (error.get() != null)
            throw error.get();
        return result.get();
    }

    /** Runs r on the event thread without waiting, for actions that open modal dialogs. */
    public static void later(Runnable r) {
        SwingUtilities.invokeLater(r);
    }

    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            if (Boolean.TRUE.equals(callEdt(condition)))
                return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Waits for a showing dialog or frame whose title is title. */
    public static Window window(final String title) throws Exception {
        final AtomicReference<Window> found = new AtomicReference<Window>();
        waitFor("window " + title, new Callable<Boolean>() {
            public Boolean call() {
                for (Window w : Window.getWindows()) {
                    String t = w instanceof Dialog ? ((Dialog) w).getTitle()
                            : w instanceof java.awt.Frame ? ((java.awt.Frame) w).getTitle() : null;
                    if (w.isShowing() && title.equals(t)) {
                        found.set(w);
                        return true;
                    }
                }
                return false;
            }
        });
        return found.get();
    }

    public static boolean isShowing(String title) {
        for (Window w : Window.getWindows())
            if (w.isShowing() && w instanceof Dialog && title.equals(((Dialog) w).getTitle()))
                return true;
        return false;
    }

    /** All components of type type below c, in tree order. */
    public static <T> List<T> all(Container c, Class<T> type) {
        List<T> list = new ArrayList<T>();
        collect(c, type, list);
        return list;
    }

    private static <T> void collect(Component c, Class<T> type, List<T> list) {
        if (type.isInstance(c))
            list.add(type.cast(c));
        if (c instanceof JMenu)
            for (Component m : ((JMenu) c).getMenuComponents())
                collect(m, type, list);
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents())
                collect(child, type, list);
    }

    /** The first button, menu item or check box below c whose text is text. */
    public static AbstractButton button(Container c, String text) {
        for (AbstractButton b : all(c, AbstractButton.class))
            if (text.equals(b.getText()))
                return b;
        throw new AssertionError("no button " + text);
    }

    /** Clicks the button text of the window title once it shows. */
    public static void click(String title, final String text) throws Exception {
        final Window w = window(title);
        onEdt(new Runnable() {
            public void run() {
                button(w instanceof JDialog ? ((JDialog) w).getContentPane() : w, text).doClick();
            }
        });
    }

    /** The menu item text of the main menu menu, as the user finds it in the menu bar. */
    public static JMenuItem menuItem(final String menu, final String text) throws Exception {
        return callEdt(new Callable<JMenuItem>() {
            public JMenuItem call() {
                JMenuBar bar = ((JFrame) Frame.getInstance()).getJMenuBar();
                for (int i = 0; i < bar.getMenuCount(); i++) {
                    JMenu m = bar.getMenu(i);
                    if (menu.equals(m.getText()))
                        for (Component item : m.getMenuComponents())
                            if (item instanceof JMenuItem && text.equals(((JMenuItem) item).getText()))
                                return (JMenuItem) item;
                }
                throw new AssertionError("no menu item " + menu + " > " + text);
            }
        });
    }

    /** Selects a menu item the way a click does, without waiting for dialogs it opens. */
    public static void choose(String menu, String text) throws Exception {
        final JMenuItem item = menuItem(menu, text);
        later(new Runnable() {
            public void run() {
                item.doClick();
            }
        });
    }

    public static String text(JTextComponent t) throws Exception {
        final JTextComponent c = t;
        return callEdt(new Callable<String>() {
            public String call() {
                return c.getText();
            }
        });
    }
}
