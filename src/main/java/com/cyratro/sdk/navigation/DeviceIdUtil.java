package com.cyratro.sdk.navigation;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

public class DeviceIdUtil {

    private final static String USER_ID = "user_id";

    /**
     * A random identifier made on the first call and kept in the preferences from then on.
     */
    public static String getUserId(Context context) {
        String userId = PrefsUtil.getString(context, USER_ID, null);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            PrefsUtil.putString(context, USER_ID, userId);
        }
        return userId;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
