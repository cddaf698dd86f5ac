/*
 * Renders SchemaEntry rows of a mapping table as HTML labels. Column 0 describes the expanded
 * source, column 1 the literal mapped source and whether it is available, and column 2 names the
 * map type. The same label is returned for every cell, so each call sets the background and, for
 * columns 0 to 2, the text before returning it. After the text is set, the row is made tall enough
 * for the label's preferred height but is never shortened.
 */
package com.ralravel;

import com.dd.xml.schema.mapping.SchemaSource;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

/**
 * Renderer for Schema Sources.
 */
final class SchemaSourceCellRenderer
    extends JLabel
    implements TableCellRenderer {

    /**
     * the plain border.
     */
    private Border plainBorder = null;

    /**
     * the selected border.
     */
    private Border selectedBorder = null;

    /**
     * use the borders?
     */
    private boolean useBorders = true;

    /**
     * @param m  the panel
     * @param d  unused flag
     */
    public SchemaSourceCellRenderer(final MappingTablePanel m, final boolean d) {
        super();
        setOpaque(true);
        this.useBorders = false;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public final Component getTableCellRendererComponent(final JTable table,
                                                   final Object value,
                                                   final boolean isSelected,
                                                   final boolean hasFocus,
                                                   final int row,
                                                   final int column) {
        if (isSelected) {
            // Selection uses a fixed light blue rather than the table's own selection color.
            setBackground(new Color(153, 204, 255));
        } else {
            setBackground(Color.WHITE);
        }

        // When borders are used, each border is built once on first need and then reused for later
        // cells; the selected border takes the table's selection background.
        if (this.useBorders) {
            if (isSelected) {
                if (this.selectedBorder == null) {
                    this.selectedBorder =
                        BorderFactory.createMatteBorder(2, 5, 2, 5, table.getSelectionBackground());
                }
                setBorder(this.selectedBorder);
            } else {
                if (this.plainBorder == null) {
                    this.plainBorder =
                        BorderFactory.createMatteBorder(2, 5, 2, 5, new Color(153, 204, 255));
                }
                setBorder(this.plainBorder);
            }
        }

        // A value that is not a SchemaEntry makes this cast throw ClassCastException.
        final SchemaEntry s = (SchemaEntry) value;
        if (column == 0) {
            if (s.expandedSource == null) { // get a empty one...
                // An empty one-row table renders a blank cell that still has the height of one
                // line.
                setText("<html>" + "<table>" + "<tr>" + "<td><br></td>" + "</tr>" + "</table>" +
                    "</html>");
            } else {
                // describeSource returns a whole HTML document, so it becomes the label text
                // directly.
                setText(describeSource(s.expandedSource));
            }
        } else if (column == 1) {
            // Without a literal source, only types -1 and 4 get a message, whose wording depends
            // on selectable; any other type shows a blank cell.
            if (s.literalSource == null) {
                // map types -1 and 4 mean the requested source itself
                if (s.index == -1 ||
                    s.index == 4) {
                    if (s.selectable) {
                        // Each message line is its own table row, so the label shows the two lines
                        // one above the other.
                        setText("<html>" + "<table>" + "<tr>" +
                            "<td>No remapping done</td>" + "</tr>" + "<tr>" +
                            "<td>Requested source is used</td>" + "</tr>" + "</table>" + "</html>");
                    } else {
                        setText("<html>" + "<table>" + "<tr>" +
                            "<td>No remapping done</td>" + "</tr>" + "<tr>" +
                            "<td><font color=\"red\">Requested source is not available</td>" + "</tr>" +
                            "</table>" + "</html>");
                    }
                } else {                   
                    setText("<html>" + "<table>" + "<tr>" +
                        "<td><br></td>" + "</tr>" +
                        "</table>" + "</html>");
                }
            } else if (s.index == 3 && s.expandedSource == null) {
                // Type 3 with no expanded source gets the full description of the literal source
                // instead of just its path.
                setText(describeSource(s.literalSource));
            } else {

                // double check for a selected action
                if (!s.selectable) {
                	// In every other case the cell shows the literal system id as a display path,
                	// with a red note added when the entry is not selectable.
                	setText("<html>" + "<table>" + "<tr>" +
                		"<td>" + FileUtils.getDisplayPath(s.literalSource.getLiteralSystemId()) + "</td>" + "</tr>" + 
                		"<tr>" + "<td><font color=\"red\">Mapped source is not available</font></td>" + "</tr>" +
                		"</table>" + "</html>");
                } else {
                	setText("<html>" + "<table>" + "<tr>" +
                		"<td>" + FileUtils.getDisplayPath(s.literalSource.getLiteralSystemId()) + "</td>" + "</tr>" +
                		"</table>" + "</html>");
                }                
            }
        } else if (column == 2) {
            final String mapDescription;
            // Types -1 and 4 both read Source; an unlisted type such as 1 shows "? mapType = 1".
            switch (s.index) {
            case -1:
                mapDescription = "Source";

                break;
            case 0:
                mapDescription = "Catalog";

                break;
            case 2:
                mapDescription = "User";

                break;
            case 3:
                mapDescription = "User (pooled)";

                break;
            case 4:
                mapDescription = "Source";

                break;
            default:
                mapDescription = "? mapType = " + s.index;
            }

            setText("<html>" + "<table>" + "<tr>" +
                "<td>" + mapDescription + "</td>" + "</tr>" +
                "</table>" + "</html>");
        }

        // The label is sized to the column width before its preferred height is read.
        setSize(table.getColumnModel().getColumn(column).getWidth(), getPreferredSize().height);
        // Rows only grow: a 16-pixel row whose label prefers 48 becomes 48, and a later cell
        // preferring 20 leaves it at 48.
        if (table.getRowHeight(row) < getPreferredSize().height) {
            table.setRowHeight(row, (int) getPreferredSize().height);
        }

        return this;
    }

    /**
     * @param s the schema source
     * @return the info string
     */
    private static String describeSource(final SchemaSource s) {
        // There are three layouts by source kind. DTD sources list the root name and public id,
        // entity descriptions list the entity name and no public id, and all other sources list
        // the namespace and public id. A null field appears as the text null through string
        // concatenation.
        if (s instanceof DtdSchemaSource) {
            final DtdSchemaSource d = (DtdSchemaSource) s;
            return "<html>" + "<table>" + "<tr>" +
                "<td>type: </td>" + "<td>" + s.getSchemaTypeDescription() + "</td>" + "</tr>" +
                "<tr>" + "<td>rootName: </td>" + "<td>" + d.getRootName() + "</td>" + "</tr>" +
                "<tr>" + "<td>publicId: </td>" + "<td>" + s.getPublicId() + "</td>" + "</tr>" +
                "<tr>" + "<td>systemId: </td>" + "<td>" + s.getLiteralSystemId() + "</td>" + "</tr>" +
                "<tr>" + "<td>baseSystemid: </td>" + "<td>" + s.getBaseSystemId() + "</td>" + "</tr>" +
                "<tr>" + "<td>expandedSystemId: </td>" + "<td>" + s.getExpandedSystemId() + "</td>" + "</tr>" +
                "</table>" + "</html>";

        } else if (s instanceof SchemaEntityDescription) {
            final SchemaEntityDescription e = (SchemaEntityDescription) s;
            return "<html>" + "<table>" + "<tr>" +
                "<td>type: </td>" + "<td>" + s.getSchemaTypeDescription() + "</td>" + "</tr>" +
                "<tr>" + "<td>entityName: </td>" + "<td>" + e.getEntityName() + "</td>" + "</tr>" +
                "<tr>" + "<td>systemId: </td>" + "<td>" + s.getLiteralSystemId() + "</td>" + "</tr>" +
                "<tr>" + "<td>baseSystemid: </td>" + "<td>" + s.getBaseSystemId() + "</td>" + "</tr>" +
                "<tr>" + "<td>expandedSystemId: </td>" + "<td>" + s.getExpandedSystemId() + "</td>" + "</tr>" +
                "</table>" + "</html>";

        } else {
            return "<html>" + "<table>" + "<tr>" +
              "<td>type: </td>" + "<td>" + s.getSchemaTypeDescription() + "</td>" + "</tr>" +
              "<tr>" + "<td>nameSpace: </td>" + "<td>" + s.getNamespace() + "</td>" + "</tr>" +
              "<tr>" + "<td>publicId: </td>" + "<td>" + s.getPublicId() + "</td>" + "</tr>" +
              "<tr>" + "<td>systemId: </td>" + "<td>" + s.getLiteralSystemId() + "</td>" + "</tr>" +
              "<tr>" + "<td>baseSystemid: </td>" + "<td>" + s.getBaseSystemId() + "</td>" + "</tr>" +
              "<tr>" + "<td>expandedSystemId: </td>" + "<td>" + s.getExpandedSystemId() + "</td>" + "</tr>" +
              "</table>" + "</html>";
        }
    }
}
