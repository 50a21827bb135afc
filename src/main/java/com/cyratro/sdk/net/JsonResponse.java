package com.cyratro.sdk.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Simple handler for JSON response
 */
public abstract class JsonResponse extends ResponseHandler {

    /**
     * Parse JSON object and provide it as result of request
     *
     * @param json resulting JSON object
     */
    public abstract void handleJson(JSONObject json) throws JSONException;

    /**
     * Assuming response was provided in JSON format
     * we generate JSON object from it before passing to handler
     */
    @Override
    public final void onResponse(String responseData) {
        JSONObject json;
        try {
            if (responseData != null && !responseData.isEmpty()) {
                json = new JSONObject(responseData);
            } else {
                json = new JSONObject();
            }

            handleJson(json);
        } catch (JSONException ex) {
            ex.printStackTrace();
            onError();
        }
    }
}
