/*
 * Maps the server's banner type strings to BannerType, ignoring case; empty, null and unrecognized
 * strings give null, and "android_standard" yields TopScreen. BottomScreen and Any are never
 * returned by this parser.
 */
package com.cyratro.sdk;

import android.text.TextUtils;

/**
 * Parse string and return BannerType
 */
public class BannerTypeParser {
    public enum BannerType {
        Fullscreen, Square, TopScreen, BottomScreen, Link, Notification, Offer, Any
    }

    public static BannerType parseBannerType(String type) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        else if (type.equalsIgnoreCase("ANDROID_STANDARD")) {
            return BannerType.TopScreen;
        }
        else if (type.equalsIgnoreCase("ANDROID_FULLSCREEN")) {
            return BannerType.Fullscreen;
        }
        else if (type.equalsIgnoreCase("ANDROID_SQUARE")) {
            return BannerType.Square;
        }
        else if (type.equalsIgnoreCase("ANDROID_LINK")) {
            return BannerType.Link;
        }
        else if (type.equalsIgnoreCase("ANDROID_NOTIFICATION")) {
            return BannerType.Notification;
        }
        else if (type.equalsIgnoreCase("ANDROID_OFFER")) {
            return BannerType.Offer;
        }
        return null;
    }
}
