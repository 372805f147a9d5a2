package com.bravirel.jbuddy.connection;

import java.io.Serializable;

/**
 * The settings a {@link SettingsHolder} request carries.
 */
public class Settings implements Serializable {
    private static final long serialVersionUID = 1L;
}
