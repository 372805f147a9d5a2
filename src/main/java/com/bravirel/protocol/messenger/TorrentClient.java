/*
 * Builds a ProtocolClient session either from an account or from a host and user pair. Each
 * builder sets state 10, copies the user name into label and the host with spaces removed into
 * name, then loads properties. The shorter overloads pass mode 0. save and saveAs forward to
 * sendStatus and sendFlagged, load always fails with an IOException, and getStatus3 reports the
 * inherited progress value.
 */
package com.bravirel.protocol.messenger;

import com.bravirel.contact.SessionAccount;
import com.bravirel.contact.ContactInfo;
import com.bravirel.dialog.InvalidArgumentException;
import com.bravirel.protocol2.EndianInputStream;
import com.bravirel.protocol.SessionListener;
import com.bravirel.codes.ProtocolClient;
import com.bravirel.utils.ConfigBase;

import java.io.IOException;

public final class TorrentClient
        extends ProtocolClient
        implements Session {
    /**
     * Static, so every instance shares it. Each constructor reads it once on entry, and the host
     * constructor sets it to 1 when it was 0 and EndianInputStream.bigEndian is set.
     */
    public static int initDepth;

    public TorrentClient(SessionListener listener, SessionAccount connection, ContactInfo info, int mode) {
        super(listener, connection, info, mode);
        int tmp = initDepth;
        setState3(10);
        // Construction returns only when check(2) holds and initDepth was 0 on entry; every other
        // path ends at the InvalidArgumentException below.
        if (check(2)) {
            label = getUserName();
            name = ConfigBase.removeSpaces(getHost2());
            loadProperties();
            if (tmp == 0) {
                return;
            }
            EndianInputStream.bigEndian = !EndianInputStream.bigEndian;
        }
        throw new InvalidArgumentException();
    }

    public TorrentClient(SessionListener listener, SessionAccount connection, ContactInfo info) {
        this(listener, connection, info, 0);
    }

    public TorrentClient(SessionListener listener, String host, String user, int mode) {
        super(listener, host, user, mode);
        int tmp = initDepth;
        setState3(10);
        // Same rule as the account constructor: only check(2) passing with initDepth 0 on entry
        // returns normally.
        if (check(2)) {
            label = user;
            name = ConfigBase.removeSpaces(host);
            loadProperties();
            if (tmp == 0) {
                if (EndianInputStream.bigEndian) {
                    tmp++;
                    initDepth = tmp;
                }
                return;
            }
        }
        throw new InvalidArgumentException();
    }

    public TorrentClient(SessionListener listener, String host, String user) {
        this(listener, host, user, 0);
    }

    public void load(String cachedFile) throws IOException {
        // Loading is not supported by this client: every call throws, whatever argument is passed.
        throw new IOException(xorDecode(""));
    }

    public void save() throws IOException {
        sendStatus();
    }

    public void saveAs(String recent, boolean writeText) throws IOException {
        sendFlagged(recent, writeText);
    }

    public int getStatus3() {
        return progress;
    }

    // Undoes the XOR masking applied to the string literals of this class.
    private static String xorDecode(String text) {
        // Each char is XORed with a key chosen by its index modulo 5, so index 7 (7 mod 5 is 2)
        // uses 15 and index 5 wraps back to 116.
        char[] chars = text.toCharArray();
        int count = chars.length;
        for (int i = 0; i < count; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 2;
                    break;
                default:
                    key = 53;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
