package com.bravirel.protocol2;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stands in for an OSCAR server on a loopback port. As login server it greets
 * with a FLAP sign-on frame, answers a key request (0x17,6) for a known name
 * with a key (0x17,7) and for an unknown one with an error reply (0x17,3 TLV 8/4).
 * As BOS server it takes a sign-on with a cookie (TLV 6), offers its families
 * (1,3), answers the rate request (1,6) with one rate class (1,7) and the
 * buddy-list request (0x13,4) with the records it holds (0x13,6).
 * Every SNAC it receives is kept for the test.
 */
class OscarStandIn extends Thread {
    final ServerSocket server;
    final BlockingQueue<SnacPacket> received = new LinkedBlockingQueue<SnacPacket>();
    private final Set<String> users;
    final RequestBatch list = new RequestBatch();
    private OutputStream out;
    private int sequence;

    OscarStandIn(Set<String> users) throws IOException {
        this.users = users;
        this.server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        setDaemon(true);
        start();
    }

    int getPort() {
        return server.getLocalPort();
    }

    public void run() {
        try (Socket s = server.accept()) {
            out = s.getOutputStream();
            EndianInputStream in = new EndianInputStream(s.getInputStream());
            frame(out, 1, new byte[] {0, 0, 0, 1});
            while (true) {
                in.readUnsignedByte();
                int channel = in.readUnsignedByte();
                in.readUnsignedShort();
                byte[] data = in.readShortBytes();
                if (channel == 1 && data.length > 4) {
                    TlvBlock signOn = new TlvBlock(new EndianInputStream(new java.io.ByteArrayInputStream(data, 4, data.length - 4)));
                    if (signOn.containsTag(6)) {
                        snac(out, new SnacPacket(1, 3, new byte[] {0, 1, 0, 2, 0, 3, 0, 4, 0, 0x13}));
                    }
                } else if (channel == 2) {
                    SnacPacket snac = new SnacPacket(new EndianInputStream(data));
                    received.add(snac);
                    if (snac.getType() == 0x17 && snac.getSubtype() == 6) {
                        answerKeyRequest(out, new TlvBlock(snac.reader()).getStringOrEmpty(1));
                    } else if (snac.getType() == 1 && snac.getSubtype() == 6) {
                        snac(out, new SnacPacket(1, 7, new byte[] {0, 1, 0, 1, 0, 10, 0, 20, 0, 30}));
                    } else if (snac.getType() == 0x13 && snac.getSubtype() == 4) {
                        sendList();
                    }
                }
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    private void sendList() throws IOException {
        PacketWriter w = new PacketWriter();
        w.writeByte(0);
        int count = 0;
        PacketWriter records = new PacketWriter();
        for (java.util.Iterator it = list.iterator(); it.hasNext(); count++) {
            ((SsiRecord) it.next()).writeTo(records);
        }
        w.writeUnsignedShort(count);
        w.writeBytes(records.toByteArray());
        w.writeInt(0);
        snac(out, new SnacPacket(0x13, 6, w.toByteArray()));
    }

    /** Sends an instant message (4,7, channel 1) from the named user. */
    void sendMessage(String from, String text) throws IOException {
        PacketWriter body = new PacketWriter();
        new MessageBody(text).writeTo(body);
        sendIcbm(from, 1, new Attribute(2, body.toByteArray()));
    }

    /** Sends a rendezvous record (4,7, channel 2) from the named user. */
    void sendRecord(String from, Record record) throws IOException {
        PacketWriter body = new PacketWriter();
        record.writeTo(body);
        sendIcbm(from, 2, new Attribute(5, body.toByteArray()));
    }

    private void sendIcbm(String from, int channel, Attribute data) throws IOException {
        PacketWriter w = new PacketWriter();
        w.writeLong(1);
        w.writeUnsignedShort(channel);
        w.writeByte(from.length());
        w.writeBytes(from.getBytes());
        w.writeUnsignedShort(0);
        w.writeUnsignedShort(0);
        data.writeTo(w);
        snac(out, new SnacPacket(4, 7, w.toByteArray()));
    }

    private void answerKeyRequest(OutputStream out, String name) throws IOException {
        EndianOutputStream w = new EndianOutputStream();
        if (users.contains(OptionsHolder.normalize(name))) {
            w.writeShortBytes(Long.toHexString(System.nanoTime()).getBytes());
            snac(out, new SnacPacket(0x17, 7, w.toByteArray()));
        } else {
            new Attribute(1, name).writeTo(w);
            new Attribute(8, (short) 1).writeTo(w);
            new Attribute(4, "unknown name").writeTo(w);
            snac(out, new SnacPacket(0x17, 3, w.toByteArray()));
        }
    }

    private synchronized void snac(OutputStream out, SnacPacket packet) throws IOException {
        EndianOutputStream w = new EndianOutputStream();
        packet.writeTo(w);
        frame(out, 2, w.toByteArray());
    }

    private void frame(OutputStream out, int channel, byte[] data) throws IOException {
        EndianOutputStream w = new EndianOutputStream();
        w.write(42);
        w.write(channel);
        w.writeShort(++sequence);
        w.writeShortBytes(data);
        out.write(w.toByteArray());
        out.flush();
    }

    void close() throws IOException {
        server.close();
    }
}
