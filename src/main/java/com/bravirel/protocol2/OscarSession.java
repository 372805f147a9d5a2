/*
 * Ties one login session together. The constructor creates one handler object per protocol area,
 * each wired to a callback from an overridable factory method, and fans events out to listeners
 * through a MulticastProxy. The connected flag, set only by onLoginSuccess and cleared on close or
 * error, gates the public operations through ensureConnected. State set before login is queued and
 * sent when login succeeds. Peer transfer requests live in weakRequests, keyed by peer name and
 * start timestamp, and move through the onRequest methods and applyRecord, which trade Record
 * versions 0, 1 and 2 with the other side.
 */
package com.bravirel.protocol2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import com.bravirel.utils.MulticastProxy;
import com.bravirel.utils.ValueHolder;

public class OscarSession extends AbstractConnection {

    /**
     * Also serves as the lock for flush, tryFlush and onListReceived, which keeps pendingBatch
     * consistent with the builder.
     */
    final TableBuilder outbox;
    final AuthHandler authHandler;
    final MailboxHandler messageHandler;
    final NotificationHandler channelHandler;
    final SubscriptionHandler groupHandler;
    final ProtocolSession presenceHandler;
    final PingHandler pingHandler;

    private String userName;
    private String encodedUserName;

    /**
     * Read by ensureConnected. It turns true only at the end of onLoginSuccess and false in close
     * and onError.
     */
    boolean connected;
    /**
     * Set when flush finds the group handler busy and sends nothing.
     */
    private boolean paused;
    /**
     * The batch most recently sent or received. flush diffs the new outbox result against it.
     */
    private RequestBatch pendingBatch;
    private byte[] passwordBytes;

    protected final OscarSessionListener eventListener;
    private MulticastProxy listenerHub;

    /**
     * These three hold values given to updateState while offline, until onLoginSuccess sends and
     * clears them.
     */
    private Uuid[] pendingTags;
    private MimeText pendingReadState;
    private MimeText pendingWriteState;

    /**
     * Maps ServerKey to WeakReference of PeerConnection, so a request nobody else holds can be
     * collected. Lookups then go through findRequest, which treats a cleared reference as absent.
     */
    private Map weakRequests;
    /**
     * A four-byte array until applyLoginResponse replaces it with a non-null token from the
     * server.
     */
    private byte[] sessionKey;

    /**
     * Chooses which path onReconnect takes. connect and connectLegacy each set it before
     * connecting.
     */
    private boolean legacyProtocol;

    /**
     * Filled on first construction and reused by later sessions.
     */
    static Class cachedConnectionClass;

    public static String encodeString(String plain) {
        return OptionsHolder.normalize(plain);
    }

    /**
     * Order matters here. Outbox, batch, map and listenerHub must exist before the handlers and
     * eventListener that use them. Each handler gets its callback from a package-level create
     * method that a subclass can override.
     */
    public OscarSession(String userName, String password) {
        this.outbox = createOutbox();
        this.pendingBatch = new RequestBatch();
        this.weakRequests = new HashMap();
        this.sessionKey = new byte[4];

        this.userName = userName;
        this.encodedUserName = OptionsHolder.normalize(userName);

        // An unsupported encoding is ignored, leaving passwordBytes null for createLoginInfo.
        try {
            this.passwordBytes = password.getBytes(decodeString(""));

        } catch (UnsupportedEncodingException e) {
        }

        this.listenerHub = new MulticastProxy(
                cachedConnectionClass == null ? (cachedConnectionClass = OscarSessionListener.class)
                        : cachedConnectionClass);

        // Calls on this proxy reach every listener added through addListener.
        this.eventListener = (OscarSessionListener) listenerHub.getProxy();
        this.authHandler = new AuthHandler(this, createSessionHandler());
        this.pingHandler = new PingHandler(this, createPingHandler());
        this.messageHandler = new MailboxHandler(this, createMessageHandler());
        this.channelHandler = new NotificationHandler(this, createChannelHandler());
        this.groupHandler = new SubscriptionHandler(this, createGroupHandler());
        this.presenceHandler = new ProtocolSession(this, createPresenceHandler());
        addListener(new DefaultConnectionListener(this));
    }

    static byte[] getSecret(OscarSession c) {
        return c.passwordBytes;
    }

    // the key request is sent once, on the login connection only
    static void setLoggedIn(OscarSession c, boolean legacy) {
        c.legacyProtocol = legacy;
    }

    public String getUserName() {
        return userName;
    }

    public byte[] getSessionKey() {
        return sessionKey;
    }

    PacketHandler createEventHandler() {
        return new LinkPacketHandler(this);
    }

    HeaderSink createSessionHandler() {
        return new LinkHeaderSink(this);
    }

    MessageReceiver createPingHandler() {
        return new LinkMessageReceiver(this);
    }

    EventSink createMessageHandler() {
        return new EventSinkForwarder(this);
    }

    CallbackBase createChannelHandler() {
        return new CallbackForwarder(this);
    }

    GroupHandler createGroupHandler() {
        return new GroupHandlerImpl(this);
    }

    ResponseListener createPresenceHandler() {
        return new LoginResponseHandler(this);
    }

    /**
     * Fails with ProtocolException unless login completed. It then only changes the inherited
     * config mode.
     */
    public void disconnect() throws ProtocolException {
        ensureConnected();
        config.setMode(7);
    }

    public void joinChannel(String channel) throws ProtocolException {
        ensureConnected();
        messageHandler.sendNameOne(channel);
    }

    public void leaveChannel(String channel) throws ProtocolException {
        ensureConnected();
        messageHandler.sendNameTwo(channel);
    }

    public void subscribe(String readState) throws ProtocolException {
        ensureConnected();
        messageHandler.sendNameZero(readState);
    }

    public void setStatus(int status) throws ProtocolException {
        ensureConnected();
        config.setLevel(status);
    }

    public void flush() throws ProtocolException {
        ensureConnected();

        // Holding the outbox lock keeps onListReceived from replacing pendingBatch mid-diff.
        synchronized (outbox) {
            if (groupHandler.isActive()) {
                paused = true;

            } else {
                RequestBatch previous = pendingBatch;
                // The previous batch is kept only to compute the split. Afterwards pendingBatch is
                // the new state even if sending later fails.
                pendingBatch = new RequestBatch(outbox.toResult());
                // The three arrays go to sendUpdates in this same order, as indexes 0, 1 and 2.
                SsiRecord[][] blocks = pendingBatch.split(previous);

                SsiRecord[] asks = blocks[0];
                SsiRecord[] modified = blocks[1];
                SsiRecord[] fresh = blocks[2];

                // Walks the third group from last to first, clearing each record's attributes
                // before it is sent.
                for (int i = fresh.length; --i >= 0;) {
                    SsiRecord record = fresh[i];
                    record.getAttributes().clear();

                    if (PacketWriter.enabled) {
                        break;
                    }
                }

                groupHandler.sendUpdates(asks, modified, fresh);
            }
        }
    }

    /**
     * Returns false and leaves the builder untouched while the group handler is active. Otherwise
     * it rebuilds outbox from pendingBatch.
     */
    public boolean tryFlush() {
        synchronized (outbox) {
            if (groupHandler.isActive()) {
                return false;

            } else {
                outbox.build(pendingBatch);
                return true;
            }
        }
    }

    /**
     * The batch is stored under the lock, then tryFlush takes the same lock again, which Java
     * monitors allow.
     */
    void onListReceived(RequestBatch records) {
        synchronized (outbox) {
            pendingBatch = records;
        }
        tryFlush();
    }

    TableBuilder createOutbox() {
        return new TableBuilder();
    }

    public TableBuilder getOutbox() throws ProtocolException {
        ensureConnected();
        return outbox;
    }

    /**
     * Synchronized so callers see state written by the synchronized connect and close methods.
     */
    public synchronized boolean isOpen() {
        return super.isOpen();
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    public void addListener(OscarSessionListener listener) {
        listenerHub.addListener(listener);
    }

    public void removeListener(OscarSessionListener listener) {
        listenerHub.removeListener(listener);
    }

    /**
     * Clears the legacy flag before connecting and sends a ProfileRecord filled with the name and
     * password.
     */
    public synchronized void connect(String hostname, int port) throws IOException {
        legacyProtocol = false;
        super.connect(hostname, port, createLoginInfo());
    }

    /**
     * Sends an empty ProfileRecord. onReconnect then supplies the user name through
     * presenceHandler because the flag is true.
     */
    public synchronized void connectLegacy(String hostname, int port) throws IOException {
        legacyProtocol = true;
        super.connect(hostname, port, new ProfileRecord());
    }

    void onReconnect(int loginAttempts) {
        if (legacyProtocol) {
            // LEGACY
            presenceHandler.sendText(userName);
        }
    }

    public synchronized void close() {
        // Repeated calls are harmless, because only an open connection is closed and marked
        // disconnected.
        if (isOpen()) {
            super.close();
            connected = false;
        }
    }

    public void sendRequest(String address, MessageBody body) throws ProtocolException {
        sendRequest(address, body, new FeatureFlags());
    }

    /**
     * Like the other sendRequest overloads, this throws ProtocolException before anything is
     * written when not connected.
     */
    public synchronized void sendRequest(String address, MessageBody body, FeatureFlags flags)
            throws ProtocolException {
        ensureConnected();
        channelHandler.sendMessageBody(address, body, flags);
    }

    public synchronized void sendRequest(String address, Record cfg, FeatureFlags flags)
            throws ProtocolException {
        ensureConnected();
        channelHandler.sendRecord(address, cfg, flags);
    }

    public synchronized void sendRequest(String address, AccessMode mode) throws ProtocolException {
        ensureConnected();
        channelHandler.sendNamedRecord(address, mode);
    }

    /**
     * Connected: the values go out at once. Offline: each non-null argument replaces its queued
     * value and nulls leave the others alone. readState is stored in pendingWriteState and
     * writeState in pendingReadState, and onLoginSuccess passes them back in that swapped order,
     * so sendPair receives the original order.
     */
    public synchronized void updateState(MimeText readState, MimeText writeState, Uuid[] tags) {
        if (connected) {
            messageHandler.sendPair(readState, writeState, tags);

            if (!PacketWriter.enabled) {
                return;
            }
        }

        if (readState != null) {
            pendingWriteState = readState;
        }

        if (writeState != null) {
            pendingReadState = writeState;
        }

        if (tags != null) {
            pendingTags = tags;
        }
    }

    public void setReadState(MimeText readState) {
        updateState(readState, null, null);
    }

    public void setWriteState(MimeText writeState) {
        updateState(null, writeState, null);
    }

    public void setTags(Uuid[] tags) {
        updateState(null, null, tags);
    }

    public synchronized void ensureConnected() throws ProtocolException {
        if (!connected) {
            // The exception message is the normalized user name.
            throw new ProtocolException(encodedUserName);
        }
    }

    synchronized void setUserName(String userName) {
        this.userName = userName;
    }

    synchronized void setConnected(boolean connected) {
        this.connected = connected;
    }

    /**
     * Only what values 1 and 2 produce a Descriptor, differing only in flags 11 versus 3. Any
     * other value gives null, so sendConfig(4) in onLoginSuccess sends nothing unless a subclass
     * overrides this.
     */
    Descriptor createConfig(int what) {
        if (what == 1) {
            Descriptor config = new Descriptor(what);
            config.setFlags(11);
            config.setLimit(999);
            config.setOffset(8000);
            config.setSize(999);
            config.setTimeout(0);
            return config;

        } else if (what == 2) {
            Descriptor config = new Descriptor(what);
            config.setFlags(3);
            config.setLimit(999);
            config.setOffset(8000);
            config.setSize(999);
            config.setTimeout(0);
            return config;

        } else {
            return null;
        }
    }

    ProfileRecord createLoginInfo() {
        ProfileRecord loginInfo = new ProfileRecord();
        // Tag 1 uses the normalized name, and tag 2 is the password bytes passed through
        // OptionsHolder.xorBytes, so passwordBytes must not be null here.
        loginInfo.setTag1Text(encodedUserName);
        loginInfo.setTag2Bytes(OptionsHolder.xorBytes(passwordBytes));
        loginInfo.setTag15Text(decodeString(""));
        loginInfo.setTag14Text(decodeString(""));

        return loginInfo;
    }

    /**
     * Sends the group start, the queued state and the configs, then calls prepare. Only after that
     * does it mark the session connected and notify listeners, so they can call guarded methods at
     * once. Clearing the queued values stops a later login from resending them.
     */
    synchronized void onLoginSuccess() {
        groupHandler.sendStart();
        messageHandler.sendPair(pendingWriteState, pendingReadState, pendingTags);
        pendingReadState = null;
        pendingWriteState = null;
        pendingTags = null;
        sendConfig(1);
        sendConfig(2);
        sendConfig(4);
        prepare();
        setConnected(true);
        eventListener.onOpened(this);
    }

    synchronized void applyLoginResponse(AccountInfo info) {
        // The server's raw name replaces the name given to the constructor. A null token keeps the
        // previous sessionKey.
        this.userName = info.getRawName();

        byte[] salt = info.getToken();

        if (salt != null) {
            this.sessionKey = salt;
        }
    }

    private void sendConfig(int what) {
        Descriptor config = createConfig(what);

        if (config != null) {
            channelHandler.sendAckRecord(config);
        }
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(decodeString(""));
        buffer.append(userName);
        buffer.append("");
        return buffer.toString();
    }

    void onError(IOException e) {
        // The flag is cleared before listeners hear of the error, so they see a disconnected
        // session.
        setConnected(false);
        eventListener.onError(this, e);
    }

    /**
     * Resets the config and shuts down each handler in turn. channelHandler.sendAck detaches the
     * message callbacks.
     */
    void closeAll() throws IOException {
        config.reset();
        groupHandler.sendReset();
        groupHandler.sendStop();
        messageHandler.sendAck();
        pingHandler.close();
        channelHandler.sendAck();
        authHandler.close();
    }

    void onFrameReceived(NamedLevel call) throws IOException {
        eventListener.onFrameReceived(this, call);
    }

    void onTrailerReceived(RequestMessage call) throws IOException {
        eventListener.onTrailerReceived(this, call);
    }

    public PeerConnection createRequest(String fullname, Uuid secret) {
        // The local user is the second argument and the peer the third, with true as the last
        // flag. applyRecord builds incoming requests with these reversed and false.
        return new PeerConnection(this, getUserName(), fullname, secret, true);
    }

    protected void onRequestStart(PeerConnection request) throws IOException {
        synchronized (weakRequests) {
            request.startClientThread();
        }
    }

    /**
     * Acknowledges an offer by sending Record version 1 to the address. It reuses the request's
     * start offset as both record timestamp and cookie, so the peer can find it under the same
     * key.
     */
    protected void onRequestAck(PeerConnection request) throws IOException {
        synchronized (weakRequests) {
            long timestamp = request.getStartOffset();
            String localName = request.getAddress();
            ServerKey key = new ServerKey(localName, timestamp);
            weakRequests.remove(key);

            // Both the wrapper version 1 and level 1 are set for the acknowledgement.
            Record config = new Record(1, request.getConfig());
            config.setLevel(1);
            config.setTimestamp(timestamp);

            FeatureFlags flags = new FeatureFlags();
            flags.setTimestamp(timestamp);
            sendRequest(localName, config, flags);
        }
    }

    /**
     * Version 2 tells the peer to drop the request. The name is the label on the client side and
     * the address otherwise, which makes the removed key match the one the request was stored
     * under.
     */
    protected void onRequestCancel(PeerConnection request) throws IOException {
        Record config = new Record(2, request.getConfig());
        config.setTimestamp(request.getStartOffset());

        FeatureFlags flags = new FeatureFlags();
        flags.setTimestamp(request.getStartOffset());

        String localName = request.isClient() ? request.getLabel() : request.getAddress();
        ServerKey key = new ServerKey(localName, request.getStartOffset());
        weakRequests.remove(key);
        sendRequest(localName, config, flags);
    }

    protected void onRequestDone(PeerConnection request) throws IOException {
        synchronized (weakRequests) {
            // A client request is switched to server mode here and stays registered. Otherwise its
            // key is removed.
            if (request.isClient()) {
                request.notifyRetry();

                request.startServer();

                if (!PacketWriter.enabled) {
                    return;
                }
            }

            String localName = request.getAddress();
            ServerKey key = new ServerKey(localName, request.getStartOffset());
            weakRequests.remove(key);
        }
    }

    protected void onRequestFail(PeerConnection request) throws IOException {
        synchronized (weakRequests) {
            long timestamp = request.getStartOffset();
            String localName = request.getLabel();
            ServerKey key = new ServerKey(localName, timestamp);
            weakRequests.remove(key);

            // Only a SecureConnection reports the failure to the peer. It sends a status with what
            // 2, which onStatusChanged on the other side treats as an abort.
            if (this instanceof SecureConnection) {
                ((SecureConnection) this).sendStatus(timestamp, 2, localName, 1);
            }
        }
    }

    /**
     * Gives the request a fresh random timestamp that no live key uses, starts its server, then
     * registers it, all under the map lock so no other thread takes the same key.
     */
    protected void onRequestResume(PeerConnection request) throws IOException {
        request.setEncrypted(true);

        synchronized (weakRequests) {
            ServerKey key = createUniqueKey(request.getAddress());
            request.setStartOffset(key.getTimestamp());
            request.startServer();
            putRequest(key, request);
        }
    }

    /**
     * Sends the offer as Record version 0. The limit field tells applyRecord on the other side how
     * to treat it: 1 means a new incoming offer with file metadata, 2 means an update to an offer
     * it already holds.
     */
    protected void onRequestSend(PeerConnection request) throws IOException {
        boolean relaying = PacketWriter.enabled;
        String localName;
        Record config = new Record(0, request.getConfig());
        config.setTimestamp(request.getStartOffset());

        FeatureFlags flags = new FeatureFlags();
        flags.setTimestamp(request.getStartOffset());

        // Encrypted requests advertise the relay token and channel and are marked hidden. Direct
        // ones advertise this host's address and the local listening port.
        if (request.isEncrypted()) {
            config.setHash(request.getToken());
            config.setPort(request.getChannel());
            config.setHidden(true);

            if (relaying) {
                config.setSalt(InetAddress.getLocalHost().getAddress());
                config.setHash(InetAddress.getLocalHost().getAddress());
                config.setPort(request.getLocalPort());
            }

        } else {
            config.setSalt(InetAddress.getLocalHost().getAddress());
            config.setHash(InetAddress.getLocalHost().getAddress());
            config.setPort(request.getLocalPort());
        }

        // The server side sends the peer key, names and limit 1. The client side only sends limit
        // 2 to the label.
        if (request.isServer()) {
            localName = request.getAddress();
            config.setLimit(1);
            config.setLocked(true);
            config.setPayload(request.getPeerKey());
            config.setComment(request.getLocalName());
            config.setFilename(request.getRemoteName());

            if (relaying) {
                localName = request.getLabel();
                config.setLimit(2);
            }

        } else {
            localName = request.getLabel();
            config.setLimit(2);
        }

        sendRequest(localName, config, flags);
    }

    /**
     * Only what 2 is handled. It aborts and forgets a server-side request matching the name and
     * timestamp, and other requests or codes are ignored.
     */
    protected void onStatusChanged(long timestamp, int what, String localName, int level) {
        if (what == 2) {
            synchronized (weakRequests) {
                ServerKey key = new ServerKey(localName, timestamp);
                PeerConnection request = findRequest(key);

                if (request != null && request.isServer()) {
                    weakRequests.remove(key);
                    request.notifyAborted();
                }
            }
        }
    }

    /**
     * The map holds only a weak reference, so the caller must keep the PeerConnection reachable
     * for it to stay findable.
     */
    private void putRequest(ServerKey key, PeerConnection request) {
        synchronized (weakRequests) {
            weakRequests.put(key, new WeakReference(request));
        }
    }

    // Random id made of 14 random hex digits.
    protected long randomId() {
        // Each pass ORs a digit from 0 to 15 into the low nibble, then shifts left by 4. After 14
        // passes the final shift puts the first digit in bits 60 to 63 and leaves the low 8 bits
        // zero. A first digit of 8 or more therefore gives a negative id.
        long timestamp = 0;

        for (int i = 0; i < 14; i++) {
            timestamp |= (int) (Math.random() * 16);
            timestamp <<= 4;

            if (PacketWriter.enabled) {
                break;
            }
        }

        return timestamp << 4;
    }

    /**
     * Retries until the key is absent. A key whose reference was cleared still counts as taken
     * until it is removed.
     */
    private ServerKey createUniqueKey(String localName) {
        synchronized (weakRequests) {
            ServerKey key;

            do {
                key = new ServerKey(localName, randomId());

            } while (weakRequests.containsKey(key));

            return key;
        }
    }

    private PeerConnection findRequest(ServerKey key) {
        PeerConnection request;
        synchronized (weakRequests) {
            Reference ref = (Reference) weakRequests.get(key);
            // Returns null both for an unknown key and for a request that has been collected.
            request = (PeerConnection) (ref == null ? null : ref.get());
        }

        return request;
    }

    /**
     * Copies the live requests into a new list so callers can walk them without holding the map
     * lock, skipping collected entries.
     */
    private List snapshotRequests() {
        List result = new LinkedList();

        synchronized (weakRequests) {
            for (Iterator i = weakRequests.values().iterator(); i.hasNext();) {
                Reference ref = (Reference) i.next();
                PeerConnection r = (PeerConnection) ref.get();
                if (r == null) {
                    continue;
                }

                result.add(r);

                if (PacketWriter.enabled) {
                    break;
                }
            }

            return result;
        }
    }

    // Handles a request record received from another user; the version selects
    // offer (0), acknowledgement (1) or cancellation (2), the limit the offer side.
    void applyRecord(AccountInfo user, Record cfg, FeatureFlags flags) {
        boolean relaying = PacketWriter.enabled;
        String label = user.getRawName();
        // The key uses the sender's raw name and the record timestamp, matching how this side
        // stored the request.
        ServerKey key = new ServerKey(label, cfg.getTimestamp());

        synchronized (weakRequests) {
            // Labeled blocks steer control. "break offer" goes straight to the limit switch used
            // for version 0, and "break done" leaves the method. Version 1 falls through to remove
            // and stop a matching client request.
            done: {
                offer: {
                    switch (cfg.getVersion()) {
                        case 0:
                            break offer;

                        case 1:
                            break;

                        case 2: {
                            // Version 2 cancels: a connected request is forgotten and marked
                            // stopped, and a server-side one is first told it is connecting.
                            PeerConnection request = findRequest(key);
                            if (request != null && request.isConnected()) {
                                if (request.isServer()) {
                                    request.notifyConnecting();
                                }

                                weakRequests.remove(key);
                                request.markStopped();
                                request.notifyDisconnected();

                                if (relaying) {
                                    break;
                                }
                            }
                            break done;
                        }

                        default:
                            break done;
                    }

                    PeerConnection request = findRequest(key);
                    // A version 1 acknowledgement only applies to a request this side started as
                    // client.
                    if (request == null || !request.isClient()) {
                        break done;
                    }

                    weakRequests.remove(key);
                    request.notifyStopping();

                    if (!relaying) {
                        break done;
                    }
                }

                // Limit 1 is a new offer from the peer, limit 2 an update to a server-side request
                // already held, and other limits are ignored.
                switch (cfg.getLimit()) {
                    case 1:
                        // A duplicate offer with the same name and timestamp is ignored while the
                        // first is still registered.
                        if (!weakRequests.containsKey(key)) {
                            PeerConnection request = new PeerConnection(this, label, getUserName(),
                                    cfg.getHeader(), false);

                            request.setStartOffset(cfg.getTimestamp());
                            request.setPeerKey(cfg.getPayload());
                            request.setLocalName(cfg.getComment());
                            request.setRemoteName(cfg.getFilename());

                            // A hidden offer carries its relay token in the hash field and its
                            // channel in the port field.
                            boolean hidden = cfg.isHidden();
                            if (hidden) {
                                request.setRelayEnabled(true);
                                request.setToken(cfg.getHash());
                                request.setChannel(cfg.getPort());
                            }

                            if (!hidden || relaying) {
                                byte[] localAddr = cfg.getSalt();
                                int port = cfg.getPort();
                                byte[] extAddr = cfg.getIv();
                                // The same port is registered for both advertised addresses, salt
                                // first and then iv.
                                request.addEndpoint(OptionsHolder.formatAddress(localAddr), port);
                                request.addEndpoint(OptionsHolder.formatAddress(extAddr), port);

                                // The request is marked encrypted when the formatted hash address
                                // differs from the built-in string.
                                if (!OptionsHolder.formatAddress(cfg.getHash()).equals(
                                        decodeString(""))) {
                                    request.setEncrypted(true);
                                }
                            }

                            putRequest(key, request);

                            ValueHolder req = new ValueHolder(this);
                            // Listeners receive the new request inside a ValueHolder, under a
                            // built-in key, through onDataReceived.
                            req.put(decodeString(""), request);
                            eventListener.onDataReceived(req);

                            if (relaying) {
                                break;
                            }
                        }
                        break done;

                    case 2:
                        break;

                    default:
                        break done;
                }

                PeerConnection request = findRequest(key);
                // Only a live server-side request is updated. It gets the new endpoints, is
                // notified, and its threads are restarted as a client, with any IOException from
                // the restart ignored.
                if (request != null && request.isServer() && request.isServerAlive()) {
                    boolean hidden = cfg.isHidden();
                    if (hidden) {
                        request.setRelayEnabled(true);
                        request.setToken(cfg.getHash());
                        request.setChannel(cfg.getPort());
                    }

                    if (!hidden || relaying) {
                        byte[] localAddr = cfg.getSalt();
                        int port = cfg.getPort();
                        byte[] extAddr = cfg.getIv();
                        request.addEndpoint(OptionsHolder.formatAddress(localAddr), port);
                        request.addEndpoint(OptionsHolder.formatAddress(extAddr), port);
                    }

                    request.notifyConnecting();
                    request.notifyRetry();

                    try {
                        request.stopThreads();
                        request.startClientThread();

                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    /**
     * A missing class becomes a NoClassDefFoundError carrying the original message, so callers
     * need not catch a checked exception.
     */
    static Class loadClass(String s) {
        try {
            return Class.forName(s);

        } catch (ClassNotFoundException e) {
            NoClassDefFoundError err = new NoClassDefFoundError(e.getMessage());
            throw err;
        }
    }

    // XOR with a repeating five-value key.
    private static String decodeString(String str) {
        char[] ch = str.toCharArray();
        // The key is chosen by index mod 5, so calling this again on the result restores the
        // input.
        for (int i = 0, x, mask; i < ch.length; i++) {
            switch (i % 5) {
                case 0:
                    mask = 0x68;
                    break;
                case 1:
                    mask = 0x1F;
                    break;
                case 2:
                    mask = 0x75;
                    break;
                case 3:
                    mask = 0x71;
                    break;

                default:
                    mask = 3;
            }

            x = ch[i] ^ mask;
            ch[i] = (char) x;
        }

        return new String(ch);
    }
}
