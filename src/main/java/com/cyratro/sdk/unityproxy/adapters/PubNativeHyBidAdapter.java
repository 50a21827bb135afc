/*
 * Wraps HyBid interstitials in a static init-then-request API that reports ad events through a
 * MediatorAdapterCallback. Each request stores a new ad in the shared static field and loads it.
 * Once loading finishes, the listener shows whatever ad that field holds at that moment.
 */
package com.cyratro.sdk.unityproxy.adapters;

import android.app.Activity;
import android.content.Context;

import net.pubnative.lite.sdk.HyBid;
import net.pubnative.lite.sdk.interstitial.HyBidInterstitialAd;

public class PubNativeHyBidAdapter {
    /**
     * Only init sets this and nothing resets it, so one init call covers every later request.
     */
    private static boolean initialized = false;
    private static HyBidInterstitialAd mInterstitial;

    public static void init(Activity activity, String appToken) {
        HyBid.initialize(appToken, activity.getApplication());
        initialized = true;
    }

    public static void requestInterstitial(Context context, String zoneId, final MediatorAdapterCallback callback) {
        if (!initialized) {
            // The callback is optional, and every event is dropped when it is null.
            if (callback != null) callback.onError("Mediator is not initialised");
            return;
        }
        mInterstitial = new HyBidInterstitialAd(context, zoneId, new HyBidInterstitialAd.Listener() {
            public final void onInterstitialDismissed() {
                if (callback != null) callback.onClose();
            }

            // The interstitial is shown as soon as it has loaded
            public final void onInterstitialLoaded() {
                mInterstitial.show();
            }

            public final void onInterstitialLoadFailed(Throwable exception) {
                // The throwable's message is passed on unchanged, so the callback may receive
                // null.
                if (callback != null) callback.onError(exception.getMessage());
            }

            public final void onInterstitialClick() {
                if (callback != null) callback.onClick();
            }

            public final void onInterstitialImpression() {
                if (callback != null) callback.onShown();
            }
        });
        mInterstitial.load();
    }
}
