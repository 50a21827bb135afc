/*
 * Defines the contract for banner renderers: a subclass builds the banner's view in createView,
 * reports page events through the shared BannerListener, and releases its views in clear. focus
 * and isLoaded have defaults (no-op, always loaded) that subclasses may override.
 */
package com.cyratro.sdk.banner;

import android.content.Context;
import android.widget.FrameLayout;

import com.cyratro.sdk.BannerData;

import java.util.List;

public abstract class BannerRenderer {

    public interface BannerListener {
        public void onReady();
        public void onTrackingUrls( List<String> urls );
        public void onBannerClick( BannerData data );
        public void onAnimationId( int id );
        public void onUrlClick( BannerData banner, String url );
        public void onClosed();
        public void onBack();
    }

    protected final BannerListener listener;

    public BannerRenderer( BannerListener listener ) {
        this.listener = listener;
    }

    public abstract FrameLayout createView(Context context, BannerData banner);

    public void focus() {
    }

    public boolean isLoaded() {
        return true;
    }

    public abstract void clear();
}
