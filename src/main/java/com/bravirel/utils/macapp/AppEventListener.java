package com.bravirel.utils.macapp;

import java.util.EventObject;

/** Receives the application events dispatched by ApplicationHandler. */
public interface AppEventListener {

    public void onAbout(EventObject event);

    public void onPreferences(EventObject event);

    public void onQuit(EventObject event);

    public void onDeactivate();
}
