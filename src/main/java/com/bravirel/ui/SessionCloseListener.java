package com.bravirel.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SessionCloseListener extends WindowAdapter {
    private final RootNode manager;

    SessionCloseListener(RootNode manager) {
        this.manager = manager;
    }

    public void windowClosed(WindowEvent event) {
        ChatWindow source = (ChatWindow) event.getSource();
        String key = RootNode.getSessionKey(source.getConversation());
        manager.getFramesFor(key).remove(source.target);
    }
}
