/*
 * Exercises how RequestManager.Callback routes the outcome of a Retrofit call to the recommend
 * endpoint: 2xx goes to success, 4xx to clientError, 5xx to serverError, an IO failure to
 * networkError. Each override records an event and then calls super, and the expected "[...,
 * error]" lists show that each super implementation goes on to onError. fetch() returns its call,
 * so a test can cancel it before it completes.
 */
package com.obtetix.lib.kika.request;

import android.os.Looper;

import com.obtetix.lib.ServerTestRule;
import com.obtetix.lib.kika.model.RecommendList;
import com.obtetix.lib.kika.model.ResultData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import retrofit2.Call;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

    @Rule
    public ServerTestRule rule = new ServerTestRule();

    /**
     * Events in the order the callbacks run; each error case yields two.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Starts an asynchronous fetch whose callback appends one string per callback method that
     * runs.
     */
    private Call<ResultData<RecommendList>> fetch() {
        Call<ResultData<RecommendList>> call = RequestManager.getInstance().kikaApi().fetchRecommend("o48o-bnc");
        call.enqueue(new RequestManager.Callback<ResultData<RecommendList>>() {
            @Override
            public void success(Response<ResultData<RecommendList>> response, ResultData<RecommendList> body) {
                events.add("success " + body.data.recommendList.get(0).pkgName);
            }

            @Override
            public void clientError(Response<ResultData<RecommendList>> response, RequestManager.Error error, String message) {
                events.add("client " + message);
                // The super call is what leads to onError and the "error" entry after this one.
                super.clientError(response, error, message);
            }

            @Override
            public void serverError(Response<ResultData<RecommendList>> response, String message) {
                events.add("server " + response.code());
                super.serverError(response, message);
            }

            @Override
            public void networkError(IOException e) {
                events.add("network");
                super.networkError(e);
            }

            @Override
            public void onError() {
                events.add("error");
            }
        });
        return call;
    }

    /**
     * Waits for at least count events: 1 for success, 2 for an error followed by onError.
     */
    private void fetchAndAwait(int count) throws Exception {
        fetch();
        ServerTestRule.await(() -> events.size() >= count);
    }

    @Test
    public void routesEachKindOfAnswer() throws Exception {
        rule.enqueueJson(200, "{\"data\":{\"resource_list\":[{\"key\":\"k\",\"pkg_name\":\"com.a\"}]}}");
        fetchAndAwait(1);
        assertEquals("success com.a", events.get(0));
        assertEquals("/pre-categories/resources?categoryKey=o48o-bnc", rule.server.takeRequest().getPath());

        events.clear();
        // The message handed to clientError comes from the JSON body's message field.
        rule.enqueueJson(404, "{\"code\":404,\"message\":\"no such category\"}");
        fetchAndAwait(2);
        assertEquals("[client no such category, error]", events.toString());

        events.clear();
        // A body that is not JSON gives the fallback message "Client Error".
        rule.enqueueJson(403, "not json");
        fetchAndAwait(2);
        assertEquals("[client Client Error, error]", events.toString());

        events.clear();
        // A 503 with an empty body is reported with its status code.
        rule.enqueueJson(503, "");
        fetchAndAwait(2);
        assertEquals("[server 503, error]", events.toString());

        events.clear();
        // With the server down the connection fails, so networkError runs.
        rule.server.shutdown();
        fetchAndAwait(2);
        assertEquals("[network, error]", events.toString());
    }

    @Test
    public void cancelledCallReportsNothing() throws Exception {
        // The two-second delay keeps the call pending so it can be cancelled before it completes.
        rule.server.enqueue(new MockResponse().setBodyDelay(2, java.util.concurrent.TimeUnit.SECONDS).setBody("{}"));
        fetch().cancel();
        // After 300 ms and an idled looper still no event is recorded, so a cancelled call reaches
        // no callback, not even onError.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, events.size());
    }
}
