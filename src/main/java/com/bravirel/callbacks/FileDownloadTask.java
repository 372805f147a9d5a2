/*
 * Wraps one incoming offer from the network layer as a transfer of the ICQ back end. The
 * constructor copies the offer's name, size, file count and sender, marks the transfer as not
 * outgoing, and registers a StateCallback for this task as the offer's listener; updateProgress
 * passes a port range to the offer.
 */
package com.bravirel.callbacks;

import com.bravirel.net.core.IncomingTransfer;

import java.io.File;

/**
 * A file a contact offers to the ICQ back end.
 */
public class FileDownloadTask extends DownloadTask {
    private final IncomingTransfer transfer;

    public FileDownloadTask(DownloadManager manager, IncomingTransfer transfer) {
        super(manager, transfer.getName(), transfer.getSize(), transfer.getFileCount(), false);
        this.transfer = transfer;
        setAlias(transfer.getSender());
        transfer.setListener(new StateCallback(this));
    }

    // The ports the transfer may be taken on.
    public void updateProgress(int min, int max) {
        transfer.setPortRange(min, max);
    }

    public File getFile() {
        return new File(getDirectory(), getName2());
    }

    public long getDate() {
        return 0;
    }

    public long getEnd() {
        return getSize();
    }

    public String getUrl() {
        return getSession().getUserId();
    }

    public String getDescription() {
        return transfer.getDescription();
    }

    public boolean isActive() {
        return false;
    }
}
