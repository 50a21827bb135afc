/*
 * Turns a subclass's fillJson output into the string payload of a POST. buildPayload is final, so
 * every subclass gets the same error fallback.
 */
package com.cyratro.sdk.net;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

import com.cyratro.sdk.log.Logger;

/**
 * JSON POST request
 */
public abstract class JsonRequest extends RequestData {

    /**
     * Fill JSON with request data
     *
     * @param js JSON stringer to fill
     */
    public abstract void fillJson(JSONStringer js) throws JSONException;

    @Override
    public final String buildPayload() {
        String data;

        try {
            JSONStringer js = new JSONStringer();
            fillJson(js);

            data =   js.toString();
        } catch (JSONException ex) {
            Logger.warn("JsonHttpRequest -> error building data: ", ex.getMessage());
            ex.printStackTrace();

            data = new JSONObject().toString();
        }

        return data;
    }
}
