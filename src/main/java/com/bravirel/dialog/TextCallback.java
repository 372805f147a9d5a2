/*
 * Single-method callback that hands one string to its implementer.
 */
package com.bravirel.dialog;

public interface TextCallback {
    void accept(String string);
}
