package com.bravirel.ui;

import java.awt.EventQueue;

/**
 *  Follows the sign-on of the accounts a <code>LoadingController</code>
 *  shows, one after the other: marks the one signing on, moves the bar on
 *  when it is done and hides the dialog after the last one. It stops early
 *  once the dialog is closed.
 */
class ScanWorker extends Thread {
    private final LoadingController scanner;

    ScanWorker(LoadingController scanner, Object marker) {
        this.scanner = scanner;
        setDaemon(true);
    }

    public void run() {
        Settings[] items = LoadingController.getItems(scanner);
        ActionCard[] widgets = LoadingController.getWidgets(scanner);
        final ProgressDialog dialog = LoadingController.getProgressDialog(scanner);
        for (int i = 0; i < items.length && !scanner.isRunning(); ++i) {
            if (widgets[i] == null) {
                continue;
            }
            EventQueue.invokeLater(new ProgressItemUpdater(this, widgets[i]));
            try {
                while (!scanner.isRunning() && isLoading(items[i])) {
                    Thread.sleep(200);
                }
            } catch (InterruptedException e) {
                return;
            }
            final int done = i + 1;
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    dialog.getProgressBar().setValue(done);
                }
            });
        }
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                dialog.setVisible(false);
            }
        });
    }

    private static boolean isLoading(Settings item) {
        DatabaseNode database = MainWindow.rootNode.getNodeFor(item.getId(), item.getKey());
        return database != null && database.getLoading();
    }

    static LoadingController getScanner(ScanWorker worker) {
        return worker.scanner;
    }
}
