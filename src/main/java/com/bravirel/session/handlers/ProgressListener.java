/*
 * Turns SecureConnection channel events into engine notifications, type 99 for joins and messages
 * and type 98 for value changes. Join callbacks report only non-zero result codes, formatted by
 * TorrentEngine's torrent or peer status text. Every received message is reported through the file
 * status text with its source URI. onValueChanged builds a text from the contact name, the
 * remaining amount and the threshold, and sends it attributed to the contact.
 */
package com.bravirel.session.handlers;

import com.bravirel.protocol2.AccountInfo;
import com.bravirel.protocol2.Channel;
import com.bravirel.protocol2.Context;
import com.bravirel.protocol2.Group;
import com.bravirel.protocol2.RoomMessage;
import com.bravirel.protocol2.NoOpChannelListener;
import com.bravirel.protocol2.SecureConnection;

public class ProgressListener
        extends NoOpChannelListener {
    private final TorrentEngine engine;

    protected ProgressListener(TorrentEngine engine) {
        this.engine = engine;
    }

    public void onChannelJoined(SecureConnection connection, Channel channel, Context context) {
        int code = context.getCode();
        // A zero code posts nothing; any other code posts the formatted text with the channel
        // name.
        if (code != 0) {
            String message = TorrentEngine.torrentStatusText(code, channel.getName());
            TorrentEngine.postEvent(engine, 99, message);
        }
    }

    public void onGroupJoined(SecureConnection connection, Group group, Context context) {
        int code = context.getCode();
        if (code != 0) {
            String message = TorrentEngine.peerStatusText(code, group.getName());
            TorrentEngine.postEvent(engine, 99, message);
        }
    }

    public void onMessageReceived(SecureConnection connection, String sourceURI, boolean async, RoomMessage message) {
        // Unlike the join callbacks, messages are reported whatever their code, including 0.
        String name = TorrentEngine.fileStatusText(message.getCode(), sourceURI);
        TorrentEngine.postEvent(engine, 99, name);
    }

    public void onValueChanged(SecureConnection connection, AccountInfo contact, float value) {
        // Zero or negative values send nothing.
        if (value > 0.0F) {
            // With a null contact the event's sender becomes an empty name, while the text below
            // uses a separate decoded placeholder instead.
            String timestamp = contact == null ? "" : contact.getRawName();
            StringBuffer buffer = new StringBuffer();
            float threshold = connection.getThreshold();
            buffer.append(xorDecode(""));
            buffer.append(contact == null ? xorDecode("") : contact.getRawName());
            buffer.append(xorDecode(""));
            // Appends the rounded remainder, e.g. threshold 100.0 and value 37.4 give 62.6,
            // appended as 63, followed by the threshold appended as 100.
            buffer.append(Math.round(threshold - value));
            buffer.append(xorDecode(""));
            buffer.append(Math.round(threshold));
            buffer.append(xorDecode(""));
            TorrentEngine.sendEvent(engine, 98, timestamp, buffer.toString());
        }
    }

    // Undoes the XOR masking applied to the string literals of this class.
    private static String xorDecode(String text) {
        // Index 4 uses key 45 and index 6 (6 mod 5 is 1) uses 69.
        char[] chars = text.toCharArray();
        int count = chars.length;
        for (int i = 0; i < count; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 45;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
