/*
 * Turns lifecycle callbacks into ClientEvent notifications on the listeners that FileDownload
 * exposes for one download. Start and stop are forwarded directly. On success the handler first
 * copies the input's header and then its body to the output, and reports success only if both
 * writes complete. An IOException during the copy becomes a failure event carrying that exception.
 * Failures raised by the caller take their exception from the ValueHolder; the other callbacks
 * ignore their argument.
 */
package com.bravirel.jbuddy.connection;

import com.bravirel.jbuddy.event.ClientEvent;
import com.bravirel.utils.ValueHolder;
import java.io.IOException;

public class ClientHandler extends NullListener {

    /**
     * Lookup key for the failure's exception in the ValueHolder handed to onFailure.
     */
    private static final String EXCEPTION_KEY = decode("");

    /**
     * The download whose listeners, input and output every callback uses, regardless of the
     * ValueHolder passed in.
     */
    private final FileDownload client;

    protected ClientHandler(FileDownload client) {
        this.client = client;
    }

    public void onStart(ValueHolder client) {
        FileDownload.getStartListener(this.client).clientStarted(new ClientEvent(this.client));
    }

    public void onStop(ValueHolder client) {
        FileDownload.getStopListener(this.client).clientStopped(new ClientEvent(this.client));
    }

    public void onSuccess(ValueHolder client) {
        try {
            // Header is written before body so the output receives them in stream order; an
            // IOException on the header skips the body write entirely.
            FileDownload.getOutput(this.client).write(FileDownload.getInput(this.client).readHeader());
            FileDownload.getOutput(this.client).write(FileDownload.getInput(this.client).readBody());
        } catch (IOException e) {
            e.printStackTrace();
            ClientEvent clientEvent = new ClientEvent(this.client);
            clientEvent.setException(e);
            FileDownload.getFailureListener(this.client).clientFailed(clientEvent);
            // Returning here keeps the success listener from firing after a failed copy.
            return;
        }
        FileDownload.getSuccessListener(this.client).clientSucceeded(new ClientEvent(this.client));
    }

    public void onFailure(ValueHolder client) {
        ClientEvent clientEvent = new ClientEvent(this.client);
        // A value stored under EXCEPTION_KEY that is not an Exception makes this cast throw
        // ClassCastException before any listener is called.
        clientEvent.setException((Exception) client.get(EXCEPTION_KEY));
        FileDownload.getFailureListener(this.client).clientFailed(clientEvent);
    }

    // Strings are stored XOR-encoded and decoded once at class load.
    private static String decode(String encoded) {
        // Each character is XORed with one of five keys chosen by its index modulo 5, so the key
        // sequence repeats every five characters; for example index 7 takes the case-2 key. XOR is
        // its own inverse, so the same routine both encodes and decodes.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 38;
                    break;
                default:
                    key = 39;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning lets equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
