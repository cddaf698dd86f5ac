/*
 * Exercises tree editing in the running editor. Each test writes an XML file to a fresh temp
 * directory, opens it through handleOpenFile and switches to the Element or Table view. It edits
 * through synthetic right-click popups, key bindings and the dialogs they open, then switches to
 * the Source view and checks the text, mostly with all whitespace removed. Swing is touched only
 * on the event thread through onEdt and callEdt. Actions that may open a modal dialog are queued
 * with later, and the test thread then finds the dialog by title, fills it on the event thread and
 * waits for it to close. DOM nodes are turned into tree paths through the tree model, so steps
 * name nodes of the live document rather than row numbers.
 */
package com.ralravel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.dd.AppFixture;
import com.dd.XMLSpear;
import com.dd.gui.components.Frame;
import com.dd.gui.popup.Popup;
import com.dd.xml.sources.XMLSource;

/**
 * Edits the document tree through the right-click menu and the keys of the Element and Table
 * views, and reads the result back from the Source view.
 */
public class TreeEditTest {

    /**
     * Two item children with ids 1 and 2, separated by indenting whitespace; child counts only
     * elements, so that whitespace does not shift indices.
     */
    private static final String DOC = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<root>\n  <item id=\"1\">one</item>\n  <item id=\"2\">two</item>\n</root>\n";

    /** Element view: Add Element Child, Insert Element Before / After, Edit or Rename. */
    @Test
    public void elementViewInsertsAndRenamesElements() throws Exception {
        XMLSource s = open("insert.xml", DOC);
        JTree tree = elementTree();
        Element root = s.getDocument().getDocumentElement();
        Node first = child(root, 0);

        // Add Element Child appends, so "last" ends up after both items.
        popup(tree, tree, root, "Add Element Child");
        nameDialog("Add Child Element", "last");
        popup(tree, tree, first, "Insert Element Before");
        nameDialog("Insert Element Before", "before");
        popup(tree, tree, first, "Insert Element After");
        nameDialog("Insert Element After", "after");
        // first still refers to the same item node after the two inserts placed around it, so the
        // rename applies to that item.
        popup(tree, tree, first, "Edit or Rename");
        nameDialog("Edit element properties", "renamed");

        String text = sourceText(s);
        // The expected text has no whitespace, which is why the attribute reads renamedid. The
        // order traced from the steps above is before, renamed, after, the id 2 item, then last.
        assertTrue(text, text.replaceAll("\\s", "").contains(
                "<root><before/><renamedid=\"1\">one</renamed><after/><itemid=\"2\">two</item><last/></root>"));
    }

    /** Element view: Add Attribute, then the node editor edits its value and the element's text. */
    @Test
    public void elementViewNodeEditorEditsAttributesAndValue() throws Exception {
        XMLSource s = open("editor.xml", DOC);
        JTree tree = elementTree();
        final Element first = (Element) child(s.getDocument().getDocumentElement(), 0);

        popup(tree, tree, first, "Add Attribute");
        nameDialog("Insert Attribute", "lang");
        AppFixture.onEdt(new Runnable() {
            public void run() {
                javax.swing.JTable attributes = null;
                // The loop keeps the last showing table whose model is an AttributeTableModel.
                for (javax.swing.JTable t : AppFixture.all(Frame.getInstance().getContentPane(), javax.swing.JTable.class))
                    if (t.isShowing() && t.getModel() instanceof AttributeTableModel)
                        attributes = t;
                AttributeTableModel model = (AttributeTableModel) attributes.getModel();
                assertEquals(first, model.node);
                // The new attribute is the last row; column 1 holds its name and column 2 its
                // value.
                int row = model.getRowCount() - 1;
                assertEquals("lang", model.getValueAt(row, 1));
                assertTrue(attributes.editCellAt(row, 2));
                ((javax.swing.JTextField) attributes.getEditorComponent()).setText("en");
                // stopCellEditing commits the typed "en" to the attribute.
                attributes.getCellEditor().stopCellEditing();
                // The editable text area showing "one" holds the element's text, and setting it to
                // "uno" replaces that text.
                for (javax.swing.JTextArea a : AppFixture.all(Frame.getInstance().getContentPane(), javax.swing.JTextArea.class))
                    if (a.isShowing() && a.isEditable() && "one".equals(a.getText()))
                        a.setText("uno");
            }
        });

        String text = sourceText(s).replaceAll("\\s", "");
        assertTrue(text, text.contains("<itemid=\"1\"lang=\"en\">uno</item>"));
    }

    /** Element view: comments, CData-section, Duplicate (menu and Ctrl+D), Delete only after Yes. */
    @Test
    public void elementViewCommentsCdataDuplicateAndDelete() throws Exception {
        XMLSource s = open("nodes.xml", DOC);
        final JTree tree = elementTree();
        Element root = s.getDocument().getDocumentElement();
        // Both nodes are taken before any edit, so later steps act on these same nodes whatever is
        // inserted around them.
        Node first = child(root, 0), second = child(root, 1);

        popup(tree, tree, first, "Insert Comment Before");
        textDialog("Insert Comment Before", "c1");
        popup(tree, tree, first, "Insert Comment After");
        textDialog("Insert Comment After", "c2");
        popup(tree, tree, second, "Add CData-section");
        popup(tree, tree, first, "Duplicate");
        // countOf counts item elements anywhere under root, so the Duplicate of first brings it
        // from 2 to 3.
        AppFixture.waitFor("duplicate", countOf(root, 3));
        // Ctrl+D on the id 2 item makes four items. Its copy carries the CDATA section added two
        // steps earlier.
        key(tree, second, java.awt.event.KeyEvent.VK_D, ctrl());
        AppFixture.waitFor("Ctrl+D", countOf(root, 4));

        popup(tree, tree, second, "Delete");
        // No must leave the node in place. Only the Yes answer that follows is waited on, and it
        // takes the count from 4 back to 3.
        answer("Warning", "No");
        popup(tree, tree, second, "Delete");
        answer("Warning", "Yes");
        AppFixture.waitFor("delete", countOf(root, 3));

        String text = sourceText(s).replaceAll("\\s", "");
        // The original id 2 item is deleted and its copy stays. The expected order is therefore
        // c1, item 1, its copy, c2, then item 2 with an empty CDATA section.
        assertTrue(text, text.contains("<root><!--c1--><itemid=\"1\">one</item><itemid=\"1\">one</item>"
                + "<!--c2--><itemid=\"2\">two<![CDATA[]]></item></root>"));
    }

    /** Table view: Add, edit the value of, rename and delete attributes; text nodes when shown. */
    @Test
    public void tableViewEditsAttributesValuesAndText() throws Exception {
        // The second item is empty, so Add Text Child later gives it a single text child.
        XMLSource s = open("table.xml", "<root><item id=\"1\">one</item><item/></root>");
        final TreeTable table = table();
        Element root = s.getDocument().getDocumentElement();
        final Element first = (Element) child(root, 0);
        Element second = (Element) child(root, 1);

        popup(table, table.getTree(), first, "Add Attribute");
        nameDialog("Insert Attribute", "lang");
        // The value is set before the rename, and the renamed attribute keeps it as language="en".
        editValue(table, first.getAttributeNode("lang"), "en");
        popup(table, table.getTree(), first.getAttributeNode("lang"), "Edit Attribute");
        nameDialog("Edit attribute properties", "language");
        popup(table, table.getTree(), first.getAttributeNode("id"), "Delete");
        answer("Warning", "Yes");
        // The wait is on the DOM attribute itself, because countOf counts only item elements.
        AppFixture.waitFor("attribute deleted", new Callable<Boolean>() {
            public Boolean call() {
                return !first.hasAttribute("id");
            }
        });

        AppFixture.onEdt(new Runnable() {
            public void run() {
                // The Show textnodes button is searched three parents up from the table, which is
                // where the view's buttons are reached.
                AppFixture.button(table.getParent().getParent().getParent(), "Show textnodes").doClick();
            }
        });
        // With text nodes shown, "tb" goes before the second item and "tc" inside it. Note the
        // dialog titles spell "text" in lower case.
        popup(table, table.getTree(), second, "Insert Text Before");
        textDialog("Insert text Before", "tb");
        popup(table, table.getTree(), second, "Add Text Child");
        textDialog("Add text Child", "tc");

        String text = sourceText(s).replaceAll("\\s", "");
        assertTrue(text, text.contains("<root><itemlanguage=\"en\">one</item>tb<item>tc</item></root>"));
    }

    /** Table view: popup Delete, Shift+Del and Shift+Backspace delete elements and the table keeps working. */
    @Test
    public void tableViewDeletesElementsByPopupAndKeys() throws Exception {
        // Four items and a keep element; each delete below lowers the item count by one.
        XMLSource s = open("tabledel.xml", "<root><item/><item id=\"2\"/><item/><item/><keep/></root>");
        final TreeTable table = table();
        Element root = s.getDocument().getDocumentElement();

        // Index 1 is the item with id 2; after its delete, three items are left.
        popup(table, table.getTree(), child(root, 1), "Delete");
        answer("Warning", "Yes");
        AppFixture.waitFor("popup delete", countOf(root, 3));
        // Shift+Del on the first item leaves two items.
        key(table, child(root, 0), java.awt.event.KeyEvent.VK_DELETE, InputEvent.SHIFT_MASK);
        AppFixture.waitFor("Shift+Del", countOf(root, 2));
        // child(root, 1) is now the last remaining item, so Shift+Backspace leaves one item
        // followed by keep.
        key(table, child(root, 1), java.awt.event.KeyEvent.VK_BACK_SPACE, InputEvent.SHIFT_MASK);
        AppFixture.waitFor("Shift+Backspace", countOf(root, 1));
        // An empty task lets any queued error dialog appear before the check that no "Delete
        // Failed" dialog is showing.
        AppFixture.onEdt(new Runnable() {
            public void run() {
            }
        });
        assertFalse(AppFixture.isShowing("Delete Failed"));
        // The table's first row is the #document node, then root, the remaining item and keep.
        assertEquals("[#document, root, item, keep]", AppFixture.callEdt(new Callable<String>() {
            public String call() {
                List<String> rows = new ArrayList<String>();
                for (int i = 0; i < table.getRowCount(); i++)
                    rows.add(((Node) table.getTree().getPathForRow(i).getLastPathComponent()).getNodeName());
                return rows.toString();
            }
        }));
        // Tab in the value column of a selected row goes to the value of the next row.
        assertEquals("2,1", AppFixture.callEdt(new Callable<String>() {
            public String call() {
                // Row 1 is root, and column 1 is the value column. Tab then moves the selection to
                // row 2 in the same column, giving "2,1".
                table.getTree().setSelectionRow(1);
                table.getColumnModel().getSelectionModel().setSelectionInterval(1, 1);
                javax.swing.SwingUtilities.processKeyBindings(new java.awt.event.KeyEvent(table,
                        java.awt.event.KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                        java.awt.event.KeyEvent.VK_TAB, '\t'));
                return table.getSelectedRow() + "," + table.getSelectedColumn();
            }
        }));
        String text = sourceText(s).replaceAll("\\s", "");
        assertTrue(text, text.contains("<root><item/><keep/></root>"));
    }

    /** Table view Find: Find Next selects the next node whose name holds the text; Escape closes. */
    @Test
    public void tableViewFindSelectsMatchAndEscapeCloses() throws Exception {
        XMLSource s = open("tablefind.xml", "<root><a/><b><needle/></b></root>");
        final TreeTable table = table();
        Element root = s.getDocument().getDocumentElement();
        // needle sits inside b, which is collapsed at first, so selecting it requires the search
        // to reach below that row.
        final Node needle = child(child(root, 1), 0);
        // Ctrl+F is pressed with root selected and opens the Table Search dialog.
        key(table, root, java.awt.event.KeyEvent.VK_F, ctrl());
        final Window w = AppFixture.window("Table Search");
        AppFixture.onEdt(new Runnable() {
            public void run() {
                AppFixture.all((JDialog) w, javax.swing.JComboBox.class).get(0).setSelectedIndex(0);
                javax.swing.JTextField field = AppFixture.all((JDialog) w, javax.swing.JTextField.class).get(0);
                field.setText("needle");
                // setText sends no key event, so a KEY_RELEASED is dispatched to the field as a
                // typed key would send.
                field.dispatchEvent(new java.awt.event.KeyEvent(field, java.awt.event.KeyEvent.KEY_RELEASED,
                        System.currentTimeMillis(), 0, java.awt.event.KeyEvent.VK_E, 'e'));
                AppFixture.button(((JDialog) w).getContentPane(), "Find Next").doClick();
            }
        });
        // The selected path component is compared with the DOM node itself, since the tree's
        // components are the document's Nodes.
        assertEquals(needle, AppFixture.callEdt(new Callable<Object>() {
            public Object call() {
                return table.getTree().getLastSelectedPathComponent();
            }
        }));
        AppFixture.onEdt(new Runnable() {
            public void run() {
                // Escape goes through the key bindings of the search dialog, and the test then
                // waits for that dialog to close.
                javax.swing.SwingUtilities.processKeyBindings(new java.awt.event.KeyEvent(w,
                        java.awt.event.KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                        java.awt.event.KeyEvent.VK_ESCAPE, java.awt.event.KeyEvent.CHAR_UNDEFINED));
            }
        });
        waitClosed(w);
    }

    /**
     * Ctrl+1 / Ctrl+2 expand and collapse the selected node, Ctrl+Shift+1 / 2 expand and collapse
     * all below it, asking first when the tree would get more rows than max_tree_size.
     */
    @Test
    public void keysExpandAndCollapseWithTreeSizeWarning() throws Exception {
        // Two a branches each hold b and c. With the limit set to 5 rows below, expanding
        // everything from root exceeds it and asks first.
        XMLSource s = open("expand.xml", "<root><a><b><c/></b></a><a><b><c/></b></a></root>");
        final JTree tree = elementTree();
        final Element root = s.getDocument().getDocumentElement();
        final Node b = child(child(root, 0), 0);
        int shift = java.awt.event.InputEvent.SHIFT_MASK;
        // maxTreeSize is a static setting, so it is restored in finally even when an assertion
        // fails.
        int saved = Settings.maxTreeSize;
        Settings.maxTreeSize = 5;
        try {
            key(tree, root, java.awt.event.KeyEvent.VK_1, ctrl() | shift);
            // Stop cancels the expansion, so b stays collapsed.
            answer("Confirm expand", "Stop");
            assertFalse(expanded(tree, b));
            key(tree, root, java.awt.event.KeyEvent.VK_1, ctrl() | shift);
            answer("Confirm expand", "Continue");
            AppFixture.waitFor("expanded all", expandedCall(tree, b, true));

            // Collapsing all below b is also confirmed with Continue before b collapses.
            key(tree, b, java.awt.event.KeyEvent.VK_2, ctrl() | shift);
            answer("Confirm expand", "Continue");
            AppFixture.waitFor("fully collapsed", expandedCall(tree, b, false));
            // Plain Ctrl+1 and Ctrl+2 act on the selected node alone and are waited on without any
            // dialog.
            key(tree, b, java.awt.event.KeyEvent.VK_1, ctrl());
            AppFixture.waitFor("expanded", expandedCall(tree, b, true));
            key(tree, root, java.awt.event.KeyEvent.VK_2, ctrl());
            AppFixture.waitFor("collapsed", expandedCall(tree, root, false));
        } finally {
            Settings.maxTreeSize = saved;
        }
    }

    /**
     * root holds any number of items. Each item needs name, may have note, and holds 2 to 5 parts,
     * with id required and lang optional. Each part may nest one further part and needs the
     * attribute n.
     */
    private static final String XSD = "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">"
            + "<xs:element name=\"root\"><xs:complexType><xs:sequence>"
            + "<xs:element ref=\"item\" maxOccurs=\"unbounded\"/></xs:sequence></xs:complexType></xs:element>"
            + "<xs:element name=\"item\"><xs:complexType><xs:sequence>"
            + "<xs:element name=\"name\" type=\"xs:string\"/>"
            + "<xs:element name=\"note\" type=\"xs:string\" minOccurs=\"0\"/>"
            + "<xs:element ref=\"part\" minOccurs=\"2\" maxOccurs=\"5\"/></xs:sequence>"
            + "<xs:attribute name=\"id\" type=\"xs:string\" use=\"required\"/>"
            + "<xs:attribute name=\"lang\" type=\"xs:string\"/></xs:complexType></xs:element>"
            + "<xs:element name=\"part\"><xs:complexType><xs:sequence>"
            + "<xs:element ref=\"part\" minOccurs=\"0\"/></xs:sequence>"
            + "<xs:attribute name=\"n\" type=\"xs:string\" use=\"required\"/></xs:complexType></xs:element>"
            + "</xs:schema>";

    /**
     * With an XSD assigned and validation on, Add Element Child offers the schema's elements and
     * inserts a subtree bounded by the max depth and repeat factor, with optional elements and
     * attributes as chosen; Insert Element After in the Table view likewise.
     */
    @Test
    public void schemaGuidesInsertedSubtree() throws Exception {
        // The temp schema is referenced by its absolute URI through xsi:noNamespaceSchemaLocation.
        File xsd = File.createTempFile("tree", ".xsd");
        Files.write(xsd.toPath(), XSD.getBytes(StandardCharsets.UTF_8));
        XMLSource s = open("schema.xml", "<root xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
                + " xsi:noNamespaceSchemaLocation=\"" + xsd.toURI() + "\">"
                + "<item id=\"1\"><name>a</name><part n=\"x\"/><part n=\"y\"/></item></root>");
        JTree tree = elementTree();
        validate("xsd");
        Element root = s.getDocument().getDocumentElement();

        popup(tree, tree, root, "Add Element Child");
        final Window w = AppFixture.window("Insert child element");
        AppFixture.onEdt(new Runnable() {
            public void run() {
                java.awt.Container c = ((JDialog) w).getContentPane();
                // item is preselected, being the only element the schema allows under root.
                assertEquals("item", String.valueOf(AppFixture.all(c, javax.swing.JComboBox.class).get(0).getSelectedItem()));
                List<javax.swing.JTextField> fields = AppFixture.all(c, javax.swing.JTextField.class);
                // The expected text below shows what 2 and 3 give: three part elements, each
                // nesting one part, plus the optional note, because optional elements are
                // included.
                fields.get(0).setText("2");
                fields.get(1).setText("3");
                AppFixture.button(c, "include optional elements").doClick();
                ((Popup) w).btOk.doClick();
            }
        });
        waitClosed(w);
        TreeTable table = table();
        // Insert Element After on the original item takes 1 in the first field and includes
        // optional attributes. The expected text shows lang but no note, and the two required
        // parts without nesting.
        popup(table, table.getTree(), child(root, 0), "Insert Element After");
        final Window w2 = AppFixture.window("Insert element after");
        AppFixture.onEdt(new Runnable() {
            public void run() {
                java.awt.Container c = ((JDialog) w2).getContentPane();
                AppFixture.all(c, javax.swing.JTextField.class).get(0).setText("1");
                AppFixture.button(c, "include optional attributes").doClick();
                ((Popup) w2).btOk.doClick();
            }
        });
        waitClosed(w2);

        String text = sourceText(s).replaceAll("\\s", "");
        // The item inserted right after the original one, with empty id and lang attributes.
        assertTrue(text, text.contains("<partn=\"y\"/></item><itemid=\"\"lang=\"\"><name/><partn=\"\"/><partn=\"\"/></item>"));
        // The item appended as root's last child by Add Element Child.
        assertTrue(text, text.contains("<itemid=\"\"><name/><note/><partn=\"\"><partn=\"\"/></part>"
                + "<partn=\"\"><partn=\"\"/></part><partn=\"\"><partn=\"\"/></part></item></root>"));
    }

    /**
     * With validation on, an edit in the Source view and a switch to the Table view validate the
     * new text: the Problems tab lists its errors and Add Element Child offers the schema's elements.
     */
    @Test
    public void sourceEditStaysValidatedInTableView() throws Exception {
        File xsd = File.createTempFile("tree", ".xsd");
        Files.write(xsd.toPath(), XSD.getBytes(StandardCharsets.UTF_8));
        final XMLSource s = open("revalid.xml", "<root xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
                + " xsi:noNamespaceSchemaLocation=\"" + xsd.toURI() + "\"><item id=\"1\"><name>a</name><part n=\"x\"/></item></root>");
        table();
        validate("xsd");
        // Switching to the Source view here means the insertion below is made in the editor text.
        sourceText(s);
        AppFixture.onEdt(new Runnable() {
            public void run() {
                try {
                    // <bad/> goes before the first <part, which the schema does not allow inside
                    // item.
                    s.getEditor().getDocument().insertString(s.getEditor().getText().indexOf("<part"), "<bad/>", null);
                } catch (javax.swing.text.BadLocationException e) {
                    throw new AssertionError(e);
                }
            }
        });
        // Switching back to the Table view is the step expected to revalidate the edited text, so
        // the problem rows name 'bad'.
        TreeTable table = table();
        String problems = ValidationTest.messages(ValidationTest.rows());
        assertTrue(problems, problems.contains("'bad'"));

        // item must still be offered after the source edit; the dialog is then cancelled, leaving
        // the document as it is.
        popup(table, table.getTree(), s.getDocument().getDocumentElement(), "Add Element Child");
        final Window w = AppFixture.window("Insert child element");
        AppFixture.onEdt(new Runnable() {
            public void run() {
                assertEquals("item", String.valueOf(AppFixture.all(((JDialog) w).getContentPane(),
                        javax.swing.JComboBox.class).get(0).getSelectedItem()));
                ((Popup) w).btCancel.doClick();
            }
        });
    }

    /** With a DTD and validation on, Add Element Child and Add Attribute offer the declared names. */
    @Test
    public void dtdOffersDeclaredElementsAndAttributes() throws Exception {
        File dtd = File.createTempFile("tree", ".dtd");
        // The DTD declares item with text content and two optional attributes, id and kind, where
        // kind takes a or b.
        Files.write(dtd.toPath(), ("<!ELEMENT root (item*)><!ELEMENT item (#PCDATA)>"
                + "<!ATTLIST item id CDATA #IMPLIED kind (a|b) #IMPLIED>").getBytes(StandardCharsets.UTF_8));
        XMLSource s = open("dtd.xml", "<!DOCTYPE root SYSTEM \"" + dtd.toURI() + "\"><root><item>x</item></root>");
        JTree tree = elementTree();
        validate("dtd");
        Element root = s.getDocument().getDocumentElement();

        popup(tree, tree, root, "Add Element Child");
        choose("Add Child Element", "item");
        // The chosen item is appended as a second item, which gets an empty kind attribute next.
        AppFixture.waitFor("item added", countOf(root, 2));
        popup(tree, tree, child(root, 1), "Add Attribute");
        choose("Add Attribute", "kind");

        String text = sourceText(s).replaceAll("\\s", "");
        assertTrue(text, text.contains("<root><item>x</item><itemkind=\"\"/></root>"));
    }

    /** With an XSD, Add Attribute does not offer again a namespaced attribute the element has. */
    @Test
    public void xsdAddAttributeSkipsPrefixedAttributeItHas() throws Exception {
        File xsd = File.createTempFile("tree", ".xsd");
        // g is a global attribute referenced as t:g from r, next to a local attribute h. The
        // document's root already carries t:g.
        Files.write(xsd.toPath(), ("<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" xmlns:t=\"urn:t\""
                + " targetNamespace=\"urn:t\"><xs:attribute name=\"g\" type=\"xs:string\"/>"
                + "<xs:element name=\"r\"><xs:complexType><xs:attribute ref=\"t:g\"/>"
                + "<xs:attribute name=\"h\" type=\"xs:string\"/></xs:complexType></xs:element></xs:schema>")
                .getBytes(StandardCharsets.UTF_8));
        XMLSource s = open("prefixed.xml", "<t:r xmlns:t=\"urn:t\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
                + " xsi:schemaLocation=\"urn:t " + xsd.toURI() + "\" t:g=\"v\"/>");
        JTree tree = elementTree();
        validate("xsd");

        popup(tree, tree, s.getDocument().getDocumentElement(), "Add Attribute");
        final Window w = AppFixture.window("Add Attribute");
        AppFixture.onEdt(new Runnable() {
            public void run() {
                javax.swing.JComboBox box = AppFixture.all(((JDialog) w).getContentPane(), javax.swing.JComboBox.class).get(0);
                // Every entry of the combo is checked, and none may be the bare name g.
                for (int i = 0; i < box.getItemCount(); i++)
                    assertFalse(String.valueOf(box.getItemAt(i)).equals("g"));
            }
        });
        choose("Add Attribute", "h");
        String text = sourceText(s);
        // h is added without a prefix and with an empty value, beside the t:g attribute that
        // already existed.
        assertTrue(text, text.contains("t:g=\"v\"") && text.contains("h=\"\""));
    }

    /** Set NoNameSpaceLocation and Set schemaLocation write the xsi attributes on the root. */
    @Test
    public void rootGetsSchemaLocations() throws Exception {
        XMLSource s = open("location.xml", "<root><item/></root>");
        // The schema is written beside the document, so the relative name s.xsd typed below refers
        // to it.
        File xsd = new File(s.getFile().getParentFile(), "s.xsd");
        Files.write(xsd.toPath(), XSD.getBytes(StandardCharsets.UTF_8));
        JTree tree = elementTree();
        Element root = s.getDocument().getDocumentElement();

        popup(tree, tree, root, "Set NoNameSpaceLocation");
        final Window w = AppFixture.window("Set NoNameSpaceLocation");
        AppFixture.onEdt(new Runnable() {
            public void run() {
                ((InputPopup2) w).inputField.setText("s.xsd");
                ((InputPopup2) w).btOk.doClick();
            }
        });
        waitClosed(w);
        popup(tree, tree, root, "Set schemaLocation");
        final Window w2 = AppFixture.window("Set NameSpaceLocation");
        AppFixture.onEdt(new Runnable() {
            public void run() {
                ((EditDialog) w2).valueField.setText("urn:t");
                ((EditDialog) w2).nameField.setText("s.xsd");
                ((EditDialog) w2).btOk.doClick();
            }
        });
        waitClosed(w2);

        // The written attributes hold the file URI from FileUtils.getFileUri, not the relative
        // name typed in the dialogs.
        String uri = FileUtils.getFileUri(xsd);
        String text = sourceText(s);
        assertTrue(text, text.contains("xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""));
        assertTrue(text, text.contains("xsi:noNamespaceSchemaLocation=\"" + uri + "\""));
        assertTrue(text, text.contains("xsi:schemaLocation=\"urn:t " + uri + "\""));

        // The tree is looked up again, since sourceText switched away to the Source view.
        tree = elementTree();
        popup(tree, tree, s.getDocument().getDocumentElement(), "Set schemaLocation");
        final Window w3 = AppFixture.window("Set NameSpaceLocation");
        AppFixture.onEdt(new Runnable() {
            public void run() {
                ((EditDialog) w3).valueField.setText("urn:u");
                ((EditDialog) w3).nameField.setText("s.xsd");
                ((EditDialog) w3).btOk.doClick();
            }
        });
        waitClosed(w3);
        text = sourceText(s);
        // A second namespace-location pair is appended to the existing list rather than replacing
        // it, giving "urn:t uri urn:u uri".
        assertTrue(text, text.contains("xsi:schemaLocation=\"urn:t " + uri + " urn:u " + uri + "\""));
    }

    /** A tree edit keeps the spaces between inline elements and inside a text-only element. */
    @Test
    public void treeEditKeepsSpacesOfMixedContent() throws Exception {
        // The spaces to keep are the one between the b and i elements and the single space inside
        // a.
        XMLSource s = open("spaces.xml", "<root><p>Hello <b>big</b> <i>world</i></p><a> </a></root>");
        JTree tree = elementTree();
        popup(tree, tree, s.getDocument().getDocumentElement(), "Add Element Child");
        nameDialog("Add Child Element", "last");
        String text = sourceText(s);
        assertTrue(text, text.contains("<b>big</b> <i>world</i>"));
        assertTrue(text, text.contains("<a> </a>"));
    }

    // ---------------------------------------------------------------- helpers

    /** Picks the entry whose text is item in the combo of the input dialog title and confirms it. */
    private static void choose(String title, final String item) throws Exception {
        final Window w = AppFixture.window(title);
        AppFixture.onEdt(new Runnable() {
            public void run() {
                javax.swing.JComboBox box = AppFixture.all(((JDialog) w).getContentPane(), javax.swing.JComboBox.class).get(0);
                // Every entry is collected, so a failing assertion lists what the combo offered.
                List<String> seen = new ArrayList<String>();
                for (int i = 0; i < box.getItemCount(); i++) {
                    seen.add(String.valueOf(box.getItemAt(i)));
                    if (item.equals(String.valueOf(box.getItemAt(i))))
                        box.setSelectedIndex(i);
                }
                assertTrue(seen.toString(), seen.contains(item));
                AppFixture.button(((JDialog) w).getContentPane(), "OK").doClick();
            }
        });
        waitClosed(w);
    }

    /** Picks the validation type radio of the document toolbar and turns validation on. */
    private static void validate(final String type) throws Exception {
        // The first loop clicks the showing button whose text equals type. The second clicks each
        // showing button bound to a ValidateAction.
        AppFixture.onEdt(new Runnable() {
            public void run() {
                for (javax.swing.AbstractButton b : AppFixture.all(Frame.getInstance().getContentPane(),
                        javax.swing.AbstractButton.class))
                    if (b.isShowing() && type.equals(b.getText()))
                        b.doClick();
                for (javax.swing.AbstractButton b : AppFixture.all(Frame.getInstance().getContentPane(),
                        javax.swing.AbstractButton.class))
                    if (b.isShowing() && b.getAction() instanceof ValidateAction)
                        b.doClick();
            }
        });
        // The wait ends once the current source reports auto-validation on.
        AppFixture.waitFor("validated", new Callable<Boolean>() {
            public Boolean call() {
                XMLSource s = (XMLSource) Frame.getInstance().getComponentManager().getSource();
                return s.isAutoValidating();
            }
        });
    }

    private static boolean expanded(final JTree tree, final Node node) throws Exception {
        return AppFixture.callEdt(expandedCall(tree, node, true));
    }

    /**
     * The same test serves for waits on either state, with state as the value to wait for.
     */
    private static Callable<Boolean> expandedCall(final JTree tree, final Node node, final boolean state) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return tree.isExpanded(pathTo(tree, node)) == state;
            }
        };
    }

    /** Edits the value cell of node in the table, as typing into the cell does. */
    private static void editValue(final TreeTable table, final Node node, final String value) throws Exception {
        AppFixture.onEdt(new Runnable() {
            public void run() {
                // makeVisible expands the ancestors, so the node has a row before getRowForPath is
                // called.
                TreePath path = pathTo(table.getTree(), node);
                table.getTree().makeVisible(path);
                int row = table.getTree().getRowForPath(path);
                // Column 1 is the value column, and the first text field inside the editor
                // component receives the text.
                assertTrue(table.editCellAt(row, 1));
                javax.swing.JTextField field = AppFixture.all((java.awt.Container) table.getEditorComponent(),
                        javax.swing.JTextField.class).get(0);
                field.setText(value);
                table.getCellEditor().stopCellEditing();
            }
        });
    }

    private static int ctrl() {
        // This is the platform's menu shortcut mask: Ctrl on most systems and Command on macOS.
        return java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
    }

    /** Selects node and presses the key in c, as the user does with the focus in the view. */
    private static void key(final JComponent c, final Node node, final int code, final int mods) throws Exception {
        // The key press is queued with later, so a modal dialog the binding opens does not block
        // the test thread.
        AppFixture.later(new Runnable() {
            public void run() {
                // For a TreeTable, paths and selection go through its inner tree.
                JTree tree = c instanceof TreeTable ? ((TreeTable) c).getTree() : (JTree) c;
                tree.setSelectionPath(pathTo(tree, node));
                c.requestFocusInWindow();
                java.awt.event.KeyEvent e = new java.awt.event.KeyEvent(c, java.awt.event.KeyEvent.KEY_PRESSED,
                        System.currentTimeMillis(), mods, code, java.awt.event.KeyEvent.CHAR_UNDEFINED);
                // processKeyBindings runs the component's bound action for the event without a
                // real key press.
                javax.swing.SwingUtilities.processKeyBindings(e);
            }
        });
    }

    private static Callable<Boolean> countOf(final Element parent, final int n) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // getElementsByTagName counts every item descendant, not only direct children.
                return parent.getElementsByTagName("item").getLength() == n;
            }
        };
    }

    /** Types text into a TextEditorDialog and confirms it. */
    private static void textDialog(String title, final String text) throws Exception {
        // textDialog and nameDialog wait for the dialog to close before returning, so the next
        // step sees the edit.
        final Window w = AppFixture.window(title);
        AppFixture.onEdt(new Runnable() {
            public void run() {
                ((TextEditorDialog) w).editor.setText(text);
                ((TextEditorDialog) w).btOk.doClick();
            }
        });
        waitClosed(w);
    }

    private static XMLSource open(String name, String xml) throws Exception {
        final XMLSpear app = AppFixture.start();
        // A new temp directory per call lets tests reuse file names without clashing.
        File dir = Files.createTempDirectory("tree").toFile();
        final File f = new File(dir, name);
        Files.write(f.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        // Opening is queued with later, because the File Encoding Chooser shows before the open
        // completes; ok then confirms it.
        AppFixture.later(new Runnable() {
            public void run() {
                app.handleOpenFile(f.getPath());
            }
        });
        ok("File Encoding Chooser");
        AppFixture.waitFor("open " + name, new Callable<Boolean>() {
            public Boolean call() {
                // The component manager is null until a document is open, so the check allows for
                // that.
                Object src = Frame.getInstance().getComponentManager() == null ? null
                        : Frame.getInstance().getComponentManager().getSource();
                // The wait ends only when the current source is an XMLSource for this exact file.
                return src instanceof XMLSource && f.equals(((XMLSource) src).getFile());
            }
        });
        return AppFixture.callEdt(new Callable<XMLSource>() {
            public XMLSource call() {
                return (XMLSource) Frame.getInstance().getComponentManager().getSource();
            }
        });
    }

    /** Clicks OK of the popup dialog title. */
    private static void ok(String title) throws Exception {
        // Unlike nameDialog, this does not wait for the dialog to close.
        final Window w = AppFixture.window(title);
        AppFixture.onEdt(new Runnable() {
            public void run() {
                ((Popup) w).btOk.doClick();
            }
        });
    }

    /** Fills the name field of a NamespacePopup and confirms it. */
    private static void nameDialog(String title, final String name) throws Exception {
        final Window w = AppFixture.window(title);
        AppFixture.onEdt(new Runnable() {
            public void run() {
                ((NamespacePopup) w).nameField.setText(name);
                ((NamespacePopup) w).btOk.doClick();
            }
        });
        waitClosed(w);
    }

    private static void waitClosed(final Window w) throws Exception {
        AppFixture.waitFor("closed", new Callable<Boolean>() {
            public Boolean call() {
                return !w.isShowing();
            }
        });
    }

    /** Answers a JOptionPane dialog title with the button text. */
    private static void answer(String title, String button) throws Exception {
        // title and button are matched by their visible text.
        AppFixture.click(title, button);
    }

    /** Selects the view tab of the open document, as a click on the tab does. */
    private static void view(final String tab) throws Exception {
        AppFixture.onEdt(new Runnable() {
            public void run() {
                // The tab is chosen by its title on each showing tabbed pane that has it.
                for (JTabbedPane p : AppFixture.all(Frame.getInstance().getContentPane(), JTabbedPane.class))
                    if (p.isShowing() && p.indexOfTab(tab) >= 0)
                        p.setSelectedIndex(p.indexOfTab(tab));
            }
        });
    }

    private static JTree elementTree() throws Exception {
        view("Element");
        return AppFixture.callEdt(new Callable<JTree>() {
            public JTree call() {
                // The Element view's tree is told apart by its DomTreeModel.
                for (JTree t : AppFixture.all(Frame.getInstance().getContentPane(), JTree.class))
                    if (t.isShowing() && t.getModel() instanceof DomTreeModel)
                        return t;
                throw new AssertionError("no element tree");
            }
        });
    }

    private static TreeTable table() throws Exception {
        view("Table");
        return AppFixture.callEdt(new Callable<TreeTable>() {
            public TreeTable call() {
                // The first showing TreeTable is taken as the Table view.
                for (TreeTable t : AppFixture.all(Frame.getInstance().getContentPane(), TreeTable.class))
                    if (t.isShowing())
                        return t;
                throw new AssertionError("no table");
            }
        });
    }

    private static String sourceText(XMLSource s) throws Exception {
        // The Source view is shown first, and its editor text is then read as the document after
        // the tree edits.
        view("Source");
        return AppFixture.text(s.getEditor());
    }

    /**
     * index counts element children only, so whitespace text and comments never shift it; an index
     * past the last element throws.
     */
    private static Node child(Node parent, int index) {
        List<Node> list = new ArrayList<Node>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n.getNodeType() == Node.ELEMENT_NODE)
                list.add(n);
        return list.get(index);
    }

    /** Right-clicks node in c (the tree or the tree table) and chooses item of the popup menu. */
    private static void popup(final JComponent c, final JTree tree, final Node node, final String item)
            throws Exception {
        final JMenuItem menuItem = AppFixture.callEdt(new Callable<JMenuItem>() {
            public JMenuItem call() {
                TreePath path = pathTo(tree, node);
                // The node's row exists only after its ancestors are expanded, so makeVisible
                // comes before getRowForPath.
                tree.makeVisible(path);
                int row = tree.getRowForPath(path);
                Rectangle r = c instanceof TreeTable ? ((TreeTable) c).getCellRect(row, 0, true)
                        : tree.getRowBounds(row);
                // The point is at most 20 pixels into the row and halfway down it. For example, a
                // row 200 wide and 16 high starting at (0,32) is clicked at (20,40).
                int x = r.x + Math.min(r.width / 2, 20), y = r.y + r.height / 2;
                // A right-button press flagged as popup trigger opens the context menu.
                c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                        InputEvent.BUTTON3_DOWN_MASK, x, y, 1, true, MouseEvent.BUTTON3));
                List<String> seen = new ArrayList<String>();
                // Visible popup menus of all windows are searched, and the texts seen are kept for
                // the failure message.
                for (Window w : Window.getWindows())
                    for (JPopupMenu m : AppFixture.all(w, JPopupMenu.class))
                        if (m.isVisible())
                            for (Component e : m.getComponents())
                                if (e instanceof JMenuItem) {
                                    seen.add(((JMenuItem) e).getText());
                                    if (item.equals(((JMenuItem) e).getText()))
                                        return (JMenuItem) e;
                                }
                throw new AssertionError("no popup item " + item + " in " + seen);
            }
        });
        // The menu item is clicked later, so a modal dialog it opens does not block callEdt.
        AppFixture.later(new Runnable() {
            public void run() {
                menuItem.doClick();
            }
        });
    }

    private static TreePath pathTo(JTree tree, Node node) {
        // getChildNodes on the model yields the path elements for node. A model that is not a
        // DomTreeModel is cast to DomTreeModel2.
        if (tree.getModel() instanceof DomTreeModel)
            return new TreePath(((DomTreeModel) tree.getModel()).getChildNodes(node));
        return new TreePath(((DomTreeModel2) tree.getModel()).getChildNodes(node));
    }
}
