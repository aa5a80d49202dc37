/*
 * JUnit rule that starts a MockWebServer before each test, sets Config's base URL to it and
 * initialises App with the Robolectric application, then shuts the server down afterwards. Its
 * static helpers serve any test: await polls a condition while running the main looper, addStore
 * makes a scheme resolvable to a given package, and shows searches a view tree for visible text.
 */
package com.obtetix.lib;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * A MockWebServer that RequestManager is pointed at, and a wait that runs the main looper until
 * Retrofit's callbacks have come.
 */
public class ServerTestRule extends ExternalResource {

    /**
     * One server per rule instance, so each test gets a fresh server and request count.
     */
    public final MockWebServer server = new MockWebServer();

    @Override
    protected void before() throws Throwable {
        // The server is started first, so its URL is known when the base URL is set.
        server.start();
        Config.setKikaBaseUrl(server.url("/").toString());
        App.init(RuntimeEnvironment.getApplication());
    }

    @Override
    protected void after() {
        // Some tests shut the server down themselves, so a failing second shutdown is ignored.
        try {
            server.shutdown();
        } catch (Exception ignored) {
        }
    }

    public void enqueueJson(int code, String body) {
        server.enqueue(new MockResponse().setResponseCode(code).setBody(body));
    }

    /**
     * An answer the client's cache keeps.
     */
    public void enqueueCached(String body) {
        // A cacheable answer, for example one the client may keep for 600 seconds.
        server.enqueue(new MockResponse().setHeader("Cache-Control", "max-age=600").setBody(body));
    }

    /**
     * Polls until the condition holds, failing after about 10 seconds; any exception from the
     * condition propagates to the test.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // Idles before the first check, so callbacks already posted run and an already-true
        // condition returns without sleeping.
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            // The sleep gives OkHttp's background threads time to finish, and the following idle
            // delivers what they posted to the main thread.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * An app of that package that views links of that scheme.
     */
    public static void addStore(String scheme, String packageName) {
        // Registers an activity named packageName + ".View" with a VIEW, DEFAULT filter for the
        // scheme, so an implicit VIEW intent with that scheme resolves to the package.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName component = new ComponentName(packageName, packageName + ".View");
        pm.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        pm.addIntentFilterForActivity(component, filter);
    }

    /**
     * Depth-first search that is true when any shown TextView's text equals text exactly; text
     * must not be null.
     */
    public static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
