/*
 * Renders an HTML banner as three stacked web views in one FrameLayout: a border view at the
 * bottom, the banner view sized to the content, and a full-size transparent close view on top.
 * Pages load in a fixed chain. When the border view's page finishes, the decorator HTML loads into
 * the close view, and when that finishes, the banner HTML loads into the banner view. The banner
 * view's first finished page marks the renderer loaded and fires onReady and the tracking URLs.
 * Clicks, external URL requests and the Back key are reported to the listener, and clear tears the
 * views down.
 */
package com.cyratro.sdk.banner;

import android.content.Context;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.cyratro.sdk.BannerData;
import com.cyratro.sdk.BannerHtml;
import com.cyratro.sdk.log.Logger;

public class HtmlBannerRenderer extends BannerRenderer {
    private WebViewClient modernClient;
    private WebViewClient legacyClient;
    /**
     * Banner being shown; set by createView and read by the page clients and the touch listener
     * for clicks and URL matching.
     */
    BannerData data;
    private volatile FrameLayout container;
    private CloseWebView closeView;
    private BorderWebView borderView;
    MessageWebView bannerView;
    /**
     * Set false by createView and true by the first onPageFinished of the banner view's client, so
     * onReady fires once per createView.
     */
    private volatile boolean loaded = false;
    private View.OnKeyListener keyListener = new BackKeyListener();


    public HtmlBannerRenderer( BannerListener listener ) {
        super( listener );

        // Used before Lollipop, where only the String overload of shouldInterceptRequest exists.
        // Every resource request, not just navigation, is checked against the external patterns
        // and still loads normally.
        legacyClient = new PageClient() {
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                Logger.debug( "shouldInterceptRequest  in presenter", url );
                if( isExternalUrl( url ) ) {
                    listener.onUrlClick( data, url );
                }
                return super.shouldInterceptRequest(view, url);
            }
        };


        // Lollipop and later call the WebResourceRequest overload instead, so the same check is
        // repeated here.
        modernClient = new PageClient() {
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                if( isExternalUrl( url ) )
                    listener.onUrlClick( data, url );

                return super.shouldInterceptRequest(view, request);
            }
        };
    }

    @Override
    public FrameLayout createView(Context context, BannerData data) {
        this.data = data;
        loaded = false;

        Logger.info("open: " + data.openUrlsFromHtml);
        Logger.info("open: " + data.url);

        // A zero size from the data falls back to 320 x 480 pixels; for example, contentWidth 0
        // and contentHeight 600 give 320 x 600.
        final int contentWidth = (data.contentWidth ==0 ) ? 320 : data.contentWidth;
        final int contentHeight = (data.contentHeight == 0) ? 480 : data.contentHeight;

        closeView = new CloseWebView( context, contentWidth, contentHeight );


        closeView.setWebViewClient( new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.info("Close onPageFinished");

                // Third step of the load chain: the banner HTML loads only after the close view's
                // page finishes.
                bannerView.loadDataWithBaseURL( null, HtmlBannerRenderer.this.data.html, "text/html", "UTF-8", null);
            }
        });
        // Consumes every touch on the close overlay and treats each finger lift as Back.
        closeView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if( event.getAction() == MotionEvent.ACTION_UP )
                    listener.onBack();
                return true;
            }
        });

        closeView.setOnKeyListener( keyListener );

        final FrameLayout.LayoutParams closeLayout = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT );

        closeLayout.setMargins( 0, 0, 0, 0 );

        // The "border" HTML goes into the close view and the "layout" HTML into the border view,
        // following the load chain below.
        final String borderHtml = BannerHtml.getBorderHtml(context, data.decoratorId);

        bannerView = new MessageWebView(context,  contentWidth, contentHeight );
        bannerView.setOnKeyListener( keyListener );

        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            bannerView.setWebViewClient(modernClient);
        }
        else {
            bannerView.setWebViewClient( legacyClient );
        }

        final FrameLayout.LayoutParams bannerLayout = new FrameLayout.LayoutParams( contentWidth, contentHeight);

        // When links open from the HTML, only drag moves are swallowed, so taps reach the page and
        // navigation goes through shouldOverrideUrlLoading; otherwise TapListener turns a tap into
        // a banner click.
        if( data.openUrlsFromHtml ) {
            bannerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, final MotionEvent event) {

                    if( event.getAction() == MotionEvent.ACTION_MOVE ) {
                        return true;
                    }

                    return false;
                }
            });
        }
        else {
            bannerView.setOnTouchListener( touchListener );
        }


        borderView = new BorderWebView( context, closeView, bannerView, listener, contentWidth, contentHeight );
        borderView.setWebViewClient( new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.info("border onPageFinished");
                closeView.loadDataWithBaseURL( null, borderHtml, "text/html", "UTF-8", null);
            }
        });

        borderView.setOnKeyListener( keyListener );
        final FrameLayout.LayoutParams borderLayout = new FrameLayout.LayoutParams( contentWidth, contentHeight );

        final String layoutHtml = BannerHtml.getLayoutHtml(context, data.decoratorId);

        closeView.onResume();
        bannerView.onResume();
        borderView.onResume();
        // resumeTimers is process-wide, so it restarts JavaScript timers for every WebView, not
        // only this one.
        borderView.resumeTimers();

        // Children are added bottom to top, so the close view, added last, covers the others.
        final FrameLayout frameLayout = new FrameLayout( context );
        frameLayout.addView(borderView, borderLayout);
        frameLayout.addView( bannerView, bannerLayout );
        frameLayout.addView( closeView, closeLayout );
        // First step of the load chain; nothing else loads until this page finishes.
        borderView.loadDataWithBaseURL(null, layoutHtml, "text/html", "UTF-8", null);

        container = frameLayout;
        return frameLayout;
    }

    @Override
    public void focus() {
        // closeView gets focus so key events, including Back, reach the shared BackKeyListener.
        if( bannerView == null || closeView == null )
            return;

       closeView.requestFocus();
    }

    @Override
    public void clear() {
        Logger.info("clearBanner 1");
        // If any of the three views is null, nothing is destroyed and the fields are only reset to
        // null.
        if (closeView == null || bannerView == null || borderView == null) {
            closeView = null;
            bannerView = null;
            borderView = null;
            Logger.info("clearBanner 2");
            return;
        }

        try {
            Logger.info("clearBanner 3");
            // Views leave the container before being destroyed; an exception from removal or
            // destruction is logged, and the fields are still reset.
            if (container != null) {
                container.removeAllViews();
            }

            destroyWebView(bannerView);
            destroyWebView(closeView);
            destroyWebView(borderView);
        } catch (Exception e) {
            Logger.info(e.getMessage());
            Logger.error(e);
        }

        closeView = null;
        bannerView = null;
        borderView = null;
    }

    /**
     * Pauses first, then drops both clients so the renderer's page callbacks are unhooked, then
     * destroys.
     */
    private void destroyWebView(WebView view) {
        view.onPause();
        view.setWebChromeClient(null);
        view.setWebViewClient(null);
        view.destroy();
    }

    protected boolean isExternalUrl( String url ) {
        if (data.externalUrls == null)
            return false;

        for (String pattern : data.externalUrls) {
            if (url.contains(pattern) || url.matches(pattern)) {
                Logger.debug("externalHost. url: ", url, "; pattern: ", pattern);
                return true;
            }
        }

        return false;
    }

    /**
     * Pixels a finger may drift from the down point before a touch stops counting as a tap.
     */
    private final int touchSlop = 30;

    /**
     * Shared base of both banner-view clients: the first finished page reports ready and the
     * tracking URLs, and every navigation is reported to the listener and kept out of the WebView
     * by returning true.
     */
    class PageClient extends WebViewClient {
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if( !loaded ) {
                loaded = true;

                listener.onReady();
                listener.onTrackingUrls(data.trackingPixelUrls);
                Logger.debug("onPageFinished  in presenter", url );
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Logger.debug( "shouldOverrideUrlLoading in presenter", url );
            listener.onUrlClick( data, url );

            return true;
        }
    }

    private View.OnTouchListener touchListener = new TapListener();

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    // reports a click only when the finger has not moved beyond the touch slop
    private class TapListener implements View.OnTouchListener {

        private float downX;
        private float downY;

        @Override
        public boolean onTouch( View v, MotionEvent event ) {
            try {
                if( event.getAction() == MotionEvent.ACTION_DOWN  ) {
                    moved = false;
                    downX = event.getX();
                    downY = event.getY();
                    return true;
                }
                else if( event.getAction() == MotionEvent.ACTION_MOVE ) {
                    if( Math.abs( downX - event.getX() ) > touchSlop )
                        moved = true;

                    if( Math.abs( downY - event.getY() ) > touchSlop )
                        moved = true;

                    return true;
                }
                else if( event.getAction() == MotionEvent.ACTION_UP  ) {
                    if (data != null && !moved ) {
                        Logger.debug("BannerHtml's onTouchListener click : ", data.url);
                        listener.onBannerClick(data);
                    }
                }

            } catch ( Throwable e ) {
                Logger.error( e );
            }
            return false;
        }
    }

    /**
     * Shared between the down, move and up handling of TapListener; reset on each down.
     */
    private boolean moved;

    private class BackKeyListener implements View.OnKeyListener {

        @Override
        public boolean onKey( View v, int keyCode, KeyEvent event ) {
            boolean result = false;
            switch( keyCode ) {
                // Back is consumed, and reported once, when the key comes up; every other key is
                // left to the view.
                case KeyEvent.KEYCODE_BACK:
                    if( event.getAction() == KeyEvent.ACTION_UP )
                        listener.onBack();
                    result = true;
                    break;
            }
            return result;
        }
    }
}
