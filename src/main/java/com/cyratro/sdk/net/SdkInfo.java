/*
 * Holds an SDK name and a mediator position, both fixed at construction, and writes them out as a
 * standalone two-key JSON object string.
 */
package com.cyratro.sdk.net;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * Information about SDK
 */
public class SdkInfo {

    public String sdkName;

    public int mediatorPosition;

    public SdkInfo(String aSdkName, int aPosition) {
        sdkName = aSdkName;
        mediatorPosition = aPosition;
    }

    public String toJson() throws JSONException {
        JSONStringer js = new JSONStringer();

        js.object();
        js.key("sdk").value(sdkName);
        js.key("mediatorPosition").value(mediatorPosition);
        js.endObject();

        return js.toString();
    }
}
