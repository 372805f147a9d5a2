package com.bravirel.ui;

/** The contact took the offered file: the sender connects. */
class ProgressHideTask implements Runnable {
    private final ProgressFrame frame;

    ProgressHideTask(TaskEventDispatcher dispatcher) {
        frame = TaskEventDispatcher.getHost(dispatcher);
    }

    public void run() {
        if (ProgressFrame.isRunningOf(frame)) {
            frame.setStatusText("Connecting");
        }
    }
}
