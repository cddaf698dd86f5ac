package com.dd.html;

import com.dd.gui.components.Frame;
import com.dd.gui.components.SourceComponentManager;
import com.dd.handler.ContentHandler;
import com.dd.resources.html.HTMLResourceLoader;
import com.dd.resources.images.ImageResourceLoader;
import com.dd.sources.Source;
import com.ralravel.EditorTab;
import com.ralravel.HtmlFileFilter;
import com.ralravel.NodeSchemaSource;
import com.ralravel.HtmlPanel;
import com.ralravel.xmlspear.Preferences;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Opens html and htm documents from files, URLs or sources into an editor tab.
 */
public class HTMLHandler extends ContentHandler {

  // Plug in details
  public static String provider = "Acme Software";

  public static final String name = "HTML Viewer";

  public static final String version = "1.00";

  public static final String versionDate = "2005/12/08";

  // Handler details
  public final String[] handledExtensions = {
      "html", "htm" };

  public HTMLHandler(final Frame _frame) {
    super(_frame);
  }// end HTMLHandler()

  /**
   * Reads the template line by line and rejoins the lines with "\n", so every line, the last
   * included, ends in a newline. The template must be on the classpath, since a missing resource
   * gives a null URL.
   */
  public void newDoc() {
    final HTMLSource htmlSource = new HTMLSource();
    try {
      final URL defaultHTMLTemplate = HTMLResourceLoader.class
          .getResource("Untitled.html");
      BufferedReader in = new BufferedReader(new InputStreamReader(
          defaultHTMLTemplate.openStream()));
      String inputLine;
      StringBuffer defaultSourcePage = new StringBuffer();
      while ((inputLine = in.readLine()) != null) {
        defaultSourcePage.append(inputLine).append("\n");
      }// end while
      in.close();
      htmlSource.setContents(defaultSourcePage.toString());
      this.setupTabbedFrame(htmlSource);
    } catch (final MalformedURLException mue) {
      mue.printStackTrace();
    } catch (final IOException ioe) {
      ioe.printStackTrace();
    }// end try/catch
  }// end newDoc()

  // =========== PlugIn Implementation====================
  @Override
  public void open(File _file) {
    final HTMLSource htmlSource = new HTMLSource(_file);
    this.setupTabbedFrame(htmlSource);
  }// end open()

  public void open(URL pageUrl) {
    final HTMLSource htmlSource = new HTMLSource(pageUrl);
    this.setupTabbedFrame(htmlSource);
  }// end open()

  public void setupTabbedFrame(final HTMLSource _htmlSource) {
    final SourceComponentManager _container = new SourceComponentManager(this,
        _htmlSource);
    final HtmlPanel _editorTab = new HtmlPanel(_container,
        _htmlSource);
    // The editor tab goes in at index 1; saveAs retitles the component at that same index.
    _container.addComponentAt(_editorTab, 1);
    Frame.getInstance().addComponentManager(_container);
  }// end setupTabbedFrame()

  @Override
  public void reload() {
    // Acts only when a component manager is open and its source has a URL.
    if ((Frame.getInstance().getComponentManager() != null)) {
      final SourceComponentManager manager = Frame.getInstance()
          .getComponentManager();
      final Source source = manager.getSource();
      if (source.getUrl() != null) {
        Frame.getInstance().getComponentManager().fireEvent(
            new NodeSchemaSource(null, 0));
      }// end if
    }// end if
  }// end reload()

  /**
   * A file-backed source overwrites its own file; any other source falls back to Save As.
   */
  public void save() {
    final SourceComponentManager manager = Frame.getInstance()
        .getComponentManager();
    final Source source = manager.getSource();
    if (source.isFile()) {
      /* if the source is file - save to original file */
      this.writeFile(source.getSourceFile(), source);
    } else {
      /* If there has been no sourceFile set yet bring the save as popup */
      this.saveAs();
    }//end if
  }//end save()

  @Override
  public void saveAs() {
    final SourceComponentManager manager = Frame.getInstance()
        .getComponentManager();
    final Source source = manager.getSource();
    if (source != null) {
      /* Creates a save dialog starting in the last used directory */
      final JFileChooser saveDialog = new JFileChooser();
      saveDialog.setDialogTitle("Save As...");
      saveDialog.setFileSelectionMode(JFileChooser.FILES_ONLY);
      saveDialog.addChoosableFileFilter(new HtmlFileFilter());
      /* Try to set the location of the file */
      if (Preferences.getLastDirectory() != null) {
        try {
          final File lastDir = new File(Preferences.getLastDirectory());
          if (lastDir.exists() && (lastDir.canRead())) {
            saveDialog.setCurrentDirectory(lastDir);
          }//end if
        } catch (final Exception ex) {
          /* ignored silently */
        } catch (final Throwable ex) {
          /* ignored silently */
        }//end try/catch()
      }//end if
      /* Show the dialog */
      final int action = saveDialog.showSaveDialog(Frame.getInstance());
      // Only APPROVE_OPTION is handled; cancel or error leaves the source unchanged.
      switch (action) {
        case JFileChooser.APPROVE_OPTION:
          if (saveDialog.getSelectedFile() != null) {
            // The replace prompt appears when the target exists and the source has no file yet
            // or the paths differ. Saving over its own file does not prompt.
            if (saveDialog.getSelectedFile().exists()) {
              if ((source.getFile() == null) || !source.getFile().getAbsolutePath().equals(
                  saveDialog.getSelectedFile().getAbsolutePath())) {
                final Object[] options = {
                    "Cancel", "Replace"};
                final int alertOption = JOptionPane.showOptionDialog(Frame
                    .getInstance(), "A file with the same name already exists. If you choose to replace it, the contents will be overwritten", "Replace alert",
                    JOptionPane.YES_NO_CANCEL_OPTION,
                    JOptionPane.WARNING_MESSAGE, null, options, options[1]);
                // Options are ordered Cancel, Replace, so only index 0 aborts. Any other result,
                // closing the alert included, goes on to save.
                if (alertOption == 0) {
                  return;
                }// end if
              }// end if
            }// end if
            if (saveDialog.getSelectedFile().getParentFile() != null) {
              Preferences.setLastDirectory(saveDialog.getSelectedFile()
                  .getParentFile().getAbsolutePath());
            }// end if
          }// end if
          final String toSave = setExtension(saveDialog.getSelectedFile(),
              "htm");
          // The source is rebound to the new file only after the write succeeds.
          if (writeFile(new File(toSave), source)) {
            source.setSourceFile(new File(toSave));
            /* Update window title and tab title to the new savefile */
            final EditorTab toEdit = manager.getSelectedComponent(1);
            source.setName(null);
            source.setToolTip(null);
            toEdit.setTitle(source.getName());
            toEdit.setDescription(toSave);
          }//end if
          break;
      }//end switch
    }//end if
  }//end saveAs()
  /**
   * A dot after the first character and before the last counts as an extension and is kept, even a
   * non-HTML one. "page.html" and "notes.txt" stay as they are; "page" becomes "page.htm",
   * ".profile" becomes ".profile.htm", and "page." becomes "page..htm".
   */
  private String setExtension(File _toPrint, String extension) {
    String fileAddress = _toPrint.getPath();
    String fileName = _toPrint.getName();
    int extensionPos = fileName.lastIndexOf('.');
    if ((extensionPos > 0) && (extensionPos < (fileName.length() - 1))) {
      return fileAddress;
    }else{
      return fileAddress+"."+extension;
    }//end if
  }//end setExtension()

  /**
   * Writes a file from a given source at a given file
   */
  public boolean writeFile(final File writeFile, final Source _source) {
    // A null source returns false with no message; a failed write shows an alert and returns
    // false.
    try {
      if (_source != null) {
        boolean _write = writeFile(writeFile, _source.getContents());
        if (!_write) {
          JOptionPane.showMessageDialog(Frame.getInstance(), "Saving failed", "Save alert", JOptionPane.ERROR_MESSAGE);
          return false;
        } else {
          return true;
        }// end if
      } else {
        return false;
      }// end if
    } catch (final RuntimeException ex) {
      ex.printStackTrace();
      JOptionPane.showMessageDialog(Frame.getInstance(), "Saving failed", "Save alert", JOptionPane.ERROR_MESSAGE);
      return false;
    }//end try/catch()
  }//end writeFile()

  /**
   * Truncates or creates the file using the platform default charset. Returns false when
   * FileWriter cannot open the file or when PrintWriter's checkError reports an error during
   * printing, flushing or closing.
   */
  public static boolean writeFile(File file, String fileContent) {
    try {
      PrintWriter ps = new PrintWriter(new BufferedWriter(new FileWriter(file)));
      ps.print(fileContent);
      ps.flush();
      ps.close();
      return !ps.checkError();
    } catch (IOException x) {
      return false;
    }//end try/catch()
  }//end writeFile()

  // =========== End PlugIn Implementation====================

  @Override
  public String getName() {
    return name;
  }// end getName()

  @Override
  public String getVersion() {
    return version;
  }// end getVersion()

  @Override
  public String getVersionDate() {
    return versionDate;
  }// end getVersionDate()

  @Override
  public String getProvider() {
    return provider;
  }// end getProvider()

  @Override
  public URL getMoreInfo() {
    return HTMLResourceLoader.class.getResource("HTMLHandler.html");
  }// end getMoreInfo()

  @Override
  public String getContentTypeDescription() {
    return "HTML";
  }// end getContentTypeDescription()

  /**
   * Returns the array itself. Entries are lowercase without a dot, matched exactly by
   * PlugInManager.getContentHandler.
   */
  @Override
  public String[] getHandledExtensions() {
    return handledExtensions;
  }// end getHandledExtensions()

  @Override
  public ImageIcon getContentIcon() {
    return (new ImageIcon(ImageResourceLoader.class.getResource("htmlObject.gif")));
  }// end getContentIcon()

  @Override
  public void open(Source _source) {
    // Any source other than an HTMLSource throws ClassCastException here.
    this.setupTabbedFrame((HTMLSource)_source);
  }// end open()

  @Override
  public Source getSource() {
    return new HTMLSource();
  }// end getSource()

  @Override
  public String getExtensionDescription(String fileExtension) {
    if (fileExtension == null) {
      return "";
    }//end if
    // Matching uses endsWith, so "xhtml" and full names like "index.htm" also count; "html" does
    // not end with "htm" and reaches the second test.
    if (fileExtension.endsWith("htm")) {
      return "HTML File";
    } else if (fileExtension.endsWith("html")) {
      return "HTML File";
    } else {
      return "";
    }// end if
  }//end getExtensionDescription()
  
  @Override
  public ImageIcon getExtensionIcon(String fileExtension){
    // Returns null for null or unrecognised extensions.
    if (fileExtension == null) {
      return null;
    } else if (fileExtension.endsWith("htm")) {
      return (new ImageIcon(ImageResourceLoader.class.getResource("htmlObject.gif")));
    } else if (fileExtension.endsWith("html")) {
      return (new ImageIcon(ImageResourceLoader.class.getResource("htmlObject.gif")));
    } else {
      return null;
    }// end if    
  }//end getExtensionIcon()
}// end HTMLHandler
