/*
 * Forwards start, stop and failure callbacks for a FileDownload to that download's delivery
 * listeners, each time wrapping the call in a new ClientEvent whose source is the download. A
 * failure takes its exception from the callback's ValueHolder under a decoded key. onSuccess is
 * not overridden here, so success keeps the inherited behaviour.
 */
package com.bravirel.jbuddy.connection;

import com.bravirel.jbuddy.event.ClientEvent;
import com.bravirel.utils.ValueHolder;

public class RetryHandler extends NullListener {

    /**
     * Key under which onFailure finds the failure's exception in its ValueHolder.
     */
    private static final String EXCEPTION_KEY = decode("");

    /**
     * Source of every event this handler builds; the ValueHolder argument is only read in
     * onFailure.
     */
    private final FileDownload download;

    protected RetryHandler(FileDownload download) {
        this.download = download;
    }

    public void onStart(ValueHolder client) {
        FileDownload.getDeliveryStartListener(this.download).deliveryStarted(new ClientEvent(this.download));
    }

    public void onStop(ValueHolder client) {
        FileDownload.getDeliveryStopListener(this.download).deliveryStopped(new ClientEvent(this.download));
    }

    public void onFailure(ValueHolder client) {
        ClientEvent clientEvent = new ClientEvent(this.download);
        // A stored value that is not an Exception makes this cast throw ClassCastException before
        // the delivery failure listener is called.
        clientEvent.setException((Exception) client.get(EXCEPTION_KEY));
        FileDownload.getDeliveryFailureListener(this.download).deliveryFailed(clientEvent);
    }

    // Strings are stored XOR-encoded and decoded once at class load.
    private static String decode(String encoded) {
        // Character i is XORed with the key for i % 5; for example index 3 and index 8 share the
        // case-3 key.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 57;
                    break;
                default:
                    key = 55;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
