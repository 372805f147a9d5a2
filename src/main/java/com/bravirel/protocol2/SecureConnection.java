/*
 * Extends the base session with a ChannelListener proxy built from a MulticastProxy bridge, an
 * IndexedTableBuilder outbox, and a float threshold taken from the login rating. Listeners are
 * added to or removed from the bridge, and package code reaches the proxy through channelListener.
 * The create methods supply subclass handlers to the base session, each receiving this connection.
 * createLoginInfo sets fixed tag values on the base login record.
 */
package com.bravirel.protocol2;

import com.bravirel.utils.MulticastProxy;

public class SecureConnection extends OscarSession {

    private MulticastProxy prefsBridge;
    private ChannelListener preferences;
    private IndexedTableBuilder stateObject;
    private float threshold;

    /**
     * Set to ChannelListener.class on the first constructor call and reused by later ones.
     */
    static Class cachedHelperClass;

    public SecureConnection(String userName, String password) {
        super(userName, password);
        this.prefsBridge = new MulticastProxy(
                cachedHelperClass == null ? (cachedHelperClass = ChannelListener.class)
                        : cachedHelperClass);

        this.preferences = (ChannelListener) prefsBridge.getProxy();
        // The cast assumes the inherited outbox is an IndexedTableBuilder, which is what
        // createOutbox returns.
        stateObject = (IndexedTableBuilder) outbox;
    }

    public void addPreference(ChannelListener listener) {
        prefsBridge.addListener(listener);
    }

    public void removePreference(ChannelListener listener) {
        prefsBridge.removeListener(listener);
    }

    public IndexedTableBuilder getStateObject() throws ProtocolException {
        // Throws ProtocolException if the session is not connected, before the outbox is returned.
        ensureConnected();
        return stateObject;
    }

    /**
     * Reads threshold, the same field that getThreshold returns and that applyLoginResponse and
     * setLastPosition overwrite.
     */
    static float lastPositionOf(SecureConnection c) {
        return c.threshold;
    }

    static void setLastPosition(SecureConnection c, float value) {
        c.threshold = value;
    }

    static ChannelListener channelListener(SecureConnection c) {
        return c.preferences;
    }

    public float getThreshold() {
        return threshold;
    }

    public void sendStatus(long offset, int operation, String key, int status) {
        PacketWriter w = new PacketWriter();
        // The int status is narrowed to 16 bits, so 70000 is sent as 4464.
        new Attribute(3, (short) status).writeTo(w);
        channelHandler.sendBlob(offset, operation, key, w.toByteArray());
    }

    public void sendFlag(String fullname, boolean f) throws ProtocolException {
        ensureConnected();
        channelHandler.sendFlagged(fullname, f);
    }

    TableBuilder createOutbox() {
        return new IndexedTableBuilder();
    }

    PacketHandler createEventHandler() {
        return new RoomPacketHandler(this);
    }

    CallbackBase createChannelHandler() {
        return new ChannelCallbacks(this);
    }

    GroupHandler createGroupHandler() {
        return new SecureGroupHandler(this);
    }

    ProfileRecord createLoginInfo() {
        ProfileRecord loginInfo = super.createLoginInfo();
        // Starts from the record built by the base session and overwrites only these tag fields.
        loginInfo.setTag3Text(decodeHelperString(""));
        loginInfo.setTag22Value(265);
        loginInfo.setTag23Value(5);
        loginInfo.setTag24Value(0);
        loginInfo.setTag25Value(0);
        loginInfo.setTag26Value(2938);
        loginInfo.setTag20Value(199);
        return loginInfo;
    }

    synchronized void onLoginSuccess() {
        super.onLoginSuccess();
    }

    /**
     * Holds the lock on this while the base response is applied and threshold is replaced by the
     * rating.
     */
    synchronized void applyLoginResponse(AccountInfo info) {
        super.applyLoginResponse(info);
        this.threshold = info.getRating();
    }

    static Class loadHelperClass(String s) {
        try {
            return Class.forName(s);

        } catch (ClassNotFoundException e) {
            // Rethrows the checked lookup failure as an unchecked error with the same message.
            NoClassDefFoundError err = new NoClassDefFoundError(e.getMessage());
            throw err;
        }
    }

    // XOR with a repeating five-value key.
    private static String decodeHelperString(String str) {
        char[] ch = str.toCharArray();
        // The mask is picked by i % 5. XOR is its own inverse, so running the method twice gives
        // back the input.
        for (int i = 0, x, mask; i < ch.length; i++) {
            switch (i % 5) {
                case 0:
                    mask = 0x08;
                    break;
                case 1:
                    mask = 0x06;
                    break;
                case 2:
                    mask = 0x4E;
                    break;
                case 3:
                    mask = 0x5C;
                    break;

                default:
                    mask = 0x47;
            }

            x = ch[i] ^ mask;
            ch[i] = (char) x;
        }

        return new String(ch);
    }
}
