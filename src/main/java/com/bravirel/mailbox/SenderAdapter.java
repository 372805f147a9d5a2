/*
 * Forwards each `SenderCallback` event to the listener that `Sender.listenerOf` returns for the
 * wrapped sender, with the sender added as the first argument. The listener is looked up again on
 * every call, so all forwards reach whatever listener the sender has at that moment. Index, part
 * and address arguments pass through unchanged.
 */
package com.bravirel.mailbox;

class SenderAdapter extends SenderCallback
{
    private final Sender target;

    SenderAdapter(Sender target)
    {
        this.target = target;
    }

    void forwardBatch(Item[] items)
    {
        Sender.listenerOf(this.target).onItems(this.target, items);
    }

    void forwardOutcome(int index, Outcome outcome)
    {
        Sender.listenerOf(this.target).onOutcome(this.target, index, outcome);
    }

    void forwardResponse(int index, Reply reply)
    {
        Sender.listenerOf(this.target).onResponse(this.target, index, reply);
    }

    void forwardParts(int index, Part[] parts)
    {
        Sender.listenerOf(this.target).onParts(this.target, index, parts);
    }

    void forwardIndexedResponse(int index, Reply reply)
    {
        Sender.listenerOf(this.target).onIndexedResponse(this.target, index, reply);
    }

    void forwardPartResponse(Part part, Reply reply)
    {
        Sender.listenerOf(this.target).onPartResponse(this.target, part, reply);
    }

    void forwardAddressResponse(Address address, Reply reply)
    {
        Sender.listenerOf(this.target).onAddressResponse(this.target, address, reply);
    }
}
