package com.bravirel.mailbox;

/** An alert with its data. */
public class DataEvent {
}
