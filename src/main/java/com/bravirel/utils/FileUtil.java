/*
 * Holds two static helpers. One streams a file's bytes into a given output. The other scans a
 * separator-delimited path list, read from system properties, for an entry containing a program
 * name, and returns the part of that entry before the match.
 */
package com.bravirel.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.StringTokenizer;

public class FileUtil {

	public FileUtil() {}
	
	/**
	 * Copies in 4 KB chunks until read returns -1; only the input is closed, and the output is
	 * neither flushed nor closed, so the caller owns it.
	 */
	public static void copyFile(String pathFile,OutputStream out) throws FileNotFoundException,IOException {
	      FileInputStream in = null;
	      try {
	         in = new FileInputStream(pathFile);
	         byte[] buf = new byte[0x1000] /* 4k */;
	         while (true) {
	            int bytesRead = in.read(buf);
	            if (bytesRead == -1) {
	               break;
	            }
	            out.write(buf, 0, bytesRead);
	         }
	      }
	      finally {
	         if (in != null) {
	            in.close(); // Won't close output
	         }
	      }
	}
	
	public static String findInPath(String prog, boolean requireExists) {
		String path = System.getProperty(decrypt(""));
		String pathSep = System.getProperty(decrypt(""));
		StringTokenizer tokenizer = new StringTokenizer(path, pathSep);
		String bestMatch=null;
		int position = -1;
		String lowerProg = prog.toLowerCase();
		while (tokenizer.hasMoreElements()) {
			String filename = (String)tokenizer.nextElement();
			// Example: entry "/opt/tool/bin" with prog "tool" gives position 5 and returns
			// "/opt/".
			position = filename.indexOf(prog);
			// Retry case-insensitively
			if (position < 0) {
				// The fallback lowercases the entry itself, so a case-insensitive match returns a
				// lowercased prefix.
				filename = filename.toLowerCase();
				position = filename.indexOf(lowerProg);
			}
			if (position >= 0) {
				String ret = filename.substring(0,position);
				// A match at index 0 leaves no prefix, so another system property stands in; if
				// that property is unset, the concatenation yields the text "null".
				if ("".equals(ret)) {
					ret = ""+System.getProperty(decrypt(""));
				}
				// With requireExists, entries whose prefix is not an existing file or directory
				// are skipped and the scan continues; null means no entry qualified.
				if (requireExists) {
					File aux = new File(ret);
					if (aux.exists()) {
						return ret;
					} else {
						continue;
					}
				} else {
					return ret;
				}
			}
		}
		return null;
	}
	
	private static String decrypt(String str) {
		char[] rc = str.toCharArray();
		for (int i = 0,len=rc.length; i < len; i++) {
			char c = rc[i];
			switch (i%5) {
				case 0:
					c = (char) (c ^ 0x25);
					break;
				case 1:
					c = (char) (c ^ 0x8);
					break;
				case 2:
					c = (char) (c ^ 0x5f);
					break;
				case 3:
					c = (char) (c ^ 0x7d);
					break;
				default:
					c = (char) (c ^ 0x48);
					break;
			}
			rc[i] = c;
		}
		return new String(rc);
	}
}
