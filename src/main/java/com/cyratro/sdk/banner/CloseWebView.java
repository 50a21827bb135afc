/*
 * Transparent BaseWebView used as the close overlay drawn above the banner.
 */
package com.cyratro.sdk.banner;

import android.content.Context;

public class CloseWebView extends BaseWebView {
    public CloseWebView(Context context, int width, int height) {
        super( context, width, height);
        setBackgroundColor(0);
    }
}
