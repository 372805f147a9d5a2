/*
 * Wraps one AccFileXferSession and keeps the latest AccFileXfer that the SDK callbacks hand over,
 * telling the client's listener when the transfer completes.
 */
package com.bravirel.jbuddy.buddyaction;

import com.aol.acc.AccException;
import com.aol.acc.AccFileXfer;
import com.aol.acc.AccFileXferSession;
import com.aol.acc.AccResult;

/**
 * One file transfer of a client, sent or received.
 */
public class TransferHandler {
    final Client client;
    final AccFileXferSession session;
    AccFileXfer file;

    TransferHandler(Client client, AccFileXferSession session) {
        this.client = client;
        this.session = session;
    }

    void onNewTransfer(AccFileXfer file) throws AccException {
        this.file = file;
    }

    void onTransferProgress(AccFileXfer file) throws AccException {
        this.file = file;
    }

    void onTransferComplete(AccFileXfer file, AccResult result) throws AccException {
        this.file = file;
        // The file is stored first, so the listener sees the file passed with the completion
        // callback.
        client.listener.fileDone(client, this, result);
    }
}
