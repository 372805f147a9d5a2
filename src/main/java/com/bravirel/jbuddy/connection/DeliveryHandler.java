/*
 * Forwards start, stop and failure callbacks for a SegmentedDownload to that download's delivery
 * listeners, wrapping each in a fresh ClientEvent whose source is the download. A failure event
 * carries the exception stored in the callback's ValueHolder under a decoded key. onSuccess is not
 * overridden, so success keeps the inherited behaviour.
 */
package com.bravirel.jbuddy.connection;

import com.bravirel.jbuddy.event.ClientEvent;
import com.bravirel.utils.ValueHolder;

public class DeliveryHandler extends NullListener {

    /**
     * Lookup key for the failure's exception in the ValueHolder given to onFailure.
     */
    private static final String EXCEPTION_KEY = decode("");

    /**
     * Every event built here uses this download as its source, not the ValueHolder argument.
     */
    private final SegmentedDownload download;

    protected DeliveryHandler(SegmentedDownload download) {
        this.download = download;
    }

    public void onStart(ValueHolder client) {
        SegmentedDownload.getDeliveryStartListener(this.download).deliveryStarted(new ClientEvent(this.download));
    }

    public void onStop(ValueHolder client) {
        SegmentedDownload.getDeliveryStopListener(this.download).deliveryStopped(new ClientEvent(this.download));
    }

    public void onFailure(ValueHolder client) {
        ClientEvent clientEvent = new ClientEvent(this.download);
        // The stored value must be an Exception or this cast throws ClassCastException, and the
        // failure listener is never reached.
        clientEvent.setException((Exception) client.get(EXCEPTION_KEY));
        SegmentedDownload.getDeliveryFailureListener(this.download).deliveryFailed(clientEvent);
    }

    // Strings are stored XOR-encoded and decoded once at class load.
    private static String decode(String encoded) {
        // Character i is XORed with the key for i % 5; the five keys cycle, so index 12 reuses the
        // case-2 key.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 58;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
