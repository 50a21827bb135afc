/*
 * Checks that UrlOpener starts the right activity for a URL, using the browser and store
 * activities that DeviceApps registers before each test. After each UrlOpener call, the test reads
 * the next started activity from the application shadow. A null result there means nothing was
 * started.
 */
package com.cyratro.sdk.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.DeviceApps;

@RunWith(RobolectricTestRunner.class)
public class UrlOpenerTest {
    private Application app;

    @Before
    public void installApps() {
        app = RuntimeEnvironment.getApplication();
        DeviceApps.install(app);
    }

    private Intent opened() {
        // Each call removes the intent it returns from the shadow's queue, so every open must be
        // read exactly once and in order.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void opensWebAndStoreLinksWithTheBestApp() {
        UrlOpener.openExternal(app, "http://example.com/a");
        Intent intent = opened();
        assertEquals(DeviceApps.BROWSER, intent.getComponent());
        assertEquals("http://example.com/a", intent.getDataString());
        // The flag is required because the context is an Application rather than an Activity.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // A play.google.com https link matches the store's host-specific filter and is expected to
        // go to STORE, even though the browser's filter also accepts https.
        UrlOpener.openUrl(app, UrlOpener.OpenMode.External, "https://play.google.com/store/apps/details?id=x", null);
        assertEquals(DeviceApps.STORE, opened().getComponent());
    }

    @Test
    public void opensIntentUrlsInTheirAppOrElseInTheStore() {
        ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("geo");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(maps);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(maps, filter);

        UrlOpener.openExternal(app, "intent://0,0?q=zoo#Intent;scheme=geo;package=com.example.maps;end");
        Intent intent = opened();
        assertEquals("geo://0,0?q=zoo", intent.getDataString());
        assertEquals("com.example.maps", intent.getPackage());

        // No activity handles the zoo scheme, so the opener is expected to open the package's
        // store page instead. The URL's query becomes a percent-encoded referrer: a=1&b=2 turns
        // into a%3D1%26b%3D2.
        UrlOpener.openExternal(app, "intent://open?a=1&b=2#Intent;scheme=zoo;package=com.example.zoo;end");
        intent = opened();
        assertEquals(DeviceApps.STORE, intent.getComponent());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.zoo&referrer=a%3D1%26b%3D2", intent.getDataString());
    }

    @Test
    public void internalModeOpensOnlyMarketUrls() {
        // Internal mode starts nothing for a plain web URL, but a market: URL still opens the
        // store.
        UrlOpener.openUrl(app, UrlOpener.OpenMode.Internal, "http://example.com", null);
        assertNull(opened());
        UrlOpener.openUrl(app, UrlOpener.OpenMode.Internal, "market://details?id=x", null);
        assertEquals(DeviceApps.STORE, opened().getComponent());
    }

    @Test
    public void parsesAndNamesOpenModes() {
        // Parsing ignores case, and unknown or empty names give null.
        assertEquals(UrlOpener.OpenMode.Internal, UrlOpener.parseMode("INTERNAL"));
        assertEquals(UrlOpener.OpenMode.External, UrlOpener.parseMode("external"));
        assertNull(UrlOpener.parseMode("popup"));
        assertNull(UrlOpener.parseMode(""));
        assertEquals("INTERNAL", UrlOpener.modeName(UrlOpener.OpenMode.Internal));
        // A null mode is named EXTERNAL.
        assertEquals("EXTERNAL", UrlOpener.modeName(null));
    }
}
