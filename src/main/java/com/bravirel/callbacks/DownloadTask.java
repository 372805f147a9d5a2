package com.bravirel.callbacks;

import com.bravirel.protocol.AccountSession;
import com.bravirel.protocol.files.TransferListener;
import com.bravirel.protocol.transfer.AbstractTransfer;

/**
 * A transfer of the ICQ back end; its state changes (StateCallback) go to its
 * listeners.
 */
public abstract class DownloadTask extends AbstractTransfer {
    // Always false; read by the obfuscated control flow.
    public static boolean flagEnabled;

    protected DownloadTask(AccountSession session, String name, long size, int count, boolean outgoing) {
        super(session, name, size, count, outgoing);
    }

    // Accessors for the callbacks of this package.
    static TransferListener getOpenListener(DownloadTask task) {
        return task.listener;
    }

    static TransferListener getStartListener(DownloadTask task) {
        return task.listener;
    }

    static TransferListener getProgressListener(DownloadTask task) {
        return task.listener;
    }

    static TransferListener getCompleteListener(DownloadTask task) {
        return task.listener;
    }

    static TransferListener getErrorListener(DownloadTask task) {
        return task.listener;
    }

    static TransferListener getCancelListener(DownloadTask task) {
        return task.listener;
    }

    static TransferListener getPauseListener(DownloadTask task) {
        return task.listener;
    }

    static TransferListener getResumeListener(DownloadTask task) {
        return task.listener;
    }
}
