package com.bravirel.protocol2;

import java.util.ArrayList;
import java.util.List;

/**
 * The ICQ session: an OSCAR session whose buddy list also holds the ignore,
 * deny and permit entries, with the ICQ requests (family 0x15) on top. Its
 * events go to one NoOpListener.
 */
public class DocumentStore extends OscarSession {
    private NoOpListener listener = new NoOpListener();
    private final BaseChannel icqChannel;
    private final List metadata = new ArrayList();
    private int sequence;

    public DocumentStore(String userName, String password) {
        super(userName, password);
        icqChannel = new BaseChannel(this, 0x15, 1, 0x110, 0x47c) {
        };
        addListener(new NullSessionListener() {
            public void onEntryUpdated(OscarSession connection, AccountInfo sender, MessageBody body, FeatureFlags flags) {
                listener.sendRequest(DocumentStore.this, sender, body, flags);
            }
        });
    }

    public void setListener(NoOpListener listener) {
        this.listener = listener;
    }

    TableBuilder createOutbox() {
        return new FullTableBuilder();
    }

    public RootNode getRoot() throws ProtocolException {
        return getOutbox().getRoot();
    }

    /** This account's ICQ number. */
    public int getStoreId() {
        return Integer.parseInt(encodeString(getUserName()));
    }

    /** Asks the server to drop the offline messages it has handed over. */
    public void acknowledgeBatch() throws ProtocolException {
        ensureConnected();
        sendIcqRequest(0x3e);
    }

    public void addMetadata(MetadataElement element) throws ProtocolException {
        ensureConnected();
        synchronized (metadata) {
            metadata.add(element);
        }
    }

    // An ICQ request: TLV 1 holding the little-endian length, number, command
    // and sequence.
    private void sendIcqRequest(int command) {
        byte[] data = new byte[10];
        putLittle(data, 0, 8, 2);
        putLittle(data, 2, getStoreId(), 4);
        putLittle(data, 6, command, 2);
        synchronized (this) {
            putLittle(data, 8, ++sequence, 2);
        }
        PacketWriter w = new PacketWriter();
        new Attribute(1, data).writeTo(w);
        icqChannel.sendBytes(2, w.toByteArray());
    }

    private static void putLittle(byte[] data, int offset, int value, int length) {
        for (int i = 0; i < length; i++) {
            data[offset + i] = (byte) (value >>> (8 * i));
        }
    }
}
