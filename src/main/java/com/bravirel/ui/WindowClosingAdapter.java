/*
 * Handles a progress window's close button. It stops the running transfer, if any, and always
 * disposes of the window.
 */
package com.bravirel.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing a <code>ProgressFrame</code> stops a transfer still running. */
class WindowClosingAdapter extends WindowAdapter {
    private final ProgressFrame frame;

    WindowClosingAdapter(ProgressFrame frame) {
        this.frame = frame;
    }

    public void windowClosing(WindowEvent event) {
        if (ProgressFrame.isRunningOf(frame)) {
            // The running flag is cleared before the tracker is stopped.
            ProgressFrame.setRunningOf(frame, false);
            ProgressFrame.trackerOf(frame).stop();
        }
        frame.dispose();
    }
}
