/*
 * Reads the default display's real metrics, which include areas such as the system bars, and
 * exposes them as DisplayMetrics or as a width-by-height Point.
 */
package com.cyratro.sdk.navigation;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtil {

    /**
     * Metrics of the whole default display, in pixels.
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        // Width and height follow the current orientation, so they swap when the device rotates.
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
