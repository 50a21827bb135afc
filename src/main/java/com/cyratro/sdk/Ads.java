/*
 * Static entry point of the SDK that ties the banner request, the response handler and AdActivity
 * together. init stores the context and app id once and builds a single BannerRequest and a
 * response handler whose onBannersReady launches AdActivity with the first banner or reports no
 * ad. requestAd sends that request only while adRequestInProgress is false; it sets the flag, and
 * the no-ad, error, close and click paths clear it. init must be called before requestAd or
 * showBanner, which use the objects and context it stores. The protected notify and handle methods
 * are how AdActivity and the handler reach the app's AdListener.
 */
package com.cyratro.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cyratro.sdk.log.Logger;
import com.cyratro.sdk.navigation.AdvertisingIdUtil;
import com.cyratro.sdk.navigation.DeviceIdUtil;
import com.cyratro.sdk.navigation.UrlOpener;
import com.cyratro.sdk.net.AsyncHttp;
import com.cyratro.sdk.net.InstallInfo;

import java.util.List;

import org.json.JSONException;

/**
 * The Ads class handles all Ads business logic and provides interface for application
 */
public class Ads {
    private static Context appContext;
    private static BannerRequest bannerRequest;
    private static BannerResponseHandler bannerResponseHandler;
    protected static boolean initialized = false;
    protected static String appId = null;
    private static AdListener adListener;
    /**
     * True from the moment requestAd posts a request until a no-ad, error, close or click path
     * clears it; while true, requestAd does nothing.
     */
    private static volatile boolean adRequestInProgress = false;
    protected final static String BASE_URL = "http://adserver.example";
    private static String deviceId;

    private Ads() {
    }

    private static void loadDeviceId(Context context) {
        deviceId = DeviceIdUtil.getDeviceId(context);
    }

    /**
     * Initialize the SDK
     * 
     * @param context
     *            Context
     * @param appId
     *            Application identifier
     */
    public static void init(final Context context, final String appId) {
        // Later calls are ignored, so the first context and app id stay in force.
        if (!isInitialized()) {
            Ads.appId = appId;
            Ads.appContext = context;
            AdvertisingIdUtil.initialize(context);
            Logger.info("init. server=", BASE_URL, "; id=", appId);
            loadDeviceId(context);

            bannerRequest = new BannerRequest(context);
            bannerResponseHandler = new BannerResponseHandler(context) {
                @Override
                public void onBannersReady(BannerData[] banners) throws JSONException {
                    // Only the first banner is shown, and in this branch adRequestInProgress stays
                    // set until the ad is closed or clicked.
                    if (banners != null && banners.length > 0) {
                        showBanner(banners);
                        Logger.debug("onBannersReady -> " + banners.toString());
                    }
                    else {
                        if (adListener != null) {
                            adListener.onNoAd();
                        }
                        adRequestInProgress = false;
                        Logger.debug("onBannersReady -> haven't got banner");
                    }
                }
            };

            // Set last, so isInitialized reports true only after the request and handler exist.
            initialized = true;
        }
    }

    /**
     * Check if SDK is initialized
     * 
     * @return True if SDK is already initialized and false otherwise
     */
    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Request to pull out ad from the remote server
     */
    public static void requestAd() {
        Logger.debug("processing: " + adRequestInProgress);
        // A second call while an ad flow is open is dropped rather than queued.
        if (!adRequestInProgress) {
            adRequestInProgress = true;
            // The screen size is read again for each request, so w and h reflect the current
            // orientation rather than the one at init.
            bannerRequest.updateScreenMetrics();
            AsyncHttp.getInstance().postIfIdle(bannerRequest, bannerResponseHandler);
        }
    }

    /**
     * Registers ad listener
     * 
     * @param listener
     *            Listener to notify about ad events
     */
    public static void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public static void showBanner(final BannerData... banners) {
        if (banners.length == 0 || banners[0] == null) {
            return;
        }
        Logger.debug("---------------");
        Logger.debug("Showing banner: ", "APPOPEN");
        Logger.debug("---------------");

        Intent intent = new Intent(appContext, AdActivity.class);
        // With CLEAR_TOP, activities above an existing AdActivity in the task are removed instead
        // of another copy being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Starting an activity from a non-Activity context such as the application context
        // requires NEW_TASK.
        if (!(appContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(BannerData.class.getCanonicalName(), banners[0]);
        appContext.startActivity(intent);
    }

    protected static void sendTrackingUrls(List<String> trackingUrls) {
        // Each call raises the stored activation state by one, even when the list is null.
        InstallInfo.setActivationState(appContext, InstallInfo.getActivationState(appContext) + 1);
        if (trackingUrls != null) {
            Logger.info("Sending tracking urls:");
            String[] urls = trackingUrls.toArray(new String[trackingUrls.size()]);
            AsyncHttp.getInstance().getParallel(urls);
            // The URLs were already copied into an array, so clearing does not affect the
            // requests; the same list handed in again sends nothing.
            trackingUrls.clear();
        }        
    }

    protected static void notifyAdReady() {
        if (adListener != null) {
            adListener.onAdReady();
        }
    }

    protected static void handleBannerClick(BannerData banner, String url) {
        // Requests the banner's own url in the background when it is present, then opens the
        // clicked url externally.
        if (!TextUtils.isEmpty(banner.url)) {
            AsyncHttp.getInstance().getParallel(banner.url);
        }
        UrlOpener.openExternal(appContext, url);
        adRequestInProgress = false;
        if (adListener != null) {
            adListener.onBannerClick();
        }
    }

    protected static void notifyAdError() {
        adRequestInProgress = false;
        if (adListener != null) {
            adListener.onAdError();
        }
    }

    protected static void notifyAdClose() {
        adRequestInProgress = false;
        if (adListener != null) {
            adListener.onAdClose();
        }
    }

    /**
     * Opens the banner's url; unlike handleBannerClick, no background request is made.
     */
    protected static void handleBannerClickDirect(BannerData bannerData) {
        UrlOpener.openExternal(appContext, bannerData.url);
        adRequestInProgress = false;
        if (adListener != null) {
            adListener.onBannerClick();
        }
    }

    public static String getAppId() {
        return appId;
    }

    public static String getBaseUrl() {
        return BASE_URL;
    }
}
