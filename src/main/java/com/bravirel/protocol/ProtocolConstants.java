/*
 * Holds shared constants: seven protocol ids numbered 0 to 6, a properties file name for each,
 * status limits, property keys and resource names. The literal finals are compile-time constants
 * that javac copies into the classes using them, so changing one means recompiling those classes.
 * The ENCODED values come from the private xorChars routine and LOG_LEVEL from the static block,
 * so these are read at run time instead.
 */
package com.bravirel.protocol;

public class ProtocolConstants
{

    /**
     * The ids run 0 to 6 in the same order as the properties file names below.
     */
    public static final int PROTOCOL_AIM = 0;
    public static final int PROTOCOL_ICQ = 1;
    public static final int PROTOCOL_MSN = 2;
    public static final int PROTOCOL_YAHOO = 3;
    public static final int PROTOCOL_JSC = 4;
    public static final int PROTOCOL_JABBER = 5;
    public static final int PROTOCOL_SAMETIME = 6;
    /**
     * STATUS_DEFAULT equals STATUS_LIMIT, and STATUS_MAX is one above it.
     */
    public static final int STATUS_LIMIT = 7;
    public static final int STATUS_MAX = 8;
    public static final int STATUS_DEFAULT = 7;
    public static final String EMPTY_PREFIX = "";
    public static final String EMPTY_SUFFIX = "";
    /**
     * Because this is a constant false, if-blocks that test it can be left out at compile time in
     * the classes that use it.
     */
    public static final boolean DEBUG_FLAG = false;
    /**
     * These are computed when the class initializes, so they are not inlined into other classes.
     */
    public static final String ENCODED_1 = xorChars("");
    public static final String ENCODED_2 = xorChars("");
    public static final String ENCODED_3 = xorChars("");
    public static final String ENCODED_4 = xorChars("");
    public static final String ENCODED_5 = xorChars("");
    /**
     * A blank final that gets its value in the static block, so it is not a constant expression.
     */
    public static final int LOG_LEVEL;
    public static final String ENCODED_6 = xorChars("");
    static final String ENCODED_7 = null;
    static final String ENCODED_8 = null;
    public static final String APP_NAME = "JBuddy";
    public static final String VERSION_NAME = "1.0";
    public static final int VERSION_BUILD = 1;
    public static final String EMPTY_TEXT = "";
    public static final String LOGGING_ENABLED_PROPERTY = "JBUDDY_LOGGING_ENABLED";
    public static final String LOGGING_URL_PROPERTY = "JBUDDY_LOGGING_URL";
    public static final String MESSAGE_FOOTER = "IM Delivered by JBuddy SDK";
    public static final String PRODUCT_URL = "http://www.imvendor.example/products/jbuddy";
    public static final int MAX_ENTRIES = 50;
    public static final String AIM_PROPERTIES_FILE = "AIM.properties";
    public static final String ICQ_PROPERTIES_FILE = "ICQ.properties";
    public static final String MSN_PROPERTIES_FILE = "MSN.properties";
    public static final String YIM_PROPERTIES_FILE = "YIM.properties";
    public static final String JSC_PROPERTIES_FILE = "JSC.properties";
    public static final String JABBER_PROPERTIES_FILE = "JABBER.properties";
    public static final String SAMETIME_PROPERTIES_FILE = "SAMETIME.properties";
    public static final String PLACEHOLDER_1 = "";
    public static final String PLACEHOLDER_2 = "";
    public static final String PLACEHOLDER_3 = "";
    public static final String PLACEHOLDER_4 = "";
    public static final String PLACEHOLDER_5 = "";
    public static final String JABBER_PROPERTY_KEY = "JBUDDY_JABBER_PROPERTIES";
    public static final String SAMETIME_PROPERTY_KEY = "JBUDDY_SAMETIME_PROPERTIES";
    public static final String APP_PROPERTIES_FILE = "JBuddy.properties";
    /** Base name of the licence messages bundle. */
    public static final String BUNDLE_PACKAGE = "com.bravirel.dialog.Messages";
    /** Version text shown after the product title; none is known. */
    public static final String TITLE_PART = "";
    public static final String TITLE_SUFFIX = "";
    public static final String GUI_REGISTRATION_PROPERTY = "JBUDDY_USE_GUI_REGISTRATION";
    
    /**
     * XORs each character with a key chosen by index mod 5 from 0x13, '!', '~', 'C' and 0x11. For
     * example, index 8 uses 8 % 5 = 3, which is 'C'.
     */
    private static String xorChars(String s)
    {
        char ac[] = s.toCharArray();
        int i = ac.length;
        for(int j = 0; j < i; j++)
        {
            switch(j % 5)
            {
            case 0: // '\0'
                ac[j] ^= 0x13;
                break;

            case 1: // '\001'
                ac[j] ^= '!';
                break;

            case 2: // '\002'
                ac[j] ^= '~';
                break;

            case 3: // '\003'
                ac[j] ^= 'C';
                break;

            default:
                ac[j] ^= 0x11;
                break;
            }
        }

        return new String(ac);
    }

    /**
     * Runs once at class initialization, after all the field initializers above it in text order.
     */
    static 
    {
    	LOG_LEVEL = 1;
    }

}
