package com.bravirel.mailbox;

/** A connection notice. */
public class ConnectEvent {
}
