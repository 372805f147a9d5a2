package com.bravirel.jbuddy.buddyaction;

/**
 * The one thread that talks to the client SDK: it runs the queued tasks and pumps the SDK's events.
 */
class PumpThread extends Thread {
    PumpThread(String name) {
        super(name);
    }

    public void run() {
        RequestPump.startPump();
    }
}
