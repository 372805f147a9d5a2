/*
 * Shows one buddy conversation of an account as a plain transcript and an input line. Typed lines
 * and files are sent on the account node's worker thread, and each result or error is appended to
 * the transcript on the event thread. The window adds itself to the account's window list when
 * built, and removes itself and tells its node when disposed.
 */
package com.bravirel.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import com.bravirel.jbuddy.Session;
import com.bravirel.jbuddy.buddyaction.Client;

/**
 *  A conversation with one buddy of an ACC account: the messages and a line
 *  to type in. Messages and files go out on the account's worker thread.
 */
class DocumentWindow extends JFrame implements ActionListener {
    private final AccountNode node;
    private final String buddyName;
    private final JTextArea transcript = new JTextArea(12, 40);
    private final JTextField input = new JTextField();
    /**
     * Not final: setSession swaps in the session that later sends use.
     */
    private Session session;

    DocumentWindow(AccountNode node, String buddyName) {
        this.node = node;
        this.buddyName = buddyName;
        this.session = node.getSession();
        transcript.setEditable(false);
        transcript.setLineWrap(true);
        input.addActionListener(this);
        getContentPane().add(new JScrollPane(transcript), BorderLayout.CENTER);
        getContentPane().add(input, BorderLayout.SOUTH);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        nicknameChanged();
        pack();
        // Registering here lets the account's findWindow locate this window by buddy name.
        node.getAccount().addWindow(this);
    }

    String getBuddyName() {
        return buddyName;
    }

    /** The line the messages are typed in. */
    JTextField getEditor() {
        return input;
    }

    void setActive(boolean active) {
        input.setEnabled(active);
    }

    void setSession(Session session) {
        this.session = session;
    }

    void nicknameChanged() {
        setTitle(buddyName + " - " + node.getLabel());
    }

    /** Shows a line of the conversation. */
    void append(final String from, final String text) {
        // Called from the worker thread, so the text area is touched only on the event thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                transcript.append(from + ": " + text + "\n");
            }
        });
    }

    public void actionPerformed(ActionEvent e) {
        final String text = input.getText();
        if (text.length() == 0) {
            return;
        }
        // The field is cleared at once and the text is captured in a final local, so the send on
        // the worker uses the text as typed.
        input.setText("");
        node.getWorker().post(new Runnable() {
            public void run() {
                try {
                    ((Client) session).sendIm(buddyName, text);
                    append(node.getLabel(), text);
                } catch (Exception err) {
                    // A failed send shows the error message under the user's own label in place of
                    // the text.
                    append(node.getLabel(), err.getMessage());
                }
            }
        });
    }

    void sendFile(final File file) {
        node.getWorker().post(new Runnable() {
            public void run() {
                try {
                    ((Client) session).sendFile(buddyName, file, file.getName());
                    append(node.getLabel(), file.getName());
                } catch (Exception err) {
                    append(node.getLabel(), err.getMessage());
                }
            }
        });
    }

    public void dispose() {
        // With DISPOSE_ON_CLOSE, closing the window also runs this, so both the node and the
        // account drop the window.
        node.closeChatWindow(this);
        node.getAccount().removeWindow(this);
        super.dispose();
    }
}
