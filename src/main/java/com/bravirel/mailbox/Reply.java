package com.bravirel.mailbox;

/** A reply a sender receives. */
public class Reply {
}
