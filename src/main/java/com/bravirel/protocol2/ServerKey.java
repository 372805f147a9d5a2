/*
 * Value key pairing a name, stored as returned by OptionsHolder.normalize, with a timestamp;
 * equals and hashCode both use these two fields, so equal keys hash alike.
 */
package com.bravirel.protocol2;

public class ServerKey {
	private long timestamp;

	private String name;

	public ServerKey(String name, long timestamp) {
		this.name = OptionsHolder.normalize(name);
		this.timestamp = timestamp;
	}

	public boolean equals(Object obj) {
		if (obj instanceof ServerKey) {
			ServerKey k = (ServerKey) obj;

			return timestamp == k.timestamp && name.equals(k.name);
		}

		return false;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getName() {
		return name;
	}

	public int hashCode() {
		return (int) (name.hashCode() + timestamp);
	}
}
