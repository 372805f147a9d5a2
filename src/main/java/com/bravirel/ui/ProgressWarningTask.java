/*
 * Ends a running transfer as cancelled by the other side; nothing happens once the frame has
 * stopped running.
 */
package com.bravirel.ui;

/** The other side cancelled the transfer. */
class ProgressWarningTask implements Runnable {
    private final ProgressFrame frame;

    ProgressWarningTask(TaskEventDispatcher dispatcher) {
        frame = TaskEventDispatcher.getHost(dispatcher);
    }

    public void run() {
        if (!ProgressFrame.isRunningOf(frame)) {
            return;
        }
        // Clearing the flag first makes this a one-time end and stops the refresh timer and any
        // later task.
        ProgressFrame.setRunningOf(frame, false);
        ProgressFrame.completeFrame(frame);
        frame.setStatusText("Cancelled");
    }
}
