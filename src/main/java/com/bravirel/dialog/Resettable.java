/*
 * Single-method contract for objects that can be asked to reset.
 */
package com.bravirel.dialog;

public abstract interface Resettable {


    public abstract void reset();
}
