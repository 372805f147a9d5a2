/*
 * Holds shared constants: host and configuration strings, a default port, two MIME header
 * templates with their lengths, numeric state identifiers, reply codes in both string and int
 * form, and connection status messages. Any class that implements the interface can use these
 * names unqualified. Fields in an interface are implicitly public, static and final, so the
 * explicit modifiers change nothing. Every value is fixed when the interface is initialized.
 */
package com.bravirel.cache2;

public interface MsnConstants {

   public static final String DEFAULT_HOST_A =
      "";
   /**
    * Although the field name suggests a host, its value is an upper-case, underscore-separated
    * token and not a host name.
    */
   public static final String DEFAULT_HOST_B =
      "JBUDDY_MSN_DISPATCH_SERVER";
   public static final String DEFAULT_HOST_C =
      "";
   public static final String DEFAULT_HOST_D =
      "";
   /**
    * Like DEFAULT_HOST_B, its value is an identifier-style token rather than a host name.
    */
   public static final String DEFAULT_HOST_E =
      "JBUDDY_MSN_CLIENT_VERSION_REPLY";
   public static final String DEFAULT_HOST_F =
      "";

   public static final String MSN_MESSENGER_HOST =
      "messenger.hotmail.com";
   /**
    * The only int among the connection defaults; the host constant next to it is a string.
    */
   public static final int DEFAULT_PORT = 1863;
   public static final String DEFAULT_HOST_I =
      "";
   public static final String DEFAULT_HOST_J =
      "";
   public static final String DEFAULT_HOST_K =
      "";
   public static final String DEFAULT_HOST_L =
      "";
   /**
    * Each header line ends with CRLF, and the final extra CRLF leaves a blank line, so any body
    * appended directly after this text starts right after the headers.
    */
   public static final String MIME_PLAIN_HEADER =
      "MIME-Version: 1.0\r\nContent-Type: text/plain; charset=UTF-8\r\nX-MMS-IM-Format: FN=MS%20Sans%20Serif; EF=; CO=0; CS=0; PF=22\r\n\r\n";
   /**
    * Computed once from String.length(), which counts UTF-16 chars; the header text is pure ASCII,
    * so this count also equals its UTF-8 byte length.
    */
   public static final int MIME_PLAIN_HEADER_LENGTH =
      MIME_PLAIN_HEADER.length();
   /**
    * Ends mid-line after the TypingUser field name, with no CRLF, so the text is incomplete by
    * itself and whatever is appended continues that header line.
    */
   public static final String MIME_TYPING_HEADER =
      "MIME-Version: 1.0\r\nContent-Type: text/x-msmsgscontrol\r\nTypingUser: ";
   /**
    * As above, the char count equals the byte count because the text is ASCII.
    */
   public static final int MIME_TYPING_HEADER_LENGTH =
      MIME_TYPING_HEADER.length();
   public static final String DEFAULT_Q =
      "";
   public static final String DEFAULT_R =
      "";
   public static final String DEFAULT_S =
      "";
   public static final String DEFAULT_T =
      "";
   public static final String DEFAULT_U =
      "";
   public static final String DEFAULT_V =
      "";
   public static final String DEFAULT_W =
      "";
   public static final String DEFAULT_X =
      "";
   public static final String DEFAULT_Y =
      "";

   /**
    * Set to -1, below every STATE value declared below, all of which are positive.
    */
   public static final int NO_VALUE = -1;

   /**
    * One declaration defines every state as public static final int; the values form the blocks 1
    * to 4, 8 to 40, 99, 100 to 102, 999, and 1001 to 1008, so nothing may assume the numbers run
    * without gaps.
    */
   public static final int STATE_1 = 1,
      STATE_2 = 2,
      STATE_3 = 3,
      STATE_4 = 4,
      STATE_8 = 8,
      STATE_9 = 9,
      STATE_10 = 10,
      STATE_11 = 11,
      STATE_12 = 12,
      STATE_13 = 13,
      STATE_14 = 14,
      STATE_15 = 15,
      STATE_16 = 16,
      STATE_17 = 17,
      STATE_18 = 18,
      STATE_19 = 19,
      STATE_20 = 20,
      STATE_21 = 21,
      STATE_22 = 22,
      STATE_23 = 23,
      STATE_24 = 24,
      STATE_25 = 25,
      STATE_26 = 26,
      STATE_27 = 27,
      STATE_28 = 28,
      STATE_29 = 29,
      STATE_30 = 30,
      STATE_31 = 31,
      STATE_32 = 32,
      STATE_33 = 33,
      STATE_34 = 34,
      STATE_35 = 35,
      STATE_36 = 36,
      STATE_37 = 37,
      STATE_38 = 38,
      STATE_39 = 39,
      STATE_40 = 40,
      STATE_99 = 99,

      STATE_100 = 100,
      STATE_101 = 101,
      STATE_102 = 102,
      STATE_999 = 999,

      STATE_1001 = 1001,
      STATE_1002 = 1002,
      STATE_1003 = 1003,
      STATE_1004 = 1004,
      STATE_1005 = 1005,
      STATE_1006 = 1006,
      STATE_1007 = 1007,
      STATE_1008 = 1008;

   /**
    * Each string is the decimal form of the int constant with the same suffix, so
    * Integer.parseInt(CODE_STR_200) equals CODE_200, and both forms must be edited together.
    */
   public static final String CODE_STR_200 = "200";
   public static final String CODE_STR_201 = "201";
   public static final String CODE_STR_205 = "205";
   public static final String CODE_STR_206 = "206";
   public static final String CODE_STR_207 = "207";
   public static final String CODE_STR_208 = "208";
   public static final String CODE_STR_209 = "209";
   public static final String CODE_STR_210 = "210";
   public static final String CODE_STR_215 = "215";
   public static final String CODE_STR_216 = "216";
   public static final String CODE_STR_218 = "218";
   public static final String CODE_STR_219 = "219";
   public static final String CODE_STR_280 = "280";
   public static final String CODE_STR_281 = "281";
   public static final String CODE_STR_300 = "300";
   public static final String CODE_STR_302 = "302";
   public static final String CODE_STR_500 = "500";
   public static final String CODE_STR_501 = "501";
   public static final String CODE_STR_510 = "510";
   public static final String CODE_STR_520 = "520";
   public static final String CODE_STR_600 = "600";
   public static final String CODE_STR_601 = "601";
   public static final String CODE_STR_602 = "602";
   public static final String CODE_STR_603 = "603";
   public static final String CODE_STR_604 = "604";
   public static final String CODE_STR_707 = "707";
   public static final String CODE_STR_711 = "711";
   public static final String CODE_STR_712 = "712";
   public static final String CODE_STR_713 = "713";
   public static final String CODE_STR_714 = "714";
   public static final String CODE_STR_715 = "715";
   public static final String CODE_STR_717 = "717";
   public static final String CODE_STR_911 = "911";
   public static final String CODE_STR_913 = "913";
   public static final String CODE_STR_920 = "920";


   /**
    * These match CommandCodes values with the same suffixes but are declared separately, so
    * changing one set does not change the other.
    */
   public static final int CODE_200 = 200;
   public static final int CODE_201 = 201;
   public static final int CODE_205 = 205;
   public static final int CODE_206 = 206;
   public static final int CODE_207 = 207;
   public static final int CODE_208 = 208;
   public static final int CODE_209 = 209;
   public static final int CODE_210 = 210;
   public static final int CODE_215 = 215;
   public static final int CODE_216 = 216;
   public static final int CODE_218 = 218;
   public static final int CODE_219 = 219;
   public static final int CODE_280 = 280;
   public static final int CODE_281 = 281;
   public static final int CODE_300 = 300;
   public static final int CODE_302 = 302;
   public static final int CODE_500 = 500;
   public static final int CODE_501 = 501;
   public static final int CODE_510 = 510;
   public static final int CODE_520 = 520;
   public static final int CODE_600 = 600;
   public static final int CODE_601 = 601;
   public static final int CODE_602 = 602;
   public static final int CODE_603 = 603;
   public static final int CODE_604 = 604;
   public static final int CODE_707 = 707;
   public static final int CODE_711 = 711;
   public static final int CODE_712 = 712;
   public static final int CODE_713 = 713;
   public static final int CODE_714 = 714;
   public static final int CODE_715 = 715;
   public static final int CODE_717 = 717;
   public static final int CODE_911 = 911;
   public static final int CODE_913 = 913;
   public static final int CODE_920 = 920;


   public static final String EMPTY_CQ = "";
   public static final String EMPTY_CR = "";
   /**
    * CONNECTION_CLOSED is a prefix of CONNECTION_CLOSED_MAINTENANCE, so a startsWith test for the
    * shorter text also matches the longer one; test for the longer text first.
    */
   public static final String SOCKET_ERROR =
      "SOCKET ERROR";
   public static final String CONNECTION_CLOSED =
      "CONNECTION CLOSED";
   public static final String CONNECTION_CLOSED_MAINTENANCE =
      "CONNECTION CLOSED FOR MAINTENANCE";
}
