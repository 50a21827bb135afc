/*
 * Hosts the decorator layout page and exposes it to script as "Border", the close view as "Close"
 * and the banner view as "Banner". One page can then size and place all three views through their
 * bridge methods. It also hands the page the banner and screen geometry and forwards animation ids
 * to the listener.
 */
package com.cyratro.sdk.banner;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.cyratro.sdk.log.Logger;
import com.cyratro.sdk.navigation.ScreenUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BorderWebView extends BaseWebView {
    private final BannerRenderer.BannerListener listener;
    private final float bannerWidth;
    private final float bannerHeight;

    public BorderWebView(Context context, View closeWebView, View bannerWebView, BannerRenderer.BannerListener listener,
                         int width, int height) {
        super( context, width, height);
        this.listener = listener;

        bannerWidth = width;
        bannerHeight = height;

        setBackgroundColor(0);

        addJavascriptInterface( this, "Border" );
        addJavascriptInterface( closeWebView, "Close" );
        addJavascriptInterface( bannerWebView, "Banner" );
    }

    /**
     * Returns false without calling super, so View's over-scroll handling is skipped for this
     * view.
     */
    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        return false;
    }

    @JavascriptInterface
    public void setAnimationId( int animationId ) {
        Logger.debug("Border html: setAnimationId() called with id=", String.valueOf(animationId));
        if( listener != null )
            listener.onAnimationId( animationId );
    }

    /**
     * Returns the current display density, the same factor BaseWebView uses to scale setSize and
     * setPosition.
     */
    @JavascriptInterface
    public float getRatio() {
        return getContext().getResources().getDisplayMetrics().density;
    }

    @JavascriptInterface
    public String getInfo() throws JSONException {

        final DisplayMetrics displaymetrics = ScreenUtil.getDisplayMetrics(getContext());
        int screenWidth = displaymetrics.widthPixels;
        int screenHeight = displaymetrics.heightPixels;
        float density = getContext().getResources().getDisplayMetrics().density;

        JSONObject object = new JSONObject();
        object.put( "bannerWidth", bannerWidth / this.density );
        object.put( "bannerHeight", bannerHeight / this.density );
        object.put( "screenWidth", screenWidth / this.density );
        object.put( "screenHeight", screenHeight / this.density );
        object.put( "top", ( screenHeight - bannerHeight ) / 2f / this.density );
        object.put( "left", ( screenWidth - bannerWidth ) / 2f / this.density );
        object.put( "ratio", density );

        Logger.debug("Border html: getInfo() called" + object.toString());
        return object.toString();
    }
}
