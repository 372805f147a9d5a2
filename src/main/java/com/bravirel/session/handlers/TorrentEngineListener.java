/*
 * Relays session callbacks to a TorrentEngine through its static accessors. Raw packets go to the
 * engine's task queue under the lock on its pending set, and that set is cleared on a read failure
 * or on any control packet. Receipts and entry updates become engine events; opening a session
 * first re-applies the current status if a reconnect was pending; data received on a connection
 * whose config equals NAMESPACE_X500 becomes a partial download announced to the engine's handle.
 */
package com.bravirel.session.handlers;

import com.bravirel.protocol2.AccountInfo;
import com.bravirel.protocol2.OscarSession;
import com.bravirel.protocol2.PeerConnection;
import com.bravirel.protocol2.FeatureFlags;
import com.bravirel.protocol2.FileListing;
import com.bravirel.protocol2.MessageBody;
import com.bravirel.protocol2.MessageSink;
import com.bravirel.protocol2.MimeText;
import com.bravirel.protocol2.Uuid;
import com.bravirel.protocol.handler.ProtocolListener;
import com.bravirel.protocol.transfer.TransferEvent;
import com.bravirel.utils.ConfigBase;
import com.bravirel.utils.ValueHolder;

import java.io.IOException;

public class TorrentEngineListener
        extends ProtocolListener {
    private final TorrentEngine engine;

    protected TorrentEngineListener(TorrentEngine engine) {
        super(engine);
        this.engine = engine;
    }

    public void onRawPacket(OscarSession contact, String handleName, int handlerId, byte[] data) {
        // Holds the pending set's lock so queue input and the clearing in onControlPacket do not
        // interleave.
        synchronized (TorrentEngine.getPending(engine)) {
            try {
                TorrentEngine.getTaskQueue(engine).receive(handleName, handlerId, data);
            } catch (IOException exc) {
                // If the queue fails on the data, the pending set is cleared and the IOException
                // goes no further.
                TorrentEngine.getPending(engine).clear();
            }
        }
    }

    public void onControlPacket(OscarSession contact, MessageSink stream) {
        synchronized (TorrentEngine.getPending(engine)) {
            TorrentEngine.getPending(engine).clear();
        }
    }

    public void onReceipt(OscarSession contact, AccountInfo info, MimeText token) {
        String name = info.getRawName();
        // Event code 20 carries the sender's raw name and the token's looked-up value.
        TorrentEngine.sendEvent(engine, 20, name, token.lookupValue());
    }

    public void onEntryUpdated(OscarSession contact, AccountInfo info, MessageBody body, FeatureFlags flags) {
        String name = info.getRawName();
        String message = body.getText();
        // Secure messages are sent as event 2 and all others as event 0.
        boolean secure = flags.isSecure();
        if (engine.isConnected2()) {
            // While isConnected2 holds, the text passes through ConfigBase.capitalizeKeywords
            // first.
            message = ConfigBase.capitalizeKeywords(message);
        }
        TorrentEngine.sendEvent(engine, secure ? 2 : 0, name, message);
    }

    public void onOpened(OscarSession contact) {
        synchronized (engine) {
            // The flag is cleared before the status call, so a failing call is not retried on the
            // next open.
            if (TorrentEngine.isReconnectPending(engine)) {
                TorrentEngine.setReconnectPending(engine, false);
                try {
                    engine.canSetStatus(engine.getStatus());
                } catch (IOException exc) {
                }
            }
        }
        // The superclass runs after the status step and before the engine's own open handler.
        super.onOpened(contact);
        TorrentEngine.handleOpened(engine, contact);
    }

    public void onDataReceived(ValueHolder holder) {
        PeerConnection connection = (PeerConnection) holder.get(xorDecode(""));
        if (connection.getConfig().equals(Uuid.NAMESPACE_X500)) {
            byte[] byteArray = connection.getPeerKey();
            // Without a peer key nothing is announced; an IOException while building the download
            // is swallowed, so no transfer event is sent either.
            if (byteArray != null) {
                try {
                    FileListing fileListing = new FileListing(connection.getLocalName(), byteArray);
                    // Name, total size and file count come from the listing built from the
                    // connection's local name and the peer key.
                    PartialDownload partialDownload = new PartialDownload(engine, connection, fileListing.getName(),
                            fileListing.getTotalSize(), fileListing.getFileCount());
                    partialDownload.setAlias(ConfigBase.capitalizeKeywords(connection.getRemoteName()));
                    TransferEvent transferEvent = new TransferEvent(engine, partialDownload);
                    TorrentEngine.getHandle(engine).onTransferEvent(transferEvent);
                } catch (IOException exc) {
                }
            }
        }
    }

    // Undoes the XOR masking applied to the string literals of this class.
    private static String xorDecode(String text) {
        char[] chars = text.toCharArray();
        int count = chars.length;
        for (int i = 0; i < count; i++) {
            int key;
            // The key cycles 43, 24, 59, 116, 95 by position modulo 5, and XOR with the same key
            // twice restores each character.
            switch (i % 5) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 116;
                    break;
                default:
                    key = 95;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
