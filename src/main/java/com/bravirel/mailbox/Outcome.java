package com.bravirel.mailbox;

/** The outcome of a sender's request. */
public class Outcome {
}
