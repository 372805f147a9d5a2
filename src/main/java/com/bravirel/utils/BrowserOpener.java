/*
 * Opens a URL by one of several strategies picked once, when the class loads, from system
 * properties. One strategy calls a static method found by reflection; the others start an external
 * process with a command chosen per mode. The static initializer sets the mode and the
 * availability flag, setupOpener prepares the reflective method, and resolveCommand picks and
 * caches the command. openUrl dispatches on the mode, and throws IOException carrying the stored
 * error when the class is marked unavailable.
 */
package com.bravirel.utils;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BrowserOpener {

	/**
	 * Mode codes stored in initOpener; the numbers only need to be distinct.
	 */
	private static final int MODE_RUNTIME_COMMAND = -1;
	private static final int MODE_REFLECTION = 4;
	private static final int MODE_QUOTED_COMMAND = 5;
	private static final int MODE_PLAIN_COMMAND = 6;
	
	/**
	 * Stays 0 when the version check fails, but then available is false and openUrl throws before
	 * the mode is used.
	 */
	private static int initOpener;
	private static Object cachedCommand;
	private static boolean available;
	private static String lastError;
	
	// Reflection
	private static Class handlerClass;
	private static Method openMethod;
	
	private static final String placeholderText1 = "";

	private static final String placeholderText2 = "";

	private static final String placeholderText3 = "";

	private static final String placeholderText4 = "";

	private static final String placeholderText5 = "";

	private static final String placeholderText6 = "";

	private static final String placeholderText7 = "";

	private static final String placeholderText8 = "";

	private static final String placeholderText9 = "";
	
	static {
		available = true;
		String systemProperty = System.getProperty(decrypt(""));
		
		// Only the first three characters of the value are parsed as a number.
		if (systemProperty.startsWith(decrypt(""))) {
			String rawValue = System.getProperty(decrypt(""), "");
			String prefix = null;
			// Values shorter than three characters are used whole, since substring(0, 3) would
			// throw on them. Example: "10.4" gives "10." and 10.0, which selects reflection;
			// "1.4.2" gives 1.4 and "2" gives 2.0, both below 3.1, so the opener is marked
			// unavailable.
			if (rawValue!=null && rawValue.length()<3) {
				prefix = rawValue.substring(0, rawValue.length());
			} else {
				prefix = rawValue.substring(0, 3);	
			}
			
			try {
				double parsed = Double.valueOf(prefix).doubleValue();
				if ( parsed >= 3.1 ) {
					initOpener = MODE_REFLECTION;
				} else {
					available = false;
					lastError = decrypt("") + parsed;
				}
			} catch( NumberFormatException exception1 ) {
				available = false;
				lastError = decrypt("") + rawValue;
			}
		} else if (systemProperty.startsWith(decrypt(""))) {
			// Chooses between the plain and quoted command variants by whether the property
			// contains the given substring.
			if (systemProperty.indexOf("")!=-1) {
				initOpener = MODE_PLAIN_COMMAND;
			} else {
				initOpener = MODE_QUOTED_COMMAND;
			}
		} else {
			initOpener = MODE_RUNTIME_COMMAND;
		}
		
		if (available) {
			available = setupOpener();
		}
	}
	
	
	
	/**
	 * In reflection mode, loads the handler class and its declared one-argument method, caching
	 * the parameter class; other modes need no setup and report success. A missing parameter class
	 * surfaces from loadClass as NoClassDefFoundError, which these catches do not handle.
	 */
	private static boolean setupOpener() {
		switch (initOpener) {
			case MODE_REFLECTION:
				try {
					handlerClass = Class.forName(decrypt(""));
					openMethod = handlerClass.getDeclaredMethod(
							decrypt(""),
							cachedClass != null ? cachedClass
									: (cachedClass = loadClass(decrypt("")))
							);
				} catch (ClassNotFoundException e) {
					lastError = e.getMessage();
					return false;
				} catch (NoSuchMethodException e) {
					lastError = e.getMessage();
					return false;
				}
				break;
			case MODE_RUNTIME_COMMAND:
			default: // fallback
		}
		return true;
	}
	

	/**
	 * Computes the command once and reuses it; in reflection mode it is a non-null placeholder, so
	 * the null check in openUrl passes.
	 */
	private static Object resolveCommand() {
		if (cachedCommand != null) {
			return cachedCommand;
		}
		switch (initOpener) {
		case MODE_REFLECTION:
			cachedCommand = "";
			break;
		case MODE_QUOTED_COMMAND:
			cachedCommand = decrypt("");
			break;
		case MODE_PLAIN_COMMAND:
			cachedCommand = decrypt("");
			break;
		default:
			cachedCommand = decrypt("");
			break;
		}

		return cachedCommand;
	}

	
	
	public static void openUrl(String url) throws IOException {
		if (!available) {
			throw new IOException(decrypt("") + lastError);
		}
		Object command = resolveCommand();
		if (command==null) {
			throw new IOException(decrypt("") + lastError);
		}
		switch (initOpener) {
			case MODE_REFLECTION:
				try {
					// A null receiver works because the method is invoked as a static method;
					// failures inside it arrive wrapped in InvocationTargetException.
					openMethod.invoke(null, new Object[]{ url });
				} catch (InvocationTargetException ex) {
					throw new IOException(decrypt("") + ex.getMessage());
				} catch (IllegalAccessException ex) {
					throw new IOException(decrypt("") + ex.getMessage());
				}
				break;
				
			case MODE_QUOTED_COMMAND:
			case MODE_PLAIN_COMMAND:				
				// The URL is wrapped in double quotes as a single argument after three fixed ones;
				// the call blocks until the process ends, and its exit code is read but not acted
				// on.
				String[] args = new String[] { (String)command,
										 	   decrypt(""),
											   decrypt(""),
											   decrypt(""),
											   new StringBuffer().append('"').append(url).append('"').toString() };
				Process proc = Runtime.getRuntime().exec(args);
				try {
					proc.waitFor();
					proc.exitValue();
				} catch (InterruptedException ie) {
					throw new IOException(decrypt("") + ie.getMessage());
				}
				break;
				
			case MODE_RUNTIME_COMMAND:
				// Falls back to running the command with the plain url if the first attempt fails
				String[] args1 = new String[] { (String)command,
											   decrypt(""),
											   decrypt("") + url + decrypt("") };
				Process proc1 = Runtime.getRuntime().exec(args1);
				try {
					// A non-zero exit from the first form triggers a second launch with the bare
					// URL, which is not waited for.
					if (proc1.waitFor() != 0) {
						Runtime.getRuntime().exec(new String[] { (String)command, url });
					}
				} catch (InterruptedException ie) {
					throw new IOException(decrypt("") + ie.getMessage());
				}
				break;
				
			default:
				String[] args2 = new String[] { (String)command, url };
				Runtime.getRuntime().exec(args2);
				break;
		}
	}
	
	private BrowserOpener() {
	}
	
	  static Class cachedClass;
	  
	  /**
	   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the
	   * call can be used inline in an expression.
	   */
	  static Class loadClass(String className) {
	    try {
	      return Class.forName(className);
	    }
	    catch (ClassNotFoundException exception) {
	      throw new NoClassDefFoundError(exception.getMessage());
	  
	    }
	  }
	  
	  
	  /**
	   * Same position-cycled XOR scheme as the other utilities' decoders, with its own five keys.
	   */
	  private static String decrypt(String str) {
			char[] rc = str.toCharArray();
			for (int i = 0,len=rc.length; i < len; i++) {
				char c = rc[i];
				switch (i%5) {
					case 0:
						c = (char) (c ^ 0x4c);
						break;
					case 1:
						c = (char) (c ^ 0x1);
						break;
					case 2:
						c = (char) (c ^ 0x2d);
						break;
					case 3:
						c = (char) (c ^ 0x55);
						break;
					default:
						c = (char) (c ^ 0xf);
						break;
				}
				rc[i] = c;
			}
			return new String(rc);
		}
}
