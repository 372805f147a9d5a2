package com.bravirel.callbacks;

import com.bravirel.contact.SessionAccount;
import com.bravirel.contact.ContactInfo;
import com.bravirel.dialog.InvalidArgumentException;
import com.bravirel.net.core.RecordData;
import com.bravirel.protocol.ContactStatus;
import com.bravirel.protocol.ManagedSession;
import com.bravirel.protocol.SessionListener;
import com.bravirel.protocol.RecordStore;
import com.bravirel.protocol.TaggedRecord;
import com.bravirel.protocol.handler.ProtocolHandler;
import com.bravirel.protocol.handler.ProtocolListener;
import com.bravirel.protocol.transfer.TransferListener;
import com.bravirel.protocol2.DocumentStore;
import com.bravirel.protocol2.FeatureFlags;
import com.bravirel.protocol2.LoginInfo;
import com.bravirel.protocol2.MessageBody;
import com.bravirel.utils.ConfigBase;

import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;

/**
 * The code-20 (ICQ) back end on an OSCAR session (DocumentStore), chosen by
 * SessionFactory when its flag is set: the session's ICQ events come back
 * through ClientCallback and SyncCallback as the tracker's events and entries.
 */
public class DownloadManager extends ProtocolHandler implements ManagedSession {
    private static final int DEFAULT_PORT = 5190;
    private DocumentStore store;
    // The ports an incoming transfer may be taken on (PeerConnection's).
    private int minPort = DEFAULT_PORT;
    private int maxPort = DEFAULT_PORT;
    // The contact whose information came last; the entries that follow it are its.
    private String pendingKey;
    private LoginInfo login;

    public DownloadManager(SessionListener listener, SessionAccount owner, ContactInfo source) {
        super(listener, owner, source, 0);
        if (!check(3)) {
            throw new InvalidArgumentException();
        }
        name = ConfigBase.removeSpaces(getHost2());
        label = getUserName();
        initialize();
    }

    public DownloadManager(SessionListener listener, String host, String user) {
        super(listener, 0);
        if (!check(3)) {
            throw new InvalidArgumentException();
        }
        name = ConfigBase.removeSpaces(host);
        label = user;
        initialize();
    }

    private void initialize() {
        setState3(20);
        loadProperties();
        store = new DocumentStore(getHost(), getPassword());
        store.setListener(new ClientCallback(this));
        session = store;
        session.addListener(new ProtocolListener(this));
    }

    public String getPrimaryKey() {
        return "localhost";
    }

    public int getDefaultPort() {
        return DEFAULT_PORT;
    }

    public String getTertiaryKey() {
        return DownloadManager.class.getName() + ".host";
    }

    public String getQuaternaryKey() {
        return DownloadManager.class.getName() + ".port";
    }

    protected void openConnection(String host, int port) throws IOException {
        store.connect(host, port);
    }

    public void disconnect() {
        store.close();
    }

    protected boolean canSetValue(String contact, String text) throws IOException {
        store.sendRequest(contact, createBody(text), new FeatureFlags());
        return true;
    }

    // Stores the buddy list on the server (after an entry was removed).
    public void connectSession() throws IOException {
        store.flush();
    }

    public LoginInfo getLogin() {
        return login;
    }

    // A message from the contact.
    void putElement(String contact, MessageBody body) {
        sendEvent(0, contact, body.getText());
    }

    // A message the contact sent while this account was offline; the
    // listener's events carry no time of their own.
    void putElementAt(String contact, Date date, MessageBody body) {
        sendEvent(0, contact, body.getText());
    }

    // The contact's information names its buddy entries.
    void putLogin(String contact, LoginInfo info) {
        pendingKey = contact;
        rename(cacheOne, contact, info);
    }

    // ... and its permit and deny entries.
    void putLoginCopy(String contact, LoginInfo info) {
        rename(cacheTwo, contact, info);
        rename(cacheThree, contact, info);
    }

    void setLogin(LoginInfo info) {
        login = info;
    }

    String getPendingKey() {
        return pendingKey;
    }

    // The contact's presence.
    void putRecord(String contact, RecordData data) {
        for (Iterator it = lookupAll(contact).iterator(); it.hasNext();) {
            TaggedRecord record = (TaggedRecord) it.next();
            record.setStatus(data.getStatus());
            dispatchRecord(record);
        }
    }

    // The contact's status text.
    void storeBody(String contact, String text) {
        for (Iterator it = lookupAll(contact).iterator(); it.hasNext();) {
            TaggedRecord record = (TaggedRecord) it.next();
            record.setStatus(text);
            dispatchRecord(record);
        }
    }

    private void rename(RecordStore entries, String contact, LoginInfo info) {
        String nickname = info.getNickname();
        if (nickname == null || nickname.length() == 0) {
            return;
        }
        Enumeration keys = entries.findKeys(contact);
        while (keys.hasMoreElements()) {
            ContactStatus record = entries.find((String) keys.nextElement(), contact);
            if (record != null) {
                ((TaggedRecord) record).setAlias(nickname);
                dispatchRecord(record);
            }
        }
    }

    // Accessors for the callbacks of this package.
    static void notifyStatus(DownloadManager manager, int type, String contact, String text) {
        manager.sendEvent(type, contact, text);
    }

    static void notifyNamed(DownloadManager manager, int type, String contact, String text) {
        manager.sendEvent(type, contact, text);
    }

    static void notifyNamedUpdate(DownloadManager manager, int type, String contact, String text) {
        manager.sendEvent(type, contact, text);
    }

    static void reportError(DownloadManager manager, int type, String text) {
        manager.sendEvent(type, text);
    }

    // The text of a failed change of an ignore entry.
    static String formatError(int code, String name) {
        return name + " (" + code + ")";
    }

    static int getProgressCurrent(DownloadManager manager) {
        return manager.minPort;
    }

    static int getProgressTotal(DownloadManager manager) {
        return manager.maxPort;
    }

    static TransferListener getDispatcher(DownloadManager manager) {
        return manager.handle;
    }
}
