package com.bravirel.mailbox;

/** A named descriptor a relay carries. */
public class Descriptor {
}
