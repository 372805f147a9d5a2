package com.bravirel.mailbox;

/** The kind of a change to a message or folder. */
public class Style {
}
