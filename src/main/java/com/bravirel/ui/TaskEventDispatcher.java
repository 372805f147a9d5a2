package com.bravirel.ui;

import com.bravirel.protocol.transfer.ErrorEvent;
import com.bravirel.protocol.transfer.TaskAdapter;

import java.awt.EventQueue;

public class TaskEventDispatcher extends TaskAdapter {
    private final ProgressFrame host;

    protected TaskEventDispatcher(ProgressFrame frame) {
        host = frame;
    }

    public void onStart(ErrorEvent event) {
        EventQueue.invokeLater(new ProgressResetTask(this));
    }

    public void onResume(ErrorEvent event) {
        EventQueue.invokeLater(new ProgressCompleteTask(this));
    }

    public void onPause(ErrorEvent event) {
        EventQueue.invokeLater(new ProgressStatusTask(this));
    }

    public void onFinish(ErrorEvent event) {
        onStart(event);
    }

    public void onOpen(ErrorEvent event) {
        EventQueue.invokeLater(new ProgressHideTask(this));
    }

    public void onProgress(ErrorEvent event) {
        EventQueue.invokeLater(new ProgressCancelTask(this));
    }

    public void onComplete(ErrorEvent event) {
        EventQueue.invokeLater(new ProgressFinishTask(this));
    }

    public void onError(ErrorEvent event) {
        EventQueue.invokeLater(new ProgressErrorTask(this));
    }

    public void onCancel(ErrorEvent event) {
        EventQueue.invokeLater(new ProgressWarningTask(this));
    }

    static ProgressFrame getHost(TaskEventDispatcher dispatcher) {
        return dispatcher.host;
    }
}
