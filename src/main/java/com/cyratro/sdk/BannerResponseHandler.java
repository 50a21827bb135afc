/*
 * Turns a server reply into an array of BannerData and hands it to the subclass's onBannersReady,
 * while errors go to Ads.notifyAdError. A non-zero configVersion in the reply also stores the
 * config updates, domains and decorators on the handler. It saves that version in the default
 * shared preferences as well. Each entry of the banners array is copied field by field: the
 * literal text "null" becomes Java null for most string fields, and defaults are filled for the
 * open mode and the bundle.
 */
package com.cyratro.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.cyratro.sdk.log.Logger;
import com.cyratro.sdk.navigation.UrlOpener;
import com.cyratro.sdk.net.JsonResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract class that handles banner parsing and packing it into BannerData's
 */
public abstract class BannerResponseHandler extends JsonResponse {

    public BannerData[] banners;
    public long configVersion = 0;
    public JSONArray domains = null;
    public JSONObject configUpdates = null;
    public JSONArray decorators = null;
    private final Context context;

    public BannerResponseHandler(Context context) {
        this.context = context;
    }

    @Override
    public final void handleJson(JSONObject jsonBanners) throws JSONException {
        // getJSONArray throws JSONException when "banners" is missing or is not an array, so
        // onBannersReady is not reached in that case.
        JSONArray list = jsonBanners.getJSONArray("banners");

        long reportedVersion = jsonBanners.optLong("configVersion", 0);
        // A zero version, whether sent or absent, leaves the previously stored config fields and
        // version unchanged.
        if (reportedVersion != 0) {
            this.configUpdates = jsonBanners.optJSONObject("configUpdates");
            this.domains = jsonBanners.optJSONArray("domains");
            this.decorators = jsonBanners.optJSONArray("decorators");
            this.configVersion = reportedVersion;
            if (context != null) {
                SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
                edit.putLong("configVersion", reportedVersion);
                // commit writes synchronously, before any banner is parsed.
                edit.commit();
                Logger.debug("BannerHttpResponse -> set configVersion:" + reportedVersion);
            }
        }

        // Sized to the whole JSON array, so a skipped entry leaves a null slot at its index; for
        // example [{...}, 5] gives length 2 with banners[1] null.
        banners = new BannerData[list.length()];

        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item == null) {
                continue;
            }

            BannerData banner = new BannerData();

            String bannerType = item.optString("bannerType");
            // A missing key gives an empty string and leaves bannerType null; an unrecognized
            // value also yields null from the parser.
            if (bannerType != null && bannerType.length() > 0) {
                banner.bannerType = BannerTypeParser.parseBannerType(bannerType);
            }

            String openMode = item.optString("openType");
            // Without an open mode, Link banners open externally and every other type, including
            // an unset one, opens internally.
            if (openMode == null || openMode.length() == 0 || openMode.equalsIgnoreCase("null")) {
                banner.openType = (banner.bannerType == BannerTypeParser.BannerType.Link) ? UrlOpener.OpenMode.External : UrlOpener.OpenMode.Internal;
            } else {
                banner.openType = UrlOpener.parseMode(openMode);
            }

            banner.id = item.optInt("id");
            banner.status = item.optString("status");
            banner.campaignId = item.optInt("campaignId");
            banner.guid = item.optString("guid");
            banner.imageWidth = item.optInt("imageWidth");
            banner.imageHeight = item.optInt("imageHeight");

            banner.image = item.optString("image");
            // optString returns the text "null" for a JSON null value; this and the later checks
            // map it back to Java null.
            if (banner.image != null && banner.image.equalsIgnoreCase("null")) {
                banner.image = null;
            }
            banner.title = item.optString("title");
            if (banner.title != null && banner.title.equalsIgnoreCase("null")) {
                banner.title = null;
            }
            banner.url = item.optString("url");
            if (banner.url != null && banner.url.equalsIgnoreCase("null")) {
                banner.url = null;
            }
            // Each element is added as a string via optString, in array order.
            JSONArray trackingPixels = item.optJSONArray("trackingPixelUrl");
            if (trackingPixels != null) {
                for (int j = 0; j < trackingPixels.length(); j++) {
                    String trackingPixel = trackingPixels.optString(j);
                    banner.trackingPixelUrls.add(trackingPixel);
                }
            }
            banner.decoratorId = item.optInt("decoratorId");
            banner.html = item.optString("html");
            if (banner.html != null && banner.html.equalsIgnoreCase("null")) {
                banner.html = null;
            }
            banner.openUrlsFromHtml = item.optBoolean("openUrlsFromHtml", false);

            JSONArray externalUrls = item.optJSONArray("externalUrls");
            if (externalUrls != null) {
                for (int j = 0; j < externalUrls.length(); j++) {
                    String externalUrl = externalUrls.optString(j);
                    banner.externalUrls.add(externalUrl);
                }
            }
            // Every banner gets this fixed entry appended after the server's external URLs.
            banner.externalUrls.add("googleads.g.doubleclick.net/aclk");

            banner.contentWidth = item.optInt("contentWidth");
            banner.contentHeight = item.optInt("contentHeight");
            banner.description = item.optString("description");
            if (banner.description != null && banner.description.equalsIgnoreCase("null")) {
                banner.description = null;
            }
            banner.buttonOkText = item.optString("buttonOkText");
            if (banner.buttonOkText != null && banner.buttonOkText.equalsIgnoreCase("null")) {
                banner.buttonOkText = null;
            }
            banner.buttonCancelText = item.optString("buttonCancelText");
            if (banner.buttonCancelText != null && banner.buttonCancelText.equalsIgnoreCase("null")) {
                banner.buttonCancelText = null;
            }
            // A missing bundle falls back to the host app's package name, and the check below
            // applies the same fallback when the value is empty or "null".
            banner.bundle = item.optString("bundle", context.getPackageName());
            if (TextUtils.isEmpty(banner.bundle) || banner.bundle.equalsIgnoreCase("null")) {
                banner.bundle = context.getPackageName();
            }
            banner.sdk = item.optString("sdk");
            if (banner.sdk != null && banner.sdk.equalsIgnoreCase("null")) {
                banner.sdk = null;
            }

            // Index i follows the JSON position even when earlier items were skipped.
            banners[i] = banner;
        }

        // Receives the full array, including any null slots.
        onBannersReady(banners);
    }

    @Override
    public void onError() {
        Ads.notifyAdError();
    }

    /**
     * Called once per successfully parsed reply, after the config fields have been updated.
     */
    public abstract void onBannersReady(BannerData[] banners) throws JSONException;

}
