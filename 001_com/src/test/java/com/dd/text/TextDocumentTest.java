/*
 * Works text documents through the toolbar and dialogs of the running program, started once for
 * the class. Each test creates or opens a document through File menu dialogs, then drives the text
 * tab's buttons found by action name, typing through synthetic key events and selecting through
 * the caret. Buttons that open modal dialogs are pressed with AppFixture.later, and the test then
 * answers the dialog by title and button text; others are clicked on the event thread. After each
 * test every open document is marked unchanged and closed, so tests do not see each other's tabs.
 */
package com.dd.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import com.dd.AppFixture;
import com.dd.gui.components.Frame;
import com.dd.handler.PlugInManager;
import com.dd.sources.Source;

/**
 * Text documents as a user works with them: File > New and Open, the editing, find/replace and
 * mark actions of the text tab toolbar, Save / Save As with encoding and line end, Reload, Close.
 */
public class TextDocumentTest {

    @BeforeClass
    public static void start() throws Exception {
        // One program instance serves every test in the class.
        AppFixture.start();
    }

    @After
    public void closeDocuments() throws Exception {
        AppFixture.onEdt(new Runnable() {
            public void run() {
                // Each pass clears the changed flag so Close does not ask, and closes the current
                // text tab; at most 10 passes are made even if closing fails.
                for (int i = 0; i < 10 && current() != null; i++) {
                    current().setChanged(false);
                    Frame.getInstance().close();
                }
            }
        });
    }

    @Test
    public void newTxtGivesUntitledTextTab() throws Exception {
        // The content handler for "txt" must be TextHandler, and a new document is empty, named
        // Untitled and has no file.
        assertTrue(PlugInManager.getInstance().getContentHandler("txt") instanceof TextHandler);
        JTextComponent editor = newText();
        assertEquals("", AppFixture.text(editor));
        assertEquals("Untitled", current().getName());
        assertNull(current().getFile());
    }

    @Test
    public void openAsksEncodingAndReadsInIt() throws Exception {
        // The bytes are caf, byte 0xe9, CR LF and x; cancelling the encoding chooser must leave no
        // text document open.
        File f = file("latin.txt", new byte[] {'c', 'a', 'f', (byte) 0xe9, '\r', '\n', 'x'});
        AppFixture.choose("File", "Open");
        approve(AppFixture.window("Open"), f);
        AppFixture.click("File Encoding Chooser", "Cancel");
        assertNull(AppFixture.callEdt(new Callable<TextSource>() {
            public TextSource call() {
                return current();
            }
        }));

        JTextComponent editor = open(f, "ISO-8859-1");
        // Read as ISO-8859-1, byte 0xe9 becomes é and CR LF shows as \n, while the document keeps
        // \r\n as its line end.
        assertEquals("caf\u00e9\nx", AppFixture.text(editor));
        assertEquals("ISO-8859-1", current().getFileEncoding());
        assertEquals("\r\n", current().getEndOfLineString());
        assertFalse(current().isChanged());

        // The selection buttons follow a selection made before any other caret move.
        select(editor, 0, 4);
        AppFixture.onEdt(new Runnable() {
            public void run() {
                for (String name : new String[] {"Cut", "Delete", "Mark", "Unmark"})
                    assertTrue(name + " enabled", button(name).isEnabled());
            }
        });
        tool("Copy");
        assertEquals("caf\u00e9", clipboard());
    }

    /** A UTF-8 byte order mark is not shown as text, and Save writes it back. */
    @Test
    public void utf8ByteOrderMarkSkippedOnOpenAndKeptOnSave() throws Exception {
        // EF BB BF is the UTF-8 byte order mark: the editor shows only "hi", and after typing at
        // offset 2 Save writes the mark back before "hi!".
        File f = file("bom.txt", new byte[] {(byte) 0xef, (byte) 0xbb, (byte) 0xbf, 'h', 'i'});
        JTextComponent editor = open(f, "UTF-8");
        assertEquals("hi", AppFixture.text(editor));
        select(editor, 2, 2);
        type(editor, "!");
        tool("Save");
        assertFalse(current().isChanged());
        assertArrayEquals(new byte[] {(byte) 0xef, (byte) 0xbb, (byte) 0xbf, 'h', 'i', '!'},
                Files.readAllBytes(f.toPath()));
    }

    @Test
    public void typingClipboardUndoGoToLineAndFont() throws Exception {
        final JTextComponent editor = newText();
        // Each \n goes in as an Enter key press, so "one\ntwo\nthree" is three lines.
        type(editor, "one\ntwo\nthree");
        assertEquals("one\ntwo\nthree", AppFixture.text(editor));
        assertTrue(current().isChanged());

        tool("Select All");
        assertEquals("one\ntwo\nthree", call(new Callable<String>() {
            public String call() {
                return editor.getSelectedText();
            }
        }));
        tool("Cut");
        assertEquals("", AppFixture.text(editor));
        // Cut then two Pastes double the text; Undo removes only the second paste and Redo brings
        // it back.
        tool("Paste");
        tool("Paste");
        assertEquals("one\ntwo\nthreeone\ntwo\nthree", AppFixture.text(editor));
        tool("Undo");
        assertEquals("one\ntwo\nthree", AppFixture.text(editor));
        tool("Redo");
        assertEquals("one\ntwo\nthreeone\ntwo\nthree", AppFixture.text(editor));

        // "one" (0 to 3) is copied and pasted over "two" (4 to 7), giving "one\none\nthree...".
        select(editor, 0, 3);
        tool("Copy");
        select(editor, 4, 7);
        tool("Paste");
        assertTrue(AppFixture.text(editor).startsWith("one\none\nthree"));

        press("Go to Line");
        final Window go = AppFixture.window("Go To Line");
        AppFixture.onEdt(new Runnable() {
            public void run() {
                AppFixture.all(go, JTextField.class).get(0).setText("3");
                AppFixture.button(go, "OK").doClick();
            }
        });
        assertEquals(8, (int) call(new Callable<Integer>() {
            public Integer call() {
                return editor.getCaretPosition();
            }
        }));

        // One increase and two decreases leave the font 1 point below the start size.
        int size = editor.getFont().getSize();
        tool("Increase font-size");
        assertEquals(size + 1, editor.getFont().getSize());
        tool("Decrease font-size");
        tool("Decrease font-size");
        assertEquals(size - 1, editor.getFont().getSize());
    }

    @Test
    public void findReplaceAndReplaceAll() throws Exception {
        final JTextComponent editor = newText();
        type(editor, "one two One\nthree one");
        AppFixture.onEdt(new Runnable() {
            public void run() {
                editor.setCaretPosition(0);
            }
        });
        press("FindReplace");
        final Window find = AppFixture.window("Find and Replace");
        AppFixture.onEdt(new Runnable() {
            public void run() {
                // Field 0 is the search text and field 1 the replacement, each set through field
                // so the dialog sees a key release.
                field(find, 0, "one");
                field(find, 1, "1");
            }
        });
        clickLater("Find and Replace", "Find Next");
        // The first Find Next selects "one" at 0 and the second selects "One", so the search
        // ignores case; Replace then turns that "One" into "1".
        waitSelected(editor, "one");
        clickLater("Find and Replace", "Find Next");
        waitSelected(editor, "One");
        clickLater("Find and Replace", "Replace");
        AppFixture.waitFor("replaced", contains(editor, "one two 1\n"));

        // Replace All changes the two remaining matches, giving "1 two 1\nthree 1", and reports in
        // a Message dialog.
        clickLater("Find and Replace", "Replace All");
        AppFixture.click("Message", "OK");
        assertEquals("1 two 1\nthree 1", AppFixture.text(editor));

        // A second Replace All has nothing left and must report 0 items replaced.
        clickLater("Find and Replace", "Replace All");
        AppFixture.window("Message");
        assertTrue(dialogText("Message").contains("0 items replaced"));
        AppFixture.click("Message", "OK");

        // Find Next past the last match asks to search from the start; after Yes nothing is found
        // and a No matches dialog appears.
        clickLater("Find and Replace", "Find Next");
        AppFixture.click("Search from start", "Yes");
        AppFixture.window("Find");
        assertTrue(dialogText("Find").contains("No matches"));
        AppFixture.click("Find", "OK");
        clickLater("Find and Replace", "Close");
    }

    @Test
    public void markUnmarkCopyAndCutMarked() throws Exception {
        final JTextComponent editor = newText();
        type(editor, "a1 b2 c3\nd4 e5\nf6\n");
        // Marks cover "a1" (0-2), "c3" (6-8) and "e5" (12-14); selecting 11 to 15 spans " e5\n"
        // and Unmark removes the third mark.
        mark(editor, 0, 2);
        mark(editor, 6, 8);
        mark(editor, 12, 14);
        select(editor, 11, 15);
        tool("Unmark");

        // Marked text only with tab separator copies the two remaining marks as "a1\tc3".
        copyOrCut("CopyMarked", "Specify parameters for copy the marked text", "marked text only", "tab");
        assertEquals("a1\tc3", clipboard());

        // Whole line mode cuts the first line, which holds both marks, once; Undo restores the
        // full text.
        copyOrCut("CutMarked", "Specify parameters for cut the marked text", "whole line", "tab");
        assertEquals("a1 b2 c3\n", clipboard());
        assertEquals("d4 e5\nf6\n", AppFixture.text(editor));
        tool("Undo");
        assertEquals("a1 b2 c3\nd4 e5\nf6\n", AppFixture.text(editor));
    }

    /** Whole-line copy of two marks that meet on one line copies that line once. */
    @Test
    public void copyMarkedWholeLinesCopiesSharedLineOnce() throws Exception {
        JTextComponent editor = newText();
        type(editor, "aa\nbb\ncc\n");
        // Mark 1-4 spans lines aa and bb, mark 5-7 spans bb and cc; whole-line copy must give each
        // line once.
        mark(editor, 1, 4);
        mark(editor, 5, 7);
        copyOrCut("CopyMarked", "Specify parameters for copy the marked text", "whole line", "tab");
        assertEquals("aa\nbb\ncc\n", clipboard());
    }

    @Test
    public void saveAsWritesChosenEncodingAndLineEndThenSaveKeepsThem() throws Exception {
        final JTextComponent editor = newText();
        // "été\nb" saved as ISO-8859-1 with CRLF gives bytes e9 t e9 CR LF b.
        type(editor, "\u00e9t\u00e9\nb");
        File target = new File(dir(), "saved.txt");
        target.delete();

        press("Save As..");
        final Window chooser = AppFixture.window("Save As...");
        AppFixture.later(new Runnable() {
            public void run() {
                // Options.. is clicked with later because it opens the modal File Encoding dialog
                // on top of the chooser.
                AppFixture.button(((JDialog) chooser).getContentPane(), "Options..").doClick();
            }
        });
        final Window options = AppFixture.window("File Encoding");
        AppFixture.onEdt(new Runnable() {
            public void run() {
                AppFixture.all(options, JComboBox.class).get(0).setSelectedItem("ISO-8859-1");
                AppFixture.all(options, JComboBox.class).get(1).setSelectedItem("CRLF (Windows)");
            }
        });
        // The OK button text is padded with two spaces on each side and must match exactly.
        AppFixture.click("File Encoding", "  OK  ");
        approve(chooser, target);
        AppFixture.waitFor("saved", new Callable<Boolean>() {
            public Boolean call() {
                return current().getFile() != null && !current().isChanged();
            }
        });
        assertArrayEquals(new byte[] {(byte) 0xe9, 't', (byte) 0xe9, '\r', '\n', 'b'},
                Files.readAllBytes(target.toPath()));
        assertEquals("saved.txt", current().getName());

        type(editor, "c");
        // A plain Save keeps the encoding and line end chosen in Save As, so the added c becomes
        // one more byte.
        tool("Save");
        AppFixture.waitFor("saved again", new Callable<Boolean>() {
            public Boolean call() {
                return !current().isChanged();
            }
        });
        assertArrayEquals(new byte[] {(byte) 0xe9, 't', (byte) 0xe9, '\r', '\n', 'b', 'c'},
                Files.readAllBytes(target.toPath()));
    }

    /** Save As of a new document onto an existing file asks: Cancel keeps the file, Replace writes it. */
    @Test
    public void saveAsOverExistingFileAsksReplace() throws Exception {
        JTextComponent editor = newText();
        type(editor, "new");
        // The target already holds "old", so Save As asks before overwriting it.
        File target = file("existing.txt", "old".getBytes("UTF-8"));
        press("Save As..");
        approve(AppFixture.window("Save As..."), target);
        AppFixture.click("Replace alert", "Cancel");
        // An empty task on the event thread returns only after earlier queued work, so any write
        // after Cancel would show before the file is read.
        AppFixture.onEdt(new Runnable() {
            public void run() {
            }
        });
        assertEquals("old", new String(Files.readAllBytes(target.toPath()), "UTF-8"));
        press("Save As..");
        approve(AppFixture.window("Save As..."), target);
        AppFixture.click("Replace alert", "Replace");
        // Waits until the tab is bound to the target file, which happens once Replace has saved.
        waitForText(target);
        assertEquals("new", new String(Files.readAllBytes(target.toPath()), "UTF-8"));
    }

    @Test
    public void reloadAsksAndRereads() throws Exception {
        File f = file("reload.txt", "first\nsecond".getBytes("UTF-8"));
        JTextComponent editor = open(f, "UTF-8");
        type(editor, "typed ");

        // With unsaved typing, Reload asks first: No keeps the typed text, Yes rereads the file
        // and clears the changed flag.
        press("Reload");
        AppFixture.click("Confirm reload", "No");
        assertTrue(AppFixture.text(editor).contains("typed "));

        press("Reload");
        AppFixture.click("Confirm reload", "Yes");
        AppFixture.waitFor("reloaded", contains(editor, "first\nsecond"));
        assertEquals("first\nsecond", AppFixture.text(editor));
        assertFalse(current().isChanged());
    }

    /** Reload of a file deleted on disk keeps the text, and edits are still tracked. */
    @Test
    public void reloadOfDeletedFileKeepsText() throws Exception {
        // Deleting the file before Reload must neither clear the text nor stop change tracking.
        File f = file("gone.txt", "kept".getBytes("UTF-8"));
        JTextComponent editor = open(f, "UTF-8");
        assertTrue(f.delete());
        tool("Reload");
        assertEquals("kept", AppFixture.text(editor));
        type(editor, "!");
        assertTrue(current().isChanged());
    }

    @Test
    public void closeAsksAboutUnsavedChanges() throws Exception {
        JTextComponent editor = newText();
        type(editor, "x");
        final TextSource source = current();

        AppFixture.choose("File", "Close");
        // Cancel keeps the same source current; Close then discards the unsaved change and another
        // source becomes current.
        AppFixture.click("Confirm Close", "Cancel");
        assertTrue(AppFixture.callEdt(new Callable<Boolean>() {
            public Boolean call() {
                return current() == source;
            }
        }));

        AppFixture.choose("File", "Close");
        AppFixture.click("Confirm Close", "Close");
        AppFixture.waitFor("tab closed", new Callable<Boolean>() {
            public Boolean call() {
                return current() != source;
            }
        });
    }

    // --- helpers ---

    private static TextSource current() {
        // Returns null when no document is open or the current source is not a text source.
        if (Frame.getInstance().getComponentManager() == null)
            return null;
        Source s = Frame.getInstance().getComponentManager().getSource();
        return s instanceof TextSource ? (TextSource) s : null;
    }

    private static <T> T call(Callable<T> c) throws Exception {
        return AppFixture.callEdt(c);
    }

    /**
     * Polls until a loaded text source is showing its editor and is bound to file, or has no file
     * when file is null, then returns its editor.
     */
    private static JTextComponent waitForText(final File file) throws Exception {
        AppFixture.waitFor("text tab", new Callable<Boolean>() {
            public Boolean call() {
                TextSource s = current();
                return s != null && s.isLoaded() && s.getEditor().isShowing()
                        && (file == null ? s.getFile() == null : file.equals(s.getFile()));
            }
        });
        return call(new Callable<JTextComponent>() {
            public JTextComponent call() {
                return current().getEditor();
            }
        });
    }

    private static JTextComponent newText() throws Exception {
        AppFixture.choose("File", "New");
        final Window w = AppFixture.window("New document");
        AppFixture.onEdt(new Runnable() {
            public void run() {
                // Picks the "txt" type in the New document dialog before OK.
                AppFixture.all(w, JComboBox.class).get(0).setSelectedItem("txt");
            }
        });
        AppFixture.click("New document", "  OK  ");
        return waitForText(null);
    }

    private static JTextComponent open(File f, final String encoding) throws Exception {
        AppFixture.choose("File", "Open");
        approve(AppFixture.window("Open"), f);
        final Window w = AppFixture.window("File Encoding Chooser");
        AppFixture.onEdt(new Runnable() {
            public void run() {
                // Picks the encoding in the chooser that opens after the file is approved.
                AppFixture.all(w, JComboBox.class).get(0).setSelectedItem(encoding);
            }
        });
        AppFixture.click("File Encoding Chooser", "  OK  ");
        return waitForText(f);
    }

    private static void approve(final Window dialog, final File f) throws Exception {
        AppFixture.onEdt(new Runnable() {
            public void run() {
                JFileChooser fc = AppFixture.all(dialog, JFileChooser.class).get(0);
                fc.setSelectedFile(f);
                fc.approveSelection();
            }
        });
    }

    private static File dir() throws Exception {
        // Test files live in one textdocs folder under user.home, created on first use.
        File d = new File(System.getProperty("user.home"), "textdocs");
        d.mkdirs();
        return d;
    }

    private static File file(String name, byte[] content) throws Exception {
        File f = new File(dir(), name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(content);
        out.close();
        return f;
    }

    /**
     * The showing toolbar button of the text tab whose action is named name (Undo and Redo add
     * the kind of edit to their name).
     */
    private static AbstractButton button(String name) {
        // Two passes: the first needs the exact action name, the second accepts the name followed
        // by a space and more text. The identity test prefix != name works because the first
        // prefix is the very same String object as name, while name + " " is a new one.
        for (String prefix : new String[] {name, name + " "})
            for (AbstractButton b : AppFixture.all(Frame.getInstance().centerTabs, AbstractButton.class))
                if (b.isShowing() && b.getAction() != null
                        && String.valueOf(b.getAction().getValue(Action.NAME)).startsWith(prefix)
                        && (prefix != name || name.equals(b.getAction().getValue(Action.NAME))))
                    return b;
        throw new AssertionError("no toolbar button " + name);
    }

    private static void tool(final String name) throws Exception {
        AppFixture.onEdt(new Runnable() {
            public void run() {
                AbstractButton b = button(name);
                // The button must be enabled before the click, so a disabled action fails the test
                // instead of doing nothing.
                assertTrue(name + " enabled", b.isEnabled());
                b.doClick();
            }
        });
        // An empty task queued after the click returns only once work the click queued on the
        // event thread has run.
        AppFixture.onEdt(new Runnable() {
            public void run() {
            }
        });
    }

    /** Clicks the button text of the window title, without waiting for dialogs it opens. */
    private static void clickLater(String title, final String text) throws Exception {
        // The window is looked up first, then the click is queued with later so a dialog it opens
        // does not block the test.
        final Window w = AppFixture.window(title);
        AppFixture.later(new Runnable() {
            public void run() {
                AppFixture.button(((JDialog) w).getContentPane(), text).doClick();
            }
        });
    }

    /** Clicks a toolbar button that opens a modal dialog, without waiting for it. */
    private static void press(final String name) {
        AppFixture.later(new Runnable() {
            public void run() {
                button(name).doClick();
            }
        });
    }

    /** Types s as key strokes into c. */
    private static void type(final JTextComponent c, final String s) throws Exception {
        AppFixture.onEdt(new Runnable() {
            public void run() {
                for (char ch : s.toCharArray()) {
                    long when = System.currentTimeMillis();
                    // Enter goes in as a key press that the editor turns into a line break; every
                    // other character goes in as a typed key.
                    if (ch == '\n')
                        c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, when, 0, KeyEvent.VK_ENTER, ch));
                    else
                        c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_TYPED, when, 0, KeyEvent.VK_UNDEFINED, ch));
                }
            }
        });
    }

    private static void select(final JTextComponent c, final int start, final int end) throws Exception {
        AppFixture.onEdt(new Runnable() {
            public void run() {
                // Setting then moving the caret selects from start to end, with the caret left at
                // end.
                c.setCaretPosition(start);
                c.moveCaretPosition(end);
            }
        });
    }

    private static void mark(JTextComponent c, int start, int end) throws Exception {
        select(c, start, end);
        tool("Mark");
    }

    private static void copyOrCut(final String action, String title, final String what,
            final String separator) throws Exception {
        // The dialog opened by the action is found by title, its two radio buttons are picked by
        // label, and after OK the test waits until it is gone.
        press(action);
        final Window w = AppFixture.window(title);
        AppFixture.onEdt(new Runnable() {
            public void run() {
                ((JRadioButton) AppFixture.button(((JDialog) w).getContentPane(), what)).setSelected(true);
                ((JRadioButton) AppFixture.button(((JDialog) w).getContentPane(), separator)).setSelected(true);
            }
        });
        AppFixture.click(title, "  OK  ");
        AppFixture.waitFor(title + " closed", new Callable<Boolean>() {
            public Boolean call() {
                return !w.isShowing();
            }
        });
    }

    private static String clipboard() throws Exception {
        return call(new Callable<String>() {
            public String call() throws Exception {
                // The system clipboard is read as a string on the event thread.
                return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
            }
        });
    }

    private static void field(Window w, int index, String text) {
        JTextField f = AppFixture.all(w, JTextField.class).get(index);
        f.setText(text);
        // A key release after setText lets key listeners of the dialog react to the new text as if
        // typed.
        f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_E, 'e'));
    }

    private static void waitSelected(final JTextComponent c, final String text) throws Exception {
        AppFixture.waitFor("selection " + text, new Callable<Boolean>() {
            public Boolean call() {
                // Compares the editor's selected text exactly, so case matters here.
                return text.equals(c.getSelectedText());
            }
        });
    }

    private static Callable<Boolean> contains(final JTextComponent c, final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // Builds a polling condition on the editor's full text for waitFor.
                return c.getText().contains(text);
            }
        };
    }

    private static String dialogText(String title) throws Exception {
        final Window w = AppFixture.window(title);
        return call(new Callable<String>() {
            public String call() {
                StringBuilder b = new StringBuilder();
                // Joins the text of every label in the dialog, one per line, so message checks do
                // not depend on the label layout.
                for (javax.swing.JLabel l : AppFixture.all((Container) w, javax.swing.JLabel.class))
                    b.append(l.getText()).append('\n');
                return b.toString();
            }
        });
    }
}
