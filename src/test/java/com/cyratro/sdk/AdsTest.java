/*
 * Tests the ad SDK end to end with Robolectric against the ad server and installed-app fixtures:
 * initialisation and ids, the request body, no-ad and failure outcomes, AdActivity's page sequence
 * and layout, and taps, links, close and back. setUp resets SDK statics and builds a host
 * activity. init registers a listener that records each event as a word in events, so tests
 * compare the sequence as a string. Helpers request an ad, wait for the intent the SDK starts,
 * build AdActivity from it and return its border, banner and close web views.
 */
package com.cyratro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cyratro.sdk.navigation.AdvertisingIdUtil;
import com.cyratro.sdk.navigation.DeviceIdUtil;
import com.cyratro.sdk.net.AsyncHttp;
import com.cyratro.sdk.net.InstallInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AdServer;
import stubs.DeviceApps;
import stubs.PageScripts;
import testing.Looping;
import testing.Statics;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final List<String> events = new ArrayList<String>();
    private Activity app;

    @Before
    public void setUp() throws Exception {
        AdServer.INSTANCE.start();
        AdServer.INSTANCE.requests.clear();
        DeviceApps.install(RuntimeEnvironment.getApplication());
        // The SDK keeps its state in static fields, which outlive one test in Robolectric.
        Ads.initialized = false;
        // These private statics are reset by name, since a request marked in progress or an HTTP
        // client kept from an earlier test would otherwise carry over.
        Statics.set(Ads.class, "adRequestInProgress", false);
        Statics.set(AsyncHttp.class, "instance", null);
        app = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void init(String appId) {
        Ads.init(app, appId);
        Ads.setAdListener(new AdListener() {
            public void onNoAd() { events.add("noAd"); }
            public void onAdReady() { events.add("ready"); }
            public void onBannerClick() { events.add("click"); }
            public void onAdError() { events.add("error"); }
            public void onAdClose() { events.add("close"); }
        });
    }

    private Intent request(String appId) throws InterruptedException {
        init(appId);
        return nextShown();
    }

    /** Requests an ad and waits for the activity that shows it. */
    private Intent nextShown() throws InterruptedException {
        Ads.requestAd();
        Intent[] shown = new Intent[1];
        // The assignment in the condition keeps the intent, because getNextStartedActivity removes
        // it when it returns it.
        Looping.await(() -> (shown[0] = opened()) != null);
        return shown[0];
    }

    /** AdActivity with its border, banner and close web views. */
    private WebView[] show(Intent intent) {
        AdActivity activity = Robolectric.buildActivity(AdActivity.class, intent).setup().get();
        // The content view holds one wrapper whose first child is the frame with the three web
        // views in the order border, banner, close.
        ViewGroup top = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup frame = (ViewGroup) top.getChildAt(0);
        return new WebView[] {(WebView) frame.getChildAt(0), (WebView) frame.getChildAt(1), (WebView) frame.getChildAt(2)};
    }

    private static String page(WebView view) {
        return shadowOf(view).getLastLoadDataWithBaseURL() == null ? null : shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    private static void finishPage(WebView view) {
        shadowOf(view).getWebViewClient().onPageFinished(view, "about:blank");
        // Idling runs what onPageFinished posted to the main looper, such as loading the next
        // page.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view) {
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 5, 5, 0));
        }
    }

    private static Intent opened() {
        // Starts are read from the application's queue, and each call removes the intent it
        // returns.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void initStartsTheAdIdFetchAndReadsTheIds() throws Exception {
        init("demo-app");
        assertTrue(Ads.isInitialized());
        assertEquals("demo-app", Ads.getAppId());
        // init starts the advertising id fetch, so its state has left None right away and becomes
        // ready later.
        assertTrue(AdvertisingIdUtil.getState() != AdvertisingIdUtil.State.None);
        Looping.await(AdvertisingIdUtil::isReady);
        // The user id is stored once, so any context gives the same value.
        assertEquals(DeviceIdUtil.getUserId(app), DeviceIdUtil.getUserId(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void aRequestWithBannersOpensAdActivity() throws Exception {
        Intent intent = request("demo-app");
        assertEquals(AdActivity.class.getName(), intent.getComponent().getClassName());
        BannerData banner = intent.getParcelableExtra(BannerData.class.getCanonicalName());
        assertEquals(1, banner.id);
        assertEquals("Zoo weekend", banner.title);
        assertEquals(2, banner.trackingPixelUrls.size());

        JSONObject sent = AdServer.INSTANCE.lastRequest;
        assertEquals("demo-app", sent.getString("s"));
        assertEquals("APPOPEN", sent.getString("spot"));
        assertEquals(DeviceIdUtil.getUserId(app), sent.getString("uid"));
        // The body must carry positive w and h and a c of 1.
        assertTrue(sent.getInt("w") > 0 && sent.getInt("h") > 0 && sent.getInt("c") == 1);
        for (String part : new String[] {"dynamic_info", "client", "info"}) {
            // Each of these fields is a JSON object sent as a string, and parsing throws if it is
            // not one.
            new JSONObject(sent.getString(part));
        }
    }

    @Test
    public void anSdkStartedWithTheApplicationContextOpensAdActivityInANewTask() throws Exception {
        Ads.init(RuntimeEnvironment.getApplication(), "demo-app");
        Intent shown = nextShown();
        assertEquals(AdActivity.class.getName(), shown.getComponent().getClassName());
        // An application context has no activity task, so the start must carry
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((shown.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void aRequestForAnUnknownAppIdHearsNoAd() throws Exception {
        init("unknown-app");
        Ads.requestAd();
        Looping.await(() -> events.contains("noAd"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aFailedRequestReportsAnErrorAndLetsANewRequestGoOut() throws Exception {
        AdServer.INSTANCE.stop();
        try {
            init("demo-app");
            Ads.requestAd();
            Looping.await(() -> events.contains("error"));
        } finally {
            AdServer.INSTANCE.start();
        }
        // After the failure a second request must still go out and show an ad, so one failed
        // request must not block the next.
        assertEquals(AdActivity.class.getName(), nextShown().getComponent().getClassName());
    }

    @Test
    public void adActivityLoadsItsPagesInTurnThenCountsTheShow() throws Exception {
        WebView[] views = show(request("demo-app"));
        WebView border = views[0], banner = views[1], close = views[2];
        assertEquals(BannerHtml.getLayoutHtml(app, 0), page(border));
        // Pages load one at a time. The layout page goes into the border view first. The close
        // view gets the border page only after the layout page finishes, and the banner HTML comes
        // after that.
        assertNull(page(close));

        finishPage(border);
        assertEquals(BannerHtml.getBorderHtml(app, 0), page(close));
        assertNull(page(banner));

        finishPage(close);
        assertTrue(page(banner).contains("Visit the zoo"));
        // The activation state stays 0 while the banner page has not finished, and it is 1 after.
        assertEquals(0, InstallInfo.getActivationState(app));

        finishPage(banner);
        // Finishing the banner page twice still yields one ready event, so a repeated
        // onPageFinished counts the show once.
        finishPage(banner);
        assertEquals("[ready]", events.toString());
        assertEquals(1, InstallInfo.getActivationState(app));
        // The view and load tracking pixels for banner 1 are fetched in the background, hence the
        // wait.
        Looping.await(() -> AdServer.INSTANCE.requests.contains("GET /track/1/view")
                && AdServer.INSTANCE.requests.contains("GET /track/1/load"));
    }

    @Test
    public void theLayoutPagePlacesTheBannerAndTheCloseButton() throws Exception {
        WebView[] views = show(request("demo-app"));
        PageScripts.run(views[0], "Border", "Close", "Banner");
        shadowOf(Looper.getMainLooper()).idle();

        JSONObject info = new JSONObject(((com.cyratro.sdk.banner.BorderWebView) views[0]).getInfo());
        float density = app.getResources().getDisplayMetrics().density;
        // The script works in dp, so the expected pixel positions are the info values times the
        // density.
        float left = (float) info.getDouble("left") * density, top = (float) info.getDouble("top") * density;
        assertEquals(300, info.getDouble("bannerWidth") * density, 0.01);
        for (WebView view : new WebView[] {views[0], views[1]}) {
            assertEquals(left, view.getX(), 0.01);
            assertEquals(top, view.getY(), 0.01);
            assertEquals(300, view.getLayoutParams().width);
            assertEquals(250, view.getLayoutParams().height);
        }
        // The close button sits at the banner's right edge: left plus 300 minus 40 dp.
        assertEquals(left + 300 - 40 * density, views[2].getX(), 0.01);
        assertEquals(top, views[2].getY(), 0.01);
        assertEquals((int) (40 * density), views[2].getLayoutParams().width);
    }

    @Test
    public void aTapOnTheBannerOpensItsUrl() throws Exception {
        // tap-app serves a banner whose tap opens its url directly in the browser.
        WebView[] views = show(request("tap-app"));
        touch(views[1]);
        assertEquals("[click]", events.toString());
        Intent intent = opened();
        assertEquals("http://adserver.example/click/2", intent.getDataString());
        assertEquals(DeviceApps.BROWSER, intent.getComponent());
        assertTrue(((Activity) views[1].getContext()).isFinishing());
    }

    @Test
    public void aLinkInsideTheHtmlFetchesTheBannerUrlAndOpensTheLink() throws Exception {
        WebView[] views = show(request("demo-app"));
        touch(views[1]);
        // For demo-app a tap on the banner itself does nothing; only following a link inside its
        // HTML counts as a click.
        assertTrue(events.isEmpty());

        shadowOf(views[1]).getWebViewClient().shouldOverrideUrlLoading(views[1], "https://play.google.com/store/apps/details?id=z");
        assertEquals("[click]", events.toString());
        // A store link opens in the store app, while the banner's own url is fetched in the
        // background.
        assertEquals(DeviceApps.STORE, opened().getComponent());
        Looping.await(() -> AdServer.INSTANCE.requests.contains("GET /click/1"));
    }

    @Test
    public void closeAndBackCloseTheAd() throws Exception {
        Intent intent = request("demo-app");
        WebView[] views = show(intent);
        touch(views[2]);
        assertEquals("[close]", events.toString());
        assertTrue(((Activity) views[2].getContext()).isFinishing());

        // A second AdActivity from the same intent tests back on its own; each dismissal reports
        // one close and opens nothing.
        AdActivity second = Robolectric.buildActivity(AdActivity.class, intent).setup().get();
        second.onBackPressed();
        assertEquals("[close, close]", events.toString());
        assertTrue(second.isFinishing());
        assertNull(opened());
    }
}
