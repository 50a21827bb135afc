// Host piece: a device has a browser and the Play Store app, Robolectric's package manager has
// neither. This registers an activity for each, found through its intent filter as on a device.
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.robolectric.shadows.ShadowPackageManager;

public class DeviceApps {
    public static final ComponentName BROWSER = new ComponentName("com.example.browser", "com.example.browser.BrowserActivity");
    public static final ComponentName STORE = new ComponentName("com.android.vending", "com.google.android.finsky.activities.MainActivity");

    public static void install(Context context) {
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        add(packages, BROWSER, null, "http", "https");
        add(packages, STORE, null, "market");
        add(packages, STORE, "play.google.com", "https");
    }

    private static void add(ShadowPackageManager packages, ComponentName component, String host, String... schemes) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        for (String scheme : schemes) {
            filter.addDataScheme(scheme);
        }
        if (host != null) {
            filter.addDataAuthority(host, null);
        }
        packages.addActivityIfNotPresent(component);
        packages.addIntentFilterForActivity(component, filter);
    }
}
