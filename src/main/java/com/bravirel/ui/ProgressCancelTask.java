package com.bravirel.ui;

/** Bytes went through: the frame shows how many. */
class ProgressCancelTask implements Runnable {
    private final ProgressFrame frame;

    ProgressCancelTask(TaskEventDispatcher dispatcher) {
        frame = TaskEventDispatcher.getHost(dispatcher);
    }

    public void run() {
        if (ProgressFrame.isRunningOf(frame)) {
            frame.refresh();
        }
    }
}
