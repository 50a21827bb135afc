/*
 * Checks how BannerResponseHandler turns a JSON reply into BannerData entries, and how
 * BannerTypeParser maps type names to BannerType values. An anonymous subclass stores whatever
 * onBannersReady receives in parsed, so each test reads its outcome from that field. A reply
 * without banners leaves parsed null. Such a reply is reported instead through the listener set on
 * Ads.
 */
package com.cyratro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cyratro.sdk.BannerTypeParser.BannerType;
import com.cyratro.sdk.navigation.UrlOpener.OpenMode;
import com.cyratro.sdk.net.AppInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BannerResponseHandlerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Stays null until onBannersReady runs; the error test relies on this to show that no banners
     * were delivered.
     */
    private BannerData[] parsed;

    private final BannerResponseHandler handler = new BannerResponseHandler(app) {
        @Override
        public void onBannersReady(BannerData[] banners) {
            parsed = banners;
        }
    };

    @Test
    public void readsNullStringsAsNullAndFillsDefaults() throws Exception {
        // The reply holds four entries: a link banner whose strings are all the literal text
        // "null", a standard banner whose openType is "null", an entry with only an openType, and
        // a bare number that is not an object.
        handler.onResponse("{\"configVersion\":5,\"banners\":[{\"bannerType\":\"android_link\",\"title\":\"null\","
                + "\"image\":\"null\",\"url\":\"null\",\"html\":\"null\",\"description\":\"null\",\"buttonOkText\":\"null\","
                + "\"buttonCancelText\":\"null\",\"sdk\":\"null\",\"bundle\":\"null\",\"externalUrls\":[\"ads.example\"]},"
                + "{\"bannerType\":\"ANDROID_STANDARD\",\"openType\":\"null\",\"id\":3,\"title\":\"Zoo\",\"bundle\":\"com.zoo\","
                + "\"openUrlsFromHtml\":true},{\"openType\":\"external\"},7]}");

        BannerData link = parsed[0];
        assertEquals(BannerType.Link, link.bannerType);
        // The reply gives this banner no openType, and the expected mode is External.
        assertEquals(OpenMode.External, link.openType);
        for (String value : new String[] {link.title, link.image, link.url, link.html, link.description,
                link.buttonOkText, link.buttonCancelText, link.sdk}) {
            // The four-letter text "null" must come back as Java null for every one of these
            // fields.
            assertNull(value);
        }
        // A bundle of "null" falls back to the host app's own package name.
        assertEquals(app.getPackageName(), link.bundle);
        // The listed host is kept and a second host is appended after it, so the list grows from
        // one entry to two.
        assertEquals("[ads.example, googleads.g.doubleclick.net/aclk]", link.externalUrls.toString());
        assertFalse(link.openUrlsFromHtml);

        BannerData standard = parsed[1];
        // ANDROID_STANDARD maps to TopScreen.
        assertEquals(BannerType.TopScreen, standard.bannerType);
        // An openType given as the string "null" is expected to yield Internal for this banner.
        assertEquals(OpenMode.Internal, standard.openType);
        assertEquals(3, standard.id);
        assertEquals("Zoo", standard.title);
        assertEquals("com.zoo", standard.bundle);
        assertTrue(standard.openUrlsFromHtml);

        // An entry without a bannerType is still parsed, with a null type, and its explicit
        // openType is kept.
        assertNull(parsed[2].bannerType);
        assertEquals(OpenMode.External, parsed[2].openType);
        // The number 7 is not an object, so its slot holds null rather than being dropped; the
        // array keeps one slot per reply entry.
        assertNull(parsed[3]);
        assertEquals(5, handler.configVersion);
        // The JSON that AppInfo builds is expected to carry the same configVersion that was read
        // from the reply.
        assertEquals(5, new JSONObject(new AppInfo(app).toJson()).getLong("configVersion"));
    }

    @Test
    public void aReplyWithoutBannersIsReportedAsAnAdError() {
        List<String> events = new ArrayList<String>();
        Ads.setAdListener(new AdListener() {
            public void onNoAd() { events.add("noAd"); }
            public void onAdReady() { }
            public void onBannerClick() { }
            public void onAdError() { events.add("error"); }
            public void onAdClose() { }
        });
        // One reply is valid JSON holding only an error field, and the other is not JSON at all;
        // each must count as one onAdError and neither as onNoAd.
        handler.onResponse("{\"error\":\"bad key\"}");
        handler.onResponse("not json");
        assertNull(parsed);
        assertEquals("[error, error]", events.toString());
    }

    @Test
    public void parsesBannerTypes() {
        String[] names = {"ANDROID_STANDARD", "android_fullscreen", "ANDROID_SQUARE", "ANDROID_LINK", "ANDROID_NOTIFICATION", "ANDROID_OFFER"};
        BannerType[] types = {BannerType.TopScreen, BannerType.Fullscreen, BannerType.Square, BannerType.Link, BannerType.Notification, BannerType.Offer};
        for (int i = 0; i < names.length; i++) {
            // Matching ignores case, as the lower-case android_fullscreen shows.
            assertEquals(types[i], BannerTypeParser.parseBannerType(names[i]));
        }
        // Unknown names, the empty string and null all give null rather than throwing.
        assertNull(BannerTypeParser.parseBannerType("ANDROID_VIDEO"));
        assertNull(BannerTypeParser.parseBannerType(""));
        assertNull(BannerTypeParser.parseBannerType(null));
    }
}
