package com.bravirel.jbuddy.connection;

import com.bravirel.jbuddy.SessionRequest;

public class SettingsHolder
    extends SessionRequest
    implements Message
{
    private static final long serialVersionUID = 1L;

    private Settings settings = new Settings();

    public Settings getSettings()
    {
        return settings;
    }

    public void setSettings(
        Settings settings )
    {
        this.settings = settings;
    }

}
