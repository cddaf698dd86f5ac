/*
 * Builds nine XML highlighting styles on a Courier New base and keeps them in an array by index,
 * which getColor uses to look up token colours. The class also acts as the view factory, wrapping
 * every element in an XmlWrappedPlainView.
 */
package com.ralravel;

import java.awt.Color;

import javax.swing.text.Element;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

public final class XmlStyleContext extends StyleContext implements ViewFactory {
  XmlToken owner = null;
  private static int styleCount = 9;
  private Style[] styles;
  private transient Color[] colorCache;

  public XmlStyleContext() {
    super();
    Style defaultStyle = this.getStyle("default");
    // Slots by index: 0 regular, 1 xml, 2 element, 3 text, 4 attr, 5 doc, 6 comment, 7 namespace,
    // 8 error; styleCount must match this.
    this.styles = new Style[styleCount];
    Style regularStyle = this.addStyle("regular", defaultStyle);
    StyleConstants.setFontFamily(regularStyle, "Courier New");
    this.styles[0] = regularStyle;
    Style xml = this.addStyle("xml", regularStyle);
    StyleConstants.setForeground(xml, Color.BLUE);
    StyleConstants.setBold(xml, true);
    this.styles[1] = xml;
    Style element = this.addStyle("element", regularStyle);
    StyleConstants.setForeground(element, new Color(102, 0, 0));
    this.styles[2] = element;
    Style text = this.addStyle("text", regularStyle);
    StyleConstants.setForeground(text, Color.BLACK);
    this.styles[3] = text;
    Style attr = this.addStyle("attr", regularStyle);
    StyleConstants.setForeground(attr, new Color(208, 102, 102));
    this.styles[4] = attr;
    Style doc = this.addStyle("doc", regularStyle);
    StyleConstants.setForeground(doc, new Color(0, 102, 102));
    this.styles[5] = doc;
    Style comment = this.addStyle("comment", regularStyle);
    StyleConstants.setForeground(comment, Color.GRAY);
    this.styles[6] = comment;
    Style namespace = this.addStyle("namespace", regularStyle);
    StyleConstants.setForeground(namespace, new Color(153, 153, 255));
    this.styles[7] = namespace;
    Style error = this.addStyle("error", regularStyle);
    StyleConstants.setForeground(error, Color.RED);
    StyleConstants.setUnderline(error, true);
    this.styles[8] = error;
  }

  public final Color getColor(int i) {
    // The cache is transient and built on first use, so it is recreated after deserialization.
    if (this.colorCache == null) {
      this.colorCache = new Color[styleCount];
    }

    // An index outside the range falls back to black: getColor(8) gives red, while getColor(9) or
    // getColor(-1) gives black; regular sets no foreground, so index 0 also gives the
    // StyleConstants default, black.
    if (i >= 0 && i < this.colorCache.length) {
      Color color = this.colorCache[i];
      if (color == null) {
        Style s = this.styles[i];
        color = StyleConstants.getForeground(s);
      }

      return color;
    } else {
      return Color.black;
    }
  }

  public final View create(Element elem) {
    return new XmlWrappedPlainView(this, elem);
  }
}
