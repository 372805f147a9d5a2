package com.bravirel.ui;

import com.bravirel.chat.richtext.editor.ChatEditorKit;
import com.bravirel.protocol.AccountSession;

/**
 *  Chat window whose messages are plain text: the toolbar holds only the
 *  emoticon menu.
 */
class BlockStyleEditor extends ChatWindow {
    BlockStyleEditor(AccountSession conversation, String peer, String host, String title) {
        super(conversation, peer, host, title);
    }

    ChatEditorKit createEditorKit() {
        return new ChatEditorKit();
    }

    StyleToolBar createInputPane() {
        return new PlainStyleToolBar(this);
    }

    boolean hasInput() {
        return true;
    }
}
