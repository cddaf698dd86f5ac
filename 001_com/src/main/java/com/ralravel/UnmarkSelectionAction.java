package com.ralravel;

import com.dd.resources.images.ImageResourceLoader;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;
import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

/**
 * Removes marker highlights inside the current selection, trimming or splitting those that cross
 * its edges.
 */
public final class UnmarkSelectionAction extends AbstractAction{

  private javax.swing.text.JTextComponent textComponent;

  public UnmarkSelectionAction(javax.swing.text.JTextComponent textComponent){
    super("Unmark");
    Toolkit toolkit = Toolkit.getDefaultToolkit();
    toolkit.getSystemClipboard();
    this.textComponent = textComponent;
    // The stored state starts from the selection, so the owner's first setEnabled fires.
    setEnabled(isEnabled());
    URL res = com.dd.resources.images.ImageResourceLoader.class.getResource("markeraser.gif");
    if(res!=null){
      putValue(SMALL_ICON, new ImageIcon(res));
    }
    putValue(SHORT_DESCRIPTION, "Unmark everything within selection");
    // Shift plus the platform menu shortcut key plus U. It is also put in the component's input
    // map, so the key works while the component has focus.
    KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.SHIFT_MASK|Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
    putValue(ACCELERATOR_KEY, ks);
    textComponent.getInputMap().put(ks, this);
  }

  public final void actionPerformed(ActionEvent e){
    if(textComponent.getSelectedText()==null)
      return;

    // The end-of-line property is forced to "\n" during the edit and put back afterwards.
    Object endOfLine = textComponent.getDocument().getProperty("__EndOfLine__");
    textComponent.getDocument().putProperty("__EndOfLine__", "\n");
    try{
      Highlighter hl = textComponent.getHighlighter();
      Highlighter.Highlight[] highlights = hl.getHighlights();

      /**
       * collect the highlights painted by the marker painter
       */
      ArrayList<Object> list = new ArrayList<Object>();
      // Only highlights painted by ColoredHighlightPainter are touched. Other highlights, such as
      // the selection, stay.
      for(int i = 0; i<highlights.length; i++){
        Highlighter.HighlightPainter hp = highlights[i].getPainter();
        if(hp instanceof ColoredHighlightPainter)
          list.add(highlights[i]);
      }

      /* sort by offset */
      Collections.sort(list, new UnmarkHighlightOffsetComparator(this));

      // The list is a snapshot. Highlights added while splitting are not visited again in this
      // loop.
      int selectionStart = textComponent.getSelectionStart();
      int selectionEnd = textComponent.getSelectionEnd();

      /* check intersecting */
      for(int i = 0; i<list.size(); i++){
        int start = ((Highlighter.Highlight)list.get(i)).getStartOffset();
        int end = ((Highlighter.Highlight)list.get(i)).getEndOffset();

        /* start offset is within selection */
        if(start>=selectionStart && start<selectionEnd){
          /* remove whole highlight */
          if(end<=selectionEnd)
            hl.removeHighlight(list.get(i));
          /* shorten the highlight */
          else{
            // Example: highlight 12..20, selection 10..15 leaves 15..20.
            hl.changeHighlight(list.get(i), selectionEnd, end);
          }
        }
        /* highlight start is before the selection offset */
        else if(start<selectionStart && end>selectionStart){
          /* shorten the highlight */
          if(end<=selectionEnd)
            hl.changeHighlight(list.get(i), start, selectionStart);
          /* highlight extends over the selection range, so split */
          else{
            // Example: highlight 5..20, selection 10..15 becomes 5..10, plus a new 15..20 with the
            // same painter.
            hl.changeHighlight(list.get(i), start, selectionStart);
            /* insert a new highlight after the selection */
            hl.addHighlight(selectionEnd, end, ((Highlighter.Highlight)list.get(i)).getPainter());
          }
        }
      }

    }
    catch(javax.swing.text.BadLocationException ex){
      ex.printStackTrace();
    }

    textComponent.getDocument().putProperty("__EndOfLine__", endOfLine);
  }

  /**
   * Enabled only while text is selected, matching the early return in actionPerformed.
   */
  public final boolean isEnabled(){
    return textComponent.getSelectedText()!=null;
  }
}
