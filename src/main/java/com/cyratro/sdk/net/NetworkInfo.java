/*
 * Builds a JSON object describing connectivity, carrier and the last stored location. Nothing is
 * read at construction. Each toJson call first refreshes the connection type, network type and
 * telephony fields, then writes only the fields that have values, so keys such as location, mnc or
 * operatorName may be absent.
 */
package com.cyratro.sdk.net;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.cyratro.sdk.log.Logger;
import com.cyratro.sdk.navigation.ConnectionUtil;
import com.cyratro.sdk.navigation.ConnectionUtil.ConnectionType;
import com.cyratro.sdk.navigation.DeviceStatus;
import com.cyratro.sdk.navigation.PrefsUtil;
import com.cyratro.sdk.navigation.SystemInfoUtil;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * Json builder for request/response model objects
 */
public class NetworkInfo {

    public DeviceStatus hardware = null;

    public ConnectionType internetAccess = ConnectionType.None;

    public int networkType = 0;

    public String mobileNetworkCode = null;

    public String mobileCountryCode = null;

    public String operatorName = null;

    private final Context context;

    public NetworkInfo(Context aContext) {
        context = aContext;
    }

    private void refresh() {
        hardware = new DeviceStatus(context);
        internetAccess = ConnectionUtil.getConnectionType(context);
        networkType = SystemInfoUtil.getNetworkType(context);

        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // This local shadows the field. It only decides whether the operator values are read
            // and is not the value that gets serialised.
            int networkType = tm.getNetworkType();
            // When the network type is unknown or CDMA, the operator fields are left untouched, so
            // values from an earlier refresh are still serialised.
            if (networkType != TelephonyManager.NETWORK_TYPE_UNKNOWN
                    && networkType != TelephonyManager.NETWORK_TYPE_CDMA) {
                String networkOperator = tm.getNetworkOperator();

                if(networkOperator != null && networkOperator.length() > 0){
                    // The first three characters become the country code and the rest the network
                    // code; for example, "12345" splits into "123" and "45". A string shorter than
                    // three characters throws, and the exception is caught below.
                    mobileCountryCode = networkOperator.substring(0, 3);
                    mobileNetworkCode = networkOperator.substring(3);
                }

                operatorName = tm.getSimOperatorName();
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public String toJson() throws JSONException {
        refresh();

        JSONStringer js = new JSONStringer();

        js.object();

        final double latitude = PrefsUtil.getDouble(context, PrefsUtil.LOCATION_LATITUDE, 0.0);
        final double longitude = PrefsUtil.getDouble(context, PrefsUtil.LOCATION_LONGITUDE, 0.0);
        final float accuracy = PrefsUtil.getFloat(context, PrefsUtil.LOCATION_ACCURACY, 0.0F);

        // A stored latitude or longitude of exactly 0 counts as no location and skips the whole
        // block. An accuracy of 0 likewise leaves out its key.
        if (latitude != 0 && longitude != 0) {
            js.key("location");
            js.object();
            js.key("lat").value(latitude);
            js.key("lon").value(longitude);
            if (accuracy != 0) {
                js.key("accuracy").value(accuracy);
            }
            js.endObject();
        }

        hardware.getLocation();
        if (internetAccess != ConnectionType.None) {
            js.key("internetAccessType").value(ConnectionUtil.describe(internetAccess));
        }

        js.key("networkType").value(networkType);

        if (mobileNetworkCode != null) {
            js.key("mnc").value(mobileNetworkCode);
        }

        if (mobileCountryCode != null) {
            js.key("mcc").value(mobileCountryCode);
        }

        if (operatorName != null) {
            js.key("operatorName").value(operatorName);
        }

        js.endObject();

        return js.toString();
    }
}
