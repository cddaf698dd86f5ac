/*
 * Shows a modal dialog that previews the start of a file and lets the user pick the encoding used
 * to read it. showDialog guesses the encoding with detectEncoding, which checks byte marks, then a
 * binary plist header, then an encoding= declaration in the text. It then fills the combo from
 * settings.bookmarks and lays out the preview pane. When the settings allow, it skips the dialog
 * and stores the detected line separator in settings.mimeType; otherwise it blocks until the
 * dialog closes. readPreview and detectLineSeparator share plistFile, a converted copy of a binary
 * plist that is made once and reused.
 */
package com.ralravel;

import com.dd.gui.popup.Popup;
import com.dd.gui.popup.PopupVO;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;

public final class EncodingPreviewDialog extends Popup {

   /**
    * Supplies the file path (held in its encoding field) and the encoding list in bookmarks. It
    * also carries the flags that detection and showDialog read and write: writeBom, defaultText,
    * autoSave, lineSeparator, file and mimeType.
    */
   DocumentSettings settings = null;
   /**
    * Converted copy of a binary plist, created once by readPreview or detectLineSeparator and then
    * reused by both and by showDialog.
    */
   File plistFile = null;

   public EncodingPreviewDialog(JFrame frame, final String title, boolean modal,
           DocumentSettings settings) {
      //modal
      super(frame, title, true);
      this.settings = settings;
      JLabel northLabel = new JLabel();
      String htmlFormat = "<html><body style=\"width:300px\">"
              + "<font color=gray size=+2><center>preview</center></font>"
              + "<p style=\"margin:10px \"> The panel shows the content "
              + "(first 1KB) of the file. The most likely encoding is "
              + "automatically choosen by the program."
              + "Just enter to open the editor. Only advanced users "
              + "that want to solve encoding problems will try other settings."
              + "</p></body></html>";
      northLabel.setPreferredSize(new Dimension(380, 120));
      northLabel.setText(htmlFormat);
      setNorth(northLabel);

   }

   /**
    * Builds the encoding preview. Returns the settings without showing the
    * dialog when the file type can be opened directly.
    */
   public final PopupVO showDialog() {

      JTextPane preview = new JTextPane();

      JPanel centerPanel = new JPanel();
      centerPanel.setLayout(new GridBagLayout());
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      //two cells
      JPanel encodingHeader = new JPanel();
      Dimension dim = new Dimension(380, 60);
      encodingHeader.setPreferredSize(dim);
      JLabel encodingLabel = new JLabel(
              "File Encoding");
      // Integer division gives the label a third of the 380-pixel header, 126 px; the combo below
      // gets twice that, 252 px, because / binds tighter than <<.
      encodingLabel.setPreferredSize(new Dimension(encodingHeader.getPreferredSize().width / 3, 30));
      encodingHeader.add(encodingLabel);

      //2.try to find encoding out of the document
      String detectedEncoding = this.detectEncoding(new File(this.settings.encoding));
      System.out.println("FindEncoding gives " + detectedEncoding);
      //load last configured values

      JComboBox encodingList = new JComboBox(new ComboListModel(this.settings.bookmarks));

      // While the combo is not editable, setSelectedItem only takes a value already in the list
      // model, so an unknown detected name is not forced in; editing is turned on only after the
      // initial choice.
      encodingList.setEditable(false);
      encodingList.setPreferredSize(new Dimension(encodingHeader.getPreferredSize().width / 3 << 1, 30));
      // The listener is registered with the preview pane before the initial selection below, so
      // that selection can already reach it.
      encodingList.addActionListener(new EncodingChangeListener(this, preview));

      encodingHeader.add(encodingList);
      // With no detection, the combo falls back to the index stored in settings.tabSize. A
      // detected name equal, ignoring case, to the platform's file.encoding picks entry 0, and any
      // other name is selected by value.
      if (detectedEncoding == null) {
         //get the default value
         encodingList.setSelectedIndex(this.settings.tabSize);
      } else {
         //select detected encoding
         // if it is in list
         if (detectedEncoding.equalsIgnoreCase(System.getProperty(
                 "file.encoding"))) {
            encodingList.setSelectedIndex(0);
         } else {
            encodingList.setSelectedItem(detectedEncoding);
         }
      }
      encodingList.setEditable(true);

      // Row 0 holds the header with little vertical weight; row 1 gives the preview all spare
      // space plus 200 px of internal padding height.
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.weighty = 0.1;
      gridBagConstraints.gridheight = 1;
      gridBagConstraints.gridx = 0;//col
      gridBagConstraints.gridy = 0;//row

      centerPanel.add(encodingHeader, gridBagConstraints);


      preview.setPreferredSize(new Dimension(380, 100));
      preview.setContentType("text/plain");
      preview.setEditable(false);
      JScrollPane pane = new JScrollPane(preview);
      pane.setVerticalScrollBarPolicy(
              ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

      gridBagConstraints.ipady = 200;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.weighty = 1.0;
      gridBagConstraints.gridx = 0;//col
      gridBagConstraints.gridy = 1;//row

      centerPanel.add(pane, gridBagConstraints);

      this.setCenter(centerPanel);

      this.addOkActionListener(new EncodingOkListener(this));
      this.addCancelActionListener(new EncodingPreviewCancelListener(this));
      // The window's close button does nothing, and the dialog ends
      // only through the OK or Cancel listeners.
      this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      this.getRootPane().setDefaultButton(btOk);

      this.center();

      // do not show on binary searchound extension
      if (!settings.autoSave) {
         boolean auto = true;
         
         // settings.lineSeparator is compared with the same marker string that detectEncoding
         // returns for binary plists.
         if (!settings.lineSeparator.equals("Binary Proprty List")) {
            // A supported encoding skips the dialog, and any converted plist
            // left over is deleted.
            if (!FileUtils.isSupportedEncoding(settings.lineSeparator)) {
               auto = false;
            } else if (plistFile != null) {
               plistFile.delete();
            }
         } else {
            // A binary plist skips the dialog only if conversion produced a file, which then
            // becomes settings.file.
            if (plistFile == null) {
               auto = false;
            } else {
               settings.file = plistFile;
            }
         }
         
         if (auto) {
            settings.setAction(true);
            // The file path and the encoding name go to detectLineSeparator; a null result, when
            // no line break is found or reading fails, leaves mimeType unchanged.
            String mineType = detectLineSeparator(settings.encoding, settings.lineSeparator);
            if (mineType != null) {
               settings.mimeType = mineType;
            }

            return settings;
         }
      }

      // Because the dialog is modal, setVisible blocks here, and the settings are returned only
      // after the dialog closes.
      this.setVisible(true);
      return settings;
   }

   /**
    * Reads the file in the given encoding, up to 1024 chars per read, and stops once more than
    * 1024 are collected, adding a row of dots. For a 3000-char file, if the first read fills the
    * buffer with 1024, that is not yet over the limit, so a second read brings the total to 2048
    * and the loop ends. Any failure returns an error text instead of throwing.
    */
   public final String readPreview(final String filepath, final String encoding) {
      StringBuffer retValue = new StringBuffer();
      char[] buf = new char[1024];
      BufferedReader reader = null;
      try {
         if (encoding.equals("Binary Proprty List")) {
            // The conversion runs once; later calls reuse plistFile whatever filepath they get,
            // and a failed conversion is tried again on the next call.
            if (plistFile == null) {
               plistFile = FileUtils.convertPlist(new File(filepath));
            }
            if (plistFile == null) {
               return "Plist conevrsion failed";
            } else {
               reader = new BufferedReader(
                       new InputStreamReader(
                               new FileInputStream(plistFile),
                               "UTF-8"));
               // The converted file stays for the session and is removed only when the JVM exits
               // normally.
               plistFile.deleteOnExit();
            }
         } else {
            reader = FileUtils.newReader(new File(filepath), encoding);
         }
         int len;
         while ((len = reader.read(buf, 0, buf.length)) != -1) {
            retValue.append(new String(buf, 0, len));
            if (retValue.length() > 1024) {
               retValue.append("...............");
               break;
            }
         }
      } catch (UnsupportedEncodingException ex) {
         // The partial text is dropped, so the caller gets only the error message.
         retValue.setLength(0);
         retValue.append("Could not load file : " + ex);
      } catch (Exception ex) {
         retValue.setLength(0);
         retValue.append("Could not load file : " + ex);
      } finally {
         try {
            if (reader != null) {
               reader.close();
            }
         } catch (IOException e) {
            e.printStackTrace();
         }
      }
      return retValue.toString();
   }

   /**
    * Finds the separator after the first line. It reads that line with readLine, reopens the file,
    * skips that many characters and reads what follows. For the text abc, CR, LF, xyz the line is
    * abc, three characters are skipped, and CR then LF give CR LF; CR followed by anything else
    * gives CR alone. Returns null when the first line has no terminator or on a read error, and LF
    * when plist conversion fails.
    */
   public final String detectLineSeparator(final String filepath, final String encoding) {
      BufferedReader reader = null;
      StringBuffer retValue = null;
      try {
         if (encoding.equals("Binary Proprty List")) {
            if (plistFile == null) {
               plistFile = FileUtils.convertPlist(new File(filepath));
            }
            if (plistFile == null) {
               System.err.println("Plist conversion to get linesepartor failed");
               return "\n";
            } else {
               reader = new BufferedReader(
                       new InputStreamReader(
                               new FileInputStream(plistFile),
                               "UTF-8"));
               plistFile.deleteOnExit();
            }
         } else {
            reader = new BufferedReader(
                    new InputStreamReader(
                            new FileInputStream(filepath), encoding));
         }
         String line;
         if ((line = reader.readLine()) != null) {
            // readLine has already consumed the terminator, so the file is opened again to read it
            // raw.
            reader.close();
            //***************REALOAD THE SPECIFIED AMOUNT OF CHARACTERS
            if (encoding.equals("Binary Proprty List")) {
               reader = new BufferedReader(
                       new InputStreamReader(
                               new FileInputStream(plistFile),
                               "UTF-8"));
            } else {
               reader = new BufferedReader(
                       new InputStreamReader(
                               new FileInputStream(filepath), encoding));
            }
            // Skipping the line's length in characters lands on the terminator because both
            // readers decode the same file the same way.
            char[] buf = new char[line.length()];
            // read up to the line separator but not beyound
            reader.read(buf, 0, buf.length);
            buf = new char[1];
            int len;
            if ((len = reader.read(buf, 0, buf.length)) != -1) {
               char tmp = buf[0];
               retValue = new StringBuffer(2);
               retValue.append(tmp);
               if (tmp == '\r') {
                  if ((len = reader.read(buf, 0, buf.length)) != -1) {
                     tmp = buf[0];
                     switch (tmp) {
                        case '\n':
                           System.out.println(
                                   filepath + " has lineseparator "
                                   + "CRLF");
                           retValue.append(tmp);
                           break;
                        default:
                           //old mac
                           System.out.println(
                                   filepath + " has lineseparator "
                                   + "CR");
                     }
                  }
               } else if (tmp == '\n') {
                     System.out.println(filepath + " has lineseparator " + "unix LF");
               } else {
                  System.out.println(filepath + " expected LF but found = " + tmp);
                  retValue = null;
               }
            }
         }
         
      } catch (UnsupportedEncodingException ex) {
         ex.printStackTrace();
      } catch (Exception ex) {
         ex.printStackTrace();
      } finally {
         try {
            if (reader != null) {
               reader.close();
            }
         } catch (IOException e) {
            e.printStackTrace();
         }
      }
      if (retValue != null) {
         return retValue.toString();
      } else {
         return null;
      }
   }

   //try to detect
   private String detectEncoding(File file) {
      // The byte checks run in turn and a later hit overwrites an earlier one. FF FE 3C 00 stays
      // UTF-16 with writeBom set, while 3C 00 3F 00, which has no mark, becomes UTF-16LE because
      // its second byte is zero; a first byte of zero gives UTF-16BE.
      String ret = null;
      //add byte check
      if (hasUtf8Bom(file)) {
         settings.writeBom = true;
         ret = "UTF-8";
      }
      if (hasUtf16Bom(file)) {
         settings.writeBom = true;
         ret = "UTF-16";
      }
      if (hasUtf16BeBom(file)) {
         ret = "UTF-16BE";
      }


      if (hasUtf16LeBom(file)) {
         ret = "UTF-16LE";
      }

      // A binary plist returns at once with the marker name, skipping the declaration search, and
      // records UTF-8 as defaultText.
      if (isBinaryPlist(file)) {
         ret = "Binary Proprty List";
         settings.defaultText = "UTF-8";
         return ret;
      }

      // The opening text is read in the platform default encoding to look for a declaration such
      // as encoding="utf-8" in an XML header.
      String preview = readPreview(file.getAbsolutePath(), System.getProperty("file.encoding"));
      int start, end;
      String enc = null;
      boolean known = false;

      // indexOf must be above 0, so a declaration at the very start of the text is ignored. The
      // character after encoding= is taken as the quote, and the name runs to the next such quote,
      // so encoding="utf-8" yields utf-8.
      if (preview != null && (start = preview.indexOf("encoding=")) > 0) {
         start += "encoding=".length();
         //length of fetched line must be greater than enc=""
         if (preview.length() > start + 2) {
            //limiter either ' or "
            String limiter = preview.substring(start, start + 1);
            if ((end = preview.substring(start + 1).indexOf(limiter)) >= 0) {
               enc = preview.substring(start + 1, start + 1 + end);
            }
         }
      }
      // Names of three characters or fewer are ignored. The list is searched from index 1 without
      // regard to case, and its spelling is kept; an unknown name is appended to bookmarks. The
      // name becomes the result only if the byte checks found nothing.
      if (enc != null && enc.length() > 3) {
         for (int i = 1; i < settings.bookmarks.size(); i++) {
            if (enc.equalsIgnoreCase((String) settings.bookmarks.get(i))) {
               known = true;
               // geh sicher das naming übernommen wird.
               // es gibt sowohl utf-8 als auch UTF-8 als auch utf8 und UTF8
               enc = (String) settings.bookmarks.get(i);
               break;
            }
         }
         settings.defaultText = enc;
         if (!known) {
            settings.bookmarks.add(enc);
         }
         if (ret == null) {
            ret = enc;
         }
      }
      return ret;
   }

   /**
    * True only when the file is longer than three bytes and starts with EF BB BF, so a file
    * holding just the mark gives false; a missing file prints its trace and gives false.
    */
   private static boolean hasUtf8Bom(File p_file) {
      FileInputStream iStrm = null;
      byte[] bytes = null; // Holds the bytes of the file-marker.
      bytes = new byte[3];
      try {
         iStrm = new FileInputStream(p_file);
         if (p_file.length() > bytes.length) {
            try {
               iStrm.read(bytes);
               // Bom found.
               if (toHex(bytes).equals("EFBBBF")) {
                  return true;
               }
            } catch (IOException e) {
               e.printStackTrace();
            }


         }
      } catch (FileNotFoundException e) {
         e.printStackTrace();
      } finally {
         try {
            if (iStrm != null) {
               iStrm.close();
            }
         } catch (IOException e) {
         // should never happen
         }
      }
      // No bom found.
      return false;
   }

   /**
    * True when the first two bytes are FE FF or FF FE and the file has more than two bytes.
    */
   private static boolean hasUtf16Bom(File p_file) {

      FileInputStream iStrm = null;
      byte[] bytes = null; // Holds the bytes of the file-marker.
      bytes = new byte[2];
      try {
         iStrm = new FileInputStream(p_file);
         if (p_file.length() > bytes.length) {
            try {
               iStrm.read(bytes);
               // Bom found.
               if (toHex(bytes).equals("FEFF") || toHex(bytes).equals("FFFE")) {
                  return true;
               }
            } catch (IOException e) {
               e.printStackTrace();
            }

         }
      } catch (FileNotFoundException e) {
         e.printStackTrace();
      } finally {
         try {
            if (iStrm != null) {
               iStrm.close();
            }
         } catch (IOException e) {
         // should never happen
         }
      }
      // No bom found.
      return false;
   }

   /**
    * True when the first byte is zero in a file longer than one byte; no mark is needed.
    */
   private static boolean hasUtf16BeBom(File p_file) {

      FileInputStream iStrm = null;
      byte[] bytes = null; // Holds the bytes of the file-marker.
      bytes = new byte[1];
      try {
         iStrm = new FileInputStream(p_file);
         if (p_file.length() > bytes.length) {
            try {
               iStrm.read(bytes);
               if (toHex(bytes).equals("00")) {
                  return true;
               }
            } catch (IOException e) {
               e.printStackTrace();
            }

         }
      } catch (FileNotFoundException e) {
         e.printStackTrace();
      } finally {
         try {
            if (iStrm != null) {
               iStrm.close();
            }
         } catch (IOException e) {
         // should never happen
         }
      }
      return false;
   }

   /**
    * True when the second byte is zero in a file longer than two bytes.
    */
   private static boolean hasUtf16LeBom(File p_file) {

      FileInputStream iStrm = null;
      byte[] bytes = null; // Holds the bytes of the file-marker.
      bytes = new byte[2];
      try {
         iStrm = new FileInputStream(p_file);
         if (p_file.length() > bytes.length) {
            try {
               iStrm.read(bytes);
               byte[] t1 = new byte[1];
               t1[0] = bytes[1];
               if (toHex(t1).equals("00")) {
                  return true;
               }
            } catch (IOException e) {
               e.printStackTrace();
            }

         }
      } catch (FileNotFoundException e) {
         e.printStackTrace();
      } finally {
         try {
            if (iStrm != null) {
               iStrm.close();
            }
         } catch (IOException e) {
         // should never happen
         }
      }
      return false;
   }

   /**
    * True when a file longer than six bytes starts with the six ASCII characters bplist, decoded
    * with the platform charset.
    */
   private static boolean isBinaryPlist(File p_file) {

      FileInputStream iStrm = null;
      byte[] bytes = null; // Holds the bytes of the file-marker.
      bytes = new byte[6];
      try {
         iStrm = new FileInputStream(p_file);
         if (p_file.length() > bytes.length) {
            try {
               iStrm.read(bytes);
               String test = new String(bytes);
               if (test.equals("bplist")) {
                  return true;
               }
            } catch (IOException e) {
               e.printStackTrace();
            }




         }
      } catch (FileNotFoundException e) {
         e.printStackTrace();
      } finally {
         try {
            if (iStrm != null) {
               iStrm.close();
            }
         } catch (IOException e) {
         // should never happen
         }
      }
      return false;
   }

   /**
    * Turns each byte into two uppercase hex digits, high nibble first, and returns null for a null
    * or empty array.
    */
   private static String toHex(byte[] p_bytes) {
      if (p_bytes == null || p_bytes.length <= 0) {
         return null;
      }
      final String[] HEX = {"0", "1", "2", "3", "4", "5", "6",
         "7", "8", "9", "A", "B", "C", "D", "E", "F"};
      StringBuffer retVal = new StringBuffer(p_bytes.length << 1);
      // Hex conversion.
      for (int i = 0; i < p_bytes.length; i++) {
         // The byte is sign-extended before the shift, so the final mask is what keeps the index
         // in 0 to 15. For EF, the masked E0 becomes -32, shifts to 0x0FFFFFFE, casts to FE and
         // masks to E.
         retVal.append(HEX[(byte) ((byte) ((byte) (p_bytes[i] & 0xf0) >>> 4)
                 & 0x0f)]);
         retVal.append(HEX[(byte) (p_bytes[i] & 0x0f)]);
      }
      return new String(retVal);
   }
}
