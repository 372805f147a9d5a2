/*
 * When the engine's AdminConnection opens, pops and runs the pending tasks newest first until the
 * stack is empty or TorrentEngine.aborted is set. It holds the pending stack's lock, the same one
 * runWhenReady uses, so no task is pushed while the stack drains.
 */
package com.bravirel.session.handlers;

import com.bravirel.protocol2.AdminConnection;
import com.bravirel.protocol2.EmptyEventListener;

public class QueueDrainer
        extends EmptyEventListener {
    private final TorrentEngine engine;

    protected QueueDrainer(TorrentEngine engine) {
        this.engine = engine;
    }

    public void onOpen(AdminConnection connection) {
        synchronized (TorrentEngine.getPending(engine)) {
            while (!TorrentEngine.getPending(engine).isEmpty()) {
                ((Runnable) TorrentEngine.getPending(engine).pop()).run();
                if (TorrentEngine.aborted) {
                    break;
                }
            }
        }
    }
}
