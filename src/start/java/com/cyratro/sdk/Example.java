/*
 * Runs one ad from request to dismissal and prints each stage. It waits until a failure event sets
 * heard or the SDK starts an activity, then builds AdActivity from that intent and pulls its three
 * web views out of the nested layout. It plays the page-load sequence before the chosen action.
 */
package com.cyratro.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import stubs.AdServer;
import stubs.DeviceApps;
import stubs.PageScripts;
import testing.Looping;

/**
 * The SDK's example: an activity calls Ads.init with -DappId (default demo-app), registers a
 * listener that prints each event, requests an ad and lets the looper run. When AdActivity opens
 * it prints the banner, runs and finishes each page as the web view host would, then does -Daction: back
 * (the default), close, tap (on the banner) or link (the first link in the banner's HTML).
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        AdServer.INSTANCE.start();
        DeviceApps.install(org.robolectric.RuntimeEnvironment.getApplication());
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        Ads.init(app, System.getProperty("appId", "demo-app"));
        // A one-element array lets the anonymous listener set a flag the loop reads; only onNoAd
        // and onAdError set it, since those end a request without showing anything.
        boolean[] heard = new boolean[1];
        Ads.setAdListener(new AdListener() {
            public void onNoAd() { heard[0] = true; System.out.println("event: onNoAd"); }
            public void onAdReady() { System.out.println("event: onAdReady"); }
            public void onBannerClick() { System.out.println("event: onBannerClick"); }
            public void onAdError() { heard[0] = true; System.out.println("event: onAdError"); }
            public void onAdClose() { System.out.println("event: onAdClose"); }
        });
        Ads.requestAd();
        Intent[] started = new Intent[1];
        // The assignment inside the condition keeps the intent, because getNextStartedActivity
        // removes an intent from the queue when it returns it.
        Looping.until(() -> heard[0] || (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        Intent shown = started[0];
        System.out.println("ad server got: " + AdServer.INSTANCE.requests);
        if (shown == null) {
            return;
        }
        BannerData banner = shown.getParcelableExtra(BannerData.class.getCanonicalName());
        System.out.println("AdActivity shows banner " + banner.id + " \"" + banner.title + "\" (" + banner.bannerType
                + ", " + banner.contentWidth + "x" + banner.contentHeight + ") url " + banner.url);
        AdActivity activity = Robolectric.buildActivity(AdActivity.class, shown).setup().get();
        ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Two levels of ViewGroup wrap the pages; the rest of the run relies on the order border,
        // content, close at indexes 0 to 2.
        frame = (ViewGroup) frame.getChildAt(0);
        WebView border = (WebView) frame.getChildAt(0);
        WebView content = (WebView) frame.getChildAt(1);
        WebView close = (WebView) frame.getChildAt(2);
        // Pages are finished in the order border, close, content, the order AdsTest shows
        // AdActivity loads them; the layout script runs on the border page before that page is
        // marked finished.
        for (WebView view : new WebView[] {border, close, content}) {
            ShadowWebView.LoadDataWithBaseURL page = shadowOf(view).getLastLoadDataWithBaseURL();
            System.out.println(view.getClass().getSimpleName() + " page: " + (page == null ? null : page.data));
            if (view == border) {
                PageScripts.run(border, "Border", "Close", "Banner");
            }
            shadowOf(view).getWebViewClient().onPageFinished(view, "about:blank");
            // Idling the main looper lets work posted by onPageFinished, such as loading the next
            // page, run before the next view is handled.
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (WebView view : new WebView[] {border, content, close}) {
            System.out.println(view.getClass().getSimpleName() + " placed at " + view.getX() + "," + view.getY() + " size "
                    + view.getLayoutParams().width + "x" + view.getLayoutParams().height);
        }
        String action = System.getProperty("action", "back");
        System.out.println("> " + action);
        if (action.equals("back")) {
            activity.onBackPressed();
        } else if (action.equals("close") || action.equals("tap")) {
            WebView target = action.equals("close") ? close : content;
            target.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
            target.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        } else if (action.equals("link")) {
            // Keeps only the first href value in the banner HTML; when there is no href the regex
            // doesn't match, and the whole HTML is passed on unchanged.
            String link = banner.html.replaceAll("(?s).*?href=\"([^\"]*)\".*", "$1");
            shadowOf(content).getWebViewClient().shouldOverrideUrlLoading(content, link);
        }
        // The link or click may be started from the application context or from the activity, so
        // both queues are checked.
        Intent opened = shadowOf(app.getApplication()).getNextStartedActivity();
        if (opened == null) {
            opened = shadowOf(app).getNextStartedActivity();
        }
        System.out.println("opened: " + (opened == null ? "nothing" : opened.getData() + " in " + opened.getComponent()));
        System.out.println("AdActivity finishing: " + activity.isFinishing());
        // A fixed pause gives requests sent in the background, such as tracking or click fetches,
        // time to reach the server before its log is printed.
        Thread.sleep(500);
        System.out.println("ad server got: " + AdServer.INSTANCE.requests);
    }
}
