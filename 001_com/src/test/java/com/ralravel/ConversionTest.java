/*
 * Drives the Conversion menu of the running editor through its popups and checks what each one
 * produces: XSLT transforms with either engine into a new tab, a file or the desktop's default
 * program, instances from schemas, schemas from samples, schema-to-schema conversion and the
 * refusal of empty input. Dialogs are found by title through AppFixture, and their fields and
 * combo boxes are changed on the event thread. OK is pressed with a deferred click, so the test
 * thread can go on to wait for the window or message that follows. A new document is detected when
 * the component manager's current Source becomes a different object, so current() must be captured
 * before the action that creates it. Every file lives in a conversion directory under user.home.
 */
package com.ralravel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.Test;

import com.dd.AppFixture;
import com.dd.XMLSpear;
import com.dd.gui.components.Frame;
import com.dd.gui.popup.Popup;
import com.dd.sources.Source;
import com.dd.xml.sources.XMLSource;

/**
 * The Conversion menu: XSLT transform (Saxon, Xalan; new tab, file, system program), schema to
 * XML instance, XML samples to schema and schema to schema.
 */
public class ConversionTest {

    /**
     * Prints the number of item elements and the running engine's xsl:vendor property, so one
     * result shows both that the input was read and which engine ran; two items give text starting
     * with 2-.
     */
    private static final String XSL = "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
            + "<xsl:output method=\"xml\"/><xsl:template match=\"/\"><out><xsl:value-of select=\"count(//item)\"/>-"
            + "<xsl:value-of select=\"system-property('xsl:vendor')\"/></out></xsl:template></xsl:stylesheet>";

    /**
     * XSD, DTD and RNG all describe a list of one or more item elements, so each schema test can
     * expect the same instance shape.
     */
    private static final String XSD = "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">"
            + "<xs:element name=\"list\"><xs:complexType><xs:sequence>"
            + "<xs:element ref=\"item\" maxOccurs=\"unbounded\"/></xs:sequence></xs:complexType></xs:element>"
            + "<xs:element name=\"item\" type=\"xs:string\"/></xs:schema>";

    private static final String DTD = "<!ELEMENT list (item+)>\n<!ELEMENT item (#PCDATA)>\n";

    private static final String RNG = "<element name=\"list\" xmlns=\"http://relaxng.org/ns/structure/1.0\">"
            + "<oneOrMore><element name=\"item\"><text/></element></oneOrMore></element>";

    /** J21: Saxon into a new XML tab, Xalan into a file; the stylesheet is the open editor's text. */
    @Test
    public void transformWithSaxonAndXalan() throws Exception {
        // The transform takes the open editor's text as the stylesheet, so it is opened first; it
        // is reopened before the second run because the first run leaves the result tab current.
        open(write("style.xsl", XSL));
        File in = write("in.xml", "<list><item>a</item><item>b</item></list>");

        // Captured before OK, so waitForNewSource can tell the result tab apart from the
        // stylesheet tab.
        Source before = current();
        FileNameDialog d = transformDialog();
        fill(d.pathField, in.getPath());
        // Combo box 0 holds the engines and combo box 1 the destinations, in the order
        // AppFixture.all finds them in the content pane.
        select(d, 0, "Saxon");
        select(d, 1, "open in XML Editor");
        ok("Transformer");
        String result = waitForNewSource(before);
        assertTrue(result, result.contains("<out>2-Saxonica</out>"));

        open(write("style.xsl", XSL));
        File out = new File(dir(), "out.xml");
        d = transformDialog();
        fill(d.pathField, in.getPath());
        select(d, 0, "Xalan");
        select(d, 1, "save to file");
        fill(d.nameField, out.getPath());
        ok("Transformer");
        // Saving to a file opens no tab, so completion is detected through the info box instead of
        // a change of source.
        assertEquals("Translation has been ended", message("Translation ended"));
        assertTrue(read(out), read(out).contains("<out>2-Apache Software Foundation</out>"));
    }

    /**
     * J21, "open in system editor": the result goes to a temp file with the given extension, handed
     * to the desktop's default program. Runs in a child program whose desktop has the stand-in
     * (stubs/) as default application, which logs the files it is asked to open.
     */
    @Test
    public void transformHandsResultToSystemProgram() throws Exception {
        // The child JVM shares the class path and user.home but gets its own preferences root. Its
        // PATH starts with stubs/ and XDG_DATA_HOME points into stubs/xdg, so the desktop's
        // default program for the result file is taken from there, and DESKTOP_OPEN_LOG tells that
        // program where to write.
        File stubs = new File("stubs").getAbsoluteFile();
        File log = new File(dir(), "open-" + System.nanoTime() + ".log");
        List<String> cmd = new ArrayList<String>();
        cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add("-Duser.home=" + System.getProperty("user.home"));
        cmd.add("-Djava.util.prefs.userRoot=" + new File(dir(), "prefs-child").getAbsolutePath());
        cmd.add(SystemOpenChild.class.getName());
        ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true)
                .redirectOutput(new File(dir(), "child.out"));
        pb.environment().put("PATH", stubs.getPath() + File.pathSeparator + System.getenv("PATH"));
        pb.environment().put("XDG_DATA_HOME", new File(stubs, "xdg").getPath());
        pb.environment().put("DESKTOP_OPEN_LOG", log.getPath());
        Process p = pb.start();
        try {
            long end = System.currentTimeMillis() + 40000;
            // Polls every 100 ms for up to 40 seconds and stops early if the child exits;
            // requiring a trailing newline keeps a half-written path from being read.
            while (!(log.exists() && read(log).endsWith("\n")) && System.currentTimeMillis() < end && p.isAlive())
                Thread.sleep(100);
            assertTrue(read(new File(dir(), "child.out")), log.exists());
            // The log holds the path of the temp file that was opened; its name must end in the
            // extension typed into the dialog, and the file is deleted afterwards.
            File opened = new File(read(log).trim());
            assertTrue(opened.getName(), opened.getName().endsWith(".htm"));
            assertTrue(read(opened), read(opened).contains("<out>2-Saxonica</out>"));
            opened.delete();
        } finally {
            // The child is destroyed whatever the outcome, with up to ten seconds to end, so no
            // editor process outlives the test.
            p.destroy();
            p.waitFor(10, TimeUnit.SECONDS);
        }
    }

    /** Child program of transformHandsResultToSystemProgram. */
    public static final class SystemOpenChild {
        /**
         * No engine is picked, so the dialog's default is used; the parent expects the same vendor
         * text as the Saxon run.
         */
        public static void main(String[] args) throws Exception {
            open(write("style.xsl", XSL));
            FileNameDialog d = transformDialog();
            fill(d.pathField, write("in.xml", "<list><item/><item/></list>").getPath());
            select(d, 1, "open in system editor");
            fill(d.extensionField, "htm");
            ok("Transformer");
        }
    }

    /**
     * J21 errors: a stylesheet that does not compile (both engines) and one that stops while it
     * runs in the background task say "Translation Failed".
     */
    @Test
    public void stylesheetErrorSaysTranslationFailed() throws Exception {
        File in = write("in.xml", "<list/>");
        // Each row holds a stylesheet and the engine that runs it: the undeclared variable breaks
        // compilation in both engines, and xsl:message with terminate="yes" stops Saxon while it
        // runs.
        String[][] broken = {
            {XSL.replace("count(//item)", "$undeclared"), "Saxon"},
            {XSL.replace("count(//item)", "$undeclared"), "Xalan"},
            {XSL.replace("<out>", "<out><xsl:message terminate=\"yes\">stop</xsl:message>"), "Saxon"} };
        for (int i = 0; i < broken.length; i++) {
            String[] b = broken[i];
            // Each case opens its own stylesheet file, because the transform reads the stylesheet
            // from the open editor.
            open(write("bad" + i + ".xsl", b[0]));
            FileNameDialog d = transformDialog();
            fill(d.pathField, in.getPath());
            select(d, 0, b[1]);
            select(d, 1, "open in XML Editor");
            ok("Transformer");
            // The engine name is the assertion message, so a failure shows which case did not
            // report the error.
            assertEquals(b[1], "Translation failed; see console to determine cause", message("Translation Failed"));
        }
    }

    /** J22: an XSD gives a new XML document with the chosen root and repeats; a DTD and an RNG go through trang first. */
    @Test
    public void schemaToXmlInstance() throws Exception {
        // Started explicitly because this test opens no file through open(), which would otherwise
        // start the app.
        AppFixture.start();
        // Each schema is paired with the validation type its generated document must report: 0 for
        // the XSD, 1 for the DTD and -1 for the RNG.
        Object[][] cases = {
            {write("s.xsd", XSD), Integer.valueOf(0)},
            {write("s.dtd", DTD), Integer.valueOf(1)},
            {write("s.rng", RNG), Integer.valueOf(-1)} };
        for (Object[] c : cases) {
            Source before = current();
            AppFixture.choose("Conversion", "Schema to XML instance");
            final ContentDialog d = (ContentDialog) AppFixture.window("Schema to XML instance");
            fill(d.valueField, ((File) c[0]).getPath());
            ok("Schema to XML instance");
            final InsertParamsPopup p = (InsertParamsPopup) AppFixture.window("Create root element");
            final List<JComboBox> combos = AppFixture.all(p.getContentPane(), JComboBox.class);
            final List<JTextField> fields = AppFixture.all(p.getContentPane(), JTextField.class);
            // Picks list as the root in the first combo box and types 3 into the last text field;
            // the expected three item elements show that this field is the repeat count.
            AppFixture.onEdt(new Runnable() {
                public void run() {
                    for (int i = 0; i < combos.get(0).getItemCount(); i++)
                        if (combos.get(0).getItemAt(i).toString().equals("list"))
                            combos.get(0).setSelectedIndex(i);
                    fields.get(fields.size() - 1).setText("3");
                }
            });
            ok("Create root element");
            // Whitespace is stripped so the check does not depend on the generator's line breaks
            // or indentation.
            String xml = waitForNewSource(before).replaceAll("\\s", "");
            assertTrue(c[0] + " " + xml, xml.contains("<list><item/><item/><item/></list>"));
            assertEquals(c[1], Integer.valueOf(((XMLSource) current()).getSchemaValidationType()));
        }
    }

    /** J23: two XML samples give xsd and rng in XML tabs, dtd and rnc in text tabs. */
    @Test
    public void xmlInstanceToSchema() throws Exception {
        // Started explicitly because nothing is opened before the menu is used.
        AppFixture.start();
        File a = write("a.xml", "<list><item>x</item></list>");
        File b = write("b.xml", "<list><item id=\"1\">y</item><other/></list>");
        // Each row gives the output type as written in the combo box, a fragment the schema must
        // contain, and whether its tab is an XML or a text source. The id attribute and the other
        // element occur only in b.xml, so both checks show that the second sample was read.
        String[][] outputs = {
            {"xsd schema", "<xs:attribute name=\"id\"", "xml"},
            {"dtd", "<!ATTLIST item", "txt"},
            {"Relax NG (xml syntax)", "<attribute name=\"id\"", "xml"},
            {"Relax NG (compact syntax", "attribute id", "txt"} };
        for (String[] o : outputs) {
            Source before = current();
            AppFixture.choose("Conversion", "XML instance to schema");
            final ConfigPopup d = (ConfigPopup) AppFixture.window("Schema generator");
            final File[] samples = {a, b};
            // The samples are added straight to the table model on the event thread, and
            // fireTableDataChanged makes the view show the new rows.
            AppFixture.onEdt(new Runnable() {
                public void run() {
                    FileTableModel m = (FileTableModel) d.view.getModel();
                    for (File f : samples)
                        m.files.add(f);
                    m.fireTableDataChanged();
                }
            });
            select(d, 0, o[0]);
            ok("Schema generator");
            String schema = waitForNewSource(before);
            assertTrue(o[0] + ": " + schema, schema.contains(o[1]) && schema.contains("other"));
            // A result in an XML tab is an XMLSource; anything else counts as a text tab.
            assertEquals(o[2], current() instanceof XMLSource ? "xml" : "txt");
        }
    }

    /** J24: a DTD converts to XSD; an XSD, which trang does not read, says "Translation Failed". */
    @Test
    public void oneSchemaTypeToAnother() throws Exception {
        AppFixture.start();
        Source before = current();
        NamespacePopup2 d = converter();
        fill(d.nameField, write("s.dtd", DTD).getPath());
        select(d, 0, "xsd schema");
        ok("Schema converter");
        String xsd = waitForNewSource(before);
        assertTrue(xsd, xsd.contains("<xs:element name=\"list\"") && xsd.contains("maxOccurs=\"unbounded\""));

        // A fresh converter dialog is opened for the failing case, and the XSD input is what makes
        // it fail.
        d = converter();
        fill(d.nameField, write("s.xsd", XSD).getPath());
        select(d, 0, "Relax NG (xml syntax)");
        ok("Schema converter");
        assertEquals("Translation failed; see console to determine cause", message("Translation Failed"));
    }

    /** An empty input field is refused with its message, and the dialog stays open. */
    @Test
    public void emptyInputIsRefused() throws Exception {
        // Opening the stylesheet also starts the app; the four dialogs are then checked one after
        // another.
        open(write("style.xsl", XSL));
        transformDialog();
        refused("Transformer", "You must enter an input file");

        AppFixture.choose("Conversion", "Schema to XML instance");
        refused("Schema to XML instance", "You must specify a schema file");

        converter();
        refused("Schema converter", "You must specify a schema file");

        AppFixture.choose("Conversion", "XML instance to schema");
        refused("Schema generator", "You must specify at least one xml input file");
    }

    /**
     * Clears every text field of the dialog, presses OK and expects the Input error box with the
     * given text. The dialog must still be showing afterwards, and it is then closed with Cancel
     * so the next menu choice starts from no open dialog.
     */
    private static void refused(String title, String text) throws Exception {
        final Window w = AppFixture.window(title);
        for (JTextField f : AppFixture.all(w, JTextField.class))
            fill(f, "");
        ok(title);
        assertEquals(text, message("Input error"));
        assertTrue(AppFixture.isShowing(title));
        final Popup p = (Popup) AppFixture.window(title);
        AppFixture.onEdt(new Runnable() {
            public void run() {
                p.btCancel.doClick();
            }
        });
    }

    /**
     * Returns the Transformer dialog as a FileNameDialog so its fields can be reached directly.
     */
    private static FileNameDialog transformDialog() throws Exception {
        AppFixture.choose("Conversion", "Transform");
        return (FileNameDialog) AppFixture.window("Transformer");
    }

    /**
     * Returns the Schema converter dialog as a NamespacePopup2, whose nameField takes the input
     * schema.
     */
    private static NamespacePopup2 converter() throws Exception {
        AppFixture.choose("Conversion", "One schema type to another");
        return (NamespacePopup2) AppFixture.window("Schema converter");
    }

    /** Opens a file the way File > Open does, confirming the encoding preview. */
    private static void open(final File file) throws Exception {
        // later() runs handleOpenFile without blocking, because the open stops at the File
        // Encoding Chooser, which this thread must then confirm.
        final XMLSpear app = AppFixture.start();
        AppFixture.later(new Runnable() {
            public void run() {
                app.handleOpenFile(file.getPath());
            }
        });
        ok("File Encoding Chooser");
        // The open counts as done once the current source's file equals the requested one; the
        // manager is null before any document exists.
        AppFixture.waitFor("open " + file, new Callable<Boolean>() {
            public Boolean call() {
                Source s = Frame.getInstance().getComponentManager() == null ? null
                        : Frame.getInstance().getComponentManager().getSource();
                return s != null && s.getFile() != null && s.getFile().equals(file);
            }
        });
    }

    /**
     * Reads the current source on the event thread; the result is null when no component manager
     * is set.
     */
    private static Source current() throws Exception {
        return AppFixture.callEdt(new Callable<Source>() {
            public Source call() {
                return Frame.getInstance().getComponentManager() == null ? null
                        : Frame.getInstance().getComponentManager().getSource();
            }
        });
    }

    /**
     * Waits until the current Source is a different object from before, then reads its text on the
     * event thread. Because the comparison uses !=, a new source object counts as new even if its
     * content matches the old one.
     */
    private static String waitForNewSource(final Source before) throws Exception {
        AppFixture.waitFor("new document", new Callable<Boolean>() {
            public Boolean call() {
                return current() != before;
            }

            // Declared inside the callable, so the call above uses this direct lookup and not the
            // outer current(), which goes through callEdt.
            private Source current() {
                return Frame.getInstance().getComponentManager() == null ? null
                        : Frame.getInstance().getComponentManager().getSource();
            }
        });
        return AppFixture.callEdt(new Callable<String>() {
            public String call() {
                return Frame.getInstance().getComponentManager().getSource().getContents();
            }
        });
    }

    /** Presses OK of the popup title without waiting for what it opens. */
    private static void ok(String title) throws Exception {
        // The click is queued with later() because OK may open a modal window, which would block a
        // synchronous call.
        final Popup p = (Popup) AppFixture.window(title);
        AppFixture.later(new Runnable() {
            public void run() {
                p.btOk.doClick();
            }
        });
    }

    /** The message of the option pane title, closed with OK. */
    private static String message(String title) throws Exception {
        // The first option pane's message is read on the event thread before OK is clicked, while
        // the window is still open.
        final Window w = AppFixture.window(title);
        String text = AppFixture.callEdt(new Callable<String>() {
            public String call() {
                return String.valueOf(AppFixture.all(w, JOptionPane.class).get(0).getMessage());
            }
        });
        AppFixture.click(title, "OK");
        return text;
    }

    /**
     * Swing text is changed only on the event thread, through onEdt.
     */
    private static void fill(final JTextField field, final String text) throws Exception {
        AppFixture.onEdt(new Runnable() {
            public void run() {
                field.setText(text);
            }
        });
    }

    /** Selects item of the index-th combo box of the dialog, as a user pick does (listeners fire). */
    private static void select(final Popup d, final int index, final String item) throws Exception {
        AppFixture.onEdt(new Runnable() {
            public void run() {
                // Selecting by index fires the box's listeners as a user pick would. If several
                // items match, the last one wins; if none matches, the AssertionError stops the
                // test instead of leaving the old selection.
                JComboBox box = AppFixture.all(d.getContentPane(), JComboBox.class).get(index);
                for (int i = 0; i < box.getItemCount(); i++)
                    if (item.equals(box.getItemAt(i)))
                        box.setSelectedIndex(i);
                if (!item.equals(box.getSelectedItem()))
                    throw new AssertionError("no item " + item);
            }
        });
    }

    /**
     * mkdirs creates the directory on first use and leaves an existing one as it is.
     */
    private static File dir() {
        File d = new File(System.getProperty("user.home"), "conversion");
        d.mkdirs();
        return d;
    }

    /**
     * Returns the absolute file, because its path is typed into dialogs and compared with
     * Source.getFile() when a file is opened.
     */
    private static File write(String name, String text) throws Exception {
        File f = new File(dir(), name).getAbsoluteFile();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /**
     * A missing file reads as an empty string, so the polling loop and assertion messages can call
     * this before the file exists.
     */
    private static String read(File f) throws Exception {
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
    }
}
