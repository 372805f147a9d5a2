/*
 * Forwards the lifecycle callbacks of one PartialDownload's PeerFileReceiver to that download's
 * transfer listener, wrapping the download in a new ErrorEvent for each callback. A start is
 * passed on as onStart, a completion as onResume, and an error as onPause with the exception from
 * the callback's value holder attached to the event.
 */
package com.bravirel.session.handlers;

import com.bravirel.protocol2.NoOpLifecycleListener;
import com.bravirel.protocol.transfer.ErrorEvent;
import com.bravirel.utils.ValueHolder;

public class FileListener
        extends NoOpLifecycleListener {
    private final PartialDownload partial;

    protected FileListener(PartialDownload partial) {
        this.partial = partial;
    }

    public void onStart(ValueHolder holder) {
        PartialDownload.getListener(partial).onStart(new ErrorEvent(partial));
    }

    public void onComplete(ValueHolder holder) {
        PartialDownload.getListener(partial).onResume(new ErrorEvent(partial));
    }

    public void onError(ValueHolder holder) {
        ErrorEvent event =
                new ErrorEvent(partial);
        // The holder value is cast to Exception, so a value of any other type throws
        // ClassCastException here before the listener is told of the error.
        event.setError((Exception) holder.get(xorDecode("")));
        PartialDownload.getListener(partial).onPause(event);
    }

    // Undoes the XOR masking applied to the string literals of this class.
    private static String xorDecode(String text) {
        // Keys repeat every five chars, so index 3 and index 8 both use 101.
        char[] chars = text.toCharArray();
        int count = chars.length;
        for (int i = 0; i < count; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 118;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 85;
                    break;
                case 3:
                    key = 101;
                    break;
                default:
                    key = 15;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
