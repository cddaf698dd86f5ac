package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.resources.images.ImageResourceLoader;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;
import javax.swing.text.PlainDocument;

/**
 * Shows the popup window for indentation/linewrap options
 *
 */
public final class FormatOptionsAction extends AbstractAction
{
   /**
    * Format settings used by the xml formatter<br>
    * Is supplied by Constructor
    */
   private EditorSettings formatSettings;
   
   /**
    * The editor pane.
    * If set the settings will be put on it.<br>
    * This is an optional field.<br>
    */
   private JEditorPane editorPane;

   /**
    * The format action that is triggered after the settings were applied, if it is enabled
    */
   private FormatAction onApply;
   
   public FormatOptionsAction(JEditorPane pane,FormatAction onApply,EditorSettings settings)
   {
      super("Formatting options");
      formatSettings = settings;
      this.onApply = onApply;
      
      editorPane = pane;

      URL url = ImageResourceLoader.class.getResource("configure_format.png");
      if(url != null)
      {
         putValue(SMALL_ICON, new ImageIcon(url));
      }
      putValue(SHORT_DESCRIPTION, "Formatting options");
   }

   /**
    * Copies the current settings into a new value object, so pressing Cancel leaves formatSettings
    * unchanged.
    */
   public final void actionPerformed(ActionEvent e)
   {
      FormatPopupVO vo = new FormatPopupVO();
      vo.maxLineLength = formatSettings.columnWidth;
      vo.indentSize = formatSettings.indentSize;
      // indentMode is filled from wrapLines and written back to wrapLines on OK. The radio buttons
      // treat 0 as spaces and 1 as tabs.
      vo.indentMode = formatSettings.wrapLines;
      
      //display info about linesizes
      String m ="This settings will be used by the XML formatter.\n" +
                  "The line size will be used to insert linebreaks before attributes.\n" +
                  "If you supply a very small line size then every attribute will be written on a new line.\n" +
                  "This will improve the readability for xml that contain elements with many attributes";
      vo.linePrefix = m;

      //create the popup
      IndentSettingsPopup dialog = new IndentSettingsPopup(Frame.getInstance(), "XML Format options", true,vo);
      
      //pack a JPanel in it
      JPanel panel = new JPanel();
      panel.setPreferredSize(new Dimension(600, 240));

      //create the panel holding the input fields
      JPanel centerPanel = new JPanel(new RowColumnLayout());

      //add the information textpane
      JTextPane l = new JTextPane();
      l.setText(dialog.settings.linePrefix);
      l.setPreferredSize(new Dimension(580, 100));
      l.setEditable(false);
      l.setBackground(new JLabel().getBackground());
      l.setBorder(new TitledBorder("Information"));
      panel.add(l);

      //add the maxlinelength
      centerPanel.add(new JLabel("Line size"), RowColumnLayout.LEADING);
      
      // The number is turned into field text by string concatenation.
      dialog.indentField.setText(dialog.settings.maxLineLength + "");
      centerPanel.add(dialog.indentField);
      JPanel panel1 = new JPanel();
      panel1.setPreferredSize(new Dimension(360, 20));
      centerPanel.add(panel1);

      //add the indent width
      centerPanel.add(new JLabel("Indent width"), RowColumnLayout.LEADING);
      
      dialog.tabField.setText(dialog.settings.indentSize + "");
      centerPanel.add(dialog.tabField);

      //add the indentMode
      centerPanel.add(new JLabel("Indent type"), RowColumnLayout.LEADING);
      
      ButtonGroup bg = new ButtonGroup();
      bg.add(dialog.spacesButton);
      bg.add(dialog.tabsButton);
      // Only the values 0 and 1 select a button. Any other indentMode leaves both buttons
      // unselected. The ButtonGroup keeps at most one selected.
      dialog.spacesButton.setSelected(dialog.settings.indentMode == 0);
      dialog.tabsButton.setSelected(dialog.settings.indentMode == 1);
      centerPanel.add(dialog.spacesButton);
      centerPanel.add(dialog.tabsButton);
      
      //add centerPanel to panel
      panel.add(centerPanel);
      
      //set this panel
      dialog.setCenter(panel);

      //init the listener
      dialog.addOkActionListener(new LineWidthApplyListener(dialog));
      dialog.addCancelActionListener(new DialogCancelListener(dialog));

      //center the dialog
      dialog.center();
      // The window close button does nothing. Only the OK and Cancel listeners end the dialog.
      dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      // Pressing Enter in the dialog triggers the OK button.
      dialog.getRootPane().setDefaultButton(dialog.btOk);
      // The focus request is queued so it runs once the dialog is showing. The code after
      // setVisible reads the outcome, so the dialog has to block until it closes.
      SwingUtilities.invokeLater(new FocusDialogRunnable(dialog));
      dialog.setVisible(true);

      //extract the user input and use it
      FormatPopupVO data = dialog.settings;
      if (vo.isActionOk())
      {
         formatSettings.columnWidth = vo.maxLineLength;
         formatSettings.indentSize = vo.indentSize;
         formatSettings.wrapLines = vo.indentMode;

         // The editor pane is optional. Without it, only formatSettings and the format action are
         // updated.
         if (editorPane != null)
         {
            editorPane.putClientProperty("formatOptions",formatSettings);
            // Tab characters in the document are drawn with the chosen indent width.
            editorPane.getDocument().putProperty(PlainDocument.tabSizeAttribute, formatSettings.indentSize);
         }
         
         //activate the formattedEvent
         if(onApply.isEnabled())
         {
            // The format action is run with a null event, so its actionPerformed must not use the
            // event.
            onApply.actionPerformed(null);
         }
      }
   }
}
