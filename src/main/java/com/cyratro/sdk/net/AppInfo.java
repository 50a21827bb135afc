/*
 * Gathers SDK build facts into public fields at construction and writes them out as a flat JSON
 * object string. configVersion is the only field read again on each toJson call, from the default
 * shared preferences, so a value stored there after construction is picked up the next time the
 * object is serialised.
 */
package com.cyratro.sdk.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cyratro.sdk.SdkConfig;
import com.cyratro.sdk.log.Logger;

import org.json.JSONException;
import org.json.JSONStringer;

public class AppInfo {

    public String versionName = "";
    public int versionCode = 0;
    public String libNumber = "";
    public boolean debug = false;
    public long configVersion = 0;
    public int mraidVersion = 0;
    public String sdkBuildType = null;
    public String sdkEdition = null;

    private final Context context;

    public AppInfo(final Context aContext) {
        context = aContext;

        // The build-time constants fill versionCode, debug and sdkEdition. versionName and
        // libNumber stay empty strings unless a caller assigns them.
        versionCode = SdkConfig.VERSION_CODE;
        debug = SdkConfig.DEBUG;
        mraidVersion = 0;
        sdkEdition = SdkConfig.ENVIRONMENT;
        sdkBuildType = "play";
    }

    public String toJson() throws JSONException {
        JSONStringer js = new JSONStringer();

        // With a null context the preference read is skipped and configVersion keeps its last
        // value, which is 0 if it was never set. A missing key also reads as 0.
        if (context != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            configVersion = prefs.getLong("configVersion", 0);
            Logger.info("ClientInfo -> get configVersion:" + configVersion);
        }

        js.object();
        js.key("versionName").value(versionName);
        js.key("versionCode").value(versionCode);
        js.key("libNumber").value(libNumber);
        js.key("debug").value(debug);
        js.key("configVersion").value(configVersion);
        js.key("mraid").value(mraidVersion);
        js.key("sdkBuildType").value(sdkBuildType);
        js.key("sdkEdition").value(sdkEdition);
        js.endObject();

        return js.toString();
    }
}
