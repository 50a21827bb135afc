/*
 * Checks WallpaperShow end to end against the content server: launch from the category list,
 * loading a category's XML and first image, stepping with prev, next and random, the out-of-memory
 * fallback, setting and saving the wallpaper, and the menu. Each step button finishes the activity
 * and starts a new one whose deneme extra carries the position. Tests follow a walk by reading
 * that extra and building a fresh activity from it. Served images differ in width by 8 pixels per
 * position, which tells the tests which image is shown.
 */
package com.SolleLor.AnimalWallpapersHD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.utils.internal.GDPR;

import java.io.File;
import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import stubs.ContentServer;
import testing.Looping;

@RunWith(RobolectricTestRunner.class)
public class WallpaperShowTest {
    private static final String WILD = "http://download.wallpapers.example/animal/images/wild-";
    /**
     * The category's three image links joined by the ÞÞÞ separator, the same text WallpaperShow
     * keeps in tmpAll.
     */
    private static final String LINKS = WILD + "1.pngÞÞÞ" + WILD + "2.pngÞÞÞ" + WILD + "3.png";

    @Before
    public void startServer() throws Exception {
        ContentServer.INSTANCE.start();
        ContentServer.INSTANCE.requests.clear();
    }

    static WallpaperShow show(String deneme) {
        // A fixed reklamsure of 1000 is enough, since no test reads it back from this intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WallpaperShow.class)
                .putExtra("deneme", deneme).putExtra("reklamsure", "1000");
        return Robolectric.buildActivity(WallpaperShow.class, intent).setup().get();
    }

    static WallpaperShow loaded(String deneme) throws InterruptedException {
        WallpaperShow activity = show(deneme);
        // Waits for the decoded bitmap rather than for the loader, so a category with no images
        // needs the progress-bar wait used in aCategoryWithNoItemsShowsNoImage.
        Looping.await(() -> activity.currentBitmap != null);
        return activity;
    }

    static int shownWidth(WallpaperShow activity) {
        View image = activity.findViewById(R.id.imgFullscreen);
        // Width identifies the image: wild-1, wild-2 and wild-3 decode to 160, 168 and 176 pixels.
        return ((BitmapDrawable) ((android.widget.ImageView) image).getDrawable()).getBitmap().getWidth();
    }

    /**
     * Clicks a step button and returns the deneme of the WallpaperShow it starts; the activity
     * must finish and the new reklamsure must parse as a Long.
     */
    static String stepTo(WallpaperShow activity, int button) {
        activity.findViewById(button).performClick();
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperShow.class.getName(), next.getComponent().getClassName());
        assertNotNull(Long.valueOf(next.getStringExtra("reklamsure")));
        return next.getStringExtra("deneme");
    }

    @Test
    public void startsTheAppAndOpensTheTappedCategory() {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainApplication runs before the launcher, so these lines check that it turned the three
        // ad features off and initialised GDPR.
        assertFalse(StartAppAd.autoInterstitialEnabled || StartAppAd.splashEnabled || StartAppSDK.returnAdsEnabled);
        assertTrue(GDPR.getInstance().isInitialized());

        ListView list = launcher.getListView();
        assertEquals(3, list.getCount());
        shadowOf(list).performItemClick(2);

        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(WallpaperShow.class.getName(), intent.getComponent().getClassName());
        assertEquals("0ÇÇÇWild Animals", intent.getStringExtra("deneme"));
        assertTrue(Math.abs(System.currentTimeMillis() - Long.parseLong(intent.getStringExtra("reklamsure"))) < 60000);
    }

    @Test
    public void loadsTheCategoryAndShowsItsFirstImage() throws Exception {
        WallpaperShow activity = loaded("0ÇÇÇWild Animals");

        assertEquals("GET /animal/wild_animals.xml", ContentServer.INSTANCE.requests.get(0));
        assertEquals("GET /animal/images/wild-1.png Referer: http://wallpaperswide.com", ContentServer.INSTANCE.requests.get(1));
        assertEquals(160, shownWidth(activity));
        assertEquals(LINKS, activity.tmpAll);
        assertEquals(View.GONE, activity.findViewById(R.id.pbLoader).getVisibility());
        assertFalse(activity.findViewById(R.id.btnPrev).isEnabled());
        assertTrue(activity.findViewById(R.id.btnNext).isEnabled());
    }

    @Test
    public void nextAndPrevStepThroughTheListAndStopAtItsEnds() throws Exception {
        String deneme = stepTo(loaded("0ÇÇÇWild Animals"), R.id.btnNext);
        // After next from the first image the middle field is 0, yet the opened screen shows the
        // second image at 168: a WallpaperShow shows the image one after the stored index, as the
        // +1 in the random test also reflects.
        assertEquals("1ÇÇÇ0ÜÜÜ3ÜÜÜ" + LINKS, deneme);

        WallpaperShow second = loaded(deneme);
        assertEquals(168, shownWidth(second));
        assertTrue(second.findViewById(R.id.btnPrev).isEnabled());

        WallpaperShow last = loaded(stepTo(second, R.id.btnNext));
        assertEquals(176, shownWidth(last));
        // On the last image next is disabled, so stepping stops at the end rather than wrapping.
        assertFalse(last.findViewById(R.id.btnNext).isEnabled());
        assertTrue(last.findViewById(R.id.btnPrev).isEnabled());

        WallpaperShow back = loaded(stepTo(last, R.id.btnPrev));
        assertEquals(168, shownWidth(back));

        WallpaperShow first = loaded(stepTo(back, R.id.btnPrev));
        assertEquals(160, shownWidth(first));
        assertFalse(first.findViewById(R.id.btnPrev).isEnabled());

        WallpaperShow lone = loaded("0ÇÇÇLion");
        assertFalse(lone.findViewById(R.id.btnNext).isEnabled());
    }

    /** A device whose heap holds a full-size decode of at most 168 by 104 pixels. */
    @Implements(BitmapFactory.class)
    public static class SmallHeapBitmapFactory extends ShadowBitmapFactory {
        /**
         * Replaces decodeStream(InputStream) only: it decodes in full, then throws
         * OutOfMemoryError when the pixel count exceeds 168 times 104, so the second image fits
         * and the third does not.
         */
        @Implementation
        protected static Bitmap decodeStream(InputStream is) {
            Bitmap bitmap = ShadowBitmapFactory.decodeStream(is, null, null);
            if (bitmap.getWidth() * bitmap.getHeight() > 168 * 104) {
                throw new OutOfMemoryError("Failed to allocate " + bitmap.getByteCount() + " bytes");
            }
            return bitmap;
        }
    }

    @Test
    @Config(shadows = SmallHeapBitmapFactory.class)
    public void anImageTooLargeForMemoryIsShownAtHalfSize() throws Exception {
        // With decoding limited, stored index 0 still shows the second image at full width 168.
        // Stored index 1 falls back to the third image at half width, 176 / 2 = 88.
        assertEquals(168, shownWidth(loaded("1ÇÇÇ0ÜÜÜ3ÜÜÜ" + LINKS)));
        assertEquals(88, shownWidth(loaded("1ÇÇÇ1ÜÜÜ3ÜÜÜ" + LINKS)));
    }

    @Test
    public void randomShowsAnImageOfTheSameList() throws Exception {
        WallpaperShow activity = loaded("0ÇÇÇWild Animals");
        String deneme = stepTo(activity, R.id.btnRnd);
        String[] parts = deneme.split("ÇÇÇ")[1].split("ÜÜÜ");
        // The stored index is one below the shown position, so adding one gives the 0-based
        // position among the three; the shown width must then be 160 plus 8 times that position.
        int shown = Integer.parseInt(parts[0]) + 1;
        assertTrue(shown >= 0 && shown < 3);
        assertEquals("3", parts[1]);
        assertEquals(LINKS, parts[2]);
        assertEquals(160 + 8 * shown, shownWidth(loaded(deneme)));
    }

    @Test
    public void homeFinishes() {
        WallpaperShow activity = show("0ÇÇÇDogs");
        activity.findViewById(R.id.btnHome).performClick();
        assertTrue(activity.isFinishing());
        // Home finishes without starting anything, which is how Start tells it apart from the
        // stepping buttons.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void setsTheShownImageAsWallpaper() throws Exception {
        WallpaperShow empty = show("0ÇÇÇEmpty");
        empty.findViewById(R.id.llSetWallpaper).performClick();
        assertEquals(empty.getString(R.string.toast_wallpaper_set_failed), ShadowToast.getTextOfLatestToast());

        WallpaperShow activity = loaded("0ÇÇÇCats");
        activity.findViewById(R.id.llSetWallpaper).performClick();
        assertEquals(activity.getString(R.string.toast_wallpaper_set), ShadowToast.getTextOfLatestToast());
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // The wallpaper has the Cats image's shown width of 120, so the bitmap on screen is the
        // one that was set.
        assertEquals(120, wallpaper.getWidth());
    }

    @Test
    public void savesTheShownImageToPictures() throws Exception {
        WallpaperShow empty = show("0ÇÇÇEmpty");
        empty.findViewById(R.id.llDownloadWallpaper).performClick();
        assertEquals(empty.getString(R.string.toast_saved_failed), ShadowToast.getTextOfLatestToast());

        WallpaperShow activity = loaded("0ÇÇÇCats");
        activity.findViewById(R.id.llDownloadWallpaper).performClick();
        // The saved toast names the folder by putting the quoted folder name in place of #.
        assertEquals(activity.getString(R.string.toast_saved).replace("#", "\"deneme\""), ShadowToast.getTextOfLatestToast());
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "deneme")
                .listFiles(file -> file.length() > 0);
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("Wallpaper-\\d{1,4}\\.jpg"));
    }

    @Test
    public void inflatesAndHandlesTheMenu() {
        WallpaperShow activity = show("0ÇÇÇDogs");
        // Idling the main looper first lets queued work, such as menu creation, run before the
        // menu is read.
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
        assertNotNull(menu.findItem(R.id.action_settings));
        assertTrue(menu.performIdentifierAction(R.id.action_settings, 0));
    }

    @Test
    public void aCategoryWithNoItemsShowsNoImage() throws Exception {
        WallpaperShow activity = show("0ÇÇÇEmpty");
        Looping.await(() -> activity.findViewById(R.id.pbLoader).getVisibility() == View.GONE);
        assertEquals("", activity.tmpAll);
        // An empty category leaves tmpAll empty yet rowCount at 1, and no bitmap is decoded.
        assertEquals(1, activity.rowCount);
        assertNull(activity.currentBitmap);
    }
}
