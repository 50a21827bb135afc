/*
 * Transparent banner view scaled to fit its page through overview mode with a wide viewport;
 * showMessage lets page script show a long toast with the given text.
 */
package com.cyratro.sdk.banner;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

public class MessageWebView extends BaseWebView {

    public MessageWebView(Context context, int width, int height) {
        super( context, width, height);


        setBackgroundColor(0);
        getSettings().setLoadWithOverviewMode( true );
        getSettings().setUseWideViewPort(true);
    }

    @JavascriptInterface
    public void showMessage( String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
    }
}
