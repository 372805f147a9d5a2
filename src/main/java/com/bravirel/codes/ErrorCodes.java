/*
 * Pairs each numeric error code with a message text as constants, in code order. The codes fall
 * into bands: feature and rate limits (901–903), request and account failures (911–914), chat and
 * instant-message delivery (950–962) and sign-on failures (980–989). Several messages contain a
 * literal $1 token marking where a value such as a name belongs.
 */
package com.bravirel.codes;

/**
 * Fields declared in an interface are implicitly public, static and final, so the explicit
 * modifiers change nothing, and any implementer inherits every constant.
 */
public interface ErrorCodes
{
    /**
     * -1 lies outside every 9xx band, so it cannot collide with a specific code.
     */
    public static final int UNKNOWN_CODE = -1;
    public static final String UNKNOWN_MESSAGE = "an unknown error occurred.";
    public static final int FEATURE_UNAVAILABLE = 901;
    public static final String FEATURE_UNAVAILABLE_MESSAGE = "$1 not currently available.";
    public static final int FEATURE_WARNING = 902;
    public static final String FEATURE_WARNING_MESSAGE = "Warning of $1 not currently available.";
    public static final int MESSAGE_DROPPED = 903;
    public static final String MESSAGE_DROPPED_MESSAGE = "A message has been dropped, you are exceeding the server speed limit.";
    public static final int INVALID_INPUT = 911;
    public static final String INVALID_INPUT_MESSAGE = "Error validating input.";
    public static final int INVALID_ACCOUNT = 912;
    public static final String INVALID_ACCOUNT_MESSAGE = "Invalid Account.";
    public static final int PROCESSING_ERROR = 913;
    public static final String PROCESSING_ERROR_MESSAGE = "Error encountered while processing request.";
    public static final int SERVICE_UNAVAILABLE = 914;
    public static final String SERVICE_UNAVAILABLE_MESSAGE = "Service unavailable.";
    public static final int CHAT_UNAVAILABLE = 950;
    public static final String CHAT_UNAVAILABLE_MESSAGE = "Chat in $1 is unavailable.";
    /**
     * Codes 960–962 concern rate and size limits on messages; 961 and 962 tell the recipient that
     * a message from $1 was lost.
     */
    public static final int SENDING_TOO_FAST = 960;
    public static final String SENDING_TOO_FAST_MESSAGE = "You are sending message too fast to $1";
    public static final int IM_TOO_BIG = 961;
    public static final String IM_TOO_BIG_MESSAGE = "You missed an im from $1 because it was too big.";
    public static final int IM_SENT_TOO_FAST = 962;
    public static final String IM_SENT_TOO_FAST_MESSAGE = "You missed an im from $1 because it was sent too fast.";
    public static final int BAD_CREDENTIALS = 980;
    public static final String BAD_CREDENTIALS_MESSAGE = "Incorrect nickname or password.";
    public static final int SERVICE_TEMPORARILY_DOWN = 981;
    public static final String SERVICE_TEMPORARILY_DOWN_MESSAGE = "The service is temporarily unavailable.";
    public static final int WARNING_LEVEL_TOO_HIGH = 982;
    public static final String WARNING_LEVEL_TOO_HIGH_MESSAGE = "Your warning level is currently too high to sign on.";
    public static final int CONNECTING_TOO_FREQUENTLY = 983;
    /**
     * The ten-minute wait is fixed text in the message; nothing here enforces it.
     */
    public static final String CONNECTING_TOO_FREQUENTLY_MESSAGE = "You have been connecting and disconnecting too frequently. Wait 10 minutes and try again. If you continue to try, you will need to wait even longer.";
    public static final int SIGNON_UNKNOWN_ERROR = 989;
    public static final String SIGNON_UNKNOWN_ERROR_MESSAGE = "An unknown signon error has occurred $1";
}
