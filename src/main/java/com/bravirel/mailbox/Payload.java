package com.bravirel.mailbox;

/** A payload a relay carries. */
public class Payload {
}
