package com.bravirel.mailbox;

/** Receives the payloads, codes and descriptors of a relay. */
public interface RelayHandler {

  void onPayload(Relay relay, Vector2 vector, Payload payload);

  void onCodes(Relay relay, Vector2 vector, MessageCode[] codes);

  void onDirectPayload(Relay relay, Vector2 vector, Payload payload);

  void onDescriptor(Relay relay, String name, Descriptor descriptor);
}
