package com.dd.sources;

import com.dd.gui.components.SourceComponentManager;
import com.ralravel.FileUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.EventListener;
import java.util.Hashtable;

import javax.swing.event.EventListenerList;

/**
 * Source indicates a resource. A resource is anything that can be accessed by an URL.
 * Properties can be added to a source with addProperty.
 * If the url of the Source equals null then the extensionNew defines the content type of a new document (eg xml xsd etc)
 */
public abstract class Source{
	/**
	 * A null url means the document has never been saved; getName and getToolTip then return fixed
	 * placeholder texts.
	 */
	protected URL url;
	public String contents;
	protected SourceComponentManager sourceComponentManager;
	protected String name;
	protected String toolTip;
	
	/**
	 * Hashtable rejects null keys and null values, so addProperty throws NullPointerException if
	 * either is null.
	 */
	protected Hashtable propList=new java.util.Hashtable();

	
	/**
	 * determines if the resource (eg file) is changed within an editor.
	 */
	protected boolean changed=false;
	
	/**
	 * The extension of the new source to use.
	 * This should not include the period.
	 */
	protected String extensionNew="";
	
	/**
	 * Listeners are stored under PropertyChangeListener.class, which is the only type
	 * firePropertyChange looks up.
	 */
	protected EventListenerList listenerList = new EventListenerList();
	
	
	public Source(){
		
	}
	
	public Source(URL url){
		setUrl(url);
	}
	/**
	 * A null file leaves url null. If the URL cannot be built, the stack trace is printed and url
	 * also stays null.
	 */
	public Source(File sourceFile){
		if(sourceFile!=null){
			
			try {
				setUrl(sourceFile.toURI().toURL());
			} catch (MalformedURLException ex) {
				ex.printStackTrace();
			}
		}
	}
	
	
	
	public void setFile(File sourceFile){
		if(sourceFile!=null){
			
			try {
				setUrl(sourceFile.toURI().toURL());
			} catch (MalformedURLException ex) {
				ex.printStackTrace();
			}
		}
	}
	public void addProperty(Object key,Object value){
		propList.put(key,value);
	}
	public Object getProperty(Object key){
		return propList.get(key);
	}
	/**
	 * @return is this resource a file?
	 */
	public boolean isFile(){
		// Only the "file" protocol counts. A null url, a jar URL or a web URL all return false.
		if(url!=null&&url.getProtocol()!=null&&url.getProtocol().equals("file")){
			return true;
		}else {
			return false;
		}	
	}
	
	/**
	 * returns the file of the resource
	 * the file is resolved by using url.toURI but when fails then file is resolved using url.getFile
	 * @return the file of the url, or null if there is no url
	 */
	public File getFile(){
		// The fallback path comes straight from url.getFile(), so escapes such as %20 are not
		// decoded.
		File f=null;
		if(url!=null){
			
			try{
				
					f=FileUtils.uriToFile(url.toURI());
			}catch (Exception ex){
				System.out.println("Error getting file from Source :"+ex);
				System.out.println("URL.toURI failed for URL :"+url.toString());
				System.out.println("File will be resolved by using url.getFile() instead url.toURI");
				f=new File(url.getFile());
			}
		
		}
		return f;
	}
	/**
	 * Has the contents of this resource (eg file) been changed.
	 * @return true if the resource is changed else the resource is unchanged
	 */
	public boolean isChanged(){
		return changed;
	}
	public String getContents(){
				
		// Contents are fetched once and then cached. After setContents or a first fetch, the URL
		// is not read again, even if the fetch failed and left an empty string.
		if(contents==null){
			contents=fetchURL(url);
		}
		return contents;
	}
	
	public void setContents(String contents) {
		this.contents = contents;
	}
	private String read(File sourceFile) throws IOException {
		BufferedReader bufferedreader = new BufferedReader(new FileReader(sourceFile));
		StringBuffer buffer = new StringBuffer();
		String s;
		while ((s = bufferedreader.readLine()) != null)
			buffer.append(s);
		bufferedreader.close();
		return buffer.toString();
	}
	/**
	 * println rewrites every line end to the platform separator and adds one after the last line.
	 * On an I/O error, the text read so far is returned.
	 */
	private String fetchURL(URL src) {
		StringWriter swriter = new StringWriter();
		PrintWriter pwriter = new PrintWriter(swriter);
		try {
			InputStream stream = (InputStream) src.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
			try {
				String line;
				while ((line = reader.readLine()) != null)
					pwriter.println(line);
			} finally {
				reader.close();
			}
		} catch (MalformedURLException murle) {
			murle.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		return swriter.toString();
	}
	/**
	 * Order of precedence: an explicitly set name, then a name derived from the URL, then
	 * "Untitled".
	 */
	public String getName(){
		if(name!=null){
			
			return name;
		}else if(url!=null){
			String retName=null;
			if(url.getProtocol().equals("file")){
				// The name of the file that getFile resolves, so "%20" is a space and "+" stays.
				retName = getFile().getName();
				return retName;
			}else{
				int index;
				/*
				 * TODO getting proper filename for web url's is not handled yet.
				 * this is really a hack to handle jar
				 * when using jar you have an url like jar:file:/some/parent/dir/if/any/myjar.jar!/pathinsidejar/file.xml
				 */
				if(url.getProtocol().toString().startsWith("jar")){
					// Keeps only the text after the last slash. For example,
					// jar:file:/a/b.jar!/x/file.xml gives "file.xml".
					index=url.toExternalForm().lastIndexOf("/");
					retName=url.toExternalForm().substring(index+1);
				}else{
					retName=url.toExternalForm();
				}
				try {
					retName=URLDecoder.decode(retName, "UTF-8");
					return retName;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				return retName;
			}
		}else{
			return "Untitled";//if no Url is found, the document has not been saved
		}
		
	}
	/**
	 * get the tool tip
	 */
	public String getToolTip(){
		// Same precedence as getName, but a file URL yields the absolute decoded path and other
		// URLs yield the whole decoded URL.
		if(toolTip!=null){
			return toolTip;
		}else if(url!=null){
			String retName=null;
			if(url.getProtocol().equals("file")){
				retName = getFile().getAbsolutePath();
				return retName;
			}else {
				
				
				try {
					retName=URLDecoder.decode(url.toString(), "UTF-8");
					return retName;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					return url.toString();
				}
				
			}
		}else{
			return "Document is not saved yet";//if no Url is found, the document has not been saved
		}
		
	}
	
	/**
	 *set sourcefile
	 */
	public void setSourceFile(File someFile){
		// Unlike setFile, this has no null check, so someFile must not be null.
		try {
			
			setUrl(someFile.toURI().toURL());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
		
	}
	public File getSourceFile(){
		if(isFile()){
			// The path is resolved the same way as in getFile.
			return getFile();
		}else {
			return null;
		}
		
	}
	public URL getUrl() {
		return url;
	}
	/**
	 * When setting a new url the property change listeners are notified.
	 * @param url
	 */
	public void setUrl(URL url) {
		// The old value is always passed as null, so every call notifies listeners, even when the
		// URL is the same.
		this.url = url;
		firePropertyChange("url",null,url);
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setToolTip(String toolTip) {
		this.toolTip = toolTip;
	}
	public SourceComponentManager getSourceComponentManager() {
		return sourceComponentManager;
	}

	public void setSourceComponentManager(SourceComponentManager manager) {
		sourceComponentManager = manager;
	}
	
	/**
	 * add a propertyChangeListener. The event source will be
	 * this object.
	 * @param listener   the PropertyChangeListener to be added
	 */
	public void addChangeListener(PropertyChangeListener listener) {
    listenerList.add(PropertyChangeListener.class, listener);
	}
	
	public void removePropertyChangeListener(PropertyChangeListener l) {
		listenerList.remove(PropertyChangeListener.class, l);

	}
	public EventListener[] getListeners(Class listenerType){
		return listenerList.getListeners(listenerType);
	}
	
	
	// Notify all listeners that have registered interest for
	// notification on this event type.
	protected void firePropertyChange(String propertyName,Object oldValue,Object newValue) {
		// Guaranteed to return a non-null array
		EventListener[] eventListeners = listenerList.getListeners(PropertyChangeListener.class);
		
		for (int i = 0; i < eventListeners.length; i++) {
			PropertyChangeListener listener=(PropertyChangeListener) eventListeners[i];
			listener.propertyChange(new PropertyChangeEvent(this,propertyName,oldValue,newValue));
		}
	}

	/**
	 * The event always carries FALSE to TRUE, even when b is false. Listeners must read
	 * isChanged() to get the real state.
	 */
	public void setChanged(boolean b) {
		changed = b;
		firePropertyChange("changed",Boolean.FALSE,Boolean.TRUE);
	}
	
	/**
	 * returns the extension for the new source
	 * An example for XML the extension = "xml"
	 */
	public String getExtensionNew() {
		return extensionNew;
	}

	/**
	 * The extension of the new source to use
	 * This should not include the period.
	 * @param extensionNew The extensionNew to set.
	 */
	public void setExtensionNew(String extensionNew) {
		this.extensionNew = extensionNew;
	}
}
