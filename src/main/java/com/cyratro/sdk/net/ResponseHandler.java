package com.cyratro.sdk.net;

/**
 * Receives the outcome of an AsyncHttp POST on the main thread: the decrypted reply, or an error.
 */
public abstract class ResponseHandler {

    public abstract void onResponse(String responseData);

    public abstract void onError();
}
