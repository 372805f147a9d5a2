/*
 * Abstract base for one account connection that keeps identity fields, a connection status with
 * timestamps, three EntryBook record stores plus an optional fourth, a per-sender time table and
 * an Integer-keyed attribute table. connect() reads host and port from system properties named by
 * the four abstract keys, trying numbered fallbacks, and hands each pair to consume().
 * setRunning() moves a connection in or out of class-wide counters that are kept per state code,
 * and check() reads those counters and AppState.computeId to allow an operation or refuse it with
 * a dialog. processPacket() routes TrackRecords by action and list type into the stores. Transfer
 * listeners are registered on a MulticastProxy whose proxy is exposed as handle.
 */
package com.bravirel.contact;

import com.bravirel.protocol.ChatMessage;
import com.bravirel.protocol.TrackRecord;
import com.bravirel.protocol.TaggedRecord;
import com.bravirel.protocol.RecordStore;
import com.bravirel.protocol.EntryBook;
import com.bravirel.protocol.ContactStatus;
import com.bravirel.protocol.EntryBookView;
import com.bravirel.protocol.SessionListener;
import com.bravirel.protocol.StatusInfo;
import com.bravirel.protocol.ProtocolConstants;
import com.bravirel.protocol.transfer.TransferListener;
import com.bravirel.protocol.transfer.TransferTask;
import com.bravirel.utils.FileUtil;
import com.bravirel.utils.AsyncLogger;
import com.bravirel.utils.MulticastProxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;

public abstract class TaskBase implements BuddyConnection {
    protected String name;
    protected String title;
    protected String label;
    /**
     * State code that the switches compare against 10, 20, 30, 40, 50, 60 and 99, plus 999, 1000
     * and 1001 in the text mappings; it is -1 until setState3 assigns it.
     */
    protected int state;
    protected int sequence;
    /**
     * Zero means not connected for isConnected; setRunning stores 1 or 0, and setMode and
     * getVersion read it as well.
     */
    protected int status;
    /**
     * Set by consume and cleared on every path through setRunning, so it is true only between a
     * consume call and the next setRunning.
     */
    protected boolean running;
    protected Date startedAt;
    protected Date endedAt;
    protected Date loginTime;
    protected String message;
    private boolean paused;
    /**
     * Written by setState(int) and read by getPriority; it starts at 1.
     */
    protected int priority;
    protected SessionAccount owner;
    protected ContactInfo source;
    protected int retryCount;
    protected Hashtable attributes;
    protected SessionListener listener;
    protected int level;
    /**
     * Created lazily by isAllowed and maps each sender string to the Date of its latest call.
     */
    protected Hashtable lastSeen;
    protected RecordStore cacheOne;
    protected RecordStore cacheTwo;
    protected RecordStore cacheThree;
    /**
     * Both constructors leave this null; processPacket uses it for list type 114.
     */
    protected RecordStore cacheFour;
    /**
     * Static across all instances; each check(0) call that reaches the component-0 branch
     * increments it, and it is compared against 50.
     */
    private static long openCount = 0;
    /**
     * Static net number of connections across all instances; setRunning adds 1 on connect and
     * subtracts 1 on disconnect.
     */
    private static long totalCount = 0;
    /**
     * Per-state-code versions of totalCount, one for each of the seven state codes; check(1)
     * consults the one matching getState().
     */
    private static long countState10 = 0;
    private static long countState20 = 0;
    private static long countState30 = 0;
    private static long countState40 = 0;
    private static long countState50 = 0;
    private static long countState99 = 0;
    private static long countState60 = 0;
    /**
     * trySend increments this and tryAccess increments failures, each only when check(0) passes.
     */
    private int successes;
    private int failures;
    /**
     * Only 0 or 1, as getMessageCount enforces.
     */
    private int code;
    protected AsyncLogger logger;
    /**
     * Proxy from holder cast to TransferListener; holder is also where addFileListener and
     * removeFileListener register listeners.
     */
    protected final TransferListener handle;
    private MulticastProxy holder;
    /**
     * Filled once, on first construction, with TransferListener.class and reused afterwards.
     */
    static Class taskClass;

    /**
     * The owner must be non-null, since its host is copied into both name and title, so getHost
     * and getUserId start out equal. The three stores are built with ids 1, 2 and 3 at the given
     * log level.
     */
    public TaskBase(SessionListener listener, SessionAccount owner, ContactInfo source, int level) {
        super();
        label = null;
        state = -1;
        sequence = -1;
        status = 0;
        running = false;
        startedAt = null;
        endedAt = null;
        loginTime = null;
        message = null;
        paused = false;
        priority = 1;
        retryCount = 0;
        attributes = new Hashtable();
        cacheOne = null;
        cacheTwo = null;
        cacheThree = null;
        cacheFour = null;
        successes = 0;
        failures = 0;
        this.code = 0;
        holder = new MulticastProxy((taskClass == null ? (taskClass = TransferListener.class) : taskClass));
        handle = ((TransferListener)this.holder.getProxy());
        // The logger is built before listener and owner are assigned, so it cannot depend on them.
        createLogger(level);
        this.listener = listener;
        this.owner = owner;
        this.source = source;
        name = owner.getHost();
        title = name;
        this.level = level;
        cacheOne = new EntryBook(1, level);
        cacheTwo = new EntryBook(2, level);
        cacheThree = new EntryBook(3, level);
    }

    /**
     * Leaves owner and source null, so name and title stay null, and the owner-backed getters
     * return their fallbacks.
     */
    public TaskBase(SessionListener listener, int level) {
        super();
        label = null;
        state = -1;
        sequence = -1;
        status = 0;
        running = false;
        startedAt = null;
        endedAt = null;
        loginTime = null;
        message = null;
        paused = false;
        priority = 1;
        retryCount = 0;
        attributes = new Hashtable();
        cacheOne = null;
        cacheTwo = null;
        cacheThree = null;
        cacheFour = null;
        successes = 0;
        failures = 0;
        this.code = 0;
        holder = new MulticastProxy((taskClass == null ? (taskClass = TransferListener.class) : taskClass));
        handle = ((TransferListener)this.holder.getProxy());
        createLogger(level);
        this.listener = listener;
        owner = null;
        source = null;
        this.level = level;
        cacheOne = new EntryBook(1, level);
        cacheTwo = new EntryBook(2, level);
        cacheThree = new EntryBook(3, level);
    }

    /**
     * Returns title, which starts as the owner's host and is replaced by sendText2.
     */
    public String getUserId() {
        return title;
    }

    public String getHost() {
        return name;
    }

    public String getPassword() {
        return label;
    }

    /**
     * Combines the state description with a fixed suffix.
     */
    public static String describeCode(int stateCode) {
        return (describeStateCode(stateCode) + xorChars(""));
    }

    public int getVersion() {
        return status;
    }

    public String getServerName() {
        return TaggedRecord.statusName(status);
    }

    /**
     * A null argument is refused; any other string replaces title, which getUserId then reports.
     */
    public boolean sendText2(String s) throws IOException {
        if (s == null) {
            return false;
        }
        title = s;
        return true;
    }

    /**
     * Proceeds when status is 1 or differs from mode. For example, with status 0, mode 0 returns
     * false and mode 3 returns true. Mode 3 stamps startedAt with the current time and any other
     * mode clears it, while s becomes the value that getSessionId returns.
     */
    public boolean setMode(int mode, String s) throws IOException {
        if (status == 1 || status != mode) {
            if (mode == 3) {
                startedAt = new Date();
            } else {
                startedAt = null;
            }
            message = s;
            return true;
        }
        return false;
    }

    public Date getLoginTime() {
        return loginTime;
    }

    public Date getStartedAt() {
        return startedAt;
    }

    /**
     * The millisecond difference is narrowed to int before dividing, so spans up to about 24.8
     * days fit; for example, 90500 ms gives 90. Returns 0 when startedAt is unset.
     */
    public int getElapsedSeconds() {
        Date now = new Date();
        Date started = getStartedAt();
        if (started == null) {
            return 0;
        }
        return (((int)(now.getTime() - started.getTime()))) / 1000;
    }

    /**
     * Returns endedAt, which setRunning stamps on connect and clears on disconnect.
     */
    public Date getLastActivity() {
        return endedAt;
    }

    public String getSessionId() {
        return message;
    }

    public int getState() {
        return state;
    }

    /**
     * setRunning files a connection under the state current at that call, so changing the state
     * while connected makes the later decrement land in a different counter.
     */
    protected void setState3(int i) {
        state = i;
    }

    /**
     * Maps each known state code to its text; any other code takes the default branch.
     */
    public static String describeStateCode(int stateCode) {
        String s = null;
        switch (stateCode) {
            case 10:
                s = xorChars("");
                break;
            case 20:
                s = xorChars("");
                break;
            case 30:
                s = xorChars("");
                break;
            case 40:
                s = xorChars("");
                break;
            case 50:
                s = xorChars("");
                break;
            case 60:
                s = xorChars("");
                break;
            case 99:
                s = xorChars("");
                break;
            case 999:
                s = xorChars("");
                break;
            case 1000:
                s = xorChars("");
                break;
            case 1001:
                s = xorChars("");
                break;
            default:
                s = xorChars("");
                break;
        }
        return s;
    }

    /**
     * Textual form of the current state; findOrCreateEntry uses it in record ids and check uses it
     * as a dialog argument.
     */
    public String getLocale() {
        return describeStateCode(getState());
    }

    /**
     * Reverse of describeStateCode: the first matching text wins and unknown text gives -1. s must
     * be non-null because equalsIgnoreCase is called on it.
     */
    public static int parseState(String s) {
        int i = -1;
        if (s.equalsIgnoreCase(xorChars(""))) {
            i = 10;
            return i;
        }
        if (s.equalsIgnoreCase(xorChars(""))) {
            i = 30;
            return i;
        }
        if (s.equalsIgnoreCase(xorChars(""))) {
            i = 20;
            return i;
        }
        if (s.equalsIgnoreCase(xorChars(""))) {
            i = 40;
            return i;
        }
        if (s.equalsIgnoreCase(xorChars(""))) {
            i = 99;
            return i;
        }
        if (s.equalsIgnoreCase(xorChars(""))) {
            i = 60;
            return i;
        }
        if (s.equalsIgnoreCase(xorChars(""))) {
            i = 50;
            return i;
        }
        if (s.equalsIgnoreCase(xorChars(""))) {
            i = 999;
            return i;
        }
        if (s.equalsIgnoreCase(xorChars(""))) {
            i = 1000;
            return i;
        }
        if (s.equalsIgnoreCase(xorChars(""))) {
            i = 1001;
        }
        return i;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Writes priority, not state, and always reports success.
     */
    public boolean setState(int value) {
        priority = value;
        return true;
    }

    /**
     * Logs to System.out and names two custom levels, 0x100 and 0x200; writePacket logs at 0x100.
     */
    private void createLogger(int level) {
        logger = new AsyncLogger(System.out, level);
        logger.setLevelName(0x100, xorChars(""));
        logger.setLevelName(0x200, xorChars(""));
    }

    public AsyncLogger getTransport() {
        return logger;
    }

    public boolean isPaused() {
        return paused;
    }

    protected void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isConnected() {
        return status != 0;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Counters change only when connecting while not connected (or while running), or when
     * disconnecting while connected. For a fresh instance with status 0, setRunning(true) passes
     * check(1), adds 1 to totalCount and to the current state's counter, and sets status to 1. A
     * second setRunning(true) with running false skips the counters, so the connection is not
     * counted twice. If check(1) refuses, the call is turned into a disconnect and ends with
     * status 0.
     */
    protected synchronized void setRunning(boolean connected) {
        if (((!isConnected() || isRunning()) && connected) || (isConnected() && !connected)) {
            if (connected && !check(1)) {
                connected = false;
                disconnect();
            } else {
                long delta = connected ? 1L : -1L;
                totalCount += delta;
                switch (getState()) {
                    case 10:
                        countState10 += delta;
                        break;
                    case 20:
                        countState20 += delta;
                        break;
                    case 30:
                        countState30 += delta;
                        break;
                    case 40:
                        countState40 += delta;
                        break;
                    case 50:
                        countState50 += delta;
                        break;
                    case 60:
                        countState60 += delta;
                        break;
                    case 99:
                        countState99 += delta;
                        break;
                }
            }
        }
        // Runs on every call, whether or not the counters moved, and always leaves running false.
        if (connected) {
            endedAt = new Date();
            status = 1;
            running = false;
        } else {
            endedAt = null;
            status = 0;
            running = false;
        }
    }

    /**
     * The stores are exposed through the read-only EntryBookView type; the setters below replace
     * them.
     */
    public EntryBookView getContacts() {
        return cacheOne;
    }

    public EntryBookView getGroups2() {
        return cacheTwo;
    }

    public EntryBookView getPrivacy() {
        return cacheThree;
    }

    public void setCacheOne(RecordStore s) {
        cacheOne = s;
    }

    public void setCacheTwo(RecordStore s) {
        cacheTwo = s;
    }

    public void setCacheThree(RecordStore s) {
        cacheThree = s;
    }

    /**
     * This and the following owner-backed getters return a fixed fallback when no owner is set.
     */
    public int getPort() {
        if (owner != null) {
            return owner.getPort();
        }
        return -1;
    }

    public String getHost2() {
        if (owner != null) {
            return owner.getHost();
        }
        return "";
    }

    /**
     * Falls back to the state field when there is no owner.
     */
    public int getRetryCount2() {
        if (owner != null) {
            return owner.getRetryCount();
        }
        return state;
    }

    public String getPassword2() {
        if (owner != null) {
            return owner.getPassword();
        }
        return "";
    }

    /**
     * This and the next three getters test owner but read source, so source must be set whenever
     * owner is.
     */
    public int getTimeout2() {
        if (owner != null) {
            return source.getStatus();
        }
        return -1;
    }

    public int getFlags() {
        if (owner != null) {
            return source.getGroup();
        }
        return -1;
    }

    public String getUserName() {
        if (owner != null) {
            return source.getName();
        }
        return "";
    }

    public String getServerName2() {
        if (owner != null) {
            return source.getNickname();
        }
        return "";
    }

    /**
     * Null-safe: a missing source or address gives an empty string, and the result is always
     * trimmed.
     */
    public String getDisplayName() {
        if (source == null) {
            return "";
        }
        String value = source.getAddress();
        if (value == null) {
            value = "";
        }
        return value.trim();
    }

    /**
     * Without an owner, the timeout of the first store is used.
     */
    public int getTimeout() {
        if (owner != null) {
            return owner.getTimeout();
        }
        return cacheOne.getTimeout();
    }

    // Accepts a sender at most once every ten minutes.
    public boolean isAllowed(String s) {
        // A blank or missing display name refuses every sender.
        String displayName = getDisplayName();
        if (displayName != null && displayName.trim().length() != 0) {
            // Senders ending in either of two fixed suffixes are refused; s must be non-null.
            if (!s.endsWith(xorChars("")) && !s.endsWith(xorChars(""))) {
                Date previousDate = null;
                if (lastSeen == null) {
                    lastSeen = new Hashtable();
                }
                Date now = new Date();
                previousDate = ((Date)lastSeen.get(s));
                if (previousDate == null) {
                    previousDate = now;
                }
                // The time is stored on every call, including refused ones, so the ten-minute
                // window (600000 ms) counts from the latest attempt. Calls at 0, 5 and 12 minutes
                // give true, false, false, because the third call is only 7 minutes after the
                // second.
                lastSeen.put(s, now);
                // On a first sighting previousDate was set to now, so the sender is accepted.
                if (now.equals(previousDate)) {
                    return true;
                }
                if (now.getTime() - previousDate.getTime() <= 600000) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Compares the value from getServerName2 with a fixed literal; setAutoReconnect writes that
     * same field through source.
     */
    public boolean isLoggedIn() {
        String serverName = getServerName2();
        if (serverName != null && serverName.equals("")) {
            return true;
        }
        return false;
    }

    public void setAutoReconnect(boolean r) {
        String value = "";
        if (r) {
            value = "";
        }
        if (source != null) {
            source.setNickname(value);
        }
    }

    /**
     * Ignores name and port here. It throws when there is no listener; otherwise it marks the task
     * running and reports success. connect calls it once per candidate address.
     */
    public boolean consume(String name, int port) throws IOException {
        if (listener == null) {
            throw new IOException(xorChars(""));
        } else {
            running = true;
            return true;
        }
    }

    // Tries the configured address first, then numbered fallbacks until one is missing.
    public boolean connect() throws IOException {
        // The tertiary key names the host property and the quaternary key names the port property;
        // the primary and secondary keys supply their defaults.
        String hostKey = getTertiaryKey();
        String portKey = getQuaternaryKey();
        String host = getPropertyOr(hostKey, getPrimaryKey());
        // A port property that is not numeric yields -1, not the default.
        int port = getIntProperty(portKey, getSecondaryKey());
        try {
            if (consume(host, port)) {
                return true;
            }
        } catch (IOException e) {
        }
        // With keys K and P, the candidates are K/P, then K2/P2, K3/P3 and so on, stopping at the
        // first missing Kn. Each Pn defaults to the first port, and an IOException moves on to the
        // next candidate.
        int i = 2;
        do {
            String nextHost = getPropertyOr(hostKey + i, null);
            if (nextHost == null) {
                break;
            }
            int nextPort = getIntProperty(portKey + i, port);
            try {
                if (consume(nextHost, nextPort)) {
                    return true;
                }
            } catch (IOException e) {
            }
            ++i;
        } while (true);
        return false;
    }

    /**
     * Stores the retry count before connecting, so consume can read it through getRetryCount3.
     */
    public boolean retryWith(int i) throws IOException {
        retryCount = i;
        return connect();
    }

    public abstract String getPrimaryKey();
    public abstract int getSecondaryKey();
    public abstract String getTertiaryKey();
    public abstract String getQuaternaryKey();

    public int getRetryCount3() {
        return retryCount;
    }

    /**
     * Marks the task paused, disconnects through setRunning(false), and then notifies the
     * listener. Any exception from the notification is swallowed, including the one raised when
     * listener is null.
     */
    protected void fail(String s) {
        paused = true;
        setRunning(false);
        endedAt = null;
        try {
            listener.onText(this, s);
        } catch (Exception e) {
        }
    }

    /**
     * Empty here; setRunning calls it when check(1) refuses a connect.
     */
    public void disconnect() {
    }

    /**
     * Swaps in the new code and returns the old one; with code 0, calling with 1 returns 0 and
     * leaves 1. Any value other than 0 or 1 throws.
     */
    public int getMessageCount(int newCode) throws Exception {
        int previous;
        switch (newCode) {
            case 0:
            case 1:
                previous = this.code;
                this.code = newCode;
                return previous;
            default:
                throw new Exception(xorChars("") + newCode + "");
        }
    }

    public int getCode() {
        return code;
    }

    /**
     * True only while code is 0 and no owner is set.
     */
    public boolean isConnected2() {
        if (code == 0 && owner == null) {
            return true;
        }
        return false;
    }

    /**
     * Returns the existing record for key and contact. Otherwise it builds a TaggedRecord whose id
     * joins contact with the state text, and copies alias, group, state, status, flags and status
     * message from the record under the contact's first other key, if there is one. A failed add
     * or any null or empty argument gives null.
     */
    protected ContactStatus findOrCreateEntry(RecordStore cache, String key, String contact, String alias, char listType) {
        if (cache != null && key != null && key.length() != 0 && contact != null && contact.length() != 0) {
            TrackRecord record = (TrackRecord) cache.find(key, contact);
            if (record == null) {
                Enumeration keys = cache.findKeys(contact);
                String firstKey = null;
                if (keys.hasMoreElements()) {
                    firstKey = ((String) keys.nextElement());
                }
                record = new TaggedRecord(getPort(), contact + "" + getLocale(), key, contact, alias, listType, getRetryCount2());
                if (firstKey != null) {
                    TrackRecord template = (TrackRecord) cache.find(firstKey, contact);
                    record.setAlias(template.getAlias());
                    record.setGroup(template.getGroup());
                    record.setState(template.getState());
                    record.setStatus(template.getStatus());
                    record.setFlags(template.getFlags());
                    record.setStatus(template.getStatusMessage());
                }
                if (!cache.add(record.getKey(), record)) {
                    return null;
                } else {
                    return record;
                }
            } else {
                return record;
            }
        } else {
            return null;
        }
    }

    /**
     * Removes the found record from the store as well as returning it, so hasEntry, hasTaggedEntry
     * and hasDetailEntry delete what they find. A failed removal gives null.
     */
    protected ContactStatus lookupEntry(RecordStore fileTable, String s, String s2) {
        ContactStatus result = null;
        if (fileTable != null && s != null && s.length() != 0 && s2 != null && s2.length() != 0) {
            result = fileTable.find(s, s2);
            if (result != null) {
                if (fileTable.remove(result.getKey(), result) == null) {
                    return null;
                }
            }
            return result;
        } else {
            return null;
        }
    }

    /**
     * Action 100 adds to a store, 101 removes from it and 102 updates matching entries. As chars,
     * list types 98, 100, 112 and 114 are 'b', 'd', 'p' and 'r', matching the tags used by the add
     * methods below; 105 also selects the third store. An unknown action or list type, or an
     * IOException, gives false.
     */
    public boolean processPacket(TrackRecord ph) {
        boolean r = false;
        try {
            switch (ph.getAction()) {
                case 100:
                    switch (ph.getListType()) {
                        case 98:
                            r = sendRequest(ph, cacheOne);
                            break;
                        case 105:
                        case 100:
                            r = sendRequest(ph, cacheThree);
                            break;
                        case 112:
                            r = sendRequest(ph, cacheTwo);
                            break;
                        case 114:
                            r = sendRequest(ph, cacheFour);
                            break;
                    }
                    break;
                case 101:
                    switch (ph.getListType()) {
                        case 98:
                            r = sendResponse(ph, cacheOne);
                            break;
                        case 105:
                        case 100:
                            r = sendResponse(ph, cacheThree);
                            break;
                        case 112:
                            r = sendResponse(ph, cacheTwo);
                            break;
                        case 114:
                            r = sendResponse(ph, cacheFour);
                            break;
                    }
                    break;
                case 102:
                    r = writePacket(ph);
                    break;
            }
        } catch (IOException e) {
            r = false;
        }
        return r;
    }

    /**
     * The view is cast back to RecordStore, so c must be a store and not only a view.
     */
    public boolean sendRequest(ContactStatus r, EntryBookView c) throws IOException {
        return  ((RecordStore) c).add(r.getKey(), r);
    }

    public boolean sendResponse(ContactStatus r, EntryBookView c) throws IOException {
        return  ((RecordStore) c).remove(r.getKey(), r) != null;
    }

    /**
     * Copies alias, state, status, flags and group onto every entry in the first store under the
     * keys that keysOf returns for ph. Returns true if at least one entry was updated.
     */
    public boolean writePacket(TrackRecord ph) throws IOException {
        logger.log(0x100, xorChars("") + cacheOne + xorChars("") + ph.getDisplayText() + "");
        String contact = ph.getContact();
        ph.getKey();
        Enumeration keys = cacheOne.keysOf(ph);
        boolean updated = false;
        while (keys.hasMoreElements()) {
            TrackRecord entry = (TrackRecord) cacheOne.find((String) keys.nextElement(), contact);
            if (entry == null) {
                continue;
            } else {
                entry.setAlias(ph.getAlias());
                entry.setState(ph.getState());
                entry.setStatus(ph.getStatus());
                entry.setFlags(ph.getFlags());
                entry.setGroup(ph.getGroup());
                updated = true;
            }
        }
        return updated;
    }

    /**
     * Adds to the first store with list type 'b'; true whether the entry was found or newly
     * created.
     */
    public boolean addNamedEntry(String contact, String alias, String key) throws IOException {
        if (findOrCreateEntry(cacheOne, key, contact, alias, 'b') != null) {
            return true;
        } else {
            return false;
        }
    }

    public boolean hasEntry(String contact, String key) throws IOException {
        if (lookupEntry(cacheOne, key, contact) != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same as addNamedEntry, but uses the second store and type 'p'.
     */
    public boolean addTaggedEntry(String contact, String alias, String key) throws IOException {
        if (findOrCreateEntry(cacheTwo, key, contact, alias, 'p') != null) {
            return true;
        } else {
            return false;
        }
    }

    public boolean hasTaggedEntry(String contact, String key) throws IOException {
        if (lookupEntry(cacheTwo, key, contact) != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same as addNamedEntry, but uses the third store and type 'd'.
     */
    public boolean addDetailEntry(String contact, String alias, String key) throws IOException {
        if (findOrCreateEntry(cacheThree, key, contact, alias, 'd') != null) {
            return true;
        } else {
            return false;
        }
    }

    public boolean hasDetailEntry(String contact, String key) throws IOException {
        if (lookupEntry(cacheThree, key, contact) != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * info's text must equal the host, ignoring case, and a null title is refused when the code is
     * 0; both cases throw. While disconnected it returns false. On success info is cast to
     * ChatMessage to receive the current sequence, so other StatusInfo types would fail there.
     */
    public synchronized boolean updateStatus(StatusInfo info) throws Exception {
        boolean r2 = false;
        if (!info.getText().equalsIgnoreCase(getHost())) {
            throw new Exception(xorChars(""));
        } else if (info.getTitle() == null && info.getCode() == 0) {
            throw new Exception(xorChars(""));
        } else if (!isConnected()) {
            return false;
        } else {
            r2 = dispatch(info.getCode(), info.getName(), info.getTitle());
            if (r2) {
                ((ChatMessage) info).setSequence(sequence);
            }
            return r2;
        }
    }

    /**
     * Only codes 0 and 2 are sent; any other code returns false without sending.
     */
    protected synchronized boolean dispatch(int i, String s, String s2) throws IOException {
        if (i != 0 && i != 2) {
            return false;
        } else {
            return trySend(s, s2);
        }
    }

    /**
     * Needs both strings and a live connection, then the check(0) gate; each pass is counted in
     * successes.
     */
    public synchronized boolean trySend(String s, String s2) throws IOException {
        if (s == null || (s2 == null) || !isConnected()) {
            return false;
        } else if (check(0)) {
            ++successes;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Refuses a null info, text or name; otherwise checkAccess decides.
     */
    protected final boolean validateStatus(StatusInfo info) {
        if (info == null || (info.getText() == null) || (info.getName() == null)) {
            return false;
        } else {
            return checkAccess(info.getCode(), info.getText(), info.getTitle());
        }
    }

    /**
     * Types other than 0 and 2 are allowed without consulting check.
     */
    protected boolean checkAccess(int type, String account, String body) {
        if (type != 0 && type != 2) {
            return true;
        } else {
            return tryAccess(account, body);
        }
    }

    /**
     * Each pass of the check(0) gate is counted in failures, which getFailures reports.
     */
    protected final synchronized boolean tryAccess(String s, String s2) {
        if (s == null || (s2 == null)) {
            return false;
        } else if (check(0)) {
            ++failures;
            return true;
        } else {
            return false;
        }
    }

    public int getSuccesses() {
        return successes;
    }

    public int getFailures() {
        return failures;
    }

    /**
     * States 10, 20, 30 and 40 test components 2 to 5 in turn and return s unchanged when
     * computeId matches codeC; otherwise fixed text is appended. States 50, 60 and 99 always
     * return s unchanged, and any other state always gets fixed text appended.
     */
    protected final String decorate(String s) {
        switch (getState()) {
            case 10:
                if (com.bravirel.dialog.AppState.computeId(2) == com.bravirel.dialog.AppState.codeC) {
                    return s;
                }

                s = s + "\n" + xorChars("") + "\n" + xorChars("");
                break;
            case 20:
                if (com.bravirel.dialog.AppState.computeId(3) == com.bravirel.dialog.AppState.codeC) {
                    return s;
                }

                s = s + "\n" + xorChars("") + "\n" + xorChars("");
                break;
            case 30:
                if (com.bravirel.dialog.AppState.computeId(4) == com.bravirel.dialog.AppState.codeC) {
                    return s;
                }

                s = s + xorChars("") + xorChars("") + xorChars("") + xorChars("");
                break;
            case 40:
                if (com.bravirel.dialog.AppState.computeId(5) == com.bravirel.dialog.AppState.codeC) {
                    return s;
                }

                s = s + "\n" + xorChars("") + "\n" + xorChars("");
                break;
            case 50:
                return s;
            case 60:
                return s;
            case 99:
                return s;
            default:
                s = s + "\n" + xorChars("") + "\n" + xorChars("");
                break;
        }

        return s;
    }

    /**
     * A match of computeId with codeC passes at once. Component 0 counts calls in openCount and,
     * under codeB, passes while openCount is below 50: the 49th call sees 49 and passes, and the
     * 50th sees 50 and shows a dialog. Component 1 under restricted passes only while totalCount
     * is 0; under codeB it passes when this state's counter is 0 or the state is unknown.
     * Components 2 to 5 pass under codeB. A dialog is shown only when a message key was chosen,
     * and any exception, such as a missing bundle key, also refuses.
     */
    protected final synchronized boolean check(int component) {
        try  {
            if (com.bravirel.dialog.AppState.computeId(component) == com.bravirel.dialog.AppState.codeC) {
                return true;
            } else {
                String key = null;
                String message = null;
                ResourceBundle bundle = com.bravirel.dialog.AppState.getMessages();
                switch (component) {
                    case 0:
                        ++openCount;
                        if (com.bravirel.dialog.AppState.computeId(component) == com.bravirel.dialog.AppState.codeB) {
                            if (openCount < 50) {
                                return true;
                            }

                            key = xorChars("");
                            String arg = xorChars("");
                            String[] args = new String[]{arg};
                            message = MessageFormat.format(bundle.getString(key), args);
                        }
                        break;
                    case 1:
                        if (com.bravirel.dialog.AppState.computeId(component) == com.bravirel.dialog.AppState.restricted) {
                            if (totalCount == 0) {
                                return true;
                            }

                            key = xorChars("");
                            message = bundle.getString(key);
                            break;
                        } else {
                            if (com.bravirel.dialog.AppState.computeId(component) == com.bravirel.dialog.AppState.codeB) {
                                switch (getState()) {
                                    case 10:
                                        if (countState10 == 0) {
                                            return true;
                                        }
                                        break;
                                    case 20:
                                        if (countState20 == 0) {
                                            return true;
                                        }
                                        break;
                                    case 30:
                                        if (countState30 == 0) {
                                            return true;
                                        }
                                        break;
                                    case 40:
                                        if (countState40 == 0) {
                                            return true;
                                        }
                                        break;
                                    case 50:
                                        if (countState50 == 0) {
                                            return true;
                                        }
                                        break;
                                    case 60:
                                        if (countState60 == 0) {
                                            return true;
                                        }
                                        break;
                                    case 99:
                                        if (countState99 == 0) {
                                            return true;
                                        }
                                        break;
                                    default:
                                        return true;
                                }

                                key = xorChars("");
                                String[] args = new String[]{this.getLocale()};
                                message = MessageFormat.format(bundle.getString(key), args);
                            }
                        }
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        if (com.bravirel.dialog.AppState.computeId(component) == com.bravirel.dialog.AppState.codeB) {
                            return true;
                        }

                        key = xorChars("");
                        String[] args = new String[]{this.getLocale()};
                        message = MessageFormat.format(bundle.getString(key), args);
                        break;
                }

                // Title, message and the single button text all come from AppState and its bundle;
                // the method still returns false after the dialog.
                if (key != null) {
                    String button = bundle.getString(xorChars(""));
                    String[] buttons = new String[]{button};
                    com.bravirel.dialog.MessageDialog2.show(com.bravirel.dialog.AppState.getProductTitle(), message, 2, buttons);
                }

                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public Hashtable getContacts2() {
        return attributes;
    }

    /**
     * The key is boxed as an Integer, so a repeated key replaces the earlier value.
     */
    public void setAttribute(int key, String value) {
        attributes.put(new Integer(key), value);
    }

    public void removeAttribute(int key) {
        attributes.remove(new Integer(key));
    }

    /**
     * Each known state picks a file and a marker property; an unknown state loads nothing. If the
     * marker is absent from the system properties, the file is loaded from the directory that
     * FileUtil.findInPath finds, or else from a class resource. Either way it is merged into the
     * system properties that connect later reads. The lock on the system properties keeps
     * concurrent loads from interleaving.
     */
    public void loadProperties() {
        String appConfigFile = null;
        String appConfigFileName = null;
        switch (getState()) {
            case 10:
                appConfigFile = xorChars("");
                appConfigFileName = xorChars("");
                break;
            case 20:
                appConfigFile = xorChars("");
                appConfigFileName = xorChars("");
                break;
            case 30:
                appConfigFile = xorChars("");
                appConfigFileName = xorChars("");
                break;
            case 40:
                appConfigFile = xorChars("");
                appConfigFileName = xorChars("");
                break;
            case 50:
                appConfigFile = xorChars("");
                appConfigFileName = xorChars("");
                break;
            case 60:
                appConfigFile = xorChars("");
                appConfigFileName = xorChars("");
                break;
            case 99:
                appConfigFile = xorChars("");
                appConfigFileName = xorChars("");
                break;
            default:
                return;
        }

        try {
            synchronized (System.getProperties()) {
                Properties props = System.getProperties();
                if (props.getProperty(appConfigFileName) == null) {
                    try {
                        String dir = FileUtil.findInPath(ProtocolConstants.ENCODED_3, true);
                        if (dir == null) {
                            throw new Exception(ProtocolConstants.ENCODED_3 + xorChars(""));
                        }

                        String path = dir + appConfigFile;
                        FileInputStream stream = new FileInputStream(path);
                        props.load(stream);
                        System.setProperties(props);
                        stream.close();
                    } catch (Exception e) {
                        // Falls back to the copy bundled with the classes.
                        String resource = "" + appConfigFile;
                        try {
                            Class componentClass = this.getClass();
                            InputStream stream = componentClass.getResourceAsStream(resource);
                            // With no bundled resource either, the properties are left unchanged.
                            if (stream == null) {
                                return;
                            }

                            props.load(stream);
                            System.setProperties(props);
                            stream.close();
                        } catch (Exception e2) {
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Any exception while reading the system properties returns the default.
     */
    protected static String getPropertyOr(String name, String defaultV) {
        try {
            Properties props = System.getProperties();
            return props.getProperty(name, defaultV);
        } catch (Exception e) {
            return defaultV;
        }
    }

    /**
     * A missing property yields the default, while a non-numeric one yields -1; for example, a
     * default of 80 returns 80 when the property is absent and -1 when it holds "abc".
     */
    protected static int getIntProperty(String name, int defaultV) {
        try {
            String value = TaskBase.getPropertyOr(name, "" + defaultV);
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public void addFileListener(TransferListener l) {
        holder.addListener(l);
    }

    /**
     * This base class cannot send files and always throws.
     */
    public TransferTask sendFile(String name, File f) throws IOException {
        throw new IOException(xorChars(""));
    }

    public void removeFileListener(TransferListener l) {
        holder.removeListener(l);
    }

    // Loads a class by name, reporting a missing class as NoClassDefFoundError.
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // An unchecked error means callers need no throws clause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // Decodes strings masked with a repeating five-value XOR key.
    private static String xorChars(String s) {
        // XOR is its own inverse, so applying the method twice returns its input. Length is
        // preserved, and an empty input gives an empty result.
        char[] chars = s.toCharArray();
        for (int i = 0, len = chars.length; i < len; i++) {
            int xorByte;
            // The key position repeats every five characters, with positions 0, 5, 10 and so on
            // using the default branch.
            switch(i % 5) {
                case 1: xorByte = 73;    break;
                case 2: xorByte = 94;    break;
                case 3: xorByte = 84;    break;
                case 4: xorByte = 126;    break;
                default: xorByte = 125;    break;
            }
            chars[i] = (char)(chars[i] ^ xorByte);
        }
        return new String(chars);
    }
}
