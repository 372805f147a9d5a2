package com.bravirel.protocol2;

/**
 * A value passed with a connection event.
 */
public class NamedValue {
}
