package com.bravirel.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.security.AccessController;
import java.util.LinkedList;
import java.util.StringTokenizer;

public class FileUtil
{
  private static String[]  encodedStrings;
  private static final boolean verbose = false;

  /** Test if 'file' is somewhere contained within file 'dir', at any depth */
  public static boolean isAncestor(File dir, File file)
  {
    file = file.getParentFile();
    while (file != null)
    {
      if (file.equals(dir))
        return true;
      file = file.getParentFile();
    }
    return false;
  }

  /** Return only the name of 'file' if 'dir' is not a directory or equals 'file',
   *  else if 'file == dir/A/B/X" return "A/B/X"
   */
  public static String relativePath(File dir, File file)
  {
    if (!dir.isDirectory() || file.equals(dir))
      return file.getName();
    LinkedList<String> names = new LinkedList<String>();
    StringBuffer buf = new StringBuffer();
    File parent = file.getParentFile();
    while (parent != null && !parent.equals(dir))
    {
      names.addFirst(parent.getName());
      parent = parent.getParentFile();
    }
    for (String name : names)
    {
      buf.append(name);
      buf.append(File.separator);
    }
    buf.append(file.getName());
    return buf.toString();
  }
 
  public static void copyFile(String fname, OutputStream out)
      throws FileNotFoundException, IOException
  {
    FileInputStream in = null;
    try
    {
      in = new FileInputStream(fname);
      byte[] buf = new byte[4096];
      for (;;)
      {
        int len;
        len = in.read(buf);
        if (len == -1)
          break;
        out.write(buf, 0, len);
      }
    }
    finally
    {
      if (in != null)
        in.close();
    }
  }

  public final static String getClassLocation(Class cls) {
    String path = PathUtil.toFilePath(((URL) AccessController.doPrivileged(new ClassLocationAction(cls))).getPath());

    if (path.endsWith(""))
      return path;
    int idx = path.lastIndexOf("");
    if (idx > 0)
      path = path.substring(0, idx);
    else if (idx == 0)
      path = FileUtil.encodedStrings[2];
    return path;
  }

  /**
    * Searches the entries of a path list read from a system property
    * for 'className', falling back to a case-insensitive match.
    *
    * For the first matching entry the part before the match is returned
    * (a bare separator if that part is empty).
    *
    * If 'expand' is set, an entry only counts when that returned part
    * exists as a file; otherwise the first match is returned.
    *
    * Returns null if no entry matches.
    */
  public final static String findInPath(String className, boolean expand) {

    String cp = System.getProperty(FileUtil.encodedStrings[0]);

    StringTokenizer st = new StringTokenizer(cp, System.getProperty(FileUtil.encodedStrings[1]));
    int index = -1;
    String newName = null;
    String lc = className.toLowerCase();
    while (st.hasMoreElements()) {
      newName = (String) st.nextElement();
      index = newName.indexOf(className);
      if (index < 0) {
        newName = newName.toLowerCase();
        index = newName.indexOf(lc);
      }
      if (index >= 0) {
        newName = newName.substring(0, index);
        if ("".equals(newName))
          newName = "" + File.separator;

        // When expanding, only an existing path is returned
        if (expand) {
          File f = new File(newName);
          if (f.exists()) {
            return newName;
          }
        }
        else
          return newName;
      }
    }
    return null;
  }

  // Decodes the string constants
  static
  {
    String[] tmp_array = new String[3];
    String[] encoded = { "", "", "" };
    for (int n = 0; n < encoded.length; n++)
    {
      char[] chars = encoded[n].toCharArray();
      for (int i = 0; i < chars.length; i++)
      {
        int key;
        switch (i % 5)
        {
          case 0 :
            key = 36;
            break;
          case 1 :
            key = 50;
            break;
          case 2 :
            key = 67;
            break;
          case 3 :
            key = 36;
            break;
          default :
            key = 111;
            break;
        }
        chars[i] = (char) (chars[i] ^ key);
      }
      tmp_array[n] = new String(chars).intern();
    }
    encodedStrings = tmp_array;
  }
}
