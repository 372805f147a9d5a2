package com.bravirel.mailbox;

/** The host of the mail services; gives them its connection. */
public interface ServiceHost {

  Connection getConnection();
}
