/*
 * Keeps the application's user settings in one of two stores and gives typed getters and setters
 * for each setting. On first use, load() probes the Java user preferences node and, if that fails
 * or the CUSTOM preference API is configured, falls back to an XML document read from
 * XMLSpearPreferences.xml in the user's home directory. Every public accessor calls load() first,
 * then branches on REGISTRY_ACCESS to reach either userPrefs or prefXML, and setters call save().
 * save() writes the XML document to disk only in file mode. Lists are kept as numbered keys, and
 * the file type patterns are cached in compiled form beside their text.
 */
package com.ralravel.xmlspear;

import com.ralravel.DocumentSerializer;
import com.ralravel.PropertyFiles;
import com.ralravel.Settings;
import com.ralravel.XmlPreferences;

import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Properties;
import java.util.prefs.BackingStoreException;
import java.util.regex.Pattern;

/**
 * Application preferences.
 * - first registry preferences will be used, if not accessible then preferences will be saved to XML file
 */

public class Preferences {

  /**
   * Node from the Java preferences API; it is set only by load() and used only while
   * REGISTRY_ACCESS is true.
   */
  public static java.util.prefs.Preferences userPrefs;
  /**
   * In-memory XML store used while REGISTRY_ACCESS is false; load() replaces the null with a
   * parsed or empty document, and clear() swaps in a new empty one.
   */
  public static XmlPreferences prefXML = null;

  /**
   * Guards load() so the store is chosen once per run; after that REGISTRY_ACCESS does not change.
   */
  protected static boolean isLoaded = false;

  // The list of directory entries which contain projects
  protected static ArrayList DIRECTORY_PROJECT_LIST;

  protected static String KEY_DIRECTORY_PROJECT_LIST = "DIRECTORY_PROJECT_LIST";

  // The list of recently opened files
  protected static ArrayList RECENT_FILE_LIST;
  protected static String KEY_RECENT_FILE_LIST = "RECENT_FILE_LIST";

  // work and temp directories
  protected static String DIRECTORY_WORK;
  protected static String DIRECTORY_TEMP;

  protected static String KEY_DIRECTORY_WORK = "DIRECTORY_WORK";
  protected static String KEY_DIRECTORY_TEMP= "DIRECTORY_TEMP";

  /**
   * Chosen by load(): true means every accessor reads and writes userPrefs, false means prefXML.
   * It must not be read before load() has run, because it starts out false.
   */
  protected static boolean REGISTRY_ACCESS;
  protected static String KEY_REGISTRY_ACCESS = "REGISTRY_ACCESS";

  /**
   * Target of save(), set by load() only in file mode; in registry mode it stays null and save()
   * does not touch it.
   */
  protected static File xmlspearPrefsFile;

  // email address
  protected static String EMAIL;
  protected static String KEY_EMAIL = "EMAIL";

  // proxy
  protected static boolean USE_PROXY;
  protected static String  KEY_USE_PROXY = "USE_PROXY";

  protected static String PROXY_ADDRESS;
  protected static String  KEY_PROXY_ADDRESS = "PROXY_ADDRESS";

  protected static int PROXY_PORT_NR;
  protected static String KEY_PROXY_PORT_NR = "PROXY_PORT_NR";

  // stored version
  protected static String VERSION;
  protected static String KEY_VERSION = "VERSION";

  // the last used schema file
  protected static String HISTORY_SCHEMAFILE;
  protected static String KEY_HISTORY_SCHEMA = "HISTORY_SCHEMA_FILE";

  // the last directory
  protected static String LAST_DIRECTORY;
  protected static String KEY_LAST_DIRECTORY = "LAST_DIR";

  // the recent directory used to load schema files
  protected static String DIRECTORY_SCHEMA;
  protected static String KEY_DIRECTORY_SCHEMA = "DIRECTORY_SCHEMA";


  // Table View Grid

  protected static boolean TABLEVIEW_GRID;
  protected static Color TABLEVIEW_GRID_COLOR;

  protected static String KEY_TABLEVIEW_GRID = "TABLEVIEW_GRID_XML";
  protected static String KEY_TABLEVIEW_GRID_R = "TABLEVIEW_GRID_XML_R";
  protected static String KEY_TABLEVIEW_GRID_G = "TABLEVIEW_GRID_XML_G";
  protected static String KEY_TABLEVIEW_GRID_B = "TABLEVIEW_GRID_XML_B";


  //Treeview Label
  protected static boolean TREEVIEW_LABEL;
  protected static String TREEVIEW_LABEL_ATTRIBUTE;
  protected static String KEY_TREEVIEW_LABEL = "TREEVIEW_LABEL";

  // Use file type expression
  protected static boolean USE_FILE_TYPE_EXPRESSION;
  protected static String KEY_USE_FILE_TYPE_EXPRESSION = "USE_FILE_TYPE_EXPRESSION";

  // File type expression
  protected static String FILE_TYPE_EXPRESSION;
  protected static String KEY_FILE_TYPE_EXPRESSION = "FILE_TYPE_DETERMINATION_PATTERN";
  // compiled
  protected static Pattern COMPILED_FILE_TYPE_EXPRESSION;

  // Exclude file type expression
  protected static String EXCLUDE_FILE_TYPE_EXPRESSION;
  protected static String KEY_EXCLUDE_FILE_TYPE_EXPRESSION = "FILE_TYPE_DETERMINATION_EXCLUDE_PATTERN";
  // compiled
  protected static Pattern COMPILED_EXCLUDE_FILE_TYPE_EXPRESSION;
  /**
   * Attribute containing the to be set the label for the XML element
   */
  protected static String KEY_TREEVIEW_LABEL_ATTRIBUTE = "TREEVIEW_LABEL_ATTRIBUTE";
  // the attribute which contains the name, defaults to XMLName

  private static void load() {
    // Runs its body once. The first accessor to call load() decides the store for the rest of the
    // run.
    if (!isLoaded) {
      // only -tryAccessRegistry if not forced other
      if(Settings.preferenceApi.equals("CUSTOM"))
        REGISTRY_ACCESS = false;
      else {
	// The probe writes a flag, forces it to the backing store with sync() and reads it back. Any
	// exception here, such as a BackingStoreException from sync() or a SecurityException, leaves
	// REGISTRY_ACCESS false and sends the code to the XML file instead.
	try {
	  userPrefs = java.util.prefs.Preferences.userNodeForPackage(Preferences.class);
	  userPrefs.putBoolean("REGISTRY-ACCESS",true);
	  userPrefs.sync();
	  REGISTRY_ACCESS = userPrefs.getBoolean("REGISTRY-ACCESS", false);
	}
	catch(Exception ex) {
	  REGISTRY_ACCESS = false;
	}
      }
      if(!REGISTRY_ACCESS) {
        // use own preferences in $USERHOME/XMLSpearPreferences.xml
        // load XML Data from $USERHOME/XMLSpearPreferences.xml file
        try {
            // Example: with user.home set to /home/u, the file is /home/u/XMLSpearPreferences.xml.
            String userHome = System.getProperty("user.home");
            xmlspearPrefsFile = new File(userHome, "XMLSpearPreferences.xml");
            // A missing, unreadable or unparsable file starts with empty preferences. The file is
            // written only by save().
            String prefXMLString = XmlPreferences.readFileText(xmlspearPrefsFile);
            prefXML = new XmlPreferences(prefXMLString);
        }
        catch(IOException | RuntimeException ex) {
              // Any IOException or runtime failure while reading or parsing yields an empty
              // XmlPreferences, so every getter then returns its default value.
              prefXML = new XmlPreferences();
        }
      }
      if(REGISTRY_ACCESS)
        System.out.println("Getting Preferences from registry");
      else
        System.out.println("Getting Preferences from file");
      setLoaded(true);
    }
  }

  private static boolean isLoaded() {
    return isLoaded;
  }

  private static void setLoaded(boolean loaded) {
    isLoaded = loaded;
  }

  /**
   * In registry mode this does nothing, because the Java preferences API persists its own changes.
   * In file mode it serializes the whole XML document, overwriting the file each time. A
   * FileNotFoundException is printed and swallowed, so callers never learn that the write failed.
   */
  public static void save() {
    // if !RegistryAccess then write XML file
    if (!REGISTRY_ACCESS) {
        XmlPreferences prefs =  Preferences.prefXML;
        File fileName = Preferences.xmlspearPrefsFile;
        System.out.println("Writing XML preferences to "+fileName.getAbsolutePath());
        try {
            DocumentSerializer.writeToFile(prefs.document, fileName.getAbsolutePath());
            System.out.println("XML preferences saved");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
  }

  /**
   * Returns the empty string when no address is stored.
   */
  public static String getEmail() {
    load();
    if (REGISTRY_ACCESS)
      return userPrefs.get(KEY_EMAIL,"");
    else
      return prefXML.get(KEY_EMAIL,"");
  }

  public static void setEmail(String eMail) {
    load();
    if (REGISTRY_ACCESS)
      userPrefs.put(KEY_EMAIL, eMail);
    else
      prefXML.put(KEY_EMAIL, eMail);
    save();
  }

  /**
   * Reads the flag fresh from the store on every call and caches it in USE_PROXY; the default is
   * false.
   */
  public static boolean isUseProxy() {
   load();
   if (REGISTRY_ACCESS)
    USE_PROXY = userPrefs.getBoolean(KEY_USE_PROXY, false);
   else
    USE_PROXY = prefXML.getBoolean(KEY_USE_PROXY, false);
   return USE_PROXY;
  }

  public static void setUseProxy(boolean useProxy) {
   load();
   System.out.println("setUseProxy "+useProxy);
   if(REGISTRY_ACCESS)
     userPrefs.putBoolean(KEY_USE_PROXY, useProxy);
   else
    prefXML.putBoolean(KEY_USE_PROXY, useProxy);
   save();
  }

  public static String getProxyAddress() {
    load();
    // Default returned when no address is stored; it is only a prefix, not a complete host name.
    String proxyAddressTry = "proxy.";
    if(REGISTRY_ACCESS)
      return userPrefs.get(KEY_PROXY_ADDRESS, proxyAddressTry);
    else
      return prefXML.get(KEY_PROXY_ADDRESS, proxyAddressTry);
  }

  public static void setProxyAddress(String address) {
   load();
   if(REGISTRY_ACCESS)
     userPrefs.put(KEY_PROXY_ADDRESS, address);
    else
     prefXML.put(KEY_PROXY_ADDRESS, address);
   save();
  }

  /**
   * The port is stored as text. Example: an absent key yields "8080", which parses to 8080. A
   * stored value that is not a decimal integer makes Integer.parseInt throw NumberFormatException
   * to the caller.
   */
  public static int getProxyPortNr() {
    load();
    String proxyPortNrTry = "8080";
    if(REGISTRY_ACCESS)
      return Integer.parseInt(userPrefs.get(KEY_PROXY_PORT_NR, proxyPortNrTry));
    else
      return Integer.parseInt(prefXML.get(KEY_PROXY_PORT_NR, proxyPortNrTry));
  }

  public static void setProxyPortNr(int portNr) {
   load();
   if(REGISTRY_ACCESS)
     userPrefs.put(KEY_PROXY_PORT_NR, Integer.toString(portNr));
    else
     prefXML.put(KEY_PROXY_PORT_NR, Integer.toString(portNr));
   save();
  }

  /**
   * Returns null when no version has been stored.
   */
  public static String getVersion() {
    load();
    if(REGISTRY_ACCESS)
      return userPrefs.get(KEY_VERSION, null);
    else
      return prefXML.get(KEY_VERSION, null);
  }

  public static void setVersion(String version) {
   load();
   if(REGISTRY_ACCESS)
    userPrefs.put(KEY_VERSION, version);
    else
    prefXML.put(KEY_VERSION, version);
   save();
  }

  /**
   * Stores a PlugIn's Version under a property key
   * @param key PlugIn ConfigKey
   * @param version Version of PlugIn
   */
  public static void setPlugInVersion(String key, String version) {
    load();
    if(REGISTRY_ACCESS)
      userPrefs.put(key, version);
    else
      prefXML.put(key, version);
    save();
  }

  public static String getPlugInVersion(String key) {
    load();
    if(REGISTRY_ACCESS)
      return userPrefs.get(key, null);
    else
      return prefXML.get(key, "0.00");
  }

  public static void clearDirectoryProjectList() {
    load();
    DIRECTORY_PROJECT_LIST = new ArrayList();
    if(REGISTRY_ACCESS)
      userPrefs.remove(KEY_DIRECTORY_PROJECT_LIST + DIRECTORY_PROJECT_LIST.size());
    else
      prefXML.remove(KEY_DIRECTORY_PROJECT_LIST + DIRECTORY_PROJECT_LIST.size());
    save();
  }

  /**
   * Entries live under DIRECTORY_PROJECT_LIST0, DIRECTORY_PROJECT_LIST1 and so on. Reading stops
   * at the first missing index, so the list must stay contiguous from 0. The loaded list is kept
   * in DIRECTORY_PROJECT_LIST for the add and remove methods.
   */
  public static String[] getDirectoryProjectList() {
    load();
    DIRECTORY_PROJECT_LIST = new ArrayList();
    String s;
    int i=0;
    if(REGISTRY_ACCESS) {
      while ((s = userPrefs.get(KEY_DIRECTORY_PROJECT_LIST + i, null)) != null) {
	DIRECTORY_PROJECT_LIST.add(s);
	i++;
      }
    }
    else {
      while ((s = prefXML.get(KEY_DIRECTORY_PROJECT_LIST + i, null)) != null) {
	DIRECTORY_PROJECT_LIST.add(s);
	i++;
      }
    }
    // first time list
    if (DIRECTORY_PROJECT_LIST.size() == 0) {
      String[] p = {System.getProperty("user.dir")};
      return p;
    }
    else
      return (String[])(DIRECTORY_PROJECT_LIST.toArray(new String[DIRECTORY_PROJECT_LIST.size()]));
  }

  /**
   * Reloads the list through getDirectoryProjectList, which also runs load(), then rewrites every
   * index from 0. Duplicates are not checked, so adding the same path twice stores it twice.
   */
  public static void addDirectoryProject(String project) {
    // load projects
    getDirectoryProjectList();
    DIRECTORY_PROJECT_LIST.add(project);
    for (int i=0; i<DIRECTORY_PROJECT_LIST.size(); i++) {
      if(REGISTRY_ACCESS)
	userPrefs.put(KEY_DIRECTORY_PROJECT_LIST + i, (String)DIRECTORY_PROJECT_LIST.get(i));
      else
         prefXML.put(KEY_DIRECTORY_PROJECT_LIST + i, (String)DIRECTORY_PROJECT_LIST.get(i));
    }
    // remove unused index
    if(REGISTRY_ACCESS)
      userPrefs.remove(KEY_DIRECTORY_PROJECT_LIST + DIRECTORY_PROJECT_LIST.size());
    else
      prefXML.remove(KEY_DIRECTORY_PROJECT_LIST + DIRECTORY_PROJECT_LIST.size());
    save();
  }

  /**
   * Example: stored [a, b, c]; removing b rewrites index 0 as a and index 1 as c, then deletes
   * index 2, which would otherwise still hold c. Only the first equal entry is removed, and an
   * unknown path leaves the list unchanged apart from the rewrite.
   */
  public static void removeDirectoryProject(String project) {
    getDirectoryProjectList();
    DIRECTORY_PROJECT_LIST.remove(project);
    for (int i=0; i<DIRECTORY_PROJECT_LIST.size(); i++) {
      if(REGISTRY_ACCESS)
	userPrefs.put(KEY_DIRECTORY_PROJECT_LIST + i, (String)DIRECTORY_PROJECT_LIST.get(i));
      else
	 prefXML.put(KEY_DIRECTORY_PROJECT_LIST + i, (String)DIRECTORY_PROJECT_LIST.get(i));
    }
    // remove unused index
    if(REGISTRY_ACCESS)
      userPrefs.remove(KEY_DIRECTORY_PROJECT_LIST + DIRECTORY_PROJECT_LIST.size());
    else
      prefXML.remove(KEY_DIRECTORY_PROJECT_LIST + DIRECTORY_PROJECT_LIST.size());
    save();
  }

  /**
   * Reading stops at the first index that is missing or holds an empty string, which is the end
   * marker written by saveRecentFileList.
   */
  public static ArrayList getRecentFileList() {
     load();
     RECENT_FILE_LIST = new ArrayList();
     String s;
     int i=0;
     if(REGISTRY_ACCESS) {
       while ((s = userPrefs.get(KEY_RECENT_FILE_LIST + i, null)) != null && s.length() != 0) {
	     RECENT_FILE_LIST.add(s);
	     i++;
       }
     }
     else {
        while ((s = prefXML.get(KEY_RECENT_FILE_LIST + i, null)) != null && s.length() != 0) {
	        RECENT_FILE_LIST.add(s);
	        i++;
	   }
     }
     return RECENT_FILE_LIST;
  }

  /**
   * The empty string appended here marks the end of the list, so a shorter list hides older
   * entries stored at higher indexes. Example: stored [x, y, z] then saving [p] writes 0=p and
   * 1="", so getRecentFileList returns [p]. The caller's list is modified by the append, and this
   * method does not call load() or save().
   */
  public static void saveRecentFileList(ArrayList recentFileList) {
    recentFileList.add("");
    for(int i=0; i<recentFileList.size(); i++) {
      if(REGISTRY_ACCESS)
	userPrefs.put(KEY_RECENT_FILE_LIST + i, (String)recentFileList.get(i));
      else
	 prefXML.put(KEY_RECENT_FILE_LIST + i, (String)recentFileList.get(i));
    }
  }

  /**
   * Falls back to the JVM's current working directory when no work directory is stored.
   */
  public static String getDirectoryWork() {
    load();
    if (REGISTRY_ACCESS)
      return userPrefs.get(KEY_DIRECTORY_WORK, System.getProperty("user.dir"));
    else
      return prefXML.get(KEY_DIRECTORY_WORK, System.getProperty("user.dir"));
  }

  public static void setDirectoryWork(String directory) {
    load();
    DIRECTORY_WORK = directory;
    if (REGISTRY_ACCESS)
     userPrefs.put(KEY_DIRECTORY_WORK, DIRECTORY_WORK);
    else
     prefXML.put(KEY_DIRECTORY_WORK, DIRECTORY_WORK);
   save();
  }

  /**
   * Falls back to the java.io.tmpdir system property when no temp directory is stored.
   */
  public static String getDirectoryTemp() {
    load();
    if (REGISTRY_ACCESS)
      return userPrefs.get(KEY_DIRECTORY_TEMP, System.getProperty("java.io.tmpdir"));
    else
      return prefXML.get(KEY_DIRECTORY_TEMP, System.getProperty("java.io.tmpdir"));
  }

  public static void setDirectoryTemp(String directory) {
    load();
    DIRECTORY_TEMP = directory;
    if (REGISTRY_ACCESS)
     userPrefs.put(KEY_DIRECTORY_TEMP, DIRECTORY_TEMP);
    else
     prefXML.put(KEY_DIRECTORY_TEMP, DIRECTORY_TEMP);
   save();
  }

  /**
   * Generic setter for keys that have no dedicated accessor; it persists at once through save().
   */
  public static void setStringValue(String key, String value) {
    load();
    if (REGISTRY_ACCESS)
      userPrefs.put(key, value);
    else
     prefXML.put(key, value);
   save();
  }

  /**
   * Returns null when the key is absent, in either store.
   */
  public static String getStringValue(String key) {
    load();
    if (REGISTRY_ACCESS)
      return userPrefs.get(key, null);
    else
      return prefXML.get(key, null);
  }


  /**
   * Caches the result in DIRECTORY_SCHEMA and falls back to "." (the current directory).
   */
  public static String getDirectorySchema() {
    load();
    // default directory is current directory
    if (REGISTRY_ACCESS)
      DIRECTORY_SCHEMA = userPrefs.get(KEY_DIRECTORY_SCHEMA, ".");
    else
      DIRECTORY_SCHEMA = prefXML.get(KEY_DIRECTORY_SCHEMA, ".");
    return DIRECTORY_SCHEMA;
  }

  public static void setDirectorySchema(String directory) {
    load();
    DIRECTORY_SCHEMA = directory;
    if (REGISTRY_ACCESS)
      userPrefs.put(KEY_DIRECTORY_SCHEMA, DIRECTORY_SCHEMA);
    else
      prefXML.put(KEY_DIRECTORY_SCHEMA, DIRECTORY_SCHEMA);
    save();
  }

  /**
   * Returns the empty string when no schema file has been remembered.
   */
  public static String getHistorySchemaFile() {
    load();
    if (REGISTRY_ACCESS)
      HISTORY_SCHEMAFILE = userPrefs.get(KEY_HISTORY_SCHEMA, "");
    else
      HISTORY_SCHEMAFILE = prefXML.get(KEY_HISTORY_SCHEMA, "");
    return HISTORY_SCHEMAFILE;
  }

  public static void setHistorySchemaFile(String schemaFile) {
    load();
    HISTORY_SCHEMAFILE = schemaFile;
    if (REGISTRY_ACCESS)
      userPrefs.put(KEY_HISTORY_SCHEMA, HISTORY_SCHEMAFILE);
    else
      prefXML.put(KEY_HISTORY_SCHEMA, HISTORY_SCHEMAFILE);
    save();
  }

  public static String getLastDirectory() {
    load();
    if (REGISTRY_ACCESS)
      LAST_DIRECTORY = userPrefs.get(KEY_LAST_DIRECTORY, null);
    else
      LAST_DIRECTORY = prefXML.get(KEY_LAST_DIRECTORY, System.getProperty("user.home"));
    return LAST_DIRECTORY;
  }

  public static void setLastDirectory(String directory) {
    load();
    LAST_DIRECTORY = directory;
    if (REGISTRY_ACCESS)
      userPrefs.put(KEY_LAST_DIRECTORY, LAST_DIRECTORY);
    else
      prefXML.put(KEY_LAST_DIRECTORY, LAST_DIRECTORY);
    save();
  }

  /**
   * Each channel is kept under its own integer key, and absent channels default to 0, so an unset
   * color is black. The values come from getRed, getGreen and getBlue in the setter, so they stay
   * within the 0 to 255 range that the Color constructor requires.
   */
  public static Color getTableViewGridColor() {
    load();
    if (REGISTRY_ACCESS) {
      TABLEVIEW_GRID_COLOR = new Color(userPrefs.getInt(KEY_TABLEVIEW_GRID_R,0), userPrefs.getInt(KEY_TABLEVIEW_GRID_G,0), userPrefs.getInt(KEY_TABLEVIEW_GRID_B,0));
    }
    else {
      TABLEVIEW_GRID_COLOR = new Color(prefXML.getInt(KEY_TABLEVIEW_GRID_R,0), prefXML.getInt(KEY_TABLEVIEW_GRID_G,0), prefXML.getInt(KEY_TABLEVIEW_GRID_B,0));
    }
    return TABLEVIEW_GRID_COLOR;
  }

  public static void setTableViewGridColor(Color gridColor) {
    load();
    TABLEVIEW_GRID_COLOR = gridColor;
    if(REGISTRY_ACCESS) {
      userPrefs.putInt(KEY_TABLEVIEW_GRID_R, TABLEVIEW_GRID_COLOR.getRed());
      userPrefs.putInt(KEY_TABLEVIEW_GRID_G, TABLEVIEW_GRID_COLOR.getGreen());
      userPrefs.putInt(KEY_TABLEVIEW_GRID_B, TABLEVIEW_GRID_COLOR.getBlue());
    }
    else {
      prefXML.putInt(KEY_TABLEVIEW_GRID_R, TABLEVIEW_GRID_COLOR.getRed());
      prefXML.putInt(KEY_TABLEVIEW_GRID_G, TABLEVIEW_GRID_COLOR.getGreen());
      prefXML.putInt(KEY_TABLEVIEW_GRID_B, TABLEVIEW_GRID_COLOR.getBlue());
    }
    save();
  }

  /**
   * Defaults to true when the flag has never been stored.
   */
  public static boolean isTreeViewLabel() {
    load();
    if(REGISTRY_ACCESS)
      TREEVIEW_LABEL = userPrefs.getBoolean(KEY_TREEVIEW_LABEL, true);
    else
      TREEVIEW_LABEL = prefXML.getBoolean(KEY_TREEVIEW_LABEL, true);
    return TREEVIEW_LABEL;
  }

  public static void setTreeViewLabel(boolean setLabel) {
    load();
    TREEVIEW_LABEL = setLabel;
    if(REGISTRY_ACCESS)
      userPrefs.putBoolean(KEY_TREEVIEW_LABEL, TREEVIEW_LABEL);
    else
      prefXML.putBoolean(KEY_TREEVIEW_LABEL, TREEVIEW_LABEL);
    save();
  }

  /**
   * When the key is absent, the value comes from Settings.useFileTypeExpression, so it depends on
   * the properties loaded into Settings.
   */
  public static boolean isUseFileTypeExpression() {
    load();
    if(REGISTRY_ACCESS)
      USE_FILE_TYPE_EXPRESSION = userPrefs.getBoolean(KEY_USE_FILE_TYPE_EXPRESSION, Settings.useFileTypeExpression);
    else
      USE_FILE_TYPE_EXPRESSION = prefXML.getBoolean(KEY_USE_FILE_TYPE_EXPRESSION, Settings.useFileTypeExpression);
    return USE_FILE_TYPE_EXPRESSION;
  }

  public static void setUseFileTypeExpression(boolean useFileTypeExpression) {
    load();
    USE_FILE_TYPE_EXPRESSION = useFileTypeExpression;
    if(REGISTRY_ACCESS)
      userPrefs.putBoolean(KEY_USE_FILE_TYPE_EXPRESSION, USE_FILE_TYPE_EXPRESSION);
    else
      prefXML.putBoolean(KEY_USE_FILE_TYPE_EXPRESSION, USE_FILE_TYPE_EXPRESSION);
    save();
  }

  /**
   * Returns the stored text without checking that it compiles; getCompiledFileTypeExpression does
   * the checking.
   */
  public static String getFileTypeExpression() {
    load();
    if(REGISTRY_ACCESS)
      FILE_TYPE_EXPRESSION = userPrefs.get(KEY_FILE_TYPE_EXPRESSION, Settings.fileTypeDeterminationPattern);
    else
      FILE_TYPE_EXPRESSION = prefXML.get(KEY_FILE_TYPE_EXPRESSION, Settings.fileTypeDeterminationPattern);
    return FILE_TYPE_EXPRESSION;
  }

  /**
   * The first successful call caches the pattern, and later calls return it without rereading the
   * store. If the stored text is invalid, the Settings default is compiled and its text replaces
   * FILE_TYPE_EXPRESSION in memory only; the store keeps the invalid text. If the default also
   * fails, null is returned and the next call tries again.
   */
  public static Pattern getCompiledFileTypeExpression() {
    load();
    // Compiles only while the compiled pattern is null. setFileTypeExpression replaces the text
    // and the pattern together.
    if(COMPILED_FILE_TYPE_EXPRESSION == null) {
      // get File Type if not yet set
      FILE_TYPE_EXPRESSION = getFileTypeExpression();
      try {
        COMPILED_FILE_TYPE_EXPRESSION = Pattern.compile(FILE_TYPE_EXPRESSION);
      }
      catch(Exception ex) {
        // came here while not valid expression, use default which should work
        try {
           COMPILED_FILE_TYPE_EXPRESSION = Pattern.compile(Settings.fileTypeDeterminationPattern);
           FILE_TYPE_EXPRESSION = Settings.fileTypeDeterminationPattern;
        }
        catch(Exception ex2) {
          System.err.println("Preferences could not compile the file type expression");
          COMPILED_FILE_TYPE_EXPRESSION = null;
        }
      }
    }

   return COMPILED_FILE_TYPE_EXPRESSION;
  }

  /**
   * The text is compiled before anything is stored, so an invalid expression throws before any
   * assignment. The cached pattern, the cached text and the store then all keep their old values,
   * and only a message is printed.
   */
  public static void setFileTypeExpression(String fileTypeExpression) {
    load();
    try {
       COMPILED_FILE_TYPE_EXPRESSION = Pattern.compile(fileTypeExpression);
       FILE_TYPE_EXPRESSION = fileTypeExpression;
       if(REGISTRY_ACCESS)
         userPrefs.put(KEY_FILE_TYPE_EXPRESSION, FILE_TYPE_EXPRESSION);
       else
         prefXML.put(KEY_FILE_TYPE_EXPRESSION, FILE_TYPE_EXPRESSION);
       save();

    }
    catch(Exception ex) {
      // not valid expression ignored
      System.err.println("Preferences could did not save invalid type expression");
    }
  }

  /**
   * The default comes from Settings.fileTypeDeterminationExcludePattern; an empty string is
   * allowed and means there is no exclude pattern.
   */
  public static String getExcludeFileTypeExpression() {
    load();
    if(REGISTRY_ACCESS)
      EXCLUDE_FILE_TYPE_EXPRESSION = userPrefs.get(KEY_EXCLUDE_FILE_TYPE_EXPRESSION, Settings.fileTypeDeterminationExcludePattern);
    else
      EXCLUDE_FILE_TYPE_EXPRESSION = prefXML.get(KEY_EXCLUDE_FILE_TYPE_EXPRESSION, Settings.fileTypeDeterminationExcludePattern);
    return EXCLUDE_FILE_TYPE_EXPRESSION;
  }

  /**
   * Works like getCompiledFileTypeExpression, except that an empty expression is not compiled. In
   * that case the cache stays null, every call rereads the store, and the caller receives null.
   */
  public static Pattern getCompiledExcludeFileTypeExpression() {
    load();
    if(COMPILED_EXCLUDE_FILE_TYPE_EXPRESSION == null) {
      // get File Type if not yet set
      EXCLUDE_FILE_TYPE_EXPRESSION = getExcludeFileTypeExpression();
      try {
        if(EXCLUDE_FILE_TYPE_EXPRESSION.length() > 0) {
          COMPILED_EXCLUDE_FILE_TYPE_EXPRESSION = Pattern.compile(EXCLUDE_FILE_TYPE_EXPRESSION);
        }
      }
      catch(Exception ex) {
        // came here while not valid expression, use default
        try {
          COMPILED_EXCLUDE_FILE_TYPE_EXPRESSION = Pattern.compile(Settings.fileTypeDeterminationExcludePattern);
          EXCLUDE_FILE_TYPE_EXPRESSION = Settings.fileTypeDeterminationExcludePattern;
        }
        catch(Exception ex2) {
          System.err.println("Preferences could not compile the exclude file type expression");
          COMPILED_EXCLUDE_FILE_TYPE_EXPRESSION = null;
        }
      }
    }

   return COMPILED_EXCLUDE_FILE_TYPE_EXPRESSION;
  }

  /**
   * An empty argument clears the cached pattern and stores the empty text. A non-empty argument
   * that does not compile throws before any assignment, so nothing changes. A null argument fails
   * at length() and is reported by the same catch.
   */
  public static void setExcludeFileTypeExpression(String excludeFileTypeExpression) {
    load();
    try {
       if(excludeFileTypeExpression.length() > 0)
         COMPILED_EXCLUDE_FILE_TYPE_EXPRESSION = Pattern.compile(excludeFileTypeExpression);
       else
         COMPILED_EXCLUDE_FILE_TYPE_EXPRESSION = null;
       EXCLUDE_FILE_TYPE_EXPRESSION = excludeFileTypeExpression;
       if(REGISTRY_ACCESS)
         userPrefs.put(KEY_EXCLUDE_FILE_TYPE_EXPRESSION, EXCLUDE_FILE_TYPE_EXPRESSION);
       else
         prefXML.put(KEY_EXCLUDE_FILE_TYPE_EXPRESSION, EXCLUDE_FILE_TYPE_EXPRESSION);
       save();
    }
    catch(Exception ex) {
      // not valid expression ignored
      System.err.println("Preferences could did not save invalid exclude file type expression");
    }
  }

  /**
   * Defaults to "XMLName" when no attribute has been chosen.
   */
  public static String getTreeViewLabelAttribute() {
    load();
    if (REGISTRY_ACCESS)
      TREEVIEW_LABEL_ATTRIBUTE = userPrefs.get(KEY_TREEVIEW_LABEL_ATTRIBUTE, "XMLName");
    else
      TREEVIEW_LABEL_ATTRIBUTE = prefXML.get(KEY_TREEVIEW_LABEL_ATTRIBUTE, "XMLName");
    return TREEVIEW_LABEL_ATTRIBUTE;
  }

  public static void setTreeViewLabelAttribute(String treeViewAttribute) {
    load();
    TREEVIEW_LABEL_ATTRIBUTE = treeViewAttribute;
    if (REGISTRY_ACCESS)
      userPrefs.put(KEY_TREEVIEW_LABEL_ATTRIBUTE, TREEVIEW_LABEL_ATTRIBUTE);
    else
      prefXML.put(KEY_TREEVIEW_LABEL_ATTRIBUTE, TREEVIEW_LABEL_ATTRIBUTE);
    save();
  }

  /**
   * Writes the active store's contents to the stream through exportSubtree.
   */
  public static void list(OutputStream out) throws IOException, BackingStoreException {
    load();
    if (REGISTRY_ACCESS)
      userPrefs.exportSubtree(out);
    else
      prefXML.exportSubtree(out);
  }

  /**
   * In registry mode this removes every key of the node at once. In file mode it only replaces the
   * in-memory document; the file changes only when save() runs afterwards.
   */
  public static void clear() throws BackingStoreException {
    load();
    if (REGISTRY_ACCESS)
     userPrefs.clear();
    else
     prefXML = new XmlPreferences();
  }

  /**
   * Test main
  * @param args from command line
  */
  public static void main(String[] args) {
    // INITIALIZATION --- general resources

    // Properties
    new PropertyFiles();
    // Properties are loaded into Settings first so that Settings.preferenceApi and the pattern
    // defaults are set before the first accessor triggers load().
    Properties properties = PropertyFiles.loadProperties("XMLSpear.properties");
    // application
    Settings.loadProperties(properties);


      try {
        // Prints the store, clears every stored preference of the current user, prints the now
        // empty store, and in file mode writes the empty document back to disk.
        Preferences.list(System.out);
        Preferences.clear();
        Preferences.list(System.out);
        Preferences.save();
      }
      catch(IOException ex) {
        ex.printStackTrace();
      }
      catch(java.util.prefs.BackingStoreException ex) {
        ex.printStackTrace();
      }
   }
}
