package com.bravirel.emoticon;

import java.awt.Component;

/**
 * Component used by {@link EmoticonSource EmoticonSource} as the host of the
 * {@link java.awt.MediaTracker MediaTracker} which waits for its image.
 */
class TrackerHost extends Component {
    private final EmoticonSource owner;

    TrackerHost(EmoticonSource owner) {
        this.owner = owner;
    }
}
