/*
 * Speaks FLAP: writeFrame wraps each payload in a marker byte of 42, a channel byte, a 16-bit
 * sequence number and a length-prefixed body. connect opens a socket and starts a daemon reader
 * thread. That thread parses frames and routes them through onFrame: a login frame is answered
 * with the profile, and a data frame is parsed as a SNAC and sent either to the family-1 handling
 * or to the registered BaseChannel of its family. SNACs of other families that are sent before
 * flushPending are queued in pending and written after the 1/8 acknowledgement. Subclasses supply
 * the event handler and the login, error and close hooks.
 */
package com.bravirel.protocol2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * An OSCAR session over FLAP frames: the socket, the reader thread and the
 * dispatch of SNAC packets to the families of the session.
 */
public abstract class AbstractConnection {
    /**
     * Channel numbers carried in the second header byte; onFrame acts on 1, 2 and 4 and ignores
     * any other, 5 included.
     */
    static final int CHANNEL_LOGIN = 1;
    static final int CHANNEL_DATA = 2;
    static final int CHANNEL_CLOSE = 4;
    static final int CHANNEL_KEEPALIVE = 5;

    /**
     * A TreeMap keyed by family number, so prepare lists the families in ascending order; each
     * BaseChannel constructor adds itself through register.
     */
    private final Map channels = new TreeMap();
    /**
     * Must stay after channels: Config's constructor calls register, which puts into channels, and
     * field initializers run in source order.
     */
    final Config config = new Config();
    final AckTracker ackTracker = new AckTracker();

    /**
     * SNACs held back until flushPending; guarded by its own monitor, which send, flushPending and
     * Config.reset all take.
     */
    private final List pending = new ArrayList();
    private PacketHandler eventHandler;
    private Socket socket;
    private OutputStream out;
    private ProfileRecord profile;
    /**
     * Incremented before each frame and masked to 16 bits only in the header, so the int itself
     * keeps growing.
     */
    private int sequence;
    private int requestId;
    /**
     * Counts every connect call over the object's life and is passed to onReconnect on each
     * login-channel frame.
     */
    private int loginAttempts;
    private boolean ready;
    private boolean loggedIn;

    /** The service family (1) of the session. */
    class Config extends BaseChannel {
        private int requested;

        Config() {
            super(AbstractConnection.this, 1, 3, 272, 1577);
        }

        /** Asks for a connection to the server of another family (7 is the admin service). */
        void setMode(int family) {
            // Remembered so that a later family-1 subtype-1 reply can be handed to the event
            // handler together with the family it answers.
            requested = family;
            EndianOutputStream w = new EndianOutputStream();
            w.writeShort(family);
            sendBytes(4, w.toByteArray());
        }

        void setLevel(int status) {
            EndianOutputStream w = new EndianOutputStream();
            new Attribute(6, status).writeTo(w);
            sendBytes(30, w.toByteArray());
        }

        void reset() {
            synchronized (pending) {
                pending.clear();
            }
        }
    }

    /** The last frame sequence the server has acknowledged. */
    static class AckTracker {
        private int acknowledged;

        synchronized void acknowledge(int seq) {
            acknowledged = seq;
        }
    }

    static int currentSequence(AbstractConnection c) {
        return c.sequence;
    }

    void register(BaseChannel channel) {
        channels.put(new Integer(channel.family), channel);
    }

    /**
     * Nulls the field before closing the old socket, so the old reader thread finds it is no
     * longer current and exits without calling onError or close. Ready is reset, so new SNACs
     * queue again until the next flushPending. The event handler is created only on the first
     * connect.
     */
    public synchronized void connect(String host, int port, ProfileRecord profile) throws IOException {
        if (eventHandler == null) {
            eventHandler = createEventHandler();
        }
        Socket old = socket;
        socket = null;
        if (old != null) {
            old.close();
        }
        this.profile = profile;
        this.ready = false;
        this.loginAttempts++;
        final Socket s = new Socket(host, port);
        socket = s;
        out = s.getOutputStream();
        // The thread captures s rather than the field, so each reader keeps its own socket and
        // compares it with the field to learn whether it is still current.
        Thread reader = new Thread() {
            public void run() {
                readFrames(s);
            }
        };
        // A daemon thread, so a reader blocked on the socket does not keep the JVM running.
        reader.setDaemon(true);
        reader.start();
    }

    public synchronized boolean isOpen() {
        return socket != null && !socket.isClosed();
    }

    /**
     * Takes the socket under the lock but runs closeAll and the socket close outside it,
     * swallowing errors from both. A second call finds null and does nothing, so closeAll runs at
     * most once per socket.
     */
    public void close() {
        Socket s;
        synchronized (this) {
            s = socket;
            socket = null;
        }
        if (s != null) {
            try {
                closeAll();
            } catch (IOException e) {
            }
            try {
                s.close();
            } catch (IOException e) {
            }
        }
    }

    /** Tells the server which families this client uses (client ready). */
    void prepare() {
        // Each registered family adds four 16-bit values. With only config registered, the payload
        // is 8 bytes: 1, 3, 272, 1577.
        EndianOutputStream w = new EndianOutputStream();
        for (Iterator it = channels.values().iterator(); it.hasNext();) {
            BaseChannel ch = (BaseChannel) it.next();
            w.writeShort(ch.family);
            w.writeShort(ch.version);
            w.writeShort(ch.toolId);
            w.writeShort(ch.toolVersion);
        }
        config.sendBytes(2, w.toByteArray());
    }

    /** Acknowledges the rate classes and sends what waited for them. */
    void flushPending() throws IOException {
        // Lock order is this, then pending. send takes pending alone and writes only after
        // releasing it, so the order never inverts. Because ready is set and the queue drained in
        // one step, a concurrent send either lands in the copy or waits on this until the queued
        // packets are written.
        synchronized (this) {
            List waiting;
            synchronized (pending) {
                ready = true;
                waiting = new ArrayList(pending);
                pending.clear();
            }
            writeSnac(new SnacPacket(1, 8, new byte[0]));
            for (Iterator it = waiting.iterator(); it.hasNext();) {
                writeSnac((SnacPacket) it.next());
            }
        }
        // loggedIn is never cleared, so onLoginSuccess fires once for the object's life, even
        // across later connects.
        if (!loggedIn) {
            loggedIn = true;
            onLoginSuccess();
        }
    }

    void send(SnacPacket packet) {
        synchronized (pending) {
            // Only families 1 and 0x17 go out while ready is false; any other family is queued.
            // Write failures go to onError, not to the caller.
            if (!ready && packet.getType() != 0x17 && packet.getType() != 1) {
                pending.add(packet);
                return;
            }
        }
        try {
            writeSnac(packet);
        } catch (IOException e) {
            onError(e);
        }
    }

    private synchronized void writeSnac(SnacPacket packet) throws IOException {
        // Pre-incremented, so the first request id is 1.
        packet.setExtra(++requestId);
        EndianOutputStream w = new EndianOutputStream();
        packet.writeTo(w);
        writeFrame(CHANNEL_DATA, w.toByteArray());
    }

    synchronized void writeFrame(int channel, byte[] data) throws IOException {
        if (out == null) {
            // A null stream means no connect has succeeded yet; the exception carries no message.
            throw new IOException();
        }
        EndianOutputStream w = new EndianOutputStream();
        w.write(42);
        w.write(channel);
        // For example, the frame after sequence 65535 carries 0, since 65536 & 0xFFFF is 0.
        w.writeShort(++sequence & 0xFFFF);
        w.writeShortBytes(data);
        out.write(w.toByteArray());
        out.flush();
    }

    private void readFrames(Socket s) {
        try {
            EndianInputStream in = new EndianInputStream(s.getInputStream());
            while (true) {
                // Any byte other than the marker ends reading. The catch below then runs onError
                // and close only if this socket is still the current one.
                if (in.readUnsignedByte() != 42) {
                    throw new IOException();
                }
                int channel = in.readUnsignedByte();
                // The incoming sequence number is read and discarded.
                in.readUnsignedShort();
                byte[] data = in.readShortBytes();
                synchronized (this) {
                    // A frame read from a socket that has since been replaced is dropped, and the
                    // thread ends.
                    if (s != socket) {
                        return;
                    }
                }
                onFrame(channel, data);
            }
        } catch (IOException e) {
            boolean current;
            synchronized (this) {
                current = s == socket;
            }
            if (current) {
                onError(e);
                close();
            }
        }
    }

    private void onFrame(int channel, byte[] data) throws IOException {
        switch (channel) {
            case CHANNEL_LOGIN: {
                EndianOutputStream w = new EndianOutputStream();
                // The login frame is answered with version 1 followed by the profile fields;
                // onReconnect then learns how many connects have been made.
                w.writeInt(1);
                profile.writeTo(w);
                writeFrame(CHANNEL_LOGIN, w.toByteArray());
                onReconnect(loginAttempts);
                break;
            }
            case CHANNEL_DATA: {
                SnacPacket packet = new SnacPacket(new EndianInputStream(data));
                if (packet.getType() == 1) {
                    handleService(packet);
                } else {
                    // A packet whose family has no registered channel is silently dropped; each
                    // handled packet gets a fresh, empty AttributeMap.
                    BaseChannel ch = (BaseChannel) channels.get(new Integer(packet.getType()));
                    if (ch != null) {
                        ch.handlePacket(packet, new AttributeMap());
                    }
                }
                break;
            }
            case CHANNEL_CLOSE:
                // The server's close channel ends the session through close, which also runs
                // closeAll.
                close();
                break;
            default:
                break;
        }
    }

    private void handleService(SnacPacket packet) throws IOException {
        EndianInputStream in = packet.reader();
        switch (packet.getSubtype()) {
            case 1:
                eventHandler.onTypedPacket(config.requested, new MessageSink(in.readBytes(in.available())));
                break;
            case 3:
                // Answered with family 1, subtype 6, which goes out at once because family 1
                // bypasses the queue.
                config.sendBytes(6, new byte[0]);
                break;
            case 5: {
                TlvBlock attrs = new TlvBlock(in);
                String[] address = OptionsHolder.splitChar(attrs.getStringOrEmpty(5), ':');
                // Tag 5 holds a host, optionally followed by a colon and a port; without a port
                // 5190 is used. For example, "h:443" gives port 443 and "h" gives 5190.
                int port = address.length > 1 ? Integer.parseInt(address[1]) : 5190;
                eventHandler.onTextPacket(attrs.getIntOrZero(13), address[0], port, attrs.getBytesOrEmpty(6));
                break;
            }
            case 7: {
                // A count, then four 16-bit fields per class, so the loop reads count × 8 bytes.
                Bounds[] classes = new Bounds[in.readUnsignedShort()];
                for (int i = 0; i < classes.length; i++) {
                    classes[i] = new Bounds(in.readUnsignedShort(), in.readUnsignedShort(),
                            in.readUnsignedShort(), in.readUnsignedShort());
                }
                eventHandler.onEntries(classes);
                break;
            }
            case 10: {
                // The remaining bytes are read as 16-bit ids, and an odd trailing byte is left
                // unread: 5 bytes give 2 ids.
                int[] ids = new int[in.available() / 2];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = in.readUnsignedShort();
                }
                eventHandler.onAckIds(ids);
                break;
            }
            case 15:
                eventHandler.onMessage(new AccountInfo(in));
                break;
            case 16: {
                int level = in.readUnsignedShort();
                // The account info after the level is optional; null is passed when no bytes
                // follow.
                eventHandler.onIdMessage(level, in.available() > 0 ? new AccountInfo(in) : null);
                break;
            }
            default:
                break;
        }
    }

    abstract PacketHandler createEventHandler();

    abstract void onReconnect(int loginAttempts);

    abstract void onLoginSuccess();

    abstract void onError(IOException e);

    abstract void closeAll() throws IOException;
}
