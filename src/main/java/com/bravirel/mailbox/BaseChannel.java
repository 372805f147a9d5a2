package com.bravirel.mailbox;

import java.io.IOException;

/**
 * A service channel of a client (family, version and tool numbers): sends
 * tagged values through the client and handles the messages it receives.
 */
abstract class BaseChannel {

  private final BaseClient client;
  final int family;
  final int version;
  final int toolId;
  final int toolVersion;

  BaseChannel(BaseClient client, int family, int version, int toolId, int toolVersion) {
    this.client = client;
    this.family = family;
    this.version = version;
    this.toolId = toolId;
    this.toolVersion = toolVersion;
  }

  BaseClient getClient() {
    return client;
  }

  void sendTagged(int type, TaggedValue value, ReplyContext context) {
    PacketWriter writer = new PacketWriter();
    value.write(writer);
    client.send(this, type, writer.toByteArray(), context);
  }

  abstract void handleResponse(IncomingMessage message, ReplyContext context)
      throws IOException;
}
