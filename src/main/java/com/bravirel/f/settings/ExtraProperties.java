package com.bravirel.f.settings;

import java.util.Properties;

/**
 * Further named values from the settings file.
 */
public class ExtraProperties extends Properties {
}
