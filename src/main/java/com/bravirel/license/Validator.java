package com.bravirel.license;

import com.bravirel.dialog.Resettable;

/**
 * Holds the listener RateLimiter hands the licence manager.
 */
public class Validator {
    /**
     * Called when the licence check fails. The limiter reads the refusal from the slot states
     * itself, so the default listener leaves the program running.
     */
    public static final Resettable defaultListener = new Resettable() {
        public void reset() {
        }
    };
}
