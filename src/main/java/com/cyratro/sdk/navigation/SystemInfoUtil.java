/*
 * Reads two device properties from the platform: the telephony network type and the default
 * WebView user agent string. On API 17 and up the user agent comes from a public API. Older
 * versions use reflection into hidden WebView settings classes and fall back to building a real
 * WebView when reflection fails.
 */
package com.cyratro.sdk.navigation;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cyratro.sdk.log.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class SystemInfoUtil {


    /**
     * Get the network type reported by the telephony service.
     *
     * @param context The current context.
     * @return The network type, or 0 if no telephony service is available.
     */
    public static int getNetworkType(Context context) {

        // Retrieve the network type.
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A device without a telephony service gets 0, the same value TelephonyManager uses for an
        // unknown network type.
        return telephonyManager == null ? 0 : telephonyManager.getNetworkType();
    }

    /**
     * Return default User-Agent
     *
     * @param context The current context.
     * @return A string identifying default user agent.
     */
    public static String getUserAgent(Context context) {
        String userAgent = null;

        if (Build.VERSION.SDK_INT >= 17) {
            userAgent = WebSettings.getDefaultUserAgent(context);
            Logger.debug("User agent from websettings: ", userAgent);
        } else if (Build.VERSION.SDK_INT >= 14) {
            try {
                // WebSettingsClassic and WebViewClassic are non-public classes, so they are loaded
                // by name and their constructor opened with setAccessible; null is passed for the
                // WebView argument.
                Class<?> webSettingsClassicClass = context.getClassLoader().loadClass("android.webkit.WebSettingsClassic");

                Class<?> params[] = new Class[2];
                params[0] = Context.class;
                params[1] = context.getClassLoader().loadClass("android.webkit.WebViewClassic");

                Constructor<?> constructor = webSettingsClassicClass.getDeclaredConstructor(params);
                constructor.setAccessible(true);

                Method m = webSettingsClassicClass.getMethod("getUserAgentString");
                userAgent = (String) m.invoke(constructor.newInstance(context, null));
                Logger.debug("User agent from web settings classic: ", userAgent);
            } catch (Exception e) {
                // Constructing a real WebView is far heavier than the reflective path, and WebView
                // instances belong on the UI thread, so this fallback ties the call to that
                // thread.
                userAgent = new WebView(context).getSettings().getUserAgentString();
                Logger.debug("User agent web settings classic ex, form catch: ", userAgent);
            }
        } else {
            try {
                Constructor<WebSettings> settingsConstructor = WebSettings.class.getDeclaredConstructor(Context.class, WebView.class);
                settingsConstructor.setAccessible(true);

                try {
                    WebSettings settings = settingsConstructor.newInstance(context, null);
                    userAgent = settings.getUserAgentString();
                    Logger.debug("User agent from websetings constructor: ", userAgent);

                } finally {
                    // Runs even when newInstance throws, so the constructor's accessibility is
                    // restored before the outer catch takes over.
                    settingsConstructor.setAccessible(false);
                }
            } catch (Exception e) {
                userAgent = new WebView(context).getSettings().getUserAgentString();
                Logger.debug("User agent websetings constructor ex, from catch: ", userAgent);
            }

        }
        return userAgent;
    }
}
