package com.bravirel.protocol2;

import com.bravirel.utils.MulticastProxy;

import java.io.IOException;

/**
 * A session with the admin service (family 7), reached through the service
 * redirect of the main session; it changes the format of the user's name.
 */
public class AdminConnection extends AbstractConnection {
    private final MulticastProxy listeners = new MulticastProxy(ConnectionHandler.class);
    private final ConnectionHandler events = (ConnectionHandler) listeners.getProxy();
    private final Admin admin = new Admin();
    private boolean ready;

    /** The admin family: account information requests and their replies. */
    class Admin extends BaseChannel {
        Admin() {
            super(AdminConnection.this, 7, 1, 272, 1577);
        }

        void sendName(String name) {
            EndianOutputStream w = new EndianOutputStream();
            new Attribute(1, name).writeTo(w);
            sendBytes(4, w.toByteArray());
        }

        void handlePacket(SnacPacket packet, AttributeMap attributes) throws IOException {
            if (packet.getSubtype() != 5) {
                return;
            }
            EndianInputStream in = packet.reader();
            in.readUnsignedShort();
            TlvBlock attrs = new TlvBlock(in, in.readUnsignedShort());
            if (attrs.containsTag(8)) {
                events.onCode(AdminConnection.this, attrs.getIntOrZero(8));
            } else {
                events.onReply(AdminConnection.this, attrs.getStringOrEmpty(1));
            }
        }
    }

    public AdminConnection() {
    }

    static ConnectionHandler getStore(AdminConnection connection) {
        return connection.events;
    }

    public void addListener(ConnectionHandler listener) {
        listeners.addListener(listener);
    }

    public synchronized boolean isReady() {
        return ready && isOpen();
    }

    /** Connects to the admin server the redirect named, signing on with its cookie. */
    public void receive(String host, int port, byte[] cookie) throws IOException {
        ProfileRecord profile = new ProfileRecord();
        profile.setTag6Bytes(cookie);
        connect(host, port, profile);
    }

    /** Asks for the user name to be shown in the given format. */
    public void enqueue(String name) throws ProtocolException {
        if (!isReady()) {
            throw new ProtocolException(name);
        }
        admin.sendName(name);
    }

    PacketHandler createEventHandler() {
        return new ClientPacketHandler(this);
    }

    void onReconnect(int loginAttempts) {
    }

    void onLoginSuccess() {
        prepare();
        synchronized (this) {
            ready = true;
        }
        events.onOpen(this);
    }

    void onError(IOException e) {
        synchronized (this) {
            ready = false;
        }
        events.onFailure(this, e);
    }

    void closeAll() {
        synchronized (this) {
            ready = false;
        }
        events.onClose(this);
    }
}
