/*
 * Drives the started program through its GUI to check XML validation. Each test writes files into
 * a fresh directory and opens one the way File > Open does. It may switch to the Table view, then
 * clicks Validate with an XSD or DTD choice and reads back the rows of the Problems table. Helpers
 * that touch Swing run their work on the event thread through AppFixture. Clicks that may bring up
 * a popup or a modal dialog are queued with AppFixture.later, so the test thread stays free to
 * answer them. The tests rely on the order open, optional tableView, validate, then rows or
 * select.
 */
package com.ralravel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;

import org.junit.Test;

import com.dd.AppFixture;
import com.dd.gui.components.Frame;
import com.dd.gui.components.SourceComponentManager;
import com.dd.xml.sources.XMLSource;

/** Validation from the document toolbar into the Problems tab. */
public class ValidationTest {

    /**
     * Schema shared by the tests: root holds a sequence of a elements whose text must parse as
     * xs:int. So "x" fails its datatype, and any other child element, such as b, is not allowed.
     */
    static final String XSD = "<?xml version=\"1.0\"?>\n<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">\n"
            + " <xs:element name=\"root\"><xs:complexType><xs:sequence>"
            + "<xs:element name=\"a\" type=\"xs:int\" maxOccurs=\"unbounded\"/></xs:sequence></xs:complexType></xs:element>\n</xs:schema>\n";
    /**
     * Spliced into the root start tag so the instance names s.xsd, a relative name resolved next
     * to the XML file.
     */
    static final String XSI = " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"s.xsd\"";

    /** A text that is not well-formed is listed with its line and column. */
    @Test
    public void wellFormednessErrorShowsLineAndColumn() throws Exception {
        AppFixture.start();
        File dir = dir();
        // The third line closes a with b, so parsing fails there: in "  <a>1</b>", column 9 is the
        // b of the end tag.
        XMLSource src = open(write(dir, "broken.xml", "<?xml version=\"1.0\"?>\n<root>\n  <a>1</b>\n</root>\n"));
        validate("XSD");
        List<XmlProblem> rows = rows();
        assertEquals(messages(rows), 1, rows.size());
        assertEquals(3, rows.get(0).lineNumber);
        assertEquals(9, rows.get(0).columnNumber);
        // The message carries its position as a "[line:column]: " prefix.
        assertTrue(rows.get(0).message, rows.get(0).message.startsWith("[3:9]: "));
        assertEquals(0, src.getLeadingSource());
        assertTrue(!src.isWellformed());
    }

    /** With xsd, each schema error is listed; a valid file gets only the no-problems line. */
    @Test
    public void xsdValidationListsEachErrorAndNoneForValidFile() throws Exception {
        AppFixture.start();
        File dir = dir();
        write(dir, "s.xsd", XSD);
        // bad.xml breaks the schema twice: "x" is not an int, and b is not an allowed child.
        open(write(dir, "bad.xml", "<?xml version=\"1.0\"?>\n<root" + XSI + ">\n  <a>x</a>\n  <b/>\n</root>\n"));
        tableView();
        validate("XSD");
        List<XmlProblem> rows = rows();
        // Three rows are expected for those two faults; the first is the datatype error and the
        // last names b.
        assertEquals(messages(rows), 3, rows.size());
        assertTrue(rows.get(0).message.startsWith("cvc-datatype-valid"));
        assertTrue(rows.get(2).message.contains("'b'"));

        // Opening good.xml makes it the current source, so the next validate and rows work on it.
        open(write(dir, "good.xml", "<?xml version=\"1.0\"?>\n<root" + XSI + ">\n  <a>1</a>\n</root>\n"));
        tableView();
        validate("XSD");
        rows = rows();
        assertEquals(messages(rows), 1, rows.size());
        // A clean run still fills one row with the no-problems text rather than leaving the table
        // empty.
        assertTrue(rows.get(0).message.startsWith("No problems found in XML"));
    }

    /** With dtd, the DOCTYPE's DTD is used; without a DOCTYPE the program asks for a DTD. */
    @Test
    public void dtdValidationUsesDoctypeAndAsksWithoutOne() throws Exception {
        AppFixture.start();
        File dir = dir();
        write(dir, "d.dtd", "<!ELEMENT root (a+)>\n<!ELEMENT a (#PCDATA)>\n");
        // The DOCTYPE names d.dtd, which declares no b element, so b is reported.
        open(write(dir, "doc.xml", "<?xml version=\"1.0\"?>\n<!DOCTYPE root SYSTEM \"d.dtd\">\n<root><a>1</a><b/></root>\n"));
        tableView();
        validate("DTD");
        List<XmlProblem> rows = rows();
        assertTrue(messages(rows), messages(rows).contains("\"b\""));

        // Without a DOCTYPE, choosing DTD brings up the Assign a DTD dialog instead of a result.
        final File plain = write(dir, "plain.xml", "<?xml version=\"1.0\"?>\n<root><a>1</a><b/></root>\n");
        open(plain);
        tableView();
        validate("DTD");
        Window ask = AppFixture.window("Assign a DTD");
        final javax.swing.JTextField path = ((AssignDtdDialog) ask).pathField;
        AppFixture.onEdt(new Runnable() {
            public void run() {
                path.setText(new File(plain.getParentFile(), "d.dtd").getAbsolutePath());
            }
        });
        // After OK the test waits for the dialog to close, then expects the b error from the
        // assigned DTD.
        press("Assign a DTD", "OK");
        AppFixture.waitFor("the Assign a DTD dialog to close", new Callable<Boolean>() {
            public Boolean call() {
                return !AppFixture.isShowing("Assign a DTD");
            }
        });
        rows = rows();
        assertTrue(messages(rows), messages(rows).contains("\"b\""));
    }

    /** A problem with a line moves the caret there; one with a node selects it in the table. */
    @Test
    public void clickingProblemMovesCaretOrSelectsNode() throws Exception {
        AppFixture.start();
        File dir = dir();
        final XMLSource text = open(write(dir, "broken.xml", "<?xml version=\"1.0\"?>\n<root>\n  <a>1</b>\n</root>\n"));
        validate("XSD");
        // Row 0 is the well-formedness error at 3:9, which has a line and no node.
        select(0);
        int caret = AppFixture.callEdt(new Callable<Integer>() {
            public Integer call() {
                return text.getEditor().getCaretPosition();
            }
        });
        assertEquals(text.getEditor().getText().indexOf("  <a>1</b>") + 8, caret);

        write(dir, "s.xsd", XSD);
        // Here only b breaks the schema, so row 0 is its error, tied to a node because the Table
        // view built the DOM first.
        final XMLSource dom = open(write(dir, "bad.xml", "<?xml version=\"1.0\"?>\n<root" + XSI + ">\n  <a>1</a>\n  <b/>\n</root>\n"));
        tableView();
        validate("XSD");
        select(0);
        String selected = AppFixture.callEdt(new Callable<String>() {
            public String call() {
                TreeTable table = null;
                for (TreeTable t : AppFixture.all(Frame.getInstance(), TreeTable.class))
                    if (t.isShowing())
                        table = t;
                javax.swing.tree.TreePath p = table.getTree().getSelectionPath();
                return p == null ? null : ((org.w3c.dom.Node) p.getLastPathComponent()).getNodeName();
            }
        });
        assertEquals("b", selected);
    }

    static File dir() {
        // The nanoTime suffix gives each call its own directory under target, so tests do not see
        // each other's s.xsd or d.dtd.
        File dir = new File("target/valid-" + System.nanoTime());
        dir.mkdirs();
        return dir;
    }

    static File write(File dir, String name, String s) throws Exception {
        File f = new File(dir, name);
        FileWriter w = new FileWriter(f);
        w.write(s);
        w.close();
        return f;
    }

    static SourceComponentManager manager() throws Exception {
        return AppFixture.callEdt(new Callable<SourceComponentManager>() {
            public SourceComponentManager call() {
                return Frame.getInstance().getComponentManager();
            }
        });
    }

    /** Opens file in the started program as File > Open does, confirming the encoding chooser. */
    static XMLSource open(final File file) throws Exception {
        // Queued with later so the test thread stays free to answer the File Encoding Chooser that
        // opening brings up.
        final com.dd.XMLSpear app = com.dd.XMLSpear.getCurrent();
        AppFixture.later(new Runnable() {
            public void run() {
                app.handleOpenFile(file.getPath());
            }
        });
        press("File Encoding Chooser", "OK");
        // Waits until the current source is an XMLSource with the file's name, so manager() below
        // returns the new tab.
        AppFixture.waitFor("tab of " + file, new Callable<Boolean>() {
            public Boolean call() {
                SourceComponentManager sm = Frame.getInstance().getComponentManager();
                return sm != null && sm.getSource() instanceof XMLSource
                        && file.getName().equals(sm.getSource().getName());
            }
        });
        return (XMLSource) manager().getSource();
    }

    /** Switches the document to its Table tab, which builds the DOM from the text. */
    static void tableView() throws Exception {
        // The first centre component is cast to the panel that holds the document's views.
        final SchemaSourcePanel panel = (SchemaSourcePanel) manager().getCenterComponents().get(0);
        AppFixture.onEdt(new Runnable() {
            public void run() {
                panel.setIndex(2);
            }
        });
    }

    /** Clicks the Validate toggle; type picks XSD or DTD in its popup (null: the type is known, no popup). */
    static void validate(final String type) throws Exception {
        // Hidden toggles that also carry a ValidateAction are skipped; only the one on screen is
        // clicked.
        final JToggleButton toggle = AppFixture.callEdt(new Callable<JToggleButton>() {
            public JToggleButton call() {
                for (JToggleButton b : AppFixture.all(Frame.getInstance(), JToggleButton.class))
                    if (b.getAction() instanceof ValidateAction && b.isShowing())
                        return b;
                throw new AssertionError("no Validate toggle");
            }
        });
        // Queued, not waited for, because the click may bring up a popup or dialog that this
        // thread must then answer.
        AppFixture.later(new Runnable() {
            public void run() {
                toggle.doClick();
            }
        });
        if (type == null) {
            // An empty task run on the event thread after the queued click, so the click's events
            // have been handled before the method returns.
            AppFixture.onEdt(new Runnable() {
                public void run() {
                }
            });
            return;
        }
        // Polls until a showing menu item with the type's text exists.
        AppFixture.waitFor("validate popup", new Callable<Boolean>() {
            public Boolean call() {
                return item(type) != null;
            }
        });
        AppFixture.later(new Runnable() {
            public void run() {
                item(type).doClick();
            }
        });
        // The same empty task, so the work started by the item's click has been dispatched before
        // rows are read.
        AppFixture.onEdt(new Runnable() {
            public void run() {
            }
        });
    }

    private static JMenuItem item(String text) {
        // Every window is searched, since the popup may show in a window of its own rather than
        // inside the frame.
        for (Window w : Window.getWindows())
            for (JMenuItem m : AppFixture.all(w, JMenuItem.class))
                if (text.equals(m.getText()) && m.isShowing())
                    return m;
        // Null while the popup is not showing yet, which validate polls for.
        return null;
    }

    /** The rows of the Problems tab. */
    static List<XmlProblem> rows() throws Exception {
        final ProblemsPanel panel = (ProblemsPanel) manager().getNamedComponent("Problems", 3);
        return AppFixture.callEdt(new Callable<List<XmlProblem>>() {
            public List<XmlProblem> call() {
                // The rows are copied on the event thread into a new list, so the test reads them
                // without touching the model afterwards.
                ErrorTableModel m = (ErrorTableModel) panel.table.getModel();
                List<XmlProblem> list = new ArrayList<XmlProblem>();
                for (int i = 0; i < m.getRowCount(); i++)
                    list.add(m.getErrorAt(i));
                return list;
            }
        });
    }

    /** Selects row i of the Problems table as a click does. */
    static void select(final int i) throws Exception {
        final ProblemsPanel panel = (ProblemsPanel) manager().getNamedComponent("Problems", 3);
        AppFixture.onEdt(new Runnable() {
            public void run() {
                // A selection change is what the tests expect to move the caret or select the
                // node.
                panel.table.setRowSelectionInterval(i, i);
            }
        });
    }

    /**
     * Joins the messages one per line; used as assertion text so a wrong count shows every row.
     */
    static String messages(List<XmlProblem> rows) {
        StringBuilder b = new StringBuilder();
        for (XmlProblem p : rows)
            b.append(p.message).append('\n');
        return b.toString();
    }

    /** Clicks the button whose trimmed text is text in the window title. */
    static void press(String title, final String text) throws Exception {
        final Window w = AppFixture.window(title);
        AppFixture.onEdt(new Runnable() {
            public void run() {
                for (AbstractButton b : AppFixture.all(w, AbstractButton.class))
                    if (b.getText() != null && text.equals(b.getText().trim())) {
                        b.doClick();
                        return;
                    }
                throw new AssertionError("no button " + text);
            }
        });
    }
}
