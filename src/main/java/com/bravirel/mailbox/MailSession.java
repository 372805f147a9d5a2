package com.bravirel.mailbox;

/** The session MailEventListener hears from. */
public class MailSession {
}
