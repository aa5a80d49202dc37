/*
 * Gives each test a mock server that answers every request with the same empty-list body, and
 * resets AdManager's opening-ad fields by reflection before the test runs. The static helpers
 * register a fake installed package and read a private field of any object.
 */
package com.bralerix.plugin.activity;

import android.content.pm.PackageInfo;

import com.bralerix.plugin.manager.AdManager;
import com.obtetix.lib.ServerTestRule;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.robolectric.Shadows.shadowOf;

/**
 * The server the lists ask (every answer empty), a fresh main-ad state in AdManager, and helpers
 * of the app's screens.
 */
public class AppFlowRule extends ServerTestRule {

    @Override
    protected void before() throws Throwable {
        super.before();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("{\"data\":{\"resource_list\":[]}}");
            }
        });
        // AdManager is a singleton that lives on between tests, so these three fields are reset
        // here: boolean fields become false and the others become null; getDeclaredField throws if
        // a name no longer exists, which makes the setup fail.
        for (String name : new String[]{"mOpeningAd", "mShowingAd", "mOpeningAdLoading"}) {
            Field field = AdManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(AdManager.getInstance(), field.getType() == boolean.class ? (Object) false : null);
        }
    }

    public static void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        // Later package-manager lookups of this package name then find it with this version code.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Looks only at fields declared on the target's own runtime class, so an inherited field
     * throws NoSuchFieldException.
     */
    public static Object field(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
