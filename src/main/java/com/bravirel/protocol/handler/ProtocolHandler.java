package com.bravirel.protocol.handler;

import com.bravirel.contact.SessionAccount;
import com.bravirel.contact.ContactInfo;
import com.bravirel.protocol.AbstractTracker;
import com.bravirel.protocol.SessionListener;
import com.bravirel.protocol.TaggedRecord;
import com.bravirel.protocol2.AccountInfo;
import com.bravirel.protocol2.OscarSession;
import com.bravirel.protocol2.DirectoryNode;
import com.bravirel.protocol2.LeafEntry;
import com.bravirel.protocol2.MessageBody;
import com.bravirel.protocol2.TableBuilder;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * The base of a back end on an OSCAR session (protocol2.OscarSession): turns the
 * session's buddy list, buddy states and messages into the tracker's entries
 * and events.
 */
public abstract class ProtocolHandler extends AbstractTracker {
    protected OscarSession session;
    // The login server and port read from the properties.
    protected String target;
    protected int state3;
    // The id of the list's visibility record.
    protected int cachedId;
    private String pendingName;

    public ProtocolHandler(SessionListener listener, SessionAccount owner, ContactInfo source, int level) {
        super(listener, owner, source, level);
    }

    public ProtocolHandler(SessionListener listener, int level) {
        super(listener, level);
    }

    protected String buildTarget(String key, String defaultValue) {
        return getPropertyOr(key, defaultValue);
    }

    protected int buildState(String key, int defaultValue) {
        return getIntProperty(key, defaultValue);
    }

    protected MessageBody createBody(String text) {
        return new MessageBody(text == null ? "" : text);
    }

    // The name the user asked to be shown under (sendText2), for the admin service.
    public String getPendingName() {
        return pendingName;
    }

    public boolean sendText2(String name) throws IOException {
        pendingName = name;
        return super.sendText2(name);
    }

    // The name the server shows the user under.
    protected void setUserName(String name) throws IOException {
        if (name == null) {
            throw new IOException();
        }
        title = name;
    }

    protected void postEvent(int type, String text) {
        sendEvent(type, text);
    }

    // Texts of a failed change of a deny entry, a permit entry, a message.
    protected static String formatTorrentStatus(int code, String name) {
        return name + " (" + code + ")";
    }

    protected static String formatPeerStatus(int code, String name) {
        return name + " (" + code + ")";
    }

    protected static String formatFileStatus(int code, String name) {
        return name + " (" + code + ")";
    }

    // Hands a buddy entry, filled from the buddy's information, to the listener.
    protected void fillRecord(TaggedRecord record, AccountInfo info, boolean online) {
        dispatchRecord(record);
    }

    // Adds the buddies of the loaded list that the buddy entries lack.
    protected void handleTable(TableBuilder builder) {
        Iterator groups = builder.getRoot().listDirectories().iterator();
        while (groups.hasNext()) {
            DirectoryNode group = (DirectoryNode) groups.next();
            Iterator buddies = group.getRecords().iterator();
            while (buddies.hasNext()) {
                String contact = ((LeafEntry) buddies.next()).getName();
                if (cacheOne.find(group.getName(), contact) == null) {
                    cacheOne.add(group.getName(), createMessage('b', contact, group.getName()));
                }
            }
        }
    }

    void onOpened() {
        setRunning(true);
        wake(true);
    }

    void onClosed() {
        connectionLost();
    }

    void onBuddy(AccountInfo info, boolean online) {
        List records = lookupAll(info.getRawName());
        for (Iterator it = records.iterator(); it.hasNext();) {
            fillRecord((TaggedRecord) it.next(), info, online);
        }
    }
}
