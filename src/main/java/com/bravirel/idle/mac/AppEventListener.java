/*
 * Callback contract for application menu events (About, Preferences, Quit) and for detected user
 * activity.
 */
package com.bravirel.idle.mac;

import java.util.EventObject;

public interface AppEventListener {

    public void onActivity();

    public void onAbout(EventObject eventObject);

    public void onPreferences(EventObject eventObject);

    public void onQuit(EventObject eventObject);


}
