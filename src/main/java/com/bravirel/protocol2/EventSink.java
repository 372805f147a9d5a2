package com.bravirel.protocol2;

/**
 * Receives the user information of the location family.
 */
class EventSink {
    void onInfo(AccountInfo info, MimeText profile, MimeText away, Uuid[] capabilities) {
    }
}
