/*
 * Combines device, install and regional details into one JSON object under the keys device,
 * install and regional. Each part writes its own nested object into the shared stringer, so the
 * order of the key and toJson calls matters.
 */
package com.cyratro.sdk.net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONStringer;

public class PayloadBuilder {

    private DeviceInfo deviceInfo;
    private InstallInfo installInfo;
    private RegionalInfo regionalInfo;

    public PayloadBuilder(Context aContext) {
        deviceInfo = new DeviceInfo(aContext);
        installInfo = new InstallInfo(aContext);
        regionalInfo = new RegionalInfo(aContext);
    }

    public String toJson() throws JSONException {
        JSONStringer js = new JSONStringer();
        js.object();
        js.key("device");
        deviceInfo.toJson(js);
        js.key("install");
        installInfo.toJson(js);
        js.key("regional");
        regionalInfo.toJson(js);
        js.endObject();

        return js.toString();
    }
}
