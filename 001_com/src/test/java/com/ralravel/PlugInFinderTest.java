package com.ralravel;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.io.FileWriter;
import java.util.Properties;

import org.junit.Test;

public class PlugInFinderTest {

    /** Declared plug-ins are read in order up to the first missing index; unknown names are skipped. */
    @Test
    public void findsDeclaredPluginsFromPropertiesFile() throws Exception {
        File file = File.createTempFile("plugins", ".properties");
        file.deleteOnExit();
        FileWriter writer = new FileWriter(file);
        writer.write("pluginclass[0]=com.ralravel.PropertyFiles\n"
                + "pluginclass[1]=com.ralravel.NoSuchPlugin\n"
                + "pluginclass[2]=com.ralravel.PlugInFinder\n"
                + "pluginclass[4]=com.ralravel.ChildFirstClassLoader\n");
        writer.close();

        Properties properties = PropertyFiles.loadProperties(file.getPath());
        Class[] found = new PlugInFinder().findDeclaredPlugins(properties);

        assertArrayEquals(new Class[] {PropertyFiles.class, PlugInFinder.class}, found);
    }

    /** A pluginpath entry that is no URL, though it starts with "file", still leaves the declared plug-ins. */
    @Test
    public void pluginPathThatIsNoUrlKeepsDeclaredPlugins() throws Exception {
        Properties properties = new Properties();
        properties.setProperty("pluginpath[0]", "files/none.jar");
        properties.setProperty("pluginclass[0]", "com.ralravel.PropertyFiles");
        PlugInFinder finder = new PlugInFinder();

        assertArrayEquals(new Class[0], finder.findPlugins(properties, "com.dd.handler.ContentHandler", 1));
        assertArrayEquals(new Class[] {PropertyFiles.class}, finder.findDeclaredPlugins(properties));
    }
}
