package com.bravirel.util;

/** Tells which operating system the program runs on. */
public class PlatformCheck
{
  private static final String osName = System.getProperty("os.name", "").toLowerCase();

  public static boolean isWindows()
  {
    return osName.startsWith("windows");
  }

  public static boolean isMac()
  {
    return osName.startsWith("mac");
  }

  /** True where the Mac application extensions can be used. */
  public static boolean isSupported()
  {
    return isMac();
  }
}
