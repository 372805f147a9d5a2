/*
 * Formats log lines with a timestamp, a level label and the calling thread's name. Each line is
 * either printed at once on the caller's thread or, after start, handed to one shared daemon
 * thread that prints it. Levels are bit flags: each logger keeps a mask, and write drops a message
 * whose level shares no bit with it, except level zero, which always passes. The queue, worker
 * thread, its runnable and the running flag are static, so every logger instance feeds the same
 * worker, while each message carries its own target stream.
 */
package com.bravirel.utils;

import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

public class AsyncLogger implements Runnable {
	public static final int LEVEL_NONE = 0;
	public static final int LEVEL_DEBUG = 1;
	public static final int LEVEL_INFO = 2;
	public static final int LEVEL_WARN = 4;
	public static final int LEVEL_ERROR = 8;
	public static final int LEVEL_FATAL = 16;
	public static final int LEVEL_TRACE = 32;
	public static final int LEVEL_VERBOSE = 64;
	public static final int LEVEL_CUSTOM = 128;

	/**
	 * Shared by all instances; each entry is a two-element array holding the target stream and the
	 * finished line.
	 */
	private static SyncStack messageQueue = new SyncStack(200);
	private static Thread thread;
	private static AsyncLogger instance;
	private static boolean running = false;

	private PrintStream out;
	/**
	 * Bit mask of enabled levels; the default of zero lets only level-zero messages through.
	 */
	private int level = LEVEL_NONE;
	private Hashtable levelNames;
	private SimpleDateFormat dateFormat;

	public AsyncLogger() {
		this(System.out, LEVEL_NONE);
	}

	public AsyncLogger(int level) {
		this(System.out, level);
	}

	public AsyncLogger(PrintStream out, int level) {
		this.out = out;
		this.level = level;
		levelNames = new Hashtable();
		dateFormat = new SimpleDateFormat(decrypt(""));
	}

	public void run() {
		System.out.println(new StringBuffer().append(new Date()).append(" ")
				.append(Thread.currentThread().getName())
				.append(decrypt("")).toString());
		// The loop body runs only once, because the break follows both the normal exit and the
		// interrupt path.
		while (true) {
			try {
				// Keeps going after stop until the queue is empty, so messages queued before stop
				// are still printed.
				while ((running) || (!messageQueue.isEmpty())) {
					// The emptiness check and the wait share the monitor that write holds while
					// pushing and notifying, so a push cannot land between them unnoticed.
					synchronized (instance) {
						if (messageQueue.isEmpty() && running)
							instance.wait();
					}

					// each message goes to the stream of the logger that wrote it
					Object[] message = (Object[]) messageQueue.pop();
					if (message != null)
						((PrintStream) message[0]).println(message[1]);
				}
			} catch (InterruptedException ie) {
				System.out
						.println(new StringBuffer()
								.append(new Date())
								.append(" ")
								.append(Thread.currentThread().getName())
								.append(decrypt(""))
								.toString());
			}
			break;
		}
		System.out.println(new StringBuffer().append(new Date()).append(" ")
				.append(Thread.currentThread().getName())
				.append(decrypt("")).toString());
	}

	/**
	 * A second call while running returns without starting another thread; as a daemon, the worker
	 * does not keep the JVM alive.
	 */
	public synchronized static void start() {
		if (running == true)
			return;
		running = true;
		instance = new AsyncLogger();
		thread = new Thread(instance);
		thread.setDaemon(true);
		thread.setName(new StringBuffer().append(decrypt("")).append(thread.getName())
				.toString());
		thread.start();
	}

	/**
	 * Clearing the flag under the monitor and notifying wakes a waiting worker so it can drain the
	 * queue and exit; before any start, instance is null and the resulting exception is swallowed.
	 */
	public static void stop() {
		try {
			synchronized (instance) {
				running = false;
				instance.notify();
			}
		} catch (Exception e) {
		}
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setLevelName(int level, String name) {
		levelNames.put(new Integer(level), name);
	}

	public void log(String message) {
		write(LEVEL_NONE, message);
	}

	public void log(Object message) {
		write(LEVEL_NONE, message.toString());
	}

	public void log(int level, Object message) {
		write(level, message.toString());
	}

	/**
	 * Negative levels are dropped. Example: with mask 3 (DEBUG|INFO), level 2 gives masked 2 and
	 * the INFO label, while level 4 gives 0 and the message is dropped.
	 */
	public void write(int level, String message) {
		int maskedLevel = LEVEL_NONE;
		if (level < 0)
			return;
		if (level != LEVEL_NONE) {
			maskedLevel = this.level & level;
			if (maskedLevel == LEVEL_NONE) {
				return;
			}
		}
		String label;
		String name;
		switch (maskedLevel) {
		case LEVEL_NONE:
			label = decrypt("");
			break;
		case LEVEL_DEBUG:
			label = decrypt("");
			break;
		case LEVEL_INFO:
			label = decrypt("");
			break;
		case LEVEL_WARN:
			label = decrypt("");
			break;
		case LEVEL_ERROR:
			label = decrypt("");
			break;
		case LEVEL_FATAL:
			label = decrypt("");
			break;
		case LEVEL_TRACE:
			label = decrypt("");
			break;
		case LEVEL_VERBOSE:
			label = decrypt("");
			break;
		case LEVEL_CUSTOM:
			label = decrypt("");
			break;
		// Reached when the masked value has several bits, e.g. mask 3 and level 3 give 3; the
		// lookup uses the requested level, not the masked one, and the name is padded to 10
		// characters.
		default:// if custom level name was given use it, otherwise print its value
			name = (String) levelNames.get(new Integer(level));
			if (name == null) {
				name = new StringBuffer().append(decrypt("")).append(level)
						.toString();
			}
			label = ConfigBase.padRight(name, 10);
			break;			
		}

		// Before start or after stop, the line is written synchronously to this logger's own
		// stream.
		if (!running) {
			String line = dateFormat.format(new Date()) + " " + label + " "
					+ Thread.currentThread().getName() + decrypt("") + message;
			this.out.println(line);
			return;
		}

		synchronized (instance) {
			messageQueue.push(new Object[] { this.out, new StringBuffer()
					.append(dateFormat.format(new Date())).append(" ")
					.append(label).append(" ")
					.append(Thread.currentThread().getName())
					.append(decrypt("")).append(message)
					.toString() });
			instance.notify();
		}
	}

	/**
	 * XORs each character with one of five keys chosen by its index modulo 5, so applying it twice
	 * returns the input.
	 */
	private static String decrypt(String str) {
		char[] rc = str.toCharArray();
		for (int i = 0,len=rc.length; i < len; i++) {
			char c = rc[i];
			switch (i%5) {
				case 0:
					c = (char) (c ^ 0x5f);
					break;
				case 1:
					c = (char) (c ^ 0x11);
					break;
				case 2:
					c = (char) (c ^ 0x5b);
					break;
				case 3:
					c = (char) (c ^ 0x10);
					break;
				default:
					c = (char) (c ^ 0x60);
					break;
			}
			rc[i] = c;
		}
		return new String(rc);
	}
}
