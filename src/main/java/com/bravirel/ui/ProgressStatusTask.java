package com.bravirel.ui;

/** The transfer stopped; if its files had not all arrived, it failed. */
class ProgressStatusTask implements Runnable {
    private final ProgressFrame frame;

    ProgressStatusTask(TaskEventDispatcher dispatcher) {
        frame = TaskEventDispatcher.getHost(dispatcher);
    }

    public void run() {
        if (!ProgressFrame.isRunningOf(frame)) {
            return;
        }
        ProgressFrame.setRunningOf(frame, false);
        ProgressFrame.completeFrame(frame);
        frame.setStatusText("Stopped");
    }
}
