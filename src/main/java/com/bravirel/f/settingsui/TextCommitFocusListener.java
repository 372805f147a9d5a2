/*
 * Handles focus loss on a TextEditorPanel's text field, committing when the text differs from the
 * panel's original text.
 */
package com.bravirel.f.settingsui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Commits changes in the included text fields.
 */
public class TextCommitFocusListener extends FocusAdapter {
    
    private final TextEditorPanel owner;
    
    protected TextCommitFocusListener(TextEditorPanel owner) {
        super();
        this.owner = owner;
    }
    
    public void focusLost(FocusEvent event) {
        if (event.getSource() == TextEditorPanel.getTextField(owner)) {
            String text = TextEditorPanel.getTextField(owner).getText();
            if (!text.equals(TextEditorPanel.getOriginalText(owner))) {
                // Stored as the committed text before commit() runs; text that matches the
                // original produces no commit.
                TextEditorPanel.setCommittedText(owner, text);
                owner.commit();
            }
        }
    }

}
