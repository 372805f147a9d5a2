package com.bravirel.ui;

/** The two sides are connected; the data follows. */
class ProgressFinishTask implements Runnable {
    private final ProgressFrame frame;

    ProgressFinishTask(TaskEventDispatcher dispatcher) {
        frame = TaskEventDispatcher.getHost(dispatcher);
    }

    public void run() {
        if (ProgressFrame.isRunningOf(frame)) {
            frame.setStatusText("Connected");
        }
    }
}
