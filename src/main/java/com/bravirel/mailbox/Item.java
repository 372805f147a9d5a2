package com.bravirel.mailbox;

/** An item a sender delivers. */
public class Item {
}
