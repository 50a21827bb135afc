// Stand-in for the StartApp ad SDK's StartAppAd, which no registry serves: it shows no ads and
// only records the switches that the app sets.
package com.startapp.sdk.adsbase;

public class StartAppAd {
    public static boolean autoInterstitialEnabled = true;
    public static boolean splashEnabled = true;

    public static void disableAutoInterstitial() {
        autoInterstitialEnabled = false;
    }

    public static void disableSplash() {
        splashEnabled = false;
    }
}
