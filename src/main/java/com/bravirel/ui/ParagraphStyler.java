package com.bravirel.ui;

import javax.swing.text.AttributeSet;

import com.bravirel.chat.richtext.editor.ChatEditorKit;
import com.bravirel.protocol.AccountSession;

/**
 *  Chat window whose messages have one style for the whole text (font,
 *  colour and decorations, sent beside the text): a style change applies to
 *  all of the input.
 */
class ParagraphStyler extends CharacterStyler {
    ParagraphStyler(AccountSession conversation, String peer, String host, String title) {
        super(conversation, peer, host, title);
    }

    ChatEditorKit createEditorKit() {
        return new ChatEditorKit();
    }

    StyleToolBar createInputPane() {
        return new CompactStyleToolBar(this);
    }

    void applyStyle(AttributeSet sa) {
        this.messageList.getStyledDocument().setCharacterAttributes(0,
                this.messageList.getDocument().getLength(), sa, false);
        this.messageList.getInputAttributes().addAttributes(sa);
    }

    boolean hasBackground() {
        return false;
    }

    boolean hasFontSize() {
        return false;
    }

    boolean hasAlignment() {
        return false;
    }
}
