package com.bravirel.mailbox;

/** Listener of a mail service (AbstractMailService.addListener). */
public interface ClientStateListener {
}
