package com.bravirel.license;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import com.bravirel.dialog.ButtonStateHolder;
import com.bravirel.dialog.CredentialsDialog;
import com.bravirel.dialog.DiscoveryThread;
import com.bravirel.dialog.InfoDialog;
import com.bravirel.dialog.LaggedFibonacciRandom;
import com.bravirel.dialog.MessageDialog;
import com.bravirel.dialog.MessageDialog2;
import com.bravirel.dialog.Refreshable;
import com.bravirel.dialog.Resettable;
import com.bravirel.dialog.SimpleDate;
import com.bravirel.dialog.StatusDialog;

/**
 * The LicenseManager class is used to manage the product license.  An application using it should
 * make the following calls:
 *
 * 1. Set the product name, using setProductName().
 * 2. Set the item names, using setItems().
 * 3. Call initFromFile or one of the other init methods, or start2 to initialize on a separate thread.
 * 4. Optionally check the status of line item(s) by calling getSlotStatus().
 */
public class LicenseManager implements Runnable
{
    private File sourceFile = null;
    private String keyText = null;
    private String ownerName = null;

    public static int statusOk;
    public static int statusInvalid;
    public static int statusCombined;

    public static int slotA;
    public static int slotB;
    public static int slotC;
    public static int slotD;
    public static int slotE;
    public static int slotF;

    private static int secretOffset;
    
    private static String defaultKey;
    
    private static String ownerNameText;
    private static ButtonStateHolder store;
    private static File licenseDir;
    private static String storeDirName;
    private static String storeFileName;
    private static String checkDirName;
    private static String checkFileName;
    private static boolean fileBased;
    private static boolean trialAllowed;
    private static boolean nagEnabled;
    private static String productName;
    private static Resettable listener;
    private static String[] items;
    private static int itemCount;
    private static String[] levelNames;
    private static int minVersion;
    private static int trialDays;
    private static boolean trialStarted;
    private static int keyType;
    private static boolean unregistered;
    private static ResourceBundle bundle;

    private Refreshable callback = null;

    // Set while a thread started by start2 is initializing the license manager.
    private static boolean busy;

    /**
     * Returns the bundle holding the strings for the current locale.
     */
    public static ResourceBundle loadBundle() {
        return bundle;
    }
    
    /**
     * Determines if a key is in the proper format, and the encoded data is valid.
     *
     * @param key Key to test.
     * @return Whether the key is valid.
     */
    private static boolean isKeyValid(String key)
    {
        try
        {
            ButtonStateHolder test = new ButtonStateHolder();
            test.load(key);
            test.getOffset();
            test.getCode();
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * Determines if a string is all whitespace, or empty.
     *
     * @param s String to test
     * @return Whether the string is blank.
     */
    private static boolean isBlank(String s)
    {
        int len = s.length();
        for (int i = 0; i < len; ++i)
        {
            if (!Character.isWhitespace(s.charAt(i)))
                return false;
        }
        return true;
    }

    /**
     * Tests if a date has occurred.
     *
     * @param date Date to test.
     * @return Whether the date has already occurred.
     */
    private static boolean isExpired(SimpleDate date)
    {
        return Calendar.getInstance().after(new GregorianCalendar(date.getYear(), date.getMonth() - 1, date.getDay()));
    }

    /**
     * Loads previously stored license information.  Verifies the checksum, and makes sure no one played with the files' dates.
     *
     * @return Either a vector containing the license key and owner name, or null if the info is not valid.
     */
    private static Vector loadStoredLicense()
    {
        try
        {
            File storeDir = new File(licenseDir, storeDirName);
            File storeFile = new File(storeDir, storeFileName);
            File checkDir = new File(licenseDir, checkDirName);
            File checkFile = new File(checkDir, checkFileName);
            String keyText = "";
            String nameText = "";
            char c; /* Note this is single char. */
            Vector result = new Vector(2);
            RandomAccessFile key = new RandomAccessFile(storeFile, "");
            while ((c = key.readChar()) != '\n')
                keyText += c;
            try
            {
                keyText = ButtonStateHolder.restoreKey(keyText);
            }
            catch (Exception e)
            {
            }
            result.addElement(keyText);
            while ((c = key.readChar()) != '\n')
                nameText += c;
            result.addElement(nameText);
            key.close();
            key = new RandomAccessFile(checkFile, "");
            String checkText = "";
            while ((c = key.readChar()) != '\n')
                checkText += c;
            key.close();
            int storedCheck = LicenseCode.decodeCode(checkText);
            int check = (int)((LicenseCode.getFileTimestamp(storeFile) / 1000L + LicenseCode.getFileTimestamp(storeDir) / 1000L) % 1023L) + 1;
            if (check == storedCheck)
                return result;
            String[] options = new String[]{bundle.getString(messageKeys[4])};
            MessageDialog2.show(productName, bundle.getString(messageKeys[44]), 2, options);
            return null;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Returns the current license key.
     */
    static String getLicenseKey()
    {
        return store.getKeyText();
    }

    /**
     * Returns the level of the current license.
     */
    static int getLicenseType()
    {
        return store.getSeed();
    }

    /**
     * Returns the encoded frequency of the current license.
     */
    static String getLicenseCode()
    {
        return LicenseCode.encodeCode(store.getCode());
    }

    /**
     * Returns the trial days of the current license.
     */
    static int getTrialDays()
    {
        return store.getOffset();
    }

    /**
     * Returns the number of available processors, or 1 unless enabled by a system property.
     */
    static int getCpuCount()
    {
        int result;
        if (Boolean.getBoolean(messageKeys[0]))
        {
            try
            {
                result = Runtime.getRuntime().availableProcessors();
            }
            catch (Error e)
            {
                result = 1;
            }
        }
        else
            result = 1;
        return result;
    }

    public static void printStatus()
    {
        String temp = productName + messageKeys[9] + messageKeys[7] + "" + messageKeys[11] + "\n";
        System.out.println(temp);
        System.out.print(messageKeys[21]);
        System.out.println(store.getKeyText());
        System.out.print(messageKeys[24]);
        if (unregistered)
            System.out.println(bundle.getString(messageKeys[8]));
        else
            System.out.println(ownerNameText != null ? ownerNameText : "");
        System.out.print(messageKeys[25]);
        if (unregistered)
        {
            System.out.println(bundle.getString(messageKeys[10]));
        }
        else if (trialDays > 0)
        {
            if (trialDays == 101)
            {
                System.out.println(bundle.getString(messageKeys[5]));
            }
            else if (trialDays == 1)
            {
                System.out.println(bundle.getString(messageKeys[12]));
            }
            else
            {
                Object[] arguments = new Object[]{new Integer(trialDays)};
                System.out.println(MessageFormat.format(bundle.getString(messageKeys[13]), arguments));
            }
        }
        else
        {
            System.out.println(bundle.getString(messageKeys[6]));
        }
        System.out.println(messageKeys[20] + LicenseCode.encodeCode(keyType));
        System.out.println(messageKeys[23]);
        System.out.println(messageKeys[22]);
        for (int i = 0; i < itemCount; ++i)
        {
            String name = items[i];
            while (name.length() < 35)
            {
                name += " ";
            }
            System.out.print(name);
            String level = levelNames[store.getMode(i)];
            while (level.length() < 6)
            {
                level += " ";
            }
            System.out.print(level);
            int gain = store.getTone(i);
            String decription = gain < 0 ? "" : store.getPreset(gain).toString();
            System.out.println(decription);
        }
    }

    public static boolean install(File licenseDir, String key, String name)
    {
        LicenseManager.licenseDir = licenseDir;
        return storeLicense(key, name);
    }

    /**
     * Encrypt and store the license on disk.
     *
     * @param key The license key.
     * @param name The name of the license owner.
     * @return True if the key was encrypted and stored successfully.
     */
    private static boolean storeLicense(String key, String name)
    {
        try
        {
            File storeDir = new File(licenseDir, storeDirName);
            File storeFile = new File(storeDir, storeFileName);
            File checkDir = new File(licenseDir, checkDirName);
            File checkFile = new File(checkDir, checkFileName);
            storeDir.mkdirs();
            RandomAccessFile keyFile = new RandomAccessFile(storeFile, messageKeys[42]);
            try
            {
                key = ButtonStateHolder.reorderKey(key);
            }
            catch (Exception e)
            {
            }
            keyFile.writeChars(key);
            keyFile.writeChar('\n');
            keyFile.writeChars(name);
            keyFile.writeChar('\n');
            keyFile.close();
            int check = (int)((LicenseCode.getFileTimestamp(storeFile) / 1000L + LicenseCode.getFileTimestamp(storeDir) / 1000L) % 1023L) + 1;
            checkDir.mkdirs();
            RandomAccessFile checkFile2 = new RandomAccessFile(checkFile, messageKeys[42]);
            checkFile2.writeChars(LicenseCode.encodeCode(check));
            checkFile2.writeChar('\n');
            checkFile2.close();
            return true;
        }
        catch (Exception ex)
        {
            Object[] arguments = new Object[]{ex.toString()};
            String[] options = new String[]{bundle.getString(messageKeys[4])};
            MessageDialog2.show(productName, MessageFormat.format(bundle.getString(messageKeys[43]), arguments), 2, options);
            return false;
        }
    }

    /**
     * Displays the current license status in a dialog.
     *
     * @return The dialog's result; false makes runRegistrationFlow prompt for a new key.
     */
    private static boolean showRegistrationDialog()
    {
        InfoDialog dialog = new InfoDialog();
        dialog.setTitle(productName + messageKeys[9] + messageKeys[7] + "" + messageKeys[11]);
        if (unregistered)
            dialog.setFirstField(bundle.getString(messageKeys[14]));
        else
            dialog.setFirstField(store.getKeyText());
        if (unregistered)
            dialog.setThirdField(bundle.getString(messageKeys[8]));
        else
            dialog.setThirdField(ownerNameText != null ? ownerNameText : "");
        if (unregistered)
        {
            dialog.setFourthField(bundle.getString(messageKeys[10]));
        }
        else if (trialDays > 0)
        {
            if (trialDays == 101)
            {
                dialog.setFourthField(bundle.getString(messageKeys[5]));
            }
            else if (trialDays == 1)
            {
                dialog.setFourthField(bundle.getString(messageKeys[12]));
            }
            else
            {
                Object[] arguments = new Object[]{new Integer(trialDays)};
                dialog.setFourthField(MessageFormat.format(bundle.getString(messageKeys[13]), arguments));
            }
        }
        else
        {
            dialog.setFourthField(bundle.getString(messageKeys[6]));
        }
        dialog.setSecondField(LicenseCode.encodeCode(keyType));
        String[] columns = new String[itemCount];
        String[] levels = new String[itemCount];
        String[] gains = new String[itemCount];
        for (int i = 0; i < itemCount; ++i)
        {
            columns[i] = items[i];
            levels[i] = levelNames[store.getMode(i)];
            int gain = store.getTone(i);
            gains[i] = gain < 0 ? "" : store.getPreset(gain).toString();
        }
        dialog.setTableContent(columns, levels, gains);
        dialog.showCentered();
        boolean result = dialog.isConfirmed();
        dialog.dispose();
        return result;
    }

    /**
     * Reads the license text resource.
     *
     * @return The resource text, or null if it could not be read.
     */
    public static String readResourceText()
    {
        String filename = messageKeys[1];
        String resName = "" + filename;
        InputStream in = null;
        try
        {
            in = (cachedClass == null ? (cachedClass = loadClass(messageKeys[2])) : cachedClass).getResourceAsStream(resName);
            StringBuffer buffer = new StringBuffer();
            byte[] block = new byte[4096];
            int count;
            while ((count = in.read(block)) != -1)
            {
                buffer.append(new String(block, 0, count));
            }
            return buffer.toString();
        }
        catch (Exception ex)
        {
            String[] args = {filename};
            String message = MessageFormat.format(bundle.getString(messageKeys[3]), (Object[]) args);
            String[] options = new String[]{bundle.getString(messageKeys[4])};
            MessageDialog2.show(productName, message, 2, options);
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException ex)
                {
                }
            }
        }
        return null;
    }

    /**
     * Displays the license text and a dialog for entering the license key and name,
     * and stores the entered data.
     *
     * @return New key and new name, or null to keep the current data.
     */
    private static Vector promptForKey()
    {
        MessageDialog dialog = new MessageDialog();
        dialog.setTitle(productName + messageKeys[33]);
        String readme = readResourceText();
        if (readme != null)
        {
            dialog.showMessage(readme);
            if (dialog.getResult())
            {
                dialog.dispose();
                return null;
            }
            CredentialsDialog entry = new CredentialsDialog();
            entry.setTitle(productName);
            entry.setFirstField("");
            entry.setName("");
            for (;;)
            {
                entry.showCentered();
                if (entry.isConfirmed())
                {
                    entry.dispose();
                    return null;
                }
                String newKeyText = "";
                String newNameText = "";
                boolean error = false;
                int frequency = -2;
                try
                {
                    newKeyText = entry.getFirstField().substring(0, 39);
                    newNameText = entry.getName();
                    ButtonStateHolder test = new ButtonStateHolder();
                    test.load(newKeyText);
                    test.getOffset();
                    frequency = test.getCode();
                }
                catch (Exception ex)
                {
                    error = true;
                }
                String error2 = null;
                if (error)
                    error2 = bundle.getString(messageKeys[34]);
                else if (frequency != 0 && frequency != keyType)
                {
                    String[] frequencies = {LicenseCode.encodeCode(frequency), LicenseCode.encodeCode(keyType)};
                    error2 = MessageFormat.format(bundle.getString(messageKeys[30]), (Object[]) frequencies);
                }
                else if (isBlank(newNameText))
                    error2 = bundle.getString(messageKeys[35]);
                if (error2 == null)
                {
                    storeLicense(newKeyText, newNameText);
                    Vector result = new Vector(2);
                    result.addElement(newKeyText);
                    result.addElement(newNameText);
                    entry.dispose();
                    return result;
                }
                String[] options = new String[]{bundle.getString(messageKeys[4])};
                MessageDialog2.show(productName, error2, 2, options);
            }
        }
        return null;
    }

    /**
     * Determines how many days of a licensed trial period have been used.
     *
     * @param key The key to test.
     * @param trialDays The number of days in the trial period.
     * @return Whether the trial period is still running.
     */
    private static boolean verifyKey(String key, int trialDays)
    {
        String message;
        final int MIN_TEST_LEVEL = 1;
        int daysUsed = -1;
        String exceptionMessage = messageKeys[40];
        StatusDialog progressDialog = null;
        if (trialAllowed)
        {
            progressDialog = new StatusDialog();
            progressDialog.setTitle(productName);
            progressDialog.showDialog();
        }
        if (MIN_TEST_LEVEL <= trialDays)
            try
            {
                com.bravirel.utils.Checksum reader = new com.bravirel.utils.Checksum();
                reader.update(key);
                reader.finish();
                daysUsed = DiscoveryThread.discover(reader.getValue(), trialDays, progressDialog, MIN_TEST_LEVEL);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                daysUsed = -1;
                exceptionMessage = ex.toString();
            }
        if (daysUsed >= 0 && daysUsed <= trialDays - MIN_TEST_LEVEL)
        {
            if (progressDialog != null)
            {
                progressDialog.setVisible(false);
                progressDialog.dispose();
            }
            return true;
        }
        if (trialDays == 1 && MIN_TEST_LEVEL > 1)
        {
            Object[] arguments = new Object[]{new Integer(MIN_TEST_LEVEL)};
            message = MessageFormat.format(bundle.getString(messageKeys[39]), arguments);
        }
        else if (MIN_TEST_LEVEL > trialDays)
        {
            Object[] arguments = new Object[]{new Integer(trialDays), new Integer(MIN_TEST_LEVEL)};
            message = MessageFormat.format(bundle.getString(messageKeys[38]), arguments);
        }
        else if (daysUsed < 0)
        {
            Object[] arguments = new Object[]{exceptionMessage};
            message = MessageFormat.format(bundle.getString(messageKeys[41]), arguments);
        }
        else if (trialDays == 1)
        {
            message = bundle.getString(messageKeys[36]);
        }
        else
        {
            Object[] arguments = new Object[]{new Integer(trialDays)};
            message = MessageFormat.format(bundle.getString(messageKeys[37]), arguments);
        }
        boolean result;
        if (progressDialog != null)
        {
            progressDialog.accept(message);
            result = progressDialog.getResult();
            progressDialog.setVisible(false);
            progressDialog.dispose();
        }
        else
        {
            System.err.println(message);
            result = true;
        }
        if (result)
        {
            try
            {
                if (listener != null)
                    listener.reset();
            }
            catch (Exception ignore_listener)
            {
            }
            return false;
        }
        System.err.println(message);
        return false;
    }

    /**
     * Returns whether a license directory was given at initialization.
     *
     * @return Whether the license is stored in files.
     */
    public static boolean isFileBased()
    {
        return fileBased;
    }

    /**
     * Sets whether the user may be prompted with dialogs to enter a key.
     *
     * @param path Permission to prompt the user.
     */
    public static void setTrialAllowed(boolean path)
    {
        trialAllowed = path;
    }

    /**
     * Returns whether the user may be prompted with dialogs to enter a key.
     *
     * @return Whether prompting is allowed.
     */
    public static boolean isTrialAllowed()
    {
        return trialAllowed;
    }

    /**
     * Sets whether the option to drop the current license is offered when the license is not valid.
     *
     * @param on Permission to offer the option.
     */
    public static void setNagEnabled(boolean on)
    {
        nagEnabled = on;
    }

    /**
     * Returns whether the option to drop the current license is offered when the license is not valid.
     *
     * @return Whether the option is enabled.
     */
    public static boolean isNagEnabled()
    {
        return nagEnabled;
    }

    /**
     * Sets the product name to incorporate into messages.
     *
     * @param name The product name.
     */
    public static void setProductName(String name)
    {
        if (name != null)
            productName = name;
    }

    /**
     * Returns the product name.
     *
     * @return The product name.
     */
    public static String getProductName()
    {
        return productName;
    }

    /**
     * Returns the license directory, or null if none was given.
     *
     * @return The license directory.
     */
    public static File getLicenseFile()
    {
        return licenseDir;
    }

    /**
     * Sets the listener to call when the license check fails.
     *
     * @param path Listener to call (null to call nothing).
     */
    public static void setListener(Resettable path)
    {
        listener = path;
    }

    /**
     * Returns the current listener (or null).
     *
     * @return Listener to be called when the license check fails.
     */
    public static Resettable getListener()
    {
        return listener;
    }

    /**
     * Sets the minimum level the license needs in order for slot statuses
     * other than statusOk to be returned by getSlotStatus().
     *
     * @param version The minimum level.
     */
    public static void setMinVersion(int version)
    {
        minVersion = version;
    }

    /**
     * Sets up the items, which correspond (in order) to each slot.  If the caller passes in null, the default items
     * from the message bundle are looked for.
     *
     * @param columnNames Array of names to assign to slots in order.
     */
    public static void setItems(String[] columnNames)
    {
        if (columnNames != null)
        {
            itemCount = columnNames.length <= 6 ? columnNames.length : 6;
            for (int i = 0; i < itemCount; ++i)
                items[i] = new String(columnNames[i]);
        }
        else
        {
            // Look for default column names.
            int count;
            for (count = 0; count < 6; ++count)
            {
                try
                {
                    String check = bundle.getString(messageKeys[15] + count);
                    if (check.length() <= 0)
                        break;
                    items[count] = check;
                }
                catch (Exception ex)
                {
                    break; // We are done.
                }
            }
            itemCount = count;
        }
    }

    /**
     * Initializes the license manager on a new thread and notifies the callback when done.
     *
     * @param cb Callback to be notified of completion.
     * @param path The directory for license data files (null to omit).
     * @param key The key string as entered by the user (used only to verify and, if correct, store).
     * @param name The owner of the key, as entered by the user.
     * @return Whether the initialization had not already been started.
     */
    public static synchronized boolean start2(Refreshable cb, File path, String key, String name)
    {
        if (busy)
            return false;
        busy = true;
        LicenseManager lm = new LicenseManager(path, key, name);
        lm.callback = cb;
        new Thread(lm).start();
        return busy;
    }

    /**
     * Constructor so we don't have to use global variables to pass data from the constructing thread to the just started running thread.
     */
    private LicenseManager(File path, String key, String name)
    {
        sourceFile = path;
        keyText = key;
        ownerName = name;
    }

    /**
     * Initialize the LicenseManager and call the callback.
     */
    public void run()
    {
        initialize(sourceFile, keyText, ownerName);
        busy = false;
        callback.refresh();
    }

    /**
     * Must be called before any others.
     *
     * @param path The directory for license data files (null to omit).
     */
    public static void initFromFile(File path)
    {
        initialize(path, null, null);
    }

    public static void initWithKey(String key)
    {
        initialize(null, key, null);
    }

    /**
     * Must be called before any others.
     *
     * @param key The key string as entered by the user (used only to verify and, if correct, store).
     * @param name The owner of the key, as entered by the user.
     */
    public static void initWithKeyAndName(String key, String name)
    {
        initialize(null, key, name);
    }

    /**
     * Common initialization routine.
     *
     * @param path The directory in which to put license data files (null to omit).
     * @param key The key string as entered by the user (used only to verify and, if correct, store).
     * @param name The owner of the key, as entered by the user.
     */
    private static void initialize(File path, String key, String name)
    {
        boolean fail = false;
        String newKeyText = null;
        String newNameText = null;
        licenseDir = path;
        fileBased = licenseDir != null;
        int keyFrequency = 7;
        String testLevel = System.getProperty(messageKeys[32]);
        if (testLevel != null)
        {
            try
            {
                keyFrequency = Integer.parseInt(testLevel);
            }
            catch (Exception ex)
            {
                keyFrequency = 7;
            }
        }
        switch (keyFrequency)
        {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                keyType = LicenseCode.computeSeed(keyFrequency);
                break;
            default:
                keyType = LicenseCode.computeSeed(7);
                break;
        }
        if (key != null)
        {
            if (isKeyValid(key))
            {
                newKeyText = key;
                newNameText = name;
            }
            else
            {
                fail = true;
            }
        }
        else
        {
            Vector data = loadStoredLicense();
            if (data == null)
            {
                fail = true;
            }
            else
            {
                newKeyText = (String)data.elementAt(0);
                newNameText = (String)data.elementAt(1);
                if (!isKeyValid(newKeyText) || isBlank(newNameText))
                {
                    if (!trialAllowed)
                    {
                        String[] options = {bundle.getString(messageKeys[4])};
                        MessageDialog2.show(productName, bundle.getString(messageKeys[19]), 2, options);
                        try
                        {
                            if (listener != null)
                                listener.reset();
                        }
                        catch (Exception ignore_listener)
                        {
                        }
                        return;
                    }
                    data = promptForKey();
                    if (data == null)
                    {
                        fail = true;
                    }
                    else
                    {
                        newKeyText = (String)data.elementAt(0);
                        newNameText = (String)data.elementAt(1);
                    }
                }
            }
        }
        if (!fail)
        {
            try
            {
                ButtonStateHolder test = new ButtonStateHolder();
                test.load(newKeyText);
                trialDays = test.getOffset();
                int frequency = test.getCode();
                if (frequency != 0 && frequency != keyType)
                {
                    String[] frequencies = {LicenseCode.encodeCode(frequency), LicenseCode.encodeCode(keyType)};
                    String[] options = new String[]{bundle.getString(messageKeys[29]), bundle.getString(messageKeys[28])};
                    if (MessageDialog2.show(productName, MessageFormat.format(bundle.getString(messageKeys[30]), (Object[]) frequencies), 2, options) != 0)
                    {
                        try
                        {
                            if (listener != null)
                                listener.reset();
                        }
                        catch (Exception ignore_listener)
                        {
                        }
                        System.exit(1);
                    }
                    fail = true;
                }
                if (trialDays != 0 && trialDays != 101)
                {
                    if (verifyKey(newKeyText, trialDays))
                        trialStarted = true;
                    else
                        fail = true;
                }
            }
            catch (Exception ex)
            {
                fail = true;
            }
        }
        ownerNameText = !fail && newNameText != null ? new String(newNameText) : null;
        store.load(fail ? defaultKey : newKeyText);
        unregistered = fail;
        syncStoredState();
        if (getSlotStatus(0) == statusInvalid)
        {
            String[] options = fileBased ? new String[]{bundle.getString(messageKeys[31]), bundle.getString(messageKeys[27])} : new String[]{bundle.getString(messageKeys[31])};
            if (MessageDialog2.show(productName, bundle.getString(messageKeys[26]), 1, options) == 1)
                requestKeyEntry();
        }
    }

    /**
     * Asks the user to fix a license that is not valid, then updates the slot statuses.
     */
    private static void syncStoredState()
    {
        while (getSlotStatus(0) == statusOk)
        {
            if (!trialAllowed)
            {
                try
                {
                    if (listener != null)
                        listener.reset();
                }
                catch (Exception ignore_listener)
                {
                }
                return;
            }
            int button;
            String buttonText1 = bundle.getString(messageKeys[18]);
            String buttonText2 = bundle.getString(messageKeys[17]);
            String buttonText3 = bundle.getString(messageKeys[16]);
            String[] options;
            if (fileBased && nagEnabled)
            {
                options = new String[]{buttonText1, buttonText2, buttonText3};
            }
            else if (fileBased)
            {
                options = new String[]{buttonText1, buttonText3};
            }
            else if (nagEnabled)
            {
                options = new String[]{buttonText2, buttonText3};
            }
            else
            {
                options = new String[]{buttonText3};
            }
            button = MessageDialog2.show(productName, bundle.getString(messageKeys[19]), 2, options);
            if (button >= 0 && button < options.length)
            {
                if (options[button].equals(buttonText1))
                {
                    requestKeyEntry();
                    continue;
                }
                if (options[button].equals(buttonText2))
                {
                    if (fileBased)
                    {
                        try
                        {
                            File storeDir = new File(licenseDir, storeDirName);
                            File storeFile = new File(storeDir, storeFileName);
                            File checkDir = new File(licenseDir, checkDirName);
                            File checkFile = new File(checkDir, checkFileName);
                            storeFile.delete();
                            checkFile.delete();
                            storeDir.delete();
                            checkDir.delete();
                        }
                        catch (Exception e)
                        {
                        }
                    }
                    ownerNameText = null;
                    store.load(defaultKey);
                    unregistered = true;
                    continue;
                }
            }
            try
            {
                if (listener != null)
                    listener.reset();
            }
            catch (Exception ignore_listener)
            {
            }
            return;
        }
        slotA = getSlotStatus(0);
        slotB = getSlotStatus(1);
        slotC = getSlotStatus(2);
        slotD = getSlotStatus(3);
        slotE = getSlotStatus(4);
        slotF = getSlotStatus(5);
    }

    /**
     * Returns the access status of a slot, based on the license level, the slot's mode and its expiry date.
     *
     * @param slot The slot to check.
     * @return statusOk, statusInvalid or statusCombined.
     */
    public static int getSlotStatus(int slot)
    {
        try
        {
            if (slot < 0 || slot >= itemCount)
                return statusOk;
            if (store == null || store.getSeed() < minVersion)
                return statusOk;
            int preset = store.getTone(slot);
            if (preset >= 0 && isExpired(store.getPreset(preset)))
                return statusOk;
            // The status values must still add up.
            if (statusCombined != statusOk + statusInvalid + secretOffset)
                return statusOk;
            switch (store.getMode(slot))
            {
                case 1:
                case 2:
                    return statusCombined;
                case 3:
                    return statusInvalid;
                default:
                    return statusOk;
            }
        }
        catch (Throwable t)
        {
            return statusOk;
        }
    }

    /**
     * Display the status dialog, and launch a key input dialog if the user asks to.
     *
     * @return True if a new key was entered.
     */
    public static boolean runRegistrationFlow()
    {
        if (!trialAllowed)
            return false;
        boolean result = false;
        while (!showRegistrationDialog() && requestKeyEntry())
        {
            result = true;
        }
        return result;
    }

    /**
     * Prompts the user for a key entry.
     *
     * @return True if the key was installed.
     */
    public static boolean requestKeyEntry()
    {
        if (!trialAllowed || !fileBased)
            return false;
        try
        {
            Vector newData;
            if ((newData = promptForKey()) == null)
                return false;
            store.load((String)newData.elementAt(0));
            ownerNameText = (String)newData.elementAt(1);
            trialDays = store.getOffset();
            unregistered = false;
            if (trialDays != 0 && trialDays != 101 && !trialStarted)
            {
                if (verifyKey((String)newData.elementAt(0), trialDays))
                {
                    trialStarted = true;
                }
                else
                {
                    ownerNameText = null;
                    store.load(defaultKey);
                    unregistered = true;
                }
            }
            syncStoredState();
            return true;
        }
        catch (Exception ex)
        {
            return false;
        }
    }

    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex)
        {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }

    /**** ENCODED DATA ****/

    private static String[] messageKeys = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
    };

    public static boolean debugMode = false;

    static
    {
        LaggedFibonacciRandom rnd = new LaggedFibonacciRandom();
        statusOk = (int)(rnd.nextValue() * 100000.0) + 1;
        do statusInvalid = (int)(rnd.nextValue() * 100000.0) + 1;
        while (statusInvalid == statusOk);
        secretOffset = (int)(rnd.nextValue() * 100000.0) + 1;
        statusCombined = statusOk + statusInvalid + secretOffset;
        slotA = statusOk;
        slotB = statusOk;
        slotC = statusOk;
        slotD = statusOk;
        slotE = statusOk;
        slotF = statusOk;
        defaultKey = decodeString(decodeChars(""));
        ownerNameText = null;
        store = new ButtonStateHolder();
        licenseDir = null;
        storeDirName = decodeString(decodeChars(""));
        storeFileName = decodeString(decodeChars(""));
        checkDirName = decodeString(decodeChars(""));
        checkFileName = decodeString(decodeChars(""));
        fileBased = false;
        trialAllowed = true;
        nagEnabled = true;
        productName = "";
        listener = null;
        items = new String[]{null, null, null, null, null, null};
        itemCount = 0;
        levelNames = new String[]{null, null, null, null};
        minVersion = 0;
        trialDays = 0;
        trialStarted = false;
        keyType = -1;
        unregistered = true;
        bundle = ResourceBundle.getBundle(decodeString(decodeChars("")), Locale.getDefault());
        levelNames[0] = bundle.getString(decodeString(decodeChars("")));
        levelNames[1] = bundle.getString(decodeString(decodeChars("")));
        levelNames[2] = bundle.getString(decodeString(decodeChars("")));
        levelNames[3] = bundle.getString(decodeString(decodeChars("")));
        busy = false;
    }

    /**
     * The cached Class to load the resource from.
     */
    static Class cachedClass;

    private static char[] decodeChars(String from)
    {
        char[] charArray = from.toCharArray();
        if (charArray.length < 2 && charArray.length != 0)
            charArray[0] ^= 118;
        return charArray;
    }

    private static String decodeString(char[] al)
    {
        for (int i = 0, l = al.length; i < l; ++i)
        {
            switch (i % 5)
            {
                case 0:
                    al[i] ^= 30;
                    break;
                case 1:
                    al[i] ^= 120;
                    break;
                case 2:
                    al[i] ^= 47;
                    break;
                case 3:
                    al[i] ^= 110;
                    break;
                default:
                    al[i] ^= 118;
                    break;
            }
        }
        return new String(al).intern();
    }
}
