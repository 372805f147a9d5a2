/*
 * Connects one account to a Sametime community and turns the tracker's generic operations into
 * calls on it. openConnection builds an STSession, gets the awareness, buddy-list, community,
 * file-transfer, IM and lookup services, registers listeners on them, then starts the session and
 * logs in by password. Buddy-list groups and privacy lists passed back through the static owner
 * methods are copied into record caches and a watch list. onCreate, onAdd and the four privacy
 * hooks send local edits back to the server. Outgoing text and receipts use per-contact Im
 * channels kept in imSessions. openIm and getGroupMembers each block on a monitor for about ten
 * seconds while they wait for a result.
 */
package com.bravirel.net.listener;

import com.lotus.sametime.awareness.AwarenessService;
import com.lotus.sametime.awareness.WatchList;
import com.lotus.sametime.buddylist.BL;
import com.lotus.sametime.buddylist.BLService;
import com.lotus.sametime.buddylist.PrivateGroup;
import com.lotus.sametime.buddylist.STBLUser;
import com.lotus.sametime.community.CommunityService;
import com.lotus.sametime.community.Login;
import com.lotus.sametime.core.comparch.DuplicateObjectException;
import com.lotus.sametime.core.comparch.STSession;
import com.lotus.sametime.core.constants.EncLevel;
import com.lotus.sametime.core.types.STId;
import com.lotus.sametime.core.types.STPrivacyList;
import com.lotus.sametime.core.types.STUser;
import com.lotus.sametime.core.types.STUserStatus;
import com.lotus.sametime.core.util.connection.Connection;
import com.lotus.sametime.core.util.connection.SocketConnection;
import com.lotus.sametime.filetransfer.FileTransferService;
import com.lotus.sametime.im.Im;
import com.lotus.sametime.im.ImListener;
import com.lotus.sametime.im.InstantMessagingService;
import com.lotus.sametime.lookup.LookupService;
import com.lotus.sametime.lookup.Resolver;
import com.bravirel.contact.SessionAccount;
import com.bravirel.contact.ContactInfo;
import com.bravirel.protocol2.EndianInputStream;
import com.bravirel.protocol.AbstractTracker;
import com.bravirel.protocol.SessionListener;
import com.bravirel.protocol.TaggedRecord;
import com.bravirel.protocol.transfer.TransferListener;
import com.bravirel.protocol.transfer.TransferTask;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Holds one live Sametime connection. The static methods near the end take the session as an owner
 * argument, so classes in the package can reach its private fields and methods through them.
 */
public class SametimeSession extends AbstractTracker implements GroupAccess {
    private static final String PREFIX_A = "";
    private static final String PREFIX_B = "";
    private static final String GROUP_ID = "";
    private static final int DEFAULT_PORT = 1533;
    private static final String PREFIX_E = "";
    private static final String PREFIX_F = "";
    /**
     * IM types registered in openConnection before the session starts. Type 1 matches the type
     * passed to createIm in openIm and the only type that handleIm and handleImText act on.
     */
    private static final int[] IM_TYPES = new int[]{1};
    private Resolver resolver;
    /**
     * Set through setLastException and read by the polling loop in getGroupMembers. It is volatile
     * so that a value written on another thread is seen by that loop.
     */
    private volatile IOException lastException;
    /**
     * Result slot for getGroupMembers, filled through setResolvedNames. It is cleared to null
     * before each resolve so that an earlier answer is not returned.
     */
    private volatile String[] resolvedNames;
    private AwarenessService awarenessService;
    private BL buddyList;
    private BLService buddyListService;
    private CommunityService communityService;
    private FileTransferService fileTransferService;
    /**
     * One shared listener instance. openIm adds it to every Im it creates and removes it again
     * when the channel fails to open.
     */
    private ImListener imListener = new ImSessionListener(this);
    private InstantMessagingService imService;
    private LookupService lookupService;
    /**
     * Maps a contact id string to its Im channel. openIm and removeGroupMember both lock on this
     * map, so at most one of them changes it at a time.
     */
    private Map imSessions = new HashMap();
    private STSession session;
    private String userStatusKey;
    private WatchList watchList;
    private int port;
    public static int aborted;

    /**
     * Turns the tracker's status codes 1, 2, 3 and 14 into Sametime status values 32, 96, 64 and
     * 128. A null statusText is replaced with built-in text for that status. Any other code
     * returns null, and canConnect reports null as false. For example, buildStatus(2, null) gives
     * status 96, and statusCode of that status gives 2 back.
     */
    protected STUserStatus buildStatus(int statusCode, String statusText) {
        int tmp = aborted;
        String value = statusText;
        short code;
        switch(statusCode) {
            case 1:
                code = 32;
                if(value == null) {
                    value = decryptString("");
                    if(tmp != 0) {
                        return null;
                    }
                }
                break;
            case 2:
                code = 96;
                if(value == null) {
                    value = decryptString("");
                    if(tmp != 0) {
                        return null;
                    }
                }
                break;
            case 3:
                code = 64;
                if(value == null) {
                    value = decryptString("");
                    if(tmp != 0) {
                        return null;
                    }
                }
                break;
            case 14:
                code = 128;
                if(value == null) {
                    value = decryptString("");
                    if(tmp != 0) {
                        return null;
                    }
                }
                break;
            default:
                return null;
        }

        return new STUserStatus(code, 0, value);
    }

    /**
     * Returns a fixed message for each listed code. Any other code gets a prefix followed by
     * Integer.toHexString of the code, which prints negative ints in unsigned two's-complement
     * form: -2147483647 becomes 80000001.
     */
    public static String describeCode(int code) {
        switch(code) {
            case -2147483642:
                return decryptString("");
            case -2147483134:
                return decryptString("");
            case -2147483130:
                return decryptString("");
            case -2147483129:
                return decryptString("");
            case -2147483125:
                return decryptString("");
            case -2147483122:
                return decryptString("");
            case -2147483120:
                return decryptString("");
            case -2147483119:
                return decryptString("");
            case -2147483117:
                return decryptString("");
            case -2147483114:
                return decryptString("");
            case -2147483112:
                return decryptString("");
            case -2147483111:
                return decryptString("");
            case -2147483108:
                return decryptString("");
            case -2147483107:
                return decryptString("");
            case -2147483101:
                return decryptString("");
            case -2147483100:
                return decryptString("");
            case -2147483099:
                return decryptString("");
            case -2147475456:
                return decryptString("");
            case -2147475455:
                return decryptString("");
            default:
                return new StringBuffer().append(decryptString("")).append(Integer.toHexString(code)).append("").toString();
        }
    }

    /**
     * Reverse of buildStatus, and the order of the checks decides the result: 96 maps to 2, 128 to
     * 14, 64 to 3 and 0 to 0. Every other status, including 32, falls through to 1.
     */
    protected static int statusCode(STUserStatus status) {
        return status.isStatus((short)96)?2:(status.isStatus((short)128)?14:(status.isStatus((short)64)?3:(status.isStatus((short)0)?0:1)));
    }

    /**
     * Builds a user whose id and display name are both the contact string. idOf on the result
     * gives the same contact back.
     */
    protected static STUser userOf(String contact) {
        return new STUser(new STId(contact, ""), contact, "");
    }

    /**
     * Linear scan that matches the contact against getName with case-sensitive equals. It returns
     * the first match, or null when no user matches.
     */
    private static STBLUser findUser(PrivateGroup group, String contact) {
        Iterator iterator = group.getUsersInGroup().iterator();

        while(iterator.hasNext()) {
            STBLUser user = (STBLUser)iterator.next();
            if(contact.equals(user.getName())) {
                return user;
            }
        }

        return null;
    }

    /**
     * Entries that are not PrivateGroup are skipped. The first group whose name equals the
     * argument is returned, or null when none matches.
     */
    private static PrivateGroup findGroup(BL buddies, String group) {
        Iterator iterator = buddies.getblGroups().iterator();

        while(true) {
            Object o;
            do {
                if(!iterator.hasNext()) {
                    return null;
                }

                o = iterator.next();
            } while(!(o instanceof PrivateGroup));

            PrivateGroup pg = (PrivateGroup)o;
            if(group.equals(pg.getName())) {
                return pg;
            }
        }
    }

    protected static String idOf(STUser user) {
        return user.getId().getId();
    }

    public SametimeSession(SessionListener tracker, SessionAccount controller, ContactInfo contact) {
        this(tracker, controller, contact, 0);
    }

    /**
     * Takes the name from getHost2 and the label from getUserName. It then runs the same setup as
     * the other constructor: state 60, properties, and a 45000 ms timeout.
     */
    public SametimeSession(SessionListener tracker, SessionAccount controller, ContactInfo contact, int workerCount) {
        super(tracker, controller, contact, workerCount);
        this.name = this.getHost2();
        this.label = this.getUserName();
        this.setState3(60);
        this.loadProperties();
        this.setTimeout(45000L);
    }

    public SametimeSession(SessionListener tracker, String name, String label) {
        this(tracker, name, label, 0);
    }

    public SametimeSession(SessionListener tracker, String name, String label, int workerCount) {
        super(tracker, workerCount);
        this.name = name;
        this.label = label;
        this.setState3(60);
        this.loadProperties();
        this.setTimeout(45000L);
    }

    public String getPrimaryKey() {
        return decryptString("");
    }

    /**
     * Same value as the fallback loadProperties uses for the port property.
     */
    public int getDefaultPort() {
        return 1533;
    }

    public String getTertiaryKey() {
        return decryptString("");
    }

    public String getQuaternaryKey() {
        return decryptString("");
    }

    /**
     * The task receives this session, through which it can reach getFileTransferService. That
     * getter returns null until openConnection has run.
     */
    public TransferTask sendFile(String contact, File file) throws IOException {
        return new FileReceiver(this, contact, file);
    }

    protected FileTransferService getFileTransferService() {
        return this.fileTransferService;
    }

    /**
     * Returns the cached channel for the contact, or creates an unencrypted type-1 Im. The whole
     * call holds the imSessions lock, so a slow open also delays other openIm and
     * removeGroupMember calls for up to about ten seconds.
     */
    private Im openIm(String contact) throws IOException {
        synchronized(this.imSessions) {
            Im imCore = (Im)this.imSessions.get(contact);
            if(imCore != null) {
                return imCore;
            } else {
                // The entry is stored and the listener added before open(), so an open event that
                // arrives quickly is not missed.
                imCore = this.imService.createIm(userOf(contact), EncLevel.ENC_LEVEL_NONE, 1);
                this.imSessions.put(contact, imCore);
                imCore.addImListener(this.imListener);
                imCore.open();
                int tmp = aborted;
                // give the partner up to ten seconds to open the channel
                synchronized(imCore) {
                    // Ten one-second waits on the Im's monitor. A notify on imCore ends a wait
                    // early so isOpen can be checked again. An interrupt is swallowed and the loop
                    // goes on.
                    for(int i = 0; i < 10; ++i) {
                        try {
                            imCore.wait(1000L);
                        } catch (InterruptedException ignored) {
                            ;
                        }

                        if(tmp != 0 || imCore.isOpen()) {
                            break;
                        }
                    }
                }

                // On failure the listener and map entry are removed, so the next call for this
                // contact starts a fresh channel instead of reusing a closed one.
                if(imCore.isOpen()) {
                    return imCore;
                } else {
                    imCore.removeImListener(this.imListener);
                    this.imSessions.remove(contact);
                    throw new IOException(decryptString(""));
                }
            }
        }
    }

    /**
     * For type-1 data, status 0 becomes event 10 and status 1 becomes event 11 for the partner,
     * each with empty text. These are the same status values sendReceipt sends and the same event
     * types dispatch accepts.
     */
    private void handleIm(Im imCore, int type, int status, byte[] data) {
        String contact = idOf(imCore.getPartner());
        switch(type) {
            case 1:
                switch(status) {
                    case 0:
                        this.sendEvent(10, contact, "");
                        if(aborted == 0) {
                            return;
                        }
                    case 1:
                        this.sendEvent(11, contact, "");
                    default:
                }
            default:
        }
    }

    /**
     * Text that arrives on a type-1 channel becomes event 0 with the text as its value, which is
     * the type that dispatch sends out through sendMessage.
     */
    private void handleImText(Im imCore, String data) {
        String contact = idOf(imCore.getPartner());
        switch(imCore.getType()) {
            case 1:
                this.sendEvent(0, contact, data);
            default:
        }
    }

    /**
     * Success is sent as status 0 and failure as status 1, with an empty payload. Because this
     * goes through openIm, it can block for about ten seconds or throw IOException.
     */
    private void sendReceipt(String contact, boolean succ) throws IOException {
        this.openIm(contact).sendData(true, 1, succ?0:1, new byte[0]);
    }

    /**
     * For each user in the group, a 'b' record is created, cached under the group name and
     * dispatched through applyDisplayName, but only if cacheOne has no record for that group and
     * contact. The user is added to the watch list either way, so users already in the cache are
     * still watched.
     */
    private void syncGroup(PrivateGroup group) {
        String groupName = group.getName();
        int tmp = aborted;
        Iterator iterator = group.getUsersInGroup().iterator();

        do {
            if(!iterator.hasNext()) {
                return;
            }

            STBLUser user = (STBLUser)iterator.next();
            String contact = user.getId().getId();
            if(cacheOne.find(groupName, contact) == null) {
                TaggedRecord msg = this.createMessage('b', contact, groupName);
                cacheOne.add(groupName, msg);
                this.applyDisplayName(msg, user);
            }

            this.watchList.addItem(userOf(contact));
        } while(tmp == 0);

    }

    /**
     * Only PrivateGroup entries of the buddy list are passed to syncGroup.
     */
    private void syncGroups(BL buddies) {
        int tmp = aborted;
        Iterator iterator = buddies.getblGroups().iterator();

        do {
            Object o;
            do {
                if(!iterator.hasNext()) {
                    return;
                }

                o = iterator.next();
            } while(!(o instanceof PrivateGroup));

            PrivateGroup pg = (PrivateGroup)o;
            this.syncGroup(pg);
        } while(tmp == 0);

    }

    /**
     * The alias is set only when the display name is non-empty. The record is dispatched in both
     * cases.
     */
    private void applyDisplayName(TaggedRecord msg, STBLUser user) {
        String displayName = user.getDisplayName();
        if(displayName.length() > 0) {
            msg.setAlias(displayName);
        }

        this.dispatchRecord(msg);
    }

    /**
     * Sets the status twice through two overloads: once with the server's description text and
     * once with the code from statusCode. For example, status 64 stores its description and code
     * 3.
     */
    private void applyStatus(TaggedRecord msg, STUserStatus status) {
        msg.setStatus(status.getStatusDescription());
        msg.setStatus(statusCode(status));
        this.dispatchRecord(msg);
    }

    /**
     * Synchronized, so two privacy updates do not interleave their cache checks. While no
     * reconnect is pending, an excluding list sets priority 3 and an including list sets priority
     * 2. This mirrors canSetStatus, where 3 builds an excluding list and 2 an including one.
     */
    private synchronized void syncPrivacy(STPrivacyList privacy) {
        int tmp = aborted;
        Enumeration e = privacy.elements();
        if(!this.reconnectPending) {
            this.priority = privacy.isExcluding()?3:2;
        }

        String contact;
        TaggedRecord msg;
        // Members of an excluding list become 'd' records in cacheThree. The loop returns when the
        // list is used up, so the loop that follows handles only including lists, whose members
        // become 'p' records in cacheTwo.
        if(privacy.isExcluding()) {
            while(true) {
                if(!e.hasMoreElements()) {
                    return;
                }

                contact = idOf((STUser)e.nextElement());
                if(cacheThree.find(decryptString(""), contact) == null) {
                    msg = this.createMessage('d', contact, decryptString(""));
                    cacheThree.add(decryptString(""), msg);
                    if(tmp != 0) {
                        break;
                    }
                }
            }
        }

        while(e.hasMoreElements()) {
            contact = idOf((STUser)e.nextElement());
            if(cacheTwo.find(decryptString(""), contact) == null) {
                msg = this.createMessage('p', contact, decryptString(""));
                cacheTwo.add(decryptString(""), msg);
                if(tmp != 0) {
                    return;
                }
            }
        }

    }

    /**
     * Finds the group named id, or creates it with id for each of its three name fields. It adds
     * the source user, watches that user, and uploads the whole buddy list. It returns true
     * whether or not the group already existed.
     */
    protected boolean onCreate(String source, String format, String id) throws IOException {
        PrivateGroup pg = findGroup(this.buddyList, id);
        if(pg == null) {
            pg = new PrivateGroup(id, id, id, true, new Vector());
            this.buddyList.addGroup(pg);
        }

        STUser user = userOf(source);
        pg.addUser(new STBLUser(user.getId(), format, "", format));
        this.watchList.addItem(user);
        this.buddyListService.setBuddyList(this.buddyList);
        return true;
    }

    /**
     * Adds the contact to the privacy list only while that list is excluding. onUpdate does the
     * same only while it is including, and onRemove and onReplace remove the contact under the
     * same two conditions. When the mode does not match, nothing is sent, but the method still
     * returns true.
     */
    protected boolean onDelete(String contact, String format, String detail) throws IOException {
        Login login = this.communityService.getLogin();
        STPrivacyList privacy = login.getMyPrivacy();
        if(privacy.isExcluding()) {
            privacy.addUser(userOf(contact));
            login.changeMyPrivacy(privacy);
        }

        return true;
    }

    protected boolean onUpdate(String contact, String detail, String display) throws IOException {
        Login login = this.communityService.getLogin();
        STPrivacyList privacy = login.getMyPrivacy();
        if(!privacy.isExcluding()) {
            privacy.addUser(userOf(contact));
            login.changeMyPrivacy(privacy);
        }

        return true;
    }

    /**
     * The order matters. Semantic components are loaded before any getCompApi call. All listeners
     * and IM types are registered before session.start(). Login comes last, so no event from the
     * server arrives before a listener exists for it.
     */
    protected void openConnection(String user, int timeout) throws IOException {
        int tmp = aborted;

        try {
            this.session = new STSession(new StringBuffer().append(decryptString("")).append(this.getHost()).toString());
        } catch (DuplicateObjectException duplicate) {
            throw new IOException(decryptString(""));
        }

        this.session.loadSemanticComponents();
        this.awarenessService = (AwarenessService)this.session.getCompApi(decryptString(""));
        this.buddyListService = (BLService)this.session.getCompApi(decryptString(""));
        this.buddyListService.addBLServiceListener(new BuddyListListener(this));
        this.communityService = (CommunityService)this.session.getCompApi(decryptString(""));
        // Connects with a socket; the caller's timeout is the first argument and 30000 ms the
        // second.
        this.communityService.setConnectivity(new Connection[]{new SocketConnection(timeout, 30000L)});
        this.communityService.addAdminMsgListener(new AdminMessageListener(this));
        this.communityService.addLoginListener(new LoginListener(this));
        this.fileTransferService = (FileTransferService)this.session.getCompApi(decryptString(""));
        this.fileTransferService.addFileTransferServiceListener(new FileTransferInitListener(this));
        this.imService = (InstantMessagingService)this.session.getCompApi(decryptString(""));
        this.imService.addImServiceListener(new ImReceivedListener(this));
        this.lookupService = (LookupService)this.session.getCompApi(decryptString(""));
        this.resolver = this.lookupService.createResolver(false, true, true, false);
        this.resolver.addResolveListener(new ResolveResultListener(this));
        int index = 0;

        while(index < IM_TYPES.length) {
            this.imService.registerImType(IM_TYPES[index]);
            index++;
            if(tmp != 0) {
                EndianInputStream.bigEndian = !EndianInputStream.bigEndian;
                break;
            }
        }

        this.session.start();
        this.communityService.loginByPassword(user, this.getHost(), this.getPassword());
    }

    /**
     * Only logs out. The session and service fields stay set afterwards.
     */
    public void disconnect() {
        if(this.session != null) {
            this.communityService.logout();
        }
    }

    /**
     * Despite its name, this removes the source user from the group named by format. The user is
     * taken off the watch list and the changed list is uploaded. If the group or the user is
     * missing, nothing is sent, and the method still returns true.
     */
    protected boolean onAdd(String source, String format) throws IOException {
        PrivateGroup pg = findGroup(this.buddyList, format);
        if(pg != null) {
            STBLUser user = findUser(pg, source);
            if(user != null) {
                pg.removeUser(user);
                this.watchList.removeItem(user);
                this.buddyListService.setBuddyList(this.buddyList);
            }
        }

        return true;
    }

    protected boolean onRemove(String contact, String detail) throws IOException {
        Login login = this.communityService.getLogin();
        STPrivacyList privacy = login.getMyPrivacy();
        if(privacy.isExcluding()) {
            privacy.removeUser(userOf(contact));
            login.changeMyPrivacy(privacy);
        }

        return true;
    }

    protected boolean onReplace(String contact, String detail) throws IOException {
        Login login = this.communityService.getLogin();
        STPrivacyList privacy = login.getMyPrivacy();
        if(!privacy.isExcluding()) {
            privacy.removeUser(userOf(contact));
            login.changeMyPrivacy(privacy);
        }

        return true;
    }

    /**
     * Type 0 sends text through sendMessage. Types 10 and 11 send a success or failure receipt and
     * match the events that handleIm raises. Any other type returns false.
     */
    protected boolean dispatch(int type, String contact, String value) throws IOException {
        int tmp = aborted;
        switch(type) {
            case 0:
                return this.sendMessage(contact, value);
            case 10:
                this.sendReceipt(contact, true);
                if(tmp == 0) {
                    return true;
                }
            case 11:
                this.sendReceipt(contact, false);
                return tmp != 0?false:true;
            default:
                return false;
        }
    }

    /**
     * Returns true once the text is sent. Failures surface as IOException from openIm or sendText.
     */
    protected boolean canSetValue(String contact, String value) throws IOException {
        this.openIm(contact).sendText(true, value);
        return true;
    }

    /**
     * Status 2 builds an including list from getGroups2 members, and status 3 builds an excluding
     * list from getPrivacy members. When not connected, no list is built or sent, but the method
     * still returns true. Any other status returns false.
     */
    protected boolean canSetStatus(int status) throws IOException {
        STPrivacyList privacy = null;
        switch(status) {
            case 2:
                if(this.isConnected()) {
                    privacy = new STPrivacyList(false);
                    Enumeration e = this.getGroups2().getMembers(decryptString(""));

                    while(e.hasMoreElements()) {
                        privacy.addUser(userOf((String)e.nextElement()));
                    }
                }
                break;
            case 3:
                if(this.isConnected()) {
                    privacy = new STPrivacyList(true);
                    Enumeration e1 = this.getPrivacy().getMembers(decryptString(""));

                    while(e1.hasMoreElements()) {
                        privacy.addUser(userOf((String)e1.nextElement()));
                    }
                }
                break;
            default:
                return false;
        }

        // Connection is checked again because it may have dropped while the list was being built.
        if(privacy != null && this.isConnected()) {
            this.communityService.getLogin().changeMyPrivacy(privacy);
        }

        return true;
    }

    /**
     * For example, canConnect(3, null) sets status 64 with the built-in text for that status and
     * returns true, while canConnect(5, x) returns false without contacting the server.
     */
    protected boolean canConnect(int status, String message) throws IOException {
        STUserStatus userStatus = this.buildStatus(status, message);
        if(userStatus != null) {
            this.communityService.getLogin().changeMyStatus(userStatus);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses the same lock as openIm, so it waits while an open is in progress. The channel is
     * closed with reason 0 and forgotten, so the next message opens a new one.
     */
    public void removeGroupMember(String contact) {
        synchronized(this.imSessions) {
            Im imCore = (Im)this.imSessions.remove(contact);
            if(imCore != null) {
                imCore.close(0);
            }

        }
    }

    /**
     * Clears both result fields, starts a resolve, then checks up to ten times at intervals of at
     * most one second. A notify on the resolver ends a wait early. A stored exception is thrown
     * before any names are returned. After roughly ten seconds with neither, an IOException is
     * thrown.
     */
    public String[] getGroupMembers(String name) throws IOException {
        this.checkConnected();
        synchronized(this.resolver) {
            this.lastException = null;
            this.resolvedNames = null;
            this.resolver.resolve(name);

            for(int i = 10; i > 0; --i) {
                try {
                    this.resolver.wait(1000L);
                } catch (InterruptedException ignored) {
                    ;
                }

                if(this.lastException != null) {
                    throw this.lastException;
                }

                if(this.resolvedNames != null) {
                    return this.resolvedNames;
                }
            }

            throw new IOException(decryptString(""));
        }
    }

    /**
     * The base properties load first. Then the status key is read with a default, and the port
     * with 1533 as its fallback.
     */
    public void loadProperties() {
        super.loadProperties();
        this.userStatusKey = this.getPropertyOr(decryptString(""), decryptString(""));
        this.port = this.getIntProperty(decryptString(""), 1533);
    }

    /**
     * notifyEvent, postEvent, reportEvent, fireEvent, raiseEvent and emitEvent all forward
     * unchanged to sendEvent(type, text).
     */
    static void notifyEvent(SametimeSession owner, int type, String text) {
        owner.sendEvent(type, text);
    }

    static void postEvent(SametimeSession owner, int type, String text) {
        owner.sendEvent(type, text);
    }

    /**
     * Each setter here stores the value on the owner and returns it unchanged.
     */
    static WatchList setWatchList(SametimeSession owner, WatchList watchList) {
        owner.watchList = watchList;
        return watchList;
    }

    static AwarenessService getAwarenessService(SametimeSession owner) {
        return owner.awarenessService;
    }

    static WatchList getWatchList(SametimeSession owner) {
        return owner.watchList;
    }

    static BL setBuddyList(SametimeSession owner, BL buddies) {
        owner.buddyList = buddies;
        return buddies;
    }

    /**
     * updateConnected and applyConnected both call setRunning. updateAvailable, applyAvailable and
     * changeAvailable all call wake.
     */
    static void updateConnected(SametimeSession owner, boolean value) {
        owner.setRunning(value);
    }

    static void updateAvailable(SametimeSession owner, boolean value) {
        owner.wake(value);
    }

    static BL getBuddyList(SametimeSession owner) {
        return owner.buddyList;
    }

    static void syncBuddyList(SametimeSession owner, BL buddies) {
        owner.syncGroups(buddies);
    }

    static void applyConnected(SametimeSession owner, boolean value) {
        owner.setRunning(value);
    }

    static void applyAvailable(SametimeSession owner, boolean value) {
        owner.wake(value);
    }

    static void reportEvent(SametimeSession owner, int type, String text) {
        owner.sendEvent(type, text);
    }

    static BLService getBuddyListService(SametimeSession owner) {
        return owner.buddyListService;
    }

    static void onImData(SametimeSession owner, Im imCore, int type, int status, byte[] data) {
        owner.handleIm(imCore, type, status, data);
    }

    static Map getImSessions(SametimeSession owner) {
        return owner.imSessions;
    }

    static ImListener getImListener(SametimeSession owner) {
        return owner.imListener;
    }

    static void fireEvent(SametimeSession owner, int type, String text) {
        owner.sendEvent(type, text);
    }

    static void onImText(SametimeSession owner, Im imCore, String data) {
        owner.handleImText(imCore, data);
    }

    static CommunityService getCommunityService(SametimeSession owner) {
        return owner.communityService;
    }

    static void updatePrivacy(SametimeSession owner, STPrivacyList privacy) {
        owner.syncPrivacy(privacy);
    }

    static boolean isReconnectPending(SametimeSession owner) {
        return owner.reconnectPending;
    }

    /**
     * While this flag is true, syncPrivacy leaves priority unchanged.
     */
    static boolean setReconnectPending(SametimeSession owner, boolean reconnectPending) {
        owner.reconnectPending = reconnectPending;
        return reconnectPending;
    }

    static void raiseEvent(SametimeSession owner, int type, String text) {
        owner.sendEvent(type, text);
    }

    static STSession getSession(SametimeSession owner) {
        return owner.session;
    }

    static STSession setSession(SametimeSession owner, STSession session) {
        owner.session = session;
        return session;
    }

    static void changeAvailable(SametimeSession owner, boolean value) {
        owner.wake(value);
    }

    static void notifyConnectionLost(SametimeSession owner) {
        owner.connectionLost();
    }

    static void emitEvent(SametimeSession owner, int type, String text) {
        owner.sendEvent(type, text);
    }

    static Resolver getResolver(SametimeSession owner) {
        return owner.resolver;
    }

    /**
     * Feeds the getGroupMembers poll. A non-null array ends the wait on its next check.
     */
    static String[] setResolvedNames(SametimeSession owner, String[] names) {
        owner.resolvedNames = names;
        return names;
    }

    static String[] getResolvedNames(SametimeSession owner) {
        return owner.resolvedNames;
    }

    /**
     * Takes precedence in getGroupMembers: a stored exception is thrown even if names have also
     * arrived.
     */
    static IOException setLastException(SametimeSession owner, IOException exception) {
        owner.lastException = exception;
        return exception;
    }

    static List recordsFor(SametimeSession owner, String contact) {
        return owner.lookupAll(contact);
    }

    static void updateStatus(SametimeSession owner, TaggedRecord msg, STUserStatus status) {
        owner.applyStatus(msg, status);
    }

    /**
     * Returns the inherited handle field.
     */
    static TransferListener getTransferManager(SametimeSession owner) {
        return owner.handle;
    }

    // XOR with a repeating five-value key
    private static String decryptString(String value) {
        // Works on a copy of the characters. XOR is its own inverse, so applying the method twice
        // returns the input.
        char[] cipher = value.toCharArray();
        int i = 0;

        for(int len = cipher.length; i < len; ++i) {
            char current = cipher[i];
            short mask;
            // The mask cycles by position: index 0 uses 18, then 32, 99, 23 and 119, and index 5
            // starts again at 18. For example, a character 65 at index 0 becomes 65 ^ 18 = 83.
            switch(i % 5) {
                case 0:
                    mask = 18;
                    break;
                case 1:
                    mask = 32;
                    break;
                case 2:
                    mask = 99;
                    break;
                case 3:
                    mask = 23;
                    break;
                default:
                    mask = 119;
            }

            cipher[i] = (char)(current ^ mask);
        }

        return new String(cipher);
    }
}
