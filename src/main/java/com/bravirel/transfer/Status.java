/*
 * Holds package-private constants read statically: integer states, a boolean flag set to false and
 * a text label.
 */
package com.bravirel.transfer;

/**
 * Status constants.
 */
public class Status {

	static final int STATE_NONE = 0;

	static final int STATE_READY = 1;

	static final int STATE_BUSY = 2;

	static final int STATE_DONE = 1;

	static final boolean ENABLED = false;

	static final String TYPING_LABEL = "TYPING";


}
