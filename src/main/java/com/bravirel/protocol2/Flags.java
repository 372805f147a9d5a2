package com.bravirel.protocol2;

/**
 * The extended status bits of a user-info block.
 */
public class Flags {
    private final int value;

    Flags(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
