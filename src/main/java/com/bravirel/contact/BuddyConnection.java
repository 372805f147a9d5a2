package com.bravirel.contact;

import com.bravirel.protocol.RecordStore;
import com.bravirel.protocol.AccountSession;
import com.bravirel.protocol.TrackRecord;
import com.bravirel.utils.AsyncLogger;

import java.io.IOException;
import java.util.Hashtable;

public interface BuddyConnection
    extends AccountSession
{
    /** The user is offline */
    public static final int STATE_OFFLINE = 0;

    /** The user is online */
    public static final int STATE_ONLINE = 1;

    /** The user is online but away */
    public static final int STATE_AWAY = 2;

    /** The error response code */
    public static final int CODE_ERROR = 999;

    /** The normal response code */
    public static final int CODE_OK = 1000;

    /** Indicates that a transaction is pending */
    public static final int CODE_PENDING = 1001;

    /** Bitmask for small buddy lists */
    public static final int MASK_SMALL = 0x100;

    /** Bitmask for large buddy lists */
    public static final int MASK_LARGE = 0x200;

    /** The fully-qualified prefix */
    public static final String BUDDY_PREFIX = "BUDDY     ";

    /** The default opening message */
    public static final String DEFAULT_TEXT = "";

    /**
     * Gets the transport for this connection
     *
     * @return an AsyncLogger instance or a descentant
     */
    public AsyncLogger getTransport();

    /**
     * Adds the passed listener
     * @param listener
     */
    public void addListener(RecordStore listener);

    /**
     * Removes the passed listener
     * @param listener
     */
    public void removeListener(RecordStore listener);

    /**
     * @param item the packet to send
     */
    public void sendPacket(RecordStore item);

    /**
     * @return the protocol status code
     */
    public int getStatus2();

    /**
     * @return true if the connection is active
     */
    public boolean isConnected2();

    /**
     * @return the port for this connection
     */
    public int getPort2();

    /**
     * @return the host for this connection
     */
    public String getHost2();

    /**
     * @return the retry count for this connection
     */
    public int getRetryCount2();

    /**
     * @return the password for this connection
     */
    public String getPassword2();

    /**
     * @return the timout period for this connection
     */
    public int getTimeout2();

    /**
     * @return the flags for the buddy list
     */
    public int getFlags();

    /**
     * Returns the username / screen name for this connection
     *
     * @return the username as a string
     */
    public String getUserName();

    /**
     * @return the server name for this connection
     */
    public String getServerName2();

    /**
     * Returns the full prefixed user name
     * @return the full prefixed user name
     */
    public String getDisplayName();

    /**
     * Checks to see if the passed name is allowed to be injected into the
     * buddy list
     *
     * @param caller the requestor
     * @return a boolean flag indicating if the user name is allowed
     */
    public boolean isAllowed(String caller);

    /**
     * Indicates whether the user is logged in
     *
     * @return a boolean flag indicating whether the connection is active
     */
    public boolean isLoggedIn();

    /**
     * Enables or disables auto-reconnect for this connection
     *
     * @param enabled the flag
     */
    public void setAutoReconnect(boolean enabled);

    /**
     * Processes the passed packet
     *
     * @param item the packet to process
     * @return a flag indicating whether the packet was processed
     */
    public boolean processPacket(TrackRecord item);

    /**
     * Sends the specified packet
     *
     * @param packet the packet to send
     * @return a boolean flag indicating whether the send was successful
     * @exception IOException thrown if an error occurs during the send
     */
    public boolean writePacket(TrackRecord packet) throws IOException;

    /**
     * @return a hashtable containing each contact
     */
    public Hashtable getContacts2();

    public void setStatusText(int code, String text);

    public void setState2(int state2);
}
