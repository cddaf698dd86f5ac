/*
 * Finds plug-in classes from the pluginpath[n] and pluginclass[n] entries of a Properties object.
 * Both public methods first call getPluginURLs, which rebuilds the shared classloader field over
 * the path URLs. Every later Class.forName goes through that loader, so the call order matters.
 * findDeclaredPlugins loads the classes named by pluginclass[n]. findPlugins scans each path
 * entry: jar and zip files go through findInJar, and everything else goes through findInDirectory
 * as a class directory. Classes are loaded without running their static initializers.
 */
package com.ralravel;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

public final class PlugInFinder {
    /** Built over the pluginpath URLs by getPluginURLs; the plug-in classes are loaded with it. */
    private ChildFirstClassLoader classloader=new ChildFirstClassLoader(new URL[0],ClassLoader.getSystemClassLoader());

    /**
     * The URL's file part is used as a local path, so this works only for file: URLs that point at
     * a directory.
     */
    private Class[] findInDirectory(URL url, String typeName, int mode) {
        File file = new File(url.getFile());

        if (file.exists()) {
            // The scan starts at level 0 with an empty package prefix and fills the fresh list.
            ArrayList list=this.scanDirectory(file, typeName, mode, "", 0, new ArrayList());
            Class[] classList=new Class[list.size()];
            for(int k=0;k<classList.length;k++)
                classList[k]=(Class)list.get(k);
            return classList;
        }
        System.err.println(url + " directory not exists");
        return new Class[0];
    }

    /**
     * level counts the depth of the directory path. The root directory gives no package part, and
     * each deeper directory adds its name and a dot. For example, root/com/ralravel/Foo.class
     * becomes com.ralravel.Foo, and root/Foo.class becomes Foo. level is passed by value, so
     * siblings see the same depth.
     */
    private ArrayList scanDirectory(File directory, String typeName, int mode, String packageName, int level, ArrayList list) {
        if(directory.isDirectory()) {
            level++;
            File[] files=directory.listFiles();
            // listFiles returns null when the directory cannot be read; the null check then skips
            // it.
            for(int k=0;files!=null&&k<files.length;k++)
                if(level==1) this.scanDirectory(files[k],typeName,mode,"",level,list);
                else this.scanDirectory(files[k], typeName, mode, packageName+directory.getName()+".",level,list);
        }
        else { // not a directory
            String fullClassName = directory.getName();

            if (fullClassName.endsWith(".class")
                    && fullClassName.indexOf("OSXAdapter")<0 && fullClassName.indexOf("AppleHandler")<0) {
                // 6 is the length of ".class".
                fullClassName = fullClassName.substring(0, fullClassName.length() - 6); // cut .class
                fullClassName=packageName+fullClassName;
                try {
                    Class c = Class.forName(fullClassName, false, this.classloader);

                    // getInterfaces returns only interfaces the class declares itself. Mode 0
                    // therefore misses classes that inherit the interface from a superclass. The
                    // other mode likewise checks only the direct superclass. Abstract matches are
                    // logged and left out.
                    if (mode == 0) { // if mode=0 we will search implementations
                        Class[] interfaces=c.getInterfaces();
                        for(int k=0;k<interfaces.length;k++) { // go through the implemented interfaces
                            if (interfaces[k].getName().equals(typeName))  {
                                System.out.println("Found  implementation "+fullClassName);
                                if(Modifier.isAbstract(c.getModifiers()))
                                    System.out.println("Found subclass "+fullClassName+" is abstract");
                                else list.add(c);
                            }
                        }
                    }
                    else { // if mode!=0 we search for subclasses
                        if (c.getSuperclass()!= null && c.getSuperclass().getName().equals(typeName)) { // if superclass is the searched type
                            System.out.println("Found subclass " + fullClassName);
                            if(Modifier.isAbstract(c.getModifiers()))
                                System.out.println("Found subclass "+fullClassName+" is abstract");
                            else list.add(c);
                        }
                    }
                }
                catch (ClassNotFoundException e) {
                    System.out.println("Class niet gevonden of reeds geladen");
                    e.printStackTrace();
                }
                catch (NoClassDefFoundError e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    private Class[] findInJar(URL url, String typeName, int mode) {
        JarFile jarFile;
        JarURLConnection jarURLConnection;
        ArrayList list=new ArrayList();

        try {
            // Wraps the plain URL as a jar URL, e.g. file:/p/a.jar becomes jar:file:/p/a.jar!/, to
            // reach the JarFile.
            URL jarURL = new URL("jar:" + url + "!/");
            jarURLConnection = (JarURLConnection)jarURL.openConnection();
            jarFile = jarURLConnection.getJarFile();
        }
        catch (IOException e) {
            e.printStackTrace();
            return new Class[0];
        }

        Enumeration enumeration = jarFile.entries();

        while (enumeration.hasMoreElements()) {
            ZipEntry zipEntry = (ZipEntry) enumeration.nextElement();
            String classname = zipEntry.getName();

            if (classname.endsWith("class") && classname.indexOf("OSXAdapter")<0 && classname.indexOf("AppleHandler")<0){
                // An entry path such as com/x/Foo.class becomes com.x.Foo.
                String fullClassName = classname.substring(0, classname.length() - 6).replace('/', '.');
                try {
                    Class c = Class.forName(fullClassName, false, this.classloader);

                    if (mode == 0) { // if mode=0 we will search implementations
                        Class[] interfaces=c.getInterfaces();
                        for(int k=0;k<interfaces.length;k++) { // go through the implemented interfaces
                            // Interface names are compared ignoring case here, while the directory
                            // scan compares them exactly.
                            if (interfaces[k].getName().equalsIgnoreCase(typeName)) {
                                System.out.println("found implementaion "+classname);
                                if(!Modifier.isAbstract(c.getModifiers()))
                                    list.add(c);
                            }
                        }
                    }
                    else { // if mode!=0 we search for subclasses
                        if (c.getSuperclass() != null && c.getSuperclass().getName().equals(typeName)) { // if superclass is the searched type
                            System.out.println("Found subclass " + fullClassName);
                            if(!Modifier.isAbstract(c.getModifiers()))
                                list.add(c);
                        }
                    }
                }
                catch (ClassNotFoundException e) {
                    System.out.println("Class niet gevonden of reeds geladen");
                    e.printStackTrace();
                }
                catch (NoClassDefFoundError e) {
                    e.printStackTrace();
                }
            }
        }
        Class[] classList=new Class[list.size()];
        for(int k=0;k<classList.length;k++)
            classList[k]=(Class)list.get(k);
        return classList;
    }

    /**
     * Loads pluginclass[0], pluginclass[1], ... until the first missing index, so a gap in the
     * numbering ends the list. Names that fail to load are skipped, and the result keeps the order
     * of the properties.
     */
    public final Class[] findDeclaredPlugins(Properties properties) {
        Class c;
        boolean run=true;
        int count=0;
        ArrayList list=new ArrayList();
        String temp="";
        String classname="";

        System.out.println("PlugInFinder searches for declared plugins");
        // Only the side effect is needed here: the classloader gets rebuilt over the pluginpath
        // URLs before the loads below.
        getPluginURLs(properties);
        while(run) {
            temp="pluginclass"+"["+count+"]";
            classname=properties.getProperty(temp);
            if(classname==null) run=false;
            else {
                try {
                    System.out.println("declared plugin "+classname);
                    c=Class.forName(classname, false, this.classloader);
                    list.add(c);
                }
                catch(ClassNotFoundException e) {
                    System.out.println("Class niet gevonden of reeds geladen");
                    e.printStackTrace();
                }
                catch(NoClassDefFoundError e) {
                    e.printStackTrace();
                }
            }
            count++;
        }
        Class[] classList=new Class[list.size()];
        for(int k=0;k<classList.length;k++)
            classList[k]=(Class)list.get(k);
        return classList;
    }

    /**
     * Both scan calls below pass mode 1, so whatever mode is given, only direct non-abstract
     * subclasses of classtype are collected.
     */
    public final Class[] findPlugins(Properties properties,String classtype, int mode) {
        URL[] urlList=null;
        URL url=null;
        ArrayList list=new ArrayList();
        Class[] elements;

        ClassLoader classloader=this.getClass().getClassLoader();
        System.out.println("PlugInFinder searches subclasses of "+classtype);
        urlList=getPluginURLs(properties);
        // null means a pluginpath entry could not be turned into a URL, and nothing is scanned.
        if(urlList==null) return new Class[0];
        for(int k=0;k<urlList.length;k++) {
            System.out.println("urlList "+k+" = "+urlList[k]);
            // Only file and http URLs are scanned. Local paths from getPluginURLs become file:
            // URLs and so qualify.
            if(urlList[k].toString().toLowerCase().startsWith("file") ||
                    urlList[k].toString().toLowerCase().startsWith("http")) {
                url = urlList[k];
                // The suffix test ignores case, so .JAR and .ZIP also count as archives.
                if (urlList[k].toString().toLowerCase().endsWith("jar") ||
                        urlList[k].toString().toLowerCase().endsWith("zip")) {
                    // Archives ending in these four names are passed over; this check is
                    // case-sensitive.
                    if(url.toString().endsWith("xalan.jar") || url.toString().endsWith("dom3-xercesImpl.jar") ||
                            url.toString().endsWith("dom3-xml-apis.jar") || url.toString().endsWith("kunststoff.jar")) { }
                    else {
                        elements = this.findInJar(url, classtype, 1);
                        if(elements != null)
                            for(int j=0;j<elements.length;j++) list.add(elements[j]);
                    }
                }
                else {
                    elements = this.findInDirectory(url, classtype, 1);
                    for(int j=0;j<elements.length;j++) list.add(elements[j]);
                }
            }
        }
        Class[] r=new Class[list.size()];
        for(int k=0;k<list.size();k++)
            r[k]=(Class)list.get(k);
        return r;
    }

    /**
     * Reads pluginpath[0], pluginpath[1], ... up to the first missing index. Values starting with
     * http or file are taken as URLs, anything else (also such a value that is no URL, like
     * "files/x.jar") as a local file path.
     */
    private URL[] getPluginURLs(Properties properties) {
        boolean run=true;
        String temp="";
        String pluginurl="";
        int count=0;
        ArrayList list=new ArrayList();
        URL[] pluginURLs=null;

        try {
            while(run) {
                temp="pluginpath"+"["+count+"]";
                pluginurl=properties.getProperty(temp);
                if(pluginurl==null)
                    run=false;
                else {
                    if(pluginurl.toLowerCase().startsWith("http") || pluginurl.toLowerCase().startsWith("file")) {
                        try {
                            // Adding at index count keeps the list in property order, since each
                            // index up to the first missing one adds exactly one element.
                            list.add(count,new URL(pluginurl));
                        }
                        catch(MalformedURLException notUrl) {
                            list.add(count,new File(pluginurl).toURL());
                        }
                    }
                    else list.add(count,new File(pluginurl).toURL());
                }
                count++;
            }
            pluginURLs=new URL[list.size()];
            for(int k=0;k<list.size();k++)
                pluginURLs[k]=(URL)list.get(k);
            // Replaces the shared loader so every later Class.forName in this object resolves
            // against these URLs, with the system loader as parent.
            classloader=new ChildFirstClassLoader(pluginURLs,ClassLoader.getSystemClassLoader());
        }
        catch(MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
        return pluginURLs;
    }
}
