/*
 * Checks the Glide setup: GlideUrl models are fetched through OkHttp's URL loader and DataUrl
 * models yield the decoded payload of a base64 data URL. A mock server answers the network fetch
 * so both the body and the request's User-Agent can be checked.
 */
package com.obtetix.lib.kika.glide;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.obtetix.lib.kika.model.DataUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImeGlideModuleTest {

    /**
     * Reads the whole stream as UTF-8; readAllBytes needs Java 9 or later.
     */
    private static String read(InputStream in) throws Exception {
        return new String(in.readAllBytes(), "UTF-8");
    }

    @Test
    public void networkImagesGoThroughOkHttpAndDataUrlsDecodeTheirPayload() throws Exception {
        // Builds Glide first, so the registered loaders are in place before they are looked up.
        Glide.get(RuntimeEnvironment.getApplication());
        ModelLoader<GlideUrl, InputStream> urlLoader = Glide.buildStreamModelLoader(GlideUrl.class, RuntimeEnvironment.getApplication());
        assertTrue(urlLoader instanceof OkHttpUrlLoader);
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("png-bytes"));
        server.start();
        // The fetcher is driven directly with sizes 0 and 0, and the bytes must equal the mock
        // server's body.
        assertEquals("png-bytes", read(urlLoader.getResourceFetcher(new GlideUrl(server.url("/a.png").toString()), 0, 0)
                .loadData(Priority.NORMAL)));
        // OkHttp's default User-Agent starts with "okhttp", which shows OkHttp made the request.
        assertTrue(server.takeRequest().getHeader("User-Agent").startsWith("okhttp"));
        server.shutdown();

        DataUrl dataUrl = new DataUrl();
        // DataUrl's data string is set through its private field mData.
        Field data = DataUrl.class.getDeclaredField("mData");
        data.setAccessible(true);
        // A base64 data URL; the loader must return the decoded bytes of the part after the comma,
        // not the text of the URL.
        data.set(dataUrl, "data:image/png;base64,aGVsbG8=");
        ModelLoader<DataUrl, InputStream> dataLoader = Glide.buildStreamModelLoader(DataUrl.class, RuntimeEnvironment.getApplication());
        assertEquals("hello", read(dataLoader.getResourceFetcher(dataUrl, 0, 0).loadData(Priority.NORMAL)));
    }
}
