package com.bravirel.ui.richtext.editor;

import com.bravirel.utils.LinkHandler;

/**
 * Takes the pieces of a plain text line from the reader's styler: text goes through the reader's
 * sink (references), links are inserted as styled text.
 */
public class StyledTextCallback extends LinkHandler {
    private final StyledTextReader owner;

    protected StyledTextCallback(StyledTextReader owner) {
        this.owner = owner;
    }

    public void onText(String text) {
        owner.sink.tokenize(text, owner.adapter);
    }

    public void onLink(String url, String text) {
        owner.insertStyledText(url, text);
    }
}
