package com.bravirel.emoticon;

/**
 * Handler used for writing chat tokens and text blocks to the output
 * agent.
 */
public class ChatHandler {
    public static boolean debug;

    /**
     * Invoked when some displayable text has been parsed.
     *
     * @param s the raw literal text not matched as an emoticon.
     */
    public void onText(String s) {
    }

    /**
     * Invoked when a chat token has been matched with a certain emoticon.
     *
     * @param source the theme upon which the matched token was based.
     * @param token  the resolved token, verbatim from the original text.
     */
    public void onMatch(EmoticonSource source, String token) {
    }
}
