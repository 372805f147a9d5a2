/*
 * Queued task that enqueues the engine's pending name on its AdminConnection and discards any
 * ProtocolException.
 */
package com.bravirel.session.handlers;

import com.bravirel.protocol2.ProtocolException;

class ResumeTask
        implements Runnable {
    private final TorrentEngine engine;

    ResumeTask(TorrentEngine engine) {
        this.engine = engine;
    }

    public void run() {
        try {
            TorrentEngine.getTaskQueue(engine).enqueue(engine.getPendingName());
        } catch (ProtocolException exception) {
        }
    }
}
