package com.bravirel.ui;

import java.awt.Color;

import javax.swing.UIManager;

public class LoadingController {
    private static Color selectionColor = UIManager
            .getColor(unscramble(""));

    public synchronized boolean isRunning() {
        return running;
    }

    public synchronized void setRunning(boolean running) {
        this.running = running;
    }

    private boolean running;

    private Settings items[];

    private ActionCard widgets[];

    private ProgressDialog progressDialog;

    private Thread updater;

    public void showItems(Settings items[]) {
        boolean skipChecks = MainWindow.skipChecks;

        this.items = items;
        if (items.length > 0) {
            progressDialog = new ProgressDialog(MainWindow.mainFrame);
            progressDialog.setTitle(unscramble(""));
            widgets = new ActionCard[items.length];
            for (int i = 0; i < items.length; ++i) {
                Settings item = items[i];
                ProtocolProfile profile = ProfileRegistry
                        .getProfile(item.getId());
                ActionCard card = new ActionCard(item.getKey(),
                        profile.directory, ImageLoader.loadIcon(profile.root));
                card.getButton().addActionListener(new RetryListener(
                        this, item));
                widgets[i] = card;
                progressDialog.addItem(card);
                if (skipChecks) {
                    break;
                }
            }
            progressDialog.getProgressBar().setMinimum(0);
            progressDialog.getProgressBar().setMaximum(items.length);
            progressDialog.getProgressBar().setValue(0);
            progressDialog.pack();
            progressDialog.setSize(progressDialog.getWidth() * 2,
                    progressDialog.getHeight());
            SwingUtils.centerOnScreen(progressDialog);
            setRunning(false);
            updater = new ScanWorker(this, null);
            updater.start();
            progressDialog.show();
            setRunning(true);
            for (int i = 0; i < items.length; ++i) {
                Settings item = items[i];
                DatabaseNode database = MainWindow.rootNode.getNodeFor(
                        item.getId(), item.getKey());
                if (database != null && database.getLoading()) {
                    database.close();
                }
                if (skipChecks) {
                    break;
                }
            }
        }
    }

    static Settings[] getItems(LoadingController controller) {
        return controller.items;
    }

    static ActionCard[] getWidgets(LoadingController controller) {
        return controller.widgets;
    }

    static Color getSelectionColor() {
        return selectionColor;
    }

    static ProgressDialog getProgressDialog(LoadingController controller) {
        return controller.progressDialog;
    }

    private static String unscramble(String s) {
         char chars[] = s.toCharArray();
         int n = chars.length;
         for (int i = 0; i < n; ++i) {
              chars[i] ^= (new int []{0x29, 0x53, 0xC, 0x4, 0x10,
              }[i % 5]);
         }
         return new String(chars);
    }

}
