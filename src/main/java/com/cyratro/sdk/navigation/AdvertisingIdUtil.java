/*
 * Fetches the advertising ID once per process on a background task and caches it in static fields
 * for later polling. initialize moves the shared state from None either to NotInstalled at once,
 * or to Connecting and then to Connected when the task finishes on the main thread. Callers poll
 * isReady before reading the ID or the tracking flag.
 */
package com.cyratro.sdk.navigation;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import com.cyratro.sdk.log.Logger;

/**
 * Fetches the Google Advertising ID and the limit-ad-tracking flag.
 */
public class AdvertisingIdUtil {
    public enum State {
        None,
        NotInstalled,
        Connecting,
        Connected
    }

    /**
     * Static, so the one-shot guard in initialize holds for the whole process and never resets.
     */
    private static State state = State.None;
    private static String advertisingId = null;
    private static boolean limitAdTracking = false;

    public static void initialize(final Context context) {
        if (state != State.None) { // Already initialized
            return;
        }

        if (!isPlayServicesAvailable(context)) {
            state = State.NotInstalled;
            Logger.debug("Play services not installed!");
            return;
        }

        state = State.Connecting;
        new AsyncTask<Void, Void, AdvertisingIdClient.Info>() {
            // Returns null on any failure, whether Play services is missing, needs repair or
            // anything else throws; the error is reported, not rethrown.
            protected AdvertisingIdClient.Info fetchInfo(Void... params) {
                AdvertisingIdClient.Info adInfo = null;
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
                } catch (GooglePlayServicesNotAvailableException e) {
                    Logger.reportThrowable(e);
                } catch (GooglePlayServicesRepairableException e) {
                    Logger.reportThrowable(e);
                } catch (Exception e) {
                    Logger.reportThrowable(e);
                }
                return adInfo;
            }

            @Override
            protected AdvertisingIdClient.Info doInBackground(Void... params) {
                return fetchInfo(params);
            }

            @Override
            protected void onPostExecute(AdvertisingIdClient.Info info) {
                applyInfo(info);
            }

            // A null info makes getId throw inside the try, so the ID stays null and the flag
            // false, yet the state still becomes Connected and isReady turns true.
            protected void applyInfo(AdvertisingIdClient.Info info) {
                try {
                    advertisingId = info.getId();
                    limitAdTracking = info.isLimitAdTrackingEnabled();
                }catch (Exception e){
                    Logger.reportThrowable(e);
                }
                state = State.Connected;
                Logger.debug("Google advertising Id: " + advertisingId);
            }
        }.execute();
    }

    /**
     * True once no further change is coming: either the check found no Play services or the fetch
     * finished, even if it failed. None and Connecting give false.
     */
    public static boolean isReady() {
        return state == State.NotInstalled || state == State.Connected;
    }

    public static State getState() {
        return state;
    }

    /**
     * Null until a fetch completes successfully.
     */
    public static String getAdvertisingId() {
        return advertisingId;
    }

    public static boolean isLimitAdTrackingEnabled() {
        return limitAdTracking;
    }

    public static boolean isPlayServicesAvailable(Context context) {
        return ConnectionUtil.isClassAvailable("com.google.android.gms.ads.identifier.AdvertisingIdClient");
    }
}
