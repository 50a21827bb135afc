/*
 * Typed read and write helpers over the app's default shared preferences. Every getter falls back
 * to its default when reading throws. Every setter returns the result of a synchronous commit, or
 * false when the write throws, and failures are reported through Logger and printed. Doubles have
 * no native preference type, so they travel as long bits under ordinary long keys.
 */
package com.cyratro.sdk.navigation;

import android.content.Context;
import android.preference.PreferenceManager;

import com.cyratro.sdk.log.Logger;

public class PrefsUtil {

    /**
     * DeviceStatus reads this as a millisecond timestamp via getLong, treating 0 as never set.
     */
    public final static String LOCATION_CHANGE = "location_change";
    /**
     * Latitude and longitude hold double bits, so reading them with getFloat or getString raises
     * ClassCastException inside the helper and yields the default instead.
     */
    public final static String LOCATION_LATITUDE = "location_latitude";
    public final static String LOCATION_LONGITUDE = "location_longitude";
    /**
     * Stored as a native float by putFloat.
     */
    public final static String LOCATION_ACCURACY = "location_accuracy";

    public static long getLong(Context context, String key, long def) {
        long returnValue = def;
        try {
            returnValue = PreferenceManager.getDefaultSharedPreferences(context).getLong(key, returnValue);
        } catch (Exception e) {
            Logger.reportThrowable(e);
            e.printStackTrace();
        }
        return returnValue;
    }

    public static boolean putLong(Context context, String key, long value) {
        boolean returnValue = false;

        try {
            // commit writes synchronously and returns whether the write succeeded, so this call
            // blocks the calling thread.
            returnValue = PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, value).commit();
        } catch (Exception e) {
            Logger.reportThrowable(e);
            e.printStackTrace();
        }
        return returnValue;
    }

    public static String getString(Context context, String key, String def) {
        String returnValue = def;
        try {
            returnValue = PreferenceManager.getDefaultSharedPreferences(context).getString(key, returnValue);
        } catch (Exception e) {
            Logger.reportThrowable(e);
            e.printStackTrace();
        }
        return returnValue;
    }

    public static boolean putString(Context context, String key, String value) {
        boolean returnValue = false;

        try {
            returnValue = PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
        } catch (Exception e) {
            Logger.reportThrowable(e);
            e.printStackTrace();
        }
        return returnValue;
    }

    // Doubles are stored as the long bits of the value
    public static double getDouble(Context context, String key, double def) {
        double returnValue = def;

        try {
            // A missing key returns the default's own bits, so def comes back unchanged: def 1.5
            // becomes its bits and converts straight back to 1.5.
            returnValue = Double.longBitsToDouble(PreferenceManager.getDefaultSharedPreferences(context).getLong(key, Double.doubleToLongBits(returnValue)));
        } catch (Exception e) {
            Logger.reportThrowable(e);
            e.printStackTrace();
        }
        return returnValue;
    }

    public static boolean putDouble(Context context, String key, double value) {
        boolean returnValue = false;

        try {
            // Raw bits keep NaN payloads. The value is stored as a long, so getLong on the same
            // key returns bits: 1.0 reads back as 4607182418800017408.
            returnValue = PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, Double.doubleToRawLongBits(value)).commit();
        } catch (Exception e) {
            Logger.reportThrowable(e);
            e.printStackTrace();
        }
        return returnValue;
    }

    public static float getFloat(Context context, String key, float def) {
        float returnValue = def;

        try {
            returnValue = PreferenceManager.getDefaultSharedPreferences(context).getFloat(key, returnValue);
        } catch (Exception e) {
            Logger.reportThrowable(e);
            e.printStackTrace();
        }
        return returnValue;
    }

    public static boolean putFloat(Context context, String key, float value) {
        boolean returnValue = false;

        try {
            returnValue = PreferenceManager.getDefaultSharedPreferences(context).edit().putFloat(key, value).commit();
        } catch (Exception e) {
            Logger.reportThrowable(e);
            e.printStackTrace();
        }
        return returnValue;
    }
}
