/*
 * Holds one global boolean flag in a public static field.
 */
package com.bravirel.config.state;

public class AppState {

	public static boolean flag;
}
