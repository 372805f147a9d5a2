/*
 * Single-method contract for objects that can be asked to refresh.
 */
package com.bravirel.dialog;

public abstract interface Refreshable {


    public abstract void refresh();
}
