/*
 * Exercises program start at two levels. Some tests start the program inside the test JVM through
 * AppFixture and check the menu bar, the console tab, the handler plug-ins with their About table,
 * and the desktop open-files and About callbacks. The others use probe to run AppProbe in a child
 * JVM whose user home and preferences root point into a fresh folder under target. Those tests
 * read the child's exit code and combined output log, checking exit, persisted recent files, a
 * custom preferences file and a compiled plug-in jar. Tests that reuse one home folder see what
 * the earlier run saved there.
 */
package com.dd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.desktop.AboutEvent;
import java.awt.desktop.OpenFilesEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.JMenuBar;
import javax.swing.JTable;
import javax.tools.ToolProvider;

import org.junit.Test;

import com.dd.gui.components.Frame;
import com.dd.handler.PlugInManager;
import com.dd.pluggins.PlugIn;
import com.ralravel.HelpDialog;
import com.ralravel.PlugInInfoFrame;

public class StartTest {

    @Test
    public void startShowsMenusAndConsole() throws Exception {
        // The menu bar is read inside callEdt so that Swing state is only touched on the event
        // dispatch thread.
        final XMLSpear app = AppFixture.start();
        String menus = AppFixture.callEdt(new Callable<String>() {
            public String call() {
                JMenuBar bar = Frame.getInstance().getJMenuBar();
                StringBuilder b = new StringBuilder();
                // Titles are joined with single spaces and trimmed, so four menus give exactly
                // "File Conversion Network Help"; an added, renamed or reordered menu fails the
                // assertion.
                for (int i = 0; i < bar.getMenuCount(); i++)
                    b.append(bar.getMenu(i).getText()).append(' ');
                return b.toString().trim();
            }
        });
        assertEquals("File Conversion Network Help", menus);
        int console = AppFixture.callEdt(new Callable<Integer>() {
            public Integer call() {
                // indexOfTab returns -1 when no south tab has this title, which is why the check
                // below is >= 0.
                return Frame.getInstance().southTabs.indexOfTab("Console");
            }
        });
        assertTrue(console >= 0);
        // The console is expected to already hold startup output naming java.version when start
        // returns.
        assertTrue(AppFixture.text(app.console).contains("java.version"));
    }

    @Test
    public void handlersLoadAsPluginsAndAboutListsThem() throws Exception {
        final XMLSpear app = AppFixture.start();
        List<String> names = new ArrayList<String>();
        // The plug-in list is untyped, so plug-ins are compared by their runtime class names.
        for (Object p : PlugInManager.getInstance().getPlugIns())
            names.add(p.getClass().getName());
        // The name list is the failure message, so a failing run shows which plug-ins did load.
        assertTrue(names.toString(), names.contains("com.dd.xml.handler.XMLHandler"));
        assertTrue(names.contains("com.dd.text.TextHandler"));
        assertTrue(names.contains("com.dd.html.HTMLHandler"));
        // This console line shows that TextHandler came in as a declared plug-in and not only as a
        // built-in handler.
        assertTrue(AppFixture.text(app.console).contains("declared plugin com.dd.text.TextHandler"));

        // Choosing About does not wait for the window, so the test polls for a showing HelpDialog
        // before using it.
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
                // The button is found by its text within the About content pane and clicked on the
                // event thread; it opens the PlugIn Information window.
                AppFixture.button(about.getContentPane(), "Plug-in Details").doClick();
            }
        });
        Window table = AppFixture.window("PlugIn Information");
        // The first JTable in that window is the plug-in table.
        final JTable plugins = AppFixture.all(((PlugInInfoFrame) table).getContentPane(), JTable.class).get(0);
        int rows = AppFixture.callEdt(new Callable<Integer>() {
            public Integer call() {
                return plugins.getRowCount();
            }
        });
        // The table must have one row per loaded plug-in, and each plug-in must report a non-null
        // name.
        assertEquals(PlugInManager.getInstance().getPlugIns().size(), rows);
        for (Object p : PlugInManager.getInstance().getPlugIns())
            assertTrue(((PlugIn) p).getName() != null);
    }

    /** The Mac application menu hands Finder files and About to the program as the platform would. */
    @Test
    public void appleHandlerOpensFinderFilesAndShowsAbout() throws Exception {
        // The handler wraps the running app; the nanoTime suffix gives each run its own folder for
        // the two pages.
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
                // The event carries the two files and a null search term, as the platform would
                // pass them.
                handler.openFiles(new OpenFilesEvent(files, null));
            }
        });
        AppFixture.waitFor("both files in tabs", new Callable<Boolean>() {
            public Boolean call() {
                String tabs = "";
                // Tab titles are trimmed and joined, and both file names must appear among them.
                for (int i = 0; i < Frame.getInstance().centerTabs.getTabCount(); i++)
                    tabs += Frame.getInstance().centerTabs.getTitleAt(i).trim() + " ";
                return tabs.contains("one.html") && tabs.contains("two.html");
            }
        });
        // About is queued with later, without waiting, and the test then polls for the showing
        // About window.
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

    /**
     * Scans every window for a showing HelpDialog and returns null when there is none, which the
     * waitFor conditions above poll on.
     */
    private static HelpDialog about() {
        for (Window w : Window.getWindows())
            if (w instanceof HelpDialog && w.isShowing())
                return (HelpDialog) w;
        return null;
    }

    /** Without a properties argument the program shows its boot error and ends. */
    @Test
    public void bootErrorWithoutArguments() throws Exception {
        // In boot mode the probe answers the boot error from a daemon thread; exit code 0 plus the
        // marker line show the dialog appeared and the program then ended.
        Result r = probe(new File("target/home-boot-" + System.nanoTime()), "boot");
        assertEquals(0, r.exit);
        assertTrue(r.out, r.out.contains("boot error shown"));
    }

    /** File > Exit and the window's close button end the program; the recent files persist. */
    @Test
    public void exitEndsProgramAndRecentFilesPersist() throws Exception {
        // The home folder is both user.home and the preferences root of the child, so recent files
        // saved by the first run are visible to the second.
        File home = new File("target/home-exit-" + System.nanoTime());
        File doc = new File(home, "note.txt");
        home.mkdirs();
        FileWriter w = new FileWriter(doc);
        w.write("hello\n");
        w.close();
        File props = new File(home, "quiet.properties");
        w = new FileWriter(props);
        // Only TextHandler is declared as a plug-in for these runs, and the other two keys are set
        // to false.
        w.write("pluginclass[0]=com.dd.text.TextHandler\ntext_show_encoding=false\nrouteconsole=false\n");
        w.close();

        // The probe prints the recent-file list, which must hold just the opened document; "still
        // running" would only be printed if Exit left the JVM alive through the probe's 20 second
        // sleep.
        Result first = probe(home, "exit", props.getPath(), doc.getPath());
        assertEquals(first.out, 0, first.exit);
        assertTrue(first.out, first.out.contains("recent [" + doc.getPath() + "]"));
        assertTrue(first.out, !first.out.contains("still running"));

        // The second run opens no document, so the document can only be in the recent list if the
        // first run stored it; close mode ends through a WINDOW_CLOSING event instead of the menu.
        Result second = probe(home, "close", props.getPath());
        assertEquals(second.out, 0, second.exit);
        assertTrue(second.out, second.out.contains("recent [" + doc.getPath() + "]"));
    }

    /**
     * With preference_api=CUSTOM a damaged preferences file starts empty and Exit writes it anew;
     * a failed write is not reported as saved.
     */
    @Test
    public void damagedCustomPreferencesFileStartsEmpty() throws Exception {
        File home = new File("target/home-prefs-" + System.nanoTime());
        home.mkdirs();
        File doc = new File(home, "note.txt");
        Files.write(doc.toPath(), "hello\n".getBytes());
        File prefs = new File(home, "XMLSpearPreferences.xml");
        // The preferences file is written as truncated XML, so it cannot be read as a preferences
        // document.
        Files.write(prefs.toPath(), "<preferences><root".getBytes());
        File props = new File(home, "custom.properties");
        Files.write(props.toPath(), ("pluginclass[0]=com.dd.text.TextHandler\ntext_show_encoding=false\n"
                + "routeconsole=false\npreference_api=CUSTOM\n").getBytes());

        // After Exit the rewritten preferences file must contain an entry keyed VERSION.
        Result r = probe(home, "exit", props.getPath(), doc.getPath());
        assertEquals(r.out, 0, r.exit);
        assertTrue(r.out, r.out.contains("recent [" + doc.getPath() + "]"));
        assertTrue(new String(Files.readAllBytes(prefs.toPath())).contains("key=\"VERSION\""));

        // A preferences file that cannot be written is not reported as saved.
        File blocked = new File("target/home-prefs-dir-" + System.nanoTime());
        // A directory in the place of the preferences file makes the write fail, so the output
        // must not claim the preferences were saved.
        new File(blocked, "XMLSpearPreferences.xml").mkdirs();
        r = probe(blocked, "exit", props.getPath(), doc.getPath());
        assertEquals(r.out, 0, r.exit);
        assertTrue(r.out, !r.out.contains("XML preferences saved"));
    }

    /** A plug-in jar named by pluginpath[0] loads: its action shows in the Import menu and runs. */
    @Test
    public void pluginJarAddsImportAction() throws Exception {
        File home = new File("target/home-plugin-" + System.nanoTime());
        File classes = new File(home, "classes");
        classes.mkdirs();
        File src = new File(home, "Tiny.java");
        FileWriter w = new FileWriter(src);
        // Tiny has no package and extends Adapter; its single import action prints a marker line
        // when run.
        w.write("import javax.swing.AbstractAction;\npublic class Tiny extends com.dd.handler.Adapter {\n"
                + "public Tiny(com.dd.gui.components.Frame f) { super(f); }\n"
                + "public AbstractAction[] getImportActions() { return new AbstractAction[] {new AbstractAction(\"Tiny import\") {\n"
                + "public void actionPerformed(java.awt.event.ActionEvent e) { System.out.println(\"tiny import ran\"); } } }; }\n"
                + "public AbstractAction[] getExportActions() { return new AbstractAction[0]; }\n"
                + "public AbstractAction[] getProjectTreeActions(Object o) { return null; }\n"
                + "public String getName() { return \"Tiny\"; }\npublic String getVersion() { return \"1\"; }\n"
                + "public String getVersionDate() { return \"\"; }\npublic String getProvider() { return \"\"; }\n"
                + "public java.net.URL getMoreInfo() { return null; } }\n");
        w.close();
        // The source is compiled with the test class path, so the program's classes resolve; run
        // returns 0 on success.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
                "-cp", System.getProperty("java.class.path"), "-d", classes.getPath(), src.getPath()));
        File jar = new File(home, "tiny.jar");
        JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
        // Every produced class file, including the anonymous action class, goes to the jar root
        // under its own name, matching the default package.
        for (File f : classes.listFiles()) {
            out.putNextEntry(new JarEntry(f.getName()));
            out.write(Files.readAllBytes(f.toPath()));
        }
        out.close();
        File props = new File(home, "plugin.properties");
        w = new FileWriter(props);
        // Only pluginpath[0] names the jar; no pluginclass key is given, so the action can only
        // come from the jar.
        w.write("pluginpath[0]=" + jar.getPath() + "\nrouteconsole=false\n");
        w.close();

        // Import mode chooses Import > Tiny import before Exit, and the action's output lands in
        // the probe log.
        Result r = probe(home, "import", props.getPath());
        assertEquals(r.out, 0, r.exit);
        assertTrue(r.out, r.out.contains("tiny import ran"));
    }

    /**
     * Exit code and full console output of one probe run.
     */
    private static final class Result {
        int exit;
        String out;
    }

    /**
     * Runs AppProbe with the same java binary and class path as the tests; user.home and
     * java.util.prefs.userRoot both point into home, which keeps preferences and recent files
     * separate per test.
     */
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
        home.mkdirs();
        File log = new File(home, "probe.log");
        // Standard error is merged into standard output and both go to probe.log in the home
        // folder, so assertions see all output.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log).start();
        // Waits at most 60 seconds, then kills the child in either case so a hung probe does not
        // outlive the test; the log is read before the timeout is asserted so it shows in the
        // failure.
        boolean ended = p.waitFor(60, TimeUnit.SECONDS);
        p.destroyForcibly();
        Result r = new Result();
        r.out = new String(Files.readAllBytes(log.toPath()));
        assertTrue("probe still running\n" + r.out, ended);
        r.exit = p.exitValue();
        return r;
    }
}
