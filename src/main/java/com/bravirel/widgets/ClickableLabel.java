/*
 * A hyperlink-style label that runs registered Runnable callbacks when clicked. Its
 * HoverLinkListener turns the text red on hover and blue on exit, and fires the callbacks on
 * click, each only while the label is enabled. The shown text carries a shared prefix, while
 * plainText keeps the caller's text so setEnabled can add or drop that prefix.
 */
package com.bravirel.widgets;

import java.awt.Color;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JLabel;

import com.bravirel.f.settings.DebugFlags;

public class ClickableLabel extends JLabel {

	private LinkedList listeners = new LinkedList();
	private String plainText;
	private static String prefix;

	static {
		char[] data = "".toCharArray();
		int key;

		for(int i = 0, len = data.length; i < len; key = 0) {
			switch (i % 5) {
				case 0: {
					key = 111;
					break;
				}
				case 1: {
					key = 30;
					break;
				}
				case 2: {
					key = 89;
					break;
				}
				case 3: {
					key = 14;
					break;
				}
				default: {
					key = 111;
					break;
				}
			}

			data[i] ^= key;
			++i;
		}

		// Computed once at class load: each character of the literal is XORed with a key picked by
		// its position modulo 5, and the result is interned.
		prefix = new String(data).intern();
	}

	public ClickableLabel(String text) {
		this(text,  null);
	}

	public ClickableLabel(String text, Runnable runnable) {
		int flag = SortedTreeModel.counter;

		setText(text);

		if(runnable != null)
			addRunnable(runnable);

		setForeground(Color.blue);

		addMouseListener(new HoverLinkListener(this,  null));

		if(DebugFlags.enabled) {
			flag++;
			SortedTreeModel.counter = flag;
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);

		// Calls super.setText directly so plainText keeps the unprefixed text; a disabled label
		// shows that text without the prefix.
		super.setText(enabled ? prefix + plainText : plainText);
	}

	/**
	 * Sets the label text. The text will be prepended by a global prefix string.
	 */
	@Override
	public void setText(String text) {
		plainText = text;
		super.setText(prefix + text);
	}

	public void addRunnable(Runnable r) {
		listeners.add(r);
	}

	public void removeRunnable(Runnable r) {
		listeners.remove(r);
	}

	/**
	 * Calls each listener's Runnable {@code run} implementation
	 */
	protected void fireRunnables() {
		int flag = SortedTreeModel.counter;

		for(Iterator i = listeners.iterator(); i.hasNext();) {
			try {
				((Runnable)i.next()).run();
			} catch(Exception e) {
				e.printStackTrace();
			}

			if(flag != 0) {
				break;
			}
		}
	}

}
