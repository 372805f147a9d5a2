package com.bravirel.mailbox;

/** A store request. */
public class Store {
}
