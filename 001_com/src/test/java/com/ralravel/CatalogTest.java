/*
 * Starts the editor with a properties file made of editor.properties plus a catalog[0] entry, then
 * validates a document whose DOCTYPE system id names an unreachable host. The catalog maps the
 * public id to a local d.dtd, so the DTD check can only report the undeclared element b if the id
 * was resolved through the catalog. The SchemaMappings table is then read to confirm a single
 * entry that carries the public id and a literal system id ending in d.dtd. ValidationTest
 * supplies the directory, file writing, opening, table view and validation steps.
 */
package com.ralravel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JTable;

import org.junit.Test;

import com.dd.AppFixture;
import com.dd.XMLSpear;
import com.dd.gui.components.Frame;

/** catalog[0] in the properties file resolves a DOCTYPE public id for validation. */
public class CatalogTest {

    @Test
    public void catalogInPropertiesResolvesPublicId() throws Exception {
        File dir = ValidationTest.dir();
        ValidationTest.write(dir, "d.dtd", "<!ELEMENT root (a+)>\n<!ELEMENT a (#PCDATA)>\n");
        File catalog = ValidationTest.write(dir, "catalog.xml", "<catalog xmlns=\"urn:oasis:names:tc:entity:xmlns:xml:catalog\">\n"
                + "  <public publicId=\"-//Test//DTD Doc//EN\" uri=\"d.dtd\"/>\n</catalog>\n");
        // The catalog line goes after the whole text of editor.properties from the working
        // directory, written as the file URI from toURI.
        String props = new String(Files.readAllBytes(new File("editor.properties").toPath()), "UTF-8")
                + "\ncatalog[0]=" + catalog.toURI() + "\n";
        File propsFile = ValidationTest.write(dir, "catalog.properties", props);

        XMLSpear.main(new String[] {propsFile.getPath()});
        AppFixture.waitFor("main window", new Callable<Boolean>() {
            public Boolean call() {
                return XMLSpear.getCurrent() != null && Frame.getInstance().isShowing();
            }
        });

        ValidationTest.open(ValidationTest.write(dir, "doc.xml", "<?xml version=\"1.0\"?>\n"
                + "<!DOCTYPE root PUBLIC \"-//Test//DTD Doc//EN\" \"http://unreachable.invalid/doc.dtd\">\n<root><a>1</a><b/></root>\n"));
        ValidationTest.tableView();
        ValidationTest.validate("DTD");
        List<XmlProblem> rows = ValidationTest.rows();
        // d.dtd declares only root and a, so a message naming b shows that the local DTD was
        // loaded and applied.
        assertTrue(ValidationTest.messages(rows), ValidationTest.messages(rows).contains("\"b\""));
        JTable table = ((MappingTablePanel) ValidationTest.manager().getNamedComponent("SchemaMappings", 3)).table;
        assertEquals(1, table.getRowCount());
        SchemaEntry entry = (SchemaEntry) table.getValueAt(0, 0);
        assertEquals("-//Test//DTD Doc//EN", entry.expandedSource.getPublicId());
        assertTrue(entry.literalSource.getLiteralSystemId(), entry.literalSource.getLiteralSystemId().endsWith("d.dtd"));
    }
}
