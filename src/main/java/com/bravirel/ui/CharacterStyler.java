package com.bravirel.ui;

import java.awt.Color;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import com.bravirel.chat.richtext.editor.ChatEditorKit;
import com.bravirel.chat.richtext.editor.ChatTextReader;
import com.bravirel.chat.richtext.editor.ChatTextWriter;
import com.bravirel.html.rich.HtmlReader;
import com.bravirel.html.rich.HtmlWriter;
import com.bravirel.protocol.AccountSession;

/**
 *  Chat window whose messages are HTML: each character keeps its own font,
 *  size, colours and decorations, set from the full style toolbar.
 */
class CharacterStyler extends ChatWindow {
    CharacterStyler(AccountSession conversation, String peer, String host, String title) {
        super(conversation, peer, host, title);
    }

    /** The kit reading and writing the messages as HTML. */
    ChatEditorKit createEditorKit() {
        return new ChatEditorKit() {
            public ChatTextReader createParser() {
                return new HtmlReader();
            }

            public ChatTextWriter createWriter() {
                return new HtmlWriter();
            }
        };
    }

    StyleToolBar createInputPane() {
        return new FullStyleToolBar(this);
    }

    EditorPane createMessageList() {
        return new TrackingEditorPane(this);
    }

    /** Shows the style of the text at the input pane's caret on the toolbar. */
    static void refreshFrom(CharacterStyler styler) {
        styler.inputPane.applyAttributes(styler.messageList.getInputAttributes());
    }

    /** Sets the style of the selected text, or of the text typed next. */
    void applyStyle(AttributeSet sa) {
        this.messageList.setCharacterAttributes(sa, false);
    }

    private void applyAttribute(Object key, Object value) {
        SimpleAttributeSet sa = new SimpleAttributeSet();
        sa.addAttribute(key, value);
        this.applyStyle(sa);
        this.messageList.requestFocus();
    }

    boolean hasInput() {
        return true;
    }

    boolean hasBackground() {
        return true;
    }

    boolean hasBold() {
        return true;
    }

    boolean hasFontFamily() {
        return true;
    }

    boolean hasFontSize() {
        return true;
    }

    boolean hasForeground() {
        return true;
    }

    boolean hasAlignment() {
        return true;
    }

    boolean hasItalic() {
        return true;
    }

    boolean hasUnderline() {
        return true;
    }

    void setLogging(boolean flag) {
        applyAttribute(StyleConstants.Bold, Boolean.valueOf(flag));
    }

    void setEnabledFlag(boolean flag) {
        applyAttribute(StyleConstants.Italic, Boolean.valueOf(flag));
    }

    void setVisibleFlag(boolean flag) {
        applyAttribute(StyleConstants.Underline, Boolean.valueOf(flag));
    }

    void setDefaultColor(Color color) {
        applyAttribute(StyleConstants.Background, color);
    }

    void setHighlightColor(Color color) {
        applyAttribute(StyleConstants.Foreground, color);
    }

    void onTextTyped(String text) {
        applyAttribute(StyleConstants.FontFamily, text);
    }

    /** Sets the font size (the toolbar's size box calls this). */
    public void setState(int state) {
        applyAttribute(StyleConstants.FontSize, Integer.valueOf(state));
    }
}
