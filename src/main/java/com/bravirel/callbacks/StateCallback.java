/*
 * Adapts transfer-state callbacks into calls on listeners obtained from DownloadTask, each
 * receiving a new ErrorEvent built from the owning task. The pairing is not by name: disconnect
 * calls onStart, pause calls onProgress, resume calls onComplete, message calls onCancel, abort
 * calls onPause and close calls onResume. Only connect and error go to the listener of the
 * matching name. Error and abort copy an Exception from the properties into the event, and message
 * copies a string.
 */
package com.bravirel.callbacks;

import com.bravirel.protocol2.EmptyTransferListener;
import com.bravirel.protocol.transfer.ErrorEvent;
import com.bravirel.utils.ValueHolder;

public class StateCallback extends EmptyTransferListener {
	private final DownloadTask owner;

	protected StateCallback(DownloadTask owner) {
		this.owner = owner;
	}

	@Override
	public void onConnected(ValueHolder props) {
		DownloadTask.getOpenListener(owner).onOpen(new ErrorEvent(owner));
	}

	@Override
	public void onDisconnected(ValueHolder props) {
		DownloadTask.getStartListener(owner).onStart(new ErrorEvent(owner));
	}

	@Override
	public void onPaused(ValueHolder props) {
		DownloadTask.getProgressListener(owner).onProgress(new ErrorEvent(owner));
	}

	@Override
	public void onResumed(ValueHolder props) {
		DownloadTask.getCompleteListener(owner).onComplete(new ErrorEvent(owner));
	}

	@Override
	public void onError(ValueHolder props) {
		ErrorEvent event = new ErrorEvent(owner);
		// The property must be an Exception or null, or the cast throws ClassCastException.
		event.setError((Exception) props.get(decode("")));
		DownloadTask.getErrorListener(owner).onError(event);
	}

	@Override
	public void onMessage(ValueHolder props) {
		ErrorEvent event = new ErrorEvent(owner);
		// Carries the message string into the event handed to the cancel listener.
		event.setMessage(props.getString(decode("")));
		DownloadTask.getCancelListener(owner).onCancel(event);
	}

	@Override
	public void onAbort(ValueHolder props) {
		ErrorEvent event = new ErrorEvent(owner);
		// The abort's Exception goes to the pause listener.
		event.setError((Exception) props.get(decode("")));
		DownloadTask.getPauseListener(owner).onPause(event);
	}

	@Override
	public void onClose(ValueHolder props) {
		DownloadTask.getResumeListener(owner).onResume(new ErrorEvent(owner));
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
				yield 95;
			case 1:
				yield 9;
			case 2:
				yield 49;
			case 3:
				yield 21;
			default:
				yield 73;
			};
		return new String(chars);
	}
}
