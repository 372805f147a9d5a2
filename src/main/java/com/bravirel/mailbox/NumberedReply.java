package com.bravirel.mailbox;

/** A reply under a number. */
public class NumberedReply {
}
