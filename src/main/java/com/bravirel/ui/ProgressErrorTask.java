/*
 * Ends a running transfer as failed; as with the other progress tasks, nothing happens once the
 * frame has stopped running.
 */
package com.bravirel.ui;

/** The transfer was declined or could not connect. */
class ProgressErrorTask implements Runnable {
    private final ProgressFrame frame;

    ProgressErrorTask(TaskEventDispatcher dispatcher) {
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
        frame.setStatusText("Failed");
    }
}
