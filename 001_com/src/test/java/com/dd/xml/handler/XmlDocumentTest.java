/*
 * Drives the running Swing application through its menus, dialogs and toolbar to check how XML
 * documents are created, opened, edited, formatted, switched between views, saved, reloaded and
 * closed. Each test starts the application with AppFixture, acts through menu choices and dialog
 * buttons, and then checks the XMLSource held by the frame's component manager. Swing state is
 * read and changed inside onEdt, callEdt or later blocks, and results that arrive later, such as
 * re-parsing or saving, are polled with waitFor. The helpers at the end wrap the common sequences:
 * pick File > Open or New, fill the chooser or combo box, press OK, then wait until the manager
 * holds the expected file.
 */
package com.dd.xml.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import org.junit.Test;

import com.dd.AppFixture;
import com.dd.gui.components.Frame;
import com.dd.gui.components.SourceComponentManager;
import com.dd.gui.popup.Popup;
import com.dd.xml.sources.XMLSource;
import com.ralravel.LineNumberView;
import com.ralravel.Settings;
import com.ralravel.XmlEditorKit;

public class XmlDocumentTest {

    /** File > New offers the XML editor's types; each opens an untitled document from its template. */
    @Test
    public void newDocumentsFromTemplates() throws Exception {
        AppFixture.start();
        // The XSD template reports validation type 0 and has no file yet; the plain XML template
        // reports -1 and counts as unchanged even though it already holds template text.
        XMLSource xsd = newDocument("xsd");
        assertTrue(text(xsd), text(xsd).contains("schema"));
        assertEquals(0, xsd.getSchemaValidationType());
        assertNull(xsd.getFile());
        XMLSource xml = newDocument("xml");
        assertTrue(text(xml).startsWith("<?xml"));
        assertEquals(-1, xml.getSchemaValidationType());
        assertFalse(xml.isChanged());
    }

    /**
     * File > Open shows the file in the source view (XmlEditorKit colouring, line numbers) in the
     * encoding the chooser detected; Cancel in the chooser opens nothing.
     */
    @Test
    public void openShowsColouredTextWithLineNumbers() throws Exception {
        AppFixture.start();
        // The text is written as ISO-8859-1 and contains non-ASCII letters, so the contains check
        // below fails if the file is decoded with any other charset.
        final File f = write("a.xml", "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<a x=\"1\">gr\u00fc\u00df</a>\n", "ISO-8859-1");
        AppFixture.choose("File", "Open");
        chooseFile(f);
        // Cancel in the encoding chooser aborts the open, so afterwards there is either no manager
        // at all or its source is some other file.
        AppFixture.click("File Encoding Chooser", "Cancel");
        assertTrue(AppFixture.callEdt(new Callable<Boolean>() {
            public Boolean call() {
                return manager() == null || !f.equals(manager().getSource().getFile());
            }
        }));
        // The second open presses OK in the encoding chooser, which accepts the encoding it
        // detected from the declaration.
        final XMLSource s = open(f, true);
        assertEquals(f, s.getFile());
        assertEquals("ISO-8859-1", s.getFileEncoding());
        assertTrue(text(s), text(s).contains("gr\u00fc\u00df"));
        final JEditorPane editor = s.getEditor();
        AppFixture.onEdt(new Runnable() {
            public void run() {
                assertTrue(editor.getEditorKit() instanceof XmlEditorKit);
                // The line numbers live in the row header of the scroll pane around the editor, so
                // the check climbs from the editor to its enclosing JScrollPane.
                JScrollPane scroll = (JScrollPane) javax.swing.SwingUtilities.getAncestorOfClass(JScrollPane.class, editor);
                assertTrue(scroll.getRowHeader().getView() instanceof LineNumberView);
            }
        });
    }

    /**
     * Above max_file_size_xmlhandler the open asks first: Stop opens nothing, Continue opens
     * (here with xml_show_encoding off, so without the encoding chooser).
     */
    @Test
    public void bigFileAsksStopOrContinue() throws Exception {
        AppFixture.start();
        long max = Settings.maxXmlFileSize;
        boolean show = Settings.xmlShowEncoding;
        // A limit of 10 bytes makes the 26-byte content below trigger the size question. Turning
        // off the encoding display keeps the encoding chooser away, so Continue leads straight to
        // the document.
        Settings.maxXmlFileSize = 10;
        Settings.xmlShowEncoding = false;
        try {
            final File f = write("big.xml", "<a>more than ten bytes</a>", "UTF-8");
            AppFixture.choose("File", "Open");
            chooseFile(f);
            AppFixture.click("Confirm reload", "Stop");
            // The task has no body; running it through onEdt only waits until the events queued by
            // Stop have been handled before the manager is checked.
            AppFixture.onEdt(new Runnable() {
                public void run() {
                }
            });
            assertTrue(manager() == null || !f.equals(manager().getSource().getFile()));
            AppFixture.choose("File", "Open");
            chooseFile(f);
            AppFixture.click("Confirm reload", "Continue");
            waitOpen(f);
            assertEquals("<a>more than ten bytes</a>", text(current()));
        } finally {
            Settings.maxXmlFileSize = max;
            Settings.xmlShowEncoding = show;
        }
    }

    /** Typing marks the document changed and re-checks well-formedness after the pause. */
    @Test
    public void editingMarksChangedAndRechecksWellformedness() throws Exception {
        AppFixture.start();
        final XMLSource s = open(write("e.xml", "<a><b/></a>", "UTF-8"), true);
        assertFalse(s.isChanged());
        AppFixture.onEdt(new Runnable() {
            public void run() {
                // Offset 3 is just after "<a>", so the text becomes "<a><c><b/></a>", which has an
                // unclosed element.
                s.getEditor().setCaretPosition(3);
                s.getEditor().replaceSelection("<c>");
            }
        });
        // The changed flag is set at once, but the well-formedness check runs later, so it is
        // polled rather than asserted.
        assertTrue(s.isChanged());
        AppFixture.waitFor("not wellformed", new Callable<Boolean>() {
            public Boolean call() {
                return !s.isWellformed();
            }
        });
        AppFixture.onEdt(new Runnable() {
            public void run() {
                // Offset 6 is just after "<a><c>", so the text becomes "<a><c></c><b/></a>", which
                // is well-formed again.
                s.getEditor().setCaretPosition(6);
                s.getEditor().replaceSelection("</c>");
            }
        });
        AppFixture.waitFor("wellformed", new Callable<Boolean>() {
            public Boolean call() {
                return s.isWellformed();
            }
        });
    }

    /** Format indents with the options' width or tabs; UnFormat compacts again. */
    @Test
    public void formatAndUnformat() throws Exception {
        AppFixture.start();
        final XMLSource s = open(write("f.xml", "<a><b><c/></b></a>", "UTF-8"), true);
        // Each toolbar action is pressed only after the text has been reported well-formed.
        waitWellformed(s);
        clickToolbar(s, "Format");
        // The default result indents three spaces per level and ends without a trailing newline.
        assertEquals("<a>\n   <b>\n      <c/>\n   </b>\n</a>", text(s));
        waitWellformed(s);
        clickToolbar(s, "UnFormat");
        assertEquals("<a><b><c/></b></a>", text(s));
        // The click is queued with later so that the test thread stays free to find and drive the
        // options dialog it opens.
        clickToolbarLater(s, "Formatting options");
        final Window w = AppFixture.window("XML Format options");
        AppFixture.onEdt(new Runnable() {
            public void run() {
                // The popup is cast to reach its tabs button and OK button directly.
                com.ralravel.IndentSettingsPopup p = (com.ralravel.IndentSettingsPopup) w;
                p.tabsButton.setSelected(true);
                p.btOk.doClick();
            }
        });
        // After OK the text is reformatted with one tab per level; this happens later, so the
        // result is polled.
        AppFixture.waitFor("formatted with tabs", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return s.getEditor().getText().equals("<a>\n\t<b>\n\t\t<c/>\n\t</b>\n</a>");
            }
        });
    }

    /**
     * Source to Element keeps the element at the caret selected, and back; a text that is not
     * well-formed cannot leave the Source view.
     */
    @Test
    public void switchViewsKeepsNodeAndRefusesUnwellformed() throws Exception {
        AppFixture.start();
        final XMLSource s = open(write("v.xml", "<a><b/><c x=\"1\"/></a>", "UTF-8"), true);
        final JTabbedPane views = AppFixture.callEdt(new Callable<JTabbedPane>() {
            public JTabbedPane call() {
                // In "<a><b/><c x=\"1\"/></a>" the element c starts at offset 7, so offset 9 lies
                // inside its start tag.
                s.getEditor().setCaretPosition(9);
                return (JTabbedPane) javax.swing.SwingUtilities.getAncestorOfClass(JTabbedPane.class, s.getEditor());
            }
        });
        select(views, "Element");
        final javax.swing.JTree tree = AppFixture.callEdt(new Callable<javax.swing.JTree>() {
            public javax.swing.JTree call() {
                // The first JTree in the Element tab is the one used; its path components are DOM
                // nodes, which the check below relies on.
                return AppFixture.all((java.awt.Container) views.getSelectedComponent(), javax.swing.JTree.class).get(0);
            }
        });
        AppFixture.waitFor("c selected", new Callable<Boolean>() {
            public Boolean call() {
                return tree.getSelectionPath() != null
                        && "c".equals(((org.w3c.dom.Node) tree.getSelectionPath().getLastPathComponent()).getNodeName());
            }
        });
        // Going back to Source selects the element's text, so the selection starts with "<c".
        select(views, "Source");
        AppFixture.waitFor("c selected in source", new Callable<Boolean>() {
            public Boolean call() {
                String sel = s.getEditor().getSelectedText();
                return sel != null && sel.startsWith("<c");
            }
        });
        AppFixture.onEdt(new Runnable() {
            public void run() {
                // Appending "<d>" at the end leaves an unclosed element, so the switch below is
                // refused.
                s.getEditor().setCaretPosition(s.getEditor().getDocument().getLength());
                s.getEditor().replaceSelection("<d>");
            }
        });
        // The switch is queued with later so that the test thread can answer the "Cannot switch"
        // message the refused switch shows.
        AppFixture.later(new Runnable() {
            public void run() {
                views.setSelectedIndex(views.indexOfTab("Element"));
            }
        });
        AppFixture.click("Cannot switch", "OK");
        assertEquals("Source", AppFixture.callEdt(new Callable<String>() {
            public String call() {
                return views.getTitleAt(views.getSelectedIndex());
            }
        }));
    }

    /**
     * Save writes the text in the file's encoding; a declaration that no longer matches it asks
     * first ("Save alert": Cancel save keeps the file, Save anyway writes). A UTF-8 file whose
     * declaration is dropped saves without asking.
     */
    @Test
    public void saveWritesFileEncodingAndAlertsOnMismatch() throws Exception {
        AppFixture.start();
        final File f = write("s.xml", "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<a/>\n", "ISO-8859-1");
        final XMLSource s = open(f, true);
        // indexOf("<a/>") + 2 lies between "<a" and "/>", giving <a t="ä"/>. ISO-8859-1 can encode
        // ä, so this save shows no alert.
        type(s, s.getEditor().getText().indexOf("<a/>") + 2, " t=\"\u00e4\"");
        AppFixture.choose("File", "Save");
        AppFixture.waitFor("saved", new Callable<Boolean>() {
            public Boolean call() {
                return !s.isChanged();
            }
        });
        // The bytes are decoded as ISO-8859-1. If ä had been written as two UTF-8 bytes it would
        // decode to two characters, and the exact match would fail.
        assertEquals("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<a t=\"\u00e4\"/>\n",
                new String(Files.readAllBytes(f.toPath()), "ISO-8859-1"));

        // The "x" goes in front of the encoding name in the declaration, making it "xISO-8859-1",
        // which no longer matches the file's encoding.
        type(s, s.getEditor().getText().indexOf("ISO-8859-1"), "x");
        AppFixture.choose("File", "Save");
        AppFixture.click("Save alert", "Cancel save");
        // After Cancel save the document is still changed and the file on disk still has the old
        // declaration.
        assertTrue(s.isChanged());
        assertTrue(new String(Files.readAllBytes(f.toPath()), "ISO-8859-1").contains("\"ISO-8859-1\""));
        AppFixture.choose("File", "Save");
        AppFixture.click("Save alert", "Save anyway");
        AppFixture.waitFor("saved anyway", new Callable<Boolean>() {
            public Boolean call() {
                return !s.isChanged();
            }
        });
        assertTrue(new String(Files.readAllBytes(f.toPath()), "ISO-8859-1").contains("\"xISO-8859-1\""));

        final File u = write("u.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<a/>\n", "UTF-8");
        final XMLSource su = open(u, true);
        AppFixture.onEdt(new Runnable() {
            public void run() {
                // setText drops the whole declaration. For a UTF-8 file this saves without an
                // alert, as the checks below confirm.
                su.getEditor().setText("<a/>\n");
            }
        });
        AppFixture.choose("File", "Save");
        AppFixture.waitFor("saved without declaration", new Callable<Boolean>() {
            public Boolean call() {
                return !su.isChanged();
            }
        });
        assertFalse(AppFixture.isShowing("Save alert"));
        assertEquals("<a/>\n", new String(Files.readAllBytes(u.toPath()), "UTF-8"));
    }

    /** Save As of a new document writes it in its declared encoding and names the tab after the file. */
    @Test
    public void saveAsWritesDeclaredEncoding() throws Exception {
        AppFixture.start();
        final XMLSource s = newDocument("xml");
        AppFixture.onEdt(new Runnable() {
            public void run() {
                // The declaration names ISO-8859-1, so Save As has to write ü as the single
                // Latin-1 byte the comparison below expects.
                s.getEditor().setText("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<r>\u00fc</r>\n");
            }
        });
        // A fresh temporary directory means the target does not exist yet, so no Replace alert
        // comes up.
        final File f = new File(Files.createTempDirectory("xmldoc").toFile(), "saved.xml");
        saveAs(f);
        waitOpen(f);
        assertEquals("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<r>\u00fc</r>\n",
                new String(Files.readAllBytes(f.toPath()), "ISO-8859-1"));
        assertFalse(s.isChanged());
        assertEquals("saved.xml", AppFixture.callEdt(new Callable<String>() {
            public String call() {
                JTabbedPane center = Frame.getInstance().centerTabs;
                return center.getTitleAt(center.getSelectedIndex()).trim();
            }
        }));
    }

    /** Save As of a new document onto an existing file asks: Cancel keeps the file, Replace writes it. */
    @Test
    public void saveAsOverExistingFileAsksReplace() throws Exception {
        AppFixture.start();
        final XMLSource s = newDocument("xml");
        final File f = new File(Files.createTempDirectory("xmldoc").toFile(), "existing.xml");
        Files.write(f.toPath(), "<old/>".getBytes("UTF-8"));
        // The same untitled document is saved twice: Cancel first, then Replace. The assertion
        // expects the old content to survive exactly when the answer was Cancel.
        for (String answer : new String[] {"Cancel", "Replace"}) {
            saveAs(f);
            AppFixture.click("Replace alert", answer);
            // An empty task that only waits for the events queued by the answer to be handled
            // before the file is read.
            AppFixture.onEdt(new Runnable() {
                public void run() {
                }
            });
            assertEquals(answer.equals("Cancel"), "<old/>".equals(new String(Files.readAllBytes(f.toPath()), "UTF-8")));
        }
        // After Replace the document is open on f, and the file decoded as UTF-8 equals the editor
        // text.
        waitOpen(f);
        assertEquals(text(s), new String(Files.readAllBytes(f.toPath()), "UTF-8"));
    }

    /** Reload and Close of a changed document ask first and do as answered. */
    @Test
    public void reloadAndCloseAskForChangedDocument() throws Exception {
        AppFixture.start();
        final File f = write("r.xml", "<a/>", "UTF-8");
        final XMLSource s = open(f, true);
        type(s, 0, "<!-- x -->");
        AppFixture.choose("File", "Reload");
        // No keeps the edit in the editor.
        AppFixture.click("Confirm reload", "No");
        assertEquals("<!-- x --><a/>", text(s));
        AppFixture.choose("File", "Reload");
        // Yes re-reads the file, dropping the inserted comment and clearing the changed flag.
        AppFixture.click("Confirm reload", "Yes");
        AppFixture.waitFor("reloaded", new Callable<Boolean>() {
            public Boolean call() {
                return s.getEditor().getText().equals("<a/>") && !s.isChanged();
            }
        });
        type(s, 0, "<!-- y -->");
        AppFixture.choose("File", "Close");
        // Cancel keeps the document open, so the current source still belongs to f.
        AppFixture.click("Confirm Close", "Cancel");
        assertEquals(f, current().getFile());
        AppFixture.choose("File", "Close");
        AppFixture.click("Confirm Close", "Close");
        AppFixture.waitFor("closed", new Callable<Boolean>() {
            public Boolean call() {
                // After Close the manager is either gone or shows another file.
                return manager() == null || !f.equals(manager().getSource().getFile());
            }
        });
    }

    /**
     * setCaretPosition clears any selection, so replaceSelection then inserts the text at the
     * offset instead of replacing anything.
     */
    private static void type(final XMLSource s, final int at, final String text) throws Exception {
        AppFixture.onEdt(new Runnable() {
            public void run() {
                s.getEditor().setCaretPosition(at);
                s.getEditor().replaceSelection(text);
            }
        });
    }

    /**
     * indexOfTab gives -1 for an unknown title, which JTabbedPane accepts as no selection rather
     * than throwing.
     */
    private static void select(final JTabbedPane views, final String title) throws Exception {
        AppFixture.onEdt(new Runnable() {
            public void run() {
                views.setSelectedIndex(views.indexOfTab(title));
            }
        });
    }

    /**
     * The manager from before the dialog is kept because the new document counts as created only
     * once a different manager appears. The extension is picked in the dialog's first combo box.
     */
    private static XMLSource newDocument(final String ext) throws Exception {
        final SourceComponentManager before = manager();
        AppFixture.choose("File", "New");
        final Window w = AppFixture.window("New document");
        AppFixture.onEdt(new Runnable() {
            public void run() {
                JComboBox box = AppFixture.all(((JDialog) w).getContentPane(), JComboBox.class).get(0);
                box.setSelectedItem(ext);
            }
        });
        ok("New document");
        AppFixture.waitFor("new " + ext, new Callable<Boolean>() {
            public Boolean call() {
                return manager() != null && manager() != before;
            }
        });
        return current();
    }

    /**
     * Each file gets its own new temporary directory, so equal names in different tests never
     * collide. The content is encoded with the given charset.
     */
    private static File write(String name, String content, String encoding) throws Exception {
        File dir = Files.createTempDirectory("xmldoc").toFile();
        File f = new File(dir, name);
        Files.write(f.toPath(), content.getBytes(encoding));
        return f;
    }

    /**
     * The toolbar sits in the parent of the tabbed pane that holds the editor. Buttons are matched
     * by their Action's NAME, so buttons without an Action are skipped, and an AssertionError
     * naming the button fails the test if none matches.
     */
    private static javax.swing.AbstractButton toolbarButton(XMLSource s, String name) {
        java.awt.Container panel = (java.awt.Container) javax.swing.SwingUtilities.getAncestorOfClass(JTabbedPane.class, s.getEditor()).getParent();
        for (javax.swing.AbstractButton b : AppFixture.all(panel, javax.swing.AbstractButton.class))
            if (b.getAction() != null && name.equals(b.getAction().getValue(javax.swing.Action.NAME)))
                return b;
        throw new AssertionError("no toolbar button " + name);
    }

    private static void clickToolbar(final XMLSource s, final String name) throws Exception {
        AppFixture.onEdt(new Runnable() {
            public void run() {
                toolbarButton(s, name).doClick();
            }
        });
    }

    /**
     * The button is looked up on the event thread and waited for, but the click itself is only
     * queued, so the caller goes on while any dialog the click opens is showing.
     */
    private static void clickToolbarLater(final XMLSource s, final String name) throws Exception {
        final javax.swing.AbstractButton b = AppFixture.callEdt(new Callable<javax.swing.AbstractButton>() {
            public javax.swing.AbstractButton call() {
                return toolbarButton(s, name);
            }
        });
        AppFixture.later(new Runnable() {
            public void run() {
                b.doClick();
            }
        });
    }

    private static void waitWellformed(final XMLSource s) throws Exception {
        AppFixture.waitFor("wellformed", new Callable<Boolean>() {
            public Boolean call() {
                return s.isWellformed();
            }
        });
    }

    /**
     * The chooser inside the "Open" dialog gets the file and is approved as if the user had
     * pressed its approve button.
     */
    private static void chooseFile(final File f) throws Exception {
        final Window w = AppFixture.window("Open");
        AppFixture.onEdt(new Runnable() {
            public void run() {
                JFileChooser fc = AppFixture.all(((JDialog) w).getContentPane(), JFileChooser.class).get(0);
                fc.setSelectedFile(f);
                fc.approveSelection();
            }
        });
    }

    /** File > Save As.. onto f, approved in the file chooser. */
    private static void saveAs(final File f) throws Exception {
        AppFixture.choose("File", "Save As..");
        final Window w = AppFixture.window("Save As...");
        AppFixture.onEdt(new Runnable() {
            public void run() {
                JFileChooser fc = AppFixture.all(((JDialog) w).getContentPane(), JFileChooser.class).get(0);
                fc.setSelectedFile(f);
                fc.approveSelection();
            }
        });
    }

    /**
     * The open is complete once a manager exists and its source's file equals f.
     */
    private static void waitOpen(final File f) throws Exception {
        AppFixture.waitFor("open " + f, new Callable<Boolean>() {
            public Boolean call() {
                return manager() != null && f.equals(manager().getSource().getFile());
            }
        });
    }

    /** File > Open of f through the file chooser, and OK in the encoding chooser when it shows. */
    private static XMLSource open(final File f, boolean chooser) throws Exception {
        AppFixture.choose("File", "Open");
        chooseFile(f);
        if (chooser)
            ok("File Encoding Chooser");
        waitOpen(f);
        return current();
    }

    /** Presses OK of the program's popup dialog title. */
    private static void ok(String title) throws Exception {
        final Window w = AppFixture.window(title);
        AppFixture.onEdt(new Runnable() {
            public void run() {
                ((Popup) w).btOk.doClick();
            }
        });
    }

    /**
     * The manager can be null when no document is open, which is why the callers check for null
     * before using it.
     */
    private static SourceComponentManager manager() {
        return Frame.getInstance().getComponentManager();
    }

    /**
     * The source is read on the event thread and cast to XMLSource; a source of another type would
     * throw ClassCastException here.
     */
    private static XMLSource current() throws Exception {
        return AppFixture.callEdt(new Callable<XMLSource>() {
            public XMLSource call() {
                return (XMLSource) manager().getSource();
            }
        });
    }

    private static String text(XMLSource s) throws Exception {
        return AppFixture.text(s.getEditor());
    }
}
