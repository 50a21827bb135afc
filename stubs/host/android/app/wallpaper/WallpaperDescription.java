// Stands in for the host's missing class: Robolectric 4.18.1's WallpaperManager shadow names this
// SDK 36 class, which android-all 15 lacks.
package android.app.wallpaper;

public class WallpaperDescription {
}
