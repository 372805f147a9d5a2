/*
 * IOException subtype with an optional message, so handlers that catch IOException also catch it.
 */
package com.bravirel.protocol2;

import java.io.IOException;

public class ProtocolException extends IOException {

    public ProtocolException(String msg) {
        super(msg);
    }

    public ProtocolException() {
        super();
    }
}
