package com.bravirel.ui;

import com.bravirel.chat.richtext.editor.ChatEditorKit;
import com.bravirel.html.highlight.ParserFactory;
import com.bravirel.protocol.AccountSession;

/**
 *  Chat window whose messages carry their styles as markup (escape codes and
 *  font tags): no background colour.
 */
class AltCharacterStyler extends CharacterStyler {
    AltCharacterStyler(AccountSession conversation, String peer, String host, String title) {
        super(conversation, peer, host, title);
    }

    ChatEditorKit createEditorKit() {
        return new ParserFactory();
    }

    StyleToolBar createInputPane() {
        return new ListStyleToolBar(this);
    }

    boolean hasBackground() {
        return false;
    }

    boolean hasAlignment() {
        return false;
    }
}
