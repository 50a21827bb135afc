/*
 * Reads hardware, OS, screen, advertising id, device id and user agent values into public fields
 * when constructed. It writes them as one JSON object into a JSONStringer supplied by the caller.
 * Only the advertising id and its limit-tracking flag are read again on each toJson call; every
 * other field keeps its construction value. The caller must have the stringer at a position that
 * accepts a value, as PayloadBuilder does after writing a key.
 */
package com.cyratro.sdk.net;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;

import com.cyratro.sdk.navigation.AdvertisingIdUtil;
import com.cyratro.sdk.navigation.DeviceIdUtil;
import com.cyratro.sdk.navigation.ScreenUtil;
import com.cyratro.sdk.navigation.SystemInfoUtil;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * Json builder for request/response model objects
 */
public class DeviceInfo {

    public String vendor = "";
    public String model = "";
    public String platform = "";
    public String userAgent = "";
    public String osVersion = "";
    public String adId = "";
    public boolean adIdFlag = false;
    public String deviceId = "";
    public double density = 1;
    public int screenWidth;
    public int screenHeight;

    private final Context context;

    public DeviceInfo(Context aContext) {
        context = aContext;

        vendor = Build.MANUFACTURER;
        model = Build.MODEL;
        platform = "Android";
        osVersion = Build.VERSION.RELEASE;

        Point size = ScreenUtil.getScreenSize(context);
        screenWidth = size.x;
        screenHeight = size.y;

        adId = AdvertisingIdUtil.getAdvertisingId();
        adIdFlag = AdvertisingIdUtil.isLimitAdTrackingEnabled();

        deviceId = DeviceIdUtil.getDeviceId(context);

        userAgent = SystemInfoUtil.getUserAgent(context);

        // The context must be non-null, since it is dereferenced here directly.
        density = context.getResources().getDisplayMetrics().density;
    }

    private void refreshAdId() {
        adId = AdvertisingIdUtil.getAdvertisingId();
        adIdFlag = AdvertisingIdUtil.isLimitAdTrackingEnabled();
    }

    /**
     * Writes a nested object instead of returning a string, so it can sit under a key in a larger
     * payload. Screen width and height go out under the keys "width" and "height".
     */
    public void toJson(JSONStringer js) throws JSONException {
        refreshAdId();

        js.object();
        js.key("vendor").value(vendor);
        js.key("model").value(model);
        js.key("platform").value(platform);
        js.key("osVersion").value(osVersion);
        js.key("width").value(screenWidth);
        js.key("height").value(screenHeight);
        js.key("userAgent").value(userAgent);
        js.key("adId").value(adId);
        js.key("adIdFlag").value(adIdFlag);
        js.key("deviceId").value(deviceId);
        js.key("density").value(density);
        js.endObject();
    }
}
