/*
 * Exercises AsyncHttp's GET and POST entry points against the AdServer on adserver.example. Setup
 * starts the server, clears its request log, sets the app id and clears AsyncHttp's singleton,
 * because these statics would otherwise carry over between tests. Replies arrive on other threads,
 * so each test polls with Looping.until, which also idles the main looper.
 */
package com.cyratro.sdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyratro.sdk.Ads;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AdServer;
import testing.Looping;
import testing.Statics;

@RunWith(RobolectricTestRunner.class)
public class AsyncHttpTest {
    private final List<String> replies = new ArrayList<String>();

    private final RequestData request = new RequestData() {
        @Override
        public String buildPayload() {
            // The s field is the app id that AdServer looks up in its banner data; the type field
            // is read back later through lastRequest.
            return "{\"s\":\"demo-app\",\"type\":\"b/get\"}";
        }
    };

    private final ResponseHandler handler = new ResponseHandler() {
        @Override
        public void onResponse(String responseData) {
            replies.add(responseData);
        }

        @Override
        public void onError() {
            replies.add("error");
        }
    };

    @Before
    public void setUp() throws Exception {
        AdServer.INSTANCE.start();
        AdServer.INSTANCE.requests.clear();
        Statics.set(Ads.class, "appId", "demo-app");
        // Clearing instance makes getInstance build a fresh AsyncHttp for each test.
        Statics.set(AsyncHttp.class, "instance", null);
    }

    private void waitForReplies(int count) throws InterruptedException {
        Looping.until(() -> replies.size() >= count);
        // until returns false on timeout instead of failing, so this assertion is what catches a
        // missing reply, and it also catches any extra replies.
        assertEquals(count, replies.size());
    }

    @Test
    public void getsEachUrlInParallelOrInTurn() throws Exception {
        AsyncHttp.getInstance().getParallel("http://adserver.example/track/a", "http://adserver.example/track/b");
        AsyncHttp.getInstance().getSerial("http://adserver.example/track/c");
        Looping.until(() -> AdServer.INSTANCE.requests.size() >= 3);
        // containsAll is used rather than equality because parallel GETs may arrive in any order.
        assertTrue(AdServer.INSTANCE.requests.containsAll(List.of("GET /track/a", "GET /track/b", "GET /track/c")));
    }

    @Test
    public void postsEncryptedAndHandsOnTheDecryptedReply() throws Exception {
        AsyncHttp.getInstance().postParallel(request, handler);
        AsyncHttp.getInstance().postSerial(request, handler);
        waitForReplies(2);
        for (String reply : replies) {
            // AdServer XORs each reply with a random key, so reading an id here shows that
            // AsyncHttp decoded the reply.
            assertEquals(1, new JSONObject(reply).getJSONArray("banners").getJSONObject(0).getInt("id"));
        }
        assertEquals("b/get", AdServer.INSTANCE.lastRequest.getString("type"));
    }

    @Test
    public void postsIfIdleOnlyWhenNoPostIsRunning() throws Exception {
        assertTrue(AsyncHttp.getInstance().postIfIdle(request, handler));
        // The first post is still in flight, so the second is refused and produces no reply;
        // waitForReplies(1) checks this by the exact count.
        assertFalse(AsyncHttp.getInstance().postIfIdle(request, handler));
        waitForReplies(1);
        // Once the reply has been handled, the client counts as idle again.
        assertTrue(AsyncHttp.getInstance().postIfIdle(request, handler));
        waitForReplies(2);
    }
}
