/*
 * Signs fresh users on through Client and checks what each one's ClientListener hears for instant
 * messages, typing, buddy-list edits, away messages, file transfer and chat rooms. A Recorder
 * turns each callback into one line of text, and the tests block in await until an expected line
 * shows up, so lines need not arrive in the order they are awaited. newUser gives every client a
 * name no other test uses. The room tests submit their work to RequestPump as a BuddyTask instead
 * of calling the clients directly.
 */
package com.bravirel.jbuddy.buddyaction;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.aol.acc.AccException;
import com.aol.acc.AccParticipant;
import com.aol.acc.AccResult;
import com.aol.acc.AccSessionState;
import com.aol.acc.AccUserProp;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The AIM session's tasks on the in-process client SDK stand-in. */
public class ClientTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Counter behind newUser. It is static, so names stay distinct across every test in the run.
     */
    private static int users;

    /** Records what a client's listener hears, one line per event. */
    static class Recorder implements ClientListener {
        /**
         * Touched only while holding the Recorder's lock, from add and await.
         */
        final List<String> events = new ArrayList<String>();
        TransferHandler offered;
        ImChatRoom room;

        /**
         * notifyAll wakes any await blocked in wait, so it checks the list again at once.
         */
        synchronized void add(String event) {
            events.add(event);
            notifyAll();
        }

        /**
         * Waits up to 5 seconds, waking on every add or at least every 100 ms. A line recorded
         * before the call still counts. On timeout the assertion message lists every event heard
         * so far.
         */
        synchronized void await(String event) throws InterruptedException {
            long end = System.currentTimeMillis() + 5000;
            while (!events.contains(event) && System.currentTimeMillis() < end) {
                wait(100);
            }
            assertTrue(event + " not in " + events, events.contains(event));
        }

        public void stateChanged(Client c, AccSessionState state, AccResult result) {
            add("state " + state + " " + result);
        }

        public void imReceived(Client c, String from, String text, boolean autoResponse) {
            add("im " + from + " " + text);
        }

        public void imSent(Client c, String to, AccResult result) {
            add("sent " + to + " " + result);
        }

        public void typing(Client c, String from, boolean typing) {
            add((typing ? "typing " : "idle ") + from);
        }

        public void buddyListChanged(Client c, String group, String buddy, boolean added) {
            add((added ? "added " : "removed ") + group + " " + buddy);
        }

        public void userProperty(Client c, String user, AccUserProp prop, String value) {
            add(prop + " " + user + " " + value);
        }

        /**
         * The transfer is stored before add and under the same lock, so a test woken by "offered"
         * finds it set.
         */
        public synchronized void fileOffered(Client c, TransferHandler transfer) {
            offered = transfer;
            add("offered");
        }

        public void fileDone(Client c, TransferHandler transfer, AccResult result) {
            add("file " + result);
        }

        /**
         * The room is kept before add, so a test that awaits "chat <name>" can read it straight
         * away.
         */
        public synchronized void chatChanged(Client c, ImChatRoom room) {
            this.room = room;
            add("chat " + room.getRoomName());
        }

        public void chatMessage(Client c, ImChatRoom room, String from, String text) {
        }
    }

    private static synchronized String newUser() {
        return "user" + ++users;
    }

    /**
     * Returns only after the listener has heard both Connecting and Online with ACC_S_OK, so the
     * next task runs on a signed-on session.
     */
    private Client signOn(String name, Recorder r) throws Exception {
        Client c = new Client(name, r);
        c.signOn("secret");
        r.await("state Connecting ACC_S_OK");
        r.await("state Online ACC_S_OK");
        return c;
    }

    @Test(timeout = 20000)
    public void imFromOneUserReachesTheOther() throws Exception {
        Recorder ra = new Recorder(), rb = new Recorder();
        String b = newUser();
        Client ca = signOn(newUser(), ra);
        signOn(b, rb);
        // The recipient hears "im <sender> hello there". Separately, the sender hears the send
        // result for the recipient's name.
        assertTrue(ca.sendIm(b, "hello there"));
        rb.await("im " + ca.getName() + " hello there");
        ra.await("sent " + b + " ACC_S_OK");
    }

    @Test(timeout = 20000)
    public void typingStateReachesThePartner() throws Exception {
        Recorder rb = new Recorder();
        String b = newUser();
        Client ca = signOn(newUser(), new Recorder());
        signOn(b, rb);
        assertTrue(ca.setTyping(b, true));
        rb.await("typing " + ca.getName());
        assertTrue(ca.setTyping(b, false));
        rb.await("idle " + ca.getName());
    }

    @Test(timeout = 20000)
    public void taskAfterSignOffFailsWithTheSdkError() throws Exception {
        Recorder r = new Recorder();
        Client c = signOn(newUser(), r);
        // Once the Offline state is heard, any further task must throw AccException named after
        // the SDK error instead of returning false.
        c.signOff();
        r.await("state Offline ACC_S_OK");
        try {
            c.sendIm("anyone", "hi");
            fail();
        } catch (AccException e) {
            assertEquals("ACC_E_NOT_SIGNED_ON", e.getMessage());
        }
    }

    @Test(timeout = 20000)
    public void buddyAddedAndRemoved() throws Exception {
        Recorder r = new Recorder();
        Client c = signOn(newUser(), r);
        assertTrue(c.addBuddy("Some Buddy", "Friends"));
        // Adding into a group that does not yet exist is heard twice: once for the group with a
        // null buddy, then once for the buddy.
        r.await("added Friends null");
        r.await("added Friends Some Buddy");
        // The removal uses "somebuddy" for "Some Buddy", so the test expects buddy names to match
        // regardless of case and spaces.
        assertTrue(c.removeBuddy("somebuddy", "Friends"));
        r.await("removed Friends Some Buddy");
        // A buddy that is already gone, or a group that does not exist, gives false instead of an
        // exception.
        assertFalse("already removed", c.removeBuddy("Some Buddy", "Friends"));
        assertFalse("no such group", c.removeBuddy("Some Buddy", "Family"));
    }

    @Test(timeout = 20000)
    public void groupIsRenamedOnlyToAFreeName() throws Exception {
        Client c = signOn(newUser(), new Recorder());
        c.addBuddy("a", "Work");
        c.addBuddy("b", "Home");
        // Renaming onto an existing group name is refused. A free name is accepted, and the buddy
        // then lives under the new name.
        assertFalse(c.renameGroup("Work", "Home"));
        assertTrue(c.renameGroup("Work", "Office"));
        assertTrue(c.removeBuddy("a", "Office"));
    }

    @Test(timeout = 20000)
    public void awayMessageSetAndReadBack() throws Exception {
        Recorder ra = new Recorder(), rb = new Recorder();
        String a = newUser();
        Client ca = signOn(a, ra);
        Client cb = signOn(newUser(), rb);
        assertTrue(ca.setAwayMessage("back at 3 <maybe>"));
        assertTrue(cb.requestAwayMessage(a));
        // The away text comes back with < and > written as HTML entities.
        rb.await("AwayMessage " + a + " back at 3 &lt;maybe&gt;");
    }

    @Test(timeout = 20000)
    public void fileSentWhole() throws Exception {
        Recorder ra = new Recorder(), rb = new Recorder();
        String b = newUser();
        Client ca = signOn(newUser(), ra);
        Client cb = signOn(b, rb);
        // A fixed seed of 7 makes the 100000 bytes the same on every run.
        byte[] data = new byte[100000];
        new Random(7).nextBytes(data);
        File file = tmp.newFile("data.bin");
        Files.write(file.toPath(), data);
        File folder = tmp.newFolder("in");

        ca.sendFile(b, file, "some data");
        rb.await("offered");
        // The receiver saves into folder under the sender's file name. Both sides must report
        // ACC_S_OK, and the byte count must equal the file length.
        assertTrue(cb.acceptFile(rb.offered, folder));
        rb.await("file ACC_S_OK");
        ra.await("file ACC_S_OK");
        assertArrayEquals(data, Files.readAllBytes(new File(folder, "data.bin").toPath()));
        assertEquals(data.length, rb.offered.file.getBytesTransferred());
    }

    // The room tests run on the pump thread and close their rooms before it pumps the rooms' events:
    // a room's Online state builds its participants as BuddyRecords, whose set-up never ends (README).

    @Test(timeout = 20000)
    public void roomJoinedByTwoUsers() throws Exception {
        final Client ca = signOn(newUser(), new Recorder()), cb = signOn(newUser(), new Recorder());
        final List<Object> seen = new ArrayList<Object>();
        RequestPump.submit(new BuddyTask(ca) {
            public boolean run() throws Exception {
                // The two names differ only in case and a space. The participant check below
                // expects both clients to end up in the same room.
                ImChatRoom a = ca.joinChat("Room " + ca.getName()), b = cb.joinChat("room" + ca.getName());
                seen.addAll(Arrays.asList(a, ca.chatRooms.findChatRoom(a.imSession),
                        b, cb.chatRooms.findChatRoom(b.imSession)));
                for (AccParticipant p : b.imSession.getParticipants()) {
                    seen.add(p.getName());
                }
                a.closeChat(null);
                b.closeChat(null);
                return true;
            }
        });
        // findChatRoom must hand back the very ImChatRoom that joinChat returned, for each client.
        assertSame(seen.get(0), seen.get(1));
        assertSame(seen.get(2), seen.get(3));
        // Participants are expected in join order: the first client, then the second.
        assertEquals(Arrays.asList(ca.getName(), cb.getName()), seen.subList(4, seen.size()));
    }

    @Test(timeout = 20000)
    public void invitationMakesARoomForTheInvitee() throws Exception {
        Recorder rb = new Recorder();
        final String b = newUser(), name = "room " + b;
        final Client ca = signOn(newUser(), new Recorder()), cb = signOn(b, rb);
        RequestPump.submit(new BuddyTask(ca) {
            public boolean run() throws Exception {
                ImChatRoom room = ca.joinChat(name);
                // Sending to the other user's name from inside the room is what makes the
                // invitee's client report the room.
                room.sendMessage(new String[] {b}, "come in");
                room.closeChat(null);
                return true;
            }
        });
        rb.await("chat " + name);
        // The room given to the listener must be the same object that the invitee's own registry
        // finds for its session.
        assertSame(rb.room, cb.chatRooms.findChatRoom(rb.room.imSession));
    }
}
