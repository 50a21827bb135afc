/*
 * Static helpers that inspect the running environment: the active network type, a permission check
 * that the network lookup depends on, and a probe for whether a class can be loaded.
 */
package com.cyratro.sdk.navigation;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionUtil {

    public enum ConnectionType {
        None,
        Wifi,
        Mobile,
        Ethernet,
        Other
    }

    /**
     * The type of the active network; None without ACCESS_NETWORK_STATE or without a connection.
     */
    public static ConnectionType getConnectionType(Context context) {
        // Reading the active network needs ACCESS_NETWORK_STATE, so a missing grant is reported as
        // None rather than as an error.
        if (!hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
            return ConnectionType.None;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager and a null active network both fall through to None below.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return ConnectionType.None;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return ConnectionType.Wifi;
            case ConnectivityManager.TYPE_MOBILE:
                return ConnectionType.Mobile;
            case ConnectivityManager.TYPE_ETHERNET:
                return ConnectionType.Ethernet;
            // Any other connected type, such as Bluetooth or VPN, maps to Other.
            default:
                return ConnectionType.Other;
        }
    }

    public static String describe(ConnectionType type) {
        // Lower-cases the constant name, so Wifi gives wifi and None gives none.
        return type.name().toLowerCase();
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isClassAvailable(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
