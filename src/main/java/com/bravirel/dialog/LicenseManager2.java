/*
 * Decides whether the product is licensed and whether interactive mode is on, caching each answer
 * in static fields. isLicensed runs checkLicense until a check passes. checkLicense configures
 * AppState, calls isDebugEnabled, and checks the directory from getBaseDir. isDebugEnabled loads
 * extra system properties once through loadProperties. isLicensed and isDebugEnabled are
 * synchronized on the class, and checkLicense and loadProperties run only through them.
 */
package com.bravirel.dialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import com.bravirel.protocol.ProtocolConstants;
import com.bravirel.utils.FileUtil;
import com.bravirel.utils.ConfigBase;

public class LicenseManager2 {
    /**
     * Stays false until a check passes, so a failed check is repeated on the next isLicensed call.
     */
    private static boolean licensed = false;
    private static boolean debugEnabled = true;
    /**
     * Set at the end of loadProperties whatever the outcome, so properties are loaded at most
     * once.
     */
    private static boolean propertiesLoaded = false;
    private static File baseDir = null;
    private static final boolean DEBUG_DISABLED = false;
    /**
     * Cached class used to locate the last-resort properties resource.
     */
    static Class loaderClass;

    public static synchronized boolean isLicensed() {
        int n = 0;
        // n is always 0, so only the licensed flag decides whether to run the check.
        if (n < 14 && !licensed) {
            LicenseManager2.checkLicense();
        }
        return licensed;
    }

    public static synchronized boolean isDebugEnabled() {
        if (!propertiesLoaded) {
            LicenseManager2.loadProperties();
            debugEnabled = true;
            // Starts false, so a missing or unreadable property leaves debug off.
            debugEnabled = false;
            try {
                debugEnabled = Boolean.getBoolean(LicenseManager2.decode(""));
            }
            catch (Exception exception) {
                // empty catch block
            }
            // The same flag drives AppState's interactive switch, which makes MessageDialog2 print
            // messages instead of showing them when off.
            AppState.setInteractive(debugEnabled);
        }
        return debugEnabled;
    }

    /**
     * Tries three sources in order and stops at the first that loads: a file in the directory
     * FileUtil.findInPath returns, then a file under a path built from a system property and the
     * space-free product name, then a class resource. Entries go into the live system Properties
     * object.
     */
    private static void loadProperties() {
        Properties properties = null;
        try {
            properties = System.getProperties();
            String path = FileUtil.findInPath(ProtocolConstants.ENCODED_3, true);
            File file = new File(path, LicenseManager2.decode(""));
            FileInputStream fileInputStream = new FileInputStream(file);
            properties.load(fileInputStream);
            fileInputStream.close();
            System.setProperties(properties);
        }
        catch (Exception exception) {
            String path = String.valueOf(System.getProperty(LicenseManager2.decode(""))) + File.separator + LicenseManager2.decode("") + File.separator + ConfigBase.removeSpaces(ProtocolConstants.ENCODED_1) + File.separator;
            try {
                File file = new File(path, LicenseManager2.decode(""));
                FileInputStream fileInputStream = new FileInputStream(file);
                properties.load(fileInputStream);
                fileInputStream.close();
                System.setProperties(properties);
            }
            catch (Exception exception2) {
                String resourceName = LicenseManager2.decode("");
                try {
                    // The loader class is resolved once and kept in loaderClass for later calls.
                    Class resourceClass = LicenseManager2.loaderClass == null ? (loaderClass = LicenseManager2.findClass(LicenseManager2.decode(""))) : loaderClass;
                    InputStream inputStream = resourceClass.getResourceAsStream(resourceName);
                    if (inputStream != null) {
                        properties.load(inputStream);
                        inputStream.close();
                        System.setProperties(properties);
                    }
                }
                catch (Exception exception3) {
                    // empty catch block
                }
            }
        }
        propertiesLoaded = true;
    }

    /**
     * Builds the same per-product path as the second properties source and appends a child. A
     * success is cached, while a failure returns null and caches nothing.
     */
    public static File getBaseDir() {
        if (baseDir != null) {
            return baseDir;
        }
        try {
            File dir = new File(String.valueOf(System.getProperty(LicenseManager2.decode(""))) + File.separator + LicenseManager2.decode("") + File.separator + ConfigBase.removeSpaces(ProtocolConstants.ENCODED_1) + File.separator);
            if (dir != null) {
                String path = dir.getPath();
                baseDir = new File(path, ProtocolConstants.ENCODED_2);
            }
            return baseDir;
        }
        catch (Exception exception) {
            return null;
        }
    }

    /**
     * Sets the product title, item names and minimum version on AppState, turns off trial use,
     * then checks the base directory. The license holds only when AppState.computeId(0) differs
     * from AppState.codeA. Any Exception, or an Error from the inner block, leaves licensed false.
     */
    private static boolean checkLicense() {
        try {
            AppState.setProductTitle(ProtocolConstants.ENCODED_1);
            AppState.setItemNames(UiConstants.labels);
            AppState.setMinVersion(ProtocolConstants.LOG_LEVEL);
            LicenseManager2.isDebugEnabled();
            AppState.setAllowTrial(false);
            File file = LicenseManager2.getBaseDir();
            try {
                AppState.checkWithDir(file);
                licensed = AppState.computeId(0) != AppState.codeA;
                if (!LicenseManager2.licensed) {
                    throw new InvalidLicenseException();
                }
            }
            catch (Exception | Error exception) {
                licensed = false;
            }
        }
        catch (Exception exception) {
            licensed = false;
        }
        return licensed;
    }

    /**
     * Rethrows a ClassNotFoundException as NoClassDefFoundError with the same message.
     */
    static Class findClass(String string) {
        try {
            return Class.forName(string);
        }
        catch (ClassNotFoundException classNotFoundException) {
            throw new NoClassDefFoundError(classNotFoundException.getMessage());
        }
    }

    /**
     * XORs each char with a five-char key cycled by position; applying it twice gives the input
     * back.
     */
    private static String decode(String string) {
        char[] chars = string.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; ++i) {
            chars[i] = (char)(chars[i] ^ " '_H ".charAt(i % 5));
        }
        return new String(chars);
    }
}
