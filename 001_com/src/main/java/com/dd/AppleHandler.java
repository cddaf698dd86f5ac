package com.dd;

import java.awt.Desktop;
import java.awt.desktop.AboutEvent;
import java.awt.desktop.AboutHandler;
import java.awt.desktop.OpenFilesEvent;
import java.awt.desktop.OpenFilesHandler;
import java.awt.desktop.PreferencesEvent;
import java.awt.desktop.PreferencesHandler;
import java.awt.desktop.QuitEvent;
import java.awt.desktop.QuitHandler;
import java.awt.desktop.QuitResponse;
import java.util.List;

/**
 * Routes the Mac OS X application menu (About, Preferences, Quit) and files opened from the Finder
 * to the main class through the handlers of java.awt.Desktop. Loaded by name on Mac OS only.
 */
public final class AppleHandler implements AboutHandler, PreferencesHandler, QuitHandler, OpenFilesHandler
{
    private static AppleHandler handler;
    private final XMLSpear application;

    AppleHandler(XMLSpear application)
    {
        this.application = application;
    }

    public static void registerMacOSXApplication(XMLSpear app)
    {
        handler = new AppleHandler(app);
        Desktop desktop = Desktop.getDesktop();
        desktop.setAboutHandler(handler);
        desktop.setQuitHandler(handler);
        desktop.setOpenFileHandler(handler);
    }

    /**
     * Shows (true) or hides (false) the Preferences item of the application menu.
     */
    public static void enablePrefs(boolean enabled)
    {
        Desktop.getDesktop().setPreferencesHandler(enabled ? handler : null);
    }

    public void handleAbout(AboutEvent e)
    {
        application.handleAbout();
    }

    public void handlePreferences(PreferencesEvent e)
    {
        application.handlePreferences();
    }

    /**
     * handleQuit exits itself once every document is closed; returning from it means a document
     * stayed open, so the quit is cancelled.
     */
    public void handleQuitRequestWith(QuitEvent e, QuitResponse response)
    {
        application.handleQuit();
        response.cancelQuit();
    }

    /**
     * handleOpen opens its names from index 1 on, as main's arguments after the properties file,
     * so the Finder's files start at index 1.
     */
    public void openFiles(OpenFilesEvent e)
    {
        List files = e.getFiles();
        String[] fileNames = new String[files.size() + 1];
        for (int i = 0; i < files.size(); i++) {
            fileNames[i + 1] = ((java.io.File) files.get(i)).getAbsolutePath();
        }
        application.handleOpen(fileNames);
    }
}
