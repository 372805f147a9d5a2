package com.bravirel.ui;

import com.bravirel.chat.richtext.editor.ChatEditorKit;
import com.bravirel.protocol.AccountSession;

/**
 *  Chat window whose messages are plain text: the toolbar holds only the
 *  emoticon menu.
 */
class ListStyleEditor extends ChatWindow {
    ListStyleEditor(AccountSession conversation, String peer, String host, String title) {
        super(conversation, peer, host, title);
    }

    ChatEditorKit createEditorKit() {
        return new ChatEditorKit();
    }

    StyleToolBar createInputPane() {
        return new ClearStyleToolBar(this);
    }

    boolean hasInput() {
        return true;
    }
}
