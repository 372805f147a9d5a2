/*
 * Wraps a Transfer as the AbstractTransfer that PageCache.sendFile and PageCacheCallbacks hand
 * out, forwarding control calls, progress queries and renames to the wrapped transfer.
 * EntryListener, registered in the constructor, turns the transfer's callbacks into calls on the
 * inherited listener, which it reaches through listenerOf.
 */
package com.bravirel.cache;

import com.bravirel.transfer.listener.Transfer;
import com.bravirel.protocol.transfer.AbstractTransfer;
import com.bravirel.protocol.files.TransferListener;

import java.io.File;
import java.io.IOException;

public class CacheEntry extends AbstractTransfer {
	private Transfer editor;
	// Shared switch consulted by the control flow of this package
	public static boolean flag;

	public CacheEntry(Transfer editor, PageCache cache) {
		super(cache, editor.getFile().getName(), editor.getBytesDone(), 1,
				editor.isCancelled());
		this.editor = editor;
		super.setAlias(editor.getName());
		editor.addListener(new EntryListener(this));
		try {
			// An IOException here is caught, and the entry is still built.
			editor.setDestination(getDirectory());
		} catch (IOException e) {
		}
	}

	public void reject() throws IOException {
		editor.start();
	}

	public void rejectAlias(String alias) throws IOException {
		editor.stop();
	}

	public void stop() {
		editor.cancel();
		super.stop();
	}

	public File getFile() {
		return editor.getFile();
	}

	public long getDate() {
		return editor.getTotalBytes();
	}

	public long getEnd() {
		return editor.getBytesDone();
	}

	public String getUrl() {
		return editor.getUrl();
	}

	public String getDescription() {
		return editor.getMessage();
	}

	public boolean isActive() {
		return editor.isRunning();
	}

	public void rejectStart() throws IOException {
		editor.save();
	}

	public void setAlias(String alias) {
		super.setAlias(alias);
		editor.setName(alias);
	}

	public void setLimits(int min, int max) {
		editor.getStatus().getProgress().setPortRange(min, max);
	}

	public void setDirectory(File file) throws IOException {
		super.setDirectory(file);
		editor.setDestination(file);
	}

	// Gives EntryListener access to the inherited transfer listener
	static TransferListener listenerOf(CacheEntry entry) {
		return entry.listener;
	}
}
