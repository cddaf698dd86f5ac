package com.dd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.desktop.AboutEvent;
import java.awt.desktop.OpenFilesEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.swing.JMenuBar;
import javax.swing.JTable;

import org.junit.Test;

import com.dd.gui.components.Frame;
import com.dd.handler.PlugInManager;
import com.dd.pluggins.PlugIn;
import com.ralravel.HelpDialog;
import com.ralravel.PlugInInfoFrame;

public class StartTest {

    @Test
    public void startShowsMenusAndConsole() throws Exception {
        final XMLSpear app = AppFixture.start();
        String menus = AppFixture.callEdt(new Callable<String>() {
            public String call() {
                JMenuBar bar = Frame.getInstance().getJMenuBar();
                StringBuilder b = new StringBuilder();
                for (int i = 0; i < bar.getMenuCount(); i++)
                    b.append(bar.getMenu(i).getText()).append(' ');
                return b.toString().trim();
            }
        });
        assertEquals("File Conversion Network Help", menus);
        int console = AppFixture.callEdt(new Callable<Integer>() {
            public Integer call() {
                return Frame.getInstance().southTabs.indexOfTab("Console");
            }
        });
        assertTrue(console >= 0);
        assertTrue(AppFixture.text(app.console).contains("java.version"));
    }

    @Test
    public void handlersLoadAsPluginsAndAboutListsThem() throws Exception {
        final XMLSpear app = AppFixture.start();
        List<String> names = new ArrayList<String>();
        for (Object p : PlugInManager.getInstance().getPlugIns())
            names.add(p.getClass().getName());
        assertTrue(names.toString(), names.contains("com.dd.xml.handler.XMLHandler"));
        assertTrue(names.contains("com.dd.text.TextHandler"));
        assertTrue(names.contains("com.dd.html.HTMLHandler"));
        assertTrue(AppFixture.text(app.console).contains("Found subclass com.dd.text.TextHandler"));

        AppFixture.choose("Help", "About");
        AppFixture.waitFor("About", new Callable<Boolean>() {
            public Boolean call() {
                return about() != null;
            }
        });
        final HelpDialog about = AppFixture.callEdt(new Callable<HelpDialog>() {
            public HelpDialog call() {
                return about();
            }
        });
        AppFixture.onEdt(new Runnable() {
            public void run() {
                AppFixture.button(about.getContentPane(), "Plug-in Details").doClick();
            }
        });
        Window table = AppFixture.window("PlugIn Information");
        final JTable plugins = AppFixture.all(((PlugInInfoFrame) table).getContentPane(), JTable.class).get(0);
        int rows = AppFixture.callEdt(new Callable<Integer>() {
            public Integer call() {
                return plugins.getRowCount();
            }
        });
        assertEquals(PlugInManager.getInstance().getPlugIns().size(), rows);
        for (Object p : PlugInManager.getInstance().getPlugIns())
            assertTrue(((PlugIn) p).getName() != null);
    }

    /** The Mac application menu hands Finder files and About to the program as the platform would. */
    @Test
    public void appleHandlerOpensFinderFilesAndShowsAbout() throws Exception {
        final AppleHandler handler = new AppleHandler(AppFixture.start());
        File dir = new File("target/finder-" + System.nanoTime());
        dir.mkdirs();
        final List<File> files = new ArrayList<File>();
        for (String name : new String[] {"one.html", "two.html"}) {
            FileWriter w = new FileWriter(new File(dir, name));
            w.write("<html><body>" + name + "</body></html>");
            w.close();
            files.add(new File(dir, name));
        }
        AppFixture.onEdt(new Runnable() {
            public void run() {
                handler.openFiles(new OpenFilesEvent(files, null));
            }
        });
        AppFixture.waitFor("both files in tabs", new Callable<Boolean>() {
            public Boolean call() {
                String tabs = "";
                for (int i = 0; i < Frame.getInstance().centerTabs.getTabCount(); i++)
                    tabs += Frame.getInstance().centerTabs.getTitleAt(i).trim() + " ";
                return tabs.contains("one.html") && tabs.contains("two.html");
            }
        });
        AppFixture.later(new Runnable() {
            public void run() {
                handler.handleAbout(new AboutEvent());
            }
        });
        AppFixture.waitFor("About", new Callable<Boolean>() {
            public Boolean call() {
                return about() != null;
            }
        });
    }

    private static HelpDialog about() {
        for (Window w : Window.getWindows())
            if (w instanceof HelpDialog && w.isShowing())
                return (HelpDialog) w;
        return null;
    }

    /** Without a properties argument the program shows its boot error and ends. */
    @Test
    public void bootErrorWithoutArguments() throws Exception {
        Result r = probe(new File("target/home-boot-" + System.nanoTime()), "boot");
        assertEquals(0, r.exit);
        assertTrue(r.out, r.out.contains("boot error shown"));
    }

    /** File > Exit and the window's close button end the program; the recent files persist. */
    @Test
    public void exitEndsProgramAndRecentFilesPersist() throws Exception {
        File home = new File("target/home-exit-" + System.nanoTime());
        File doc = new File(home, "note.txt");
        home.mkdirs();
        FileWriter w = new FileWriter(doc);
        w.write("hello\n");
        w.close();
        File props = new File(home, "quiet.properties");
        w = new FileWriter(props);
        w.write("pluginpath[0]=target/classes\ntext_show_encoding=false\nrouteconsole=false\n");
        w.close();

        Result first = probe(home, "exit", props.getPath(), doc.getPath());
        assertEquals(first.out, 0, first.exit);
        assertTrue(first.out, first.out.contains("recent [" + doc.getPath() + "]"));
        assertTrue(first.out, !first.out.contains("still running"));

        Result second = probe(home, "close", props.getPath());
        assertEquals(second.out, 0, second.exit);
        assertTrue(second.out, second.out.contains("recent [" + doc.getPath() + "]"));
    }

    private static final class Result {
        int exit;
        String out;
    }

    private static Result probe(File home, String... args) throws Exception {
        List<String> cmd = new ArrayList<String>();
        cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add("-Duser.home=" + home.getAbsolutePath());
        cmd.add("-Djava.util.prefs.userRoot=" + new File(home, "prefs").getAbsolutePath());
        cmd.add(AppProbe.class.getName());
        for (String a : args)
            cmd.add(a);
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        StringBuilder out = new StringBuilder();
        BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
        for (String line; (line = in.readLine()) != null;)
            out.append(line).append('\n');
        assertTrue("probe still running", p.waitFor(60, TimeUnit.SECONDS));
        Result r = new Result();
        r.exit = p.exitValue();
        r.out = out.toString();
        return r;
    }
}
