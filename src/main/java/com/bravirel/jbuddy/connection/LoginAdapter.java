/*
 * Maps socket open, pause and end events onto a ManagedTransfer's opened, message and finished
 * notifications.
 */
package com.bravirel.jbuddy.connection;

import com.bravirel.net.transport.socket.SocketEvent;
import com.bravirel.net.transport.socket.listener.SocketAdapter;

class LoginAdapter
        extends SocketAdapter {

    private final ManagedTransfer transfer;

    private LoginAdapter(ManagedTransfer transfer) {
        this.transfer = transfer;
    }

    public void onOpen(SocketEvent event) {
        ManagedTransfer.fireOpened(transfer);
    }

    public void onPause(SocketEvent event) {
        ManagedTransfer.fireMessage(transfer, "");
    }

    public void onEnd(SocketEvent event) {
        // The active flag is cleared before the finished notification, so listeners already see
        // the transfer as inactive.
        transfer.active = false;
        ManagedTransfer.fireFinished(transfer);
    }

    LoginAdapter(ManagedTransfer transfer, AccessTagFour tag) {
        this(transfer);
    }
}
