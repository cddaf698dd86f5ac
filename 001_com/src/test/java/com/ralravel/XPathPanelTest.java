/*
 * Exercises the XPath panel of an opened document through Swing. open writes the sample XML to a
 * temp file, opens it as File > Open does and returns the panel once the Xpath component exists.
 * Each test then types expressions with run and reads the outcome through table, status, rows or
 * the document's trees, or it presses the panel's action buttons. The sample binds a default
 * namespace and the prefix p, and the expressions use ns1 for the default one. Component work runs
 * on the event thread, while actions that raise modal dialogs are queued with pressLater so the
 * test thread can answer them with AppFixture.click.
 */
package com.ralravel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.table.JTableHeader;
import javax.swing.text.Highlighter;

import org.junit.Test;
import org.w3c.dom.Node;

import com.dd.AppFixture;
import com.dd.XMLSpear;
import com.dd.gui.components.Frame;
import com.dd.gui.components.SourceComponentManager;

public class XPathPanelTest {

    /**
     * In document order the nodes of interest are title Zebra, author Ann, title Apple, author
     * Bob, since book b2 comes before b1. All values differ, so sorts and selections can be traced
     * by them.
     */
    private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<library xmlns=\"urn:lib\" xmlns:p=\"urn:people\">\n"
            + "  <book id=\"b2\">\n    <title>Zebra</title>\n    <p:author>Ann</p:author>\n  </book>\n"
            + "  <book id=\"b1\">\n    <title>Apple</title>\n    <p:author>Bob</p:author>\n  </book>\n"
            + "</library>\n";

    /** A node-set expression with the default (ns1) and the declared prefix fills the table in document order. */
    @Test
    public void nodeSetFillsTableWithNamesAndValues() throws Exception {
        XPathPanel panel = open();
        run(panel, "/ns1:library/ns1:book/ns1:title | //p:author");
        // The union yields nodes in document order, not in the order of its two operands; authors
        // keep their p prefix while titles show bare.
        assertEquals("title=Zebra p:author=Ann title=Apple p:author=Bob", table(panel.table));
        // A node-set result leaves the status line blank.
        assertEquals("", status(panel));
    }

    /** A number or string result shows on the status line, from the source view and from the tree view. */
    @Test
    public void scalarExpressionShowsResult() throws Exception {
        XPathPanel panel = open();
        // A number fills no rows; count finds the two p:author elements.
        run(panel, "count(//p:author)");
        assertEquals("xpath result = 2", status(panel));
        assertEquals(0, rows(panel));
        view("Element");
        // book[2] is the one with id b1, whose title is Apple.
        run(panel, "string(/ns1:library/ns1:book[2]/ns1:title)");
        assertEquals("xpath result = Apple", status(panel));
    }

    /** A broken expression empties the table and shows the parser's message. */
    @Test
    public void brokenExpressionShowsErrorAndNoTable() throws Exception {
        XPathPanel panel = open();
        run(panel, "//p:author");
        assertEquals(2, rows(panel));
        // The unclosed predicate must clear the two rows left by the previous run and add a
        // non-empty message after the prefix.
        run(panel, "//p:author[");
        assertEquals(0, rows(panel));
        assertTrue(status(panel), status(panel).startsWith("invalid xpath expression: ")
                && status(panel).length() > "invalid xpath expression: ".length());
        // q has no binding, so this fails too, and the message must mention it.
        run(panel, "//q:author");
        assertEquals(0, rows(panel));
        assertTrue(status(panel), status(panel).contains("q"));
    }

    /** The first header click sorts ascending, the second reverses; another column then sorts alone. */
    @Test
    public void headerClickSortsAndReverses() throws Exception {
        XPathPanel panel = open();
        run(panel, "//ns1:title");
        // Before any click the rows stay in document order: Zebra, then Apple.
        assertEquals("title=Zebra title=Apple", table(panel.table));
        // Column 1 holds the values: the first click gives Apple, Zebra and the second gives
        // Zebra, Apple again.
        clickHeader(panel, 1);
        assertEquals("title=Apple title=Zebra", table(panel.table));
        clickHeader(panel, 1);
        assertEquals("title=Zebra title=Apple", table(panel.table));

        run(panel, "/ns1:library/ns1:book/ns1:title | //p:author");
        // After the new run, two clicks on the value column leave ascending value order: Ann,
        // Apple, Bob, Zebra.
        clickHeader(panel, 1);
        clickHeader(panel, 1);
        assertEquals("p:author=Ann title=Apple p:author=Bob title=Zebra", table(panel.table));
        // Sorting on names drops the value order, and equal names keep document order, so the
        // titles come Zebra before Apple although the rows had Apple first.
        clickHeader(panel, 0);
        assertEquals("p:author=Ann p:author=Bob title=Zebra title=Apple", table(panel.table));
    }

    /** Selecting a result row selects its node in the Element tree and in the Table view's tree. */
    @Test
    public void rowSelectionSelectsNodeInTreeViews() throws Exception {
        final XPathPanel panel = open();
        view("Element");
        run(panel, "//p:author");
        // Row 1 of //p:author is Bob, and every showing tree that has a node selected must hold
        // that same node.
        selectRow(panel, 1);
        assertEquals("Bob", selectedInTrees(panel));
        view("Table");
        // Back in the Table view, row 0 (Ann) must replace the earlier selection.
        selectRow(panel, 0);
        assertEquals("Ann", selectedInTrees(panel));
    }

    /** Show namespace bindings lists the declared prefix and the one made up for the default namespace. */
    @Test
    public void showBindingsListsPrefixes() throws Exception {
        XPathPanel panel = open();
        // The bindings dialog is modal, so the button is pressed later and the dialog is read from
        // this thread.
        pressLater(panel, ShowBindingsAction.class);
        final java.awt.Window w = AppFixture.window("Namespace Context");
        String rows = AppFixture.callEdt(new Callable<String>() {
            public String call() {
                return table(AppFixture.all(((JDialog) w).getContentPane(), JTable.class).get(0));
            }
        });
        assertTrue(rows, rows.contains("p=urn:people") && rows.contains("ns1=urn:lib"));
        // Rows are joined by spaces and contain no spaces themselves, so two pieces mean exactly
        // two bindings.
        assertEquals(2, rows.split(" ").length);
        // The OK label is padded with spaces and is matched as shown.
        AppFixture.click("Namespace Context", "  OK  ");
    }

    /** Copy current xpath puts the path of the node at the caret into the field; it finds that node. */
    @Test
    public void copyXpathGivesPathAtCaret() throws Exception {
        XPathPanel panel = open();
        final JEditorPane editor = editor();
        AppFixture.onEdt(new Runnable() {
            public void run() {
                // The caret is placed on the text of the second book's author.
                editor.setCaretPosition(editor.getText().indexOf("Bob"));
            }
        });
        press(panel, CopyXpathAction.class);
        String path = AppFixture.text(field(panel));
        // Each step carries a position predicate and uses the panel's prefixes.
        assertEquals("/ns1:library[1]/ns1:book[2]/p:author[1]", path);
        AppFixture.onEdt(new Runnable() {
            public void run() {
                // Enter on the field runs the copied path, which must find just that author.
                field(panel).postActionEvent();
            }
        });
        assertEquals("p:author=Bob", table(panel.table));
    }

    /** Mark all result nodes highlights each result in the Source view. */
    @Test
    public void markResultsHighlightsInSource() throws Exception {
        XPathPanel panel = open();
        run(panel, "//p:author");
        press(panel, MarkResultsAction.class);
        final JEditorPane editor = editor();
        String marked = AppFixture.callEdt(new Callable<String>() {
            public String call() throws Exception {
                String s = "";
                // Only highlights painted with ColoredHighlightPainter count, which leaves out the
                // selection and other highlights; each marked text is followed by "|".
                for (Highlighter.Highlight h : editor.getHighlighter().getHighlights())
                    if (h.getPainter() instanceof ColoredHighlightPainter)
                        s += editor.getText(h.getStartOffset(), h.getEndOffset() - h.getStartOffset()) + "|";
                return s;
            }
        });
        assertTrue(marked, marked.contains("Ann") && marked.contains("Bob"));
    }

    /** Delete all result nodes asks first, then removes every result from the document. */
    @Test
    public void deleteAllRemovesResultsAfterConfirm() throws Exception {
        final XPathPanel panel = open();
        view("Element");
        run(panel, "//p:author");
        // The Warning confirm is modal, so the button is pressed later and Yes is clicked from
        // this thread.
        pressLater(panel, DeleteAllAction.class);
        AppFixture.click("Warning", "Yes");
        AppFixture.waitFor("deletion", new Callable<Boolean>() {
            public Boolean call() {
                // Polls the DOM until no author element of the urn:people namespace is left.
                return panel.source.getDocument().getElementsByTagNameNS("urn:people", "author").getLength() == 0;
            }
        });
        // Both titles, which are in the default namespace, must survive.
        assertEquals(2, panel.source.getDocument().getElementsByTagNameNS("urn:lib", "title").getLength());
    }

    /** After Delete all result nodes from the Table view, the Table and Element views show what is left. */
    @Test
    public void deleteAllLeavesWorkingTreeViews() throws Exception {
        final XPathPanel panel = open();
        view("Element");
        // Both trees are fully expanded before the delete, so that their rows read afterwards show
        // every remaining node.
        treeRows(true);
        view("Table");
        treeRows(true);
        // Deletes both authors and both id attributes.
        run(panel, "//p:author | //@id");
        pressLater(panel, DeleteAllAction.class);
        AppFixture.click("Warning", "Yes");
        // Empty event-thread task, so the events queued by Yes have been handled before the trees
        // are read.
        AppFixture.onEdt(new Runnable() {
            public void run() {
            }
        });
        // The Table view's tree lists the namespace declarations xmlns and xmlns:p as nodes, while
        // the Element view's tree below shows elements only.
        assertEquals("#document library xmlns xmlns:p book title book title", treeRows(false));
        view("Element");
        assertEquals("#document library book title book title", treeRows(false));
    }

    /** Export writes one line a row in the encoding chosen in Options, with the separator it shows (Comma). */
    @Test
    public void exportWritesDelimitedFile() throws Exception {
        XPathPanel panel = open();
        run(panel, "//ns1:title");
        // Selects UTF-16LE in whichever Output Options combo offers it; the end of line is left
        // unchosen, and the expected text uses the system line separator.
        File out = export(panel, "UTF-16LE");
        String text = new String(Files.readAllBytes(out.toPath()), "UTF-16LE");
        assertEquals("title,Zebra" + System.lineSeparator() + "title,Apple" + System.lineSeparator(), text);
    }

    /** Export with the End of Line choice CRLF writes CRLF line ends. */
    @Test
    public void exportWritesChosenLineEnd() throws Exception {
        XPathPanel panel = open();
        run(panel, "//ns1:title");
        File out = export(panel, "CRLF (Windows)");
        // The content is ASCII, so US-ASCII decodes it, and both rows must end in CR LF.
        assertEquals("title,Zebra\r\ntitle,Apple\r\n", new String(Files.readAllBytes(out.toPath()), "US-ASCII"));
    }

    /** Every control of Output Options shows whole, so the mouse can reach it. */
    @Test
    public void outputOptionsShowsEveryControl() throws Exception {
        XPathPanel panel = open();
        run(panel, "//ns1:title");
        // Leaves both the Save As and the Output Options dialogs open for inspection.
        final java.awt.Window save = options(panel);
        final java.awt.Window options = AppFixture.window("Output Options");
        List<String> cut = AppFixture.callEdt(new Callable<List<String>>() {
            public List<String> call() {
                List<String> cut = new ArrayList<String>();
                for (javax.swing.JComponent c : AppFixture.all(((JDialog) options).getContentPane(), javax.swing.JComponent.class))
                    if ((c instanceof JComboBox || c instanceof JTextField || c instanceof AbstractButton)
                            && !c.getVisibleRect().getSize().equals(c.getSize()))
                        cut.add(c.getClass().getSimpleName() + " " + c.getBounds());
                return cut;
            }
        });
        // Both dialogs are closed before the assertion, so a failure does not leave modal windows
        // behind for the next test.
        AppFixture.click("Output Options", "Cancel");
        AppFixture.onEdt(new Runnable() {
            public void run() {
                AppFixture.all(((JDialog) save).getContentPane(), JFileChooser.class).get(0).cancelSelection();
            }
        });
        assertEquals("[]", cut.toString());
    }

    /** Export result table, then Options.. in its Save As dialog; returns the Save As dialog. */
    private static java.awt.Window options(XPathPanel panel) throws Exception {
        // Save As is modal, so it is opened later; Options.. is also clicked later because Output
        // Options is modal too.
        pressLater(panel, ExportResultAction.class);
        final java.awt.Window save = AppFixture.window("Save As...");
        AppFixture.later(new Runnable() {
            public void run() {
                AppFixture.button(((JDialog) save).getContentPane(), "Options..").doClick();
            }
        });
        return save;
    }

    /** Exports the result table through Save As, choosing item in the combos of Output Options. */
    private static File export(XPathPanel panel, final String item) throws Exception {
        // createTempFile reserves a free name, and the file is deleted at once so the length check
        // below passes only after the export has written it.
        final File out = new File(File.createTempFile("export", ".txt").getPath());
        out.delete();
        out.deleteOnExit();
        final java.awt.Window save = options(panel);
        final java.awt.Window options = AppFixture.window("Output Options");
        AppFixture.onEdt(new Runnable() {
            public void run() {
                // Every combo that offers item gets it selected, so one string can pick an
                // encoding or an end of line without naming the combo.
                for (JComboBox c : AppFixture.all(((JDialog) options).getContentPane(), JComboBox.class))
                    for (int i = 0; i < c.getItemCount(); i++)
                        if (item.equals(c.getItemAt(i)))
                            c.setSelectedIndex(i);
            }
        });
        AppFixture.click("Output Options", "  OK  ");
        AppFixture.onEdt(new Runnable() {
            public void run() {
                JFileChooser chooser = AppFixture.all(((JDialog) save).getContentPane(), JFileChooser.class).get(0);
                chooser.setSelectedFile(out);
                // approveSelection acts as pressing the chooser's Save button.
                chooser.approveSelection();
            }
        });
        AppFixture.waitFor("export", new Callable<Boolean>() {
            public Boolean call() {
                // Done when the file has content and the Save As dialog has closed.
                return out.length() > 0 && !save.isShowing();
            }
        });
        return out;
    }

    private static XPathPanel open() throws Exception {
        // start returns the running program, whose handleOpenFile opens the file below.
        final XMLSpear app = AppFixture.start();
        final File f = File.createTempFile("xpath", ".xml");
        f.deleteOnExit();
        // Written as UTF-8 to match the encoding declared in XML.
        Writer w = new OutputStreamWriter(new FileOutputStream(f), "UTF-8");
        w.write(XML);
        w.close();
        AppFixture.later(new Runnable() {
            public void run() {
                app.handleOpenFile(f.getPath());
            }
        });
        // Opening shows the encoding chooser, whose padded OK is clicked from this thread.
        AppFixture.click("File Encoding Chooser", "  OK  ");
        AppFixture.waitFor("xpath tab", new Callable<Boolean>() {
            public Boolean call() {
                SourceComponentManager sm = Frame.getInstance().getComponentManager();
                // Waits until the file's tab is current and its Xpath component is an XPathPanel.
                return sm != null && sm.getSource() != null && f.getName().equals(sm.getSource().getName())
                        && sm.getNamedComponent("Xpath", 3) instanceof XPathPanel;
            }
        });
        return AppFixture.callEdt(new Callable<XPathPanel>() {
            public XPathPanel call() {
                return (XPathPanel) Frame.getInstance().getComponentManager().getNamedComponent("Xpath", 3);
            }
        });
    }

    /** Types the expression into the xpath field and presses Enter. */
    private static void run(final XPathPanel panel, final String xpath) throws Exception {
        AppFixture.onEdt(new Runnable() {
            public void run() {
                field(panel).setText(xpath);
                field(panel).postActionEvent();
            }
        });
    }

    private static int rows(final XPathPanel panel) throws Exception {
        return AppFixture.callEdt(new Callable<Integer>() {
            public Integer call() {
                return panel.table.getRowCount();
            }
        });
    }

    private static String status(final XPathPanel panel) throws Exception {
        return AppFixture.callEdt(new Callable<String>() {
            public String call() {
                // Trimmed, so an empty status compares equal to "".
                return AppFixture.all((Container) panel.getComponent(), StatusLabel.class).get(0).getText()
                        .trim();
            }
        });
    }

    /** Clicks the view tab title of the open document, as the user switches views. */
    private static void view(final String title) throws Exception {
        AppFixture.onEdt(new Runnable() {
            public void run() {
                // The first showing tabbed pane that has a tab with that title is switched; hidden
                // panes are skipped.
                for (JTabbedPane t : AppFixture.all(Frame.getInstance().getContentPane(), JTabbedPane.class)) {
                    int i = t.indexOfTab(title);
                    if (i >= 0 && t.isShowing()) {
                        t.setSelectedIndex(i);
                        return;
                    }
                }
                throw new AssertionError("no view " + title);
            }
        });
    }

    private static void selectRow(final XPathPanel panel, final int row) throws Exception {
        AppFixture.onEdt(new Runnable() {
            public void run() {
                // The panel is expected to pass this selection on to the document's trees.
                panel.table.setRowSelectionInterval(row, row);
            }
        });
    }

    /** The node names of the rows of the showing tree or tree table, expanding each row first if expand. */
    private static String treeRows(final boolean expand) throws Exception {
        return AppFixture.callEdt(new Callable<String>() {
            public String call() {
                JTree tree = null;
                for (JTree t : AppFixture.all(Frame.getInstance().getContentPane(), JTree.class))
                    if (t.isShowing() && t.getModel() instanceof NodeCollector)
                        tree = t;
                for (TreeTable t : AppFixture.all(Frame.getInstance().getContentPane(), TreeTable.class))
                    if (t.isShowing())
                        tree = t.getTree();
                StringBuilder b = new StringBuilder();
                // getRowCount is read on each pass, so rows added by expanding row i are visited
                // later in the same loop and the whole tree opens.
                for (int i = 0; i < tree.getRowCount(); i++) {
                    if (expand)
                        tree.expandRow(i);
                    b.append(i > 0 ? " " : "").append(((Node) tree.getPathForRow(i).getLastPathComponent()).getNodeName());
                }
                return b.toString();
            }
        });
    }

    /** The text of the node selected in each showing tree of the document. */
    private static String selectedInTrees(final XPathPanel panel) throws Exception {
        return AppFixture.callEdt(new Callable<String>() {
            public String call() {
                // The sorted set merges equal texts, so several trees selecting the same node
                // yield one entry.
                java.util.Set<String> texts = new java.util.TreeSet<String>();
                List<JTree> trees = new ArrayList<JTree>();
                for (JTree t : AppFixture.all(Frame.getInstance().getContentPane(), JTree.class))
                    if (t.isShowing())
                        trees.add(t);
                for (TreeTable t : AppFixture.all(Frame.getInstance().getContentPane(), TreeTable.class))
                    if (t.isShowing())
                        trees.add(t.getTree());
                for (JTree t : trees)
                    if (t.getSelectionPath() != null && t.getSelectionPath().getLastPathComponent() instanceof Node)
                        texts.add(((Node) t.getSelectionPath().getLastPathComponent()).getTextContent());
                return String.join(",", texts);
            }
        });
    }

    /** Rows as "name=value", rendered as the table shows them. */
    private static String table(JTable t) {
        StringBuilder b = new StringBuilder();
        for (int r = 0; r < t.getRowCount(); r++) {
            if (r > 0)
                b.append(' ');
            b.append(cell(t, r, 0)).append('=').append(cell(t, r, 1));
        }
        return b.toString();
    }

    private static String cell(JTable t, int r, int c) {
        // The renderer's label is used, so the text matches what the table displays rather than
        // the raw model value.
        return ((JLabel) t.prepareRenderer(t.getCellRenderer(r, c), r, c)).getText();
    }

    private static void clickHeader(final XPathPanel panel, final int column) throws Exception {
        AppFixture.onEdt(new Runnable() {
            public void run() {
                JTableHeader h = panel.table.getTableHeader();
                Rectangle r = h.getHeaderRect(column);
                // A click at the centre of the header cell, handed straight to each header
                // listener rather than posted to the event queue.
                MouseEvent e = new MouseEvent(h, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                        r.x + r.width / 2, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1);
                for (MouseListener l : h.getMouseListeners())
                    l.mouseClicked(e);
            }
        });
    }

    private static JTextField field(XPathPanel panel) {
        // The first text field in the panel is taken as the expression field.
        return AppFixture.all((Container) panel.getComponent(), JTextField.class).get(0);
    }

    /** The Source view's editor of the open document. */
    private static JEditorPane editor() throws Exception {
        return AppFixture.callEdt(new Callable<JEditorPane>() {
            public JEditorPane call() {
                for (JEditorPane e : AppFixture.all(Frame.getInstance().getContentPane(), JEditorPane.class))
                    if (e.isShowing() && e.getText().contains("<library"))
                        return e;
                throw new AssertionError("no source view");
            }
        });
    }

    /** Clicks the button of panel whose action is of the given class. */
    private static void press(final XPathPanel panel, final Class action) throws Exception {
        AppFixture.onEdt(new Runnable() {
            public void run() {
                button(panel, action).doClick();
            }
        });
    }

    /** As press, without waiting, for actions that open modal dialogs. */
    private static void pressLater(final XPathPanel panel, final Class action) {
        AppFixture.later(new Runnable() {
            public void run() {
                button(panel, action).doClick();
            }
        });
    }

    private static AbstractButton button(XPathPanel panel, Class action) {
        for (AbstractButton b : AppFixture.all((Container) panel.getComponent(), AbstractButton.class))
            if (action.isInstance(b.getAction()))
                return b;
        throw new AssertionError("no button for " + action);
    }
}
