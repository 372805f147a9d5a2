package com.bravirel.protocol2;

import com.bravirel.net.core.DataElement;
import com.bravirel.net.core.TextPayload;
import com.bravirel.utils.ValueHolder;

/**
 * Takes the events of an ICQ session (DocumentStore) and does nothing with them.
 */
public class NoOpListener {
    /** A contact took this account off its list. */
    public void sendNamed(DocumentStore client, String name) {
    }

    /** The result of a change to an ignore entry. */
    public void sendEntryUpdate(DocumentStore client, PrimaryEntry entry, Context context) {
    }

    public void sendNamedNotice(DocumentStore client, String name, TextPayload text) {
    }

    public void sendNamedReply(DocumentStore client, String name, TextPayload text) {
    }

    /** A message from a contact. */
    public void sendRequest(DocumentStore client, AccountInfo sender, MessageBody body, FeatureFlags flags) {
    }

    /** The messages that came while this account was offline. */
    public void sendBatch(DocumentStore client, SessionInfo[] batch) {
    }

    /** The information of the user with that number. */
    public void sendIndexedResult(DocumentStore client, int number, LoginInfo info) {
    }

    public void sendIndexedBatch(DocumentStore client, int count, DataElement[] entries) {
    }

    /** A file a contact offers. */
    public void onConnect(ValueHolder props) {
    }

    /** A contact's presence. */
    public void onProgress(ValueHolder props) {
    }
}
