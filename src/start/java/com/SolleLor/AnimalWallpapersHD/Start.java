/*
 * Drives the app through a scripted session in which the current field is the only shared state.
 * Every tap is routed by current's type, and the handlers replace current through open or a
 * rebuilt launcher. Each later tap therefore goes to whatever screen the previous one left up.
 */
package com.SolleLor.AnimalWallpapersHD;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.utils.internal.GDPR;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.ContentServer;
import testing.Looping;

/**
 * Starts the app in Robolectric as Android does (MainApplication, then the launcher) with the
 * content server stand-in up, prints what the launcher shows, then taps what -Dtaps lists, one
 * after the other, printing what each tap shows: a category name on the launcher, or prev, home,
 * random, next, set, download or menu on a wallpaper. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * The activity the next tap is sent to, either a MainActivity or a WallpaperShow; it is
     * switched by open and by the finish branch of tapOnWallpaper.
     */
    private Activity current;

    @Test
    public void start() throws Exception {
        ContentServer.INSTANCE.start();
        System.out.println("MainApplication started: GDPR initialised " + GDPR.getInstance().isInitialized()
                + ", StartApp auto interstitial " + StartAppAd.autoInterstitialEnabled + ", splash "
                + StartAppAd.splashEnabled + ", return ads " + StartAppSDK.returnAdsEnabled);
        current = Robolectric.buildActivity(MainActivity.class).setup().get();
        printLauncher();
        String taps = System.getProperty("taps", "");
        // An empty property gives no taps at all, because splitting an empty string would yield
        // one empty tap.
        for (String tap : taps.isEmpty() ? new String[0] : taps.split(",")) {
            System.out.println("> tap " + tap.trim());
            if (current instanceof MainActivity) {
                tapCategory(tap.trim());
            } else {
                tapOnWallpaper((WallpaperShow) current, tap.trim());
            }
        }
    }

    private void printLauncher() {
        ListView list = ((MainActivity) current).getListView();
        System.out.println("Launcher \"" + current.getTitle() + "\" lists:");
        for (int i = 0; i < list.getCount(); i++) {
            System.out.println("  " + list.getItemAtPosition(i));
        }
    }

    private void tapCategory(String name) throws Exception {
        ListView list = ((MainActivity) current).getListView();
        for (int i = 0; i < list.getCount(); i++) {
            // Matching uses equals on the trimmed text, so names must be given exactly as listed,
            // case included.
            if (list.getItemAtPosition(i).equals(name)) {
                shadowOf(list).performItemClick(i);
                // performItemClick runs onListItemClick, whose startActivity Robolectric only
                // records, so the intent is fetched and opened by hand.
                open(shadowOf(current).getNextStartedActivity());
                return;
            }
        }
        System.out.println("  no category " + name);
    }

    private void tapOnWallpaper(WallpaperShow show, String tap) throws Exception {
        int[] buttons = {R.id.btnPrev, R.id.btnHome, R.id.btnRnd, R.id.btnNext, R.id.llSetWallpaper, R.id.llDownloadWallpaper};
        // The position in this word list picks the id at the same position in buttons, so both
        // arrays must keep the same order; an unknown word gives -1.
        int index = Arrays.asList("prev", "home", "random", "next", "set", "download").indexOf(tap);
        // menu is checked before the index test because it has no entry in the word list and would
        // otherwise count as unknown.
        if (tap.equals("menu")) {
            Menu menu = ((Toolbar) show.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
            for (int i = 0; i < menu.size(); i++) {
                System.out.println("  action bar menu item \"" + menu.getItem(i).getTitle() + "\" handled: "
                        + menu.performIdentifierAction(menu.getItem(i).getItemId(), 0));
            }
            return;
        }
        if (index < 0 || !show.findViewById(buttons[index]).isEnabled()) {
            System.out.println("  nothing to tap: " + (index < 0 ? "unknown" : "disabled"));
            return;
        }
        // Clearing earlier toasts first means any toast printed below came from this click.
        ShadowToast.reset();
        show.findViewById(buttons[index]).performClick();
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        if (tap.equals("download")) {
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "deneme");
            for (File file : dir.listFiles()) {
                System.out.println("  file " + file + " (" + file.length() + " bytes)");
            }
        }
        // Steps that leave this screen finish it. With a started intent the step was prev, next or
        // random, and the next WallpaperShow is opened. Without one it was home, so a new launcher
        // is built and printed as the screen returned to.
        if (show.isFinishing()) {
            Intent next = shadowOf(show).getNextStartedActivity();
            if (next == null) {
                System.out.println("  WallpaperShow finished; back on the launcher");
                current = Robolectric.buildActivity(MainActivity.class).setup().get();
                printLauncher();
            } else {
                open(next);
            }
        }
    }

    private void open(Intent intent) throws Exception {
        System.out.println("  starts WallpaperShow with deneme=" + intent.getStringExtra("deneme")
                + " reklamsure=" + intent.getStringExtra("reklamsure"));
        WallpaperShow show = Robolectric.buildActivity(WallpaperShow.class, intent).setup().get();
        current = show;
        // The image loads asynchronously, and a hidden progress bar signals that loading has
        // ended, whether or not a bitmap arrived.
        Looping.until(() -> show.findViewById(R.id.pbLoader).getVisibility() == View.GONE);
        Drawable image = ((ImageView) show.findViewById(R.id.imgFullscreen)).getDrawable();
        // tmpAll holds the category's image links joined by ÞÞÞ, and actRow indexes into them and
        // is printed one-based, so actRow 0 of rowCount 3 prints image 1 of 3.
        String[] links = show.tmpAll == null ? new String[0] : show.tmpAll.split("ÞÞÞ");
        // Anything other than a BitmapDrawable, including null for an empty category, prints no
        // image.
        System.out.println("  WallpaperShow shows " + (image instanceof BitmapDrawable
                ? "image " + (show.actRow + 1) + " of " + show.rowCount + ": " + links[show.actRow] + " ("
                + ((BitmapDrawable) image).getBitmap().getWidth() + "x" + ((BitmapDrawable) image).getBitmap().getHeight() + ")"
                : "no image"));
        StringBuilder states = new StringBuilder("  buttons:");
        for (int id : new int[] {R.id.btnPrev, R.id.btnHome, R.id.btnRnd, R.id.btnNext}) {
            Button button = (Button) show.findViewById(id);
            states.append(' ').append(button.getText()).append(button.isEnabled() ? "" : " (disabled)");
        }
        System.out.println(states);
    }
}
