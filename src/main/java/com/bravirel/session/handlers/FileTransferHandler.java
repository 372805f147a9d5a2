/*
 * Forwards transfer lifecycle callbacks to the listener of one PartialDownload, each wrapped in a
 * new ErrorEvent for that session. Stopping maps to onCancel and errors map to onError. A connect
 * binds the session's receiver to the connection's socket and then reports onComplete; a
 * disconnect starts the receiver. Both socket steps report any IOException through onError.
 */
package com.bravirel.session.handlers;

import com.bravirel.protocol.transfer.ErrorEvent;
import com.bravirel.protocol2.EventAdapter;
import com.bravirel.utils.ValueHolder;

import java.io.IOException;

public class FileTransferHandler extends EventAdapter
{
    private final PartialDownload session;
    
    protected FileTransferHandler(final PartialDownload session) {
        super();
        this.session = session;
    }
    
    public void onStopping(final ValueHolder valueHolder) {
        PartialDownload.getListener(this.session).onCancel(new ErrorEvent(this.session));
    }
    
    public void onConnected(final ValueHolder valueHolder) {
        try {
            // On IOException the failure is reported, and the early return prevents a following
            // onComplete for the same connect.
            PartialDownload.getReceiver(this.session).attachSocket(PartialDownload.getConnection(this.session).getSocket());
        }
        catch (IOException ex) {
            final ErrorEvent event = new ErrorEvent(this.session);
            event.setError(ex);
            PartialDownload.getListener(this.session).onError(event);
            return;
        }
        PartialDownload.getListener(this.session).onComplete(new ErrorEvent(this.session));
    }
    
    public void onError(final ValueHolder valueHolder) {
        final ErrorEvent event = new ErrorEvent(this.session);
        // Casting the held value to Exception fails with ClassCastException if the holder stores
        // another type under that key.
        event.setError((Exception)valueHolder.get(decode("")));
        PartialDownload.getListener(this.session).onError(event);
    }
    
    public void onDisconnected(final ValueHolder valueHolder) {
        try {
            // A failure to start the receiver is reported through onError only; no cancel or
            // completion call follows it.
            PartialDownload.getReceiver(this.session).start();
        }
        catch (IOException ex) {
            final ErrorEvent event = new ErrorEvent(this.session);
            event.setError(ex);
            PartialDownload.getListener(this.session).onError(event);
        }
    }
    
    // Reverses the XOR obfuscation applied to string literals.
    private static String decode(final String s) {
        final char[] charArray = s.toCharArray();
        int n = 0;
        for (int length = charArray.length, i = 0; i < length; ++i) {
            // The XOR value cycles with period five by character position, so applying this pass
            // twice gives back the original characters.
            switch (i % 5) {
                case 0: {
                    n = 91;
                    break;
                }
                case 1: {
                    n = 70;
                    break;
                }
                case 2: {
                    n = 126;
                    break;
                }
                case 3: {
                    n = 76;
                    break;
                }
                default: {
                    n = 22;
                    break;
                }
            }
            final int n2 = i;
            charArray[n2] ^= (char)n;
        }
        return new String(charArray);
    }
}
