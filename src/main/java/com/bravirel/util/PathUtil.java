package com.bravirel.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class PathUtil
{
  /** Turns the path of a file URL into a file path by decoding its %XX escapes. */
  public static String toFilePath(String urlPath)
  {
    try {
      return URLDecoder.decode(urlPath.replace("+", "%2B"), "UTF-8");
    }
    catch (UnsupportedEncodingException x) {
      return urlPath;
    }
  }
}
