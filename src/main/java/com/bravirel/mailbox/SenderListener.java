/*
 * Declares the callbacks through which a sender's items, per-index outcomes, replies and parts,
 * and replies tied to a part or an address reach whatever listens to it; each call names the
 * sender.
 */
package com.bravirel.mailbox;

/** Receives the items, outcomes, replies and parts of a sender. */
public interface SenderListener {

  void onItems(Sender sender, Item[] items);

  void onOutcome(Sender sender, int index, Outcome outcome);

  void onResponse(Sender sender, int index, Reply reply);

  void onParts(Sender sender, int index, Part[] parts);

  void onIndexedResponse(Sender sender, int index, Reply reply);

  void onPartResponse(Sender sender, Part part, Reply reply);

  void onAddressResponse(Sender sender, Address address, Reply reply);
}
