/*
 * Buffer size ceiling: 256 * 1024 * 1024 = 268,435,456, well inside int range.
 */
package com.bravirel.jbuddy.connection;

public class Limits {

    public static final int MAX_BUFFER_SIZE = 256 * 1024 * 1024;

}
