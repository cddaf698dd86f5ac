/*
 * Swing action named "Mark" that highlights the current selection of one text component in yellow,
 * with an optional icon, a tooltip and a menu-shortcut+M accelerator that is also put in the
 * component's input map. Each run adds one highlight over the selection and moves the caret to the
 * selection end. The enabled state follows whether any text is selected.
 */
package com.ralravel;

import com.dd.resources.images.ImageResourceLoader;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;
import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

public final class MarkSelectionAction extends AbstractAction
{

   //~ Instance fields --------------------------------------------------------

   private JTextComponent textComponent;

   /**
    * One painter instance serves every mark this action adds, so all marks share the same yellow
    * colour.
    */
   private Highlighter.HighlightPainter highlightPainter =
      new ColoredHighlightPainter(Color.yellow);

   //~ Constructors -----------------------------------------------------------

   public MarkSelectionAction(JTextComponent c)
   {
      super("Mark");
      this.textComponent = c;
      // The stored state starts from the selection, so the owner's first setEnabled fires.
      setEnabled(isEnabled());

      // Looked up next to ImageResourceLoader on the class path; if the file is absent the action
      // simply gets no icon.
      URL url = ImageResourceLoader.class.getResource("mark.png");

      if (url != null)
      {
         putValue(SMALL_ICON, new ImageIcon(url));
      }

      putValue(SHORT_DESCRIPTION, "Mark selected text");

      // M combined with the platform's menu shortcut modifier, as given by the default toolkit.
      KeyStroke accel =
         KeyStroke.getKeyStroke(
            KeyEvent.VK_M, Toolkit.getDefaultToolkit()
                                  .getMenuShortcutKeyMask()
         );
      putValue(ACCELERATOR_KEY, accel);
      // The action object itself is the binding value placed in the component's focused input map.
      c.getInputMap()
       .put(accel, this);
   }

   //~ Methods ----------------------------------------------------------------

   @Override
   public final void actionPerformed(ActionEvent event)
   {

      Highlighter highlighter = textComponent.getHighlighter();

      // With no selection the action does nothing.
      if (textComponent.getSelectedText() != null)
      {
         int start = textComponent.getSelectionStart();
         int end = textComponent.getSelectionEnd();

         try
         {
            // Highlights accumulate: earlier marks stay on the highlighter and are not replaced.
            highlighter.addHighlight(start, end, highlightPainter);
            // Setting the caret collapses the selection, so isEnabled turns false until new text
            // is selected.
            textComponent.setCaretPosition(textComponent.getSelectionEnd());
         }
         catch (BadLocationException e)
         {
            // An invalid offset prints the stack trace and no mark is added.
            e.printStackTrace();
         }
      }
   }

   /**
    * Unlike CopySelectedTextAction, this ignores whether the text component itself is enabled.
    */
   @Override
   public final boolean isEnabled()
   {

      if (textComponent.getSelectedText() != null)
      {
         return true;
      }
      else
      {
         return false;
      }
   }
}
