/*
 * Loads icon images stored beside ImageResourceLoader into static fields, and answers file-icon
 * requests through one shared JFileChooser. When Settings.useSystemIcons is on, getIcon caches
 * icons by lowercase extension, bypasses the cache for names matching
 * Settings.systemIconsCachingExcludePattern, and shows one icon for every directory. When it is
 * off, each request goes straight to the chooser. loadIcons should run before the public icon
 * fields are read, since they stay null until then. It should also run before the first icon
 * request, since it may replace the chooser's file view and icons already cached would keep the
 * earlier look.
 */
package com.ralravel;

import com.dd.XMLSpear;
import com.dd.resources.images.ImageResourceLoader;

import java.io.File;
import java.net.URL;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;

public final class FileIcons {
    public static ImageIcon tableErrorIcon;
    public static ImageIcon leafErrorIcon;
    public static ImageIcon infoIcon;
    public static ImageIcon schemaTreeIcon;
    /**
     * Maps a lowercase extension such as "xml" to the first icon fetched for it; entries are never
     * removed.
     */
    private static Hashtable iconCache = new Hashtable();
    private static Icon directoryIcon;
    private static JFileChooser fileChooser = new JFileChooser();
    /**
     * Compiled on the first getIcon call; while the setting is invalid this stays null, so every
     * call retries the compile and prints the error again.
     */
    private static Pattern excludeCachePattern = null;

    public static void loadIcons() {
        // On macOS, or with system icons off, the chooser keeps its default file view.
        if (Settings.useSystemIcons && !XMLSpear.isMacOS) {
            fileChooser.setFileView(new SystemIconFileView());
        }

        URL u;
        // Each image is looked up next to ImageResourceLoader; a missing resource is skipped,
        // leaving its field null rather than failing.
        if ((u = ImageResourceLoader.class.getResource("table_error.png")) != null) {
            tableErrorIcon = new ImageIcon(u);
        }

        if ((u = ImageResourceLoader.class.getResource("folder.png")) != null) {
            new ImageIcon(u);
        }

        if ((u = ImageResourceLoader.class.getResource("folder_open.png")) != null) {
            new ImageIcon(u);
        }

        if ((u = ImageResourceLoader.class.getResource("folder_red.png")) != null) {
            new ImageIcon(u);
        }

        if ((u = ImageResourceLoader.class.getResource("folder_red_open.png")) != null) {
            new ImageIcon(u);
        }

        if ((u = ImageResourceLoader.class.getResource("leaf.png")) != null) {
            new ImageIcon(u);
        }

        if ((u = ImageResourceLoader.class.getResource("leaf_error.png")) != null) {
            leafErrorIcon = new ImageIcon(u);
        }

        if ((u = ImageResourceLoader.class.getResource("empty.png")) != null) {
            new ImageIcon(u);
        }

        if ((u = ImageResourceLoader.class.getResource("new.png")) != null) {
            new ImageIcon(u);
        }

        if ((u = ImageResourceLoader.class.getResource("configure.png")) != null) {
            new ImageIcon(u);
        }

        if ((u = ImageResourceLoader.class.getResource("info.png")) != null) {
            infoIcon = new ImageIcon(u);
        }

        if ((u = ImageResourceLoader.class.getResource("filevalidate.png")) != null) {
            new ImageIcon(u);
        }

        if ((u = ImageResourceLoader.class.getResource("fileopen.png")) != null) {
            new ImageIcon(u);
        }

        if ((u = ImageResourceLoader.class.getResource("fileopenschema.png")) != null) {
            new ImageIcon(u);
        }

        if ((u = ImageResourceLoader.class.getResource("schematree.png")) != null) {
            schemaTreeIcon = new ImageIcon(u);
        }

        if ((u = ImageResourceLoader.class.getResource("floppy_blue.png")) != null) {
            new ImageIcon(u);
        }

        if ((u = ImageResourceLoader.class.getResource("save_as2.png")) != null) {
            new ImageIcon(u);
        }

        if ((u = ImageResourceLoader.class.getResource("splash.gif")) != null) {
            new ImageIcon(u);
        }

        if ((u = ImageResourceLoader.class.getResource("close.png")) != null) {
            new ImageIcon(u);
        }

        if ((u = ImageResourceLoader.class.getResource("view_source.png")) != null) {
            new ImageIcon(u);
        }

        if ((u = ImageResourceLoader.class.getResource("view_element.png")) != null) {
            new ImageIcon(u);
        }

        if ((u = ImageResourceLoader.class.getResource("project_open.png")) != null) {
            new ImageIcon(u);
        }

        if ((u = ImageResourceLoader.class.getResource("format.png")) != null) {
            new ImageIcon(u);
        }

        if ((u = ImageResourceLoader.class.getResource("expandtree.png")) != null) {
            new ImageIcon(u);
        }

        if ((u = ImageResourceLoader.class.getResource("collapsetree.png")) != null) {
            new ImageIcon(u);
        }

        if ((u = ImageResourceLoader.class.getResource("refresh.gif")) != null) {
            new ImageIcon(u);
        }

    }

    public static Icon getSystemIcon(File f) {
        // A null file yields null; otherwise the icon comes from whatever file view the chooser
        // currently has.
        return f != null ? fileChooser.getIcon(f) : null;
    }

    public static Icon getIcon(File f) {
        try {
            // Pattern.compile throws on bad syntax or a null setting; the error is only printed
            // and getIcon continues without exclusions.
            if (excludeCachePattern == null) {
                excludeCachePattern = Pattern.compile(Settings.systemIconsCachingExcludePattern);
            }
        } catch (Exception e) {
            System.err.println("invalid excludeCachingPattern could not be used");
        }

        if (Settings.useSystemIcons) {
            String extension = null;
            Icon icon = null;
            File p = f;
            // f must be non-null here, because its path is read before any null test.
            String fileAbsPath = f.getPath();
            int sepPos = fileAbsPath.lastIndexOf(File.separatorChar);
            int ext2sep = fileAbsPath.lastIndexOf('.');
            // The extension is the lowercased text after the last dot, provided that dot follows
            // the last separator and is neither the first nor the last character. On a Unix path
            // "/tmp/Data.XML" gives "xml", while "/tmp/a.b/readme" and "/tmp/file." give null.
            extension = sepPos > ext2sep ? null : (ext2sep > 0 && ext2sep < fileAbsPath.length() - 1 ? fileAbsPath.substring(ext2sep + 1).toLowerCase() : null);
            Matcher m;
            // The pattern must match the whole file name, not the path, and is tried only for
            // files with an extension; a match fetches a fresh icon each time without touching the
            // cache.
            if (extension != null && excludeCachePattern != null && (m = excludeCachePattern.matcher(f.getName())).matches()) {
                return getSystemIcon(f);
            } else {
                if (extension != null && (icon = (Icon)iconCache.get(extension)) != null) {
                    return icon;
                } else {
                    if (f != null) {
                        if (f.isDirectory()) {
                            String dir;
                            // The working directory's icon is fetched once and then shown for
                            // every directory.
                            if (directoryIcon == null) {
                                dir = System.getProperty("user.dir");
                                directoryIcon = getSystemIcon(new File(dir));
                            }

                            icon = directoryIcon;
                        } else if (extension != null) {
                            // On a miss the chooser is asked once and its answer stored, so later
                            // files with the same extension get this icon.
                            if ((icon = (Icon)iconCache.get(extension)) == null) {
                                try {
                                    icon = getSystemIcon(f);
                                    // A null icon makes Hashtable.put throw; the catch prints it
                                    // and the null icon is still returned.
                                    iconCache.put(extension, icon);
                                } catch (Exception e) {
                                    System.err.println("ImageLoader failure Loc 1"+e);
                                }
                            }
                        } else {
                            // Files without an extension are never cached and reach the chooser on
                            // every call.
                            try {
                                icon = getSystemIcon(f);
                            } catch (Exception e) {
                                System.err.println("ImageLoader failure Loc 2"+e);
                            }
                        }
                    }

                    // May be null when the chooser gave no icon.
                    return icon;
                }
            }
        } else {
            return getSystemIcon(f);
        }
    }
}
