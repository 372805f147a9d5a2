package com.bravirel.protocol2;

import com.bravirel.utils.ValueHolder;

/**
 * Takes the status texts of an ICQ session's contacts and does nothing with them.
 */
public class EmptyResultHandler {
    public void onUpdate(ValueHolder props) {
    }
}
