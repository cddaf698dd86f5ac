package com.dd;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

/**
 * Routes the Mac OS X application menu (About, Preferences, Quit) and files opened from the Finder
 * to the main class. Loaded by name on Mac OS only. The handlers are those of java.awt.Desktop,
 * reached through reflection because the build is at Java 8 level.
 */
public final class AppleHandler implements InvocationHandler
{
    private static XMLSpear application;
    private static AppleHandler handler;

    private AppleHandler()
    {
    }

    public static void registerMacOSXApplication(XMLSpear app) throws Exception
    {
        application = app;
        handler = new AppleHandler();
        setHandler("setAboutHandler", "java.awt.desktop.AboutHandler", handler);
        setHandler("setQuitHandler", "java.awt.desktop.QuitHandler", handler);
        setHandler("setOpenFileHandler", "java.awt.desktop.OpenFilesHandler", handler);
    }

    /**
     * Shows (true) or hides (false) the Preferences item of the application menu.
     */
    public static void enablePrefs(boolean enabled) throws Exception
    {
        setHandler("setPreferencesHandler", "java.awt.desktop.PreferencesHandler", enabled ? handler : null);
    }

    private static void setHandler(String setter, String type, AppleHandler target) throws Exception
    {
        Class handlerType = Class.forName(type);
        Object proxy = null;
        if (target != null) {
            proxy = Proxy.newProxyInstance(AppleHandler.class.getClassLoader(), new Class[] { handlerType }, target);
        }
        Class desktopType = Class.forName("java.awt.Desktop");
        Object desktop = desktopType.getMethod("getDesktop", new Class[0]).invoke(null, new Object[0]);
        desktopType.getMethod(setter, new Class[] { handlerType }).invoke(desktop, new Object[] { proxy });
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
    {
        String name = method.getName();
        if (name.equals("handleAbout")) {
            application.handleAbout();
        }
        else if (name.equals("handlePreferences")) {
            application.handlePreferences();
        }
        else if (name.equals("handleQuitRequestWith")) {
            // handleQuit exits itself once every document is closed; reaching the next line means
            // a document stayed open, so the quit is cancelled.
            application.handleQuit();
            Object response = args[1];
            Class.forName("java.awt.desktop.QuitResponse").getMethod("cancelQuit", new Class[0]).invoke(response, new Object[0]);
        }
        else if (name.equals("openFiles")) {
            List files = (List) Class.forName("java.awt.desktop.FilesEvent").getMethod("getFiles", new Class[0]).invoke(args[0], new Object[0]);
            String[] fileNames = new String[files.size()];
            for (int i = 0; i < fileNames.length; i++) {
                fileNames[i] = ((File) files.get(i)).getAbsolutePath();
            }
            application.handleOpen(fileNames);
        }
        else if (name.equals("equals")) {
            return Boolean.valueOf(proxy == args[0]);
        }
        else if (name.equals("hashCode")) {
            return Integer.valueOf(System.identityHashCode(proxy));
        }
        else if (name.equals("toString")) {
            return "AppleHandler";
        }
        return null;
    }
}
