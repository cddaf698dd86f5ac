/*
 * Draws the nodes of a schema view tree whose values are Xerces NodeImpl objects carrying schema
 * data as user data. The "type" entry picks the branch. Elements get an icon and tooltip that mark
 * abstract, substituting or xsi:type-annotated declarations, and attributes get one fixed icon.
 * Anything else is treated as a model group and drawn according to its compositor. A particle,
 * when present, supplies the occurrence bounds that are appended to the label.
 */
package com.ralravel;

import com.dd.resources.images.ImageResourceLoader;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.apache.xerces.dom.NodeImpl;
import org.apache.xerces.xs.XSComplexTypeDefinition;
import org.apache.xerces.xs.XSElementDeclaration;
import org.apache.xerces.xs.XSModelGroup;
import org.apache.xerces.xs.XSParticle;

public final class SchemaTreeCellRenderer extends DefaultTreeCellRenderer {

  /**
   * Icons are loaded once per renderer from resources next to ImageResourceLoader and reused for
   * every cell.
   */
  private ImageIcon abstractElementIcon = new ImageIcon(ImageResourceLoader.class.getResource("element_abstract.png"));
  private ImageIcon substituteIcon = new ImageIcon(ImageResourceLoader.class.getResource("element_sub.png"));
  private ImageIcon elementIcon = new ImageIcon(ImageResourceLoader.class.getResource("element.png"));
  private ImageIcon attributeIcon = new ImageIcon(ImageResourceLoader.class.getResource("equalonly.png"));

  private ImageIcon sequenceIcon = new ImageIcon(ImageResourceLoader.class.getResource("sequencebleu.png"));
  private ImageIcon allIcon = new ImageIcon(ImageResourceLoader.class.getResource("allaqua.png"));
  private ImageIcon choiceIcon = new ImageIcon(ImageResourceLoader.class.getResource("choiceaqua.png"));

  public SchemaTreeCellRenderer() {
  }

  public final Component getTreeCellRendererComponent(JTree tree, Object value,
                                                boolean sel,
                                                boolean expanded,
                                                boolean leaf, int row,
                                                boolean hasFocus) {

    // Calling the superclass first sets the selection colours, font and default text; the code
    // below then overrides the icon, tooltip and text.
    super.getTreeCellRendererComponent(tree, value, sel,
                                       expanded, leaf, row,
                                       hasFocus);

    NodeImpl node = (NodeImpl)value;

    String typeName = "";
        
    // Without a "particle" entry the bounds default to 1 and 1, which gives labels such as "name
    // (1,1)".
    int minOccurs = 1;
    int maxOccurs = 1;

    XSParticle oc;

    if ((oc = (XSParticle)node.getUserData("particle")) != null) {

      minOccurs = ((XSParticle)oc).getMinOccurs();
      maxOccurs = ((XSParticle)oc).getMaxOccurs();
    }

    // Every node must carry a non-null "type" string, because equals is called on it directly.
    String type = (String)node.getUserData("type");
        
    if (type.equals("element")) {
      XSElementDeclaration ed = (XSElementDeclaration)node.getUserData("element");
        
      // The abstract check comes before the substitution and xsi:type checks, so an abstract
      // declaration gets the abstract icon even if those entries are also set.
      if (ed.getAbstract()) {

        this.setIcon(abstractElementIcon);
        this.setToolTipText("abstract element " + node.getLocalName() + " in namespace " + node.getNamespaceURI());
      } else if (node.getUserData("substitute") != null) {
        XSElementDeclaration sd = (XSElementDeclaration)node.getUserData("substitute");

        this.setIcon(substituteIcon);
        this.setToolTipText("element " + node.getLocalName() + " in namespace " + node.getNamespaceURI() + " substitutes " + sd.getName());
      } else if (node.getUserData("xsitype") != null) { // user data of xsitype

        XSComplexTypeDefinition td = (XSComplexTypeDefinition)node.getUserData("xsitype");
        this.setIcon(elementIcon);
        // typeName is set only here, so only xsi:type nodes show type="Name" in both the tooltip
        // and the label.
        typeName = " type=\"" + (td).getName() + "\"";

        this.setToolTipText("element " + node.getLocalName() + typeName + " in namespace " + node.getNamespaceURI());
      } else {
        this.setIcon(elementIcon);
        this.setToolTipText("element " + node.getLocalName() + " in namespace " + node.getNamespaceURI());
      }
    } else if (type.equals("attribute")) {
      this.setIcon(attributeIcon);
      this.setToolTipText("attribute " + node.getLocalName() + " in namespace " + node.getNamespaceURI());
    } else {
      // Compositor values follow XSModelGroup: 1 is sequence, 2 is choice and 3 is all. Any other
      // value leaves the icon and tooltip unchanged.
      XSModelGroup mg = (XSModelGroup)node.getUserData("modelgroup");
      
      switch (mg.getCompositor()) {
        case 1:
          this.setIcon(sequenceIcon);
          this.setToolTipText("Group of elements in order below");

          break;
        case 2:
          this.setIcon(choiceIcon);

          this.setToolTipText("One of elements below");
          break;
        case 3:
          this.setIcon(allIcon);

          this.setToolTipText("Group of elements where order is not important");
          break;
      }
    }

    // XSParticle reports an unbounded maximum as a negative value, and that case shows the
    // character 0x221E in place of a number. Model groups show only the bounds, as in "(0,3)",
    // while other nodes prefix the node name, as in "item (0,3)".
    if (maxOccurs < 0) {
      if (type == "modelgroup") {
        this.setText("(" + minOccurs + "," + (char)0x221E + ")");
      } else {
        this.setText(node.getNodeName() + typeName + " (" + minOccurs + "," + (char)0x221E + ")");
      }
    } else {
      if (type == "modelgroup") {
        this.setText("(" + minOccurs + "," + maxOccurs + ")");
      } else {
        this.setText(node.getNodeName() + typeName + " (" + minOccurs + "," + maxOccurs + ")");
      }
    }

    return this;
  }

}
