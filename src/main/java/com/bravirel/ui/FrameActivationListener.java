package com.bravirel.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import com.bravirel.protocol.GroupSession;
import com.bravirel.protocol.ListSession;
import com.bravirel.protocol.AccountSession;

class FrameActivationListener extends WindowAdapter {
    private final ChatWindow frame;

    FrameActivationListener(ChatWindow frame) {
        this.frame = frame;
    }

    public void windowActivated(WindowEvent event) {
        ChatWindow.setFlashedOf(frame, true);
        frame.updateTitle();
        frame.messageList.requestFocus();
        frame.setAttention(false);
    }

    public void windowDeactivated(WindowEvent event) {
        ChatWindow.setFlashedOf(frame, false);
    }

    public void windowClosed(WindowEvent event) {
        AccountSession session = frame.getConversation();
        String contact = frame.target;
        switch (session.getState()) {
        case 30:
            ((ListSession) session).setPrivacyEntry(contact);
            if (MainWindow.skipChecks) {
                break;
            }
            return;
        case 60:
            break;
        default:
            return;
        }
        ((GroupSession) session).removeGroupMember(contact);
    }
}
