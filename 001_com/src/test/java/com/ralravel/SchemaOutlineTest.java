/*
 * Checks the Schema Outline opened from the SchemaMappings panel. showInTree writes an xsd and a
 * document that uses it, validates the document as XSD in the Table view, then selects the single
 * mapping row and clicks "Show schema in tree". It then finds the outline among the manager's west
 * components by its tooltip. The tests read the outline's JTree as the strings of its row nodes
 * and drive its Fully Collapse and Fully Expand buttons, touching Swing only through onEdt and
 * callEdt.
 */
package com.ralravel;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JTable;
import javax.swing.JTree;

import org.junit.Test;

import com.dd.AppFixture;

/** SchemaMappings "Show schema in tree" opens the Schema Outline, which expands and collapses. */
public class SchemaOutlineTest {

    @Test
    public void showSchemaInTreeExpandAllAndFullyCollapse() throws Exception {
        // The replace ends the declaration of a at "/>" without maxOccurs and adds element b with
        // child c after it. The outline then shows six rows: root, a model group, a, b, b's model
        // group and c.
        final SchemaOutlineView outline = showInTree("s.xsd", ValidationTest.XSD.replace("maxOccurs=\"unbounded\"/>",
                "/><xs:element name=\"b\"><xs:complexType><xs:sequence><xs:element name=\"c\" type=\"xs:string\"/></xs:sequence></xs:complexType></xs:element>"),
                "<root" + ValidationTest.XSI + "><a>1</a><b><c/></b></root>");
        final JTree tree = AppFixture.all((java.awt.Container) outline.getComponent(), JTree.class).get(0);
        // The row count of the fully shown tree is kept, so the re-expansion below can be compared
        // against it.
        int expanded = rows(tree);
        assertEquals("[root: null] [modelgroup: null] [a: null] [b: null] [modelgroup: null] [c: null] ", text(tree));

        // Row 0 is root, so collapsing it fully leaves that single row.
        press(outline, tree, 0, "Fully Collapse Node");
        assertEquals(1, rows(tree));
        press(outline, tree, 0, "Fully Expand Node");
        assertEquals(expanded, rows(tree));
    }

    /** The outline of a schema with a target namespace, mapped through xsi:schemaLocation, opens too. */
    @Test
    public void namespacedSchemaOpensInOutline() throws Exception {
        // A targetNamespace with qualified elements is added. The document maps urn:t to ns.xsd
        // through xsi:schemaLocation, which resolves beside the document.
        SchemaOutlineView outline = showInTree("ns.xsd", ValidationTest.XSD.replace("<xs:schema ",
                "<xs:schema targetNamespace=\"urn:t\" elementFormDefault=\"qualified\" "), "<root xmlns=\"urn:t\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"urn:t ns.xsd\"><a>1</a></root>");
        JTree tree = AppFixture.all((java.awt.Container) outline.getComponent(), JTree.class).get(0);
        // Without b the outline has three rows: root, its model group and a.
        assertEquals("[root: null] [modelgroup: null] [a: null] ", text(tree));
    }

    /**
     * Opens root, the root element of a document beside the schema xsd saved as name, validates it
     * in the Table view and shows its only SchemaMappings row in the Schema Outline of name.
     */
    private static SchemaOutlineView showInTree(final String name, String xsd, String root) throws Exception {
        AppFixture.start();
        File dir = ValidationTest.dir();
        ValidationTest.write(dir, name, xsd);
        // The document is named after the schema, so s.xsd gives s.xml in the same directory.
        ValidationTest.open(ValidationTest.write(dir, name.replace(".xsd", ".xml"), "<?xml version=\"1.0\"?>\n" + root + "\n"));
        ValidationTest.tableView();
        ValidationTest.validate("XSD");
        final MappingTablePanel mappings = (MappingTablePanel) ValidationTest.manager().getNamedComponent("SchemaMappings", 3);
        final JTable table = mappings.table;
        // The document requests one schema, so exactly one mapping row is expected.
        assertEquals(1, table.getRowCount());
        AppFixture.onEdt(new Runnable() {
            public void run() {
                // The row is selected in the same event-thread task, just before the button is
                // clicked.
                table.setRowSelectionInterval(0, 0);
                button(mappings.getComponent(), "Show schema in tree").doClick();
            }
        });
        final com.dd.gui.components.SourceComponentManager sm = ValidationTest.manager();
        return AppFixture.callEdt(new Callable<SchemaOutlineView>() {
            public SchemaOutlineView call() {
                // The outline is picked by a tooltip that ends with the schema file name; for
                // example, s.xsd matches a tooltip ending in "s.xsd".
                for (Object c : sm.getWestComponents())
                    if (c instanceof SchemaOutlineView && ((SchemaOutlineView) c).toolTip.endsWith(name))
                        return (SchemaOutlineView) c;
                throw new AssertionError("no Schema Outline of " + name);
            }
        });
    }

    private static void press(final SchemaOutlineView outline, final JTree tree, final int row, final String name) throws Exception {
        AppFixture.onEdt(new Runnable() {
            public void run() {
                // Selection and click run in one event-thread task, so the button acts on the row
                // just selected.
                tree.setSelectionRow(row);
                button(outline.getComponent(), name).doClick();
            }
        });
    }

    private static int rows(final JTree tree) throws Exception {
        return AppFixture.callEdt(new Callable<Integer>() {
            public Integer call() {
                return tree.getRowCount();
            }
        });
    }

    /**
     * Each row's last path component is joined with a space after it, so the text always ends in a
     * space, as the expected strings do.
     */
    private static String text(final JTree tree) throws Exception {
        return AppFixture.callEdt(new Callable<String>() {
            public String call() {
                StringBuilder b = new StringBuilder();
                for (int i = 0; i < tree.getRowCount(); i++)
                    b.append(tree.getPathForRow(i).getLastPathComponent()).append(' ');
                return b.toString();
            }
        });
    }

    /**
     * Called only inside event-thread tasks. It returns the first button whose Action NAME equals
     * name and fails with an AssertionError otherwise.
     */
    private static AbstractButton button(java.awt.Component c, String name) {
        for (AbstractButton b : AppFixture.all((java.awt.Container) c, AbstractButton.class))
            if (b.getAction() != null && name.equals(b.getAction().getValue(Action.NAME)))
                return b;
        throw new AssertionError("no button " + name);
    }
}
