package com.dd.html;

import com.ralravel.Platform;

import java.lang.reflect.Method;

import javax.swing.JOptionPane;

public class LaunchBrowser {

  /**
   * Launches the default way to open a http page from Java This is useful for
   * linking from applications.
   * 
   */
  public static void openURL(String _url) {
    try {
      if (Platform.isMac()) {
        // Reached through reflection so this class loads where the Apple class is absent.
        Class fileMgr = Class.forName("com.apple.eio.FileManager");
        Method openURL = fileMgr.getDeclaredMethod("openURL",
            new Class[] {String.class});
        openURL.invoke(null, new Object[] {_url});
      } else if (Platform.isWindows()) {
        // The URL is passed as its own element of the command array, so spaces in it stay in
        // one argument.
        Runtime.getRuntime().exec(
            new String[] {"rundll32", "url.dll,FileProtocolHandler", _url});
      } else {
        // All other OS: use the first browser found on the path
        String[] browsers = {
            "firefox", "opera", "konqueror", "epiphany", "mozilla", "netscape"};
        String browser = null;
        // Probes each name with "which" in order; the loop stops at the first one that exits with
        // 0.
        for (int count = 0; count < browsers.length && browser == null; count++)
          if (Runtime.getRuntime().exec(
              new String[] {
                  "which", browsers[count]}).waitFor() == 0){
            browser = browsers[count];
        }// end for
        if (browser == null){
          throw new Exception("No Browser.found");
        }else{
          Runtime.getRuntime().exec(new String[] {browser, _url});
        }//end if
      }// end if
    } catch (Exception x) {
      // Every failure ends here as a message dialog; nothing is thrown to the caller.
      JOptionPane.showMessageDialog(null,
          "Failed to launch web browser:\n" + x.getLocalizedMessage());
    }//end try/catch
  }//end openURL()

}//end LaunchBrowser()
