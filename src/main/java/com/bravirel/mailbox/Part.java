package com.bravirel.mailbox;

/** A part of a sender's message. */
public class Part {
}
