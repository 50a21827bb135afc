package com.cyratro.sdk.net;

/**
 * The data to be sent in a request
 */
public abstract class RequestData {

    /**
     * Get the payload to be sent in the request
     *
     * @return data passed to the POST request body
     */
    public abstract String buildPayload();

    protected final String getPayload() {
        return buildPayload();
    }
}
