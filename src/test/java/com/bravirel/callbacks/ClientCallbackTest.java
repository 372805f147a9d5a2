package com.bravirel.callbacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.bravirel.contact.TaskBase;
import com.bravirel.dialog.AppState;
import com.bravirel.dialog.InvalidArgumentException;
import com.bravirel.net.core.IncomingTransfer;
import com.bravirel.net.core.TextPayload;
import com.bravirel.protocol.ContactStatus;
import com.bravirel.protocol.Session2;
import com.bravirel.protocol.SessionListener;
import com.bravirel.protocol.StatusInfo;
import com.bravirel.protocol.transfer.TransferTask;
import com.bravirel.protocol2.DocumentStore;
import com.bravirel.protocol2.FeatureFlags;
import com.bravirel.protocol2.IcqValues;
import com.bravirel.protocol2.LoginInfo;
import com.bravirel.protocol2.Payload2;
import com.bravirel.protocol2.SessionInfo;
import com.bravirel.protocol2.StringPair2;
import com.bravirel.utils.ValueHolder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// The ICQ session's events, as DocumentStore hands them to ClientCallback, reach the
// SessionListener through DownloadManager. Unlicensed, DownloadManager is not built; the
// tests run it in trial mode (the unlicensed slots read as trial, as TaskBaseLicenceTest
// does), where incoming messages pass the trial's count.
public class ClientCallbackTest {
    private final List<StatusInfo> events = new ArrayList<StatusInfo>();
    private final List<ContactStatus> entries = new ArrayList<ContactStatus>();
    private final DocumentStore store = new DocumentStore("12345", "secret");
    private int trial;
    private DownloadManager manager;
    private ClientCallback callback;

    @BeforeClass
    public static void quiet() {
        AppState.setInteractive(false);
    }

    @Before
    public void startTrial() throws Exception {
        trial = AppState.codeB;
        AppState.codeB = AppState.codeA;
        // a fresh trial: its message count starts at 0 (other tests may have used it up)
        Field openCount = TaskBase.class.getDeclaredField("openCount");
        openCount.setAccessible(true);
        openCount.setLong(null, 0L);
        manager = new DownloadManager(new SessionListener() {
            public void onText(Session2 session, String text) {
            }

            public void onStatus(Session2 session, StatusInfo status) {
                events.add(status);
            }

            public void onRequest(Session2 session, ContactStatus status) {
                entries.add(status);
            }

            public void onStatusChanged(Session2 session, StatusInfo status) {
            }
        }, "12345", "secret");
        manager.sendText2("12345");
        callback = new ClientCallback(manager);
    }

    @After
    public void endTrial() {
        AppState.codeB = trial;
    }

    @Test(timeout = 10000)
    public void unlicensedThereIsNoSession() {
        AppState.codeB = trial;
        try {
            new DownloadManager(null, "12345", "secret");
            throw new AssertionError("built without a licence");
        } catch (InvalidArgumentException e) {
        }
    }

    @Test(timeout = 10000)
    public void messagesAndOfflineMessagesReachTheListener() throws Exception {
        callback.sendRequest(store, IcqValues.sender("67890"), new Payload2("hello"), new FeatureFlags());
        callback.sendBatch(store, new SessionInfo[] {
                IcqValues.offline(67890, new StringPair2("site", "http://127.0.0.1/"), 0)});
        assertEquals(2, events.size());
        assertEquals(0, events.get(0).getCode());
        assertEquals("67890", events.get(0).getName());
        assertEquals("hello", events.get(0).getTitle());
        assertEquals("67890", events.get(1).getName());
        assertEquals("site\u00fehttp://127.0.0.1/", events.get(1).getTitle());
    }

    @Test(timeout = 10000)
    public void subscriptionNoticesKeepTheirTypes() {
        callback.sendNamed(store, "67890");
        callback.sendNamedReply(store, "67890", new TextPayload("yes"));
        callback.sendNamedNotice(store, "67890", new TextPayload("no"));
        assertEquals(3, events.size());
        assertEquals(5, events.get(0).getCode());
        assertEquals(6, events.get(1).getCode());
        assertEquals("yes", events.get(1).getTitle());
        assertEquals(7, events.get(2).getCode());
        assertEquals("no", events.get(2).getTitle());
    }

    @Test(timeout = 10000)
    public void informationNamesTheBuddyAndOwnInformationIsKept() throws Exception {
        manager.addContact("67890", "Friends", "67890");
        LoginInfo bob = new LoginInfo("Bob", "", "", "");
        callback.sendIndexedResult(store, 67890, bob);
        assertEquals(1, entries.size());
        assertEquals("Bob", entries.get(0).getAlias());
        LoginInfo own = new LoginInfo("Me", "", "", "");
        callback.sendIndexedResult(store, 12345, own);
        assertSame(own, manager.getLogin());
    }

    @Test(timeout = 10000)
    public void offeredFileReachesTheFileListeners() {
        final List<TransferTask> tasks = new ArrayList<TransferTask>();
        manager.addFileListener(event -> tasks.add(event.getTask()));
        ValueHolder props = new ValueHolder(store);
        props.put("", new IncomingTransfer("67890", "notes.txt", 42, 1, "notes"));
        callback.onConnect(props);
        assertEquals(1, tasks.size());
        assertEquals("notes.txt", tasks.get(0).getName2());
        assertEquals(42, tasks.get(0).getSize());
        assertEquals("67890", tasks.get(0).getAlias());
        assertFalse(tasks.get(0).isReadOnly());
    }
}
