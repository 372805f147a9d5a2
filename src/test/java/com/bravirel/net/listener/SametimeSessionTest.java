/*
 * Runs SametimeSession against a community where plain STSession clients first set up state: a
 * status, a stored buddy list, or a deny list. The session then signs on, and the Events listener
 * queues what it is handed so the tests can poll with timeouts. Every client made by client is
 * unloaded after each test.
 */
package com.bravirel.net.listener;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bravirel.protocol.ContactStatus;
import com.bravirel.protocol.AccountSession;
import com.bravirel.protocol.SessionListener;
import com.bravirel.protocol.StatusInfo;
import com.lotus.sametime.awareness.AwarenessService;
import com.lotus.sametime.awareness.StatusAdapter;
import com.lotus.sametime.awareness.StatusEvent;
import com.lotus.sametime.awareness.WatchList;
import com.lotus.sametime.buddylist.BL;
import com.lotus.sametime.buddylist.BLService;
import com.lotus.sametime.buddylist.PrivateGroup;
import com.lotus.sametime.buddylist.STBLUser;
import com.lotus.sametime.community.CommunityService;
import com.lotus.sametime.community.LoginAdapter;
import com.lotus.sametime.community.LoginEvent;
import com.lotus.sametime.core.comparch.STSession;
import com.lotus.sametime.core.types.STId;
import com.lotus.sametime.core.types.STPrivacyList;
import com.lotus.sametime.core.types.STUser;
import com.lotus.sametime.core.types.STUserStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

// SametimeSession on the in-process stand-in community. Unlicensed, TaskBase.check(1) refuses the
// connection as soon as the buddy list has arrived, and the session logs out. The tests take
// what comes before the refusal.
public class SametimeSessionTest
{
  /**
   * Applies to each test on its own.
   */
  @Rule
  public Timeout timeout = new Timeout(30, SECONDS);

  /**
   * Every client made by client is kept here, so signOff unloads it even when a test fails.
   */
  private final List<STSession> clients = new ArrayList<>();

  @After
  public void signOff()
  {
    for (STSession client : clients)
      client.unloadSession();
  }

  @Test
  public void signOnShowsTheBuddyListWithStatusThenTheLicenceCheckSignsOff() throws Exception
  {
    // Bob stays signed on with a changed status whose text is "out".
    STSession bob = client("bob");
    ((CommunityService) bob.getCompApi("")).getLogin().changeMyStatus(new STUserStatus((short) 96, 0, "out"));
    STSession alice = client("alice");
    BL bl = new BL();
    // Alice's stored list holds one group, Friends, with bob under the alias Bobby. Alice logs out
    // after storing it, because a second sign-on of the same name is refused.
    PrivateGroup friends = new PrivateGroup("Friends", "Friends", "Friends", true, new Vector());
    friends.addUser(new STBLUser(new STId("bob", ""), "bob", "", "Bobby"));
    bl.addGroup(friends);
    ((BLService) alice.getCompApi("")).setBuddyList(bl);
    ((CommunityService) alice.getCompApi("")).logout();
    // Bob starts watching alice before the session connects, so her sign-on and sign-off are both
    // seen.
    BlockingQueue<Short> aliceSeen = watch(bob, "alice");

    Events events = new Events();
    SametimeSession session = new SametimeSession(events, "alice", "secret");
    session.connect();

    // Bob is reported first with status 0 and no message, then again with status 2 and his text
    // "out".
    assertEquals("bob Friends Bobby 0", events.records.poll(10, SECONDS));
    assertEquals("bob Friends Bobby 2 out", events.records.poll(10, SECONDS));
    // Alice is first seen with a status other than 0, recorded as 32. After the sign-off she is
    // seen with status 0, and the session is no longer connected.
    assertEquals(Short.valueOf((short) 32), aliceSeen.poll(10, SECONDS));
    assertEquals(Short.valueOf((short) 0), aliceSeen.poll(10, SECONDS));
    assertFalse(session.isConnected());
  }

  @Test
  public void aSecondSignOnOfTheSameNameIsRefusedWithTheReasonTheSessionReports() throws Exception
  {
    client("carol");
    Events events = new Events();
    SametimeSession session = new SametimeSession(events, "carol", "secret");
    // connect() may wait out the session's timeout after a refused login; the listener is told at once
    Thread signOn = new Thread(() -> {
      try
      {
        session.connect();
      }
      catch (Exception e)
      {
      }
    });
    signOn.setDaemon(true);
    signOn.start();

    // Carol is still signed on through client, so the session's login is refused and reported as a
    // StatusInfo.
    StatusInfo error = events.statuses.poll(10, SECONDS);
    assertNotNull(error);
    assertEquals(StatusInfo.STATUS_CODE_99, error.getCode());
    // The title must parse as hex with bit 31 set.
    assertTrue((Long.parseLong(error.getTitle(), 16) & 0x80000000L) != 0);
  }

  @Test
  public void theDenyListKeptForTheUserComesBackAtSignOn() throws Exception
  {
    STSession dave = client("dave");
    // Dave's deny list holds only mallory. He logs out so the session can sign on as dave.
    STPrivacyList deny = new STPrivacyList(true);
    deny.addUser(new STUser(new STId("mallory", ""), "mallory", ""));
    ((CommunityService) dave.getCompApi("")).getLogin().changeMyPrivacy(deny);
    ((CommunityService) dave.getCompApi("")).logout();

    Events events = new Events();
    SametimeSession session = new SametimeSession(events, "dave", "secret");
    session.connect();

    // Once connect returns, the session reports status 3 and hands back the deny list kept for
    // dave.
    assertEquals(3, session.getStatus());
    assertEquals(Collections.singletonList("mallory"), Collections.list(session.getPrivacy().getMembers("")));
  }

  // A plain client of the community, signed on as the name
  private STSession client(String name) throws Exception
  {
    // The components are loaded and the session is started before the community service is fetched
    // and used.
    STSession client = new STSession(name);
    clients.add(client);
    client.loadSemanticComponents();
    client.start();
    CommunityService community = (CommunityService) client.getCompApi("");
    CountDownLatch in = new CountDownLatch(1);
    // The listener is registered before the login, so a fast loggedIn event cannot be missed. The
    // login must finish within 10 seconds or the test fails.
    community.addLoginListener(new LoginAdapter() {
      public void loggedIn(LoginEvent event)
      {
        in.countDown();
      }
    });
    community.loginByPassword("", name, "");
    assertTrue(in.await(10, SECONDS));
    return client;
  }

  // The status types the client sees the user take
  private static BlockingQueue<Short> watch(STSession client, String user)
  {
    // Records one value per status event for the first watched user: 0 if the status is type 0,
    // otherwise 32. The listener is added before the item, so the first event is caught.
    BlockingQueue<Short> seen = new LinkedBlockingQueue<>();
    WatchList watchList = ((AwarenessService) client.getCompApi("")).createWatchList();
    watchList.addStatusListener(new StatusAdapter() {
      public void userStatusChanged(StatusEvent event)
      {
        seen.add(event.getWatchedUsers()[0].getStatus().isStatus((short) 0) ? (short) 0 : (short) 32);
      }
    });
    watchList.addItem(new STUser(new STId(user, ""), user, ""));
    return seen;
  }

  // What the session hands its listener: the events, and each contact entry as it was then
  private static class Events implements SessionListener
  {
    /**
     * onStatus fills statuses and onRequest fills records. onText and onStatusChanged are ignored.
     */
    final BlockingQueue<StatusInfo> statuses = new LinkedBlockingQueue<>();
    final BlockingQueue<String> records = new LinkedBlockingQueue<>();

    public void onText(AccountSession session, String text)
    {
    }

    public void onStatus(AccountSession session, StatusInfo status)
    {
      statuses.add(status);
    }

    public void onRequest(AccountSession session, ContactStatus entry)
    {
      String message = entry.getStatusMessage();
      // Each entry is built as contact, key, alias, status and, if present, message, for example
      // "bob Friends Bobby 2 out".
      records.add(entry.getContact() + " " + entry.getKey() + " " + entry.getAlias() + " " + entry.getStatus() + (message == null ? "" : " " + message));
    }

    public void onStatusChanged(AccountSession session, StatusInfo status)
    {
    }
  }
}
