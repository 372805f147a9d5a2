/*
 * List entry whose isUsedBy is true only for the frame its FrameOwner currently owns, compared by
 * reference.
 */
package com.bravirel.ui;

import javax.swing.JFrame;

class OwnedFrameItem extends ListEntry {
    private final FrameOwner owner;

    OwnedFrameItem(FrameOwner owner, String label) {
        super(owner, label);
        this.owner = owner;
    }

    public boolean isUsedBy(JFrame frame) {
        return FrameOwner.ownedFrameOf(owner) == frame;
    }
}
