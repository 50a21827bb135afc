/*
 * Checks the request payload that BannerRequest builds, along with the helpers behind it:
 * DeviceStatus's location client, InstallInfo's activation and install time, PrefsUtil's typed
 * storage and a few system queries. Setup grants network and fine-location permissions and gives
 * the telephony shadow an operator, a SIM name and the LTE network type; both the payload test and
 * smallCalls read these back. The payload holds dynamic_info, info and client as JSON strings, so
 * each one is parsed a second time.
 */
package com.cyratro.sdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.cyratro.sdk.BannerRequest;
import com.cyratro.sdk.navigation.DeviceStatus;
import com.cyratro.sdk.navigation.PrefsUtil;
import com.cyratro.sdk.navigation.StorageUtils;
import com.cyratro.sdk.navigation.SystemInfoUtil;
import com.google.android.gms.common.api.GoogleApiClient;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestInfoTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUpDevice() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The first three digits become mcc and the remaining three become mnc, so 310260 gives
        // 310 and 260.
        shadowOf(phone).setNetworkOperator("310260");
        shadowOf(phone).setSimOperatorName("Zoo Mobile");
        shadowOf(phone).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
    }

    @Test
    public void theRequestCarriesDeviceNetworkInstallRegionalAndClientInfo() throws Exception {
        // As DeviceStatus stores the location that Play services gives it.
        PrefsUtil.putDouble(app, PrefsUtil.LOCATION_LATITUDE, 52.5);
        PrefsUtil.putDouble(app, PrefsUtil.LOCATION_LONGITUDE, 13.25);
        PrefsUtil.putFloat(app, PrefsUtil.LOCATION_ACCURACY, 8f);
        BannerRequest request = new BannerRequest(app);
        // Fills in width and height, which the device block is expected to echo.
        request.updateScreenMetrics();
        JSONObject json = new JSONObject(request.buildPayload());

        JSONObject network = new JSONObject(json.getString("dynamic_info"));
        assertEquals("310", network.getString("mcc"));
        assertEquals("260", network.getString("mnc"));
        assertEquals("Zoo Mobile", network.getString("operatorName"));
        assertEquals(TelephonyManager.NETWORK_TYPE_LTE, network.getInt("networkType"));
        // The access type is a word, unlike the numeric networkType above.
        assertEquals("mobile", network.getString("internetAccessType"));
        JSONObject location = network.getJSONObject("location");
        assertEquals(52.5, location.getDouble("lat"), 0);
        assertEquals(13.25, location.getDouble("lon"), 0);
        // Accuracy is stored as a float (8f) but read back as a double; 8 is exact in both types.
        assertEquals(8, location.getDouble("accuracy"), 0);

        JSONObject info = new JSONObject(json.getString("info"));
        JSONObject device = info.getJSONObject("device");
        assertEquals(Build.MANUFACTURER, device.getString("vendor"));
        assertEquals("Android", device.getString("platform"));
        assertEquals(request.width, device.getInt("width"));
        assertEquals(request.height, device.getInt("height"));
        assertFalse(device.getString("userAgent").isEmpty());
        JSONObject install = info.getJSONObject("install");
        // No installer is set up in this test, and the market is expected to be direct.
        assertEquals("direct", install.getString("installMarket"));
        assertTrue(install.getBoolean("activate"));
        JSONObject regional = info.getJSONObject("regional");
        // Country and locale follow Robolectric's default en_US locale.
        assertEquals("US", regional.getString("country"));
        assertEquals("en_US", regional.getString("locale"));

        JSONObject client = new JSONObject(json.getString("client"));
        assertEquals(105, client.getInt("versionCode"));
        assertEquals("prod", client.getString("sdkEdition"));
    }

    @Test
    public void deviceStatusConnectsTheLocationClientItBuilds() throws Exception {
        // GPS is enabled first, and getLocation is expected to leave the static apiClient
        // connecting or connected.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        new DeviceStatus(app).getLocation();
        Field field = DeviceStatus.class.getDeclaredField("apiClient");
        field.setAccessible(true);
        // apiClient is static, which is why the receiver is null.
        GoogleApiClient client = (GoogleApiClient) field.get(null);
        assertTrue(client.isConnecting() || client.isConnected());
    }

    @Test
    public void countsActivationStatesUpToTwo() throws Exception {
        InstallInfo info = new InstallInfo(app);
        // States 0 to 3 are stored, but reads are capped at 2, so storing 3 reads back as 2.
        // activate is true only for states 0 and 1.
        for (int state = 0; state <= 3; state++) {
            InstallInfo.setActivationState(app, state);
            assertEquals(Math.min(state, 2), InstallInfo.getActivationState(app));
            org.json.JSONStringer js = new org.json.JSONStringer();
            info.toJson(js);
            assertEquals(state < 2, new JSONObject(js.toString()).getBoolean("activate"));
        }
        // recordInstallTime writes only when no time is stored: the first call stores a positive
        // time, and the second leaves the planted value 5 untouched.
        InstallInfo.recordInstallTime(app);
        long first = PrefsUtil.getLong(app, InstallInfo.installTimeKey, 0);
        assertTrue(first > 0);
        PrefsUtil.putLong(app, InstallInfo.installTimeKey, 5);
        InstallInfo.recordInstallTime(app);
        assertEquals(5, PrefsUtil.getLong(app, InstallInfo.installTimeKey, 0));
    }

    @Test
    public void storesDoublesAsTheirLongBits() {
        // An absent key gives the supplied default.
        assertEquals(0.25, PrefsUtil.getDouble(app, "d", 0.25), 0);
        assertTrue(PrefsUtil.putDouble(app, "d", 1.0));
        assertEquals(1.0, PrefsUtil.getDouble(app, "d", 0), 0);
        // 4607182418800017408 is the IEEE 754 bit pattern of 1.0 read as a long, so putDouble
        // stores Double.doubleToLongBits under the key.
        assertEquals(4607182418800017408L, PrefsUtil.getLong(app, "d", 0));
        // Reading the long-valued key as a float gives the default 3f instead of throwing;
        // likewise, a string read as a long gives its default of -1.
        assertEquals(3f, PrefsUtil.getFloat(app, "d", 3f), 0);
        PrefsUtil.putString(app, "s", "x");
        assertEquals(-1, PrefsUtil.getLong(app, "s", -1));
    }

    @Test
    public void smallCalls() throws Exception {
        // Storage mounted read-only counts as not mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        assertFalse(StorageUtils.isExternalStorageMounted());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(StorageUtils.isExternalStorageMounted());
        assertEquals(TelephonyManager.NETWORK_TYPE_LTE, SystemInfoUtil.getNetworkType(app));
        assertNotNull(SystemInfoUtil.getUserAgent(app));
        // SdkInfo writes the name and the mediator position as a two-field object.
        assertEquals("{\"sdk\":\"unity\",\"mediatorPosition\":2}", new SdkInfo("unity", 2).toJson());
    }
}
