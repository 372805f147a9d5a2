/*
 * Relays DocumentStore protocol events to a DownloadManager. Notices and replies become status
 * calls. Requests, batches, login results and records are stored in the manager under string keys.
 * A nonzero entry-update code is reported as an error. onConnect wraps the incoming transfer in a
 * FileDownloadTask, seeds its progress from the manager and dispatches a TransferEvent.
 * DownloadTask.flagEnabled cuts several loops short after their first element.
 */
package com.bravirel.callbacks;

import com.bravirel.protocol2.AccountInfo;
import com.bravirel.protocol2.Context;
import com.bravirel.net.core.DataElement;
import com.bravirel.protocol2.DocumentStore;
import com.bravirel.protocol2.EndianInputStream;
import com.bravirel.protocol2.FeatureFlags;
import com.bravirel.net.core.IncomingTransfer;
import com.bravirel.protocol2.LeafEntry;
import com.bravirel.protocol2.LoginInfo;
import com.bravirel.protocol2.MetadataElement;
import com.bravirel.protocol2.NoOpListener;
import com.bravirel.protocol2.MessageBody;
import com.bravirel.protocol2.PrimaryEntry;
import com.bravirel.protocol2.ProtocolException;
import com.bravirel.net.core.RecordData;
import com.bravirel.protocol2.SessionInfo;
import com.bravirel.net.core.TextPayload;
import com.bravirel.protocol.transfer.TransferEvent;
import com.bravirel.utils.ValueHolder;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class ClientCallback extends NoOpListener {
	private final DownloadManager owner;

	protected ClientCallback(DownloadManager owner) {
		this.owner = owner;
	}

	@Override
	public void sendNamed(DocumentStore client, String name) {
		// Reports status 5 before touching the store, so it is sent even when the lookup fails.
		DownloadManager.notifyStatus(owner, 5, name, "");
		try {
			// Every leaf found for the name is disabled and the store is then flushed; a
			// ProtocolException is swallowed, so some entries may be left disabled without a
			// flush.
			List entries = client.getRoot().getIndex().lookup(name);
			Iterator it = entries.iterator();
			while (it.hasNext()) {
				((LeafEntry) it.next()).setEnabled(false);
				if (DownloadTask.flagEnabled)
					break;
			}
			client.flush();
		} catch (ProtocolException ex) {
		}
	}

	@Override
	public void sendEntryUpdate(DocumentStore client, PrimaryEntry entry, Context context) {
		int code = context.getCode();
		// A zero code means no error; any other code is formatted with the entry name and reported
		// under 99.
		if (code != 0) {
			String error = DownloadManager.formatError(code, entry.getName());
			DownloadManager.reportError(owner, 99, error);
		}
	}

	@Override
	public void sendNamedNotice(DocumentStore client, String header, TextPayload packet) {
		DownloadManager.notifyNamed(owner, 7, header, packet.getText());
	}

	@Override
	public void sendNamedReply(DocumentStore client, String header, TextPayload packet) {
		DownloadManager.notifyNamedUpdate(owner, 6, header, packet.getText());
	}

	@Override
	public void sendRequest(DocumentStore client, AccountInfo type, MessageBody packet, FeatureFlags comment) {
		String key = type.getRawName();
		owner.putElement(key, packet);
	}

	@Override
	public void sendBatch(DocumentStore client, SessionInfo[] batch) {
		// Each entry is keyed by its type as a decimal string, so type 3 gives key "3", and its
		// timestamp becomes a java.util.Date in milliseconds.
		for (int i = 0; i < batch.length; i++) {
			SessionInfo entry = batch[i];
			String key = entry.getType() + "";
			Date date = new Date(entry.getTimestamp());
			MessageBody body = entry.getPayload();
			owner.putElementAt(key, date, body);
			if (DownloadTask.flagEnabled)
				break;
		}
		// The batch is acknowledged even when the loop stopped early, and acknowledgement failures
		// are ignored.
		try {
			client.acknowledgeBatch();
		} catch (ProtocolException ex) {
		}
	}

	@Override
	public void sendIndexedResult(DocumentStore client, int type, LoginInfo response) {
		String key = type + "";
		// The response is stored twice under the type's decimal key and becomes the current login
		// only when the type equals the store id, so type 2 with store id 2 calls setLogin.
		owner.putLogin(key, response);
		owner.putLoginCopy(key, response);
		if (type == client.getStoreId())
			owner.setLogin(response);
	}

	@Override
	public void sendIndexedBatch(DocumentStore client, int indexCount, DataElement[] entries) {
		// The flag is read once, so a change during the loop has no effect.
		boolean flag = DownloadTask.flagEnabled;
		for (int i = 0; i < entries.length; i++) {
			DataElement packet = entries[i];
			// Non-metadata elements are skipped, and the first metadata element ends the method
			// whether it is added or fails, so at most one is added.
			if (packet instanceof MetadataElement) {
				MetadataElement entry = (MetadataElement) packet;
				String docID = owner.getPendingKey();
				// With no pending key nothing is added.
				if (docID == null) {
					return;
				}
				entry.setCopyright(docID);
				try {
					client.addMetadata(entry);
					return;
				} catch (ProtocolException ex) {
					if (!flag)
						return;
				}
			}
			if (flag)
				break;
		}
	}

	@Override
	public void onConnect(ValueHolder props) {
		boolean flag = DownloadTask.flagEnabled;
		// The property must hold an IncomingTransfer, or the cast throws ClassCastException.
		IncomingTransfer originTask = (IncomingTransfer) props.get(decode(""));
		FileDownloadTask task = new FileDownloadTask(owner, originTask);
		// Progress is copied from the manager before the event is dispatched, so listeners see
		// current values.
		task.updateProgress(DownloadManager.getProgressCurrent(owner), DownloadManager.getProgressTotal(owner));
		TransferEvent event = new TransferEvent(owner, task);
		DownloadManager.getDispatcher(owner).onTransferEvent(event);
		// When the flag is set, each connect flips the shared static byte-order field.
		if (flag)
			EndianInputStream.bigEndian = !EndianInputStream.bigEndian;
	}

	@Override
	public void onProgress(ValueHolder props) {
		// The record is stored under its integer property written as a decimal string.
		RecordData entry = (RecordData) props.get(decode(""));
		int pos = props.getInt(decode(""));
		String code = String.valueOf(pos);
		owner.putRecord(code, entry);
	}

	/**
	 * XORs each character with one of five constants chosen by its index modulo 5.
	 */
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; ++i)
			chars[i] ^= (char) switch (i % 5) {
			case 0:
				yield 71;
			case 1:
				yield 31;
			case 2:
				yield 93;
			case 3:
				yield 54;
			default:
				yield 36;
			};
		return new String(chars);
	}
}
