// Stand-in for the StartApp ad SDK's StartAppSDK, which no registry serves: it shows no ads and
// only records the switch that the app sets.
package com.startapp.sdk.adsbase;

public class StartAppSDK {
    public static boolean returnAdsEnabled = true;

    public static void enableReturnAds(boolean enabled) {
        returnAdsEnabled = enabled;
    }
}
