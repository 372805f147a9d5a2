/*
 * Relays sign-on lifecycle callbacks to the listener of one SeedingFile under different names:
 * start goes to onStart, completion to onResume, and an error to onPause carrying the exception
 * from the holder. Each call wraps the session in a new ErrorEvent, and nothing flows back from
 * the listener.
 */
package com.bravirel.session.handlers;

import com.bravirel.protocol.transfer.ErrorEvent;
import com.bravirel.protocol2.NoOpLifecycleListener;
import com.bravirel.utils.ValueHolder;

public class LoginHandler extends NoOpLifecycleListener
{
    private final SeedingFile session;
    
    protected LoginHandler(final SeedingFile session) {
        super();
        this.session = session;
    }
    
    public void onError(final ValueHolder valueHolder) {
        final ErrorEvent event = new ErrorEvent(this.session);
        // The cast to Exception throws ClassCastException if the holder keeps another type under
        // that key; a successful cast sends the error to onPause, not onError.
        event.setError((Exception)valueHolder.get(decode("")));
        SeedingFile.getListener(this.session).onPause(event);
    }
    
    public void onStart(final ValueHolder valueHolder) {
        SeedingFile.getListener(this.session).onStart(new ErrorEvent(this.session));
    }
    
    public void onComplete(final ValueHolder valueHolder) {
        SeedingFile.getListener(this.session).onResume(new ErrorEvent(this.session));
    }
    
    // Reverses the XOR obfuscation applied to string literals.
    private static String decode(final String s) {
        final char[] charArray = s.toCharArray();
        int n = 0;
        for (int length = charArray.length, i = 0; i < length; ++i) {
            // XOR values cycle by position modulo 5, and the same pass applied twice restores the
            // original characters.
            switch (i % 5) {
                case 0: {
                    n = 79;
                    break;
                }
                case 1: {
                    n = 45;
                    break;
                }
                case 2: {
                    n = 38;
                    break;
                }
                case 3: {
                    n = 111;
                    break;
                }
                default: {
                    n = 41;
                    break;
                }
            }
            final int n2 = i;
            charArray[n2] ^= (char)n;
        }
        return new String(charArray);
    }
}
