package com.bravirel.mailbox;

/** Callback of a sender; SenderAdapter hands its calls on to the sender's listener. */
abstract class SenderCallback {

  abstract void forwardBatch(Item[] items);

  abstract void forwardOutcome(int index, Outcome outcome);

  abstract void forwardResponse(int index, Reply reply);

  abstract void forwardParts(int index, Part[] parts);

  abstract void forwardIndexedResponse(int index, Reply reply);

  abstract void forwardPartResponse(Part part, Reply reply);

  abstract void forwardAddressResponse(Address address, Reply reply);
}
