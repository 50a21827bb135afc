// Stand-in for the ad server adserver.example, which can't be had here. A POST is decoded as
// AsyncHttp encodes it (base64 of a 32-byte key and the request JSON XORed with it); the reply
// lists the banners that stubs/adserver/banners.json gives for the request's app id ("s"), none
// for an unknown id, encoded as AsyncHttp decrypts it. Tracking and click GETs get "ok".
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdServer extends StubServer {
    public static final AdServer INSTANCE = new AdServer();
    private static final int KEY_LENGTH = 32;
    /** The last request JSON that a POST carried. */
    public volatile JSONObject lastRequest;

    private AdServer() {
        super("adserver.example");
    }

    @Override
    protected byte[] respond(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestMethod().equals("POST")) {
            return "ok".getBytes(StandardCharsets.UTF_8);
        }
        byte[] sent = Base64.getDecoder().decode(exchange.getRequestBody().readAllBytes());
        byte[] key = Arrays.copyOfRange(sent, 0, KEY_LENGTH);
        String json = new String(xor(Arrays.copyOfRange(sent, KEY_LENGTH, sent.length), key), StandardCharsets.UTF_8);
        try {
            lastRequest = new JSONObject(json);
            JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/adserver/banners.json")), StandardCharsets.UTF_8));
            JSONArray banners = data.optJSONArray(lastRequest.optString("s"));
            String reply = new JSONObject().put("banners", banners == null ? new JSONArray() : banners).toString();
            byte[] replyKey = new byte[KEY_LENGTH];
            new SecureRandom().nextBytes(replyKey);
            byte[] body = xor(reply.getBytes(StandardCharsets.UTF_8), replyKey);
            byte[] all = Arrays.copyOf(replyKey, KEY_LENGTH + body.length);
            System.arraycopy(body, 0, all, KEY_LENGTH, body.length);
            return Base64.getEncoder().encode(all);
        } catch (JSONException e) {
            return null;
        }
    }

    private static byte[] xor(byte[] data, byte[] key) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return out;
    }
}
