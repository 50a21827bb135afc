/*
 * Runs once at process start: it sets up consent handling first, then turns off StartApp's
 * automatic interstitial, splash and return ads.
 */
package com.SolleLor.AnimalWallpapersHD;

import androidx.multidex.MultiDexApplication;

import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.utils.internal.GDPR;

public class MainApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        GDPR.getInstance().init(getApplicationContext());
        StartAppAd.disableAutoInterstitial();
        StartAppAd.disableSplash();
        StartAppSDK.enableReturnAds(false);
    }
}
