/*
 * Connects a DownloadTask's incoming direct connection and reports the outcome to the task's
 * listener. When the connection comes up, the listener hears of it, the rate from the owner's
 * record for the task's key is set on the task's storage, and the socket is then handed to that
 * storage.
 */
package com.bravirel.protocol2;

import com.bravirel.utils.SocketConnectionManager;
import com.bravirel.utils.ValueHolder;
import java.io.IOException;
import java.net.Socket;

public class DownloadConnector extends SocketConnectionManager {

    private final DownloadTask host;

    protected DownloadConnector(DownloadTask host) {
        this.host = host;
    }

    protected void onConnected(Socket socket, boolean secure) {
        this.host.listener.onConnected(new ValueHolder(this.host.self));
        // With no record for the key, the rate step is skipped and the storage keeps its rate.
        FileRecord tran = this.host.owner.findRecord(DownloadTask.getKey(this.host));
        if (tran != null) {
            DownloadTask.getStorage(this.host).setRate(tran.getRate());
        }
        try {
            DownloadTask.getStorage(this.host).attachSocket(socket);
        } catch (IOException e) {
            try { socket.close(); } catch (IOException ignored) { }
            onError(e, secure);
        }
    }

    protected void onError(IOException exception, boolean timeout) {
        ValueHolder data = new ValueHolder(this.host.self);
        // The exception is stored in the ValueHolder under the key that unscramble returns.
        data.put(unscramble(""), exception);
        this.host.listener.onError(data);
    }

    /**
     * Each character is XORed with one of five constant characters picked by its position mod 5,
     * so positions 0 and 5 use the same one; XOR undoes itself, so the same method both scrambles
     * and restores a string.
     */
    private static String unscramble(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ '\u007f');
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ ' ');
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ '\u0018');
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 'y');
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ '/');
                    break;
            }
        }
        return new String(chars);
    }
}
