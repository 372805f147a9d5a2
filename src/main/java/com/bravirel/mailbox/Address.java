package com.bravirel.mailbox;

/** An address a sender's reply is about. */
public class Address {
}
