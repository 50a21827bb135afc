/*
 * Sends HTTP requests on Android AsyncTask executors through one process-wide instance built from
 * the app id and the base URL. GET requests are fire-and-forget: each URL is fetched in turn and
 * the outcome is only logged. A POST takes a RequestData payload and masks it with a repeating XOR
 * key derived from the app id. It sends the result to the fixed endpoint, reverses the same
 * transform on the response body, and passes the text to a ResponseHandler on the main thread.
 * postIfIdle keeps the last task it started so that it can refuse a new post while that task is
 * still running.
 */
package com.cyratro.sdk.net;

import android.net.Uri;
import android.os.AsyncTask;

import com.cyratro.sdk.Ads;
import com.cyratro.sdk.log.Logger;
import com.cyratro.sdk.navigation.BinaryCodec;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.concurrent.Executor;

import javax.net.ssl.HttpsURLConnection;

/**
 * The utility class for asynchronous http requests (GET and POST)
 */
public class AsyncHttp {

    private static final int READ_TIMEOUT_MS = 15000;

    private static final int CONNECT_TIMEOUT_MS = 15000;

    private final String endpointUrl;
    private final String securityKey;

    private static AsyncHttp instance;

    private AsyncTask<RequestData, Void, String> currentTask = null;

    /**
     * Number of leading bytes in a decoded response that are taken as the XOR key. It matches the
     * 32 characters of the MD5 hex digest that encryptPayload puts at the front of each request.
     */
    private int keyLength = 32;

    /**
     * Synchronized so that concurrent first calls create only one instance. The app id and base
     * URL are read only at that moment, so later changes to them are not seen by this instance.
     */
    public static final synchronized AsyncHttp getInstance() {
        if (instance == null) {
            instance = new AsyncHttp(Ads.getAppId(), Ads.getBaseUrl());
        }

        return instance;
    }

    private AsyncHttp(final String aSecKey, final String anEndUrl) {
        securityKey = aSecKey;
        endpointUrl = anEndUrl;
    }

    /**
     * The URLs of one call are always fetched one after another inside a single task. The executor
     * only decides whether that task may overlap with other tasks, or waits behind every other
     * task on the serial executor.
     */
    public void getParallel(final String... urlStrings) {
        runGet(AsyncTask.THREAD_POOL_EXECUTOR, urlStrings);
    }

    public void getSerial(final String... urlStrings) {
        runGet(AsyncTask.SERIAL_EXECUTOR, urlStrings);
    }

    private void runGet(final Executor e, String... requests) {
        new AsyncTask<String, Void, Void>() {
            // Holds the connection for the URL being fetched, so the finally block can disconnect
            // it even when reading fails.
            HttpURLConnection conn = null;

            @Override
            protected Void doInBackground(final String... requests) {
                return fetchUrls(requests);
            }

            protected Void fetchUrls(final String... urlStrings) {
                for (String urlStr : urlStrings) {
                    try {
                        Logger.debug("GET request -> url: ", urlStr);
                        URL url = new URL(urlStr);

                        // A URL whose scheme is not HTTP or HTTPS makes the cast fail with
                        // ClassCastException. That exception is caught by the generic handler
                        // below and logged like any other failure.
                        if (url.getProtocol().equalsIgnoreCase("https")) {
                            conn = (HttpsURLConnection) url.openConnection();
                        } else {
                            conn = (HttpURLConnection) url.openConnection();
                        }

                        conn.setReadTimeout(READ_TIMEOUT_MS /* milliseconds */);
                        conn.setConnectTimeout(CONNECT_TIMEOUT_MS /* milliseconds */);
                        conn.setRequestMethod("GET");

                        conn.connect();

                        int response = conn.getResponseCode();

                        // Only 200 and 202 count as success. Any other status, including other 2xx
                        // codes such as 204, is logged as an error and no body is read.
                        if (response == 200 || response == 202) {
                            InputStream in = conn.getInputStream();

                            String data = readStream(in);
                            Logger.debug("GET response -> code: ", String.valueOf(response));
                            Logger.debug("GET response -> body: ", data);
                        } else {
                            Logger.warn("GET request error -> url: ", urlStr);
                            Logger.warn("GET request error -> code: ", String.valueOf(response));
                        }
                    } catch (IllegalStateException ex) {
                        Logger.warn("GET request error -> ex: ", ex.getMessage());
                    } catch (IOException ex) {
                        Logger.warn("GET request error -> ex: ", ex.getMessage());
                    } catch (Exception ex) {
                        Logger.warn("GET request error -> ex: ", ex.getMessage());
                    } finally {
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                }

                return null;
            }
        }.executeOnExecutor(e, requests);
    }

    public void postParallel(final RequestData data, final ResponseHandler handler) {
        startPost(AsyncTask.THREAD_POOL_EXECUTOR, data, handler);
    }

    public void postSerial(final RequestData data, final ResponseHandler handler) {
        startPost(AsyncTask.SERIAL_EXECUTOR, data, handler);
    }

    /**
     * Returns false, without queuing anything, while the task it last started reports RUNNING. A
     * task that is still PENDING on the serial executor does not block a new one. Otherwise it
     * starts a serial post and returns true.
     */
    public boolean postIfIdle(final RequestData data, final ResponseHandler handler) {
        boolean postResult;

        if (currentTask != null && currentTask.getStatus() == AsyncTask.Status.RUNNING) {
            Logger.info("AsyncHttp, task still running - postpone");
            postResult = false;
        } else {
            Logger.info("AsyncHttp, run new task");
            currentTask = startPost(AsyncTask.SERIAL_EXECUTOR, data, handler);
            postResult = true;
        }

        return postResult;
    }

    /**
     * Returns the started task so that postIfIdle can check its status later.
     */
    private AsyncTask<RequestData, Void, String> startPost(final Executor e, final RequestData data, final ResponseHandler handler) {
        AsyncTask<RequestData, Void, String> postTask = new AsyncTask<RequestData, Void, String>() {
            HttpURLConnection conn = null;

            @Override
            protected String doInBackground(final RequestData... datas) {
                return sendPost(datas);
            }

            @Override
            protected void onPostExecute(String responseStr) {
                deliverResult(responseStr);
            }

            protected String sendPost(final RequestData... datas) {
                String responseString = null;

                try {
                    // Only the first RequestData is used; executeOnExecutor below always passes
                    // exactly one.
                    RequestData data = datas[0];

                    // Parsing and rebuilding adds no path or query parameters, so the request goes
                    // to the configured endpoint as it is.
                    Uri.Builder b = Uri.parse(endpointUrl).buildUpon();

                    Uri uri = b.build();
                    String endpointUrlString = uri.toString();

                    Logger.debug("POST request -> url: ", endpointUrlString);

                    String payloadString = data.getPayload();

                    Logger.debug("POST request -> data: ", payloadString);

                    String data64 = encryptPayload(payloadString, securityKey);

                    URL url = new URL(endpointUrlString);

                    if (url.getProtocol().equalsIgnoreCase("https")) {
                        conn = (HttpsURLConnection) url.openConnection();
                    } else {
                        conn = (HttpURLConnection) url.openConnection();
                    }

                    conn.setReadTimeout(READ_TIMEOUT_MS /* milliseconds */);
                    conn.setConnectTimeout(CONNECT_TIMEOUT_MS /* milliseconds */);
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    // Fixed-length mode needs the exact byte count up front. writeBody writes the
                    // same UTF-8 bytes of data64, so the declared length and the written body
                    // agree.
                    conn.setFixedLengthStreamingMode(data64.getBytes("UTF-8").length);

                    OutputStream out = conn.getOutputStream();
                    writeBody(out, data64);
                    conn.connect();

                    int response = conn.getResponseCode();

                    // On success the body is read and decoded. On any other status, or on any
                    // exception, responseString stays null, and deliverResult turns that into
                    // onError.
                    if (response == 200 || response == 202) {
                        InputStream in = conn.getInputStream();

                        String responseBody64 = readStream(in);
                        String responseData = decryptResponse(responseBody64);

                        Logger.debug("POST response -> code: ", String.valueOf(response));
                        Logger.debug("POST response -> body: ", responseData);

                        responseString = responseData;
                    } else {
                        Logger.warn("POST request error -> url: ", endpointUrlString);
                        Logger.warn("POST request error -> code: ", String.valueOf(response));
                    }
                } catch (UnsupportedEncodingException ex) {
                    // Every exception type takes the same path: the error is logged and the task
                    // ends with a null result.
                    logError(e, ex);
                    Logger.warn("POST request error -> ex: ", ex.getMessage());
                } catch (IllegalStateException ex) {
                    logError(e, ex);
                    Logger.warn("POST request error -> ex: ", ex.getMessage());
                } catch (IOException ex) {
                    logError(e, ex);
                    Logger.warn("POST request error -> ex: ", ex.getMessage());
                } catch (final Exception ex) {
                    logError(e, ex);
                    Logger.warn("POST request error -> ex: ", ex.getMessage());
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }

                return responseString;
            }

            // Runs on the main thread through onPostExecute. A response body that is empty
            // decrypts to an empty string, which is non-null and so still goes to onResponse.
            protected void deliverResult(final String result) {
                if (result != null) {
                    handler.onResponse(result);
                } else {
                    handler.onError();
                }
            }
        };

        postTask.executeOnExecutor(e, data);

        return postTask;
    }

    private void logError(final Executor e, final Throwable t) {
        if (t != null) {
            Logger.error(t);
        }
    }

    /**
     * Lines are joined without their line terminators, so a multi-line body comes back as one
     * line. Bytes are decoded with the platform default charset.
     */
    private String readStream(InputStream inputStream) throws IOException, UnsupportedEncodingException {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

        String line = null;
        while ((line = bufferedReader.readLine()) != null) {
            stringBuilder.append(line);
        }

        bufferedReader.close();
        inputStream.close();

        return stringBuilder.toString();
    }

    /**
     * Closing the stream after the write ends the fixed-length request body.
     */
    private void writeBody(OutputStream outputStream, String bodyString) throws IOException, UnsupportedEncodingException {
        outputStream.write(bodyString.getBytes("UTF-8"));
        outputStream.flush();
        outputStream.close();
    }

    /**
     * Returns the lowercase hex MD5 of the message's default-charset bytes, two characters per
     * byte, so 32 characters for the 16-byte digest. Returns null if MD5 is unavailable.
     */
    private String md5Hex(String message) {
        String digest = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] hash = md.digest(message.getBytes());
            //converting byte array to Hexadecimal String
            StringBuilder sb = new StringBuilder(2 * hash.length);
            for (byte b : hash) {
                // Masking with 0xff turns a negative byte such as -1 into 255, so it prints as
                // "ff" rather than as a sign-extended value.
                sb.append(String.format("%02x", b & 0xff));
            }
            digest = sb.toString();
        } catch (NoSuchAlgorithmException ex) {
            digest = null;
        }
        return digest;
    }

    /**
     * Reverses the layout built by encryptPayload: the first keyLength bytes of the decoded body
     * are the key, and the rest is XORed with it. A decoded body shorter than keyLength makes the
     * second copyOfRange throw IllegalArgumentException, which sendPost catches and reports
     * through onError.
     */
    private String decryptResponse(String responseBody64) {
        String result = "";

        if (responseBody64 != null && !responseBody64.isEmpty()) {
            byte[] b = BinaryCodec.decodeToBytes(responseBody64);
            byte[] keyA = Arrays.copyOfRange(b, 0, keyLength);
            byte[] bodyA = Arrays.copyOfRange(b, keyLength, b.length);
            byte[] xoredA = xorBytes(bodyA, keyA);
            result = new String(xoredA);
        }

        return result;
    }

    /**
     * The result is the 32 hex characters of the key hash followed by the body XORed with those
     * characters, all encoded with BinaryCodec. For example, a 5-byte body gives 37 bytes before
     * encoding, and its byte 0 is XORed with hash character 0.
     */
    private String encryptPayload(String bodyString, String key) {
        byte[] keyHash = md5Hex(key).getBytes();
        byte[] body = bodyString.getBytes();
        byte xored[] = xorBytes(body, keyHash);
        byte result[] = new byte[xored.length + keyHash.length];
        System.arraycopy(keyHash, 0, result, 0, keyHash.length);
        System.arraycopy(xored, 0, result, keyHash.length, xored.length);
        return String.valueOf(BinaryCodec.encodeToChars(result));
    }

    /**
     * XORs each byte of k1 with k2 repeated cyclically, and the output has the same length as k1.
     * With a k2 of length 3, k1 bytes 0, 1, 2 and 3 use k2 bytes 0, 1, 2 and 0. Because XOR undoes
     * itself, the same routine serves for both directions.
     */
    private byte[] xorBytes(byte k1[], byte k2[]) {
        byte ret[] = new byte[k1.length];
        if (k2.length == 0) { throw new IllegalArgumentException("empty security key"); }
        for (int i = 0, j = 0; i < k1.length; ++i ) {
            ret[i] = (byte)( k1[i] ^ k2[j] );
            if ( ++j >= k2.length ) { j = 0; }
        }
        return ret;
    }
}
