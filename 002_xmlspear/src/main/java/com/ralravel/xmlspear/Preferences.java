/*
 * Keeps the user's settings in one of two stores, chosen once on first use: the java.util.prefs
 * user node for this package, or a jH object built from XMLSpearPreferences.xml in the user's home
 * directory. Every accessor calls load() first, then branches on REGISTRY_ACCESS to read or write
 * the same key in whichever store was chosen, with a default for each setting on reads. Most
 * setters follow the write with save(), which writes the file in file mode and does nothing in
 * registry mode, where java.util.prefs persists values itself. The static fields mirror the last
 * value read or written. fontTable and the two compiled patterns act as caches that later calls
 * consult. Lists are kept as numbered keys (prefix plus 0, 1, 2 …) and are read until the first
 * missing entry.
 */
package com.ralravel.xmlspear;

import com.dd.handler.ContentHandler;
import com.ralravel.iP;
import com.ralravel.jH;
import com.ralravel.jI;
import com.ralravel.jt;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.prefs.BackingStoreException;
import java.util.regex.Pattern;

public class Preferences {

    // Preferences
    public static java.util.prefs.Preferences userPrefs = null;

    /**
     * File-mode store, set by load() and replaced by clear() when REGISTRY_ACCESS is false; it
     * stays null in registry mode, so file-mode branches depend on load() having run.
     */
    public static jH prefXML = null;

    /**
     * Guard for load(): once true, later calls skip the backend probe and the file read, so the
     * backend choice holds for the rest of the run.
     */
    protected static boolean isLoaded = false;

    // Directory project list
    protected static ArrayList DIRECTORY_PROJECT_LIST;

    /**
     * Prefix for numbered keys: entries live under DIRECTORY_PROJECT_LIST0,
     * DIRECTORY_PROJECT_LIST1 and so on, and readers stop at the first index with no value.
     */
    protected static String KEY_DIRECTORY_PROJECT_LIST = "DIRECTORY_PROJECT_LIST";

    /**
     * Rebuilt from storage on each getRecentFileList call and returned directly, so the caller
     * holds this same list object until the next call replaces it.
     */
    protected static ArrayList RECENT_FILE_LIST;

    protected static String KEY_RECENT_FILE_LIST = "RECENT_FILE_LIST";

    protected static String DIRECTORY_WORK;

    protected static String DIRECTORY_TEMP;

    protected static String KEY_DIRECTORY_WORK = "DIRECTORY_WORK";

    protected static String KEY_DIRECTORY_TEMP = "DIRECTORY_TEMP";

    /**
     * Chooses the store for every accessor. It becomes true only after load() has written a probe
     * value through java.util.prefs and read it back. It is false when jt.a_5 is "CUSTOM" or when
     * the probe throws, and it is also false before load() runs.
     */
    protected static boolean REGISTRY_ACCESS;

    /**
     * load() probes with the literal key "REGISTRY-ACCESS" (hyphen), not with this underscore key.
     */
    protected static String KEY_REGISTRY_ACCESS = "REGISTRY_ACCESS";

    /**
     * Set in load() whenever the registry is not used, even if reading the file then fails; save()
     * writes back to this same path.
     */
    protected static File xmlspearPrefsFile;

    protected static String EMAIL;

    protected static String KEY_EMAIL = "EMAIL";

    protected static boolean USE_PROXY;

    protected static String KEY_USE_PROXY = "USE_PROXY";

    protected static String PROXY_ADDRESS;

    protected static String KEY_PROXY_ADDRESS = "PROXY_ADDRESS";

    protected static int PROXY_PORT_NR;

    protected static String KEY_PROXY_PORT_NR = "PROXY_PORT_NR";

    protected static String VERSION;

    protected static String KEY_VERSION = "VERSION";

    protected static String HISTORY_SCHEMAFILE;

    protected static String KEY_HISTORY_SCHEMA = "HISTORY_SCHEMA_FILE";

    protected static String LAST_DIRECTORY;

    protected static String KEY_LAST_DIRECTORY = "LAST_DIR";

    protected static String DIRECTORY_SCHEMA;

    protected static String KEY_DIRECTORY_SCHEMA = "DIRECTORY_SCHEMA";

    protected static boolean TABLEVIEW_GRID;

    protected static Color TABLEVIEW_GRID_COLOR;

    protected static String KEY_TABLEVIEW_GRID = "TABLEVIEW_GRID_XML";

    /**
     * The grid colour is kept as three separate integer keys, one each for red, green and blue,
     * each expected in the range 0–255.
     */
    protected static String KEY_TABLEVIEW_GRID_R = "TABLEVIEW_GRID_XML_R";

    protected static String KEY_TABLEVIEW_GRID_G = "TABLEVIEW_GRID_XML_G";

    protected static String KEY_TABLEVIEW_GRID_B = "TABLEVIEW_GRID_XML_B";

    protected static boolean TREEVIEW_LABEL;

    protected static String TREEVIEW_LABEL_ATTRIBUTE;

    protected static String KEY_TREEVIEW_LABEL = "TREEVIEW_LABEL";

    protected static boolean USE_FILE_TYPE_EXPRESSION;

    protected static String KEY_USE_FILE_TYPE_EXPRESSION = "USE_FILE_TYPE_EXPRESSION";

    public static String KEY_XML_EDITOR_FONT = "XML_EDITOR_FONT";

    public static String KEY_TREETABLE_FONT = "TREETABLE_FONT";

    public static String KEY_TREE_FONT = "TREE_FONT";

    public static String KEY_TEXT_FONT = "TEXT_EDITOR_FONT";

    public static String KEY_CONSOLE_FONT = "CONSOLE_FONT";

    /**
     * Holds the same string as KEY_XML_EDITOR_FONT, so fonts read or written under either key
     * share one stored entry and one fontTable slot.
     */
    public static String KEY_XML_EDITOR_POPUP_FONT = "XML_EDITOR_FONT";

    /**
     * Maps a font key to the Font that getEditorFont last built or setEditorFont last received;
     * getEditorFont overwrites its entry on every call instead of reading it first.
     */
    protected static HashMap fontTable = new HashMap();

    protected static String FILE_TYPE_EXPRESSION;

    protected static String KEY_FILE_TYPE_EXPRESSION = "FILE_TYPE_DETERMINATION_PATTERN";

    /**
     * Lazily compiled form of FILE_TYPE_EXPRESSION; while it is null,
     * getCompiledFileTypeExpression reads the stored string and compiles it.
     */
    protected static Pattern COMPILED_FILE_TYPE_EXPRESSION;

    protected static String EXCLUDE_FILE_TYPE_EXPRESSION;

    protected static String KEY_EXCLUDE_FILE_TYPE_EXPRESSION = "FILE_TYPE_DETERMINATION_EXCLUDE_PATTERN";

    /**
     * Null before first compilation and also whenever the exclude expression is empty, so
     * getCompiledExcludeFileTypeExpression can return null to mean that no exclude pattern
     * applies.
     */
    protected static Pattern COMPILED_EXCLUDE_FILE_TYPE_EXPRESSION;

    protected static String KEY_TREEVIEW_LABEL_ATTRIBUTE = "TREEVIEW_LABEL_ATTRIBUTE";

    protected static String DOCUMENTATION_LANG_CODE;

    protected static String KEY_DOCUMENTATION_LANG_CODE = "DOCUMENTATION_LANG_CODE";

    protected static int DOCUMENTATION_USE_REFERENCE;

    protected static String KEY_DOCUMENTATION_USE_REFERENCE = "DOCUMENTATION_USE_REFERENCE";

    protected static int DOCUMENTATION_USE_TYPE_DEFINITION;

    protected static String KEY_DOCUMENTATION_USE_TYPE_DEFINITION = "DOCUMENTATION_USE_TYPE_DEFINITION";

    protected static int DOCUMENTATION_PANE_SIZE;

    /**
     * The value is stored under the name ANNOTATIONS_PANE_SIZE, so existing entries are found
     * under that string, not under the field's name.
     */
    protected static String KEY_DOCUMENTATION_PANE_SIZE = "ANNOTATIONS_PANE_SIZE";

    /**
     * Runs its body once per JVM: it picks the store and, in file mode, builds prefXML from the
     * file. Every accessor calls it first, so the first accessor call pays for the probe and the
     * file read.
     */
    private static void load() {
        if (isLoaded != true) {
            // When jt.a_5 is "CUSTOM", the java.util.prefs node is never opened and file mode is
            // forced.
            if (jt.a_5.equals("CUSTOM")) {
                REGISTRY_ACCESS = false;
            } else {
                try {
                    userPrefs = java.util.prefs.Preferences
                        .userNodeForPackage(Preferences.class);
                    // Probe: write a flag, flush it with sync(), then read it back with default
                    // false. Only a store that keeps the value yields true, and any exception,
                    // such as a BackingStoreException from sync(), forces file mode.
                    userPrefs.putBoolean("REGISTRY-ACCESS", true);
                    userPrefs.sync();
                    REGISTRY_ACCESS = userPrefs.getBoolean("REGISTRY-ACCESS",
                        false);
                } catch (Exception e) {
                    REGISTRY_ACCESS = false;
                }
            }
            if (!REGISTRY_ACCESS) {
                try {
                    String home = System.getProperty("user.home");
                    xmlspearPrefsFile = new File(home,
                        "XMLSpearPreferences.xml");
                    // The string returned by jH.a for the file feeds the jH constructor. An
                    // IOException from either step, such as a missing file on the first run, sets
                    // prefXML to a jH made with no arguments instead.
                    String prefsData = jH.a(xmlspearPrefsFile);
                    prefXML = new jH(prefsData);
                } catch (IOException fex) {
                    prefXML = new jH();
                }
            }
            if (REGISTRY_ACCESS) {
                System.out.println("Getting Preferences from registry");
            } else {
                System.out.println("Getting Preferences from file");
            }
            // Set only after the store is chosen. If a runtime exception other than IOException
            // escapes above, the flag stays false and the next accessor runs load() again.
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
     * Does not call load() itself. In file mode it needs load() to have set xmlspearPrefsFile and
     * prefXML; before that, REGISTRY_ACCESS is still false and getAbsolutePath on the null file
     * throws NullPointerException.
     */
    public static void save() {

        if (!REGISTRY_ACCESS) {
            jH prefs = prefXML;
            File prefFile = xmlspearPrefsFile;

            System.out.println("Writing XML preferences to "
                + prefFile.getAbsolutePath());
            iP.a(prefs.a, prefFile.getAbsolutePath());
            System.out.println("XML preferences saved");
        }
    }

    /**
     * Email
     * 
     */
    public static String getEmail() {
        load();
        // The same branch on REGISTRY_ACCESS recurs in every accessor. Both stores use the same
        // key names, but a value exists only in the store chosen at load(); nothing is copied from
        // one store to the other.
        if (REGISTRY_ACCESS) {
            return userPrefs.get(KEY_EMAIL, "");
        } else {
            return prefXML.get(KEY_EMAIL, "");
        }
    }

    public static void setEmail(String email) {
        load();
        if (REGISTRY_ACCESS) {
            // java.util.prefs rejects a null value with NullPointerException, so setEmail(null)
            // throws in registry mode. The save() after the put has an effect only in file mode.
            userPrefs.put(KEY_EMAIL, email);
            save();
        } else {
            prefXML.put(KEY_EMAIL, email);
            save();
        }
    }

    /**
     * Use Proxy
     * 
     */
    public static boolean isUseProxy() {
        load();
        if (REGISTRY_ACCESS) {
            // Re-reads the store on every call and refreshes the USE_PROXY cache; returns false
            // when the flag was never set.
            USE_PROXY = userPrefs.getBoolean(KEY_USE_PROXY, false);
        } else {
            USE_PROXY = prefXML.getBoolean(KEY_USE_PROXY, false);
        }

        return USE_PROXY;
    }

    public static void setUseProxy(boolean useProxy) {
        load();

        // Logs every change to standard output before it is stored.
        System.out.println("setUseProxy " + useProxy);
        if (REGISTRY_ACCESS) {
            userPrefs.putBoolean(KEY_USE_PROXY, useProxy);
            save();
        } else {
            prefXML.putBoolean(KEY_USE_PROXY, useProxy);
            save();
        }
    }

    /**
     * Proxy Address
     * 
     */
    public static String getProxyAddress() {
        load();

        String proxy = "proxy.";

        if (REGISTRY_ACCESS) {
            return userPrefs.get(KEY_PROXY_ADDRESS, proxy);
        } else {
            return prefXML.get(KEY_PROXY_ADDRESS, proxy);
        }
    }

    public static void setProxyAddress(String address) {
        load();
        if (REGISTRY_ACCESS) {
            userPrefs.put(KEY_PROXY_ADDRESS, address);
            save();
        } else {
            prefXML.put(KEY_PROXY_ADDRESS, address);
            save();
        }
    }

    /**
     * Proxy Port
     * 
     */
    public static int getProxyPortNr() {
        load();

        // The port is stored as text. The default "8080" parses to 8080, but a stored value that
        // is not a decimal integer makes Integer.parseInt throw NumberFormatException to the
        // caller.
        String proxySocket = "8080";

        if (REGISTRY_ACCESS) {
            return Integer.parseInt(userPrefs.get(KEY_PROXY_PORT_NR,
                proxySocket));
        } else {
            return Integer
                .parseInt(prefXML.get(KEY_PROXY_PORT_NR, proxySocket));
        }
    }

    public static void setProxyPortNr(int portNr) {
        load();
        if (REGISTRY_ACCESS) {
            // Written as text so that getProxyPortNr can parse it back; for example, 3128 is kept
            // as "3128".
            userPrefs.put(KEY_PROXY_PORT_NR, Integer.toString(portNr));
            save();
        } else {
            prefXML.put(KEY_PROXY_PORT_NR, Integer.toString(portNr));
            save();
        }
    }

    /**
     * Version
     * 
     */
    public static String getVersion() {
        load();
        if (REGISTRY_ACCESS) {
            // Returns null when no version was ever stored, in either mode.
            return userPrefs.get(KEY_VERSION, null);
        } else {
            return prefXML.get(KEY_VERSION, null);
        }
    }

    public static void setVersion(String version) {
        load();
        if (REGISTRY_ACCESS) {
            userPrefs.put(KEY_VERSION, version);
            save();
        } else {
            prefXML.put(KEY_VERSION, version);
            save();
        }
    }

    public static void setPlugInVersion(String key, String version) {
        load();
        // The key is chosen by the caller, so any string works, including one that matches a fixed
        // key of this class and overwrites that setting.
        if (REGISTRY_ACCESS) {
            userPrefs.put(key, version);
            save();
        } else {
            prefXML.put(key, version);
            save();
        }
    }

    public static String getPlugInVersion(String key) {
        load();
        // Defaults differ by store: registry mode returns null for an unknown key, while file mode
        // returns "0.00".
        if (REGISTRY_ACCESS) {
            return userPrefs.get(key, null);
        } else {
            return prefXML.get(key, "0.00");
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // Directory Project List
    // /////////////////////////////////////////////////////////////////////////

    public static void clearDirectoryProjectList() {
        load();

        // The new list has size 0, so only index 0 of the stored list is removed. Because
        // getDirectoryProjectList stops at the first missing index, that alone makes the list read
        // back empty, while entries 1, 2 … remain in the store.
        DIRECTORY_PROJECT_LIST = new ArrayList();

        if (REGISTRY_ACCESS) {
            userPrefs.remove(KEY_DIRECTORY_PROJECT_LIST
                + DIRECTORY_PROJECT_LIST.size());
            save();
        } else {
            prefXML.remove(KEY_DIRECTORY_PROJECT_LIST
                + DIRECTORY_PROJECT_LIST.size());
            save();
        }
    }

    public static String[] getDirectoryProjectList() {
        load();

        // Always rebuilt from storage, replacing what the field held; addDirectoryProject and
        // removeDirectoryProject rely on this refresh before they edit the list.
        DIRECTORY_PROJECT_LIST = new ArrayList();

        if (REGISTRY_ACCESS) {
            int i = 0;
            String value;

            // Reads DIRECTORY_PROJECT_LIST0, 1, 2 … until the first null, so a gap at one index
            // hides every later entry.
            while ((value = userPrefs.get(KEY_DIRECTORY_PROJECT_LIST + i, null)) != null) {

                DIRECTORY_PROJECT_LIST.add(value);
                i++;
            }
        } else {
            int i = 0;
            String value;

            while ((value = prefXML.get(KEY_DIRECTORY_PROJECT_LIST + i, null)) != null) {

                DIRECTORY_PROJECT_LIST.add(value);
                i++;
            }
        }

        // An empty stored list yields a one-element array holding the user.dir property. That
        // fallback is only returned: it is never added to DIRECTORY_PROJECT_LIST or to the store.
        if (DIRECTORY_PROJECT_LIST.size() == 0) {
            return new String[] { System.getProperty("user.dir") };
        } else {
            return (String[]) DIRECTORY_PROJECT_LIST.toArray(new String[DIRECTORY_PROJECT_LIST
                .size()]);
        }
    }

    public static void addDirectoryProject(String dir) {

        // Reload the stored list
        getDirectoryProjectList();

        // Update the list
        DIRECTORY_PROJECT_LIST.add(dir);

        // Rewrites every index from 0, which keeps the stored keys dense; for example, stored [a,
        // b] plus c writes 0=a, 1=b, 2=c. Duplicates are not checked, so adding a directory that
        // is already listed stores it twice. With an empty store the list starts empty, so the
        // first added directory lands at index 0 and the user.dir fallback is not kept.
        for (int i = 0; i < DIRECTORY_PROJECT_LIST.size(); i++) {
            if (REGISTRY_ACCESS) {
                userPrefs.put(KEY_DIRECTORY_PROJECT_LIST + i, (String)
                    DIRECTORY_PROJECT_LIST.get(i));
            } else {
                prefXML.put(KEY_DIRECTORY_PROJECT_LIST + i, (String)
                    DIRECTORY_PROJECT_LIST.get(i));
            }
        }

        // Removes the key one past the last entry (index 3 in the example above), so a leftover
        // entry there cannot extend the list on the next read.
        if (REGISTRY_ACCESS) {
            userPrefs.remove(KEY_DIRECTORY_PROJECT_LIST
                + DIRECTORY_PROJECT_LIST.size());
            save();
        } else {
            prefXML.remove(KEY_DIRECTORY_PROJECT_LIST
                + DIRECTORY_PROJECT_LIST.size());
            save();
        }
    }

    public static void removeDirectoryProject(String name) {

        // Reload the stored list
        getDirectoryProjectList();

        // ArrayList.remove(Object) drops only the first entry equal to name and does nothing if
        // name is absent; either way, the list is then rewritten from index 0.
        DIRECTORY_PROJECT_LIST.remove(name);

        for (int i = 0; i < DIRECTORY_PROJECT_LIST.size(); i++) {
            if (REGISTRY_ACCESS) {
                userPrefs.put(KEY_DIRECTORY_PROJECT_LIST + i, (String)
                    DIRECTORY_PROJECT_LIST.get(i));
            } else {
                prefXML.put(KEY_DIRECTORY_PROJECT_LIST + i, (String)
                    DIRECTORY_PROJECT_LIST.get(i));
            }
        }

        // After a removal the list is one entry shorter, so this deletes the old last slot. For
        // example, [a, b, c] minus b writes 0=a and 1=c, then removes index 2, which still held c.
        if (REGISTRY_ACCESS) {
            userPrefs.remove(KEY_DIRECTORY_PROJECT_LIST
                + DIRECTORY_PROJECT_LIST.size());
            save();
        } else {
            prefXML.remove(KEY_DIRECTORY_PROJECT_LIST
                + DIRECTORY_PROJECT_LIST.size());
            save();
        }

    }

    // /////////////////////////////////////////////////////////////////////////
    // Recent File List
    // /////////////////////////////////////////////////////////////////////////

    public static ArrayList getRecentFileList() {
        load();
        RECENT_FILE_LIST = new ArrayList();
        if (REGISTRY_ACCESS) {
            String value;
            int i = 0;
            // Stops at the first missing key or the first empty string. The empty string is the
            // terminator that saveRecentFileList writes after the last file.
            while ((value = userPrefs.get(KEY_RECENT_FILE_LIST + i, null)) != null) {
                if (value != null && value.length() != 0)
                    RECENT_FILE_LIST.add(value);
                else
                    break;
                i++;
            }
        } else {
            String value;
            int i = 0;
            while ((value = prefXML.get(KEY_RECENT_FILE_LIST + i, null)) != null) {
                if (value != null && value.length() != 0)
                    RECENT_FILE_LIST.add(value);
                else
                    break;
                i++;
            }
        }

        // Returns the field itself, which the next call replaces with a new list.
        return RECENT_FILE_LIST;
    }

    public static void saveRecentFileList(ArrayList list) {
        // Appends an empty terminator to the caller's own list, so that list grows by one element.
        // For example, [x, y] becomes [x, y, ""] and is stored at indexes 0, 1 and 2. Older
        // entries beyond index 2 are then ignored on reading because of the terminator.
        list.add("");
        // Unlike the other writers, this method calls neither load() nor save(). load() must
        // already have run, or the chosen store is still null. In file mode the entries reach disk
        // only at a later save().
        for (int i = 0; i < list.size(); i++) {

            if (REGISTRY_ACCESS) {
                userPrefs.put(KEY_RECENT_FILE_LIST + i, (String) list.get(i));
            } else {
                prefXML.put(KEY_RECENT_FILE_LIST + i, (String) list.get(i));
            }
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // Directory Work
    // /////////////////////////////////////////////////////////////////////////

    public static String getDirectoryWork() {
        load();
        if (REGISTRY_ACCESS) {
            // Falls back to the user.dir property when no value is set; DIRECTORY_WORK is updated
            // only by the setter, never here.
            return userPrefs.get(KEY_DIRECTORY_WORK, System
                .getProperty("user.dir"));
        } else {
            return prefXML.get(KEY_DIRECTORY_WORK, System
                .getProperty("user.dir"));
        }
    }

    public static void setDirectoryWork(String directory) {
        load();
        // Caches the value in DIRECTORY_WORK, although getDirectoryWork always reads the store
        // instead of this field.
        DIRECTORY_WORK = directory;
        if (REGISTRY_ACCESS) {
            userPrefs.put(KEY_DIRECTORY_WORK, DIRECTORY_WORK);
            save();
        } else {
            prefXML.put(KEY_DIRECTORY_WORK, DIRECTORY_WORK);
            save();
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // Directory Temp
    // /////////////////////////////////////////////////////////////////////////

    public static String getDirectoryTemp() {
        load();
        if (REGISTRY_ACCESS) {
            // Defaults to the java.io.tmpdir system property; like getDirectoryWork, it does not
            // update the cached field.
            return userPrefs.get(KEY_DIRECTORY_TEMP, System
                .getProperty("java.io.tmpdir"));
        } else {
            return prefXML.get(KEY_DIRECTORY_TEMP, System
                .getProperty("java.io.tmpdir"));
        }
    }

    public static void setDirectoryTemp(String directory) {
        load();
        DIRECTORY_TEMP = directory;
        if (REGISTRY_ACCESS) {
            userPrefs.put(KEY_DIRECTORY_TEMP, DIRECTORY_TEMP);
            save();
        } else {
            prefXML.put(KEY_DIRECTORY_TEMP, DIRECTORY_TEMP);
            save();
        }
    }

    public static void setStringValue(String key, String value) {
        load();
        // Generic writer for any key, paired with getStringValue; the key is not checked against
        // the keys used by the typed accessors.
        if (REGISTRY_ACCESS) {
            userPrefs.put(key, value);
            save();
        } else {
            prefXML.put(key, value);
            save();
        }
    }

    public static String getStringValue(String key) {
        load();
        if (REGISTRY_ACCESS) {
            // Unlike getPlugInVersion, both stores return null here for a missing key.
            return userPrefs.get(key, null);
        } else {
            return prefXML.get(key, null);
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // Directory Schema
    // /////////////////////////////////////////////////////////////////////////

    public static String getDirectorySchema() {
        load();
        if (REGISTRY_ACCESS) {
            // Returns "." when no schema directory is stored.
            DIRECTORY_SCHEMA = userPrefs.get(KEY_DIRECTORY_SCHEMA, ".");
        } else {
            DIRECTORY_SCHEMA = prefXML.get(KEY_DIRECTORY_SCHEMA, ".");
        }
        return DIRECTORY_SCHEMA;
    }

    public static void setDirectorySchema(String directory) {
        load();
        DIRECTORY_SCHEMA = directory;
        if (REGISTRY_ACCESS) {
            userPrefs.put(KEY_DIRECTORY_SCHEMA, DIRECTORY_SCHEMA);
            save();
        } else {
            prefXML.put(KEY_DIRECTORY_SCHEMA, DIRECTORY_SCHEMA);
            save();
        }
    }

    /**
     * History Schema File
     * 
     */
    public static String getHistorySchemaFile() {
        load();
        if (REGISTRY_ACCESS) {
            // Returns an empty string when no history schema file is stored.
            HISTORY_SCHEMAFILE = userPrefs.get(KEY_HISTORY_SCHEMA, "");
        } else {
            HISTORY_SCHEMAFILE = prefXML.get(KEY_HISTORY_SCHEMA, "");
        }
        return HISTORY_SCHEMAFILE;
    }

    public static void setHistorySchemaFile(String schema) {
        load();
        HISTORY_SCHEMAFILE = schema;
        if (REGISTRY_ACCESS) {
            userPrefs.put(KEY_HISTORY_SCHEMA, HISTORY_SCHEMAFILE);
            save();
        } else {
            prefXML.put(KEY_HISTORY_SCHEMA, HISTORY_SCHEMAFILE);
            save();
        }
    }

    /**
     * Last Directory
     * 
     */
    public static String getLastDirectory() {
        load();
        if (REGISTRY_ACCESS) {
            // Defaults differ by store: registry mode returns null when no value is set, while
            // file mode returns the user.home property.
            LAST_DIRECTORY = userPrefs.get(KEY_LAST_DIRECTORY, null);
        } else {
            LAST_DIRECTORY = prefXML.get(KEY_LAST_DIRECTORY, System
                .getProperty("user.home"));
        }
        return LAST_DIRECTORY;
    }

    public static void setLastDirectory(String ld) {
        load();
        LAST_DIRECTORY = ld;
        if (REGISTRY_ACCESS) {
            userPrefs.put(KEY_LAST_DIRECTORY, ld);
            save();
        } else {
            prefXML.put(KEY_LAST_DIRECTORY, ld);
            save();
        }
    }

    /**
     * Table View Grid Color
     * 
     */
    public static Color getTableViewGridColor() {
        load();
        if (REGISTRY_ACCESS) {
            // Each component defaults to 0, so an unset grid colour reads as black (0, 0, 0). A
            // stored component outside 0–255 makes the Color constructor throw
            // IllegalArgumentException.
            TABLEVIEW_GRID_COLOR = new Color(userPrefs.getInt(
                KEY_TABLEVIEW_GRID_R, 0), userPrefs.getInt(KEY_TABLEVIEW_GRID_G,
                0), userPrefs.getInt(KEY_TABLEVIEW_GRID_B, 0));
        } else {
            TABLEVIEW_GRID_COLOR = new Color(prefXML.getInt(
                KEY_TABLEVIEW_GRID_R, 0), prefXML.getInt(KEY_TABLEVIEW_GRID_G,
                0), prefXML.getInt(KEY_TABLEVIEW_GRID_B, 0));

        }
        return TABLEVIEW_GRID_COLOR;
    }

    public static void setTableViewGridColor(Color grid) {
        load();
        TABLEVIEW_GRID_COLOR = grid;
        if (REGISTRY_ACCESS) {
            // All three components are written before save(), so in file mode they reach the file
            // together.
            userPrefs.putInt(KEY_TABLEVIEW_GRID_R, grid.getRed());
            userPrefs.putInt(KEY_TABLEVIEW_GRID_G, grid.getGreen());
            userPrefs.putInt(KEY_TABLEVIEW_GRID_B, grid.getBlue());
            save();
        } else {
            prefXML.putInt(KEY_TABLEVIEW_GRID_R, grid.getRed());
            prefXML.putInt(KEY_TABLEVIEW_GRID_G, grid.getGreen());
            prefXML.putInt(KEY_TABLEVIEW_GRID_B, grid.getBlue());
            save();
        }
    }

    public static boolean isTreeViewLabel() {
        load();
        if (REGISTRY_ACCESS) {
            // Defaults to true when no value is stored.
            TREEVIEW_LABEL = userPrefs.getBoolean(KEY_TREEVIEW_LABEL, true);
        } else {
            TREEVIEW_LABEL = prefXML.getBoolean(KEY_TREEVIEW_LABEL, true);
        }
        return TREEVIEW_LABEL;
    }

    public static void setTreeViewLabel(boolean tl) {
        load();
        TREEVIEW_LABEL = tl;
        if (REGISTRY_ACCESS) {
            userPrefs.putBoolean(KEY_TREEVIEW_LABEL, TREEVIEW_LABEL);
            save();
        } else {
            prefXML.putBoolean(KEY_TREEVIEW_LABEL, TREEVIEW_LABEL);
            save();
        }
    }

    public static Font getEditorFont(String key, Font defaultFont) {

        load();

        try {
            if (REGISTRY_ACCESS) {

                // Encodes the default in the same "name,style,size" form, so a missing entry goes
                // through the same parsing as a stored one; for example, a face named "Mono",
                // style Font.BOLD (1) and size 14 gives "Mono,1,14".
                String DEFAULT_STRING = defaultFont.getFontName() + "," + defaultFont.getStyle() + ","
                    + defaultFont.getSize();

                String fontString = userPrefs.get(key, DEFAULT_STRING);
                // split yields the name, style and size in that order; a font name containing a
                // comma shifts the fields and makes parseInt fail.
                String fontProperties[] = fontString.split(",");

                Font f = new Font(fontProperties[0], Integer.parseInt(fontProperties[1]), Integer
                    .parseInt(fontProperties[2]));
                fontTable.put(key, f);
            } else {
                String DEFAULT_STRING = defaultFont.getFontName() + "," + defaultFont.getStyle() + ","
                    + defaultFont.getSize();

                String fontString = prefXML.get(key, DEFAULT_STRING);
                String fontProperties[] = fontString.split(",");
                Font f = new Font(fontProperties[0], Integer.parseInt(fontProperties[1]), Integer
                    .parseInt(fontProperties[2]));
                fontTable.put(key, f);
            }
        } catch (Exception ex) {
            // Any failure, such as a non-numeric field, too few fields or a null defaultFont,
            // falls back to plain Courier at size jt.f_2. That fallback is cached in fontTable but
            // not written to the store.
            Font f = new Font("Courier", Font.PLAIN, jt.f_2);
            fontTable.put(key, f);
        }

        // Reads back the entry that this call just put, in whichever branch ran, so the result is
        // the font built on this call.
        return (Font) fontTable.get(key);
    }

    public static void setEditorFont(Font font, String key) {

        load();

        // Caches the font before storing it; the stored string uses the same "name,style,size"
        // layout that getEditorFont parses.
        fontTable.put(key, font);

        String cache = font.getFontName() + "," + font.getStyle() + "," + font.getSize();

        if (REGISTRY_ACCESS) {
            userPrefs.put(key, cache);
        } else {
            prefXML.put(key, cache);
        }
        save();
    }

    /**
     * getDocumentationLangCode
     * 
     */
    public static String getDocumentationLangCode() {
        load();
        if (REGISTRY_ACCESS) {
            // Returns an empty string when no language code is stored.
            DOCUMENTATION_LANG_CODE = userPrefs.get(KEY_DOCUMENTATION_LANG_CODE, "");
        } else {
            DOCUMENTATION_LANG_CODE = prefXML.get(KEY_DOCUMENTATION_LANG_CODE, "");
        }
        return DOCUMENTATION_LANG_CODE;
    }

    public static void setDocumentationLangCode(String langCode) {
        load();
        DOCUMENTATION_LANG_CODE = langCode;
        if (REGISTRY_ACCESS) {
            userPrefs.put(KEY_DOCUMENTATION_LANG_CODE, DOCUMENTATION_LANG_CODE);
            save();
        } else {
            prefXML.put(KEY_DOCUMENTATION_LANG_CODE, DOCUMENTATION_LANG_CODE);
            save();
        }
    }

    /**
     * getDocumentationUseTypeDefinition
     * 
     */
    public static int getDocumentationUseTypeDefinition() {
        load();
        if (REGISTRY_ACCESS) {
            // Defaults to 2 when no value is set. This value goes through getInt and putInt,
            // whereas the pane size is stored as text and parsed.
            DOCUMENTATION_USE_TYPE_DEFINITION = userPrefs.getInt(
                KEY_DOCUMENTATION_USE_TYPE_DEFINITION, 2);
        } else {
            DOCUMENTATION_USE_TYPE_DEFINITION = prefXML.getInt(
                KEY_DOCUMENTATION_USE_TYPE_DEFINITION, 2);
        }
        return DOCUMENTATION_USE_TYPE_DEFINITION;
    }

    public static void setDocumentationUseTypeDefinition(int useTypeDefinition) {
        load();
        DOCUMENTATION_USE_TYPE_DEFINITION = useTypeDefinition;
        if (REGISTRY_ACCESS) {
            userPrefs.putInt(KEY_DOCUMENTATION_USE_TYPE_DEFINITION,
                DOCUMENTATION_USE_TYPE_DEFINITION);
            save();
        } else {
            prefXML.putInt(KEY_DOCUMENTATION_USE_TYPE_DEFINITION,
                DOCUMENTATION_USE_TYPE_DEFINITION);
            save();
        }
    }

    /**
     * DocumentationUseReference
     * 
     */
    public static int getDocumentationUseReference() {
        load();
        if (REGISTRY_ACCESS) {
            // Defaults to 0 when no value is set.
            DOCUMENTATION_USE_REFERENCE = userPrefs
                .getInt(KEY_DOCUMENTATION_USE_REFERENCE, 0);
        } else {
            DOCUMENTATION_USE_REFERENCE = prefXML.getInt(
                KEY_DOCUMENTATION_USE_REFERENCE, 0);
        }
        return DOCUMENTATION_USE_REFERENCE;
    }

    public static void setDocumentationUseReference(int useReference) {
        load();
        DOCUMENTATION_USE_REFERENCE = useReference;
        if (REGISTRY_ACCESS) {
            userPrefs.putInt(KEY_DOCUMENTATION_USE_REFERENCE,
                DOCUMENTATION_USE_REFERENCE);
            save();
        } else {
            prefXML.putInt(KEY_DOCUMENTATION_USE_REFERENCE,
                DOCUMENTATION_USE_REFERENCE);
            save();
        }
    }

    /**
     * Documentation Pane Size
     * 
     */
    public static int getDocumentationPaneSize() {
        load();
        // The default "90" is parsed in the same way as a stored value, so a non-numeric stored
        // entry makes Integer.parseInt throw NumberFormatException.
        String DEFAULT = "90";
        if (REGISTRY_ACCESS) {
            DOCUMENTATION_PANE_SIZE = Integer.parseInt(userPrefs.get(KEY_DOCUMENTATION_PANE_SIZE, DEFAULT));
        } else {
            DOCUMENTATION_PANE_SIZE = Integer.parseInt(prefXML.get(KEY_DOCUMENTATION_PANE_SIZE, DEFAULT));
        }
        return DOCUMENTATION_PANE_SIZE;
    }

    public static void setDocumentationPaneSize(int size) {
        load();
        // Compares with the cached field, which holds 0 until getDocumentationPaneSize or an
        // earlier call fills it, so setDocumentationPaneSize(0) before any read writes nothing. No
        // save() follows, so in file mode the new size reaches disk only at the next save() from
        // another method.
        if (DOCUMENTATION_PANE_SIZE != size) {
            DOCUMENTATION_PANE_SIZE = size;
            if (REGISTRY_ACCESS) {
                userPrefs.put(KEY_DOCUMENTATION_PANE_SIZE,
                    Integer.toString(size));
            } else {
                prefXML.put(KEY_DOCUMENTATION_PANE_SIZE,
                    Integer.toString(size));
            }
        }
    }

    /**
     * File Type Expression
     * 
     */
    public static boolean isUseFileTypeExpression() {
        load();
        if (REGISTRY_ACCESS) {
            // The default comes from jt.q instead of a literal.
            USE_FILE_TYPE_EXPRESSION = userPrefs.getBoolean(
                KEY_USE_FILE_TYPE_EXPRESSION, jt.q);
        } else {
            USE_FILE_TYPE_EXPRESSION = prefXML.getBoolean(
                KEY_USE_FILE_TYPE_EXPRESSION, jt.q);
        }
        return USE_FILE_TYPE_EXPRESSION;
    }

    public static void setUseFileTypeExpression(boolean useExpression) {

        load();

        USE_FILE_TYPE_EXPRESSION = useExpression;
        if (REGISTRY_ACCESS) {
            userPrefs.putBoolean(KEY_USE_FILE_TYPE_EXPRESSION,
                USE_FILE_TYPE_EXPRESSION);
            save();
        } else {
            prefXML.putBoolean(KEY_USE_FILE_TYPE_EXPRESSION,
                USE_FILE_TYPE_EXPRESSION);
            save();
        }
    }

    public static String getFileTypeExpression() {
        load();
        if (REGISTRY_ACCESS) {
            // Returns the stored text even when it is not a valid regular expression. Only
            // getCompiledFileTypeExpression checks it, and that method's fallback is never written
            // back to the store.
            FILE_TYPE_EXPRESSION = userPrefs.get(KEY_FILE_TYPE_EXPRESSION,
                jt.b_4);
        } else {
            FILE_TYPE_EXPRESSION = prefXML.get(KEY_FILE_TYPE_EXPRESSION,
                jt.b_4);
        }
        return FILE_TYPE_EXPRESSION;
    }

    public static Pattern getCompiledFileTypeExpression() {
        load();
        // Compiles only while COMPILED_FILE_TYPE_EXPRESSION is null. After that, the cached Pattern is
        // returned as is. setFileTypeExpression keeps the string and the Pattern in step.
        if (COMPILED_FILE_TYPE_EXPRESSION == null) {
            // First have to load it and compile it
            FILE_TYPE_EXPRESSION = getFileTypeExpression();
            try {
                COMPILED_FILE_TYPE_EXPRESSION = Pattern
                    .compile(FILE_TYPE_EXPRESSION);
            } catch (Exception ex) {
                // When the stored text fails to compile, the default jt.b_4 is compiled instead
                // and FILE_TYPE_EXPRESSION is switched to it, but the store keeps the invalid
                // text.
                try {
                    // Make sure a correct expression is loaded
                    COMPILED_FILE_TYPE_EXPRESSION = Pattern.compile(jt.b_4);
                    FILE_TYPE_EXPRESSION = jt.b_4;
                } catch (Exception ex1) {
                    System.err.println("Preferences could not compile the "
                        + "file type expression");
                    // If the default also fails, the Pattern stays null, so the next call tries to
                    // compile again.
                    COMPILED_FILE_TYPE_EXPRESSION = null;
                }
            }
        }
        return COMPILED_FILE_TYPE_EXPRESSION;
    }

    public static void setFileTypeExpression(String expression) {
        load();
        try {
            // Compiling first means an invalid or null expression throws before any field or store
            // changes, leaving the old Pattern and text in place. The message on System.err is the
            // only signal of the failure.
            COMPILED_FILE_TYPE_EXPRESSION = Pattern.compile(expression);
            FILE_TYPE_EXPRESSION = expression;
            if (REGISTRY_ACCESS) {
                userPrefs.put(KEY_FILE_TYPE_EXPRESSION, FILE_TYPE_EXPRESSION);
                save();
            } else {
                prefXML.put(KEY_FILE_TYPE_EXPRESSION, FILE_TYPE_EXPRESSION);
                save();
            }
        } catch (Exception ex) {
            System.err.println("Preferences could did not "
                + "save invalid type expression");
        }
    }

    /**
     * Exclude File Type Expression
     * 
     */

    public static String getExcludeFileTypeExpression() {
        load();
        if (REGISTRY_ACCESS) {
            // The default comes from jt.c_3 when no value is stored.
            EXCLUDE_FILE_TYPE_EXPRESSION = userPrefs.get(
                KEY_EXCLUDE_FILE_TYPE_EXPRESSION, jt.c_3);
        } else {
            EXCLUDE_FILE_TYPE_EXPRESSION = prefXML.get(
                KEY_EXCLUDE_FILE_TYPE_EXPRESSION, jt.c_3);
        }
        return EXCLUDE_FILE_TYPE_EXPRESSION;
    }

    public static Pattern getCompiledExcludeFileTypeExpression() {
        load();
        if (COMPILED_EXCLUDE_FILE_TYPE_EXPRESSION == null) {
            EXCLUDE_FILE_TYPE_EXPRESSION = getExcludeFileTypeExpression();

            // First have to load it and compile it
            try {
                // An empty expression is not compiled and leaves the cached Pattern null, so every
                // call with an empty expression re-reads the store and returns null.
                if (EXCLUDE_FILE_TYPE_EXPRESSION.length() > 0) {
                    COMPILED_EXCLUDE_FILE_TYPE_EXPRESSION = Pattern
                        .compile(EXCLUDE_FILE_TYPE_EXPRESSION);
                }
            } catch (Exception ex) {
                try {
                    // Make sure a correct expression is loaded
                    COMPILED_EXCLUDE_FILE_TYPE_EXPRESSION = Pattern
                        .compile(jt.c_3);
                    EXCLUDE_FILE_TYPE_EXPRESSION = jt.c_3;
                } catch (Exception ex1) {
                    System.err.println("Preferences could not compile the "
                        + "exclude file type expression");
                    COMPILED_EXCLUDE_FILE_TYPE_EXPRESSION = null;
                }
            }
        }
        return COMPILED_EXCLUDE_FILE_TYPE_EXPRESSION;
    }

    public static void setExcludeFileTypeExpression(String expression) {
        load();
        try {

            // An empty string clears the compiled Pattern and is stored as "", which
            // getCompiledExcludeFileTypeExpression treats as having no exclude pattern. A null
            // expression throws NullPointerException here and is reported like an invalid one.
            if (expression.length() > 0) {
                COMPILED_EXCLUDE_FILE_TYPE_EXPRESSION = Pattern.compile(expression);
            } else {
                COMPILED_EXCLUDE_FILE_TYPE_EXPRESSION = null;
            }

            EXCLUDE_FILE_TYPE_EXPRESSION = expression;

            if (REGISTRY_ACCESS) {
                userPrefs.put(KEY_EXCLUDE_FILE_TYPE_EXPRESSION, EXCLUDE_FILE_TYPE_EXPRESSION);
                save();
            } else {
                prefXML.put(KEY_EXCLUDE_FILE_TYPE_EXPRESSION, EXCLUDE_FILE_TYPE_EXPRESSION);
                save();
            }
        } catch (Exception ex) {
            System.err.println("Preferences could did not "
                + "save invalid exclude file type expression");
        }
    }

    public static String getTreeViewLabelAttribute() {
        load();

        if (REGISTRY_ACCESS) {
            // Defaults to "XMLName" when no attribute is stored.
            TREEVIEW_LABEL_ATTRIBUTE = userPrefs.get(
                KEY_TREEVIEW_LABEL_ATTRIBUTE, "XMLName");
        } else {
            TREEVIEW_LABEL_ATTRIBUTE = prefXML.get(
                KEY_TREEVIEW_LABEL_ATTRIBUTE, "XMLName");
        }

        return TREEVIEW_LABEL_ATTRIBUTE;
    }

    public static void setTreeViewLabelAttribute(String treeViewLabelAttribute) {

        load();

        TREEVIEW_LABEL_ATTRIBUTE = treeViewLabelAttribute;
        if (REGISTRY_ACCESS) {
            userPrefs.put(KEY_TREEVIEW_LABEL_ATTRIBUTE,
                TREEVIEW_LABEL_ATTRIBUTE);
            save();
        } else {
            prefXML
                .put(KEY_TREEVIEW_LABEL_ATTRIBUTE, TREEVIEW_LABEL_ATTRIBUTE);
            save();
        }
    }

    public static void list(OutputStream os) throws IOException, BackingStoreException {
        load();
        if (REGISTRY_ACCESS) {
            // In registry mode, exportSubtree writes this package's node and its child nodes in
            // the java.util.prefs XML export format; in file mode, the output comes from prefXML's
            // own exportSubtree.
            userPrefs.exportSubtree(os);
        } else {
            prefXML.exportSubtree(os);
        }
    }

    public static void clear() throws BackingStoreException {
        load();
        if (REGISTRY_ACCESS) {
            // userPrefs.clear() removes every key of this node, while file mode only swaps in a
            // new jH in memory, so the file keeps its old content until save(). Cached statics
            // such as fontTable and the compiled patterns are not reset.
            userPrefs.clear();
        } else {
            prefXML = new jH();
        }
    }

    public static void main(String[] args) {
        // The jI and jt calls run before list() triggers load(). The sequence that follows prints
        // the store, clears every preference kept by this class, prints the store again and saves
        // the result.
        new jI();
        jt
            .a(jI
                .a("XMLSpear.properties"));

        try {
            list(System.out);

            clear();

            list(System.out);

            // Needed for file mode, where clear() only replaced prefXML in memory; in registry
            // mode this call does nothing.
            save();

        } catch (IOException ioex) {
            ioex.printStackTrace();
        } catch (BackingStoreException bsex) {
            bsex.printStackTrace();
        }
    }

    public static String[] getHandledExtensions(ContentHandler handler,
            String[] defaultValue) {
        load();

        String value = null;
        if (REGISTRY_ACCESS) {
            // The key is the handler name in upper case plus "_EXTENSION_LIST"; for example, a
            // handler named "xml" uses XML_EXTENSION_LIST.
            value = userPrefs.get(handler.getName().toUpperCase()
                + "_EXTENSION_LIST", null);
        } else {
            value = prefXML.get(handler.getName().toUpperCase()
                + "_EXTENSION_LIST", null);
        }
        // A stored "xml,xsd" becomes {"xml", "xsd"}. A stored empty string becomes a one-element
        // array holding "", not defaultValue, because only a missing key returns defaultValue.
        if (value != null) {
            return value.split(",");
        } else {
            return defaultValue;
        }
    }

    public static void setHandledExtensions(ContentHandler handler,
            String[] extensions) {
        load();

        try {

            // Join the extensions with commas
            StringBuilder b = new StringBuilder();
            // Each extension is followed by a comma, then the last comma is removed, so {"xml",
            // "xsd"} gives "xml,xsd". The length check avoids deleteCharAt(-1) on an empty
            // builder, and an empty array is stored as "", which getHandledExtensions reads back
            // as {""}.
            if (extensions.length > 0) {
                for (String ex : extensions) {
                    b.append(ex + ",");
                }
                b.deleteCharAt(b.length() - 1);
            }

            if (REGISTRY_ACCESS) {
                userPrefs.put(handler.getName().toUpperCase()
                    + "_EXTENSION_LIST", b.toString());
                save();
            } else {
                prefXML.put(handler.getName().toUpperCase()
                    + "_EXTENSION_LIST", b.toString());
                save();
            }
        } catch (Exception ex) {
            // A null array or null handler, or any exception from the store or save(), only prints
            // this message to System.err.
            System.err.println("Preferences could did not "
                + "save extensions");
        }
    }
}
