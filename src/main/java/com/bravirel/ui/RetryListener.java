package com.bravirel.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *  The button of an account in the sign-on dialog: signs the account on
 *  again when its sign-on ended without a connection.
 */
class RetryListener implements ActionListener {
    private final LoadingController controller;
    private final Settings item;

    RetryListener(LoadingController controller, Settings item) {
        this.controller = controller;
        this.item = item;
    }

    public void actionPerformed(ActionEvent event) {
        DatabaseNode database = MainWindow.rootNode.getNodeFor(item.getId(), item.getKey());
        if (!controller.isRunning() && database != null && !database.getLoading()
                && !database.getDatabase().isConnected()) {
            database.open();
        }
    }
}
