/*
 * Drives the SchemaMappings table of the running app from end to end. A test writes two schemas, a
 * DTD and a document to a directory, then opens the document in the Table view. It then adds,
 * edits, fits and removes mappings through the panel's toolbar buttons and their dialogs. After
 * each step it checks the row count and the first problem row that validation reports. Toolbar
 * clicks are queued with later, so the helpers wait for dialogs to close and for the table to grow
 * before reading results.
 */
package com.ralravel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

import com.dd.AppFixture;
import com.dd.xml.sources.XMLSource;

/** The SchemaMappings tab: add, edit, remove and fit, and validation through the mappings. */
public class SchemaMappingsTest {

    /** An xsd and a dtd are added; validation uses the xsd mapping, an edited mapping, then none. */
    @Test
    public void addEditFitAndRemoveMappings() throws Exception {
        AppFixture.start();
        File dir = ValidationTest.dir();
        ValidationTest.write(dir, "s.xsd", ValidationTest.XSD);
        // loose.xsd is s.xsd with xs:int relaxed to xs:string. The content "x" of <a> in doc.xml
        // fails against s.xsd but passes against loose.xsd.
        ValidationTest.write(dir, "loose.xsd", ValidationTest.XSD.replace("xs:int", "xs:string"));
        ValidationTest.write(dir, "d.dtd", "<!ELEMENT root (a+)>\n<!ELEMENT a (#PCDATA)>\n");
        XMLSource src = ValidationTest.open(ValidationTest.write(dir, "doc.xml", "<?xml version=\"1.0\"?>\n<root><a>x</a></root>\n"));
        ValidationTest.tableView();
        // The panel is looked up by the name "SchemaMappings" and index 3; click looks it up the
        // same way.
        final JTable table = ((MappingTablePanel) ValidationTest.manager().getNamedComponent("SchemaMappings", 3)).table;

        // The last argument is the index chosen in the dialog's first combo: 0 here for the xsd, 1
        // below for the dtd.
        add(table, new File(dir, "s.xsd"), 0);
        assertEquals(1, table.getRowCount());
        assertEquals(0, src.getSchemaValidationType());
        ValidationTest.validate(null);
        // With s.xsd mapped, "x" is not an xs:int, so the first problem row is a datatype error.
        // On failure the assertion prints every message.
        assertTrue(ValidationTest.messages(ValidationTest.rows()), ValidationTest.rows().get(0).message.startsWith("cvc-datatype-valid"));

        add(table, new File(dir, "d.dtd"), 1);
        assertEquals(2, table.getRowCount());

        // Row 0 is the xsd mapping added first, and it is the row that Edit mapping acts on.
        select(table, 0);
        click(table, "Edit mapping");
        Window edit = AppFixture.window("Resolve Enity");
        final JTextField path = ((SchemaInfoDialog) edit).pathField;
        AppFixture.onEdt(new Runnable() {
            public void run() {
                // Only the file name is swapped: the directory of the current path is kept and
                // loose.xsd is appended to it.
                path.setText(new File(path.getText()).getParent() + File.separator + "loose.xsd");
            }
        });
        ValidationTest.press("Resolve Enity", "OK");
        // closed also waits out any progress dialog that follows, so the revalidation has ended
        // before the rows are read.
        closed("Resolve Enity");
        assertTrue(((SchemaEntry) table.getValueAt(0, 0)).literalSource.getLiteralSystemId().endsWith("loose.xsd"));
        List<XmlProblem> rows = ValidationTest.rows();
        // Against loose.xsd, "x" is a valid string, so validation now reports no problems.
        assertTrue(ValidationTest.messages(rows), rows.get(0).message.startsWith("No problems found in XML"));

        // Only a change in the width of column 0 is asserted, not a particular value.
        int before = width(table);
        click(table, "Fit Table Columns");
        assertTrue(width(table) != before);

        // Row 1 is the dtd mapping added second, which leaves the edited xsd row.
        select(table, 1);
        click(table, "Remove mapping");
        assertEquals(1, table.getRowCount());
        click(table, "Remove all mappings");
        // revalidation lists the schema the document requests again, bound to nothing
        for (int i = 0; i < table.getRowCount(); i++)
            assertEquals(null, ((SchemaEntry) table.getValueAt(i, 0)).literalSource);
    }

    /**
     * The row count is taken before the click, so the wait below ends only once a row has been
     * added; for example, 1 before means it waits for 2.
     */
    private static void add(final JTable table, final File schema, final int type) throws Exception {
        final int rows = table.getRowCount();
        click(null, "Add mapping");
        final Window w = AppFixture.window("Specify a schema or DTD");
        AppFixture.onEdt(new Runnable() {
            public void run() {
                AppFixture.all(w, JComboBox.class).get(0).setSelectedIndex(type);
                ((TextInputPopup) w).textField.setText(schema.getAbsolutePath());
            }
        });
        ValidationTest.press("Specify a schema or DTD", "OK");
        closed("Specify a schema or DTD");
        AppFixture.waitFor("the new mapping", new Callable<Boolean>() {
            public Boolean call() {
                return table.getRowCount() > rows;
            }
        });
    }

    /** Waits until title and the progress dialogs after it have closed and their action ended. */
    private static void closed(final String title) throws Exception {
        // Each pass waits until no dialog shows and gives the event thread a turn through an empty
        // task. It then checks again on the event thread, and a dialog opened in the meantime,
        // such as a progress dialog, starts another pass.
        do {
            AppFixture.waitFor(title + " to close", new Callable<Boolean>() {
                public Boolean call() {
                    return !dialogShowing();
                }
            });
            AppFixture.onEdt(new Runnable() {
                public void run() {
                }
            });
        } while (AppFixture.callEdt(new Callable<Boolean>() {
            public Boolean call() {
                return dialogShowing();
            }
        }));
    }

    /**
     * Any showing java.awt.Dialog counts, whatever its title.
     */
    private static boolean dialogShowing() {
        for (Window w : Window.getWindows())
            if (w instanceof java.awt.Dialog && w.isShowing())
                return true;
        return false;
    }

    private static void select(final JTable table, final int row) throws Exception {
        AppFixture.onEdt(new Runnable() {
            public void run() {
                table.setRowSelectionInterval(row, row);
            }
        });
    }

    /**
     * Read on the event thread, because Swing state is read only there in these tests.
     */
    private static int width(final JTable table) throws Exception {
        return AppFixture.callEdt(new Callable<Integer>() {
            public Integer call() {
                return table.getColumnModel().getColumn(0).getWidth();
            }
        });
    }

    /** Clicks the SchemaMappings toolbar button of the action named name, without waiting. */
    private static void click(JTable table, final String name) throws Exception {
        final MappingTablePanel panel = (MappingTablePanel) ValidationTest.manager().getNamedComponent("SchemaMappings", 3);
        final AbstractButton button = AppFixture.callEdt(new Callable<AbstractButton>() {
            public AbstractButton call() {
                // The first button whose Action NAME matches is taken; if none matches, the lookup
                // fails with an AssertionError naming the action.
                for (AbstractButton b : AppFixture.all((java.awt.Container) panel.getComponent(), AbstractButton.class))
                    if (b.getAction() != null && name.equals(b.getAction().getValue(Action.NAME)))
                        return b;
                throw new AssertionError("no button " + name);
            }
        });
        // The click is queued rather than run inline, so a modal dialog the action opens does not
        // hold up click.
        AppFixture.later(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
        // An empty task on the event thread lets the queued click be dispatched before click
        // returns.
        AppFixture.onEdt(new Runnable() {
            public void run() {
            }
        });
    }
}
