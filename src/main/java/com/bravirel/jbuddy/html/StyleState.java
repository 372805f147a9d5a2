/*
 * Snapshot of a MessageCodec's current style: the constructor copies the codec's current fields,
 * and restore writes them back.
 */
package com.bravirel.jbuddy.html;

import java.util.BitSet;

/**
 * Internal class for saving style state. 
 */
class StyleState {
    private final MessageCodec codec;
    
    /** Style name. */
    String name;
    /** Text color. */
    int foreground;
    /** Background color. */
    int background;
    /** Font face. */
    String face;
    /** Font size. */
    int size;
    /** Link value. */
    String link;
    /** Bit flags. */
    BitSet flags;

    StyleState(MessageCodec codec, String name) {
        this.codec = codec;
        this.name = name;
        this.foreground = codec.currentForeground;
        this.background = codec.currentBackground;
        this.face = codec.currentFace;
        this.size = codec.currentSize;
        this.link = codec.currentLink;
        // The flags are cloned both here and in restore, so later changes to the codec's BitSet
        // never alter the snapshot, and each restore hands the codec its own copy.
        this.flags = (BitSet) codec.currentFlags.clone();
    }
    
    /**
     * name is kept but not written back; only the color, face, size, link and flag fields are
     * restored.
     */
    void restore() {
        codec.currentForeground = this.foreground;
        codec.currentBackground = this.background;
        codec.currentFace = this.face;
        codec.currentSize = this.size;
        codec.currentLink = this.link;
        codec.currentFlags = (BitSet) this.flags.clone();
    }
}
