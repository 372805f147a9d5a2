package com.bravirel.ui;

import com.bravirel.protocol.transfer.TransferEvent;
import com.bravirel.protocol.transfer.TransferListener;
import com.bravirel.protocol.transfer.TransferTask;

public class ItemOpenListener implements TransferListener {
    private final DatabaseNode panel;

    protected ItemOpenListener(DatabaseNode panel) {
        this.panel = panel;
    }

    public void onTransferEvent(TransferEvent event) {
        TransferTask task = event.getTask();
        FileInfoDialog dialog = new FileInfoDialog(panel,
                task.getDescription(), task);
        DatabaseNode.getActiveDialogs(panel).add(dialog);
        SwingUtils.centerOnScreen(dialog);
        dialog.show();
    }
}
