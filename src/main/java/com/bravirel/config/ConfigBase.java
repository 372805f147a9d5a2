package com.bravirel.config;

/**
 * Flag of the settings panels: always false.
 */
public class ConfigBase {
	public static boolean debugMode = false;
}
