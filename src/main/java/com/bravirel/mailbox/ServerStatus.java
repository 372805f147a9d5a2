package com.bravirel.mailbox;

/** A status the server reports. */
public class ServerStatus {
}
