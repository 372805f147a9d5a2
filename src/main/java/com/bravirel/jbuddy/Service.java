package com.bravirel.jbuddy;

/**
 * A service connections belong to (their getDatabase()).
 */
public interface Service {
}
