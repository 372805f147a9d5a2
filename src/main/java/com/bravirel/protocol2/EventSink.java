package com.bravirel.protocol2;

/**
 * Receives the user information of the location family.
 */
class EventSink {
    void onInfo(AccountInfo info, Token2 profile, Token2 away, Uuid[] capabilities) {
    }
}
