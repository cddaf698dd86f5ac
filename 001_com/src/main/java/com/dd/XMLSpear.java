/*
 * XMLSpear is the application's single main-window controller, and main is where startup begins.
 * main loads the properties file named by its first argument, applies settings and the
 * look-and-feel, then passes the remaining startup to StartupRunnable on the event thread.
 * buildMenus fills the shared Frame with fixed actions plus the import and export actions of the
 * plugin adapters held at that moment, restores project panels, then sizes and shows the window.
 * loadPlugIns instantiates discovered plugin classes and counts new and changed ones, and
 * showUpdateAlert reports only counts gathered before it runs.
 */
package com.dd;

import com.dd.gui.components.Frame;
import com.dd.handler.Adapter;
import com.dd.handler.PlugInManager;
import com.dd.html.HTMLHandler;
import com.dd.pluggins.PlugIn;
import com.dd.resources.images.ImageResourceLoader;
import com.ralravel.Platform;
import com.ralravel.ProxySettingsAction;
import com.ralravel.SaveAsAction;
import com.ralravel.AboutAction;
import com.ralravel.SaveAction;
import com.ralravel.OpenFileAction2;
import com.ralravel.GenerateInstanceAction;
import com.ralravel.HelpDialog;
import com.ralravel.TextAreaPanel;
import com.ralravel.FileMenuExtraAction;
import com.ralravel.CloseAllAction;
import com.ralravel.FileMenuAction;
import com.ralravel.SchemaConverterAction;
import com.ralravel.TransformAction;
import com.ralravel.CloseAction;
import com.ralravel.MenuEnableListener;
import com.ralravel.MenuStateListener;
import com.ralravel.WindowCloseListener;
import com.ralravel.WindowFocusRunnable;
import com.ralravel.ChoiceMenuModel;
import com.ralravel.TextPopupEventQueue;
import com.ralravel.OpenFilesRunnable;
import com.ralravel.ConversionMenuStateListener;
import com.ralravel.StartupRunnable;
import com.ralravel.TextAreaWithoutOpenShortcut;
import com.ralravel.Settings;
import com.ralravel.PropertyFiles;
import com.ralravel.MenuProvider;
import com.ralravel.ProxyAuthenticator;
import com.ralravel.OpenWithAction;
import com.ralravel.PlugInFinder;
import com.ralravel.TextAreaOutputStream;
import com.ralravel.AddFileTreeAction;
import com.ralravel.FileIcons;
import com.ralravel.SchemaGeneratorAction;
import com.ralravel.ExitAction;
import com.ralravel.xmlspear.Preferences;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Authenticator;
import java.net.URL;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class XMLSpear implements MenuProvider {

	/**
	 * Loaded once in main from the file named by the first argument and null until then;
	 * getProperties and getAppProperties both return it.
	 */
	private static Properties appProperties = null;
	/**
	 * Incremented by loadPlugIns only when quiet is false, and read later by showUpdateAlert.
	 */
	private int newPlugInCount = 0;
	private int updatedPlugInCount = 0;
	/**
	 * When true, loadPlugIns neither counts nor prints plugin changes, and showUpdateAlert returns
	 * without output.
	 */
	public boolean quiet = false;
	public Frame frame = null;
	private PlugInManager plugInManager = PlugInManager.getInstance();
	private HTMLHandler htmlHandler;
	public JMenu fileMenu = new JMenu("File");
	private OpenFileAction2 openAction;
	/**
	 * Holds the OpenWithAction placed after the open action; it shares the recent-files model with
	 * it.
	 */
	private OpenWithAction saveAction;
	private AboutAction aboutAction;
	private ExitAction closeAction;
	/**
	 * Created in buildMenus; setTitle reads it and openAction, so buildMenus must have run before
	 * any file is opened.
	 */
	private ChoiceMenuModel recentFiles;

	/**
	 * Target of redirectConsole's output stream when passed to it, and docked as the "Console"
	 * panel when showConsole is true.
	 */
	public TextAreaWithoutOpenShortcut console = new TextAreaWithoutOpenShortcut();
	public boolean showConsole = true;

	/**
	 * Evaluated once when the class loads; registerMacOSXHandler returns immediately when it is
	 * false.
	 */
	public static boolean isMacOS = Platform.isMac();
	private static XMLSpear instance = null;

	/**
	 * Creates the instance on first call only; setInstance can replace it, and getCurrent returns
	 * it without creating one.
	 */
	public static XMLSpear getInstance() {

		if (instance == null) {
			instance = new XMLSpear();
		}

		return instance;

	}

    /**
     * Only takes the shared Frame, sets its title and icon and registers the close listener; menus
     * are built separately by buildMenus.
     */
    private XMLSpear()
    {
        this.frame = Frame.getInstance();
 
        this.frame.setTitle("XMLSpear");
 
        URL url = ImageResourceLoader.class.getResource("spear.png");
        this.frame.setIconImage(Toolkit.getDefaultToolkit().getImage(url));
        this.frame.addWindowListener(new WindowCloseListener(this));
    }

    public final void buildMenus()
    {

        FileIcons.loadIcons();
        // The recent-files model is shared by both open actions and by setTitle, so every open
        // through them feeds the same list.
        this.recentFiles = new ChoiceMenuModel(this);

        this.fileMenu.add(new FileMenuAction());
        this.fileMenu.add(new AddFileTreeAction());
        this.openAction = new OpenFileAction2(this.recentFiles);
        this.fileMenu.add(this.openAction);
        this.saveAction = new OpenWithAction(this.recentFiles);
        this.fileMenu.add(this.saveAction);
        this.fileMenu.add(new CloseAction());
        this.fileMenu.add(new CloseAllAction());
        this.fileMenu.add(new FileMenuExtraAction());

        JMenu importMenu = new JMenu("Import");

        // One blank 16-pixel icon is used for both the Import and Export menus, and only if the
        // resource is found.
        URL url = ImageResourceLoader.class.getResource("empty16.png");

        if (url != null) {
            importMenu.setIcon(new ImageIcon(url));
        }

        JMenu exportMenu = new JMenu("Export");

        if (url != null)
            exportMenu.setIcon(new ImageIcon(url));

        // Adapters are visited in list order, and each contributes all its import and export
        // actions; two adapters with one and two import actions give an Import menu of three
        // items.
        ArrayList adapters = this.plugInManager.getAdapters();

        for (int adapterX = 0; adapterX < adapters.size(); adapterX++) {
            Adapter adapter = (Adapter) adapters.get(adapterX);

            int actionX = 0;
            for (actionX = 0; actionX < adapter.getImportActions().length; actionX++) {
                importMenu.add(new JMenuItem(adapter.getImportActions()[actionX]));
            }

            for (actionX = 0; actionX < adapter.getExportActions().length; actionX++) {
                exportMenu.add(new JMenuItem(adapter.getExportActions()[actionX]));
            }
        }

        // The export menu's listener receives the menu itself, so it can act on its items when the
        // menu is used.
        exportMenu.addMenuListener(new MenuEnableListener(this, exportMenu));
        this.fileMenu.addSeparator();
        this.fileMenu.add(new SaveAction());
        this.fileMenu.add(new SaveAsAction());

        // Saved recent files are loaded only after the File menu items exist and before the Exit
        // item is appended.
        this.recentFiles.loadRecentFiles(com.ralravel.xmlspear.Preferences.getRecentFileList());
        this.fileMenu.addSeparator();
        this.closeAction = new ExitAction();
        this.fileMenu.add(this.closeAction);
        // The state listener gets this provider rather than the menu, so it can reach the frame
        // and actions through it.
        this.fileMenu.addMenuListener(new MenuStateListener(this));

        ToolTipManager.sharedInstance().setEnabled(true);

        JMenu conversion = new JMenu("Conversion");
        conversion.add(new TransformAction());
        conversion.add(new GenerateInstanceAction(null));
        conversion.add(new SchemaGeneratorAction(null));
        conversion.add(new SchemaConverterAction(null));
        conversion.addMenuListener(new ConversionMenuStateListener(this, conversion));

        JMenu network = new JMenu("Network");
        network.add(new ProxySettingsAction());

        JMenu helpMenu = new JMenu("Help");

        this.aboutAction = new AboutAction();
        helpMenu.add(this.aboutAction);

        frame.addMenu(this.fileMenu);

        // Import and Export are added only when at least one adapter supplied an action; File,
        // Conversion, Network and Help are always added, in that order.
        if (importMenu.getItemCount() > 0) {
            this.frame.addMenu(importMenu);
        }

        if (exportMenu.getItemCount() > 0) {
            this.frame.addMenu(exportMenu);
        }

        this.frame.addMenu(conversion);
        this.frame.addMenu(network);
        this.frame.addMenu(helpMenu);

        // Project panels go in at position 4 and the console at position 3 of the default manager.
        restoreProjects();
        if (this.showConsole)
            this.frame.getDefaultManager().addComponentAt(new TextAreaPanel("Console", this.console), 3);

        // The frame itself ignores the close button, so closing is left to the WindowCloseListener
        // added in the constructor.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

        // Initial size is two thirds of the screen, divided first: a 1920x1080 screen gives
        // 1920/3*2 = 1280 by 1080/3*2 = 720. The saved size or maximizing below replaces it.
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        frame.setSize(new Dimension(dim.width/3*2, dim.height/3*2));

        this.htmlHandler = new HTMLHandler(frame);

        if (Settings.loadBrowserPane)
            this.htmlHandler.open(Settings.homepage);

        // Only the moment of showing depends on the platform; both branches maximize when either
        // saved dimension is 0 and otherwise apply the saved width and height.
        if (Platform.showBeforeSizing()) {
            frame.setVisible(true);

            if ((Settings.screenWidth==0) || (Settings.screenHeight==0))
                frame.setExtendedState(Frame.MAXIMIZED_BOTH);
            else
                frame.setSize(new Dimension(Settings.screenWidth, Settings.screenHeight));
        }
        else {
            if ((Settings.screenWidth==0) || (Settings.screenHeight==0))
                frame.setExtendedState(Frame.MAXIMIZED_BOTH);
            else
                frame.setSize(new Dimension(Settings.screenWidth, Settings.screenHeight));

            frame.setVisible(true);
        }

        // Focus handling is queued after the events that showing the frame produces.
        SwingUtilities.invokeLater(new WindowFocusRunnable(this));
    }

    /**
     * The handler class is loaded by name at run time, so the class itself is only needed on
     * macOS; failures are printed to standard error and startup carries on.
     */
    public final void registerMacOSXHandler()
    {
        if (!isMacOS) {
            return;
        }

        try {
            
            ClassLoader cl = getClass().getClassLoader();
            Class c = cl.loadClass("com.dd.AppleHandler");

            Class[] osxAdapterArgs = new Class[] {XMLSpear.class};

            Method quitMethod = null;
            if ((quitMethod = c.getDeclaredMethod("registerMacOSXApplication", osxAdapterArgs)) != null){
                // Passes this controller so the platform handler can call back into handleAbout,
                // handleQuit and the other handle methods.
                quitMethod.invoke(c, this);
            }

            osxAdapterArgs = new Class[] { boolean.class };
            Method prefsMethod = null;
            if ((prefsMethod = c.getDeclaredMethod("enablePrefs", osxAdapterArgs)) != null){
                prefsMethod.invoke(c, Boolean.TRUE);
            }
        }
        catch (NoClassDefFoundError e) {
            System.err.println("This version of Mac OS X does not support the Apple EAWT.  Application Menu handling has been disabled ("+e+")");
        }
        catch (ClassNotFoundException e) {
            System.err.println("This version of Mac OS X does not support the Apple EAWT.  Application Menu handling has been disabled ("+e+")");
        }
        catch (Exception e) {
            System.err.println("Exception while loading the OSXAdapter:");
            e.printStackTrace();
        }
    }
    
    /**
     * With loadFileTrees on, opens one ProjectPanel per saved directory; with it off, the saved
     * list is cleared so those directories are not reopened later.
     */
    private void restoreProjects() {
    	if (Settings.loadFileTrees) {
	    	String[] names = Preferences.getDirectoryProjectList();
	    	for (int i = 0; i < names.length; i++) {
	    		com.ralravel.ProjectPanel panel = 
	    			new com.ralravel.ProjectPanel("Project Explorer", new File(names[i]));
	    		this.frame.getDefaultManager().addComponentAt(panel, 4);
	    	}
    	}
    	else
    		Preferences.clearDirectoryProjectList();
    }

    /**
     * The authenticator is always installed, but proxy properties are set only when proxySet is
     * absent or exactly "false", so a value given at launch such as -DproxySet=true is kept.
     */
    public static void configureProxy() {
	    Authenticator.setDefault(new ProxyAuthenticator());
	    String authByDefault = System.getProperty("proxySet");
	    if (authByDefault == null) {
	    	authByDefault = "false";
	    }
	    if (authByDefault.equals("false")) {
		    System.out.println("using proxy " + Preferences.isUseProxy());
	    	System.getProperties().put("proxySet", "" + Boolean.valueOf(Preferences.isUseProxy()));
	    	System.getProperties().put("proxyPort", "" + Preferences.getProxyPortNr());
	    	if (Preferences.isUseProxy()) {
	    		System.getProperties().put("proxyHost", Preferences.getProxyAddress()); 
	    	}
	    	else {
	    		// With the proxy off, proxyHost is set to an empty string, while proxySet and
	    		// proxyPort are still written from preferences.
	    		System.getProperties().put("proxyHost", "");
	    	}
	    }
    }


    /**
     * Four discovery results are copied end to end into one array: lengths 2, 1, 0 and 3 give six
     * classes, in the order content handlers, editors, adapters, declared plugins.
     */
    public final void loadPlugIns(Properties props)
    {

        PlugInFinder finder = new PlugInFinder();
        // The interface names are built from this class's package, giving for example
        // com.dd.handler.ContentHandler.
        Class[] plugIns = finder.findPlugins(props, new StringBuilder().append(XMLSpear.class.getPackage().getName()).append(".handler.ContentHandler").toString(), 1);

        Class[] plugIns8 = finder.findPlugins(props, new StringBuilder().append(XMLSpear.class.getPackage().getName()).append(".handler.ContentEditor").toString(), 1);

        Class[] plugIns80 = finder.findPlugins(props, new StringBuilder().append(XMLSpear.class.getPackage().getName()).append(".handler.Adapter").toString(), 1);

        Class[] plugIns9 = finder.findDeclaredPlugins(props);

        Class[] allPlugIns = new Class[plugIns.length + plugIns8.length + plugIns80.length + plugIns9.length];

        int allX = 0;
        int plugInX = 0;

        for (plugInX = 0; plugInX < plugIns.length; ++plugInX) {
            allPlugIns[allX] = plugIns[plugInX];
            allX++;
        }

        for (plugInX = 0; plugInX < plugIns8.length; ++plugInX) {
            allPlugIns[allX] = plugIns8[plugInX];
            allX++;
        }

        for (plugInX = 0; plugInX < plugIns80.length; ++plugInX) {
            allPlugIns[allX] = plugIns80[plugInX];
            allX++;
        }

        for (plugInX = 0; plugInX < plugIns9.length; ++plugInX) {
            allPlugIns[allX] = plugIns9[plugInX];
            allX++;
        }

        // Each class needs a public constructor taking the Frame; any reflection failure prints a
        // stack trace and the loop moves on to the next class.
        for (plugInX = 0; plugInX < allPlugIns.length; ++plugInX)
            try {
                Constructor constructor = null;
                if ((constructor = allPlugIns[plugInX].getConstructor(new Class[] { com.dd.gui.components.Frame.class })) == null) {
                    System.err.println(new StringBuilder().append(allPlugIns[plugInX].getName()).append("has no constructor(Frame arg0").toString());
                }
                else {
                    PlugIn plugIn = (PlugIn)constructor.newInstance(new Object[] { this.frame });
                    this.plugInManager.addPlugIn(plugIn);

                    // Versions are keyed by class name: no stored value counts as new, a stored
                    // value that differs counts as updated, and the current version is then always
                    // saved.
                    String oldVersion = Preferences.getPlugInVersion(plugIn.getClass().getName());
                    if (oldVersion == null) {
                        if (!(this.quiet)) {
                            this.newPlugInCount += 1;
                            System.out.println(new StringBuilder().append("New PlugIn ").append(plugIn.getName()).append(" found").toString());
                        }
                    } else if ((!(oldVersion.equals(plugIn.getVersion()))) && (!(this.quiet))) {
                        this.updatedPlugInCount += 1;
                        System.out.println(new StringBuilder().append("PlugIn ").append(plugIn.getName()).append(" old version = ").append(oldVersion).append(" new version = ").append(plugIn.getVersion()).toString());
                    }

                    Preferences.setPlugInVersion(plugIn.getClass().getName(), plugIn.getVersion());
                }
            }
            catch (InstantiationException e) {
            	e.printStackTrace();
            }
            catch (IllegalAccessException e) {
            	e.printStackTrace();
            }
            catch (SecurityException e) {
            	e.printStackTrace();
            }
            catch (NoSuchMethodException e) {
            	e.printStackTrace();
            }
            catch (IllegalArgumentException e) {
            	e.printStackTrace();
            }
            catch (InvocationTargetException e) {
            	e.printStackTrace();
            }
    }

    /**
     * msgLen acts only as a flag that something changed. With the version unchanged and two new
     * plugins, the text is "\n2 new plugins found\nSee Console and/or Help->About for details"; a
     * later branch's info line replaces an earlier one.
     */
    public final void showUpdateAlert()
    {
        if (this.quiet)
            return;

        String version = "";
        String plugins = "";
        String updates = "";
        String info = "";
        int msgLen = 0;

        // Compares the stored application version with the fixed current version string.
        if (!(Preferences.getVersion().equals("3.32"))) {
            version = "XMLSpear has been updated to version 3.32";
            info = "\nSee menu Help->About for details";
            msgLen = 1;
        }
        if (this.newPlugInCount > 0) {
            plugins = new StringBuilder().append("\n").append(this.newPlugInCount).append(" new plugins found").toString();
            info = "\nSee Console and/or Help->About for details";
            msgLen = 1;
        }
        if (this.updatedPlugInCount > 0) {
            updates = new StringBuilder().append("\n").append(this.updatedPlugInCount).append(" updated plugins found").toString();
            info = "\nSee Console and/or Help->About for details";
            msgLen = 1;
        }
        if (msgLen != 0) {
            System.out.println(new StringBuilder().append(version).append(plugins).append(updates).append(info).toString());
            // Message type 1 is JOptionPane's information message, and the same text is also
            // printed to the console first.
            JOptionPane.showMessageDialog(this.frame, new StringBuilder().append(version).append(plugins).append(updates).append(info).toString(), "Update alert", 1);
        }
    }

    /**
     * Prints selected JVM and OS system properties; a property the JVM does not define prints as
     * "null".
     */
    public static void printSystemInfo()
    {
        System.out.println(new StringBuilder().append("os.name      = ").append(System.getProperty("os.name")).toString());
        System.out.println(new StringBuilder().append("os.version   = ").append(System.getProperty("os.version")).toString());
        System.out.println(new StringBuilder().append("java.vendor  = ").append(System.getProperty("java.vendor")).toString());
        System.out.println(new StringBuilder().append("java.version = ").append(System.getProperty("java.version")).toString());

        System.out.println(new StringBuilder().append("java.runtime.name = ").append(System.getProperty("java.runtime.name")).toString());
        System.out.println(new StringBuilder().append("java.runtime.version = ").append(System.getProperty("java.runtime.version")).toString());
        System.out.println(new StringBuilder().append("java.vm.name = ").append(System.getProperty("java.vm.name")).toString());
        System.out.println(new StringBuilder().append("java.vm.version = ").append(System.getProperty("java.vm.version")).toString());
        System.out.println(new StringBuilder().append("java.vm.info = ").append(System.getProperty("java.vm.info")).toString());
        System.out.println(new StringBuilder().append("java.home  = ").append(System.getProperty("java.home")).toString());
        System.out.println(new StringBuilder().append("java.compiler  = ").append(System.getProperty("java.compiler")).toString());
    }

    public static void main(String[] args)
    {
        // The custom event queue is pushed first, so every later event, including startup on the
        // event thread, passes through it.
        EventQueue eq = Toolkit.getDefaultToolkit().getSystemEventQueue();
        eq.push(new TextPopupEventQueue());

        // With no arguments there is no properties file to read, so an error dialog (type 0, error
        // message) is shown and the process exits with status 0.
        boolean invalidParameters = args.length <= 0;

        if (invalidParameters) {
            // We did not receive any parameters. This is a problem.
            // Throw up a graphical notice of our helplessness.
            JOptionPane.showMessageDialog(new JFrame(), "XMLSpear: illegal direct boot method", "Boot error", 0);
            // And abort.
            System.exit(0);
        }

        // Our first parameter, the name of the properties file.
        String propertyFileName = args[0];

			//load properties
        PropertyFiles propertyFiles = new PropertyFiles();
        appProperties = propertyFiles.loadProperties(propertyFileName);

        // Settings must be loaded before the look-and-feel and startup code read them.
        Settings.loadProperties(appProperties);

				//set look and feel
        if (Settings.setLafSystem) {
	        // A failure to apply the system look-and-feel is only printed, and startup continues
	        // with whatever look-and-feel is current.
	        try {
	            String osLool = UIManager.getSystemLookAndFeelClassName();
	            UIManager.setLookAndFeel(osLool);
	        }
	        catch (ClassNotFoundException e) {
            	e.printStackTrace();
            }
	        catch (InstantiationException e) {
            	e.printStackTrace();
            }
	        catch (IllegalAccessException e) {
            	e.printStackTrace();
            }
	        catch (UnsupportedLookAndFeelException e) {
            	e.printStackTrace();
            }
	        // Decorated frames and dialogs are enabled only together with the system
	        // look-and-feel.
	        JFrame.setDefaultLookAndFeelDecorated(true);
	        JDialog.setDefaultLookAndFeelDecorated(true);
	
	        // Tab content insets depend on whether the mrj.version system property is present.
	        if (System.getProperty("mrj.version") != null) {
	
	            UIManager.put("TabbedPane.contentBorderInsets", new Insets(8, -5, 0, -5));
	        }
	        else {
	            UIManager.put("TabbedPane.contentBorderInsets", new Insets(2, 0, 0, 0));
	        }
        }

       	// Logs the active look-and-feel whether or not the system one was applied.
       	System.out.println("LookAndFeel class: " + UIManager.getLookAndFeel().getClass().getName() + " name: " + UIManager.getLookAndFeel().getName());

        // These properties are set before StartupRunnable runs, and only when mrj.version is
        // present.
        if (System.getProperty("mrj.version") != null) {

            System.setProperty("apple.laf.useScreenMenuBar", "true");
            System.setProperty("com.apple.mrj.application.apple.menu.about.name", "XMLSpear");
        }

        ToolTipManager.sharedInstance().setEnabled(true);


        // StartupRunnable receives all arguments, including the properties file name already read
        // here.
        SwingUtilities.invokeLater(new StartupRunnable(args));
    }

    /**
     * Fixed title that identifies this provider through MenuProvider.
     */
    @Override
    public final String getTitle()
    {
        return "XMLSpear";
    }

    /**
     * Returns the File menu, which is empty until buildMenus fills it.
     */
    @Override
    public final JMenu getMenu()
    {
        return this.fileMenu;
    }

    public void handleAbout()
    {
        // The dialog receives every plugin registered with the manager so far.
        new HelpDialog(PlugInManager.getInstance().getPlugIns());
    }

	  /**
	   * Calls close until it returns false, and disposes and exits only when the frame then has no
	   * component manager; otherwise it returns and the window stays open.
	   */
	  public void handleQuit() {
        boolean result = true;

        // close components until none is left to close
        while ((result = Frame.getInstance().close()));

        if (Frame.getInstance().getComponentManager() == null) {
            Frame.getInstance().dispose();
            System.exit(0);
        }
	  }

	  /**
	   * Runs the same close-until-false sequence as handleQuit, with the same exit rule.
	   */
	  public void handleClose() {
        boolean result = true;

        while ((result = Frame.getInstance().close()));

        if (Frame.getInstance().getComponentManager() == null) {
            Frame.getInstance().dispose();
            System.exit(0);
        }
	  }

    /**
     * Accepts only a path that exists, is readable and is a regular file, so a directory gets the
     * error dialog; accepted paths are opened through setTitle.
     */
    public void handleOpenFile(String filePath)
    {
        File f = null;
        if (((f = new File(filePath)).exists()) && (f.canRead()) && (f.isFile())) {
            setTitle(filePath);
        }
        else
            JOptionPane.showMessageDialog(Frame.getInstance(), new StringBuilder().append("Error opening file ").append(f.getAbsolutePath()).toString(), "File IO Error", 0);
    }

    /**
     * Opening is deferred to the event thread.
     */
    public void handleOpen(String[] fileNames) {

    	SwingUtilities.invokeLater(new OpenFilesRunnable(this, fileNames));
    }

    /**
     * Shows only an information dialog and changes no settings.
     */
    public void handlePreferences() {
        JOptionPane.showMessageDialog(new JFrame(), "XMLSpear has not implemented this feature", "Preferences", 1);
    }

	  /**
	   * Opens the named file through the open action, then adds the name to recent files and saves
	   * the whole list to preferences, so the menu and stored list stay in step.
	   */
	  @Override
	  public final void setTitle(String fileName) {

        OpenFileAction2 open = this.openAction;
        File file = new File(fileName);
        open.selectedFile = file;
        this.openAction.openFile();

        this.recentFiles.addRecentFile(fileName);
        com.ralravel.xmlspear.Preferences.saveRecentFileList(ChoiceMenuModel.getRecentFiles());

	  }
	  
	public static Properties getProperties()
	{
		return appProperties;
	}
	
	/**
	 * Replaces the instance that getInstance and getCurrent return.
	 */
	public static void setInstance(XMLSpear instance)
	{
		XMLSpear.instance = instance;
	}
	
	/**
	 * Unlike getInstance, returns null if no instance has been created or set.
	 */
	public static XMLSpear getCurrent()
	{
		return instance;
	}

	public static Properties getAppProperties() {
		return appProperties;
	}

	/**
	 * routeconsole values "N" or "false", in any letter case and ignoring surrounding spaces,
	 * return false and leave output alone; any other value or no value sends both System.out and
	 * System.err into the text area and returns true. " no " trims to "NO", not "N", so it
	 * redirects.
	 */
	public static boolean redirectConsole(XMLSpear parent, JTextArea console, Properties properties) {
		String routeconsole;
		Properties p = properties;
        if ((routeconsole=p.getProperty("routeconsole")) != null ) {
        	if (routeconsole.trim().toUpperCase().equals("N")) {
        		return false;
        	}
        	else if (routeconsole.trim().toLowerCase().equals("false")) {
        		return false;
        	}
        }
        PrintStream ps = new PrintStream(new TextAreaOutputStream(parent, console, new java.io.ByteArrayOutputStream()));

        System.setErr(ps);

        System.setOut(ps);
        return true;
	}

	/**
	 * Calls appReady once on each adapter held by the manager, in list order.
	 */
	public static void notifyAppReady(XMLSpear parent) {
		XMLSpear mainEditorPane = parent;
        ArrayList adapters = parent.plugInManager.getAdapters();

        for (int adapterX = 0; adapterX < adapters.size(); adapterX++) {
            Adapter adapter = (Adapter) adapters.get(adapterX);
            adapter.appReady();
        }

	}

}
