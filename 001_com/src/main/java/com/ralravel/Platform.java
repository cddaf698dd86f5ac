package com.ralravel;

/**
 * Operating system tests, read from the "os.name" system property (and "mrj.version", which only
 * the Mac Java runtime sets).
 */
public final class Platform
{

  private Platform()
  {
  }

  private static String osName()
  {
    return System.getProperty("os.name", "").toLowerCase();
  }

  public static boolean isMac()
  {
    return System.getProperty("mrj.version") != null || osName().startsWith("mac");
  }

  public static boolean isWindows()
  {
    return osName().startsWith("windows");
  }

  /**
   * True where the frame must be visible before it can be sized or maximized; Windows takes the
   * size first.
   */
  public static boolean showBeforeSizing()
  {
    return !isWindows();
  }
}
