/*
 * Every callback is an empty default, so a subclass overrides only the ICBM events it needs, as
 * CallbackForwarder does.
 */
package com.bravirel.protocol2;

/**
 * Receives the messages of the ICBM family.
 */
class CallbackBase {
    void onMessage(AccountInfo sender, MessageBody body, FeatureFlags flags) {
    }

    void onRecord(AccountInfo sender, Record record, FeatureFlags flags) {
    }

    void onNotice(String sender, AccessMode mode) {
    }

    void onStatus(long cookie, int channel, String name, int status) {
    }
}
