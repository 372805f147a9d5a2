/*
 * Commits a NumericFieldPanel when its text field or number field loses focus holding a value that
 * differs from the last committed one. The stored committed value is updated first.
 */
package com.bravirel.f.settingsui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Commits changes in the included input fields.
 */
public class FieldCommitFocusListener extends FocusAdapter {
    
    private final NumericFieldPanel owner;
    
    protected FieldCommitFocusListener(NumericFieldPanel owner) {
        super();
        this.owner = owner;
    }
    
    public void focusLost(FocusEvent event) {
        Object source = event.getSource();
        if (source == NumericFieldPanel.getTextField(owner)) {
            String text = NumericFieldPanel.getTextField(owner).getText();
            // Unchanged text causes no commit, so leaving the field again without editing does
            // nothing.
            if (!text.equals(NumericFieldPanel.getCommittedText(owner))) {
                NumericFieldPanel.setCommittedText(owner, text);
                owner.commit();
            }
        } else if (source == NumericFieldPanel.getNumberField(owner)) {
            try {
                // Integer.parseInt rejects surrounding spaces. For example "07" parses to 7 and
                // commits only if the committed value is not already 7.
                int value = Integer.parseInt(NumericFieldPanel.getNumberField(owner).getText());
                if (value != NumericFieldPanel.getCommittedValue(owner)) {
                    NumericFieldPanel.setCommittedValue(owner, value);
                    owner.commit();
                }
            } catch (NumberFormatException e) {
                // invalid numbers are ignored
            }
        }
    }

}
