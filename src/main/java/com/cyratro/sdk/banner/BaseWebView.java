/*
 * Provides a WebView whose size and on-screen position can be driven from page script. setSize and
 * setPosition take CSS pixel values, scale them by the display density and store them. They then
 * queue layoutRunnable on the main thread, which copies the stored values into the layout params
 * and view coordinates. JavaScript is enabled and scroll bars are hidden so the page controls its
 * own layout.
 */
package com.cyratro.sdk.banner;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.cyratro.sdk.log.Logger;

public class BaseWebView extends WebView {

    protected final float density;
    private float posX;
    private float posY;
    private float width;
    private float height;
    private final Handler handler;

    /**
     * Runs on the main looper; layout params are null until the view is added to a parent, and in
     * that case only the position is applied.
     */
    protected Runnable layoutRunnable = new Runnable() {
        @Override
        public void run() {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (layoutParams != null) {
                Logger.debug(" size " + width + " - " + height + " - " + posX + " - " + posY);
                layoutParams.width = (int) width;
                layoutParams.height = (int) height;

                setLayoutParams(layoutParams);
            }
            setX(posX);
            setY(posY);
            invalidate();
        }
    };

    /**
     * width and height are device pixels and are stored unscaled, unlike values from setSize;
     * position starts at 0,0.
     */
    public BaseWebView(Context context,  int width, int height ) {
        super(context);
        this.width = width;
        this.height = height;
        density = context.getResources().getDisplayMetrics().density;
        handler = new Handler( Looper.getMainLooper() );

        setPadding(0, 0, 0, 0);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
        getSettings().setJavaScriptEnabled(true);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        setWebChromeClient(new WebChromeClient());

        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
        }
    }

    private void applyCloseCorner() {
        String cName = getClass().getSimpleName();
        if (cName.equals("CloseHtml")) {
            Logger.debug( " CloseHtml in the left coner " + posX + " - " + posY);
            setX(1062);
            setY(58);
        }
    }

    /**
     * JavaScript bridge calls arrive on a WebView background thread, so view changes are posted to
     * the main-thread handler rather than applied here.
     */
    @JavascriptInterface
    public void repaint() {
        Logger.debug("repaint " + getClass().getName() );
        handler.post( layoutRunnable );
    }

    @JavascriptInterface
    public void setSize(float width, float height) {
        this.height = height * density;
        this.width = width * density;
        repaint();
    }

    @JavascriptInterface
    public void setPosition(float x, float y) {
        posY = y * density;
        posX = x * density;

        repaint();
    }



}
