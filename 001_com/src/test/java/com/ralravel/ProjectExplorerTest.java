/*
 * Drives the running Swing application end to end to check the project explorer's file trees. Each
 * test starts the shared fixture, builds a temporary folder and adds it as a tree through File >
 * Add File Tree and the file chooser. It then works through popup menus, toolbar buttons and
 * dialogs, and checks the disk, the tree model, the stored preferences and the editor tabs.
 * Helpers that read Swing state run on the event dispatch thread, while clicks that open modal
 * dialogs are queued with AppFixture.later so the test thread can go on to find and answer the
 * dialog. Two tests use a fresh JVM: child launches Probe with the same class path, collects its
 * merged output and waits for it to exit.
 */
package com.ralravel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.Test;

import com.dd.AppFixture;
import com.dd.XMLSpear;
import com.dd.gui.components.Frame;
import com.dd.handler.ContentHandler;
import com.dd.handler.PlugInManager;
import com.ralravel.xmlspear.Preferences;

/** Project Explorer: File > Add File Tree, its toolbar and its popup menus. */
public class ProjectExplorerTest {

    @Test
    public void addFileTreeListsFoldersFirstAndFillsFileInformation() throws Exception {
        AppFixture.start();
        // Entries ending in "/" become folders and are given out of order, so the next check shows
        // folders listed before files and each group sorted by name.
        File dir = folder("b.txt", "a.xml", "zdir/", "adir/");
        final ProjectPanel p = addTree(dir);
        assertEquals(Arrays.asList("adir", "zdir", "a.xml", "b.txt"), children(p, dir));
        // The tab title is trimmed before it is compared with the folder's name.
        assertEquals(dir.getName(), callEdt(() -> Frame.getInstance().westTabs
                .getTitleAt(Frame.getInstance().westTabs.indexOfComponent(p.getComponent())).trim()));
        // Adding a tree also records its absolute path in the stored directory project list.
        assertTrue(Arrays.asList(Preferences.getDirectoryProjectList()).contains(dir.getAbsolutePath()));

        select(p, new File(dir, "a.xml"));
        List<String> info = info(p);
        // The size is 5 bytes because folder writes "<a/>\n" into every .xml entry, which is five
        // characters.
        assertTrue(info.toString(), info.containsAll(Arrays.asList("name=a.xml", "type=file", "size=5 bytes",
                "parent=" + dir.getAbsolutePath(), "exists=true", "readable=true")));
        select(p, new File(dir, "adir"));
        // adir was created empty, so its file count is 0.
        assertTrue(info(p).toString(), info(p).containsAll(Arrays.asList("type=folder", "fileCount=0")));
    }

    /** Options: a folder whose name matches the type pattern is shown as a file unless regex is off or it is excluded. */
    @Test
    public void fileTypeOptionsDecideWhatCountsAsFolder() throws Exception {
        AppFixture.start();
        // pkg.data is a real folder whose name looks like a file name with an extension, and it
        // holds one file.
        File dir = folder("pkg.data/", "pkg.data/inner.txt");
        ProjectPanel p = addTree(dir);
        File pkg = new File(dir, "pkg.data");
        // With the default options, a folder whose name matches the type pattern is shown as a
        // leaf.
        assertTrue(isLeaf(p, pkg));

        // With regex off, the name is not matched, so pkg.data shows as a folder again.
        options(p, false, null, null, false);
        assertFalse(isLeaf(p, pkg));
        // Regex is on and the type pattern matches, but the exclude pattern also matches
        // "pkg.data", so it stays a folder.
        options(p, true, "([^\\s]+(\\.([a-z]{3,4}))$)", "pkg\\..*", false);
        assertFalse(isLeaf(p, pkg));
        // The typed values "x" and "" are entered first and reset is pressed after them. The test
        // expects the defaults to come back, so pkg.data is a leaf again and the stored expression
        // equals the default pattern.
        options(p, true, "x", "", true);
        assertTrue(isLeaf(p, pkg));
        assertEquals(Settings.fileTypeDeterminationPattern, Preferences.getFileTypeExpression());
    }

    @Test
    public void newFolderRenameAndDeleteChangeDiskAndTree() throws Exception {
        AppFixture.start();
        File dir = folder("a.xml");
        ProjectPanel p = addTree(dir);

        // popupItem returns without waiting for the dialog, so typeAndOk finds that dialog by its
        // title.
        popupItem(p, dir, "New folder");
        typeAndOk("New Foder", "made");
        File made = new File(dir, "made");
        // The tree is updated after the dialog closes, so the check polls instead of asserting at
        // once.
        waitFor("new folder in tree", () -> children(p, dir).contains("made"));
        assertTrue(made.isDirectory());

        popupItem(p, made, "ReName");
        typeAndOk("Rename File", "moved");
        File moved = new File(dir, "moved");
        waitFor("renamed folder in tree", () -> children(p, dir).contains("moved"));
        // A rename moves the folder on disk: the new name exists and the old one is gone.
        assertTrue(moved.isDirectory() && !made.exists());
        assertFalse(children(p, dir).contains("made"));

        popupItem(p, moved, "Delete");
        AppFixture.click("Confirm delete", "Yes");
        waitFor("folder gone from tree", () -> !children(p, dir).contains("moved"));
        assertFalse(moved.exists());
        assertEquals(Arrays.asList("a.xml"), children(p, dir));
    }

    /** Delete asks; Escape, the close box and No all keep the file. */
    @Test
    public void deleteKeepsTheFileUnlessYes() throws Exception {
        AppFixture.start();
        File dir = folder("a.xml");
        ProjectPanel p = addTree(dir);
        File a = new File(dir, "a.xml");
        popupItem(p, a, "Delete");
        final Window ask = AppFixture.window("Confirm delete");
        // Escape is sent as a key press through the key bindings of the dialog's content pane, as
        // the keyboard would deliver it.
        AppFixture.onEdt(() -> SwingUtilities.processKeyBindings(new KeyEvent(((JDialog) ask).getContentPane(),
                KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED)));
        waitFor("Escape closes", () -> !ask.isShowing());
        popupItem(p, a, "Delete");
        final Window ask2 = AppFixture.window("Confirm delete");
        // WINDOW_CLOSING is what the window's close box sends.
        AppFixture.onEdt(() -> ask2.dispatchEvent(new WindowEvent(ask2, WindowEvent.WINDOW_CLOSING)));
        waitFor("close box closes", () -> !ask2.isShowing());
        popupItem(p, a, "Delete");
        AppFixture.click("Confirm delete", "No");
        AppFixture.onEdt(() -> { });
        assertTrue(a.exists());
        assertEquals(Arrays.asList("a.xml"), children(p, dir));
    }

    @Test
    public void renameToAnExistingNameIsRefused() throws Exception {
        AppFixture.start();
        File dir = folder("a.xml", "b.txt");
        ProjectPanel p = addTree(dir);
        popupItem(p, new File(dir, "b.txt"), "ReName");
        typeAndOk("Rename File", "a.xml");
        // Refusing the name opens an alert titled "file already exists" that carries the label
        // checked below.
        Window alert = AppFixture.window("file already exists");
        assertTrue(AppFixture.all((JDialog) alert, javax.swing.JLabel.class).stream()
                .anyMatch(l -> "Please choose another name".equals(l.getText())));
        AppFixture.click("file already exists", "OK");
        // The rename dialog is still open after the alert, so Cancel closes it.
        AppFixture.click("Rename File", "Cancel");
        assertTrue(new File(dir, "b.txt").exists());
        // a.xml still holds exactly what folder wrote, so the refused rename did not overwrite it.
        assertEquals("<a/>\n", new String(Files.readAllBytes(new File(dir, "a.xml").toPath())));
    }

    @Test
    public void goUpSetAsRootAndReloadMoveAndRefreshTheTree() throws Exception {
        AppFixture.start();
        File dir = folder("sub/", "sub/deep/", "top.txt");
        File sub = new File(dir, "sub");
        ProjectPanel p = addTree(sub);

        // Up makes the root's parent the new root, and the stored project list swaps sub's path
        // for dir's.
        toolbar(p, ProjectUpAction.class);
        waitFor("root moved up", () -> root(p).equals(dir));
        List<String> projects = Arrays.asList(Preferences.getDirectoryProjectList());
        assertTrue(projects.contains(dir.getAbsolutePath()) && !projects.contains(sub.getAbsolutePath()));
        assertEquals(Arrays.asList("sub", "top.txt"), children(p, dir));

        popupItem(p, sub, "Set as root");
        waitFor("sub as root", () -> root(p).equals(sub));
        // The panel title is read on the event thread and follows the new root's name.
        assertEquals("sub", callEdt(() -> p.title));

        // later.txt is created after the tree was built, so it appears only after Reload. The
        // folder deep is still listed before it.
        new File(sub, "later.txt").createNewFile();
        toolbar(p, ReloadTreeAction.class);
        waitFor("reloaded", () -> children(p, sub).equals(Arrays.asList("deep", "later.txt")));
    }

    @Test
    public void doubleClickAndOpenOpenTheFileInItsEditor() throws Exception {
        AppFixture.start();
        File dir = folder("dbl.xml", "pop.txt");
        ProjectPanel p = addTree(dir);
        final File dbl = new File(dir, "dbl.xml");
        final JTree tree = p.getFileTree();
        // path expands the parent first, because getPathBounds returns null for a row that is not
        // visible.
        final Rectangle r = callEdt(() -> tree.getPathBounds(path(p, dbl)));
        // A press followed by a click with count 2 is the double click the tree reacts to. It is
        // queued because it opens the modal encoding chooser.
        AppFixture.later(() -> {
            mouse(tree, MouseEvent.MOUSE_PRESSED, r, MouseEvent.BUTTON1, 1);
            mouse(tree, MouseEvent.MOUSE_CLICKED, r, MouseEvent.BUTTON1, 2);
        });
        // The OK button text has two spaces on each side.
        AppFixture.click("File Encoding Chooser", "  OK  ");
        waitFor("dbl.xml opened", () -> tab("dbl.xml"));
        popupItem(p, new File(dir, "pop.txt"), "Open");
        AppFixture.click("File Encoding Chooser", "  OK  ");
        waitFor("pop.txt opened", () -> tab("pop.txt"));
    }

    @Test
    public void popupOffersSchemaActionsAndOpenWith() throws Exception {
        AppFixture.start();
        File dir = folder("s.xsd", "x.xml", "t.txt");
        ProjectPanel p = addTree(dir);
        // An .xsd file gets the schema actions but not "XML instance to schema"; an .xml file gets
        // the reverse.
        List<String> xsd = items(p, new File(dir, "s.xsd"));
        assertTrue(xsd.toString(), xsd.containsAll(Arrays.asList("Open", "Generate XML", "Show schema in tree")));
        assertFalse(xsd.contains("XML instance to schema"));
        List<String> xml = items(p, new File(dir, "x.xml"));
        assertTrue(xml.toString(), xml.contains("XML instance to schema") && !xml.contains("Generate XML"));

        // The "Open with" submenu lists "System program" first, then each content handler's name
        // in the manager's order.
        List<String> with = items(p, new File(dir, "t.txt"), "Open with");
        List<String> expected = new ArrayList<String>();
        expected.add("System program");
        for (Object h : PlugInManager.getInstance().getContentHandlers())
            expected.add(((ContentHandler) h).getName());
        assertEquals(expected, with);
        // The list holds at least two handlers besides "System program".
        assertTrue(with.size() >= 3);
    }

    @Test
    public void openWithAHandlerOpensTheFileInThatHandler() throws Exception {
        AppFixture.start();
        File dir = folder("w.xml");
        ProjectPanel p = addTree(dir);
        String text = null;
        // Finds the display name of the handler whose class is com.dd.text.TextHandler.
        for (Object h : PlugInManager.getInstance().getContentHandlers())
            if (h.getClass().getName().equals("com.dd.text.TextHandler"))
                text = ((ContentHandler) h).getName();
        popupItem(p, new File(dir, "w.xml"), "Open with", text);
        AppFixture.click("File Encoding Chooser", "  OK  ");
        waitFor("w.xml opened", () -> tab("w.xml"));
        // The component manager's current content handler is checked to be the text handler.
        Object handler = callEdt(() -> Frame.getInstance().getComponentManager().getContentHandler());
        assertEquals("com.dd.text.TextHandler", handler.getClass().getName());
    }

    /** Closing a panel drops its folder from the stored list; the rest come back at the next start. */
    @Test
    public void treesComeBackAtNextStartExceptClosedOnes() throws Exception {
        AppFixture.start();
        File kept = folder("k.txt");
        File closed = folder("c.txt");
        addTree(kept);
        final ProjectPanel gone = addTree(closed);
        AppFixture.onEdt(() -> Frame.getInstance().westTabs
                .closeTab(Frame.getInstance().westTabs.indexOfComponent(gone.getComponent())));
        // Once its tab is closed, the panel is no longer among the west components.
        assertEquals(null, panel(closed));
        List<String> projects = Arrays.asList(Preferences.getDirectoryProjectList());
        assertTrue(projects.contains(kept.getAbsolutePath()) && !projects.contains(closed.getAbsolutePath()));

        // flush writes the preferences to their store so the child JVM, which gets the same
        // preferences root because workDir is null, reads the current list.
        java.util.prefs.Preferences.userNodeForPackage(Preferences.class).flush();
        String out = child(null, "roots");
        // Probe prints one "root PATH" line for each restored panel.
        assertTrue(out, out.contains("root " + kept.getAbsolutePath() + "\n"));
        assertFalse(out, out.contains(closed.getAbsolutePath()));
    }

    /** Open with > System program reaches the desktop's default application (stubs/desktop-open). */
    @Test
    public void systemProgramGetsTheFile() throws Exception {
        // Everything runs in the child JVM, so the fixture is not started here. The space in the
        // file name checks that the path reaches the program in one piece.
        File dir = folder("sys file.xml");
        File log = new File(dir, "opened.log");
        // With a working folder, the child gets its own preferences under dir/prefs, the stubs
        // folder on PATH and the log path in DESKTOP_OPEN_LOG.
        String out = child(dir, "system", new File(dir, "sys file.xml").getAbsolutePath(), log.getAbsolutePath());
        assertTrue(out, log.exists());
        // The log is expected to hold the file's absolute path followed by a newline.
        assertEquals(out, new File(dir, "sys file.xml").getAbsolutePath() + "\n",
                new String(Files.readAllBytes(log.toPath())));
    }

    /** Runs in its own JVM: "roots" lists the restored trees, "system FILE" opens FILE with the system program. */
    public static final class Probe {
        public static void main(String[] args) throws Exception {
            // Output goes to the stream held from before start-up, and the parent reads it through
            // the process's merged output.
            final java.io.PrintStream out = System.out;
            // args[0] is the editor.properties path that child passes.
            XMLSpear.main(new String[] {args[0]});
            waitFor("main window", () -> XMLSpear.getCurrent() != null && Frame.getInstance().isShowing());
            if (args[1].equals("roots")) {
                // The west components are copied on the event thread and iterated afterwards.
                for (Object c : callEdt(() -> new ArrayList(Frame.getInstance().getDefaultManager().getWestComponents())))
                    if (c instanceof ProjectPanel)
                        out.println("root " + root((ProjectPanel) c));
            } else {
                File file = new File(args[2]);
                // Looks up the tree whose root is the file's folder.
                ProjectPanel p = callEdt(() -> panel(file.getParentFile()));
                popupItem(p, file, "Open with", "System program");
                File log = new File(args[3]);
                // Polls at most 100 times, 100 ms apart (about 10 seconds), for the log to appear.
                for (int i = 0; i < 100 && !log.exists(); i++)
                    Thread.sleep(100);
            }
            out.flush();
            // System.exit ends the JVM even though the application's windows and event thread
            // would keep it running.
            System.exit(0);
        }
    }

    private static String child(File workDir, String... args) throws Exception {
        // Starts the same java binary with the same class path and user.home. It uses the parent's
        // preferences root when workDir is null, and a new prefs folder inside workDir otherwise.
        List<String> cmd = new ArrayList<String>(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"),
                "-Duser.home=" + System.getProperty("user.home"),
                "-Djava.util.prefs.userRoot=" + (workDir == null ? System.getProperty("java.util.prefs.userRoot")
                        : new File(workDir, "prefs").getAbsolutePath()),
                Probe.class.getName(), new File("editor.properties").getAbsolutePath()));
        // Probe's mode and its arguments follow editor.properties, so args[1] is the mode inside
        // Probe.
        cmd.addAll(Arrays.asList(args));
        // Standard error is merged so a single reader drains all output. Output is read to the end
        // before waitFor so the child cannot block on a full pipe.
        ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
        if (workDir != null) {
            File stubs = stubs();
            pb.directory(workDir);
            // The stubs folder goes first on PATH so its commands are found before system commands
            // with the same names.
            pb.environment().put("PATH", stubs.getAbsolutePath() + File.pathSeparator + System.getenv("PATH"));
            pb.environment().put("XDG_DATA_HOME", new File(stubs, "xdg").getAbsolutePath());
            // The last argument is the log path in the "system" mode.
            pb.environment().put("DESKTOP_OPEN_LOG", args[args.length - 1]);
        }
        Process proc = pb.start();
        StringBuilder out = new StringBuilder();
        BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()));
        for (String line; (line = in.readLine()) != null;)
            out.append(line).append('\n');
        // The child must exit within 60 seconds.
        assertTrue("child still running", proc.waitFor(60, TimeUnit.SECONDS));
        return out.toString();
    }

    /** The stubs folder of the repository, found from the working directory upwards. */
    private static File stubs() {
        // Walks up from the working directory to the first folder holding stubs/desktop-open.
        // Otherwise it falls back to a fixed repository folder, which must exist.
        File d = new File("").getAbsoluteFile();
        for (; d != null; d = d.getParentFile())
            if (new File(d, "stubs/desktop-open").exists())
                return new File(d, "stubs");
        File repo = new File("/work/main/stubs");
        assertTrue("no stubs folder", repo.exists());
        return repo;
    }

    private static File folder(String... entries) throws Exception {
        // The canonical path is used because roots are later matched with File.equals, which
        // compares path strings.
        File dir = Files.createTempDirectory("pe").toFile().getCanonicalFile();
        for (String e : entries) {
            File f = new File(dir, e);
            // mkdirs also creates intermediate folders such as "sub/" in "sub/deep/". A file entry
            // must come after its folder, since FileWriter does not create parents.
            if (e.endsWith("/"))
                f.mkdirs();
            else {
                FileWriter w = new FileWriter(f);
                // Contents depend on the extension: .xsd gets an empty schema, .xml gets "<a/>\n"
                // (5 bytes) and anything else gets "text\n".
                w.write(e.endsWith(".xsd") ? "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"/>\n"
                        : e.endsWith(".xml") ? "<a/>\n" : "text\n");
                w.close();
            }
        }
        return dir;
    }

    private static ProjectPanel addTree(final File dir) throws Exception {
        // The chooser is approved on the event thread with the folder. The helper then waits until
        // a panel rooted there exists.
        AppFixture.choose("File", "Add File Tree");
        final Window w = AppFixture.window("Choose top directory for the file tree");
        AppFixture.onEdt(() -> {
            JFileChooser fc = AppFixture.all((JDialog) w, JFileChooser.class).get(0);
            fc.setSelectedFile(dir);
            fc.approveSelection();
        });
        waitFor("tree on " + dir, () -> panel(dir) != null);
        return callEdt(() -> panel(dir));
    }

    private static ProjectPanel panel(File root) throws Exception {
        // Returns the first ProjectPanel among the west components whose model root equals root,
        // or null.
        for (Object c : Frame.getInstance().getDefaultManager().getWestComponents())
            if (c instanceof ProjectPanel && root.equals(root((ProjectPanel) c)))
                return (ProjectPanel) c;
        return null;
    }

    private static File root(ProjectPanel p) {
        return (File) p.getFileTree().getModel().getRoot();
    }

    /** The model's node for f, found from the root down as the tree finds it. */
    private static Object node(ProjectPanel p, File f) {
        // getPathFromRoot gives the chain [root, ..., f]. Each step scans the current node's
        // children for an equal File, keeping the last match, and throws if one is missing. For
        // [dir, dir/sub, dir/sub/deep], depth 1 finds sub and depth 2 finds deep. The loop starts
        // at 1 because path[0] is the root itself.
        FileSystemTreeModel m = (FileSystemTreeModel) p.getFileTree().getModel();
        File[] path = m.getPathFromRoot(f);
        Object n = m.getRoot();
        for (int d = 1; d < path.length; d++) {
            Object next = null;
            for (int i = 0; i < m.getChildCount(n); i++)
                if (m.getChild(n, i).equals(path[d]))
                    next = m.getChild(n, i);
            if (next == null)
                throw new AssertionError("not in tree " + f);
            n = next;
        }
        return n;
    }

    private static List<String> children(final ProjectPanel p, final File dir) throws Exception {
        return callEdt(() -> {
            // Names are returned in model order, which is the order the tree shows.
            FileSystemTreeModel m = (FileSystemTreeModel) p.getFileTree().getModel();
            Object n = node(p, dir);
            List<String> names = new ArrayList<String>();
            for (int i = 0; i < m.getChildCount(n); i++)
                names.add(((File) m.getChild(n, i)).getName());
            return names;
        });
    }

    private static boolean isLeaf(final ProjectPanel p, final File f) throws Exception {
        return callEdt(() -> p.getFileTree().getModel().isLeaf(node(p, f)));
    }

    private static TreePath path(ProjectPanel p, File f) {
        FileSystemTreeModel m = (FileSystemTreeModel) p.getFileTree().getModel();
        // The parent is expanded and the row scrolled into view so the row has screen bounds for
        // the mouse helpers.
        TreePath path = new TreePath(m.getPathFromRoot(f));
        if (path.getParentPath() != null)
            p.getFileTree().expandPath(path.getParentPath());
        p.getFileTree().scrollPathToVisible(path);
        return path;
    }

    private static void select(final ProjectPanel p, final File f) throws Exception {
        AppFixture.onEdt(() -> p.getFileTree().setSelectionPath(path(p, f)));
    }

    /** The File Information rows as name=value. */
    private static List<String> info(final ProjectPanel p) throws Exception {
        return callEdt(() -> {
            // The first JTable in the split pane is read as the File Information table, with names
            // in column 0 and values in column 1.
            JTable t = AppFixture.all(p.splitPane, JTable.class).get(0);
            List<String> rows = new ArrayList<String>();
            for (int i = 0; i < t.getRowCount(); i++)
                rows.add(t.getValueAt(i, 0) + "=" + t.getValueAt(i, 1));
            return rows;
        });
    }

    private static void mouse(JTree tree, int id, Rectangle r, int button, int clicks) {
        // Pressed events carry the button's down mask and clicked events carry no modifiers. The
        // point is 5 px into the row and halfway down it, so a row at x=20, y=36 with height 18 is
        // hit at (25, 45). Only button 3 is marked as the popup trigger.
        int mask = button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
        tree.dispatchEvent(new MouseEvent(tree, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_CLICKED ? 0 : mask,
                r.x + 5, r.y + r.height / 2, clicks, button == MouseEvent.BUTTON3, button));
    }

    /** Right-clicks f in the tree and returns the item found by following texts (submenus first). */
    private static JMenuItem popupMenuItem(final ProjectPanel p, final File f, final String... texts) throws Exception {
        return callEdt(() -> {
            JTree tree = p.getFileTree();
            // The right press opens the popup, which becomes the first element of the menu
            // selection path.
            mouse(tree, MouseEvent.MOUSE_PRESSED, tree.getPathBounds(path(p, f)), MouseEvent.BUTTON3, 1);
            Component c = MenuSelectionManager.defaultManager().getSelectedPath()[0].getComponent();
            for (String t : texts) {
                // A submenu's items come from getMenuComponents and the popup's items from
                // getComponents. When texts repeat, the last match wins.
                Component[] kids = c instanceof JMenu ? ((JMenu) c).getMenuComponents() : ((JPopupMenu) c).getComponents();
                Component found = null;
                for (Component k : kids)
                    if (k instanceof JMenuItem && t.equals(((JMenuItem) k).getText()))
                        found = k;
                if (found == null)
                    throw new AssertionError("no popup item " + t);
                c = found;
            }
            // With no texts, null is returned, and items uses that to list the popup's top level.
            return texts.length == 0 ? null : (JMenuItem) c;
        });
    }

    private static List<String> items(ProjectPanel p, File f, String... submenu) throws Exception {
        final JMenuItem sub = popupMenuItem(p, f, submenu);
        return callEdt(() -> {
            Component c = MenuSelectionManager.defaultManager().getSelectedPath()[0].getComponent();
            // When sub is null, the top-level popup is listed.
            Component[] kids = sub != null ? ((JMenu) sub).getMenuComponents() : ((JPopupMenu) c).getComponents();
            List<String> names = new ArrayList<String>();
            for (Component k : kids)
                if (k instanceof JMenuItem)
                    names.add(((JMenuItem) k).getText());
            // Clearing the selection closes the menu so the next right-click starts from nothing
            // open.
            MenuSelectionManager.defaultManager().clearSelectedPath();
            return names;
        });
    }

    /** Chooses a popup item the way a click does, without waiting for dialogs it opens. */
    private static void popupItem(ProjectPanel p, File f, String... texts) throws Exception {
        final JMenuItem item = popupMenuItem(p, f, texts);
        // Queued so a modal dialog opened by the item cannot block the test thread. The popup is
        // closed first, as a real click would close it.
        AppFixture.later(() -> {
            MenuSelectionManager.defaultManager().clearSelectedPath();
            item.doClick();
        });
    }

    private static void toolbar(final ProjectPanel p, final Class action) throws Exception {
        AppFixture.onEdt(() -> {
            // Clicks the first button whose action is an instance of the class, and fails if there
            // is none.
            for (AbstractButton b : AppFixture.all(p.splitPane, JButton.class))
                if (action.isInstance(b.getAction())) {
                    b.doClick();
                    return;
                }
            throw new AssertionError("no toolbar button " + action);
        });
    }

    private static void typeAndOk(String title, final String text) throws Exception {
        final JDialog d = (JDialog) AppFixture.window(title);
        // The text goes into the dialog's first text field. OK is clicked later because it can
        // open a further modal dialog, such as the "file already exists" alert.
        AppFixture.onEdt(() -> AppFixture.all(d.getContentPane(), JTextField.class).get(0).setText(text));
        final AbstractButton ok = callEdt(() -> AppFixture.button(d.getContentPane(), "  OK  "));
        AppFixture.later(() -> ok.doClick());
    }

    /** Fills and confirms the "Specify file tree options" dialog; null leaves a field as it is. */
    private static void options(ProjectPanel p, final boolean regex, final String type, final String exclude,
            final boolean reset) throws Exception {
        // The Options button is found on the event thread and clicked later because its dialog is
        // modal.
        final AbstractButton button = callEdt(() -> {
            for (AbstractButton b : AppFixture.all(p.splitPane, JButton.class))
                if (b.getAction() instanceof OptionsAction2)
                    return b;
            throw new AssertionError("no Options button");
        });
        AppFixture.later(() -> button.doClick());
        final RegexTypeDialog d = (RegexTypeDialog) AppFixture.window("Specify file tree options");
        AppFixture.onEdt(() -> {
            // The checkbox is always set, the text fields only when non-null. Reset is pressed
            // after the text, so it overrides what was typed.
            d.regexCheckBox.setSelected(regex);
            if (type != null)
                d.typeField.setText(type);
            if (exclude != null)
                d.nameField.setText(exclude);
            if (reset)
                for (JButton b : AppFixture.all(d.getContentPane(), JButton.class))
                    if ("reset".equals(b.getToolTipText()))
                        b.doClick();
            d.btOk.doClick();
        });
        // Waits until OK has closed the dialog.
        waitFor("options closed", () -> !d.isShowing());
    }

    private static boolean tab(String title) {
        // Centre tab titles are trimmed before comparing.
        for (int i = 0; i < Frame.getInstance().centerTabs.getTabCount(); i++)
            if (title.equals(Frame.getInstance().centerTabs.getTitleAt(i).trim()))
                return true;
        return false;
    }

    private static <T> T callEdt(Callable<T> c) throws Exception {
        // Runs the task in place when already on the event thread, instead of handing it back to
        // that same thread.
        return javax.swing.SwingUtilities.isEventDispatchThread() ? c.call() : AppFixture.callEdt(c);
    }

    private static void waitFor(String what, Callable<Boolean> c) throws Exception {
        AppFixture.waitFor(what, c);
    }
}
