package com.bravirel.mailbox;

/** The data attached to a response. */
public class ReplyData {
}
