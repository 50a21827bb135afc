/*
 * Reports how and when the app was installed, backed by the default shared preferences. The
 * constructor fixes the installer package name once, falling back to "direct". Each toJson call
 * reads the install time and activation flag from preferences again. The static methods write
 * those preferences: recordInstallTime keeps the first time it stores, and setActivationState
 * stores the state that getActivationState later reads.
 */
package com.cyratro.sdk.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import org.json.JSONException;
import org.json.JSONStringer;

public class InstallInfo {

    public static String fikKeyA = "a.fik";
    public static String fikKeyO = "o.fik";
    public static String fikKeyG = "g.fik";
    public static String fikKeyGFr = "g.fikfr";
    public static String oprkKey = "oprk.fik";
    public static String activationKey = "d.aui";
    public static String installTimeKey = "dt.li";
    public static String installTimeAltKey = "dt.ali";

    public String installMarket = "direct";

    public long installMillis = 0;

    public String referrer = null;

    public String campaign = null;

    public String adGroup = null;

    public String installSource = null;

    public boolean activate = false;

    private final Context context;

    public InstallInfo(Context aContext) {
        context = aContext;

        PackageManager pm = context.getPackageManager();
        // A null or empty installer name leaves installMarket at its default.
        String installMarketString = pm.getInstallerPackageName(context.getPackageName());
        if (installMarketString != null && installMarketString.length() > 0) {
            installMarket = installMarketString;
        }
    }

    private void refreshInstallState() {
        installMillis = readInstallTime(context);
        // activate is reset before the check, so only a state of 0 or 1 gives true. For example,
        // an unset key reads as 0 and gives true, while a stored 2 gives false.
        activate = false;

        int activation = getActivationState(context);
        if (activation == 0 || activation == 1) {
            activate = true;
        }
    }

    public void toJson(JSONStringer js) throws JSONException {
        refreshInstallState();

        js.object();
        js.key("installMarket").value(installMarket);
        js.key("installMillis").value(installMillis);
        js.key("activate").value(activate);
        js.endObject();
    }

    /**
     * Return installation/activation action state
     */
    public static int getActivationState(Context aContext) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(aContext);

        int state = prefs.getInt(activationKey, 0);

        return state;
    }

    public static void setActivationState(Context aContext, int aState) {
        // Values above 2 are ignored, while negative values are stored as given. commit writes
        // synchronously before this method returns.
        if (aState > 2) {
            return;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(aContext);

        prefs.edit().putInt(activationKey, aState).commit();
    }

    public static void recordInstallTime(Context aContext) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(aContext);

        long installMillis = prefs.getLong(installTimeKey, 0);

        // A stored value of 0 or less counts as unset, so the first call saves the current time.
        // Later calls write the same stored value back unchanged.
        if (installMillis <= 0) {
            installMillis = System.currentTimeMillis();
        }

        PreferenceManager.getDefaultSharedPreferences(aContext).edit().putLong(installTimeKey, installMillis).commit();
    }

    private static long readInstallTime(Context aContext) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(aContext);

        long installMillis = prefs.getLong(installTimeKey, 0);

        return installMillis;
    }
}
