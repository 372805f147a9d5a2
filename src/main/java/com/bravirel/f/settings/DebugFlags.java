package com.bravirel.f.settings;

/**
 * Static switches that the code tests before its debug branches; all start off.
 */
public class DebugFlags {
	public static boolean enabled;
	public static boolean toggle;
	public static boolean toggled;
}
