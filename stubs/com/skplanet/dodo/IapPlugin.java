package com.skplanet.dodo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.skplanet.pdu.Response;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the T store in-app purchase plugin (a vendor jar, not served). It reaches no store:
 * a payment request that names an app id and a product id gets a request id at once, and its answer,
 * the JSON of a com.skplanet.pdu.Response, comes afterwards on the main thread. Every payment answers
 * unpaid (result code "1") unless a test's own call to setPaying(true) makes it pay (code "0").
 */
public class IapPlugin {
    private static boolean paying;

    private final Handler main = new Handler(Looper.getMainLooper());

    /** The answer to a request: the response as JSON, or an error. */
    public interface RequestCallback {
        void onResponse(String json);

        void onError(String requestId, String code, String message);
    }

    public static IapPlugin getPlugin(Context context) {
        return new IapPlugin();
    }

    /** Only tests call this: true makes payments succeed. */
    public static void setPaying(boolean pay) {
        paying = pay;
    }

    /** Sends a payment request ("appid=...&product_id=..."); null when either is missing. */
    public Bundle sendPaymentRequest(String params, final RequestCallback callback) {
        Map<String, String> p = new HashMap<>();
        for (String pair : params.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) p.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        if (p.getOrDefault("appid", "").isEmpty() || p.getOrDefault("product_id", "").isEmpty()) return null;
        String requestId = UUID.randomUUID().toString();
        Response response = new Response();
        response.method = "purchase";
        response.result = new Response.Result();
        response.result.product = p.get("product_id");
        response.result.code = paying ? "0" : "1";
        response.result.message = paying ? "The payment is complete." : "The payment was not approved.";
        response.result.txid = paying ? "TX" + requestId : "";
        final String json = new Gson().toJson(response);
        main.post(() -> callback.onResponse(json));
        Bundle request = new Bundle();
        request.putString("req.id", requestId);
        return request;
    }

    /** Ends the plugin: answers not yet delivered are dropped. */
    public void exit() {
        main.removeCallbacksAndMessages(null);
    }
}
