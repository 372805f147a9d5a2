package com.bravirel.mailbox;

/** A fetch request. */
public class Fetch {
}
