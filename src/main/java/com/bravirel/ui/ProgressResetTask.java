package com.bravirel.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 *  The data of a file starts to flow: the bar shows its bytes, refreshed
 *  twice a second while the transfer runs.
 */
class ProgressResetTask implements Runnable, ActionListener {
    private final ProgressFrame frame;

    ProgressResetTask(TaskEventDispatcher dispatcher) {
        frame = TaskEventDispatcher.getHost(dispatcher);
    }

    public void run() {
        if (!ProgressFrame.isRunningOf(frame)) {
            return;
        }
        try {
            ProgressFrame.progressBarOf(frame).setIndeterminate(false);
        } catch (NoSuchMethodError e) {
            // Ignore.
        }
        frame.refresh();
        new Timer(500, this).start();
    }

    public void actionPerformed(ActionEvent event) {
        if (ProgressFrame.isRunningOf(frame)) {
            frame.refresh();
        } else {
            ((Timer) event.getSource()).stop();
        }
    }
}
