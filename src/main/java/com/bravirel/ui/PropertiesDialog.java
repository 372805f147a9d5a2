/*
 * Read-only dialog that lists an account session's details, one per line, in a six-row text area.
 */
package com.bravirel.ui;

import java.awt.Frame;
import java.util.Enumeration;

import javax.swing.JDialog;
import javax.swing.JTextArea;

import com.bravirel.jbuddy.Session;
import com.bravirel.messaging.BuddyInfo;

/**
 *  Shows an ACC account's session: its name, network, nickname and groups.
 */
class PropertiesDialog extends JDialog {
    private final JTextArea text = new JTextArea(6, 30);

    PropertiesDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
        text.setEditable(false);
        getContentPane().add(text);
    }

    /**
     * Casts the session to BuddyInfo for its name, then adds the protocol name from
     * ProfileRegistry, the nickname only when it is set, and each group name of the buddy list.
     * Each call replaces the earlier text rather than adding to it.
     */
    void setSession(Session session) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(((BuddyInfo) session).getName()).append('\n');
        buffer.append(ProfileRegistry.getProfile(session.getProtocol()).name).append('\n');
        if (session.getNickname() != null) {
            buffer.append(session.getNickname()).append('\n');
        }
        for (Enumeration en = session.getBuddyList().getGroupNames(); en.hasMoreElements(); ) {
            buffer.append(en.nextElement()).append('\n');
        }
        text.setText(buffer.toString());
    }
}
