/*
 * Supplies a cached device location that is filled in asynchronously. getLocation may start a
 * one-time Play services client connection, and that connection's onConnected callback stores the
 * last known fix in a static field and in preferences. getLocation itself never waits, so it
 * returns whatever fix an earlier connection left, or null.
 */
package com.cyratro.sdk.navigation;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

public class DeviceStatus {

    private Context context;
    private static GoogleApiClient apiClient;
    private static Location cachedLocation = null;
    private static long lastLocationTime = 0L;


    public DeviceStatus(Context context) {
        this.context = context.getApplicationContext();
    }

    public Location getLocation() {
        long now = System.currentTimeMillis();
        boolean update = true;

        // Re-read on every call, so the static field only mirrors the stored value. Example:
        // stored 30 minutes ago, now minus it is 1,800,000 ms, within 3,600,000, so update becomes
        // false; a stored 0 always allows an update.
        lastLocationTime = PrefsUtil.getLong(context, PrefsUtil.LOCATION_CHANGE, 0L);

        // Only refresh when no change was recorded or the last one is older than an hour
        if (lastLocationTime != 0L && (now - lastLocationTime <= 3600000L)) {
            update = false;
        }
        Location location = null;
        LocationManager manager = null;

        boolean hasFineLocation = ConnectionUtil.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION");
        boolean hasCoarseLocation = ConnectionUtil.hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION");
        if(hasFineLocation || hasCoarseLocation) {
             manager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        }
        // Only fine permission plus an enabled GPS provider can start the client; coarse
        // permission alone yields a manager but no connection.
        if(update && manager != null && hasFineLocation) {
            if(manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // The client is static, so it is built once per process and shared by all
                // instances, keeping the application context of the first caller.
                if(apiClient == null){
                   apiClient =  new GoogleApiClient.Builder(context)
                        .addConnectionCallbacks(connectionCallbacks)
                        .addApi(LocationServices.API)
                        .build();
                   apiClient.connect();
                }
            }
        }
        // Returned whatever update decided, so a fix cached earlier still comes back after
        // permission is lost.
        if(cachedLocation != null) {
            location = cachedLocation;
        }
        return  location;
    }


    private GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnectionSuspended(int i) {

        }

        @Override
        public void onConnected(Bundle bundle) {
            // Reads the fused provider's last known fix through the shared static client; a null
            // fix leaves the cache and preferences unchanged.
            Location location = LocationServices.FusedLocationApi.getLastLocation(apiClient);
            if(location != null){
                cachedLocation = location;
                // Coordinates go in as double bits via putDouble, so they must be read back with
                // PrefsUtil.getDouble.
                PrefsUtil.putDouble(context, PrefsUtil.LOCATION_LATITUDE, location.getLatitude());
                PrefsUtil.putDouble(context, PrefsUtil.LOCATION_LONGITUDE, location.getLongitude());
                if(location.hasAccuracy()) {
                    PrefsUtil.putFloat(context, PrefsUtil.LOCATION_ACCURACY, location.getAccuracy());
                }
            }
        }
    };



 }
