/*
 * Shows one banner full-screen with no title bar, read from the launching intent's extra keyed by
 * BannerData's canonical class name. The orientation is locked to landscape or portrait by
 * whichever screen side is longer at creation. The renderer's listener forwards each ad event to
 * the static Ads methods, and the click, close and back callbacks also finish the activity. Each
 * shown banner therefore lives for one activity instance, while the hardware back key takes its
 * own path in onBackPressed.
 */
package com.cyratro.sdk;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.cyratro.sdk.banner.BannerRenderer;
import com.cyratro.sdk.banner.HtmlBannerRenderer;
import com.cyratro.sdk.navigation.ScreenUtil;

import java.util.List;

/**
 * Full-screen activity that shows the BannerData passed in its intent using HtmlBannerRenderer.
 */
public class AdActivity extends Activity {
    private HtmlBannerRenderer bannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        final BannerData banner = getIntent().getParcelableExtra(BannerData.class.getCanonicalName());

        DisplayMetrics metrics = ScreenUtil.getDisplayMetrics(this);
        // A square screen, with width equal to height, counts as landscape; a 1080x1920 screen
        // gives portrait.
        if (metrics.widthPixels >= metrics.heightPixels) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        FrameLayout topView = new FrameLayout(this);
        topView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));

        // The callbacks below read the bannerView field, so they rely on this assignment having
        // finished by the time they run.
        bannerView = new HtmlBannerRenderer(new BannerRenderer.BannerListener() {

            @Override
            public void onTrackingUrls(List<String> trackingUrls) {
                Ads.sendTrackingUrls(trackingUrls);
            }

            @Override
            public void onReady() {
                Ads.notifyAdReady();
            }

            @Override
            public void onUrlClick(BannerData bannerData, String url) {
                Ads.handleBannerClick(bannerData, url);
                bannerView.clear();
                finish();
            }

            @Override
            public void onClosed() {
                Ads.notifyAdClose();
                bannerView.clear();
                finish();
            }

            @Override
            public void onBack() {
                Ads.notifyAdClose();
                bannerView.clear();
                finish();
            }

            // Unlike the other closing callbacks, this one finishes without clearing the renderer
            // or reporting a close.
            @Override
            public void onBannerClick(BannerData bannerData) {
                Ads.handleBannerClickDirect(bannerData);
                finish();
            }

            @Override
            public void onAnimationId(final int animationId) {
            }
        });
        topView.addView(bannerView.createView(this, banner));
        setContentView(topView);
    }

    @Override
    public void onBackPressed() {
        // Clears the renderer and reports the close before the default handling finishes the
        // activity.
        if (bannerView != null) {
            bannerView.clear();
            Ads.notifyAdClose();
        }
        super.onBackPressed();
    }
}
