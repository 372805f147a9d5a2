package com.bravirel.mailbox;

/** The filter of a fetch or store. */
public class Filter {
}
