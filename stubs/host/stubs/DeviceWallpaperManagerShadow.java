// Host piece: Robolectric's WallpaperManager takes a null bitmap, while a device's throws when it
// writes the bitmap out. This shadow throws as a device does; the rest is Robolectric's own.
package stubs;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWallpaperManager;

@Implements(WallpaperManager.class)
public class DeviceWallpaperManagerShadow extends ShadowWallpaperManager {

    @Implementation
    @Override
    protected int setBitmap(Bitmap fullImage, Rect visibleCropHint, boolean allowBackup, int which) {
        if (fullImage == null) {
            throw new NullPointerException("no bitmap to write");
        }
        return super.setBitmap(fullImage, visibleCropHint, allowBackup, which);
    }
}
