package com.bravirel.mailbox;

/** A relay; its handler receives what RelayAdapter hands on. */
public class Relay {

  RelayHandler handler;
}
