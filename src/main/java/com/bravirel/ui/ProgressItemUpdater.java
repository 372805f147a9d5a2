package com.bravirel.ui;

class ProgressItemUpdater implements Runnable {
    ProgressItemUpdater(ScanWorker worker, ActionCard widget) {
        this.worker = worker;
        this.widget = widget;
    }

    public void run() {
        if (LoadingController.getItems(ScanWorker.getScanner(worker)).length > 1) {
            widget.setBackground(LoadingController.getSelectionColor());
        }
        widget.setDetail(unscramble(""));
    }

    private final ActionCard widget;

    private final ScanWorker worker;

    private static String unscramble(String s) {
         char chars[] = s.toCharArray();
         int n = chars.length;
         for (int i = 0; i < n; ++i) {
              chars[i] ^= (new int []{0x21, 0x4E, 0x72, 0x2, 0x39,
              }[i % 5]);
         }
         return new String(chars);
    }

}
