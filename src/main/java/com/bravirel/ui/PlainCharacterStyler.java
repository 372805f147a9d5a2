package com.bravirel.ui;

import com.bravirel.chat.richtext.editor.ChatEditorKit;
import com.bravirel.protocol.AccountSession;

/**
 *  Chat window with the full style toolbar whose messages travel as plain
 *  text: the styles show in the window only.
 */
class PlainCharacterStyler extends CharacterStyler {
    PlainCharacterStyler(AccountSession conversation, String peer, String host, String title) {
        super(conversation, peer, host, title);
    }

    ChatEditorKit createEditorKit() {
        return new ChatEditorKit();
    }
}
