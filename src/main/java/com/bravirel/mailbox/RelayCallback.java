package com.bravirel.mailbox;

/** Callback of a relay; RelayAdapter hands its calls on to the relay's handler. */
abstract class RelayCallback {

  abstract void relayPayload(Vector2 vector, Payload payload);

  abstract void relayCodes(Vector2 vector, MessageCode[] codes);

  abstract void relayPayloadDirect(Vector2 vector, Payload payload);

  abstract void relayDescriptor(String name, Descriptor descriptor);
}
