/*
 * Text-file handler plugged into the frame: it creates, opens, saves and reloads plain text
 * documents as TextSource objects shown in a tab. Opening checks the file size, asks for encoding
 * and line ending through a dialog, then setupTabbedFrame wraps the source in a
 * SourceComponentManager with a TextSourceTab at index 1 and registers it with the Frame
 * singleton. save and saveAs act on whichever manager the Frame currently returns, and both end in
 * writeTextToFile, which writes the Swing document through a JEditorPane with the chosen encoding,
 * optional UTF-8 BOM and end-of-line string. The changed flag is cleared only after a successful
 * write.
 */
package com.dd.text;

import com.dd.gui.components.Frame;
import com.dd.gui.components.SourceComponentManager;
import com.dd.handler.ContentEditor;
import com.dd.resources.html.HTMLResourceLoader;
import com.dd.resources.images.ImageResourceLoader;
import com.dd.sources.Source;
import com.ralravel.EditorTab;
import com.ralravel.DocumentSettings;
import com.ralravel.EncodingPreviewDialog;
import com.ralravel.NodeSchemaSource;
import com.ralravel.OptionsAction;
import com.ralravel.OverwriteFileChooser;
import com.ralravel.Settings;
import com.ralravel.SourceSettings;
import com.ralravel.TextFileFilter;
import com.ralravel.TextSourceTab;
import com.ralravel.xmlspear.Preferences;

import java.awt.BorderLayout;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.text.Document;

public class TextHandler extends ContentEditor {
	public static String provider="ExampleVendor";
	public static final String name="Text Editor";
	public static final String version="2.00";
	public static final String versionDate="2007/09/21";

	/**
	 * Extensions this handler opens, returned by getHandledExtensions; handledNewExtensions lists
	 * the ones offered for new documents.
	 */
	public final String[] handledExtensions={"txt","ini","properties","log","bat","sh"};
	public final String[] handledNewExtensions={"txt"};
	
	
	public TextHandler(Frame frame) {
		super(frame);
	}

	/**
	 * Creates an unsaved source with no URL; the empty contents keep getContents from trying to
	 * fetch a null URL, and the requested extension is recorded on the source.
	 */
	@Override
	public void newDoc(String extension) {
		TextSource source=new TextSource(null);
		source.setContents("");
		source.setExtensionNew(extension);
		setupTabbedFrame(source);
	}
	/**
	 * @return false if the action is cancelled (to open) when the sourcefile has a length that is too large
	 */
	public boolean checkSize(File sourceFile) {
		
		// A null file, or one at or below Settings.maxTextFileSize, goes straight to true; only
		// larger files get the human-readable size and the confirm dialog.
		if(sourceFile!=null&&sourceFile.length()>Settings.maxTextFileSize){
			
			StringBuffer filesize=new StringBuffer();
			
			// divide(divisor, roundingMode) keeps this scale of 2, so 1536 bytes shows as
			// 1536.00/1024 = 1.50 KB and 3145728 bytes as 3.00 MB.
			BigDecimal test=(BigDecimal.valueOf(sourceFile.length())).setScale(2,BigDecimal.ROUND_HALF_UP);//round the decimal at 2 digits
			if(sourceFile.length()<1024){
				filesize.append(sourceFile.length());
				filesize.append(" bytes");
				
			}else if(sourceFile.length()<1048576){
				filesize.append(test.divide(BigDecimal.valueOf(1024),BigDecimal.ROUND_HALF_UP));
				filesize.append(" KB");
				filesize.append(" (");
				filesize.append(sourceFile.length());
				filesize.append(" bytes");
				filesize.append(")");
			}else if(sourceFile.length()<1073741824){
				filesize.append(test.divide(BigDecimal.valueOf(1048576),BigDecimal.ROUND_HALF_UP));
				filesize.append(" MB");
				filesize.append(" (");
				filesize.append(sourceFile.length());
				filesize.append(" bytes");
				filesize.append(")");
			}else{
				filesize.append(test.divide(BigDecimal.valueOf(1073741824),BigDecimal.ROUND_HALF_UP));
				filesize.append(" GB");
				filesize.append(" (");
				filesize.append(sourceFile.length());
				filesize.append(" bytes");
				filesize.append(")");
			}
			
			
			// The options array makes Stop index 0 and Continue index 1, so only Continue lets the
			// open go on.
			Object[] options2 = {"Stop","Continue"};
			int n2 = JOptionPane.showOptionDialog(Frame.getInstance(),
				"\nXMLSpear is not capable for handling very big files."+
				"\nThis file is "+filesize+", which is greater than the maximum size"+
				"\nspecified in the configuration ("+Settings.maxTextFileSize+" bytes)."+
				"\nOpening and especially scrolling or editing of this file may be slow or freeze the GUI."+
				"\nIf there are any unsaved changes within XMLSpear then save them first!!"+
				"\n "+
				"\nBy the way:"+
				"\nYou can change the maximum filesize settings in the XMLSpear.properties."+
				"\nThis file is located in the XMLSpear application folder",
				"Confirm reload",
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE,
				null,     //do not use a custom Icon
				options2,  //the titles of buttons
				options2[0]); //default button title
		// The "Stop" button (index 0) and closing the dialog (-1) cancel.
		if (n2==0 || n2==JOptionPane.CLOSED_OPTION) {//Stop
			return false;

		}
		}
		return true;
	}	
	
	
	@Override
	public void open(File sourceFile) {
		// A declined size check aborts before any source or dialog is created.
		if(checkSize(sourceFile)==false){
			return;
		}	
		TextSource source=new TextSource(sourceFile);
			
		/* create a default setting to intialze the preferences dialog with the default encoding
		 * the DocumentSettings is a bit confusing because it is used for xml and text files
		 * lineSeparator stores the encoding
		 * encoding stores the filename
		 * mimeType stores the lineseperator 
		 */
		DocumentSettings settings=new DocumentSettings();
		// Choices for the encoding dialog; the first entry labels the JVM's file.encoding as the
		// system default.
		ArrayList allEncodings=new ArrayList();
		String systemEncoding="System default ("+System.getProperty("file.encoding")+")";
		allEncodings.add(systemEncoding);
		allEncodings.add("UTF-8");
		allEncodings.add("UTF-16");
		allEncodings.add("UTF-16BE");
		allEncodings.add("UTF-16LE");
		allEncodings.add("ISO-8859-1");
		allEncodings.add("ISO-8859-2");
		allEncodings.add("ISO-8859-3");
		allEncodings.add("ISO-8859-4");
		allEncodings.add("ISO-8859-5");
		allEncodings.add("ISO-8859-6");
		allEncodings.add("ISO-8859-7");
		allEncodings.add("ISO-8859-8");
		allEncodings.add("ISO-8859-9");
		allEncodings.add("US-ASCII");

		// autoSave and bookmarks are also reused here, carrying Settings.textShowEncoding and the
		// encoding list into the dialog.
		settings.autoSave=Settings.textShowEncoding;
		settings.bookmarks=allEncodings;
		settings.tabSize=0;
		settings.encoding=sourceFile.getAbsolutePath();
		
		// The platform line separator is passed in as the starting end-of-line value.
		settings.mimeType=System.getProperty("line.separator");
		
		EncodingPreviewDialog encoder=new EncodingPreviewDialog(Frame.getInstance(),"File Encoding Chooser",true,settings);
		encoder.showDialog();//action ok or action cancel set in the settings class
		// Only an OK result copies the chosen encoding, BOM flag and end of line into the source
		// and opens the tab; cancel leaves nothing open.
		if(settings.isActionOk()){
			source.setFileEncoding(settings.lineSeparator);
			source.setFileBOM(settings.writeBom);
			System.out.println(this.getClass()+" used encoding "+source.getFileEncoding());
			source.setEndOfLineString(settings.mimeType);
			System.out.println("length of endOfLineString of "+sourceFile.getAbsolutePath()+" = "+source.getEndOfLineString().length());
			setupTabbedFrame(source);
		}else{
			return;
		}

		
	}
	/**
	 * Index 1 is where saveAs later finds this tab through getSelectedComponent(1) to update its
	 * title and description.
	 */
	public void setupTabbedFrame(TextSource source) {
		SourceComponentManager projectComponentManager=new SourceComponentManager(this,source);
		projectComponentManager.addComponentAt(new TextSourceTab(projectComponentManager,source),1);
		
		Frame.getInstance().addComponentManager(projectComponentManager);

	}
	
	@Override
	public void save() {
		// Acts on the Frame's current manager, whose source must be a TextSource or the cast
		// fails.
		SourceComponentManager componentManager=Frame.getInstance().getComponentManager();
		TextSource source=(TextSource)componentManager.getSource();
		// A source without a file URL, such as a new document, has no path to write to, so the
		// user picks one in saveAs.
		if(!source.isFile()){
			saveAs();
			return;
		}
		
		// The encoding, BOM flag and end of line set when opening or last saving are reused;
		// changed is cleared only on success, so a failed write keeps the document marked as
		// changed.
		boolean wasSaved=writeTextToFile(source.getFile(),source.getTextDocument(),source.getFileEncoding(),source.isFileBOM(),source.getEndOfLineString());
		if(wasSaved){
			source.setChanged(false);	
		}
		
	}

	@Override
	public void saveAs() {
		SourceComponentManager componentManager=Frame.getInstance().getComponentManager();
		TextSource source=(TextSource)componentManager.getSource();
	
		OverwriteFileChooser fileChooser=new OverwriteFileChooser();
		fileChooser.setDialogTitle("Save As...");
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);	
		fileChooser.addChoosableFileFilter(new TextFileFilter());
		
		// The chooser starts on the current file if any, otherwise on the remembered directory
		// when it exists and is readable; any failure there is ignored and the default directory
		// is kept.
		if(source.getFile()!=null){
			fileChooser.setSelectedFile(source.getFile());
		}else if(Preferences.getLastDirectory()!=null){
			try {
				File test=new File(Preferences.getLastDirectory());
				if(test!=null&&(test.exists())&&(test.canRead())){
					fileChooser.setCurrentDirectory(test);
				}
			
			} catch(Exception e){
			}catch (Throwable e) {
			}
		}

		
		// The accessory button runs OptionsAction on the source; its options field is read after
		// the dialog closes to get encoding, BOM and end of line.
		JPanel buttonPanel=new JPanel(new BorderLayout());
		OptionsAction optionsAction=new OptionsAction(source);
		buttonPanel.add(new JButton(optionsAction),"South");
		buttonPanel.add(new JPanel(),"Center");//JPanel may have other components
		fileChooser.setAccessory(buttonPanel);
		
		
		int returnVal =fileChooser.showSaveDialog(Frame.getInstance());
		if(returnVal==JFileChooser.APPROVE_OPTION){
			if(fileChooser.getSelectedFile()!=null){	
				if(fileChooser.getSelectedFile().exists()){
					/*
					 * Confirm replace
					 * if a file with the same name exists and it should be replaced
					 * but the source filename is not equal to the filename to be replaced
					 * then the confirm replace should be shown.
					 */
					if(source.getFile()==null||!(source.getFile().getAbsolutePath().equals(fileChooser.getSelectedFile().getAbsolutePath()))){
						// Replacing only asks when the chosen file is not this source's own file;
						// Cancel is index 0 and is the only answer that stops the save.
						Object[] options = {"Cancel","Replace"};
						int n = JOptionPane.showOptionDialog(Frame.getInstance(),
								"A file with the same name already exists. If you choose to replace it, the contents will be overwritten",
								"Replace alert",
								JOptionPane.YES_NO_CANCEL_OPTION,
								JOptionPane.WARNING_MESSAGE,
								null,     //do not use a custom Icon
								options,  //the titles of buttons
								options[1]); //default button title
						if (n==0) {
							return;

						}
					}
				}
				
				// The parent folder is remembered so the next chooser without a current file opens
				// there.
				if(fileChooser.getSelectedFile().getParentFile()!=null){
					Preferences.setLastDirectory(fileChooser.getSelectedFile().getParentFile().getAbsolutePath());
				}
			}
			SourceSettings option=optionsAction.options;
			boolean saved=false;
			
			// writeHeader is used as the BOM flag and outputPath as the end-of-line string.
			saved=writeTextToFile(fileChooser.getSelectedFile(),source.getTextDocument(),option.encoding,option.writeHeader,option.outputPath);
						
			
			// Only a successful write moves the source to the new file and adopts the new options.
			if(saved){
				// setSourceFile fires a url property change to the source's listeners.
				source.setSourceFile(fileChooser.getSelectedFile());
				source.setFileEncoding(option.encoding);
				source.setFileBOM(option.writeHeader);
				source.setEndOfLineString(option.outputPath);
				System.out.println(this.getClass() +" saveAs");
				System.out.println(fileChooser.getSelectedFile().getAbsolutePath()+" succesfully saved");
				
				printFileProps(source);
				
				EditorTab untitledAction=componentManager.getSelectedComponent(1);
				// Clearing name and tool tip makes getName and getToolTip derive from the new URL,
				// so the tab title becomes the new file name.
				source.setName(null);
				source.setToolTip(null);
				source.setChanged(false);
				untitledAction.setTitle(source.getName());
				untitledAction.setDescription(fileChooser.getSelectedFile().getAbsolutePath());
				
			}

		}
	}
	private void printFileProps(TextSource source) {
		System.out.println("encoding  + "+source.getFileEncoding());
		System.out.println("BOM used = "+source.isFileBOM());
		// CRLF is tested before LF because a string ending in \r\n also ends with \n.
		if(source.getEndOfLineString().endsWith("\r\n")){
			System.out.println("lineseparator  = CRLF");
		}else if(source.getEndOfLineString().endsWith("\n")){
			System.out.println("lineseparator  = LF");
		}else if(source.getEndOfLineString().endsWith("\r")){
			System.out.println("lineseparator  = CR");
		}
	}
	
	private void printDocumentProps(Document document) {
		if(document==null){
			return;
		}
		// __EndOfLine__ is the Swing DefaultEditorKit end-of-line property; values other than the
		// three known ones are printed as they are.
		if(document.getProperty("__EndOfLine__")==null){
			System.out.println("lineseparator  = null");
		}else if(document.getProperty("__EndOfLine__").equals("\r\n")){
			System.out.println("lineseparator  = CRLF");
		}else if(document.getProperty("__EndOfLine__").equals("\n")){
			System.out.println("lineseparator  = LF");
		}else if(document.getProperty("__EndOfLine__").equals("\r")){
			System.out.println("lineseparator  = CR");
		}else{
			System.out.println("lineseparator  = "+document.getProperty("__EndOfLine__"));
		}
	}
	
	private String setExtension(File file,String extension) {
		String ret=file.getPath();
		String fileName=file.getName();
		int dotIndex=fileName.lastIndexOf('.');
		// The path is kept when the name has a dot that is neither first nor last: notes.txt
		// stays, notes becomes notes.txt, .profile becomes .profile.txt and a. becomes a..txt.
		if(dotIndex>0&&dotIndex<fileName.length()-1){
			return ret;
		}
		return ret+"."+extension;
	}
	

	/**
	 * FileWriter uses the platform default charset. Any IOException, also one PrintWriter records
	 * while printing, flushing or closing, is reported only by returning false.
	 */
	public static boolean writeFile(File file, String content) {
		try {
			PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(file)));
			pw.print(content);
			pw.flush();
			pw.close();
			return !pw.checkError();
		} catch (IOException e) {
			return false;
		}
	}

	/*
	 * Writes the document with the given encoding and end of line sequence.
	 * When bom is set and the encoding is UTF-8, the UTF-8 byte order mark
	 * (the 3 bytes -17 -69 -65) is written first.
	 * Afterwards the end of line property of the document is reset to "\n".
	 */
	private boolean writeTextToFile(File file, Document doc,String encoding,boolean bom,String sourceName) {
		
		boolean success=true;
		
		// A throwaway JEditorPane supplies the editor kit whose write converts the document text
		// and emits line ends from the document's __EndOfLine__ property.
		JEditorPane editor=new JEditorPane();
		editor.setDocument(doc);

		FileOutputStream fos=null;
		BufferedWriter writer=null;
		try {
			fos=new FileOutputStream(file);
			// The BOM goes to the raw stream before the encoding writer wraps it, so it precedes
			// all encoded text; with any other encoding the flag has no effect.
			if(bom&&encoding.equals("UTF-8")){
				System.out.println(this.getClass() +" write BOM in output");
				byte[] bytes=new byte[3];
					bytes[0]=-17;
					bytes[1]=-69;
					bytes[2]=-65;
					
				fos.write(bytes);
			}
			// An unknown encoding name throws UnsupportedEncodingException, an IOException, so the
			// method returns false.
			writer=new BufferedWriter(new OutputStreamWriter(fos,encoding));
			doc.putProperty("__EndOfLine__",sourceName);
			editor.write(writer);
		} catch (IOException ex){
			ex.printStackTrace();
			success=false;
		}finally {
			doc.putProperty("__EndOfLine__","\n");
			// Giving the throwaway pane a fresh default document detaches doc from it once writing
			// is done.
			editor.setDocument(editor.getEditorKit().createDefaultDocument());
			// Close errors are swallowed, including the NullPointerException when the writer or
			// stream was never opened.
			try {
				writer.close();
			} catch(Exception ex){
			}
			try{
				 fos.close();
			} catch(Exception ex){
			}
		}
		return success;
	}
	
	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getVersion() {
		return version;
	}

	@Override
	public String getVersionDate() {
		return versionDate;
	}

	@Override
	public String getProvider() {
		return provider;
	}

	@Override
	public URL getMoreInfo() {
		// Looked up relative to HTMLResourceLoader's package, so the page must sit beside that
		// class; the result is null if it is absent.
		return HTMLResourceLoader.class.getResource("TextHandler.html");
	}

	@Override
	public String getContentTypeDescription() {
		return "text";
	}

	@Override
	public String[] getHandledExtensions() {
		return handledExtensions;
	}

	@Override
	public ImageIcon getContentIcon() {
		// The icon is loaded relative to ImageResourceLoader's package.
		return new ImageIcon(ImageResourceLoader.class.getResource("textObject.gif"));
	}

	@Override
	public void open(Source source) {
		
		// Any source that is not a TextSource makes this cast throw ClassCastException.
		setupTabbedFrame((TextSource)source);
	}

	@Override
	public Source getSource() {
		// The result is a blank source with no URL.
		return new TextSource((File)null);
	}
	
	
	@Override
	public void reload() {
		
		SourceComponentManager componentManager;
		
		// Nothing happens without an open document or for a source that has no URL yet.
		if (Frame.getInstance().getComponentManager()==null) {
			return;
		}
		componentManager = Frame.getInstance().getComponentManager();
		Source source=componentManager.getSource();
		
		if(source.getUrl()==null){
			return;
		}
		// Only a changed document asks first; choosing No (index 1) keeps the edits and skips the
		// reload.
		if(source.isChanged()){
			Object[] options = {"Yes","No"};
			int n = JOptionPane.showOptionDialog(Frame.getInstance(),
					"Reload document from "+source.getUrl()+". \nAll changes will be lost!!",
					"Confirm reload",
					JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE,
					null,     //do not use a custom Icon
					options,  //the titles of buttons
					options[0]); //default button title
			if (n==JOptionPane.NO_OPTION) {
				return;

			}
		}
		//notify the listeners of the component manager to reload
		Frame.getInstance().getComponentManager().fireEvent(new NodeSchemaSource(null,0));
	}

	@Override
	public String[] getHandeldNewExtensions() {
		return handledNewExtensions;
	}

	@Override
	public String getExtensionDescription(String extension) {
		// Matching uses endsWith, so any extension ending in txt, not just txt itself, is
		// described as Text File; null and others give an empty string.
		if(extension==null)return "";
		if(extension.endsWith("txt")) return "Text File";
		return ""; 
	}

	@Override
	public ImageIcon getExtensionIcon(String extension) {
		// Same endsWith match as getExtensionDescription; null and non-matching extensions give no
		// icon.
		if(extension==null)return null;
		if(extension.endsWith("txt")) return new ImageIcon(ImageResourceLoader.class.getResource("textObject.gif"));
		return null;
	}


	



}
