package com.bravirel.mailbox;

/** A text reply to a named request. */
public class TextReply {
}
