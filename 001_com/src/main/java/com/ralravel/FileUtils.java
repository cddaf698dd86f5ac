package com.ralravel;

import com.dd.plist.BinaryPropertyListWriter;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.dd.plist.XMLPropertyListWriter;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.Charset;

import javax.swing.JOptionPane;

/**
 * Static helpers for files, locations, encodings and property lists.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Reads the whole content at url while a modal progress dialog is shown. Returns null when
     * the user cancels or reading fails; a failure is shown in an error dialog when showErrors is
     * set.
     */
    public static byte[] fetchWithProgress(URL url, Component owner, String title, String message, boolean showErrors) {
        ProgressDialog dialog = ProgressDialog.create(owner, title, true, message);
        ReadUrlTask task = new ReadUrlTask(url, dialog);
        dialog.addCancelListener(new DisposeDialogListener(dialog));
        task.startTask();
        if (!dialog.done) {
            dialog.setVisible(true);
        }
        if (dialog.error != null) {
            if (showErrors) {
                JOptionPane.showMessageDialog(owner, "Could not read " + url + "\n" + dialog.error.toString(),
                        title, JOptionPane.ERROR_MESSAGE);
            }
            return null;
        }
        // Cancelled: the dialog was closed before the task was done.
        if (!dialog.done) {
            return null;
        }
        return (byte[]) task.awaitResult();
    }

    /**
     * A file URI with a host part (file://host/path) gives the path //host/path.
     */
    public static File uriToFile(URI uri) {
        if (uri.isOpaque()) {
            return new File(uri.getSchemeSpecificPart());
        }
        if (uri.getAuthority() != null && uri.getAuthority().length() > 0) {
            return new File("//" + uri.getAuthority() + uri.getPath());
        }
        return new File(uri);
    }

    /**
     * A buffered reader of file in encoding. The file is closed again when the encoding is not
     * supported.
     */
    public static BufferedReader newReader(File file, String encoding) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            return new BufferedReader(new InputStreamReader(in, encoding));
        } catch (UnsupportedEncodingException e) {
            in.close();
            throw e;
        }
    }

    public static URL toUrl(String location) throws MalformedURLException {
        return new URL(normalizeLocation(location));
    }

    public static String getFileUri(File file) {
        return file.toURI().toString();
    }

    /**
     * A location that already carries a scheme is returned in its normalized form; a plain path
     * becomes a file URL.
     */
    public static String pathToFileUrlString(String path) {
        return normalizeLocation(path);
    }

    /**
     * Makes a location usable for new URL(..): backslashes become '/', plain paths (also
     * "C:/..." drive paths) become file URLs and spaces are escaped.
     */
    public static String normalizeLocation(String location) {
        if (location == null) {
            return null;
        }
        String loc = location.trim().replace('\\', '/');
        int colon = loc.indexOf(':');
        // A scheme has at least two characters, so "C:" is a drive letter.
        if (colon < 2 || loc.substring(0, colon).indexOf('/') >= 0) {
            return new File(loc).toURI().toString();
        }
        return loc.replaceAll(" ", "%20");
    }

    /**
     * A file URL is shown as a local path, any other location as it is.
     */
    public static String getDisplayPath(String location) {
        if (location == null) {
            return null;
        }
        if (location.toLowerCase().startsWith("file:")) {
            try {
                return uriToFile(new URI(normalizeLocation(location))).getAbsolutePath();
            } catch (URISyntaxException e) {
                return location;
            } catch (IllegalArgumentException e) {
                return location;
            }
        }
        return location;
    }

    /**
     * Returns null when the content cannot be read.
     */
    public static String readUrlContent(URL url, String encoding) {
        if (url == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = url.openStream();
            return new String(readAll(in), encoding);
        } catch (IOException e) {
            System.err.println("Could not read " + url + " : " + e);
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Copies the content at url into file; an existing file is kept unless overwrite is set.
     */
    public static void copyUrlToFileIfAbsent(URL url, File file, boolean overwrite) throws IOException {
        if (file.exists() && !overwrite) {
            return;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = url.openStream();
            out = new FileOutputStream(file);
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) >= 0) {
                out.write(buf, 0, len);
            }
        } finally {
            close(in);
            close(out);
        }
    }

    /**
     * The folder for local copies of schemas and DTDs, created when missing. Null when it cannot
     * be created.
     */
    public static File getLocalSchemasDir() {
        File dir = new File(System.getProperty("user.home"), ".xmlschemas");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    /**
     * True when the start of the file declares a plist doctype.
     */
    public static boolean hasPlistDoctype(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] buf = new byte[1024];
            int len = 0;
            int n;
            while (len < buf.length && (n = in.read(buf, len, buf.length - len)) > 0) {
                len += n;
            }
            String head = new String(buf, 0, len, "ISO-8859-1");
            return head.indexOf("<!DOCTYPE plist") >= 0;
        } catch (IOException e) {
            return false;
        } finally {
            close(in);
        }
    }

    /**
     * Converts a binary property list into a temporary XML property list. Null on failure.
     */
    public static File convertPlist(File binary) {
        try {
            NSObject root = PropertyListParser.parse(binary);
            File xml = File.createTempFile("plist-" + binary.getName(), ".xml");
            XMLPropertyListWriter.write(root, xml);
            return xml;
        } catch (Exception e) {
            System.err.println("Plist conversion of " + binary + " failed : " + e);
            return null;
        }
    }

    /**
     * Writes the XML property list xml as a binary property list into target.
     */
    public static boolean convertToBinaryPlist(File xml, File target) {
        try {
            NSObject root = PropertyListParser.parse(xml);
            BinaryPropertyListWriter.write(root, target);
            return true;
        } catch (Exception e) {
            System.err.println("Binary plist conversion of " + xml + " failed : " + e);
            return false;
        }
    }

    public static boolean isSupportedEncoding(String encoding) {
        if (encoding == null) {
            return false;
        }
        try {
            return Charset.isSupported(encoding);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        while ((len = in.read(buf)) >= 0) {
            out.write(buf, 0, len);
        }
        return out.toByteArray();
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }
}
