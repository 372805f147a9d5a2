/*
 * Runs BuddyTasks on a single pump thread. submit queues a task and blocks for up to 15 seconds
 * while it waits for the task. The pump loop drains the shared pending list and calls
 * AccSession.pump between passes. The pump thread is created when the class loads and is started
 * lazily inside submit. A task that is still queued when the wait times out, or that belongs to a
 * client passed to cancelFor, is cancelled, and submit then throws.
 */
package com.bravirel.jbuddy.buddyaction;

import com.aol.acc.AccSession;

import java.util.Iterator;
import java.util.LinkedList;

class RequestPump {

    static private Thread pumpThread;

    static private LinkedList pending;

    private static String[] strings;

    static {
        int index;
        String decoded[] = new String[2];
        char[] chars = "".toCharArray();
        index = 0;
        while (index < chars.length) {
            chars[index] = (char) (chars[index] ^ (index % 5 == 0 ? 30
                    : index % 5 == 1 ? 11 : index % 5 == 2 ? 11 : index % 5 == 3 ? 15
                            : 29));
            index++;
        }
        decoded[0] = new String(chars).intern();
        chars = "".toCharArray();
        index = 0;
        while (index < chars.length) {
            chars[index] = (char) (chars[index] ^ (index % 5 == 0 ? 30
                    : index % 5 == 1 ? 11 : index % 5 == 2 ? 11 : index % 5 == 3 ? 15
                            : 29));
            index++;
        }
        decoded[1] = new String(chars).intern();
        strings = decoded;
        pending = new LinkedList();
        pumpThread = new PumpThread(strings[1]);
    }

    static boolean submit(BuddyTask task) throws Exception {
        dispatch: {
            // A call made on the pump thread itself runs the task inline, because queuing it would
            // wait on the thread that has to run it.
            if (Thread.currentThread() == pumpThread) {
                task.execute();
                if (Client.controlFlag == 0) {
                    break dispatch;
                }
            }
            synchronized (pumpThread) {
                if (!pumpThread.isAlive()) {
                    pumpThread.setDaemon(true);
                    pumpThread.start();
                }
            }
            // The task is queued while its own monitor is held, and execute needs that monitor, so
            // the pump cannot finish the task and call notifyAll before wait starts.
            synchronized (task) {
                synchronized (pending) {
                    pending.add(task);
                }
                // If the pump is inside execute when the 15000 ms timeout expires, wait cannot
                // return until execute releases the task monitor, so only tasks that never started
                // get cancelled.
                task.wait(15000L);
            }
            synchronized (pending) {
                if (pending.remove(task)) {
                    task.cancel();
                }
            }
            if (task.cancelled) {
                String message = strings[0];
                throw new Exception(message);
            }
        }
        Exception ex = task.error;
        if (ex != null) {
            throw ex;
        }
        return task.result;
    }

    static void cancelFor(Client session) {
        int guard = Client.controlFlag;
        synchronized (pending) {
            Iterator i = pending.iterator();
            do {
                if (!i.hasNext()) {
                    return;
                }
                BuddyTask task = (BuddyTask) i.next();
                if (task.session == session) {
                    // The woken submitter finds the task gone from pending and throws, because
                    // cancelled is set.
                    task.cancel();
                    i.remove();
                }
            } while (guard == 0);
        }
    }

    static void startPump() {
        pumpLoop();
    }

    private static void pumpLoop() {
        int guard = Client.controlFlag;
        do {
            synchronized (pending) {
                while (!pending.isEmpty()) {
                    BuddyTask task = (BuddyTask) pending.removeFirst();
                    task.execute();
                    if (guard != 0)
                        break;
                }
            }
            AccSession.pump(50);
            try {
                Thread.sleep(50L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } while (true);
    }

}
