/*
 * Runs the application's startup sequence. It sets the context class loader and the XMLSpear
 * instance, then redirects the console and prints system information. Next it configures the
 * proxy, loads plug-ins and builds the menus, followed by optional user registration, the update
 * alert and the Mac OS X handler. Finally it signals that the application is ready and opens the
 * files named in the arguments after the first.
 */
package com.ralravel;

import com.dd.XMLSpear;
import com.dd.gui.components.Frame;
import com.ralravel.xmlspear.Preferences;

public final class StartupRunnable implements Runnable {

  public StartupRunnable(String[] args) {
    this.args = args;
  }

  private final String[] args;

  public final void run() {

    // Lookups through the thread's context class loader then use the loader that loaded XMLSpear.
    Thread.currentThread().setContextClassLoader(XMLSpear.class.getClassLoader());

    XMLSpear.setInstance(XMLSpear.getInstance());

    // This runs before the version is stored further down, so quiet mode applies only when no
    // version had been saved yet.
    if (Preferences.getVersion() == null) {
      XMLSpear.getCurrent().quiet = true;
    }

    XMLSpear.getCurrent().showConsole = XMLSpear.redirectConsole(XMLSpear.getCurrent(), XMLSpear.getCurrent().console,
                                                   XMLSpear.getAppProperties());
    XMLSpear.printSystemInfo();

    XMLSpear.configureProxy();

    XMLSpear.getCurrent().loadPlugIns(XMLSpear.getAppProperties());

    XMLSpear.getCurrent().buildMenus();

    if (XMLSpear.getAppProperties().getProperty("urlloguserinfo") != null) {
      UserRegistration.setLogUrl(XMLSpear.getAppProperties().getProperty("urlloguserinfo"));
      UserRegistration.checkRegistration(Frame.getInstance());
    }

    XMLSpear.getCurrent().showUpdateAlert();
    Preferences.setVersion("3.32");
    XMLSpear.getCurrent().registerMacOSXHandler();

    XMLSpear.notifyAppReady(XMLSpear.getCurrent());

    for (int i = 1;i<args.length;i++) {
      XMLSpear.getCurrent().handleOpenFile(args[i]);
    }
  }
}
