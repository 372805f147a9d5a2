/*
 * Drives a session over a SecureConnection. initialize sets state 10, loads properties, wires
 * ProgressListener and TorrentEngineListener, and caches the local address. The ProtocolHandler
 * hooks map onto connection calls: creating and removing names in the primary and secondary lists,
 * sending requests, setting status through toEngineState, and changing the write state. Work that
 * needs the AdminConnection goes through runWhenReady, which runs a task at once when that queue
 * is ready or parks it on the pending stack for QueueDrainer. handleTable records new channels and
 * groups in the caches, and sendFile starts a SeedingFile.
 */
package com.bravirel.session.handlers;

import com.bravirel.contact.SessionAccount;
import com.bravirel.contact.ContactInfo;
import com.bravirel.dialog.InvalidArgumentException;
import com.bravirel.protocol2.AccountInfo;
import com.bravirel.protocol2.Channel;
import com.bravirel.protocol2.AdminConnection;
import com.bravirel.protocol2.OscarSession;
import com.bravirel.protocol2.PeerConnection;
import com.bravirel.protocol2.Encodings;
import com.bravirel.protocol2.FeatureFlags;
import com.bravirel.protocol2.FileListing;
import com.bravirel.protocol2.Group;
import com.bravirel.protocol2.IndexedTableBuilder;
import com.bravirel.protocol2.MessageBody;
import com.bravirel.protocol2.ProtocolException;
import com.bravirel.protocol2.SecureConnection;
import com.bravirel.protocol2.TableBuilder;
import com.bravirel.protocol2.MimeText;
import com.bravirel.protocol2.Uuid;
import com.bravirel.protocol.EntryFile;
import com.bravirel.protocol.SessionListener;
import com.bravirel.protocol.TaggedRecord;
import com.bravirel.protocol.handler.ProtocolHandler;
import com.bravirel.protocol.transfer.TransferListener;
import com.bravirel.protocol.transfer.TransferTask;
import com.bravirel.utils.ConfigBase;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public class TorrentEngine
        extends ProtocolHandler
        implements EntryFile {
    private static final String KEY_C = "";
    /**
     * Returned by getDefaultPort and passed to buildState in loadProperties.
     */
    private static final int DEFAULT_PORT = 5190;
    private static final String KEY_E = "";
    private static final String KEY_F = "";
    private static final String KEY_A = "";
    private static final String KEY_B = "";
    /**
     * Set in initialize to the same object stored in session, kept here with its SecureConnection
     * type.
     */
    private SecureConnection secureConnection;
    /**
     * Created on the first runWhenReady call and null until then; created and read under the
     * pending lock.
     */
    private AdminConnection taskQueue;
    /**
     * Set when canConnect puts status 1 on the connection, and cleared when a later mode-1 call
     * puts status 0 back.
     */
    private boolean flushing;
    /**
     * Tasks waiting for taskQueue to become ready, popped newest first by QueueDrainer; its
     * monitor also guards creation of taskQueue.
     */
    private Stack pending;
    private InetAddress localAddress;
    /**
     * Static, so one value is shared by every engine; QueueDrainer stops draining as soon as it is
     * set.
     */
    public static boolean aborted;

    /**
     * Maps engine states to session states: 2 to 0, 3 to 2, 4 to 3, 1 to 1, and anything else to
     * -1. toEngineState reverses exactly these pairs.
     */
    protected int toSessionState(int state)
            throws IllegalArgumentException {
        switch (state) {
            case 2:
                return 0;
            case 3:
                return 2;
            case 4:
                return 3;
            case 1:
                return 1;
            default:
                return -1;
        }
    }

    /**
     * -1 marks an unmapped state, which canSetStatus treats as a refusal.
     */
    protected int toEngineState(int state)
            throws IllegalArgumentException {
        switch (state) {
            case 1:
                return 1;
            case 0:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            default:
                return -1;
        }
    }

    public TorrentEngine(SessionListener listener, SessionAccount connection, ContactInfo info) {
        this(listener, connection, info, 0);
    }

    /**
     * The account form takes host and user from the account and, unlike the host form, never calls
     * check(2).
     */
    public TorrentEngine(SessionListener listener, SessionAccount connection, ContactInfo info, int mode) {
        super(listener, connection, info, mode);
        pending = new Stack();
        name = ConfigBase.removeSpaces(getHost2());
        label = getUserName();
        initialize();
    }

    public TorrentEngine(SessionListener listener, String host, String user) {
        this(listener, host, user, 0);
    }

    public TorrentEngine(SessionListener listener, String host, String user, int mode) {
        super(listener, mode);
        pending = new Stack();
        // The host form refuses to build unless check(2) holds.
        if (!check(2)) {
            throw new InvalidArgumentException();
        }
        name = ConfigBase.removeSpaces(host);
        label = user;
        initialize();
    }

    public String getPrimaryKey() {
        return xorDecode("");
    }

    public int getDefaultPort() {
        return DEFAULT_PORT;
    }

    public String getTertiaryKey() {
        return xorDecode("");
    }

    public String getQuaternaryKey() {
        return xorDecode("");
    }

    protected void openConnection(String host, int port)
            throws IOException {
        // Connects through session, which initialize set to secureConnection.
        session.connect(host, port);
    }

    private void initialize() {
        setState3(10);
        // Properties are loaded before SecureConnection is built, so getHost and getPassword are
        // read after that load.
        loadProperties();
        secureConnection = new SecureConnection(getHost(), getPassword());
        secureConnection.addPreference(new ProgressListener(this));
        session = secureConnection;
        session.addListener(new TorrentEngineListener(this));
        session.setTags(new Uuid[]{});
        try {
            // A lookup failure is swallowed and leaves localAddress null.
            localAddress = InetAddress.getLocalHost();
        } catch (IOException exc) {
        }
    }

    /**
     * onDelete and onUpdate create the name in the primary and secondary lists of the connection's
     * state object; onRemove and onReplace remove it from those lists. onReplace is the only one
     * of the four that returns false.
     */
    protected boolean onDelete(String timestamp, String cachedFile, String toRecievePending)
            throws IOException {
        secureConnection.getStateObject().getPrimary().create(timestamp);
        return true;
    }

    protected boolean onUpdate(String timestamp, String cachedFile, String toRecievePending)
            throws IOException {
        secureConnection.getStateObject().getSecondary().create(timestamp);
        return true;
    }

    protected boolean onRemove(String timestamp, String cachedFile)
            throws IOException {
        secureConnection.getStateObject().getPrimary().remove(timestamp);
        return true;
    }

    protected boolean onReplace(String timestamp, String timestampOverride)
            throws IOException {
        secureConnection.getStateObject().getSecondary().remove(timestamp);
        return false;
    }

    protected boolean canSetValue(String timestamp, String timestampOverride)
            throws IOException {
        FeatureFlags flags = new FeatureFlags();
        // When status exceeds 1, a missing override falls back to the session id and the request
        // is flagged secure. E.g. status 2 with a null override sends the session id securely,
        // while status 1 passes the null override to createBody unchanged.
        boolean tmp = status > 1;
        if (timestampOverride == null && tmp) {
            timestampOverride = getSessionId();
        }
        MessageBody body = createBody(timestampOverride);
        if (tmp) {
            flags.setSecure(true);
        }
        secureConnection.sendRequest(timestamp, body, flags);
        return true;
    }

    protected boolean canRemove(String timestamp)
            throws IOException {
        // Only a name equal to getHost once its spaces are removed is accepted, e.g. "a b" matches
        // host "ab". It schedules a ResumeTask and returns true; any other name returns false and
        // does nothing.
        if (getHost().equals(ConfigBase.removeSpaces(timestamp))) {
            runWhenReady(new ResumeTask(this));
            return true;
        }
        return false;
    }

    protected boolean canSetStatus(int timestamp)
            throws IOException {
        // A mappable status returns true even when disconnected or when the extension throws; the
        // state is only sent while connected, and ProtocolException is discarded. E.g. 0 maps to 2
        // and is sent, while 7 maps to -1 and returns false.
        int tmp = toEngineState(timestamp);
        if (tmp != -1) {
            if (isConnected()) {
                try {
                    secureConnection.getOutbox().getExtension().setState(tmp);
                } catch (ProtocolException exception) {
                }
            }
            return true;
        }
        return false;
    }

    protected boolean canConnect(int timestamp, String timestampOverride)
            throws IOException {
        // While aborted is false: mode 1 restores status 0 if flushing and sets an empty write
        // state; mode 2 sets the write state from the given text; mode 3 sets status 1 and marks
        // flushing so a later mode 1 undoes it. Each of these returns true, and any other mode
        // returns false.
        boolean tmp = aborted;
        label0:
        {
            switch (timestamp) {
                case 1:
                    break label0;
                case 2: {
                    MimeText token = new MimeText(timestampOverride);
                    secureConnection.setWriteState(token);
                    if (tmp) {
                        break;
                    }
                    return true;
                }
                case 3:
                    break;
                default:
                    return false;
            }
            secureConnection.setStatus(1);
            flushing = true;
            if (!tmp) {
                return true;
            }
        }
        if (flushing) {
            secureConnection.setStatus(0);
            flushing = false;
        }
        secureConnection.setWriteState(new MimeText(""));
        if (!tmp) {
            return true;
        }
        return false;
    }

    public int getStatus3() {
        // Rounds the float threshold, e.g. 12.5 gives 13.
        return Math.round(secureConnection.getThreshold());
    }

    public void load(String cachedFile)
            throws IOException {
        secureConnection.joinChannel(cachedFile);
    }

    public void save() {
        try {
            // ProgressListener's ProtocolException from flush is discarded, so the caller sees no
            // failure from it.
            secureConnection.flush();
        } catch (ProtocolException exception) {
        }
    }

    public void saveAs(String recent, boolean writeText)
            throws IOException {
        secureConnection.sendFlag(recent, writeText);
    }

    public void loadProperties() {
        // The base properties load first; target and state3 are then replaced with engine-specific
        // values, state3 using DEFAULT_PORT.
        super.loadProperties();
        target = buildTarget(xorDecode(""), xorDecode(""));
        state3 = buildState(xorDecode(""), DEFAULT_PORT);
    }

    public synchronized boolean setMode(int mode, String host)
            throws IOException {
        // Only mode 2 with a null host gets a default host; every other call reaches the base
        // setMode unchanged.
        if (mode == 2 && host == null) {
            host = xorDecode("");
        }
        return super.setMode(mode, host);
    }

    protected void fillRecord(TaggedRecord record, AccountInfo info, boolean create) {
        // Status stays 0 unless create is set. When creating, a start time of 0 gives 1 and any
        // other gives 3. Info carrying flag 32 keeps 2 instead while aborted is false. E.g.
        // create, no flag 32 and start time 500 give 3.
        int tmpStatus = 0;
        record.setAlias(info.getRawName());
        record.setFlags(Math.round(info.getRating()));
        if (create) {
            tmpStatus = 2;
            if (info.hasFlag(32)) {
                if (aborted) {
                    tmpStatus = info.getStartTime() == 0L ? 1 : 3;
                }
            } else {
                tmpStatus = info.getStartTime() == 0L ? 1 : 3;
            }
        }
        record.setStatus(tmpStatus);
        super.fillRecord(record, info, create);
    }

    protected void handleTable(TableBuilder builder) {
        boolean tmp = aborted;
        // The cast means any builder other than an IndexedTableBuilder throws ClassCastException.
        IndexedTableBuilder indexedBuilder = (IndexedTableBuilder) builder;
        // Both lists are captured before the base handler runs on the same builder.
        List torrentList = indexedBuilder.getPrimary().list();
        List peerList = indexedBuilder.getSecondary().list();
        super.handleTable(builder);
        // cachedId is refreshed only when no reconnect is pending.
        if (!reconnectPending) {
            cachedId = indexedBuilder.getExtension().getId();
        }
        Iterator iterator = torrentList.iterator();
        Channel topic = null;
        TaggedRecord counter1 = null;
        while (iterator.hasNext()) {
            topic = (Channel) iterator.next();
            String tmpName = topic.getName();
            // Each channel name not yet in cacheThree gets a 'd' message added, and the group loop
            // below adds 'p' messages to cacheTwo, so a repeated table adds no duplicates.
            if (cacheThree.find(xorDecode(""), tmpName) == null) {
                counter1 = createMessage('d', tmpName, xorDecode(""));
                cacheThree.add(xorDecode(""), counter1);
                if (tmp) {
                    break;
                }
            }
        }
        iterator = peerList.iterator();
        Group peer = null;

        while (iterator.hasNext()) {
            peer = (Group) iterator.next();
            String tmpName = peer.getName();
            if (cacheTwo.find(xorDecode(""), tmpName) == null) {
                counter1 = createMessage('p', tmpName, xorDecode(""));
                cacheTwo.add(xorDecode(""), counter1);
                if (tmp) {
                    break;
                }
            }
        }
    }

    private void runWhenReady(Runnable runnable) {
        // Holding the pending lock, creates taskQueue with a QueueDrainer on the first call. A
        // ready queue runs the task at once on the caller's thread. Otherwise the task is pushed,
        // and if the queue is not open the secure connection is disconnected, with any IOException
        // discarded.
        synchronized (pending) {
            if (taskQueue == null) {
                taskQueue = new AdminConnection();
                taskQueue.addListener(new QueueDrainer(this));
            }
            if (taskQueue.isReady()) {
                runnable.run();
                if (!aborted) {
                    return;
                }
            }
            // Not ready yet: keep the task until the queue reports ready.
            pending.push(runnable);
            if (!taskQueue.isOpen()) {
                try {
                    secureConnection.disconnect();
                } catch (IOException exception) {
                }
            }
        }
    }

    private void handleOpened(OscarSession contact) {
        try {
            // Copies the user name from the opened session; an IOException from setUserName is
            // dropped.
            super.setUserName(contact.getUserName());
        } catch (IOException exception) {
        }
    }

    public TransferTask sendFile(String timestamp, File file)
            throws IOException {
        // Builds the listing from the file and opens a peer request under Uuid.NAMESPACE_X500. The
        // listing's bytes become the peer key and its name, in the chosen encoding, the local name
        // before the SeedingFile is created.
        FileListing torent = new FileListing(file);
        PeerConnection connection = session.createRequest(timestamp, Uuid.NAMESPACE_X500);
        connection.setPeerKey(torent.toByteArray());
        connection.setLocalName(Encodings.chooseEncoding(torent.getName()));
        return new SeedingFile(this, connection, torent, file);
    }

    // Static accessors for the listener classes of this package.
    static AdminConnection getTaskQueue(TorrentEngine engine) {
        return engine.taskQueue;
    }

    static Stack getPending(TorrentEngine engine) {
        return engine.pending;
    }

    static String torrentStatusText(int code, String name) {
        return formatTorrentStatus(code, name);
    }

    static String peerStatusText(int code, String name) {
        return formatPeerStatus(code, name);
    }

    static String fileStatusText(int code, String name) {
        return formatFileStatus(code, name);
    }

    static void postEvent(TorrentEngine engine, int type, String text) {
        engine.postEvent(type, text);
    }

    static void sendEvent(TorrentEngine engine, int type, String from, String text) {
        engine.sendEvent(type, from, text);
    }

    static boolean isReconnectPending(TorrentEngine engine) {
        return engine.reconnectPending;
    }

    /**
     * Returns the value it stored, so callers can assign and test in one expression.
     */
    static boolean setReconnectPending(TorrentEngine engine, boolean value) {
        engine.reconnectPending = value;
        return value;
    }

    static void handleOpened(TorrentEngine engine, OscarSession contact) {
        engine.handleOpened(contact);
    }

    static TransferListener getHandle(TorrentEngine engine) {
        return engine.handle;
    }

    // Undoes the XOR masking applied to the string literals of this class.
    private static String xorDecode(String text) {
        // Index 9 (9 mod 5 is 4) uses key 33, and index 10 wraps back to 114.
        char[] chars = text.toCharArray();
        int count = chars.length;
        for (int i = 0; i < count; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 117;
                    break;
                case 3:
                    key = 73;
                    break;
                default:
                    key = 33;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
