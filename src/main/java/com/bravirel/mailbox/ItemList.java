package com.bravirel.mailbox;

/** A list of items. */
public class ItemList {
}
