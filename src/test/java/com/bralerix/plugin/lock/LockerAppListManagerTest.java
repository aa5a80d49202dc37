/*
 * Tests the singleton LockerAppListManager against the mock server from ServerTestRule: loading
 * the locker list, loading one locker's info, and cancelling calls on reset. Each step queues an
 * answer, starts a fetch and then waits with ServerTestRule.await, which runs the main looper so
 * the callbacks are delivered. The manager's private fields mLockerAppList and mRequestList are
 * read by reflection, so renaming or retyping either field breaks these tests. The listener turns
 * each callback into a string in events, so the number and order of deliveries can be asserted.
 */
package com.bralerix.plugin.lock;

import com.obtetix.lib.ServerTestRule;
import com.obtetix.lib.kika.model.Locker;
import com.obtetix.lib.kika.model.Recommend;
import com.obtetix.lib.kika.request.RequestManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import retrofit2.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LockerAppListManagerTest {

    @Rule
    public ServerTestRule rule = new ServerTestRule();

    /**
     * One entry per listener callback, such as "locker Girly p.png" or "fail"; its size is what
     * the waits count.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Kept in a field so it stays strongly reachable while the manager holds only a WeakReference
     * to it; otherwise the collector could clear it mid-test.
     */
    private final LockerAppListManager.onLockerInfoFetchListener listener = new LockerAppListManager.onLockerInfoFetchListener() {
        @Override
        public void onLockerInfoFetchSuccess(Locker data) {
            events.add("locker " + data.name + " " + data.preview);
        }

        @Override
        public void onLockerInfoFetchFail() {
            events.add("fail");
        }
    };

    @SuppressWarnings("unchecked")
    private static List<Recommend> lockerList() throws Exception {
        // Reflection on the singleton's private list, so the test sees exactly what the manager
        // keeps.
        Field field = LockerAppListManager.class.getDeclaredField("mLockerAppList");
        field.setAccessible(true);
        return (List<Recommend>) field.get(LockerAppListManager.getInstance());
    }

    @SuppressWarnings("unchecked")
    private static List<Call> requests() throws Exception {
        Field field = LockerAppListManager.class.getDeclaredField("mRequestList");
        field.setAccessible(true);
        return (List<Call>) field.get(LockerAppListManager.getInstance());
    }

    /**
     * True while the OkHttp client's cache holds any URL; used to show that an empty answer does
     * not stay cached.
     */
    private boolean cached() throws Exception {
        Iterator<String> urls = RequestManager.getInstance().getKikaClient().cache().urls();
        return urls.hasNext();
    }

    @Test
    public void lockerListIsReplacedAndAnEmptyAnswerIsDroppedFromTheCache() throws Exception {
        // Two entries, only the first with pkg_name, so a size of 2 and "com.a" at index 0 show
        // both are kept in order and the JSON name maps to pkgName.
        rule.enqueueJson(200, "{\"data\":{\"resource_list\":[{\"key\":\"a\",\"pkg_name\":\"com.a\"},{\"key\":\"b\"}]}}");
        // Nothing calls fetchLockerAppList here; the test expects constructing the promotion
        // manager to start the first list fetch.
        new LockPromotionManager();
        ServerTestRule.await(() -> lockerList().size() == 2);
        assertEquals("/pre-categories/resources?categoryKey=7c9x1tr_4t", rule.server.takeRequest().getPath());
        assertEquals("com.a", lockerList().get(0).pkgName);

        // One entry this time: a size of 1 rather than 3 shows the list is replaced, not appended
        // to.
        rule.enqueueJson(200, "{\"data\":{\"resource_list\":[{\"key\":\"c\"}]}}");
        LockerAppListManager.getInstance().fetchLockerAppList();
        ServerTestRule.await(() -> lockerList().size() == 1);
        assertEquals("c", lockerList().get(0).key);

        // The answer carries max-age=600, so the client would keep it; the wait then demands a
        // third request with an empty cache, and "c" still at index 0 shows an empty list neither
        // replaces the old one nor stays cached.
        rule.enqueueCached("{\"data\":{\"resource_list\":[]}}");
        LockerAppListManager.getInstance().fetchLockerAppList();
        ServerTestRule.await(() -> rule.server.getRequestCount() == 3 && !cached());
        assertEquals("c", lockerList().get(0).key);
    }

    @Test
    public void lockerInfoIsAskedByPackageNameAndFailuresAreReported() throws Exception {
        // Wraps the field-held listener, so the reference stays live for the whole test.
        WeakReference<LockerAppListManager.onLockerInfoFetchListener> reference = new WeakReference<>(listener);
        rule.enqueueJson(200, "{\"data\":{\"key\":\"l1\",\"name\":\"Girly\",\"preview\":\"p.png\"}}");
        LockerAppListManager.getInstance().fetchLockerInfo(RuntimeEnvironment.getApplication(), reference);
        ServerTestRule.await(() -> events.size() == 1);
        assertEquals("locker Girly p.png", events.get(0));
        // The query carries the application's own package name.
        assertEquals("/pre-resource/locker?packageName=" + RuntimeEnvironment.getApplication().getPackageName(),
                rule.server.takeRequest().getPath());

        rule.enqueueJson(200, "{\"data\":{\"name\":\"x\"}}");
        // A reference to null, which is what a cleared weak listener looks like.
        WeakReference<LockerAppListManager.onLockerInfoFetchListener> gone = new WeakReference<>(null);
        LockerAppListManager.getInstance().fetchLockerInfo(RuntimeEnvironment.getApplication(), gone);
        // Only the request can be awaited, since no callback is expected; the sleep gives the
        // answer time to arrive and await(() -> true) idles the looper once to deliver anything
        // posted.
        ServerTestRule.await(() -> rule.server.getRequestCount() == 2);
        Thread.sleep(200);
        ServerTestRule.await(() -> true);
        assertEquals(1, events.size());

        // Three failures in turn: a 404, a 500, and on the third pass a shut-down server, so
        // client, server and network errors each must report "fail" exactly once.
        rule.server.enqueue(new MockResponse().setResponseCode(404));
        rule.server.enqueue(new MockResponse().setResponseCode(500));
        for (int i = 0; i < 3; i++) {
            if (i == 2) {
                rule.server.shutdown();
            }
            LockerAppListManager.getInstance().fetchLockerInfo(RuntimeEnvironment.getApplication(), reference);
            // events already holds the success entry, so pass i waits for i + 2 entries, for
            // example 2 after the 404.
            final int expected = i + 2;
            ServerTestRule.await(() -> events.size() == expected);
        }
        assertEquals("[fail, fail, fail]", events.subList(1, 4).toString());
    }

    @Test
    public void resetCancelsTheCallsInFlight() throws Exception {
        // The five-second body delay keeps the manager's call in flight while it is checked and
        // cancelled.
        rule.server.enqueue(new MockResponse().setBodyDelay(5, java.util.concurrent.TimeUnit.SECONDS).setBody("{}"));
        LockPromotionManager manager = new LockPromotionManager();
        // The newest call in mRequestList is the one the new manager just started.
        Call last = requests().get(requests().size() - 1);
        assertFalse(last.isCanceled());
        manager.reset();
        assertTrue(last.isCanceled());
    }
}
