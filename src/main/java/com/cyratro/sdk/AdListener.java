package com.cyratro.sdk;

/**
 * Ad events that Ads reports to the application; the application implements it and registers it
 * with Ads.setAdListener.
 */
public interface AdListener {
    void onNoAd();

    void onAdReady();

    void onBannerClick();

    void onAdError();

    void onAdClose();
}
