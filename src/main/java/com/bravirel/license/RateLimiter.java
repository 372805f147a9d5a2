/*
 * Enforces license usage limits. A static initializer reads per-mode limits (mode codes 0, 10, 20,
 * 30, 40, 50, 60, 70, 99, 100, 1000) plus a cache size, a second limit and a time window from a
 * PropertyStore, and the check methods compare shared usage counters against them. checkMode sends
 * each command to checkByCount, checkAndRecord or checkLimit, which consult AppState.computeId and
 * getRemaining and may raise an alert on a daemon thread through showAlert. recordUsage moves the
 * counters under eventLock. allowRequest keeps a bounded table of recent caller keys that expire
 * after the window. activate and verify prepare AppState and then check a name and key, or a data
 * file found by getDataFile.
 */
package com.bravirel.license;

import com.config.store.PropertyRecord;
import com.config.store.PropertyStore;
import com.config.store.StoreException;
import com.bravirel.dialog.AppState;
import com.bravirel.dialog.InvalidLicenseException;
import com.bravirel.jbuddy.BuddyUtils;
import com.bravirel.messaging.BuddyInfo;
import com.bravirel.util.FieldValidator;
import com.bravirel.util.FileUtil;
import com.bravirel.util.Logger;
import com.bravirel.utils.ConfigBase;

import java.io.File;
import java.util.Date;
import java.util.Hashtable;
import java.util.ResourceBundle;

/**
 * Rate Limiter
 *
 */
public class RateLimiter {
     /**
      * Incremented under countLock by checkByCount; the value after each increment decides when
      * the codeB path raises its periodic alert.
      */
     private static long requestCount = 0;
     private static java.lang.Object countLock = new java.lang.Object();

     /**
      * Maps a key made of the mode's type name, the normalized address and the normalized user
      * agent to the Date that key was last seen; allowRequest caps its size at setLevels(0) and
      * evicts entries older than startWriter() seconds.
      */
     private static Hashtable recentRequests = new Hashtable();

     /**
      * Net number of recorded uses across all modes: each push adds 1 and each pop subtracts 1.
      * getRemaining counts totalCount minus typeThousandCount against limit0.
      */
     private static volatile long totalCount = 0;
     private static java.lang.Object eventLock = new java.lang.Object();

     /**
      * Per-mode usage counters moved by recordUsage under eventLock; getRemaining pairs each one
      * with the limit field of the same mode.
      */
     private static volatile long typeTenCount = 0;
     private static volatile long typeTwentyCount = 0;
     private static volatile long typeThirtyCount = 0;
     private static volatile long typeFortyCount = 0;
     private static volatile long typeFiftyCount = 0;
     private static volatile long typeNinetyNineCount = 0;
     private static volatile long typeSixtyCount = 0;
     private static volatile long typeSeventyCount = 0;
     private static volatile long typeThousandCount = 0;
     private static volatile long typeHundredCount = 0;
     /**
      * Set by checkLimits, activate and verify; updateStatus returns it.
      */
     private static volatile boolean active = false;
     private static boolean debugMode = false;
     private static boolean configLoaded = false;
     private static File dataFile = null;
     final static boolean DEBUG_FLAG = false;
     private static Logger settings;
     /**
      * Per-mode limits, where -1 means unset. In getRemaining a limit of 0 means unlimited, and -1
      * makes the mode fall back to limit0.
      */
     private static long limit0 = -1;
     private static long limit10 = -1;
     private static long limit20 = -1;
     private static long limit30 = -1;
     private static long limit40 = -1;
     private static long limit60 = -1;
     private static long limit50 = -1;
     private static long limit70 = -1;
     private static long limit99 = -1;
     private static long limit1000 = -1;
     private static long limit100 = -1;
     /**
      * These three keep -1 only if the property read fails; otherwise the static initializer gives
      * them defaults of 900, 3 and 3 when the store has no value.
      */
     private static long windowSeconds = -1;
     private static long maxCacheSize = -1;
     private static long secondLimit = -1;
     private static PropertyStore propertyStore;
     /**
      * Filled on first use by logMessage, so the static initializer and getDataFile resolve the
      * class only once.
      */
     static Class classCache;
     /**
      * Strings built when the class loads. Code elsewhere reads them by fixed index as resource,
      * property, message, field and file names, so the order of entries must stay the same.
      */
     private static String[] encodedStrings = new String[] {decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars(""))};

    static {
        settings = Logger.getLogger(classCache == null ? (classCache = logMessage(encodedStrings[1])) : classCache);
        propertyStore = PropertyStore.create(false);
        // Failures are ignored so the class still loads; configLoaded then keeps whatever value
        // loadConfig left.
        try {
            loadConfig();
        } catch (Exception e) {
        }
        // a record is written back only if both its name and its version pass the checks
        FieldValidator nameCheck = new FieldValidator(0, encodedStrings[16], encodedStrings[2]);
        FieldValidator versionCheck = new FieldValidator(1, encodedStrings[15], new Long(1));
        String[] recordNames = {decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
                decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
                decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars(""))};
        // For each record, the name field and the decoded version are checked, and the record is
        // written back only when both pass. Long.decode accepts forms such as "1" or "0x1", both
        // of which give 1. A StoreException, whether from the store or from a failed check, skips
        // only that record.
        for (int idx = 0; idx < recordNames.length; idx++) {
            try {
                PropertyRecord record = propertyStore.getRecord(recordNames[idx]);
                String name = record.getValue(encodedStrings[16]);
                if (!nameCheck.accepts(encodedStrings[16], name)) {
                    throw new StoreException(recordNames[idx] + encodedStrings[17] + encodedStrings[16] + encodedStrings[14] + name);
                }
                String version = record.getValue(encodedStrings[15]);
                if (!versionCheck.accepts(encodedStrings[15], Long.decode(version))) {
                    throw new StoreException(recordNames[idx] + encodedStrings[17] + encodedStrings[15] + encodedStrings[14] + version);
                }
                propertyStore.putRecord(recordNames[idx], record);
            } catch (StoreException e) {
            }
        }
        // Each limit is set only when its property is present and not blank after trimming; for
        // example, " 25 " gives 25. An unparsable value throws NumberFormatException. The
        // Throwable handler catches it, but then every later read and the default assignments
        // below are skipped.
        try {
            String value = propertyStore.getProperty(decodeString(xorChars("")));
            if (value != null && value.trim().length() > 0) {
                limit0 = Long.parseLong(value.trim());
            }
            value = propertyStore.getProperty(decodeString(xorChars("")));
            if (value != null && value.trim().length() > 0) {
                limit10 = Long.parseLong(value.trim());
            }
            value = propertyStore.getProperty(decodeString(xorChars("")));
            if (value != null && value.trim().length() > 0) {
                limit20 = Long.parseLong(value.trim());
            }
            value = propertyStore.getProperty(decodeString(xorChars("")));
            if (value != null && value.trim().length() > 0) {
                limit30 = Long.parseLong(value.trim());
            }
            value = propertyStore.getProperty(decodeString(xorChars("")));
            if (value != null && value.trim().length() > 0) {
                limit40 = Long.parseLong(value.trim());
            }
            value = propertyStore.getProperty(decodeString(xorChars("")));
            if (value != null && value.trim().length() > 0) {
                limit60 = Long.parseLong(value.trim());
            }
            value = propertyStore.getProperty(decodeString(xorChars("")));
            if (value != null && value.trim().length() > 0) {
                limit50 = Long.parseLong(value.trim());
            }
            value = propertyStore.getProperty(decodeString(xorChars("")));
            if (value != null && value.trim().length() > 0) {
                limit70 = Long.parseLong(value.trim());
            }
            value = propertyStore.getProperty(decodeString(xorChars("")));
            if (value != null && value.trim().length() > 0) {
                limit99 = Long.parseLong(value.trim());
            }
            value = propertyStore.getProperty(decodeString(xorChars("")));
            if (value != null && value.trim().length() > 0) {
                limit1000 = Long.parseLong(value.trim());
            }
            value = propertyStore.getProperty(decodeString(xorChars("")));
            if (value != null && value.trim().length() > 0) {
                limit100 = Long.parseLong(value.trim());
            }
            value = propertyStore.getProperty(decodeString(xorChars("")));
            if (value != null && value.trim().length() > 0) {
                maxCacheSize = Long.parseLong(value.trim());
            }
            value = propertyStore.getProperty(decodeString(xorChars("")));
            if (value != null && value.trim().length() > 0) {
                secondLimit = Long.parseLong(value.trim());
            }
            value = propertyStore.getProperty(decodeString(xorChars("")));
            if (value != null && value.trim().length() > 0) {
                windowSeconds = Long.parseLong(value.trim());
            }
            // A stored -1 is treated the same as an absent value, because -1 is also the unset
            // marker.
            if (maxCacheSize == -1) {
                maxCacheSize = 3;
            }
            if (secondLimit == -1) {
                secondLimit = 3;
            }
            if (windowSeconds == -1) {
                windowSeconds = 900;
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Returns the configured limit for a mode code. Any other code, such as 5, gives -1.
     * checkLimit puts this value into its alert text.
     */
    public static final long setMask(int i) {
        switch (i) {
        case 0:
            return limit0;
        case 10:
            return limit10;
        case 20:
            return limit20;
        case 30:
            return limit30;
        case 40:
            return limit40;
        case 50:
            return limit50;
        case 60:
            return limit60;
        case 70:
            return limit70;
        case 99:
            return limit99;
        case 100:
            return limit100;
        case 1000:
            return limit1000;
        }
        return -1;
    }

    /**
     * Window length in seconds. allowRequest multiplies it by 1000 to compare with Date millis, so
     * the default of 900 becomes 900000 ms.
     */
    public static final long startWriter() {
        return windowSeconds;
    }

    /**
     * Mode 0 gives the capacity of recentRequests and mode 1 gives secondLimit. If either is 0,
     * allowRequest lets every request through.
     */
    public static final long setLevels(int mode) {
        if (mode == 0) return maxCacheSize;
        if (mode == 1) return secondLimit;
        return -1;
    }

    /**
     * These accessors only forward to AppState or LicenseManager and keep no state of their own.
     */
    public static final String stopWriter() {
        return AppState.getLicenseKey();
    }

    public static final int getMask() {
        return AppState.getLicenseType();
    }

    public static final String getInstance() {
       return AppState.getLicenseCode();
    }

    public static final int getLevel() {
        return AppState.getTrialDays();
    }

    public static final int getMode() {
        return LicenseManager.getCpuCount();
    }

    /**
     * Returns true once any limit is set, meaning it is 0 or more. When breakFlag is zero, it
     * returns at the first set limit; otherwise it visits every limit, and the result is the same
     * either way. It never sets active to false, so a true value from an earlier call is returned
     * even when no limit is set.
     */
    private static boolean checkLimits() {
        boolean debug = AppState.breakFlag != 0;
        if (limit0 >= 0) {
            active = true;
            if (!debug)
                return active;
        }
        if (limit10 >= 0) {
            active = true;
            if (!debug)
                return active;
        }
        if (limit20 >= 0) {
            active = true;
            if (!debug)
                return active;
        }
        if (limit30 >= 0) {
            active = true;
            if (!debug)
                return active;
        }
        if (limit40 >= 0) {
            active = true;
            if (!debug)
                return active;
        }
        if (limit60 >= 0) {
            active = true;
            if (!debug)
                return active;
        }
        if (limit50 >= 0) {
            active = true;
            if (!debug)
                return active;
        }
        if (limit70 >= 0) {
            active = true;
            if (!debug)
                return active;
        }
        if (limit99 >= 0) {
            active = true;
            if (!debug)
                return active;
        }
        if (limit1000 >= 0) {
            active = true;
            if (!debug)
                return active;
        }
        if (limit100 >= 0) {
            active = true;
            if (!debug)
                return active;
        }
        return active;
    }

    /**
     * Returns how many uses a mode has left: -1 when no limit applies, 1 when the limit is 0
     * (unlimited), and otherwise limit minus count, floored at 0. For example, limit20 = 5 with
     * typeTwentyCount = 3 gives 2, and a count of 7 gives 0. Mode 1000 with no limit returns -1
     * directly. Every other mode with no limit, including unknown codes such as 0, falls back to
     * limit0.
     */
    private static long getRemaining(int mode) {
        long limit = -1;
        long count = -1;
        switch (mode) {
        case 10:
            limit = limit10;
            if (limit <= -1) {
                break;
            }
            if (limit == 0) {
                return 1;
            }
            count = typeTenCount;
            break;
        case 20:
            limit = limit20;
            if (limit <= -1) {
                break;
            }
            if (limit == 0) {
                return 1;
            }
            count = typeTwentyCount;
            break;
        case 30:
            limit = limit30;
            if (limit <= -1) {
                break;
            }
            if (limit == 0) {
                return 1;
            }
            count = typeThirtyCount;
            break;
        case 40:
            limit = limit40;
            if (limit <= -1) {
                break;
            }
            if (limit == 0) {
                return 1;
            }
            count = typeFortyCount;
            break;
        case 50:
            limit = limit50;
            if (limit <= -1) {
                break;
            }
            if (limit == 0) {
                return 1;
            }
            count = typeFiftyCount;
            break;
        case 60:
            limit = limit60;
            if (limit <= -1) {
                break;
            }
            if (limit == 0) {
                return 1;
            }
            count = typeSixtyCount;
            break;
        case 70:
            limit = limit70;
            if (limit <= -1) {
                break;
            }
            if (limit == 0) {
                return 1;
            }
            count = typeSeventyCount;
            break;
        case 99:
            limit = limit99;
            if (limit <= -1) {
                break;
            }
            if (limit == 0) {
                return 1;
            }
            count = typeNinetyNineCount;
            break;
        case 100:
            limit = limit100;
            if (limit <= -1) {
                break;
            }
            if (limit == 0) {
                return 1;
            }
            count = typeHundredCount;
            break;
        case 1000:
            limit = limit1000;
            if (limit <= -1) {
                return -1;
            }
            if (limit == 0) {
                return 1;
            }
            count = typeThousandCount;
            break;
        default:
            break;
        }
        if (limit <= -1) {
            // no limit for this mode: check the overall count instead
            limit = limit0;
            if (limit <= -1) {
                return -1;
            }
            if (limit == 0) {
                return 1;
            }
            // Uses of mode 1000 are left out of the shared count. For example, totalCount 10,
            // typeThousandCount 4 and limit0 8 give a count of 6 and 2 remaining.
            count = totalCount - typeThousandCount;
        }
        if (limit > count) {
            return limit - count;
        }
        return 0;
    }

    /**
     * Falls back to verify and its data-file check only when checkLimits reports no limit set. It
     * shares the class lock with activate and isDebug, so these never interleave.
     */
    public final static synchronized boolean updateStatus() {
        active = checkLimits();
        if (!active) {
            verify();
        }
        return active;
    }

    /**
     * Command 0 counts the call, command 1 checks and records one use, and commands 2 to 9, 11 and
     * 12 check without recording, with the command passed on to computeId. Command 10 and any
     * other value give false, and so does any exception.
     */
    public final static boolean checkMode(int mode, int command) {
        try {
            switch (command) {
            case 0:
                return checkByCount(mode);
            case 1:
                return checkAndRecord(mode);
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 11:
            case 12:
                return checkLimit(mode, command);
            default:
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The switch has no breaks, so a mode enters at its own case and also tests every later case's
     * limit. For example, mode 50 passes if limit50, limit99, limit60, limit70, limit1000 or
     * limit100 is 0. Unknown modes go straight to the default branch.
     */
    public static final boolean allowRequest(int mode, String ipAddress, String userAgent) {
        boolean debug = AppState.breakFlag != 0;
        if (setLevels(0) == 0 || setLevels(1) == 0) return true;
        switch (mode) {
        case 10:
            if (limit10 == 0) {
                return true;
            }
        case 20:
            if (limit20 == 0) {
                return true;
            }
        case 30:
            if (limit30 == 0) {
                return true;
            }
        case 40:
            if (limit40 == 0) {
                return true;
            }
        case 50:
            if (limit50 == 0) {
                return true;
            }
        case 99:
            if (limit99 == 0) {
                return true;
            }
        case 60:
            if (limit60 == 0) {
                return true;
            }
        case 70:
            if (limit70 == 0) {
                return true;
            }
        case 1000:
            if (limit1000 == 0) {
                return true;
            }
        case 100:
            if (limit100 == 0) {
                return true;
            }
        default:
            // The codeC and codeB results admit the request without touching the table.
            int slot = AppState.computeId(1);
            if (slot == AppState.codeC) {
                return true;
            } else if (slot == AppState.codeB) {
                return true;
            }
            // A key that is already present gets its timestamp refreshed and is admitted, whatever
            // the table size.
            String key = "" + BuddyInfo.typeName(mode) + "" + BuddyUtils.normalizeByMode(mode, ipAddress) + "" + BuddyUtils.normalizeByMode(mode, userAgent);
            if ((Date) recentRequests.get(key) != null) {
                recentRequests.put(key, new Date());
                return true;
            }
            // While there is room, new keys are admitted freely; the default capacity of 3 allows
            // three distinct keys.
            if (recentRequests.size() < setLevels(0)) {
                recentRequests.put(key, new Date());
                return true;
           }
            // When the table is full, the scan removes entries whose age is at least the window;
            // for example, with a 900 s window an entry last seen 901 s ago is removed. With
            // breakFlag nonzero the scan stops after the first removal. The new key is admitted
            // only if something was freed; otherwise the request is refused.
            synchronized(recentRequests) {
                java.util.Enumeration emumK = recentRequests.keys();
                String tmpKey = null;
                Date last = null;
                Date current = new Date();
                boolean freed = false;
                while (emumK.hasMoreElements()) {
                    tmpKey = (String) emumK.nextElement();
                    last = (Date) recentRequests.get(tmpKey);
                    if (current.getTime() - last.getTime() >= startWriter() * 1000L) {
                        recentRequests.remove(tmpKey);
                        freed = true;
                        if (debug)
                            break;
                    }
                }
                if (freed) {
                    recentRequests.put(key, new Date());
                    return true;
                }
                return false;
            }
        }
    }

    /**
     * With codeC the call always passes. With codeB it also always passes, but an alert is shown
     * on each call whose count is a multiple of 400, such as 400 or 800. With codeA it passes only
     * when checkLimits finds a set limit. Any other slot gives false, and an exception, including
     * one from showAlert, gives false.
     */
    private final static boolean checkByCount(int mode) {
        long recorded = -1;
        try {
            synchronized (countLock) {
                requestCount++;
                recorded = requestCount;
            }
            int slot = AppState.computeId(0);
            if (slot == AppState.codeC) {
                return true;
            } else if (slot == AppState.codeB) {
                if (recorded < 400) {
                    return true;
                }
                if (recorded % 400 != 0) {
                    return true;
                }
                showAlert(1, new String[] {recorded + ""});
                return true;
            } else if (slot == AppState.codeA) {
                if (checkLimits()) {
                   return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Every mode takes the same branch, since all the case labels fall into default.
     * computeId(command) is evaluated up to twice.
     */
    private final static boolean checkLimit(int mode, int command) {
        try {
            long limit = -1;
            switch (mode) {
            case 10:
            case 20:
            case 30:
            case 40:
            case 50:
            case 60:
            case 70:
            case 1000:
            case 100:
            case 0:
            default:
                if (AppState.computeId(command) == AppState.codeC) {
                    return true;
                } else if (AppState.computeId(command) == AppState.codeB) {
                    return true;
                }
                // Mode 99 is always allowed here once the slot checks fail, whatever its limit.
                if (mode == 99) {
                    return true;   
                }
                long remaining = getRemaining(mode);
                if (remaining > 0) {
                    return true;
                }
                int mid = 0;
                String[] args = null;
                // A result of 0 alerts with the configured limit and the type name. A result of -1
                // sets mid to -1, which showAlert ignores, so the caller just gets false.
                if (remaining == 0) {
                    args = new String[] {"" + setMask(mode), BuddyInfo.typeName(mode)};
                } else if (remaining == -1) {
                    mid = -1;
                    args = new String[] {BuddyInfo.typeName(mode)};
                } else {
                    mid = (int) remaining;
                    args = new String[] {"" + mid};
                }
                showAlert(mid, args);
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A push adds 1 and a pop subtracts 1, applied to totalCount and to the mode's counter. With
     * breakFlag nonzero the switch falls through, so for example mode 40 also moves the 60, 50,
     * 70, 99, 1000 and 100 counters. An unknown mode changes only totalCount. checkAndRecord
     * already holds eventLock when it calls this, and Java monitors are re-entrant.
     */
    public final static void recordUsage(int mode, boolean push) {                
        boolean debug = AppState.breakFlag != 0;
        long sign = 1;
        if (!push) {
            sign = -1;
        }
        synchronized (eventLock) {
            totalCount = totalCount + sign;
            switch(mode){
            case 10:
                typeTenCount = typeTenCount + sign;
                if (!debug)
                    break;
            case 30:
                typeThirtyCount = typeThirtyCount + sign;
                if (!debug)
                    break;
            case 20:
                typeTwentyCount = typeTwentyCount + sign;
                if (!debug)
                    break;
            case 40:
                typeFortyCount = typeFortyCount + sign;
                if (!debug)
                    break;
            case 60:
                typeSixtyCount = typeSixtyCount + sign;
                if (!debug)
                    break;
            case 50:
                typeFiftyCount = typeFiftyCount + sign;
                if (!debug)
                    break;
            case 70:
                typeSeventyCount = typeSeventyCount + sign;
                if (!debug)
                    break;
            case 99:
                typeNinetyNineCount = typeNinetyNineCount + sign;
                if (!debug)
                    break;
            case 1000:
                typeThousandCount = typeThousandCount + sign;
                if (!debug)
                    break;
            case 100:
                typeHundredCount = typeHundredCount + sign;
                if (!debug)
                    break;
            }
        }
     }

    /**
     * Holding eventLock makes the check and the recording one step with respect to other
     * recorders. A use is recorded when getRemaining is positive or the slot is codeC, and with
     * codeB only while totalCount is below 4, which covers the first four uses. Any other slot
     * leaves mid at -1 with null args, so no alert is shown and false is returned.
     */
    private final static boolean checkAndRecord(int mode) {
        int mid = -1;
        String[] args = null;
        try {
            synchronized (eventLock) {
                int slot = AppState.computeId(1);
                long remaining = getRemaining(mode);
                if (remaining > 0) {
                    recordUsage(mode, true);
                    return true;
                }
                if (slot == AppState.codeC) {
                    recordUsage(mode, true);
                    return true;
                } else if (slot == AppState.codeB) {
                    if (totalCount < 4) {
                        recordUsage(mode, true);
                        return true;
                    }
                    mid = 0;
                    args = new String[] {"", BuddyInfo.typeName(mode)};
                }
            }
            showAlert(mid, args);
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Codes -1, 0 and 1 each have their own message key, and every other code shares one.
     */
    private static final String getMessageKey(int mid) {
        switch (mid) {
            case -1:
                return encodedStrings[8];
            case 0:
                return encodedStrings[11];
            case 1:
                return encodedStrings[9];
            default:
                return encodedStrings[10];
        }
    }

    /**
     * A negative mid shows nothing. The message comes from the AppState bundle and is filled by
     * MessageFormat; for example, the pattern "{0} of {1}" with {"5", "X"} gives "5 of X". A
     * missing key throws MissingResourceException, which the calling check methods turn into
     * false.
     */
    private final static void showAlert(int mid, String[] args) {
        if (mid >= 0) {
            String key = getMessageKey(mid);
            final ResourceBundle resources = AppState.getMessages();
            String message = null;
            if (args != null) {
                message = java.text.MessageFormat.format(resources.getString(key), (Object[]) args);
            } else {
                message = resources.getString(key);
            }
            String title = resources.getString(encodedStrings[12]);
            AlertTask task = new AlertTask(title, message);
            Thread thread = new Thread(task);
            // A daemon thread does not block the caller and does not keep the JVM alive after
            // other threads finish.
            thread.setDaemon(true);
            thread.start();
        }
    }

    /**
     * Initializes the license from the given key and name.
     */
   public final static synchronized boolean activate(boolean testMode, boolean checkFile, int type, String certCode, String itemName) {
        // When the trimmed code matches the fixed value and type is 50, this returns true at once
        // without changing AppState or active. Otherwise it configures AppState and checks the
        // name and key, and active becomes true unless computeId(0) gives codeA. With checkFile
        // set, it also initializes from the data file returned by getDataFile(false). Any
        // Exception or Error leaves active false.
        try {
            if (certCode.trim().equals(encodedStrings[7])) {
                if (type == 50) {
                    return true;
                }
            }
            debugMode = testMode;
            loadConfig();
            AppState.setInteractive(testMode);
            AppState.setProductTitle(encodedStrings[2]);
            AppState.setExitHook(Validator.defaultListener);
            AppState.setMinVersion(1);
            AppState.setAllowTrial(false);
            if (!checkFile) {
                AppState.checkWithNameKey(itemName, certCode);
                active = (AppState.computeId(0) != AppState.codeA);
                if (!active)
                    throw new InvalidLicenseException();
            } else {
                AppState.checkWithNameKey(itemName, certCode);
                active = (AppState.computeId(0) != AppState.codeA);
                if (!active)
                    throw new InvalidLicenseException();
                AppState.initialize(getDataFile(false), itemName, certCode);
            }
        } catch (Exception | Error e) {
            active = false;
        }
        return active;
    }

    public final static synchronized boolean isDebug() {
        // Runs only while configLoaded is false. Without the system property set, configLoaded
        // follows the result of loadProperties, or becomes true when breakFlag is nonzero, so
        // otherwise the load repeats on later calls.
        if (!configLoaded) {
            if (System.getProperty(encodedStrings[13]) == null) {
                loadConfig();
                if (AppState.breakFlag != 0)
                    configLoaded = true;
            } else {
                configLoaded = true;
            }
            debugMode = true;
            debugMode = false;
            try {
                // Boolean.getBoolean is true only when the property equals "true", ignoring case;
                // any other value or an absent property gives false.
                debugMode = Boolean.getBoolean(encodedStrings[13]);
            } catch (Exception e) {
            }
            AppState.setInteractive(debugMode);
        }
        return debugMode;
    }

    private final static void loadConfig() {
        // configLoaded is set to the success result that loadProperties reports.
        configLoaded = BuddyUtils.loadProperties(BuddyUtils.openResourceStream(encodedStrings[0]));
    }

    /**
     * The first resolved file is cached and returned on every later call, whatever mustExist is.
     * The lookup order is: a directory named by a system property, then the class location (used
     * when mustExist is false or the file exists), then a folder under another system-property
     * path named after the product title with spaces removed. Null is returned only if all three
     * attempts throw.
     */
    public final static File getDataFile(boolean mustExist) {
        if (dataFile != null)
            return dataFile;

        try {
            String homePath = System.getProperty(encodedStrings[6]);
            if (homePath != null) {
                dataFile = new File(homePath + File.separator + encodedStrings[4]);
                return dataFile;
            }
        } catch (Exception e) {
        }

        try {
            String basePath = FileUtil.getClassLocation(classCache == null ? (classCache = logMessage(encodedStrings[1])) : classCache);
            if (basePath != null) {
                dataFile = new File(basePath + File.separator + encodedStrings[4]);
                if (!mustExist)
                    return dataFile;
                if (dataFile.exists())
                    return dataFile;
            }
        } catch (Exception e) {
        }

        try {
            File userHome = new File(System.getProperty(encodedStrings[5]) + File.separator + encodedStrings[3] + File.separator + ConfigBase.removeSpaces(encodedStrings[2]) + File.separator);
            dataFile = new File(userHome, encodedStrings[4]);
            return dataFile;
        } catch (Exception e) {
        }
        return null;
    }

   /**
    * Repeats the AppState setup from activate and calls isDebug, then checks the data file that
    * must exist. active is false on any failure, including an Error thrown by the check.
    */
   private final static boolean verify() {
        try {
            AppState.setProductTitle(encodedStrings[2]);
            AppState.setExitHook(Validator.defaultListener);
            AppState.setMinVersion(1);
            isDebug();
            AppState.setAllowTrial(false);
            File dataFile = getDataFile(true);
            try {
                AppState.checkWithDir(dataFile);
                active = (AppState.computeId(0) != AppState.codeA);
                if (!active)
                    throw new InvalidLicenseException();
            } catch (Exception | Error e) {
                active = false;
            }
        } catch (Exception e) {
            active = false;
        }
        return active;
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError with the cause attached. Because that
     * is an Error, a failure in the static initializer stops the class from initializing.
     */
    static Class logMessage(String msg) {
        try {
            return Class.forName(msg);
        } catch (ClassNotFoundException ex) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }
    private static char[] xorChars(String str) {
    	char[] tmp = str.toCharArray();
    	// an empty input never leaves this loop
    	while (tmp.length == 0) {
    	}
    	// A one-character input has its character XORed with 0x56; longer input is returned
    	// unchanged.
    	if (tmp.length < 2)
    		tmp[0] = (char)(tmp[0] ^ 0x56);
    	return tmp;
    }

    /**
     * XORs each character in place with a key chosen by position modulo 5; for example, position 7
     * gives 7 % 5 = 2 and the key 0x0b. It changes the array it is given and returns the interned
     * string.
     */
    private static String decodeString(char[] chars) {
    	for (int s = 0, n = chars.length; s < n; s++) {
    		switch (s % 5) {
    		case 0: chars[s] = (char)(chars[s] ^ 0x24); break;
    		case 1: chars[s] = (char)(chars[s] ^ 0x3c); break;
    		case 2: chars[s] = (char)(chars[s] ^ 0x0b); break;
    		case 3: chars[s] = (char)(chars[s] ^ 0x53); break;
    		default: chars[s] = (char)(chars[s] ^ 0x56); break;
    		}
    	}
    	return new String(chars).intern();
    }
}
