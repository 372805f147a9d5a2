package com.bravirel.mailbox;

/** A setting of an item. */
public class ItemSetting {
}
