package com.bravirel.ui;

/** A file arrived whole; after the last one the transfer is done. */
class ProgressCompleteTask implements Runnable {
    private final ProgressFrame frame;

    ProgressCompleteTask(TaskEventDispatcher dispatcher) {
        frame = TaskEventDispatcher.getHost(dispatcher);
    }

    public void run() {
        if (!ProgressFrame.isRunningOf(frame)) {
            return;
        }
        frame.refresh();
        if (ProgressFrame.nextAttempt(frame) + 1 >= ProgressFrame.countOf(frame)) {
            frame.finish();
            ProgressFrame.setRunningOf(frame, false);
        }
    }
}
