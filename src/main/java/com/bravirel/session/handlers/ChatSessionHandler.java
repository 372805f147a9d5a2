/*
 * Turns connection lifecycle callbacks into calls on the listener held by one SeedingFile,
 * wrapping the session in a fresh ErrorEvent each time. Connecting maps to onOpen, aborting to
 * onCancel, and errors to onError with the exception taken from the callback's holder. On connect,
 * the session's sender is bound to the connection's socket before onComplete fires; a disconnect
 * starts the sender.
 */
package com.bravirel.session.handlers;

import com.bravirel.protocol.transfer.ErrorEvent;
import com.bravirel.protocol2.EventAdapter;
import com.bravirel.utils.ValueHolder;

import java.io.IOException;

public class ChatSessionHandler extends EventAdapter
{
    private final SeedingFile session;
    
    protected ChatSessionHandler(final SeedingFile session) {
        super();
        this.session = session;
    }
    
    public void onConnecting(final ValueHolder valueHolder) {
        SeedingFile.getListener(this.session).onOpen(new ErrorEvent(this.session));
    }
    
    public void onConnected(final ValueHolder valueHolder) {
        try {
            // If fetching or attaching the socket throws IOException, the failure goes to onError,
            // and the return keeps onComplete from also firing.
            SeedingFile.getSender(this.session).attachSocket(SeedingFile.getConnection(this.session).getSocket());
        }
        catch (IOException ex) {
            final ErrorEvent event = new ErrorEvent(this.session);
            event.setError(ex);
            SeedingFile.getListener(this.session).onError(event);
            return;
        }
        SeedingFile.getListener(this.session).onComplete(new ErrorEvent(this.session));
    }
    
    public void onError(final ValueHolder valueHolder) {
        final ErrorEvent event = new ErrorEvent(this.session);
        // The holder's entry is cast to Exception; a value of another type throws
        // ClassCastException here, before the listener hears anything.
        event.setError((Exception)valueHolder.get(decode("")));
        SeedingFile.getListener(this.session).onError(event);
    }
    
    public void onAborted(final ValueHolder valueHolder) {
        SeedingFile.getListener(this.session).onCancel(new ErrorEvent(this.session));
    }
    
    public void onDisconnected(final ValueHolder valueHolder) {
        try {
            SeedingFile.getSender(this.session).start();
        }
        catch (IOException ex) {}
    }
    
    // Reverses the XOR obfuscation applied to string literals.
    private static String decode(final String s) {
        final char[] charArray = s.toCharArray();
        int n = 0;
        for (int length = charArray.length, i = 0; i < length; ++i) {
            // Each character is XORed with one of five fixed values chosen by its position modulo
            // 5, so positions 0 and 5 share a value; because XOR undoes itself, running the same
            // pass twice returns the input.
            switch (i % 5) {
                case 0: {
                    n = 65;
                    break;
                }
                case 1: {
                    n = 110;
                    break;
                }
                case 2: {
                    n = 119;
                    break;
                }
                case 3: {
                    n = 67;
                    break;
                }
                default: {
                    n = 117;
                    break;
                }
            }
            final int n2 = i;
            charArray[n2] ^= (char)n;
        }
        return new String(charArray);
    }
}
