package com.bravirel.net.session;

import com.bravirel.protocol2.EndianInputStream;
import com.bravirel.protocol2.PacketWriter;
import com.bravirel.protocol2.Uuid;

import java.io.IOException;
import java.net.Socket;

/**
 * A connection through a rendezvous proxy: the two peers each log in to the
 * proxy with the request's cookie, and the proxy joins their sockets.
 * Packets: u16 length, u16 version, u16 command, u32 0, u16 flags, data.
 */
public abstract class ProxyClient {
    static final int VERSION = 0x044A;
    static final int CMD_ERROR = 1;
    static final int CMD_INIT_SEND = 2;
    static final int CMD_ACK = 3;
    static final int CMD_INIT_RECV = 4;
    static final int CMD_READY = 5;

    /** The proxy used when no other is given. */
    public static String defaultHost = "127.0.0.1";
    public static int defaultPort = 5190;

    private long userId;
    private Uuid status;
    private int clientVersion;
    private String userName;
    private byte[] cookie;
    private Socket socket;
    private EndianInputStream in;

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setStatus(Uuid status) {
        this.status = status;
    }

    public void setClientVersion(int clientVersion) {
        this.clientVersion = clientVersion;
    }

    public int getClientVersion() {
        return clientVersion;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public byte[] getCookie() {
        return cookie;
    }

    public Socket getSocket() {
        return socket;
    }

    public void connectByHost(String host, int port) throws IOException {
        socket = new Socket(host, port);
        in = new EndianInputStream(socket.getInputStream());
    }

    public void connectDefault() throws IOException {
        connectByHost(defaultHost, defaultPort);
    }

    /** Logs in to the proxy. */
    public void startReceiving() throws IOException {
        PacketWriter data = new PacketWriter();
        byte[] name = userName.getBytes("UTF-8");
        data.writeByte(name.length);
        data.writeBytes(name);
        int command = getCommand();
        if (command == CMD_INIT_RECV) {
            data.writeUnsignedShort(clientVersion);
        }
        data.writeLong(userId);
        data.writeUnsignedShort(1);
        PacketWriter cap = new PacketWriter();
        status.writeTo(cap);
        data.writeShortBytes(cap.toByteArray());
        PacketWriter w = new PacketWriter();
        w.writeUnsignedShort(10 + data.size());
        w.writeUnsignedShort(VERSION);
        w.writeUnsignedShort(command);
        w.writeInt(0);
        w.writeUnsignedShort(0);
        w.writeBytes(data.toByteArray());
        socket.getOutputStream().write(w.toByteArray());
        socket.getOutputStream().flush();
    }

    abstract int getCommand();

    /** Waits for the proxy's answer to the login: the port and address the peer is to use. */
    public void waitForLogin() throws IOException {
        EndianInputStream data = readPacket(CMD_ACK);
        clientVersion = data.readUnsignedShort();
        cookie = data.readBytes(4);
    }

    /** Waits until the proxy has joined the peer. */
    public void waitForEstablished() throws IOException {
        readPacket(CMD_READY);
    }

    private EndianInputStream readPacket(int expected) throws IOException {
        int length = in.readUnsignedShort();
        in.readUnsignedShort();
        int command = in.readUnsignedShort();
        in.readInt();
        in.readUnsignedShort();
        EndianInputStream data = new EndianInputStream(in.readBytes(length - 10));
        if (command != expected) {
            throw new IOException(String.valueOf(command == CMD_ERROR ? data.readUnsignedShort() : command));
        }
        return data;
    }

    public void disconnect() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
        }
    }
}
