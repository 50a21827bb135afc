/*
 * Builds the JSON body of a banner request. The body is one object holding fixed type and spot
 * values, the screen size, the ad count, the user and app ids, and three nested info objects taken
 * from collector classes. The constructor captures the app id from Ads and the user id once.
 * updateScreenMetrics refreshes width and height and is called by Ads before each send. fillJson
 * then reads all fields as they stand at that moment.
 */
package com.cyratro.sdk;

import android.content.Context;
import android.util.DisplayMetrics;

import com.cyratro.sdk.navigation.DeviceIdUtil;
import com.cyratro.sdk.navigation.ScreenUtil;
import com.cyratro.sdk.net.AppInfo;
import com.cyratro.sdk.net.JsonRequest;
import com.cyratro.sdk.net.NetworkInfo;
import com.cyratro.sdk.net.PayloadBuilder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * Class represents banner query
 */
public class BannerRequest extends JsonRequest {

    /**
     * Query parameters
     */
    public int width;                               // Screen width in pixels
    public int height;                              // Screen height in pixels
    public List<Integer> excludedCampaignIds;
    public String placementType = null;
    public String campaignType = null;
    public String appId;                            // Application identifier
    public String userId;                           // User identifier
    public boolean preloaded = false;               // if true, the "pp" key is sent
    public int count = 1;                           // Number of ads.

    private final Context context;
    private PayloadBuilder infoCollector;           // System information collector
    private AppInfo clientInfoCollector;            // Client information collector
    private NetworkInfo dynamicInfoCollector;       // Dynamic information collector

    public BannerRequest(Context context) {
        this.context = context;
        // Read at construction, and Ads.init sets appId before creating the request, so this is
        // the id passed to init.
        appId = Ads.getAppId();
        userId = DeviceIdUtil.getUserId(context);
        preloaded = false;
        infoCollector = new PayloadBuilder(context);
        clientInfoCollector = new AppInfo(context);
        dynamicInfoCollector = new NetworkInfo(context);
    }

    /**
     * Must be called before fillJson, otherwise w and h are sent as 0.
     */
    public void updateScreenMetrics() {
        DisplayMetrics metrics = ScreenUtil.getDisplayMetrics(context);

        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }

    @Override
    public void fillJson(JSONStringer json) throws JSONException {
        json.object();

        json.key("type").value("b/get");
        json.key("w").value(width);
        json.key("h").value(height);
        json.key("spot").value("APPOPEN");
        json.key("c").value(count);
        json.key("uid").value(userId);
        json.key("s").value(appId);
        // Adds pp with an empty string value only when preloaded is true; otherwise the key is
        // absent.
        if (preloaded) {
            json.key("pp").value("");
        }
        json.key("dynamic_info").value(dynamicInfoCollector.toJson());
        json.key("client").value(clientInfoCollector.toJson());
        json.key("info").value(infoCollector.toJson());

        json.endObject();
    }
}
