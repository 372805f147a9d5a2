// Stand-in for NSApplication of Apple's Cocoa-Java bridge (com.apple.cocoa, not served by any
// registry): asks for the user's attention through java.awt.Taskbar (the Dock on a Mac).
package com.apple.cocoa.application;

import java.awt.Taskbar;

public class NSApplication {
    private static NSApplication shared;
    private int lastRequest;

    private NSApplication() {
    }

    public static synchronized NSApplication sharedApplication() {
        if (shared == null) {
            shared = new NSApplication();
        }
        return shared;
    }

    /** Starts asking for attention (request type 0 is critical); returns the number of the request. */
    public synchronized int requestUserAttention(int requestType) {
        Taskbar.getTaskbar().requestUserAttention(true, requestType == 0);
        return ++lastRequest;
    }

    public synchronized void cancelUserAttentionRequest(int request) {
        if (request == lastRequest) {
            Taskbar.getTaskbar().requestUserAttention(false, false);
        }
    }
}
