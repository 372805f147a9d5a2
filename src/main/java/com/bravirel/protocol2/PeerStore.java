package com.bravirel.protocol2;

import java.io.IOException;

/**
 * Where a peer task finds the direct-connection block of a user and sends
 * its rendezvous record.
 */
public interface PeerStore {
	public abstract FileRecord findRecord(int id);

	public abstract void saveRecord(String id, Record record, FeatureFlags flags) throws IOException;
}
