/* Stand-in for the PubNative native ad API (an outside ad service): see the class comment. */
package server.pubnative;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import server.adnetworks.AdInventory;

/**
 * Stand-in for the PubNative v3 native API, on 127.0.0.1 (port 0 = any free port).
 * GET /api/v3/native?apptoken=T&zoneid=Z&... answers {"status":"ok","ads":[...]} with the creative
 * AdInventory holds for network "pubnative" and the zone (no ad without one): its link, its assets
 * (icon, banner, title, description, cta) and its impression and click beacons, which point back
 * here; the beacon calls are kept.
 */
public final class PubNativeServer {
    private final HttpServer mServer;
    private final List<String> mBeacons = new ArrayList<>();

    public PubNativeServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /**
     * The native API's URL, for PubNativeNative.apiUrl.
     */
    public String apiUrl() {
        return url() + "/api/v3/native";
    }

    private String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    /**
     * The beacon calls so far, e.g. "impression zone-1".
     */
    public synchronized List<String> beacons() {
        return new ArrayList<>(mBeacons);
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String body = "";
        try {
            if (uri.getPath().equals("/api/v3/native")) {
                String zone = parameter(uri, "zoneid");
                AdInventory.Creative creative = AdInventory.request("pubnative", zone, uri.getRawQuery());
                JSONArray ads = new JSONArray();
                if (creative != null) {
                    ads.put(new JSONObject().put("link", creative.clickUrl)
                            .put("assets", new JSONArray()
                                    .put(asset("icon", "url", creative.imageUrl))
                                    .put(asset("banner", "url", creative.imageUrl))
                                    .put(asset("title", "text", creative.title))
                                    .put(asset("description", "text", creative.text))
                                    .put(asset("cta", "text", creative.callToAction)))
                            .put("beacons", new JSONArray()
                                    .put(asset("impression", "url", url() + "/beacon/impression?zoneid=" + zone))
                                    .put(asset("click", "url", url() + "/beacon/click?zoneid=" + zone))));
                }
                body = new JSONObject().put("status", "ok").put("ads", ads).toString();
            } else if (uri.getPath().startsWith("/beacon/")) {
                synchronized (this) {
                    mBeacons.add(uri.getPath().substring("/beacon/".length()) + " " + parameter(uri, "zoneid"));
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject asset(String type, String key, String value) throws JSONException {
        return new JSONObject().put("type", type).put("data", new JSONObject().put(key, value));
    }

    private static String parameter(URI uri, String name) {
        for (String pair : String.valueOf(uri.getQuery()).split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }
}
