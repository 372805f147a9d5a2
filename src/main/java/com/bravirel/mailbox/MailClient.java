package com.bravirel.mailbox;

/** The client ResponseListener hears from. */
public class MailClient {
}
