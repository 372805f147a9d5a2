/*
 * Relays four callback kinds to `Relay` target's handler, passing the target first. The `handler`
 * field is read on every call, so a replaced handler receives the later callbacks.
 */
package com.bravirel.mailbox;

class RelayAdapter extends RelayCallback
{
    private final Relay target;

    RelayAdapter(Relay target)
    {
        this.target = target;
    }

    void relayPayload(Vector2 vector, Payload payload)
    {
        this.target.handler.onPayload(this.target, vector, payload);
    }

    void relayCodes(Vector2 vector, MessageCode[] codes)
    {
        this.target.handler.onCodes(this.target, vector, codes);
    }

    void relayPayloadDirect(Vector2 vector, Payload payload)
    {
        this.target.handler.onDirectPayload(this.target, vector, payload);
    }

    void relayDescriptor(String name, Descriptor descriptor)
    {
        this.target.handler.onDescriptor(this.target, name, descriptor);
    }
}
